/*
 * Keeps a process-wide, static list of time-lapse tasks for the current camera and reconciles it
 * with what the camera reports. getLocalTimeLapseData rebuilds tasks from the camera's folder
 * under C.timeLapsePath and sets their states. getCameraTimeLapse asks the connection for the
 * running task; the reply comes back as message 3742 on timelapseMainControlHandler, which updates
 * or creates the matching entry, drops stale entries and reports to the UI handler.
 * notificationState is kept in step with a file through Create.resetTimelapseNotificationState,
 * and freeAll resets all the shared fields.
 */
package com.bratano.timelapse;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bratano.common.C;
import andon.common.CommonMethod;
import com.bratano.common.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;

public class Timelapse {
	private static final String TAG = "Timelapse";

	/**
	 * Receives the 3742 result (arg1 1 on success, 0 on error) or 110 when the camera is not
	 * connected; set by getCameraTimeLapse, which must run before any 3742 reply arrives.
	 */
	private static Handler uiHandler;
	private static Context mContext;

	public static int isTimeLapseCreate = 0;

	/**
	 * Holds -1 when the camera reports no task, otherwise the task ID taken from the reply's arg2.
	 */
	public static int runningTimeLapseID = -1;
	
	public static int notificationState; //拍摄任务状态 1正在拍摄 2停止 3创建完成还未开始 
	public static ArrayList<TimelapseTask> timeLapseList = new ArrayList<TimelapseTask>();

