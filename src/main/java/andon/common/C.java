/*
 * Holds the app's process-wide state and helpers as static members: feature switches, timeouts,
 * storage paths under the external storage root, the shared current user, IPU and home, and small
 * utilities for time, random strings, files, images, error-code lookup and preferences.
 * setCurrentUser and setCurrentIPU update the shared user and IPU in place, while logOut,
 * initCurrentUser, clearCurrenUser and clearCurrentIpu replace them outright. getCodeArray must
 * run before getErrorStyle can return 1, 2 or 4, because the code arrays start empty. sharIsc3
 * sorts a fetched iSC3 queue into the user's IPUs, the current IPU and the user's unlinked iSC3s.
 */
package andon.common;

import andon.isa.database.Country;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.IPUVersion;
import andon.isa.database.ISC3;
import andon.isa.database.Mode;
import andon.isa.database.Profile;
import andon.isa.database.PushMessage;
import andon.isa.database.User;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.protocol.CloudProtocol;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.widget.Toast;

import iSA.MQTT.MQTTControl;
import iSA.common.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Every member except copyIsc3 is static, so callers reach state and helpers as C.x without an
 * instance.
 */
public class C {

	/**
	 * Log tag prefix; most methods append their own name, as in "C turnToList".
	 */
	private static String TAG = "C ";
	public final static String PACKAGENAME = "iSA.common";
	public final static boolean isPackageNameEqualsCOMMON = true;

	public static final boolean isCreateHome = false;
	public static final boolean isElcZoom = false;

	public static boolean isChangeCameraWiFi = false;
	public static boolean isModeVersion = true;
	/**
	 * send timeout
	 */
	public static final int UDP_SEND_TIMEOUT = 10000;
	/**
	 * tcp connectTimeout
	 */
	public static final int TCP_CONNECTTIMEOUT = 3000;
	/**
	 * time interval - get wifi level
	 */
	public static final int GET_WIFI_LEVEL_INTERVAL = 5;
	/**
	 * low power value
	 */
	public static final int ENV_SER_PHONE_LOWPOWER_VAL = 20;
	/**
	 * storage volume value
	 */
	public static final int ENV_SER_PHONE_STORAGEVOLUME_VAL = 20;
	/**
	 * Environment service Timer interval - time
	 */
	public static final int ENV_SER_TIMER_INTERVAL = 60000;

	public static final int PUSH_TIMER_INTERVAL = 10000;

	public static final int SAVE_PIC_TO_LOCAL_PATH_SUCCESS = 10;

	public static final int GCM_REGISTER_COUNT = 5;

	public static final String PUSHMSG_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Resolves to PACKAGENAME followed by ".DISPLAY_MESSAGE"; renaming the package changes this
	 * action string too.
	 */
	public final static String DISPLAY_MESSAGE_ACTION = C.PACKAGENAME
			+ ".DISPLAY_MESSAGE";

	public final static boolean isSSL = true;

	public final static boolean tcp_conn = true;

	public final static boolean useUUID = true;

	public static final boolean showLog = false;

	public static final String appVersion = C.PACKAGENAME + "___1.9.0";
	/**
	 * The package name is appended as the id query value, so the link follows PACKAGENAME.
	 */
	public static final String appsUpdataUrl = "https://play.google.com/store/apps/details?id="
			+ C.PACKAGENAME;
	public static final boolean isShowKEEPpro = true;
	private static final boolean isShowDemo = false;
	public static final boolean closeTcpsetting = true;

	public static final String camerainfoUrl = "https://vendor.example/us/ProductDetail";

	/**
	 * isAPMode Switch System network setting or build network method
	 */
	public static  final boolean isAPMode = false;
	/**
	 * GCM Push notification
	 */
	public static  final  boolean registDevice = false;
	/**
	 *  useMiPush
	 */
	public static final boolean isUseMiPush = false;
	/**
	 * userTest
	 */
	public static final boolean isUserTest = false;

	/**
	 * Firmware thresholds kept as dotted four-part strings; nothing in this class compares them,
	 * so any ordering rule belongs to the callers.
	 */
	public static final String IPU_SUPPORT_MODE_TYPE_FIRMWARE = "2.1.0.0";
	//Support iso
	public static final String ISO_SUPPORT_MODE_TYPE_FIRMWARE = "2.0.0.0";
	//Support isc3s
	public static final String ISC3S_SUPPORT_MODE_TYPE_FIRMWARE = "2.0.1.0";

	public static final String ISC3_SUPPORT_MODE_TYPE_FIRMWARE = "1.6.4.33";

	public static final String ISC5_SUPPORT_MODE_TYPE_FIRMWARE = "2.3.9.3";

	public static final String ISC5P_SUPPORT_MODE_TYPE_FIRMWARE = "4.0.4.8";
	/**
	 * ISA  MQTT protocol
	 */
	public static final boolean isMQTT_Model = true;
	/**
	 * tempClass
	 */
	private static Class<?> tempTipsForScanning;
	private static Class<?> tempTipsForExit;
	private static Class<?> tempTipsForSetting;
	private static Class<?> tempTipsForpPassWord;
	private static Class<?> tempTipsForCode;

	public static String GCMRegID = "debug";
	/**
	 * 1234
	 */
	public final static int CONNECT_CAMERA_PASSWORD = 1234;

	public final static String term_condition_filename = "statement.txt";

	public static boolean isReceiveData = false;

	public static CloudProtocol cloudProtocol = null;

	public static boolean isHungup = true;

	public static int powerAlertDialogVal = -1;

	public static boolean finishActivty = true;

	public static boolean isLogout = false;

	public static boolean is5_10 = false;

	/**
	 * needRead starts at -1 and is set to 0 by getNeedRead; haveRead starts at 0.
	 */
	public static int needRead = -1;
	public static int haveRead = 0;

	public final static int isOfficialServer = 2;

	// The rootDirectory
	public static String rootPath = Environment.getExternalStorageDirectory()
			.getPath() + "/HomeGuard";

	// tempFilePath
	public static String temp_path = rootPath + "/Firmware/temp";

	// FirmwareFilePath
	public static String firmwareFilePath = rootPath + "/Firmware";

	// The firLogFilePath
	public static String fir_log = firmwareFilePath + "/Log";

	// The logFilePath
	public static String log_path = rootPath + "/Log";

	// The imageFilePath
	public static String imagePath = rootPath + "/Image/";

	// The logoFilePath
	public static String logoPath = rootPath + "/Image/Logo/";

	// The videoFilePath
	public static String video_path = rootPath + "/Video/";

	// The readmineFilePath
	public static String readminePath = rootPath + "/ReadMine/";

	// The AdFilePath
	public static String adPath = rootPath + "/Ad/";

	// The last_imageFilePath
	public static String last_image_path = rootPath + "/LastImage/";

	// The imagefilePath
	public static String imagefilePath = rootPath + "/Image/imagefile";

	// The termConditionPath
	public static String termConditionPath = rootPath + "/termCondition/";

	// The timeLapsePath
	public static String timeLapsePath = rootPath + "/timelapse/";

	public static String upDateFileName = "";

	public static boolean isDelISC3UpdateName = true;

	public static MQTTControl mqttControl;

