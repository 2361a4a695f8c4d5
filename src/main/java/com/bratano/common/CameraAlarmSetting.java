/*
 * Keeps one CameraReaction per alarm type in a map keyed by the string constants, and the
 * constructor seeds each entry with the defaults for its index. Callers read or change single
 * flags or the sensitivity by string key, and the key is checked against the map before the entry
 * is touched. toBytes lays the eight entries out as an 80-byte block of ten-byte slots in index
 * order. setStatusByData rebuilds entries from a 70-byte block read in the same order, and the
 * context string is only handed on to each entry's toBytes.
 */
package com.bratano.common;

import andon.common.ByteOperator;

import java.util.HashMap;

public class CameraAlarmSetting{
	private static final String TAG = " CameraAlarmSetting "; 
	public static final String MOTION_ALARM = "MOTION_ALARM";
	public static final String SOUND_ALARM = "SOUND_ALARM";
	public static final String OUTSIDE_ALARM = "OUTSIDE_ALARM";
	public static final String SMOKE_DETECTED_SOUND_ALARM = "SMOKE_ALARM_SOUND";
	public static final String CO_DETECTED_SOUND_ALARM = "CO_DETECTED_SOUND_ALARM";
	public static final String PIR_ALARM = "PIR_ALARM";
	public static final String MOTION_AND_PIR_ALARM = "MOTION_AND_PIR_ALARM";
	public static final String ZOON_ALERT = "ZOON_ALERT";
	/**
	 * Each INDEX value is the type code handed to CameraReaction for its defaults, and minus one
	 * it is the type's ten-byte slot in the byte block: motion at 0, sound at 10, up to ZOON_ALERT
	 * at 70.
	 */
	public static final int INDEX_MOTION_ALARM = 1;
	public static final int INDEX_SOUND_ALARM = 2;
	public static final int INDEX_OUTSIDE_ALARM = 3;
	public static final int INDEX_SMOKE_DETECTED_SOUND_ALARM = 4;
	public static final int INDEX_CO_DETECTED_SOUND_ALARM = 5;
	public static final int INDEX_PIR_ALARM = 6;
	public static final int INDEX_MOTION_AND_PIR_ALARM = 7;
	public static final int INDEX_ZOON_ALERT = 8;
	private String context = null;
	/**
	 * The constructor fills all eight keys; toString, toBytes and setAllChangeStatus read the
	 * eight keys without checking, so they rely on every key staying present because get on a
	 * missing key returns null.
	 */
	private HashMap<String, CameraReaction> alarmSetting =new HashMap<String, CameraReaction>();

	public CameraAlarmSetting(String context){
		this.context = context;
		initAlarmSetting();	
	}
	
	/**
	 * The map is created at declaration, so the null branch is not taken when this runs from the
	 * constructor.
	 */
	private void initAlarmSetting(){
		if(alarmSetting != null){
			alarmSetting.put(MOTION_ALARM, new CameraReaction(INDEX_MOTION_ALARM));
			alarmSetting.put(SOUND_ALARM, new CameraReaction(INDEX_SOUND_ALARM));
			alarmSetting.put(OUTSIDE_ALARM, new CameraReaction(INDEX_OUTSIDE_ALARM));
			alarmSetting.put(SMOKE_DETECTED_SOUND_ALARM, new CameraReaction(INDEX_SMOKE_DETECTED_SOUND_ALARM));
			alarmSetting.put(CO_DETECTED_SOUND_ALARM, new CameraReaction(INDEX_CO_DETECTED_SOUND_ALARM));
			alarmSetting.put(PIR_ALARM, new CameraReaction(INDEX_PIR_ALARM));
			alarmSetting.put(MOTION_AND_PIR_ALARM, new CameraReaction(INDEX_MOTION_AND_PIR_ALARM));
			alarmSetting.put(ZOON_ALERT, new CameraReaction(INDEX_ZOON_ALERT));
		}else{
			Log.e(TAG, "initAlarmSetting failed");
		}
		
	}
	
	/**
	 * Copies the fields of reaction into the stored entry rather than storing the object, so later
	 * edits to the caller's object do not reach this setting; the result depends only on the key,
	 * so a null reaction leaves the entry as it was yet true is still returned.
	 */
	public boolean setAlarmReaction(String alarmType, CameraReaction reaction){
		boolean ret = false; 
		if(this.alarmSetting.containsKey(alarmType)){
			this.alarmSetting.get(alarmType).setReaction(reaction);
			ret = true; 
		}else{
			Log.e(TAG, "setAlarmReaction error. alarmType " + alarmType + " does not exist.");
		}
		
		return ret;
	}
	
	/**
	 * Returns the stored instance itself, so edits made to it change this setting directly;
	 * nullPointer is returned only for an unknown key.
	 */
	public CameraReaction getAlarmReaction(String alarmType, CameraReaction nullPointer){
		if(this.alarmSetting.containsKey(alarmType)){
			return this.alarmSetting.get(alarmType);
		}
		return nullPointer;
	}

