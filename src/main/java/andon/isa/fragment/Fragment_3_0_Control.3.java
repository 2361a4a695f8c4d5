package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.http.HttpModel;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Backgroundservice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import iSA.common.R;

/**
 * Control page fragment holding the arm, disarm, home and panic buttons, each with a label, icon,
 * progress bar and a settings icon.
 */
public class Fragment_3_0_Control extends Fragment {

	public static Intent backgroudIntent; // to store the relateive service
											// information
	private static int modepage = 0;
	public boolean isFinish = false; // check whether this home page is showed
										// or not
	public boolean isShowing = false;
	private Bitmap bitmap = null;
	private Act2_1_Control control;
	public mServiceUIReceiver mReceiver;
	private LinearLayout mainLayout;
	
	private RelativeLayout home_security; //整个页面
	private ImageView home_security_iv_arr;
	private ImageView home_security_iv_warning, home_security_iv_icon,
			home_security_iv_red;
	
	private View fragment10_1_fortify;
	private TextView home_security_tv_family; // 标题名称
	private TextView home_security_tv_editor;
	private RelativeLayout control_bt1_layout;
	private RelativeLayout control_bt2_layout;
	private RelativeLayout control_bt3_layout;
	private RelativeLayout control_bt4_layout;
	
	private ImageView home_security_bt_iv_arm_setting, // 修改按钮
			home_security_bt_iv_disarm_setting,
			home_security_bt_iv_home_setting,
			home_security_bt_iv_panic_setting;
	private ImageView home_security_iv_arm_setting, home_security_iv_home_setting;
	
	// 布防
	private Button home_security_bt_arm;
	private TextView home_security_bt_tv_arm;
	private ImageView home_security_bt_iv_arm;
	private ProgressBar home_security_progressbar_arm;
	
	// 撤防
	private Button home_security_bt_disarm;
	private TextView home_security_tv_disarm;
	private ImageView home_security_iv_disarm;
	private ProgressBar home_security_progressbar_disarm;
	
	// home
	private Button home_security_bt_home;
	private TextView home_security_tv_home;
	private ImageView home_security_iv_home;
	private ProgressBar home_security_progressbar_home;
	
	// panic 紧急
	private Button home_security_bt_panic;
	private TextView home_security_tv_panic;
	private ImageView home_security_iv_panic;
	private ProgressBar home_security_progressbar_panic;
	
	private TextView home_security_tv_tag;
	private TextView ismartalarm_public_bt_new;
	
	private LinearLayout arr_page2_layout;
	private RelativeLayout arr_up; 
	
	private ImageView home_security_iv_arr_up;
	private TextView home_security_tv_load;
	
	
	private RelativeLayout arr_down;

	@Override
	public void onDestroyView() {
		try {
			// Android throws if the receiver was never registered; catching it lets the rest of
			// the teardown still run.
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpModel.getHttpModelInstance().cancelRequest(102);
		// After recycle the bitmap can no longer be drawn, so no view may still show it once this
		// fragment's views are gone.
		if (bitmap != null) {
			bitmap.recycle();
		}
		// The guard keeps the StrictMode call to API 10 and up. This replaces whatever thread
		// policy the calling thread had with one that only detects network access.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
			StrictMode.setThreadPolicy(policy);
		}
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		// The superclass call comes after the fragment's own cleanup.
		super.onDestroyView();
	}
	
