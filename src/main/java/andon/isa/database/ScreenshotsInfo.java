/*
 * Serializable record of one saved screenshot: an int id, the camera MAC, the picture path, a user
 * phone string and a timestamp.
 */
package andon.isa.database;

import java.io.Serializable;

public class ScreenshotsInfo implements Serializable {
	
	private final String TAG = "ScreenshotsInfo ";
	
	private int id;
	private String cameraMac = "";
	private String picPath = "";
	private String userTel = "";
	/**
	 * TS is a boxed Long that starts at 0; setTS accepts null, after which getTS returns null and
	 * unboxing that result throws NullPointerException.
	 */
	private Long TS = 0l;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCameraMac() {
		return cameraMac;
	}
	public void setCameraMac(String cameraMac) {
		this.cameraMac = cameraMac;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public Long getTS() {
		return TS;
	}
	public void setTS(Long tS) {
		TS = tS;
	}
	public String getUserTel() {
		return userTel;
	}
	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

}
