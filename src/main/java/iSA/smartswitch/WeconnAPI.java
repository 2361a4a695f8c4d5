/*
 * Drives smart sockets over two paths, UDP on the local network and a TCP link to a remote server,
 * and reports results to the UI as Handler messages. Each socket's connection status picks the
 * path: 1 sends over UDP with a TCP fallback, 2 sends over TCP, and a socket whose tried sends all
 * fail drops to 0. Search, login and heartbeat packets come from the byte builders here, while
 * on/off, query, timer-task and clock packets come from TDO. Replies arrive through the UDP and
 * TCP callbacks, are reframed by answerTCPMsg and are decoded by Resolvequeriesinformation, which
 * updates the current home's socket list and clears matching entries from cmdList. Timers, tool
 * singletons and cmdList are static and shared across instances; only initTimer in a constructor
 * creates timers, and once a timer is cancelled and nulled, the methods that schedule on it do
 * nothing until a new instance is built.
 */
package iSA.smartswitch;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.GetPhoneMac;
import andon.tcp.TCPModel;
import andon.tcp.TCPModelCallBack;
import andon.udp.UDPModel;
import andon.udp.UDPModelCallBack;
import andon.viewcontrol.Tcp_Control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.weconnapi.SmartConfig;
import com.example.weconnapi.TDO;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 此处主要处理本地网络和远程网络的连接以及连接内的指令
 */
public class WeconnAPI {
	private static final String TAG = " WeconnAPI ";
	// ----------------------服务器区分国家地址标记----------------------------
	/**
	 * 中国的服务器地址
	 */
	private static final String REMOTE_SERVER_IP_CHINA = "203.0.113.10";
	/**
	 * 欧洲的服务器地址
	 */
	private static final String REMOTE_SERVER_IP_EU_1 = "203.0.113.11";
	/**
	 * 欧洲的服务器地址
	 */
	public static final String REMOTE_SERVER_IP_EU_2 = "203.0.113.12";

	public static String HomeID;
	// ----------------------标记------------------------------
	/**
	 * 远程服务器端口
	 */
	public static final int REMOTE_SERVER_PORT = 9955;
	// 时间服务器IP地址
	private static final String NTP_SERVER_IP = "203.0.113.13";

	/**
	 * 局域网通讯端口
	 */
	public static final int LAN_PORT = 9957;

	/**
	 * 连接模块ID以及指令Flag的值
	 */
	private final static byte MESSAGE_TYPE = 1;

	/**
	 * 通讯协议版本号
	 */
	private final static byte POTOCAL_VERSION = 1;

	/**
	 * 校验码
	 */
	private final static byte[] CHECK_CODE = { (byte) 0x6C, (byte) 0x5C, (byte) 0x6C, (byte) 0x5C };

	/**
	 * 远程校验码
	 */
	private final static byte[] REMOTE_CHECK_CODE = { (byte) 0x6C, (byte) 0x5C, (byte) 0x6C, (byte) 0x5C, (byte) 0x6C,
			(byte) 0x5C, (byte) 0x5C, (byte) 0x6C };

	/**
	 * 插座MAC
	 */
	private final static byte[] DEVICE_MAC = { (byte) 0x7C, (byte) 0xDD, (byte) 0x90, (byte) 0x9C, (byte) 0x04,
			(byte) 0x8D };

	/**
	 * 手机Mac
	 */

	private static final byte[] PHONE_MAC = GetPhoneMac.getMacInBytes();

	/**
	 * 证明连接可以保持的时间-----15分钟
	 */
	private static final long KEEP_CONNECTION_DURATION = 15 * 60 * 1000;
	/**
	 * 证明连接可以保持的时间-----用户操作界面
	 */
	private static final long KEEP_LOCAL_SEARCH_DURATION = 15 * 60 * 1000;

	/**
	 * Limited broadcast address; the search channel (connection id 93000) is opened against it so
	 * each find packet reaches every socket listening on LAN_PORT.
	 */
	private static final String UDP_BROADCAST_IP = "255.255.255.255";

	/**
	 * What-codes posted to uiHandler run consecutively from 60001. For MSG_REFRESH_UI, arg1 tags
	 * the path that raised it: 0–3 for decoded replies, 5 for rediscovery, 6 for a command
	 * timeout, and 7–11 for failed on/off, query, create, delete and time-calibration sends. obj
	 * usually carries the socket MAC string.
	 */
	public static final int MSG_CODE_LOCAL_ONOFF = 60001;

	protected static final int MSG_CODE_LOCAL_SEARCH_FINISHED = 60002;

	public static final int MSG_ADD_SMART_SWITCH_SUCCESS = 60003;

	public static final int MSG_DELETE_SMART_SWITCH_SUCCESS = 60004;

	public static final int MSG_ON_OFF_SMART_SWTICH_SUCCESS = 60005;

	public static final int MSG_GET_TIMETASK_BY_UDP_SUCCESS = 60006;

	public static final int MSG_SEARCH_DEVICE_BY_UDP = 60007;

	public static final int MSG_CREATE_TCP_SOCKET_FAILED = 60008;

	public static final int MSG_TCP_CALLBACK = 60009;

	public static final int MSG_GET_TIMETASK_BY_TCP_SUCCESS = 60010;

	public static final int MSG_CREATE_TCP_SOCKET_SUCCESS = 60011;
	/**
	 * 刷新界面的Message标记
	 */
	public static final int MSG_REFRESH_UI = 60012;
	/**
	 * 刷新定时任务界面
	 */
	public static final int MSG_REFRESH_TASK_UI = 60013;
	/**
	 * 创建定时任务成功
	 */
	public static final int MSG_CREATE_TIMER_TASK_SUCCESS = 60014;
	/**
	 * 删除定时任务
	 */
	public static final int MSG_DELETE_TIMER_TASK_SUCCESS = 60015;
	/**
	 * 插座功率刷新标记
	 */
	public static final int MSG_REFRESH_POWER = 60016;

	public static final int MSG_ONOFF_FALED = 60017;

	public static final int SWITCH_OFF = 0;

	public static final int SWITCH_ON = 1;

	public static final int SWITCH_REVERS = 2;

	/**
	 * Builds the packets sent by setOnOff, getCurrentTimeTaskInfo, createTimeTaskInfo,
	 * deleteTimeTask and calibrationTime. In the on/off, query, delete and time calls, the 0/1
	 * flag is 0 alongside UDP sends and 1 alongside TCP sends.
	 */
	private TDO tdo = new TDO();

	/**
	 * Static, so every instance shares the same five timers. TCPTimer runs remote polling,
	 * UDPTimer local polling, CMDTimer the command timeout watcher, UDPSreachTimer the broadcast
	 * search and HeartTimer the heartbeat; code that cancels one also nulls it so initTimer can
	 * replace it.
	 */
	private static Timer TCPTimer;

	private static Timer UDPTimer;

	private static Timer CMDTimer;

	private static Timer UDPSreachTimer;

	private static Timer HeartTimer;

	/**
	 * 单例
	 */
	public static WeconnAPI weconnAPI;

	/**
	 * 局域网回调
	 */
	public static UDPModelCallBack udpcallBack;

	/**
	 * 远程连接回调
	 */
	public static TCPModelCallBack tcpcallBack;

	/**
	 * Singletons from the TCP and UDP layers, fetched again on each setup call; the remote socket
	 * and the broadcast channel are both addressed with connection id 93000 throughout this class.
	 */
	public static TCPModel tcpTool;
	
	/**
	 * Holds a partial TCP frame between answerTCPMsg calls so the next chunk can be appended to
	 * it; null means nothing is pending. Each call runs on its own thread, and all of them read
	 * and replace this one field.
	 */
	private byte[] snapByte;

	public static UDPModel udpTool;
	/**
	 * 搜索到的设备结果集合
	 */
	public static ArrayList<WeconnSmartSwitch> searchResaultList;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * By handler
	 */
	private static Handler uiHandler;

	/**
	 * 上次心跳包的时间戳
	 */
	protected static long lastHeartbeatTimeStamp = 0;
	/**
	 * 公共的插座List，用来辅助页面进行任务的显示
	 */
	public static ArrayList<WeconnSmartSwitch> wssForCommon = new ArrayList<WeconnSmartSwitch>();
	/**
	 * 命令超时队列
	 */
	public static ArrayList<WeconnSmartSwitchCmd> cmdList = new ArrayList<WeconnSmartSwitchCmd>();
	/**
	 * 心跳包发送失败的次数
	 */
	private int filedCount = 0;
	/**
	 * Counts remote polling ticks that found the TCP link down; startSwitchTCPSearch reconnects
	 * once it passes the socket count plus one, and a login reply (what 104) sets it back to 0.
	 */
	private int socketCount = 0;
	/**
	 * Gates the retry in the TCP failure callback: a new socket is requested only while this is
	 * below 10, and it is raised only in the branch that skips the retry.
	 */
	private int wrongCount = 0;

	/**
	 * Discovery setup: keeps any existing timers, resets searchResaultList, and starts a UDP
	 * broadcast search every 3 seconds for 15 minutes whose replies are collected into that list.
	 * No TCP link or command watcher is set up.
	 */
	public WeconnAPI(Context context, Handler uihandler) {
		super();
		this.context = context;
		uiHandler = uihandler;
		searchResaultList = new ArrayList<WeconnSmartSwitch>();
		initTimer();
		initUDP();
	}

	/**
	 * Full control setup: a local search every 5 seconds for time milliseconds whose replies are
	 * matched against the current home's sockets, a TCP link whose login starts heartbeat and
	 * polling, and a cleared cmdList with the one-second timeout watcher. Unlike getInstance, this
	 * constructor does not store itself in weconnAPI.
	 */
	public WeconnAPI(Context context, Handler uihandler, long time) {
		super();
		this.context = context;
		uiHandler = uihandler;
		searchResaultList = new ArrayList<WeconnSmartSwitch>();
		initTimer();
		initUDPForUse(time);
		initRemoteTCPForUse();
		initCmdArrayList();
	}

	/**
	 * Creates only the timers that are null. A timer that stopSearch, stopUDPContectionForSearch
	 * or an expiry task has cancelled and nulled is rebuilt here, while running timers keep their
	 * scheduled tasks.
	 */
	private void initTimer() {
		if (TCPTimer == null) {
			TCPTimer = new Timer();
		}
		if (UDPTimer == null) {
			UDPTimer = new Timer();
		}
		if (CMDTimer == null) {
			CMDTimer = new Timer();
		}
		if (UDPSreachTimer == null) {
			UDPSreachTimer = new Timer();
		}
		if (HeartTimer == null) {
			HeartTimer = new Timer();
		}
	}

	/**
	 * Builds a new instance when none exists or when more than KEEP_CONNECTION_DURATION (900000
	 * ms) has passed since lastHeartbeatTimeStamp. That stamp is written only when a search or
	 * heartbeat window ends, so while it is still 0 the age test is true and each call builds a
	 * new instance, each starting another search.
	 */
	public static WeconnAPI getInstance(Context context, Handler handler) {
		if (weconnAPI == null || System.currentTimeMillis() - lastHeartbeatTimeStamp > KEEP_CONNECTION_DURATION) {
			weconnAPI = new WeconnAPI(context, handler);
		}
		return weconnAPI;
	}

	/**
	 * 
	 * @param cmd_code
	 * @return Local Head
	 */
	private byte[] getLocalHead(byte cmd_code, byte[] length) {
		// 56-byte local header: bytes 0–3 are type, version, command and type again, and bytes 4–5
		// take the two length bytes in swapped order, so {0, 0x38} is stored as 0x38, 0x00. Each
		// caller passes its full packet size as the length: 0x38 = 56 for a header-only packet,
		// 0x3C = 60 for SetOnOff's 56 + 4.
		byte[] head = new byte[7 * 8];
		head[0] = MESSAGE_TYPE;
		head[1] = POTOCAL_VERSION;
		head[2] = cmd_code;
		head[3] = MESSAGE_TYPE;
		// Data domain length
		System.arraycopy(length, 1, head, 4, 1);
		System.arraycopy(length, 0, head, 5, 1);

		// Check domain
		ByteOperator.byteArrayCopyLittleEnding(head, 12, CHECK_CODE, 0, CHECK_CODE.length - 1);

		// Phone Mac
		ByteOperator.byteArrayCopy(head, 48, PHONE_MAC, 0, 5);

		// Bytes 12–15 hold the check code and bytes 48–53 the phone MAC, which is read once when
		// the class loads. answerTCPMsg expects this check code, byte-reversed, at bytes 52–55 of
		// a TCP frame, which is offset 12 after a 40-byte remote header.
		return head;
	}

