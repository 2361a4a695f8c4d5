package iSA.MQTT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andon.common.C;
import andon.isa.database.MQTT_HOME_MODE;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.viewcontrol.HubSignIn;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.cloud.CloudServer;
import stubs.cloud.CloudState;
import stubs.hub.Hub;
import stubs.mqtt.Broker;

/**
 * An alarm of the armed hub reaches the app through the broker stand-in, as the home page gets it:
 * the hub reports it to the cloud stand-in, which names the hub's home and its panic mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttHubAlarmTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final LinkedBlockingQueue<Message> controlPage = new LinkedBlockingQueue<Message>();
	private Broker broker;
	private Hub hub;
	private ServiceController<MQTT_Message_Service> service;

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			service.destroy();
		}
		C.mqttControl = null;
		CloudServer.stop();
		if (hub != null) {
			hub.stop();
		}
		if (broker != null) {
			broker.stop();
		}
	}

	/** The hub runs its panic mode on a sensor's alarm; the page is told the home's panic mode and the sensor. */
	@Test
	public void hubAlarmReachesTheHomePageByMqtt() throws Exception {
		broker = Broker.start();
		hub = new Hub("001D94000001", "0123456789ABCDEF");
		hub.start();
		hub.addPairedSensor("A1B2C3D4", 1);
		hub.setMode(Hub.MODE_ARM, "1_5551234");
		// the hub's home in the cloud, with its panic mode (type 3)
		CloudServer.start();
		CloudState.Home home = new CloudState.Home();
		home.homeid = HubSignIn.HOME_ID;
		home.secretkey = "K7s9Qw2Le4Rt6Yu8";
		home.modes.put("9003", new JSONObject().put("id", "9003").put("type", 3).put("name", "Panic"));
		CloudServer.state().homes.put(home.homeid, home);
		CloudState.Device ipu = new CloudState.Device();
		ipu.mac = hub.getIpuId();
		ipu.kind = "ipu";
		ipu.homeid = home.homeid;
		ipu.f.put("enr", hub.getEnr());
		CloudServer.state().devices.put(ipu.mac, ipu);

		HubSignIn.signIn(app, hub, "", home.secretkey);

		// the service MQTTControl binds to, created as BIND_AUTO_CREATE creates it
		service = Robolectric.buildService(MQTT_Message_Service.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MQTT_Message_Service.class),
				service.get().onBind(null));
		// the home page starts MQTT and hands the service its handler
		Panel_1_0_Login.startMqtt(app, "test");
		C.mqttControl.setHandler_controlPage(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Message copy = new Message();
				copy.copyFrom(msg);
				controlPage.add(copy);
			}
		});
		// Robolectric lists the binding first, then MQTTControl.startService's start
		Intent start = shadowOf(app).getNextStartedService();
		while (start != null && start.getAction() == null) {
			start = shadowOf(app).getNextStartedService();
		}
		assertNotNull(start);
		ShadowLooper.idleMainLooper();
		service.get().onStartCommand(start, 0, 1);
		for (Object connecting : MQTT_Message_Service.connectList) {
			((Thread) connecting).join(10000);
		}

		hub.triggerSensor("A1B2C3D4");

		Message alarm = null;
		long end = System.currentTimeMillis() + 5000;
		while (alarm == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Message m = controlPage.poll(20, TimeUnit.MILLISECONDS);
			// the arming's own report may come late: the alarm is the one that names a sensor
			if (m != null && m.what == MQTTControl.MQTT_TYPE_MODE_INFO
					&& !new MQTT_Analysis().Home_mode_info((String) m.obj).getDmac().isEmpty()) {
				alarm = m;
			}
		}
		assertNotNull(alarm);
		MQTT_HOME_MODE mode = new MQTT_Analysis().Home_mode_info((String) alarm.obj);
		assertEquals("9003", mode.getMid());
		assertEquals("A1B2C3D4", mode.getDmac());
	}

	/**
	 * A hub's control result (IpuControlRet, then its guid, order type 01 and the mode now run) is
	 * shown as a notification of the hub's new status.
	 */
	@Test
	public void aControlResultShowsTheHubsNewStatus() throws Exception {
		service = Robolectric.buildService(MQTT_Message_Service.class).create();
		java.lang.reflect.Constructor<?> connection = Class.forName(MQTT_Message_Service.class.getName() + "$MQTTConnection")
				.getDeclaredConstructor(MQTT_Message_Service.class, String.class, String.class);
		connection.setAccessible(true);
		MqttCallback received = (MqttCallback) connection.newInstance(service.get(), MQTT_Message_Service.CONNECTION_STRING, "");
		for (Object connecting : MQTT_Message_Service.connectList) {
			((Thread) connecting).join(10000);
		}

		received.messageArrived("001D94000001", new MqttMessage("IpuControlRet_7f3a_01_0".getBytes("UTF-8")));

		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		String text = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(text, text.startsWith("001D94000001") && text.endsWith("Arm"));
	}

	/** The broker is unreachable when the service connects; the reconnect it schedules reaches it once it is up. */
	@Test
	public void aFailedConnectIsRetriedByTheServicesReconnect() throws Exception {
		startServiceAsMqttControlDoes();
		assertFalse("a failed connect shows MQTT connected", MQTTControl.isConnected());

		broker = Broker.start();
		// the reconnect the service scheduled, delivered as the alarm manager delivers it
		ShadowAlarmManager.ScheduledAlarm reconnect = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertNotNull("no reconnect scheduled", reconnect);
		service.get().onStartCommand(shadowOf(reconnect.operation).getSavedIntent(), 0, 2);
		assertTrue(clientConnected());
	}

	/** The network drops while connected: MQTT is shown disconnected and its client is closed; when it returns, the service connects again. */
	@Test
	public void aNetworkDropAndReturnReachTheService() throws Exception {
		broker = Broker.start();
		startServiceAsMqttControlDoes();
		assertTrue(clientConnected());

		changeNetwork(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		assertFalse("the network dropped and MQTT shows connected", MQTTControl.isConnected());
		changeNetwork(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
		assertTrue(clientConnected());
	}

	/** MQTTControl's start of the service (phone 5551234, one topic), delivered to it. */
	private void startServiceAsMqttControlDoes() throws Exception {
		service = Robolectric.buildService(MQTT_Message_Service.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MQTT_Message_Service.class),
				service.get().onBind(null));
		new MQTTControl(app, 20, "1_5551234", new String[] { "/ISA/Test/Topic" }, new int[] { 1 }).startService();
		Intent start = shadowOf(app).getNextStartedService();
		while (start != null && start.getAction() == null) {
			start = shadowOf(app).getNextStartedService();
		}
		service.get().onStartCommand(start, 0, 1);
		ShadowLooper.idleMainLooper();
		clientConnected();
	}

	/** Waits for the service's connect to end; whether its client is connected. */
	private boolean clientConnected() throws Exception {
		boolean connected = false;
		for (Object connecting : MQTT_Message_Service.connectList) {
			((Thread) connecting).join(10000);
			java.lang.reflect.Field client = connecting.getClass().getDeclaredField("mqttClient");
			client.setAccessible(true);
			connected |= client.get(connecting) != null && ((MqttClient) client.get(connecting)).isConnected();
		}
		ShadowLooper.idleMainLooper();
		return connected;
	}

	/** The phone's Wi-Fi goes to that state, and Android broadcasts the change. */
	private void changeNetwork(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		ShadowLooper.idleMainLooper();
	}
}
