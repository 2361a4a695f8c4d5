/*
 * Fetches an IPU's log over TCP, saves it to a file and reports progress to the caller's Handler.
 * The constructor checks Wi-Fi and the firmware version, then asks the main connection (through
 * tcp_Handler, command 0x4A) for a 16-byte value, first connecting through seachIpu if no
 * connection exists. progressHandler runs the steps in order: the 0x4B reply triggers LOGTCP,
 * which opens a second socket on port 22306; once it is open the value is sent (0x48), a 0x49
 * reply with status 0x30 triggers the log request (0x46), and 0x47 frames are assembled into
 * logbuff and written by creatFile before SENDEMAIL is forwarded. The shared timer, the read flag
 * and the length counters tie these callbacks together, and failures and timeouts reach the caller
 * as FAIL1 or TIMEOUT.
 */
package andon.isa.setting;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.protocol.LogTcpCommand;
import andon.isa.protocol.UdpCommand;
import andon.tcp.TCPModel;
import andon.tcp.TCPModelCallBack;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import iSA.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * IPU error log upload function
 */
public class GetIpuLogModel {

	private String TAG = "GetIpuLogModel";

	// 请求IPU日志
	public static final int GETLOG = 0;
	// 发邮件
	public static final int SENDEMAIL = 1;
	// 建立TCP连接并认证
	public static final int CONNECTTCP = 2;
	// NOLOG FILE
	public static final int NOFIEL = 3;
	// 发送随机数
	public static final int GETVALUE = 4;
	// 创建日志TCP连接
	public static final int LOGTCP = 5;
	// 获取R1,R2是
	public static final int GETR = 6;
	// if the fail upload ipu log to app server success
	public static final int SUCCESS = 100;
	// if the fail upload ipu log to app server fail
	public static final int FAIL1 = 101;
	// the time out
	public static final int TIMEOUT = 102;

	// display dialog msg
	public static final int SHOW_DIALOG = 104;

	// upload ipu log to app server fail
	public static final int UPLOAD_LOG_FAILED = 105;

	// IPU返回的16字节随机数
	private byte[] value = new byte[16];
	// 识别码
	private static final int LogTcpId = 2;
	/**
	 * Set by GETR to the string in msg.obj; any length other than 16 fails that step.
	 */
	public String R16 = "0";
	/**
	 * Last frame delivered to tcp_Handler from the main connection; byte 4 holds the command code
	 * that selects the branch.
	 */
	byte[] readbuffer;
	// R1
	byte[] R1 = new byte[16];
	// Socket发送和接收管理类
	TCPModel tcpModel;
	/**
	 * Shared by the 5-second UDP search timeout and logSend's reply timeout; logSend cancels any
	 * pending task before scheduling, and the 10087, 0x49 and 0x47 replies cancel it.
	 */
	Timer timer;
	Context context;
	Handler handler;
	public Act2_1_Control control;
	// log日志发送与接收
	LogTcpCommand logCommand;
	/**
	 * Holds the whole log reply, sized from the 0x47 header's declared length plus 16.
	 */
	byte[] logbuff;

	Act5_13_CubeOne_Logs_Model cubeOne_Logs_Model = new Act5_13_CubeOne_Logs_Model();

	/**
	 * Field initializers, including the three Handlers, run before this body, so seachIpu and
	 * tcp_Handler are ready when passed below. savedToPath is static, so the newest instance's
	 * path is the one creatFile uses for all instances.
	 */
	public GetIpuLogModel(Context context, Handler handler, String filePath) {
		this.context = context;
		this.handler = handler;
		savedToPath = filePath;
		read = false;
		if (C.wifiOpen) {
			Log.d(TAG, "getFirmwareVersion=="
					+ C.getCurrentIPU(TAG).getFirmwareVersion());
			// Compares the current IPU firmware version with the first seven characters of
			// C.myver[3]; a result of 1 is treated as too old and reported as FAIL1 without
			// touching the network.
			int updateType = CommonMethod.compareVersion(C.getCurrentIPU(TAG)
					.getFirmwareVersion(), C.myver[3].substring(0, 7));
			Log.i(TAG + "Model5_10_Device_Manager", "updateType = " + updateType);
			if (updateType == 1) {

				Log.d(TAG, "version is too low");
				handler.sendEmptyMessage(FAIL1);
			} else {
				// With a live connection the 0x4A request goes out at once; otherwise tcp_conn
				// reports to seachIpu, which sends the same request on code 999.
				if (Tcp_Control.isTcpConn()) {
					Log.i(TAG + "Model5_10_Device_Manager", "get tcp value");
					tcp_Manipulation = Tcp_Manipulation.getInstance();
					tcp_Manipulation.act5_13(context, tcp_Handler,
							(byte) 0x4A, false);
				} else {
					Log.i(TAG + "Model5_10_Device_Manager", "ipuip="
							+ C.getCurrentIPU(TAG).getIp());

					Log.i(TAG + "Model5_10_Device_Manager", "udp search ipu");
					Act2_1_Control.tcp_conn(context, seachIpu, false, true);

				}
			}
		} else {
			Log.d(TAG, "no wifi");
			handler.sendEmptyMessage(FAIL1);
		}

	}

