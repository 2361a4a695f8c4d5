/*
 * Connects to the current IPU over TCP, collects the sensors it reports and groups them by type,
 * and also uploads profiles, fetches backup and AP-key data, and runs the cloud login. Each
 * exchange starts with a request through the shared Tcp_Manipulation singleton. tcpHandler
 * receives every reply and dispatches on tcp_Manipulation.tcp_Type, whose values match the codes
 * passed to identification, control and setProfile. It then checks the reply's operation byte at
 * offset 4 and either sends the next request or reports an integer code to the caller's handler.
 * The R16 key and the sensor grouping live in static fields shared by all instances.
 */
package andon.viewcontrol;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.Log;
import andon.common.XXTEA;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.Sensor;
import andon.isa.database.User;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each instance keeps its own callback handler and profile ID. Because R16, sensorMap and
 * showSensorType are static, a new instance sees the previous results until init or seachSensor
 * resets them.
 */
public class Act1_16_Control extends Control_Model {
	/**
	 * tcpHandler receives these four as msg.what values; it forwards tcp_conn_success to the
	 * caller's handler under the same number.
	 */
	public static final int tcp_seachsensor_timeout = 0x01;
	public static final int tcp_seachsensor_success = 0x02;
	public static final int sensor_canbe_use = 3;
	public static final int tcp_conn_success = 999;
	public static String TAG = "Act1_16_Control";

	/**
	 * The key that case 1 of tcpHandler uses to XXTEA-decrypt the IPU's challenge. init copies it
	 * from the current IPU's enr, or getR16Handler fills it from the cloud reply.
	 */
	public static String R16 = "";
	/**
	 * A LinkedHashMap, so sensor types keep the order in which sortSensorList first met them, and
	 * showSensorType inherits that order.
	 */
	public static HashMap<Integer, ArrayList<Sensor>> sensorMap = new LinkedHashMap<Integer, ArrayList<Sensor>>();
	public static ArrayList<Integer> showSensorType = new ArrayList<Integer>();

	public HttpModel httpModel;
	public Tcp_Manipulation tcp_Manipulation;
	/**
	 * Set by tcp_sendProfile and attached as msg.obj to every profile result and profile timeout
	 * sent to the caller.
	 */
	public String mProfileID = "";

	public Context context;
	/**
	 * Receives every outcome code. tcp_sendProfile replaces it, so later replies and timer
	 * callbacks report to whichever handler was passed last.
	 */
	public Handler handler;

	public Act1_16_Control(Context context, Handler handler) {
		super(context, handler);
		this.context = context;
		this.handler = handler;
		httpModel = HttpModel.getHttpModelInstance();
		tcp_Manipulation = Tcp_Manipulation.getInstance();
	}

	/**
	 * Does nothing without a current IPU. Otherwise it clears earlier results, then either
	 * requests sensors at once on a live connection or first secures R16 and performs the
	 * handshake.
	 */
	public void init() {

		if (C.getCurrentIPU(TAG) != null) {
			sensorMap.clear();
			// Both the map and the list get fresh instances after clearing, so any reference taken
			// from them earlier keeps the now-empty old object.
			sensorMap = new LinkedHashMap<Integer, ArrayList<Sensor>>();
			tcp_Manipulation.sensorlist.clear();
			tcp_Manipulation.sensorlist = new ArrayList<Sensor>();
			showSensorType = new ArrayList<Integer>();

			if (!Tcp_Control.isTcpConn()) {
				Log.d(TAG, C.getCurrentIPU(TAG).getEnr() + "=enr in init");
				// A non-empty enr is reused as R16 directly; an empty one triggers a cloud request
				// whose reply lands in getR16Handler, which then calls seachSensor itself.
				if (!C.getCurrentIPU(TAG).getEnr().equals("")) {
					R16 = C.getCurrentIPU(TAG).getEnr();
					Log.p(TAG + ":getR_16", "https://api.vendor.example:8443/api/GetIpuEnr.htm :R16=" + R16);
					seachSensor(C.getCurrentIPU(TAG).getIpuID());
				} else {
					tcp_Manipulation.getR_16(C.getCurrentIPU(TAG).getIpuID(), getR16Handler);
				}
			} else {
				// Already connected, so the handshake is skipped and the request is sent with code
				// 7, the value that case 7 of the reply switch handles.
				tcp_Manipulation.control(context, tcpHandler, (byte) 7, true);
			}
		}
	}

