/*
 * Holds the current terms version and URL, a read state, and a newer version and URL as public
 * strings; the getters and setters read and store them without any checks.
 */
package andon.isa.database;

public class TermConditionVersion {

	public TermConditionVersion() {
	}

	/**
	 * Starts with a preset value while the other four fields start empty, so only this field is
	 * non-empty before any setter runs.
	 */
	public String currentversion = "E_20150315";
	public String currenturl = "";  
	public String readstates = "";
	public String newversion ="";
	public String newurl = "";
	public String getCurrentversion() {
		return currentversion;
	}
	public void setCurrentversion(String currentversion) {
		this.currentversion = currentversion;
	}
	public String getCurrenturl() {
		return currenturl;
	}
	public void setCurrenturl(String currenturl) {
		this.currenturl = currenturl;
	}
	public String getReadstates() {
		return readstates;
	}
	public void setReadstates(String readstates) {
		this.readstates = readstates;
	}
	public String getNewversion() {
		return newversion;
	}
	public void setNewversion(String newversion) {
		this.newversion = newversion;
	}
	public String getNewurl() {
		return newurl;
	}
	public void setNewurl(String newurl) {
		this.newurl = newurl;
	}
	

}
