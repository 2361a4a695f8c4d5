package andon.isa.database;

/**
 * A message as it arrived from the broker: its topic and its still encrypted payload.
 */
public class MQTT_value {

	private String topicName = "";
	private byte[] value;

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}
}
