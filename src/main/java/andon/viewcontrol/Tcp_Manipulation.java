/*
 * Runs the app's side of a binary TCP exchange with a hub device whose IP comes from the current
 * C.getCurrentIPU record, plus the cloud HTTP calls that go with it. A shared static instance
 * holds one Timer, the isTimeOut flag, the command code in flight (tcp_Type) and the caller's
 * Handler; most request methods store these, arm a timeout, and send a frame from
 * TcpCommand.datagramCompose through Tcp_Control. Replies arrive as byte arrays on handlers:
 * idenHandler dispatches on tcp_Type, tcp_Handler drives the login handshake, and per-call
 * handlers serve the LED, test-mode and siren-test commands. Sensor pairing chains search (code
 * 7), a cloud availability check, a bind list (10), a backup file (14) and a key (30), and ends in
 * a cloud registration. Every reply is checked for a fixed three-byte header, with the reply code
 * at byte 4 and the payload starting at offset 16.
 */
package andon.viewcontrol;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.Log;
import andon.common.XXTEA;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.ISC3;
import andon.isa.database.Profile;
import andon.isa.database.Sensor;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.TcpCommand;
import andon.isa.protocol.UdpCommand;
import andon.isa.setting.Act5_13_CubeOne_Logs_Model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tcp_Manipulation {

	/**
	 * A compile-time true, so the branch on it in identification and clone_identification is
	 * always taken.
	 */
	public static final boolean creatTcpModelType = true;
	public static String TAG = "tcp_Manipulation";
	/**
	 * These four codes are compared with msg.arg1 in idenHandler and are also sent as the message
	 * 'what' to callers when a timer expires.
	 */
	public final static int tcpReceive_TimeOut = 1;
	public final static int tcpReceive_Success = 2;
	public final static int tcpReceive_Fail = 3;
	public final static int tcpConn_Err = 4;
	/**
	 * Several result codes share the value 100 (siren success, createTCP_Success,
	 * TESTMODELRECEIVEDATA), and others repeat 101 and 102, so a receiver can tell them apart only
	 * by knowing which request it made.
	 */
	public final static int SIREN_TEST_RECEIVE_DATA_SUCCESS = 100;
	public final static int SIREN_TEST_TIMEOUT = 101;
	public final static int SIREN_TEST_RECEIVE_DATA_FAIL = 102;
	public final static int createTCP_Success = 100;
	public final static int createTCP_TimeOut = 102;//TCP创建连接失败
	public final static int searchSensor_TimeOut = 103;
	public final static int searchSensor_Success = 104;
	public final static int searchSensor_Fail = 101;
	/**
	 * Base wait in milliseconds; requests schedule multiples of it (2x to 6x), so changing it
	 * scales every timeout in the class.
	 */
	public static long TimeOut = 5000;
	/**
	 * Device key text from the cloud, static so it survives new instances; createTCP fills it from
	 * the IPU record or from getIpuR, and type 2 uses its bytes as the XXTEA key.
	 */
	public static String R16 = "";
	/**
	 * The 16-byte challenge copied from the payload of reply code 2 in tcp_Handler.
	 */
	public static byte[] R1 = new byte[16];
	/**
	 * sortProfiledata matches these four ids and sends only the id for them; any other id gets the
	 * full sensor and ISC3 payload.
	 */
	public static String profileID_Arm = "0";
	public static String profileID_Home = "1";
	public static String profileID_DisArm = "2";
	public static String profileID_panic = "3";
	/**
	 * One timer shared by every request: starting a new request replaces it, so at most one
	 * timeout is tracked at a time, and a reply cancels whichever timer is current.
	 */
	public Timer timer;
	/**
	 * idenHandler switches on this code to decide how to read a reply, so each request sets it
	 * before sending.
	 */
	public byte tcp_Type = 1;
	public TcpCommand tcpCommand;
	/**
	 * Caller's handler for results; many methods write it through the static tcp_Manipulation
	 * reference, which is the same field when this object is the singleton.
	 */
	public Handler handler;
	public String ip = "";
	public Context context;
	/**
	 * Singleton returned by getInstance; timer tasks and handlers reach handler and context
	 * through it.
	 */
	private static Tcp_Manipulation tcp_Manipulation;
	/**
	 * Challenge answer that createTCP type 2 computes from R1 and R16; identification case 3 sends
	 * it as a 16-byte payload.
	 */
	public static byte[] R;
	public final static int TESTMODELRECEIVEDATA = 100;
	public final static int TESTMODELTIMEOUT = 101;
	/**
	 * Concatenated records of sensor id bytes plus ASCII "01" (cloud says usable) or "00", built
	 * by sensorCanUse and sent with code 10 while a search is running.
	 */
	public byte[] canBeUseSensor;
	public static final int SETLEDCOLORSUCCESS = 52100;
	public static final int SETLEDCOLORTIMEOUT = 52101;
	public byte[] notCanBeUseSensor;
	/**
	 * Sensors found by a running search, filled by sortSensorList from code 9 replies and rebuilt
	 * by sensorCanUse to hold only the usable ones.
	 */
	public ArrayList<Sensor> sensorlist = new ArrayList<Sensor>();
	/**
	 * Mode of the last search request: true while searching, false after a stop; idenHandler case
	 * 7 reads replies differently in each mode.
	 */
	public boolean isStart = true;
	/**
	 * Set by timer tasks when a wait expires; idenHandler ignores every message while it is true,
	 * and search, siren and alarm requests reset it to false.
	 */
	public boolean isTimeOut = false;
	public static final byte three_Sound_Lv = 0x03;
	public static final byte four_Sound_Lv = 0x04;
	public static final byte six_Sound_Lv = 0x06;
	public static final byte eigth_Sound_Lv = 0x08;
	public static final byte alarmTime = 0x01;
	public static final byte paicTime = 0x02;
	public static final byte closeSound = 0x00;
	public static final byte BeepSound = 0x04;
	public static final byte doorSound = 0x03;
	public static final byte paicSound = 0x02;
	/**
	 * Reply handler for pairing and backup commands: it acts only on msg.arg1 codes, checks the
	 * header, then reads byte 4 as the reply code against the request stored in tcp_Type.
	 */
	public Handler idenHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Once a timer has fired, late replies are dropped here without reaching any case
			// below.
			if (!isTimeOut) {
				switch (msg.arg1) {
				case tcpReceive_Success:

					byte[] receive_data = (byte[]) msg.obj;
					Log.d(TAG
							+ ":tcpReceive_Success",
							ByteOperator.byteArrayToHexString(receive_data));
					// Frames without the fixed header, including null or shorter than three bytes,
					// are logged and ignored.
					if (!head_Check(receive_data)) {
						Log.d(TAG + ":tcpReceive_Success", "head is error");
						break;
					}
					switch (tcp_Type) {
					// For connection commands 1 and 3 the same Message is handed on to the caller
					// unchanged.
					case 1:
						handler.sendMessage(msg);
						break;
					case 3:
						handler.sendMessage(msg);
						break;
					case 7:
						// While searching, reply 8 acknowledges the start request and reply 9
						// carries a found sensor; after a stop, only the acknowledgement is
						// checked.
						if (isStart) {
							if (!isTimeOut) {
								byte[] remsg = new byte[2];
								// The acknowledgement status is the two payload bytes at offsets
								// 16–17; a zero second byte means the device accepted the start.
								if (receive_data[4] == 8) {
									timer.cancel();
									ByteOperator.byteArrayCopy(remsg, 0,
											receive_data, 16, 16 + 1);
									Log.d(TAG
											+ ":tcpComm_seachSensor",
											" :Remsg  ="
													+ ByteOperator
															.byteArrayToHexString(remsg)
													+ " ");
									if (remsg[1] == 0x00) {
										timer = null;
										timer = new Timer();
										timer.schedule(new TimerTask() {
											public void run() {
												// The handler is captured first because the control
												// call below sets the handler field to null while it
												// sends the stop request.
												Handler h = handler;
												control(context, null,
														(byte) 7,
														false);

												if (sensorlist.size() == 0 && h != null) {
													h.sendEmptyMessage(tcpReceive_TimeOut);
												}
											}
										}, TimeOut * 5);
									} else {
										Log.d(TAG
												+ ":tcpComm_seachSensor",
												"tcpComm_seachSensor receive code is err: "
														+ ByteOperator
																.byteArrayToHexString(remsg));
									}
								}
								// Code 9 frames may arrive several in one read; sortSensorList
								// splits them into 28-byte records and adds each sensor.
								if (receive_data[4] == 9) {
									sortSensorList(receive_data);
								}
							}
						} else {
							// A failed acknowledgement to a stop request makes the app send the
							// exit command (code 23) with no reply handler.
							if (receive_data[4] == 8) {
								timer.cancel();
								byte[] remsg = new byte[2];
								ByteOperator.byteArrayCopy(remsg, 0,
										receive_data, 16, 16 + 1);
								Log.i(TAG + ":tcpComm_seachSensor",
										" :R  ="
												+ ByteOperator
														.byteArrayToHexString(receive_data)
												+ " ");
								if (remsg[1] != 0x00) {
									Log.e(TAG + ":identification_Thread", " :resultmsg is fail");
									stopNetWork(true);
								}
							}
						}


						break;
						case 10:
							// Bind-list replies are parsed with isBackstage true, so a success
							// ends with stopNetWork(false) instead of moving on to the backup
							// request.
							tcp_sensorList(receive_data, true, handler);
							break;
						case 14:
							// Reply 15 holds a four-byte length at offsets 12–15 and that many
							// payload bytes from offset 16.
							if (receive_data[4] == 15) {
								byte[] len = new byte[4];
								ByteOperator.byteArrayCopy(len, 0, receive_data, 12, 12 + 3);
								Log.e(TAG
												+ ":tcpComm_backupfile", "backupfile lenthg111" + len + "===" + ByteOperator.byteArrayToHexString(len));
								int size = ByteOperator.byteArray4intL(len);
								Log.e(TAG
												+ ":tcpComm_backupfile", "backupfile lenthg222===" + size);
								// The length must fit inside the received frame: for a 116-byte
								// frame, sizes from 0 to 100 pass and anything else fails the
								// request.
								if (size < 0 || size > receive_data.length - 16) {
									idenHandler.sendEmptyMessage(tcpReceive_Fail);
									Log.e(TAG
											+ ":tcpComm_backupfile",
											" :recived message length error");
									break;
								}
								byte[] readdata = new byte[size];
								ByteOperator.byteArrayCopy(readdata, 0, receive_data, 16, 16 + size - 1);
								try {
									Log.e(TAG
													+ ":tcpComm_backupfile", "backupfile =" + new String(readdata) + "   ||   " + ByteOperator.byteArrayToUrlcode(readdata, true));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								if (timer != null) timer.cancel();
								// The backup is kept as Base64 text in a static field, which
								// reg_Sensor later reads through getBackups.
								Tcp_Manipulation.setBackups(ByteOperator
										.byteArrayToBase64(readdata));//转码
								// A good backup reply leads straight to the key request (code 30)
								// with the same caller handler.
								control(context, Tcp_Manipulation.this.handler,
										(byte) 30, false);
							} else {
								idenHandler.sendEmptyMessage(tcpReceive_Fail);
								Log.e(TAG
										+ ":tcpComm_backupfile",
										" :recived message operation code error");
							}
							break;
						case 30:

							// Reply 31 is read with the same length and bounds rules as reply 15;
							// its payload is stored as Base64 through setAPKey, and getAPKey
							// decodes it for reg_Sensor.
							if (receive_data[4] == 31) {
								byte[] len = new byte[4];
								ByteOperator.byteArrayCopy(len, 0, receive_data, 12, 12 + 3);
								Log.e(TAG
												+ ":tcpComm_APkey", "1==" + len + "===" + ByteOperator.byteArrayToHexString(len));
								int size = ByteOperator.byteArray4intL(len);
								Log.e(TAG
										+ ":tcpComm_APkey", "2===" + size);
								if (size < 0 || size > receive_data.length - 16) {
									idenHandler.sendEmptyMessage(tcpReceive_Fail);
									Log.e(TAG
											+ ":tcpComm_APkey",
											" :recived message length error");
									break;
								}
								byte[] readdata = new byte[size];
								ByteOperator.byteArrayCopy(readdata, 0, receive_data, 16, 16 + size - 1);
								if (timer != null) timer.cancel();
								Tcp_Manipulation.setAPKey(ByteOperator
										.byteArrayToBase64(readdata));
							} else {
								idenHandler.sendEmptyMessage(tcpReceive_Fail);
								Log.e(TAG
										+ ":tcpComm_APkey",
										" :recived message operation code error");
							}
							break;
						case 80:
							// For profile (80), LED (82) and switch commands (84, 86), only the
							// matching reply code is checked; a mismatch is logged and nothing
							// else happens.
							if (receive_data[4] == 81) {
								byte b =  receive_data[39];
								
							} else {
								Log.e(TAG + ":tcpComm_profile",
										" :recived message operation code error");
							}
							break;
						case 82:

							if (receive_data[4] == 83) {
								byte b = receive_data[16 + 1];

							} else {
								Log.e(TAG + ":tcpComm_profile",
										" :recived message operation code error");
							}
							break;

						case 84:

							if (receive_data[4] == 85) {
								byte b = receive_data[16 + 1];

							} else {
								Log.e(TAG + ":tcpComm_profile",
										" :recived message operation code error");
							}
							break;
						case 86:

							if (receive_data[4] == 87) {
								byte b = receive_data[16 + 1];

							} else {
								Log.e(TAG + ":tcpComm_profile",
										" :recived message operation code error");
							}
							break;
					}

					break;
				// A timeout message here is only logged; the timer tasks have already told the
				// caller.
				case tcpReceive_TimeOut:
					Log.d(TAG+ ":tcpReceive_TimeOut", "tcpReceive_TimeOut");
					break;
				// A failed reply ends pairing by sending the exit command with payload {0,1}.
				case tcpReceive_Fail:
					Log.d(TAG+ ":tcpReceive_Fail", "tcpReceive_Fail");
					stopNetWork(true);
					break;
				}
			}
		}
	};
	/**
	 * Two zero bytes, compared with the status bytes at offsets 16–17 of test, LED and siren
	 * replies to decide success.
	 */
	public final static byte[] success = new byte[2];
	public final static byte[] color_green = new byte[]{0x00, 0x00, 0x00, 0x01};
	public final static byte[] color_cyan = new byte[]{0x00, 0x00, 0x00, 0x02};
	public final static byte[] color_blue = new byte[]{0x00, 0x00, 0x00, 0x03};
	public final static byte[] failed = new byte[]{0x00, 0x01};

	/**
	 * Sensors the device confirmed in a bind-list reply, taken from map by tcp_sensorList;
	 * reg_Sensor sends them to the cloud.
	 */
	public ArrayList<Sensor> sensorlist_reg = new ArrayList<Sensor>();//添加的 sensor list
	/**
	 * Sensor id to a copy of the found sensor, in insertion order; sensorCanUse fills it and
	 * removes ids the cloud rejects, and tcp_sensorList looks up confirmed ids here.
	 */
	Map<String, Sensor> map = new LinkedHashMap<String, Sensor>();

	public ArrayList<Sensor> finalAddSensorListFromCloud = new ArrayList<Sensor>();//最终添加进去的sensor列表(从云端获取)
	public ArrayList<Sensor> finalAddSensorListFromLocal = new ArrayList<Sensor>();//最终添加进去的sensor列表(从本地获取)

	public final static byte three_Time[] = new byte[]{0x2c, 0x01};
	public final static byte high_Time[] = new byte[]{(byte) 0xB4, 0x00};
	public final static byte mid_Time[] = new byte[]{0x3c, 0x00};
	public final static byte low_Time[] = new byte[]{0x1e, 0x00};
	public final static byte ten_Time[] = new byte[]{0x0a, 0x00};
	public final static byte zero_Time[] = new byte[]{0x00, 0x00,};
	/**
	 * Static, so a new instance from getInstance still has the backup and key from the last
	 * pairing run.
	 */
	private static String backups = "";
	private static String APKey = "";
	/**
	 * Last frame tcp_Handler received; it is replaced on every non-search message.
	 */
	byte[] readbuffer;

	public HttpModel httpModel;
	public CloudProtocol cp;

	public boolean isSuper = true;

	/**
	 * Sends the UDP device search whose result comes back to tcp_Handler as message 10087.
	 */
	UdpCommand udpCommand = UdpCommand.getInstance();

	// Handles UDP search results (10087) and the replies of the TCP login handshake
	Handler tcp_Handler = new Handler() {

		// Drives the connection handshake: the UDP result starts createTCP(1), reply 2 leads to
		// createTCP(2), reply 4 to createTCP(3), and reply 93 ends it; replies 20 and 22 serve
		// act5_14_alarm.
		public void handleMessage(android.os.Message msg) {
			Log.i(TAG + "tcp_Handler", "msg.what=" + msg.what + ",isTimeOut=" + isTimeOut);
			// isTimeOut is set here to stop the pending search timer's result from counting; the
			// IP must be non-empty to go on.
			if (msg.what == 10087) {
				if (timer != null) {
					isTimeOut = true;
					timer.cancel();
				}
				HashMap<String, Object> handlerMsgData = (HashMap<String, Object>) msg.obj;
				// A missing or empty IPAddr is reported to the caller as createTCP_TimeOut.
				if (handlerMsgData != null && handlerMsgData.size() > 0 && !handlerMsgData.get("IPAddr").equals("")) {
					C.getCurrentIPU(TAG).setIp(TAG, (String) handlerMsgData.get("IPAddr"));
					createTCP(1, tcp_Manipulation.handler, context);
				} else {
					tcp_Manipulation.handler.sendEmptyMessage(createTCP_TimeOut);
				}
				// The UDP search is stopped whether or not a device answered.
				udpCommand.stopUDP(TAG + "1", 100);
			} else {
				readbuffer = (byte[]) msg.obj;
				if (readbuffer != null && head_Check(readbuffer)) {
					Log.i(TAG + "tcp_Handler", "readbuffer[4]=" + (int) readbuffer[4]);
					// Each reply cancels and clears the pending timer first, so its timeout
					// message cannot follow a handled reply.
					if (readbuffer[4] == 2) {
						if (tcp_Manipulation.timer != null) {
							isTimeOut = true;
							tcp_Manipulation.timer.cancel();
							tcp_Manipulation.timer = null;
						}
						// Copies the 16 challenge bytes at offsets 16–31 into R1 before
						// createTCP(2) answers them.
						ByteOperator.byteArrayCopy(R1, 0, readbuffer, 16, 31);
						createTCP(2, tcp_Manipulation.handler, context);
					}
					// Status byte 16 equal to 1 accepts the challenge answer; anything else is
					// reported as createTCP_TimeOut.
					if (readbuffer[4] == 4) {
						if (tcp_Manipulation.timer != null) {
							isTimeOut = true;
							tcp_Manipulation.timer.cancel();
							tcp_Manipulation.timer = null;
						}
						Log.i(TAG + "tcp_Handler", "readbuffer[16]=" + (int) readbuffer[16]);
						if (readbuffer[16] == 1) {
							Log.i(TAG + "tcp_Handler", "regist success to send userInfo");
							createTCP(3, tcp_Manipulation.handler, context);
						} else {
							tcp_Manipulation.handler.sendEmptyMessage(createTCP_TimeOut);
						}
					}
					// The final handshake reply succeeds only when byte 16 equals 48; the caller
					// then gets createTCP_Success.
					if (readbuffer[4] == 93) {
						if (tcp_Manipulation.timer != null) {
							isTimeOut = true;
							tcp_Manipulation.timer.cancel();
							tcp_Manipulation.timer = null;
						}
						Log.i(TAG + "tcp_Handler", "readbuffer[16]=" + (int) readbuffer[16]);
						if (readbuffer[16] == 48) {
							Log.i(TAG + "tcp_Handler", "createTCP_Success =100");
							tcp_Manipulation.handler.sendEmptyMessage(createTCP_Success);
						} else {
							tcp_Manipulation.handler.sendEmptyMessage(createTCP_TimeOut);
						}
					}
					// Byte 6 selects the outcome: zero sends 17 for code 20 and 15 for code 22,
					// and any other value sends 18.
					if (readbuffer[4] == 20) {
						if (tcp_Manipulation.timer != null) {
							isTimeOut = true;
							tcp_Manipulation.timer.cancel();
							tcp_Manipulation.timer = null;
						}
						if (readbuffer[6] == 0) {
							tcp_Manipulation.handler.sendEmptyMessage(17);
						} else {
							tcp_Manipulation.handler.sendEmptyMessage(18);
						}
					}
					if (readbuffer[4] == 22) {
						if (tcp_Manipulation.timer != null) {
							isTimeOut = true;
							tcp_Manipulation.timer.cancel();
							tcp_Manipulation.timer = null;
						}
						if (readbuffer[6] == 0) {
							tcp_Manipulation.handler.sendEmptyMessage(15);
						} else {
							tcp_Manipulation.handler.sendEmptyMessage(18);
						}
					}
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Each instance has its own Tcp_Control, but the connection state that getInstance checks (ip,
	 * isTcpConn, isCreat) is static on Tcp_Control.
	 */
	public Tcp_Control tcp_Control = new Tcp_Control();

	/**
	 * Keeps the existing instance only if the current device IP matches the connected one and the
	 * link is still up; otherwise a fresh instance replaces it, which resets timer, handler and
	 * sensor lists while static fields such as R16, backups and APKey remain.
	 */
	public static Tcp_Manipulation getInstance() {
		if (tcp_Manipulation != null && C.getCurrentIPU(TAG).getIp().equals(Tcp_Control.ip)) {//保持当前IP地址对应的Tcp连接
			if (Tcp_Control.isTcpConn()) {//一直指向最后一次创建的tcp连接
				;
			} else {
				Log.i(TAG + "getInstance()", "getInstance()");
				tcp_Manipulation = new Tcp_Manipulation();
			}
		} else {
			Log.i(TAG + "getInstance()", "getInstance()");
			tcp_Manipulation = new Tcp_Manipulation();
		}
		return tcp_Manipulation;
	}

	/**
	 * Fetches the shared HttpModel and builds a CloudProtocol from the current user's phone,
	 * password and country code for the cloud calls below.
	 */
	public Tcp_Manipulation() {
		Log.d(TAG, "--------------------------------------");

		Log.d(TAG, C.getCurrentUser(TAG).getTels() + "=tels");
		Log.d(TAG, C.getCurrentUser(TAG).getCountryCode() + "=countrycode");
		Log.d(TAG, C.getCurrentIPU(TAG).getIp() + "=ip");
		Log.d(TAG, "--------------------------------------");
		
		httpModel = HttpModel.getHttpModelInstance();
		cp = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
				C.getCurrentUser(TAG).getCountryCode());
		
		creatTcp();
		}

	public void creatTcp() {
	}

	public void creatTcp(String ip) {
	}

	/**
	 * Passes the argument 1 to Tcp_Control.stopTcp; clear() uses the overload without an argument.
	 */
	public void stopTcp() {
		tcp_Control.stopTcp(1);
	}

	/**
	 * Connection steps chosen by tcp_Type: 1 opens the link or sends the hello frame, 3 sends the
	 * challenge answer R, and 92 sends the user name; any exception is caught and only logged.
	 */
	public void identification(final Context context,final Handler handler, final byte tcp_Type){
		try {
		this.tcp_Type = tcp_Type;
		// Stored on the singleton so the timeout tasks below, which read tcp_Manipulation.handler,
		// notify this caller.
		tcp_Manipulation.handler = handler;
		this.context = context;
		// The IP is cached on the first call, so later changes to the current IPU reach this
		// instance only after getInstance makes a new one.
		if (ip.equals("")) {
			ip = C.getCurrentIPU(TAG).getIp();
		}
		
		Log.i(TAG + "identification","C.getCurrentIPU(TAG).getIp()=" + ip);
		switch (tcp_Type) {
		case 1://创建和云端的TCP连接
			
			Log.d(TAG, "init conn");
			if(creatTcpModelType){
				Log.d(TAG,"in identification creatTcpModelType="+creatTcpModelType+" iscreat="+Tcp_Control.isCreat);
				if(!Tcp_Control.isCreat){
					timer = new Timer();
					// Each timeout task marks the TCP link down before sending tcpReceive_TimeOut,
					// so getInstance builds a new instance next time.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							isTimeOut = true;
							Tcp_Control.setTcpConn(false);
							Log.d(TAG , "creatTcpModel timeout");
							if (tcp_Manipulation.handler != null){
								Log.d(TAG , "creatTcpModel timeout1");
								tcp_Manipulation.handler.sendEmptyMessage(tcpReceive_TimeOut);}
						}
					}, TimeOut);
					Log.p(TAG,"in iden creatTcpModel");
					tcp_Control.creatTcpModel(ip, handler);
					
					
				}else{
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							isTimeOut = true;
							Tcp_Control.setTcpConn(false);
							Log.d(TAG , "tcpComm_id timeout");
							if (tcp_Manipulation.handler != null){
								Log.d(TAG , "tcpComm_id timeout 0");
								tcp_Manipulation.handler.sendEmptyMessage(tcpReceive_TimeOut);}
						}
					}, TimeOut*3);
					tcpCommand = new TcpCommand(C.getCurrentIPU(TAG).getIp());
					 tcp_Control.send(ip, handler, tcpCommand.datagramCompose((byte) 1, 0, null),TimeOut);
					
				}	
			}
				break;
			// Cases 3 and 92 cancel a timer left by an earlier step; if none exists, the exception
			// goes to the catch below and nothing is sent.
			case 3:
				Log.d(TAG, "send r1");
				timer.cancel();
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						isTimeOut = true;
						Tcp_Control.setTcpConn(false);
						Log.d(TAG, "tcpComm_sendR1 timeout");
						if (tcp_Manipulation.handler != null){
							Log.d(TAG, "tcpComm_sendR1 timeout1");
							tcp_Manipulation.handler.sendEmptyMessage(tcpReceive_TimeOut);}
					}
				}, TimeOut*3);
				 Log.p(TAG + "identification"," TcpCommIndex.tcpComm_sendR1 R=" + ByteOperator.byteArrayToString(R));
				 tcp_Control.send(ip, handler, tcpCommand.datagramCompose((byte) 3, 16, R),TimeOut);
				break;

			case 92:
				Log.d(TAG, "send user r1");
				timer.cancel();
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						isTimeOut = true;
						Tcp_Control.setTcpConn(false);
						Log.d(TAG, "tcpComm_sendUser timeout");
						if (tcp_Manipulation.handler != null){
							Log.d(TAG, "tcpComm_sendUser timeout11");
							tcp_Manipulation.handler.sendEmptyMessage(tcpReceive_TimeOut);}
					}
				}, TimeOut*3);
				// Payload is a two-byte length followed by the name bytes; a name such as "1_2345"
				// (6 bytes) gives an 8-byte payload.
				final String name=C.getCurrentUser(TAG).getCountryCode()+"_"+C.getCurrentUser(TAG).getTels();
                Log.d(TAG, "send tcp user ="+name);
				byte[] datalen=ByteOperator.intTobyteArray2(name.getBytes().length);
                byte[] dataname=name.getBytes();
				byte[] data=CommonMethod.addByte(datalen,dataname);
				Log.d(TAG, "tcpComm_sendUser=" + ByteOperator.byteArrayToHexString(data));
				tcp_Control.send(ip, tcp_Manipulation.handler, tcpCommand.datagramCompose((byte) 92, data.length, data),TimeOut);
				break;
			}
		} catch (Exception ex) {
			Log.d(TAG, "identification Exception=" + ex.toString());
		}


		
	}

	/**
	 * Same steps as identification, but frames go to cloneip; the ip field is only logged here,
	 * and the hello frame's TcpCommand is still built from the current IPU address.
	 */
	public void clone_identification(final Context context,final Handler handler, final byte tcp_Type,final String cloneip){
		try {
			this.tcp_Type = tcp_Type;
			tcp_Manipulation.handler = handler;
			this.context = context;


			Log.i(TAG + "identification","C.getCurrentIPU(TAG).getIp()=" + ip);
			switch (tcp_Type) {
				case 1://创建和云端的TCP连接

					Log.d(TAG, "init conn");
					if(creatTcpModelType){
						Log.d(TAG,"in identification creatTcpModelType="+creatTcpModelType+" iscreat="+Tcp_Control.isCreat);
						if(!Tcp_Control.isCreat){
							timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									isTimeOut = true;
									Tcp_Control.setTcpConn(false);
									Log.d(TAG , "creatTcpModel timeout");
									if (tcp_Manipulation.handler != null){
										Log.d(TAG , "creatTcpModel timeout1");
										tcp_Manipulation.handler.sendEmptyMessage(tcpReceive_TimeOut);}
								}
							}, TimeOut);
							Log.p(TAG,"in iden creatTcpModel");
							tcp_Control.creatTcpModel(cloneip, handler);


						}else{
							timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									isTimeOut = true;
									Tcp_Control.setTcpConn(false);
									Log.d(TAG , "tcpComm_id timeout 3");
									if (tcp_Manipulation.handler != null){
										Log.d(TAG , "tcpComm_id timeout 4");
										tcp_Manipulation.handler.sendEmptyMessage(tcpReceive_TimeOut);}
								}
							}, TimeOut*3);
							tcpCommand = new TcpCommand(C.getCurrentIPU(TAG).getIp());
							tcp_Control.send(cloneip, handler, tcpCommand.datagramCompose((byte) 1, 0, null),TimeOut);

						}
					}
					break;
				case 3:
					Log.d(TAG, "send r1");
					timer.cancel();
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							isTimeOut = true;
							Tcp_Control.setTcpConn(false);
							Log.d(TAG, "tcpComm_sendR1 timeout");
							if (tcp_Manipulation.handler != null){
								Log.d(TAG, "tcpComm_sendR1 timeout1");
								tcp_Manipulation.handler.sendEmptyMessage(tcpReceive_TimeOut);}
						}
					}, TimeOut*3);
					Log.p(TAG + "identification"," TcpCommIndex.tcpComm_sendR1 R=" + ByteOperator.byteArrayToString(R));
					tcp_Control.send(cloneip, handler, tcpCommand.datagramCompose((byte) 3, 16, R),TimeOut);
					break;

				case 92:
					Log.d(TAG, "send r1");
					timer.cancel();
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							isTimeOut = true;
							Tcp_Control.setTcpConn(false);
							Log.d(TAG, "tcpComm_sendUser timeout");
							if (tcp_Manipulation.handler != null){
								Log.d(TAG, "tcpComm_sendUser timeout11");
								tcp_Manipulation.handler.sendEmptyMessage(tcpReceive_TimeOut);}
						}
					}, TimeOut*3);
					final String name=C.getCurrentUser(TAG).getCountryCode()+"_"+C.getCurrentUser(TAG).getTels();
					Log.d(TAG, "send tcp user ="+name);
					byte[] datalen=ByteOperator.intTobyteArray2(name.getBytes().length);
					byte[] dataname=name.getBytes();
					byte[] data=CommonMethod.addByte(datalen,dataname);
					Log.d(TAG, "tcpComm_sendUser=" + ByteOperator.byteArrayToHexString(data));
					tcp_Control.send(cloneip, tcp_Manipulation.handler, tcpCommand.datagramCompose((byte) 92, data.length, data),TimeOut);
					break;
			}
		} catch (Exception ex) {
			Log.d(TAG, "identification Exception=" + ex.toString());
		}



	}


	/**
	 * Main dispatcher for pairing and backup commands: it stores context, handler and tcp_Type so
	 * idenHandler reads the reply correctly, arms a timer and sends; exceptions are caught and
	 * logged.
	 */
	public void control(Context context, Handler mhandler, byte tcp_Type,boolean isStart){
		this.context = context;
		handler = mhandler;
		this.tcp_Type = tcp_Type;
		// Built lazily because this path can run before any connection method has made a
		// TcpCommand.
		if(tcpCommand==null){
			tcpCommand = new TcpCommand(C.getCurrentIPU(TAG).getIp());
		}
		try{
		switch (tcp_Type) {
		// Key request: when the timer expires after one TimeOut, the caller is told and pairing is
		// ended with the exit command.
		case 30:
			Log.d(TAG, "getAPkey");
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isTimeOut = true;
					Log.d(TAG, "getapkey timeout");
					if (handler != null)
						handler.sendEmptyMessage(tcpReceive_TimeOut);
					stopNetWork(true);
				}
			}, TimeOut);
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 30, 0, null),TimeOut);
			
			break;
		// Backup request: it gets three TimeOuts both in the timer and in the send, more than the
		// key request.
		case 14:
			Log.d(TAG, "getbackupfile");
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isTimeOut = true;
					Log.d(TAG, "getbackupfile timeout");
					if (handler != null)
						handler.sendEmptyMessage(tcpReceive_TimeOut);
					stopNetWork(true);
				}
			}, TimeOut*3);
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 14, 0, null),TimeOut*3);
			
			break;
		// Bind-list request: the reply is matched against map and fills sensorlist_reg, which is
		// emptied first so old confirmations do not remain.
		case 10:
			Log.d(TAG, "deletsensorlist");
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isTimeOut = true;
					Log.d(TAG, "deletsensorlist timeout");
					if (handler != null)
						handler.sendEmptyMessage(tcpReceive_TimeOut);
					stopNetWork(true);
				}
			}, TimeOut*3);
			if(sensorlist_reg!=null)
				sensorlist_reg.clear();
				else{
					sensorlist_reg=new ArrayList<Sensor>();
				}

			if(notCanBeUseSensor==null){
				Log.d(TAG + ":", "notCanBeUseSensor is null");
			}
			Log.i(TAG, "------isStar="+isStart);
			// Usable sensors get the list marked from the cloud reply; otherwise every sensor goes
			// out marked "00". Both arrays come from sensorCanUse; if they are null, the send
			// throws and the outer catch logs it.
			if(isStart){
				Log.i(TAG, "------sensorlist.size()="+sensorlist.size());
				if(sensorlist.size()>0){
					tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose(
							(byte) 10, canBeUseSensor.length, canBeUseSensor), TimeOut*3);
				}else{
                    tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose(
							(byte) 10, notCanBeUseSensor.length, notCanBeUseSensor), TimeOut*3);
				}

			}else{
				tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose(
						(byte) 10, notCanBeUseSensor.length, notCanBeUseSensor), TimeOut*3);
			}
			break;
		// Start of a sensor search: the previous timer is cancelled, found sensors are reset, and
		// the payload {0,1} is sent; the 6x TimeOut timer ends the search.
		case 7:
			Log.d(TAG, "seach sensor isStart="+isStart);
			if(isStart){
			isTimeOut = false;
			if (timer != null) {
				timer.cancel();
			}
			// When time runs out, the search is stopped and the saved handler gets
			// tcpReceive_Success if any sensor was found, else tcpReceive_TimeOut.
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Log.d(TAG, "is time out in seach sensor isstart");
					isTimeOut = true;
					// Captured because the stop call below replaces the handler field with null.
					Handler h = handler;
					Tcp_Manipulation.this.control(tcp_Manipulation.context, null, (byte) 7, false);
					if(h==null){
						Log.d(TAG, "handler is null 1111");
					}else{
						if(sensorlist.size()==0) {
							h.sendEmptyMessage(tcpReceive_TimeOut);
						}else{
							h.sendEmptyMessage(tcpReceive_Success);
							}
						}
				}
			}, TimeOut*6);
			if(sensorlist!=null){
				sensorlist.clear();
			}
			sensorlist = new ArrayList<Sensor>();
			byte[] b = new byte[2];
			b[1] = 0x01;
			// isStart is stored after sending; idenHandler handles the reply later on its looper,
			// so it already sees the new mode.
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 7, 2, b),-1);
				this.isStart = isStart;
			}else{
				isTimeOut = false;
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						isTimeOut = true;
						if(handler==null){
							Log.d(TAG, "handler is null");
						}else{
						handler.sendEmptyMessage(tcpReceive_TimeOut);
						}
					}
				}, TimeOut*2);
				byte[] b1 = new byte[2];
				tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 7, 2, b1),-1);
				this.isStart = isStart;
			}
			break;
		// Exit command with a single-byte payload, 1 or 0, through the byte overload of
		// datagramCompose; stopNetWork sends a two-byte payload instead.
		case 23:
			Log.d(TAG, "exitNet");
			if(isStart){
				byte mybuffer = 1;
				tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 23, mybuffer), TimeOut);
			}else{
				byte mybuffer = 0;
				tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 23, mybuffer), TimeOut);
			}
					break;
		// The profile frame carries a fresh 4096-byte zero buffer; the timer waits one TimeOut
		// while the send is given three.
		case 80://设置profile
			Log.d(TAG, "更改profile");
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isTimeOut = true;

					if(handler==null){
					}else{
						handler.sendEmptyMessage(tcpReceive_TimeOut);
					}
					

				}
			}, TimeOut);
			byte[] data = new byte[4096];
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 80, data.length, data),TimeOut*3);
			break;
		}
		}catch(Exception e){
			Log.e(TAG,"control err="+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Only code 94 sends anything; data must be the prepared siren payload. The reply goes to the
	 * singleton's handler, and a null tcpCommand is caught and logged.
	 */
	public void setSiren(Handler handler, byte[] data, byte tcpComm_set){
		tcp_Type = tcpComm_set;
		this.handler = handler;
		isTimeOut = false;
		try{
			if (tcp_Type == 94) {
				Log.d(TAG, "change tcpComm_setSiren");
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						Log.d(TAG, "----set sound timeout");
						isTimeOut = true;
						if(tcp_Manipulation!=null&&tcp_Manipulation.handler!=null)
							tcp_Manipulation.handler.sendEmptyMessage(tcpReceive_TimeOut);
					}
				}, TimeOut*6);
				// The inner catch stops a null tcpCommand from reaching the outer catch, so the
				// caller gets no immediate timeout and still waits for the timer.
				try{
					tcp_Control.send(C.getCurrentIPU(TAG).getIp(), tcp_Manipulation.handler, tcpCommand.datagramCompose((byte) 94, data.length, data),TimeOut*6);
				}catch(NullPointerException e){
					e.printStackTrace();
					Log.e(TAG, "tcpCommand is null:" + e);
				}
			}
		}catch(Exception e){
			Log.e(TAG, "----set sound Exception=" + e.toString());
			if(tcp_Manipulation!=null&&tcp_Manipulation.handler!=null)
				tcp_Manipulation.handler.sendEmptyMessage(tcpReceive_TimeOut);
			e.printStackTrace();
		}
	}


	/**
	 * Sensor id bytes followed by ByteOperator's encoding of the volume number; a non-numeric
	 * VolmNum throws NumberFormatException.
	 */
	public byte[] protocolSirenData1(String sensorid, String VolmNum) {
		byte[] sid = sensorid.getBytes();
		byte[] volmnum = ByteOperator.intTobyteArray(Integer.parseInt(VolmNum));
		return CommonMethod.addByte(sid, volmnum);
	}

	/**
	 * Concatenates the encoded type, level and time in that order; each string must parse as an
	 * int.
	 */
	public byte[] protocolSirenData2(String volmType, String volmLevel, String volmTime) {
		byte[] volmType_byte = ByteOperator.intTobyteArray(Integer.parseInt(volmType));
		byte[] volmLevel_byte = ByteOperator.intTobyteArray(Integer.parseInt(volmLevel));
		byte[] volmTime_byte = ByteOperator.intTobyteArray(Integer.parseInt(volmTime));
		return CommonMethod.addByte(CommonMethod.addByte(volmType_byte, volmLevel_byte), volmTime_byte);
	}

	/**
	 * Int form of the method above, with the same byte order.
	 */
	public byte[] protocolSirenData2(int volmType, int volmLevel, int volmTime) {
		byte[] volmType_byte = ByteOperator.intTobyteArray(volmType);
		byte[] volmLevel_byte = ByteOperator.intTobyteArray(volmLevel);
		byte[] volmTime_byte = ByteOperator.intTobyteArray(volmTime);
		return CommonMethod.addByte(CommonMethod.addByte(volmType_byte, volmLevel_byte), volmTime_byte);
	}

	/**
	 * Only code 80 sends; the reply goes to the singleton's handler, and tcpCommand must already
	 * exist.
	 */
	public void setProfile(Handler handler, byte[] data,byte tcpComm_profile){
		tcp_Type = tcpComm_profile;
		this.handler = handler;
		isTimeOut = false;
		if (tcp_Type == 80) {
			Log.d(TAG, "change profile");
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isTimeOut = true;
					if(tcp_Manipulation!=null&&tcp_Manipulation.handler!=null)
					tcp_Manipulation.handler.sendEmptyMessage(tcpReceive_TimeOut);
				}
			}, TimeOut);
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), tcp_Manipulation.handler, tcpCommand.datagramCompose((byte) 80, data.length, data),TimeOut*3);
		}
		
	}

	/**
	 * The four fixed ids produce the id-only payload; any other value is ignored and replaced by
	 * the displayed profile's id with its sensors and ISC3 list.
	 */
	public static byte[] sortProfiledata(String profileID){
		Log.d(TAG, "sortProfiledata:"+profileID);
		byte[] bs;
		if (profileID.equals(profileID_Arm))
		{
			bs = Tcp_Manipulation.proMyData(profileID_Arm, true);
		} else if (profileID.equals(profileID_Home))
		{

			bs = Tcp_Manipulation.proMyData(profileID_Home, true);
		} else if (profileID.equals(profileID_DisArm))
		{

			bs = Tcp_Manipulation.proMyData(profileID_DisArm, true);
		} else if (profileID.equals(profileID_panic))
		{

			bs = Tcp_Manipulation.proMyData(profileID_panic, true);
		} else
		{
			// The fallback reads the profile being displayed, not the argument, so callers need
			// that profile set on the current IPU.
			Log.d(TAG, "displayprofile id = "+C.getCurrentIPU(TAG).getDisplayProfile().getProfileID());
			bs = Tcp_Manipulation.proMyData(C.getCurrentIPU(TAG).getDisplayProfile().getProfileID(), false);
		}
		return bs;
	}
	/**
	 * Layout: two-byte length of the id text, then the id text; with flag false it is followed by
	 * a two-byte sensor count, the sensor records, a two-byte ISC3 count and the ISC3 records. For
	 * id "2" with flag true this is 3 bytes.
	 */
	public static byte[] proMyData(String armstatus, boolean flag){
		int pos = 0;
		byte[] d1 = ByteOperator.intTobyteArray2(armstatus.length());
		byte[] d2 = armstatus.getBytes();
		byte[] bs = new byte[d2.length + 2];
 		
		
		
		// The id must parse as an int or this throws; the result is only logged.
		byte[] commonmsg = ByteOperator.intTobyteArray2(Integer.parseInt(armstatus));
		
		Log.p(TAG, "commonmsg="+ByteOperator.byteArrayToHexString(commonmsg));

		byte[] comm2 = CommonMethod.addByte(d1,d2);
 		byte[] d3;
 		byte[] sensor;
 		byte[] d4;
 		byte[] isc3;
		Log.p(TAG, "d2 size=" + d2.length);
		Log.p(TAG, "d2 = =" + ByteOperator.byteArrayToHexString(d2)+",comm2 size="+ByteOperator.byteArrayToHexString(comm2));
		byte[] data;
 		
		if(flag==true){
			data = new byte[comm2.length];
			ByteOperator.byteArrayCopy(data,  comm2);
			Log.p(TAG, ",data="+ByteOperator.byteArrayToHexString(data));
		}
		else{
			data = new byte[comm2.length];
			ByteOperator.byteArrayCopy(data,  comm2);
			Log.p(TAG, ",data="+ByteOperator.byteArrayToHexString(data));
			 // Counts are always written, but the record blocks are appended only when their
			 // queues are non-empty, so an empty list adds only its two count bytes.
			 d3 = ByteOperator.intTobyteArray2(C.getCurrentIPU(TAG).getDisplayProfile().getProfileSensors().size());
			 sensor = C.getCurrentIPU(TAG).getDisplayProfile().getProfileSensors().size() > 0 ? proSensor(C.getCurrentIPU(TAG).getDisplayProfile().getProfileSensors()) : null;
			 d4 = ByteOperator.intTobyteArray2(C.getCurrentIPU(TAG).getDisplayProfile().getProfileISC3().size());
			 isc3 = proIsc3(C.getCurrentIPU(TAG).getDisplayProfile().getProfileISC3());
			 
			Log.p(TAG,"sensor size = "+ByteOperator.byteArrayToHexString(d3));

			data = CommonMethod.addByte(data, d3);
			Log.p(TAG, "pos3=" + pos + ",data=" + ByteOperator.byteArrayToHexString(data));

			if (C.getCurrentIPU(TAG).getDisplayProfile().getProfileSensors().size() > 0) {
				Log.p(TAG,"sensor = "+ByteOperator.byteArrayToHexString(sensor));

				data = CommonMethod.addByte(data, sensor);
			}
			 data = CommonMethod.addByte(data, d4);
			Log.p(TAG, "pos4=" + pos + ",data=" + ByteOperator.byteArrayToHexString(data));

			if (C.getCurrentIPU(TAG).getDisplayProfile().getProfileISC3().size() > 0) {
				
				Log.p(TAG,"isc3 = "+ByteOperator.byteArrayToHexString(isc3));

				data = CommonMethod.addByte(data, isc3);
			}
			Log.d(TAG, "in proMyData=" + ByteOperator.byteArrayToHexString(data));
		}

		return data;
	}
	/**
	 * Per sensor, writes the id bytes, "000" plus the type as text and "0" plus the status as
	 * text: type 3 and status 1 give "0003" and "01". Type 12 gives five bytes, "00012". Callers
	 * pass a non-empty queue; with none, data stays null.
	 */
	public static byte[] proSensor(Queue<Sensor> qsensor){
		byte[] data = null;
		int pos = 0;
		Log.d("int proSensor",qsensor.size()+"");
		for (Sensor tempsensor : qsensor) {
			Log.p(TAG,	"proSensor= "+tempsensor.getSensorID());
			Log.p(TAG,	"proSensor stp= "+tempsensor.getSensorType());
			Log.p(TAG,	"proSensor status= "+tempsensor.getSensorStatus());
			byte[] sid = tempsensor.getSensorID().getBytes();

			byte[] stp = ("000" + tempsensor.getSensorType()).getBytes();
			byte[] status=("0" + tempsensor.getSensorStatus()).getBytes();

			Log.d(TAG, "sid="+ByteOperator.byteArrayToHexString(sid)+" sid size="+sid.length);
			// The first record starts in an 8-byte buffer, so the first id takes exactly eight
			// bytes; later ids are appended at their own length.
			if (data == null) {

				data = new byte[8];
				ByteOperator.byteArrayCopy(data, pos, sid, 0, sid.length - 1);
			} else {

				data = CommonMethod.addByte(data, sid);
			}
			Log.p(TAG, "stp="+ ByteOperator.byteArrayToHexString(stp)+ " stp size="+stp.length+",data="+ByteOperator.byteArrayToHexString(data));

			data = CommonMethod.addByte(data, stp);
			Log.p(TAG, "status="+ ByteOperator.byteArrayToHexString(status)+ " status size="+status.length+",data="+ByteOperator.byteArrayToHexString(data));

			data = CommonMethod.addByte(data, status);
		}
		Log.d("int proSensor 11",ByteOperator.byteArrayToHexString(data)+",data size="+data.length);
		return data;
	}
	/**
	 * Per ISC3, writes its id bytes, then two ASCII digits that invert the sound and move flags in
	 * that order: sound "0" and move "1" give "10". Values other than "0" or "1" give "00". An
	 * empty queue returns null.
	 */
	public static byte[] proIsc3(Queue<ISC3> qsensor){
		byte[] data = null;
		int pos = 0;
		for (ISC3 tempsensor : qsensor) {
			byte[] sid = tempsensor.getiSC3ID().getBytes();
			if (data == null) {
				data = new byte[sid.length];
				ByteOperator.byteArrayCopy(data, pos, sid, 0, sid.length - 1);
			} else {
				data = CommonMethod.addByte(data, sid);
			}
			pos = pos + sid.length - 1;
			Log.d(TAG,"isc3 id="+tempsensor.getiSC3ID()+"soundalarm = "+tempsensor.getSoundAlarm()+", movealarm="+tempsensor.getMoveAlarm());
			// Both flags "0" produce "11"; both "1" produce "00".
			if (tempsensor.getSoundAlarm().trim().equals("0")&&tempsensor.getMoveAlarm().trim().equals("0")) {
				byte[] status = "11".getBytes();
				Log.d(TAG,"pppp11");
				data = CommonMethod.addByte(data, status);
				
			}
			else if (tempsensor.getSoundAlarm().trim().equals("1")&&tempsensor.getMoveAlarm().trim().equals("1")) {
				byte[] status = "00".getBytes();
				Log.d(TAG,"pppp00");
				data = CommonMethod.addByte(data, status);
				
			}else if (tempsensor.getSoundAlarm().trim().equals("0")&&tempsensor.getMoveAlarm().trim().equals("1")) {
				byte[] status = "10".getBytes();
				Log.d(TAG,"pppp10");
				data = CommonMethod.addByte(data, status);
				
			}else if (tempsensor.getSoundAlarm().trim().equals("1")&&tempsensor.getMoveAlarm().trim().equals("0")) {
				byte[] status = "01".getBytes();
				Log.d(TAG,"pppp01");
				data = CommonMethod.addByte(data, status);
				
			}else {
				Log.d(TAG,"ppppdefult");
				byte[] status = "00".getBytes();
				data = CommonMethod.addByte(data, status);
				
			}
		}
		Log.p(TAG, "isc3="+ByteOperator.byteArrayToHexString(data));
		return data;
	}





	/**
	 * Sends code 25 with no payload; the timer only marks isTimeOut and tells nobody, and
	 * tcpCommand must already exist.
	 */
	public void remoteIPU(Handler handler){
		Log.d(TAG, "重启ipu");
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				tcp_Manipulation.isTimeOut = true;
			}
		}, TimeOut);
		// The given handler receives any reply, but the handler field and tcp_Type stay as the
		// last request left them.
		tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 25, 0, null), TimeOut);
	}


	/**
	 * Sends the exit command with no reply handler, so no result reaches a caller; true sends
	 * {0,1} with TimeOut, and false sends {0,0} with -1 as the wait passed to Tcp_Control.
	 */
	public void stopNetWork(boolean isStart) {
		Log.d(TAG,"停止组网，但是不返回成功失败");
		if(isStart){
			byte[] mybuffer=new byte[2];
			mybuffer[1]=0x01;
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), null,
					tcpCommand.datagramCompose((byte) 23, mybuffer.length, mybuffer), TimeOut);
		}else{
			byte[] mybuffer=new byte[2];

			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), null,
					tcpCommand.datagramCompose((byte) 23, mybuffer.length, mybuffer), -1);
		}

	}
	/**
	 * Only code 82 sends; it uses the current handler field and arms no timer.
	 */
	public void idLightSetting(byte tcp_Type, byte[] data){
		this.tcp_Type = tcp_Type;
		switch(tcp_Type){
			case 82:
				
				tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler,
						tcpCommand.datagramCompose((byte) 82, data.length, data), TimeOut);
				
			break;
		}
	}
	
	/**
	 * Payload is the id bytes followed by four bytes whose last is 1 for on and 2 for off: an
	 * 8-byte id gives 12 bytes.
	 */
	public void switchstatus(Context context, Handler handler,byte tcp_Type,String sensormac,boolean switchstatus){
		this.tcp_Type = tcp_Type;
		this.context = context;
		this.handler = handler;
		byte[] data=sensormac.getBytes();
		if(switchstatus){
			byte[] bs=new byte[4];
			bs[3]=1;
			data=addByte(data,bs);
		}else{
			byte[] bs=new byte[4];
			bs[3]=2;
			data=addByte(data,bs);
		}
		// Codes other than 84 and 86 build the payload but send nothing.
		switch(tcp_Type){
		case 84:
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler,
					tcpCommand.datagramCompose((byte) 84, data.length, data), TimeOut);
			break;
		case 86:
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler,
					tcpCommand.datagramCompose((byte) 86, data.length, data), TimeOut);
			
			break;
		}
	}
	public byte[] profile_data(Profile pf){
		byte[] data = new byte[4096];
		
		
		
		return data;
		
	}

	/**
	 * Reads reply 0x0b as 10-byte records after the 16-byte header: an 8-byte sensor id and two
	 * status bytes. Records are read until one has an all-zero id; confirmed ids are copied from
	 * map into sensorlist_reg.
	 */
	public void tcp_sensorList(byte[] readbuffer,boolean isBackstage,Handler mhandler){
		// The record count comes from the frame size: a 46-byte frame gives (46 - 16) / 10 = 3
		// records at payload offsets 0, 10 and 20.
		int times = (readbuffer.length - 16) / 10;
			byte[] mybuffer = new byte[1024];
			if (readbuffer[4] == 0x0b) {//delet sensitor
				ByteOperator.byteArrayCopy(mybuffer, 0, readbuffer, 16, (readbuffer.length-1));
				for(int x=0;x<readbuffer.length;x++) {
					Log.i(TAG, "msg1[x]====" + (int) readbuffer[x]);
				}
				Log.i(TAG, "times----=" + times);
				// The scan stops at the first record whose eight id bytes are all zero.
				for (int i = 0; i < times; i++) {

						byte[] msg = new byte[8];
						ByteOperator.byteArrayCopy(msg, 0, mybuffer, (i * 10), (i * 10) + 7);
						boolean stop = false;
						for (int j = 0; j < msg.length; j++) {
							Log.i(TAG, "msg[j]" + j + "==" + (int) msg[j]);
							if (msg[j] != 0) {
								stop = true;
							}
						}
						Log.i(TAG, "stop------=" + stop);
						if (!stop) {
							break;
						} else {
							byte[] msg1 = new byte[2];
							ByteOperator.byteArrayCopy(msg1, 0, mybuffer, (i * 10 + 7), (i * 10) + 9);
							Log.i(TAG, "msg11=" + ByteOperator.byteArrayToHexString(readbuffer));
							// The second status byte must be 0x00 or 0x30 for the sensor to count
							// as confirmed.
							if (msg1[1] == 0x00 || msg1[1] == 0x30) {


								String id = new String(msg);
								Log.e(TAG+":deleSensor", "成功的传感器" + id + " , " + String.valueOf(map.get(id)));

								Sensor sn = new Sensor();
								sn.setMac(id);

								if(map!=null&&map.get(id)!=null){
									sensorlist_reg.add(map.get(id));}//添加map里的东西
								if(sensorlist_reg!=null&&sensorlist_reg.size()>i){
									Log.e("成功的传感器索引",sensorlist_reg.get(i).getMac()+"=="+String.valueOf(i));
								}

							}
						}

				}
				// From idenHandler this is true, so the run ends with the exit command; false goes
				// on to the backup request with the caller's handler.
				if(isBackstage){
					stopNetWork(false);
				}else{
					control(context,mhandler,(byte) 14,true);
				}

			} else if (readbuffer[4] == 0x0c) {
				// A 0x0c reply ends pairing with the exit command and is logged.
				stopNetWork(false);
				Log.e(TAG+":deleSensor", " :recived message operation code error");
			}

	}
	/**
	 * True only for a non-null array of at least three bytes that starts with the fixed header
	 * bytes.
	 */
	public static boolean head_Check(byte[] data) {
		if ((data != null) && data.length >= 3 && data[0] == 0x49
				&& data[1] == 0x53 && data[2] == 0x41)
			return true;
		else return false;
	}
	/**
	 * A single read can hold several code 9 replies back to back; this splits them into 28-byte
	 * frames and adds one Sensor per frame.
	 */
	public void sortSensorList(byte[] readbuffer) {

		// Buffers shorter than one frame are ignored.
		if(readbuffer.length<28)
			return;
		if(readbuffer.length%28!=0){


			ByteOperator.byteArrayCopy(readbuffer,0,readbuffer,0,readbuffer.length/28*28-1);
		}
		// Integer division drops a trailing partial frame: 60 bytes give 2 frames.
		int times = (readbuffer.length) / 28;

		Log.e(TAG+":identification_runnable", "times==== :" + times);
		for (int i = 0; i < times; i++) {
				byte[] temporarybuffer = new byte[28];
				ByteOperator.byteArrayCopy(temporarybuffer, 0, readbuffer, (i * 28), (i * 28) +27);

			Log.e(TAG+":seachsensorlist", "== :"+ByteOperator.byteArrayToHexString(temporarybuffer));
				// Parsing stops at the first frame that is not code 9; sensors already added from
				// earlier frames are kept.
				if(temporarybuffer[4]==0x09){
				Sensor sn = new Sensor();
				byte[] temporarydata = new byte[8];

				byte[] temporarydata1 = new byte[4];
					ByteOperator.byteArrayCopy(temporarydata, 0, temporarybuffer, 16, 23);
					ByteOperator.byteArrayCopy(temporarydata1, 0, temporarybuffer, 24, 27);
				sn.setMac(new String(temporarydata));
					String s=ByteOperator.byteArrayToHexString(temporarydata1);

					// The id is taken from bytes 16–23; the sensor type is the low four bits of
					// byte 27, so 0x23 gives type 3.
					sn.setSensorType(temporarybuffer[27]& 0x0f);
					sensorlist.add(sn);
				Log.e(TAG+":identification_runnable", sn.getMac() + "=" + sn.getSensorType() + "=" + s.substring(s.length()-1,s.length()));
				}else{
					Log.d(TAG+"identification_runnable", "back info is not 0x09");
					return;
				}

						}

	}

	/**
	 * Sends the found sensors' ids to the cloud, rebuilds sensorlist from the cloud's usable ids,
	 * builds both bind-list payloads, and tells the caller the outcome; with no sensors found,
	 * only a log line results.
	 */
	public void sensorCanUse(final Handler handler){
		httpModel = HttpModel.getHttpModelInstance();
		// Cloud replies come back as what 101 (body text) or 102; the body is parsed by
		// CloudMsgRetrun and grouped with C.getErrorStyle.
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){
			@Override
			public void returnMsg(Message msg){
				if(msg.what==101){
					String returnStr=(String)msg.obj;
						CloudMsgRetrun cmsg = new CloudMsgRetrun();
						float msgResult = cmsg.getActiveSensorList(returnStr);
						// Style 1 is a usable answer; styles 2 and 3 send 13 and the unbind list;
						// style 4 forwards the code as arg2 of message 702.
						switch(C.getErrorStyle(msgResult)){
						case 1:
							sensorlist.clear();
							sensorlist = new ArrayList<Sensor>();
							canBeUseSensor=null;
							notCanBeUseSensor=null;
							Log.e(TAG+":getCanuseSensor", "https://api.cloudservice.example:8443/api/CheckSensorsCanBeBinded.htm :"+"可用传感器列表="+cmsg.activeSensorList.size());
							Set<String> key = cmsg.activeSensorList.keySet();
							for(Iterator<String> it = key.iterator();it.hasNext();){
								String s = it.next();
								// Each entry is the id bytes plus "01" or "00"; the second array
								// always uses "00". With two sensors, one usable, canBeUseSensor
								// is idA+"01"+idB+"00".
								byte[] data1 = addByte(s.getBytes(),cmsg.activeSensorList.get(s).equals("1")?"01".getBytes():"00".getBytes());
								byte[] data2 = addByte(s.getBytes(), "00".getBytes());

								if(canBeUseSensor==null)
									canBeUseSensor=data1;
								else
									canBeUseSensor=addByte(canBeUseSensor,data1);
								if(notCanBeUseSensor==null)
									notCanBeUseSensor=data2;
								else
									notCanBeUseSensor=addByte(notCanBeUseSensor, data2);

								Log.e(TAG+":getCanuseSensor", "https://api.cloudservice.example:8443/api/CheckSensorsCanBeBinded.htm :"+"组合成功的数组="+ByteOperator.byteArrayToHexString(data1)+"-----"+ByteOperator.byteArrayToHexString(canBeUseSensor));

								String value = cmsg.activeSensorList.get(s);
								// Ids marked "1" are looked up in map, so the cloud must return
								// only ids that were sent; the rest are removed from map.
								if(value.equals("1")){
									sensorlist.add(map.get(s));
										Log.e(TAG+":getCanuseSensor", "https://api.cloudservice.example:8443/api/CheckSensorsCanBeBinded.htm :"+"可用传感器索引=="+s+"="+map.get(s).getMac());
								}
								else {
									map.remove(s);
									Log.e(TAG+":getCanuseSensor", "https://api.cloudservice.example:8443/api/CheckSensorsCanBeBinded.htm :"+"不可用传感器索引=="+s);
								}
								Log.e(TAG+":getCanuseSensor", "https://api.cloudservice.example:8443/api/CheckSensorsCanBeBinded.htm :"+"传感器列表长度:"+sensorlist.size()+"----");
							}
							Log.e(TAG+":getCanuseSensor", "https://api.cloudservice.example:8443/api/CheckSensorsCanBeBinded.htm :"+"组合成功的数组222="+ByteOperator.byteArrayToHexString(canBeUseSensor));
							Log.e(TAG+":getCanuseSensor", "https://api.cloudservice.example:8443/api/CheckSensorsCanBeBinded.htm :"+"组合不可用成功的数组222="+ByteOperator.byteArrayToHexString(notCanBeUseSensor));
							Log.d(TAG, "sensor map size = "+map.size());
							// 6 means at least one sensor can be bound; with none, the caller gets
							// 25 and the device gets the all-"00" list through idenHandler.
							if(sensorlist.size()>0){
								handler.sendEmptyMessage(6);
							}else{
								//如可用传感器为0，则中断并删除传感器组网
								handler.sendEmptyMessage(25);

								control(context,idenHandler,(byte) 10,false);
							}

							
							break;
						// On a cloud error the device still receives the all-"00" bind list so its
						// pairing state ends.
						case 2:
						case 3:
							handler.sendEmptyMessage(13);
							control(context,idenHandler,(byte) 10,false);

						
							break;
						case 4:
							Message message = new Message();
							message.what = 702;
							message.arg2 = (int) msgResult;
							handler.sendMessage(message);
							break;
						}
				} else if(msg.what==102){
					// Failure 102 tells the caller 13 and sends the exit command through
					// idenHandler.
					handler.sendEmptyMessage(13);
					control(context,idenHandler,(byte) 23,true);

				}
			}
		};
		// Neither case sends anything to the handler.
		if(sensorlist==null){
			Log.e(TAG+":getCanuseSensor", "no sensorlist 2");
		}else if(sensorlist.size()==0){
			Log.e(TAG+":getCanuseSensor", "no sensorlist 1");
		}else {


			// Builds map and a JSON array of {"sensorid": id} objects in sensorlist order; map
			// keeps copies holding only the id and type.
			JSONObject js = new JSONObject();
			JSONArray ar = new JSONArray();
			for (int i = 0; i < sensorlist.size(); i++) {
				js = new JSONObject();
				Log.e(TAG+":getCanuseSensor", "list=" + sensorlist.get(i).getMac());
				Sensor sn = new Sensor();
				sn.setMac(sensorlist.get(i).getMac());
				sn.setSensorType(sensorlist.get(i).getSensorType());
				map.put(sensorlist.get(i).getMac(), sn);
				try {
					js.put("sensorid", sensorlist.get(i).getMac());
					Log.e(TAG+":getCanuseSensor", "list=" + js.toString());
					ar.put(js);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
					C.getCurrentUser(TAG).getCountryCode());
			// A false return means the request was not issued; the caller then gets 13 and the
			// device gets the exit command.
			boolean httpisSuccess = httpModel.httpPostRequest(63, "https://api.cloudservice.example:8443/api/CheckSensorsCanBeBinded.htm",
					cp.getActiveSensorList(C.getCurrentIPU(TAG).getIpuID(), ar.toString()),
					httpCallBack);
			if (httpisSuccess == false) {
				handler.sendEmptyMessage(13);
				control(context,idenHandler,(byte) 23,true);
			}
		}
	}	
	
	/**
	 * Registers sensorlist_reg with the cloud together with the device id, the decoded AP key and
	 * the Base64 backup; success stores the cloud's sensor list and sends 16.
	 */
	public void reg_Sensor(final Handler handler){
		JSONObject js = new JSONObject();
		JSONArray ar = new JSONArray();
		Log.e(TAG+":reg_sensor", "sensor列表 :" + sensorlist_reg.size());

		// 101 with style 1 and a sensor list sends 16; styles 2 and 3 or what 102 send 19 and the
		// exit command; style 4 sends 702 with the code as arg2 before the exit command.
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun cmsg = new CloudMsgRetrun();
					float msgResult = cmsg.iPUSensorReg((String) msg.obj);
					int resultIndex = C.getErrorStyle(msgResult);
					switch (resultIndex) {
					case 1:
						// 添加成功
						if(cmsg.ipuSensorReg_sensorlist!=null){
							finalAddSensorListFromCloud = CommonMethod.queueToArrySensor(cmsg.ipuSensorReg_sensorlist);
							for(Sensor ss : finalAddSensorListFromCloud){
								Log.e(TAG,"cmsg.ipuSensorReg_sensorlist!!---------"+ ss.getMac());
							}
							Log.d(TAG, "regsensor success send message");
							handler.sendEmptyMessage(16);

						}

						break;
					case 2:
					case 3:
						handler.sendEmptyMessage(19);
						stopNetWork(true);
						
						break;
					case 4:
						Message message = new Message();
						message.what = 702;
						message.arg2 = (int) msgResult;
						 handler.sendMessage(message);
						stopNetWork(true);
						break;

					}
				}
				if (msg.what == 102) {
					handler.sendEmptyMessage(19);
					stopNetWork(true);
				}
			}
		};
		// Entries without an id are skipped; a null entry throws on getMac, which sends 19, and
		// the post still goes out with the entries queued so far.
		Queue<Sensor> sensorQ = new LinkedBlockingQueue<Sensor>();
		try {
			if (sensorlist_reg != null) {
				Log.e(TAG+":reg_sensor", "sensorlist_reg size :" + sensorlist_reg.size());
				for (int i = 0; i < sensorlist_reg.size(); i++) {
					if (sensorlist_reg.get(i) == null) {
						Log.d(TAG, "reg_sensor sensor = null");
					}
					if (sensorlist_reg.get(i).getMac() == null) {
						Log.d(TAG, "reg_sensor sensor mac= null");
					} else {
						Log.d(TAG, "reg_sensor sensorlist(" + i + ")=" + sensorlist_reg.get(i).getMac());
						sensorQ.add(sensorlist_reg.get(i));
					}
				}
			} else {
				Log.e(TAG, "sensorlist_reg is null");
			}
		} catch (Exception e) {
			Log.e(TAG, "reg_Sensor exception=" + e.toString());
			handler.sendEmptyMessage(19);
		}
		// getAPKey and getBackups read the static values from replies 31 and 15, so this should
		// follow a completed backup-and-key sequence.
		boolean httpisSuccess = httpModel.httpPostRequest(142, "https://api.cloudservice.example:8443/api/IPUSensorReg.htm",
				cp.iPUSensorReg(TAG, C.getCurrentIPU(TAG).getIpuID(), getAPKey(), getBackups(), sensorQ), httpCallBack);
		if (httpisSuccess == false) {
			handler.sendEmptyMessage(19);
			stopNetWork(true);
		}
	}
	
	/**
	 * Passes the cloud callback's Message to the given handler unchanged; 102 is sent directly if
	 * the request cannot be issued.
	 */
	public void getR_16(String ipuid, final Handler getR16handler){
		HttpModelCallBack getR16CallBack = new HttpModelCallBack(){
			@Override
			public void returnMsg(Message msg){
				     getR16handler.sendMessage(msg);
			}
		};
		if(cp==null)
			Log.d(TAG, "cp is null");
		boolean httpSuccess = httpModel.httpPostRequest(35, 
				"https://api.cloudservice.example:8443/api/GetIpuEnr.htm", cp.getR16(ipuid),  getR16CallBack);
		if (httpSuccess == false) {
			getR16handler.sendEmptyMessage(102);
		}
	}

	public void getIpuUserList(){
		
	}
	
	/**
	 * Concatenates two arrays, treating a null side as empty: {1,2} and {3} give {1,2,3}. Passing
	 * null for both throws.
	 */
	public static byte[] addByte(byte[] myData, byte[] data) {

		
		byte[]aData;
		// A null first array returns a copy of the second.
		if (myData == null) {
			 aData = new byte[data.length];
			for (int i = 0; i < aData.length; i++) {
				if (i < data.length) {
					aData[i] = data[i];
				}
			}
			return aData;
		} else if (data == null) {
			aData = new byte[myData.length];
			for (int i = 0; i < aData.length; i++) {
				if (i < myData.length) {
					aData[i] = myData[i];
				}
			}
		} else {
			aData = new byte[myData.length + data.length];

			for (int i = 0; i < aData.length; i++) {
				if (i < myData.length) {
					aData[i] = myData[i];
				} else {
					aData[i] = data[i - myData.length];
				}
			}
		}
		return aData;
	}
	public static String getBackups() {
		return backups;
	}

	public static void setBackups(String backup) {
		Tcp_Manipulation.backups = backup;
	}

	/**
	 * Decodes the stored Base64 text unless it is empty or exactly 16 characters long; a
	 * 16-character value is returned as it is.
	 */
	public static String getAPKey() {
		String apkey = APKey;
		Log.d("C.getApKey", "apkey ++++ length="+apkey.length());
		if((APKey.length()!=16)&&(!APKey.equals(""))){
			apkey = new String(Base64.decode(APKey, Base64.DEFAULT));
		}
		Log.i("C.getApkey", "Apkey length="+apkey.length());
		return apkey;
		
	}

	public static void setAPKey(String aPKey) {
		APKey = aPKey;
	}

	/**
	 * Sends test-mode code 90 for one sensor and returns whether the frame was sent; the result
	 * comes back as TESTMODELRECEIVEDATA with arg1 as the control digit and obj as a Boolean, or
	 * as TESTMODELTIMEOUT.
	 */
	public boolean testModel(String ipuip, final Handler handler, String sensorId, final String testModelControl){
		boolean isSendSuccess = false;
		// Any empty argument returns false before a handler or timer is created.
		if(!C.isStrNotNull(ipuip) || !C.isStrNotNull(sensorId) || !C.isStrNotNull(testModelControl)) return isSendSuccess;
		
		// A per-call handler receives Tcp_Control's message 109 and acts on reply 0x5b only.
		Handler testHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.what == 109){
					byte[] receive_data = (byte[])msg.obj;
					Log.d(TAG + "testModel" ,"testHandler receive data:"+ ByteOperator.byteArrayToHexString(receive_data));
					if(head_Check(receive_data)){
						
						if(receive_data[4] == 0x5b){
							// Cancels whichever timer is current, which may belong to a later
							// request.
							timer.cancel();
							byte[] result = new byte[2];
							ByteOperator.byteArrayCopy(result, 0, receive_data, 16, 17);
							Message message = handler.obtainMessage();
							message.what = TESTMODELRECEIVEDATA;
							message.arg1 = Integer.parseInt(testModelControl);
							// Success means both status bytes at offsets 16–17 are zero.
							boolean testResult = ByteOperator.byteArrayCompare(success, 0, result, 0, 1);
							message.obj = testResult;
							handler.sendMessage(message);
						}
						
					} else{
						Log.d(TAG+":tcpReceive_Success", "head is error");
					}
				}
				
				super.handleMessage(msg);
			};
		};
		
		// The timer is armed before the parameters are checked, so an invalid id still gives the
		// caller TESTMODELTIMEOUT after one TimeOut.
		if(timer != null) timer.cancel();
		 timer = new Timer();
		 timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				handler.sendEmptyMessage(TESTMODELTIMEOUT);
			}
		}, TimeOut);
		 
		 // Only a 10-byte payload is sent, and tcpCommand must already exist.
		 byte[] text = getTestModelParam(sensorId, testModelControl); 
		 if(text != null && text.length == 10) {
			 tcp_Control.send(ipuip, testHandler, tcpCommand.datagramCompose((byte) 90, 10, text), TimeOut);
			 isSendSuccess = true;
		 }
		return isSendSuccess;
	}
	
	/**
	 * Payload is the 8-character id's bytes, then "01" or "02" for control digit 1 or 2; any other
	 * single digit leaves two zero bytes. An id that is not 8 characters, or a control that is not
	 * one character, returns null.
	 */
	public static byte[] getTestModelParam(String sensorId, String testModelControl){
		byte[] text = null;
		if(!C.isStrNotNull(sensorId) || !C.isStrNotNull(testModelControl)) return text;
		if(sensorId.length() != 8 || testModelControl.length() != 1) return text;
		
		 text = new byte[10];
		 byte[] testModelConByte = new byte[2];
		 byte[] sensorIdByte = sensorId.getBytes();
		 if(testModelControl.equals("1")){
			 testModelConByte = "01".getBytes();
		 } else if(testModelControl.equals("2")){
			 testModelConByte = "02".getBytes();
		 }
		
		ByteOperator.byteArrayCopy(text, 0, sensorIdByte, 0, 7);
		ByteOperator.byteArrayCopy(text, 8, testModelConByte, 0, 1);
		
		return text;
	}
	
	/**
	 * Sends LED command 82 with a 12-byte payload; reply 0x53 gives SETLEDCOLORSUCCESS with a
	 * Boolean obj, and a lapse of one TimeOut gives SETLEDCOLORTIMEOUT.
	 */
	public boolean setLedColor(String ipuip, final Handler handler, String sensorId, final String ledColor){
		Log.d(TAG + "setLedColor" ,"==start==");
		boolean isSendSuccess = false;
		if(C.isStrNotNull(ipuip) && C.isStrNotNull(sensorId) && C.isStrNotNull(ledColor)) {
		
		
		// A per-call handler like the one in testModel, matching reply 0x53 and the same two zero
		// status bytes.
		Handler ledHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.what == 109){
					
					Log.d(TAG + "setLedColor" ,"ledHandler receive data");
					
					byte[] receive_data = (byte[])msg.obj;
					if(head_Check(receive_data)){
						
						if(receive_data[4] == 0x53){
							Log.d(TAG + "setLedColor" ,"receive_data: "+ByteOperator.byteArrayToHexString(receive_data));
							timer.cancel();
							byte[] result = new byte[2];
							ByteOperator.byteArrayCopy(result, 0, receive_data, 16, 17);
							Message message = handler.obtainMessage();
							message.what = SETLEDCOLORSUCCESS;
							boolean setResult = ByteOperator.byteArrayCompare(success, 0, result, 0, 1);	
							Log.d(TAG + "setLedColor" ,"setResult="+setResult);
							message.obj = setResult;
							handler.sendMessage(message);
						}
						
					} else{
						Log.d(TAG+":setLedColor", "head is error");
					}
				}
				
				super.handleMessage(msg);
			};
		};
		
		// Unlike testModel, the timer is armed only after the string arguments are non-empty.
		if(timer != null) timer.cancel();
		 timer = new Timer();
		 timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				handler.sendEmptyMessage(SETLEDCOLORTIMEOUT);
			}
		}, TimeOut);
		 
		 // Only a 12-byte payload is sent; an id or color of the wrong length returns false
		 // without sending.
		 byte[] text = getChangedLedParam(sensorId, ledColor); 
		 if(text != null && text.length == 12) {
			 tcp_Control.send(ipuip, ledHandler, tcpCommand.datagramCompose((byte) 82, 12, text), TimeOut);
			 isSendSuccess = true;
		 }
		}
		
		Log.d(TAG + "setLedColor" ,"==end==");
		return isSendSuccess;
	}
	
	/**
	 * Payload is the first eight id bytes followed by ASCII "0001", "0002" or "0003" for colors 1
	 * to 3; another single digit leaves four zero bytes.
	 */
	public static byte[] getChangedLedParam(String sensorId, String ledColor) {
		byte[] text = null;
		if(!C.isStrNotNull(sensorId) || !C.isStrNotNull(ledColor)) return text;
		if(sensorId.length() != 8 || ledColor.length() != 1) return text;
		Log.d(TAG + "getChangedLedParam" ,"sensorId="+sensorId+", ledColor="+ledColor);
		text = new byte[12];
		byte[] ledByte = new byte[4];
		byte[] sensorIdByte = sensorId.getBytes();
		// Color here is four ASCII digits, not the binary color_* arrays declared above.
		if(ledColor.equals("1")){
			ledByte = "0001".getBytes();
		} else if(ledColor.equals("2")){
			ledByte = "0002".getBytes();
		} else if(ledColor.equals("3")){
			ledByte = "0003".getBytes();
		}
		Log.d(TAG + "getChangedLedParam" ,"sensorIdByte.length="+sensorIdByte.length);
		if(sensorIdByte.length >= 8){
			ByteOperator.byteArrayCopy(text, 0, sensorIdByte, 0, 7);
		} else {
			ByteOperator.byteArrayCopy(text, 0, sensorIdByte, 0, sensorIdByte.length-1);
		}
		

		ByteOperator.byteArrayCopy(text, 8, ledByte, 0, 3);
		return text;
	}
	
	/**
	 * A fixed leading 1, then the key and value bytes.
	 */
	public byte[] sortdata3(final byte key ,final byte value){
		return new byte[] {1,key,value};
	}
	/**
	 * A leading 1 and the key, with value copied from offset 2; a two-byte value fills the 4-byte
	 * result.
	 */
	public byte[] sortdata2(final byte key ,final byte[] value){
		byte[] data = new byte[4];
		data[0] = 1;
		data[1] = key;
		
		for(int i = 0; i <value.length;i++ )
			Log.d(TAG, "sortdata2="+(int)value[i]);
		ByteOperator.byteArrayCopy(data, 2, value, 0, value.length - 1);
		
		return data;
	}
	public byte[]  sortdata1(final HashMap<Byte,byte[]> list){
		byte[] data = new byte[3*list.size()];
	
		
		data[0] = (byte) list.size();
		Iterator<Map.Entry<Byte,byte[]>> iter = list.entrySet().iterator();
		int index = 0;
		while (iter.hasNext()) {
			 Map.Entry<Byte,byte[]> en = iter.next();
			data[index] = en.getKey();
			index++;
			
			for(int i =0; i < en.getValue().length;i++)
				Log.d(TAG, "sortdata1="+(int)en.getValue()[i]);
			ByteOperator.byteArrayCopy(data, 0, en.getValue(), 0, en.getValue().length - 1);
			index+= 2;
		}
		return data;
	}
	// 0x13 是声音的，0x15是时间的
	public void act5_14_alarm(final Context context,final  Handler handler,final byte type,final byte[] data){
		// Sound (19) or time (21) alarm settings: replies go to tcp_Handler, which maps reply
		// codes 20 and 22 to caller messages, and a lapse of four TimeOuts sends 7.
		try{
			tcp_Manipulation.handler=handler;
			tcp_Manipulation.context=context;
			if(type==21){
				Log.d(TAG + "act5_14_alarm:" ,"type=time");
			}
			if(type==19){
				Log.d(TAG + "act5_14_alarm:", "type=sound");
			}

			for(int i=0;i<data.length;i++){
				Log.d(TAG + "act5_14_alarm:" ,"data[" + i + "]=" + data[i]);
			}
			// Cleared so tcp_Handler's replies are not treated as late ones; this path does not
			// rely on isTimeOut.
			isTimeOut = false;
			timer=null;
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isTimeOut = true;
					tcp_Manipulation.handler.sendEmptyMessage(7);
				}
			}, TimeOut*4);
			if(tcpCommand==null){
				tcpCommand = new TcpCommand(C.getCurrentIPU(TAG).getIp());
			}
				// The frame's command code is the type argument itself and its payload is data as
				// given.
				tcp_Control.send(C.getCurrentIPU(TAG).getIp(), tcp_Handler, tcpCommand.datagramCompose(type, data.length,data), TimeOut*6);

			
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e(TAG,"act5_14_alarm err="+e.toString());
		}
	}
	
