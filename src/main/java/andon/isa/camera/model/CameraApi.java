/*
 * Talks to a network camera through its CGI pages. Each method builds an HTTP GET URL, sends it
 * with HttpClient.sendGETRequestForInputStream and reads the text reply. The user and password
 * always travel as query parameters escaped by encodeParam. Replies are script-like "var
 * name=value;" lists, which the readers split on ';' and search entry by entry. setCameraWifi,
 * setCameraControl and setNetwork turn the reply into a Boolean by exact match with "ok."; the
 * other setters return the raw reply for the caller to judge. getCameraWifi must make its two
 * requests in order, with a pause between them, and setReboot raises the shared static
 * HttpClient.isReboot flag only around its own request.
 */
package andon.isa.camera.model;

import andon.common.Log;

import android.content.Context;
import android.os.SystemClock;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 摄像头API
 * 
 */
public class CameraApi {

	/* 获取摄像头参数 */
	private final static String CAMERA_GET_PARAMS = "get_params.cgi";
	/* 获取摄像头WiFi热点 */
	private final static String CAMERA_GET_WIFI = "wifi_scan.cgi";
	/* 设置摄像头WiFi */
	private final static String CAMERA_SET_WIFI = "set_wifi.cgi";
	/* 开启摄像头UPNP */
	private final static String CAMERA_SET_UPNP = "set_upnp.cgi";
	/* 获取摄像头WiFi扫描结果 */
	private final static String CAMERA_CONFIG_WIFI = "get_wifi_scan_result.cgi";
	/* 摄像头云台控制 */
	private final static String CAMERA_CONTROL = "decoder_control.cgi";
	/* 摄像头云台控制命令 */
	public final static String CAMERA_CONTROL_COMMAND_30 = "30";
	/* 摄像头云台控制命令 */
	public final static String CAMERA_CONTROL_COMMAND_31 = "31";
	/* 修改摄像头网络 */
	private final static String CAMERA_SET_NETWORK = "set_network.cgi";
	/**
	 * Success reply compared with equals, so it must match exactly, trailing dot included, with no
	 * trimming or case folding.
	 */
	private final static String SETCAMERAWIFIRETURNMESSAGE = "ok.";
	public final static String CAMERA_DEFAULT_PROT = "17941";
	private final static String CAMERA_SET_USERS = "set_users.cgi";
	private final static String CAMERA_CHECK_USER = "Check_user.cgi";
	private final static String CAMERA_REBOOT = "reboot.cgi";
	private final static String SERVER_APP_CHECK = "appcheck.aspx";
	private final static String CAMERA_GET_PARAM = "get_camera_params.cgi";
	private final static String CAMERA_CONTROL2 = "camera_control.cgi";
	/**
	 * Prefix for log tags; each method appends its own name to it.
	 */
	private String TAG = "CameraApi";

	/**
	 * The context is not kept, so instances carry no per-camera state and can be shared or
	 * recreated freely.
	 */
	public CameraApi(Context context) {
	}

	/**
	 * 日志输出前隐藏URL中的密码
	 */
	private static String hidePwd(String url) {
		// The group keeps the "pwd" name with any trailing digits and '=', and the value up to the
		// next '&' is masked. For example, "user=a&pwd=x&pwd1=y" becomes
		// "user=a&pwd=***&pwd1=***".
		return url.replaceAll("(pwd\\d*=)[^&]*", "$1***");
	}

	/**
	 * 对URL参数值进行编码
	 */
	private static String encodeParam(String value) {
		// String.valueOf turns a null into the text "null", which is then sent as the value. The
		// single-argument encode uses the platform default charset and writes spaces as '+'.
		return URLEncoder.encode(String.valueOf(value));
	}

