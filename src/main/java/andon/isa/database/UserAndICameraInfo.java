package andon.isa.database;

/**
 * A user's link to a camera, a row of TB_user_icamera.
 */
public class UserAndICameraInfo {

	private String userTel = "";
	private String cameraMac = "";

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getCameraMac() {
		return cameraMac;
	}

	public void setCameraMac(String cameraMac) {
		this.cameraMac = cameraMac;
	}
}
