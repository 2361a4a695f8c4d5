/*
 * Models one smart plug, keyed by its MAC address. Each constructor fills status fields with
 * defaults, creates eight timer slots numbered 0 to 7 with all schedule fields zero, and takes a
 * connection ID from a counter shared by all instances. isEquals matches switches by MAC ignoring
 * case, and refresh copies live status from another instance into this one, so a caller can keep
 * one object per device and update it in place. newMAC formats a bare twelve-character MAC with
 * colons.
 */
package iSA.smartswitch;

import andon.isa.database.Logo;

import java.util.ArrayList;

public class WeconnSmartSwitch {
	
    private static final String TAG = "WeconnSmartSwitch ";
    /**
     * Set by every constructor and the only field isEquals compares.
     */
    private String mac = "";
    private String factoryID = "Weconn";
    private String productModel = "Weconn";
    private String nickName = "";

    private String homeID = "";
    private int connectionStatus = 0;
    private String firmwareVersion = "";
    private String hardwareVersion = "";
    private String ipAddr = "";
    
    private int connectionID = 0;
    private int onOffStatus = 0;
    /**
     * Real-time power reading; refresh does not copy it.
     */
    private double RTPower = 0.0;
    
    private Logo logo;
    
    /**
     * A single task held apart from timerTaskList; neither constructor sets it, so it stays null
     * until setTimerTask is called.
     */
    private SmartSwitchTimerTask timerTask;
    private ArrayList<SmartSwitchTimerTask> timerTaskList;
    
    /**
     * Static, so it counts constructions across all instances and is never decremented; it feeds
     * connectionID.
     */
    private static int count = 0;
    
    private int timerOutCount = 0;
    
    /**
     * connectionID is this base plus count after incrementing, so the first switch built gets
     * 93001 and the second 93002.
     */
    public static final int CONNECTION_ID_BASE = 93000;
    
    public WeconnSmartSwitch(String mac) {
		super();
		this.mac = mac;
		this.setMac(mac);

		this.setIpAddr("");
		this.setFirmwareVersion("0.0.0.0");
		this.setHardwareVersion("0.0.0.0");
		this.setConnectionStatus(0);
		this.setOnOffStatus(0);
		this.setRTPower(0.0);

		ArrayList<SmartSwitchTimerTask> tasklist = new ArrayList<>();
		SmartSwitchTimerTask sstt1 = new SmartSwitchTimerTask();
		SmartSwitchTimerTask sstt2 = new SmartSwitchTimerTask();
		SmartSwitchTimerTask sstt3 = new SmartSwitchTimerTask();
		SmartSwitchTimerTask sstt4 = new SmartSwitchTimerTask();
		SmartSwitchTimerTask sstt5 = new SmartSwitchTimerTask();
		SmartSwitchTimerTask sstt6 = new SmartSwitchTimerTask();
		SmartSwitchTimerTask sstt7 = new SmartSwitchTimerTask();
		SmartSwitchTimerTask sstt8 = new SmartSwitchTimerTask();

		tasklist.add(sstt1);
		tasklist.add(sstt2);
		tasklist.add(sstt3);
		tasklist.add(sstt4);
		tasklist.add(sstt5);
		tasklist.add(sstt6);
		tasklist.add(sstt7);
		tasklist.add(sstt8);

		// Slot i receives task number i, so a list index and the slot's taskNumber match as long
		// as the list order is kept.
		for(int i =0;i<8;i++){
			tasklist.get(i).setTaskNumber(i);
			tasklist.get(i).setCount(0);
			tasklist.get(i).setDurningTime(0);
			tasklist.get(i).setIntervalTime(0);
			tasklist.get(i).setIsUse(0);
			tasklist.get(i).setFirstActionTime(0);
			tasklist.get(i).setWeek(0);
			tasklist.get(i).setIsopen(0);
		}

		this.setTimerTaskList(tasklist);

		// Incremented before use, so IDs start at CONNECTION_ID_BASE + 1.
		count++;

		this.setTimerOutCount(0);
		this.setConnectionID(CONNECTION_ID_BASE+count);
	}
	/**
	 * Also records nickname and home ID; ipAddr keeps its empty field default.
	 */
	public WeconnSmartSwitch(String macaddr,String nickname,String homeid) {
        super();
        this.mac = macaddr;
        this.setMac(macaddr);

        this.setNickName(nickname);
        this.setHomeID(homeid);
        this.setFirmwareVersion("");
        this.setHardwareVersion("");
        this.setConnectionStatus(0);
        this.setOnOffStatus(0);
        this.setRTPower(0.0);

        ArrayList<SmartSwitchTimerTask> tasklist = new ArrayList<>();
        SmartSwitchTimerTask sstt1 = new SmartSwitchTimerTask();
        SmartSwitchTimerTask sstt2 = new SmartSwitchTimerTask();
        SmartSwitchTimerTask sstt3 = new SmartSwitchTimerTask();
        SmartSwitchTimerTask sstt4 = new SmartSwitchTimerTask();
        SmartSwitchTimerTask sstt5 = new SmartSwitchTimerTask();
        SmartSwitchTimerTask sstt6 = new SmartSwitchTimerTask();
        SmartSwitchTimerTask sstt7 = new SmartSwitchTimerTask();
        SmartSwitchTimerTask sstt8 = new SmartSwitchTimerTask();

        tasklist.add(sstt1);
        tasklist.add(sstt2);
        tasklist.add(sstt3);
        tasklist.add(sstt4);
        tasklist.add(sstt5);
        tasklist.add(sstt6);
        tasklist.add(sstt7);
        tasklist.add(sstt8);

        for(int i =0;i<8;i++){
			tasklist.get(i).setTaskNumber(i);
            tasklist.get(i).setCount(0);
            tasklist.get(i).setDurningTime(0);
            tasklist.get(i).setIntervalTime(0);
            tasklist.get(i).setIsUse(0);
            tasklist.get(i).setFirstActionTime(0);
			tasklist.get(i).setWeek(0);
			tasklist.get(i).setIsopen(0);
        }

        this.setTimerTaskList(tasklist);

        count++;
        this.setConnectionID(CONNECTION_ID_BASE+count);

        this.setTimerOutCount(0);

    }
	
