/*
 * Data-access layer for the app's local SQLite store: each public method turns domain objects or
 * key strings into one SQL statement built by string concatenation, runs it through the shared
 * DataBaseClass, and maps cursor rows back into objects, counts or booleans. Writes mostly follow
 * a select-then-act pattern: a lookup decides between skipping a duplicate, inserting a new row or
 * updating the existing one, and the update text often comes from a matching update…Str builder
 * method. Values are embedded as SQL literals through small quoting helpers. Two escaping schemes
 * are used: plain quote doubling, and sqliteEscape, which also adds '/' prefixes that stay in the
 * stored text. Methods that query or write end with a finally block that closes their cursor,
 * where they hold one, and then the shared connection object.
 */
package andon.isa.database;

import andon.common.C;
import andon.common.Log;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One instance wraps one DataBaseClass for its whole life. Every query or write method closes that
 * object in its finally block before returning, so callers can chain calls without opening or
 * closing anything themselves. Failures are logged and turned into false, 0, null or an empty
 * collection rather than thrown, except where a null value is dereferenced before a try block
 * starts.
 */
public class DataBaseOperator {
	/**
	 * Keyword constants are padded with spaces so they can be appended straight after a column
	 * name; for example "date" + DESC yields "date desc " with no further separators needed.
	 */
	private static String TAG= "DataBaseOperator";
	private static String ASC = " asc ";
	private static String DESC = " desc ";
	/**
	 * Shared by every method; created once in the constructor and passed to rawQuery and
	 * execNonSQL. Each operation calls close() on it in a finally block, so its open state never
	 * carries from one public call to the next.
	 */
	private  DataBaseClass dbClass= null;//数据库操作对象 
	private  Context context;
	
	/**
	 * Builds the DataBaseClass from the supplied Android Context, so the operator is ready to use
	 * without any further setup call.
	 */
	public DataBaseOperator(Context context) { 
		this.context = context;
		dbClass = new DataBaseClass(context); 
	} 
	
	/**
	 * Converts any value to text with String.valueOf and doubles each single quote so the result
	 * can sit between quotes in a SQL literal. Example: O'Neil becomes O''Neil, which SQLite reads
	 * back as O'Neil. A null argument becomes the four-letter text null.
	 */
	private static String escapeQuotes(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * 插入家的图标图片对象数据
	 * @param logo
	 * @return
	 */
	public   boolean insertLogoInfo(Logo logo){
		// Inserts one logo row. The method returns the boolean from execNonSQL, or false when the
		// guard rejects the input or an exception is caught and logged.
		boolean isAddSuccess = false;
		
		// A null Logo or a null/empty host key skips the database entirely, so close() is not
		// called and false is returned.
		if(logo != null && logo.getHostKey() != null && !logo.getHostKey().equals("")){
			StringBuilder insertStr = new StringBuilder();
			// No column list is given, so the four values that follow must match the table's
			// column order: hostKey, remoteUrl, localPath, then TS.
			insertStr.append("insert into ").append("TB_logoInfo").append("  ");
			insertStr.append("values( '");
			// nullProcess runs before escapeQuotes so a null field is stored as empty text rather
			// than the word null.
			insertStr.append(escapeQuotes(nullProcess(logo.getHostKey()))).append("'  , '");
			insertStr.append(escapeQuotes(nullProcess(logo.getRemoteUrl()))).append("' , '");
			insertStr.append(escapeQuotes(nullProcess(logo.getLocalPath()))).append("' , '");
			insertStr.append(escapeQuotes(nullProcess(logo.getTS()))).append("' )");
			
			try {
				Log.i("insertStr", insertStr.toString()); 
				isAddSuccess = dbClass.execNonSQL(insertStr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "insertLogoInfo error");
				Log.e(TAG, e.getMessage());
			}finally{
				// close() is in finally so the connection is released whether execNonSQL returned
				// or threw.
				dbClass.close();
			}
		} 
		return isAddSuccess;
	}
	
	/**
	 * Looks up one logo by host key. Returns null for a null or empty key; otherwise always
	 * returns a Logo object, filled from the first matching row or left blank when nothing matches
	 * or the query fails.
	 */
	public  Logo selectLogoByHostKey(String hostKey){
		Logo logo = null;   
		// The key is trimmed before matching, so " abc " finds the row stored as abc.
		if(hostKey != null && !hostKey.equals("")){
			StringBuilder selectSb = new StringBuilder();
			selectSb.append("select * from ").append("TB_logoInfo").append("  where ");
			// single quotes are doubled so the value stays inside the SQL string literal
			selectSb.append("hostKey").append("='").append(hostKey.trim().replace("'", "''")).append("'  ");
			// Creating the Logo before querying means a miss yields a blank object instead of
			// null; callers must inspect its fields to tell found from not found.
			logo = new Logo();
			Cursor cursor = null;
			Log.d(TAG+"selectLogoByHostKey", "selectSb="+selectSb.toString());
			try {
				cursor = dbClass.rawQuery(selectSb.toString());
				if (cursor != null && cursor.getCount() > 0){
					Log.d(TAG+"selectLogoByHostKey", "cusor.size=="+cursor.getCount());
					// Only the first row is read; if several rows share the host key, the rest are
					// ignored.
					cursor.moveToFirst();
					logo = new Logo();
					logo.setHostKey(cursor.getString(cursor.getColumnIndex("hostKey")));
					logo.setRemoteUrl(cursor.getString(cursor.getColumnIndex("remoteUrl")));
					logo.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
					logo.setTS(cursor.getString(cursor.getColumnIndex("Ts")));
				}    
			} catch (Exception e) {
				e.printStackTrace();
			}  finally {
				// The cursor is closed before the shared connection so it is not left pointing at
				// a released database.
				if(cursor != null)cursor.close();
				dbClass.close();
			}    
		}else {
			logo = null;
		}
		return logo;
	}
	
	/**
	 * Deletes logo rows by host key. The returned flag is whatever execNonSQL reports, or false
	 * after a caught exception.
	 */
	public  boolean deleteLogo(String hostKey){
		boolean isDeleteSuccess = false;
		
		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_logoInfo").append("  ");
		// With a null or empty host key no where clause is added, so the statement becomes delete
		// from TB_logoInfo and every logo row is removed.
		if(hostKey != null && !hostKey.equals("")){
			deleteStr.append("where  ").append("hostKey").append(" = '").append(hostKey.trim().replace("'", "''")).append("' ");
		}
		
		try {
			Log.i("deleteStr", deleteStr.toString()); 
			isDeleteSuccess = dbClass.execNonSQL(deleteStr.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "deleteLogo error");
			Log.e(TAG, e.getMessage());
		}finally{
			dbClass.close();
		}
		return isDeleteSuccess; 
	}
	
	/**
	 * push消息存入数据库
	 * @param pushMessage
	 * @return
	 */
	public boolean insertPushMessage(PushMessage pushMessage ) { 
		// Stores a push message unless one with the same messageID already exists. Returns true
		// only when an insert actually ran and execNonSQL reported success; a duplicate, a null
		// argument or an exception all give false.
		boolean isAddSuccess = false;
		Cursor c = null;
		
		// Returning here happens before any database access, so close() is not needed on this
		// path.
		if(pushMessage == null){
			return isAddSuccess;
		}
		
		try{
			StringBuilder selectSb = new StringBuilder();
	        selectSb.append(" select * from ").append("TB_PushMessageInfo").append( " where ");
	        // getMessageID() is trimmed inside the try, so a null ID throws, is caught and logged,
	        // and the method returns false without inserting.
	        selectSb.append("messageID").append("='").append(pushMessage.getMessageID().trim().replace("'", "''")).append("'  ");
	        Log.i("selectSb", selectSb.toString());
			c = dbClass.rawQuery(selectSb.toString());
			// When a row with this messageID exists the insert is skipped and isAddSuccess stays
			// false, so false alone cannot tell a duplicate from a failure.
			if ((c != null) && (c.getCount() != 0)) { 
		        Log.d(TAG, "select count!=0,no need to insert");
		     } else {
		        Log.d(TAG, "c==>>" + c);
		        Log.d(TAG, "insertPushMessage select count=0,need insert");
		        
		        StringBuilder insertStr = new StringBuilder();
				// Ten positional values follow with no column list, in the order messageID,
				// Content, IPUID, readstatus, happenTime, receiveTime, userTel, messageName,
				// deviceType, homeID; they must match the table's column order.
				insertStr.append("insert into ").append("TB_PushMessageInfo").append("  ");
				insertStr.append("values( '");
				insertStr.append(escapeQuotes(nullProcess(pushMessage.getMessageID()))).append("'  , '");
				// Content goes through sqliteEscape, so besides doubled quotes its special
				// characters are stored with a '/' prefix: "50% (rain)" is kept as "50/%
				// /(rain/)". selectPushMessagebyHomeID reverses this when reading.
				insertStr.append(nullProcess(sqliteEscape(pushMessage.getContent()))).append("' , '");
				insertStr.append(escapeQuotes(nullProcess(pushMessage.getIpuID()))).append("' , '");
				// These fields use escapeQuotes without nullProcess, so a null value is stored as
				// the text null rather than an empty string.
				insertStr.append(escapeQuotes(pushMessage.getReadstatus())).append("' , '");
				insertStr.append(escapeQuotes(pushMessage.getHappenTime())).append("' , '");
				insertStr.append(escapeQuotes(pushMessage.getReceiveTime())).append("' , '");
				insertStr.append(escapeQuotes(pushMessage.getUserTel())).append("' , '");
				// sqliteEscape returns "" for null, so a missing message name is stored as empty
				// text.
				insertStr.append(sqliteEscape(pushMessage.getMessageName())).append("' , '");
				insertStr.append(escapeQuotes(pushMessage.getDeviceType())).append("' , '");
				insertStr.append(escapeQuotes(pushMessage.getHomeID())).append("')");
				
				Log.d("insertStr", insertStr.toString());
				isAddSuccess = dbClass.execNonSQL(insertStr.toString());
		     }
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "insertPushMessage error");
			Log.e(TAG, e.getMessage());
		}finally{
			// Both the connection and the lookup cursor are released here whichever branch ran;
			// the connection is closed first, then the cursor.
			dbClass.close();
			if(c != null){
				c.close();
			}
		}
		
		return isAddSuccess;
		}
	
