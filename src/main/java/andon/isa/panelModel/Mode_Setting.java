/*
 * Sends mode create, update, list, run and delete requests to the cloud as HTTP POSTs and reports
 * each result to the caller's Handler as a Message whose what is the caller's index. Each request
 * method builds credentials from the current user, posts to its endpoint with its own request
 * code, and parses the reply in a callback. The callback sets arg1 to the error style from
 * C.getErrorStyle and arg2 to the parsed code or the raw what. The list request also writes the
 * parsed modes into the user's home entry and, for the current home, into C.getCurrentHome() and
 * the C.getModelist() map, through the two static helpers.
 */
package andon.isa.panelModel;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.DatabaseController;
import andon.isa.database.Home;
import andon.isa.database.Mode;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.viewcontrol.Control_Model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Queue;

public class Mode_Setting extends Control_Model {
	/**
	 * Used both as the log tag and as the argument to C.getCurrentUser.
	 */
	public static String TAG = "Mode_Setting";
	public Context context;
	public Handler handler;
	public static DatabaseController dbc;
	/**
	 * When true, modefunction appends a mode named testmode with id 9999 before sorting.
	 */
	public static boolean isTest=false;
	
	/**
	 * The request methods take their own context and handler parameters, which shadow these
	 * fields.
	 */
	public Mode_Setting(Context context, Handler handler) {
		super(context, handler);
		this.context = context;
		this.handler = handler;
	}
	
