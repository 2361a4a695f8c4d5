/*
 * Serializable record of one profile: four identifier and status strings and an ipu id, plus two
 * queues of member devices, one of Sensor objects and one of ISC3 objects. The string fields start
 * empty rather than null. The queue getters return the live queues, so adding to or draining a
 * returned queue changes this profile, and the setters replace the queue reference outright.
 */
package andon.isa.database;

import java.io.Serializable;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Profile implements Serializable{
	
	private final String TAG = "Profile ";
	private String profileID = "";
	private String profileName = "";
	private String runstatus = "";
	private String displaystatus = "";
	private String ipuID = "";
	
	/**
	 * LinkedBlockingQueue is unbounded as built here and allows concurrent offer and poll, but it
	 * rejects null elements.
	 */
	private Queue<Sensor> profileSensors = new LinkedBlockingQueue<Sensor>();
	private Queue<ISC3> profileISC3 = new LinkedBlockingQueue<ISC3>();

	public Profile() {
		super();
	}

	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getRunstatus() {
		return runstatus;
	}

	public void setRunstatus(String runstatus) {
		this.runstatus = runstatus;
	}

	public String getDisplaystatus() {
		return displaystatus;
	}

	public void setDisplaystatus(String displaystatus) {
		this.displaystatus = displaystatus;
	}

	public String getIpuID() {
		return ipuID;
	}

	public void setIpuID(String ipuID) {
		this.ipuID = ipuID;
	}

	public Queue<Sensor> getProfileSensors() {
		return profileSensors;
	}

	public void setProfileSensors(Queue<Sensor> profileSensors) {
		this.profileSensors = profileSensors;
	}

	public Queue<ISC3> getProfileISC3() {
		return profileISC3;
	}

	public void setProfileISC3(Queue<ISC3> profileISC3) {
		this.profileISC3 = profileISC3;
	}

}
