/*
 * Lists the devices found by the earlier scan (Act1_7_Control.seachIpulist), lets the user pick
 * one, and then binds it to the cloud account, offers cloud recovery, or forces a firmware update.
 * onCreate creates an Act1_20_Control that reports back through progressHandler. Tapping a row
 * runs clickButton, which posts clickipu; that flashes the LED and points at the device, and a
 * later message carrying getipuinfo_success opens either the selection popup or the update prompt.
 * The popup buttons post callcubeone, and afterLed then chooses between leaving for screen 1-16
 * and registering the device, possibly after a country pick. Steps share the static click state in
 * Act1_20_Control (clickipuid, clickindex, ipu_R, ipu_R1) and the global fields in C and
 * CommonMethod.
 */
package andon.isa.start;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.IPU;
import andon.isa.panelModel.Panel_model;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act1_20_Control;
import andon.viewcontrol.Act1_2_Control;
import andon.viewcontrol.Act1_7_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/***
 *
 * @ClassName: 手动模式 - 搜索成功界面
 *
 */
public class Act1_20_Scan_device_More extends ControlActivity {
	
	/**
	 * Tag for log lines, also passed to C.getCurrentUser on every lookup of the logged-in user.
	 */
	private static String TAG = "Act1_20_Scan_device_More";
	
	/**
	 * Targets for afterLed, read in the callcubeone case. Value 1 (to1_24) has no case there, so
	 * it only closes the progress dialog.
	 */
	public static final int to1_16 = 0;																		// 关闭界面跳转到 1-16
	public static final int to1_24 = 1;																		// 关闭界面，跳转到 1-24
	public static final int toregipu = 2;
	
	/**
	 * Message codes for progressHandler, matched against msg.what. getipuinfo_success is the
	 * exception: it is matched against msg.arg1. These values overlap the afterLed targets, but
	 * the two sets are never compared with each other.
	 */
	public static final int start_Loading = 0;																// 开始：加载中...
	public static final int fail_Tip = 1;																	// 开始： 提示 关闭
	public static final int success_Tip = 2;																// 成功：提示 关闭
	public static final int success_bind = 4;
	public static final int fail_bind = 5;
	public static final int onDupLogin = 702;
	public static final int udp_success_bind = 6;
	public static final int udp_fail_bind = 7;
	public static final int netiserr = 8;
	public static final int getisBind = 9;
	public static final int ipuisbind = 10;
	public static final int callcubeone = 11;
	public static final int callcubeonefail = 12;
	public static final int networkerr = 13;
	public static final int udp_success_setIp = 14;
	public static final int udp_fail_setIp = 15;
	public static final int getipuinfo_success = 16;
	public static final int getipuinfo_fail = 17;
	public static final int notsamewifi = 18;
	public static final int networkerror = 19;
	public static final int clickipu = 20;
	public static final int point = 21;
	
	private RelativeLayout layout;
	
	/**
	 * Chooses the popup layout in createWindow: true gives the single search button that posts
	 * callcubeone, false gives the recover/create pair.
	 */
	public boolean btnType = false;
	
	private PDialogUtil pDialog;
	
	private ListView lv_cubeone;
	private Button bt_back;
	private TextView tv_back;
	private View view;
	private MyAdapter adapter;
	private PopupWindow popWindow;
	/**
	 * Rebuilt from seachIpulist each time a MyAdapter is constructed; row positions index into
	 * this list.
	 */
	private ArrayList<IPU> ipuList = new ArrayList<IPU>();
	private static int ipuIndex=0;
	public static int clickindex = 0;
	public boolean isSelect=false;																	// 哪个选中
	
	/* 国家选择 窗口 */
	private PopupWindow countryListWindow;
	private View countryView;
	/**
	 * Selected row in the country picker. Because it defaults to 0, pressing OK without tapping a
	 * row picks the first country.
	 */
	public int countList_index = 0;
	/**
	 * Set to 0 for a device already in the user's home and to 2 for a new registration. It is read
	 * only when callcubeone arrives.
	 */
	public int afterLed=0;																	// led关灯后跳转哪
	
