package andon.isa.database;

import andon.common.Log;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method builds one SQL statement from escaped literals, runs it through dbClass, and
 * closes dbClass in a finally block. The close happens only when the input passes the method's
 * guard, and it happens even if the statement throws.
 */
public class DataBaseOperator {
	private static String TAG = "DataBaseOperator";
	private static String DESC = " desc ";

	/** 数据库操作类的引用 */
	private DataBaseClass dbClass = null;

	/**
	 * String.valueOf turns a null into the text "null", so a null argument matches the stored text
	 * 'null', never SQL NULL. Embedded quotes are doubled, e.g. it's becomes 'it''s'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Returns false without touching the database when either argument is null or empty.
	 * readStatus is trimmed but messaeId is not, so messaeId must match exactly.
	 */
	public boolean updatePushMessageStatus(String messaeId, String readStatus) {
		boolean isSuccess = false;
		if (null != messaeId && !messaeId.equals("") && readStatus != null
				&& !readStatus.equals("")) {
			StringBuilder upStr = new StringBuilder();
			upStr.append(" update ").append("TB_PushMessageInfo")
					.append("  set ");

			upStr.append("readstatus").append(" = ")
					.append(quote(readStatus.trim())).append("  ");

			// 根据 messaeId 来进行有选择性的更新
			upStr.append("  where ").append("messageID")
					.append(" =").append(quote(messaeId)).append("  ");

			try {
				Log.i("updateStr", upStr.toString());
				isSuccess = dbClass.execNonSQL(upStr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "updatePushMessageStatus error");
				Log.e(TAG, e.getMessage());
			} finally {
				dbClass.close();
			}
		}
		return isSuccess;
	}

	public boolean updatePushMessageStatusforDevType(String readStatus,
			String devType) {
		boolean isSuccess = false;
		// devType is not checked, so a null devType targets rows whose deviceType is the text
		// 'null'.
		if (readStatus != null && !readStatus.equals("")) {
			StringBuilder upStr = new StringBuilder();
			upStr.append(" update ").append("TB_PushMessageInfo")
					.append("  set ");

			upStr.append("readstatus").append(" = ")
					.append(quote(readStatus)).append("  ");

			// 根据 deviceType 来进行有选择性的更新
			upStr.append("  where ")
					.append("deviceType")
					.append(" =").append(quote(devType)).append(" ");

			try {
				Log.i("updateStr", upStr.toString());
				isSuccess = dbClass.execNonSQL(upStr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "updatePushMessageStatus error");
				Log.e(TAG, e.getMessage());
			} finally {
				dbClass.close();
			}
		}
		return isSuccess;
	}

	/**
	 * Both arguments must be non-empty; this sets the status on every row with that IPUID.
	 */
	public boolean updatePushMessageStatusforIpuid(String readStatus,
                                                   String ipuid) {
		boolean isSuccess = false;
		if (readStatus != null && !readStatus.equals("") && ipuid != null
				&& !ipuid.equals("")) {
			StringBuilder upStr = new StringBuilder();
			upStr.append(" update ").append("TB_PushMessageInfo")
					.append("  set ");

			upStr.append("readstatus").append(" = ")
					.append(quote(readStatus)).append("  ");

			// 根据 IPUID 来进行有选择性的更新
			upStr.append("  where ").append("IPUID")
					.append(" =").append(quote(ipuid)).append(" ");

			try {
				Log.i("updateStr", upStr.toString());
				isSuccess = dbClass.execNonSQL(upStr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "updatePushMessageStatus error");
				Log.e(TAG, e.getMessage());
			} finally {
				dbClass.close();
			}
		}
		return isSuccess;
	}

