/*
 * Stand-in for MiPushClient of Xiaomi's MiPush SDK (no registry serves it), with only the members
 * the app calls (iSA.MiPush.MIPushMessageRequest). In place of the push service it works on this
 * machine: registerPush makes a registration id here and keeps it, and every command reports its
 * result, as the service would, by an explicit broadcast (PushMessageReceiver.ACTION_COMMAND_RESULT)
 * to the app's receivers that extend PushMessageReceiver. The command names are those the app's
 * receiver tests for. Pause and accept time are kept and applied when a message arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public abstract class MiPushClient {

	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SET_ALIAS = "set-alias";
	public static final String COMMAND_UNSET_ALIAS = "unset-alias";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
	public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

	private static final String PREFERENCES = "com.xiaomi.mipush.sdk";
	private static final String KEY_REG_ID = "regId";
	private static final String KEY_PAUSED = "paused";
	private static final String KEY_ACCEPT_START = "acceptStart";
	private static final String KEY_ACCEPT_END = "acceptEnd";

	/** Throws IllegalStateException when the app declares no receiver extending PushMessageReceiver. */
	public static void checkManifest(Context context) {
		if (getReceivers(context).isEmpty()) {
			throw new IllegalStateException("No receiver extending " + PushMessageReceiver.class.getName() + " in the manifest");
		}
	}

	public static void registerPush(Context context, String appID, String appToken) {
		if (appID == null || appID.equals("") || appToken == null || appToken.equals("")) {
			throw new IllegalArgumentException("appID and appToken are needed");
		}
		String regId = getRegId(context);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
			getPreferences(context).edit().putString(KEY_REG_ID, regId).commit();
		}
		sendCommandResult(context, COMMAND_REGISTER, regId);
	}

	public static void unregisterPush(Context context) {
		getPreferences(context).edit().remove(KEY_REG_ID).commit();
	}

	public static String getRegId(Context context) {
		return getPreferences(context).getString(KEY_REG_ID, null);
	}

	public static void setAlias(Context context, String alias, String category) {
		sendCommandResult(context, COMMAND_SET_ALIAS, alias);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		sendCommandResult(context, COMMAND_UNSET_ALIAS, alias);
	}

	public static void subscribe(Context context, String topic, String category) {
		sendCommandResult(context, COMMAND_SUBSCRIBE_TOPIC, topic);
	}

	public static void unsubscribe(Context context, String topic, String category) {
		sendCommandResult(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
	}

	/** Messages are taken only from start to end (hours and minutes of the day); start == end takes all. */
	public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
		getPreferences(context).edit().putInt(KEY_ACCEPT_START, startHour * 60 + startMin)
				.putInt(KEY_ACCEPT_END, endHour * 60 + endMin).commit();
		sendCommandResult(context, COMMAND_SET_ACCEPT_TIME,
				String.format("%02d:%02d", startHour, startMin), String.format("%02d:%02d", endHour, endMin));
	}

	public static void pausePush(Context context, String category) {
		getPreferences(context).edit().putBoolean(KEY_PAUSED, true).commit();
	}

	public static void resumePush(Context context, String category) {
		getPreferences(context).edit().putBoolean(KEY_PAUSED, false).commit();
	}

	/** Whether a message arriving now is taken: push not paused and now within the accept time. */
	static boolean isAccepting(Context context) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences.getBoolean(KEY_PAUSED, false)) {
			return false;
		}
		int start = preferences.getInt(KEY_ACCEPT_START, 0);
		int end = preferences.getInt(KEY_ACCEPT_END, 0);
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		if (start == end) {
			return true;
		}
		return start < end ? (minute >= start && minute < end) : (minute >= start || minute < end);
	}

	/** Sends intent, made explicit, to each of the app's receivers that extends PushMessageReceiver. */
	public static void sendToReceivers(Context context, Intent intent) {
		for (String receiver : getReceivers(context)) {
			Intent explicit = new Intent(intent);
			explicit.setClassName(context.getPackageName(), receiver);
			context.sendBroadcast(explicit);
		}
	}

	private static void sendCommandResult(Context context, String command, String... arguments) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT);
		intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(command, Arrays.asList(arguments), 0L));
		sendToReceivers(context, intent);
	}

	private static List<String> getReceivers(Context context) {
		List<String> receivers = new ArrayList<String>();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
			if (info.receivers != null) {
				for (ActivityInfo receiver : info.receivers) {
					try {
						if (PushMessageReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
							receivers.add(receiver.name);
						}
					} catch (ClassNotFoundException e) {
						// a receiver the build does not hold is not one of ours
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// no package info: no receivers
		}
		return receivers;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
