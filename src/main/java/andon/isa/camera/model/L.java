/*
 * Static camera state and helpers shared by the camera screens. getAllCameraList merges three
 * sources into CameraInfo objects, reusing any instance already in cameraList: ISC3 cameras under
 * each of the user's IPUs, cameras of the current IPU, and the user's own ISC3 list. It then keeps
 * only cameras of the current home. Display order lives in orderByResultList, rebuilt by
 * loadOrderByCamera from a comma-separated SharedPreferences entry plus the keys of cameraList,
 * paged by getCurrentLoadCamera and changed by modifyOrderBy, each writing the order back. Other
 * helpers push edits into the ISC3 records, pick a default camera, load snapshots and set
 * displayResolution from a stored display value.
 */
package andon.isa.camera.model;

import andon.common.C;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.database.Camera;
import andon.isa.database.DataBaseOperator;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.PreferenceKey;
import andon.isa.database.ScreenshotsInfo;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Fragment4_2a_timerMonitor;
import andon.isa.util.PDialogUtil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import iSA.common.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

public class L {

	private static String TAG = "L ";

	/**
	 * Page size used by getDefaultShowCamera when it falls back to the first page of the ordered
	 * camera list.
	 */
	public static final int pageCount = 2;
	public static String intoIcameraPage = "";

	public static HashMap<String, Integer> isc3ConnectMac = new HashMap<String, Integer>();

	public static String currentCameraMac = "";

	/**
	 * Camera cache keyed by camera ID. getAllCameraList reuses and mutates the CameraInfo objects
	 * found here, and loadOrderByCamera builds the display order from its keys, not from the map
	 * getAllCameraList returns.
	 */
	public static HashMap<String, CameraInfo> cameraList = new HashMap<String, CameraInfo>();

	public static CameraInfo currentCameraInfo;

	public static Fragment4_2a_timerMonitor fragment4_2a;

	public static final int WIFI_LEVEL_60 = -60;
	public static final int WIFI_LEVEL_70 = -70;

	public static int CON_CAM_TIME = 30;

	public static String newCameraUser = "";
	public static String newCameraPwd = "";

	public static final long CAMERA_HTTP_TIME = 60 * 1000;
	public static final long CAMERA_HTTP_REBOOT_TIME = 20 * 1000;

	public static Boolean isFirstSetCameraWifi = true;

	public static int cameraIntentFlag = 0;

	public static CameraInfo ipuBindCamera = null;

	public static Boolean isNewCamera = false;

	public static int camConnectUserName = 0;

	public static int CAMERA_FLAG_CONTROL = 1;
	public static int CAMERA_FLAG_VIDEO = 2;
	public static int CAMERA_FLAG_AUDIO = 3;

	public static String LAST_PICTURE_FILENAME = "";

	public static Boolean isWanConnectCamera = true;

	public static HashMap<String, ISC3> cameraUDPList = new HashMap<String, ISC3>();

	/**
	 * Used both as the SharedPreferences file name and as the key of the single string stored in
	 * it.
	 */
	static final String CAMERALIST_SHAREPREFLAG = "CAMERA_ORDER_LIST";

	/**
	 * Camera IDs in display order. getCurrentLoadCamera pages through it and modifyOrderBy swaps
	 * entries in it.
	 */
	public static ArrayList<String> orderByResultList = new ArrayList<String>();

	public static String lastVersion = "";
	public static String ipu_firmware_latest_version = "";
	public static String isc3_firmware_latest_version = "";
	public static String isc5_firmware_latest_version = "";
	public static String isc3s_firmware_latest_version = "";
	public static String isc5p_firmware_latest_version = "";

	public static Map<String, String> mandatoryupgrade = new HashMap<String, String>();

	public static String isc3_latest_firmware_url = "";
	public static String isc5_latest_firmware_url = "";
	public static String isc3s_latest_firmware_url = "";
	public static String isc5p_latest_firmware_url = "";

	/**
	 * Last display value read from or written to preferences. setDisplayResolution derives
	 * displayResolution from it.
	 */
	public static int displayStatus = 50;
	public static int displayResolution = 1;

	public static boolean isShowPlayModel = true;
	
	public static boolean isTestISC5 = false;
	public static boolean isTestHaiSi = false;

	public static boolean isWriteVideoData = false;
	
	/**
	 * Builds a videostream.cgi URL from server, port, user and pwd. The resolution and rate query
	 * keys are appended with empty values, not with the passed arguments.
	 */
	public static String getCameraConnectUrl(String server, String port,
			String user, String pwd, String resolution, String rate) {

		String connUrl = "http://" + server + ":" + port + "/videostream.cgi?"
				+ "user=" + user + "&pwd=" + pwd + "&resolution="
				+ "" + "&rate=" + "";
		return connUrl;
	}

