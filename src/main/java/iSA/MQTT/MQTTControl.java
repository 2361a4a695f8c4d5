/*
 * Connects the app to an MQTT background service and turns its incoming messages into messages for
 * the app's page handlers. The constructor writes the client ID, topics and QoS into
 * MQTT_Message_Service static fields and preferences, then binds the service. startService
 * installs one of two Handler variants as MQTT_Message_Service.msgTransHandler. QoS-1 messages are
 * matched by topic text, decrypted with an XXTEA key chosen per device or home, parsed as JSON,
 * filtered by timestamp in newMsgFunction, and passed to the static page handlers. Static helpers
 * parse the forwarded "id_json" strings into model objects, build subscribe and publish topics,
 * and encrypt or decrypt payloads; the handlers, lastTs, msgGUIDlist and isConnected are static
 * and shared by every instance.
 */
package iSA.MQTT;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.XXTEANEW;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.MQTT_BASE;
import andon.isa.database.MQTT_InHome;
import andon.isa.database.MQTT_ProfileInfo;
import andon.isa.database.MQTT_UserChange;
import andon.isa.database.MQTT_value;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.viewcontrol.Backgroundservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

/**
 * Most state is static, so a second instance shares handlers, timestamps and connection state with
 * the first; only the Context and count_level1 belong to each instance.
 */
public class MQTTControl {

	private static final String TAG = "MQTTControl";

	/**
	 * 
	 * 新的MQTT协议定义
	 * 
	 */
	public static final String MQTT_topic_tittle1 = "/ISA";
	/**
	 * getTopics joins these segments with "/" into subscribe filters that begin with
	 * MQTT_topic_tittle1.
	 */
	public static final String MQTT_topic_1_Home = "Home";
	public static final String MQTT_topic_2_User = "User";
	public static final String MQTT_topic_Info = "Info";
	public static final String MQTT_topic_Ack = "Ack";
	/**
	 * Prefix for the publish topics that topicfunction builds, which differ from the subscribe
	 * filters built from MQTT_topic_tittle1.
	 */
	public static final String MQTT_tittle1 = "$ISA";
	/**
	 * The first-version handler searches incoming topic names for these three markers, with
	 * indexOf > 0, to choose which key and page handler to use.
	 */
	public static final String MQTT_tittle2 = "IpuRet";
	public static final String MQTT_ISC3tittle2 = "IscRet";
	public static final String MQTT_Hometittle2 = "HomeRet";

	public static final String MQTT_topic_1_Init = "Init";
	public static final String MQTT_topic_2_Device = "Device";
	public static final String MQTT_topic_2_Cloud = "Cloud";

	public static final String MQTT_topic_3_Ipu = "Ipu";
	public static final String MQTT_topic_3_Isc = "Isc";

	public static final String MQTT_topic_4_Sensor = "Sensor";
	public static final String MQTT_topic_4_Change = "Change";

	public static final String MQTT_topic_6_FW = "FW";
	public static final String MQTT_topic_5_Inf = "Info";
	public static final String MQTT_topic_5_State = "State";
	public static final String MQTT_topic_5_Upgrade = "Upgrade";

	/**
	 * The mode-version handler compares these codes with MQTT_Analysis.getType(): 7 goes to the
	 * control page, 8 and 10 go to handler_home, and msgResultInit sends 11 to the camera page.
	 */
	public static final int MQTT_TYPE_INHOME = 4;
	public static final int MQTT_TYPE_DEVICE_CAMERA = 6;
	public static final int MQTT_TYPE_DEVICE_SENSOR = 5;

	public static final int MQTT_TYPE_MODE_INFO = 7;
	public static final int MQTT_TYPE_HOME_USER = 8;

	public static final int MQTT_TYPE_INIT_DEVICE_UPDATE = 11;

	public static final int MQTT_TYPE_ISC3INHOME = 9;

	public static final int MQTT_TYPE_HOME_USER_CHANGE = 10;

	public static final int MQTT_TYPE_PANICE = 3;

	public static final String split_str = ",";
	/**
	 * Cap for msgGUIDlist in isNewMsg; when it is reached the whole list is cleared, not trimmed.
	 */
	private static int guidlistSizelimit = 5;
	/**
	 * Stays null until an instance is constructed, so isNewMsg needs the constructor to have run
	 * first.
	 */
	private static List<String> msgGUIDlist = null;
	/**
	 * Last accepted message timestamp, kept as a decimal string; "0" or "" means none has been
	 * accepted yet. IPU, ISC and home messages all share this single timeline.
	 */
	private static String lastTs = "0";
	private static String[] topics = null;
	private Context context = null;
	/**
	 * Page handlers set by the UI; while one is null, messages meant for it are only logged.
	 */
	private static Handler handler_controlPage = null;
	private static Handler handler_cameraPage = null;
	private static Handler handler_home = null;
	/**
	 * Written by transilateNotificationMsg and read by showProfileChangedNotification, so the icon
	 * stays 0 unless the translation runs first with a known code.
	 */
	private static int profileNotificationIcon = 0;
	public HashMap<String, byte[]> mqtt_value = new HashMap<String, byte[]>();

	public static String[] getTopics() {
		return topics;
	}

	public static void setTopics(String[] topics) {
		MQTTControl.topics = topics;
	}

	public static Handler getHandler_home() {
		return handler_home;
	}

	public static void setHandler_home(Handler handler_home) {
		MQTTControl.handler_home = handler_home;
	}

	public static Handler getHandler_cameraPage() {
		return handler_cameraPage;
	}

	public static void setHandler_cameraPage(Handler handler_cameraPage) {
		MQTTControl.handler_cameraPage = handler_cameraPage;
	}

	private static String mac;
	private static String msg;

	public static String getMac() {
		return mac;
	}

