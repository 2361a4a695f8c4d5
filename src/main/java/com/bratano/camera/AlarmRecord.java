/*
 * Holds one camera alarm event: user and device ids, a numeric alarm type with its localized
 * label, remote video and picture paths, and a timestamp in seconds. Records are built empty, from
 * explicit values, or from a JSON entry, either by the JSON constructor or by refilling an
 * existing record through getFromJson; both start from init's defaults. compareTo orders records
 * by timestamp alone. Media files are looked up on local storage by turning each remote path into
 * a flat file name under directories taken from C.
 */
package com.bratano.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bratano.common.C;

import iSA.common.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements raw Comparable, so compareTo takes Object. The equals below takes an AlarmRecord
 * parameter, so it overloads Object.equals rather than overriding it.
 */
public class AlarmRecord implements Comparable
{
	String mUserID;
	String mDeviceID;
	int mAlarmType;
	String mAlarmTypeString;
	String mVideoUrl;
	String localVideoUrl;
	String mPicUrl;
	long mTimestampInSecond;
	/**
	 * Selection flag that the list page toggles while it is in delete mode.
	 */
	boolean isChecked = false;

	public AlarmRecord(Context context)
	{
		mUserID = "";
		mDeviceID = "";
		mAlarmType = 0;
		mVideoUrl = "";
		mPicUrl = "";
		mTimestampInSecond = 0;
		mAlarmTypeString = getTypeString(context, mAlarmType);
	}
	
	public AlarmRecord(Context context, String userID, long timestampInSecond, String deviceID,
			int alarmType, String videoUrl, String picUrl)
	{
		mUserID = userID;
		mDeviceID = deviceID;
		mAlarmType = alarmType;
		mVideoUrl = videoUrl;
		mPicUrl = picUrl;
		mTimestampInSecond = timestampInSecond;
		mAlarmTypeString = getTypeString(context, mAlarmType);
	}

