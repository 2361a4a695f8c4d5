/*
 * Holds the settings, identity and live status reported for one camera as plain mutable fields,
 * most of them exposed through direct getters and setters. A few setters derive other state.
 * setDistinguish_Ability turns a resolution code into videoWidth and videoHeight, and
 * setFirmwareVersion recomputes the protocol-support flags from the firmware string and the
 * cameraType held at that moment, so the type should be set before the firmware. getCameraIP and
 * getProductModel substitute values when the AP-mode flag in C is on or the model is empty.
 * copySomeInfo pulls a fixed subset of fields from another instance, getAlarmData packs the alarm
 * settings into a 10-byte array, and getInfoFromOld builds an instance from the older camera model
 * class.
 */
package com.bratano.camera;

import com.bratano.common.C;
import com.bratano.common.CameraAlarmSetting;
import andon.common.CommonMethod;
import com.bratano.common.Log;
import andon.isa.database.Logo;

import java.util.UUID;

/**
 * 所有摄像机共有的属性
 */
public class CameraInfo {
    /**
     * Tag used by most of the Log calls in this class; the trailing spaces are part of the string
     * and appear with it.
     */
    private static final String TAG = "CameraInfo  ";

    /**
     * Leaves every field at its declared default: empty strings, port -1, type CAMERA_TYPE_ISC5, a
     * 1280x720 video size, frame rate 10 and both support flags true.
     */
    public CameraInfo() {
    }

    /**
     * Sets only the MAC; every other field keeps the same defaults as the no-argument constructor.
     */
    public CameraInfo(String CameraMAC_) {
        cameraMAC = CameraMAC_;
    }

    private String homeID ="";

    private String cameraName = ""; // 材料用户名

    private String cameraDNS = "";

    private String cameraMAC = "";

    private String cameraIP = "";

    /**
     * Stays -1 until setCameraPort is called, and the setter applies no range check.
     */
    private int cameraPort = -1;

    private String cameraUserName = "";

    private String cameraUserPWD = "";

    private String nickName = "";

    private String ipuID = "";

    private boolean isRelevance = false;// 是否和用户关联

    /**
     * Typed as Object, so whoever reads the connection back must cast it; this class only stores
     * and returns it.
     */
    private Object connectOBJ = null; // 链接的对象

    private String firmwareVersion = ""; // 版本

    private String bitStream = "";

    private String connectionModel = ""; // 链接方式

    private String productModel = ""; // 产品型号

    private String productNum = ""; // 批号

    private String hardwareVersion = ""; // 硬件版本

    /**
     * Both flip settings default to "1" and are copied by copySomeInfo; their getters and setters
     * are spelt Filp.
     */
    private String flipHor = "1"; // 水平翻转
    
    private String flipVer = "1"; // 垂直翻转

    /**
     * Starts as CAMERA_TYPE_ISC5, so a firmware version set before setCameraType is judged by the
     * ISC5 rule in setFirmwareVersion.
     */
    private int cameraType = CAMERA_TYPE_ISC5;// 摄像机类型

    private String argue = "";

    private String enr = "";

    private String uid = "";

    private String ssid = "";

    private String soundAlarm = ""; // 声音是否开启

    private String moveAlarm = ""; // 移动侦测是否开启

    private String pushSwitch = ""; // 推播是否开启

    private String distinguish_Ability = "";// 可以返回的分辨率

    /**
     * Width and height have no setters; they change only through setDistinguish_Ability, which
     * resets them to 1280x720 for an unknown code.
     */
    private int videoWidth = 1280; // 视频宽度

    private int videoHeight = 720; // 视频高度

    private String LightStatus = ""; // 灯光

    private boolean indicatorLightStatus = false; // 设备指示灯

    private String soundSensitivity = ""; // 声音灵敏度

    private String moveSensitivity = ""; // 移动灵敏度

    private Logo logo = new Logo(); // Logo


    /**
     * The three channel statuses start as "0" and change through their setters or are copied as a
     * group by copySomeInfo.
     */
    private String controlChannelStatus = "0"; // 控制连通状态
    private String videoChannelStatus = "0";// 视频连通状态
    private String audioChannelStatus = "0";// 音频通状态

