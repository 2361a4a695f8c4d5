/*
 * Holds the state of one camera as plain fields: identity and network details, alarm and image
 * settings kept as string flags, version and model data, SD card and USB flash recording options,
 * channel statuses, a logo and a queue of ISC3Dairy entries. Nearly every member is a getter and
 * setter pair with no checks, so callers can store null or any string. Two accessors carry logic.
 * getUid can return a fixed value when L.isTestHaiSi is set. getType derives a numeric type from
 * productModel on first use and caches it, so productModel should be set before getType is first
 * called.
 */
package andon.isa.database;

import andon.common.C;
import andon.common.Log;
import andon.isa.camera.model.L;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ISC3 {
    /**
     * Prefix for log tags. It ends in a space, so TAG+"getType" yields "ISC3 getType"; toString
     * prints it as well.
     */
    private final String TAG="ISC3 ";

    /**
     * Every string field has an initializer, so a fresh object returns no null from these getters
     * unless a setter stores null.
     */
    private String iSC3ID = "";
    private String nickName = "";
    private String enr = "";
    private String uid = "";
    private String ssid = "";
    private String ip = "";
    /**
     * The alarm, push, light and sensitivity settings start as the string "1", and
     * distinguishability starts as "2". They stay strings throughout this class and are never
     * parsed into numbers here.
     */
    private String soundAlarm = "1";
    private String moveAlarm = "1";
    private String pushSwitch = "1";
    private String distinguishability="2";
    private String LightStatus = "1";
    private String soundSensitivity = "1";
    private String moveSensitivity = "1";
    private String ipuID = "";
    private String bitStream="0";
    private String filpHor="1";
    private String filpVer="1";
    private String hardwareVersion = "";
    private String firmwareVersion = "";
    private String productModel = "";
    private String productNum = "";
    /**
     * Any int is accepted by setTcpPort; the default is 0.
     */
    private int tcpPort = 0;

    /**
     * The SD card and USB flash flags are set independently of each other. Nothing here ties the
     * record flags to the has-card flags, so a record flag can be true while hasSDCard or
     * hasUSBFlash is false.
     */
    private boolean hasSDCard=false;
    private boolean isSDCardContinousRecordEnable=false;
    private boolean isSDCardRecordOnEventEnable=false;
    private int availableSDCardVolume=0;

    private boolean hasUSBFlash=false;
    private boolean isUSBFlashContinuousRecordEnable=false;
    private boolean isUSBFlashRecordOnEventEnable=false;
    private int availableUSBFlashVolume=0;
    /**
     * Stored exactly as given, in minutes. The default is 0, and no conversion happens in this
     * class.
     */
    private int timezoneInMinute=0;
    /**
     * Each instance starts with its own new Logo; setLogo replaces that reference.
     */
    private Logo logo =new Logo();
    private String connectionModel = "";
    /**
     * The three channel statuses start as "0" and change only through their setters.
     */
    private String controlChannelStatus="0";
    private String videoChannelStatus="0";
    private String audioChannelStatus="0";

    /**
     * Backed by a LinkedBlockingQueue, which is a thread-safe queue. The getter hands out this
     * same instance, so callers that add or poll change this object's state. setiSC3DairyList can
     * swap it for any Queue implementation, including one without those guarantees.
     */
    private Queue<ISC3Dairy> iSC3DairyList =new LinkedBlockingQueue<>();

    private String homeID="";

    /**
     * 0 means the type is not yet derived. getType fills it from productModel on the first call
     * and keeps that value afterwards.
     */
    private int type = 0;

    public ISC3() {
    }

    public String getHomeID() {
        return homeID;
    }

    public void setHomeID(String homeID) {
        this.homeID = homeID;
    }

    public String getiSC3ID() {
        return iSC3ID;
    }

    public void setiSC3ID(String iSC3ID) {
        this.iSC3ID = iSC3ID;
    }



    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEnr() {
        return enr;
    }

    public void setEnr(String enr) {
        this.enr = enr;
    }

    /**
     * When the flag L.isTestHaiSi is true, the stored uid is ignored and a fixed literal comes
     * back. Otherwise the value last passed to setUid is returned.
     */
    public String getUid() {
        if (L.isTestHaiSi) {
            return "6KPSPC7NWAVDRTL6111A";
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSoundAlarm() {
        return soundAlarm;
    }

    public void setSoundAlarm(String soundAlarm) {
        this.soundAlarm = soundAlarm;
    }

    public String getMoveAlarm() {
        return moveAlarm;
    }

    public void setMoveAlarm(String moveAlarm) {
        this.moveAlarm = moveAlarm;
    }

    public String getPushSwitch() {
        return pushSwitch;
    }

    public void setPushSwitch(String pushSwitch) {
        this.pushSwitch = pushSwitch;
    }

    public String getDistinguishability() {
        return distinguishability;
    }

    public void setDistinguishability(String distinguishability) {
        this.distinguishability = distinguishability;
    }

    public String getLightStatus() {
        return LightStatus;
    }

    public void setLightStatus(String lightStatus) {
        LightStatus = lightStatus;
    }

    public String getSoundSensitivity() {
        return soundSensitivity;
    }

    public void setSoundSensitivity(String soundSensitivity) {
        this.soundSensitivity = soundSensitivity;
    }

    public String getMoveSensitivity() {
        return moveSensitivity;
    }

    public void setMoveSensitivity(String moveSensitivity) {
        this.moveSensitivity = moveSensitivity;
    }

    public String getIpuID() {
        return ipuID;
    }

    public void setIpuID(String ipuID) {
        this.ipuID = ipuID;
    }

    public Queue<ISC3Dairy> getiSC3DairyList() {
        return iSC3DairyList;
    }

    public void setiSC3DairyList(Queue<ISC3Dairy> iSC3DairyList) {
        this.iSC3DairyList = iSC3DairyList;
    }

    public Logo getLogo() {
        return logo;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        Log.i(TAG,"setHardwareVersion hardwareVersion="+hardwareVersion);
        this.hardwareVersion = hardwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getProductModel() {
        return productModel;
    }

    /**
     * setinfo is only written to the log and is not stored. Changing productModel does not reset
     * type: once getType has cached a value, a new model has no effect until setType is called.
     */
    public void setProductModel(String productModel,String setinfo) {
        Log.i(TAG,"setProductModel="+productModel);
        Log.i(TAG,"setProductModel setinfo="+setinfo);
        this.productModel = productModel;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }
    public String getBitStream() {
        return bitStream;
    }

    public void setBitStream(String bitStream) {
        this.bitStream = bitStream;
    }

    public String getConnectionModel() {
        return connectionModel;
    }

    public void setConnectionModel(String connectionModel) {
        this.connectionModel = connectionModel;
    }

    /**
     * Lazily maps productModel to a type code and caches it in type; matching ignores case. "iSC3"
     * gives 2, "iSC5" gives 4, "iSC3s" gives 5 and "iSC5P" gives 6. Any other model that passes
     * the C.isStrNotNull check logs an error and yields 4, and a model that fails that check also
     * yields 4. For example, "isc5p" matches "iSC5P", so type becomes 6, and later calls return 6
     * without reading productModel again.
     */
    public int getType() {
        // Derivation runs only for the zero value. A nonzero type stored through setType is
        // returned unchanged.
        if(type==0) {
            if(C.isStrNotNull(productModel)) {
                Log.d(TAG+"getType", "productModel=" + productModel);
                if (productModel.equalsIgnoreCase("iSC3"))
                    type = 2;
                else if (productModel.equalsIgnoreCase("iSC5"))
                    type = 4;
                else if (productModel.equalsIgnoreCase("iSC3s"))
                    type = 5;
                else if (productModel.equalsIgnoreCase("iSC5P"))
                    type = 6;
                else {
                    Log.e(TAG+"getType", "ERROR productModel=" + productModel);
                    type = 4;
                }
            }
            else {
                Log.d(TAG+"getType", "productModel ="+productModel+", type is default 4");
                type = 4;
            }
        }
        // Logged at error level on every call, including calls that return the cached value.
        Log.e(TAG+"getType", " type=="+type+",productModel="+productModel);
        return type;
    }

    /**
     * Overrides the cached type. Passing 0 makes the next getType call derive it again from
     * productModel.
     */
    public void setType(int type) {
        Log.e(TAG+"setType", "mac="+iSC3ID+",type==" + type);
        this.type = type;
    }

    @Override
    public String toString() {
        // Covers the identity, alarm, version, port, logo and diary fields. The storage, flip,
        // bitStream, timezone, channel, connectionModel, homeID and type fields are not printed.
        return "ISC3 [TAG="+TAG+", iSC3ID=" + iSC3ID + ", nickName=" + nickName + ", enr=" + enr + ", uid=" + uid
                + ", ssid=" + ssid + ", ip=" + ip + ", soundAlarm=" + soundAlarm + ", moveAlarm=" + moveAlarm
                + ", pushSwitch=" + pushSwitch + ", distinguishability=" + distinguishability + ", LightStatus=" + LightStatus
                + ", soundSensitivity=" + soundSensitivity + ", moveSensitivity=" + moveSensitivity + ", ipuID=" + ipuID+ ", hardwareVersion=" + hardwareVersion
                + ", firmwareVersion=" + firmwareVersion + ", productModel=" + productModel + ", productNum=" + productNum
                + ", tcpPort=" + tcpPort + ", logo="+logo+", iSC3DairyList=" + iSC3DairyList + "]";
    }

    public boolean isHasSDCard() {
        return hasSDCard;
    }

    public void setHasSDCard(boolean hasSDCard) {
        this.hasSDCard = hasSDCard;
    }

    public boolean isSDCardContinuousRecordEnable() {
        return isSDCardContinousRecordEnable;
    }

    public void setSDCardContinuousRecordEnable(boolean isSDCardContinousRecordEnable) {
        this.isSDCardContinousRecordEnable = isSDCardContinousRecordEnable;
    }

    public boolean isSDCardRecordOnEventEnable() {
        return isSDCardRecordOnEventEnable;
    }

    public void setSDCardRecordOnEventEnable(boolean isSDCardRecordOnEventEnable) {
        this.isSDCardRecordOnEventEnable = isSDCardRecordOnEventEnable;
    }

    public int getAvailableSDCardVolume() {
        return availableSDCardVolume;
    }

    public void setAvailableSDCardVolume(int availableSDCardVolume) {
        this.availableSDCardVolume = availableSDCardVolume;
    }

    public boolean isHasUSBFlash() {
        return hasUSBFlash;
    }

    public void setHasUSBFlash(boolean hasUSBFlash) {
        this.hasUSBFlash = hasUSBFlash;
    }

    public boolean isUSBFlashContinuousRecordEnable() {
        return isUSBFlashContinuousRecordEnable;
    }

    public void setUSBFlashContinuousRecordEnable(
            boolean isUSBFlashContinuousRecordEnable) {
        this.isUSBFlashContinuousRecordEnable = isUSBFlashContinuousRecordEnable;
    }

    public boolean isUSBFlashRecordOnEventEnable() {
        return isUSBFlashRecordOnEventEnable;
    }

    public void setUSBFlashRecordOnEventEnable(boolean isUSBFlashRecordOnEventEnable) {
        this.isUSBFlashRecordOnEventEnable = isUSBFlashRecordOnEventEnable;
    }

    public int getAvailableUSBFlashVolume() {
        return availableUSBFlashVolume;
    }

    public void setAvailableUSBFlashVolume(int availableUSBFlashVolume) {
        this.availableUSBFlashVolume = availableUSBFlashVolume;
    }
    public int getTimezoneInMinute() {
        return timezoneInMinute;
    }

    public void setTimezoneInMinute(int timezoneInMinute) {
        this.timezoneInMinute = timezoneInMinute;
    }

    public String getFilpHor() {
        return filpHor;
    }

    public void setFilpHor(String filpHor) {
        this.filpHor = filpHor;
    }

    public String getFilpVer() {
        return filpVer;
    }

    public void setFilpVer(String filpVer) {
        this.filpVer = filpVer;
    }

    public String getControlChannelStatus() {
        return controlChannelStatus;
    }

    public void setControlChannelStatus(String controlChannelStatus) {
        this.controlChannelStatus = controlChannelStatus;
    }

    public String getVideoChannelStatus() {
        return videoChannelStatus;
    }

    public void setVideoChannelStatus(String videoChannelStatus) {
        this.videoChannelStatus = videoChannelStatus;
    }

    public String getAudioChannelStatus() {
        return audioChannelStatus;
    }

    public void setAudioChannelStatus(String audioChannelStatus) {
        this.audioChannelStatus = audioChannelStatus;
    }
}