	/**
	 * The handler and profile ID are stored before sending, because the reply comes back through
	 * tcpHandler (case 80) and the timeout branch, which both read these fields.
	 */
	public void tcp_sendProfile(Handler mhandler, String profileID) {
		handler = mhandler;
		mProfileID = profileID;
		Tcp_Manipulation tcp_Manipulation = Tcp_Manipulation.getInstance();
		if (tcp_Manipulation == null) {
			Log.d(TAG, "tcp_Manipulation is null");
		}
		if (tcpHandler == null) {
			Log.d(TAG, "tcpHandler  is null");
		}
		// Tcp_Manipulation.sortProfiledata turns the profile ID into the payload. The request code
		// 80 matches case 80 in tcpHandler and the profile branch of the timeout switch.
		tcp_Manipulation.setProfile(tcpHandler, Tcp_Manipulation.sortProfiledata(profileID),
				(byte) 80);
	}

	public void tcp_regSensor() {
		// The replies to code 10 are handled in case 10 of tcpHandler, which passes them to
		// tcp_sensorList.
		tcp_Manipulation.control(context, tcpHandler, (byte) 10, true);
	}

	/**
	 * Resets all sensor state and starts the handshake with identification code 1. The chain then
	 * moves through codes 3 and 92 and, when goonToSeachSensor holds, to sensor request 7.
	 */
	public void seachSensor(String ipuid) {
		sensorMap.clear();
		sensorMap = new LinkedHashMap<Integer, ArrayList<Sensor>>();

		showSensorType = new ArrayList<Integer>();
		tcp_Manipulation.sensorlist.clear();
		tcp_Manipulation.sensorlist = new ArrayList<Sensor>();

		tcp_Manipulation.identification(context, tcpHandler, (byte) 1);
	}

	/**
	 * Chooses what follows a successful handshake: true sends sensor request 7, false reports
	 * tcp_conn_success. On handshake failure it also picks code 1 or 99 (13 or 99 for a wrong
	 * reply code).
	 */
	private boolean goonToSeachSensor = true;

	public boolean isGoonToSeachSensor() {
		return goonToSeachSensor;
	}

	public void setGoonToSeachSensor(boolean goonToSeachSensor) {
		this.goonToSeachSensor = goonToSeachSensor;
	}

	/**
	 * Groups tcp_Manipulation.sensorlist by sensor type. Example: sensors a, b, c with types 3, 5,
	 * 3 give sensorMap {3: [a, c], 5: [b]} and showSensorType [3, 5]. sensorMap is not cleared
	 * here, so a second call appends the same sensors again.
	 */
	public void sortSensorList() {
		showSensorType = new ArrayList<Integer>();

		for (int i = 0; i < tcp_Manipulation.sensorlist.size(); i++) {
			ArrayList<Sensor> tempSensorlist = new ArrayList<Sensor>();
			// The first sensor of a type creates that type's list; later sensors of the same type
			// are appended to the existing one.
			if ((sensorMap.get(tcp_Manipulation.sensorlist.get(i).getSensorType())) == null) {
				tempSensorlist.clear();
				tempSensorlist.add(tcp_Manipulation.sensorlist.get(i));
				Log.d(TAG, "sortsensorlist2=" + tcp_Manipulation.sensorlist.get(i).getSensorType());
				sensorMap.put(tcp_Manipulation.sensorlist.get(i).getSensorType(), tempSensorlist);
			} else {
				Log.d(TAG, "sortsensorlist1=" + tcp_Manipulation.sensorlist.get(i).getSensorType());
				sensorMap.get(tcp_Manipulation.sensorlist.get(i).getSensorType())
						.add(tcp_Manipulation.sensorlist.get(i));
			}
		}

		// Walks the keys in LinkedHashMap order, so showSensorType lists types in order of first
		// appearance.
		Set<Integer> key = sensorMap.keySet();
		Iterator<Integer> it = key.iterator();

		while (it.hasNext()) {
			int s = it.next();
			showSensorType.add(s);
			Log.d(TAG, "showSensorType=" + s + "," + sensorMap.get(s));
		}
	}