	/**
	 * 设置摄像头信息并连接Wifi
	 * 
	 * @return Boolean true:ok false not ok
	 */
	public Boolean setCameraWifi(String ip, int port, String ssid,
			String encrypt, String wpa_psk, String cameraUserName,
			String password) {
		Boolean isOK = false;
		// WPA variant: the key goes in wpa_psk and the four WEP key slots stay empty. Channel 5
		// and mode 0 are fixed. Only ssid, key and credentials are escaped; encrypt is inserted as
		// given.
		String url = "http://" + ip + ":" + port;
		url += "/" + CAMERA_SET_WIFI + "?enable=1&ssid=";
		url += URLEncoder.encode(ssid);
		url += "&encrypt=" + encrypt;
		url += "&defkey=0&key1=&key2=&key3=&key4=&authtype=0&keyformat=0";
		url += "&key1_bits=0&key2_bits=0&key3_bits=0&key4_bits=0";
		url += "&channel=5&mode=0&wpa_psk=" + URLEncoder.encode(wpa_psk);
		url += "&user=" + encodeParam(cameraUserName) + "&pwd=" + encodeParam(password);
		// Null extra parameters, because everything is carried in the query string.
		Map<String, String> userRegistParams = null;
		String returnMessage = HttpClient.sendGETRequestForInputStream(url,
				userRegistParams, "UTF-8");
		Log.d(TAG + ":setCameraWifi ", "setCameraWifi return :" + returnMessage);
		if (returnMessage.equals(SETCAMERAWIFIRETURNMESSAGE)) {
			isOK = true;
		}
		return isOK;
	}

	/**
	 * 设置摄像头信息并连接Wifi
	 * 
	 * @return Boolean true:ok false not ok
	 */
	public Boolean setCameraWifi(String ip, int port, String ssid,
			String encrypt, String wpa_psk, String cameraUserName,
			String password, String authtype, String keyFormat, String key1_bits) {
		// Key-slot variant: the passphrase goes into key1 and wpa_psk is sent empty. authtype,
		// keyformat and key1_bits come from the caller and are inserted unescaped.
		Boolean isOK = false;
		String url = "http://" + ip + ":" + port;
		url += "/set_wifi.cgi?enable=1&ssid=";
		url += URLEncoder.encode(ssid);
		url += "&encrypt=" + encrypt;
		url += "&defkey=0&key1=" + URLEncoder.encode(wpa_psk) + "&key2=&key3=&key4=";
		url += "&authtype=" + authtype + "&keyformat=" + keyFormat;
		url += "&key1_bits=" + key1_bits;
		url += "&key2_bits=0&key3_bits=0&key4_bits=0";
		url += "&channel=5&mode=0&wpa_psk=";
		url += "&user=" + encodeParam(cameraUserName) + "&pwd=" + encodeParam(password);
		Map<String, String> userRegistParams = null;
		String returnMessage = HttpClient.sendGETRequestForInputStream(url,
				userRegistParams, "UTF-8");
		Log.d(TAG + ":setCameraWifi", " setCameraWifi return " + returnMessage);
		if (returnMessage.equals(SETCAMERAWIFIRETURNMESSAGE)) {
			isOK = true;
		}
		return isOK;
	}

