/*
 * Builds JSON request bodies for a siren's sound settings, timed tasks, siren lookup and sensor
 * logs, and sends siren uploads and downloads to the cloud over HTTP through httpModel. Each
 * result reaches the caller as a Message on a Handler it supplies, where arg1 2 means success and
 * 1 means failure, and error style 4 carries the raw result code in arg2. A successful upload
 * returns a GUID, which GUIDHttp then polls every 3 seconds until the command state is final.
 * tcpHandler handles the set-siren command when it goes over TCP, reads the reply frame and
 * reports to mHandler with the same codes.
 */
package andon.viewcontrol;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.Log;
import andon.http.HttpModelCallBack;
import andon.isa.database.Sensor;
import andon.isa.database.TimeTaskInfo;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SirenSetting_Control extends Control_Model
{
	public Tcp_Manipulation tcp_Manipulation;
	public Handler mHandler;
	public static final int setarmbeep = 1;
	public static final int getsirenInfo = 1;
	public static final int setsirenInfo = 2;
	/**
	 * GUIDHttp sends getudpstatus as what, and setSiren and tcpHandler send
	 * setsirenInfo.
	 */
	public static final int getudpstatus = 3;
	//声音类型 取值：0 不报警 1 Beep 2 Siren 3 doorbell  4 alarmbeep 5 smokealarm
	public static final int panicsound = 2;
	public static final int doorbell= 3;
	public static final int alarmbeep = 4;
	public static final int smokealarm = 5;
	public static final int carbon_monoxide = 6;
	public static final int wateralarm = 7;
	public static final int glassalarm = 8;
	/**
	 * Two parallel tables of nine entries each, so any index from 0 to 8 is in range; index 4, for
	 * example, gives 2 and 60.
	 */
	public static final int[] defaultvalue = {0,3,7,0,2,7,7,7,7};
	public static final int[] defaulttime = {0,180,900,0,60,900,900,900,900};
	public boolean setType = false;
	/**
	 * Replaced with a new Sensor on every download reply and, on success, with the parsed siren;
	 * other replies leave it as an empty Sensor.
	 */
	public Sensor sensorInfo = new Sensor();
	public SirenSetting_Control(Context context,Handler handler)
	{
		super(context,handler);
		this.mHandler = handler;
		// Takes the instance returned by Tcp_Manipulation.getInstance(); tcpHandler reads its
		// tcp_Type and timer.
		tcp_Manipulation = Tcp_Manipulation.getInstance();
	}
	/**
	 * Wraps one sound entry (type, level, time, in that order) into a one-item list and uploads it
	 * for the current IPU with no timed tasks; it also makes mHandler the target for tcpHandler's
	 * replies.
	 */
	public void setting(Handler handler,String sensormac, String volmtype, String volmlevel,String volmtime){
		Log.i(TAG,"setting siren type = "+volmtype+",sensorid="+sensormac+",istcp ="+ Tcp_Control.isTcpConn());
		Tcp_Control.isTcpConn();
		setType = false;
		mHandler = handler;
		ArrayList<ArrayList<String>> voicelist = new ArrayList<ArrayList<String>>();
		ArrayList<String> templist = new ArrayList<String>();
		templist.add(volmtype);
		templist.add(volmlevel);
		templist.add(volmtime);
		voicelist.add(templist);
		setSiren(handler,C.getCurrentIPU(TAG).getIpuID(),protocolsetSiren(sensormac, voicelist),"");
	}

	/**
	 * Single-sensor form with the current timestamp under curts; a failing put is only logged, so
	 * the object keeps whatever keys were added before it.
	 */
	public static String protocolsetSiren(String sensormac,String voice,String volume,String lasttime){
		JSONObject siren = new JSONObject();
		try {
			siren.put("sensormac", sensormac);
			siren.put("voice", voice);
			siren.put("volume", volume);
			siren.put("lasttime", lasttime);
			siren.put("curts", C.getTS());
		}catch(Exception e) {
			Log.e(TAG, "protocolsetSiren err ="+e.toString());
		}
		return siren.toString();
	}

	/**
	 * Each inner list must hold at least three strings, voice, volume and time in that order; a
	 * shorter list throws inside the loop, the catch logs it, and the returned array keeps only
	 * the entries built before it. Every object gets the mac passed as ipuid, and curts is sent as
	 * a string.
	 */
	public static String protocolsetSiren(String ipuid,ArrayList<ArrayList<String>> voicelist){
		JSONArray voicear = new JSONArray();
		try {
			for (ArrayList<String> voicemap:voicelist){
				Log.d(TAG, "voice="+voicemap.get(0));
				JSONObject  voicejson = new JSONObject();
				voicejson.put("sensormac", ipuid);
				voicejson.put("voice", voicemap.get(0));
				voicejson.put("volume", voicemap.get(1));
				voicejson.put("lasttime", voicemap.get(2));
				voicejson.put("curts",C.getTS()+"");
				voicear.put(voicejson);
			}
		}catch(Exception e) {
			Log.e(TAG, "protocolsetSiren err ="+e.toString());
		}
		return voicear.toString();
	}

	/**
	 * Produces an object with sensormac and a timetask array; a null or empty list gives an empty
	 * array.
	 */
	public String addtimeTask(String sensorid,List<TimeTaskInfo> timeTaskList){
		JSONObject sensorinfo = new JSONObject();
		try {
			sensorinfo.put("sensormac", sensorid);
			JSONArray timetaskArray = new JSONArray();
			if(timeTaskList!=null&&timeTaskList.size()>0){
				for(TimeTaskInfo timeinfo:timeTaskList){
					JSONObject timeinfojson= new JSONObject();
					try {

						timeinfojson.put("taskname", timeinfo.getName().trim());
						String tstime = "";
						// timestamps longer than 10 digits are in milliseconds
						if(timeinfo.getTs().trim().length()>10){
							// For example 1234567890123 becomes 1234567890; a non-numeric value
							// this long throws NumberFormatException, which neither catch here
							// handles.
							tstime = Long.parseLong(timeinfo.getTs().trim())/1000+"";
						}else{
							tstime = timeinfo.getTs().trim();
						}
						timeinfojson.put("tstime", tstime);
						timeinfojson.put("appdisplaytstime", timeinfo.getAppDisplayTs().trim());
						timeinfojson.put("repeat", timeinfo.getRepeate().trim());
						timeinfojson.put("appdisplay", timeinfo.getAppDisplay().trim());
						timeinfojson.put("type", timeinfo.getType().trim());
						// The task is marked switched on (1) only when its timestamp is exactly
						// "0"; any other time gives 0.
						timeinfojson.put("taskswitch", tstime.equals("0")?1:0);
						timetaskArray.put(timeinfojson);
					} catch (JSONException e) {
						Log.e(TAG, "addTimeTask error");
						Log.e(TAG, e.getMessage());
						e.printStackTrace();
					}
				}
			}

			sensorinfo.put("timetask" ,timetaskArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return sensorinfo.toString();
	}
	public void setSiren(Handler mhandler, String ipuid,String uploadsirensound,String addTimeTask)
	{
		// Overwrites the shared handler field; the callback reads that field when the reply
		// arrives, so a second call before the reply also redirects the first reply.
		handler = mhandler;
		Log.d(TAG, "setsiren=" +uploadsirensound);
		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),
				C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		Map<String, String> parameter =  cp.appUploadSensorData(ipuid,uploadsirensound,addTimeTask);
		HttpModelCallBack sensorCallBack = new HttpModelCallBack(){
			public void returnMsg(Message msg) 
			{
				String returnMsg = (String) msg.obj;
				CloudMsgRetrun returnCloudMsg = new CloudMsgRetrun();
				float msgResult = returnCloudMsg.appUploadSensorData(returnMsg);
				Message message = new Message();
				Log.i(TAG + ":getIpuInfo", "getIpuInfo return:" + C.getErrorStyle(msgResult));
				// Style 1 passes the GUID in obj for GUIDHttp to poll; 0, 2 and 3 report failure;
				// 4 sends what 702 with the raw result; any other style sends nothing.
				switch (C.getErrorStyle(msgResult))
				{
				case 1:
					message.what = setsirenInfo;
					message.arg1 = 2;
					message.obj = returnCloudMsg.GUID;
					Log.d(TAG,"setinfo guid="+returnCloudMsg.GUID);
					handler.sendMessage(message);
					break;
				case 0:
				case 2:
				case 3:
					message.what = setsirenInfo;
					message.arg1 = 1;
					handler.sendMessage(message);
					break;
				case 4:
					message.what = 702;
					message.arg2 = (int) msgResult;
					handler.sendMessage(message);
					break;
				}
			}
		};
		boolean httpSuccess = httpModel.httpPostRequest(154,
				"https://api.cloudhub.example:8443/api/AppUploadSensorData.htm", parameter, sensorCallBack);
		// When httpPostRequest returns false, failure is reported here directly with the same code
		// as a failed reply.
		if(!httpSuccess){
			Message message = new Message();
			message.what = setsirenInfo;
			message.arg1 = 1;
			handler.sendMessage(message);
		}
	}
	public static String getsirenProtocol(String sensormac){
		JSONObject getsirenp = new JSONObject();
		try {
			getsirenp.put("sensormac", sensormac);
		}catch(Exception e) {
			Log.e(TAG, "getsirenProtocol err="+e.toString());
		}
		return getsirenp.toString();
	}
	/**
	 * @param ipuid
	 * @param sensorId
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param pagecount
	 * @param sortingType
	 * @return	JSON object string with the keys ipuid, sensormac, startTime,
	 * endTime, page, pagecount and sortingType, all values as strings
	 */
	public static String getsensorlogProtocol(String logInfo ,String ipuid,String sensorId,Long startTime,Long endTime,int page,int pagecount ,int sortingType) {
		JSONObject sensorlogInfo = new JSONObject();
		try {
			sensorlogInfo.put("ipuid", ipuid);
			sensorlogInfo.put("sensormac", sensorId);
			// A null startTime or endTime becomes the string "null" through String.valueOf.
			sensorlogInfo.put("startTime", String.valueOf(startTime));
			sensorlogInfo.put("endTime", String.valueOf(endTime));
			sensorlogInfo.put("page", String.valueOf(page));
			sensorlogInfo.put("pagecount", String.valueOf(pagecount));
			sensorlogInfo.put("sortingType", String.valueOf(sortingType));
		} catch (JSONException e) {
			Log.e(TAG, "getsensorlogProtocol err="+e.toString());
		} 
		return sensorlogInfo.toString();
	}
	/**
	 * index becomes message.what for every reply, so one handler can tell several outstanding
	 * downloads apart.
	 */
	public void getSiren(Handler mhandler, String ipuid,String downloadsirensound,String downloadsensorlog,final int index){
		handler = mhandler;
		Log.d(TAG, "getSensorList");
		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),
				C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		Map<String ,String> p = cp.appDownloadSensorData(ipuid, downloadsirensound, downloadsensorlog);
		HttpModelCallBack sensorCallBack = new HttpModelCallBack()
		{
			@Override
			public void returnMsg(Message msg)
			{
				String returnMsg = (String) msg.obj;
				CloudMsgRetrun returnCloudMsg = new CloudMsgRetrun();
				float msgResult = returnCloudMsg.appDownloadSensorData(returnMsg);
				sensorInfo = new Sensor();
				Message message = new Message();
				Log.i(TAG + ":getIpuInfo", "getIpuInfo return:" + C.getErrorStyle(msgResult));
				message.what = index;
				// On style 1, obj is an insertion-ordered map with keys sensorinfo and loginfo; 0,
				// 2 and 3 report failure; style 4 keeps what as index, sets arg1 to 702 and the
				// raw result in arg2.
				switch (C.getErrorStyle(msgResult))
				{
				case 1:
					message.arg1 = 2;
					sensorInfo = returnCloudMsg.siren;
					Map<String,Object> map = new LinkedHashMap<String,Object>();
					map.put("sensorinfo", sensorInfo);
					map.put("loginfo",returnCloudMsg.sensorLogs);
					message.obj =  map;
					handler.sendMessage(message);
					break;
				case 0:
				case 2:
				case 3:
					message.arg1 = 1;
					handler.sendMessage(message);
					break;
				case 4:
					message.arg1 =  702;
					message.arg2 = (int) msgResult;
					handler.sendMessage(message);
					break;
				}
			}
		};
		boolean httpSuccess = httpModel.httpPostRequest(1154,
				"https://api.cloudhub.example:8443/api/AppDownloadSensorData.htm", p, sensorCallBack);
		if(!httpSuccess)
		{
			Message message = new Message();
			message.what = index;
			message.arg1 = 1;
			handler.sendMessage(message);
		}
	}
	/**
	 * Asks the cloud for the state of the command identified by GUID and reports with what
	 * getudpstatus; with a null handler, results are dropped but polling still goes on.
	 */
	public void GUIDHttp(final String GUID,final Handler handler){
		HttpModelCallBack getUDPstatushttpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				// 101 carries a reply body and 102 is treated as failure; any other what is
				// ignored.
				if (msg.what == 101) {
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.Common(returnStr);
					Message message = new Message();
					message.what = getudpstatus;
					switch (C.getErrorStyle(msgResult))
					{
					case 1:
						// returnValue 1 schedules another call of this method on a new Timer after
						// 3000 ms, with no limit on retries; 2 is success, 3 to 5 failure, and
						// other values send nothing.
						switch(Integer.parseInt(cm.returnValue)){
						case 1:
							// state not final yet, poll again after 3 seconds
							Timer tempTimer = new Timer();
							tempTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									GUIDHttp(GUID,handler);
								}
							}, 3000);break;	
						case 2:
							if(handler!=null){
								message.arg1 = 2;
								handler.sendMessage(message);
							}break;
						case 3:
						case 4:
						case 5:
							if(handler!=null){
								message.arg1 = 1;
								handler.sendMessage(message);
							}break;
						}
						break;
					case 0:
					case 2:
					case 3:
						if(handler!=null){
							message.arg1 = 1;
							handler.sendMessage(message);
						}
						break;
					case 4:
						message.what = 702;
						message.arg2 = (int)msgResult;
						if(handler!=null)
							handler.sendMessage(message);
						break;

					}
				} else if (msg.what == 102) {
					if (handler != null) {
						Message message = new Message();
						message.what = getudpstatus;
						message.arg1 = 1;
						handler.sendMessage(message);
					}
				}
			}
		};
		boolean httpSuccess = httpModel.httpPostRequest(86,
				"https://api.cloudhub.example:8443/api/Async_get_udp_command_state.htm",cp.getUDPstatus(GUID), getUDPstatushttpCallBack);
		// A request that cannot be sent reports the same failure as a 102 reply.
		if (!httpSuccess) {
			if (handler != null) {
				Message message = new Message();
				message.what = getudpstatus;
				message.arg1 = 1;
				handler.sendMessage(message);
			}
		}
	}
	/**
	 * Created when the object is constructed, so it is bound to that thread's Looper; it reports
	 * to mHandler, which the constructor or the latest setting() call set.
	 */
	public Handler tcpHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.i(TAG, "tcpHandler msg=" + msg.what + "," + msg.arg1);
			Log.i(TAG, "tcp_Manipulation.tcp_Type=" + tcp_Manipulation.tcp_Type);
			switch (msg.what)
			{
			// what 1 reports failure only while the pending command is set-siren.
			case 1:
				switch (tcp_Manipulation.tcp_Type)
				{
				case TcpCommIndex.tcpComm_setSiren:
					Message message = new Message();
					message.what = setsirenInfo;
					message.arg1 = 1;
					mHandler.sendMessage(message);
					break;
				default:
					break;
				}
				break;
			case 109:
				Log.d(TAG + ":tcpReceive_Success", "TCP_RECEIVE_DATA,tcpType="+tcp_Manipulation.tcp_Type);
				byte[] data = (byte[]) msg.obj;
				Log.d(TAG + ":TCP_RECEIVE_DATA", ByteOperator.byteArrayToHexString(data));
				// Frames failing head_Check are dropped without any message, so the caller hears
				// nothing for them.
				boolean crcFlag = Tcp_Manipulation.head_Check(data);
				if (!crcFlag)
				{
					Log.d(TAG + ":tcpReceive_Success", "head is error");
					return;
				}
				switch (tcp_Manipulation.tcp_Type)
				{
				case TcpCommIndex.tcpComm_setSiren:
					// The timer is cancelled before the reply byte is checked, so even a
					// mismatched frame ends the wait with a failure.
					tcp_Manipulation.timer.cancel();
					// byte 4 holds the reply command, byte 17 the result code
					if (data[4]==TcpCommIndex.tcpComm_setSiren+1)
					{
						// Example: with tcpComm_setSiren 0x5e the reply byte must be 0x5f; then
						// result 0 is success and any other value failure. Frames shorter than 18
						// bytes would throw here.
						if(data[17]==0)
						{
							Message message = new Message();																	
							message.what = setsirenInfo;
							message.arg1 = 2;
							mHandler.sendMessage(message);
						} else
						{
							Message message = new Message();																	
							message.what = setsirenInfo;
							message.arg1 = 1;		
							mHandler.sendMessage(message);		
						}
					} else
					{
						Message message = new Message();																	
						message.what = setsirenInfo;
						message.arg1 = 1;		
						mHandler.sendMessage(message);	
					}
					break;				
				default:
					break;
				}
				break;
			// 104 is only logged; no result goes to mHandler.
			case 104:
				Log.d(TAG + ":tcpReceive_Success", "tcpReceive_Success");
				break;
			default:
				break;
			}

		}
	};
}
