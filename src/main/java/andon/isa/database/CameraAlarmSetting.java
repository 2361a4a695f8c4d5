/*
 * Keeps one CameraReaction per alarm type in a map keyed by the string constants, with eight
 * entries created at construction. Callers change or read single reaction values by alarm type.
 * toBytes packs the eight reactions in INDEX order into 10-byte slots, and setStatusByData
 * rebuilds the first seven from a 70-byte status block. For an unknown alarm type the map is left
 * unchanged, and the getters return their default or 0 while the setters return false.
 */
package andon.isa.database;

import andon.common.ByteOperator;
import andon.common.Log;

import java.util.HashMap;

/*以下为联动参数设置*/
public class CameraAlarmSetting {
	
	private static final String TAG = " CameraAlarmSetting ";
	/**
	 * Only passed to CameraReaction.toBytes.
	 */
	private String context = null;
private 	HashMap<String, CameraReaction> alarmSetting = new HashMap<String, CameraReaction>(); 
	
	public final static  String MOTION_ALARM 		= "MOTION_ALARM"; 	 //侦测报警
	public final static  String SOUND_ALARM 		= "SOUND_ALARM"; 	 //声音报警
	public final static  String OUTSIDE_ALARM 		= "OUTSIDE_ALARM";   //外部报警
	public final static  String SMOKE_DETECTED_SOUND_ALARM = "SMOKE_ALARM_SOUND";  //烟雾报警
	public final static  String CO_DETECTED_SOUND_ALARM    = "CO_DETECTED_SOUND_ALARM";  //有毒气体CO报警
	public final static  String PIR_ALARM           = "PIR_ALARM"; 
	public final static  String MOTION_AND_PIR_ALARM = "MOTION_AND_PIR_ALARM"; 
	public final static  String ZOON_ALERT = "ZOON_ALERT"; 
	/**
	 * MOTION_INFRARED and INDEX_MOTION_INFRARED are never put into the map, so lookups with this
	 * key find no entry.
	 */
	public final static  String MOTION_INFRARED = "MOTION_INFRARED"; 
	
	public final static int INDEX_MOTION_ALARM 	  		= 1; 
	public final static int INDEX_SOUND_ALARM 	  		= 2; 
	public final static int INDEX_OUTSIDE_ALARM   		= 3; 
	public final static int INDEX_SMOKE_DETECTED_SOUND_ALARM  = 4; 
	public final static int INDEX_CO_DETECTED_SOUND_ALARM  = 5; 
	public final static int  INDEX_PIR_ALARM           = 6; 
	public final static int  INDEX_MOTION_AND_PIR_ALARM = 7; 
	public final static int  INDEX_ZOON_ALERT = 8; 
	public final static int  INDEX_MOTION_INFRARED = 9; 

	public CameraAlarmSetting(String context){
		this.context = context;
		initAlarmSetting();
	}
	
	/**
	 * Each entry is built with the INDEX constant of its key. toBytes and toString later read all
	 * eight keys without checking for them.
	 */
	private void initAlarmSetting(){
		
		if(alarmSetting != null){
		alarmSetting.put(MOTION_ALARM, 	   new CameraReaction(INDEX_MOTION_ALARM));
		alarmSetting.put(SOUND_ALARM, 	   new CameraReaction(INDEX_SOUND_ALARM));
		alarmSetting.put(OUTSIDE_ALARM,    new CameraReaction(INDEX_OUTSIDE_ALARM));
		alarmSetting.put(SMOKE_DETECTED_SOUND_ALARM,  new CameraReaction(INDEX_SMOKE_DETECTED_SOUND_ALARM));
		alarmSetting.put(CO_DETECTED_SOUND_ALARM, new CameraReaction(INDEX_CO_DETECTED_SOUND_ALARM));
		alarmSetting.put(PIR_ALARM, new CameraReaction(INDEX_PIR_ALARM));
		alarmSetting.put(MOTION_AND_PIR_ALARM, new CameraReaction(INDEX_MOTION_AND_PIR_ALARM));
		alarmSetting.put(ZOON_ALERT, new CameraReaction(INDEX_ZOON_ALERT));
		}else{
			Log.e(TAG, "initAlarmSetting failed");	
		}
		
	}
	