    private boolean hasSDCard = false; // 检测SD卡是否存在
    private boolean isSDCardContinuousRecordEnable = false; // SD卡是否开启 连续录影
    private boolean isSDCardRecordOnEventEnable = false; // SD卡是否开启 事件侦测录影
    private boolean isOverwriteContinuousRecordEnable = false;// 是否开启overwrite
                                                              // 录影
    private long availableSDCardVolume = 0; // 检测SD卡可用容量(B)
    private long totalSDCardVolume = 0; // 检测SD卡总容量(B)

    private boolean hasUSBFlash = false; // 检测USB Flash是否存在
    private boolean isUSBFlashContinuousRecordEnable = false; // USB
                                                              // Flash是否开启
                                                              // 连续录影
    private boolean isUSBFlashRecordOnEventEnable = false; // USB Flash是否开启
                                                           // 事件侦测录影
    private long availableUSBFlashVolume = 0; // 检测USBFlash可用容量(B)

    private int timezoneInMinute = 0; // 时区相对UTC的时间差(分钟)

    private boolean isStoreFirmwareLogToSDCard = false; // 是否将Firmware log存至SD卡
    private boolean isStoreFirmwareLogToUSBFlash = false; // 是否将Firmware log存至USBFlash

    private boolean isTimeLapseEnable = false; // 是否开启Time Lapse功能

    /**
     * getAlarmData compares the alarm strings against the literal "1"; any other value, including
     * CAMERA_SWITCH_OFF and the empty default, packs as off (0x02).
     */
    public static final String CAMERA_SWITCH_ON = "1"; // 开关打开

    public static final String CAMERA_SWITCH_OFF = "2"; // 开关关闭

    /**
     * Static and not final, so it is one value shared by all instances, 8000 unless it is
     * reassigned from outside.
     */
    public static int SAMPLE_RATE = 8000;

    /*
     * ISC3
     */
    public static final int CAMERA_TYPE_ISC3 = 2;
    /*
     * ISC3s
     */
    public static final int CAMERA_TYPE_ISC3s = 5;
    /*
     * ISC5
     */
    public static final int CAMERA_TYPE_ISC5 = 4;

    /**
     * 夜视状态：自动
     */
    public final static int NIGHT_LIGHT_STATUS_AUTO = 1;

    /**
     * 夜视状态：关闭
     */
    public final static int NIGHT_LIGHT_STATUS_OFF = 2;

    /**
     * 夜视状态：打开
     */
    public final static int NIGHT_LIGHT_STATUS_ON = 3;

    /**
     * 摄像机-灵敏度-低
     */
    public final static int SENSITIVITY_LOW = 1;
    /**
     * 摄像机-灵敏度-中
     */
    public final static int SENSITIVITY_MEDIUM = 5;
    /**
     * 摄像机-灵敏度-高
     */
    public final static int SENSITIVITY_HIGH = 9;

    /**
     * 摄像机-灵敏度-中-动侦
     */
    public final static int SENSITIVITY_MEDIUM_MOTION = 4;
    /**
     * 摄像机-灵敏度-高-动侦
     */
    public final static int SENSITIVITY_HIGH_MOTION = 7;

    /**
     * Each instance gets its own CameraAlarmSetting, built with the string "CameraInfo";
     * setCameraAlarmSettings replaces the whole object.
     */
    private CameraAlarmSetting cameraAlarmSettings = new CameraAlarmSetting(
            "CameraInfo");

    /**
     * Both flags start true and change only through their setters or through setFirmwareVersion
     * when CommonMethod.isStrNotNull accepts the version string.
     */
    private boolean isSupportTriggerReactionTable = true;
    private boolean isSupportProtocolV4_3 = true;
    /**
     * Defaults to 10, the same value setFrameRate substitutes for anything outside 0 to 30.
     */
    private int frameRate = 10;
    /**
     * The auto-record flag and its start and end times are set independently of one another, and
     * copySomeInfo copies all three.
     */
    private boolean hasRunningAutoRecordTask = false;
    private long runningAutoRecordStartTimeInUTCSec = 0;
    private long runningAutoRecordEndTimeInUTCSec = 0;

    /**
     * Manual-record state mirrors the auto-record fields above and is copied the same way by
     * copySomeInfo.
     */
    private boolean hasRunningManualRecordTask = false;
    private long runningManualRecordStartTimeInUTCSec = 0;
    private long runningManualRecordEndTimeInUTCSec = 0;

    /**
     * 获取云端ID
     * 
     * @return
     */
    public String getHomeID() {
        return homeID;
    }