	/**
	 * Dismisses only a dialog that is non-null and showing. Any exception thrown by dismiss is
	 * printed and swallowed, so callers need no guard.
	 */
	public static void dismissProgressDialog(ProgressDialog prodia){
		try {
			if (prodia != null && prodia.isShowing()) {
				prodia.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Overload that cancels the progress dialog held by the PDialogUtil singleton, identified by
	 * this class's TAG.
	 */
	public static void dismissProgressDialog(){
		PDialogUtil.getInstance().cancelProgress(TAG);
	}
	/**
	 * matches() must cover the whole string: four dot-separated groups of one to three digits.
	 * Only the shape is checked, not each group's range, so a group of 999 passes.
	 */
	public static Boolean checkIPFormat(String IP) {
		String realRegular = "\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b";
		Pattern p = Pattern.compile(realRegular);
		Matcher m = p.matcher(IP);
		return m.matches();
	}

	/**
	 * Same four-group shape as checkIPFormat, with an optional slash and one or two digits after
	 * it for a prefix length.
	 */
	public static Boolean checkMaskFormat(String IP) {
		String realRegular = "\\b((?:\\d{1,3}\\.){3}\\d{1,3})(?:/(\\d{1,2}))?\\b";
		Pattern p = Pattern.compile(realRegular);
		Matcher m = p.matcher(IP);
		return m.matches();
	}

	/**
	 * Returns null for a length below 1. Otherwise each character is picked with SecureRandom from
	 * a table of digits and ASCII letters.
	 */
	public static final String getRandomString(int length) {
		Random randGen = null;
		char[] numbersAndLettersLocal = null;
		if (length < 1) {
			return null;
		}
		if (randGen == null) {
			randGen = new SecureRandom();
			numbersAndLettersLocal = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
					.toCharArray();
		}
		char [] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLettersLocal[randGen.nextInt(numbersAndLettersLocal.length - 1)];
		}
		return new String(randBuffer);
	}

	/**
	 * Returns the current home's cameras keyed by camera ID. As a side effect it rebuilds
	 * orderByResultList from the static cameraList. A camera ID present in more than one source
	 * ends up with the values of the source read last. The three source loops each write the same
	 * key into both tempResult and cameraListResult.
	 */
	public static HashMap<String, CameraInfo> getAllCameraList(Context context) {
		HashMap<String, CameraInfo> cameraListResult = new HashMap<String, CameraInfo>();
		HashMap<String, CameraInfo> tempResult = new HashMap<String, CameraInfo>();
		for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
			// First source: ISC3 cameras linked to each IPU of the current user. These are always
			// marked relevant.
			Queue<ISC3> isc3QueueList = ipu.getiSC3List();
			if (isc3QueueList != null && isc3QueueList.size() > 0) {

				Log.p(TAG + "getAllCameraList", ipu.getIpuID()
						+ "   link IPU isc3 camera size：" + isc3QueueList.size());

				for (ISC3 cam : isc3QueueList) {
					CameraInfo camInfo = null;
					// Reusing the cached instance keeps object identity, so holders of a
					// CameraInfo from cameraList see these refreshed fields.
					if (L.cameraList.get(cam.getiSC3ID()) != null) {
						camInfo = L.cameraList.get(cam.getiSC3ID());
					} else {
						camInfo = new CameraInfo();
					}
					tempResult.put(cam.getiSC3ID(), camInfo);
					camInfo.setCameraName(cam.getNickName());
					camInfo.setCameraMAC(cam.getiSC3ID());
					camInfo.setCameraIP(cam.getIp());
					camInfo.setCameraUserName("admin");
					camInfo.setCameraUserPWD("888888");
					// This first type string is overwritten a few lines later by the product model
					// reported by the camera.
					camInfo.setCameraTypeInString("ISC3",
							TAG);
					camInfo.setNickName(cam.getNickName());
					camInfo.setIpuID(cam.getIpuID());
					camInfo.setRelevance(true);
					camInfo.setUid(cam.getUid());
					camInfo.setSsid(cam.getSsid());
					camInfo.setLogo(cam.getLogo());
					camInfo.setEnr(cam.getEnr());
					camInfo.setCameraTypeInString(cam.getProductModel(), TAG);
					camInfo.setCameraType(cam.getType());
					Log.d("fx L ",
							"cam.getFirmwareVersion()="
									+ cam.getFirmwareVersion());

					camInfo.setFirmwareVersion(cam.getFirmwareVersion());
					Log.d("fx L ", "cam.getV4_3="
							+ camInfo.isSupportProtocolV4_3());
					camInfo.setHardwareVersion(cam.getHardwareVersion());
					camInfo.setProductModel(cam.getProductModel());
					camInfo.setProductNum(cam.getProductNum());
					camInfo.setCameraType(cam.getType());
					camInfo.setHomeID(cam.getHomeID());
					Log.i(TAG,"getAllCameraList isc3id="+cam.getiSC3ID()+",home="+cam.getHomeID());
					
					cameraListResult.put(cam.getiSC3ID(), camInfo);
				}
			}
		}
		// Second source: cameras attached to the current IPU. Their home ID is taken from that IPU
		// rather than from the camera record.
		if (C.getCurrentIPU(TAG) != null) {
			Queue<Camera> cameraQueueList = C.getCurrentIPU(TAG).getCameraList();
			if (cameraQueueList != null && cameraQueueList.size() > 0) {
				Log.p(TAG + "getAllCameraList",
						"link IPU M3 camera size：" + cameraQueueList.size());
				for (Camera cam : cameraQueueList) {
					CameraInfo camInfo = null;
					if (L.cameraList.get(cam.getCameraId()) != null) {
						camInfo = L.cameraList.get(cam.getCameraId());
					} else {
						camInfo = new CameraInfo();
					}

					tempResult.put(cam.getCameraId(), camInfo);
					camInfo.setArgue(cam.getArgue());
					camInfo.setCameraName(cam.getNickName());
					camInfo.setCameraMAC(cam.getCameraId());
					camInfo.setCameraIP(cam.getCameraIP());
					camInfo.setCameraTypeInString("ShuiMu",
							TAG);
					camInfo.setNickName(cam.getNickName());
					camInfo.setIpuID(cam.getIpuID());
					camInfo.setHomeID(C.getCurrentIPU(TAG).getHomeID());
					Log.i(TAG,"getAllCameraList shuimu camera="+cam.getCameraId()+",home="+cam.getHomeID());
					camInfo.setRelevance(true);

					// connection parameters are stored as JSON in the camera's argue field
					String argues = cam.getArgue();
					try {
						// If parsing fails part-way, the empty catch keeps whatever was set before
						// the failure. For example, a non-numeric port leaves the DNS name set but
						// the port, user name, password and MAC unchanged.
						JSONTokener jsonTParser = new JSONTokener(argues);
						JSONObject jsonObj = (JSONObject) jsonTParser
								.nextValue();

						camInfo.setCameraName(cam.getNickName());
						camInfo.setCameraDNS(jsonObj.getString("ddns"));
						int port = Integer.parseInt(jsonObj.getString("port"));
						camInfo.setCameraPort(port);
						camInfo.setCameraUserName(jsonObj.getString("username"));
						camInfo.setCameraUserPWD(jsonObj.getString("passwd"));
						// On a successful parse the camera MAC is replaced by the JSON username
						// value.
						camInfo.setCameraMAC(jsonObj.getString("username"));
					} catch (Exception e) {

					}

					cameraListResult.put(cam.getCameraId(), camInfo);
				}
			}
		}

		// Third source: ISC3 cameras held directly by the user. These are processed last, so they
		// override entries with the same ID from the first loop.
		if (C.getCurrentUser(TAG) != null) {
			Queue<ISC3> isc3QueueList = C.getCurrentUser(TAG).getIsc3s();

			if (isc3QueueList != null && isc3QueueList.size() > 0) {
				Log.p(TAG + "getAllCameraList", "not link IPU isc3 camera size："
						+ isc3QueueList.size());
				for (ISC3 cam : isc3QueueList) {
					CameraInfo camInfo = null;
					if (L.cameraList.get(cam.getiSC3ID()) != null) {
						camInfo = L.cameraList.get(cam.getiSC3ID());
						Log.p(TAG + "getAllCameraList", "old caminfo");
					} else {
						camInfo = new CameraInfo();
						Log.p(TAG + "getAllCameraList", "new camInfo");
					}
					Log.i(TAG,"getAllCameraList homeid="+cam.getHomeID()+" getProductModel ="+cam.getProductModel()+" getProductNum ="+cam.getProductNum()+" getType ="+cam.getType()+" getiSC3ID ="+cam.getiSC3ID());
					tempResult.put(cam.getiSC3ID(), camInfo);
					Log.p(TAG + "getAllCameraList", "tempResult size："
							+ tempResult.size() + " cam.getiSC3ID()="
							+ cam.getiSC3ID() + " camInfo=" + camInfo.toString());
					camInfo.setCameraName(cam.getNickName());
					camInfo.setCameraMAC(cam.getiSC3ID());
					camInfo.setCameraIP(cam.getIp());
					camInfo.setCameraUserName("admin");
					camInfo.setCameraUserPWD("888888");
					camInfo.setCameraTypeInString(cam.getProductModel(), TAG);
					camInfo.setCameraType(cam.getType());

					camInfo.setNickName(cam.getNickName());
					camInfo.setIpuID(cam.getIpuID());
					// Relevance is false only when the IPU ID is exactly the empty string. A null
					// IPU ID counts as linked.
					if (cam.getIpuID() != null && cam.getIpuID().equals("")
) {
						camInfo.setRelevance(false);
					} else {
						camInfo.setRelevance(true);
					}

					camInfo.setUid(cam.getUid());
					camInfo.setSsid(cam.getSsid());
					camInfo.setLogo(cam.getLogo());
					camInfo.setEnr(cam.getEnr());
					camInfo.setFirmwareVersion(cam.getFirmwareVersion());
					camInfo.setHardwareVersion(cam.getHardwareVersion());
					camInfo.setProductModel(cam.getProductModel());
					camInfo.setProductNum(cam.getProductNum());
					camInfo.setCameraType(cam.getType());
					camInfo.setHomeID(cam.getHomeID());

					cameraListResult.put(cam.getiSC3ID(), camInfo);
					Log.p(TAG + "getAllCameraList", "not link IPU isc3 camera: "
							+ cam.getiSC3ID()+",homeid="+cam.getHomeID());
				}
			}
		}

		// Drops any result key missing from tempResult. Every loop above puts each key into both
		// maps, so this pass keeps them all.
		Iterator<String> it = cameraListResult.keySet().iterator();
		Log.p(TAG, "00 cameraListResult size:" + cameraListResult.size());
		Log.p(TAG, "00 L.cameraList size:" + cameraList.size());
		Log.p(TAG, "00 tempResult size：" + tempResult.size());
		while (it.hasNext()) {
			String entry = it.next();
			Log.p(TAG, "00 entry=" + entry);
			if (tempResult.get(entry) == null) {
				Log.p(TAG, "00 get entry is null");
				cameraListResult.remove(entry);
			}
		}
		Log.p(TAG, "11 L.cameraList size:" + cameraList.size());
		// Filters to the current home before returning.
		cameraListResult = getAllCameraListbyHome(cameraListResult);
		Log.p(TAG, "12 L.cameraList size:" + cameraList.size());
		// The order is rebuilt from the static cameraList, not from the filtered map returned
		// here.
		loadOrderByCamera(context);
		Log.p(TAG, "13 L.cameraList size:" + cameraList.size());
		return cameraListResult;
	}

	/**
	 * Keeps only entries whose home ID equals the current home's ID. Each entry needs a non-null
	 * home ID because equals is called on it, and C.getCurrentHome() must be non-null. Empty or
	 * null input returns an empty map.
	 */
	public static HashMap<String, CameraInfo> getAllCameraListbyHome( HashMap<String, CameraInfo> cameralist){
		HashMap<String, CameraInfo> cameraListResult = new HashMap<String, CameraInfo>();
		if(cameralist != null && cameralist.size()>0 ){
			for(Map.Entry<String,CameraInfo> info : cameralist.entrySet()){
				Log.i(TAG,"getAllCameraListbyHome camera="+info.getKey()+",home="+info.getValue().getHomeID()+",curHome="+C.getCurrentHome().getHomeID());
				if(info.getValue().getHomeID().equals(C.getCurrentHome().getHomeID())){
					cameraListResult.put(info.getKey(), info.getValue());
				}
			}
		}
		Log.i(TAG,"getAllCameraListbyHome cameraListResult="+cameraListResult.size());
		return cameraListResult;
	}

	/**
	 * Returns a LinkedHashMap, so iterating the result gives keys in ascending String order. For
	 * example, keys "b1", "A2" and "a3" come out as "A2", "a3", "b1", because uppercase sorts
	 * before lowercase.
	 */
	public static HashMap<String, CameraInfo> sortList(HashMap<String, CameraInfo> mHashMap){
		HashMap<String,CameraInfo> tmpMap = new LinkedHashMap<String, CameraInfo>();

		List<Map.Entry<String, CameraInfo>> mHashMapEntryList = new ArrayList<Map.Entry<String, CameraInfo>>(mHashMap.entrySet());
		Collections.sort(mHashMapEntryList, new Comparator<Map.Entry<String, CameraInfo>>(){
			public int compare(  Map.Entry<String,CameraInfo> firstMapEntry ,  Map.Entry<String,CameraInfo> secondMapEntry  )  {
				return firstMapEntry.getKey().compareTo(secondMapEntry.getKey());
			}
		});

		for( Map.Entry<String,CameraInfo> entry : mHashMapEntryList)  {
			tmpMap.put(entry.getKey() , entry.getValue());
			Log.i(TAG,"sortList tmpmap key="+entry.getKey()+",value="+entry.getValue());
		}
		return tmpMap;
	}
	/**
	 * Writes version and model details into every stored ISC3 record whose ID equals mac, in each
	 * IPU list and in the user's own list. A field is written only when C.isStrNotNull accepts the
	 * argument, so passing null or empty keeps the old value. The firmware version is also cached
	 * in C.isc3Firmware under mac.
	 */
	public static void setIsc3FirmwareVersion(String firmVersion, String mac,
			String hardwareVersion, String productModel, String productNum,
			String connectedModel) {
		// Unlike the block below, this loop does not check C.getCurrentUser for null.
		for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
			Queue<ISC3> isc3QueueList = ipu.getiSC3List();
			if (isc3QueueList != null && isc3QueueList.size() > 0) {
				Log.p(TAG + "setIsc3FirmwareVersion", ipu.getIpuID()
						+ "   link IPU isc3 camera size："
						+ isc3QueueList.size());
				for (ISC3 cam : isc3QueueList) {
					if (cam.getiSC3ID().equals(mac)) {

						if (C.isStrNotNull(firmVersion)) {
							cam.setFirmwareVersion(firmVersion);
						}
						if (C.isStrNotNull(hardwareVersion)) {
							cam.setHardwareVersion(hardwareVersion);
						}
						if (C.isStrNotNull(productModel)) {
							cam.setProductModel(productModel, TAG);
						}
						if (C.isStrNotNull(productNum)) {
							cam.setProductNum(productNum);
						}
						if (C.isStrNotNull(connectedModel)) {
							cam.setConnectionModel(connectedModel);
						}
						// Only leaves this IPU's list. The remaining IPUs and the user's own list
						// are still searched.
						break;
					}
				}
			}
		}
		if (C.getCurrentUser(TAG) != null) {
			Queue<ISC3> isc3QueueList = C.getCurrentUser(TAG).getIsc3s();
			if (isc3QueueList != null && isc3QueueList.size() > 0) {
				Log.p(TAG + "setIsc3FirmwareVersion",
						"not link IPU isc3 camera size："
								+ isc3QueueList.size());
				for (ISC3 cam : isc3QueueList) {
					if (cam.getiSC3ID().equals(mac)) {
						if (C.isStrNotNull(firmVersion)) {
							cam.setFirmwareVersion(firmVersion);
						}
						if (C.isStrNotNull(hardwareVersion)) {
							cam.setHardwareVersion(hardwareVersion);
						}
						if (C.isStrNotNull(productModel)) {
							cam.setProductModel(productModel, TAG);
						}
						if (C.isStrNotNull(productNum)) {
							cam.setProductNum(productNum);
						}
						if (C.isStrNotNull(connectedModel)) {
							cam.setConnectionModel(connectedModel);
						}
						break;
					}
				}
			}
		}

		// Lazily creates the firmware cache. LinkedHashMap keeps first-insertion order of MACs,
		// and a repeated mac just updates its value.
		if (C.isc3Firmware == null) {
			C.isc3Firmware = new LinkedHashMap<String, String>();
		}
		if (C.isc3Firmware != null && C.isStrNotNull(firmVersion)) {
			C.isc3Firmware.put(mac, firmVersion);
		}
	}

