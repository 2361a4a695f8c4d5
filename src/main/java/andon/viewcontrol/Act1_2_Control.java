/*
 * Runs the login screen's network work. It checks the typed login, posts the login request, and
 * parses the reply through CloudMsgRetrun into the static state in C: current user, homes, IPUs,
 * ISC3 devices and the firmware map. It then collects every device logo into the database and
 * reports progress to the screen's Handler as message codes. After login it may upload location
 * for an IPU that has no timezone (regIpu), and it can fetch a vortex file URL and download that
 * image under a 60-second watchdog in vxThread. A separate thread scrapes the store page for a
 * version string and sets C.isAppNeedUpdate. Other helpers post user info, home info,
 * auto-create-home and SSID requests.
 */
package andon.viewcontrol;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.common.VortexFile;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.Camera;
import andon.isa.database.DatabaseController;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act1_2_iSmartAlarm_Login;
import andon.isa.start.Act6_1_AlarmImageBrowse;
import andon.isa.usercenter.Act5_2_User_Settings_Model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import iSA.common.R;
import iSA.smartswitch.WeconnSmartSwitch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Act1_2_Control extends Control_Model {
	/**
	 * Used both as the log tag and as the caller label passed to the C and User setters.
	 */
	public static String TAG = "Act1_2_Control";
	
	public static final boolean isTest=false;
	/**
	 * Holds the most recent protocol object, built by Login and replaced again by regIpu.
	 */
	public CloudProtocol cp;
	/**
	 * Cleared at the start of Login, filled while the reply is parsed, and written to the database
	 * in one batch at the end of the success branch.
	 */
	List<Logo> logoList = new ArrayList<Logo>();
	/**
	 * Shared by every vxThread and its timer task; once true, a download that finishes late is
	 * ignored, so the handler gets only one result.
	 */
	boolean istimeout=false;
	/**
	 * Code sent to the caller's handler when an SSID upload or auto-create-home request cannot be
	 * sent or fails.
	 */
	public static final int upLoadSSID_Fail = 1111;
	GetAppVersionOnGPByThread getAppVersionOnGPByThread;
	/**
	 * Wraps regIpu so it can be posted to a Handler or thread instead of being called directly.
	 */
	public Runnable setriol = new Runnable() {

		@Override
		public void run() {
			regIpu();
		}
	};
	
	public Act1_2_Control(Context context, Handler handler1) {
		super(context, handler1);
		
	}
	

	/**
	 * un and pw must be non-null because trim is called on them. A blank name or password, or a
	 * phone check result of 0, shows the generic wrong-name toast and returns false. A result of 3
	 * shows the ten-digit toast and returns at once, so both toasts never appear together; any
	 * other result passes.
	 */
	public boolean rule(String un, String pw,String countryCode) {
		boolean flag = true;

		if (un.trim().equals("") || pw.trim().equals("")) {
			flag = false;
		}else{
			switch (CommonMethod.telephoneNumber( countryCode+un,true)) {
			case 0:
				flag = false;
				break;
			case 3:
				Toast.makeText(this.context, this.context.getResources().getString(R.string.loginnameneed10digit), 0).show();
				return false;
			}
		} 
		if (!flag) {
			Toast.makeText(this.context, this.context.getResources().getString(R.string.loginnameiswrong), 0).show();
		}
		return flag;
	}
	/**
	 * Last home opened for this user, read from preferences under the username plus
	 * PreferenceKey.LASTHOMEID so the login reply can reopen that home.
	 */
	public static String lastHome;
	/**
	 * Returns true once the request is sent; the real outcome arrives later in the callback as
	 * handler messages (2, 13, 5, 206, 1, 702 or 17).
	 */
	public boolean Login(final String un, final String pw, final String countrycode) {
		Log.d(this.TAG, "login---------------");
		String sharePre_key=un+PreferenceKey.LASTHOMEID;
		lastHome=SharePreferenceOperator.getStringValue(context, sharePre_key);
		Log.i(TAG,"un="+un+". countrycode="+countrycode+"  lasthome="+lastHome+",lastHome="+lastHome);
		// Old logos and the previous session in C are cleared before the request, so state from an
		// earlier account cannot mix into this one.
		logoList.clear();
		C.logOut();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				// HttpModel reports a server reply as 101 and a network failure as 102; the
				// failure maps to handler code 17.
				if (msg.what == 101) {
					
					String returnStr = (String) msg.obj;
					
					CloudMsgRetrun cm = new CloudMsgRetrun();
					// Parsing fills cm's home, IPU, ISC3, camera, vortex and userid fields and
					// returns a result code, which C.getErrorStyle groups into styles 1 to 4.
					float msgResult = cm.userLoginAndGetInitData(returnStr);
					Message message = new Message();	
					andon.common.Log.d(TAG+"Login", "C.getErrorStyle(msgResult)=="+C.getErrorStyle(msgResult));
					switch (C.getErrorStyle(msgResult)) {
						case 1:
							andon.common.Log.d(TAG, "cm.login_ipulist="+cm.login_ipulist.size());
							// 104 still counts as success, but it also flags that the app needs an
							// update.
							if(msgResult==104){
								C.appNeedUpdata=true;
							}
							DatabaseController dbc = new DatabaseController(context);
							if(cm.login_homelist!=null&&cm.login_homelist.size()>0){
								// Each home is made current in turn, so if none matches lastHome
								// the last home in map order stays current; a match stops the loop
								// with that home current.
								for (Map.Entry<String, Home> home : cm.login_homelist.entrySet()) {
									andon.common.Log.i(TAG,"login home ="+home.getValue().getHomeID()+",modelist="
											+home.getValue().getModelist().size());
									C.setCurrentHome("login return",home.getValue());
									if(home.getKey().equals(lastHome)){
										C.setCurrentHome("login return",home.getValue());
										break;
									}
								}
								
							}else{
								andon.common.Log.d(TAG, "cm.login_homelist is null");
							}
							// Three outcomes: with IPUs the full user and IPU list are built; with
							// only ISC3 devices a standalone user is built; with neither, only the
							// homes are kept and the handler gets 13.
							if (cm.login_ipulist.size() > 0) {

								User user = new User();
								user.setTels(TAG, un);
								user.setPassWord(TAG, pw);
								user.setUserID(TAG, cm.userid);
								C.setCurrentUser(TAG, user);
								andon.common.Log.i(TAG,"login over homelist="+cm.login_homelist.size());
								C.getCurrentUser(TAG).setHomelist(cm.login_homelist);
								// Collects IPUs that received an ISC3 in this pass; an IPU with
								// two ISC3 devices is queued twice, but the loop below stops at
								// the first match, so each IPU is still added to the user once.
								Queue<IPU> ipuQueue = new LinkedBlockingQueue<IPU>();
								
								// The firmware map is cleared or created, so it holds only the
								// ISC3 devices from this reply.
								if(cm.login_isc3list.size()>0){
									if(C.getIsc3Firmware()!=null ){
										C.getIsc3Firmware().clear();
									}else{
										C.isc3Firmware=new LinkedHashMap<String, String>();;
									}
									
									for(ISC3 isc3:cm.login_isc3list){
										andon.common.Log.i(Act1_2_Control.TAG+"login", 
												"isc3 linkid="+isc3.getIpuID()+",isc3id="+isc3.getiSC3ID());
										
										boolean isIpuisc3 = false;
										// A fresh iterator per ISC3 means each device searches the
										// whole IPU list from the start.
										Iterator<IPU> ipuIterator=cm.login_ipulist.iterator();
										//firmware
										Log.i(Act1_2_Control.TAG+"login", "isc3.getIpuID()="+isc3.getIpuID()+",firmware="+isc3.getFirmwareVersion());
										// Firmware is recorded for every ISC3, whether or not it
										// is linked to an IPU.
										C.getIsc3Firmware().put(isc3.getiSC3ID(), isc3.getFirmwareVersion());
										// An ISC3 with an empty IPU id, or one whose IPU id
										// matches no IPU, goes to the user's standalone ISC3 list;
										// otherwise it joins the first matching IPU.
										if (isc3.getIpuID().isEmpty()) {
											C.getCurrentUser(TAG).getIsc3s().add(isc3);
										}else{
											Log.i(Act1_2_Control.TAG+"login", "isc3.getIpuID()="+isc3.getIpuID());
											while (ipuIterator.hasNext()) {
												Log.i(Act1_2_Control.TAG+"login", "isc3.getIpuID()="+isc3.getIpuID());
												IPU ipu=ipuIterator.next();
												Log.i(Act1_2_Control.TAG+"login", "ipu.getIpuID()="+ipu.getIpuID());
												if(ipu.getIpuID().equals(isc3.getIpuID())){

													isIpuisc3=true;
													ipu.getiSC3List().add(isc3);
													ipuQueue.add(ipu);
													
													break;
												}

											}
											andon.common.Log.d(Act1_2_Control.TAG, "");
											if(!isIpuisc3){
												C.getCurrentUser(TAG).getIsc3s().add(isc3);
											}
										}
									}
								}else{
									if(C.getCurrentUser(TAG).getIsc3s().size()>0){
										C.getCurrentUser(TAG).getIsc3s().remove(C.getCurrentUser(TAG).getIsc3s());
									}
								}
								
								// The user's IPU list is rebuilt in server order, taking the
								// queued instance when its id matches.
								for (IPU ipu : cm.login_ipulist) {

									andon.common.Log.i(TAG, "ipu.getIpuID()="+ipu.getIpuID());
									if(ipuQueue.size()>0){
										boolean isNewIpu=false;
										for(IPU newipu:ipuQueue){
											andon.common.Log.i(TAG, "newipu.getIpuID()="+newipu.getIpuID());
											if(ipu.getIpuID().equals(newipu.getIpuID())){
												isNewIpu=true;
												C.getCurrentUser(TAG).getIpuList().add(newipu);
												break;//isNewIpu
											}
										}
										andon.common.Log.i(TAG, "isNewIpu="+isNewIpu);
										if(!isNewIpu){
											C.getCurrentUser(TAG).getIpuList().add(ipu);
										}
									}else{
										C.getCurrentUser(TAG).getIpuList().add(ipu);
									}

								}
								C.getCurrentUser(TAG).setCountryCode(TAG, countrycode);
								//登录账号画logo
								 if (C.getCurrentUser(TAG).getLogo()!=null&&C.getCurrentUser(TAG).getLogo().getHostKey().equals("")) {
									 Log.d(TAG+" 用户电话", "tel==>>"+C.getCurrentUser(TAG).getTels());
									 C.getCurrentUser(TAG).getLogo().setHostKey(C.getCurrentUser(TAG).getTels());
									
								 }
								 // Counts the IPUs passed so far that are not in the current home,
								 // to detect when the last IPU is reached with no match.
								 int index = 0;
								 //登录IPU画logo
								 for (IPU tmp : C.getCurrentUser(TAG).getIpuList()) {
									 if (tmp.getIpuLogo()!=null) {
										if (tmp.getIpuLogo().getHostKey().equals("")) {
											tmp.getIpuLogo().setHostKey(tmp.getIpuID());
										}
										logoList.add(tmp.getIpuLogo());
									 }
									 //传感器画logo
									 for (Sensor tmpSensor: tmp.getSensorQueue()) {
										 Log.d(TAG, "login sensor = "+tmpSensor.getMac());
										 if (tmpSensor.getLogo().getHostKey().equals("")) {
											tmpSensor.getLogo().setHostKey(tmpSensor.getMac());
										}
										 logoList.add(tmpSensor.getLogo());
									 }
									 
									 //隔离器画logo
									 for (ISC3 tmpSensor: tmp.getiSC3List()) {
										 if (tmpSensor.getLogo().getHostKey().equals("")) {
											tmpSensor.getLogo().setHostKey(tmpSensor.getiSC3ID());
										}
										 logoList.add(tmpSensor.getLogo());
									 }
									 
									 //摄像头画logo
									 for (Camera tmpSensor: tmp.getCameraList()) {
										 if (tmpSensor.getLogo().getHostKey().equals("")) {
											tmpSensor.getLogo().setHostKey(tmpSensor.getCameraId());
										}
										 logoList.add(tmpSensor.getLogo());
									 }
									 // Overwritten on each pass, so it ends as the right of the
									 // last IPU visited.
									 C.getCurrentUser(TAG).setJurisdiction(TAG, tmp.getRight());
									 Log.d(TAG, "login  camera = "+C.getCurrentIPU(TAG).getCameraList().size());
									 Log.d(TAG, "login  sensor = "+C.getCurrentIPU(TAG).getSensorQueue().size());
									 Log.d(TAG, "lasthome ="+lastHome+"tmpipu="+tmp.getIpuID());
									 // Example with three IPUs and none in the current home: index
									 // goes 0 and then 1 while failing the size-1 test, and the
									 // third IPU meets index 2 equal to 3-1, so its timezone is
									 // checked and the loop ends.
									 if(!C.getCurrentHome().getHomeID().equals(tmp.getHomeID())){
										 Log.d(TAG, "lastipu index="+index+","+(C.getCurrentUser(TAG).getIpuList().size()-1));
										 if(index==C.getCurrentUser(TAG).getIpuList().size()-1){
											 if(tmp.getTimezone().equals("")||tmp.isTz_null()){
												 Log.d(TAG, "setTimezone-----------------22"+tmp.getTimezone().equals(""));
												 regIpu();
											 }
											break;
										 }
										 index++;
									 }else{
										 Log.d(TAG, "lastipu time zone="+tmp.getTimezone());
										 // The first IPU in the current home becomes the current
										 // IPU; an empty timezone or the isTz_null flag triggers a
										 // location upload for it.
										 C.setCurrentIPU(TAG, tmp);
										 if(tmp.getTimezone().equals("")||tmp.isTz_null()){
											 Log.d(TAG, "setTimezone-----------------11"+tmp.getTimezone().equals(""));
											 regIpu();
										 }
										 break;
									 }
								 }
								 
								 Log.d(TAG, "cm.login_vortex="+cm.login_vortex);
								// With no vortex file group the progress closes at once (code 2);
								// otherwise getVortexUrl sends code 2 when its request ends.
								if (cm.login_vortex==null||cm.login_vortex.equals("")) {
									handler.sendEmptyMessage(2);//关闭进度显示
								}else{
									
									getVortexUrl(cm.login_vortex,C.getCurrentIPU(TAG).getIpuID());
									
								}
							} else {
								// The no-IPU branch empties any IPU list left on the current user.
								if(C.getCurrentUser(TAG).getIpuList().size()>0){
									C.getCurrentUser(TAG).getIpuList().removeAll(C.getCurrentUser(TAG).getIpuList());
								}
								// ISC3-only account: the user keeps the ISC3 list, and its ISC3s
								// and cameras get logos before the progress closes with code 2.
								if(cm.login_isc3list!=null&&cm.login_isc3list.size()>0){
									andon.common.Log.d(TAG, "login_isc3list size = "+cm.login_isc3list.size());

										User user = new User();
										user.setTels(TAG, un);
										user.setPassWord(TAG, pw);
										user.setUserID(TAG, cm.userid);
										C.setCurrentUser(TAG, user);
										C.getCurrentUser(TAG).setIsc3s(TAG, cm.login_isc3list);
										C.getCurrentUser(TAG).setCountryCode(TAG, countrycode);
										C.getCurrentUser(TAG).setHomelist(cm.login_homelist);
										andon.common.Log.d(TAG, "login_isc3list size = "+cm.login_isc3list.size());
										//firmware
										if(C.getIsc3Firmware()!=null){
											C.getIsc3Firmware().clear();
										}else{
											C.isc3Firmware=new LinkedHashMap<String, String>();;
										}
										for(ISC3 tmpSensor:cm.login_isc3list){
											andon.common.Log.d(TAG, "login_isc3list tmpSensor = "+tmpSensor.getiSC3ID());
											andon.common.Log.d(TAG, "tmpSensor.getFirmwareVersion()="+tmpSensor.getFirmwareVersion()
													+"isc3id="+tmpSensor.getiSC3ID());
											C.getIsc3Firmware().put(tmpSensor.getiSC3ID(), tmpSensor.getFirmwareVersion());
											android.util.Log.i(TAG, "tmpSensor.getFirmwareVersion()="+C.getIsc3Firmware().get(tmpSensor.getiSC3ID()));
									       
											if (tmpSensor.getLogo().getHostKey().equals("")) {
												tmpSensor.getLogo().setHostKey(tmpSensor.getiSC3ID());
											}
											logoList.add(tmpSensor.getLogo());
										}
										if(cm.cameraList!=null){
											for(Camera tempCamera:cm.cameraList){
												if (tempCamera.getLogo().getHostKey().equals("")) {
													tempCamera.getLogo().setHostKey(tempCamera.getCameraId());
												}
												logoList.add(tempCamera.getLogo());
											}
										}
										handler.sendEmptyMessage(2);//关闭进度显示
								}else{
									// The user is replaced only when homes came back; the handler
									// gets 13 here rather than 2.
									if(cm.login_homelist!=null&&cm.login_homelist.size()>0){
										User user = new User();
										user.setTels(TAG, un);
										user.setPassWord(TAG, pw);
										user.setUserID(TAG, cm.userid);
										C.setCurrentUser(TAG, user);
										C.getCurrentUser(TAG).setHomelist(cm.login_homelist);
										C.getCurrentUser(TAG).setCountryCode(TAG, countrycode);
									}
									if(C.getCurrentUser(TAG).getIsc3s().size()>0){
										C.getCurrentUser(TAG).getIsc3s().removeAll(C.getCurrentUser(TAG).getIsc3s());
									}
									
									handler.sendEmptyMessage(13);//关闭进度显示
								}

							}
							//加入wifiSwitch
							andon.common.Log.i(TAG, "login over homelist11="+cm.login_homelist.size());
							andon.common.Log.i(TAG, "login over homelist22="+C.getCurrentUser(TAG).getHomelist().size());
							try{
								// Wifi switches come from the static map filled during parsing;
								// any exception here is caught, so the logo insert below still
								// runs.
								for(String key : CloudMsgRetrun.loginForResetWifiSwitchList.keySet()){
									for(WeconnSmartSwitch wss :CloudMsgRetrun.loginForResetWifiSwitchList.get(key).getWifiSitchList()){
										 andon.common.Log.d(TAG, "login WeconnSmartSwitch = "+wss.getMac());
										 if (wss.getLogo().getHostKey().equals("")) {
											 wss.getLogo().setHostKey(wss.getMac());
										}
										 logoList.add(wss.getLogo());
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							// Runs after every success branch, so logos from IPUs, ISC3 devices,
							// cameras and switches are written together.
							dbc.insertLogoList(logoList);
							break;
						case 2:
						case 3:
							andon.common.Log.i(TAG,"-----------msgResult ="+msgResult);
							// Styles 2 and 3: 204 becomes code 5 and 206 stays 206; any other code
							// becomes 1, with the result code in arg2.
							if (msgResult == 204) {
								message.what = 5;
								handler.sendMessage(message);
							}else if(msgResult==206){
								message.what = 206;
								handler.sendMessage(message);
							}else {
								message.what = 1;
								// The float code is cast to int, so 205.0 arrives as 205.
								message.arg2 = (int) msgResult;
								handler.sendMessage(message);
							}
							break;

						case 4:
							// Style 4 is reported as 702, with the code in arg2.
							message.what = 702;
							message.arg2 = (int) msgResult;
							handler.sendMessage(message);
							
							break;

					default:
						break;
					}

				} else if (msg.what == 102) {//网络连接异常

					handler.sendEmptyMessage(17);//关闭进度显示
				}
			}

		};
		// Request id 101 matches the msg.what the callback tests; if the request cannot be queued,
		// the handler gets 17 just as on a network error.
		cp = new CloudProtocol(this.context, un, pw,countrycode);
		boolean sendSuccess = httpModel.httpPostRequest(101, "https://api.vendor.example:8443/api/UserLoginAndGetInitData.htm", cp
				.userLoginAndGetInitData(this.TAG), httpCallBack);
		if (!sendSuccess) {
			handler.sendEmptyMessage(17);//关闭进度显示
		}
		return true;

	}
	
	/**
	 * Starts the version check on its own thread; the result goes only into C.isAppNeedUpdate, and
	 * no handler message is sent.
	 */
	public void initData() {
		getAppVersionOnGPByThread = new GetAppVersionOnGPByThread("https://play.google.com/store/apps/details?id=iSA.common");
	    getAppVersionOnGPByThread.start();
	}
	
	/**
	 * The image result arrives later as handler code 4 (saved) or 102 (failed or timed out).
	 */
	public void getVXThread(String url){
		vxThread vxthread=new vxThread(url);
		vxthread.start();
	}

	/**
	 * Uses the current user's credentials and posts request 84; every outcome, including a send
	 * failure, ends with handler code 2.
	 */
	protected void getVortexUrl(String filegroup, String ipuid) {
		CloudProtocol cp = new CloudProtocol(
				context, C.getCurrentUser(TAG).getTels(),
				C.getCurrentUser(TAG).getPassWord(), C
						.getCurrentUser(TAG).getCountryCode());
		
			
		Map<String, String> parameter = cp
					.getVortexFile(filegroup);
		HttpModelCallBack vortexCallBack=new HttpModelCallBack() {

			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 102) {
					handler.sendEmptyMessage(2);//关闭进度显示
				} else {

					String returnMsg = (String) msg.obj;
					returnMsg.equals("");

					CloudMsgRetrun returnCloudMsg = new CloudMsgRetrun();
					float msgResult = returnCloudMsg
							.getVortexFile(returnMsg);
					andon.common.Log.i(TAG +":getVortexUrl", "getVortexFile return:" + returnMsg);
				
					if (C.getErrorStyle(msgResult) == 1) {

						// Only the first file in the queue is used: its IPU id goes to
						// Act6_1_AlarmImageBrowse.joinipu and its URL to Panel_1_0_Login.vximgurl.
						Queue<VortexFile> vortexFile = returnCloudMsg.vortexFileList;

						if (vortexFile != null && vortexFile.size() > 0) {
							VortexFile vFile = vortexFile.peek();
							Act6_1_AlarmImageBrowse.joinipu = vFile.getIpuID();
							if (vFile != null) {
								Panel_1_0_Login.vximgurl = vFile.getUrl();	
							}
						}
						handler.sendEmptyMessage(2);//关闭进度显示

					}else {
						handler.sendEmptyMessage(2);//关闭进度显示
					}
				}

			}
		};
		boolean httpSuccess=httpModel.httpPostRequest(84, "https://api.vendor.example:8443/api/download_vortexfile.htm", parameter, vortexCallBack);
		
		if (!httpSuccess) {
			handler.sendEmptyMessage(2);
		}
			
	}
	
	public class vxThread extends Thread{
		Timer timer = new Timer();
		String vximgurl;
		public vxThread(String url){
			vximgurl=url;
			// Resetting the shared flag here means a new thread clears a timeout left by an
			// earlier download.
			istimeout = false;
		}
		
		public void run() {
			Log.d(TAG, "threadname = vxThread");
			try {
				if (timer==null) {
					timer = new Timer();
				}
				
				// After 60000 ms the task marks a timeout, clears the stored URL and sends 102,
				// while httpsGetBitmap may still be blocking below.
				timer.schedule(new TimerTask() {

					
					@Override
					public void run() {
						Log.d(TAG, "vxThread time out");
						istimeout=true;
						Panel_1_0_Login.vximgurl = "";
						
						if(handler!=null)
							handler.sendEmptyMessage(102);
					}
				},60000);
				
				Bitmap bMap=CommonMethod.httpsGetBitmap(vximgurl);
				// The download result is used only if the timer has not fired; the timer is then
				// cancelled so it cannot send a second message.
				if (!istimeout) {
					if (bMap!=null) {
						Log.d(TAG, "bMap is not null");
						// The image is saved under C.getTS() plus ".png" only when CommonMethod
						// reports free space; otherwise the handler gets 102.
						if (CommonMethod.isAvaiableSpace()) {
							Log.d(TAG, "bMap is save");
							CommonMethod.saveAlarmMyBitmap(C.getTS()+".png", bMap);
							handler.sendEmptyMessage(4);
						}else{
							handler.sendEmptyMessage(102);
						}
						
					}else{
						handler.sendEmptyMessage(102);
						Log.d(TAG, "bMap is not null");
					}
					timer.cancel();
					timer.purge();
				}
			} catch (Exception e) {
				// Any exception is handled like a timeout: the timer stops, the URL is cleared and
				// the handler gets 102.
				timer.cancel();
				timer.purge();
				istimeout=true;
				Panel_1_0_Login.vximgurl = "";
				Log.d(TAG, "donwload vortex exception="+e.toString());
				handler.sendEmptyMessage(102);	//关闭进度显示
				e.printStackTrace();
			}
			
		}
	}
	
	public void getUserInfo(String ipuid) {
	}

	public void getUserInfo(Context context, Handler handler) {
		andon.common.Log.i(TAG, "getUserInfo");

		// Replaces the shared C.cloudProtocol with one built from the current user, then sends the
		// user's short-id JSON; the reply reaches the given handler as GET_USER_INFO through
		// Act5_2_User_Settings_Model.
		C.cloudProtocol = new CloudProtocol(context, C
				.getCurrentUser(Act1_2_Control.TAG).getTels(), C.getCurrentUser(
				Act1_2_Control.TAG).getPassWord(), C.getCurrentUser(
						Act1_2_Control.TAG).getCountryCode());
		Map<String, String> parameter = C.cloudProtocol
				.UserInfoSyncd(C.getCurrentUser(TAG).getJSONForShortID(0,"").toString());
				
		Act5_2_User_Settings_Model userSetting_Model = new Act5_2_User_Settings_Model();

		userSetting_Model.getUserInfo(Act1_2_iSmartAlarm_Login.GET_USER_INFO,
				handler, parameter, TAG);
	}

	public void getUserhomeinfo(Context context,Handler handler) {
		// The reply reaches the given handler as Panel_1_0_Login.GET_USER_HOME.
		Home_Setting_Model.getUserHomeInfo(context,handler,Panel_1_0_Login.GET_USER_HOME);
	}
	
	public void deviceAutoCreateHome(final Context context,final Handler temphandler,int index) {
		HttpModel http = HttpModel.getHttpModelInstance();
		final CloudProtocol cpro = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		
		// The single Message carries index in arg1 back to the caller, with what set to 2 on a 101
		// reply and 1 otherwise.
		final Message message = new Message();
		message.arg1 = index;
		
		HttpModelCallBack callBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					Log.d(TAG, "combineHomeUser success");
					message.what=2;
					temphandler.sendMessage(message);
				}else{
					message.what=1;
					temphandler.sendMessage(message);
					Log.d(TAG, "combineHomeUser fail");
				}
			}
		
		};
		ArrayList<String> homeList=new ArrayList<String>();
		for (String key : C.getCurrentUser(Act1_2_Control.TAG).getHomelist().keySet()) {
			homeList.add(C.getCurrentUser(Act1_2_Control.TAG).getHomelist().get(key).getHomeID());
		}
		// String.valueOf on the list gives "[h1, h2]"; stripping the brackets leaves "h1, h2".
		String HomelistJSONStr=String.valueOf(homeList).replace("[", "").replace("]", "");
		boolean httpsuccess = http.httpPostRequest(170, "https://api.vendor.example:8443/api/DeviceAutoCreateHome.htm", cpro.deviceAutoCreateHome(), callBack);
		if (!httpsuccess) {
			// A request that cannot be queued reports upLoadSSID_Fail instead of 1.
			temphandler.sendEmptyMessage(upLoadSSID_Fail);
		}
	}
	/**
	 * 注册IPU
	 */
	public void regIpu() {
		// The callback only parses and logs the reply; no handler message is sent either way.
		HttpModelCallBack regipuCallBack=new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					float msgResult = msgRetrun.Common((String)msg.obj);
					C.getErrorStyle(msgResult);
					Log.d(TAG+":regIpu", "https://api.vendor.example:8443/api/IPU_Reg.htm :ResultCallback----->onSuccess :"+(String)msg.obj);
				}
			}
		};
		cp = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C
				.getCurrentUser(TAG).getPassWord(), C
				.getCurrentUser(TAG).getCountryCode());
		Log.d(TAG, "regipu   ct_add="+CommonMethod.city+",long="+CommonMethod.longitude+",lat="+CommonMethod.latitude);
		// Uploads city, longitude and latitude for the current IPU; a coordinate of exactly 0 is
		// sent as an empty string, so 0 becomes "" and 12.5 becomes "12.5".
		httpModel.httpPostRequest(137, "https://api.vendor.example:8443/api/UpLoadIPUCityInfo.htm", cp.upLoadIPUCityInfo(TAG, C.getCurrentIPU(TAG).getIpuID(),CommonMethod.city,
				(CommonMethod.longitude==0?"":(CommonMethod.longitude+"")),(CommonMethod.latitude==0?"":(CommonMethod.latitude+""))), regipuCallBack);
	}
	/**
	 * 转ArrayList为队列
	 * @param ipulist
	 * @return
	 */
	public static Queue<IPU> arrayToQueue(ArrayList<IPU> ipulist){
		// Copies in list order; LinkedBlockingQueue.add throws NullPointerException for a null
		// element.
		Queue<IPU> ipuQueue = new LinkedBlockingQueue<IPU>();
		for(int i=0;i<ipulist.size();i++){
			ipuQueue.add(ipulist.get(i));
		}
		return ipuQueue;
	}
	
	/**
	 * 转队列Queue<IPU>为ArrayList<IPU>
	 * 
	 */
	public static ArrayList<IPU> queueToArry(Queue<IPU> q){
		ArrayList<IPU> ipulist = new ArrayList<IPU>();
		IPU tmp;
		while(true){
			// poll returning null is the stop signal, so the queue is fully drained and empty on
			// return.
			tmp = q.poll();
			if(tmp==null){
				break;
			}else{
				ipulist.add(tmp);
			}
		}
		return ipulist;
		
	}
	
	/**
	 * 根据General Market获取版本号，与应用本身版本号进行比较 判断是否有新版
	 * @param gpVer
	 * @param appVer
	 * @return true有新版，false相同版本或版本过低
	 */
	public boolean comareVersion(String gpVer, String appVer){
		// True only when the store version is newer. Both strings must split into exactly three
		// dot parts, or the result is false; an empty scrape gives one part and so false. Major
		// and minor parts are compared as numbers, and a non-numeric part throws
		// NumberFormatException to the caller.
		if(gpVer == null || appVer == null){
			return false;
		}else{
			andon.common.Log.i("comareVersion", "gpVer:"+gpVer+"\nappVer:"+appVer);
			String[] gpVerArray = gpVer.split("\\.");
			String[] appVerArray = appVer.split("\\.");
			if(gpVerArray.length == 3 && appVerArray.length == 3){
				if(Integer.parseInt(gpVerArray[0]) > Integer.parseInt(appVerArray[0])){
					return true;
				}else if(Integer.parseInt(gpVerArray[0]) < Integer.parseInt(appVerArray[0])){
					return false;
				}else if(Integer.parseInt(gpVerArray[1]) > Integer.parseInt(appVerArray[1])){
					return true;
				}else if(Integer.parseInt(gpVerArray[1]) < Integer.parseInt(appVerArray[1])){
					return false;
				}else if(gpVerArray[2].length()>1||appVerArray[2].length()>1){
					if(gpVerArray[2].length()!=appVerArray[2].length()){
						return gpVerArray[2].length()>appVerArray[2].length();
					}
					return compareVer(gpVerArray[2],appVerArray[2]);
				}else if(Integer.parseInt(gpVerArray[2]) > Integer.parseInt(appVerArray[2])){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
	}
	/**
	 * Compares the strings character by character up to the shorter length; the first differing
	 * character decides, true if str1's is greater. If all compared characters are equal, the
	 * result stays false.
	 */
	public static boolean compareVer(String str1,String str2){
		final boolean  isgreat=true;///str1>str2 返回true
		char [] gpchar=str1.toCharArray();
		char []  appchar=str2.toCharArray();
		// max is the shorter of the two lengths.
		int max = gpchar.length-appchar.length<0?gpchar.length:appchar.length;
		int compare = 0;
		boolean value=false;
		int length=gpchar.length,length1=appchar.length;
		for (int k = 0; k < max; k++) {
			compare=(String.valueOf(gpchar[k])).compareTo(String.valueOf(appchar[k]));
			if (compare==0) {
				if (k<max) {
					continue;
				}else{
					value=!isgreat;
					break;
				}
			}else{
				value=compare>0?isgreat:!isgreat;
				break;
			}
		}
		return value;
	}
	/**
	 * AsyncTask version of the store check: the scrape runs in doInBackground, and onPostExecute
	 * sets C.isAppNeedUpdate on the UI thread.
	 */
	public class GetAppVersionOnGP extends AsyncTask<String, Integer, String>{
		
		@Override
		protected String doInBackground(String... params) {
			
			andon.common.Log.i("GetAppVersionOnGP", "begin:"+System.currentTimeMillis());
			String versionOnGP = "";
			Document doc = null;
			try {
				doc = Jsoup.connect(params[0]).get();

				// The version is the text of the first div.content element whose HTML contains
				// "softwareVersion"; with no match or a failed fetch, the empty string is
				// returned.
				Elements elmts = doc.select("div.content");
				andon.common.Log.i("GetAppVersionOnGP", "begin loop:"+System.currentTimeMillis());
				for (Element elmt : elmts) {
					if (elmt.toString().contains("softwareVersion")) {
						versionOnGP = elmt.text();
						andon.common.Log.i("GetAppVersionOnGP", "get version ok :"+versionOnGP);
						break;
					}
				}
				andon.common.Log.i("GetAppVersionOnGP", "end loop:"+System.currentTimeMillis());
				andon.common.Log.i("GetAppVersionOnGP", "version:"+versionOnGP);

			} catch (Exception e) {
				e.printStackTrace();
				andon.common.Log.e("GetAppVersionOnGP", "get version error:"+e.getMessage());
			}

			return versionOnGP;
		}

		@Override
		protected void onPostExecute(String result) {
			C.isAppNeedUpdate = comareVersion(result, context.getString(R.string.appsVersion));
			andon.common.Log.i("GetAppVersionOnGP", "isAppNeedUpdate:"+C.isAppNeedUpdate);
			andon.common.Log.i("GetAppVersionOnGP", "end:"+System.currentTimeMillis());
		}
		
	}
	
	//基于线程的访问Google Play的方式
	public class GetAppVersionOnGPByThread extends Thread{
		String url = "";
		public GetAppVersionOnGPByThread(String url){
			this.url = url;
		}
		/**
		 * Thread version of the same scrape; it sets C.isAppNeedUpdate from the background thread,
		 * and any exception, including a version parse error, is logged and leaves the flag
		 * unchanged.
		 */
		@Override
		public void run() {
			andon.common.Log.i("GetAppVersionOnGPByThread", "begin:"+System.currentTimeMillis());
			try {
				
				String versionOnGP = "";
				Document doc = Jsoup.connect(url).get();
				Elements elmts = doc.select("div.content");
				andon.common.Log.i("GetAppVersionOnGPByThread", "begin loop:"+System.currentTimeMillis());
				for (Element elmt : elmts) {
					if (elmt.toString().contains("softwareVersion")) {
						versionOnGP = elmt.text();
						andon.common.Log.i("GetAppVersionOnGPByThread", "get version ok :"+versionOnGP);
						break;
					}
				}
				andon.common.Log.i("GetAppVersionOnGPByThread", "end loop:"+System.currentTimeMillis());
				
				C.isAppNeedUpdate = comareVersion(versionOnGP, context.getString(R.string.appsVersion));
				andon.common.Log.i("GetAppVersionOnGPByThread", "isAppNeedUpdate:"+C.isAppNeedUpdate);
				
			} catch (Exception e) {
				e.printStackTrace();
				andon.common.Log.e("GetAppVersionOnGPByThread", "get version error:"+e.getMessage());
			}
			andon.common.Log.i("GetAppVersionOnGPByThread", "end:"+System.currentTimeMillis());
		}
		
	}
	
	/**
	 * Static, so it needs only a current user in C. A success reply sends nothing to shandler; a
	 * non-101 reply or a request that cannot be sent sends upLoadSSID_Fail.
	 */
	public static void  updateSSID(final Context context,String SSID,String ipuID,String ip,final Handler shandler) {
		HttpModel http = HttpModel.getHttpModelInstance();
		final CloudProtocol cpro = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		
		HttpModelCallBack callBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what != 101) {
					shandler.sendEmptyMessage(upLoadSSID_Fail);
				}
			}
		
		};
		
		boolean httpsuccess = http.httpPostRequest(138, "https://api.vendor.example:8443/api/UpLoadIPUSSIDAndIP.htm", cpro.upLoadIPUSSIDAndIP("updateSSID",ipuID, SSID, ip), callBack);
		if (!httpsuccess) {
			shandler.sendEmptyMessage(upLoadSSID_Fail);
		}
	}
}
