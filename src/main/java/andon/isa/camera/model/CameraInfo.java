/*
 * Holds the state of one camera as a mutable bean: connection details, identity strings, firmware
 * and product data, storage and recording flags, and per-event reaction switches for the IPU, ISC
 * and cloud groups. Most members are plain get/set pairs, but a few setters derive other fields.
 * setCameraTypeInString maps a type name to the numeric cameraType, and setFirmwareVersion reads
 * that cameraType to set the trigger-reaction-table and protocol 4.3 support flags, so the type
 * must be set before the firmware version. Each alarm setter in the IPU, ISC and cloud groups
 * switches its sibling flags to 1 when given 1. getAlarmData packs the movement and sound settings
 * into bytes, and copySomeInfo copies display and firmware fields from another instance without
 * recomputing derived flags.
 */
package andon.isa.camera.model;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.CameraAlarmSetting;
import andon.isa.database.DeviceGroup;
import andon.isa.database.Logo;

public class CameraInfo{

	/**
	 * Thresholds passed to CommonMethod.compareVersion in setFirmwareVersion. The first decides
	 * trigger-reaction-table support on ISC3; the other three decide protocol 4.3 support for
	 * ISC3, ISC5 and ISC3S respectively.
	 */
	public static final String SUPPORT_TRIGGER_REACTION_TABLE_VERSION = "1.6.3.92";
	public static final String SUPPORT_PROTOCOL_V4_3_ISC3_VERTION = "1.6.4.35";
	public static final String SUPPORT_PROTOCOL_V4_3_ISC5_VERTION = "2.3.9.3";
	public static final String SUPPORT_PROTOCOL_V4_3_ISC3S_VERTION = "2.0.0.21";


	/**
	 * getAlarmData turns a moveAlarm or soundAlarm of "1" into byte 1 and any other value into
	 * byte 2, the same numbers these two switch strings hold.
	 */
	public static final String CAMERA_SWITCH_ON = "1";
	public static final String CAMERA_SWITCH_OFF = "2";

	/**
	 * motionsen and soundsen start at 5, the medium level.
	 */
	public static final int SENSITIVITY_LOW = 1;
	public static final int SENSITIVITY_MEDIUM = 5;
	public static final int SENSITIVITY_HIGH = 9;

	public static final int NIGHT_LIGHT_STATUS_AUTO = 1;
	public static final int NIGHT_LIGHT_STATUS_OFF = 2;
	public static final int NIGHT_LIGHT_STATUS_ON = 3;


	/**
	 * Numeric values for cameraType. setCameraTypeInString only ever yields 1, 2, 4 or 5; 6 and 7
	 * can be stored only through setCameraType.
	 */
	public static final int CAMERA_TYPE_JELLYFISH = 1;
	public static final int CAMERA_TYPE_ISC3 = 2;
	public static final int CAMERA_TYPE_ISC5 = 4;
	public static final int CAMERA_TYPE_ISC5P = 6;
	//ISC3S
	public static final int CAMERA_TYPE_ISC3s = 5;

	public static final int CAMERA_TYPE_GROUP = 7;

	private static final String TAG = "CameraInfo  ";

	private String cameraName = new String("");
	private String cameraDNS = new String("");
	private String cameraMAC = new String("");
	private String cameraIP = new String("");
	
	/**
	 * Stays -1 until setCameraPort is called.
	 */
	private int cameraPort = -1;
	private String cameraUserName = new String("");;
	private String cameraUserPWD = new String("");;
	private String cameraTypeInString = new String("");

	private String nickName = new String("");
	private String ipuID = new String("");
	
	private boolean isRelevance = false;
	
	/**
	 * Untyped holder; this class only stores and returns it.
	 */
	private Object connectOBJ = null;
	
	/**
	 * Normally set through setFirmwareVersion, which also derives the two support flags.
	 * copySomeInfo writes it directly without that derivation.
	 */
	private String firmwareVersion = "";
	
	private String bitStream = "";
	private String connectionModel = "";
	
	private String productModel = "";
	private String productNum = "";
	private String hardwareVersion = "";
	
