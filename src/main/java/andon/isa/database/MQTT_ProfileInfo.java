/*
 * Carries the profile part of a home MQTT message; MQTT_HOME creates one for topic types 4 and 6.
 * Its five string fields start empty, and the accessors store and return values without checks.
 */
package andon.isa.database;

public class MQTT_ProfileInfo {
    private String act = ""; // profile
    private String pt = ""; // ONE
                            // profile_info/homehub/home_id/profile_id/nt,one_profile
    private String profileid = "";
    private String ipuid = "";
    private String op=""; // 工作模式 nm不同步 sync同步的模式
    
    public String getIpuid() {
        return ipuid;
    }

    public void setIpuid(String ipuid) {
        this.ipuid = ipuid;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getPt() {
        return pt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public String getProfileid() {
        return profileid;
    }

    public void setProfileid(String profileid) {
        this.profileid = profileid;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }


}
