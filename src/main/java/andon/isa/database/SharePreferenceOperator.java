package andon.isa.database;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

/**
 * Reads and writes the app's settings in the shared preferences file "iSA", the same file other
 * screens open directly with getSharedPreferences("iSA", MODE_PRIVATE). The keys are in
 * PreferenceKey. A missing string reads as "", a missing boolean as false, unless a default is
 * given.
 */
public class SharePreferenceOperator {

	private static final String PREFERENCE_NAME = "iSA";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String key) {
		return getStringValue(context, key, "");
	}

	public static String getStringValue(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void setStringValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanValue(Context context, String key) {
		return getBooleanValue(context, key, false);
	}

	public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setBooleanValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getIntValue(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void setIntValue(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * The array is kept as the text of a JSON array, so its order and any text of its items
	 * survive. A missing or unreadable entry gives defaultValue.
	 */
	public static String[] getStringArray(Context context, String key, String[] defaultValue) {
		String stored = getPreferences(context).getString(key, null);
		if (stored == null) {
			return defaultValue;
		}
		try {
			JSONArray array = new JSONArray(stored);
			String[] values = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				values[i] = array.getString(i);
			}
			return values;
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	public static void setStringArray(Context context, String key, String[] values) {
		JSONArray array = new JSONArray();
		if (values != null) {
			for (String value : values) {
				array.put(value);
			}
		}
		getPreferences(context).edit().putString(key, array.toString()).commit();
	}
}
