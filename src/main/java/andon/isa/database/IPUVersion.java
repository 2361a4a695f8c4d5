/*
 * Serializable holder for a country number plus version, IP and opened-state strings. The
 * constructor starts the number at -1 and the strings empty, and the setters store values without
 * checks.
 */
package andon.isa.database;

import java.io.Serializable;

public class IPUVersion implements Serializable {
	private final String TAG = " Country ";
	private int countryId;// 国家编号
	private String Ver;
	private String Ip;
	private String isOpened;

	public IPUVersion() {
		// -1 is the value until setCountryId is called.
		countryId = -1;// 设置默认编号
		Ver = "";
		Ip = "";
		isOpened = "";
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public String getVer() {
		return Ver;
	}

	public void setVer(String ver) {
		Ver = ver;
	}

	public String getIp() {
		return Ip;
	}

	public void setIp(String ip) {
		Ip = ip;
	}

	public String getIsOpened() {
		return isOpened;
	}

	public void setIsOpened(String isOpened) {
		this.isOpened = isOpened;
	}

}
