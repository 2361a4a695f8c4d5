/*
 * Lets the user pick an authentication mode, a key format and an encryption length, and type a key
 * for the Wi-Fi network passed in as the "ssid" extra. It then sends that setting to the current
 * camera's local API on a worker thread. Results come back as Messages to a main-thread handler.
 * On a first setup it shows a guide popup; otherwise it runs a waiting animation and then opens
 * the live monitor. On failure it returns to the screen chosen by L.cameraIntentFlag. The worker
 * and handler share the three selection indices, the L.cameraList entry for L.currentCameraMac,
 * and the isLeft flag, which silences the handler once the screen is leaving.
 */
package andon.isa.camera.act;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraApi;
import andon.isa.camera.model.HttpClient;
import andon.isa.camera.model.L;
import andon.isa.camera.model.SegmentBar;
import andon.isa.database.Camera;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.PDialogUtil;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen state lives in fields because the SegmentBar listeners write it on the main thread and
 * the worker Runnable reads it later.
 */
public class Act4_17_Camera_Set extends ControlActivity{
	
	private EditText txt_password;
	private SegmentBar rg_auth;
	private SegmentBar rg_keyF;
	private SegmentBar rg_encry;
	private Button btn_ok;
	private Button btn_back;
	private TextView tv_back;
	private RelativeLayout act4_17;
	private RelativeLayout rl_middle,rl_middle_top;
	private TextView txt_pormpt;
	private ImageButton img_wait;
	/**
	 * View id given to the prompt TextView built in code, so it has an id once added to rl_middle.
	 */
	private static final int  ID_WAIT_PORMPT = 1;
	private CloudProtocol cPro;
	private String ssid = "";
	private String TAG = "Act4_17_Camera_Set";
	/**
	 * Selected segment indices of the three bars, all starting at 0 to match setDefaultBarItem(0);
	 * the worker sends them to the camera as decimal strings.
	 */
	int isAuth = 0;
	int iskeyF = 0;
	int isEncr = 0;
	/**
	 * Message codes. Every code except SHOW_GUIDE_IMAGE travels in msg.arg1; SHOW_GUIDE_IMAGE
	 * travels in msg.what, so it cannot match any arg1 test.
	 */
	int WAIT_IMAGE_SET = 310;
	int WAIT_IMAGE_END = 311;
	int SHOW_GUIDE_IMAGE = 314;
	int WAIT_IMAGE_SET_START = 312;
	// 页面左移切换间锁
	private boolean isLeft = false;
	/**
	 * Drawable ids of the waiting-animation frames; imgRunnable indexes into it modulo its size.
	 */
	private ArrayList<Integer> linetypeWaitImageID;
	
	private int screenWidth, screenHeight;
	private float density;
	private PopupWindow pop;
	
