/*
 * Models one camera time-lapse task: its schedule, a byte encoding for the camera protocol, and a
 * mirror of its files in a local folder. The schedule is a start and end time in local seconds, a
 * capture interval, a PIR-triggered interval, a timezone offset in minutes and a list of daily
 * time windows. Camera commands (create, delete, stop) go through a ConnectControl with a
 * temporary Handler, which turns the reply into one result Message for the caller's uiHandler.
 * SD-card access runs on background threads: an HTTP listing page parsed with Jsoup fills
 * cameraLocalFileList, then a chosen file is downloaded into the task's pic/ or video/ folder,
 * with length, progress and result messages. Local paths come from the shared C.timeLapsePath and
 * C.currentCameraMacNoColon plus taskID and taskName, and log.txt in that folder keeps the
 * schedule between runs.
 */
package com.bratano.timelapse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.bratano.camera.CameraInfo;
import com.bratano.camera.ConnectControl;
import andon.isa.database.TimelapseTaskElement;
import andon.common.ByteOperator;
import com.bratano.common.C;
import com.bratano.common.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * 
 * <p>
 * <b>TimelapseTask</b> 是任务对应的结构体，各属性解释详见类成员注释。
 * </p>
 */
public class TimelapseTask {
	private static final String TAG = "TimelapseTask  ";

	/**
	 * 当前任务状态 
	 * NOT_START 任务待开始 
	 * NOT_FINISH 任务进行中 
	 * NOT_EDIT 任务待编辑 
	 * SAVED 完整任务待保存 
	 * LOADING 读取文件中
	 */
	public int state = 0;

	/**
	 * Values for state; the full constructor picks NOT_START, NOT_FINISH or NOT_EDIT from the
	 * clock, and refreshState can also pick SAVED.
	 */
	public final static int NOT_START = 0;
	public final static int NOT_FINISH = 1;
	public final static int NOT_EDIT = 2;
	public final static int NOT_ENOUGH_ONE_MIN = 4;
	public final static int SAVED = 3;
	public final static int LOADING = 5;
	public final static int LOAD_FAILURE = 6;
	
	/**
	 * Message codes exchanged with Handlers: the what values tag which operation a message belongs
	 * to, and the arg1 values report outcomes; GET_FILE_FAIL and MEDIA_FILE_NOT_EXIST are
	 * negative, apart from the positive success codes carried in the same arg1 slot.
	 */
	public static final int GET_FILE_FAIL = -28004;   //下载文件失败
	public static final int MEDIA_FILE_NOT_EXIST = -28005;   //媒体文件不存在
	public static final int GET_PIC_NUM_RESULT = 26002;     //获得任务产生图片数量的消息
	public static final int GET_LATEST_PIC_RESULT = 26003;     //获得任务产生最新图片的消息
	public static final int GET_CAMERA_FILE_RESULT = 26013;     //获得下载任务产生文件的消息 
	public static final int GET_CAMERA_FILE_LENGTH = 26114;     //获得下载任务产生文件大小的消息 
	public static final int GET_CAMERA_FILE_PROGRESS = 26115;     //获得下载任务产生文件完成情况的消息 
	public static final int GET_H264_FILE_RESULT = 26014;     //下载任务h264文件的消息  
	public static final int TIMELAPSE_CREATE_RESULT = 26020;     //创建时间轴任务消息  
	/**
	 * getCameraSDCardFilelist puts GET_FILE_LIST_SUCCESS or GET_FILE_LIST_FAIL into arg1 of a
	 * GET_FILE_LIST_RESULT message, and getCameraSDCardFile puts GET_FILE_SUCCESS or GET_FILE_FAIL
	 * into arg1 of GET_CAMERA_FILE_RESULT.
	 */
	public static final int GET_FILE_LIST_SUCCESS = 28001;   //【消息】获得文件列表成功
	public static final int GET_FILE_LIST_FAIL = 28002;   //【消息】获得文件列表失败
	public static final int GET_FILE_SUCCESS = 28003;   //【消息】获得下载文件成功
	public static final int GET_FILE_LIST_RESULT = 28000;   //获得文件列表的消息
	public static final int DELETE_RESULT = 37442;   //删除任务结果的消息
	public static final int STOPANDSAVE_RESULT = 37443;   //中止并保存任务结果的消息
	/**
	 * Suffixes passed to getVideoFile, which matches them with endsWith, so "mp4" matches any name
	 * ending in those letters.
	 */
	public static final String FILE_TYPE_H264 = "h264";   //文件类型h264
	public static final String FILE_TYPE_MP4 = "mp4";   //文件类型mp4

	/**
	 * Kept as an int even though the setter takes a long; it also appears in the local folder
	 * name, in the listing and download URLs and in the default task name.
	 */
	private int taskID = 0;

	// 当前任务是否为正在进行的任务
	public boolean isRunningTask = false;

	private static TimelapseTask demo = null;
	public static int demoVideoResourceID = 0;
	public int demoPicResourceID = 0;

	/**
	 * Timestamps are held in local seconds: the UTC getters subtract timezoneInMunites * 60, so a
	 * start of 36000 with a timezone of 60 minutes is 32400 in UTC.
	 */
	private int startTimestampInSeconds = 0;
	private int endTimestampInSeconds = 0;
	/**
	 * Both intervals are clamped by their setters, but readLogFile assigns these fields directly
	 * and bypasses that clamping.
	 */
	private int intervalToTakePicture = 0;
	private int intervalToTakePictureWhenPIRTriggered = 0;
	/**
	 * Daily windows; each element takes four bytes in the protocol, start hour, start minute, end
	 * hour, end minute, in that order.
	 */
	private List<TimelapseTaskElement> timelapseTaskElementList;
	private int timezoneInMunites = 0;

	/**
	 * Key into C.cameraList when a download or listing looks up the camera type, which decides
	 * whether ":8080" is appended to the URL.
	 */
	public String cameraMac = "";

	/**
	 * Never empty after setTaskName: an empty or null name is replaced by the text of taskID. It
	 * forms part of the local folder name, so renaming moves the task to a different folder path.
	 */
	private String taskName = "";

	/**
	 * Set by createLocalFolder, getLatestPic, getVideoFile and getVideoFileForName; rootFolder
	 * stays null until one of them runs, and delete then passes null to deleteLocalData, which
	 * returns at once.
	 */
	public File rootFolder;
	public File picFolder;
	public File videoFolder;

	public File[] cameraSDCardPicList = null;

	/**
	 * Templates where the camera IP fills %1$s and callers append taskID and a slash, so task 7
	 * addresses the folder ending in time_Task_7/ on the camera, first as a listing page and then
	 * as direct file paths.
	 */
	private String urlStringDefault = "http://%1$s/cgi-bin/hello.cgi?name=time_lapse/time_Task_"; // getfilelist
	private String fileUrlStringDefault = "http://%1$s/SDPath/time_lapse/time_Task_"; // getfile
	/**
	 * Names taken from the last parsed listing. getPicNum and the three fetch methods replace it
	 * with a new list rather than clearing it, and the fetch methods reuse it as a cache to skip
	 * another listing request.
	 */
	ArrayList<String> cameraLocalFileList = new ArrayList<String>();
	/**
	 * One Options object shared by every decode in this instance; getLatestPic sets inSampleSize 3
	 * before each decode.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	/* 是否为当前用户创建的timelapse */
	public boolean isCreator = true;

