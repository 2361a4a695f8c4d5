/*
 * Part of the stand-in camera (see StandInCamera): a camera's link to the MQTT broker (the broker
 * stand-in stubs.mqtt.Broker), on which a camera with a MAC takes the firmware update that the
 * Camera 5 Pro's settings page sends (eu.pelmetro.Eu_Camera_Update, MQTTControl.getCameraUpdateMessage):
 * - it subscribes to /ISA/Init/Device/Isc/<mac>/Cmd/Req, where the app publishes its commands
 *   encrypted with XXTEANEW under the camera's enr; the update is msgc ct 6 with cc version, url
 *   and md5;
 * - it downloads the image from the url it was given and reports how much of it is in on
 *   /ISA/Init/Device/Isc/<mac>/Upgrade/FW (msgc act 3, ver, cc rate in percent, in the envelope
 *   and encryption MQTT_Analysis.Init_devic_info and MQTTControl.msgResultInit read), rate 100
 *   once all of it is in and its MD5 is the one sent (when one was sent);
 * - then installs it (Network.install: the version its first line names, reported from then on).
 * The broker: standin.camera.broker (ssl://broker.vendor.example:12883), reached through the JVM's
 * hosts file and trusting the broker's CA (stubs/server/stubs/mqtt/ca.pem).
 */
package standin.camera;

import andon.common.XXTEANEW;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.UUID;

import stubs.mqtt.Publisher;

class CameraMqtt implements MqttCallback {

	private final String mac;
	private final CameraState state;
	private final Network network;
	private MqttClient client;
	private volatile boolean running = false;

	CameraMqtt(String mac, CameraState state, Network network) {
		this.mac = mac;
		this.state = state;
		this.network = network;
	}

	/** Connects to the broker, like a camera trying again until it is reached. */
	void start() {
		running = true;
		Thread connect = new Thread(() -> {
			while (running) {
				try {
					connect();
					return;
				} catch (Exception e) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException stop) {
						return;
					}
				}
			}
		}, "stand-in camera mqtt");
		connect.setDaemon(true);
		connect.start();
	}

	void stop() {
		running = false;
		try {
			if (client != null) {
				client.disconnectForcibly(1000);
				client.close();
			}
		} catch (MqttException ignored) {
		}
	}

	private void connect() throws Exception {
		MqttClient c = new MqttClient(System.getProperty("standin.camera.broker", "ssl://broker.vendor.example:12883"),
				"camera-" + mac, new MemoryPersistence());
		MqttConnectOptions options = new MqttConnectOptions();
		options.setSocketFactory(Publisher.trustingBrokerCa().getSocketFactory());
		options.setCleanSession(true);
		c.setCallback(this);
		try {
			c.connect(options);
			c.subscribe("/ISA/Init/Device/Isc/" + mac + "/Cmd/Req", 1);
		} catch (MqttException e) {
			c.close(true);
			throw e;
		}
		client = c;
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		String enr;
		synchronized (state) {
			enr = state.enr;
		}
		byte[] text = enr == null ? null : XXTEANEW.decrypt1(message.getPayload(), enr.getBytes(StandInCamera.UTF8));
		if (text == null) {
			return;
		}
		JSONObject msgc = new JSONObject(new JSONObject(new String(text, StandInCamera.UTF8)).get("msgc").toString());
		if ("6".equals(msgc.optString("ct")) && msgc.optJSONObject("cc") != null) {
			JSONObject cc = msgc.getJSONObject("cc");
			Thread update = new Thread(() -> update(cc.optString("version"), cc.optString("url"), cc.optString("md5"), enr),
					"stand-in camera mqtt update");
			update.setDaemon(true);
			update.start();
		}
	}

	/** Downloads the image, reporting the share that is in, and installs it if it is whole. */
	private void update(String version, String url, String md5, String enr) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			long length = http.getContentLengthLong();
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			InputStream in = http.getInputStream();
			byte[] buffer = new byte[8192];
			int reported = -1;
			for (int n; (n = in.read(buffer)) > 0;) {
				image.write(buffer, 0, n);
				int rate = length > 0 ? (int) (image.size() * 100L / length) : 0;
				// whole tenths while it comes in; 100 only once it is checked
				if (rate / 10 * 10 > reported && rate < 100) {
					reported = rate / 10 * 10;
					report(version, reported, enr);
				}
			}
			in.close();
			String sum = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(image.toByteArray())));
			if ((length <= 0 || image.size() == length) && (md5.isEmpty() || md5.equalsIgnoreCase(sum))) {
				report(version, 100, enr);
				network.install(image.toByteArray());
			} else {
				System.out.println("stand-in camera " + mac + ": image from " + url + " has MD5 " + sum + ", not " + md5);
			}
		} catch (Exception e) {
			System.out.println("stand-in camera " + mac + ": update from " + url + " failed: " + e);
		}
	}

	/** The rate as the app reads it, in the envelope the app's own commands have, from this camera. */
	private void report(String version, int rate, String enr) throws Exception {
		JSONObject msgc = new JSONObject().put("act", "3").put("ver", version).put("cc", new JSONObject().put("rate", String.valueOf(rate)));
		String envelope = new JSONObject().put("ts", String.valueOf(System.currentTimeMillis() / 1000))
				.put("msgid", UUID.randomUUID().toString()).put("msgsid", mac).put("msgst", "1").put("msgc", msgc).toString();
		client.publish("/ISA/Init/Device/Isc/" + mac + "/Upgrade/FW", XXTEANEW.encrypt(envelope.getBytes(StandInCamera.UTF8),
				enr.getBytes(StandInCamera.UTF8)), 1, false);
	}

	@Override
	public void connectionLost(Throwable cause) {
		if (running) {
			start();
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