    /**
     * 设置云端ID
     */
    public void setHomeID(String HomeID) {
        this.homeID = HomeID;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraDNS() {
        return cameraDNS;
    }

    public void setCameraDNS(String cameraDNS) {
        this.cameraDNS = cameraDNS;
    }

    public String getCameraMAC() {
        return cameraMAC;
    }

    public void setCameraMAC(String cameraMAC) {
        this.cameraMAC = cameraMAC;
    }

    public String getCameraIP() {
        // While the global C.isAPMode flag is on, every instance reports C.IP_IN_AP_MODE instead
        // of its stored address; setCameraIP still stores its value, and toString prints the
        // stored field rather than this result.
        if (C.isAPMode)
            return C.IP_IN_AP_MODE;
        else
            return cameraIP;
    }

    public void setCameraIP(String cameraIP) {
        this.cameraIP = cameraIP;
    }

    public int getCameraPort() {
        return cameraPort;
    }

    public void setCameraPort(int cameraPort) {
        this.cameraPort = cameraPort;
    }

    public String getCameraUserName() {
        return cameraUserName;
    }

    public void setCameraUserName(String cameraUserName) {
        this.cameraUserName = cameraUserName;
    }

    public String getCameraUserPWD() {
        return cameraUserPWD;
    }

    public void setCameraUserPWD(String cameraUserPWD) {
        this.cameraUserPWD = cameraUserPWD;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIpuID() {
        return ipuID;
    }

    public void setIpuID(String ipuID_) {
        ipuID = ipuID_;
    }

    public boolean isRelevance() {
        return isRelevance;
    }

    public void setRelevance(boolean isRelevance_) {
        this.isRelevance = isRelevance_;
    }

    public String getArgue() {
        return argue;
    }

    public void setArgue(String argue) {
        this.argue = argue;
    }

    public String getUid() {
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

    public void setPushSwitch(String pushSwitch_) {
        pushSwitch = pushSwitch_;
    }

    public String getDistinguish_Ability() {
        return distinguish_Ability;
    }

    public void setDistinguish_Ability(String distinguish_Ability_) {
        // The raw code is stored before it is parsed; a null argument throws NullPointerException
        // at the first equalsIgnoreCase, after distinguish_Ability has already been set to null.
        distinguish_Ability = distinguish_Ability_;
        // 解析分辨率
        if (distinguish_Ability_.equalsIgnoreCase("1")) {
            videoWidth = 1280;
            videoHeight = 720;
        } else if (distinguish_Ability_.equalsIgnoreCase("2")) {
            videoWidth = 800;
            videoHeight = 600;
        } else if (distinguish_Ability_.equalsIgnoreCase("3")) {
            videoWidth = 640;
            videoHeight = 480;
        } else if (distinguish_Ability_.equalsIgnoreCase("4")) {
            videoWidth = 320;
            videoHeight = 240;
        } else if (distinguish_Ability_.equalsIgnoreCase("5")) {
            videoWidth = 640;
            videoHeight = 360;
        } else if (distinguish_Ability_.equalsIgnoreCase("6")) {
            videoWidth = 320;
            videoHeight = 180;
        } else if (distinguish_Ability_.equalsIgnoreCase("7")) {
            videoWidth = 1920;
            videoHeight = 1080;
        } else {
            videoWidth = 1280;
            videoHeight = 720;
        }
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getLightStatus() {
        return LightStatus;
    }

    public void setLightStatus(String lightStatus_) {
        LightStatus = lightStatus_;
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

    public Logo getLogo() {
        return logo;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

    public String getEnr() {
        return enr;
    }

    public void setEnr(String enr_) {
        enr = enr_;
    }

    public Object getConnectOBJ() {
        return connectOBJ;
    }

    public void setConnectOBJ(Object connectOBJ) {
        this.connectOBJ = connectOBJ;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        // The flags are recomputed only when CommonMethod.isStrNotNull accepts the string;
        // otherwise the stored version still changes but both support flags keep their previous
        // values.
        if(CommonMethod.isStrNotNull(firmwareVersion)){
        	// Branches on the type held at call time, so setCameraType must come first;
        	// getInfoFromOld follows this order, setting type 6 before the firmware so that the
        	// else branch runs.
        	if(this.cameraType == CameraInfo.CAMERA_TYPE_ISC5){
        		 this.isSupportTriggerReactionTable = true;
        		 // The ISC5 protocol flag becomes false only when compareVersion returns 1 against
        		 // SUPPORT_PROTOCOL_V4_3_ISC5_VERSION, and true for any other result.
        		 this.isSupportProtocolV4_3 = CommonMethod.compareVersion(
        				 firmwareVersion, CameraInfo.SUPPORT_PROTOCOL_V4_3_ISC5_VERSION) == 1 ? false : true;
        	}else{
	            // Every type other than CAMERA_TYPE_ISC5, ISC3 and ISC3s included, gets both flags
	            // set to true whatever the version string is.
	            this.isSupportTriggerReactionTable = true;
	            this.isSupportProtocolV4_3 = true;
        	}
    	}
        // Logs only the trigger-reaction flag, and logs it even when the version string was
        // rejected and neither flag changed.
        Log.i(TAG, "isSupportTriggerReactionTable="
                + this.isSupportTriggerReactionTable);
    }

    public String getBitStream() {
        return bitStream;
    }

    public void setBitStream(String bitStream) {
        this.bitStream = bitStream;
    }

    /**
     * The tag argument is ignored; the same stored value is returned for any tag.
     */
    public String getConnectionModel(String tag) {
        return connectionModel;
    }

    /**
     * The tag argument is ignored; only the model string is stored.
     */
    public void setConnectionModel(String connectionModel, String tag) {
        this.connectionModel = connectionModel;
    }

    public String getProductModel() {
        // An empty stored model reads as "iSC3", while the field itself stays empty, so toString
        // and copySomeInfo see the raw value. A null model stored through setProductModel makes
        // this call throw NullPointerException.
        return (productModel.equals("") ? "iSC3" : productModel);
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum_) {
        productNum = productNum_;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int type) {
        this.cameraType = type;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so neither the AP-mode IP substitution nor the "iSC3" model
        // default shows up here.
        return "CameraInfo [cameraName=" + cameraName + ", cameraDNS="
                + cameraDNS + ", cameraMAC=" + cameraMAC + ", cameraIP="
                + cameraIP + ", cameraPort=" + cameraPort + ", cameraUserName="
                + cameraUserName + ", cameraUserPWD=" + cameraUserPWD
                + ", nickName=" + nickName + ", ipuID=" + ipuID
                + ", isRelevance=" + isRelevance + ", argue=" + argue + ", enr="
                + enr + ", uid=" + uid + ", ssid=" + ssid + ", soundAlarm="
                + soundAlarm + ", moveAlarm=" + moveAlarm + ", pushSwitch="
                + pushSwitch + ", distinguish_Ability=" + distinguish_Ability
                + ", videoWidth=" + videoWidth + ", videoHeight="
                + videoHeight + ", LightStatus=" + LightStatus
                + ", soundSensitivity=" + soundSensitivity
                + ", moveSensitivity=" + moveSensitivity + ",type="
                + cameraType + ", firmwareVersion=" + firmwareVersion
                + ", hardwareVersion=" + hardwareVersion + ",productModel="
                + productModel + ",productNm=" + productNum + "]";
    }

    public boolean isHasSDCard() {
        return hasSDCard;
    }

    public void setHasSDCard(boolean has_SDCard_) {
        this.hasSDCard = has_SDCard_;
    }

    public boolean isSDCardContinuousRecordEnable() {
        return isSDCardContinuousRecordEnable;
    }

    public void setSDCardContinuousRecordEnable(
            boolean isSDCardContinuousRecordEnable) {
        this.isSDCardContinuousRecordEnable = isSDCardContinuousRecordEnable;
    }

    public boolean isSDCardRecordOnEventEnable() {
        return isSDCardRecordOnEventEnable;
    }

    public void setSDCardRecordOnEventEnable(boolean isSDCardRecordOnEventEnable) {
        this.isSDCardRecordOnEventEnable = isSDCardRecordOnEventEnable;
    }

    public long getAvailableSDCardVolume() {
        return availableSDCardVolume;
    }

    public void setAvailableSDCardVolume(long availableSDCardVolume) {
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

    public void setUSBFlashRecordOnEventEnable(
            boolean isUSBFlashRecordOnEventEnable) {
        this.isUSBFlashRecordOnEventEnable = isUSBFlashRecordOnEventEnable;
    }

    public long getAvailableUSBFlashVolume() {
        return availableUSBFlashVolume;
    }

    public void setAvailableUSBFlashVolume(long availableUSBFlashVolume) {
        this.availableUSBFlashVolume = availableUSBFlashVolume;
    }

    public int getTimezoneInMinute() {
        return timezoneInMinute;
    }

    public void setTimezoneInMinute(int timezoneInMinute) {
        this.timezoneInMinute = timezoneInMinute;
    }

    public boolean isStoreFirmwareLogToSDCard() {
        return isStoreFirmwareLogToSDCard;
    }

    public void setStoreFirmwareLogToSDCard(boolean isStoreFirmwareLogToSDCard) {
        this.isStoreFirmwareLogToSDCard = isStoreFirmwareLogToSDCard;
    }

    public boolean isStoreFirmwareLogToUSBFlash() {
        return isStoreFirmwareLogToUSBFlash;
    }

    public void setStoreFirmwareLogToUSBFlash(
            boolean isStoreFirmwareLogToUSBFlash) {
        this.isStoreFirmwareLogToUSBFlash = isStoreFirmwareLogToUSBFlash;
    }

    public boolean isTimeLapseEnable() {
        return isTimeLapseEnable;
    }

    public void setTimeLapseEnable(boolean isTimeLapseEnable) {
        this.isTimeLapseEnable = isTimeLapseEnable;
    }

    public String getFilpHor() {
        return flipHor;
    }

    public void setFilpHor(String filpHor) {
        this.flipHor = filpHor;
    }

    public String getFilpVer() {
        return flipVer;
    }

    public void setFilpVer(String filpVer) {
        this.flipVer = filpVer;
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

    /**
     * 拷贝部分属性 以保持和其他 页面CameraInfo 属性保持同步
     * 
     * @param cameraInfo_
     */
    public void copySomeInfo(CameraInfo cameraInfo_) {
        // Copies a fixed subset of cameraInfo_ into this instance. Identity fields such as MAC,
        // names, credentials and UID are left as they are, as are cameraType, the alarm strings
        // and sensitivities, the alarm settings and the support flags. The resolution goes through
        // setDistinguish_Ability, so width and height are derived again, and a null code on the
        // source throws there.
        Log.d(TAG, "copySomeInfo");
        // 码流
        bitStream = cameraInfo_.bitStream;
        // 分辨率
        setDistinguish_Ability(cameraInfo_.distinguish_Ability);
        // 翻转
        flipHor = cameraInfo_.flipHor;
        flipVer = cameraInfo_.flipVer;
        // 灯光
        LightStatus = cameraInfo_.LightStatus;
        // firm ware
        firmwareVersion = cameraInfo_.firmwareVersion;
        // Product model
        productModel = cameraInfo_.productModel;
        // prodcue number
        productNum = cameraInfo_.productNum;
        // hardware Version
        hardwareVersion = cameraInfo_.hardwareVersion;
        // 各项功能的连接状态
        controlChannelStatus = cameraInfo_.controlChannelStatus;
        // The firmware version copied above is assigned directly rather than through
        // setFirmwareVersion, so the support flags are not recomputed to match it.
        audioChannelStatus = cameraInfo_.audioChannelStatus;
        videoChannelStatus = cameraInfo_.videoChannelStatus;
        // The frame rate is copied as it is, without the 0 to 30 check that setFrameRate applies.
        frameRate = cameraInfo_.frameRate;
        // SD-card presence and both SD volumes are copied, but the SD and USB recording switches,
        // the overwrite switch and the USB flash state are not.
        hasSDCard = cameraInfo_.hasSDCard;
        totalSDCardVolume = cameraInfo_.totalSDCardVolume;
        availableSDCardVolume = cameraInfo_.availableSDCardVolume;
        // Each record task is copied with its flag and its start and end times together.
        hasRunningAutoRecordTask = cameraInfo_.hasRunningAutoRecordTask;
        hasRunningManualRecordTask = cameraInfo_.hasRunningManualRecordTask;
        runningAutoRecordStartTimeInUTCSec = cameraInfo_.runningAutoRecordStartTimeInUTCSec;
        runningAutoRecordEndTimeInUTCSec = cameraInfo_.runningAutoRecordEndTimeInUTCSec;
        runningManualRecordStartTimeInUTCSec = cameraInfo_.runningManualRecordStartTimeInUTCSec;
        runningManualRecordEndTimeInUTCSec = cameraInfo_.runningManualRecordEndTimeInUTCSec;

        // 其它项都是从摄像机获取
    }

    public long getTotalSDCardVolume() {
        return totalSDCardVolume;
    }

    public void setTotalSDCardVolume(long totalSDCardVolume) {
        this.totalSDCardVolume = totalSDCardVolume;
    }

    public boolean isOverwriteContinuousRecordEnable() {
        return isOverwriteContinuousRecordEnable;
    }

    public void setOverwriteContinuousRecordEnable(
            boolean isOverwriteContinousRecordEnable) {
        this.isOverwriteContinuousRecordEnable = isOverwriteContinousRecordEnable;
    }

    public CameraAlarmSetting getCameraAlarmSettings() {
        return cameraAlarmSettings;
    }

    public void setCameraAlarmSettings(CameraAlarmSetting cameraAlarmSettings) {
        this.cameraAlarmSettings = cameraAlarmSettings;
    }

    /**
     * 常用<br>
     * v1.6.3.92 以下版本不支持功能表
     */
    public static final String SUPPORT_TRIGGER_REACTION_TABLE_VERSION = "1.6.3.92";

    /**
     * 常用<br>
     * v2.3.9.3 以下版本支持 V4.3协议
     */
    public static final String SUPPORT_PROTOCOL_V4_3_ISC5_VERSION = "2.3.9.3";

    public static final String SUPPORT_PROTOCOL_V4_3_ISC3S_VERSION = "2.0.0.21";

    public static final String SUPPORT_PROTOCOL_V4_3_ISC3_VERSION = "1.6.4.35";

    /**
     * 常用<br>
     * 是否支持功能表
     */
    public boolean isSupportTriggerReactionTable() {
        return isSupportTriggerReactionTable;
    }

    public void setSupportTriggerReactionTable(
            boolean isSupportTriggerReactionTable) {
        this.isSupportTriggerReactionTable = isSupportTriggerReactionTable;
    }

    public boolean isSupportProtocolV4_3() {
        return isSupportProtocolV4_3;
    }

    public void setSupportProtocolV4_3(boolean isSupportProtocolV4_3) {
        this.isSupportProtocolV4_3 = isSupportProtocolV4_3;
    }

    public byte[] getAlarmData() {
        // A new byte array is zero-filled, so bytes 0 to 3 are always 0 and only bytes 4 to 9
        // carry values.
        byte[] data = new byte[10];

        // Move Detect
        data[4] = this.moveAlarm.equals("1") ? (byte) 0x01 : (byte) 0x02;
        // Integer.parseInt throws NumberFormatException for the empty default or any non-numeric
        // text, so both sensitivities must be set before calling. The int is narrowed to its low 8
        // bits; the sensitivity constants 1 to 9 pass unchanged.
        data[5] = (byte) Integer.parseInt(this.moveSensitivity);
        // Sound Detect
        data[6] = this.soundAlarm.equals("1") ? (byte) 0x01 : (byte) 0x02;
        // Same parse and narrowing as the move sensitivity; a value such as "300" would wrap to
        // 44.
        data[7] = (byte) Integer.parseInt(this.soundSensitivity);
        // Moving cause e-mail
        data[8] = 0x01;
        // Moving cause push
        data[9] = 0x01;
        // Bytes 8 and 9 are fixed at 1 on every call. With moveAlarm "1", moveSensitivity "5",
        // soundAlarm "2" and soundSensitivity "9", the result is {0,0,0,0,1,5,2,9,1,1}.
        return data;
    }

    /**
     * 设置设备指示灯状态
     * 
     * @param indicatorLightStatus
     */
    public void setIndicatorLightStatus(boolean indicatorLightStatus) {
        // Only stored; copySomeInfo copies LightStatus but not this flag, and toString does not
        // print it.
        this.indicatorLightStatus = indicatorLightStatus;
    }

    /**
     * 获取设置灯指示灯状态
     * 
     * @return
     */
     public boolean getIndicatorLightStatus() {
        return indicatorLightStatus;
    }

    
    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        // Values from 0 to 30 inclusive are kept and anything else becomes 10: 25 stays 25 and 0
        // stays 0, while 31 and -1 both become 10.
        this.frameRate = ((frameRate < 0) || (frameRate > 30)) ? 10 : frameRate;
    }

    public void setHasRunningAutoRecordTask(boolean hasRunningAutoRecordTask) {
        this.hasRunningAutoRecordTask = hasRunningAutoRecordTask;
    }

    public void setRunningAutoRecordStartTimeInUTCSec(
            long runningAutoRecordStartTimeInUTCSec) {
        this.runningAutoRecordStartTimeInUTCSec = runningAutoRecordStartTimeInUTCSec;
    }

    public void setRunningAutoRecordEndTimeInUTCSec(
            long runningAutoRecordEndTimeInUTCSec) {
        this.runningAutoRecordEndTimeInUTCSec = runningAutoRecordEndTimeInUTCSec;

    }

    public boolean isHasRunningAutoRecordTask() {
        return hasRunningAutoRecordTask;
    }

    public long getRunningAutoRecordStartTimeInUTCSec() {
        return runningAutoRecordStartTimeInUTCSec;
    }

    public long getRunningAutoRecordEndTimeInUTCSec() {
        return runningAutoRecordEndTimeInUTCSec;
    }

    /* 手动录影任务 */
    public void setHasRunningManualRecordTask(boolean hasRunningManualRecordTask) {
        this.hasRunningManualRecordTask = hasRunningManualRecordTask;
    }

    public void setRunningManualRecordStartTimeInUTCSec(
            long runningManualRecordStartTimeInUTCSec) {
        this.runningManualRecordStartTimeInUTCSec = runningManualRecordStartTimeInUTCSec;
    }

    public void setRunningManualRecordEndTimeInUTCSec(
            long runningManualRecordEndTimeInUTCSec) {
        this.runningManualRecordEndTimeInUTCSec = runningManualRecordEndTimeInUTCSec;

    }

    public boolean isHasRunningManualRecordTask() {
        return hasRunningManualRecordTask;
    }

    public long getRunningManualRecordStartTimeInUTCSec() {
        return runningManualRecordStartTimeInUTCSec;
    }

    public long getRunningManualRecordEndTimeInUTCSec() {
        return runningManualRecordEndTimeInUTCSec;
    }
    
    public static CameraInfo getInfoFromOld(andon.isa.camera.model.CameraInfo  oldCamera){
        // Builds a fresh instance from the older model; fields not set below, such as port,
        // password and the alarm strings, keep their defaults.
        CameraInfo camInfo = new CameraInfo();
        Log.i(TAG, "getInfoFromOld mac=" + oldCamera.getCameraMAC());
        camInfo.setCameraMAC(oldCamera.getCameraMAC());
        camInfo.setEnr(oldCamera.getEnr());
        Log.i(TAG, "getInfoFromOld nicname=" + oldCamera.getNickName());
        camInfo.setNickName(oldCamera.getNickName());
        Log.i(TAG, "getInfoFromOld uid=" + oldCamera.getUid());
        camInfo.setUid(oldCamera.getUid());
        camInfo.setCameraName(oldCamera.getCameraUserName());
        // Type 6 is set before setFirmwareVersion runs below, so the firmware is handled by the
        // non-ISC5 branch and both support flags end up true.
        camInfo.setCameraType(6);
        // Resolution code "7" sets the video size to 1920x1080.
        camInfo.setDistinguish_Ability("7");
        // Each call generates a new random UUID as the user name, so two conversions of the same
        // old camera get different names; the old camera's user name goes into cameraName instead.
        camInfo.setCameraUserName(UUID.randomUUID().toString());
        // If the old firmware string fails CommonMethod.isStrNotNull, both support flags keep
        // their default true, so the result matches the accepted case.
        camInfo.setFirmwareVersion(oldCamera.getFirmwareVersion());
        camInfo.setHardwareVersion(oldCamera.getHardwareVersion());
        camInfo.setHomeID(oldCamera.getHomeID());
        camInfo.setProductModel(oldCamera.getProductModel());
        camInfo.setProductNum(oldCamera.getProductNum());
        camInfo.setCameraIP(oldCamera.getCameraIP());
        camInfo.setSsid(oldCamera.getSsid());
        // Writes the generated user name to the static C.camConnectUserName, so each call
        // overwrites the value left there by any earlier one.
        C.camConnectUserName = camInfo.getCameraUserName();
        Log.i("setCameraUserName" , "camInfo username = " + camInfo.getCameraUserName());
        return camInfo;
    }
    
}
