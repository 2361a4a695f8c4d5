package andon.show.demon.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.adapter.Adapter10_3_homeList;
import andon.isa.database.DatabaseController;
import andon.isa.popupwindow.Popup_Home;
import andon.isa.usercenter.Act10_3_Select;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.HashMap;
import java.util.Map;

public class ShowDemo_Fragment10_3_select extends Fragment {
	private View fragment10_3_select;
	public static Button more_setting_bt_message;
	private static String TAG = "fragment10_3_select";

	private Button more_setting_bt_family_message;
	private Button more_setting_bt_my_profile;
	private Button more_setting_bt_family_settings;
	private Button more_setting_title_line;
	private Button home_security_iv_warning;
	public static TextView more_setting_tv_title_center;
	public static TextView more_setting_tv_title_back;
	private Button more_setting_bt_title_back;
	private ImageView more_setting_tv_title_down;
	private ListView lv_home;

	private RelativeLayout layout;

	private Act10_3_Select select_model = new Act10_3_Select();

	// 查询有多少个ipu推送的消息码
	private static int getPushNum = 1030;

	private boolean isDown = true;

	private View views;

	public static PopupWindow popWindow = null;

	// 查询有多少个ipu推送的Map
	private static Map<String, String> ipuPushMap = new HashMap<String, String>();

	private static int dbCount = 0;
	private DatabaseController dbc;
	private PDialogUtil dialogUtil;

