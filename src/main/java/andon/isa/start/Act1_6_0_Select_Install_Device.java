/*
 * Shows a grid of installable device types and routes the user into the install flow for the one
 * they pick. A grid click asks the adapter for a message ID and posts it to selectDeviceHandler,
 * whose switch opens the matching install screen. Most routes first set static fields on the
 * target screen and call Act_HomePage.setIsnavigationLogic. Going back, whether by button, text or
 * the hardware key, runs goBack, which picks its destination from the static fromPage that callers
 * set before opening this screen.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.Log;
import andon.isa.adapter.Adapter1_6_0_Select_Install_device;
import andon.isa.fragment.Act_HomePage;
import andon.isa.fragment.Fragment4_10b_prepare;
import andon.isa.fragment.Fragment4_10c_search_camera;
import andon.isa.fragment.Fragment4_10d_install_isc3s_prepare;
import andon.isa.fragment.Fragment4_10f_Connect_Type;
import andon.isa.newpanel.Panel_1_4_1_Select_Join_or_Create;
import andon.isa.util.FragmentFactory;
import andon.show.demo.model.Toast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import iSA.common.R;

/**
 * 选择需要安装的设备
 */
public class Act1_6_0_Select_Install_Device extends ControlActivity {
	private static final String TAG = "Act1_6_0_Select_Install_Device  ";
	private int screenWidth;
	private Button btn_select_device_back;
	private TextView tv_select_device_back;
	private GridView lv_select_device_list;
	/**
	 * Set to true by the branches that move on to an install fragment: SPOT, KEEP, KEEP_v2,
	 * SMART_SWITCH, SPOT_PLUS, DEVICE_GROUP, and JELLYFISH only when permitted; CUBEONE and SENSOR
	 * leave it unchanged.
	 */
	public boolean gotonextpage = false;

	/**
	 * Page to return to when going back; see goBack()
	 */
	public static int fromPage = 0;
	private Adapter1_6_0_Select_Install_device adapter;