	/**
	 * Both flip settings default to "1", are exposed through getFilpHor and getFilpVer, and are
	 * carried over by copySomeInfo.
	 */
	private String flipHor = "1";
	private String flipVer = "1";
	
	//--------------------------------
	private int cameraType = 2;
	/**
	 * The enum values match CAMERA_TYPE_ISC3, CAMERA_TYPE_ISC5 and CAMERA_TYPE_ISC3s; M5 uses 3,
	 * which has no int constant here. Nothing in this class converts between the enum and the
	 * cameraType field.
	 */
	public enum CameraType{
		ISC3(2),
		M5(3),
		ISC5(4),
		ISC3S(5);
		private int _value;
		CameraType(int value){
			this._value = value;
		}
		public int getValue() {
			return _value;
		}
	}
	
	/**
	 * argue, enr, uid and ssid are stored as given; setSsid alone logs the value before storing
	 * it.
	 */
	private String argue = new String("");
	private String enr = "";
	private String uid = "";
	private String ssid = "";
	
	/**
	 * getAlarmData compares moveAlarm and soundAlarm with "1" and parses the two sensitivity
	 * strings as integers, so the sensitivities must hold digits before that call.
	 */
	private String soundAlarm = "";
	private String moveAlarm = "";
	private String pushSwitch = "";
	private String distinguishability = "";
	private String LightStatus = "";
	private String soundSensitivity = "";
	private String moveSensitivity = "";
	
	private Logo logo = new Logo();

	public boolean isCloudbackupEnable() {
		return isCloudbackupEnable;
	}

	public void setCloudbackupEnable(boolean cloudbackupEnable) {
		isCloudbackupEnable = cloudbackupEnable;
	}

	//store microphone status(temporal use)
	private String controlChannelStatus = "0";
	private String videoChannelStatus = "0";
	private String audioChannelStatus = "0";
	//Add for sd card state
	private boolean hasSDCard = false;	
	private boolean isSDCardContinousRecordEnable = false;
	private boolean isSDCardRecordOnEventEnable = false;
	private boolean isOverwriteContinousRecordEnable = false;
	private long availableSDCardVolume = 0;
	private long totalSDCardVolume = 0;
	
	//Add for usb flash state
	private boolean hasUSBFlash = false;	
	/**
	 * The USB flash state mirrors the SD card fields but has no total-volume field and no
	 * overwrite flag.
	 */
	private boolean isUSBFlashContinuousRecordEnable = false;
	private boolean isUSBFlashRecordOnEventEnable = false;
	private long availableUSBFlashVolume = 0;
	
	/**
	 * Stored as given with no range check.
	 */
	private int timezoneInMinute = 0;
	
	private boolean isStoreFirmwareLogToSDCard = false;
	private boolean isStoreFirmwareLogToUSBFlash = false;
	
	private boolean isTimeLapseEnable = false;
	
	/**
	 * Each instance starts with its own CameraAlarmSetting built with the tag "CameraInfo";
	 * setCameraAlarmSettings replaces it.
	 */
	private CameraAlarmSetting cameraAlarmSettings = new CameraAlarmSetting("CameraInfo"); 
	
	private String homeID = "";

	public boolean isMotion_infrared_status() {
		return motion_infrared_status;
	}

	public void setMotion_infrared_status(boolean motion_infrared_status) {
		this.motion_infrared_status = motion_infrared_status;
	}

	/**
	 * Both support flags start false and are normally derived by setFirmwareVersion. Their own
	 * setters override that result until the next setFirmwareVersion call that passes the
	 * C.isStrNotNull check.
	 */
	private boolean isSupportTriggerReactionTable = false;
	//for 4.3
	private boolean isSupportProtocolV4_3 = false;
	private boolean isCloudbackupEnable = false;


	private boolean motion_infrared_status = true;//设置夜视状态
	private int sounddetect = 0;//设置microphone 应用到jellyfish上
    private int sounddetect_display = 0;//在UI list 上能够显示出来的声音侦测，and recordList也能够显示出来
	private int motiondetect = 0;//设置arert   1.log
    private int motiondetect_display = 0;//在UI list 上能够显示出来的动体侦测，and recordList也能够显示出来

