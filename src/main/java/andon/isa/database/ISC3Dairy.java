/*
 * Holds one ISC3 log entry as six strings that start empty; unlike the camera and IPU entries, it
 * is not Serializable.
 */
package andon.isa.database;

/**
 * One ISC3 log entry, a row of TB_ISC3Dairy.
 */
public class ISC3Dairy {

	private String iSC3Id = "";
	private String logType = "";
	private String date = "";
	private String content = ""; // stored in the action column
	/**
	 * Alarm type is a string too; no code values are defined here.
	 */
	private String alarmType = "";
	/**
	 * Can be set but has no getter, so it is write-only in this class.
	 */
	private String timezone = "";

	public String getiSC3Id() {
		return iSC3Id;
	}

	public void setiSC3Id(String iSC3Id) {
		this.iSC3Id = iSC3Id;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
}
