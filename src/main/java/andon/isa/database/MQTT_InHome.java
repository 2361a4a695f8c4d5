/*
 * Holds an in-home message as three strings that start empty, an action, an id and a device id,
 * with accessors that do no checking.
 */
package andon.isa.database;

public class MQTT_InHome {
    private String act = ""; // whoinshome
    private String hid = ""; 
    private String deviceid = ""; 

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

}
