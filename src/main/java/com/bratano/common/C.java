package com.bratano.common;

import andon.isa.database.DeviceGroup;

import com.bratano.camera.CameraInfo;
import com.bratano.camera.ConnectControl;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Globals of the camera module. It extends the app's andon.common.C, so the user, home, cloud
 * and MQTT state, the folders and helpers such as isStrNotNull or show are the very same ones;
 * this class adds the state of the cameras it drives.
 */
public class C extends andon.common.C {

	/** The cameras by MAC ("AA:BB:CC:DD:EE:FF"). */
	public static HashMap<String, CameraInfo> cameraList = new HashMap<String, CameraInfo>();
	/** The camera the screens work on. */
	public static String currentCameraMac = "";
	/** currentCameraMac without the colons, used in file and folder names. */
	public static String currentCameraMacNoColon = "";
	/** The user name the connection logs in to the camera with. */
	public static String camConnectUserName = "";
	/** True while the phone is joined to the camera's own access point. */
	public static boolean isAPMode = false;
	/** The camera's address on its own access point. */
	public static final String IP_IN_AP_MODE = "192.168.1.1";
	/** The live view's stream setting; 50 is the high-definition one. */
	public static int bitRate = 50;
	/** The SSID the phone is on, compared with the camera's. */
	public static String phoneSSID = "";
	public static boolean isInReplayMode = false;
	/** True when the camera screens were opened from the panel login. */
	public static boolean isFromPanelLogin = false;

	public static String logPath = log_path + "/Camera/";
	/** Thumbnails of recordings. */
	public static String recordImagePath = imagePath + "record/";
	/** Pictures of camera alarms. */
	public static String alarm_pic_path = imagePath + "alarmrecord/";

	private static DeviceGroup currentDg = new DeviceGroup();
	/** Device groups of the current home by group ID. */
	private static HashMap<String, DeviceGroup> dglist = new LinkedHashMap<String, DeviceGroup>();

	public static CameraInfo getCameraInfo() {
		return getCameraInfo(currentCameraMac);
	}

	public static CameraInfo getCameraInfo(String mac) {
		return cameraList == null ? null : cameraList.get(mac);
	}

	public static ConnectControl getConnectControl() {
		return getConnectControl(currentCameraMac);
	}

	/**
	 * The connection object kept on the camera's CameraInfo, made on first use (the camera is
	 * added to cameraList if it is not there yet).
	 */
	public static ConnectControl getConnectControl(String mac) {
		if (mac == null || mac.equals("")) {
			return null;
		}
		if (cameraList == null) {
			cameraList = new HashMap<String, CameraInfo>();
		}
		CameraInfo info = cameraList.get(mac);
		if (info == null) {
			info = new CameraInfo(mac);
			cameraList.put(mac, info);
		}
		if (info.getConnectOBJ() == null) {
			info.setConnectOBJ(new ConnectControl(mac, camConnectUserName,
					String.valueOf(CONNECT_CAMERA_PASSWORD), null, info.getCameraType()));
		}
		return (ConnectControl) info.getConnectOBJ();
	}

	public static DeviceGroup getCurrentDg() {
		return currentDg;
	}

	public static void setCurrentDg(DeviceGroup dg) {
		currentDg = dg;
	}

	public static HashMap<String, DeviceGroup> getDglist() {
		return dglist;
	}

	public static void setDglist(HashMap<String, DeviceGroup> list) {
		dglist = list;
	}
}