    private int motionsen = 5;//设置motion detected 的灵敏度 : 1,5,9
	private int soundsen = 5;//设置microphone 的灵敏度:1，5，9
	
	//IPU
	private int ipu_motion_alarm = 0;
	private int ipu_motion_log = 0;
	private int ipu_motion_siren = 0;
    
	private int ipu_sound_alarm = 0;
	private int ipu_sound_log = 0;
	private int ipu_sound_siren = 0;
    
    //ISC
	private int isc_sound_alarm = 0;
	private int isc_sound_log = 0;
	private int isc_sound_pic = 0;
	private int isc_sound_video = 0;
	private int isc_sound_notice = 0;
	private int isc_sound_track = 0;
    
	private int isc_motion_alarm = 0;
	private int isc_motion_log = 0;
	private int isc_motion_pic = 0;
	private int isc_motion_video = 0;
	private int isc_motion_notice = 0;
	private int isc_motion_track = 0;
	
	
	//----cloud-----
    private int cloud_sound_alarm = 0;
    private int cloud_sound_call = 0;
    private int cloud_sound_sms = 0;
    private int cloud_sound_email = 0;
    private int cloud_sound_msg = 0;
    private int cloud_sound_push = 0;
    private int cloud_sound_log = 0;
    
    private int cloud_motion_alarm = 0;
    private int cloud_motion_call = 0;
    private int cloud_motion_sms = 0;
    private int cloud_motion_email = 0;
    private int cloud_motion_msg = 0;
    private int cloud_motion_push = 0;
    private int cloud_motion_log = 0;
	


    public int getSounddetect_display() {
        return sounddetect_display;
    }

    public void setSounddetect_display(int sounddetect_display) {
        this.sounddetect_display = sounddetect_display;
    }

    public int getMotiondetect_display() {
        return motiondetect_display;
    }

    public void setMotiondetect_display(int motiondetect_display) {
        this.motiondetect_display = motiondetect_display;
    }

    public int getMotionsen() {
        return motionsen;
    }

    /**
     * Stored as given; nothing here limits the value to 1, 5 or 9.
     */
    public void setMotionsen(int motionsen) {
        this.motionsen = motionsen;
    }

    public int getSoundsen() {
        return soundsen;
    }

    public void setSoundsen(int soundsen) {
        this.soundsen = soundsen;
    }

    public int getIpu_motion_alarm() {
		return ipu_motion_alarm;
	}

	/**
	 * Only the value 1 cascades. setIpu_motion_alarm(1) sets log and siren to 1 as well, while
	 * setIpu_motion_alarm(0) clears only the alarm and leaves log and siren as they were.
	 */
	public void setIpu_motion_alarm(int ipu_motion_alarm) {
		if(ipu_motion_alarm == 1){
			setIpu_motion_log(ipu_motion_alarm);
			setIpu_motion_siren(ipu_motion_alarm);
		}
		this.ipu_motion_alarm = ipu_motion_alarm;
	}

	public int getIpu_motion_log() {
		return ipu_motion_log;
	}

	public void setIpu_motion_log(int ipu_motion_log) {
		this.ipu_motion_log = ipu_motion_log;
	}

	public int getIpu_motion_siren() {
		return ipu_motion_siren;
	}

	public void setIpu_motion_siren(int ipu_motion_siren) {
		this.ipu_motion_siren = ipu_motion_siren;
	}

	public int getIpu_sound_alarm() {
		return ipu_sound_alarm;
	}

	/**
	 * Same cascade as the motion alarm: 1 also sets the sound log and siren, and any other value
	 * changes only the alarm.
	 */
	public void setIpu_sound_alarm(int ipu_sound_alarm) {
		if(ipu_sound_alarm == 1){
			setIpu_sound_log(ipu_sound_alarm);
			setIpu_sound_siren(ipu_sound_alarm);
		}
		this.ipu_sound_alarm = ipu_sound_alarm;
	}

