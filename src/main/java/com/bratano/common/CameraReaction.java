/*
 * Holds the reaction settings for one alarm type: a changed flag, an enabled flag, a sensitivity
 * kept in 1 to 9, and flags for report, photo, video, broadcast and tracking. The constructor
 * fills defaults chosen by the CameraAlarmSetting index, and the integer codes let callers read or
 * write one field by number through get and set. toBytes, toInt and toString emit the same
 * ten-position layout (changed, enabled, sensitivity, report, photo, video, broadcast, tracking,
 * then two zeros). getReactionByData reads positions 1 to 7 back from bytes.
 */
package com.bratano.common;

import android.content.Context;

public class CameraReaction {
	private static final String TAG =" CameraReaction ";
	/**
	 * Each code equals the field's position plus one in the ten-position layout, e.g. SENSITIVITY,
	 * code 3, sits at array position 2.
	 */
	public static final int IS_CHANGED = 1;
	public static final int IS_ENABLED = 2;
	public static final int SENSITIVITY = 3;
	public static final int IS_REPORT_ALARM = 4;
	public static final int IS_TAKE_ALARM_PHOTO = 5;
	public static final int IS_RECORD_VIDEO = 6;
	public static final int IS_BROADCAST_ALARM = 7;
	public static final int IS_TRACKING = 8;	
	private  boolean isChanged; // =1  
	private  boolean isEnabled; // =2
	/**
	 * Only values 1 to 9 are ever stored; the int starts at 0 until setToDefault sets it to 5.
	 */
	private  int sensitivity; // =3
	private  boolean isReportAlarm; // =4
	private  boolean isTakeAlarmPhoto; // =5
	private  boolean isRecordVideo;// =6
	private  boolean isBroadcastAlarm; // =7
	private boolean isTracking;  //=8

	public CameraReaction(int alarmType){
		this.setToDefault(alarmType);
	}
	/**
	 * Every case sets sensitivity 5 with changed and enabled false; the eight known indexes turn
	 * report, photo, video and broadcast on, tracking is on only for motion and ZOON_ALERT, and
	 * any other index turns all action flags off.
	 */
	private void setToDefault(int alarmType){
		switch (alarmType) {
		case CameraAlarmSetting.INDEX_MOTION_ALARM:
			setChanged(false);
			setEnabled(false);
			setSensitivity(5);
			setReportAlarm(true);
			setTakeAlarmPhoto(true);
			setRecordVideo(true);
			setBroadcastAlarm(true);
			setTracking(true);
			break;
		case CameraAlarmSetting.INDEX_SOUND_ALARM:
			setChanged(false);
			setEnabled(false);
			setSensitivity(5);
			setReportAlarm(true);
			setTakeAlarmPhoto(true);
			setRecordVideo(true);
			setBroadcastAlarm(true);
			setTracking(false);
			break;
		case CameraAlarmSetting.INDEX_OUTSIDE_ALARM:
			setChanged(false);
			setEnabled(false);
			setSensitivity(5);
			setReportAlarm(true);
			setTakeAlarmPhoto(true);
			setRecordVideo(true);
			setBroadcastAlarm(true);
			setTracking(false);
			break;
		case CameraAlarmSetting.INDEX_SMOKE_DETECTED_SOUND_ALARM:
			setChanged(false);
			setEnabled(false);
			setSensitivity(5);
			setReportAlarm(true);
			setTakeAlarmPhoto(true);
			setRecordVideo(true);
			setBroadcastAlarm(true);
			setTracking(false);
			break;
		case CameraAlarmSetting.INDEX_CO_DETECTED_SOUND_ALARM:
			setChanged(false);
			setEnabled(false);
			setSensitivity(5);
			setReportAlarm(true);
			setTakeAlarmPhoto(true);
			setRecordVideo(true);
			setBroadcastAlarm(true);
			setTracking(false);
			break;
		case CameraAlarmSetting.INDEX_PIR_ALARM:
			setChanged(false);
			setEnabled(false);
			setSensitivity(5);
			setReportAlarm(true);
			setTakeAlarmPhoto(true);
			setRecordVideo(true);
			setBroadcastAlarm(true);
			setTracking(false);
			break;
		case CameraAlarmSetting.INDEX_MOTION_AND_PIR_ALARM:
			setChanged(false);
			setEnabled(false);
			setSensitivity(5);
			setReportAlarm(true);
			setTakeAlarmPhoto(true);
			setRecordVideo(true);
			setBroadcastAlarm(true);
			setTracking(false);
			break;
		case CameraAlarmSetting.INDEX_ZOON_ALERT:
			setChanged(false);
			setEnabled(false);
			setSensitivity(5);
			setReportAlarm(true);
			setTakeAlarmPhoto(true);
			setRecordVideo(true);
			setBroadcastAlarm(true);
			setTracking(true);
			break;
		default:
			setChanged(false);
			setEnabled(false);
			setSensitivity(5);
			setReportAlarm(false);
			setTakeAlarmPhoto(false);
			setRecordVideo(false);
			setBroadcastAlarm(false);
			setTracking(false);
			break;
		}
	}
	
