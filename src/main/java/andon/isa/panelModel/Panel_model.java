/*
 * Drives account login and a few related cloud calls. It checks the typed credentials, posts the
 * login request, and on success rebuilds the global current user from the server reply: it
 * attaches iSC3 devices to their IPUs, picks the current IPU and saves the collected device logos
 * to the local database. Replies arrive asynchronously through HttpModelCallBack and are passed on
 * as Message codes, either to the handler given to Login or to the inherited handler. The static
 * lastIpu, read from preferences by Login and initData, steers which IPU becomes current. Other
 * members fetch an alarm image under a 60-second timeout, upload IPU location and SSID data,
 * compare the installed version with the store's, and request user info and home lists.
 */
package andon.isa.panelModel;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.common.VortexFile;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.Camera;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act1_2_iSmartAlarm_Login;
import andon.isa.start.Act6_1_AlarmImageBrowse;
import andon.isa.usercenter.Act5_2_User_Settings_Model;
import andon.viewcontrol.Control_Model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * context, handler and httpModel are not declared here and come from Control_Model; Login,
 * getVortexUrl and regIpu post through that httpModel, while updateSSID and deviceAutoCreateHome
 * use the HttpModel singleton.
 */
public class Panel_model extends Control_Model {
	public static String  TAG = "Act1_2_Control";
	/**
	 * Replaced on each Login and regIpu call, so it holds the protocol built for the most recent
	 * of them.
	 */
	public CloudProtocol cp;
	public static final int upLoadSSID_Fail= 1111;
	public static final int upLoadSSID_success = 1112;
	/**
	 * Id of the IPU this account used last, loaded from shared preferences under the phone number
	 * plus LASTIPUID; being static, it is shared by every Panel_model and drives the current-IPU
	 * choice in Login.
	 */
	public static String lastIpu;
	public static final boolean isTest = false;
	
	public Panel_model(Context cont, Handler handler) {
		super(cont,handler);
	}
	
	/**
	 * Logos gathered during one login callback; cleared at the start of each Login and written to
	 * the database at the end of a successful reply.
	 */
	List<Logo> logoList = new ArrayList<Logo>();
	/**
	 * Reset to false by the vxThread constructor and set to true by its timeout task or exception
	 * handler; a late download checks it to drop its result.
	 */
	boolean istimeout = false;
	/**
	 * Returns true when both fields are non-blank and CommonMethod.telephoneNumber accepts the
	 * country code joined with the user name. A result of 0 shows the generic wrong-name toast; a
	 * result of 3 shows the ten-digit toast instead and returns at once, so only one toast
	 * appears; any other result passes.
	 */
	public boolean  rule(String un,String pw,String countryCode){
		boolean ischeck = true;
		if(un.trim().equals("")||pw.trim().equals("")){
			ischeck = false;
		}else {
			if(CommonMethod.telephoneNumber(countryCode+un,true)==0){
				ischeck = false;
			}else{
				switch (CommonMethod.telephoneNumber(countryCode+un,true)) {
				case 3:
					Toast.makeText(context, context.getResources().getString(R.string.loginnameneed10digit), Toast.LENGTH_SHORT).show();
					return false;

				default:
					break;
				}
			}
		}
		if(!ischeck){
			Toast.makeText(context, context.getResources().getString(R.string.loginnameiswrong), Toast.LENGTH_SHORT).show();
		}
		return ischeck;
	}
	
