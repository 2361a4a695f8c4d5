package andon.isa.database;
import andon.common.Log;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds SQL by string concatenation and runs it through dbClass. Every value in a quoted literal
 * goes through escapeValue or, for nickname columns, sqliteEscape. Each executing method closes
 * dbClass when it finishes, even after an exception.
 */
public class DataBaseOperator {

	private static String TAG = "DataBaseOperator";
	private DataBaseClass dbClass = null;

	/**
	 * Only builds the UPDATE text and does not run it. Returns "" when the camera id is null or
	 * empty, or when building fails, so callers must check for "" before executing.
	 */
	public String updateCameraByIdStr(Camera camera){
		String updateStr = "";
		if( null == camera.getCameraId() || camera.getCameraId().equals("")){
			
		}else{
			try{
				StringBuilder updateSb = new StringBuilder();
				updateSb.append("update ").append("TB_camera");
				// Every column is written, so a null getter stores the text 'null' (see
				// escapeValue), not SQL NULL.
				updateSb.append("  set  ").append("argue")
				.append(" = '").append(escapeValue(camera.getArgue())).append("' , ");
				updateSb.append("cameraDNS").append("  = '").append(escapeValue(camera.getCameraDNS()))
				.append("' ,  ");
				updateSb.append("cameraIP").append(" = '").append(escapeValue(camera.getCameraIP()))
				.append("'  ,  ");
				updateSb.append("ipuId").append(" = '").append(escapeValue(camera.getIpuID()))
				.append("'  ,  ");
				// The nickname goes through sqliteEscape instead of escapeValue, unlike the other
				// columns here.
				updateSb.append("nickName").append(" = '")
				.append(sqliteEscape(camera.getNickName())).append("'  ,  ");
				updateSb.append("password").append(" = '").append(escapeValue(camera.getPassword()))
				.append("'  ,  ");
				// The port is quoted like the other values, e.g. 554 becomes '554'.
				updateSb.append("cameraPort").append(" = '").append(escapeValue(camera.getCameraPort()))
				.append("'  ,  ");
				updateSb.append("cameraType").append(" = '").append(escapeValue(camera.getCameraType()))
				.append("'  ,  ");
				updateSb.append("cameraUserName").append(" = '").append(escapeValue(camera.getCameraUserName()))
				.append("'   ");
				updateSb.append(" where ").append("id")
				.append(" = '").append(escapeValue(camera.getCameraId())).append("' ");
				updateStr = updateSb.toString();
			}catch( Exception e ){
				Log.e( TAG+"updateCameraByIdStr" , "error:"+e.getMessage() );
				e.printStackTrace();
			}
		}
		return updateStr;
	}

