package andon.common;

import andon.isa.camera.model.CameraInfo;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.Mode;
import andon.isa.database.User;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act2_1_Control;

import com.bratano.camera.XiaoFangMainAct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

import iSA.common.R;

/**
 * Helpers shared by the screens: time and time-zone formatting, version compares, Wi-Fi and
 * network facts, files and bitmaps on the storage card, and the phone's own location.
 *
 * Time zones are kept as an hour offset with a sign, "+8" or "-5", or "+5:30" when minutes are
 * left over; getTimeZone turns the "+08:00" form the cloud sends into that form.
 */
public class CommonMethod {
	private static final String TAG = "CommonMethod ";

	/** The phone's last known position, filled by getloc. */
	public static double latitude = 0;
	public static double longitude = 0;
	/** The phone's city, filled by getloc when the geocoder knows it. */
	public static String city = "";
	/** Short country code, e.g. "US": chosen on login or found by LocationToCoutrycode. */
	public static String ct_add = "";
	/** The Wi-Fi address as WifiInfo gives it, filled by getWIFISSID and getSSID. */
	public static int mLocalIp = 0;

	/**
	 * A click is taken only while the shared progress dialog is not showing.
	 */
	public static boolean canbeClick(PDialogUtil dialog) {
		return dialog == null || !dialog.isShowing();
	}

	/**
	 * Compares dotted versions number by number: 1 when newVersion is the newer, 0 when equal, 2
	 * when oldVersion is the newer, -1 when either cannot be read. "1.6.3.92" against "1.6.4.0"
	 * gives 1; a missing part counts as 0.
	 */
	public static int compareVersion(String oldVersion, String newVersion) {
		if (oldVersion == null || newVersion == null) {
			return -1;
		}
		String[] olds = oldVersion.trim().split("\\.");
		String[] news = newVersion.trim().split("\\.");
		try {
			for (int i = 0; i < Math.max(olds.length, news.length); i++) {
				long o = i < olds.length ? Long.parseLong(olds[i].trim()) : 0;
				long n = i < news.length ? Long.parseLong(news[i].trim()) : 0;
				if (n > o) {
					return 1;
				} else if (o > n) {
					return 2;
				}
			}
		} catch (NumberFormatException e) {
			Log.e(TAG + "compareVersion", oldVersion + " / " + newVersion + ": " + e.getMessage());
			return -1;
		}
		return 0;
	}

	public static boolean isStrNotNull(String data) {
		return C.isStrNotNull(data);
	}

	/**
	 * Writes the current IPU back into its entry of the user's IPU list, so the list holds what
	 * the screens just changed. The queue object is kept; only its entries are replaced.
	 */
	public static void copyTempIpu(String tag) {
		User user = C.getCurrentUser(tag);
		IPU current = C.getCurrentIPU(tag);
		if (user == null || current == null || user.getIpuList() == null) {
			return;
		}
		Queue<IPU> ipuList = user.getIpuList();
		List<IPU> copy = new ArrayList<IPU>(ipuList);
		boolean found = false;
		for (int i = 0; i < copy.size(); i++) {
			if (copy.get(i).getIpuID().equals(current.getIpuID())) {
				copy.set(i, C.setIPUValue(tag, current));
				found = true;
			}
		}
		if (found) {
			ipuList.clear();
			ipuList.addAll(copy);
		}
		Log.d(TAG + "copyTempIpu", tag + " ipu=" + current.getIpuID() + " found=" + found);
	}

	public static void showCurUser(String tag) {
		User user = C.getCurrentUser(tag);
		if (user == null) {
			Log.d(TAG + "showCurUser", tag + ": no current user");
			return;
		}
		IPU current = C.getCurrentIPU(tag);
		Log.d(TAG + "showCurUser", tag + ": user=" + user.getUserID() + ", tels=" + user.getTels()
				+ ", ipus=" + (user.getIpuList() == null ? 0 : user.getIpuList().size())
				+ ", current ipu=" + (current == null ? null : current.getIpuID()));
	}