	/**
	 * 获取摄像头WiFi
	 * 
	 * 
	 * @return
	 */
	public ArrayList<ArrayList<String>> getCameraWifi(String ip, String port, String user, String pwd) {
		// First request only starts the scan on the camera; its reply is logged and otherwise
		// ignored.
		String url = "http://" + ip + ":" + port + "/" + CAMERA_GET_WIFI
				+ "?user=" + encodeParam(user) + "&pwd=" + encodeParam(pwd);
		String returnMessage = "";
		returnMessage = HttpClient.sendGETRequestForInputStream(url,
				null, "UTF-8");
		Log.d(TAG + ":getCameraWifi", returnMessage + "=====>");
		// 等待6秒后再提取WIFI列表信息
		SystemClock.sleep(6000);
		ArrayList<ArrayList<String>> ssidlist = new ArrayList<ArrayList<String>>();
		url = "http://" + ip + ":" + port + "/"
				+ CAMERA_CONFIG_WIFI + "?user=" + encodeParam(user) + "&pwd=" + encodeParam(pwd);
		Map<String, String> userRegistParams = null;
		returnMessage = HttpClient.sendGETRequestForInputStream(url,
				userRegistParams, "UTF-8");
		Log.d(TAG + ":get_wifi_scan_result", returnMessage + "=====>");
		if (returnMessage.length() < 0) {
			return null;
		}
		// 验证信息中"ap_number="
		int ap_number_index = returnMessage.indexOf("var ap_number=");
		if (ap_number_index < 0) {
			return null;
		}
		// 14 is the length of "var ap_number=". The number is read from there to the last
		// character of the whole reply minus one. So a reply ending "var ap_number=3;" yields "3",
		// and any text after the count makes parsing fail and return null.
		int start = ap_number_index + 14;
		int ssidCount;
		try {
			ssidCount = Integer.parseInt(returnMessage.substring(start,
					returnMessage.length() - 1));
		} catch (Exception e) {
			return null;
		}
		// A count of zero returns null rather than an empty list. Beyond this check, the parsed
		// count is only logged.
		if (ssidCount == 0) {
			return null;
		}
		String[] listStr = returnMessage.split(";");
		Log.d(TAG + ":getCameraWifi", listStr.length + ":" + listStr[listStr.length - 1]);
		// The loop count comes from the split, not from ap_number: 5 entries are assumed besides 4
		// per network. For example, 17 entries give (17 - 5) / 4 = 3 networks.
		int ssidCountSure = (listStr.length - 5) / 4;
		Log.d(TAG + ":getCameraWifi", " ssidCount :" + ssidCount + "    "
				+ "ssidCountSure:" + ssidCountSure);
		// Declared outside the loop, so an entry missing its key keeps the previous network's
		// value.
		String ssid = "";
		String security = "";
		for (int ssidIndex = 0; ssidIndex < ssidCountSure; ssidIndex++) {
			ArrayList<String> camera = new ArrayList<String>();
			String searchStr = "ap_ssid[" + ssidIndex + "]='";
			// Network i's ssid is read from entry 4*i+5 and its security from entry 4*i+7; for i =
			// 1 those are entries 9 and 11.
			int pos = listStr[ssidIndex * 4 + 4 + 1].indexOf(searchStr);
			if (pos != -1) {
				// length()-1 drops the closing quote around the ssid.
				ssid = listStr[ssidIndex * 4 + 4 + 1].substring(pos + searchStr.length(), listStr[ssidIndex * 4 + 4 + 1].length() - 1);
			}
			searchStr = "ap_security[" + ssidIndex + "]=";
			pos = listStr[ssidIndex * 4 + 4 + 3].indexOf(searchStr);
			if (pos != -1) {
				// Security is unquoted, so it is taken to the end of the entry.
				security = listStr[ssidIndex * 4 + 4 + 3].substring(pos + searchStr.length(), listStr[ssidIndex * 4 + 4 + 3].length());
			}
			// Each inner list is always [ssid, security] in that order.
			camera.add(ssid);
			camera.add(security);
			Log.d(TAG + ":getCameraWifi", "ssid:" + ssid + "  security:" + security);
			ssidlist.add(camera);
		}
		return ssidlist;
	}
	