	public static void setMac(String mac) {
		MQTTControl.mac = mac;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		MQTTControl.msg = msg;
	}

	/**
	 * Sets up the service's static configuration before binding. The client ID is "02" plus
	 * phoneID, so phoneID "abc" gives "02abc". Each construction resets msgGUIDlist, and the
	 * static size limit takes the value from the newest instance.
	 */
	public MQTTControl(Context context, int guidlistSizelimit, String phoneID, String[] topics, int[] QoSqueue) {
		this.context = context;
		Log.i("MQTTControl", "jzc MQTTControl  111");
		msgGUIDlist = new ArrayList<String>();
		MQTTControl.guidlistSizelimit = guidlistSizelimit;
		MQTT_Message_Service.MQTT_CLIENT_ID = "02" + phoneID;
		MQTT_Message_Service.TOPICS_ARRAY = topics;
		MQTT_Message_Service.MQTT_QUALITIES_OF_SERVICE = QoSqueue;
		Log.i("MQTTControl", "jzc MQTTControl  222");
		// Persists the client ID and topics in preferences so they can be read back outside this
		// object.
		SharePreferenceOperator.setStringValue(context, PreferenceKey.MQTT_CLIENT_ID, MQTT_Message_Service.MQTT_CLIENT_ID);
		SharePreferenceOperator.setStringArray(context, PreferenceKey.MQTT_TOPIC_ARRAY, MQTT_Message_Service.TOPICS_ARRAY);
		Log.i("MQTTControl fx", "MQTT_CLIENT_ID=" + MQTT_Message_Service.MQTT_CLIENT_ID);
		for (String str : MQTT_Message_Service.TOPICS_ARRAY) {
			
		}
		for (int i : MQTT_Message_Service.MQTT_QUALITIES_OF_SERVICE) {
			
		}
		// Binding comes last so the static client ID, topics and QoS are already assigned when the
		// service is created.
		bindService();
	}

	private static boolean isConnected = false;

	public static boolean isConnected() {
		return isConnected;
	}

	/**
	 * Acts only when the value changes, so repeated reports of the same state send nothing. A new
	 * true tells Backgroundservice to stop its own data fetching and posts 100 to the service
	 * handler; a new false restarts fetching and posts 101. Exceptions are logged and swallowed.
	 */
	public static void setConnected(boolean isConnected) {
		Log.i("MQTTControl", "setConnected=" + isConnected);
		if (MQTTControl.isConnected != isConnected) {

			MQTTControl.isConnected = isConnected;
			try {
				if (isConnected) {
					Log.i("MQTTControl", "msgTransHandler=" + 100);
					Backgroundservice.setStopgetData(true, "MQTTControl");
					// 将相应值发到主Service
					if (MQTT_Message_Service.msgTransHandler != null) {
						MQTT_Message_Service.msgTransHandler.sendEmptyMessage(100);
					}
				} else {
					Log.i("MQTTControl", "msgTransHandler=" + 101);
					Backgroundservice.setStopgetData(false, "MQTTControl");
					if (MQTT_Message_Service.msgTransHandler != null) {
						MQTT_Message_Service.msgTransHandler.sendEmptyMessage(101);
					}
				}
			} catch (Exception e) {
				Log.e("MQTTControl", "setConnected err=" + e.toString());
			}
		}
	}

