/*
 * Pairs a device type with its push switch state, both plain strings that start empty and are
 * never checked here.
 */
package andon.isa.database;

/**
 * The alarm push switch of one device type.
 */
public class DeviceSwitch {

	private String deviceType = "";
	private String switchStatus = "";

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getSwitchStatus() {
		return switchStatus;
	}

	public void setSwitchStatus(String switchStatus) {
		this.switchStatus = switchStatus;
	}
}
