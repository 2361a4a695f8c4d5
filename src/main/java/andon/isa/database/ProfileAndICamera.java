/*
 * Plain holder that pairs a profile id with one camera's MAC, nickname, type and two alarm values,
 * plus an int id that starts at 0. It does not implement Serializable, unlike Profile and
 * ProfileISC3.
 */
package andon.isa.database;

public class ProfileAndICamera {
	
	private int id;
	private String profileId = "";
	private String cameraMac = "";
	/**
	 * Both alarm values start as "1" while the other strings start empty, so a new object carries
	 * "1" for both alarms until a setter changes them.
	 */
	private String soundAlarm = "1";
	private String moveAlarm = "1";
	private String cameraNickName = "";
	private String cameraType = "";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getProfileId() {
		return profileId;
	}
	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}
	public String getCameraMac() {
		return cameraMac;
	}
	public void setCameraMac(String cameraMac) {
		this.cameraMac = cameraMac;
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
	public String getCameraNickName() {
		return cameraNickName;
	}
	public void setCameraNickName(String cameraNickName) {
		this.cameraNickName = cameraNickName;
	}
	public String getCameraType() {
		return cameraType;
	}
	public void setCameraType(String cameraType) {
		this.cameraType = cameraType;
	}

}
