package andon.isa.database;

// #IPU设备通知
// #Home/home_id/Device/Ipu/ipu_id/...
// The payload of topic type 7 (see MQTT_HOME.setTopic_type); the sensor info and state under it
// are parsed into MQTT_HOME_IPU_SENSOR_INFO and MQTT_HOME_IPU_SENSOR_STATE.
public class MQTT_IPU {
}