	/**
	 * Built with the no-argument Handler constructor while the class is being initialised, so it
	 * is bound to the Looper of the thread that first loads this class.
	 */
	static Handler timelapseMainControlHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.i(TAG, "timelapseMainControlHandler recieve msg  " + msg.what);
			switch (msg.what) {
			// 获取延时摄影
			case 3742:
				// With no task on the camera, reason 1 removes local tasks that are not yet
				// started and closes running ones without showing a toast.
				if (msg.arg1 == 0) {// 没有延时任务
					runningTimeLapseID = -1;
					resetLocalOldData(1);
					Message message = uiHandler.obtainMessage();
					message.what = 3742;
					message.arg1 = 1;
					uiHandler.sendMessage(message);
				} else if (msg.arg1 == 1) {// 有延时任务
					runningTimeLapseID = msg.arg2;
					// For a known ID, the entry is refreshed from the reply bytes in msg.obj;
					// searchTimeLapseFromList also makes it Capturing.currentTimeLapseTask.
					if (searchTimeLapseIndexFromList(msg.arg2) != -1) {
						Log.i(TAG,
								"timelapseMainControlHandler 本地有此任务信息" + msg.arg2);
						searchTimeLapseFromList(msg.arg2).copyFromPotocol(
								(byte[]) msg.obj);
						searchTimeLapseFromList(msg.arg2).isRunningTask = true;
					} else {
						Log.i(TAG,
								"timelapseMainControlHandler 本地无此任务信息" + msg.arg2);
						// Reason 2 makes resetLocalOldData show a toast for each not-yet-started
						// local task it deletes, because the camera is now running a different
						// task.
						resetLocalOldData(2);
						TimelapseTask tl = TimelapseTask.getFromPotocol(
								C.currentCameraMacNoColon, "", (byte[]) msg.obj);
						Capturing.currentTimeLapseTask = tl;
						addToList(tl);
						Log.i(TAG, msg.arg2 + "");
						Log.i(TAG, "getTaskID  " + tl.getTaskID());
						Log.i(TAG, "getTaskName  " + tl.getTaskName());
						Log.i(TAG, "getStartTimestampInSeconds  "
								+ tl.getStartTimestampInSeconds());
						Log.i(TAG, "getEndTimestampInSeconds  "
								+ tl.getEndTimestampInSeconds());
						Log.i(TAG, "getIntervalToTakePicture  "
								+ tl.getIntervalToTakePicture());
						Log.i(TAG, "getTimezone  "
								+ tl.getTimezoneInMinutes());
						Log.i(TAG,
								"getIntervalToTakePictureWhenPIRTriggered  "
										+ tl.getIntervalToTakePictureWhenPIRTriggered());
						tl.createLocalFolder(true, false);

						// A screenshot from the connection goes into the new picture folder as a
						// cover, named by getTimeToFilename; at 9:05:03 the time part is 090503.
						if (tl.picFolder.exists()) {
							String filename = (getTimeToFilename(Calendar
									.getInstance()) + ".jpg");
							try {
								if (C.getConnectControl() != null) {
									Bitmap bitmap = C.getConnectControl()
											.getScreenShot();
									CommonMethod
											.saveBitmapToPath(
													timelapseMainControlHandler,
													bitmap,
													tl.picFolder.getPath() + "/",
													filename);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							tl.writeLogFile(false);
						} catch (IOException e) {
							e.printStackTrace();
						}
						tl.isRunningTask = true;
						// Moves the notification from created (3) to running (1) and persists it;
						// other states are left alone.
						if (notificationState == 3) {
							notificationState = 1;
							try {
								Create.resetTimelapseNotificationState(notificationState);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// Success is reported whether the task was already known or has just been
					// created.
					Message message = uiHandler.obtainMessage();
					message.what = 3742;
					message.arg1 = 1;
					uiHandler.sendMessage(message);
				} else {// 错误
					Message message = uiHandler.obtainMessage();
					message.what = 3742;
					message.arg1 = 0;
					uiHandler.sendMessage(message);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 获取摄像头端 延时任务
	 * 
	 * @param me
	 * @param Uihandler
	 */
	public static void getCameraTimeLapse(Context me, Handler Uihandler) {
		// Both fields are stored before validation, so a null handler still overwrites the
		// previous one.
		uiHandler = Uihandler;
		mContext = me;

		if (Uihandler == null) {
			Log.e(TAG, "getCameraTimeLapse para is null");
		} else if (C.getConnectControl() == null) {
			Log.e(TAG, "getCameraTimeLapse C.getConnectControl() is null");
		} else if (!C.getConnectControl().isConnectSuccess) {
			Uihandler.sendEmptyMessage(110);
		} else {
			// 该函数会触发 本地不存在任务处理代码
			C.getConnectControl().getTimeLapseTask(timelapseMainControlHandler);
		}

	}

	/**
	 * Looks only at tasks in state 0 or 1 and converts their local stamps to UTC by subtracting
	 * timezone minutes times 60. For example, a start of 7200 with timezone 60 gives 3600 UTC; at
	 * a current time of 3000 the difference is 600, so the task counts as not started.
	 */
	protected static void resetLocalOldData(int reason) {
		if (timeLapseList == null) {
			return;
		}
		Iterator<TimelapseTask> itor = timeLapseList.iterator();
		while (itor.hasNext()) {
			TimelapseTask tlt = itor.next();
			if(tlt.state!=0 && tlt.state!=1){
				continue;
			}
			Long endtime = tlt.getEndTimestampInSeconds()
					- tlt.getTimezoneInMinutes()*60
					- System.currentTimeMillis() / 1000;
			Long starttime = tlt.getStartTimestampInSeconds()
					- tlt.getTimezoneInMinutes()*60
					- System.currentTimeMillis() / 1000;
			// Not-yet-started tasks are removed through the iterator, which avoids
			// ConcurrentModificationException, and are then deleted through the current
			// connection; a running notification falls back to created (3).
			if (starttime > 0) {
				if (timeLapseList.contains(tlt)) {
					if (reason == 2) {
						Toast.makeText(mContext, "此延时摄影任务已被其他用户删除",
								Toast.LENGTH_SHORT).show();
					}
					Log.e(TAG, "需要被删除的tlt.id" + tlt.getTaskID());
					itor.remove();
				}
				tlt.delete(mContext,
						timelapseMainControlHandler,
						C.getConnectControl());
				if (notificationState == 1) {
					notificationState = 3;
					try {
						Create.resetTimelapseNotificationState(notificationState);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (endtime > 0) {
				if (timeLapseList.contains(tlt)) {
					try {
						tlt.reWriteEndtime(System.currentTimeMillis());
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (notificationState == 1) {
						notificationState = 2;
						try {
							Create.resetTimelapseNotificationState(notificationState);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Log.e(TAG, "需要被修改结束时间的的tlt.id" + tlt.getTaskID());
					itor.remove();
				}
			}
		}
	}

	/**
	 * Returns the index of the first entry with this ID, or -1 if there is none.
	 */
	private static int searchTimeLapseIndexFromList(int timeLapseTaskID) {
		Log.i(TAG, "searchTimeLapseIndexFromList input para:" + timeLapseTaskID);
		Log.i(TAG,
				"searchTimeLapseIndexFromList timeLapseList size:"
						+ timeLapseList.size());
		for (TimelapseTask tlt : timeLapseList) {
			Log.i(TAG, "searchTimeLapseIndexFromList tlt ID:" + timeLapseTaskID);
			if (tlt.getTaskID() == timeLapseTaskID) {
				Log.i(TAG, "searchTimeLapseIndexFromList found one");
				return timeLapseList.indexOf(tlt);
			}
		}
		return -1;

	}

	/**
	 * Returns null when no entry matches; on a match it also sets Capturing.currentTimeLapseTask.
	 */
	private static TimelapseTask searchTimeLapseFromList(int timeLapseTaskID)
			throws NullPointerException {
		Log.i(TAG, "searchTimeLapseFromList para: " + timeLapseTaskID);
		Log.i(TAG, "timeLapseList size=" + timeLapseList.size());
		for (TimelapseTask tlt : timeLapseList) {
			Log.i(TAG, "timeLapseList item : " + tlt.getTaskID());
			if (tlt.getTaskID() == timeLapseTaskID) {
				Capturing.currentTimeLapseTask = tlt;
				return tlt;
			}
				
		}
		return null;

	}

	/**
	 * 将tlt添加到timeLapseList之中
	 */
	private static void addToList(TimelapseTask tlt) {
		Log.d(TAG, "addToList");
		if (tlt == null) {
			Log.d(TAG, "tlt==null");
			return;
		}

		if (timeLapseList == null) {
			Log.d(TAG, "timeLapseList==null");
			timeLapseList = new ArrayList<TimelapseTask>();
		}

		boolean isAlreadyInTheList = false;
		for (TimelapseTask tt : timeLapseList) {
			if (tt.getTaskID() == tlt.getTaskID() ) {
				isAlreadyInTheList = true;
				tt.setEndTimestampInSeconds(tlt
						.getEndTimestampInSeconds());
				tt.refreshState();
			}
		}
		if (!isAlreadyInTheList) {
			timeLapseList.add(tlt);
			Log.d(TAG, "add:" + tlt.getTaskName());
		}
	}


	/**
	 * Reads timelapse.txt in the current camera's folder, sizing the buffer from available(), and
	 * parses the text before the first underscore as the notification state. A non-numeric value
	 * throws NumberFormatException; a missing file is created holding 3.
	 */
	public static void readTimelapseNotificationState() throws IOException{
		File notificationFile =new File(C.timeLapsePath +C.currentCameraMacNoColon +"/timelapse.txt"); 
		if (notificationFile.exists()) { // 日志存在则读取数据
			FileInputStream mfileInputStream = new FileInputStream(notificationFile);
			int length = mfileInputStream.available();
			byte[] buffer = new byte[length];
			mfileInputStream.read(buffer);
			String res = EncodingUtils.getString(buffer, "UTF-8");
			String[] result = null;
			try {
				result = res.split("_");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				notificationState = Integer.valueOf(result[0]);
			}
			mfileInputStream.close();
		} else {
			try {
				notificationFile.createNewFile(); // 创建文件
				FileOutputStream fos = new FileOutputStream(notificationFile);
				String needWrite = String.valueOf(3);
				Log.i(TAG, "writeLogFile " + needWrite);
				byte[] bytes = needWrite.getBytes();
				fos.write(bytes);
				fos.close();
				notificationState = 3;
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}
	}
	
	/**
	 * Builds yyyyMMdd_HHmmss; Calendar.MONTH counts from zero, hence the +1.
	 */
	protected static String getTimeToFilename(Calendar calendar) {
		String time = "";
		String date = "";
		date = calendar.get(Calendar.YEAR)
			+ addZero(calendar.get(Calendar.MONTH) + 1)
			+ addZero(calendar.get(Calendar.DATE));
		time = addZero(calendar.get(Calendar.HOUR_OF_DAY))
			+ addZero(calendar.get(Calendar.MINUTE))
			+ addZero(calendar.get(Calendar.SECOND));
		return new StringBuilder(String.valueOf(date)).append("_")
				.append(time).toString();
	}

	/**
	 * Pads 0 to 9 to two digits, e.g. 7 becomes 07; negative numbers give an empty string.
	 */
	private static String addZero(int number) {
		if (number < 0) {
			return "";
		}
		if (number >= 0 && number <= 9) {
			return "0" + number;
		} else {
			return number + "";
		}
	}

	/**
	 * 获取手机端上的路径配置的的 timelapse相册文件信息
	 * 
	 * 将只根据文件信息 还原延时摄影任务信息置于timelapselist之中
	 * 
	 * @throws IOException
	 */
	public static void getLocalTimeLapseData() throws IOException {
		// Only the first folder whose name is a suffix of C.currentCameraMacNoColon is loaded.
		// After loading, getTimelapseState holds the result for the last task folder that reached
		// the state check: true moves created (3) to running (1), false moves running (1) to
		// stopped (2).
		File rootFolder = new File(C.timeLapsePath);
		// 首先判断目录是否存在,如果不存在建立目录
		if (!rootFolder.exists()) {
			rootFolder.mkdirs();
		}
		File[] cameraFolderList = rootFolder.listFiles();
		Log.i(TAG, "getLocalTimeLapseData");
		for (File cameraFolder : cameraFolderList) {
			if (C.currentCameraMacNoColon.endsWith(cameraFolder.getName())) {
				getTimelapseFromLocolFolder(cameraFolder);
				if(getTimelapseState){
					if(notificationState==3){
						notificationState = 1;
						Create.resetTimelapseNotificationState(notificationState);
					}
				}else{
					if(notificationState==1){
						notificationState = 2;
						Create.resetTimelapseNotificationState(notificationState);
					}
				}
				break;
			}
		}
	}
	/**
	 * Overwritten once for each task folder that reaches the state check, so only the last one
	 * counts.
	 */
	private static boolean getTimelapseState;
	/**
	 * 
	 * 单个cameramac的相册之中
	 * 
	 * @param cameraFolder
	 */
	public static void getTimelapseFromLocolFolder(File cameraFolder) {
		// Each entry not ending in .txt is taken as a task folder named number_name: the part
		// after the first underscore is the name and the part before it is parsed as a Long. Any
		// exception, such as a name with no underscore, is logged and that entry is skipped.
		for (File file : cameraFolder.listFiles()) {
			String fileName = file.getName();
			boolean endsWith = fileName.endsWith(".txt");
			try {
				if (!endsWith) {
					TimelapseTask tlt = new TimelapseTask(C.currentCameraMac, fileName.split("_")[1], Long.valueOf(fileName.split("_")[0]));
					tlt.readLogFile();
					
					long t1 = tlt.getStartTimestampInSeconds() - tlt.getTimezoneInMinutes()*60;
					long t2 = tlt.getEndTimestampInSeconds()-tlt.getTimezoneInMinutes()*60;
					long t3=System.currentTimeMillis() / 1000;
					Log.e(TAG, "开始时间= "+t1);
					Log.e(TAG, "结束时间= "+t2);
					Log.e(TAG, "系统时间= "+t3);
					if(t3 > t1){
						Log.e(TAG, "开始时间<系统时间");
					}else{
						Log.e(TAG, "开始时间>系统时间");
					}
					if(t3 > t2){
						Log.e(TAG, "结束时间<系统时间");
					}else{
						Log.e(TAG, "结束时间>系统时间");
					}

					// Sets state 0 when the UTC start is still ahead, 1 when only the end is
					// ahead, and otherwise 2. State 2 becomes 3 once the video subfolder holds an
					// mp4 whose name starts with A_ or Time_.
					if (tlt.getStartTimestampInSeconds()
							- tlt.getTimezoneInMinutes()*60 > (System
							.currentTimeMillis() / 1000)) {
						tlt.state = 0;
						getTimelapseState=true;
					} else if (tlt.getEndTimestampInSeconds()
							- tlt.getTimezoneInMinutes()*60>(System
							.currentTimeMillis() / 1000)) {
						tlt.state=1;
						getTimelapseState=true;
					} else {
						getTimelapseState=false;
						Log.i(TAG, file.getPath() + "/video/");
						tlt.state = 2;
						try {
							File[] videoFiles = new File(file.getPath() + "/video/").listFiles();

							for (File videofile : videoFiles) {
								if (videofile.getName().endsWith("mp4")) {
									Log.i(TAG,
											"found mp4 file :"
													+ videofile.getName());
									if (videofile.getName()
											.startsWith("A_")
											|| videofile.getName()
													.startsWith("Time_")) {
										tlt.state = 3;
										Log.i(TAG, "found mp4 file");
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "exception : " + e.getMessage());
						}
					}
					Log.i(TAG, "state = " + tlt.state);
					// The folder is set up before the task is merged into the list by ID.
					tlt.createLocalFolder(false, tlt.isCreator);
					addToList(tlt);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "getTimelapseFromCameraFolder exception: "
						+ e.getMessage());
			}
		}
	}

	public static int getIsTimeLapseCreate() {
		return isTimeLapseCreate;
	}

	public static void setIsTimeLapseCreate(int isTimeLapseCreate) {

	}

	/**
	 * The list is cleared rather than replaced, so any other holder of this list also sees it
	 * empty.
	 */
	public static void freeAll() {
		uiHandler = null;
		mContext = null;
		isTimeLapseCreate = 0;
		runningTimeLapseID = -1;		
		notificationState = 0;
		if(timeLapseList!=null){
			timeLapseList.clear();
		}
	}

	/**
	 * Removes the first entry whose ID matches; if none matches, nothing changes.
	 */
	public static void delete(TimelapseTask timelapseTask) {
		int index = -1;
		if (timeLapseList == null) {
			return;
		}

		for (int i = 0; i < timeLapseList.size(); i++) {
			if (timeLapseList.get(i).getTaskID() == timelapseTask
					.getTaskID()) {
				index = i;
				break;
			}
		}
		if (index < 0 || index >= timeLapseList.size()) {
			return;
		} else {
			timeLapseList.remove(index);
		}

	}

	/**
	 * Matches on the UTC start, meaning the stored start minus timezone minutes times 60; a stored
	 * 10800 with timezone 120 matches 3600. Returns null when no entry matches.
	 */
	public static TimelapseTask getTimeLapseFromList(long startTimeInSecUTC) {
		for (TimelapseTask tt : timeLapseList) {
			if (tt.getStartTimestampInSeconds() - tt.getTimezoneInMinutes()*60 == startTimeInSecUTC) {
				return tt;
			}
		}
		return null;
	}

}
