package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;
import stubs.push.PushServer;

/**
 * Starts the app as a phone would (README, "Start the app"): the cloud stand-in, then the launcher
 * activity; the app runs on by itself; then the steps a user takes, in order. At the end it prints
 * the activity on top with the ids and texts of its shown views, the latest toast and the
 * notifications shown, and draws its windows into a PNG.
 *
 * Robolectric draws the windows with -Drobolectric.graphicsMode=NATIVE (the README's command), where
 * its native runtime ships. System properties: activity (the launcher activity, iSA.common.MainActivity), steps (below),
 * settle (ms the app runs after the start and after each step, 3000), png (target/StartApp.png),
 * logcat (true: print the app's whole log), cloud (running: use a cloud stand-in started apart,
 * which {code:PHONE} asks for the code). The screen is a common phone's, 360x640 dp (Robolectric's
 * own is 320x470 dp, which cuts off the foot of the home page's drawer). Steps, separated by ';':
 *   type:ID=TEXT    types TEXT into the field with the id (its resource name); in TEXT, {code:PHONE}
 *                   stands for the security code the cloud stand-in "sent by SMS" to PHONE
 *   click:ID|TEXT   clicks the view with the id, else the shown view with that text (a dialog's
 *                   button, a list row); click:ID@TEXT the view with the id in the row showing TEXT
 *   push:gcm=TEXT   the push service hands the app TEXT, sent to the id it registered with GCM
 *   push:mipush=TEXT  the same through MiPush (a pass-through message)
 *   back            the back key
 *   wait:MS         lets the app run MS more milliseconds
 *   start           the app closed (its screens finished) and started again from the launcher
 *   qr:shown|TEXT   the phone's camera (PhoneCamera): on a screen, a picture of the QR code it shows;
 *                   on a camera preview, that picture, or a QR code of TEXT
 *   usb:MODEL@HOST:PORT  plugs a USB accessory of the model into the phone (PhoneUsb), the device's
 *                   USB end reached at HOST:PORT (the stand-in camera's standin.camera.usb)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = iSA.common.ExcptionThread.class, shadows = { AppHost.Binding.class, PhoneUsb.Port.class },
		qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		if (Boolean.getBoolean("logcat")) {
			ShadowLog.stream = System.out;
		}
		boolean ownCloud = !"running".equals(System.getProperty("cloud"));
		if (ownCloud) {
			CloudServer.start();
		}
		long settle = Long.getLong("settle", 3000);
		AppHost host = new AppHost();
		host.trace = System.out;
		try {
			String activity = System.getProperty("activity", "iSA.common.MainActivity");
			host.launch(Class.forName(activity).asSubclass(Activity.class), settle);
			System.out.println("[start] " + activity + " started; on top: " + host.top().getClass().getName());
			String steps = System.getProperty("steps", "").trim();
			for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
				try {
					run(host, step.trim());
				} catch (Throwable e) {
					System.out.println("[step] " + step + " failed: " + e.getMessage());
					report(host);
					throw e;
				}
				host.settle(step.startsWith("wait:") ? 0 : settle);
				System.out.println("[step] " + step + " -> " + host.top().getClass().getName());
			}
			report(host);
		} finally {
			if (ownCloud) {
				CloudServer.stop();
			}
		}
	}

	private static void run(AppHost host, String step) throws Exception {
		int colon = step.indexOf(':');
		String verb = colon < 0 ? step : step.substring(0, colon);
		String arg = colon < 0 ? "" : step.substring(colon + 1);
		if (verb.equals("type")) {
			int eq = arg.indexOf('=');
			String text = arg.substring(eq + 1);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{code:([^}]*)\\}").matcher(text);
			while (m.find()) {
				text = text.replace(m.group(), code(m.group(1)));
			}
			host.type(arg.substring(0, eq), text);
		} else if (verb.equals("click")) {
			host.click(arg);
		} else if (verb.equals("push")) {
			Application app = RuntimeEnvironment.getApplication();
			String service = arg.substring(0, arg.indexOf('='));
			String message = arg.substring(arg.indexOf('=') + 1);
			boolean sent = service.equals("gcm")
					? PushServer.sendGcmMessage(app, GCMRegistrar.getRegistrationId(app), message) != null
					: service.equals("mipush") && PushServer.sendMiPushMessage(app, MiPushClient.getRegId(app), message, null, null, true);
			if (!sent) {
				throw new AssertionError("the app is not registered with " + service);
			}
		} else if (verb.equals("swipe")) {
			host.swipe(arg);
		} else if (verb.equals("back")) {
			host.back();
		} else if (verb.equals("wait")) {
			host.settle(Long.parseLong(arg));
		} else if (verb.equals("start")) {
			// the user closes the app (its screens end) and taps its icon again: the launcher
			// activity starts anew, with the app's data as it left it
			for (int i = 0; i < 20 && host.top() != null; i++) {
				host.top().finish();
				host.settle(100);
			}
			host.launch(Class.forName(System.getProperty("activity", "iSA.common.MainActivity")).asSubclass(Activity.class), 0);
		} else if (verb.equals("qr")) {
			PhoneCamera.qr(host, arg);
		} else if (verb.equals("usb")) {
			PhoneUsb.plug(arg);
		} else {
			throw new IllegalArgumentException("unknown step " + step + " (type:ID=TEXT, click:ID|TEXT, swipe:ID|TEXT, push:gcm|mipush=TEXT, back, wait:MS, start)");
		}
	}

	/** The code the cloud stand-in "sent by SMS" to the phone; one started apart is asked over HTTP. */
	private static String code(String phone) throws Exception {
		if (!"running".equals(System.getProperty("cloud"))) {
			return String.valueOf(CloudServer.state().securityCode(phone));
		}
		URL url = new URL("http://127.0.0.1:" + Integer.getInteger("stubs.cloud.redminePort", 20001)
				+ "/stubs/security_code?phone=" + URLEncoder.encode(phone, "UTF-8"));
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void report(AppHost host) throws Exception {
		System.out.println("[top] " + host.describe());
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		for (String intent : host.outside()) {
			System.out.println("[outside] " + intent);
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.throwable != null || "crash".equals(item.tag) || item.tag.startsWith("crash ")) {
				System.out.println("[log " + item.tag + "] " + item.msg + (item.throwable == null ? "" : " " + Log.getStackTraceString(item.throwable)));
			}
		}
		File png = new File(System.getProperty("png", "target/StartApp.png"));
		host.png(png);
		System.out.println("[png] " + png.getAbsolutePath());
	}
}
