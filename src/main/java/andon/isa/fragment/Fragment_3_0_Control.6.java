package andon.isa.fragment;

import andon.common.C;
import andon.common.FileState;
import andon.common.Log;
import andon.isa.database.DatabaseController;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.popupwindow.Popup_Profile;
import andon.isa.start.Act1_2_iSmartAlarm_Login;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Backgroundservice;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import iSA.common.R;

import java.io.File;
import java.io.InputStream;

public class Fragment_3_0_Control extends Fragment {
	private int currentIndex;
	private ImageView[] dots;
	private View fragment10_1_fortify;
	public static Popup_Profile popup_Profile;
	/**
	 * Static, so the value is shared by every instance of this fragment; 0 selects the default
	 * button look in clickProfile.
	 */
	private static int modepage = 0;

	// 视图控件
	private RelativeLayout home_security;
	private ImageView home_security_iv_disarm,
			home_security_iv_home,
			home_security_iv_icon, home_security_iv_warning,
			home_security_iv_panic, home_security_bt_iv_arm;
	private Act2_1_Control control;
	private TextView home_security_tv_editor, home_security_tv_panic;
	private Button home_security_bt_panic, home_security_bt_arm,
			home_security_bt_disarm, home_security_bt_home;
	private TextView ismartalarm_public_bt_new;
	private ImageView iv_check;
	private TextView tv_content;
	private Button bt_back;
	private TextView tv_back;
	private Button bt_next;
	private PopupWindow termPop;
	private float statusBarHeight;
	private RelativeLayout term_Layout;
	public static boolean gettermConditions = false;
	public DatabaseController dbc;

	private int premodepage = -1;
	public boolean isShowing = false;
	Handler updateTermConditionStateshandler = new Handler(updateTermConditionStatesCallback);
	private boolean showTerm = false;
	private boolean isChecked = false;

	public void clickProfile(boolean click) {
		Log.d("Fragment_3_0_Control", "clickProfile modepage=" + modepage);
		// Acts only when the controller's previous mode matches the static modepage, or is -1
		// (none recorded); otherwise the buttons keep their current look.
		if (control.getPremodepage() == modepage || control.getPremodepage()==-1) {

			if (modepage == 0) {
				home_security_bt_arm
						.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_bt_disarm
						.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_bt_home
						.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_bt_iv_arm
						.setImageResource(R.drawable.fortify_default_arm);
				home_security_iv_disarm
						.setImageResource(R.drawable.fortify_default_disarm);
				home_security_iv_home
						.setImageResource(R.drawable.fortify_default_home);
				Log.i("Fragment_3_0_Control",
						"点击Profile引用的资源值home_security_bt_iv_arm"
								+ R.drawable.fortify_default_arm);
				Log.i("Fragment_3_0_Control",
						"点击Profile引用的资源值home_security_iv_disarm"
								+ R.drawable.fortify_default_disarm);
				Log.i("Fragment_3_0_Control",
						"点击Profile引用的资源值home_security_iv_home"
								+ R.drawable.fortify_default_home);
				Log.i("Fragment_3_0_Control",
						"点击Profile引用的资源值home_security_bt_arm"
								+ R.drawable.fortify_default_bg);
				Log.i("Fragment_3_0_Control",
						"点击Profile引用的资源值home_security_bt_disarm"
								+ R.drawable.fortify_default_bg);
				Log.i("Fragment_3_0_Control",
						"点击Profile引用的资源值home_security_bt_home"
								+ R.drawable.fortify_default_bg);
				// 点击后状态为不是custom同时点击按钮也高亮显示
				if (click) {
					home_security_bt_panic
							.setBackgroundResource(R.drawable.fortify_profile_bg_down);
					home_security_iv_panic
							.setImageResource(R.drawable.fortify_profile_down);
				} else {
					// 退出界面的时候状态仍然是profile 按钮恢复原来状态
					home_security_bt_panic
							.setBackgroundResource(R.drawable.fortify_default_bg);
					home_security_iv_panic
							.setImageResource(R.drawable.fortify_default_profile);
				}
			} else {
				home_security_bt_panic
						.setBackgroundResource(R.drawable.fortify_profile_bg_down);
				home_security_iv_panic
						.setImageResource(R.drawable.fortify_profile_down);
				customMode(3);
			}

			home_security_bt_arm.postInvalidate();
			home_security_bt_disarm.postInvalidate();
			home_security_bt_home.postInvalidate();
			home_security_bt_panic.postInvalidate();
		}
	}

