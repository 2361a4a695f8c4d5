package andon.isa.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.adapter.Adapter10_3_homeList;
import andon.isa.database.DatabaseController;
import andon.isa.popupwindow.Popup_Home;
import andon.isa.usercenter.Act10_3_Select;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.HashMap;
import java.util.Map;

public class Fragment10_3_select extends Fragment {
	private View fragment10_3_select,views; 
	private boolean isDown=true;
	private Act10_3_Select select_model = new Act10_3_Select();
	public boolean isShowing = false;
	private static String TAG = "fragment10_3_select";
	private static Handler temphandler;
	public static Handler getTemphandler() {
		return temphandler;
	}
	public static void setTemphandler(Handler temphandler) {
		Fragment10_3_select.temphandler = temphandler;
	}

	private static Map<String, String> ipuPushMap = new HashMap<String, String>();
	public static final int getPushNum = 1030;// 用于查询提示新消息;
	private int Windown_With;
	private int Windown_Height;
	private DatabaseController dbc;
	private static int dbCount = 0;
	private Button bt_sendmessage;
	private RelativeLayout layout;
	private ImageView more_setting_tv_title_down;
	public static PopupWindow popWindow = null;
	private Popup_Home popup_Home;
	private ListView lv_home ;
	private Button more_setting_bt_family_message,more_setting_bt_my_profile,more_setting_bt_family_settings;
	private Button more_setting_bt_title_back,more_setting_title_line,home_security_iv_warning;
	public static Button more_setting_bt_message;
	public static TextView more_setting_tv_title_center,more_setting_tv_title_back;
	private PDialogUtil dialogUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(),1,"fragment10_3_select");
		((Act_HomePage) getActivity())
				.clearAndchosenSelection(1);
		fragment10_3_select=inflater.inflate(R.layout.fragment10_3_select, container, false);		
		dialogUtil = PDialogUtil.getInstance();
		initUI();
		onClickEvent();
		C.readList.clear();// 清空所有的阅读记录
		showProgress();
		select_model.getIpusMessage(getPushNum, handler, getActivity(), TAG);
		return  fragment10_3_select;
	}
	public void initUI(){
		views = LayoutInflater.from(getActivity()).inflate(R.layout.popup_home, null);
		layout=(RelativeLayout) fragment10_3_select.findViewById(R.id.layout);
		lv_home = (ListView) views.findViewById(R.id.lv_popup_home);
		more_setting_bt_title_back=(Button) fragment10_3_select.findViewById(R.id.more_setting_bt_title_back);
		more_setting_tv_title_center=(TextView) fragment10_3_select.findViewById(R.id.more_setting_tv_title_center);
		more_setting_tv_title_down=(ImageView) fragment10_3_select.findViewById(R.id.more_setting_tv_title_down);
		more_setting_bt_my_profile=(Button) fragment10_3_select.findViewById(R.id.more_setting_bt_my_profile);
		more_setting_bt_family_settings=(Button) fragment10_3_select.findViewById(R.id.more_setting_bt_family_settings);
		more_setting_bt_family_message=(Button) fragment10_3_select.findViewById(R.id.more_setting_bt_family_message);
		more_setting_bt_message=(Button) fragment10_3_select.findViewById(R.id.more_setting_bt_message);
		more_setting_title_line=(Button) fragment10_3_select.findViewById(R.id.btn_more_setting_title_line);
		home_security_iv_warning=(Button) fragment10_3_select.findViewById(R.id.more_setting_bt_email);
		more_setting_tv_title_back=(TextView) fragment10_3_select.findViewById(R.id.more_setting_tv_title_back);
		dbc = new DatabaseController(getActivity());
		dbCount = dbc.getPushMessageCount(C.getCurrentUser(TAG)
				.getTels(), C.getCurrentIPU(TAG).getIpuID(), "0", "0");
		Log.d(TAG, "----dbCount=" + dbCount);
		if (dbCount < 1) {
			more_setting_bt_message.setVisibility(View.GONE);
		} else {
			more_setting_bt_message.setText("");
		}
		if (C.getCurrentUser(TAG).getIpuList().size() == 1) {
			more_setting_tv_title_center.setEnabled(false);
			more_setting_tv_title_down.setVisibility(View.GONE);
		}
		if (C.getCurrentIPU(TAG).getIpuname()!=null) {
			more_setting_tv_title_center.setText(C.getCurrentIPU(TAG)
					.getIpuname());
		}
		else{
			more_setting_tv_title_center.setText(C.getCurrentIPU(TAG)
				.getIpuID());					
		}
		
		if(C.getCurrentUser(TAG).getEmail().equals("")||C.getCurrentUser(TAG).getEmail().equals("0@0.0")){
			home_security_iv_warning.setVisibility(View.VISIBLE);
		}
	}
	
	//取消进度条
	public void cancelProgress() {
		Log.i(TAG, "in Fragment10_3_select cancelProgress");
		dialogUtil.cancelProgress();
	}
	//显示进度条
	public void showProgress(){
		Log.i(TAG, "in Fragment10_3_select showprogress");
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}
	private void onClickEvent(){
		more_setting_bt_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    toBack();
			}
		});
		more_setting_tv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    toBack();
			}
		});
		more_setting_tv_title_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出窗口显示IPU列表
				Log.i("ww", "isDown------"+isDown+",dialogUtil isshowing="+dialogUtil.isShowing());
				if (!dialogUtil.isShowing()) {
				     if(!isDown){
					  more_setting_tv_title_down.setImageResource(R.drawable.alarm_setting_down);
					  if((ipuPushMap.get(C.getCurrentIPU(TAG).getIpuID())).equals(""))
					  {
						  more_setting_bt_message.setVisibility(View.GONE);   
					  }else {
						  more_setting_bt_message.setVisibility(View.VISIBLE);	
					  }
					  
					  popWindow.dismiss();
					  isDown = true;
				     }else{   
                      more_setting_tv_title_down.setImageResource(R.drawable.alarm_setting_up);
			    	  ShowPopupWindow();
				      isDown = false;
				      }	
				  }
			}
		});
		
		more_setting_tv_title_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!dialogUtil.isShowing()) {
				     if(!isDown){
					  more_setting_tv_title_down.setImageResource(R.drawable.alarm_setting_down);
					  if((ipuPushMap.get(C.getCurrentIPU(TAG).getIpuID())).equals(""))
					  {
						  more_setting_bt_message.setVisibility(View.GONE);   
					  }else {
						  more_setting_bt_message.setVisibility(View.VISIBLE);	
					  }
					  
					  popWindow.dismiss(); 
					  isDown = true;
				     }else{   
                      more_setting_tv_title_down.setImageResource(R.drawable.alarm_setting_up);
			    	  ShowPopupWindow();
				      isDown = false;
				      }	
				  }
			}
		});
		more_setting_bt_family_message.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Fragment10_3_1_message.setMessageType(0);
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment10_3_1_message");
			}
		});
		more_setting_bt_my_profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_2_user_setting");
				
			}
		});
		more_setting_bt_family_settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_4_family_member_set");
			}
		});
	}
	public void toBack(){
		Log.i(TAG, "showpopWindow isdown="+isDown);
		if(popWindow != null && popWindow.isShowing()){
			popWindow.dismiss();
		}
		else{
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment10_1_fortify");
		}
	}
	private void ShowPopupWindow() {
		popWindow = createWindow();
		if(!popWindow.isShowing()){
			
			Rect frame = new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			if(popWindow != null && !popWindow.isShowing()){
				popWindow.showAtLocation(views, Gravity.TOP, 0,statusBarHeight+dip2px(getActivity(), 51));
			}
		}
	}
	private int dip2px(Context context, int i) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (i * density + 0.5f);

	}
	
	
		@SuppressWarnings("deprecation")
		public PopupWindow createWindow() {
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			Windown_With = wm.getDefaultDisplay().getWidth();
			Windown_Height = wm.getDefaultDisplay().getHeight();
			popWindow = new PopupWindow(getActivity());
			popWindow.setContentView(views);
			popWindow.setWidth(Windown_With *3/ 5);
			int contentHeight=C.getCurrentUser(TAG).getIpuList().size()*dip2px(getActivity(), 50);
			Log.d(TAG, "contentHeight=" + contentHeight+",  Windown_Height=="+Windown_Height);
			
			
			if(contentHeight <= Windown_Height * 4/ 5){
			    popWindow.setHeight(contentHeight);
			}
			else{
				popWindow.setHeight(Windown_Height * 4/ 5);
			}
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
			popWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pop_bg));
			
			// 设置PopupWindow 消失事件
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {				
				@Override
				public void onDismiss() {
					isDown = true;
					more_setting_tv_title_down.setImageResource(R.drawable.alarm_setting_down);
				}
				
			});
			popWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popWindow.dismiss();
					}
					return false;
				}
			});
			return popWindow;
		}
		@SuppressLint("HandlerLeak") 
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isShowing) {
					cancelProgress();
					switch (msg.what) {
						// 获取通知消息
					case getPushNum:
						if (msg.arg1 == 1) {
							// Act10_3_Select answers the home's unread count; this screen keys it by IPU.
							ipuPushMap = new HashMap<String, String>();
							ipuPushMap.put(C.getCurrentIPU(TAG).getIpuID(), String.valueOf(msg.obj));
							if (ipuPushMap != null) {
								Log.d(TAG, "ipuPushMap.size()"
										+ ipuPushMap.size());
							}
						}else if(msg.arg1 == 4){
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						}else {
							
							Log.i(TAG, "msg.arg2="+msg.arg2);
						}
						int needread=0;
						if (ipuPushMap == null) {
							Log.d(TAG, "ipuPushMap is null");
							return;
						}
						for (String key : ipuPushMap.keySet()) {
							if (ipuPushMap.get(key) != null
									&& !ipuPushMap.get(key).equals("")) {
								needread += Integer.parseInt(ipuPushMap.get(key));
								Log.i(TAG, "ipuPushMap key="+key+",value="+needread);
							}
						}
						C.needRead=needread;
						lv_home.setAdapter(new Adapter10_3_homeList(getActivity(), ipuPushMap, popWindow, getFragmentManager()));
						String count = ipuPushMap.get(C.getCurrentIPU(TAG)
								.getIpuID());
						Log.i(TAG, "ipuPushMap count="+count);
						
						if(count!=null&&!count.equals("")&&!count.equals("0")){
							if(Integer.parseInt(count)>0){
								more_setting_bt_message.setVisibility(View.VISIBLE);
								more_setting_bt_message.postInvalidate();
							}else {
								if (dbCount==0) {
									more_setting_bt_message.setVisibility(View.GONE);	
									more_setting_bt_message.postInvalidate();
									
								}
							}
							
						}
						break;		
					default:
						break;
					}
					super.handleMessage(msg);
				}
			}
		};
		@Override
		public void onResume() 
		{
			isShowing = true;
			super.onResume();
		}
		
		@Override
		public void onStop() {
			isShowing = false;
			super.onStop();
		}
		
	
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		public static void showBigView_Text(Context context, String info) {
	   		
	   		NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.setBigContentTitle("iSmartAlarm").bigText(info);
			Notification  mNotification= new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.appic) 
					.setContentInfo("iSmartAlarm")
					.setContentTitle("iSmartAlarm")
					.setContentText(info)
					.setStyle(style).setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_ALL).build();
			mNotificationManager.notify(1, mNotification);
			
		}
}
