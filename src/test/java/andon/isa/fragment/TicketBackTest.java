package andon.isa.fragment;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import andon.isa.util.FragmentFactory;
import iSA.common.R;
import launch.AppSession;

/**
 * The help desk's ticket page of a home without a hub: its back button goes to the person's
 * settings (the tag fragment4_8_person_setting), where before it left a blank page.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketBackTest {

	@After
	public void stop() {
		AppSession.stop();
	}

	@Test
	public void backFromTheTicketOpensThePersonSettings() throws Exception {
		AppSession.start();
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn()).setup().get();
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "Act_Ticket");
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.help_center_bt_back).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment5_2_userSetting);
	}
}