	/*
	 * creat mode
	 */
	public void creat_Mode(final Context context, final Handler handler,
			final int index, final Home home, final Mode mode) {

		HttpModel httpModel = HttpModel.getHttpModelInstance();
		// One Message per call; either the callback or the start-failure branch below sends it.
		final Message message = new Message();
		message.what = index;
		
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				// Only what == 101 is parsed as a reply string held in msg.obj; any other what is
				// passed on in arg2 with arg1 set to 2.
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn
							.addMode((String) msg.obj);
					int type = C.getErrorStyle(returnNum);
					// Only for error style 1 does the mode take the server-assigned id and go out
					// as obj; otherwise obj stays null.
					if (type == 1) {
						Log.i(TAG + "creat_Home", "get userInfo success");
						
							mode.setmodeID(msgReturn.modeid);
							message.obj = mode;
					
					}
					message.arg1 = type;
					// The cast drops any fraction of the float code, so 3.7 is sent as 3.
					message.arg2 = (int) returnNum;
				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);
			}
		};

		// The phone number is sent with every underscore removed, so "86_1234" becomes "861234".
		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG)
				.getTels().replace("_", ""), C.getCurrentUser(TAG)
				.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		// Request code 221; the home id comes from C.getCurrentHome(), not from the home argument.
		boolean issuccess = httpModel.httpPostRequest(221,
				"https://api.homeservice.example:8443/api/AddMode.htm", cp.addMode(C.getCurrentHome().getHomeID(), mode.getInfo()),
				httpCallBack);
		// If the post cannot be started, the message goes out at once with arg1 2 and arg2 left at
		// 0.
		if (!issuccess) {
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	}
	/*
	 * update mode
	 */
	public void update_Mode(final Context context, final Handler handler,
			final int index, final Home home, final Mode mode) {

		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				// Same reply handling as creat_Mode, except that obj is never set on success.
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn
							.updateMode((String) msg.obj);
					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						Log.i(TAG + "creat_Home", "get userInfo success");

					}
					message.arg1 = type;
					message.arg2 = (int) returnNum;
				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;
				}
				
				handler.sendMessage(message);
			}
		};
		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG)
				.getTels().replace("_", ""), C.getCurrentUser(TAG)
				.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		// Request code 222; the mode is identified by home.getHomeID() and mode.getmodeID().
		boolean issuccess = httpModel.httpPostRequest(222,
				"https://api.homeservice.example:8443/api/UpdateMode.htm", cp.updateMode(home.getHomeID(), mode.getmodeID(), mode.getInfo()),
				httpCallBack);
		if (!issuccess) {
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	}
	/*
	 * get all mode list
	 */
	public void getModelist(final Context context, final Handler handler,
			final int index, final Home home,final String modeid,final int isallret,final int tomodesettings) {
		Log.i(TAG,"getModelist");
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		Log.i(TAG,"getmodelist modeid="+modeid);
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn
							.getModeListByHome((String) msg.obj, TAG);
					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						Log.i(TAG + "getModelist", "get userInfo success");
						// An empty modeid means the whole list was requested and replaces the
						// stored list; otherwise only the head of the returned queue is merged in
						// by id.
						if(modeid.equals(""))
						{
							modefunction(msgReturn.modelist,home.getHomeID());
							message.obj = msgReturn.modelist;
						}else{
							modefunction_one(msgReturn.modelist.peek(),home.getHomeID());
							message.obj = msgReturn.modelist.peek();
						}
						

						message.arg1 = type;
						// On success arg2 carries the caller's tomodesettings value instead of the
						// return code.
						message.arg2 = tomodesettings;
					} else {
						message.arg1 = type;
						message.arg2 = (int) returnNum;
					}	
				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;
				}
				// A null handler is allowed; the stored mode lists are still updated but nothing
				// is reported.
				if(handler!=null)
					handler.sendMessage(message);
			}
		};
		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG)
				.getTels().replace("_", ""), C.getCurrentUser(TAG)
				.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		// Request code 225; isallret is sent as its decimal string, so 1 becomes "1".
		boolean issuccess = httpModel.httpPostRequest(
				225, "https://api.homeservice.example:8443/api/GetModeListByHome.htm",
				cp.getModeListByHome(home.getHomeID(),modeid,String.valueOf(isallret)), httpCallBack);
		if (!issuccess) {
			message.arg1 = 2;
			if(handler!=null)
				handler.sendMessage(message);
		}
	}
	
	 /**
	  * Copies the queue into a new list, optionally adds the test mode, sorts it, logs it, and
	  * stores that one list object for homeid.
	  */
	 public static void modefunction(final Queue<Mode> modeq,String homeid)
	 {
		 Log.i(TAG,"modefunction");
		 Mode mode = new Mode();
		 final ArrayList<Mode> tempModelist = new ArrayList<Mode>();
		 // Any exception in here is caught and printed, so the caller still sends its message;
		 // anything stored before the throw stays stored.
		 try{
			 for(Mode tempmode:modeq)
			 {
				Log.i(TAG,"synuserHandler tempmode="+tempmode.getmodeID()+",name="+tempmode.getmodeName());
				Log.i(TAG,"synuserHandler modesensor="+tempmode.getmodeSensors().size());
				Log.i(TAG,"synuserHandler modecamera="+tempmode.getmodeISC3().size());
				Log.i(TAG,"synuserHandler modetype="+tempmode.getmType());
				
				
					tempModelist.add(tempmode);
				
				
			 }
			 if(isTest)
			 {
				 mode.setmodeName("testmode");
				 mode.setmodeID("9999");
				 tempModelist.add(mode);
			 }
			
			 // Orders modes by ascending mType, so types 3, 1, 2 come out as 1, 2, 3;
			 // Collections.sort is stable, so equal types keep their queue order.
			 Comparator<Mode> comparator = new Comparator<Mode>(){
			        public int compare(Mode s1, Mode s2) {
			         return s1.getmType() - s2.getmType();
			        }
			       }; 
				Collections.sort(tempModelist, comparator);//排序
			
			 // This loop only logs each mode and copies its cameras into a local list; it changes
			 // nothing that is stored.
			 for(Mode tempmode:tempModelist)
			 {
				Log.i(TAG,"synuserHandler tempmode="+tempmode.getmodeID()+",name="+tempmode.getmodeName());
				Log.i(TAG,"synuserHandler modesensor="+tempmode.getmodeSensors().size());
				Log.i(TAG,"synuserHandler modecamera="+tempmode.getmodeISC3().size());
				Log.i(TAG,"synuserHandler modetype="+tempmode.getmType());
				Log.i(TAG,"synuserHandler runnstatus="+tempmode.getRunstatus());
				Log.i(TAG,"synuserHandler exitdelay="+tempmode.getExit_delay());
				
				
					Queue<CameraInfo> cameraQueue = tempmode.getmodeISC3();
					ArrayList<CameraInfo> calist = new ArrayList<CameraInfo>();
					// Cameras are walked only when the mode has at least one and its mType is not
					// 2.
					if(tempmode.getmodeISC3()!=null&&tempmode.getmodeISC3().size()>0&&tempmode.getmType()!=2)
					{
							for (CameraInfo ci : cameraQueue) {
									calist.add(ci);
									Log.i(TAG,"updateInitGroupList ci ------mac="+ci.getCameraMAC());
									Log.i(TAG,"synuserHandler motiondisplaydetect="+ci.getMotiondetect_display());
									Log.i(TAG,"synuserHandler sounddisplaydetect="+ci.getSounddetect_display());
									Log.i(TAG,"synuserHandler motion sen="+ci.getMotionsen());
									Log.i(TAG,"synuserHandler sound sen="+ci.getSoundsen());
									Log.i(TAG,"synuserHandler motion trigger="+ci.getCloud_motion_alarm());
									Log.i(TAG,"synuserHandler sound trigger="+ci.getCloud_sound_alarm());
									Log.i(TAG,"synuserHandler motion siren="+ci.getIpu_motion_siren());
									Log.i(TAG,"synuserHandler sound siren="+ci.getIpu_sound_siren());
							}
							
					}
			 }
				
				
			 Log.i(TAG,"homeid="+homeid);
			 // The user's home entry is updated first; the current home and the global map are
			 // updated only when homeid is the current home's id.
			 C.getCurrentUser(TAG).getHomelist().get(homeid).setModelist(tempModelist,"modefunction");
			 if(C.getCurrentHome().getHomeID().equals(homeid))
				{
					C.getCurrentHome().setModelist(tempModelist,TAG);
					C.getModelist().put(C.getCurrentHome().getHomeID(), tempModelist);
				}
		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		

	 }
	 
	 /**
	  * Replaces, in place, the mode with the same id in homeid's list and keeps list
	  * order. The source list is the user's entry for homeid. If no id matches,
	  * the list is stored again unchanged and the new mode is dropped.
	  */
	 public static void modefunction_one(final Mode mode,String homeid)
	 {
		 Log.i(TAG,"modefunction_one");
		 
		 try{
			 final ArrayList<Mode> modeq = new ArrayList<Mode>();
			 for(Mode tmpmode:C.getCurrentUser(TAG).getHomelist().get(homeid).getModelist())
			 {
				 Log.i(TAG,"modefunction_one mode="+mode.getmodeID()+",tmpmode="+tmpmode.getmodeID());
				 // Every entry whose id matches is replaced, so duplicate ids all end up holding
				 // the new mode.
				 if(tmpmode.getmodeID().equals(mode.getmodeID()))
					 modeq.add(mode);
				 else
					 modeq.add(tmpmode);
			 }
			 // The same new list object goes to the user's home entry and, for the current home,
			 // to the current home and the global map.
			 C.getCurrentUser(TAG).getHomelist().get(homeid).setModelist(modeq,"modefunction");
			 
			 // The comparison is with the current home's id, so a different homeid updates only
			 // the user's home entry.
			 if(C.getCurrentHome().getHomeID().equals(homeid))
				{
					C.getCurrentHome().setModelist(modeq,TAG);
					C.getModelist().put(C.getCurrentHome().getHomeID(), modeq);
				}
		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		

	 }
	 
	 /*
		 * run mode
		 */
		public void runMode(final Context context, final Handler handler,
				final int index, final Home home,final String modeid) {

			HttpModel httpModel = HttpModel.getHttpModelInstance();
			final Message message = new Message();
			message.what = index;
			
			HttpModelCallBack httpCallBack = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					if (msg.what == 101) {
						CloudMsgRetrun msgReturn = new CloudMsgRetrun();
						// On success obj is the mode list parsed from the run reply.
						float returnNum = msgReturn
								.runMode((String) msg.obj);
						int type = C.getErrorStyle(returnNum);
						if (type == 1) {
							Log.i(TAG + "getModelist", "get userInfo success");
							message.obj = msgReturn.modelist;
						}
						message.arg1 = type;
						message.arg2 = (int) returnNum;
					} else {
						message.arg1 = 2;
						message.arg2 = msg.what;
					}
					
					handler.sendMessage(message);
				}
			};
			CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG)
					.getTels().replace("_", ""), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			// Request code 224; only the home id and the mode id are sent.
			boolean issuccess = httpModel.httpPostRequest(224,
					"https://api.homeservice.example:8443/api/RunMode.htm", cp.runMode(home.getHomeID(),modeid),
					httpCallBack);
			if (!issuccess) {
				message.arg1 = 2;
				handler.sendMessage(message);
			}
		}
		/*
		 * delete mode
		 */
		public void deletMode(final Context context, final Handler handler,
				final int index, final Home home,final String modeid) {

			HttpModel httpModel = HttpModel.getHttpModelInstance();
			final Message message = new Message();
			message.what = index;
			
			HttpModelCallBack httpCallBack = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					if (msg.what == 101) {
						CloudMsgRetrun msgReturn = new CloudMsgRetrun();
						// The reply is parsed with the generic Common parser, and obj is never
						// set, so the caller gets only arg1 and arg2.
						float returnNum = msgReturn
								.Common((String) msg.obj);
						int type = C.getErrorStyle(returnNum);
						if (type == 1) {
							Log.i(TAG + "getModelist", "get userInfo success");

						}
						message.arg1 = type;
						message.arg2 = (int) returnNum;
					} else {
						message.arg1 = 2;
						message.arg2 = msg.what;
					}
					
					handler.sendMessage(message);
				}
			};
			CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG)
					.getTels().replace("_", ""), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			// Request code 223; a start failure is reported the same way as in the other request
			// methods.
			boolean issuccess = httpModel.httpPostRequest(223,
					"https://api.homeservice.example:8443/api/DeleteMode.htm", cp.deleteMode(home.getHomeID(),modeid),
					httpCallBack);
			if (!issuccess) {
				message.arg1 = 2;
				handler.sendMessage(message);
			}
		}
}
