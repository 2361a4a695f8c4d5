/*
 * Holds one home's state (ID, rights, name, logo, contact phone and e-mail lists, location, key
 * pad codes, modes, echo and smart switch devices, users) and converts parts of it to and from
 * strings. The String list setters split comma text and strip quotes and brackets, and the
 * toString getters join the lists back with commas. homeInfo builds a JSON object from the name, a
 * base64 logo and the contact lists, and sends "" in place of a list that has no non-empty entry.
 * setInfo copies a subset of fields from another Home and shares its list and Logo objects rather
 * than copying them.
 */
package andon.isa.database;

import andon.common.ImageProcess;
import andon.common.Log;

import android.graphics.Bitmap;

import iSA.Echo.EchoEntity;
import iSA.smartswitch.WeconnSmartSwitch;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home {
	public static String TAG = "Home";
	private String homeID = "";// --房间号
	private String rights = "";// --权限
	private String nickName = "";// --家名称
	/**
	 * Starts as a fresh Logo, so homeInfo() can call logo.getLocalPath() without a null check;
	 * homeInfo() loads the image from that path, not from the localPath field.
	 */
	private  Logo logo = new Logo();// --家图标
	private  String localPath = "";
	private  String logots = "";
	private ArrayList<String> telephonelist = new ArrayList<String>();//--电话列表
	private ArrayList<String> emaillist = new ArrayList<String>();//--邮箱列表
	private  String country = "";// --国家
	private  String regional = "";// --地区
	private ArrayList<KeyPad_PWD> KeyPadList = new ArrayList<KeyPad_PWD>();//--电子钥匙密码列表
	private ArrayList<Mode> modelist = new ArrayList<Mode>();//--情景列表
	private ArrayList<EchoEntity> echoList = new ArrayList<EchoEntity>();
	private  String runmodeid= "";
	private  String secretKey= "";// --密钥
	/**
	 * A LinkedBlockingDeque can be read and changed from several threads, but setUserQueue can
	 * replace it with any Queue implementation.
	 */
	private Queue<User> userQueue =new LinkedBlockingDeque<User>();//--用户列表
	private ArrayList<WeconnSmartSwitch> wifiSitchList = new ArrayList<WeconnSmartSwitch>();
	public ArrayList<Mode> getModelist() {
		return modelist;
	}

	/**
	 * info is only logged, to mark the caller. A null list is stored as is, so getmodeIDlistJson
	 * needs a non-null list before it can iterate.
	 */
	public  void setModelist(ArrayList<Mode> modelist ,String info) {
		if(modelist!=null){
			Log.i(TAG, "setModelist homeid="+getHomeID());
			Log.i(TAG, "setModelist modelistsize="+modelist.size()+",info="+info);
		}else{
			Log.i(TAG, "modelist is null");
		}
		
		this.modelist = modelist;
	}
	
	
	/**
	 * Builds an array with one object per mode, each holding only an "id" key, so two modes give
	 * two objects; an empty list gives [].
	 */
	public  String getmodeIDlistJson() {
		JSONArray arr = new JSONArray();
		try {
			for (Mode  tempmode : modelist) {
				JSONObject idobj = new JSONObject();
				idobj.put("id", tempmode.getmodeID());
				arr.put(idobj);
			}
		} catch (JSONException e) {

			// If a put fails, the array keeps the entries added so far, and that partial array is
			// returned.
			e.printStackTrace();
		}
		return arr.toString();

	}
	
	public  String getRunmodeid() {
		return runmodeid;
	}


	public  void setRunmodeid(String runmodeid) {
		this.runmodeid = runmodeid;
	}



	public  String getSecretKey() {
		return secretKey;
	}



	public  void setSecretKey(String secretKey , String info) {
		Log.i(TAG, "setSecretKey info="+info);
		this.secretKey = secretKey;
	}



	public  Queue<User> getUserQueue() {
		return userQueue;
	}



	public  void setUserQueue(Queue<User>userlist) {
		this.userQueue = userlist;
	}



	public  String getRegional() {
		return regional;
	}



	public  void setRegional(String regional) {
		this.regional = regional;
	}



	public  String getCountry() {
		return country;
	}



	public  void setCountry(String country) {
		this.country = country;
	}



	public  Logo getLogo() {
		return logo;
	}



	public  void setLogo(Logo logo) {
		this.logo = logo;
	}



	public  String getLocalPath() {
		return localPath;
	}



	public  void setLocalPath(String localPath) {
		this.localPath = localPath;
	}



	public  String getLogots() {
		return logots;
	}



	public  void setLogots(String logots) {
		this.logots = logots;
	}



	public  ArrayList<String> getTelephonelist() {
		return telephonelist;
	}
	
	
	
	/**
	 * Returns the numbers joined by commas, e.g. ["111","222"] gives 111,222. With an empty list
	 * the loop never runs, so the result stays the JSON text [] that was set before it.
	 */
	public String getTelephonelisttoString(){
		String phoneStr = "";
		JSONArray arr=new JSONArray(telephonelist);
		String telephone = arr.toString();
		for (int i =0 ; i<telephonelist.size();i++){
			if(i==0){
				telephone = telephonelist.get(i);
			}else{
				telephone +="," +telephonelist.get(i);
			}
		}
		// phoneStr, the JSON text with its brackets removed, is used only in the log line below;
		// the value returned is telephone.
		phoneStr = arr.toString().replace("[", "");
		phoneStr = phoneStr.replace("]", "");
		Log.i(TAG, "getTelephonelisttoString telephone="+phoneStr);
		return telephone;
	}


	public  void setTelephonelist(ArrayList<String> telephonelist) {
		this.telephonelist = telephonelist;
	}

	/**
	 * Accepts text such as ["111","222"] or 111,222, since splitting on commas and stripping
	 * quotes and brackets gives 111 and 222 either way. Input must not be null. An empty string
	 * yields a list with one empty entry, which homeInfo treats as having no phone.
	 */
	public  void setTelephonelist(String telephonelist) {
		String [] telephone =telephonelist.split(",");
		ArrayList<String> phone = new ArrayList<String>();
		for (String temp:telephone){
			String temps = temp.replace("\"", "");
			temps = temps.replace("[", "");
			temps = temps.replace("]", "");
			Log.i(TAG, "setTelephonelist  temps="+temps);
			phone.add(temps);
		}
		setTelephonelist(phone);
	}



	
	/**
	 * Unlike setTelephonelist(String), this needs valid JSON array text. If the text can't be
	 * parsed, the exception is printed and an empty list is returned.
	 */
	public static ArrayList<String>stringtolist(String str){
		ArrayList<String>phonelist=new ArrayList<String>();
		try {
			JSONArray arr=new JSONArray(str);
			for (int i=0 ; i<arr.length();i++){
				String ph =arr.getString(i).toString();
				ph = ph.replace("\"", "");
				ph= ph.replace("[", "");
				ph=ph.replace("]", "");
				Log.i(TAG, "stringtolist  ph="+ph);
				phonelist.add(ph);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return phonelist;
		
	}

	public  ArrayList<String> getEmaillist() {
		return emaillist;
	}
	
	/**
	 * Joins the addresses with commas, as getTelephonelisttoString does. An empty list returns []
	 * because the loop never replaces the initial JSON text.
	 */
	public String getEmaillisttoString(){
		JSONArray arr=new JSONArray(emaillist);
		arr.toString().replace("[", "").replace("]", "");
		String emails = arr.toString();
		for (int i =0 ; i<emaillist.size();i++){
			if(i==0){
				emails = emaillist.get(i);
			}else{
				emails +="," +emaillist.get(i);
			}
		}
		return emails;
	}



	public  void setEmaillist(ArrayList<String> emaillist) {
		this.emaillist = emaillist;
	}
	/**
	 * Splits and strips exactly as setTelephonelist(String) does, so both JSON array text and
	 * plain comma text work; null input does not.
	 */
	public void setemaillist(String emaillist) {
		String [] email =emaillist.split(",");
		ArrayList<String> emailarr = new ArrayList<String>();
		for (String temp:email){
			String  temps= temp.replace("\"", "");
			temps = temps.replace("[", "");
			temps = temps.replace("]", "");
			Log.i(TAG, "setemaillist  temps="+temps);
			emailarr.add(temps);
		}
		setEmaillist(emailarr);
	}


	public  String getNickName() {
		return nickName;
	}




	public  void setNickName(String nickName) {
		this.nickName = nickName;
	}



	public  String getRights() {
		return rights;
	}



	public  void setRights(String rights) {
		this.rights = rights;
	}


	public  String getHomeID() {
		return homeID;
	}




	public  void setHomeID(String homeID) {
		this.homeID = homeID;
	}



	/**
	 * Sends the logo under "logopic" as base64 if the image at logo.getLocalPath() loads, and as
	 * "" otherwise. A contact list is sent as a JSON array only if at least one entry is
	 * non-empty; a null, empty or all-empty list is sent as "". No "regional" key is written here.
	 */
	public String homeInfo()
	{
		String user_logo = "";
		Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
		if (bitmap != null) {// 如果用户头像实体不为空，将用户头像实体转化成网格传输
			Log.i("homeInfo", "bitmap is not null");
			user_logo = ImageProcess.PicPathToBase64(bitmap);
		}
		JSONObject obj = new JSONObject();
		try {
			if(telephonelist !=null && telephonelist.size() !=0)
			{
				boolean ishavephone =false;
				for(String s: telephonelist){
					if(!s.equals("")){
						ishavephone = true;
						break;
					}		
				}
				if(ishavephone){
					obj.put("telephonelist", new JSONArray(telephonelist));
				}else{
					obj.put("telephonelist", "");
				}
			}else{
				obj.put("telephonelist", "");
			}
			obj.put("nickname", nickName);
			obj.put("logopic", user_logo);
			if(emaillist !=null && emaillist.size() !=0)
			{
				boolean ishavephone =false;
				for(String s: emaillist){
					if(!s.equals("")){
						ishavephone = true;
						break;
					}		
				}
				if(ishavephone){
					obj.put("emaillist",new JSONArray(emaillist));
				}else{
					obj.put("emaillist", "");
				}
		
			}else{
				obj.put("emaillist", "");
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	public  ArrayList<KeyPad_PWD> getKeyPadList() {
		return KeyPadList;
	}



	public  void setKeyPadList(ArrayList<KeyPad_PWD> keyPadList) {
		KeyPadList = keyPadList;
	}
	
	/**
	 * Gives the same output as homeInfo(), except that the caller supplies the bitmap, so no file
	 * is read, and a "regional" key is added.
	 */
	public String homeInfo(Bitmap bitmap)
	{
		String user_logo = "";
		if (bitmap != null) {// 如果用户头像实体不为空，将用户头像实体转化成网格传输
			Log.i("homeInfo", "bitmap is not null");
			user_logo = ImageProcess.PicPathToBase64(bitmap);
		}
		JSONObject obj = new JSONObject();
		try {
			if(telephonelist !=null && telephonelist.size() !=0)
			{
				boolean ishavephone =false;
				for(String s: telephonelist){
					if(!s.equals("")){
						ishavephone = true;
						break;
					}		
				}
				if(ishavephone){
					obj.put("telephonelist", new JSONArray(telephonelist));
				}else{
					obj.put("telephonelist", "");
				}
			}else{
				obj.put("telephonelist", "");
			}
			obj.put("nickname", nickName);
			obj.put("logopic", user_logo);
			if(emaillist !=null && emaillist.size() !=0)
			{
				boolean ishavephone =false;
				for(String s: emaillist){
					if(!s.equals("")){
						ishavephone = true;
						break;
					}		
				}
				if(ishavephone){
					obj.put("emaillist",new JSONArray(emaillist));
				}else{
					obj.put("emaillist", "");
				}
		
			}else{
				obj.put("emaillist", "");
			}
			
			// The "regional" key is filled from the country field; the regional field is not read.
			obj.put("regional", country);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Copies ID, nickname, country, both contact lists, localPath, logo, logots and rights from
	 * home. Regional, modes, key pad codes, echo and switch lists, run mode ID, secret key and
	 * users keep their current values.
	 */
	public void setInfo(Home home){
		
		setHomeID(home.getHomeID());
		setNickName(home.getNickName());
		
		setCountry(home.getCountry());
		
		// The lists and the Logo are shared with home, not copied, so a later change made through
		// either Home shows in both.
		setEmaillist(home.getEmaillist());
		Log.i(TAG, "setinfo phonelist="+home.getTelephonelisttoString());
		Log.i(TAG, "setinfo phonelist2="+home.getTelephonelist().size());
		setTelephonelist(home.getTelephonelist());
		setLocalPath(home.getLocalPath());
		setLogo(home.getLogo());
		setLogots(home.getLogots());
		setRights(home.getRights());
		
	}


	public  ArrayList<EchoEntity> getEchoList() {
		return echoList;
	}


	public  void setEchoList(ArrayList<EchoEntity> echoList) {
		this.echoList = echoList;
	}


	public  ArrayList<WeconnSmartSwitch> getWifiSitchList() {
		return wifiSitchList;
	}


	public  void setWifiSitchList(ArrayList<WeconnSmartSwitch> wifiSitchList) {
		this.wifiSitchList = wifiSitchList;
	};
	
}
