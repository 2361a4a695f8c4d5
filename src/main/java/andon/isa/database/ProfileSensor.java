/*
 * Serializable holder for one sensor entry of a profile: its MAC and status strings, both starting
 * empty, and an int type that starts at 0.
 */
package andon.isa.database;

import java.io.Serializable;

public class ProfileSensor implements Serializable{

	/**
	 * Fixed at 1L, so Java does not derive the version from the class shape, and changes that
	 * serialization treats as compatible keep older stored objects readable.
	 */
	private static final long serialVersionUID = 1L;
	
	private String sensorMac = "";
	private int sensorType;
	private String sensorStatus = "";
	
	public ProfileSensor() {
		super();
	}

	public String getSensorMac() {
		return sensorMac;
	}

	public void setSensorMac(String sensorMac) {
		this.sensorMac = sensorMac;
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public String getSensorStatus() {
		return sensorStatus;
	}

	public void setSensorStatus(String sensorStatus) {
		this.sensorStatus = sensorStatus;
	}
	
}
