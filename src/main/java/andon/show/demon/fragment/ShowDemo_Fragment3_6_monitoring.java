/*
 * Shows the hub's sensors as a pull-to-refresh list and runs a popup for searching and registering
 * new sensors. onCreateView registers the fragment and builds two controllers: Act3_6_Control
 * loads the sensor list and reports to handler, and Act1_16_Control runs the TCP sensor search and
 * reports to seachSensor_handler. The list adapter reads the static Act3_6_Control.sensorList,
 * which initData fills from the current IPU before the first load. ShowPopupWindow creates the
 * popup and starts a search; the handler messages then switch the popup between searching and
 * found states, rebuild its list, or dismiss it and re-enable the activity tab. isShowing, set by
 * onResume and onStop, stops handler from touching views once the fragment has stopped.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.http.HttpModel;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.viewcontrol.Act1_16_Control;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Act3_6_Control;
import andon.viewcontrol.Tcp_Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * As the DragListViewListener of its own list, the fragment receives the list's pull-to-refresh
 * through onRefresh.
 */
public class ShowDemo_Fragment3_6_monitoring extends Fragment implements DragListViewListener{

	private DragListView myListView;
	/**
	 * Static, so its value is shared by every instance. onRefresh clears it before requesting the
	 * list, and handler cases 1 and 2 set it again, so a second pull made while a request is
	 * pending starts no new request.
	 */
	public static boolean sensorListisRecive=true;
	private Button bt_add;
	private PopupWindow popWindow = null;
	private TextView tv_found;
	
	private Act3_6_Control control;
	private View fragment3_6_monitoring;
	private TextView tv_search;

	private RelativeLayout monitor_layout;
	private RelativeLayout layout;
	private RelativeLayout layout2;
	private myAdapter myadapter;
	
