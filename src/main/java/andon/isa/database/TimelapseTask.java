/*
 * Holds one camera task's capture schedule: daily time windows, start and end seconds, picture and
 * PIR intervals, and a zone offset in minutes. It converts that schedule to and from the camera's
 * byte layout, and keeps a local folder per task, named from cameraMac, taskID and taskName, with
 * pic/ and video/ subfolders and a log.txt of the schedule. Create, delete and stop-and-save go
 * through the camera connection object, while the picture count, latest picture, video and size
 * queries fetch an HTML listing with jsoup and files with HttpURLConnection on new threads. Each
 * of these public operations builds its own Handler that turns camera or worker replies into a
 * result code posted to the caller's uiHandler, so they must be called on a thread with a Looper.
 * cameraLocalFileList is shared by the four listing-based methods, and each of them calls
 * changePort before formatting a URL, because it can switch both URL templates to port 8080.
 */
package andon.isa.database;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.fragment.Fragment4_2c_timelapse_capturing_photo2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * Instances are mutable and unsynchronized. Worker threads only read the path fields and post
 * messages, while the Handlers built in the public methods replace cameraLocalFileList on the
 * Looper thread they were created on.
 */
public class TimelapseTask {

	private static final String TAG = "TimelapseTask  ";

	public static final String FILE_TYPE_MP4 = "mp4";
	public static final String FILE_TYPE_H264 = "h264";

	/**
	 * Values placed in arg1 by the worker threads. The LIST pair answers a GET_FILE_LIST_RESULT
	 * from getCameraSDCardFilelist, and the FILE pair answers a GET_CAMERA_FILE_RESULT from either
	 * download method.
	 */
	public static final int GET_FILE_LIST_SUCCESS = 28001;
	public static final int GET_FILE_LIST_FAIL = 28002;
	public static final int GET_FILE_SUCCESS = 28003;
	public static final int GET_FILE_FAIL = 28004;

	/**
	 * These are message.what codes. GET_FILE_LIST_RESULT, GET_CAMERA_FILE_RESULT and the length
	 * and progress codes come from worker threads; the others mark results posted to the caller's
	 * uiHandler. getH264FileFromCamera also forwards length and progress, and getTimelapseSpace
	 * forwards length only.
	 */
	public static final int GET_LATEST_PIC_RESULT = 26003;
	public static final int GET_H264_FILE_RESULT = 26014;
	public static final int GET_PIC_NUM_RESULT = 26002;
	public static final int GET_CAMERA_FILE_RESULT = 26013;
	public static final int GET_CAMERA_FILE_LENGTH = 26114;
	public static final int GET_CAMERA_FILE_PROGRESS = 26115;
	public static final int GET_FILE_LIST_RESULT = 28000;
	public static final int TIMELAPSE_CREATE_RESULT = 26020;
	public static final int DELETE_RESULT = 37442;
	public static final int STOPANDSAVE_RESULT = 37443;

	/**
	 * Created lazily by getDemo, and the same object is returned on every later call.
	 */
	private static TimelapseTask demo;
	/**
	 * Static; getDemo sets it to the bundled demo video each time the demo is requested.
	 */
	public static int demoVideoResourceID;
	public int demoPicResourceID;
	/**
	 * 0: not started, 
	 * 1: started and not finished, 
	 * 2: finished but not edited, 
	 * 3：finished and edited
	 */

	public static final int NOT_START = 0;
	public static final int NOT_FINISH = 1;
	public static final int NOT_EDIT = 2;
	public static final int SAVED = 3;
	/**
	 * Public and writable. Only the detailed constructor derives it from the clock, getDemo forces
	 * SAVED, and the short constructor leaves NOT_START; toUIView picks the item's look from it.
	 */
	public int state = TimelapseTask.NOT_START;

	/**
	 * Only read in this class. When true, delete and stopandsave go through the camera connection;
	 * when false, they act locally and report success.
	 */
	public boolean isRunningTask = false;
	/**
	 * Forms part of the local folder path, and is the key changePort uses to look up the camera
	 * type.
	 */
	public String cameraMac = "";

	/**
	 * setTaskID divides anything above 9999999999 by 1000. The value appears in the local folder
	 * name and in every camera URL after time_Task_.
	 */
	private int taskID;
	private String taskName = "";
	/**
	 * Both setters treat a value of Integer.MAX_VALUE or more as milliseconds and divide it by
	 * 1000.
	 */
	private int startTimestampInSeconds;
	private int endTimestampInSeconds;
	/**
	 * The setter keeps this in 1..86400, and the PIR one in 0..86400, but readLogFile assigns both
	 * directly.
	 */
	private int intervalToTakePicture;// in seconds
	private int intervalToTakePictureWhenPIRTriggered;// in seconds
	/**
	 * Zone offset in minutes. It goes unchanged into the byte layout and log.txt, and is
	 * multiplied by 60 wherever seconds are shifted by it.
	 */
	private int timezoneInMunites;
	/**
	 * Null after the short constructor until setTimelapseTaskElementList or copyFromPotocol runs,
	 * so toPotocolByteArray needs one of them to run first.
	 */
	private List<TimelapseTaskElement> timelapseTaskElementList;

	/**
	 * Set by createLocalFolder and newCreateLocalFolder; getLatestPic, getVideoFile,
	 * getVideoFileForName and delete also rebuild some of them. getLatestPicName, getLatestPicPath
	 * and getLatestPicTime list picFolder directly, so one of those methods must have set it
	 * first.
	 */
	public File rootFolder;
	public File picFolder;
	public File videoFolder;

	public File[] cameraSDCardPicList = null;

	/**
	 * Templates whose %1$s takes the camera IP; callers append taskID and a slash. For task 42 the
	 * listing URL ends in name=time_lapse/time_Task_42/, and a file URL adds the file name after
	 * that slash. changePort may rewrite both templates.
	 */
	private String urlStringDefault = "http://%1$s/cgi-bin/hello.cgi?name=time_lapse/time_Task_";
	private String fileUrlStringDefault = "http://%1$s/SDPath/time_lapse/time_Task_";

	/**
	 * Names parsed from the last successful listing, in document order. Each listing handler
	 * replaces the list, and later calls skip the fetch once it holds more than three names.
	 */
	ArrayList<String> cameraLocalFileList = new ArrayList<String>();

	/**
	 * Shared decode options; getLatestPic sets inSampleSize to 3 before each decode.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * always create a empty one, EXCEPT for demo.
	 */
	public TimelapseTask(String cameraMac, String taskName, long taskID) {
		// setTaskID has to run first: a null or empty name is replaced by the task ID as text, so
		// task 42 with name "" becomes "42".
		this.cameraMac = cameraMac;
		setTaskID(taskID);
		setTaskName(taskName);
	}

	/**
	 * always create a detail one, except for demo.
	 */
	public TimelapseTask(String cameraMac, String taskName, long taskID,
			List<TimelapseTaskElement> timelapseTaskElementList,
			long startTimestampInSeconds, long endTimestampInSeconds,
			int intervalToTakePicture,
			int intervalToTakePictureWhenPIRTriggered, int timezoneInMinute) {

		this.cameraMac = cameraMac;
		setTaskID(taskID);
		setTaskName(taskName);
		this.timelapseTaskElementList = new ArrayList<TimelapseTaskElement>();
		setTimelapseTaskElementList(timelapseTaskElementList);
		setStartTimestampInSeconds(startTimestampInSeconds);
		setEndTimestampInSeconds(endTimestampInSeconds);
		setIntervalToTakePicture(intervalToTakePicture);
		setIntervalToTakePictureWhenPIRTriggered(intervalToTakePictureWhenPIRTriggered);
		// Stored times are in local seconds (the setters turn milliseconds into seconds), so the
		// state check below reads them and subtracts the zone offset before comparing with UTC
		// now. A zone of 480 minutes removes 28800 seconds. A start still ahead gives NOT_START,
		// an end still ahead gives NOT_FINISH, otherwise NOT_EDIT; SAVED is never chosen here.
		setTimezoneInMinutes(timezoneInMinute);
		// determine state
		if ((this.startTimestampInSeconds - timezoneInMinute*60) > (System
				.currentTimeMillis() / 1000)) {
			state = NOT_START;
		} else if ((this.endTimestampInSeconds - timezoneInMinute*60) > (System
				.currentTimeMillis() / 1000)) {
			state = NOT_FINISH;
		} else {
			state = NOT_EDIT;
		}
	}