	public Act1_20_Control control;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_device_more);
		super.onCreate(savedInstanceState);
		
		putAndRemove(this);
		// The control receives progressHandler, so its results come back here as messages on the
		// main thread. tcpGetR is also re-run by the retry button in creatWindow.
		control = new Act1_20_Control(this,progressHandler);
		control.tcpGetR();
		pDialog = PDialogUtil.getInstance();
		
		// Built only when no shared instance exists yet. Panel_model.updateSSID later reuses it in
		// registDeviceHandler.
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(this, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		
		init();		

	}

	public boolean getRisSuccess = false;
	/**
	 * Each message passes through three independent checks in turn: start_Loading and notsamewifi
	 * on what, getipuinfo_success on arg1, then the switch on what. A single message can therefore
	 * trigger both the arg1 block and a switch case.
	 */
	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == start_Loading) {
				// The overlay is skipped while the clickipu ProgressDialog is up, so only one
				// spinner is visible during pointing.
				if(progressDialog == null){
					try {
						showProgress();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					getRisSuccess = false;
				}
								
			}
			//判断是不是相同局域网
			if(msg.what == notsamewifi){
				Toast.makeText(Act1_20_Scan_device_More.this, getResources().getString(R.string.notsamewifi), Toast.LENGTH_LONG).show();
				disDialog();
			}
			
			// arg2 carries the list position and obj carries the seachIpulist key.
			// ipu_UpdateOnClick later looks the device up with that key, so ipumac must be stored
			// before updataTip opens the dialog.
			if (msg.arg1 == getipuinfo_success) {																// 最新版本获取成功
				if(!control.needUpdata){
					ShowPopupWindow();
					disDialog();
				}else{
					ipumac = (String) msg.obj;
					Log.d(TAG, "升级提示====ipumac=" + ipumac);
					updataTip(msg.arg2);
					disDialog();
				}
			}
			
			switch (msg.what) {

			case fail_Tip:
				Toast.makeText(Act1_20_Scan_device_More.this, getResources().getString(R.string.getipuInfo_fail), Toast.LENGTH_LONG).show();
				// The list is still built on failure, so already discovered devices remain
				// selectable.
				initAdapter();
				disDialog();
				break;
				
			case success_Tip:
				disDialog();
				break;
						
			case networkerror:
				Toast.makeText(Act1_20_Scan_device_More.this, getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
				disDialog();
				break;
			// Bind status has arrived, so the list is rebuilt with the bound-state icons.
			case getisBind:
				Log.d(TAG + "getisBind:", "verlist长度=" + C.ipuVersionList.size());
				initAdapter();
				disDialog();
				break;
			/* 成功绑定 */
			case success_bind:
				successFunction();
				break;
				
			/* 绑定失败 */
			case fail_bind:

				Toast.makeText(Act1_20_Scan_device_More.this, getResources().getString(R.string.bind_ipu_fail), Toast.LENGTH_LONG).show();
				disDialog();
				break;
				
			case udp_success_bind:
				Log.e(TAG + ":handleMessage", "ipu_R" + Act1_20_Control.ipu_R + "-----------------------");
				Log.e(TAG + ":handleMessage", "ipu_R1" + Act1_20_Control.ipu_R1 + "-----------------------");
				break;
			case ipuisbind:
				Log.e(TAG + ":handleMessage", "showipu已经绑定" + "--------------------");
				Toast.makeText(Act1_20_Scan_device_More.this, getResources().getString(R.string.ipuisbind),Toast.LENGTH_LONG).show();
				disDialog();
				break;

			case netiserr:
				Toast.makeText(Act1_20_Scan_device_More.this, getResources().getString(R.string.netcloes),Toast.LENGTH_LONG).show();
				disDialog();
				break;
			// Reached only from the popup buttons, so popWindow is already set when it is
			// dismissed below.
			case callcubeone:
				Log.d(TAG,"afterLed = "+afterLed);
				switch (afterLed) {
				case to1_16:
					// to1-16
					if(Tcp_Control.isTcpConn()){
						try {
							Tcp_Manipulation.getInstance().stopTcp();
						} catch (Exception e) {
							Log.d(TAG, "1-20close tcp exception=" + e.toString());
						}
					}
					popWindow.dismiss();
					Act1_16_Setting_Success.setIsaddsensor(false);
					Intent intent = new Intent(Act1_20_Scan_device_More.this, Act1_16_Setting_Success.class);
					startActivity(intent);
					finish();
					
					break;
					
				case toregipu:
					popWindow.dismiss();
					// popWindow is dismissed first, so a finishing activity does not leave the
					// popup attached.
					if(Act1_20_Scan_device_More.this.isFinishing()){
						Log.i("fx Act 1-20", "handle in case toregipu,activity is finishing.");
						return;
					}
					Log.i("fx Act 1-20", "country code =" + CommonMethod.ct_add);
					boolean isgoon = false;
					Log.i("fx Act 1-20", "handle in case toregipu,C.countrycode.size()="+C.countryList.size());
					// Looks for the entry whose short name equals CommonMethod.ct_add and whose
					// availability string is exactly "true". Example: ct_add "FR" with the FR
					// entry at "false" leaves isgoon false.
					for(int i = 0; i < C.countryList.size(); i++){
						Log.i("fx Act 1-20", "handle in case toregipu,C.ct_add.equals(C.countrycode.get(i).getShorthand())="+CommonMethod.ct_add.equals(C.countryList.get(i).getCountryForShort()));
						Log.i("fx Act 1-20", "handle in case toregipu,C.countrycode.get(i).getiSOpen()="+C.countryList.get(i).getIsAvaiable());
						if(CommonMethod.ct_add.equals(C.countryList.get(i).getCountryForShort()) && C.countryList.get(i).getIsAvaiable().equals("true")){
							Log.i("fx Act 1-20", "handle in case toregipu,istrue");
							isgoon = true;
							break;
						}
					}
										
					// An empty or unavailable country opens the picker. The picker's OK button
					// makes the same homeAddDevice call once ct_add has been set.
					if(!CommonMethod.ct_add.equals("") && isgoon){
						Log.i("fx Act 1-20", "handle in case toregipu, reg ipu");
						try {
							// ipu_R and ipu_R1 are keyed by the IPU object, not by its id, so the
							// id is first resolved through seachIpulist. Both byte arrays are
							// URL-encoded before sending.
							control.homeAddDevice(0,Act1_20_Control.clickipuid,
									ByteOperator.byteArrayToUrlcode(Act1_20_Control.ipu_R.get(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid)),true),
									ByteOperator.byteArrayToUrlcode(Act1_20_Control.ipu_R1.get(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid)),true),"",progressHandler,Act1_20_Scan_device_More.this);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}		
					}else{
						Log.i("fx Act 1-20", "handle in case toregipu, select country");
						ShowCountryListPopupWindow();
					}
					break;
				default:
					break;
				}

				// Runs for every afterLed value, including the one without a case.
				disDialog();
				break;
			
			case networkerr:
				Toast.makeText(Act1_20_Scan_device_More.this, getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
				disDialog();
				break;
			
			case udp_fail_bind:
				Toast.makeText(Act1_20_Scan_device_More.this,getResources().getString(R.string.fail),Toast.LENGTH_LONG).show();
				disDialog();
				break;

			case getipuinfo_fail:
				disDialog();
				break;
				
			case clickipu:
				try {
					// Assigning progressDialog here also makes a later start_Loading skip the
					// overlay.
					progressDialog = ProgressDialog.show(Act1_20_Scan_device_More.this, null, getResources().getString(R.string.searching_Loading));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				control.led(Act1_20_Control.clickipuid);
				// Queued rather than called directly, so pointIpu runs only after led has been
				// issued and this message has returned.
				progressHandler.sendEmptyMessage(point);
				break;
										
			case point:
				getRisSuccess = false;
				control.pointIpu(Act1_20_Control.clickipuid,Act1_20_Control.clickindex);
				break;
			case onDupLogin:
				//存在其他设备登录，跳转登陆界面
				disDialog();
				// Code 946 is reported as a bind failure with the code appended and the list
				// refreshed. Any other code goes to the duplicate-login handling.
				if(msg.arg2==946){
					Toast.makeText(Act1_20_Scan_device_More.this, getResources().getString(R.string.bind_ipu_fail)+":"+msg.arg2, Toast.LENGTH_LONG).show();
					initAdapter();
					disDialog();
					return;
				}
				ErrorCode.onDupLogin(Act1_20_Scan_device_More.this, msg.arg2);
				break;
			default:
				break;

			}
		}
	};
	
	
	
	@Override
	protected void onDestroy() {
		// Cancelling and clearing the control's timer stops it from posting into this handler
		// after the activity is gone.
		if (control.getBindinfoTimer != null) {
			control.getBindinfoTimer.cancel();
			control.getBindinfoTimer = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Filled in by registDevic. registDeviceHandler passes ipuid and ip to updateSSID, while the
	 * SSID it sends comes from C.SSID.
	 */
	public String SSID = "";
	public String ipuid = "";
	public String ip = "";																	//记录当前ip用于registDevice
	
	private void init() {
		layout = (RelativeLayout) findViewById(R.id.layout);

		tv_back = (TextView) findViewById(R.id.scan_device_more_tv_back);
		bt_back = (Button) findViewById(R.id.scan_device_more_bt_back);
		lv_cubeone = (ListView) findViewById(R.id.scan_device_more_lv_list);

		bt_back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Ignored while a progress overlay blocks input. C.is5_10 decides between
				// returning to the device fragment and going back to quick start. Only this button
				// adds the isSelectedCubeone extra.
				if (!CommonMethod.canbeClick(pDialog))																// 判断当前是否可以点击
					return;
				Log.d(TAG, "back is5_10= " + C.is5_10);
				if (C.is5_10) {
					FragmentFactory.ActToFragment(Act1_20_Scan_device_More.this, 4, "fragment_5_0_device_main");
					Act1_20_Scan_device_More.this.finish();
				} else {
					Intent intent = new Intent(Act1_20_Scan_device_More.this, Act1_5_Quick_Start.class);
					intent.putExtra("isSelectedCubeone", true);
					startActivity(intent);
					finish();
				}
			}
		});

		tv_back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!CommonMethod.canbeClick(pDialog))																// 判断当前是否可以点击
					return;
				Log.d(TAG, "back is5_10= " + C.is5_10);
				if (C.is5_10) {
					FragmentFactory.ActToFragment(Act1_20_Scan_device_More.this, 4, "fragment_5_0_device_main");
					Act1_20_Scan_device_More.this.finish();
				} else {
					Intent intent = new Intent(Act1_20_Scan_device_More.this, Act1_5_Quick_Start.class);
					startActivity(intent);
					finish();
				}
			}
		});
		// Not attached to the ListView here. initAdapter attaches a fresh adapter once scan
		// results exist.
		adapter = new MyAdapter(this);
	}
	
	private void ShowPopupWindow() {
		try {
			// A new popup is built on every call. It is shown only if it is not already showing
			// and the activity is not finishing; a failure is logged and nothing appears.
			popWindow = createWindow();
			if ((!popWindow.isShowing()) && (!isFinishing())) {
				popWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
		} catch (Exception e) {
			Log.d(TAG, "showPopupWindow exception");
			e.printStackTrace();
		}
	}
	public PopupWindow createWindow() {
		Log.i(TAG, "createWindow btnType=" + btnType);
		if (btnType) {
			view = LayoutInflater.from(this).inflate(R.layout.new_ipu_select, null);
		} else {
			view = LayoutInflater.from(this).inflate(R.layout.new_ipu_selection, null);
		}
		Log.d(TAG, "showwindow1");
		final PopupWindow pop;
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int w = wm.getDefaultDisplay().getWidth();

		pop = new PopupWindow(this);
		pop.setContentView(view);
		pop.setWidth(w);
		// 190 dp is converted to pixels, for example 380 px at density 2.0.
		pop.setHeight(dip2px(this, 190));
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pop_bg));
		// A touch outside the popup dismisses it. Returning false lets the popup handle the event
		// normally. While input is blocked, the early return means outside touches leave the popup
		// open.
		pop.setTouchInterceptor(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (!CommonMethod.canbeClick(pDialog))																// 判断当前是否可以点击
					return false;

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pop.dismiss();
				}
				return false;
			}
		});
		if (btnType) {
			Button bt_Search = (Button) view.findViewById(R.id.new_ipu_select_bt_search);
			bt_Search.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (!CommonMethod.canbeClick(pDialog))																// 判断当前是否可以点击
						return;
					// Guards against a click arriving as the popup closes, which would otherwise
					// post callcubeone with no visible popup.
					if (pop.isShowing()){
						progressHandler.sendEmptyMessage(callcubeone);}
				}
			});

		} else {
			Button bt_recover = (Button) view.findViewById(R.id.new_ipu_selection_bt_recover);
			Button bt_create = (Button) view.findViewById(R.id.new_ipu_selection_bt_create);
			
			// French and Italian locales shrink the create button's text to 15 sp, because
			// setTextSize(float) uses sp units.
			if(getResources().getConfiguration().locale.getCountry().equals("FR")){
				bt_create.setTextSize(15);
			}else if(getResources().getConfiguration().locale.getCountry().equals("IT")){
				bt_create.setTextSize(15);
			}
			bt_recover.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (!CommonMethod.canbeClick(pDialog))																// 判断当前是否可以点击
						return;
					Intent in = new Intent(Act1_20_Scan_device_More.this, Act1_22_Cloud_Recover.class);
					startActivity(in);
				}
			});

			bt_create.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (!CommonMethod.canbeClick(pDialog))																// 判断当前是否可以点击
						return;
					// Value 2 selects the toregipu branch of callcubeone.
					afterLed=2;
					progressHandler.sendEmptyMessage(callcubeone);																												// 连接cubeone					
				}
			});
		}
		return pop;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!CommonMethod.canbeClick(pDialog)) {																// 判断当前是否可以点击
			return false;
		} 
		
		Log.d(TAG, "back is5_10= " + C.is5_10);
		// Only the back key leaves this screen.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Mirrors the back buttons in init, without the isSelectedCubeone extra.
		if (C.is5_10) {
			FragmentFactory.ActToFragment(this, 4, "fragment_5_0_device_main");
			Act1_20_Scan_device_More.this.finish();
		} else {
			Intent intent = new Intent(this, Act1_5_Quick_Start.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showProgress(){
		pDialog.showProgressbar(this, layout, null);
	}
	
	private void cancelProgress(){
		pDialog.cancelProgress();
	}
	
	private void ShowCountryListPopupWindow() {
		// Inflated fresh before the window is built, because createCountryListWindow reads
		// countryView to fill the popup.
		countryView = LayoutInflater.from(this).inflate(R.layout.act_countrylist, null);
		countryListWindow = createCountryListWindow();
		if ((!countryListWindow.isShowing())) {
			countryListWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Full-screen picker. The outside-touch interceptor closes it the same way as in createWindow.
	 */
	public PopupWindow createCountryListWindow() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int w = wm.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int h = wm.getDefaultDisplay().getHeight();
		final PopupWindow pop;
		pop = new PopupWindow(this);
		pop.setContentView(countryView);
		pop.setWidth(w);
		pop.setHeight(h);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pop_bg));
		pop.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pop.dismiss();
				}
				return false;
			}
		});
		ListView countryList = (ListView) countryView.findViewById(R.id.act_country_list);
		final MyCountryAdapter ma = new MyCountryAdapter(this);
		countryList.setAdapter(ma);
		// Multiple-choice mode is set, but the single visible check mark follows countList_index
		// only, as drawn by MyCountryAdapter.
		countryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		countryList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> listview, View view, int position, long arg3) {
				countList_index = position;
				// The redraw moves the check mark to the newly tapped row.
				ma.notifyDataSetChanged();
			}
		});
		TextView btn_ok = (TextView) countryView.findViewById(R.id.act_btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				countryListWindow.dismiss();
				// The chosen short code becomes the global CommonMethod.ct_add, which the toregipu
				// check and successFunction read later.
				CommonMethod.ct_add = C.countryList.get(countList_index).getCountryForShort();
				countryListWindow.dismiss();
				try {																		
					control.homeAddDevice(0,Act1_20_Control.clickipuid,
							ByteOperator.byteArrayToUrlcode(Act1_20_Control.ipu_R.get(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid)),true),
							ByteOperator.byteArrayToUrlcode(Act1_20_Control.ipu_R1.get(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid)),true),"",progressHandler,Act1_20_Scan_device_More.this);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		return pop;
	}

	/**
	 * Rounds to the nearest pixel. Example: 190 dp at density 2.625 gives 498.75 + 0.5 = 499.25,
	 * which truncates to 499.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	public boolean isProcessThreadRunning = false;
	
	/**
	 * Set only by the clickipu case. disDialog clears it after dismissing it.
	 */
	public ProgressDialog progressDialog=null;
	/**
	 * Shown when clickButton finds no ipu_R entry for an unbound device. Ignore returns to the
	 * scan screen; Yes shows loading and asks the control for the data again with tcpGetR.
	 */
	public void creatWindow() {
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getResources().getString(R.string.networkerror))
					.setPositiveButton(getResources().getString(R.string.find_new_user_bt_ignore), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Intent in = new Intent(Act1_20_Scan_device_More.this, Act1_7_Scan_device.class);
							startActivity(in);
							finish();
						}
					}).setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							progressHandler.sendEmptyMessage(start_Loading);
							control.tcpGetR();
						}
					}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Records the chosen device's SSID, id and IP, then sends the cloud registration with the
	 * URL-encoded ipu_R and ipu_R1 data. The result arrives in registDeviceHandler. A missing
	 * entry throws, which is caught and logged, so nothing is sent.
	 */
	public void registDevic(){
		try {
			SSID=Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getSsid();
			ipuid = Act1_20_Control.clickipuid;
			ip = Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getIp();
			control.cloudRegisterDevice(this,0, Act1_20_Control.clickipuid, ByteOperator.byteArrayToUrlcode(Act1_20_Control.ipu_R.get(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid)),true), ByteOperator.byteArrayToUrlcode(Act1_20_Control.ipu_R1.get(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid)),true),registDeviceHandler);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "cloudRegisterDevice err="+e.toString());
		}
	}
	
