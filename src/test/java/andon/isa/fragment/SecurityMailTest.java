package andon.isa.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import andon.common.C;
import andon.isa.util.FragmentFactory;
import iSA.common.R;
import launch.AppSession;

/**
 * The security mail page keeps an address the cloud takes: the signed-in user holds it, and a new
 * sign-in reads it back from the cloud (the user's Email) onto the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityMailTest {

	@After
	public void stop() {
		AppSession.stop();
	}

	@Test
	public void savedMailIsReadBackAfterANewSignIn() throws Exception {
		AppSession.start();
		Act_HomePage home = mailPage();
		((EditText) home.findViewById(R.id.security_mail_settings_ed_mail)).setText("alarm@example.com");
		home.findViewById(R.id.security_mail_settings_bt_done).performClick();
		// the request answers in real time, on the main looper with its clock moving
		for (int i = 0; i < 200 && !"alarm@example.com".equals(C.getCurrentUser("test").getEmail()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertEquals("alarm@example.com", C.getCurrentUser("test").getEmail());

		home.finish();
		assertEquals("alarm@example.com", ((EditText) mailPage().findViewById(R.id.security_mail_settings_ed_mail)).getText().toString());
	}

	/** Signs in and opens the security mail page. */
	private static Act_HomePage mailPage() throws Exception {
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn()).setup().get();
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "fragment5_28_security_mail_setting");
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}
}
