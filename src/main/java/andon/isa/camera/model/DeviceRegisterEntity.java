package andon.isa.camera.model;

/**
 * A device to register with the cloud account: its ID (MAC), type (0 IPU, 1 iSC3, 2 iSC5, 3
 * iSC3s, ...), the enr values from the device (R1 and its encrypted form R1S), and where the phone
 * is.
 */
public class DeviceRegisterEntity {
	private String deviceID = "";
	private int deviceType;
	private String r1 = "";
	private String r1S = "";
	private String latitude = "";
	private String longitude = "";
	private String city = "";

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getR1() {
		return r1;
	}

	public void setR1(String r1) {
		this.r1 = r1;
	}

	public String getR1S() {
		return r1S;
	}

	public void setR1S(String r1S) {
		this.r1S = r1S;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
