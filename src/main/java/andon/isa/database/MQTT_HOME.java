/*
 * Groups one home's MQTT notification: the home id, a numeric topic type and up to four typed
 * payload objects. setTopic_type allocates the payload that matches the type, so payloads of other
 * kinds stay null unless a setter fills them.
 */
package andon.isa.database;

public class MQTT_HOME {

	/**
	 * Starts at -1, which matches no case in setTopic_type.
	 */
	private int topic_type = -1;
	private String homeid = ""; // 家id
	private MQTT_ProfileInfo info;
	private MQTT_UserChange user;
	private MQTT_IPU ipu;
	private MQTT_ISC isc;

	public int getTopic_type() {
		return topic_type;
	}

	// 按节点类型创建对应的消息对象
	public void setTopic_type(int topic_type) {
		// Types 4 and 6 share the profile payload. Any other value, such as 9, creates nothing but
		// is still stored. A repeat call replaces that kind's payload with an empty one and leaves
		// earlier payloads of other kinds in place.
		switch (topic_type) {
		case 4:
		case 6:
			this.info = new MQTT_ProfileInfo();
			break;
		case 5:
			this.user = new MQTT_UserChange();
			break;
		case 7:
			this.ipu = new MQTT_IPU();
			break;
		case 8:
			this.isc = new MQTT_ISC();
			break;
		default:
			break;
		}
		this.topic_type = topic_type;
	}

	public String getHomeid() {
		return homeid;
	}

	public void setHomeid(String homeid) {
		this.homeid = homeid;
	}

	public MQTT_ProfileInfo getInfo() {
		return info;
	}

	public void setInfo(MQTT_ProfileInfo info) {
		this.info = info;
	}

	public MQTT_UserChange getUser() {
		return user;
	}

	public void setUser(MQTT_UserChange user) {
		this.user = user;
	}

	public MQTT_IPU getIpu() {
		return ipu;
	}

	public void setIpu(MQTT_IPU ipu) {
		this.ipu = ipu;
	}

	public MQTT_ISC getIsc() {
		return isc;
	}

	public void setIsc(MQTT_ISC isc) {
		this.isc = isc;
	}

}
