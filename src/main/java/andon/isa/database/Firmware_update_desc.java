/*
 * Holds a firmware version with its description lines, plus a key that can be set but not read
 * back here.
 */
package andon.isa.database;

import java.util.ArrayList;

/**
 * A firmware version and the lines that describe it.
 */
public class Firmware_update_desc {

	private String key = "";
	private String version = "";
	private ArrayList<String> desc_list = new ArrayList<String>();

	public void setKey(String key) {
		this.key = key;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns the live list, so callers' edits change this object.
	 */
	public ArrayList<String> getDesc_list() {
		return desc_list;
	}

	public void setDesc_list(ArrayList<String> desc_list) {
		this.desc_list = desc_list;
	}
}