	/**
	 * Message IDs for selectDeviceHandler, matched against msg.what; an ID with no case in the
	 * switch is ignored.
	 */
	public static final int SELECTED_CUBEONE = 0;
	public static final int SELECTED_SPOT = 1;
	public static final int SELECTED_KEEP = 2;
	public static final int SELECTED_JELLYFISH = 3;
	public static final int SELECTED_KEEP_v2 = 4;
	public static final int SELECTED_SENSOR = 5;
	public static final int SELECTED_SMART_SWITCH = 6;
	public static final int SELECTED_SPOT_PLUS = 7;
	public static final int SELECTED_DEVICE_GROUP = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		setContentView(R.layout.act1_6_0_select_install);
		// The screen width is measured before initUI because the adapter's constructor takes it.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		initUI();
		onClickeEvent();
	}

	private void initUI() {
		btn_select_device_back = (Button) findViewById(R.id.btn_select_device_back);
		tv_select_device_back = (TextView) findViewById(R.id.tv_select_device_back);
		lv_select_device_list = (GridView) findViewById(R.id.lv_select_device_list);
		// The adapter also gets selectDeviceHandler, so both it and the click listener below can
		// feed the same switch.
		adapter = new Adapter1_6_0_Select_Install_device(Act1_6_0_Select_Install_Device.this, screenWidth, selectDeviceHandler);
		lv_select_device_list.setAdapter(adapter);
		lv_select_device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				adapter.notifyDataSetChanged();
				Log.i(TAG, "-----------click position=" + position);
				// A click does not navigate directly; the position is mapped to a message ID so
				// one switch handles every entry. For example, a position mapped to SELECTED_KEEP
				// (2) ends in fragment4_10b_prepare.
				selectDeviceHandler.sendEmptyMessage(adapter.getDeviceTypeMessageID(position));
			}
		});
	}

	private void onClickeEvent() {
		btn_select_device_back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				goBack();
			}
		});
		tv_select_device_back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				goBack();
			}
		});

	}

	private void goBack() {
		Log.d(TAG, "goBack " + "fromPage=" + fromPage);
		// The flag is set before the branch, so it is set even when fromPage matches no case and
		// no navigation follows.
		Act_HomePage.setIsnavigationLogic("goback", true);
		// With fromPage 0, a user with at least one home goes to fragment10_1_fortify. A null user
		// or a null or empty home list opens Panel_1_4_1_Select_Join_or_Create and finishes this
		// activity.
		if (fromPage == 0) {
			//跳转到主页
			if (C.getCurrentUser(TAG) != null && C.getCurrentUser(TAG).getHomelist() != null
					&& C.getCurrentUser(TAG).getHomelist().size() > 0) {
				FragmentFactory.ActToFragment(this, 1, "fragment10_1_fortify");
			} else {
				Intent intent = new Intent();
				intent.setClass(this, Panel_1_4_1_Select_Join_or_Create.class);
				startActivity(intent);
				finish();
			}
		} else if (fromPage == 1) {
			FragmentFactory.ActToFragment(this, 3, "fragment4_10c_installSuccess");
		} else if (fromPage == 2) {
			FragmentFactory.ActToFragment(this, 3, "fragment4_0a_camera_main");
		} else if (fromPage == 3) {
			FragmentFactory.ActToFragment(this, 5, "fragment4_8_2_selectCamera");

		} else if (fromPage == 4) {
			FragmentFactory.ActToFragment(this, 4, "fragment5_10_device_manager");
		} else if (fromPage == 5) {
			FragmentFactory.ActToFragment(this, 3, "fragment4_0a_camera_main");
		} else if (fromPage == 6) {
			FragmentFactory.ActToFragment(this, 1, "fragment5_1_smart_switch_list");
		} else if (fromPage == 7) {
			FragmentFactory.ActToFragment(this, 1, "fragment5_1_5_install_wifiss_success");
		} else if (fromPage == 8) {
			// A fromPage outside 0 to 8 matches nothing, so back does nothing and this screen
			// stays.
			FragmentFactory.ActToFragment(this, 4, "fragment_5_0_device_main");
		}
	}


	Handler selectDeviceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.d(TAG, "selectDeviceHandler " + "msg=" + msg.what);
			switch (msg.what) {
				case SELECTED_SPOT:
					Log.d(TAG, "go to install iSC5");
					C.isChangeCameraWiFi = false;
					// Static fields of the target screen are assigned before the navigation call;
					// for this route fromPage is 2 and cameraType is 4.
					Fragment4_10c_search_camera.fromPage = 2;
					Fragment4_10c_search_camera.cameraType = 4;
					Bundle bd = new Bundle();
					bd.putBoolean("isCreat", true);
					// Every forward route except CUBEONE, SENSOR and JELLYFISH sets this flag to
					// false before navigating.
					Act_HomePage.setIsnavigationLogic("in act1_6_0", false);
					FragmentFactory.ActToFragment(Act1_6_0_Select_Install_Device.this, 3, "fragment4_10c_search_camera", bd);
					finish();
					gotonextpage = true;
					break;
				case SELECTED_KEEP:
					Log.d(TAG, "go to install ISC3");
					C.isChangeCameraWiFi = false;
					bd = new Bundle();
					bd.putBoolean("isCreat", true);
					Fragment4_10b_prepare.fromPage = 0;
					Act_HomePage.setIsnavigationLogic("in act1_6_0", false);
					FragmentFactory.ActToFragment(Act1_6_0_Select_Install_Device.this, 3, "fragment4_10b_prepare", bd);
					finish();
					gotonextpage = true;
					break;
				case SELECTED_JELLYFISH://安装水母
					// There are three outcomes: a missing user or an empty IPU list gives one
					// warning, a current IPU that already has a camera gives another, and
					// otherwise a permission check runs. This branch never calls finish.
					if (C.getCurrentUser(TAG) == null || C.getCurrentUser(TAG).getIpuList() == null
							|| C.getCurrentUser(TAG).getIpuList().size() <= 0) {
						Toast.show(Act1_6_0_Select_Install_Device.this, R.string.jellyfish_install_warning_no_cubeone, 0);
					} else if (C.getCurrentIPU(TAG) != null
							&& C.getCurrentIPU(TAG).getCameraList() != null
							&& C.getCurrentIPU(TAG).getCameraList().size() > 0) {
						Toast.show(Act1_6_0_Select_Install_Device.this, R.string.jellyfish_install_warning_already_has_one, 0);
					} else {
						//查看权限
						if (!C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
							gotonextpage = true;
							FragmentFactory.ActToFragment(Act1_6_0_Select_Install_Device.this, 3, "fragment4_10a_scaleph_install_prompt");
						} else {
							Toast.show(Act1_6_0_Select_Install_Device.this, R.string.act5_16_nopermission, 0);
						}
					}
					break;
				case SELECTED_KEEP_v2:
					Log.d(TAG, "go to install ISC3s");
					C.isChangeCameraWiFi = false;
					Fragment4_10d_install_isc3s_prepare.fromPage = 2;
					Fragment4_10d_install_isc3s_prepare.cameraType = 5;
					bd = new Bundle();
					bd.putBoolean("isCreat", true);
					Act_HomePage.setIsnavigationLogic("in act1_6_0", false);
					FragmentFactory.ActToFragment(Act1_6_0_Select_Install_Device.this, 3, "fragment4_10d_install_isc3s_prepare", bd);
					finish();
					gotonextpage = true;
					break;
				case SELECTED_CUBEONE:
					// CUBEONE and SENSOR both open Act1_5_Quick_Start after recording this screen
					// as its origin. They differ only in the isSelectedCubeone extra, true here
					// and false for SENSOR.
					Act1_5_Quick_Start.setFromPage("Act1_6_0_Select_Install_Device");
					Intent intent = new Intent(Act1_6_0_Select_Install_Device.this, Act1_5_Quick_Start.class);
					bd = new Bundle();
					bd.putBoolean("isSelectedCubeone", true);
					intent.putExtras(bd);
					startActivity(intent);
					finish();
					Log.d(TAG, "go to install cubone");
					break;
				case SELECTED_SENSOR:
					Log.i(TAG, "SELECTED_SENSOR fromPage=" + fromPage);
					Act1_5_Quick_Start.setFromPage("Act1_6_0_Select_Install_Device");
					intent = new Intent(Act1_6_0_Select_Install_Device.this, Act1_5_Quick_Start.class);
					bd = new Bundle();
					bd.putBoolean("isSelectedCubeone", false);
					intent.putExtras(bd);
					startActivity(intent);
					finish();
					break;
				case SELECTED_SMART_SWITCH: //跳转至安装智能开关页
					Log.d(TAG, "go to install smart switch");
					bd = new Bundle();
					bd.putBoolean("isCreat", true);
					Act_HomePage.setIsnavigationLogic("in act1_6_0", false);
					FragmentFactory.ActToFragment(Act1_6_0_Select_Install_Device.this, 3, "fragment5_1_1_install_wifiss_prepare", bd);
					finish();
					gotonextpage = true;
					break;
				case SELECTED_SPOT_PLUS: //跳转至安装iSC5P
					Log.d(TAG, "go to install iSC5P");
					C.isChangeCameraWiFi = false;
					Act_HomePage.setIsnavigationLogic("in act1_6_0", false);
					// SPOT_PLUS passes its origin as a string in a static field and sends no
					// Bundle.
					Fragment4_10f_Connect_Type.fromPage = "Act1_6_0_Select_Install_Device";
					FragmentFactory.ActToFragment(Act1_6_0_Select_Install_Device.this, 3, "fragment4_10f_connect_type");
					finish();
					gotonextpage = true;
					break;
				case SELECTED_DEVICE_GROUP: //群组
					Log.d(TAG, "go to install device group");
					Act_HomePage.setIsnavigationLogic("in act1_6_0", false);
					FragmentFactory.ActToFragment(Act1_6_0_Select_Install_Device.this, 3, "Fragment_group_select_Camera");
					finish();
					gotonextpage = true;
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same route as both on-screen back controls.
		goBack();
	}
}
