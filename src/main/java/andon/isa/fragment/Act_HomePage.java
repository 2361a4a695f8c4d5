/*
 * Runs the main screen: a left drawer menu and a bottom tab bar around a content area. The
 * fragment in that area is picked by the name in FragmentFactory.FRAGMENT and shown by
 * setTabSelection, so callers set that name and clear C.tackPhotoFragment before they call it.
 * Picking a home in the drawer grid sets the current home and runs changeHome, which routes by
 * whether that home has an IPU, an ISC3 camera, only a switch, or nothing. The back key goes to
 * the back method of whatever fragment sits in the content area. Static flags such as
 * isnavigationLogic, openmenu and backfragment are shared with other screens through static
 * accessors.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.act.Act4_2_RealTimeMonitor;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.MQTT_UserChange;
import andon.isa.database.Mode;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.newpanel.Panel_1_4_1_Select_Join_or_Create;
import andon.isa.newpanel.Panel_1_4_3_Home_Settings_group;
import andon.isa.newpanel.Panel_2_2_1_feedback;
import andon.isa.newpanel.Panel_2_3_members;
import andon.isa.newpanel.Panel_SlideMenu;
import andon.isa.newpanel.Panel_addDevices;
import andon.isa.panelModel.KeyPadFunction;
import andon.isa.protocol.CloudProtocol;
import andon.isa.usercenter.Act10_3_Select;
import andon.isa.util.CircleImageView;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MyRelativeLayout;
import andon.isa.util.OnClickEffectiveListener;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act1_2_Control;
import andon.viewcontrol.Backgroundservice;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.VideoList_Control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import eu.pelmetro.CameraFunction;
import eu.pelmetro.Fragment_group_select_Camera;
import eu.pelmetro.Fragment_group_settings;
import eu.pelmetro.Fragment_input_group_name;
import eu.pelmetro.OuFang_Devices_group;

import iSA.MQTT.MQTTControl;
import iSA.MQTT.MQTT_Analysis;
import iSA.common.R;
import iSA.smartswitch.WeconnAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Implements OnClickListener so the six bottom tab buttons registered in initUI all arrive in
 * onClick, which passes the view id to setView.
 */
public class Act_HomePage extends ControlActivity implements OnClickListener {
	private static String TAG = "Act_HomePage ";
	/**
	 * Set to true in onDrawerOpened and to false in onDrawerClosed; in this class it is read only
	 * by the log line in onResume.
	 */
	private static boolean slidmenu_isopen = false;// 判断drawerlayout是否靠边
	/**
	 * Read once in initSlideMenu to show or hide iv_promotion_new, and cleared by addhome before
	 * the join-or-create screen starts.
	 */
	public static boolean hasNewPromotion = false;
	private DrawerLayout mDrawerLayout;
	/**
	 * Static, so it outlives an instance; onCreate resets it to false first and then sets it from
	 * the "isCreat" intent extra. When true, onCreate skips the relaunch even if isHaveDate fails.
	 */
	private static boolean isCreat = false;// 判断创建的时候页面哪个
	private PDialogUtil pDialog;
	/**
	 * A false value suppresses exactly one navigationLogic call, which then sets the flag back to
	 * true instead of doing its work.
	 */
	private static boolean isnavigationLogic = true;
	public static int Navigation_height = 0;
	/**
	 * Read by isoc and isocnotsetflag to decide whether the drawer reopens; setView and changeHome
	 * clear it.
	 */
	private static boolean openmenu = false;
	/**
	 * Set to true in onStop, and set back to false by initDate only when isHaveDate reports no
	 * usable data.
	 */
	static boolean initdateflag = false;
	/**
	 * Written by haveIpu as HAVEIPU, ONLAYCAMERA or NODEVICE; a switch-only home is recorded as
	 * NODEVICE even though haveIpu returns ONLAYSWITCH for it.
	 */
	private static int navigationType = 0;
	/**
	 * Name of the page the secondary screens return to; changepanel and addhome hand it to the
	 * target screen through its static setter.
	 */
	private static String backfragment = "fragment10_1_fortify";
	public static boolean showcontrolMask = false;

	/** 四个选项按钮* */
	private Button more_setting_bt_remote;
	private TextView more_setting_tv_remote;
	private Button more_setting_bt_security;
	private TextView more_setting_tv_security;
	private Button more_setting_bt_camera;
	private TextView more_setting_tv_camera;
	private Button more_setting_bt_more;
	private TextView more_setting_tv_more;

	/**
	 * Second pair of tab buttons; navigationLogic shows them, together with remote, in place of
	 * security, camera and more when the home has cameras but no IPU.
	 */
	private Button more_setting_bt_cameras;
	private TextView more_setting_tv_cameras;
	private Button more_setting_bt_devices;
	private TextView more_setting_tv_devices;

	public static final int startMaskPop_dis = 1;// set mask pop dismiss
	/**
	 * Static so other screens can install it through setStartMaskPop; while it is showing, the
	 * back key only dismisses it.
	 */
	private static PopupWindow startMaskPop;
	private RelativeLayout camera_layout;
	private RelativeLayout remote_layout;
	private RelativeLayout security_layout;
	private RelativeLayout more_layout;

	private RelativeLayout devices_layout;
	private RelativeLayout cameras_layout;

	/**
	 * haveIpu checks in this order: an IPU in the current home, then an ISC3 in it, then a
	 * non-empty switch list, and falls back to NODEVICE.
	 */
	public static final int HAVEIPU = 0;// 用户有ipu
	public static final int ONLAYCAMERA = 1;// 用户仅有摄像头
	public static final int NODEVICE = 2;// 用户什么设备都没有
	public static final int ONLAYSWITCH = 3;// 仅有wifi开关

	private LinearLayout home_security_linear_one;
	private MyRelativeLayout act_homepage_content_layout;
	/**
	 * slideMenuisShowing treats a null value as "main screen showing" and returns true.
	 */
	private Panel_SlideMenu slideMenu;
	private TextView ismartalarm_public_bt_new;
	/**
	 * Used to request the unread push-message count with code 1030; the reply reaches
	 * pushMessageHandler, which shows or hides bt_message.
	 */
	public Act10_3_Select getPushMessageControl;

	/**** for slide menu ****/
	private Button ismartalarm_public_bt_warnning;
	private ImageView iv_device_notification;
	private LinearLayout nofitication_buttom;

	private View content;
	private View slidemenu_layout;
	private RelativeLayout list_layout;
	private RelativeLayout home_bg_layout;
	private RelativeLayout home_name_layout;
	private CircleImageView iv_my_account_bg;
	private CircleImageView iv_my_account;
	private TextView tv_my_account;
	private ImageView iv_arr;
	private RelativeLayout my_account_layout;
	private RelativeLayout notification_layout;
	private RelativeLayout member_layout;
	private RelativeLayout home_settings_layout;
	private LinearLayout feedback_layout;
	private LinearLayout help_center_layout;
	private LinearLayout about_layout;
	private ImageView iv_promotion_new;
	private LinearLayout navigation_layout;
	private RelativeLayout rl_promotion;
	private RelativeLayout rl_echo;
	/**
	 * Both animations are reloaded on every toggle in homename_click, so only the newest loads are
	 * held here.
	 */
	private Animation moveAnimation;
	private Animation rotateAnimation;

	private RelativeLayout home_setting_addhome_layout;
	private ImageView iv_addhome;
	private TextView tv_addhome;
	private RelativeLayout homenamelist_layout;
	private RelativeLayout homenamelist_layout2;
	private Drawable homebg;
	/**
	 * Replaced with a new instance by refreshData, so code that notifies it must read the field
	 * after a refresh rather than keep an older reference.
	 */
	public HomeListAdapter adapter;
	private TextView tv_home_name;
	private GridView gv_home_name;
	/**
	 * One single-entry map per grid row; the grid's item click indexes this list by position, so
	 * it must stay in step with the adapter's data.
	 */
	public List<Map<String, String>> homeData;
	private Bitmap userlogobitmap;
	private Button bt_message;
	public DatabaseController dbc;
	/**
	 * Requests the keypad password list for the current home; the reply comes back as message
	 * 700003 to getKeyPadListHandler.
	 */
	private KeyPadFunction keyPF = new KeyPadFunction();
	/**
	 * Recomputed from scratch in changeDeviceButtom each time the keypad list reply succeeds.
	 */
	public boolean haveKeyPad = false;
	/**
	 * Message codes for explainHandler; closemenu is also the only code delaytonextpage handles.
	 */
	public static final int refreshData = 100;
	public static final int closemenu = 101;
	public static final int closehomelist = 102;
	private TextView draw_text1;
	/**
	 * onClick ignores tab taps only when this is false and pDialog is showing at the same moment.
	 */
	private boolean canClickNavigation = true;
	/**
	 * Panel indexes passed to toNextPanel and changepanel; toNextPanel also treats the value 3,
	 * HOME_SETTINGS, as a case where the drawer stays open.
	 */
	public static final int MY_ACCOUNT = 0;
	public static final int NOTIFICATION = 1;
	public static final int MEMBERS = 2;
	public static final int HOME_SETTINGS = 3;
	public static final int FEEDBACK = 4;
	public static final int HELP_CENTER = 5;
	public static final int ABOUT = 6;
	public static final int ADs = 7;
	public static final int ECHO = 8;

	public boolean closehomeListflag = false;
	/**
	 * Set by getData: true when the user has exactly one home, in which case the grid's only row
	 * is the add-home entry rather than a home.
	 */
	public boolean oneHome = false;

	TextView explain_homeView;
	TextView explain_tv_text1;
	TextView explain_tv_text2;