	// report, photo, video and broadcast are always switched on before the requested reaction is set
	public boolean setReaction(String alarmType, int reaction, boolean value){
		boolean ret = false; 
		if(this.alarmSetting.containsKey(alarmType)){
			this.alarmSetting.get(alarmType).set(CameraReaction.IS_REPORT_ALARM, true);
			this.alarmSetting.get(alarmType).set(CameraReaction.IS_TAKE_ALARM_PHOTO, true);
			this.alarmSetting.get(alarmType).set(CameraReaction.IS_RECORD_VIDEO, true);
			this.alarmSetting.get(alarmType).set(CameraReaction.IS_BROADCAST_ALARM, true);
			// The result reflects only this last call, so for SENSITIVITY or an unknown code the
			// four flags above are already switched on while false comes back.
			ret = this.alarmSetting.get(alarmType).set(reaction, value);
		}
		
		return ret;
	}
	
	/**
	 * Only CameraReaction.SENSITIVITY is accepted here; setSensitivity drops values outside 1 to 9
	 * while true is still returned, e.g. 12 keeps the previous value and reports success.
	 */
	public boolean setReaction(String alarmType, int reaction, int value){
		boolean ret = false; 
		if(this.alarmSetting.containsKey(alarmType)){
			ret = this.alarmSetting.get(alarmType).set(reaction, value);
		}
		
		return ret;
	}
	
	/**
	 * Each successful lookup logs the whole entry at error level before reading; nullValue comes
	 * back for an unknown alarm type or for a code that is not a boolean flag.
	 */
	public boolean getReaction(String alarmType, int reaction, boolean nullValue){
		boolean ret = nullValue; 
		if(this.alarmSetting.containsKey(alarmType)){
			CameraReaction tem = this.alarmSetting.get(alarmType);
			if(tem != null){
				Log.e(TAG,"alarmType=" + alarmType +",reaction.toString()="+tem.toString());
			}else{
				Log.e(TAG,"alarmType=" + alarmType +",reaction.toString()=null");
			}
			ret = this.alarmSetting.get(alarmType).get(reaction,nullValue);
		}
		
		return ret;
	}
	
	public int getReaction(String alarmType, int reaction, int nullValue){
		if(this.alarmSetting.containsKey(alarmType)){
			return this.alarmSetting.get(alarmType).get(reaction, nullValue);
		}
		// Unlike the boolean overload, an unknown alarm type yields 0 here and not nullValue;
		// nullValue only covers a reaction code other than SENSITIVITY.
		return 0;
	}
	
	/**
	 * Each entry's bytes go to offset (index - 1) * 10, e.g. PIR_ALARM with index 6 starts at 50,
	 * and the same source start and end arguments are passed for every slot.
	 */
	public byte[] toBytes(){
		byte[] alarmBytes= new byte[80];
		byte[] cameraReactionBytes = alarmSetting.get(MOTION_ALARM).toBytes(this.context);
		ByteOperator.byteArrayCopy(alarmBytes,0,
				cameraReactionBytes, 
				0,9); // 0~9 [10]
		cameraReactionBytes = alarmSetting.get(SOUND_ALARM).toBytes(this.context);
		
		ByteOperator.byteArrayCopy(alarmBytes,10,
				cameraReactionBytes, 
				0,9); //10~19 [20]
		cameraReactionBytes = alarmSetting.get(OUTSIDE_ALARM).toBytes(this.context);
		
		ByteOperator.byteArrayCopy(alarmBytes, 20,
				cameraReactionBytes, 
				0,9); //20-29 [30]
		cameraReactionBytes = alarmSetting.get(SMOKE_DETECTED_SOUND_ALARM).toBytes(this.context);
		
		ByteOperator.byteArrayCopy(alarmBytes, 30,
				cameraReactionBytes, 0,9); //30~39 [40]
		cameraReactionBytes = alarmSetting.get(CO_DETECTED_SOUND_ALARM).toBytes(this.context);
		
		ByteOperator.byteArrayCopy(alarmBytes, 40,
				cameraReactionBytes,0,9); //40~49 [50]
		cameraReactionBytes = alarmSetting.get(PIR_ALARM).toBytes(this.context);
		
		ByteOperator.byteArrayCopy(alarmBytes, 50,
				cameraReactionBytes,0,9); //50~59 [60]
		cameraReactionBytes = alarmSetting.get(MOTION_AND_PIR_ALARM).toBytes(this.context);
		
		ByteOperator.byteArrayCopy(alarmBytes, 60,
				cameraReactionBytes,0,9); //60~69 [70]
		cameraReactionBytes = alarmSetting.get(ZOON_ALERT).toBytes(this.context);
		
		ByteOperator.byteArrayCopy(alarmBytes, 70,
				cameraReactionBytes,0,9); //70~79 [80]
		return alarmBytes;
	}
	
