/*
 * Runs the add-device flow for IPUs found by a search and held in Act1_7_Control.seachIpulist, and
 * reports each outcome to a Handler as a message code. tcpGetR sends UDP bind-info requests, and
 * udphandler stores each IPU's R and R1 byte arrays in the static maps ipu_R and ipu_R1. After a
 * fixed wait, isBind queries each IPU's bind status over HTTP, one at a time in seachkey order,
 * and sends 9 after the last one. pointIpu and updata compare firmware versions and ask a firmware
 * server whether a newer one exists. regIpu, addDevice and homeAddDevice register a device with
 * the cloud, and regIpu and addDevice read the R values, so collection has to finish first.
 */
package andon.viewcontrol;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.CameraInstallModel;
import andon.isa.camera.model.DeviceRegisterEntity;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.Mode;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.UdpCommand;
import andon.isa.setting.Firmware_Update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import iSA.smartswitch.WeconnSmartSwitch;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the context and handler fields that the super call hands to Control_Model; progress and
 * results go out as Handler messages, not as return values.
 */
public class Act1_20_Control extends Control_Model {

	public static String TAG = "Act1_20_Control";
	/**
	 * Keyed by the IPU objects taken from seachIpulist and filled only by udphandler; isBind and
	 * regIpu read them back by IPU. Being static, they keep values from earlier searches.
	 */
	public static HashMap<IPU, byte[]> ipu_R = new LinkedHashMap<IPU, byte[]>();
	public static HashMap<IPU, byte[]> ipu_R1 = new LinkedHashMap<IPU, byte[]>();
	/**
	 * clickipuid is the seachIpulist key that regIpu and addDevice type 0 register; it is set by
	 * other code.
	 */
	public static int clickindex = 0;
	public static String clickipuid = "";
	/**
	 * Key of the IPU whose bind info is being requested; tcpGetR leaves it on the last key, and
	 * udphandler moves it to the first IPU that has not answered.
	 */
	public static String ipulistkey = "";
	private UdpCommand udpCommand;
	public CloudProtocol cp;
	private HttpModel httpModel;
	/**
	 * Position in seachkey for the isBind chain; only the constructor sets it back to 0.
	 */
	public static int getBindStatus_index = 0;
	public boolean needUpdata = false;
	public HashMap<Integer, String> indexToIpuid = new LinkedHashMap<Integer, String>();
	public HashMap<Integer, Integer> indexTosuccess = new LinkedHashMap<Integer, Integer>();
	public Timer updataTimer, getRtimer;
	/**
	 * Milliseconds; tcpGetR waits TimeOut*3, which is 15000 ms, before it stops collecting R
	 * values.
	 */
	public long TimeOut = 5000;
	/**
	 * seackeyindex gives each search key a number from 200 upward; seachkey keeps the keys in map
	 * order for isBind.
	 */
	public HashMap<String, Integer> seackeyindex = new LinkedHashMap<String, Integer>();
    ArrayList<String> seachkey = new ArrayList<String>();
	/**
	 * True once udphandler has stored R and R1 for that IPU; tcpGetR sets every IPU to false at
	 * the start.
	 */
	HashMap<IPU,Boolean> getR_Ipu =  new  LinkedHashMap<IPU,Boolean>();
	/**
	 * IPU most recently checked by updata; pointIpu compares its version with the searched one.
	 */
	public IPU ipuVer;
    public Timer getBindinfoTimer = new Timer();
    /**
     * Gates udphandler: replies that arrive while this is false are ignored.
     */
    public boolean getReceive = true;
    /**
     * Parallel arrays: updata takes testCode[i] when the device version equals ver[i].
     */
    public final static String [] ver = {"1.0.8.94","1.0.9.18"};
    public final static String [] testCode = {"0894","0918"};
    public CameraInfo cmi;

    
	/**
	 * Builds a CloudProtocol from the current user's phone, password and country code, and resets
	 * the chain index so the next bind-status run starts at the first key.
	 */
	public Act1_20_Control(Context context, Handler handler) {
		super(context, handler);
		udpCommand = UdpCommand.getInstance();
		httpModel = HttpModel.getHttpModelInstance();
		cp = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),
				C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
						.getCountryCode());
		getBindStatus_index = 0;
	}
	/**
	 * Posts request 48 for mIpu with its R and R1 URL-encoded. Whether the post succeeds or fails,
	 * the call then advances to the next seachkey entry, so every IPU is asked in order. The chain
	 * assumes seachkey holds the key at getBindStatus_index.
	 */
	public void isBind(final IPU mIpu){
		// Stops udphandler from overwriting R values while the queries that use them are running.
		getReceive = false;
		Log.d(TAG, "isBind");
		indexTosuccess = new LinkedHashMap<Integer, Integer>();
		indexToIpuid = new LinkedHashMap<Integer, String>();

        
		// Queries the bind status of each searched IPU in turn, then reports 9 when the last one is done
		HttpModelCallBack callBack = new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				String result = (String) msg.obj;
                CloudMsgRetrun cm = new CloudMsgRetrun();
				cm.Common(result);
				if (msg.what == 101) {
					Log.d(TAG, "success :" + msg.arg1+" , isbind:"+cm.returnValue);
					
					// A returnValue of 1 marks the IPU bound; any other number marks it unbound.
					Act1_7_Control.seachIpulist.get(mIpu.getIpuID()).setBound(TAG,Integer.parseInt(cm.returnValue)==1?true:false);
				} else {
					Log.d(TAG, "fail :" + msg.arg1);
				}
						// With three keys: index 0 queries key0, and its callback raises the index
						// to 1 and queries key1. The callback for key2 finds index 2 equal to
						// size-1 and sends 9.
						if(getBindStatus_index == seachkey.size()-1){
							handler.sendEmptyMessage(9);}else{
								getBindStatus_index ++;
								Log.d(TAG,"getBindStatus_index="+getBindStatus_index);
								Log.d(TAG,"Act1_7_Control.seachIpulist="+Act1_7_Control.seachIpulist.size());
								isBind(Act1_7_Control.seachIpulist.get(seachkey.get(getBindStatus_index)));
							}
						
			}
		};
		Log.d(TAG + ":isBind:", "ipuid=" + Act1_7_Control.seachIpulist.get(mIpu.getIpuID()).getIpuID()
				+ ",httpid=48");
		
		Log.d(TAG + ":isBind:", "R = "
				+ ByteOperator.byteArrayToHexString(ipu_R.get(Act1_7_Control.seachIpulist.get(mIpu.getIpuID()))));
		Log.d(TAG + ":isBind:", "R1 = "
				+ ByteOperator.byteArrayToHexString(ipu_R1.get(Act1_7_Control.seachIpulist.get(mIpu.getIpuID()))));
		// Stays false when the post is not sent, or when encoding throws and only the stack trace
		// is printed.
		boolean httSuccess = false;
		try {
			httSuccess = httpModel.httpPostRequest(
					48,
					"https://api.cloudservice.example:8443/api/GetIpuBindStatus.htm",
					cp.getIpuBindStatus(Act1_7_Control.seachIpulist.get(mIpu.getIpuID()).getIpuID(),
								ByteOperator.byteArrayToUrlcode(ipu_R.get(Act1_7_Control.seachIpulist.get(mIpu.getIpuID())), true),
								ByteOperator.byteArrayToUrlcode(ipu_R1.get(Act1_7_Control.seachIpulist.get(mIpu.getIpuID())), true)), callBack);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If the post was not sent, no callback will come, so the chain moves on here to avoid
		// stalling.
		if (!httSuccess) {
			if(getBindStatus_index == seachkey.size()-1){
				handler.sendEmptyMessage(9);}else{
					getBindStatus_index ++;
					isBind(Act1_7_Control.seachIpulist.get(seachkey.get(getBindStatus_index)));
				}
		}
	
	}
	 /**
	  * Sends a bind-info request to every searched IPU at once; replies reach udphandler like
	  * those started by tcpGetR.
	  */
	 public void  sendefunction(){
    	 for(String key:Act1_7_Control.seachIpulist.keySet()){
 			Log.d(TAG +":sendBindIpu:","" +
 					" Act1_7_Control.seachIpulist.get(key).getIp()="+Act1_7_Control.seachIpulist.get(key).getIp());
			udpCommand.getBindInfo(context, udphandler, 
					Act1_7_Control.seachIpulist.get(key).getIp()); 
 		}
     } 
	 /**
	  * Sends a bind-info request to the IPU at ipulistkey on its own thread, and does nothing if
	  * that key is not in seachIpulist.
	  */
	 class sendBindIpu extends Thread{

		 @Override
		public void run() {
			 if(Act1_7_Control.seachIpulist.get(ipulistkey)!=null){
				Log.d(TAG +":sendBindIpu:"," Act1_7_Control.seachIpulist.get(key).getIp()="+Act1_7_Control.seachIpulist.get(ipulistkey).getIp()+",ipulistkey="+ipulistkey);
				udpCommand.getBindInfo(context, udphandler, 
						Act1_7_Control.seachIpulist.get(ipulistkey).getIp()); 	
			 }
		}
		 
	 }
	 /**
	  * Sends 0 to the handler, starts a 15 s timer that ends collection and starts isBind, and
	  * rebuilds the key lists. It then asks one IPU for its bind info; udphandler asks the rest.
	  */
	 public void tcpGetR(){
			handler.sendEmptyMessage(0);
			 getRtimer = new Timer();
			 // After the timeout stop collecting R values and start the bind status queries
			 getRtimer.schedule(new TimerTask() {
				@Override
				public void run() {
					getReceive = false;
					getBindinfoTimer.cancel();
					udpCommand.stopALLUDP(TAG+2);
					// Starts the chain at the current getBindStatus_index, which is 0 only after
					// the constructor.
					isBind(Act1_7_Control.seachIpulist.get(seachkey.get(getBindStatus_index)));
			}
		}, TimeOut*3);
		 // Collection starts here, after the timer is scheduled; udphandler stores replies while
		 // this stays true.
		 getReceive = true;
			Log.d(TAG,"seachipulist.size = "+Act1_7_Control.seachIpulist.size());
			seachkey = new ArrayList<String>();
			seackeyindex =  new LinkedHashMap<String, Integer>();
			getR_Ipu =  new  LinkedHashMap<IPU,Boolean>();
			// The first key gets 200, the second 201, and so on.
			int index = 200;
			
			for(String key : Act1_7_Control.seachIpulist.keySet()){
				// After the loop this holds the last key, so the first request goes to the last
				// IPU in map order.
				ipulistkey = key;
				seachkey.add(key);
				seackeyindex.put(key, index);
				index++;
				getR_Ipu.put(Act1_7_Control.seachIpulist.get(key), false);
				Log.d(TAG,"ipulistkey="+ipulistkey+", ipuid="+Act1_7_Control.seachIpulist.get(key).getIp());
			}
			new sendBindIpu().start();
		
	 }
	public void pointIpu(String ipuid, int index){
		Log.d(TAG,"111111111111");
		// Gives the comparison an object to read before any updata has run.
		if(ipuVer == null){
			ipuVer = new IPU();
		}
		boolean isUpdata = false;
		if(!ipuVer.getFirmwareVersion().equals("")&&ipuVer.getIpuID().equals(ipuid)){
			Log.d(TAG,"22222");
			String [] ver = ipuVer.getFirmwareVersion().split("\\.");
			// The loop reads this array at the stored version's indexes, so the searched version
			// needs at least as many parts.
			String [] ver1 = Act1_7_Control.seachIpulist.get(ipuid).getFirmwareVersion().split("\\.");
			for(int i = 0;i<ver.length;i++){
				if(Integer.parseInt(ver[i])<=Integer.parseInt(ver1[i])){
					Log.d(TAG,"===="+Integer.parseInt(ver[i])+"====="+Integer.parseInt(ver1[i]));
					isUpdata = true;
				}else if(Integer.parseInt(ver[i])>Integer.parseInt(ver1[i])){
					isUpdata = false;
					break;
				}
			}
			
		}else {
			// A different IPU, or an empty stored version, always goes to the server check.
			isUpdata = true;
			Log.d(TAG,"333333");
		}
				
		
		Log.d(TAG + "ver  vs ==", ipuVer.getFirmwareVersion() + "===" + Act1_7_Control.seachIpulist.get(ipuid).getFirmwareVersion());
			Log.d(TAG, isUpdata + "=====isUpdata");
			// needUpdata is cleared so receivers of arg1 16 see that no update is required.
			if (!isUpdata) {
			needUpdata = false;
			Message msg = new Message();
			msg.arg1 = 16;
			msg.arg2 = index;
			handler.sendMessage(msg);
		} else {
			updata(Act1_7_Control.seachIpulist.get(ipuid).getIpuID(),index);
		
		}

	}

	/**
	 * Asks the firmware server for the newest version of ipumac through Firmware_Update.getNews,
	 * with a fixed version string as the last field. Replies come back on update_handler with what
	 * 1000, and results go to handler as arg1 16 or message 19. isSuccess is never changed, so the
	 * return value is false on every path.
	 */
	public boolean updata(final String ipumac, final int selectIndex){
		 boolean isSuccess = false;
		 try {
			String code = "";
			Log.d(TAG, "updata=" + ipumac);
			// If more than one entry matched, the last match would win; no match leaves code
			// empty.
			for(int i = 0 ; i < ver.length; i++){
				if(Act1_7_Control.seachIpulist.get(ipumac).getFirmwareVersion().equals(ver[i])){
					code= testCode[i];
				}
			}

			if(code.equals("")){

			}
			// Creates the shared C.cloudProtocol from the current user if no code has set it yet.
			if (C.cloudProtocol == null) {
				C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
						C.getCurrentUser(TAG).getCountryCode());
										}

			Map<String, String> sendValueMap;
			sendValueMap = C.cloudProtocol.getnewst(ipumac,
					Act1_7_Control.seachIpulist.get(ipumac).getFirmwareVersion(),
					Act1_7_Control.seachIpulist.get(ipumac).getProductNum(),
					Act1_7_Control.seachIpulist.get(ipumac).getProductModel(), "0.0.4.0");

			// Made with the no-argument Handler constructor, so updata must run on a thread that
			// has a Looper.
			Handler update_handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					switch (msg.what) {
						case 1000:
							int needupdata = 0;
							int mustupdata = 0;
							// If arg1 is 100 but the map is null or empty, the case falls through
							// to default and sends 19.
							switch (msg.arg1) {
								case 100:{
									 @SuppressWarnings("unchecked")
									Map<String, String>newst = (Map<String, String>) msg.obj;

									 if(newst != null && newst.size()>0){
										  String lv =newst.get("version");
										  boolean isUpdata = false;
										  String [] ver = lv.split("\\.");
											String [] ver1 = Act1_7_Control.seachIpulist.get(ipumac).getFirmwareVersion().split("\\.");
											// Compare the server version with the CubeOne version part by part
											for(int i = 0;i<ver.length;i++){
												Log.d("是否升级判断", ver[i]+"   升级服务器版本="+lv+"   CubeOne版本="+ver1[i]);
												if(Integer.parseInt(ver[i])==Integer.parseInt(ver1[i])){
													isUpdata = false;
												
												}else if(Integer.parseInt(ver[i])>Integer.parseInt(ver1[i])){
													isUpdata = true;
													break;	
												}else{
													isUpdata = false;
													break;
												}
											}
												if(isUpdata){
													needupdata = 1;
													mustupdata = 1;
												}
										 
										 Log.d(TAG + "强制升级协议返回内容=", lv + "===" + needupdata + "===" + mustupdata);
										 // needupdata and mustupdata are always set together, so
										 // only mustupdata decides needUpdata.
										 needUpdata = mustupdata == 1 ? true : false;
										 
											// Remembered so that a later pointIpu for the same ID
											// compares against this version.
											ipuVer = Act1_7_Control.seachIpulist.get(ipumac);
											
										 Message message = new Message();
											message.arg1 = 16;
											message.arg2 = selectIndex;
											message.obj = ipumac;
											// obj carries the MAC so the receiver knows which
											// device arg2 selectIndex refers to.
											handler.sendMessage(message);

										break;
									}
								}
								default:
									handler.sendEmptyMessage(19);
							}
                    }
				}
			};
			boolean httpSuccess = Firmware_Update.getNews(1000, update_handler,
					sendValueMap, TAG, 1);
			if (!httpSuccess) {
				// Resetting ipuVer makes the next pointIpu call take the server-check path again.
				ipuVer = new IPU();
				handler.sendEmptyMessage(19);
			}

	
		} catch (Exception ex) {
			// Exceptions are only printed; the handler gets no message for them.
			ex.printStackTrace();
		}
		 
		return isSuccess;
		

	}
	/**
	 * Shared between led and led_Runnable; a second led call before the thread runs changes the
	 * target.
	 */
	public String led_ipuid="";
	public Runnable led_Runnable = new Runnable() {
		
		@Override
		public void run() {
			Log.d(TAG, "led_ipuid="+led_ipuid);
			// An empty ID sends nothing.
			if(!led_ipuid.equals(""))
				udpCommand.identifyCubeOne(context, handler, led_ipuid);
		}
	};
	/**
	 * Starts the identify command on a new thread, so the UDP call stays off the caller's thread.
	 */
	public void led(String ipuid){
		led_ipuid = ipuid;
		new Thread(led_Runnable).start();
	}
	/**
	 * Sends 0, then posts request 98 with clickipuid, its R and R1, CommonMethod.ct_add, and the
	 * longitude and latitude. Error style 1 makes this IPU current and sends 4. Style 2 or 3
	 * clears ct_add and sends 5, and style 4 clears it and sends 702 with the code. A failed HTTP
	 * reply or a post that was not sent gives 5.
	 */
	public void regIpu() {
		handler.sendEmptyMessage(0);
		HttpModelCallBack regipuCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					float msgResult = msgRetrun.Common((String) msg.obj);
					if (C.getErrorStyle(msgResult) == 1) {
						Act1_7_Control.seachIpulist.get(clickipuid).setRegional(TAG,
								CommonMethod.ct_add);
						Log.i(TAG + "regIpu",
								"ip=" + Act1_7_Control.seachIpulist.get(clickipuid)
										.getIp());
						C.setCurrentIPU(TAG,
								Act1_7_Control.seachIpulist.get(clickipuid));
						C.getCurrentIPU(TAG).setHomeID(TAG + "regipu", C.getCurrentHome().getHomeID());
						// Replaces the user's IPU list with one holding only this IPU; addDevice
						// type 0 instead appends to a non-empty list.
						Queue<IPU> tempipulist = new LinkedBlockingQueue<IPU>();
						tempipulist.add(C.getCurrentIPU(TAG));
						C.getCurrentUser(TAG).setIpuList(TAG, tempipulist);
						// The last home ID is stored in preferences under the user's phone number
						// plus LASTHOMEID, and copied to Act1_2_Control.lastHome.
						String sharePre_key = C.getCurrentUser(TAG).getTels() + PreferenceKey.LASTHOMEID;
						SharePreferenceOperator.setStringValue(
								context, sharePre_key,
								C.getCurrentIPU(TAG).getHomeID());
					
						Act1_2_Control.lastHome = C.getCurrentIPU(TAG).getHomeID();
						DatabaseController dbc = new DatabaseController(
								context);
						try {
							// A failed delete is only logged, so a successful registration still
							// sends 4.
							dbc.deleteIPUDairy(C.getCurrentIPU(TAG).getIpuID(), 0); 
						} catch (Exception e) {
							Log.e(TAG, "delet old ipuinfo err=" + e.toString());
						}
						handler.sendEmptyMessage(4);
					}
					if (C.getErrorStyle(msgResult) == 2
							|| C.getErrorStyle(msgResult) == 3) {
						CommonMethod.ct_add = "";
						handler.sendEmptyMessage(5);
					}
					if (C.getErrorStyle(msgResult) == 4) {
						CommonMethod.ct_add = "";
						Message message = new Message();
						message.what = 702;
						// The float result code is cast to int, so any fraction is dropped.
						message.arg2 = (int) msgResult;
						handler.sendMessage(message);
					}
					Log.d(TAG + ":regIpu", "https://api.cloudservice.example:8443/api/IPU_Reg.htm"
							+ " :ResultCallback----->onSuccess :"
							+ (String) msg.obj);
				} else {
					handler.sendEmptyMessage(5);
				}
			}
		};
		boolean httpisSuccess = false;
        
		try {
			httpisSuccess = httpModel.httpPostRequest(
					98,
					"https://api.cloudservice.example:8443/api/reg_ipu_regional.htm",
					cp.regional(
							clickipuid,
							ByteOperator.byteArrayToUrlcode(ipu_R.get(Act1_7_Control.seachIpulist.get(clickipuid)), true), 
							ByteOperator.byteArrayToUrlcode(ipu_R1.get(Act1_7_Control.seachIpulist.get(clickipuid)), true), 
							CommonMethod.ct_add, 
							CommonMethod.longitude == .0 ? "" : CommonMethod.longitude + "", 
							CommonMethod.latitude == .0 ? "" : CommonMethod.latitude + ""), regipuCallBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if (!httpisSuccess) {
			handler.sendEmptyMessage(5);
		}

	}
	/**
	 * Posts request 175 to add one device to the current home. Only the info string for deviceType
	 * carries JSON; the others are empty. Type 0 answers like regIpu with 4, 5 or 702, type 1 with
	 * what 40060, and types 2, 3, 5 and 6 with what 2016. Any other type gets only the first 0
	 * message.
	 */
	public void addDevice(final int deviceType,String ipuinfo,String isc3info,String isc5info,String isc3sinfo,String wifiSmartSwitchinfo,String iSC5PInfo,final Handler temphandler, final Context tempcontext) {
		
		// Messages go to temphandler, not to the inherited handler, so the caller chooses the
		// receiver.
		temphandler.sendEmptyMessage(0);
		HttpModelCallBack regipuCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					// Parsed with homeAddDevice, not Common, so the result codes follow that reply
					// format.
					float msgResult = msgRetrun.homeAddDevice((String) msg.obj);
					Log.e(TAG,"errorCodeNew"+msg.obj);
					Log.e(TAG,"errorCode++"+msgResult);
					if (C.getErrorStyle(msgResult) == 1) {
						Message regMessage;
						Log.i(TAG, "deviceType="+deviceType);
						switch (deviceType) {
						case 0:
							Act1_7_Control.seachIpulist.get(clickipuid).setRegional(TAG,
									CommonMethod.ct_add);
							Log.i(TAG + "regIpu",
									"ip=" + Act1_7_Control.seachIpulist.get(clickipuid)
											.getIp());
							C.setCurrentIPU(TAG,
									Act1_7_Control.seachIpulist.get(clickipuid));
							C.getCurrentIPU(TAG).setHomeID(TAG + "adddevice", C.getCurrentHome().getHomeID());
							// Appends to an existing non-empty IPU list, and creates a one-item
							// list otherwise.
							if(C.getCurrentUser(TAG).getIpuList()!=null&&C.getCurrentUser(TAG).getIpuList().size()>0){
								C.getCurrentUser(TAG).getIpuList().add(C.getCurrentIPU(TAG));
							}else{
							Queue<IPU> tempipulist = new LinkedBlockingQueue<IPU>();
							tempipulist.add(C.getCurrentIPU(TAG));
							C.getCurrentUser(TAG).setIpuList(TAG, tempipulist);
							}
							String sharePre_key = C.getCurrentUser(TAG).getTels() + PreferenceKey.LASTHOMEID;
							SharePreferenceOperator.setStringValue(
									tempcontext, sharePre_key,
									C.getCurrentIPU(TAG).getHomeID());
						
							Act1_2_Control.lastHome = C.getCurrentIPU(TAG).getHomeID();
							DatabaseController dbc = new DatabaseController(
									tempcontext);
							try {
								dbc.deleteIPUDairy(C.getCurrentIPU(TAG).getIpuID(), 0); 
							} catch (Exception e) {
								Log.e(TAG, "delet old ipuinfo err=" + e.toString());
							}
							temphandler.sendEmptyMessage(4);
							break;
						case 1:
							regMessage = new Message();
							regMessage.what = 40060;
							// For 40060 and 2016, arg1 carries the error style, arg2 the int
							// result code and obj the reply's resultValue.
							regMessage.arg1 = C.getErrorStyle(msgResult);
							regMessage.arg2 = (int) msgResult;
							regMessage.obj = msgRetrun.resultValue;
							temphandler.sendMessage(regMessage);
							break;
						case 2:
							regMessage = new Message();
							regMessage.what = 2016;
							regMessage.arg1 = C.getErrorStyle(msgResult);
							regMessage.arg2 = (int) msgResult;
							regMessage.obj = msgRetrun.resultValue;
							temphandler.sendMessage(regMessage);
							break;
						case 3:
							Log.d(TAG+"ISC3UserReg msg.obj", (String)msg.obj);
							regMessage = new Message();
							regMessage.what = 2016;
							regMessage.arg1 = C.getErrorStyle(msgResult);
							regMessage.arg2 = (int) msgResult;
							regMessage.obj = msgRetrun.resultValue;
							temphandler.sendMessage(regMessage);
							break;
						case 5:
							System.out.println("进入1");
							regMessage = new Message();
							regMessage.what = 2016;
							regMessage.arg1 = C.getErrorStyle(msgResult);
							regMessage.arg2 = (int) msgResult;
							regMessage.obj = msgRetrun.resultValue;
							temphandler.sendMessage(regMessage);
							break;
						case 6:
							regMessage = new Message();
							regMessage.what = 2016;
							regMessage.arg1 = C.getErrorStyle(msgResult);
							regMessage.arg2 = (int) msgResult;
							regMessage.obj = msgRetrun.resultValue;
							temphandler.sendMessage(regMessage);
							break;
							
						default:
							break;
						}
					}
					if (C.getErrorStyle(msgResult) == 2
							|| C.getErrorStyle(msgResult) == 3) {

						Log.i(TAG, "------------- fail2");
						Message regMessage = new Message();
						switch (deviceType) {
						case 0:
							CommonMethod.ct_add = "";
							temphandler.sendEmptyMessage(5);
							break;
						case 1:
							 regMessage = new Message();
							regMessage.what = 40060;
							regMessage.arg1 = C.getErrorStyle(msgResult);
							regMessage.arg2 = (int) msgResult;
							regMessage.obj = msgRetrun.resultValue;
							temphandler.sendMessage(regMessage);
							break;
						case 2:
							regMessage = new Message();
							regMessage.what = 2016;
							regMessage.arg1 = C.getErrorStyle(msgResult);
							regMessage.arg2 = (int) msgResult;
							regMessage.obj = msgRetrun.resultValue;
							temphandler.sendMessage(regMessage);
							break;
						case 3:
							regMessage = new Message();
							regMessage.what = 2016;
							regMessage.arg1 = C.getErrorStyle(msgResult);
							regMessage.arg2 = (int) msgResult;
							// Type 3 sends no resultValue, and type 5 below puts 102 in arg1
							// instead of the style.
							temphandler.sendMessage(regMessage);
							break;
						case 5:
							regMessage = new Message();
							regMessage.what = 2016;
							regMessage.arg1 = 102;
							regMessage.arg2 = (int) msgResult;
							temphandler.sendMessage(regMessage);
							break;
						case 6:
							regMessage = new Message();
							regMessage.what = 2016;
							regMessage.arg1 = C.getErrorStyle(msgResult);
							regMessage.arg2 = (int) msgResult;
							regMessage.obj = msgRetrun.resultValue;
							temphandler.sendMessage(regMessage);
							break;
						default:
							break;
						}
					}
					if (C.getErrorStyle(msgResult) == 4) {
						
						Log.i(TAG, "------------- fail 4");
						Message regMessage = new Message();
						switch (deviceType) {
						case 0:
							CommonMethod.ct_add = "";
							Message message = new Message();
							message.what = 702;
							message.arg2 = (int) msgResult;
							temphandler.sendMessage(message);
							break;
						case 1:
							 regMessage = new Message();
							regMessage.what = 40060;
							regMessage.arg1 = C.getErrorStyle(msgResult);
							regMessage.arg2 = (int) msgResult;
							regMessage.obj = msgRetrun.resultValue;
							temphandler.sendMessage(regMessage);
							break;
						case 2:
							 regMessage = new Message();
							regMessage.what = 2016;
							regMessage.arg1 = C.getErrorStyle(msgResult);
							regMessage.arg2 = (int) msgResult;
							regMessage.obj = msgRetrun.resultValue;
							temphandler.sendMessage(regMessage);
							break;
						case 3:
							regMessage = new Message();
							regMessage.what = 2016;
							// For types 3, 5 and 6, arg1 is 702; type 3 puts the style in arg2,
							// types 5 and 6 the result code.
							regMessage.arg1 = 702;
							regMessage.arg2 = C.getErrorStyle(msgResult);
							temphandler.sendMessage(regMessage);
							break;
						case 5:
							System.out.println("进入3");
							regMessage = new Message();
							regMessage.what = 2016;
							regMessage.arg1 = 702;
							regMessage.arg2 = (int) msgResult;
							temphandler.sendMessage(regMessage);
							break;
						case 6:
							regMessage = new Message();
							regMessage.what = 2016;
							regMessage.arg1 = 702;
							regMessage.arg2 = (int) msgResult;
							regMessage.obj = msgRetrun.resultValue;
							temphandler.sendMessage(regMessage);
							break;
						default:
							break;
						}
					}
					Log.d(TAG + " Home add Device", "ResultCallback----->onSuccess");
				} else {
					// A failed HTTP reply gives arg1 102 and copies msg.arg1 from the HTTP layer
					// into arg2.
					Message regMessage = new Message();
					switch (deviceType) {
					case 0:
						CommonMethod.ct_add = "";
						temphandler.sendEmptyMessage(5);
						break;
					case 1:
						 regMessage = new Message();
						regMessage.what = 40060;
						regMessage.arg1 = 102;
						regMessage.arg2 = msg.arg1;
						temphandler.sendMessage(regMessage);
						break;
					case 2:
						regMessage = new Message();
						regMessage.what = 2016;
						regMessage.arg1 = 102;
						regMessage.arg2 = msg.arg1;
						temphandler.sendMessage(regMessage);
						break;
					case 3:
						regMessage = new Message();
						regMessage.what = 2016;
						regMessage.arg1 = 102;
						regMessage.arg2 = msg.arg1;
						temphandler.sendMessage(regMessage);
						break;
					case 5:
						regMessage = new Message();
						regMessage.what = 2016;
						regMessage.arg1 = 102;
						regMessage.arg2 = msg.arg1;
						temphandler.sendMessage(regMessage);
						break;
					case 6:
						regMessage = new Message();
						regMessage.what = 2016;
						regMessage.arg1 = 102;
						regMessage.arg2 = msg.arg1;
						temphandler.sendMessage(regMessage);
						break;
					default:
						break;
					}
					
				}
			}
		};
		boolean httpisSuccess = false;
		try {
			httpisSuccess = httpModel.httpPostRequest(
					175,
					"https://api.cloudservice.example:8443/api/HomeAddDevice.htm",
					cp.homeAddDevice(deviceType+"",C.getCurrentHome().getHomeID(),ipuinfo,isc3info,isc5info,isc3sinfo,wifiSmartSwitchinfo,iSC5PInfo), regipuCallBack);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The post was not sent: arg2 is copied from arg1, so both hold 102.
		if (!httpisSuccess) {
			Message regMessage = new Message();
			switch (deviceType) {
			case 0:
				CommonMethod.ct_add = "";
				temphandler.sendEmptyMessage(5);
				break;
			case 1:
				 regMessage = new Message();
				regMessage.what = 40060;
				regMessage.arg1 = 102;
				regMessage.arg2 = regMessage.arg1;
				temphandler.sendMessage(regMessage);
				break;
			case 2:
				 regMessage = new Message();
				regMessage.what = 2016;
				regMessage.arg1 = 102;
				regMessage.arg2 = regMessage.arg1;
				temphandler.sendMessage(regMessage);
				break;
			case 3:
				regMessage = new Message();
				regMessage.what = 2016;
				regMessage.arg1 = 102;
				regMessage.arg2 = regMessage.arg1;
				temphandler.sendMessage(regMessage);
				break;
			case 5:
				regMessage = new Message();
				regMessage.what = 2016;
				regMessage.arg1 = 102;
				regMessage.arg2 = regMessage.arg1;
				temphandler.sendMessage(regMessage);
				break;
			case 6:
				regMessage = new Message();
				regMessage.what = 2016;
				regMessage.arg1 = 102;
				regMessage.arg2 = regMessage.arg1;
				temphandler.sendMessage(regMessage);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Each mode gets its own camera object with ci's MAC, name and type, set for the mode's type
	 * 0, 1, 999 or 2; a mode of any other type gets it with the default settings.
	 */
	public void setDeviceInMode(CameraInfo ci){
		if(ci==null){
			Log.i(TAG, "setDeviceInMode ci is null");
		}else{
			// Kept because ci is reassigned to a new object for each mode.
			CameraInfo camera = ci;
			for(Mode mod : C.getCurrentHome().getModelist()){
				ci = new CameraInfo();
				ci.setCameraMAC(camera.getCameraMAC());
				ci.setCameraName(camera.getCameraName());
				ci.setCameraType(camera.getCameraType());
				switch(mod.getmType()){
					// Types 0, 1 and 999 share one setup: motion and sound detection and alarms
					// on, with the alarm strings set to "0". Type 2 turns them off and sets the
					// strings to "1".
					case 0:
					case 1:
					case 999:
						ci.setMotiondetect(1);
						ci.setMotiondetect_display(1);
						ci.setMoveAlarm("0");
						ci.setCloud_motion_alarm(1);
						ci.setIpu_motion_alarm(1);
						ci.setIpu_motion_siren(0);
						
						ci.setSoundAlarm("0");
						ci.setSounddetect(1);
						ci.setSounddetect_display(1);
						ci.setCloud_sound_alarm(1);
						ci.setIpu_sound_alarm(1);
						ci.setIpu_motion_siren(0);
						break;
					case 2:
						ci.setMoveAlarm("1");
						ci.setMotiondetect(0);
						ci.setMotiondetect_display(0);
						ci.setCloud_motion_alarm(0);
						ci.setIpu_motion_alarm(0);
						
						ci.setSoundAlarm("1");
						ci.setSounddetect(0);
						ci.setSounddetect_display(0);
						ci.setCloud_sound_alarm(0);
						ci.setIpu_sound_alarm(0);
						break;
				}
				// Appends with no duplicate check, so calling this twice for one camera adds it
				// twice to each mode.
				mod.getmodeISC3().add(ci);
			}	
		}
	}
	
    /**
     * Builds the add-device JSON with the common regional, lon, lat and enr fields, adds the
     * fields for deviceType, and passes it in the matching addDevice slot. Types 1, 2, 3 and 6
     * also set cmi to a camera of type 2, 4, 5 or 6 with this MAC. Any other type sends nothing
     * and temphandler gets no message.
     */
    public void homeAddDevice(int deviceType,String deviceMac,String deviceEnr,String deviceEnrs,String timezooncity,final Handler temphandler, final Context tempcontext)
    {
    	JSONObject obj = new JSONObject();
    	try {
    		obj.put("regional", CommonMethod.ct_add);
    		obj.put("lon", CommonMethod.longitude == .0 ? "" : CommonMethod.longitude + "");
    		obj.put("lat", CommonMethod.latitude == .0 ? "" : CommonMethod.latitude + "");
    		obj.put("enr", deviceEnr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		switch (deviceType) {
		case 0:
			try {
				obj.put("ipumac", deviceMac);
				obj.put("enrs", deviceEnrs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addDevice(deviceType, obj.toString(), "","","","","", temphandler, tempcontext);
			break;
		case 1:
			try {
				cmi = new CameraInfo();
				cmi.setCameraMAC(deviceMac);
				cmi.setCameraType(2);
				obj.put("isc3mac", deviceMac);
				obj.put("timezooncity", timezooncity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addDevice(deviceType, "", obj.toString(), "","","","", temphandler, tempcontext);
			break;
		case 2:
			try {
				cmi = new CameraInfo();
				cmi.setCameraMAC(deviceMac);
				cmi.setCameraType(4);
				obj.put("isc5mac", deviceMac);
				obj.put("enrs", deviceEnrs);
				obj.put("timezooncity", timezooncity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addDevice(deviceType,"", "", obj.toString(), "","","", temphandler, tempcontext);
			break;
		case 3:
			try {
				cmi = new CameraInfo();
				cmi.setCameraMAC(deviceMac);
				cmi.setCameraType(5);
				obj.put("isc3smac", deviceMac);
				obj.put("enrs", deviceEnrs);
				obj.put("timezooncity", timezooncity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addDevice(deviceType,"", "", "", obj.toString(),"","", temphandler, tempcontext);
			break;
		case 5:
			// For type 5, deviceEnrs goes in as the nickname, and the timezooncity argument fills
			// pm, pcrm, fwv and hwv.
			try {
				obj.put("mac", deviceMac);
				obj.put("nickname", deviceEnrs);
				obj.put("pm", timezooncity);
				obj.put("pcrm", timezooncity);
				obj.put("fwv", timezooncity);
				obj.put("hwv", timezooncity);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addDevice(deviceType,"", "", "", "",obj.toString(),"", temphandler, tempcontext);
			break;
		case 6:
			try {
				cmi = new CameraInfo();
				cmi.setCameraMAC(deviceMac);
				cmi.setCameraType(6);
				obj.put("mac", deviceMac);
				obj.put("enrs", deviceEnrs);
				obj.put("timezooncity", timezooncity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addDevice(deviceType,"", "", "", "","",obj.toString(), temphandler, tempcontext);
			break;
		default:
			break;
		}
    
    }
     /**
      * Sends the switch as device type 5, using its factory ID for both pm and pcrm. Unlike
      * homeAddDevice type 5, the JSON has no regional, lon or lat fields.
      */
     public void homeAddWiFiSmartSwitch(WeconnSmartSwitch wss,final Handler temphandler, final Context tempcontext)
     {
     	JSONObject obj = new JSONObject();
     	try {
     		obj.put("mac", wss.getMac());
     		obj.put("nickname", wss.getNickName());
     		obj.put("pm", wss.getFactoryID());
     		obj.put("pcrm", wss.getFactoryID());
     		obj.put("fwv", wss.getFirmwareVersion());
     		obj.put("hwv", wss.getHardwareVersion());
     		Log.e(TAG, "安装插座的mac"+wss.getMac());
     		Log.e(TAG, "安装插座的nickname"+wss.getNickName());
     		Log.e(TAG, "安装插座的pm"+wss.getFactoryID());
     		Log.e(TAG, "安装插座的pcrm"+wss.getFactoryID());
     		Log.e(TAG, "安装插座的fwv"+wss.getFirmwareVersion());
     		Log.e(TAG, "安装插座的hwv"+wss.getHardwareVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addDevice(5,"", "", "", "",obj.toString(), "", temphandler, tempcontext);
     }
	/**
	 * Passes the device data in a DeviceRegisterEntity to the CameraInstallModel singleton, which
	 * reports to tempHandler. enr becomes R1 and enr_encrypt becomes R1S. Coordinates are always
	 * sent as strings here, so 0.0 stays "0.0" rather than becoming empty.
	 */
	public void cloudRegisterDevice(final Context context,int deviceType, String device_mac, String enr, String enr_encrypt,final Handler tempHandler) {
		DeviceRegisterEntity device = new DeviceRegisterEntity();
		device.setCity(CommonMethod.city);
		device.setDeviceID(device_mac);
		device.setDeviceType(deviceType);
		device.setLatitude(CommonMethod.latitude+"");
		device.setLongitude(CommonMethod.longitude+"");
		device.setR1(enr);
		device.setR1S(enr_encrypt);
		CameraInstallModel.getInstance().cloudRegister(context,device,tempHandler);
	}

	// Collects the R/R1 bind values per IPU and re-requests the first IPU that has not answered yet
	Handler udphandler = new Handler() {  
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A bind-info reply carrying a map with ipuid, R and R1.
			case 10087:
				try {
					Log.d(TAG,"10087="+(HashMap<String, Object> )msg.obj+",getReceive="+getReceive);
				} catch (Exception e1) {
					Log.e(TAG,"udphandler err="+e1.toString());
				}
				if (getReceive) {
					HashMap<String, Object> handlerMsgData = new HashMap<String, Object>();
					handlerMsgData = (HashMap<String, Object>) msg.obj;
					String ipuid = (String) handlerMsgData.get("ipuid");
					// An empty ipuid is ignored, and only IDs found in seachIpulist are stored.
					if(ipuid!=null&&ipuid.equals("")){
						
					}else if(Act1_7_Control.seachIpulist.get(ipuid)!=null){
						ipu_R.put(Act1_7_Control.seachIpulist.get(ipuid), (byte[]) handlerMsgData.get("R"));	
						ipu_R1.put(Act1_7_Control.seachIpulist.get(ipuid), (byte[]) handlerMsgData.get("R1"));	

						Log.d(TAG + ":getReceive:", "ipuid=" + ipuid		
								+",R="+ ByteOperator.byteArrayToHexString((byte[]) handlerMsgData.get("R"))
								+",R1 = "+ByteOperator.byteArrayToHexString((byte[]) handlerMsgData.get("R1"))+",ipulistkey="+ipulistkey);
						
						getR_Ipu.put(Act1_7_Control.seachIpulist.get(ipuid), true);
						
						boolean isallgetR = true;
						// Walks the IPUs in search order and asks the first one that has not
						// answered. With keys A, B, C: tcpGetR asks C, C's reply leads to a
						// request to A, A's reply to B, and B's reply finds all answered.
						for(IPU key:getR_Ipu.keySet()){
							Log.d(TAG,"ipu_R="+ByteOperator.byteArrayToHexString(ipu_R.get(key))+",key="+key.getIpuID());
							Log.d(TAG,"ipu_R1="+ByteOperator.byteArrayToHexString(ipu_R1.get(key))+",key="+key.getIpuID());
							Log.d(TAG,"getR_Ipu="+getR_Ipu.get(key));
							if(getR_Ipu.get(key)){
								continue;
							}else{
								// Replies that arrive in the 1000 ms gap are ignored until the
								// timer turns receiving back on.
								getReceive = false;
								ipulistkey = key.getIpuID();
								
								// Stops all UDP traffic and replaces the previous retry timer so
								// only one request is pending.
								udpCommand.stopALLUDP((TAG+1));
								if(getBindinfoTimer!=null)
									getBindinfoTimer.cancel();
								getBindinfoTimer = new Timer();
								getBindinfoTimer.schedule(new TimerTask() {
									
									@Override
									public void run() {
										getReceive = true;
										udpCommand.getBindInfo(context, udphandler, Act1_7_Control.seachIpulist.get(ipulistkey).getIp()); 
										
									}
								}, 1000);
								isallgetR = false;
								break;
							}
						}
						Log.d(TAG,"isallgetR="+isallgetR);
						// Stops accepting replies; isBind still waits for the tcpGetR timer to
						// fire.
						if(isallgetR){
							getReceive = false;
						}
						
						// Leaves the switch once the reply has been stored.
						break;
					}
				}
				break;
			default:
				break;
			}
		}};

}
