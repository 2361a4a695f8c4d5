/*
 * Opens the app's screens after a sign-in made by SignedInSession and gathers every failure into
 * broken instead of stopping at the first, then asserts once that nothing broke. open builds each
 * activity with its intent and records its controller in opened, so stopCloud can take each one
 * down before AppSession.stop. started empties the queue of started intents, so each step sees
 * only what its own action launched. check runs the lambda steps for popups, dialogs and adapters
 * and then drains the session's pending answers. describe cuts each failure down to the app's own
 * stack frames. Separate tests check TakeAvatar's camera request, Panel_SlideMenu's swipe and two
 * adapter rows.
 */
package andon.isa.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import andon.common.C;
import andon.isa.fragment.Act_HomePage;
import andon.isa.newpanel.HowToGetQRcode;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.newpanel.Panel_1_1_1_1_1_user_information;
import andon.isa.newpanel.Panel_1_1_1_1_Phone_verification;
import andon.isa.newpanel.Panel_1_1_1_Register;
import andon.isa.newpanel.Panel_1_1_Terms_and_Conditions;
import andon.isa.newpanel.Panel_1_20_Choose_country;
import andon.isa.newpanel.Panel_1_3_1_1_Input_new_Password;
import andon.isa.newpanel.Panel_1_3_Forget_Password;
import andon.isa.newpanel.Panel_1_4_1_Select_Join_or_Create;
import andon.isa.newpanel.Panel_1_4_3_1_Completed;
import andon.isa.newpanel.Panel_1_4_3_Creat_Home_group;
import andon.isa.newpanel.Panel_1_4_3_Home_Settings_group;
import andon.isa.newpanel.Panel_1_4_congratulations;
import andon.isa.newpanel.Panel_2_2_1_feedback;
import andon.isa.newpanel.Panel_2_3_members;
import andon.isa.newpanel.Panel_2_6_1_Submit_Ticket;
import andon.isa.newpanel.Panel_addDevices;
import andon.isa.newpanel.Panel_home_setting_backgroud;
import andon.isa.newpanel.Panel_SlideMenu;
import andon.isa.setting.Act5_19_Help_Center;
import andon.isa.util.FragmentFactory;
import andon.isa.util.TakeAvatar;

import andon.common.DialogActivity;
import andon.common.TakePictureUtil;
import andon.isa.adapter.Adapter10_3_1_message;
import andon.isa.adapter.Adapter10_3_homeList;
import andon.isa.adapter.Adapter1_6_0_Select_Install_device;
import andon.isa.adapter.Adapter3_6_monitoring;
import andon.isa.adapter.Adapter3_7_2_1_timer_repeat;
import andon.isa.adapter.Adapter3_7_UserDairyLog;
import andon.isa.adapter.Adapter3_7_sensorNamedLog;
import andon.isa.adapter.Adapter4_5_1_cameraMember;
import andon.isa.adapter.Adapter4_8_2_selectCamera;
import andon.isa.adapter.Adapter5_40_linkage_cubeone;
import andon.isa.adapter.Adapter5_41_selectCubeone;
import andon.isa.adapter.SortListAdapter;
import andon.isa.adapter.SortListAdapter2;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.adapter.Adapter_Device_CubeoneLog;
import andon.isa.adapter.Adapter_Device_Log;
import andon.isa.adapter.Adapter_Popup_Profile;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.IPUDairy;
import andon.isa.database.ISC3;
import andon.isa.database.PushMessage;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.database.UserDairy;
import andon.isa.fragment.Fragment4_5_1_cameraMember;
import andon.isa.fragment.Fragment7_3_2_FirmwareUpdate;
import andon.isa.fragment.Fragment_3_1_1_2_Create_New_Mode;
import andon.isa.util.MyFirmwareListAdapter;
import andon.isa.util.MyFirmware_updateDeviceExpandableListAdapter;
import andon.isa.util.MyFirmware_updateExpandableListAdapter;
import andon.isa.util.MyModeExpandableListAdapter;
import andon.isa.popupwindow.Popup3_7_2_TimerSetting;
import andon.isa.popupwindow.Popup_Home;
import andon.isa.popupwindow.Popup_Monitor;
import andon.isa.popupwindow.Popup_Monitoring_Family;
import andon.isa.popupwindow.Popup_Profile;
import andon.isa.util.DateTimePickerDialog;
import andon.isa.util.DateTimePickerDialog2;
import andon.isa.util.DurationPickerDialog;
import andon.isa.util.DurationPickerDialog2;
import andon.isa.util.IntervalePickerDialog;
import andon.isa.util.IntervalePickerDialog2;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act3_6_Control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import iSA.common.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import launch.AppSession;
import stubs.cloud.CloudServer;

