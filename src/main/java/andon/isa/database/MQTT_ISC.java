package andon.isa.database;

// #服务器配置Camera完成通知
// #camera/ipu/homehub/ipuid/camera/camera_mac/nt
// #"nt":"5",
// #"act":"registry",
// #"mt":"19",
// #"ssid":"none/p_c_ssid",
// #"ip":"None/0.0.0.0/192.168.6.3"
public class MQTT_ISC {

	/**
	 * Private with no accessors, so only code inside this class can read these.
	 */
	private String act = "";
	private String ssid = "";
	private String ip = "";
}