	/**
	 * Same search as setIsc3FirmwareVersion, but the bit stream is set without any null or empty
	 * check.
	 */
	public static void setIsc3BitStream(String bitStream, String mac) {

		for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
			Queue<ISC3> isc3QueueList = ipu.getiSC3List();
			if (isc3QueueList != null && isc3QueueList.size() > 0) {
				Log.p(TAG + "setIsc3FirmwareVersion", ipu.getIpuID()
						+ "   link IPU isc3 camera size："
						+ isc3QueueList.size());
				for (ISC3 cam : isc3QueueList) {
					if (cam.getiSC3ID().equals(mac)) {

						cam.setBitStream(bitStream);
						break;
					}
				}
			}
		}
		if (C.getCurrentUser(TAG) != null) {
			Queue<ISC3> isc3QueueList = C.getCurrentUser(TAG).getIsc3s();
			if (isc3QueueList != null && isc3QueueList.size() > 0) {
				Log.p(TAG + "setIsc3FirmwareVersion",
						"not link IPU isc3 camera size："
								+ isc3QueueList.size());
				for (ISC3 cam : isc3QueueList) {
					if (cam.getiSC3ID().equals(mac)) {
						cam.setBitStream(bitStream);
						break;
					}
				}
			}
		}

	}

	/**
	 * Returns the decoded image with the greatest path in string order from the snapshot
	 * directory. Returns null if the directory is missing or empty.
	 */
	public static Bitmap getEndIMageDirectoryImage()
			throws FileNotFoundException {
		File baseFile = new File(C.snapImageFilePath);
		ArrayList<String> list = new ArrayList<String>();
		Bitmap maps = null;

		if (baseFile != null && baseFile.exists()) {
			list = imagePath(baseFile);
			if (!list.isEmpty()) {
				if (list != null && list.size() > 0) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// This first decode only fills the size fields of options. The second call
					// decodes the pixels at full size, since no sample size is set.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(list.get(list.size() - 1),
							options);
					options.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeFile(
							list.get(list.size() - 1), options);
					maps = bitmap;
				}
			}
		}
		return maps;
	}

	/**
	 * Collects the absolute paths of the directory's entries and sorts them as strings. For
	 * example, "10.png" sorts before "9.png", so "latest" here means last in string order, not
	 * newest by time.
	 */
	public static ArrayList<String> imagePath(File file) {
		ArrayList<String> list = new ArrayList<String>();
		File[] files = file.listFiles();
		for (File file2 : files) {
			list.add(file2.getAbsolutePath());
		}
		Collections.sort(list);
		return list;
	}
	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Thirteen line-style wait frames, in playback order.
	 */
	public static ArrayList<Integer> getLineTypeWaitImageID() {
		
		ArrayList<Integer> result = new ArrayList<Integer>();
		
		result.add(R.drawable.wait1);
		result.add(R.drawable.wait2);
		result.add(R.drawable.wait3);
		result.add(R.drawable.wait4);
		result.add(R.drawable.wait5);
		result.add(R.drawable.wait6);
		result.add(R.drawable.wait7);
		result.add(R.drawable.wait8);
		result.add(R.drawable.wait9);
		result.add(R.drawable.wait10);
		result.add(R.drawable.wait11);
		result.add(R.drawable.wait12);
		result.add(R.drawable.wait13);
		
		return result;
	}
	
	/**
	 * Twenty-five circular scanning frames, in playback order.
	 */
	public static ArrayList<Integer> getCircularTypeWaitImageID() {
		
		ArrayList<Integer> result = new ArrayList<Integer>();
		
		result.add(R.drawable.scanning01);
		result.add(R.drawable.scanning02);
		result.add(R.drawable.scanning03);
		result.add(R.drawable.scanning04);
		result.add(R.drawable.scanning05);
		result.add(R.drawable.scanning06);
		result.add(R.drawable.scanning07);
		result.add(R.drawable.scanning08);
		result.add(R.drawable.scanning09);
		result.add(R.drawable.scanning10);
		result.add(R.drawable.scanning11);
		result.add(R.drawable.scanning12);
		result.add(R.drawable.scanning13);
		result.add(R.drawable.scanning14);
		result.add(R.drawable.scanning15);
		result.add(R.drawable.scanning16);
		result.add(R.drawable.scanning17);
		result.add(R.drawable.scanning18);
		result.add(R.drawable.scanning19);
		result.add(R.drawable.scanning20);
		result.add(R.drawable.scanning21);
		result.add(R.drawable.scanning22);
		result.add(R.drawable.scanning23);
		result.add(R.drawable.scanning24);
		result.add(R.drawable.scanning25);
		
		return result;
	}
	
	/**
	 * Joins the IDs with commas and drops the trailing comma, so ["a","b"] is stored as "a,b" and
	 * an empty array as "". commit() writes synchronously. Returns false only when an exception
	 * was caught, for example for a null array.
	 */
	public static boolean saveOrderByCameraList(Context context,String[] cameraMacList){
		boolean success = false;
		String result = new String();
		try{
			// stored as a comma separated list of camera MACs
			if(cameraMacList.length>0){
				// A null element is appended as the text "null".
				for(int i=0;i<cameraMacList.length;i++){
					result += cameraMacList[i]+",";
				}
				result = result.substring(0,result.length()-1);
			}
			SharedPreferences sharedPrefrences = context.getSharedPreferences(CAMERALIST_SHAREPREFLAG,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefrences.edit();
			Log.i(TAG+"draggingLoad", "本地保存的字符串:"+result);
			editor.putString(CAMERALIST_SHAREPREFLAG, result);
			editor.commit();
			success = true;
		}catch(Exception e){
			
		}
		return success;
	}
	/**
	 * Reads the same file and key that saveOrderByCameraList writes. Returns null when nothing or
	 * an empty string is stored. split drops trailing empty strings.
	 */
	public static String[] readOrderByCameraList(Context context){
		SharedPreferences  sharedPreferences= context.getSharedPreferences("CAMERA_ORDER_LIST", Context.MODE_PRIVATE); 
		String cameralistStr = sharedPreferences.getString(CAMERALIST_SHAREPREFLAG, "");
		if(cameralistStr != null && cameralistStr.length()>0){
			return cameralistStr.split(",");
		}else{
			return null;
		}
	}
	
	/**
	 * Rebuilds orderByResultList and saves it back. Saved IDs still present in cameraList come
	 * first, in their saved order. The remaining cameraList keys follow in HashMap iteration
	 * order, which is unspecified. Example: saved "A,C,X" with cameraList {A,B,C} gives A, C, B; X
	 * is dropped and "A,C,B" is saved.
	 */
	private static void loadOrderByCamera(Context context){
		Log.d(TAG+"loadOrderByCamera", "----->start!");
		orderByResultList.clear();
		String[] orderList = readOrderByCameraList(context);
		// Sized to cameraList, so the saved-order IDs and the remaining keys together fill it
		// exactly when the saved list has no repeated IDs.
		String[] saveList = new String[cameraList.size()];
		HashMap<String,String> tempList = new HashMap<String,String>();
		int saveListIndex = 0;
		
		
		Log.p(TAG, "1 L.cameraList size:"+cameraList.size());
		
		// saved order first, then cameras not yet in the saved order
		if(orderList != null && orderList.length>0){
			for (int i = 0; i < orderList.length; i++) {
				String mac = orderList[i];
				if(cameraList.get(mac) != null){
					orderByResultList.add(mac);
					tempList.put(mac, mac);
					saveList[saveListIndex] = mac;
					saveListIndex++;
				}
			}
		}
		Log.p(TAG, "2 L.cameraList size:"+cameraList.size());	
		if(cameraList != null && cameraList.size() >0){
			int i = 0;
			for(String key : cameraList.keySet()){
				String mac = key;
				Log.p(TAG +" loadOrderByCamera", "mac=="+mac);
				if(tempList.get(mac) == null){
					// saveListIndex counts the IDs taken from the saved order, so the new IDs go
					// after them.
					saveList[saveListIndex+i] = mac;
					orderByResultList.add(mac);
					i++;
				}
			}
		}
		Log.p(TAG, "3 L.cameraList size:"+cameraList.size());	
		if(saveList.length>0){
			saveOrderByCameraList(context,saveList);
		}
		Log.p(TAG, "L.cameraList size:"+cameraList.size()+"  orderByResultList:"+orderByResultList.size());	
	}
	
	/**
	 * Variant that ignores any saved order: tempList stays empty, so every key of camList is
	 * appended in map iteration order and then saved.
	 */
	private static void loadOrderByCamera(Context context,HashMap<String, CameraInfo> camList){
		Log.d(TAG+"loadOrderByCamera", "----->start!");
		orderByResultList.clear();	
		String[] saveList = new String[camList.size()];
		HashMap<String,String> tempList = new HashMap<String,String>();
		int saveListIndex = 0;
		
		if(camList != null && camList.size() >0){
			int i = 0;
			for(String key : camList.keySet()){
				String mac = key;
				Log.p(TAG +" loadOrderByCamera", "mac=="+mac);
				if(tempList.get(mac) == null){
					saveList[saveListIndex+i] = mac;
					orderByResultList.add(mac);
					i++;
				}
			}
		}
		
		if(saveList.length>0){
			saveOrderByCameraList(context,saveList);
		}
		Log.p(TAG, "camList size:"+camList+ "  orderByResultList:"+orderByResultList.size());	
	}
		
	/**
	 * pageIndex is 1-based. maxPage rounds count/getCount up. Example: 5 cameras, getCount 2 gives
	 * maxPage 3. Pages 1 and 2 return two IDs each. Page 3 fails the count >= 6 test and returns 5
	 * % 2 = 1 ID, at index 4. An out-of-range page, or an empty list where maxPage is 0, returns
	 * null instead of an empty list.
	 */
	public static ArrayList<String> getCurrentLoadCamera(int pageIndex,int getCount){
		ArrayList<String> resultList = new ArrayList<String>();
		int count =  orderByResultList.size();
		int maxPage = (count % getCount>0)? (count/getCount+1):(count/getCount);
		int i = 0;
		Log.d(TAG,"参数 count:"+count+" maxPage:"+maxPage+" pageIndex:"+pageIndex);
		if(pageIndex>0&&getCount>0&&maxPage>=pageIndex){
			if(count >= pageIndex*getCount){
				for (i = 0; i < getCount; i++) {
					resultList.add(orderByResultList.get((pageIndex-1)*getCount+i));
				}
			}else{
				for (i = 0; i < count%getCount; i++) {
					resultList.add(orderByResultList.get((pageIndex-1)*getCount+i));
				}
			}	
		}else{
			Log.d(TAG,"参数不正确！pageIndex 最小为1！"+" count:"+count+" maxPage:"+maxPage+" pageIndex:"+pageIndex);
			resultList = null;
		}
		return resultList;
	}
	
	/**
	 * Swaps two positions of the display order and saves the whole list. The call does nothing
	 * when either index is not below the list size. Equal indices still trigger a save.
	 */
	public static void modifyOrderBy(Context context,int tab1Index,int tab2Index){
		String tab1 = null;
		String tab2 = null;
		if(orderByResultList != null && orderByResultList.size()>0 && orderByResultList.size()>tab1Index && orderByResultList.size()>tab2Index){
			tab1 = orderByResultList.get(tab1Index);
			tab2 = orderByResultList.get(tab2Index);
			orderByResultList.set(tab1Index, tab2);
			orderByResultList.set(tab2Index, tab1);
			String[] temp = new String[orderByResultList.size()];
			for (int i = 0; i < orderByResultList.size(); i++) {
				temp[i] = orderByResultList.get(i);	
			}
			if(temp.length>0){
				saveOrderByCameraList(context,temp);
			}
		}
	}
	/**
	 * The stored default is per user, keyed by DEFAULT_CAMERA_MAC plus the user's tels value. It
	 * is replaced by the first ID of page 1 when empty or absent from cameraList. When cameraList
	 * is empty a stored ID is kept unchecked. If page 1 is also unavailable, the stored value,
	 * possibly empty, is returned.
	 */
	public static String getDefaultShowCamera(Context context){
		Log.d(TAG + "getDefaultShowCamera", "getDefaultShowCamera begin");
		String showCameraMac = SharePreferenceOperator.getStringValue(context, PreferenceKey.DEFAULT_CAMERA_MAC+C.getCurrentUser(TAG).getTels());
		Log.d(TAG + "getDefaultShowCamera", "showCameraMac="+showCameraMac);
		boolean isDefaultCameraExist = true;
		if(!C.isStrNotNull(showCameraMac)){
			isDefaultCameraExist = false;
		}else{
			if(L.cameraList != null && L.cameraList.size()>0){
				if(!L.cameraList.containsKey(showCameraMac)){
					isDefaultCameraExist = false;
				}
			}
		}
		if(!isDefaultCameraExist){
			ArrayList<String> arrayList = L.getCurrentLoadCamera(1, L.pageCount);
			if(arrayList != null && arrayList.size()>0){
				showCameraMac = arrayList.get(0);
				Log.d(TAG+"initLoadDataList", "首次加载页面需要连接的摄像头:"+showCameraMac);
			}
		}
		Log.d(TAG, "getDefaultShowCamera end,showCameraMac="+showCameraMac);
		return showCameraMac;
	}
	
	/**
	 * Writes under the same per-user key that getDefaultShowCamera reads. A null context or mac
	 * writes nothing.
	 */
	public static void saveDefaultCamera(Context context,String mac){
		if(context != null&& mac!= null){
			SharePreferenceOperator.setStringValue(context, PreferenceKey.DEFAULT_CAMERA_MAC+C.getCurrentUser(TAG).getTels(), mac);
		}
	}
	
	/**
	 * Loads C.last_image_path + mac + ".png". Returns null when mac is rejected by C.isStrNotNull
	 * or the image cannot be loaded.
	 */
	public static Bitmap getLatestImage(String mac){
		Bitmap bitmap = null;
		if(C.isStrNotNull(mac)){
			String filePath = C.last_image_path + mac+".png";
			Log.d(TAG+"getLatestImage", "filePath=="+filePath);
			bitmap = ImageProcess.getImage(filePath);
		}
		Log.d(TAG+"getLatestImage", "bitmap=="+bitmap);
		return bitmap;
	}
	
	/**
	 * Uses the static currentCameraMac, not a parameter, for the screenshot query with arguments 0
	 * and 10. It returns the first row whose file exists and decodes at the requested size. Rows
	 * with an empty path are skipped. Returns null when no row yields a bitmap.
	 */
	public static Bitmap getScreenShotDefautPic(Context context,int width,int height){
		Bitmap bitmap = null;
		DataBaseOperator db = new DataBaseOperator(context);
		List<ScreenshotsInfo> imageinfolist = db.selectScreenshots(currentCameraMac,0, 10);
		if(imageinfolist != null && imageinfolist.size()>0){
			for (int i = 0; i < imageinfolist.size(); i++) {
				ScreenshotsInfo pic = imageinfolist.get(i);
				if(C.isStrNotNull(pic.getPicPath())){
					File file = new File(pic.getPicPath());
					if(file.exists()){
						// If decoding gives null, the loop moves on to the next row instead of
						// returning.
						bitmap = ImageProcess.compressBitmap(pic.getPicPath(),width,height);
						if(bitmap != null ){
							return bitmap;
						}
					}else{
						// drop database entries whose image file is gone
						db.deleteScreenShorts(pic.getId()+"");
					}
				}			
			}
		}else{
			Log.d(TAG+"initViewPagerDate", "initViewPagerDate  imageinfolist size is null!");
		}
		return bitmap;
	}
	  /**
	   * Scans installed packages and returns the first package name containing the lowercase
	   * substring "gallery". Returns "" when none matches.
	   */
	  public static String getGalleryPackageName(Context context)
	  {
	    String packgeName=""; 
	     List<PackageInfo> list2 = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES); 
	     for(PackageInfo packageInfo : list2)
	     { 
	     packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString(); 
	      String packageName = packageInfo.packageName; 
	      Log.e(TAG, "packageName=="+packageName);
	      if(packageName.contains("gallery")){
	    	  return packageName;
	      }
	      
	     }
	     return packgeName;
	    }
	/**
	 * Opens an image viewer on the media store's internal image collection. FLAG_ACTIVITY_NEW_TASK
	 * is what allows starting from a non-Activity context. Failures such as no matching activity
	 * are caught and logged.
	 */
	public static void browseScreenShot(Context context){
		Log.d(TAG+"browseScreenShot", "start,context="+context);
		if(context != null){
			try {
				String model = Build.MODEL;
				Log.d(TAG+"browseScreenShot", "model=="+model);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/internal/images/media"));
				if(intent != null){
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.setType("image/*");	
					
					File f = new File(C.snapImageFilePath);				
					// The stream extra is attached only when the snapshot path names a regular
					// file. A directory path adds nothing.
					if(f!=null && f.exists() && f.isFile()){
						intent.setType("image/*");	
						Uri u = Uri.fromFile(f);
						intent.putExtra(Intent.EXTRA_STREAM, u);
					}
					
					context.startActivity(intent);
				}else{
					Log.d(TAG+"browseScreenShot", "intent is null");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG+"browseScreenShot", "error:"+e.getMessage());
			}	
		}
		
	}
	
	/**
	 * Reads the stored display value, defaulting to 50 when none is stored, and derives
	 * displayResolution from it.
	 */
	public static void getDisplayStatus(Context context) {
		displayStatus = SharePreferenceOperator.getIntValue(context ,PreferenceKey.USER_DISPLAY_SET, 50);
		Log.e(TAG+"getDisplayStatus", "displayStatus=="+displayStatus);
		
		setDisplayResolution(displayStatus);
		
		Log.e(TAG+"getDisplayStatus", "displayStatus=="+displayStatus+", displayResolution="+displayResolution);
	}
	
	/**
	 * Persists the value, then reloads it through getDisplayStatus, so both static fields end up
	 * matching what was stored.
	 */
	public static void setDisplayStatus(Context context, int value) {
		Log.d(TAG+"setDisplayStatus", "value=="+value);
		SharePreferenceOperator.setIntValue(context, PreferenceKey.USER_DISPLAY_SET, value);
		
		setDisplayResolution(value);
		getDisplayStatus(context);
	}
	
	/**
	 * 10 and 20 give 2; 25, 50, 100 and 300 give 1. Any other value leaves displayResolution at
	 * its previous setting.
	 */
	private static void setDisplayResolution(int dispStatus) {
		if(dispStatus == 50) {
			displayResolution = 1;
		}
		else if(dispStatus == 20) {
			displayResolution = 2;
		}
		else if(dispStatus == 10) {
			displayResolution = 2;
		}
		else if(dispStatus == 300) {
			displayResolution = 1;
		}
		else if(dispStatus == 100) {
			displayResolution = 1;
		}
		else if(dispStatus == 25) {
			displayResolution = 1;
		}
		Log.e(TAG+"setDisplayResolution", "dispStatus=="+dispStatus+", displayResolution="+displayResolution);
	}

	/**
	 * Reads a fixed video file from external storage and saves one JPEG per whole second of its
	 * duration. The duration metadata is in milliseconds and uses integer division, so 3500 ms
	 * gives frames at 1 s, 2 s and 3 s, saved as 1.jpg to 3.jpg at quality 80.
	 */
	public static void getBitmapsFromVideo() {
		String dataPath = Environment.getExternalStorageDirectory()+"/55.mp4";
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(dataPath);
		String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		int seconds = Integer.valueOf(time) / 1000;
		
		// one JPEG frame per second of video
		for(int i = 1; i <= seconds; i++) {
			// getFrameAtTime takes microseconds, hence i*1000*1000. OPTION_CLOSEST_SYNC returns
			// the nearest sync frame, not the exact time. A null frame throws inside the try
			// below, which skips that second.
			Bitmap bitmap = retriever.getFrameAtTime(i*1000*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			String path = Environment.getExternalStorageDirectory() + File.separator + i + ".jpg";
			try {
				FileOutputStream fos = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.e(TAG, "完成！！");
	}
	
	
	/**
	 * Deletes the fixed temp.png in the snapshot directory. The bitmap argument is not read.
	 */
	public static void deleteTempFile(Bitmap bitmap) {
		C.deleteFiles(C.snapImageFilePath + "temp.png");
	}
	
	/**
	 * Produces a circular crop on a w by h canvas: a filled circle of radius pixels centered on
	 * the canvas, then the source drawn with SRC_IN. Only source pixels inside the circle stay
	 * opaque. Example: w = h = 100 with pixels = 50 gives a circle touching all four edges. The
	 * source is drawn unscaled at 0,0, so a larger bitmap is cropped to its top-left w by h area.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int w, int h, int pixels) {
		   Paint paint = new Paint();
		   paint.setAntiAlias(true);
		   Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		   Canvas canvas = new Canvas(output);
	       int canvasWidth = canvas.getWidth();  
	       int canvasHeight = canvas.getHeight();
	       Log.e(TAG,"*************canWidth="+canvasWidth+",canHeight="+canvasHeight);
	      
	        // draw a circle mask, then keep only the bitmap pixels inside it
	        canvas.drawCircle(w/2, h/2, pixels, paint); 
	       // SRC_IN keeps source pixels only where the destination, here the circle just drawn, is
	       // already opaque.
	       paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	       canvas.drawBitmap(bitmap, 0,0, paint);
	       return output;
    }
	
	/**
	 * Copies the CameraInfo fields into every ISC3 whose ID equals its MAC, both in the user's own
	 * list and in each IPU's list. There is no break, so all matches are updated.
	 */
	public static void updateCameraList(CameraInfo cm){
		Log.i(TAG,"updateCameraList");
		for( ISC3 ci : C.getCurrentUser(TAG).getIsc3s()){
			if(ci.getiSC3ID().equals(cm.getCameraMAC())){
				Log.i(TAG,"ci.isc3id="+ci.getiSC3ID());
				Log.i(TAG,"cm ssid="+cm.getSsid());
				ci.setNickName(cm.getCameraName());
				ci.setIp(cm.getCameraIP());
				ci.setIpuID(cm.getIpuID());
				ci.setUid(cm.getUid());
				ci.setSsid(cm.getSsid());
				ci.setLogo(cm.getLogo());
				ci.setEnr(cm.getEnr());
				// In the user's own list the product model is taken from the camera type string.
				// In the IPU lists below it comes from getProductModel.
				ci.setProductModel(cm.getCameraTypeInString(),TAG);
				ci.setProductNum(cm.getProductNum());
				ci.setFirmwareVersion(cm.getFirmwareVersion());
				ci.setType(cm.getCameraType());
				ci.setHardwareVersion(cm.getHardwareVersion());
				ci.setHomeID(cm.getHomeID());
			}
		}
		for(IPU ipu : C.getCurrentUser(TAG).getIpuList()){
			for( ISC3 ci : ipu.getiSC3List()){
				if(ci.getiSC3ID().equals(cm.getCameraMAC())){
					Log.i(TAG,"ci.isc3id11="+ci.getiSC3ID());
					Log.i(TAG,"cm ssid11="+cm.getSsid());
					ci.setNickName(cm.getCameraName());
					ci.setIp(cm.getCameraIP());
					ci.setIpuID(cm.getIpuID());
					ci.setUid(cm.getUid());
					ci.setSsid(cm.getSsid());
					ci.setLogo(cm.getLogo());
					ci.setEnr(cm.getEnr());
					ci.setProductModel(cm.getProductModel(),TAG);
					ci.setProductNum(cm.getProductNum());
					ci.setFirmwareVersion(cm.getFirmwareVersion());
					ci.setType(cm.getCameraType());
					ci.setHardwareVersion(cm.getHardwareVersion());
					ci.setHomeID(cm.getHomeID());
				}
			}
		}
	}
}