	public int getIpu_sound_log() {
		return ipu_sound_log;
	}

	public void setIpu_sound_log(int ipu_sound_log) {
		this.ipu_sound_log = ipu_sound_log;
	}

	public int getIpu_sound_siren() {
		return ipu_sound_siren;
	}

	public void setIpu_sound_siren(int ipu_sound_siren) {
		this.ipu_sound_siren = ipu_sound_siren;
	}

	public int getIsc_sound_track() {
		return isc_sound_track;
	}

	public void setIsc_sound_track(int isc_sound_track) {
		this.isc_sound_track = isc_sound_track;
	}

	public int getIsc_motion_track() {
		return isc_motion_track;
	}

	public void setIsc_motion_track(int isc_motion_track) {
		this.isc_motion_track = isc_motion_track;
	}

	public int getIsc_sound_alarm() {
		return isc_sound_alarm;
	}

	/**
	 * With 1, the five sibling sound flags are set before the alarm itself. Starting from all
	 * zeros, setIsc_sound_alarm(1) leaves all six sound fields at 1, and a later
	 * setIsc_sound_alarm(0) resets just the alarm.
	 */
	public void setIsc_sound_alarm(int isc_sound_alarm) {
		if(isc_sound_alarm == 1){
			 setIsc_sound_log(isc_sound_alarm);
			 setIsc_sound_notice(isc_sound_alarm);
			 setIsc_sound_pic(isc_sound_alarm);
			 setIsc_sound_track(isc_sound_alarm);
			 setIsc_sound_video(isc_sound_alarm);
		 }
		this.isc_sound_alarm = isc_sound_alarm;
	}

	public int getIsc_sound_log() {
		return isc_sound_log;
	}

	public void setIsc_sound_log(int isc_sound_log) {
		this.isc_sound_log = isc_sound_log;
	}

	public int getIsc_sound_pic() {
		return isc_sound_pic;
	}

	public void setIsc_sound_pic(int isc_sound_pic) {
		this.isc_sound_pic = isc_sound_pic;
	}

	public int getIsc_sound_video() {
		return isc_sound_video;
	}

	public void setIsc_sound_video(int isc_sound_video) {
		this.isc_sound_video = isc_sound_video;
	}

	public int getIsc_sound_notice() {
		return isc_sound_notice;
	}

	public void setIsc_sound_notice(int isc_sound_notice) {
		this.isc_sound_notice = isc_sound_notice;
	}

	public int getIsc_motion_alarm() {
		return isc_motion_alarm;
	}

	/**
	 * Motion counterpart of setIsc_sound_alarm; the same five sibling flags follow only a value of
	 * 1.
	 */
	public void setIsc_motion_alarm(int isc_motion_alarm) {
		if(isc_motion_alarm == 1){
			setIsc_motion_log(isc_motion_alarm);
			setIsc_motion_notice(isc_motion_alarm);
			setIsc_motion_pic(isc_motion_alarm);
			setIsc_motion_track(isc_motion_alarm);
			setIsc_motion_video(isc_motion_alarm);
		}
		this.isc_motion_alarm = isc_motion_alarm;
	}

	public int getIsc_motion_log() {
		return isc_motion_log;
	}

	public void setIsc_motion_log(int isc_motion_log) {
		this.isc_motion_log = isc_motion_log;
	}

	public int getIsc_motion_pic() {
		return isc_motion_pic;
	}

	public void setIsc_motion_pic(int isc_motion_pic) {
		this.isc_motion_pic = isc_motion_pic;
	}

	public int getIsc_motion_video() {
		return isc_motion_video;
	}

	public void setIsc_motion_video(int isc_motion_video) {
		this.isc_motion_video = isc_motion_video;
	}

	public int getIsc_motion_notice() {
		return isc_motion_notice;
	}

	public void setIsc_motion_notice(int isc_motion_notice) {
		this.isc_motion_notice = isc_motion_notice;
	}

	public int getCloud_sound_alarm() {
		return cloud_sound_alarm;
	}

