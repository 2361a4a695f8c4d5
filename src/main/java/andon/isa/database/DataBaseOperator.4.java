package andon.isa.database;

import andon.common.Log;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有对象数据库的操作都在这里
 *
 */
public class DataBaseOperator {
	
	private	static String TAG = "DataBaseOperator";
	
	/**
	 * The padding spaces let these be appended straight after a column name.
	 */
	private static String ASC = " asc ";
	private static String DESC = " desc ";
	
	
	/**
	 * Every method shown closes this in its finally block, so each call ends with the connection
	 * closed.
	 */
	private DataBaseClass dbClass = null;

	
	/**
	 * 批量插入用户历史纪录，已存在的记录跳过
	 * @param datas
	 * @return
	 */
	public boolean insertUserDairy(List<UserDairy> datas){
		boolean result = false;
		// A null or empty list does nothing and returns false.
		if(datas != null && datas.size() > 0){
			Cursor cursor = null;
			try{
				for(UserDairy userDairy : datas){
					StringBuilder selectSb = new StringBuilder();
					// A row counts as already present only when all five fields match. Any
					// difference in one of them inserts a new row.
					selectSb.append(" select * from ").append("TB_userDairy")
						.append(" where ");
					selectSb.append("id").append("='").append(escapeQuotes(userDairy.getId().trim())).append("' ")
						.append(" and ");
					selectSb.append("action").append(" = '").append(escapeQuotes(userDairy.getAction().trim())).append("' ")
						.append(" and ");
					selectSb.append("date").append("= '").append(escapeQuotes(userDairy.getDate().trim())).append("' ")
					.append(" and ");
					selectSb.append("nickname").append("='").append(DataBaseOperator.sqliteEscape(userDairy.getNickName())).append("' ");
					selectSb.append("and ").append("ipuid").append("= '").append(escapeQuotes(userDairy.getIpuId())).append("' ");
					Log.i("selectSb", selectSb.toString());
					cursor = dbClass.rawQuery(selectSb.toString()); 
					if(cursor == null || cursor.getCount() == 0){ //没有数据，插入
						StringBuilder insertSb = new StringBuilder();
						// The values are positional, so the order id, date, action, nickname,
						// ipuid must match the table's column order.
						insertSb.append("insert into ").append("TB_userDairy").append(" values ( '")
							.append(escapeQuotes(nullProcess(userDairy.getId().trim()))).append("' , '").append(escapeQuotes(nullProcess(userDairy.getDate().trim()))).
							append("' , '");
						insertSb.append(escapeQuotes(nullProcess(userDairy.getAction().trim()))).append("' , '")
							.append(DataBaseOperator.sqliteEscape(userDairy.getNickName())).append("' , '")
							.append(escapeQuotes(userDairy.getIpuId())).append("' )");
						
						Log.i("insertSb", insertSb.toString());
						dbClass.execNonSQL(insertSb.toString());
						
					}
					// Closing inside the loop keeps at most one cursor open at a time. The finally
					// block only closes one left open by an exception.
					if(cursor != null) {
						cursor.close();
						cursor = null;
					}
				}
				// Reached only if every record was processed. An exception part way through leaves
				// the earlier inserts in place and returns false.
				result = true;
			}catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "insertUserDairy error");
				Log.e(TAG, e.getMessage());
			}finally{
				if(cursor != null) cursor.close();
				this.dbClass.close();
			}
		}
		return result;
	}
	
	
	/**
	 * 查询用户历史纪录条数
	 * @param Id userId 或 ipuId
	 * @param isIpu Id是否为ipuId
	 * @return
	 */
	public int getUserDairyCount(String Id,boolean isIpu){
		int count = 0;
		if(Id != null && !Id.equals("") ){
			StringBuilder sb = new StringBuilder();
			sb.append(" select * from ").append("TB_userDairy")
				.append(" where ");
			if(!isIpu){
				sb.append("id").append("='").append(escapeQuotes(Id.trim())).append("'   ");
			}else{
				sb.append("ipuid").append("='").append(escapeQuotes(Id.trim())).append("'   ");
			}
			Cursor cursor = null;
			try{
				Log.i("sb.toString", sb.toString());
				cursor = dbClass.rawQuery(sb.toString()); 
				// The count is taken from the full result set, so every matching row is fetched to
				// get it.
				if(cursor != null  && cursor.getCount() > 0){
					count = cursor.getCount();
				}
			}catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "getUserDairyCount error");
				Log.e(TAG, e.getMessage());
			}finally{
				if(cursor != null) cursor.close();
				this.dbClass.close();
			}
		}
		return count;
	}
	
	
	/**
	 * 根据条件删除
	 * @param Id userId 或 ipuId
	 * @param isIpu Id是否为ipuId
	 * @return
	 */
	public boolean deleteUserDairy(String Id,boolean isIpu){
		boolean delete = false;
		if(Id != null && !Id.equals("") ){
			String deleStr = "delete from " + "TB_userDairy" ;
			if(!isIpu){
				deleStr += " where " + "id" + " ='" + escapeQuotes(Id.trim()) + "' ";
			}else{
				deleStr += " where " + "ipuid" + " ='" + escapeQuotes(Id.trim()) + "' ";
			}
			try {
				Log.i(TAG, deleStr);
				dbClass.execNonSQL(deleStr);
				// True means no exception was thrown, not that any row matched the id.
				delete = true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "deleteUserDairy error");
				Log.e(TAG, e.getMessage());
			}finally{
				this.dbClass.close();
			}
		}
		return delete;
	}
	
	/**
	 * 查询用户历史记录，批量查询
	 * Id可以是 ipuId也可以是userId
	 * 按时间从大到小排序
	 * @param Id userId 或 ipuId
	 * @param offset
	 * @param limit
	 * @param isIpu
	 * @return
	 */
	public List<UserDairy> selectUserDairy(String Id,int offset,int limit,boolean isIpu){
		List<UserDairy> dairys = null;
		// Returns null for a bad argument, but an empty list when nothing matches or the query
		// throws.
		if(Id != null && !Id.equals("")  && offset >= 0 && limit >0 ){
			dairys =  new ArrayList<UserDairy>();
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append("TB_userDairy")
			  .append(" where ");
			if(!isIpu){
				sb.append("id").append(" = '").append(escapeQuotes(Id.trim())).append("' ");
			}else{
				sb.append("ipuid").append(" = '").append(escapeQuotes(Id.trim())).append("' ");
			}
			sb.append(" order by ").append("date").append(DESC);
			// This always holds here because of the check above. Example: offset 20, limit 10
			// returns the 21st to 30th newest rows.
			if(offset >= 0 && limit >0 ){
				sb.append(" limit ").append(limit).append("  offset ").append(offset);
			}
			
			Cursor cursor = null;
			try {
				Log.i("sb.toString", sb.toString());
				cursor = dbClass.rawQuery(sb.toString()); 
				if(cursor != null && cursor.getCount() > 0){
					while (cursor.moveToNext()) {
						// Only id, date and action are read back. Nickname and ipuid stay unset on
						// the returned objects.
						UserDairy entiry = new UserDairy();
						entiry.setId(cursor.getString(cursor.getColumnIndex("id")));
						entiry.setDate(cursor.getString(cursor.getColumnIndex("date")));
	 					entiry.setAction(cursor.getString(cursor.getColumnIndex("action")));
						dairys.add(entiry);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "selectUserDairy error");
				Log.e(TAG, e.getMessage());
			}finally{
				if(cursor != null) cursor.close();
				this.dbClass.close();
			}
		}
		
		return dairys;
	}
	
	
	
	/**
	 * 更新 ISC3视频对象详细
	 * @return
	 */
	public boolean updateISC3VideoInfo(ISC3VideoInfo up){
		boolean result =false;
		Log.d(TAG,"updateISC3VideoInfo  start");
		if (up != null){
			if(up.getVideoId() != null && !"".equals(up.getVideoId())) {
				if(up.getISC3ID() != null && !"".equals(up.getISC3ID())) {
					int id = 0;
					Cursor cursor = null;
					try{
						// Requires a non-empty videoId and ISC3ID. Otherwise nothing is written
						// and false is returned.
						String upStr = updateIsc3VideoInfoByIdStr(up);
						result = dbClass.execNonSQL(upStr);
					}catch(Exception e) {
						e.printStackTrace();
						Log.e(TAG, "updateISC3VideoInfo error:"+e.getMessage());
					} finally {
						if(id != 0) {
							cursor.close();
						}
						this.dbClass.close();
					}
				}
			}else {
				Log.d(TAG,"updateISC3VideoInfo  ,id is null");
				
			}
		}
		return result;
	}
	
	/**
	 * 有id的时候直接更新
	 * 没有id的时候先去本地数据库里面找：没有，插入；
	 * 有一条，沿用其videoID以及本机存贮的地址后更新
	 *   
	 * @param up
	 * @return
	 */
	public boolean insertISC3VideoInfo(ISC3VideoInfo up) {
		boolean result = false;
		Cursor cursor = null;
		Log.d(TAG,"insertISC3VideoInfo  start");
		if(up != null && up.getISC3ID() != null && !"".equals(up.getISC3ID())) {
			try{
				// With a videoId the row is updated by id directly. Without one it is looked up by
				// ISC3ID and isc3FileGroup.
				if (up.getVideoId() != null && !"".equals(up.getVideoId())){
					Log.d(TAG,"insertISC3VideoInfo  info has id,need update");
					String upStr = updateIsc3VideoInfoByIdStr(up);
					result = dbClass.execNonSQL(upStr);
				}else {
					Log.d(TAG,"insertISC3VideoInfo  info has no id,need select");
					StringBuilder selectSb = new StringBuilder();
					
					selectSb.append(" select * from ").append("TB_ISC3VideoInfo")
						.append(" where ");
					selectSb.append("ISC3ID").append("='").
					append(escapeQuotes(up.getISC3ID().trim())).append("' ")
						.append(" and  ");
					selectSb.append("isc3FileGroup").append("='")
					.append(escapeQuotes(up.getIsc3FileGroup())).append("' ");
					Log.i("selectSb", selectSb.toString());
					
					cursor = dbClass.rawQuery(selectSb.toString()); 
					if(cursor == null || cursor.getCount() == 0){ //没有数据，插入
						// The id column is left out of the column list, so the insert never
						// supplies it. The column list and the values below must stay in the same
						// order, twelve entries each.
						StringBuilder insertSb = new StringBuilder();
						insertSb.append("insert into ").append("TB_ISC3VideoInfo").append(" (")
						.append("ISC3ID").append(" , ")
						.append("ipuMac");
						insertSb.append(" , ").append("videoUrl")
						.append(" , ").append("picUrl")
						.append(" , ").append("isc3Timezone");
						
						insertSb.append(" , ").append("ipuFileGroup")
						.append(" , ").append("isc3FileGroup")
						.append(" , ").append("localVideoPath")
						.append(" , ").append("localPicPath")
						.append(" , ").append("ts")
						.append(" , ").append("accessTs")
						.append(" , ").append("readStatus")
						.append(" )");
						
						// Each trim() throws on a null field. The catch below absorbs that,
						// nothing is inserted, and the method returns false.
						insertSb.append(" values ( '").append(
								escapeQuotes(nullProcess(up.getISC3ID().trim()))).append("' , '")
							.append(escapeQuotes(nullProcess(up.getIpuMac().trim())))
							.append("' , '");
						insertSb.append(escapeQuotes(nullProcess(up.getVideoUrl().trim()))).append("' , '")
							.append(escapeQuotes(nullProcess(up.getPicUrl().trim())))
							.append("' , '") ;
						insertSb.append(escapeQuotes(nullProcess(up.getIsc3CompleteTimeZone()))).append("' ,  '")
								.append(escapeQuotes(nullProcess(up.getIpuFileGroup().trim())))
								.append("' , '");
						insertSb.append(escapeQuotes(nullProcess(up.getIsc3FileGroup().trim()))).append("' , '")
							.append(escapeQuotes(nullProcess(up.getLocalVideoUrl().trim())))
							.append("' , '");
						insertSb.append(escapeQuotes(nullProcess(up.getLocalPicUrl().trim()))).append("' , '")
							.append(escapeQuotes(nullProcess(up.getVideoTS().trim())))
							.append("' , '");
						insertSb.append(escapeQuotes(nullProcess(up.getAccessTs().trim()))).append("' , '");
							insertSb.append(escapeQuotes(nullProcess(up.getReadStatus().trim())))
									.append("' )");
						Log.i("insertSb", insertSb.toString());
						result = dbClass.execNonSQL(insertSb.toString());
					}else{ //有数据，更新
						// Only an exact single match is updated. When two or more rows share this
						// ISC3ID and isc3FileGroup, nothing is written and the method returns
						// false.
						if(cursor != null && cursor.getCount() >= 1) {
							List<ISC3VideoInfo> list = getSelectList(cursor);
							int c = list.size(); 
							if(c == 1) {
								// The stored local paths and row id are copied onto the caller's
								// object, so the caller sees them after return. The update then
								// targets the existing row instead of adding a duplicate.
								ISC3VideoInfo sel = list.get(0);
								up.setLocalPicUrl(sel.getLocalPicUrl());
								up.setLocalVideoUrl(sel.getLocalVideoUrl());
								up.setVideoId(sel.getVideoId());
								
								String upStr = updateIsc3VideoInfoByIdStr(up);
								result = dbClass.execNonSQL(upStr);
							}	
						}
					}
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "insertISC3VideoInfo error");
				Log.e(TAG, e.getMessage());
			}finally{
				
				if(cursor != null) cursor.close();
				this.dbClass.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns an empty string when videoId is null, empty or not an integer. Callers pass the
	 * result straight to execNonSQL.
	 */
	public	String updateIsc3VideoInfoByIdStr(ISC3VideoInfo up) {
		String updateStr = "";
		
		if(up.getVideoId() != null && !"".equals(up.getVideoId())) {
			try {
				// Parsing to int means the where clause only ever holds digits, so "42" gives
				// where id = '42'. A non-numeric id leaves the returned string empty.
				int id = Integer.parseInt(up.getVideoId());
				
				StringBuilder updateSb = new StringBuilder();
				// isc3Timezone is not in this set list, so an update keeps the stored timezone.
				// Values are not trimmed here, unlike in the insert path.
				updateSb.append("update ").append("TB_ISC3VideoInfo");
				updateSb.append("  set  ").append("ISC3ID").append(" = '").append(escapeQuotes(up.getISC3ID())).append("' , ");
				updateSb.append("ipuMac").append("  = '").append(escapeQuotes(up.getIpuMac())).append("' ,  ");
				updateSb.append("videoUrl").append(" = '").append(escapeQuotes(up.getVideoUrl())).append("'  ,  ");
				updateSb.append("accessTs").append(" = '").append(escapeQuotes(up.getAccessTs())).append("'  ,  ");
				updateSb.append("ipuFileGroup").append(" = '").append(escapeQuotes(up.getIpuFileGroup())).append("'  ,  ");
				updateSb.append("isc3FileGroup").append(" = '").append(escapeQuotes(up.getIsc3FileGroup())).append("'  ,  ");
				updateSb.append("localPicPath").append(" = '").append(escapeQuotes(up.getLocalPicUrl())).append("'  ,  ");
				updateSb.append("localVideoPath").append(" = '").append(escapeQuotes(up.getLocalVideoUrl())).append("'  ,  ");
				updateSb.append("picUrl").append(" = '").append(escapeQuotes(up.getPicUrl())).append("'  ,  ");
				updateSb.append("readStatus").append(" = '").append(escapeQuotes(up.getReadStatus())).append("'  ,  ");
				updateSb.append("ts").append(" = '").append(escapeQuotes(up.getVideoTS())).append("'  ,  ");
				updateSb.append("videoUrl").append(" = '").append(escapeQuotes(up.getVideoUrl())).append("'   ");
				updateSb.append(" where ").append("id").append(" = '").append(id).append("' ");
				updateStr = updateSb.toString();
			}catch(Exception e) {
				Log.e(TAG + "updateIsc3VideoInfoByIdStr","error:"+e.getMessage());
				e.printStackTrace();
			}
			
		}
		Log.i("updateIsc3VideoInfoByIdStr",updateStr);
		return updateStr;
	}
	public List<ISC3VideoInfo> selctIsc3VideoInfo(String isc3Id,int offset,int limit) {
		List<ISC3VideoInfo> list = new ArrayList<ISC3VideoInfo>();
		// A limit of 0 passes this check but fails the one below, so no limit clause is added and
		// every matching row comes back.
		if (isc3Id != null && !"".equals(isc3Id) &&  offset >= 0 && limit >= 0) {
			
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append("TB_ISC3VideoInfo").append(" where ");
			sb.append("ISC3ID").append(" = '").append(escapeQuotes(isc3Id.trim())).append("' ");
			sb.append(" order by ").
				append("ts").append(DESC);
			if(offset >= 0 && limit >0 ){
				sb.append(" limit ").append(limit).append("  offset ").append(offset);
			}
			
			Cursor cursor = null;
			try {
				Log.i("sb.toString", sb.toString());
				cursor = dbClass.rawQuery(sb.toString()); 
				if(cursor != null && cursor.getCount() > 0){
					while (cursor.moveToNext()) {
						ISC3VideoInfo entiry = new ISC3VideoInfo();
						entiry.setAccessTs(cursor.getString(cursor.getColumnIndex("accessTs")));
						entiry.setIpuFileGroup(cursor.getString(cursor.getColumnIndex("ipuFileGroup")));
						entiry.setIpuMac(cursor.getString(cursor.getColumnIndex("ipuMac")));
						entiry.setIsc3FileGroup(cursor.getString(cursor.getColumnIndex("isc3FileGroup")));
						entiry.setISC3ID(cursor.getString(cursor.getColumnIndex("ISC3ID")));
						entiry.setIsc3TimeZone(cursor.getString(cursor.getColumnIndex("isc3Timezone")));
						entiry.setLocalPicUrl(cursor.getString(cursor.getColumnIndex("localPicPath")));
						entiry.setLocalVideoUrl(cursor.getString(cursor.getColumnIndex("localVideoPath")));
						entiry.setPicUrl(cursor.getString(cursor.getColumnIndex("picUrl")));
						entiry.setReadStatus(cursor.getString(cursor.getColumnIndex("readStatus")));
						entiry.setVideoId(cursor.getString(cursor.getColumnIndex("id")));
						entiry.setVideoTS(cursor.getString(cursor.getColumnIndex("ts")));
						entiry.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
						list.add(entiry);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "selctIsc3VideoInfo error");
				Log.e(TAG, e.getMessage());
			}finally{
				if(cursor != null) cursor.close();
				this.dbClass.close();
			}
			
		}
		return list;
	}
	
	
	/**
	 * 
	 * 获取isc3的视频条数，ts有效时只计该时间及之后的视频
	 * @param isc3Id
	 * @param timeTs
	 * @return counts
	 */
	public int getIsc3VideoCount(String isc3Id, String timeTs) {
		int result = 0;
		if (isc3Id != null && !"".equals(isc3Id)) {
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append("TB_ISC3VideoInfo").append(" where ");
			sb.append("ISC3ID").append(" = '").append(escapeQuotes(isc3Id.trim())).append("' ");
			// Null, empty or "0" means no time bound, and every video of the device is counted.
			// Otherwise the bound includes ts itself.
			if(timeTs != null && !"".equals(timeTs) && !"0".equals(timeTs)) {
				sb.append("  and  ").append("ts").append(" >= '").append(escapeQuotes(timeTs)).append("' ");
			}
			Cursor cursor = null;
			try {
				Log.i("sb.toString", sb.toString());
				cursor = dbClass.rawQuery(sb.toString()); 
				if(cursor != null && cursor.getCount() > 0){
					result =  cursor.getCount();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "getIsc3VideoCount error");
				Log.e(TAG, e.getMessage());
			}finally{
				if(cursor != null) cursor.close();
				this.dbClass.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 删除
	 * @param videoId
	 * @return
	 */
	public boolean	deleteIsc3VideoById(String videoId) {
		boolean delete = false;
		if (videoId != null && !"".equals(videoId) ) {
			String deleStr = "delete from " + "TB_ISC3VideoInfo" + " where " + 
						"id" + " ='" + escapeQuotes(videoId.trim()) + "' ";
			try {
				Log.i(TAG, deleStr);
				delete = dbClass.execNonSQL(deleStr);
			}catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "deleteIsc3VideoById error");
				Log.e(TAG, e.getMessage());
			}finally{
				this.dbClass.close();
			}
		}
		return delete;
	}
	/**
	 * 
	 * 返回比给定时间更老的视频，按时间从小到大排序
	 * @param timeTs
	 * @return
	 */
	public List<ISC3VideoInfo> selctIsc3VideoBeforeOneTime(String timeTs) {
		List<ISC3VideoInfo> list = new ArrayList<ISC3VideoInfo>();
		if (timeTs != null && !"".equals(timeTs)) {
				
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append("TB_ISC3VideoInfo").append(" where ");
			// This is a strict bound across all devices, oldest first and without a limit.
			sb.append("ts").append(" < '").append(escapeQuotes(timeTs)).append("' ");
			sb.append(" order by ").
				append("ts").append(ASC);
			
			Cursor cursor = null;
			try {
				Log.i("sb.toString", sb.toString());
				cursor = dbClass.rawQuery(sb.toString()); 
				if(cursor != null && cursor.getCount() > 0){
					while (cursor.moveToNext()) {
						ISC3VideoInfo entiry = new ISC3VideoInfo();
						entiry.setAccessTs(cursor.getString(cursor.getColumnIndex("accessTs")));
						entiry.setIpuFileGroup(cursor.getString(cursor.getColumnIndex("ipuFileGroup")));
						entiry.setIpuMac(cursor.getString(cursor.getColumnIndex("ipuMac")));
						entiry.setIsc3FileGroup(cursor.getString(cursor.getColumnIndex("isc3FileGroup")));
						entiry.setISC3ID(cursor.getString(cursor.getColumnIndex("ISC3ID")));
						entiry.setIsc3TimeZone(cursor.getString(cursor.getColumnIndex("isc3Timezone")));
						entiry.setLocalPicUrl(cursor.getString(cursor.getColumnIndex("localPicPath")));
						entiry.setLocalVideoUrl(cursor.getString(cursor.getColumnIndex("localVideoPath")));
						entiry.setPicUrl(cursor.getString(cursor.getColumnIndex("picUrl")));
						entiry.setReadStatus(cursor.getString(cursor.getColumnIndex("readStatus")));
						entiry.setVideoId(cursor.getString(cursor.getColumnIndex("id")));
						entiry.setVideoTS(cursor.getString(cursor.getColumnIndex("ts")));
						entiry.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
						list.add(entiry);
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "selctIsc3VideoBeforeOneTime error");
				Log.e(TAG, e.getMessage());
			}finally{
				if(cursor != null) cursor.close();
				this.dbClass.close();
			}
			
		}
		return list;
	}
	
	/**
	 * 删除isc3对象的所有视频
	 * @param videoMac
	 * @return delete
	 */ 
	
	public boolean	deleteIsc3VideoByMac(String videoMac) {
		boolean delete = false;
		if (videoMac != null && !"".equals(videoMac) ) {
			// The argument is matched against the ISC3ID column, so every video of that device is
			// removed.
			String deleStr = "delete from " + "TB_ISC3VideoInfo" + " where " + 
						"ISC3ID" + " ='" + escapeQuotes(videoMac.trim()) + "' ";
			try {
				Log.i(TAG, deleStr);
				delete = dbClass.execNonSQL(deleStr);
			}catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "deleteIsc3VideoByMac error");
				Log.e(TAG, e.getMessage());
			}finally{
				this.dbClass.close();
			}
		}
		return delete;
	}
	
	/**
	 * 将字符串中的单引号转义，用于SQL字符串字面量
	 */
	private static String escapeQuotes(String value) {
		// Doubling each single quote keeps the value inside one SQL string literal, so "it's"
		// becomes "it''s". A null value is returned as null, and StringBuilder appends that as the
		// four letters null.
		return value == null ? null : value.replace("'", "''");
	}
}
