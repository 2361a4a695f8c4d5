/*
 * Holds one user's account strings, device queues, diary queue and ordered home map, and builds
 * two JSON objects from those fields. Most setters take a logInfo tag that is used only for
 * logging, and they ignore an empty argument, so an empty value never overwrites a stored one;
 * setPassWord also ignores "0", setLogo ignores null, and setIpuList ignores a null or empty
 * queue. getOtherJSON can rewrite Tels as a side effect.
 */
package andon.isa.database;

import andon.common.ImageProcess;
import andon.common.Log;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录一个用户的相关信息
 * 包括用户拥有的IPU 以及用户所在的家信息
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String TAG = "User";
	public User() {
		super();
	}

	private String Tels = "";	
	private String userID = "";
	private String name = "";
	private String passWord = "";
	private String email = "";
	private String language = "";
	/**
	 * Starts as "0" rather than empty, so getTS returns "0" until a non-empty setTS call.
	 */
	private String TS = "0";
	private String countryCode = "";
	private String jurisdiction = "";
	private Logo logo = new Logo();
	private Queue<IPU> ipuList = new LinkedBlockingDeque<IPU>();
	private Queue<ISC3> isc3s = new LinkedBlockingDeque<ISC3>();
	private String inhome = "";
	private String RemoteControl = "";
	private Queue<UserDairy> userDairys = new LinkedBlockingDeque<UserDairy>();
	/**
	 * Declared as HashMap but built as LinkedHashMap, so homes iterate in insertion order;
	 * setHomelist can swap in a plain HashMap, whose order is unspecified.
	 */
	private HashMap<String, Home> homelist = new LinkedHashMap<String, Home>();

	public String getTels() {
		return Tels;
	}

	public void setTels(String logInfo, String tels) {
		Log.i(TAG, "logInfo=" + logInfo + ",tels=" + tels);
		// A null tels throws NullPointerException here; an empty one leaves the stored numbers
		// unchanged.
		if(!tels.equals(""))
			Tels = tels;
	}
	
	public Queue<IPU> getIpuList() {
		return ipuList;
	}

	public void setIpuList(String logInfo, Queue<IPU> ipuList) {
		String myipu = "";
		// Only the first ID is kept in myipu, and each later ID is compared with it alone: IDs A,
		// B, A log a repeat, but A, B, B log nothing. Entries are never dropped.
		if (ipuList != null)
		for (IPU tempIpu : ipuList) {
			Log.d(TAG, "setIpuList==" + tempIpu.getIpuID());
			if(myipu.equals(""))
				myipu = tempIpu.getIpuID();
			else{
				if(myipu.equals(tempIpu.getIpuID())){
					Log.e("----------------", "----------------");
					Log.e("----------------","same ipu id=" + myipu);
					Log.e("----------------", "----------------");
				}
			}
		}
		// A null or empty queue keeps the existing list, so this setter cannot clear it.
		if (ipuList != null && ipuList.size() > 0)
			this.ipuList = ipuList;
	}

	public String getUserID() {
		// 真正的UserID
		return userID;
	}

	public void setUserID(String logInfo, String userID) {
		Log.i(TAG, "setUserID =" + userID + ",info=" + logInfo);
		if (!userID.equals(""))
			this.userID = userID;
	}

	public String getName() {
		return name;
	}

	public void setName(String logInfo, String name) {
		if (!name.equals(""))
			this.name = name;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String logInfo, String passWord) {
		if (!passWord.equals("")&&!passWord.equals("0"))
			this.passWord = passWord;

	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String logInfo, String email) {
		Log.i(TAG + "setEmail", "logInfo =" + logInfo + "          " + "email="
				+ email + "   this.email=" + this.email);
		if (!email.equals("")) {
			this.email = email;
			Log.i(TAG + "setEmail", "logInfo =" + "this.email=" + this.email);
		}
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String logInfo, String language) {
		if (!language.equals(""))
			this.language = language;
	}

	public String getTS() {
		return TS;
	}

	public void setTS(String logInfo, String tS) {
		if (!tS.equals("")){
			TS = tS;}
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String logInfo, String countryCode) {
		if (!countryCode.equals(""))
			this.countryCode = countryCode;
	}

	public String getJurisdiction() {
		return jurisdiction;
	}

	public void setJurisdiction(String logInfo, String jurisdiction) {
		Log.i(TAG, "setJurisdiction=" + logInfo + ",jurisdiction="
				+ jurisdiction);
		if (!jurisdiction.equals(""))
			this.jurisdiction = jurisdiction;
	}

	public Logo getLogo() {
		return logo;
	}
	
	public void setLogo(String logInfo, Logo logo) {
		if (logo != null) {
			this.logo = logo;
		}
	}
	/**
	 * @param ts
	 *            写入 TS 与 Logo 中的时间
	 * @param date
	 *            用户头像数据，为空时 Logo 写入空数据
	 * @return JSON格式：{"ID":"","Tels":"","Name":"","Logo":{"Data":"","TS":0},"TS":0,"Email":""}
	 */

	public JSONObject getJSONForShortID(long ts, String date) {
		JSONObject js = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			// An empty userID is sent as "0", and a name of "0" is replaced by userID.
			js.put("ID", userID.equals("") ? "0" : userID);
			js.put("Tels", Tels);
			js.put("Name", name.equals("0") ? userID : name);
			// With date null or "", Logo becomes {"Data":"","TS":"0"} with a string TS, while the
			// top-level TS stays the numeric ts argument.
			if (date != null && !date.equals("")) {
				Log.i(TAG + "getJSONForShortID", "date is not null");
				json.put("Data", date);
				json.put("TS", ts);
			} else {
				json.put("Data", "");
				json.put("TS", "0");
			}
			js.put("Logo", json);
			js.put("TS", ts);
			js.put("Email",email);
		} catch (JSONException e) {
			// On a JSONException the trace is printed and the partly filled object is still
			// returned.
			e.printStackTrace();
		}
		return js;
	}

	/**
	 * @param ts
	 * @param bt
	 *            用户头像图片
	 * @param logInfo
	 * @return 获得单独用户的其他信息
	 */
	public JSONObject getOtherJSON(long ts, Bitmap bt, String logInfo) {
		JSONObject js = new JSONObject();
		JSONObject json = new JSONObject();
		
		try {
			Log.e(TAG + "getOtherJSON", "this user Tels" + Tels);
			// Side effect: an empty Tels is stored permanently as "0" through setTels. A name of
			// "0" is then replaced with this Tels, which may itself be "0".
			if(Tels.equals("")){
				setTels(logInfo, "0");
			}
			Log.e(TAG +":getOtherJSON", "logo:" + logo);
			js.put("ID", userID);
			js.put("Name", name.equals("0") ? Tels : name);
			json.put("Data", logo);
			json.put("TS", TS);
			// Logo is the string that ImageProcess.PicPathToBase64 returns for the bitmap, or ""
			// when bt is null.
			js.put("Logo", (bt!=null)? ImageProcess.PicPathToBase64(bt):"");
			 
			// The four push flags are always sent as 1, regardless of any field.
			js.put("Push", 1);
			js.put("vortexpush", 1);
			js.put("userstatuspush", 1);
			js.put("MagnetometerPush", 1);
			// jurisdiction is sent as an int only when it is non-empty; a non-numeric value throws
			// NumberFormatException, which the JSONException handler does not catch.
			if(!getJurisdiction().equals("")){
				js.put("jurisdiction", Integer.parseInt(getJurisdiction()));
			}
			// Always 0; the RemoteControl field is not read here.
			js.put("RemoteControl", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}

	public Queue<ISC3> getIsc3s() {
		return isc3s;
	}

	public void setIsc3s(String logInfo, Queue<ISC3> isc3s) {
		// Unlike setIpuList, stores the argument as given, including null or an empty queue.
		this.isc3s = isc3s;
	}

	public String getInhome() {
		return inhome;
	}

	public void setInhome(String inhome) {
		this.inhome = inhome;
	}
	
	public String getRemoteControl() {
		return RemoteControl;
	}

	public void setRemoteControl(String remoteControl) {
		RemoteControl = remoteControl;
	}
	
	public Queue<UserDairy> getUserDairys() {
		return userDairys;
	}

	public void setUserDairys(String logInfo, Queue<UserDairy> userDairys) {
		Log.v(TAG, "setUserDairys context==>>" + logInfo);
		this.userDairys = userDairys;
	}

	public HashMap<String, Home> getHomelist() {
		return homelist;
	}

	public void setHomelist(HashMap<String, Home> homelist) {
		this.homelist = homelist;
	}
	
	/**
	 * Returns true for every user; no field is consulted.
	 */
	public boolean isEurUser(){
		return true;
	}
}