	/**
	 * Here the alarm is stored first and the cascade follows. The end state is the same as storing
	 * it last, because the sibling setters touch no other field.
	 */
	public void setCloud_sound_alarm(int cloud_sound_alarm) {
		this.cloud_sound_alarm = cloud_sound_alarm;
		if(cloud_sound_alarm == 1){
			setCloud_sound_call(cloud_sound_alarm);
			setCloud_sound_sms(cloud_sound_alarm);
			setCloud_sound_log(cloud_sound_alarm);
			setCloud_sound_email(cloud_sound_alarm);
			setCloud_sound_msg(cloud_sound_alarm);
			setCloud_sound_push(cloud_sound_alarm);
		}
	}

	public int getCloud_sound_call() {
		return cloud_sound_call;
	}

	public void setCloud_sound_call(int cloud_sound_call) {
		this.cloud_sound_call = cloud_sound_call;
	}

	public int getCloud_sound_sms() {
		return cloud_sound_sms;
	}

	public void setCloud_sound_sms(int cloud_sound_sms) {
		this.cloud_sound_sms = cloud_sound_sms;
	}

	public int getCloud_sound_email() {
		return cloud_sound_email;
	}

	public void setCloud_sound_email(int cloud_sound_email) {
		this.cloud_sound_email = cloud_sound_email;
	}

	public int getCloud_sound_msg() {
		return cloud_sound_msg;
	}

	public void setCloud_sound_msg(int cloud_sound_msg) {
		this.cloud_sound_msg = cloud_sound_msg;
	}

	public int getCloud_sound_push() {
		return cloud_sound_push;
	}

	public void setCloud_sound_push(int cloud_sound_push) {
		this.cloud_sound_push = cloud_sound_push;
	}

	public int getCloud_sound_log() {
		return cloud_sound_log;
	}

	public void setCloud_sound_log(int cloud_sound_log) {
		this.cloud_sound_log = cloud_sound_log;
	}

	public int getSounddetect() {
		return sounddetect;
	}

	public void setSounddetect(int sounddetect) {
		this.sounddetect = sounddetect;
	}

	public int getMotiondetect() {
		return motiondetect;
	}

	public void setMotiondetect(int motiondetect) {
		this.motiondetect = motiondetect;
	}

	public int getCloud_motion_alarm() {
		return cloud_motion_alarm;
	}

	/**
	 * Same as setCloud_sound_alarm for motion: 1 turns on call, sms, log, email, msg and push, and
	 * any other value changes only the alarm.
	 */
	public void setCloud_motion_alarm(int cloud_motion_alarm) {
		this.cloud_motion_alarm = cloud_motion_alarm;
		if(cloud_motion_alarm == 1){
			setCloud_motion_call(cloud_motion_alarm);
			setCloud_motion_sms(cloud_motion_alarm);
			setCloud_motion_log(cloud_motion_alarm);
			setCloud_motion_email(cloud_motion_alarm);
			setCloud_motion_msg(cloud_motion_alarm);
			setCloud_motion_push(cloud_motion_alarm);
		}
	}

	public int getCloud_motion_call() {
		return cloud_motion_call;
	}

	public void setCloud_motion_call(int cloud_motion_call) {
		this.cloud_motion_call = cloud_motion_call;
	}

	public int getCloud_motion_sms() {
		return cloud_motion_sms;
	}

	public void setCloud_motion_sms(int cloud_motion_sms) {
		this.cloud_motion_sms = cloud_motion_sms;
	}

	public int getCloud_motion_email() {
		return cloud_motion_email;
	}

	public void setCloud_motion_email(int cloud_motion_email) {
		this.cloud_motion_email = cloud_motion_email;
	}

	public int getCloud_motion_msg() {
		return cloud_motion_msg;
	}

	public void setCloud_motion_msg(int cloud_motion_msg) {
		this.cloud_motion_msg = cloud_motion_msg;
	}

	public int getCloud_motion_push() {
		return cloud_motion_push;
	}

	public void setCloud_motion_push(int cloud_motion_push) {
		this.cloud_motion_push = cloud_motion_push;
	}

	public int getCloud_motion_log() {
		return cloud_motion_log;
	}