	/**
	 * Builds the request bytes. The task ID starts at 0, the element count is one byte at 4, and
	 * each element takes four bytes from 5. Then come start, end, picture interval, zone offset
	 * and PIR interval in consecutive 4-byte slots. The size is 25 + 4 × count: with two elements
	 * it is 33 bytes and the start time lands at 13. Replies read by getFromPotocol carry four
	 * extra leading bytes, so there the same fields sit four places later.
	 */
	public byte[] toPotocolByteArray() {
		int elementLength = timelapseTaskElementList.size();
		byte[] array = new byte[25 + 4 * elementLength];

		// set timeLapseTaskId
		ByteOperator.byteArrayCopy(array, 0,
				ByteOperator.intTobyteArray(taskID), 0, 3);

		// set numsofElement
		int elementSize = getTimelapseTaskElementList().size();
		// The count is stored as one byte, and the parsers read it back as a signed byte, so only
		// counts up to 127 come back unchanged.
		array[4] = (byte) elementSize;

		// set elementlist
		for (int i = 0; i < elementSize; i++) {
			ByteOperator.byteArrayCopy(array, 5 + (i * 4),
					getTimelapseTaskElementList().get(i).toByteArray(), 0, 3);
		}

		// set starttime
		ByteOperator.byteArrayCopy(array, 5 + (elementSize * 4),
				ByteOperator.intTobyteArray(startTimestampInSeconds), 0, 3);

		// set endTime
		ByteOperator.byteArrayCopy(array, 5 + (elementSize * 4) + 4,
				ByteOperator.intTobyteArray(endTimestampInSeconds), 0, 3);

		// set intervale
		ByteOperator.byteArrayCopy(array, 5 + (elementSize * 4) + 8,
				ByteOperator.intTobyteArray(intervalToTakePicture), 0, 3);

		// set timezone
		ByteOperator.byteArrayCopy(array, 5 + (elementSize * 4) + 12,
				ByteOperator.intTobyteArray(timezoneInMunites), 0, 3);

		// set pirIntervale
		ByteOperator
				.byteArrayCopy(
						array,
						5 + (elementSize * 4) + 16,
						ByteOperator.intTobyteArray(intervalToTakePictureWhenPIRTriggered),
						0, 3);

		return array;

	}

	/**
	 * Parses a camera reply into a new task, with cameraMac and taskName taken from the arguments.
	 * With one element, bytes 9 to 12 are start hour, start minute, end hour and end minute. The
	 * start time is then at 13, end at 17, interval at 21, zone at 25 and PIR interval at 29, so
	 * the reply runs to byte 32.
	 */
	public static TimelapseTask getFromPotocol(String cameraMac,
			String taskName, byte[] data) {
		TimelapseTask task;
		ArrayList<TimelapseTaskElement> elementList = new ArrayList<TimelapseTaskElement>();

		// Null or shorter than 29 bytes (the size with no elements) gives a blank task. Its name
		// falls back to "0", its interval is clamped to 1, and both times being 0 put it in
		// NOT_EDIT.
		if (data == null || data.length < (0x1c + 1)) {
			task = new TimelapseTask("", "", 0, elementList, 0, 0, 0, 0, 0);
		} else {

			int taskID;

			taskID = ByteOperator.byteArray4int(data, 0x04);
			Log.i(TAG, "" + taskID);

			// Read as a signed byte. A count of zero skips the element loop and puts the start
			// time at 9.
			int elementNum = data[0x08];
			if (elementNum != 0) {
				for (int i = 0; i < elementNum; i++) {
					TimelapseTaskElement tte = new TimelapseTaskElement();
					tte.setStartHour(data[0x09 + i * 4]);
					tte.setStartMinute(data[0x09 + i * 4 + 1]);
					tte.setEndHour(data[0x09 + i * 4 + 2]);
					tte.setEndMinute(data[0x09 + i * 4 + 3]);
					elementList.add(tte);
				}
			}

			int startTime = ByteOperator.byteArray4int(data, 0x09 + elementNum
					* 4);
			int endTime = ByteOperator.byteArray4int(data, 0x09 + elementNum
					* 4 + 4);
			int intervale = ByteOperator.byteArray4int(data, 0x09 + elementNum
					* 4 + 4 + 4);
			int timezoneInMinute = ByteOperator.byteArray4int(data, 0x09
					+ elementNum * 4 + 4 + 4 + 4);
			int intervalToTakePictureWhenPIRTriggered = ByteOperator
					.byteArray4int(data, 0x09 + elementNum * 4 + 4 + 4 + 4 + 4);
			// The values go through the detailed constructor, so the intervals are clamped and the
			// state is derived from the clock at this moment.
			task = new TimelapseTask(cameraMac, taskName, taskID, elementList,
					startTime, endTime, intervale,
					intervalToTakePictureWhenPIRTriggered, timezoneInMinute);
		}
		return task;
	}

	/**
	 * Refreshes this task in place from the same reply layout, and null or short data changes
	 * nothing. Otherwise the elements, times, intervals and zone are replaced through the setters.
	 * taskID, taskName and state keep their values even when the new times would imply another
	 * state.
	 */
	public void copyFromPotocol(byte[] data) {
		if (data == null || data.length < (0x1c + 1)) {
		} else {
			int elementNum = data[0x08];
			// The parsed elements replace the ones held before.
			timelapseTaskElementList = new ArrayList<TimelapseTaskElement>();
			if (elementNum != 0) {
				for (int i = 0; i < elementNum; i++) {
					TimelapseTaskElement tte = new TimelapseTaskElement();
					tte.setStartHour(data[0x09 + i * 4]);
					tte.setStartMinute(data[0x09 + i * 4 + 1]);
					tte.setEndHour(data[0x09 + i * 4 + 2]);
					tte.setEndMinute(data[0x09 + i * 4 + 3]);
					timelapseTaskElementList.add(tte);
				}
			}

			int startTime = ByteOperator.byteArray4int(data, 0x09 + elementNum
					* 4);
			int endTime = ByteOperator.byteArray4int(data, 0x09 + elementNum
					* 4 + 4);
			int intervale = ByteOperator.byteArray4int(data, 0x09 + elementNum
					* 4 + 4 + 4);
			int timezoneInMinute = ByteOperator.byteArray4int(data, 0x09
					+ elementNum * 4 + 4 + 4 + 4);
			int intervalToTakePictureWhenPIRTriggered = ByteOperator
					.byteArray4int(data, 0x09 + elementNum * 4 + 4 + 4 + 4 + 4);
			setStartTimestampInSeconds(startTime);
			setEndTimestampInSeconds(endTime);
			setIntervalToTakePicture(intervale);
			setTimezoneInMinutes(timezoneInMinute);
			setIntervalToTakePictureWhenPIRTriggered(intervalToTakePictureWhenPIRTriggered);
		}
	}

	/**
	 * Sends this task through setTimeLapseTask and posts TIMELAPSE_CREATE_RESULT for each reply. A
	 * reply with what 3744 and arg1 1 gives arg1 1, after the local folders and log.txt are
	 * created. Any other 3744 reply gives arg1 2 with the reply's arg2. If the camera is not
	 * connected, arg1 2 and arg2 7 are posted at once; with a null control nothing is posted.
	 */
	public void creat(ISC3ConnectControl cameraControl, final Handler uiHandler) {
		if (cameraControl != null) {
			final Message message = new Message();
			message.what = TIMELAPSE_CREATE_RESULT;

			Handler tempHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {
					case 3744:
						if (msg.arg1 == 1) {
							Log.i(TAG, "create tL success");
							createLocalFolder();
							message.arg1 = 1;
						} else {
							message.arg1 = 2;
							message.arg2 = msg.arg2;
						}
						break;

					default:
						break;
					}
					// This runs for every message sent to this handler, so a reply whose what is
					// not 3744 still posts the result, with arg1 unchanged (0 unless an earlier
					// reply set it).
					uiHandler.sendMessage(message);
				}
			};

