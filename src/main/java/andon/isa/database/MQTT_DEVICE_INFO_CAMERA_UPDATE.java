/*
 * Holds one camera firmware-upgrade notice whose payload is shaped as in the comment below, with
 * the progress rate nested under cc. Type starts at -1 and every string starts empty until its
 * setter runs.
 */
package andon.isa.database;

// #相机固件升级通知
// #{"act":"","ver":"","cc":{"rate":""}}
public class MQTT_DEVICE_INFO_CAMERA_UPDATE {

	private int type = -1;
	private String mac = "";
	private String act = "";
	private String version = "";
	private String rate = ""; // 升级进度

	public void setType(int type) {
		this.type = type;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