	public void setCloud_motion_log(int cloud_motion_log) {
		this.cloud_motion_log = cloud_motion_log;
	}

	public String getHomeID() {
		return homeID;
	}

	public void setHomeID(String homeID) {
		this.homeID = homeID;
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
	
	public String getCameraTypeInString() {
		return cameraTypeInString;
	}
	/**
	 * Matches the type name ignoring case. "ISC5" gives 4 and "shuimu" gives 1, while null, an
	 * empty string or any unknown name such as "m5" falls back to 2 (ISC3). The flag argument is
	 * only logged. Because setFirmwareVersion reads cameraType, call this first when both are
	 * being updated.
	 */
	public void setCameraTypeInString(String cameraTypeInString, String flag) {
		Log.i(TAG, "----------setCameraTypeInString="+cameraTypeInString);
		Log.i(TAG, "----------setCameraTypeInString setinfo="+flag);
		this.cameraTypeInString = cameraTypeInString;
		// The null check guards the call made on the argument. The later branches call
		// equalsIgnoreCase on the literal, which returns false for null and lets null reach the
		// fallback.
		if (cameraTypeInString != null && cameraTypeInString.equalsIgnoreCase("shuimu")){
			setCameraType(CameraInfo.CAMERA_TYPE_JELLYFISH);
		}else if("isc3".equalsIgnoreCase(cameraTypeInString)){
			setCameraType(CameraInfo.CAMERA_TYPE_ISC3);
		}else if("isc5".equalsIgnoreCase(cameraTypeInString)){
			setCameraType(CameraInfo.CAMERA_TYPE_ISC5);
		}else if("isc3s".equalsIgnoreCase(cameraTypeInString)) {
			setCameraType(CameraInfo.CAMERA_TYPE_ISC3s);
		}
		else
			setCameraType(CameraInfo.CAMERA_TYPE_ISC3);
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
	public void setIpuID(String ipuID) {
		this.ipuID = ipuID;
	}
	
	public boolean isRelevance() {
		return isRelevance;
	}
	public void setRelevance(boolean isRelevance) {
		this.isRelevance = isRelevance;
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
	
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		Log.i(TAG, "setSsid="+ssid);
		this.ssid = ssid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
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

	public Logo getLogo() {
		return logo;
	}

	public void setLogo(Logo logo) {
		this.logo = logo;
	}

	public String getEnr() {
		return enr;
	}

	public void setEnr(String enr) {
		this.enr = enr;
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

	/**
	 * Stores the version and, when C.isStrNotNull accepts it, recomputes both support flags from
	 * the current cameraType; otherwise the flags keep their previous values. Changing cameraType
	 * afterwards does not recompute them.
	 */
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
		if(C.isStrNotNull(firmwareVersion)) {
			//here use cameraType instead  cameraTypeInString
			if (cameraType == CAMERA_TYPE_ISC3) {
				int result = CommonMethod.compareVersion(SUPPORT_TRIGGER_REACTION_TABLE_VERSION, firmwareVersion);
				if ((result == 1) || (result == 0)) {
					isSupportTriggerReactionTable = true;
				} else {
					isSupportTriggerReactionTable = false;
				}

				result = CommonMethod.compareVersion(firmwareVersion, SUPPORT_PROTOCOL_V4_3_ISC3_VERTION);
				if (result == 1) {
					isSupportProtocolV4_3 = false;
				} else {
					isSupportProtocolV4_3 = true;
				}
			} else if(cameraType == CAMERA_TYPE_ISC5) {
				isSupportTriggerReactionTable = true;
				int result = CommonMethod.compareVersion(firmwareVersion, SUPPORT_PROTOCOL_V4_3_ISC5_VERTION);
				if (result == 2) {
					isSupportProtocolV4_3 = true;
				} else {
					isSupportProtocolV4_3 = false;
				}
			}else if(cameraType == CAMERA_TYPE_ISC3s) {
				isSupportTriggerReactionTable = true;
				int result = CommonMethod.compareVersion(firmwareVersion, SUPPORT_PROTOCOL_V4_3_ISC3S_VERTION);
				if(result == 1) {
					isSupportProtocolV4_3 = false;
				} else {
					isSupportProtocolV4_3 = true;
				}

			}else {
				isSupportTriggerReactionTable = true;
				isSupportProtocolV4_3 = false;
			}
		}
		
		Log.i(TAG, "isSupportTriggerReactionTable="+isSupportTriggerReactionTable);
	}

	public String getBitStream() {
		return bitStream;
	}

	public void setBitStream(String bitStream) {
		this.bitStream = bitStream;
	}

	/**
	 * Returns the stored value; the argument is not read.
	 */
	public String getConnectionModel(String model) {
		return connectionModel;
	}

	/**
	 * fromPlace is not read; only the model string is stored.
	 */
	public void setConnectionModel(String connectionModel, String fromPlace) {
		this.connectionModel = connectionModel;
	}

	/**
	 * An empty model reads back as "iSC3", so callers see that name here. The field itself stays
	 * empty, and toString and copySomeInfo use the raw value.
	 */
	public String getProductModel() {
		if(productModel.equals(""))
			return "iSC3";
		else
			return productModel;
	}

	public void setProductModel(String productModel) {
		Log.i(TAG, "CameraInfo setProductModel="+productModel);
		this.productModel = productModel;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNm) {
		this.productNum = productNm;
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

	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}

	/**
	 * Prints cameraTypeInString under the label cameraType and the numeric cameraType under type.
	 */
	@Override
	public String toString() {
		return "CameraInfo ["
				+ "cameraName=" + cameraName
				+ ", cameraDNS=" + cameraDNS 
				+ ", cameraMAC="+ cameraMAC 
				+ ", cameraIP=" + cameraIP
				+ ", cameraPort=" + cameraPort 
				+ ", cameraUserName=" + cameraUserName
				+ ", cameraUserPWD=" + cameraUserPWD 
				+ ", cameraType=" + cameraTypeInString
				+ ", nickName=" + nickName
				+ ", ipuID=" + ipuID 
				+ ", isRelevance=" + isRelevance
				+ ", argue="        + argue
				+ ", enr=" + enr
				+ ", uid=" + uid
				+ ", ssid=" + ssid
				+ ", soundAlarm=" + soundAlarm
				+ ", moveAlarm=" + moveAlarm
				+ ", pushSwitch=" + pushSwitch
				+ ", distinguishability=" + distinguishability
				+ ", LightStatus=" + LightStatus
				+ ", soundSensitivity=" + soundSensitivity
				+ ", moveSensitivity=" + moveSensitivity
				+ "," + "type=" + cameraType
				+ ", firmwareVersion=" + firmwareVersion 
				+ ", hardwareVersion=" + hardwareVersion
				+ ",productModel="+productModel
				+ ",productNm="+productNum
				+ "]";
		
	}

	public boolean isHasSDCard() {
		return hasSDCard;
	}

	public void setHasSDCard(boolean hasSDCard) {
		this.hasSDCard = hasSDCard;
	}

	public boolean isSDCardContinousRecordEnable() {
		return isSDCardContinousRecordEnable;
	}

	public void setSDCardContinousRecordEnable(boolean isSDCardContinousRecordEnable) {
		this.isSDCardContinousRecordEnable = isSDCardContinousRecordEnable;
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

	public void setUSBFlashContinuousRecordEnable(boolean isUSBFlashContinuousRecordEnable) {
		this.isUSBFlashContinuousRecordEnable = isUSBFlashContinuousRecordEnable;
	}

	public boolean isUSBFlashRecordOnEventEnable() {
		return isUSBFlashRecordOnEventEnable;
	}

	public void setUSBFlashRecordOnEventEnable(boolean isUSBFlashRecordOnEventEnable) {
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

	public void setTimezoneInMinute(int timezoneInMinutes) {
		this.timezoneInMinute = timezoneInMinutes;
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

	public void setStoreFirmwareLogToUSBFlash(boolean isStoreFirmwareLogToUSBFlash) {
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
	 * Copies twelve fields straight from obj without going through setters. firmwareVersion
	 * therefore arrives without the support flags being recomputed, and productModel is copied
	 * raw, empty included. Identity, connection, alarm and storage fields are left as they were.
	 * obj must be non-null.
	 */
	public void copySomeInfo(CameraInfo obj) {
		Log.d(TAG, "copySomeInfo");
		this.bitStream = obj.bitStream;
		this.distinguishability = obj.distinguishability;
		this.flipHor = obj.flipHor;
		this.flipVer = obj.flipVer;
		this.LightStatus = obj.LightStatus;
		this.firmwareVersion = obj.firmwareVersion;
		this.productModel = obj.productModel;
		this.productNum = obj.productNum;
		this.hardwareVersion = obj.hardwareVersion;
		this.controlChannelStatus = obj.controlChannelStatus;
		this.audioChannelStatus = obj.audioChannelStatus;
		this.videoChannelStatus = obj.videoChannelStatus;
	}

	public long getTotalSDCardVolume() {
		return totalSDCardVolume;
	}

	public void setTotalSDCardVolume(long totalSDCardVolume) {
		this.totalSDCardVolume = totalSDCardVolume;
	}

	public boolean isOverwriteContinousRecordEnable() {
		return isOverwriteContinousRecordEnable;
	}

	public void setOverwriteContinousRecordEnable(boolean isOverwriteContinousRecordEnable) {
		this.isOverwriteContinousRecordEnable = isOverwriteContinousRecordEnable;
	}

	
	public CameraAlarmSetting getCameraAlarmSettings() {
		return cameraAlarmSettings;
	}

	public void setCameraAlarmSettings(CameraAlarmSetting cameraAlarmSettings) {
		this.cameraAlarmSettings = cameraAlarmSettings;
	}

	public boolean isSupportTriggerReactionTable() {
		return isSupportTriggerReactionTable;
	}

	/**
	 * Overrides the value derived by setFirmwareVersion; the next setFirmwareVersion call whose
	 * version passes C.isStrNotNull replaces it again.
	 */
	public void setSupportTriggerReactionTable(boolean isSupportTriggerReactionTable) {
		this.isSupportTriggerReactionTable = isSupportTriggerReactionTable;
	}

	public boolean isSupportProtocolV4_3(){
		return isSupportProtocolV4_3;
	}

	public void setSupportProtocolV4_3(boolean isSupportProtocolV4_3){
		this.isSupportProtocolV4_3 = isSupportProtocolV4_3;
	}

	/**
	 * Builds a 10-byte block. Bytes 0 to 3 stay 0. Byte 4 is 1 when moveAlarm is "1" and 2
	 * otherwise, and byte 5 is moveSensitivity parsed. Bytes 6 and 7 do the same for sound, and
	 * bytes 8 and 9 are fixed at 1. Example: moveAlarm "1", moveSensitivity "5", soundAlarm "2"
	 * and soundSensitivity "9" give {0,0,0,0,1,5,2,9,1,1}.
	 */
	public byte[] getAlarmData() {
		byte[] ret = new byte[10];

		ret[4] = (byte) (moveAlarm.equals("1") ? 1 : 2);
		// Integer.parseInt throws NumberFormatException on the empty default or on non-digit text,
		// so the sensitivity strings must be set first. The byte cast keeps only the low 8 bits,
		// turning 300 into 44.
		ret[5] = (byte) Integer.parseInt(moveSensitivity);
		ret[6] = (byte) (soundAlarm.equals("1") ? 1 : 2);
		ret[7] = (byte) Integer.parseInt(soundSensitivity);

		ret[8] = 1;
		ret[9] = 1;

		return ret;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean group) {
		isGroup = group;
	}
	/**
	 * Public as well as exposed through isGroup and setGroup, so it can be changed without the
	 * setter.
	 */
	public boolean isGroup = false;

	/**
	 * Starts null and is set only through setDg.
	 */
	private DeviceGroup dg;

	public DeviceGroup getDg() {
		return dg;
	}

	public void setDg(DeviceGroup dg) {
		this.dg = dg;
	}
}