/**
 * Walks every screen of andon.isa.start and andon.isa.newpanel, and the popups, dialogs and list
 * adapters they show, after a sign-in, each opened as the app opens it, and
 * fails naming each one that broke (a missing resource, a null view, an exception). Not walked:
 * PlayAlertSound (its player is made from a null Uri, so MediaPlayer.create has nothing to play),
 * MyFirmwareListAdapter (no screen makes one; firmwareListRowsNameTheirOwnCamera binds its rows) and
 * CameraSettingsViewPagerAdapter (it shows the views its host hands it and inflates none).
 */
@RunWith(RobolectricTestRunner.class)
public class SignedInScreensWalkTest {

	/**
	 * Each entry reads "screen: reason"; it is filled by open, popup, menu, click, shows, listed
	 * and check, and everyScreenOpens fails if it is not empty at the end.
	 */
	private final List<String> broken = new ArrayList<String>();

	/** Ends the session (its pending requests too: HttpModel refuses an id still pending) and the cloud. */
	/** The screens open() started, finished at the end as the phone finishes them (their timers stop). */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * Runs after each test: first every screen open() started, then the session.
	 */
	@After
	public void stopCloud() {
		for (ActivityController<?> screen : opened) {
			try {
				// Pause, stop and destroy run in the order the lifecycle needs; a failure is
				// caught so that the remaining screens and AppSession.stop still run.
				screen.pause().stop().destroy();
			} catch (Throwable t) {
				// a screen whose onDestroy fails under the host is left as it is
			}
		}
		AppSession.stop();
	}

	/**
	 * TakeAvatar hands the camera a content Uri of the photo file under the folder the app keeps
	 * its pictures in once started (C.imagePath); the FileProvider must share that folder.
	 */
	@Test
	public void takeAvatarAsksTheCameraForThePhotoFile() {
		// Starts the session and returns its first activity.
		Activity main = SignedInSession.start();
		// Clears the intents the start launched, so the next started() returns the one doTakePhoto
		// launches.
		started();
		TakePictureUtil.doTakePhoto(main);
		// TakeAvatar is built from the intent doTakePhoto started, as the phone would start it.
		Activity avatar = Robolectric.buildActivity(TakeAvatar.class, started()).setup().get();
		// If TakeAvatar were finishing here, it would have closed without asking for a picture.
		assertFalse(avatar.isFinishing());
		// The intent TakeAvatar started, expected to be the camera's capture request.
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A content Uri rather than a file Uri; the authority checked next is the one the
		// FileProvider has to be declared with.
		assertEquals("content", photo.getScheme());
		assertEquals("andon.common.TakePictureUtil", photo.getAuthority());
	}

