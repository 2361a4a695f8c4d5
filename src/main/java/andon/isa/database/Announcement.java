/*
 * Describes one ad page: its target countries, device filter, display count, expiry and three
 * button styles. getFromJson builds it from JSON, and SharedPreferences stores it as that same
 * JSON. get reads the stored text back through getFromJson, save writes the JSON held in jsonform,
 * and delete clears the store. checkDeviceFilter and changeDisplay_count update both the field and
 * jsonform, so a later save keeps the change. canShow checks what canSave checks, plus checkImg,
 * which requests any missing image files and reports whether all of them were present.
 */
package andon.isa.database;

import andon.common.BitmapOperator;
import andon.common.C;
import andon.common.Log;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Announcement {
	public static final String TAG = "Announcement " + " ";
	/**
	 * getFromJson throws this one shared instance on null input, so its stack trace is the one
	 * recorded when the class was initialised, not at the throwing call.
	 */
	static NullPointerException nullEx = new NullPointerException();

	/**
	 * The JSON this object was built from. save writes it out, and the two update methods below
	 * put their new values into it.
	 */
	private JSONObject jsonform;

	public int duration=0;
	public ArrayList<String> aeraList=new ArrayList<>();
	public int version_code=0;
	/**
	 * Compared with System.currentTimeMillis, so it holds milliseconds since the epoch.
	 */
	public long expire_time=0;
	/**
	 * Starts true and is overwritten from the JSON and by checkDeviceFilter; both canShow and
	 * canSave require it.
	 */
	private boolean filter_pass = true;
	public int filter_rule=1;
	public ArrayList<Integer> filter_device = new ArrayList<Integer>();
	public int display_count=1;
	public int display_count_total=1;
	public String bg_img_url="";
	public String bg_img_name="";
	public ADButtonStyle btnStyle_skip = new ADButtonStyle(); 
	public ADButtonStyle btnStyle_more = new ADButtonStyle();
	public ADButtonStyle btnStyle_coupon = new ADButtonStyle();
		
	/**
	 * Private, so instances come only from getFromJson, which always sets jsonform.
	 */
	private Announcement() {}
	public static Announcement getFromJson(JSONObject jObj) throws NullPointerException {
		if (jObj == null) {
			throw nullEx;
		}
		Announcement an=new Announcement();
		
		// Keys are read in order, and a JSONException stops the reading. For example, a missing
		// "filter_rule" leaves filter_rule at 1, filter_device empty and all three button styles
		// at their defaults.
		try {			
			JSONArray jArray=jObj.getJSONArray("aera");
			for(int i=0;i<jArray.length();i++){
				an.aeraList.add(jArray.getString(i));
			}
			an.version_code=jObj.getInt("version_code");
			an.duration=jObj.getInt("duration");
			an.bg_img_url=jObj.getString("bg_img_url");
			an.bg_img_name=jObj.getString("bg_img_name");
			an.display_count=jObj.getInt("display_count");
			an.display_count_total=jObj.getInt("display_count_total");
			an.expire_time=jObj.getLong("expire_time");			
			an.filter_pass=jObj.getBoolean("filter_pass");			
			an.filter_rule=jObj.getInt("filter_rule");		
			JSONArray jArrayFilter=jObj.getJSONArray("filter_device");
			for(int i=0;i<jArrayFilter.length();i++){
				an.filter_device.add(jArrayFilter.getInt(i));
			}
			an.btnStyle_skip=ADButtonStyle.readFromJson(jObj.getJSONObject("btn_skip"));
			an.btnStyle_more=ADButtonStyle.readFromJson(jObj.getJSONObject("btn_more"));
			an.btnStyle_coupon=ADButtonStyle.readFromJson(jObj.getJSONObject("btn_coupon"));
			
		}
		catch (JSONException e) {
			Log.e(TAG, "getFromJson exception: " + e.getMessage());
			e.printStackTrace();
		}
		// jsonform is assigned even after a parse error, so save still writes the whole original
		// object.
		an.jsonform = jObj;
		return an;
	}

	public JSONObject getJsonform() {
		return jsonform;
	}

	public static void save(Context context, Announcement an) {
		Log.i("Announcement  " + " announcement fx an", "save");
		SharedPreferences sharedPrefrences = 
				context.getSharedPreferences("AD_PAGE_CONTENT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefrences.edit();
		editor.putString("AD_PAGE_CONTENT", an.getJsonform().toString());
		editor.commit();
	}
	
	public static void delete(Context context) {
		SharedPreferences sharedPrefrences = 
				context.getSharedPreferences("AD_PAGE_CONTENT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefrences.edit();
		// clear removes every key in the "AD_PAGE_CONTENT" preferences file, not just the one
		// entry.
		editor.clear();
		editor.commit();
	}

	public static Announcement get(Context context) {
		Announcement an = null;
		SharedPreferences sharedPrefrences = 
				context.getSharedPreferences("AD_PAGE_CONTENT", Context.MODE_PRIVATE);
		JSONObject jObj=null;
		
		String str= sharedPrefrences.getString("AD_PAGE_CONTENT", "");
		// Nothing stored gives the empty default, so the method returns null.
		if (C.isStrNotNull(str)) {
			try {
			JSONTokener jToken = new JSONTokener(str);
			Log.i(TAG, " get " + jToken.toString());
			jObj = new JSONObject(jToken);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If the stored text failed to parse, jObj is still null here, and getFromJson throws
			// its NullPointerException.
			an = getFromJson(jObj);
		}
		return an;
	}
	
	public boolean checkImg() {

		boolean ready = true;
		// Files are kept on disk with ".png" replaced by ".f", so "bg.png" becomes "bg.f". The
		// background download is requested without checking its URL, while button images are
		// requested only when their URL is non-empty.
		File bgImageFile = new File(C.adPath, bg_img_name.replace(".png", ".f"));
		if (bgImageFile.exists() == false) {
			ready = false;
			BitmapOperator.downloadAndSaveImage(bg_img_url, C.adPath, bg_img_name.replace(".png", ".f"), null);
		}
		File skipBgFile=new File(C.adPath, btnStyle_skip.bgImgName.replace(".png", ".f"));
		if (skipBgFile.exists()==false &&  C.isStrNotNull(btnStyle_skip.bgImgUrl) ) {
			ready = false;
			BitmapOperator.downloadAndSaveImage(btnStyle_skip.bgImgUrl, C.adPath, btnStyle_skip.bgImgName.replace(".png", ".f"), null);
		}
		File moreBgFile=new File(C.adPath, btnStyle_more.bgImgName.replace(".png", ".f"));
		if (moreBgFile.exists()==false  && C.isStrNotNull(btnStyle_more.bgImgUrl)  ) {
			ready = false;
			BitmapOperator.downloadAndSaveImage(btnStyle_more.bgImgUrl, C.adPath, btnStyle_more.bgImgName.replace(".png", ".f"), null);
		}
		// The coupon image is looked up and saved under bgImgName exactly as given.
		File couponBgFile=new File(C.adPath, btnStyle_coupon.bgImgName);
		if ( couponBgFile.exists()==false  && C.isStrNotNull(btnStyle_coupon.bgImgUrl)) {
			ready = false;
			BitmapOperator.downloadAndSaveImage(btnStyle_coupon.bgImgUrl, C.adPath, btnStyle_coupon.bgImgName, null);
		}
		
		// False means at least one download was requested this call. A later call returns true
		// once every file exists.
		return ready;
	}

	public boolean canShow(String countryCode) {


		// These log lines also call checkImg and checkCountryList, so each runs more than once per
		// canShow call.
		Log.d(TAG + " ", "checkImg " + checkImg());
		Log.d(TAG + " ", "countryCode " + checkCountryList(countryCode));
		Log.d(TAG + " ", "version_code " + version_code);
		Log.d(TAG + " ", "display_count " + display_count);
		Log.d(TAG + " ", "expire_time " + expire_time);
		Log.d(TAG + " ", "currentTimeMillis " + System.currentTimeMillis());
		Log.d(TAG + " ", "filter_pass " + filter_pass);
		
		// Every condition must hold. For example, version_code 3, display_count 1 and a future
		// expire_time still give false when filter_pass is false.
		return checkImg() && checkCountryList(countryCode) && version_code > 0 && display_count > 0
				&& expire_time > System.currentTimeMillis() && filter_pass;
	}
	
	/**
	 * Uses the same checks as canShow minus checkImg, so it requests no downloads.
	 */
	public boolean canSave(String countryCode) {
		return checkCountryList(countryCode) && version_code > 0 && display_count > 0
				&& expire_time > System.currentTimeMillis() && filter_pass;
	}

	/**
	* 物件針對裝置進行篩選
	 */
	public void checkDeviceFilter(int cubeOneSize, int iSC5Size, int iSC3Size, int iSC3sSize) {
		// Device codes 1 to 4 in filter_device stand for the four parameters in order, and each is
		// counted as present when its size is above 0.
		boolean isPass = false;
		Log.i(TAG, "checkDeviceFilter rule="+filter_rule);
		Log.i(TAG, "checkDeviceFilter device:="+filter_device.toString());
		for(Integer s:filter_device){
			Log.i(TAG, "checkDeviceFilter filter_device:="+s);
		}
		// Any filter_rule other than 0 to 3 leaves isPass false.
		switch (filter_rule) {
		case 0://0代表沒條件
			isPass=true;
			break;
		case 1://列出的裝置有任一個才顯示
			// Rule 1 passes if any listed device is present. For example, filter_device [2,4] with
			// iSC5Size 0 and iSC3sSize 1 passes.
			if(isPass  || filter_device.contains(1)&& cubeOneSize>0){
				isPass = true;
			}
			if(isPass  || filter_device.contains(2)&& iSC5Size>0){
				isPass = true;
			}
			if(isPass  || filter_device.contains(3)&& iSC3Size>0){
				isPass = true;
			}
			if(isPass  || filter_device.contains(4)&& iSC3sSize>0){
				isPass = true;
			}
			break;
		case 2://列出的裝置都有、其他都沒有才顯示
			// Rule 2 needs every listed device present and every unlisted one absent. With [1,3],
			// cubeOne 2 and iSC3 1 it passes when iSC5 and iSC3s are 0; iSC5Size 1 makes it fail.
			isPass=true;
			if(filter_device.contains(1)){
				isPass = (isPass && cubeOneSize>0)?true:false;
			}else{
				isPass = (isPass && cubeOneSize<=0)?true:false;
			}
			
			if(filter_device.contains(2)){
				isPass = (isPass && iSC5Size>0)?true:false;
			}else{
				isPass = (isPass && iSC5Size<=0)?true:false;
			}
			
			if(filter_device.contains(3)){
				isPass = (isPass && iSC3Size>0)?true:false;
			}else{
				isPass = (isPass && iSC3Size<=0)?true:false;
			}
			
			if(filter_device.contains(4)){
				isPass = (isPass && iSC3sSize>0)?true:false;
			}else{
				isPass = (isPass && iSC3sSize<=0)?true:false;
			}
			break;
		case 3://列出的裝置都沒有才顯示
			// Rule 3 checks only the listed codes, so an empty filter_device passes.
			isPass=true;
			
			if(filter_device.contains(1)){
				isPass = (isPass && cubeOneSize<=0)?true:false;
			}
			
			if(filter_device.contains(2)){
				isPass = (isPass && iSC5Size<=0)?true:false;
			}

			if(filter_device.contains(3)){
				isPass = (isPass && iSC3Size<=0)?true:false;
			}
			
			if(filter_device.contains(4)){
				isPass = (isPass && iSC3sSize<=0)?true:false;
			}
			
			break;
		}//switch
		
		// jsonform is written only when the result differs from the current value.
		if(filter_pass!=isPass){
			filter_pass=isPass;
			try {
				jsonform.put("filter_pass", filter_pass);
			} catch (JSONException e) {
				Log.e(TAG, "set filter_pass exception: "+e.getMessage());
				e.printStackTrace();
			}
		}
		
		Log.i(TAG, "checkDeviceFilter isPass="+filter_pass);
	}
	/**
	 * update count
	 */
	public void changeDisplay_count(int count) {
		Log.e(TAG, " changeDisplay_count before"+display_count);
		// The count is stored with no range check. A value of 0 or less makes canShow and canSave
		// return false.
		display_count=count;
		try {
			jsonform.put("display_count", display_count);
			Log.e(TAG, "changeDisplay_count after:"+display_count);
		} catch (JSONException e) {
			Log.e(TAG, "set display_count exception: "+e.getMessage());
			e.printStackTrace();
		}
	}

	public boolean checkCountryList(String countryCode) {
		boolean a=false;
		// An empty list means every country. Otherwise the code must be an exact, case-sensitive
		// match, and a null code fails.
		if(aeraList.isEmpty()){
			a=true;
		}else if(aeraList.contains(countryCode)){
			a=true;
		}
		return a;
	}

}