    private TextView tv_guide_title, tv_guide_network, tv_guide_icamera, tv_3, tv_guide_power;
    private Button btn_done;
    /**
     * Spinner created lazily by showProgress on first use and afterwards only shown or hidden.
     */
    private ProgressBar pb = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content is set, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.act4_17_camera_set);
		super.onCreate(savedInstanceState);
		this.putAndRemove(this);
		PDialogUtil.getInstance().cancelProgress(this.TAG);
		// The cloud protocol object is built with the logged-in user's phone, password and country
		// code; setCameraPortAndUserInfoAndAddCloud later uses it to build the AddCamera request.
		cPro = new CloudProtocol(Act4_17_Camera_Set.this,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		// Precondition: the starting Intent must carry extras with an "ssid" string; without
		// extras, bundle is null and getString throws.
		Bundle bundle=getIntent().getExtras();
		ssid = bundle.getString("ssid");
		// Frames are loaded once here, so every later animation step reuses the same list.
		linetypeWaitImageID = L.getCircularTypeWaitImageID();
		Log.d(this.TAG+":onCreate","ssid:"+ssid);
		initUI();
		this.initUIEvent();
	}
	
	public void initUI(){
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
    
		act4_17 = (RelativeLayout) this.findViewById(R.id.act4_17);
		tv_back = (TextView) this.findViewById(R.id.act4_17_tv_back);
		btn_back = (Button) this.findViewById(R.id.act4_17_btn_back);
		btn_ok = (Button) this.findViewById(R.id.act4_17_btn_ok);
		rg_auth = (SegmentBar) this.findViewById(R.id.act_4_17_radioGroup1);
		rg_keyF = (SegmentBar) this.findViewById(R.id.act_4_17_radioGroup2);
		rg_encry = (SegmentBar) this.findViewById(R.id.act_4_17_radioGroup3);
		txt_password = (EditText) this.findViewById(R.id.act_4_17_txt_password);
		rl_middle = (RelativeLayout) this.findViewById(R.id.act4_17_middle);
		rl_middle_top = (RelativeLayout) this.findViewById(R.id.cameraset_4_17_relat_LV);
		
		// The prompt text and wait image are built now but stay detached; the WAIT_IMAGE_SET_START
		// branch of the handler adds them to rl_middle.
		txt_pormpt = new TextView(this);
		txt_pormpt.setText(this.getResources().getString(R.string.act4_13_setCompleted1));
		txt_pormpt.setTextSize(19);
		txt_pormpt.setTextColor(Color.parseColor("#000000"));
		txt_pormpt.setId(ID_WAIT_PORMPT);
		
		img_wait = new ImageButton(this);
		img_wait.setBackgroundResource(R.drawable.scanning01);
	}
	/**
	 * Gives each bar two labelled items and wires listeners that record the chosen index; the OK
	 * button then validates the key length against those indices.
	 */
	public void initUIEvent(){
		
		rg_auth.setValue(this,new String[]{this.getResources().getString(R.string.cameraset_417_open),this.getResources().getString(R.string.cameraset_417_share)});
		rg_keyF.setValue(this,new String[]{this.getResources().getString(R.string.cameraset_417_hex),this.getResources().getString(R.string.cameraset_417_ascll)});
		rg_encry.setValue(this,new String[]{this.getResources().getString(R.string.cameraset_417_bit1),this.getResources().getString(R.string.cameraset_417_bit2)});
		rg_auth.setTextSize(15);
		rg_auth.setTextColor(Color.WHITE);
		rg_auth.setDefaultBarItem(0);
		rg_keyF.setTextSize(15);
		rg_keyF.setTextColor(Color.WHITE);
		rg_keyF.setDefaultBarItem(0);
		rg_encry.setTextSize(15);
		rg_encry.setTextColor(Color.WHITE);
		rg_encry.setDefaultBarItem(0);
		
		// Every bar change also hides the soft keyboard so the password field stops taking input
		// while options change.
		rg_auth.setOnSegmentBarChangedListener(new SegmentBar.OnSegmentBarChangedListener(){

			public void onBarItemChanged(int segmentItemIndex){
				dismiss_Keybord();
				Act4_17_Camera_Set.this.isAuth = segmentItemIndex;
				Log.d(TAG+"setOnSegmentBarChangedListener","rg_auth isAuth:"+Act4_17_Camera_Set.this.isAuth);
			}
        	
        });
		
		rg_keyF.setOnSegmentBarChangedListener(new SegmentBar.OnSegmentBarChangedListener(){

			public void onBarItemChanged(int segmentItemIndex){
				dismiss_Keybord();
				Act4_17_Camera_Set.this.iskeyF = segmentItemIndex;
				Log.d(TAG+"setOnSegmentBarChangedListener","rg_keyF iskeyF:"+Act4_17_Camera_Set.this.iskeyF);
			}
        });
		
		rg_encry.setOnSegmentBarChangedListener(new SegmentBar.OnSegmentBarChangedListener(){

			public void onBarItemChanged(int segmentItemIndex){
				dismiss_Keybord();
				Act4_17_Camera_Set.this.isEncr = segmentItemIndex;
				Log.d(TAG+"setOnSegmentBarChangedListener"," rg_encry isEncr:"+Act4_17_Camera_Set.this.isEncr);
			}
        });
					     
		
		// The back target depends on L.cameraIntentFlag: 1 opens Act4_5_CameraSet, 2
		// Act4_13_SetWifi, 3 Act4_18_Camera_Set, and any other value the real-time monitor. isLeft
		// is set first so later worker messages are ignored.
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				isLeft = true;
				dismiss_Keybord();
				Intent intent = new Intent();
				   if(L.cameraIntentFlag == 1){
					   intent.setClass(Act4_17_Camera_Set.this, Act4_5_CameraSet.class);
				   }else if(L.cameraIntentFlag == 2){
					   intent.setClass(Act4_17_Camera_Set.this, Act4_13_SetWifi.class);
				   }else if(L.cameraIntentFlag == 3){
					   intent.setClass(Act4_17_Camera_Set.this, Act4_18_Camera_Set.class);
				   }else{
					   intent.setClass(Act4_17_Camera_Set.this, Act4_2_RealTimeMonitor.class);
				   }
				startActivity(intent);
				finish();
			}
		});
		// Same navigation as btn_back, for taps on the back label.
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				isLeft = true;
				dismiss_Keybord();
				Intent intent = new Intent();
				   if(L.cameraIntentFlag == 1){
					   intent.setClass(Act4_17_Camera_Set.this, Act4_5_CameraSet.class);
				   }else if(L.cameraIntentFlag == 2){
					   intent.setClass(Act4_17_Camera_Set.this, Act4_13_SetWifi.class);
				   }else if(L.cameraIntentFlag == 3){
					   intent.setClass(Act4_17_Camera_Set.this, Act4_18_Camera_Set.class);
				   }else{
					   intent.setClass(Act4_17_Camera_Set.this, Act4_2_RealTimeMonitor.class);
				   }
				startActivity(intent);
				finish();
			}
		});
		
		// Only a key of the required length starts the worker; otherwise a length hint is shown
		// and nothing is sent.
		btn_ok.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dismiss_Keybord();
				// The required length depends only on iskeyF and isEncr; isAuth only duplicates
				// the cases. Key format 0 with encryption 0 needs 10 characters, format 1 needs 5,
				// format 0 with encryption 1 needs 26, and format 1 needs 13. For example, isAuth
				// 1, iskeyF 1, isEncr 1 with a 12-character key shows the 13-character hint. An
				// index combination not listed falls through to the else and is sent as is.
				if(Act4_17_Camera_Set.this.isAuth==0&& Act4_17_Camera_Set.this.iskeyF==0&&Act4_17_Camera_Set.this.isEncr==0 && Act4_17_Camera_Set.this.txt_password.getText().length() != 10)
					L.show(Act4_17_Camera_Set.this, Act4_17_Camera_Set.this.getResources()
							.getString(R.string.Act_4_17_pw_10));
				else if(Act4_17_Camera_Set.this.isAuth==0&& Act4_17_Camera_Set.this.iskeyF==1&&Act4_17_Camera_Set.this.isEncr==0 && Act4_17_Camera_Set.this.txt_password.getText().length() != 5)
					L.show(Act4_17_Camera_Set.this, Act4_17_Camera_Set.this.getResources()
							.getString(R.string.Act_4_17_pw_5));
				else if(Act4_17_Camera_Set.this.isAuth==0&& Act4_17_Camera_Set.this.iskeyF==0&&Act4_17_Camera_Set.this.isEncr==1 && Act4_17_Camera_Set.this.txt_password.getText().length() != 26)
					L.show(Act4_17_Camera_Set.this, Act4_17_Camera_Set.this.getResources()
							.getString(R.string.Act_4_17_pw_26));
				else if(Act4_17_Camera_Set.this.isAuth==0&& Act4_17_Camera_Set.this.iskeyF==1&&Act4_17_Camera_Set.this.isEncr==1 && Act4_17_Camera_Set.this.txt_password.getText().length() != 13)
					L.show(Act4_17_Camera_Set.this, Act4_17_Camera_Set.this.getResources()
							.getString(R.string.Act_4_17_pw_13));
				else if(Act4_17_Camera_Set.this.isAuth==1&& Act4_17_Camera_Set.this.iskeyF==0&&Act4_17_Camera_Set.this.isEncr==0 && Act4_17_Camera_Set.this.txt_password.getText().length() != 10)
					L.show(Act4_17_Camera_Set.this, Act4_17_Camera_Set.this.getResources()
							.getString(R.string.Act_4_17_pw_10));
				else if(Act4_17_Camera_Set.this.isAuth==1&& Act4_17_Camera_Set.this.iskeyF==1&&Act4_17_Camera_Set.this.isEncr==0 && Act4_17_Camera_Set.this.txt_password.getText().length() != 5)
					L.show(Act4_17_Camera_Set.this, Act4_17_Camera_Set.this.getResources()
							.getString(R.string.Act_4_17_pw_5));
				else if(Act4_17_Camera_Set.this.isAuth==1&& Act4_17_Camera_Set.this.iskeyF==0&&Act4_17_Camera_Set.this.isEncr==1 && Act4_17_Camera_Set.this.txt_password.getText().length() != 26)
					L.show(Act4_17_Camera_Set.this, Act4_17_Camera_Set.this.getResources()
							.getString(R.string.Act_4_17_pw_26));
				else if(Act4_17_Camera_Set.this.isAuth==1&& Act4_17_Camera_Set.this.iskeyF==1&&Act4_17_Camera_Set.this.isEncr==1 && Act4_17_Camera_Set.this.txt_password.getText().length() != 13)
					L.show(Act4_17_Camera_Set.this, Act4_17_Camera_Set.this.getResources()
							.getString(R.string.Act_4_17_pw_13));
				else
				{
					
					// Disabling OK before starting the thread keeps a second tap from launching a
					// parallel setCameraWifi call.
					btn_ok.setEnabled(false);
					Act4_17_Camera_Set.this.showProgress();
					new Thread(runnable).start();
				}
			}
		});
	}

	/**
	 * Created in a field initializer during Activity construction on the main thread, so its
	 * callback runs there and may touch views. Returning false lets Handler.handleMessage also
	 * run.
	 */
	Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {

			// Once isLeft is true, every message is dropped, including the frames imgRunnable
			// keeps sending after the user has navigated away.
			if(!Act4_17_Camera_Set.this.isLeft) {
				// Switches the screen into waiting mode: it hides the option form and OK button,
				// places the prompt 300 px from the top with 80 px side margins, centres a 278 by
				// 278 px wait image, and starts the frame thread.
				if(msg.arg1 == WAIT_IMAGE_SET_START){
					
					rl_middle_top.setVisibility(View.GONE);
					btn_ok.setVisibility(View.GONE);
					RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					param3.topMargin = 300;			//设置 文字提示的 上边距
					param3.leftMargin = 80;
					param3.rightMargin = 80;
					txt_pormpt.setText(Act4_17_Camera_Set.this.getResources().getString(R.string.act4_13_prompt_txt));
				    rl_middle.addView(txt_pormpt,param3);
				    
					//等待动画
					RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(278, 278);
					param4.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					rl_middle.addView(img_wait,param4);
					Act4_17_Camera_Set.this.dismissProgress();
					new Thread(imgRunnable).start();
					
				}
				// One animation step: msg.arg2 is already reduced modulo the frame count by
				// imgRunnable, so get cannot go out of range.
				if(msg.arg1==WAIT_IMAGE_SET)

					img_wait.setBackgroundResource(linetypeWaitImageID.get(msg.arg2));
				
				// Sent after the last animation frame; the camera is assumed to be back on the new
				// network, so the live monitor opens.
				if(msg.arg1==WAIT_IMAGE_END){

					Intent intent = new Intent();
					intent.setClass(Act4_17_Camera_Set.this, Act4_2_RealTimeMonitor.class);
					startActivity(intent);
					
					finish();
				}
				// On failure the progress is hidden, a toast shown, and the same flag-based back
				// navigation used as the back buttons.
				if(msg.arg1==Act4_13_SetWifi.SET_WIFI_FAILED){ //设置WIFI失败

					Act4_17_Camera_Set.this.dismissProgress();
					Toast.makeText(Act4_17_Camera_Set.this, Act4_17_Camera_Set.this.getResources()
							.getString(R.string.act5_16_setcameradatafaild),Toast.LENGTH_SHORT).show();
					    isLeft = true;
						dismiss_Keybord();
						Intent intent = new Intent();
						   if(L.cameraIntentFlag == 1){
							   intent.setClass(Act4_17_Camera_Set.this, Act4_5_CameraSet.class);
						   }else if(L.cameraIntentFlag == 2){
							   intent.setClass(Act4_17_Camera_Set.this, Act4_13_SetWifi.class);
						   }else if(L.cameraIntentFlag == 3){
							   intent.setClass(Act4_17_Camera_Set.this, Act4_18_Camera_Set.class);
						   }else{
							   intent.setClass(Act4_17_Camera_Set.this, Act4_2_RealTimeMonitor.class);
						   }
						
						Act4_17_Camera_Set.this.startActivity(intent);
						Act4_17_Camera_Set.this.finish();
				}
				// Sent only on the first-setup path, after cloud registration finishes; the
				// guide's Done button later starts the waiting animation.
				if(msg.what == SHOW_GUIDE_IMAGE)	//显示设置远程监控最后添加页面图片
				{
					Act4_17_Camera_Set.this.showSearchCameraGuide();
				}
			}
			
			return false;
		}
		
	});
	
	/**
	 * Runs off the main thread because setCameraWifi and the later calls are blocking network
	 * requests to the camera; it reports back only through handler messages.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Uses the camera's current IP, port and stored credentials, together with the typed
			// key and the three indices.
			CameraApi cApi = new CameraApi(Act4_17_Camera_Set.this);
			Boolean isOK = cApi.setCameraWifi(L.cameraList.get(L.currentCameraMac).getCameraIP(), 
										L.cameraList.get(L.currentCameraMac).getCameraPort(), 
										ssid, "1", txt_password.getText().toString(), 
										L.cameraList.get(L.currentCameraMac).getCameraUserName(), 
										L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), 
										""+isAuth, ""+iskeyF, ""+isEncr);
			if(isOK){
				// On a first setup the camera is also reconfigured and registered in the cloud.
				// The current IPU's camera list is replaced by this single camera, and the full
				// list is reloaded before the guide is shown.
				if(L.isFirstSetCameraWifi == true){
					Act4_17_Camera_Set.this.setCameraPortAndUserInfoAndAddCloud();//设置新用户和密码

					L.isNewCamera = true;
					L.ipuBindCamera = L.cameraList.get(L.currentCameraMac);
					//添加新设备到本地列表
					Camera camera = new Camera();
					
					camera.setCameraId(L.cameraList.get(L.currentCameraMac).getCameraMAC());
					camera.setArgue(L.cameraList.get(L.currentCameraMac).getArgue());
					camera.setNickName(L.cameraList.get(L.currentCameraMac).getCameraName());
					C.getCurrentIPU(TAG).getCameraList().clear();
					C.getCurrentIPU(TAG).getCameraList().add(camera);
					L.getAllCameraList(Act4_17_Camera_Set.this);
					// The worker cannot touch views directly, so hiding the spinner is posted to
					// the UI thread.
					Act4_17_Camera_Set.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Act4_17_Camera_Set.this.dismissProgress();
						}
					});
					Message msg = handler.obtainMessage();
					msg.what = SHOW_GUIDE_IMAGE;
					handler.sendMessage(msg);
					
				}else{
					// On a camera that was already set up, the screen goes straight to the waiting
					// animation.
					Message msg = new Message();
					msg.arg1 = WAIT_IMAGE_SET_START;
					handler.sendMessage(msg);
				}
				// The reboot is sent only after the handler has been messaged, on both success
				// paths. On the first-setup path it uses the new user name and password, because
				// setCameraPortAndUserInfoAndAddCloud stores them before returning.
				cApi.setReboot(L.cameraList.get(L.currentCameraMac).getCameraIP(), 
						L.cameraList.get(L.currentCameraMac).getCameraPort()+"", 
						L.cameraList.get(L.currentCameraMac).getCameraUserName(), 
						L.cameraList.get(L.currentCameraMac).getCameraUserPWD());
			}else{
				
				// A false result from setCameraWifi leads to the failure branch in the handler; no
				// reboot is sent.
				Message msg = new Message();
				msg.arg1 = Act4_13_SetWifi.SET_WIFI_FAILED;
				handler.sendMessage(msg);
			}
		}
    	
    };
	/**
	 * Drives the waiting animation: 140 steps with 500 ms sleeps, about 70 seconds in total, then
	 * one end message.
	 */
	Runnable imgRunnable = new Runnable() {

		@Override
		public void run() {

			for(int i=0;i<140;i++){
				Message msg = new Message();
				msg.arg1 = WAIT_IMAGE_SET;
				// With 12 frames, for example, step 13 shows frame 1, so the frames cycle until
				// the loop ends.
				msg.arg2 = i%linetypeWaitImageID.size();
				handler.sendMessage(msg);
				SystemClock.sleep(500);
			}
			Message msg = new Message();
			msg.arg1 = WAIT_IMAGE_END;
			handler.sendMessage(msg);
			
		}
		
	};
	
	/**
	 * The hardware Back key follows the same flag-based navigation and consumes the event; other
	 * keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			isLeft = true;
			Intent intent = new Intent();
			  if(L.cameraIntentFlag == 1){
				   intent.setClass(Act4_17_Camera_Set.this, Act4_5_CameraSet.class);
			   }else if(L.cameraIntentFlag == 2){
				   intent.setClass(Act4_17_Camera_Set.this, Act4_13_SetWifi.class);
			   }else if(L.cameraIntentFlag == 3){
				   intent.setClass(Act4_17_Camera_Set.this, Act4_18_Camera_Set.class);
			   }else{
				   intent.setClass(Act4_17_Camera_Set.this, Act4_2_RealTimeMonitor.class);
			   }
			  startActivity(intent);
			finish();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;		
	}
	
	/**
	 * Touches that reach the Activity, outside child views that consume them, hide the keyboard
	 * before the default handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		dismiss_Keybord();
		return super.onTouchEvent(event);
	}
	// 关闭键盘事件
	private void dismiss_Keybord() {
		// Hiding by the password field's window token works because it is the only text input on
		// this screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txt_password.getWindowToken(), 0);
	}
	
	/**
	 * Runs on the worker thread. It sets the camera's port to 17941, reads its DDNS parameters,
	 * and replaces its login. It then posts the new credentials, port and DDNS to the cloud
	 * AddCamera endpoint and records the new login in the shared camera entry.
	 */
	private void setCameraPortAndUserInfoAndAddCloud()
	{
		CameraApi cApi = new CameraApi(this);
		
		// The camera is still addressed with its old credentials here, because setUsers has not
		// yet run; the empty strings are passed through unchanged.
		cApi.setNetwork(L.cameraList.get(L.currentCameraMac).getCameraIP(), 
							L.cameraList.get(L.currentCameraMac).getCameraPort()+"", 
								 L.cameraList.get(L.currentCameraMac).getCameraUserName(), 
								 L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "", "", "", "", "17941", "");
		
		HashMap<String, String> cameraParam = cApi.getParames(L.cameraList.get(L.currentCameraMac).getCameraIP(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", 
														 L.cameraList.get(L.currentCameraMac).getCameraUserName(), 
														 L.cameraList.get(L.currentCameraMac).getCameraUserPWD());
		
		// The stored DNS is the DDNS user joined directly to the proxy server value; a missing key
		// adds the text null to the string.
		String result = cameraParam.get("ddns_user")+cameraParam.get("ddns_proxy_svr");
		Log.d(TAG+":setCameraPortAndUserInfoAndAddCloud", "get ddns result:"+result);
		L.cameraList.get(L.currentCameraMac).setCameraDNS(result);
		
		// Changes the camera login to L.newCameraUser and L.newCameraPwd. Later camera calls must
		// use those values, so the stored credentials are updated at the end of this method.
		cApi.setUsers(L.cameraList.get(L.currentCameraMac).getCameraIP(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", 
							L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), L.newCameraUser, L.newCameraPwd);

		// Any exception while building the JSON or posting the request is only logged; the method
		// still goes on to store the new credentials.
		try {
					JSONObject jObject = new JSONObject();
					
					jObject.put("username", L.newCameraUser);

					jObject.put("passwd", L.newCameraPwd);

					jObject.put("port", "17941");
					
					jObject.put("ddns", L.cameraList.get(L.currentCameraMac).getCameraDNS());
					
					// The camera's MAC and the JSON settings string are attached to the current
					// IPU id, and the request is sent as a UTF-8 POST.
					Map<String, String> sendValueMap = cPro.addCamera(
						C.getCurrentIPU(TAG).getIpuID(),
						L.cameraList.get(L.currentCameraMac).getCameraMAC(), 
						jObject.toString());

					String returnMsg = HttpClient.sendPOSTRequestForInputStream(
							"https://api.device-cloud.example:8443/api/AddCamera.htm",
							sendValueMap, "UTF-8");
					if (!returnMsg.equals("")) {
					Log.d(TAG, "returnMsg=" + returnMsg);

						}
					} catch (Exception ex) {

						ex.printStackTrace();
						Log.e(TAG, "error:" + ex.getMessage());
					}
		// These updates run after the try block whatever its outcome, so the shared entry always
		// ends up holding the new login.
		L.cameraList.get(L.currentCameraMac).setCameraUserName(L.newCameraUser);
		L.cameraList.get(L.currentCameraMac).setCameraUserPWD(L.newCameraPwd);
	}
	
	 /**
   * 显示环境检测图片
   */
  private void showSearchCameraGuide() {
      // Builds a full-screen popup from an inflated layout. Guide views are sized from the screen
      // size minus the title height, and text sizes are chosen so each label roughly fills its
      // box.
      View view = getLayoutInflater().inflate(R.layout.act4_2_real_time_monitor_set_camera, null);
      view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

      tv_guide_title = (TextView) view.findViewById(R.id.search_camera_title);
      tv_3 = (TextView)view.findViewById(R.id.tv_3);
      tv_guide_icamera = (TextView)view.findViewById(R.id.tv_guide_icamera);
      tv_guide_network = (TextView)view.findViewById(R.id.tv_guide_network);
      tv_guide_power = (TextView)view.findViewById(R.id.tv_guide_power);
      
      btn_done = (Button) view.findViewById(R.id.btn_done);

      Rect frame = new Rect();
      getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      int statusBarHeight = frame.top;
      Log.d(TAG + "showSearchCameraGuide:", "" + statusBarHeight);
      
      // The title height comes from its layout params, so it is whatever the inflated layout
      // declares, not a measured size.
      float height = 0;
      float title = getSize(tv_guide_title);
      height = screenHeight - title;
      
      setLayout(tv_3, screenWidth * 54/100, height * 13/100, 0, 0, screenWidth * 4/100, height * 17/100);
      // The text size is the square root of box area per character, divided by density. With a
      // 1080 px width, a height of 1800, 100 characters and density 3: 583 times 234 is 136422,
      // divided by 100 gives 1364.22, its root is about 36.9, and the size is about 12.3.
      float size = (float) ((Math.sqrt(screenWidth * 54/100 * (height * 13/100) / tv_3.length())) / density);
      tv_3.setTextSize(size);
      
      setLayout(tv_guide_power, screenWidth * 23/100, height * 3/100, 0, height * 2.5/100, screenWidth * 4/100, 0);
      size = (float) ((Math.sqrt(screenWidth * 23/100 * (height * 3/100) / tv_guide_power.length())) / density);
      tv_guide_power.setTextSize(size);
      
      setLayout(tv_guide_icamera, screenWidth * 15/100, height * 3/100, screenWidth * 7/100, height * 5.5/100, 0, 0);
      // The icamera and network labels reuse the size computed for the power label, so all three
      // small labels match.
      tv_guide_icamera.setTextSize(size);
      
      setLayout(tv_guide_network, screenWidth * 23/100, height * 3/100, screenWidth * 5/100, 0, 0, height * 17/100);
      tv_guide_network.setTextSize(size);
      
      // The popup height excludes the status bar, and it is shown offset by the same amount so it
      // sits below the bar.
      pop = new PopupWindow(view, LayoutParams.FILL_PARENT, screenHeight - statusBarHeight);
      pop.setAnimationStyle(R.style.pop_anim_style);
      pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));

      // Done closes the guide, clears the progress and sends WAIT_IMAGE_SET_START, which moves
      // this path into the waiting animation.
      btn_done.setOnClickListener(new OnClickListener() {

          public void onClick(View v) {
              pop.dismiss();
              Act4_17_Camera_Set.this.dismissProgress();
              PDialogUtil.getInstance().cancelProgress(TAG);
              Message msg = new Message();
      		  msg.arg1 = WAIT_IMAGE_SET_START;
      		  handler.sendMessage(msg);
          }
      });

      pop.showAtLocation((View) findViewById(R.id.act4_17), Gravity.CENTER, 0, statusBarHeight);
  }
  
  /**
   * Precondition: the view's layout params must already be RelativeLayout.LayoutParams, or the
   * cast throws. Fractional pixel values are cut toward zero by the int casts.
   */
  private static void setLayout(View view, double w, double h, double l,
          double t, double r, double b) {
      RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view
              .getLayoutParams();
      param.leftMargin = (int) l;
      param.topMargin = (int) t;
      param.rightMargin = (int) r;
      param.bottomMargin = (int) b;

      param.width = (int) w;
      param.height = (int) h;
      view.setLayoutParams(param);
  }

  /**
   * Returns the declared layout height, which may be a negative constant such as WRAP_CONTENT
   * rather than pixels.
   */
  private static float getSize(View view) {
      ViewGroup.LayoutParams param = view
              .getLayoutParams();
      return param.height;
  }
  
  /**
   * Creates the special progress bar over act4_17 once and afterwards only makes it visible again.
   */
  private void showProgress(){
  	if(pb == null)
  		pb = PDialogUtil.getInstance().showSpecialProgressbar(this, act4_17, null);
  	else
  		pb.setVisibility(View.VISIBLE);
   }
  /**
   * Cancels any PDialogUtil progress under this TAG and hides the lazily created bar if it exists.
   */
  private void dismissProgress(){
      PDialogUtil.getInstance().cancelProgress(TAG);
      if(pb != null)
      {
  	    pb.setVisibility(View.GONE);
      }
  }
	
}