	/**
	 * Copies into the existing object through its setReaction, so a reference obtained from
	 * getAlarmReaction sees the change.
	 */
	public boolean setAlarmReaction(String alarmType, CameraReaction reaction){
		boolean status = false;
		if(alarmSetting.containsKey(alarmType)){
			alarmSetting.get(alarmType).setReaction(reaction);
			status = true;
		}else{			
			Log.e(TAG, "setAlarmReaction error. alarmType " + alarmType + " does not exist.");	
		}
		
		return status;
	}
	/**
	 * Returns the map's own object, not a copy, so changes made to it change the stored setting.
	 */
	public  CameraReaction getAlarmReaction(String alarmType, CameraReaction defaultReaction){
		CameraReaction reaction = defaultReaction;
		if(alarmSetting.containsKey(alarmType)){
			reaction = alarmSetting.get(alarmType) ;
		}
		return reaction; 
	}

	public boolean setReaction(String alarmType, int reactionType, boolean value) {
		boolean status = false;
		if(alarmSetting.containsKey(alarmType)){
			// reaction types 4 to 7 are always switched on first
			alarmSetting.get(alarmType).set(4, true);
			alarmSetting.get(alarmType).set(5, true);
			alarmSetting.get(alarmType).set(6, true);
			alarmSetting.get(alarmType).set(7, true);
			// Returns the result of setting the requested type last. Setting type 5 to false ends
			// with 4, 6 and 7 true and 5 false.
			status = alarmSetting.get(alarmType).set(reactionType, value);
		}
		return status;
	}
	
	/**
	 * Unlike the boolean overload, this one forces no reaction types on.
	 */
	public boolean setReaction(String alarmType, int reactionType, int value) {
		boolean status = false;
		if(alarmSetting.containsKey(alarmType)){

			status = alarmSetting.get(alarmType).set(reactionType, value);
		}
		return status;
	}
	
	public boolean getReaction(String alarmType, int reactionType, boolean dalult) {
		boolean value = dalult;
		if(alarmSetting.containsKey(alarmType)){
			CameraReaction reaction = alarmSetting.get(alarmType);
			if(reaction!=null){
			Log.e(TAG, "alarmType="+alarmType+",reaction.toString()="+reaction.toString());
			}else{
				Log.e(TAG, "alarmType="+alarmType+",reaction.toString()=null");	

			}
			
			// dalult is also passed to CameraReaction.get as its fallback.
			value = alarmSetting.get(alarmType).get(reactionType, dalult);
		}
		return value;
	}
	
