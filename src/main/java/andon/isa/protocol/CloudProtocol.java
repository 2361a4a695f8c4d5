/*
 * Builds the string key/value maps that make up cloud protocol requests. Most builders start with
 * a common head and then add their own fields. The head holds fixed sc and version values, an sv
 * string fixed in each builder, a timestamp in seconds, the push token, the device id, the model,
 * the OS, the language, the user name and password, appsnum and statNum. Some fields are JSON text
 * built from model objects such as Profile, Sensor, TimeTaskInfo and PushMessage. Each constructor
 * fixes the user name, the password form and statNum for the instance, and makes sure the static
 * phoneMac device id exists by loading or creating it through setPhoneMac. Every builder that
 * calls composeHead or composeHead_noPwd clears the single instance map parameter, fills it and
 * returns that same object, so a caller must use or copy one result before calling the next
 * builder on the same instance. needUpdata, getnewst, uploadLogInfo and addTimeTask skip the
 * common head and set their own fields instead.
 */
package andon.isa.protocol;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.Log;
import andon.common.MD5;
import andon.isa.camera.model.DeviceRegisterEntity;
import andon.isa.database.DeviceSwitch;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Profile;
import andon.isa.database.PushMessage;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.TimeTaskInfo;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudProtocol{

	/**
	 * Prefix for every Log call in this class. It ends in two spaces, and deviceUserReg appends
	 * its own method name to it to form a longer tag.
	 */
	public static final String TAG = "CloudProtocol  ";
	/**
	 * Written as "sc" into every head that composeHead and composeHead_noPwd build. needUpdata and
	 * getnewst declare a local sc that shadows this field, and uploadLogInfo puts its own literal
	 * instead.
	 */
	private static final String sc = "c8552323662e43da8057a5cef10d2952";
	
	/**
	 * Sent as the "lt" field of every common head.
	 */
	private static final String userSource="iSmartAlarm";
	/**
	 * Device id shared by all instances in the process and sent as "mac". It stays empty until the
	 * first constructor calls setPhoneMac, which loads it from preferences or generates and stores
	 * a new one.
	 */
	public static String phoneMac = "";
	/**
	 * Push token sent as "token". Because it is static and each constructor overwrites it from the
	 * preference store, the most recently constructed instance decides the value that every
	 * instance's later heads carry. When no value is stored, it falls back to "debug".
	 */
	private static String notifToken = "debug";
	/**
	 * Computed once when the class is initialised, from the device model plus an "_Android"
	 * suffix.
	 */
	private static final String phoneModel =Build.MODEL+ "_Android";
    /**
     * Built from the SDK level at class initialisation, for example level 30 gives "Android 30".
     */
    private static final String system = "Android " + Build.VERSION.SDK_INT;
	/**
	 * Captured once when the class loads, so if the user changes the locale while the process
	 * runs, the "language" field keeps the old code until the process restarts.
	 */
	private static final String localLanguage = Locale.getDefault().getLanguage();
	/**
	 * Parsed through Uri once at class initialisation and sent unchanged as "appsnum" in every
	 * common head.
	 */
	private static String appsNum = Uri.parse("YOUR_API_KEY").toString();
	/**
	 * Map used only by the static needUpdata. It is shared by all callers and all instances, so a
	 * map returned earlier changes its contents on the next needUpdata call.
	 */
	public static Map<String, String> datamap = new HashMap<String, String>();
	
	/**
	 * Request map that every instance builder clears and refills. Each constructor replaces this
	 * initial map, and builders hand the same object back to the caller, so two results taken from
	 * one instance are the same map.
	 */
	public Map<String, String> parameter = new HashMap<String, String>();

	/**
	 * Sent as "un" in every common head. loginandipulist replaces it in the map for a single
	 * request without changing this field.
	 */
	public String username;
	/**
	 * Holds an MD5 hash, the raw argument, or null, depending on the constructor used. composeHead
	 * copies it into "pw" unchanged.
	 */
	public String password;
	/**
	 * statNum with every underscore removed; it is sent as "statNum" in each head.
	 */
	private String statNum;

	/**
	 * Constructor with no password, so password stays null and the "pw" entry composeHead writes
	 * holds null. A null _statNum throws NullPointerException at indexOf before any field is set
	 * beyond username.
	 */
	public CloudProtocol(Context context, String _username, String _statNum) {

		// Because phoneMac is static, only the first instance in a process reads or creates the
		// device id; later constructors skip this step.
		if (phoneMac.equals(""))
			setPhoneMac(context);

		username = _username;
		// String.replace removes every underscore, not just the first, so "12_34_5" becomes
		// "12345". When no underscore is present, the value is kept as is.
		if (_statNum.indexOf("_") != -1) {
			statNum = _statNum.replace("_", "");
		} else {
			statNum = _statNum;
		}

		parameter = new HashMap<String, String>();
		// Reads the token through the application-wide context from CommonUtilities rather than
		// the context argument. "debug" is the default when nothing is stored under
		// NOTIFICATION_REGISTER_ID.
		notifToken = SharePreferenceOperator.getStringValue(CommonUtilities.APPLICATION_CONTEXT,
                PreferenceKey.NOTIFICATION_REGISTER_ID,
                "debug");
		
	}

	/**
	 * Constructor that hashes _password with MD5.encode once, so every head from this instance
	 * carries the hash in "pw" rather than the plain text.
	 */
	public CloudProtocol(Context context, String _username, String _password,
			String _statNum) {

		if (phoneMac.equals(""))
			setPhoneMac(context);

		username = _username;
		password = MD5.encode(_password);
		if (_statNum.indexOf("_") != -1) {
			statNum = _statNum.replace("_", "");
		} else {
			statNum = _statNum;
		}

		parameter = new HashMap<String, String>();
		notifToken = SharePreferenceOperator.getStringValue(CommonUtilities.APPLICATION_CONTEXT,
                PreferenceKey.NOTIFICATION_REGISTER_ID,
                "debug");
		
	}

	/**
	 * Constructor that stores _password exactly as given, with no MD5.encode, so "pw" carries
	 * whatever form the caller passed.
	 */
	public CloudProtocol(Context context, String _username, String _password,
			String _statNum, boolean isDecoder) {

		if (phoneMac.equals(""))
			setPhoneMac(context);

		username = _username;
		password = _password;
		if (_statNum.indexOf("_") != -1) {
			statNum = _statNum.replace("_", "");
		} else {
			statNum = _statNum;
		}

		parameter = new HashMap<String, String>();
		notifToken = SharePreferenceOperator.getStringValue(CommonUtilities.APPLICATION_CONTEXT,
                PreferenceKey.NOTIFICATION_REGISTER_ID,
                "debug");
		
	}
	
	/**
	 * Writes 14 common fields into the cleared map. Builders add their own keys afterwards, so a
	 * builder key with the same name replaces the head value: loginandipulist does this for un and
	 * pw, and changePassword for pw.
	 */
	private void composeHead(String sv, String TS) {
		
		parameter.clear(); // parameter is reused by every request, so clear it to keep only the latest values
		
		parameter.put("sc", sc);
		parameter.put("sv", sv);
		parameter.put("ver", "iSA.common___2.0.8");
		// TS is taken from getTS at the moment the builder runs, so two maps built a second apart
		// carry different values.
		parameter.put("TS", TS);
		parameter.put("token", notifToken);
		parameter.put("mac", phoneMac);
		parameter.put("model", phoneModel);
		parameter.put("system", system);
		parameter.put("language", localLanguage);
		parameter.put("lt", userSource);
		parameter.put("un", username);
		parameter.put("pw", password);
		parameter.put("appsnum", appsNum);
		parameter.put("statNum", statNum);
		
	}

	/**
	 * Same head as composeHead but with no "pw" key at all, rather than a null one. resetPassword
	 * and getSecuritySMS use it.
	 */
	private void composeHead_noPwd(String sv, String TS) {
		parameter.clear(); // parameter is reused by every request, so clear it to keep only the latest values
		parameter.put("sc", sc);
		parameter.put("sv", sv);
		parameter.put("ver", "iSA.common___2.0.8");
		parameter.put("TS", TS);
		parameter.put("token", notifToken);
		parameter.put("mac", phoneMac);
		parameter.put("model", phoneModel);
		parameter.put("system", system);
		parameter.put("language", localLanguage);
		parameter.put("lt", userSource);
		parameter.put("un", username);
		parameter.put("appsnum", appsNum);
		parameter.put("statNum", statNum);
	}

	/**
	 * Converts milliseconds to whole seconds by integer division, which drops the remainder. For
	 * example, 1234567 ms gives "1234".
	 */
	private static String getTS() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * Registration request: the head carries the user name and password, and this adds pushType
	 * "1" and the given email.
	 */
	public Map<String, String> userRegister(String _email) {

		composeHead("9face47e267048c3ba0a652523b6052b", getTS());

		parameter.put("pushType", "1");
		parameter.put("email", _email);

		return parameter;
	}

	/**
	 * The credentials come from the head's un and pw; only pushType "1" is added here.
	 */
	public Map<String, String> UserLogin() {
		composeHead("260a5a2c547d4824b6507ee4f1f3857b", getTS());

		parameter.put("pushType", "1");

		return parameter;
	}

	/**
	 * Head only: the user name to check travels in the head's un field.
	 */
	public Map<String, String> UserExistVerify() {

		composeHead("967ef299c71d4db49c790d22e5b5571c", getTS());

		return parameter;

	}
	/**
	 * Uses the password-less head. The new password is sent as its MD5 hash under newpwd, and the
	 * security code is sent raw under scode.
	 */
	public Map<String, String> resetPassword(String newPassword,
			String securityCode) {

		composeHead_noPwd("3b6fded295ad4e4e97d79d3d6ff54ddf", getTS());

		parameter.put("newpwd", MD5.encode(newPassword));
		parameter.put("scode", securityCode);

		return parameter;
	}

	/**
	 * upLoadData is sent verbatim under UploadData; no JSON building happens here.
	 */
	public Map<String, String> UserInfoSyncd(String upLoadData) {

		composeHead("35f44883307047edb7e2653da6c9a170", getTS());

		parameter.put("UploadData", upLoadData);

		return parameter;
	}

	/**
	 * Sends the ipu id together with the enr and enrs values given by the caller.
	 */
	public Map<String, String> registerIpu(String ipuID, String enr, String enrs) {
		composeHead("1eb8b800f9464181933a3cc573c203d3", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("enr", enr);
		parameter.put("enrs", enrs);

		return parameter;
	}

	/**
	 * sensorInfo is passed through unchanged under "sensorids".
	 */
	public Map<String, String> registerSensor(String ipuID, String sensorInfo) {

		composeHead("a48c5ae9147e4c56be134616b577a356", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("sensorids", sensorInfo);

		return parameter;
	}

	public Map<String, String> panic(String ipuID) {

		composeHead("02b0ccfaebe94034a86ff14ed2f13abd", getTS());

		parameter.put("ipuid", ipuID);

		return parameter;
	}

	/**
	 * The array is turned into its JSON text with toString, so two ids become ["a","b"]. A null
	 * sensorMacs throws NullPointerException.
	 */
	public Map<String, String> deleteSensor(String ipuID, JSONArray sensorMacs) {
		composeHead("4af2b39a053e4dd0b970e6e664871a3d", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("sensorids", sensorMacs.toString());

		return parameter;
	}

	public Map<String, String> getIpuList() {
		composeHead("25e3c523f1d24633811f7404b0b4cc22", getTS());
		return parameter;
	}
	

	/**
	 * When ipuID is the literal "-1", the map carries the head only and the call is just logged
	 * together with msg; any other value is sent as ipuid.
	 */
	public Map<String, String> getIpuInfo(Context context,String msg,String ipuID){
		composeHead("7cb6511ee43a4fe8b865db02b8618192", getTS());
		if("-1".equals(ipuID)){
			Log.i("fx debug ipuID==-1","  ipuID="+ipuID+"  msg="+msg);
		}else{
			parameter.put("ipuid", ipuID);
		}
		return parameter;
	}
	/**
	 * The sensor id goes under the key "sensoreid", which is spelled that way here and in several
	 * other builders. Map keys are case- and spelling-sensitive, so this key must not be changed.
	 */
	public Map<String, String> getSensorInfo(String ipuID, String sensorID) {
		composeHead("91c4a115af114b0aabbcefb00dec7daf", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("sensoreid", sensorID);

		return parameter;
	}
	
	public Map<String, String> getSensorList(String ipuID) {
		composeHead("ce6da4a309bf4a5ba20c26ce162d15a1", getTS());

		parameter.put("ipuid", ipuID);

		return parameter;
	}

	public Map<String, String> getIpuUserList(String ipuID) {
		composeHead("7381936600c44b81b6f005e6a228c2c8", getTS());

		parameter.put("ipuid", ipuID);

		return parameter;
	}

	/**
	 * Unlike most builders, the ipu id is sent under "aguid", and the armed type is sent as its
	 * decimal string, for example 2 becomes "2".
	 */
	public Map<String, String> setAlarm(String ipuID, int alarmType) {

		composeHead("1910ab542b734513852eb0d8fdbeb57f", getTS());

		parameter.put("aguid", ipuID);
		parameter.put("armedtype", String.valueOf(alarmType));

		return parameter;
	}

	/**
	 * Uses the same "aguid" key as setAlarm, not "ipuid".
	 */
	public Map<String, String> disAlarm(String ipuID) {
		composeHead("e48167ec49984f0da1fd4c8222ef9826", getTS());

		parameter.put("aguid", ipuID);

		return parameter;
	}

	/**
	 * The long times and int paging values are sent as decimal strings under beginTime, endTime,
	 * page and pagecount.
	 */
	public Map<String, String> getIpuAlarmLog(String ipuID, long beginTime,
			long endTime, int page, int pageCount) {
		composeHead("fbdf496edc95429c96860cba891bd4c4", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("beginTime", String.valueOf(beginTime));
		parameter.put("endTime", String.valueOf(endTime));
		parameter.put("page", String.valueOf(page));
		parameter.put("pagecount", String.valueOf(pageCount));

		return parameter;
	}

	/**
	 * Packs the ipu fields into a single JSON object and sends its text under UploadData, rather
	 * than as separate map entries.
	 */
	public Map<String, String> updateIpuInfo(String ipuID, String ipuName,
			String ipuTimeZone, String workBegin, String workEnd,
			String ipuVersion, JSONArray phoneNumList, String address,
			String picture, String pictureTS) {

		composeHead("0a9165caa12b490e9bcb147e18c812c5", getTS());

		// Only whether ipuTimeZone is empty matters here. Empty gives the phone's local zone from
		// CommonMethod; otherwise the zone of the current IPU from C is converted and used, not
		// the passed text.
		String timeZone = "";
		if (ipuTimeZone.equals("")) {
			timeZone = CommonMethod.getLocalTimeZone();
		} else {
			String time = CommonMethod.getTimeZone(C.getCurrentIPU("CloudProtocol  ").getTimezone());
			timeZone = time;
		}

		// phoneNumList is nested as a real JSON array inside the object, not as a quoted string.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ipuname", ipuName);
			jsonObj.put("ipuid", ipuID);
			jsonObj.put("iputimezone", timeZone);
			jsonObj.put("workbegin", workBegin);
			jsonObj.put("workend", workEnd);
			jsonObj.put("ipuversion", ipuVersion);
			jsonObj.put("phone", phoneNumList);
			jsonObj.put("address", address);
			jsonObj.put("pic", picture);
			jsonObj.put("pic_TS", pictureTS);
		} catch (Exception e) {
		}

		// If a put above throws, the catch ignores it and the object built up to that point is
		// still serialised and sent.
		parameter.put("UploadData", jsonObj.toString());

		return parameter;
	}

	/**
	 * Uploads the given access code for the ipu.
	 */
	public Map<String, String> uploadAccessCode(String ipuID, String accessCode) {
		composeHead("6673b5283349437a9075e2fb4599c60e", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("accesscode", accessCode);

		return parameter;
	}

	/**
	 * Sends the same two fields as uploadAccessCode, but with a different sv.
	 */
	public Map<String, String> joinHome(String ipuID, String accessCode) {
		composeHead("d81354c753df439db5ff67ff3039162c", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("accesscode", accessCode);

		return parameter;
	}

	/**
	 * Sends the paging fields as decimal strings; the key is startTime here, while getIpuAlarmLog
	 * uses beginTime.
	 */
	public Map<String, String> getSensorLog(String ipuID, String sensorID,
			long startTime, long endTime, int page, int pageCount) {
		composeHead("a29d265dbeb1467eb69b35c7b6d3c8a8", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("sensoreid", sensorID);
		parameter.put("startTime", String.valueOf(startTime));
		parameter.put("endTime", String.valueOf(endTime));
		parameter.put("page", String.valueOf(page));
		parameter.put("pagecount", String.valueOf(pageCount));

		return parameter;
	}

	/**
	 * The int isRemoteControl is sent as its decimal string under "RemoteControl", with a capital
	 * R.
	 */
	public Map<String, String> getUserLog(String ipuID, String userID,
			long startTime, long endTime, int page, int pageCount,
			int isRemoteControl) {
		composeHead("71fd5776c30046b6b0383c5e4ff2675b", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("userid", userID);
		parameter.put("startTime", String.valueOf(startTime));
		parameter.put("endTime", String.valueOf(endTime));
		parameter.put("page", String.valueOf(page));
		parameter.put("pagecount", String.valueOf(pageCount));
		parameter.put("RemoteControl", String.valueOf(isRemoteControl));

		return parameter;
	}

	/**
	 * Single-sensor form: sensorInfo is sent as given under "sensor". The overload with a logInfo
	 * argument builds that text from a Sensor list instead.
	 */
	public Map<String, String> updateSensorInfo(String ipuID, String sensorInfo) {

		composeHead("cb78e4dcf14840eb8c7c67762d0be7d0", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("sensor", sensorInfo);

		return parameter;
	}

	/**
	 * Sends uploadData as given, under the same UploadData key that updateIpuInfo fills with JSON.
	 */
	public Map<String, String> updateOtherUserInfo(String ipuID,
			String uploadData) {

		composeHead("a62167333ab14c2984fd7153dcccaffd", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("UploadData", uploadData);

		return parameter;
	}

	/**
	 * All seven values are sent as plain map entries, including the camera password under "cpwd".
	 */
	public Map<String, String> setVortexPosition(String ipuID, String sensorID,
			String cameraID, String coordinate, String cameraName,
			String cameraPassword, String cameraType) {

		composeHead("967f4f85670e4432967482c69989bf01", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("sensorid", sensorID);
		parameter.put("cameraid", cameraID);
		parameter.put("coordinate", coordinate);
		parameter.put("cname", cameraName);
		parameter.put("cpwd", cameraPassword);
		parameter.put("cameraType", cameraType);

		return parameter;
	}

	public Map<String, String> quitHome(String ipuID) {
		composeHead("42d040c06c794504b375ea4752b7d2ce", getTS());

		parameter.put("ipuid", ipuID);

		return parameter;
	}

	/**
	 * The only field besides the head is filegroup; no ipu id is sent.
	 */
	public Map<String, String> getVortexFile(String fileGroup) {
		composeHead("8c5aaaa5f9754d96a6a7cfb80feef790", getTS());

		parameter.put("filegroup", fileGroup);

		return parameter;
	}

	public Map<String, String> updateIpuVersion(String ipuID) {
		composeHead("191111b833ba40bea1b2bf2ed2c1f48c", getTS());

		parameter.put("ipuid", ipuID);

		return parameter;
	}

	/**
	 * sensorList is passed as text under "sensorInfos".
	 */
	public Map<String, String> getActiveSensorList(String ipuID,
			String sensorList) {

		composeHead("678eb2bb113f47f8bed9d186bc4b1672", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("sensorInfos", sensorList);

		return parameter;
	}

	public Map<String, String> isIpuAccessCodeAvilble(String ipuID) {
		composeHead("fb198d17a56f421cb1af3b6303cf4d2f", getTS());

		parameter.put("ipuid", ipuID);

		return parameter;
	}

	public Map<String, String> getR16(String ipuID) {
		composeHead("fb198d17c56f421db1sf3b6303cf4d2e", getTS());

		parameter.put("ipuid", ipuID);

		return parameter;
	}

	/**
	 * The file content and Apkey go in as text, under dataBuffer and Apkey.
	 */
	public Map<String, String> backupIpuFile(String ipuID, String file,
			String Apkey) {
		composeHead("ccc50bfc3d9641f4a74d93e395b23f64", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("dataBuffer", file);
		parameter.put("Apkey", Apkey);

		return parameter;
	}

	/**
	 * Uses the password-less head because it only asks for an SMS code for phoneNum.
	 */
	public Map<String, String> getSecuritySMS(String phoneNum, String regType) {
		composeHead_noPwd("b6f7908e080c41d78ea669bec4abfb8c", getTS());

		parameter.put("phone", phoneNum);
		parameter.put("regType", regType);

		return parameter;
	}

	/**
	 * Unlike getSecuritySMS, this uses the full head, so "pw" is included next to the phone,
	 * regType and scode fields.
	 */
	public Map<String, String> checkSecurityCode(String phoneNum,
			String regType, String securityCode) {
		composeHead("e20058355a2b4ddcba3b80bc85a5d7fc", getTS());

		parameter.put("phone", phoneNum);
		parameter.put("regType", regType);
		parameter.put("scode", securityCode);

		return parameter;
	}

	/**
	 * The two ipu MAC addresses go under oldIpu and newIpu.
	 */
	public Map<String, String> cloneIpu(String oldIpuMac, String newIpuMac) {
		composeHead("e8b4eaf7ad2b4a39a4d20ca25232ef91", getTS());

		parameter.put("oldIpu", oldIpuMac);
		parameter.put("newIpu", newIpuMac);

		return parameter;
	}

	public Map<String, String> testCall(String ipuID, String phoneNum) {
		composeHead("642aaf4c45994cfa8ed46acf0270d186", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("phonenum", phoneNum);

		return parameter;
	}

	/**
	 * cameraInfo is sent under the key "arguements", spelled that way.
	 */
	public Map<String, String> addCamera(String ipuID, String cameraID,
			String cameraInfo) {
		composeHead("1bb07b4a80c24e96910fe6545998e1e4", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("cameraId", cameraID);
		parameter.put("arguements", cameraInfo);

		return parameter;
	}

	public Map<String, String> deleteCamera(String ipuID, String cameraID) {
		composeHead("def37ae15aea4053823ac1f4bfcc1447", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("cameraId", cameraID);

		return parameter;
	}

	public Map<String, String> getCameraList(String ipuID, String cameraID) {
		composeHead("44735ff959f9440f8414257c059665ee", getTS());

		parameter.put("ipuid", ipuID);

		return parameter;
	}

	/**
	 * Replaces the head's "pw" with the MD5 of oldPassword, so the instance's stored password is
	 * not what is sent here. newpw carries the MD5 of newPassword.
	 */
	public Map<String, String> changePassword(String newPassword,
			String oldPassword) {
		composeHead("a9e7598c814b43fa96917948d7d94a28", getTS());

		parameter.put("pw", MD5.encode(oldPassword));
		parameter.put("newpw", MD5.encode(newPassword));

		return parameter;
	}

	public Map<String, String> clearEnr(String ipuID, String notes) {
		composeHead("92b52c31d0554685a9a37606856e5787", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("notes", "");

		return parameter;
	}

	/**
	 * R1 and R1s are sent under the short keys "re" and "res".
	 */
	public Map<String, String> getIpuBindStatus(String ipuID, String R1,
			String R1s) {
		composeHead("45ed6eee49dc48b282152644bfcf5548", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("re", R1);
		parameter.put("res", R1s);

		return parameter;
	}

	public Map<String, String> isIpuAvilble(String ipuID) {

		composeHead("f85fd0c0b9c848428ba1cf87ee8a7f7d", getTS());

		parameter.put("ipuid", ipuID);

		return parameter;
	}

	public Map<String, String> clearIpuAccessCode(String ipuID) {

		composeHead("7fc036300f4f464cba2274be9c5d492b", getTS());

		parameter.put("ipuid", ipuID);

		return parameter;
	}

	public Map<String, String> setSecurityEmail(String emailAddr) {

		composeHead("e1b858e549b84468b2b78b5314117a0e", getTS());

		parameter.put("email", emailAddr);

		return parameter;
	}

	public Map<String, String> getIpuActionLog(String ipuID, long startTime,
			long endTime, int page, int pageCount) {
		composeHead("ac13d5733fbc4437813aabda6cb21797", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("startTime", String.valueOf(startTime));
		parameter.put("endTime", String.valueOf(endTime));
		parameter.put("page", String.valueOf(page));
		parameter.put("pagecount", String.valueOf(pageCount));

		return parameter;
	}

	public Map<String, String> getSensorChangeLog(String ipuID, long startTime,
			long endTime, int page, int pageCount) {
		composeHead("c193a04bcc6b4cf2908121c44d5f47ce", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("startTime", String.valueOf(startTime));
		parameter.put("endTime", String.valueOf(endTime));
		parameter.put("page", String.valueOf(page));
		parameter.put("pagecount", String.valueOf(pageCount));

		return parameter;
	}

	/**
	 * The camera id is sent under "cameraMac", while the nickname and logo info are sent as given.
	 */
	public Map<String, String> setCameraNameAndLogo(String ipuID,
			String cameraID, String cameraNickName, String logoInfo) {
		composeHead("da5c7cb6139f4ae7b5229e394e6e7d5d", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("cameraMac", cameraID);
		parameter.put("logoInfo", logoInfo);
		parameter.put("nickName", cameraNickName);

		return parameter;
	}

	/**
	 * Same paging fields as getIpuActionLog, plus the camera id under cameraMac.
	 */
	public Map<String, String> getVortexActionLog(String ipuID, long startTime,
			long endTime, int page, int pageCount, String cameraID) {
		composeHead("76627b74fd7d4272835fac29b3fb969d", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("startTime", String.valueOf(startTime));
		parameter.put("endTime", String.valueOf(endTime));
		parameter.put("page", String.valueOf(page));
		parameter.put("pagecount", String.valueOf(pageCount));
		parameter.put("cameraMac", cameraID);

		return parameter;
	}

	/**
	 * cameraIDList is sent as one text value under "cameraList".
	 */
	public Map<String, String> getCameraBindStatus(String ipuID,
			String cameraIDList) {
		composeHead("c23236ea097b413db5d5c679af94acbc", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("cameraList", cameraIDList);

		return parameter;
	}

	public Map<String, String> getMagNotifStatus(String ipuID) {
		composeHead("9a470c631aed41f993971fd715d9c9b2", getTS());

		parameter.put("ipuid", ipuID);

		return parameter;
	}

	/**
	 * isNotif is passed through as text under "pushSubmit".
	 */
	public Map<String, String> setMagNotifStatus(String ipuID, String isNotif) {
		composeHead("5a7ec26abcdd4d17909f4fb2a4863390", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("pushSubmit", isNotif);

		return parameter;
	}

	/**
	 * userID is converted to its decimal string.
	 */
	public Map<String, String> deleteUser(String ipuID, int userID) {
		composeHead("dc9608594521420faa83d662cf1e4308", getTS());

		parameter.put("ipuid", ipuID);
		parameter.put("userid", String.valueOf(userID));

		return parameter;
	}

	public Map<String, String> getNewUser(String ipuID) {

		composeHead("761fa954e73e4afc9886561fefdf7bfd", getTS());

		parameter.put("ipuid", ipuID);

		return parameter;

	}

	/**
	 * Four-argument regSensor overload. It sends the sensor list, apkey, backup file info and
	 * ipuid; the two-argument overload further down sends only ipuid and sensorids with a
	 * different sv.
	 */
	public Map<String, String> regSensor(String sensorList, String apkey,
			String backFileInfo, String ipuid) {
		composeHead("FD12D0A2DE587D8F077D0A597324E779", getTS());

		parameter.put("sensorList", sensorList);
		parameter.put("apkey", apkey);
		parameter.put("backFileInfo", backFileInfo);
		parameter.put("ipuid", ipuid);

		return parameter;

	}
	/**
	 * Sends the sensor list, backup info and ipuid on top of the head.
	 */
	public Map<String, String> selfChecking(String sensorList,String backFileInfo, String ipuid, String enr) {
		composeHead("2a7a2d9fc002400a95749842c7d6e34f", getTS());
		parameter.put("sensorList", sensorList);
		parameter.put("backFileInfo", backFileInfo);
		parameter.put("ipuid", ipuid);

		return parameter;
	}
	
	/**
	 * The ipu MAC goes under "ipuid", the zone under "timeZone" and deName under "locationName".
	 */
	public Map<String, String> setTimezone(String ipumac, String Timezone,String deName) {
		composeHead("59d9e271974a4fdd973973a16702e53e", getTS());
		parameter.put("ipuid", ipumac);
		parameter.put("timeZone", Timezone);
		parameter.put("locationName", deName);
		return parameter;
	}
	
	public Map<String, String> getTimezone(String ipumac) {
		composeHead("3729424abf6f4a31916764ed1a6a4795", getTS());
				parameter.put("ipuid", ipumac);
				return parameter;
	}
	public Map<String, String> getDelayTime(String ipumac) {
		composeHead("8b4b80e9004d47f08d184675a9515937", getTS());
				parameter.put("ipuid", ipumac);
				return parameter;
	}
	
	public Map<String, String> getSound(String ipumac) {
		composeHead("6a0cf75d89cc4bd3bdb01cea03b5c6c6", getTS());
		parameter.put("ipuid", ipumac);
		return parameter;
		
	}
	/**
	 * Paging keys here are "pageCount" with a capital C, a different map key from the "pagecount"
	 * used in getIpuAlarmLog. sortingType is sent as a decimal string.
	 */
	public Map<String, String> GetIpuLogs(String ipumac, long startTime,
			long endTime, int page, int pageCount, int sortingType) {
		composeHead("fad7dea2d37548588d441ab98c54a3c7", getTS());
		parameter.put("ipuid", ipumac);
		parameter.put("startTime", String.valueOf(startTime));
		parameter.put("endTime", String.valueOf(endTime));
		parameter.put("page", String.valueOf(page));
		parameter.put("pageCount", String.valueOf(pageCount));
		parameter.put("sortingType", String.valueOf(sortingType));
		return parameter;
	}
	/**
	 * cameraMac sits between page and pageCount in the argument list, so callers must pass the
	 * values in that order. Keys follow the GetIpuLogs spelling.
	 */
	public Map<String, String> GetCameraLogs(String ipumac, long startTime,
			long endTime, int page,String cameraMac, int pageCount, int sortingType) {
		
		composeHead("7b45fc0de4064ca895420b64fa370e5f", getTS());
		parameter.put("ipuid", ipumac);
		parameter.put("startTime", String.valueOf(startTime));
		parameter.put("endTime", String.valueOf(endTime));
		parameter.put("page", String.valueOf(page));
		parameter.put("cameraMac", cameraMac);
		parameter.put("pageCount", String.valueOf(pageCount));
		parameter.put("sortingType", String.valueOf(sortingType));
	
		return parameter;
	}
	/**
	 * Same fields and key spelling as GetIpuLogs; only the sv string differs.
	 */
	public Map<String, String> GetControSensorLogs(String ipumac, long startTime,
			long endTime, int page, int pageCount, int sortingType) {
		
		composeHead("96336b177bba404b95501e6ad0c03a43", getTS());
		parameter.put("ipuid", ipumac);
		parameter.put("startTime", String.valueOf(startTime));
		parameter.put("endTime", String.valueOf(endTime));
		parameter.put("page", String.valueOf(page));
		parameter.put("pageCount", String.valueOf(pageCount));
		parameter.put("sortingType", String.valueOf(sortingType));
	
		return parameter;
	}
	
	public Map<String, String> upDatesOfTware(String ipumac) {
		composeHead("b986c84a353d4a9f867c1c48e431db34", getTS());
		parameter.put("ipuid", ipumac);
		return parameter;
	}
	
    public Map<String, String> upGradeProgress(String ipumac) {
		composeHead("a56bfb6eb95c4f8b9d8a55da279c6dee", getTS());
		parameter.put("ipuid", ipumac);
		return parameter;
	}
    
    
    /**
     * Static builder with no common head and no timestamp. It uses its own local sc and sv, which
     * shadow the sc field, and writes into the shared static datamap, which it clears first.
     */
    public static Map<String, String> needUpdata(String ipumac, String ver,String productnum,String productmodel,String hardwareversion,String testcode) {
    	datamap.clear(); // datamap is shared, so clear it to keep only the latest values
    	String sc = "68gdfce10c1547s2a3ebd4fbe04055rm";
    	String sv="76v1f778t56549439ff68adf71ca509b";
    	datamap.put("sc", sc);
    	datamap.put("sv", sv);
    	datamap.put("mac", ipumac);
    	datamap.put("version", ver);
    	datamap.put("productnum", productnum);
    	datamap.put("productmodel", productmodel);
    	datamap.put("hardwareversion", hardwareversion);
    	datamap.put("testcode", testcode);
		return datamap;
	}
    
    
    
    public Map<String, String> setPaic(String ipuid) {
		composeHead("f0e32c4b81bb4bf19a70f3fb9a8e77a9", getTS());
		parameter.put("ipuid", ipuid);
		return parameter;
	}
    
	
    
    /**
     * The arm type is sent as a decimal string under "armtype", unlike setAlarm, which uses
     * "armedtype" and "aguid".
     */
    public Map<String, String> setArm(String ipuid, int type) {
		composeHead("1e19699d605a4c9abd4a09f84ac20fe3", getTS());
		parameter.put("ipuid", ipuid);
		parameter.put("armtype", String.valueOf(type));
		return parameter;
		
	}
    public Map<String, String> setDisarm(String ipuid) {
		composeHead("362f9596b062462fa755a3235aee2858", getTS());
		parameter.put("ipuid", ipuid);
		return parameter;

	}
    /**
     * Two-argument regSensor overload: only ipuid and sensorids are added, under an sv different
     * from the four-argument form.
     */
    public Map<String, String> regSensor(String ipuid,String sensorids) {
		composeHead("9a0f37261f664790930d1dc5ef7e8a25", getTS());
		parameter.put("ipuid", ipuid);
		parameter.put("sensorids", sensorids);
		return parameter;

	}
    
    public Map<String, String> setSound(String ipuid, String voice) {
		composeHead("66519b980129497ebe91127a4d552c9a", getTS());
		parameter.put("ipuid", ipuid);
		parameter.put("voice", voice);
		return parameter;
		
	}
    
    
    /**
     * Keyed by "guid" rather than "ipuid".
     */
    public Map<String, String> getUDPstatus(String guid) {
		composeHead("3d809b5656b1482380a927ed380dd59c", getTS());
		parameter.put("guid", guid);
		return parameter;
		
	}
    
    
    /**
     * The sensor list and backup file text are sent under the same keys regSensor uses, sensorList
     * and backFileInfo.
     */
    public Map<String, String> del_sensor(String ipuid, String sensorlist, String backupfile) {
		composeHead("391b83a18de94c439110cf629311873c", getTS());
		parameter.put("ipuid", ipuid);
		parameter.put("sensorList", sensorlist);
		parameter.put("backFileInfo", backupfile);
		return parameter;
		
	}
    
    
    /**
     * Sends the ipu MAC as ipuid and the check value as given.
     */
    public Map<String, String> remoteCubeone(String ipumac, String check) {
		composeHead("54be5a00bade4ed290e52a959fcd7acb", getTS());

				parameter.put("ipuid", ipumac);
				parameter.put("check", check);
				return parameter;
	}
    
    /**
     * The phone number to set is sent under "callnum".
     */
    public Map<String, String> setVoertexPhone(String ipumac, String phone) {
		composeHead("41f0c01e38844d42805371f26ec3b6bb", getTS());

				parameter.put("ipuid", ipumac);
				parameter.put("callnum", phone);
				return parameter;
	}
    
    public Map<String, String> getVoertexPhone(String ipumac) {
		composeHead("12c31dd4d66a462baa142a4fa6e56023", getTS());

				parameter.put("ipuid", ipumac);
			
				return parameter;
	}
    
    /**
     * Values are turned into text by concatenation with "", so a null sortingType becomes the text
     * "null" rather than failing.
     */
    public Map<String, String> getCubeOneLog(String ipumac,long startTime,long endTime,int page,int pagecount,String sortingType) {
		composeHead("d8233e0f49cd4818ab8a2601090fc561", getTS());

				parameter.put("ipuid", ipumac);
				parameter.put("startTime", startTime+"");
				parameter.put("endTime", endTime+"");
				parameter.put("page", page+"");
				parameter.put("pagecount", pagecount+"");
				parameter.put("sortingType", sortingType+"");
				return parameter;
	}
    
    public Map<String, String> setNeverShowAgain(String ipuid, String status) {
		composeHead("7e49ed5e65cc4f8190e91765cee03fb6", getTS());
		parameter.put("ipuid", ipuid);
		parameter.put("nevershowagain", status);
		return parameter;
	}
    
    public Map<String, String> getNeverShowAgain(String ipuid) {
		composeHead("62333b6358b840b8a8c04a8dca193c20", getTS());
				parameter.put("ipuid", ipuid);
				return parameter;
	}
    
    public Map<String, String> versioninfo(String ipuMac) {
		composeHead("80ca2094ef5f4272afe1e3848bf2bb08", getTS());
		parameter.put("ipuid", ipuMac);
		return parameter;
		
	}
    
    /**
     * Region name and coordinates are sent as given under regional, LON and LAT.
     */
    public Map<String, String> setional(String ipuid, String regional, String LON, String LAT) {
   	 	composeHead("e00f54623fd34259bb841399b1d47461", getTS());
   	 	parameter.put("ipuid", ipuid);
   	 	parameter.put("regional", regional);
   	 	parameter.put("LON", LON);
   	 	parameter.put("LAT", LAT);
   	 	return parameter;
   	 	}
    
    /**
     * Like needUpdata, this skips the common head and uses a local sc. It writes into the instance
     * map instead of datamap, uses a different sv, and always sends a fixed testcode text.
     */
    public Map<String, String> getnewst(String mac, String version,String productnum,String productmodel,String hardwareversion) {
				parameter.clear(); // parameter is reused by every request, so clear it to keep only the latest values
		    	String sc = "68gdfce10c1547s2a3ebd4fbe04055rm";
		    	String sv="eqyf523dv524a7284264d10999009jk";
		    	parameter.put("sc", sc);
		    	parameter.put("sv", sv);
		    	parameter.put("mac", mac);   	
		    	parameter.put("version", version);
		    	parameter.put("productnum", productnum);
		    	parameter.put("productmodel", productmodel);
		    	parameter.put("hardwareversion", hardwareversion);
		    	parameter.put("testcode", "Official Version");
				return parameter;
	}
  

    /**
     * delaytime is sent as text under "delaytime".
     */
    public Map<String, String> setDelayTime(String ipuid, String delaytime) {
       	  composeHead("561bdfe6a48646678838817e77fa2af3", getTS());
           parameter.put("ipuid", ipuid);
           parameter.put("delaytime", delaytime);
           return parameter;
    }
    


	/**
	 * Combines enr and enrs with region and coordinates in one request.
	 */
	public Map<String, String> regional(String ipuid, String enr, String enrs, String regional,
			String LON,String LAT) {
		composeHead("8dfdddc39ae44daa9a28c39c54d2996e", getTS());
        parameter.put("ipuid", ipuid);
        parameter.put("enr", enr);
        parameter.put("enrs", enrs);
        parameter.put("regional", regional);
        parameter.put("LON", LON);
        parameter.put("LAT", LAT);
		return parameter;
		
	}

	/**
	 * Overwrites the head's "un" and "pw" with the arguments; because put replaces values, pw
	 * becomes MD5.encode(pw) no matter how the instance stored its password. pushType is sent as
	 * given.
	 */
	public Map<String, String> loginandipulist(String un, String pw, String pushType) {

		
		composeHead("62c0428357f544b385893b468fbc8b88", getTS());
		 parameter.put("un", un);
	     parameter.put("pw", MD5.encode(pw));
	     parameter.put("pushType", pushType);
       
	     return parameter;
			
	}

	public Map<String, String> getional(String ipuid) {
      	composeHead("77aac2012f804b00a4d870270a712c7f", getTS());
          parameter.put("ipuid", ipuid);
          return parameter;
	}
	
	
	/**
	 * Clears the instance map and builds log-upload fields without the common head, with their own
	 * literal sc and sv. It then returns a new map whose only key, "content", holds all those
	 * fields as JSON text.
	 */
	public Map<String, String> uploadLogInfo(String ipuId, String type,String hardwareType,String version, String hardwareVersion, String fileInfo, String Extend) {
		
		parameter.clear();
		parameter.put("UUID", ipuId);
		parameter.put("ClientType", type);
		parameter.put("ClientHardwareModels", hardwareType);
		parameter.put("ClientVersionNumber", version);
		parameter.put("ClientSystemVersionNumber", hardwareVersion);
		parameter.put("FileInfo", fileInfo);
		parameter.put("sc", "b76aea00b2734b65884b1364912a3828");
		parameter.put("sv", "f46e123be95942598700f8ee1b720006");
		parameter.put("Extend", Extend);
		
		// A separate map is returned, so the caller sees only "content". The instance map still
		// holds the raw fields until the next builder clears it.
		Map<String, String> returnValue = new HashMap<String, String>();
		
		JSONObject obj = hashMapConvertJsonObj(parameter);
		
		// The instance map has nine entries at this point, so the conversion never returns null
		// here and "content" is always present.
		if(obj != null){
		  
		returnValue.put("content", obj.toString());
		
		}

		return returnValue;

		}
	
	/**
	 * Returns null for a null or empty map; otherwise it copies each entry as a string pair. An
	 * entry whose value is null makes toString throw, which is caught and printed, so that key is
	 * left out. For example, a null Extend gives JSON with no Extend field.
	 */
	private JSONObject hashMapConvertJsonObj(Map<String, String> info) {
		JSONObject jObject = null;
		if (info != null && info.size() > 0) {
			jObject = new JSONObject();
			Iterator<Map.Entry<String, String>> iter = info.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = iter.next();

				try{
					jObject.put(entry.getKey().toString(), entry.getValue().toString());
				} catch (Exception ex){
					ex.printStackTrace();
				}

			}
			return jObject;
		}
		
		return jObject;
	}
	
	
	
	/**
	 * Adds pushType "1" and androidpushtype "0" to the head; the credentials again travel in un
	 * and pw.
	 */
	public Map<String, String> userLoginAndGetInitData(String logInfo){
		composeHead("359821561bdc4215acc211362c089e07", getTS());
		parameter.put("pushType", "1");
		parameter.put("androidpushtype", "0");
		
		return parameter;
	  }
	
	
    public Map<String, String> getUnReadPustMessageNumByUser(String logInfo){
  	  composeHead("187131e8e02f4f4a9ca86e23c87d84c1", getTS());
  	  return parameter;
    }
    
    /**
     * The Long times go through String.valueOf(Object), so a null startTime or endTime is sent as
     * the text "null".
     */
    public Map<String, String> getPushMessageInfoByIPU(String logInfo,String ipuid,Long startTime,Long endTime,int page,int pagecount,int sortingType,int messagetype ){
    	 
	  composeHead("07c1ae211b1e475589672fa607947eaf", getTS());
   	   
   	   parameter.put("ipuid",ipuid);
   	   parameter.put("startTime",String.valueOf(startTime));
   	   parameter.put("endTime",String.valueOf(endTime));
   	   parameter.put("page",String.valueOf(page));
   	   parameter.put("pagecount",String.valueOf(pagecount));
   	   parameter.put("sortingType",String.valueOf(sortingType));
   	   parameter.put("messagetype",String.valueOf(messagetype));
   	   
	   return parameter;
    }
    
    
    /**
     * Each message becomes {"messageid", "readstatus"} in a JSON array. A null or empty list sends
     * "[]", and a message whose put throws is logged and left out of the array.
     */
    public Map<String, String> updateMessageReadStatusByUser(String logInfo,String ipuid,List<PushMessage> messages){
 
  	   composeHead("d2399014b1544a16ab7968c600c7c285", getTS());
  	   parameter.put("ipuid",ipuid);
  	   
  	   JSONArray jsonArray = new JSONArray();
  	   if(messages!=null && messages.size()>0){
  		   for(PushMessage pm:messages){
  			   JSONObject jsonObj = new JSONObject();
  			   try{
  				   jsonObj.put("messageid", pm.getMessageID());
  				   jsonObj.put("readstatus", pm.getReadstatus());
  				   jsonArray.put(jsonObj);
  			   }catch(JSONException e){
  				   Log.e(TAG, "updateMessageReadStatusByUser error");
  				   Log.e(TAG, e.getMessage());
  				   e.printStackTrace();
  			   }
  		   }
  	   }
  	   
  	   parameter.put("messagelist",jsonArray.toString());
  	   return parameter;
    }

    
    public Map<String, String> getProfileListInfoByIPU(String logInfo,String ipuid){
 	   
 	   composeHead("ba788e4c9f684455b35a802d7f99ba57", getTS());
 	   parameter.put("ipuid",ipuid);
 	   
 	   return parameter;
    }
    
    /**
     * A null profile sends "{}" as profileinfo. Otherwise name, flags and two arrays are added. A
     * null sensor or iSC3 queue, or a null id, throws NullPointerException, which the
     * JSONException catch does not handle.
     */
    public Map<String, String> addProfile(String logInfo,String ipuid,Profile profile){
 	   composeHead("fcb810b3e49b43feb863b4a8ab1d6c58", getTS());
 	   parameter.put("ipuid",ipuid);
 	   
 	   JSONObject jsonObj = new JSONObject();
 	   if(profile!=null){
 		   try{
 			  jsonObj.put("profilename", profile.getProfileName());
 			  	jsonObj.put("displaystatus", profile.getDisplaystatus());
 				jsonObj.put("runstatus", profile.getRunstatus());
    			Queue<Sensor> sensors = profile.getProfileSensors();
    			Queue<ISC3> isc3s = profile.getProfileISC3();
    			JSONArray sensorArray = new JSONArray();
    			JSONArray isc3Array = new JSONArray();
    			
    			if(sensors.size()>0){
    				 for (Sensor s : sensors) {
     					JSONObject sensorObj = new JSONObject();
     					// Here the sensor id is taken from getMac, while updateProfile reads
     					// getSensorID for the same key.
     					sensorObj.put("sensorid", s.getMac().trim());
     					sensorObj.put("sensorstatus", s.getSensorStatus().trim());
     					
     					sensorArray.put(sensorObj);
     				} 
    			}
    			//iSC3
    			if(isc3s.size()>0){
    				for (ISC3 i : isc3s) {
						JSONObject sensorObj = new JSONObject();
						sensorObj.put("isc3id", i.getiSC3ID().trim());
						sensorObj.put("soundalarm",i.getSoundAlarm()+"");
						sensorObj.put("movealarm",i.getMoveAlarm()+"");
						isc3Array.put(sensorObj);
					}
    			}
	            // Both arrays are attached even when empty, so the profile JSON always has
	            // sensorconfig and isc3config keys.
	            jsonObj.put("sensorconfig",sensorArray);
  	            jsonObj.put("isc3config",isc3Array);
 			  } catch (JSONException e) {
			   Log.e(TAG,"addProfile error");
			   Log.e(TAG,e.getMessage());
 			   e.printStackTrace();
 		   }
      }
       parameter.put("profileinfo",jsonObj.toString());
 	   return parameter;
    }
  
    /**
     * Same layout as addProfile, plus profileid. Sensor ids come from getSensorID rather than
     * getMac.
     */
    public Map<String, String> updateProfile(String logInfo,String ipuid,Profile profile){
    	composeHead("2640bd18652a4e3e95f6a9d26a8d8dce", getTS());
    	parameter.put("ipuid",ipuid);
    	
    	JSONObject jsonObj = new JSONObject();
     if(profile!=null){
    	 try{
    		 
    		 jsonObj.put("profileid",profile.getProfileID());
    		 jsonObj.put("profilename", profile.getProfileName());
    		 jsonObj.put("displaystatus", profile.getDisplaystatus());
    		 jsonObj.put("runstatus", profile.getRunstatus());
    		 
    			Queue<Sensor> sensors = profile.getProfileSensors();
    			Queue<ISC3> isc3s = profile.getProfileISC3();
    			JSONArray sensorArray = new JSONArray();
    			JSONArray isc3Array = new JSONArray();
    			
    			if(sensors.size()>0){
       			 for (Sensor s : sensors) {
        					JSONObject sensorObj = new JSONObject();
        					sensorObj.put("sensorid", s.getSensorID().trim());
        					sensorObj.put("sensorstatus", s.getSensorStatus().trim());
        					
        					sensorArray.put(sensorObj);
        				} 
       			}
    			//iSC3
    			if(isc3s.size()>0){
    				for (ISC3 i : isc3s) {
						JSONObject sensorObj = new JSONObject();
						sensorObj.put("isc3id", i.getiSC3ID().trim());
						sensorObj.put("soundalarm",i.getSoundAlarm()+"");
						sensorObj.put("movealarm",i.getMoveAlarm()+"");
						isc3Array.put(sensorObj);
					}
    			}
	            // As in addProfile, both arrays are always attached, empty as "[]".
	            jsonObj.put("sensorconfig",sensorArray);
	            jsonObj.put("isc3config",isc3Array);
			  } catch (JSONException e) {
			   Log.e(TAG,"addProfile error");
			   Log.e(TAG,e.getMessage());
			   e.printStackTrace();
		   }
      }
      parameter.put("profileinfo",jsonObj.toString());
	  return parameter;
    }
    
    
    /**
     * The profile id is passed as text under profileid.
     */
    public Map<String, String> delProfile(String logInfo,String ipuid,String profileId){
    	composeHead("4eeaf947e28b46b7a247619b4bcc7e9d", getTS());
    	parameter.put("ipuid",ipuid);
    	parameter.put("profileid",profileId);
 	   
 	   return parameter;
    }
    
    public Map<String, String> getRunAndDisplayProfileInfoByIPU(String logInfo,String ipuid){
    	composeHead("3d1408ad79094f5db44b3880aaabdb7c", getTS());
    	parameter.put("ipuid",ipuid);
  	   
  	   return parameter;
    }
    
    /**
     * Sends the ipu and profile ids; the profile to run is chosen by profileid.
     */
    public Map<String, String> runProfile(String logInfo, String ipuid,String profileid) {
    	composeHead("a0b179d54a7b4623902dc8facb9e6969", getTS());
    	  parameter.put("ipuid",ipuid);
    	  parameter.put("profileid",profileid);
  	   return parameter;
    }
    
    public Map<String, String> updateProfileDisplayStatus(String logInfo,String ipuid,String profileId){
    	composeHead("952c69ee6e4f4435be7dacbc0d19d293", getTS());
    	parameter.put("ipuid",ipuid);
    	parameter.put("profileid",profileId);
  	   return parameter;
    }
    
    public Map<String, String> getSensorState(String logInfo,String ipuid) {
    	composeHead("123451451be44f3f12345f5ecf098765", getTS());
  	  parameter.put("ipuid", ipuid);
  	  return parameter;
    }
    
    /**
     * Overload of getSensorLog with a logInfo argument. It uses the key "sensorid" rather than
     * "sensoreid" and boxed Long times, so a null time becomes "null". It also adds sortingType.
     */
    public Map<String, String> getSensorLog(String logInfo,String ipuid,String sensorId,Long startTime,Long endTime,int page,int pagecount,int sortingType){
    	composeHead("f1790d0fe01342e79d4e068920be99d9", getTS());
    	  parameter.put("ipuid", ipuid);
    	  parameter.put("sensorid",sensorId);
    	  parameter.put("startTime",String.valueOf(startTime));
    	  parameter.put("endTime",String.valueOf(endTime));
    	  parameter.put("page",String.valueOf(page));
    	  parameter.put("pagecount",String.valueOf(pagecount));
    	  parameter.put("sortingType",String.valueOf(sortingType));

    	  return parameter;
    }
    
    /**
     * Each sensor becomes a JSON object with trimmed id, name and armed type, its logo and a
     * custom object. The array text goes under "sensor", and a null or empty list sends "[]".
     */
    public Map<String, String> updateSensorInfo(String logInfo,String ipuid,List<Sensor> sensor){
    	composeHead("73d8f86af5e8475eac932a3fab61ddd3", getTS());
    	parameter.put("ipuid",ipuid);
    	JSONArray sensorArray = new JSONArray();
    	if(sensor!=null && sensor.size()>0){
    		for(Sensor s:sensor){
    			JSONObject object = new JSONObject();
    			try {
    				object.put("sensoreid", s.getMac().trim());
    				object.put("sensorename", s.getName().trim());
    				object.put("armedtype", s.getArmedType().trim());
    				object.put("logo", s.getLogoStr());
    				JSONObject customObj = new JSONObject();
    				Map<String,String> cusmap = s.getCustom();
    				// Only the color and led entries of the custom map are copied, parsed to ints,
    				// for example "3" becomes 3. A non-numeric value throws NumberFormatException,
    				// which escapes this JSONException catch.
    				if(!cusmap.isEmpty()){
    					if(cusmap.containsKey("color")){
    						customObj.put("color", Integer.parseInt(cusmap.get("color")));
    					}
    					if(cusmap.containsKey("led")){
    						customObj.put("led", Integer.parseInt(cusmap.get("led")));
    					}
    				}
    				// custom is always attached, as {} when the sensor's map is empty.
    				object.put("custom", customObj);
    				sensorArray.put(object);
    			}catch (JSONException e) {
   				    Log.e(TAG,"updateSensorInfo error");
   				    Log.e(TAG, e.getMessage());
   				    e.printStackTrace();
   			   }
    		}
    	}
    	parameter.put("sensor", sensorArray.toString());
    	return parameter;
    }
    
    /**
     * The LED value is sent as text under "led", together with the sensor id under sensoreid.
     */
    public Map<String, String> updateLEDStatus(String logInfo,String ipuid,String sensorid,String led){
    	composeHead("ad556311c6d74708bf533bfcec18c7c7", getTS());
    	  parameter.put("ipuid",ipuid);
    	  parameter.put("sensoreid",sensorid);
    	  parameter.put("led",led);
    	  return parameter;
    }
    
    
    /**
     * armdType and status are ints sent as decimal strings.
     */
    public Map<String, String> updateSensorStatus(String logInfo,String ipuid,String sensorid,int armdType,int status) {
    	composeHead("90d72bdcd96d4bb3bab4c86e11ce94b8", getTS());
    	parameter.put("ipuid",ipuid); 	
    	parameter.put("sensoreid",sensorid);
    	parameter.put("armedtype",String.valueOf(armdType));
    	parameter.put("status",String.valueOf(status));
    	return parameter;
    }
    
    
        // sent without the common request head
        public Map<String, String> addTimeTask(String logInfo,String ipuid,String sensorid,List<TimeTaskInfo> tasks) {
      	  // Clears the map but puts no head at all, so the result holds only sensoremac and
      	  // timetask.
      	  parameter.clear();  
      	  parameter.put("sensoremac",sensorid);
      	  JSONArray jArray = new JSONArray();
      	  if(tasks!=null && tasks.size()>0){
      		  for(TimeTaskInfo s:tasks){
      			  JSONObject object = new JSONObject();
      			  try {
						object.put("taskname", s.getName().trim());
						String ts = "";
						// timestamps longer than 10 digits are in milliseconds
						if(s.getTs().trim().length()>10){
							// Example: a 13-digit value of 1700000000123 becomes 1700000000. A
							// value longer than 10 characters that is not a number throws
							// NumberFormatException, which this JSONException catch does not
							// handle.
							ts=Long.parseLong(s.getTs().trim())/1000+"";
 						}else{
 							ts = s.getTs().trim();
 						}
						object.put("tstime",ts);
						object.put("appdisplaytstime",s.getAppDisplayTs().trim());
						object.put("repeat", s.getRepeate().trim());
						object.put("appdisplay", s.getAppDisplay().trim());
						object.put("type", s.getType().trim());
						// taskswitch is derived from the converted time: a ts of "0" gives 1, and
						// any other value gives 0. updateTimemTask instead sends the task's stored
						// switch status.
						object.put("taskswitch", ts.equals("0")?1:0);
						jArray.put(object);
					} catch (JSONException e) {
						 Log.e(TAG,"addTimeTask error");
						 Log.e(TAG, e.getMessage());
						 e.printStackTrace();
					}
      			  
      		  }
      	  }
      	  
      	  parameter.put("timetask",jArray.toString());
      	  return parameter;
      }
      
        
      /**
       * Uses the full head and includes taskid. Times longer than 10 characters are converted to
       * seconds as in addTimeTask.
       */
      public Map<String, String> updateTimemTask(String logInfo,String ipuid,String sensorid,List<TimeTaskInfo> tasks) {
    	  composeHead("66f18b8738914960a7a3d7cf5231265f", getTS());
      	  parameter.put("ipuid",ipuid);
      	  parameter.put("sensoreid",sensorid);
      	  
      	  JSONArray jArray = new JSONArray();
        	  if(tasks!=null && tasks.size()>0){
        		  for(TimeTaskInfo s:tasks){
        			  JSONObject object = new JSONObject();
        			  try {
  						object.put("taskid",s.getTaskId().trim());
  						object.put("taskname", s.getName().trim());
  						String ts = "" ;
  						// timestamps longer than 10 digits are in milliseconds
  						if(s.getTs().trim().length()>10){
  							ts=Long.parseLong(s.getTs().trim())/1000+"";
   						}else{
   							ts = s.getTs().trim();
   						}
  						object.put("tstime",ts);
  						object.put("appdisplaytstime",s.getAppDisplayTs().trim());
  						object.put("repeat", s.getRepeate().trim());
  						object.put("appdisplay", s.getAppDisplay().trim());
  						object.put("type", s.getType().trim());
  						object.put("taskswitch", s.getSwithStatus().trim());
  						jArray.put(object);
  					} catch (JSONException e) {
  						 Log.e(TAG,"addTimeTask error");
  						 Log.e(TAG, e.getMessage());
  						 e.printStackTrace();
  					}
        			  
        		  }
        	  }
        	  
        	  parameter.put("timetask",jArray.toString());
      	  return parameter;
      }
      
      /**
       * tasklist is sent as text; the caller supplies the list of task ids to delete.
       */
      public Map<String, String> delTimemTask(String logInfo,String ipuid,String sensorid,String tasklist) {
    	  composeHead("1374d0f6dca44847826c54e4b7c4fe03", getTS());
        	  parameter.put("ipuid",ipuid);
        	  parameter.put("sensoreid",sensorid);
        	  parameter.put("tasklist",tasklist);
      	  return parameter;
      }
      
      /**
       * Each task contributes only its trimmed id and switch status. The array goes under
       * "taskswitch", the same name used for the per-task field.
       */
      public Map<String, String> updateTimeTaskSwitchInfo(String logInfo,String ipuid,String sensorid,List<TimeTaskInfo> tasks) {
    	  composeHead("fb46649d826d4bc9b9e3ef3d6bd022f2", getTS());
      	  parameter.put("ipuid",ipuid);
      	  parameter.put("sensoreid",sensorid);
      	  
      	  JSONArray jArray = new JSONArray();
      	  if(tasks!=null && tasks.size()>0){
      		  for(TimeTaskInfo s:tasks){
      			  JSONObject object = new JSONObject();
      			  try {
						object.put("taskid", s.getTaskId().trim());
						object.put("taskswitch", s.getSwithStatus().trim());
						jArray.put(object);
					} catch (JSONException e) {
						 Log.e(TAG,"addTimeTask error");
						 Log.e(TAG, e.getMessage());
						 e.printStackTrace();
					}
      			  
      		  }
      	  }
      	  
      	  parameter.put("taskswitch",jArray.toString());
      	  return parameter;
      }
        
    public Map<String, String> getTimeTaskInfo(String logInfo,String ipuid,String sensorid) {
  	  composeHead("434370d3e36a4d89abf44f267ce974f5", getTS());
    	  parameter.put("ipuid",ipuid);
    	  parameter.put("sensoreid",sensorid);
	  
	    return parameter;
    }
    
    /**
     * Coordinates go under lowercase lon and lat, and the city under "timezooncity".
     */
    public Map<String, String> iSC3UserReg(String logInfo,String isc3id,String enr,String LON,String LAT,String timeZoonCity){
  	  composeHead("171b781c94dd43dd9f7ccf4face23734", getTS());
    	  parameter.put("isc3id",isc3id);
    	  parameter.put("enr",enr);
    	  parameter.put("lon",LON);
    	  parameter.put("lat",LAT);
    	  parameter.put("timezooncity",timeZoonCity);
	      return parameter;
    }
    public Map<String, String> iSC3UserDel(String logInfo,String isc3id,String userid){
  	  composeHead("88761212586d4cdbb5392325caea65e0", getTS());
    	  
    	  parameter.put("isc3id",isc3id);
    	  parameter.put("userid",userid);
    	  
    	  return parameter;
    }
    
    /**
     * Uploads an access code for the isc3 device, using the same keys as the join and clear
     * builders below.
     */
    public Map<String, String> iC3ShareCodeUpload(String logInfo,String isc3id,String accesscode){
  	  composeHead("a615fe562dca4d99ab16a60ddebcc8e0", getTS());
    	  
    	  parameter.put("isc3id",isc3id);
    	  parameter.put("accesscode",accesscode);
    	  
    	  return parameter;
    }
    
    public Map<String, String> checkISC3ShareCodeAndJoin(String logInfo,String isc3id,String accesscode){
  	  composeHead("8fcc83a0382d4d6bb30bb77177e3c532", getTS());
    	  
    	  parameter.put("isc3id",isc3id);
    	  parameter.put("accesscode",accesscode);
    	  
    	  return parameter;
    }
    
    public Map<String, String> clearISC3ShareCode(String logInfo,String isc3id,String accesscode){
  	  composeHead("77a70fa387234f6bba1f01b392bca93a", getTS());
    	  
    	  parameter.put("isc3id",isc3id);
    	  parameter.put("accesscode",accesscode);
    	  
    	  return parameter;
    }
    
    /**
     * Links an ipu and an isc3 by sending both ids; delIpuAndISC3Link sends the same pair with a
     * different sv.
     */
    public Map<String, String> addIpuAndISC3Link(String logInfo,String isc3id,String ipuid){
  	  composeHead("68f59e18ba3e4f61b3b2afffab0ed56f", getTS());
    	  
    	  parameter.put("isc3id",isc3id);
    	  parameter.put("ipuid",ipuid);
    	  
    	  return parameter;
    }
    public Map<String, String> delIpuAndISC3Link(String logInfo,String isc3id,String ipuid){
  	  composeHead("5f6b64a7e23d42c09898fa36bb932e11", getTS());
    	  
    	  parameter.put("isc3id",isc3id);
    	  parameter.put("ipuid",ipuid);
    	  
    	  return parameter;
    }
    
    public Map<String, String> getISC3UserList(String logInfo,String isc3id){
  	  composeHead("90b8ed0ff677417b8914bca4aad833ed", getTS());
    	  
    	  parameter.put("isc3id",isc3id);
    	  
    	  return parameter;
    }
    
    /**
     * Boxed Long times: a null value is sent as "null".
     */
    public Map<String, String> getIPUAndISC3Log(String logInfo,String ipuid,String isc3id,Long startTime,Long endTime,int page,int pagecount,int sortingType){
  	  composeHead("d041ce7e8c564b31a647b7ee8b0151f3", getTS());
    	  
    	  parameter.put("ipuid",ipuid);
    	  parameter.put("isc3id",isc3id);
    	  parameter.put("startTime",String.valueOf(startTime));
    	  parameter.put("endTime",String.valueOf(endTime));
    	  parameter.put("page",String.valueOf(page));
    	  parameter.put("pagecount",String.valueOf(pagecount));
    	  parameter.put("sortingType",String.valueOf(sortingType));
 	    
    	  
	    return parameter;
    }
    
    public Map<String, String> getISC3ListInfoByUser(String logInfo){
    	composeHead("fc5048d31c5c470495fc733827d2c86d", getTS());
    	return parameter;
    }
    
    /**
     * nickname, isc3id and logo are passed through as text.
     */
    public Map<String, String> updateISC3Info(String logInfo,String isc3id,String nickname,String logo){
    	composeHead("029a72be795b48e6a91171cf941ff756", getTS());
    	  
    	parameter.put("nickname",nickname);
    	parameter.put("isc3id",isc3id);
    	parameter.put("logo",logo);
    	  
    	return parameter;
    }

    
    /**
     * Each switch becomes {devicetype, status} with both parsed to ints after trimming, for
     * example " 2 " becomes 2. The catch takes any Exception, so a non-numeric value only drops
     * that device from the array.
     */
    public Map<String, String> setDesAlarmPushSwitch(String logInfo,String ipuid,List<DeviceSwitch> deviceSwitchs,String homeid){
    	composeHead("b5ba297b4640405997fa0546f7ccd2cb", getTS());
    	  
    	parameter.put("ipuid",ipuid);
    	JSONArray jArray = new JSONArray();
    	if(deviceSwitchs!=null && deviceSwitchs.size()>0){
    		for(DeviceSwitch s:deviceSwitchs){
    			JSONObject object = new JSONObject();
    			try{
    				object.put("devicetype", Integer.parseInt(s.getDeviceType().trim()));
    				object.put("status", Integer.parseInt(s.getSwitchStatus().trim()));
    				jArray.put(object);
    			}catch(Exception e){
    				Log.e(TAG, "setDesAlarmPushSwitch error");
    				Log.e(TAG,e.getMessage());
    				e.printStackTrace();
    			}	
    			
    		}
    	}
    	
    	// The array is sent even when empty, as "[]", and homeid is added after it.
    	parameter.put("Switchinfo", jArray.toString());
    	parameter.put("homeid", homeid);
    	
    	return parameter;
    }
    
    
    public Map<String, String> getDesAlarmPushSwitch(String logInfo,String ipuid,String homeid){
    	composeHead("b1d9e001227f4c89985ee826fd66f4ad", getTS());
    	  
    	parameter.put("ipuid",ipuid);
    	parameter.put("homeid", homeid);
    	
    	return parameter;
    	
    }
    
    
    
    public Map<String, String> sendGetISC3InfoOrder(String logInfo,String ipuid){
    	composeHead("39279f499aeb4376906feec3ba2ca956", getTS());
    	parameter.put("ipuid",ipuid);
    	return parameter;
    }
    
    public Map<String, String> getInSameNetISC3InfoByIPU(String logInfo,String ipuid){
    	composeHead("79cdc558e4ee4a1bb0accd1a7aa7a3f7", getTS());
    	parameter.put("ipuid",ipuid);
    	return parameter;
    }
    
    /**
     * City and coordinates go under cityname, lon and lat.
     */
    public Map<String, String> upLoadIPUCityInfo(String logInfo,String ipuid,String cityName,String Lon,String Lat){
    	composeHead("df4c2d1eec164ca4802f4ff44b2604aa", getTS());
    	parameter.put("ipuid",ipuid);
    	parameter.put("cityname", cityName);
    	parameter.put("lon", Lon);
    	parameter.put("lat", Lat);
    	
    	return parameter;
    }
    
    /**
     * The network name and address use the uppercase keys SSID and IP.
     */
    public Map<String, String> upLoadIPUSSIDAndIP(String logInfo,String ipuid,String ssid,String ip){
    	composeHead("428493aff8a541189223ea7e282b0c9b", getTS());
    	parameter.put("ipuid",ipuid);
    	parameter.put("SSID", ssid);
    	parameter.put("IP", ip);
    	
    	return parameter;
    }

    public Map<String, String> getISC3ShareCodeStatus(String logInfo, String isc3id) {
    	composeHead("997ecb30716047bf94558b43fbffb393", getTS());
		parameter.put("isc3id", isc3id);
		
		return parameter;
	}

	/**
	 * Uses the key "regtype" in lowercase, a different map key from the "regType" used by
	 * getSecuritySMS.
	 */
	public Map<String, String> sendSecurityCode(String logInfo, String phone, String regType) {
		composeHead("cb0f0a3c1d15470891060ee137b5a654", getTS());
		parameter.put("phone", phone);
		parameter.put("regtype", regType);
		
		return parameter;
	}
	
	public Map<String, String> delCamera(String logInfo, String ipuid, String cameraId) {
		composeHead("b8cb4dc6f4bf47cb85fedc1173a4a20e", getTS());
		parameter.put("ipuid", ipuid);
		parameter.put("cameraid", cameraId);
		
		return parameter;
	}
	
	/**
	 * Each sensor becomes {"sensorid": trimmed MAC}. A null queue sends "[]", and a throwing put
	 * stops the loop, leaving the sensors added so far.
	 */
	public Map<String, String> iPUSensorReg(String logInfo, String ipuid, String apkey, String backFileInfo, Queue<Sensor> sensor) {
		composeHead("633e5384f4a649d1966a13c5ef6d3b20", getTS());
		parameter.put("ipuid", ipuid);
		JSONArray jarray = new JSONArray();
		if(sensor!=null){
			try{
				if(sensor.size()>0){
					for(Sensor s:sensor){
						JSONObject jobject = new JSONObject();
						jobject.put("sensorid", s.getMac().trim());
						jarray.put(jobject);
					}
				}
			}catch (JSONException e) {
				Log.e(TAG, "iPUSensorReg error");
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
			
		}
		parameter.put("sensorlist", jarray.toString());
		parameter.put("apkey", apkey);
		parameter.put("backFileInfo", backFileInfo);
		
		return parameter;
	}
	
	/**
	 * Same sensor list building as iPUSensorReg, without apkey.
	 */
	public Map<String, String> iPUSensorDel(String logInfo, String ipuid, String backFileInfo , Queue<Sensor> sensor) {
		composeHead("15a7734ba3b04615be8022d131ceb5b1", getTS());
		parameter.put("ipuid", ipuid);
		JSONArray jarray = new JSONArray();
		if(sensor!=null){
			try{
				if(sensor.size()>0){
					for(Sensor s:sensor){
						JSONObject jobject = new JSONObject();
						jobject.put("sensorid", s.getMac().trim());
						jarray.put(jobject);
					}
				}
			}catch (JSONException e) {
				Log.e(TAG, "iPUSensorReg error");
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
			
		}
		parameter.put("sensorlist", jarray.toString());
		parameter.put("backFileInfo", backFileInfo);
		
		return parameter;
	}
	
	/**
	 * The camera model is sent under "CamModel".
	 */
	public Map<String, String> cameraReturn(String logInfo, String cameraMac, String notes , String cameraModel) {
		composeHead("76840853a8e04ec092dda0750d4dd4df", getTS());
		parameter.put("cameramac", cameraMac);
		parameter.put("notes", notes);
		parameter.put("CamModel", cameraModel);
		
		return parameter;
	}
	
	/**
	 * Loads the device id from preferences. If none is stored, it generates a random UUID and
	 * saves it, so later launches reuse the same id.
	 */
	public static void setPhoneMac(Context context) {
		phoneMac = SharePreferenceOperator.getStringValue(context, PreferenceKey.UUIDKEY);
		Log.i(TAG, "sharepref UUID = " + phoneMac +",lenth="+phoneMac.length());
		// Only an empty or null stored value triggers generation; an existing id is never
		// replaced.
		if (phoneMac==null||phoneMac.equals("") ) {
			phoneMac=UUID.randomUUID().toString();
			SharePreferenceOperator.setStringValue(context, PreferenceKey.UUIDKEY, phoneMac);
			Log.i(TAG, "UUID = " + phoneMac + ",lenth=" + phoneMac.length());
		}
	}
	
	 /**
	  * Keys here are all lowercase (starttime, endtime, sortingtype), unlike the camelCase keys in
	  * GetIpuLogs.
	  */
	 public Map<String, String> getIpuAllLog (String ipuID, long startTime,long endTime, int page, int pageCount,int sortType) {
			composeHead("2a3aa9fc732046e491684e366f128f01", getTS());
			parameter.put("ipuid", ipuID);
			parameter.put("starttime", String.valueOf(startTime));
			parameter.put("endtime", String.valueOf(endTime));
			parameter.put("page", String.valueOf(page));
			parameter.put("pagecount", String.valueOf(pageCount));
			parameter.put("sortingtype", String.valueOf(sortType));
			return parameter;
		}
	    /**
	     * Same lowercase paging keys as getIpuAllLog, with the camera MAC under "cameramac".
	     */
	    public Map<String, String> getCameraAllLog(String ipuID, long startTime, long endTime, int page, int pageCount, String cameraMac) {
	  	  
	    	composeHead("b5888a54d7324b9d8d35766262b50b1a", getTS());
	    	parameter.put("ipuid", ipuID);
			parameter.put("starttime", String.valueOf(startTime));
			parameter.put("endtime", String.valueOf(endTime));
			parameter.put("page", String.valueOf(page));
			parameter.put("pagecount", String.valueOf(pageCount));
			parameter.put("cameramac", cameraMac);
			
		    return parameter;
	    }
	    
	  /**
	   * Device ids go under "Ipumac" and "Isc3mac" with capital I, and the file groups under
	   * ipufilegroup and Isc3filegroup.
	   */
	  public Map<String, String> getISC3AlarmVideoInfo(String Ipuid, String Isc3id, String Filegroup, String Isc3filegroup,
	    		 long startTime, long endTime, int page, int pageCount, int sortingType){
	    	
		  composeHead("6dc52cb6caad4f97b056170ab031db49", getTS());
		  
		  parameter.put("Ipumac", Ipuid);
		  parameter.put("Isc3mac", Isc3id);
		  parameter.put("ipufilegroup", Filegroup);
		  parameter.put("Isc3filegroup", Isc3filegroup);
		  parameter.put("starttime", String.valueOf(startTime));
		  parameter.put("endtime", String.valueOf(endTime));
		  parameter.put("page", String.valueOf(page));
		  parameter.put("pagecount", String.valueOf(pageCount));
		  parameter.put("sortingtype", String.valueOf(sortingType));
		  
		  return parameter;
	  }
	  
	  /**
	   * Key case is mixed: "startTime" but "endtime" and "sortingtype".
	   */
	  public Map<String,String> getISC3LinkLogAndISC3Log(String Ipuid, String Isc3id, long starttime, long endtime,
	    		int page, int pageCount, int sortingtype){
	    	
		  composeHead("e375da06131340eca8e639cb98a5388b", getTS());
		  
		  parameter.put("Ipumac", Ipuid);
		  parameter.put("Isc3mac", Isc3id);
		  parameter.put("startTime", String.valueOf(starttime));
		  parameter.put("endtime", String.valueOf(endtime));
		  parameter.put("page", String.valueOf(page));
		  parameter.put("pagecount", String.valueOf(pageCount));
		  parameter.put("sortingtype", String.valueOf(sortingtype));
		  
		  return parameter;
	  } 
	      
    /**
     * Head only; the user is identified by the head's un.
     */
    public Map<String, String> getUnReadPushMessageNum() {
	  
    	composeHead("5cea750935074cd9ab73b5e2c09fa354", getTS());
		
		return parameter;
	}

    /**
     * Carries both device ids, a type and message type, and paging values as strings.
     */
    public Map<String, String> getPushMessageInfo(String Ipuid, String Isc3id, String type, long starttime,
    		long endtime, int page, int pageCount, int sortingtype,int messagetype){
    	
    	composeHead("caba0ef0335549019c6bc117c07b0c4e", getTS());
    	
    	parameter.put("Ipumac", Ipuid);
    	parameter.put("Isc3mac", Isc3id);
    	parameter.put("type", type);
    	parameter.put("startTime", String.valueOf(starttime));
    	parameter.put("endtime", String.valueOf(endtime));
    	parameter.put("page", String.valueOf(page));
    	parameter.put("pagecount", String.valueOf(pageCount));
    	parameter.put("sortingtype", String.valueOf(sortingtype));
    	parameter.put("messagetype", String.valueOf(messagetype));
    	
    	return parameter;
    }
   
    
    /**
     * Same message array as updateMessageReadStatusByUser, but without an ipuid entry.
     */
    public Map<String, String> updateMessageReadStatus(List<PushMessage> messages){
    	
    	composeHead("663816161af44f688a87d523d57f93da", getTS());
    	
    	JSONArray jsonArray = new JSONArray();
    	  if(messages!=null && messages.size()>0){
    		  for(PushMessage pm:messages){
    			  JSONObject jsonObj = new JSONObject();
    			  try{
    				  jsonObj.put("messageid", pm.getMessageID());
    				  jsonObj.put("readstatus", pm.getReadstatus());
    				  jsonArray.put(jsonObj);
    			  }catch(JSONException e){
    				  Log.e(TAG, "updateMessageReadStatusByUser error");
    				  Log.e(TAG, e.getMessage());
    				  e.printStackTrace();
    			  }
    		  }
    	  }
    	  
    	  parameter.put("messagelist",jsonArray.toString());
    	  return parameter;
    }
    
    
    /**
     * Builds one JSON array per device kind: isc3 and ipu entries use "devicemac", and home
     * entries use "homeid". Each entry carries a curts value.
     */
    public Map<String, String> batchReadMessage(Queue<ISC3> isc3List,Queue<IPU> ipuList,Queue<Home> homelist)
    {

  	  composeHead("504f973063c7476bb95051ff780bbbea", getTS());
  	  JSONArray jsonArray = new JSONArray();
  	  if(isc3List!=null && isc3List.size()>0)
  	  {
  		  for(ISC3 tempIsc3:isc3List)
  		  {
  			  JSONObject jsonObj = new JSONObject();
  			  try{
  				  jsonObj.put("devicemac",  tempIsc3.getiSC3ID());
  				  // C.getTS is called separately for every entry, not once for the whole request.
  				  jsonObj.put("curts",  C.getTS());
  				  jsonArray.put(jsonObj);
  			  }catch(JSONException e){
  				  Log.e(TAG, "batchReadMessage error");
  				  Log.e(TAG, e.getMessage());
  				  e.printStackTrace();
  			  }
  		  }
  	  }
  	  
  	  JSONArray jsonArrayIpu = new JSONArray();
  	  if(ipuList!=null && ipuList.size()>0)
  	  {
  		  for(IPU tempIpu:ipuList)
  		  {
			Log.d(TAG, "-----------tempipu="+ tempIpu.getIpuID());
  			  JSONObject jsonObjIpu = new JSONObject();
  			  try{
  				  jsonObjIpu.put("devicemac",  tempIpu.getIpuID());
  				  jsonObjIpu.put("curts",  C.getTS());
  				  jsonArrayIpu.put(jsonObjIpu);
  			  }catch(JSONException e){
  				  Log.e(TAG, "batchReadMessage error");
  				  Log.e(TAG, e.getMessage());
  				  e.printStackTrace();
  			  }
  		  }
  	  }
  	  JSONArray jsonArrayhome = new JSONArray();
  	  if(homelist!=null && homelist.size()>0)
  	  {
  		  for(Home temphome:homelist)
  		  {
			Log.d(TAG, "-----------tempipu="+ temphome.getHomeID());
			  JSONObject jsonObjhome = new JSONObject();
  			  try{
  				  jsonObjhome.put("homeid",  temphome.getHomeID());
  				jsonObjhome.put("curts",  C.getTS());
  				  jsonArrayhome.put(jsonObjhome);
  			  }catch(JSONException e){
  				  Log.e(TAG, "batchReadMessage error");
  				  Log.e(TAG, e.getMessage());
  				  e.printStackTrace();
  			  }
  		  }
  	  }
  	  
  	  
		// A key is added for every list that is not null, even when its array is empty "[]"; a
		// null list leaves its key out of the map.
		if(homelist!=null){
			Log.d(TAG, "--jsonArrayhome" + jsonArrayhome.toString());
			parameter.put("homelist",jsonArrayhome.toString());
			
		}
		if(ipuList!=null){
			Log.d(TAG, "--jsonArrayIpu" + jsonArrayIpu.toString());
  	  parameter.put("ipulist",jsonArrayIpu.toString());
		}
		
		if(isc3List!=null){
			Log.d(TAG, "--jsonArray" + jsonArray.toString());
  	  parameter.put("isc3list",jsonArray.toString());
		}
  	  
  	  	return parameter;
  }

    
    
    /**
     * Both data texts are passed through as given, together with ipuid.
     */
    public Map<String, String> appUploadSensorData(String ipuid,String uploadsirensound,String addtimetask)
    {

     	  composeHead("a783a06132840eca8e639cb98a00168", getTS());
      
    	  parameter.put("ipuid",ipuid);
    	  
    	 
    	  parameter.put("uploadsirensound",uploadsirensound);
    	  parameter.put("addtimetask",addtimetask);
    	  
    	  return parameter;
    }
    
    
    public Map<String, String> appDownloadSensorData(String ipuid,String downloadsirensound,String downloadsensorlog)
    {
    	
     	  composeHead("ba03a0616640e009e639cb98a080286", getTS());
     
    	  
    	  parameter.put("ipuid",ipuid);
    	  parameter.put("downloadsirensound",downloadsirensound);
    	  parameter.put("downloadsensorlog",downloadsensorlog);
    	  
    	  return parameter;
    }


	public Map<String, String> updateTermConditionReadStates(String version) {
		composeHead("5223313063c71234b950510986077839", getTS());
     
		parameter.put("version", version);
    	  
    	return parameter;
	}


	public Map<String, String> getTermConditionByUser() {
		composeHead("1234563063c67890b95051098600992", getTS());

    	  return parameter;
	}
	/**
	 * devicetype is always sent. The enr, position and city fields go into one JSON object whose
	 * MAC key and map key depend on the type. For example, type 1 adds isc3mac and puts the text
	 * under "isc3info".
	 */
	public Map<String, String> deviceUserReg(String logInfo,DeviceRegisterEntity device)
    {
		composeHead("1253881c94dd4098687ccf5397462314", getTS());
        parameter.put("devicetype",device.getDeviceType()+"");// 0: IPU, 1: iSC3, 2: iSC5, 3: iSC3s
        JSONObject obj = new JSONObject();
		 try {
			obj.put("enr", device.getR1());
			obj.put("enrs", device.getR1S());
			obj.put("lon", device.getLongitude());
			obj.put("lat", device.getLatitude());
			obj.put("timezooncity", device.getCity());
			
			// A type outside 0 to 3 matches no case, so no info entry is added and the map carries
			// only devicetype besides the head.
			switch (device.getDeviceType()) {
			  case 0:
				  obj.put("ipumac", device.getDeviceID());
		          parameter.put("ipuinfo",obj.toString());
				  break;
			case 1:
				  obj.put("isc3mac", device.getDeviceID());
				  parameter.put("isc3info",obj.toString());
				  break;
			case 2:
				  obj.put("isc5mac", device.getDeviceID());
				  parameter.put("isc5info",obj.toString());
				  break;
			 case 3:
				  obj.put("isc3smac", device.getDeviceID());
		          parameter.put("isc3sinfo",obj.toString());
				  break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG+"deviceUserReg", "err:"+e.getMessage());
		}
       
		 return parameter;
    }

  	/**
  	 * The times arrive as strings and are sent exactly as given, with no conversion.
  	 */
  	public Map<String, String> getIpuAllLogEx (String ipuid,String startTime,String endTime, int page,int pagecount,int sortingType)
  	{
  		composeHead("2a3a009422046e491684e366f109631", getTS());
  		parameter.put("ipuid", ipuid);
		parameter.put("startTime", startTime);
		parameter.put("endTime", endTime);
		parameter.put("page", String.valueOf(page));
		parameter.put("pagecount", String.valueOf(pagecount));
		parameter.put("sortingType", String.valueOf(sortingType));
		return parameter;
  		
  	}

	/**
	 * homeinfo is passed through as ready-made text.
	 */
	public Map<String, String> createHome(String homeinfo) {

		composeHead("a8628b5aa8ed4c3a8ed449e7d1a645a1", getTS());
		
		parameter.put("homeinfo", homeinfo);

		return parameter;
	}

	/**
	 * Telephone and email lists arrive as ready-made text and are sent unchanged.
	 */
	public Map<String, String> setHomeInfo(String homeid,String nickname,String logopic,String logots
			,String telephonelist , String emaillist) {
		
		composeHead("59efcdfc476b495486515716339e62e3", getTS());
		
		parameter.put("homeid", homeid);
		parameter.put("nickname", nickname);
		parameter.put("logopic", logopic);
		parameter.put("logots", logots);
		
		parameter.put("telephonelist", telephonelist);
		parameter.put("emaillist", emaillist);
		
		return parameter;
	}
	
	public Map<String, String> getHomeInfo(String homeid) {

		composeHead("54e8dd989435454f8fbb2e091ac8579d", getTS());
		
		parameter.put("homeid", homeid);

		return parameter;
	}

	/**
	 * The user id is sent under the key "username", not "userid".
	 */
	public Map<String, String> delHomeUser(String homeid, String userid) {

		composeHead("d35584cf79544960913f43cd32a7908b", getTS());
		
		parameter.put("homeid", homeid);
		parameter.put("username", userid);
		
		return parameter;
	}

	public Map<String, String> outHome(String homeid) {

		composeHead("f052195125e54efa8b5078e19fc6ad7a", getTS());
		
		parameter.put("homeid", homeid);

		return parameter;
	}
	
	public Map<String,String> join_Home(String homeid, String accesscode) {

		composeHead("60a961431ca84a1898cbecc1755fb1e6", getTS());
		
		parameter.put("homeid", homeid);
		parameter.put("accesscode", accesscode);

		return parameter;
	
	}
	
	public Map<String,String> getHomeUser(String homeid) {

		composeHead("34e2da99006840e29c2f4b91554d5751", getTS());
		
		parameter.put("homeid", homeid);
		
		return parameter;
	}
	
	/**
	 * The target user goes under "username" and the rights value under "userright".
	 */
	public Map<String,String> setOtherUserInfo(String homeid,String userid,String userright) {

		composeHead("c003a0a79ea74fac9baa10b6c156b4f9", getTS());
		
		parameter.put("homeid", homeid);
		parameter.put("username", userid);
		parameter.put("userright", userright);

		return parameter;
	}
	
	public Map<String,String> deviceAutoCreateHome() {
		
		composeHead("bec2a48df52044f1be9dcae4bbe680b3", getTS());

		return parameter;
	}
	
	/**
	 * Numbers are converted by string concatenation; readstate filters the messages by read state.
	 */
	public Map<String,String> getPushMessage(String sourceid,int sourcetype,long starttime
			,long endtime,int page,int pagecount,int sortingtype,int readstate) {

		composeHead("cf65042a794d4f5f86eaa5532b02b94f", getTS());
		
		parameter.put("sourceid", sourceid);
		parameter.put("sourcetype", sourcetype+"");
		parameter.put("starttime", starttime+"");
		parameter.put("endtime", endtime+"");
		parameter.put("page", page+"");
		parameter.put("pagecount", pagecount+"");
		parameter.put("sortingtype", sortingtype+"");
		parameter.put("readstate", readstate+"");
		
		return parameter;
	}
	
	/**
	 * All three values arrive as strings and are passed through.
	 */
	public Map<String,String> getPushMessageCount(String sourceid,String sourcetype,String readstate) {

		composeHead("f91494b6528d4cc2a0f0a92bd38a15f3", getTS());
		
		parameter.put("sourceid", sourceid);
		parameter.put("sourcetype", sourcetype);
		parameter.put("readstate", readstate);
		
		return parameter;
	}
	
	/**
	 * sourcetype is sent under the key "devicetype".
	 */
	public Map<String,String> resetDevice(String devicemac,String sourcetype,String note) {
		
		composeHead("bc18f5c0bc1b4c7f98b5c5db53b5e53c", getTS());
		
		parameter.put("devicemac", devicemac);
		parameter.put("devicetype", sourcetype);
		parameter.put("note", note);
		
		return parameter;
	}
	
	public Map<String, String> getUserHome() {
		
		composeHead("b9d015fc945b4503b4e06949a844d369", getTS());
		
		return parameter;
	}
	
	/**
	 * All eight keys are always put. A null argument is stored as a null value, since HashMap
	 * accepts nulls, so the key is still present.
	 */
	public Map<String, String> homeAddDevice(String devicetype,String homeid,String ipuinfo
			,String isc3info,
			String isc5info,
			String isc3sinfo,
			String wifiSmartSwitchinfo
			,String iSC5PInfo) {
		
		composeHead("0d36764ddfe84405a2ed21bd420a98a1", getTS());
		
		parameter.put("devicetype", devicetype);
		parameter.put("homeid", homeid);
		parameter.put("ipuinfo", ipuinfo);
		parameter.put("isc3info", isc3info);
		parameter.put("isc5info", isc5info);
		parameter.put("isc3sinfo", isc3sinfo);
		parameter.put("wifiplug", wifiSmartSwitchinfo);
		parameter.put("isc5pinfo", iSC5PInfo);
		
		return parameter;
		
	}
	
	public Map<String, String> disbandHome(String homeid) {
		
		composeHead("6aae0f3808334e3b8d00c1d7bffb4103", getTS());
		
		parameter.put("homeid", homeid);
		
		return parameter;
		
	}
	
	/**
	 * The access code and home id are sent; verify and clear use the same keys with different sv
	 * strings.
	 */
	public Map<String, String> createJoinHomeAccessCode(String accesscode,String homeid) {
		
		composeHead("a07a8452e6664a9289513dc23a07cf2c", getTS());
		
		parameter.put("accesscode", accesscode);
		parameter.put("homeid", homeid);
		
		return parameter;
		
	}

	public Map<String, String> verifyJoinHomeAccessCode(String accesscode,String homeid) {
		
		composeHead("844757b5c62d45618095df9216989358", getTS());
		
		parameter.put("accesscode", accesscode);
		parameter.put("homeid", homeid);
		
		return parameter;
		
	}
	
	public Map<String, String> clearJoinHomeAccessCode(String homeid) {
		
		composeHead("e7808d189d1f41fda112d36c297fe0a0", getTS());
		
		parameter.put("homeid", homeid);
		
		return parameter;
		
	}
	
	public Map<String, String> getLastJoinHomeUser(String homeid) {
		
		composeHead("d3bff80669324106b3b12f5bfe901fa4", getTS());
		
		parameter.put("homeid", homeid);
		
		return parameter;
		
	}
		/**
		 * modeInfo is sent under "mode" here, while updateMode uses "modeinfo".
		 */
		public Map<String, String> addMode(String homeid,String modeInfo) {
			
			composeHead("d15656987eeb47d48ea965543145a3ab", getTS());
			
			parameter.put("homeid", homeid);
			parameter.put("mode", modeInfo);
			
			return parameter;
			
		}
		public Map<String, String> updateMode(String homeid,String modeid,String modeInfo) {
			
			composeHead("d6c285ae5eeb4d69be38f15d5ea2c497", getTS());
			
			parameter.put("homeid", homeid);
			parameter.put("modeinfo", modeInfo);
			parameter.put("modeid", modeid);
			
			return parameter;
			
		}
		public Map<String, String> deleteMode(String homeid,String modeid) {
			
			composeHead("a04b635dba1a4d94bb0d6aad9524a0cb", getTS());
			
			parameter.put("homeid", homeid);
			parameter.put("modeid", modeid);
			
			return parameter;
			
		}
		public Map<String, String> runMode(String homeid,String modeid) {
			
			composeHead("325f7654f7a94a57a102c2785a2328ed", getTS());
			
			parameter.put("homeid", homeid);
			parameter.put("modeid", modeid);
			
			return parameter;
			
		}
		
		/**
		 * isallret is passed through as given, along with the home and mode ids.
		 */
		public Map<String, String> getModeListByHome(String homeid,String modeid,String isallret) {
			
			composeHead("2fa3d7c861434c7a8ea06def4d131d0d", getTS());
			
			parameter.put("homeid", homeid);
			parameter.put("modeid", modeid);
			parameter.put("isallret", isallret);
			
			return parameter;
			
		}
		
		
		/**
		 * The keypad password is sent under "password", a separate key from the head's "pw", so
		 * both are present in the map.
		 */
		public Map<String, String> setKeypadInfo(String ipumac,String sensormac,String password,String curts) {
			
			composeHead("997c94a6b4784f84a46f250f1040cb1e", getTS());
			
			parameter.put("ipumac", ipumac);
			parameter.put("sensormac", sensormac);
			parameter.put("password", password);
			parameter.put("curts", curts);
			return parameter;
			
		}
		
		

		public Map<String, String> getCustomConfig(String keys) {
			
			composeHead("8f49e2465e3a4286a78dfd26883e1d44", getTS());
			
			parameter.put("keys", keys);
			
			return parameter;
			
		}
		
		/**
		 * The wifi plug details go under "wifiplug", matching homeAddDevice.
		 */
		public Map<String, String> setDeviceInfo(String homeid,String devicemac,String devicetype,String wifiplug)
		{
			composeHead("ba733b434e6742e6a8b5b633ebb696a4", getTS());
			
			parameter.put("homeid", homeid);
			parameter.put("devicemac", devicemac);
			parameter.put("devicetype", devicetype);
			parameter.put("wifiplug", wifiplug);
			
			return parameter;
		}
		
		public Map<String, String> getWiFiPlugList(String homeid)
		{
			composeHead("bca01bbdf45048f38ee1d44656979440", getTS());
			
			parameter.put("homeid", homeid);
			
			return parameter;
		}
		
		/**
		 * homeids is one text value; the caller joins several ids into it.
		 */
		public Map<String, String> getHomeSecretKey(String homeids){
			composeHead("7ca9f46a5d0e45c087f204626b0eb74f", getTS());
			
			parameter.put("homeids", homeids);
			
			return parameter;
		}
		
		/**
		 * The list text is passed through unchanged, unlike deleteKeypadPwd, which wraps its
		 * argument.
		 */
		public Map<String, String> addKeypadPwd(String homeid,String keypad_pwd_list)
		{
			composeHead("2fccb5dcf65a406e9b5b29a8c172ee4b", getTS());
			
			parameter.put("homeid", homeid);
			parameter.put("keypad_pwd_list", keypad_pwd_list);
			return parameter;
		}
		
		public Map<String, String> setKeypadPwd(String homeid,String keypad_pwd_list)
		{
			composeHead("2bd35322fb1347d994e58e527d982945", getTS());
			
			parameter.put("homeid", homeid);
			parameter.put("keypad_pwd_list", keypad_pwd_list);
			return parameter;
		}
		
		/**
		 * The home id here uses the camelCase key "homeId", as do setEchoInfo and delEcho.
		 */
		public Map<String, String> getEchoInfo(String homeid)
		{
			composeHead("8183de92cbd24af99319bca3f0f5f094", getTS());
			
			parameter.put("homeId", homeid);
			
			return parameter;
		}
		
		public Map<String, String> setEchoInfo(String homeid,String disarmPasswordCode)
		{
			composeHead("2e22564eb722475089f9a089968961e9", getTS());
			
			parameter.put("homeId", homeid);
			parameter.put("disarmPasscode", disarmPasswordCode);
			return parameter;
		}
		
		public Map<String, String> delEcho(String homeid)
		{
			composeHead("30a8db059279433bbbad6f56548de67b", getTS());
			
			parameter.put("homeId", homeid);
			return parameter;
		}

		public Map<String, String> addDeviceGroup(String homeid, String groupinfo) {
			composeHead("5deda1893c274d7da83c3623f0614b99", getTS());

			parameter.put("homeid", homeid);
			parameter.put("groupinfo", groupinfo);
			return parameter;
		}

		public Map<String, String> updateDeviceGroup(String homeid, String groupid, String groupinfo) {
			composeHead("83599f91345f464188522ed612c13928", getTS());

			parameter.put("homeid", homeid);
			parameter.put("groupid", groupid);
			parameter.put("groupinfo", groupinfo);
			return parameter;
		}

	  /**
	   * Wraps the single argument as a one-element array of objects, so "7" becomes [{"id":"7"}].
	   */
	  public Map<String, String> deleteKeypadPwd(String homeid,String keypad_pwd_list)
		{
			composeHead("d687ceecb4884c58a80ffb8858d8e03c", getTS());
			
			parameter.put("homeid", homeid);
			JSONArray ja = new JSONArray();
			JSONObject job = new JSONObject();
			try {
				job.put("id", keypad_pwd_list);
				ja.put(job);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			parameter.put("keypad_pwd_list", ja.toString());
			
			return parameter;
		}
		
		public Map<String, String> gtKeypadPwd(String homeid)
		{
			composeHead("f9bc6dc36cc14298832f1d2d614552e9", getTS());
			
			parameter.put("homeid", homeid);
			
			return parameter;
		}

	/**
	 * Sends the home and group ids under homeid and groupid.
	 */
	public Map<String, String> deleteDeviceGroup(String homeid, String groupid) {
		composeHead("02f770b733284bb4aefc8856af652e32", getTS());

		parameter.put("homeid", homeid);
		parameter.put("groupid", groupid);

		return parameter;
	}

	public Map<String, String> getDeviceGroupList(String homeid) {
		composeHead("633b66af0252491782cf9fb0934304af", getTS());

		parameter.put("homeid", homeid);

		return parameter;
	}

}