	/**
	 * Takes exactly 70 bytes, seven blocks of ten, and replaces the entries for indexes 1 to 7
	 * with new objects built from them; ZOON_ALERT lies outside the loop and keeps its current
	 * entry, and any other length only logs.
	 */
	public void setStatusByData(byte[] bytes){
		if(bytes != null && bytes.length == 70){
			// i runs from 0 to 6, so block i starts at i * 10 and maps to alarm index i + 1, e.g.
			// i = 3 reads bytes 30 to 39 into SMOKE_DETECTED_SOUND_ALARM.
			for(int i=0;i<=INDEX_MOTION_AND_PIR_ALARM-1;i++){
				byte[] temBytes_CameraReaction = new byte[10];
				System.arraycopy(bytes, i * 10,
						temBytes_CameraReaction, 0, 10);
				// Building from the index first loads the defaults, so a sensitivity byte outside
				// 1 to 9 leaves 5 rather than a value from the data.
				CameraReaction cr = new CameraReaction(i+1);
				cr.getReactionByData(i+1, temBytes_CameraReaction);
				String alarmSettingStr = "";
				switch (i+1) {
				case INDEX_MOTION_ALARM:
					alarmSettingStr = MOTION_ALARM;
					break;
				case INDEX_SOUND_ALARM:
					alarmSettingStr = SOUND_ALARM;
					break;
				case INDEX_OUTSIDE_ALARM:
					alarmSettingStr = OUTSIDE_ALARM; 
					break;
				case INDEX_SMOKE_DETECTED_SOUND_ALARM:
					alarmSettingStr = SMOKE_DETECTED_SOUND_ALARM; 
					break;
					case INDEX_CO_DETECTED_SOUND_ALARM:
					alarmSettingStr = CO_DETECTED_SOUND_ALARM; 
					break;	
					case INDEX_PIR_ALARM:
					alarmSettingStr = PIR_ALARM; 
					break;	
					case INDEX_MOTION_AND_PIR_ALARM:
					alarmSettingStr = MOTION_AND_PIR_ALARM; 
					break;
					case INDEX_ZOON_ALERT:
					alarmSettingStr = ZOON_ALERT; 
					break;
				// Not reached, since i + 1 stays between 1 and 7.
				default:
					alarmSettingStr = ""; 
					break;
				}
				// Replaces the entry instead of copying into it, so instances returned earlier by
				// getAlarmReaction stop belonging to this setting.
				alarmSetting.put(alarmSettingStr,cr);
			}
		}else{
			Log.e(TAG,"setStatusByData param  invalidate");
		}
	}

	/**
	 * Emits one line per type in fixed index order, each holding the entry's ten-digit string.
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		if (alarmSetting != null) {
			sb.append("MOTION_ALARM:" + alarmSetting.get(MOTION_ALARM).toString() + "\n");
			sb.append("SOUND_ALARM:" + alarmSetting.get(SOUND_ALARM).toString() + "\n");
			sb.append("OUTSIDE_ALARM:" + alarmSetting.get(OUTSIDE_ALARM).toString() + "\n");
			sb.append("SMOKE_DETECTED_SOUND_ALARM:" + alarmSetting.get(SMOKE_DETECTED_SOUND_ALARM).toString() + "\n");
			sb.append("CO_DETECTED_SOUND_ALARM:" + alarmSetting.get(CO_DETECTED_SOUND_ALARM).toString() + "\n");
			sb.append("PIR_ALARM:" + alarmSetting.get(PIR_ALARM).toString() + "\n");
			sb.append("MOTION_AND_PIR_ALARM:" + alarmSetting.get(MOTION_AND_PIR_ALARM).toString() + "\n");
			sb.append("ZOON_ALERT:" + alarmSetting.get(ZOON_ALERT).toString() + "\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * Only the changed flag of the eight entries is touched; every other field is left as it is.
	 */
	public void setAllChangeStatus(boolean isChanged){
		alarmSetting.get(MOTION_ALARM).setChanged(isChanged);
		alarmSetting.get(SOUND_ALARM).setChanged(isChanged);
		alarmSetting.get(OUTSIDE_ALARM).setChanged(isChanged);
		alarmSetting.get(SMOKE_DETECTED_SOUND_ALARM).setChanged(isChanged);
		alarmSetting.get(CO_DETECTED_SOUND_ALARM).setChanged(isChanged);
		alarmSetting.get(PIR_ALARM).setChanged(isChanged);
		alarmSetting.get(MOTION_AND_PIR_ALARM).setChanged(isChanged);
		alarmSetting.get(ZOON_ALERT).setChanged(isChanged);
	}
	
}