/**
 * Dispatcher for the log screen: codes 17, 23, 30, 14, 25 and 74 each arm a timer that sends
 * Act5_13_CubeOne_Logs_Model.TimeOut, with replies going to the given handler.
 */
public void act5_13(final Context context,final  Handler handler,final byte tcp_Type,boolean isStart){
	tcp_Manipulation.handler=handler;
	tcp_Manipulation.context=context;
	try{
		if(tcpCommand==null){
			tcpCommand =new TcpCommand(C.getCurrentIPU(TAG).getIp());
		}
		// tcp_Type is not stored here, so idenHandler still reads replies using whatever code was
		// set last.
		switch(tcp_Type){
		case 17:
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isTimeOut = true;
					tcp_Manipulation.handler.sendEmptyMessage(Act5_13_CubeOne_Logs_Model.TimeOut);
				}
			}, TimeOut*3);
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 17, 0, null),TimeOut*3);
			break;
		case 23:
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isTimeOut = true;
					tcp_Manipulation.handler.sendEmptyMessage(Act5_13_CubeOne_Logs_Model.TimeOut);
				}
			}, TimeOut * 2);
			if(isStart){
				// Like control case 23, the exit command here carries one byte: 1 to start, 0 to
				// stop.
				byte mybuffer = 1;
				tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 23, mybuffer), TimeOut * 2);
			}else{
				byte mybuffer = 0;
				tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 23, mybuffer), TimeOut * 2);
			}

			break;
		case 30:
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isTimeOut = true;
					tcp_Manipulation.handler.sendEmptyMessage(Act5_13_CubeOne_Logs_Model.TimeOut);
				}
			}, TimeOut);
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 30, 0, null),TimeOut);
			break;
		case 14:
			Log.i(TAG+":act5_13","TcpCommIndex.tcpComm_backupfile=14");
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isTimeOut = true;
					tcp_Manipulation.handler.sendEmptyMessage(Act5_13_CubeOne_Logs_Model.TimeOut);
				}
			}, TimeOut*3);
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 14, 0, null),TimeOut*3);
			break;

		case 25:
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isTimeOut = true;
					tcp_Manipulation.handler.sendEmptyMessage(Act5_13_CubeOne_Logs_Model.TimeOut);
				}
			}, TimeOut);
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 25, 0, null),TimeOut);
			break;
		case 74:
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Log.d(TAG,"tcpComm_LogValue time out");
					isTimeOut = true;
					tcp_Manipulation.handler.sendEmptyMessage(Act5_13_CubeOne_Logs_Model.TimeOut);
				}
			}, TimeOut*3);
			// A failed send cancels the timer and reports the timeout at once.
			try{
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 74, 0, null),TimeOut*3);
			}catch(Exception e){
				timer.cancel();
				tcp_Manipulation.handler.sendEmptyMessage(Act5_13_CubeOne_Logs_Model.TimeOut);
				Log.e(TAG,"act5_13 exception="+e.toString());
			}
			break;
		}
	}catch(Exception e){
		Log.e(TAG,"act5_13 err = "+e.toString());
	}
}
/**
 * Sends delete command 64 with the sensor id's UTF-8 bytes, and the declared length is fixed at 8;
 * a lapse of five TimeOuts sends 901.
 */