	/**
	 * Panel_SlideMenu measures its menu at the width the menu's layout gives it, and a swipe from
	 * the left edge pulls the menu out after a tap that the content took.
	 */
	@Test
	public void slideMenuOpensFromTheEdgeAfterATap() {
		Context app = RuntimeEnvironment.getApplication();
		Panel_SlideMenu panel = new Panel_SlideMenu(app);
		View menu = new View(app);
		View content = new View(app);
		// as onFinishInflate makes them
		menu.setClickable(true);
		content.setClickable(true);
		// The menu is given 300 px and the content the full width, matching the children
		// onFinishInflate would add.
		panel.addView(menu, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT));
		panel.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		panel.setmUnClickandMove(false);
		// Measured at 480 by 800, then laid out at that size, so the scroll position can be read
		// after the touches.
		panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		panel.layout(0, 0, 480, 800);
		assertEquals(300, menu.getMeasuredWidth());
		// A down and up at x 300, a tap the clickable content takes before the swipe starts.
		touch(panel, MotionEvent.ACTION_DOWN, 300);
		touch(panel, MotionEvent.ACTION_UP, 300);
		// Down at x 10 near the left edge, then moves to 60 and 200: a 190 px drag to the right.
		touch(panel, MotionEvent.ACTION_DOWN, 10);
		touch(panel, MotionEvent.ACTION_MOVE, 60);
		touch(panel, MotionEvent.ACTION_MOVE, 200);
		// A negative horizontal scroll means the view has moved right to show the menu on the
		// left.
		assertTrue("the menu pulled out", panel.getScrollX() < 0);
	}

	/**
	 * Sends one touch at a fixed y of 400, the middle of the 800 px height; the event is recycled
	 * once it has been dispatched.
	 */
	private static void touch(View view, int action, float x) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, 400, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** MyFirmwareListAdapter: each row of a camera group names its own camera. */
	@Test
	public void firmwareListRowsNameTheirOwnCamera() {
		ArrayList<CameraInfo> cameras = new ArrayList<CameraInfo>();
		for (String name : new String[] { "Front", "Back" }) {
			CameraInfo camera = new CameraInfo();
			// The MAC suffix comes from the list size, so the two cameras get ...100 and ...101.
			camera.setCameraMAC("001D9400010" + cameras.size());
			camera.setNickName(name);
			cameras.add(camera);
		}
		MyFirmwareListAdapter adapter = new MyFirmwareListAdapter();
		// One group keyed by a string resource id; the cameras go under the same key in the child
		// map.
		adapter.setGrouplist(new ArrayList<Integer>(Arrays.asList(R.string.modesetting_camera)));
		adapter.getChildlist().put(R.string.modesetting_camera, cameras);
		// Row at position 1 must show the second camera, Back, and not the first camera's name.
		View row = adapter.getView(1, null, new ListView(RuntimeEnvironment.getApplication()));
		assertEquals("Back", ((TextView) row.findViewById(R.id.sensor_child_tv_name)).getText().toString());
	}

	/** SortListAdapter: an iCamera row drawn in a view recycled from another camera's row shows its own icon and picture. */
	@Test
	public void recycledCameraRowShowsItsOwnPicture() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap<String, CameraInfo> cameras = new HashMap<String, CameraInfo>();
		// Types 6 and then 1, each with a MAC ending in its type, so the order list below puts the
		// type 6 camera first.
		for (int type : new int[] { 6, 1 }) {
			CameraInfo camera = new CameraInfo();
			camera.setCameraMAC("001D9400012" + type);
			camera.setCameraType(type);
			cameras.put(camera.getCameraMAC(), camera);
		}
		SortListAdapter adapter = new SortListAdapter(screen, cameras, null, 800,
				new ArrayList<String>(Arrays.asList("001D94000126", "001D94000121")), new Handler());
		ListView list = new ListView(screen);
		// Row 0 is built fresh and handed back as the recycled view for row 1, so the type 1
		// camera is drawn into the view made for type 6.
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		// getCreatedFromResId tells which resource the drawable was made from, so a drawable left
		// over from row 0 fails here.
		assertEquals("icon", R.drawable.icamera, Shadows.shadowOf(((ImageView) row.findViewById(R.id.iv_sort_list_item_icon)).getDrawable()).getCreatedFromResId());
		assertEquals("picture", R.drawable.shuimu_overview_iphone5_04, Shadows.shadowOf(((ImageView) row.findViewById(R.id.iv_sort_list_item)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void everyScreenOpens() throws Exception {
		// Signs in and returns the intent that opens Act_HomePage; that screen is opened after the
		// standalone activities.
		Intent homeIntent = SignedInSession.signIn();
		// The current home's id, passed to Act1_15_Success_Join below.
		String homeId = C.getCurrentHome().getHomeID();

		// Activities, with the extras and the statics their callers set before starting them.
		open(intent(HowToGetQRcode.class));
		open(intent(Panel_1_0_Login.class));
		open(intent(Panel_1_1_Terms_and_Conditions.class));
		open(intent(Panel_1_1_1_Register.class));
		open(intent(Panel_1_1_1_1_Phone_verification.class));
		open(intent(Panel_1_1_1_1_1_user_information.class));
		// The chooser reads this static to decide which screen a pick answers to; it is set again
		// before each pickCountry.
		Panel_1_20_Choose_country.setFrom_panel(Panel_1_20_Choose_country.panel_login);
		open(intent(Panel_1_20_Choose_country.class));
		open(intent(Panel_1_3_Forget_Password.class));
		// The screens the country list answers to, opened by picking a country as the user does.
		Panel_1_20_Choose_country.setFrom_panel(Panel_1_20_Choose_country.panel_forgetpassword);
		// Opens whichever screen the pick started for the forget-password path.
		open(pickCountry());
		Panel_1_20_Choose_country.setFrom_panel(Panel_1_20_Choose_country.panel_createhome);
		Panel_1_20_Choose_country.setPhoneindex(1);
		open(pickCountry());
		open(intent(Panel_1_3_1_1_Input_new_Password.class).putExtra("verification", "123456"));
		Panel_1_4_1_Select_Join_or_Create.setFragment("Panel_1_0_Login");
		open(intent(Panel_1_4_1_Select_Join_or_Create.class));
		Panel_1_4_3_Creat_Home_group.setFrompage("Panel_1_4_1_Select_Join_or_Create");
		Panel_1_4_3_Creat_Home_group.setCreat(true);
		// Null if the screen broke; popup returns at once on a null host.
		Activity createHome = open(intent(Panel_1_4_3_Creat_Home_group.class));
		popup(createHome, R.id.create_home_iv_logo, "home picture choice");
		popup(createHome, R.id.create_home_tv_alertphonecountrycode1, "alert phone country codes");
		Panel_home_setting_backgroud.setFrompage("Panel_1_4_3_Creat_Home_group");
		open(intent(Panel_home_setting_backgroud.class));
		open(intent(Panel_1_4_congratulations.class));
		Panel_1_4_3_1_Completed.isFromDevice = true;
		open(intent(Panel_1_4_3_1_Completed.class));
		open(intent(Act5_19_Help_Center.class));
		// Each sign-in style screen is opened and its area code view tapped for its popup.
		popup(open(intent(Act1_2_iSmartAlarm_Login.class)), R.id.ismartalarm_login_tv_united_states, "area codes");
		popup(open(intent(Act1_3_Sign_Up.class)), R.id.signup_tv_united_states, "area codes");
		open(intent(Act1_27_Terms_and_Conditions.class));
		open(intent(Act1_26_SignUp_Verification.class));
		popup(open(intent(Act1_25_Forget_Password.class)), R.id.forget_password_tv_united_states, "area codes");
		open(intent(Act1_17_Forget_Password_Verification.class));
		open(intent(Act1_15_Success_Join.class).putExtra("homeid", homeId).putExtra("isc3id", ""));
		Act1_6_0_Select_Install_Device.fromPage = 2;
		open(intent(Act1_6_0_Select_Install_Device.class));
		open(intent(Act1_5_Quick_Start.class).putExtra("isSelectedCubeone", true));
		open(intent(Act1_7_Scan_device.class));
		open(intent(Act1_20_Scan_device_More.class));
		Act1_16_Setting_Success.setIsaddsensor(false);
		open(intent(Act1_16_Setting_Success.class));
		open(intent(Act1_11_Voice_Alert_test.class));
		open(intent(Act1_18_Alarm_Test_FAQ.class));
		open(intent(Act1_28_group_success.class));
		open(intent(Act1_22_Cloud_Recover.class));
		open(intent(Act_Cloud_Recover_Loading.class));
		open(intent(Act1_23_Cloud_Recover_Success.class));
		open(intent(Act2_6_Firmware_Update.class).putExtra("name", "").putExtra("progress", "0"));
		open(intent(Act6_1_AlarmImageBrowse.class));
		open(intent(Act_DeviceAutoCreateHome.class));

		// Fragments, in Act_HomePage as sign-in opens it, through its menu and FragmentFactory.
		Act_HomePage home = (Act_HomePage) open(homeIntent);
		if (home != null) {
			menu(home, Act_HomePage.MEMBERS, Panel_2_3_members.class);
			// The members list fills only once the cloud's answer arrives, so it is waited for
			// instead of read at once.
			listed(home, R.id.family_members_set_list_family, "Panel_2_3_members members");
			menu(home, Act_HomePage.HOME_SETTINGS, Panel_1_4_3_Home_Settings_group.class);
			popup(home, R.id.create_home_iv_logo, "home picture choice");
			popup(home, R.id.create_home_tv_alertphonecountrycode1, "alert phone country codes");
			menu(home, Act_HomePage.FEEDBACK, Panel_2_2_1_feedback.class);
			menu(home, Act_HomePage.HELP_CENTER, andon.isa.fragment.Act5_19_Help_Center.class);
			// The ticket link on the help center fragment must replace it with
			// Panel_2_6_1_Submit_Ticket.
			click(home, R.id.help_center_tv_ticket2, Panel_2_6_1_Submit_Ticket.class);
			// Clears earlier intents, so the next started() is the one ActToFragment launches.
			started();
			// ActToFragment starts a new Act_HomePage whose intent asks for panel_addDevices.
			FragmentFactory.ActToFragment(home, 1, "panel_addDevices");
			Act_HomePage devices = (Act_HomePage) open(started());
			shows(devices, Panel_addDevices.class);
			// TakeAvatar, as the screens that take a picture open it: TakePictureUtil from their fragment.
			started();
			// Takes the picture from the fragment shown in the new Act_HomePage, as the screens
			// with a picture do.
			TakePictureUtil.doTakePhoto(devices.getSupportFragmentManager().findFragmentById(R.id.content));
			Activity avatar = open(started());
			if (avatar != null && avatar.isFinishing()) {
				broken.add("TakeAvatar: closed without asking the camera for a picture");
			}
			// These run against the first Act_HomePage, which stays open.
			popupsAndDialogs(home);
			itemLayouts(home);
			expandableLists(home);
		}
		// One assertion lists every failure gathered, so a single run reports them all.
		assertTrue("screens that broke: " + broken, broken.isEmpty());
	}

	/** The popups of andon.isa.popupwindow and the app's dialogs, shown over Act_HomePage as their hosts do. */
	private void popupsAndDialogs(final Act_HomePage home) {
		check("Popup_Profile", () -> {
			Popup_Profile popup = new Popup_Profile(home);
			// The adapter is set before show, and drain lets its answers arrive before every group
			// and child row is bound.
			popup.elv_profile_main_list.setAdapter(new Adapter_Popup_Profile(home, new Handler(), popup.elv_profile_main_list));
			popup.show();
			SignedInSession.drain();
			children(popup.elv_profile_main_list);
		});
		check("Popup_Monitoring_Family", () -> new Popup_Monitoring_Family(home).show());
		check("Popup3_7_2_TimerSetting", () -> new Popup3_7_2_TimerSetting(home, true, "").show());
		// Popup_Home is anchored to the home page's content view.
		check("Popup_Home", () -> new Popup_Home(home).show(home.findViewById(R.id.content)));
		check("Popup_Monitor", () -> new Popup_Monitor(home).show());
		check("DialogActivity", () -> {
			// The three dialog kinds the app builds: plain, error and styled.
			new DialogActivity().init(home, "title", "message", "OK", "Cancel", null, true);
			new DialogActivity().initErrorDialog(home, "", "message", "OK", "", null, true);
			new DialogActivity().initStyle(home, "title", "message", "OK", "Cancel", null, true, 300, android.view.Gravity.CENTER);
		});
		check("PDialogUtil", () -> {
			// Each show is cancelled right away, so no progress dialog is left over the later
			// checks.
			PDialogUtil.getInstance().showProgress(home);
			PDialogUtil.getInstance().cancelProgress();
			PDialogUtil.getInstance().showProgress(home, "message");
			PDialogUtil.getInstance().cancelProgress();
		});
		// The picker dialogs take a fragment as their host; this is whatever fragment Act_HomePage
		// shows after the menu walk.
		Fragment host = home.getSupportFragmentManager().findFragmentById(R.id.content);
		TextView field = new TextView(home);
		// The field is where a picked value is written.
		check("DateTimePickerDialog", () -> new DateTimePickerDialog(host, Calendar.getInstance()).startTimePickerDialog(field));
		check("DateTimePickerDialog2", () -> new DateTimePickerDialog2(host, Calendar.getInstance()).startTimePickerDialog(field));
		check("DurationPickerDialog", () -> new DurationPickerDialog(host, 6).createDialog(field));
		check("DurationPickerDialog2", () -> new DurationPickerDialog2(host, 6).createDialog(field));
		check("IntervalePickerDialog", () -> new IntervalePickerDialog(host, 6).createDialog(field, false));
		check("IntervalePickerDialog2", () -> new IntervalePickerDialog2(host, 6).createDialog(field, true));
	}

	/** The item layouts of andon.isa.adapter's adapters, bound with data of the kinds their hosts give. */
	private void itemLayouts(final Act_HomePage home) {
		// The list is added to the home page's content at a fixed 480 by 800, so the rows are
		// bound inside a real window.
		final ListView list = new ListView(home);
		home.addContentView(list, new ViewGroup.LayoutParams(480, 800));
		// now is in milliseconds; its first 10 digits are seconds, e.g. 1700000000123 gives
		// "1700000000". This holds while the time has 13 digits.
		final String now = String.valueOf(System.currentTimeMillis());
		final String seconds = now.substring(0, 10);
		check("Adapter10_3_1_message", () -> {
			PushMessage message = new PushMessage();
			message.setMessageID("1");
			message.setHappenTime(seconds);
			message.setReadstatus("0");
			message.setMessageName("1");
			message.setContent("content");
			rows(list, new Adapter10_3_1_message(home, home.getSupportFragmentManager(), Arrays.asList(message)));
		});
		check("Adapter10_3_homeList", () -> rows(list, new Adapter10_3_homeList(home, new HashMap<String, String>(), null,
				home.getSupportFragmentManager())));
		check("Adapter1_6_0_Select_Install_device", () -> rows(list, new Adapter1_6_0_Select_Install_device(home, 480, new Handler())));
		check("Adapter3_6_monitoring", () -> rows(list, new Adapter3_6_monitoring(home, home.getSupportFragmentManager())));
		check("Adapter3_7_2_1_timer_repeat", () -> rows(list, new Adapter3_7_2_1_timer_repeat(home, Arrays.asList("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"))));
		check("Adapter3_7_UserDairyLog", () -> {
			UserDairy dairy = new UserDairy();
			dairy.setDate(seconds);
			dairy.setAction("1");
			rows(list, new Adapter3_7_UserDairyLog(home, Arrays.asList(dairy)));
		});
		final Sensor sensor = new Sensor();
		sensor.setMac("00AABB110001");
		sensor.setSensorID("00AABB110001");
		sensor.setName("Door");
		sensor.setSensorType(1);
		final SensorDairy sensorDairy = new SensorDairy();
		// The sensor log entry gets the millisecond text, while the other log entries get seconds.
		sensorDairy.setDate(now);
		sensorDairy.setAction("1");
		sensorDairy.setModel("0");
		check("Adapter3_7_sensorNamedLog", () -> {
			// The static sensor is set before the adapter is built.
			Act3_6_Control.setUse_Sensor(sensor);
			rows(list, new Adapter3_7_sensorNamedLog(home, Arrays.asList(sensorDairy), sensor.getSensorType(), sensor.getMac()));
		});
		// A header for today's date in yyyy-MM-dd, then the one log entry.
		check("Adapter_Device_Log", () -> rows(list, new Adapter_Device_Log(home, sensor, dayThen(
				new SimpleDateFormat("yyyy-MM-dd").format(new Date()), sensorDairy))));
		check("Adapter_Device_CubeoneLog", () -> {
			IPUDairy dairy = new IPUDairy();
			dairy.setDate(seconds);
			dairy.setLogType("1");
			dairy.setAction("1");
			dairy.setSensorName("Door");
			dairy.setOperator("owner");
			rows(list, new Adapter_Device_CubeoneLog(home, dayThen(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), dairy)));
		});
		check("Adapter4_5_1_cameraMember", () -> {
			// CameraMemberVo is an inner class, so it needs an instance of its fragment to be
			// made.
			Fragment4_5_1_cameraMember.CameraMemberVo member = new Fragment4_5_1_cameraMember().new CameraMemberVo();
			member.setName("owner");
			member.setPhone(SignedInSession.PHONE);
			rows(list, new Adapter4_5_1_cameraMember(home, Arrays.asList(member), new DatabaseController(home)));
		});
		// The user's own cameras, then those of each hub, so the rows cover every camera of the
		// signed-in data.
		final List<ISC3> cameras = new ArrayList<ISC3>(C.getCurrentUser("SignedInScreensWalkTest").getIsc3s());
		for (IPU ipu : C.getCurrentUser("SignedInScreensWalkTest").getIpuList()) {
			cameras.addAll(ipu.getiSC3List());
		}
		check("Adapter4_8_2_selectCamera", () -> {
			// Each row map holds its camera under the key "isc3".
			ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
			for (ISC3 camera : cameras) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				row.put("isc3", camera);
				rows.add(row);
			}
			rows(list, new Adapter4_8_2_selectCamera(home.getSupportFragmentManager(), home, rows, new DatabaseController(home), null));
		});
		check("Adapter5_40_linkage_cubeone", () -> {
			Map<String, String> linked = new HashMap<String, String>();
			// Maps the session's camera to its hub.
			linked.put(SignedInSession.CAMERA, SignedInSession.HUB);
			rows(list, new Adapter5_40_linkage_cubeone(home, Arrays.asList(linked), new Handler()));
		});
		check("SortListAdapter", () -> {
			HashMap<String, CameraInfo> all = L.getAllCameraList(home);
			// The order list comes from the keys of the same map, so every key the adapter looks
			// up has an entry.
			rows(list, new SortListAdapter(home, all, home.getSupportFragmentManager(), 800, new ArrayList<String>(all.keySet()), new Handler()));
		});
		check("SortListAdapter2", () -> {
			HashMap<String, CameraInfo> all = L.getAllCameraList(home);
			rows(list, new SortListAdapter2(home, all, home.getSupportFragmentManager(), 800, new ArrayList<String>(all.keySet()), null));
		});
		check("Adapter5_41_selectCubeone", () -> rows(list, new Adapter5_41_selectCubeone(home, Arrays.asList(SignedInSession.HUB))));
	}

	/**
	 * The expandable list adapters of andon.isa.util in the screens that hold them, opened with the
	 * tags and statics their callers use (Fragment_3_0_Control.gotoModesetting,
	 * Fragment7_3_1_Device_FirmwareUpdate, Fragment_7_2_1_searching_update).
	 */
	private void expandableLists(final Act_HomePage home) {
		check("MyModeExpandableListAdapter", () -> {
			// The statics Create_New_Mode reads are set before it opens: editing existing mode 1
			// of the current home rather than creating one.
			Fragment_3_1_1_2_Create_New_Mode.ischange = false;
			Fragment_3_1_1_2_Create_New_Mode.isCreate = false;
			Fragment_3_1_1_2_Create_New_Mode.setMode(C.getCurrentHome().getModelist().get(1));
			Fragment_3_1_1_2_Create_New_Mode.setGetinfo(true);
			children(home, "fragment_3_1_1_2_create_new_mode", MyModeExpandableListAdapter.class);
		});
		// The stub cloud publishes a firmware update first, so the firmware screens below have
		// something to list.
		CloudServer.state().publishFirmware("", "", "9.9.9", "https://api.acme.example:8443/files/hub.bin", false);
		check("MyFirmware_updateDeviceExpandableListAdapter",
				() -> children(home, Fragment7_3_2_FirmwareUpdate.TAG, MyFirmware_updateDeviceExpandableListAdapter.class));
		check("MyFirmware_updateExpandableListAdapter",
				() -> children(home, "fragment_7_2_2_firmware_update", MyFirmware_updateExpandableListAdapter.class));
	}

	/** Opens the screen the tag names and binds every row of its expandable list. */
	private static void children(Act_HomePage home, String tag, Class<?> adapter) {
		// Opens the tag's fragment in the home page's content.
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), tag);
		SignedInSession.drain();
		ExpandableListView list = expandable(home.getSupportFragmentManager().findFragmentById(R.id.content).getView());
		// Fails if the fragment has no expandable list, or if its list has a different adapter.
		if (list == null || !adapter.isInstance(list.getExpandableListAdapter())) {
			throw new AssertionError("no list of " + adapter.getSimpleName());
		}
		children(list);
	}

	/**
	 * Depth-first search of the view tree; returns the first ExpandableListView found, or null
	 * when there is none.
	 */
	private static ExpandableListView expandable(View view) {
		if (view instanceof ExpandableListView) {
			return (ExpandableListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ExpandableListView inside = expandable(((ViewGroup) view).getChildAt(i));
				if (inside != null) {
					return inside;
				}
			}
		}
		return null;
	}

	/** A day header row and one log row, as the log screens give their adapters. */
	private static ArrayList<HashMap<Integer, Object>> dayThen(String day, Object entry) {
		// The header row maps key 0 to the day and the entry row maps key 1 to the entry, two rows
		// in that order.
		ArrayList<HashMap<Integer, Object>> rows = new ArrayList<HashMap<Integer, Object>>();
		HashMap<Integer, Object> header = new HashMap<Integer, Object>();
		header.put(0, day);
		rows.add(header);
		HashMap<Integer, Object> row = new HashMap<Integer, Object>();
		row.put(1, entry);
		rows.add(row);
		return rows;
	}

	/** Binds every row of the adapter into the list, as the list does when it lays them out. */
	private static void rows(ListView list, ListAdapter adapter) {
		// The adapter is set on the list first, then every row is bound with no recycled view.
		list.setAdapter(adapter);
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Each row is measured at 480 px wide with unbounded height, so the layout code of the
			// bound row runs too.
			row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		}
		// An adapter with no rows counts as broken, and the check reports it after binding.
		if (adapter.getCount() == 0) {
			throw new AssertionError("no rows");
		}
	}

	private static void children(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// No groups counts as broken.
		if (adapter.getGroupCount() == 0) {
			throw new AssertionError("no groups");
		}
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			adapter.getGroupView(g, true, null, list);
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// isLastChild is true only for the last child of each group.
				adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list);
			}
		}
	}

	/**
	 * A step may throw checked exceptions, which a Runnable lambda could not.
	 */
	interface Step {
		void run() throws Exception;
	}

	/** Runs one screen's step, then lets the app's answers arrive; lists the screen if it broke. */
	private void check(String screen, Step step) {
		// Catching Throwable also gathers the AssertionErrors from rows and children as a broken
		// entry.
		try {
			step.run();
			SignedInSession.drain();
		} catch (Throwable t) {
			broken.add(screen + ": " + describe(t));
		}
	}

	/** Picks the second country of Panel_1_20_Choose_country's list; answers the intent it starts. */
	private Intent pickCountry() {
		// A new chooser is opened for each pick, with the from-panel static already set by the
		// caller.
		Activity chooser = open(intent(Panel_1_20_Choose_country.class));
		// Drops whatever the chooser launched while opening, so started() afterwards returns only
		// the pick's answer.
		started();
		ListView countries = (ListView) chooser.findViewById(R.id.country_lvcountry);
		// Position 1, the second country in the list.
		countries.performItemClick(null, 1, 1);
		Intent answer = started();
		// If the pick started nothing, the chooser's own intent is returned so open still has a
		// screen to build.
		return answer != null ? answer : intent(Panel_1_20_Choose_country.class);
	}

	/** The latest intent the app started (the queue emptied). */
	static Intent started() {
		// Keeps only the last intent; earlier ones are dropped as the queue is emptied.
		Intent latest = null;
		Intent next;
		while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			latest = next;
		}
		return latest;
	}

	private static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Opens the activity the intent names; null (and the screen listed) when it broke. */
	@SuppressWarnings("unchecked")
	private Activity open(Intent intent) {
		// Taken before building the screen, so even a screen that fails to build is named in the
		// report.
		String name = intent.getComponent().getShortClassName();
		try {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup runs the lifecycle up to a resumed, visible activity; the controller is kept
			// so stopCloud can finish the screen.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
			opened.add(controller);
			Activity activity = controller.get();
			SignedInSession.drain();
			// A window without its content view is reported even though no exception was thrown.
			if (activity.getWindow().getDecorView().findViewById(android.R.id.content) == null) {
				broken.add(name + ": no content");
			}
			return activity;
		} catch (Throwable t) {
			broken.add(name + ": " + describe(t));
			return null;
		}
	}

	/** Expects the list the id names to show rows once the app's answers are in. */
	private void listed(Activity host, int list, String what) {
		// SignedInSession.waitFor is given the condition: an adapter is set and at least one row
		// is laid out. A failure is recorded rather than thrown.
		final ListView rows = (ListView) host.findViewById(list);
		try {
			SignedInSession.waitFor(what, () -> rows.getAdapter() != null && rows.getChildCount() > 0);
		} catch (Throwable t) {
			broken.add(what + ": no rows");
		}
	}

	/** Taps the view the id names and expects a popup window to show. */
	private void popup(Activity host, int trigger, String what) {
		// A screen that failed to open has already been reported, so it is skipped here.
		if (host == null) {
			return;
		}
		String name = host.getClass().getSimpleName() + " " + what + " popup";
		try {
			// The latest popup before the tap, so a popup left from an earlier check isn't taken
			// for a new one.
			PopupWindow before = Shadows.shadowOf(host.getApplication()).getLatestPopupWindow();
			host.findViewById(trigger).performClick();
			SignedInSession.drain();
			PopupWindow shown = Shadows.shadowOf(host.getApplication()).getLatestPopupWindow();
			// No popup, the same popup as before, or one that isn't showing all count as not
			// shown.
			if (shown == null || shown == before || !shown.isShowing()) {
				broken.add(name + ": not shown");
			} else {
				// Dismissed so it can't cover the next check.
				shown.dismiss();
			}
		} catch (Throwable t) {
			broken.add(name + ": " + describe(t));
		}
	}

	/**
	 * Switches the home page's panel to the menu item, drains the session's answers, then checks
	 * that the expected fragment shows.
	 */
	private void menu(Act_HomePage home, int item, Class<? extends Fragment> screen) {
		try {
			home.changepanel(item);
			SignedInSession.drain();
			shows(home, screen);
		} catch (Throwable t) {
			broken.add(screen.getSimpleName() + ": " + describe(t));
		}
	}

	private void click(FragmentActivity host, int id, Class<? extends Fragment> screen) {
		try {
			host.findViewById(id).performClick();
			SignedInSession.drain();
			shows(host, screen);
		} catch (Throwable t) {
			broken.add(screen.getSimpleName() + ": " + describe(t));
		}
	}

	/**
	 * The fragment in the content area must be of the expected class and must have its view.
	 */
	private void shows(FragmentActivity host, Class<? extends Fragment> screen) {
		if (host == null) {
			broken.add(screen.getSimpleName() + ": no host");
			return;
		}
		Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.content);
		// isInstance is false for null, so getView is reached only for a fragment that exists.
		if (!screen.isInstance(shown) || shown.getView() == null) {
			broken.add(screen.getSimpleName() + ": not shown (" + shown + ")");
		}
	}

	/** The exception with the app's own frames, so the report points at the line that broke. */
	static String describe(Throwable t) {
		// Walks to the deepest cause, the exception that actually started the failure.
		Throwable root = t;
		while (root.getCause() != null) {
			root = root.getCause();
		}
		StringBuilder text = new StringBuilder(root.toString());
		for (StackTraceElement frame : root.getStackTrace()) {
			String cls = frame.getClassName();
			// Only frames from classes starting with "andon.", "iSA." or "com.bra" are kept, under
			// the root's type and message.
			if (cls.startsWith("andon.") || cls.startsWith("iSA.") || cls.startsWith("com.bra")) {
				text.append("\n    at ").append(frame);
			}
		}
		return text.toString();
	}
}
