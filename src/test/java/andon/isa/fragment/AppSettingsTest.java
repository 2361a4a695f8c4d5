package andon.isa.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import andon.isa.util.MySlipSwitch;

import android.view.MotionEvent;

import iSA.common.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import launch.AppSession;
import stubs.cloud.CloudServer;

/**
 * App settings (Fragment5_18_AppSettings), opened from the notifications page, for a home that never
 * set its alarm push switches: it reads them from the cloud and shows them on, and the user's
 * change goes back to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	@After
	public void stop() {
		AppSession.stop();
	}

	@Test
	public void settingsOpenWithTheSwitchesOnAndAChangeReachesTheCloud() throws Exception {
		CloudServer.start();
		HomePageSignIn.account();
		Act_HomePage home = HomePageSignIn.signIn();
		final MySlipSwitch monitor = openAppSettings(home);
		AppSession.await("the switches read from the cloud", () -> monitor.isEnabled());
		assertFalse(ShadowToast.showedToast(home.getString(R.string.fail)));
		assertTrue(monitor.getSwitchState());

		monitor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		monitor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		AppSession.await("the safety monitor's push off at the cloud", () -> {
			JSONArray kept = CloudServer.state().homes.get("3001").pushSwitches.get("2001");
			return kept != null && kept.toString().contains("{\"Devicetype\":\"1\",\"status\":\"1\"}");
		});
	}

	/**
	 * The user leaves the app while the switches are being read and comes back: the answer that
	 * came meanwhile is shown and the switch can be used again.
	 */
	@Test
	public void switchesReadWhileAwayAreShownOnReturn() throws Exception {
		CloudServer.start();
		HomePageSignIn.account();
		AppSession.startApp();
		ActivityController<Act_HomePage> page = Robolectric.buildActivity(Act_HomePage.class,
				AppSession.signIn(HomePageSignIn.PHONE, HomePageSignIn.PASSWORD)).setup();
		final MySlipSwitch monitor = openAppSettings(page.get());
		page.pause().stop();
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		page.start().resume();
		AppSession.await("the switches read while away", () -> monitor.isEnabled());
	}

	/** Notifications, then its App settings: the safety monitor's switch. */
	private static MySlipSwitch openAppSettings(Act_HomePage home) {
		home.changepanel(Act_HomePage.NOTIFICATION);
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.push_message_tv_setting).performClick();
		ShadowLooper.idleMainLooper();
		return (MySlipSwitch) home.findViewById(R.id.ss_app_setting_safety_monitor);
	}
}
