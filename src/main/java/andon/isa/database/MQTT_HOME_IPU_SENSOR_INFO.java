/*
 * Holds one sensor information notice, identified by the sensor's MAC. Each field starts empty and
 * is filled only through its setter.
 */
package andon.isa.database;

// #传感器信息通知
// #{"mac":"","st":"","sc":""}
public class MQTT_HOME_IPU_SENSOR_INFO {

	private String mac = "";
	private String st = "";
	private String sc = "";

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public void setSc(String sc) {
		this.sc = sc;
	}
}