	/**
	 * Copies every field including the changed flag; a sensitivity outside 1 to 9 in r leaves this
	 * object's value as it was, and false is returned only for null.
	 */
	public boolean setReaction(CameraReaction r){
   	  	boolean ret = false;
   	  	if(r != null){
   	  		setChanged(r.isChanged());
   	  		setEnabled(r.isEnabled());
   	  		setSensitivity(r.getSensitivity());
   	  		setReportAlarm(r.isReportAlarm());
   	  		setTakeAlarmPhoto(r.isTakeAlarmPhoto());
   	  		setRecordVideo(r.isRecordVideo());
   	  		setBroadcastAlarm(r.isBroadcastAlarm());
   	  		setTracking(r.isTracking());
   	  		ret =  true;
   	  	}
   	  	return ret;
   	  }
	
	/**
	 * Covers the seven boolean codes; SENSITIVITY or an unknown code is logged and returns false
	 * with nothing changed.
	 */
	public boolean set(int reaction,boolean value){
	  	boolean ret = false; 
	  	switch (reaction) {
		case IS_CHANGED:
			setChanged(value);
			ret = true;
			break;
		case IS_ENABLED:
			setEnabled(value);
			ret = true;
			break;
		case IS_REPORT_ALARM:
			setReportAlarm(value);
			ret = true;
			break;
		case IS_TAKE_ALARM_PHOTO:
			setTakeAlarmPhoto(value);
			ret = true;
			break;
		case IS_RECORD_VIDEO:
			setRecordVideo(value);
			ret = true;
			break;
		case IS_BROADCAST_ALARM:
			setBroadcastAlarm(value);
			ret = true;
			break;
		case IS_TRACKING:
			setTracking(value);
			ret = true;
			break;
		default:
			Log.e(TAG,"set reaction error. reaction="+reaction +" value="+value);
			break;
		}
	  	return ret;
	}
	
	/**
	 * Returns true for SENSITIVITY even when setSensitivity drops the value, e.g. set(SENSITIVITY,
	 * 0) keeps the old value and still returns true.
	 */
	public boolean set(int reaction,int value){
	  	boolean ret = false; 
	  	switch (reaction) {
		case SENSITIVITY:
			setSensitivity(value);
			ret = true;
			break;
		default:
			Log.e(TAG,"set reaction error. reaction="+reaction +" value="+value);
			break;
		}
	  	return ret;
	}
	/**
	 * nullValue comes back only for SENSITIVITY or an unknown code, and both are logged.
	 */
	public boolean get(int reaction,boolean nullValue){
	  	boolean ret = nullValue; 
	  	switch (reaction) {
		case IS_CHANGED:
			ret = isChanged();
			break;
		case IS_ENABLED:
			ret = isEnabled();
			break;
		case IS_REPORT_ALARM:
			ret = isReportAlarm();
			break;
		case IS_TAKE_ALARM_PHOTO:
			ret = isTakeAlarmPhoto();
			break;
		case IS_RECORD_VIDEO:
			ret = isRecordVideo();
			break;
		case IS_BROADCAST_ALARM:
			ret = isBroadcastAlarm();
			break;
		case IS_TRACKING:
			ret = isTracking();
			break;
		default:
			Log.e(TAG,"get reaction error. reaction="+reaction );
			break;
		}
	  	return ret;
	}
	
	/**
	 * nullValue comes back for any code other than SENSITIVITY.
	 */
	public int get(int reaction,int nullValue){
	  	int ret = nullValue; 
	  	switch (reaction) {
		case SENSITIVITY:
			ret = getSensitivity();
			break;
		default:
			Log.e(TAG,"get reaction error. reaction="+reaction );
			break;
		}
	  	return ret;
	}
	