	/**
	 * 点击PANIC
	 */
	public void clickPANIC(boolean flag, boolean isstatus) {
		Log.d("Fragment_3_0_Control", "clickPANIC:" + flag+","+isstatus);
		// Gated on this fragment's own premodepage, not the controller's; its initial -1 lets the
		// call through.
		if (premodepage == modepage || premodepage==-1) {

			if (flag) {
				home_security_tv_panic.setText(getResources().getString(
						R.string.home_security_tv_panin));
				home_security_bt_panic
						.setBackgroundResource(R.drawable.fortify_panic_bg_down);
				home_security_iv_panic
						.setImageResource(R.drawable.fortify_panic_down);
			} else {
				home_security_tv_panic.setText(getResources().getString(
						R.string.home_security_tv_panin));
				// 点击后状态为不是panic 待选状态
				home_security_bt_panic
						.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_iv_panic
							.setImageResource(R.drawable.fortify_default_panic);
			}
			home_security_tv_panic.postInvalidate();
			home_security_bt_arm.postInvalidate();
			home_security_bt_disarm.postInvalidate();
			home_security_bt_home.postInvalidate();
			home_security_bt_panic.postInvalidate();
		}
	}

	/**
	 * 取消progressDialog
	 */
	public void DisDialog() {
		// Any exception, for example with no fragment manager once detached, is swallowed and
		// leaves the progress dialog as it is.
		try {
			Fragment f = getFragmentManager()
					.findFragmentById(R.id.content);
			if (f instanceof Fragment_3_0_Control) {
				Log.d("Fragment_3_0_Control", "show fragment is Fragment10_1_fortify");
				if (popup_Profile != null) {
					if (!popup_Profile.isShowing()) {
						this.cancelProgress();

					}
				} else {
					this.cancelProgress();
				}
			} else {
				Log.d("Fragment_3_0_Control", "show fragment is not Fragment10_1_fortify");
			}
		} catch (Exception e) {
			
		}
		
	}
	public void showTerm_Conditions() {

		View guiView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popterms_and_conditions, null);
		guiView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		guiView.setBackgroundColor(Color.BLACK);
		guiView.getBackground().setAlpha(120);

		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		termPop = new PopupWindow(guiView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		term_Layout = (RelativeLayout) guiView
				.findViewById(R.id.terms_conditions_layout);
		iv_check = (ImageView) guiView
				.findViewById(R.id.terms_and_conditions_iv_check);
		tv_content = (TextView) guiView
				.findViewById(R.id.terms_and_conditions_tv_content);
		bt_back = (Button) guiView.findViewById(R.id.terms_and_conditions_bt_back);
		tv_back = (TextView) guiView.findViewById(R.id.terms_and_conditions_tv_back);
		tv_back.setText("");
		bt_next = (Button) guiView.findViewById(R.id.terms_and_conditions_bt_next);

		try {
			getResources().getConfiguration().locale.getLanguage();
			// A downloaded statement.txt under termConditionPath takes precedence over the copy
			// bundled in the assets; both are decoded as UTF-8.
			File tempFile = new File(C.termConditionPath+"statement.txt");
			if (tempFile.exists()) {
				Log.i("Fragment_3_0_Control","tempFile is not null");
				byte[] buffer = FileState.getBytes(C.termConditionPath,
						"statement.txt");
				String text = new String(buffer, "UTF-8");
				tv_content.setText(text);
			} else {
				Log.e("Fragment_3_0_Control","showTerm_Conditions buffer is null");
				InputStream is = getActivity().getAssets().open("statement.txt");
				int size = is.available(); // 取得数据流的长度
				byte[] tempbuffer = new byte[size]; // 定义字节数组
				is.read(tempbuffer); // 将数据流写入字节数组
				is.close(); // 关闭数据流
				String text = new String(tempbuffer, "utf-8"); // 通过指定的字符编码，将字节数组转换为字符串
				tv_content.setText(text); // 显示到界面上testview上

			}

		} catch (Exception e) {

			// A failure reading either source is rethrown unchecked, so the popup is never shown.
			throw new RuntimeException(e);
		}
		float x1 = statusBarHeight + term_Layout.getTop();
		float y1 = term_Layout.getWidth();
		float z1 = term_Layout.getHeight();


		iv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox toggles isChecked and bt_next's clickability together, so the two
				// must stay in step.
				if (isChecked) {
					bt_next.setClickable(false);
					isChecked = false;
					bt_next.setBackgroundResource(R.drawable.iv_gray);
					iv_check.setImageResource(R.drawable.check_n);
				} else {
					bt_next.setClickable(true);
					isChecked = true;
					bt_next.setBackgroundResource(R.drawable.next);
					iv_check.setImageResource(R.drawable.check_y);
				}

			}
		});

		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backtoLogin();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backtoLogin();
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked again here, so a click that reaches bt_next while unchecked does
				// nothing.
				if (isChecked) {
					Log.i("Fragment_3_0_Control","click bt_next in showTermConditions");
					showTerm = false;
					// The key is the user's number plus "_" plus showTerm_Conditions, so
					// acceptance is stored per user; false stops the popup at that user's next
					// login.
					SharePreferenceOperator.setBooleanValue(getActivity(), C.getCurrentUser("Fragment_3_0_Control").getTels()+"_"+PreferenceKey.showTerm_Conditions, showTerm);
					Log.d("Fragment_3_0_Control","showTerm = "+SharePreferenceOperator.getBooleanValue(getActivity(), C.getCurrentUser("Fragment_3_0_Control").getTels()+"_"+PreferenceKey.showTerm_Conditions)+",key="+C.getCurrentUser("Fragment_3_0_Control").getTels()
							+ "_" + PreferenceKey.showTerm_Conditions);
					// The popup is dismissed before the guide starts so the two are never shown
					// together; acceptance is then reported with C.term_condition_version, and the
					// reply goes to updateTermConditionStateshandler.
					termPop.dismiss();
					guidDialog(0);
					cancelProgress();
					Act2_1_Control.setTermCondition(getActivity(), 13,
							C.term_condition_version,
							updateTermConditionStateshandler);
				}
			}
		});
		if(termPop!=null) {
			termPop.showAtLocation(fragment10_1_fortify.findViewById(R.id.home_security), Gravity.CENTER, 0, 0);
		}
	}
	public void backtoLogin(){
		C.tackPhotoFragment="";
		// Clearing the stored iSA value and password keeps the next launch at the login screen.
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA, "");
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.USER_PASSWORD, "");
		C.isLogout = true;
		C.logOut();
		C.cloudProtocol = null;
		// A failure deleting push messages is only logged, so the return to login still happens.
		try {
			dbc.deletePushMessage(C.getCurrentUser("Fragment_3_0_Control").getTels());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Intent intent = new Intent(getActivity(), Act1_2_iSmartAlarm_Login.class);
		this.startActivity(intent);
		getActivity().finish();
	}
	public void setupdataRed(boolean isdata) {
		if (isdata) {
			ismartalarm_public_bt_new
					.setVisibility(View.VISIBLE);
		}else {
			ismartalarm_public_bt_new
			.setVisibility(View.GONE);
		}
	}
	public boolean isFinish = false;
	/**
	 * 不可点击菜单栏
	 */
	public void unavailableTab() {
		Log.i("Fragment_3_0_Control","unavailableTab");
		try {
			((Act_HomePage) getActivity()).setslideMenuEnable(true);
			// Null checks let this run before the views are bound; any other failure, such as an
			// activity that is not Act_HomePage, is only logged.
			if (home_security_iv_icon != null) {
				home_security_iv_icon
				.setEnabled(false);
			}
			if (home_security_iv_warning != null) {
				home_security_iv_warning
				.setEnabled(false);
			}
			if (home_security_tv_editor != null) {
				home_security_tv_editor
				.setEnabled(false);
			}
			((Act_HomePage) getActivity()).unavailableTab();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 恢复可点击
	 */
	public void availableTab() {
		Log.i("Fragment_3_0_Control","availableTab");
		try {
			((Act_HomePage) getActivity()).setslideMenuEnable(false);
			if (home_security_iv_icon != null) {
				home_security_iv_icon
				.setEnabled(true);
			}
			if (home_security_iv_warning != null) {
				home_security_iv_warning
				.setEnabled(true);
			}
			if (home_security_tv_editor != null) {
				home_security_tv_editor
				.setEnabled(true);
			}
			((Act_HomePage) getActivity()).availableTab();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		Log.d("Fragment_3_0_Control", "in onResume");
		isShowing = true;
		isFinish = false;
		// 当前页面已经在后台服务开启
		Backgroundservice.in_Fragment10_1_fortify = true;
		if (C.getCurrentUser("Fragment_3_0_Control") != null
				&& !C.getCurrentUser("Fragment_3_0_Control").getTels().equals("")) {
			Log.i("Fragment_3_0_Control","onresume key="+C.getCurrentUser("Fragment_3_0_Control").getTels() + "_" + PreferenceKey.showTerm_Conditions);
			showTerm = SharePreferenceOperator.getBooleanValue(getActivity(), 
					C.getCurrentUser("Fragment_3_0_Control").getTels() + "_" + PreferenceKey.showTerm_Conditions);
			try {
				((Act_HomePage) getActivity()).sethomename(
						C.getCurrentHome().getNickName().equals("") ? C 
								.getCurrentHome().getHomeID(): C.getCurrentHome().getNickName());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Log.i("Fragment_3_0_Control","onResume showTerm="+showTerm);
			if (C.isLogin) {
				gettermConditions = true;
				// The login flag is consumed here, so the terms check runs only on the first
				// resume after a login.
				C.isLogin = false;
				if(showTerm==true){
					try {
						// Terms are shown after 1000 ms, and the method returns early, so
						// show_mask is skipped; the guide is started from bt_next once the terms
						// are accepted.
						handler.postDelayed(showTermConditions, 1000);
					} catch (Exception e) {
						Log.d("Fragment_3_0_Control", "onresume show popowindow delay exception");
						e.printStackTrace();
					}
					// super.onResume must still run on the early-return path, since Android
					// requires the super call.
					super.onResume();
					return;
				}else{
					gettermConditions = false;
				}
			}

			// isShowing was set true at the top of this method, so this branch runs whenever a
			// user with a non-empty number is present.
			if (isShowing) {

				show_mask();
				((Act_HomePage) getActivity()).open_or_close(false, true);
			}
			isShowing = true;
		} else {
			Log.e("Fragment_3_0_Control","onresume err user is null");
		}
		super.onResume();
	}

	/**
	 * 首次进入时显示操作教程的标志
	 */
	public boolean isFirstintoHome_security = false;
	private boolean canclick = true;

	public void show_mask() {
		// This key joins the number and SHOWCONTROLMASK with no underscore, unlike the terms key;
		// a missing value reads as false.
		Act_HomePage.showcontrolMask = SharePreferenceOperator.getBooleanValue(getActivity(), C.getCurrentUser("Fragment_3_0_Control").getTels() + PreferenceKey.SHOWCONTROLMASK,false);
		Log.i("Fragment_3_0_Control","showcontrolMask="+Act_HomePage.showcontrolMask+",menuisshowing="+((Act_HomePage) getActivity()).slideMenuisShowing());
		try {
			// The guide is started only when no start-mask popup exists or the existing one is
			// hidden.
			if (Act_HomePage.getStartMaskPop() == null) {
				guidDialog(0);
			} else {
				if (!Act_HomePage.getStartMaskPop().isShowing()) {
					guidDialog(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void guidDialog(long delay) {
		Log.d("Fragment_3_0_Control:onResume:", "isFirstintoHome_security="
				+ isFirstintoHome_security + ",C.isFromAddDevices()="
				+ C.isFromAddDevices()
				+ ",C.getCurrentIPU(TAG).getHomeID().equals(C.getCurrentHome().getHomeID())="
				+ C.getCurrentIPU("Fragment_3_0_Control").getHomeID().equals(C.getCurrentHome().getHomeID()));
		// One-shot: the first call locks clicks and posts the guide after delay ms; every later
		// call just re-enables the tabs.
		if (!isFirstintoHome_security) {


			if (!isFirstintoHome_security) {
				canclick = false;
				isFirstintoHome_security = true;
				try {
					handler.postDelayed(showSetCameraGuideDiaRunnable, delay);
				} catch (Exception e) {
					// If posting fails, the guide is marked as done and the tabs are re-enabled,
					// so the screen is not left locked.
					canclick = true;
					isFirstintoHome_security = true;
					availableTab();
					Log.d("Fragment_3_0_Control", "onresume show popowindow delay exception");
					e.printStackTrace();

				}
			} else {
				canclick = true;
				availableTab();
			}
		} else {
			canclick = true;
			availableTab();
		}
		Log.i("Fragment_3_0_Control","guidDialog Act2_1_Control.not_to_tcp="+Act2_1_Control.not_to_tcp);
		// The service is started on every call, first or not, unless not_to_tcp is set.
		if(!Act2_1_Control.not_to_tcp){
			control.startService(getActivity());
		}
	}

	/**
	 * 初始化用于显示页面的点
	 */
	private void initDots2(View myFragmentView) {
		// Six dots here against three in initDots; both reset to page 0 and apply the editor rule
		// for that page.
		dots = new ImageView[6];

		// 取得小点图片
		dots[0] = (ImageView) myFragmentView.findViewById(R.id.iv_point_1);
		dots[1] = (ImageView) myFragmentView.findViewById(R.id.iv_point_2);
		dots[2] = (ImageView) myFragmentView.findViewById(R.id.iv_point_3);
		dots[3] = (ImageView) myFragmentView.findViewById(R.id.iv_point_4);
		dots[4] = (ImageView) myFragmentView.findViewById(R.id.iv_point_5);
		dots[5] = (ImageView) myFragmentView.findViewById(R.id.iv_point_6);

		// 设置当前的引导页为第一页
		currentIndex = 0;
		setCurrentDot(0);
	}

	/**
	 * 初始化用于显示页面的点
	 */
	private void initDots(View myFragmentView) {
		dots = new ImageView[3];

		// 取得小点图片
		dots[0] = (ImageView) myFragmentView.findViewById(R.id.iv_point_1);
		dots[1] = (ImageView) myFragmentView.findViewById(R.id.iv_point_2);
		dots[2] = (ImageView) myFragmentView.findViewById(R.id.iv_point_3);

		// 设置当前的引导页为第一页
		currentIndex = 0;
		setCurrentDot(0);
	}

	/**
	 * 设置当前频道对应的点的状态
	 */
	private void setCurrentDot(int positon) {
		// Users whose jurisdiction is "1" never have the editor visibility changed here. With
		// haveIpu()==1, others lose the editor on page index 2 and it is not restored here.
		if (Act_HomePage.haveIpu()==1) {
			if(positon == 2){
				if (C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")) {
				}else {
					home_security_tv_editor
					.setVisibility(View.GONE);
				}
			}
		} else {
			// Otherwise the editor is hidden only on the last page and shown again on any other
			// page.
			if (positon == dots.length-1) {
				if (C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")) {
				}else {
					home_security_tv_editor
					.setVisibility(View.GONE);
				}
			} else if (!C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")){
				home_security_tv_editor
				.setVisibility(View.VISIBLE);
			}
		}

		// 找到当前频道对应的点，将其颜色高亮
		for (int i = 0; i < dots.length; i++) {
			if (i == positon) {
				dots[i].setImageResource(R.drawable.pagepoint2);
			} else {
				dots[i].setImageResource(R.drawable.pagepoint1);
			}
		}

	}
}
