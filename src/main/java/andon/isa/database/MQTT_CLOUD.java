/*
 * Plain holder for the header fields of a cloud MQTT notification. Every field is a string that
 * starts empty, and the setters store whatever they are given without checks.
 */
package andon.isa.database;

public class MQTT_CLOUD {

    
    private String nt = ""; // 消息节点类型
    private String mt = ""; // 消息类型
    private String mid = ""; // 消息ID
    private String oprt = ""; // 触发源类型
    private String oprn = ""; // 触发源ID

    public String getNt() {
        return nt;
    }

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

 
}