	/**
	 * Both arguments must be non-empty; this sets the status on every row with that homeID.
	 */
	public boolean updatePushMessageStatusforHomeID(String readStatus,
			 String homeID) {
		boolean isSuccess = false;
		if (readStatus != null && !readStatus.equals("") && homeID != null
				&& !homeID.equals("")) {
			StringBuilder upStr = new StringBuilder();
			upStr.append(" update ").append("TB_PushMessageInfo")
					.append("  set ");

			upStr.append("readstatus").append(" = ")
					.append(quote(readStatus)).append("  ");

			// 根据 homeID 来进行有选择性的更新
			upStr.append("  where ").append("homeID")
					.append(" =").append(quote(homeID)).append(" ");

			try {
				Log.i("updateStr", upStr.toString());
				isSuccess = dbClass.execNonSQL(upStr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "updatePushMessageStatusbyhomeid error");
				Log.e(TAG, e.getMessage());
			} finally {
				dbClass.close();
			}
		}
		return isSuccess;
	}

	
	/**
	 * An empty or null userTel deletes nothing and returns false.
	 */
	public boolean deletePushMessage(String userTel, String ipuID) {
		boolean result = false;
		if (userTel != null && !userTel.equals("")) {
			StringBuilder deleteStr = new StringBuilder();
			deleteStr.append("delete from ")
					.append("TB_PushMessageInfo").append("  ");

			deleteStr.append("where  ")
					.append("userTel").append(" = ")
					.append(quote(userTel.trim())).append(" ");
			// With no ipuID, the IPUID filter is dropped and every message of this userTel is
			// deleted.
			if (ipuID != null && !"".equals(ipuID)) {
				deleteStr.append("  and  ")
						.append("IPUID").append("= ")
						.append(quote(ipuID.trim())).append(" ");
			}

			try {
				Log.i("deleteStr", deleteStr.toString());
				result = dbClass.execNonSQL(deleteStr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "deletePushMessage error");
				Log.e(TAG, e.getMessage());
			} finally {

				dbClass.close();
			}
		}
		return result;
	}
	
	public boolean deletePushMessagebyHomeID(String userTel, String homeID) {
		boolean result = false;
		if (userTel != null && !userTel.equals("")) {
			StringBuilder deleteStr = new StringBuilder();
			deleteStr.append("delete from ")
					.append("TB_PushMessageInfo").append("  ");

			deleteStr.append("where  ")
					.append("userTel").append(" = ")
					.append(quote(userTel.trim())).append(" ");
			// With no homeID, every message of this userTel is deleted.
			if (homeID != null && !"".equals(homeID)) {
				deleteStr.append("  and  ")
						.append("homeID").append("= ")
						.append(quote(homeID.trim())).append(" ");
			}

			try {
				Log.i("deleteStr", deleteStr.toString());
				result = dbClass.execNonSQL(deleteStr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "deletePushMessagebyHomeID error");
				Log.e(TAG, e.getMessage());
			} finally {

				dbClass.close();
			}
		}
		return result;
	}

	public boolean deleteIsc3PushMessage(String userTel, String devType) {
		boolean result = false;
		if (userTel != null && !userTel.equals("")) {
			StringBuilder deleteStr = new StringBuilder();
			deleteStr.append("delete from ")
					.append("TB_PushMessageInfo").append("  ");

			deleteStr.append("where  ")
					.append("userTel").append(" = ")
					.append(quote(userTel.trim())).append(" ");
			// With no devType, every message of this userTel is deleted.
			if (devType != null && !"".equals(devType)) {
				deleteStr.append("  and  ")
						.append("deviceType")
						.append("= ").append(quote(devType.trim())).append(" ");
			}

			try {
				Log.i("deleteStr", deleteStr.toString());
				result = dbClass.execNonSQL(deleteStr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "deletePushMessage error");
				Log.e(TAG, e.getMessage());
			} finally {

				dbClass.close();
			}
		}
		return result;
	}

