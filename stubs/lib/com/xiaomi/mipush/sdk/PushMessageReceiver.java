/*
 * Stand-in for PushMessageReceiver of Xiaomi's MiPush SDK: the BroadcastReceiver the app's
 * iSA.MiPush.MiPushMessageReceiver extends. MiPushClient (command results) and
 * stubs.push.PushServer (messages) send it explicit broadcasts; onReceive turns them into the
 * callbacks the app overrides. A message that is not pass-through is shown in the status bar
 * first, and a tap on it comes back as ACTION_NOTIFICATION_CLICKED. While push is paused, or
 * outside the accept time set with MiPushClient.setAcceptTime, messages are dropped.
 */
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.xiaomi.mipush.sdk.MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.xiaomi.mipush.sdk.NOTIFICATION_CLICKED";
	public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.sdk.COMMAND_RESULT";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_COMMAND = "command";

	private static int notificationId = 0;

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_COMMAND_RESULT.equals(action)) {
			MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
			if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
				onReceiveRegisterResult(context, command);
			}
			onCommandResult(context, command);
		} else if (ACTION_MESSAGE.equals(action)) {
			MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
			if (!MiPushClient.isAccepting(context)) {
				return;
			}
			if (message.isPassThrough()) {
				onReceivePassThroughMessage(context, message);
			} else {
				showNotification(context, message);
				onNotificationMessageArrived(context, message);
			}
		} else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
			onNotificationMessageClicked(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
		}
	}

	private void showNotification(Context context, MiPushMessage message) {
		Intent clicked = new Intent(ACTION_NOTIFICATION_CLICKED);
		clicked.setClass(context, getClass());
		clicked.putExtra(EXTRA_MESSAGE, message);
		int id = ++notificationId;
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, clicked,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
				: android.R.drawable.stat_notify_chat;
		Notification notification = new Notification.Builder(context)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(message.getContent()).setSmallIcon(icon)
				.setContentIntent(contentIntent).setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