	/**
	 * @return Remote Head
	 */
	private byte[] getRemoteHead(boolean isTransferCmd, int cmd, int dataLength, byte[] phone_mac, byte[] plug_mac,
			long sequnceNum) {
		// 初始化容量为5 * 8 字节
		byte[] remoteHead = new byte[5 * 8];

		// 命令开始
		if (!isTransferCmd) {
			ByteOperator.byteArrayCopy(remoteHead, 0, new byte[4], 0, 3);
		}

		// 手机Mac
		ByteOperator.byteArrayCopyLittleEnding(remoteHead, 4, phone_mac, 0, 5);
		// Layout of the 40-byte remote header: bytes 0–3 zero, phone MAC at 4–9 followed by type
		// and 0 at 10–11, plug MAC at 12–17 followed by type and 0 at 18–19, check code at 20–27,
		// zeros at 28–31, and the total length at 36–39.
		remoteHead[10] = MESSAGE_TYPE;
		remoteHead[11] = 0;

		// 插座Mac
		ByteOperator.byteArrayCopyLittleEnding(remoteHead, 12, plug_mac, 0, 5);
		remoteHead[18] = MESSAGE_TYPE;
		remoteHead[19] = 0;

		// Check Code
		ByteOperator.byteArrayCopyLittleEnding(remoteHead, 20, REMOTE_CHECK_CODE, 0, REMOTE_CHECK_CODE.length - 1);

		ByteOperator.byteArrayCopy(remoteHead, 28, new byte[4], 0, 3);

		// The stored length includes the header: a heartbeat with dataLength 0 records 40, the
		// login's 42 data bytes record 82, and SetRemoteOnOff's 128 records 168. answerTCPMsg
		// reads bytes 36–39 back as the frame length when splitting TCP data.
		byte[] dataLengthArray = ByteOperator.intTobyteArray(dataLength + 40);
		ByteOperator.byteArrayCopy(remoteHead, 36, dataLengthArray, 0, 3);

		return remoteHead;
	}

	// =============SET==================

	/**
	 * 
	 * @param SSID
	 * @param Password
	 * @return SetWiFiInfo
	 */

	public byte[] getData_SetWiFiInfo(String SSID, String Password, long sequnce) {
		// 144-byte Wi-Fi setup packet (command 2, length 0x90 = 144). The SSID field starts at
		// byte 64 and the password at 96, which leaves 32 bytes for each. The channel follows at
		// 128–131, three 0xFF identity bytes at 132–134, and zeroed static-IP flags at 136–143.
		byte[] data = new byte[18 * 8];

		// 设置本地头信息
		byte[] length = { 0, (byte) 0x90 };
		ByteOperator.byteArrayCopy(data, 0, getLocalHead((byte) 2, length), 0, 7 * 8 - 1);
		// 是否主机
		data[56] = 0;

		// 密码类型
		data[57] = 1;

		// MAC号
		ByteOperator.byteArrayCopy(data, 58, new byte[6], 0, 5);

		// ssid
		ByteOperator.byteArrayCopy(data, 64, SSID.getBytes(Charset.forName("utf-8")), 0,
				SSID.getBytes(Charset.forName("utf-8")).length - 1);

		// 密码
		ByteOperator.byteArrayCopy(data, 96, Password.getBytes(Charset.forName("utf-8")), 0,
				Password.getBytes(Charset.forName("utf-8")).length - 1);
		// channal
		byte[] channal = new byte[4];
		channal[3] = 1;
		ByteOperator.byteArrayCopy(data, 128, channal, 0, 3);
		// 唯一值标记
		byte[] identity = new byte[4];
		identity[0] = -1;
		identity[1] = -1;
		identity[2] = -1;
		ByteOperator.byteArrayCopy(data, 132, identity, 0, 3);
		// 是否是静态IP地址模式
		ByteOperator.byteArrayCopy(data, 136, new byte[4], 0, 3);
		// 是否移除静态IP配置模式
		ByteOperator.byteArrayCopy(data, 140, new byte[4], 0, 3);

		Log.d(TAG, "StartSmartConfig = " + ByteOperator.byteArrayToHexString(data));
		return data;
	}

	/**
	 * 
	 * @return SetFindSwitch
	 */
	public byte[] getData_SetFindSwitch(String LocalMac, long sequnce) {
		// Search request: a bare 56-byte header with command 9, the same code that initUDP and
		// initUDPForUse look for at byte 2 of a search reply.
		byte[] length = { 0, (byte) 0x38 };
		return getLocalHead((byte) 9, length);
	}

	/**
	 * 
	 * @return SetOnOff（插座状态）
	 */
	public byte[] getData_SetOnOff(int onoff) {
		// 60 bytes: the header with command 17 and length 0x3C, followed by the 4-byte channel
		// field at bytes 56–59 holding channel 1.
		byte[] data = new byte[7 * 8 + 4];

		// 设置本地头信息
		byte[] length = { 0, (byte) 0x3C };
		ByteOperator.byteArrayCopy(data, 0, getLocalHead((byte) 17, length), 0, 7 * 8 - 1);

		// 通道号
		byte[] channal = new byte[4];
		channal[3] = 1;
		ByteOperator.byteArrayCopyLittleEnding(data, 56, channal, 0, channal.length - 1);

		// 开关状态（仅用于日志）
		String onOffStatus = "";
		if (onoff == SWITCH_ON) {
			onOffStatus = "on";
		} else if (onoff == SWITCH_REVERS) {
			onOffStatus = "reverse";
		} else {
			onOffStatus = "off";
		}
		Log.d(TAG, "SetOnOff  " + onOffStatus + " = " + ByteOperator.byteArrayToHexString(data));
		return data;
	}

	/**
	 * Set ServerAddr
	 * 
	 * @param serverIP
	 * @param ntpIP
	 */
	public byte[] getData_SetServerAddr(String serverIP, String ntpIP, long sequnce) {
		Log.d(TAG, "SetServerAddr  server ip = " + serverIP + " NTP server ip =  " + ntpIP);
		// 64 bytes with command 12: the server IPv4 address at bytes 56–59 and the time server
		// address at 60–63, each converted by stringIPToLittleEndianByteArray.
		byte[] data = new byte[8 * 8];
		byte[] length = { 0, (byte) 0x40 };
		ByteOperator.byteArrayCopy(data, 0, getLocalHead((byte) 12, length), 0, 7 * 8 - 1);

		// server ip
		ByteOperator.byteArrayCopy(data, 56, ByteOperator.stringIPToLittleEndianByteArray(serverIP), 0, 3);

		// NTP ip
		ByteOperator.byteArrayCopy(data, 60, ByteOperator.stringIPToLittleEndianByteArray(ntpIP), 0, 3);
		Log.d(TAG, "SetServerAddr  = " + ByteOperator.byteArrayToHexString(data));

		return data;
	}

	// =============GET==================

	/**
	 * 
	 * @return ReadSettings（读取当前插座所有传唤状态）
	 */
	public byte[] getData_ReadSettings(long sequnce) {
		// Header-only 56-byte request with command 3, the same code that the local branch of
		// Resolvequeriesinformation treats as a query answer.
		byte[] length = { 0, (byte) 0x38 };
		return getLocalHead((byte) 3, length);
	}

	/**
	 * 
	 * @return Init To Factory Settings（初始化当前智能插座当原厂初始状态）
	 */
	public byte[] getData_InitToFactorySettings(long sequnce) {
		// Header-only 56-byte request with command 8.
		byte[] length = { 0, (byte) 0x38 };
		return getLocalHead((byte) 8, length);
	}

	// =============远程连接数据段==================

	/**
	 * @return 远程设置当前状态
	 */
	public byte[] getData_SetRemoteOnOff(int onOff, int sequnceNum, long sequnce) {
		// 设置本地头信息
		int sub_data_length = 8 * 16;
		// 168 bytes: a 40-byte remote header marked as a transfer command, then a 56-byte local
		// header at bytes 40–95 with command 1 and length 0x80 = 128. Byte 104 is set to 1 and the
		// requested state goes in byte 116, which is 64 and 76 bytes into the local part.
		byte[] data = new byte[5 * 8 + sub_data_length];
		ByteOperator.byteArrayCopy(data, 0,
				getRemoteHead(true, 0, sub_data_length, PHONE_MAC, DEVICE_MAC, sequnceNum), 0,
				39);

		byte[] length = { 0, (byte) 0x80 };

		ByteOperator.byteArrayCopy(data, 40, getLocalHead((byte) 1, length), 0, 7 * 8 - 1);

		data[104] = 1;

		//开关状态
		data[116] = (byte)onOff;
		return data;

	}

	/**
	 * 远程登陆命令字节数据
	 * 
	 * @return
	 */
	public byte[] getData_RemoteLogin(long sequnce) {

		// 82 bytes: a remote header with an all-zero device MAC, followed by 42 zero bytes; the
		// header's length field records 82.
		byte[] data = new byte[5 * 8 + 42];
		byte[] deviceMac = new byte[6];
		// 设置本地头信息
		ByteOperator.byteArrayCopy(data, 0,
				getRemoteHead(false, 1, data.length - 40, PHONE_MAC, deviceMac, sequnce), 0, 39);
		System.out.println("远程的登录指令" + ByteOperator.byteArrayToHexString(data));
		return data;
	}

	/**
	 * 远程连接心跳包byte数据
	 */
	public byte[] getData_RemoteHeartBeat(long sequnce) {
		// Header-only 40-byte remote packet with a zero device MAC and length field 40;
		// startHeartbeat sends it every 3 seconds.
		byte[] deviceMac = new byte[6];
		return getRemoteHead(false, 0, 0, PHONE_MAC, deviceMac, sequnce);
	}

	/**
	 * 初始化局域网连接方法
	 * 
	 */
	private void initUDP() {
		// The search channel reuses id 93000, so any earlier UDP link under that id is stopped
		// before the callback and socket are created again.
		udpTool = UDPModel.getUdpModelInstance();
		udpTool.UDPStop("", 93000);
		udpcallBack = new UDPModelCallBack() {
			@Override
			public void returnMsg(String context, Message msg) {
				Log.d(TAG + " udpcallBack", "recive context : " + context);
				Log.d(TAG + " udpcallBack", "recive msg: " + msg.what);
				HashMap<String, Object> data_udp = new HashMap<String, Object>();
				// The UDP layer hands over a map whose "data" entry is the raw reply and whose
				// "ip" entry is the sender address; byte 2 of the reply is its command code.
				data_udp = (HashMap<String, Object>) msg.obj;
				byte[] dataInBytes = (byte[]) data_udp.get("data");
				Log.d(TAG + " udpcallBack", "recive from : " + data_udp.get("ip"));
				Log.d(TAG + " udpcallBack", "recive context : " + ByteOperator.byteArrayToHexString(dataInBytes));
				System.out.println("返回号为：" + dataInBytes[2]);
				// Only replies at least as long as the 56-byte local header are handled; shorter
				// ones are ignored.
				if (data_udp != null && dataInBytes.length >= 56) {
					switch (dataInBytes[2]) {
					// 搜索插座的回复
					case 9:
						Log.e(TAG, "搜索到的MAC = " + ByteOperator.byteArrayToHexString(dataInBytes, 48, 53));
						// Search reply: bytes 48–53 give the socket MAC as hex and bit 0 of byte
						// 56 its on/off state. insertIntoList merges the entry into
						// searchResaultList, so repeated replies from one socket keep a single
						// entry.
						WeconnSmartSwitch wss = new WeconnSmartSwitch(ByteOperator.byteArrayToHexString(dataInBytes, 48,
								53));
						wss.setOnOffStatus(dataInBytes[56] & 0x01);
						wss.setIpAddr((String) data_udp.get("ip"));
						insertIntoList(wss);

						break;

					case 3:
						// On/off (1) and query (3) replies are decoded against the current home's
						// socket list, not against searchResaultList.
						answerUDPMsg(dataInBytes);
						break;

					case 1:
						answerUDPMsg(dataInBytes);
						break;
					default:
						break;
					}
				}
			}
		};
		// The result of opening the broadcast channel is only logged; the search below starts
		// either way.
		if (udpTool.UDPCreate(93000, UDP_BROADCAST_IP, LAN_PORT, udpcallBack)) {
			Log.e(TAG, "进入UDP1");
		} else {
			Log.e(TAG, "进入UDP2");
		}
		// Broadcasts a search packet every 3 seconds for KEEP_LOCAL_SEARCH_DURATION. Nothing is
		// scheduled if UDPSreachTimer has been nulled since the last initTimer.
		startLocalSearch(3, KEEP_LOCAL_SEARCH_DURATION);
	}

