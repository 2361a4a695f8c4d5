/*
 * Serializable model of one sensor: identity and status strings, int switches in ipu, isc and
 * cloud groups, a custom string map, a queue of SensorDairy entries and a voice map. The
 * constructor seeds voice with defaults for keys 1 to 4, and setVoice later merges caller values
 * over those defaults key by key through setmap. Each group's alarm setter also writes the group's
 * other flags, so calling it after the individual setters can overwrite them. The collection
 * getters return the live objects rather than copies.
 */
package andon.isa.database;

import andon.viewcontrol.SirenSetting_Control;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Sensor implements Serializable{
	
	private final String TAG = "Sensor ";
	private String mac = "";
	private String name = "";
	private int sensorType;			
	private String sensorID = "";
	/**
	 * sensorStatus starts as "1" rather than empty, unlike the other strings.
	 */
	private String sensorStatus = "1";
	private String power = "";
	private String TS = "";
	private String connectStatus = "";	
	private String model = "";
	private String LEdStatus = "";
	private String color = "";
	private Map<String, String> custom = new HashMap<String, String>();
	
	private String synStatus = "";
	
	private String ipuID = "";
	
	private Queue<SensorDairy> dairyList = new LinkedBlockingQueue<SensorDairy>(); 
	
	private Logo logo = new Logo();
	
	private String logoStr = "";
	
	private String armedType = "1";
	private String modifyStatus = "";
	private String powermode = "";
	
	private int detect = 0;
	private int detect_display = 0;

	private int ipu_alarm = 0;		

	private int ipu_siren = 0;	
	private int ipu_log = 0;		


	private int isc_alarm = 0;		

	private int isc_log = 0;		
	private int isc_pic = 0;		
	private int isc_video = 0;	
	private int isc_notic = 0;		
	private int isc_track = 0;		
	

	private int cloud_alarm = 0;	

	private int cloud_call = 0;	
	private int cloud_sms = 0;		
	private int cloud_email = 0;	
	private int cloud_msg = 0;		
	private int cloud_push = 0;	
	private int cloud_log = 0;		
	

	/**
	 * Keys are 1 to 4. Each list holds the defaultvalue entry at index 0 and the defaulttime entry
	 * at index 1, both as strings, and LinkedHashMap keeps the keys in insertion order.
	 */
	private HashMap<Integer,ArrayList<String>> voice = new LinkedHashMap<Integer,ArrayList<String>>();
	
	public Sensor() {
		super();
		// This replaces the map built by the field initializer, so every Sensor starts with
		// exactly these four entries.
		voice = new LinkedHashMap<Integer,ArrayList<String>>();
		ArrayList<String> voiceValue = new ArrayList<String>();
		// Indexes 1 to 4 are read from both SirenSetting_Control arrays, so each array needs at
		// least five elements or construction throws ArrayIndexOutOfBoundsException; index 0 is
		// never read. Appending "" turns each element into its string form.
		voiceValue.add(SirenSetting_Control.defaultvalue[1]+"");
		voiceValue.add(SirenSetting_Control.defaulttime[1]+"");
		voice.put(1, voiceValue);
		
		voiceValue = new ArrayList<String>();
		voiceValue.add(SirenSetting_Control.defaultvalue[2]+"");
		voiceValue.add(SirenSetting_Control.defaulttime[2]+"");
		voice.put(2, voiceValue);
		
		voiceValue = new ArrayList<String>();
		voiceValue.add(SirenSetting_Control.defaultvalue[3]+"");
		voiceValue.add(SirenSetting_Control.defaulttime[3]+"");
		voice.put(3, voiceValue);
		
		voiceValue = new ArrayList<String>();
		voiceValue.add(SirenSetting_Control.defaultvalue[4]+"");
		voiceValue.add(SirenSetting_Control.defaulttime[4]+"");
		voice.put(4, voiceValue);

	}

	public int getDetect_display() {
		return detect_display;
	}

	public void setDetect_display(int detect_display) {
		this.detect_display = detect_display;
	}

	public int getIpu_siren() {
		return ipu_siren;
	}


	public void setIpu_siren(int ipu_siren) {
		this.ipu_siren = ipu_siren;
	}


	public int getIpu_log() {
		return ipu_log;
	}


	public void setIpu_log(int ipu_log) {
		this.ipu_log = ipu_log;
	}


	public int getIsc_alarm() {
		return isc_alarm;
	}


	/**
	 * Only the value 1 spreads to isc_log, isc_notic, isc_pic, isc_track and isc_video. Any other
	 * value, such as 0, changes isc_alarm alone and leaves those five as they were.
	 */
	public void setIsc_alarm(int isc_alarm) {
		if (isc_alarm == 1) {		// 当这个开关是打开的则其他的开关都要置为1
			this.setIsc_log(isc_alarm);
			this.setIsc_notic(isc_alarm);
			this.setIsc_pic(isc_alarm);
			this.setIsc_track(isc_alarm);
			this.setIsc_video(isc_alarm);
		}
		this.isc_alarm = isc_alarm;
	}


	public int getIsc_log() {
		return isc_log;
	}


	public void setIsc_log(int isc_log) {
		this.isc_log = isc_log;
	}

	public int getIsc_pic() {
		return isc_pic;
	}


	public void setIsc_pic(int isc_pic) {
		this.isc_pic = isc_pic;
	}


	public int getIsc_video() {
		return isc_video;
	}


	public void setIsc_video(int isc_video) {
		this.isc_video = isc_video;
	}


	public int getIsc_notic() {
		return isc_notic;
	}


	public void setIsc_notic(int isc_notic) {
		this.isc_notic = isc_notic;
	}


	public int getIsc_track() {
		return isc_track;
	}


	public void setIsc_track(int isc_track) {
		this.isc_track = isc_track;
	}


	public int getDetect() {
		return detect;
	}


	public void setDetect(int detect) {
		this.detect = detect;
	}


	public int getIpuAlarm() {
		return ipu_alarm;
	}


	/**
	 * Unlike the isc and cloud setters, this one always copies the value into ipu_log and
	 * ipu_siren, so passing 0 clears both of them as well.
	 */
	public void setIpuAlarm(int alarm) {
		this.setIpu_log(alarm);
		this.setIpu_siren(alarm);
		this.ipu_alarm = alarm;
	}


	public int getCloud_alarm() {
		return cloud_alarm;
	}


	/**
	 * Same rule as setIsc_alarm: the value 1 also sets cloud_call, cloud_email, cloud_log,
	 * cloud_msg, cloud_push and cloud_sms to 1, and any other value changes cloud_alarm only.
	 */
	public void setCloud_alarm(int cloud_alarm) {
		if (cloud_alarm == 1) {
			this.setCloud_call(cloud_alarm);
			this.setCloud_email(cloud_alarm);
			this.setCloud_log(cloud_alarm);
			this.setCloud_msg(cloud_alarm);
			this.setCloud_push(cloud_alarm);
			this.setCloud_sms(cloud_alarm);
		}
		this.cloud_alarm = cloud_alarm;
	}


	public int getCloud_call() {
		return cloud_call;
	}


	public void setCloud_call(int cloud_call) {
		this.cloud_call = cloud_call;
	}


	public int getCloud_sms() {
		return cloud_sms;
	}


	public void setCloud_sms(int cloud_sms) {
		this.cloud_sms = cloud_sms;
	}


	public int getCloud_email() {
		return cloud_email;
	}


	public void setCloud_email(int cloud_email) {
		this.cloud_email = cloud_email;
	}


	public int getCloud_msg() {
		return cloud_msg;
	}


	public void setCloud_msg(int cloud_msg) {
		this.cloud_msg = cloud_msg;
	}


	public int getCloud_push() {
		return cloud_push;
	}


	public void setCloud_push(int cloud_push) {
		this.cloud_push = cloud_push;
	}


	public int getCloud_log() {
		return cloud_log;
	}


	public void setCloud_log(int cloud_log) {
		this.cloud_log = cloud_log;
	}


	public String getPowermode() {
		return powermode;
	}


	public void setPowermode(String powermode) {
		this.powermode = powermode;
	}


	public HashMap<Integer, ArrayList<String>> getVoice() {
		return voice;
	}


	/**
	 * A null argument skips the merge and sets voice to null. Otherwise the caller's entries are
	 * merged into the existing map, and their lists are shared rather than copied.
	 */
	public void setVoice(HashMap<Integer, ArrayList<String>> voice) {
		if (voice != null) {
			// Only keys 1 to 4 are merged, so any other key in the caller's map is ignored.
			setmap(this.voice,voice,1);
			setmap(this.voice,voice,2);
			setmap(this.voice,voice,3);
			setmap(this.voice,voice,4);
		} else {
			this.voice = voice;
		}
	}
	
	/**
	 * Puts map2's list for key into map1 only when that list exists and its first element is not
	 * an empty string; otherwise map1 keeps its entry. For example, with map2 = {2: ["", "30"], 3:
	 * ["5", "10"]}, key 2 keeps its default and key 3 becomes ["5", "10"]. An empty list throws
	 * from get(0), and a null first element throws from equals.
	 */
	public void setmap(HashMap<Integer, ArrayList<String>> map1,
			HashMap<Integer, ArrayList<String>> map2, int key) {
		if (map2.get(key) != null) {
			if (!map2.get(key).get(0).equals("")) {
				map1.put(key, map2.get(key));
			}
		}
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}
	
	public String getSensorID() {
		return sensorID;
	}
	
	public void setSensorID(String sensorID) {
		this.sensorID = sensorID;
	}

	public String getSensorStatus() {
		return sensorStatus;
	}

	public void setSensorStatus(String sensorStatus) {
		this.sensorStatus = sensorStatus;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getTS() {
		return TS;
	}

	public void setTS(String tS) {
		TS = tS;
	}

	public String getConnectStatus() {
		return connectStatus;
	}


	public void setConnectStatus(String connectStatus) {
		this.connectStatus = connectStatus;
	}


	public String getModel() {
		return model;
	}


	public void setModel(String model) {
		this.model = model;
	}


	/**
	 * setCustom stores the caller's map itself, so later changes made through either reference are
	 * shared.
	 */
	public Map<String, String> getCustom() {
		return custom;
	}


	public void setCustom(Map<String, String> custom) {
		this.custom = custom;
	}

	public String getSynStatus() {
		return synStatus;
	}


	public void setSynStatus(String synStatus) {
		this.synStatus = synStatus;
	}

	public String getIpuID() {
		return ipuID;
	}


	public void setIpuID(String ipuID) {
		this.ipuID = ipuID;
	}


	/**
	 * dairyList starts as an empty LinkedBlockingQueue, which rejects null elements; setDairyList
	 * swaps in the caller's queue.
	 */
	public Queue<SensorDairy> getDairyList() {
		return dairyList;
	}


	public void setDairyList(Queue<SensorDairy> dairyList) {
		this.dairyList = dairyList;
	}


	public Logo getLogo() {
		return logo;
	}


	public void setLogo(Logo logo) {
		this.logo = logo;
	}


	public String getLogoStr() {
		return logoStr;
	}


	public void setLogoStr(String logoStr) {
		this.logoStr = logoStr;
	}


	public String getArmedType() {
		return armedType;
	}


	/**
	 * Null or empty input is ignored, so the previous value, initially "1", stays in place.
	 */
	public void setArmedType(String armedType) {
		if (armedType!=null && !armedType.equals("")) {
			this.armedType = armedType;
		}
	}


	public String getModifyStatus() {
		return modifyStatus;
	}


	public void setModifyStatus(String modifyStatus) {
		this.modifyStatus = modifyStatus;
	}
	public String getLEdStatus() {
		return LEdStatus;
	}
	public void setLEdStatus(String lEdStatus) {
		LEdStatus = lEdStatus;
	}
	
	public String getColor() {
		return color;
	}
	
	public void setColor(String color) {
		this.color = color;
	}
}
