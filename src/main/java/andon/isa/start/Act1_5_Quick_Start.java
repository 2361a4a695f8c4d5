/*
 * Runs a five-page swipe-through setup guide in a ViewPager, with five step indicators of which
 * the current page's one is green, and routes the user on to the next setup stage or back.
 * onCreate reads the "isSelectedCubeone" extra and the screen metrics, then init inflates the
 * pages, wires the listeners and sets the adapter. Each page change becomes a Handler message
 * whose arg1 is the page index, and the handler greys every indicator before colouring one. The
 * back button, back text and hardware back key all go through goBack, which picks its target from
 * the static fromPage.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.fragment.Act_HomePage;
import andon.isa.util.FragmentFactory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

// 小卡的配置快速启动页面
public class Act1_5_Quick_Start extends ControlActivity {

	/**
	 * Prefix for every log line written by this activity.
	 */
	private static String TAG="Act1_5_Quick_Start:";
	/**
	 * 屏幕高度，宽度，和statusbar高度，以及密度
	 */
	private float height;
	private float width;
	/**
	 * Filled in init from getStatusBarHeight, so it is 0 when that reflective lookup fails.
	 */
	private float statusBarHeight;
	private float density;	

	private ViewGroup main;
	private ViewPager viewPager;// 用来放置界面切换
	/**
	 * List index equals pager position, and the adapter and the page-change handler both rely on
	 * that.
	 */
	private ArrayList<View> pageviews;// 存放将要被切换到的界面
	private View view_one;
	private View view_two;
	private View view_three;
	private View view_four;
	private View view_five;
    /**
     * Step indicators 1 to 5 stand for pager positions 0 to 4.
     */
    private TextView tv_setup_step1;
    private TextView tv_setup_step2;
    private TextView tv_setup_step3;
    private TextView tv_setup_step4;
    private TextView tv_setup_step5;
    
    private TextView tv_1_note,tv_1,         //产品外观 介绍
    tv_2,               //信号指示灯
    tv_3,               //电源指示灯
    tv_4,tv_5,            //wps与重置按钮
    tv_cube,
    tv_power,
    tv_router,
    tv_network,
    tv_remote,
    tv_phone,
    tv_contact,
    tv_motion;
    private TextView tv_search_device;
    private TextView tv3_cubeone;
    private TextView tv_back;
    private boolean isSelectedCubeone;// 是否选择了cubeone
    private Button bt_back;
    
    /**
     * Changed only by the seachIpu handler: code 999 sets it, codes 99 and 13 clear it.
     */
    private boolean isConntectCubone=false;//默认没有tcp连接上Cubone
    /**
     * Built on first need and then reused, so later requests only re-show it.
     */
    private Dialog showNoSameWifiDialog=null;//显示可搜索小卡设备但是没有连上wifi是的对话框
    private DialogActivity da=new DialogActivity();
	
	/**
	 * Static, so the value is shared by every instance and stays set after this activity finishes.
	 * goBack compares it with "Act1_6_0_Select_Install_Device", and any other value takes the
	 * fragment branch.
	 */
	public static String fromPage="";
	public static String getFromPage() {
		return fromPage;
	}

	public static void setFromPage(String fromPage) {
		Act1_5_Quick_Start.fromPage = fromPage;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content view is set, and setContentView happens later in init.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate befor putandremove in Act1_5_Quick_Start");
		putAndRemove(this);
		// 是否选择了Cubeone
		isSelectedCubeone = getIntent().getExtras().getBoolean(
				"isSelectedCubeone");
		Log.i(TAG, "---Act1_5_Quick_Start oncreate");
		/* 为你的变量高度、宽度赋值 */
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the default display's size in pixels and its density.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;
		density = dm.density;

		init();

	}

	/**
	 * Builds the whole screen: pages, indicators, listeners and adapter. Call order matters
	 * because the handler and adapter read the views and list set here.
	 */
	private void init() {
		LayoutInflater inflater = getLayoutInflater();
		pageviews = new ArrayList<View>();

		view_three = inflater.inflate(R.layout.quick_start3, null);
		view_one = inflater.inflate(R.layout.quick_start1, null);
		view_two = inflater.inflate(R.layout.quick_start2, null);
		view_four = inflater.inflate(R.layout.quick_start4, null);
		view_five = inflater.inflate(R.layout.quick_start5, null);

		// The add order sets the page order. view_three (quick_start3) is the third page even though
		// it is inflated first.
		pageviews.add(view_one);
		pageviews.add(view_two);
		pageviews.add(view_three);
		pageviews.add(view_four);
		pageviews.add(view_five);
		// Root layout that holds the pager, the step indicators, the search text and both back
		// controls, so they are all looked up from it.
		main = (ViewGroup) inflater.inflate(R.layout.quick_start, null);
		statusBarHeight = getStatusBarHeight(this);
		
		
		viewPager = (ViewPager) main
				.findViewById(R.id.quick_start_guidePages);
		
		tv_search_device = (TextView) main.findViewById(R.id.tv_search_device);
		tv_setup_step1 = (TextView) main.findViewById(R.id.tv_setup_step1);
		tv_setup_step2 = (TextView) main.findViewById(R.id.tv_setup_step2);
		tv_setup_step3 = (TextView) main.findViewById(R.id.tv_setup_step3);
		tv_setup_step4 = (TextView) main.findViewById(R.id.tv_setup_step4);
		tv_setup_step5 = (TextView) main.findViewById(R.id.tv_setup_step5);
		// The index is sent through the handler rather than applied here, and the handler then
		// repaints the indicators.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			
			@Override
			public void onPageSelected(int arg) {
				Message msg=new Message();
				msg.arg1=arg;
				handler.sendMessage(msg);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

		});

		// With isSelectedCubeone set, opens the scan screen. Otherwise C.wifiOpen decides between
		// the Wi-Fi dialog and the success screen. Both screen changes finish this activity.
		tv_search_device.setOnClickListener(new View.OnClickListener() {// 搜索设备

					
					@Override
					public void onClick(View v) {
						// 开始搜索小卡
						if (isSelectedCubeone) {
							C.setTempTipsForScanning(Act1_5_Quick_Start.this.getClass());
							Intent intent = new Intent(Act1_5_Quick_Start.this,
									Act1_7_Scan_device.class);
							startActivity(intent);
							finish();
						} else {							
							if(!C.wifiOpen)
							{
								showNoSameWifiDialog();//显示检查wifi弹框
							}else{
								//去连接
								
								Act1_16_Setting_Success.setIsaddsensor(true);
								// The add-sensor flag is set on Act1_16_Setting_Success before it
								// starts.
								Intent intent = new Intent(Act1_5_Quick_Start.this,
										Act1_16_Setting_Success.class);
								startActivity(intent);
								finish();
							}
						}
					}
				});

		// Set after the pager listeners are wired and before the back controls are looked up and
		// given click handlers.
		setContentView(main);

		bt_back = (Button) main.findViewById(R.id.quick_start_bt_back);
		tv_back=(TextView) main.findViewById(R.id.setphonenumber_set_tv_back);
		
		bt_back.setOnClickListener(new View.OnClickListener() {/** 返回按钮 */
					public void onClick(View v) {
						goBack();
					}
				});
		tv_back.setOnClickListener(new View.OnClickListener() {/** 返回按钮 */
					public void onClick(View v) {
						goBack();
					}
				});

		// Done last, once all pages are in pageviews. Setting an adapter does not fire
		// onPageSelected, so the first indicator starts as the layout draws it.
		viewPager.setAdapter(new GuidPageAdapter());

		
	}
	/**
	 * Keys on arg1 as a page index. For example, a swipe to the third page sends 2, so reset greys
	 * all five indicators and step 3 turns green. Indices above 4 change nothing.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				reset();
				tv_setup_step1.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_green);
				break;
			case 1:
				reset();
				tv_setup_step2.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_green);
				break;
			case 2:
				reset();
				tv_setup_step3.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_green);
				break;
			case 3:
				reset();
				tv_setup_step4.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_green);
				break;
			case 4:
				reset();
				tv_setup_step5.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_green);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Greys all five indicators so that exactly one can be marked green afterwards.
	 */
	private void reset(){
		tv_setup_step1.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_grey);
		tv_setup_step2.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_grey);
		tv_setup_step3.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_grey);
		tv_setup_step4.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_grey);
		tv_setup_step5.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_grey);
	}
	
	
	/**
	 * Pages are built beforehand and kept in pageviews. instantiateItem adds the page view to the
	 * container and returns that same view as its key, which is why isViewFromObject compares by
	 * identity. destroyItem only detaches the view, and the list keeps it for the next time the
	 * page is shown.
	 */
	class GuidPageAdapter extends PagerAdapter {


		@Override
		public int getCount() {
			return pageviews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// The default PagerAdapter result is POSITION_UNCHANGED, so pages are never re-created
			// when the data changes.
			return super.getItemPosition(object);
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(pageviews.get(position));

			return pageviews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageviews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}

		@Override
		public Parcelable saveState() {
			// Returns no state, so page views are not saved across configuration changes.
			return null;
		}

	}

	/**
	 * Tracks TCP link status from msg.what: 999 means connected, 99 or 13 means a timeout and
	 * shows a short toast. Other codes are only logged.
	 */
	Handler seachIpu = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		Log.e(TAG, ""+msg.what);
			switch (msg.what) {
				case 999:
					isConntectCubone = true;
					break;
				case 99:
				case 13:
					isConntectCubone = false;
					// A duration of 0 equals Toast.LENGTH_SHORT.
					Toast.makeText(getActivity(), "tcp 连接超时" , 0).show();
					break;
				default:
					break;
				}
			super.handleMessage(msg);
		}

	};

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that the default finish is replaced by goBack's routing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	
	/**
	 * Returns to the install-device selection screen if that is the recorded origin. Otherwise it
	 * hands over to a fragment through FragmentFactory, and adds isCreat=true when Act_HomePage
	 * reports it has no data. Every path finishes this activity.
	 */
	private void goBack() {
		Log.i(TAG, "goBack fromPage="+fromPage);
		if(fromPage.equals("Act1_6_0_Select_Install_Device")){
			Intent in = new Intent(Act1_5_Quick_Start.this,Act1_6_0_Select_Install_Device.class);
			startActivity(in);
			finish();
		}else{
			if(!Act_HomePage.isHaveDate()){
				Bundle bd = new Bundle();
				bd.putBoolean("isCreat", true);
				FragmentFactory.ActToFragment(Act1_5_Quick_Start.this, 4, fromPage, bd);
				finish();
			}else{
				FragmentFactory.ActToFragment(Act1_5_Quick_Start.this, 4, fromPage);		
				finish();
			}
		}
		
	}	
	/**
	 * Reads the internal dimen field status_bar_height by reflection to get a resource id, then
	 * converts that id to pixels for the given context. Any exception on the way is printed, and
	 * the method returns 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Detaches the adapter and empties the root view so the page views and listeners are no longer
	 * held by this activity.
	 */
	@Override
	protected void onDestroy() {
		
		if (viewPager != null) {
			viewPager.setAdapter(null);
			viewPager = null;
		}
		if(main!=null){
			main.removeAllViews();
			main=null;
		}
		Log.i(TAG, "act1_5 onDestroy ");
        finish();
		super.onDestroy();
	}
	
	/**
	 * The first call builds the dialog through da.init with listener type 1. Later calls show the
	 * existing dialog again only if it is hidden.
	 */
	private void showNoSameWifiDialog()
	{
		if(showNoSameWifiDialog==null)
		{
			DialogClickListener listener=new DialogClickListener(1);
			//找不到相同的Wifi，是否重新设置Wifi
			showNoSameWifiDialog =da.init(getActivity(), 
					getActivity().getResources().getString(R.string.scan_device_need_same_wifi_title),
					getResources().getString(R.string.scan_device_need_same_wifi), 
					getString(R.string.OK), "", listener,true);
		}else{
			if(!showNoSameWifiDialog.isShowing()){//已有对话框，检查对话框是否显示
				showNoSameWifiDialog.show();
			}
		}
	}
	
	/**
	 * 弹框点击回调，dialogType 用于区分当前弹框
	 * 1,找不到相同的Wifi
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick{

		//用于弹框点击事件判断
		private int dialogType;
		
		/**
		 * The type given here decides which branch of yesOnclick handles the click.
		 */
		public DialogClickListener(int type) {
			dialogType=type;
		}
		
		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type="+dialogType);
			if(dialogType==1){
			}			
		}
		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type="+dialogType);
		}
		
	}
}
