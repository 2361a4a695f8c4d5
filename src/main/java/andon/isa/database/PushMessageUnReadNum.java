/*
 * Serializable pair of an ipu id and its unread count, both strings that stay null until set, so a
 * caller that parses the count must handle null.
 */
package andon.isa.database;

import java.io.Serializable;

public class PushMessageUnReadNum implements Serializable {
	
	private String ipuId;
	private String unReadNum;
	
	public String getIpuId() {
		return ipuId;
	}
	public void setIpuId(String ipuId) {
		this.ipuId = ipuId;
	}
	public String getUnReadNum() {
		return unReadNum;
	}
	public void setUnReadNum(String unReadNum) {
		this.unReadNum = unReadNum;
	}

}
