/*
 * Each method sends one POST request to a cloud endpoint through the shared HttpModel instance and
 * reports the outcome to a caller-supplied Handler in a Message whose what is the caller's index.
 * The callback parses the reply body with a CloudMsgRetrun method and passes the number it returns
 * through C.getErrorStyle; the resulting type goes into arg1 and the truncated raw number into
 * arg2. Transport failures set arg1 to 2 and put the HTTP layer's what into arg2. Credentials are
 * read from C.getCurrentUser on every call, so a current user must exist first. set_HomeInfo and
 * getUserHomeInfo also rewrite the in-memory user and current-home state, and getUserHomeInfo
 * rebuilds and stores the logo list.
 */
package andon.isa.panelModel;

import andon.common.C;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.DatabaseController;
import andon.isa.database.Home;
import andon.isa.database.Logo;
import andon.isa.database.Mode;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.viewcontrol.Control_Model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class Home_Setting_Model extends Control_Model {
    public Handler handler;
    public Context context;
    /**
     * Also used as the caller tag when fetching the current user, and as a prefix for log tags.
     */
    public static String TAG = "Creat_home_Model";
    /**
     * Every callback compares the HTTP layer's msg.what with SUCCESS to choose between parsing the
     * body and reporting a transport failure.
     */
    public static final int SUCCESS = 101;
    public static final int FAIL = 102;
    public static final int INPUTNAME = 12001;
    public static final int INPUTCOUNTRY = 12002;
    public static final int PHONENUMBERERR = 12003;
    public static final int NOPERMISSION = 12004;
    public static DatabaseController dbc;
    /**
     * Static and shared by all instances; each successful getUserHomeInfo replaces it with the
     * logos of the user's homes after the sync.
     */
    public static ArrayList<Logo> logolist=new ArrayList<Logo>();
    public Home_Setting_Model(Context context,
                              Handler handler) {
        super(context, handler);
        this.context = context;
        this.handler = handler;
    }

    /**
     * Creates a home on the server from the given Home and its logo bitmap; on success the same
     * Home object, now holding the server-assigned id, is returned in message.obj.
     */
    public  void creat_Home(Context context, final Handler handler, int index,final Home home,Bitmap bitmap){
        HttpModel httpModel=HttpModel.getHttpModelInstance();
        // One Message is filled either by the asynchronous callback or by the failure branch after
        // the request call, and is then sent to the caller's handler.
        final Message message=new Message();
        message.what=index;        
        HttpModelCallBack httpCallBack = new HttpModelCallBack() {

            @Override
            public void returnMsg(Message msg) {				

                if (msg.what == SUCCESS) {

                    CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                    // createHome both returns the status number and sets msgReturn.homeid, which
                    // is read below only when the status classifies as type 1.
                    float returnNum=msgReturn.createHome((String)msg.obj);
                    // Only type 1 is handled as success here; any other type is passed to the
                    // caller unchanged in arg1, with no local state touched.
                    int type=C.getErrorStyle(returnNum);
                    if (type==1) {
                        Log.i(TAG + "creat_Home",
                                "get userInfo success");
                        // The caller's own Home instance is mutated, so any reference the caller
                        // kept also sees the new id.
                        home.setHomeID(msgReturn.homeid);	
                        message.obj=home;
                    } 
                    message.arg1=type;
                    // The cast truncates toward zero, so a returned 12.7 would arrive as 12.
                    message.arg2=(int) returnNum;
                    
                } else {					
                    // Transport-level failure: the body is not parsed, obj stays null, and arg2
                    // holds whatever status the HTTP layer put in what.
                    message.arg1 = 2;
                    message.arg2= msg.what;
                }	
                
                handler.sendMessage(message);
            }
        };
        
        // Only this request strips underscores from the phone number; the other methods pass
        // getTels() as stored.
        CloudProtocol cp= new CloudProtocol(context, C.getCurrentUser(TAG).getTels().replace("_", ""), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		// The body is built from home.homeInfo(bitmap), so the image is encoded before the request
		// is sent.
		boolean issuccess=httpModel.httpPostRequest(162, "https://api.homecloud.example:8443/api/CreateHome.htm",
							cp.createHome(home.homeInfo(bitmap)), httpCallBack);
		// When the request cannot be started, arg2 stays at its default 0 and obj at null; only
		// arg1 is set to 2.
		if (!issuccess) {
            message.arg1 = 2;
            handler.sendMessage(message);
        }
    }
    
    /**
     * Leaves the home described by homeinfo. No local state changes, and message.obj is never set,
     * so the caller only gets the status in arg1 and arg2.
     */
    public  void qiut_Home(Context context, final Handler handler, int index,final String homeinfo){
        HttpModel httpModel=HttpModel.getHttpModelInstance();
        final Message message=new Message();
        message.what=index;        
        HttpModelCallBack httpCallBack = new HttpModelCallBack() {

            @Override
            public void returnMsg(Message msg) {				

                if (msg.what == SUCCESS) {

                    CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                    // outHome parses the reply into a status number; the branch below only logs on
                    // type 1.
                    float returnNum=msgReturn.outHome((String)msg.obj);
                    int type=C.getErrorStyle(returnNum);
                    if (type==1) {
                        Log.i(TAG + "creat_Home",
                                "get userInfo success");				        	
                    } 
                    message.arg1=type;
                    message.arg2=(int) returnNum;
                    
                } else {					
                    message.arg1 = 2;
                    message.arg2= msg.what;
                }	
                
                handler.sendMessage(message);
            }
        };
        
		boolean issuccess=httpModel.httpPostRequest(166, "https://api.homecloud.example:8443/api/OutHome.htm",
		new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode()).outHome(homeinfo), httpCallBack);
		if (!issuccess) {
            message.arg1 = 2;
            handler.sendMessage(message);
        }
    }
   
    /**
     * Removes the user userid from the home described by homeinfo on the server; like qiut_Home it
     * reports only status and keeps no local state.
     */
    public  void delHomeuser(Context context, final Handler handler, int index,final String homeinfo,final String userid){
        HttpModel httpModel=HttpModel.getHttpModelInstance();
        final Message message=new Message();
        message.what=index;        
        HttpModelCallBack httpCallBack = new HttpModelCallBack() {

            @Override
            public void returnMsg(Message msg) {				
                if (msg.what == SUCCESS) {
                    CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                    // delHomeUser parses the reply into the status number that drives arg1 and
                    // arg2.
                    float returnNum=msgReturn.delHomeUser((String)msg.obj);
                    int type=C.getErrorStyle(returnNum);
                    if (type==1) {
                        Log.i(TAG + "creat_Home",
                                "get userInfo success");				        	
                    } 
                    message.arg1=type;
                    message.arg2=(int) returnNum;
                } else {					
                    message.arg1 = 2;
                    message.arg2= msg.what;
                }	               
                handler.sendMessage(message);
            }
        };
        
		boolean issuccess= httpModel.httpPostRequest(165, "https://api.homecloud.example:8443/api/DeleteHomeUser.htm",
		        new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode()).delHomeUser(homeinfo,userid), httpCallBack);
		if (!issuccess) {						
            message.arg1 = 2;
            handler.sendMessage(message);
        }
    }
      
    /**
     * Static, so it can be called without an instance; on success the parsed home is handed back
     * in message.obj for the caller to store.
     */
    public  static void get_Homeinfo(Context context, final Handler handler, int index,final String homeinfo){
        HttpModel httpModel=HttpModel.getHttpModelInstance();
        final Message message=new Message();
        message.what=index;        
        HttpModelCallBack httpCallBack = new HttpModelCallBack() {
            
            @Override
            public void returnMsg(Message msg) {            	
                if (msg.what == SUCCESS) {
                    CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                    float returnNum=msgReturn.getHomeInfo((String)msg.obj);
                    int type=C.getErrorStyle(returnNum);
                    if (type==1) {
                        Log.i(TAG + "creat_Home",
                                "get userInfo success");
                        // msgReturn.home is filled by getHomeInfo during parsing and is only
                        // passed on when the type is 1.
                        message.obj=msgReturn.home;
                    } 
                    message.arg1=type;
                    message.arg2=(int) returnNum;
                } else {
                    message.arg1 = 2;
                    message.arg2= msg.what;
                }	
                
                handler.sendMessage(message);
            }
        };
        
		boolean issuccess=httpModel.httpPostRequest(164, "https://api.homecloud.example:8443/api/GetHomeInfo.htm",
					new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode()).getHomeInfo(homeinfo), httpCallBack);
		if (!issuccess) {	
            message.arg1 = 2;
            handler.sendMessage(message);
        }
    }
  
    /**
     * Pushes the edited home to the server and, only after the server accepts it, copies myhome
     * into the cached user home list and the current home. With needcallback false no message is
     * ever sent, neither on success nor on failure.
     */
    public void set_HomeInfo(Context context, final Handler handler, int index,final Home myhome,final boolean needcallback){
        HttpModel httpModel=HttpModel.getHttpModelInstance();
        final Message message=new Message();
        message.what=index;        
        HttpModelCallBack httpCallBack = new HttpModelCallBack() {
            @Override
            public void returnMsg(Message msg) {				
                if (msg.what == SUCCESS) {				
                    CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                    float returnNum=msgReturn.setHomeInfo((String)msg.obj);				
                    int type=C.getErrorStyle(returnNum);
                    if (type==1) {
                        Log.i(TAG + "creat_Home",
                                "get userInfo success");		
                        Log.i(TAG,"Url.setHomeInfo_index arg1="+msg.arg1);
                        try {
                            // Both updates share one try block: if the lookup by home id throws,
                            // for example when the id is missing from the list and get returns
                            // null, the current home is not updated either.
                            C.getCurrentUser(TAG).getHomelist().get(myhome.getHomeID()).setInfo(myhome);
                            C.getCurrentHome().setInfo(myhome);
                            for(String str:C.getCurrentHome().getTelephonelist()){
                                Log.i(TAG, "telephonelist="+str);
                            }
                        } catch (Exception e) {
                        	e.printStackTrace();
                        }
                        
                        // This line is outside the try block, so a null current home throws here
                        // inside the callback.
                        Log.i(TAG, "telephonelist str="+C.getCurrentHome().getTelephonelisttoString());
                    } 
                    message.arg1=type;
                    message.arg2=(int) returnNum;
                } else {					
                    message.arg1 = 2;
                    message.arg2= msg.what;
                }	
                // The callback still parses the reply and updates local state when needcallback is
                // false; only the notification is skipped.
                if (needcallback) {
                    handler.sendMessage(message);
				}                
            }
        };
        // Stays empty when the local logo file cannot be read, so the request is then sent with an
        // empty logo field.
        String user_logo="";
        // getImage reads the logo from its local path; a null result leaves user_logo as the empty
        // string.
        Bitmap bitmap1=ImageProcess.getImage(myhome.getLogo().getLocalPath());
        if (bitmap1!=null) {
        	Log.i("homeInfo", "bitmap is not null");
            user_logo=ImageProcess.PicPathToBase64(bitmap1);
		}
        // The telephone and email lists are serialized to strings before the request body is
        // built.
        String telephonelist=myhome.getTelephonelisttoString();
        String emaillist=myhome.getEmaillisttoString();
		CloudProtocol cp=new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		boolean issuccess=httpModel.httpPostRequest(163, "https://api.homecloud.example:8443/api/SetHomeInfo.htm",
                cp.setHomeInfo(myhome.getHomeID(),myhome.getNickName(), user_logo,myhome.getLogots(),telephonelist,emaillist), httpCallBack);
		if (!issuccess) {						
            message.arg1 = 2;
            // The failure path also respects needcallback, keeping silent callers silent.
            if (needcallback) {
                handler.sendMessage(message);
            }
        }
    }
    
    /**
     * Disbands the home with the given id on the server; the reply is parsed with the generic
     * Common parser and no local state is changed.
     */
    public void disbandHome(Context context, final Handler handler, int index,final String homeid){
        HttpModel httpModel=HttpModel.getHttpModelInstance();
        final Message message=new Message();
        message.what=index;        
        HttpModelCallBack httpCallBack = new HttpModelCallBack() {

            @Override
            public void returnMsg(Message msg) {
                if (msg.what == SUCCESS) {

                    CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                    // Common returns only a status number; this endpoint's reply carries no other
                    // data used here.
                    float returnNum=msgReturn.Common((String)msg.obj);
                    int type=C.getErrorStyle(returnNum);
                    if (type==1) {
                        Log.i(TAG + "creat_Home",
                                "get userInfo success");				        	
                    } 
                    message.arg1=type;
                    message.arg2=(int) returnNum;
                    
                } else {
                    message.arg1 = 2;
                    message.arg2= msg.what;
                }	
                handler.sendMessage(message);
            }
        };
        
		boolean issuccess=httpModel.httpPostRequest(176, "https://api.homecloud.example:8443/api/DisbandHome.htm",
		        new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode()).disbandHome(homeid), httpCallBack);
		if (!issuccess) {
            message.arg1 = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Asks the server to reset the device with the given MAC; the String type parameter only goes
     * into the request body.
     */
    public void resetDevice(Context context, final Handler handler, int index,final String deviceMac,final String type){
        HttpModel httpModel=HttpModel.getHttpModelInstance();
        final Message message=new Message();
        message.what=index;        
        HttpModelCallBack httpCallBack = new HttpModelCallBack() {

            @Override
            public void returnMsg(Message msg) {
                if (msg.what == SUCCESS) {

                    CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                    // The callback's int type is a separate variable that shadows the String type
                    // parameter inside returnMsg.
                    float returnNum=msgReturn.Common((String)msg.obj);
                    int type=C.getErrorStyle(returnNum);
                    if (type==1) {
                        Log.i(TAG + "resetDevice",
                                "resetDevice success");				        	
                    } 
                    message.arg1=type;
                    message.arg2=(int) returnNum;
                    
                } else {
                    message.arg1 = 2;
                    message.arg2= msg.what;
                }	
                handler.sendMessage(message);
            }
        };
        
		boolean issuccess=httpModel.httpPostRequest(173, "https://api.homecloud.example:8443/api/ResetDevice.htm",
		        new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode()).resetDevice(deviceMac,type,""), httpCallBack);
		if (!issuccess) {
            message.arg1 = 2;
            handler.sendMessage(message);
        }
    }
    
    /**
     * Fetches all homes of the current user and makes the server's list the cached one. Along the
     * way it attaches each home's mode list from C.getModelist, keeps local secret keys, syncs the
     * current home's name and modes, and stores every logo in the database. A null handler is
     * allowed, and then no message is sent.
     */
    public static void getUserHomeInfo(Context context, final Handler handler, int index){
        final HttpModel httpModel=HttpModel.getHttpModelInstance();
        final Message message=new Message();
        message.what=index;
        // A fresh DatabaseController is created for each call; this local variable shadows the
        // static dbc field.
        final DatabaseController dbc = new DatabaseController(context);
        HttpModelCallBack httpCallBack = new HttpModelCallBack() {

            @Override
            public void returnMsg(Message msg) {
                if (msg.what == SUCCESS) {

                    CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                    float returnNum=msgReturn.getUserHome((String)msg.obj);
                    int type=C.getErrorStyle(returnNum);
                    if (type==1) {
                    	// logolist is replaced rather than cleared, so a reference held from an
                    	// earlier sync keeps its old contents.
                    	logolist=new ArrayList<Logo>();
                        Log.i(TAG + "getUserHomeInfo",
                                "getUserHomeInfo success"+msgReturn.homelist.size());
                        Log.i(TAG, "C.getmodelist="+C.getModelist().size());
                        // This loop only logs the cached mode lists and changes no state.
                        Iterator<Map.Entry<String, ArrayList<Mode>>> tmpiter = C.getModelist().entrySet().iterator();
                        while (tmpiter.hasNext()) {
                            Map.Entry<String, ArrayList<Mode>> entrytmp = tmpiter
                                    .next();
                            Log.i(TAG, "getUserHomeInfo home outprint="+entrytmp.getKey());
                            Log.i(TAG, "getUserHomeInfo modelist outprint="+entrytmp.getValue().size());
                        }
                        Iterator<Map.Entry<String, Home>> iter = msgReturn.homelist
                                .entrySet().iterator();                        
                        while (iter.hasNext()) {
                            Map.Entry<String, Home> entry = iter.next();
                            Log.i(TAG, "getUserHomeInfo homeinfo1="+entry.getValue().getNickName());
                            Log.i(TAG, "getUserHomeInfo home2="+entry.getKey());                            
                            // Modes are looked up by the home-id key of the server map; a home
                            // with no cached entry gets whatever setModelist does with null.
                            entry.getValue().setModelist(C.getModelist().get(entry.getKey()),"getUserHomeInfo");
                            // The current home is only refreshed when it exists, has a non-empty
                            // id and matches this server home; otherwise it keeps its old name and
                            // modes.
                            if (C.getCurrentHome() != null
                                    && !C.getCurrentHome().getHomeID().equals("")
                                    && C.getCurrentHome().getHomeID()
                                            .equals(entry.getValue().getHomeID())) {
                                C.getCurrentHome().setNickName(entry.getValue().getNickName());
                                C.getCurrentHome().setModelist(entry.getValue().getModelist(),"getUserHomeInfo");
                            }
                        }                        
                        Log.i(TAG, "userhomelist size="+C.getCurrentUser(TAG).getHomelist().size());
                        Iterator<Map.Entry<String, Home>> templist = C.getCurrentUser(TAG).getHomelist().entrySet().iterator();
                        
                        // carry the locally known secret keys over to the homes returned by the server
                        while (templist.hasNext()) {
                            Map.Entry<String, Home> temphome = templist.next();
                            Log.i(TAG, "--------getuserhome "+temphome.getKey());
                            // The old cached list must be walked before it is replaced below, or
                            // the keys would be lost. For example, if the cache holds A and C and
                            // the server returns A and B, A gets its key, B keeps the parsed one,
                            // and C disappears once the list is replaced.
                            if (msgReturn.homelist.get(temphome.getKey())!=null) {
                            	msgReturn.homelist.get(temphome.getKey()).setSecretKey(temphome.getValue().getSecretKey(),TAG);
                            	Log.i(TAG, "msgreturn homelist secretkey set");
							}                            
						}                        
                        // The list is replaced only for a user with a non-empty phone number;
                        // otherwise the old cached list is kept and its logos are collected below.
                        if (C.getCurrentUser(TAG)!=null && !C.getCurrentUser(TAG).getTels().equals("")) {
                            C.getCurrentUser(TAG).setHomelist(msgReturn.homelist);  
						}
                        // Walks whichever list is now cached, so logolist always matches the
                        // user's home list at this point.
                        templist = C.getCurrentUser(TAG).getHomelist().entrySet().iterator();
                        while (templist.hasNext()) {
                            Map.Entry<String, Home> temphome = templist.next();
                            Log.i(TAG, "logoinfo"+temphome.getValue().getLogo().getLocalPath()+",remoturl="+temphome.getValue().getLogo().getRemoteUrl());
                            Log.i(TAG, "hostkey="+temphome.getValue().getLogo().getHostKey());
                            logolist.add(temphome.getValue().getLogo());
                            Log.i(TAG, "getUserHomeInfo homeinfo2="+temphome.getValue().getNickName());
                        }
                        // Every collected logo is written in one call after the loop, so the
                        // database gets the whole list from this sync.
                        dbc.insertLogoList(logolist);
                        
                    } 
                    message.arg1=type;
                    message.arg2=(int) returnNum;
                    
                } else {
                    message.arg1 = 2;
                    message.arg2= msg.what;
                }	
                // The null check lets callers use this static method just to refresh the cached
                // state without a handler.
                if (handler!=null) {
                    handler.sendMessage(message);
				}                
            }
        };
        
		boolean issuccess=httpModel.httpPostRequest(174, "https://api.homecloud.example:8443/api/GetUserHome.htm",
							new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode()).getUserHome(), httpCallBack);
		// As in the other methods, a request that cannot be started reports arg1 2 with arg2 left
		// at 0.
		if (!issuccess) {						
            message.arg1 = 2;
            if (handler!=null) {
                handler.sendMessage(message);
			}
        }
    }
}
