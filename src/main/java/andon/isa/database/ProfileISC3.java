/*
 * Serializable holder for one ISC3 entry's id and its sound and move alarm values; all three are
 * strings that start empty, not null.
 */
package andon.isa.database;

import java.io.Serializable;

public class ProfileISC3 implements Serializable{
	
	private String iSC3ID = "";
	private String soundAlarm = "";
	private String moveAlarm = "";
	
	public String getiSC3ID() {
		return iSC3ID;
	}
	public void setiSC3ID(String iSC3id) {
		iSC3ID = iSC3id;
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
	
}