	public boolean isChanged() {
		return isChanged;
	}
	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}
	public boolean isEnabled() {
		return isEnabled;
	}
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
	public int getSensitivity() {
		return sensitivity;
	}
	/**
	 * Values outside 1 to 9 are ignored without a log, so the previous value stays.
	 */
	public void setSensitivity(int sensitivity) {
		if(sensitivity >=1 && sensitivity <= 9)
		this.sensitivity = sensitivity;
	}
	
	public boolean isReportAlarm() {
		return isReportAlarm;
	}
	public void setReportAlarm(boolean isReportAlarm) {
		this.isReportAlarm = isReportAlarm;
	}
	public boolean isTakeAlarmPhoto() {
		return isTakeAlarmPhoto;
	}
	public void setTakeAlarmPhoto(boolean isTakeAlarmPhoto) {
		this.isTakeAlarmPhoto = isTakeAlarmPhoto;
	}
	public boolean isRecordVideo() {
		return isRecordVideo;
	}
	public void setRecordVideo(boolean isRecordVideo) {
		this.isRecordVideo = isRecordVideo;
	}

	public boolean isBroadcastAlarm() {
		return isBroadcastAlarm;
	}
	public void setBroadcastAlarm(boolean isBroadcastAlarm) {
		this.isBroadcastAlarm = isBroadcastAlarm;
	}

	public boolean isTracking(){
		return isTracking;
	}
	public void setTracking(boolean isTracking){
		this.isTracking = isTracking;
	}

	
	/**
	 * context is only logged. The sensitivity fits in a byte because it stays in 1 to 9, e.g.
	 * motion defaults give 0,0,5,1,1,1,1,1,0,0.
	 */
	public byte[] toBytes(String context){
		Log.i(TAG, "toBytes context: "+context);
		byte[] byteSettings = {translateToByte(isChanged()) 
				, translateToByte(isEnabled())
				,(byte) getSensitivity() 
				, translateToByte(isReportAlarm())
				, translateToByte(isTakeAlarmPhoto())
				, translateToByte(isRecordVideo())
				, translateToByte(isBroadcastAlarm())
				, translateToByte(isTracking())
				, 0 // reserved
				, 0 // reserved
		};
		
		return byteSettings;
	}
	
	/**
	 * Needs at least ten bytes, otherwise nothing changes; alarmType is not read, and bytes 0, 8
	 * and 9 are ignored. Only the value 1 counts as true, so 2 or -1 reads as false. data[2]
	 * widens to int with its sign, so a byte above 127 arrives negative and setSensitivity rejects
	 * it.
	 */
	public void getReactionByData(int alarmType, byte[] data){
		if(data != null && data.length >= 10){
			// the changed flag is never taken from the data
			setChanged(false);
			setEnabled(data[1]==1);
			setSensitivity(data[2]);
			setReportAlarm(data[3]==1);
			setTakeAlarmPhoto(data[4]==1);
			setRecordVideo(data[5]==1);
			setBroadcastAlarm(data[6]==1);
			setTracking(data[7]==1);
		}
	}
	
	/**
	 * Gives the same layout as toBytes in ints; context.toString() is called for the log line, so
	 * a null context throws NullPointerException.
	 */
	public int[] toInt(Context context){
		Log.i(TAG, "getSettingsToInt context: "+context.toString());
		int[] intSettings = {translateToInt(isChanged()) 
				, translateToInt(isEnabled())
				,getSensitivity() 
				, translateToInt(isReportAlarm())
				, translateToInt(isTakeAlarmPhoto())
				, translateToInt(isRecordVideo())
				, translateToInt(isBroadcastAlarm())
				, translateToInt(isTracking())
				, 0 // reserved
				, 0 // reserved
		};
		
		return intSettings;
	}
	
	/**
	 * Joins the ten values without separators; the sensitivity is one digit, so the result is ten
	 * characters, e.g. "0051111100" for the motion defaults.
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
			sb.append(translateToInt(isChanged())) ;
			sb.append(translateToInt(isEnabled()));
			sb.append(getSensitivity());
			sb.append(translateToInt(isReportAlarm()));
			sb.append(translateToInt(isTakeAlarmPhoto()));
			sb.append(translateToInt(isRecordVideo()));
			sb.append(translateToInt(isBroadcastAlarm()));
			sb.append(translateToInt(isTracking()));
			sb.append(0);
			sb.append(0);
		
		return sb.toString();
	}
	
	private byte translateToByte(boolean value){
		return value?(byte)1:(byte)0;
	}
	
	private int translateToInt(boolean value){
		return value?1:0;
	}

}
