/*
 * Static file logger shared by the whole app. The first getInstance call builds the singleton: its
 * constructor chooses external storage when mounted, or a data path otherwise, and publishes every
 * app folder path into C. createFile then makes those folders, deletes one old log and opens a new
 * timestamped .txt file. The level methods pass labelled entries to log, which queues each entry
 * and writes it with timestamps through the shared BufferedWriter while also echoing it to
 * android.util.Log. closeFile and closeLog release the writer. getLogFileForCrashEmail zips the
 * log folder.
 */
package andon.common;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class Log {
	/**
	 * The singleton; cleanLog and a successful closeFile set it back to null, so the next
	 * getInstance runs the constructor again, which recomputes the paths and opens a new log file.
	 */
	private  static Log log = null;
	
	private  static Context context = null;
	/**
	 * Pending entries, shared by all callers; only the synchronized log method adds to or drains
	 * it.
	 */
	private  static List<String> listValue = new ArrayList<String>();
	/**
	 * Set to false when under 1 MB is free at createFile or by closeLog; nothing in this class
	 * sets it back to true, so after that every level method except the three-argument w skips the
	 * file.
	 */
	private  static boolean canWirte = true;
	/**
	 * Nothing assigns this private flag, so it stays false and d, i and p write nothing.
	 */
	private  static boolean showDetail = false;
	private  static boolean toWrite = true;
	private  static String path = "";
	/**
	 * 0 means external storage and 1 the data path; isAvaiableSpace uses it to pick which volume
	 * to measure.
	 */
	private  static int status = 0;

	private  static File filePath = null;
	private  static File file = null;

	private  static FileWriter fileWriter = null;
	private  static BufferedWriter writer =null;

	private static  String fileName = null;
	

	public  static synchronized Log getInstance(Application application)
	{
		if(log == null)
		{
			// The writers are cleared before the constructor runs, because createFile opens them
			// again, or leaves them null when space is short.
			fileWriter = null;
			writer = null;
			log = new Log();
			context = application.getApplicationContext();
			android.util.Log.i("Log:getInstance","create new instance");
		}
		else
		{
			android.util.Log.i("Log:getInstance","exist one instance");
		}
		return log;
	}
	public static void cleanLog()
	{
		log = null;
	}

	private Log()
	{
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) 
		{
			path = Environment.getExternalStorageDirectory().getPath()+"/iSmartAlarm";
			status = 0;

		}
		else
		{
			path = "data/data/iSA.common/iSartAlarm";
			status = 1;
		}
		// Every C path derives from path and must be set before createFile, which reads them to
		// build the folders.
		C.rootPath = path;
		C.firmwareFilePath = path+"/Firmware";
		C.fir_log =  C.firmwareFilePath  + "/Log";
		C.imagePath = path+"/Image/";
		C.logoPath = path+"/Image/Logo/";
		C.currentImageFilePath = C.imagePath;
		C.snapImageFilePath = path+"/Image/snap/";
		C.alarmImageFilePath = path+"/Image/alarm/";
		C.firLog = path+"/Firmware/Log";
		C.video_path = path+"/Video/";
		C.readminePath = path+"/ReadMine/";
		
		C.last_image_path = path+"/Image/LastImage/";
		C.adPath = path + "/Ad/";

		createFile();

	}

	private static void createFile()
	{
		
		File firmwarePath = new File(C.fir_log);
		if(!firmwarePath.exists())
		{
			firmwarePath.mkdirs();
		}
		
		
		File imagePath = new File(C.imagePath);
		if(!imagePath.exists())
		{
			imagePath.mkdirs();
		}
		File logoPath = new File(C.logoPath);
		if(!logoPath.exists())
		{
			logoPath.mkdirs();
		}
		File videoPath = new File(C.video_path);
		if(!videoPath.exists())
		{
			videoPath.mkdirs();
		}
	   File readminePath = new File(C.readminePath);
	   // Unlike the other folders, ReadMine is not created here; its path is only passed to
	   // C.deleteFiles on each start.
	   C.deleteFiles(C.readminePath);

		File adPath = new File(C.adPath);
		if(!adPath.exists())
		{
			adPath.mkdirs();
		}


		File lastImagePath = new File(C.last_image_path);
		if(!lastImagePath.exists())
		{
			lastImagePath.mkdirs();
		}

		filePath = new File(path + "/Log");
		// getLogFileForCrashEmail later copies the folder recorded here.
		C.log_path = path + "/Log";
		if (!filePath.exists()) 
		{
			filePath.mkdirs();
		}

		// Needs at least 1 MB; otherwise no file is opened and writer stays null, so queued
		// entries are dropped without being written.
		if(!isAvaiableSpace(status, 1))
		{
			canWirte = false;

		}
		else
		{
			// keep the log folder small: drop the older of the first two files
			File[] fileList = filePath.listFiles();
			if(fileList != null)
			{
				// At most one file is removed per start, and only when the folder holds more than
				// two files.
				if(fileList.length > 2)
				{
					String firstName = fileList[0].getName();
					String secName = fileList[1].getName();

					// Cuts the 4-character ".txt"; the names are 17-digit getTime(false) stamps,
					// so they parse as longs, and the smaller number is the older file. A name
					// that fails to parse is caught and nothing is deleted.
					firstName = firstName.substring(0, firstName.length() - 4);
					secName = secName.substring(0, secName.length() - 4);

					try {
						long fName = Long.parseLong(firstName);

						long sName = Long.parseLong(secName);

						if(fName < sName)
						{
							fileList[0].delete();
						}
						else  
						{
							fileList[1].delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}


			fileName = getTime(false).append(".txt").toString();
			file = new File(filePath, fileName);

			try {
				// FileWriter without append truncates any file that already has the same name.
				fileWriter = new FileWriter(file);
				writer = new BufferedWriter(fileWriter);

				if(writer != null){
					writer.append("\t\t" + "Title:" + getTime(false));
					writer.newLine();
					writer.newLine();
				}		

			} catch (IOException e) 
			{
				android.util.Log.e("Log: CreateFile", "write file error:" + e.getMessage());
				e.printStackTrace();
			}
		}

	}

	/**
	 * Writes a header block with user, time zone, readable time, device model and SDK level; the
	 * block goes in log's code slot, and tag and message are empty.
	 */
	public static  void setUserInfo(String userName)
	{
		if(canWirte)
		{
			StringBuffer buf = new StringBuffer();
			buf = buf.append("UserName:" + userName + " ");
			buf.append("\n\n");

			buf.append("TimeZone:" + TimeZone.getDefault().getDisplayName());
			buf.append("\n\n");

			buf.append("Time:" + getTime(true).toString());
			buf.append("\n\n");

			buf.append("phone model:"+Build.MODEL);
			buf.append("\n\n");

			buf.append("Android version：" + Build.VERSION.SDK_INT);
			buf.append("\n\n");

			log(buf.toString(), "" , "");
		}
	}

	/**
	 * size is in MB. Available bytes are divided by 1048576 with truncation: for example, 200
	 * blocks of 4096 bytes give 819200 bytes, which is 0 MB, so a size of 1 returns false.
	 */
	private static boolean isAvaiableSpace(int status, int size)
	{
		String sdcard = "";
		if(status == 0)
		{
			sdcard = android.os.Environment.getExternalStorageDirectory().getPath();
		}
		else
		{
			sdcard = Environment.getDataDirectory().getPath();
		}
		StatFs statFs = new StatFs(sdcard);
		long blockSize = statFs.getBlockSize();
		long blocks = statFs.getAvailableBlocks();
		long availableSpare = (blocks*blockSize) / (1024*1024);

		if(size > availableSpare)
		{
			android.util.Log.d("Log:isAvaiableSpace", "false, no space");
			return false;
		}
		else 
		{
			android.util.Log.d("Log:isAvaiableSpace", "true, have space");
			return true;
		}
	}

	/**
	 * Each field is zero-padded. Readable form is yyyy-MM-dd  HH:mm:ss.SSS and compact form is 17
	 * digits with no separators; for example, millisecond 7 becomes "007" and 45 becomes "045".
	 */
	private static StringBuffer getTime(boolean isReadable)
	{
			Calendar cal = Calendar.getInstance();

			StringBuffer buffer = new StringBuffer();
			Integer year = cal.get(Calendar.YEAR);
			buffer.append(year);
			if(isReadable)
			{
				buffer.append("-");
			}

			Integer month = cal.get(Calendar.MONTH) + 1;
			if(month < 10)
			{
				buffer.append("0" + month);
			}
			else 
			{
				buffer.append(month);	
			}
			if(isReadable)
			{
				buffer.append("-");
			}

			Integer day = cal.get(Calendar.DATE);
			if(day < 10)
			{
				buffer.append("0" + day);
			}
			else 
			{
				buffer.append(day);	
			}
			if(isReadable)
			{
				buffer.append("  ");
			}

			Integer hour = cal.get(Calendar.HOUR_OF_DAY);
			if(hour < 10)
			{
				buffer.append("0" + hour);
			}
			else 
			{
				buffer.append(hour);	
			}
			if(isReadable)
			{
				buffer.append(":");
			}
		
			Integer mintute = cal.get(Calendar.MINUTE);
			if(mintute < 10)
			{
				buffer.append("0" + mintute);
			}
			else 
			{
				buffer.append(mintute);	
			}
			
			if(isReadable)
			{
				buffer.append(":");
			}
		
			Integer second = cal.get(Calendar.SECOND);
			if(second < 10)
			{
				buffer.append("0" + second);
			}
			else 
			{
				buffer.append(second);	
			}
			if(isReadable)
			{
				buffer.append(".");
			}
		
			Integer millisecond = cal.get(Calendar.MILLISECOND);
			if(millisecond < 10)
			{
				buffer.append("00" + millisecond);
			}
			else if(millisecond>=10&&millisecond <100)
			{
				buffer.append("0" + millisecond);
			}
			else
			{
				buffer.append(millisecond);	
			}
		
			return buffer;
	}

	/**
	 * Every entry is queued first. Calls run one at a time, so each call drains the queue
	 * itself. Each entry is written after the readable time and
	 * the epoch millis.
	 */
	private static synchronized void log(String code, String tag, String msg)
	{
			// Entry layout: newline, level code, two spaces, tag and colon, newline, message.
			String str = "\n"+code+"  "+tag + ":\n" +msg;

			addList(str);

			// toWrite is cleared during the drain, so a nested call only queues its entry and lets
			// the running loop write it.
			if(toWrite)
			{
				toWrite = false;

				// drain the queue; each pass writes and removes the head entry
				while (listValue.size() > 0) 
				{
					try {
						if(writer != null){
							// When writer is null the entry is still removed by move, so entries
							// logged with no open file are lost.
							writer.write(getTime(true).toString() + "   "
									+ System.currentTimeMillis());
							if(listValue != null && listValue.size() > 0)
							{
								writer.append(listValue.get(0));
							}

							writer.newLine();
							writer.newLine();
							// Flushing each entry puts it on disk at once instead of leaving it in
							// the buffer.
							writer.flush();	
						}
						move();

					} catch (Exception e) {
						android.util.Log.e("Log: log", "write file error:" + e.getMessage());
						e.printStackTrace();
						// The failing head entry is dropped here too; without this the loop would
						// retry the same entry forever.
						move();
					}


				}
				toWrite = true;
		}
	}

	private static void addList(String str)
	{
		listValue.add(str);
	}

	private static void move()
	{
		if(listValue != null && listValue.size() > 0)
		{
			listValue.remove(0);
		}
	}

	public static void closeFile()
	{
		// After canWirte is false this returns before closing anything, and log stays set.
		if(canWirte == false){
			return;
		}
		try {
			if(writer != null){
				// Closing the BufferedWriter also closes the FileWriter under it, so the second
				// close has no further effect.
				writer.close();
			}

			if(fileWriter != null){
				fileWriter.close();	
			}

			log = null;
		} catch (IOException e) {
			android.util.Log.e("Log: closeFile", "close file error:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static void closeLog()
	{
		try {
			closeFile();
		} catch (Exception e) {
			android.util.Log.e("Log: closeLog", "close Log error:" + e.getMessage());
		}
		// Set after closeFile, because closeFile returns early once the flag is false.
		canWirte = false;
	}

	public static void d(String tag, String msg)
	{
		if(canWirte && showDetail)
		{
			log("debug",tag, "" + msg);
			android.util.Log.d(tag, "" + msg);
		}
	}

	public static void v(String tag, String msg)
	{
		if(canWirte)
		{
			log("verbose",tag, "" + msg);
			android.util.Log.v(tag, "" + msg);
		}
	}

	public static void i(String tag, String msg)
	{
		if(canWirte && showDetail)
		{
			log("info", tag, "" + msg);
			android.util.Log.i(tag, "" + msg);
		}
	}

	public static void w(String tag, String msg)
	{
		if(canWirte)
		{
			log("warn", tag, "" + msg);
			android.util.Log.w(tag, "" + msg);
		}
	}
	
	public static void w(String tag, String msg, Throwable e)
	{
		// Unlike the other level methods, this ignores canWirte; e must not be null.
		log("warn", tag,msg+" e: "+e.getMessage());
		android.util.Log.w(tag, msg+" e: "+e.getMessage());
	}

	public static void e(String tag, String msg)
	{
		if(canWirte)
		{
			log("error", tag, "" + msg);
			android.util.Log.e(tag, "" + msg);
		}
	}

	public static void c(String tag, String msg)
	{
		if(canWirte)
		{
			log("crash", tag, "" + msg);
			android.util.Log.e(tag, "" + msg);
		}
	}

	public static void r(String tag, String msg)
	{
		if(canWirte)
		{
			log("runtime", tag, "" + msg);
			android.util.Log.e(tag, "" + msg);
		}
	}
	
	public static void p(String tag, String msg)
	{
		if(canWirte && showDetail)
		{
			log("potocole", tag, "" + msg);
			android.util.Log.i(tag, "" + msg);
		}
	}
	
	public static File getCurrentFile() {
		return file;
	}

	/**
	 * Clears any earlier copy and zip, copies the Log folder to Firmware/Log, zips it to
	 * crashLog.zip and deletes the copy once the zip exists. Returns null if an exception comes
	 * before the File is built; an OutOfMemoryError is swallowed.
	 */
	public static File getLogFileForCrashEmail(){
		File ret=null;
		try{
			C.deleteFiles(C.firmwareFilePath+  "/Log");
			C.deleteFiles(C.firmwareFilePath+  "/crashLog.zip");

			CompressUtil.copyFolder(C.log_path, C.firmwareFilePath+"/Log");
			String zipFilePath =C.firmwareFilePath + "/crashLog.zip";
			CompressUtil.zipFile(C.firmwareFilePath+  "/Log", "*", zipFilePath);			

			ret=new File(zipFilePath);
			if(ret.exists())
				C.deleteFiles(C.firmwareFilePath+  "/Log");
		}catch(Exception ex){
			ex.printStackTrace();
		}catch(OutOfMemoryError ex){
		}
		return ret;
	}
}
