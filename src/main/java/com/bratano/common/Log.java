/*
 * Writes log text to a timestamped .txt file in the log directory, and only setUserInfo reaches
 * the writer. getInstance builds the single instance, whose constructor runs createFile.
 * createFile checks for at least 1 MB free, prunes one old file and opens a buffered writer with a
 * title line. setUserInfo queues entries in listValue through log, which drains them to the
 * writer. All state is static, so after closeFile or cleanLog clear the instance, the next
 * getInstance opens a fresh file; closeLog also turns writing off.
 */
package com.bratano.common;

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

public class Log
{

	// 用单例模式
	private static Log log = null;
	/**
	 * Queue of formatted entries waiting to be written; log appends at the tail and the drain loop
	 * removes from index 0, so entries reach the file in call order.
	 */
	private static List<String> listValue = new ArrayList<String>();
	/**
	 * Set false when createFile finds too little space or after closeLog; no code here sets it
	 * back, and while it is false setUserInfo and closeFile do nothing.
	 */
	private static boolean canWirte = true;
	private static boolean showDetail = false;
	/**
	 * Guard in log: while a drain runs it is false, so another call only queues its entry and
	 * leaves it to the running loop or to a later call.
	 */
	private static boolean toWrite = true;
	// 文件存储
	private static File filePath = null;
	private static File file = null;
	private static FileWriter fileWriter = null;
	private static BufferedWriter writer = null;

	private static String fileName = null;
	/**
	 * Never changed in this class, so createFile always checks external storage.
	 */
	private static int status = 0;
	private static Context context;

	// 返回该Log实例
	public static synchronized Log getInstance(Context context) {
		if (log == null) {
			// Clearing the writer fields before the constructor runs means a failed createFile
			// leaves them null rather than pointing at an earlier closed or abandoned writer.
			fileWriter = null;
			writer = null;
			log = new Log();
			android.util.Log.i("Log:getInstance", "create new instance");
		} else {
			android.util.Log.i("Log:getInstance", "exist one instance");
		}
		return log;
	}

	private Log() {
		createFile();
	};

	public static void cleanLog(){
		// Drops only the instance reference; the writer is not closed here, and the next
		// getInstance nulls the writer fields and opens a new file.
		log = null;
	}

	// 以下日志输出方法均不输出任何内容
	public static void i(String TAG, String content) {
    }

    public static void d(String TAG, String content) {
    }

    public static void e(String TAG, String content) {
    }

    public static void v(String TAG, String content) {
    }

    public static void w(String TAG, String content) {
    }

    public static void p(String tag, String msg) {
    }

    public static void connect(String tag, String msg) {
    }

    public static void replay(String tag, String msg) {
    }