//	云端注册设备回调
	public Handler registDeviceHandler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2016:
				Log.d(TAG+"cloudRegisterHandler",
						"msg.arg1==>"+msg.arg1+",msg.arg2==>>"+msg.arg2);
				if (msg.arg1 == 1) {
					Log.d(TAG, "cloud register success");
						successFunction();
						// finish() inside successFunction only schedules teardown, so this SSID
						// update still runs afterwards.
						Panel_model.updateSSID(C.cloudProtocol, C.SSID, ipuid, ip, null);
				}else if(msg.arg1 == 102){
					Log.d(TAG, "cloud register timeout");
					Toast.makeText(Act1_20_Scan_device_More.this, getResources().getString(R.string.bind_ipu_fail), 1).show();
					disDialog();
				}else if(msg.arg1 == 4){
					disDialog();
					try {
						ErrorCode.onDupLogin(Act1_20_Scan_device_More.this.getActivity(), msg.arg2);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, e.getMessage()+"");
					}
				}else{
					Toast.makeText(Act1_20_Scan_device_More.this, getResources().getString(R.string.bind_ipu_fail)+":"+msg.arg2, Toast.LENGTH_LONG).show();
					disDialog();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The adapter is replaced only when scan results exist. An empty map leaves whatever adapter
	 * was attached before.
	 */
	public void initAdapter() {
		ipuList = new ArrayList<IPU>();
		for (Object key : Act1_7_Control.seachIpulist.keySet()) {
			ipuList.add(Act1_7_Control.seachIpulist.get(key));
		}
		adapter = new MyAdapter(this);
		if (Act1_7_Control.seachIpulist.size() != 0) {
			lv_cubeone.setAdapter(adapter);
		}
		lv_cubeone.postInvalidate();
	}
	
	public void updataTip(int postion) {
		Log.i(TAG + "updataTip", "postion=" +postion+ "　  　needUpdata=" + control.needUpdata);
		// The position is kept only for logging; the update dialog looks the device up through
		// ipumac.
		selectIndex = postion;
		// 升级
		if (control.needUpdata) {
			DialogActivity dialog = new DialogActivity();
			// The dialog offers a Yes button only, wired to updateOnClick.
			dialog.init(Act1_20_Scan_device_More.this, "", Act1_20_Scan_device_More.this.getResources().getString(R.string.force_firmware_update),
					Act1_20_Scan_device_More.this.getResources().getString(R.string.Yes), null, updateOnClick, false);
		}
	}
	
	/**
	 * Closes both spinners independently, the clickipu ProgressDialog and the shared PDialogUtil
	 * overlay, so it is correct to call whichever one is showing.
	 */
	public void disDialog() {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
			if (PDialogUtil.getInstance().isShowing()) {
				cancelProgress();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the firmware update screen for the device stored under ipumac. The comparison reads
	 * C.ipuVersionList entry 3, so fewer than four entries throw; the catch logs this and the
	 * screen does not change.
	 */
	class ipu_UpdateOnClick implements DialogActivity.BtnOnclick {

		public void yesOnclick() {
			try {
				Intent in = new Intent(Act1_20_Scan_device_More.this, Act2_6_Firmware_Update.class);
				Log.d(TAG + "yesOnclick()", "selectIndex=" + selectIndex + ",Act1_7_Control.seachIpulist=" + Act1_7_Control.seachIpulist.size());
				Log.d(TAG + "yesOnclick()", "ipu version" + Act1_7_Control.seachIpulist.get(ipumac).getIpuID());
				Log.d(TAG + "yesOnclick()", " list version" + C.ipuVersionList.get(0).getVer());
				int updataType = CommonMethod.compareVersion(Act1_7_Control.seachIpulist.get(ipumac).getFirmwareVersion(), C.ipuVersionList.get(3).getVer());
				Log.d(TAG, "type" + updataType);
				Act2_6_Firmware_Update.ipuid = Act1_7_Control.seachIpulist.get(ipumac).getIpuID();
				Act2_6_Firmware_Update.isBind = false;
				// TCP升级
				if (updataType != 1) {
					Act2_6_Firmware_Update.isTCP = true;
					Act2_6_Firmware_Update.hardwareVersion = Act1_7_Control.seachIpulist.get(ipumac)
							.getHardwareVersion();
					Act2_6_Firmware_Update.version = Act1_7_Control.seachIpulist.get(ipumac).getFirmwareVersion();
					Act2_6_Firmware_Update.ipuid = Act1_7_Control.seachIpulist.get(ipumac).getIpuID();
					Act2_6_Firmware_Update.ipuType = Act1_7_Control.seachIpulist.get(ipumac).getProductModel();
					Act2_6_Firmware_Update.ipuip = Act1_7_Control.seachIpulist.get(ipumac).getIp();
					in.putExtra("progress", "0");
				} else {
					in.putExtra("progress", "0");
					Act2_6_Firmware_Update.isTCP = false;
				}
				startActivity(in);
				finish();

			} catch (Exception e) {
				Log.e(TAG + "updateOnClick", "yesOnclick()  exception=" + e.getMessage());
				e.printStackTrace();
			}
		}

		public void noOnclick() {
			Log.e(TAG + "updateOnClick", "noOnclick() ");
		}

	}
	ipu_UpdateOnClick updateOnClick = new ipu_UpdateOnClick();
	int selectIndex = -1;
	String ipumac = "";
	
	/**
	 * The constructor copies the map into ipuList, so rows follow the map's key order at the
	 * moment the adapter is built.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
			ipuList = new ArrayList<IPU>();
			for (Object key : Act1_7_Control.seachIpulist.keySet()) {
				ipuList.add(Act1_7_Control.seachIpulist.get(key));
			}
		}

		public int getCount() {
			Log.d(TAG + ":getCount:", "" + Act1_7_Control.seachIpulist.size() + "");
			// Counts from the map; at construction this equals ipuList's size, because both come
			// from the same map.
			return Act1_7_Control.seachIpulist.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call instead of reusing convertView.
			View view = LayoutInflater.from(context).inflate(R.layout.scan_device_item, null);
			Log.d(TAG, "getview position = " + position);
			if (ipuList.get(position) != null) {
				TextView view1 = (TextView) view.findViewById(R.id.scan_device_item_tv_sn);
				ImageView iv_cubeOne = (ImageView) view.findViewById(R.id.scan_device_item_iv_background);
				ImageView iv_warnning = (ImageView) view.findViewById(R.id.scan_device_item_iv_isbinding);
				ImageView scan_device_item_iv_isbinding = (ImageView) view
						.findViewById(R.id.scan_device_item_iv_isbinding);
				TextView iv_home = (TextView) view.findViewById(R.id.scan_device_item_tv_raymond);
				
				TextView iv_sn_number = (TextView) view.findViewById(R.id.scan_device_item_tv_sn_number);

				iv_sn_number.setText(ipuList.get(position).getIpuID());
				iv_home.setText(ipuList.get(position).getIpuID());

				// A bound device maps to 1 and shows the isbd icon; an unbound one maps to 0 and
				// hides it.
				Judge_Type(scan_device_item_iv_isbinding, iv_warnning,
						ipuList.get(position).getIsBound() ? 1 : 0);
				// The position and id are stored in Act1_20_Control's statics before clickButton
				// runs, because clickButton and the later messages read clickipuid from there.
				iv_cubeOne.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Act1_20_Control.clickindex = position;
						Act1_20_Control.clickipuid = ipuList.get(position).getIpuID();
						clickButton(position);
					}
				});

			}
			return view;
		}

		private void Judge_Type(ImageView iv_cubeOne, ImageView iv_warnning, int Type) {

			if (Type == 0) {
				iv_cubeOne.setVisibility(View.GONE);
				iv_cubeOne.postInvalidate();
			} else if (Type == 2) {																						// 未绑定
				iv_cubeOne.setVisibility(View.GONE);
				iv_cubeOne.postInvalidate();
			} else {																												// 已绑定
				iv_cubeOne.setImageResource(R.drawable.isbd);
				iv_cubeOne.setVisibility(View.VISIBLE);
				iv_cubeOne.postInvalidate();
			}

		}
	}
	/**
	 * A device with no IP posts networkerror. A bound device not in the current user's list posts
	 * ipuisbind and stops; a bound device that is in the list sets afterLed 0. An unbound device
	 * sets btnType from whether the user already owns devices, and without ipu_R data it opens the
	 * retry dialog instead. Every other path posts clickipu.
	 */
	public void clickButton(int postion) {
		Log.d(TAG, "clickButton ipuid=" + Act1_20_Control.clickipuid);
		if (Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getIp() != null&& (!Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getIp().equals(""))) {
			// 1是绑定
			if (Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getIsBound()) {

				boolean isOtherHome = true;
				// With no current user the ownership check is skipped and the device is pointed as
				// if it were owned.
				if(C.getCurrentUser(TAG)!=null){
					
					for (IPU tempIpu : C.getCurrentUser(TAG).getIpuList()) {
						Log.d(TAG, "in clickButton tempIpu1=" + tempIpu.getIpuID());
						if (tempIpu.getIpuID().equals(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getIpuID())) {
							btnType = true;
							afterLed=0;
							isOtherHome = false;
						}
					}

					if (isOtherHome) {
						progressHandler.sendEmptyMessage(ipuisbind);
						return;
					}
				}
				
			}
			// 0未绑定
			if (!Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getIsBound()) {
				Log.d(TAG, "Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid)=" + Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid) + ",clickipuid=" + Act1_20_Control.clickipuid);
				try {

					for (IPU tempIpu : C.getCurrentUser(TAG).getIpuList()) {
						Log.d(TAG, "in clickButton tempIpu2=" + tempIpu.getIpuID());
					}
					// A user with devices gets the recover/create popup. A first device gets the
					// search layout with afterLed 2, which leads to registration.
					if (C.getCurrentUser(TAG).getIpuList().size() > 0) {
						btnType = false;
					} else {
						afterLed=2;
						btnType = true;
					}

				} catch (Exception e) {
					// A failed user lookup leaves btnType and afterLed as they were.
					e.printStackTrace();
				}
				
				if(Act1_20_Control.ipu_R.get(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid)) == null){
					creatWindow();			
					return;
				}	

			}
			/* 如果是绑定的话 直接选择ipu */

			progressHandler.sendEmptyMessage(clickipu);
			Log.d(TAG, "clickButton4");
		} else {
			Log.d(TAG, "networkerror ipuid=" + Act1_20_Control.clickipuid);

			progressHandler.sendEmptyMessage(networkerror);
		}
	}
	public void successFunction(){
		Toast.makeText(Act1_20_Scan_device_More.this, getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
		// When no country is set, regIpu runs on an extra controller here in addition to the one
		// below, so it is issued twice.
		if (CommonMethod.ct_add.trim().equals("")) {
			Act1_2_Control setipuTimezonecontrol = new Act1_2_Control(getActivity(),
					progressHandler);
			setipuTimezonecontrol.regIpu();
		}
		// TCP is closed before moving to 1-16, the same as in the to1_16 branch.
		if(Tcp_Control.isTcpConn()){
			try {
				Tcp_Manipulation.getInstance().stopTcp();
			} catch (Exception e) {
				Log.d(TAG, "1-20close tcp exception=" + e.toString());
			}
		}
		Act1_2_Control setreiol = new Act1_2_Control(getActivity(), progressHandler);
		setreiol.regIpu();
		Act1_16_Setting_Success.setIsaddsensor(false);
		Intent intent = new Intent(Act1_20_Scan_device_More.this, Act1_16_Setting_Success.class);
		Log.d(TAG + ":handleMessage", "bind CubeOne success");			
		startActivity(intent);
		finish();
		disDialog();	
	}
	/**
	 * Shows every entry in C.countryList, with a check mark only on countList_index.
	 */
	class MyCountryAdapter extends BaseAdapter {
		private Context context;

		public MyCountryAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return C.countryList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.listviewitem, null);
			view.getLayoutParams();
			LayoutInflater.from(context);
			TextView tv_name = (TextView) view.findViewById(R.id.country_name);
			tv_name.setText(C.countryList.get(position).getCountryName());
			ImageView iv_check = (ImageView) view.findViewById(R.id.select);
			if (position == countList_index) {
				iv_check.setVisibility(View.VISIBLE);
			} else {
				iv_check.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
