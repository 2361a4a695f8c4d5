package andon.isa.database;

// #服务器对APP模式切换通知
// #mode/homehub/home_id/app_id/nt
public class MQTT_HOME_MODE {
	// S_update App配置更新通知
	// S_set_result App发送的模式状态的切换结果
	// A_arm_rs 安防模式状态切换结果,值是"success"/"null"/"failed"
	// A_alarm_rs 报警模式状态切换结果,值是"success"/"null"/"failed"
	// A_alarm_info 存在报警信息,值是"exist"/"null"
	// D_ipu_stat IPU当前模式状态或切换结果信息
	// D_ipu_state_ch IPU当前模式发生变化通知
	// D_arm_ph 相机布防信息更新
	// D_alarm_alert 相机报警布防信息更新
	// D_gw_alert 情景模式Actions执行失败提示
	// D_gw_scene 当前场景模式的切换结果通知
	private String act = "";
	// 当前通知的节点类型
	private String nt = "";
	// 通正消息的类型
	private String mt = "";
	// 消息标识
	private String mid = "";
	// 触发源类型
	private String oprt = "";
	// 触发源名称
	private String oprn = "";
	// 当前被触发的传感器类型
	private String dt = "";
	// 当前触发的传感器MAC
	private String dmac = "";
	// 触发信息描述
	private String trigc = "";

	/**
	 * Every field starts as an empty string. The A_* results use the literal text "null", which
	 * differs from both Java null and the empty default.
	 */
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getNt() {
		return nt;
	}

	/**
	 * Node type of this notification, matching the last topic segment shown above.
	 */
	public void setNt(String nt) {
		this.nt = nt;
	}

	public String getMt() {
		return mt;
	}

	public void setMt(String mt) {
		this.mt = mt;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getOprt() {
		return oprt;
	}

	public void setOprt(String oprt) {
		this.oprt = oprt;
	}

	public String getOprn() {
		return oprn;
	}

	public void setOprn(String oprn) {
		this.oprn = oprn;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getDmac() {
		return dmac;
	}

	public void setDmac(String dmac) {
		this.dmac = dmac;
	}

	public String getTrigc() {
		return trigc;
	}

	public void setTrigc(String trigc) {
		this.trigc = trigc;
	}

}