	/**
	 * Joins two arrays; a null side counts as empty.
	 */
	public static byte[] addByte(byte[] first, byte[] second) {
		if (first == null) {
			first = new byte[0];
		}
		if (second == null) {
			second = new byte[0];
		}
		byte[] result = new byte[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Reads a whole stream (closing it) into an array.
	 */
	public static byte[] input2byte(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/**
	 * The bytes of a file, or null when it cannot be read.
	 */
	public static byte[] decodeBitmap(String path) {
		try {
			return input2byte(new FileInputStream(path));
		} catch (IOException e) {
			Log.e(TAG + "decodeBitmap", path + ": " + e.getMessage());
			return null;
		}
	}

	// ---------------------------------------------------------------- time

	public static long getTS() {
		return C.getTS();
	}

	/** "07:05 PM": the clock in characters 0-4 and AM/PM in 6-7. */
	public static String longToString(long millis) {
		return new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(millis));
	}

	/** "19:05". */
	public static String longToString2(long millis) {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
	}

	/** "03-25-2016". */
	public static String longToString4(long millis) {
		return dateToString1(new Date(millis));
	}

	/** "2016-03-25 19:05:09" from a millisecond string. */
	public static String tsToDate(String millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(millis)));
	}

	/** Year, month and day, zero-padded: {"2016", "03", "05"}. */
	public static String[] getday(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date).split("-");
	}

	/** Parses the "yyyy-MM-dd" day keys that getday builds; null if it does not parse. */
	public static Date stringToDate1(String day) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day);
		} catch (ParseException e) {
			Log.e(TAG + "stringToDate1", day + ": " + e.getMessage());
			return null;
		}
	}

	/** "03-25-2016". */
	public static String dateToString1(Date date) {
		return new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(date);
	}

	/** "03-25-2016 07:05 PM". */
	public static String dateToStringAPM(Date date) {
		return new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US).format(date);
	}

	/** "03-25-2016 19:05:09". */
	public static String dateToString(Date date) {
		return new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US).format(date);
	}

	/** The seconds as a date in the phone's zone, in the given pattern. */
	public static String getTimeString(long seconds, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000L));
	}

	/**
	 * A count of seconds shown as a running clock, "00:01:05" for 65 with "HH:mm:ss". The count is
	 * laid on the clock of the zone GMT+zoneHours, shifted back by that zone, so the result does
	 * not depend on the zone.
	 */
	public static String getCounterTimeString(long seconds, String pattern, int zoneHours) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(getFormatedTimeZone(String.valueOf(zoneHours)));
		return format.format(new Date((seconds - zoneHours * 3600L) * 1000L));
	}

	/** The second that a seek-bar position stands for between start and end. */
	public static long getTimeInSecFromProgress(long start, long end, int progress, int max) {
		if (max <= 0) {
			return start;
		}
		return start + (end - start) * progress / max;
	}

	/** The seek-bar position of second current between start and end. */
	public static int getProgress(long start, long end, long current, int max) {
		if (end <= start) {
			return 0;
		}
		return (int) ((current - start) * max / (end - start));
	}

	/** A local time "hh:mm AM" from a UTC millisecond string. */
	public static String getLocalTimeFromUTC(String millis) {
		return longToString(Long.parseLong(millis));
	}

	/**
	 * The wall-clock time of date read as if it were UTC: the zone offset (and daylight saving)
	 * of the phone is taken off.
	 */
	public static long getUTCTimeStr(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
		calendar.add(Calendar.MILLISECOND, -offset);
		return calendar.getTimeInMillis();
	}

	/** The text of a timer task time; an unset task ("" or "0") shows nothing. */
	public static String function(String time) {
		if (time == null || time.equals("") || time.equals("0")) {
			return "";
		}
		return time;
	}

	public static Calendar date2Calendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	private static int[] MONTHS = { R.string.January, R.string.February, R.string.March,
			R.string.April, R.string.May, R.string.June, R.string.July, R.string.August,
			R.string.September, R.string.October, R.string.November, R.string.December };

	/**
	 * Replaces the leading two-digit month of "MM dd, yyyy ..." by the month's name:
	 * "03 25, 2016 07:05 PM" gives "March 25, 2016 07:05 PM".
	 */
	public static String toEnglishMonthFormat(String date, Context context) {
		int month = Integer.parseInt(date.substring(0, 2));
		return context.getString(MONTHS[month - 1]) + date.substring(2);
	}

	/** "March 25, 2016" for a millisecond time. */
	public static String monthsTransCode(long millis, Context context) {
		return toEnglishMonthFormat(new SimpleDateFormat("MM dd, yyyy", Locale.US).format(new Date(millis)), context);
	}

	/** "March 25, 07:05 PM" (the month-first form used with country code +1). */
	public static String longToString5(long millis, Context context) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return context.getString(MONTHS[c.get(Calendar.MONTH)]) + " "
				+ new SimpleDateFormat("dd, hh:mm a", Locale.US).format(c.getTime());
	}

	/** "25 March, 19:05" (the day-first form used elsewhere). */
	public static String longToString6(long millis, Context context) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return new SimpleDateFormat("dd", Locale.US).format(c.getTime()) + " "
				+ context.getString(MONTHS[c.get(Calendar.MONTH)]) + ", "
				+ new SimpleDateFormat("HH:mm", Locale.US).format(c.getTime());
	}

	/**
	 * Date of a log entry (seconds or milliseconds) in the IPU's zone, in the phone's date order.
	 */
	public static String dateFormat1(String dateString, Context context, String tag, String timezone) {
		DateFormat format = android.text.format.DateFormat.getDateFormat(context);
		format.setTimeZone(getFormatedTimeZone(timezone));
		return format.format(logDate(dateString));
	}

	/**
	 * Time of a log entry in the IPU's zone, in the phone's 12- or 24-hour form.
	 */
	public static String dateFormat2(String dateString, Context context, String tag, String timezone) {
		DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
		format.setTimeZone(getFormatedTimeZone(timezone));
		return format.format(logDate(dateString));
	}

	public static String dateFormat(Date date, Context context, String tag, String timezone) {
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		dateFormat.setTimeZone(getFormatedTimeZone(timezone));
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		timeFormat.setTimeZone(getFormatedTimeZone(timezone));
		return dateFormat.format(date) + " " + timeFormat.format(date);
	}

	/** Log dates come in seconds (10 digits) or milliseconds. */
	private static Date logDate(String dateString) {
		long value = Long.parseLong(dateString.trim());
		if (dateString.trim().length() <= 10) {
			value *= 1000L;
		}
		return new Date(value);
	}

	/** True when the phone shows a 24-hour clock. */
	public static boolean getSystemTime_12_24(Context context) {
		return android.text.format.DateFormat.is24HourFormat(context);
	}

	// ---------------------------------------------------------------- time zones

	/**
	 * The phone's zone as it stands now, "+8", "-5" or "+5:30".
	 */
	public static String getLocalTimeZone() {
		return formatZone(getTimeZoneInMinutesInt());
	}

	/**
	 * Normalizes a zone to the "+8" / "-5" / "+5:30" form; it reads "+08:00", "GMT+08:00", "8",
	 * "-5" or "5.5". "" gives "".
	 */
	public static String getTimeZone(String zone) {
		if (zone == null || zone.trim().equals("")) {
			return "";
		}
		return formatZone(zoneMinutes(zone));
	}

	/**
	 * The TimeZone of a zone in any form getTimeZone reads; "0" is UTC.
	 */
	public static TimeZone getFormatedTimeZone(String zone) {
		int minutes = zone == null || zone.trim().equals("") ? 0 : zoneMinutes(zone);
		int abs = Math.abs(minutes);
		return TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
				abs / 60, abs % 60));
	}

	/** The phone's offset from UTC in minutes now, east positive: 480 for UTC+8. */
	public static int getTimeZoneInMinutesInt() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
	}

	private static int zoneMinutes(String zone) {
		String z = zone.trim().toUpperCase(Locale.US);
		if (z.startsWith("GMT") || z.startsWith("UTC")) {
			z = z.substring(3);
		}
		if (z.equals("")) {
			return 0;
		}
		int sign = 1;
		if (z.startsWith("+")) {
			z = z.substring(1);
		} else if (z.startsWith("-")) {
			sign = -1;
			z = z.substring(1);
		}
		int minutes;
		if (z.indexOf(':') != -1) {
			String[] parts = z.split(":");
			minutes = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
		} else {
			minutes = (int) Math.round(Double.parseDouble(z) * 60);
		}
		return sign * minutes;
	}

	private static String formatZone(int minutes) {
		String sign = minutes < 0 ? "-" : "+";
		int abs = Math.abs(minutes);
		if (abs % 60 == 0) {
			return sign + (abs / 60);
		}
		return sign + (abs / 60) + ":" + String.format(Locale.US, "%02d", abs % 60);
	}

	// ---------------------------------------------------------------- screen

	public static int dip2px(Context context, float dp) {
		return DensityUtil.dip2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return context.getResources().getDimensionPixelSize(id);
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (24 * dm.density + 0.5f);
	}

	/**
	 * Picker values as text: whole numbers without ".0" ("5"), others as they are ("0.5").
	 */
	public static String[] floatArray2StringArray(float[] values) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			if (values[i] == (int) values[i]) {
				result[i] = String.valueOf((int) values[i]);
			} else {
				result[i] = String.valueOf(values[i]);
			}
		}
		return result;
	}

	// ---------------------------------------------------------------- phone numbers and ids

	/**
	 * The login-name check of PatternJudge under the name the login, sign-in and call screens use:
	 * 0 not a number, 1 valid, 2 a number that cannot be called (867 or 907), 3 a +1 number
	 * without 10 digits.
	 */
	public static int telephoneNumber(String number, boolean checkLength) {
		return PatternJudge.telephoneNumber(number, checkLength);
	}

	/**
	 * Takes the country code off a stored user name: "+1_5551234567" or "+15551234567" with code
	 * "+1" gives "5551234567".
	 */
	public static String teslFunction(String tels, String countryCode) {
		if (tels == null) {
			return "";
		}
		String result = tels.trim();
		if (countryCode != null && !countryCode.equals("")) {
			String code = countryCode.trim();
			String bare = code.startsWith("+") ? code.substring(1) : code;
			if (result.startsWith(code + "_")) {
				result = result.substring(code.length() + 1);
			} else if (result.startsWith(bare + "_")) {
				result = result.substring(bare.length() + 1);
			} else if (code.startsWith("+") && result.startsWith(code)) {
				result = result.substring(code.length());
			}
		}
		return result;
	}

	/**
	 * Eight random characters, each one of the 62 letters and digits.
	 */
	public static String generateShortUuid() {
		return C.generateRandomString(8);
	}

	// ---------------------------------------------------------------- lists

	/** Makes to an equal copy of from. */
	public static <T> void copyList(List<T> from, List<T> to) {
		if (to == null) {
			return;
		}
		to.clear();
		if (from != null) {
			to.addAll(from);
		}
	}

	public static <T> Queue<T> arrayToQueue(List<T> list) {
		Queue<T> queue = new LinkedBlockingQueue<T>();
		if (list != null) {
			queue.addAll(list);
		}
		return queue;
	}

	public static <T> ArrayList<T> queueToArry(Queue<T> queue) {
		return queueToArrySensor(queue);
	}

	public static <T> ArrayList<T> queueToArrySensor(Queue<T> queue) {
		return C.turntoArrayList(queue);
	}

	/**
	 * Cameras the cloud lists without a home take the home of the same camera in the local list.
	 */
	public static Queue<ISC3> syncCamerahomeid(Map<String, CameraInfo> cameraList, Queue<ISC3> isc3s) {
		if (isc3s == null || cameraList == null) {
			return isc3s;
		}
		for (ISC3 isc3 : isc3s) {
			if (isc3.getHomeID() == null || isc3.getHomeID().equals("")) {
				for (CameraInfo camera : cameraList.values()) {
					if (camera != null && isc3.getiSC3ID().equalsIgnoreCase(camera.getCameraMAC())
							&& camera.getHomeID() != null && !camera.getHomeID().equals("")) {
						isc3.setHomeID(camera.getHomeID());
					}
				}
			}
		}
		return isc3s;
	}

	/**
	 * An IPU read from the cloud without a home takes the home of the current IPU when both are
	 * the same hub.
	 */
	public static IPU syncIpuHomeid(IPU current, IPU ipuInfo) {
		if (current != null && ipuInfo != null && current.getIpuID().equals(ipuInfo.getIpuID())
				&& (ipuInfo.getHomeID() == null || ipuInfo.getHomeID().equals(""))) {
			ipuInfo.setHomeID(TAG, current.getHomeID());
		}
		return ipuInfo;
	}

	/**
	 * The running mode of the current home, or an empty mode when none is running.
	 */
	public static Mode getCurrentModeName(String tag) {
		Home home = C.getCurrentHome();
		if (home != null && home.getModelist() != null) {
			for (Mode mode : home.getModelist()) {
				if (mode.getmodeID() != null && mode.getmodeID().equals(home.getRunmodeid())) {
					return mode;
				}
			}
		}
		Log.d(TAG + "getCurrentModeName", tag + ": no running mode");
		return new Mode();
	}

	// ---------------------------------------------------------------- network

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The SSID of the Wi-Fi the phone is on, without quotes; "" when there is none.
	 */
	public static String getWIFISSID(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		if (info == null) {
			return "";
		}
		mLocalIp = info.getIpAddress();
		String ssid = info.getSSID();
		if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
			return "";
		}
		return ssid.replace("\"", "");
	}

	/**
	 * Stores the current SSID in C.SSID.
	 */
	public static void getSSID(Context context) {
		C.SSID = getWIFISSID(context);
	}

	/**
	 * True when the network with this SSID is on the 5 GHz band: the current connection's
	 * frequency if it is that network, else the latest scan.
	 */
	public static boolean is5GWifi(String ssid, Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null || ssid == null) {
			return false;
		}
		WifiInfo info = wm.getConnectionInfo();
		if (info != null && info.getSSID() != null && info.getSSID().replace("\"", "").equals(ssid)
				&& info.getFrequency() > 0) {
			return info.getFrequency() > 4900;
		}
		List<ScanResult> results = wm.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				if (ssid.equals(result.SSID)) {
					return result.frequency > 4900;
				}
			}
		}
		return false;
	}

	/**
	 * The key management of a saved network as the WifiConfiguration.KeyMgmt index: "0" none,
	 * "1" WPA-PSK, "2" WPA-EAP, "3" 802.1X. Without a saved entry the scan's capabilities decide.
	 */
	public static String getWIFIKeyMgmt(String ssid, Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wm.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				if (config.SSID != null && config.SSID.replace("\"", "").equals(ssid)) {
					for (int i = 0; i < config.allowedKeyManagement.length(); i++) {
						if (config.allowedKeyManagement.get(i)) {
							return String.valueOf(i);
						}
					}
				}
			}
		}
		List<ScanResult> results = wm.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				if (result.SSID.equals(ssid)) {
					if (result.capabilities.contains("PSK")) {
						return "1";
					} else if (result.capabilities.contains("EAP")) {
						return "2";
					}
				}
			}
		}
		return "0";
	}

	/** The first IPv4 address of the phone that is not the loopback; "" if there is none. */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG + "getLocalIpAddress", e.toString());
		}
		return "";
	}

	/**
	 * Reads the phone's last known position into latitude and longitude, its city into city, and
	 * starts the lookup of its country code (LocationToCoutrycode, into ct_add).
	 */
	public static void getloc(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm == null) {
				return;
			}
			Location location = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (location == null || l.getTime() > location.getTime())) {
					location = l;
				}
			}
			if (location == null) {
				Log.d(TAG + "getloc", "no known location");
				return;
			}
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			if (Geocoder.isPresent()) {
				List<Address> addresses = new Geocoder(context, Locale.US).getFromLocation(latitude, longitude, 1);
				if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null) {
					city = addresses.get(0).getLocality();
				}
			}
			new LocationToCoutrycode().execute(location);
		} catch (SecurityException e) {
			Log.e(TAG + "getloc", "no location permission");
		} catch (Exception e) {
			Log.e(TAG + "getloc", e.toString());
		}
	}

	/**
	 * Wi-Fi settings for a camera to scan, in the usual Wi-Fi QR form:
	 * WIFI:T:WPA;S:ssid;P:password;; with \ ; , : and " escaped by a backslash.
	 */
	public static String getQRCodeStr(String ssid, byte[] password) {
		String pwd = new String(password);
		return "WIFI:T:" + (pwd.length() == 0 ? "nopass" : "WPA") + ";S:" + qrEscape(ssid) + ";P:" + qrEscape(pwd) + ";;";
	}

	private static String qrEscape(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '\\' || c == ';' || c == ',' || c == ':' || c == '"') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Downloads a picture (http or https); null on any failure.
	 */
	public static Bitmap httpsGetBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG + "httpsGetBitmap", url + ": " + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The extension of a video URL with its dot, ".mp4" or ".flv"; "" when it has none.
	 */
	public static String getVideoType(String url) {
		if (url == null) {
			return "";
		}
		String path = url;
		int query = path.indexOf('?');
		if (query != -1) {
			path = path.substring(0, query);
		}
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		if (dot == -1 || dot < slash) {
			return "";
		}
		return path.substring(dot);
	}

	/**
	 * Stops the Act_HomePage broadcast receiver that Act2_1_Control registered.
	 */
	public static void unRegisterMsgReceiver(Context context) {
		if (Act2_1_Control.isMsgReceiverRegisted && Act2_1_Control.msgReceiver != null) {
			try {
				context.unregisterReceiver(Act2_1_Control.msgReceiver);
			} catch (IllegalArgumentException e) {
				try {
					context.getApplicationContext().unregisterReceiver(Act2_1_Control.msgReceiver);
				} catch (IllegalArgumentException e2) {
					Log.d(TAG + "unRegisterMsgReceiver", "not registered here");
				}
			}
			Act2_1_Control.isMsgReceiverRegisted = false;
			Act2_1_Control.msgReceiver = null;
		}
	}

	/**
	 * Parses a bundled asset (the demo data) with the given SAX handler.
	 */
	public static void parserXML(Context context, String assetName, DefaultHandler handler) {
		try {
			InputStream in = context.getAssets().open(assetName);
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// The handlers match on localName, which a parser fills only with namespaces on.
				factory.setNamespaceAware(true);
				factory.newSAXParser().parse(in, handler);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG + "parserXML", assetName + ": " + e.toString());
		}
	}

	// ---------------------------------------------------------------- files and pictures

	public static boolean isAvaiableSpace() {
		return C.isAvaiableSpace();
	}

	/**
	 * Asks the media scanner to add a new file to the gallery.
	 */
	public static void notifyScanSDCardMedia(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	/**
	 * Writes a bitmap as PNG to path/fileName, making the folder when needed.
	 */
	public static boolean saveBitmapToPath(Bitmap bitmap, String path, String fileName) {
		return BitmapOperator.SaveImageToPath(path, fileName, bitmap);
	}

	/**
	 * As above, then tells handler C.SAVE_PIC_TO_LOCAL_PATH_SUCCESS with the file name when the
	 * file was written.
	 */
	public static void saveBitmapToPath(Handler handler, Bitmap bitmap, String path, String fileName) {
		if (saveBitmapToPath(bitmap, path, fileName) && handler != null) {
			Message msg = handler.obtainMessage(C.SAVE_PIC_TO_LOCAL_PATH_SUCCESS, fileName);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Writes a camera picture on a worker thread; the handler then gets the camera screen's
	 * SAVE_PIC_TO_LOCAL_PATH_SUCCESS with arg1 = type and obj = the file name.
	 */
	public static void saveSnapShotBitmap(final String path, final String fileName, final Bitmap bitmap,
			final Handler handler, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (saveBitmapToPath(bitmap, path, fileName) && handler != null) {
					Message msg = handler.obtainMessage(XiaoFangMainAct.SAVE_PIC_TO_LOCAL_PATH_SUCCESS, type, 0, fileName);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Saves an alarm picture in the alarm folder (C.alarmImageFilePath).
	 */
	public static void saveAlarmMyBitmap(String fileName, Bitmap bitmap) {
		saveBitmapToPath(bitmap, C.alarmImageFilePath, fileName);
	}

	/**
	 * The newest alarm picture, or null when there is none.
	 */
	public static Bitmap getAlarmbitmap() {
		List<String> paths = sortedFiles(C.alarmImageFilePath);
		if (paths.isEmpty()) {
			return null;
		}
		return BitmapFactory.decodeFile(paths.get(paths.size() - 1));
	}

	/**
	 * The alarm pictures in name order, keyed "0", "1", ... like C.getDirectoryImage.
	 */
	public static Map<String, Bitmap> getAlarmDirectoryImage() {
		Map<String, Bitmap> maps = new TreeMap<String, Bitmap>();
		List<String> paths = sortedFiles(C.alarmImageFilePath);
		for (int i = 0; i < paths.size(); i++) {
			maps.put(i + "", BitmapFactory.decodeFile(paths.get(i)));
		}
		return maps;
	}

	/**
	 * The files of a folder in name order; null when the folder does not exist.
	 */
	public static ArrayList<String> getAllPicturePath(String folder) throws FileNotFoundException {
		if (folder == null || !new File(folder).exists()) {
			return null;
		}
		return sortedFiles(folder);
	}

	private static ArrayList<String> sortedFiles(String folder) {
		ArrayList<String> list = new ArrayList<String>();
		if (folder == null) {
			return list;
		}
		File[] files = new File(folder).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					list.add(f.getAbsolutePath());
				}
			}
		}
		Collections.sort(list);
		return list;
	}

	/** "512 B", "1.5 KB", "12.3 MB", "1.2 GB". */
	public static String getFileSizeStr(long size) {
		if (size < 1024) {
			return size + " B";
		} else if (size < 1024L * 1024) {
			return String.format(Locale.US, "%.1f KB", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.1f GB", size / (1024.0 * 1024 * 1024));
	}

	/**
	 * Copies the raw resource of this name (res/raw) to path, making its folder. A bare file name
	 * goes to the firmware folder.
	 */
	public static boolean copyResToSdcard(Context context, String path, String resourceName) {
		int id = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
		if (id == 0) {
			Log.e(TAG + "copyResToSdcard", "no raw resource " + resourceName);
			return false;
		}
		File target = new File(path);
		if (!target.isAbsolute()) {
			target = new File(C.firmwareFilePath, path);
		}
		return copyRaw(context, id, target);
	}

	/**
	 * Puts the bundled terms (res/raw/statement) at C.termConditionPath unless a copy is there.
	 */
	public static void copystatment(Context context) {
		File target = new File(C.termConditionPath, C.term_condition_filename);
		if (!target.exists()) {
			copyRaw(context, R.raw.statement, target);
		}
	}

	private static boolean copyRaw(Context context, int id, File target) {
		File dir = target.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getResources().openRawResource(id);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG + "copyRaw", target + ": " + e.toString());
			target.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
