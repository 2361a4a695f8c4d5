/*
 * Holds one row of a video list: either a date header (GROUP) or a recording (CHILD), with start
 * and end times in the same seconds unit as the system clock divided by 1000, a video type, a
 * record status, a thumbnail path and a check flag. Several getters compute their result from the
 * current clock instead of returning a stored value, and write it back to the field. Record
 * status, progress and manual recording time therefore change from one call to the next. Static
 * helpers log a list of items and count the checked recordings.
 */
package com.bratano.camera;

import android.content.Context;
import android.graphics.drawable.Drawable;

import andon.common.CommonMethod;
import com.bratano.common.Log;

import iSA.common.R;

import java.io.File;
import java.util.ArrayList;

public class MyListViewItem 
{
	private static final String TAG = "MyListViewItem ";
	private Drawable img;
	private String groupTitle;
	private String downLoadStates;
	private int itemType;
	public static final int GROUP = 0;
	public static final int CHILD = 1;
	private int recordStatus;// 0代表未开始录制，1代表正在录制 2代表录制完成  3 代表录制已完成并下载成功  4代表未开始录制，一定在 一分钟之内则显示正在录制 5：代表选中进入相册 6下载失败
	private long startTimeInSec;// 秒部分
	private long endTimeInSec;// 秒部分
	private long timeLength ;// 秒部分
	private int videoType;//加推、定时、设备定时
	private int progress;
	/**
	 * Selection flag toggled from outside this class; getCheckedItemSize counts it only on CHILD
	 * rows.
	 */
	public boolean isCheck=false;
	private long manualRecordingTime ;//是视频列表中，对已经录制好的视频，选择在还是录制中的视频，所用的录制时间
	private String imgPath = "";
	private File videoFile;
	
	/**
	 * For videoType 0, the seconds elapsed from startTimeInSec to now, stored and returned; every
	 * other type gives 0. Example: an item started 90 seconds ago gives 90.
	 */
	public long getManualRecordingTime() 
	{
		if (videoType==0) 
		{
			manualRecordingTime = System.currentTimeMillis() / 1000 - startTimeInSec ;
		}else
		{
			manualRecordingTime =0;
		}
		return manualRecordingTime;
	}
	/**
	 * Formats the elapsed seconds as H:MM:SS, or MM:SS under one hour, padding minutes and seconds
	 * below 10 with a leading zero but never the hours. Example: 3725 s gives hours 1, minute 2,
	 * second 5, so "1:02:05"; 125 s gives "02:05".
	 */
	public String getOnTime_Str() 
	{
		manualRecordingTime = getManualRecordingTime();
		long hours = manualRecordingTime/3600 ;
		long minute = (manualRecordingTime-(hours*3600))/60;
		long second = manualRecordingTime%60;
		String time_str = "";
		if (hours!=0)
		{
			if (minute<10) 
			{
				if (second<10)
				{
					time_str = hours + ":0"+ minute+":0"+second;
				}else
				{
					time_str = hours + ":0"+ minute+":"+second;
				}
			}else
			{
				if (second<10)
				{
					time_str = hours + ":"+ minute+":0"+second;
				}else
				{
					time_str = hours + ":"+ minute+":"+second;
				}
			}
		}else
		{
			if (minute<10) 
			{
				if (second<10)
				{
					time_str = "0"+ minute+":0"+second;
				}else
				{
					time_str =  "0"+ minute+":"+second;
				}
			}else
			{
				if (second<10)
				{
					time_str =  minute+":0"+second;
				}else
				{
					time_str = minute+":"+second;
				}
			}
		}
		return time_str;
	}
	public String getGroupTitle() 
	{
		return getGroupTitle(this.startTimeInSec);
	}
	/**
	 * Rebuilds the cached groupTitle on every call from the given seconds with the pattern MM-dd,
	 * EEE; the no-argument form passes this item's start time.
	 */
	public String getGroupTitle(long startTimeInSec) 
	{
		groupTitle = CommonMethod.getTimeString(startTimeInSec, "MM-dd, EEE");
		return groupTitle ;
	}
	public MyListViewItem() 
	{
		super();
	}

