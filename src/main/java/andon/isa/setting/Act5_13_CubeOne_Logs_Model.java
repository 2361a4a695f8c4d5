/*
 * Sends cloud HTTP requests about the current IPU and reports each result to the caller's Handler.
 * The requests cover logs, info updates, restart, UDP command state, and fetching and clearing R.
 * HTTP callbacks fill a Message whose what is the caller's index, arg1 is the style from
 * C.getErrorStyle (or 102 on network failure) and arg2 is usually the truncated return number.
 * clearR takes a TCP path instead: it stores handler, index and context in fields, connects
 * through seachIpu if needed, sends command byte 17, and tcp_Handler reports clearR_Success or
 * TimeOut in arg1. clearR must run before either TCP handler, because both handlers read those
 * fields.
 */
package andon.isa.setting;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.fragment.Fragment5_13_cubeone_logs;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class Act5_13_CubeOne_Logs_Model {
	private static String TAG = "Act5_13_CubeOne_Model:";
	/**
	 * Placed in arg1, not in what, when the TCP connection or its reply times out.
	 */
	public static int TimeOut = 51300;
	/**
	 * Placed in arg1 when the TCP reply carries byte 18 at index 4.
	 */
	public static int clearR_Success = 51301;
	private Handler handler;
	private Context context;
	public Tcp_Manipulation tcp_Manipulation;

	/**
	 * Posts with request code 144. On HTTP success (what 101) with style 1, obj is the parsed page
	 * list and the fragment's static total is updated. The one Message built here is sent once per
	 * callback.
	 */
	public void getIpuLog(final int index, final Handler handler, Map<String, String> params, String protocol) {
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message msg = new Message();
		msg.what = index;
		HttpModelCallBack cb = new HttpModelCallBack() {
			public void returnMsg(Message message) {
				if (message.what == 101) {
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					float returnNum = msgRetrun.getIpuAllLog((String) message.obj);

					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						Log.i(TAG + "getIpuLog", "msgRetrun.IPULogs size = " + msgRetrun.ipuAllLog_pageList.size());
						msg.obj = msgRetrun.ipuAllLog_pageList;
						// If the total string is not numeric, parseInt throws here, and the
						// callback exits without sending msg.
						Fragment5_13_cubeone_logs.total = Integer.parseInt(msgRetrun.ipuAllLog_totoal);
					}
					msg.arg1 = type;
					// The cast truncates the float, so a return number of 1.0 gives arg2 = 1.
					msg.arg2 = (int) returnNum;
				} else {
					msg.arg1 = 102;
					msg.arg2 = 102;
				}
				handler.sendMessage(msg);
			}
		};
		httpModel.httpPostRequest(144, "https://api.homesecurity.example:8443/api/GetIpuAllLog.htm", params, cb);
	}

	/**
	 * Posts with request code 21 and only logs the parsed return number or a network error. The
	 * caller's handler receives nothing.
	 */
	public void updateIpuInfo(final int index, final Handler handler, Map<String, String> params, String protocol) {
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack cb = new HttpModelCallBack() {
			public void returnMsg(Message message) {
				if (message.what == 101) {
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					float returnNum = msgRetrun.Common((String) message.obj);
					Log.i(TAG + "updateIpuInfo", "return number=" + returnNum);
				} else {
					Log.i(TAG + "updateIpuInfo", "net work error");
				}
			}
		};

		httpModel.httpPostRequest(21, "https://api.homesecurity.example:8443/api/ipu_modify.htm", params, cb);
	}

	/**
	 * Posts with request code 88. On style 1, obj carries returnValue.
	 */
	public void remoteCubeOne(final int index, final Handler handler, Map<String, String> params, String protocol) {
		final Message msg = new Message();
		msg.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack cb = new HttpModelCallBack() {
			public void returnMsg(Message message) {
				if (message.what == 101) {
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					float returnNum = msgRetrun.Common((String) message.obj);
					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						msg.obj = msgRetrun.returnValue;
					}
					msg.arg1 = type;
					msg.arg2 = (int) returnNum;

					Log.i(TAG + "updateIpuInfo", "return number=" + returnNum);
				} else {
					msg.arg1 = 102;
					msg.arg2 = 102;
					Log.i(TAG + "updateIpuInfo", "net work error");
				}
				handler.sendMessage(msg);
			}
		};
		httpModel.httpPostRequest(88, "https://api.homesecurity.example:8443/api/Async_Restart_IPU.htm", params, cb);
	}

	/**
	 * Needs C.cloudProtocol to be non-null already, because it is not created here.
	 */
	public void getGUIDStatus(final int index, final Handler handler, final String UDPGUID, String protooCol) {
		Map<String, String> param = C.cloudProtocol.getUDPstatus(UDPGUID);
		final Message msg = new Message();
		msg.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack cb = new HttpModelCallBack() {
			public void returnMsg(Message message) {
				if (message.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float Num = msgReturn.Common((String) message.obj);
					int type = C.getErrorStyle(Num);
					if (type == 1) {
						// On success, arg2 holds resultValue rather than the return number, and
						// obj echoes the GUID so the receiver can tell which command the state
						// belongs to.
						msg.arg2 = msgReturn.resultValue;
						msg.obj = UDPGUID;
					} else {
						msg.arg2 = (int) Num;
					}
					msg.arg1 = type;
				} else {
					msg.arg1 = 102;
					// Unlike the other methods, arg2 here is the failing callback code, not 102.
					msg.arg2 = message.what;
				}
				handler.sendMessage(msg);
			}
		};
		httpModel.httpPostRequest(86, "https://api.homesecurity.example:8443/api/Async_get_udp_command_state.htm", param, cb);
	}

	public void getR(final int index, final Handler handler, Context context, String protoCol) {
		final Message msg = new Message();
		msg.what = index;
		// Creates the shared C.cloudProtocol from the current user's phone, password and country
		// code on first use, so getR16 below has something to call.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
					.getCountryCode());
		}

		Map<String, String> params = C.cloudProtocol.getR16(C.getCurrentIPU(TAG).getIpuID());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack cb = new HttpModelCallBack() {
			public void returnMsg(Message message) {
				if (message.what == 101) {
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					float returnNum = msgRetrun.getR16((String) message.obj);

					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						msg.obj = msgRetrun.R16;
					}
					msg.arg1 = type;
					msg.arg2 = (int) returnNum;

					Log.i(TAG + "updateIpuInfo", "return number=" + returnNum);
				} else {
					msg.arg1 = 102;
					msg.arg2 = 102;
					Log.i(TAG + "updateIpuInfo", "net work error");
				}
				handler.sendMessage(msg);
			}
		};
		httpModel.httpPostRequest(35, "https://api.homesecurity.example:8443/api/GetIpuEnr.htm", params, cb);
	}

	/**
	 * Posts with request code 47. A style-1 reply is reported as success only when resultValue is
	 * 0. For example, style 1 with resultValue 2 gives arg1 = 11 and arg2 = the return number.
	 */
	public void clearRHttp(final int index, final Handler handler, Context context, String protocol) {
		final Message msg = new Message();
		msg.what = index;
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
					.getCountryCode());
		}
		Map<String, String> params = C.cloudProtocol.clearEnr(C.getCurrentIPU(TAG).getIpuID(), "");
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack cb = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message message) {
				if (message.what == 101) {
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					float returnNum = msgRetrun.Common((String) message.obj);
					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						if (msgRetrun.resultValue == 0) {
							msg.arg1 = type;
						} else {
							msg.arg1 = 11;
						}
					} else {
						msg.arg1 = type;
					}
					msg.arg2 = (int) returnNum;

					Log.i(TAG + "updateIpuInfo", "return number=" + returnNum);
				} else {
					msg.arg1 = 102;
					msg.arg2 = 102;
					Log.i(TAG + "updateIpuInfo", "net work error");
				}
				handler.sendMessage(msg);
			}
		};
		httpModel.httpPostRequest(47, "https://api.homesecurity.example:8443/api/ClearEnr.htm", params, cb);
	}

	/**
	 * Saves handler, index and context for the TCP handlers. If TCP is connected, command byte 17
	 * is sent at once. Otherwise Act2_1_Control.tcp_conn is asked to connect and report to
	 * seachIpu.
	 */
	public void clearR(int index, final Handler handler, Context context) {
		tcp_Manipulation = tcp_Manipulation.getInstance();
		this.handler = handler;
		this.index = index;
		this.context = context;
		if (Tcp_Control.isTcpConn()) {
			Log.i(TAG + "clearR", "clear R");
			tcp_Manipulation.act5_13(context, tcp_Handler, (byte) 17, false);
		} else {
			if (!C.getCurrentIPU(TAG).getIp().equals("")) {
				Act2_1_Control.tcp_conn(context, seachIpu, false, true);
			} else {
				Act2_1_Control.tcp_conn(context, seachIpu, false, true);
			}
		}
	}

	/**
	 * Copied into what of every Message sent from seachIpu and tcp_Handler.
	 */
	private int index;

	/*
	 * 搜索设备的 tcp 消息处理
	 */
	Handler seachIpu = new Handler() {
		// what 13 or 99 reports TimeOut to the caller. what 999 means the connection succeeded, so
		// command byte 17 is sent. Any other code is ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 13:
			case 99:
				Log.d(TAG, "seachIpu tcptimeout");
				tcp_msg = new Message();
				tcp_msg.what = index;
				tcp_msg.arg1 = TimeOut;
				// handler stays null until clearR has stored it.
				if (handler != null) {
					handler.sendMessage(tcp_msg);
				}
				break;
			case 999:
				Log.d(TAG, "seachIpu tcp_conn_success");
				tcp_Manipulation.act5_13(context, tcp_Handler, (byte) 17, false);
				break;
			}
		}

	};
	/**
	 * A new Message is created for every TCP reply. Its what is set to the stored index.
	 */
	private Message tcp_msg = new Message();
	/**
	 * Overrides dispatchMessage so every message is inspected before normal dispatch. A fresh
	 * tcp_msg is built each time because a Message must not be reused after sendMessage.
	 */
	Handler tcp_Handler = new Handler() {
		public void dispatchMessage(Message msg) {
			try {
				Log.i(TAG + "tcp_Handler", "msg.what=" + msg.what + "   msg.obj=" + msg.obj);
				tcp_msg = new Message();
				tcp_msg.what = index;
				if (msg.what == TimeOut) {
					Log.i(TAG + "tcp_Handler", "time out");
					tcp_msg.arg1 = TimeOut;
					handler.sendMessage(tcp_msg);
					return;
				} else if (msg.what == 102) {
					// what 102 is reported to the caller the same way as a timeout.
					tcp_msg.arg1 = TimeOut;
					if (handler != null) {
						handler.sendMessage(tcp_msg);
					}
					return;
				} else if (msg.what == 100) {
					// what 100 re-sends command byte 17, then still falls through to inspect obj.
					tcp_Manipulation.act5_13(context, tcp_Handler, (byte) 17, false);
				}
				// A non-byte[] obj throws ClassCastException here, which the catch below logs.
				byte[] receive_data = (byte[]) msg.obj;
				// head_Check validates the frame before index 4 is read.
				if (receive_data != null && Tcp_Manipulation.head_Check(receive_data)) {
					Log.i(TAG + "tcp_Handler", "receive_data[4]=" + receive_data[4]);
					if (receive_data[4] == 18) {
						Log.i(TAG + "handler", "clear R success");
						if (tcp_Manipulation.timer != null) {
							// The shared timer in tcp_Manipulation is cancelled and cleared before
							// success is reported.
							tcp_Manipulation.timer.cancel();
							tcp_Manipulation.timer = null;
						}
						tcp_msg.arg1 = clearR_Success;
						handler.sendMessage(tcp_msg);
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "dispatchMessage=" + e.toString());
				e.printStackTrace();
			}
			// Runs after the try block even when an exception was caught, so normal dispatch
			// always follows.
			super.dispatchMessage(msg);
		}
	};
}
