/*
 * Drives demo mode the way a user reaches it. openDemo builds MainActivity, waits for the intent
 * it starts, builds the login activity from that intent, and then builds the demo home page from
 * the intent its demo view starts. The tests then click and tap through the home page and read the
 * fragment in showDemon_content through current and screen. Lists are checked by the text of each
 * row their adapters build, not by what is drawn on screen. Activities that other screens start
 * are built by hand from getNextStartedActivity.
 */
package andon.show.demon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import andon.common.C;
import andon.isa.database.IPU;
import andon.isa.database.Sensor;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.show.demon.fragment.ShowDemo_Fragment4_6_isc3_VideoList;
import andon.show.demon.fragment.ShowDemon_Act4_6_2_VideoPlayer;
import andon.show.demon.fragment.ShowDemon_Act_HomePage;
import andon.show.demon.fragment.ShowDemon_Fragment4_0a_CameraMain;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import iSA.common.MainActivity;
import iSA.common.R;
import launch.AppHost;
import launch.AppSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Demo mode as a user reaches it: the start screen, the login screen's "View demo", then the demo
 * home page and its screens, each showing the entries of the bundled assets (src/main/assets).
 */
@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {

	/**
	 * Set by openDemo and replaced when a test builds a new home page, so current and screen read
	 * the latest one.
	 */
	private ShowDemon_Act_HomePage home;

	/** The screens the demo opened leave ControlActivity's stack (a static) with the session. */
	@After
	public void endSession() {
		AppSession.stop();
	}

	@Test
	public void demoStartsFromTheAppAndShowsTheBundledEntries() throws Exception {
		openDemo();

		View page = screen("home page");
		assertEquals("home page", "My Home", ((TextView) page.findViewById(R.id.home_security_tv_family)).getText().toString());

		click("more tab", home.findViewById(R.id.showdemon_more_setting_bt_more));
		click("device settings", screen("more page").findViewById(R.id.more_info_bt_device_setting));
		// deviceRows reads only the first group, so these ten are the devices of the first hub.
		List<String> devices = deviceRows(screen("device list"));
		assertEquals("device list: rows " + devices, 10, devices.size());
		assertContains("device list", devices, "Front Door", "Back Door", "Living Room Motion", "Raymond", "Sarah",
				"Kitchen Window", "Lamp", "Hallway Smoke", "Living Room", "Kids Room");

		// a finger on the shown hub row, then on a sensor's row, opens its page
		ExpandableListView deviceList = (ExpandableListView) screen("device list").findViewById(R.id.device_manager_expandablelistview);
		// The hub row is group 0's header. Its packed position is turned into a flat list
		// position, and subtracting the first visible position gives its index among the list's
		// child views, which hold only the rows that are shown.
		tap("hub row", deviceList.getChildAt(deviceList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0))
				- deviceList.getFirstVisiblePosition()));
		List<String> hubLog = rows("hub log", R.id.cubeone_lv_list);
		assertEquals("hub log: rows " + hubLog, 7, hubLog.size());
		assertContains("hub log", hubLog, "Set to Home");

		// Back is sent to the home page's onKeyDown, and the next lines expect it to return from
		// the hub log to the device list.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		// The list is looked up again from the page shown now, instead of reusing the one found
		// before the hub log opened.
		deviceList = (ExpandableListView) screen("device list, back from the hub log").findViewById(R.id.device_manager_expandablelistview);
		// the row is scrolled to the list's top, as a finger does, clear of the tab bar below
		deviceList.setSelectionFromTop(deviceList.getPositionForView(shownRow(deviceList, "Front Door")), 0);
		idle();
		tap("Front Door row", shownRow(deviceList, "Front Door"));
		List<String> frontDoorLog = rows("Front Door log", R.id.contact_sensor_lv_list);
		assertEquals("Front Door log: rows " + frontDoorLog, 6, frontDoorLog.size());

		// Menu entries are found on the home page's own view, not on the current page's view.
		click("menu", home.findViewById(R.id.notification_layout));
		List<String> messages = rows("messages", R.id.push_message_listview);
		assertEquals("messages: rows " + messages, 5, messages.size());
		assertContains("messages", messages, "Kitchen Window went offline.");

		click("menu", home.findViewById(R.id.member_layout));
		List<String> members = rows("members", R.id.family_members_set_list_family);
		assertEquals("members: rows " + members, 3, members.size());
		assertContains("members", members, "Raymond", "Sarah", "Joshua");

		click("camera tab", home.findViewById(R.id.showdemon_more_setting_bt_camera));
		List<String> cameras = rows("camera list", R.id.showdemon_slv_camera_main);
		assertEquals("camera list: rows " + cameras, 2, cameras.size());
		assertContains("camera list", cameras, "Living Room", "Kitchen");

		click("security tab", home.findViewById(R.id.showdemon_more_setting_bt_security));
		// the family log loads once its guide, shown after 1 s, is closed
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The guide is a popup window, taken as the latest one the application's shadow recorded.
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("family log: no guide", guide);
		click("family log guide", guide.getContentView().findViewById(R.id.back_image));
		List<String> familyLog = rows("family log", R.id.recent_list_listview);
		assertEquals("family log: rows " + familyLog, 8, familyLog.size());
	}

	/** Another hub picked in the device page's drop-down has its own devices listed. */
	@Test
	public void deviceListShowsTheHubPickedInTheDropDown() throws Exception {
		openDemo();
		// A second hub with one door sensor is added to the current user's hub list before the
		// device page opens, so the drop-down offers it after the first hub.
		IPU garage = new IPU();
		garage.setIpuID("DemoModeTest", "0022A0000A02");
		garage.setIpuname("DemoModeTest", "Garage");
		Sensor door = new Sensor();
		door.setMac("00011A09");
		door.setSensorType(1);
		door.setName("Garage Door");
		garage.getSensorQueue().add(door);
		C.getCurrentUser("DemoModeTest").getIpuList().add(garage);
		click("more tab", home.findViewById(R.id.showdemon_more_setting_bt_more));
		click("device settings", screen("more page").findViewById(R.id.more_info_bt_device_setting));
		click("hub name", screen("device list").findViewById(R.id.device_manager_tv_home));
		PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView hubs = (ListView) dropDown.getContentView().findViewById(R.id.drop_down_menu_lv);
		// Position 1 is the second entry of the drop-down, where the added hub is expected.
		hubs.performItemClick(null, 1, 1);
		idle();
		List<String> devices = deviceRows(screen("device list"));
		// Only the added hub's single sensor is listed, none of the first hub's ten.
		assertEquals("device list: rows " + devices, 1, devices.size());
		assertContains("device list", devices, "Garage Door");
	}

	/** The menu's pages go back to the tab page they were opened from (backfragment, goBack). */
	@Test
	public void menuPageGoesBackToTheTabPageItWasOpenedFrom() throws Exception {
		openDemo();
		click("camera tab", home.findViewById(R.id.showdemon_more_setting_bt_camera));
		// The menu is opened while the camera tab is shown, so its back must return to the camera
		// page.
		click("menu", home.findViewById(R.id.home_settings_layout));
		click("home settings back", screen("home settings").findViewById(R.id.create_home_set_bt_back));
		assertTrue("back from home settings shows " + current(),
				current() instanceof ShowDemon_Fragment4_0a_CameraMain);
	}

	/**
	 * A camera's recordings open the demo player, which plays the bundled two-second clip to its
	 * end once its surface is laid out; its back returns to the recordings.
	 */
	@Test
	public void recordingPlaysInTheDemoPlayer() throws Exception {
		// the player copies its clip to the phone's storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openDemo();
		click("camera tab", home.findViewById(R.id.showdemon_more_setting_bt_camera));
		ListView cameras = (ListView) screen("camera list").findViewById(R.id.showdemon_slv_camera_main);
		// The adapter builds the first camera's row, which is never attached to the list, and its
		// button is clicked directly.
		click("recordings", cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.bt_sort_list_item));
		ListView recordings = (ListView) screen("recordings").findViewById(R.id.act4_6_isc3_videolist_lv_list);
		// The list has header views, so row positions are read from the wrapped adapter.
		ListAdapter adapter = ((HeaderViewListAdapter) recordings.getAdapter()).getWrappedAdapter();
		// row 0 is the date header of the first recording
		click("play", adapter.getView(1, null, recordings).findViewById(R.id.act4_6_isc3_videolist_item_bt_pic));
		// The home page only records the player intent, so the player activity is built from it by
		// hand on the next line.
		Intent toPlayer = shadowOf(home).getNextStartedActivity();
		assertNotNull("play opened nothing", toPlayer);
		ShowDemon_Act4_6_2_VideoPlayer player = Robolectric.buildActivity(ShowDemon_Act4_6_2_VideoPlayer.class, toPlayer).setup().get();
		// Three seconds of looper time is longer than the two-second clip, so the player reaches
		// the end and both time labels read 00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("clip length", "00:02", ((TextView) player.findViewById(R.id.demo_act4_6_2_totaltime)).getText().toString());
		assertEquals("played to", "00:02", ((TextView) player.findViewById(R.id.demo_act4_6_2_currenttime)).getText().toString());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		// The player's back starts the home page again; that intent is built into a new home,
		// which the field now holds so that current reads from it.
		Intent back = shadowOf(player).getNextStartedActivity();
		assertNotNull("player's back opened nothing", back);
		home = Robolectric.buildActivity(ShowDemon_Act_HomePage.class, back).setup().get();
		idle();
		assertTrue("back from the player shows " + current(), current() instanceof ShowDemo_Fragment4_6_isc3_VideoList);
	}

	/** Each row the More page shows opens a page or a screen, not an empty page. */
	@Test
	public void moreRowsEachOpenAPage() throws Exception {
		openDemo();
		// Six rows. Each one is tried in turn, with the More tab opened again first, since a row's
		// click leaves the More page.
		int[] rows = { R.id.more_info_bt_device_setting, R.id.more_info_bt_response_setting,
				R.id.more_info_bt_linkage_setting, R.id.more_info_bt_app_settings,
				R.id.more_info_bt_help_center, R.id.more_info_bt_about };
		for (int row : rows) {
			click("more tab", home.findViewById(R.id.showdemon_more_setting_bt_more));
			View button = screen("more page").findViewById(row);
			String name = home.getResources().getResourceEntryName(row);
			// A row the demo hides is skipped and is not checked.
			if (button.getVisibility() != View.VISIBLE) {
				continue;
			}
			Fragment before = current();
			click(name, button);
			// getNextStartedActivity takes the intent off the shadow's queue, so each row's check
			// sees only the activity that row started. A started activity counts as opening a
			// page.
			Intent started = shadowOf(home).getNextStartedActivity();
			if (started == null) {
				// When no activity started, the content fragment must have changed and must be
				// visible.
				assertTrue(name + " left an empty page", current() != before && current().isVisible());
			}
		}
	}

	/** Starts the app, waits for its start screen to open the login screen, then taps "View demo". */
	private void openDemo() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent toLogin = null;
		// the start screen moves on after its 500 ms timer
		for (int i = 0; i < 40 && toLogin == null; i++) {
			// Up to 40 tries 50 ms apart, about two seconds of real time; each try runs the
			// looper's due tasks and then checks for a started activity.
			Thread.sleep(50);
			idle();
			toLogin = shadowOf(main).getNextStartedActivity();
		}
		assertNotNull("start screen opened nothing", toLogin);
		Panel_1_0_Login login = Robolectric.buildActivity(Panel_1_0_Login.class, toLogin).setup().get();
		// The view with the id login_tv_signup is the one clicked, and the next lines check that
		// it started the demo home page.
		login.findViewById(R.id.login_tv_signup).performClick();
		Intent toDemo = shadowOf(login).getNextStartedActivity();
		assertNotNull("View demo opened nothing", toDemo);
		assertEquals(ShowDemon_Act_HomePage.class.getName(), toDemo.getComponent().getClassName());
		home = Robolectric.buildActivity(ShowDemon_Act_HomePage.class, toDemo).setup().get();
		idle();
	}

	/**
	 * Runs only the tasks that are due now; delayed ones need idleFor, as the guide and player
	 * steps use.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(String what, View view) {
		// A missing view fails with its label instead of a NullPointerException.
		assertNotNull(what + ": no view", view);
		view.performClick();
		idle();
	}

	/** A finger's tap at the centre of a row the list shows. */
	private static void tap(String what, View row) {
		assertNotNull(what + ": not shown", row);
		AppHost.tap(row);
		idle();
	}

	private Fragment current() {
		// The page shown is the fragment in home's showDemon_content container.
		return home.getSupportFragmentManager().findFragmentById(R.id.showDemon_content);
	}

	private View screen(String name) {
		Fragment fragment = current();
		assertNotNull(name + ": no page", fragment);
		assertNotNull(name + ": no view", fragment.getView());
		return fragment.getView();
	}

	/** The text of each row the list's adapter draws. */
	private List<String> rows(String name, int listId) {
		ListView list = (ListView) screen(name).findViewById(listId);
		assertNotNull(name + ": no list", list);
		ListAdapter adapter = list.getAdapter();
		// Reading the wrapped adapter drops header and footer views, so the count covers data rows
		// only.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, with no recycled view, so rows that are off screen are
			// counted too.
			rows.add(texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	private static List<String> deviceRows(View page) {
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.device_manager_expandablelistview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		// Only group 0 is read. The last-child flag is true only for its final child; with ten
		// children, only for i = 9.
		for (int i = 0; i < adapter.getChildrenCount(0); i++) {
			rows.add(texts(adapter.getChildView(0, i, i == adapter.getChildrenCount(0) - 1, null, list)));
		}
		return rows;
	}

	/** The row the list shows with the text name, or null. */
	private static View shownRow(ViewGroup list, String name) {
		// Only the list's child views are searched, so a row that is scrolled out of view is not
		// found and null is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Joins the text of every TextView under the view, depth first, each followed by "|". A row
	 * with texts "Front Door" and "Closed" gives "Front Door|Closed|", and a view that is neither
	 * a TextView nor a ViewGroup gives "".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString() + "|";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	private static void assertContains(String screen, List<String> rows, String... names) {
		for (String name : names) {
			boolean found = false;
			for (String row : rows) {
				// Uses a substring match, so a name also matches a longer row text. The first name
				// not found fails the test with all rows listed.
				found |= row.contains(name);
			}
			if (!found) {
				fail(screen + ": no " + name + " in " + rows);
			}
		}
	}
}