	/**
	 * Timestamps and intervals pass through the setters, so millisecond values and out-of-range
	 * intervals are normalised there. The caller's window list is stored by reference, replacing
	 * the empty list made just before.
	 */
	public TimelapseTask(String cameraMac, String uniqueName, long taskID, List<TimelapseTaskElement> timelapseTaskElementList,
			long startTimestampInSeconds, long endTimestampInSeconds, int intervalToTakePicture,
			int intervalToTakePictureWhenPIRTriggered, int timezone) {
		this.cameraMac = cameraMac;
		this.setTaskID(taskID);
		this.setTaskName(uniqueName);

		this.timelapseTaskElementList = new ArrayList<TimelapseTaskElement>();
		this.setTimelapseTaskElementList(timelapseTaskElementList);

		this.setStartTimestampInSeconds(startTimestampInSeconds);
		this.setEndTimestampInSeconds(endTimestampInSeconds);
		this.setIntervalToTakePicture(intervalToTakePicture);
		this.setIntervalToTakePictureWhenPIRTriggered(intervalToTakePictureWhenPIRTriggered);
		this.setTimezoneInMinutes(timezone);

		// The initial state compares UTC times (local seconds minus timezone minutes times 60)
		// with the current UTC second. With a timezone of 480 minutes, a start of now + 28800 + 60
		// is 60 seconds ahead in UTC and gives NOT_START; a start already passed but an end still
		// ahead gives NOT_FINISH.
		if ((startTimestampInSeconds - timezone * 60) > (System.currentTimeMillis() / 1000)) {
			this.state = NOT_START;
		} else if ((endTimestampInSeconds - timezone * 60) > (System.currentTimeMillis() / 1000)) {
			this.state = NOT_FINISH;
		} else {
			this.state = NOT_EDIT;
		}
	}

	/**
	 * Leaves the window list null and the state at its default NOT_START; toPotocolByteArray reads
	 * the list size, so a list must be set through setTimelapseTaskElementList or copyFromPotocol
	 * before encoding.
	 */
	public TimelapseTask(String cameraMac, String taskName, long taskID) {
		this.cameraMac = cameraMac;
		this.setTaskID(taskID);
		this.setTaskName(taskName);
	}

	/**
	 * Encodes 25 + 4n bytes for n windows: task id at offset 0, window count at 4, four bytes per
	 * window from 5, then start, end, interval, timezone and PIR interval as 4-byte fields. With n
	 * = 2 the windows fill 5 to 12, start is at 13, end 17, interval 21, timezone 25 and PIR 29,
	 * making 33 bytes.
	 */
	public byte[] toPotocolByteArray() {
		byte[] temp;
		int startIndex;
		int elementLength = timelapseTaskElementList.size();
		byte[] buffer = new byte[25 + 4 * elementLength];
		temp = ByteOperator.intToByteArray(taskID);
		ByteOperator.byteArrayCopy(buffer, 0, temp, 0, 3);
		int plWN = getTimelapseTaskElementList().size();
		// The count is stored as a single byte by a narrowing cast, so only counts up to 127 keep
		// their sign.
		buffer[4] = (byte) plWN;
		for (int i = 0; i < plWN; i++) {
			ByteOperator.byteArrayCopy(buffer, 5 + i * 4, getTimelapseTaskElementList().get(i).toByteArray(), 0, 3);
		}
		// The fixed fields start right after the last window, at 5 + 4n.
		startIndex = 5 + plWN * 4;
		temp = ByteOperator.intToByteArray(startTimestampInSeconds);
		ByteOperator.byteArrayCopy(buffer, startIndex, temp, 0, 3);
		startIndex += 4;
		temp = ByteOperator.intToByteArray(endTimestampInSeconds);
		ByteOperator.byteArrayCopy(buffer, startIndex, temp, 0, 3);
		startIndex += 4;
		temp = ByteOperator.intToByteArray(intervalToTakePicture);
		ByteOperator.byteArrayCopy(buffer, startIndex, temp, 0, 3);
		startIndex += 4;
		temp = ByteOperator.intToByteArray(timezoneInMunites);
		ByteOperator.byteArrayCopy(buffer, startIndex, temp, 0, 3);
		startIndex += 4;
		temp = ByteOperator.intToByteArray(intervalToTakePictureWhenPIRTriggered);
		ByteOperator.byteArrayCopy(buffer, startIndex, temp, 0, 3);

		return buffer;
	}

	/**
	 * 根据字节流数组序列化
	 * 
	 * @param cameraMac
	 *            摄像头mac地址
	 * @param taskName
	 *            用户自定义任务名称
	 * @param bs
	 *            字节流数组
	 * @return 时间轴任务类
	 */
	public static TimelapseTask getFromPotocol(String cameraMac, String taskName, byte[] bs) {
		int startIndex;

		List<TimelapseTaskElement> timelapseTaskElementList = new ArrayList<TimelapseTaskElement>();
		// Null or short input yields a placeholder task: id 0, name "0" from the setTaskName
		// fallback, interval clamped to 1, and state NOT_EDIT because zero timestamps are already
		// in the past.
		if (bs == null || bs.length < 33) {
			return new TimelapseTask("", "", 0, timelapseTaskElementList, 0, 0, 0, 0, 0);
		} else {
			// Reads the task id from offset 4 and the window count from byte 8 as a signed byte,
			// then windows from 9 and five 4-byte fields. With two windows they occupy 9 to 16,
			// start is at 17, end 21, interval 25, timezone 29 and PIR 33.
			int taskID = ByteOperator.byteArray4int(bs, 4);
			Log.i(TAG, "" + taskID);
			int plWN = bs[8];
			if (plWN != 0) {
				for (int i = 0; i < plWN; i++) {
					TimelapseTaskElement tte = new TimelapseTaskElement();
					tte.setStartHour(bs[9 + 4 * i]);
					tte.setStartMinute(bs[10 + 4 * i]);
					tte.setEndHour(bs[11 + 4 * i]);
					tte.setEndMinute(bs[12 + 4 * i]);
					timelapseTaskElementList.add(tte);
				}
			}
			startIndex = 9 + 4 * plWN;
			int startTime = ByteOperator.byteArray4int(bs, startIndex);
			startIndex += 4;
			int endTime = ByteOperator.byteArray4int(bs, startIndex);
			startIndex += 4;
			int intervale = ByteOperator.byteArray4int(bs, startIndex);
			startIndex += 4;
			int timezoneInMinute = ByteOperator.byteArray4int(bs, startIndex);
			startIndex += 4;
			int intervalToTakePictureWhenPIRTriggered = ByteOperator.byteArray4int(bs, startIndex);

			// The stream carries the timezone before the PIR interval, while the constructor takes
			// the PIR interval before the timezone, hence the argument order here.
			TimelapseTask task = new TimelapseTask(cameraMac, taskName, taskID, timelapseTaskElementList, startTime,
					endTime, intervale, intervalToTakePictureWhenPIRTriggered, timezoneInMinute);

			return task;

		}
	}

	/**
	 * 根据字节流数组将数据拷贝到TimeLapse类当中去
	 * 
	 * @param bs
	 *            字节流数组
	 */
	public void copyFromPotocol(byte[] bs) {
		int startIndex;

		// Uses the same offsets as getFromPotocol but needs only 29 bytes, keeps the current
		// taskID, and appends windows to the existing list instead of replacing it. Values pass
		// through the setters, so clamping and millisecond conversion apply.
		if (bs != null && bs.length >= 29) {
			int plWN = bs[8];
			if (plWN != 0) {
				if (timelapseTaskElementList == null) {
					timelapseTaskElementList = new ArrayList<TimelapseTaskElement>();
				}
				for (int i = 0; i < plWN; i++) {
					TimelapseTaskElement tte = new TimelapseTaskElement();
					tte.setStartHour(bs[9 + 4 * i]);
					tte.setStartMinute(bs[10 + 4 * i]);
					tte.setEndHour(bs[11 + 4 * i]);
					tte.setEndMinute(bs[12 + 4 * i]);
					timelapseTaskElementList.add(tte);
				}
			}
			startIndex = 9 + 4 * plWN;
			setStartTimestampInSeconds(ByteOperator.byteArray4int(bs, startIndex));
			startIndex += 4;
			setEndTimestampInSeconds(ByteOperator.byteArray4int(bs, startIndex));
			startIndex += 4;
			setIntervalToTakePicture(ByteOperator.byteArray4int(bs, startIndex));
			startIndex += 4;
			setTimezoneInMinutes(ByteOperator.byteArray4int(bs, startIndex));
			startIndex += 4;
			setIntervalToTakePictureWhenPIRTriggered(ByteOperator.byteArray4int(bs, startIndex));
		}
	}

