/*
 * Starts MainActivity under Robolectric, follows its MiPush and GCM registrations to the stored
 * notification token, then pushes one message through each channel with the PushServer stub and
 * checks the text of the notification shown. shownText polls the shadow NotificationManager while
 * running the main looper, so the test waits for work queued there or posted from other threads.
 */
package iSA.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import launch.AppSession;
import stubs.push.PushServer;

/** Messages pushed by GCM and MiPush (stubs.push.PushServer) become the app's notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** MainActivity leaves ControlActivity's stack (a static) with the session. */
	@After
	public void endSession() {
		AppSession.stop();
	}

	/** The text of the notification the app shows within millis, or null. */
	private String shownText(long millis) throws InterruptedException {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Runs whatever has been posted to the main looper before each look.
			ShadowLooper.idleMainLooper();
			List<Notification> shown = shadowOf(manager).getAllNotifications();
			if (!shown.isEmpty()) {
				// The newest notification is the last one in the list.
				CharSequence text = shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT);
				return text == null ? null : text.toString();
			}
			// A short pause lets background threads post before the next check.
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void pushedMessagesShowNotifications() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		// MainActivity registers with MiPush, whose receiver keeps the id as the notification token
		String miId = MiPushClient.getRegId(app);
		assertNotNull(miId);
		assertEquals(miId, SharePreferenceOperator.getStringValue(app, PreferenceKey.NOTIFICATION_REGISTER_ID));
		// and with GCM; the push service hands the id to GCMIntentService
		Intent registration = shadowOf(app).getNextStartedService();
		// Robolectric lists every started service, so the ones that are not the GCM registration
		// are skipped.
		while (registration != null && !GCMRegistrar.ACTION_REGISTRATION.equals(registration.getAction())) {
			registration = shadowOf(app).getNextStartedService();
		}
		assertNotNull(registration);
		// Robolectric only records started services, so the registration intent is delivered to
		// GCMIntentService by hand.
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		long end = System.currentTimeMillis() + 3000;
		// The stored token changes from the MiPush id to the GCM id asynchronously; the loop gives
		// up after 3 s and the asserts below decide.
		while (SharePreferenceOperator.getStringValue(app, PreferenceKey.NOTIFICATION_REGISTER_ID).equals(miId)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		String gcmId = GCMRegistrar.getRegistrationId(app);
		assertTrue(gcmId.length() > 0);
		assertEquals(gcmId, SharePreferenceOperator.getStringValue(app, PreferenceKey.NOTIFICATION_REGISTER_ID));

		Intent pushed = PushServer.sendGcmMessage(app, gcmId, "Front door opened");
		assertNotNull(pushed);
		// The pushed intent is delivered to the service the same way as the registration.
		Robolectric.buildService(GCMIntentService.class, pushed).create().startCommand(0, 2);
		assertEquals("Front door opened", shownText(3000));

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		assertTrue(PushServer.sendMiPushMessage(app, miId, "Smoke detected", null, null, true));
		assertEquals("Smoke detected", shownText(3000));
	}
}