	/**
	 * 获取某个管家下的含有已读、未读状态或者所有的push消息数量
	 * @param userTel
	 * @param IPUID
	 * @param readStatus 读未读状态，如果读未读不做区分传空
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return
	 */
	public  int getPushMessageCount(String userTel, String IPUID, String readStatus, Long startTime, Long endTime,String devType){
		// Counts push messages for one IPU and user within a happenTime range, for one device type
		// and optionally one read state. The count is cursor.getCount() of a select *; invalid
		// user or IPU input, or any caught error, gives 0.
		Cursor cursor = null;
		int result = 0;
		// userTel and IPUID must be non-null and non-empty; otherwise no query runs and 0 is
		// returned.
		if(userTel != null && IPUID != null && !userTel.equals("") && !IPUID.equals("")){
			StringBuilder selectSql = new StringBuilder();
			selectSql.append("select * from ").append("TB_PushMessageInfo");
			selectSql.append("  where ").append("IPUID").append(" ='").append(IPUID.trim().replace("'", "''")).append("' ");
			selectSql.append("  and  ").append("userTel").append("='").append(userTel.trim().replace("'", "''")).append("'  ");
			// The Long bounds are appended unquoted so happenTime is compared numerically and both
			// ends are inclusive: startTime 1000 and endTime 2000 produce happenTime >=1000 and
			// happenTime <=2000.
			selectSql.append(" and ").append("happenTime").append(" >=").append(startTime);
	        selectSql.append(" and ").append("happenTime").append(" <=").append(endTime);
	        // devType is trimmed here, before the try block starts, so it must be non-null; an
	        // empty string is allowed and matches rows whose deviceType is empty.
	        selectSql.append("  and ").append("deviceType").append(" ='").append(devType.trim().replace("'", "''")).append("' ");
	        // A null or empty readStatus adds no filter, so read and unread messages are both
	        // counted.
	        if(readStatus != null && !"".equals(readStatus)){
	        	selectSql.append(" and ").append("readstatus").append("= '").append(readStatus.replace("'", "''")).append("' ");
	        }		 
			try {
				Log.i("sb.toString", "getPushMessageCount="+selectSql.toString()); 
				cursor = dbClass.rawQuery(selectSql.toString());
				Log.i(TAG, "++++++++++++++++++++++++++++++++++++++++");
				if (cursor != null && cursor.getCount() > 0){
					// The returned number is the row count of the filtered select; the loop below
					// does not change it.
					result = cursor.getCount();
					PushMessage m = null;
					ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
					while (cursor.moveToNext()) {
						Log.i(TAG, "---------------------------------------");
						m = new PushMessage();
						m.setContent(cursor.getString(cursor.getColumnIndex("Content")));
						m.setIpuID(cursor.getString(cursor.getColumnIndex("IPUID")));
						m.setMessageID(cursor.getString(cursor.getColumnIndex("messageID")));
						Log.i(TAG, "getPushMessageCount msgID= "+ m.getMessageID());
						m.setUserTel(cursor.getString(cursor.getColumnIndex("userTel")));
						m.setHappenTime(cursor.getLong(cursor.getColumnIndex("happenTime"))+"");
						m.setReceiveTime(cursor.getLong(cursor.getColumnIndex("receiveTime"))+"");
						m.setReadstatus(cursor.getInt(cursor.getColumnIndex("readstatus"))+"");
						m.setMessageName(cursor.getString(cursor.getColumnIndex("messageName")));
						messages.add(m);
					}							
				}									
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "getPushMessageCount error");
				Log.e(TAG, e.getMessage());
			}finally{
				if(cursor != null) cursor.close();
				dbClass.close();
			}
		}
		return result;
	}
	
	/**
	 * 获取某设备类型的push消息数量
	 * @param userTel
	 * @param devType
	 * @param readStatus
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public int getIsc3PushMessageCount(String userTel, String devType, String readStatus, Long startTime, Long endTime){
		// Counts push messages by device type and user within an inclusive happenTime range,
		// optionally filtered by read state; there is no IPU filter here. Returns 0 when userTel
		// or devType is null or empty, or when the query fails.
		Cursor cursor = null;
		int result = 0;
		if(userTel != null && devType != null && !userTel.equals("") && !devType.equals("")){
			StringBuilder selectSql = new StringBuilder();
			selectSql.append("select * from ").append("TB_PushMessageInfo");
			selectSql.append("  where ").append("deviceType").append(" ='").append(devType.trim().replace("'", "''")).append("' ");
			selectSql.append("  and  ").append("userTel").append("='").append(userTel.trim().replace("'", "''")).append("'  ");
			// As in getPushMessageCount, the bounds are numeric and inclusive: 1000 and 2000 give
			// happenTime >=1000 and happenTime <=2000.
			selectSql.append(" and ").append("happenTime").append(" >=").append(startTime);
	        selectSql.append(" and ").append("happenTime").append(" <=").append(endTime);
	        // Omitting readStatus (null or "") counts messages of every read state.
	        if(readStatus != null && !"".equals(readStatus)){
	        	selectSql.append(" and ").append("readstatus").append("= '").append(readStatus.replace("'", "''")).append("' ");
	        }		 
			try {
				Log.i("sb.toString", selectSql.toString()); 
				cursor = dbClass.rawQuery(selectSql.toString());
				if (cursor != null && cursor.getCount() > 0){
					// The result is simply the number of rows the select returned.
					result = cursor.getCount();							
				}									
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "getPushMessageCount error");
				Log.e(TAG, e.getMessage());
			}finally{
				if(cursor != null) cursor.close();
				dbClass.close();
			}
		}
		return result;
	}
	
	/**
	 * 读取某个管家下的push消息，按发生时间倒序
	 * @param userTel
	 * @param IPUID
	 * @param startTime
	 * @param endTime
	 */
	public  List<PushMessage> selectPushMessage(String userTel, String IPUID, Long startTime, Long endTime){
		// Lists one user's push messages for one IPU within an inclusive happenTime range, newest
		// first. Returns null when userTel or IPUID is null or empty; otherwise a list that is
		// empty when nothing matches or the query fails.
		Cursor cursor = null;
		List<PushMessage> list = null;
		if(userTel != null && IPUID != null && !userTel.equals("") && !IPUID.equals("")){
			list = new ArrayList<PushMessage>();	            
	        StringBuilder selectSql = new StringBuilder();
			selectSql.append("select * from ").append("TB_PushMessageInfo");
			selectSql.append("  where ").append("IPUID").append(" ='").append(IPUID.trim().replace("'", "''")).append("' ");
			selectSql.append("  and  ").append("userTel").append("='").append(userTel.trim().replace("'", "''")).append("'  ");
			selectSql.append(" and ").append("happenTime").append(" >=").append(startTime);
	        selectSql.append(" and ").append("happenTime").append(" <=").append(endTime);
	        // Descending order on happenTime puts the most recent message at index 0.
	        selectSql.append(" order by ").append("happenTime").append("  desc  ");
			try {
				cursor = dbClass.rawQuery(selectSql.toString());
				if (cursor != null && cursor.getCount() > 0){
					PushMessage m = null;
					while (cursor.moveToNext()) {
						
						m = new PushMessage();
						// Content is returned as stored, without sqliteEscape_Reversal, so any '/'
						// prefixes added by insertPushMessage are still present in the text handed
						// back.
						m.setContent(cursor.getString(cursor.getColumnIndex("Content")));
						m.setIpuID(cursor.getString(cursor.getColumnIndex("IPUID")));
						m.setMessageID(cursor.getString(cursor.getColumnIndex("messageID")));
						m.setUserTel(cursor.getString(cursor.getColumnIndex("userTel")));
						// happenTime and receiveTime are read as long and turned into text, so a
						// stored 1700000000 comes back as the string "1700000000"; readstatus is
						// read as int the same way.
						m.setHappenTime(cursor.getLong(cursor.getColumnIndex("happenTime"))+"");
						m.setReceiveTime(cursor.getLong(cursor.getColumnIndex("receiveTime"))+"");
						m.setReadstatus(cursor.getInt(cursor.getColumnIndex("readstatus"))+"");
						m.setMessageName(cursor.getString(cursor.getColumnIndex("messageName")));
						m.setHomeID(cursor.getString(cursor.getColumnIndex("homeID")));
						
						// The log call sits in its own try so a failure while building the log
						// line does not skip adding this message to the list.
						try {
							Log.d(TAG, "selectPushMessage messagename=" + m.getMessageName() + ",content=" + m.getContent() + ",readstatus=" + cursor.getInt(cursor.getColumnIndex("readstatus"))+",id="+cursor.getString(cursor.getColumnIndex("messageID")));
						} catch (Exception e) {
							Log.d(TAG, "selectPushMessage err=" + e.toString());
						}
						
						list.add(m);
					
					}							
				}									
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "selectPushMessage error");
				Log.e(TAG, e.getMessage());
			}finally{
				if(cursor != null) cursor.close();
				dbClass.close();
			}
		}else {
			list = null;
		}
		return list;
	}
	
	/**
	 * 根据homeid来读取不同的pushmessage消息
	 * @param userTel
	 * @param homeID
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public  List<PushMessage> selectPushMessagebyHomeID(String userTel, String homeID, Long startTime, Long endTime){
		// Lists a user's push messages for one home within an inclusive happenTime range, newest
		// first. Returns null for a null or empty userTel or homeID; otherwise a list, empty when
		// nothing matches or the query fails.
		Cursor cursor = null;
		List<PushMessage> list = null;
		if(userTel != null && homeID != null && !userTel.equals("") && !homeID.equals("")){
			list = new ArrayList<PushMessage>();	            
	        StringBuilder selectSql = new StringBuilder();
			selectSql.append("select * from ").append("TB_PushMessageInfo");
			// The filter is on homeID instead of IPUID, so messages from every IPU in the home are
			// included.
			selectSql.append("  where ").append("homeID").append(" ='").append(homeID.trim().replace("'", "''")).append("' ");
			selectSql.append("  and  ").append("userTel").append("='").append(userTel.trim().replace("'", "''")).append("'  ");
			selectSql.append(" and ").append("happenTime").append(" >=").append(startTime);
	        selectSql.append(" and ").append("happenTime").append(" <=").append(endTime);
	        selectSql.append(" order by ").append("happenTime").append("  desc  ");
			try {
				cursor = dbClass.rawQuery(selectSql.toString());
				if (cursor != null && cursor.getCount() > 0){
					PushMessage m = null;
					while (cursor.moveToNext()) {
						
						m = new PushMessage();
						// sqliteEscape_Reversal strips the '/' prefixes added at insert time:
						// stored "50/% /(rain/)" is returned as "50% (rain)".
						m.setContent(sqliteEscape_Reversal(cursor.getString(cursor.getColumnIndex("Content"))));
						m.setIpuID(cursor.getString(cursor.getColumnIndex("IPUID")));
						m.setMessageID(cursor.getString(cursor.getColumnIndex("messageID")));
						m.setUserTel(cursor.getString(cursor.getColumnIndex("userTel")));
						m.setHappenTime(cursor.getLong(cursor.getColumnIndex("happenTime"))+"");
						m.setReceiveTime(cursor.getLong(cursor.getColumnIndex("receiveTime"))+"");
						m.setReadstatus(cursor.getInt(cursor.getColumnIndex("readstatus"))+"");
						// Appending through a StringBuilder turns a null column value into the
						// text null, so messageName is never null here.
						m.setMessageName(new StringBuilder().append(cursor.getString(cursor.getColumnIndex("messageName"))).toString());
						m.setHomeID(cursor.getString(cursor.getColumnIndex("homeID")));
			            Log.i(TAG, "m homeid="+m.getHomeID());
						try {
							// As in selectPushMessage, logging is wrapped separately so a logging
							// failure does not drop the message.
							Log.d(TAG, "selectPushMessage messagename=" + m.getMessageName() + ",content=" + m.getContent() + ",readstatus=" + cursor.getInt(cursor.getColumnIndex("readstatus"))+",id="+cursor.getString(cursor.getColumnIndex("messageID"))+",homeid="+cursor.getString(cursor.getColumnIndex("homeID")));
						} catch (Exception e) {
							Log.d(TAG, "selectPushMessage err=" + e.toString());
						}
						
						list.add(m);
					
					}							
				}									
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "selectPushMessage error");
				Log.e(TAG, e.getMessage());
			}finally{
				if(cursor != null) cursor.close();
				dbClass.close();
			}
		}else {
			list = null;
		}
		return list;
	}
	/**
	 * 读取某设备类型对应的push信息
	 * @param userTel
	 * @param devType
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public  List<PushMessage> selectIsc3PushMessage(String userTel, String devType, Long startTime, Long endTime){
		// Lists a user's push messages for one device type within an inclusive happenTime range,
		// newest first. Returns null for a null or empty userTel or devType; otherwise a list,
		// empty on no match or error.
		Cursor cursor = null;
		List<PushMessage> list = null;
		if(userTel != null && devType != null && !userTel.equals("") && !devType.equals("")){
			list = new ArrayList<PushMessage>();	            
	        StringBuilder selectSql = new StringBuilder();
			selectSql.append("select * from ").append("TB_PushMessageInfo");
			selectSql.append("  where ").append("deviceType").append(" ='").append(devType.trim().replace("'", "''")).append("' ");
			selectSql.append("  and  ").append("userTel").append("='").append(userTel.trim().replace("'", "''")).append("'  ");
			selectSql.append(" and ").append("happenTime").append(" >=").append(startTime);
	        selectSql.append(" and ").append("happenTime").append(" <=").append(endTime);
	        selectSql.append(" order by ").append("happenTime").append("  desc  ");
			try {
				cursor = dbClass.rawQuery(selectSql.toString());
				if (cursor != null && cursor.getCount() > 0){
					PushMessage m = null;
					while (cursor.moveToNext()) {
						
						m = new PushMessage();
						m.setContent(cursor.getString(cursor.getColumnIndex("Content")));
						m.setIpuID(cursor.getString(cursor.getColumnIndex("IPUID")));
						m.setMessageID(cursor.getString(cursor.getColumnIndex("messageID")));
						m.setUserTel(cursor.getString(cursor.getColumnIndex("userTel")));
						m.setHappenTime(cursor.getLong(cursor.getColumnIndex("happenTime"))+"");
						m.setReceiveTime(cursor.getLong(cursor.getColumnIndex("receiveTime"))+"");
						m.setReadstatus(cursor.getInt(cursor.getColumnIndex("readstatus"))+"");
						// The StringBuilder wrapping turns a null messageName into the text null.
						m.setMessageName(new StringBuilder().append(cursor.getString(cursor.getColumnIndex("messageName"))).toString());
						// deviceType is set on each result but homeID is not read here, unlike
						// selectPushMessagebyHomeID.
						m.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
						list.add(m);
					
					}							
				}									
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "selectPushMessage error");
				Log.e(TAG, e.getMessage());
			}finally{
				if(cursor != null) cursor.close();
				dbClass.close();
			}
		}else {
			list = null;
		}
		return list;
	}
	

	/**
	 * DatabaseUtils.sqlEscapeString doubles inner single quotes and wraps the whole value in
	 * quotes, so callers append the result without adding quotes of their own. Example: O'Neil
	 * becomes 'O''Neil'; a null argument becomes the literal 'null'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Sets readstatus on the push message with the given messageID. Both arguments must be
	 * non-null and non-empty; otherwise nothing runs and false is returned. The result is
	 * execNonSQL's return value.
	 */
	public boolean updatePushMessageStatus(String messaeId, String readStatus) {
		boolean isSuccess = false;
		if (null != messaeId && !messaeId.equals("") && readStatus != null
				&& !readStatus.equals("")) {
			StringBuilder upStr = new StringBuilder();
			upStr.append(" update ").append("TB_PushMessageInfo")
					.append("  set ");

			// readStatus is trimmed before quoting, but the message ID is quoted as given, so
			// surrounding spaces in the ID take part in the match.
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
		// Sets readstatus on every push message whose deviceType equals devType. Only readStatus
		// is checked; devType goes through quote as given, so a null devType matches rows holding
		// the text null.
		boolean isSuccess = false;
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

	public boolean updatePushMessageStatusforIpuid(String readStatus,
                                                   String ipuid) {
		// Marks every push message of one IPU with the given read state. Both arguments must be
		// non-empty; the return value comes from execNonSQL, or false after a caught error.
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

	public boolean updatePushMessageStatusforHomeID(String readStatus,
			 String homeID) {
		// Marks every push message of one home with the given read state. Both arguments must be
		// non-empty; otherwise false is returned without touching the database.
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

	
	public boolean deletePushMessage(String userTel, String ipuID) {
		// Deletes push messages for a user, optionally limited to one IPU. A null or empty userTel
		// deletes nothing and returns false.
		boolean result = false;
		if (userTel != null && !userTel.equals("")) {
			StringBuilder deleteStr = new StringBuilder();
			deleteStr.append("delete from ")
					.append("TB_PushMessageInfo").append("  ");

			deleteStr.append("where  ")
					.append("userTel").append(" = ")
					.append(quote(userTel.trim())).append(" ");
			// When ipuID is null or empty the extra condition is skipped, so all of the user's
			// messages across every IPU are deleted.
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
		// Deletes a user's push messages, optionally limited to one home; a null or empty userTel
		// returns false without running SQL.
		boolean result = false;
		if (userTel != null && !userTel.equals("")) {
			StringBuilder deleteStr = new StringBuilder();
			deleteStr.append("delete from ")
					.append("TB_PushMessageInfo").append("  ");

			deleteStr.append("where  ")
					.append("userTel").append(" = ")
					.append(quote(userTel.trim())).append(" ");
			// Leaving homeID null or empty removes every message of the user, not just those of
			// one home.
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
		// Deletes a user's push messages, optionally limited to one device type; userTel is
		// required.
		boolean result = false;
		if (userTel != null && !userTel.equals("")) {
			StringBuilder deleteStr = new StringBuilder();
			deleteStr.append("delete from ")
					.append("TB_PushMessageInfo").append("  ");

			deleteStr.append("where  ")
					.append("userTel").append(" = ")
					.append(quote(userTel.trim())).append(" ");
			// Without a devType the delete covers all of the user's messages of every device type.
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
		// Saves a batch of IPU diary entries, skipping any entry for which an identical row
		// already exists. Returns true when the loop completes; individual execNonSQL results are
		// not checked. An exception stops the loop: earlier entries stay inserted, later ones are
		// skipped, and false is returned.
		boolean result = false;
		if (ipuDairys != null && ipuDairys.size() > 0) {
			Cursor c = null;
			try {
				// Each entry gets its own lookup and optional insert, one statement at a time,
				// with no transaction around the batch.
				for (IPUDairy ipuD : ipuDairys) {

					StringBuilder selectSb = new StringBuilder();
					selectSb.append(" select * from ")
							.append("TB_IPUDairy").append(
									" where ");

					// action, date, ipuID and logType are trimmed, so a null in any of them throws
					// and ends the batch with false.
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

					// The duplicate check compares ten columns; operator is stored by the insert
					// but is not part of this comparison, so entries differing only in operator
					// count as duplicates.
					selectSb.append("userID").append("=").append(
							quote(ipuD.getUserID())).append(" and ");

					selectSb.append("profileid").append("=")
							.append(quote(ipuD.getProfileId())).append(" and ");

					selectSb.append("profileName").append("=")
							.append(quote(ipuD.getProfileName())) // 与插入时相同的写法比较
							.append(" ");

					Log.i("selectSb", selectSb.toString());
					c = dbClass.rawQuery(selectSb.toString());
					// A null cursor is treated the same as an empty result, so the entry is
					// inserted.
					if (c == null || c.getCount() == 0) {

						StringBuilder insertSb = new StringBuilder();
						insertSb.append("insert into ").append(
								"TB_IPUDairy").append(" values ( ");

						// Positional values with no column list, in the order date, action, IPUID,
						// logType, sensorName, operator, sensorType, sensorID, userID, profileid,
						// profileName; this must match the table's column order.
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
						dbClass.execNonSQL(insertSb.toString());
					}
					// Closing and nulling the cursor on each pass keeps only one cursor open at a
					// time and stops the finally block from closing an already closed cursor.
					if (c != null) {
						c.close();
						c = null;
					}
				}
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
		// Pages through an IPU's diary rows, newest date first. Returns null when ipuId is empty,
		// start is negative or count is not positive; otherwise a list that is empty when nothing
		// matches or the query fails.
		List<IPUDairy> dairys = null;
		if (ipuId != null && !ipuId.equals("") && start >= 0 && count > 0) {
			dairys = new ArrayList<IPUDairy>();
			Cursor cursor = null;
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append("TB_IPUDairy")
					.append(" where ");

			sb.append("IPUID").append(" = ").append(
					quote(ipuId.trim())).append("   ");

			sb.append(" order by ").append("date").append(DESC);

			// The outer check already guarantees start >= 0 and count > 0, so the limit clause is
			// always added here; start=40, count=20 gives limit 20 offset 40, the 41st to 60th
			// rows.
			if (start >= 0 && count > 0) {
				sb.append(" limit ").append(count).append("  offset ").append(
						start);
			}

			try {
				Log.i("sb.toString", sb.toString());
				cursor = dbClass.rawQuery(sb.toString());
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
		// Removes every diary row of one IPU. The flag becomes true once execNonSQL returns
		// without throwing; its boolean return value is not consulted.
		boolean result = false;
		if (ipuId != null && !ipuId.equals("")) {

			String deleStr = "delete from TB_IPUDairy"
					+ " where IPUID" + " =" + quote(ipuId.trim())
					+ " ";
			try {
				Log.i(TAG, deleStr);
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
		// Saves a batch of sensor diary entries, skipping exact duplicates. Returns true when the
		// loop completes; an exception part-way through leaves earlier inserts in place and
		// returns false.
		boolean result = false;
		if (null != dairys && dairys.size() > 0) {
			Cursor c = null;
			try {
				for (SensorDairy dairy : dairys) {
					StringBuilder selectSb = new StringBuilder();
					selectSb.append(" select * from ").append(
							"TB_SensorDairy").append(" where ");

					selectSb.append("action").append("=").append(
							quote(dairy.getAction().trim())).append("  and ");

					selectSb.append("date").append(" = ").append(
							quote(dairy.getDate().trim())).append("  and ");

					// sensorID, action and date are trimmed before use, so a null in any of them
					// throws and ends the batch.
					selectSb.append("sensorID").append("= ")
							.append(quote(dairy.getSensorID().trim())).append("  and ");

					selectSb.append("model").append(" = ").append(
							quote(dairy.getModel())).append("  and ");

					selectSb.append("conectStatus").append(
							" = ").append(quote(dairy.getConnectStatus())).append(
							"  and ");

					selectSb.append("logtype").append(" = ")
							.append(quote(dairy.getLogType())).append("  and ");

					// name is compared in the same sqliteEscape form the insert writes, so a
					// stored name such as "a/_b" is matched again by an incoming "a_b" and not
					// inserted twice.
					selectSb.append("name").append(" = '").append(
							sqliteEscape(dairy.getName())).append("'  and ");

					selectSb.append("operator").append(" = ")
							.append(quote(dairy.getOperator())).append("  ");
					Log.i("selectSb", selectSb.toString());

					c = dbClass.rawQuery(selectSb.toString());
					// No matching row (or a null cursor) means the entry is new and is inserted.
					if (c == null || c.getCount() == 0) {
						StringBuilder insertSb = new StringBuilder();
						insertSb.append("insert into ").append(
								"TB_SensorDairy")
								.append(" values ( ");

						// Positional values in the order sensorID, date, action, conectStatus,
						// model, operator, name, logtype; the table's column order must match.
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
					// Closing per iteration means at most one cursor is open, and the finally
					// block only handles one left open by an exception.
					if (c != null) {
						c.close();
						c = null;
					}
				}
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
		// Pages through one sensor's diary rows, newest date first, using limit/offset. Returns
		// null for an empty sensorId, a negative start or a non-positive count.
		List<SensorDairy> dairys = null;
		if (sensorId != null && !sensorId.equals("") && start >= 0 && count > 0) {
			dairys = new ArrayList<SensorDairy>();
			Cursor cursor = null;
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append("TB_SensorDairy")
					.append(" where ");
			sb.append("sensorID").append(" = ").append(
					quote(sensorId.trim())).append("   ");

			sb.append(" order by ").append("date").append(DESC);

			// Always true after the outer guard, so limit and offset are always applied; start=0,
			// count=20 returns the 20 most recent rows.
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
		// Deletes all diary rows of one sensor; true means execNonSQL did not throw, regardless of
		// what it returned.
		boolean result = false;
		if (sensorID != null && !sensorID.equals("")) {

			String deleStr = "delete from TB_SensorDairy"
					+ " where sensorID" + " ="
					+ quote(sensorID.trim()) + " ";
			try {
				Log.i(TAG, deleStr);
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

	/**
	 * 新增到ISC3日志
	 *
	 * @param entites
	 * @return boolean
	 *
	 */
	public boolean insertISC3Dairy(List<ISC3Dairy> entites) {
		// Saves ISC3 diary entries, skipping any whose content, alarm type, date, device ID and
		// log type already appear together in a row. An empty or null list returns false before
		// any database access.
		boolean flag = false;
		if (entites == null || entites.size() <= 0) {
			return flag;
		}
		Cursor cursor = null;
		try {
			for (ISC3Dairy dairy : entites) {
				StringBuilder sb = new StringBuilder();
				// sql语句
				sb.append(" select * from ").append("TB_ISC3Dairy").append(" where ");
				sb.append("action").append("='");
				// The entry's content is kept in the action column and compared in sqliteEscape
				// form, matching how the insert writes it.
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
				// Only when no identical row exists is the insert built; the StringBuilder is
				// replaced rather than reused.
				if (cursor == null || cursor.getCount() == 0) {
					// 新增日志信息
					sb = new StringBuilder();
					// Positional values in the order iSC3Id, logType, date, action (content),
					// alarmType, which must match the table's column order.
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
				// Closing and nulling each cursor keeps one open at a time and prevents a double
				// close in finally.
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
	 * 根据iSC3Id删除日志信息
	 * @param iSC3Id
	 * @param logType
	 * @return boolean
	 *
	 */
	public boolean deleteISC3Dairy(String iSC3Id, String logType) {
		// Deletes an ISC3's diary rows, optionally restricted to one log type. An empty iSC3Id
		// returns false without running SQL.
		boolean	flag = false;
		if (iSC3Id == null || iSC3Id.equals("")) {
			return flag;
		}
		String deleStr = "delete from " + "TB_ISC3Dairy"
				+ " where " + "iSC3Id" + " ='" + escapeQuotes(iSC3Id.trim())
				+ "'  ";
		// Without logType every diary row for this ISC3 is removed.
		if (logType != null && !logType.equals("")) {
			deleStr = deleStr + " and " + "logType" + "='" + escapeQuotes(logType.trim())
					+ "' ";
		}
		try {
			Log.i(TAG, deleStr);
			dbClass.execNonSQL(deleStr);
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
		// Pages through an ISC3's diary rows, newest date first, optionally filtered by log type.
		// Returns null for an empty ID, negative start or non-positive count; otherwise a list,
		// empty on no match or error.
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
		sb.append(" order by ").append("date").append(
				DESC);
		// Always true at this point given the earlier returns, so paging is always applied.
		if(start >= 0 && count > 0){
			sb.append(" limit ").append(count).append("  offset ").append(start);
		}
		Cursor cursor = null;
		try {
			Log.i("sb.toString", sb.toString());
			// 查询
			cursor = dbClass.rawQuery(sb.toString());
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
					// The content comes from the action column as stored, still in sqliteEscape
					// form.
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

		// Saves camera diary entries, skipping ones whose camera ID, date, log type and user name
		// already match a row. Returns true once every entry has been processed; a caught
		// exception returns false with earlier inserts kept.
		boolean flag = false;
		if (entites == null || entites.size() <= 0) {
			return flag;
		}
		Cursor cursor = null;
		try {
			for (CameraDairy dairy : entites) {
				StringBuilder sb = new StringBuilder();
				// sql语句
				sb.append(" select * from ").append("TB_CameraDairy").append(" where ");
				sb.append("cameraID").append("='").append(escapeQuotes(dairy.getCameraID().trim())).append("'  and ");
				sb.append("date").append(" = '").append(escapeQuotes(dairy.getDate().trim())).append("'  and ");
				sb.append("logType").append("= '").append(escapeQuotes(dairy.getLogType().trim())).append("'  and ");
				// userName is compared in sqliteEscape form, mirroring the insert below so stored
				// names match again.
				sb.append("userName").append(" = '").append(DataBaseOperator.sqliteEscape(dairy.getUserName().trim())).append("'   ");
				Log.i("selectSb", sb.toString());
				cursor = dbClass.rawQuery(sb.toString());
				// 如果数据库不存在相同的记录
				if (cursor == null || cursor.getCount() == 0) {
					// 新增日志信息
					sb = new StringBuilder();
					// Positional values: cameraID, date, userName, logType; this order must match
					// the table's columns.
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
		// Deletes every diary row for one camera; true means execNonSQL completed without an
		// exception.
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
		// Pages through one camera's diary rows, newest date first. Returns null for an empty ID,
		// a negative start or a non-positive count.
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
		sb.append(" order by ").append("date").append(DESC);
		// Guaranteed true by the early returns, so limit and offset are always added.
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
					// userName is returned in its stored sqliteEscape form, with any '/' prefixes.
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
		// Counts stored screenshots for one camera by running a select * and taking the cursor's
		// row count; an empty ID or an error gives 0.
		int count = 0;
		if (cameraId == null || cameraId.equals("")) {
			return count;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(" select * from ").append(
				"TB_screenshotsInfo").append(
				" where ");
		sb.append("cameraMac")
				.append("='").append(escapeQuotes(cameraId.trim())).append(
						"'   ");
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
		// Stores one screenshot record unless the same camera already has one with the same ts.
		// The null check covers the object only: getCameraMac() is called before any try, so a
		// null camera MAC must not reach this method.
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
		// ts is appended unquoted, so it is compared as a number; a TS of 1700 produces ts = 1700.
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
				// An explicit column list is used, so columns not named here, such as id, are left
				// for the table to fill.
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
				// The timestamp is written unquoted, keeping it numeric to match the lookup above.
				sb.append(screenshots.getTS()).append(" )");
				Log.i("insertSb", sb.toString());
				dbClass.execNonSQL(sb.toString());
				// flag is set once execNonSQL returns without throwing; its return value is
				// ignored. When a duplicate exists flag stays false.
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
		// Pages through one camera's screenshots, newest ts first. Returns null for an empty MAC,
		// negative start or non-positive count; otherwise a list, empty on no match or error.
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
					// The row id is read so callers can later pass it to deleteScreenShorts.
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
		// Deletes a single screenshot row by its id, given as text; true means the statement ran
		// without an exception.
		boolean	flag = false;
		if (id == null || id.equals("")) {
			return flag;
		}
		String deleStr = "delete from " + "TB_screenshotsInfo" ;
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
		// Counts diary rows for one IPU by taking the row count of a select *; 0 for an empty ID
		// or on error.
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
		// Counts one sensor's diary rows; an empty sensorId or a caught error returns 0.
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
		// Counts an ISC3's diary rows, optionally for one log type only; 0 for an empty ID or on
		// error.
		int count = 0;
		if (iSC3Id == null || iSC3Id.equals("")) {
			return count;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("TB_ISC3Dairy");
		sb.append(" where ").append("iSC3Id")
				.append(" = '").append(escapeQuotes(iSC3Id.trim())).append("'  ");
		// A null or empty logType counts rows of every log type.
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
		// Counts one camera's diary rows; 0 when the ID is empty or the query fails.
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
	 * 空数据处理
	 * @param data
	 * @return
	 */
	private String nullProcess(String data) {
		// Replaces null with an empty string and returns any other value unchanged; it neither
		// trims nor escapes, so callers escape separately.
		String result = "";
		if (null == data) {
			result = "";
		} else {
			result = data;
		}
		return result;
	}

	/**
	 * 批量插入用户历史纪录，已存在的记录跳过
	 * @param datas
	 * @return
	 */
	public boolean insertUserDairy(List<UserDairy> datas){
		// Saves a batch of user history entries, skipping ones whose id, action, date, nickname
		// and ipuid already match a row. Returns true after the loop completes; an exception ends
		// the batch early and returns false with earlier inserts kept.
		boolean result = false;
		if(datas != null && datas.size() > 0){
			Cursor cursor = null;
			try{
				for(UserDairy userDairy : datas){
					StringBuilder selectSb = new StringBuilder();
					selectSb.append(" select * from ").append("TB_userDairy")
						.append(" where ");
					// id, action and date are trimmed, so a null in any of them throws and ends
					// the batch.
					selectSb.append("id").append("='").append(escapeQuotes(userDairy.getId().trim())).append("' ")
						.append(" and ");
					selectSb.append("action").append(" = '").append(escapeQuotes(userDairy.getAction().trim())).append("' ")
						.append(" and ");
					selectSb.append("date").append("= '").append(escapeQuotes(userDairy.getDate().trim())).append("' ")
					.append(" and ");
					// nickname is compared in sqliteEscape form, the same form the insert writes,
					// so repeated entries are detected.
					selectSb.append("nickname").append("='").append(DataBaseOperator.sqliteEscape(userDairy.getNickName())).append("' ");
					selectSb.append("and ").append("ipuid").append("= '").append(escapeQuotes(userDairy.getIpuId())).append("' ");
					Log.i("selectSb", selectSb.toString());
					cursor = dbClass.rawQuery(selectSb.toString()); 
					if(cursor == null || cursor.getCount() == 0){ //没有数据，插入
						StringBuilder insertSb = new StringBuilder();
						// Positional values in the order id, date, action, nickname, ipuid, which
						// must match the table's column order.
						insertSb.append("insert into ").append("TB_userDairy").append(" values ( '")
							.append(escapeQuotes(nullProcess(userDairy.getId().trim()))).append("' , '").append(escapeQuotes(nullProcess(userDairy.getDate().trim()))).
							append("' , '");
						insertSb.append(escapeQuotes(nullProcess(userDairy.getAction().trim()))).append("' , '")
							.append(DataBaseOperator.sqliteEscape(userDairy.getNickName())).append("' , '")
							.append(escapeQuotes(userDairy.getIpuId())).append("' )");
						
						Log.i("insertSb", insertSb.toString());
						dbClass.execNonSQL(insertSb.toString());
						
					}
					// The cursor is closed and cleared per entry so only the one left open by an
					// exception is closed in finally.
					if(cursor != null) {
						cursor.close();
						cursor = null;
					}
				}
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
		// Counts user history rows either by user id or by IPU id. isIpu picks the column: false
		// matches id, true matches ipuid. An empty Id returns 0.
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
		// Deletes user history rows by user id or by IPU id, chosen by isIpu as in
		// getUserDairyCount. True means execNonSQL did not throw.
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
		// Pages through user history rows, newest date first, keyed by user id or IPU id depending
		// on isIpu. Returns null for an empty Id, negative offset or non-positive limit.
		List<UserDairy> dairys = null;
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
			// Guaranteed by the outer check, so offset=20, limit=20 always yields rows 21 to 40 of
			// the sorted result.
			if(offset >= 0 && limit >0 ){
				sb.append(" limit ").append(limit).append("  offset ").append(offset);
			}
			
			Cursor cursor = null;
			try {
				Log.i("sb.toString", sb.toString());
				cursor = dbClass.rawQuery(sb.toString()); 
				if(cursor != null && cursor.getCount() > 0){
					while (cursor.moveToNext()) {
						UserDairy entiry = new UserDairy();
						// Only id, date and action are copied into each entry; nickname and ipuid
						// are not read back.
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
		// Updates an existing video row identified by its numeric videoId. Both the video ID and
		// the ISC3 ID must be non-empty; otherwise nothing is written and false is returned.
		boolean result =false;
		Log.d(TAG,"updateISC3VideoInfo  start");
		if (up != null){
			if(up.getVideoId() != null && !"".equals(up.getVideoId())) {
				if(up.getISC3ID() != null && !"".equals(up.getISC3ID())) {
					int id = 0;
					Cursor cursor = null;
					try{
						// The statement comes from updateIsc3VideoInfoByIdStr, which writes every
						// stored column except isc3Timezone for the row with that id.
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
				// Only a missing video ID is logged; a missing ISC3 ID returns false silently.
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
		// Requires a non-empty ISC3 ID; otherwise returns false without any database access.
		boolean result = false;
		Cursor cursor = null;
		Log.d(TAG,"insertISC3VideoInfo  start");
		if(up != null && up.getISC3ID() != null && !"".equals(up.getISC3ID())) {
			try{
				// With a video ID present the row is updated directly by id, with no lookup first.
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
					// Without an ID, an existing video is recognised by the pair ISC3ID and
					// isc3FileGroup.
					selectSb.append("isc3FileGroup").append("='")
					.append(escapeQuotes(up.getIsc3FileGroup())).append("' ");
					Log.i("selectSb", selectSb.toString());
					
					cursor = dbClass.rawQuery(selectSb.toString()); 
					if(cursor == null || cursor.getCount() == 0){ //没有数据，插入
						StringBuilder insertSb = new StringBuilder();
						// Named columns leave id out, so the table supplies it; the values below
						// follow this column list rather than the table's order.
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
						
						insertSb.append(" values ( '").append(
								escapeQuotes(nullProcess(up.getISC3ID().trim()))).append("' , '")
							.append(escapeQuotes(nullProcess(up.getIpuMac().trim())))
							.append("' , '");
						insertSb.append(escapeQuotes(nullProcess(up.getVideoUrl().trim()))).append("' , '")
							.append(escapeQuotes(nullProcess(up.getPicUrl().trim())))
							.append("' , '") ;
						// The time zone value comes from getIsc3CompleteTimeZone and, unlike its
						// neighbours, is not trimmed.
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
						if(cursor != null && cursor.getCount() >= 1) {
							List<ISC3VideoInfo> list = getSelectList(cursor);
							int c = list.size(); 
							// Only a single match is updated; with two or more rows for the same
							// ISC3 and file group nothing is written and false is returned.
							if(c == 1) {
								ISC3VideoInfo sel = list.get(0);
								// The stored local paths and id are copied onto the incoming
								// object so the update keeps the files already saved on this
								// device and targets the existing row.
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
				
				// The lookup cursor is closed here on every path, whether an insert, an update or
				// neither ran.
				if(cursor != null) cursor.close();
				this.dbClass.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Builds an UPDATE for TB_ISC3VideoInfo keyed by the numeric video id, without running it.
	 * Returns "" when the video ID is null, empty or not an integer, since parseInt throws and the
	 * exception is caught.
	 */
	public	String updateIsc3VideoInfoByIdStr(ISC3VideoInfo up) {
		String updateStr = "";
		
		if(up.getVideoId() != null && !"".equals(up.getVideoId())) {
			try {
				// Parsing first ensures the where value is a plain integer: videoId "42" gives
				// where id = '42', while "4a" throws and leaves the result empty.
				int id = Integer.parseInt(up.getVideoId());
				
				StringBuilder updateSb = new StringBuilder();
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
	/**
	 * Pages through one ISC3's videos, newest ts first. Never returns null: invalid input, no
	 * match or an error all give an empty list.
	 */
	public List<ISC3VideoInfo> selctIsc3VideoInfo(String isc3Id,int offset,int limit) {
		List<ISC3VideoInfo> list = new ArrayList<ISC3VideoInfo>();
		if (isc3Id != null && !"".equals(isc3Id) &&  offset >= 0 && limit >= 0) {
			
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append("TB_ISC3VideoInfo").append(" where ");
			sb.append("ISC3ID").append(" = '").append(escapeQuotes(isc3Id.trim())).append("' ");
			sb.append(" order by ").
				append("ts").append(DESC);
			// The guard above accepts limit 0, but this check then adds no limit clause, so limit
			// 0 returns every video of the ISC3 and the offset is not applied.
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
						// The row id is exposed as the video ID, the key that
						// updateIsc3VideoInfoByIdStr and deleteIsc3VideoById use.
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
		// Counts one ISC3's videos, optionally only those with ts at or after timeTs. Returns 0
		// for an empty ID or on error.
		int result = 0;
		if (isc3Id != null && !"".equals(isc3Id)) {
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append("TB_ISC3VideoInfo").append(" where ");
			sb.append("ISC3ID").append(" = '").append(escapeQuotes(isc3Id.trim())).append("' ");
			// A null, empty or "0" timeTs adds no lower bound; timeTs "1500" adds ts >= '1500', a
			// quoted comparison.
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
		// Deletes one video row by id and returns execNonSQL's result, or false for an empty ID or
		// a caught error.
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
		// Returns videos of every ISC3 whose ts is below timeTs, oldest first. An empty timeTs, no
		// match or an error gives an empty list, never null.
		List<ISC3VideoInfo> list = new ArrayList<ISC3VideoInfo>();
		if (timeTs != null && !"".equals(timeTs)) {
				
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append("TB_ISC3VideoInfo").append(" where ");
			// The bound is exclusive: a row with ts equal to timeTs is not returned.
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
		// Deletes every video row of one ISC3, matching the ISC3ID column against the argument.
		boolean delete = false;
		if (videoMac != null && !"".equals(videoMac) ) {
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

	/***
	 * 列表查询
	 * @param c
	 * @return
	 */
	public List<ISC3VideoInfo> getSelectList(Cursor c) {
		// Maps every remaining row of a cursor into ISC3VideoInfo objects. It advances with
		// moveToNext, so the cursor should still sit before its first row; it does not close the
		// cursor, which stays the caller's job.
		List<ISC3VideoInfo> _lst = new ArrayList<ISC3VideoInfo>();
		if (c != null && c.getCount() > 0) {
			try {
				while (c.moveToNext()) {
					ISC3VideoInfo _entiry = new ISC3VideoInfo();
					_entiry.setAccessTs(c.getString(c.getColumnIndex("accessTs")));
					_entiry.setIpuFileGroup(c.getString(c.getColumnIndex("ipuFileGroup")));
					_entiry.setIpuMac(c.getString(c.getColumnIndex("ipuMac")));
					_entiry.setIsc3FileGroup(c.getString(c.getColumnIndex("isc3FileGroup")));
					_entiry.setISC3ID(c.getString(c.getColumnIndex("ISC3ID")));
					_entiry.setIsc3TimeZone(c.getString(c.getColumnIndex("isc3Timezone")));
					_entiry.setLocalPicUrl(c.getString(c.getColumnIndex("localPicPath")));
					_entiry.setLocalVideoUrl(c.getString(c.getColumnIndex("localVideoPath")));
					_entiry.setPicUrl(c.getString(c.getColumnIndex("picUrl")));
					_entiry.setReadStatus(c.getString(c.getColumnIndex("readStatus")));
					_entiry.setVideoId(c.getString(c.getColumnIndex("id")));
					_entiry.setVideoTS(c.getString(c.getColumnIndex("ts")));
					_entiry.setVideoUrl(c.getString(c.getColumnIndex("videoUrl")));
					_lst.add(_entiry);
				}
			} catch (Exception e) {
				Log.e(TAG, "getSelectList err="+e.toString());
			}
		}
		return _lst;
	}
	
	
	/****
	 * 插入用户信息
	 * 当存在时更新，当不存在时插入
	 * @param user
	 * @return
	 */
	public boolean insertUserInfo(User user){
		// Inserts a user or updates the existing one. Ordinary users are keyed by tel when
		// remoteControl is "0"; any other value keys by name. Returns execNonSQL's result, or
		// false for null input or a caught error.
		if(null==user){
			return false;
		}
		boolean isAddSuccess = false;
		Cursor c=null;
		String tableName = "TB_userInfo";
		try{
			//从数据库查询用户信息
			StringBuilder selectSb = new StringBuilder();
			selectSb.append(" select * from ").append(tableName).append(" where ");
			// getRemoteControl() is dereferenced inside the try, so a null value is caught and the
			// method returns false.
			if(user.getRemoteControl().equals("0")){
				//普通用户
				selectSb.append("tel").append("='").append(literal(user.getTels().trim())).append("'  ");
			}else{
				//无手机号账户
				selectSb.append("name").append("='").append(literal(user.getName().trim())).append("'  ");
			}
			Log.i("selectSb", selectSb.toString());
			//执行查询
			c = dbClass.rawQuery(selectSb.toString());
			//判断查询结果
			if(null==c || c.getCount()==0){
				Log.i(TAG, "c==>>"+c);
				Log.i(TAG, "insertUserInfo select count=0,need insert");
	            StringBuilder insertStr = new StringBuilder();
				insertStr.append("insert into ").append(tableName).append("  ");
				// Eleven positional values in the order tel, id, name, pwd, email, language, ts,
				// countryCode, jurisdiction, inhome, remoteControl, which must match the table's
				// columns.
				insertStr.append("values( '").append(literal(user.getTels())).append("'  , '");
				insertStr.append(literal(user.getUserID())).append("' , '");
				// name, password and email use sqliteEscape, so characters such as _ or ( are
				// stored with a '/' prefix; selectUserInfoByKey returns them in that stored form.
				insertStr.append(sqliteEscape(user.getName())).append("' , '");
				insertStr.append(sqliteEscape(user.getPassWord())).append("' , '");
				insertStr.append(sqliteEscape(user.getEmail())).append("' , '");
				insertStr.append(literal(user.getLanguage())).append("' , '");
				insertStr.append(literal(user.getTS())).append("' , '");
				insertStr.append(literal(user.getCountryCode())).append("' , '");
				insertStr.append(literal(user.getJurisdiction())).append("' , '");
				insertStr.append(literal(user.getInhome())).append("' , '");
				insertStr.append(literal(user.getRemoteControl())).append("' )");
				Log.i("insertStr", insertStr.toString());
	            isAddSuccess = dbClass.execNonSQL(insertStr.toString());
		        }else{
					Log.d(TAG, "select count!=0, need to update" );
				//如果已经存在用户，则更新
					StringBuilder updataBuilder = new StringBuilder();
					updataBuilder.append("update ").append(tableName).append("  set  ");
					updataBuilder.append("tel").append("= '");
					updataBuilder.append(literal(user.getTels())).append("'  , ").append("id").append("= '");
					updataBuilder.append(literal(user.getUserID())).append("' , ").append("name").append("='");
					updataBuilder.append(sqliteEscape(user.getName())).append("' , ").append("pwd").append("='");
					updataBuilder.append(sqliteEscape(user.getPassWord())).append("' , ").append("email").append("='");
					updataBuilder.append(sqliteEscape(user.getEmail())).append("' , ").append("language").append("='");
					updataBuilder.append(literal(user.getLanguage())).append("' , ").append("ts").append("= '");
					updataBuilder.append(literal(user.getTS())).append("' , ").append("countryCode").append("= '");
					updataBuilder.append(literal(user.getCountryCode())).append("' , ").append("jurisdiction").append("= '");
					updataBuilder.append(literal(user.getJurisdiction())).append("' , ").append("inhome").append("= '");
					updataBuilder.append(literal(user.getInhome())).append("' , ").append("remoteControl").append("='");
					updataBuilder.append(literal(user.getRemoteControl())).append("'   where ");
					// The where clause repeats the tel-or-name choice used for the lookup, so the
					// row found is the row updated.
					if(user.getRemoteControl().equals("0")){
						updataBuilder.append("tel").append(" = '").append(literal(user.getTels().trim())).append("' ");
					}else{
						updataBuilder.append("name").append(" = '").append(literal(user.getName().trim())).append("' ");
					}
					Log.d("insertStr", updataBuilder.toString());
					isAddSuccess = dbClass.execNonSQL(updataBuilder.toString());
				}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "insertUserInfo error");
			Log.e(TAG, e.getMessage());
		}finally{
			// The connection is released before the cursor; both close on every path through the
			// method.
			dbClass.close();
			if(c!=null){
				c.close();
			}
		}
		return isAddSuccess;
	}
	
	
	/**
	 * 根据主机Key的名字获取该用的用户信息
	 * @param hostKey
	 * @return
	 */
	public User selectUserInfoByKey(String hostKey,boolean isRemoteControl){
		// Loads a user by tel or, when isRemoteControl is true, by name, the same key rule
		// insertUserInfo uses. Returns null for an empty key; otherwise a User that is blank when
		// no row matches or the query fails.
		User user = null;
		//如果传入参数有误，返回null
		if(hostKey==null || hostKey.equals("")){
			return user;
		}
		//构建查询sql
		StringBuilder selectSb = new StringBuilder();
		selectSb.append("select * from ").append("TB_userInfo").append("  where ");
		if(isRemoteControl){
			//远程用户
			selectSb.append("name").append("='").append(literal(hostKey.trim())).append("'  ");
			}else{
				//普通用户
				selectSb.append("tel").append("='").append(literal(hostKey.trim())).append("'  ");
			}
		//返回user的初始化
		user = new User();
		Cursor cusor = null;
		Log.d(TAG+"selectUserInfoByKey", "selectSb="+selectSb.toString());
		try {
			//查询出该用户的信息
			cusor = dbClass.rawQuery(selectSb.toString());
			//判断数据是否为空
			if(null != cusor && cusor.getCount() > 0){
				//将数据存入user中，并返回
				Log.d(TAG+"selectUserInfoByKey", "cusor.size=="+cusor.getCount());
			    // Only the first matching row is read.
			    cusor.moveToFirst();
			    user.setCountryCode(TAG, cusor.getString(cusor.getColumnIndex("countryCode")));
			    user.setEmail(TAG, cusor.getString(cusor.getColumnIndex("email")));
			    user.setInhome(cusor.getString(cusor.getColumnIndex("inhome")));
			    user.setJurisdiction(TAG, cusor.getString(cusor.getColumnIndex("jurisdiction")));
			    user.setLanguage(TAG, cusor.getString(cusor.getColumnIndex("language")));
			    user.setName(TAG, cusor.getString(cusor.getColumnIndex("name")));
			    user.setPassWord(TAG, cusor.getString(cusor.getColumnIndex("pwd")));
			    user.setRemoteControl(cusor.getString(cusor.getColumnIndex("remoteControl")));
			    user.setTels(TAG, cusor.getString(cusor.getColumnIndex("tel")));
			    user.setTS(TAG, cusor.getString(cusor.getColumnIndex("ts")));
			    user.setUserID(TAG, cusor.getString(cusor.getColumnIndex("id")));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "selectUserInfoByKey error:"+e.getMessage());
			}finally{
				if(cusor!=null){
					cusor.close();
				}
				dbClass.close();
			}
		return user;
	}
	
	/****
	 * 插入IPU信息
	 * 当存在时更新，当不存在时插入
	 * @param ipu
	 * @return
	 */
	public boolean insertIpuInfo(IPU ipu){
		// Inserts an IPU or, when a row with the same id exists, updates it via
		// updateIPUInfoByIdStr. The ID must be non-empty. The lookup runs before the try block,
		// and its cursor is closed before the chosen statement is executed.
		if(ipu==null || ipu.getIpuID() == null || ipu.getIpuID().equals("")){
			return false;
		}
		boolean isAddSuccess = false;
		String tableName = "TB_ipuInfo";
		StringBuilder selectStr = new StringBuilder();
		selectStr.append("select *  from ").append(tableName).append(" where ");
		selectStr.append("id").append(" = '").append(literal(ipu.getIpuID())).append("' ");
		Log.i("selectSb", selectStr.toString());
		Cursor c = dbClass.rawQuery(selectStr.toString());
		String sql;
		if(c == null || c.getCount() == 0){
			//执行插入
			StringBuilder insertStr = new StringBuilder();
			insertStr.append("insert into ").append(tableName).append("  ");
			// Twenty-nine positional values follow, ending with homeID, with no column list; their
			// order must match TB_ipuInfo's columns.
			insertStr.append("values( '").append(literal(nullProcess(ipu.getIpuID()))).append("'  , '");
			insertStr.append(sqliteEscape(ipu.getIpuname())).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getFirmwareVersion()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getHardwareVersion()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getProductModel()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getIp()))).append("' , '");
			insertStr.append(sqliteEscape(ipu.getTimezone())).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getTimezoneDisplayName()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getWorkbegin()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getWorkend()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getSsid()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getPanicStatus()))).append("' , '");
			insertStr.append(sqliteEscape(ipu.getLongitude())).append("' , '");
			insertStr.append(sqliteEscape(ipu.getLatitude())).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getProductNum()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getAddress()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getUpdateStatus()))).append("' , '");
			insertStr.append(sqliteEscape(ipu.getRegional())).append("' , '");
			insertStr.append(sqliteEscape(ipu.getSpectrum())).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getLocking()))).append("' , '");
			// Phone numbers are joined with commas: {"123","456"} becomes "123,456" once the
			// trailing comma is cut. A null or empty array stores "". The select methods split
			// this text back on commas.
			String phone = "";
			String[] phones = ipu.getPhone();
			if(phones != null && phones.length > 0){
				for (String str : phones) {
					phone += str + ",";
				}
			}
			if(phone.endsWith(",")){
				phone = phone.substring(0, phone.length() - 1);
			}
			insertStr.append(literal(nullProcess(phone))).append("' , '");
			// The boolean is stored as its text form, true or false.
			insertStr.append(literal(nullProcess(ipu.isHasEnr()+""))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getEnr()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getIsBound()+""))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getRunningProfileId(TAG)))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getDisplayProfileId(TAG)))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getUnReadMessageNum()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getUpdateRate()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getHomeID()))).append("' )");
			sql = insertStr.toString();
		}else{
			sql = updateIPUInfoByIdStr(ipu);
    	}
		// The cursor is closed before the write so only the connection remains to release in
		// finally.
		if(c != null){
			c.close();
		}
		try {
			Log.i("insertStr", sql);
            isAddSuccess = dbClass.execNonSQL(sql);
		} catch (Exception e) {
            e.printStackTrace();
      		Log.e(TAG, "insertLogoInfo error:"+e.getMessage());
    		Log.e(TAG, e.getMessage());
		}
		finally{
			dbClass.close();
		}
		return isAddSuccess;
	}

	/******
	 * 根据IPU更新对象构建sql更新语句
	 * @param info
	 * @return
	 */
	public  String updateIPUInfoByIdStr(IPU info){
		// Builds an UPDATE for TB_ipuInfo keyed by IPU id without running it; returns "" when the
		// ID is empty. homeid is not among the columns set, so it keeps the value stored at insert
		// time.
		String updateStr = "";
		if(info.getIpuID() == null || info.getIpuID().equals("")){
			return updateStr;
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("update ").append("TB_ipuInfo");
			sb.append("  set  ").append("name").append(" = '").append(literal(info.getIpuname())).append("' , ");
            sb.append("hardwareVersion").append("  = '").append(literal(info.getHardwareVersion())).append("' ,  ");
            sb.append("firmwareVersion").append(" = '").append(literal(info.getFirmwareVersion())).append("'  ,  ");
            sb.append("productModel").append(" = '").append(literal(info.getProductModel())).append("'  ,  ");
            sb.append("ip").append(" = '").append(literal(info.getIp())).append("'  ,  ");
            sb.append("timezone").append(" = '").append(literal(info.getTimezone())).append("'  ,  ");
            sb.append("displayName").append(" = '").append(literal(info.getTimezoneDisplayName())).append("'  ,  ");
            sb.append("workBegin").append(" = '").append(literal(info.getWorkbegin())).append("'  ,  ");
            sb.append("workEnd").append(" = '").append(literal(info.getWorkend())).append("'  ,  ");
            sb.append("ssid").append(" = '").append(literal(info.getSsid())).append("'  ,  ");
            sb.append("panicStatus").append(" = '").append(literal(info.getPanicStatus())).append("'  ,  ");
            sb.append("longitude").append(" = '").append(literal(info.getLongitude())).append("'  ,  ");
            sb.append("latitude").append(" = '").append(literal(info.getLatitude())).append("'  ,  ");
            sb.append("productNum").append(" = '").append(literal(info.getProductNum())).append("' ,  ");
            sb.append("address").append(" = '").append(literal(info.getAddress())).append("'  ,  ");
            sb.append("updateStatus").append(" = '").append(literal(info.getUpdateStatus())).append("'  ,  ");
            sb.append("regional").append(" = '").append(literal(info.getRegional())).append("'  ,  ");
            sb.append("spectrum").append(" = '").append(literal(info.getSpectrum())).append("' ,  ");
            sb.append("locking").append(" = '").append(literal(info.getLocking())).append("'  , ");
            // Phones are joined with commas exactly as in insertIpuInfo, so both paths store the
            // same format.
            String phone = "";
            String[] phones = info.getPhone();
            if(phones != null && phones.length > 0){
            	for (String str : phones) {
            		phone += str + ",";
            	}
            }
            if(phone.endsWith(",")){
            	phone = phone.substring(0, phone.length() - 1);
            }
            sb.append("phones").append(" = '").append(literal(phone)).append("'  ,  ");
            // literal turns these booleans into the text true or false.
            sb.append("hasEnr").append(" = '").append(literal(info.isHasEnr())).append("'  ,  ");
            sb.append("enr").append(" = '").append(literal(info.getEnr())).append("'  ,  ");
            sb.append("isBound").append(" = '").append(literal(info.getIsBound())).append("'  ,  ");
            sb.append("runningProfileId").append(" = '").append(literal(info.getRunningProfileId(TAG))).append("'  ,  ");
            sb.append("displayProfileId").append(" = '").append(literal(info.getDisplayProfileId(TAG))).append("'  ,  ");
            sb.append("unReadMsgNum").append(" = '").append(literal(info.getUnReadMessageNum())).append("' ,  ");
            sb.append("updateRate").append(" = '").append(literal(info.getUpdateRate())).append("'   ");
            sb.append(" where ").append("id").append(" = '").append(literal(info.getIpuID())).append("' ");
			updateStr = sb.toString();
		} catch (Exception e) {
			Log.e(TAG+"updateIPUInfoByIdStr", "error:"+e.getMessage());
			e.printStackTrace();
		}
		return updateStr;
	}
	
	/**
	 *根据IPUID获取IPU信息
	 */
	public IPU selectIPUInfoByIpuID(String ipuID){
		// Loads one IPU by id from the first matching row. Returns null for an empty ID; otherwise
		// an IPU that stays blank on no match or error.
		IPU ipu = null;
		if(ipuID==null || ipuID.equals("")){
			return ipu;
		}
		//构建查询sql
		StringBuilder selsctSb = new StringBuilder();
		selsctSb.append("select * from ").append("TB_ipuInfo").append("  where ");
		selsctSb.append("id").append("='").append(literal(ipuID.trim())).append("'  ");
		ipu = new IPU();
		Cursor cursor = null;
		Log.d(TAG+"selectIPUInfoByIpuID", "selectSb="+selsctSb.toString());
		try {
			cursor = dbClass.rawQuery(selsctSb.toString());
			if(cursor!=null && cursor.getCount()>0){
				//当有数据则进行赋值
				Log.d(TAG+"selectIPUInfoByIpuID", "cusor.size=="+cursor.getCount());
				cursor.moveToFirst();
				ipu.setIpuID(TAG, cursor.getString(cursor.getColumnIndex("id")));
				ipu.setAddress(TAG, cursor.getString(cursor.getColumnIndex("address")));
				// isBound and hasEnr are read as integers and count as true only when the value is
				// exactly 1.
				ipu.setBound(TAG, (cursor.getInt(cursor.getColumnIndex("isBound")) == 1));
				ipu.setDisplayProfileId(TAG, cursor.getString(cursor.getColumnIndex("displayProfileId")));
				ipu.setEnr(TAG, cursor.getString(cursor.getColumnIndex("enr")));
				ipu.setFirmwareVersion(TAG, cursor.getString(cursor.getColumnIndex("firmwareVersion")));
				ipu.setHardwareVersion(TAG, cursor.getString(cursor.getColumnIndex("hardwareVersion")));
				ipu.setHasEnr(TAG, (cursor.getInt(cursor.getColumnIndex("hasEnr")) == 1));
				ipu.setIp(TAG, cursor.getString(cursor.getColumnIndex("ip")));
				ipu.setIpuname(TAG, cursor.getString(cursor.getColumnIndex("name")));
				ipu.setLatitude(TAG, cursor.getString(cursor.getColumnIndex("latitude")));
				ipu.setLocking(TAG, cursor.getString(cursor.getColumnIndex("locking")));
				ipu.setLongitude(TAG, cursor.getString(cursor.getColumnIndex("longitude")));
				ipu.setPanicStatus(TAG, cursor.getString(cursor.getColumnIndex("panicStatus")));
				// The comma-joined phone text is split back, and each number is placed at its
				// original index: "123,456" sets index 0 to 123 and index 1 to 456.
				String phone = cursor.getString(cursor.getColumnIndex("phones"));
				if(C.isStrNotNull(phone)){
					String[] phones = phone.split(",");
					for (int i = 0; i < phones.length; i++) {
						ipu.setPhone(TAG, phones[i], i);
					}
				}
				ipu.setProductModel(TAG, cursor.getString(cursor.getColumnIndex("productModel")));
				ipu.setProductNum(TAG, cursor.getString(cursor.getColumnIndex("productNum")));
				ipu.setRegional(TAG, cursor.getString(cursor.getColumnIndex("regional")));
				ipu.setRunningProfileId(TAG, cursor.getString(cursor.getColumnIndex("runningProfileId")));
				ipu.setSpectrum(TAG, cursor.getString(cursor.getColumnIndex("spectrum")));
				ipu.setSsid(TAG, cursor.getString(cursor.getColumnIndex("ssid")));
				ipu.setTimezone(TAG, cursor.getString(cursor.getColumnIndex("timezone")));
				ipu.setTimezoneDisplayName(TAG, cursor.getString(cursor.getColumnIndex("displayName")));
				ipu.setUnReadMessageNum(TAG, cursor.getString(cursor.getColumnIndex("unReadMsgNum")));
				ipu.setUpdateRate(TAG, cursor.getString(cursor.getColumnIndex("updateRate")));
				ipu.setWorkbegin(TAG, cursor.getString(cursor.getColumnIndex("workBegin")));
				ipu.setWorkend(TAG, cursor.getString(cursor.getColumnIndex("workEnd")));
				ipu.setUpdateStatus(TAG, cursor.getString(cursor.getColumnIndex("updateStatus")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "selectIPUInfoByIpuID error:"+e.getMessage());	
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			dbClass.close();
		}
		return ipu;
	}

	/****
	 * 将值转换为单引号SQL字符串字面量中的内容（单引号加倍）
	 * @param value
	 * @return
	 */
	private static String literal(Object value) {
		// Same conversion as escapeQuotes: String.valueOf then quote doubling, so It's becomes
		// It''s and null becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * <p>Description:</p> select data from DB
	 * <p>Detail Description：select all IPUs from the IPU table of the local DB</p>
	 * @return Queue<IPU>
	 */
	public Queue<IPU> selectIPUList(){
		// Loads every IPU row into a queue in cursor order. An empty table or an error yields an
		// empty queue, never null.
		StringBuilder selectSb = new StringBuilder();
		selectSb.append("select * from ").append("TB_ipuInfo");
		IPU ipu = new IPU();
		Log.d(TAG+"selectIPUInfoByIpuID", "selectSb="+selectSb.toString());
		// A LinkedBlockingQueue keeps insertion order, so polling returns IPUs in the order the
		// rows were read.
		Queue<IPU> tempIpuList = new LinkedBlockingQueue<IPU>();
		
		Cursor cursor = null;
		try {
			cursor = dbClass.rawQuery(selectSb.toString());
			if(cursor != null && cursor.getCount()>0){
				Log.d(TAG+"selectIPUInfoByIpuID", "cusor.size=="+cursor.getCount());
				
				while(cursor.moveToNext()){
					ipu = new IPU();
					
					ipu.setIpuID(TAG,cursor.getString(cursor.getColumnIndex("id")));
					ipu.setAddress(TAG,cursor.getString(cursor.getColumnIndex("address")));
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
						String[] phoneList = phones.split(",");
						for(int i=0;i<phoneList.length;i++){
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
					// Unlike selectIPUInfoByIpuID, this method also reads homeid into each IPU.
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
		// Inserts a sensor or updates the existing row with the same MAC. Returns execNonSQL's
		// result; false when the MAC is empty or a caught error occurs.
		boolean isAddSuccess = false;
		
		if(sensor != null && sensor.getMac() != null && !sensor.getMac().equals("")){
			StringBuilder insertStr = new StringBuilder();
			StringBuilder selectSb = new StringBuilder();
			selectSb.append("select *  from ").append("TB_sensorInfo").append(" where ")
					.append("mac").append(" = '").append(escapeSql(sensor.getMac())).append("' ");
			Log.i("selectSb", selectSb.toString());
			// The lookup runs before the try block; a non-empty result selects the update branch.
			Cursor c = dbClass.rawQuery(selectSb.toString());
			if(c!=null && c.getCount() != 0){ 
				insertStr.append(updateSensorInfoByIdStr(sensor));
			}else{
				insertStr.append("insert into ").append("TB_sensorInfo").append("  ");
				// Sixteen positional values follow: mac, name, type, id, status, power, ts,
				// connectStatus, model, ledStatus, color, an always-empty value, synStatus, ipuId,
				// armType, modifyStatus.
				insertStr.append("values( '").append(escapeSql(nullProcess(sensor.getMac()))).append("'  , '");
				// The sensor type is concatenated with "" to become text; selectSensorInfoByMac
				// reads it back with getInt.
				insertStr.append(sqliteEscape(sensor.getName())).append("' , '").append(escapeSql(nullProcess(sensor.getSensorType()+""))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getSensorID()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getSensorStatus()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getPower()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getTS()))).append("' , '").append(escapeSql(nullProcess(sensor.getConnectStatus()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getModel()))).append("' , '");
				insertStr.append(escapeSql(nullProcess(sensor.getLEdStatus()))).append("' , '").append(escapeSql(nullProcess(sensor.getColor()))).append("' , '");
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
		// Builds an UPDATE for TB_sensorInfo keyed by MAC without running it; returns "" for an
		// empty MAC.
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

				Map<String,String> map = info.getCustom();
				// ledStatus and color come from the custom map rather than the sensor's own
				// fields, and only when the key is present: a map holding just "led" updates
				// ledStatus and leaves color as stored.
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
		// Inserts an ISC3 or updates the row with the same id. The ID must be non-empty; the
		// result is execNonSQL's return value, or false after a caught error.
		boolean isAddSuccess = false;
		if(isc3 != null &&isc3.getiSC3ID() != null && !isc3.getiSC3ID().equals("")){
			StringBuilder insertStr = new StringBuilder();
			StringBuilder selectSb = new StringBuilder();
			selectSb.append(" select * from ").append("TB_isc3Info").append(" where ");
			selectSb.append("id").append("='").append(escapeSql(isc3.getiSC3ID().trim())).append("'   ");
			Log.i("selectSb", selectSb.toString());
			// The lookup runs outside the try; a match means the update built by
			// updateIsc3InfoByIdStr is used.
			Cursor c = dbClass.rawQuery(selectSb.toString());
			if(c!=null && c.getCount() != 0){ 
				String upDateStr = updateIsc3InfoByIdStr(isc3);
				insertStr.append(upDateStr);
			}else{
				insertStr.append("insert into ").append("TB_isc3Info").append("  ");
				// Twenty positional values follow, ending with homeID, with no column list, so
				// they must follow TB_isc3Info's column order.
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
				// tcpPort is a number turned into text by concatenation before escaping.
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
		// Builds an UPDATE for TB_isc3Info keyed by id without running it; returns "" for an empty
		// ID. homeid is not updated, so it keeps the value stored at insert time.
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
		// Inserts a profile or updates the row with the same id; returns execNonSQL's result, or
		// false for an empty ID or a caught error.
		boolean isAddSuccess = false;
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
				insertStr.append("insert into ").append("TB_profileInfo").append("  ");
				// Five positional values in the order id, name, runStatus, displayStatus, ipuId.
				insertStr.append("values( '").append(escapeSql(nullProcess(profile.getProfileID()))).append("'  , '");
				// The name is written with sqliteEscape, so special characters carry a '/' prefix
				// in storage.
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
		// Builds an UPDATE for TB_profileInfo keyed by id without running it; returns "" for an
		// empty ID. The name uses sqliteEscape here too, matching the insert.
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
		// Loads one ISC3 either by its own id (isIsc3Mac true) or by the IPU it belongs to (false,
		// matching ipuId). Returns null for an empty argument, otherwise an ISC3 filled from the
		// first row or left blank.
		ISC3 isc3 = null;
		if(mac != null && !mac.equals("")){
			StringBuilder selectSb = new StringBuilder();
			selectSb.append("select * from ").append("TB_isc3Info").append("  where ");
			if(isIsc3Mac){
				selectSb.append("id").append("='").append(escapeSql(mac.trim())).append("'  ");
			}else{
				// Matching on ipuId can hit several ISC3 rows; only the first one the cursor
				// returns is used.
				selectSb.append("ipuId").append("='").append(escapeSql(mac.trim())).append("'  ");
			}
			isc3 = new ISC3();
			Log.d(TAG+"selectISC3InfoByMac", "selectSb="+selectSb.toString());
			Cursor cursor = null;
			try {
				cursor = dbClass.rawQuery(selectSb.toString());
				if(cursor != null && cursor.getCount()>0){
					Log.d(TAG+"selectUserInfoByKey", "cusor.size=="+cursor.getCount());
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
				dbClass.close();
			}
		}
		return isc3;
	}

	/**
	 * Same quote-doubling conversion as escapeQuotes and literal; null becomes the text null.
	 */
	private static String escapeSql(Object value){
		return String.valueOf(value).replace("'", "''");
	}

	//查询所有的isc3Ip列表
	public Queue<ISC3> selectISC3List(){
		// Loads every ISC3 row into a FIFO queue in cursor order; an empty table or an error
		// yields an empty queue.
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
				// Returning from inside the try still runs finally, so the cursor and connection
				// are closed before the caller gets the queue.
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
		// Loads one sensor by MAC. Returns null for an empty MAC, otherwise a Sensor from the
		// first row or a blank one when nothing matches.
		Sensor sensor =null ;
		if(sensorMac == null || sensorMac.equals("")){
			return sensor;
		}
		StringBuilder selectSb = new StringBuilder();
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

				// The custom map is rebuilt from the led and color columns under the keys "led"
				// and "color", the same keys updateSensorInfoByIdStr reads when writing.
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
		// Loads one profile by its id, not by a MAC. Returns null for an empty ID, otherwise a
		// Profile from the first row or a blank one.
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
		// Loads every profile row into a FIFO queue; an empty table or an error gives an empty
		// queue.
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

		// Returns null for an empty IPU ID; otherwise a queue of that IPU's sensors, empty on no
		// match or error.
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

					// Each sensor gets its own custom map built from its led and color columns.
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

		// Returns null for an empty IPU ID; otherwise a list of that IPU's profiles, empty on no
		// match or error.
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
		// Deletes a user row by tel, or by name when isRemoteControl is true, mirroring the key
		// rule in insertUserInfo. Returns execNonSQL's result.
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
			isDeleteSuccess = dbClass.execNonSQL(deleteStr.toString());
			// Returning inside try still runs finally, so the connection is always closed.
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
		// Deletes the IPU row whose id equals the argument. Only TB_ipuInfo is touched;
		// deleteSensorByIPUID and deleteProfileByIPU remove that IPU's sensors and profiles.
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
		// Deletes one sensor row by MAC; returns execNonSQL's result, or false for an empty MAC.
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
		// Deletes one profile row by id; false for an empty ID or a caught error.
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
		// Deletes one ISC3 row by id; its videos and diary rows are removed separately by
		// deleteIsc3VideoByMac and deleteISC3Dairy.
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
		// Deletes every profile belonging to one IPU by matching the ipuId column.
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
		// Deletes every sensor belonging to one IPU; the argument is matched against the ipuId
		// column.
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
		// Null becomes "" rather than the text null. Quotes are doubled first: "a_b's (x)" becomes
		// "a/_b''s /(x/)", which SQLite stores as "a/_b's /(x/)".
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
		// Null becomes "". Example: stored "a/_b's /(x/)" comes back as "a_b's (x)"; the first
		// step also collapses any doubled quote that is still present.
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
		// Removes every row from the named table. The result is true once execNonSQL returns
		// without throwing; its own return value is not used.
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
	 * Inserts a camera or, when a row with the same id exists, updates it via updateCameraByIdStr.
	 * Returns execNonSQL's result; false for a missing ID or a caught error.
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
			insertStr.append("insert into ").append("TB_camera" ).append("  ");
			// Ten positional values in the order id, argue, nickName, cameraDNS, cameraType,
			// cameraIP, cameraPort, cameraUserName, password, ipuId.
			insertStr.append("values( '").append(nullProcess(cam.getCameraId()).replace("'", "''")).append("'  , '");
			insertStr.append(sqliteEscape(cam.getArgue())).append("' , '").append(sqliteEscape(cam.getNickName())).append("' , '");
			insertStr.append(sqliteEscape(cam.getCameraDNS())).append("' , '");
			insertStr.append(String.valueOf(cam.getCameraType()).replace("'", "''")).append("' , '");
			insertStr.append(String.valueOf(cam.getCameraIP()).replace("'", "''")).append("' , '");
			// The port is turned into text with String.valueOf before quoting; selectCameraByIPUID
			// reads it back with getInt.
			insertStr.append(String.valueOf(cam.getCameraPort()).replace("'", "''")).append("' , '").append(String.valueOf(cam.getCameraUserName()).replace("'", "''")).append("' , '");
			insertStr.append(String.valueOf(cam.getPassword()).replace("'", "''")).append("' , '");
			insertStr.append(String.valueOf(cam.getIpuID()).replace("'", "''")).append("' ) ");

			insertOrUpdateStr = insertStr.toString();
		}else{
			insertOrUpdateStr = updateCameraByIdStr(cam);
		}

		try{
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

	/**
	 * Builds an UPDATE for TB_camera keyed by id without running it; returns "" when the ID is
	 * null or empty.
	 */
	public String updateCameraByIdStr(Camera camera){
		String updateStr = "";
		if( null == camera.getCameraId() || camera.getCameraId().equals("")){
			
		}else{
			try{
				StringBuilder updateSb = new StringBuilder();
				updateSb.append("update ").append("TB_camera");
				updateSb.append("  set  ").append("argue")
				.append(" = '").append(escapeValue(camera.getArgue())).append("' , ");
				updateSb.append("cameraDNS").append("  = '").append(escapeValue(camera.getCameraDNS()))
				.append("' ,  ");
				updateSb.append("cameraIP").append(" = '").append(escapeValue(camera.getCameraIP()))
				.append("'  ,  ");
				updateSb.append("ipuId").append(" = '").append(escapeValue(camera.getIpuID()))
				.append("'  ,  ");
				updateSb.append("nickName").append(" = '")
				.append(sqliteEscape(camera.getNickName())).append("'  ,  ");
				updateSb.append("password").append(" = '").append(escapeValue(camera.getPassword()))
				.append("'  ,  ");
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
	 * Returns null for an empty IPU ID; otherwise a list of that IPU's cameras, empty when none
	 * match or the query fails.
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
	 * Deletes one camera row by id; returns execNonSQL's result, or false for an empty ID.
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
	 * Records that a user (by tel) has access to an IPU, with a permission. Both tel and IPU ID
	 * are required. An existing pair gets its permission updated; otherwise a new row is inserted.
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
		Cursor c = dbClass.rawQuery(selectStr.toString());
		String sqlStr = "";
		if( null != c && c.getCount() !=0 ){
			c.moveToFirst();
			// The integer id of the first matching row targets the update, so only that row
			// changes if several rows hold the same pair.
			int id = c.getInt( c.getColumnIndex("id"));
			StringBuilder updateStr = new StringBuilder();
			updateStr.append("update ").append("TB_user_ipu");
			updateStr.append("  set ").append("tel").append(" = '")
			.append(escapeValue(userAndIpu.getUserTel())).append("'  ,  ")
			.append("ipuId").append("= '").append(escapeValue(userAndIpu.getIpuId())).append("' ,  ")
			.append("permission").append(" ='").append(escapeValue(userAndIpu.getPermission())).append("'  ");
			updateStr.append(" where ").append("id")
			.append("= '").append( id ).append("' ");
			sqlStr = updateStr.toString();
		}else{
			StringBuilder insertStr = new StringBuilder();
			
			// Only tel, ipuId and permission are named, so the id column is left for the table to
			// fill.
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
		// Links a user (by tel) to a camera MAC, inserting the pair when absent. Each failed guard
		// logs its own distinct message before returning false.
		boolean resultFlag = false;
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
			// The update writes back the same tel and MAC it matched on, so for an existing pair
			// the call only reports execNonSQL's result.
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
	 * Stores a profile-camera link keyed by the pair of profile ID and camera MAC (icameraId),
	 * inserting it when absent and otherwise updating type, nickname and alarm settings.
	 */
	public boolean insertProfileAndICamera(ProfileAndICamera profileAndCamera){
		boolean resultFlag = false;
		if( null == profileAndCamera || null == profileAndCamera.getProfileId()
				|| profileAndCamera.getProfileId().equals("")
				|| null == profileAndCamera.getCameraMac() || profileAndCamera.getCameraMac().equals("") ){
			return resultFlag;
		}
		
		StringBuilder selectStr = new StringBuilder();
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
			// The motionAlarm column is filled from getMoveAlarm.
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
			insertStr.append("(").append("icameraId").append(",")
			.append("profileId").append(",").append("icameraType");
			insertStr.append(",").append("soundAlarm").append(",")
			.append("motionAlarm").append(",").append("icameraNickName").append(") ");
			// The values follow the named column list: icameraId, profileId, icameraType,
			// soundAlarm, motionAlarm, icameraNickName.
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
	 * Stores a profile-sensor link keyed by profile ID and sensor ID, inserting it when absent and
	 * otherwise updating its status, type and nickname.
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
			insertStr.append("(").append("sensorId").append(",")
			.append("profileId").append(",").append("sensorStatus");
			insertStr.append(",").append("sensorType").append(",")
			.append("sensorNickName").append(") ");
			// The values follow the named column list: sensorId, profileId, sensorStatus,
			// sensorType, sensorNickName.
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
	 * Deletes link rows whose icameraId column equals the argument; an empty argument returns
	 * false without running SQL.
	 */
	public boolean deleteProfileAndCamera( String profileId ){
		boolean resultFlag = false;
		if( null == profileId || profileId.equals("") ){
			return resultFlag;
		}
		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_profileIcamera")
		.append("  ");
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
	 * Deletes link rows whose id column equals the argument; an empty argument leaves the table
	 * untouched and returns false.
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
	 * Removes every user link for one camera MAC; an empty MAC returns false.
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
	 * Removes every camera link whose tel column equals the argument; an empty argument returns
	 * false.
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
		// Loads every device-update row. iscanupdate is parsed with Integer.valueOf, so a null or
		// non-numeric value throws; the error is caught and the rows already read are returned.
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
		// Matches the trimmed key against the mac column when given; the result is execNonSQL's
		// return value, or false after a caught error.
		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_updatedevice").append("  ");
		boolean deleteDeviceUpdateFlag = false;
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
	 * Same conversion as escapeQuotes: String.valueOf, then each single quote doubled; null
	 * becomes the text null.
	 */
	private static String escapeValue( Object value ) {
		return String.valueOf( value ).replace( "'", "''" );
	}
}