	/**
	 * 保存IPUDairy信息
	 * 
	 * @param ipuDairys
	 *            IPUDairy的对象
	 * @return 成功或失败的标志
	 */
	public boolean insertIpuDairy(List<IPUDairy> ipuDairys) {
		boolean result = false;
		if (ipuDairys != null && ipuDairys.size() > 0) {
			Cursor c = null;
			try {
				for (IPUDairy ipuD : ipuDairys) {

					// Look for an existing row equal on all listed fields, so the same entry sent
					// twice is stored once.
					StringBuilder selectSb = new StringBuilder();
					selectSb.append(" select * from ")
							.append("TB_IPUDairy").append(
									" where ");

					selectSb.append("action").append("=").append(
							quote(ipuD.getAction().trim())).append("  and ");

					selectSb.append("date").append(" = ").append(
							quote(ipuD.getDate().trim())).append("  and ");

					selectSb.append("IPUID").append("= ").append(
							quote(ipuD.getIpuID().trim())).append("  and ");

					selectSb.append("logType").append(" = ")
							.append(quote(ipuD.getLogType().trim())).append("  and ");

					selectSb.append("sensorID").append("= ")
							.append(quote(ipuD.getSensorID())).append("  and ");

					selectSb.append("sensorName").append("=")
							.append(quote(ipuD.getSensorName())).append("  and ");

					selectSb.append("sensorType").append("=")
							.append(quote(ipuD.getSensorType())).append(" and ");

					selectSb.append("userID").append("=").append(
							quote(ipuD.getUserID())).append(" and ");

					selectSb.append("profileid").append("=")
							.append(quote(ipuD.getProfileId())).append(" and ");

					selectSb.append("profileName").append("='")
							.append(sqliteEscape(ipuD.getProfileName())) // 对其中可能存在的特殊字符进行处理
							.append("' ");

					Log.i("selectSb", selectSb.toString());
					c = dbClass.rawQuery(selectSb.toString());
					// Insert only when no matching row exists. A null cursor is treated as "none
					// found".
					if (c == null || c.getCount() == 0) {

						StringBuilder insertSb = new StringBuilder();
						// The values are positional, so their order must follow the TB_IPUDairy
						// column order: date, action, IPUID, logType, sensorName, operator,
						// sensorType, sensorID, userID, profileid, profileName.
						insertSb.append("insert into ").append(
								"TB_IPUDairy").append(" values ( ");

						insertSb.append(quote(nullProcess(ipuD.getDate().trim())))
								.append(" , ").append(
										quote(nullProcess(ipuD.getAction().trim())))
								.append(" , ").append(quote(ipuD.getIpuID().trim()))
								.append(" , ");

						insertSb.append(quote(ipuD.getLogType().trim())).append(
								" , ").append(quote(ipuD.getSensorName().trim()))
								.append(" , ").append(
										quote(ipuD.getOperator().trim())).append(
										" , ");

						insertSb.append(quote(ipuD.getSensorType().trim())).append(
								" , ").append(quote(ipuD.getSensorID().trim()))
								.append(" , ").append(
										quote(ipuD.getUserID().trim())).append(
										" , ");

						insertSb.append(quote(ipuD.getProfileId().trim())).append(
								" , ").append(quote(ipuD.getProfileName().trim()))
								.append(" ) ");

						Log.i("insertSb", insertSb.toString());
						// The return value of execNonSQL is ignored; only an exception makes the
						// method return false.
						dbClass.execNonSQL(insertSb.toString());
					}
					// Close each cursor before the next iteration, and reset it so the finally
					// block does not close it twice.
					if (c != null) {
						c.close();
						c = null;
					}
				}
				// The first exception ends the loop and leaves result false. Items handled before
				// it have already been passed to execNonSQL.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "insertIpuDairy error");
				Log.e(TAG, e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
				dbClass.close();
			}
		}
		return result;
	}

	/**
	 * 查询IPUDAiry信息
	 * 
	 * @param start
	 *            查询的与第一条数据
	 * @param count
	 *            要查询的条数,比如查询20条数据,需要 start=0; count=20 如果相查20条数据以后的信息,
	 *            start=20;count=20 以此类推
	 * @return 查询到的IPUDiary的集合
	 */
	public List<IPUDairy> selectIpuDairyByIpuID(String ipuId, int start, int count) {
		List<IPUDairy> dairys = null;
		// Invalid arguments return null, while a valid query with no rows returns an empty list,
		// so callers must handle both.
		if (ipuId != null && !ipuId.equals("") && start >= 0 && count > 0) {
			dairys = new ArrayList<IPUDairy>();
			Cursor cursor = null;
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append("TB_IPUDairy")
					.append(" where ");

			sb.append("IPUID").append(" = ").append(
					quote(ipuId.trim())).append("   ");

			sb.append(" order by ").append("date").append(DESC);

			// Always true after the guard above. For example, start=20 and count=20 give "limit 20
			// offset 20", the 21st to 40th rows by date descending.
			if (start >= 0 && count > 0) {
				sb.append(" limit ").append(count).append("  offset ").append(
						start);
			}

			try {
				Log.i("sb.toString", sb.toString());
				cursor = dbClass.rawQuery(sb.toString());
				// On an exception, the list keeps the rows read so far and is still returned.
				if (null != cursor && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						IPUDairy entiry = new IPUDairy();
						entiry.setAction(cursor.getString(cursor
								.getColumnIndex("action")));
						entiry.setDate(cursor.getString(cursor
								.getColumnIndex("date")));
						entiry.setIpuID(cursor.getString(cursor
								.getColumnIndex("IPUID")));
						entiry.setLogType(cursor.getString(cursor
								.getColumnIndex("logType")));
						entiry.setOperator(cursor.getString(cursor
								.getColumnIndex("operator")));
						entiry.setSensorID(cursor.getString(cursor
								.getColumnIndex("sensorID")));
						entiry.setSensorName(cursor.getString(cursor
								.getColumnIndex("sensorName")));
						entiry.setSensorType(cursor.getString(cursor
								.getColumnIndex("sensorType")));
						entiry.setUserID(cursor.getString(cursor
								.getColumnIndex("userID")));
						entiry.setProfileId(cursor.getString(cursor
								.getColumnIndex("profileid")));
						entiry.setProfileName(cursor.getString(cursor
								.getColumnIndex("profileName")));

						dairys.add(entiry);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "selectIpuDairyByIpuID error");
				Log.e(TAG, e.getMessage());
			} finally {
				if (cursor != null)
					cursor.close();
				dbClass.close();
			}
		}
		return dairys;
	}

	/**
	 * 
	 * 删除一个智能单元下的所活动记录
	 * 
	 * @param ipuId
	 *            AP和智能单元的id
	 * @return 成功或失败的标识
	 */
	public boolean deleteIpuDairy(String ipuId) {
		boolean result = false;
		if (ipuId != null && !ipuId.equals("")) {

			// Removes every diary row of this IPUID.
			String deleStr = "delete from TB_IPUDairy"
					+ " where IPUID" + " =" + quote(ipuId.trim())
					+ " ";
			try {
				Log.i(TAG, deleStr);
				// result becomes true whenever no exception occurs, whatever execNonSQL returns.
				dbClass.execNonSQL(deleStr);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "deleteIpuDairy error");
				Log.e(TAG, e.getMessage());
			} finally {
				dbClass.close();
			}
		}
		return result;
	}