	/**
	 * Runs on the main thread's looper, since the Handler built from it in the activity's field
	 * setup takes the creating thread's looper.
	 */
	Handler.Callback explainCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.i(TAG, "explainCallback what=" + msg.what);
			switch (msg.what) {
			case refreshData:
				// Re-requests unread count and camera groups first, then redraws the drawer header
				// and home grid from already loaded data.
				getmessage();
				refreshData();
				if (slideMenu != null) {
					Log.i(TAG, "refreshData slideMenu");

				}
				break;
			case closemenu:
				// Re-enables the camera main fragment's tabs when that fragment is the current
				// content; other fragments ignore this code.
				Fragment f = getSupportFragmentManager().findFragmentById(
						R.id.content);
				if (f instanceof Fragment4_0a_CameraMain) {
					((Fragment4_0a_CameraMain) f).availableTab();
				}
				break;
			case closehomelist:
				closehomeList(false);
				break;
			default:
				break;
			}
			return false;
		}
	};
	/**
	 * onResume posts refreshData here, so the redraw runs after onResume returns rather than
	 * inside it.
	 */
	Handler explainHandler = new Handler(explainCallback);

	/**
	 * Handles only closemenu, by closing the drawer; any other code is ignored.
	 */
	Handler delaytonextpage = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case closemenu:
				closeMenu();
				break;

			default:
				break;
			}
			return false;
		}
	});

	// MQTT notifications about user changes in the current home
	Handler.Callback Mqtt_Home_Callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "Mqtt_Home_Callback msg.obj=" + (String) msg.obj
					+ "msg.waht=" + msg.what);
			try {
				switch (msg.what) {
				// Codes 8 and 10 share the parse; 8 passes true as the change flag to
				// Home_user_info and 10 passes false.
				case 8:
				case 10: {
					MQTT_Analysis ma = new MQTT_Analysis();
					boolean ischange;
					if (msg.what == 8) {
						ischange = true;
					} else {
						ischange = false;
					}
					MQTT_UserChange mu = ma.Home_user_info((String) msg.obj,
							ischange);
					Log.i(TAG, "MQTT_TYPE_USER un=" + mu.getUn());
					Log.i(TAG, "MQTT_TYPE_USER act=" + mu.getAct());
					Log.i(TAG, "MQTT_TYPE_USER rt=" + mu.getRt());
					// An empty act string skips all handling; otherwise act is parsed as an int,
					// and a non-numeric value throws into the catch below.
					if (mu != null && !mu.getAct().equals("")) {
						int act = Integer.parseInt(mu.getAct());
						switch (act) {
						// Acts 1 and 2 both refresh the members panel if it is showing and post a
						// refresh to the registered control handler.
						case 1:
						case 2: {
							String s = "User \"" + mu.getUn() + "\" was removed";
							mu.getUn().substring(mu.getUn().indexOf("_") + 1,
									mu.getUn().length());
							((Act_HomePage) getActivity()).refreshFamilyUI();
							((Act_HomePage) getActivity()).refreshControl();
							break;
						}
						// Act 3 stores the new rights string on the current user; for the log
						// text, "0" reads as Admin and any other value as Member.
						case 3: {
							String s = mu.getUn() + " Jurisdiction is "
									+ (mu.getRt().equals("0") ? "Admin" : "Member");
							mu.getUn().substring(mu.getUn().indexOf("_") + 1,
									mu.getUn().length());
							Log.i(TAG, "mqtt user right=" + mu.getRt());
							C.getCurrentUser(TAG).setJurisdiction(TAG,
									mu.getRt());
							((Act_HomePage) getActivity()).refreshFamilyUI();
							((Act_HomePage) getActivity()).refreshControl();
							break;
						}
						default:
							break;
						}
					}
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "mqttcallback err=" + e.toString());
			}
			return false;
		}
	};
	/**
	 * Registered with MQTTControl.setHandler_home in initUI, and only when C.mqttControl is
	 * non-null at that moment.
	 */
	Handler MQTT_handler = new Handler(Mqtt_Home_Callback);

	/**
	 * onClick consults this dialog: tab taps are dropped while it is showing and
	 * canClickNavigation is false.
	 */
	public void setPdialog(PDialogUtil pd) {
		this.pDialog = pd;
	}

	public boolean isCanClickNavigation() {
		return canClickNavigation;
	}

	public void setCanClickNavigation(boolean canClickNavigation) {
		this.canClickNavigation = canClickNavigation;
	}

	public static boolean isIsnavigationLogic() {
		return isnavigationLogic;
	}

	/**
	 * The info string is only logged, to trace which caller changed the flag.
	 */
	public static void setIsnavigationLogic(String info,
			boolean isnavigationLogic) {
		Log.i(TAG, "setIsnavigationLogic info=" + info);
		Act_HomePage.isnavigationLogic = isnavigationLogic;
	}

	public static boolean isopenmenu() {
		return openmenu;
	}

	public static void setIsopenmenu(boolean openmenu) {
		Log.i(TAG, "setIsopenmenu openmenu=" + openmenu);
		Act_HomePage.openmenu = openmenu;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_homepage_drawlayout);
		setCanClickNavigation(true);
		super.onCreate(savedInstanceState);
		putAndRemove(this);

		// Reset first because the flag is static and may still hold the value from an earlier
		// instance.
		isCreat = false;
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			try {
				// getBoolean yields false for a missing key, so only a true extra sets the flag;
				// the try keeps a bad bundle from stopping onCreate.
				if (bd.getBoolean("isCreat")) {
					Log.i(TAG, "bd iscreate is notnull");
					isCreat = bd.getBoolean("isCreat");
				}
			} catch (Exception e) {
				Log.e(TAG, "oncreat err=" + e.toString());

			}

		}

		dbc = new DatabaseController(this);
		getPushMessageControl = new Act10_3_Select();
		// The reply reaches getKeyPadListHandler, which touches iv_device_notification, a view
		// assigned by initUI below.
		keyPF.getKeypadPwd(getActivity(), getKeyPadListHandler,
				700003, C.getCurrentHome().getHomeID());

		// initUI must run before setTabSelection, because clearSelection styles the tab buttons
		// that initUI looks up.
		initUI();
		setTabSelection(FragmentFactory.TAB_SELECTION);
		Log.d(TAG, "isHaveDate = " + isHaveDate() + ",isCreat=" + isCreat);

		// navigationLogic does not read its boolean argument; whether it runs depends on
		// isnavigationLogic.
		navigationLogic(false);
		// With no user or home data and no create flow, the app is closed and relaunched from its
		// launcher intent with CLEAR_TOP set.
		if (!isHaveDate() && !isCreat) {
			ControlActivity.closeApp();
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(
							getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

	}

	/**
	 * Only the first back event of a press, with repeat count 0, is handled here, and it is
	 * consumed in every path; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.i(TAG, "onKeyDown slideMenuisShowing=" + slideMenuisShowing());

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// A showing mask popup takes priority: the press only dismisses it and nothing else
			// runs.
			if (startMaskPop != null && startMaskPop.isShowing()) {
				startMaskPop.dismiss();
				return true;
			} else {
				// homepage
				Fragment f = getSupportFragmentManager().findFragmentById(
						R.id.content);
				// On the control page, a false slideMenuisShowing closes the drawer; otherwise
				// moveAll runs.
				if (f instanceof Fragment_3_0_Control) {
					if (slideMenuisShowing() == false) {
						closeMenu();
					} else {
						moveAll();
					}
				}
				// These two checks run before the chain below, so Fragment5_1_MoreInfo gets this
				// handling and then its empty branch in the chain.
				if (f instanceof Fragment5_1_MoreInfo
						|| f instanceof Fragment3_6_family) {
					if (slideMenuisShowing() == false) {
						closeMenu();
					} else {
						FragmentFactory.getFragmentInstance(
								getSupportFragmentManager(),
								"fragment10_1_fortify");
					}
				}

				// The chain stops at the first match, so a type listed twice is handled by its
				// first branch; a fragment type not listed gets no action, but the key is still
				// consumed.
				if (f instanceof Panel_2_2_1_feedback) {
					((Panel_2_2_1_feedback) f).toBack();
				} else if (f instanceof Panel_2_3_members) {
					((Panel_2_3_members) f).goBack();
				} else if (f instanceof Fragment10_3_1_message) {
					((Fragment10_3_1_message) f).toBack();
				} else if (f instanceof Fragment5_10_device_manager) {
					Log.d(TAG, "to back add popwindow is ----");
					((Fragment5_10_device_manager) f).toBack();
				} else if (f instanceof Fragment10_3_2_details) {
					((Fragment10_3_2_details) f).toBack();
				} else if (f instanceof Fragment10_3_select) {
					((Fragment10_3_select) f).toBack();
				} else if (f instanceof Fragment3_6_monitoring) {
					// 如果在编辑状态就退出编辑状态
					// 如果返回true,就需要判断有slidemenu

					if (((Fragment3_6_monitoring) f).toBack()) {
						// When toBack returns false the monitoring page handles the press itself,
						// so the drawer and content stay as they are.
						if (slideMenuisShowing() == false) {
							closeMenu();
						} else {
							FragmentFactory.getFragmentInstance(
									getSupportFragmentManager(),
									"fragment10_1_fortify");
						}

					}
				} else if (f instanceof Fragment3_7_1_Timer) {
					((Fragment3_7_1_Timer) f).toBack();
				} else if (f instanceof Fragment3_7_2_1_TimerRepeat) {
					((Fragment3_7_2_1_TimerRepeat) f).toBack();
				} else if (f instanceof Fragment3_7_2_2_TimerTask) {
					((Fragment3_7_2_2_TimerTask) f).toBack();
				} else if (f instanceof Fragment3_7_2_3_TimerTag) {
					((Fragment3_7_2_3_TimerTag) f).toBack();
				} else if (f instanceof Fragment3_7_2_TimerSetting) {
					((Fragment3_7_2_TimerSetting) f).toBack();
				} else if (f instanceof Fragment3_7_glassUnnamedLog) {
					((Fragment3_7_glassUnnamedLog) f).existTestModel();
				} else if (f instanceof Fragment3_7_sensorNamedLog) {
					((Fragment3_7_sensorNamedLog) f).goBack();
				} else if (f instanceof Fragment3_7_socketUnnamedLog) {
					((Fragment3_7_socketUnnamedLog) f).toBack();
				} else if (f instanceof Fragment4_0a_CameraMain) {
					// With an IPU in the home, back returns to the fortify page; with no IPU it
					// runs moveAll instead.
					if (slideMenuisShowing() == false) {
						closeMenu();
					} else {
						if (HomeControl.ipu_in_home()) {
							FragmentFactory.getFragmentInstance(
									getSupportFragmentManager(),
									"fragment10_1_fortify");
						} else {
							moveAll();
						}
					}

				} else if (f instanceof Fragment4_10a_scalephInstall_prompt) {
					((Fragment4_10a_scalephInstall_prompt) f).toBack();
				} else if (f instanceof Fragment4_2a_timerMonitor) {
					Log.d(TAG, "moveall---------------111");
					((Fragment4_2a_timerMonitor) f).goBack();
				} else if (f instanceof Fragment4_5_1_cameraMember) {
					((Fragment4_5_1_cameraMember) f).toBack();
				} else if (f instanceof Fragment4_6_isc3_VideoList) {
					((Fragment4_6_isc3_VideoList) f).clickBack();
				} else if (f instanceof Fragment4_8_1_personInfo) {
					((Fragment4_8_1_personInfo) f).toBack();
				} else if (f instanceof Fragment5_1_MoreInfo) {
				} else if (f instanceof Fragment5_13_cubeone_logs) {
					((Fragment5_13_cubeone_logs) f).clickBack();
				} else if (f instanceof Fragment5_14_sensor_logs) {
					((Fragment5_14_sensor_logs) f).clickBack();
				} else if (f instanceof Fragment5_18_AppSettings) {
					((Fragment5_18_AppSettings) f).toBack();
				} else if (f instanceof Fragment5_2_userSetting) {
					((Fragment5_2_userSetting) f).goBack();
				} else if (f instanceof Fragment5_24_related_home) {
					((Fragment5_24_related_home) f).goBack();
				} else if (f instanceof Fragment5_28_security_mail_setting) {
					((Fragment5_28_security_mail_setting) f).goBack();
				} else if (f instanceof Fragment5_3_user_setting) {
					((Fragment5_3_user_setting) f).goBack();
				} else if (f instanceof Fragment5_30_family_setting) {
					((Fragment5_30_family_setting) f).goBack();
				} else if (f instanceof Fragment5_34_alart_setting) {
					((Fragment5_34_alart_setting) f).toBack();
				} else if (f instanceof Fragment5_35_changePassword) {
					((Fragment5_35_changePassword) f).toBack();

				} else if (f instanceof Fragment5_4_family_member_set) {
					((Fragment5_4_family_member_set) f).goBack();
				} else if (f instanceof Fragment5_40_linkageCubeone) {
					((Fragment5_40_linkageCubeone) f).goBack();
				} else if (f instanceof Fragment5_41_selectCubeone) {
					((Fragment5_41_selectCubeone) f).toBack();
				} else if (f instanceof Fragment5_5_phone_number_setting) {
					((Fragment5_5_phone_number_setting) f).toBack();
				} else if (f instanceof Fragment5_6_member_set) {
					((Fragment5_6_member_set) f).goBack();
				} else if (f instanceof Fragment5_8_add_family_member) {
					((Fragment5_8_add_family_member) f).goBack();
				} else if (f instanceof Fragment5_9_find_new_user) {
					((Fragment5_9_find_new_user) f).goBack();
				} else if (f instanceof Act_About) {
					((Act_About) f).toBack();
				} else if (f instanceof Act5_19_Help_Center) {
					((Act5_19_Help_Center) f).toBack();
				} else if (f instanceof Fragment5_19a_contact_us) {
					((Fragment5_19a_contact_us) f).goBack();
				} else if (f instanceof Act_About_iSmartAlarm) {
					((Act_About_iSmartAlarm) f).toBack();
				} else if (f instanceof Act_Application_Version) {
					((Act_Application_Version) f).toBack();
				} else if (f instanceof Fragment3_7_sensorNamedLog) {
					((Fragment3_7_sensorNamedLog) f).goBack();
				} else if (f instanceof Fragment3_7_socketNamedLog) {
					((Fragment3_7_socketNamedLog) f).toBack();
				} else if (f instanceof Fragment3_7_socketUnnamedLog) {
					((Fragment3_7_socketUnnamedLog) f).toBack();
				} else if (f instanceof Fragment3_7_SirenSetting) {
					((Fragment3_7_SirenSetting) f).goBack();
				} else if (f instanceof Fragment_About_iSmartAlarm) {
					((Fragment_About_iSmartAlarm) f).toBack();
				} else if (f instanceof Fragment4_10c_install_camera) {
					((Fragment4_10c_install_camera) f).goBack();
				} else if (f instanceof Fragment4_10c_input_wifi) {
					((Fragment4_10c_input_wifi) f).goBack();
				} else if (f instanceof Fragment4_10c_search_camera) {
					((Fragment4_10c_search_camera) f).goBack();
				} else if (f instanceof Fragment4_10c_installSuccess) {
				} else if (f instanceof Fragment4_10c_reset_camera) {
					((Fragment4_10c_reset_camera) f).goBack();
				} else if (f instanceof Fragment4_10c_install_camera_trouble_shooting) {
					((Fragment4_10c_install_camera_trouble_shooting) f)
							.goBack();
				} else if (f instanceof Fragment4_10c_install_camera_trouble_shooting_details) {
					((Fragment4_10c_install_camera_trouble_shooting_details) f)
							.goBack();
				} else if (f instanceof Fragment4_10b_prepare) {
					((Fragment4_10b_prepare) f).goBack();
				} else if (f instanceof Fragment4_10b_prepare_2_usb) {
					((Fragment4_10b_prepare_2_usb) f).goBack();
				} else if (f instanceof Fragment4_10b_reset_camera) {
					((Fragment4_10b_reset_camera) f).goBack();
				} else if (f instanceof Fragment4_10b_input_wifi) {
					((Fragment4_10b_input_wifi) f).goBack();
				} else if (f instanceof Fragment4_10b_install_camera) {
					((Fragment4_10b_install_camera) f).goBack();
				} else if (f instanceof Fragment4_10b_install_camera_trouble_shooting) {
					((Fragment4_10b_install_camera_trouble_shooting) f)
							.goBack();
				} else if (f instanceof Fragment4_10b_install_camera_wifi_help) {
					((Fragment4_10b_install_camera_wifi_help) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_main) {
					((Fragment4_2c_timelapse_main) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_capturing_photo) {
					((Fragment4_2c_timelapse_capturing_photo) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_create_menu) {
					((Fragment4_2c_timelapse_create_menu) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_create_setting) {
					((Fragment4_2c_timelapse_create_setting) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_edit_finish) {
					((Fragment4_2c_timelapse_edit_finish) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_edit) {
					((Fragment4_2c_timelapse_edit) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_play) {
					/*** time lapse ***/
					((Fragment4_2c_timelapse_play) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_retrieving_photos) {
					((Fragment4_2c_timelapse_retrieving_photos) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_create_menu_2a) {
					((Fragment4_2c_timelapse_create_menu_2a) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_capturing_photo2) {
					((Fragment4_2c_timelapse_capturing_photo2) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_picture) {
					((Fragment4_2c_timelapse_picture) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_picture_snapshot) {
					// A static flag on the snapshot class picks the back path: goBack2 when the
					// page was opened from the ISC3 flow, goBack otherwise.
					if (Fragment4_2c_timelapse_picture_snapshot.isComeinFromisc3) {
						((Fragment4_2c_timelapse_picture_snapshot) f)
								.goBack2();
					} else {
						((Fragment4_2c_timelapse_picture_snapshot) f).goBack();
					}
				} else if (f instanceof Fragment4_2c_timelapse_play_video) {
					((Fragment4_2c_timelapse_play_video) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_edit_2a) {
					((Fragment4_2c_timelapse_edit_2a) f).goBack();
				} else if (f instanceof Panel_addDevices) {
					// The add-devices panel has no back method of its own, so the press runs
					// moveAll.
					moveAll();
				} else if (f instanceof Fragment4_10d_install_isc3s_prepare) {
					((Fragment4_10d_install_isc3s_prepare) f).goBack();
				} else if (f instanceof Fragment4_10d_install_isc3s_register) {
					((Fragment4_10d_install_isc3s_register) f).goBack();
				} else if (f instanceof Fragment4_10d_install_isc3s_input_wifi) {
					((Fragment4_10d_install_isc3s_input_wifi) f).goBack();
				} else if (f instanceof Fragment4_10d_install_isc3s_reset) {
					((Fragment4_10d_install_isc3s_reset) f).goBack();
				} else if (f instanceof Fragment4_10d_install_isc3s_send_wifi) {
					((Fragment4_10d_install_isc3s_send_wifi) f).goBack();
				} else if (f instanceof Panel_1_4_3_Home_Settings_group) {
					((Panel_1_4_3_Home_Settings_group) f).goBack();
				} else if (f instanceof Fragment_4_2E_1_activity_zone) {
					((Fragment_4_2E_1_activity_zone) f).goBack();
				} else if (f instanceof Fragment4_1_1_camera_settings) {
					((Fragment4_1_1_camera_settings) f).goBack();
				} else if (f instanceof Fragment4_1_1_1_camera_settings_video_recording) {
					((Fragment4_1_1_1_camera_settings_video_recording) f)
							.goBack();
				} else if (f instanceof Fragment4_1_1_1_1_camera_settings_local_video) {
					((Fragment4_1_1_1_1_camera_settings_local_video) f)
							.goBack();
				} else if (f instanceof Fragment4_1_1_2_camera_settings_notification) {
					((Fragment4_1_1_2_camera_settings_notification) f)
							.goBack();
				} else if (f instanceof Fragment4_1_1_2A_camera_settings_instruction) {
					((Fragment4_1_1_2A_camera_settings_instruction) f).goBack();
				} else if (f instanceof Fragment_4_2E_1_activity_zone) {
					((Fragment_4_2E_1_activity_zone) f).goBack();
				} else if (f instanceof Fragment5_1_1_install_wifiss_prepare) {
					((Fragment5_1_1_install_wifiss_prepare) f).goBack();
				} else if (f instanceof Fragment5_1_2_install_wifiss_input_wifi) {
					((Fragment5_1_2_install_wifiss_input_wifi) f).goBack();
				} else if (f instanceof Fragment5_1_3_install_wifiss_install) {
					((Fragment5_1_3_install_wifiss_install) f).goBack();
				} else if (f instanceof Fragment5_1_3_2_install_wifiss_trouble_shooting) {
					((Fragment5_1_3_2_install_wifiss_trouble_shooting) f)
							.goBack();
				} else if (f instanceof Fragment5_1_3_2_1_install_wifiss_trouble_shooting_details) {
					((Fragment5_1_3_2_1_install_wifiss_trouble_shooting_details) f)
							.goBack();
				} else if (f instanceof Fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2) {
					((Fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2) f)
							.goBack();
				} else if (f instanceof Fragment5_1_1_1_install_wifiss_not_blinking) {
					((Fragment5_1_1_1_install_wifiss_not_blinking) f).goBack();
				} else if (f instanceof Fragment4_2c_timelapse_picture_isc3) {
					((Fragment4_2c_timelapse_picture_isc3) f).goBack();
				} else if (f instanceof Fragment_ADs) {
					((Fragment_ADs) f).goBack();
				} else if (f instanceof Fragment_AP_Mode_Main) {
					((Fragment_AP_Mode_Main) f).goBack();

				} else if (f instanceof Fragment2_7_0_ShowEchoMain) {
					((Fragment2_7_0_ShowEchoMain) f).goBack();
				} else if (f instanceof Fragment2_7_1_Echo_Integration) {
					((Fragment2_7_1_Echo_Integration) f).goBack();
				} else if (f instanceof Fragment2_7_1a_Setup_Pin) {
					((Fragment2_7_1a_Setup_Pin) f).goBack();
				} else if (f instanceof Fragment5_1_smart_switch_list) {
					// The switch list handles back like the control page: close the drawer, or run
					// moveAll.
					if (slideMenuisShowing() == false) {
						closeMenu();
					} else {
						moveAll();
					}
				} else if (f instanceof Fragment5_1_switch_use_main) {
					((Fragment5_1_switch_use_main) f).goBack();
				} else if (f instanceof Fragment5_1_add_and_edit_task) {
					((Fragment5_1_add_and_edit_task) f).goBack();
				} else if (f instanceof Fragment_3_0_A_1_3_EditCamera) {
					((Fragment_3_0_A_1_3_EditCamera) f).toBack();
				} else if (f instanceof Fragment_3_0_A_1_1_EditSensor) {
					((Fragment_3_0_A_1_1_EditSensor) f).toBack();
				} else if (f instanceof Fragment_3_1_1_2_Create_New_Mode) {
					((Fragment_3_1_1_2_Create_New_Mode) f).toBack();
				} else if (f instanceof Fragment_7_2_2_Firmware_Update) {
					((Fragment_7_2_2_Firmware_Update) f).goBack();
				} else if (f instanceof Fragment_7_2_1_searching_update) {
					((Fragment_7_2_1_searching_update) f).toBack();
				} else if (f instanceof Fragment4_10e_4_1_trouble_shooting) {// 摄像头安装guide--trouble
																				// shooting
					((Fragment4_10e_4_1_trouble_shooting) f).goBack();
				} else if (f instanceof Fragment4_10f_install_camera) {
					((Fragment4_10f_install_camera) f).goBack();
				} else if (f instanceof Fragment4_10f_input_wifi) {
					((Fragment4_10f_input_wifi) f).goBack();
				} else if (f instanceof Fragment4_10f_search_camera) {
					((Fragment4_10f_search_camera) f).goBack();
				} else if (f instanceof Fragment4_10f_reset_camera) {
					((Fragment4_10f_reset_camera) f).goBack();
				} else if (f instanceof Fragment_group_settings) {
					((Fragment_group_settings) f).goBack();
				} else if (f instanceof Fragment_group_select_Camera) {
					((Fragment_group_select_Camera) f).goBack();
				} else if (f instanceof OuFang_Devices_group) {
					((OuFang_Devices_group) f).goBack();
				} else if (f instanceof Fragment_input_group_name) {
					((Fragment_input_group_name) f).goBack();
				} else if (f instanceof Fragment7_3_2_FirmwareUpdate) {
					((Fragment7_3_2_FirmwareUpdate) f).goBack();
				} else if (f instanceof Fragment7_3_1_Device_FirmwareUpdate) {
					((Fragment7_3_1_Device_FirmwareUpdate) f).goBack();
				} else if (f instanceof Fragment5_1_DeviceLog) {
					((Fragment5_1_DeviceLog) f).goBack();
				} else if (f instanceof Fragment5_4_device_cubeone) {
					((Fragment5_4_device_cubeone) f).goBack();
				} else if (f instanceof Fragment5_12_DeviceNoFound) {
					((Fragment5_12_DeviceNoFound) f).goBack();
				} else if (f instanceof Fragment5_15_keypad_main) {
					((Fragment5_15_keypad_main) f).goBack();
				} else if (f instanceof Fragment5_15_KeyPad_Pin) {
					((Fragment5_15_KeyPad_Pin) f).goBack();
				} else if (f instanceof Fragment5_4_1RecoverList) {
					((Fragment5_4_1RecoverList) f).goBack();
				} else if (f instanceof Fragment2_7_0_ShowEchoMain) {
					((Fragment2_7_0_ShowEchoMain) f).goBack();
				} else if (f instanceof Fragment2_7_1_Echo_Integration) {
					((Fragment2_7_1_Echo_Integration) f).goBack();
				} else if (f instanceof Fragment2_7_1a_Setup_Pin) {
					((Fragment2_7_1a_Setup_Pin) f).goBack();
				} else if (f instanceof Fragment4_10f_Connect_Type) {
					((Fragment4_10f_Connect_Type) f).goBack();

				} else if (f instanceof Fragment_5_0_device_main) {
					// The device main page handles back like the camera main page: fortify when
					// the home has an IPU, otherwise moveAll.
					if (slideMenuisShowing() == false) {
						closeMenu();
					} else {
						if (HomeControl.ipu_in_home()) {
							FragmentFactory.getFragmentInstance(
									getSupportFragmentManager(),
									"fragment10_1_fortify");
						} else {
							moveAll();
						}
					}
				} else if (f instanceof Fragment5_41_RecoverFromCloud) {

					((Fragment5_41_RecoverFromCloud) f).goBack();

				}

				// Logs where the quick-start activity sits in the stack; the press is consumed
				// whatever it finds.
				Log.i(TAG, searchActivity("Act1_5_Quick_Start")
						+ "=Act1_5_Quick_Start index");

				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shows the device badge only when the current IPU has a type-8 sensor and the home's keypad
	 * list is empty; for example, one type-8 sensor with an empty list gives VISIBLE, with two
	 * entries gives INVISIBLE, and no type-8 sensor gives INVISIBLE.
	 */
	public void changeDeviceButtom() {
		haveKeyPad = false;
		// Stops at the first type-8 sensor, since one is enough to set the flag.
		for (Sensor sr : C.getCurrentIPU(TAG).getSensorQueue()) {
			if (sr.getSensorType() == 8) {
				haveKeyPad = true;
				Log.e(TAG, "keypadmac:" + sr.getMac());
				break;
			}
		}
		Log.e(TAG, "haveKeyPad：" + haveKeyPad);
		if (haveKeyPad) {
			if (C.getCurrentHome().getKeyPadList().size() == 0) {
				iv_device_notification.setVisibility(View.VISIBLE);
				iv_device_notification.postInvalidate();
			} else {
				iv_device_notification.setVisibility(View.INVISIBLE);
				iv_device_notification.postInvalidate();
			}
		} else {
			iv_device_notification.setVisibility(View.INVISIBLE);
			iv_device_notification.postInvalidate();
		}

	}

	/**
	 * Casts to RelativeLayout.LayoutParams, so the view must sit in a RelativeLayout or the cast
	 * throws; the double arguments are truncated by the int casts, so 12.9 becomes 12.
	 */
	private static void explainsetLayout(View view, double w, double h,
			double l, double t, double r, double b) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		param.leftMargin = (int) l;
		param.topMargin = (int) t;
		param.rightMargin = (int) r;
		param.bottomMargin = (int) b;
		param.width = (int) w;
		param.height = (int) h;

		view.setLayoutParams(param);
		Log.d(TAG, "setLayout: leftMargin=" + param.leftMargin);
		Log.d(TAG, "setLayout: topMargin=" + param.topMargin);
		Log.d(TAG, "setLayout: rightMargin=" + param.rightMargin);
		Log.d(TAG, "setLayout: bottomMargin=" + param.bottomMargin);
		Log.d(TAG, "setLayout: width=" + param.width);
		Log.d(TAG, "setLayout: height=" + param.height);
	}

	/**
	 * True locks the left drawer closed and false unlocks it; the right drawer is left alone, and
	 * failures are only printed.
	 */
	public void setslideMenuEnable(boolean flag) {
		try {
			if (mDrawerLayout != null) {
				Log.i(TAG, "setslideMenuEnable flag=" + flag);
				if (flag) {
					mDrawerLayout.setDrawerLockMode(
							DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
				} else {
					mDrawerLayout.setDrawerLockMode(
							DrawerLayout.LOCK_MODE_UNLOCKED,
							Gravity.LEFT);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Passes a DrawerLayout lock-mode constant straight through for the left drawer; does nothing
	 * before initSlideMenu has set mDrawerLayout.
	 */
	public void setslideMenuEnable(int type) {
		if (mDrawerLayout != null) {

			Log.i(TAG, "setslideMenuEnable type=" + type);
			mDrawerLayout.setDrawerLockMode(type, Gravity.LEFT);

		}
	}

	/**
	 * Defaults to true when slideMenu is null; callers close the drawer only when this returns
	 * false.
	 */
	public boolean slideMenuisShowing() {
		boolean mainScreenShowing = true;

		if (slideMenu != null) {
			Log.i(TAG, "slideMenu.isMainScreenShowing()="
					+ slideMenu.isMainScreenShowing());
			mainScreenShowing = slideMenu.isMainScreenShowing();
		}
		return mainScreenShowing;
	}

	/**
	 * Refreshes the avatar first, then opens the drawer only over the listed top-level pages; on
	 * any other page the call does nothing.
	 */
	public void openMenu() {
		try {
			setuserlogo();
			Fragment f = getSupportFragmentManager().findFragmentById(
					R.id.content);
			Log.e(TAG, "act_homepage openMenu");
			if (f instanceof Fragment_3_0_Control
					|| f instanceof Fragment4_0a_CameraMain
					|| f instanceof Fragment3_6_family
					|| f instanceof Fragment3_6_monitoring
					|| f instanceof Fragment5_1_MoreInfo
					|| f instanceof Fragment4_8_2_selectCamera
					|| f instanceof Fragment_5_0_device_main
					|| f instanceof Panel_addDevices
					|| f instanceof Fragment5_1_smart_switch_list
					|| f instanceof OuFang_Devices_group) {
				Log.d(TAG, "instanceof is right");
				// Collapses the home list before opening so the drawer shows the menu rather than
				// the home grid.
				closehomeList(false);
				mDrawerLayout.openDrawer(Gravity.LEFT);
				// Unlocked after opening so the user can swipe the drawer shut again.
				mDrawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
			}
		} catch (Exception e) {
			Log.e(TAG, "openMenu err=" + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Relies on mDrawerLayout, which is set in initSlideMenu; a call before initUI has run would
	 * throw.
	 */
	public void closeMenu() {
		Log.e(TAG, "act_homepage closeMenu");
		mDrawerLayout.closeDrawer(Gravity.LEFT);
	}

	/**
	 * Looks up the tab views and wires their clicks, builds the drawer, asks for the unread count
	 * and registers the MQTT handler, in that order.
	 */
	private void initUI() {
		Log.i(TAG, "initUI");
		// 四个选项按钮
		more_setting_bt_remote = (Button) findViewById(R.id.more_setting_bt_remote);
		more_setting_tv_remote = (TextView) findViewById(R.id.more_setting_tv_remote);
		more_setting_bt_security = (Button) findViewById(R.id.more_setting_bt_security);
		more_setting_tv_security = (TextView) findViewById(R.id.more_setting_tv_security);
		more_setting_bt_camera = (Button) findViewById(R.id.more_setting_bt_camera);
		more_setting_tv_camera = (TextView) findViewById(R.id.more_setting_tv_camera);
		more_setting_bt_more = (Button) findViewById(R.id.more_setting_bt_more);
		more_setting_tv_more = (TextView) findViewById(R.id.more_setting_tv_more);

		more_setting_bt_cameras = (Button) findViewById(R.id.more_setting_bt_cameras);
		more_setting_tv_cameras = (TextView) findViewById(R.id.more_setting_tv_cameras);
		more_setting_bt_devices = (Button) findViewById(R.id.more_setting_bt_devices);
		more_setting_tv_devices = (TextView) findViewById(R.id.more_setting_tv_devices);

		cameras_layout = (RelativeLayout) findViewById(R.id.cameras_layout);
		devices_layout = (RelativeLayout) findViewById(R.id.devices_layout);

		remote_layout = (RelativeLayout) findViewById(R.id.remote_layout);
		security_layout = (RelativeLayout) findViewById(R.id.security_layout);
		camera_layout = (RelativeLayout) findViewById(R.id.camera_layout);
		more_layout = (RelativeLayout) findViewById(R.id.more_layout);

		ismartalarm_public_bt_warnning = (Button) findViewById(R.id.ismartalarm_public_bt_warnning);
		home_security_linear_one = (LinearLayout) findViewById(R.id.home_security_linear_one);
		iv_device_notification = (ImageView) findViewById(R.id.iv_device_notification);
		nofitication_buttom = (LinearLayout) findViewById(R.id.nofitication_buttom);
		more_setting_bt_remote.setOnClickListener(this);
		more_setting_bt_security.setOnClickListener(this);
		more_setting_bt_camera.setOnClickListener(this);
		more_setting_bt_more.setOnClickListener(this);
		more_setting_bt_cameras.setOnClickListener(this);
		more_setting_bt_devices.setOnClickListener(this);
		content = findViewById(R.id.content);
		// Must run before the unread-count request, because the reply toggles bt_message, which
		// initSlideMenu looks up.
		initSlideMenu();

		getPushMessageControl.getIpusMessage(1030, pushMessageHandler,
				getActivity(), TAG);

		try {
			// The MQTT handler is registered only when C.mqttControl exists; a failure here is
			// logged and does not stop setup.
			if (C.mqttControl != null) {
				MQTTControl.setHandler_home(MQTT_handler);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "mqtt err=" + e.toString());
		}
	}

	/**
	 * Builds the drawer: a listener that moves the content as the drawer slides and refreshes data
	 * on open, then the view lookups, grid adapter and click wiring.
	 */
	public void initSlideMenu() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The right drawer starts unlocked; onDrawerClosed locks it closed again.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
				Gravity.RIGHT);
		// A transparent scrim keeps the content undimmed while it is shifted beside the open
		// drawer.
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		mDrawerLayout.setDrawerListener(new DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The drawer layout's first child is the content view that is shifted during the
				// slide.
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				// Worked example for the left drawer: slideOffset 0.25 gives scale 0.75, so a
				// 600-pixel-wide menu shifts the content 600 × 0.25 = 150 pixels right.
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				// The tag comes from the layout; a drawer view with no tag would make getTag
				// return null and this call throw.
				if (drawerView.getTag().equals("LEFT")) {
					float leftScale = 1 - 0.3f * scale;

					ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth()
							* (1 - scale));
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
				} else {
					// For the right drawer the content moves left by menu width × slideOffset,
					// with its pivot on the right edge.
					ViewHelper.setTranslationX(mContent,
							-mMenu.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
				}

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Opening the drawer redraws its header and home grid and then re-requests the
				// unread count and camera groups.
				Log.i(TAG, "onDrawerOpened-----------------------");
				slidmenu_isopen = true;
				refreshData();
				getmessage();
			}

			@Override
			public void onDrawerClosed(View drawerView) {

				Log.i(TAG, "onDrawerSlide----" + drawerView.getTag());
				// Closing collapses the home list so the next open starts on the menu, and locks
				// the right drawer closed.
				slidmenu_isopen = false;
				closehomeList(false);
				mDrawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});

		Log.i(TAG, "initSlideMenu");
		try {

			slidemenu_layout = findViewById(R.id.slidemenu_layout);
			slidemenu_layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.draw_bg));
			list_layout = (RelativeLayout) findViewById(R.id.list_layout);

			iv_arr = (ImageView) findViewById(R.id.imb_home_name_arr);

			home_bg_layout = (RelativeLayout) findViewById(R.id.iv_home_bg_layout);
			home_name_layout = (RelativeLayout) findViewById(R.id.home_name_layout);
			// An alpha of 170 out of 255 leaves the header background about two thirds opaque.
			home_name_layout.getBackground().setAlpha(170);

			iv_my_account = (CircleImageView) findViewById(R.id.iv_my_account);
			tv_my_account = (TextView) findViewById(R.id.tv_my_account);
			iv_my_account_bg = (CircleImageView) findViewById(R.id.iv_my_account_bg);

			my_account_layout = (RelativeLayout) findViewById(R.id.my_account_layout);
			my_account_layout.getBackground().setAlpha(170);
			notification_layout = (RelativeLayout) findViewById(R.id.notification_layout);
			member_layout = (RelativeLayout) findViewById(R.id.member_layout);
			home_settings_layout = (RelativeLayout) findViewById(R.id.home_settings_layout);
			feedback_layout = (LinearLayout) findViewById(R.id.feedback_layout);
			help_center_layout = (LinearLayout) findViewById(R.id.help_center_layout);
			about_layout = (LinearLayout) findViewById(R.id.about_layout);
			navigation_layout = (LinearLayout) findViewById(R.id.navigation_layout);

			/*** home layout **/
			home_setting_addhome_layout = (RelativeLayout) findViewById(R.id.home_setting_addhome_layout);
			homenamelist_layout = (RelativeLayout) findViewById(R.id.home_list_layout);
			homenamelist_layout2 = (RelativeLayout) findViewById(R.id.home_list_layout2);

			/*** promotion ***/
			rl_promotion = (RelativeLayout) findViewById(R.id.rl_promotion);
			rl_echo = (RelativeLayout) findViewById(R.id.rl_echo);
			iv_promotion_new = (ImageView) findViewById(R.id.iv_promotion_new);
			/*** homepage **/
			try {
				tv_home_name = (TextView) findViewById(R.id.tv_home_name);
			} catch (Exception e) {

				e.printStackTrace();
			}
			bt_message = (Button) findViewById(R.id.bt_message);
			iv_addhome = (ImageView) findViewById(R.id.home_setting_iv_addhome);
			tv_addhome = (TextView) findViewById(R.id.home_setting_tv_addhome);
			gv_home_name = (GridView) findViewById(R.id.gv_home_name);
			// Greek, German and French use 13sp for the add-home label; the grid adapter adds
			// Dutch to the same rule.
			if (getResources().getConfiguration().locale.getLanguage().equals(
					"el")) {
				tv_addhome.setTextSize(13f);
			} else if (getResources().getConfiguration().locale.getLanguage()
					.equals("de")) {
				tv_addhome.setTextSize(13f);
			} else if (getResources().getConfiguration().locale.getLanguage()
					.equals("fr")) {
				tv_addhome.setTextSize(13f);
			}

			// The first grid content comes from the current user's home list as getData builds it.
			homeData = getData();
			adapter = new HomeListAdapter(homeData);
			gv_home_name.setAdapter(adapter);

			// The arrow starts pointing down whenever the home grid is hidden.
			if (homenamelist_layout.getVisibility() == View.INVISIBLE) {
				iv_arr.setImageResource(R.drawable.draw_arrow1);
			}

			if (hasNewPromotion) {
				iv_promotion_new.setVisibility(View.VISIBLE);
			} else {
				iv_promotion_new.setVisibility(View.GONE);
			}
			// Runs after every lookup above, because it attaches listeners to those views.
			slideMenuOnClick(); // 点击事件

			// When logged in, the home list starts collapsed.
			if (C.isLogin) {
				closehomeList(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the bitmap loaded by loadData; without a bitmap or an avatar view the ring behind the
	 * avatar is hidden, and iv_my_account_bg must exist in that branch.
	 */
	public void setuserlogo() {

		if (userlogobitmap != null && iv_my_account != null) {
			Log.i(TAG + "init()", "slim get user Logo path ");
			iv_my_account.setImageBitmap(userlogobitmap);
			iv_my_account_bg.setVisibility(View.VISIBLE);
		} else {
			iv_my_account_bg.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from pushMessageHandler with VISIBLE when the unread count is above zero and GONE
	 * otherwise.
	 */
	public void setmessage(int visible) {
		bt_message.setVisibility(visible);
		bt_message.postInvalidate();
	}

	/**
	 * Any failure, such as a call before the drawer views exist, is printed and ignored.
	 */
	public void sethomename(String text) {

		try {
			Log.i(TAG, "sethomename text=" + text);
			tv_home_name.setText(text);
			tv_home_name.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one single-entry map per home, keyed by home ID, whose value is the nickname or the
	 * home ID when the nickname is empty; for example, homes h1 named "Flat" and h2 with no
	 * nickname give [{h1=Flat}, {h2=h2}].
	 */
	public List<Map<String, String>> getData() {
		Log.i(TAG, "getData----");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		if (C.getCurrentUser(TAG).getHomelist() != null) {
			// Two or more homes produce one row each, in the iteration order of the user's home
			// list.
			if (C.getCurrentUser(TAG).getHomelist().size() > 1) {
				oneHome = false;
				for (Entry<String, Home> entry : C.getCurrentUser(TAG)
						.getHomelist().entrySet()) {
					map = new HashMap<String, String>();
					Log.d(TAG, "getData key=" + entry.getKey() + ",homeid="
							+ entry.getValue().getNickName());
					map.put(entry.getValue().getHomeID(), entry.getValue()
							.getNickName().equals("") ? entry.getValue()
							.getHomeID() : entry.getValue().getNickName());

					list.add(map);
				}
				map = new HashMap<String, String>();
			} else if (C.getCurrentUser(TAG).getHomelist().size() == 1) {
				Log.i(TAG, "home size is 1");
				map = new HashMap<String, String>();
				map.put("0", getResources().getString(R.string.draw_addhome));
				list.add(map);
				oneHome = true;
			}
		}
		// A null or empty home list gives an empty list and leaves oneHome unchanged.
		return list;
	}

	/**
	 * Hides both home-grid layers and shows the menu list. Flag true is the call from the end of
	 * the collapse animation: on that path the loaded animations are not attached to any view, so
	 * the visibility changes carry the effect; flag false runs the up animations on the list and
	 * navigation layouts and resets the arrow.
	 */
	public void closehomeList(boolean flag) {

		try {
			Animation upAnimation;
			if (flag) {
				upAnimation = AnimationUtils.loadAnimation(this,
						R.anim.list_anim_up);
			} else {
				navigation_layout.setVisibility(View.VISIBLE);
				list_layout.setVisibility(View.VISIBLE);
				upAnimation = AnimationUtils.loadAnimation(this,
						R.anim.list_anim_up1);
				list_layout.setAnimation(upAnimation);
				list_layout.postInvalidate();
				iv_arr.setImageResource(R.drawable.draw_arrow1);
			}

			// Fill-after keeps the animated views at their end position once the animation
			// finishes.
			upAnimation.setFillAfter(true);

			homenamelist_layout.setVisibility(View.INVISIBLE);

			homenamelist_layout2.setVisibility(View.INVISIBLE);
			list_layout.setVisibility(View.VISIBLE);

			upAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});

			Animation upAnimation2 = AnimationUtils.loadAnimation(this,
					R.anim.downtocenter_anim);
			// On the true path navigation_layout is made visible directly, since the end listener
			// below fires only for a started animation.
			if (flag) {
				upAnimation2 = AnimationUtils.loadAnimation(this,
						R.anim.movedowntocenter_anim);
				navigation_layout.setVisibility(View.VISIBLE);
			} else {
				upAnimation2 = AnimationUtils
						.loadAnimation(this, R.anim.list_anim_up1);
				navigation_layout.startAnimation(upAnimation2);
				navigation_layout.postInvalidate();
			}

			upAnimation2.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				// Makes sure the navigation area is visible once its animation ends on the false
				// path.
				@Override
				public void onAnimationEnd(Animation animation) {
					navigation_layout.setVisibility(View.VISIBLE);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Re-routes the whole screen for the home already set as current: it finds a device in that
	 * home in the order IPU, ISC3, switch, and picks the page and tabs to match.
	 */
	public void changeHome() {
		// 先走mqtt中断
		if (C.mqttControl != null && MQTTControl.isConnected()) {
			// A connected MQTT session is stopped before the home changes.
			C.mqttControl.stopService();
		}

		// First branch: the user owns at least one IPU, so the current home is checked against
		// IPUs first and cameras after.
		if (C.getCurrentUser(TAG).getIpuList() != null
				&& C.getCurrentUser(TAG).getIpuList().size() > 0) {
			Log.i(TAG, " changeHome homeid=" + C.getCurrentHome().getHomeID());
			boolean isipuhome = false;
			for (IPU tempipu : C.getCurrentUser(TAG).getIpuList()) {
				Log.i(TAG, "changeHome tempipu homeid=" + tempipu.getHomeID());
				if (tempipu.getHomeID()
						.equals(C.getCurrentHome().getHomeID())) {
					Log.d(TAG, "setcurrent ipu =" + tempipu.getIpuID()
							+ ",homeid=" + tempipu.getHomeID());
					// The matching IPU becomes current, and the home is set again from the home
					// list under that IPU's home ID, which is the same ID as before.
					C.setCurrentIPU(TAG, tempipu);
					C.setCurrentHome(
							TAG,
							C.getCurrentUser(TAG).getHomelist()
									.get(C.getCurrentIPU(TAG).getHomeID()));
					// The keypad list is fetched again for the new home; its reply updates the
					// device badge.
					keyPF.getKeypadPwd(getActivity(), getKeyPadListHandler,
							700003, C.getCurrentHome().getHomeID());

					isipuhome = true;
					navigationLogic(false);
					setHomeImg();
					// An IPU home opens the remote tab on the fortify page.
					setView(R.id.more_setting_bt_remote);
					Fragment f = getSupportFragmentManager().findFragmentById(
							R.id.content);
					Log.i(TAG, "act_homepage openMenu");
					// If the control page is already showing, its mode list and buttons are
					// reloaded for the new home.
					if (f instanceof Fragment_3_0_Control) {
						Fragment_3_0_Control control = (Fragment_3_0_Control) f;
						Fragment_3_0_Control.getmodelist(this, false,
								((Fragment_3_0_Control) f).synuserHandler);
						((Fragment_3_0_Control) f).initButtonLayout();
						control.initModeBtn();
					}
					break;
				}
			}
			// No IPU in this home: search the user's cameras next.
			if (!isipuhome) {
				boolean isisc3home = false;
				for (ISC3 tempisc3 : C.getCurrentUser(TAG).getIsc3s()) {
					Log.i(TAG, "changeHome tempisc3 homeid="
							+ tempisc3.getHomeID());
					Log.i(TAG, "-----tempisc3.getHomeID()="
							+ tempisc3.getHomeID());
					if (tempisc3.getHomeID().equals(
							C.getCurrentHome().getHomeID())) {
						Log.d(TAG, "setcurrent isc3 =" + tempisc3.getiSC3ID());
						L.currentCameraMac = tempisc3.getiSC3ID();
						C.setCurrentHome(TAG, C.getCurrentUser(TAG)
								.getHomelist().get(tempisc3.getHomeID()));
						setView(R.id.more_setting_bt_cameras);
						navigationLogic(false);
						setHomeImg();
						isisc3home = true;
						break;
					}
				}

				// The last home is stored under the user's tels string followed by
				// PreferenceKey.LASTHOMEID, so each account keeps its own; this write happens only
				// on this no-IPU path of the first branch.
				SharePreferenceOperator.setStringValue(getActivity(), C
						.getCurrentUser(TAG).getTels()
						+ PreferenceKey.LASTHOMEID, C.getCurrentHome()
						.getHomeID());

				if (!isisc3home) {
					// A switch-only home opens the switch list and returns at once, skipping the
					// shared tail of this method.
					if (HomeControl.switch_in_home()) {
						setHomeImg();
						Log.i(TAG, "changeHome only switch");
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						FragmentFactory.FRAGMENT = "fragment5_1_smart_switch_list";
						C.tackPhotoFragment = "";
						setTabSelection(1);
						// 跳转到switchlist
						return;
					} else {
						setHomeImg();
						Log.i(TAG, "changeHome no home11");
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						FragmentFactory.FRAGMENT = "panel_addDevices";
						C.tackPhotoFragment = "";
						setTabSelection(1);
					}

				} else {
					setHomeImg();
					Log.i(TAG, "changeHome no home11");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
					C.tackPhotoFragment = "";
					setTabSelection(3);
				}
			}

		} else if (C.getCurrentUser(TAG).getIsc3s() != null
				&& C.getCurrentUser(TAG).getIsc3s().size() > 0) {
			boolean isisc3home = false;
			for (ISC3 tempIsc3 : C.getCurrentUser(TAG).getIsc3s()) {
				if (tempIsc3.getHomeID()
						.equals(C.getCurrentHome().getHomeID())) {
					Log.d(TAG, "setcurrent isc3 =" + tempIsc3.getiSC3ID());
					L.currentCameraMac = tempIsc3.getiSC3ID();
					C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist()
							.get(tempIsc3.getHomeID()));
					setView(R.id.more_setting_bt_cameras);
					// This call uses the no-argument form, which passes true to navigationLogic.
					navigationLogic();
					setHomeImg();
					isisc3home = true;
					break;
				}
			}
			// No camera in this home either: a switch-only home returns early to the switch list,
			// otherwise the add-devices page opens.
			if (!isisc3home) {
				if (HomeControl.switch_in_home()) {
					setHomeImg();
					Log.i(TAG, "changeHome only switch");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					FragmentFactory.FRAGMENT = "fragment5_1_smart_switch_list";
					C.tackPhotoFragment = "";
					setTabSelection(1);
					// 跳转到switchlist
					return;
				} else {
					setHomeImg();
					Log.i(TAG, "changeHome no home");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					FragmentFactory.FRAGMENT = "panel_addDevices";
					C.tackPhotoFragment = "";
					setTabSelection(1);
				}
			} else {
				// A camera home ends on camera main with tab index 1, after setView has already
				// chosen the camera tab.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
				C.tackPhotoFragment = "";
				setTabSelection(1);
			}

		} else {
			// Third branch: the user owns no IPU and no camera, so the home can only hold switches
			// or nothing.
			if (HomeControl.switch_in_home()) {
				setHomeImg();
				Log.i(TAG, "changeHome only switch");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				FragmentFactory.FRAGMENT = "fragment5_1_smart_switch_list";
				C.tackPhotoFragment = "";
				setTabSelection(1);
				// 跳转到switchlist
				return;
			}
			Log.i(TAG, "changeHome no home");
			setHomeImg();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			FragmentFactory.FRAGMENT = "panel_addDevices";
			C.tackPhotoFragment = "";
			setTabSelection(1);
		}

		// The shared tail clears the reopen flag, refreshes the grid and badge, and sets the mode
		// firmware flag; the switch-only returns above never reach it.
		setIsopenmenu(false);

		adapter.notifyDataSetChanged();
		setmessage(View.GONE);
		getmessage();

		if (haveIpu() == HAVEIPU) {
			int update = CommonMethod.compareVersion(
					C.getCurrentIPU(TAG).getFirmwareVersion(), "2.1.0.0");
			Log.i(TAG, "onstart compareversion update=" + update);
			if (update == 1) {
				Fragment_3_0_Control.setModeFirmware(false);
			} else {
				Fragment_3_0_Control.setModeFirmware(true);
			}
		} else {
			Fragment_3_0_Control.setModeFirmware(true);
		}
		Backgroundservice.canbeclick = true;

	}

	/**
	 * Sends two asynchronous requests whose replies both go to pushMessageHandler: 1030 for the
	 * unread count and 238 for camera groups. Failures are printed and ignored.
	 */
	public void getmessage() {

		try {
			getPushMessageControl.getIpusMessage(1030, pushMessageHandler,
					getActivity(), TAG);
			CameraFunction.getDeviceGroup(this, pushMessageHandler,
					C.getCurrentHome().getHomeID(), 238);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the home background from the logo stored under the home ID plus PreferenceKey.HOMEPIC,
	 * and the avatar from the logo stored under the user's tels.
	 */
	public void loadData() {

		try {

			Logo logo = dbc.selectLogoByHostKey(C.getCurrentHome().getHomeID()
					+ PreferenceKey.HOMEPIC);
			Log.i(TAG, "loadData logo localpath=" + logo.getLocalPath());
			Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
			// A missing bitmap sets homebg to null, so refreshData falls back to the default
			// background.
			if (bitmap != null) {
				Log.i(TAG, "bitmap is not null");
				homebg = new BitmapDrawable(bitmap);
			} else {
				homebg = null;
			}

			Logo userlogo = dbc.selectLogoByHostKey(C.getCurrentUser(TAG)
					.getTels());
			Log.i(TAG, "user logo localpath=" + userlogo.getLocalPath());
			userlogobitmap = ImageProcess.getImage(userlogo.getLocalPath());

		} catch (Exception e) {
			Log.e(TAG, "loadData err=" + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Redraws the drawer header from memory: name or tels, background, avatar, then a fresh home
	 * list and adapter.
	 */
	public void refreshData() {
		Log.i(TAG, "refreshData");
		try {

			if (tv_my_account != null) {
				// An empty user name falls back to the tels string.
				tv_my_account.setText(C.getCurrentUser(TAG).getName()
						.equals("") ? C.getCurrentUser(TAG).getTels()
						: C.getCurrentUser(TAG).getName());
			}

			if (homebg != null) {
				Log.i(TAG, "bitmap is not null");
				if (home_bg_layout != null) {
					home_bg_layout.setBackgroundDrawable(homebg);
				}
			} else {
				Log.i(TAG, "bitmap is null");
				if (home_bg_layout != null) {
					home_bg_layout
							.setBackgroundResource(R.drawable.draw_homebgimg1);
				}
			}

			setuserlogo();
			homeData = getData();
			// A new adapter is built each time; the grid's click handler reads homeData, which is
			// rebuilt in the same step, so rows and data stay in step.
			adapter = new HomeListAdapter(homeData);
			gv_home_name.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wires every drawer click; each menu entry calls toNextPanel with its panel index.
	 */
	public void slideMenuOnClick() {
		Log.i(TAG, "slideMenuOnClick");

		tv_addhome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "tv_addhome click");
				addhome();
			}
		});
		iv_addhome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "iv_addhome click");
				addhome();
			}
		});

		gv_home_name.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// With one home, row 0 is the add-home entry, so tapping it opens the
				// join-or-create screen.
				if (oneHome && arg2 == 0) {
					addhome();
				} else {
					try {
						Log.i(TAG, "onItemClick arg2=" + arg2);

						String str = "";
						String key = "";
						// Each row map holds one entry, so after this loop str is the shown name
						// and key is the home ID.
						for (Entry<String, String> entry : homeData.get(arg2)
								.entrySet()) {
							str = entry.getValue();
							key = entry.getKey();
						}
						// The header shows the picked name at once, before the home switch
						// finishes.
						tv_home_name.setText(str);

						for (Entry<String, Home> entry : C
								.getCurrentUser(TAG).getHomelist().entrySet()) {
							// A home matches when its key equals the row's key, whether the row
							// shows the nickname or the home ID in place of an empty nickname.
							if (entry.getKey().equals(key)) {
								// If no key matches, the current home stays as it was and
								// changeHome re-routes for that same home.
								C.setCurrentHome(TAG, entry.getValue());
								Log.i(TAG, "onItemClick home = "
										+ entry.getValue().getHomeID());
								break;
							}
						}

						changeHome();
						Fragment f = getSupportFragmentManager()
								.findFragmentById(R.id.content);
						// The control page gets message 2 with the shown name so it can refresh
						// its title.
						if (f instanceof Fragment_3_0_Control) {
							Message message = new Message();
							message.what = 2;
							message.obj = str;
							((Fragment_3_0_Control) f).refreshHandler
									.sendMessage(message);
						}
					} catch (Exception e) {
						Log.e(TAG, "setOnItemClickListener err= "
								+ e.toString());
						e.printStackTrace();

					}

				}
			}
		});

		// The arrow, the name text and the whole name bar share one toggle listener.
		iv_arr.setOnClickListener(homename_click);
		tv_home_name.setOnClickListener(homename_click);
		home_name_layout.setOnClickListener(homename_click);
		iv_my_account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "iv_my_account");
				toNextPanel(MY_ACCOUNT);
			}
		});
		tv_my_account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toNextPanel(MY_ACCOUNT);
			}
		});
		notification_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toNextPanel(NOTIFICATION);
			}
		});
		member_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toNextPanel(MEMBERS);
			}
		});
		home_settings_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toNextPanel(HOME_SETTINGS);
			}
		});
		feedback_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toNextPanel(FEEDBACK);
			}
		});
		help_center_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toNextPanel(HELP_CENTER);
			}
		});
		about_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toNextPanel(ABOUT);
			}
		});

		rl_promotion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the promotion entry clears its "new" dot before opening the page.
				iv_promotion_new.setVisibility(View.GONE);
				toNextPanel(ADs);
			}
		});

		rl_echo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toNextPanel(ECHO);
			}
		});
	}

	/**
	 * Clears the promotion flag, tells the join-or-create screen where to return, and starts it as
	 * a separate activity.
	 */
	public void addhome() {
		Log.i(TAG, "addhome------");
		hasNewPromotion = false;
		Panel_1_4_1_Select_Join_or_Create.setFragment(backfragment());
		Intent in = new Intent(Act_HomePage.this,
				Panel_1_4_1_Select_Join_or_Create.class);
		startActivity(in);

	}

	/**
	 * Taps that isFastDoubleClick reports as too quick are dropped. After switching, the drawer is
	 * closed unless slideMenuisShowing returns true or the index is 3, HOME_SETTINGS.
	 */
	public void toNextPanel(int panelindex) {
		Log.e(TAG, "toNextPanel ------------------------");
		Log.e(TAG, "toNextPanel panelindex=" + panelindex);
		if (!OnClickEffectiveListener.isFastDoubleClick()) {
			changepanel(panelindex);
			if (slideMenuisShowing() || panelindex == 3) {

			} else {
				closeMenu();
			}
		}
	}

	/**
	 * Every case forces portrait, hands the return page to the target where it has a setter, sets
	 * the fragment name, clears C.tackPhotoFragment and shows tab 1. Clearing that field matters:
	 * setTabSelection would otherwise replace the chosen name with it and switch to tab 4.
	 */
	public void changepanel(int panelindex) {
		switch (panelindex) {
		case MY_ACCOUNT:
			Log.i(TAG, "toNextPanel MY_ACCOUNT");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Fragment5_2_userSetting.setFragment(backfragment());
			FragmentFactory.FRAGMENT = "fragment5_2_user_setting";
			C.tackPhotoFragment = "";
			setTabSelection(1);
			break;
		case NOTIFICATION:
			Log.i(TAG, "toNextPanel NOTIFICATION");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Fragment10_3_1_message.setFragment(backfragment());
			FragmentFactory.FRAGMENT = "fragment10_3_1_message";
			C.tackPhotoFragment = "";
			setTabSelection(1);
			break;
		case MEMBERS:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Panel_2_3_members.setFragment(backfragment());
			FragmentFactory.FRAGMENT = "panel_2_3_members";
			C.tackPhotoFragment = "";
			setTabSelection(1);
			break;
		case HOME_SETTINGS:

			Panel_1_4_3_Home_Settings_group.setFrompage(backfragment());
			// Opening home settings from the menu marks it as editing an existing home rather than
			// creating one.
			Panel_1_4_3_Home_Settings_group.setCreat(false);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			FragmentFactory.FRAGMENT = "panel_1_4_3_Home_Settings_group";
			C.tackPhotoFragment = "";
			setTabSelection(1);
			break;
		case FEEDBACK:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Panel_2_2_1_feedback.setFragment(backfragment());
			FragmentFactory.FRAGMENT = "panel_2_2_1_feedback";
			C.tackPhotoFragment = "";
			setTabSelection(1);
			break;
		case HELP_CENTER:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Act5_19_Help_Center.setFragment(backfragment());
			FragmentFactory.FRAGMENT = "act5_19_Help_Center";
			C.tackPhotoFragment = "";
			setTabSelection(1);
			break;
		case ABOUT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Act_About.setFromFragment(backfragment());
			FragmentFactory.FRAGMENT = "act_About";
			C.tackPhotoFragment = "";
			setTabSelection(1);
			break;
		case ADs:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Act_About.setFromFragment(backfragment());
			FragmentFactory.FRAGMENT = "Ads_exploer";
			C.tackPhotoFragment = "";
			setTabSelection(1);

			break;
		case ECHO:

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			FragmentFactory.FRAGMENT = "fragment2_7_0_ShowEchoMain";
			Fragment2_7_0_ShowEchoMain.setFromFragment(backfragment());
			C.tackPhotoFragment = "";
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Tab taps are dropped only while canClickNavigation is false and the dialog is showing;
	 * otherwise the timer monitor is marked finished and setView routes the tap.
	 */
	@Override
	public void onClick(View v) {

		Log.i(TAG, "v.getid=" + v.getId() + "," + R.id.more_setting_bt_cameras
				+ "," + canClickNavigation);

		if (!canClickNavigation && pDialog != null && pDialog.isShowing()) {
			Log.d(TAG, "canClickNavigation=" + canClickNavigation);
		} else {
			Fragment4_2a_timerMonitor.isFinish = true;
			setView(v.getId());
			// Leaving for any tab except more_setting_bt_camera stops all camera connections when
			// the result list holds entries; more_setting_bt_cameras therefore stops them too.
			if (v.getId() != R.id.more_setting_bt_camera) {
				if (L.orderByResultList != null && L.orderByResultList.size() > 0) {
					CameraControlClass.getInstance().stopAllConnectCamera();
				}
			}
		}

	}

	/**
	 * Maps a tab button id to a content page and a tab index, and clears openmenu first so the
	 * drawer does not reopen afterwards.
	 */
	private void setView(int viewID) {

		Log.i(TAG, "setView viewid=" + viewID);
		setIsopenmenu(false);
		switch (viewID) {
		case R.id.more_setting_bt_remote:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			FragmentFactory.FRAGMENT = "fragment10_1_fortify";
			C.tackPhotoFragment = "";
			setTabSelection(1);
			break;
		case R.id.more_setting_bt_cameras:
		case R.id.more_setting_bt_camera:
			C.tackPhotoFragment = "";
			// The camera list is rebuilt on each camera-tab tap, so cameras removed elsewhere are
			// not routed to.
			L.cameraList = L.getAllCameraList(this);
			Log.i(TAG, "homepage click cameralist=" + L.cameraList.size());
			// A saved video-list page is restored only when it is the saved value and
			// VideoList_Control.isc3ID is still in the camera list; the break then skips the rest
			// of this case.
			if (L.cameraList.size() > 0) {
				String icameraFragment = SharePreferenceOperator.getStringValue(
						this, PreferenceKey.ICAMERASHOWFRAG);
				Log.d(TAG, "icameraFragment==" + icameraFragment);
				if (icameraFragment != null && !icameraFragment.equals("")) {
					if (!icameraFragment
							.equalsIgnoreCase("fragment10_3_1_message")) {
						if (icameraFragment
								.equalsIgnoreCase("fragment4_6_isc3_VideoList")) {
							// When that camera is gone the saved page is ignored and the routing
							// below runs.
							if (L.cameraList.get(VideoList_Control.isc3ID) == null) {
							}else{
								FragmentFactory.FRAGMENT = icameraFragment;
								setTabSelection(3);
								break;
							}
						}
					}
				}
			}
			Log.d(TAG, "   点击icamera 进入摄像头模块，L.currentCameraMac=" + L.currentCameraMac
					+ "");
			// 如果摄像头个数只有1个的话，直接进入摄像头页面，如果多余一个的话，第一步没选择，进入复合界面
			if (L.cameraList != null && L.cameraList.size() == 1) {

				// With exactly one camera it becomes current; types shuimu, isc3, isc5, isc3s and
				// isc5p lead to camera main, and any other type leaves FragmentFactory.FRAGMENT as
				// the last navigation set it.
				Iterator<Entry<String, CameraInfo>> it = L.cameraList
						.entrySet().iterator();
				Entry<String, CameraInfo> entry = it.next();

				L.currentCameraMac = entry.getKey();
				CameraInfo camInfo = L.cameraList.get(L.currentCameraMac);
				if (camInfo.getCameraTypeInString() != null
						&& camInfo.getCameraTypeInString()
								.toLowerCase(Locale.getDefault())
								.equals("shuimu")) {
					FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
					// For shuimu, connections are stopped unless the tap came from
					// more_setting_bt_camera.
					if (viewID != R.id.more_setting_bt_camera) {
						if (L.orderByResultList != null
								&& L.orderByResultList.size() > 0) {
							CameraControlClass.getInstance()
									.stopAllConnectCamera();
						}
					}

				} else if (camInfo.getCameraTypeInString() != null
						&& (camInfo.getCameraTypeInString().toLowerCase()
								.equals("isc3")
								|| camInfo.getCameraTypeInString()
										.toLowerCase().equals("isc5")
								|| camInfo.getCameraTypeInString()
										.toLowerCase().equals("isc3s") || camInfo
								.getCameraTypeInString().toLowerCase()
								.equals("isc5p"))) {
					FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
				}
			} else if (L.cameraList != null && L.cameraList.size() > 1) {
				// With several cameras the route depends on L.intoIcameraPage: empty uses the
				// default camera, a real-time-monitor value keeps the current camera if it still
				// exists, a camera-main value goes straight there, and anything else uses the
				// default camera.
				if (L.intoIcameraPage.equals("")) {
					// 获取默认摄像头的cameramac
					L.currentCameraMac = L.getDefaultShowCamera(this);
					CameraInfo camInfo = L.cameraList.get(L.currentCameraMac);
					// A default camera missing from the list still goes to camera main.
					if (camInfo == null) {
						Log.i(TAG, "camInfo is null");
						FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
					} else if (camInfo.getCameraTypeInString() != null
							&& camInfo.getCameraTypeInString().toLowerCase()
									.equals("shuimu")) {
						FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
						if (viewID != R.id.more_setting_bt_camera) {
							if (L.orderByResultList != null
									&& L.orderByResultList.size() > 0) {
								CameraControlClass.getInstance()
										.stopAllConnectCamera();
							}
						}

					} else if (camInfo.getCameraTypeInString() != null
							&& (camInfo.getCameraTypeInString().toLowerCase()
									.equals("isc3")
									|| camInfo.getCameraTypeInString()
											.toLowerCase().equals("isc5")
									|| camInfo.getCameraTypeInString()
											.toLowerCase().equals("isc3s") || camInfo
									.getCameraTypeInString().toLowerCase()
									.equals("isc5p"))) {
						FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
					}
				}else if(L.intoIcameraPage.equals("Act4_2_RealTimeMonitor")){
					Log.e(TAG, "进入水母页面L.currentCameraMac==" + L.currentCameraMac);
					//判断该设备还存不存在
					if (L.cameraList.get(L.currentCameraMac) != null) {
						FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
						if (viewID != R.id.more_setting_bt_camera) {
							if (L.orderByResultList != null
									&& L.orderByResultList.size() > 0) {
								CameraControlClass.getInstance().stopAllConnectCamera();
							}
						}
					}else{
						//获取默认摄像头的cameramac
						L.currentCameraMac = L.getDefaultShowCamera(this);
						CameraInfo camInfo = L.cameraList.get(L.currentCameraMac);
						if (camInfo.getCameraTypeInString() != null
								&& camInfo.getCameraTypeInString().toLowerCase()
								.equals("shuimu")) {
							FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
							if (viewID != R.id.more_setting_bt_camera) {
								if (L.orderByResultList != null
										&& L.orderByResultList.size() > 0) {
									CameraControlClass.getInstance().stopAllConnectCamera();
								}
							}
						}else if(camInfo.getCameraTypeInString() != null
								&& (camInfo.getCameraTypeInString().toLowerCase()
										.equals("isc3")||
										camInfo.getCameraTypeInString().toLowerCase()
										.equals("isc5")|| camInfo.getCameraTypeInString().toLowerCase()
										.equals("isc3s") || camInfo.getCameraTypeInString().toLowerCase()
										.equals("isc5p"))){
							FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
						}
					}
				} else if (L.intoIcameraPage.equals("fragment4_0a_camera_main")) {
					FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
				} else {
					L.currentCameraMac = L.getDefaultShowCamera(this);
					CameraInfo camInfo = L.cameraList.get(L.currentCameraMac);
					if (camInfo.getCameraTypeInString() != null
							&& camInfo.getCameraTypeInString().toLowerCase()
									.equals("shuimu")) {
						FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
						if (viewID != R.id.more_setting_bt_camera) {
							if (L.orderByResultList != null
									&& L.orderByResultList.size() > 0) {
								CameraControlClass.getInstance()
										.stopAllConnectCamera();
							}
						}
					} else if (camInfo.getCameraTypeInString() != null
							&& (camInfo.getCameraTypeInString().toLowerCase()
									.equals("isc3")
									|| camInfo.getCameraTypeInString()
											.toLowerCase().equals("isc5")
									|| camInfo.getCameraTypeInString()
											.toLowerCase().equals("isc3s") || camInfo
									.getCameraTypeInString().toLowerCase()
									.equals("isc5p"))) {
						FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
					}
				}
			} else {
				// With no cameras the page is camera main.
				FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
			}
			C.tackPhotoFragment = "";
			// Both camera buttons end on tab index 3, which highlights more_setting_bt_camera.
			setTabSelection(3);
			break;
		case R.id.more_setting_bt_devices:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// devicesFragment starts empty, so the else branch applies and the page is
			// fragment_5_0_device_main on tab 7.
			String devicesFragment = "";
			Log.i(TAG, "more_setting_bt_more  C.tackPhotoFragment= "
					+ devicesFragment);
			if (devicesFragment != null && !devicesFragment.equals("")) {
				if (!devicesFragment.equals("fragment5_40_linkage_cubeone")) {
					FragmentFactory.FRAGMENT = devicesFragment;
				} else {
					FragmentFactory.FRAGMENT = "fragment_5_0_device_main";
				}

			} else {
				FragmentFactory.FRAGMENT = "fragment_5_0_device_main";
			}
			C.tackPhotoFragment = "";
			setTabSelection(7);
			break;
		case R.id.more_setting_bt_security:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// securityFragment starts empty, so the page is fragment3_6_family on tab 2.
			String securityFragment = "";
			if (securityFragment != null && !securityFragment.equals("")) {
				FragmentFactory.FRAGMENT = securityFragment;
			} else {
				FragmentFactory.FRAGMENT = "fragment3_6_family";
			}
			C.tackPhotoFragment = "";
			setTabSelection(2);
			break;
		case R.id.more_setting_bt_more:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// moreFragment starts empty, so the page is fragment_5_0_device_main on tab 4.
			String moreFragment = "";
			Log.i(TAG, "more_setting_bt_more  C.tackPhotoFragment= "
					+ moreFragment);
			if (moreFragment != null && !moreFragment.equals("")) {
				if (!moreFragment.equals("fragment5_40_linkage_cubeone")) {
					FragmentFactory.FRAGMENT = moreFragment;
				} else {
					FragmentFactory.FRAGMENT = "fragment_5_0_device_main";
				}
			} else {
				FragmentFactory.FRAGMENT = "fragment_5_0_device_main";
			}
			C.tackPhotoFragment = "";
			setTabSelection(4);
			break;
		default:
			break;
		}

	}

	/**
	 * 设置选项卡
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {

		// Resets all tab styles, then lets a non-empty C.tackPhotoFragment override the page: it
		// replaces FragmentFactory.FRAGMENT and forces tab 4 unless it is
		// fragment5_2_user_setting, which keeps the caller's index. Example: tackPhotoFragment "x"
		// with index 1 shows page "x" on tab 4.
		clearSelection();
		Log.i(TAG + "setTabSelection", "C.tackPhotoFragment="
				+ C.tackPhotoFragment);
		if (!C.tackPhotoFragment.equals("")) {
			if (C.tackPhotoFragment.equals("fragment5_2_user_setting")) {
			} else {
				index = 4;
			}
			Log.i(TAG, "C.tackPhotoFragment is not null");
			FragmentFactory.FRAGMENT = C.tackPhotoFragment;
		}
		Log.e(TAG, "index!!" + index);
		chosenSelection(index);

		Log.i(TAG, "setTabSelection FragmentFactory.FRAGMENT="
				+ FragmentFactory.FRAGMENT);
		// Arguments are attached after the instance is obtained, and only for the two pages that
		// need them.
		Fragment fragment = FragmentFactory.getFragmentInstance(
				getSupportFragmentManager(), FragmentFactory.FRAGMENT);
		if (FragmentFactory.FRAGMENT
				.equals("fragment5_40_linkage_cubeone")) {
			final Bundle bundle = new Bundle();
			// The linkage page gets the current IPU's id and name.
			bundle.putString("ipuid", C.getCurrentIPU(TAG).getIpuID());
			bundle.putString("ipuname", C.getCurrentIPU(TAG).getIpuname());
			fragment.setArguments(bundle);
		} else if (FragmentFactory.FRAGMENT
				.equals("fragment5_14_sensor_logs")) {
			// The sensor log page gets the bundle held in C.sensorBundle.
			fragment.setArguments(C.sensorBundle);
		}

	}

	/**
	 * 清空所有选项，以便进行选中选项的设置，并将所有文字置为非选中状态色
	 */
	private void clearSelection() {
		// The four main buttons are assumed to exist; the cameras and devices pair is
		// null-checked. Every button is re-enabled so that any tab can be tapped again.
		more_setting_bt_remote.setBackgroundResource(R.drawable.remote);
		more_setting_bt_security.setBackgroundResource(R.drawable.security);
		more_setting_bt_camera.setBackgroundResource(R.drawable.cameras);
		more_setting_bt_more.setBackgroundResource(R.drawable.devices);

		more_setting_tv_remote.setTextColor(getResources().getColor(
				R.color.switch_choose_on_off_weekday_grey));
		more_setting_tv_security.setTextColor(getResources().getColor(
				R.color.switch_choose_on_off_weekday_grey));
		more_setting_tv_camera.setTextColor(getResources().getColor(
				R.color.switch_choose_on_off_weekday_grey));
		more_setting_tv_more.setTextColor(getResources().getColor(
				R.color.switch_choose_on_off_weekday_grey));
		more_setting_bt_remote.setEnabled(true);
		more_setting_bt_security.setEnabled(true);
		more_setting_bt_camera.setEnabled(true);
		more_setting_bt_more.setEnabled(true);

		if (more_setting_bt_cameras != null) {
			more_setting_bt_cameras.setBackgroundResource(R.drawable.cameras);
			more_setting_tv_cameras.setTextColor(getResources().getColor(
					R.color.switch_choose_on_off_weekday_grey));
			more_setting_bt_cameras.setEnabled(true);
		}
		if (more_setting_bt_devices != null) {
			more_setting_bt_devices.setBackgroundResource(R.drawable.devices);
			more_setting_tv_devices.setTextColor(getResources().getColor(
					R.color.switch_choose_on_off_weekday_grey));
			more_setting_bt_devices.setEnabled(true);
		}
	}

	/**
	 * Highlights one tab and disables its button so it cannot be tapped again: 1 remote, 2
	 * security, 3 camera, 4 more, 6 cameras, 7 devices. Tag 5 hides the whole bar, and any other
	 * tag leaves all tabs cleared.
	 */
	private void chosenSelection(int tag) {
		Log.i(TAG, "chosenSelection tag=" + tag);
		switch (tag) {
		case 1:
			more_setting_bt_remote.setBackgroundResource(R.drawable.remote_slip);
			more_setting_tv_remote.setTextColor(getResources().getColor(
					R.color.back_green));
			more_setting_bt_remote.setEnabled(false);
			break;
		case 2:
			more_setting_bt_security
					.setBackgroundResource(R.drawable.security_slip);
			more_setting_tv_security.setTextColor(getResources().getColor(
					R.color.back_green));
			more_setting_bt_security.setEnabled(false);
			break;
		case 3:
			more_setting_bt_camera.setBackgroundResource(R.drawable.cameras_2);
			more_setting_tv_camera.setTextColor(getResources().getColor(
					R.color.back_green));
			more_setting_bt_camera.setEnabled(false);
			break;

		case 4:
			more_setting_bt_more.setBackgroundResource(R.drawable.devices_2);
			more_setting_tv_more.setTextColor(getResources().getColor(
					R.color.back_green));
			more_setting_bt_more.setEnabled(false);
			break;
		case 5:
			hideAllSelection();
			break;
		case 6:
			Log.i(TAG, "chosenSelection cameras     ");
			more_setting_bt_cameras.setBackgroundResource(R.drawable.cameras_2);
			more_setting_tv_cameras.setTextColor(getResources().getColor(
					R.color.back_green));
			more_setting_bt_cameras.setEnabled(false);
			break;
		case 7:
			Log.i(TAG, "chosenSelection devices     ");
			more_setting_bt_devices.setBackgroundResource(R.drawable.devices_2);
			more_setting_tv_devices.setTextColor(getResources().getColor(
					R.color.back_green));
			more_setting_bt_devices.setEnabled(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Public wrapper so fragments can move the highlight without choosing a page.
	 */
	public void clearAndchosenSelection(int tag) {
		clearSelection();
		Log.i(TAG, "clearAndchosenSelection222222222222222222222222");
		chosenSelection(tag);
	}

	/**
	 * Disables all six tab buttons; availableTab re-enables all six, including the one
	 * chosenSelection had disabled.
	 */
	public void unavailableTab() {
		more_setting_bt_remote.setEnabled(false);
		more_setting_bt_security.setEnabled(false);
		more_setting_bt_camera.setEnabled(false);
		more_setting_bt_more.setEnabled(false);
		more_setting_bt_devices.setEnabled(false);
		more_setting_bt_cameras.setEnabled(false);
	}

	public void availableTab() {
		more_setting_bt_remote.setEnabled(true);
		more_setting_bt_security.setEnabled(true);
		more_setting_bt_camera.setEnabled(true);
		more_setting_bt_more.setEnabled(true);
		more_setting_bt_devices.setEnabled(true);
		more_setting_bt_cameras.setEnabled(true);
	}

	/**
	 * Shows or removes the whole tab bar; GONE also frees its layout space.
	 */
	public void setButtonsVisible(boolean isVisible) {
		Log.i(TAG, "setButtonsVisible isvisible=" + isVisible);
		if (isVisible) {
			home_security_linear_one.setVisibility(View.VISIBLE);
		} else {
			home_security_linear_one.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理全局 非editText以外区域触摸事件 隐藏软键盘
	 * ACTION_DOWN的时候，isShouldHideInput函数判定是否是点击的焦点控件以外区域，如果是，调用隐藏键盘的函数。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the keyboard on a touch-down outside the focused view; the event is passed on to
		// the normal dispatch in every case.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the touch point with the focused view's window rectangle. For a view at (100, 200)
	 * sized 300 by 80, a touch counts as inside only when 100 < x < 400 and 200 < y < 280; edge
	 * points count as outside. With no focused view the result is false.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean result = false;
		if (v != null) {
			int[] location = new int[2];
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 触摸的是编辑框
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	// 点击后隐藏软键盘
	private void hideSoftInput(IBinder token) {
		// A null token, from a view not attached to a window, does nothing.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Toggles the home grid in the drawer. The current home's switch list is handed to WeconnAPI
	 * first, then the grid either expands, when homenamelist_layout is hidden, or collapses.
	 */
	public OnClickListener homename_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Log.i(TAG, "iv_arr  onclicklistener");
			WeconnAPI.addCommonList(C.getCurrentHome().getWifiSitchList());
			if (homenamelist_layout.getVisibility() == View.INVISIBLE) {
				Log.i(TAG, "iv_arr  downAnimation 1111");
				homenamelist_layout.setVisibility(View.VISIBLE);

				homenamelist_layout2.setVisibility(View.VISIBLE);
				gv_home_name.setVisibility(View.VISIBLE);
				Log.i(TAG, "homename_click oneHome=" + oneHome);

				// With one home the separate add-home row is hidden, because the grid's only row
				// already serves as add-home.
				if (oneHome) {
					iv_addhome.setVisibility(View.GONE);
					tv_addhome.setVisibility(View.GONE);
					home_setting_addhome_layout.setVisibility(View.GONE);
				} else {
					iv_addhome.setVisibility(View.VISIBLE);
					tv_addhome.setVisibility(View.VISIBLE);
					home_setting_addhome_layout.setVisibility(View.VISIBLE);
				}

				// The arrow image is rotated 180 degrees to point up while the list is open.
				Bitmap bitmapOrg = BitmapFactory.decodeResource(
						getResources(), R.drawable.draw_arrow1);
				iv_arr.setImageBitmap(ImageProcess.rotaingImageView(180,
						bitmapOrg));

				Animation downAnimation = AnimationUtils.loadAnimation(
						Act_HomePage.this, R.anim.list_anim_down);

				Animation uptocenter = AnimationUtils.loadAnimation(
						Act_HomePage.this, R.anim.movedown_anim2);

				moveAnimation = AnimationUtils.loadAnimation(Act_HomePage.this,
						R.anim.list_anim);

				Animation centertodown = AnimationUtils.loadAnimation(
						Act_HomePage.this, R.anim.movecentertodown_anim);

				LayoutAnimationController lac = new LayoutAnimationController(
						moveAnimation);
				rotateAnimation = AnimationUtils.loadAnimation(
						Act_HomePage.this, R.anim.rotate_anim);

				gv_home_name.startAnimation(moveAnimation);

				gv_home_name.postInvalidate();

				navigation_layout.startAnimation(centertodown);
				navigation_layout.postInvalidate();

				list_layout.setAnimation(downAnimation);
				list_layout.postInvalidate();

				if (!oneHome) {
					home_setting_addhome_layout.setAnimation(uptocenter);
					home_setting_addhome_layout.postInvalidate();
				}

				rotateAnimation.setFillAfter(true);

				downAnimation.setFillAfter(true);
				moveAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					// Once the grid has animated in, the navigation area is removed so the grid
					// takes its place.
					@Override
					public void onAnimationEnd(Animation animation) {
						navigation_layout.setVisibility(View.GONE);
						gv_home_name.setVisibility(View.VISIBLE);
					}
				});
			} else {
				Animation movetoup = AnimationUtils.loadAnimation(
						Act_HomePage.this, R.anim.movetoup_anim2);
				// On collapse the separate add-home row animates out only when it was shown.
				if (oneHome) {
					home_setting_addhome_layout.setVisibility(View.GONE);
				} else {
					home_setting_addhome_layout.setVisibility(View.VISIBLE);
					home_setting_addhome_layout.startAnimation(movetoup);
					home_setting_addhome_layout.postInvalidate();
				}
				moveAnimation = AnimationUtils.loadAnimation(Act_HomePage.this,
						R.anim.list_anim_reverse);

				LayoutAnimationController lac = new LayoutAnimationController(
						moveAnimation);
				Animation upAnimation = AnimationUtils.loadAnimation(
						Act_HomePage.this, R.anim.list_anim_up);
				upAnimation.setFillAfter(true);
				rotateAnimation = AnimationUtils.loadAnimation(
						Act_HomePage.this, R.anim.rotate_anim2);
				iv_arr.setImageResource(R.drawable.draw_arrow1);

				gv_home_name.startAnimation(moveAnimation);

				list_layout.setVisibility(View.VISIBLE);
				list_layout.startAnimation(upAnimation);
				list_layout.postInvalidate();

				Animation upAnimation2 = AnimationUtils.loadAnimation(
						Act_HomePage.this, R.anim.downtocenter_anim);
				navigation_layout.startAnimation(upAnimation2);
				navigation_layout.postInvalidate();

				gv_home_name.postInvalidate();

				lac.setOrder(LayoutAnimationController.ORDER_REVERSE);

				moveAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					// The final hide of both grid layers waits for the grid's reverse animation to
					// end.
					@Override
					public void onAnimationEnd(Animation animation) {
						closehomeList(true);
					}
				});
			}
		}
	};

	/**
	 * Receives replies from getmessage and initUI: 238 carries camera groups for the camera main
	 * page, and 1030 carries the unread count.
	 */
	public Handler pushMessageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.i(TAG, "pushMessageHandler msg what=" + msg.what
					+ ",msg arg1=" + msg.arg1 + ",msg arg2=" + msg.arg2);
			try {
				switch (msg.what) {

				// 摄像头分组数据
				case 238: {
					// Camera groups are forwarded only when the camera main page is the current
					// content.
					Fragment f = getSupportFragmentManager().findFragmentById(
							R.id.content);

					if (f instanceof Fragment4_0a_CameraMain) {
						((Fragment4_0a_CameraMain) f).refreshUI(msg);
					}
					break;
				}

				// 获取个人logs更新数据
				case 1030:
					// The count defaults to 0, so any reply other than a success stores 0 and
					// hides the badge; for example, arg1 1 with obj 3 stores 3 and shows it, while
					// arg1 2 stores 0.
					int needRead = 0;
					if (msg.arg1 == 1) {
						// On success obj must be an Integer; any other type throws into the catch
						// and leaves C.needRead unchanged.
						needRead = (Integer) msg.obj;
					} else if (msg.arg1 == 4) {
						// arg1 4 is passed to ErrorCode.onDupLogin together with arg2.
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						Log.i(TAG, "msg.arg2=" + msg.arg2);
					}

					C.needRead = needRead;
					Log.d(TAG, "initui needRead=" + C.needRead);
					if (C.needRead > 0) {
						Log.d(TAG, "initui needRead visible");
						setmessage(View.VISIBLE);
					} else {
						Log.d(TAG, "initui needRead gone");
						setmessage(View.GONE);
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "pushMessageHandler err=" + e.toString());
			}
			return false;
		}
	});

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Each cleanup step has its own try, so one failure does not stop the later ones; MQTT is
	 * stopped only when C.needStopMqtt is set.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "-----------------------------------------------");
		Log.d(TAG, "in ondestroy");
		try {
			CommonMethod.unRegisterMsgReceiver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (Fragment_3_0_Control.backgroudIntent != null) {
				this.stopService(Fragment_3_0_Control.backgroudIntent);

			}
		} catch (Exception e) {
			Log.d(TAG, "fragment10_1  onDestroy");
			e.printStackTrace();
		}

		try {
			CommonMethod.unRegisterMsgReceiver(this);
			Backgroundservice.setStopgetData(true, TAG);
		} catch (Exception e) {
			Log.d(TAG, "  unRegisterMsgReceiver" + e.getMessage());
			e.printStackTrace();
		}

		try {

			if (C.mqttControl != null && C.needStopMqtt) {
				Log.i(TAG, "homepage destroy stopservice");
				C.mqttControl.stopService();
			}
		} catch (Exception e) {
			Log.e(TAG, "stop mqtt service err=" + e.toString());

		}
		super.onDestroy();
	}

	/**
	 * Stops the background service, unregisters the receiver and stops data fetching, then marks
	 * initdateflag.
	 */
	@Override
	protected void onStop() {
		Log.d(TAG, "-----------------------------------------------");
		Log.d(TAG, "in onStop");
		try {
			if (Fragment_3_0_Control.backgroudIntent != null) {
				Log.d(TAG, "stop service");
				this.stopService(Fragment_3_0_Control.backgroudIntent);
			}
		} catch (Exception e) {
			Log.d(TAG, "fragment10_1  onDestroy");
			e.printStackTrace();
		}

		Log.i(TAG, "slideMenuisShowing=" + slideMenuisShowing());
		CommonMethod.unRegisterMsgReceiver(this);
		Backgroundservice.setStopgetData(true, TAG);

		initdateflag = true;
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Images are loaded before the refresh is posted, so the refresh draws the new home
		// background and avatar.
		loadData();// 加载数据
		if (explainHandler != null) {
			explainHandler.sendEmptyMessage(refreshData);
		}

		Log.i(TAG, "onResume slidmenu_isopen=" + slidmenu_isopen);
		super.onResume();
	}

	/**
	 * Clears initdateflag only when isHaveDate reports no usable data; otherwise the flag is left
	 * as it is.
	 */
	public static void initDate(Context context) {
		if (!isHaveDate()) {
			initdateflag = false;
			Log.d(TAG, "onresum initdate ===================");
		}
	}

	/**
	 * Splits the stored cameras by IPU: those with an empty IPU id count as the user's, the rest
	 * go to the current IPU. The user then receives the whole list, including IPU-bound cameras,
	 * and a new CloudProtocol is built from the user's id, password and country code.
	 */
	public static void getISC3list(Context context, DatabaseController db) {
		Queue<ISC3> tempIsc3List = new LinkedBlockingQueue<ISC3>();
		tempIsc3List = db.selectISC3List();
		Queue<ISC3> tempUserISC3Queue = new LinkedBlockingQueue<ISC3>();
		Queue<ISC3> tempIpuISC3Queue = new LinkedBlockingQueue<ISC3>();
		for (ISC3 tempIsc3 : tempIsc3List) {
			if (tempIsc3.getIpuID().equals("")) {
				Log.d(TAG, "user isc3 = " + tempIsc3.getiSC3ID());
				tempUserISC3Queue.add(tempIsc3);
			} else {
				Log.d(TAG, "ipu isc3 = " + tempIsc3.getiSC3ID());
				tempIpuISC3Queue.add(tempIsc3);
			}
		}
		C.getCurrentIPU(TAG).setiSC3List(tempIpuISC3Queue);
		C.getCurrentUser(TAG).setIsc3s(TAG, tempIsc3List);
		CommonMethod.copyTempIpu(TAG);

		Log.d(TAG, "onresum init cloudProtocol un="
				+ C.getCurrentUser(TAG).getUserID() + ",countrycode="
				+ C.getCurrentUser(TAG).getCountryCode());
		C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG)
				.getUserID(), C.getCurrentUser(TAG).getPassWord(), C
				.getCurrentUser(TAG).getCountryCode());

	}

	/**
	 * Checks in order: no user or an empty tels gives false; a current home with a non-empty ID
	 * gives true; otherwise a usable IPU id or at least one camera is needed. Example: an empty
	 * home ID, a null IPU and an empty camera list give false.
	 */
	public static boolean isHaveDate() {
		boolean result = false;

		if (C.getCurrentUser(TAG) == null) {
			Log.e(TAG, "isHaveDate getcurrentUser is null");
		} else if (C.getCurrentUser(TAG).getTels().equals("")) {
			Log.e(TAG, "isHaveDate getcurrentUser.Tels is null");
		} else if (C.getCurrentHome() != null
				&& !C.getCurrentHome().getHomeID().equals("")) {
			Log.e(TAG, "isHaveDate getCurrentHome is not null ");
			result = true;
		} else if (C.getCurrentIPU(TAG) == null
				&& C.getCurrentUser(TAG).getIsc3s() == null) {
			Log.e(TAG, "isHaveDate getcurrentIPU is null and isc3s is null");
		} else if ((C.getCurrentIPU(TAG) == null || C.getCurrentIPU(TAG)
				.getIpuID().equals(""))
				&& C.getCurrentUser(TAG).getIsc3s().size() < 1) {
			Log.e(TAG,
					"isHaveDate getcurrentIPU.getipuid is null and isc3s is null");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Set by other screens; refreshControl sends message 2 to it when present.
	 */
	private static Handler refreshHandler;

	/**
	 * Refreshes the member list only when the members panel is the current content; errors are
	 * logged.
	 */
	public void refreshFamilyUI() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
		try {
			if (f instanceof Panel_2_3_members) {
				((Panel_2_3_members) f).refreshadapter();
			}
		} catch (Exception e) {
			Log.e(TAG, "refreshFamilyUI err=" + e.toString());
		}

	}

	public static Handler getRefreshHandler() {
		return refreshHandler;
	}

	public static void setRefreshHandler(Handler refreshHandler) {
		Act_HomePage.refreshHandler = refreshHandler;
	}

	/**
	 * Sends message 2 to the shared refresh handler when one has been set; without one the call
	 * does nothing.
	 */
	public void refreshControl() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
		try {
			if (refreshHandler != null) {
				Message message = new Message();
				message.what = 2;
				refreshHandler.sendMessage(message);
			}
		} catch (Exception e) {
			Log.e(TAG, "refreshFamilyUI err=" + e.toString());
		}

	}

	public void hideAllSelection() {
		home_security_linear_one.setVisibility(View.GONE);
	}

	public static int getNavigationType() {
		return navigationType;
	}

	public static void setNavigationType(int navigationType) {
		Act_HomePage.navigationType = navigationType;
	}

	/**
	 * Both lists must be non-null, since iterating a null list throws. Example: one IPU in home h1
	 * with current home h1 gives HAVEIPU, even if cameras are there too; a camera only in h1 gives
	 * ONLAYCAMERA.
	 */
	public static int haveIpu() {

		int type = HAVEIPU;

		for (IPU tempipu : C.getCurrentUser(TAG).getIpuList()) {
			Log.i(TAG, "haveIpu ipuid=" + tempipu.getIpuID() + ",home="
					+ tempipu.getHomeID() + ",curHome="
					+ C.getCurrentHome().getHomeID());
			if (tempipu.getHomeID().equals(C.getCurrentHome().getHomeID())) {
				type = HAVEIPU;
				setNavigationType(HAVEIPU);
				return type;
			}
		}

		for (ISC3 tempisc3 : C.getCurrentUser(TAG).getIsc3s()) {
			Log.i(TAG, "haveIpu isc3=" + tempisc3.getiSC3ID() + ",home="
					+ tempisc3.getHomeID() + ",curhome="
					+ C.getCurrentHome().getHomeID());
			if (tempisc3.getHomeID().equals(C.getCurrentHome().getHomeID())) {
				type = ONLAYCAMERA;
				setNavigationType(ONLAYCAMERA);
				return type;
			}
		}

		// Recorded as NODEVICE before the switch check, so a switch-only home returns ONLAYSWITCH
		// while navigationType holds NODEVICE.
		setNavigationType(NODEVICE);
		if (C.getCurrentHome().getWifiSitchList() != null
				&& C.getCurrentHome().getWifiSitchList().size() > 0) {
			Log.i(TAG, "onlay switch ");
			type = ONLAYSWITCH;
			return type;
		} else {
			type = NODEVICE;
			return type;
		}

	}

	/**
	 * Shorthand for navigationLogic(true).
	 */
	public void navigationLogic() {

		Log.i(TAG, "navigationLogic");
		navigationLogic(true);
	}

	/**
	 * Shows the tab set that fits the home's devices: HAVEIPU shows the four main tabs,
	 * ONLAYCAMERA shows cameras, devices and remote, NODEVICE opens the add-devices page, and
	 * ONLAYSWITCH leaves the layout as it is.
	 */
	public void navigationLogic(boolean flag) {

		Log.i(TAG, "navigationLogic isCreat=" + isIsnavigationLogic());
		// A false flag makes this call return at once after setting it back to true, so one
		// navigation pass is skipped.
		if (isIsnavigationLogic()) {

		} else {
			setIsnavigationLogic("in navigationLogic", true);
			return;
		}
		switch (haveIpu()) {
		case HAVEIPU:
			Log.i(TAG, "HAVEIPU");
			cameras_layout.setVisibility(View.GONE);
			devices_layout.setVisibility(View.GONE);

			remote_layout.setVisibility(View.VISIBLE);
			security_layout.setVisibility(View.VISIBLE);
			camera_layout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.VISIBLE);
			cameras_layout.postInvalidate();
			devices_layout.postInvalidate();
			remote_layout.postInvalidate();
			security_layout.postInvalidate();
			camera_layout.postInvalidate();
			more_layout.postInvalidate();
			break;
		case ONLAYCAMERA:
			Log.i(TAG, "ONLAYCAMERA");
			cameras_layout.setVisibility(View.VISIBLE);
			devices_layout.setVisibility(View.VISIBLE);

			remote_layout.setVisibility(View.VISIBLE);
			security_layout.setVisibility(View.GONE);
			camera_layout.setVisibility(View.GONE);
			more_layout.setVisibility(View.GONE);
			cameras_layout.postInvalidate();
			devices_layout.postInvalidate();
			remote_layout.postInvalidate();
			security_layout.postInvalidate();
			camera_layout.postInvalidate();
			more_layout.postInvalidate();
			break;
		case NODEVICE:
			Log.i(TAG, "NODEVICE");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			FragmentFactory.FRAGMENT = "panel_addDevices";
			C.tackPhotoFragment = "";
			setTabSelection(1);
			break;
		case ONLAYSWITCH:
			Log.i(TAG, "ONLAYSWITCH");
			break;
		}

	}

	/**
	 * Returns false when a mode has nothing to act on. For an IPU home that means the IPU has a
	 * sensor of type 1, 2, 6 or 7 and the mode has no sensors; for a camera-only home, the mode
	 * has no ISC3. Every other case returns true.
	 */
	public static boolean havaDevice(Mode tempMode) {
		boolean haveDevice = true;
		switch (haveIpu()) {
		case HAVEIPU:
			boolean modeDevice = false;
			if (C.getCurrentIPU(TAG) != null) {
				for (Sensor sn : C.getCurrentIPU(TAG).getSensorQueue()) {
					if (sn.getSensorType() == 1
							|| sn.getSensorType() == 2
							|| sn.getSensorType() == 6
							|| sn.getSensorType() == 7) {
						modeDevice = true;
						break;
					}
				}
			}

			if ((tempMode.getmodeSensors() == null || tempMode.getmodeSensors()
					.size() <= 0)
					&& modeDevice == true) {
				haveDevice = false;
			}
			break;
		case ONLAYCAMERA:
			if (tempMode.getmodeISC3() == null
					|| tempMode.getmodeISC3().size() <= 0) {
				haveDevice = false;
			}
			break;
		default:
			break;
		}
		return haveDevice;
	}

	/**
	 * Chooses the camera page much like setView does, but a shuimu camera starts
	 * Act4_2_RealTimeMonitor and finishes this activity, and only isc3 leads to the timer monitor;
	 * other types keep the page name the last navigation set.
	 */
	public void showCameraView() {

		C.tackPhotoFragment = "";
		L.cameraList = L.getAllCameraList(this);

		// 判断摄像头页面是哪个,并且摄像头个数不为0
		if (L.cameraList.size() > 0) {
			// A saved video-list page is restored only while its camera is still in the list, and
			// it returns before the routing below.
			String icameraFragment = SharePreferenceOperator.getStringValue(
					this, PreferenceKey.ICAMERASHOWFRAG);
			Log.d(TAG, "icameraFragment==" + icameraFragment);
			if (icameraFragment != null && !icameraFragment.equals("")) {
				if (!icameraFragment.equalsIgnoreCase("fragment10_3_1_message")) {
					if (icameraFragment
							.equalsIgnoreCase("fragment4_6_isc3_VideoList")) {
						if (L.cameraList.get(VideoList_Control.isc3ID) == null) {
						}else{
							FragmentFactory.FRAGMENT = icameraFragment;
							setTabSelection(3);
							return;
						}
					}
				}
			}
		}

		Log.d(TAG, "   点击icamera 进入摄像头模块，L.currentCameraMac=" + L.currentCameraMac
				+ "");
		// 如果摄像头个数只有1个的话，直接进入摄像头页面，如果多余一个的话，第一步没选择，进入复合界面
		if (L.cameraList != null && L.cameraList.size() == 1) {

			Iterator<Entry<String, CameraInfo>> it = L.cameraList.entrySet()
					.iterator();
			// With exactly one camera, it becomes current before its type is checked.
			Entry<String, CameraInfo> entry = it.next();

			L.currentCameraMac = entry.getKey();
			CameraInfo camInfo = L.cameraList.get(L.currentCameraMac);
			if (camInfo.getCameraTypeInString() != null
					&& camInfo.getCameraTypeInString()
							.toLowerCase(Locale.getDefault()).equals("shuimu")) {
				Intent intent = new Intent();
				intent.setClass(this, Act4_2_RealTimeMonitor.class);
				startActivity(intent);
				finish();
				if (L.orderByResultList != null
						&& L.orderByResultList.size() > 0) {
					CameraControlClass.getInstance().stopAllConnectCamera();
				}
				return;
			} else if (camInfo.getCameraTypeInString() != null
					&& camInfo.getCameraTypeInString().toLowerCase()
							.equals("isc3")) {
				FragmentFactory.FRAGMENT = "fragment4_2a_timer_monitor";
			}
		} else if (L.cameraList != null && L.cameraList.size() > 1) {
			// With several cameras the same L.intoIcameraPage rules as in setView apply, with the
			// timer monitor in place of camera main.
			if (L.intoIcameraPage.equals("")) {
				// 获取默认摄像头的cameramac
				L.currentCameraMac = L.getDefaultShowCamera(this);
				CameraInfo camInfo = L.cameraList.get(L.currentCameraMac);
				if (camInfo.getCameraTypeInString() != null
						&& camInfo.getCameraTypeInString().toLowerCase()
								.equals("shuimu")) {
					Intent intent = new Intent();
					intent.setClass(this, Act4_2_RealTimeMonitor.class);
					startActivity(intent);
					finish();
					if (L.orderByResultList != null
							&& L.orderByResultList.size() > 0) {
						CameraControlClass.getInstance()
								.stopAllConnectCamera();
					}
					return;
				} else if (camInfo.getCameraTypeInString() != null
						&& camInfo.getCameraTypeInString().toLowerCase()
								.equals("isc3")) {
					FragmentFactory.FRAGMENT = "fragment4_2a_timer_monitor";
				}
			}else if(L.intoIcameraPage.equals("Act4_2_RealTimeMonitor")){
				Log.e(TAG, "进入水母页面L.currentCameraMac==" + L.currentCameraMac);
				//判断该设备还存不存在
				if (L.cameraList.get(L.currentCameraMac) != null) {
					Intent intent = new Intent();
					intent.setClass(this, Act4_2_RealTimeMonitor.class);
					startActivity(intent);
					finish();
					if (L.orderByResultList != null
							&& L.orderByResultList.size() > 0) {
						CameraControlClass.getInstance().stopAllConnectCamera();
					}
					return;
				}else{
					//获取默认摄像头的cameramac
					L.currentCameraMac = L.getDefaultShowCamera(this);
					CameraInfo camInfo = L.cameraList.get(L.currentCameraMac);
					if (camInfo.getCameraTypeInString() != null
							&& camInfo.getCameraTypeInString().toLowerCase()
							.equals("shuimu")) {
						Intent intent = new Intent();
						intent.setClass(this, Act4_2_RealTimeMonitor.class);
						startActivity(intent);
						finish();
						if (L.orderByResultList != null
								&& L.orderByResultList.size() > 0) {
							CameraControlClass.getInstance().stopAllConnectCamera();
						}
						return;
					}else if(camInfo.getCameraTypeInString() != null
							&& (camInfo.getCameraTypeInString().toLowerCase()
									.equals("isc3"))){
						FragmentFactory.FRAGMENT = "fragment4_2a_timer_monitor";
					}
				}
			} else if (L.intoIcameraPage.equals("fragment4_2a_timer_monitor")) {
				FragmentFactory.FRAGMENT = "fragment4_2a_timer_monitor";
			} else {
				L.currentCameraMac = L.getDefaultShowCamera(this);
				CameraInfo camInfo = L.cameraList.get(L.currentCameraMac);
				if (camInfo.getCameraTypeInString() != null
						&& camInfo.getCameraTypeInString().toLowerCase()
								.equals("shuimu")) {
					Intent intent = new Intent();
					intent.setClass(this, Act4_2_RealTimeMonitor.class);
					startActivity(intent);
					finish();
					if (L.orderByResultList != null
							&& L.orderByResultList.size() > 0) {
						CameraControlClass.getInstance()
								.stopAllConnectCamera();
					}
					return;
				} else if (camInfo.getCameraTypeInString() != null
						&& camInfo.getCameraTypeInString().toLowerCase()
								.equals("isc3")) {
					FragmentFactory.FRAGMENT = "fragment4_2a_timer_monitor";
				}
			}
		} else {
			// With no cameras the page is camera main.
			FragmentFactory.FRAGMENT = "fragment4_0a_camera_main";
		}

		C.tackPhotoFragment = "";
		setTabSelection(3);
	}

	public static String getBackfragment() {
		return backfragment;
	}

	public static void setBackfragment(String fragment) {
		Act_HomePage.backfragment = fragment;
	}

	/**
	 * Same value as getBackfragment, but logged, so each hand-off shows which page it returns to.
	 */
	public static String backfragment() {
		Log.i(TAG, "backfragment =" + backfragment);
		return backfragment;
	}

	/** 覆写Activity的onUserLeaveHint，当HOME键被按时会调用 */
	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves the activity by choice, such as by pressing Home, and passes
		// code 2 to the camera controller's background handling; failures are logged.
		Log.d(TAG, "fx onUserLeaveHint");
		try {
			if (true) {
				CameraControlClass.getInstance().backgroudControl(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "fx onUserLeaveHint exception: " + e.getMessage());
		}
		super.onUserLeaveHint();
	}

	/**
	 * Records the home ID in Act1_2_Control.lastHome, reloads images and redraws the drawer;
	 * refreshData replaces the adapter, so the notify call reaches the new one.
	 */
	public void setHomeImg() {
		Act1_2_Control.lastHome = C.getCurrentHome().getHomeID();
		loadData();
		refreshData();
		adapter.notifyDataSetChanged();
	}

	public static PopupWindow getStartMaskPop() {
		return startMaskPop;
	}

	public static void setStartMaskPop(PopupWindow startMaskPop) {
		Act_HomePage.startMaskPop = startMaskPop;
	}

	/**
	 * Disables the account, notification, members, settings, feedback, help and about entries; the
	 * promotion and echo entries stay enabled.
	 */
	public void menuUnavailableTab() {
		iv_my_account.setEnabled(false);
		tv_my_account.setEnabled(false);
		notification_layout.setEnabled(false);
		member_layout.setEnabled(false);
		home_settings_layout.setEnabled(false);
		feedback_layout.setEnabled(false);
		help_center_layout.setEnabled(false);
		about_layout.setEnabled(false);

	}

	public void menuAvailableTab() {
		iv_my_account.setEnabled(true);
		tv_my_account.setEnabled(true);
		notification_layout.setEnabled(true);
		member_layout.setEnabled(true);
		home_settings_layout.setEnabled(true);
		feedback_layout.setEnabled(true);
		help_center_layout.setEnabled(true);
		about_layout.setEnabled(true);
	}

	/**
	 * Any home with a device delegates to isoc or isocnotsetflag, chosen by setflag; a home with
	 * no device leaves the drawer as it is.
	 */
	public void open_or_close(boolean islogin, boolean setflag) {

		Log.e(TAG, "open_or_close islogin=" + islogin + ",setflag=" + setflag);
		try {
			switch (haveIpu()) {
			case HAVEIPU:
			case ONLAYCAMERA:
			case ONLAYSWITCH:
				Log.e(TAG, "ONLAYCAMERA.isopenmenu=" + isopenmenu());
				if (setflag) {
					isoc(islogin);
				} else {
					isocnotsetflag(islogin);
				}
				break;
			case NODEVICE:
				break;

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Opens the drawer only when islogin is false and openmenu is set, clearing the flag first so
	 * the next call closes it; every other case closes the drawer.
	 */
	public void isoc(boolean islogin) {

		try {

			Log.e(TAG, "open_or_close Act_HomePage.isopenmenu=" + isopenmenu()
					+ ",islogin=" + islogin);

			if (islogin == false && isopenmenu() == true) {
				Log.e(TAG,
						"----------------2222222222222------------------------");
				setIsopenmenu(false);
				openMenu();
			} else {
				Log.e(TAG,
						"----------------1111111111111------------------------");
				closeMenu();
			}
		} catch (Exception e) {
			Log.i(TAG, "isoc err=" + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Same test as isoc but keeps openmenu set, so repeated calls keep reopening the drawer.
	 */
	public void isocnotsetflag(boolean islogin) {

		Log.e(TAG, "open_or_close Act_HomePage.isopenmenu()=" + isopenmenu());
		if (islogin == false && isopenmenu() == true) {
			Log.e(TAG, "----------------444444444444------------------------");
			openMenu();
		} else {
			Log.e(TAG, "----------------33333333333------------------------");
			closeMenu();
		}
	}

	/**
	 * Wraps a changepanel call so it can be posted or run later with the stored index.
	 */
	class changepanelRunnable implements Runnable {
		private int index = 0;

		public changepanelRunnable(int id) {
			this.index = id;
		}

		@Override
		public void run() {
			changepanel(index);
		}

	}

	/**
	 * Draws the home grid from the single-entry maps built by getData; getItem returns null, so
	 * clicks read the row data from homeData instead.
	 */
	class HomeListAdapter extends BaseAdapter {

		public List<Map<String, String>> data;

		public HomeListAdapter(List<Map<String, String>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given; with one home, row 0 is drawn as add-home, with Dutch
		 * added to the small-text locales.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(Act_HomePage.this).inflate(
						R.layout.draw_homenamelist_item, parent, false);
			}

			if ((oneHome && position == 0)) {
				RelativeLayout homenamelist_layout = (RelativeLayout) convertView
						.findViewById(R.id.homenamelist_layout);
				ImageView iv_home = (ImageView) convertView
						.findViewById(R.id.homenamelist_iv_name);
				TextView tv_home = (TextView) convertView
						.findViewById(R.id.homenamelist_tv_name);
				iv_home.setImageResource(R.drawable.add_home);
				tv_home.setText(getResources().getString(
						R.string.draw_addhome));
				if (getResources().getConfiguration().locale.getLanguage()
						.equals("el")) {
					tv_home.setTextSize(13f);
				} else if (getResources().getConfiguration().locale
						.getLanguage().equals("de")) {
					tv_home.setTextSize(13f);
				} else if (getResources().getConfiguration().locale
						.getLanguage().equals("fr")) {
					tv_home.setTextSize(13f);
				} else if (getResources().getConfiguration().locale
						.getLanguage().equals("nl")) {
					tv_home.setTextSize(13f);
				}
			} else {
				try {
					Map<String, String> map = data.get(position);

					String name = "";
					boolean isselect = false;
					// Each map holds one entry; isselect is true when its key equals the current
					// home ID.
					for (Entry<String, String> entry : map.entrySet()) {
						name = entry.getValue();
						if (C.getCurrentHome().getHomeID()
								.equals(entry.getKey())) {
							isselect = true;
							break;
						}
					}
					RelativeLayout homenamelist_layout = (RelativeLayout) convertView
							.findViewById(R.id.homenamelist_layout);
					ImageView iv_home = (ImageView) convertView
							.findViewById(R.id.homenamelist_iv_name);
					TextView tv_home = (TextView) convertView
							.findViewById(R.id.homenamelist_tv_name);
					// The current home is drawn with the orange icon, text and mark. Other
					// rows hide the mark.
					if (isselect) {

						iv_home.setImageResource(R.drawable.draw_home_2);
						tv_home.setTextColor(Color.parseColor("#eb5f25"));
						homenamelist_layout.setVisibility(View.VISIBLE);
					} else {
						iv_home.setImageResource(R.drawable.draw_home);
						tv_home.setTextColor(Color.parseColor("#ffffff"));
						homenamelist_layout.setVisibility(View.GONE);

					}

					Log.i(TAG, "getview , value=" + name);
					tv_home.setText(name);
				} catch (Exception e) {
					e.printStackTrace();

					Log.e(TAG, "getview err=" + e.toString());
				}
			}

			return convertView;
		}

		/**
		 * Expects a map's text form such as "{h1=Flat}": the substring after the first '=' and
		 * before the last character gives "Flat". Homes are matched by nickname, and the method
		 * returns early when the current home already has that nickname.
		 */
		public void click(String name, int arg2) {
			try {
				Log.i(TAG, "onItemClick arg2=" + arg2);

				String str = name;
				str = str.substring(str.indexOf("=") + 1, str.length() - 1);
				tv_home_name.setText(str);

				for (Entry<String, Home> entry : C.getCurrentUser(TAG)
						.getHomelist().entrySet()) {
					if (entry.getValue().getNickName().equals(str)) {
						if (C.getCurrentHome().getNickName()
								.equals(entry.getValue().getNickName())) {
							return;
						}

						C.setCurrentHome(TAG, entry.getValue());
						Log.i(TAG, "onItemClick home = "
								+ entry.getValue().getHomeID());
						break;
					}
				}

				// When no nickname matches, the current home stays and changeHome re-routes for
				// it.
				changeHome();
				Fragment f = getSupportFragmentManager().findFragmentById(
						R.id.content);
				if (f instanceof Fragment_3_0_Control) {
					Message message = new Message();
					message.what = 2;
					message.obj = str;
					((Fragment_3_0_Control) f).refreshHandler
							.sendMessage(message);
				}
			} catch (Exception e) {
				Log.e(TAG, "setOnItemClickListener err= " + e.toString());
				e.printStackTrace();

			}

		}

	}

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * activity. A 700003 reply with arg1 1 recomputes the device badge; other arg1 values are only
	 * logged.
	 */
	Handler getKeyPadListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 700003) {
				if (msg.arg1 == 1) {
					changeDeviceButtom();
					Log.i(TAG, "getKeypadList sccuess!");

				} else {
					Log.e(TAG, "getKeypadList failed:  msg.arg1=" + msg.arg1 + "||"
							+ "msg.arg2=" + msg.arg2);
				}

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Writes the single character "0" to notification.txt under C.rootPath; FileOutputStream
	 * truncates an existing file, so both branches leave the same content.
	 */
	private void writeLog() throws IOException {
		File f = new File(C.rootPath + "/notification.txt");

		if (!f.exists()) {
			f.createNewFile();

			FileOutputStream fos = new FileOutputStream(f);
			String needWrite = String.valueOf(0);
			Log.i(TAG + "writeLogFile", needWrite);
			byte[] bytes = needWrite.getBytes();
			fos.write(bytes);
			fos.close();
		} else {
			FileOutputStream fos = new FileOutputStream(f);
			String needWrite = String.valueOf(0);
			Log.i(TAG + "writeLogFile", needWrite);
			byte[] bytes = needWrite.getBytes();
			fos.write(bytes);
			fos.close();
		}

	}

}
