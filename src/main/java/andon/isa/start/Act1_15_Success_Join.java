/*
 * Shows a join-success screen naming either the joined home or, when the homeid extra is empty, a
 * standalone device id, and on the start button runs a cloud login that refreshes the current
 * user's device data. The button posts start_Loading to progressHandler, then a 5 second timer
 * calls login_getData, whose HTTP callback rebuilds the user's IPU and ISC3 lists, stores device
 * logos and posts a result code back to progressHandler. With a home id, success asks
 * Act1_2_Control for home info, whose replies reach getuserhomeHandler and end in gotonext or
 * failLogic. Both handlers drop messages unless isshowing is true, which onStop clears and
 * onResume sets.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.camera.model.L;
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
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act1_2_Control;
import andon.viewcontrol.HomeControl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class Act1_15_Success_Join extends ControlActivity{
	private String TAG="Act1_15_Success_Join:";
	private Button bt_start;
	private TextView tv_home,tv_title;
	private RelativeLayout layout;
	/**
	 * Static, so it is shared by every instance. The login callback writes the parsed result code
	 * here and progressHandler reads it back when it reports onDupLogin.
	 */
	private static float msgResult = -1;
	/**
	 * Message codes for progressHandler. They are compared against msg.what, so each value must
	 * stay distinct from the others in this group.
	 */
	public static final int start_Loading = 0, fail_Tip = 1, success_Tip = 2;
	public static final int setUp_fail = 3,onDupLogin=702,userIsLocked = 206;
	public static final int getipulist_success = 12,getipulist_fail = 13,connfail = 14;
	public static final int netiserr = 15, IDorPwdError =16;
	
	private String homeid = "";
	private String version_type="";
	private DatabaseController dbc;
	/**
	 * Logos gathered during one login_getData call. The list is cleared at the start of each call
	 * and written to the database in one batch before success is posted.
	 */
	private List<Logo> logoList = new ArrayList<Logo>();

	private String isc3id="";
	private String isc3Type="";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.success_join);
		super.onCreate(savedInstanceState);
		super.putAndRemove(this);
		Log.d(TAG+"onCreate", "user id = "+C.getCurrentUser(TAG).getTels());
		dialogUtil = PDialogUtil.getInstance();
		dbc = new DatabaseController(this);
		init();
	}
	/**
	 * Reads homeid, isc3id and version_type from the intent extras. A non-empty homeid shows that
	 * home's nickname. An empty one shows isc3id and picks the title from the isc3Type extra.
	 */
	private void init(){
		homeid = "";
		Bundle b = this.getIntent().getExtras();
		homeid = b.getString("homeid");
		isc3id= b.getString("isc3id");
		version_type = b.getString("version_type");
		Log.e(TAG+":init", "homeid "+homeid);
		layout = (RelativeLayout) findViewById(R.id.layout);		
		bt_start = (Button) findViewById(R.id.success_join_bt_Start);		
		tv_home = (TextView) findViewById(R.id.success_join_tv_raymond);
		tv_title =(TextView)  findViewById(R.id.success_join_tv_recover);
		if(homeid.equals("")){
			tv_home.setText(isc3id);
			isc3Type = b.getString("isc3Type");
			// Only the types "2" and "4" change the title; any other value keeps the title from
			// the layout.
			if(isc3Type.equals("2")){
				tv_title.setText(getResources().getString(R.string.timer_monitor_title_center));
			}else if(isc3Type.equals("4")){
				tv_title.setText(getResources().getString(R.string.isc5));
			}
			
		}else{
		
		    // If homeid is missing from the user's home list, get returns null and setText throws.
		    // The catch swallows it and the label keeps its layout text.
		    try{
				Home temphome = C.getCurrentUser(TAG).getHomelist().get(homeid);
				tv_home.setText(temphome.getNickName());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		bt_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The login starts only when CommonMethod.canbeClick accepts the current dialog
				// state.
				if(CommonMethod.canbeClick(dialogUtil))
				login();
			}
		});
	}
	private PDialogUtil dialogUtil;
	private void showPorgress() {
		dialogUtil.showProgressbar(this, layout, null);
	}
	private void cancelProgress() {
		dialogUtil.cancelProgress();
	}
	
	
	/**
	 * The TimerTask runs on the timer's own thread, so login_getData and its network call stay off
	 * the UI thread. All UI work comes back through progressHandler. A new Timer is created on
	 * every click.
	 */
	private void login() {
		progressHandler.sendEmptyMessage(start_Loading);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				login_getData();
			}
		}, 5000);
	}
	public boolean isProcessThreadRunning=false;
	@SuppressLint("HandlerLeak")
	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG,
					"progressHandler what=" + msg.what + ",arg1=" + msg.arg1);
			try {
				// Messages that arrive while the activity is finishing or stopped are discarded
				// whole, including their cancelProgress call.
				if (isFinishing() || !isshowing) {
					Log.d(TAG, "activity is finish");
					return;
				}
				super.handleMessage(msg);
				if (msg.what == start_Loading) {
					showPorgress();
				}
				
				if (msg.what == onDupLogin) {
					ErrorCode.onDupLogin(Act1_15_Success_Join.this,
							msgResult);
				}
				if(msg.what==userIsLocked){
					Toast.makeText(Act1_15_Success_Join.this, getResources().getString(R.string.user_is_locked), Toast.LENGTH_SHORT).show();
					Log.d(TAG+":handleMessage", "Login fail");
					cancelProgress();
				}
				if (msg.what == success_Tip) {
					cancelProgress();
				}
				if (msg.what == fail_Tip) {
					Toast.makeText(Act1_15_Success_Join.this, getResources().getString(R.string.fail),
					Toast.LENGTH_LONG).show();
					Log.d(TAG+":handleMessage", "Login fail");
					cancelProgress();
				}
				if (msg.what == IDorPwdError) {
					Toast.makeText(Act1_15_Success_Join.this, 
					getResources().getString(R.string.error_204),
					Toast.LENGTH_SHORT).show();
					cancelProgress();
				}
				if (msg.what == netiserr) {
					Toast.makeText(Act1_15_Success_Join.this, 
					getResources().getString(R.string.netcloes),
					Toast.LENGTH_SHORT).show();
					cancelProgress();
				}	
				if (msg.what == getipulist_success) {
					Log.d(TAG, "add ipu id="+homeid);
					// With an empty homeid (standalone device mode), success only dismisses the
					// progress indicator and goes no further.
					if(homeid!=null&&!homeid.equals("")){
						// LASTHOMEID is stored per user, because the key is prefixed with the
						// user's tels. The write a few lines below uses the same key and also
						// stores the joined homeid.
						SharePreferenceOperator.setStringValue(Act1_15_Success_Join.this, C.getCurrentUser(TAG).getTels()+PreferenceKey.LASTHOMEID, homeid);
						Bundle b = new Bundle();
						// gotonext later looks up Act1_2_Control.lastHome in the user's home list
						// to choose the current home, so it must be set before the home info
						// request.
						Act1_2_Control.lastHome = homeid;
						C.isLogin = true;
						SharePreferenceOperator.setStringValue(getActivity(), 
								C.getCurrentUser(TAG).getTels()+PreferenceKey.LASTHOMEID, homeid);
						b.putString("homeid",  homeid);
						b.putString("version_type",  version_type);
						C.setFromAddDevices(true);
						// The reply comes back to getuserhomeHandler as GET_USER_HOME or
						// GET_USER_INFO.
						Act1_2_Control control = new Act1_2_Control(Act1_15_Success_Join.this ,getuserhomeHandler);
						control.getUserhomeinfo(Act1_15_Success_Join.this, getuserhomeHandler);
					}
					cancelProgress();
				}
				if (msg.what == getipulist_fail) {					
					Toast.makeText(Act1_15_Success_Join.this, getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
					// A failed or unrecognised login sends the user to Act1_2_iSmartAlarm_Login
					// and finishes this screen.
					Intent intent = new Intent(Act1_15_Success_Join.this,
							Act1_2_iSmartAlarm_Login.class);
					startActivity(intent);
					finish();
					cancelProgress();
				}
				if (msg.what == connfail) {	
					Toast.makeText(Act1_15_Success_Join.this, getResources().getString(R.string.linkedfail), Toast.LENGTH_LONG).show();
					cancelProgress();
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	
	
	/**
	 * C.cloudProtocol is built from the current user's tels, password and country code only when
	 * it is null, so an existing instance is reused. The callback only treats msg.what 101, the id
	 * passed to httpPostRequest, as a reply. Any other value is reported as getipulist_fail.
	 */
	public void login_getData() {
		logoList.clear();
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(Act1_15_Success_Join.this, C
					.getCurrentUser(TAG).getTels(),
					C.getCurrentUser(TAG).getPassWord(), C
							.getCurrentUser(TAG).getCountryCode());
		}
		Log.d(TAG,"login_getData in joinhome");
		Map<String, String> prm = C.cloudProtocol
				.userLoginAndGetInitData(TAG);
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun cm = new CloudMsgRetrun();
					msgResult = cm.userLoginAndGetInitData((String)msg.obj);
					// C.getErrorStyle sorts the code: type 1 takes the data path and type 4 goes
					// to onDupLogin. The codes 204 and 206 get their own messages, and everything
					// else fails.
					int type = C.getErrorStyle(msgResult);
					if (type==1) {
						
						if(msgResult == 104){
							C.appNeedUpdata = true;
						}

						// When IPUs come back, the user's IPU list is emptied and refilled below.
						// Each logo that has a non-empty remote URL is keyed to its owner: the IPU
						// id, the sensor MAC or the ISC3 id.
						if (cm.login_ipulist != null&& cm.login_ipulist.size()>0) {							
							Log.d(TAG,"login_ipulist="+cm.login_ipulist.size());
							if( C.getCurrentUser(TAG).getIpuList().size()>0){
								C.getCurrentUser(TAG).getIpuList().removeAll(C.getCurrentUser(TAG).getIpuList());
							}
								for ( IPU ipuInfo:cm.login_ipulist ) {
									Logo logo = ipuInfo.getIpuLogo();
									if(logo !=null && !logo.getRemoteUrl().equals("")){
										logo.setHostKey(ipuInfo.getIpuID());
										logoList.add(logo);
									}
									for(Sensor tmpSensor :ipuInfo.getSensorQueue()){
										Logo logo_s = tmpSensor.getLogo();
										if(logo_s !=null && !logo_s.getRemoteUrl().equals("")){
											tmpSensor.getLogo().setHostKey(tmpSensor.getMac());
											logoList.add(logo_s);
										}	
									}
									
									for(ISC3 tmpSensor :ipuInfo.getiSC3List()){
										Logo logo_s = tmpSensor.getLogo();
										if(logo_s !=null && !logo_s.getRemoteUrl().equals("")){
											tmpSensor.getLogo().setHostKey(tmpSensor.getiSC3ID());
											logoList.add(logo_s);
										}	
									}
								}
							

							

							// Holds the IPUs that received an ISC3 from login_isc3list. An IPU
							// linked by two ISC3s is queued twice, and the lookup further down
							// stops at the first match.
							Queue<IPU> ipuQueue = new LinkedBlockingQueue<IPU>();
							if(cm.login_isc3list!=null&&cm.login_isc3list.size()>0){

								if(C.getCurrentUser(TAG).getIsc3s().size()>0){
									C.getCurrentUser(TAG).getIsc3s().removeAll(C.getCurrentUser(TAG).getIsc3s());
								}
								if(C.getIsc3Firmware()!=null){
									C.getIsc3Firmware().clear();
								}else{
									C.isc3Firmware = new LinkedHashMap<>();
								}
								for(ISC3 isc3:cm.login_isc3list){
									Log.i(TAG+"login_getData", "isc3 linkid="+isc3.getIpuID());
									// An empty IPU id marks an unlinked ISC3. Its firmware version
									// is recorded and it joins the user's standalone ISC3 list.
									if(isc3.getIpuID().equals("")){	
										C.getIsc3Firmware().put(isc3.getiSC3ID(),isc3.getFirmwareVersion());
										Log.i(TAG+"login_getData", "isc3.getIpuID()="+isc3.getIpuID());
										C.getCurrentUser(TAG).getIsc3s().add(isc3);
									}else{
									// A linked ISC3 is attached to the first IPU with the same id.
									// If no returned IPU matches, it falls back to the standalone
									// list.
									Iterator<IPU> ipuIterator = cm.login_ipulist.iterator();
									boolean isIpuisc3 = false;
									Log.i(TAG+"login", "isc3.getIpuID()="+isc3.getIpuID());
									while(ipuIterator.hasNext()){
										Log.i(TAG+"login", "isc3.getIpuID()="+isc3.getIpuID());
										IPU ipu = ipuIterator.next();
										Log.i(TAG+"login", "ipu.getIpuID()="+ipu.getIpuID());
										if(ipu.getIpuID().equals(isc3.getIpuID())){
											ipu.getiSC3List().add(isc3);
												ipuQueue.add(ipu);
											isIpuisc3 = true;
											break;
										}

										}
										if(!isIpuisc3){
											C.getCurrentUser(TAG).getIsc3s().add(isc3);
										}
									}
								}

								// Logos for every returned ISC3 are collected here, whether or not
								// the ISC3 was attached to an IPU above.
								for(ISC3 isc3:cm.login_isc3list){
									Logo logo =isc3.getLogo();
									if(logo!=null&& !logo.getRemoteUrl().equals("")){
										logo.setHostKey(isc3.getiSC3ID());
										logoList.add(logo);
									}
								}
							
							
							}
						
							// Each returned IPU is appended to the user's list. The one whose
							// homeID equals homeid becomes the current IPU, and the user's
							// jurisdiction is set from its right.
							for (IPU ipu : cm.login_ipulist) {	
								Log.i(TAG, "ipu.getIpuID()="+ipu.getIpuID());
									if (ipuQueue.size() > 0) {
										boolean isNewIpu = false;
										for (IPU newipu : ipuQueue) {										
											Log.i(TAG, "newipu.getIpuID()="+newipu.getIpuID());
											if (ipu.getIpuID().equals(newipu.getIpuID())) {	
												isNewIpu = true;
												if (newipu.getHomeID().equals(homeid)) {
													C.setCurrentIPU(TAG, newipu);
													C.getCurrentUser(TAG).setJurisdiction(TAG,newipu.getRight());

												}
												C.getCurrentUser(TAG).getIpuList().add(newipu);
												break;
											}
										}
										Log.i(TAG, "isNewIpu="+isNewIpu);
										if (!isNewIpu) {
											
											if (ipu.getHomeID().equals(homeid)) {
												C.setCurrentIPU(TAG, ipu);
												C.getCurrentUser(TAG).setJurisdiction(TAG,ipu.getRight());
											}
											C.getCurrentUser(TAG).getIpuList().add(
													ipu);
											
										}
									} else {
										

										C.getCurrentUser(TAG).getIpuList().add(ipu
												);
										// After each append, the whole user list is rescanned.
										// This keeps the current IPU pointed at the last entry
										// whose homeID matches homeid.
										for (IPU ipu2 : C.getCurrentUser(TAG).getIpuList()) {
											if (ipu2.getHomeID().equals(homeid)) {
												C.setCurrentIPU(TAG, ipu2);
												C.getCurrentUser(TAG).setJurisdiction(TAG,ipu2.getRight());
											}
										}
										

									}
								}
						} else {
							// With no IPUs, both user lists are emptied. The returned ISC3 list,
							// if any, replaces the standalone list, and every ISC3's firmware
							// version is recorded.
							Log.d(TAG,"not have new ipu");
							if( C.getCurrentUser(TAG).getIpuList().size()>0){
								C.getCurrentUser(TAG).getIpuList().removeAll(C.getCurrentUser(TAG).getIpuList());
							}
							if(C.getCurrentUser(TAG).getIsc3s().size()>0){
								C.getCurrentUser(TAG).getIsc3s().removeAll(C.getCurrentUser(TAG).getIsc3s());
							}
							if(cm.login_isc3list!=null&&cm.login_isc3list.size()>0){						
								if(C.getIsc3Firmware()!=null){
									C.getIsc3Firmware().clear();
								}else{
									C.isc3Firmware = new LinkedHashMap<>();
								}
								for(ISC3 isc3:cm.login_isc3list){
										C.getIsc3Firmware().put(isc3.getiSC3ID(),isc3.getFirmwareVersion());
								}
								C.getCurrentUser(TAG).setIsc3s(TAG, cm.login_isc3list);
							}
						}
						
						// Logos are stored before the success message, so later screens reading
						// the database find them.
						if (logoList.size() > 0) {
							dbc.insertLogoList(logoList);
						}	
						progressHandler.sendEmptyMessage(getipulist_success);
					}
					else if (type==4) {
						progressHandler.sendEmptyMessage(onDupLogin);
					}
					else if (msgResult == 204) {
						progressHandler.sendEmptyMessage(IDorPwdError);
					}
					else if(msgResult == 206){
						progressHandler.sendEmptyMessage(userIsLocked);
					}else {
						progressHandler.sendEmptyMessage(getipulist_fail);
					}
				}else{
					progressHandler.sendEmptyMessage(getipulist_fail);
				}
				
			}};
		httpModel.httpPostRequest(101,
				"https://api.cloudservice.example:8443/api/UserLoginAndGetInitData.htm",prm, httpCallBack);
	}
	public boolean isshowing = true;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onStop() {
		isshowing = false;
		super.onStop();
	}
	@Override
	protected void onResume() {
		isshowing = true;
		super.onResume();
	}

	/**
	 * GET_USER_HOME with arg1 1 moves on through gotonext. arg1 2 or 4 goes to failLogic, and any
	 * other value is ignored. GET_USER_INFO with arg1 1 makes the returned user current and
	 * requests home info again, so the flow ends in a GET_USER_HOME reply.
	 */
	public Handler getuserhomeHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG,"getuserhomeHandler msg.what="+msg.what+",arg1="+msg.arg1);
			try {
			if(isFinishing() || !isshowing){
				Log.d(TAG, "activity is finish");
				return;
			}
			super.handleMessage(msg);
			if (msg.what == Panel_1_0_Login.GET_USER_HOME) {

				switch (msg.arg1) {
				case 1:
					gotonext();
					break;
				case 2:
					failLogic();
					break;
				case 4:
					failLogic();
					break;
				default:
					break;
				}
			}
			if (msg.what == Panel_1_0_Login.GET_USER_INFO) {
				if (msg.arg1 == 1) {
					User user = (User) msg.obj;
					if (user != null) {
						Logo logo = user.getLogo();
						// Only a non-empty remote URL ending in "png" is stored. The logo is keyed
						// by the user's tels, so it sits apart from the device logos keyed by
						// device id.
						if (logo != null
								&& !logo.getRemoteUrl().equals("")
								&& logo.getRemoteUrl().endsWith("png")) {

							Log.i(TAG+"handler", "msg.what="+msg.what+"   insert logo info into database");
							logo.setHostKey(C.getCurrentUser(TAG).getTels());
							DatabaseController dbc = new DatabaseController(
									Act1_15_Success_Join.this);
							dbc.insertLogoInfo(logo);
						}else{
							Log.i(TAG+"handler", "msg.what="+msg.what+"   this user have not logo");
						}
						C.setCurrentUser(TAG,user);
						Act1_2_Control control = new Act1_2_Control(
								Act1_15_Success_Join.this ,
								getuserhomeHandler);
						control
								.getUserhomeinfo(
										Act1_15_Success_Join.this ,
										getuserhomeHandler);
					} else {
						Toast
						.makeText(
								Act1_15_Success_Join.this,
								getResources().getString(
										R.string.fail),
								Toast.LENGTH_LONG).show();
					}
				} else if (msg.arg1 == 4) {
					Log.i(TAG+"handler", "msg.what="+msg.what+"    code="+msg.arg2);
					// arg2 carries the result code that ErrorCode.onDupLogin handles.
					ErrorCode.onDupLogin(
									Act1_15_Success_Join.this,
									msg.arg2);
				} else {
					Log.i(TAG+"hanlder", "msg.what="+msg.what+"   Network Error code"+msg.arg2);
					Toast
					.makeText(
							Act1_15_Success_Join.this,
							getResources().getString(
									R.string.fail),
							Toast.LENGTH_LONG).show();
				}
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * First makes the home named by Act1_2_Control.lastHome current, if it is in the user's home
	 * list. Then it routes by what the home holds, in priority order: an IPU opens the fortify
	 * fragment, a camera the camera main screen, a switch the switch list, and otherwise the
	 * add-devices panel.
	 */
	public void gotonext() {
		try{
			if((C.getCurrentUser(TAG).getHomelist()!=null) && (C.getCurrentUser(TAG).getHomelist().size()>0)){
				if(C.getCurrentUser(TAG).getHomelist().get(Act1_2_Control.lastHome)!=null){
					C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(Act1_2_Control.lastHome));
				}
			}				
			}catch(Exception e){
				e.printStackTrace();
			}
		if(HomeControl.ipu_in_home()){
			FragmentFactory.ActToFragment(Act1_15_Success_Join.this, 1, "fragment10_1_fortify");
		}else{
			if(HomeControl.camera_in_home()){
				// The camera list is reloaded before routing. A default camera MAC is chosen only
				// when the list is non-empty.
				L.cameraList = L.getAllCameraList(this);
				if (L.cameraList!=null && L.cameraList.size()>0) {
					L.currentCameraMac = L.getDefaultShowCamera(this);
				}
					FragmentFactory.ActToFragment(Act1_15_Success_Join.this, 6, "fragment4_0a_camera_main");
			}else{
				if (HomeControl.switch_in_home()) {
					FragmentFactory.ActToFragment(Act1_15_Success_Join.this, 6, "fragment5_1_smart_switch_list");
				}else{
					FragmentFactory.ActToFragment(Act1_15_Success_Join.this, 6, "panel_addDevices");
				}
			}
		}
	}
	/**
	 * Dismisses the progress indicator and replaces this screen with Panel_1_0_Login after showing
	 * a network error toast.
	 */
	public void failLogic() {
		Toast.makeText(Act1_15_Success_Join.this, getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
		
		cancelProgress();
		Intent intent = new Intent(Act1_15_Success_Join.this,
				Panel_1_0_Login.class);
		startActivity(intent);
		finish();
	}
}