	public boolean isShowing = false;
	private Popup_Home popup_Home;
	private int Windown_With;
	private int Windown_Height;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isShowing) {
				dialogUtil.cancelProgress();
				if (msg.what == getPushNum) {
					if (msg.arg1 == 1) {
						ipuPushMap = (Map<String, String>) msg.obj;
						if (ipuPushMap != null) {
							Log.d(TAG, "ipuPushMap.size()" + ipuPushMap.size());
						}
					} else if (msg.arg1 == 4) {
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						Log.i(TAG, "msg.arg2=" + msg.arg2);
					}
					int needread = 0;
					for (String s : ipuPushMap.keySet()) {
						if (ipuPushMap.get(s) != null && !ipuPushMap.get(s).equals("")) {
							needread = needread + Integer.parseInt(ipuPushMap.get(s));
						}
					}
					C.needRead = needread;
					lv_home.setAdapter(new Adapter10_3_homeList(getActivity(), ipuPushMap, popWindow,
							getFragmentManager()));
					String count = ipuPushMap.get(C.getCurrentIPU(TAG).getIpuID());
					if (count != null && !count.equals("") && !count.equals("0")) {
						if (Integer.parseInt(ipuPushMap.get(C.getCurrentIPU(TAG).getIpuID())) > 0) {
							more_setting_bt_message.setVisibility(View.VISIBLE);
							more_setting_bt_message.postInvalidate();
						} else {
							if (dbCount == 0) {
								more_setting_bt_message.setVisibility(View.GONE);
								more_setting_bt_message.postInvalidate();
							}
						}
					}
				}
				super.handleMessage(msg);
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ShowDemonFragmentFactory.putFragment(1,"showdemo_fragment10_3_select");
		((ShowDemon_Act_HomePage) getActivity()).clearAndchosenSelection(1);
		fragment10_3_select = inflater.inflate(R.layout.fragment10_3_select, container, false);

		dialogUtil = PDialogUtil.getInstance();
		initUI();
		onClickEvent();
		C.readList.clear();
		showProgress();
		return fragment10_3_select;
	}

	/*
	 * 初始化界面
	 */
	public void initUI() {
		views = LayoutInflater.from(getActivity()).inflate(R.layout.popup_home, null);
		layout = (RelativeLayout) fragment10_3_select.findViewById(R.id.layout);

		lv_home = (ListView) views.findViewById(R.id.lv_popup_home);

		more_setting_bt_title_back = (Button) fragment10_3_select.findViewById(R.id.more_setting_bt_title_back);

		more_setting_tv_title_center = (TextView) fragment10_3_select.findViewById(R.id.more_setting_tv_title_center);

		more_setting_tv_title_down = (ImageView) fragment10_3_select.findViewById(R.id.more_setting_tv_title_down);

		more_setting_bt_my_profile = (Button) fragment10_3_select.findViewById(R.id.more_setting_bt_my_profile);

		more_setting_bt_family_settings = (Button) fragment10_3_select
				.findViewById(R.id.more_setting_bt_family_settings);

		more_setting_bt_family_message = (Button) fragment10_3_select
				.findViewById(R.id.more_setting_bt_family_message);

		more_setting_bt_message = (Button) fragment10_3_select.findViewById(R.id.more_setting_bt_message);

		more_setting_title_line = (Button) fragment10_3_select.findViewById(R.id.btn_more_setting_title_line);
		home_security_iv_warning = (Button) fragment10_3_select.findViewById(R.id.more_setting_bt_email);

		more_setting_tv_title_back = (TextView) fragment10_3_select.findViewById(R.id.more_setting_tv_title_back);
		dbc = new DatabaseController(getActivity());
		dbCount = dbc.getPushMessageCount(C.getCurrentUser(TAG).getTels(), C.getCurrentIPU(TAG).getIpuID(), "0", "0");
		if (dbCount < 1) {
			more_setting_bt_message.setVisibility(View.GONE);
		} else {
			more_setting_bt_message.setText("");
		}
		if (C.getCurrentUser(TAG).getIpuList().size() == 1) {
			more_setting_tv_title_center.setEnabled(false);
			more_setting_tv_title_down.setVisibility(View.GONE);
		}
		if (C.getCurrentIPU(TAG).getIpuname() != null) {
			more_setting_tv_title_center.setText(C.getCurrentIPU(TAG).getIpuname());
		} else {
			more_setting_tv_title_center.setText(C.getCurrentIPU(TAG).getIpuID());
		}
		//邮箱输入框的处理
		if (C.getCurrentUser(TAG).getEmail().equals("") || C.getCurrentUser(TAG).getEmail().equals("0@0.0")) {
			home_security_iv_warning.setVisibility(View.VISIBLE);
		}
	}

	public void cancelProgress() {
		Log.i(TAG, "in Fragment10_3_select cancelProgress");
	}

	public void showProgress() {
		Log.i(TAG, "in Fragment10_3_select showprogress");
	}

	/*
	 * 是否有点击事件
	 */
	private void onClickEvent() {

		more_setting_bt_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemon_fragment10_1_fortify");
			}
		});

		more_setting_tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemon_fragment10_1_fortify");
		
			}
		});

		more_setting_tv_title_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Log.i("ww", "isDown------" + isDown + ",dialogUtil isshowing=" + dialogUtil.isShowing());
				if (!dialogUtil.isShowing()) {
					if (isDown) {
						more_setting_tv_title_down.setImageResource(R.drawable.alarm_setting_up);
						ShowPopupWindow();
						isDown = false;
					} else {

						more_setting_tv_title_down.setImageResource(R.drawable.alarm_setting_down);
						if (ipuPushMap.get(C.getCurrentIPU(TAG).getIpuID()).equals("")) {
							more_setting_bt_message.setVisibility(View.GONE);
						} else {
							more_setting_bt_message.setVisibility(View.VISIBLE);
						}

						popWindow.dismiss();
						isDown = true;
					}

				}
			}
		});

		more_setting_tv_title_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!dialogUtil.isShowing()) {
					if (isDown) {
						more_setting_tv_title_down.setImageResource(R.drawable.alarm_setting_up);
						ShowPopupWindow();
						isDown = false;
					} else {
						more_setting_tv_title_down.setImageResource(R.drawable.alarm_setting_down);
						if (ipuPushMap.get(C.getCurrentIPU(TAG).getIpuID()).equals("")) {
							more_setting_bt_message.setVisibility(View.GONE);
						} else {
							more_setting_bt_message.setVisibility(View.VISIBLE);
						}
						popWindow.dismiss();
						isDown = true;
					}

				}
			}
		});

		more_setting_bt_family_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowDemo_Fragment10_3_1_message.setMessageType(0);
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemo_fragment10_3_1_message");
			}
		});
		more_setting_bt_my_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemo_fragment5_2_user_setting");
			}
		});
		more_setting_bt_family_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemo_fragment5_4_family_member_set");
			}
		});

	}

	public void toBack() {
		ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),"showdemon_fragment10_1_fortify");
	}

	/**
	 * 在标题栏下方显示popupWindow
	 */
	private void ShowPopupWindow() {
		popWindow = createWindow();
		if (!popWindow.isShowing()) {
			Rect frame = new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			if (popWindow != null && !popWindow.isShowing()) {
				popWindow.showAtLocation(views, Gravity.TOP, 0, dip2px(getActivity(), 51) + statusBarHeight);
			}
		}
	}

	private int dip2px(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public PopupWindow createWindow() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Windown_With = wm.getDefaultDisplay().getWidth();
		Windown_Height = wm.getDefaultDisplay().getHeight();
		popWindow = new PopupWindow(getActivity());

		popWindow.setContentView(views);
		popWindow.setWidth(Windown_With*3/5);
		popWindow.setHeight(300);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));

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

	@Override
	public void onResume() {
		isShowing = true;
		super.onResume();
	}

	@Override
	public void onStop() {
		isShowing = false;
		super.onStop();
	}

}