	/**
	 * Runs on the thread whose Looper created this instance. Every TCP event and reply arrives
	 * here: timeouts, connection notices, code 104 and 105 events, and code 109 replies carrying
	 * the raw bytes in msg.obj.
	 */
	Handler tcpHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "tcpHandler" + "-------------");

			if (msg.what == tcp_seachsensor_timeout) {
				Log.d(TAG, "tcp_seachsensor_timeout");
				Message message = new Message();
				// The outcome of a timeout depends on the last request type: sensor search (7)
				// drops the partial list and reports 12, a profile upload (80) reports 13 with the
				// profile ID, and anything else reports a bare 13.
				switch (tcp_Manipulation.tcp_Type) {
				case 7:
					if (tcp_Manipulation.sensorlist != null) {
						tcp_Manipulation.sensorlist.clear();
					}
					message.what = 12;
					break;
				case 80: {
					Log.d(TAG, "profileid=" + mProfileID);
					message.what = 13;
					message.obj = mProfileID;
					break;
				}
				default:
					message.what = 13;
					break;
				}
				handler.sendMessage(message);
			} else if (msg.what == tcp_seachsensor_success) {
				Log.d(TAG, "tcp_seachsensor_success");
				handler.sendEmptyMessage(6);
			} else if (msg.what == tcp_conn_success) {

				Log.d(TAG, "tcp_conn_success");
				handler.sendEmptyMessage(tcp_conn_success);
			} else if (msg.what == sensor_canbe_use) {
				// The caller's handler, not tcpHandler, is passed on, so sensorCanUse reports
				// straight to the caller.
				tcp_Manipulation.sensorCanUse(handler);
			} else {
				switch (msg.what) {
				case 104: {
					Log.d(TAG + ":tcpReceive_Success", "tcpReceive_Success");
					Log.d(TAG, "creatTcpModelType=true iscreat=" + Tcp_Control.isCreat + "msg.what=" + msg.what);
					// Tcp_Control.isCreat makes the handshake start only on the first code 104
					// event; later ones fall through without acting. timer.cancel here has no null
					// check, unlike most other branches.
					if (!Tcp_Control.isCreat) {
						Tcp_Control.isCreat = true;
						tcp_Manipulation.timer.cancel();
						tcp_Manipulation.identification(context, tcpHandler, (byte) 1);
					}
					break;
				}
				case 105: {
					// The stop request goes out with stopNetWork as its handler, so its replies
					// bypass this switch; the caller gets code 1 at once.
					tcp_Manipulation.control(context, stopNetWork, (byte) 23, true);
					handler.sendEmptyMessage(1);
					break;
				}
				case 109: {
					byte[] receive_data = (byte[]) msg.obj;
					Log.d(TAG + ":TCP_RECEIVE_DATA", ByteOperator.byteArrayToHexString(receive_data));
					// Replies that fail head_Check are dropped silently and leave any pending
					// timer running.
					if (!Tcp_Manipulation.head_Check(receive_data)) {
						Log.d(TAG + ":tcpReceive_Success", "head is error");
						break;
					}

					// Most replies carry the request code plus one at offset 4: 1 to 2, 3 to 4, 92
					// to 93, 80 to 81, 14 to 15, 30 to 31. Sensor search (7) expects 8 or 9.
					switch (tcp_Manipulation.tcp_Type) {

					case 10: {
						if (tcp_Manipulation.timer != null) {
							tcp_Manipulation.timer.cancel();
						}
						tcp_Manipulation.tcp_sensorList(receive_data, false, tcpHandler);
						break;
					}
					// identification
					case 1: {
						// A handshake challenge reply: bytes 16 to 31 are copied into R1,
						// decrypted with R16 into R, and step 3 is sent. Any exception, or a wrong
						// reply code, marks the link down and reports 13.
						if (receive_data[4] == 2) {
							try {
								ByteOperator.byteArrayCopy(tcp_Manipulation.R1, 0, receive_data, 16, 31);
								Log.i(TAG + ":tcpReceive_Success", "Idf 02 :R1 recive="
										+ ByteOperator.byteArrayToHexString(tcp_Manipulation.R1) + "," + R16);

								// Both ciphertext and key are byte-reversed before XXTEA.decrypt,
								// and the result is reversed back, so R ends up in the byte order
								// the rest of the exchange uses.
								tcp_Manipulation.R = XXTEA.decrypt(ByteOperator.reverseByteArray(tcp_Manipulation.R1), ByteOperator.reverseByteArray(R16.getBytes()));
								tcp_Manipulation.R = ByteOperator.reverseByteArray(tcp_Manipulation.R);

								Log.d(TAG + ":identification", " :R16=" + R16);
								Log.d(TAG + ":identification",
										" :R1 =" + ByteOperator.byteArrayToHexString(tcp_Manipulation.R1) + " "
												+ tcp_Manipulation.R1.length);
								Log.d(TAG + ":identification",
										" :R  =" + ByteOperator.byteArrayToHexString(tcp_Manipulation.R) + " "
												+ tcp_Manipulation.R.length);

								tcp_Manipulation.identification(context, tcpHandler,
										(byte) 3);
							}
							catch (Exception e) {
								Log.d(TAG, "tcpComm_iden err:" + e.toString());
								Tcp_Control.setTcpConn(false);
								handler.sendEmptyMessage(13);
							}
						} else {
							Tcp_Control.setTcpConn(false);
							handler.sendEmptyMessage(13);
							Log.e(TAG + ":tcpReceive_Success", " :recived message operation code error");
						}
						break;
					}
					case 3: {
						// Step 3 succeeds only when the reply code is 4 and byte 16 equals 1; the
						// handshake then moves on to code 92. Otherwise the link is marked down
						// and 13 is reported.
						if (receive_data[4] == 4) {
							if (receive_data[16] == 1) {
								tcp_Manipulation.identification(context, tcpHandler,
										(byte) 92);
							} else {

								Tcp_Control.setTcpConn(false);
								handler.sendEmptyMessage(13);
							}
						} else {
							Tcp_Control.setTcpConn(false);
							handler.sendEmptyMessage(13);
							Log.e(TAG + ":tcpReceive_Success", " :recived message operation code error");
						}

						break;
					}

					case 92:
					{
						Log.d(TAG, "tcpComm_sendUser  recive goonToSeachSensor=" + goonToSeachSensor);
						if (receive_data[4] == 93) {
							Log.d(TAG, "tcpComm_sendUser  0x5d");
							// A reply byte 16 of 48 completes the handshake: the connection flag
							// is set and the pending timer cancelled before goonToSeachSensor
							// picks the next step.
							if (receive_data[16] == 48) {
								
								if (!Tcp_Control.isTcpConn()) {
									Tcp_Control.setTcpConn(true);
								}
								
								Log.d(TAG, "tcpComm_sendUser  success");
								if (tcp_Manipulation.timer != null) {
									tcp_Manipulation.timer.cancel();
								}
								if (goonToSeachSensor) {
									tcp_Manipulation.control(context, tcpHandler, (byte) 7,
											true);
								} else {
									handler.sendEmptyMessage(tcp_conn_success);
								}
							} else {
								// Failure also cancels the timer and clears the connection flag.
								// The code reported depends on goonToSeachSensor, so the caller
								// can tell a search start from a plain connect.
								if (tcp_Manipulation.timer != null) {
									tcp_Manipulation.timer.cancel();
								}
								Log.d(TAG, "tcpComm_sendUser  fail");
								
								Tcp_Control.setTcpConn(false);
								
								if (goonToSeachSensor) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(99);
								}
							}
						} else {
							if (tcp_Manipulation.timer != null) {
								tcp_Manipulation.timer.cancel();
							}
							Tcp_Control.setTcpConn(false);
							if (goonToSeachSensor) {
								handler.sendEmptyMessage(13);
								Log.e(TAG + ":tcpReceive_Success", " :recived message operation code error");
							} else {
								handler.sendEmptyMessage(99);
							}

						}
						Log.d(TAG, "Tcp_Control.isTcpConn=" + Tcp_Control.isTcpConn());
						break;
					}

					// seachSensor
					case 7: {
						Log.d(TAG, "tcpComm_seachSensor 11" + tcp_Manipulation.isStart);
						// Two modes, selected by tcp_Manipulation.isStart. When it is set, replies
						// are ignored once isTimeOut is set, and each reply re-arms the timer.
						// When it is not set, sensors are collected and the end-of-report code 8
						// hands over to sensorCanUse.
						if (tcp_Manipulation.isStart) {
							Log.d(TAG, "tcpComm_seachSensor 00" + tcp_Manipulation.isTimeOut);
							if (!tcp_Manipulation.isTimeOut) {
								Log.d(TAG, "tcpComm_seachSensor 55");
								byte[] remsg = new byte[2];
								if (receive_data[4] == 8)// sensor
								// report
								// over
								{
									tcp_Manipulation.timer.cancel();
									// remsg takes bytes 16 and 17, so remsg[1] is the status byte
									// at offset 17; 0 means the report ended normally.
									ByteOperator.byteArrayCopy(remsg, 0, receive_data, 16, 17);
									Log.d(TAG + ":tcpComm_seachSensor", " :Remsg  ="
											+ ByteOperator.byteArrayToHexString(remsg) + " ");
									if (remsg[1] == 00) {
										tcp_Manipulation.timer = null;
										tcp_Manipulation.timer = new Timer();
										// After an end-of-report there is a wait of six TimeOut
										// periods. If no sensor arrived by then, the search is
										// re-sent with a null handler and 12 is reported;
										// otherwise it is re-sent through tcpHandler.
										tcp_Manipulation.timer.schedule(new TimerTask() {
											@Override
											public void run() {
												Log.d(TAG, "seach sensor timeout int 0x08");
												// Runs on the Timer's own thread, so the list size
												// and the handler call are read and made off the
												// handler thread.
												if (tcp_Manipulation.sensorlist.size() == 0) {
													Log.d(TAG, "seach sensor timeout int 0x08 send tcpseachsensorerr");
													tcp_Manipulation.control(context, null,
															(byte) 7, false);
													handler.sendEmptyMessage(12);
												} else {
													Log.d(TAG, "seach sensor timeout int 0x08 sensorlist is not null");
													tcp_Manipulation.control(context, tcpHandler,
															(byte) 7, false);
												}
											}
										}, Tcp_Manipulation.TimeOut * 6);
									} else {
										Log.d(TAG + ":tcpComm_seachSensor",
												"tcpComm_seachSensor receive code is err: "
														+ ByteOperator.byteArrayToHexString(remsg));
									}
								}
								Log.d(TAG, "tcpComm_seachSensor 22");
								if (receive_data[4] == 9)// receive
								// sensor
								// data
								{
									Log.d(TAG, "tcpComm_seachSensor 33");
									tcp_Manipulation.timer.cancel();
									// Each code 9 reply adds its sensors through
									// Tcp_Manipulation.sortSensorList and replaces the timer with
									// a shorter four-period one. A steady stream of replies keeps
									// postponing the re-send.
									tcp_Manipulation.sortSensorList(receive_data);
									tcp_Manipulation.timer = null;
									tcp_Manipulation.timer = new Timer();
									Log.d(TAG, "tcpComm_seachSensor " + "xxx");
									tcp_Manipulation.timer.schedule(new TimerTask() {
										@Override
										public void run() {
											Log.d(TAG,
													"seach sensor timeout int 0x09"
															+ "  send TcpCommIndex.tcpComm_seachSensor");
											tcp_Manipulation.control(context, tcpHandler,
													(byte) 7, false);

										}
									}, Tcp_Manipulation.TimeOut * 4);
								}
								Log.d(TAG, "tcpComm_seachSensor 44");
							}
						} else {
							Log.d(TAG, "tcpComm_seachSensor" + "66");
							// Outside the timed mode, sensor data is only collected; nothing is
							// re-armed.
							if (receive_data[4] == 9)// receive
							// data
							{
								tcp_Manipulation.sortSensorList(receive_data);
							}

							if (receive_data[4] == 8) {
								Log.d(TAG, "tcpComm_seachSensor " + "77");
								tcp_Manipulation.timer.cancel();
								byte[] remsg = new byte[2];
								ByteOperator.byteArrayCopy(remsg, 0, receive_data, 16, 17);
								Log.i(TAG + ":tcpComm_seachSensor 2", " :R  ="
										+ ByteOperator.byteArrayToHexString(receive_data) + " ");

								// A zero status lets sensorCanUse report the collected sensors to
								// the caller; any other status stops the network via
								// stopNetWork(true).
								if (remsg[1] == 00)// success code
								{
									Log.d(TAG, tcp_Manipulation.sensorlist.size() + "");
									tcp_Manipulation.sensorCanUse(handler);
								} else {
									Log.e(TAG + ":identification_Thread", " :resultmsg is fail");
									tcp_Manipulation.stopNetWork(true);
								}
							}
						}

						break;
					}
					// sendProfile
					case 80: {
						if (receive_data[4] == 81) {
							Log.e(TAG + ":tcpComm_profile", " :setprofile recieve");

							// The profile result is the reply's last byte: 48 gives what 2,
							// anything else what 3. Both carry arg1 1 and the profile ID.
							if (receive_data[receive_data.length - 1] == 48) {
								if (tcp_Manipulation.timer != null) {
									tcp_Manipulation.timer.cancel();
								}
								Log.e(TAG + ":tcpComm_profile", " :success to setProfile");
								Message pmsg = new Message();
								pmsg.arg1 = 1;
								pmsg.obj = mProfileID;
								pmsg.what = 2;
								// handleMessage is called directly instead of sendMessage, so the
								// caller's code runs immediately inside this handler call rather
								// than being queued.
								handler.handleMessage(pmsg);
							} else {
								if (tcp_Manipulation.timer != null) {
									tcp_Manipulation.timer.cancel();
								}
								Log.e(TAG + ":tcpComm_profile", " :fail to setProfile");
								Message pmsg = new Message();
								pmsg.arg1 = 1;
								pmsg.obj = mProfileID;
								pmsg.what = 3;
								handler.handleMessage(pmsg);
							}

						} else {

							if (tcp_Manipulation.timer != null) {
								tcp_Manipulation.timer.cancel();
							}
							Message pmsg = new Message();
							pmsg.arg1 = 1;
							pmsg.obj = mProfileID;
							pmsg.what = 3;
							handler.handleMessage(pmsg);
							Log.e(TAG + ":tcpComm_profile", " :recived message operation code error");
						}
						break;
					}
					// Codes 82, 84 and 86 only validate the reply code and log a mismatch; a zero
					// status at byte 17 triggers no further step.
					case 82: {
						if (receive_data[4] == 83) {
							if (receive_data[17] == 00)
							{

							}
						} else {
							Log.e(TAG + ":tcpComm_profile", " :recived message operation code error");
						}
						break;
					}
					case 84: {
						if (receive_data[4] == 85) {
							if (receive_data[17] == 00)
							{

							}
						} else {
							Log.e(TAG + ":tcpComm_profile", " :recived message operation code error");
						}
						break;
					}
					// backupfile
					case 14: {
						// Backup reply: a length field at offsets 12 to 15 gives the payload size,
						// and the payload starting at byte 16 is stored Base64-encoded before the
						// AP-key request (code 30) is sent.
						if (receive_data[4] == 15)// success
						// code
						{
							if (tcp_Manipulation.timer != null) {
								tcp_Manipulation.timer.cancel();
							}
							byte[] len = new byte[4];
							ByteOperator.byteArrayCopy(len, 0, receive_data, 12, 15);
							Log.e(TAG + ":tcpComm_backupfile", "backupfile lenthg111" + len + "==="
									+ ByteOperator.byteArrayToHexString(len));
							int size = ByteOperator.byteArray4intL(len);
							Log.e(TAG + ":tcpComm_backupfile", "backupfile lenthg222===" + size);
							// The size must fit in the received bytes after the 16-byte header.
							// Example: for a 40-byte reply, any size above 24 or below 0 reports
							// 18 and sends stop request 23 instead of copying.
							if (size < 0 || size > receive_data.length - 16) {
								handler.sendEmptyMessage(18);
								tcp_Manipulation.control(context, tcpHandler, (byte) 23, true);
								Log.e(TAG + ":tcpComm_backupfile", " :recived message length error");
								break;
							}
							byte[] readdata = new byte[size];

							// Copies bytes 16 through 16+size-1, which is exactly size bytes for
							// readdata.
							ByteOperator.byteArrayCopy(readdata, 0, receive_data, 16, size + 16 - 1);
							try {
								Log.e(TAG + ":tcpComm_backupfile",
										"backupfile =" + new String(readdata) + "   ||   "
												+ ByteOperator.byteArrayToUrlcode(readdata, true));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							Tcp_Manipulation.setBackups(ByteOperator.byteArrayToBase64(readdata));
							tcp_Manipulation.control(context, tcpHandler, (byte) 30, false);

						} else {
							if (tcp_Manipulation.timer != null) {
								tcp_Manipulation.timer.cancel();
							}
							handler.sendEmptyMessage(18);
							tcp_Manipulation.control(context, tcpHandler, (byte) 23, true);
							Log.e(TAG + ":tcpComm_backupfile", " :recived message operation code error");
						}
						break;
					}

					// APkey
					case 30: {
						// AP-key reply uses the same length check and layout as the backup reply.
						// On success the key is stored, reg_Sensor is started on the caller's
						// handler, and the stop request 23 is sent.
						if (receive_data[4] == 31)// success
						// code
						{
							if (tcp_Manipulation.timer != null) {
								tcp_Manipulation.timer.cancel();
							}
							byte[] len = new byte[4];
							ByteOperator.byteArrayCopy(len, 0, receive_data, 12, 15);
							Log.e(TAG + ":tcpComm_APkey", "1==" + len + "===" + ByteOperator.byteArrayToHexString(len));
							int size = ByteOperator.byteArray4intL(len);
							Log.e(TAG + ":tcpComm_APkey", "2===" + size);
							if (size < 0 || size > receive_data.length - 16) {
								handler.sendEmptyMessage(18);
								tcp_Manipulation.control(context, tcpHandler, (byte) 23, true);
								Log.e(TAG + ":tcpComm_APkey", " :recived message length error");
								break;
							}
							byte[] apkeydata = new byte[size];
							ByteOperator.byteArrayCopy(apkeydata, 0, receive_data, 16, size + 16 - 1);
							Tcp_Manipulation.setAPKey(ByteOperator.byteArrayToBase64(apkeydata));
							tcp_Manipulation.reg_Sensor(handler);
							tcp_Manipulation.control(context, tcpHandler, (byte) 23, true);
						} else {
							if (tcp_Manipulation.timer != null) {
								tcp_Manipulation.timer.cancel();
							}
							handler.sendEmptyMessage(18);

							tcp_Manipulation.control(context, tcpHandler, (byte) 23, true);

							Log.e(TAG + ":tcpComm_APkey", " :recived message operation code error");
						}
						break;
					}
					case 86:
					{
						if (receive_data[4] == 87) {
							if (receive_data[17] == 00)
							{

							}
						} else {
							Log.e(TAG + ":tcpComm_profile", " :recived message operation code error");
						}
						break;
					}

					}
					break;
				}
				default:
					break;
				}

			}
		}
	};

	/**
	 * Receives replies to the stop request sent in case 105 and does nothing beyond the default
	 * Handler behaviour, so those replies never reach tcpHandler's switch.
	 */
	Handler stopNetWork = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts the credentials to the cloud login endpoint and reports asynchronously: 2 for success,
	 * 24 for refusal or no usable data, and 702 with the result in arg2. It returns true whether
	 * or not the request was sent.
	 */
	public boolean Login(String un, String pw, String countrycode) {
		Log.d(TAG, "login" + "---------------");
		Log.d(TAG, "un=" + un + ". countrycode=" + countrycode);
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			public void returnMsg(Message msg) {
				// Only reply codes 101 (data received) and 102 (which yields 24) are handled;
				// C.getErrorStyle sorts the parsed float result into categories 1 to 4.
				if (msg.what == 101) {
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.userLoginAndGetInitData(returnStr);
					Message message = new Message();
					switch (C.getErrorStyle(msgResult)) {
					case 1:
						Log.d(TAG, "cm.login_ipulist=" + cm.login_ipulist.size());
						// With at least one IPU, a new current user is built and every logo found
						// is stored in the database. An empty host key is replaced by the owner's
						// identifier: phone for the user, IPU ID, sensor MAC or ISC3 ID.
						if (cm.login_ipulist.size() > 0) {
							DatabaseController dbc = new DatabaseController(context);
							User user = new User();
							user.setUserID(TAG, un);
							user.setPassWord(TAG, pw);
							C.setCurrentUser(TAG, user);
							C.getCurrentUser(TAG).setIpuList(TAG, cm.login_ipulist);
							C.getCurrentUser(TAG).setHomelist(cm.login_homelist);
							C.getCurrentUser(TAG).setCountryCode(TAG, countrycode);
							if (C.getCurrentUser(TAG).getLogo() != null) {
								if (C.getCurrentUser(TAG).getLogo().getHostKey().equals("")) {
									C.getCurrentUser(TAG).getLogo()
									        .setHostKey(C.getCurrentUser(TAG).getTels());
								}
								dbc.insertLogoInfo(C.getCurrentUser(TAG).getLogo());
							
							}
							int index = 0;
							// Also selects the new current IPU: the one whose ID matches the IPU
							// current before login, or else the last in the list. Example: with
							// three IPUs and no match, index reaches 2, equal to size-1, so the
							// third is chosen.
							for (IPU tmp : C.getCurrentUser(TAG).getIpuList()) {

								if (tmp.getIpuLogo() != null) {
									if (tmp.getIpuLogo().getHostKey().equals("")) {
										tmp.getIpuLogo().setHostKey(tmp.getIpuID());
									}
									dbc.insertLogoInfo(tmp.getIpuLogo());
								}
						
								for (Sensor tmpSensor : tmp.getSensorQueue()) {
									if (tmpSensor.getLogo().getHostKey().equals("")) {
										tmpSensor.getLogo().setHostKey(tmpSensor.getMac());
									}
									dbc.insertLogoInfo(tmpSensor.getLogo());
								
								}
								for (ISC3 tmpSensor : tmp.getiSC3List()) {
									if (tmpSensor.getLogo().getHostKey().equals("")) {
										tmpSensor.getLogo().setHostKey(tmpSensor.getiSC3ID());
									}
									dbc.insertLogoInfo(tmpSensor.getLogo());
								
								}
								

							
								Log.d(TAG, "login  camera = "
										+ C.getCurrentIPU(TAG).getCameraList().size());
								Log.i(TAG, "ipu id=" + tmp.getIpuID());
								Log.i(TAG, "C.getCurrentIPU(TAG).getIpuID()=" + C.getCurrentIPU(TAG).getIpuID());
								if (C.getCurrentIPU(TAG).getIpuID().equals(tmp.getIpuID())
										|| index == C.getCurrentUser(TAG).getIpuList().size() - 1) {

									C.setCurrentIPU(TAG, tmp);
									C.getCurrentUser(TAG).setJurisdiction(TAG, tmp.getRight());
									// The loop stops at the selected IPU, so IPUs after it are not
									// visited and their logos are not stored.
									break;
								}
								index++;
							}

							// A result of 104 is still a success but also sets C.appNeedUpdata.
							if (msgResult == 104.0F) {
								C.appNeedUpdata = true;
							} 
							handler.sendEmptyMessage(2);
						} else {
							// Without IPUs, a user owning only ISC3 devices still logs in with
							// code 2; with neither, the caller gets 24.
							Log.d(TAG,"login_isc3list size = "+ cm.login_isc3list.size());
							if(cm.login_isc3list.size() >0){
								User user = new User();
								user.setUserID(TAG, un);
								user.setPassWord(TAG, pw);
								C.setCurrentUser(TAG, user);
								C.getCurrentUser(TAG).setIsc3s(TAG, cm.login_isc3list);
								C.getCurrentUser(TAG).setCountryCode(TAG, countrycode);
								handler.sendEmptyMessage(2);
							}
							else
							handler.sendEmptyMessage(24);
						}
						break;

					case 2:
					case 3:
						
						// All three branches send 24, so every category 2 or 3 result looks the
						// same to the caller.
						if (msgResult == 204.0F) {
							message.what = 24;
							handler.sendMessage(message);
						} else if (msgResult == 206.0F) {
							message.what = 24;
							handler.sendMessage(message);
						} else {
							message.what = 24;
							handler.sendMessage(message);
						}
						break;
					case 4:
						
						message.what = 702;
						message.arg2 = (int) msgResult;
						handler.sendMessage(message);
						break;
					default:
						break;
					}
				} else if(msg.what == 102){
					handler.sendEmptyMessage(24);
				}
			}
		};
		// cp is kept as a field inherited from Control_Model. If httpPostRequest reports the
		// request was not sent, 24 is sent at once and the callback never runs.
		cp = new CloudProtocol(context, un, pw, countrycode);
		boolean sendSuccess = httpModel.httpPostRequest(101, "https://api.vendor.example:8443/api/UserLoginAndGetInitData.htm", cp.userLoginAndGetInitData(TAG), httpCallBack);
		if(!sendSuccess){
			handler.sendEmptyMessage(24);
		}
		return true;
	}

	/**
	 * Reply handler for the R16 cloud request made in init. A received key is cached on the
	 * current IPU as its enr, so later init calls skip the request, and the handshake then starts
	 * through seachSensor.
	 */
	Handler getR16Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, msg.arg1 + "=getR16Handler");
			switch (msg.what) {
			case 102:
				// A failed request (102) and category 2 or 3 results both report 15; category 4
				// reports 702 with the result in arg2, as Login does.
				handler.sendEmptyMessage(15);
				break;
			case 101:
				String returnStr = (String) msg.obj;
				CloudMsgRetrun cm = new CloudMsgRetrun();
				float msgResult = cm.getR16(returnStr);
				
				switch (C.getErrorStyle(msgResult)) {
				case 1:
					R16 = cm.R16;
					C.getCurrentIPU(TAG).setEnr(TAG,R16);
					Log.p(TAG + ":getR_16", "https://api.vendor.example:8443/api/GetIpuEnr.htm :R16=" + R16);
					seachSensor(C.getCurrentIPU(TAG).getIpuID());
					break;
				case 2:
				case 3:
					handler.sendEmptyMessage(15);
					break;
				case 4:
					Message message = new Message();
					message.what = 702;
					message.arg2 = (int) msgResult;
					handler.sendMessage(message);
					break;
				default:
					break;
				}
			default:
				break;
			}
		}
	};


}
