/*
 * Holds one sensor log entry as plain strings, with no parsing or checks. It is Serializable, so
 * an entry can be written out whole with standard Java serialization. Every field starts empty, so
 * a getter returns "" rather than null until a setter stores something else.
 */
package andon.isa.database;

import java.io.Serializable;

/**
 * One sensor log entry, a row of TB_SensorDairy.
 */
public class SensorDairy implements Serializable {

	private String sensorID = "";
	/**
	 * The date is kept as text, so sorting or comparing entries by it depends only on the stored
	 * string, not on a parsed time.
	 */
	private String date = "";
	private String action = "";
	private String connectStatus = "";
	private String model = "";
	private String operator = "";
	private String name = "";
	private String logType = "";

	public String getSensorID() {
		return sensorID;
	}

	public void setSensorID(String sensorID) {
		this.sensorID = sensorID;
	}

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

	public String getConnectStatus() {
		return connectStatus;
	}

	public void setConnectStatus(String connectStatus) {
		this.connectStatus = connectStatus;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}
}
