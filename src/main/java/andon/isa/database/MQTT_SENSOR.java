package andon.isa.database;

// #传感器绑定基站通知，会推送一个post到APP
// #sensor/sensor_type/homehub/home_id/sensor_mac_addr/User_id/nt
// #{"nt":"1","mac":"0013a20040962ba6","act":"network.enroll"}
// #传感器的mac和绑定的IPU的mac
public class MQTT_SENSOR {
	/**
	 * Private with no accessors, so only code inside this class reads them.
	 */
	private String mac = "";
	private String act = "";// CTRL 网关配置同步通知
							// CFG 绑定基站配置完成
}