	/**
	 * Expects the keys uid, did and time, plus a "value" string holding a JSON array whose first
	 * element is itself a JSON object string with active, mp4 and jpg. On any exception, fields
	 * assigned before the failing step keep their new values, and mAlarmTypeString stays null
	 * because init does not set it.
	 */
	public AlarmRecord(Context context, JSONObject jObj)
	{
		init();

		if (jObj != null)
		{
			try
			{
				mUserID = jObj.getString("uid");
				mDeviceID = jObj.getString("did");
				mTimestampInSecond = jObj.getLong("time");
                // The value is encoded twice. The string is parsed as an array, and its element 0
                // is parsed again as an object.
                String value = new JSONArray(jObj.getString("value")).getString(0);
                        JSONObject vobj = new JSONObject(value);
				// active arrives as a string. A non-numeric value throws NumberFormatException,
				// which the catch below absorbs.
				mAlarmType = Integer.parseInt(vobj.getString("active"));
				mVideoUrl = vobj.getString("mp4");
				mPicUrl = vobj.getString("jpg");
				mAlarmTypeString = getTypeString(context, mAlarmType);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets ids, type, URLs and timestamp only; mAlarmTypeString, localVideoUrl and isChecked are
	 * left as they are.
	 */
	private void init()
	{
		mUserID = "";
		mDeviceID = "";
		mAlarmType = 0;
		mVideoUrl = "";
		mPicUrl = "";
		mTimestampInSecond = 0;
	}

	/**
	 * Codes 1 to 7 and 11 each map to a dedicated label; every other code, including the default
	 * 0, gets alarm_other.
	 */
	private static String getTypeString(Context context, int type)
	{
		String res = "";
		switch (type)
		{
		case 1:
			res = context.getString(R.string.alarm_motion);
			break;
		case 2:
			res = context.getString(R.string.alarm_sound);
			break;
		case 3:
			res = context.getString(R.string.alarm_external);
			break;
		case 4:
			res = context.getString(R.string.alarm_smoke);
			break;
		case 5:
			res = context.getString(R.string.alarm_co);
			break;
		case 6:
			res = context.getString(R.string.alarm_infra_red);
			break;
		case 7:
			res = context.getString(R.string.alarm_infra_red_motion);
			break;
		case 11:
			res = context.getString(R.string.alarm_automation);
			break;
		default:
			res = context.getString(R.string.alarm_other);
			break;
		}
		return res;
	}

	/**
	 * Any non-AlarmRecord argument compares as equal (0). The page sorts with
	 * Collections.reverseOrder, so a record at 1500 s is placed before one at 1200 s.
	 */
	@Override
	public int compareTo(Object another)
	{
		if (!(another instanceof AlarmRecord))
			return 0;
		if (mTimestampInSecond < ((AlarmRecord) another).mTimestampInSecond)
			return -1;
		else if (mTimestampInSecond == ((AlarmRecord) another).mTimestampInSecond)
			return 0;
		else
			return 1;
	}

	/**
	 * Two records match when timestamp and alarm type agree; user, device and URLs are ignored. A
	 * null argument throws NullPointerException.
	 */
	public boolean equals(AlarmRecord another)
	{
		boolean res = true;
		if (mTimestampInSecond != another.mTimestampInSecond)
			res = false;
		if (mAlarmType != another.mAlarmType)
			res = false;
		return res;
	}

	public String toString()
	{
		String res = "";
		res += "mUserID " + mUserID + " mDeviceID " + mDeviceID + " mAlarmType " + mAlarmType
				+ " mVideoUrl " + mVideoUrl + " mPicUrl " + mPicUrl + " mTimestampInSecond "
				+ mTimestampInSecond + " mAlarmTypeString " + mAlarmTypeString;
		return res;
	}
	public boolean isMediaInLocal(int TYPE)
	{
		// 1 is pic, 2 is video
		if (TYPE == 1)
			return new File(C.alarm_pic_path, getPicFileName()).exists();
		else if (TYPE == 2)
			return new File(C.video_path, getVideoFileName()).exists();
		else
			return false;
	}
	/**
	 * Replacing slashes flattens the remote path into one file name, so "a/b/c.mp4" becomes
	 * "a_b_c.mp4" under C.video_path.
	 */
	public String getVideoFileName()
	{
		return mVideoUrl.replace('/', '_');
	}
	public String getPicFileName()
	{
		return mPicUrl.replace('/', '_');
	}
	/**
	 * Returns null if the pic does not exist locally.
	 */
	public Uri getPicUri() throws NullPointerException
	{
		// Uses the same directory and name as isMediaInLocal(1), so the two agree on whether the
		// picture exists.
		File pic = new File(C.alarm_pic_path, getPicFileName());
		if(pic.exists())
			return Uri.fromFile(pic);
		else
			return null;
	}
	/**
	 * this picture may cause OutOfMemoryError
	 */
	public Bitmap getPic() throws OutOfMemoryError, NullPointerException
	{
		File pic = new File(C.alarm_pic_path, getPicFileName());
		Bitmap bmp = null;
		if(pic.exists()){
			bmp = BitmapFactory.decodeFile(pic.getPath());
		}
		return bmp;
	}
	/**
	 * this picture may cause OutOfMemoryError
	 */
	public Bitmap getPic(int width, int height) throws OutOfMemoryError, NullPointerException
	{
		// Decodes at full size first, then stretches to exactly width × height without filtering,
		// so peak memory is the full image and the aspect ratio is not kept.
		File pic = new File(C.alarm_pic_path, getPicFileName());
		Bitmap bmp = null;
		if(pic.exists()){
			bmp = BitmapFactory.decodeFile(pic.getPath());
			if (bmp != null)
				bmp = Bitmap.createScaledBitmap(bmp, width, height, false);
		}
		return bmp;
	}
	
	public String getVideoUrl()
	{
		return mVideoUrl;
	}
	public void setLocalVideoUrl(String urlLocal) {
		this.localVideoUrl=urlLocal;
	}
	/**
	 * Refills the passed record in place, using the same JSON layout as the constructor; the page
	 * passes a freshly built record.
	 */
	public static void getFromJson(Context context, AlarmRecord ar, JSONObject jObj)
	{
		if(ar==null){
			ar = new AlarmRecord(context);
		}
		// Clearing first means a parse that fails early leaves defaults rather than values from an
		// earlier fill; mAlarmTypeString is not cleared.
		ar.init();

		if (jObj != null)
		{
			try
			{
				ar.mUserID = jObj.getString("uid");
				ar.mDeviceID = jObj.getString("did");
				ar.mTimestampInSecond = jObj.getLong("time");
				String value = new JSONArray(jObj.getString("value")).getString(0);
                JSONObject vobj = new JSONObject(value);
				ar.mAlarmType = Integer.parseInt(vobj.getString("active"));

				ar.mVideoUrl = vobj.getString("mp4");
				ar.mPicUrl = vobj.getString("jpg");
				ar.mAlarmTypeString = getTypeString(context, ar.mAlarmType);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
