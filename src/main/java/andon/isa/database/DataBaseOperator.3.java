package andon.isa.database;
import andon.common.Log;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/*
 * 数据库操作类
 */
 public class DataBaseOperator {
	
	private static String TAG = "DataBaseOperator";
	private static String DESC = " desc ";
	// 定义操作sqlite的对象
	private DataBaseClass dbClass = null;
	
	/**
	 * 新增到ISC3日志
	 *
	 * @param entites
	 * @return boolean
	 *
	 */
	public boolean insertISC3Dairy(List<ISC3Dairy> entites) {
		boolean flag = false;
		if (entites == null || entites.size() <= 0) {
			return flag;
		}
		Cursor cursor = null;
		try {
			// Each entry is first looked up on all five columns and is inserted only when no
			// identical row exists, so repeating a batch adds no duplicates.
			for (ISC3Dairy dairy : entites) {
				StringBuilder sb = new StringBuilder();
				// sql语句
				sb.append(" select * from ").append("TB_ISC3Dairy").append(" where ");
				sb.append("action").append("='");
				// The action column holds the entry's content. This value goes through
				// sqliteEscape, and so does the insert below, so the lookup and the stored text
				// are escaped the same way.
				sb.append(DataBaseOperator.sqliteEscape(dairy.getContent().trim())).append(
						"'  and ");
				sb.append("alarmType").append(" = '");
				sb.append(escapeQuotes(dairy.getAlarmType().trim())).append("'  and ");
				sb.append("date").append("= '");
				sb.append(escapeQuotes(dairy.getDate().trim())).append("'  and ");
				sb.append("iSC3Id").append(" = '");
				sb.append(escapeQuotes(dairy.getiSC3Id().trim())).append("'  and ");
				sb.append("logType").append(" = '");
				sb.append(escapeQuotes(dairy.getLogType())).append("'  ");
				Log.i("selectSb", sb.toString());
				cursor = dbClass.rawQuery(sb.toString());
				if (cursor == null || cursor.getCount() == 0) {
					// 新增日志信息
					sb = new StringBuilder();
					// No column list is given, so the values must stay in the table's column
					// order: iSC3Id, logType, date, action, alarmType.
					sb.append("insert into ").append("TB_ISC3Dairy")
							.append(" values ( '");
					sb.append(nullProcess(escapeQuotes(dairy.getiSC3Id().trim()))).append(
							"' , '");
					sb.append(nullProcess(escapeQuotes(dairy.getLogType().trim())))
							.append("' , '");
					sb.append(nullProcess(escapeQuotes(dairy.getDate().trim()))).append(
							"' , '");
					sb.append(DataBaseOperator.sqliteEscape(dairy.getContent().trim())).append(
							"' , '");
					sb.append(nullProcess(escapeQuotes(dairy.getAlarmType().trim()))).append(
							"' )");
					Log.i("insertSb", sb.toString());
					dbClass.execNonSQL(sb.toString());
				}
				// The cursor is closed and cleared on each pass, so the next query starts fresh
				// and the finally block does not close this one a second time.
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
			// This is set only after every entry is handled. An exception partway returns false
			// even though the earlier entries stay inserted. Skipped duplicates still count as
			// success.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "insertISC3Dairy error");
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Every call that reaches the try block ends by closing dbClass, on success and on
			// failure alike.
			dbClass.close();
		}
		return flag;
	}
	/**
	 * 根据iSC3Id删除日志信息
	 * @param iSC3Id
	 * @param logType
	 * @return boolean
	 *
	 */
	public boolean deleteISC3Dairy(String iSC3Id, String logType) {
		boolean	flag = false;
		if (iSC3Id == null || iSC3Id.equals("")) {
			return flag;
		}
		String deleStr = "delete from " + "TB_ISC3Dairy"
				+ " where " + "iSC3Id" + " ='" + escapeQuotes(iSC3Id.trim())
				+ "'  ";
		// Without a logType, every log of this iSC3Id is deleted.
		if (logType != null && !logType.equals("")) {
			deleStr = deleStr + " and " + "logType" + "='" + escapeQuotes(logType.trim())
					+ "' ";
		}
		try {
			Log.i(TAG, deleStr);
			dbClass.execNonSQL(deleStr);
			// true means the statement ran without throwing, not that any row matched.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "deleteISC3Dairy error");
			Log.e(TAG, e.getMessage());
		} finally {
			dbClass.close();
		}
		return flag;
	}
	/**
	 * 查询ISC3日志信息
	 * @param iSC3Id
	 * @return List
	 *
	 */
	public List<ISC3Dairy> selectISC3Dairy(String iSC3Id, String logType, int start, int count) {
		// null is returned for an empty id or invalid paging. An empty list is returned when
		// nothing matches.
		List<ISC3Dairy> entites = null;
		if (iSC3Id == null || iSC3Id.equals("")) {
			return entites;
		}
		if(start < 0 || count <= 0){
			return entites;
		}
		entites = new ArrayList<ISC3Dairy>();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("TB_ISC3Dairy").append(" where ");
		sb.append("iSC3Id").append(" = '");
		sb.append(escapeQuotes(iSC3Id.trim())).append("'   ");
		if (logType != null && !logType.equals("")) {
			sb.append(" and ").append("logType").append("='");
			sb.append(escapeQuotes(logType.trim())).append("' ");
		}
		// Rows are sorted by date descending, then one page is taken. For example, start=20 and
		// count=10 give "limit 10 offset 20", which is rows 21 to 30 of that order.
		sb.append(" order by ").append("date").append(
				DESC);
		if(start >= 0 && count > 0){
			sb.append(" limit ").append(count).append("  offset ").append(start);
		}
		Cursor cursor = null;
		try {
			Log.i("sb.toString", sb.toString());
			// 查询
			cursor = dbClass.rawQuery(sb.toString());
			// If reading fails midway, the rows read so far are still returned.
			if (cursor != null && cursor.getCount() > 0) {
				entites = new ArrayList<ISC3Dairy>();
				while (cursor.moveToNext()) {
					ISC3Dairy entity = new ISC3Dairy();
					entity.setAlarmType(cursor.getString(cursor
							.getColumnIndex("alarmType")));
					entity.setDate(cursor.getString(cursor
							.getColumnIndex("date")));
					entity.setiSC3Id(cursor.getString(cursor
							.getColumnIndex("iSC3Id")));
					// The action column maps to content, matching insertISC3Dairy.
					entity.setContent(cursor.getString(cursor
							.getColumnIndex("action")));
					entity.setLogType(cursor.getString(cursor
							.getColumnIndex("logType")));
					entites.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "selectSensorDairyBySensorID error");
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbClass.close();
		}
		return entites;
	}
	
	public boolean insertCameraDairy(List<CameraDairy> entites) {

		boolean flag = false;
		if (entites == null || entites.size() <= 0) {
			return flag;
		}
		Cursor cursor = null;
		try {
			// Duplicates are matched on cameraID, date, logType and userName. userName uses
			// sqliteEscape in both the lookup and the insert.
			for (CameraDairy dairy : entites) {
				StringBuilder sb = new StringBuilder();
				// sql语句
				sb.append(" select * from ").append("TB_CameraDairy").append(" where ");
				sb.append("cameraID").append("='").append(escapeQuotes(dairy.getCameraID().trim())).append("'  and ");
				sb.append("date").append(" = '").append(escapeQuotes(dairy.getDate().trim())).append("'  and ");
				sb.append("logType").append("= '").append(escapeQuotes(dairy.getLogType().trim())).append("'  and ");
				sb.append("userName").append(" = '").append(DataBaseOperator.sqliteEscape(dairy.getUserName().trim())).append("'   ");
				Log.i("selectSb", sb.toString());
				cursor = dbClass.rawQuery(sb.toString());
				// 如果数据库不存在相同的记录
				if (cursor == null || cursor.getCount() == 0) {
					// 新增日志信息
					sb = new StringBuilder();
					// The values follow the table's column order: cameraID, date, userName,
					// logType.
					sb.append("insert into ").append("TB_CameraDairy").append(" values ( '");
					sb.append(nullProcess(escapeQuotes(dairy.getCameraID().trim()))).append("' , '");
					sb.append(nullProcess(escapeQuotes(dairy.getDate().trim()))).append("' , '");
					sb.append(nullProcess(DataBaseOperator.sqliteEscape(dairy.getUserName().trim()))).append("' , '");
					sb.append(nullProcess(escapeQuotes(dairy.getLogType().trim()))).append("' )");
					Log.i("insertSb", sb.toString());
					dbClass.execNonSQL(sb.toString());
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "insertISC3Dairy error");
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbClass.close();
		}
		return flag;
	}

	/**
	 * 根据CameraID删除
	 * @param cameraId
	 * @return boolean
	 *
	 */
	public boolean deleteCameraDairy(String cameraId) {
		boolean	flag = false;
		if (cameraId == null || cameraId.equals("")) {
			return flag;
		}
		String deleStr = "delete from " + "TB_CameraDairy"
				+ " where " + "cameraID" + " ='"
				+ escapeQuotes(cameraId.trim()) + "' ";
		try {
			Log.i(TAG, deleStr);
			dbClass.execNonSQL(deleStr);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "deleteCameraDairy error");
			Log.e(TAG, e.getMessage());
		} finally {
			dbClass.close();
		}
		return flag;
	}
	/**
	 * 查询cameraDairy
	 * @param cameraId
	 * @return List
	 *
	 */
	public List<CameraDairy> selectCameraDairy(String cameraId, int start, int count) {
		List<CameraDairy> entites = null;
		if (cameraId == null || cameraId.equals("")) {
			return entites;
		}
		if(start < 0 || count <= 0){
			return entites;
		}
		entites = new ArrayList<CameraDairy>();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("TB_CameraDairy").append(" where ");
		sb.append("cameraID").append(" = '").append(escapeQuotes(cameraId.trim())).append("' ");
		// Paging works as in selectISC3Dairy. For example, start=0 and count=15 return the first
		// 15 rows by descending date.
		sb.append(" order by ").append("date").append(DESC);
		if(start >= 0 && count > 0){
			sb.append(" limit ").append(count).append("  offset ").append(start);
		}
		Cursor cursor = null;
		try {
			Log.i("sb.toString", sb.toString());
			// 查询
			cursor = dbClass.rawQuery(sb.toString());
			if (cursor != null && cursor.getCount() > 0) {
				entites = new ArrayList<CameraDairy>();
				while (cursor.moveToNext()) {
					CameraDairy entity = new CameraDairy();
					entity.setCameraID(cursor.getString(cursor
							.getColumnIndex("cameraID")));
					entity.setDate(cursor.getString(cursor
							.getColumnIndex("date")));
					entity.setUserName(cursor.getString(cursor
							.getColumnIndex("userName")));
					entity.setLogType(cursor.getString(cursor
							.getColumnIndex("logType")));
					entites.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "selectCameraDairy error");
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbClass.close();
		}
		return entites;
	}
	
	/**
	 * 查询图片数量
	 * @param cameraId
	 * @return int
	 *
	 */
	public int getScreenshotsCount(String cameraId) {
		int count = 0;
		if (cameraId == null || cameraId.equals("")) {
			return count;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(" select * from ").append(
				"TB_screenshotsInfo").append(
				" where ");
		// The camera id is matched against the cameraMac column, the same key that
		// insertScreenshotsInfo and selectScreenshots use.
		sb.append("cameraMac")
				.append("='").append(escapeQuotes(cameraId.trim())).append(
						"'   ");
		Cursor cursor = null;
		try {
			Log.i("sb.toString", sb.toString());
			// 查询
			cursor = dbClass.rawQuery(sb.toString());
			if (cursor != null && cursor.getCount() > 0) {
				// The count is taken by loading every matching row. 0 is returned alike for no
				// rows, an empty id, or a failed query.
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getScreenshotsCount error");
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbClass.close();
		}
		return count;
	}
	/**
	 * 新增到图片
	 * @param screenshots
	 * @return boolean
	 *
	 */
	public boolean insertScreenshotsInfo(ScreenshotsInfo screenshots) {
		boolean flag = false;
		if (screenshots == null || screenshots.getCameraMac().equals("")) {
			return flag;
		}
		StringBuilder sb = new StringBuilder();
		// sql语句
		sb.append(" select * from ").append(
				"TB_screenshotsInfo").append(
				" where ");
		sb.append("cameraMac")
				.append("='").append(escapeQuotes(screenshots.getCameraMac().trim()))
				.append("'  and ");
		// ts is appended unquoted as a number. A row counts as a duplicate only when both
		// cameraMac and ts match.
		sb.append("ts").append(
				" = ").append(screenshots.getTS());
		Log.i("selectSb", sb.toString());
		Cursor cursor = null;
		try {
			cursor = dbClass.rawQuery(sb.toString());
			// 如果数据库不存在相同的记录
			if (cursor == null || cursor.getCount() == 0) {
				// 新增截图信息
				sb = new StringBuilder();
				// The column list leaves out id, so id gets its value from the table definition.
				// selectScreenshots reads it back, and deleteScreenShorts deletes by it.
				sb.append("insert into ").append("TB_screenshotsInfo").append(
						" (").append("cameraMac").append(
						",").append("picPath").append(
						",").append("userTel").append(
						",").append("ts").append(")  ").append(
						" values ( '");
				sb.append(nullProcess(escapeQuotes(screenshots.getCameraMac().trim())))
						.append("' , '");
				sb.append(nullProcess(escapeQuotes(screenshots.getPicPath().trim()))).append(
						"' , '");
				sb.append(nullProcess(escapeQuotes(screenshots.getUserTel().trim()))).append(
						"' , ");
				sb.append(screenshots.getTS()).append(" )");
				Log.i("insertSb", sb.toString());
				dbClass.execNonSQL(sb.toString());
				// Unlike the diary inserts, this also returns false when an identical screenshot
				// already exists.
				flag = true;
			}
		} catch (Exception e) {
			e.getMessage();
			Log.e(TAG, "insertScreenshotsInfo error");
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbClass.close();
		}
		return flag;
	}
	
	
	/**
	 * 查询图片
	 * @param cameraMac
	 * @return List
	 *
	 */
	public List<ScreenshotsInfo> selectScreenshots(String cameraMac, int start, int count) {
		List<ScreenshotsInfo> entites = null;
		if (cameraMac == null || cameraMac.equals("")) {
			return entites;
		}
		if(start < 0 || count <= 0){
			return entites;
		}
		entites = new ArrayList<ScreenshotsInfo>();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("TB_screenshotsInfo").append(" where ");
		sb.append("cameraMac").append(" = '").append(escapeQuotes(cameraMac.trim())).append("' ");
		// Rows are sorted by ts descending, so larger ts values come first.
		sb.append(" order by ").append("ts").append(DESC);
		if(start >= 0 && count > 0){
			sb.append(" limit ").append(count).append("  offset ").append(start);
		}
		Cursor cursor = null;
		try {
			Log.i("sb.toString", sb.toString());
			// 查询
			cursor = dbClass.rawQuery(sb.toString());
			if (cursor != null && cursor.getCount() > 0) {
				entites = new ArrayList<ScreenshotsInfo>();
				while (cursor.moveToNext()) {
					ScreenshotsInfo entity = new ScreenshotsInfo();
					entity.setCameraMac(cursor.getString(cursor
							.getColumnIndex("cameraMac")));
					entity.setPicPath(cursor.getString(cursor
							.getColumnIndex("picPath")));
					entity.setUserTel(cursor.getString(cursor
							.getColumnIndex("userTel")));
					entity.setTS(cursor.getLong(cursor
							.getColumnIndex("ts")));
					entity.setId(cursor.getInt(cursor
							.getColumnIndex("id")));
					entites.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "selectScreenshots error");
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbClass.close();
		}
		return entites;
	}
	/**
	 * 根据id删除截屏信息
	 * @param id
	 * @return boolean
	 *
	 */
	public boolean deleteScreenShorts(String id) {
		boolean	flag = false;
		if (id == null || id.equals("")) {
			return flag;
		}
		String deleStr = "delete from " + "TB_screenshotsInfo" ;
		// id is compared as a quoted text literal.
		deleStr = deleStr + " where " + "id" + " ='" + escapeQuotes(id.trim()) + "' ";
		try {
			Log.i(TAG, deleStr);
			dbClass.execNonSQL(deleStr);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "deleteScreenShorts error");
			Log.e(TAG, e.getMessage());
		} finally {
			dbClass.close();
		}
		return flag;
	}

	/**
	 * 根据IpuID获取IPU日志数量
	 * @param ipuId
	 * @return int
	 *
	 */
	public int getIpuDairyCountByIpuID(String ipuId) {
		int count = 0;
		if (ipuId == null || ipuId.equals("")) {
			return count;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("TB_IPUDairy");
		sb.append(" where ").append("IPUID")
				.append(" = '").append(escapeQuotes(ipuId.trim())).append("'   ");
		Cursor cursor = null;
		try {
			Log.i("sb.toString", sb.toString());
			// 查询
			cursor = dbClass.rawQuery(sb.toString());
			if (cursor != null && cursor.getCount() > 0) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getIpuDairyCountByIpuID error");
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbClass.close();
		}
		return count;
	}

	/**
	 * 获取该传感器的日志数量
	 * @param sensorId
	 * @return int
	 *
	 */
	public int getSensorDairyCount(String sensorId) {
		int count = 0;
		if (sensorId == null || sensorId.equals("")) {
			return count;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("TB_SensorDairy");
		sb.append(" where ").append("sensorID")
				.append(" = '").append(escapeQuotes(sensorId.trim())).append("'   ");
		Cursor cursor = null;
		try {
			Log.i("sb.toString", sb.toString());
			// 查询
			cursor = dbClass.rawQuery(sb.toString());
			if (cursor != null && cursor.getCount() > 0) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getSensorDairyCount error");
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbClass.close();
		}
		return count;
	}
	/**
	 * 获取该isc3的日志数量
	 * @param iSC3Id
	 * @param logType
	 * @return int
	 *
	 */
	public int getISC3DairyCount(String iSC3Id, String logType) {
		int count = 0;
		if (iSC3Id == null || iSC3Id.equals("")) {
			return count;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("TB_ISC3Dairy");
		sb.append(" where ").append("iSC3Id")
				.append(" = '").append(escapeQuotes(iSC3Id.trim())).append("'  ");
		// Without a logType, the count covers all logs of the iSC3Id, the same filter
		// selectISC3Dairy applies.
		if(logType != null && !"".equals(logType)){
			sb.append(" and ").append("logType").append("='");
			sb.append(escapeQuotes(logType.trim())).append("' ");
		}
		Cursor cursor = null;
		try {
			Log.i("sb.toString", sb.toString());
			// 查询
			cursor = dbClass.rawQuery(sb.toString());
			if (cursor != null && cursor.getCount() > 0) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getISC3DairyCount error");
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbClass.close();
		}
		return count;
	}
	/**
	 * 获取该CameraDairy的日志数量
	 * @param cameraId
	 * @return int
	 *
	 */
	public int getCameraDairyCount(String cameraId) {
		int count = 0;
		if (cameraId == null || cameraId.equals("")) {
			return count;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("TB_CameraDairy");
		sb.append(" where ").append("cameraID");
		sb.append(" = '").append(escapeQuotes(cameraId.trim())).append("' ");
		Cursor cursor = null;
		try {
			Log.i("sb.toString", sb.toString());
			// 查询
			cursor = dbClass.rawQuery(sb.toString());
			if (cursor != null && cursor.getCount() > 0) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getCameraDairyCount error");
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbClass.close();
		}
		return count;
	}
	
	/**
	 * SQL字符串常量中的单引号转义
	 * @param data
	 * @return
	 */
	private static String escapeQuotes(String data) {
		// Doubles each single quote so the value stays inside its '...' literal, e.g. it's becomes
		// it''s. A null value stays null.
		return data == null ? null : data.replace("'", "''");
	}

	/**
	 * 空数据处理
	 * @param data
	 * @return
	 */
	private String nullProcess(String data) {
		// StringBuilder.append writes the text "null" for a null String, so null is turned into an
		// empty string and the column gets ''.
		String result = "";
		if (null == data) {
			result = "";
		} else {
			result = data;
		}
		return result;
	}
}
