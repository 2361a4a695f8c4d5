/*
 * Holds one device's mac address and type for a group's device list; the mac defaults to an empty
 * string and the type to DEVICEINFO_CAMERA.
 */
package andon.isa.database;

/**
 * @ClassName: GroupDeviceInfo
 * @Description: 组-设备列表实体类
 */
public class GroupDeviceInfo {
	public static String TAG = "GroupDeviceInfo";
	
	public static final int DEVICEINFO_CAMERA = 1;
	
	private String Devicemac = "";		//设备的mac地址
	private int type = DEVICEINFO_CAMERA;

	public String getDevicemac() {
		return Devicemac;
	}

	public void setDevicemac(String devicemac) {
		Devicemac = devicemac;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
