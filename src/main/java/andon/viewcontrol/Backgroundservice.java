/*
 * Runs as an Android service that polls a cloud service for the current IPU's sensor states and
 * for either its run/display profile or the current home's mode list, writes the results into the
 * shared state held by C, and broadcasts the home-page intent when data changes. A Timer posts
 * message 1 every 15 seconds; the handler checks its gates and starts a worker thread that runs
 * getSensorList (on the fortify page) or getprofile. isCallBack works as an in-flight gate:
 * getSensorList clears it, and each completion path sets it back. stopgetData limits polling to
 * sensor status only, and repeated failures set stop, which silences every later tick.
 * Duplicate-login results go back to the handler as message 3.
 */
package andon.viewcontrol;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.http.HttpClient;
import andon.http.HttpModel;
import andon.isa.database.Home;
import andon.isa.database.Mode;
import andon.isa.database.Sensor;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import iSA.MQTT.MQTTControl;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class Backgroundservice extends Service 
{
	private static final String TAG = "Backgroundservice";
	private static Handler handler;
	private static Handler getProfileAndSensorstateHandler;
	
	public static Handler getHandler() {
		return handler;
	}
	
	public static Handler getGetProfileAndSensorstateHandler() {
		return getProfileAndSensorstateHandler;
	}

	public static void setGetProfileAndSensorstateHandler(
			Handler getProfileAndSensorstateHandler) {
		Backgroundservice.getProfileAndSensorstateHandler = getProfileAndSensorstateHandler;
	}

	public static void setHandler(Handler handler) {
		Backgroundservice.handler = handler;
	}
	
	/**
	 * Rebuilt by init_Http; cancelAllRequest walks this list to disconnect and drop pending
	 * requests.
	 */
	public static ArrayList<AsyncBaseRequest> mAsyncRequests;
	public static DefaultThreadPool mDefaultThreadPool;
	/**
	 * Reset to false in onCreate and set to true only when the handler receives message 2.
	 */
	public static boolean must_Restar = false;
	public HttpModel	httpModel;
	public Tcp_Control  tcp_control;
	public  long time1 = 0;
	public  long time2 = 0;
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		Log.v(TAG + ":onBind", "onBind");
		return null;
	}

	@Override
	public void onCreate()
	{
		Log.e(TAG + ":onCreate", "onCreate Backgroundservice");
		httpModel = HttpModel.getHttpModelInstance();
		
		// The gate is opened so the first tick can start a request; stopgetData is reset here even
		// though its field starts as true.
		isCallBack = true;
		timer = new Timer();
		recive_num = 0;
		must_Restar = false;    //第一次开启应用，默认值这个不会重启 false
		stopgetData = false;
		MQTTControl mqttControl = C.mqttControl;
		// While MQTT is connected, profile and mode polling is switched off and only the
		// sensor-state request still runs.
		if(!MQTTControl.isConnected())
		{
			
		}
		else
		{
			setStopgetData(true, "Backgroundservice");
		}
		// The first run has no delay and then repeats every 15000 ms; Work only posts a message,
		// so each request is started from the handler.
		timer.schedule(new Work(), 0,15000);
		init_Http();
		Message message = new Message();
		message.what = 1;
		backgroudServicehandler.sendMessage(message);
        super.onCreate();
	}

	/**
	 * Clears the old list before dropping it, so nothing keeps the earlier request objects
	 * reachable through it.
	 */
	public static void init_Http()
	{
		if(mAsyncRequests!=null)
			mAsyncRequests.clear();
		mAsyncRequests = new ArrayList<AsyncBaseRequest>();
		mDefaultThreadPool = DefaultThreadPool.getInstance();
	}
	@Override
	public void onStart(Intent intent,int startId)
	{
		Log.v(TAG + ":onStart", "onStart");
		super.onStart(intent, startId);
	}
	@Override
	public int onStartCommand(Intent intent,int flags,int startId)
	{
		Log.v(TAG + ":onStartCommand", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() 
	{
		// Cancelling stops further ticks, but messages already posted to the handler may still be
		// delivered.
		if(timer!=null)
		{
			timer.cancel();
		}
        super.onDestroy();
	}

	 public final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() 
	 {
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				
			}

	};
	private static boolean stopgetData = true;         //判断是否停止获取数据
	private static boolean mqtt_getProfileInfo = false;
	/**
	 * Counts results equal to 103 in error categories 0, 2 and 3; it is reset to 0 once it reaches
	 * 3.
	 */
	public static int recive_num  =  0;
	/**
	 * Written by getSensorList: canbeclick becomes false if any sensor of type 1 has status "0",
	 * and opensensor holds the last such sensor's name, or its MAC when the name is empty.
	 */
	public static boolean canbeclick = true;
	public static String opensensor = "";

	/**
	 * Runs on a worker thread and does nothing when the current IPU belongs to a different home
	 * than the current one. The protocol argument is only forwarded to getprofile; each request
	 * builds its own CloudProtocol from the current user's credentials.
	 */
	public void getSensorList(CloudProtocol protocol)
	{
		if(!C.getCurrentIPU("Backgroundservice").getHomeID().equals(C.getCurrentHome().getHomeID()))
		{
			Log.i("Backgroundservice", "ipu is not in this home");
		}
		else
		{
			Log.i("Backgroundservice", "getSensorList in backgroud");
			Map<String, String> parameter; 
			
			try {
				isCallBack = false;
				CloudProtocol pc = new CloudProtocol(this, C.getCurrentUser("Backgroundservice").getTels(), C.getCurrentUser("Backgroundservice").getPassWord(),
						C.getCurrentUser("Backgroundservice").getCountryCode());
				parameter = pc.getSensorState("Backgroundservice",C.getCurrentIPU("Backgroundservice").getIpuID());
				
				String urlPath = "https://api.alarm-service.example:8443/api/GetSensorStateEX.htm";
				String returnMsg = HttpClient.sendPOSTRequestForInputStream(urlPath, parameter, "UTF-8");
				CloudMsgRetrun returnCloudMsg = new CloudMsgRetrun();
				float msgResult; 
				// The reply is reduced to a float result code; C.getErrorStyle maps it to a
				// category, and code 507 is handled like category 1.
				msgResult = returnCloudMsg.getSensorState(returnMsg);
				
				
				// stop is read after the request returns, so a reply that arrives after stopping
				// is discarded.
				if (stop)
				{
					Log.d(TAG+":getSensorState", "stop=:"+stop);
				}
				else if(C.getErrorStyle(msgResult)==1||msgResult==507)
				{
					if(returnCloudMsg.getSenState_sensorlist!=null && returnCloudMsg.getSenState_sensorlist.size()>0)
					{
							try 
							{
								C.getCurrentIPU("Backgroundservice").setSensorQueue(returnCloudMsg.getSenState_sensorlist);
								CommonMethod.copyTempIpu("Backgroundservice");
								Log.d(TAG, "int backgroud sensor= "+C.getCurrentIPU(TAG).getSensorQueue().size());
								// Reset before the scan so it reflects only the list just
								// received. For example, for two type-1 sensors with statuses "1"
								// and "0", where the second has an empty name, the result is
								// canbeclick false and opensensor set to that sensor's MAC.
								canbeclick = true;
								for(Sensor sn:C.getCurrentIPU(TAG).getSensorQueue())
								{
									if(sn.getSensorType() == 1)
									{
										if(sn.getSensorStatus().equals("0"))
										{
											canbeclick = false;
											opensensor = sn.getName().equals("")?sn.getMac():sn.getName();
											Log.d(TAG, "in bacgroud opensensorid = "+sn.getMac());
										}
									}
								}
								// In sensor-only mode the chain ends here and the gate is
								// reopened; otherwise getprofile runs on the same thread and
								// reopens the gate itself.
								if(onlygetsensorstatus())
								{
									isCallBack = true;
									return;
								}
								getprofile(protocol);
								
							} catch (Exception e) 
							{
								isCallBack = true;
								Log.d(TAG, "in backgroudservice err:"+e.toString());
							}
					}
					else
					{
						Log.d(TAG, "not have sensor list");
						if(onlygetsensorstatus())
						{
							isCallBack = true;
						}
						else
						{
							getprofile(protocol);
						}
					}
		
				}
				else if(C.getErrorStyle(msgResult)==2||C.getErrorStyle(msgResult)==3||C.getErrorStyle(msgResult)==0)
				{
					Log.d(TAG, "error index =0 2 3");
					
					// With three counted 103 results already recorded, the next failure of these
					// categories resets the counter and sets stop, so the handler returns early on
					// every later tick until setStop(false) is called.
					if(recive_num>=3)
					{
						recive_num = 0;
						stop = true;
					}
					else
					{
						isCallBack = true;
						if(msgResult==103)
						{
							recive_num++;
						}
					}
					
				}
				else
				{
					// Any other category is passed to the handler as message 3 for duplicate-login
					// handling, and profile polling is halted.
					Message mes = new Message();
					mes.what = 3;
					mes.obj = msgResult;
					backgroudServicehandler.sendMessage(mes);
					isCallBack = true;
					stopgetData = true;
				}
			} catch (Exception e) 
			{
				// On an exception, sensor-only mode just reopens the gate; otherwise the profile
				// request still runs and reopens it.
				if(onlygetsensorstatus())
				{
					isCallBack = true;
				}
				else
				{
					getprofile(protocol);
					Log.d(TAG, "getsensorstatus err="+e.toString());
					e.printStackTrace();
				}
			}
			
		}
		
	}

	/**
	 * Picks the request by C.isModeVersion: the mode list of the current home, or the run and
	 * display profile of the current IPU. An empty reply clears a pending MQTT flag instead of
	 * reopening the gate, but it is still parsed, and the handler methods reopen the gate at their
	 * end.
	 */
	public void getprofile(CloudProtocol protocol)
	{
		
		try {
			if(C.isModeVersion)
			{
				Log.i("Backgroundservice", "backgroud getmodelist");
				
				CloudProtocol pc = new CloudProtocol(this, C.getCurrentUser("Backgroundservice").getTels(), C.getCurrentUser("Backgroundservice").getPassWord(),
						C.getCurrentUser("Backgroundservice").getCountryCode());
				Map<String, String> parameter1 = pc.getModeListByHome(C.getCurrentHome().getHomeID(),"","0");
				
				String urlPath = "https://api.alarm-service.example:8443/api/GetModeListByHome.htm";
				String returnMsg = HttpClient.sendPOSTRequestForInputStream(urlPath, parameter1, "UTF-8");
				if(returnMsg.equals(""))
				{
					if(mqtt_getProfileInfo)//接收到MQTT命令没接收到HTTPS命令不会执行
					{
						mqtt_getProfileInfo = false;
					}
					else
					{
						isCallBack = true;
					}
				}
				modeMsghandle(returnMsg);
			}
			else
			{
				CloudProtocol pc = new CloudProtocol(this, C.getCurrentUser("Backgroundservice").getTels(),
						C.getCurrentUser("Backgroundservice").getPassWord(), C.getCurrentUser("Backgroundservice")
								.getCountryCode());

				Map<String, String> parameter1 = pc.getRunAndDisplayProfileInfoByIPU("Backgroundservice",
						C.getCurrentIPU("Backgroundservice").getIpuID());

				String urlPath1 = "https://api.alarm-service.example:8443/api/GetRunAndDisplayProfileInfoByIPU.htm";
				String returnMsg = HttpClient.sendPOSTRequestForInputStream(urlPath1, parameter1, "UTF-8");
				if (returnMsg.equals("")) {
					if (mqtt_getProfileInfo)// 接收到MQTT命令没接收到HTTPS命令不会执行
					{
						mqtt_getProfileInfo = false;
					} else {
						isCallBack = true;
					}
				}
				msghandle(returnMsg);
			}
		} catch (Exception e) 
		{
			isCallBack = true;
			e.printStackTrace();
		}
		// Runs after either branch and also after an exception.
		HttpClient.closeConnection();
	}
	
	/**
	 * Periodic polling (1), restart broadcast (2) and duplicate-login handling (3).
	 * */
	Handler backgroudServicehandler = new Handler() 
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1) 
			{
				try 
				{
					Log.d(TAG, "work in backgroudServicehandler");
					try
					{
						int threadCount = Thread.activeCount();
						Log.d(TAG, "threadCount="+threadCount);
					}
					catch(Exception e)
					{
						Log.e(TAG, "threadCount err="+e.toString());
					}
					
					Log.d(TAG, "isCallBack="+isCallBack+",in_Fragment10_1_fortify="+in_Fragment10_1_fortify+",stopgetData="+stopgetData);
					// Skips the tick while a request is still in flight or no user or IPU is
					// selected.
					if(!isCallBack||C.getCurrentUser(TAG)==null||C.getCurrentIPU(TAG)==null)
					{
						Log.d(TAG, "not call back");
						return;
					}
					// A set stop flag, an empty phone number or an empty IPU ID also ends the tick
					// without a request.
					if (isStop()||(C.getCurrentUser(TAG)!=null&&C.getCurrentUser(TAG).getTels().equals(""))||(C.getCurrentIPU(TAG)!=null&&C.getCurrentIPU(TAG).getIpuID().equals("")))
					{
							
							return;
					}
					 else 
					 {
						System.gc();
					 	// On the fortify page the sensor list is polled, and it may chain on to
					 	// the profile request; elsewhere only the profile request runs, and not at
					 	// all while stopgetData is set.
					 	if(in_Fragment10_1_fortify)//如果在布放页
						{
							
							new Thread(getsensorlistRunnable).start();
						}
						else
						{
							if(stopgetData)
							{
								return;
							}
							new Thread(getprofileRunnable).start();
						}
					 }
				
				} catch (Exception e1) 
				{
					e1.printStackTrace();
					Log.d(TAG, "exception ----" + e1.toString());
				} 
			}
			if(msg.what == 2)
			{
				must_Restar = true;
				sendBroadcast(intent);
			}
			if(msg.what == 3)
			{
				// msg.obj is the float result code boxed as a Float by the sender.
				ErrorCode.onDupLogin_backgroud(Backgroundservice.this,(Float) msg.obj);
			}
		}
	};
	public static boolean getDataRecive = false;
	/**
	 * Starts true, so the handler polls the sensor list until this is cleared.
	 */
	public static boolean in_Fragment10_1_fortify = true;
	public static boolean isStopgetData() {
		return stopgetData;
	}
	/**
	 * The info argument only names the caller in the log line.
	 */
	public static void setStopgetData(boolean stopgetData,String info) {
		Log.i(TAG, "setStopgetData info="+info+",stopgetData"+stopgetData);
		Backgroundservice.stopgetData = stopgetData;
	}

	public static boolean isMqtt_getProfileInfo() {
		return mqtt_getProfileInfo;
	}
	public static void setMqtt_getProfileInfo(boolean mqtt_getProfileInfo) {
		Backgroundservice.mqtt_getProfileInfo = mqtt_getProfileInfo;
	}
	/**
	 * Broadcast after profile or mode data is applied, and also on message 2.
	 */
	private Intent intent = new Intent("andon.isa.fragment.Act_HomePage");
	public int num = 0;
	/**
	 * Parses the run/display profile reply and branches on the category that C.getErrorStyle gives
	 * the result code.
	 */
	public void msghandle(String returnMsg)
	{
		try 
		{
			CloudMsgRetrun msg = new CloudMsgRetrun();
			float msgResult = msg.getRunAndDisplayProfileInfoByIPU(returnMsg);
			
			int resultIndex = C.getErrorStyle(msgResult);
			switch (resultIndex) 
			{
			case 0:
			case 2:
			case 3:
					if(mqtt_getProfileInfo)//接收到MQTT命令没接收到HTTPS命令不会执行
					{
						mqtt_getProfileInfo = false;
					}
					else
					{
						// After three counted retries, stopgetData = true halts profile polling;
						// the gate is reopened first, so the fortify-page sensor poll goes on.
						if(recive_num>=3)
						{
							recive_num = 0;
							stopgetData = true;
							isCallBack = true;
							return;
						}
						else
						{
							if(msgResult==103)
							{
								recive_num++;
							}
						}
						Log.d(TAG, "error index11 =0 2 3");
						isCallBack = true;
					}
				break;
			case 1:
					for(Sensor pf:msg.displayProfile.getProfileSensors())
					{
						Log.d(TAG, "sensorid = "+pf.getSensorID());
					}
					
					Log.d(TAG,"msg.displayProfile="+msg.displayProfile.getProfileID()+",sensor="+msg.displayProfile.getProfileSensors().size());
					Log.d(TAG,"msg.runprofileid="+msg.runprofileid);
					Log.d(TAG,"msg.panicstatus="+msg.panicstatus);

					Log.d(TAG,"msg.runprofilename="+msg.runprofilename);
					// The IPU is updated only when both the running and the display profile IDs
					// are non-empty; the copy to the temp IPU and the broadcast follow only in
					// that case.
					if(!msg.runprofileid.equals("")&&!msg.displayProfile.getProfileID().equals(""))
					{
						C.getCurrentIPU(TAG).setDisplayProfile(msg.displayProfile);
						C.getCurrentIPU(TAG).getRunningProfile().setProfileID(msg.runprofileid);
						C.getCurrentIPU(TAG).getRunningProfile().setProfileName(msg.runprofilename);
						C.getCurrentIPU(TAG).setPanicStatus(TAG, msg.panicstatus);
						CommonMethod.copyTempIpu(TAG);
						
						sendBroadcast(intent);
						
					}
					// Cleared after a category-1 reply even when nothing was applied.
					mqtt_getProfileInfo = false;
				
				break;
			// Category 4 goes to the handler as message 3 and stops profile polling.
			case 4:
				    mqtt_getProfileInfo = false;
					Message mes = new Message();
					mes.what = 3;
					mes.obj = msgResult;
					backgroudServicehandler.sendMessage(mes);
					stopgetData = true;
				break;
			default:
				break;
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Reopens the gate after every path; the early return above already did so itself.
		isCallBack = true;
	}

	/**
	 * Parses the mode-list reply with the same category handling and retry counting as msghandle.
	 */
	public void modeMsghandle(String returnMsg)
	{
		try 
		{
			CloudMsgRetrun msg = new CloudMsgRetrun();
			float msgResult = msg.getModeListByHome(returnMsg,TAG);
			
			int resultIndex = C.getErrorStyle(msgResult);
			switch (resultIndex) 
			{
			case 0:
			case 2:
			case 3:
					if(mqtt_getProfileInfo)//接收到MQTT命令没接收到HTTPS命令不会执行
					{
						mqtt_getProfileInfo = false;
					}
					else
					{
						// Same rule as msghandle: stopgetData = true halts profile polling and
						// the gate is reopened before the return.
						if(recive_num>=3)
						{
							recive_num = 0;
							stopgetData = true;
							isCallBack = true;
							return;
						}
						else
						{
							if(msgResult==103)
							{
								recive_num++;
							}
						}
						Log.d(TAG, "error index11 =0 2 3");
						isCallBack = true;
					}
				break;
			
			case 1:
				try 
				{
					for(Mode pf:msg.modelist)
					{
						Log.d(TAG, "getmode = "+pf.getmodeID()+",name="+pf.getmodeName()+",sensorsize="+pf.getmodeSensors().size()+",isc3size="+pf.getmodeISC3().size());
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				// Copies the queue into a list sorted ascending by mType; for example, types 2, 0,
				// 1 become 0, 1, 2. The same list is stored on the current home, on that home in
				// the user's home map, and in C's mode map under the home ID.
				if(msg.modelist!=null&&msg.modelist.size()>0)
				{
					Queue<Mode> modeq = msg.modelist;
					ArrayList<Mode> tempModelist = new ArrayList<Mode>();
					for(Mode tempmode:modeq)
					{
						tempModelist.add(tempmode);
					}
					Comparator<Mode> comparator = new Comparator<Mode>() {
						public int compare(Mode s1, Mode s2) {
							return s1.getmType() - s2.getmType();
						}
					};
				Collections.sort(tempModelist,comparator);// 排序	

					for(Mode tempmode:tempModelist)
					{
						Log.i(TAG, "synuserHandler tempmode="+tempmode.getmodeID()+",name="+tempmode.getmodeName());
						Log.i(TAG, "synuserHandler modesensor="+tempmode.getmodeSensors().size());
						Log.i(TAG, "synuserHandler modecamera="+tempmode.getmodeISC3().size());
						Log.i(TAG, "synuserHandler modetype="+tempmode.getmType());
						Log.i(TAG, "synuserHandler runnstatus="+tempmode.getRunstatus());
					}
					C.getCurrentHome().setModelist(tempModelist, TAG);
					C.getCurrentUser(TAG).getHomelist().get(C.getCurrentHome().getHomeID()).setModelist(tempModelist, TAG);
					C.getModelist().put(C.getCurrentHome().getHomeID(), tempModelist);
					sendBroadcast(intent);
				}
				
				mqtt_getProfileInfo = false;
				break;
			case 4:
				    mqtt_getProfileInfo = false;
					Message mes = new Message();
					mes.what = 3;
					mes.obj = msgResult;
					backgroudServicehandler.sendMessage(mes);
					stopgetData = true;
				break;
			default:
				break;
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		isCallBack = true;
	}
	
	/**
	 * Set by getSensorList after repeated failures; isStop logs on every check made by the
	 * handler.
	 */
	public boolean stop = false;
	
	public boolean isStop() {
		Log.i(TAG, "isStop="+stop);
		return stop;
	}
	public void setStop(boolean stop) {
		this.stop = stop;
	}
	/**
	 * True when no request is in flight; the handler starts no new request while it is false.
	 */
	public boolean isCallBack = true;
	/**
	 * Runs on the Timer thread and only posts message 1, so the gates are checked on the handler's
	 * thread.
	 */
	class Work extends TimerTask {
		@Override
		public void run() {
			Log.d(TAG, "work");
			Message message = new Message();
			message.what = 1;
			backgroudServicehandler.sendMessage(message);

		}
	};
	public Timer timer;

	/**
	 * Returns stopgetData: when it is true, getSensorList ends without the profile request.
	 */
	public boolean onlygetsensorstatus() 
	{
		return stopgetData;
	}
	
	/**
	 * Each tick starts a new thread with a fresh CloudProtocol, so a credential change is picked
	 * up on the next tick.
	 */
	Runnable getsensorlistRunnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			CloudProtocol cp = new CloudProtocol(Backgroundservice.this,
					C.getCurrentUser("Backgroundservice").getTels(), C.getCurrentUser("Backgroundservice").getPassWord(),
					C.getCurrentUser("Backgroundservice").getCountryCode());
			getSensorList(cp);
		}
	};
	Runnable getprofileRunnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			CloudProtocol protocol = new CloudProtocol(Backgroundservice.this,
					C.getCurrentUser("Backgroundservice").getTels(), C.getCurrentUser("Backgroundservice").getPassWord(),
					C.getCurrentUser("Backgroundservice").getCountryCode());
			getprofile(protocol);
		}
	};
	
	/**
	 * Cancels the pending async requests and disconnects their connections.
	 * */
	private void cancelAllRequest() 
	{
		if ((Backgroundservice.mAsyncRequests != null)
				&& (Backgroundservice.mAsyncRequests.size() > 0)) {
			try {
				for (AsyncBaseRequest request : Backgroundservice.mAsyncRequests) {
					Thread thread = new Thread(request);
					if(thread.isAlive()||!Thread.interrupted())
					{
						// Marks the request as interrupted and disconnects its connection if it
						// has one, then removes it from the shared list.
						request.setInterrupted(true);
						HttpURLConnection conn = request.getRequestConn();
						if (conn != null) 
						{

							conn.disconnect();
							Log.d("Backgroundservice",
									"onDestroy disconnect URL: " + conn.getURL());
						}
						Backgroundservice.mAsyncRequests.remove(request);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
