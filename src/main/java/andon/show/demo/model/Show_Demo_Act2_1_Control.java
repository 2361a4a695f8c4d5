/*
 * Switches alarm profiles for the current IPU and keeps a TCP link to it. A profile can go out
 * over HTTP: sendProfile posts the run request, then GUIDHttp polls the returned GUID until the
 * command settles, and results reach the caller's Handler as setProfile_success, setProfile_fail
 * or onDupLogin. For TCP, tcp_conn stores the context, handler and flags in static fields, then
 * either reports profileType at once or runs startSeachIpu on a new thread. That search feeds
 * udpHandler, which builds tcp_Control once the current IPU answers. sendTcp needs tcp_Control to
 * exist first.
 */
package andon.show.demo.model;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModelCallBack;
import andon.isa.database.IPU;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.UdpCommand;
import andon.viewcontrol.Act1_16_Control;
import andon.viewcontrol.Act1_2_Control;
import andon.viewcontrol.Control_Model;
import andon.viewcontrol.Tcp_Control;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Show_Demo_Act2_1_Control extends Control_Model {
	public static String TAG="Act2_1_Control";
	/**
	 * Set true once a profile request has been posted, which stops MsgReceiver from posting
	 * profileType updates.
	 */
	private boolean stop_Backgroud = false;
	public static MsgReceiver msgReceiver;
	public User user;
	public CloudProtocol pro;
	public Context context;
	public Handler handler;
	public static boolean isSetTimezone = true;
	public static final boolean isTest = false;
	public static boolean isNotTcpupdateTip = false;
	 public static UdpCommand udpCommand;
	public static Timer timer;
	/**
	 * Message codes sent to the caller's Handler, and the click types stored in clickType.
	 */
	public static final int setProfile_success = 2;
	public static final int setProfile_fail = 3;
	public static final int profileType = 4;
	public static final int tcp_setProfile_fail = 1;
	public static final int showProfileList = 6;
	public static final int cloesDialog = 5;
	public static final int getProfileListSuccess = 7;
	public static final int getProfileListFail = 8;
	
	public static final int clickArm = 0;
    public static final int clickHom = 1;
    public static final int clickDisarm = 2;
    public static final int clickProfile = 3;
    
	public static final int success_Tip = 9;
	public static final int fail_Tip = 10;
	public static final int no_name = 11;
	/** 异地登陆. */
	public static final int onDupLogin = 702;
	
	/**
	 * Holds one of clickArm, clickHom, clickDisarm or clickProfile, as last passed to
	 * clickeButton.
	 */
	public static int clickType = 0;
	public static boolean not_to_tcp = true;
	public static boolean login = false;
	public static Handler tcp_handler;
	public static Context tcp_context;
	public static Act1_16_Control tcp_Control;
	// when set, tcp_handler gets message 99 once the UDP search times out
	public static boolean needRequst = false;
	/**
	 * Passed to Act1_16_Control.setGoonToSeachSensor when the UDP search finds the current IPU.
	 */
	private static boolean goonseach = false;
	/**
	 * IPU ID of the last UDP reply that matched the current IPU.
	 */
	public static String UDP_IPUID = "";
	/**
	 * Receives UDP search results from searchCubeOne. Only a reply whose ipuinfo ID equals the
	 * current IPU's ID is acted on: its IP is copied into the current IPU, and the search timer
	 * and all UDP traffic are stopped. Then a fresh Act1_16_Control is built from tcp_context and
	 * tcp_handler and initialised.
	 */
	static Handler udpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			Log.d(TAG, "udpHandler=" + msg.what +","+ isTimer);
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 10087:
				Log.d(TAG, "udpHandler11111111111111"+ isTimer);
				// isTimer is true after a timeout or a prior match, so late or duplicate replies
				// are ignored and a second tcp_Control is never built for the same search.
				if (!isTimer) {
					
					Log.d(TAG, "udpHandler22222222222");
					HashMap<String, Object> handlerMsgData = new HashMap<String, Object>();
					IPU handlerIpu;
					handlerMsgData = (HashMap<String, Object>) msg.obj;
					if (handlerMsgData != null
							&& handlerMsgData.get("ipuinfo") != null) {
						Log.d(TAG, "found new ipu");
						handlerIpu = (IPU) handlerMsgData.get("ipuinfo");
						if (handlerIpu != null) {
							Log.d(TAG, "udpHandler----------------------------");
							Log.d(TAG, handlerIpu.getIpuID()+" , "+C.getCurrentIPU(TAG).getIpuID()+","+(handlerIpu.getIpuID().equals(C.getCurrentIPU(TAG).getIpuID())));
							if (handlerIpu.getIpuID().equals(C.getCurrentIPU(TAG).getIpuID())) {
								UDP_IPUID = handlerIpu.getIpuID();
								C.getCurrentIPU(TAG).setIp(TAG, handlerIpu.getIp());
								// Set before cancelling the timer, so any further reply in the
								// queue falls into the guard above.
								isTimer = true;
							
								timer.cancel();
								udpCommand.stopALLUDP(TAG+"recive 10087");
								tcp_Control = new Act1_16_Control(
										tcp_context, tcp_handler);
								tcp_Control.setGoonToSeachSensor(goonseach);
								tcp_Control.init();
								
							}
						}
					} else {
						Log.d(TAG, "no found ipu");
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Guards udpHandler. startSeachIpu clears it, and either the 15-second timer or the first
	 * matching reply sets it.
	 */
	public static boolean isTimer = false;

	/**
	 * Runs on a new thread from tcp_conn. Each run makes a new Timer and clears isTimer before
	 * searching, so a search starts fresh. Whichever comes first, the timeout or a match in
	 * udpHandler, ends it.
	 */
	public static Runnable startSeachIpu = new Runnable() {
		public void run() {
			Log.d(TAG, "seachIpu----------");
			isTimer = false;
				udpCommand = UdpCommand.getInstance();
				timer = new Timer();
				// stop the UDP search after 15 seconds
				timer.schedule(new TimerTask() {
					public void run() {
						{
							isTimer = true;
							if (needRequst) {
								tcp_handler.sendEmptyMessage(99);
							} 
						}
						udpCommand.stopALLUDP(TAG);
					}
				}, 15000);

				udpCommand.searchCubeOne(tcp_context, udpHandler);
		}
	};
	
	/**
	 * Builds the CloudProtocol from the current user's phone, password and country code, so a
	 * current user must be set before construction.
	 */
	public Show_Demo_Act2_1_Control(Context _context, Handler _handler) {
		super(_context,_handler);
		context = _context;
		handler = _handler;
		stop_Backgroud = false;
		
		cp = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),
				C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
	}

	public boolean isStop_Backgroud() {
		return stop_Backgroud;
	}

	public void setStop_Backgroud(boolean stop_Backgroud) {
		this.stop_Backgroud = stop_Backgroud;
	}

	/**
	 * Sends nothing to the device: it only records the click type and reports setProfile_success
	 * straight away.
	 */
	public void clickeButton(String profileID,Handler handler,int type) {
		clickType = type;
		Log.d(TAG, "profileID="+ profileID+",type="+clickType);
		handler.sendEmptyMessage(setProfile_success);
	}
	/**
	 * Posts the run-profile request for the current IPU. When the reply is a 101 message, its text
	 * in msg.obj is parsed by cm.Common. Error style 1 with a non-empty return value is treated as
	 * a GUID and handed to GUIDHttp for polling. An empty return value, style 2 or 3, or any other
	 * message code reports setProfile_fail. Style 4 forwards onDupLogin with the result code in
	 * arg2.
	 */
	public void sendProfile(String profileID,Handler handler){
		Log.d(TAG, "http send profile");
		HttpModelCallBack sendProfileCallBack = new HttpModelCallBack() {
			public void returnMsg(Message msg) {
				switch (msg.what) {
				case 101:
					String returnStr = (String) msg.obj;
					float msgResult = cm.Common(returnStr);
					switch (C.getErrorStyle(msgResult)) {
					case 1:
						if (cm.returnValue.equals("")) {
							if (handler != null) {
								handler.sendEmptyMessage(setProfile_fail);
							}
						}else{
						GUIDHttp(cm.returnValue, handler);
						}
						break;
					case 2:
					case 3:
						if (handler != null) {
							handler.sendEmptyMessage(setProfile_fail);
						}
						break;
					case 4:
						Message message = new Message();
						message.what = onDupLogin;
						message.arg2 = (int) msgResult;
						if (handler != null) {
							handler.sendMessage(message);
						}
						break;
					}
					break;
				default:
					if (handler != null) {
						handler.sendEmptyMessage(setProfile_fail);
					}
					break;
				}
			}
		};
		if(cp == null){

			Log.d(TAG, "cp is null");
		}
		if(httpModel == null){

			Log.d(TAG, "httpModel is null");
		}
		boolean httpSuccess = httpModel.httpPostRequest(
				110, "https://api.alarm-cloud.example:8443/api/RunProfile.htm",
				cp.runProfile(TAG,C.getCurrentIPU(TAG)
						.getIpuID(), profileID),
						sendProfileCallBack);

		// If the post cannot be queued, failure is reported at once. Otherwise background profile
		// updates are muted.
		if (httpSuccess == false) {
			if (handler != null) {
				handler.sendEmptyMessage(setProfile_fail);
			}
		} else {
			setStop_Backgroud(true);
		}
		
	}
	
	/**
	 * Polls the command state for a GUID. Style 1 reads returnValue as the state, and state 1
	 * re-posts the same query right away, so polling repeats until the state changes or a request
	 * fails. Style 0, a 102 message or a failed post reports setProfile_fail, and style 4 forwards
	 * onDupLogin. Error styles or states not listed here send nothing.
	 */
	public void GUIDHttp(String GUID, final Handler handler) {
		HttpModelCallBack getUDPstatushttpCallBack = new HttpModelCallBack() {
			public void returnMsg(Message msg) {
				switch (msg.what) {
				case 101:
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.Common(returnStr);
					int resultIndex = C.getErrorStyle(msgResult);
					switch (resultIndex) {
					case 1:
						// command state: 1 pending, 2 done, 3-5 failed
						switch (Integer.parseInt(cm.returnValue)) {
						case 1:
							GUIDHttp(GUID, handler);
							break;
						case 2:
							if (handler != null) {
								handler.sendEmptyMessage(setProfile_success);
							}
							break;
						case 3:
							if (handler != null) {
								handler.sendEmptyMessage(setProfile_fail);
							}
							break;
						case 4:
							if (handler != null) {
								handler.sendEmptyMessage(setProfile_fail);
							}
							break;
						case 5:
							if (handler != null) {
								handler.sendEmptyMessage(setProfile_fail);
							}
							break;
						}
						break;
					case 0:
						if (handler != null) {
							handler.sendEmptyMessage(setProfile_fail);
						}
						break;
					case 4:
						Message message = new Message();
						message.what = onDupLogin;
						message.arg2 = (int) msgResult;
						if (handler != null) {
							handler.sendMessage(message);
						}
						break;
					}
					break;
				case 102:
					if (handler != null) {
						handler.sendEmptyMessage(setProfile_fail);
					}
					break;
				}
			}
		};
		boolean httpSuccess = httpModel.httpPostRequest(
				86, "https://api.alarm-cloud.example:8443/api/Async_get_udp_command_state.htm",
				cp.getUDPstatus(GUID), getUDPstatushttpCallBack);
		if (!httpSuccess) {
			if (handler != null) {
				handler.sendEmptyMessage(setProfile_fail);
			}
		}
	}
	
	/**
	 * Any exception, including the one thrown when no UDP match has yet created tcp_Control, is
	 * caught. It is reported as message 13 carrying the profile ID, and the TCP connection flag is
	 * cleared.
	 */
	public void sendTcp(String profileID,Handler mhandler){
		try {
			Log.d(TAG, "profile ID = "+profileID);
			if(mhandler == null){
				
				Log.d(TAG, "mhandler is null  ");
			}

			tcp_Control.tcp_sendProfile(mhandler,profileID);
		} catch (Exception e) {

			Log.d(TAG, "sendTcp err"+e.toString());

			Message message = new Message();
			message.what = 13;
			message.obj = profileID;
			if (mhandler != null) {

				mhandler.sendMessage(message);
			}
			Tcp_Control.setTcpConn(false);
			
		}
	}
	
	/**
	 * Always false.
	 */
	public boolean isTcp(){
		return false;
	}
	/**
	 * Updates the view with profileType and arg1 = 1 on each broadcast until stop_Backgroud is
	 * set. It uses the outer instance's handler.
	 */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			@SuppressWarnings("unused")
			int updateProgress = intent.getIntExtra("progress", 0);
			if (!stop_Backgroud) {

				Message message = new Message();
				message.what = profileType;
				message.arg1 = 1;
				handler.sendMessage(message);
			}

		}
	}

	public static boolean isLogin() {
		return login;
	}

	public static void setLogin(boolean _login) {
		login = _login;
	}

	
	
	/**
	 * Makes each IPU in the user's list current in turn, so the last one ends up current, and an
	 * empty list leaves it unchanged. It then saves that IPU's home ID under the user's phone plus
	 * LASTHOMEID, copies its right into the user's jurisdiction, and posts profileType with arg1 =
	 * 0.
	 */
	public void initData() {
		Log.i(TAG+"initData()", "initData()");
		if ((C.getCurrentIPU(TAG) == null) && (!C.getCurrentIPU(TAG).getIpuID().equals(""))) {
			Log.d(TAG, "initData c.getCurrentIPU is null");
		} else {
			for (IPU temp : C.getCurrentUser(TAG).getIpuList()) {
				Log.d(TAG, "initdata  ipulist111="+temp.getIpuID()+","+Act1_2_Control.lastHome);
				C.setCurrentIPU(TAG, temp);
			}

		}

		String sharePre_key = C.getCurrentUser(TAG).getTels()
				+ PreferenceKey.LASTHOMEID;
		SharePreferenceOperator.setStringValue(context,
				sharePre_key, C.getCurrentIPU(TAG).getHomeID());
		Log.d(TAG, "int initData=" + C.getCurrentIPU(TAG).getRight());

		C.getCurrentUser(TAG).setJurisdiction(TAG, C.getCurrentIPU(TAG).getRight());

		Message message = new Message();
		message.what = profileType;
		message.arg1 = 0;
		handler.sendMessage(message);
	}
	/**
	 * The static fields set here are read later by startSeachIpu and udpHandler. So this call must
	 * come before any search, and a later call overwrites the handler that search results go to.
	 */
	public static void tcp_conn(Context context, Handler handler,boolean mgoonseach,boolean mneedRequst) {
		goonseach = mgoonseach;
		tcp_context = context;
		tcp_handler = handler;
		needRequst = mneedRequst;
		Log.d(TAG, "Tcp_Control.isTcpConn="+Tcp_Control.isTcpConn());
		if (!Tcp_Control.isTcpConn()) {
			new Thread(startSeachIpu).start();
		} else {
			handler.sendEmptyMessage(profileType);
		}
	}
	public void startService(Context mContext) {
	}
	 /**
	  * Linear scan for an exact class-name match. An empty list returns false.
	  */
	 public static boolean MusicServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className) {
         for (int i = 0; i < mServiceList.size(); i++) {
             if (className.equals(mServiceList.get(i).service.getClassName())) {
                 return true;
             }
         }
         
         return false;
     }
	 
	 /**
	  * Joins each running service's class name followed by " \n". An empty list gives "".
	  */
	 public static String getServiceClassName(List<ActivityManager.RunningServiceInfo> mServiceList) {
		 String res = "";
         for (int i = 0; i < mServiceList.size(); i++) {
        	 res += mServiceList.get(i).service.getClassName() + " \n";
         }
         return res;
    }
	 /**
	  * Cancels the TCP manipulation timer only when every object in the chain exists, so it is
	  * harmless before any connection was made.
	  */
	 public void stopTimer(){
		 if(tcp_Control!=null&&tcp_Control.tcp_Manipulation!=null&&tcp_Control.tcp_Manipulation.timer!=null){
			 tcp_Control.tcp_Manipulation.timer.cancel();
		 }
	 }
}