	/**
	 * Requires fragment10_1_fortify to be inflated, control to be set and C.getCurrentHome() to be
	 * non-null, or this throws.
	 */
	private void initUI() 
	{
		
		home_security = (RelativeLayout) fragment10_1_fortify
				.findViewById(R.id.home_security);

		home_security_iv_icon = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_icon);
		home_security_iv_icon.setBackgroundResource(R.drawable.draw_menu);
		home_security_tv_family = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_family);
		home_security_tv_editor = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_editor);
		
		control_bt1_layout=(RelativeLayout) fragment10_1_fortify
				.findViewById(R.id.control_bt1_layout);
		control_bt2_layout=(RelativeLayout) fragment10_1_fortify
				.findViewById(R.id.control_bt2_layout);
		control_bt3_layout=(RelativeLayout) fragment10_1_fortify
				.findViewById(R.id.control_bt3_layout);
		control_bt4_layout=(RelativeLayout) fragment10_1_fortify
				.findViewById(R.id.control_bt4_layout);

		// 修改按钮
		home_security_bt_iv_arm_setting = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_arm_setting);
		home_security_bt_iv_disarm_setting = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_disarm_setting);
		home_security_bt_iv_home_setting = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_home_setting);
		home_security_bt_iv_panic_setting = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_panic_setting);

		home_security_iv_arr = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_arr);
		home_security_tv_load = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_load);

		// 布防
		home_security_bt_arm = (Button) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_arm);
		home_security_bt_tv_arm = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_tv_arm);
		home_security_bt_iv_arm = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_arm);

		home_security_progressbar_arm = (ProgressBar) fragment10_1_fortify
				.findViewById(R.id.home_security_progressbar_arm);

		// 撤防
		home_security_bt_disarm = (Button) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_disarm);
		home_security_tv_disarm = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_disarm);
		home_security_iv_disarm = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_disarm);
		home_security_progressbar_disarm = (ProgressBar) fragment10_1_fortify
				.findViewById(R.id.home_security_progressbar_disarm);

		// home
		home_security_bt_home = (Button) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_home);
		home_security_tv_home = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_home);
		home_security_iv_home = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_home);
		home_security_progressbar_home = (ProgressBar) fragment10_1_fortify
				.findViewById(R.id.home_security_progressbar_home);

		// panic 紧急
		home_security_bt_panic = (Button) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_panic);
		home_security_tv_panic = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_panic);
		home_security_iv_panic = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_panic);
		home_security_progressbar_panic = (ProgressBar) fragment10_1_fortify
				.findViewById(R.id.home_security_progressbar_panic);

		home_security_tv_tag = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_tag);
		home_security_iv_red = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_red);

		// This view is looked up in the activity's layout, not in the fragment's, so it is null if
		// the activity layout lacks it.
		ismartalarm_public_bt_new = (TextView) getActivity().findViewById(
				R.id.ismartalarm_public_bt_new);

		// Same id as home_security_bt_iv_arm_setting, so both fields hold the same view; the same
		// applies to the home setting icon below.
		home_security_iv_arm_setting = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_arm_setting);

		home_security_iv_home_setting = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_home_setting);

		showProgress();
		Log.d("Fragment_3_0_Control", "C.getCurrentHome().getNickName() ="+C.getCurrentHome().getNickName());
		home_security_tv_family.setText(C.getCurrentHome().getNickName());
		
		home_security_iv_warning = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_warning);
		mainLayout = (LinearLayout) fragment10_1_fortify
				.findViewById(R.id.main_layout);
		Log.d("Fragment_3_0_ControlinitUI()", "user email="+C.getCurrentUser("Fragment_3_0_Control").getEmail());
		
		arr_page2_layout=(LinearLayout)fragment10_1_fortify
				.findViewById(R.id.arr_page2_layout);
		arr_up=(RelativeLayout)fragment10_1_fortify.findViewById(R.id.arr_layout_up);
		home_security_iv_arr_up=(ImageView)fragment10_1_fortify.findViewById(R.id.home_security_iv_arr_up);
		arr_down=(RelativeLayout)fragment10_1_fortify.findViewById(R.id.arr_layout_down);
		
		// Runs only after every view above is bound; the MQTT start comes last, once data and
		// buttons are set up.
		messageLogic();
		
		control.initData(); //数据初始化
		
		initButtonLayout();
		
		// the secret key itself is not written to the log
		Log.i("Fragment_3_0_Control", "secritkey present="+(C.getCurrentHome().getSecretKey() != null));
		// Called again each time initUI runs.
		Panel_1_0_Login.startMqtt(getActivity(), "Fragment_3_0_Control");
		
		
	}
	
	/**
	 * if had message show message
	 */
	public void messageLogic() {
		// Called before C.needRead is read below.
		C.getNeedRead();

		Log.d("Fragment_3_0_Control", "oncreate needRead="+C.needRead);
		// Zero or a negative count hides the message marker.
		if (C.needRead > 0) {
			((Act_HomePage) getActivity()).setmessage(View.VISIBLE);
		} else {

			((Act_HomePage) getActivity()).setmessage(View.GONE);
		}
	}
	
	
	/**
	 * If control's previous mode page differs from the static modepage, every loading indicator is
	 * cleared. Otherwise they are shown for the shared Act2_1_Control.clickType.
	 */
	private void isShowLoading() {

		Log.i("Fragment_3_0_Control", "isShowLoading premodepage="+control.getPremodepage()+",modepage="+modepage);
		if (control.getPremodepage() != modepage) {
			cancelAllLoading();
		} else {
			showAllLoading(Act2_1_Control.clickType);
		}
	}
	
	@Override
	public void onStop() {
		// Set on every stop, so after this the page counts as not showing until it is started
		// again.
		isFinish = true;
		isShowing = false;
		CommonMethod.showCurUser("ttttttttttttt");
		// Static flag shared with Backgroundservice; cleared on every stop of this fragment.
		Backgroundservice.in_Fragment10_1_fortify = false;
		super.onStop();
	}

	/**
	 * Stops the background service and unregisters the message receiver.
	 * 
	 * @param context
	 */
	public static void closeService(Context context) {

		// Stops the service only if backgroudIntent was set. A failure is logged, and the receiver
		// is still unregistered afterwards.
		try {
			if (backgroudIntent != null)
				context.stopService(backgroudIntent);
		} catch (Exception e) {
			Log.d("Fragment_3_0_Control", "fragment10_1  onDestroy");
			e.printStackTrace();
		}
		CommonMethod.unRegisterMsgReceiver(context);

	}
	
	@Override
	public void onStart()
	{
		Log.d("Fragment_3_0_Control", "onStart");
		
		// The whole body is guarded so an exception here never keeps super.onStart() from running.
		try {
			((Act_HomePage)getActivity()).navigationLogic();
			
			
			if (Act_HomePage.haveIpu() == 0) {
				// Only a compareVersion result of exactly 1 passes false. Every other result,
				// including 0 and -1, passes true.
				int update=CommonMethod.compareVersion(C.getCurrentIPU("Fragment_3_0_Control").getFirmwareVersion(),  "2.1.0.0");
				Log.i("Fragment_3_0_Control", "onstart compareversion update="+update);
				if (update==1) {
					setModeFirmware(false);
				} else {
					setModeFirmware(true);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart();
	}
	

}
