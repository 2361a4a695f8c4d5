package andon.isa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andon.common.C;
import andon.http.HttpModel;
import andon.isa.camera.model.L;
import andon.isa.database.Announcement;
import andon.isa.database.IPU;
import andon.isa.database.LocalAnnouncement;
import andon.isa.database.Sensor;
import andon.isa.database.ShowTimerTask;
import andon.isa.database.TimeTaskInfo;
import andon.isa.database.User;
import andon.isa.timewheel.WheelView;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act1_20_Control;
import andon.viewcontrol.Act1_7_Control;
import andon.viewcontrol.Act3_6_Control;
import andon.viewcontrol.TaskList;
import andon.viewcontrol.Timer_Control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import iSA.Echo.EchoEntity;
import iSA.common.R;
import iSA.smartswitch.SmartSwitchTimerTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import launch.AppHost;
import launch.AppSession;
import stubs.cloud.CloudServer;
import stubs.cloud.CloudState;

/**
 * The home page and its screens: signed in against the cloud stand-in (HomePageSignIn), the walk
 * opens each screen inside Act_HomePage through FragmentFactory, after setting what the screen's
 * caller in the app sets first, and fails with the name of each screen that did not open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageScreensTest {

	Act_HomePage home;

	@Before
	public void startCloud() throws Exception {
		CloudServer.start();
		HomePageSignIn.account();
	}

	@After
	public void stopCloud() {
		AppSession.stop();
	}

	static Sensor sensor(int type) {
		for (Sensor s : C.getCurrentIPU("test").getSensorQueue()) {
			if (s.getSensorType() == type) {
				return s;
			}
		}
		throw new AssertionError("no sensor of type " + type);
	}

	static Bundle bundle(String... keyValues) {
		Bundle b = new Bundle();
		for (int i = 0; i < keyValues.length; i += 2) {
			b.putString(keyValues[i], keyValues[i + 1]);
		}
		return b;
	}

	/** FragmentFactory's switch, with the arguments the caller hands on (or none). */
	void open(String tag, Bundle args) {
		Fragment f = FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), tag);
		if (args != null) {
			f.setArguments(args);
		}
	}

	void open(String tag) {
		open(tag, null);
	}

	/** The frames the drawer's slide is drawn in (Robolectric draws none): one each 16 ms. */
	static void frames(DrawerLayout drawer) {
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
	}

	/**
	 * A tap on a bottom-bar button, once the screen shown has its answer: while a screen's request
	 * runs, Act_HomePage ignores the bar (canClickNavigation with the progress showing).
	 */
	void tap(int button) throws Exception {
		AppSession.await(shown() + " lets the bar be used", () -> home.isCanClickNavigation());
		home.findViewById(button).performClick();
	}

	Fragment shown() {
		return home.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	interface Opening {
		void run() throws Exception;
	}

	final List<Object[]> screens = new ArrayList<Object[]>();

	void screen(Class<? extends Fragment> screen, Opening opening) {
		screens.add(new Object[] { screen, opening });
	}

	void screen(Class<? extends Fragment> screen, String tag) {
		screen(screen, () -> open(tag));
	}

	@Test
	public void everyScreenOpens() throws Exception {
		home = HomePageSignIn.signIn();
		assertTrue(shown() instanceof Fragment_3_0_Control);
		// The control screen's menu button opens the drawer (Act_HomePage.openMenu).
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		home.openMenu();
		frames(drawer);
		assertTrue("drawer open", drawer.isDrawerVisible(Gravity.LEFT));
		assertTrue(home.findViewById(R.id.notification_layout).isShown());
		home.closeMenu();
		frames(drawer);
		assertTrue("drawer closed", !drawer.isDrawerVisible(Gravity.LEFT));

		// The bottom bar's buttons.
		screen(Fragment3_6_family.class, () -> tap(R.id.more_setting_bt_security));
		screen(Fragment_5_0_device_main.class, () -> tap(R.id.more_setting_bt_more));
		screen(Fragment_3_0_Control.class, () -> tap(R.id.more_setting_bt_remote));
		screen(Fragment10_3_select.class, "fragment10_3_select");
		// A drawer row runs Act_HomePage.changepanel (here and for the account, Echo, help, about
		// and promotion screens below).
		screen(Fragment10_3_1_message.class, () -> home.changepanel(Act_HomePage.NOTIFICATION));
		// Adapter10_3_1_message's row: the message text and the seconds of its time.
		screen(Fragment10_3_2_details.class,
				() -> open("fragment10_3_2_details", bundle("value", "Door opened", "date", "1700000000")));
		screen(Fragment3_6_monitoring.class, "fragment3_6_monitoring");
		// The monitoring list's rows hand their sensor through Act3_6_Control.
		screen(Fragment3_7_sensorNamedLog.class, () -> {
			Act3_6_Control.setUse_Sensor(sensor(1));
			open("fragment3_7_sensor_namedlog");
		});
		screen(Fragment3_7_glassUnnamedLog.class, () -> {
			Act3_6_Control.setUse_Sensor(sensor(4));
			open("fragment3_7_glass_unname");
		});
		screen(Fragment3_7_socketUnnamedLog.class, () -> {
			Act3_6_Control.setUse_Sensor(sensor(5));
			open("fragment3_7_socket_unname");
		});
		screen(Fragment3_7_socketNamedLog.class, "fragment3_7_socket_name");
		screen(Fragment3_7_1_Timer.class, "fragment3_7_1_timer");
		// Fragment3_7_1_Timer's add button.
		screen(Fragment3_7_2_TimerSetting.class, () -> {
			Fragment3_7_2_TimerSetting.isCreat = true;
			Timer_Control.myTi = new ShowTimerTask();
			Timer_Control.myTi.setCloesTask(new TimeTaskInfo());
			Timer_Control.myTi.setOpenTask(new TimeTaskInfo());
			Timer_Control.myTl = new TaskList();
			open("fragment3_7_2_timer_setting");
		});
		screen(Fragment3_7_2_1_TimerRepeat.class, "fragment3_7_2_1_timer_repeat");
		screen(Fragment3_7_2_2_TimerTask.class, "fragment3_7_2_2_timer_task");
		screen(Fragment3_7_2_3_TimerTag.class, "fragment3_7_2_3_timer_tag");
		screen(Fragment3_7_SirenSetting.class, () -> {
			Act3_6_Control.setUse_Sensor(sensor(7));
			open("fragment3_7_sirensetting");
		});
		screen(Fragment5_34_alart_setting.class, "fragment5_34_alart_setting");
		screen(Fragment5_1_MoreInfo.class, "fragment5_1_more_info");
		screen(Fragment5_18_AppSettings.class, "fragment5_18_app_settings");
		screen(Fragment5_35_changePassword.class, "fragment5_35_change_password");
		screen(Fragment5_2_userSetting.class, () -> home.changepanel(Act_HomePage.MY_ACCOUNT));
		screen(Fragment5_24_related_home.class, "fragment5_24_related_home");
		// Fragment5_24_related_home's row.
		screen(Fragment5_3_user_setting.class, () -> {
			Fragment5_3_user_setting.setIpu(C.getCurrentIPU("test"));
			Bundle b = new Bundle();
			b.putInt("selectindex", 0);
			open("fragment5_3_user_setting", b);
		});
		screen(Fragment5_28_security_mail_setting.class, "fragment5_28_security_mail_setting");
		screen(Fragment5_30_family_setting.class, "fragment5_30_family_setting");
		screen(Fragment5_4_family_member_set.class, "fragment5_4_family_member_set");
		// Fragment5_4_family_member_set's row.
		screen(Fragment5_6_member_set.class, () -> {
			Bundle b = new Bundle();
			b.putSerializable("selectindex", C.getCurrentUser("test"));
			open("fragment5_6_member_set", b);
		});
		screen(Fragment5_8_add_family_member.class, "fragment5_8_add_family_member");
		screen(Fragment5_9_find_new_user.class, () -> open("fragment5_9_find_new_user", bundle("ipuid", HomePageSignIn.HUB)));
		screen(Fragment5_5_phone_number_setting.class, "fragment5_5_phone_number_setting");
		screen(Fragment5_10_device_manager.class, "fragment5_10_device_manager");
		screen(Fragment5_4_device_cubeone.class, "fragment5_4_device_cubeone");
		screen(Fragment5_13_cubeone_logs.class, "fragment5_13_cubeone_logs");
		// Fragment_5_0_device_main's sensor row.
		screen(Fragment5_1_DeviceLog.class, () -> open("fragment5_1_devicelog",
				bundle("sensorType", "sensor", "sensorMac", sensor(2).getMac(), "isSwitch", "false", "isSiren", "false")));
		screen(Fragment5_14_sensor_logs.class,
				() -> open("fragment5_14_sensor_logs", bundle("sensorType", "sensor", "sensorMac", sensor(1).getMac())));
		// Act_HomePage.setTabSelection's arguments for the linkage screen.
		screen(Fragment5_40_linkageCubeone.class,
				() -> open("fragment5_40_linkage_cubeone", bundle("ipuid", HomePageSignIn.HUB, "ipuname", "Hub")));
		screen(Fragment5_41_selectCubeone.class,
				() -> open("fragment5_41_select_cubeone", bundle("ipuid", HomePageSignIn.HUB)));
		screen(Fragment5_41_RecoverFromCloud.class, "fragment5_41_recoverfromcloud");
		screen(Fragment5_4_1RecoverList.class, () -> {
			open("fragment5_4_1recoverlist");
			shadowOf(Looper.getMainLooper()).idle();
			// its search for hubs (Act1_20_Control.tcpGetR) stops all the app's UDP channels 15 s
			// on, which would be in a later test
			((Fragment5_4_1RecoverList) shown()).control.getRtimer.cancel();
		});
		screen(Fragment5_41_1b_RecoverFromCloud.class, "fragment5_41_1b_recoverfromcloud");
		screen(Fragment5_41_1cCloneCubeoneSuccess.class, "fragment5_41_1c_clonecubeonesuccess");
		// Fragment_5_0_device_main's keypad row, then Fragment5_15_keypad_main's add button while
		// the home has no PIN.
		screen(Fragment5_15_keypad_main.class, () -> {
			Fragment5_15_keypad_main.sensor = sensor(8);
			open("fragment5_15_keypad_main");
		});
		screen(Fragment5_15_KeyPad_Pin.class, () -> {
			Fragment5_15_KeyPad_Pin.noPin = true;
			Fragment5_15_KeyPad_Pin.isCreate = true;
			open("fragment5_15_keypad_pin");
		});
		// Fragment_3_0_Control's mode button, then the mode's sensor and camera rows.
		screen(Fragment_3_1_1_2_Create_New_Mode.class, () -> {
			Fragment_3_1_1_2_Create_New_Mode.isCreate = false;
			Fragment_3_1_1_2_Create_New_Mode.setMode(C.getCurrentHome().getModelist().get(1));
			Fragment_3_1_1_2_Create_New_Mode.setGetinfo(true);
			open("fragment_3_1_1_2_create_new_mode");
		});
		screen(Fragment_3_0_A_1_1_EditSensor.class,
				() -> ((Fragment_3_1_1_2_Create_New_Mode) shown()).tosensor(sensor(1)));
		screen(Fragment_3_0_A_1_3_EditCamera.class, () -> {
			open("fragment_3_1_1_2_create_new_mode");
			shadowOf(Looper.getMainLooper()).idle();
			((Fragment_3_1_1_2_Create_New_Mode) shown())
					.tocamera(L.getAllCameraList(home).get(HomePageSignIn.CAMERA));
		});
		// Fragment5_1_DeviceLog's add-task button on the switch's log.
		screen(Fragment5_0_device_smartswtich_task.class, () -> {
			Act3_6_Control.setUse_Sensor(sensor(5));
			Fragment5_0_device_smartswtich_task.isCreate = true;
			Timer_Control.myTi = new ShowTimerTask();
			Timer_Control.myTi.setCloesTask(new TimeTaskInfo());
			Timer_Control.myTi.setOpenTask(new TimeTaskInfo());
			Timer_Control.myTl = new TaskList();
			open("fragment5_0_device_smartswtich_task");
		});
		screen(Fragment5_1_smart_switch_list.class, "fragment5_1_smart_switch_list");
		// Fragment_5_0_device_main's plug row, then the plug page's add-task button.
		screen(Fragment5_1_switch_use_main.class, () -> {
			Fragment5_1_switch_use_main.currentwss = C.getCurrentHome().getWifiSitchList().get(0);
			open("Fragment5_1_switch_use_main");
		});
		screen(Fragment5_1_add_and_edit_task.class, () -> {
			Fragment5_1_add_and_edit_task.isCreat = true;
			Fragment5_1_add_and_edit_task.timeTask = new SmartSwitchTimerTask();
			Fragment5_1_add_and_edit_task.currentSmartSwitch = C.getCurrentHome().getWifiSitchList().get(0);
			open("fragment5_1_add_and_edit_task");
		});
		screen(Fragment5_1_3_installation.class, "fragment5_1_3_installation");
		screen(Fragment5_1_1_install_wifiss_prepare.class, "fragment5_1_1_install_wifiss_prepare");
		screen(Fragment5_1_1_1_install_wifiss_not_blinking.class, "fragment5_1_1_1_install_wifiss_not_blinking");
		screen(Fragment5_1_2_install_wifiss_input_wifi.class, "fragment5_1_2_install_wifiss_input_wifi");
		screen(Fragment5_1_3_install_wifiss_install.class, "fragment5_1_3_install_wifiss_install");
		screen(Fragment5_1_3_2_install_wifiss_trouble_shooting.class,
				"fragment5_1_3_2_install_wifiss_trouble_shooting");
		screen(Fragment5_1_3_2_1_install_wifiss_trouble_shooting_details.class,
				"fragment5_1_3_2_1_install_wifiss_trouble_shooting_details");
		screen(Fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2.class,
				"fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2");
		screen(Fragment5_1_5_install_wifiss_success.class, "fragment5_1_5_install_wifiss_success");
		screen(Fragment5_12_DeviceNoFound.class, "fragment5_12_devicenofound");
		screen(Fragment7_3_1_Device_FirmwareUpdate.class, () -> {
			open("fragment7_3_1_device_firmwareupdate");
			shadowOf(Looper.getMainLooper()).idle();
			// its search timer opens the update page 21 s on, which would be in a later test
			((Fragment7_3_1_Device_FirmwareUpdate) shown()).handler = new Handler(Looper.getMainLooper());
		});
		screen(Fragment7_3_2_FirmwareUpdate.class, Fragment7_3_2_FirmwareUpdate.TAG);
		screen(Fragment_7_2_1_searching_update.class, "fragment_7_2_1_searching_update");
		screen(Fragment_7_2_2_Firmware_Update.class, "fragment_7_2_2_firmware_update");
		screen(Fragment2_7_0_ShowEchoMain.class, () -> home.changepanel(Act_HomePage.ECHO));
		screen(Fragment2_7_1_Echo_Integration.class, "fragment2_7_1_echo_integration");
		// Fragment2_7_0_ShowEchoMain's row of an Echo in use.
		screen(Fragment2_7_1a_Setup_Pin.class, () -> {
			Fragment2_7_1a_Setup_Pin.echo = new EchoEntity(C.getCurrentHome().getHomeID(), "");
			open("fragment2_7_1a_setup_pin");
		});
		screen(Act5_19_Help_Center.class, () -> home.changepanel(Act_HomePage.HELP_CENTER));
		screen(Fragment5_19a_contact_us.class, "fragment5_19a_contact_us");
		screen(Act_Ticket.class, "Act_Ticket");
		screen(Act_About.class, () -> home.changepanel(Act_HomePage.ABOUT));
		screen(Fragment_About_iSmartAlarm.class, "act_About_iSmartAlarm");
		screen(Act_Application_Version.class, "act_Application_Version");
		screen(Fragment_ADs.class, () -> home.changepanel(Act_HomePage.ADs));
		screen(Fragment_AP_Mode_Main.class, "fragment_ap_mode_main");
		// No caller opens these two and FragmentFactory has no tag for them: they go into the
		// content frame as FragmentFactory puts a screen there.
		screen(Act_About_iSmartAlarm.class, () -> home.getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, new Act_About_iSmartAlarm()).commitAllowingStateLoss());
		screen(Fragment_5_1_11_redmine.class, () -> home.getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, new Fragment_5_1_11_redmine()).commitAllowingStateLoss());

		List<String> broken = new ArrayList<String>();
		for (Object[] screen : screens) {
			Class<?> type = (Class<?>) screen[0];
			try {
				((Opening) screen[1]).run();
				shadowOf(Looper.getMainLooper()).idle();
				Fragment f = shown();
				if (!type.isInstance(f) || f.getView() == null || !f.getView().isShown()) {
					broken.add(type.getSimpleName() + ": shows " + f);
				}
			} catch (Throwable t) {
				broken.add(type.getSimpleName() + ": " + t);
				t.printStackTrace();
				// The fragment manager can't recover from a failed transaction.
				break;
			}
		}
		assertTrue("screens that did not open: " + broken, broken.isEmpty());
	}

	/**
	 * A hub with two sensors: the security monitoring list fills its rows up to five with empty
	 * ones, and a tap on the last of them opens nothing.
	 */
	@Test
	public void monitoringFillerRowOpensNothing() throws Exception {
		CloudServer.state().devices.get(HomePageSignIn.HUB).sensors.keySet()
				.removeIf(mac -> !mac.endsWith("1") && !mac.endsWith("2"));
		home = HomePageSignIn.signIn();
		open("fragment3_6_monitoring");
		shadowOf(Looper.getMainLooper()).idle();
		AppSession.await("the hub's two sensors listed", () -> Act3_6_Control.sensorList.size() == 2);
		ListView list = (ListView) shown().getView().findViewById(R.id.security_monitoring_listview);
		// the list's header, the add and the user rows, then the sensors, then empty rows to 7
		list.performItemClick(null, 7, 7);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("shows " + shown(), shown() instanceof Fragment3_6_monitoring);
	}

	/**
	 * Act_HomePage.setTabSelection hands the sensor page C.sensorBundle, which is unset until a
	 * log page was opened: with no arguments the page opens the device list instead.
	 */
	@Test
	public void sensorLogsWithoutArgumentsOpenTheDeviceList() throws Exception {
		home = HomePageSignIn.signIn();
		C.tackPhotoFragment = "";
		open("fragment5_14_sensor_logs");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("shows " + shown(), shown() instanceof Fragment5_10_device_manager);
	}

	/**
	 * The control screen, which listens to the accelerometer for a shake, left for the device
	 * list: the accelerometer no longer reports to it.
	 */
	@Test
	public void leftControlScreenStopsListeningForShakes() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
		home = HomePageSignIn.signIn();
		assertEquals("listeners on the control screen", 1, shadowOf(sensors).getListeners().size());
		tap(R.id.more_setting_bt_more);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("shows " + shown(), shown() instanceof Fragment_5_0_device_main);
		assertEquals("listeners once it is left", 0, shadowOf(sensors).getListeners().size());
	}

	/**
	 * Fragment10_3_select reads the unread count that Act10_3_Select answers (the home's count, an
	 * Integer) per hub: two unread messages of the home light its message badge, which it hides
	 * while the phone has none stored.
	 */
	@Test
	public void messageScreenShowsTheUnreadCount() throws Exception {
		CloudServer.state().addMessage("3001", "2", "1", "Home", "Door opened");
		CloudServer.state().addMessage("3001", "2", "1", "Home", "Window opened");
		home = HomePageSignIn.signIn();
		AppSession.await("home page's count request", () -> HttpModel.getHttpModelInstance()
				.getMessageFromMemoryCache("172") == null);
		open("fragment10_3_select");
		shadowOf(Looper.getMainLooper()).idle();
		AppSession.await("unread count shown",
				() -> Fragment10_3_select.more_setting_bt_message.getVisibility() == View.VISIBLE);
		assertEquals(2, C.needRead);
	}

	/**
	 * Act_Application_Version asks the cloud for the hub's firmware version with its progress bar
	 * in its own layout (the bar stays there, hidden, once the answer is in).
	 */
	@Test
	public void versionScreenShowsItsProgress() throws Exception {
		home = HomePageSignIn.signIn();
		open("act_Application_Version");
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup layout = (ViewGroup) shown().getView().findViewById(R.id.layout);
		boolean progress = false;
		for (int i = 0; i < layout.getChildCount(); i++) {
			progress |= layout.getChildAt(i) instanceof ProgressBar;
		}
		assertTrue("progress bar in the version screen", progress);
	}

	/**
	 * The drawer's "Voice assistant" on a phone's screen (StartApp's), the home linked on the
	 * assistant's side: its row leads to the PIN screen, which refuses a PIN that is not 4 long
	 * without asking the cloud, has the cloud keep 2468 (read back when the row opens again), and
	 * whose Remove has the cloud unlink the home.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void voiceAssistantPinAndRemove() throws Exception {
		CloudState.Home linked = CloudServer.state().homes.get("3001");
		linked.echo = true;
		home = HomePageSignIn.signIn();
		home.openMenu();
		touch(home.findViewById(R.id.rl_echo));
		EditText pin = pinScreen();
		pin.setText("12");
		touch(shown().getView().findViewById(R.id.tv_fragment2_7_1_echo_setuppin_save));
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(refused.isShowing());
		assertEquals(home.getString(R.string.echo_incalidpin), ((TextView) refused.findViewById(R.id.dialog_title)).getText().toString());
		touch(refused.findViewById(R.id.dialog_ok_all));
		pin.setText("2468");
		touch(shown().getView().findViewById(R.id.tv_fragment2_7_1_echo_setuppin_save));
		assertEquals("2468", pinScreen().getText().toString());
		assertEquals("2468", linked.echoPasscode);
		touch(shown().getView().findViewById(R.id.tv_echo_remove));
		touch(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
		AppSession.await("Remove unlinks the home", () -> !linked.echo && shown() instanceof Fragment2_7_0_ShowEchoMain);
	}

	/**
	 * A Daily PIN for Mondays from 7 PM, in a zone 5 hours behind UTC that observes daylight time
	 * but not now (its daylight time is in the month half a year on): the start is 00:00 UTC on
	 * Tuesday, so the keypad's begin_repeat has Tuesday where the shown days have Monday.
	 */
	@Test
	public void dailyPinRepeatUsesTheOffsetInEffect() throws Exception {
		TimeZone zone = HomePageSignIn.zoneWithDaylightTimeHalfAYearOn();
		try {
			home = HomePageSignIn.signIn();
			Fragment5_15_keypad_main.sensor = sensor(8);
			Fragment5_15_KeyPad_Pin.noPin = false;
			Fragment5_15_KeyPad_Pin.isCreate = true;
			open("fragment5_15_keypad_pin");
			shadowOf(Looper.getMainLooper()).idle();
			View page = shown().getView();
			((EditText) page.findViewById(R.id.et_fragment5_15_addandedit_pin_4digit)).setText("5678");
			((EditText) page.findViewById(R.id.et_fragment5_15_addandedit_pin_assgin)).setText("Guest");
			page.findViewById(R.id.bt_fragment5_15_addandedit_pin_daily).performClick();
			for (int day : new int[] { R.id.tv_fragment5_15_addandedit_pin_tue, R.id.tv_fragment5_15_addandedit_pin_wed,
					R.id.tv_fragment5_15_addandedit_pin_thu, R.id.tv_fragment5_15_addandedit_pin_fri,
					R.id.tv_fragment5_15_addandedit_pin_sat, R.id.tv_fragment5_15_addandedit_pin_sun }) {
				page.findViewById(day).performClick();
			}
			pickTime(page, R.id.tv_fragment5_15_addandedit_pin_start_time, 19);
			pickTime(page, R.id.tv_fragment5_15_addandedit_pin_end_time, 20);
			page.findViewById(R.id.tv_fragment5_15_addandedit_pin_save).performClick();
			CloudState.Home kept = CloudServer.state().homes.get("3001");
			AppSession.await("the PIN kept", () -> !kept.keypadPwds.isEmpty());
			JSONObject pin = kept.keypadPwds.values().iterator().next();
			assertEquals("1000000", pin.getString("display_repeat"));
			assertEquals("0100000", pin.getString("begin_repeat"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** The time popup the label opens, set to the hour and taken with OK. */
	void pickTime(View page, int label, int hour) {
		page.findViewById(label).performClick();
		View popup = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) popup.findViewById(R.id.wv_setting_time_hour)).setCurrentItem(hour);
		((WheelView) popup.findViewById(R.id.wv_setting_time_min)).setCurrentItem(0);
		popup.findViewById(R.id.tv_popup_setting_time_ok).performClick();
	}

	/** Edit on the family members screen, tapped before the cloud's member list is in. */
	@Test
	public void familyEditBeforeTheMemberList() throws Exception {
		home = HomePageSignIn.signIn();
		AppSession.await("the home page's answers", () -> home.isCanClickNavigation());
		open("fragment5_4_family_member_set");
		home.getSupportFragmentManager().executePendingTransactions();
		TextView edit = (TextView) shown().getView().findViewById(R.id.family_members_set_bt_edit);
		edit.performClick();
		assertEquals(home.getString(R.string.Done), edit.getText().toString());
		AppSession.await("the member answer", () -> !PDialogUtil.getInstance().isShowing());
	}

	/** The PIN screen, from the row the Echo list shows once the cloud has answered. */
	EditText pinScreen() throws Exception {
		AppSession.await("the Echo list's row", () -> shown() instanceof Fragment2_7_0_ShowEchoMain
				&& ((ListView) shown().getView().findViewById(R.id.lv_fragment2_7_0_show_echo_main_list)).getChildCount() == 1);
		ListView list = (ListView) shown().getView().findViewById(R.id.lv_fragment2_7_0_show_echo_main_list);
		touch(list.getChildAt(0).findViewById(R.id.btn_select_echo_item));
		assertTrue("PIN screen shows: " + shown(), shown() instanceof Fragment2_7_1a_Setup_Pin);
		return (EditText) shown().getView().findViewById(R.id.et_fragment2_7_1_echo_setuppin_name);
	}

	/** A finger's tap on the view, laid out and drawn as on the phone, and the frames after it. */
	void touch(View view) {
		frames((DrawerLayout) home.findViewById(R.id.drawer_layout));
		AppHost.tap(view);
		frames((DrawerLayout) home.findViewById(R.id.drawer_layout));
	}

	/**
	 * The member screen's update of a member's details (updateotheruser1) for a member whose
	 * rights were never set (User's default, empty): the request is built without a jurisdiction.
	 */
	@Test
	public void memberWithoutRightsIsUpdated() throws Exception {
		home = HomePageSignIn.signIn();
		User member = new User();
		member.setUserID("test", "2002");
		member.setTels("test", "4155550101");
		Bundle b = new Bundle();
		b.putSerializable("selectindex", member);
		open("fragment5_6_member_set", b);
		shadowOf(Looper.getMainLooper()).idle();
		((Fragment5_6_member_set) shown()).updateotheruser1(member, C.getTS());
	}

	/**
	 * The version page left (the home page ended) before the cloud answers the hub's firmware
	 * version: the answer still updates the hub, and the page that is gone shows nothing of it.
	 */
	@Test
	public void versionAnswerAfterThePageIsLeft() throws Exception {
		AppSession.startApp();
		ActivityController<Act_HomePage> page = Robolectric.buildActivity(Act_HomePage.class,
				AppSession.signIn(HomePageSignIn.PHONE, HomePageSignIn.PASSWORD)).setup();
		home = page.get();
		CloudServer.state().devices.get(HomePageSignIn.HUB).f.put("FirmwareVersion", "2.2.0.1");
		open("act_Application_Version");
		home.getSupportFragmentManager().executePendingTransactions();
		page.pause().stop().destroy();
		AppSession.await("the version answer", () -> "2.2.0.1".equals(C.getCurrentIPU("test").getFirmwareVersion()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The recovery list shows the unbound hub the search found; a later bind check finds it bound
	 * (set up meanwhile): the list empties.
	 */
	@Test
	public void recoverListEmptiedByALaterCheck() throws Exception {
		home = HomePageSignIn.signIn();
		IPU found = new IPU();
		Fragment5_4_1RecoverList recover = recoverList(found);
		ListView list = (ListView) recover.getView().findViewById(R.id.lv_fragment5_4_1recoverlist);
		CloudState.Device hub = new CloudState.Device();
		hub.mac = found.getIpuID();
		hub.kind = "ipu";
		hub.homeid = "3001";
		CloudServer.state().devices.put(hub.mac, hub);
		recover.control.isBind(found);
		AppSession.await("the hub found bound", () -> found.getIsBound());
		frames((DrawerLayout) home.findViewById(R.id.drawer_layout));
		Act1_7_Control.seachIpulist.clear();
		// no row left of the hub (a tap on it would read the emptied list)
		assertEquals(0, list.getChildCount());
	}

	/** The recovery list showing the unbound hub found (001D94000002) that the search answered. */
	Fragment5_4_1RecoverList recoverList(IPU found) throws Exception {
		found.setIpuID("test", "001D94000002");
		found.setIp("test", "127.0.0.1");
		Act1_7_Control.seachIpulist.clear();
		Act1_7_Control.seachIpulist.put(found.getIpuID(), found);
		// the R and R1 the hub answered to the search
		Act1_20_Control.ipu_R.put(found, new byte[16]);
		Act1_20_Control.ipu_R1.put(found, new byte[16]);
		open("fragment5_4_1recoverlist");
		shadowOf(Looper.getMainLooper()).idle();
		Fragment5_4_1RecoverList recover = (Fragment5_4_1RecoverList) shown();
		recover.control.getRtimer.cancel();
		ListView list = (ListView) recover.getView().findViewById(R.id.lv_fragment5_4_1recoverlist);
		recover.control.isBind(found);
		AppSession.await("the unbound hub listed", () -> list.getChildCount() == 1);
		return recover;
	}

	/** A home page of its own for the session signed in, which the caller ends as the system ends it. */
	ActivityController<Act_HomePage> homePage(Intent signedIn) {
		ActivityController<Act_HomePage> page = Robolectric.buildActivity(Act_HomePage.class, signedIn).setup();
		home = page.get();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	/**
	 * Pages left (their home page ended) while they wait for an answer: the feedback page for the
	 * help desk's, the log page for the hub's log, the recovery list for the firmware check of the
	 * hub tapped, the member info page for the cloud's refusal of its user info (the password was
	 * changed elsewhere). Each answer closes the progress and shows nothing on the page that is gone.
	 */
	@Test
	public void answersAfterThePageIsLeft() throws Exception {
		// a hub older than the log download (1.5.2.2): the log page's download fails at once
		CloudServer.state().devices.get(HomePageSignIn.HUB).f.put("FirmwareVersion", "1.5.0.0");
		AppSession.startApp();
		Intent signedIn = AppSession.signIn(HomePageSignIn.PHONE, HomePageSignIn.PASSWORD);

		ActivityController<Act_HomePage> page = homePage(signedIn);
		home.changepanel(Act_HomePage.FEEDBACK);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) home.findViewById(R.id.feedback_email)).setText("owner@example.com");
		home.findViewById(R.id.feedback_bt_edit).performClick();
		page.pause().stop().destroy();
		AppSession.await("the help desk's answer", () -> !PDialogUtil.getInstance().isShowing());

		page = homePage(signedIn);
		home.getSupportFragmentManager().beginTransaction().replace(R.id.content, new Fragment_5_1_11_redmine())
				.commitAllowingStateLoss();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.bt_upload_ipulog).performClick();
		page.pause().stop().destroy();
		AppSession.await("the hub's log answer", () -> !PDialogUtil.getInstance().isShowing());

		page = homePage(signedIn);
		IPU found = new IPU();
		// the firmware version its search answer gave
		found.setFirmwareVersion("test", "1.7.3.2");
		Fragment5_4_1RecoverList recover = recoverList(found);
		((ListView) recover.getView().findViewById(R.id.lv_fragment5_4_1recoverlist)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		page.pause().stop().destroy();
		AppSession.await("the firmware check's answer", () -> recover.progressDialog == null);

		page = homePage(signedIn);
		CloudServer.state().accounts.get(HomePageSignIn.PHONE).pw = "";
		open("fragment4_8_1_person_info");
		home.getSupportFragmentManager().executePendingTransactions();
		page.pause().stop().destroy();
		AppSession.await("the user info answer", () -> !PDialogUtil.getInstance().isShowing());
	}

	/**
	 * The announcement kept from the cloud has link text and a link but neither a link image nor
	 * a link colour: Promotions shows its link button with the text.
	 */
	@Test
	public void promotionLinkWithoutBackgroundIsShown() throws Exception {
		home = HomePageSignIn.signIn();
		JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/announcement.json")),
				StandardCharsets.UTF_8));
		json.getJSONObject("btn_more").put("btn_bg_color", "");
		new File(C.adPath).mkdirs();
		Files.copy(Paths.get("stubs/server/announcement.png"), Paths.get(C.adPath, "announcement.f"),
				StandardCopyOption.REPLACE_EXISTING);
		LocalAnnouncement.singleSave(home, Announcement.getFromJson(json));
		home.changepanel(Act_HomePage.ADs);
		shadowOf(Looper.getMainLooper()).idle();
		TextView link = (TextView) home.findViewById(R.id.btn_link);
		assertEquals(View.VISIBLE, link.getVisibility());
		assertEquals("Spring offer: a second camera at half price", link.getText().toString());
	}
}