	/**
	 * Returns null for a null or empty ipuID. Otherwise it returns a list, which is empty when
	 * nothing matches or the query fails, because the list is created before the query runs.
	 */
	public List<Camera> selectCameraByIPUID(String ipuID) {
		List<Camera>cameraList = null;
		if( null == ipuID || ipuID.equals("") ){ 
			
		}else{
			cameraList = new ArrayList<Camera>();
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append( "TB_camera" )
			.append( " where " ).append( "ipuId" ).append(" = '")
			.append(escapeValue(ipuID.trim())).append("'   ");
			Cursor cursor = null;
			try {
				Log.i("sb.toString",sb.toString());
				cursor = dbClass.rawQuery(sb.toString());
				if( null != cursor ){
					if(cursor.getCount() > 0){
						Log.d( TAG+"selectCameraByIPUID" , "cursor.size="+cursor.getCount()  );
						while(cursor.moveToNext()){
							Camera camera = new Camera();
							camera.setArgue(cursor.getString(cursor.getColumnIndex("argue")));
							camera.setCameraDNS(cursor.getString(cursor.getColumnIndex("cameraDNS")));
							camera.setCameraId(cursor.getString(cursor.getColumnIndex("id")));
							camera.setCameraIP(cursor.getString(cursor.getColumnIndex("cameraIP")));
							// Read with getInt, while the update above writes the port as a quoted
							// string.
							camera.setCameraPort(cursor.getInt(cursor.getColumnIndex("cameraPort")));
							camera.setCameraType(cursor.getString(cursor.getColumnIndex("cameraType")));
							camera.setCameraUserName(cursor.getString(cursor.getColumnIndex("cameraUserName")));
							camera.setIpuID(cursor.getString(cursor.getColumnIndex("ipuId")));
							camera.setPassword(cursor.getString(cursor.getColumnIndex("password")));
							camera.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
							cameraList.add(camera);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e( TAG , "selectCameraByIPUID error" );
				Log.e( TAG , e.getMessage() );
			} finally {
				if(cursor != null){
					cursor.close();
				}
				dbClass.close();
			}
		}
		return cameraList;
	}
	/**
	 * The id is trimmed before matching. The result is whatever execNonSQL reports, or false when
	 * the id is null or empty or an exception is thrown.
	 */
	public boolean deleteCameraById( String cameraId ){
		boolean resultFlag = false;
		if( null == cameraId || cameraId.equals("") ){
			
		}else{
			StringBuilder deleteStr = new StringBuilder();
			deleteStr.append("delete from ").append("TB_camera")
			.append("  ");
			deleteStr.append("where  ").append("id")
			.append(" = '").append(escapeValue(cameraId.trim())).append("' ");
			try {
				Log.i("deleteStr",deleteStr.toString());
				resultFlag = dbClass.execNonSQL(deleteStr.toString());
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e( TAG, "deleteCameraById error:"+e.getMessage() );
			}finally{
				dbClass.close();
			}
		}
		return resultFlag;
	}

	/**
	 * Upsert keyed on the (ipuId, tel) pair: if a row exists, it is updated by its id; otherwise a
	 * new row is inserted. Returns false without touching the database when the object, tel or
	 * ipuId is null or empty.
	 */
	public boolean insertUserAndIpuInfo( UserAndIpuInfo userAndIpu ){
		boolean resultFlag = false;
		if(  null == userAndIpu || null == userAndIpu.getUserTel() || userAndIpu.getUserTel().equals("")
				|| null == userAndIpu.getIpuId() || userAndIpu.getIpuId().equals("") ){
			return resultFlag;
		}
		
//		select *  from TB_user_ipu where ipuId = 'ipuid'  and tel= 'tel' 
		StringBuilder selectStr = new StringBuilder();
		selectStr.append("select *  from ").append("TB_user_ipu").append(" where ")
		.append("ipuId").append(" = '").append(escapeValue(userAndIpu.getIpuId())).append("'  and ");
		selectStr.append("tel").append("= '")
		.append(escapeValue(userAndIpu.getUserTel())).append("' ");
		Log.i("selectSb", selectStr.toString());
		// This query sits outside the try, so an exception here reaches the caller and the finally
		// close below is not run.
		Cursor c = dbClass.rawQuery(selectStr.toString());
		String sqlStr = "";
		if( null != c && c.getCount() !=0 ){
			// With duplicate (ipuId, tel) rows, only the first row's id is updated.
			c.moveToFirst();
			int id = c.getInt( c.getColumnIndex("id"));
			StringBuilder updateStr = new StringBuilder();
			updateStr.append("update ").append("TB_user_ipu");
			// tel and ipuId are rewritten with the values they were just matched on, so in
			// practice only permission changes.
			updateStr.append("  set ").append("tel").append(" = '")
			.append(escapeValue(userAndIpu.getUserTel())).append("'  ,  ")
			.append("ipuId").append("= '").append(escapeValue(userAndIpu.getIpuId())).append("' ,  ")
			.append("permission").append(" ='").append(escapeValue(userAndIpu.getPermission())).append("'  ");
			updateStr.append(" where ").append("id")
			.append("= '").append( id ).append("' ");
			sqlStr = updateStr.toString();
		}else{
			StringBuilder insertStr = new StringBuilder();
			
			insertStr.append("insert into ").append("TB_user_ipu");
			insertStr.append("(").append("tel").append(",")
			.append("ipuId").append(",").append("permission").append(") ");
			insertStr.append("  values( '").append(escapeValue(userAndIpu.getUserTel())).append("'  , '");
			insertStr.append(escapeValue(userAndIpu.getIpuId())).append("' , '")
			.append(escapeValue(userAndIpu.getPermission())).append("' )");
			sqlStr = insertStr.toString();
		}

		try {
			Log.i("insertStr",sqlStr);
			resultFlag = dbClass.execNonSQL(sqlStr);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e( TAG , "insertUserAndIpuInfo error"+e.getMessage() );
			Log.e( TAG , e.getMessage() );
		}finally{
			dbClass.close();
		}
		return resultFlag;
	}
	/**
	 * 插入用户和摄像头的关联表
	 */
	public boolean insertUserAndICamera( UserAndICameraInfo userAndCamera ){
		boolean resultFlag = false;
		// Each rejected check logs its own tag, so the log shows which field was missing.
		if( null == userAndCamera ){
			Log.e( TAG , "test11" );
			return resultFlag;
		}
		if(  null == userAndCamera.getUserTel() || userAndCamera.getUserTel().equals("") ){
			Log.e( TAG , "test22" );
			return resultFlag;
		}
		if(  null == userAndCamera.getCameraMac() || userAndCamera.getCameraMac().equals("") ){
			Log.e( TAG , "test33" );
			return resultFlag;
		}
		
//		select *  from TB_user_icamera where cameraMac = 'cameraMac'  and tel= 'tel' 
		StringBuilder selectStr = new StringBuilder();
		// Upsert keyed on (cameraMac, tel). The update branch rewrites only those two matched
		// columns, so an existing row stays as it was.
		selectStr.append("select *  from ").append("TB_user_icamera").append(" where ")
		.append("cameraMac").append(" = '").append(escapeValue(userAndCamera.getCameraMac())).append("'  and ");
		selectStr.append("tel").append("= '")
		.append(escapeValue(userAndCamera.getUserTel())).append("' ");
		Log.i("selectSb", selectStr.toString());
		Cursor c = dbClass.rawQuery(selectStr.toString());
		String sqlStr = "";
		if( null != c && c.getCount() !=0 ){
			c.moveToFirst();
			int id = c.getInt( c.getColumnIndex("id"));
			StringBuilder updateStr = new StringBuilder();
			updateStr.append("update ").append("TB_user_icamera");
			updateStr.append("  set ").append("tel").append(" = '")
			.append(escapeValue(userAndCamera.getUserTel())).append("'  ,  ")
			.append("cameraMac").append("= '").append(escapeValue(userAndCamera.getCameraMac())).append("'  ");
			updateStr.append(" where ").append("id")
			.append("= '").append( id ).append("' ");
			sqlStr = updateStr.toString();
		}else{
			StringBuilder insertStr = new StringBuilder();
			insertStr.append("insert into ").append("TB_user_icamera");
			insertStr.append("(").append("tel").append(",")
			.append("cameraMac").append(") ");
			insertStr.append("  values( '").append(escapeValue(userAndCamera.getUserTel())).append("'  , '");
			insertStr.append(escapeValue(userAndCamera.getCameraMac())).append("' )");
			sqlStr = insertStr.toString();
		}

		try {
			Log.i("insertStr",sqlStr);
			resultFlag = dbClass.execNonSQL(sqlStr);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e( TAG , "insertUserAndICamera error"+e.getMessage() );
			Log.e( TAG , e.getMessage() );
		}finally{
			dbClass.close();
		}
		return resultFlag;
	}

	/**
	 * Upsert keyed on profileId plus icameraId, where icameraId holds the camera MAC. Only the
	 * first matching row is updated.
	 */
	public boolean insertProfileAndICamera(ProfileAndICamera profileAndCamera){
		boolean resultFlag = false;
		if( null == profileAndCamera || null == profileAndCamera.getProfileId()
				|| profileAndCamera.getProfileId().equals("")
				|| null == profileAndCamera.getCameraMac() || profileAndCamera.getCameraMac().equals("") ){
			return resultFlag;
		}
		
		StringBuilder selectStr = new StringBuilder();
		// As above, this query runs outside the try, so an exception from it propagates to the
		// caller.
		selectStr.append("select *  from ").append("TB_profileIcamera").append(" where ")
		.append("profileId").append(" = '").append(escapeValue(profileAndCamera.getProfileId())).append("'  and ");
		selectStr.append("icameraId").append("= '")
		.append(escapeValue(profileAndCamera.getCameraMac())).append("' ");
		Log.i("selectSb", selectStr.toString());
		Cursor c = dbClass.rawQuery(selectStr.toString());
		String sqlStr = "";
		if( null != c && c.getCount() !=0 ){
			c.moveToFirst();
			int id = c.getInt( c.getColumnIndex("id"));
			StringBuilder updateStr = new StringBuilder();
			updateStr.append("update ").append("TB_profileIcamera");
			updateStr.append("  set ").append("icameraId").append(" = '")
			.append(escapeValue(profileAndCamera.getCameraMac())).append("'  ,  ")
			.append("profileId").append("= '").append(escapeValue(profileAndCamera.getProfileId())).append("' , ");
			updateStr.append("icameraType").append("= '")
			.append(escapeValue(profileAndCamera.getCameraType())).append("' ,");
			updateStr.append("icameraNickName").append("= '")
			.append(sqliteEscape(profileAndCamera.getCameraNickName())).append("' ,");
			updateStr.append("motionAlarm").append("= '")
			.append(escapeValue(profileAndCamera.getMoveAlarm())).append("' ,");
			updateStr.append("soundAlarm").append("= '")
			.append(escapeValue(profileAndCamera.getSoundAlarm())).append("'  ");
			updateStr.append(" where ").append("id")
			.append("= '").append( id ).append("' ");
			sqlStr = updateStr.toString();
		}else{
			StringBuilder insertStr = new StringBuilder();
			insertStr.append("insert into ").append("TB_profileIcamera");
			// The column order here must match the values order below: icameraId, profileId,
			// icameraType, soundAlarm, motionAlarm, icameraNickName.
			insertStr.append("(").append("icameraId").append(",")
			.append("profileId").append(",").append("icameraType");
			insertStr.append(",").append("soundAlarm").append(",")
			.append("motionAlarm").append(",").append("icameraNickName").append(") ");
			insertStr.append("  values( '").append(escapeValue(profileAndCamera.getCameraMac())).append("'  , '");
			insertStr.append(escapeValue(profileAndCamera.getProfileId())).append("' , '");
			insertStr.append(escapeValue(profileAndCamera.getCameraType())).append("' , '")
			.append(escapeValue(profileAndCamera.getSoundAlarm())).append("' , '")
			.append(escapeValue(profileAndCamera.getMoveAlarm())).append("' , '")
			.append(sqliteEscape(profileAndCamera.getCameraNickName())).append("' )");
			sqlStr = insertStr.toString();
		}

		try {
			Log.i("insertStr",sqlStr);
			resultFlag = dbClass.execNonSQL(sqlStr);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e( TAG , "insertProfileAndICamera error"+e.getMessage() );
			Log.e( TAG , e.getMessage() );
		}finally{
			dbClass.close();
		}
		return resultFlag;
	}
	
	/**
	 * Upsert keyed on (profileId, sensorId). When a row exists, status, type and nickname are
	 * overwritten.
	 */
	public boolean insertProfileAndSensor(ProfileAndSensor profileAndSensor){
		boolean resultFlag = false;
		if( null == profileAndSensor || null == profileAndSensor.getProfileId()
				|| profileAndSensor.getProfileId().equals("")
				|| null == profileAndSensor.getSensorId() || profileAndSensor.getSensorId().equals("") ){
			return resultFlag;
		}
		
		StringBuilder selectStr = new StringBuilder();
		selectStr.append("select *  from ").append("TB_profileSensor").append(" where ")
		.append("profileId").append(" = '").append(escapeValue(profileAndSensor.getProfileId())).append("'  and ");
		selectStr.append("sensorId").append("= '")
		.append(escapeValue(profileAndSensor.getSensorId())).append("' ");
		Log.i("selectSb", selectStr.toString());
		Cursor c = dbClass.rawQuery(selectStr.toString());
		String sqlStr = "";
		if( null != c && c.getCount() !=0 ){
			c.moveToFirst();
			int id = c.getInt( c.getColumnIndex("id"));
			StringBuilder updateStr = new StringBuilder();
			updateStr.append("update ").append("TB_profileSensor");
			updateStr.append("  set ").append("profileId").append(" = '")
			.append(escapeValue(profileAndSensor.getProfileId())).append("'  ,  ")
			.append("sensorId").append("= '").append(escapeValue(profileAndSensor.getSensorId())).append("' , ");
			updateStr.append("sensorNickName").append("= '")
			.append(sqliteEscape(profileAndSensor.getSensorNickName())).append("' ,");
			updateStr.append("sensorStatus").append("= '")
			.append(escapeValue(profileAndSensor.getSensorStatus())).append("' ,");
			updateStr.append("sensorType").append("= '")
			.append(escapeValue(profileAndSensor.getSensorType())).append("'  ");
			updateStr.append(" where ").append("id")
			.append("= '").append( id ).append("' ");
			sqlStr = updateStr.toString();
		}else{
			StringBuilder insertStr = new StringBuilder();
			insertStr.append("insert into ").append("TB_profileSensor");
			// The column order must match the values below: sensorId, profileId, sensorStatus,
			// sensorType, sensorNickName.
			insertStr.append("(").append("sensorId").append(",")
			.append("profileId").append(",").append("sensorStatus");
			insertStr.append(",").append("sensorType").append(",")
			.append("sensorNickName").append(") ");
			insertStr.append("  values( '").append(escapeValue(profileAndSensor.getSensorId())).append("'  , '");
			insertStr.append(escapeValue(profileAndSensor.getProfileId())).append("' , '");
			insertStr.append(escapeValue(profileAndSensor.getSensorStatus())).append("' , '")
			.append(escapeValue(profileAndSensor.getSensorType())).append("' , '")
			.append(sqliteEscape(profileAndSensor.getSensorNickName())).append("' )");
			sqlStr = insertStr.toString();
		}

		try {
			Log.i("insertStr",sqlStr);
			resultFlag = dbClass.execNonSQL(sqlStr);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e( TAG , "insertProfileAndSensor error"+e.getMessage() );
			Log.e( TAG , e.getMessage() );
		}finally{
			dbClass.close();
		}
		return resultFlag;
	}

	/**
	 * The argument is matched against the icameraId column, not profileId, and it is not trimmed.
	 */
	public boolean deleteProfileAndCamera( String profileId ){
		boolean resultFlag = false;
		if( null == profileId || profileId.equals("") ){
			return resultFlag;
		}
		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_profileIcamera")
		.append("  ");
		// Deletes every row whose icameraId equals the argument.
		deleteStr.append("where  ").append("icameraId")
		.append(" = '").append(escapeValue(profileId)).append("' ");
		try {
			Log.i("deleteStr",deleteStr.toString());
			resultFlag = dbClass.execNonSQL(deleteStr.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e( TAG, "deleteProfileAndCamera error:"+e.getMessage() );
		}finally{
			dbClass.close();
		}
		return resultFlag;
	}
	
	/**
	 * The argument is matched against the row's id column, not profileId. A null or empty argument
	 * returns false without a query.
	 */
	public boolean deleteProfileAndSensor( String profileId ){
		boolean resultFlag = false;
		if( null != profileId && !profileId.equals("") ){
			StringBuilder deleteStr = new StringBuilder();
			deleteStr.append("delete from ").append("TB_profileSensor").append("  ");
			deleteStr.append("where  ").append("id")
			.append(" = '").append(escapeValue(profileId)).append("' ");
			try {
				Log.i("deleteStr",deleteStr.toString());
				resultFlag = dbClass.execNonSQL(deleteStr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e( TAG, "deleteProfileAndSensor error:"+e.getMessage() );
			}finally{
				dbClass.close();
			}
		}
		return resultFlag;
	}
	

	/**
	 * Removes every user link for this MAC, whichever tel it belongs to.
	 */
	public boolean deleteUserAndCameraByCameraMac(String mac) {
		boolean resultFlag = false;
		if( null != mac && !mac.equals("") ){
			StringBuilder deleteStr = new StringBuilder();
			deleteStr.append("delete from ").append("TB_user_icamera").append("  ");
			deleteStr.append("where  ").append("cameraMac")
			.append(" = '").append(escapeValue(mac)).append("' ");
			try {
				Log.i("deleteStr",deleteStr.toString());
				resultFlag = dbClass.execNonSQL(deleteStr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e( TAG, "deleteUserAndCameraByCameraMac error:"+e.getMessage() );
			}finally{
				dbClass.close();
			}
		}
		return resultFlag;
	}

	/**
	 * The argument is matched against the tel column.
	 */
	public boolean deleteUserAndCameraByUserID(String userId) {
		boolean resultFlag = false;
		if( null != userId && !userId.equals("") ){
			StringBuilder deleteStr = new StringBuilder();
			deleteStr.append("delete from ").append("TB_user_icamera").append("  ");
			deleteStr.append("where  ").append("tel")
			.append(" = '").append(escapeValue(userId)).append("' ");
			try {
				Log.i("deleteStr",deleteStr.toString());
				resultFlag = dbClass.execNonSQL(deleteStr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e( TAG, "deleteUserAndCameraByUserID error:"+e.getMessage() );
			}finally{
				dbClass.close();
			}
		}
		return resultFlag;
	}
	
	/**
	 * 获取所有的update 数据库中的内容
	 */
	public List<DeviceUpdate> selectAllDeviceUpDate() {
		List<DeviceUpdate> deviceUpdateList = new ArrayList<DeviceUpdate>();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append( "TB_updatedevice" );
		Cursor cursor = null;
		try {
			Log.i("sb.toString",sb.toString());
			cursor = dbClass.rawQuery(sb.toString());
			if( null != cursor ){
				if(cursor.getCount() > 0){
					Log.d( TAG+"selectCameraByIPUID" , "cursor.size="+cursor.getCount()  );
					while(cursor.moveToNext()){
						DeviceUpdate deviceUpdate = new DeviceUpdate( cursor.getString(cursor.getColumnIndex("mac")),
								cursor.getString(cursor.getColumnIndex("firmversion")),
								cursor.getString(cursor.getColumnIndex("updatetime")),
								cursor.getString(cursor.getColumnIndex("isneedupdate")),
								Integer.valueOf(cursor.getString(cursor.getColumnIndex("iscanupdate"))));
						deviceUpdateList.add(deviceUpdate);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e( TAG , "selectAllDeviceUpDate error" );
			Log.e( TAG , e.getMessage() );
		} finally {
			if(cursor != null){
				cursor.close();
			}
			dbClass.close();
		}
		return deviceUpdateList;
	}
	/**
	 * 删除升级的数据，hostKey 为空时删除全部
	 */
	public boolean deleteDeviceUpDate( String hostKey ) {
		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_updatedevice").append("  ");
		boolean deleteDeviceUpdateFlag = false;
		// With no WHERE clause added, the statement deletes every row in TB_updatedevice. The MAC
		// is trimmed before matching.
		if(  null != hostKey && !hostKey.equals("") ){
			deleteStr.append("where  ").append("mac")
			.append(" = '").append( escapeValue(hostKey.trim()) ).append("' ");
		}

		try {
			Log.i("deleteStr",deleteStr.toString());
			deleteDeviceUpdateFlag = dbClass.execNonSQL(deleteStr.toString());
			
		}catch (Exception e) {
			e.printStackTrace();
			Log.e( TAG , "deleteDeviceUpdate error" );
			Log.e( TAG , e.getMessage() );
		}finally{
			dbClass.close();
		}
		return deleteDeviceUpdateFlag;
	}
	/**
	 * 更新升级的数据（未实现，始终返回 false）
	 */
	public boolean updateDeviceUpdate( String mac , String time , String frimverion , String isneedupdate ) {
		return false;
	}

	/**
	 * Doubles each single quote so the value stays inside its '...' literal, e.g. O'Neil becomes
	 * 'O''Neil'. String.valueOf turns null into the four-character text null, so a null field is
	 * stored and matched as 'null'.
	 */
	private static String escapeValue( Object value ) {
		return String.valueOf( value ).replace( "'", "''" );
	}
}
