/*
 * Holds one sensor state notice with the four payload keys shown in the comment below. Each starts
 * as an empty string until its setter runs.
 */
package andon.isa.database;

// #传感器状态通知
// #{"mac":"","ts":"","ss":"","st":""}
public class MQTT_HOME_IPU_SENSOR_STATE {

	private String mac = "";
	private String ts = "";
	private String ss = "";
	private String st = "";

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public void setSs(String ss) {
		this.ss = ss;
	}

	public void setSt(String st) {
		this.st = st;
	}
}
