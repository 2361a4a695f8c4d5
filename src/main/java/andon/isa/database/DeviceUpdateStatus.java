/*
 * Holds a device's update state keyed by its MAC string; status and progress are ints that start
 * at zero and are stored without range checks.
 */
package andon.isa.database;

/**
 * Firmware update state and progress of one device.
 */
public class DeviceUpdateStatus {

	private String mac = "";
	private int status;
	private int progress;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
