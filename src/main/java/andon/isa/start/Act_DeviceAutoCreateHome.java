/*
 * Runs automatic home creation for the user's devices, then logs in again and routes to the screen
 * that fits the user's devices, while a background image spins. Control passes through three
 * handlers in order: progressHandler gets the creation result, loginHandler gets the login result,
 * and getuserhomeHandler gets user info and then home info. A failed creation is retried up to two
 * times, counted in the static createhomeindex. After the third failure a dialog logs the user
 * out. Login or fetch failures send the user back to Panel_1_0_Login.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.newpanel.Panel_1_4_1_Select_Join_or_Create;
import andon.isa.panelModel.Panel_model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.isa.util.WaterWaveView;
import andon.viewcontrol.Act1_2_Control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

public class Act_DeviceAutoCreateHome extends ControlActivity implements SeekBar.OnSeekBarChangeListener{
	public static final boolean isTest = false;
	private String TAG = "Act_DeviceAutoCreateHome";
	private EditText ed_number;
	private Button bt_checkbox, bt_next, bt_back;
	
	public static boolean isChecked = true;
	/**
	 * Codes read as msg.what in progressHandler: start_Loading shows progress, fail_Tip triggers a
	 * retry through deviceautocreatehome_tip, and success_Tip starts the login.
	 */
	public static final int start_Loading = 0, fail_Tip = 1, success_Tip = 2, setUp_fail = 3;
	public static final int type_ipu = 0 , type_isc3 = 1;
	public static final int NO_PERMISSION = 4;
	public static final int netiserr = 3;
	public static final int IDorPwdError = 16;
	public static final int userIsLocked = 206;
	public static final int onDupLogin = 702;
	private static float msgResult = -1;
	private static int type = type_ipu;
	private RelativeLayout layout;
	private WaterWaveView wave;
	private TextView tv_back;
	private Intent intent;
	private Panel_model model;

	private PDialogUtil pDialog;
	public static final int getipulist_success 		= 12;
	public static final int getipulist_fail 		= 13;
	public static final int connfail   			= 14;
	public static final int deviceAutoCreateHome = 1;
	
	private ImageView deviceautocraetehome_iv_home_bg;
	public boolean isProcessThreadRunning = false;
	public ProgressDialog progressDialog = null;
	/**
	 * Counts creation retries. It is static, so it outlives an instance, which is why onCreate
	 * resets it to 0.
	 */
	public static int createhomeindex = 0;

	public static int getType() {
		return type;
	}

	public static void setType(int type) {
		Act_DeviceAutoCreateHome.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, so the title is removed before the
		// layout is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, "oncreate-----------");
		setContentView(R.layout.deviceautocreatehome);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		// Static fields keep values from an earlier instance, so the counter and flag are reset on
		// every start.
		createhomeindex = 0;
		isChecked = true;
		pDialog = PDialogUtil.getInstance();
		init();

	}

	private void init() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		deviceautocraetehome_iv_home_bg = (ImageView)findViewById(R.id.deviceautocraetehome_iv_home_bg);
		Ani();
		Log.i(TAG, "init-----------");
		showProgress();
		// The model sends login replies to loginHandler. The creation request below reports to
		// progressHandler under tag deviceAutoCreateHome (1).
		model = new Panel_model(this, loginHandler);
		model.deviceAutoCreateHome(this,progressHandler,deviceAutoCreateHome);
	}
	/**
	 * Loads the 360-degree rotation with a linear interpolator so the speed stays constant.
	 * Attaching ReStartAnimationListener makes the spin loop for as long as the activity lives.
	 */
	public void Ani(){
		 AnimationSet amAnimationSet = new AnimationSet(true);
		 Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim360);
		 LinearInterpolator lin = new LinearInterpolator();
		 rotateAnimation.setInterpolator(lin);
		 deviceautocraetehome_iv_home_bg.startAnimation(rotateAnimation);
		 deviceautocraetehome_iv_home_bg.postInvalidate();
		 rotateAnimation.setAnimationListener(new ReStartAnimationListener());
	}
	// Restarts the rotation each time it ends
	private class ReStartAnimationListener implements Animation.AnimationListener{

		        @Override
		        public void onAnimationEnd(Animation animation) {
		                // reset followed by start replays the animation from its first frame. A
		                // fresh listener is attached each time so the next end restarts it again.
		                animation.reset();
		                animation.setAnimationListener(new ReStartAnimationListener());
		                animation.start();
		        }

		        @Override
		        public void onAnimationRepeat(Animation animation) {

		        }

		        @Override
		        public void onAnimationStart(Animation animation) {

		        }

		}
	public void toback()
	{
		Intent intent = new Intent(this, Panel_1_0_Login.class);
		startActivity(intent);
		finish();
	}

	private void showProgress() {
	}

	private void cancelProgress() {
	}

	/**
	 * Both loginHandler and getuserhomeHandler drop every message while this is false.
	 */
	public boolean isshowing = true;

	

	public Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the activity has begun finishing. Returning early stops
			// toasts and navigation on a dying screen.
			if(isFinishing()){
        		Log.d(TAG, "activity is finish");
        		return;
        	}
			super.handleMessage(msg);
			// The progressDialog == null check avoids opening a second dialog while one is already
			// shown.
			if (msg.what == start_Loading && progressDialog == null) {
				try {
					showProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(msg.what==onDupLogin){
				ErrorCode.onDupLogin(Act_DeviceAutoCreateHome.this, msg.arg2);
			}

			// A nonzero arg2 is appended to the text as an error code. For example, arg2 = 5 shows
			// the warningfail text followed by "5", while 0 appends nothing.
			if (msg.what == fail_Tip) {
				Toast.makeText(
						Act_DeviceAutoCreateHome.this,
						getResources().getString(R.string.warningfail)
								+ (msg.arg2 == 0 ? "" : msg.arg2), Toast.LENGTH_SHORT).show();
				disDialog();
				deviceautocreatehome_tip();
			}
			if (msg.what == success_Tip) {
				// Logs in again with the phone number, password and country code of the current
				// user. The result arrives at loginHandler with msg.what 2 on success.
				model.Login(C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode(), loginHandler);
			}
			// Code 15 is handled like fail_Tip, with the network-closed text, and also leads to a
			// retry.
			if (msg.what == 15) {
				Toast.makeText(
						Act_DeviceAutoCreateHome.this,
						getResources().getString(R.string.netcloes), Toast.LENGTH_SHORT).show();
				disDialog();
				deviceautocreatehome_tip();
			}
		}

	};

	public void disDialog() {
		try {
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
				// Nulling the field lets the start_Loading check in progressHandler open a new
				// dialog later.
				progressDialog = null;
			}
			cancelProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed on this screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private void dismiss_Keybord() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_number.getWindowToken(), 0);

	}

	

	/**
	 * Common exit for any network or login failure: shows a long toast, opens the login screen and
	 * finishes this activity.
	 */
	public void failLogic(){
		Toast.makeText(this, getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
		cancelProgress();
		Intent intent = new Intent(this, Panel_1_0_Login.class);
		startActivity(intent);
		finish();
	}
	
	@SuppressLint("HandlerLeak")
	public Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
			if(isFinishing()||!isshowing){
        		Log.d(TAG, "activity is finish");
        		return;
        	}
			super.handleMessage(msg);
			
			if (msg.what == start_Loading) {
				showProgress();
			}
			switch (msg.what) {
			//响应对象初始化成功
			case 2:
			{
				// Login succeeded, so user info is requested. The reply comes to
				// getuserhomeHandler as GET_USER_INFO.
				Log.i(TAG, "msg.arg1="+msg.arg1);
				Act1_2_Control control = new Act1_2_Control(Act_DeviceAutoCreateHome.this, getuserhomeHandler);
				control.getUserInfo(Act_DeviceAutoCreateHome.this, getuserhomeHandler);
			}break;
			// Codes 1, 5, 17, 206, 14, 13 and 702 all end in failLogic. Any other code is ignored.
			case 1:
			case 5:
			case 17:
			case userIsLocked:
			case connfail:
			case getipulist_fail:
				failLogic();
				break;
			case onDupLogin:
				failLogic();
				break;
			default:
				break;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		
	};
	
	/**
	 * Handles two replies in sequence: GET_USER_INFO first, whose success triggers the home
	 * request, then GET_USER_HOME, whose success calls gotonext.
	 */
	public Handler getuserhomeHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "getuserhomeHandler msg.what="+msg.what+",arg1="+msg.arg1);
			try {
			if(isFinishing()||!isshowing){
        		Log.d(TAG, "activity is finish");
        		return;
        	}
			super.handleMessage(msg);
				if(msg.what==Panel_1_0_Login.GET_USER_HOME){
					// For arg1, 1 means success and leads to gotonext. Both 2 and 4 lead to
					// failLogic.
					switch (msg.arg1) {
					//获取用户家庭信息成功
					case 1:
						gotonext();
						break;
					//获取用户家庭信息失败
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
				if(msg.what==Panel_1_0_Login.GET_USER_INFO){
					if (msg.arg1 == 1) {
						User user = (User) msg.obj;
						if (user != null) {

							Logo logo  = user.getLogo();
							// A logo is stored only when its remote URL is non-empty and ends with
							// "png". The host key is read from the current user before
							// setCurrentUser below replaces it.
							if (logo!=null&&!logo.getRemoteUrl().equals("")&&logo.getRemoteUrl().endsWith("png")) {
								Log.i(TAG+"handler", "msg.what=" + msg.what + "   insert logo info into database");
								logo.setHostKey(C.getCurrentUser(TAG).getTels());
								DatabaseController dbc = new DatabaseController(Act_DeviceAutoCreateHome.this);
								dbc.insertLogoInfo(logo);
								
							}else{
								Log.i(TAG+"handler", "msg.what=" + msg.what + "   this user have not logo");

							}
							
							// The fetched user must become current before the home request,
							// because gotonext and initData read its IPU, ISC3 and home lists.
							C.setCurrentUser(TAG,user);
							Act1_2_Control control = new Act1_2_Control(Act_DeviceAutoCreateHome.this, getuserhomeHandler);
							control.getUserhomeinfo(Act_DeviceAutoCreateHome.this, getuserhomeHandler);


						} else {
							// A null user only shows a toast, so the chain stops on this screen.
							Toast.makeText(Act_DeviceAutoCreateHome.this, getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();

						}
					}else{
						// arg1 4 is passed to the duplicate-login handler with code arg2. Every
						// other failure goes to failLogic.
						if(msg.arg1==4){
							Log.i(TAG+"handler", "msg.what=" + msg.what + "    code="+msg.arg2);
							ErrorCode.onDupLogin(Act_DeviceAutoCreateHome.this, msg.arg2);
						}else{
							Log.i(TAG+"hanlder", "msg.what=" + msg.what + "   Network Error code"+msg.arg2);
							failLogic();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	public void initData()
	{
    	// Each IPU is set as current in turn until one's home ID equals lastHome. For IPUs A (home
    	// h1) and B (home h2) with lastHome h2, the loop sets A, then B, then stops. If lastHome
    	// is h3, B stays current.
    	if(C.getCurrentUser(TAG).getIpuList()!=null&&C.getCurrentUser(TAG).getIpuList().size()>0){
				  for(IPU tempipu:C.getCurrentUser(TAG).getIpuList()){
					  Log.d(TAG, "initdata  ipulist111="+tempipu.getIpuID()+","+Act1_2_Control.lastHome);
					  C.setCurrentIPU(TAG,tempipu);
					  if(tempipu.getHomeID().equals(Act1_2_Control.lastHome)){
						  Log.d(TAG, "initdata  last ipu222="+tempipu.getIpuID());
						  C.setCurrentIPU(TAG,tempipu);
						  break;
					  }
				  }
			  }else{
				  // With no IPUs, the first entry the home map yields becomes the current home, so
				  // the choice follows the map's iteration order.
				  for(Map.Entry<String, Home> entry:C.getCurrentUser(TAG).getHomelist().entrySet()){
					  C.setCurrentHome(TAG,entry.getValue());
					  break;
				  }
			  }
			  // The chosen home ID is saved under the phone number plus LASTHOMEID. It is also
			  // copied to lastHome, so the next initData prefers it.
			  String sharePre_key = C.getCurrentUser(TAG).getTels()+PreferenceKey.LASTHOMEID;
			  SharePreferenceOperator.setStringValue(this, sharePre_key, C.getCurrentHome().getHomeID());
			  Act1_2_Control.lastHome  = C.getCurrentHome().getHomeID();
			Log.d(TAG, "int initData="+C.getCurrentHome().getRights());
			  C.getCurrentUser(TAG).setJurisdiction(TAG,C.getCurrentHome().getRights());
	}
	public void gotonext() {
		Log.d(TAG, "gotonext:ipulistsize="+C.getCurrentUser(TAG).getIpuList().size()+",isc3listsize= "+C.getCurrentUser(TAG).getIsc3s().size());
		initData();
		// isHaveHome turns false as soon as any IPU, or any ISC3 under an IPU, has an empty home
		// ID. For example, one IPU with a home plus one ISC3 without a home gives false, which
		// leads to a retry.
		if (C.getCurrentUser(TAG).getIpuList().size()>0) {
			boolean isHaveHome = true;
			for (IPU tempipu : C.getCurrentUser(TAG).getIpuList()) {
				// 判断是否用家庭了
				if (tempipu.getHomeID().equals("")) {
					isHaveHome = false;
					break;
				} else {
					if (!isHaveHome) {
						break;
					}
					for (ISC3 tempisc3 : tempipu.getiSC3List()) {
						// 判断这个家庭是否用过
						if (tempisc3.getHomeID().equals("")) {
							isHaveHome = false;
							break;
						}
					}
					if (!isHaveHome) {
						break;
					}
				}
				 
			}
			Log.i(TAG, "gonext isHaveHome="+isHaveHome);
			if (isHaveHome) {
				
				
				// All IPUs and their ISC3s have homes, so the app opens the fortify fragment with
				// type 1.
				FragmentFactory.ActToFragment(this, 1, "fragment10_1_fortify");
				
			} else {
				deviceautocreatehome_tip();
			}
		} else if(C.getCurrentUser(TAG).getIsc3s().size()>0){
			boolean isHaveHome = true;
			// The labeled block lets the loop leave the whole check on the first ISC3 with an
			// empty home ID.
			b: if (isHaveHome) {

				for (ISC3 tempisc3 : C.getCurrentUser(TAG).getIsc3s()) {
					// 判断这个家庭是否用过
					if (tempisc3.getHomeID().equals("")) {
						isHaveHome = false;
						break b;
					}
				}
			}
		
			Log.i(TAG, "fragment4_0a_camera_main");
			if(isHaveHome){
				
				Log.i(TAG, "fragment4_0a_camera_main");
				// The camera list and the default camera MAC are refreshed before the camera
				// fragment opens. The default is picked only when the list is non-empty.
				L.cameraList = L.getAllCameraList(Act_DeviceAutoCreateHome.this);
				if (L.cameraList != null&&L.cameraList.size()>0) {
					L.currentCameraMac = L.getDefaultShowCamera(Act_DeviceAutoCreateHome.this);
				}
				
				
				FragmentFactory.ActToFragment(this, 3, "fragment4_0a_camera_main");
				
				finish();
				
			}else{
				
				deviceautocreatehome_tip();
			}
		}else{
			// With neither IPUs nor ISC3s, the user is sent to choose between joining and creating
			// a home.
			Intent intent = new Intent(this, Panel_1_4_1_Select_Join_or_Create.class);
			startActivity(intent);
			finish();
		}
	}
	public void deviceautocreatehome_tip()
		{
			// Trace: the first failure moves the counter from 0 to 1 and retries, and the second
			// moves it to 2 and retries. The third failure finds 2 and shows the dialog, so
			// creation runs at most three times.
			if(createhomeindex>=2){
				AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.deviceautocreatehometip)).
					 setNegativeButton(getResources().getString(R.string.OK),
							 new DialogInterface.OnClickListener() {
					             @Override
					             public void onClick(DialogInterface dialog, int which) {
					            	 // Confirming clears the stored user name and password, logs
					            	 // out, deletes stored push messages for the user's number,
					            	 // and returns to the login screen.
					            	 dialog.cancel();
					            	 //清空全局变量中Fragment
					            	 C.tackPhotoFragment = "";
					            	 //清空共享参数中的用户名 和 密码
					            	 SharePreferenceOperator.setStringValue(Act_DeviceAutoCreateHome.this.getActivity(), PreferenceKey.iSA, "");
					            	 SharePreferenceOperator.setStringValue(Act_DeviceAutoCreateHome.this.getActivity(), PreferenceKey.USER_PASSWORD, "");
			    					C.isLogout = true;
			    					C.logOut();
			    					C.cloudProtocol = null;

			    					// 清空本地存贮的推送信息
			    					DatabaseController dbc = new DatabaseController(Act_DeviceAutoCreateHome.this);
			    					dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
			    					
									intent = new Intent(
											Act_DeviceAutoCreateHome.this.getActivity(),
											Panel_1_0_Login.class);
									startActivity(intent);
									getActivity().finish();
					            	}}).create();
					
					 alertDialog.getWindow().setType(
					           WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
					 // Touching outside does not close the dialog, so only the OK button leaves
					 // it.
					 alertDialog.setCanceledOnTouchOutside(false);
					 alertDialog.show();
					 // Blocks the calling thread for 50 ms after the dialog is shown.
					 SystemClock.sleep(50);
			}else{
				// The counter is incremented before retrying. Creation reports to progressHandler
				// again, restarting the same chain.
				createhomeindex++;
				model.deviceAutoCreateHome(this,progressHandler,deviceAutoCreateHome);
			}
		
		}
	/**
	 * The SeekBar callbacks required by the implemented interface have empty bodies.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