	/**
	 * 获取DDNS设置信息
	 * @param ip
	 * @param port
	 * @param user
	 * @param pwd
	 * @return
	 */
	public HashMap<String, String> getParames(String ip, String port, String user, String pwd){
		// Returns an empty map, not null, for an empty reply, and a key is present only when its
		// entry was found.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://" + ip + ":" + port + "/" + CAMERA_GET_PARAMS
				+ "?&user=" + encodeParam(user) + "&pwd=" + encodeParam(pwd);
		Log.d(TAG + ":getParames", "url:" + hidePwd(url));
		String returnMessage = "";
		Map<String, String> userRegistParams = null;
		returnMessage = HttpClient.sendGETRequestForInputStream( url, userRegistParams, "UTF-8");
		Log.d(TAG + ":getParames", "returnMessage:" + returnMessage);
		if (returnMessage.length() == 0) {
			return params;
		}
		String[] listStr = returnMessage.split(";");
		
		Log.d(TAG + ":getParames", listStr.length + ":" + listStr[listStr.length - 1]);
		int strCountSure =listStr.length;
		String searchStr = "";
		int pos;
		String ddnsUser = "";	//	DDNS用户名
		String ddnsProxySvr = "";	//	DDNS代理服务器
		String ip_Str = "";
		String mask = "";
		String gateway = "";
		String dns	= "";
		// Every entry is tested against all six keys, and a later match overwrites an earlier one
		// in the map.
		for (int i = 0; i < strCountSure; i++) {
			searchStr = "var ddns_user='";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				// length()-1 drops the closing quote of the value.
				ddnsUser = listStr[i].substring(pos + searchStr.length(), listStr[i].length()-1);
				params.put("ddns_user", ddnsUser);
				Log.d(TAG + ":getParames", ddnsUser);
			}
			searchStr = "var ddns_proxy_svr='www";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				ddnsProxySvr = listStr[i].substring(pos + searchStr.length(), listStr[i].length()-1);
				params.put("ddns_proxy_svr", ddnsProxySvr);
				Log.d(TAG + ":getParames", ddnsProxySvr);
			}
			searchStr = "var ip='";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				ip_Str = listStr[i].substring(pos + searchStr.length(), listStr[i].length() - 1);
				params.put("ip", ip_Str);
				Log.d(TAG + ":getParames", "ip :" + ip_Str);
			}
			searchStr = "var mask='";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				mask = listStr[i].substring(pos + searchStr.length(), listStr[i].length() - 1);
				params.put("mask", mask);
				Log.d(TAG + ":getParames", "mask :" + mask);
			}
			searchStr = "var gateway='";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				gateway= listStr[i].substring(pos + searchStr.length(), listStr[i].length() - 1);
				params.put("gateway", gateway);
				Log.d(TAG + ":getParames", "gateway:" + gateway);
			}
			searchStr = "var dns='";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				dns = listStr[i].substring(pos + searchStr.length(), listStr[i].length() - 1);
				params.put("dns", dns);
				Log.d(TAG + ":getParames", "dns:" + dns);
			}
		}
		
		return params;
	}
	
	/**
	 * 获取DDNS Port
	 * @param hostName
	 * @param server
	 * @return
	 */
	public String getDDNSPortByHostName(String hostName, String server){
		// The host name is inserted without escaping.
		String url = "http://" + server + "/" + SERVER_APP_CHECK
				+ "?hostname=" + hostName;
		String returnMessage = "";
		returnMessage = HttpClient.sendGETRequestForInputStream(
				url, null, "UTF-8");
		// The replies 102, 103 and 104 are mapped to an empty string; any other reply, such as the
		// port itself, is returned unchanged.
		if (returnMessage.equals("102")
				|| returnMessage.equals("103") || returnMessage.equals("104")) {
			returnMessage = "";
		}
		return returnMessage;
	}

	/**
	 * 摄像头控制
	 * 
	 * @param command
	 * @return Boolean true:ok false not ok
	 */
	public Boolean setCameraControl(String ip, String port, String user,
			String pwd, String command) {
		Boolean isOK = false;
		// The command is sent unescaped, for example CAMERA_CONTROL_COMMAND_30 or
		// CAMERA_CONTROL_COMMAND_31.
		String url = "http://" + ip + ":" + port + "/"
				+ CAMERA_CONTROL + "?command=" + command + "&user=" + encodeParam(user)
				+ "&pwd=" + encodeParam(pwd);
		String returnMsg = HttpClient.sendGETRequestForInputStream(
				url, null, "UTF-8");
		if (returnMsg.equals("ok.")) {
			isOK = true;
		}
		return isOK;
	}

	/**
	 * 设置摄像头网络信息
	 * 
	 * @param user
	 * @param pwd
	 * @param cameraIp
	 * @param mask
	 * @param gateway
	 * @param dns
	 * @param cameraPort
	 * @param dhcp
	 * @return Boolean true:ok false not ok
	 */
	public Boolean setNetwork(String ip, String port, String user, String pwd,
			String cameraIp, String mask, String gateway, String dns,
			String cameraPort, String dhcp) {
		Boolean result = false;
		String url = "http://" + ip + ":" + port + "/"
				+ CAMERA_SET_NETWORK + "?user=" + encodeParam(user) + "&pwd=" + encodeParam(pwd);
		// Logged before the network fields are appended, so the log shows only the masked
		// credentials.
		Log.d(TAG + ":setNetwork", "url:" + hidePwd(url));
		// With no camera IP, only ip, port and dhcp_vendor are sent, and ip carries "null" or an
		// empty value. Otherwise the mask, gateway and dns are sent as well. None of these values
		// is escaped.
		if (cameraIp == null || cameraIp.equals("")) {
			url += "&ip=" + cameraIp;
			url += "&port=" + cameraPort;
			url += "&dhcp_vendor=" + dhcp;
		} else {
			url += "&ip=" + cameraIp;
			url += "&mask=" + mask;
			url += "&gateway=" + gateway;
			url += "&dns=" + dns;
			url += "&port=" + cameraPort;
			url += "&dhcp_vendor=" + dhcp;
		}
		String returnMsg = HttpClient.sendGETRequestForInputStream(
				url, null, "UTF-8");
		Log.d(TAG + ":setNetwork", "setNetWork:"
				+ returnMsg);
		if (returnMsg.equals("ok.")) {
			result = true;
		}
		return result;
	}

	/**
	 * 设置摄像头UPNP
	 * 
	 * @param upnpIsEnable
	 * @return
	 */
	public String setCameraUPNP(String ip, String port, String user,
			String pwd, String upnpIsEnable) {
		// The raw reply is returned without checking it for "ok.".
		String url = "http://" + ip + ":" + port + "/"
				+ CAMERA_SET_UPNP + "?enable=" + upnpIsEnable + "&user="
				+ encodeParam(user) + "&pwd=" + encodeParam(pwd);
		Log.d(TAG + ":setCameraUPNP", " URL :" + hidePwd(url));
		String returnMessage = "";
		returnMessage = HttpClient.sendGETRequestForInputStream(url,
				null, "UTF-8");
		Log.d(TAG + ":setCameraUPNP", " returnMessage :"
				+ returnMessage);
		return returnMessage;
	}
	
	/**
	 * 设置摄像头账号
	 * 
	 * @param newUser
	 *            新用户名
	 * @param newPwd
	 *            新密码
	 * 
	 * @return
	 */
	public String setUsers(String ip, String port, String user,
			String pwd, String newUser, String newPwd) {
		// The new account fills slot 1 with privilege 2, and slots 2 through 8 are sent with empty
		// user, password and privilege.
		String url = "http://" + ip + ":" + port + "/"
				+ CAMERA_SET_USERS + "?user=" + encodeParam(user) + "&pwd=" + encodeParam(pwd)
				+ "&user1="+encodeParam(newUser)+"&pwd1="+encodeParam(newPwd)+"&pri1=2&user2=&pwd2=&pri2=&user3=&pwd3=&pri3=&user4=&pwd4=&pri4=&user5=&pwd5=&pri5=&user6=&pwd6=&pri6=&user7=&pwd7=&pri7=&user8=&pwd8=&pri8=";
		Log.d(TAG + ":setUsers", " setUsers URL :" + hidePwd(url));
		String returnMessage = "";
		returnMessage = HttpClient.sendGETRequestForInputStream(url,
				null, "UTF-8");
		Log.d(TAG + ":setUsers", " setUsers returnMessage :" + returnMessage);
		return returnMessage;
	}
	
	
	/**
	 * 摄像头重启
	 * @return
	 */
	public String setReboot(String ip, String port, String user,
			String pwd){
		// The flag stays true only while this request runs. If the request throws, the reset below
		// is skipped and the flag stays true.
		HttpClient.isReboot = true;
		String url = "http://" + ip + ":" + port + "/"
				+ CAMERA_REBOOT + "?user=" + encodeParam(user) + "&pwd=" + encodeParam(pwd);
		Log.d(TAG + ":setReboot", " setReboot URL :" + hidePwd(url));
		String returnMessage = "";
		returnMessage = HttpClient.sendGETRequestForInputStream(url,
				null, "UTF-8");
		Log.d(TAG + ":setReboot", " setReboot returnMessage :" + returnMessage);
		HttpClient.isReboot = false;
		return returnMessage;
	}

	
	/**
	 * 判断用户名密码是不是连接摄像头用户名密码
	 * 
	 * @param user
	 *            用户输入的连接用户名
	 * @param pwd
	 *            用户输入的连接密码
	 * @return true admin is right
	 */
	public boolean checkCameraUser(String ip, String port, String user,
			String pwd) {
		String url = "http://" + ip + ":" + port + "/"
				+ CAMERA_CHECK_USER + "?user=" + encodeParam(user) + "&pwd=" + encodeParam(pwd);
		String returnMessage = HttpClient.sendGETRequestForInputStream(
				url, null, "UTF-8");
		Log.d(TAG + ":checkCameraUser", " checkCameraUser returnMessage :"
				+ hidePwd(returnMessage));
		String[] listStr = returnMessage.split(";");
		int strCountSure = listStr.length;
		String username = "";
		String password = "";
		for (int i = 0; i < strCountSure; i++) {
			String searchStr = "var user='";
			int pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				// length()-1 drops the closing quote. A later matching entry overwrites the value.
				username = listStr[i].substring(pos + searchStr.length(), listStr[i].length() - 1);
			}
			searchStr = "var pwd='";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				password = listStr[i].substring(pos + searchStr.length(), listStr[i].length() - 1);
			}
			Log.d(TAG + ":checkCameraUser", "->" + i + "username:" + username + "  password:***");
		}
		// Exact, case-sensitive match of both fields. If the reply holds neither key, both stay
		// "", so only an empty user and password would match.
		return (user.equals(username) && pwd.equals(password));
	}
	
	/**
	 * 获取摄像头屏幕参数
	 * param: resolution 分辨率
	 * brightness 亮度
	 * contrast 对比度
	 * mode
	 * flip 翻转
	 * fps 帧率
	 * @param ip
	 * @param port
	 * @param user
	 * @param pwd
	 * @return
	 */
	public Map<String, String> getCameraParams(String ip, String port, String user, String pwd){
		String url = "http://" + ip + ":" + port + "/"
				+ CAMERA_GET_PARAM + "?user=" + encodeParam(user) + "&pwd=" + encodeParam(pwd) ;
		Log.d(TAG + ":getCameraParams", "url:" + hidePwd(url));
		String returnMessage = "";
		returnMessage = HttpClient.sendGETRequestForInputStream(
				url, null, "UTF-8");
		Log.d(TAG + ":getCameraParams", "returnMessage:" + returnMessage);
		// These values are unquoted, so each runs to the end of its entry.
		String[] listStr = returnMessage.split(";");
		
		Log.d(TAG + ":getCameraParams", listStr.length + ":" + listStr[listStr.length - 1]);
		int strCountSure =listStr.length;
		Log.d(TAG + ":getCameraParams", " strCount :" + strCountSure);
		Map<String, String> result = new HashMap<String, String>();
		String searchStr = "";
		int pos;
		String resolution = "";
		String brightness = "";
		String contrast = "";
		String mode = "";
		String flip = "";
		String fps = "";
		for (int i = 0; i < strCountSure; i++) {
			searchStr = "var resolution=";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				resolution = listStr[i].substring(pos + searchStr.length(), listStr[i].length());
			}
			searchStr = "var brightness=";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				brightness = listStr[i].substring(pos + searchStr.length(), listStr[i].length());
			}
			searchStr = "var contrast=";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				contrast = listStr[i].substring(pos + searchStr.length(), listStr[i].length());
			}
			searchStr = "var mode=";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				mode = listStr[i].substring(pos + searchStr.length(), listStr[i].length());
			}
			searchStr = "var flip=";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				flip = listStr[i].substring(pos + searchStr.length(), listStr[i].length());
			}
			searchStr = "var fps=";
			pos = listStr[i].indexOf(searchStr);
			if (pos != -1) {
				fps = listStr[i].substring(pos + searchStr.length(), listStr[i].length());
			}
		}
		// All six keys are always present, with "" for any value the reply lacked.
		result.put("resolution", resolution);
		result.put("brightness", brightness);
		result.put("contrast", contrast);
		result.put("mode", mode);
		result.put("flip", flip);
		result.put("fps", fps);
		return result;
	}
	
	/**
	 * 设置摄像头屏幕参数
	 * @param ip
	 * @param port
	 * @param user
	 * @param pwd
	 * @param param
	 * @param value
	 * @return
	 */
	public String setCameraScreen(String ip, String port, String user,
			String pwd, String param, String value){
		// param and value are inserted unescaped, and next_url is sent empty after a doubled '&'.
		String url = "http://" + ip + ":" + port + "/"
				+ CAMERA_CONTROL2 + "?user=" + encodeParam(user) + "&pwd=" + encodeParam(pwd)
				+ "&param=" + param+ "&value=" + value + "&&next_url=";
		Log.d(TAG + "setCameraScreen", "url:" + hidePwd(url));
		String returnMessage = "";
		returnMessage = HttpClient.sendGETRequestForInputStream(
				url, null, "UTF-8");
		Log.d(TAG + "setCameraScreen", "returnMessage:" + returnMessage);
		return returnMessage;
	}
	
	/**
	 * 摄像头云台控制
	 * @param ip
	 * @param port
	 * @param user
	 * @param pwd
	 * @param command
	 * @param degree
	 * @return
	 */
	public String setCameraDecoder(String ip, String port, String user,
			String pwd, String command, String degree){
		// Same endpoint as setCameraControl, but adds a degree and onestep=1 and returns the raw
		// reply instead of a Boolean.
		String url = "http://" + ip + ":" + port + "/"
				+ CAMERA_CONTROL + "?user=" + encodeParam(user) + "&pwd=" + encodeParam(pwd)
				+ "&command=" + command + "&degree=" + degree + "&onestep=1&next_url=";
		Log.d(TAG + "setCameraDecoder", "url:" + hidePwd(url));
		String returnMessage = "";
		returnMessage = HttpClient.sendGETRequestForInputStream(
				url, null, "UTF-8");
		Log.d(TAG + "setCameraDecoder", "returnMessage:" + returnMessage);
		return returnMessage;
	}

}