	/**
	 * Sends this task to the camera and posts one TIMELAPSE_CREATE_RESULT to uiHandler: arg1 1 on
	 * success, 2 on failure with the camera's code in arg2, or 2 with arg2 7 when not connected. A
	 * null control returns without posting anything. The no-argument Handler binds to the calling
	 * thread's Looper, so this must run on a thread that has one, such as the main thread.
	 */
	public void creat(ConnectControl cameraControl, final Handler uiHandler) {
		if (cameraControl == null) {
			return;
		}
		final Message message = new Message();
		message.what = TIMELAPSE_CREATE_RESULT;
		@SuppressLint("HandlerLeak")
		Handler tempHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 3744:
					if (msg.arg1 == 1) {
						Log.i(TAG, "create tL success");
						// A successful create builds pic/ and video/ and writes log.txt with
						// creator flag 1, so later reads of the log restore this schedule.
						createLocalFolder(true, true);
						isCreator = true;
						message.arg1 = 1;
					} else {
						message.arg1 = 2;
						message.arg2 = msg.arg2;
					}
				default:
					break;
				}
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

	/**
	 * Creates the task root, pic/ and video/ as needed, then optionally writes log.txt. Every
	 * exception, including an IOException from writeLogFile, is logged and swallowed, so callers
	 * cannot tell whether the folders exist. The download thread calls it with false, so log.txt
	 * is not rewritten there.
	 */
	public void createLocalFolder(boolean isWriteLogFile, boolean isCreator) {
		Log.i(TAG, " createLocalFolder " + getCurrentTaskFilePath());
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
			if (isWriteLogFile) {
				writeLogFile(isCreator);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "createLocalData exception: " + e.getMessage());
		}
	}
	
	
	/**
	 * Posts one DELETE_RESULT with arg1 1 on success and 2 on failure. A running task is first
	 * closed on the camera and its local folder is removed only when the reply has what 1; any
	 * other task's folder is removed immediately.
	 */
	public void delete( final Context context, final Handler uiHandler, ConnectControl isc3Control) {
		final Message message = new Message();
		message.what = DELETE_RESULT;
		Log.i(TAG, "delete:" + getTaskID());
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
			if (isc3Control == null) {
				Log.i(TAG, "delete : isc3Control == null");
				message.arg1 = 2;
				uiHandler.sendMessage(message);
			} else if (isc3Control.isConnectSuccess) {
				Log.e(TAG, "isc3Control.isConnectSuccess ready to delete");
				isc3Control.closeCurrentTimeLapseTask(tempHandler);
			} else {
				Log.i(TAG, "delete : isc3Control 未连接");
				message.arg1 = 2;
				uiHandler.sendMessage(message);
			}
		} else {
			Log.i(TAG, "delete : 非当前任务");
			message.arg1 = 1;
			deleteLocalData(rootFolder);
			uiHandler.sendMessage(message);
		}
	}
	
	/**
	 * Removes a file or a folder tree depth first, because File.delete does not remove a non-empty
	 * directory. Timelapse.delete(this) runs on each call that finds an existing path, once for
	 * every file and folder visited, before that path is removed.
	 */
	protected void deleteLocalData(File rootFile) {
		if (rootFile == null || rootFile.exists() == false) {
			Log.i(TAG, " deleteLocalData aimed folder not exist");
			return;
		}
		Log.i(TAG, " deleteLocalData start folder:" + rootFile.getPath());
		Timelapse.delete(this);
		if (rootFile.isDirectory()) {
			Log.i(TAG, " deleteLocalData is directory");
			File[] filelist = rootFile.listFiles();
			if (filelist != null && filelist.length > 0) {
				for (File file : filelist) {
					deleteLocalData(file);
				}
				Log.i(TAG, " deleteLocalData delete directory: " + rootFile.getPath());
				rootFile.delete();
			} else {
				Log.i(TAG, " deleteLocalData delete empty directory: " + rootFile.getPath());
				rootFile.delete();
			}
		} else {
			Log.i(TAG, " deleteLocalData is file");
			Log.i(TAG, " deleteLocalData delete file: " + rootFile.getPath());
			rootFile.delete();
		}
	}

	/**
	 * 获取最后拍摄一张图片
	 * 
	 * @param context
	 *            Activity的上下文
	 * @return 返回Bitmap图片
	 */
	public Bitmap getLatestPic(Context context) {
		// Rebuilds rootFolder from the current path, ensures pic/ exists, and returns null when it
		// holds no files; otherwise it decodes the newest file by lastModified with inSampleSize
		// 3.
		rootFolder = new File(getCurrentTaskFilePath());
		if (!rootFolder.exists()) {
			rootFolder.mkdirs();
		}
		if (picFolder == null || !picFolder.exists()) {
			picFolder = new File(rootFolder.getPath() + "/pic/");
			if (!picFolder.exists()) {
				picFolder.mkdirs();
			}
		}
		File[] picFileList = picFolder.listFiles();
		Bitmap image = null;
		if (picFileList == null || picFileList.length == 0) {
			return null;
		} else if (picFileList.length == 1) {
			// An OutOfMemoryError while decoding is caught and logged, and the method then returns
			// a null image.
			try {
				options.inSampleSize = 3;
				image = BitmapFactory.decodeFile(picFileList[0].getPath(), options);
			} catch (OutOfMemoryError oom) {
				oom.printStackTrace();
				Log.e(TAG, "exception:" + oom.getMessage());
			}
			return image;
		} else {
			// Only a strictly newer time replaces the candidate, so among equal times the first in
			// listFiles order wins, and File.listFiles gives no guaranteed order.
			File imagefile = picFileList[0];
			for (File file : picFileList) {
				if (file.lastModified() > imagefile.lastModified()) {
					imagefile = file;
				}
			}
			try {
				options.inSampleSize = 3;
				image = BitmapFactory.decodeFile(imagefile.getPath(), options);
			} catch (Exception e) {
				Log.i(TAG, " getLatestPic exception :" + e.getMessage());
				e.printStackTrace();
			} catch (OutOfMemoryError ome) {
				Log.i(TAG, " getLatestPic OutOfMemoryError :" + ome.getMessage());
				ome.printStackTrace();
			}
			Log.i(TAG, " getLatestPic imagefile:" + imagefile.getName());
			return image;
		}
	}

	/**
	 * Reads picFolder without rebuilding it, so createLocalFolder or getLatestPic must have set it
	 * first; it returns "" for an empty folder and otherwise uses the same newest-file choice as
	 * getLatestPic.
	 */
	public String getLatestPicName(Context context) {
		String picName = "";
		File[] picFileList = picFolder.listFiles();
		if (picFileList.length == 0) {
			return picName;
		} else if (picFileList.length == 1) {
			picName = picFileList[0].getName();
			return picName;
		} else {
			File imagefile = picFileList[0];
			for (File file : picFileList) {
				if (file.lastModified() > imagefile.lastModified()) {
					imagefile = file;
				}
			}
			picName = imagefile.getName();
		}
		return picName;
	}

	/**
	 * Returns the newest file whose name ends with fileType, or null when none matches. With a.mp4
	 * at time 100, b.h264 at 200 and c.mp4 at 300, "mp4" gives c.mp4. The folder is created first
	 * so that listFiles has a directory to read.
	 */
	public File getVideoFile(Context context, String fileType) {
		rootFolder = new File(getCurrentTaskFilePath());
		Log.d(TAG, "rootFolder=" + rootFolder.getPath());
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
		File videofile = null;

		if (videoFileList.length == 0) {
			return videofile;
		} else if (videoFileList.length == 1) {
			if (videoFileList[0].getName().endsWith(fileType)) {
				videofile = videoFileList[0];
			}
		} else {
			videofile = null;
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
		return videofile;
	}

	/**
	 * Both paths append to a base that already ends in a separator, e.g. base + "video/".
	 */
	public String getVideoPath(Context context) {
		return getCurrentTaskFilePath() + "video/";
	}

	public String getPicPath(Context context) {
		return getCurrentTaskFilePath() + "pic/";
	}

	/**
	 * Keeps only the last three characters of the shared current MAC when it is longer than three,
	 * e.g. "0123456789AB" becomes "9AB", so task 7 named "trip" maps to C.timeLapsePath +
	 * "9AB/7_trip/". It reads the shared current MAC, not this task's cameraMac field.
	 */
	public String getCurrentTaskFilePath() {
		int macLength = C.currentCameraMacNoColon.length();
		
		String mac = macLength > 3? C.currentCameraMacNoColon.substring(macLength - 3, macLength):C.currentCameraMacNoColon;
		
		return C.timeLapsePath + mac + File.separator + taskID + "_" + getTaskName() + File.separator;
	}

	public int getTaskID() {
		return taskID;
	}

	/**
	 * 设置任务ID
	 * 
	 * @param taskID
	 *            Long 任务ID，大于9999999999时视为毫秒并换算为秒。
	 */
	public void setTaskID(long taskID) {
		// Values above 9999999999 are taken as milliseconds, e.g. 1234567890123 becomes
		// 1234567890; smaller values are cast as they are.
		if (taskID > 9999999999L) {
			this.taskID = (int) (taskID / 1000);
		} else {
			this.taskID = (int) taskID;
		}
	}

	/**
	 * 获得时间轴任务起始时间
	 * 
	 * @return int 时间轴任务起始时间，秒。
	 */
	public int getStartTimestampInSeconds() {
		return startTimestampInSeconds;
	}

	/**
	 * 设置时间轴任务起始时间
	 * 
	 * @param startTimestampInSeconds
	 *            long 时间轴任务起始时间，秒；不小于2147483647时视为毫秒并换算为秒。
	 */
	public void setStartTimestampInSeconds(long startTimestampInSeconds) {
		// Values of at least Integer.MAX_VALUE are taken as milliseconds and divided by 1000, e.g.
		// 1234567890123 becomes 1234567890.
		if (startTimestampInSeconds < Integer.MAX_VALUE) {
			this.startTimestampInSeconds = (int) startTimestampInSeconds;
		} else {
			this.startTimestampInSeconds = (int) (startTimestampInSeconds / 1000);
		}
	}

	/**
	 * 获得时间轴任务结束时间
	 * 
	 * @return int 时间轴任务结束时间，秒。
	 */
	public int getEndTimestampInSeconds() {
		return endTimestampInSeconds;
	}
	
	/**
	 * 设置时间轴任务结束时间
	 * 
	 * @param endTimestampInSeconds
	 *            long 时间轴任务结束时间，秒；不小于2147483647时视为毫秒并换算为秒。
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
	 * 设置时间间隔
	 * 
	 * @param intervalToTakePicture
	 *            Int 间隔拍摄时间，单位为second。取值范围为1秒－86400秒，包括边值。
	 */
	public void setIntervalToTakePicture(int intervalToTakePicture) {
		// Out-of-range values become 1 rather than being rejected: 0 and 90000 both store 1, while
		// 86400 is kept.
		if (intervalToTakePicture < 1 || intervalToTakePicture > 24 * 60 * 60) {
			this.intervalToTakePicture = 1;
		} else {
			this.intervalToTakePicture = intervalToTakePicture;
		}
	}

	public List<TimelapseTaskElement> getTimelapseTaskElementList() {
		return timelapseTaskElementList;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in the encoded bytes.
	 */
	public void setTimelapseTaskElementList(List<TimelapseTaskElement> timelapseTaskElementList) {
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
	 * 设置任务名称
	 * 
	 * @param taskName
	 *            String 用户自定义名称。为空时使用任务ID。
	 */
	public void setTaskName(String taskName) {
		// Falls back to the current taskID, which is why the constructors call setTaskID before
		// setTaskName.
		if (taskName != null && !taskName.equals("")) {
			this.taskName = taskName;
		} else {
			this.taskName = taskID + "";
		}
	}

	public int getIntervalToTakePictureWhenPIRTriggered() {
		return intervalToTakePictureWhenPIRTriggered;
	}

	/**
	 * 设置PIR触发拍摄时间间隔
	 * 
	 * @param sTime
	 *            Int 间隔拍摄时间，单位为second。取值范围为0秒－86400秒，包括边值。
	 */
	public void setIntervalToTakePictureWhenPIRTriggered(int sTime) {
		// Out-of-range values become 0, e.g. -5 or 90000 store 0, while 86400 is kept.
		if (sTime < 0 || sTime > 24 * 60 * 60) {
			this.intervalToTakePictureWhenPIRTriggered = 0;
		} else {
			this.intervalToTakePictureWhenPIRTriggered = sTime;
		}
	}
	
	/**
	 * 获取时间轴任务产生图片数量，完成结果通知获取消息 GET_PIC_NUM_RESULT
	 * @param context                Activity上下文
	 * @param uiHandler          消息通知Handler
	 * @param caminfo             摄像机信息
	 */
	public void getPicNum(Context context, final Handler uiHandler, CameraInfo caminfo) {
		// Lists the task folder on the camera and posts one GET_PIC_NUM_RESULT with arg1 0 on
		// success and 1 on failure. The count in arg2 is the number of listed names minus 2, but
		// only when more than 3 names are listed: 5 names give 3, while 3 names give 0.
		final Message message = new Message();
		message.what = GET_PIC_NUM_RESULT;
		@SuppressLint("HandlerLeak")
		Handler tempHandler = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case GET_FILE_LIST_RESULT:
					if (msg.arg1 == GET_FILE_LIST_SUCCESS) {
						message.arg1 = 0;

						// Every h1 element with text is one entry; Jsoup's unwrap removes the
						// element and returns its first child node, whose string form is taken as
						// the file name.
						Elements content = ((Document) msg.obj).select("*");
						cameraLocalFileList = new ArrayList<String>();
						for (Element element : content) {
							if (element.tagName().toLowerCase(Locale.getDefault()).equals("h1")) {
								if (element.hasText()) {
									Node node = element.unwrap();
									cameraLocalFileList.add(node.toString());
								}
							}
						}
						Log.i(TAG, "getPicNum cameraLocalFileList size=" + cameraLocalFileList.size());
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
				Log.i(TAG, "getPicNum message:what = " + message.what);
				Log.i(TAG, "getPicNum message:arg1 = " + message.arg1);
				Log.i(TAG, "getPicNum message:arg2 = " + message.arg2);
				uiHandler.sendMessage(message);
			}
		};
		String fileListUrl = String.format(urlStringDefault, caminfo.getCameraIP()) + taskID + "/";
		getCameraSDCardFilelist(tempHandler, fileListUrl);
	}

	/**
	 * 获取最后拍摄一张图片，完成结果通知获取消息 GET_LATEST_PIC_RESULT
	 * @param context                Activity上下文
	 * @param uiHandler          消息通知Handler
	 * @param mCameraInfo          摄像机信息
	 */
	public void getLatestPicFromCamera(final Context context, final Handler uiHandler, final CameraInfo mCameraInfo) {
		// Picks the greatest name ending in .jpg, compared case-insensitively, and downloads it
		// into pic/. The cached list is used only when it has more than 3 names, otherwise the
		// folder is listed first. Length and progress messages are dropped, and the result goes to
		// uiHandler as GET_LATEST_PIC_RESULT with arg1 GET_FILE_SUCCESS, GET_FILE_FAIL or 2.
		@SuppressLint("HandlerLeak")
		final Handler tempHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG, "getLatestPicFromCamera message:what " + msg.what);

				final Message message = new Message();
				message.what = GET_LATEST_PIC_RESULT;
				switch (msg.what) {
				case GET_CAMERA_FILE_RESULT:
					if (msg.arg1 == GET_FILE_SUCCESS) {
						message.arg1 = GET_FILE_SUCCESS;
					} else {
						message.arg1 = GET_FILE_FAIL;
					}
					break;
				case GET_CAMERA_FILE_LENGTH:	
					return;
				case GET_CAMERA_FILE_PROGRESS:
					return;
				case GET_FILE_LIST_RESULT:
					if (msg.arg1 == GET_FILE_LIST_SUCCESS) {
						Elements content = ((Document) msg.obj).select("*");
						cameraLocalFileList = new ArrayList<String>();
						for (Element element : content) {
							if (element.tagName().toLowerCase(Locale.getDefault()).equals("h1")) {
								if (element.hasText()) {
									Node node = element.unwrap();
									cameraLocalFileList.add(node.toString());
								}
							}
						}
						Log.i(TAG, "getLatestPicFromCamera cameraLocalFileList size=" + cameraLocalFileList.size());
						if (cameraLocalFileList != null && cameraLocalFileList.size() >= 2) {
							String filename = "0";
							for (String str : cameraLocalFileList) {
								Log.i(TAG, "1 str:" + str);
								// The comparison is lexicographic, so IMG_0010.jpg beats
								// IMG_0002.jpg only because the digits are zero-padded; if no name
								// ends in .jpg, filename stays "0".
								if (str.endsWith(".jpg") && str.compareToIgnoreCase(filename) > 0) {
									filename = str;
								}
							}
							// 图片
							getCameraSDCardFile(context, this, String.format(fileUrlStringDefault, mCameraInfo.getCameraIP()) + taskID + "/" + filename, filename);
						} else {
							// 无图片文件
							message.arg1 = 2;
						}
					} else {
						// 获取文件列表失败
						message.arg1 = 2;
					}
					break;
				default:
					Log.i(TAG, "getLatestPicFromCamera  收到无用消息 ，忽略" + msg.what);
					return;
				}
				Log.i(TAG, "getLatestPicFromCamera message:what " + message.what);
				Log.i(TAG, "getLatestPicFromCamera message:arg1 " + message.arg1);
				uiHandler.sendMessage(message);
			}
		};

		Log.i(TAG, "cameraLocalFileList.size(): " + cameraLocalFileList.size());
		if (cameraLocalFileList != null && cameraLocalFileList.size() > 3) {
			String filename = "0";
			for (String str : cameraLocalFileList) {
				Log.i(TAG, "str:" + str);
				if (str.endsWith(".jpg") && str.compareToIgnoreCase(filename) > 0) {
					filename = str;
				}
			}
			getCameraSDCardFile(context, tempHandler, String.format(fileUrlStringDefault, mCameraInfo.getCameraIP()) + taskID + "/" + filename, filename);
		} else {
			// 重新访问文件列表
			String fileListUrl = String.format(urlStringDefault, mCameraInfo.getCameraIP()) + taskID + "/";
			getCameraSDCardFilelist(tempHandler, fileListUrl);
		}
	}
	
	/**
	 * 获取H264视频，完成结果通知获取消息 GET_H264_FILE_RESULT
	 * @param context                Activity上下文
	 * @param uiHandler          消息通知Handler
	 * @param camInfo          摄像机信息
	 */
	public void getH264FileFromCamera(final Context context, final Handler uiHandler, final CameraInfo camInfo) {
		// Fetches the first .h264 file in the list into video/, forwarding GET_CAMERA_FILE_LENGTH
		// and GET_CAMERA_FILE_PROGRESS to uiHandler with arg1 copied. It ends with
		// GET_H264_FILE_RESULT whose arg1 is 0 on success, 1 on download failure,
		// MEDIA_FILE_NOT_EXIST when fewer than 2 names were listed, or GET_FILE_LIST_FAIL.
		Handler tempHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != GET_CAMERA_FILE_PROGRESS) {
					Log.i(TAG, "getH264FileFromCamera msg:what  " + msg.what);
				}
				final Message message = new Message();
				message.what = GET_H264_FILE_RESULT;
				switch (msg.what) {
				case GET_CAMERA_FILE_RESULT:
					if (msg.arg1 == GET_FILE_SUCCESS) {
						message.arg1 = 0;
					} else {
						message.arg1 = 1;
					}
					Log.i(TAG, "getH264FileFromCamera message:what  " + message.what);
					Log.i(TAG, "getH264FileFromCamera message:arg1  " + message.arg1);
					uiHandler.sendMessage(message);
					break;
				case GET_CAMERA_FILE_LENGTH:
					Message lengthmsg = new Message();
					lengthmsg.what = GET_CAMERA_FILE_LENGTH;
					lengthmsg.arg1 = msg.arg1;
					uiHandler.sendMessage(lengthmsg);
					break;
				case GET_CAMERA_FILE_PROGRESS:
					Message progressmsg = new Message();
					progressmsg.what = GET_CAMERA_FILE_PROGRESS;
					progressmsg.arg1 = msg.arg1;
					uiHandler.sendMessage(progressmsg);
					break;
				case GET_FILE_LIST_RESULT:
					if (msg.arg1 == GET_FILE_LIST_SUCCESS) {
						Elements content = ((Document) msg.obj).select("*");
						cameraLocalFileList = new ArrayList<String>();
						for (Element element : content) {
							if (element.tagName().toLowerCase(Locale.getDefault()).equals("h1")) {
								if (element.hasText()) {
									Node node = element.unwrap();
									cameraLocalFileList.add(node.toString());
								}
							}
						}
						Log.i(TAG, "getH264FileFromCamera cameraLocalFileList size=" + cameraLocalFileList.size());
						if (cameraLocalFileList != null && cameraLocalFileList.size() >= 2) {
							// getH264FileName returns "" when no listed name ends in .h264, and
							// the download URL then ends at the task folder.
							String filename = getH264FileName(cameraLocalFileList);
							getCameraSDCardFile(context, this, String.format(fileUrlStringDefault, camInfo.getCameraIP()) + taskID + "/"
									+ filename, filename);
						} else {
							message.arg1 = MEDIA_FILE_NOT_EXIST;
							Log.i(TAG, "getH264FileFromCamera send message:what  " + message.what);
							Log.i(TAG, "getH264FileFromCamera send message:arg1  " + message.arg1);
							uiHandler.sendMessage(message);
						}
					} else {
						message.arg1 = GET_FILE_LIST_FAIL;
						Log.i(TAG, "getH264FileFromCamera send message:what  " + message.what);
						Log.i(TAG, "getH264FileFromCamera send message:arg1  " + message.arg1);
						uiHandler.sendMessage(message);
					}
					break;
				default:

					break;
				}

			}
		};
		if (cameraLocalFileList != null && cameraLocalFileList.size() >= 2) {
			String filename = getH264FileName(cameraLocalFileList);
			File localFile = new File(fileUrlStringDefault, filename);
			if (localFile.exists()) {
				Message msg1 = new Message();
				msg1.what = GET_CAMERA_FILE_RESULT;
				msg1.arg1 = GET_FILE_SUCCESS;
				tempHandler.sendMessage(msg1);
			} else {
				getCameraSDCardFile(context, tempHandler, String.format(fileUrlStringDefault, camInfo.getCameraIP()) + taskID + "/" + filename, filename);
			}
		} else {
			// 重新访问文件列表
			String fileListUrl = String.format(urlStringDefault, camInfo.getCameraIP()) + taskID + "/";
			getCameraSDCardFilelist(tempHandler, fileListUrl);
		}
	}
	
	/**
	 * 下载文件至本地
	 * @param context                Activity上下文
	 * @param handler          消息通知Handler
	 * @param fileUrl            下载文件链接
	 * @param fileName            本地存储文件名
	 */
	protected void getCameraSDCardFile(final Context context, final Handler handler, final String fileUrl, final String fileName) {
		// Downloads on a new thread and sends the handler exactly one GET_CAMERA_FILE_RESULT, with
		// arg1 GET_FILE_SUCCESS or GET_FILE_FAIL. Before it come a GET_CAMERA_FILE_LENGTH message
		// and, after each chunk, a GET_CAMERA_FILE_PROGRESS message.
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG, " getCameraSDCardFile begin at  " + System.currentTimeMillis());
				Message msg = new Message();
				msg.what = GET_CAMERA_FILE_RESULT;
				// Any failure to look up the camera, including a missing C.cameraList entry,
				// leaves type 4, so no port suffix is added.
				int cameraType = 4;
				try {
					cameraType = C.cameraList.get(cameraMac).getCameraType();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					Log.i(TAG, " getCameraSDCardFile url: " + fileUrl);
					// For camera type 5, ":8080" is appended to the end of the whole URL string.
					String fUrlString = fileUrl + (cameraType == 5 ? ":8080" : "");
					Log.i(TAG, " getCameraSDCardFile fileUrl: " + fUrlString);
					URL url = new URL(fUrlString);
					HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
					Log.i(TAG, " getCameraSDCardFile getContentLength=" + urlConn.getContentLength());
					Message lengthmsg = new Message();
					lengthmsg.what = GET_CAMERA_FILE_LENGTH;
					// getContentLength returns -1 when the server sends no length, and that -1 is
					// forwarded in arg1 as it is.
					lengthmsg.arg1 = urlConn.getContentLength();
					handler.sendMessage(lengthmsg);
					InputStream inputStream = urlConn.getInputStream();
					if (null != inputStream) {
						OutputStream theFileOutStream;
						try {
							createLocalFolder(false, true);
							String fileStoreFolder = "";
							// Names ending in .h264 go to video/, all others to pic/.
							if (fileName.endsWith(".h264")) {
								fileStoreFolder = getVideoPath(context);
							} else {
								fileStoreFolder = getPicPath(context);
							}
							String fileStorePath = fileStoreFolder + "/" + fileName;
							File theFile = new File(fileStorePath);
							// Canonical paths resolve ".." parts, so a name such as "../../a.jpg"
							// that lands outside the target folder raises an IOException before
							// any file is created, and the handler gets GET_FILE_FAIL.
							if (!isFileInFolder(new File(fileStoreFolder), theFile)) {
								throw new IOException("file name not allowed: " + fileName);
							}
							// An existing file of the same name is deleted and recreated, so a
							// repeated download replaces the earlier copy rather than appending to
							// it.
							if (theFile.exists()) {
								theFile.delete();
							}
							Log.i(TAG, " getCameraSDCardFile Create the file : " + theFile);
							boolean result = theFile.createNewFile();
							Log.i(TAG, " getCameraSDCardFile result = " + result);
							theFileOutStream = new FileOutputStream(theFile);
						} catch (Exception e1) {
							Log.i(TAG, " getCameraSDCardFile Exception 1:" + e1.getMessage());
							e1.printStackTrace();
							msg.arg1 = GET_FILE_FAIL;
							handler.sendMessage(msg);
							return;
						}
						if (null != theFileOutStream) {
							byte[] byteBuffer = new byte[2048];
							try {
								int totalrecieve = 0;
								int readLength = 0;
								// Reads up to 2048 bytes per pass and reports the running total,
								// so a 5000-byte file reports 2048, 4096 and then 5000.
								while ((readLength = inputStream.read(byteBuffer)) != -1) {
									theFileOutStream.write(byteBuffer, 0, readLength);
									totalrecieve += readLength;
									Message progressmsg = new Message();
									progressmsg.what = GET_CAMERA_FILE_PROGRESS;
									progressmsg.arg1 = totalrecieve;
									handler.sendMessage(progressmsg);
								}
								theFileOutStream.close();
								inputStream.close();
								msg.arg1 = GET_FILE_SUCCESS;
							} catch (Exception e2) {
								Log.i(TAG, " getCameraSDCardFile Exception 2:" + e2.getMessage());
								e2.printStackTrace();
								msg.arg1 = GET_FILE_FAIL;
								handler.sendMessage(msg);
								return;
							}
						} else {
							msg.arg1 = GET_FILE_FAIL;
							handler.sendMessage(msg);
							return;
						}
					} else {
						msg.arg1 = GET_FILE_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, " getCameraSDCardFile exception:" + e.getMessage());
					msg.arg1 = GET_FILE_FAIL;
				}
				handler.sendMessage(msg);
				Log.i(TAG, " getCameraSDCardFile getCameraSDCardFile end at" + System.currentTimeMillis());
			}
		}.start();
	}

	/**
	 * Adding a trailing separator keeps a sibling with a shared prefix out: with folder /a/pic,
	 * the file /a/pics/x.jpg does not start with /a/pic/ and is rejected.
	 */
	private static boolean isFileInFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator)) {
			folderPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}

	/**
	 * Returns the first name ending in .h264 in list order, or "" when there is none.
	 */
	protected String getH264FileName(ArrayList<String> filelist) {
		String  h264FileName;
		for (String str : filelist) {
			if (str.endsWith(".h264")) {
				Log.i(TAG, "getH264FileName=" + str);
				h264FileName = str;
				return h264FileName;
			}
		}
		h264FileName = "";
		return h264FileName;
	}
	
	/**
	 * 获取相机文件列表
	 * @param getFileHandler          消息通知Handler
	 * @param urlString            文件列表链接
	 */
	private void getCameraSDCardFilelist(final Handler getFileHandler,final String urlString) {
		// Fetches the listing with Jsoup on a new thread with a 10-second timeout and sends
		// exactly one GET_FILE_LIST_RESULT. On success arg1 is GET_FILE_LIST_SUCCESS and obj is
		// the parsed Document; on any exception arg1 is GET_FILE_LIST_FAIL and arg2 is 1.
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG, " getCameraSDCardFilelist begin at" + System.currentTimeMillis());
				int cameraType = 4;
				try {
					cameraType = C.cameraList.get(cameraMac).getCameraType();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Log.i(TAG, " getCameraSDCardFilelist url: " + urlString);
				String fUrlString = urlString + (cameraType == 5 ? ":8080" : "");
				Message msg = new Message();
				msg.what = GET_FILE_LIST_RESULT;
				try {
					Document doc = Jsoup.connect(fUrlString).timeout(10000).get();
					msg.arg1 = GET_FILE_LIST_SUCCESS;
					msg.obj = doc;
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e(TAG, " getCameraSDCardFilelist ex:" + ex.getMessage());
					msg.arg1 = GET_FILE_LIST_FAIL;
					msg.arg2 = 1;
				}
				getFileHandler.sendMessage(msg);
				Log.i(TAG, " getCameraSDCardFilelist end " + System.currentTimeMillis());
			}

		}.start();

	}
	
	/**
	 * 读取本地日志文件，文件中数据为，开始时间_结束时间_间隔拍摄时间_PIR触发拍摄时间间隔_时区_ 是否为当前用户创建（1：是，0 ：否）
	 * @throws IOException
	 */
	public void readLogFile() throws IOException {
		// 要读取SD卡文件的名称
		String filename = getCurrentTaskFilePath() + "log.txt";
		// Nothing changes when log.txt is missing. For a text such as 100_200_5_0_480_1, six
		// fields set the schedule and creator flag, and five fields set the schedule with
		// isCreator true. Values are assigned directly without the setters' clamping, and a
		// non-numeric field throws NumberFormatException to the caller.
		File file = new File(filename);
		if (!file.exists()) {
			Log.i(TAG, "readLogFile log file dose not exsit");
		} else {
			FileInputStream mfileInputStream = new FileInputStream(file);
			// The whole file is read in one call sized by available(), which fits this small
			// single-line file.
			int length = mfileInputStream.available();
			byte[] buffer = new byte[length];
			mfileInputStream.read(buffer);
			String res = EncodingUtils.getString(buffer, "UTF-8");
			Log.i(TAG, "readLogFile log file res= " + res);
			String[] result = null;
			try {
				result = res.split("_");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null && result.length == 6) {
				startTimestampInSeconds = Integer.valueOf(result[0]);
				endTimestampInSeconds = Integer.valueOf(result[1]);
				intervalToTakePicture = Integer.valueOf(result[2]);
				intervalToTakePictureWhenPIRTriggered = Integer.valueOf(result[3]);
				timezoneInMunites = Integer.valueOf(result[4]);
				isCreator = result[5].equals("1");

			} else if (result != null && result.length == 5) {
				startTimestampInSeconds = Integer.valueOf(result[0]);
				endTimestampInSeconds = Integer.valueOf(result[1]);
				intervalToTakePicture = Integer.valueOf(result[2]);
				intervalToTakePictureWhenPIRTriggered = Integer.valueOf(result[3]);
				timezoneInMunites = Integer.valueOf(result[4]);
				isCreator = true;
			} else {
				Log.i(TAG, "readLogFile log file broken, length= " + result.length);
			}
			mfileInputStream.close();
		}
	}

	/**
	 * 写入本地日志文件
	 * @param isCreator 为当前用户创建
	 * @throws IOException
	 */
	public void writeLogFile(boolean isCreator) throws IOException {
		// 要写入SD卡文件的名称
		String filename = getCurrentTaskFilePath() + "log.txt";
		File file = new File(filename);
		if (!file.exists()) {
			file.createNewFile();
		}
		Log.i(TAG, "writeLogFile file path=" + file.getAbsolutePath());
		// Overwrites log.txt with the six underscore-separated fields readLogFile expects; the
		// text holds only digits, minus signs and underscores, so the platform default charset and
		// the UTF-8 decode in readLogFile agree.
		FileOutputStream fos = new FileOutputStream(file);
		String needWrite = startTimestampInSeconds + "_" + endTimestampInSeconds + "_" + intervalToTakePicture + "_"
				+ intervalToTakePictureWhenPIRTriggered + "_" + timezoneInMunites + "_" + (isCreator ? "1" : "0");
		Log.i(TAG, "writeLogFile " + needWrite);
		byte[] bytes = needWrite.getBytes();
		fos.write(bytes);
		fos.close();
	}
	
	/**
	 * 中止结束任务，完成结果通知获取消息 STOPANDSAVE_RESULT
	 * @param context                Activity上下文
	 * @param uiHandler          消息通知Handler
	 * @param isc3Control         摄像机连接实例
	 */
	public void stopandsave(final Context context, final Handler uiHandler,ConnectControl isc3Control) {
		// Posts one STOPANDSAVE_RESULT with arg1 1 on success and 2 on failure. A running task is
		// closed on the camera, and a reply with what 1 rewrites the end time in log.txt to now.
		// Any other task reports success without touching files.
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
					try {
						// Converts the current UTC second to local time inside reWriteEndtime, so
						// the log stays in the same local-seconds form as the stored start.
						reWriteEndtime(System.currentTimeMillis()/1000);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					Log.i(TAG, "stopandsave from camera failed:"+msg.what);
					message.arg1 = 2;
					break;
				default:
					Log.i(TAG, "stopandsave from camera failed:"+msg.what);
					message.arg1 = 2;
					break;
				}
				uiHandler.sendMessage(message);
			}
		};
		
		if (isRunningTask) {
			if (isc3Control == null) {
				Log.i(TAG, "stopandsave : isc3Control == null");
				message.arg1 = 2;
				uiHandler.sendMessage(message);
			} else if (isc3Control.isConnectSuccess) {
				Log.e(TAG, "isc3Control.isConnectSuccess ready to stopandsave");
				isc3Control.closeCurrentTimeLapseTask(tempHandler);
			} else {
				Log.i(TAG, "delete : isc3Control 未连接");
				message.arg1 = 2;
				uiHandler.sendMessage(message);
			}
		} else {
			Log.i(TAG, "stopandsave : 非当前任务");
			message.arg1 = 1;
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * 获得最新图片本地保存路径
	 * @param context                Activity上下文
	 * @return     String 最新图片保存路径
	 */
	public String getLatestPicPath(Context context) {
		// Needs picFolder to be set already. A single file gets a path built from
		// getCurrentTaskFilePath, and several files get the newest file's own path by
		// lastModified.
		String picPath = "";
		File[] picFileList = picFolder.listFiles();
		if (picFileList.length == 0) {
			return picPath;
		} else if (picFileList.length == 1) {
			picPath = getCurrentTaskFilePath() + "pic/" + picFileList[0].getName();
			return picPath;
		} else {
			File imagefile = picFileList[0];
			for (File file : picFileList) {
				if (file.lastModified() > imagefile.lastModified()) {
					imagefile = file;
				}
			}
			picPath = imagefile.getPath();
		}
		return picPath;
	}
	
	/**
	 * 获得最新图片文件最后修改时间
	 * @return     Long 最修改时间ms
	 */
	public Long getLatestPicTime(Context context) {
		// Returns null for an empty folder, otherwise a lastModified value in milliseconds; needs
		// picFolder to be set already.
		File[] picFileList = picFolder.listFiles();
		if (picFileList.length == 0) {
			return null;
		} else if (picFileList.length == 1) {
			File truefile = new File(getCurrentTaskFilePath() + "pic/" + picFileList[0].getPath());
			return truefile.lastModified();
		} else {
			File imagefile = picFileList[0];
			for (File file : picFileList) {
				if (file.lastModified() > imagefile.lastModified()) {
					imagefile = file;
				}
			}
			return imagefile.lastModified();
		}
	}
	
	/**
	 * 根据名称查找文件
	 * @param context                Activity上下文
	 * @param fileType            文件类型
	 * @param fileName            文件名称
	 * @return     fileName文件，不存在则为null
	 */
	public File getVideoFileForName(Context context, String fileType, String fileName) {
		// Rules differ by count: a single file is returned if its name ends with fileType and
		// starts with "Time_", whatever fileName says. With several files the last name equal to
		// fileName ignoring case wins. Null is returned otherwise.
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
		File videofile = null;

		if (videoFileList.length == 0) {
			return videofile;
		} else if (videoFileList.length == 1) {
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
		return videofile;
	}
	
	/**
	 * 更改本地日志文件，更改结束时间
	 * @param currentUTCTimeInSec 需换成为的结束时间值
	 * @throws IOException
	 */
	public void reWriteEndtime(long currentUTCTimeInSec) throws IOException {
		// 要写入SD卡文件的名称
		String filename = getCurrentTaskFilePath() + "log.txt";
		File file = new File(filename);
		// Adds the timezone to turn the UTC argument into local seconds: with 120 minutes, 1000000
		// becomes 1007200. Only log.txt is rewritten, with creator flag 1; endTimestampInSeconds
		// in memory keeps its old value.
		long nowtime = currentUTCTimeInSec + timezoneInMunites*60;
		if (!file.exists()) {
			file.createNewFile();
		}
		Log.i(TAG, "writeLogFile file path=" + file.getAbsolutePath());
		FileOutputStream fos = new FileOutputStream(file);
		String needWrite = String.valueOf(startTimestampInSeconds) + "_" + String.valueOf(nowtime) + "_"
				+ String.valueOf(intervalToTakePicture) + "_" + String.valueOf(intervalToTakePictureWhenPIRTriggered)
				+ "_" + String.valueOf(timezoneInMunites) + "_" + "1";
		Log.i(TAG, "writeLogFile " + needWrite);
		byte[] bytes = needWrite.getBytes();
		fos.write(bytes);
		fos.close();
	}

	/**
	 * 删除指定文件夹
	 * @param file 文件句柄
	 */
	public void delete(File file) {
		// Removes children before their folder because File.delete fails on a non-empty directory;
		// unlike deleteLocalData, it does not call Timelapse.delete.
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
	 * 检测时间轴任务需要占用空间，完成结果通知获取消息 GET_H264_FILE_RESULT
	 * @param context                Activity上下文
	 * @param uiHandler          消息通知Handler
	 * @param camInfo          摄像机信息
	 */
	public void getTimelapseSpace(final Context context, final Handler uiHandler,final CameraInfo camInfo) {
		// Reports the size of the task's first .h264 file: GET_CAMERA_FILE_LENGTH goes to
		// uiHandler with arg1 copied, then GET_H264_FILE_RESULT with arg1 0 or 1. With a cached
		// list it only queries the length through getCameraSDCardFileNeedSpace. After a fresh
		// listing it calls getCameraSDCardFile, which also downloads the file.
		Handler tempHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG, "getTimelapseSpace msg:what  " + msg.what);
				final Message message = new Message();
				message.what = GET_H264_FILE_RESULT;
				switch (msg.what) {
				case GET_CAMERA_FILE_RESULT:
					if (msg.arg1 == GET_FILE_SUCCESS) {
						message.arg1 = 0;
					} else {
						message.arg1 = 1;
					}
					Log.i(TAG, "getTimelapseSpace message:what  " + message.what);
					Log.i(TAG, "getTimelapseSpace message:arg1  " + message.arg1);
					uiHandler.sendMessage(message);
					break;
				case GET_CAMERA_FILE_LENGTH:
					Message lengthmsg = new Message();
					lengthmsg.what = GET_CAMERA_FILE_LENGTH;
					lengthmsg.arg1 = msg.arg1;
					uiHandler.sendMessage(lengthmsg);
					break;
				case GET_FILE_LIST_RESULT:
					if (msg.arg1 == GET_FILE_LIST_SUCCESS) {
						Elements content = ((Document) msg.obj).select("*");
						cameraLocalFileList = new ArrayList<String>();
						for (Element element : content) {
							if (element.tagName().toLowerCase(Locale.getDefault()).equals("h1")) {
								if (element.hasText()) {
									org.jsoup.nodes.Node node = element.unwrap();
									cameraLocalFileList.add(node.toString());
								}
							}
						}
						Log.i(TAG, "getTimelapseSpace cameraLocalFileList size=" + cameraLocalFileList.size());
						if (cameraLocalFileList != null && cameraLocalFileList.size() >= 2) {
							String filename = getH264FileName(cameraLocalFileList);
							getCameraSDCardFile(context, this, String.format(fileUrlStringDefault, camInfo.getCameraIP()) + taskID + "/"
									+ filename, filename);
						} else {
							message.arg1 = 1;
							Log.i(TAG, "getTimelapseSpace 1 message:what  " + message.what);
							Log.i(TAG, "getTimelapseSpace 1 message:arg1  " + message.arg1);
							uiHandler.sendMessage(message);
						}
					} else {
						message.arg1 = 1;
						Log.i(TAG, "getTimelapseSpace 2 message:what  " + message.what);
						Log.i(TAG, "getTimelapseSpace 2 message:arg1  " + message.arg1);
						uiHandler.sendMessage(message);
					}
					break;
				default:
					break;
				}
			}
		};
		if (cameraLocalFileList != null && cameraLocalFileList.size() >= 2) {
			String filename = getH264FileName(cameraLocalFileList);
			getCameraSDCardFileNeedSpace(context, tempHandler, String.format(fileUrlStringDefault, camInfo.getCameraIP()) + taskID + "/" + filename,
					filename);
		} else {
			// 重新访问文件列表
			String fileListUrl = String.format(urlStringDefault, camInfo.getCameraIP()) + taskID + "/";
			getCameraSDCardFilelist(tempHandler, fileListUrl);
		}
	}
	
	/**
	 * 获取文件大小以检测时间轴任务需要占用空间
	 * @param context                Activity上下文
	 * @param handler          消息通知Handler
	 * @param fileUrl            获取文件链接
	 * @param fileName            文件名称
	 */
	protected void getCameraSDCardFileNeedSpace(final Context context, final Handler handler, final String fileUrl, final String fileName) {
		// Opens a connection just to read the content length, sends it as GET_CAMERA_FILE_LENGTH,
		// then always sends GET_CAMERA_FILE_RESULT, whose arg1 is GET_FILE_FAIL only when an
		// exception occurred.
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG, " getCameraSDCardFileNeedSpace begin at  " + System.currentTimeMillis());
				Message msg = new Message();
				msg.what = GET_CAMERA_FILE_RESULT;
				int cameraType = 4;
				try {
					cameraType = C.cameraList.get(cameraMac).getCameraType();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					String fUrlString = fileUrl + (cameraType == 5 ? ":8080" : "");
					Log.i(TAG, " getCameraSDCardFileNeedSpace fileUrl: " + fUrlString);
					URL url = new URL(fUrlString);
					HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
					Log.i(TAG, " getCameraSDCardFileNeedSpace getContentLength=" + urlConn.getContentLength());
					Message lengthmsg = new Message();
					lengthmsg.what = GET_CAMERA_FILE_LENGTH;
					lengthmsg.arg1 = urlConn.getContentLength();
					handler.sendMessage(lengthmsg);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, " getCameraSDCardFileNeedSpace exception:" + e.getMessage());
					msg.arg1 = GET_FILE_FAIL;
				}
				handler.sendMessage(msg);
				Log.i(TAG, " getCameraSDCardFileNeedSpace getCameraSDCardFileNeedSpace end at" + System.currentTimeMillis());
			}
		}.start();
	}

	/**
	 * 刷新TimeLapse状态
	 */
	public void refreshState() {
		// Compares UTC times with the current UTC second. A start still ahead gives NOT_START. A
		// reached end gives SAVED when video/ holds a .mp4 named with an A_ or Time_ prefix, and
		// NOT_EDIT otherwise; anything between gives NOT_FINISH. The ended branch expects video/
		// to exist, since File.listFiles returns null for a missing folder.
		if (getStartTimestampInUTCSeconds() > (System.currentTimeMillis() / 1000)) {
			state = NOT_START;
		} else if (getEndTimestampInUTCSeconds() <= (System.currentTimeMillis() / 1000)) {
			state = NOT_EDIT;
			File[] videoFileList = new File(getCurrentTaskFilePath() + "video/").listFiles();
			for (File videofile : videoFileList) {
				if (videofile.getName().endsWith("mp4")
						&& (videofile.getName().startsWith("A_") || videofile.getName().startsWith("Time_"))) {
					state = SAVED;
					break;
				}

			}
		} else {
			state = NOT_FINISH;
		}
		Log.i(TAG, "refreshState state = " + state);
	}

	/**
	 * 获得 UTC开始时间
	 * @return long                       开始时间值
	 */
	public long getStartTimestampInUTCSeconds() {
		// The subtraction is done in int and then widened to long, e.g. 36000 - 60 * 60 = 32400.
		return startTimestampInSeconds - timezoneInMunites * 60;
	}

	/**
	 * 获得 UTC结束时间
	 * @return long                       结束时间值
	 */
	public long getEndTimestampInUTCSeconds() {
		return endTimestampInSeconds - timezoneInMunites * 60;
	}
}
