/*
 * Holds one device-information change notice. Type starts at -1, meaning not yet set, and every
 * string starts empty until its setter stores a value.
 */
package andon.isa.database;

// #设备信息变化通知
// #{"act":"","mac":"","mode":"","ssid":"","ip":""}
public class MQTT_DEVICE_INFO_IPU {

	private int type = -1; // 0 Ipu, 1 Isc
	private String act = "";
	private String mac = "";
	private String model = "";
	private String ssid = "";
	private String ip = "";

	public void setType(int type) {
		this.type = type;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
