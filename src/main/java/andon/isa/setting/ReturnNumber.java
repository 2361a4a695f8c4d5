/*
 * Integer status codes used to report loading, network, login, setting and UDP search outcomes.
 */
package andon.isa.setting;

/**
 *返回状态标志码
 * ***/
public class ReturnNumber {

	//加载数据，点击
	public static final int start_Loading = 0;
	public static final int successs = 100;
	//无网络
	public static final int netWorkErr = 7;
    //重复登录
	public static final int onDupLogin = 702;
	/**
	 * This has the same value as onDupLogin, so the two cannot both be case labels in one switch.
	 */
	public static final int onDupLogin1 = 702;
	public static final int settingsuccess = 15;
	public static final int settingsuccess1 = 17;
	public static final int setAlarmfail = 18;
	//UDP搜索iPU及超时
	public static final int udpseachipu = 13;
	public static final int udpseachiputimeout = 14;
	
    public static final int netiserr = 12;
}
