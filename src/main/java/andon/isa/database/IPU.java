/*
 * Holds the app-side state of one iPU unit: identity, versions, network, location, schedule,
 * region and UI edition, phone slots, profiles, and queues of attached cameras, ISC3 units,
 * sensors, users and diary entries. Most String setters take a caller-supplied context string that
 * is used only for logging, and they ignore an empty value, so once a field is set it cannot be
 * cleared through them. setRegional drives setuseUIType, and setTimezone drives tz_null. Queues
 * and profiles are handed out and stored by reference, so callers share and mutate the same
 * objects.
 */
package andon.isa.database;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;

import java.io.Serializable;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class IPU implements Serializable {

	/**
	 * Fixed so that serialized instances stay compatible while the field layout is unchanged.
	 */
	private static final long serialVersionUID = -3755349355513514334L;

	private String TAG = "Ipu ";// 代码TAG，每个类及module各异的。
	private String ipuID = "";
	private String ipuname = "";
	private String hardwareVersion = "";
	private String FirmwareVersion = "";
	private String productModel = "";
	private String ip = "";
	private String timezone = "";
	private String timezoneDisplayName = "";
	private String workbegin = "";
	private String workend = "";
	private String ssid = "";
	private String panicStatus = "";
	private String longitude = "";
	private String latitude = "";
	private String unReadMessageNum = "";
	/**
	 * Defaults to "iPU"; only a non-empty value passed to setProductNum replaces it.
	 */
	private String productNum = "iPU";
	private String address = "";
	private String updateStatus = "";
	private String updateRate = "";
	private String regional = ""; // 区域
	private String spectrum = ""; // 频谱
	private String locking = ""; // 锁定/未锁定
	private String right = ""; // 权限
	/**
	 * Three slots, all empty at start; see the two setPhone overloads for which slots each can
	 * change.
	 */
	private String[] phone = { "", "", "" };
	private boolean hasEnr = false;
	private String enr = "";
	private String homeID = "";

	private Logo ipuLogo = new Logo();
	private Profile runningProfile = new Profile(); // 正在执行的模式
	private Profile displayProfile = new Profile(); // app显示的模式
	/**
	 * LinkedBlockingQueue gives thread-safe add and poll on each queue, but the setters below can
	 * swap in any Queue implementation.
	 */
	private Queue<Camera> cameraList = new LinkedBlockingQueue<Camera>();
	private Queue<ISC3> iSC3List = new LinkedBlockingQueue<ISC3>();
	private Queue<Sensor> sensorQueue = new LinkedBlockingQueue<Sensor>();
	private Queue<User> userQueue = new LinkedBlockingQueue<User>();
	private Queue<IPUDairy> dairyList = new LinkedBlockingQueue<IPUDairy>();
	private Queue<SensorDairy> sensorChangeDairyList = new LinkedBlockingQueue<SensorDairy>();
	private Queue<String> ipuoffline = new LinkedBlockingQueue<String>();

	private boolean isBound = false;// 是否被当前账号绑定
	// 保存当前iPU被使用的UI属性值 默认为美国
	private String useUIType = "US";

	// 保存正在运行和app显示的模式id
	/**
	 * To indicate which profile is running now
	 */
	private String runningProfileId = "";
	/**
	 * To indicate which profile app should display in main page
	 */
	private String displayProfileId = "";

	/**
	 * True when the last setTimezone call got an empty string and the local zone was used instead.
	 */
	private boolean tz_null = false;

	public String getHomeID() {
		return homeID;
	}

	/**
	 * Stores the value unconditionally, including an empty string, unlike most setters here.
	 */
	public void setHomeID(String info, String homeID) {
		Log.d(TAG, "setHomeID info=" + info + ",ipuid=" + ipuID + ",homeid="
				+ homeID);
		this.homeID = homeID;
	}

	public boolean isTz_null() {
		return tz_null;
	}

	public void setTz_null(boolean tz_null) {
		this.tz_null = tz_null;
	}

	/**
	 * The TAG parameter shadows the field, so this and the three methods below log under the
	 * caller's tag.
	 */
	public String getRunningProfileId(String TAG) {
		Log.v(TAG, "getRunningProfileId logInfo:" + TAG);
		return runningProfileId;
	}

	public void setRunningProfileId(String TAG, String runningProfileId) {
		Log.v(TAG, "setRunningProfileId logInfo:" + TAG);
		this.runningProfileId = runningProfileId;
	}

	public String getDisplayProfileId(String TAG) {
		Log.v(TAG, "getDisplayProfileId logInfo:" + TAG);
		return displayProfileId;
	}

	public void setDisplayProfileId(String TAG, String displayProfileId) {
		Log.v(TAG, "setDisplayProfileId logInfo:" + TAG);
		this.displayProfileId = displayProfileId;
	}

	public String getIpuname() {
		return ipuname;
	}

	/**
	 * Stores any value, empty included, and logs the old and new names.
	 */
	public void setIpuname(String logInfo, String ipuname) {
		Log.v(TAG, "setIpuname logInfo:" + logInfo);
		Log.v(TAG, "old:" + this.ipuname + "  new:" + ipuname);
		this.ipuname = ipuname;
	}

	public String getIpuID() {
		return ipuID;
	}

	public void setIpuID(String logInfo, String ipuID) {
		Log.i(TAG, "setIpuID info=" + logInfo + ",ipuid=" + ipuID);
		this.ipuID = ipuID;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	/**
	 * An empty value leaves the old version in place; a null argument throws NullPointerException
	 * because equals is called on it.
	 */
	public void setHardwareVersion(String logInfo, String hardwareVersion) {
		// 硬件版本非空
		if (!hardwareVersion.equals("")) {
			Log.v(TAG, "setHardwareVersion context:" + logInfo);
			Log.v(TAG, "old:" + this.hardwareVersion + "  new:"
					+ hardwareVersion);
			this.hardwareVersion = hardwareVersion;
		}
	}

	public String getFirmwareVersion() {
		return FirmwareVersion;
	}

	/**
	 * Same empty-value rule as setHardwareVersion; logInfo is not used.
	 */
	public void setFirmwareVersion(String logInfo, String firmwareVersion) {
		// 固件版本非空
		if (!firmwareVersion.equals("")) {
			FirmwareVersion = firmwareVersion;
		}
	}

	public String[] getPhone() {
		return phone;
	}

	/**
	 * Keeps the old array unless the new one is non-null and its first entry is non-empty; the
	 * given array itself is stored, so later writes by the caller show up here.
	 */
	public void setPhone(String logInfo, String[] phone) {
		if (phone != null && !phone[0].equals("")) {
			this.phone = phone;
		}
	}

	public String getProductModel() {
		return productModel;
	}

	/**
	 * Unlike its siblings, this one also ignores null rather than throwing.
	 */
	public void setProductModel(String logInfo, String productModel) {
		if (productModel != null && !productModel.equals("")) {
			this.productModel = productModel;
		}
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String logInfo, String ip) {
		if (!ip.equals("")) {
			this.ip = ip;
		}
	}

	public String getTimezone() {
		return timezone;
	}

	/**
	 * Example: a non-empty zone string is stored as given with tz_null false; an empty string sets
	 * tz_null true and stores CommonMethod.getTimeZone applied to the device's local zone, so the
	 * field never ends up empty after a call.
	 */
	public void setTimezone(String logInfo, String timezone) {
		Log.d(TAG + "setTimezone", "logInfo==>" + logInfo + ", timezone="
				+ timezone);
		if (!timezone.equals("")) {
			setTz_null(false);
			this.timezone = timezone;
		} else {
			setTz_null(true);
			this.timezone = CommonMethod.getTimeZone(CommonMethod
					.getLocalTimeZone());
		}
	}

	public String getTimezoneDisplayName() {
		return timezoneDisplayName;
	}

	/**
	 * Empty names are ignored, so the previous display name survives.
	 */
	public void setTimezoneDisplayName(String logInfo,
			String timezoneDisplayName) {
		Log.d(TAG + " setTimezoneDisplayName", "logoInfo=" + logInfo
				+ ", timezoneDisplayName=" + timezoneDisplayName);
		if (!timezoneDisplayName.equals("")) {
			this.timezoneDisplayName = timezoneDisplayName;
		}
	}

	public String getWorkbegin() {
		return workbegin;
	}

	/**
	 * Same rule as the other String setters: the value is only stored when it is non-empty.
	 */
	public void setWorkbegin(String logInfo, String workbegin) {
		if (!workbegin.equals("")) {
			this.workbegin = workbegin;
		}
	}

	public String getWorkend() {
		return workend;
	}

	public void setWorkend(String logInfo, String workend) {
		if (!workend.equals("")) {
			this.workend = workend;
		}
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String logInfo, String ssid) {
		if (!ssid.equals("")) {
			this.ssid = ssid;
		}
	}

	public String getPanicStatus() {
		return panicStatus;
	}

	public void setPanicStatus(String logInfo, String panicStatus) {
		if (!panicStatus.equals("")) {
			this.panicStatus = panicStatus;
		}
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String logInfo, String longitude) {
		if (!longitude.equals("")) {
			this.longitude = longitude;
		}
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String logInfo, String latitude) {
		if (!latitude.equals("")) {
			this.latitude = latitude;
		}
	}

	public String getUnReadMessageNum() {
		return unReadMessageNum;
	}

	/**
	 * The count is held as a String and is not parsed or checked here.
	 */
	public void setUnReadMessageNum(String logInfo, String unReadMessageNum) {
		if (!unReadMessageNum.equals("")) {
			this.unReadMessageNum = unReadMessageNum;
		}
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String logInfo, String productNum) {
		if (!productNum.equals("")) {
			this.productNum = productNum;
		}
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String logInfo, String address) {
		if (!address.equals("")) {
			this.address = address;
		}
	}

	public String getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(String logInfo, String updateStatus) {
		if (!updateStatus.equals("")) {
			this.updateStatus = updateStatus;
		}
	}

	public String getUpdateRate() {
		return updateRate;
	}

	public void setUpdateRate(String logInfo, String updateRate) {
		if (!updateRate.equals("")) {
			this.updateRate = updateRate;
		}
	}

	public String getRegional() {
		return regional;
	}

	/**
	 * Scans C.countryList for the first entry whose short country code equals the argument and
	 * copies that entry's device edition into useUIType, stopping at that match. If nothing
	 * matches, useUIType keeps its previous value ("US" by default), yet regional is still stored.
	 * Example: if "X" matches an entry, both regional and useUIType change; if it matches none,
	 * only regional changes.
	 */
	public void setRegional(String logInfo, String regional) {
		if (!regional.equals("")) {
			for (int i = 0; i < C.countryList.size(); i++) {
				if (regional.equals(C.countryList.get(i).getCountryForShort())) {
					setuseUIType(logInfo, C.countryList.get(i)
							.getDeviceEdition());
					break;
				}
			}
			this.regional = regional;
		}
	}

	public String getSpectrum() {
		return spectrum;
	}

	public void setSpectrum(String logInfo, String spectrum) {
		if (!spectrum.equals("")) {
			this.spectrum = spectrum;
		}
	}

	public String getLocking() {
		return locking;
	}

	public void setLocking(String logInfo, String locking) {
		if (!locking.equals("")) {
			this.locking = locking;
		}
	}

	public String getRight() {
		return right;
	}

	public void setRight(String logInfo, String right) {
		if (!right.equals("")) {
			this.right = right;
		}
	}

	public Logo getIpuLogo() {
		return ipuLogo;
	}

	/**
	 * Replaces the logo reference without a null check.
	 */
	public void setIpuLogo(Logo ipuLogo) {
		this.ipuLogo = ipuLogo;
	}

	/**
	 * Returns the live queue; callers adding or removing sensors change this unit's state
	 * directly.
	 */
	public Queue<Sensor> getSensorQueue() {
		return sensorQueue;
	}

	/**
	 * Swaps in the caller's queue by reference; the old queue is no longer held by this object.
	 */
	public void setSensorQueue(Queue<Sensor> sensorQueue) {
		this.sensorQueue = sensorQueue;
	}

	public Queue<User> getUserQueue() {
		return userQueue;
	}

	public void setUserQueue(Queue<User> userQueue) {
		this.userQueue = userQueue;
	}

	public Queue<IPUDairy> getDairyList() {
		return dairyList;
	}

	public void setDairyList(Queue<IPUDairy> dairyList) {
		this.dairyList = dairyList;
	}

	public Queue<SensorDairy> getSensorChangeDairyList() {
		return sensorChangeDairyList;
	}

	public void setSensorChangeDairyList(
			Queue<SensorDairy> sensorChangeDairyList) {
		this.sensorChangeDairyList = sensorChangeDairyList;
	}

	public Queue<String> getIpuoffline() {
		return ipuoffline;
	}

	public void setIpuoffline(Queue<String> ipuoffline) {
		this.ipuoffline = ipuoffline;
	}

	public String getEnr() {
		return enr;
	}

	public void setEnr(String logInfo, String enr) {
		this.enr = enr;
	}

	public Profile getRunningProfile() {
		return runningProfile;
	}

	public void setRunningProfile(Profile runningProfile) {
		this.runningProfile = runningProfile;
	}

	public Profile getDisplayProfile() {
		return displayProfile;
	}

	/**
	 * Reads the profile ID before storing it, so a null profile throws; an extra info line is
	 * logged when the ID is "2".
	 */
	public void setDisplayProfile(Profile displayProfile) {
		Log.d(TAG, "setDisplayProfile=" + displayProfile.getProfileID());
		if (displayProfile.getProfileID().equals("2")) {
			Log.i(TAG, "setDisplayProfile 22222222222222222"
					+ displayProfile.getProfileName());
		}
		this.displayProfile = displayProfile;
	}

	public Queue<Camera> getCameraList() {
		return cameraList;
	}

	public void setCameraList(Queue<Camera> cameraList) {
		this.cameraList = cameraList;
	}

	public Queue<ISC3> getiSC3List() {
		return iSC3List;
	}

	/**
	 * Logs the size and each entry's ID and alarm settings before storing; iterating means a null
	 * queue throws NullPointerException before any assignment.
	 */
	public void setiSC3List(Queue<ISC3> iSC3List) {
		Log.d(TAG, "setisc3list=" + iSC3List.size());
		for (ISC3 isc3 : iSC3List) {
			Log.d(TAG,
					"int for=" + isc3.getiSC3ID() + "," + isc3.getMoveAlarm()
							+ "," + isc3.getSoundAlarm());
		}
		this.iSC3List = iSC3List;
	}

	public boolean isHasEnr() {
		return hasEnr;
	}

	/**
	 * hasEnr is kept separately from enr; setting one does not change the other.
	 */
	public void setHasEnr(String logInfo, boolean hasEnr) {
		this.hasEnr = hasEnr;
	}

	public boolean getIsBound() {
		return isBound;
	}

	/**
	 * Stores the flag without checks; logInfo is only logged.
	 */
	public void setBound(String logInfo, boolean isBound) {
		Log.v(TAG, "setBound context:" + logInfo);
		this.isBound = isBound;
	}

	public String getuseUIType() {
		return useUIType;
	}

	/**
	 * Called directly or from setRegional when the region matches a known country.
	 */
	public void setuseUIType(String logInfo, String useUIType) {
		Log.v(TAG, "setuseUIType context:" + logInfo + "," + useUIType);
		this.useUIType = useUIType;
	}

	/**
	 * Only positions 1 and 2 are written; position 0 and anything out of range are ignored
	 * silently, and the array is changed in place.
	 */
	public void setPhone(String logInfo, String phoneNum, int position) {
		Log.v(TAG, "setPhone context:" + logInfo + "index:" + position);
		if (position > 0 && position < 3) {
			this.phone[position] = phoneNum;
		}
	}

}