			if (cameraControl.isConnectSuccess) {
				cameraControl.setTimeLapseTask(tempHandler, this);
			} else {
				message.arg1 = 2;
				message.arg2 = 7;
				uiHandler.sendMessage(message);
			}

		}
	}

	/**
	 * Creates the task root first, then pic/ and video/ inside it, then log.txt from the current
	 * fields; the log needs the root to exist. Any failure, including the IOException from
	 * writeLogFile, is logged and swallowed, so callers cannot tell what was made.
	 */
	public void createLocalFolder() {
		Log.i("TimelapseTask   createLocalFolder", "1 " + getCurrentTaskFilePath());
		try {
			rootFolder = new File(getCurrentTaskFilePath());
			if (!rootFolder.exists()) {
				rootFolder.mkdirs();
			}

			picFolder = new File(rootFolder.getPath() + "/pic/");
			if (!picFolder.exists()) {
				picFolder.mkdirs();
			}

			videoFolder = new File(rootFolder.getPath() + "/video/");
			if (!videoFolder.exists()) {
				videoFolder.mkdirs();
			}
			
			writeLogFile();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "createLocalData exception: " + e.getMessage());
		}
	}

	/**
	 * Posts one DELETE_RESULT. For the running task, the camera is asked to close it: reply 1
	 * removes the local folder and gives arg1 1, while any other reply gives arg1 2 and keeps the
	 * files. A null or unconnected connection gives arg1 2 at once. A task that is not running
	 * just loses its local folder and reports arg1 1.
	 */
	public void delete(final Context context, final Handler uiHandler, ISC3ConnectControl isc3Control) {
		final Message message = new Message();
		message.what = DELETE_RESULT;
		Log.i(TAG, "delete:" + getTaskID());
		// Rebuilt from the current path, as getLatestPic does: the folder fields are only set
		// once a folder method has run on this instance.
		rootFolder = new File(getCurrentTaskFilePath());
		
		Handler tempHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Log.i(TAG, "delete from camera success");
					message.arg1 = 1;
					System.out.println(rootFolder.getPath());
					deleteLocalData(rootFolder);
					break;
				case 2:
					Log.i(TAG, "delete from camera failed");
					message.arg1 = 2;
					break;
				default:
					Log.i(TAG, "delete from camera failed");
					message.arg1 = 2;
					break;
				}
				uiHandler.sendMessage(message);
			}
		};
		if (isRunningTask) {
			if(isc3Control == null){
				Log.i(TAG, "delete : isc3Control == null");
				message.arg1 = 2;
				uiHandler.sendMessage(message);
			}else{
					if(isc3Control.isConnectSuccess){
						Log.e(TAG, "isc3Control.isConnectSuccess ready to delete");
						isc3Control.closeCurrentTimeLapseTask(tempHandler);
					}else{
						Log.i(TAG, "delete : isc3Control 未连接");
						message.arg1 = 2;
						uiHandler.sendMessage(message);
					}
				}
		} else {
			Log.i(TAG, "delete : 非当前任务");
			message.arg1 = 1;
			// Success is still reported when removing the folder throws.
			try {
				if (rootFolder.exists()) {
					deleteLocalData(rootFolder);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * Deletes the given file, or the folder with everything in it.
	 * 
	 * @param folder
	 * @throws NullPointerException
	 */
	protected void deleteLocalData(File folder) throws NullPointerException {
		Log.i("TimelapseTask   deleteLocalData", "start folder:" + folder.getPath());

		if (folder == null || !folder.exists()) {
			Log.i("TimelapseTask   deleteLocalData", "aimed folder not exist");
			return;
		} else {
			// Deletes depth first, children before their directory, because File.delete refuses a
			// directory that is not empty. The boolean results are ignored, so a file that cannot
			// be removed leaves its parents in place with no signal.
			if (folder.isDirectory()) {
				Log.i("TimelapseTask   deleteLocalData", "is directory");
				File[] filelist = folder.listFiles();
				if (filelist == null || filelist.length <= 0) {
					Log.i("TimelapseTask   deleteLocalData", "delete empty directory: " + folder.getPath());
					folder.delete();
				} else {
					for (File file : filelist) {
						deleteLocalData(file);
					}
					Log.i("TimelapseTask   deleteLocalData", "delete directory: " + folder.getPath());
					folder.delete();
				}

			} else {
				Log.i("TimelapseTask   deleteLocalData", "is file");
				Log.i("TimelapseTask   deleteLocalData", "delete file: " + folder.getPath());
				folder.delete();
			}
		}
	}

	/**
	 * Returns the most recently modified file in pic/, decoded with inSampleSize 3. It returns
	 * null when the folder is empty, the decode fails or memory runs out. Any file there is a
	 * candidate, and BitmapFactory gives null for one it cannot decode. The root and pic/ folders
	 * are created if missing.
	 */
	public Bitmap getLatestPic(Context context) {

		Bitmap image = null;

		rootFolder = new File(getCurrentTaskFilePath());
		if (!rootFolder.exists()) {
			rootFolder.mkdirs();
		}
		// An existing picFolder is reused; it is rebuilt under the fresh root only when it is null
		// or gone.
		if (picFolder == null || !picFolder.exists()) {

			picFolder = new File(rootFolder.getPath() + "/pic/");
			if (!picFolder.exists()) {

				picFolder.mkdirs();

			}

		}
		File[] picFileList = picFolder.listFiles();

		if (picFileList != null && picFileList.length != 0) {
			File imagefile = null;
			if (picFileList.length == 1) {
				try {
					options.inSampleSize = 3;
					image = BitmapFactory.decodeFile(picFileList[0].getPath(), options);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Log.e(TAG, "exception:" + e.getMessage());
				}

			} else {
				imagefile = picFileList[0];
				for (File file : picFileList) {
					// The comparison is strict, so among files with equal times the one listed
					// first wins; File.listFiles promises no order.
					if (file.lastModified() > imagefile.lastModified()) {
						imagefile = file;
					}
				}

				try {

					options.inSampleSize = 3;
					image = BitmapFactory.decodeFile(imagefile.getPath(), options);

				} catch (Exception e) {
					Log.i("TimelapseTask   getLatestPic", "exception :" + e.getMessage());
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					Log.i("TimelapseTask   getLatestPic", "OutOfMemoryError :" + e.getMessage());
					e.printStackTrace();
				}

				Log.i("TimelapseTask   getLatestPic", "imagefile:" + imagefile.getName());
			}
		}
		return image;
	}

	/**
	 * Returns the name of the newest file in picFolder, or "" when the folder is empty. picFolder
	 * must already point at an existing directory, because this method does not build it.
	 */
	public String getLatestPicName(Context context) {
		String picName = "";
		File[] picFileList = picFolder.listFiles();

		if (picFileList.length != 0) {
			File imagefile = null;
			if (picFileList.length == 1) {
				picName = picFileList[0].getName();
			} else {
				imagefile = picFileList[0];
				for (File file : picFileList) {
					if (file.lastModified() > imagefile.lastModified()) {
						imagefile = file;
					}
				}
				picName = imagefile.getName();
			}
		}
		return picName;
	}

	/**
	 * Returns the newest file in video/ whose name ends with fileType, or null. Example: a.h264
	 * modified at 5 and b.mp4 at 9, with FILE_TYPE_H264, give a.h264. The suffix test has no dot,
	 * and the root and video/ folders are created when missing.
	 */
	public File getVideoFile(Context context, String fileType) {

		File videofile = null;

		rootFolder = new File(getCurrentTaskFilePath());
		if (!rootFolder.exists()) {
			rootFolder.mkdirs();
		}
		if (videoFolder == null || !videoFolder.exists()) {

			videoFolder = new File(rootFolder.getPath() + "/video/");
			if (!videoFolder.exists()) {

				videoFolder.mkdirs();

			}

		}
		File[] videoFileList = videoFolder.listFiles();

		if (videoFileList.length != 0) {
			if (videoFileList.length == 1) {
				if (videoFileList[0].getName().endsWith(fileType)) {
					videofile = videoFileList[0];
				}
			} else {
				for (File file : videoFileList) {
					if (file.getName().endsWith(fileType)) {
						if (videofile == null) {
							videofile = file;
						} else {
							if (file.lastModified() > videofile.lastModified()) {
								videofile = file;
							}
						}
					}
				}

			}
		}

		return videofile;
	}

	/**
	 * getCurrentTaskFilePath ends with a slash, so these return paths ending in video/ and pic/;
	 * the download thread stores files under them.
	 */
	public String getVideoPath(Context context) {

		return getCurrentTaskFilePath() + "video/";
	}

	public String getPicPath(Context context) {

		return getCurrentTaskFilePath() + "pic/";
	}

	/**
	 * With cameraMac "AA", task 42 and name "Garden", this gives C.timeLapsePath +
	 * "AA/42_Garden/". Every local lookup starts here, so changing the name or ID after files
	 * exist points all methods at another folder.
	 */
	public String getCurrentTaskFilePath() {
		return C.timeLapsePath + cameraMac + "/" + taskID + "_" + getTaskName() + "/";
		
	}

	public int getTaskID() {
		return taskID;
	}

	/**
	 * IDs above 9999999999 are taken as milliseconds, so 1400000000123 becomes 1400000000. Smaller
	 * values are cast directly, so those between Integer.MAX_VALUE and 9999999999 keep only their
	 * low 32 bits.
	 */
	public void setTaskID(long taskID) {
		if (taskID > 9999999999L) {
			this.taskID = (int) (taskID / 1000);
		} else {
			this.taskID = (int) taskID;
		}
	}

	public int getStartTimestampInSeconds() {
		return startTimestampInSeconds;
	}

	/**
	 * 1700000000000 becomes 1700000000, and 1700000000 stays as it is. Exactly Integer.MAX_VALUE
	 * is also divided, giving 2147483.
	 */
	public void setStartTimestampInSeconds(long startTimestampInSeconds) {
		if (startTimestampInSeconds < Integer.MAX_VALUE) {
			this.startTimestampInSeconds = (int) startTimestampInSeconds;
		} else {
			this.startTimestampInSeconds = (int) (startTimestampInSeconds / 1000);
		}
	}

	public int getEndTimestampInSeconds() {
		return endTimestampInSeconds;
	}

	/**
	 * Uses the same millisecond rule as the start setter.
	 */
	public void setEndTimestampInSeconds(long endTimestampInSeconds) {
		if (endTimestampInSeconds < Integer.MAX_VALUE) {
			this.endTimestampInSeconds = (int) endTimestampInSeconds;
		} else {
			this.endTimestampInSeconds = (int) (endTimestampInSeconds / 1000);
		}
	}

	public int getIntervalToTakePicture() {
		return intervalToTakePicture;
	}

	/**
	 * Out-of-range values fall back to 1 instead of being rejected: 0 or 90000 become 1, while 60
	 * stays 60.
	 */
	public void setIntervalToTakePicture(int intervalToTakePicture) {
		if (intervalToTakePicture < 1 || intervalToTakePicture > 86400) {
			this.intervalToTakePicture = 1;
		} else {
			this.intervalToTakePicture = intervalToTakePicture;
		}
	}

	public List<TimelapseTaskElement> getTimelapseTaskElementList() {
		return timelapseTaskElementList;
	}

	/**
	 * Stores the caller's list object itself, so later changes to that list show up in
	 * toPotocolByteArray.
	 */
	public void setTimelapseTaskElementList(
			List<TimelapseTaskElement> timelapseTaskElementList) {
		this.timelapseTaskElementList = timelapseTaskElementList;
	}

	public int getTimezoneInMinutes() {
		return timezoneInMunites;
	}

	public void setTimezoneInMinutes(int timezone) {
		this.timezoneInMunites = timezone;
	}

	public String getTaskName() {
		return taskName;
	}

	/**
	 * Falls back to the current taskID as text, which is why the constructors set the ID first.
	 */
	public void setTaskName(String taskName) {
		if (taskName == null || taskName.equals("")) {
			this.taskName = taskID + "";
		} else {
			this.taskName = taskName;
		}
	}

	public int getIntervalToTakePictureWhenPIRTriggered() {
		return intervalToTakePictureWhenPIRTriggered;
	}

	/**
	 * Out-of-range values fall back to 0: -5 or 90000 become 0.
	 */
	public void setIntervalToTakePictureWhenPIRTriggered(
			int intervalToTakePictureWhenPIRTriggered) {
		if (intervalToTakePictureWhenPIRTriggered < 0
				|| intervalToTakePictureWhenPIRTriggered > 86400) {
			this.intervalToTakePictureWhenPIRTriggered = 0;
		} else {
			this.intervalToTakePictureWhenPIRTriggered = intervalToTakePictureWhenPIRTriggered;
		}
	}

	public RelativeLayout toUIView(Context context, ViewGroup vg, View.OnClickListener onClicklistener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a non-null vg, inflate attaches the item to vg and returns vg itself. In that case
		// vg must be a RelativeLayout, and findViewById and the click listener act on vg; with a
		// null vg the item's own root is returned.
		RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.fragment4_2c_timelapse_main_item, vg);

		TextView tv_name = (TextView) rl.findViewById(R.id.iv_fragment4_2c_timelapse_main_item_name);
		tv_name.setText(getTaskName());

		ImageView iv_pic = (ImageView) rl.findViewById(R.id.iv_fragment4_2c_timelapse_main_item_bgImage);
		ImageView iv_play_icon = (ImageView) rl.findViewById(R.id.iv_fragment4_2c_timelapse_main_item_play_icon);
		RelativeLayout rl_midBar = (RelativeLayout) rl.findViewById(R.id.rl_fragment4_2c_timelapse_main_item_mid_bar);
		ImageView iv_midbar_icon = (ImageView) rl.findViewById(R.id.iv_fragment4_2c_timelapse_main_item_mid_bar_icon);
		TextView tv_midbar_text = (TextView) rl.findViewById(R.id.tv_fragment4_2c_timelapse_main_item_mid_bar_text);

		// NOT_START shows the default cover with the same capturing icon and in-progress text as
		// NOT_FINISH, which differs only by trying the newest local picture. NOT_EDIT adds the
		// unedit icon and completion text. SAVED hides the bar and shows the play icon.
		if (state == NOT_START) {
			iv_play_icon.setVisibility(View.GONE);
			rl_midBar.setVisibility(View.VISIBLE);
			iv_pic.setImageResource(R.drawable.timelapse_default_cover_pic);
			iv_midbar_icon.setImageResource(R.drawable.isc5_timelapse_capturing_icon);
			tv_midbar_text.setText(R.string.isc5_timelapse_state_warning_in_progress);
		} else if (state == NOT_FINISH) {
			iv_play_icon.setVisibility(View.GONE);
			rl_midBar.setVisibility(View.VISIBLE);
			try {
				Bitmap bp = getLatestPic(context);
				if (bp != null) {
					iv_pic.setImageBitmap(bp);
				} else {
					iv_pic.setImageResource(R.drawable.timelapse_default_cover_pic);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			iv_midbar_icon.setImageResource(R.drawable.isc5_timelapse_capturing_icon);
			tv_midbar_text.setText(R.string.isc5_timelapse_state_warning_in_progress);
		} else if (state == NOT_EDIT) {
			iv_play_icon.setVisibility(View.GONE);
			rl_midBar.setVisibility(View.VISIBLE);

			try {
				Bitmap bp = getLatestPic(context);
				if (bp != null) {
					iv_pic.setImageBitmap(bp);
				} else {
					iv_pic.setImageResource(R.drawable.timelapse_default_cover_pic);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			iv_midbar_icon.setImageResource(R.drawable.isc5_timelapse_unedit_icon);
			tv_midbar_text.setText(R.string.isc5_timelapse_state_warning_complete);
		} else {
			// Task 0 is what getDemo builds, so it gets the bundled demo cover; a blank task
			// parsed from short data also has ID 0.
			if (taskID == 0) {
				iv_pic.setImageResource(R.drawable.timelapse_demo_cover_pic);
			} else {
				try {
					Bitmap bp = getLatestPic(context);
					if (bp != null) {
						iv_pic.setImageBitmap(bp);
					} else {
						iv_pic.setImageResource(R.drawable.timelapse_default_cover_pic);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			iv_play_icon.setVisibility(View.VISIBLE);
			rl_midBar.setVisibility(View.GONE);
		}

		rl.setOnClickListener(onClicklistener);

		return rl;
	}

	/**
	 * Always fetches a fresh listing, replaces the cache, and posts one GET_PIC_NUM_RESULT. A
	 * failed fetch gives arg1 1 and arg2 0. Otherwise arg1 is 0, and arg2 is the name count minus
	 * 2 when more than three names were found, else 0. Ten names give arg2 8.
	 */
	public void getPicNum(final Context context, final Handler uiHandler,
			CameraInfo caminfo) {
		final Message message = new Message();
		message.what = GET_PIC_NUM_RESULT;

		Handler tempHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_FILE_LIST_RESULT:
					if (msg.arg1 == GET_FILE_LIST_SUCCESS) {
						message.arg1 = 0;
						Document doc = (Document) msg.obj;
						// select("*") visits every element in document order. An h1 with text is
						// unwrapped, which removes the tag and returns its first child; that
						// child's string form becomes a cache entry, so <h1>img_0003.jpg</h1>
						// gives img_0003.jpg.
						Elements content = doc.select("*");
						cameraLocalFileList = new ArrayList<String>();
						for (Element element : content) {
							if (element.tagName().toLowerCase(Locale.getDefault()).equals("h1") && element.hasText()) {
								Node name = element.unwrap();
								cameraLocalFileList.add(name.toString());
							}
						}
						Log.i("TimelapseTask  getPicNum", "cameraLocalFileList size=" + cameraLocalFileList.size());
						
						if (cameraLocalFileList.size() > 3) {
							message.arg2 = cameraLocalFileList.size() - 2;
						} else {
							message.arg2 = 0;
						}
					} else if (msg.arg1 == GET_FILE_LIST_FAIL) {
						message.arg1 = 1;
						message.arg2 = 0;
					} else {
						message.arg1 = 1;
						message.arg2 = 0;
					}
					break;
				default:
					break;
				}
				Log.i("TimelapseTask  getPicNum", "message:what = " + message.what);
				Log.i("TimelapseTask  getPicNum", "message:arg1 = " + message.arg1);
				Log.i("TimelapseTask  getPicNum", "message:arg2 = " + message.arg2);
				uiHandler.sendMessage(message);
			}

		};
		// Must come before the format below, so that type-5 cameras get the :8080 template.
		changePort();
		String urlString = String.format(urlStringDefault, caminfo.getCameraIP()) + taskID + "/";

		getCameraSDCardFilelist(tempHandler, urlString);

	}

	/**
	 * Downloads the newest .jpg into pic/ and posts one GET_LATEST_PIC_RESULT. arg1 is
	 * GET_FILE_SUCCESS or GET_FILE_FAIL after a download, or 2 when the listing failed or held
	 * three or fewer names. With more than three cached names, the listing fetch is skipped.
	 */
	public void getLatestPicFromCamera(final Context context, final Handler uiHandler, final CameraInfo camInfo) {
		Handler tempHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i("TimelapseTask  getLatestPicFromCamera", "message:what " + msg.what);
				Message message = new Message();
				message.what = GET_LATEST_PIC_RESULT;
				switch (msg.what) {
				case GET_FILE_LIST_RESULT:
					if (msg.arg1 == GET_FILE_LIST_SUCCESS) {
						Document doc = (Document) msg.obj;
						Elements content = doc.select("*");
						cameraLocalFileList = new ArrayList<String>();
						for (Element element : content) {
							if (element.tagName().toLowerCase(Locale.getDefault()).equals("h1")
									&& element.hasText()) {
								Node name = element.unwrap();
								cameraLocalFileList.add(name.toString());
							}
						}
						Log.i("TimelapseTask  getLatestPicFromCamera", "cameraLocalFileList size=" + cameraLocalFileList.size());
						if (cameraLocalFileList == null || cameraLocalFileList.size() <= 3) {
							message.arg1 = 2;
						} else {
							String filename = "0";
							// "Newest" means the greatest name in case-insensitive string order,
							// starting from "0". So img_0010.jpg beats img_0009.jpg, but img_9.jpg
							// beats img_10.jpg. With no .jpg entry, the name stays "0" and that
							// name is requested.
							for (String str : cameraLocalFileList) {
								Log.i("TimelapseTask  ", "1 str:" + str);
								if (str.endsWith(".jpg")) {
									if (str.compareToIgnoreCase(filename) > 0) {
										filename = str;
									}
								}
							}

							// Passes this same handler, so the download's messages come back into
							// this switch. The return skips posting now, because the result
							// follows from GET_CAMERA_FILE_RESULT.
							getCameraSDCardFile(context, this, String.format(fileUrlStringDefault, camInfo.getCameraIP())
									+ taskID + "/" + filename, filename);
							return;
						}

					} else {
						message.arg1 = 2;
					}
					break;
				case GET_CAMERA_FILE_RESULT:
					if (msg.arg1 == GET_FILE_SUCCESS) {
						message.arg1 = GET_FILE_SUCCESS;
					} else {
						message.arg1 = GET_FILE_FAIL;
					}

					break;
				// Length and progress are dropped here; only the final result reaches the caller.
				case GET_CAMERA_FILE_LENGTH:
				case GET_CAMERA_FILE_PROGRESS:
					return;

				default:
					Log.i("TimelapseTask  getLatestPicFromCamera", " 收到无用消息 ，忽略" + msg.what);
					return;
				}
				Log.i("TimelapseTask  getLatestPicFromCamera", "message:what " + message.what);
				Log.i("TimelapseTask  getLatestPicFromCamera", "message:arg1 " + message.arg1);
				uiHandler.sendMessage(message);
			}
		};
		Log.i(TAG, "cameraLocalFileList.size(): " + cameraLocalFileList.size());
		changePort();
		// Applies the same selection as the handler, but to the cached names.
		if (cameraLocalFileList != null && cameraLocalFileList.size() > 3) {
			String filename = "0";
			for (String str : cameraLocalFileList) {
				Log.i(TAG, "str:" + str);
				if (str.endsWith(".jpg")) {
					if (str.compareToIgnoreCase(filename) > 0) {
						filename = str;
					}
				}
			}
			
			getCameraSDCardFile(context, tempHandler, String.format(fileUrlStringDefault, camInfo.getCameraIP())
					+ taskID + "/" + filename, filename);
		} else {
			String urlString = String.format(urlStringDefault, camInfo.getCameraIP()) + taskID + "/";
			getCameraSDCardFilelist(tempHandler, urlString);
		}

	}

	/**
	 * Downloads the first .h264 in the listing into video/. Length and progress (the running byte
	 * total) are forwarded to uiHandler, then one GET_H264_FILE_RESULT follows with arg1 0 on
	 * success and 1 on failure. When the listing step ends the call, arg2 tells the cases apart: 0
	 * for three or fewer names, 1 for a failed fetch.
	 */
	public void getH264FileFromCamera(final Context context, final Handler uiHandler, final CameraInfo camInfo) {
		Handler tempHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i("TimelapseTask  getH264FileFromCamera", "msg:what  " + msg.what);
				Message message = new Message();
				message.what = GET_H264_FILE_RESULT;
				switch (msg.what) {

				case GET_FILE_LIST_RESULT:
					if (msg.arg1 == GET_FILE_LIST_SUCCESS) {
						
						Document doc = (Document) msg.obj;
						Elements content = doc.select("*");
						cameraLocalFileList = new ArrayList<String>();
						for (Element element : content) {
							if (element.tagName().toLowerCase(Locale.getDefault()).equals("h1")
									&& element.hasText()) {
								Node name = element.unwrap();
								cameraLocalFileList.add(name.toString());
							}
						}
						Log.i("TimelapseTask  getH264FileFromCamera", "cameraLocalFileList size=" + cameraLocalFileList.size());
						if (cameraLocalFileList == null || cameraLocalFileList.size() <= 3) {
							message.arg1 = 1;
							message.arg2 = 0;
							Log.i("TimelapseTask  getH264FileFromCamera", "message:what  " + message.what);
							Log.i("TimelapseTask  getH264FileFromCamera", "message:arg1  " + message.arg1);
							Log.i("TimelapseTask  getH264FileFromCamera", "message:arg2  " + message.arg2);
							uiHandler.sendMessage(message);
						} else {
							// getH264FileName returns "" when no .h264 is listed. The download
							// cannot then succeed: if the folder URL answers, the store path names
							// pic/ itself, and isInsideFolder rejects that.
							String filename = getH264FileName(cameraLocalFileList);

							getCameraSDCardFile(context, this, String.format(fileUrlStringDefault, camInfo.getCameraIP())
									+ taskID + "/" + filename, filename);
						}

					} else {
						message.arg1 = 1;
						message.arg2 = 1;
						Log.i("TimelapseTask  getH264FileFromCamera", "message:what  " + message.what);
						Log.i("TimelapseTask  getH264FileFromCamera", "message:arg1  " + message.arg1);
						Log.i("TimelapseTask  getH264FileFromCamera", "message:arg2  " + message.arg2);
						uiHandler.sendMessage(message);
					}
					break;
				case GET_CAMERA_FILE_RESULT:
					if (msg.arg1 == GET_FILE_SUCCESS) {
						message.arg1 = 0;
					} else {
						message.arg1 = 1;
					}
					Log.i("TimelapseTask  getH264FileFromCamera", "message:what  " + message.what);
					Log.i("TimelapseTask  getH264FileFromCamera", "message:arg1  " + message.arg1);
					uiHandler.sendMessage(message);
					break;
				case GET_CAMERA_FILE_LENGTH:

					Message message1 = new Message();
					message1.what = GET_CAMERA_FILE_LENGTH;
					message1.arg1 = msg.arg1;
					uiHandler.sendMessage(message1);
					break;

				case GET_CAMERA_FILE_PROGRESS:
					Message message2 = new Message();
					message2.what = GET_CAMERA_FILE_PROGRESS;
					message2.arg1 = msg.arg1;
					uiHandler.sendMessage(message2);
					break;

				default:
					break;
				}
			}
		};
		changePort();
		if (cameraLocalFileList != null && cameraLocalFileList.size() > 3) {
			String filename = getH264FileName(cameraLocalFileList);
			getCameraSDCardFile(context, tempHandler, String.format(fileUrlStringDefault, camInfo.getCameraIP())
					+ taskID + "/" + filename, filename);
		} else {
			String urlString = String.format(urlStringDefault, camInfo.getCameraIP()) + taskID + "/";
			getCameraSDCardFilelist(tempHandler, urlString);
		}

	}

	/**
	 * Downloads fileUrl on a new thread. Names ending in .h264 go to video/ and others to pic/,
	 * replacing any file of that name. It posts GET_CAMERA_FILE_LENGTH with the Content-Length (-1
	 * when unknown), a GET_CAMERA_FILE_PROGRESS after each chunk, and then one
	 * GET_CAMERA_FILE_RESULT holding GET_FILE_SUCCESS or GET_FILE_FAIL.
	 */
	protected void getCameraSDCardFile(final Context context, final Handler handler, final String fileUrl,
			final String fileName) {
		new Thread() {
			public void run() {
				Log.i("TimelapseTask   getCameraSDCardFile", "begin at  " + System.currentTimeMillis());
				Message msg = new Message();
				msg.what = GET_CAMERA_FILE_RESULT;
				URL url;
				InputStream inputStream = null;
				try {
					Log.i("TimelapseTask   getCameraSDCardFile", "fileUrl: " + fileUrl);
					url = new URL(fileUrl);

					// getContentLength sends the request and reads the headers, so the length
					// message goes out before any body is read.
					HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
					Log.i("TimelapseTask   getCameraSDCardFile", "getContentLength=" + urlConn.getContentLength());

					Message fileLengthMsg = new Message();
					fileLengthMsg.what = GET_CAMERA_FILE_LENGTH;
					fileLengthMsg.arg1 = urlConn.getContentLength();
					handler.sendMessage(fileLengthMsg);

					inputStream = urlConn.getInputStream();
					if (inputStream != null) {
						OutputStream outputStream = null;
						try {
							String fileStorePath = null;
							String folderPath = null;
							if (fileName.endsWith(".h264")) {
								folderPath = getVideoPath(context);
							} else {
								folderPath = getPicPath(context);
							}
							// Only the folder is made: log.txt keeps the times last written to
							// it, such as the end time a stop and save wrote.
							new File(folderPath).mkdirs();
							// folderPath already ends with a slash, so the joined path has a
							// double slash, which java.io.File collapses.
							fileStorePath = folderPath + "/" + fileName;
							File tempFile = new File(fileStorePath);
							// Rejects listed names that resolve outside the store folder, such as
							// ../x.jpg. The IOException lands in the catch below, which reports
							// GET_FILE_FAIL.
							if (!isInsideFolder(new File(folderPath), tempFile)) {
								throw new IOException("invalid file name: " + fileName);
							}
							if (tempFile.exists()) {
								tempFile.delete();
							}
							Log.i("TimelapseTask   getCameraSDCardFile", "Create the file : " + tempFile);
							Log.i("TimelapseTask   getCameraSDCardFile", "result = " + tempFile.createNewFile());
							outputStream = new FileOutputStream(tempFile);
							if (outputStream.equals(null)) {
								outputStream.close();
								msg.arg1 = GET_FILE_FAIL;
								handler.sendMessage(msg);
								return;
							}
						} catch (Exception e) {
							Log.i("TimelapseTask   getCameraSDCardFile", "Exception 1:" + e.getMessage());
							e.printStackTrace();
							msg.arg1 = GET_FILE_FAIL;
							handler.sendMessage(msg);
							return;
						}

						// Copies in 2048-byte chunks, and each progress message carries the total
						// so far. A 5000-byte body read in full chunks reports 2048, 4096, then
						// 5000.
						byte[] bytebuffer = new byte[2048];
						int readLength = 0;
						int progerss = 0;
						try {
							while ((readLength = inputStream.read(bytebuffer)) != -1) {
								outputStream.write(bytebuffer, 0, readLength);
								progerss += readLength;
								Message fileProgressMsg = new Message();
								fileProgressMsg.what = GET_CAMERA_FILE_PROGRESS;
								fileProgressMsg.arg1 = progerss;
								handler.sendMessage(fileProgressMsg);

							}
							outputStream.close();
							inputStream.close();
							msg.arg1 = GET_FILE_SUCCESS;
						} catch (Exception e) {
							Log.i("TimelapseTask   getCameraSDCardFile", "Exception 2:" + e.getMessage());
							e.printStackTrace();
							msg.arg1 = GET_FILE_FAIL;
							handler.sendMessage(msg);
							return;
						}
					} else {
						msg.arg1 = GET_FILE_FAIL;
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.i("TimelapseTask   getCameraSDCardFile", "exception:" + e.getMessage());
					msg.arg1 = GET_FILE_FAIL;
				}

				handler.sendMessage(msg);
				Log.i("TimelapseTask   getCameraSDCardFile", "getCameraSDCardFile end at" + System.currentTimeMillis());

			};

		}.start();
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The separator added to the
	 * base stops a sibling such as /data/pic2/a.jpg from passing for folder /data/pic. The folder
	 * itself fails, because its canonical path lacks the trailing separator.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Returns the first name ending in .h264 in list order, or "" when there is none.
	 */
	protected String getH264FileName(ArrayList<String> fileList) {
		String str;
		for (Iterator<String> iterator = fileList.iterator(); iterator.hasNext();) {
			str = iterator.next();
			if (str.endsWith(".h264")) {
				Log.i("TimelapseTask   getH264FileName", str);
				return str;
			}
		}
		return "";
	}

	/**
	 * Fetches urlString as HTML on a new thread with a 10-second timeout, and posts one
	 * GET_FILE_LIST_RESULT. It carries GET_FILE_LIST_SUCCESS with the Document in obj, or
	 * GET_FILE_LIST_FAIL on any exception, including jsoup's error for non-success HTTP statuses.
	 */
	private void getCameraSDCardFilelist(final Handler getFileHandler,
			final String urlString) {
		new Thread() {
			public void run() {
				Log.i("TimelapseTask   getCameraSDCardFilelist", "begin at" + System.currentTimeMillis());
				Log.i("TimelapseTask   getCameraSDCardFilelist", "url: " + urlString);
				Message msg = new Message();
				msg.what = GET_FILE_LIST_RESULT;
				try {
					Document doc = Jsoup.connect(urlString).timeout(10000).get();
					msg.arg1 = GET_FILE_LIST_SUCCESS;
					msg.obj = doc;
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("TimelapseTask   getCameraSDCardFilelist", "ex:" + e.getMessage());
					msg.arg1 = GET_FILE_LIST_FAIL;
				}
				getFileHandler.sendMessage(msg);
				Log.i("TimelapseTask   getCameraSDCardFilelist", "end " + System.currentTimeMillis());
			}

		}.start();
	}

	/**
	 * Loads the schedule back from log.txt in the order writeLogFile uses:
	 * start_end_interval_pir_zone. A missing file changes nothing, and only a split into exactly
	 * five parts is applied.
	 */
	public void readLogFile() throws IOException {
		File file = new File(getCurrentTaskFilePath() + "log.txt");
		if (!file.exists()) {
			Log.i("TimelapseTask  readLogFile", "log file dose not exsit");
		} else {
			FileInputStream mfileInputStream = new FileInputStream(file);
			// available() is taken as the file size, and the whole file is read in one call.
			int length = mfileInputStream.available();
			byte[] buffer = new byte[length];
			mfileInputStream.read(buffer);
			String res = EncodingUtils.getString(buffer, "UTF-8");
			Log.i("TimelapseTask  readLogFile", "log file res= " + res);
			String[] result = null;
			try {
				result = res.split("_");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result != null && result.length == 5) {

				// Assigned directly, bypassing the setters' clamps and millisecond rule, so a
				// stored interval of 0 stays 0. A non-numeric part throws NumberFormatException
				// after any earlier fields were set.
				startTimestampInSeconds = Integer.valueOf(result[0]);
				endTimestampInSeconds = Integer.valueOf(result[1]);
				intervalToTakePicture = Integer.valueOf(result[2]);
				intervalToTakePictureWhenPIRTriggered = Integer
						.valueOf(result[3]);
				timezoneInMunites = Integer.valueOf(result[4]);
			} else {
				Log.i("TimelapseTask  readLogFile", "log file broken, length= " + result.length);
			}
			mfileInputStream.close();
		}
		
		
	}

	/**
	 * Writes the five schedule values joined by "_" into log.txt, replacing its content. Start
	 * 1700000000, end 1700086400, interval 60, PIR 0 and zone 480 give
	 * 1700000000_1700086400_60_0_480. The task root folder must already exist.
	 */
	public void writeLogFile() throws IOException {
		// 1.创建FileOutputStream对象
		File file = new File(getCurrentTaskFilePath() + "log.txt");
		if (!file.exists()) {
			file.createNewFile();
		}
		Log.i("TimelapseTask  writeLogFile", "file path=" + file.getAbsolutePath());
		FileOutputStream fos = new FileOutputStream(file);
		// 2.用FileOutputStream对象的write()方法写入数据
		String needWrite = String.valueOf(startTimestampInSeconds);
		String needWrite1 = needWrite + "_" + String.valueOf(endTimestampInSeconds);
		needWrite = needWrite1 + "_" + String.valueOf(intervalToTakePicture);
		needWrite1 = needWrite + "_" + String.valueOf(intervalToTakePictureWhenPIRTriggered);
		needWrite = needWrite1 + "_" + String.valueOf(timezoneInMunites);
		Log.i("TimelapseTask  writeLogFile", needWrite);
		// Builds an equal string for logging only; the bytes written come from needWrite.
		needWrite1 = startTimestampInSeconds + "_" + endTimestampInSeconds + "_" + intervalToTakePicture + "_" + intervalToTakePictureWhenPIRTriggered
						+ "_" + timezoneInMunites;
		Log.i("TimelapseTask  writeLogFile", needWrite1);
		byte[] bytes = needWrite.getBytes();
		fos.write(bytes);
		// 3.关闭FileOutputStream对象
		fos.close();
	}

	/**
	 * Returns the shared demo task (ID 0, name "Demo", empty cameraMac). On every call it forces
	 * the state back to SAVED and sets demoVideoResourceID.
	 */
	public static TimelapseTask getDemo() {
		if (demo == null) {
			demo = new TimelapseTask("", "Demo", 0);
		}
		demo.state = SAVED;
		demoVideoResourceID = R.raw.timelapse_demo;
		return demo;
	}

	/**
	 * Follows the same flow as delete but posts STOPANDSAVE_RESULT. A reply of 1 rewrites log.txt
	 * with the current time as the end, instead of removing files, and a reply of 3 is passed on
	 * as arg1 3. A task that is not running reports arg1 1 without touching the camera or disk.
	 */
	public void stopandsave(Context context, final Handler uiHandler , ISC3ConnectControl isc3Control) {
		final Message message = new Message();
		message.what = STOPANDSAVE_RESULT;
		Log.i(TAG, "stopandsave:" + getTaskID());
		
		Handler tempHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Log.i(TAG, "stopandsave from camera success");
					message.arg1 = 1;
					long nowTime = System.currentTimeMillis();
					try {
						// Only log.txt changes here; endTimestampInSeconds keeps its old value. A
						// write failure is printed and the result stays arg1 1.
						reWriteEndtime(nowTime);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					break;
				case 2:
					Log.i(TAG, "stopandsave from camera failed");
					message.arg1 = 2;
					break;
				case 3:
					Log.i(TAG, "stopandsave from camera failed,可能是断电了,因为msg.obj为null");
					message.arg1 = 3;
					break;
				// Other replies still post the result, with arg1 left at 0.
				default:
					break;
				}
				uiHandler.sendMessage(message);
			}
		};
		if (isRunningTask) {
			if(isc3Control == null){
				Log.i(TAG, "stopandsave : isc3Control == null");
				message.arg1 = 2;
				uiHandler.sendMessage(message);
			}else{
					if(isc3Control.isConnectSuccess){
						Log.e(TAG, "isc3Control.isConnectSuccess ready to stopandsave");
						isc3Control.closeCurrentTimeLapseTask(tempHandler);
					}else{
						Log.i(TAG, "delete : isc3Control 未连接");
						message.arg1 = 2;
						uiHandler.sendMessage(message);
					}
				}
		} else {
			Log.i(TAG, "stopandsave : 非当前任务");
			message.arg1 = 1;
			uiHandler.sendMessage(message);
		}
		
	}

	/**
	 * Returns the full path of the newest file in picFolder, or "". As with getLatestPicName,
	 * picFolder must already name an existing directory.
	 */
	public String getLatestPicPath(Context context) {
		String picPath = "";
		File[] picFileList = picFolder.listFiles();

		if (picFileList.length != 0) {
			File imagefile = null;
			if (picFileList.length == 1) {
				picPath = getCurrentTaskFilePath() + "pic/" + picFileList[0].getName();
			} else {
				imagefile = picFileList[0];
				for (File file : picFileList) {
					if (file.lastModified() > imagefile.lastModified()) {
						imagefile = file;
					}
				}
				picPath = imagefile.getPath();
			}
		}
		return picPath;
	}

	/**
	 * Returns the lastModified time in milliseconds of the newest file in picFolder, or null when
	 * the folder is empty.
	 */
	public Long getLatestPicTime(Context context) {
		File[] picFileList = picFolder.listFiles();
		Long lastModified = null;
		if (picFileList.length == 0) {
			lastModified = null;
		} else {
			if (picFileList.length == 1) {
				// The single file is looked up again under the current task path, and
				// File.lastModified gives 0 if it is not there.
				File file = new File(getCurrentTaskFilePath() + "pic/" + picFileList[0].getName());
				lastModified = file.lastModified();
			} else {
				File imagefile = picFileList[0];
				for (File file : picFileList) {
					if (file.lastModified() > imagefile.lastModified()) {
						imagefile = file;
					}
				}
				lastModified = imagefile.lastModified();
			}
		}
		return lastModified;
	}

	/**
	 * With exactly one file in video/, fileName is ignored: the file is returned only if its name
	 * ends with fileType and starts with "Time_". With several files, fileName is matched
	 * case-insensitively, fileType is ignored, and the last match wins. With only Time_1.mp4
	 * present, asking for x.mp4 still returns Time_1.mp4.
	 */
	public File getVideoFileForName(Context context, String fileType, String fileName) {
		File videofile = null;
		rootFolder = new File(getCurrentTaskFilePath());
		if (!rootFolder.exists()) {
			rootFolder.mkdirs();
		}
		if (videoFolder == null || !videoFolder.exists()) {
			videoFolder = new File(rootFolder.getPath() + "/video/");
			if (!videoFolder.exists()) {
				videoFolder.mkdirs();
			}
		}
		File[] videoFileList = videoFolder.listFiles();
		if (videoFileList.length != 0) {
			if (videoFileList.length == 1) {
				if (videoFileList[0].getName().endsWith(fileType) && videoFileList[0].getName().startsWith("Time_")) {
					videofile = videoFileList[0];
				}
			} else {
				videofile = null;
				for (File file : videoFileList) {
					if (file.getName().equalsIgnoreCase(fileName)) {
						videofile = file;
					}
				}
			}
		}
		return videofile;
	}
	
	/**
	 * 新建文件夹
	 */
	public void newCreateLocalFolder(int stopandsaveState) {
		// Sets up the same folders as createLocalFolder, but writes logForStopandsave.txt and
		// leaves log.txt untouched.
		Log.i("TimelapseTask   newcreateLocalFolder", "1 " + getCurrentTaskFilePath());
		try {
			rootFolder = new File(getCurrentTaskFilePath());
			if (!rootFolder.exists()) {
				rootFolder.mkdirs();
			}

			picFolder = new File(rootFolder.getPath() + "/pic/");
			if (!picFolder.exists()) {
				picFolder.mkdirs();
			}

			videoFolder = new File(rootFolder.getPath() + "/video/");
			if (!videoFolder.exists()) {
				videoFolder.mkdirs();
			}
			writeNewLogFile(stopandsaveState);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "createLocalData exception: " + e.getMessage());
		}
		
	}
	
	/**
	 * 新建log文件，文件中写入stopandsaveState
	 * 1 已经停止一次
	 * 0未停止过
	 * @param stopandsaveState
	 * @throws IOException
	 */
	public void writeNewLogFile(int stopandsaveState) throws IOException {
		// 1.创建FileOutputStream对象
		File file = new File(getCurrentTaskFilePath() + "logForStopandsave.txt");
		// The content is only the number in decimal, such as "1", replacing what was there before.
		if (!file.exists()) {
			file.createNewFile();
		}
		Log.i("TimelapseTask  writeNewLogFile", "file path=" + file.getAbsolutePath());
		FileOutputStream fos = new FileOutputStream(file);
		// 2.用FileOutputStream对象的write()方法写入数据
		String needWrite = String.valueOf(stopandsaveState);
		Log.i("TimelapseTask  writeLogFile", needWrite);
		byte[] bytes = needWrite.getBytes();
		fos.write(bytes);
		// 3.关闭FileOutputStream对象
		fos.close();
	}

	/**
	 * 清空log.txt；stopandsaveState为0时读取logForStopandsave.txt
	 * @param stopandsaveState
	 * @param obj
	 * @throws IOException 
	 */
	public void upDataOldLogFile(int stopandsaveState, Object obj) throws IOException {
		// Opening the stream without append truncates log.txt to zero bytes, or creates it, and
		// that is what empties the file.
		File file = new File(getCurrentTaskFilePath() + "log.txt");
		FileOutputStream fos = new FileOutputStream(file);
		if(stopandsaveState == 0){
			readNewLogFile();
		}
		
	}

	/**
	 * 读取存有stopandsave变量的log文件
	 * @throws IOException
	 */
	public void readNewLogFile() throws IOException {
		// Parses the first "_"-separated part of the file as an integer into the static
		// Fragment4_2c_timelapse_capturing_photo2.stopandsaveState, so "1" sets it to 1. A missing
		// file leaves that field alone.
		File file = new File(getCurrentTaskFilePath() + "logForStopandsave.txt");
		if (!file.exists()) {
			Log.i("TimelapseTask  readLogFile", "log file dose not exsit");
		} else {
			FileInputStream mfileInputStream = new FileInputStream(file);
			int length = mfileInputStream.available();
			byte[] buffer = new byte[length];
			mfileInputStream.read(buffer);
			String res = EncodingUtils.getString(buffer, "UTF-8");
			Log.i("TimelapseTask  readLogFile", "log file res= " + res);
			String[] result = null;
			try {
				result = res.split("_");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result != null) {

				Fragment4_2c_timelapse_capturing_photo2.stopandsaveState = Integer.valueOf((result[0]));
			} else {
				Log.i("TimelapseTask  readNewLogFile", "log file broken, length= " + result.length);
			}
			mfileInputStream.close();
		}
		
		
	}
	
	/**
	 * 重新写log用来保留前一次的结束时间
	 * @param nowTime
	 * @throws IOException
	 */
	public void reWriteEndtime(long nowTime) throws IOException {
		// 1.创建FileOutputStream对象
		File file = new File(getCurrentTaskFilePath() + "log.txt");
		// Converts to local seconds: the end written is now in seconds plus the zone offset.
		// 1700000000000 ms with zone 480 gives 1700000000 + 28800 = 1700028800.
		long nowtime = (nowTime/1000)+(timezoneInMunites*60); //当前时间加上时区换算成时间戳
		if (!file.exists()) {
			file.createNewFile();
		}
		Log.i("TimelapseTask  writeLogFile", "file path=" + file.getAbsolutePath());
		FileOutputStream fos = new FileOutputStream(file);
		// 2.用FileOutputStream对象的write()方法写入数据
		String needWrite = String.valueOf(startTimestampInSeconds);
		String needWrite1 = needWrite + "_" + String.valueOf(nowtime);
		needWrite = needWrite1 + "_" + String.valueOf(intervalToTakePicture);
		needWrite1 = needWrite + "_" + String.valueOf(intervalToTakePictureWhenPIRTriggered);
		needWrite = needWrite1 + "_" + String.valueOf(timezoneInMunites);
		Log.i("TimelapseTask  writeLogFile", needWrite);
		byte[] bytes = needWrite.getBytes();
		fos.write(bytes);
		// 3.关闭FileOutputStream对象
		fos.close();
	}
	
	/**
	 * 删除文件
	 */
	public void delete(File file) {
	     // Deletes depth first, as deleteLocalData does, but without logging. A path that is
	     // neither a file nor a directory, such as one that does not exist, is left alone.
	     if (file.isFile()) {
	         file.delete();
	         return;
	     }
	     if (file.isDirectory()) {
	         File[] childFiles = file.listFiles();
	         if (childFiles == null || childFiles.length == 0) {
	             file.delete();
	             return;
	         }
	         for (int i = 0; i < childFiles.length; i++) {
	             delete(childFiles[i]);
	         }
	         file.delete();
	     }
	 }

	
	/**
	 * Result messages reuse GET_H264_FILE_RESULT. Only the size of the first .h264 file is
	 * requested, straight away with a filled cache, else once the list has been fetched.
	 */
	public void getTimelapseSpace(final Context context, final Handler uiHandler, final CameraInfo camInfo) {
		// Reports GET_CAMERA_FILE_LENGTH with the Content-Length (or -1), then
		// GET_H264_FILE_RESULT with arg1 0 when the camera answered 200 and 1 otherwise. No
		// progress is sent, and a listing failure posts arg1 1 with no length message.
		Handler tempHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i("TimelapseTask  getH264FileFromCamera", "msg:what  " + msg.what);
				Message message = new Message();
				message.what = GET_H264_FILE_RESULT;
				switch (msg.what) {

				case GET_FILE_LIST_RESULT:
					if (msg.arg1 == GET_FILE_LIST_SUCCESS) {
						
						Document doc = (Document) msg.obj;
						Elements content = doc.select("*");
						cameraLocalFileList = new ArrayList<String>();
						for (Element element : content) {
							if (element.tagName().toLowerCase(Locale.getDefault()).equals("h1")
									&& element.hasText()) {
								Node name = element.unwrap();
								cameraLocalFileList.add(name.toString());
							}
						}
						Log.i("TimelapseTask  getH264FileFromCamera", "cameraLocalFileList size=" + cameraLocalFileList.size());
						if (cameraLocalFileList == null || cameraLocalFileList.size() <= 3) {
							message.arg1 = 1;
							Log.i("TimelapseTask  getH264FileFromCamera", "message:what  " + message.what);
							Log.i("TimelapseTask  getH264FileFromCamera", "message:arg1  " + message.arg1);
							uiHandler.sendMessage(message);
						} else {
							String filename = getH264FileName(cameraLocalFileList);

							getCameraSDCardFileNeedSpace(context, this, String.format(fileUrlStringDefault, camInfo.getCameraIP())
									+ taskID + "/" + filename, filename);
						}

					} else {
						message.arg1 = 1;
						Log.i("TimelapseTask  getH264FileFromCamera", "message:what  " + message.what);
						Log.i("TimelapseTask  getH264FileFromCamera", "message:arg1  " + message.arg1);
						uiHandler.sendMessage(message);
					}
					break;
				case GET_CAMERA_FILE_RESULT:
					if (msg.arg1 == GET_FILE_SUCCESS) {
						message.arg1 = 0;
					} else {
						message.arg1 = 1;
					}
					Log.i("TimelapseTask  getH264FileFromCamera", "message:what  " + message.what);
					Log.i("TimelapseTask  getH264FileFromCamera", "message:arg1  " + message.arg1);
					uiHandler.sendMessage(message);
					break;
				case GET_CAMERA_FILE_LENGTH:

					Message message1 = new Message();
					message1.what = GET_CAMERA_FILE_LENGTH;
					message1.arg1 = msg.arg1;
					uiHandler.sendMessage(message1);
					break;
				
				default:
					break;
				}
			}
		};
		changePort();
		if (cameraLocalFileList != null && cameraLocalFileList.size() > 3) {
			String filename = getH264FileName(cameraLocalFileList);
			getCameraSDCardFileNeedSpace(context, tempHandler, String.format(fileUrlStringDefault, camInfo.getCameraIP())
					+ taskID + "/" + filename, filename);
		} else {
			String urlString = String.format(urlStringDefault, camInfo.getCameraIP()) + taskID + "/";
			getCameraSDCardFilelist(tempHandler, urlString);
		}

	
	}
	
	/**
	 * Opens the connection only to report Content-Length, then posts one GET_CAMERA_FILE_RESULT,
	 * GET_FILE_SUCCESS when the camera answered 200; the body is never read.
	 */
	protected void getCameraSDCardFileNeedSpace(final Context context, final Handler handler, final String fileUrl,
			final String fileName) {
		new Thread() {
			public void run() {
				Log.i("TimelapseTask   getCameraSDCardFileNeedSpace", "begin at  " + System.currentTimeMillis());
				Message msg = new Message();
				msg.what = GET_CAMERA_FILE_RESULT;
				URL url;
				try {
					Log.i("TimelapseTask   getCameraSDCardFileNeedSpace", "fileUrl: " + fileUrl);
					url = new URL(fileUrl);

					HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
					Log.i("TimelapseTask   getCameraSDCardFileNeedSpace", "getContentLength=" + urlConn.getContentLength());

					Message fileLengthMsg = new Message();
					fileLengthMsg.what = GET_CAMERA_FILE_LENGTH;
					fileLengthMsg.arg1 = urlConn.getContentLength();
					handler.sendMessage(fileLengthMsg);
					// Any status other than HTTP_OK, such as 404 for a missing file, gives
					// GET_FILE_FAIL.
					msg.arg1 = urlConn.getResponseCode() == HttpURLConnection.HTTP_OK ? GET_FILE_SUCCESS : GET_FILE_FAIL;
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("TimelapseTask   getCameraSDCardFileNeedSpace", "exception:" + e.getMessage());
					msg.arg1 = GET_FILE_FAIL;
				}

				handler.sendMessage(msg);
				Log.i("TimelapseTask   getCameraSDCardFileNeedSpace", "getCameraSDCardFileNeedSpace end at" + System.currentTimeMillis());

			};

		}.start();
	}

	/**
	 * Reads the camera type from L.cameraList for cameraMac. Type 5 switches both templates to
	 * port 8080; other types leave them as they are, so once switched they stay on 8080 for this
	 * instance.
	 */
	private void changePort() {
		if (L.cameraList.get(cameraMac).getCameraType() == 5) {
			Log.i("TimelapseTask  ", "is iSC3s, change port");
			urlStringDefault = "http://%1$s:8080/cgi-bin/hello.cgi?name=time_lapse/time_Task_";
			fileUrlStringDefault = "http://%1$s:8080/SDPath/time_lapse/time_Task_";
		}
	}

}
