package iSA.common;

import andon.common.Log;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * Gets the GCM registration and the pushed messages. The registration id is stored under
 * NOTIFICATION_REGISTER_ID, the token CloudProtocol hands to the cloud. A message, from GCM or
 * from MiPushMessageReceiver, becomes a status-bar notification that opens MainActivity.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService ";

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(TAG + "onRegistered", "regId=" + registrationId);
		SharePreferenceOperator.setStringValue(context, PreferenceKey.NOTIFICATION_REGISTER_ID, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(GCMRegistrar.EXTRA_MESSAGE);
		Log.d(TAG + "onMessage", "message=" + message);
		generateNotification(context, message, intent);
	}

	/**
	 * Always uses id 0, so a new push replaces the previous notification. The extras of pushIntent,
	 * when given, go to MainActivity with the tap.
	 */
	public static void generateNotification(Context context, String message, Intent pushIntent) {
		Intent notificationIntent = new Intent(context, MainActivity.class);
		if (pushIntent != null && pushIntent.getExtras() != null) {
			notificationIntent.putExtras(pushIntent.getExtras());
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText(message).setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(contentIntent).setAutoCancel(true)
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL).build();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, notification);
	}
}