	/**
	 * The final modifier fixes only the list reference; the contents stay mutable, and ArrayList
	 * gives no locking for access from several threads.
	 */
	public static final List<PushMessage> readList = new ArrayList<PushMessage>();
	public static final List<PushMessage> isc3readList = new ArrayList<PushMessage>();

	public static MsgQueue msgQueue;

	public static Bundle sensorBundle;

	/** description:screen the Fragment name;<br/>
	 */
	public static String tackPhotoFragment = "";

	public static boolean setwarningEmail = false;

	public static final float sirenPower = (float) 3.3;

	/**
	 * Start empty and are filled by getCodeArray from resources. getErrorStyle searches them with
	 * Arrays.binarySearch, so each must be sorted ascending or lookups give undefined results.
	 */
	public static int[] array_success = new int[0];
	public static int[] array_errorString = new int[0];
	public static int[] array_errorCode = new int[0];
	public static int[] array_dialog = new int[0];
	/**
	 * Countrys
	 */
	public static String[] country = { "United States,+1,US,true,US",
			"Canada,+1,CA,true,US",
			"China,+86,CN,true,US",
			"France,+33,FR,true,Eur", "Italy,+39,IT,true,Eur",
			"Germany,+49,DE,true,Eur", "Spain,+34,ES,true,Eur",
			"United Kingdom,+44,GB,true,Eur",
			"Australia,+61,AU,true,Eur", "New Zealand,+64,NZ,true,Eur",
			"Austria,+43,AT,true,Eur", "Belgium,+32,BE,true,Eur",
			"Bulgaria,+359,BG,true,Eur", "Croatia,+385,HR,true,Eur",
			"Cyprus,+357,CY,true,Eur", "Czech,+420,CZ,true,Eur",
			"Denmark,+45,DK,true,Eur", "Estonia,+372,EE,true,Eur",
			"Finland,+358,FI,true,Eur", "Greece,+30,GR,true,Eur",
			"Hungary,+36,HU,true,Eur", "Iceland,+354,IS,true,Eur",
			"Ireland,+353,IE,true,Eur", "Latvia,+371,LV,true,Eur",
			"Liechtenstein,+423,LI,true,Eur",
			"Lithuania,+370,LT,true,Eur",
			"Luxembourg,+352,LU,true,Eur", "Malta,+356,MT,true,Eur",
			"Netherlands,+31,NL,true,Eur", "Norway,+47,NO,true,Eur",
			"Poland,+48,PL,true,Eur", "Portugal,+351,PT,true,Eur",
			"Romania,+40,RO,true,Eur", "Slovakia,+421,SK,true,Eur",
			"Slovenia,+386,SI,true,Eur", "Sweden,+46,SE,true,Eur",
			"Switzerland,+41,CH,true,Eur", "Turkey,+90,TR,true,Eur",
			"Puerto Rico,+1,PR,true,Eur",
			"South Africa,+27,ZA,true,Eur",
			"United Arab Emirates,+971,AE,true,Eur",
			"Saudi Arabia,+966,SAU,true,Eur", "Iran,+98,IR,true,Eur",
			"Qatar,+974,QA,true,Eur", "Bahrain,+973,BH,true,Eur",
			"Oman,+968,OM,true,Eur", "Kuwait,+965,KW,true,Eur",
			"Lebanon,+961,LBN,true,Eur", "Jordan,+962,JOR,true,Eur",
			"Japan,+81,JPN,true,Eur", "Mongolia,+976,MNG,true,Eur" }; 
	/**
	 * Filled by setCountryList from the country table, where each entry holds five comma-separated
	 * fields: name, dialing code, short code, availability flag and edition.
	 */
	public static List<Country> countryList = new ArrayList<Country>();
	// version, ip, opened
	public static String[] myver = { "1.3.3.1,169.254.1.168,true",
			"1.0.8.94,0.0.0.0,true", "1.0.9.18,0.0.0.0,true",
			"1.5.2.2,0.0.0.0,true", "1.7.3.2,0.0.0.0,true" };
	/**
	 * Filled by setIpuVersionList from myver, where each entry holds three comma-separated fields:
	 * version, IP address and opened flag.
	 */
	public static List<IPUVersion> ipuVersionList = new ArrayList<IPUVersion>();

	public static final int maxSensorNum = 75;
	/**
	 * Insufficient memory warning (MB)
	 */
	public final static int sdMinimumCapacityAlarm = 10;

	/**
	 * Shared IPU object. setCurrentIPU overwrites its fields in place, while logOut,
	 * initCurrentUser, clearCurrentIpu and noIpu swap in a new object, so a reference a caller
	 * kept to the old object stops tracking the current IPU.
	 */
	private static IPU currentIPU = new IPU();

	/**
	 * Shared user object. It is replaced the same way as currentIPU, and clearCurrenUser sets it
	 * to null.
	 */
	private static User currentUser = new User();
	/**
	 * profile list
	 */
	private static Queue<Profile> profileList = new LinkedBlockingDeque<Profile>();

    /**
     * LinkedBlockingQueue allows adds and removes from several threads without outside locking.
     */
    public static Queue<User> isc3_userlist = new LinkedBlockingQueue<User>();
	/**
	 * image fold path
	 */
	public static String currentImageFilePath;
	/**
	 * snap fold path
	 */
	public static String snapImageFilePath;
	/**
	 * alarm fold path
	 */
	public static String alarmImageFilePath;
	/**
	 * isc3 firmware versions
	 */
	public static HashMap<String,String> isc3Firmware = new LinkedHashMap<String,String>();
	/** description:time out time;<br/>
	 */
	public static final long TimeOut = 5000;
	/** WIFI SSID */
	public static String SSID = "";
	/** description:firmware log fold path;<br/>
	 */
	public static String firLog;

	public static boolean isRegService = false;

	public static boolean appNeedUpdata = false;

	public static boolean ipu_ShowUpdata = true;
	/** description:WIFI open;<br/>
	 */
	public static boolean wifiOpen = true;
	/** description:GPRS open;<br/>
	 */
	public static boolean gprsOpen = true;

	public static boolean netIsOk = false;
	/** description:app need update;<br/>
	 */
	public static boolean isAppNeedUpdate = false;

	public static boolean needUpdate = false;

	public static String real_zone_description_String = "+1";
	/**
	 * dateFormart
	 */
	public static final boolean dateFormart = true;

	public static boolean isFirst = false;

	public static boolean isLogin = false;

	public static boolean fromAddDevices = false;

	public static boolean isTest = false;

	public static int[] sensorSort = { 5, 1, 2, 3, 4, 6, 7 };

	public static String term_condition_version = "E_20150315";

	/**
	 * Declared as HashMap but built as LinkedHashMap, so iteration follows insertion order.
	 * isc3_Md5, isc3_enr, home_Md5 and home_enr below are plain HashMaps with no defined iteration
	 * order.
	 */
	public static HashMap<String,String> ipuId_Md5 = new LinkedHashMap<String,String>();

	public static HashMap<String,String> ipuid_enr = new LinkedHashMap<String,String>();

	public static HashMap<String,String> isc3_Md5 = new HashMap<String,String>();
	public static HashMap<String,String> isc3_enr = new HashMap<String,String>();
	
	public static HashMap<String,String> home_Md5 = new HashMap<String,String>();
	public static HashMap<String,String> home_enr = new HashMap<String,String>();
	
