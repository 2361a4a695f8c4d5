/*
 * Shows the most recent saved alarm image in a one-page pager and gives the user three exits: dial
 * an alarm number fetched from the cloud, go back to the fortify fragment, or ignore the alarm.
 * onCreate reads the stored phone number and the "phone tip already shown" flag, then init wires
 * the buttons, picks the current IPU and starts the phone lookup before loadPageView builds the
 * page. Network and save results arrive as codes on progressHandler, which shows or hides the
 * shared progress overlay. The first ignore, or the first return from a call, shows a one-time tip
 * that leads to phone-number settings.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.IPU;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Fragment5_28_security_mail_setting;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Act6_1_AlarmImageBrowse extends ControlActivity{
	/**
	 * True once the phone-setting tip has been shown; it decides whether ignore leaves directly or
	 * shows the tip first.
	 */
	boolean setPhoneTip=false;
	/**
	 * IPU id to select in initData; an empty string means no id is requested and only the
	 * first-IPU default applies.
	 */
	public static String joinipu="";
	private ViewPager mViewPager;
	private RelativeLayout layout;
	private Button btn_back,btn_call911,btn_ignore;
	private TextView tv_back,tv_share;
	private ArrayList<View> views ;
	private ArrayList<String> titles ; 
	private ImageView imageView;//定义小图片
	private ImageView[] imageViews;
	private ViewGroup group;
	SharedPreferences sharePref;
	String userid;
	SharedPreferences.Editor editor;
	public AlertDialog.Builder dialog;//类声明

	public String TAG="Act6_1_AlarmImageBrowse";
	/**
	 * Set after the call button starts a call, so onResume knows the user is coming back from the
	 * dialer.
	 */
	public boolean isCall=false;//是否从界面下拨打电话界面
	
	/**
	 * Message codes for progressHandler; start_Loading shows the overlay, the other three hide it,
	 * and onDupLogin is passed on to ErrorCode with msg.arg2.
	 */
	public static int start_Loading=0,success_Tip=1,fail_Tip=2,netiserr=3,
			onDupLogin=702;
	public ProgressDialog progressDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act6_1_alarm_image_browse);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		isCall=false;
		Log.d(TAG+":onCreate", "0000000000000");
		//获取当前登陆的用户
		sharePref=getSharedPreferences("iSA", Activity.MODE_PRIVATE);
		editor = sharePref.edit();
		editor.commit();
		Log.d(TAG+":onCreate", "111111111111");
        userid=sharePref.getString("phoneNum", "");
        userid=SharePreferenceOperator.getStringValue(this, PreferenceKey.phoneNum, "");
        setPhoneTip=SharePreferenceOperator.getBooleanValue(this, PreferenceKey.setphonetip, false);
		// init must run before loadPageView, because loadPageView uses the views it finds and init
		// also starts the phone lookup.
		init();
		Log.d(TAG+":onCreate", "222222222222"+setPhoneTip+","+userid);
		loadPageView();
	}
	/**
	 * 切换ipu刷新
	 */
	public void initData() {
		Fragment5_28_security_mail_setting.from_setting_success=false;//重置是否mailsetting修改
		if(C.getCurrentUser(TAG).getIpuList()!=null&&C.getCurrentUser(TAG).getIpuList().size()>0){
			for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
				IPU temp = ipu;
				if (C.getCurrentIPU(TAG) == null) {
					C.setCurrentIPU(TAG,temp);
				}
				if (!joinipu.equals("")) {
					if (temp.getIpuID().equals(joinipu)) {
						Log.d(TAG, "当前 使用的ipuid="
								+ temp.getIpuID()
								+ " , 前使用的mac="
								+ temp.getIpuID()
								+ " , 是否欧洲版"
								+ temp.getuseUIType());
						C.setCurrentIPU(TAG,temp);
						C.getCurrentUser(TAG).setJurisdiction(TAG,temp.getRight());
						return;
					}
				}

			}
		}

	}
	private void showProgress() {
		PDialogUtil.getInstance().showProgressbar(Act6_1_AlarmImageBrowse.this, layout,null);
	}
	private void cancelProgress() {
		PDialogUtil.getInstance().cancelProgress();
	}
	private void init(){
		layout=(RelativeLayout)findViewById(R.id.layout);
		tv_back=(TextView)findViewById(R.id.act6_1_tv_back);
		btn_back=(Button)findViewById(R.id.act6_1_back);
		tv_share=(TextView)findViewById(R.id.act6_1_share);
		// The share view starts hidden, so its save handler below only runs if something else
		// makes it visible.
		tv_share.setVisibility(View.GONE);
		btn_call911=(Button)findViewById(R.id.act6_1_call911);
		btn_ignore=(Button)findViewById(R.id.act6_1_ignore);
		mViewPager=(ViewPager)findViewById(R.id.act6_1_viewpager);
		  views = new ArrayList<View>();
		  titles = new ArrayList<String>();
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentFactory.ActToFragment(Act6_1_AlarmImageBrowse.this, 1,
						"fragment10_1_fortify");
				Act6_1_AlarmImageBrowse.this.finish();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentFactory.ActToFragment(Act6_1_AlarmImageBrowse.this, 1,
						"fragment10_1_fortify");
				Act6_1_AlarmImageBrowse.this.finish();
			}
		});
		
		tv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG+":onMessage 3", "bMap is not null!");
				progressHandler.sendEmptyMessage(start_Loading);
				try {
				//判断sd卡剩余空间是否满足10m
				if (C.isAvaiableSpace()) {
						CommonMethod.saveAlarmMyBitmap(""+C.getTS(),CommonMethod.getAlarmbitmap());
						progressHandler.sendEmptyMessage(success_Tip);
				}else {
					progressHandler.sendEmptyMessage(fail_Tip);
					Log.d(TAG+":onMessage 4", "SD card capacity is less than 10M!");
				}
				} catch (Exception e) {
					progressHandler.sendEmptyMessage(fail_Tip);
					Log.d(TAG+":tv_share onclick", "save exception");
				}
			}
		});
		btn_call911.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG+"-----", phonenumber+"电话号码");
				Intent phoneIntent = new Intent("android.intent.action.CALL", 
		                  Uri.parse("tel:" + phonenumber));
				startActivity(phoneIntent);
				// Makes onResume show the tip once the user returns from the dialer.
				isCall=true;
			}
		});
		btn_ignore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//先判断是否第一次设置
				if(setPhoneTip){
					if(C.getCurrentUser(TAG).getTels().equals("")||
							C.getCurrentIPU(TAG)==null||C.getCurrentIPU(TAG).getIpuID().equals("")){
						if(C.getCurrentUser(TAG).getTels().equals("")){
							Log.d(TAG, "ignore user is null");
						}else{
							Log.d(TAG, "ignore ipu is null");
						}
					}else{
						Log.d(TAG, "ignore user = "+C.getCurrentUser(TAG).getUserID()+",ipu="+C.getCurrentIPU(TAG).getIpuID());
					}
					FragmentFactory.ActToFragment(Act6_1_AlarmImageBrowse.this, 1,
							"fragment10_1_fortify");
					Act6_1_AlarmImageBrowse.this.finish();
				}else{
					//首次设置提醒界面
					showTip();
				}
			   
			}
		});
		
		// The current IPU has to be chosen before getVoertextPhone, which sends that IPU's id and
		// skips the request when none is set.
		initData();
		getVoertextPhone();
	}
	/**
	 * Marks the tip as shown, saves that under userid + "setphonetip" and opens a dialog the user
	 * cannot dismiss by tapping outside. Either button finishes this activity: Cancel goes to the
	 * fortify fragment, the other to phone-number settings.
	 */
	public void showTip(){
		setPhoneTip=true;
		editor=sharePref.edit();
		editor.putBoolean(userid+"setphonetip", setPhoneTip);
		editor.commit();
		Log.d(TAG+"showTip：", sharePref.getBoolean(userid+"setphonetip",false)+"======"+userid);
		try {
			dialog = new AlertDialog.Builder(this);//创建一个Dialog,通过builder对象来创建
			dialog.setCancelable(false);//设置点击其他空白区域时对话框不会消失
			dialog.setMessage(getResources().getString(R.string.setting_info))
			.setPositiveButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
							FragmentFactory.ActToFragment(Act6_1_AlarmImageBrowse.this, 1,
									"fragment10_1_fortify");
							Act6_1_AlarmImageBrowse.this.finish();
						}
					})
			.setNegativeButton(getResources().getString(R.string.tosetting), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							FragmentFactory.ActToFragment(Act6_1_AlarmImageBrowse.this,1,"fragment5_5_phone_number_setting");									
							Act6_1_AlarmImageBrowse.this.finish();
						}
					}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		// Setting the flag first keeps the tip to once per activity instance, even across later
		// resumes.
		if(isCall&&!setPhoneTip){
			setPhoneTip=true;
			showTip();
		}
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// Back is consumed here, so the system never finishes the activity on its own; it goes to
		// the fortify fragment first.
		if(keyCode==KeyEvent.KEYCODE_BACK){	
			FragmentFactory.ActToFragment(this,1,"fragment10_1_fortify");
			this.finish();
			flag=true;	
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
		
	}
	/** 加载界面 */
	private void loadPageView() {
		views = new ArrayList<View>();
		  titles = new ArrayList<String>();
		mViewPager = (ViewPager) findViewById(R.id.act6_1_viewpager);
		views.clear();
		titles.clear();		
		LayoutInflater mLi = LayoutInflater.from(this);
		Log.d(TAG+":loadPageView", "444444444444");
		Map<String,Bitmap> imagelist = new HashMap<String,Bitmap>();
		try {
		  imagelist=CommonMethod.getAlarmDirectoryImage();
		} catch (Exception e) {
		}
		if(imagelist!=null&&imagelist.size()>0){
		  View view1 = mLi.inflate(R.layout.act4_2_real_time_monitor_setcamera_guide_view1, null);
		  ImageView image=(ImageView)view1.findViewById(R.id.act4_2_realtime_guide_setcamera_guide_view1_img);
		  image.setBackgroundDrawable(new BitmapDrawable(imagelist.get((imagelist.size()-1)+"")));
		  views.add(view1);
		  titles.add("");
		  }
		// One dot per page, so the array length always matches the adapter count; the dot for page
		// 0 starts red.
		imageViews = new ImageView[views.size()];
		group = (ViewGroup) findViewById(R.id.act6_1_viewGroup);
		for (int i = 0; i < views.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.dot_red);
			} else {// 默认都设为白色
				imageViews[i]
						.setBackgroundResource(R.drawable.dot_white);
				
			}
			group.addView(imageViews[i]);
		}
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				// Guards against a position the views list no longer holds before removing the
				// page.
				if (position < views.size()) {
					((ViewPager) container).removeView(views.get(position));
				}
			}
			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};
		

		mViewPager.setAdapter(mPagerAdapter);

		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}
	 public Handler progressHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive after finish() has started are only logged, so no dialog is
				// touched on a closing activity.
				if (Act6_1_AlarmImageBrowse.this.isFinishing()) {
					Log.d(TAG,"activity is finish");
				}else{
				super.handleMessage(msg);
				// The overlay is shown only while progressDialog is null.
				if(msg.what==start_Loading&&progressDialog==null){//开始刷新等待
					try {
						showProgress();
					} catch (Exception e) {
						e.printStackTrace();
					}
										
				}
				if(msg.what==success_Tip){
					disDialog();
				}
				if(msg.what==fail_Tip){
					disDialog();
				}
				if(msg.what==netiserr){
					disDialog();
				}
				if (msg.what==onDupLogin) {
					ErrorCode.onDupLogin(Act6_1_AlarmImageBrowse.this, msg.arg2);
				}
				}
			};
		};
	 class GuidePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Marks the selected dot red and every other dot white; position indexes
				// imageViews directly, so it must stay below the dot count.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position]
							.setBackgroundResource(R.drawable.dot_red);
					if (position != i) {
						imageViews[i]
								.setBackgroundResource(R.drawable.dot_white);
					}
				}
			}

		}
	 /**
	  * Hides both the ProgressDialog, if one is showing, and the shared PDialogUtil overlay, so
	  * every ending message clears whichever indicator is up.
	  */
	 public void disDialog(){
		 try {
			 if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog=null;
				}
				 if (PDialogUtil.getInstance().isShowing()) {
					 cancelProgress();
					}
		} catch (Exception e) {
			e.printStackTrace();
		}
	      
	    }
	 public String phonenumber="";
		/**
		 * Last result code from CloudMsgRetrun.Common; -1 until the first reply arrives.
		 */
		public float msgResult = -1;
		/**获取报警电话*/
		public void getVoertextPhone() {
			// Cleared first so a failed lookup never leaves an old number for the call button.
			phonenumber="";
			CloudProtocol cp = new CloudProtocol(
					this, C.getCurrentUser(TAG).getTels(), C
							.getCurrentUser(TAG).getPassWord(), C
							.getCurrentUser(TAG).getCountryCode());
			HttpModelCallBack callBack;
			if (C.getCurrentIPU(TAG) == null) {
				Log.e(TAG + ":getIpuInfo", ":ipu is null");
			} else {
				Log.e(TAG + ":获得报警电话", "获得报警电话------------");
				progressHandler.sendEmptyMessage(start_Loading);
				HttpModel httpModel=HttpModel.getHttpModelInstance();
				callBack=new HttpModelCallBack() {
					
					@Override
					public void returnMsg(Message msg) {
						
						// Only msg.what 101 carries a reply to parse; any other value is treated
						// as a network error.
						if (msg.what == 101) {
							CloudMsgRetrun message = new CloudMsgRetrun();
							msgResult = message.Common((String) msg.obj);
							// Error style 1 takes the number from returnValue, 2 or 3 post
							// netiserr, and 4 posts onDupLogin. Any other style posts nothing, so
							// the overlay stays up.
							if (C.getErrorStyle(msgResult) == 1) {
								phonenumber=message.returnValue;
								if (!phonenumber.equals("")) {
								}
								progressHandler.sendEmptyMessage(success_Tip);
							} else if (C.getErrorStyle(msgResult) == 2
									|| C.getErrorStyle(msgResult) == 3) {
								Log.i(TAG + ":getIpuInfo",
										"https://api.vendor.example:8443/api/ipu_sync.htm :fail");
								progressHandler.sendEmptyMessage(netiserr);
							}
							if (C.getErrorStyle(msgResult) == 4) {
								progressHandler.sendEmptyMessage(onDupLogin);
							}
						} else {
							progressHandler.sendEmptyMessage(netiserr);
						}
					}
				};
				
				boolean httpSuccess=httpModel.httpPostRequest(93,"https://api.vendor.example:8443/api/get_vortex_call.htm",cp.getVoertexPhone(C.getCurrentIPU(TAG).getIpuID()),callBack);
				// A false return means the request was not sent and the callback will not end the
				// overlay, so netiserr is posted here to hide it.
				if (!httpSuccess) {
					progressHandler.sendEmptyMessage(netiserr);
				}
			}
		}
}
