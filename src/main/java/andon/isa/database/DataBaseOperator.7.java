package andon.isa.database;
import andon.common.Log;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class DataBaseOperator {
	private static String TAG = "DataBaseOperator";
	private DataBaseClass dbClass = null;
	
	//查询所有的isc3Ip列表
	public Queue<ISC3> selectISC3List(){
		StringBuilder selectSb = new StringBuilder();
		selectSb.append("select * from ").append("TB_isc3Info");
		
		Queue<ISC3> tempIsc3List = new LinkedBlockingQueue<ISC3>();
		ISC3 isc3;
		Cursor cursor = null;
		Log.d(TAG + "selectISC3InfoByMac", "selectSb=" + selectSb.toString());
		
		try{
			cursor = dbClass.rawQuery(selectSb.toString());
			if(cursor != null  && cursor.getCount() > 0){
				Log.d(TAG + "selectUserInfoByKey", "cusor.size==" + cursor.getCount());
				
				while(cursor.moveToNext()){
					isc3 = new ISC3();
					
					isc3.setDistinguishability( cursor.getString(cursor.getColumnIndex( "distinguishAbility" ) ) );
					isc3.setEnr( cursor.getString(cursor.getColumnIndex( "enr" ) ) );
					isc3.setFirmwareVersion( cursor.getString(cursor.getColumnIndex( "firmwareVersion" ) ) );
					isc3.setHardwareVersion( cursor.getString(cursor.getColumnIndex( "hardwareVersion" ) ) );
					
					isc3.setIp( cursor.getString(cursor.getColumnIndex( "ip" ) ) );
					isc3.setIpuID( cursor.getString(cursor.getColumnIndex( "ipuId" ) ) );
					isc3.setiSC3ID( cursor.getString(cursor.getColumnIndex( "id" ) ) );
					isc3.setLightStatus( cursor.getString(cursor.getColumnIndex( "lightStatus" ) ) );
					
					isc3.setMoveAlarm( cursor.getString(cursor.getColumnIndex( "moveAlarm" ) ) );
					isc3.setMoveSensitivity( cursor.getString(cursor.getColumnIndex( "moveSensitivity" ) ) );
					isc3.setNickName( cursor.getString(cursor.getColumnIndex( "nickName" ) ) );
					isc3.setProductModel( cursor.getString(cursor.getColumnIndex( "productModel") ) ,TAG);
					
					isc3.setProductNum( cursor.getString(cursor.getColumnIndex( "productNum" ) ) );
					isc3.setPushSwitch( cursor.getString(cursor.getColumnIndex( "pushSwitch" ) ) );
					isc3.setSoundAlarm( cursor.getString(cursor.getColumnIndex( "soundAlarm" ) ) );
					isc3.setSoundSensitivity( cursor.getString(cursor.getColumnIndex( "soundSensitivity") ) );
					
					isc3.setSsid( cursor.getString(cursor.getColumnIndex( "ssid"  ) ) );
					isc3.setUid( cursor.getString(cursor.getColumnIndex( "uid"  ) ) );

					isc3.setTcpPort(cursor.getInt(cursor.getColumnIndex("tcpPort")));

					isc3.setHomeID(cursor.getString(cursor
							.getColumnIndex("homeid")));


					tempIsc3List.add(isc3);
				}
				return tempIsc3List;
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "selectISC3List error:" + e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			dbClass.close();
		}
		return tempIsc3List;
	}
	//根据传感器mac查找传感器详细信息
	public Sensor selectSensorInfoByMac(String sensorMac){
		Sensor sensor =null ;
		if(sensorMac == null || sensorMac.equals("")){
			return sensor;
		}
		StringBuilder selectSb = new StringBuilder();
		// The mac is trimmed and its single quotes doubled before it goes into the literal, e.g. "
		// O'x " is matched as 'O''x'.
		selectSb.append("select * from ").append("TB_sensorInfo").append("  where ");
		selectSb.append("mac").append("='").append(sensorMac.trim().replace("'", "''")).append("'  ");
		sensor = new Sensor();
		Cursor cursor = null;
		Log.d(TAG + "selectSensorInfoByMac", "selectSb=" + selectSb.toString());
		try{
			cursor = dbClass.rawQuery(selectSb.toString());
			if(cursor != null  && cursor.getCount() > 0){
				Log.d(TAG + "selectSensorInfoByMac", "cusor.size==" + cursor.getCount());
				cursor.moveToFirst();
				sensor.setArmedType(cursor.getString(cursor.getColumnIndex("armType")));
				sensor.setColor(cursor.getString(cursor.getColumnIndex("color")));
				sensor.setConnectStatus(cursor.getString(cursor.getColumnIndex("connectStatus")));
				sensor.setIpuID(cursor.getString(cursor.getColumnIndex("ipuId")));
				sensor.setMac(cursor.getString(cursor.getColumnIndex("mac")));
				sensor.setModel(cursor.getString(cursor.getColumnIndex("model")));
				sensor.setModifyStatus(cursor.getString(cursor.getColumnIndex("modifyStatus")));
				sensor.setName(cursor.getString(cursor.getColumnIndex("name")));
				sensor.setPower(cursor.getString(cursor.getColumnIndex("power")));
				sensor.setSensorID(cursor.getString(cursor.getColumnIndex("id")));
				sensor.setSensorType(cursor.getInt(cursor.getColumnIndex("type")));
				sensor.setSynStatus(cursor.getString(cursor.getColumnIndex("synStatus")));
				sensor.setTS(cursor.getString(cursor.getColumnIndex("ts")));
				sensor.setLEdStatus(cursor.getString(cursor.getColumnIndex("ledStatus")));

				sensor.setSensorStatus(cursor.getString(cursor.getColumnIndex("status")));

				// The custom map copies the led status and color under the keys "led" and "color",
				// so it holds the same values as the fields set above.
				Map<String, String> cusMap = new HashMap<String, String>();
				cusMap.put("led", sensor.getLEdStatus());
				cusMap.put("color", sensor.getColor());
				sensor.setCustom(cusMap);
				return sensor;
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "selectSensorInfoByMac error:" + e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			dbClass.close();
		}
		return sensor;
	}
	
	//根据场景id查找场景
	public Profile selectProfileByMac(String profileID){
		Profile profile =null ;
		if(profileID == null || profileID.equals("")){
			return profile;
		}
		
		StringBuilder selectSb = new StringBuilder();
		selectSb.append("select * from ").append("TB_profileInfo").append("  where ");
		selectSb.append("id").append("='").append(profileID.trim().replace("'", "''")).append("'  ");
		profile = new Profile();
		Cursor cursor = null;
		Log.d(TAG + "selectProfileByMac", "selectSb=" + selectSb.toString());
		try{
			cursor = dbClass.rawQuery(selectSb.toString());
			if(cursor != null  && cursor.getCount() > 0){
				Log.d(TAG + "selectProfileByMac", "cusor.size==" + cursor.getCount());
				cursor.moveToFirst();
				profile.setDisplaystatus(cursor.getString(cursor.getColumnIndex("displayStatus")));
				profile.setIpuID(cursor.getString(cursor.getColumnIndex("ipuId")));
				profile.setProfileID(cursor.getString(cursor.getColumnIndex("id")));
				profile.setProfileName(cursor.getString(cursor.getColumnIndex("name")));
				profile.setRunstatus(cursor.getString(cursor.getColumnIndex("runStatus")));
				return profile;
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "selectProfileByMac error:" + e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			dbClass.close();
		}
		return profile;
	}
	//查找系统下所有的场景
	public Queue<Profile> selectProfileList(){
		StringBuilder selectSb = new StringBuilder();
		selectSb.append("select * from ").append("TB_profileInfo" );
		Queue<Profile> profileList = new LinkedBlockingQueue<Profile>();
		Profile profile = null;
		Cursor cursor = null;
		Log.d(TAG + "selectProfile", "selectSb=" + selectSb.toString());
		
		try{
			cursor = dbClass.rawQuery(selectSb.toString());
			if(cursor != null  && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					profile = new Profile();
					Log.d(TAG + "selectProfile", "cusor.size==" + cursor.getCount());
					profile.setDisplaystatus(cursor.getString(cursor.getColumnIndex("displayStatus")));
					profile.setIpuID(cursor.getString(cursor.getColumnIndex("ipuId")));
					profile.setProfileID(cursor.getString(cursor.getColumnIndex("id")));
					profile.setProfileName(cursor.getString(cursor.getColumnIndex("name")));
					profile.setRunstatus(cursor.getString(cursor.getColumnIndex("runStatus")));
					profileList.add(profile);
				}
				return profileList;
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "selectProfile error:" + e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			dbClass.close();
		}
		return profileList;
	}
	
	//通过ipuid查找设备
	public Queue<Sensor> selectSensorByIPUID(String ipuID){

		if(ipuID == null || ipuID.equals("")){
			return null ;
		}
		Queue<Sensor> sensors = new LinkedBlockingQueue<Sensor>();
		StringBuilder sb = new StringBuilder();


		sb.append("select * from ").append("TB_sensorInfo").append(" where ");
		sb.append("ipuId").append(" = '").append(ipuID.trim().replace("'", "''")).append("'   ");
		Cursor cursor = null;
		try{

			Log.i("sb.toString", sb.toString());
			cursor = dbClass.rawQuery(sb.toString());

			if(cursor != null  &&  cursor.getCount() > 0){
				Log.d(TAG + "selectSensorByIPUID", "cursor.size=" + cursor.getCount());
				while(cursor.moveToNext()){
					Sensor sensor = new Sensor();
					sensor.setArmedType(cursor.getString(cursor.getColumnIndex("armType")));
					sensor.setColor(cursor.getString(cursor.getColumnIndex("color")));
					sensor.setConnectStatus(cursor.getString(cursor.getColumnIndex("connectStatus")));
					sensor.setIpuID(cursor.getString(cursor.getColumnIndex("ipuId")));
					sensor.setMac(cursor.getString(cursor.getColumnIndex("mac")));
					sensor.setModel(cursor.getString(cursor.getColumnIndex("model")));
					sensor.setModifyStatus(cursor.getString(cursor.getColumnIndex("modifyStatus")));
					sensor.setName(cursor.getString(cursor.getColumnIndex("name")));
					sensor.setPower(cursor.getString(cursor.getColumnIndex("power")));
					sensor.setSensorID(cursor.getString(cursor.getColumnIndex("id")));
					sensor.setSensorType(cursor.getInt(cursor.getColumnIndex("type")));
					sensor.setSynStatus(cursor.getString(cursor.getColumnIndex("synStatus")));
					sensor.setTS(cursor.getString(cursor.getColumnIndex("ts")));
					sensor.setLEdStatus(cursor.getString(cursor.getColumnIndex("ledStatus")));

                    sensor.setSensorStatus(cursor.getString(cursor.getColumnIndex("status")));

					Map<String, String> cusMap = new HashMap<String, String>();
					cusMap.put("led", sensor.getLEdStatus());
					cusMap.put("color", sensor.getColor());
					sensor.setCustom(cusMap);
					sensors.add(sensor);
				}
				return sensors;
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "selectSensorByIPUID error");
			Log.e(TAG, e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			dbClass.close();
		}
		return sensors;
	}
	
	//根据ipuid查询场景列表
	public List<Profile> selectProfileByIPUID(String ipuID){

		if(ipuID == null || ipuID.equals("")){
			return null ;
		}
		List<Profile> profiles = new ArrayList<Profile>();
		StringBuilder sb = new StringBuilder();


		sb.append("select * from ").append("TB_profileInfo").append(" where ");
		sb.append("ipuId").append(" = '").append(ipuID.trim().replace("'", "''")).append("'   ");
		Cursor cursor = null;
		try{

			Log.i("sb.toString", sb.toString());
			cursor = dbClass.rawQuery(sb.toString());
			if(cursor != null  &&  cursor.getCount() > 0){
				Log.d(TAG + "selectSensorByIPUID", "cursor.size=" + cursor.getCount());
				while(cursor.moveToNext()){
					Profile profile = new Profile();
					profile.setDisplaystatus(cursor.getString(cursor.getColumnIndex("displayStatus")));
					profile.setIpuID(cursor.getString(cursor.getColumnIndex("ipuId")));
					profile.setProfileID(cursor.getString(cursor.getColumnIndex("id")));
					profile.setProfileName(cursor.getString(cursor.getColumnIndex("name")));
					profile.setRunstatus(cursor.getString(cursor.getColumnIndex("runStatus")));
					profiles.add(profile);
				}
				return profiles;
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "selectSensorByIPUID error");
			Log.e(TAG, e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			dbClass.close();
		}
		return profiles;
	}

	
	//删除某个用户
	public boolean deleteUserByTel(String tel , boolean isRemoteControl){
		boolean isDeleteSuccess = false;
		if(tel == null || tel.equals("")){
			return isDeleteSuccess;
		}

		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_userInfo").append("  ");

		if(isRemoteControl){
			deleteStr.append("where  ");
			deleteStr.append("name").append(" = '").append(tel.trim().replace("'", "''")).append("' ");
		}else{
			deleteStr.append("where  ");
			deleteStr.append("tel").append(" = '").append(tel.trim().replace("'", "''")).append("' ");
		}

		try{
			Log.i("deleteStr", deleteStr.toString());
			// The result is whatever execNonSQL reports. On an exception the method returns false.
			isDeleteSuccess = dbClass.execNonSQL(deleteStr.toString());
			return isDeleteSuccess;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "deleteUserByTel error:" + e.getMessage());
		}finally{
			dbClass.close();
		}
		return isDeleteSuccess;
	}
	
	//删除ipu
	public boolean deleteIPUByMac(String mac){
		boolean isDeleteSuccess = false;
		if(mac == null || mac.equals("")){
			return isDeleteSuccess;
		}
		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_ipuInfo").append("  ");
		deleteStr.append("where  ");
		deleteStr.append("id").append(" = '").append(mac.trim().replace("'", "''")).append("' ");
		try{
			Log.i("deleteStr", deleteStr.toString());
			isDeleteSuccess = dbClass.execNonSQL(deleteStr.toString());
			return isDeleteSuccess;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "deleteIPUByMac error:" + e.getMessage());
		}finally{
			dbClass.close();
		}
		return isDeleteSuccess;
	}
	
	//根据传感器mac地址删除传感器
	public boolean deleteSensorByMac(String mac){
		boolean isDeleteSuccess = false;
		if(mac == null || mac.equals("")){
			return isDeleteSuccess;
		}
		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_sensorInfo").append("  ");
		deleteStr.append("where  ");
		deleteStr.append("mac").append(" = '").append(mac.trim().replace("'", "''")).append("' ");

		try{
			Log.i("deleteStr", deleteStr.toString());
			isDeleteSuccess = dbClass.execNonSQL(deleteStr.toString());
			return isDeleteSuccess;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "deleteSensorByMac error:" + e.getMessage());
		}finally{
			dbClass.close();
		}
		return isDeleteSuccess;
	}
	
	//根据场景id删除场景
	public boolean deleteProfileById(String profileID){
		boolean isDeleteSuccess = false;
		if(profileID == null || profileID.equals("")){
			return isDeleteSuccess;
		}
		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_profileInfo").append("  ");
		deleteStr.append("where  ");
		deleteStr.append("id").append(" = '").append(profileID.trim().replace("'", "''")).append("' ");

		try{
			Log.i("deleteStr", deleteStr.toString());
			isDeleteSuccess = dbClass.execNonSQL(deleteStr.toString());
			return isDeleteSuccess;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "deleteProfileById error:" + e.getMessage());
		}finally{
			dbClass.close();
		}
		return isDeleteSuccess;
	}

	//根据isc3id删除isc
	public boolean deleteISC3ById(String isc3ID){
		boolean isDeleteSuccess = false;
		if(isc3ID == null || isc3ID.equals("")){
			return isDeleteSuccess;
		}
		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_isc3Info").append("  ");
		deleteStr.append("where  ");
		deleteStr.append("id").append(" = '").append(isc3ID.trim().replace("'", "''")).append("' ");

		try{
			Log.i("deleteStr", deleteStr.toString());
			isDeleteSuccess = dbClass.execNonSQL(deleteStr.toString());
			return isDeleteSuccess;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "deleteISC3ById error:" + e.getMessage());
		}finally{
			dbClass.close();
		}
		return isDeleteSuccess;
	}
	
	//根据ipumac地址删除场景
	public boolean deleteProfileByIPU(String ipuID){
		boolean isDeleteSuccess = false;
		if(ipuID == null || ipuID.equals("")){
			return isDeleteSuccess;
		}
		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_profileInfo").append("  ");
		deleteStr.append("where  ");
		deleteStr.append("ipuId").append(" = '").append(ipuID.trim().replace("'", "''")).append("' ");

		try{
			Log.i("deleteStr", deleteStr.toString());
			isDeleteSuccess = dbClass.execNonSQL(deleteStr.toString());
			return isDeleteSuccess;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "deleteProfileByIPU error:" + e.getMessage());
		}finally{
			dbClass.close();
		}
		return isDeleteSuccess;
	}
	
	//根据ipumac地址删除传感器
	public boolean deleteSensorByIPUID(String mac){
		boolean isDeleteSuccess = false;
		if(mac == null || mac.equals("")){
			return isDeleteSuccess;
		}
		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_sensorInfo").append("  ");
		deleteStr.append("where  ");
		deleteStr.append("ipuId").append(" = '").append(mac.trim().replace("'", "''")).append("' ");

		try{
			Log.i("deleteStr", deleteStr.toString());
			isDeleteSuccess = dbClass.execNonSQL(deleteStr.toString());
			return isDeleteSuccess;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "deleteSensorByIPUID error:" + e.getMessage());
		}finally{
			dbClass.close();
		}
		return isDeleteSuccess;
	}
	


	// Doubles single quotes and prefixes special characters with '/'
	public static String sqliteEscape(String keyWord){  
		if(keyWord == null){
			return "";
		}
		keyWord = keyWord.replace("'", "''");           
		keyWord = keyWord.replace("[", "/[");           
		keyWord = keyWord.replace("]", "/]");           
		keyWord = keyWord.replace("%", "/%");   
		keyWord = keyWord.replace("&", "/&");           
		keyWord = keyWord.replace("_", "/_");           
		keyWord = keyWord.replace("(", "/(");           
		keyWord = keyWord.replace(")", "/)");
		return keyWord;      
	}           

	// Undoes sqliteEscape
	public static String sqliteEscape_Reversal(String keyWord){          
		if(keyWord == null){
			return "";
		}
		keyWord = keyWord.replace("''", "'");           
		keyWord = keyWord.replace("/[", "[");           
		keyWord = keyWord.replace("/]", "]");           
		keyWord = keyWord.replace("/%","%");           
		keyWord = keyWord.replace("/&","&");           
		keyWord = keyWord.replace("/_","_");           
		keyWord = keyWord.replace("/(","(");           
		keyWord = keyWord.replace("/)",")");           
		return keyWord;           
	}             
       
	
	//清空一个表为空
	public boolean clearTable(String tableName){
		// Returns true once execNonSQL returns without throwing. Its own boolean result is
		// ignored. The table name is concatenated unquoted.
		boolean isDelSuccess = false;
		String deleStr = "delete  from " +tableName;
		try{
			Log.i(TAG, deleStr);
			dbClass.execNonSQL(deleStr);
			isDelSuccess = true;
			return isDelSuccess;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "clearTable error");
			Log.e(TAG, e.getMessage());
		}finally{
			dbClass.close();
		}
		return isDelSuccess;
	}

	/**
	 * Upsert keyed on camera id: a lookup by id picks an insert when no row exists and the update
	 * statement from updateCameraByIdStr otherwise. Returns false without touching the table when
	 * cam or its id is null or empty.
	 */
	public boolean insertCamera(Camera cam){
		boolean isAddSuccess = false;
		if(cam == null || cam.getCameraId() == null || cam.getCameraId().equals("")){
			return isAddSuccess;
		}

		StringBuilder selectSb = new StringBuilder();
		selectSb.append(" select * from ").append("TB_camera").append(" where ");
		selectSb.append("id").append("='").append(cam.getCameraId().trim().replace("'", "''")).append("'   ");
		Log.i("selectSb", selectSb.toString());

		Cursor c = dbClass.rawQuery(selectSb.toString());
		String insertOrUpdateStr;
		if(c == null || c.getCount() == 0){
			StringBuilder insertStr = new StringBuilder();
			// The VALUES list has no column names, so its ten values must stay in the table's
			// column order: id, argue, nickName, DNS, type, IP, port, user name, password, ipuId.
			insertStr.append("insert into ").append("TB_camera" ).append("  ");
			insertStr.append("values( '").append(nullProcess(cam.getCameraId())).append("'  , '");
			// Argue, nickName and DNS go through sqliteEscape, so they are stored with '/' before
			// each special character, e.g. "cam_1" is stored as "cam/_1". Readers must apply
			// sqliteEscape_Reversal to get the text back.
			insertStr.append(sqliteEscape(cam.getArgue())).append("' , '").append(sqliteEscape(cam.getNickName())).append("' , '");
			insertStr.append(sqliteEscape(cam.getCameraDNS())).append("' , '");
			// String.valueOf turns a null field into the text "null", which is stored as is.
			// Numeric fields are written as quoted text.
			insertStr.append(String.valueOf(cam.getCameraType()).replace("'", "''")).append("' , '");
			insertStr.append(String.valueOf(cam.getCameraIP()).replace("'", "''")).append("' , '");
			insertStr.append(String.valueOf(cam.getCameraPort()).replace("'", "''")).append("' , '").append(String.valueOf(cam.getCameraUserName()).replace("'", "''")).append("' , '");
			insertStr.append(String.valueOf(cam.getPassword()).replace("'", "''")).append("' , '");
			insertStr.append(String.valueOf(cam.getIpuID()).replace("'", "''")).append("' ) ");

			insertOrUpdateStr = insertStr.toString();
		}else{
			insertOrUpdateStr = updateCameraByIdStr(cam);
		}

		try{
			// execNonSQL's boolean decides the result. An exception leaves it false.
			Log.i("insertStr", insertOrUpdateStr);
			isAddSuccess = dbClass.execNonSQL(insertOrUpdateStr);
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "insertCamera error"+e.getMessage());
			Log.e(TAG, e.getMessage());
		}finally{
			dbClass.close();
		}

		return isAddSuccess;
	}

}
