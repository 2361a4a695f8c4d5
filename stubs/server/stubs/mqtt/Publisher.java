/*
 * Stand-in for the cloud's side of the app's MQTT link: publishes to the stand-in broker (Broker)
 * on the topics the app subscribes to (iSA.MQTT.MQTTControl.getTopics) with payloads as
 * iSA.MQTT.MQTT_Analysis and MQTTControl read them: the JSON envelope
 *   {"ts":<seconds>,"msgid":<id>,"msgsid":"cloud","msgst":"1","msgc":<message JSON>}
 * encrypted with the app's own andon.common.XXTEANEW under the key the app decrypts with (the
 * home's secret key for /ISA/Home/..., the camera's enr for /ISA/Init/...). QoS 1, not retained.
 *
 * Home messages the app acts on (MQTTControl, mode version): publishHomeInfo(homeId, key, msgc)
 * publishes to /ISA/Home/<homeId>/Info/Mode, read by MQTT_Analysis.Home_mode_info (type 7,
 * MQTTControl.MQTT_TYPE_MODE_INFO) with msgc keys act, mid, mt, nt, oprt, oprn, dt, dmac, trigc;
 * act 1 = the mode mid now runs (arm/home/disarm), 2/3/5 = the mode list changed.
 * publish(topic, key, msgc) sends any other topic the same way, e.g.
 * /ISA/Home/<homeId>/User/<userId>/Info (Home_user_info, type 10; msgc act, uc {uid, rights}) or
 * /ISA/Init/Device/Isc/<mac>/Upgrade/FW (Init_devic_info, type 11; msgc act, ver, cc {rate}).
 * publishHubCommand(ipuId, enr, msgc) is the cloud's command to a hub (the hub stand-in subscribes
 * to /ISA/Init/Device/Ipu/<ipuId>/Cmd/Req), e.g. the mode to run: act 1, mid, mt, oprn.
 */
package stubs.mqtt;

import andon.common.XXTEANEW;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class Publisher implements AutoCloseable {

	private final MqttClient client;

	/** Connects to the stand-in broker on 127.0.0.1 at the given TLS port. */
	public Publisher(int sslPort) throws Exception {
		client = connect(sslPort, "cloud-" + UUID.randomUUID());
	}

	/** A client connected to the stand-in broker (TLS, trusting its CA), e.g. for a hub that subscribes. */
	public static MqttClient connect(int sslPort, String clientId) throws Exception {
		MqttClient client = new MqttClient("ssl://127.0.0.1:" + sslPort, clientId, new MemoryPersistence());
		MqttConnectOptions options = new MqttConnectOptions();
		options.setSocketFactory(trustingBrokerCa().getSocketFactory());
		options.setCleanSession(true);
		client.connect(options);
		return client;
	}

	public Publisher() throws Exception {
		this(Broker.SSL_PORT);
	}

	public void publishHomeInfo(String homeId, String secretKey, String msgcJson) throws MqttException {
		publish("/ISA/Home/" + homeId + "/Info/Mode", secretKey, msgcJson);
	}

	/** The cloud's command to a hub: to its topic (hubCommands), under the hub's key (its enr). */
	public void publishHubCommand(String ipuId, String enr, String msgcJson) throws MqttException {
		publish(hubCommands(ipuId), enr, msgcJson);
	}

	/** The topic a hub takes the cloud's commands from, as the app sends a camera its own (/ISA/Init/Device/Isc/<mac>/Cmd/Req). */
	public static String hubCommands(String ipuId) {
		return "/ISA/Init/Device/Ipu/" + ipuId + "/Cmd/Req";
	}

	/** Wraps msgcJson in the envelope, encrypts it with key and publishes it to topic. */
	public void publish(String topic, String key, String msgcJson) throws MqttException {
		byte[] payload = XXTEANEW.encrypt(envelope(msgcJson).getBytes(StandardCharsets.UTF_8),
				key.getBytes(StandardCharsets.UTF_8));
		client.publish(topic, payload, 1, false);
	}

	public static String envelope(String msgcJson) {
		return "{\"ts\":\"" + (System.currentTimeMillis() / 1000L) + "\",\"msgid\":\"" + UUID.randomUUID()
				+ "\",\"msgsid\":\"cloud\",\"msgst\":\"1\",\"msgc\":" + msgcJson + "}";
	}

	@Override
	public void close() throws MqttException {
		client.disconnect();
		client.close();
	}

	/** TLS that trusts the broker stand-in's CA, as a client of the broker does. */
	public static SSLContext trustingBrokerCa() throws Exception {
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, null);
		InputStream in = new FileInputStream(Broker.CA_CERTIFICATE);
		try {
			trusted.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
		} finally {
			in.close();
		}
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, factory.getTrustManagers(), null);
		return context;
	}
}