	/**
	 * Static, so every instance binds with the same connection and shares one mService.
	 * onServiceDisconnected only logs and does not clear mService.
	 */
	public static ServiceConnection connection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			Log.d("LOG", "Activity ->Disconnected the LocalService");
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((MQTT_Message_Service.MsgBinder) service).getService();
			Log.d("LOG", "Activity ->Connected the Service");
		}
	};
	private static MQTT_Message_Service mService;

	/**
	 * BIND_AUTO_CREATE creates the service if needed; mService is filled asynchronously in
	 * onServiceConnected, not before this method returns.
	 */
	public void bindService() {
		Log.i("MQTTControl", "bindService--------------");
		try {
			Intent in = new Intent(context, MQTT_Message_Service.class);
			context.bindService(in, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			Log.e("MQTTControl", "bindService err=" + e.toString());
			e.printStackTrace();
		}

	}
	
	/**
	 * Sends through the bound service instance. If binding has not finished, mService is null, and
	 * the exception from the call is caught and printed, so nothing is sent.
	 */
	public void sendCameraUpdateMessage(String mac, String msg) {
		if (mService == null) {
			Log.i("MQTTControl", "sendCameraUpdateMessage ibinder is null");
		}
		try {
			mService.sendCameraUpdateMessage1(mac, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes through the static MQTT_Message_Service.actionsendMsg with the stored Context instead
	 * of the bound instance.
	 */
	public void sendCameraUpdateMessage() {
		MQTT_Message_Service.actionsendMsg(context);
	}

	/**
	 * setHandler runs before actionStart, so msgTransHandler is in place before the service is
	 * started.
	 */
	public void startService() {
		setHandler();
		MQTT_Message_Service.actionStart(context);
		Log.i("MQTTControl fx startService", "context=" + context.toString());
	}

	public void stopService() {
		Log.i("MQTTControl", "stopService---------");
		try {
			MQTT_Message_Service.actionStop(context);

		} catch (Exception e) {

			e.printStackTrace();
			Log.e("MQTTControl", "stopService err=" + e.toString());
		}
	}

	public void restarService() {
		Log.d("MQTTControl", "restarService mqtt Service");
		MQTT_Message_Service.actionRestar(context);
	}

	//第一版本的head 
	private void setHandler() {
		// Each branch replaces msgTransHandler completely, so only one handler variant is active
		// at a time.
		if (C.isModeVersion) {
			setModeVersionHandler();
		} else {

			// The no-argument Handler constructor uses the calling thread's Looper, so
			// startService has to run on a thread that has one, such as the main thread.
			MQTT_Message_Service.msgTransHandler = new Handler() {
				@Override
				@SuppressWarnings("deprecation")
				public void handleMessage(Message msg) {

					Log.i("jzc", "setHandler handleMessage");

					// A blank MQTT_value is the default, so the logging in case 0 still has an
					// object when msg.obj is null.
					MQTT_value mv = new MQTT_value();


					if (msg == null) {
						Log.i("fx setHandler 0", "msg is null");
						return;
					} else {
						if (msg.obj != null)
							mv = (MQTT_value) msg.obj;
					}

					// what carries the QoS level for messages (0, 1, 2) and control codes from the
					// service (100 to 103).
					switch (msg.what) {
					case 0: {
						Log.i("fx setHandler 0", "QoS=0 msg=" + mv.getTopicName());
						break;
					}
					case 1: {// recall message from MQTT server

						// A QoS-1 message with no payload object returns early and skips
						// super.handleMessage.
						if (msg.obj != null) {

							count_level1++;

							Log.i("fx setHandler 1", "QoS=1 msg=" + mv.getTopicName() + "  count=" + count_level1);

							String msg_value = mv.getTopicName();
							String homeid = "";
							if (mv != null && mv.getValue() != null) {

								try {
									String guid, orderType, orderContent;
									// The order of these branches matters: a topic containing
									// HomeRet also contains Home, so the HomeRet test must come
									// before the plain Home test. The device ID is the text after
									// the marker and one separator; an empty key from haveKey
									// drops the message.
									if (msg_value.indexOf("IpuRet") > 0) {
										String ipuid = getipuid(msg_value);
										Log.i("jzc sethandler 1", "ipuid=" + ipuid);
										if (!haveKey(ipuid).equals("")) {
											String data = DecodeXXTEA(haveKey(ipuid), mv.getValue());
											// The decrypted payload is JSON with ts (timestamp),
											// mct (command type) and mc (content).
											JSONObject jso = new JSONObject(data);
											guid = jso.getString("ts");
											orderType = jso.getString("mct");
											orderContent = jso.getString("mc");
										} else {
											Log.i("fx setHandler 1", "QoS=1 msg repeat=" + ((MQTT_value) msg.obj).getTopicName());
											break;
										}

										// Forwards only if ts is not older than lastTs.
										// Integer.valueOf(mct) throws for non-numeric types, and
										// the catch below drops the message. The obj string
										// "<id>_<mc>" is later split at its first underscore by
										// parsers such as getProfileinfo.
										if (newMsgFunction(guid)) {
											Log.i("fx setHandler 1", "QoS=1 isNewMsg = true");

											if (handler_controlPage != null) {
												Message controlmessage = new Message();
												controlmessage.what = Integer.valueOf(orderType);

												controlmessage.obj = ipuid + "_" + orderContent;

												handler_controlPage.sendMessage(controlmessage);

											}
										} else {
											Log.i("fx setHandler 1", "QoS=1 handler is null");
										}
										break;
									} else if (msg_value.indexOf("IscRet") > 0) {
										// Same flow as the IPU branch, but uses the ISC3 key table
										// and the camera page handler.
										String isc3id = getisc3id(msg_value);
										Log.i("jzc sethandler 1", "isc3id=" + isc3id);

										if (!isc3haveKey(isc3id).equals("")) {
											String data = DecodeXXTEA(isc3haveKey(isc3id), mv.getValue());
											JSONObject jso = new JSONObject(data);
											guid = jso.getString("ts");
											orderType = jso.getString("mct");
											orderContent = jso.getString("mc");
										} else {
											Log.i("fx setHandler 1", "QoS=1 msg repeat=" + ((MQTT_value) msg.obj).getTopicName());
											break;
										}

										if (newMsgFunction(guid)) {
											Log.i("fx setHandler 1", "QoS=1 isNewMsg = true");

											if (handler_cameraPage != null) {
												Message controlmessage = new Message();
												controlmessage.what = Integer.valueOf(orderType);

												controlmessage.obj = isc3id + "_" + orderContent;

												handler_cameraPage.sendMessage(controlmessage);

											}
										} else {
											Log.i("fx setHandler 1", "QoS=1 handler is null");
										}
										break;
									} else if (msg_value.indexOf(MQTT_Hometittle2) > 0) {
										homeid = gethomeid(msg_value);
										Log.i("jzc sethandler home", "homeid=" + homeid);

										Log.i("jzc setHandler home", "homeid size=" + homeid.length());
										// The first 16 characters of the home ID are used as the
										// XXTEA key; a shorter ID throws
										// StringIndexOutOfBoundsException, which the catch below
										// handles.
										String data = DecodeXXTEA(homeid.substring(0, 16), mv.getValue());
										JSONObject jso = new JSONObject(data);
										guid = jso.getString("ts");
										orderType = jso.getString("mct");//请求（操作）的类型
										orderContent = jso.getString("mc");//发送的数据内容

										if (newMsgFunction(guid)) {
											Log.i("jzc setHandler home", "QoS=1 isNewMsg = true");

											if (handler_home != null) {
												Message controlmessage = new Message();
												controlmessage.what = Integer.valueOf(orderType);
												controlmessage.obj = homeid + "_" + orderContent;
												handler_home.sendMessage(controlmessage);
												Log.i("MQTTControl.handler_home", "MQTTControl.handler_home sendmessage");
											} else {
												Log.i("MQTTControl.handler_home", "MQTTControl.handler_home is null");
											}
										} else {
											Log.i("jzc setHandler home", "QoS=1 handler is null");
										}
										break;

									} else if (msg_value.indexOf(MQTT_topic_1_Home) > 0) {
										Log.i("jzc sethandler home", "homeid=" + homeid);
										Log.i("jzc setHandler home", "homeid size=" + homeid.length());
										String data = DecodeXXTEA(homeid.substring(0, 16), mv.getValue());
										JSONObject jso = new JSONObject(data);
										guid = jso.getString("ts");
										orderType = jso.getString("mct");
										orderContent = jso.getString("mc");

										if (newMsgFunction(guid)) {
											Log.i("jzc setHandler home", "QoS=1 isNewMsg = true");

											if (handler_home != null) {
												Message controlmessage = new Message();
												controlmessage.what = Integer.valueOf(orderType);
												controlmessage.obj = homeid + "_" + orderContent;
												handler_home.sendMessage(controlmessage);
												Log.i("MQTTControl.handler_home", "MQTTControl.handler_home sendmessage");
											} else {
												Log.i("MQTTControl.handler_home", "MQTTControl.handler_home is null");
											}
										} else {
											Log.i("jzc setHandler home", "QoS=1 handler is null");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.i("fx setHandler 1 Exception", "QoS=1 msg format error: " + e.getMessage());
								}

							} else {
								Log.i("jzc setHandler 1", " msg is error");
							}

						} else {
							return;
						}
						break;
					}
					case 2: {
						Log.i("fx setHandler 2", "QoS=2 msg=" + ((MQTT_value) msg.obj).getTopicName());
						break;
					}
					//MQTT连接成功
					case 100: {

						Log.i("jzc setHandler 101", "QoS=101  mqtt connect");

						if (handler_controlPage != null) {
							handler_controlPage.sendEmptyMessage(100);
						}
						break;

					}
					//MQTT断开 
					case 101: {
						Log.i("jzc setHandler 101", "QoS=101  mqtt disconnect");
						if (handler_controlPage != null)
							handler_controlPage.sendEmptyMessage(101);
						break;
					}
					//停止MQTT服务
					case 102: {
						stopService();// 停止mqtt服务
						break;
					}
					//重新开启MQTT服务
					case 103: {
						restarService();// 重新开启mqtt
						break;
					}
					default: {
						Log.i("fx setHandler 3", "QoS=" + msg.what + " msg=" + ((MQTT_value) msg.obj).getTopicName());
					}
					}
					super.handleMessage(msg);
				}
			};
		}
	}

	/**
	 * Counts QoS-1 messages for logging only; it is per instance and never reset.
	 */
	private long count_level1 = 0;

	//第二版本的head
	private void setModeVersionHandler() {

		// Second-version handler. It handles only Home and Init topics, takes keys from the
		// current home or current camera instead of from the topic, and routes by the type code
		// that MQTT_Analysis derives.
		MQTT_Message_Service.msgTransHandler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				Log.i("jzc", "setModeVersionHandler handleMessage");

				MQTT_value mv = new MQTT_value();


				if (msg == null) {
					Log.i("fx setModeVersionHandler 0", "msg is null");
					return;
				}
				if (msg.obj != null)
					mv = (MQTT_value) msg.obj;

				switch (msg.what) {
				case 0: {
					Log.i("fx setModeVersionHandler 0", "QoS=0 msg=" + mv.getTopicName());
					break;
				}
				case 1: {// recall message from MQTT server

					if (msg.obj != null) {

						count_level1++;

						Log.i("fx setModeVersionHandler 1", "QoS=1 msg=" + mv.getTopicName() + "  count=" + count_level1);

						String msg_value = mv.getTopicName();
						String homeid = "";
						if (mv != null && mv.getValue() != null) {
							try {

								if (msg_value.indexOf(MQTT_topic_1_Home) > 0) {
									// 家庭消息，用当前家庭的密钥解密
									MQTT_Analysis anl = new MQTT_Analysis();

									Log.i("jzc setModeVersionHandler home", "homeid size=" + homeid.length());
									// Decrypts with the current home's secret key, whatever home
									// the topic names; divisionMsg then sets anl.homeid and the
									// type from the topic and data.
									String data = DecodeXXTEA(C.getCurrentHome().getSecretKey(), mv.getValue());
									int num = anl.divisionMsg(mv.getTopicName(), data);
									Log.i("jzc setModeVersionHandler home", "homeid=" + homeid);

									Log.i("MQTTControl", "setmodeversionHandler num="+num);
									
									homeid = anl.homeid;
									MQTT_BASE base = anl.currencyDivision(data);
									// Forwarding happens only when handler_controlPage is set,
									// even for types that are delivered to handler_home.
									if (newMsgFunction(base.getTs())) {
										Log.i("jzc setModeVersionHandler home", "QoS=1 isNewMsg = true");
										if (handler_controlPage != null) {
											Message controlmessage = new Message();
											controlmessage.what = anl.getType();
											// parseInt throws for a non-numeric home ID, and the
											// catch below drops the message.
											controlmessage.arg1 = Integer.parseInt(homeid);
											controlmessage.obj = base.getMsgc();
											Log.i("MQTTControl", "anl.getType()="+anl.getType());
											switch (anl.getType()) {
											case MQTT_TYPE_MODE_INFO:
												handler_controlPage.sendMessage(controlmessage);
												break;
											case MQTT_TYPE_HOME_USER:
											case MQTT_TYPE_HOME_USER_CHANGE:
												
												handler_home.sendMessage(controlmessage);
												break;
											// Type codes other than 7, 8 and 10 are dropped after
											// passing the timestamp check, which has already
											// advanced lastTs.
											default:
											
												break;
											}

											Log.i("MQTTControl.handler_controlPage", "MQTTControl.handler_home sendmessage");
										} else {
											Log.i("MQTTControl.handler_home", "MQTTControl.handler_home is null");
										}
									} else {
										Log.i("jzc setModeVersionHandler home", "QoS=1 handler is null");
									}

								} else if (msg_value.indexOf(MQTT_topic_1_Init) > 0) {
									msgResultInit(mv);
								}

							} catch (Exception e) {
								e.printStackTrace();
								Log.i("fx setModeVersionHandler 1 Exception", "QoS=1 msg format error: " + e.getMessage());
							}

						} else {
							Log.i("jzc setModeVersionHandler 1", " msg is error");
						}

					} else {
						return;
					}
					break;
				}
				case 2: {
					Log.i("fx setModeVersionHandler 2", "QoS=2 msg=" + ((MQTT_value) msg.obj).getTopicName());
					break;
				}

				case 100: {

					Log.i("jzc setModeVersionHandler 101", "QoS=101  mqtt connect");

					if (handler_controlPage != null) {
						handler_controlPage.sendEmptyMessage(100);
					}
					break;

				}
				case 101: {
					Log.i("jzc setModeVersionHandler 101", "QoS=101  mqtt disconnect");

					if (handler_controlPage != null)
						handler_controlPage.sendEmptyMessage(101);
					break;
				}

				case 102: {
					stopService();// 停止mqtt服务
					break;
				}
				case 103: {
					restarService();// 重新开启mqtt
					break;
				}
				default: {
					Log.i("fx setModeVersionHandler 3", "QoS=" + msg.what + " msg=" + ((MQTT_value) msg.obj).getTopicName());
				}
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Handles device-initialisation messages with the key of the camera at L.currentCameraMac. If
	 * that camera is missing from L.cameraList, getEnr throws and the message is dropped. Only
	 * type 11 reaches the camera page, and obj carries the whole MQTT_BASE rather than a string.
	 */
	public void msgResultInit(MQTT_value mv) {
		Log.i("MQTTControl", "msgResultInit-----Init");
		try {

			// 设备初始化消息，用当前摄像头的密钥解密
			MQTT_Analysis anl = new MQTT_Analysis();
			String data = DecodeXXTEA(L.cameraList.get(L.currentCameraMac).getEnr(), mv.getValue());
			int num = anl.divisionMsg(mv.getTopicName(), data);
			
			Log.i("MQTTControl", "setmodeversionHandler num="+num);
			
			MQTT_BASE base = anl.currencyDivision(data);
			if (newMsgFunction(base.getTs())) {
				Log.i("jzc setModeVersionHandler camera", "QoS=1 isNewMsg = true");
				if (handler_cameraPage != null) {
					Message controlmessage = new Message();
					controlmessage.what = anl.getType();
					controlmessage.obj = base;
					Log.i("MQTTControl", "anl.getType()="+anl.getType());
					switch (anl.getType()) {
					case MQTT_TYPE_INIT_DEVICE_UPDATE:
						handler_cameraPage.sendMessage(controlmessage);
						break;
					default:
						
						break;
					}

					Log.i("MQTTControl.handler_controlPage", "MQTTControl.handler_home sendmessage");
				} else {
					Log.i("MQTTControl.handler_home", "MQTTControl.handler_home is null");
				}
			} else {
				Log.i("jzc setModeVersionHandler init", "QoS=1 handler is null");
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}

	// 功能：最新业务处理方法
	public static String getipuid(String str) {
		// Returns the text after the marker and one separator. For "$ISA/IpuRet/A1", the marker
		// sits at index 5, the start is 5+6+1=12, and the result is "A1". Without the marker the
		// start is -1+6+1=6, so the first six characters are dropped.
		return str.substring(str.indexOf(MQTT_tittle2) + MQTT_tittle2.length() + 1, str.length());
	}

	// 功能：最新业务处理方法
	public static String getisc3id(String str) {
		// Same computation with the IscRet marker; the start is the marker index plus 7.
		return str.substring(str.indexOf(MQTT_ISC3tittle2) + MQTT_ISC3tittle2.length() + 1, str.length());
	}

	// 功能：最新业务处理方法
	public static String gethomeid(String str) {
		// Same computation with the HomeRet marker; the start is the marker index plus 8.
		return str.substring(str.indexOf(MQTT_Hometittle2) + MQTT_Hometittle2.length() + 1, str.length());
	}

	// 功能：最新业务处理方法
	public static MQTT_ProfileInfo getProfileinfo(String str) {
		Log.i("MQTTControl", "getProfileinfo str=" + str);
		MQTT_ProfileInfo mp = new MQTT_ProfileInfo();

		try {

			String md5_ipuid = str.substring(0, str.indexOf("_"));

			str = str.substring(str.indexOf("_") + 1, str.length());
			JSONObject jo = new JSONObject(str);

			String ipuid = "";
			for (IPU tempIpu : C.getCurrentUser(TAG).getIpuList()) {
				Log.i("MQTTControl", "C.ipuId_Md5 = " + C.ipuId_Md5.get(tempIpu.getIpuID()));
				if (C.ipuId_Md5.get(tempIpu.getIpuID()).equals(md5_ipuid)) {
					ipuid = tempIpu.getIpuID();
					break;
				}
			}
			
			Log.i("MQTTControl", "MQTT_ProfileInfo ipuid=" + ipuid);
			mp.setIpuid(ipuid); 
			mp.setAct(jo.getString("act"));
			mp.setPt(jo.getString("pt"));
			mp.setProfileid(jo.getString("pid"));
			mp.setOp(jo.getString("op"));

		} catch (Exception e) {
			Log.e("MQTT_ProfileInfo", "MQTT_ProfileInfo err=" + e.toString());
		}
		return mp;
	}

	/**
	 * Drops everything up to the first underscore and maps act: 1 becomes "3" only when info is
	 * true (otherwise ""), 2 stays "2", and anything else becomes "". If act is absent or JSON
	 * null, setAct is not called at all.
	 */
	public static MQTT_UserChange getUserChange(String str, boolean info) {
		Log.i("MQTTControl", "getUserChange str=" + str);
		MQTT_UserChange mu = new MQTT_UserChange();

		try {
			str = str.substring(str.indexOf("_") + 1, str.length());
			JSONObject jo = new JSONObject(str);
			if (!jo.isNull("act")) {
				int iact = Integer.parseInt(jo.getString("act"));
				String act = "";
				switch (iact) {
				case 1:
					if (info) {
						act = "3";
					}
					break;
				case 2:
					act = iact + "";
					break;
				default:
					break;
				}

			
				mu.setAct(act);
			}

		} catch (Exception e) {

			e.printStackTrace();
			Log.e("getUserChange", "getUserChange err=" + e.toString());

		}
		return mu;
	}

	/**
	 * Same prefix matching as getProfileinfo, filling the device ID, act and hid; on failure it
	 * returns whatever was set before the exception.
	 */
	public static MQTT_InHome MQTT_InHome(String str) {
		MQTT_InHome in = new MQTT_InHome();

		try {

			String md5_ipuid = str.substring(0, str.indexOf("_"));

			str = str.substring(str.indexOf("_") + 1, str.length());
			JSONObject jo = new JSONObject(str);

			String ipuid = "";
			for (IPU tempIpu : C.getCurrentUser(TAG).getIpuList()) {
				Log.i("MQTTControl", "C.ipuId_Md5 = " + C.ipuId_Md5.get(tempIpu.getIpuID()));
				if (C.ipuId_Md5.get(tempIpu.getIpuID()).equals(md5_ipuid)) {
					ipuid = tempIpu.getIpuID();
					break;
				}

			}

			in.setDeviceid(ipuid);
			in.setAct(jo.getString("act"));
			in.setHid(jo.getString("hid"));

		} catch (Exception e) {
			
			Log.e("MQTT_InHome", "MQTT_InHome err=" + e.toString());
		}
		return in;
	}

	/**
	 * Searches the ISC3 lists under each IPU; break leaves only the inner loop, so the outer scan
	 * goes on over the remaining IPUs.
	 */
	public static MQTT_InHome MQTT_ISC3InHome(String str) {
		MQTT_InHome in = new MQTT_InHome();

		try {

			String md5_isc3id = str.substring(0, str.indexOf("_"));
			str = str.substring(str.indexOf("_") + 1, str.length());
			JSONObject jo = new JSONObject(str);

			String isc3id = "";

			for (IPU tempIpu : C.getCurrentUser(TAG).getIpuList()) {
				Log.i("MQTTControl", "C.isc3Id_Md5 = " + C.isc3_Md5.get(tempIpu.getIpuID()));

				for (ISC3 isc3 : tempIpu.getiSC3List()) {
					if (C.isc3_Md5.get(isc3.getiSC3ID()).equals(md5_isc3id)) {
						isc3id = isc3.getiSC3ID();
						break;
					}
				}

			}

			// The user's own ISC3 list is searched only if no ISC3 under an IPU matched.
			if (isc3id.equals("")) {
				for (ISC3 isc3 : C.getCurrentUser(TAG).getIsc3s()) {
					if (C.isc3_Md5.get(isc3.getiSC3ID()).equals(md5_isc3id)) {
						isc3id = isc3.getiSC3ID();
						break;
					}
				}
			}
			in.setDeviceid(isc3id);
			in.setAct(jo.getString("act"));
			in.setHid(jo.getString("hid"));

		} catch (Exception e) {
			Log.e("MQTT_isc3InHome", "MQTT_isc3InHome err=" + e.toString());
		}
		return in;
	}

	/**
	 * Maps the codes "0" to "3" to a status word and picks the matching large icon; any other code
	 * returns "" and leaves the previous icon unchanged.
	 */
	protected String transilateNotificationMsg(String ipuid, String orderContent) {
		String statu = "";

		if (orderContent.equals("0")) {
			statu = "Arm";
			profileNotificationIcon = R.drawable.fortify_default_arm;
		} else if (orderContent.equals("1")) {
			statu = "Home";
			profileNotificationIcon = R.drawable.fortify_default_home;
		} else if (orderContent.equals("2")) {

			statu = "Disarm";
			profileNotificationIcon = R.drawable.fortify_default_disarm;
		} else if (orderContent.equals("3")) {

			statu = "Panic";
			profileNotificationIcon = R.drawable.fortify_default_panic;
		}

		Log.i("fx transilateNotificationMsg", ipuid + "  " + orderContent + "  " + statu);
		return statu;
	}

	/**
	 * Rejects a GUID seen before. With a limit of 5, a sixth distinct GUID clears the list and is
	 * added, leaving size 1, so GUIDs seen before the clear are accepted again.
	 */
	protected boolean isNewMsg(String guid) {
		if (msgGUIDlist.contains(guid)) {
			return false;
		} else {

			if (msgGUIDlist.size() >= guidlistSizelimit) {
				
				msgGUIDlist.clear();
			}
			msgGUIDlist.add(guid);
			return true;
		}

	}

	/**
	 * Accepts equal timestamps and rejects only strictly older ones. With lastTs "100", ts "100"
	 * passes and ts "99" fails. On the first call ts is stored without parsing, and a non-numeric
	 * value later throws NumberFormatException to the caller.
	 */
	protected static boolean newMsgFunction(String ts) {
		if (lastTs.equals("") || lastTs.equals("0")) {
			lastTs = ts;
			return true;
		}
		long lastTs_old = Long.parseLong(lastTs);
		long new_ts = Long.parseLong(ts);

		if (lastTs_old > new_ts) {
			// older than the last accepted message
			return false;
		} else {
			lastTs = ts;
		}
		return true;
	}

	public Handler getHandler_controlPage() {
		return handler_controlPage;
	}

	/**
	 * Instance setter for a static field, so the handler it stores is shared by every instance.
	 */
	public void setHandler_controlPage(Handler handler_controlPage) {
		MQTTControl.handler_controlPage = handler_controlPage;
	}

	// notify for profile change at all screen
	public void showProfileChangedNotification(Context context, String text) {
		Log.i("fx showNotification", text);
		try {
			NotificationManager notificationManager;
			Notification notification;
			Notification.Builder builder = new Notification.Builder(context);

			// define pendingeIntent
			Intent intent = new Intent();
			// The Intent has no target, so it is only a placeholder content intent.
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

			notification = builder.setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(text).setContentIntent(pi)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), profileNotificationIcon)).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
					.setWhen(0).getNotification();
			notification.icon = R.drawable.ic_launcher;
			// DEFAULT_ALL turns on the default sound, vibration and lights; when is then reset to
			// the current time, replacing the 0 given to the builder.
			notification.defaults = Notification.DEFAULT_ALL;
			notification.when = System.currentTimeMillis();

			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(0, notification);
			Log.i("fx showNotification", "sent to statu bar");
		} catch (Exception e) {
			Log.i("fx showNotification", "sent to statu bar Exception:" + e.getMessage());

		}

	}

	/**
	 * An empty return means no key, which the first-version handler treats as a reason to drop the
	 * message. A key is looked up only when the current user has at least one IPU.
	 */
	public static String haveKey(String ipuid) {
		Log.d(TAG, "haveKey ");

		String ipu_R16 = "";

		if (C.getCurrentUser(TAG) != null && C.getCurrentUser(TAG).getIpuList() != null && C.getCurrentUser(TAG).getIpuList().size() > 0) {

			if (C.ipuid_enr != null && C.ipuid_enr.size() > 0 && C.ipuid_enr.get(ipuid) != null) {

				ipu_R16 = C.ipuid_enr.get(ipuid);
			}
			Log.d(TAG, "haveKey ipu_R16 =" + ipu_R16);
		} else {

			Log.d(TAG, "haveKey ipu is null ");
		}

		return ipu_R16;
	}

	/**
	 * Unlike haveKey, this does not check the current user; it looks only at C.isc3_enr.
	 */
	public static String isc3haveKey(String isc3id) {
		Log.d(TAG, "isc3haveKey ");

		String isc3_R16 = "";

		if (C.isc3_enr != null && C.isc3_enr.size() > 0 && C.isc3_enr.get(isc3id) != null) {

			isc3_R16 = C.isc3_enr.get(isc3id);
		}
		Log.d(TAG, "haveKey ipu_R16 =" + isc3_R16);

		return isc3_R16;
	}

	/**
	 * Returns null for null or empty input and when decryption throws; otherwise the decrypted
	 * bytes are read as UTF-8. The key bytes come from m_key.getBytes() with the platform default
	 * charset.
	 */
	public static String DecodeXXTEA(String m_key, byte[] encData) {

		Log.d("MQTTControlDecodeXXTEA", "data==" + encData);

		String str_ciphertext = null;
		if (encData != null && encData.length > 0) {
			try {
				String ciphertext = new String(encData, "UTF-8");

				byte[] btye_ciphertext = XXTEANEW.decrypt1(encData, m_key.getBytes());
				str_ciphertext = new String(btye_ciphertext, "UTF-8");
			} catch (Exception e) {
				
				e.printStackTrace();
				
				Log.d("Security EncodeXXT", "DecodeXXTEA err=" + e.toString());
			}
		}
		return str_ciphertext;
	}

	/**
	 * Encrypts encData with the key and returns the resulting bytes read as a UTF-8 string, or
	 * null on failure.
	 */
	public static String DecodeXXTEA_en(String m_key, String encData) {
		String str_ciphertext = null;

		try {
			byte[] btye_ciphertext = XXTEANEW.encrypt(encData.getBytes(), m_key.getBytes());
			str_ciphertext = new String(btye_ciphertext, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str_ciphertext;
	}

	/**
	 * Encrypts str with the key and returns the raw bytes, or null on failure.
	 */
	public static byte[] DecodeXXTEA_byte(String m_key, String str) {

		byte[] btye_ciphertext = null;
		try {
			btye_ciphertext = XXTEANEW.encrypt(str.getBytes(), m_key.getBytes());
			String ciphertext = new String(btye_ciphertext, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Security EncodeXXT", "DecodeXXTEA err=" + e.toString());
		}
		return btye_ciphertext;
	}

	// swaps the two hex digits of a byte
	public static byte convert(byte a) {

		String string = Integer.toHexString(a & 0xff);
		if (string.length() < 2)
			string = "0" + string;
		string = string.toUpperCase();

		String codes = "0123456789ABCDEF";
		StringBuilder data_buff = new StringBuilder();
		data_buff.append(string.charAt(1));
		data_buff.append(string.charAt(0));
		String v2 = data_buff.toString();
		return (byte) (codes.indexOf(v2.charAt(0)) << 4 | codes.indexOf(v2.charAt(1)));
	}

	/**
	 * Builds the subscribe filters from the current home and user in C plus the keys of
	 * cameralist. ipuList is only logged, and a null ipuList throws. The result has 3 plus the
	 * number of cameras entries, so it pairs with getQoS of that length.
	 */
	public static String[] getTopics(Queue<IPU> ipuList, HashMap<String, CameraInfo> cameralist, Queue<Home> homelist) {//获取topics

		Log.i("MQTTControl", "getTopics ipulist=" + ipuList.size());
		ArrayList<String> hometopic = new ArrayList<String>();

		for (User us : C.getCurrentHome().getUserQueue()) {
			Log.i("MQTTControl", "getTopics us=" + us.getUserID() + ",name=" + us.getName());
		}

		// Gives filters such as "/ISA/Home/<homeId>/Info/#" and
		// "/ISA/Home/<homeId>/User/<userId>/Info/#"; # matches every deeper level.
		hometopic.add(MQTT_topic_tittle1 + "/" + MQTT_topic_1_Home + "/" + C.getCurrentHome().getHomeID() + "/"  + MQTT_topic_Info + "/" + "#");//订阅本家庭的所有信息
		hometopic.add(MQTT_topic_tittle1 + "/" + MQTT_topic_1_Home + "/" + C.getCurrentHome().getHomeID() + "/" + MQTT_topic_2_User + "/" + C.getCurrentUser(TAG).getUserID() + "/"  + MQTT_topic_Info+ "/" + "#");//订阅本用户的所有信息

		for (Map.Entry<String, CameraInfo> en : cameralist.entrySet()) {
			Log.i("MQTTControl", "gettopics cameramac=" + en.getKey());
			hometopic.add(MQTT_topic_tittle1 + "/" + MQTT_topic_1_Init
					+ "/" + MQTT_topic_2_Device +"/"+"Isc"+"/"+ en.getKey());//订阅该ISC的信息
		}
		// This wildcard also covers the per-camera topics added above, under MQTT's filter rules.
		hometopic.add(MQTT_topic_tittle1 + "/" + MQTT_topic_1_Init + "/" + MQTT_topic_2_Device + "/" + "#");//订阅所有设备信息

		return hometopic.toArray(new String[hometopic.size()]);

	}

	/**
	 * Variant that subscribes only to the two home and user filters; isc3list and homelist play no
	 * part in the result.
	 */
	public static String[] getTopics(Queue<IPU> ipuList, Queue<ISC3> isc3list, Queue<Home> homelist) {//获取topics
		Log.i("MQTTControl", "getTopics ipulist=" + ipuList.size());
		ArrayList<String> hometopic = new ArrayList<String>();

		for (User us : C.getCurrentHome().getUserQueue()) {
			Log.i("MQTTControl", "getTopics us=" + us.getUserID() + ",name=" + us.getName());
		}

		hometopic.add(MQTT_topic_tittle1 + "/" + MQTT_topic_1_Home + "/" + C.getCurrentHome().getHomeID() + "/"  + MQTT_topic_Info + "/" + "#");
		hometopic.add(MQTT_topic_tittle1 + "/" + MQTT_topic_1_Home + "/" + C.getCurrentHome().getHomeID() + "/" + MQTT_topic_2_User + "/" + C.getCurrentUser(TAG).getUserID() + "/" + MQTT_topic_Info+ "/" + "#");

		return hometopic.toArray(new String[hometopic.size()]);

	}

	/**
	 * Builds a publish topic. For Home it is "$ISA/Home/$<homeId>", and str has no effect. Any
	 * other frstr gives "$ISA/Init/Device", plus "/" and str when str is non-empty; for example,
	 * "Isc" gives "$ISA/Init/Device/Isc".
	 */
	public static String topicfunction(String frstr, String str) {

		Log.i("MQTTControl", "topicfunction str="+str);
		String topic = "";
		if (frstr.equals(MQTT_topic_1_Home)) {
			topic = MQTT_tittle1 + "/" + MQTT_topic_1_Home + "/$" + C.getCurrentHome().getHomeID();
			if (str.equals("")) {

			} else {

			}

		} else {
			topic = MQTT_tittle1 + "/" + MQTT_topic_1_Init + "/" + MQTT_topic_2_Device;
			if (!str.equals("")) {
				topic = topic + "/" + str;
			}
		}

		Log.i("MQTTControl", "topicfunction topic="+topic);
		return topic;

	}

	/**
	 * Every entry is QoS 1; length 0 gives an empty array, and a negative length throws
	 * NegativeArraySizeException.
	 */
	public static int[] getQoS(int length) {//获取QoS

		int[] qos = new int[length];
		for (int i = 0; i < length; i++) {
			qos[i] = 1;
		}
		return qos;
	}

	/**
	 * Codes 1 to 5 map to action words; any other code gives "".
	 */
	public static String actionStr(int act) {
		String str = "";
		switch (act) {
		case 1:
			str = "add";
			break;
		case 2:
			str = "delete";
			break;
		case 3:
			str = "setting";
			break;
		case 4:
			str = "running";
			break;
		case 5:
			str = "display";
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * Builds {ts, msgid, msgst "2", msgsid, msgc {ct "6", cid, cc {version, url, md5}}}, with one
	 * short UUID used as both msgid and cid.
	 */
	public static String getCameraUpdateMessage(String version, String url, String MD5) {
		JSONObject commobj = null;

		try {

			JSONObject ccobj = new JSONObject();
			ccobj.put("version", version);
			ccobj.put("url", url);
			ccobj.put("md5", MD5);

			String guid = CommonMethod.generateShortUuid();
			JSONObject msgcobj = new JSONObject();
			msgcobj.put("ct", "6");
			msgcobj.put("cid", guid);
			msgcobj.put("cc", ccobj);

			commobj = new JSONObject();
			commobj.put("ts", C.getTS() + "");
			commobj.put("msgid", guid);
			commobj.put("msgst", "2");
			// The sender ID is the country code without "+", then "_" and the phone number, so
			// "+1" and "5550100" give "1_5550100".
			commobj.put("msgsid", C.getCurrentUser(TAG).getCountryCode().replace("+", "") + "_" + C.getCurrentUser(TAG).getTels());
			commobj.put("msgc", msgcobj);
			Log.i(TAG, "getCameraUpdateMessage commobj=" + commobj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commobj.toString();
	}
}
