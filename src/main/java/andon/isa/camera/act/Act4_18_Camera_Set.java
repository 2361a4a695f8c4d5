/*
 * Drives a camera Wi-Fi setup screen: the user fills in two text fields and picks one of six list
 * entries, and tapping Set checks the input, shows a progress bar and runs the camera requests on
 * a worker thread. The worker reports back through one Handler by message codes, which show a
 * failure toast, open a one-time guide popup, or start a waiting animation. The animation thread
 * posts a frame every half second and, unless the user leaves first, opens the real-time monitor
 * after its last frame. Static state in L (camera list keyed by L.currentCameraMac, first-time
 * flag, new credentials, intent flag) picks the camera, the branch taken and where back navigation
 * goes.
 */
package andon.isa.camera.act;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraApi;
import andon.isa.camera.model.HttpClient;
import andon.isa.camera.model.L;
import andon.isa.database.Camera;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.PDialogUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Act4_18_Camera_Set extends ControlActivity  {

	private String TAG = Act4_18_Camera_Set.class.getSimpleName();
	
	private ListView lv_wifiType;
	private EditText et_username;
	private EditText et_password;

	private RelativeLayout act4_18,rl_rela1,rl_rela2,rl_relaMiddle;
	private TextView txt_context1, txt_context2, txt_pormpt,
			tv_back,tv_3, tv_guide_title, tv_guide_icamera, tv_guide_power, tv_guide_network;
	private Button btn_back,btn_setIt,btn_done;

	public ArrayList<String> wifiTypeListData;
	/**
	 * Index of the chosen list entry, sent to the camera as a string; 0 (the first entry) is the
	 * only choice for which an empty password is accepted.
	 */
	private int checkPosition = 0;
	private ImageButton img_wait;
	private static final int ID_WAIT_PORMPT = 1;

	
	/**
	 * Codes carried in Message.arg1 and tested in handler; SHOW_GUIDE_IMAGE is carried in
	 * Message.what instead, so both fields must be checked.
	 */
	int WAIT_IMAGE_SET=310;
	int WAIT_IMAGE_END=311;
	int WAIT_IMAGE_SET_START=312;
	
	/**
	 * Written on the UI thread by every back action and read by the animation thread, so volatile
	 * keeps the loop from missing the change and navigating after the user has left.
	 */
	private volatile boolean isLeft = false;
	
	protected static final int SHOW_GUIDE_IMAGE = 400;
	private float density;
	private int screenWidth;
	private int screenHeight;
	private PopupWindow pop;
	private CloudProtocol cPro;

	/**
	 * Runs on a worker thread started by the Set button, so the camera requests never block the
	 * UI; every UI change it causes goes through handler messages.
	 */
	Runnable waitRunnable = new Runnable() {

		@Override
		public void run() {

			CameraApi cApi = new CameraApi(Act4_18_Camera_Set.this);

			//调用设置摄像机ssid请求
			Boolean isOK = cApi.setCameraWifi(L.cameraList.get(L.currentCameraMac).getCameraIP(),
					L.cameraList.get(L.currentCameraMac).getCameraPort(),et_username.getText().toString(), checkPosition+"",  et_password.getText().toString(),L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD());

			if (isOK) {
				// The reboot below runs after the result message is posted. On the
				// first-time path it signs in with the new admin credentials set by
				// setCameraPortAndUserInfoAndAddCloud, but at the port still stored in the list
				// entry.
				if(L.isFirstSetCameraWifi){
					
					//设置端口暨管理员信息，并添加到云服务器
					// A camera the cloud did not take is reported as a failed setup, and the
					// camera is not restarted, so Set can be tapped again.
					if (!setCameraPortAndUserInfoAndAddCloud()) {
						Message msg = new Message();
						msg.arg1 = Act4_13_SetWifi.SET_WIFI_FAILED;
						Act4_18_Camera_Set.this.handler.sendMessage(msg);
						return;
					}

					// Only reached after the cloud accepted the camera: the current IPU's camera
					// list is replaced by a single entry built from this camera.
					L.isNewCamera=true;
					L.ipuBindCamera = L.cameraList.get(L.currentCameraMac);
					
					Camera camera = new Camera();
					camera.setCameraId(L.cameraList.get(L.currentCameraMac).getCameraMAC());
					camera.setArgue(L.cameraList.get(L.currentCameraMac).getArgue());
					camera.setNickName(L.cameraList.get(L.currentCameraMac).getCameraName());
					
					C.getCurrentIPU(TAG).getCameraList().clear();
					C.getCurrentIPU(TAG).getCameraList().add(camera);
					
								

					//跳到操作演示
					Message showGuideMsg = handler.obtainMessage();
					showGuideMsg.what = SHOW_GUIDE_IMAGE;
					Act4_18_Camera_Set.this.handler.sendMessage(showGuideMsg);
					

				} else {
					//不是初始化，就不用去操作演示
					Message msg = new Message();
					msg.arg1 = WAIT_IMAGE_SET_START;
					Act4_18_Camera_Set.this.handler.sendMessage(msg);
				}
					
					
				//设置开始之后让摄像机重启
				cApi.setReboot(L.cameraList.get(L.currentCameraMac).getCameraIP(),
						L.cameraList.get(L.currentCameraMac).getCameraPort()+"",L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD());

				
			} else {
				// Camera rejected the Wi-Fi settings: the progress bar is hidden and a toast
				// shown, and no reboot is sent.
				Message msg = new Message();
				msg.arg1 = Act4_13_SetWifi.SET_WIFI_FAILED;
				Act4_18_Camera_Set.this.handler.sendMessage(msg);
			}

		}
	};

	/**
	 * Cycles the waiting image: 180 frames at 500 ms each gives about 90 seconds before the
	 * monitor screen opens.
	 */
	Runnable imgRunnable = new Runnable() {

		@Override
		public void run() {
			int i = 0;
			while (i < 180 && !isLeft) {
				Message msg = new Message();
				msg.arg1 = WAIT_IMAGE_SET;
				// Frame index wraps over the image list; for example with 8 images, i = 10 gives
				// frame 2.
				msg.arg2 = i % linetypeWaitImageID.size();
				handler.sendMessage(msg);
				SystemClock.sleep(500);
				i++;
			}
			// Leaving early ends the thread quietly, so no second screen is started after the back
			// action already navigated.
			if (isLeft) {
				return;
			}

			Message msg = new Message();
			msg.arg1 = WAIT_IMAGE_END;
			handler.sendMessage(msg);

		}
	};

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity and handleMessage runs there; each branch is an independent test, not an else-if
	 * chain.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.arg1 == WAIT_IMAGE_SET)
				img_wait.setBackgroundResource(linetypeWaitImageID.get(msg.arg2));

			if (msg.arg1 == WAIT_IMAGE_END) {
				Intent intent = new Intent();
				intent.setClass(Act4_18_Camera_Set.this, Act4_2_RealTimeMonitor.class);
				startActivity(intent);
				finish();
			}
			
			if(msg.arg1==Act4_13_SetWifi.SET_WIFI_FAILED){
				
				// Failure leaves the form visible so Set can be tapped again.
				dismissProgress();
				Toast.makeText(Act4_18_Camera_Set.this, getResources().getString(R.string.act5_16_setcameradatafaild), Toast.LENGTH_SHORT).show();
				
			}
			
			// First-time path: hides the form and progress bar and shows the guide popup; its Done
			// button then posts WAIT_IMAGE_SET_START, joining the non-first path.
			if(msg.what==SHOW_GUIDE_IMAGE){
				
				btn_setIt.setVisibility(View.GONE);
				txt_context1.setVisibility(View.GONE);
				txt_context2.setVisibility(View.GONE);
				rl_rela1.setVisibility(View.GONE);
				rl_rela2.setVisibility(View.GONE);
				dismissProgress();
				showSearchCameraGuide();
				
				
			}
			
			
			// Moves the prompt text and waiting image into the middle layout; both views are
			// created once in initUI, and addView throws if a view already has a parent, so this
			// branch can run only once per activity.
			if(msg.arg1 == WAIT_IMAGE_SET_START){
				btn_setIt.setVisibility(View.GONE);
				txt_context1.setVisibility(View.GONE);
				txt_context2.setVisibility(View.GONE);
				rl_rela1.setVisibility(View.GONE);
				rl_rela2.setVisibility(View.GONE);
				dismissProgress();
				RelativeLayout.LayoutParams lParTextView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lParTextView.topMargin = 100;
				lParTextView.leftMargin=20;
				lParTextView.rightMargin=20;
				rl_relaMiddle.addView(txt_pormpt,lParTextView);
				
				RelativeLayout.LayoutParams lPar = new RelativeLayout.LayoutParams(278, 278);
				lPar.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				rl_relaMiddle.addView(img_wait,lPar);
				
				
				// The animation thread ends by posting WAIT_IMAGE_END, which opens the real-time
				// monitor.
				new Thread(imgRunnable).start();
			}

			return false;

		}
	});
	
	private ArrayList<Integer> linetypeWaitImageID;
	private ProgressBar pb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, which must precede finding views in initUI and wiring them
		// in initUIEvent.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act4_18_camera_set);
		super.onCreate(savedInstanceState);
		super.putAndRemove(this);

		cPro = new CloudProtocol(this, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
				C.getCurrentUser(TAG).getCountryCode());

		initUI();

		initUIEvent();

		// Must run before the adapter is set, since getCount reads wifiTypeListData.
		loadListViewData();
		
		// Loaded before any Set tap can start imgRunnable, which indexes this list.
		linetypeWaitImageID = L.getCircularTypeWaitImageID();
		
		lv_wifiType=(ListView)findViewById(R.id.cameraset_4_18_lv);
		MyAdapter adapter =new MyAdapter(Act4_18_Camera_Set.this);
		adapter.notifyDataSetChanged();
		lv_wifiType.setAdapter(adapter);

	}

	private void initUI() {
		
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// Screen size and density are kept for the guide popup's layout and text-size arithmetic.
		screenWidth = dm.widthPixels; 
		screenHeight = dm.heightPixels; 
		density = dm.density; 

		act4_18 = (RelativeLayout)findViewById(R.id.act4_18);
		rl_rela1 = (RelativeLayout)findViewById(R.id.relativeLayout1);
		rl_rela2 = (RelativeLayout)findViewById(R.id.relativeLayout2);
		txt_context1 = (TextView)findViewById(R.id.cameraset_4_18_txt_context1);
		txt_context2 = (TextView)findViewById(R.id.cameraset_4_18_txt_context2);
		et_username = (EditText)findViewById(R.id.cameraset_4_18_ed_username);
		et_password = (EditText)findViewById(R.id.cameraset_4_18_ed_password);
		btn_back = (Button)findViewById(R.id.act4_18_back);
		btn_setIt  = (Button)findViewById(R.id.act4_18_btn_set);
		tv_back=(TextView)findViewById(R.id.act4_18_tv_back);
		rl_relaMiddle=(RelativeLayout)findViewById(R.id.act4_18_middle_rela);
		
		// Built in code rather than from the layout, and only attached to rl_relaMiddle when the
		// waiting animation starts.
		txt_pormpt=new TextView(this);
		txt_pormpt.setText(getResources().getString(R.string.act4_13_setCompleted1));	
		txt_pormpt.setTextSize(19f);
		txt_pormpt.setTextColor(Color.parseColor("#000000"));
		txt_pormpt.setId(ID_WAIT_PORMPT);
		
		img_wait=new ImageButton(this);
		img_wait.setBackgroundResource(R.drawable.scanning01);

	}

	private void initUIEvent() {
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss_Keybord();
				isLeft = true;
				Intent intent = new Intent();
				// Back target depends on the screen that opened this one: flag 1 returns to
				// Act4_5_CameraSet, 2 to Act4_13_SetWifi, any other value to the real-time
				// monitor.
				if(L.cameraIntentFlag==1)
					intent.setClass(Act4_18_Camera_Set.this, Act4_5_CameraSet.class);
				else if(L.cameraIntentFlag==2)
					intent.setClass(Act4_18_Camera_Set.this, Act4_13_SetWifi.class);
				else
					intent.setClass(Act4_18_Camera_Set.this, Act4_2_RealTimeMonitor.class);
				startActivity(intent);
				finish();
			}
		});
		
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				isLeft = true;
				Intent intent = new Intent();
				if(L.cameraIntentFlag==1)
					intent.setClass(Act4_18_Camera_Set.this, Act4_5_CameraSet.class);
				else if(L.cameraIntentFlag==2)
					intent.setClass(Act4_18_Camera_Set.this, Act4_13_SetWifi.class);
				else
					intent.setClass(Act4_18_Camera_Set.this, Act4_2_RealTimeMonitor.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		
		btn_setIt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				String username = et_username.getText().toString();
				String password = et_password.getText().toString();
				// Name must be 1 to 40 characters; the password is required only when a list entry
				// other than the first is chosen.
				if (username.length() == 0
						|| username.length()>40) {

					Toast.makeText(Act4_18_Camera_Set.this,
							getResources().getString(R.string.cameraset_418_inputusername),
							Toast.LENGTH_LONG).show();
				} else if (checkPosition != 0 && password.length() == 0
						) {
					
					Toast.makeText(Act4_18_Camera_Set.this,
							getResources().getString(R.string.cameraset_418_inputusernamepassword),
							Toast.LENGTH_LONG).show();
				} else {

					// The progress bar stays until handler hides it on failure, on the guide path
					// or when the animation starts.
					showProgress();
					new Thread(waitRunnable).start();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Hardware back follows the same route as the two back controls and consumes the key so
		// the default finish does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			isLeft = true;
			Intent intent = new Intent();
			if(L.cameraIntentFlag==1)
				intent.setClass(Act4_18_Camera_Set.this, Act4_5_CameraSet.class);
			else if(L.cameraIntentFlag==2)
				intent.setClass(Act4_18_Camera_Set.this, Act4_13_SetWifi.class);
			else
				intent.setClass(Act4_18_Camera_Set.this, Act4_2_RealTimeMonitor.class);
			startActivity(intent);
			finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	private void loadListViewData() {
		wifiTypeListData=new ArrayList<String>();
		wifiTypeListData.add(getResources().getString(R.string.cameraset_418_wifitype1));
		wifiTypeListData.add(getResources().getString(R.string.cameraset_418_wifitype2));
		wifiTypeListData.add(getResources().getString(R.string.cameraset_418_wifitype3));
		wifiTypeListData.add(getResources().getString(R.string.cameraset_418_wifitype4));
		wifiTypeListData.add(getResources().getString(R.string.cameraset_418_wifitype5));
		wifiTypeListData.add(getResources().getString(R.string.cameraset_418_wifitype6));
	}


	/**
	 * Called from each list cell's click: tapping the entry at index 1 with a non-empty name opens
	 * Act4_17_Camera_Set, passing the cell's label as "ssid" and setting the intent flag to 3, and
	 * returns without changing the selection.
	 */
	public void cellEvent(String cellText, int cellIndex){
		if(cellIndex == 1){
			if (et_username.getText().toString().trim().length() != 0) {

				Intent intent = new Intent();

				L.cameraIntentFlag=3;
				
				intent.setClass(Act4_18_Camera_Set.this, Act4_17_Camera_Set.class);
				
				intent.putExtra("ssid", cellText);

				startActivity(intent);
				finish();
				return;
			} else {
				// With an empty name the toast is shown, but the selection still moves to index 1
				// below.
				Toast.makeText(
						Act4_18_Camera_Set.this,
						getResources().getString(
								R.string.cameraset_418_inputusername),
						Toast.LENGTH_SHORT).show();
			}
		}
		checkPosition = cellIndex;
	}
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Touches not consumed by a child view hide the keyboard before normal handling.
    	dismiss_Keybord();
	     return super.onTouchEvent(event);
    }
    private void dismiss_Keybord() {
    	InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	// Hides the soft keyboard for both fields' windows, whichever one has focus.
    	imm.hideSoftInputFromWindow(et_password.getWindowToken(),0);
    	imm.hideSoftInputFromWindow(et_username.getWindowToken(),0);
	}
    
    /**
     * Runs on the worker thread. Order matters: every request before setUsers signs in with the
     * stored old credentials, and the list entry switches to the new ones only at the end; the
     * port used for these requests is still the stored one.
     */
    private boolean setCameraPortAndUserInfoAndAddCloud(){
    	
    	CameraApi cApi = new CameraApi(Act4_18_Camera_Set.this);
    	
    	//set the camera's port to 17941
    	cApi.setNetwork(L.cameraList.get(L.currentCameraMac).getCameraIP(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "", "", "", "", "17941", "");
    	
    	
    	//get the camera's ddns
    	HashMap<String, String> cameraParam=cApi.getParames(L.cameraList.get(L.currentCameraMac).getCameraIP(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD());

    	
    	// HashMap.get gives null for a missing key, which string concatenation turns into the text
    	// "null" in the stored DNS value.
    	String result=cameraParam.get("ddns_user")+cameraParam.get("ddns_proxy_svr");
    	Log.d(TAG+":setCameraPortAndUserInfoAndAddCloud","act4-18 :get ddns result:"+result);
    	
    	L.cameraList.get(L.currentCameraMac).setCameraDNS(result);
    	
    	
    	//Set the new administrator information to the camera
    	cApi.setUsers(L.cameraList.get(L.currentCameraMac).getCameraIP(),L.cameraList.get(L.currentCameraMac).getCameraPort()+"",L.cameraList.get(L.currentCameraMac).getCameraUserName(),L.cameraList.get(L.currentCameraMac).getCameraUserPWD(),L.newCameraUser,L.newCameraPwd);
    	

		// The credential switch below happens even if cloud registration fails, as the camera
		// already has the new admin account. Whether the cloud took the camera is returned.
		boolean isAdded = false;
		// Any exception while building or sending the cloud request is swallowed and leaves
		// isAdded false.
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("username", L.newCameraUser);
			jObject.put("passwd", L.newCameraPwd);

			jObject.put("port", "17941");
			jObject.put("ddns", L.cameraList.get(L.currentCameraMac).getCameraDNS());
			Map<String, String> sendValueMap = cPro.addCamera(C.getCurrentIPU(
					TAG).getIpuID(), L.cameraList.get(L.currentCameraMac)
					.getCameraMAC(), jObject.toString());
			// The cloud reply counts as success only when getErrorStyle returns 1.
			isAdded = C.getErrorStyle(new CloudMsgRetrun().Common(HttpClient
					.sendPOSTRequestForInputStream(
							"https://api.camera-cloud.example:8443/api/AddCamera.htm",
							sendValueMap, "UTF-8"))) == 1;

		} catch (Exception e) {
		}
		
		L.cameraList.get(L.currentCameraMac).setCameraUserName(L.newCameraUser);
		L.cameraList.get(L.currentCameraMac).setCameraUserPWD(L.newCameraPwd);
		return isAdded;
    
    }
    
private void showSearchCameraGuide() {
		
	 	// Builds a full-screen guide popup whose children are sized in proportion to the screen.
	 	View view = Act4_18_Camera_Set.this.getLayoutInflater().inflate(R.layout.act4_2_real_time_monitor_set_camera, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //TextView
		tv_guide_title = (TextView) view.findViewById(R.id.search_camera_title);
		tv_3 = (TextView) view.findViewById(R.id.tv_3);
		tv_guide_icamera = (TextView) view.findViewById(R.id.tv_guide_icamera);
		tv_guide_network = (TextView) view.findViewById(R.id.tv_guide_network);
		tv_guide_power = (TextView) view.findViewById(R.id.tv_guide_power);
		//Button
		btn_done = (Button)view.findViewById(R.id.btn_done);
		
		//get the statusBar's height
		Rect frame = new Rect();     
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
		// Top of the visible frame is taken as the status bar height, used for the popup's height
		// and vertical offset.
		int statusBarHeight = frame.top;
		Log.d(TAG+"showSearchCameraGuide:", "" + statusBarHeight);
		
		//set the position
		float title_titleSize = getSize(tv_guide_title);
		float middleBlankHeight1 = screenHeight-title_titleSize;
		
		// screenWidth*54/100 uses integer division; e.g. width 1080 gives 583 px.
		setLayout(tv_3, screenWidth*54/100, 13f*middleBlankHeight1/100, 0, 0, screenWidth*4/100, 17f*middleBlankHeight1/100);
		// Text size picks a square glyph box from area per character: with width 583, height 13%
		// of 1820 = 236.6, 100 characters and density 3, sqrt(583*236.6/100)/3 ≈ 12.4, applied as
		// sp by setTextSize.
		float tv3_textSize = (float) (Math.sqrt(screenWidth*54/100 * (13f*middleBlankHeight1/100)/tv_3.length())/ density); 
		tv_3.setTextSize(tv3_textSize);
		setLayout(tv_guide_power,screenWidth*23/100, 3f*middleBlankHeight1/100,0, middleBlankHeight1*2.5/100,screenWidth*4/100,0);
		float powerTextsSize = (float) (Math.sqrt(screenWidth*23/100 * (3f*middleBlankHeight1/100)/tv_guide_power.length())/ density);
		tv_guide_power.setTextSize(powerTextsSize);
		setLayout(tv_guide_icamera, screenWidth*15/100, 3f*middleBlankHeight1/100,(screenWidth*7/100),middleBlankHeight1*5.5/100,0,0);
		// The icamera and network labels reuse the power label's size so the three guide labels
		// match.
		tv_guide_icamera.setTextSize(powerTextsSize);
		setLayout(tv_guide_network, screenWidth*23/100, 3f*middleBlankHeight1/100, screenWidth*5/100,0,0,17f*middleBlankHeight1/100);
		tv_guide_network.setTextSize(powerTextsSize);
		
		//initialize the popupWindow
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight-statusBarHeight);
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));
		        
		
		//button's event
		btn_done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Dismissing the guide starts the same waiting animation that the non-first path
				// starts directly.
				pop.dismiss();
				
				Message msg = new Message();
				msg.arg1 = WAIT_IMAGE_SET_START;
				Act4_18_Camera_Set.this.handler.sendMessage(msg);
			}
		});
		
		pop.showAtLocation((View) findViewById(R.id.act4_18), Gravity.CENTER, 0, statusBarHeight);
	}

	// Applies size and margins to a view inside a RelativeLayout
	private static void setLayout(View view, double w, double h, double l, double t, double r, double b) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
		param.leftMargin = (int) l;
		param.topMargin = (int) t;
		param.rightMargin = (int) r;
		param.bottomMargin = (int) b;
		param.width = (int) w;
		param.height = (int) h;
		view.setLayoutParams(param);
	}

	private static float getSize(View view) {
		ViewGroup.LayoutParams param = view.getLayoutParams();
		return param.height;
	}
	

	
	
	/**
	 * Lists the six entries and marks the one at checkPosition; every click redraws the list so
	 * the mark follows the selection.
	 */
	public class MyAdapter  extends BaseAdapter{
		
	    private LayoutInflater mInflater;
	    
	    int currentIDG=0;
	    int selectID=0;
	    
	    public int getCurrentIDG() {
			return currentIDG;
		}

		public void setCurrentIDG(int currentIDG) {
			this.currentIDG = currentIDG;
		}

		public int getSelectID() {
			return selectID;
		}

		public void setSelectID(int selectID) {
			this.selectID = selectID;
		}
		
	    public  MyAdapter(Context context){
	    	this.mInflater = LayoutInflater.from(context);
	    }

		@Override
		public int getCount() {
			
			// Size follows wifiTypeListData, so loadListViewData must run before the adapter is
			// attached.
			return wifiTypeListData.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	    /**
	     * Decodes an image file from a path; returns null when the file cannot be opened.
	     */
	    public Bitmap getLoacalBitmap(String url) {
		     try {
		          FileInputStream fis = new FileInputStream(url);
		          return BitmapFactory.decodeStream(fis);
		     } catch (FileNotFoundException e) {
		          return null;
		     }
		} 
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = new ViewHolder();  
		        // A fresh cell is inflated on every call and convertView is not reused, so a cell
		        // never carries an earlier row's check mark.
		        convertView = mInflater.inflate(R.layout.act4_18_camera_set_cell, null);  
		        holder.ssid = (TextView)convertView.findViewById(R.id.cameraset_4_18_listcell_text);  
		        holder.img = (ImageView)convertView.findViewById(R.id.cameraset_4_18_img);  
		        
		        // The tag holds the row position so the click listener can read it back for
		        // cellEvent.
		        convertView.setTag(position);
		        convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cellEvent(wifiTypeListData.get((Integer) v.getTag()), (Integer) v.getTag());
						notifyDataSetChanged();
					}
				});
		        
		        // Only the selected row gets a check image; other rows keep the layout's default.
		        if (position ==checkPosition) {
 			       holder.img.setBackgroundResource(R.drawable.img_check);
				} 

		        holder.ssid.setText(wifiTypeListData.get(position));
		        
	        return convertView;
		}
	}
	
	public final class ViewHolder{  
	    public TextView ssid;  
	    public ImageView img;  
	}
	
	/**
	 * First call creates the progress bar through PDialogUtil; later calls just make the same bar
	 * visible again.
	 */
	private void showProgress() {
		if (pb == null) {
			PDialogUtil pDialogUtil = PDialogUtil.getInstance();
			pb = pDialogUtil.showSpecialProgressbar(this, act4_18, null);
		} else {
			pb.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Cancels the utility's progress by TAG and also hides the kept bar, so it is safe to call
	 * when no bar was ever shown.
	 */
	private void dismissProgress() {
		PDialogUtil pDialogUtil = PDialogUtil.getInstance();
		pDialogUtil.cancelProgress(TAG);
		if (pb != null) {
			pb.setVisibility(View.GONE);
		}
	}
	
}