public void deleSensor(Handler handler,Context context,final String Mac){

	Log.d(TAG+"deleSensor ","begin Mac="+Mac);
	tcp_Manipulation.handler=handler;
	tcp_Manipulation.context=context;
	
			byte[] id = new byte[8];
			try {
				// If encoding fails, 901 is sent, but the request still goes out with eight zero
				// bytes.
				id = Mac.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG+":deleSensor", "UnsupportedEncodingException :"+e.getMessage());
				tcp_Manipulation.handler.sendEmptyMessage(901);
				e.printStackTrace();
			}
			if(timer!=null){
				timer.cancel();
				timer=null;
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isTimeOut = true;
					Log.d(TAG,"delet sensor time out");
					tcp_Manipulation.handler.sendEmptyMessage(901);
				}
			}, TimeOut*5);
			// A new TcpCommand is built each time, so this works even before any connection step.
			tcpCommand = new TcpCommand(C.getCurrentIPU(TAG).getIp());
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), tcp_Manipulation.handler, tcpCommand.datagramCompose((byte) 64, 8, id),TimeOut*5);
	
}
	
	/**
	 * Handshake steps: 0 runs the UDP search, 1 makes sure R16 is known and sends the hello frame,
	 * 2 answers the device challenge, and 3 sends the user name. tcp_Handler moves from step to
	 * step as replies arrive, and each step's timer reports createTCP_TimeOut.
	 */
	public void createTCP(final int type, final Handler handler, final Context context){
		this.handler = handler;
		this.context = context;
		Log.i(TAG+"createTCP","tcp_Manipulation.handler="+tcp_Manipulation.handler+"  type="+type);
		// Search results arrive at tcp_Handler as message 10087, which cancels this timer and
		// continues with step 1.
		if(type == 0){
			udpCommand = UdpCommand.getInstance();
			udpCommand.searchCubeOne(context, tcp_Handler);
			if (timer != null){
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isTimeOut = true;
					if (tcp_Manipulation.handler != null){
						tcp_Manipulation.handler.sendEmptyMessage(createTCP_TimeOut);
					}else{
						Log.i(TAG+"createTCP","tcp_Manipulation.handler="+tcp_Manipulation.handler+"  type="+type);
					}
					
				}
			}, TimeOut * 3);
		} else if(type == 1){
			// R16 is looked up in order: static cache, then the IPU record's stored value, then
			// the cloud through getIpuR.
			if(R16 == null || R16.equals("")) {
				R16 = C.getCurrentIPU(TAG).getEnr();
			}
			// getIpuR calls this step again once R16 is non-empty, so the fetch does not repeat.
			if(R16.equals("")) { //还是之前值就是null或者为""
				getIpuR();
			} else {
				Log.d(TAG,"in createTCP");
				tcp_Manipulation.handler=handler;
				tcp_Manipulation.context=context;		
				if(timer!=null)
				{
					timer.cancel();
					timer=null;
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						isTimeOut = true;
						Tcp_Control.setTcpConn(false);
						if (tcp_Manipulation.handler != null)
							tcp_Manipulation.handler.sendEmptyMessage(createTCP_TimeOut);
						else{
							Log.i(TAG+"createTCP time out","tcp_Manipulation.handler="+tcp_Manipulation.handler+"  type="+type);
						}
					}
				}, TimeOut * 4);
				// This step sends through the caller's handler; steps 2 and 3 send through
				// tcp_Handler.
				tcpCommand = new TcpCommand(C.getCurrentIPU(TAG).getIp());
				tcp_Control.send(C.getCurrentIPU(TAG).getIp(), handler, tcpCommand.datagramCompose((byte) 1, 0, null),TimeOut*3); 
				Log.i(TAG+"createTCP","C.getCurrentIPU(TAG).getIp()="+C.getCurrentIPU(TAG).getIp());
				
			}
		} else if(type == 2){
			// Needs R1 from reply 2 and the R16 text; the answer is sent as code 3 with a 16-byte
			// payload.
			if(timer!=null)
			{
				timer.cancel();
				timer=null;
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isTimeOut = true;
					Tcp_Control.setTcpConn(false);
					if (tcp_Manipulation.handler != null){
						tcp_Manipulation.handler.sendEmptyMessage(createTCP_TimeOut);
					}else{
						Log.i(TAG+"createTCP","tcp_Manipulation.handler="+tcp_Manipulation.handler+"  type="+type);
					}
				}
			}, TimeOut * 3);

			tcpCommand = new TcpCommand(C.getCurrentIPU(TAG).getIp());
			// R1 and the key bytes are each reversed before XXTEA decryption, and the result is
			// reversed back below.
			R = XXTEA.decrypt(ByteOperator.reverseByteArray(R1),ByteOperator.reverseByteArray(R16.getBytes()));
			R = ByteOperator.reverseByteArray(R);
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), tcp_Handler, tcpCommand.datagramCompose((byte) 3, 16, R),TimeOut*3);
		} else if(type == 3){
			// Sends the user name frame (code 92); reply 93 with byte 16 equal to 48 finishes the
			// handshake.
			if(timer!=null)
			{
				timer.cancel();
				timer=null;
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isTimeOut = true;
					Tcp_Control.setTcpConn(false);
					if (tcp_Manipulation.handler != null){
						tcp_Manipulation.handler.sendEmptyMessage(createTCP_TimeOut);
					}else{
						Log.i(TAG+"createTCP","tcp_Manipulation.handler="+tcp_Manipulation.handler+"  type="+type);
					}
				}
			}, TimeOut * 3);
			// Same payload as identification case 92: a two-byte length and the country-code_phone
			// name bytes.
			final String name=C.getCurrentUser(TAG).getCountryCode()+"_"+C.getCurrentUser(TAG).getTels();
			byte[] datalen=ByteOperator.intTobyteArray2(name.getBytes().length);
			byte[] dataname=name.getBytes();
			byte[] data=CommonMethod.addByte(datalen,dataname);
			Log.d(TAG, "tcpComm_sendUser=" + ByteOperator.byteArrayToHexString(data));
			tcp_Control.send(C.getCurrentIPU(TAG).getIp(), tcp_Handler, tcpCommand.datagramCompose((byte) 92, data.length, data),TimeOut*3);		
		}
	}
	
	/**
	 * Fetches R16 from the cloud with the current device id; a non-empty value other than "NULL"
	 * is cached in R16 and in the IPU record, and the handshake restarts at step 1.
	 */
	private void getIpuR(){
		Log.i(TAG+"getIpuR",TAG + "get ipu R16");
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		// Creates the shared C.cloudProtocol on first use, since this can run before anything else
		// has set it.
		Map<String,String> parameter = C.cloudProtocol.getR16(C.getCurrentIPU(TAG).getIpuID());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101){
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.getR16((String) msg.obj);
					int type = C.getErrorStyle(returnNum);
					if (type == 1){
						// The text "NULL" is treated the same as an empty value.
						if (msgReturn.R16 != null && !msgReturn.R16.equals("") && !msgReturn.R16.equals("NULL")) {
							R16 = msgReturn.R16;
							Log.d(TAG,"R16 received");
							C.getCurrentIPU(TAG).setEnr(TAG,R16);
							// Reuses the singleton's handler and this instance's context that were
							// stored when createTCP started.
							createTCP(1,tcp_Manipulation.handler,Tcp_Manipulation.this.context);
						} else {
							tcp_Manipulation.handler.sendEmptyMessage(createTCP_TimeOut);
						}	
					} else {
						tcp_Manipulation.handler.sendEmptyMessage(createTCP_TimeOut);
					}
					Log.i(TAG+"getIpuR","msgReturn.returnValue is "+msgReturn.returnValue);
				} else {
					tcp_Manipulation.handler.sendEmptyMessage(createTCP_TimeOut);
				}
			}
		};
		httpModel.httpPostRequest(35,
				"https://api.cloudservice.example:8443/api/GetIpuEnr.htm", parameter, httpCallBack);	
	}
	
	/**
	 * Calls Tcp_Control.stopTcp with no argument, unlike stopTcp() in this class.
	 */
	public void clear() {
		tcp_Control.stopTcp();
	}

	
	/**
	 * Sends C.SSID and the given password as command 100; the timer fires after one TimeOut and
	 * sends message 1.
	 */
	public void setWIFI(Handler handler,Context context,String pw){//下发wifi信息
		tcp_Manipulation.handler=handler;
		tcp_Manipulation.context=context;
		if(timer!=null)
		{
			timer.cancel();
			timer=null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				isTimeOut = true;
				Log.d(TAG,"delet sensor time out");
				tcp_Manipulation.handler.sendEmptyMessage(1);
			}
		}, TimeOut);
		// The payload is built before the TcpCommand, so a null SSID or password throws before
		// anything is sent.
		final byte[] date=getDateforWIFI(C.SSID,pw);
		tcpCommand = new TcpCommand(C.getCurrentIPU(TAG).getIp());
		tcp_Control.send(C.getCurrentIPU(TAG).getIp(), tcp_Manipulation.handler, tcpCommand.datagramCompose((byte) 100, date.length, date),TimeOut*5);
	}
	/**
	 * Payload is ByteOperator's encoding of the SSID length, the SSID bytes, the encoded password
	 * length and the password bytes: "home" and "pass1234" give lengths 4 and 8.
	 */
	public byte[] getDateforWIFI(String SSID,String password){
		final byte[] ssIDdate=SSID.getBytes();
		final byte[] pwdate=password.getBytes();
		byte[] date=ByteOperator.intTobyteArray(ssIDdate.length);
		date=CommonMethod.addByte(date, ssIDdate);
		date=CommonMethod.addByte(date, ByteOperator.intTobyteArray(pwdate.length));
		date=CommonMethod.addByte(date, pwdate);

		return date;
	}
	
	/***************Siren Test***********************/
	public static byte[] sirenTestCommandParam(String sensorId) {
		// Builds a 20-byte payload: the 8-character id at offsets 0–7, then four bytes each of the
		// CommonUtilities siren type, level and time constants at offsets 8, 12 and 16. Any other
		// id length returns null.
		byte[] text = null;
		if(!C.isStrNotNull(sensorId) || sensorId.length() != 8) {
			return text;
		}
			
		 text = new byte[20];
		ByteOperator.byteArrayCopy(text, 0, sensorId.getBytes(), 0, 7);
		ByteOperator.byteArrayCopy(text, 8, CommonUtilities.SIREN_TEST_VOLUM_TYPE, 0, 3);
		ByteOperator.byteArrayCopy(text, 12, CommonUtilities.SIREN_TEST_VOLUM_LEVEL, 0, 3);
		ByteOperator.byteArrayCopy(text, 16, CommonUtilities.SIREN_TEST_VOLUM_TIME, 0, 3);
		
		return text;
	}
	
	/**
	 * Sends siren test 102 and returns whether it was sent; reply 0x67 gives
	 * SIREN_TEST_RECEIVE_DATA_SUCCESS or _FAIL, and a lapse of one TimeOut gives
	 * SIREN_TEST_TIMEOUT.
	 */
	public boolean sirenTestButton(String ipuip, final Handler handler, String sensorId){
		boolean isSendSuccess = false;
		if(!C.isStrNotNull(ipuip) || !C.isStrNotNull(sensorId)) return isSendSuccess;

		// A per-call handler that reads only message 109 carrying a 0x67 reply.
		Handler sirenTestHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.what == 109){
					byte[] receive_data = (byte[])msg.obj;
					Log.d(TAG + "  sirenTestButton" ,"testHandler receive data:"+ ByteOperator.byteArrayToHexString(receive_data));
					if(head_Check(receive_data)){
						
						if(receive_data[4] == 0x67){
							timer.cancel();
							byte[] result = new byte[2];
							ByteOperator.byteArrayCopy(result, 0, receive_data, 16, 17);
							Message message = handler.obtainMessage();
							message.what = SIREN_TEST_RECEIVE_DATA_SUCCESS;
							// Zero status bytes at offsets 16–17 give success; anything else gives
							// the fail code.
							if(ByteOperator.byteArrayCompare(success, 0, result, 0, 1)){
								message.what = SIREN_TEST_RECEIVE_DATA_SUCCESS;
							} else {
								message.what = SIREN_TEST_RECEIVE_DATA_FAIL;
							}
							handler.sendMessage(message);
						} 
						
					} else{
						Log.d(TAG + "  sirenTestButton" + "  :tcpReceive_Success", "head is error");
					}
				}
				
				super.handleMessage(msg);
			};
		};

		// The timer starts before the id length is checked, so an invalid id still gives
		// SIREN_TEST_TIMEOUT.
		if(timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				handler.sendEmptyMessage(SIREN_TEST_TIMEOUT);
			}
		}, TimeOut);

		// Builds tcpCommand lazily, since a siren test can run before any connection step.
		byte[] text = sirenTestCommandParam(sensorId); 
		if(text != null && text.length == 20) {
			
			if(tcpCommand==null){
				tcpCommand = new TcpCommand(C.getCurrentIPU(TAG).getIp());
			}
			tcp_Control.send(ipuip, sirenTestHandler, tcpCommand.datagramCompose((byte) 102, 20, text), TimeOut);
			isSendSuccess = true;
		}

		return isSendSuccess;
	}
	
}