	/**
	 * Loads the thumbnail once and caches it in img. It uses the default pic_video drawable when
	 * imgPath is empty or the file cannot be decoded, and otherwise the decoded file. Later calls
	 * return the cache even if imgPath changes, until setImg replaces it.
	 */
	public Drawable getImg(Context context) 
	{
		if (img == null)
		{
			if (imgPath.equals("")) 
			{
				img = context.getResources().getDrawable(R.drawable.pic_video);
			}else {
				img = Drawable.createFromPath(imgPath);
				if (img == null) 
				{
					img = context.getResources().getDrawable(R.drawable.pic_video);
				}
			}
		}
		
		return img;
	}
	public void setImg(Drawable img) {
		this.img = img;
	}
	public int getVideoType() {
		return videoType;
	}
	/**
	 * Maps videoType 0 to 3 to a label string; any other value yields an empty string.
	 */
	public String getVideoTypeStr(Context context) {
		String videoTypeStr ="";
		switch (videoType) 
		{
			case 0:
				videoTypeStr = context.getString(R.string.atTimeView);
				break;
			case 1:
				videoTypeStr = context.getString(R.string.timingView);
				break;
			case 2:
				videoTypeStr = context.getString(R.string.tv_fragment4_2c_timelapse_picture_timelapse);
				break;	
			case 3:
				videoTypeStr = context.getString(R.string.alarm_record);
				break;		
		}
		return videoTypeStr;
	}
	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}
	public long getStartTimeInSec() 
	{
		return startTimeInSec;
	}
	public String getStartTimeInSec_Str() 
	{
		return CommonMethod.getTimeString(startTimeInSec, "HH:mm");
	}
	public void setStartTimeInSec(long startTimeInSec) {
		this.startTimeInSec = startTimeInSec;
	}
	public long getEndTimeInSec() {
		return endTimeInSec;
	}
	public String getEndTimeInSec_Str() {
		return CommonMethod.getTimeString(endTimeInSec, "HH:mm");
	}
	public void setEndTimeInSec(long endTimeInSec) {
		this.endTimeInSec = endTimeInSec;
	}
	/**
	 * Percent of the start-to-end span that has passed: 0 before start, 100 at or after end. The
	 * division cannot hit zero, because the middle branch needs start <= now < end, so the span is
	 * positive. Example: start 1000, end 1600, now 1150 gives 150*100/600 = 25.
	 */
	public int getProgress() 
	{
		long nowtime_second = System.currentTimeMillis()/1000;
		if (startTimeInSec<=nowtime_second) 
		{
			if (nowtime_second<endTimeInSec ) 
			{
				progress = (int) ((nowtime_second - startTimeInSec) * 100 /
						(endTimeInSec - startTimeInSec)) ;
			}else 
			{
				progress = 100;
			}
		}else 
		{
			progress = 0;
		}
		
		return progress;
	}
	public void setProgress(int progress) 
	{
		this.progress = progress;
	}

	public long getTimeLength() 
	{
		timeLength =endTimeInSec - startTimeInSec ;
		return timeLength;
	}
	/**
	 * Same formatting as getOnTime_Str, applied to end minus start. Example: a 5400 s span gives
	 * "1:30:00"; 59 s gives "00:59".
	 */
	public String getTimeLength_Str() 
	{
		timeLength =endTimeInSec - startTimeInSec ;
		long hours = timeLength/3600 ;
		long minute = (timeLength-(hours*3600))/60;
		long second = timeLength%60;
		String time_str = "";
		if (hours!=0)
		{
			if (minute<10) 
			{
				if (second<10)
				{
					time_str = hours + ":0"+ minute+":0"+second;
				}else
				{
					time_str = hours + ":0"+ minute+":"+second;
				}
			}else
			{
				if (second<10)
				{
					time_str = hours + ":"+ minute+":0"+second;
				}else
				{
					time_str = hours + ":"+ minute+":"+second;
				}
			}
		}else
		{
			if (minute<10) 
			{
				if (second<10)
				{
					time_str = "0"+ minute+":0"+second;
				}else
				{
					time_str =  "0"+ minute+":"+second;
				}
			}else
			{
				if (second<10)
				{
					time_str =  minute+":0"+second;
				}else
				{
					time_str = minute+":"+second;
				}
			}
		}
		return time_str;
	}

	public String getDownLoadStates() {
		return downLoadStates;
	}

	public void setDownLoadStates(String downLoadStates) {
		this.downLoadStates = downLoadStates;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	/**
	 * For every videoType other than 2, the status is recomputed from the clock on each call,
	 * overwriting whatever setRecordStatus stored. Before start it is 0, during the first 60
	 * seconds 4, then 1 up to end inclusive, and 2 after end. Only type 2 returns the stored
	 * value, so statuses 3, 5 and 6 persist only for that type. Example: start 1000, end 2000, now
	 * 1030 gives 4; now 1100 gives 1.
	 */
	public int getRecordStatus() 
	{
		if (videoType != 2 ) 
		{

			long nowtime_second = System.currentTimeMillis()/1000;
			if (startTimeInSec<=nowtime_second) 
			{
				if (nowtime_second<=endTimeInSec ) 
				{
					if ((nowtime_second-startTimeInSec<1*60)) 
					{
						recordStatus = 4;//一分钟内的视频正在录制，需要特别显示
					}else 
					{
						recordStatus = 1;// 录制视频的正常状态，请查看注释
					}
				}else 
				{
					recordStatus = 2;
				}
			}else 
			{
				recordStatus = 0;
			}
		}
		return recordStatus;
	}

	public void setRecordStatus(int recordStatus) {
		this.recordStatus = recordStatus;
	}
	/**
	 * Calls getRecordStatus, so printing an item can refresh its stored status;
	 * manualRecordingTime shows the last computed value, not a fresh one.
	 */
	@Override
	public String toString() {
		return  "ItemType=" +itemType+" startTimeInSec=" +startTimeInSec +"   endTimeInSec="+ endTimeInSec + " videoType=" +videoType 
				+"  recordStatus="+ getRecordStatus() +"  manualRecordingTime=" +manualRecordingTime+"  isCheck="+isCheck  ;
	}
	/**
	 * Logs each item under the given tag; a null list logs nothing.
	 */
	public static void listToString(String TAG,ArrayList<MyListViewItem> list)
	{
		if (list!=null) 
		{
			for (MyListViewItem item : list) 
			{
				Log.d(TAG, item.toString());
			}
		}
	}
	/**
	 * Counts items with isCheck set whose type is CHILD, so checked headers are ignored.
	 */
	public static int  getCheckedItemSize(ArrayList<MyListViewItem> list)
	{
		int counter = 0;
		for (MyListViewItem item : list) 
		{
			if (item.isCheck&&item.getItemType()==MyListViewItem.CHILD) 
			{
				counter ++ ;
			}
		}
		return counter;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) 
	{
		this.imgPath = imgPath;
	}
	public void setVideoFile(File videoFile) 
	{
		this.videoFile = videoFile;
	}
	public File getVideoFile() 
	{
		return videoFile;
	}
	
}
