/*
 * Camera list screen for the demo home page, built from the static map
 * ShowModelCommon.show_camera_list. onCreateView registers the screen with
 * ShowDemonFragmentFactory under 3, locks portrait, initialises the shared map and inflates the
 * layout. View lookup, sizing and the adapter happen only in onStart, which runs initUI, then
 * onClickEvent, then isNoCamera. That order is required because the last two use views found by
 * initUI. Every onStart rebuilds the adapter and listeners, so the list shows the shared map as it
 * is at that moment. The second add image toggles the host's slide menu together with the covering
 * camera_layout.
 */
package andon.show.demon.fragment;

import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.CameraListCallBack;
import andon.isa.database.DatabaseController;
import andon.isa.database.PushMessageUnReadNum;
import andon.isa.usercenter.Act10_3_Select;
import andon.isa.util.PDialogUtil;
import andon.show.demon.adapter.SortListAdapter;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.show.demon.model.ShowModelCommon;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class ShowDemon_Fragment4_0a_CameraMain extends Fragment{
	
	private final String TAG = "ShowDemon_Fragment4_0a_CameraMain  ";
	private RelativeLayout rl_camera_main;
	private RelativeLayout camera_layout;
	private TextView ibtn_camera_main_add,ibtn_camera_main_add2;
	private Act10_3_Select msgControl;
	private PopupWindow popupWindow;
	private RelativeLayout rl_camera_main_no;
	private ImageView iv_icamera_no_icon,img_camera_main_add,img_camera_main_add2;
	private TextView tv_icamera_no_hint;
	private int screenHeight ;
	private PDialogUtil dialogUtil;
	public static boolean isNeedStop = false;
	private DatabaseController dbc;
	SortListAdapter adapter;
	private ShowDemonSortListView sortListView;
	private float density;
	private int screenWidth;
	private int dbCount = 0;
	private View showdemon_fragment4_0a_camera_main;
	
	private static Queue<PushMessageUnReadNum> ipuPushMap;//存取推送消息unread数量的队列
	private static int getPushNum = 1030;
	private Button bt_message_red;		  //小红点
	
	private int currentFirstPosition;
	private int currentLastPosition;
	private int finishFirstPosition;
	private int finishLastPosition;
	
	private int start1;
	private int start2;
	private int stop1;
	private int stop2;

	private HashMap<String, CameraInfo> loadConnectDataList = new HashMap<String, CameraInfo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this screen under key 3 and selects menu entry 3 on the host, which must be
		// ShowDemon_Act_HomePage.
		ShowDemonFragmentFactory.putFragment(3, "showdemon_fragment4_0a_camera_main");
		Log.e(TAG+"onCreateView", "=========onCreateView=========");
		((ShowDemon_Act_HomePage)getActivity()).clearAndchosenSelection(3);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		dbc = new DatabaseController(getActivity());
		// Fills the shared camera map before initUI reads it in onStart.
		ShowModelCommon.initCameraList();
		showdemon_fragment4_0a_camera_main = inflater.inflate(R.layout.showdemon_fragment4_0a_camera_main, container, false);
		return showdemon_fragment4_0a_camera_main;
	}

	/**
	 * Derives the list height, places and sizes the empty-state prompt, toggles the second add
	 * button and binds the adapter. The host activity must contain
	 * showdemon_home_security_linear_one.
	 */
	private void initUI() {
		
	
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		rl_camera_main = (RelativeLayout) showdemon_fragment4_0a_camera_main
				.findViewById(R.id.showdemon_rl_camera_main);
		// Measuring with UNSPECIFIED specs gives each view's wanted height before layout has run,
		// so the value can be used already in onStart.
		rl_camera_main.measure(w, h);

		LinearLayout home_security_linear_one = (LinearLayout) getActivity().findViewById(R.id.showdemon_home_security_linear_one);
		home_security_linear_one.setVisibility(View.VISIBLE);
		home_security_linear_one.measure(w, h);

		int height = rl_camera_main.getMeasuredHeight();
		int tabHeight = home_security_linear_one.getMeasuredHeight();

		// For example, a 1920-pixel screen with a 150-pixel header and a 200-pixel tab bar leaves
		// 1570 for the list; the adapter receives this value.
		screenHeight = metric.heightPixels -height -tabHeight;
        
		img_camera_main_add = (ImageView) showdemon_fragment4_0a_camera_main.findViewById(R.id.showdemon_img_camera_main_add);
		img_camera_main_add2 = (ImageView) showdemon_fragment4_0a_camera_main.findViewById(R.id.showdemon_img_camera_main_add2);
		ibtn_camera_main_add = (TextView) showdemon_fragment4_0a_camera_main.findViewById(R.id.showdemon_ibtn_camera_main_add);
		ibtn_camera_main_add2 = (TextView) showdemon_fragment4_0a_camera_main.findViewById(R.id.showdemon_ibtn_camera_main_add2);
		rl_camera_main_no = (RelativeLayout) showdemon_fragment4_0a_camera_main.findViewById(R.id.showdemon_rl_camera_main_no);
		bt_message_red = (Button) showdemon_fragment4_0a_camera_main.findViewById(R.id.showdemon_more_setting_bt_message);
		camera_layout = (RelativeLayout) showdemon_fragment4_0a_camera_main.findViewById(R.id.camera_layout);
			 
			
		// 无摄像头界面内容
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		int myhight = dm.heightPixels;
		density=dm.density;
		// 将文字框设到指定位置
		float title_height = getSize(rl_camera_main_no);
		float font_height = myhight - title_height;
		TextView tv_prompt1 = (TextView) showdemon_fragment4_0a_camera_main.findViewById(R.id.showdemon_tv_icamera_no_prompt1);
		// The prompt is half the screen wide and 16% of font_height tall, with left and top
		// margins of 2% of the width and 4% of font_height. For 1080 by 1500 that gives a 540 by
		// 240 box with margins 21 and 60.
		setLayout(tv_prompt1, screenWidth * 50 / 100, 16 * font_height / 100, screenWidth * 2 / 100, 4 * font_height / 100, 0, 0);
		// screenWidth*28/100 uses integer division, so a width of 1080 gives 302. Then 302 times
		// 240, divided by a 20-character prompt, is 3624; its square root is about 60.2, and
		// dividing by density 3 gives about 20, which setTextSize takes as sp.
		double textsize = Math.sqrt(screenWidth * 28 / 100* (16 * font_height / 100) / tv_prompt1.getText().length())/ density;
		tv_prompt1.setTextSize((float) (textsize));
		tv_prompt1.setTextColor(Color.BLACK);
		
		iv_icamera_no_icon = (ImageView) showdemon_fragment4_0a_camera_main.findViewById(R.id.showdemon_iv_icamera_no_icon);
		tv_icamera_no_hint  = (TextView) showdemon_fragment4_0a_camera_main.findViewById(R.id.showdemon_tv_icamera_no_hint);
        
		//有摄像头才显示+号
		if(ShowModelCommon.show_camera_list== null || ShowModelCommon.show_camera_list.size() == 0){
			// Taken when the map is null or empty. The hidden second add button is what the add2
			// listener in onClickEvent checks.
			ibtn_camera_main_add2.setVisibility(View.GONE);
			img_camera_main_add2.setVisibility(View.GONE);
			Log.e(TAG, "看不见=============");
		}else {
			//判断是否只有一个水母设备
			workByKeySet(ShowModelCommon.show_camera_list);
			ibtn_camera_main_add2.setVisibility(View.VISIBLE);
			img_camera_main_add2.setVisibility(View.VISIBLE);
		}
		sortListView = (ShowDemonSortListView) showdemon_fragment4_0a_camera_main.findViewById(R.id.showdemon_slv_camera_main);
		for(Map.Entry<String, CameraInfo> ci : ShowModelCommon.show_camera_list.entrySet()){
			Log.i(TAG, "ShowModelCommon.show_camera_list ci="+ci.getValue().getNickName());
		}
		
		// The adapter gets the shared map, the order list from ShowModelCommon, the computed list
		// height and the fragment manager twice.
		adapter=new SortListAdapter(getActivity(),ShowModelCommon.show_camera_list, getFragmentManager(),screenHeight,ShowModelCommon.orderByResultList,getFragmentManager());
		sortListView.setAdapter(adapter);
		sortListView.setCallBack(new CameraListCallBack() {
			@Override
			public void callBack(Message message) {
			}
		});
		((ShowDemon_Act_HomePage) getActivity()).open_or_close(false, true);
		
	}
	
	/**
	 * Returns false only when the map holds exactly one camera whose type string, lowercased,
	 * equals "shuimu"; any other size, including empty, returns true. For example, one camera of
	 * that type gives false, while two cameras give true whatever their types.
	 */
	public static boolean workByKeySet(HashMap<String, CameraInfo> map){
		Set<String> key = map.keySet();
		if (map.size() == 1) {
			for (Iterator it = key.iterator(); it.hasNext();) {
				String s = (String) it.next();
				Log.d("workByKeySet", "cameratype="+map.get(s).getCameraTypeInString().toLowerCase().equals("shuimu"));
				if (map.get(s).getCameraTypeInString().toLowerCase().equals("shuimu")) {
					return false;
				}
			}
		}
		return true;
	}

	private void onClickEvent() {
		img_camera_main_add.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
			}
		});

		img_camera_main_add2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the visibility set in initUI, so the image does nothing when there are
				// no cameras.
				if (ibtn_camera_main_add2.getVisibility() == View.GONE) {
					return;
				}
				// When slideMenuisShowing() is false, the menu is closed and the overlay hidden (8
				// is View.GONE). Otherwise the menu is opened and the overlay shown (0 is
				// View.VISIBLE).
				if (!((ShowDemon_Act_HomePage) getActivity())
						.slideMenuisShowing()) {
					((ShowDemon_Act_HomePage) getActivity()).closeMenu();
					camera_layout.setVisibility(8);
				}else {
					((ShowDemon_Act_HomePage)getActivity()).openMenu();
					camera_layout.setVisibility(0);
				}
			}
		});
		camera_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay closes the menu and hides itself only in the same false case;
				// otherwise the tap changes nothing.
				if (!((ShowDemon_Act_HomePage) getActivity()).slideMenuisShowing()) {
					((ShowDemon_Act_HomePage)getActivity()).closeMenu();
					camera_layout.setVisibility(8);
				}			
			}			
		});
		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView sortlistview, int fposition, int count, int tcount) {
			}
			@Override
			public void onScrollStateChanged(AbsListView sortlistview, int position) {
			}
			
		});
	}

	// 连接摄像头
	protected void showSelectDevice() {
		// Builds a full-screen popup under the header, and each of its four buttons only dismisses
		// it.
		View inflate = LayoutInflater.from(getActivity()).inflate(
				R.layout.popoup_camera_main, null, false);
		popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);

		// 点击外部窗口可关闭
		popupWindow.setOutsideTouchable(true);
		// Together with setOutsideTouchable, a background drawable lets a tap outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(rl_camera_main);

		Button btn_scaleph = (Button) inflate
				.findViewById(R.id.popoup_camera_main_btn_scaleph);
		btn_scaleph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		Button btn_isc3 = (Button) inflate
				.findViewById(R.id.popoup_camera_main_btn_isc3);
		btn_isc3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		Button btn_cancel = (Button) inflate
				.findViewById(R.id.popoup_camera_main_btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		Button btn_isc5 = (Button) inflate
				.findViewById(R.id.popoup_camera_main_btn_isc5);
		btn_isc5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

		});
	}

	/**
	 * true shows the empty-state views and hides the first add button (4 is View.INVISIBLE). false
	 * hides the empty-state views but leaves that button unchanged.
	 */
	private void isNoCamera(boolean flag) {
		Log.i(TAG+"isNoCamera", "flag:" + flag);
		if (flag) {
			rl_camera_main_no.setVisibility(View.VISIBLE);
			iv_icamera_no_icon.setVisibility(View.VISIBLE);
			tv_icamera_no_hint.setVisibility(View.VISIBLE);
			ibtn_camera_main_add.setVisibility(4);
		} else {
			rl_camera_main_no.setVisibility(View.INVISIBLE);
			iv_icamera_no_icon.setVisibility(View.INVISIBLE);
			tv_icamera_no_hint.setVisibility(View.INVISIBLE);
		}
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		Log.e(TAG+"onPause", "=====overView====onPause=========");
		super.onPause();
	}
	

	@Override
	public void onResume() {
		Log.e(TAG+"onResume", "=====overView====onResume=========");
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.e(TAG+"onStart", "=====overView====onStart=========");
		// Runs on every start, so views are looked up, sized and given a fresh adapter and
		// listeners each time the screen becomes visible.
		initUI();
		onClickEvent();
		if (ShowModelCommon.show_camera_list != null
				&& ShowModelCommon.show_camera_list.size() > 0 ) {
			// With cameras the no-camera views are hidden; with none they are shown again.
			isNoCamera(false);
		} else {
			isNoCamera(true);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.e(TAG+"onStop", "=====overView====onStop=========");
		super.onStop();
	}

	// 获得控件的高度
	private static float getSize(View view) {
		// The view must already have layout params from inflation, because their height is
		// returned as a float.
		ViewGroup.LayoutParams param = view.getLayoutParams();
		return param.height;
	}

	/**
	 * Sets size and margins in pixels, truncating each double to int. The parent must be a
	 * RelativeLayout, because the params are cast to RelativeLayout.LayoutParams.
	 */
	private static void setLayout(View view, double w, double h, double l,
			double t, double r, double b) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
		param.leftMargin = (int) l;
		param.topMargin = (int) t;
		param.rightMargin = (int) r;
		param.bottomMargin = (int) b;
		param.width = (int) w;
		param.height = (int) h;
		view.setLayoutParams(param);
	}
}
