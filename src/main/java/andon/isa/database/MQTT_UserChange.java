/*
 * Holds a user-change notification's action, user name and role as strings that start empty;
 * MQTT_HOME creates one for topic type 5.
 */
package andon.isa.database;

public class MQTT_UserChange {

	private String act = ""; // userchange
	private String un = ""; // 改变的用户user_name
	private String rt = ""; // 改变的用户的角色类型, 分别为Admin,Normal(普通成员),Guest(访客)

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public String getRt() {
		return rt;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}
}
