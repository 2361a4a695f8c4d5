/*
 * Connects the sensor-log and device-settings screens to the cloud service and to the TCP link
 * with the current IPU. Most public methods post one HTTP request through the HttpModel singleton
 * and turn the reply into a Message sent to the caller's Handler: what is the caller's index, arg1
 * is the style from C.getErrorStyle (or 102 when the callback code is not 101), and arg2 is the
 * result code. Sensor deletion takes several steps: the public deleteSensor stores the caller's
 * handler, context and MAC, then either sends the delete command on the open link or connects
 * first, with seachIpu as the callback. tcp_Handler dispatches each TCP reply on the byte at
 * offset 4, keeps the backup payload in backFile, drops the sensor from the IPU's queue and
 * uploads the rest through the private deleteSensor, whose reply comes back to tcp_Handler as
 * Dele_Sensor. The static helpers map a sensor type and log action code to a display color, image
 * and text.
 */
package andon.isa.setting;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.Sensor;
import andon.isa.database.User;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import iSA.common.R;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Act5_14_Sensor_Logs_Model {
	/**
	 * The status codes form one block starting at 900: Dele_Fail is 901, TCP_TimeOut 902,
	 * Dele_Sensor 903 and Dele_Success 904. The literal 902 that the handlers send on a connection
	 * failure equals TCP_TimeOut.
	 */
	public static final int TCp_Success=900;
	public static final int Dele_Fail=901;
	public static final int TCP_TimeOut=TCp_Success+2;
	public static final int Dele_Sensor=TCp_Success+3;
	public static final int Dele_Success=TCp_Success+4;
	/**
	 * Time zone string from the latest successful getISC3Log reply; it stays empty until one
	 * arrives.
	 */
	public String isc3Timezone="";
	/**
	 * ISC3 id saved by remove_link and read by a later getGUIDStatus call with index 51407, so
	 * both calls must be made on the same instance and in that order.
	 */
	public  String delisc3id="";
	/**
	 * This field, together with context and sensorMac, is set only by the public deleteSensor,
	 * which must run before seachIpu or tcp_Handler receives a message, since both read these
	 * fields.
	 */
	private Handler handler;
	/**
	 * Payload of the latest backup reply of type 15, replaced on each such reply; it is static, so
	 * every instance sees the same value.
	 */
	public static byte[] backFile;
	private Context context;
	/**
	 * Buffer taken from the current tcp_Handler message, overwritten on every message.
	 */
	private byte[] readbuffer;
	private Tcp_Manipulation tcp_Manipulation;
	private static String TAG=Act5_14_Sensor_Logs_Model.class.getSimpleName();
	private String sensorMac;

	/**
	 * Receives the outcome of the TCP connect started by the public deleteSensor. Built with the
	 * no-argument Handler constructor, it runs on the Looper of the thread that creates this
	 * object, so that thread must have a Looper.
	 */
	Handler seachIpu = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 13 and 99 both end the attempt: the caller gets 902 (TCP_TimeOut) and isExit
			// is set, so a later type-24 reply in tcp_Handler is also reported as Dele_Fail.
			case 13:
			case 99:
				// tcp链接失败
				handler.sendEmptyMessage(902);
				isExit = true;
				break;
			// Code 999 means the link is up: the pending timer of tcp_Manipulation is cancelled
			// first, then the delete command goes out with tcp_Handler as the reply handler.
			case 999:
				Log.d(TAG, "---------deletsensor");
				if (tcp_Manipulation.timer != null) {
					tcp_Manipulation.timer.cancel();
				}
				Act2_1_Control.tcp_Control.tcp_Manipulation.deleSensor(
						tcp_Handler, context, sensorMac);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Single receiver during a sensor deletion, for TCP status codes, TCP reply buffers and the
	 * private deleteSensor's cloud answer (what Dele_Sensor). Several if blocks can match one
	 * message; only the Dele_Sensor test splits the flow, so every other message also reaches the
	 * buffer parse below.
	 */
	Handler tcp_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// tcp的接收回调
			Log.i(TAG + "tcp_Handler", "msg.what=" + msg.what + "    msg.obj="
					+ msg.obj);
			// 102 reports 902 to the caller and sets isExit, the same handling seachIpu gives to a
			// failed connect.
			if (msg.what == 102) {
				handler.sendEmptyMessage(902);// 失败
				isExit = true;
			}
			// Code 100 means the link was just created, so the delete command is sent now, with
			// this handler receiving the reply.
			if (msg.what == 100) {
				Log.i(TAG + "tcp_Handler", "Tcp_Manipulation.createTCP_Success");
				tcp_Manipulation.deleSensor(tcp_Handler, context, sensorMac);
			}
			// A Dele_Fail posted by the TCP layer is passed on to the caller unchanged.
			if (msg.what == Dele_Fail) {
				handler.sendEmptyMessage(Dele_Fail);
			}
			// First-failure rule, shared with the branches below: if isExit is not yet set, it is
			// set and act5_13 is sent with command 0x17 and flag true; if it was already set, the
			// caller gets Dele_Fail and nothing more is sent. Example: two timeouts in a row
			// produce one 0x17 command and then one Dele_Fail.
			if (msg.what == Act5_13_CubeOne_Logs_Model.TimeOut) {
				Log.i(TAG, "timer out");
				if (isExit == true) {
					handler.sendEmptyMessage(Dele_Fail);
					return;
				} else {
					isExit = true;
					Act2_1_Control.tcp_Control.tcp_Manipulation.act5_13(context,
							tcp_Handler, (byte) 0x17, true);
				}
			}

			// Cloud answer from the private deleteSensor: arg1 1 is success. Any other value,
			// including 102 for a failed HTTP call, goes through the same first-failure rule as a
			// timeout.
			if (msg.what == Dele_Sensor) {
				Log.i(TAG + "Dele_Sensor", "msg.arg1=" + msg.arg1
						+ "     isExit=" + isExit);
				if (msg.arg1 == 1) {
					// On success the caller is told first, then act5_13 0x17 is sent with flag
					// false. isExit is left unchanged, so while it is false the type-24 reply that
					// follows returns early without notifying anyone.
					handler.sendEmptyMessage(Dele_Success);
					Act2_1_Control.tcp_Control.tcp_Manipulation.act5_13(context,
							tcp_Handler, (byte) 0x17, false);

				} else {
					if (isExit == true) {
						handler.sendEmptyMessage(Dele_Fail);
					} else {
						isExit = true;
						Act2_1_Control.tcp_Control.tcp_Manipulation.act5_13(context,
								tcp_Handler, (byte) 0x17, true);
					}
				}
			} else {
				// Every message other than Dele_Sensor reaches this cast, including the status
				// codes handled above. A null obj skips the parse, and only a buffer that passes
				// Tcp_Manipulation.head_Check is read.
				readbuffer = (byte[]) msg.obj;
				if (readbuffer != null && Tcp_Manipulation.head_Check(readbuffer)) {
					Log.i(TAG + "tcp_Handler", "readbuffer[4]=" + readbuffer[4]);
					// For reply type 65, status 0 continues with act5_13 command 14 and does not
					// notify the caller; status 1 follows the first-failure rule. A buffer shorter
					// than 18 bytes throws on the index and lands in the catch.
					try {
						// delete-sensor reply, result at byte 17
						if (readbuffer[4] == 65) {

							// Any reply of this type ends the wait, so the timer is cancelled and
							// cleared before the status byte is read.
							if (tcp_Manipulation.timer != null) {
								tcp_Manipulation.timer.cancel();
								tcp_Manipulation.timer = null;
							}
							if (readbuffer[17] == 0x00) {
								Log.i(TAG + ":delet", TAG + " :delete sensor mac="
										+ sensorMac);
								Act2_1_Control.tcp_Control.tcp_Manipulation.act5_13(
										context, tcp_Handler,
										(byte) 14,
										false);
							} else if (readbuffer[17] == 0x01) {
								Log.i(TAG + ":delet", TAG + " :delete fail");
								if (isExit == true) {
									handler.sendEmptyMessage(Dele_Fail);
									return;
								} else {
									isExit = true;
									Act2_1_Control.tcp_Control.tcp_Manipulation.act5_13(
											context, tcp_Handler,
											(byte) 0x17, true);
								}
							}
						}
					} catch (Exception e) {
						// On an exception the caller gets Dele_Fail at once and the 0x17 command
						// is still sent with flag true; isExit is not touched, and the checks for
						// types 15 and 24 below still run on the same buffer.
						e.printStackTrace();
						handler.sendEmptyMessage(Dele_Fail);
						Act2_1_Control.tcp_Control.tcp_Manipulation.act5_13(context,
								tcp_Handler, (byte) 0x17, true);
					}
					// backup file reply: 4-byte length at offset 12, data from offset 16
					if (readbuffer[4] == 15) {

						// The timer is cleared before the length checks, so even a malformed
						// backup reply ends the wait.
						if (tcp_Manipulation.timer != null) {
							tcp_Manipulation.timer.cancel();
							tcp_Manipulation.timer = null;
						}
						// A buffer under 16 bytes has no room for the header and length field, so
						// it is reported as Dele_Fail.
						if (readbuffer.length < 16) {
							Log.e(TAG + ":getBackups", "recived message length err");
							handler.sendEmptyMessage(Dele_Fail);
							return;
						}
						byte[] len = new byte[4];
						ByteOperator.byteArrayCopy(
								len,
								0,
								readbuffer,
								12,
								15);
						// The four length bytes are decoded by ByteOperator.byteArray4intL; the
						// checks below reject the value if it does not fit the buffer.
						int feil_leng = ByteOperator.byteArray4intL(len);
						Log.e(TAG + ":getBackups", "feil leng = " + feil_leng
								+ "===" + ByteOperator.byteArrayToHexString(len));
						// The length must fit in what follows the 16-byte header. Example: a
						// 40-byte buffer allows 0 to 24; a decoded 20 copies bytes 16 through 35,
						// while 30 is rejected with Dele_Fail.
						if (feil_leng < 0 || feil_leng > readbuffer.length - 16) {
							Log.e(TAG + ":getBackups", "recived file length err");
							handler.sendEmptyMessage(Dele_Fail);
							return;
						}

						byte[] readdata = new byte[feil_leng];
						ByteOperator.byteArrayCopy(
								readdata,
								0,
								readbuffer,
								16,
								feil_leng + 16 - 1);
						// The payload is stored in the static backFile before the upload, so it
						// stays readable after this message has been handled.
						backFile = readdata;
						Log.e(TAG + ":getBackups",
								"file info = " + new String(backFile));
						// Only the first sensor whose MAC equals sensorMac is removed from the
						// current IPU's queue; the loop stops right after the removal instead of
						// iterating further over the changed queue.
						Queue<Sensor> sensorsList = C.getCurrentIPU(TAG).getSensorQueue();
						for(Sensor sensor:sensorsList){
							if(sensor.getMac().equals(sensorMac)){
								C.getCurrentIPU(TAG).getSensorQueue().remove(sensor);
								break;
							}
						}
						// The shortened queue and the Base64 form of the backup go to the cloud;
						// the answer comes back to this handler as a Dele_Sensor message.
						deleteSensor(Dele_Sensor, tcp_Handler,
								ByteOperator.byteArrayToBase64(backFile), C.getCurrentIPU(TAG)
										.getSensorQueue(),
								context);
					}

					// stop reply, status at byte 17
					if (readbuffer[4] == 24) {
						// Type-24 reply: the timer is cleared, and the status is read only while
						// isExit is set, meaning a failure or connection error has already
						// occurred in this deletion.
						if (tcp_Manipulation.timer != null) {
							tcp_Manipulation.timer.cancel();
							tcp_Manipulation.timer = null;
						}
						Log.i(TAG, "isExit=" + isExit + "   readbuffer[4]="
								+ readbuffer[4]);
						if(isExit!=true){
							return;
						}
						// The status at offset 17 needs at least 18 bytes; a shorter buffer is
						// reported as Dele_Fail.
						if (readbuffer.length < 18) {
							handler.sendEmptyMessage(Dele_Fail);
							Log.e(TAG + ":stopnetwork", TAG
									+ " :recived message length err 1");
							return;
						}
						Log.i(TAG, "isExit=" + isExit + "   readbuffer[17]="
								+ readbuffer[17]);
						// Status 0 and status 1 both report Dele_Fail, since isExit is known to be
						// true at this point; any other status value sends nothing to the caller.
						if (readbuffer[17] == 0) {
							if (isExit == true) {
								handler.sendEmptyMessage(Dele_Fail);
							}
							Log.e(TAG + ":stopnetwork", TAG
									+ " :recived message seachstop");
						} else if (readbuffer[17] == 1) {
							if (isExit == true) {
								handler.sendEmptyMessage(Dele_Fail);
							}
							Log.e(TAG + ":stopnetwork", TAG
									+ " :recived message not seachstop");
						}

					}
				}
				// super.handleMessage runs only on the buffer path; a Dele_Sensor message returns
				// without it.
				super.handleMessage(msg);
			}
		}

	};
	/**
	 * Uploads the backup and the remaining sensor queue of the current IPU, then sends the result
	 * to oldhHandler with what set to index. On callback code 101 the body is parsed with
	 * iPUSensorDel and arg1 gets the error style, 1 meaning success. Otherwise arg1 is 102 and
	 * arg2 holds the callback code. One Message is built per call and sent once from the callback.
	 */
	private void deleteSensor(final int index,final Handler oldhHandler,String backFileInfo,
			Queue<Sensor> sensor, final Context context) {
		// The protocol object is created on first use from the current user's phone, password and
		// country code, then stored in the static C.cloudProtocol so that later calls reuse it.
		// The other methods here repeat this check before building their parameters.
		if(C.cloudProtocol==null){
			C.cloudProtocol=new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn.iPUSensorDel((String) msg.obj);
					int type = C.getErrorStyle(resultValue);
					message.arg1 = type;
					Log.i(TAG + "deleteSensor", "msgReturn.returnValue is "
							+ msgReturn.returnValue);

					// arg2 is the parser's float result cast to int, so any fractional part is
					// dropped.
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);

			}
		};

	
		 // Parameters use the current IPU's id at request time, after the sensor has already been
		 // taken out of its queue.
		 Map<String, String> parameter =
		 C.cloudProtocol.iPUSensorDel(TAG, C.getCurrentIPU(TAG).getIpuID(),backFileInfo, sensor);
		 httpModel.httpPostRequest(143,
		 "https://api.cloud.example:8443/api/IPUSensorDel.htm", parameter, httpCallBack);
	}

	/**
	 * Static, so shared by all instances. The public deleteSensor resets it to false; the handlers
	 * set it on the first failure, and once set, the next failure reports Dele_Fail.
	 */
	public static boolean isExit = false;

	/**
	 * 获取传感器状态
	 */
	public void getSensorState(final int index, final Handler oldhHandler,
			Map<String, String> parameter, String wFS) {
		// wFS only prefixes this log line, here and in the request methods below.
		Log.i(TAG + "getSensorState", wFS + " get sensor state");
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn
							.getSensorState((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					// With type 1, obj gets the sensor list only when the list has entries; an
					// empty or missing list leaves obj null.
					if (type == 1) {
						if (msgReturn.getSenState_sensorlist != null
								&& msgReturn.getSenState_sensorlist.size() > 0) {
							message.obj = msgReturn.getSenState_sensorlist;
						} else {
							message.arg1 = 2;
							Log.i(TAG + "getSensorState", "sensro list is null ");
						}
					}
					Log.i(TAG + "getSensorState", "msgReturn.returnValue is "
							+ msgReturn.returnValue);

					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					// Any callback code other than 101 is passed on as arg1 102, with the original
					// code in arg2 and an empty string in obj; the other request methods use the
					// same mapping.
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(156,

				"https://api.cloud.example:8443/api/GetSensorStateEX.htm", parameter, httpCallBack);
	}

	/**
	 * 获取传感器日志记录列表
	 */
	public void getSensorLog(final int index, final Handler oldhHandler,
			Map<String, String> parameter, String wFS) {
		Log.i(TAG + "getSensorLog", wFS + " get sensor log");
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn
							.getSensorLog((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					// obj carries sensorLogs only for type 1; for other types obj stays null while
					// arg1 and arg2 still report the result.
					if (type == 1) {
						message.obj = msgReturn.sensorLogs;
					}
					Log.i(TAG + "getSensorLog", "msgReturn.returnValue is "
							+ msgReturn.returnValue);

					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(113,

				"https://api.cloud.example:8443/api/GetSensorLog.htm", parameter, httpCallBack);
	}

	/**
	 * 获取用户日志记录列表
	 */
	public void getMemoteLog(final int index, final Handler oldhHandler,
			Map<String, String> parameter, String wFS) {
		Log.i(TAG + "getMemoteLog", wFS + " get memote log");
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					// The reply is parsed with getUserLog, and on type 1 obj carries
					// userDaoryInfo.
					float resultValue = msgReturn.getUserLog((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						message.obj = msgReturn.userDaoryInfo;
					}
					Log.i(TAG + "getMemoteLog", "msgReturn.returnValue is "
							+ msgReturn.returnValue);

					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(25,
				"https://api.cloud.example:8443/api/download_userlog.htm", parameter, httpCallBack);
	}

	/**
	 * 获取ISC3列表
	 */
	public void getISC3List(final int index, final Handler oldhHandler,
			Map<String, String> parameter, String wFS) {
		// The current user is read here only for logging; the request parameters come from the
		// caller.
		Log.i(TAG + "getISC3List", wFS + " get ISC3 log "+"uer = "+C.getCurrentUser(TAG).getTels()+" logInfo="+wFS);
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn
							.getISC3ListInfoByUser((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						message.obj = msgReturn.gISC3BU_isc3s;
					}
					Log.i(TAG + "getISC3List", "msgReturn.returnValue is "
							+ msgReturn.returnValue);

					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(131,

				"https://api.cloud.example:8443/api/GetISC3ListInfoByUser.htm", parameter, httpCallBack);
	}

	/**
	 * 获取ISC3日志记录列表
	 */
	public void getISC3Log(final String isc3ID, final int index,
			final Handler oldhHandler, Map<String, String> parameter, String wFS) {
		Log.i(TAG + "getISC3Log", wFS + " get isc3 log");
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn
							.getIsc3AllLog((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						// A new queue is built for every type-1 reply, so obj is an empty queue
						// rather than null when there are no entries; the reply's time zone is
						// stored in isc3Timezone first.
						Queue<ISC3Dairy> temp = new LinkedBlockingQueue<ISC3Dairy>();
						isc3Timezone=msgReturn.isc3TimeZone;
						if (msgReturn.getIsc3AllLog_cameraDairys != null
								&& msgReturn.getIsc3AllLog_cameraDairys.size() > 0) {
							temp.addAll(msgReturn.getIsc3AllLog_cameraDairys);
						}

						message.obj = temp;
					}
					Log.i(TAG + "getISC3Log", "msgReturn.returnValue is "
							+ msgReturn.returnValue);

					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(148,

				"https://api.cloud.example:8443/api/GetISC3LinkLogAndISC3Log.htm", parameter, httpCallBack);
	}

	/****
	 * 获取摄像机信息列表
	 * @param index
	 * @param oldhHandler
	 * @param parameter
	 * @param wFS
	 */
	public void getCameraInfo(final int index, final Handler oldhHandler,
			Map<String, String> parameter, String wFS) {
		Log.i(TAG + "getCameraInfo", wFS + " get camera list");
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn
							.getCameraList((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						// On type 1 obj carries cameraList, and only then is the return value
						// logged.
						message.obj = msgReturn.cameraList;
						Log.i(TAG + "getCameraInfo", "msgReturn.returnValue is "
								+ msgReturn.returnValue);
					}
					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(44,
				"https://api.cloud.example:8443/api/GetCameraList.htm", parameter, httpCallBack);
	}

	/**
	 * 获取摄像机日志记录列表
	 */
	public void getCameraLog(final int index, final Handler oldhHandler,
			Map<String, String> parameter, String wFS) {
		Log.i(TAG + "getCameraLog", wFS + " get camera log");
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn
							.getCameraAllLog((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						message.obj = msgReturn.getCameraAllLog_cameraDairys;
					}
					Log.i(TAG + "getCameraLog", "msgReturn.returnValue is "
							+ msgReturn.getCameraAllLog_cameraDairys);

					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(145,

				"https://api.cloud.example:8443/api/GetCameraAllLog.htm", parameter, httpCallBack);
	}

	/**
	 * 更新传感器配置信息
	 */
	public void setSensorInfo(final int index, final Handler oldhHandler,
			Map<String, String> parameter, String wFS) {
		Log.i(TAG + "setSensorInfo", wFS + " update sensor info");
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn
							.updateSensorInfo((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						message.obj = msgReturn.upSensor_result;
					}
					Log.i(TAG + "setSensorInfo", "msgReturn.returnValue is "
							+ msgReturn.returnValue);

					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(114,

				"https://api.cloud.example:8443/api/UpdateSensorInfo.htm", parameter, httpCallBack);
	}

	/**
	 * 更新摄像机配置信息
	 */
	public void setCameraInfo(final int index, final Handler oldhHandler,
			Map<String, String> parameter, String wFS) {
		Log.i(TAG + "setCameraInfo", wFS + " update camera info");
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					// Uses the generic Common parser; on type 1 obj carries returnValue.
					float resultValue = msgReturn.Common((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					Log.d(TAG, "type==========" + type);
					if (type == 1) {
						message.obj = msgReturn.returnValue;
					}
					Log.i(TAG + "setSensorInfo", "msgReturn.returnValue is "
							+ msgReturn.returnValue);

					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(56,

				"https://api.cloud.example:8443/api/SetCameraLogAndName.htm", parameter, httpCallBack);
	}

	/**
	 * 更新ISC3配置信息
	 */
	public void setISC3Info(final int index, final Handler oldhHandler,
			Map<String, String> parameter, String wFS) {
		Log.i(TAG + "setISC3Info", wFS + " update isc3 info");
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn
							.updateISC3Info((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						// On type 1 obj carries uisc3_result from the reply.
						message.obj = msgReturn.uisc3_result;
					}
					Log.i(TAG + "setISC3Info", "msgReturn.returnValue is "
							+ msgReturn.uisc3_result);

					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(132,

				"https://api.cloud.example:8443/api/UpdateISC3Info.htm", parameter, httpCallBack);
	}

	/**
	 * 更新LED配置信息
	 */
	public void setLEDInfo(final int index, final Handler oldhHandler,
			Map<String, String> parameter, String wFS) {
		Log.i(TAG + "setLEDInfo", wFS + " update LED info");
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn
							.updateLEDStatus((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						// On type 1 obj carries upLED_guid from the reply.
						message.obj = msgReturn.upLED_guid;
					}
					Log.i(TAG + "setISC3Info", "msgReturn.returnValue is "
							+ msgReturn.returnValue);

					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(120,

		"https://api.cloud.example:8443/api/UpdateLEDStatus.htm", parameter, httpCallBack);
	}

	/**
	 * 断开IPU和ISC3_LINK
	 */
	public void remove_link(final int index, final Handler oldhHandler,String isNC3ID,String IPUID, Context context) {
		Log.i(TAG + "remove_link", " remove_link isc3 info");
		if(null == C.cloudProtocol){
			C.cloudProtocol=new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		// The id is saved before the request so that a later getGUIDStatus with index 51407 knows
		// which ISC3 to detach.
		delisc3id=isNC3ID;
		Map<String, String> parameter = C.cloudProtocol.delIpuAndISC3Link(TAG, isNC3ID,IPUID);
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn
							.delIpuAndISC3Link((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						// On type 1 obj carries dIAISC3L_guid from the reply.
						message.obj = msgReturn.dIAISC3L_guid;
					}
					Log.i(TAG + "setISC3Info", "msgReturn.returnValue is "
							+ msgReturn.returnValue);

					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(128,
				"https://api.cloud.example:8443/api/DelIpuAndISC3Link.htm", parameter, httpCallBack);
	}

	/**
	 * GUID查询设备状态（TCP下发指令返回GUID，再通过GUID查询最终状态）--
	 */
	public void getGUIDStatus(final int index, final Handler oldhHandler,final String GUID, Context context, String isc3ID) {
		if(null == C.cloudProtocol){
			C.cloudProtocol=new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		// Parameters are built from the GUID alone.
		Map<String, String> parameter = C.cloudProtocol.getUDPstatus(GUID);
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn.Common((String) msg.obj);

					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						// clean ISC3 queue from ipu
						
						if (index == 51407) {
							// Index 51407 is the only case that changes local data. The IPU's ISC3
							// queue is drained with poll; the entry matching delisc3id moves to
							// the current user's list with its IPU id cleared, and every other
							// entry goes into tempIsc3q.
							Queue<ISC3> tempIsc3q = new LinkedBlockingQueue<ISC3>();
							for (;;) {
								ISC3 tempIsc3=C.getCurrentIPU(TAG).getiSC3List().poll();
								// poll returns null once the queue is empty, which ends the drain.
								if(tempIsc3==null){
									break;
								}
								if (tempIsc3.getiSC3ID().equals(delisc3id)) {
									Log.d(TAG, "isc3 queue2="+tempIsc3.getiSC3ID());
									tempIsc3.setIpuID("");
									// add isc3 back to user queue
									if (C.getCurrentUser(TAG).getIsc3s() != null) {
										// The detached ISC3 is appended to the user's existing
										// queue or, when there is none, placed in a new queue set
										// with setIsc3s.
										C.getCurrentUser(TAG).getIsc3s().add(tempIsc3);
									} else {
										Queue<ISC3> tempQ = new LinkedBlockingQueue<ISC3>();
										tempQ.add(tempIsc3);
										C.getCurrentUser(TAG).setIsc3s(TAG, tempQ);
									}
								} else {
									tempIsc3q.add(tempIsc3);
								}

							}
							// The drain left the original queue empty, so the rebuilt queue has to
							// be installed before copyTempIpu runs; without this step the IPU
							// would keep no ISC3s.
							C.getCurrentIPU(TAG).setiSC3List(tempIsc3q);
							CommonMethod.copyTempIpu(TAG);
							for(ISC3 tempisc3:C.getCurrentIPU(TAG).getiSC3List()){
								Log.d(TAG, "isc3 queue1="+tempisc3.getiSC3ID());
							}
							for(ISC3 tempisc3:C.getCurrentUser(TAG).getIsc3s()){
								Log.d(TAG, "getCurrentUser isc3 queue1="+tempisc3.getiSC3ID());
							}

						}
						// On success arg2 is msgReturn.resultValue instead of the parser's float
						// result, and obj returns the GUID.
						message.arg2 = msgReturn.resultValue;
						message.obj = GUID;
					} else {
						message.arg2 = (int) resultValue;
					}
					message.arg1 = type;
				} else {
					// On this path obj is left unset, whereas the other methods here put an empty
					// string.
					message.arg1 = 102;
					message.arg2 = msg.what;
				}
				oldhHandler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(86,
				"https://api.cloud.example:8443/api/Async_get_udp_command_state.htm", parameter, httpCallBack);

	}
	/**
	 * 删除摄像机
	 */
	public void deleteCamera(final int index, final Handler oldhHandler,String isc3MAC, Context context, String isc3ID) {
		if(null == C.cloudProtocol){
			C.cloudProtocol=new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn.delCamera((String) msg.obj);
					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						message.obj = msgReturn.returnValue;
					}
					Log.i(TAG + "deleteCamera", "msgReturn.returnValue is " + msgReturn.returnValue);
					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		// Parameters combine the current IPU's id with the camera MAC and are built just before
		// the request.
		Map<String, String> parameter = C.cloudProtocol.delCamera(TAG, C
				.getCurrentIPU(TAG).getIpuID(),isc3MAC);
		httpModel.httpPostRequest(141,
		"https://api.cloud.example:8443/api/DelCamera.htm", parameter, httpCallBack);
	}
	/**
	 * 删除ISC3的指定用户
	 */
	public void deleteISC32(final int index, final Handler oldhHandler,String backFileInfo, String userID, Context context, String isc3ID) {
		if(null == C.cloudProtocol){
			C.cloudProtocol=new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		final Message message = new Message();
		message.what = index;
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn.Common((String) msg.obj);
					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						// A type-1 reply counts as success only when returnValue is exactly "1";
						// any other value makes arg1 2.
						if(msgReturn.returnValue.equals("1")){
							message.arg1 = 1;
						}else{
							type=2;
						}
					}
					Log.i(TAG + "deleteISC3", "msgReturn.returnValue is " + msgReturn.returnValue);
					message.arg1 = type;
					message.arg2 = (int) resultValue;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				oldhHandler.sendMessage(message);
			}
		};
		Map<String, String> parameter = C.cloudProtocol.iSC3UserDel(TAG, backFileInfo, userID);
		httpModel.httpPostRequest(123,
				"https://api.cloud.example:8443/api/ISC3UserDel.htm", parameter, httpCallBack);
	}
	/**
	 * 查找当前用户并从ISC3中删除
	 */
	public void deleteISC3(final int index, final Handler oldhHandler,String backFileInfo, Context context, String isc3ID) {
		// Two-step removal: the ISC3's user list is fetched first, and only a matching entry leads
		// on to deleteISC32. Every other outcome sends exactly one message from this callback.
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn.getISC3UserList((String) msg.obj);
					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						Queue<User> gISC3UL_userlist=msgReturn.gISC3UL_userlist;
						if(gISC3UL_userlist!=null&&gISC3UL_userlist.size()>0){
							for(User userInfo:gISC3UL_userlist){
								String nameStr=userInfo.getName();
								String phone123Str=userInfo.getTels();
								String userID=userInfo.getUserID();
								Log.i(TAG+"getISC3User","nameStr="+nameStr+"  phone123Str="+phone123Str+"   userID="+userID+"   C.getCurrentUser(TAG).getTels()="+C.getCurrentUser(TAG).getTels());
								// An entry matches when its trimmed name equals the current user's
								// phone, either as is or with the leading country code removed. The first
								// match is deleted through deleteISC32, which sends the reply
								// itself; the return keeps this callback from sending a second
								// message.
								if(nameStr.trim().equals(C.getCurrentUser(TAG).getTels())||(nameStr.trim().startsWith(C.getCurrentUser(TAG).getCountryCode())&&nameStr.trim().substring(C.getCurrentUser(TAG).getCountryCode().length()).equals(C.getCurrentUser(TAG).getTels()))){
									deleteISC32(index, oldhHandler, backFileInfo, userID, context, TAG);
									return;
								}
							}
							// No entry matched, so arg1 is 2 and arg2 holds the parser result; an
							// empty or missing list gets the same answer below.
							message.arg1 = 2;
							message.arg2 = (int) resultValue;
							oldhHandler.sendMessage(message);
						}else{
							message.arg1 = 2;
							message.arg2 = (int) resultValue;
							oldhHandler.sendMessage(message);
						}
					} else {
						message.arg1 = type;
						message.arg2 = (int) resultValue;
						oldhHandler.sendMessage(message);
					}
				} else {
					Log.d(TAG, "getuser: type failed");
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
					oldhHandler.sendMessage(message);
				}
			}
		};

		// send http

		int httpID = 129;
		String url = "https://api.cloud.example:8443/api/GetISC3UserList.htm";
        if(null == C.cloudProtocol){
        	C.cloudProtocol=new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
        }
		Map<String, String> param = C.cloudProtocol.getISC3UserList(TAG, backFileInfo);
		HttpModel.getHttpModelInstance().httpPostRequest(httpID, url, param,
				httpCallBack);
	}
	/**
	 * 获取当前用户对ISC3的权限
	 */
	public void getISC3User(final int index, final Handler oldhHandler,String backFileInfo, Context context, String isc3ID) {
		// Sends the same user-list request as deleteISC3, but only reads the current user's
		// permission and never deletes anything.
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn.getISC3UserList((String) msg.obj);
					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						Queue<User> gISC3UL_userlist=msgReturn.gISC3UL_userlist;
						if(gISC3UL_userlist!=null&&gISC3UL_userlist.size()>0){
							for(User userInfo:gISC3UL_userlist){
								String nameStr=userInfo.getName();
								String phone123Str=userInfo.getTels();
								String userID=userInfo.getUserID();
								String right=userInfo.getJurisdiction();
								Log.i(TAG+"getISC3User","nameStr="+nameStr+"  phone123Str="+phone123Str+"   userID="+userID+"   C.getCurrentUser(TAG).getTels()="+C.getCurrentUser(TAG).getTels());
								// This method compares the phone field, not the name, with or
								// without the country code. Example: country code "1" and phone
								// "5550100" match an entry "15550100", because it starts with "1"
								// and the rest equals the phone. The first match puts its
								// permission in obj.
								if(phone123Str.trim().equals(C.getCurrentUser(TAG).getTels())||(phone123Str.trim().startsWith(C.getCurrentUser(TAG).getCountryCode())&&phone123Str.trim().substring(C.getCurrentUser(TAG).getCountryCode().length()).equals(C.getCurrentUser(TAG).getTels()))){
										message.obj = right;
										break;
								}
							}
							// If no entry matches, arg1 is still 1 but obj stays null, so the
							// caller has to check obj.
							message.arg1 = type;
							message.arg2 = (int) resultValue;
							oldhHandler.sendMessage(message);
						}else{
							message.arg1 = 2;
							message.arg2 = (int) resultValue;
							oldhHandler.sendMessage(message);
						}
					} else {
						message.arg1 = type;
						message.arg2 = (int) resultValue;
						oldhHandler.sendMessage(message);
					}
				} else {
					Log.d(TAG, "getuser: type failed");
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
					oldhHandler.sendMessage(message);
				}
			}
		};

		// send http

		int httpID = 129;
		String url = "https://api.cloud.example:8443/api/GetISC3UserList.htm";
        if(null == C.cloudProtocol){
        	C.cloudProtocol=new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
        }
		Map<String, String> param = C.cloudProtocol.getISC3UserList(TAG, backFileInfo);
		HttpModel.getHttpModelInstance().httpPostRequest(httpID, url, param,
				httpCallBack);
	}
	/**
	 * 退回ISC3
	 */
	public void removeISC3(final int index, final Handler oldhHandler,String backFileInfo, Context context, String isc3ID) {
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultValue = msgReturn.Common((String) msg.obj);
					int type = C.getErrorStyle(resultValue);
					if (type == 1) {
						message.obj = msgReturn.returnValue;
						Log.i(TAG + "removeISC3", "msgReturn.returnValue="
								+ msgReturn.returnValue);
					}
					message.arg1 = type;
					message.arg2 = (int) resultValue;
					oldhHandler.sendMessage(message);
				} else {
					Log.d(TAG, "removeISC3: type failed");
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
					oldhHandler.sendMessage(message);
				}
			}
		};

		// send http
		int httpID = 66;
		String url = "https://api.cloud.example:8443/api/camerareturns.htm";
        if(null == C.cloudProtocol){
        	C.cloudProtocol=new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
        }
		// The return request sends a fixed reason text and the device kind "ISC3" along with
		// backFileInfo.
		Map<String, String> param = C.cloudProtocol.cameraReturn(TAG,
				backFileInfo, "the isc3 does not work", "ISC3");
		HttpModel.getHttpModelInstance().httpPostRequest(httpID, url, param,
				httpCallBack);
	}

	/**
	 * Entry point of sensor deletion. It stores the handler, context and MAC that seachIpu and
	 * tcp_Handler read, and resets isExit so that a failure from an earlier flow does not count
	 * against this one.
	 */
	public void deleteSensor(String mac, Handler oldhHandler, Context context) {
		Log.d(TAG + "deleteSensor ", "begin");
		this.handler = oldhHandler;
		this.context = context;
		this.sensorMac = mac;
		tcp_Manipulation = Tcp_Manipulation.getInstance();// 获取Tcp协议控制类
		isExit = false;
		// With a live link the delete command goes out at once and its reply lands in tcp_Handler;
		// otherwise a connection is made first, and seachIpu sends the command when it receives
		// code 999.
		if (Tcp_Control.isTcpConn()) {
			Log.d(TAG + "deleteSensor ", "tcp is connected");
			tcp_Manipulation.deleSensor(tcp_Handler, context, mac);
		} else {
			// 建立tcp
			if (!C.getCurrentIPU(TAG).getIp().equals("")) {
				// 直接连ip
				Log.d(TAG + "deleteSensor ", "tcp is disConnected,connect ipu ip = "
						+ C.getCurrentIPU(TAG).getIp());
				Act2_1_Control.tcp_conn(context, seachIpu, false,true);
			} else {
				Log.d(TAG + "deleteSensor ", "tcp is disConnected,search ipu ip");
				Act2_1_Control.tcp_conn(context, seachIpu, false,true);
			}

		}

	}

	/**
	 * 根据传感器类型和日志动作获取显示颜色，解析失败时返回红色
	 */

	public static int getColor(int type, String action, String step) {
		int colorId;
		// A non-numeric action makes parseInt throw; the catch then returns #DC143C, the same
		// value several action codes map to below.
		try {
			int iaction = Integer.parseInt(action);
			Log.i(TAG + "getColor", "action =" + action + "  type="
					+ iaction + "   sensorType=" + type + " model=" + step);
			// Type 5 has its own table: actions 4, 11 and 15 give #DC143C, while 3, 14 and every
			// other action give #a0cb46.
			if (type == 5) {
				switch (iaction) {
				case 3:
					colorId = Color.parseColor("#a0cb46");
					break;
				case 4:
					colorId = Color.parseColor("#DC143C");
					break;
				case 11:
					colorId = Color.parseColor("#DC143C");
					break;
				case 14:
					colorId = Color.parseColor("#a0cb46");
					break;
				case 15:
					colorId = Color.parseColor("#DC143C");
					break;
				default:
					colorId = Color.parseColor("#a0cb46");
					break;
				}
			} else {
				// For other types, actions 2, 3, 5, 6, 10, 11, 12, 15, and action 8 with a step
				// other than "0", give #DC143C; the rest, unknown codes included, give #a0cb46.
				switch (iaction) {
				case 1:
					colorId = Color.parseColor("#a0cb46");
					break;
				case 2:
					colorId = Color.parseColor("#DC143C");
					break;
				case 3:
					colorId = Color.parseColor("#DC143C");
					break;
				case 4:
					colorId = Color.parseColor("#a0cb46");
					break;
				case 5:
					colorId = Color.parseColor("#DC143C");
					break;
				case 6:
					colorId = Color.parseColor("#DC143C");
					break;
				case 7:
					colorId = Color.parseColor("#a0cb46");
					break;
				case 8:
					// Action 8 depends on step: exactly "0" gives #a0cb46, and any other step
					// gives #DC143C.
					if (step.equals("0")) {
						colorId = Color.parseColor("#a0cb46");
					} else {
						colorId = Color.parseColor("#DC143C");
					}
					break;
				case 9:
					colorId = Color.parseColor("#a0cb46");
					break;
				case 10:
					colorId = Color.parseColor("#DC143C");
					break;
				case 11:
					colorId = Color.parseColor("#DC143C");
					break;
				case 12:
					colorId = Color.parseColor("#DC143C");
					break;
				case 13:
					colorId = Color.parseColor("#a0cb46");
					break;
				case 14:
					colorId = Color.parseColor("#a0cb46");
					break;
				case 15:
					colorId = Color.parseColor("#DC143C");
					break;
				default:
					colorId = Color.parseColor("#a0cb46");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getColor err=" + e.toString());
			colorId = Color.parseColor("#DC143C");
		}

		return colorId;
	}

	/**
	 * 根据传感器类型和日志动作获取显示图片
	 */

	public static int getImageResource(int type, String action, String step) {
		// Starts from the closed-sensor image, which every case that assigns nothing keeps. Unlike
		// getColor, parseInt is not guarded here, so a non-numeric action throws
		// NumberFormatException to the caller.
		int colorId = R.drawable.contact_sensor_closed;
		int iaction = Integer.parseInt(action);
		Log.i(TAG + "getImageResource", "action =" + action + "  type="
				+ iaction + "   sensorType=" + type + " model=" + step);
		// For type 5, actions 3 and 14 keep the closed image, and 4, 10, 11 and 15 switch to the
		// open one.
		if (type == 5) {
			switch (iaction) {

			case 3:
			case 14:
				break;
			case 4:
				colorId = R.drawable.contact_sensor_open;
				break;
			case 10:
				colorId = R.drawable.contact_sensor_open;
				break;
			case 11:
				colorId = R.drawable.contact_sensor_open;
				break;
			case 15:
				colorId = R.drawable.contact_sensor_open;
				break;
			default:
				colorId = R.string.cameraset_searching_WIFI_other;
				break;
			}

		} else {
			// For other types, actions 2, 3, 5, 6, 10, 11, 12, 15, and action 8 with a step other
			// than "0", show the open image; all others keep the closed one.
			switch (iaction) {
			case 2:
				colorId = R.drawable.contact_sensor_open;
				break;
			case 3:
				colorId = R.drawable.contact_sensor_open;
				break;
			case 5:
				colorId = R.drawable.contact_sensor_open;
				break;
			case 6:// 低电量
				colorId = R.drawable.contact_sensor_open;
				break;
			case 8:
				if (!step.equals("0")) {
					colorId = R.drawable.contact_sensor_open;
				}
				break;
			case 10:
				colorId = R.drawable.contact_sensor_open;
				break;
			case 11:// 离线
				colorId = R.drawable.contact_sensor_open;
				break;
			case 12:
				colorId = R.drawable.contact_sensor_open;
				break;
			case 15:
				colorId = R.drawable.contact_sensor_open;
				break;
			default:
				break;
			}
		}

		return colorId;
	}

	/**
	 * 根据传感器类型和日志动作获取显示文字
	 */

	public static String getString(Context context, int type, String action,
			String mac, String step) {
		String text;
		// parseInt is not guarded, so a non-numeric action throws NumberFormatException to the
		// caller.
		int iaction = Integer.parseInt(action);
		Log.i(TAG + "getString", "action =" + action + "  type=" + iaction
				+ "   sensorType=" + type);
		// Type 5 texts cover actions 3, 4, 10, 11, 14 and 15; any other action falls back to the
		// cameraset_searching_WIFI_other string, and unknown actions for other types do the same.
		if (type == 5) {
			switch (iaction) {
			case 3:
				text = context.getResources().getString(R.string.timer_task_open);
				break;
			case 4:
				text = context.getResources().getString(R.string.timer_task_close);
				break;
			case 10:
				text = context.getResources().getString(R.string.tv_5_13_online);
				break;
			case 11:
				text = context.getResources().getString(R.string.act3_7_disconnected);
				break;
			case 14:
				text = context.getResources().getString(R.string.Added);
				break;
			case 15:
				text = context.getResources().getString(R.string.Deleted);
				break;
			default:
				text = context.getResources().getString(R.string.cameraset_searching_WIFI_other);
				break;
			}

		} else {
			switch (iaction) {
			case 1:
				text = context.getResources().getString(R.string.act3_7_opened);
				break;
			case 2:
				text = context.getResources().getString(R.string.act3_7_closed);
				break;
			case 3:
				text = context.getResources().getString(R.string.act3_7_opened);
				break;
			case 4:
				text = context.getResources().getString(R.string.act3_7_closed);
				break;
			case 5:
				text = context.getResources().getString(R.string.home_security_tv_motiondetected);
				break;
			case 6:
				text = context.getResources().getString(R.string.act3_7_PowerLow);
				break;
			case 7:
				text = context.getResources().getString(R.string.act3_7_PowerNormal);
				break;
			case 8:
				// Action 8 shows the test text when step is exactly "0" and the smoke text
				// otherwise; a null step makes equals throw.
				if (step.equals("0")) {
					text = context.getResources().getString(R.string.sensor_act_test);
				} else {
					text = context.getResources().getString(R.string.tv_5_14_smoke_detected);
				}
				break;
			case 9:
				text = context.getResources().getString(R.string.tv_5_13_notrigger);
				break;
			case 10:
				text = context.getResources().getString(R.string.tv_5_13_online);
				break;
			case 11:// 离线
				text = context.getResources().getString(R.string.act3_7_disconnected);
				break;
			case 12:
				text = context.getResources().getString(R.string.timer_task_open);
				break;
			case 13:
				text = context.getResources().getString(R.string.timer_task_close);
				break;
			case 14:
				text = context.getResources().getString(R.string.Added);
				break;
			case 15:
				text = context.getResources().getString(R.string.Deleted);
				break;
			default:
				text = context.getResources().getString(R.string.cameraset_searching_WIFI_other);
				break;
			}
		}
		return text;
	}

}
