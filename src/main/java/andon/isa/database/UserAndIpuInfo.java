/*
 * Holds one user-to-IPU link: the userTel key, the IPU id and a permission string. All three are
 * stored as given and start empty.
 */
package andon.isa.database;

/**
 * A user's link to an IPU, a row of TB_user_ipu.
 */
public class UserAndIpuInfo {

	private String userTel = "";
	private String ipuId = "";
	private String permission = "";

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getIpuId() {
		return ipuId;
	}

	public void setIpuId(String ipuId) {
		this.ipuId = ipuId;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}