	/**
	 * 搜索DEVICE
	 */
	Handler seachIpu = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				// 服务器连接成功
				Log.d(TAG, "---------------------tcp_conn_success");
				if (tcp_Manipulation == null) {
					tcp_Manipulation = Tcp_Manipulation.getInstance();
				}
				tcp_Manipulation.act5_13(context, tcp_Handler, (byte) 0x4A,
						false);
				break;
			// Codes 99 and 13 both mean the connection attempt failed and end the flow as FAIL1.
			case 99:
			case 13:
				Log.d(TAG, "---------------------tcp_conn_fail");
				progressHandler.sendEmptyMessage(FAIL1);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * IPU IP地址获取
	 */
	Tcp_Manipulation tcp_Manipulation;
	@SuppressLint("HandlerLeak")
	Handler tcp_Handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			Log.i(TAG + "tcp_Handler", "msg.what=" + msg.what + "      msg.obj="
					+ msg.obj);
			if (msg.what != 13
					&& msg.what != Act5_13_CubeOne_Logs_Model.TimeOut) {
					// 102 from the manipulation layer maps to TIMEOUT; 100 reports a new
					// connection, after which the 0x4A request is sent again.
					if (msg.what == 102) {
						progressHandler.sendEmptyMessage(TIMEOUT);
					} else

						if (msg.what == 100)// 连接成功
						{
							Log.i(TAG + "tcp_Handler",
									"createTcp Success");
							tcp_Manipulation.act5_13(context, tcp_Handler,
									(byte) 0x4A, false);
						} else if (msg.what == 10087)// IPU搜索结果
						{
							// 10087 carries the UDP search result map; cancelling the timer keeps
							// GETR's 5-second search timeout from firing after a result has
							// arrived. An empty map or empty IPAddr fails; otherwise the IP is
							// stored on the current IPU and CONNECTTCP starts identification.
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							HashMap<String, Object> handlerMsgData = new HashMap<String, Object>();
							handlerMsgData = (HashMap<String, Object>) msg.obj;
							if (handlerMsgData != null
									&& handlerMsgData.size() > 0
									&& !handlerMsgData.get("IPAddr").equals("")) {
								C.getCurrentIPU(TAG).setIp(TAG,
										(String) handlerMsgData.get("IPAddr"));
								progressHandler.sendEmptyMessage(CONNECTTCP);

							} else {
								Log.i(TAG + "tcp_Handler",
										"handlerMsgData=" + handlerMsgData);
								progressHandler.sendEmptyMessage(FAIL1);
							}
						} else {
							readbuffer = (byte[]) msg.obj;
							if (readbuffer != null) {

								Log.d(TAG,
										"readbuffer="
												+ ByteOperator
														.byteArrayToHexString(readbuffer));
								// A frame is acted on only if head_Check passes; each handled
								// command cancels the manipulation layer's own timer before going
								// on.
								if (Tcp_Manipulation.head_Check(readbuffer)) {
									// 0x02 brings R1 at offset 16, and identification is answered
									// with mode 0x01.
									if (readbuffer[4] == 0x02) // identification R1
									{
										if (tcp_Manipulation.timer != null) {
											tcp_Manipulation.timer.cancel();
											tcp_Manipulation.timer = null;
										}
										ByteOperator.byteArrayCopy(R1, 0,
												readbuffer, 16, 31);
										tcp_Manipulation.identification(
												context, tcp_Handler,
												(byte) 0x01);
									}

									if (readbuffer[4] == 0x04) // identification result
									{
										if (tcp_Manipulation.timer != null) {
											tcp_Manipulation.timer.cancel();
											tcp_Manipulation.timer = null;
										}
										// Byte 16 of the 0x04 reply is the result: 0x01 moves on
										// to GETVALUE, anything else to FAIL1.
										if (readbuffer[16] == 0x01) {
											progressHandler
													.sendEmptyMessage(GETVALUE);
											Log.i(TAG
													+ ":" + "identification",
													TAG
															+ " :identification success");

										} else {
											Log.e(TAG + ":" + "identification",
													TAG
															+ " :identification faile. R1 = "
															+ ByteOperator
																	.byteArrayToHexString(R1));
											progressHandler
													.sendEmptyMessage(FAIL1);
										}
									}

									// 0x4B carries, from offset 16, the 16-byte value that later
									// goes out in the 0x48 datagram; LOGTCP then opens the log
									// socket.
									if (readbuffer[4] == 0x4B) // getIpuGlobalIp
									{
										if (tcp_Manipulation.timer != null) {
											tcp_Manipulation.timer.cancel();
											tcp_Manipulation.timer = null;
										}
										ByteOperator.byteArrayCopy(value, 0,
												readbuffer, 16, 31);
										progressHandler.sendEmptyMessage(LOGTCP);
									}
								} else {
									Log.e(TAG + "tcp_Handler",
											" the head is wrong"
													+ ByteOperator
															.byteArrayToHexString(
																	readbuffer,
																	4));
								}
							}
							super.dispatchMessage(msg);

						}
				} else {
					progressHandler.sendEmptyMessage(TIMEOUT);
				}
		}

	};

	/**
	 * State of the log transfer: contentLen is the declared length plus the 16-byte header,
	 * readLength counts bytes received so far, and read is true while continuation frames are
	 * expected. createLogTCP and each 0x47 header reset them.
	 */
	int contentLen = 0;
	int readLength = 0;
	int headLength = 16;
	boolean read = false;
	// 获取log
	@SuppressLint("HandlerLeak")
	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Message message = new Message();
			switch (msg.what) {
			case GETLOG:// 获取Log

				// logCommand and tcpModel are only assigned in createLogTCP, so GETLOG and
				// GETVALUE rely on it having run. The log request 0x46 has no body and gets
				// logSend's longer timeout.
				byte[] sendbt = logCommand.logDatagramCompose((byte) 0x46, 0,
						null);
				logSend(GETLOG, sendbt);
				break;
			case SENDEMAIL:// 发邮件

				handler.sendEmptyMessage(SENDEMAIL);
				break;
			case CONNECTTCP:// 建立TCP连接并认证
				getTCP();
				break;

			case NOFIEL:// ----------nofile
				message.obj = context.getResources().getString(R.string.fail);
				handler.sendEmptyMessage(NOFIEL);
				break;
			case GETVALUE:// 发送16字节随机数
				// Sends the 16-byte value from the 0x4B reply as command 0x48, with the 20-second
				// timeout.
				byte[] bte = logCommand.logDatagramCompose((byte) 0x48, 16,
						value);
				logSend(GETVALUE, bte);
				break;
			case LOGTCP:// 创建日志TCP连接
				createLogTCP();
				break;
			case GETR:
				// arg1 1 means success with R16 in obj; arg1 4 goes to ErrorCode.onDupLogin; any
				// other arg1 fails. After that the path matches the constructor's: reuse the
				// connection, identify with a known IP, or search by UDP.
				if (msg.arg1 == 1) {
					R16 = (String) msg.obj;
					if (R16 != null && R16.length() == 16) {
						if (Tcp_Control.isTcpConn()) {
							tcp_Manipulation = Tcp_Manipulation.getInstance();
							tcp_Manipulation.act5_13(context, tcp_Handler,
									(byte) 0x4A, false);
						} else {
							String ip = C.getCurrentIPU(TAG).getIp();

							// An empty stored IP means the address is unknown, so a UDP search
							// runs and its 10087 result comes back on tcp_Handler; if none comes
							// within 5 seconds the timer posts TIMEOUT.
							if (!ip.equals("")) {
								getTCP();
							} else {
								Log.i(TAG + "progressHandler",
										"udp search ipu");
								UdpCommand udpCommand = UdpCommand.getInstance();
								udpCommand.searchCubeOne(context, tcp_Handler);
								timer = new Timer();
								timer.schedule(new TimerTask() {
									// 如果5秒以后没有搜索到IPU则超时
									@Override
									public void run() {

										progressHandler
												.sendEmptyMessage(TIMEOUT);

									}
								}, 5000L);
							}
						}
					} else {
						progressHandler.sendEmptyMessage(FAIL1);
					}

				} else if (msg.arg1 == 4) {
					ErrorCode.onDupLogin(context, msg.arg2);
				} else {
					progressHandler.sendEmptyMessage(FAIL1);
				}
				break;
			case FAIL1:// --------fail1
				handler.sendEmptyMessage(FAIL1);
				break;
			case SUCCESS:// 操作成功
				handler.sendEmptyMessage(SUCCESS);
				break;
			case TIMEOUT:// time out
				handler.sendEmptyMessage(TIMEOUT);
				break;
			case SHOW_DIALOG:// show dialog with msg
				// Message.obtain(msg) sends a copy, since msg is recycled by the Looper after
				// handleMessage returns.
				handler.sendMessage(Message.obtain(msg));
				break;
			case UPLOAD_LOG_FAILED:// upload log failed
				// A copy with the same what, arg1 and arg2 goes to the caller. If arg1 is not
				// UPLOAD_LOG_FAILED, arg2 0 forwards the failure, arg2 1 becomes SUCCESS to close
				// the dialog, and any other arg2 sends nothing.
				Message messageResult = handler.obtainMessage();
				messageResult.what = msg.what;
				messageResult.arg1 = msg.arg1;
				messageResult.arg2 = msg.arg2;
				if (msg.arg1 != UPLOAD_LOG_FAILED) {// upload Ipu log failed
					if (msg.arg2 == 0)// fromApp log
					{
						Log.d(TAG, "upload app log failed");
						handler.sendMessage(messageResult);
					} else if (msg.arg2 == 1) {

						// cancel upload app log dialog
						handler.sendEmptyMessage(SUCCESS);

						Log.d(TAG, "upload app log success");

					}
				} else {// upload app and Ipu log failed.show dialog
					handler.sendMessage(messageResult);
					Log.d(TAG, "upload app and ipu log failed");
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取TCP连接
	 */
	private void getTCP() {
		// Starts identification (mode 0x01) on the shared Tcp_Manipulation; the 0x02 and 0x04
		// replies come back through tcp_Handler.
		Log.e(TAG + "getTCP()", "create tcp");
		tcp_Manipulation = Tcp_Manipulation.getInstance();
		tcp_Manipulation.identification(context, tcp_Handler, (byte) 0x01);
	}

	private void createLogTCP() {
		// Resets the transfer state and builds the command object for the current IPU IP; the
		// callback below turns socket events into progressHandler codes.
		contentLen = 0;
		readLength = 0;
		headLength = 16;
		read = false;
		logCommand = new LogTcpCommand(C.getCurrentIPU(TAG).getIp());
		tcpModel = TCPModel.getTcpModelInstance();
		TCPModelCallBack tcpCallBack = new TCPModelCallBack() {

			@Override
			public boolean returnMsg(Message msg) {
				switch (msg.what) {
				case TCPModel.TCP_CREATE_SUCCESS:
					progressHandler.sendEmptyMessage(GETVALUE);
					break;
				case TCPModel.TCP_CREATE_FAILED:
					Log.i(TAG + "createLogTCP()", "TCPModel.TCP_CREATE_FAILED");
					progressHandler.sendEmptyMessage(FAIL1);
					break;
				case TCPModel.TCP_RECEIVE_DATA: {
					byte[] readbuffer = (byte[]) msg.obj;
					if (readbuffer != null) {

						// The read guard keeps a continuation chunk whose byte 4 happens to be
						// 0x49 or 0x47 from being taken as a new reply. In a 0x49 reply, byte 17
						// equal to 0x30 allows the log request; other values fail.
						if (readbuffer[4] == 0x49 && !read) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							Log.i(TAG,
									"0x49 readbuffer="
											+ ByteOperator
													.byteArrayToHexString(readbuffer));
							if (readbuffer[17] == 0x30) {
								progressHandler.sendEmptyMessage(GETLOG);
							} else {
								progressHandler.sendEmptyMessage(FAIL1);
							}

						}

						if (readbuffer[4] == 0x47 && !read) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							readLength = 0;
							headLength = 16;
							contentLen = 0;
							// little-endian unsigned content length
							long declaredLen = (readbuffer[12] & 0xFFL)
									+ (readbuffer[13] & 0xFFL) * 256
									+ (readbuffer[14] & 0xFFL) * 256 * 256
									+ (readbuffer[15] & 0xFFL) * 256 * 256 * 256;
							// Keeps declaredLen plus the 16-byte header within int range:
							// 4294967295 is rejected, while 100 gives contentLen 116. The break
							// leaves the switch, so nothing is copied.
							if (declaredLen > Integer.MAX_VALUE - headLength) {
								Log.e(TAG + "tcpModel",
										"invalid content length=" + declaredLen);
								read = false;
								progressHandler.sendEmptyMessage(FAIL1);
								break;
							}
							contentLen = (int) declaredLen;
							contentLen += headLength;
							Log.i(TAG + "tcpModel",
									"tcpModel contentLen=" + contentLen);
							// A declared length too large for memory is caught here and ends the
							// transfer as FAIL1.
							try {
								logbuff = new byte[contentLen];
							} catch (OutOfMemoryError e) {
								Log.e(TAG + "tcpModel",
										"cannot allocate contentLen=" + contentLen);
								logbuff = null;
								read = false;
								progressHandler.sendEmptyMessage(FAIL1);
								break;
							}
							ByteOperator.byteArrayCopy(logbuff, 0, readbuffer,
									headLength, readbuffer.length - 1);
							// For the first frame only the bytes after its 16-byte header count,
							// while contentLen includes the header: with a declared 100
							// (contentLen 116), a first frame of 60 bytes gives 44, and later
							// frames totalling 72 complete it.
							readLength += readbuffer.length - headLength;

							if (readLength == contentLen) {
								// The third argument is used as a length: contentLen minus 12
								// bytes from offset 12. If the first frame held everything the
								// file is written now; otherwise read stays true.
								creatFile(logbuff, 12, contentLen - 12);
								read = false;
								progressHandler.sendEmptyMessage(SENDEMAIL);
							} else {
								read = true;
							}

						} else if (read) {

							// Both branches append the whole chunk at readLength; the transfer
							// ends when readLength equals contentLen exactly.
							if ((contentLen - readLength) > 4096) {
								ByteOperator.byteArrayCopy(logbuff, readLength,
										readbuffer, 0, readbuffer.length - 1);
								readLength += readbuffer.length;
							} else {
								ByteOperator.byteArrayCopy(logbuff, readLength,
										readbuffer, 0, readbuffer.length - 1);
								readLength += readbuffer.length;

							}
							Log.i(TAG + "tcpModel", "tcpModel readLength="
									+ readLength);
							if (readLength == contentLen) {
								creatFile(logbuff, 12, contentLen - 12);
								read = false;
								progressHandler.sendEmptyMessage(SENDEMAIL);
							}

						}
					}
					break;
				}

				default:
					break;
				}
				return false;
			}
		};
		// Closing LogTcpId first drops any earlier log socket, so each call starts on a new
		// connection.
		tcpModel.closeTcpSocket(LogTcpId);
		tcpModel.createTCPSocket(LogTcpId, C.getCurrentIPU(TAG).getIp(),
				22306, tcpCallBack);
	}

	/**
	 * Delay in milliseconds for logSend's pending timeout, chosen per request.
	 */
	private int timeOut = 0;

	/**
	 * 日志发送
	 * 
	 * @param index
	 *            GETLOG使用较长的超时时间，其他使用较短的超时时间
	 * @param sendbt
	 *            要发送的数据
	 */
	private void logSend(int index, byte[] sendbt) {
		// 80 seconds for the log request, until the first 0x47 reply cancels it; 20 seconds for
		// the others.
		if (index == GETLOG) {
			timeOut = 80000;
		} else {
			timeOut = 20000;
		}

		// Only the latest request can post TIMEOUT; the task runs on the Timer's thread, so it
		// posts to progressHandler instead of acting itself.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			// 超时未收到返回数据
			@Override
			public void run() {
				progressHandler.sendEmptyMessage(TIMEOUT);
			}
		}, timeOut);
		tcpModel.sendData(LogTcpId, sendbt);
	}

	public static String savedToPath = "";

	/**
	 * 把日志写入保存目录下的新文件
	 */
	private File creatFile(byte[] value, int start, int end) {
		File path = null;
		{
			// The save directory is created if missing.
			path = new File(savedToPath);
			if (!path.exists()) {
				Log.d(TAG, "create log file");
				path.mkdirs();
			}
		}

		// Named by the current time in seconds, so two saves within the same second use the same
		// name.
		String fileName = System.currentTimeMillis() / 1000 + "ipulog.txt";
		File myCaptureFile = new File(path, fileName);
		try {
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			// write takes an offset and a length, so end is a byte count, not an end index.
			out.write(value, start, end);
			out.flush();
		} catch (IOException e) {
			// An IOException is only logged; the File is still returned and SENDEMAIL still
			// follows.
			Log.e(TAG + "creatFile", "IOException = " + e.getMessage());
			e.printStackTrace();
		}
		return myCaptureFile;
	}

}
