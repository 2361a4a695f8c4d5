/*
 * Stand-in for the vendor's MQTT broker, which the app reaches as ssl://broker.vendor.example:12883
 * and ssl://broker.example:12883 (iSA.MQTT.MQTT_Message_Service, SslUtil): Moquette
 * (io.moquette:moquette-broker) run in this JVM, TLS only, on 127.0.0.1:12883, in memory.
 *
 * Settings that point the app at it:
 *  - -Djdk.net.hosts.file=stubs/server/hosts (surefire's argLine) maps both host names to 127.0.0.1;
 *  - the broker's certificate (broker.p12, names broker.example, broker.vendor.example, 127.0.0.1)
 *    is signed by the CA in ca.pem. SslUtil trusts the PEM certificate it reads from
 *    C.rootPath + "/isa", else from the bundled res/raw/isa (the same CA).
 *
 * Start from the repository root (after mvn -o test-compile):
 *   java -cp target/test-classes:target/classes:$(cat target/test-classpath.txt) stubs.mqtt.Broker
 * with target/test-classpath.txt from
 *   mvn -o dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt
 */
package stubs.mqtt;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public final class Broker {

	public static final int SSL_PORT = 12883;
	public static final String DIR = "stubs/server/stubs/mqtt/";
	public static final String KEYSTORE = DIR + "broker.p12";
	/** PEM of the CA that signed the broker's certificate: what the app must trust. */
	public static final String CA_CERTIFICATE = DIR + "ca.pem";
	static final String KEYSTORE_PASSWORD = "standin";

	private final Server server = new Server();
	private final int sslPort;

	private Broker(int sslPort) {
		this.sslPort = sslPort;
	}

	public static Broker start() throws IOException {
		return start(SSL_PORT);
	}

	public static Broker start(int sslPort) throws IOException {
		Properties properties = new Properties();
		properties.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
		properties.setProperty(BrokerConstants.PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
		properties.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
		properties.setProperty(BrokerConstants.SSL_PORT_PROPERTY_NAME, String.valueOf(sslPort));
		properties.setProperty(BrokerConstants.JKS_PATH_PROPERTY_NAME, new File(KEYSTORE).getAbsolutePath());
		properties.setProperty(BrokerConstants.KEY_STORE_TYPE, "pkcs12");
		properties.setProperty(BrokerConstants.KEY_STORE_PASSWORD_PROPERTY_NAME, KEYSTORE_PASSWORD);
		properties.setProperty(BrokerConstants.KEY_MANAGER_PASSWORD_PROPERTY_NAME, KEYSTORE_PASSWORD);
		properties.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
		properties.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
		properties.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
		Broker broker = new Broker(sslPort);
		broker.server.startServer(new MemoryConfig(properties));
		return broker;
	}

	public int getSslPort() {
		return sslPort;
	}

	public void stop() {
		server.stopServer();
	}

	public static void main(String[] args) throws Exception {
		final Broker broker = start(args.length > 0 ? Integer.parseInt(args[0]) : SSL_PORT);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				broker.stop();
			}
		});
		System.out.println("MQTT broker stand-in: ssl://127.0.0.1:" + broker.getSslPort());
		Thread.currentThread().join();
	}
}
