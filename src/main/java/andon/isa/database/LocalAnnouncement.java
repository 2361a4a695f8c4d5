/*
 * Keeps a local cache of announcement entries in private SharedPreferences as a set of JSON
 * strings, and decides which entries may still be shown. getJsonform and getFromJson convert
 * between an entry and a flat JSON object. save writes a whole list, get reads it back keeping
 * only unexpired entries whose image file exists, and singleSave appends one entry built from an
 * Announcement. canShow and checkImg test expiry and the image file; for an entry that fails, they
 * delete the image and rewrite storage through deleteFromLocalList, which calls get again.
 */
package andon.isa.database;

import andon.common.C;
import andon.common.Log;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LocalAnnouncement{
    
    public static final String TAG = "LocalAnnouncement";
    /**
     * One shared instance, thrown by getFromJson when it is given a null object.
     */
    static NullPointerException nullEx = new NullPointerException();
    private Context mContext;
    
    /**
     * Compared with System.currentTimeMillis(), so it holds epoch milliseconds; the default 0 is
     * already past.
     */
    public long expire_time = 0;
    public String bg_img_url = "";
    /**
     * The file checked on disk is this name with ".png" replaced by ".f", under C.adPath; for
     * example "a.png" becomes "a.f".
     */
    public String bg_img_name = "";
    public String coupon = "";
    public String link_url = "";
    public String text ="";
    public String coupon_color = "";
    public String link_color = "";
    public String link_bg = "";
    public String coupon_bg = "";
    public String coupon_text_color = "";
    public String link_text_color = "";
    
    private LocalAnnouncement(Context context) {
        mContext = context;
    }
    
    /**
     * Parameter order differs from the field order: coupon_color comes before coupon_bg, and
     * link_color before link_bg. singleSave passes its values in this order.
     */
    public LocalAnnouncement(Context context, long expire_time,String bg_img_url, String bg_img_name,
            String link_url, String coupon, String text, String coupon_color,String coupon_bg, String link_color,String link_bg, String coupon_text_color,String link_text_color){
        mContext = context;
        this.expire_time = expire_time;
        this.bg_img_url = bg_img_url;
        this.bg_img_name = bg_img_name;
        this.link_url = link_url;
        this.coupon = coupon;
        this.text = text;
        this.coupon_bg = coupon_bg;
        this.coupon_color = coupon_color;
        this.link_bg = link_bg;
        this.link_color = link_color;
        this.coupon_text_color = coupon_text_color;
        this.link_text_color = link_text_color;
    }

    public static LocalAnnouncement getFromJson(Context context,
            JSONObject jObj) throws NullPointerException {
        if (jObj == null) {
            throw nullEx;
        }
        LocalAnnouncement an = new LocalAnnouncement(context);
        // The first missing or mistyped key throws and is logged, and reading stops there, but the
        // partial entry is still returned. For example, a missing "coupon" leaves coupon, text and
        // every color empty.
        try {
            an.bg_img_url = jObj.getString("bg_img_url");
            an.bg_img_name = jObj.getString("bg_img_name");
            an.expire_time = jObj.getLong("expire_time");
            an.link_url = jObj.getString("link_url");
            an.coupon = jObj.getString("coupon");
            an.text = jObj.getString("text");
            Log.i(TAG,"getFromJson coupon_color="+jObj.getString("coupon_color"));
            Log.i(TAG,"getFromJson coupon_bg="+jObj.getString("coupon_bg"));
            an.coupon_color = jObj.getString("coupon_color");
            an.coupon_bg = jObj.getString("coupon_bg");

            an.link_bg = jObj.getString("link_bg");
            an.link_color = jObj.getString("link_color");
            
            an.coupon_text_color = jObj.getString("coupon_text_color");
            an.link_text_color = jObj.getString("link_text_color");
        } catch (JSONException e) {
            Log.e(TAG, "getFromJson exception: " + e.getMessage());
            e.printStackTrace();
        }
        return an;
    }
    
    public JSONObject getJsonform() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("bg_img_url", bg_img_url);
            jobj.put("bg_img_name", bg_img_name);
            jobj.put("expire_time", expire_time);
            jobj.put("link_url", link_url);
            jobj.put("coupon", coupon);
            jobj.put("text", text);
            jobj.put("coupon_bg", coupon_bg);
            jobj.put("coupon_color", coupon_color);
            jobj.put("link_bg", link_bg);
            jobj.put("link_color", link_color);
            jobj.put("coupon_text_color", coupon_text_color);
            jobj.put("link_text_color", link_text_color);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }
    
    public static void save(Context context, ArrayList<LocalAnnouncement> anList) {
        // A null or empty list returns before writing, so the set already stored stays as it was.
        if(anList == null||anList.size()<=0) return;
        // Identical JSON texts collapse into one, and list order is not kept, so get may return
        // entries in another order.
        Set<String> set  = new HashSet<String>();
        for(LocalAnnouncement la :anList){
            Log.i(TAG,"localan  save json="+la.getJsonform().toString());
            set.add(la.getJsonform().toString());
        }
        SharedPreferences sharedPrefrences = context.getSharedPreferences("LOCAL_AD_PAGE_CONTENT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefrences.edit();
        editor.putStringSet("LOCAL_AD_PAGE_CONTENT", set);
        editor.commit();
    }
    
    public static ArrayList<LocalAnnouncement> get(Context context){
        SharedPreferences sharedPrefrences = context.getSharedPreferences("LOCAL_AD_PAGE_CONTENT", Context.MODE_PRIVATE);
        // A missing key yields an empty set, so the result is an empty list, never null.
        Set<String> strSet = sharedPrefrences.getStringSet("LOCAL_AD_PAGE_CONTENT",new HashSet<String>());
        ArrayList<LocalAnnouncement> anList = new ArrayList<LocalAnnouncement>();
        Log.i(TAG," strSet size: "+strSet.size());
        if(strSet.size()>0){
            // Each entry is parsed on its own, and a failure skips only that entry. An entry whose
            // image file is missing is also skipped here, but it is not removed from storage.
            for (String json : strSet) {
                try {
                    JSONTokener jToken = new JSONTokener(json);
                    Log.i(TAG," jToken: "+jToken.toString());
                    JSONObject jobj = new JSONObject(jToken);
                    LocalAnnouncement lan = LocalAnnouncement.getFromJson(context, jobj);
                    File file =  new File(C.adPath , lan.bg_img_name.replace(".png", ".f"));
                    // For an expired entry, canShow runs checkImg, which deletes the image and
                    // rewrites storage through deleteFromLocalList, calling get again while this
                    // loop is running.
                    if(file.exists()){
                        if(lan.expire_time > System.currentTimeMillis())//当前广告是未失效的才加入
                            anList.add(lan);
                        else lan.canShow();//当前广告失效了就删除本地的广告
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            anList = new ArrayList<LocalAnnouncement>();
        }
        return anList;  
    }
    
    /**
     * Returns true only when the image file exists and expire_time is not earlier than now. A
     * missing file removes the entry from storage; an expired entry has its file deleted first.
     */
    public boolean checkImg(){
        boolean result = false;
        final File bgImageFile = new File(C.adPath, bg_img_name.replace(".png", ".f"));
        if(!bgImageFile.exists()) {
            deleteFromLocalList();
        }else if(expire_time<System.currentTimeMillis()){
            bgImageFile.delete();
            deleteFromLocalList();
        }else result=true;
        return result;
    }
    
    /**
     * Reloads the list through get and saves the remainder only when remove reports a change;
     * errors are logged, not thrown.
     */
    private void deleteFromLocalList(){
        ArrayList<LocalAnnouncement> list = get(mContext);
        try {
            if(list.remove(this))//删除本地广告的item 把剩余的存入本地
                LocalAnnouncement.save(mContext, list);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"deleteFromLocalList Exception:" +e.getMessage());
        }
    }
    
    /**
     * While expire_time is in the future, this returns true without checking the image; otherwise
     * checkImg supplies both the result and any cleanup.
     */
    public boolean canShow(){//是否有当前广告
        boolean state = false;
        Log.i(TAG,"canShow expire_time="+expire_time+",curtime="+System.currentTimeMillis());
        if(expire_time>System.currentTimeMillis())//是否在有效时间
            state =  true;
        else{
            state = checkImg();
        }
        return state;
    }

    /**
     * Because the list comes from get, expired or image-less entries are dropped when it is saved
     * back with the new entry. The more button supplies link_url, text, link_color, link_bg and
     * link_text_color; the coupon button supplies coupon, coupon_color, coupon_bg and
     * coupon_text_color.
     */
    public static void singleSave(Context context, Announcement an) {
        ArrayList<LocalAnnouncement> tempList = get(context);
        if(tempList==null) {
            tempList = new ArrayList<LocalAnnouncement>();
            Log.i(TAG+" announcement","init templist");
        }
        Log.i(TAG+" announcement","an = "+an.getJsonform().toString());
        Log.i(TAG," add result: "+tempList.add(new LocalAnnouncement(context,an.expire_time,an.bg_img_url,an.bg_img_name,an.btnStyle_more.linkUrl,an.btnStyle_coupon.text,an.btnStyle_more.text,
                an.btnStyle_coupon.bgColor,an.btnStyle_coupon.bgImgName ,an.btnStyle_more.bgColor,an.btnStyle_more.bgImgName,an.btnStyle_coupon.textColor,an.btnStyle_more.textColor)));
        Log.i(TAG+" announcement","templist size="+tempList.size());
        LocalAnnouncement.save(context, tempList);  
    }
    
    @Override
    public String toString(){
        return getJsonform().toString();
        
    }

    
}
