package andon.isa.database;

import andon.common.C;
import andon.common.Log;
import android.database.Cursor;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Builds SQL text for the local tables and runs it through dbClass. The select and insert methods
 * close dbClass in their finally blocks, so the connection never stays open after one of them
 * returns.
 */
public class DataBaseOperator {
	
	private static String TAG = "DataBaseOperator";

	private DataBaseClass dbClass = null;
	

	
	/**
	 * <p>Description:</p> select data from DB
	 * <p>Detail Description：select all IPUs from the IPU table of the local DB</p>
	 * @return Queue<IPU>
	 */
	public Queue<IPU> selectIPUList(){
		// Returns every row of TB_ipuInfo as an IPU, in cursor order. The queue is never null: it
		// is empty when the table has no rows or when the query throws.
		StringBuilder selectSb = new StringBuilder();
		selectSb.append("select * from ").append("TB_ipuInfo");
		IPU ipu = new IPU();
		Log.d(TAG+"selectIPUInfoByIpuID", "selectSb="+selectSb.toString());
		Queue<IPU> tempIpuList = new LinkedBlockingQueue<IPU>();
		
		Cursor cursor = null;
		try {
			cursor = dbClass.rawQuery(selectSb.toString());
			if(cursor != null && cursor.getCount()>0){
				Log.d(TAG+"selectIPUInfoByIpuID", "cusor.size=="+cursor.getCount());
				
				while(cursor.moveToNext()){
					// Each row gets a fresh IPU, so queued entries never share one object.
					ipu = new IPU();
					
					ipu.setIpuID(TAG,cursor.getString(cursor.getColumnIndex("id")));
					ipu.setAddress(TAG,cursor.getString(cursor.getColumnIndex("address")));
					// Flags are stored as integers. Only 1 maps to true; 0, any other number or a
					// NULL column (read as 0) gives false. The same rule applies to hasEnr below.
					ipu.setBound(TAG,cursor.getInt(cursor.getColumnIndex("isBound"))==1);
					ipu.setDisplayProfileId(TAG,cursor.getString(cursor.getColumnIndex("displayProfileId")));
					ipu.setEnr(TAG,cursor.getString(cursor.getColumnIndex("enr")));
					ipu.setFirmwareVersion(TAG,cursor.getString(cursor.getColumnIndex("firmwareVersion")));
					ipu.setHardwareVersion(TAG,cursor.getString(cursor.getColumnIndex("hardwareVersion")));
					ipu.setHasEnr(TAG,cursor.getInt(cursor.getColumnIndex("hasEnr"))==1);
					ipu.setIp(TAG,cursor.getString(cursor.getColumnIndex("ip")));
					ipu.setIpuname(TAG,cursor.getString(cursor.getColumnIndex("name")));
					ipu.setLatitude(TAG,cursor.getString(cursor.getColumnIndex("latitude")));
					ipu.setLocking(TAG,cursor.getString(cursor.getColumnIndex("locking")));
					ipu.setLongitude(TAG,cursor.getString(cursor.getColumnIndex("longitude")));
					ipu.setPanicStatus(TAG,cursor.getString(cursor.getColumnIndex("panicStatus")));
					
					// phones are stored comma separated
					String phones = cursor.getString(cursor.getColumnIndex("phones"));
					if(C.isStrNotNull(phones)){
						// String.split keeps empty entries between commas but drops trailing ones.
						// For example, "a,,b" gives 3 phones with index 1 empty, and "a,b," gives
						// 2.
						String[] phoneList = phones.split(",");
						for(int i=0;i<phoneList.length;i++){
							// i is the phone's position in the stored list, so the order in the
							// column decides each phone's slot.
							ipu.setPhone(TAG,phoneList[i],i);
						}
					}
					
					ipu.setProductModel(TAG,cursor.getString(cursor.getColumnIndex("productModel")));
					ipu.setProductNum(TAG,cursor.getString(cursor.getColumnIndex("productNum")));
					ipu.setRegional(TAG,cursor.getString(cursor.getColumnIndex("regional")));
					ipu.setRunningProfileId(TAG,cursor.getString(cursor.getColumnIndex("runningProfileId")));
					ipu.setSpectrum(TAG,cursor.getString(cursor.getColumnIndex("spectrum")));
					ipu.setSsid(TAG,cursor.getString(cursor.getColumnIndex("ssid")));
					ipu.setTimezone(TAG,cursor.getString(cursor.getColumnIndex("timezone")));
					ipu.setTimezoneDisplayName(TAG,cursor.getString(cursor.getColumnIndex("displayName")));
					ipu.setUnReadMessageNum(TAG,cursor.getString(cursor.getColumnIndex("unReadMsgNum")));
					ipu.setUpdateRate(TAG,cursor.getString(cursor.getColumnIndex("updateRate")));
					ipu.setWorkbegin(TAG,cursor.getString(cursor.getColumnIndex("workBegin")));
					ipu.setWorkend(TAG,cursor.getString(cursor.getColumnIndex("workEnd")));
					
					ipu.setUpdateStatus(TAG,cursor.getString(cursor.getColumnIndex("updateStatus")));
					ipu.setHomeID(TAG,cursor.getString(cursor.getColumnIndex("homeid")));
					
					tempIpuList.add(ipu);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "selectIPUInfoByIpuID error:"+e.getMessage());
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			// Runs on success, empty result and exception alike.
			dbClass.close();
		}
		return tempIpuList;
	}
	
	/**
	 * <p>Description:</p> insert one data record into DB
	 * <p>Detail Description：insert one sensor into the sensor table of the local DB</p>
	 * @param sensor 
	 * @return boolean
	 */
	public boolean insertSensorInfo(Sensor sensor){
		// Upsert keyed on mac. A null sensor or a null or empty mac returns false without touching
		// the DB. If a row with this mac exists, it is updated; otherwise a new one is inserted.
		// The result is execNonSQL's value, or false if it throws.
		boolean isAddSuccess = false;
		
		if(sensor != null && sensor.getMac() != null && !sensor.getMac().equals("")){
			StringBuilder insertStr = new StringBuilder();
			StringBuilder selectSb = new StringBuilder();
			selectSb.append("select *  from ").append("TB_sensorInfo").append(" where ")
					.append("mac").append(" = '").append(escapeSql(sensor.getMac())).append("' ");
			Log.i("selectSb", selectSb.toString());
			Cursor c = dbClass.rawQuery(selectSb.toString());
			// Any matching row, even more than one, sends the sensor down the update path.
			if(c!=null && c.getCount() != 0){ 
				insertStr.append(updateSensorInfoByIdStr(sensor));
			}else{
				// VALUES has no column list, so the order below must match the column order of
				// TB_sensorInfo exactly. Adding, removing or moving a column there means changing
				// this sequence.
				insertStr.append("insert into ").append("TB_sensorInfo").append("  ");
				insertStr.append("values( '").append(escapeSql(nullProcess(sensor.getMac()))).append("'  , '");
				insertStr.append(sqliteEscape(sensor.getName())).append("' , '").append(escapeSql(nullProcess(sensor.getSensorType()+""))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getSensorID()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getSensorStatus()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getPower()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getTS()))).append("' , '").append(escapeSql(nullProcess(sensor.getConnectStatus()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getModel()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getLEdStatus()))).append("' , '").append(escapeSql(nullProcess(sensor.getColor()))).append("' , '");
				// Writes empty text into one column position so the later values stay aligned with
				// their columns.
				insertStr.append("").append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getSynStatus()))).append("' , '").append(escapeSql(nullProcess(sensor.getIpuID()))).append("' , '");
				
				insertStr.append(escapeSql(nullProcess(sensor.getArmedType()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getModifyStatus()))).append("' )");
				
			}
			try {
				String sql =insertStr.toString();
				Log.i("insertStr", sql);

				isAddSuccess = dbClass.execNonSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "insertSensorInfo error"+e.getMessage());
				Log.e(TAG, e.getMessage());
				isAddSuccess = false;
			}finally {
				dbClass.close();
			}
		}
		return isAddSuccess;
	}
	
	/**
	 * <p>Description:</p> update sensor info by mac
	 * <p>Detail Description：update sensor info by mac address</p>
	 * @param info: sensor
	 * @return String
	 */
	public String updateSensorInfoByIdStr(Sensor info){
		// Returns "" when mac is null or empty, or when building the string throws. Each field
		// goes through escapeSql, so a null getter is written as the text 'null', not SQL NULL.
		// mac is never changed and is used only in the WHERE clause.
		String updateStr = "";
		if(info.getMac() != null && !info.getMac().equals("")){
			try {
				StringBuilder updateSb = new StringBuilder();
				updateSb.append("update ").append("TB_sensorInfo");
				updateSb.append("  set  ").append("name").append(" = '").append(escapeSql(info.getName())).append("' , ");
				updateSb.append("type").append("  = '").append(escapeSql(info.getSensorType())).append("' ,  ");
				updateSb.append("id").append(" = '").append(escapeSql(info.getSensorID())).append("'  ,  ");
				updateSb.append("status").append(" = '").append(escapeSql(info.getSensorStatus())).append("'  ,  ");
				updateSb.append("power").append(" = '").append(escapeSql(info.getPower())).append("'  ,  ");
				updateSb.append("ts").append(" = '").append(escapeSql(info.getTS())).append("'  ,  ");
				updateSb.append("connectStatus").append(" = '").append(escapeSql(info.getConnectStatus())).append("'  ,  ");
				updateSb.append("model").append(" = '").append(escapeSql(info.getModel())).append("'  ,  ");

				// ledStatus and color are set only when the custom map has the "led" or "color"
				// key; otherwise the row keeps its current values. The insert path instead takes
				// them from getLEdStatus and getColor.
				Map<String,String> map = info.getCustom();
				if(map!=null && map.size()>0){
					if(map.containsKey("led")){
						String ledStatus = map.get("led");
						updateSb.append("ledStatus").append(" = '").append(escapeSql(ledStatus)).append("'  ,  ");
					}
					if(map.containsKey("color")){
						String colorStatus = map.get("color");
						updateSb.append("color").append(" = '").append(escapeSql(colorStatus)).append("'  ,  ");
					}
				}

				// Every clause before this one ends with a comma, so the optional led and color
				// clauses must stay above it. The final modifyStatus clause has no comma before
				// WHERE.
				updateSb.append("synStatus").append(" = '").append(escapeSql(info.getSynStatus())).append("'  ,  ");
				updateSb.append("ipuId").append(" = '").append(escapeSql(info.getIpuID())).append("'  ,  ");
				updateSb.append("armType").append(" = '").append(escapeSql(info.getArmedType())).append("'  ,  ");
				updateSb.append("modifyStatus").append(" = '").append(escapeSql(info.getModifyStatus())).append("'   ");
				updateSb.append(" where ").append("mac").append(" = '").append(escapeSql(info.getMac())).append("' ");
				updateStr = updateSb.toString();
			} catch (Exception e) {
				Log.e(TAG+"updateIsc3VideoInfoByIdStr", "error:"+e.getMessage());
				e.printStackTrace();
			}
		}
		return updateStr;
	}
	
	/**
	 * <p>Description:</p> insert one ISC3 into DB
	 * <p>Detail Description：insert one ISC3 into the ISC3 table of the local DB</p>
	 * @param isc3 
	 * @return boolean
	 */
	public boolean insertISC3Info(ISC3 isc3){
		boolean isAddSuccess = false;
		// Upsert keyed on the ISC3 id. The id is trimmed for the lookup, and a null ISC3 or a null
		// or empty id returns false without touching the DB.
		if(isc3 != null &&isc3.getiSC3ID() != null && !isc3.getiSC3ID().equals("")){
			StringBuilder insertStr = new StringBuilder();
			StringBuilder selectSb = new StringBuilder();
			selectSb.append(" select * from ").append("TB_isc3Info").append(" where ");
			selectSb.append("id").append("='").append(escapeSql(isc3.getiSC3ID().trim())).append("'   ");
			Log.i("selectSb", selectSb.toString());
			Cursor c = dbClass.rawQuery(selectSb.toString());
			if(c!=null && c.getCount() != 0){ 
				String upDateStr = updateIsc3InfoByIdStr(isc3);
				insertStr.append(upDateStr);
			}else{
				// Positional insert of 20 values, from the id through tcpPort and homeID. It must
				// follow the column order of TB_isc3Info.
				insertStr.append("insert into ").append("TB_isc3Info").append("  ");
				insertStr.append("values( '").append(escapeSql(nullProcess(isc3.getiSC3ID()))).append("'  , '");
				insertStr.append(sqliteEscape(isc3.getNickName())).append("' , '").append(escapeSql(nullProcess(isc3.getEnr()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(isc3.getUid()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(isc3.getSsid()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(isc3.getIp()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(isc3.getSoundAlarm()))).append("' , '").append(escapeSql(nullProcess(isc3.getMoveAlarm()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(isc3.getPushSwitch()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(isc3.getDistinguishability()))).append("' , '").append(escapeSql(nullProcess(isc3.getLightStatus()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(isc3.getSoundSensitivity()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(isc3.getMoveSensitivity()))).append("' , '").append(escapeSql(nullProcess(isc3.getIpuID()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(isc3.getHardwareVersion()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(isc3.getFirmwareVersion()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(isc3.getProductModel()))).append("' , '").append(escapeSql(nullProcess(isc3.getProductNum()))).append("' , '");
				// +"" turns tcpPort into text before nullProcess. selectISC3InfoByMac reads this
				// value back with getInt.
				insertStr.append(escapeSql(nullProcess(isc3.getTcpPort()+""))).append("' , '");
				insertStr.append(escapeSql(nullProcess(isc3.getHomeID()))).append("' ) ");
			}
			try {
				String sql =insertStr.toString();
				Log.i("insertStr", sql);

				isAddSuccess = dbClass.execNonSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "insertISC3Info error"+e.getMessage());
				Log.e(TAG, e.getMessage());
				isAddSuccess = false;
			}finally {
				dbClass.close();
			}
		}
		return isAddSuccess;
	}
	
	/**
	 * <p>Description:</p> update ISC3 info by ID
	 * <p>Detail Description：update ISC3 info by ID</p>
	 * @param info: ISC3
	 * @return String
	 * @see andon.isa.database.DataBaseOperator#insertISC3Info<br>
	 */
	public String updateIsc3InfoByIdStr(ISC3 info){
		// Returns "" for a null or empty id or on failure. homeid is not in the SET list, so an
		// update keeps the row's existing home id. The id appears only in WHERE.
		String updateStr = "";
		if(info.getiSC3ID() != null && !info.getiSC3ID().equals("")){
			try {
				StringBuilder updateSb = new StringBuilder();
				updateSb.append("update ").append("TB_isc3Info");
				updateSb.append("  set  ").append("nickName").append(" = '").append(escapeSql(info.getNickName())).append("' , ");
				updateSb.append("enr").append("  = '").append(escapeSql(info.getEnr())).append("' ,  ");
				updateSb.append("uid").append(" = '").append(escapeSql(info.getUid())).append("'  ,  ");
				updateSb.append("ssid").append(" = '").append(escapeSql(info.getSsid())).append("'  ,  ");
				updateSb.append("ip").append(" = '").append(escapeSql(info.getIp())).append("'  ,  ");
				updateSb.append("soundAlarm").append(" = '").append(escapeSql(info.getSoundAlarm())).append("'  ,  ");
				updateSb.append("moveAlarm").append(" = '").append(escapeSql(info.getMoveAlarm())).append("'  ,  ");
				updateSb.append("pushSwitch").append(" = '").append(escapeSql(info.getPushSwitch())).append("'  ,  ");
				updateSb.append("distinguishAbility").append(" = '").append(escapeSql(info.getDistinguishability())).append("'  ,  ");
				updateSb.append("lightStatus").append(" = '").append(escapeSql(info.getLightStatus())).append("'  ,  ");
				updateSb.append("soundSensitivity").append(" = '").append(escapeSql(info.getSoundSensitivity())).append("'  ,  ");
				updateSb.append("moveSensitivity").append(" = '").append(escapeSql(info.getMoveSensitivity())).append("'  ,  ");
				updateSb.append("ipuId").append(" = '").append(escapeSql(info.getIpuID())).append("'  ,  ");
				updateSb.append("hardwareVersion").append(" = '").append(escapeSql(info.getHardwareVersion())).append("'  ,  ");
				updateSb.append("firmwareVersion").append(" = '").append(escapeSql(info.getFirmwareVersion())).append("'  ,  ");
				updateSb.append("productModel").append(" = '").append(escapeSql(info.getProductModel())).append("' ,  ");
				updateSb.append("productNum").append(" = '").append(escapeSql(info.getProductNum())).append("'  ,  ");
				updateSb.append("tcpPort").append(" = '").append(escapeSql(info.getTcpPort())).append("'   ");
				updateSb.append(" where ").append("id").append(" = '").append(escapeSql(info.getiSC3ID())).append("' ");
				updateStr = updateSb.toString();
			} catch (Exception e) {
				Log.e(TAG+"updateIsc3InfoByIdStr", "error:"+e.getMessage());
				e.printStackTrace();
			}
		}
		return updateStr;
	}
	
	/**
	 * <p>Description:</p> insert one profile into DB
	 * <p>Detail Description：insert one profile into the profile table of the local DB</p>
	 * @param profile 
	 * @return boolean
	 */
	public boolean insertProfileInfo(Profile profile){
		boolean isAddSuccess = false;
		// Upsert keyed on the profile id, with the same null and empty rules and return value as
		// insertSensorInfo.
		if(profile != null &&profile.getProfileID() != null && !profile.getProfileID().equals("")){
			StringBuilder insertStr = new StringBuilder();
			StringBuilder selectSb = new StringBuilder();
			selectSb.append("select * from ").append("TB_profileInfo").append("  where ");
			selectSb.append("id").append("='").append(escapeSql(profile.getProfileID())).append("'  ");
			Log.i("selectSb", selectSb.toString());
			Cursor c = dbClass.rawQuery(selectSb.toString());
			if(c!=null && c.getCount() != 0){ 
				insertStr.append(updateProfileByIdStr(profile));
			}else{
				// Five positional values: id, name, run status, display status, ipu id. They must
				// match the column order of TB_profileInfo.
				insertStr.append("insert into ").append("TB_profileInfo").append("  ");
				insertStr.append("values( '").append(escapeSql(nullProcess(profile.getProfileID()))).append("'  , '");
				insertStr.append(sqliteEscape(profile.getProfileName())).append("' , '").append(escapeSql(nullProcess(profile.getRunstatus()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(profile.getDisplaystatus()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(profile.getIpuID()))).append("' )");
			}
			try {
				String sql =insertStr.toString();
				Log.i("insertStr", sql);

				isAddSuccess = dbClass.execNonSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "insertProfileInfo error"+e.getMessage());
				Log.e(TAG, e.getMessage());
				isAddSuccess = false;
			}finally {
				dbClass.close();
			}
		}
		return isAddSuccess;
	}
	
	/**
	 * <p>Description:</p> update profile by ID
	 * <p>Detail Description：update the profile by ID</p>
	 * @param profile 
	 * @return String
	 * @see  andon.isa.database.DataBaseOperator#insertProfileInfo(Profile)<br>
	 */
	public String updateProfileByIdStr(Profile profile){
		// Returns "" for a null or empty profile id or on failure. The name goes through
		// sqliteEscape, as in the insert, while the other fields use escapeSql.
		String updateStr = "";
		if(profile.getProfileID() != null && !profile.getProfileID().equals("")){
			try {
				StringBuilder updateSb = new StringBuilder();
				updateSb.append("update ").append("TB_profileInfo");
				updateSb.append("  set  ").append("displayStatus").append(" = '").append(escapeSql(profile.getDisplaystatus())).append("' , ");
				updateSb.append("ipuId").append("  = '").append(escapeSql(profile.getIpuID())).append("' ,  ");
				updateSb.append("name").append(" = '").append(sqliteEscape(profile.getProfileName())).append("'  ,  ");
				updateSb.append("runStatus").append(" = '").append(escapeSql(profile.getRunstatus())).append("'   ");
				updateSb.append(" where ").append("id").append(" = '").append(escapeSql(profile.getProfileID())).append("' ");
				updateStr = updateSb.toString();
			} catch (Exception e) {
				Log.e(TAG+"updateProfileByIdStr", "error:"+e.getMessage());
				e.printStackTrace();
			}
		}
		return updateStr;
	}
	
	/**
	 * <p>Description:</p> select ISC3 from DB
	 * <p>Detail Description：select the ISC3 from the ISC3 table of the local DB</p>
	 * @param mac 
	 * @return ISC3
	 */
	public ISC3 selectISC3InfoByMac(String mac,boolean isIsc3Mac){
		// Returns null only for a null or empty key. Otherwise it returns a new ISC3 even when no
		// row matches, with its fields left unset, so a non-null result does not prove the device
		// exists. When isIsc3Mac is true the trimmed key is matched against id; when false it is
		// matched against ipuId.
		ISC3 isc3 = null;
		if(mac != null && !mac.equals("")){
			StringBuilder selectSb = new StringBuilder();
			selectSb.append("select * from ").append("TB_isc3Info").append("  where ");
			if(isIsc3Mac){
				selectSb.append("id").append("='").append(escapeSql(mac.trim())).append("'  ");
			}else{
				selectSb.append("ipuId").append("='").append(escapeSql(mac.trim())).append("'  ");
			}
			isc3 = new ISC3();
			Log.d(TAG+"selectISC3InfoByMac", "selectSb="+selectSb.toString());
			Cursor cursor = null;
			try {
				cursor = dbClass.rawQuery(selectSb.toString());
				if(cursor != null && cursor.getCount()>0){
					Log.d(TAG+"selectUserInfoByKey", "cusor.size=="+cursor.getCount());
					// Only the first matching row is read. With an ipuId key, several rows may
					// match and the rest are ignored.
					cursor.moveToFirst();
					isc3.setDistinguishability(cursor.getString(cursor.getColumnIndex("distinguishAbility")));
					isc3.setEnr(cursor.getString(cursor.getColumnIndex("enr")));
					isc3.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmwareVersion")));
					isc3.setHardwareVersion(cursor.getString(cursor.getColumnIndex("hardwareVersion")));
					isc3.setIp(cursor.getString(cursor.getColumnIndex("ip")));
					isc3.setIpuID(cursor.getString(cursor.getColumnIndex("ipuId")));
					isc3.setiSC3ID(cursor.getString(cursor.getColumnIndex("id")));
					isc3.setLightStatus(cursor.getString(cursor.getColumnIndex("lightStatus")));
					isc3.setMoveAlarm(cursor.getString(cursor.getColumnIndex("moveAlarm")));
					isc3.setMoveSensitivity(cursor.getString(cursor.getColumnIndex("moveSensitivity")));
					isc3.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
					isc3.setProductModel(cursor.getString(cursor.getColumnIndex("productModel")),TAG);
					isc3.setProductNum(cursor.getString(cursor.getColumnIndex("productNum")));
					isc3.setPushSwitch(cursor.getString(cursor.getColumnIndex("pushSwitch")));
					isc3.setSoundAlarm(cursor.getString(cursor.getColumnIndex("soundAlarm")));
					isc3.setSoundSensitivity(cursor.getString(cursor.getColumnIndex("soundSensitivity")));
					isc3.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
					isc3.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					isc3.setTcpPort(cursor.getInt(cursor.getColumnIndex("tcpPort")));
					isc3.setHomeID(cursor.getString(cursor.getColumnIndex("homeid")));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "selectISC3InfoByMac error:"+e.getMessage());
			}finally{
				if(cursor != null){
					cursor.close();
				}
				// Closes dbClass whether or not a row was found.
				dbClass.close();
			}
		}
		return isc3;
	}

	/**
	 * Doubles each single quote so the value can sit inside a '...' literal. For example, it's
	 * becomes it''s. String.valueOf turns null into the text null, so null fields are stored as
	 * the string 'null'.
	 */
	private static String escapeSql(Object value){
		return String.valueOf(value).replace("'", "''");
	}

}
