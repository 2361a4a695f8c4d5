/*
 * Holds one user log entry as strings that start empty. The class is Serializable, so an entry can
 * be written out with standard Java serialization.
 */
package andon.isa.database;

import java.io.Serializable;

/**
 * One user log entry, a row of TB_userDairy.
 */
public class UserDairy implements Serializable {

	private String id = "";
	/**
	 * Kept as text in whatever form the writer supplies; nothing here parses or checks it.
	 */
	private String date = "";
	private String action = "";
	private String nickName = "";
	private String ipuId = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getNickName() {
		return nickName;
	}

	public String getIpuId() {
		return ipuId;
	}
}
