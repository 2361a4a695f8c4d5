/*
 * Stand-in for GCMRegistrar of Google's GCM client library (no registry serves that jar). It has
 * only the members the app calls (iSA.common.MainActivity, andon.common.Notification).
 *
 * In place of the push service, register() makes a registration id on this machine and hands it
 * to the app's service <package>.GCMIntentService (a GCMBaseIntentService) with an Intent of
 * action ACTION_REGISTRATION, as the service would. The id is stored only when that service has
 * handled the Intent, so getRegistrationId() stays "" until then. A pushed message reaches the
 * same service with action ACTION_MESSAGE and the message in EXTRA_MESSAGE (stubs.push.PushServer
 * sends it).
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	public static final String ACTION_REGISTRATION = "com.google.android.gcm.intent.REGISTRATION";
	public static final String ACTION_MESSAGE = "com.google.android.gcm.intent.MESSAGE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_MESSAGE = "message";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String KEY_REGISTRATION_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** The app's service that gets registrations and messages: <package>.GCMIntentService. */
	public static ComponentName getServiceComponent(Context context) {
		return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
	}

	/** Throws UnsupportedOperationException below API level 8, where GCM never ran. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws IllegalStateException when the manifest declares no <package>.GCMIntentService. */
	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(getServiceComponent(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No service " + getServiceComponent(context).getClassName() + " in the manifest");
		}
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String regId = getRegistrationId(context);
		if (regId.equals("")) {
			regId = UUID.randomUUID().toString().replace("-", "");
		}
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setComponent(getServiceComponent(context));
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		context.startService(intent);
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(KEY_REGISTRATION_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(KEY_ON_SERVER, false);
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(KEY_REGISTRATION_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
