/*
 * Holds a topic as a general level string plus three numbered levels, each paired with an id
 * string, all starting empty and exposed through plain getters and setters; nothing here parses or
 * joins them, so callers fill each part.
 */
package iSA.MQTT;

public class MQTT_Topic {
	/**
	 * This general level has no id partner and is set and read independently of the three numbered
	 * levels.
	 */
	private String topic_lv = "";
	private String topic_lv1 = "";
	private String topic_lv1_id = "";
	private String topic_lv2 = "";
	private String topic_lv2_id = "";
	private String topic_lv3 = "";
	private String topic_lv3_id = "";
	
	public String getTopic_lv1() {
		return topic_lv1;
	}
	public void setTopic_lv1(String topic_lv1) {
		this.topic_lv1 = topic_lv1;
	}
	public String getTopic_lv1_id() {
		return topic_lv1_id;
	}
	public void setTopic_lv1_id(String topic_lv1_id) {
		this.topic_lv1_id = topic_lv1_id;
	}
	public String getTopic_lv2() {
		return topic_lv2;
	}
	public void setTopic_lv2(String topic_lv2) {
		this.topic_lv2 = topic_lv2;
	}
	public String getTopic_lv2_id() {
		return topic_lv2_id;
	}
	public void setTopic_lv2_id(String topic_lv2_id) {
		this.topic_lv2_id = topic_lv2_id;
	}
	public String getTopic_lv3() {
		return topic_lv3;
	}
	public void setTopic_lv3(String topic_lv3) {
		this.topic_lv3 = topic_lv3;
	}
	public String getTopic_lv3_id() {
		return topic_lv3_id;
	}
	public void setTopic_lv3_id(String topic_lv3_id) {
		this.topic_lv3_id = topic_lv3_id;
	}

	public String getTopic_lv() {
		return topic_lv;
	}
	public void setTopic_lv(String topic_lv) {
		this.topic_lv = topic_lv;
	}
}
