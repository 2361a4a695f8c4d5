/*
 * Plain holder for the envelope of an MQTT message: five string fields that start as empty strings
 * rather than null, read and written through getters and setters with no checks.
 */
package andon.isa.database;

public class MQTT_BASE {

	// 发送的时间
	private String ts = "";
	// 消息ID
	private String msgid = "";
	// 消息发送状态
	private String msgst = "";
	// 消息代理类型
	private String msgsid = "";
	// 透传的data字段信息
	private String msgc = "";

	/**
	 * Returns the data text as stored; nothing here parses it.
	 */
	public String getMsgc() {
		return msgc;
	}

	public void setMsgc(String msgc) {
		this.msgc = msgc;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsgst() {
		return msgst;
	}

	public void setMsgst(String msgst) {
		this.msgst = msgst;
	}

	public String getMsgsid() {
		return msgsid;
	}

	public void setMsgsid(String msgsid) {
		this.msgsid = msgsid;
	}

}