    /**
     * 创建文件，含缓存检测，文件列表检测
     */
    private static void createFile() {
    	filePath = new File(C.logPath);
    	if (!filePath.exists()) {
    		filePath.mkdirs();
    	}

    	// Needs 1 MB free; if the check fails no file is opened and writer stays null, so later
    	// entries are dequeued without being written.
    	if (!isAvaiableSpace(status, 1)) {
    		canWirte = false;
    	} else {

    		File[] fileList = filePath.listFiles();
    			// Pruning starts only above two files, and each call deletes at most one of the
    			// first two listed entries, so when names parse the count stays at three instead
    			// of growing.
    			if (fileList != null && fileList.length > 2) {

    				String name0 = fileList[0].getName();
    				String name1 = fileList[1].getName();

    				// Strips the 4-character .txt suffix so the timestamp digits parse as a long;
    				// the smaller number is the older file and is deleted, and a non-numeric name
    				// is caught so nothing is deleted.
    				String n0 = name0.substring(0, name0.length() - 4);
    				String n1 = name1.substring(0, name1.length() - 4);

    				try {

    					if (Long.parseLong(n0) < Long.parseLong(n1)) {
    						fileList[0].delete();
    					} else {

    						fileList[1].delete();

    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}

    			// The name is the compact timestamp from getTime(false), so comparing names as
    			// numbers orders files by creation time.
    			fileName = getTime(false).append(".txt").toString();
    			file = new File(filePath, fileName);
    			try {

    				fileWriter = new FileWriter(file);
    				writer = new BufferedWriter(fileWriter);
    				if (writer != null) {

    					writer.append("\t\tTitle:" + getTime(false));
    					writer.newLine();
    					writer.newLine();
    				}
    			} catch (IOException e) {
    				android.util.Log.e("Log: CreateFile", "write file error:" + e.getMessage());
    				e.printStackTrace();
    			}

    	}
    }

    public static void setUserInfo(String userName)
    {

    if(canWirte){

        // The block goes through log with empty tag and message, so the entry is the block
        // followed by two spaces, a colon and a newline.
        StringBuffer buf = new StringBuffer();
        buf = buf.append("UserName:" + userName + " ");
        buf.append("\n\n");
        buf.append("TimeZone:" + TimeZone.getDefault().getDisplayName());
        buf.append("\n\n");
        buf.append("Time:" + getTime(true).toString());
        buf.append("\n\n");
        buf.append("phone model:" + Build.MODEL);
        buf.append("\n\n");
        buf.append("Android version："+ Build.VERSION.SDK_INT);
        buf.append("\n\n");
        log(buf.toString(), "", "");

    }
    }


    /**
     * Appends year, month, day, hour, minute, second and millisecond in that order, padding every
     * field but the year to two digits and milliseconds to three; with isReadable the separators
     * give yyyy-MM-dd  HH:mm:ss.SSS, otherwise the digits run together. Calendar.MONTH counts from
     * 0, hence the +1.
     */
    private static StringBuffer getTime(boolean isReadable)  {

        Calendar cal = Calendar.getInstance();
        StringBuffer buffer = new StringBuffer();

        Integer year = cal.get(Calendar.YEAR);
        buffer.append(year);

        if(isReadable){
        	buffer.append("-");
        }

        Integer month = cal.get(Calendar.MONTH) + 1;

        if(month < 10){
        	buffer.append("0"+month);
        }else{
        	buffer.append(month);
        }

        if(isReadable){
        	buffer.append("-");
        }

        Integer day = cal.get(Calendar.DAY_OF_MONTH);

        if(day < 10){
        	buffer.append("0"+day);
        }else{
        	buffer.append(day);
        }

        if(isReadable){
        	buffer.append("  ");
        }

        Integer hour_of_day = cal.get(Calendar.HOUR_OF_DAY);

        if(hour_of_day < 10){
        	buffer.append("0"+hour_of_day);
        }else{
        	buffer.append(hour_of_day);
        }

        if(isReadable){
        	buffer.append(":");
        }

        Integer mintute = cal.get(Calendar.MINUTE);

        if(mintute < 10){
        	buffer.append("0"+mintute);
        }else {
        	buffer.append(mintute);
        }

        if(isReadable){
        	buffer.append(":");
        }

        Integer second = cal.get(Calendar.SECOND);

        if(second < 10){
        	buffer.append("0"+second);
        }else{
        	buffer.append(second);
        }

        if(isReadable){
        	buffer.append(".");
        }

        Integer millisecond = cal.get(Calendar.MILLISECOND);

        // Three-digit padding: 7 becomes 007, 45 becomes 045, 123 stays as is.
        if(millisecond < 10){
        	buffer.append("00"+millisecond);
        }else if(millisecond >= 10 && millisecond < 100){
        	buffer.append("0"+millisecond);
        }else{
        	buffer.append(millisecond);
        }

        return buffer;
    }
    /**
     * 添加log到文件中
     * @param code
     * @param tag
     * @param msg
     */
    private static void log(String code, String tag, String msg) {

        // Entry layout: newline, code, two spaces, tag, colon and newline, then msg.
        String str = "\n" + code + "  " + tag + ":\n" + msg;
        addList(str);

        if(toWrite){
        	toWrite = false;
        	// 每次写入后移除队首，直到队列写完
        	for (int i = 0; i < listValue.size(); ) {
        		try {

        			if(writer != null){
        				// Each entry is prefixed with the readable time and epoch milliseconds of
        				// the write, not of the call that queued it, and flushed at once so it
        				// reaches the file without closeFile.
        				writer.write(getTime(true).toString()+"   " + System.currentTimeMillis());
        				if(listValue!=null && listValue.size()>0){

        					writer.append(listValue.get(0));
        				}

        				writer.newLine();
        				writer.newLine();
        				writer.flush();
        			}
        			move();
        		} catch (Exception e) {
        			android.util.Log.e("Log: log", "write file error:" + e.getMessage());
        			e.printStackTrace();
	        		//清除缓存避免溢出
	        		move();
	        		// Breaking leaves any remaining entries queued; they are written on the next
	        		// log call.
	        		break;
        		}
        	}
        	toWrite = true;

        }
    }

    private static void addList(String str){
    	listValue.add(str);
    }
    private static void move(){
    	if(listValue != null && listValue.size()>0){
    		listValue.remove(0);
    	}

    }

    /**
     * close Log to write file
     */
    public static void closeFile(){
    	// Runs only while writing is on; clearing log lets the next getInstance open a new file,
    	// but if a close throws, log keeps the old instance.
    	if(canWirte ){

	    	try {
	    		if(writer != null){
	    			// Closing the BufferedWriter also closes the wrapped FileWriter, so the second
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

    }
    /**
     * close Log
     */
    public static void closeLog(){
    	try {
    		closeFile();
		} catch (Exception e) {
    		android.util.Log.e("Log: closeLog", "close Log error:" + e.getMessage());
		}
    	// Cleared even if closeFile fails, which ends setUserInfo output and makes later closeFile
    	// calls do nothing.
    	canWirte = false;
    }


    /**
     * 判断是否还有可用的空间
     * @param status
     *          0 检测外部存储，其它值检测数据目录
     * @param
     *          size MB
     * @return
     *          true 可用
     *          false 不可用
     */
    private static boolean isAvaiableSpace(int status, int size) {

        boolean result = false;
        String sdcard;
        if (status == 0) {
            sdcard = Environment.getExternalStorageDirectory().getPath();
        } else {
            sdcard = Environment.getDataDirectory().getPath();
        }
        try {
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();

            // Free space in whole megabytes is free blocks times block size divided by 1024 twice;
            // 512 free blocks of 4096 bytes give 2,097,152 bytes, 2 MB, enough for size 1.
            long availableSpare = (blocks * blockSize /1024/1024);

            if (size <= availableSpare) {
            	result = true;
            }
        } catch (Exception e) {
        	// Any StatFs failure leaves result false, which turns file writing off in createFile.
        	e.printStackTrace();
        	android.util.Log.d("Log:isAvaiableSpace", "Exception: " + e.getMessage());

        }
        return result;
    }

}