	/**
	 * Resets the global session (logOut, a blank current IPU, an empty logoList) before posting,
	 * so nothing from a previous account survives even if the request fails. Always returns true;
	 * a request that could not be sent is reported as what=17 on tempHandler, and the reply is
	 * handled later in httpCallBack.
	 */
	public boolean Login(final String un,final String pw,String countrycode,final Handler tempHandler){
		Log.d(TAG, "login---------------");
		// The preference key is per account: the user name followed by LASTIPUID.
		String sharePre_key = un+PreferenceKey.LASTIPUID;
        lastIpu = SharePreferenceOperator.getStringValue(context, sharePre_key);
		Log.i(TAG, "un="+un+". countrycode="+countrycode + "  lastIpu="+lastIpu);
		logoList.clear();
		C.logOut();
		C.setCurrentIPU(TAG, new IPU());
		
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){
			@Override
			public void returnMsg(Message msg) {
				if(msg.what == 101){
					 String returnStr = (String)msg.obj;
						 CloudMsgRetrun cm = new CloudMsgRetrun();
						 float msgResult=cm.userLoginAndGetInitData(returnStr);
						 Message message = new Message();
						 Log.d(TAG+"Login","C.getErrorStyle(msgResult)=="+C.getErrorStyle(msgResult));
						 // Style 1 is success; styles 2 and 3 turn 204 into what=5, 206 into
						 // what=206 and any other code into what=1 with the code in arg1; style 4
						 // gives what=702 with the code in arg2.
						 switch (C.getErrorStyle(msgResult)){
						 case 2:
						 case 3:
							 if(msgResult==204){
								 message.what = 5;
								 tempHandler.sendMessage(message);
							 }else if(msgResult==206){
								 message.what = 206;
								 tempHandler.sendMessage(message);
							 }else{
								 message.what = 1;
								 message.arg1 = (int)msgResult;
								 tempHandler.sendMessage(message);
							 }
								 break;
						 case 4:
							 message.what = 702;
							 message.arg2 = (int)msgResult;
							 tempHandler.sendMessage(message);
							 break;
						 case 1://成功
							 {					
									Log.d(TAG, "cm.login_ipulist="+cm.login_ipulist.size());
									DatabaseController dbc = new DatabaseController(context);
									
									// With at least one IPU, a fresh User is built from the typed
									// credentials and filled with IPUs, iSC3s and logos;
									// tempHandler hears 2 directly only when there is no vortex
									// step.
									if(cm.login_ipulist.size()>0){
										User user = new User();
										user.setTels(TAG,un);
										user.setPassWord(TAG,pw);
										C.setCurrentUser(TAG,user);
										Queue<IPU> ipuQueue = new LinkedBlockingQueue<IPU>();
										
										// The firmware map is emptied or created before it is
										// refilled, so it keeps only the iSC3s of this reply,
										// keyed by iSC3 id.
										if(cm.login_isc3list.size()>0){
											if(C.getIsc3Firmware()!=null){
												C.getIsc3Firmware().clear();
											}else{
												C.isc3Firmware = new LinkedHashMap<String, String>();
											}
											for(ISC3 isc3:cm.login_isc3list){
												Log.i(TAG+"login","isc3 linkid="+isc3.getIpuID()+",isc3id="+isc3.getiSC3ID());
												Log.i(TAG+"login","isc3.getIpuID()="+isc3.getIpuID()+",firmware="+isc3.getFirmwareVersion());
												C.getIsc3Firmware().put(isc3.getiSC3ID(), isc3.getFirmwareVersion());
												// An empty IPU id marks an iSC3 linked to no IPU;
												// such iSC3s, and any whose IPU is missing from the
												// reply, go to the user's own iSC3 list.
												if(isc3.getIpuID().equals("")){
													//直连的iSC3;
													C.getCurrentUser(TAG).getIsc3s().add(isc3);
												}else{
													boolean isIpuisc3 = false;
													
													Log.i(TAG+"login","isc3.getIpuID()="+isc3.getIpuID());
													
													for(IPU ipu : cm.login_ipulist){
														Log.i(TAG+"login","isc3.getIpuID()="+isc3.getIpuID());
														Log.i(TAG+"login","ipu.getIpuID()="+ipu.getIpuID());
														if(ipu.getIpuID().equals(isc3.getIpuID())){
															isIpuisc3 = true;
															ipu.getiSC3List().add(isc3);
															// An IPU with several iSC3s is queued once for each
															// of them.
															ipuQueue.add(ipu);
															break;
														}
													}
													Log.d(TAG, "");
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
										
										// ipuQueue holds the very objects taken from
										// login_ipulist, so each branch appends the server's IPU
										// objects once each, in reply order; the queue only
										// decides which reference is used.
										for(IPU ipu : cm.login_ipulist){
											Log.i(TAG,"ipu.getIpuID()="+ipu.getIpuID());
											if(ipuQueue.size()>0){
												boolean isNewIpu = false;
												for(IPU newipu : ipuQueue){
													Log.i(TAG,"newipu.getIpuID()="+newipu.getIpuID());
													if(ipu.getIpuID().equals(newipu.getIpuID())){
														isNewIpu = true;
														C.getCurrentUser(TAG).getIpuList().add(newipu);
														break;
													}
												}
												Log.i(TAG, "isNewIpu="+isNewIpu);
												if(!isNewIpu){
													C.getCurrentUser(TAG).getIpuList().add(ipu);
												}
											}else{
												C.getCurrentUser(TAG).getIpuList().add(ipu);
											}
										}
										C.getCurrentUser(TAG).setCountryCode(TAG,countrycode);
										// An empty host key on the user's logo falls back to the
										// phone number, as device logos below fall back to their
										// device ids.
										if(C.getCurrentUser(TAG).getLogo()!=null&&
												C.getCurrentUser(TAG).getLogo().getHostKey().equals("")){
											Log.d(TAG+" 用户电话", "tel==>>"+C.getCurrentUser(TAG).getTels());
											C.getCurrentUser(TAG).getLogo().setHostKey(C.getCurrentUser(TAG).getTels());
										}

										int index = 0;
										boolean ipuFound = false;
										// Picks the current IPU. Each IPU is made current in turn,
										// up to the IPU whose id matches lastIpu; later IPUs only add logos.
										// If none matches, the last IPU in the list stays current.
										for(IPU tmp :C.getCurrentUser(TAG).getIpuList()){
											// An IPU logo with an empty host key is keyed by the
											// IPU id; sensors use their MAC, iSC3s their iSC3 id
											// and cameras their camera id.
											if(tmp.getIpuLogo()!=null){
												if(tmp.getIpuLogo().getHostKey().equals("")){
													tmp.getIpuLogo().setHostKey(tmp.getIpuID());
												}
												logoList.add(tmp.getIpuLogo());
											}
											for(Sensor tmpSensor : tmp.getSensorQueue()){
												Log.d(TAG, "login sensor = "+tmpSensor.getMac());
												if(tmpSensor.getLogo().getHostKey().equals("")){
													tmpSensor.getLogo().setHostKey(tmpSensor.getMac());
												}
												logoList.add(tmpSensor.getLogo());
											}
											for(ISC3 tmpSensor : tmp.getiSC3List()){
												if(tmpSensor.getLogo().getHostKey().equals("")){
													tmpSensor.getLogo().setHostKey(tmpSensor.getiSC3ID());
												}
												logoList.add(tmpSensor.getLogo());
											}
											for(Camera tmpSensor : tmp.getCameraList()){
												if(tmpSensor.getLogo().getHostKey().equals("")){
													tmpSensor.getLogo().setHostKey(tmpSensor.getCameraId());
												}
												logoList.add(tmpSensor.getLogo());
											}
											if(ipuFound){
												continue;
											}
											C.setCurrentIPU(TAG,tmp);
											C.getCurrentUser(TAG).setJurisdiction(TAG,tmp.getRight());
											Log.d(TAG, "login  camera = "+C.getCurrentIPU(TAG).getCameraList().size());
											Log.d(TAG, "login  sensor = "+C.getCurrentIPU(TAG).getSensorQueue().size());
											Log.d(TAG, "lastipu ="+lastIpu+"tmpipu="+tmp.getIpuID());
											// This needs lastIpu to be non-null, or it throws
											// NullPointerException. index counts only non-matching
											// IPUs, but later IPUs skip this once one matches, so
											// index equals the position in the list.
											if(!lastIpu.equals(tmp.getIpuID())){
												Log.d(TAG, "lastipu index="+(index)+","+(C.getCurrentUser(TAG).getIpuList().size()-1));
												// Reached only for the last IPU when lastIpu matched
												// none. If its timezone is empty, regIpu uploads
												// location for it (it is already current) and the
												// loop ends. E.g. with three IPUs and no match,
												// index goes 0, 1, 2 and the third IPU meets this
												// test.
												if(index==C.getCurrentUser(TAG).getIpuList().size()-1){
													if(tmp.getTimezone().equals("")){
														Log.d(TAG, "setTimezone-----------------22"+tmp.getTimezone().equals(""));
														regIpu();
														break;
													}
												}
												index++;
											}else{
												Log.d(TAG, "lastipu time zone="+tmp.getTimezone());
												// A matching IPU with no timezone also gets regIpu;
												// it is already current here, because
												// C.setCurrentIPU ran just above.
												if(tmp.getTimezone().equals("")){
													Log.d(TAG, "setTimezone-----------------11"+tmp.getTimezone().equals(""));
													regIpu();
												}
												C.setCurrentIPU(TAG, tmp);
												ipuFound = true;
											}
										}	
										if(cm.login_homelist!=null && cm.login_homelist.size()>0){
											C.getCurrentUser(TAG).setHomelist(cm.login_homelist);
										}else{
											Log.d(TAG, "cm.login_homelist is null");
										}
										// Result 104 comes through as a success style and
										// additionally flags that the app needs an update.
										if(msgResult==104){
											C.appNeedUpdata = true;
										}
										Log.d(TAG, "cm.login_vortex="+cm.login_vortex);
										// A non-empty vortex file group triggers getVortexUrl,
										// which later reports 0x02 on the inherited handler rather
										// than on tempHandler; otherwise tempHandler receives 2 at
										// once.
										if(cm.login_vortex!=null&&!cm.login_vortex.equals("")){
											getVortexUrl(cm.login_vortex,C.getCurrentIPU(TAG).getIpuID());
										}else{
											tempHandler.sendEmptyMessage(2);
										}
									}else{//没有绑定IPU
										// No IPU bound: the IPU list of whichever user is current
										// is cleared, then the code splits on whether directly
										// linked iSC3s or only homes came back.
										if(C.getCurrentUser(TAG).getIpuList().size()>0){
											C.getCurrentUser(TAG).getIpuList().removeAll(C.getCurrentUser(TAG).getIpuList());
										}
										if(cm.login_isc3list!=null&&cm.login_isc3list.size()>0){
											//处理直连的iSC3
											Log.d(TAG, "login_isc3list size = "+cm.login_isc3list.size());
											User user = new User();
											user.setTels(TAG,un);
											user.setPassWord(TAG,pw);
											C.setCurrentUser(TAG,user);
											C.getCurrentUser(TAG).setIsc3s(TAG,cm.login_isc3list);
											C.getCurrentUser(TAG).setCountryCode(TAG,countrycode);
											Log.d(TAG, "login_isc3list size = "+cm.login_isc3list.size());
											if(C.getIsc3Firmware()!=null){
												C.getIsc3Firmware().clear();
											}else{
												C.isc3Firmware = new LinkedHashMap<String, String>();
											}
											for(ISC3 tmpSensor : cm.login_isc3list){
												Log.d(TAG, "login_isc3list tmpSensor = "+tmpSensor.getiSC3ID()+",tempisc3homeid="+tmpSensor.getHomeID());
												Log.d(TAG, "tmpSensor.getFirmwareVersion()="+tmpSensor.getFirmwareVersion()+"isc3id="+tmpSensor.getiSC3ID());
												C.getIsc3Firmware().put(tmpSensor.getiSC3ID(), tmpSensor.getFirmwareVersion());
												android.util.Log.i(TAG, "tmpSensor.getFirmwareVersion()="+C.getIsc3Firmware().get(tmpSensor.getiSC3ID()));
												if(tmpSensor.getLogo().getHostKey().equals("")){
													tmpSensor.getLogo().setHostKey(tmpSensor.getiSC3ID());
												}
												logoList.add(tmpSensor.getLogo());
											}
											// cm.cameraList is read only in this branch, and only
											// for its logos.
											if(cm.cameraList!=null ){
												for(Camera tempCamera : cm.cameraList){
													if(tempCamera.getLogo().getHostKey().equals("")){
														tempCamera.getLogo().setHostKey(tempCamera.getCameraId());
													}
													logoList.add(tempCamera.getLogo());
												}
											}
											if(cm.login_homelist!=null && cm.login_homelist.size()>0){
												C.getCurrentUser(TAG).setHomelist(cm.login_homelist);
											}else{
												Log.d(TAG, "cm.login_homelist is null");
											}
											// This branch ends with what=2; the homes-only or
											// empty branch below sends 13 instead.
											tempHandler.sendEmptyMessage(2);
										}else{
											// A new User is made only when homes exist; with no
											// homes, the current user object is left as it was.
											if(cm.login_homelist!=null && cm.login_homelist.size()>0){
												User user = new User();
												user.setTels(TAG,un);
												user.setPassWord(TAG,pw);
												C.setCurrentUser(TAG,user);
												C.getCurrentUser(TAG).setHomelist(cm.login_homelist);
												C.getCurrentUser(TAG).setCountryCode(TAG,countrycode);
											}
											if(C.getCurrentUser(TAG).getIsc3s().size()>0){
												C.getCurrentUser(TAG).getIsc3s().removeAll(C.getCurrentUser(TAG).getIsc3s());
											}
											tempHandler.sendEmptyMessage(13);
										}
									}
									//更新Logo
									dbc.insertLogoList(logoList);
							 }
							 break;
						 }
				}else if(msg.what==102){
					 // A failed response (102) reaches the inherited handler as 17, the same code
					 // tempHandler gets when the request cannot be sent.
					 handler.sendEmptyMessage(17);
				 }
			}
		};
		
		cp = new CloudProtocol(context, un, pw,countrycode);
		boolean sendSuccess = httpModel.httpPostRequest(101, "https://api.vendor.example:8443/api/UserLoginAndGetInitData.htm", cp.userLoginAndGetInitData(TAG),httpCallBack);
		if(!sendSuccess){
			tempHandler.sendEmptyMessage(17);
		}
		return true;
	}
	
	/**
	 * Reloads lastIpu for the user who is already logged in and starts the store version check on
	 * its own thread; C.getCurrentUser must be set first.
	 */
	public void initData(){
		String sharePre_key = C.getCurrentUser(TAG).getTels()+PreferenceKey.LASTIPUID;
        lastIpu = SharePreferenceOperator.getStringValue(context, sharePre_key);
        getAppVersionOnGPByThread = new GetAppVersionOnGPByThread("https://play.google.com/store/apps/details?id=iSA.common");
        getAppVersionOnGPByThread.start();
	}
	
	/**
	 * Starts the alarm image download for url on a new thread; outcomes are described on vxThread.
	 */
	public void getVXThread(String url){
		vxThread vxthread = new vxThread(url);
		vxthread.start();
	}
	
	/**
	 * Downloads one image under a 60-second watchdog. The inherited handler gets 4 after the PNG
	 * is saved. It gets 102 when the bitmap is null, storage is short, the timer fires or an
	 * exception is thrown. The timer and the exception path also clear
	 * Act1_2_iSmartAlarm_Login.vximgurl.
	 */
	public class vxThread extends Thread{
		String vximgurl;
		Timer timer = new Timer();
		public vxThread(String url){
			this.vximgurl = url;
			// Resets the shared flag, so starting a second vxThread clears a timeout left by the
			// first.
			istimeout = false;
		}
		@Override
		public void run() {
			Log.d(TAG, "threadname = "+"vxThread");
			try{
				if(timer==null){
					timer = new Timer();
				}
				  timer.schedule(new TimerTask() {
	            		@Override
	            		public void run() {
	            			Log.d(TAG, "vxThread time out");
	            			istimeout = true;
	            			Act1_2_iSmartAlarm_Login.vximgurl = "";
	            			if(handler!=null)
	            			handler.sendEmptyMessage(102);
	            		}
	            	}, 60*1000);
					// httpsGetBitmap blocks; if it returns after the timer fired, istimeout is
					// true and the bitmap is dropped with no further message.
					Bitmap bMap = CommonMethod.httpsGetBitmap(vximgurl);
					if(!istimeout){
						if(bMap!=null){
							Log.d(TAG, "bMap is not null");
							if(CommonMethod.isAvaiableSpace()){
								Log.d(TAG, "bMap is save");
								String filename = C.getTS()+".png";
								CommonMethod.saveAlarmMyBitmap(filename, bMap);
								handler.sendEmptyMessage(4);
							}else{
								handler.sendEmptyMessage(102);
							}
						}else{
							handler.sendEmptyMessage(102);
							Log.d(TAG, "bMap is not null");
						}
						// Cancelling stops the pending timeout from sending a second 102 after a
						// result has already been reported.
						timer.cancel();
						timer.purge();
					}

			}catch(Exception e){
				timer.cancel();
				timer.purge();
				istimeout = true;
				Act1_2_iSmartAlarm_Login.vximgurl = "";
				Log.d(TAG, "donwload vortex exception="+e.toString());
				handler.sendEmptyMessage(102);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Asks the cloud for the file list of filegroup using the current user's credentials. It
	 * stores the first file's URL in Act1_2_iSmartAlarm_Login.vximgurl and its IPU id in
	 * Act6_1_AlarmImageBrowse.joinipu.
	 */
	protected void getVortexUrl(final String filegroup,String ipuid){
		 	CloudProtocol cp = new CloudProtocol(context,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		 	Map<String, String> parameter = cp.getVortexFile(filegroup);
		 	HttpModelCallBack vortexCallBack = new HttpModelCallBack(){
		 		@Override
		 		public void returnMsg(Message msg) {
		 			// Every outcome sends 0x02.
		 			if(msg.what != 102){
		 				String returnMsg = (String)msg.obj;
						returnMsg.equals("");
						CloudMsgRetrun returnCloudMsg = new CloudMsgRetrun();
						float msgResult = returnCloudMsg.getVortexFile(returnMsg);
						Log.i(TAG+":getVortexUrl", "getVortexFile return:"+returnMsg);
						switch (C.getErrorStyle(msgResult)) {
						case 1:
						{
							Queue<VortexFile> vortexFile = returnCloudMsg.vortexFileList;
							if(vortexFile!=null&&vortexFile.size()>0){
								// Only the head of the queue is used; any later files are ignored.
								VortexFile vFile = vortexFile.peek();
								Act6_1_AlarmImageBrowse.joinipu = vFile.getIpuID();
								if(vFile!=null){
									Act1_2_iSmartAlarm_Login.vximgurl = vFile.getUrl();
								}
								handler.sendEmptyMessage(0X02);
							}else{
								handler.sendEmptyMessage(0X02);
							}
						}
							break;

						default:
							//getVortex error
							handler.sendEmptyMessage(0X02);
							break;
						}
		 			}else{
		 				handler.sendEmptyMessage(0X02);
		 			}
		 		}
		 	};
			// A request that could not be queued also ends in 0x02, so the caller gets the same
			// code on every path.
			boolean httpSuccess = httpModel.httpPostRequest(84, "https://api.vendor.example:8443/api/download_vortexfile.htm", parameter, vortexCallBack);
			if(!httpSuccess){
				handler.sendEmptyMessage(0X02);
			}
	 }

	public void getUserInfo(String ipuid){
		 	
	}
	
		/**
		 * Uploads CommonMethod.city, longitude and latitude for the current IPU, sending a
		 * coordinate of exactly 0 as an empty string: longitude 0 and latitude 31.2 are sent as ""
		 * and "31.2". The callback only logs the reply and sends no message.
		 */
		public void regIpu(){
			 	HttpModelCallBack regipuCallBack = new HttpModelCallBack(){
			 		@Override
			 		public void returnMsg(Message msg) {
			 			if(msg.what == 101){
			 				CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
			 				float msgResult = msgRetrun.Common((String)msg.obj);
			 				int errorStyle = C.getErrorStyle(msgResult);
			 				switch (C.getErrorStyle(msgResult)){
							 case 2: 
								  break;
							 case 3:
								  break;
							 case 1:
								  break;	
			 				}
			 				Log.d(TAG+":regIpu", "https://api.vendor.example:8443/api/IPU_Reg.htm :ResultCallback----->onSuccess :"+(String)msg.obj );
			 			}
			 		}
			 	};
			 	
				// Overwrites the shared cp field with a protocol built from the current user.
				cp = new CloudProtocol(context,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
				Log.d(TAG, "regipu   ct_add="+CommonMethod.city+
						",long="+CommonMethod.longitude+",lat="+CommonMethod.latitude);
				httpModel.httpPostRequest(137, 
						"https://api.vendor.example:8443/api/UpLoadIPUCityInfo.htm",
						cp.upLoadIPUCityInfo(TAG, C.getCurrentIPU(TAG).getIpuID(), CommonMethod.city, CommonMethod.longitude==0?"":CommonMethod.longitude+"", CommonMethod.latitude==0?"":CommonMethod.latitude+""), 
						regipuCallBack);
		}
	 
		/**
		 * Wraps regIpu so that it can be posted to a Handler or run later.
		 */
		public Runnable setriol = new Runnable() {
			
			@Override
			public void run() {
				regIpu();			
			}
		};
		
	/**
	 * Drains q into a list in poll order, leaving q empty. poll returns null once the queue is
	 * empty, which ends the loop.
	 */
	public static ArrayList<IPU> queueToArry(Queue<IPU> q){
		ArrayList<IPU> ipulist = new ArrayList<IPU>();
		boolean isTaskComplete = true;
		while(isTaskComplete){
			IPU tmp = q.poll();
			if(tmp==null){
				isTaskComplete = false;
				break;
			}
			ipulist.add(tmp);
		}
		return ipulist;
	}
	
	/**
	 * Copies the list, in order, into a new LinkedBlockingQueue and leaves the list unchanged; a
	 * null element makes add throw NullPointerException.
	 */
	public static Queue<IPU> arrayToQueue(ArrayList<IPU> ipulist){
		Queue<IPU> ipuQueue = new LinkedBlockingQueue<IPU>();
		for(int i=0;i<ipulist.size();i++){
			ipuQueue.add(ipulist.get(i));
		}
		return ipuQueue;
	}
	
	/**比较app之间的版本，
	 * 
	 * @param gpVer
	 * @param appVer
	 * @return true返回表示 AppStore版本升级了 false 则表示没有更新
	 */
	public static boolean compareVer(String gpVer, String appVer) {
		// Compares one character at a time over the shorter length and returns at the first
		// difference: "15" against "13" gives true at k=1, and "13" against "15" gives false.
		// Equal prefixes give false, so "10" against "1" is false; comareVersion only calls this
		// with equal lengths.
		char[] gpchar = gpVer.toCharArray();
		char[] appchar = appVer.toCharArray();
		int temp = 0, max;
		boolean value = false;
		temp = gpchar.length - appchar.length;
		if (temp < 0) {
			max = gpchar.length;
		} else {
			max = appchar.length;
		}
		int length = gpchar.length;
		int length1 = appchar.length;
		for (int k = 0; k < max; k++) {
			int compare = String.valueOf(gpchar[k]).compareTo(
					String.valueOf(appchar[k]));
			if (compare != 0) {
				if (compare > 0) {
					// 服务器版本更新了
					return true;
				} else {
					// 本地更新了
					return false;
				}
			} else if (k >= max) {
				return value;
			}
		}
		return value;
	}
	
	/**
	 * Description：根据版本名称比较版本大小
	 * @param gpVer 服务器获取的版本名称
	 * @param appVer 本机获取的版本名称
	 * @return true表示服务器版本更新
	 */
	public boolean comareVersion(String gpVer, String appVer){
		// Returns false unless both versions are non-null and split into exactly three
		// dot-separated parts. Major, then minor, are compared as integers. E.g. for "2.3.10"
		// against "2.3.9", 2=2 and 3=3, then the patches differ in length (2 against 1), so the
		// result is true.
		boolean isUpdate = false;
		if(gpVer!=null&&appVer!=null){
			Log.i("comareVersion", "gpVer:"+gpVer+"\n" +
					"appVer:"+appVer);
			String[] gpVerArray = gpVer.split("\\.");
			String[] appVerArray = appVer.split("\\.");
			
			if(gpVerArray.length==3 && appVerArray.length==3 ){
				//主版本
				if(Integer.parseInt(gpVerArray[0])>Integer.parseInt(appVerArray[0])){
					return true;
				}else{
					if(Integer.parseInt(gpVerArray[0])<Integer.parseInt(appVerArray[0])){
						return false;
					}
				}
				//次版本
				if(Integer.parseInt(gpVerArray[1])>Integer.parseInt(appVerArray[1])){
					return true;
				}else{
					if(Integer.parseInt(gpVerArray[1])<Integer.parseInt(appVerArray[1])){
						return false;
					}
				}
				//修订版本
				if(gpVerArray[2].length()>1||appVerArray[2].length()>1){
					//位数不同时位数多的更新，位数相同逐字符比较
					if(gpVerArray[2].length()!=appVerArray[2].length()){
						return gpVerArray[2].length()>appVerArray[2].length();
					}
					return compareVer(gpVerArray[2], appVerArray[2]);
				}else{
					if(Integer.parseInt(gpVerArray[2])>Integer.parseInt(appVerArray[2])){
						return true;
					}else{
						return false;
					}
				}
			}
		}
		return isUpdate;
	}
	
	/**
	 * Set by initData; each call replaces the reference with a new thread.
	 */
	GetAppVersionOnGPByThread getAppVersionOnGPByThread;
	/**
	 * Scrapes the store page with Jsoup. Among the div.content elements, the first whose HTML
	 * contains softwareVersion supplies its text as the published version. That version is
	 * compared with R.string.appsVersion to set C.isAppNeedUpdate. An exception is caught and
	 * leaves the flag as it was; if no element matches, the empty version fails the three-part
	 * check and the flag becomes false.
	 */
	public class GetAppVersionOnGPByThread extends Thread{
		String url = "";
		public GetAppVersionOnGPByThread(String url){
			this.url = url;
		}
		
		@Override
		public void run() {
			Log.i("GetAppVersionOnGPByThread", "begin:"+System.currentTimeMillis());
				try {
				Elements elmts1 = Jsoup.connect(url).get().select("div.content");  
				String versionOnGP = "";
				Log.i("GetAppVersionOnGPByThread", "begin loop:"+System.currentTimeMillis());
				for(Element elmt : elmts1){
					if(elmt.toString().contains("softwareVersion")){
						versionOnGP = elmt.text();
						Log.i("GetAppVersionOnGPByThread", "get version ok :"+versionOnGP);
						break;
					}
				}
				Log.i("GetAppVersionOnGPByThread", "end loop:"+System.currentTimeMillis());
				C.isAppNeedUpdate = comareVersion(versionOnGP,context.getString(R.string.appsVersion));
				Log.i("GetAppVersionOnGPByThread", "isAppNeedUpdate:"+C.isAppNeedUpdate);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("GetAppVersionOnGPByThread", "get version error:"+e.getMessage());
			}
			Log.i("GetAppVersionOnGPByThread", "end:"+System.currentTimeMillis());
		}
	}
	
	/**
	 * Does the same scrape as the thread version, but takes the URL from params[0] and runs the
	 * comparison in onPostExecute on the UI thread. Here a failure returns the empty string, so
	 * the flag is set to false instead of being left alone.
	 */
	public class GetAppVersionOnGP extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			Log.i("GetAppVersionOnGP", "begin:"+System.currentTimeMillis());
			String versionOnGP = "";
			try {
				Elements elmts1 = Jsoup.connect(params[0]).get().select("div.content");  
				Log.i("GetAppVersionOnGP", "begin loop:"+System.currentTimeMillis());
				for(Element elmt : elmts1){
					if(elmt.toString().contains("softwareVersion")){
						versionOnGP = elmt.text();
						Log.i("GetAppVersionOnGP", "get version ok :"+versionOnGP);
						break;
					}
				}
				Log.i("GetAppVersionOnGP", "end loop:"+System.currentTimeMillis());
				Log.i("GetAppVersionOnGP", "version:"+versionOnGP);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("GetAppVersionOnGP", "get version error:"+e.getMessage());
			}
			
			return versionOnGP;
		}

		@Override
		protected void onPostExecute(String result) {
			C.isAppNeedUpdate = comareVersion(result,context.getString(R.string.appsVersion));
			Log.i("GetAppVersionOnGP", "isAppNeedUpdate:"+C.isAppNeedUpdate);
			Log.i("GetAppVersionOnGP", "end:"+System.currentTimeMillis());
		}
	}
	
	/**
	 * 上传IPU的SSID和IP
	 */
	public static void updateSSID(CloudProtocol cp,final String SSID,final String ipuID,final String ip,final Handler shandler) {
		// Being static, it takes its own CloudProtocol and uses the HttpModel singleton. shandler
		// receives upLoadSSID_success only for a 101 reply with error style 1. Every other reply,
		// or a request that could not be sent, gives upLoadSSID_Fail, and a null shandler gets
		// nothing. Exceptions are printed and swallowed.
		try {
			HttpModel http = HttpModel.getHttpModelInstance();
			HttpModelCallBack callBack = new HttpModelCallBack(){
		 		@Override
		 		public void returnMsg(Message msg) {
		 			if(msg.what == 101){
		 				Log.i(TAG, "updateSSID ");
		 				CloudMsgRetrun msgReturn = new CloudMsgRetrun();
		 				float returnNum = msgReturn.Common((String)msg.obj);
		 				if(C.getErrorStyle(returnNum)==1){
							if(shandler!=null){
		 						shandler.sendEmptyMessage(upLoadSSID_success);
							}
		 				}else{
							if(shandler!=null){
		 						shandler.sendEmptyMessage(upLoadSSID_Fail);
							}
		 				}
		 			}else{
						if(shandler!=null){
	 						shandler.sendEmptyMessage(upLoadSSID_Fail);
						}
		 			}
		 		}
		 	};
		 	
			boolean httpsuccess = http.httpPostRequest(138, "https://api.vendor.example:8443/api/UpLoadIPUSSIDAndIP.htm", cp.upLoadIPUSSIDAndIP("updateSSID",ipuID, SSID, ip),callBack);
			if(!httpsuccess){
				if(shandler!=null){
					shandler.sendEmptyMessage(upLoadSSID_Fail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the shared C.cloudProtocol from the current user and posts the user info sync
	 * through Act5_2_User_Settings_Model with GET_USER_INFO. It then requests the home list with
	 * GET_USERLIST without waiting, so the two replies reach handler in whatever order they
	 * arrive.
	 */
	public void getUserInfo(final Context context,final Handler handler){
		 Act5_2_User_Settings_Model userSetting_Model =  new Act5_2_User_Settings_Model();
		 Log.i(TAG, "getUserInfo");
		 C.cloudProtocol = new CloudProtocol(context,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		 Map<String, String> parameter = C.cloudProtocol.UserInfoSyncd(C.getCurrentUser(TAG).getJSONForShortID(0,"").toString());
		 userSetting_Model.getUserInfo(Panel_1_0_Login.GET_USER_INFO,handler, parameter,TAG);
		 getUserlist(context,handler);
	}
	
	public void getUserlist(final Context context,final Handler handler){
		Home_Setting_Model.getUserHomeInfo(context, handler,Panel_1_0_Login.GET_USERLIST);
  	}
	
	/**
	 * Posts a device auto-create-home request for the current user. temphandler gets 2 when the
	 * reply's error style is 1, and 1 for any other reply or when the request cannot be sent.
	 */
	public void deviceAutoCreateHome(final Context context,final Handler temphandler,int index){
		Log.i(TAG, "deviceAutoCreateHome");
		HttpModel http = HttpModel.getHttpModelInstance();
		CloudProtocol cpro = new CloudProtocol(context,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		Message message = new Message();
		message.arg1 = index;
		HttpModelCallBack callBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				
				if(msg.what == 101){
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					float msgResult = msgRetrun.Common((String)msg.obj);
					if(C.getErrorStyle(msgResult)==1){
						Log.d(TAG, "deviceAutoCreateHome success");
						temphandler.sendEmptyMessage(2);
					}else{
						temphandler.sendEmptyMessage(1);
						Log.d(TAG,"combineHomeUser fail msgResult="+msgResult);
					}
				}else{
					temphandler.sendEmptyMessage(1);
					Log.d(TAG,"combineHomeUser fail");
				}
			}
		};
		
		ArrayList<String> homeList = new ArrayList<String>();
		for(String key :C.getCurrentUser(TAG).getHomelist().keySet()){
			homeList.add(C.getCurrentUser(TAG).getHomelist().get(key).getHomeID());
		}
		String ids = String.valueOf(homeList).replace("[", "").replace("]", "");
		boolean httpsuccess = http.httpPostRequest(170, "https://api.vendor.example:8443/api/DeviceAutoCreateHome.htm", cpro.deviceAutoCreateHome(), callBack);
		if(!httpsuccess){
			temphandler.sendEmptyMessage(1);
		}
	}
}
