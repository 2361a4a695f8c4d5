/*
 * Stand-in for the push services (Google's GCM and Xiaomi's MiPush) on the sending side: the
 * cloud stand-in or a test calls it to push a message to the app in this JVM, addressed by the
 * registration id the app got from the client stand-ins (com.google.android.gcm.GCMRegistrar,
 * com.xiaomi.mipush.sdk.MiPushClient). It hands the message over as those services do: GCM starts
 * the app's <package>.GCMIntentService, MiPush broadcasts to the app's PushMessageReceiver
 * subclasses. Under Robolectric a started service is only recorded: run it with
 * Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).
 */
package stubs.push;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public final class PushServer {

	private PushServer() {
	}

	/**
	 * Sends message to the app registered with GCM as regId. Returns the Intent the app's service
	 * was started with, or null when regId is not the app's registration.
	 */
	public static Intent sendGcmMessage(Context app, String regId, String message) {
		if (regId == null || !regId.equals(GCMRegistrar.getRegistrationId(app))) {
			return null;
		}
		Intent intent = new Intent(GCMRegistrar.ACTION_MESSAGE);
		intent.setComponent(GCMRegistrar.getServiceComponent(app));
		intent.putExtra(GCMRegistrar.EXTRA_MESSAGE, message);
		app.startService(intent);
		return intent;
	}

	/**
	 * Sends a MiPush message to the app registered as regId: passThrough goes straight to
	 * onReceivePassThroughMessage, otherwise it is shown and reported as arrived. Returns false when
	 * regId is not the app's registration.
	 */
	public static boolean sendMiPushMessage(Context app, String regId, String content, String topic, String alias,
			boolean passThrough) {
		if (regId == null || !regId.equals(MiPushClient.getRegId(app))) {
			return false;
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content, topic, alias, passThrough));
		MiPushClient.sendToReceivers(app, intent);
		return true;
	}
}