	private TextView tv_title_two;
	private TextView tv_newdevice;
	private Button security_monitoring_bt_back;
	private Button security_monitoring_bt_family;
	private Button security_monitoring_bt_safety;
	private ListView lv_list;
	private DatabaseController dbc;
	private ProgressBar bar;
	private LinearLayout home_security_linear_one;
	private PDialogUtil pDialog;
	private Act1_16_Control tcp_control;
	private TextView tv_total_number;
	private View view;
	public int sensorType;
	/**
	 * Read only in createWindow, where it decides whether a touch outside the popup dismisses it.
	 */
	private boolean iScanClick = false;// 是否点击了扫描按钮
	private int statusBarHeight;
	private int Windown_W;
	private int Windown_H;
	private String TAG="Fragment3_6_monitoring";
	/**
	 * Parsed in onCreateView from the user's jurisdiction, or from the IPU right when that is null
	 * or empty; it stays 0 if both are empty.
	 */
	private  int userRight=0;
	/**
	 * true puts the popup in the searching state: the search text shows and the add button and
	 * found label are hidden. false puts it in the found state, where the add button and found
	 * label show. Message 6 sets it to false and the header's add button sets it to true.
	 */
	private boolean isseach = true;
	/**
	 * Maps a sensor type (1 to 6) to the drawable used as the icon background on a sensor row.
	 */
	private Map<Integer,Integer> images= new HashMap<Integer, Integer>();
	/**
	 * Minimum number of sensor rows the main list shows. Empty filler rows make up the count when
	 * fewer sensors exist.
	 */
	private final int dataLengh = 5;
	/**
	 * Counts retries of tcp_control.init() after a search reports message 1 or 99. It is reset
	 * here, so each fragment creation allows exactly one retry.
	 */
	public int seachTimes = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this fragment under slot 2 of FragmentFactory and marks tab 2 as chosen in the
		// host activity.
		FragmentFactory.putFragment(2, "fragment3_6_monitoring");
		((ShowDemon_Act_HomePage) getActivity()).clearAndchosenSelection(2);
		fragment3_6_monitoring = inflater.inflate(R.layout.fragment3_6_monitoring, container, false);
		// The two controllers post to different handlers. List loading reports to handler, and TCP
		// search and registration report to seachSensor_handler.
		control = new Act3_6_Control(getActivity(),handler);
		tcp_control = new Act1_16_Control(getActivity(), seachSensor_handler);
		seachTimes = 0;
		 images.put(1, R.drawable.logo_contact_sensor);
		 images.put(2, R.drawable.logo_motion_sensor);
		 images.put(3, R.drawable.logo_remote);
		 images.put(4, R.drawable.logo_glass_broken);
		 images.put(5, R.drawable.logo_smart_switch);
		 images.put(6, R.drawable.logo_smoke_alarm);
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.SHOWDEMON_MONITORSHOWFRAG,
				"showdemo_fragment3_6_monitoring");
		// initData must run before initUI, because initUI attaches the adapter, whose getCount and
		// getView read Act3_6_Control.sensorList.
		initData();
		initUI();
		onClickEvent();
		// The user's jurisdiction takes priority, and the current IPU's right is the fallback when
		// the jurisdiction is null or empty.
		String right=	C.getCurrentUser(TAG).getJurisdiction();
		if (right==null||right.equals("")) {
			right=C.getCurrentIPU(TAG).getRight();
		}
		if (right != null && !right.equals("")) {
			// Integer.valueOf throws NumberFormatException if the right string is not a decimal
			// integer.
			userRight = Integer.valueOf(right);
		}
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.MONITORSHOWFRAG,
				"fragment3_6_monitoring");
		Log.d(TAG+"onCreateView","right=="+right+", userRight="+userRight);
		return fragment3_6_monitoring;
	}

	/**
	 * Appends every sensor in the current IPU's queue to the shared static list, then replaces
	 * that list with the sorted result of sortSensor.
	 */
	private void initData() {	
		Log.d(TAG,"initData sensor= "+ C.getCurrentIPU(TAG).getSensorQueue().size());
		for (Sensor sn : C.getCurrentIPU(TAG).getSensorQueue()) {
			Act3_6_Control.sensorList.add(sn);
			Log.d(TAG,"initData sensorid = " + sn.getMac() );
		}
	
		Act3_6_Control.sensorList = Act3_6_Control.sortSensor(Act3_6_Control.sensorList);
		Log.d(TAG,"initdata sensorList = " +Act3_6_Control.sensorList.size());

	}
	
	private void showProgress() {
	}
	
	private void cancelProgress() {
	}

	private void initUI() {
		// Binds the views, attaches the list adapter and starts the first sensor-list request. Its
		// result arrives later on handler.
		monitor_layout = (RelativeLayout) fragment3_6_monitoring.findViewById(R.id.monitor_layout);
		security_monitoring_bt_back = (Button) fragment3_6_monitoring
				.findViewById(R.id.security_monitoring_bt_back);
		layout = (RelativeLayout) fragment3_6_monitoring.findViewById(R.id.security_monitoring_rela);
		// Taken from the activity rather than from this fragment's layout. createWindow subtracts
		// its height when sizing the popup.
		home_security_linear_one = (LinearLayout) getActivity().findViewById(R.id.home_security_linear_one);
		security_monitoring_bt_family = (Button) fragment3_6_monitoring
				.findViewById(R.id.security_monitoring_bt_family);
		security_monitoring_bt_safety = (Button) fragment3_6_monitoring
				.findViewById(R.id.security_monitoring_bt_safety);
		myListView = (DragListView) fragment3_6_monitoring.findViewById(R.id.security_monitoring_listview);
		
		 myadapter =new myAdapter();
		 myListView.setAdapter(myadapter);
		 // Position 2 is the first sensor row, after the add-sensor header and the hub row, so the
		 // list opens scrolled past both headers.
		 myListView.setSelection(2);
		 myListView.hideFooter();
	     myListView.setFooterVisibility(View.GONE);
		 myListView.setDragListViewListener(this);
		 // Pull-to-load is enabled while the footer is hidden, and onLoadMore does nothing, so
		 // only pull-to-refresh has an effect.
		 myListView.setPullLoadEnable(true);
		 pDialog = PDialogUtil.getInstance();
		showProgress();
		// showProgress has an empty body, so no dialog appears. The list updates when handler
		// receives message 2 or EMPTY.
		control.getSensorList(handler);
		
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}
		});
		((ShowDemon_Act_HomePage) getActivity()).open_or_close(false, true);
	}

	private void onClickEvent() {
		// When slideMenuisShowing() returns false, the button calls closeMenu and hides
		// monitor_layout. Otherwise it calls openMenu and shows monitor_layout as an overlay.
		security_monitoring_bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!((ShowDemon_Act_HomePage) getActivity()).slideMenuisShowing()){
					((ShowDemon_Act_HomePage) getActivity()).closeMenu();
					monitor_layout.setVisibility(View.GONE);
				}else{ 
					((ShowDemon_Act_HomePage) getActivity()).openMenu();
					monitor_layout.setVisibility(View.VISIBLE);
					}
			}
		
		});
		// Tapping the overlay follows only the first branch of the back button, calling closeMenu
		// and hiding itself when slideMenuisShowing() is false.
		monitor_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		
				if(!((ShowDemon_Act_HomePage) getActivity()).slideMenuisShowing()){			
					((ShowDemon_Act_HomePage) getActivity()).closeMenu();
					monitor_layout.setVisibility(View.GONE);
				}
			}
		});
		security_monitoring_bt_family.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation to the family screen is blocked while the search popup is on screen.
				if(popWindow == null || !popWindow.isShowing()){
				ShowDemonFragmentFactory
				.getFragmentInstance(getFragmentManager(), "showdemo_fragment3_6_family");
				}
			}
		});
		security_monitoring_bt_safety.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	
	/**
	 * Creates and shows the search popup, then starts a sensor search. When TCP is connected it
	 * searches directly with the IPU id. Otherwise it connects first: through Act2_1_Control when
	 * the IPU has no IP, or through tcp_control.init() when it has one. Either way the results
	 * come back to seachSensor_handler.
	 */
	public void ShowPopupWindow() {
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// statusBarHeight has to be set before createWindow, which subtracts it from the popup
		// height.
		statusBarHeight = frame.top;
		popWindow = createWindow();
		
		if (!popWindow.isShowing()) {
			((ShowDemon_Act_HomePage) getActivity()).unavailableTab();
			// The activity tabs are disabled while the popup shows. Every place that dismisses the
			// popup calls availableTab again. The popup sits 61dp below the status bar, for
			// example 122px at density 2.0.
			popWindow.showAtLocation(view, Gravity.TOP, 0, statusBarHeight + dip2px(getActivity(), 61));
		}
		// bar is assigned inside createWindow, so showbar is only called once a popup has been
		// created.
		showbar();
		Log.d(TAG,"in ShowPopupWindow="+Tcp_Control.isTcpConn());
		
		if (Tcp_Control.isTcpConn()) {
			tcp_control.seachSensor(C.getCurrentIPU(TAG).getIpuID());
		}else{
			// equals throws NullPointerException if the IPU's IP is null. An empty IP chooses the
			// Act2_1_Control connection.
			if (C.getCurrentIPU(TAG).getIp().equals("")) {
				Act2_1_Control.tcp_conn(getActivity(), seachSensor_handler,true,false);				
			}else{
				tcp_control.init();
			}
			
		}
	}

	/**
	 * Inflates the popup layout, sizes the popup to the screen, binds its views into fields and
	 * fills its list. Each call builds a new PopupWindow and replaces the view, bar and text
	 * fields, so later handler messages act on the newest popup.
	 */
	private PopupWindow createWindow() {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_show_sensor, null);
		view.getBackground().setAlpha(80);
		// 获取屏幕宽和高
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Windown_W = wm.getDefaultDisplay().getWidth();
		Windown_H = wm.getDefaultDisplay().getHeight();

		// 动态设置popupWindow的高度和宽度
		popWindow = new PopupWindow(getActivity());
		popWindow.setContentView(view);
		popWindow.setWidth(Windown_W);
		// The popup fills the screen height minus the status bar, the safety button and the
		// activity's bottom layout, less 2px. For example 1920 − 50 − 100 − 150 = 1620, so the
		// height is set to 1618.
		int height=Windown_H-statusBarHeight-security_monitoring_bt_safety.getHeight()-home_security_linear_one.getHeight();
		popWindow.setHeight(height-2);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		popWindow.setFocusable(false);

		// When iScanClick is true, a touch outside dismisses the popup and re-enables the tabs.
		// Otherwise outside touches do nothing.
		if (iScanClick) {
			popWindow.setOutsideTouchable(true);
			popWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popWindow.dismiss();
						((ShowDemon_Act_HomePage) getActivity()).availableTab();
					}
					// Returning false lets the popup go on with its normal handling of the touch.
					return false;
				}
			});
		} else {
			popWindow.setOutsideTouchable(false);
		}
		bar = (ProgressBar) view.findViewById(R.id.pop_show_sensor_bar);

		// 为popWindow内控件添加事件件
		tv_title_two = (TextView) view.findViewById(R.id.pop_show_sensor_tv_title_three);
		tv_newdevice = (TextView) view.findViewById(R.id.pop_show_sensor_tv_title_two);
		tv_search = (TextView) view.findViewById(R.id.pop_show_sensor_tv_search);
		layout2 = (RelativeLayout) view.findViewById(R.id.pop_show_sensor_rela_two);
		bt_add = (Button) view.findViewById(R.id.pop_show_sensor_bt_add_);
		tv_found = (TextView) view.findViewById(R.id.pop_show_sensor_tv_title_ss); 
		tv_newdevice.setVisibility(View.GONE);
		tv_title_two.setVisibility(View.GONE);
		// The new popup restores the state from the last search: the found state if isseach is
		// false, the searching state otherwise.
		if (!isseach) {
			bt_add.setVisibility(View.VISIBLE);
			tv_found.setVisibility(View.VISIBLE);
			tv_search.setVisibility(View.GONE);
			tv_search.postInvalidate();
			tv_newdevice.postInvalidate();
			tv_title_two.postInvalidate();
			bt_add.postInvalidate();
			tv_found.postInvalidate();
		}else{
			bt_add.setVisibility(View.GONE);
			tv_found.setVisibility(View.GONE);
			bt_add.postInvalidate();
			tv_found.postInvalidate();
		}
		tv_total_number = (TextView) view.findViewById(R.id.pop_show_sensor_tv_totle_number);
		lv_list = (ListView) view.findViewById(R.id.pop_show_sensor_lv_list);
		bt_add.setOnClickListener(new View.OnClickListener() {
			       @Override
					public void onClick(View v) {
						showbar();
					// Registers the found sensors only when TCP is up and the search left at least
					// one type in sensorMap. Otherwise message 18 is posted to handler.
					if (Tcp_Control.isTcpConn()&&Act1_16_Control.sensorMap.size()>0) {
						tcp_control.tcp_regSensor();
					}else{
						handler.sendEmptyMessage(18);
					}
			}
		});
		// Fills the popup list from the current search results straight away, so a popup reopened
		// after a search shows them.
		setAdapter();
		return popWindow;

	}

	/**
	 * Needs bar to be set by createWindow first.
	 */
	public void showbar(){
		bar.setVisibility(View.VISIBLE);
		}
	/**
	 * Hides the popup's progress bar if one has been created. cancelProgress is empty, so the
	 * pDialog branch has no visible effect.
	 */
	public void disDialog(){
		if (bar!=null) {
			bar.setVisibility(View.GONE);
		}

		if (pDialog != null) {
			cancelProgress();
		}
	}
	
	/**
	 * Installs a new adapter on the popup list with one row per entry of
	 * Act1_16_Control.showSensorType. Each row shows the type's name, its icon and the number of
	 * found sensors of that type from sensorMap. It is called again after each search result to
	 * refresh the rows.
	 */
	public void setAdapter() {
		lv_list.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int positions, View view, ViewGroup arg2) {
				view=LayoutInflater.from(getActivity()).inflate(R.layout.search_item, null);
				TextView tv_device_nuber = (TextView) view.findViewById(R.id.search_item_tv_number);
				
				TextView tv_senser_name = (TextView) view.findViewById(R.id.search_item_tv_type);
				ImageView iv_sensor = (ImageView) view.findViewById(R.id.search_item_iv_type);
				// Overwrites the public sensorType field with the type at this row. The field ends
				// up holding the type of the last row drawn.
				sensorType = Act1_16_Control.showSensorType.get(positions);
				Log.d(TAG,Act1_16_Control.showSensorType.get(positions)+"="+"sensorType,");
				// A type with no entry in sensorMap gets the bare inflated row, with no name, icon
				// or count.
				if (Act1_16_Control.sensorMap.get(sensorType)!=null) {
				tv_senser_name.setText(ShowDemo_Fragment3_6_monitoring.this.sensorType(sensorType));
				iv_sensor.setImageDrawable(ShowDemo_Fragment3_6_monitoring.this.sensorImage(sensorType));
				Log.d(TAG+":int getChildView:",sensorType+"="+"sensorType,"
						+Act1_16_Control.sensorMap.get(sensorType).get(0).getSensorType());
				// The count is the size of that type's sensor list. For example three found
				// contact sensors show "3".
				tv_device_nuber.setText(Act1_16_Control.sensorMap.get(sensorType).size()+"");
				}
				
				return view;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int arg0) {
				return null;
			}
			
			@Override
			public int getCount() {
				return Act1_16_Control.showSensorType.size();
			}
		});
	}     
	
	/**
	 * Maps a sensor type code to its display name. Types 1 to 6 each have a string.
	 */
	public String sensorType(int type){
		String name;
		switch (type) {
		case 1:
			name = getResources().getString(R.string.sensor_type_Contact);
			break;
		case 2:
			name =getResources().getString(R.string.sensor_type_Motion);
			break;
		case 3:
			name =getResources().getString(R.string.sensor_type_Remote);
			break;
		case 4:
			name = getResources().getString(R.string.sensor_type_Broken_glass_Sensor);
			break;
		case 5:
			name =getResources().getString(R.string.sensor_type_Socket_Sensor);
			break;
		case 6:
			name = getResources().getString(R.string.sensor_type_smoke_Sensor);
			break;
		// Any unknown type gets the same name as type 6.
		default:
			name = getResources().getString(R.string.sensor_type_smoke_Sensor);
			break;
		}
		return name;
		
	}
	
	/**
	 * Maps a sensor type code to the small icon shown in the popup rows. Its icon set differs from
	 * the images map used in the main list.
	 */
	public Drawable sensorImage(int type){
		Drawable drawable;
		switch (type) {
		case 1:
			drawable = getResources().getDrawable(R.drawable.act3_7_small_2);
			break;
		case 2:
			drawable =getResources().getDrawable( R.drawable.act3_7_small_3);
			break;
		case 3:
			drawable = getResources().getDrawable( R.drawable.act3_7_small_1);
			break;
		case 4:
			drawable =getResources().getDrawable( R.drawable.glass_icon);
			break;
		case 5:
			drawable =getResources().getDrawable(R.drawable.act3_7_small_5);
			break;
		case 6:
			drawable = getResources().getDrawable( R.drawable.act5_37_1smoke_alarm_setting_6p_icon);
			break;
		// Unknown types fall back to the socket icon, unlike type 5, which uses act3_7_small_5.
		default:
			drawable = getResources().getDrawable( R.drawable.socket_icon);
			break;
		}
		return drawable;
		
	}
	/**
	 * Converts dp to pixels, rounding to the nearest pixel for positive values. For example 61dp
	 * at density 1.5 gives 61 × 1.5 + 0.5 = 92.0, which becomes 92.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void refreshListView(){
	}

	/**
	 * Returns false while the search popup is showing and true otherwise, including when no popup
	 * was ever created.
	 */
	public boolean toBack() {

		if (popWindow != null&&popWindow.isShowing()) {
			return false;
		}
		return true;
	}

	/**
	 * Ends the pull animations at once instead of waiting for the data. The list itself refreshes
	 * when handler gets message 2 or EMPTY.
	 */
	@Override
	public void onRefresh() {
		Log.d(TAG,"onRefresh");
		myListView.stopRefresh();
		myListView.stopLoadMore();
		// Skips the request while one is pending, that is, while the static flag is false.
		if(sensorListisRecive){
			sensorListisRecive = false;
			control.getSensorList(handler);	
		}
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void onResume(){
		// Lets handler update views again once the fragment is resumed.
		isShowing = true;
		super.onResume();			
		}
	
	/**
	 * Handles the two buttons of the add-devices dialog built in showCancelDialog. The yes button
	 * only logs.
	 */
	private class DialogOnClick implements DialogActivity.BtnOnclick {
		private boolean isNeedStop = false;

		private int type = -1;

		public DialogOnClick() {
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG+"DialogOnClick", "Yes onClicked");
		}

		/**
		 * Records this fragment as the one to come back to, then opens GuideActivity.
		 */
		@Override
		public void noOnclick() {
			Log.d(TAG+"DialogOnClick","No onClicked");
			GuideActivity.setBackTofragment("showdemo_fragment3_6_monitoring");
			ShowDemonFragmentFactory
			.FragmentToAct(getActivity(), GuideActivity.class);
		}
	}

	/**
	 * Cancels the pending HttpModel request with id 112. Any exception is logged and swallowed.
	 */
	public void cancelHttp() {
		// Cancel Http
		try {
			HttpModel.getHttpModelInstance().cancelRequest(112);
		} catch (Exception e) {
			Log.e(TAG, "onDestroy excption="+e.toString());
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	
	}

	@Override
	public void onStop(){
		// From now on handler drops every message, so no view is touched while the fragment is
		// stopped.
		isShowing = false;
		super.onStop();
	}

	/**
	 * Builds the add-devices dialog with Cancel and see-devices buttons. DialogOnClick receives
	 * both clicks.
	 */
	private void showCancelDialog() {
		DialogActivity dialog = new DialogActivity();
		DialogOnClick updateOnclick = new DialogOnClick();
		dialog.init(getActivity(), getResources().getString(R.string.add_devices),
				getResources().getString(R.string.add_devices_info),
				 getResources().getString(R.string.Cancel),
				getResources().getString(R.string.see_devices), updateOnclick,false);
	}

	/**
	 * Adapter for the main list. Position 0 is the add-sensor header, position 1 the hub row, and
	 * from position 2 on each row shows sensorList[position − 2]. Empty filler rows follow when
	 * fewer than dataLengh sensors exist. Every call inflates a new view, without reusing
	 * convertView.
	 */
	class myAdapter extends BaseAdapter{
		/**
		 * A user whose jurisdiction is exactly "1" gets message 902 instead of the search popup.
		 */
		protected void startToseachSensor() {
			Log.d(TAG,"jurisdiction="+C.getCurrentUser(TAG).getJurisdiction());
			if (C.getCurrentUser(TAG).getJurisdiction().equals("1"))
			{
				handler.sendEmptyMessage(902);			
			}
			else
			{
				ShowPopupWindow();
			}
		}

		// two header rows, with the sensor rows padded to at least dataLengh
		@Override
		public int getCount() {
			Log.d(TAG,Act3_6_Control.sensorList.size()+"==getcount");
			// With 3 sensors there are 7 rows: 2 headers, 3 sensors and 2 fillers. With 8 sensors
			// there are 8 + 2 = 10.
			return Act3_6_Control.sensorList.size()<=dataLengh ? 7:Act3_6_Control.sensorList.size()+2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG,"getView="+position);
			// Header row whose button scrolls back to the first sensor row, resets the popup to
			// the searching state and shows the add-devices dialog.
			if(position==0){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_head_sec, null);
				Button bt_add_sensor = (Button) convertView.findViewById(R.id.refresh_bt_add);
				bt_add_sensor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 myListView.setSelection(2);
					        Log.d(TAG,"click add sensor");
					       isseach = true;
					      showCancelDialog();
					}
				});
			}else if(position==1){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.family_user, null);
				ImageView recent_list_iv_avtor = (ImageView) convertView.findViewById(R.id.recent_list_iv_avtor);
				TextView recent_list_tv_home_name = (TextView) convertView.findViewById(R.id.recent_list_tv_home_name);
				ImageView recent_list_iv_state =(ImageView) convertView.findViewById(R.id.recent_list_iv_state);
				TextView recent_list_tv_state = (TextView) convertView.findViewById(R.id.recent_list_tv_state);
				// dbc is created only while building row 1, and the sensor rows below reuse it for
				// their logo lookups.
				dbc = new DatabaseController(getActivity());
				Logo logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
				if (logo != null) {
					if (!logo.getLocalPath().equals("")) {
						Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
						if (bitmap != null) {
							recent_list_iv_avtor.setImageBitmap(bitmap);
						}
					}
				}
				Log.d(TAG,"running profile="+C.getCurrentIPU(TAG).getRunningProfile().getProfileID());
				// Falls back to the IPU id when the hub has no name.
				recent_list_tv_home_name.setText(C.getCurrentIPU(TAG).getIpuname().equals("") ? C.getCurrentIPU(TAG).getIpuID() : C.getCurrentIPU(TAG).getIpuname());
				recent_list_tv_state.setText(C.getCurrentIPU(TAG).getRunningProfile().getProfileName());
				// Profile ids "1", "0" and "2" each get a fixed label, text color and icon. Any
				// other id shows its profile name with the panic icon.
				if (C.getCurrentIPU(TAG).getRunningProfile().getProfileID().equals("1")) {
					recent_list_tv_state.setText(getResources().getString(R.string.home_security_tv_home));
					recent_list_tv_state.setTextColor(Color.parseColor("#a1ca4a"));
					recent_list_iv_state.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_home));
				} else if (C.getCurrentIPU(TAG).getRunningProfile().getProfileID().equals("0")) {
					recent_list_tv_state.setText(getResources().getString(R.string.act3_1_Away));
					recent_list_tv_state.setTextColor(Color.parseColor("#62aedf"));

					recent_list_iv_state.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_lefthome));
				} else if (C.getCurrentIPU(TAG).getRunningProfile().getProfileID().equals("2")) {
					recent_list_tv_state.setText(getResources().getString(R.string.act3_1_disarm));
					recent_list_tv_state.setTextColor(Color.parseColor("#f79654"));

					recent_list_iv_state.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_disarm));
				} else {
					String profileName = C.getCurrentIPU(TAG).getRunningProfile().getProfileName();
					recent_list_tv_state.setText(profileName);
					recent_list_tv_state.setTextColor(Color.parseColor("#cd6761"));

					recent_list_iv_state.setBackgroundDrawable(getResources().getDrawable(R.drawable.panic));
				}
			}else if(position>6||position<=Act3_6_Control.sensorList.size()+1){
				
				// Reached for every sensor row: when more than dataLengh sensors exist every
				// position is above 6, and otherwise a position is a sensor row exactly when it is
				// at most size + 1.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.security_monitoring_item, parent,false);
				
				ImageView view1 = (ImageView) convertView.findViewById(R.id.security_monitoring_item_backgr);
				ImageView security_monitoring_item_iv_type = (ImageView) convertView.findViewById(R.id.security_monitoring_item_iv_type);
				TextView security_monitoring_item_tv_type  = (TextView) convertView.findViewById(R.id.security_monitoring_item_tv_type);
				TextView security_monitoring_item_tv_time  = (TextView) convertView.findViewById(R.id.security_monitoring_item_tv_time);
				TextView security_monitoring_item_tv_state = (TextView) convertView.findViewById(R.id.security_monitoring_item_tv_state);
				
				// The type icon is the background. A stored logo for the sensor's MAC, if it
				// loads, is set on top of it as the image.
				security_monitoring_item_iv_type.setBackgroundResource(images.get(Act3_6_Control.sensorList.get(position-2).getSensorType()));
				Logo logo = dbc.selectLogoByHostKey(Act3_6_Control.sensorList.get(position - 2).getMac());
				if (logo != null) {
					if (!logo.getLocalPath().equals("")) {
						Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
						if (bitmap != null) {
							security_monitoring_item_iv_type.setImageBitmap(bitmap);
						}
					}
				}
				// Shows the sensor's name, or its MAC when the name is empty.
				security_monitoring_item_tv_type.setText(Act3_6_Control.sensorList.get(position - 2).getName().equals("") ? Act3_6_Control.sensorList.get(position-2).getMac():Act3_6_Control.sensorList.get(position-2).getName());
				if(Act3_6_Control.sensorList.get(position - 2).getSensorType() == 1 ){	
						security_monitoring_item_tv_time.setVisibility(View.VISIBLE);
						// This one fixed MAC always gets status "0" in its list entry and is shown
						// in red with fixed status arguments.
						if (Act3_6_Control.sensorList.get(position - 2).getMac().equals("00011A00")) {
							Act3_6_Control.sensorList.get(position-2).setSensorStatus("0");
							security_monitoring_item_tv_state.setTextColor(Color.RED);
							security_monitoring_item_tv_state.setText(control.status_String(Act3_6_Control.sensorList.get(position-2).getSensorType(), 
									"0",	"0", "1"));							
						}else{
							security_monitoring_item_tv_state.setText(control.status_String(Act3_6_Control.sensorList.get(position-2).getSensorType(), 
									Act3_6_Control.sensorList.get(position-2).getConnectStatus(),	Act3_6_Control.sensorList.get(position-2).getSensorStatus(), Act3_6_Control.sensorList.get(position-2).getPower()));
							// For type 1, the text turns red when sensor status is "0" or connect
							// status is "1".
							if (Act3_6_Control.sensorList.get(position-2).getSensorStatus().equals("0")) {
								security_monitoring_item_tv_state.setTextColor(Color.RED);
							}
						    if (Act3_6_Control.sensorList.get(position-2).getConnectStatus().equals("1")) {
								security_monitoring_item_tv_state.setTextColor(Color.RED);
						     }
						}
				}
				else{
					// Only type 1 rows show the time. For other types the text turns red when
					// connect status is "1", when a type 5 or 6 sensor has connect status "0" and
					// sensor status "2", or when power is "0".
					security_monitoring_item_tv_time.setVisibility(View.GONE);
					security_monitoring_item_tv_state.setText(control.status_String(Act3_6_Control.sensorList.get(position-2).getSensorType(), 
							Act3_6_Control.sensorList.get(position-2).getConnectStatus(),	Act3_6_Control.sensorList.get(position-2).getSensorStatus(), Act3_6_Control.sensorList.get(position-2).getPower()));
					Log.d(TAG,"connectstatus = "+Act3_6_Control.sensorList.get(position-2).getConnectStatus()+",mac="+
					Act3_6_Control.sensorList.get(position-2).getMac());
					
					if (Act3_6_Control.sensorList.get(position-2).getConnectStatus().equals("1")) {
						security_monitoring_item_tv_state.setTextColor(Color.RED);
					}
					if ((Act3_6_Control.sensorList.get(position-2).getSensorType()==5||Act3_6_Control.sensorList.get(position-2).getSensorType()==6)
							&&Act3_6_Control.sensorList.get(position-2).getConnectStatus().equals("0")&&Act3_6_Control.sensorList.get(position-2).getSensorStatus().equals("2")) {
						security_monitoring_item_tv_state.setTextColor(Color.RED);
					}
					
					if (Act3_6_Control.sensorList.get(position-2).getPower().equals("0")) {
						security_monitoring_item_tv_state.setTextColor(Color.RED);
					}
				}
				Log.d(TAG,"TS=="+Act3_6_Control.sensorList.get(position - 2).getTS());
				
				String dateStr = Act3_6_Control.sensorList.get(position - 2).getTS();
				if(!dateStr.equals("")){
					// seconds are turned into milliseconds
					if (dateStr.length()==10) {
						// For example "1234567890" becomes "1234567890000" before parsing.
						dateStr+="000";
					}
				// parseLong throws NumberFormatException if the TS is not a plain integer string.
				Date date = new Date(Long.parseLong(dateStr));
				// Formatted in the current IPU's timezone, not the device's.
				String str=CommonMethod.dateFormat(date, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone());
				security_monitoring_item_tv_time.setText(str);
				}
			}else if(position<=6&&position>Act3_6_Control.sensorList.size()+1){
				// Filler row for positions past the last sensor, up to position 6.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.security_monitoring_item_kong, null);
			}
			return convertView;
		}
		
		
	}
	/**
	 * Set by onResume and onStop. Only handler reads it.
	 */
	public boolean isShowing = true;
	/**
	 * Handles 13 and 99 by cancelling the empty progress, and 999 by opening a naming screen for
	 * the sensor from Act3_6_Control.getUse_Sensor() when its type is 4 or 5.
	 */
	Handler seachIpu = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 13:
			case 99:
				cancelProgress();
				break;
			case 999:
				if (Act3_6_Control.getUse_Sensor().getSensorType() == 4) {
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_glass_unname");
				}
				if (Act3_6_Control.getUse_Sensor().getSensorType() == 5) {
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_socket_unname");
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Receives search, connection and registration results from the TCP controllers. Unlike
	 * handler, it does not check isShowing.
	 */
	Handler seachSensor_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The first failure retries the connection once. Later failures dismiss the popup
				// and hide the progress bar.
				if (seachTimes==0) {
					seachTimes++;
					tcp_control.init();
				}else{
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
						((ShowDemon_Act_HomePage) getActivity()).availableTab();
					}
					cancelProgress();
					disDialog();
				}
				break;
			// Cases 2 and 16 close the popup, show a progress dialog and reload the sensor list,
			// whose result arrives on handler.
			case 2:
				disDialog();
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((ShowDemon_Act_HomePage) getActivity()).availableTab();
				}
				pDialog.showProgress(getActivity());
				control.getSensorList(handler);
				break;			
			case 6:
				// Search results arrived: switch the popup to the found state, sort the results
				// and rebuild the popup list.
				isseach=false;
				if (!isseach) {
					bt_add.setVisibility(View.VISIBLE);
					tv_found.setVisibility(View.VISIBLE);
					tv_search.setVisibility(View.GONE);
					tv_search.postInvalidate();
					bt_add.postInvalidate();
					tv_found.postInvalidate();
				}else{
					bt_add.setVisibility(View.GONE);
					tv_found.setVisibility(View.GONE);
					bt_add.postInvalidate();
					tv_found.postInvalidate();
				}
				
				
				tcp_control.sortSensorList();
				setAdapter();

				cancelProgress();

				disDialog();
				break;
			// Cases 12, 13 and 25 close the popup but still rebuild its adapter, so its list
			// matches the current results if shown again.
			case 12:
			   
				Log.d(TAG+":handleMessage","TCP search sensor fail");
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((ShowDemon_Act_HomePage) getActivity()).availableTab();
				}
				setAdapter();

				disDialog();
				 break;
			case 13:
		   
				Log.d(TAG+":handleMessage","TCP search sensor fail");
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((ShowDemon_Act_HomePage) getActivity()).availableTab();
				}
				setAdapter();

				disDialog();
				 break;
			case 15:
				disDialog();
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((ShowDemon_Act_HomePage) getActivity()).availableTab();
				}
				break;
			// Hands the arg2 of a duplicate-login message to ErrorCode, then closes the popup.
			case 702:
				ErrorCode.onDupLogin(getActivity(),msg.arg2);
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((ShowDemon_Act_HomePage) getActivity()).availableTab();
				}
				disDialog();
				break;
			case 16:
				disDialog();
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((ShowDemon_Act_HomePage) getActivity()).availableTab();
				}
				pDialog.showProgress(getActivity());
				control.getSensorList(handler);
				break;
			// Cases 18 and 19 just close the popup and hide its progress bar.
			case 18:
			case 19:
				cancelProgress();
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((ShowDemon_Act_HomePage) getActivity()).availableTab();
				}
				disDialog();
				break;
			case 25:
			   
				Log.d(TAG+":handleMessage","TCP search sensor fail");
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((ShowDemon_Act_HomePage) getActivity()).availableTab();
				}
				setAdapter();
				disDialog();
				 break;
			// Same retry-once rule as case 1.
			case 99:
				
				if (seachTimes==0) {
				  
				    seachTimes++;
					tcp_control.init();
				}else{
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
						((ShowDemon_Act_HomePage) getActivity()).availableTab();
					}
					disDialog();
				}
				break;
			default:
				break;
			}
			
		}
	};
	/**
	 * Receives list-loading results from Act3_6_Control and refreshes the main list. Message 6 is
	 * handled here as in seachSensor_handler.
	 */
	Handler handler = new Handler(){
	     public void handleMessage(Message msg) {	
	    	 // Drops messages after onStop, before any view is touched.
	    	 if(!isShowing) return;
	    	 super.handleMessage(msg);
			 Log.d(TAG + "handler", "receive msg, msg.what==" + msg.what);
	    	switch(msg.what){
	    	case 1:
			   if (pDialog != null && pDialog.isShowing()) {
					cancelProgress();
				}
			   // Frees onRefresh to start another request.
			   sensorListisRecive=true;
				break;
	    	// The list loaded: end both pull animations and redraw from the updated static
	    	// sensorList.
	    	case 2:
	    		if (pDialog != null && pDialog.isShowing()) {
					cancelProgress();
				}
	    		Log.d(TAG, "sensorlist="+Act3_6_Control.sensorList.size());
				myListView.stopLoadMore();
				myListView.stopRefresh();
				myadapter.notifyDataSetChanged();
				 sensorListisRecive=true;
				break;
	    	// Redraws the list as in case 2 but leaves the static flag unchanged.
	    	case Act3_6_Control.EMPTY:
	    		if (pDialog != null && pDialog.isShowing()) {
					cancelProgress();
				}
	    		Log.d(TAG, "sensorlist="+Act3_6_Control.sensorList.size());
				myListView.stopLoadMore();
				myListView.stopRefresh();
				myadapter.notifyDataSetChanged();
				break;
	    	case 702:
				ErrorCode.onDupLogin(getActivity(),msg.arg2);
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((ShowDemon_Act_HomePage) getActivity()).availableTab();
				}
				disDialog();
				break;
	    	// Sent by startToseachSensor for jurisdiction "1"; it only cancels the progress.
	    	case 902:
	    		if (pDialog != null && pDialog.isShowing()) {
					cancelProgress();
				}
				break;
	    	// Same effect as message 6 in seachSensor_handler: found state, sorted results, new
	    	// popup adapter.
	    	case 6:
    			isseach=false;
				if (!isseach) {
					bt_add.setVisibility(View.VISIBLE);
					tv_found.setVisibility(View.VISIBLE);
					tv_search.setVisibility(View.GONE);
					tv_search.postInvalidate();
					bt_add.postInvalidate();
					tv_found.postInvalidate();
				}else{
					bt_add.setVisibility(View.GONE);
					tv_found.setVisibility(View.GONE);
					bt_add.postInvalidate();
					tv_found.postInvalidate();
				}
				
				
				tcp_control.sortSensorList();
				setAdapter();

				cancelProgress();

				disDialog();
    		break;
			default:
				break;
	    	}

	     }
	};

}
