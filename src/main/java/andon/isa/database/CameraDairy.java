/*
 * Holds one camera log entry as four string fields, each defaulting to empty so a getter returns
 * "" rather than null until its setter runs; being Serializable, an entry can go through Java
 * serialization whole.
 */
package andon.isa.database;

import java.io.Serializable;

/**
 * One camera log entry, a row of TB_CameraDairy.
 */
public class CameraDairy implements Serializable {

	private String cameraID = "";
	/**
	 * Kept as text; nothing here parses or checks its format.
	 */
	private String date = "";
	private String userName = "";
	private String logType = "";

	public String getCameraID() {
		return cameraID;
	}

	public void setCameraID(String cameraID) {
		this.cameraID = cameraID;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}
}