	/**
	 * 存储传感器动态信息
	 */
	public boolean insertSensorDairy(List<SensorDairy> dairys) {
		boolean result = false;
		if (null != dairys && dairys.size() > 0) {
			Cursor c = null;
			try {
				// As in insertIpuDairy, a row equal on all listed fields counts as a duplicate and
				// is skipped.
				for (SensorDairy dairy : dairys) {
					StringBuilder selectSb = new StringBuilder();
					selectSb.append(" select * from ").append(
							"TB_SensorDairy").append(" where ");

					selectSb.append("action").append("=").append(
							quote(dairy.getAction().trim())).append("  and ");

					selectSb.append("date").append(" = ").append(
							quote(dairy.getDate().trim())).append("  and ");

					selectSb.append("sensorID").append("= ")
							.append(quote(dairy.getSensorID().trim())).append("  and ");

					selectSb.append("model").append(" = ").append(
							quote(dairy.getModel())).append("  and ");

					selectSb.append("conectStatus").append(
							" = ").append(quote(dairy.getConnectStatus())).append(
							"  and ");

					selectSb.append("logtype").append(" = ")
							.append(quote(dairy.getLogType())).append("  and ");

					selectSb.append("name").append(" = '").append(
							sqliteEscape(dairy.getName())).append("'  and ");

					selectSb.append("operator").append(" = ")
							.append(quote(dairy.getOperator())).append("  ");
					Log.i("selectSb", selectSb.toString());

					c = dbClass.rawQuery(selectSb.toString());
					// Only a missing or empty result leads to an insert.
					if (c == null || c.getCount() == 0) {
						StringBuilder insertSb = new StringBuilder();
						insertSb.append("insert into ").append(
								"TB_SensorDairy")
								.append(" values ( '");

						insertSb
								.append(
										quote(nullProcess(dairy.getSensorID().trim())))
								.append(" , ").append(
										quote(nullProcess(dairy.getDate().trim())))
								.append(" , ").append(
										quote(nullProcess(dairy.getAction().trim())))
								.append(" , ");

						insertSb.append(
								quote(nullProcess(dairy.getConnectStatus().trim())))
								.append(" , ").append(
										quote(nullProcess(dairy.getModel().trim())))
								.append(" , ").append(
										quote(nullProcess(dairy.getOperator().trim())))
								.append(" , '");

						// 名称中的特殊字符先经 sqliteEscape 处理再保存
						insertSb.append(
								nullProcess(sqliteEscape(nullProcess(dairy
										.getName().trim())))).append("' , ")
								.append(
										quote(nullProcess(dairy.getLogType().trim())))
								.append(" )");
						Log.i("insertSb", insertSb.toString());
						dbClass.execNonSQL(insertSb.toString());
					}
					// Close per item and reset, so the finally block only closes a cursor left
					// open by an exception.
					if (c != null) {
						c.close();
						c = null;
					}
				}
				// Reached only if no item threw; earlier inserts are not undone by a later
				// failure.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "insertSensorDairy error");
				Log.e(TAG, e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
				dbClass.close();
			}
		}
		return result;
	}

	/**
	 * 根据传感器ID 查询该传感器上的动态信息
	 */
	public List<SensorDairy> selectSensorDairyBySensorID(String sensorId,
			int start, int count) {
		List<SensorDairy> dairys = null;
		// Same contract as selectIpuDairyByIpuID: null for bad arguments, an empty list when
		// nothing matches.
		if (sensorId != null && !sensorId.equals("") && start >= 0 && count > 0) {
			dairys = new ArrayList<SensorDairy>();
			Cursor cursor = null;
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append("TB_SensorDairy")
					.append(" where ");
			sb.append("sensorID").append(" = ").append(
					quote(sensorId.trim())).append("   ");

			sb.append(" order by ").append("date").append(DESC);

			// Always true after the guard; start=0 and count=20 give the 20 newest rows.
			if (start >= 0 && count > 0) {
				sb.append(" limit ").append(count).append("  offset ").append(
						start);
			}

			try {
				Log.i("sb.toString", sb.toString());

				cursor = dbClass.rawQuery(sb.toString());
				if (null != cursor && cursor.getCount() > 0) {
					Log.d(TAG + "selectSensorDairyBySensorID", "cursor.size="
							+ cursor.getCount());
					while (cursor.moveToNext()) {
						SensorDairy entiry = new SensorDairy();
						entiry.setAction(cursor.getString(cursor
								.getColumnIndex("action")));
						entiry.setDate(cursor.getString(cursor
								.getColumnIndex("date")));
						entiry.setSensorID(cursor.getString(cursor
								.getColumnIndex("sensorID")));
						entiry.setConnectStatus(cursor.getString(cursor
								.getColumnIndex("conectStatus")));
						entiry.setOperator(cursor.getString(cursor
								.getColumnIndex("operator")));
						entiry.setModel(cursor.getString(cursor
								.getColumnIndex("model")));
						entiry.setName(cursor.getString(cursor
								.getColumnIndex("name")));
						entiry.setLogType(cursor.getString(cursor
								.getColumnIndex("logtype")));

						dairys.add(entiry);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "selectSensorDairyBySensorID error");
				Log.e(TAG, e.getMessage());
			} finally {
				if (cursor != null)
					cursor.close();
				dbClass.close();
			}
		}
		return dairys;
	}

	/**
	 * 
	 * 删除一个传感器下的所有活动记录
	 * 
	 * @param sensorID
	 *            传感器的id
	 * @return 成功或失败的标识
	 */
	public boolean deleteSensorDairy(String sensorID) {
		boolean result = false;
		if (sensorID != null && !sensorID.equals("")) {

			// Removes every diary row of this sensorID.
			String deleStr = "delete from TB_SensorDairy"
					+ " where sensorID" + " ="
					+ quote(sensorID.trim()) + " ";
			try {
				Log.i(TAG, deleStr);
				// Success means only that no exception was thrown.
				dbClass.execNonSQL(deleStr);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "deleteSensorDairy error");
				Log.e(TAG, e.getMessage());
			} finally {
				dbClass.close();
			}
		}
		return result;
	}

}
