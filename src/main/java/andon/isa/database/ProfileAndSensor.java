/*
 * Holds values only and makes no checks: each setter stores exactly what it gets, so a null passed
 * in comes back as null rather than the empty default.
 */
package andon.isa.database;

/**
 * A sensor of a profile, a row of TB_profileSensor.
 */
public class ProfileAndSensor {

	private String profileId = "";
	private String sensorId = "";
	private String sensorStatus = "";
	/**
	 * Unlike the string fields, which start empty, the type is 0 when it was never set.
	 */
	private int sensorType;
	private String sensorNickName = "";

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getSensorId() {
		return sensorId;
	}

	public void setSensorId(String sensorId) {
		this.sensorId = sensorId;
	}

	public String getSensorStatus() {
		return sensorStatus;
	}

	public void setSensorStatus(String sensorStatus) {
		this.sensorStatus = sensorStatus;
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public String getSensorNickName() {
		return sensorNickName;
	}

	public void setSensorNickName(String sensorNickName) {
		this.sensorNickName = sensorNickName;
	}
}