	public static String SMS = "";
	/**
	 * Device model names matched by isMobile with exact, case-sensitive equality.
	 */
	public static final String[] mobile_phone = {"Nexus 6","XT1095","SM-G920I","Nexus 6P","Nexus 5"};
	/**
	 * modelist
	 */
	private static HashMap<String, ArrayList<Mode>> modelist = new LinkedHashMap<String, ArrayList<Mode>>();

	/**
	 * Replaced only through setCurrentHome, which ignores null homes and homes with an empty ID,
	 * and reset to a new Home by logOut.
	 */
	private static Home currentHome = new Home();
	public static boolean needStopMqtt = true;
	public static Queue<ISC3> isc3AllList = new LinkedBlockingQueue<ISC3>();

	/**
	 * Returns the constant isShowDemo, which is fixed at false at compile time.
	 */
	public static boolean isIsshowdemo() {
		return isShowDemo;
	}

	/**
	 * @return Queue <T> / List <T>
	 */
	public static <T> List<T> turnToList(Queue<T> queue) {
		// Copies the queue's elements in iteration order into a new list that shares the element
		// objects but is not backed by the queue. A null or empty queue yields an empty list,
		// never null.
		List<T> list = new ArrayList<T>();
		if (queue != null && queue.size() > 0) {
			Log.i(TAG + "turnToList", "queue size=" + queue.size());
			Iterator<T> ite = queue.iterator();
			while (ite.hasNext()) {
				T t = ite.next();
				list.add(t);
			}
			Log.i(TAG + "turnToList", "list size=" + list.size());
		}
		return list;
	}

	/**
	 * @return ArrayList <T>
	 */
	public static <T> ArrayList<T> turntoArrayList(Queue<T> queue) {
		// Same copy as turnToList, but declared to return ArrayList for callers that need that
		// concrete type.
		ArrayList<T> list = new ArrayList<T>();
		if (queue != null && queue.size() > 0) {
			Log.i(TAG + "turntoArrayList", "queue size=" + queue.size());
			Iterator<T> ite = queue.iterator();
			while (ite.hasNext()) {
				T t = ite.next();
				list.add(t);
			}
			Log.i(TAG + "turntoArrayList", "list size=" + list.size());
		}
		return list;
	}
 