	/**
	 * Stops the broadcast channel and cancels the search timer, which also drops its pending
	 * finish task. MSG_CODE_LOCAL_SEARCH_FINISHED is then not sent and that search does not stamp
	 * lastHeartbeatTimeStamp. The timer stays null until initTimer runs again.
	 */
	public static void stopUDPContectionForSearch() {
		if (udpTool != null) {
			udpTool.UDPStop("WeconnSmartSwitch.CONNECTION_ID_BASE, UDP_BROADCAST_IP", 93000);
			if (UDPSreachTimer != null) {
				UDPSreachTimer.cancel();
				UDPSreachTimer.purge();
				UDPSreachTimer = null;
			}
		}
	}

	/**
	 * Closes each socket's own UDP link by its connection id; a null or empty list does nothing.
	 */
	public static void stopUDPContection(ArrayList<WeconnSmartSwitch> weconnList) {
		if (udpTool != null && weconnList != null && weconnList.size() > 0) {
			for (WeconnSmartSwitch wss : weconnList) {
				udpTool.UDPStop("WeconnSmartSwitch.CONNECTION_ID_BASE stop", wss.getConnectionID());
			}
		}
	}

	/**
	 * Closes the shared remote socket registered under id 93000. An active heartbeat keeps running
	 * and reopens the socket after repeated send failures.
	 */
	public static void stopTCPContection() {
		if (tcpTool != null) {
			tcpTool.closeTcpSocket(93000);
		}
	}

	/**
	 * 将搜索到的插座List加入缓存中
	 * 
	 * @param wss
	 */
	protected void insertIntoList(WeconnSmartSwitch wss) {
		// Matches on isEquals. An existing entry is refreshed in place from the new reply, so
		// references to it held elsewhere see the update; otherwise the new object is appended.
		boolean isFound = false;
		Log.e(TAG, "尺寸" + searchResaultList.size());
		for (WeconnSmartSwitch wssInstance : searchResaultList) {
			if (wssInstance.isEquals(wss)) {
				isFound = true;
				wssInstance.refresh(wss);
				break;
			}
		}

		if (!isFound) {
			searchResaultList.add(wss);
			Log.e(TAG, "添加插座：" + wss.getMac());
		}
	}

