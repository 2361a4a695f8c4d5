/*
 * Runs an Android service that keeps an MQTT connection to a fixed SSL broker, turns arriving
 * messages into handler messages and status-bar notifications, and publishes camera commands.
 * Start, stop and reconnect requests arrive as intents from the static action methods and are
 * dispatched in onStart to synchronized start, stop, connect and reconnectIfNecessary, which share
 * mStarted, mConnection and a persisted started flag. connect builds an MQTTConnection whose
 * MqttConnectThread opens the client in the background. On failure, connectionLost schedules an
 * alarm-driven reconnect with growing delays, and a connectivity receiver reconnects or tears down
 * as the network changes. getEnr fetches a key per IPU over HTTP with bounded retries, and every
 * outcome restarts the service through getR16handler.
 */
package iSA.MQTT;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpClient;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.camera.model.L;
import andon.isa.database.IPU;
import andon.isa.database.MQTT_value;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.viewcontrol.Backgroundservice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import iSA.common.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public class MQTT_Message_Service extends Service {
	public static final String TAG = "MQTT_Message_Service";

	private static final String INIT_TOPIC = "";

	public static final String CONNECTION_STRING = "ssl://broker.vendor.example:12883";

	public static boolean MQTT_CLEAN_START = false;
	public static short MQTT_KEEP_ALIVE = 550;
	/**
	 * Used by both publishToTopic overloads for every outgoing publish, together with the
	 * non-retained flag below.
	 */
	public static int MQTT_QUALITY_OF_SERVICE = 1;

	public static boolean MQTT_RETAINED_PUBLISH = false;

	/**
	 * When set, publishArrived posts each incoming message to it as an MQTT_value in msg.obj; when
	 * null, incoming messages only feed the notification path.
	 */
	public static Handler msgTransHandler = null;
	// Static Method variables
	public static String MQTT_CLIENT_ID = "";
	/**
	 * Topics handed to each MqttConnectThread; restored from preferences in handleCrashedService
	 * when the client id is empty, and its length sets the size of MQTT_QUALITIES_OF_SERVICE.
	 */
	public static String[] TOPICS_ARRAY = {};

	/**
	 * While true, sendKeepAlive publishes nothing, so keepAlive sends nothing to the broker.
	 */
	public static boolean STOP_KEEPALIVE = true;
	/**
	 * Parallel to TOPICS_ARRAY, one QoS per topic; getQoSArray fills it with 1s, e.g. three topics
	 * give {1,1,1}.
	 */
	public static int[] MQTT_QUALITIES_OF_SERVICE = {};

	/**
	 * Keys in the service's private preferences: PREF_STARTED survives process death so
	 * handleCrashedService can restart the connection, and PREF_RETRY holds the last reconnect
	 * delay in milliseconds.
	 */
	public static final String PREF_STARTED = "isStarted";
	public static final String PREF_RETRY = "retryInterval";

	/**
	 * Reconnect delays in milliseconds: scheduleReconnect starts at 1 s and multiplies by four up
	 * to the 60 s cap.
	 */
	public static final long KEEP_ALIVE_INTERVAL = 1000 * 15;
	public static final long INITIAL_RETRY_INTERVAL = 1000;
	public static final long MAXIMUM_RETRY_INTERVAL = 1000 * 60;

	/**
	 * The action strings are built once when the class initializes, from whatever MQTT_CLIENT_ID
	 * holds at that moment, and do not follow later assignments to it; senders and onStart compare
	 * against the same constants, so they still match.
	 */
	private static final String ACTION_START = MQTT_Message_Service.MQTT_CLIENT_ID
			+ ".START";
	private static final String ACTION_STOP = MQTT_Message_Service.MQTT_CLIENT_ID
			+ ".STOP";
	private static final String ACTION_KEEPALIVE = MQTT_Message_Service.MQTT_CLIENT_ID
			+ ".KEEP_ALIVE";
	private static final String ACTION_RECONNECT = MQTT_Message_Service.MQTT_CLIENT_ID
			+ ".RECONNECT";

	private static final String ACTION_GETENR = MQTT_Message_Service.MQTT_CLIENT_ID
			+ ".GET_ENR";
	private static final String ACTION_RESTAR = MQTT_Message_Service.MQTT_CLIENT_ID
			+ ".RESTAR";
	private static final String ACTION_SENDMSG = MQTT_Message_Service.MQTT_CLIENT_ID
			+ ".SENDMSG";
	/**
	 * Static list of connect threads, replaced by each new MQTTConnection and set to null by
	 * disconnect; publishToTopic reads it to find clients, so null means nothing can be published.
	 */
	public static List<MqttConnectThread> connectList = null;

	public static String NOTIF_TITLE = "FX_MQTT";
	/**
	 * Large icon for the next profile notification; set by transilateNotificationMsg and read by
	 * showProfileChangedNotification, so the translation must run before the notification is
	 * built.
	 */
	private static int profileNotificationIcon = 0;

	/**
	 * Bounded memory of recently seen command GUIDs, used by isNewMsg to suppress duplicate
	 * notifications.
	 */
	private static int guidlistSizelimit = 10;
	private static List<String> msgGUIDlist = new ArrayList<String>(
			guidlistSizelimit);

	public MQTTConnection getmConnection() {
		return mConnection;
	}

	public void setmConnection(MQTTConnection mConnection) {
		this.mConnection = mConnection;
	}

	/**
	 * Per-IPU retry counter for the key fetch, keyed by IPU id; getEnrThread sets it to 0 and each
	 * failed attempt adds one until it reaches 2.
	 */
	public static HashMap<String, Integer> getEnr_index = new LinkedHashMap<String, Integer>();

	// Static Method
	public static void actionStart(Context ctx) {
		// onStart answers ACTION_START by calling start, which connects only if MQTT_CLIENT_ID is
		// not empty and the service is not already started.
		Backgroundservice.setStopgetData(true, TAG);
		Intent i = new Intent(ctx, MQTT_Message_Service.class);
		i.setAction(ACTION_START);
		ctx.startService(i);

	}

	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, MQTT_Message_Service.class);
		i.setAction(ACTION_STOP);
		// startService delivers the stop action to onStart, and stopService ends the service;
		// onDestroy also calls stop while mStarted is still true, so teardown happens on either
		// path.
		ctx.startService(i);
		ctx.stopService(i);
	}

	public static void actionRestar(Context ctx) {
		Intent i = new Intent(ctx, MQTT_Message_Service.class);
		// Uses the reconnect action, which onStart acts on only while a network is available and
		// which connects only if the service is started and holds no connection.
		i.setAction(ACTION_RECONNECT);
		ctx.startService(i);
		ctx.stopService(i);
	}

	public static void actionPing(Context ctx) {

	}

	public static void actionGetEnr(Context ctx) {
		Intent i = new Intent(ctx, MQTT_Message_Service.class);
		// Asks the running service to fetch the per-IPU keys through getEnr.
		i.setAction(ACTION_GETENR);
		ctx.startService(i);
	}

	public static void actionsendMsg(Context ctx) {
		Intent i = new Intent(ctx, MQTT_Message_Service.class);
		i.setAction(ACTION_SENDMSG);
		ctx.startService(i);
	}

	private ConnectivityManager mConnMan;
	private boolean mStarted;
	private MQTTConnection mConnection;
	private long mStartTime;
	SocketFactory sf;

	// ========helper methods=========================
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("MQTT_Message_Service fx onCreate",
				"Creating service");
		// Reference point for scheduleReconnect's elapsed-time check; it is set once per service
		// instance, so the elapsed time grows for the whole life of the service.
		mStartTime = System.currentTimeMillis();

		// Get instances of preferences and connectivity manager

		mPrefs = getSharedPreferences(TAG, MODE_PRIVATE);
		mConnMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// Runs last because it reads mPrefs and may call start, whose connect path needs the
		// connectivity manager set above.
		handleCrashedService();

	}

	private void handleCrashedService() {
		Log.i("MQTT_Message_Service fx handleCrashedService", "MQTT_CLIENT_ID="
				+ MQTT_CLIENT_ID);
		// An empty client id means the static state is gone, as in a new process, so the id and
		// topics are reloaded from preferences and every topic gets QoS 1.
		if (MQTT_CLIENT_ID.equals("")) {
			MQTT_CLIENT_ID = SharePreferenceOperator.getStringValue(
					this.getApplicationContext(),
					PreferenceKey.MQTT_CLIENT_ID);
			TOPICS_ARRAY = SharePreferenceOperator.getStringArray(
					this.getApplicationContext(),
					PreferenceKey.MQTT_TOPIC_ARRAY, TOPICS_ARRAY);
			MQTT_QUALITIES_OF_SERVICE = getQoSArray(TOPICS_ARRAY.length);

		}
		Log.i(TAG, "MQTT_QUALITIES_OF_SERVICE=" + MQTT_QUALITIES_OF_SERVICE);
		if (MQTT_CLIENT_ID.equals("") || MQTT_QUALITIES_OF_SERVICE.equals("")) {
			stop();
		}

		// If the service was terminated while it was running, restart it
		if (wasStarted() == true) {
			Log.i("MQTT_Message_Service fx handleCrashedService",
					"Handling crashed service...");
			// mStarted is still false in a new instance, so start below does not return early and
			// reconnects with the reloaded client id.
			stopKeepAlives();
			start();
		}
	}

	private int[] getQoSArray(int length) {
		// A length of 0 gives an empty array, matching an empty topic list.
		int[] array = new int[length];
		for (int i = 0; i < length; i++) {
			array[i] = 1;
		}
		return array;
	}

	@Override
	public void onDestroy() {
		Log.i("MQTT_Message_Service fx onDestroy",
				"Service destroyed (started=" + mStarted + ")");

		// Stop the services, if it has been started
		if (mStarted == true) {
			stop();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent is ignored, so a system restart without an intent relies on
		// handleCrashedService in onCreate.
		if (intent != null) {
			Log.p("MQTT_Message_Service fx onStart",
					"Service started with intent=" + intent.getAction().toString());

			if (intent.getAction().equals(ACTION_STOP) == true) {
				stop();
				stopSelf();
			} else if (intent.getAction().equals(ACTION_START) == true) {
				start();
			} else if (intent.getAction().equals(ACTION_KEEPALIVE) == true) {
				keepAlive();
			} else if (intent.getAction().equals(ACTION_RECONNECT) == true) {
				// Reconnect intents come from the alarm set in scheduleReconnect or from
				// actionRestar; without a network they are dropped and no new alarm is set.
				if (isNetworkAvailable()) {
					reconnectIfNecessary();
				}
			} else if (intent.getAction().equals(ACTION_GETENR) == true) {
				getEnr();
			}
		}

	}

	/**
	 * Receives one message per IPU from getEnr_1 or getEnr_2: what 2 after a key was stored, what
	 * 1 after the last attempt failed. Both restart the service via actionStart, and start ignores
	 * each request after the first while mStarted is true.
	 */
	public Handler.Callback getR16Callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Backgroundservice.setStopgetData(true, TAG);
				actionStart(MQTT_Message_Service.this);
				break;
			case 2:
				Log.p("MQTT_Message_Service", "getR16Callback success_Tip obj="
						+ msg.obj
						+ ",ipuid="
						+ C.getCurrentIPU("MQTT_Message_Service")
								.getIpuID());
				Backgroundservice.setStopgetData(true, TAG);
				actionStart(MQTT_Message_Service.this);
				break;
			}
			return false;
		}

	};
	/**
	 * Created on the thread that constructs the service and bound to its looper, so messages sent
	 * from the getEnr worker threads are handled there rather than on those threads.
	 */
	public Handler getR16handler = new Handler(getR16Callback);

	/**
	 * Runs one key fetch for one IPU off the calling thread; index is the request id passed on to
	 * HttpModel.
	 */
	class getEnrThread extends Thread {
		public String ipuid = "";
		public int index = 1000;
		public Handler handler;
		public Context context;

		public getEnrThread(Context context, Handler getR16handler,
				String ipuid, int index) {
			this.ipuid = ipuid;
			this.handler = getR16handler;
			this.context = context;
			this.index = index;
		}

		public void run() {
			// The counter must exist before getEnr_1 runs, because its failure path unboxes
			// getEnr_index.get(ipuid).
			getEnr_index.put(ipuid, 0);
			getEnr_1(this.context, this.ipuid, this.handler, this.index);
		}
	}

	public void getEnr() {
		isNetworkAvailable();

		Log.p("MQTT_Message_Service", "getenr = "
				+ C.getCurrentUser("MQTT_Message_Service")
						.getIpuList().size());
		if (C.ipuid_enr != null) {
			C.ipuid_enr.clear();
		}
		// Fresh map for this run; getEnr_1 fills it with keys indexed by the value C.ipuId_Md5
		// holds for each IPU.
		C.ipuid_enr = new LinkedHashMap<String, String>();
		int i = 0;

		// Reset the retry counters once for all IPUs of this run
		if (getEnr_index != null) {
			getEnr_index.clear();
		}
		getEnr_index = new LinkedHashMap<String, Integer>();
		// One thread per IPU, with request ids 1000, 1001, ... in list order; e.g. three IPUs use
		// 1000 to 1002.
		for (IPU tempIpu : C.getCurrentUser("MQTT_Message_Service").getIpuList()) {
			getEnrThread myThread = new getEnrThread(this, this.getR16handler,
					tempIpu.getIpuID(), i + 1000);
			myThread.start();
			i++;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	// ================= Start==================================
	private SharedPreferences mPrefs;

	// We store in the preferences whether or not the service has been started

	// Returns whether the service has been started in the preferences

	private boolean wasStarted() {
		// Defaults to false, so a service that was never started does not restart in
		// handleCrashedService.
		return mPrefs.getBoolean(PREF_STARTED, false);
	}

	private void setStarted(boolean started) {
		// commit writes synchronously, so the flag is stored before the method returns and a later
		// instance sees it in handleCrashedService.
		mPrefs.edit().putBoolean(PREF_STARTED, started).commit();
		mStarted = started;
	}

	private synchronized void start() {
		Log.i("MQTT_Message_Service fx start", "Starting service...");
		Log.p("MQTT_Message_Service fx start", "mStarted=" + mStarted);
		Log.p("MQTT_Message_Service fx start", "MQTT_CLIENT_ID="
				+ MQTT_CLIENT_ID);
		// Do nothing, if the service is already running.
		if (mStarted == true) {
			Log.w("MQTT_Message_Servicefx start", "Attempt to start connection that is already active");
			return;
		}

		// Establish an MQTT connection
		if (!MQTT_CLIENT_ID.equals("")) {
			Log.i("MQTT_Message_Service fx start", "before connect");
			// connect marks the service started even when the connection fails, so later reconnect
			// intents and connectivity changes can retry.
			connect();
			MQTTControl.setConnected(true);
			// The receiver is registered only on this path and unregistered in stop, so start and
			// stop must stay paired through mStarted.
			registerReceiver(mConnectivityChanged, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}

	}

	private synchronized void stop() {
		// Do nothing, if the service is not running.
		if (mStarted == false) {
			Log.w("MQTT_Message_Servicefx stop", "Attempt to stop connection not active.");
			return;
		}
		// Clearing the persisted flag first means a later instance will not restart the
		// connection; then the receiver, the pending alarm and the clients are released in that
		// order.
		MQTTControl.setConnected(false);
		// Save stopped state in the preferences
		setStarted(false);

		unregisterReceiver(mConnectivityChanged);

		// Cancel any scheduled reconnect
		cancelReconnect();

		// Destroy the MQTT connection if there is one
		if (mConnection != null) {
			mConnection.disconnect();
			mConnection = null;
		}

	}

	// MQTT Methods
	/**
	 * Connects to the message broker.
	 */
	private synchronized void connect() {
		Log.i("MQTT_Message_Service fx connect", "Connecting...");
		try {
			// The constructor only starts MqttConnectThread, so the client connects later in the
			// background; the connected flag is set at once, and a failed attempt is reported
			// afterwards through connectionLost.
			mConnection = new MQTTConnection(CONNECTION_STRING, INIT_TOPIC);
			MQTTControl.setConnected(true);

		} catch (MqttException e) {
			MQTTControl.setConnected(false);
			Log.p("MQTT_Message_Service fx connect",
					"MqttException "
							+ (e.getMessage() != null ? e.getMessage() : "NULL"));
			// Schedule a reconnect, if we failed to connect
			if (isNetworkAvailable()) {
				// Retries only with a network; otherwise the connectivity receiver calls
				// reconnectIfNecessary when the network returns.
				scheduleReconnect(mStartTime);
			}

		} catch (Exception e) {
			MQTTControl.setConnected(false);

			Log.p("MQTT_Message_Service fx connect",
					"MqttException "
							+ (e.getMessage() != null ? e.getMessage() : "NULL"));

		}
		// Runs after both success and failure, so mStarted is true and reconnectIfNecessary can
		// retry while mConnection is null.
		setStarted(true);
	}

	public static MqttConnectOptions initOpration(SocketFactory sf) {
		MqttConnectOptions m_conOpt = new MqttConnectOptions();

		try {
			// The Paho keep-alive is in seconds, and a clean session of false asks the broker to
			// keep subscriptions and queued messages for this client id between connections.
			m_conOpt.setSocketFactory(sf);
			m_conOpt.setCleanSession(false);
			m_conOpt.setKeepAliveInterval(60);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m_conOpt;
	}

	private synchronized void keepAlive() {
		Log.i("MQTT_Message_Service fx keepAlive", "enter keepAlive");
		try {
			// Send a keep alive, if there is a connection.
			if (mStarted == true && mConnection != null) {
				Log.p("MQTT_Message_Service fx keepAlive", "keepAlive() ");
				mConnection.sendKeepAlive();
			}
		} catch (MqttException e) {
			Log.w("MQTT_Message_Servicefx keepAlive",
					"MqttException: "
							+ (e.getMessage() != null ? e.getMessage() : "NULL"), e);
			Log.i("MQTT_Message_Servicefx keepAlive", "MqttException disconnect");

			// The connection is dropped and the pending alarm cancelled, leaving mConnection null
			// with mStarted true, so the next reconnect intent or connectivity change reconnects.
			MQTTControl.setConnected(false);
			mConnection.disconnect();
			mConnection = null;
			cancelReconnect();
		}
	}

	// Methods used with keep-alives

	private void startKeepAlives() {
	}

	private void stopKeepAlives() {
	}

	// Methods used with reconnects

	/**
	 * Schedules a reconnect based on the INITIAL_RETRY_INTERVAL and
	 * MAXIMUM_RETRY_INTERVAL
	 * **/

	public void scheduleReconnect(long startTime) {
		// Get the current retry interval
		long interval = mPrefs.getLong(PREF_RETRY, INITIAL_RETRY_INTERVAL);

		long now = System.currentTimeMillis();

		// Calculate the elapsed time since the start
		long elapsed = now - startTime;

		// Set the new interval based on the elapsed time
		if (elapsed < interval) {
			// Quadruples while the service is younger than the stored delay, else resets: with a
			// stored 1000 and 500 ms elapsed the delay becomes 4000, then 16000, then 64000 capped
			// to 60000; once the elapsed time reaches the stored delay it falls back to 1000.
			interval = Math.min(interval * 4, MAXIMUM_RETRY_INTERVAL);
		} else {
			interval = INITIAL_RETRY_INTERVAL;
		}

		Log.i("MQTT_Message_Service fx scheduleReconnect",
				"Rescheduling connection in " + interval + "ms.");
		// Save the new internval
		mPrefs.edit().putLong(PREF_RETRY, interval).commit();
		// Schedule a reconnect using the alarm manager.
		Intent i = new Intent();
		i.setClass(this, MQTT_Message_Service.class);
		i.setAction(ACTION_RECONNECT);
		// Request code 0 with the same class and action as in cancelReconnect, so both resolve to
		// the same PendingIntent and a new alarm replaces the old one; RTC_WAKEUP wakes the device
		// to deliver it.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
	}

	/**
	 * Cancels the currently scheduled reconnect, if any.
	 */
	public void cancelReconnect() {
		Intent intent = new Intent();
		intent.setClass(this, MQTT_Message_Service.class);
		intent.setAction(ACTION_RECONNECT);
		// Rebuilt with the same request code, class and action as in scheduleReconnect, so
		// AlarmManager.cancel matches the pending alarm.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
				0);
		AlarmManager alarmMgr = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pendingIntent);
	}

	private synchronized void reconnectIfNecessary() {
		// A live mConnection or a stopped service makes this a no-op.
		if (mStarted == true && mConnection == null) {
			Log.i("MQTT_Message_Service fx reconnectIfNecessary", "Reconnecting...");
			connect();
		}
	}

	private boolean isNetworkAvailable() {
		NetworkInfo info = mConnMan.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isConnected();
	}

	/**
	 * Receiver that listens for connectivity chanes via ConnectivityManager
	 */
	private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				NetworkInfo info = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				// Connectivity counts if either the broadcast's network info or the currently
				// active network is connected, so losing one of several networks does not tear the
				// connection down.
				boolean hasConnectivity = (info != null && info.isConnected())
						|| isNetworkAvailable();

				Log.i("MQTT_Message_Service fx mConnectivityChanged",
						"Connectivity changed: connected=" + hasConnectivity);
				if (!hasConnectivity) {
					Backgroundservice.setStopgetData(false, TAG);
					MQTTControl.setConnected(false);
				}

				if (hasConnectivity) {
					reconnectIfNecessary();
				} else if (mConnection != null) {
					// if there no connectivity, make sure MQTT connection is
					// destroyed
					Backgroundservice.setStopgetData(false, TAG);
					MQTTControl.setConnected(false);
					// Closes every client and drops connectList; nulling mConnection afterwards
					// lets reconnectIfNecessary connect again once connectivity returns.
					mConnection.disconnect();
					cancelReconnect();
					mConnection = null;
				}
			} catch (Exception e) {
				Log.e("MQTT_Message_Service", "mConnectivityChanged err="
						+ e.toString());
				e.printStackTrace();
			}
		}
	};

	/**
	 * Callback for the MQTT clients and owner of the connect threads; the service keeps one
	 * instance in mConnection and treats null as disconnected.
	 */
	private class MQTTConnection implements MqttCallback {

		private static final String Msg_SENDOUT_KEEP_ALIVE = "KEEP_ALIVE ";

		// Creates a new connection given the broker address and initial topic
		public MQTTConnection(String brokerHostName, String initTopic)
				throws MqttException {

			// Replaces the static list, so only the thread started here is published through and
			// disconnected later.
			if (connectList != null) {
				connectList.clear();
			}
			connectList = new LinkedList<MqttConnectThread>();

			MqttConnectThread mqttConnectThread = new MqttConnectThread(this,
					TOPICS_ARRAY, MQTT_QUALITIES_OF_SERVICE);
			Log.p("MQTT_Message_Service fx MQTTConnection ",
					"TOPICS_ARRAY length=" + TOPICS_ARRAY.length);
			connectList.add(mqttConnectThread);
			// The thread is added before it starts, so disconnect can find it even before the
			// client exists; its mqttClient stays null until run assigns it.
			connectList.get(connectList.indexOf(mqttConnectThread)).start();

			Log.i(TAG, "connectList size=" + connectList.size());

		}

		public void disconnect() {
			Log.i("MQTT_Message_Service fx disconnect ", "enter disconnect");
			try {
				stopKeepAlives();
				// A null connectList ends in the NullPointerException branch below, and an
				// MqttException from one client skips the rest of the loop.
				for (MqttConnectThread mt : connectList) {
					if (mt != null && mt.mqttClient != null) {
						mt.mqttClient.disconnect();
					} else {
						Log.e(TAG, "mt == null   or  mt.mqttclient == null");
					}
				}
				connectList.clear();

			} catch (MqttPersistenceException e) {
				Log.w("MQTT_Message_Service fxdisconnect ",
						"MqttPersistenceException"
								+ (e.getMessage() != null ? e.getMessage()
										: " NULL"), e);
			} catch (NullPointerException e) {
				Log.w("MQTT_Message_Service fx disconnect",
						"NullPointerException"
								+ (e.getMessage() != null ? e.getMessage()
										: " NULL"), e);
			} catch (MqttException e) {
				e.printStackTrace();
			}
			if (connectList != null) {
				// The static list is dropped in every case, so publishToTopic reports no
				// connection until a new MQTTConnection is built.
				connectList = null;
			}

		}

		/**
		 * Publishes a message to a topic on the broker.
		 * 
		 * @throws MqttException
		 */

		private void publishToTopic(String topicName, String message)
				throws MqttException {

			if (connectList != null) {
				for (MqttConnectThread mct : connectList) {

					// Every connected client receives the message; clients not yet connected are
					// skipped and mark the service as disconnected.
					if (mct.mqttClient != null && mct.mqttClient.isConnected()) {
						mct.mqttClient.publish(topicName, message.getBytes(),
								MQTT_QUALITY_OF_SERVICE,
								MQTT_RETAINED_PUBLISH);
						Log.i(
								"MQTT_Message_Service fx publishToTopic",
								"publish topicName = " + topicName);
						Log.i(
								"MQTT_Message_Service fx publishToTopic",
								"publish result = " + message);
					} else {
						Log.i("MQTT_Message_Service fx publishToTopic",
								"No connection to public to");
						MQTTControl.setConnected(false);

					}
				}
			} else {
				MQTTControl.setConnected(false);
				Log.i(TAG, "jzc publishToTopic connectList is null");
			}
		}

		/**
		 * Same as the String overload but sends the bytes unchanged; used by
		 * sendCameraUpdateMessage1.
		 */
		private void publishToTopic(String topicName, byte[] data)
				throws MqttException {

			if (connectList != null) {
				for (MqttConnectThread mct : connectList) {

					if (mct.mqttClient != null && mct.mqttClient.isConnected()) {
						mct.mqttClient.publish(topicName, data,
								MQTT_QUALITY_OF_SERVICE,
								MQTT_RETAINED_PUBLISH);
						Log.i(
								"MQTT_Message_Service fx publishToTopic",
								"publish topicName = " + topicName);
					} else {
						Log.i("MQTT_Message_Service fx publishToTopic",
								"No connection to public to");
						MQTTControl.setConnected(false);

					}
				}
			} else {
				MQTTControl.setConnected(false);
				Log.i(TAG, "jzc publishToTopic connectList is null");
			}
		}

		public void publishArrived(String topicName, byte[] payload, int qos,
				boolean retained) {
			Log.d(TAG, "publishArrived ");
			String ipuid = "";
			String msgType = "";
			String guid = "";
			String orderType = "";
			String orderContent = "";
			try {
				String s = new String(payload, "UTF-8");
				// send data to camera
				MQTT_value mv = new MQTT_value();
				mv.setTopicName(topicName);
				mv.setValue(payload);
				Log.i("jzc publishArrived", "befor msgTransHandler");
				if (msgTransHandler != null) {
					Log.i("jzc publishArrived", "msgTransHandler is not null");
					Message msg = new Message();

					// what carries the qos, which messageArrived always passes as 1.
					msg.what = qos;
					HashMap<String, byte[]> mqtt_value = new HashMap<>();
					mqtt_value.put(topicName, payload);
					msg.obj = mv;
					msgTransHandler.sendMessage(msg);
				}
				// Topic and payload are joined with underscores and split: topic ABC with payload
				// IpuControlRet_g1_01_2 gives ipuid ABC, type IpuControlRet, guid g1, order type
				// 01 and content 2. Fewer fields throw and leave the later ones empty, so no
				// notification follows.
				String message = topicName + "_" + s;
				try {
					ipuid = message.split("_")[0];
					msgType = message.split("_")[1];
					if (msgType.equals("IpuControlRet")) {
						guid = message.split("_")[2];
						orderType = message.split("_")[3];
						orderContent = message.split("_")[4];
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Notifies only for order type 01 with a GUID not seen recently; the text joins the
			// IPU id, a fixed phrase and the status word, and transilateNotificationMsg is
			// evaluated as an argument first, so it sets the icon before the notification is
			// built.
			if (msgType.equals("IpuControlRet")
					&& orderType.equals("01")
					&& isNewMsg(guid)) {
				showProfileChangedNotification(
						MQTT_Message_Service.this,
						ipuid
								+ "现在的状态是"
								+ transilateNotificationMsg(ipuid,
										orderContent));
			}
		}

		public void sendKeepAlive() throws MqttException {
			if (!STOP_KEEPALIVE)
				publishToTopic(MQTT_CLIENT_ID + "/keepalive",
						Msg_SENDOUT_KEEP_ALIVE);
		}

		@Override
		public void connectionLost(Throwable arg0) {
			// Also called by MqttConnectThread with a null cause when the client could not
			// connect; nulling mConnection lets the alarm's reconnectIfNecessary build a new
			// connection.
			stopKeepAlives();

			// null itself
			mConnection = null;
			if (isNetworkAvailable()) {
				scheduleReconnect(mStartTime);
			}
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken arg0) {

		}

		@Override
		public void messageArrived(String topicName, MqttMessage message)
				throws Exception {
			String[] ms = message.toString().split(":");
			int i = 0;
			for (String s : ms) {
				i++;
			}

			// Every arriving message is passed on as qos 1 and retained, whatever the broker
			// delivered.
			publishArrived(topicName, message.getPayload(), 1, true);
		}
	}

	protected String transilateNotificationMsg(String ipuID, String orderContent) {
		String statu = "";
		// Content 0 to 3 maps to a status word and sets the static icon; any other value returns
		// an empty word and leaves the icon from the previous call, 0 before any call.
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

		return statu;
	}

	public void showProfileChangedNotification(Context context, String Alert) {

		try {
			Intent notificationIntent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);

			Notification.Builder notificationBuilder = new Notification.Builder(
					context);
			Notification n = notificationBuilder
					.setContentTitle(
							context.getResources().getString(R.string.app_name))
							.setContentText(Alert).setContentIntent(contentIntent)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(),
									profileNotificationIcon))
					.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
					.setWhen(0).getNotification();

			n.icon = R.drawable.ic_launcher;
			n.defaults = Notification.DEFAULT_ALL;

			// Overrides the setWhen(0) above, so the notification shows the current time.
			n.when = System.currentTimeMillis();

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Service.NOTIFICATION_SERVICE);
			// Id 0 every time, so a new profile notification replaces the previous one rather than
			// stacking.
			mNotificationManager.notify(0, n);
		} catch (Exception e) {
			Log.i("fx showNotification",
					"sent to statu bar Exception:" + e.getMessage());
		}
	}

	protected boolean isNewMsg(String guid) {

		// Remembers up to 10 GUIDs; when full, the whole list is cleared before adding, e.g. with
		// 10 stored an 11th new GUID leaves a list of one, so older GUIDs count as new again.
		if (msgGUIDlist.contains(guid)) {

			return false;
		} else {
			if (msgGUIDlist.size() >= guidlistSizelimit) {
				msgGUIDlist.clear();
			}
			msgGUIDlist.add(guid);
		}

		return true;

	}

	/**
	 * Returned from onBind, so bound clients can call the service's public methods such as
	 * sendCameraUpdateMessage1 directly.
	 */
	public class MsgBinder extends Binder {
		public MQTT_Message_Service getService() {
			return MQTT_Message_Service.this;
		}
	}

	private final IBinder binder = new MsgBinder();
	MsgBinder mybinder = new MsgBinder();

	/**
	 * Opens one MQTT client off the main thread with the given topics and QoS levels, keeping it
	 * in mqttClient for publish and disconnect.
	 */
	private class MqttConnectThread extends Thread {

		MqttClient mqttClient = null;

		MqttCallback mqttcallback = null;

		String[] topicsArray = null;

		int[] mQoSLevel = null;

		public MqttConnectThread(MqttCallback mqttcallback,
				String[] topicsArray, int[] mQoSLevel) {
			this.mqttcallback = mqttcallback;
			this.topicsArray = topicsArray;
			this.mQoSLevel = mQoSLevel;
		}

		public void run() {

			try {

				Log.i("MQTT_Message_Service fx MqttConnectThread", "run");

				// Prefer the certificate file on storage, fall back to the bundled one
				InputStream fin = null;
				try {
					// A readable file at C.rootPath plus /isa takes precedence; if opening it
					// throws, the raw resource isa is used.
					fin = new FileInputStream(C.rootPath + "/isa");
				} catch (Exception e) {
					Log.e("MQTT_Message_Service",
							"inputstream err=" + e.toString());
					fin = MQTT_Message_Service.this.getResources()
							.openRawResource(R.raw.isa);
					e.printStackTrace();
				}
				mqttClient = SslUtil.UpdateCert1(fin, mqttClient,
						mqttcallback, topicsArray, mQoSLevel);
				// A null or unconnected client is reported through connectionLost under the
				// service's lock, the same monitor that start, stop, connect and
				// reconnectIfNecessary hold, so mConnection is not nulled while one of them runs.
				if (mqttClient == null || !mqttClient.isConnected()) {
					Log.i(TAG, "MqttConnectThread" + " mqttClient is not connected");
					synchronized (MQTT_Message_Service.this) {
						MQTTControl.setConnected(false);
						mqttcallback.connectionLost(null);
					}
					return;
				}
				startKeepAlives();

			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "fx MqttConnectThread" + " Exception  "
						+ e.getMessage());
			}

		}
	}

	/**
	 * Posts one asynchronous key request for ipuid with request id index and reports through
	 * handler: what 2 after storing the key, what 1 when the request is not sent or the retries
	 * are exhausted; a failed reply counts the attempt and continues in getEnr_2.
	 */
	public void getEnr_1(final Context context, final String ipuid, final Handler handler, final int index) {
		Log.p("MQTT_Message_Service", "mqtt get enr");

		// getR16CallBack
		HttpModelCallBack getR16CallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				CloudMsgRetrun returnCloudMsg = new CloudMsgRetrun();
				float msgResult = returnCloudMsg.getR16((String) msg.obj);
				if (C.getErrorStyle(msgResult) == 1) {
					// save enr
					for (IPU tempIpu : C.getCurrentUser("MQTT_Message_Service").getIpuList()) {
						if (tempIpu.getIpuID().equals(ipuid)) {
							tempIpu.setEnr("MQTT_Message_Service", returnCloudMsg.R16);
							// The key is also stored under the IPU's entry in C.ipuId_Md5, which
							// getEnr_2 does not do.
							C.ipuid_enr.put(C.ipuId_Md5.get(tempIpu.getIpuID()),returnCloudMsg.R16);
							break;
						}
					}

					// add a sign
					Log.p("MQTT_Message_Service", "getR16  success ipu=" + ipuid);
					Message tip = new Message();
					tip.what = 2;
					tip.obj = ipuid;
					handler.sendMessage(tip);

				} else {
					// The counter starts at 0, so the first failure here moves it to 1 and calls
					// getEnr_2, which may try twice more: at most three requests before what 1 is
					// sent.
					if (getEnr_index.get(ipuid) >= 2) {
						// add a sign
						Log.i("MQTT_Message_Service", "getR16  fail ipu="+ ipuid);
						Message tip = new Message();
						tip.what = 1;
						tip.obj = ipuid;
						handler.sendMessage(tip);
					} else {
						Log.i("MQTT_Message_Service", "getR16  restar ipu="+ ipuid);
						getEnr_index.put(ipuid, getEnr_index.get(ipuid) + 1);
						getEnr_2(context, ipuid, handler);
					}
				}

			}

		};

		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser("MQTT_Message_Service").getUserID(), C.getCurrentUser("MQTT_Message_Service").getPassWord(),
				C.getCurrentUser("MQTT_Message_Service").getCountryCode());
		boolean httpSuccess = HttpModel.getHttpModelInstance().httpPostRequest(
				index, "https://api.vendor.example:8443/api/GetIpuEnr.htm", cp.getR16(ipuid),
				getR16CallBack);

		// A false return means the request was not sent, so the failure is reported here at once.
		if (!httpSuccess) {
			// add a sign
			Log.i("MQTT_Message_Service", "getR16  fail ipu=" + ipuid);
			Message tip = new Message();
			tip.what = 1;
			tip.obj = ipuid;
			handler.sendMessage(tip);
		}

	}

	public void getEnr_2(Context context, String ipuid, Handler handler) {
		try {
			CloudProtocol cp = new CloudProtocol(MQTT_Message_Service.this, C.getCurrentUser("MQTT_Message_Service").getTels(), C.getCurrentUser("MQTT_Message_Service").getPassWord(),
					C.getCurrentUser("MQTT_Message_Service").getCountryCode());
			Map<String, String> parameter = cp.getR16(ipuid);

			String returnMsg = HttpClient.sendPOSTRequestForInputStream(
					"https://api.vendor.example:8443/api/GetIpuEnr.htm", parameter, "UTF-8");
			HttpClient.closeConnection();

			Log.p(TAG + ":" + "getEnr_2", "getEnr_2: response received for ipu=" + ipuid);
			CloudMsgRetrun returnCloudMsg = new CloudMsgRetrun();
			float msgResult = returnCloudMsg.getR16(returnMsg);
			if (C.getErrorStyle(msgResult) == 1) {

				// save enr
				for (IPU tempIpu : C.getCurrentUser("MQTT_Message_Service").getIpuList()) {
					if (tempIpu.getIpuID().equals(ipuid)) {
						tempIpu.setEnr("MQTT_Message_Service", returnCloudMsg.R16);
						break;
					}
				}
				// add a sign
				
				Message tip = new Message();
				tip.what = 2;
				tip.obj = ipuid;
				handler.sendMessage(tip);
			} else {
				// Recursion bounded by the counter: from 1 it tries once more at 2, then sends
				// what 1.
				if (getEnr_index.get(ipuid) >= 2) {
					// add a sign
					Message tip = new Message();
					tip.what = 1;
					tip.obj = ipuid;
					handler.sendMessage(tip);
				} else {
					getEnr_index.put(ipuid, getEnr_index.get(ipuid) + 1);
					getEnr_2(context, ipuid, handler);
				}

			}
		} catch (Exception e) {
			// add a sign
			Message tip = new Message();
			// Any exception, network errors included, ends this IPU's fetch with what 1 and no
			// further retries.
			tip.what = 1;
			tip.obj = ipuid;
			handler.sendMessage(tip);
			Log.p("MQTT_Message_Service", "getEnr_2 err=" + e.toString());
			e.printStackTrace();
		}

	}
	
	public void sendCameraUpdateMessage1(String mac, String msg) {
		Log.i("MQTT_Message_Service jzc sendCameraUpdateMessage",
				"enter sendCameraUpdateMessage");
		try {
			// Publish only if there is a connection.
			if (mStarted == true && mConnection != null) {
				Log.p("MQTT_Message_Service jzc sendCameraUpdateMessage",
						"sendCameraUpdateMessage() ");
				// The topic embeds the target mac; the payload comes from
				// MQTTControl.DecodeXXTEA_byte applied to msg with the enr of the L.cameraList
				// entry for L.currentCameraMac.
				String topicName = "/ISA/Init/Device/Isc/" + mac + "/Cmd/Req";
				byte[] data = MQTTControl.DecodeXXTEA_byte(
						L.cameraList.get(L.currentCameraMac).getEnr(), msg);
				// Goes to every connected client in connectList.
				mConnection.publishToTopic(topicName, data);
			}
		} catch (MqttException e) {
			Log.w("MQTT_Message_Servicejzc sendCameraUpdateMessage",
					"MqttException: "
							+ (e.getMessage() != null ? e.getMessage() : "NULL"), e);
			Log.i("MQTT_Message_Servicejzc sendCameraUpdateMessage", "MqttException disconnect");

			// Same recovery as in keepAlive: the connection is dropped and no alarm remains, so a
			// reconnect intent or a connectivity change must rebuild it.
			MQTTControl.setConnected(false);
			mConnection.disconnect();
			mConnection = null;
			cancelReconnect();
		}
	}

}