	/**
	 * wss must be non-null, since its mac field is read directly; two switches match when their
	 * MAC strings differ only in letter case.
	 */
	public boolean isEquals(WeconnSmartSwitch wss){
		return (this.mac.equalsIgnoreCase(wss.mac));
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getFactoryID() {
		return factoryID;
	}

	public String getHomeID() {
		return homeID;
	}
	public void setHomeID(String homeID) {
		this.homeID = homeID;
	}
	public int getConnectionStatus() {
		return connectionStatus;
	}
	
	public void setConnectionStatus(int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}
	public String getIpAddr() {
		return ipAddr;
	}
	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}
	public int getConnectionID() {
		return connectionID;
	}
	public void setConnectionID(int connectionID) {
		this.connectionID = connectionID;
	}
	public SmartSwitchTimerTask getTimerTask() {
		return timerTask;
	}
	public void setTimerTask(SmartSwitchTimerTask timerTask) {
		this.timerTask = timerTask;
	}
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	public String getHardwareVersion() {
		return hardwareVersion;
	}
	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}
	public int getOnOffStatus() {
		return onOffStatus;
	}
	public void setOnOffStatus(int onOffStatus) {
		this.onOffStatus = onOffStatus;
	}
	public double getRTPower() {
		return RTPower;
	}
	public void setRTPower(double rTPower) {
		RTPower = rTPower;
	}
    /**
     * Copies connection status, IP address, on/off state and firmware version; nickname, home ID,
     * power, hardware version, logo and timer slots stay as they were.
     */
    public void refresh(WeconnSmartSwitch wss){
        this.setConnectionStatus(wss.getConnectionStatus());
        this.setIpAddr(wss.getIpAddr());
        this.setOnOffStatus(wss.getOnOffStatus());
    	this.setFirmwareVersion(wss.getFirmwareVersion());
    }
	public String getMac() {
		return mac;
	}
	public Logo getLogo() {
		return logo;
	}
	public void setLogo(Logo logo) {
		this.logo = logo;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getProductModel() {
		return productModel;
	}
	public void setProductModel(String productModel) {
		this.productModel = productModel;
	}
	/**
	 * Returns the stored list itself, so changes made through it reach this switch's slots.
	 */
	public ArrayList<SmartSwitchTimerTask> getTimerTaskList() {
		return timerTaskList;
	}
	public void setTimerTaskList(ArrayList<SmartSwitchTimerTask> timerTaskList) {
		this.timerTaskList = timerTaskList;
	}
	public int getTimerOutCount() {
		return timerOutCount;
	}
	public void setTimerOutCount(int timerOutCount) {
		this.timerOutCount = timerOutCount;
	}

	/**
	 * Works on the argument, not the mac field, and needs at least 12 characters or substring
	 * throws; for "AABBCCDDEEFF" it returns "AA:BB:CC:DD:EE:FF", and characters past the twelfth
	 * are dropped.
	 */
	public String newMAC(String mac){
		String newMAC = mac.substring(0,2) + ":" + mac.substring(2,4) +":" + mac.substring(4,6)
				+ ":" + mac.substring(6,8)+ ":" + mac.substring(8,10)+ ":" + mac.substring(10,12);
		return newMAC;
	}
}