	/**
	 * 初始化远程连接方法
	 * 
	 */
	private void initRemoteTCP() {

		// Simpler remote setup: opens the socket, starts the heartbeat when the layer reports what
		// 104, only logs what 105, and sends the login from a separate thread after 700 ms without
		// waiting for the connect result.
		tcpTool = TCPModel.getTcpModelInstance();

		tcpcallBack = new TCPModelCallBack() {

			@Override
			public boolean returnMsg(Message msg) {
				Log.d(TAG + " tcpcallBack", "recive msg: " + msg.what);
				byte[] data = (byte[]) msg.obj;
				if (data != null) {
					Log.d(TAG + " tcpcallBack", "recive context : " + ByteOperator.byteArrayToHexString(data));
				} else {
					Log.d(TAG + " tcpcallBack", "data is null");
				}
				if (msg.what == 104) {
					startHeartbeat(KEEP_CONNECTION_DURATION);
				}
				if (msg.what == 105) {

					Log.e(TAG, "TCP创建失败，重新创建");
				}
				return false;
			}
		};
		tcpTool.createTCPSocket(93000, REMOTE_SERVER_IP_EU_2, REMOTE_SERVER_PORT, tcpcallBack);
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				tcpTool.sendData_ReturnValue(93000,
						getData_RemoteLogin(System.currentTimeMillis()));
			}

		}.start();
	}

	/**
	 * 发送心跳包的定时器开启，持续keepConnectionInMillisecond
	 * 
	 * @param keepConnectionInMillisecond
	 */
	private void startHeartbeat(final long keepConnectionInMillisecond) {
		// The first task sends a heartbeat every 3 seconds, starting at once. filedCount counts
		// failed sends and successful sends do not reset it. With the count at 5, the next failure
		// closes and reopens the TCP socket and resets the count, so the sixth failure since the
		// last reset triggers a reconnect.
		Log.d(TAG, "启动心跳");
		if (HeartTimer != null) {
			HeartTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!tcpTool.sendData_ReturnValue(93000, getData_RemoteHeartBeat(System.currentTimeMillis()))) {
						if (filedCount < 5) {
							filedCount++;
						} else {
							Log.e(TAG, "心跳包发送失败5次 重新连接tcpsocket");
							tcpTool.closeTcpSocket(93000);
							filedCount = 0;
							tcpTool.createTCPSocket(93000, REMOTE_SERVER_IP_EU_2, REMOTE_SERVER_PORT,
									tcpcallBack);
						}
					}
				}
			}, 0, 3000);

			// After keepConnectionInMillisecond (900000 ms from both callers), the whole
			// HeartTimer is cancelled, which also stops the 3-second task, then nulled, and the
			// time is stamped for getInstance. Each startHeartbeat call adds another pair of tasks
			// to the same timer; a call made after the timer is nulled does nothing.
			HeartTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					HeartTimer.cancel();
					HeartTimer.purge();
					HeartTimer = null;
					lastHeartbeatTimeStamp = System.currentTimeMillis();
				}

			}, keepConnectionInMillisecond);
		}
	}

	/**
	 * 开启搜索，并提醒主界面
	 * 
	 * @param n 搜索间隔（秒）
	 * @param keepSearchInMillisecond 持续时间
	 */
	private void startLocalSearch(final int n, final long keepSearchInMillisecond) {
		// n is the period in seconds: 3 from initUDP and 5 from initUDPForUse, giving 3000 or 5000
		// ms. The second task ends the search after keepSearchInMillisecond, stamps
		// lastHeartbeatTimeStamp and tells the UI the search is over.
		Log.e(TAG, "本地搜索");
		if (UDPSreachTimer != null) {
			UDPSreachTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					udpTool.sendData(93000,
							getData_SetFindSwitch("", System.currentTimeMillis()));
				}
			}, 0, n * 1000);
			UDPSreachTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling from inside the timer's own task stops both tasks. The field is
					// nulled so stopUDPContectionForSearch and later searches treat the timer as
					// gone.
					UDPSreachTimer.cancel();
					UDPSreachTimer = null;
					lastHeartbeatTimeStamp = System.currentTimeMillis();
					uiHandler.sendEmptyMessage(MSG_CODE_LOCAL_SEARCH_FINISHED);
				}

			}, keepSearchInMillisecond);
		}
	}

	/**
	 * 对smartConfig 进行封装并自动关闭
	 * 
	 */
	public static void SetWiFi(String SSID, String pwd, long durationInSeconds) {
		// Starts SmartConfig and stops it after durationInSeconds on a new timer created for each
		// call; for example, 60 gives 60000 ms. The call itself returns at once.
		final SmartConfig smartConfig = new SmartConfig();
		smartConfig.StartSmartConfig(SSID, pwd);
		Timer stopSmartConfigTimer = new Timer();
		stopSmartConfigTimer.schedule(new TimerTask() {
			public void run() {
				smartConfig.StopSmartConfig();
			}
		}, durationInSeconds * 1000);
	}

	/**
	 * 校准
	 * 
	 */
	public void calibrationTime(final WeconnSmartSwitch weconnSmartSwitch, int i) {
		// Runs on the caller's thread. An empty phone MAC marks the socket offline without a UI
		// message. i == 0 tries UDP first and falls back to TCP, i == 1 uses TCP only, and any
		// other i sends nothing. When every tried path fails, the socket goes to status 0 and the
		// UI gets MSG_REFRESH_UI with arg1 11.
		if (!GetPhoneMac.getMac().equalsIgnoreCase("")) {
			if (i == 0) {
				if (udpTool.sendData(weconnSmartSwitch.getConnectionID(), tdo.SetPhoneTimeToSwitch(0,
						weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()), GetPhoneMac.getMac()))) {
					Log.e(TAG, "WeconnSmartSwitch resetTime  sucess for UDP:" + weconnSmartSwitch.getMac());
				} else {
					if (tcpTool.sendData_ReturnValue(93000, tdo.SetPhoneTimeToSwitch(1,
							weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()), GetPhoneMac.getMac()))) {
						Log.e(TAG, "WeconnSmartSwitch resetTime  sucess for TCP:" + weconnSmartSwitch.getMac());
					} else {
						Log.e(TAG, "WeconnSmartSwitch resetTime  failed for TCP:" + weconnSmartSwitch.getMac());
						weconnSmartSwitch.setConnectionStatus(0);
						Message msg = new Message();
						msg.what = WeconnAPI.MSG_REFRESH_UI;
						msg.arg1 = 11;
						msg.obj = weconnSmartSwitch.getMac();
						uiHandler.sendMessage(msg);
					}

				}
			} else if (i == 1) {
				if (tcpTool.sendData_ReturnValue(93000, tdo.SetPhoneTimeToSwitch(1,
						weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()), GetPhoneMac.getMac()))) {
					Log.e(TAG, "WeconnSmartSwitch resetTime  sucess for TCP:" + weconnSmartSwitch.getMac());
				} else {
					Log.e(TAG, "远程校准时间执行失败,设置" + weconnSmartSwitch.getMac() + "为离线");
					weconnSmartSwitch.setConnectionStatus(0);
					Message msg = new Message();
					msg.what = WeconnAPI.MSG_REFRESH_UI;
					msg.arg1 = 11;
					msg.obj = weconnSmartSwitch.getMac();
					uiHandler.sendMessage(msg);
				}
			}

		} else {
			Log.e(TAG, "当前手机的mac为null");
			weconnSmartSwitch.setConnectionStatus(0);
		}
	}

	/**
	 * 用于插座执行对应的开关动作
	 * 
	 * @param weconnSmartSwitch
	 * @param onoff
	 */
	public void setOnOff(final WeconnSmartSwitch weconnSmartSwitch, final int onoff) {
		// Runs on a new thread so the socket sends stay off the caller. Connection status picks
		// the path: 1 means local and 2 remote, while any other status sends nothing.
		new Thread() {
			@Override
			public void run() {
				// 如果当前手机的mac不为null
				if (!GetPhoneMac.getMac().equalsIgnoreCase("")) {
					// 本地连接的插座先发送本地指令，失败再补发远程指令
					if (weconnSmartSwitch.getConnectionStatus() - 1 == 0) {
						// The 101 timeout entry is queued before the UDP send so the watcher in
						// initCmdArrayList tracks it from the start. If the send fails,
						// cmdList.remove must find that entry before TCP is tried. If the watcher
						// already dropped it, the && stops there and the socket is marked offline.
						WeconnSmartSwitchCmd wssc = new WeconnSmartSwitchCmd(10,
								101, weconnSmartSwitch.getMac(), tdo.SetGPIOData(onoff,
										0, weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()),
										GetPhoneMac.getMac()));
						cmdList.add(wssc);
						if (udpTool.sendData(weconnSmartSwitch.getConnectionID(), tdo.SetGPIOData(onoff, 0,
								weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()), GetPhoneMac.getMac()))) {
							Log.e(TAG, "本地开关执行成功" + weconnSmartSwitch.getMac());
						} else if (cmdList.remove(wssc) && tcpTool.sendData_ReturnValue(93000,
								tdo.SetGPIOData(onoff, 1, weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()),
										GetPhoneMac.getMac()))) {
							Log.e(TAG, "本地开关执行失败,补发远程开关指令成功" + weconnSmartSwitch.getMac());
							// The TCP fallback is tracked as 102, the code
							// Resolvequeriesinformation clears when a 100-byte remote on/off reply
							// arrives; a local on/off reply clears 101.
							WeconnSmartSwitchCmd wsscfailed = new WeconnSmartSwitchCmd(10,
									102, weconnSmartSwitch.getMac(), tdo.SetGPIOData(onoff, 1,
											weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()),
											GetPhoneMac.getMac()));
							cmdList.add(wsscfailed);
						} else {
							Log.e(TAG, "本地开关执行失败,补发远程开关指令失败,设置" + weconnSmartSwitch.getMac() + "为离线");
							weconnSmartSwitch.setConnectionStatus(0);
							Message msg = new Message();
							msg.what = WeconnAPI.MSG_REFRESH_UI;
							msg.arg1 = 7;
							msg.obj = weconnSmartSwitch.getMac();
							uiHandler.sendMessage(msg);
						}

					}
					// 远程连接的插座发送远程指令
					else if (weconnSmartSwitch.getConnectionStatus() - 1 == 1) {
						if (tcpTool.sendData_ReturnValue(93000, tdo.SetGPIOData(onoff, 1,
								weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()), GetPhoneMac.getMac()))) {
							Log.e(TAG, "远程开关执行成功" + weconnSmartSwitch.getMac());
							WeconnSmartSwitchCmd wssc = new WeconnSmartSwitchCmd(10,
									102, weconnSmartSwitch.getMac(), tdo.SetGPIOData(onoff,
											1, weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()),
											GetPhoneMac.getMac()));
							cmdList.add(wssc);
						} else {
							Log.e(TAG, "远程开关执行失败,设置" + weconnSmartSwitch.getMac() + "为离线");
							weconnSmartSwitch.setConnectionStatus(0);
							Message msg = new Message();
							msg.what = WeconnAPI.MSG_REFRESH_UI;
							msg.arg1 = 7;
							msg.obj = weconnSmartSwitch.getMac();
							uiHandler.sendMessage(msg);
						}
					}
				} else {
					Log.e(TAG, "当前手机的mac为null");
					weconnSmartSwitch.setConnectionStatus(0);
					Message msg = new Message();
					msg.what = WeconnAPI.MSG_REFRESH_UI;
					msg.arg1 = 7;
					msg.obj = weconnSmartSwitch.getMac();
					uiHandler.sendMessage(msg);
				}

			}

		}.start();

	}

	/**
	 * 用于读取插座的当前状态
	 * 
	 * @param weconnSmartSwitch
	 */
	public void getCurrentTimeTaskInfo(final WeconnSmartSwitch weconnSmartSwitch) {
		new Thread() {
			@Override
			public void run() {
				if (!GetPhoneMac.getMac().equalsIgnoreCase("")) {
					if (weconnSmartSwitch.getConnectionStatus() - 1 == 0) {
						// Unlike setOnOff, the 103 local timeout entry is queued only after the
						// UDP send succeeds. The TCP fallback is tracked as 104, the code a
						// 996-byte remote query reply clears.
						if (udpTool.sendData(weconnSmartSwitch.getConnectionID(), tdo.WriteQuerySwitchData(0,
								weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()), GetPhoneMac.getMac()))) {
							WeconnSmartSwitchCmd wssc = new WeconnSmartSwitchCmd(10,
									103, weconnSmartSwitch.getMac(),
									tdo.WriteQuerySwitchData(0,
											weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()),
											GetPhoneMac.getMac()));
							cmdList.add(wssc);
							Log.e(TAG, "本地查询指令发送成功" + weconnSmartSwitch.getMac());
						} else if (tcpTool.sendData_ReturnValue(93000, tdo.WriteQuerySwitchData(1,
								weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()), GetPhoneMac.getMac()))) {
							WeconnSmartSwitchCmd wsscfailed = new WeconnSmartSwitchCmd(10,
									104, weconnSmartSwitch.getMac(),
									tdo.WriteQuerySwitchData(1,
											weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()),
											GetPhoneMac.getMac()));
							cmdList.add(wsscfailed);
							Log.e(TAG, "本地查询指令发送失败后，补发远程查询指令成功" + weconnSmartSwitch.getMac());
						} else {
							Log.d(TAG, "本地查询指令发送失败后，补发远程查询指令失败，插座" + weconnSmartSwitch.getMac() + "置为离线");
							weconnSmartSwitch.setConnectionStatus(0);
							Message msg = new Message();
							msg.what = WeconnAPI.MSG_REFRESH_UI;
							msg.arg1 = 8;
							msg.obj = weconnSmartSwitch.getMac();
							uiHandler.sendMessage(msg);
						}
					} else if (weconnSmartSwitch.getConnectionStatus() - 1 == 1) {
						if (tcpTool.sendData_ReturnValue(93000, tdo.WriteQuerySwitchData(1,
								weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()), GetPhoneMac.getMac()))) {
							WeconnSmartSwitchCmd wssc = new WeconnSmartSwitchCmd(10,
									104, weconnSmartSwitch.getMac(),
									tdo.WriteQuerySwitchData(1,
											weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()),
											GetPhoneMac.getMac()));
							cmdList.add(wssc);
							Log.e(TAG, "远程查询指令成功" + weconnSmartSwitch.getMac());
						} else {
							weconnSmartSwitch.setConnectionStatus(0);
							uiHandler.sendEmptyMessage(MSG_REFRESH_UI);
							Message msg = new Message();
							msg.what = WeconnAPI.MSG_REFRESH_UI;
							msg.arg1 = 8;
							msg.obj = weconnSmartSwitch.getMac();
							uiHandler.sendMessage(msg);
						}

					} else {
						// Sockets that are neither local nor remote still get a remote query, and
						// a 104 entry is queued whether or not the send worked. A 996-byte reply
						// then lifts the socket to status 2, while silence lets the watcher expire
						// the entry.
						Log.e(TAG, "mac：" + weconnSmartSwitch.getMac() + "已经离线了，发送远程查询语句查看其是否在线");
						tcpTool.sendData_ReturnValue(93000, tdo.WriteQuerySwitchData(1,
								weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()), GetPhoneMac.getMac()));
						WeconnSmartSwitchCmd wssc = new WeconnSmartSwitchCmd(10,
								104, weconnSmartSwitch.getMac(), tdo.WriteQuerySwitchData(
										1, weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()), GetPhoneMac.getMac()));
						cmdList.add(wssc);
					}
				} else {
					Log.e(TAG, "当前手机的mac为null");
					weconnSmartSwitch.setConnectionStatus(0);
					Message msg = new Message();
					msg.what = WeconnAPI.MSG_REFRESH_UI;
					msg.arg1 = 8;
					msg.obj = weconnSmartSwitch.getMac();
					uiHandler.sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * 用于创建定时任务
	 * 
	 * @param weconnSmartSwitch
	 */
	public void createTimeTaskInfo(final Context context, final int number, final int week, final Boolean op,
			final int oh, final int om, final Boolean oc, final int ch, final int cm, final int use,
			final WeconnSmartSwitch weconnSmartSwitch) {
		// Runs on a new thread, and no cmdList entry is made, so an unanswered request is never
		// timed out. A send that returns true is reported as MSG_CREATE_TIMER_TASK_SUCCESS with
		// arg1 0 for UDP or 2 for TCP. When every tried path fails, the socket goes offline with
		// arg1 9.
		new Thread() {
			@Override
			public void run() {
				if (!GetPhoneMac.getMac().equalsIgnoreCase("")) {
					if (weconnSmartSwitch.getConnectionStatus() - 1 == 0) {
						// The packet is given the connection status minus one as an argument: 0 in
						// this local branch and 1 in the remote branch.
						if (udpTool.sendData(weconnSmartSwitch.getConnectionID(), tdo.SetTimingControlData(context,
								number, week, op, oh, om, oc, ch, cm, "", use,
								weconnSmartSwitch.getConnectionStatus() - 1, weconnSmartSwitch.newMAC(weconnSmartSwitch
										.getMac())))) {
							Message msg = new Message();
							msg.what = MSG_CREATE_TIMER_TASK_SUCCESS;
							msg.arg1 = 0;
							msg.obj = weconnSmartSwitch.getMac();
							WeconnAPI.uiHandler.sendMessage(msg);
							Log.e(TAG, "本地创建定时任务成功" + weconnSmartSwitch.getMac());
						} else if (tcpTool.sendData_ReturnValue(93000, tdo.SetTimingControlData(context,
								number, week, op, oh, om, oc, ch, cm, "", use,
								weconnSmartSwitch.getConnectionStatus() - 1, weconnSmartSwitch.newMAC(weconnSmartSwitch
										.getMac())))) {
							Log.e(TAG, "本地创建定时任务失败，补发远程创建定时任务成功" + weconnSmartSwitch.getMac());
							Message msg = new Message();
							msg.what = MSG_CREATE_TIMER_TASK_SUCCESS;
							msg.arg1 = 2;
							msg.obj = weconnSmartSwitch.getMac();
							WeconnAPI.uiHandler.sendMessage(msg);
						} else {
							Log.e(TAG, "本地创建定时任务失败，补发远程创建定时任务失败，插座" + weconnSmartSwitch.getMac() + "的状态设为离线");
							weconnSmartSwitch.setConnectionStatus(0);
							Message msg = new Message();
							msg.what = WeconnAPI.MSG_REFRESH_UI;
							msg.arg1 = 9;
							msg.obj = weconnSmartSwitch.getMac();
							uiHandler.sendMessage(msg);
						}
					} else if (weconnSmartSwitch.getConnectionStatus() - 1 == 1) {
						if (tcpTool.sendData_ReturnValue(93000, tdo.SetTimingControlData(context, number,
								week, op, oh, om, oc, ch, cm, "", use, weconnSmartSwitch.getConnectionStatus() - 1,
								weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac())))) {
							Message msg = new Message();
							msg.what = MSG_CREATE_TIMER_TASK_SUCCESS;
							msg.arg1 = 2;
							msg.obj = weconnSmartSwitch.getMac();
							WeconnAPI.uiHandler.sendMessage(msg);
							Log.e(TAG, "远程创建定时任务成功" + weconnSmartSwitch.getMac());
						} else {
							Log.e(TAG, "远程创建定时任务失败,插座" + weconnSmartSwitch.getMac() + "的状态设为离线");
							weconnSmartSwitch.setConnectionStatus(0);
							Message msg = new Message();
							msg.what = WeconnAPI.MSG_REFRESH_UI;
							msg.arg1 = 9;
							msg.obj = weconnSmartSwitch.getMac();
							uiHandler.sendMessage(msg);
						}
					}
				} else {
					Log.e(TAG, "当前手机的mac为null");
					weconnSmartSwitch.setConnectionStatus(0);
					Message msg = new Message();
					msg.what = WeconnAPI.MSG_REFRESH_UI;
					msg.arg1 = 9;
					msg.obj = weconnSmartSwitch.getMac();
					uiHandler.sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * 用于删除指定的timetask
	 * 
	 * @param idnumber
	 * @param weconnSmartSwitch
	 */
	public void deleteTimeTask(final int idnumber, final WeconnSmartSwitch weconnSmartSwitch) {
		// Same shape as createTimeTaskInfo, with idnumber selecting the task. Status 1 tries UDP
		// first and falls back to TCP, status 2 uses TCP only, and no timeout entry is queued.
		// Success is reported as MSG_DELETE_TIMER_TASK_SUCCESS with arg1 0 or 2; failure marks the
		// socket offline with arg1 10.
		new Thread() {
			@Override
			public void run() {
				if (!GetPhoneMac.getMac().equalsIgnoreCase("")) {
					if (weconnSmartSwitch.getConnectionStatus() - 1 == 0) {
						if (udpTool.sendData(weconnSmartSwitch.getConnectionID(), tdo.DeleteTimingControlData(idnumber,
								0, weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()), GetPhoneMac.getMac()))) {
							Message msg = new Message();
							msg.what = MSG_DELETE_TIMER_TASK_SUCCESS;
							msg.arg1 = 0;
							msg.obj = weconnSmartSwitch.getMac();
							WeconnAPI.uiHandler.sendMessage(msg);
							Log.e(TAG, "本地删除定时任务成功" + weconnSmartSwitch.getMac());
						} else if (tcpTool.sendData_ReturnValue(93000, tdo.DeleteTimingControlData(
								idnumber, 1, weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()),
								GetPhoneMac.getMac()))) {
							Message msg = new Message();
							msg.what = MSG_DELETE_TIMER_TASK_SUCCESS;
							msg.arg1 = 2;
							msg.obj = weconnSmartSwitch.getMac();
							WeconnAPI.uiHandler.sendMessage(msg);
							Log.e(TAG, "远程删除定时任务成功" + weconnSmartSwitch.getMac());
						} else {
							weconnSmartSwitch.setConnectionStatus(0);
							Message msg = new Message();
							msg.what = WeconnAPI.MSG_REFRESH_UI;
							msg.arg1 = 10;
							msg.obj = weconnSmartSwitch.getMac();
							uiHandler.sendMessage(msg);
							Log.e(TAG, "远程删除定时任务失败" + weconnSmartSwitch.getMac());
						}
					} else if (weconnSmartSwitch.getConnectionStatus() - 1 == 1) {
						if (tcpTool.sendData_ReturnValue(93000, tdo.DeleteTimingControlData(idnumber, 1,
								weconnSmartSwitch.newMAC(weconnSmartSwitch.getMac()), GetPhoneMac.getMac()))) {
							Message msg = new Message();
							msg.what = MSG_DELETE_TIMER_TASK_SUCCESS;
							msg.arg1 = 2;
							msg.obj = weconnSmartSwitch.getMac();
							WeconnAPI.uiHandler.sendMessage(msg);
							Log.e(TAG, "远程删除定时任务成功" + weconnSmartSwitch.getMac());
						} else {
							Log.e(TAG, "远程删除定时任务失败" + weconnSmartSwitch.getMac());
							weconnSmartSwitch.setConnectionStatus(0);
							Message msg = new Message();
							msg.what = WeconnAPI.MSG_REFRESH_UI;
							msg.arg1 = 10;
							msg.obj = weconnSmartSwitch.getMac();
							uiHandler.sendMessage(msg);
						}
					}
				} else {
					Log.e(TAG, "当前手机的mac为null");
					weconnSmartSwitch.setConnectionStatus(0);
					Message msg = new Message();
					msg.what = WeconnAPI.MSG_REFRESH_UI;
					msg.arg1 = 10;
					msg.obj = weconnSmartSwitch.getMac();
					uiHandler.sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * Decodes one reply by its total byte count: 1024 is a local reply whose byte 2 selects on/off
	 * (1) or query (3), 996 is a remote query reply and 100 a remote on/off reply; other sizes are
	 * ignored. Offsets index the hex string at two characters per byte, so substring(96, 108) is
	 * bytes 48–53. Remote replies start with the 40-byte remote header, so their offsets are the
	 * local ones plus 80 characters.
	 */
	public void Resolvequeriesinformation(ArrayList<WeconnSmartSwitch> arrayList, byte[] returnData) {
		String dataString = ByteOperator.byteArrayToHexString(returnData);
		int lengthresult = returnData.length;
		switch (lengthresult) {
		// 本地指令回复
		case 1024:
			switch (returnData[2]) {
			case 1:
				Log.e(TAG, "本地开关指令回复");
				for (WeconnSmartSwitch wss : arrayList) {
					// Each listed socket whose MAC matches bytes 48–53 clears its pending 101
					// entry, is marked local (1), takes its state from bytes 56–59 and triggers a
					// refresh with arg1 0.
					if (wss.getMac().equalsIgnoreCase(dataString.substring(96, 108))) {
						removeCmd(wss, 101);
						if (wss.getConnectionStatus() != 1) {
							wss.setConnectionStatus(1);
						}
						if (wss.getOnOffStatus() != (int) ByteOperator.hexString2LongByHighEndian(dataString.substring(112,
								120))) {
							wss.setOnOffStatus((int) ByteOperator.hexString2LongByHighEndian(dataString.substring(112, 120)));
						}
						Message messageForUI = new Message();
						messageForUI.what = MSG_REFRESH_UI;
						messageForUI.arg1 = 0;
						messageForUI.obj = dataString.substring(96, 108);
						uiHandler.sendMessage(messageForUI);
						
						
					}

				}

				break;
			case 3:
				Log.e(TAG, "956！！本地查询指令回复");
				boolean isNeedRefresh = false;
				boolean isNeedREFreshTask = false;
				boolean isNeedReFreshPower = false;
				// The reply is parsed into a fresh WeconnSmartSwitch first and copied into the
				// listed socket afterwards, so the comparisons below can set old and new values
				// side by side. Power comes from bytes 952–955.
				WeconnSmartSwitch wss = new WeconnSmartSwitch(dataString.substring(96, 108));
				wss.setConnectionStatus(1);
				wss.setOnOffStatus((int) ByteOperator.hexString2LongByHighEndian(dataString.substring(112, 120)));
				wss.setRTPower(ByteOperator.hexString2LongByHighEndian(dataString.substring(1904, 1912)));
				// Each timer task takes 88 bytes (176 hex characters) starting at byte 100: isUse
				// at +0, week at +1, isopen at +2, count at +4–7, interval at +8–11, duration at
				// +16–19 and first action time at +32–39. Task 1, for example, starts at byte 188,
				// which is hex offset 376.
				for (int i = 0; i < wss.getTimerTaskList().size(); i++) {
					wss.getTimerTaskList()
							.get(i)
							.setIsUse(
									(int) ByteOperator
											.hexString2LongByHighEndian(dataString.substring(i * 176 + 200,
													i * 176 + 200 + 2)));
					wss.getTimerTaskList()
							.get(i)
							.setWeek(
									(int) ByteOperator
											.hexString2LongByHighEndian(dataString.substring(i * 176 + 200 + 2,
													i * 176 + 200 + 2 + 2)));
					wss.getTimerTaskList()
							.get(i)
							.setIsopen(
									(int) ByteOperator
											.hexString2LongByHighEndian(dataString.substring(i * 176 + 200 + 2 + 2,
													i * 176 + 200 + 2 + 2 + 2)));
					wss.getTimerTaskList()
							.get(i)
							.setFirstActionTime(
									ByteOperator.hexString2LongByHighEndian(dataString.substring(i * 176 + 264, i
											* 176 + 280)));
					wss.getTimerTaskList()
							.get(i)
							.setIntervalTime(
									(int) ByteOperator
											.hexString2LongByHighEndian(dataString.substring(i * 176 + 216, i * 176
													+ 224)));
					wss.getTimerTaskList()
							.get(i)
							.setDurningTime(
									(int) ByteOperator
											.hexString2LongByHighEndian(dataString.substring(i * 176 + 232, i * 176
													+ 240)));
					wss.getTimerTaskList()
							.get(i)
							.setCount(
									ByteOperator.hexString2LongByHighEndian(dataString.substring(i * 176 + 208, i
											* 176 + 216)));

					// Clock fields come from longToString2 of the action time, with characters 0–1
					// taken as the hour and 3–4 as the minute, so a string beginning "07:30" gives
					// 7 and 30. With duration 0 there is only one action: an open time when isopen
					// is 1, otherwise a close time.
					if (wss.getTimerTaskList().get(i).getDurningTime() == 0) {
						if (wss.getTimerTaskList().get(i).getIsopen() == 1) {
							wss.getTimerTaskList().get(i).setClosetime(false);
							wss.getTimerTaskList().get(i).setOpentime(true);
							wss.getTimerTaskList()
									.get(i)
									.setOpenhour(
											Integer.parseInt(CommonMethod.longToString2(
													wss.getTimerTaskList().get(i).getFirstActionTime()).substring(0, 2)));
							wss.getTimerTaskList()
									.get(i)
									.setOpenminute(
											Integer.parseInt(CommonMethod.longToString2(
													wss.getTimerTaskList().get(i).getFirstActionTime()).substring(3, 5)));
						} else {
							wss.getTimerTaskList().get(i).setClosetime(true);
							wss.getTimerTaskList().get(i).setOpentime(false);
							wss.getTimerTaskList()
									.get(i)
									.setClosehour(
											Integer.parseInt(CommonMethod.longToString2(
													wss.getTimerTaskList().get(i).getFirstActionTime()).substring(0, 2)));
							wss.getTimerTaskList()
									.get(i)
									.setCloseminute(
											Integer.parseInt(CommonMethod.longToString2(
													wss.getTimerTaskList().get(i).getFirstActionTime()).substring(3, 5)));
						}

					} else {
						// With a duration, both times are set. When isopen is 1, the socket opens
						// at the first action time and closes at first + duration; otherwise it
						// opens at first + duration and closes at the first action time. The
						// duration is added in the action time's own unit before formatting.
						if (wss.getTimerTaskList().get(i).getIsopen() == 1) {
							wss.getTimerTaskList().get(i).setClosetime(true);
							wss.getTimerTaskList().get(i).setOpentime(true);
							wss.getTimerTaskList()
									.get(i)
									.setOpenhour(
											Integer.parseInt(CommonMethod.longToString2(
													wss.getTimerTaskList().get(i).getFirstActionTime()).substring(0, 2)));
							wss.getTimerTaskList()
									.get(i)
									.setOpenminute(
											Integer.parseInt(CommonMethod.longToString2(
													wss.getTimerTaskList().get(i).getFirstActionTime()).substring(3, 5)));
							wss.getTimerTaskList()
									.get(i)
									.setClosehour(
											Integer.parseInt(CommonMethod.longToString2(
													wss.getTimerTaskList().get(i).getFirstActionTime()
															+ wss.getTimerTaskList().get(i).getDurningTime()).substring(
													0, 2)));
							wss.getTimerTaskList()
									.get(i)
									.setCloseminute(
											Integer.parseInt(CommonMethod.longToString2(
													wss.getTimerTaskList().get(i).getFirstActionTime()
															+ wss.getTimerTaskList().get(i).getDurningTime()).substring(
													3, 5)));
						} else {
							wss.getTimerTaskList().get(i).setClosetime(true);
							wss.getTimerTaskList().get(i).setOpentime(true);
							wss.getTimerTaskList()
									.get(i)
									.setOpenhour(
											Integer.parseInt(CommonMethod.longToString2(
													wss.getTimerTaskList().get(i).getFirstActionTime()
															+ wss.getTimerTaskList().get(i).getDurningTime()).substring(
													0, 2)));
							wss.getTimerTaskList()
									.get(i)
									.setOpenminute(
											Integer.parseInt(CommonMethod.longToString2(
													wss.getTimerTaskList().get(i).getFirstActionTime()
															+ wss.getTimerTaskList().get(i).getDurningTime()).substring(
													3, 5)));
							wss.getTimerTaskList()
									.get(i)
									.setClosehour(
											Integer.parseInt(CommonMethod.longToString2(
													wss.getTimerTaskList().get(i).getFirstActionTime()).substring(0, 2)));
							wss.getTimerTaskList()
									.get(i)
									.setCloseminute(
											Integer.parseInt(CommonMethod.longToString2(
													wss.getTimerTaskList().get(i).getFirstActionTime()).substring(3, 5)));

						}

					}
				}
				// Merges into every listed socket equal to the parsed one. The 103 entry is
				// cleared, and status is raised only from 0, so a remote socket answering locally
				// keeps 2. On/off and power changes set their flags. The task list is always
				// replaced, but only a difference in one of the seven parsed fields flags a task
				// refresh.
				for (WeconnSmartSwitch wssc : arrayList) {
					if (wssc.isEquals(wss)) {
						removeCmd(wssc, 103);
						if (wssc.getConnectionStatus() == 0) {
							wssc.setConnectionStatus(wss.getConnectionStatus());
							isNeedRefresh = true;
						}
						if (wssc.getOnOffStatus() != wss.getOnOffStatus()) {
							wssc.setOnOffStatus(wss.getOnOffStatus());
							isNeedRefresh = true;
						}
						if (wssc.getRTPower() != wss.getRTPower()) {
							wssc.setRTPower(wss.getRTPower());
							isNeedReFreshPower = true;
						}
						for (int i = 0; i < wssc.getTimerTaskList().size(); i++) {
							if (wss.getTimerTaskList().get(i).getIsUse() != wssc.getTimerTaskList().get(i).getIsUse()) {
								isNeedREFreshTask = true;
							}
							if (wss.getTimerTaskList().get(i).getWeek() != wssc.getTimerTaskList().get(i).getWeek()) {
								isNeedREFreshTask = true;
							}
							if (wss.getTimerTaskList().get(i).getIsopen() != wssc.getTimerTaskList().get(i).getIsopen()) {
								isNeedREFreshTask = true;
							}
							if (wss.getTimerTaskList().get(i).getCount() != wssc.getTimerTaskList().get(i).getCount()) {
								isNeedREFreshTask = true;
							}
							if (wss.getTimerTaskList().get(i).getFirstActionTime() != wssc.getTimerTaskList().get(i)
									.getFirstActionTime()) {
								isNeedREFreshTask = true;
							}
							if (wss.getTimerTaskList().get(i).getIntervalTime() != wssc.getTimerTaskList().get(i)
									.getIntervalTime()) {
								isNeedREFreshTask = true;
							}
							if (wss.getTimerTaskList().get(i).getDurningTime() != wssc.getTimerTaskList().get(i)
									.getDurningTime()) {
								isNeedREFreshTask = true;
							}
						}
						wssc.setTimerTaskList(wss.getTimerTaskList());
					}
				}
				// Up to three messages follow, each with arg1 1 and the MAC as obj: task view,
				// power and general refresh, sent in that order and only when their flag is set.
				if (isNeedREFreshTask) {
					Message msgForUITask = new Message();
					msgForUITask.arg1 = 1;
					msgForUITask.obj = dataString.substring(96, 108);
					msgForUITask.what = MSG_REFRESH_TASK_UI;
					Log.e(TAG, "因为Task本地查询后需要刷新的插座的MAC：" + (String) msgForUITask.obj);
					WeconnAPI.uiHandler.sendMessage(msgForUITask);
				}
				if (isNeedReFreshPower) {
					Message msgForUITask = new Message();
					msgForUITask.arg1 = 1;
					msgForUITask.obj = dataString.substring(96, 108);
					msgForUITask.what = MSG_REFRESH_POWER;
					Log.e(TAG, "因为Task本地查询后需要刷新的插座的MAC：" + (String) msgForUITask.obj);
					WeconnAPI.uiHandler.sendMessage(msgForUITask);
				}
				if (isNeedRefresh) {
					Message msgForUI = new Message();
					msgForUI.arg1 = 1;
					msgForUI.obj = dataString.substring(96, 108);
					msgForUI.what = MSG_REFRESH_UI;
					Log.e(TAG, "因为onoff本地查询后需要刷新的插座的MAC：" + (String) msgForUI.obj);
					WeconnAPI.uiHandler.sendMessage(msgForUI);
				}
				break;
			}
			break;
		// 远程查询指令回复
		case 996:
			Log.e(TAG, "996！！远程查询指令回复");
			boolean isNeedReFresh = false;
			boolean isNeedREFreshTask = false;
			boolean isNeedReFreshPower = false;
			// Same decoding as the local query branch, shifted by the 40-byte header: MAC at bytes
			// 88–93, state at 96–99, power at 992–995 and tasks from byte 140. The parsed socket
			// is marked remote (2).
			WeconnSmartSwitch wss = new WeconnSmartSwitch(dataString.substring(176, 188));
			wss.setConnectionStatus(2);
			wss.setOnOffStatus((int) ByteOperator.hexString2LongByHighEndian(dataString.substring(192, 200)));
			wss.setRTPower(ByteOperator.hexString2LongByHighEndian(dataString.substring(1984, 1992)));
			for (int i = 0; i < wss.getTimerTaskList().size(); i++) {
				wss.getTimerTaskList()
						.get(i)
						.setIsUse(
								(int) ByteOperator.hexString2LongByHighEndian(dataString.substring(i * 176 + 200 + 80,
										i * 176 + 200 + 2 + 80)));
				wss.getTimerTaskList()
						.get(i)
						.setWeek(
								(int) ByteOperator.hexString2LongByHighEndian(dataString.substring(i * 176 + 200 + 2
										+ 80, i * 176 + 200 + 2 + 2 + 80)));
				wss.getTimerTaskList()
						.get(i)
						.setIsopen(
								(int) ByteOperator.hexString2LongByHighEndian(dataString.substring(i * 176 + 200 + 2
										+ 2 + 80, i * 176 + 200 + 2 + 2 + 2 + 80)));
				wss.getTimerTaskList()
						.get(i)
						.setFirstActionTime(
								ByteOperator.hexString2LongByHighEndian(dataString.substring(i * 176 + 264 + 80, i * 176
										+ 280 + 80)));
				wss.getTimerTaskList()
						.get(i)
						.setIntervalTime(
								(int) ByteOperator.hexString2LongByHighEndian(dataString.substring(i * 176 + 216 + 80, i
										* 176 + 224 + 80)));
				wss.getTimerTaskList()
						.get(i)
						.setDurningTime(
								(int) ByteOperator.hexString2LongByHighEndian(dataString.substring(i * 176 + 232 + 80, i
										* 176 + 240 + 80)));
				wss.getTimerTaskList()
						.get(i)
						.setCount(
								ByteOperator.hexString2LongByHighEndian(dataString.substring(i * 176 + 208 + 80, i
										* 176 + 216 + 80)));
				if (wss.getTimerTaskList().get(i).getDurningTime() == 0) {
					if (wss.getTimerTaskList().get(i).getIsopen() == 1) {
						wss.getTimerTaskList().get(i).setClosetime(false);
						wss.getTimerTaskList().get(i).setOpentime(true);
						wss.getTimerTaskList()
								.get(i)
								.setOpenhour(
										Integer.parseInt(CommonMethod.longToString2(
												wss.getTimerTaskList().get(i).getFirstActionTime()).substring(0, 2)));
						wss.getTimerTaskList()
								.get(i)
								.setOpenminute(
										Integer.parseInt(CommonMethod.longToString2(
												wss.getTimerTaskList().get(i).getFirstActionTime()).substring(3, 5)));
					} else {
						wss.getTimerTaskList().get(i).setClosetime(true);
						wss.getTimerTaskList().get(i).setOpentime(false);
						wss.getTimerTaskList()
								.get(i)
								.setClosehour(
										Integer.parseInt(CommonMethod.longToString2(
												wss.getTimerTaskList().get(i).getFirstActionTime()).substring(0, 2)));
						wss.getTimerTaskList()
								.get(i)
								.setCloseminute(
										Integer.parseInt(CommonMethod.longToString2(
												wss.getTimerTaskList().get(i).getFirstActionTime()).substring(3, 5)));
					}

				} else {
					if (wss.getTimerTaskList().get(i).getIsopen() == 1) {
						wss.getTimerTaskList().get(i).setClosetime(true);
						wss.getTimerTaskList().get(i).setOpentime(true);
						wss.getTimerTaskList()
								.get(i)
								.setOpenhour(
										Integer.parseInt(CommonMethod.longToString2(
												wss.getTimerTaskList().get(i).getFirstActionTime()).substring(0, 2)));
						wss.getTimerTaskList()
								.get(i)
								.setOpenminute(
										Integer.parseInt(CommonMethod.longToString2(
												wss.getTimerTaskList().get(i).getFirstActionTime()).substring(3, 5)));
						wss.getTimerTaskList()
								.get(i)
								.setClosehour(
										Integer.parseInt(CommonMethod.longToString2(
												wss.getTimerTaskList().get(i).getFirstActionTime()
														+ wss.getTimerTaskList().get(i).getDurningTime()).substring(0,
												2)));
						wss.getTimerTaskList()
								.get(i)
								.setCloseminute(
										Integer.parseInt(CommonMethod.longToString2(
												wss.getTimerTaskList().get(i).getFirstActionTime()
														+ wss.getTimerTaskList().get(i).getDurningTime()).substring(3,
												5)));
					} else {
						wss.getTimerTaskList().get(i).setClosetime(true);
						wss.getTimerTaskList().get(i).setOpentime(true);
						wss.getTimerTaskList()
								.get(i)
								.setOpenhour(
										Integer.parseInt(CommonMethod.longToString2(
												wss.getTimerTaskList().get(i).getFirstActionTime()
														+ wss.getTimerTaskList().get(i).getDurningTime()).substring(0,
												2)));
						wss.getTimerTaskList()
								.get(i)
								.setOpenminute(
										Integer.parseInt(CommonMethod.longToString2(
												wss.getTimerTaskList().get(i).getFirstActionTime()
														+ wss.getTimerTaskList().get(i).getDurningTime()).substring(3,
												5)));
						wss.getTimerTaskList()
								.get(i)
								.setClosehour(
										Integer.parseInt(CommonMethod.longToString2(
												wss.getTimerTaskList().get(i).getFirstActionTime()).substring(0, 2)));
						wss.getTimerTaskList()
								.get(i)
								.setCloseminute(
										Integer.parseInt(CommonMethod.longToString2(
												wss.getTimerTaskList().get(i).getFirstActionTime()).substring(3, 5)));

					}

				}

			}
			for (WeconnSmartSwitch wssc : arrayList) {
				if (wssc.isEquals(wss)) {
					removeCmd(wss, 104);
					// A socket that was 0 becomes 2. The saved status is written back when it was
					// already 1, so a remote reply never demotes a local socket.
					int status = wssc.getConnectionStatus();
					if (wssc.getConnectionStatus() == 0) {
						wssc.setConnectionStatus(wss.getConnectionStatus());
						isNeedReFresh = true;
					}
					if (wssc.getOnOffStatus() != wss.getOnOffStatus()) {
						wssc.setOnOffStatus(wss.getOnOffStatus());
						isNeedReFresh = true;
					}
					if (wssc.getRTPower() != wss.getRTPower()) {
						wssc.setRTPower(wss.getRTPower());
						isNeedReFreshPower = true;	
					}
					for (int i = 0; i < wssc.getTimerTaskList().size(); i++) {
						if (wss.getTimerTaskList().get(i).getIsUse() != wssc.getTimerTaskList().get(i).getIsUse()) {
							isNeedREFreshTask = true;
						}
						if (wss.getTimerTaskList().get(i).getWeek() != wssc.getTimerTaskList().get(i).getWeek()) {
							isNeedREFreshTask = true;
						}
						if (wss.getTimerTaskList().get(i).getIsopen() != wssc.getTimerTaskList().get(i).getIsopen()) {
							isNeedREFreshTask = true;
						}
						if (wss.getTimerTaskList().get(i).getCount() != wssc.getTimerTaskList().get(i).getCount()) {
							isNeedREFreshTask = true;
						}
						if (wss.getTimerTaskList().get(i).getFirstActionTime() != wssc.getTimerTaskList().get(i)
								.getFirstActionTime()) {
							isNeedREFreshTask = true;
						}
						if (wss.getTimerTaskList().get(i).getIntervalTime() != wssc.getTimerTaskList().get(i)
								.getIntervalTime()) {
							isNeedREFreshTask = true;
						}
						if (wss.getTimerTaskList().get(i).getDurningTime() != wssc.getTimerTaskList().get(i)
								.getDurningTime()) {
							isNeedREFreshTask = true;
						}

					}
					wssc.setTimerTaskList(wss.getTimerTaskList());
					if (status == 1) {
						wssc.setConnectionStatus(1);
					}
				}
			}
			// The task refresh carries arg1 3 and the MAC; the general refresh carries arg1 3 but
			// no obj; the power refresh carries the MAC.
			if (isNeedREFreshTask) {
				Message msgForTask = new Message();
				msgForTask.arg1 = 3;
				msgForTask.obj = dataString.substring(176, 188);
				msgForTask.what = MSG_REFRESH_TASK_UI;
				Log.e(TAG, "远程查询回复后因为Task刷新页面的指令，刷新的MAC：" + wss.getMac());
				WeconnAPI.uiHandler.sendMessage(msgForTask);
			}
			if (isNeedReFresh) {
				Message msgForUI = new Message();
				msgForUI.arg1 = 3;
				msgForUI.what = MSG_REFRESH_UI;
				Log.e(TAG, "远程查询回复后因为onoff刷新页面的指令，刷新的MAC：" + wss.getMac());
				WeconnAPI.uiHandler.sendMessage(msgForUI);
			}
			if (isNeedReFreshPower) {
				Message msgForUI = new Message();
				msgForUI.arg1 = 3;
				msgForUI.obj = dataString.substring(176, 188);
				msgForUI.what = MSG_REFRESH_POWER;
				WeconnAPI.uiHandler.sendMessage(msgForUI);
				
			}
			break;
		// 远程开关指令回复
		case 100:
			Log.e(TAG, "远程开关回复了");
			for (WeconnSmartSwitch wss1 : arrayList) {
				// Remote on/off reply: the MAC is at bytes 88–93 and the state is the single hex
				// character at index 193, the low half of byte 96, so a byte 0x01 gives 1. A
				// socket at status 0 becomes 2, and its 102 entry is cleared.
				if (wss1.getMac().equalsIgnoreCase(dataString.substring(176, 188))) {
					removeCmd(wss1, 102);
					if (wss1.getConnectionStatus() == 0) {
						wss1.setConnectionStatus(2);
					}
					boolean haveE = false;
					// A letter (hex a–f) would make the decimal Integer.valueOf throw, so the
					// state is updated only for digits 0–9. The UI refresh with arg1 2 is sent
					// either way.
					for (int i = 0; i < dataString.substring(193, 193 + 1).length(); i++) {
						char x = dataString.substring(193, 193 + 1).charAt(i);
						if ((x >= 'a' && x <= 'z') || (x >= 'A' && x <= 'Z')) {
							haveE = true;
							Log.e(TAG, "解析开关状态含有字母");
						}
					}
					if (!haveE) {
						if (wss1.getOnOffStatus() != Integer.valueOf(dataString.substring(193, 193 + 1)).intValue()) {
							wss1.setOnOffStatus(Integer.valueOf(dataString.substring(193, 193 + 1)));
						}
					}
					Message messageForUI = new Message();
					messageForUI.what = MSG_REFRESH_UI;
					messageForUI.arg1 = 2;
					messageForUI.obj = dataString.substring(176, 188);
					uiHandler.sendMessage(messageForUI);
				}
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * 关闭所有定时器
	 */
	public static void stopSearch() {
		// Cancels and nulls four timers and leaves UDPSreachTimer running. Cancelling also
		// discards their scheduled tasks, so polling, heartbeat and the command watcher stay
		// stopped until a constructor's initTimer builds new timers and the start methods are
		// called again.
		if (TCPTimer != null) {
			TCPTimer.cancel();
			TCPTimer.purge();
			TCPTimer = null;
		}
		if (UDPTimer != null) {
			UDPTimer.cancel();
			UDPTimer.purge();
			UDPTimer = null;
		}
		if (CMDTimer != null) {
			CMDTimer.cancel();
			CMDTimer.purge();
			CMDTimer = null;
		}
		if (HeartTimer != null) {
			HeartTimer.cancel();
			HeartTimer.purge();
			HeartTimer = null;
		}
	}
	
	/**
	 * 开启远程轮询
	 * 
	 */
	public void startSwitchTCPSearch(final ArrayList<WeconnSmartSwitch> smartSwitchList) {
		// Polls 900 ms after scheduling and then every 15 seconds; each call schedules another
		// task. A tick that finds the link down raises socketCount, and once the count exceeds the
		// list size plus one, the socket is closed and reopened. With 3 sockets, that is the fifth
		// down tick and every one after it until a login resets the count.
		if (TCPTimer != null) {
			TCPTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!Tcp_Control.isTcpConn()) {
						socketCount++;
						// 断开次数超过插座数量+1时，重新建立TCP连接
						if (socketCount>smartSwitchList.size()+1) {
							tcpTool.closeTcpSocket(93000);
							tcpTool.createTCPSocket(93000, REMOTE_SERVER_IP_EU_2, REMOTE_SERVER_PORT,tcpcallBack);
						}
						Log.e(TAG, "远程轮训发现服务器断开连接次数"+socketCount);
					}
					// Every socket not connected locally is queried through
					// getCurrentTimeTaskInfo, each on its own thread. Offline sockets therefore
					// get a remote query that can bring them back as status 2.
					for (WeconnSmartSwitch wss : smartSwitchList) {
						if (wss.getConnectionStatus() != 1) {
							getCurrentTimeTaskInfo(wss);
							Log.e(TAG, "tcp远程轮训" + wss.getMac());
						}
					}
				}
			}, 900, 15000);

		}

	}
	
	
	/**
	 * 开启本地轮询
	 * 
	 */
	public void startSwitchUdpSearch(final WeconnSmartSwitch weconnSmartSwitch) {
		// Local poll for one socket, 500 ms after scheduling and then every 10 seconds, acting
		// only while its status is 1. Only stopSearch removes these tasks, by cancelling the whole
		// timer, so each call for the same socket adds another poll.
		if (UDPTimer != null) {
			UDPTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (weconnSmartSwitch.getConnectionStatus() == 1) {
						getCurrentTimeTaskInfo(weconnSmartSwitch);
						Log.e(TAG, "udp本地轮询" + weconnSmartSwitch.getMac());
					}
				}
			}, 500, 10000);

		}

	}

	/**
	 * Local replies are decoded against the current home's socket list on the caller's thread.
	 */
	public void answerUDPMsg(byte[] data) {
		Resolvequeriesinformation(C.getCurrentHome().getWifiSitchList(), data);
	}
	
	/**
	 * Reassembles TCP frames on a new thread per call. A frame is accepted when bytes 20–27 and
	 * 52–55 hold REMOTE_CHECK_CODE and CHECK_CODE in reversed byte order; bytes 36–39 give its
	 * length. A 100- or 996-byte chunk must declare exactly its own size.
	 */
	public void answerTCPMsg(final byte[] data) {
		new Thread() {
			@Override
			public void run() {
				// 先判断指令是否为一个完整的指令
				String hexString = ByteOperator.byteArrayToHexString(data);
				switch (data.length) {
				case 100:
					if ((int) ByteOperator.hexString2LongByHighEndian(hexString.substring(72, 80)) == 100
							&& hexString.substring(40, 56).equalsIgnoreCase("6C5C5C6C5C6C5C6C")
							&& hexString.substring(104, 112).equalsIgnoreCase("5C6C5C6C")) {
						Resolvequeriesinformation(C.getCurrentHome().getWifiSitchList(), data);
					}
					break;
				case 996:
					if ((int) ByteOperator.hexString2LongByHighEndian(hexString.substring(72, 80)) == 996
							&& hexString.substring(40, 56).equalsIgnoreCase("6C5C5C6C5C6C5C6C")
							&& hexString.substring(104, 112).equalsIgnoreCase("5C6C5C6C")) {
						Resolvequeriesinformation(C.getCurrentHome().getWifiSitchList(), data);
					}
					break;
				default:
					int dataLengh = data.length;
					// 长度超过96时才解析头尾
					if (dataLengh > 96) {
						// Chunks over 96 bytes that start with a valid header are split by their
						// declared length; a declared length of 96 or less is only logged.
						boolean isNeedToParse = (hexString.substring(40, 56).equalsIgnoreCase("6C5C5C6C5C6C5C6C"))
								&& (hexString.substring(104, 112).equalsIgnoreCase("5C6C5C6C"));
						if (isNeedToParse) {
							int packLength = (int) ByteOperator.hexString2LongByHighEndian(hexString.substring(72, 80));
							// 是否需要拆包
							if (packLength <= 96) {
								Log.e(TAG, "错误的包长度" + packLength);
							} else if (dataLengh >= packLength) {
								// countForUnPack is the whole number of declared-length packets in
								// the chunk. For example, 2000 bytes declaring 996 yield two
								// packets (bytes 0–995 and 996–1991) and an 8-byte remainder. Each
								// packet is checked again before decoding, and one with bad
								// markers is logged and skipped.
								int countForUnPack = dataLengh / packLength;
								for (int i = 0; i < countForUnPack; i++) {
									byte[] newdata = ByteOperator.byteArrayCut(data, packLength * i + 0, ((i + 1) * packLength) - 1);
									String dataForHex = ByteOperator.byteArrayToHexString(newdata);
									// 判断拆箱完之后的数据是否还是完整的
									boolean isNeedToParse2 = (dataForHex.substring(40, 56).equalsIgnoreCase("6C5C5C6C5C6C5C6C"))
											&& (dataForHex.substring(104, 112).equalsIgnoreCase("5C6C5C6C"));
									if (isNeedToParse2) {
										Resolvequeriesinformation(C.getCurrentHome().getWifiSitchList(), newdata);
									} else {
										Log.e(TAG, "错误的长度为"+newdata.length+"指令！！！"+ ByteOperator.byteArrayToHexString(newdata));
									}
								}

								// A remainder is kept in snapByte only when it exceeds 96 bytes
								// and starts with a valid header; otherwise snapByte is left as it
								// was. An exact multiple clears snapByte.
								if (dataLengh - packLength * countForUnPack > 0) {
									byte[] bs = new byte[dataLengh - packLength * countForUnPack];
									byte[] remainingByte = ByteOperator.byteArrayCut(data, packLength
											* countForUnPack, dataLengh - 1);
									String dataForHex = ByteOperator.byteArrayToHexString(remainingByte);
									boolean isNeedToParse3 = (remainingByte.length > 96) && (dataForHex.substring(40, 56).equalsIgnoreCase("6C5C5C6C5C6C5C6C"))
											&& (dataForHex.substring(104, 112).equalsIgnoreCase("5C6C5C6C"));
									if (isNeedToParse3) {
										snapByte = remainingByte;
									} 
								} else {
									snapByte = null;
								}
							} else {
								// A valid chunk shorter than its declared length is kept as the
								// start of a frame only when nothing is already pending; otherwise
								// it is dropped.
								if (snapByte == null) {
									snapByte = data;
								}
							}
						} else {
							// 不完整的指令与留存的上一段拼接后再拆包
							if (snapByte != null) {
								// A chunk without a valid header is treated as a continuation. It
								// is appended to snapByte only when the two together reach 996
								// bytes, then split by the combined buffer's declared length; for
								// example, 600 pending plus 396 new gives one 996-byte packet.
								// Below 996, or with nothing pending, the new chunk is dropped.
								int length = snapByte.length + dataLengh;
								if (length >= 996) {
									byte[] newByte = new byte[length];
									System.arraycopy(snapByte, 0, newByte, 0, snapByte.length);
									System.arraycopy(data, 0, newByte, snapByte.length, dataLengh);
									String hexStringForUse = ByteOperator.byteArrayToHexString(newByte);
									int packLengthForUse = (int) ByteOperator.hexString2LongByHighEndian(hexStringForUse
											.substring(72, 80));
									boolean isNeedToParseForUse = (hexStringForUse.substring(40, 56).equalsIgnoreCase("6C5C5C6C5C6C5C6C"))
											&& (hexStringForUse.substring(104, 112).equalsIgnoreCase("5C6C5C6C"));
									if (isNeedToParseForUse && packLengthForUse > 96) {
										int countForUnPack = newByte.length / packLengthForUse;
										int packLength = (int) ByteOperator.hexString2LongByHighEndian(hexStringForUse.substring(
												72, 80));
										for (int i = 0; i < countForUnPack; i++) {
											byte[] newdata = ByteOperator.byteArrayCut(newByte, packLength * i + 0, ((i + 1) * packLength) - 1);
											String dataForHex = ByteOperator.byteArrayToHexString(newdata);
											// 判断拆箱完之后的数据是否还是完整的
											boolean isNeedToParse2 = (dataForHex.substring(40, 56).equalsIgnoreCase("6C5C5C6C5C6C5C6C"))
													&& (dataForHex.substring(104, 112).equalsIgnoreCase("5C6C5C6C"));
											if (isNeedToParse2) {
												Resolvequeriesinformation(C.getCurrentHome().getWifiSitchList(),newdata);
											} else {
												Log.e(TAG, "错误的长度为"+newdata.length+"指令！！！"+ ByteOperator.byteArrayToHexString(newdata));
											}
										}
										if (newByte.length - packLengthForUse * countForUnPack > 0) {
											byte[] bs = new byte[newByte.length - packLengthForUse * countForUnPack];
											byte[] remainingByte = ByteOperator.byteArrayCut(newByte,
													packLengthForUse * countForUnPack, newByte.length - 1);
											String dataForHex = ByteOperator.byteArrayToHexString(remainingByte);
											boolean isNeedToParse3 = (remainingByte.length > 96) && (dataForHex.substring(40, 56).equalsIgnoreCase("6C5C5C6C5C6C5C6C"))
													&& (dataForHex.substring(104, 112).equalsIgnoreCase("5C6C5C6C"));
											if (isNeedToParse3) {
												snapByte = remainingByte;
											}
										} else {
											snapByte = null;
										}
									}
								}
							}
						}
					}
					break;
				}
				super.run();
			}

		}.start();
		
	}

	/**
	 * 初始化局域网连接方法
	 * 
	 */
	private void initUDPForUse(long t) {
		// Same channel setup as initUDP, but a search reply only updates sockets already in the
		// current home's list and searchResaultList is not filled. The search runs every 5 seconds
		// for t milliseconds.
		Log.e(TAG, "进入UDP的方法");
		udpTool = UDPModel.getUdpModelInstance();
		udpTool.UDPStop("", 93000);
		udpcallBack = new UDPModelCallBack() {
			@Override
			public void returnMsg(String context, Message msg) {
				Log.d(TAG + " udpcallBack", "recive context : " + context);
				Log.d(TAG + " udpcallBack", "recive msg: " + msg.what);
				HashMap<String, Object> data_udp = new HashMap<String, Object>();
				data_udp = (HashMap<String, Object>) msg.obj;
				byte[] dataInBytes = (byte[]) data_udp.get("data");
				Log.d(TAG + " udpcallBack", "recive from : " + data_udp.get("ip"));
				Log.d(TAG + " udpcallBack", "recive context : " + ByteOperator.byteArrayToHexString(dataInBytes));
				if (data_udp != null && dataInBytes.length >= 56) {
					switch (dataInBytes[2]) {
					case 1:
						answerUDPMsg(dataInBytes);
						break;
					case 3:
						answerUDPMsg(dataInBytes);
						break;
					case 9:
						WeconnSmartSwitch wss = new WeconnSmartSwitch(ByteOperator.byteArrayToHexString(dataInBytes, 48,
								53));
						wss.setOnOffStatus(dataInBytes[56] & 0x01);
						wss.setIpAddr((String) data_udp.get("ip"));
						// A socket heard on the LAN is taken as local (1) before it is merged.
						wss.setConnectionStatus(1);
						if (C.getCurrentHome().getWifiSitchList().size() > 0) {
							for (WeconnSmartSwitch wssInHome : C.getCurrentHome().getWifiSitchList()) {
								if (wssInHome.isEquals(wss)) {
									// An offline socket is refreshed and given its own UDP link to
									// its reported IP under its connection id. Only when that link
									// opens is it announced to the UI with arg1 5, put on
									// 10-second local polling and time-synced over UDP. A remote
									// socket (2) is refreshed and put on polling, with no new link
									// or message.
									if (wssInHome.getConnectionStatus() == 0) {
										Log.e(TAG, "从离线刷新到本地" + wssInHome.getMac());
										wssInHome.refresh(wss);
										if (udpTool.UDPCreate(wssInHome.getConnectionID(), wssInHome.getIpAddr(),
												LAN_PORT, udpcallBack)) {
											Message message = new Message();
											message.what = WeconnAPI.MSG_REFRESH_UI;
											message.arg1 = 5;
											message.obj = wssInHome.getMac();
											uiHandler.sendMessage(message);
											startSwitchUdpSearch(wssInHome);
											calibrationTime(wssInHome, 0);
										}
									} else if(wssInHome.getConnectionStatus() == 2){
										wssInHome.refresh(wss);
										startSwitchUdpSearch(wssInHome);
									}
								}
							}

						}
						break;
					default:
						break;
					}
				}
			}
		};
		if (udpTool.UDPCreate(93000, UDP_BROADCAST_IP, LAN_PORT, udpcallBack)) {
			Log.e(TAG, "进入UDP3");
		} else {
			Log.e(TAG, "进入UDP4");
		}
		startLocalSearch(5, t);
	}

	/**
	 * 初始化远程连接方法
	 * 
	 */
	private void initRemoteTCPForUse() {
		// Callback codes from the TCP layer: 104 is handled as connected, 105 as a failed connect
		// and 109 as incoming data; other codes are only logged.
		tcpTool = TCPModel.getTcpModelInstance();

		tcpcallBack = new TCPModelCallBack() {

			@Override
			public boolean returnMsg(Message msg) {
				Log.d(TAG + " tcpcallBack", "recive msg: " + msg.what);
				byte[] data = (byte[]) msg.obj;
				if (data != null) {
					Log.d(TAG + " tcpcallBack", "recive context : " + ByteOperator.byteArrayToHexString(data));
				} else {
					Log.d(TAG + " tcpcallBack", "data is null");
				}
				if (msg.what == 104) {
					Log.e(TAG, "tcptool login");
					if (socketCount>0) {
						socketCount=0;
					}
					// The login must be sent before the link counts as up; if that send fails,
					// nothing else happens for this 104.
					if (tcpTool.sendData_ReturnValue(93000,
							getData_RemoteLogin(System.currentTimeMillis()))) {

						// run() is called directly, so this 700 ms sleep blocks the callback's own
						// thread. Only then is the link flagged up and the heartbeat, time sync of
						// remote sockets and remote polling started. Each 104 schedules another
						// heartbeat pair and another polling task.
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(700);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						}.run();
						Tcp_Control.setTcpConn(true);
						startHeartbeat(KEEP_CONNECTION_DURATION);
						startCalibrationTime(C.getCurrentHome().getWifiSitchList());
						startSwitchTCPSearch(C.getCurrentHome().getWifiSitchList());
					}
				}
				if (msg.what == 105) {
					// On a failed connect, the socket is closed and every remote socket (2) goes
					// offline before any retry, so remote status stays 0 until a later login and
					// reply restore it.
					uiHandler.sendEmptyMessage(MSG_CREATE_TCP_SOCKET_FAILED);
					tcpTool.closeTcpSocket(93000);
					for (WeconnSmartSwitch wss : C.getCurrentHome().getWifiSitchList()) {
						if (wss.getConnectionStatus() == 2) {
							wss.setConnectionStatus(0);
						}
					}
					//TCP连接失败的次数
					if (wrongCount<10) {
						// As with the login pause, run() executes this 2-second pause on the
						// calling thread before the new socket is requested.
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						}.run();
						tcpTool.createTCPSocket(93000, REMOTE_SERVER_IP_EU_2, REMOTE_SERVER_PORT, tcpcallBack);
						Log.e(TAG, "TCP创建失败，重新创建");
					}else {
						wrongCount++;
					}
				}
				if (msg.what == 109) {
					Log.d(TAG, "109长度：" + data.length);
					answerTCPMsg(data);

				}

				return false;
			}
		};
		tcpTool.createTCPSocket(93000, REMOTE_SERVER_IP_EU_2, REMOTE_SERVER_PORT, tcpcallBack);
	}
	
	/**
	 * 对远程连接的插座校准时间
	 * 
	 * @param arrayList
	 */
	public void startCalibrationTime(ArrayList<WeconnSmartSwitch> arrayList) {
			// Only sockets currently marked remote (2) are time-synced, over TCP.
			for (WeconnSmartSwitch wss : arrayList) {
				if (wss.getConnectionStatus() == 2) {
					calibrationTime(wss, 1);
				}
			}
	}
	
	/**
	 * 在CMDTimer上等待指定的毫秒数
	 * 
	 * @param senconds
	 */
	public void waitCMDTimer(long senconds) {
		// Blocks the caller on CMDTimer's monitor for up to the given number of milliseconds, or
		// until something notifies that object; with CMDTimer null it returns at once. As with
		// Object.wait, 0 waits with no time limit.
		if (CMDTimer != null) {
			synchronized (CMDTimer) {
				try {
					CMDTimer.wait(senconds);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Empties cmdList, then runs every second starting at once. Each run iterates a snapshot copy,
	 * so removing entries from the live list at the end does not disturb the loop.
	 */
	public void initCmdArrayList(){
		cmdList.clear();
		if (CMDTimer != null) {
			CMDTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (cmdList.size()>0) {
						ArrayList<String>macList = new ArrayList<String>();
						ArrayList<WeconnSmartSwitchCmd>wsscList = new ArrayList<WeconnSmartSwitchCmd>();
						ArrayList<WeconnSmartSwitchCmd>cmdListForUse = new ArrayList<WeconnSmartSwitchCmd>();
						Log.i(TAG,"cmdLenth："+cmdList.size());
						cmdListForUse.addAll(cmdList);
						for (WeconnSmartSwitchCmd wssc : cmdListForUse) {
							try {
								//如果超时值未到0
								if (wssc.TimeOut>=1) {
									wssc.TimeOut--;
								}else {
									Log.e(TAG,"超时的mac"+wssc.MAC+"超时的命令号"+wssc.Cmd);
									
									// An expired entry acts on matching sockets in the current
									// home. One not at status 1 or 2 is set offline. A connected
									// one goes offline only once its timer-out count has reached
									// 10; otherwise the count rises, and on/off commands (101,
									// 102) also send MSG_ONOFF_FALED. Since removeCmd resets the
									// count on replies, eleven expiries with no reply between them
									// take a connected socket offline.
									for (WeconnSmartSwitch wss : C.getCurrentHome().getWifiSitchList()) {
										if (wss.getMac().equalsIgnoreCase(wssc.MAC)) {
											if (wss.getConnectionStatus() != 2 && wss.getConnectionStatus() != 1) {
												wss.setTimerOutCount(0);
												wss.setConnectionStatus(0);
												Message msg = new Message();
												msg.arg1=6;
												msg.what = WeconnAPI.MSG_REFRESH_UI;
												uiHandler.sendMessage(msg);
											} else if (wss.getTimerOutCount() == 10) {
												Log.e(TAG, "CMD命令倒计时为0重置插座" + wss.getMac()+"之前状态"+wss.getConnectionStatus());
												wss.setTimerOutCount(0);
												wss.setConnectionStatus(0);
												Message msg = new Message();
												msg.arg1=6;
												msg.what = WeconnAPI.MSG_REFRESH_UI;
												uiHandler.sendMessage(msg);
											} else {
												wss.setTimerOutCount(wss.getTimerOutCount() + 1);
												if (wssc.Cmd == 101||wssc.Cmd == 102) {
													Log.e(TAG, "插座开关指令没有回复显示TOAST");
													Message msg = new Message();
													msg.what = WeconnAPI.MSG_ONOFF_FALED;
													msg.obj = wss.getMac();
													uiHandler.sendMessage(msg);
												}
											}
											// The MAC is recorded only when a home socket matches,
											// so an expired entry for a MAC outside the list stays
											// queued and is rechecked every second.
											macList.add(wssc.MAC);
										}
									}
								}
							} catch (Exception e) {
									e.printStackTrace();
							}
						}
						// All queued commands for each recorded MAC, expired or not, are then
						// dropped from cmdList together.
						if (macList.size()>0) {
							for (String macFor : macList) {
								for (WeconnSmartSwitchCmd wssc : cmdListForUse) {
									if (wssc.MAC.equalsIgnoreCase(macFor)) {
										wsscList.add(wssc);
									}
								}
							}
							cmdList.removeAll(wsscList);
						}
					}
				}
			}, 0, 1000);
		}
		
	}
	
	/**
	 * Called when a reply arrives: resets the socket's timer-out count, then removes only the
	 * first queued entry with the same MAC (case-insensitive) and command code, so duplicates
	 * queued for one socket are cleared one reply at a time.
	 */
	public void removeCmd(WeconnSmartSwitch wss, int cmd){
		
		int index = -1;
		if (wss.getTimerOutCount()!=0) {
			wss.setTimerOutCount(0);
		}
		for (int i = 0; i < cmdList.size(); i++) {
			if (cmdList.get(i).MAC.equalsIgnoreCase(wss.getMac())&&cmdList.get(i).getCmd()==cmd) {
				index = i;
				Log.i(TAG, "移除命令的mac号" + cmdList.get(i).getMAC() + "移除命令的命令号" + cmdList.get(i).getCmd());
				break;
			}
		}
		if (index >= 0) {
			cmdList.remove(index);
		}
	}
	
	/**
	 * 把当前家中的插座列表加入到公共List中
	 * 
	 * @param arrayList
	 */
	public static void addCommonList(ArrayList<WeconnSmartSwitch> arrayList) {
		// Replaces the list's contents rather than the list object, so holders of wssForCommon see
		// the new sockets; the socket objects themselves are shared with arrayList.
		wssForCommon.clear();
		wssForCommon.addAll(arrayList);
	}
	
	/**
	 * 获取时差
	 * 
	 * @return
	 */
	public static int doWithTime() {
		// Returns the device's current UTC offset in whole hours minus 8. For example, UTC+1 gives
		// -7; if reading the offset throws, the result is -8.
		float TimeK = 0.0f;
		try {
			TimeK = getCurrentTimeZone();
			System.out.println(TimeK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (int) (TimeK - 8);
	}
	
	/**
	 * 将Long转成String
	 * 
	 * @param time
	 * @return
	 */
	public static String longToStringForWeconnSmartSwitch(Long time) {
		// A time whose seconds field is 59 is pushed forward one second before formatting, so
		// 10:29:59 prints as 10:30 AM rather than 10:29 AM. Output is in 12-hour form with English
		// AM/PM, in the default time zone.
		Date date = new Date(time);
		if (date.getSeconds() == 59) {
			time = time + 1000;
			date = new Date(time);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
		return sdf.format(date);
	}
	
	/**
	 * 获取当前手机时差（系统）
	 * 
	 * @return
	 */
	public static float getCurrentTimeZone() {

		// The daylight-saving amount is added only when the default zone is in DST at the moment
		// of the call, so the result can change with the season.
		TimeZone tz = TimeZone.getDefault();
		return createGmtOffsetString(tz.inDaylightTime(new Date()), tz.getDSTSavings(), tz.getRawOffset());
	}

	/**
	 * 计算时差（小时）
	 * 
	 * @param useDyaLightTime
	 * @param DSTSavings
	 * @param offsetMillis
	 * @return
	 */
	public static float createGmtOffsetString(boolean useDyaLightTime, int DSTSavings, int offsetMillis) {
		// The int division runs before the float assignment, so the result is whole hours
		// truncated toward zero: +5:30 (19800000 ms) gives 5.0 and -9:30 gives -9.0.
		float offsetMinutes;
		if (useDyaLightTime) {
			offsetMinutes = (offsetMillis + DSTSavings) / (1000 * 60 * 60);
		} else {
			offsetMinutes = offsetMillis / (1000 * 60 * 60);
		}
		return offsetMinutes;
	}
	
}