	/**
	 * cc_time is whole seconds since the epoch as a decimal string, scaled by 1000 to the
	 * milliseconds Date expects; for example "60" becomes 60000 ms. The result uses the device's
	 * default time zone and locale. A null or non-numeric string throws NumberFormatException.
	 */
	public static String getStrTime(String cc_time, String formatStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000));
	}

	/**
	 * 10 digits plus 26 lowercase plus 26 uppercase letters gives 62 symbols.
	 */
	private static final String POSSIBLE_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Each position draws a uniform index in 0..61 from a new SecureRandom instance. A length of 0
	 * returns an empty string, and a negative length throws NegativeArraySizeException from the
	 * StringBuilder constructor.
	 */
	public static String generateRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < length; i++) {
			sb.append(POSSIBLE_CHARS.charAt(random.nextInt(POSSIBLE_CHARS
					.length())));
		}
		return sb.toString();
	}

	/**
	 * @return timestamp in seconds
	 */
	public static long getTS() {
		// Integer division truncates, so 1500 ms gives 1 second.
		return System.currentTimeMillis() / 1000;
	}

	public static long getTSth() {
		// Same clock as getTS, but in milliseconds.
		return System.currentTimeMillis();
	}

	public static void show(Context context, String message) {
		// Toast.makeText needs a thread with a Looper, so in practice this runs on the UI thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Deletes a file, or a directory tree depth first. It returns false only when path is null,
	 * empty or does not exist; otherwise it returns true whatever the individual File.delete calls
	 * report.
	 */
	public static boolean deleteFiles(String path) {
		boolean result = true;
		Log.d(TAG + ":deleteFolde(String path)", " file: path=" + path);
		if (path == null || path.equals("")) {
			result = false;
			Log.d(TAG + ":deleteFolde(String path)", " file: path=" + path);
		} else {
			File file = new File(path);
			if (file == null || !file.exists()) {
				result = false;
				Log.d(TAG + ":deleteFolde(String path)", " have not file="
						+ file);
			} else {
				if (file.isFile()) {
					file.delete();
					Log.d(TAG + ":deleteFolde(String path)", "delete: file="
							+ file.getName());
				} else {
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].isFile()) {
							Log.d(TAG + ":deleteFolde(String path)", "name: files["
									+ i + "]" + files[i].getName());
							boolean dele = files[i].delete();
							Log.d(TAG + ":deleteFolde(String path)", "dele=" + dele);
						} else {
							Log.d(TAG + ":deleteFolde(String path)", "getPath: files["
									+ i + "]" + files[i].getPath());
						
							// Recurses into the subdirectory first, because File.delete removes a
							// directory only once it is empty.
							deleteFiles(files[i].getPath());
						}
					}
					// Runs after the loop has emptied the directory, so the delete can succeed.
					file.delete();
				}
			}
		}
		return result;
	}

	/**
	 * Whitespace-only strings count as non-empty; "  " returns true.
	 */
	public static boolean isStrNotNull(String data) {
		boolean result = false;
		if (data == null || "".equals(data)) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Checks only the most recent task, returning true when its top activity's package equals
	 * PACKAGENAME; an empty task list gives false.
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			String topPackName = tasksInfo.get(0).topActivity.getPackageName();
			if (C.PACKAGENAME.equals(topPackName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns 0 for code 0. Otherwise the code is truncated toward zero (12.9 becomes 12) and
	 * searched in the success, errorString, errorCode and dialog arrays in that order, giving 1,
	 * 2, 3 or 4 for the first array that contains it. With no match, or before getCodeArray has
	 * run, the result stays 3. For example, with array_dialog {300} and no other match, 300.0
	 * gives 4.
	 */
	public static int getErrorStyle(float code) {
		int result = 3;
		if (code == 0) {
			result = 0;
		} else {
			int value = (int) code;
			if (Arrays.binarySearch(C.array_success, value) >= 0) {
				result = 1; 
			} else if (Arrays.binarySearch(C.array_errorString, value) >= 0) {
				result = 2;
			} else if (Arrays.binarySearch(C.array_errorCode, value) >= 0) {
				result = 3;
			} else if (Arrays.binarySearch(C.array_dialog, value) >= 0) {
				result = 4;
			}
		}
		return result;
	}

	/**
	 * Loads the four sorted code arrays that getErrorStyle searches; the loops only log.
	 */
	public static void getCodeArray(Context context) {
		Log.d(TAG + ":getCodeArray()", "read error code");
		array_success = context.getResources().getIntArray(R.array.success);
		array_errorString = context.getResources().getIntArray(
				R.array.errorString);
		array_errorCode = context.getResources().getIntArray(R.array.errorCode);
		array_dialog = context.getResources().getIntArray(R.array.errorDialog);
		Log.d("array_success",
				new StringBuilder().append(array_success.length).toString());
		for (int dialogCode : array_dialog) {
			Log.d(TAG, "getCodeArray=" + dialogCode);
		}
	}

	/**
	 * Shows a one-button dialog. Pressing OK resets the session through logOut, opens the login
	 * screen and finishes the caller, so context must be an Activity or the cast in the listener
	 * fails.
	 */
	public static void networkErr(final Context context) {
		final Intent intent = new Intent(context, Panel_1_0_Login.class);
		AlertDialog noticeError = new AlertDialog.Builder(context).setMessage(
				context.getResources().getString(R.string.netcloes))
				.setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								C.logOut();
								dialog.dismiss();
								// The login activity is started before this one finishes, so the
								// task is not left without an activity.
								context.startActivity(intent);
								((Activity) context).finish();
							}
						}).create();
		noticeError.getWindow().setType(2010);
		noticeError.show();

	}

	/**
	 * Appends to countryList rather than rebuilding it, so a second call duplicates every entry.
	 * The first table entry is added unsorted and stays on top; the rest are sorted by name and
	 * appended after it.
	 */
	public static void setCountryList() {
		// The first entry is split without a field-count check, so it must carry all five fields.
		String[] unitStringArray = country[0].split(",");
		Country unit = new Country();
		unit.setCountryName(unitStringArray[0]);
		unit.setCountryTelNum(unitStringArray[1]);
		unit.setCountryForShort(unitStringArray[2]);
		unit.setIsAvaiable(unitStringArray[3]);
		unit.setDeviceEdition(unitStringArray[4]);
		countryList.add(unit);
		List<Country> tempCountryList = new ArrayList<Country>();
		for (int i = 1; i < country.length; i++) {
			String[] tempStringArray = country[i].split(",");
			// An entry without exactly five fields ends parsing, and every entry after it is
			// dropped.
			if (tempStringArray.length == 5) {
				Country tempCountry = new Country();
				tempCountry.setCountryName(tempStringArray[0]);
				tempCountry.setCountryTelNum(tempStringArray[1]);
				tempCountry.setCountryForShort(tempStringArray[2]);
				tempCountry.setIsAvaiable(tempStringArray[3]);
				tempCountry.setDeviceEdition(tempStringArray[4]);
				tempCountryList.add(tempCountry);
			} else {
				break;
			}
		}
		// String.compareTo orders names case-sensitively by character code; "Canada" sorts before
		// "China" because 'a' precedes 'h'.
		Collections.sort(tempCountryList, new Comparator<Country>() {

			@Override
			public int compare(Country lhs, Country rhs) {
				return lhs.getCountryName().compareTo(rhs.getCountryName());
			}
		});
		if (tempCountryList != null && tempCountryList.size() > 0) {
			for (Country ctry : tempCountryList) {
				countryList.add(ctry);
			}
		}
	}

	/**
	 * Parses myver into ipuVersionList and stops at the first entry that does not have exactly
	 * three fields.
	 */
	public static void setIpuVersionList() {
		for (int i = 0; i < myver.length; i++) {
			String[] tempStringArray = myver[i].split(",");
			if (tempStringArray.length == 3) {
				IPUVersion ipuVersion = new IPUVersion();
				ipuVersion.setVer(tempStringArray[0]);
				ipuVersion.setIp(tempStringArray[1]);
				ipuVersion.setIsOpened(tempStringArray[2]);
				// Inserts at index i. On an empty list this appends in table order; on a second
				// call the new copies go to indices 0..4, ahead of the old entries.
				ipuVersionList.add(i, ipuVersion);
			} else {
				break;
			}
		}

	}

	/**
	 * logInfo is ignored. Returns the shared instance itself, which is null after clearCurrenUser.
	 */
	public static IPU getCurrentIPU(String logInfo) {
		return currentIPU;
	}

	/**
	 * Synchronized on C.class, so concurrent calls of this method run one at a time. It copies
	 * each field of ipu into the shared currentIPU through its setters, tagged with info, and
	 * passes the source's lists and profiles to those setters. info must be non-null because of
	 * the toString call.
	 */
	public static synchronized void setCurrentIPU(String info, IPU ipu) {
		Log.i(TAG, "setCurrentIPU in " + info.toString() + " , "
				+ ipu.getIpuID() + ",homeid="+ipu.getHomeID());
		currentIPU.setAddress(info, ipu.getAddress());
		currentIPU.setEnr(info, ipu.getEnr());
		currentIPU.setFirmwareVersion(info, ipu.getFirmwareVersion());
		currentIPU.setHardwareVersion(info, ipu.getHardwareVersion());
		currentIPU.setHasEnr(info, ipu.isHasEnr());
		currentIPU.setIp(info, ipu.getIp());
		currentIPU.setIpuname(info, ipu.getIpuname());
		currentIPU.setIpuID(info, ipu.getIpuID());
        if(currentIPU.getIpuID().equals(ipu.getIpuID())) {
            if(ipu.getHomeID().equals("")) {
                Log.d(TAG,"setCurrentIPU ipuhomeid is null");
            } else {
                Log.d(TAG,"setCurrentIPU ipuhomeid is not null");
                currentIPU.setHomeID(info, ipu.getHomeID());
            }
        } else {
            Log.d(TAG,"setCurrentIPU ipu not curipu");
            currentIPU.setHomeID(info, ipu.getHomeID());
        }
		currentIPU.setCameraList(ipu.getCameraList());
		currentIPU.setiSC3List(ipu.getiSC3List());
		currentIPU.setSensorQueue(ipu.getSensorQueue());
		// ipu must have a display profile with a sensor collection, because these log lines
		// dereference both.
		Log.d(TAG, "setCurrentIPU=" + ipu.getDisplayProfile().getProfileSensors().size());
		Log.i(TAG , "------------setcurrentIPU displayprofile=" + ipu.getDisplayProfile().getProfileID());
		currentIPU.setDisplayProfile(ipu.getDisplayProfile());
		currentIPU.setRunningProfile(ipu.getRunningProfile());
		// The home ID is written again here, whatever the branch above chose.
		currentIPU.setHomeID(TAG, ipu.getHomeID());
		Log.d(TAG,"setCurrentIPU homeid="
                + ipu.getHomeID() + ",ipuid=" + ipu.getIpuID());
		// When the user's home map has an entry under this IPU's home ID, that home becomes
		// current, and setCurrentHome also copies its rights into the user's jurisdiction.
		if(C.getCurrentUser(TAG).getHomelist() != null && C.getCurrentUser(TAG).getHomelist().size() > 0) {
			if(C.getCurrentUser(TAG).getHomelist().get(ipu.getHomeID()) != null) {
				setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(ipu.getHomeID()));
			} else {
				Log.d(TAG,"set cur home is null");
			}
			
		}
		currentIPU.setLatitude(info, ipu.getLatitude());
		currentIPU.setLongitude(info, ipu.getLongitude());
		currentIPU.setLocking(info, ipu.getLocking());
		currentIPU.setPanicStatus(info, ipu.getPanicStatus());
		currentIPU.setPhone(info, ipu.getPhone());
		currentIPU.setProductModel(info, ipu.getProductModel());
		currentIPU.setProductNum(info, ipu.getProductNum());
		currentIPU.setRegional(info, ipu.getRegional());
		currentIPU.setRight(info, ipu.getRight());
		currentIPU.setSpectrum(info, ipu.getSpectrum());
		currentIPU.setSsid(info, ipu.getSsid());
		currentIPU.setTimezone(info, ipu.getTimezone());
		currentIPU.setTimezoneDisplayName(info, ipu.getTimezoneDisplayName());
		currentIPU.setUnReadMessageNum(info, ipu.getUnReadMessageNum());
		currentIPU.setUpdateRate(info, ipu.getUpdateRate());
		currentIPU.setUpdateStatus(info, ipu.getUpdateStatus());
		currentIPU.setWorkbegin(info, ipu.getWorkbegin());
		currentIPU.setWorkend(info, ipu.getWorkend());
		Log.i(TAG , "setcurripu id="+currentIPU.getIpuID()+",name="+currentIPU.getIpuname());

	}

	/**
	 * Builds a separate IPU with the same field copies as setCurrentIPU but leaves the shared IPU,
	 * home and user untouched. The local currentIPU hides the static field of the same name.
	 */
	public static IPU setIPUValue(String info, IPU ipu) {
		Log.i(TAG, "setCurrentIPU in " + info.toString() + " , "
				+ ipu.getIpuID());
		IPU currentIPU = new IPU();
		currentIPU.setAddress(info, ipu.getAddress());
		currentIPU.setEnr(info, ipu.getEnr());
		currentIPU.setFirmwareVersion(info, ipu.getFirmwareVersion());
		currentIPU.setHardwareVersion(info, ipu.getHardwareVersion());
		currentIPU.setHasEnr(info, ipu.isHasEnr());
		currentIPU.setIp(info, ipu.getIp());
		currentIPU.setIpuID(info, ipu.getIpuID());
		currentIPU.setIpuname(info, ipu.getIpuname());
		currentIPU.setLatitude(info, ipu.getLatitude());
		currentIPU.setLongitude(info, ipu.getLongitude());
		currentIPU.setLocking(info, ipu.getLocking());
		currentIPU.setPanicStatus(info, ipu.getPanicStatus());
		currentIPU.setPhone(info, ipu.getPhone());
		currentIPU.setProductModel(info, ipu.getProductModel());
		currentIPU.setProductNum(info, ipu.getProductNum());
		currentIPU.setRegional(info, ipu.getRegional());
		currentIPU.setRight(info, ipu.getRight());
		currentIPU.setSpectrum(info, ipu.getSpectrum());
		currentIPU.setSsid(info, ipu.getSsid());
		currentIPU.setTimezone(info, ipu.getTimezone());
		currentIPU.setTimezoneDisplayName(info, ipu.getTimezoneDisplayName());
		currentIPU.setUnReadMessageNum(info, ipu.getUnReadMessageNum());
		currentIPU.setUpdateRate(info, ipu.getUpdateRate());
		currentIPU.setUpdateStatus(info, ipu.getUpdateStatus());
		currentIPU.setWorkbegin(info, ipu.getWorkbegin());
		currentIPU.setWorkend(info, ipu.getWorkend());
		currentIPU.setCameraList(ipu.getCameraList());
		currentIPU.setiSC3List(ipu.getiSC3List());
		currentIPU.setSensorQueue(ipu.getSensorQueue());
		Log.d(TAG, "setCurrentIPU=" + ipu.getDisplayProfile().getProfileSensors().size());
		currentIPU.setDisplayProfile(ipu.getDisplayProfile());
		currentIPU.setRunningProfile(ipu.getRunningProfile());
		currentIPU.setHomeID(TAG, ipu.getHomeID());

		return currentIPU;

	}

	/**
	 * Returns the shared instance, which is null after clearCurrenUser; logInfo only names the
	 * caller in the log.
	 */
	public static User getCurrentUser(String logInfo) {
		Log.i(TAG, "getCurrentUser out :" + logInfo);
		return currentUser;
	}

	/**
	 * Copies fields from user into the shared currentUser. Fields not set here, such as the home
	 * list and iSC3 list, keep their previous values. user and its IPU list must be non-null.
	 */
	public static void setCurrentUser(String info, User user) {
		Log.i(TAG, "setCurrentUser in " + info.toString());
		Log.d(TAG, "user =" + user.getUserID());
		Log.d(TAG, "user =" + user.getJurisdiction());
		Log.d(TAG, "user =" + user.getEmail());
		Log.d(TAG, "user =" + user.getCountryCode());
		for (IPU tempipu : user.getIpuList()) {
			Log.d(TAG, "ipu list=" + tempipu.getIpuID() + ",home="+tempipu.getHomeID());
		}
		// Country code is copied before the phone conversion below, so teslFunction receives the
		// new user's code, not the previous one.
		currentUser.setCountryCode(info, user.getCountryCode());
		currentUser.setEmail(info, user.getEmail());
		currentUser.setIpuList(info, user.getIpuList());
		currentUser.setJurisdiction(info, user.getJurisdiction());
		currentUser.setLanguage(info, user.getLanguage());
		currentUser.setLogo(info, user.getLogo());
		currentUser.setName(info, user.getName());
		currentUser.setPassWord(info, user.getPassWord());
		String tels = "";
		Log.d(TAG, "setCurrentUser befor= " + user.getTels() +","+currentUser.getCountryCode());
		try {
			tels = CommonMethod.teslFunction(user.getTels(),
					currentUser.getCountryCode());
		} catch (Exception e) {
			Log.d(TAG, "setCurrentUser exception "+e.toString());
			e.printStackTrace();
		}
		Log.d(TAG, "setCurrentUser = after " + tels);
		// Falls back to the unconverted phone string when the conversion threw or produced an
		// empty string.
		currentUser.setTels(info, (tels.equals("")) ? user.getTels() : tels);
		currentUser.setTS(info, user.getTS());
		currentUser.setUserID(info, user.getUserID());
	}

	/**
	 * Returns the stored array itself, which is null until setCurrentIpuIDList has been called.
	 */
	public static String[] getCurrentIpuIDList(String logInfo) {
		Log.i(TAG + "getCurrentIpuIDList", "logInfo = " + logInfo);
		return currentIpuIDList;
	}

	public static void setCurrentIpuIDList(String[] currentIpuIDList,
			String logInfo) {
		Log.i(TAG + "setCurrentIpuIDList", "logInfo = " + logInfo);
		C.currentIpuIDList = currentIpuIDList;
	}

	private static String[] currentIpuIDList;

	/**
	 * Returns the shared queue; setProfileList swaps the whole reference rather than copying
	 * entries.
	 */
	public static Queue<Profile> getProfileList(String logInfo) {
		Log.i(TAG + "getProfileList", "logInfo = " + logInfo);
		return profileList;
	}

	public static void setProfileList(String logInfo,
			Queue<Profile> profileList) {
		Log.i(TAG + "setProfileList", "logInfo = " + logInfo);
		C.profileList = profileList;
	}

	/**
	 * @param tempTipsForExit
	 *            the tempTipsForExit to set
	 */
	public static void setTempTipsForExit(Class<?> tempTipsForExit) {
		C.tempTipsForExit = tempTipsForExit;
	}

	public static void setTempTipsForSetting(Class<?> tempTips) {
		tempTipsForSetting = tempTips;
	}

	/**
	 * Starts a fresh user and IPU but, unlike logOut, keeps currentHome.
	 */
	public static void initCurrentUser() {
		currentUser = new User();
		currentIPU = new IPU();
	}

	/**
	 * After this, getCurrentUser and getCurrentIPU return null until initCurrentUser or logOut
	 * runs, and methods that dereference them without a check, such as setCurrentUser,
	 * setCurrentIPU, sharIsc3, noIpu and logHome, throw NullPointerException. setCurrentHome
	 * checks for a null user.
	 */
	public static void clearCurrenUser() {
		Log.d(TAG,"clearCurrenUser");
		currentUser = null;
		currentIPU = null;
	}
	/**
	 * @return the isc3Firmware
	 */
	public static HashMap<String, String> getIsc3Firmware() {
		return isc3Firmware;
	}
	/**
	 * @param isc3Firmware
	 *            the isc3Firmware to set
	 */
	public static void setIsc3Firmware(HashMap<String, String> isc3Firmware) {
		C.isc3Firmware = isc3Firmware;
	}
	/**
	 * Logs each firmware entry; while the map is still the initial LinkedHashMap, entries come out
	 * in insertion order.
	 */
	public static void logisc3Fir() {
		if(getIsc3Firmware() != null) {
		Iterator<Map.Entry<String, String>> iter = getIsc3Firmware().entrySet().iterator();  
		while (iter.hasNext()) {  
			    Map.Entry<String, String> entry = iter.next();  
			    Object key = entry.getKey();  
			    Object val = entry.getValue();  
			    Log.d(TAG,"getIsc3Firmware key="+key+",getIsc3Firmware value="+val);  
			
		}
		}
	} 

	public static void setModelData() {
	}

	/**
	 * Collects the absolute paths of every direct child, files and directories alike, sorted
	 * lexicographically, so "img10.png" comes before "img2.png". file must be a readable
	 * directory, because listFiles returns null otherwise.
	 */
	public static ArrayList<String> imagePath(File file){
		ArrayList<String> list = new ArrayList<String>();
			File[] files = file.listFiles(); 
		for (File f : files) {
			list.add(f.getAbsolutePath());
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * Decodes every entry in the snap folder into a bitmap. Keys are the decimal indexes of the
	 * sorted path list, but TreeMap orders them as strings, so "10" falls between "1" and "2". A
	 * missing folder gives an empty map.
	 */
	public static Map<String, Bitmap> getDirectoryImage()
			throws FileNotFoundException {
		File baseFile = new File(snapImageFilePath);
		ArrayList<String> list = new ArrayList<String>();
		Map<String, Bitmap> maps = new TreeMap<String, Bitmap>();
		if (baseFile != null && baseFile.exists()) {
			list = imagePath(baseFile);
		}
		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image dimensions into options; the second decodes
				// the full bitmap, since no sample size is set in between.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(list.get(i), options);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(list.get(i),
						options);

				// decodeFile returns null for files it cannot decode, and TreeMap accepts null
				// values, so such entries map to null.
				maps.put((i)+"", bitmap);
			}
		}
		return maps;
	}

	/**
	 * Unlike getDirectoryImage, returns null rather than an empty list when the snap folder does
	 * not exist.
	 */
	public static ArrayList<String> getAllPicturePath()
			throws FileNotFoundException {
		File baseFile = new File(snapImageFilePath);
		ArrayList<String> list = null;
		if (baseFile != null && baseFile.exists()) {
			list = imagePath(baseFile);
		}
		return list;
	}

	/**
	 * @return true if the sdcard has at least sdMinimumCapacityAlarm MB free
	 */
	public static boolean isAvaiableSpace() {
		// Stays false when external storage is not mounted.
		boolean result = false;
		String sdcard = Environment.getExternalStorageState();
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			String sdcardPath = Environment.getExternalStorageDirectory()
					.getPath();
			Log.d(TAG + ":isAvaiableSpace", "SDcard path:" + sdcardPath);
			StatFs statFs = new StatFs(sdcardPath);
			// blockSize is held as a long, so the product below is computed in long arithmetic and
			// does not overflow int on large volumes.
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Bytes converted to whole MB with truncation: 2560 blocks of 4096 bytes is 10485760
			// bytes, which is 10 MB and passes the 10 MB limit, while 9.9 MB truncates to 9 and
			// fails.
			long availableSpare = (blocks * blockSize) / (1024 * 1024);
			Log.d(TAG + ":isAvaiableSpace", "SDcard path" + " blockSize:"
					+ blockSize + " availableSpare:" + availableSpare);
			if (C.sdMinimumCapacityAlarm > availableSpare) {
				result = false;
				Log.d(TAG + ":isAvaiableSpace", "SDcard path" + " false");
			} else {
				result = true;
				Log.d(TAG + ":isAvaiableSpace", "SDcard path" + " true");
			}
		}
		return result;
	}

	/**
	 * @return boolean
	 */
	public static boolean isHaveSdcard() {
		String sdcard = Environment.getExternalStorageState();
		return sdcard.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Writes the bitmap as PNG on a new background thread and returns at once. The handler
	 * receives SAVE_PIC_TO_LOCAL_PATH_SUCCESS on its own looper thread once the file is written;
	 * if the file cannot be opened, no message is sent.
	 */
	public static void saveSnapMyBitmap(final String bitName,
			final Bitmap mBitmap, final Handler handler) throws IOException {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Folders are created only when external storage is mounted; otherwise the file
				// open below is attempted anyway.
				if(C.isHaveSdcard()) {
					createImageSaveDirectory();
				}
				// bitName is appended with no separator, so snapImageFilePath must already end in
				// one for the file to land inside the folder.
				String filePath = snapImageFilePath + bitName;
				File f = new File(filePath);
				Log.d(TAG + ":saveSnapMyBitmap", "saveBitmap:" + filePath);
				OutputStream fOut = null;
				try {
					// createNewFile returns false for an existing file, and FileOutputStream then
					// truncates it, so an existing image with the same name is replaced.
					f.createNewFile();
					fOut = new BufferedOutputStream(new FileOutputStream(f));
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				try {
					fOut.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Flush and close failures are only logged, so the success message is still sent
				// after them.
				if (handler != null) {
					handler.sendEmptyMessage(C.SAVE_PIC_TO_LOCAL_PATH_SUCCESS);
				}
			}
		});

		thread.start();

	}

	/**
	 * Creates the current, snap, alarm and firmware-log folders, including missing parents. Each
	 * path field must be set first, since new File throws NullPointerException for a null path.
	 */
	public static void createImageSaveDirectory() {
		{
			File path = new File(C.currentImageFilePath);
			if(!path.exists()) {
				path.mkdirs();
			}
		}
		{
			File path = new File(C.snapImageFilePath);
			if(!path.exists()) {
				path.mkdirs();
			}
		}
		{
			File path = new File(C.alarmImageFilePath);
			if(!path.exists()) {
				path.mkdirs();
			}
		}
		{
			File path = new File(C.firLog);
			if(!path.exists()) {
				path.mkdirs();
			}
		}
	}

	public static boolean isFromAddDevices() {
		return fromAddDevices;
	}

	/**
	 * @param fromAddDevices
	 *            the fromAddDevices to set
	 */
	public static void setFromAddDevices(boolean fromAddDevices) {
		C.fromAddDevices = fromAddDevices;
	}

	/**
	 * @return the tempTipsForCode
	 */
	public static Class<?> getTempTipsForCode() {
		return tempTipsForCode;
	}

	/**
	 * @param tempTipsForCode
	 *            the tempTipsForCode to set
	 */
	public static void setTempTipsForCode(Class<?> tempTipsForCode) {
		C.tempTipsForCode = tempTipsForCode;
	}

	/**
	 * @return the tempTipsForpPassWord
	 */
	public static Class<?> getTempTipsForpPassWord() {
		return tempTipsForpPassWord;
	}

	/**
	 * @param tempTipsForpPassWord
	 *            the tempTipsForpPassWord to set
	 */
	public static void setTempTipsForpPassWord(Class<?> tempTipsForpPassWord) {
		C.tempTipsForpPassWord = tempTipsForpPassWord;
	}

	/**
	 * @return the tempTipsForScanning
	 */
	public static Class<?> getTempTipsForScanning() {
		return tempTipsForScanning;
	}

	/**
	 * @param tempTipsForScanning
	 *            the tempTipsForScanning to set
	 */
	public static void setTempTipsForScanning(Class<?> tempTipsForScanning) {
		C.tempTipsForScanning = tempTipsForScanning;
	}

	/**
	 * Returns nothing; it resets needRead to 0.
	 */
	public static void getNeedRead() {
		C.needRead = 0;
	}

	/**
	 * Linear scan by iSC3 ID equality; the IPU's iSC3 list and each ID in it must be non-null.
	 */
	public static boolean hasIsc3(IPU ipu, String isc3ID) {
		for (ISC3 isc : ipu.getiSC3List()) {
			if (isc.getiSC3ID().equals(isc3ID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing for a null or empty isc3list. Otherwise it clears the current IPU's iSC3 list
	 * and the user's unlinked iSC3s, then sorts each incoming iSC3 into its IPU's list, the
	 * current IPU's list, or the user's unlinked list, and rebuilds the user's IPU list.
	 */
	public static void sharIsc3(Queue<ISC3> isc3list, Queue<IPU> ipulist) {
		if (isc3list != null && isc3list.size() > 0) {

			// removeAll with the collection itself as argument empties it.
			if (C.getCurrentIPU(TAG).getiSC3List().size() > 0) {
				C.getCurrentIPU(TAG).getiSC3List()
						.removeAll(C.getCurrentIPU(TAG).getiSC3List());
			}
			if (C.getCurrentUser(TAG).getIsc3s().size() > 0) {
				C.getCurrentUser(TAG).getIsc3s()
						.removeAll(C.getCurrentUser(TAG).getIsc3s());
			}
			Queue<ISC3> ipuISC3 = new LinkedBlockingQueue<ISC3>();
			if (ipulist != null && ipulist.size() > 0) {

				Queue<IPU> ipuQueue = new LinkedBlockingQueue<IPU>();
				for (ISC3 ISC3 : isc3list) {
					Log.i(TAG + "sharIsc3", "isc3 linkid=" + ISC3.getIpuID()
							+ ",isc3id=" + ISC3.getiSC3ID());
					// An empty IPU ID marks an iSC3 linked to no IPU, so it goes to the user's
					// unlinked list.
					if (ISC3.getIpuID().equals("")) {

						Log.i(TAG + "login", "isc3.getIpuID()=" + ISC3.getIpuID());
						C.getCurrentUser(TAG).getIsc3s().add(ISC3);
					} else {
						boolean isIpuisc3 = false;
						Iterator<IPU> ipuIterator = ipulist.iterator();
						Log.i(TAG + "login", "isc3.getIpuID()=" + ISC3.getIpuID());
						while (ipuIterator.hasNext()) {
							Log.i(TAG + "login",
									"isc3.getIpuID()=" + ISC3.getIpuID());
							IPU myTempIpu = ipuIterator.next();
							Log.i(TAG + "login", "ipu.getIpuID()="
									+ myTempIpu.getIpuID());
							if (myTempIpu.getIpuID().equals(ISC3.getIpuID())) {
								isIpuisc3 = true;
								boolean have = hasIsc3(myTempIpu,
										ISC3.getiSC3ID());
								// An iSC3 whose ID is already in that IPU's list is not added
								// again. The IPU is queued once per added iSC3, so ipuQueue can
								// hold the same IPU more than once.
								if (!have) {
									myTempIpu.getiSC3List().add(ISC3);
									ipuQueue.add(myTempIpu);
								}

								// isc3 linked to the current ipu
								if (myTempIpu.getIpuID().equals(
										C.getCurrentIPU(TAG).getIpuID())) {
									ipuISC3.add(ISC3);

								}
								break;

							} else {
								continue;
							}

						}
						// An iSC3 whose IPU ID matches no IPU in ipulist is kept as unlinked on
						// the user.
						if (!isIpuisc3) {
							C.getCurrentUser(TAG).getIsc3s().add(ISC3);
						}

					}

				}
				for (IPU myTempIpu : ipuQueue) {
					Log.d(TAG,"show ipuid = "+myTempIpu.getIpuID());
				}
				// Rebuilds the user's IPU list in ipulist order, taking the first ipuQueue match
				// for each ID. Because ipuQueue holds the same objects taken from ipulist, the
				// result holds the same IPU objects, and duplicates in ipuQueue do not repeat
				// entries.
				Queue<IPU> userIpu = new LinkedBlockingQueue<IPU>();
				for (IPU pu : ipulist) {
					Log.i(TAG, "ipu.getIpuID()=" + pu.getIpuID());
					if (ipuQueue.size() > 0) {
						boolean isNewIpu = false;
						for (IPU newipu : ipuQueue) {
							Log.i(TAG, "newipu.getIpuID()=" + newipu.getIpuID());
							if (pu.getIpuID().equals(newipu.getIpuID())) {
								isNewIpu = true;
								userIpu.add(newipu);
								break;
							} else {
								continue;
							}
						}
						Log.i(TAG, "isNewIpu=" + isNewIpu);
						if (!isNewIpu) {
							userIpu.add(pu);
						}
					} else {
						userIpu.add(pu);
					}
				}
				C.getCurrentUser(TAG).setIpuList(TAG, userIpu);
			} else {
				// With no IPUs, the whole incoming queue becomes the user's iSC3 list.
				C.getCurrentUser(TAG).setIsc3s(TAG, isc3list);
			}
			// Replaces the current IPU's list with the iSC3s collected for it, which stays empty
			// when ipulist was null or empty.
			C.getCurrentIPU(TAG).setiSC3List(ipuISC3);
			Log.i(TAG + "sharIsc3",
					"C.getCurrentUser(TAG).getIsc3s().size()="
							+ C.getCurrentUser(TAG).getIsc3s().size());
			Log.i(TAG + "sharIsc3",
					"C.getCurrentIPU(TAG).getiSC3List().size()="
							+ C.getCurrentIPU(TAG).getiSC3List().size());
		}
	}

	/**
	 * The firmware of newIsc3 wins when non-empty, else that of toisc3, else "". For example,
	 * toisc3 "1.0" and newIsc3 "" give newIsc3 the version "1.0". newIsc3 is changed in place and
	 * returned, so it must be non-null.
	 */
	public ISC3 copyIsc3(ISC3 toisc3, ISC3 newIsc3) {
		String firmware = "";
		if(toisc3 != null && !toisc3.getFirmwareVersion().equals("")) {
			firmware = toisc3.getFirmwareVersion();
		}
		
		if(newIsc3 != null && !newIsc3.getFirmwareVersion().equals("")) {
			firmware = newIsc3.getFirmwareVersion();
		}
		ISC3 isc = newIsc3;
		isc.setFirmwareVersion(firmware);
		return isc;
	}

	/**
	 * For each entry in isc3Q, copies the firmware of every isc3Q2 entry with the same ID,
	 * including empty values; with several matches the last one wins. isc3Q is changed in place
	 * and returned.
	 */
	public static Queue<ISC3> copayisc3List(Queue<ISC3> isc3Q, Queue<ISC3> isc3Q2) {
		
		for(ISC3 tempisc3 : isc3Q) {
			for(ISC3 tempisc3_2 : isc3Q2) {
				if(tempisc3.getiSC3ID().equals(tempisc3_2.getiSC3ID())) {
					tempisc3.setFirmwareVersion(tempisc3_2.getFirmwareVersion());
				}
			}
		}
		return isc3Q;
	}

	/**
	 * For each field declared on newUser's runtime class (not its superclasses), copies the value
	 * onto the same-named field of oldUser unless isContinue rejects it. A field with a value that
	 * oldUser's class does not declare throws NoSuchFieldException.
	 */
	public static void copyProperty(ISC3 oldUser, ISC3 newUser)
			throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		Class newClass = newUser.getClass();
		Class oldClass = oldUser.getClass();
		Field[] newFields = newClass.getDeclaredFields();
		for (Field f : newFields) {
			String fieldName = f.getName();
			Field newField = newClass.getDeclaredField(fieldName);
			newField.setAccessible(true);
			Object newObject = newField.get(newUser);
			if (isContinue(newObject)) {
				continue;
			}
			Field oldField = oldClass.getDeclaredField(fieldName);
			oldField.setAccessible(true);
			oldField.set(oldUser, newObject);
		}
	}

	/**
	 * Rejects null, "", and any value whose text is "0" or "0.0", so integer 0 or double 0.0 never
	 * overwrites an old value, while false, whose text is "false", is copied.
	 */
	private static boolean isContinue(Object object) {
		boolean result = true;
		if (object == null || "".equals(object)) {
			result = true;
		} else {
			String valueStr = object.toString();
			if ("0".equals(valueStr) || "0.0".equals(valueStr)) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Reads from the "iSA" preferences file in mode 0 (MODE_PRIVATE) and returns 0 when the key is
	 * absent. The catch covers the ClassCastException getLong throws when the key holds a
	 * different type.
	 */
	public static long getAppUpdateMsgTemp(Context appUpdate) {
		SharedPreferences sp = appUpdate.getSharedPreferences(
				"iSA", 0);
		long temp = 0;
		
		try {
			temp = sp.getLong("AppUpdateMsgTemp", 0);
		} catch (Exception e) {
			Log.i("C.getAppUpdateMsgTemp  " + appUpdate.toString(), "Exception :" +e.getMessage());
		}
		Log.i("C.getAppUpdateMsgTemp  " + appUpdate.toString(), "temp= " +temp);
		return temp;
	}

	/**
	 * commit writes to disk synchronously on the calling thread; its boolean result is not
	 * checked.
	 */
	public static void setAppUpdateMsgTemp(Context appUpdate,
			long AppUpdateMsgTemp) {
		SharedPreferences sp = appUpdate.getSharedPreferences(
				"iSA", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("AppUpdateMsgTemp", AppUpdateMsgTemp);
		editor.commit();
		Log.i("C.setAppUpdateMsgTemp  " + appUpdate.toString(), "AppUpdateMsgTemp= " +AppUpdateMsgTemp);
	}

	/**
	 * Swaps in fresh IPU, user and home objects, so any references kept elsewhere still hold the
	 * old session's data.
	 */
	public static void logOut() {
		 C.currentIPU = new IPU();
		 C.currentUser = new User();
		 C.currentHome = new Home();
	}

	/**
	 * Clears the user's IPU list in place, so any holder of that list sees it emptied.
	 */
	public static void noIpu() {
		C.currentIPU = new IPU();
		C.getCurrentUser(TAG).getIpuList().clear();
	}
	public static void clearCurrentIpu() {
		C.currentIPU = new IPU();
	}
	public static String getSMS() {
		return SMS;
	}
	public static void setSMS(String sMS) {
		SMS = sMS;
	}
	/**
	 * Case-sensitive exact match; a null type matches nothing and returns false.
	 */
	public static boolean isMobile(String type) {
		for(int i = 0;i<mobile_phone.length;i++){
			if(mobile_phone[i].equals(type)){
				return true;
			}
		}
		return false;
		
	}
	/**
	 * Gives modelist a fresh, empty map that keeps insertion order.
	 */
	public static void initModelist() {
		modelist = new LinkedHashMap<String, ArrayList<Mode>>();
	}
	/**
	 * @return the modelist
	 */
	public static HashMap<String, ArrayList<Mode>> getModelist() {
		return modelist;
	}
	/**
	 * @param modelist the modelist to set
	 */
	public static void setModelist(HashMap<String, ArrayList<Mode>> modelist) {
		C.modelist = modelist;
	}
	public static Home getCurrentHome() {
		return currentHome;
	}
	/**
	 * Ignores a null home or one with an empty ID, leaving the current home as it was. Otherwise
	 * it keeps the given object itself and copies its rights into the current user's jurisdiction
	 * when a user exists. getHomeID must be non-null.
	 */
	public static void setCurrentHome(String info, Home currentHome2) {
		Log.i(TAG,"setCurrentHome info="+info);
		if(currentHome2 != null 
				&& !currentHome2.getHomeID().equals("")) {
			C.currentHome = currentHome2;
			if(C.getCurrentUser(TAG) != null) {
				Log.i(TAG,"setCurrentHome info  setcurrentUser jurisdiction="+
			currentHome2.getRights()+",homeid="+currentHome2.getHomeID()
						+",name="+currentHome2.getNickName());
				C.getCurrentUser(TAG).setJurisdiction(TAG, currentHome2.getRights());
			}
		} else {
			Log.i(TAG,"set home null");
		}
		
	}
	/**
	 * Logs each home of the current user with its phone and email lists; the home map and those
	 * lists must be non-null.
	 */
	public static void logHome() {
		Log.d(TAG,"logHome listsize="+getCurrentUser(TAG).getHomelist().size());
		for (Map.Entry<String, Home> home : getCurrentUser(TAG).getHomelist().entrySet()) {
			
			Log.d("TAG","logHome homelist 1="+home.getKey() 
			        + ",value=" + home.getValue().getHomeID()+",country="
			        +home.getValue().getCountry());
				Log.d(TAG,"phone="+home.getValue().getTelephonelisttoString());
		 	     for (String phone : home.getValue().getTelephonelist()) {
		 	    	 Log.d(TAG,"phone arr="+phone);
		 	     }
		 	     Log.d(TAG,"email="+home.getValue().getEmaillisttoString());
		 	    for (String email : home.getValue().getEmaillist()) {
		 	    	 Log.d(TAG,"email arr="+email);
		 	     }
		 	
		 }
	}
}