	public int getReaction(String alarmType, int reactionType, int dalult) {
		// For an unknown alarm type the result is 0; dalult is passed only to CameraReaction.get.
		int value = 0;
		if(alarmSetting.containsKey(alarmType)){
			value  = alarmSetting.get(alarmType).get(reactionType, dalult);
		}
		return value;
	}
	
public byte[] toBytes(){
	// 8 reactions, 10 bytes each
	byte[] allBytes = new byte[80];
	
	// Each slot starts at (INDEX - 1) * 10, so PIR_ALARM, index 6, lands at offset 50.
	ByteOperator.byteArrayCopy(allBytes, 0*10, alarmSetting.get(MOTION_ALARM).toBytes(context), 0, 9);
	ByteOperator.byteArrayCopy(allBytes, 1*10, alarmSetting.get(SOUND_ALARM).toBytes(context), 0, 9);
	ByteOperator.byteArrayCopy(allBytes, 2*10, alarmSetting.get(OUTSIDE_ALARM).toBytes(context), 0, 9);
	ByteOperator.byteArrayCopy(allBytes, 3*10, alarmSetting.get(SMOKE_DETECTED_SOUND_ALARM).toBytes(context), 0, 9);
	ByteOperator.byteArrayCopy(allBytes, 4*10, alarmSetting.get(CO_DETECTED_SOUND_ALARM).toBytes(context), 0, 9);
	ByteOperator.byteArrayCopy(allBytes, 5*10, alarmSetting.get(PIR_ALARM).toBytes(context), 0, 9);
	ByteOperator.byteArrayCopy(allBytes, 6*10, alarmSetting.get(MOTION_AND_PIR_ALARM).toBytes(context), 0, 9);
	ByteOperator.byteArrayCopy(allBytes, 7*10, alarmSetting.get(ZOON_ALERT).toBytes(context), 0, 9);
	
	return allBytes;
}
	
public void setStatusByData(byte[] statusData ) {
		
		Log.d(TAG+"setStatusByData", "start==,statusData.length="+(statusData != null ? statusData.length : 0));
		// Any other length, and null, is logged and ignored, leaving the map unchanged.
		if (statusData != null && statusData.length == 70) {
			// Only seven 10-byte slots are read, so ZOON_ALERT keeps its previous reaction.
			for(int i=0;i<=6;i++){
				byte[]temp=new byte[10];			
				// For example, i = 3 copies bytes 30 to 39 into a new reaction with index 4,
				// stored under SMOKE_DETECTED_SOUND_ALARM.
				System.arraycopy(statusData, i*10, temp, 0, 10);
				CameraReaction reaction = new CameraReaction(i+1);
				Log.d(TAG, "status=="+ByteOperator.byteArrayToHexString(temp));
				reaction.getReactionByData(i+1,temp);//1 2 3 4 5 6 7 8去掉ZOON
				String key="";
				switch (i+1) {
				case 1: key = MOTION_ALARM; break;
				case 2: key = SOUND_ALARM; 	break;	
				case 3: key = OUTSIDE_ALARM; break;				
				case 4: key = SMOKE_DETECTED_SOUND_ALARM; 	break;					
				case 5: key = CO_DETECTED_SOUND_ALARM; 	 	break;					
				case 6: key = PIR_ALARM; 			break;
				case 7: key = MOTION_AND_PIR_ALARM; break;
				case 8: key = ZOON_ALERT; break;
				default: break;
				}
				// Puts a new object in place of the old entry, so earlier references from
				// getAlarmReaction no longer reflect the map.
				this.alarmSetting.put(key, reaction);
				Log.e(TAG+"setStatusByData", "key=="+key+", alarmSetting.get(key)=="+this.alarmSetting.get(key).toString());
			}
		} else {
			// parames invalidate
			Log.e(TAG+"setStatusByData", "parames invalidate");
		}
		
}

@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		// Depends on all eight keys being present, which the constructor sets up and
		// setStatusByData keeps, since it only replaces entries.
		if(alarmSetting != null){
			sb.append("MOTION_ALARM:" + alarmSetting.get(MOTION_ALARM).toString()+ "\n");
			sb.append("SOUND_ALARM:" + alarmSetting.get(SOUND_ALARM).toString()+ "\n");
			sb.append("OUTSIDE_ALARM:" + alarmSetting.get(OUTSIDE_ALARM).toString()+ "\n");
			sb.append("SMOKE_DETECTED_SOUND_ALARM:" + alarmSetting.get(SMOKE_DETECTED_SOUND_ALARM).toString()+ "\n");
			sb.append("CO_DETECTED_SOUND_ALARM:" + alarmSetting.get(CO_DETECTED_SOUND_ALARM).toString()+ "\n");
			sb.append("PIR_ALARM:" + alarmSetting.get(PIR_ALARM).toString()+ "\n");
			sb.append("MOTION_AND_PIR_ALARM:" + alarmSetting.get(MOTION_AND_PIR_ALARM).toString()+ "\n");
			sb.append("ZOON_ALERT:" + alarmSetting.get(ZOON_ALERT).toString()+ "\n");
		}
		return sb.toString();
	}
}
