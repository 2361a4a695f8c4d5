/*
 * Holds one IPU log entry as eleven strings that start empty: the IPU and sensor it concerns, the
 * operator and user involved, the profile, and the entry's type, action and time. Serializable
 * lets an entry go through Java serialization whole. Nothing here checks or parses the values;
 * each setter stores what it is given, including null.
 */
package andon.isa.database;

import java.io.Serializable;

/**
 * One IPU log entry, a row of TB_IPUDairy.
 */
public class IPUDairy implements Serializable {

	/**
	 * Kept as unparsed text, in whatever format the caller stored.
	 */
	private String date = "";
	private String action = "";
	private String ipuID = "";
	private String logType = "";
	/**
	 * Sensor name, type and ID are set separately, so nothing here keeps them consistent with one
	 * another.
	 */
	private String sensorName = "";
	private String operator = "";
	private String sensorType = "";
	private String sensorID = "";
	private String userID = "";
	/**
	 * Profile ID and name are likewise independent fields.
	 */
	private String profileId = "";
	private String profileName = "";

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getIpuID() {
		return ipuID;
	}

	public void setIpuID(String ipuID) {
		this.ipuID = ipuID;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getSensorName() {
		return sensorName;
	}

	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getSensorType() {
		return sensorType;
	}

	public void setSensorType(String sensorType) {
		this.sensorType = sensorType;
	}

	public String getSensorID() {
		return sensorID;
	}

	public void setSensorID(String sensorID) {
		this.sensorID = sensorID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
}
