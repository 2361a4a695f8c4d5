/*
 * Serializable record of one pushed message: its id, name and text, the ipu, ISC3 and home ids it
 * relates to, a user phone string, a device type, a read state and two time strings. Every field
 * is a plain get/set pair with no checks or conversion, so times and ids stay strings exactly as
 * supplied.
 */
package andon.isa.database;

import java.io.Serializable;

public class PushMessage implements Serializable{
	
	private final String TAG = "PushMessage  ";
	
	private String messageID = "";
	private String messageName = "";
	private String content = "";
	private String ipuID = "";
	/**
	 * readstatus is the only field with no initial value, so it is null until set, and toString
	 * then prints "null" for it.
	 */
	private String readstatus;
	private String happenTime = "";
	private String receiveTime = "";
	private String userTel = "";
	private String deviceType = "";
	private String isc3ID = "";
	private String homeID = "";

	public String getHomeID() {
		return homeID;
	}
	public void setHomeID(String homeID) {
		this.homeID = homeID;
	}
	public String getIsc3ID() {
		return isc3ID;
	}
	/**
	 * The parameter name differs from the field only in letter case, so the field can be assigned
	 * without this.
	 */
	public void setIsc3ID(String isc3id) {
		isc3ID = isc3id;
	}
	public String getMessageID() {
		return messageID;
	}
	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIpuID() {
		return ipuID;
	}

	public void setIpuID(String ipuID) {
		this.ipuID = ipuID;
	}

	public String getReadstatus() {
		return readstatus;
	}

	public void setReadstatus(String readstatus) {
		this.readstatus = readstatus;
	}

	public String getHappenTime() {
		return happenTime;
	}

	public void setHappenTime(String happenTime) {
		this.happenTime = happenTime;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	public String toString() {
		return "PushMessage [messageID=" + messageID + ", messageName="
				+ messageName + ", content=" + content + ", ipuID=" + ipuID
				+ ", readstatus=" + readstatus + ", happenTime=" + happenTime
				+ ", receiveTime=" + receiveTime + ", userTel=" + userTel
				+ ", deviceType=" + deviceType + "]";
	}
	
	

}
