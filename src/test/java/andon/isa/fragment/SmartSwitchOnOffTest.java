package andon.isa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import andon.common.C;
import andon.isa.util.FragmentFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.example.weconnapi.SmartConfig;
import iSA.common.R;
import iSA.smartswitch.WeconnAPI;
import iSA.smartswitch.WeconnSmartSwitch;
import launch.AppSession;
import standin.smartswitch.StandInSmartSwitch;
import stubs.cloud.CloudServer;
import stubs.cloud.CloudState;

/**
 * Smart switches of the home turned on and off from Fragment4_8_2_selectCamera's rows: WeconnAPI
 * finds the two stand-in switches (each at its own address) by its UDP search on the local
 * network, sends TDO's switching packet to the one tapped and reads its answer back into the
 * switch's state. The relay server the app also
 * connects to (a fixed address in 203.0.113.0/24) is this machine through a loopback alias.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSwitchOnOffTest {

	private static final String MAC = "7CDD909C048D";

	private StandInSmartSwitch smartSwitch;
	private StandInSmartSwitch fan;

	/**
	 * The switches' searches, heartbeats and remote polls run on WeconnAPI's static timers, which
	 * outlive the page (a poll left running would reach the next test's switch and home): ended,
	 * and the page's static connection dropped, as the pages do before they make one of their own.
	 */
	@After
	public void stop() {
		WeconnAPI.stopSearch();
		WeconnAPI.stopUDPContectionForSearch();
		Fragment4_8_2_selectCamera.weconnApi = null;
		if (smartSwitch != null) {
			smartSwitch.stop();
		}
		if (fan != null) {
			fan.stop();
		}
		AppSession.stop();
	}

	@Test
	public void rowTurnsTheSwitchOnAndOff() throws Exception {
		try {
			new ServerSocket(0, 1, InetAddress.getByName("203.0.113.12")).close();
		} catch (BindException e) {
			throw new AssertionError("203.0.113.12 must be this machine (ip addr add 203.0.113.12/32 dev lo, as .ci/run does):"
					+ " the app connects to the switches' relay server there", e);
		}
		smartSwitch = new StandInSmartSwitch(MAC, 9957, 9955);
		smartSwitch.start();
		fan = new StandInSmartSwitch("7CDD909C048E", "127.0.0.2", 9957, 0, 60);
		fan.start();
		AppSession.start();
		plug(MAC, "Lamp");
		plug("7CDD909C048E", "Fan");
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn()).setup().get();
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "fragment4_8_2_selectCamera");
		ShadowLooper.idleMainLooper();

		final WeconnSmartSwitch lamp = homeSwitch(MAC);
		final WeconnSmartSwitch fanRow = homeSwitch("7CDD909C048E");
		AppSession.await("the switches found by the local search",
				() -> lamp.getConnectionStatus() == 1 && fanRow.getConnectionStatus() == 1);
		tap(home, "Lamp");
		AppSession.await("the switch on, as its answer says", () -> smartSwitch.isOn() && lamp.getOnOffStatus() == 1);
		tap(home, "Lamp");
		AppSession.await("the switch off, as its answer says", () -> !smartSwitch.isOn() && lamp.getOnOffStatus() == 0);
		assertEquals(0, smartSwitch.getPowerMilliwatts());
		tap(home, "Fan");
		AppSession.await("the other switch on, as its answer says", () -> fan.isOn() && fanRow.getOnOffStatus() == 1);
		assertFalse(smartSwitch.isOn());
	}

	/**
	 * The page left and opened again while a camera of the home was taken off elsewhere: the page
	 * now shown lists the cameras the cloud answers, and the switches' connection, telling it of a
	 * switch that no longer answers a tap, leaves that list shown (not the first page's).
	 */
	@Test
	public void reopenedPageKeepsItsListWhenASwitchDoesNotAnswer() throws Exception {
		smartSwitch = new StandInSmartSwitch(MAC, 9957, 9955);
		smartSwitch.start();
		AppSession.start();
		plug(MAC, "Lamp");
		AppSession.addCamera("001D94000111", "isc5", "STANDINCAMERA0000011", null);
		AppSession.addCamera("001D94000112", "isc5", "STANDINCAMERA0000012", null);
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn()).setup().get();
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "fragment4_8_2_selectCamera");
		ShadowLooper.idleMainLooper();
		final WeconnSmartSwitch lamp = homeSwitch(MAC);
		AppSession.await("the switch found by the local search", () -> lamp.getConnectionStatus() == 1 && listed(home, "Camera 12"));
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "fragment4_0a_camera_main");
		ShadowLooper.idleMainLooper();
		CloudServer.state().devices.remove("001D94000112");
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "fragment4_8_2_selectCamera");
		AppSession.await("the camera taken off no longer listed", () -> listed(home, "Camera 11") && !listed(home, "Camera 12"));
		smartSwitch.stop();
		tap(home, "Lamp");
		// the switching command times out some 11 s on
		Thread.sleep(5000);
		AppSession.await("the page tells the switch did not answer",
				() -> "Your Smart Wifi Plug is not responding. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("the camera taken off listed again", listed(home, "Camera 12"));
	}

	/**
	 * The Wi-Fi settings handed to a new switch again (corrected) while the first are still being
	 * sent: from then on only the new ones are sent, until the stop.
	 */
	@Test
	public void smartConfigStartedAgainSendsOnlyTheNewSettings() throws Exception {
		Set<Thread> earlier = Thread.getAllStackTraces().keySet();
		SmartConfig smartConfig = new SmartConfig();
		smartConfig.StartSmartConfig("home", "secret1");
		smartConfig.StartSmartConfig("home", "secret12");
		Thread.sleep(500);
		assertEquals("threads sending", 1, senders(earlier));
		smartConfig.StopSmartConfig();
		Thread.sleep(500);
		assertEquals("threads sending after the stop", 0, senders(earlier));
	}

	/** The sending threads started since {@code earlier} was taken (an earlier test may leave its own). */
	private static long senders(Set<Thread> earlier) {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("SmartConfig") && !earlier.contains(t)).count();
	}

	private static WeconnSmartSwitch homeSwitch(String mac) {
		for (WeconnSmartSwitch s : C.getCurrentHome().getWifiSitchList()) {
			if (s.getMac().equals(mac)) {
				return s;
			}
		}
		throw new AssertionError("the home has no switch " + mac);
	}

	private static void plug(String mac, String name) throws Exception {
		CloudState.Device plug = new CloudState.Device();
		plug.mac = mac;
		plug.kind = "plug";
		plug.homeid = AppSession.HOME_ID;
		plug.f.put("nickname", name).put("logo", "");
		CloudServer.state().devices.put(mac, plug);
	}

	/** Whether a row of the device list shows the name. */
	private static boolean listed(Act_HomePage home, String name) {
		return row(home, name) != null;
	}

	/** The switch's icon in its row of the device list. */
	private static void tap(Act_HomePage home, String name) {
		View row = row(home, name);
		if (row == null) {
			throw new AssertionError("the switch has no row");
		}
		row.findViewById(R.id.iv_select_camera_item_icon).performClick();
	}

	/** The row of the device list that shows the name, or null. */
	private static View row(Act_HomePage home, String name) {
		ListView list = (ListView) home.findViewById(R.id.lv_select_camera);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.tv_select_camera_item_name)).getText().toString())) {
				return row;
			}
		}
		return null;
	}
}
