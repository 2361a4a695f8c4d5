package andon.isa.database;

import andon.common.Log;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds SQL for TB_logoInfo and TB_PushMessageInfo by string concatenation, doubling single
 * quotes in text values, and runs it through DataBaseClass.
 */
public class DataBaseOperator {
	private static String TAG= "DataBaseOperator";
	private static String ASC = " asc ";
	private static String DESC = " desc ";
	private  DataBaseClass dbClass= null;//数据库操作对象 
	private  Context context;
	
	public DataBaseOperator(Context context) { 
		this.context = context;
		dbClass = new DataBaseClass(context); 
	} 
	
	/**
	 * String.valueOf turns null into the text "null", so a missing value that skips nullProcess is
	 * stored as that word. Single quotes are doubled, e.g. it's becomes it''s, so the value stays
	 * inside its SQL string literal.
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
		boolean isAddSuccess = false;
		
		// Nothing is written unless hostKey is non-empty; otherwise dbClass is not touched and the
		// method returns false.
		if(logo != null && logo.getHostKey() != null && !logo.getHostKey().equals("")){
			StringBuilder insertStr = new StringBuilder();
			// No column list is given, so the values must stay in the table's column order:
			// hostKey, remoteUrl, localPath, Ts, the same columns selectLogoByHostKey reads back.
			insertStr.append("insert into ").append("TB_logoInfo").append("  ");
			insertStr.append("values( '");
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
				// Every method closes dbClass in its finally block, whether the statement
				// succeeded or threw.
				dbClass.close();
			}
		} 
		return isAddSuccess;
	}
	
	public  Logo selectLogoByHostKey(String hostKey){
		Logo logo = null;   
		if(hostKey != null && !hostKey.equals("")){
			StringBuilder selectSb = new StringBuilder();
			selectSb.append("select * from ").append("TB_logoInfo").append("  where ");
			// single quotes are doubled so the value stays inside the SQL string literal
			selectSb.append("hostKey").append("='").append(hostKey.trim().replace("'", "''")).append("'  ");
			// A Logo is created before the query runs. A missing row or a query error therefore
			// returns an empty Logo, and null is returned only for a null or empty hostKey.
			logo = new Logo();
			Cursor cursor = null;
			Log.d(TAG+"selectLogoByHostKey", "selectSb="+selectSb.toString());
			try {
				cursor = dbClass.rawQuery(selectSb.toString());
				if (cursor != null && cursor.getCount() > 0){
					Log.d(TAG+"selectLogoByHostKey", "cusor.size=="+cursor.getCount());
					// Only the first matching row is read; any further rows with the same hostKey
					// are ignored.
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
				if(cursor != null)cursor.close();
				dbClass.close();
			}    
		}else {
			logo = null;
		}
		return logo;
	}
	
	public  boolean deleteLogo(String hostKey){
		boolean isDeleteSuccess = false;
		
		StringBuilder deleteStr = new StringBuilder();
		deleteStr.append("delete from ").append("TB_logoInfo").append("  ");
		// With a null or empty hostKey no where clause is added, so this statement deletes every
		// row of TB_logoInfo.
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
		boolean isAddSuccess = false;
		Cursor c = null;
		
		if(pushMessage == null){
			return isAddSuccess;
		}
		
		try{
			StringBuilder selectSb = new StringBuilder();
	        selectSb.append(" select * from ").append("TB_PushMessageInfo").append( " where ");
	        // A null message ID throws here, inside the try, and the method returns false.
	        selectSb.append("messageID").append("='").append(pushMessage.getMessageID().trim().replace("'", "''")).append("'  ");
	        Log.i("selectSb", selectSb.toString());
			c = dbClass.rawQuery(selectSb.toString());
			// If a row with the same messageID already exists, the insert is skipped and the
			// result stays false. A false return therefore means either a duplicate or a failure.
			if ((c != null) && (c.getCount() != 0)) { 
		        Log.d(TAG, "select count!=0,no need to insert");
		     } else {
		        Log.d(TAG, "c==>>" + c);
		        Log.d(TAG, "insertPushMessage select count=0,need insert");
		        
		        StringBuilder insertStr = new StringBuilder();
				insertStr.append("insert into ").append("TB_PushMessageInfo").append("  ");
				insertStr.append("values( '");
				insertStr.append(escapeQuotes(nullProcess(pushMessage.getMessageID()))).append("'  , '");
				// Content and messageName go through sqliteEscape instead of escapeQuotes. Only
				// selectPushMessagebyHomeID applies sqliteEscape_Reversal when it reads Content
				// back.
				insertStr.append(nullProcess(sqliteEscape(pushMessage.getContent()))).append("' , '");
				insertStr.append(escapeQuotes(nullProcess(pushMessage.getIpuID()))).append("' , '");
				// These values skip nullProcess, so a null getter result is stored as the text
				// null.
				insertStr.append(escapeQuotes(pushMessage.getReadstatus())).append("' , '");
				insertStr.append(escapeQuotes(pushMessage.getHappenTime())).append("' , '");
				insertStr.append(escapeQuotes(pushMessage.getReceiveTime())).append("' , '");
				insertStr.append(escapeQuotes(pushMessage.getUserTel())).append("' , '");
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
		Cursor cursor = null;
		int result = 0;
		if(userTel != null && IPUID != null && !userTel.equals("") && !IPUID.equals("")){
			StringBuilder selectSql = new StringBuilder();
			selectSql.append("select * from ").append("TB_PushMessageInfo");
			selectSql.append("  where ").append("IPUID").append(" ='").append(IPUID.trim().replace("'", "''")).append("' ");
			selectSql.append("  and  ").append("userTel").append("='").append(userTel.trim().replace("'", "''")).append("'  ");
			// Both bounds are inclusive: startTime 1000 and endTime 2000 give "happenTime >=1000
			// and happenTime <=2000". A null bound is written as null, and an SQLite comparison
			// with NULL is never true, so no row matches.
			selectSql.append(" and ").append("happenTime").append(" >=").append(startTime);
	        selectSql.append(" and ").append("happenTime").append(" <=").append(endTime);
	        // devType is not checked for null, and this line runs outside the try, so a null
	        // devType throws NullPointerException to the caller.
	        selectSql.append("  and ").append("deviceType").append(" ='").append(devType.trim().replace("'", "''")).append("' ");
	        // A null or empty readStatus drops the read-state filter, so messages in every state
	        // are counted.
	        if(readStatus != null && !"".equals(readStatus)){
	        	selectSql.append(" and ").append("readstatus").append("= '").append(readStatus.replace("'", "''")).append("' ");
	        }		 
			try {
				Log.i("sb.toString", "getPushMessageCount="+selectSql.toString()); 
				cursor = dbClass.rawQuery(selectSql.toString());
				Log.i(TAG, "++++++++++++++++++++++++++++++++++++++++");
				if (cursor != null && cursor.getCount() > 0){
					// The value returned is the number of rows the query matched.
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
						// readstatus is read as an int and passed on as its decimal text, e.g. 1
						// becomes "1".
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
		Cursor cursor = null;
		int result = 0;
		if(userTel != null && devType != null && !userTel.equals("") && !devType.equals("")){
			StringBuilder selectSql = new StringBuilder();
			selectSql.append("select * from ").append("TB_PushMessageInfo");
			selectSql.append("  where ").append("deviceType").append(" ='").append(devType.trim().replace("'", "''")).append("' ");
			selectSql.append("  and  ").append("userTel").append("='").append(userTel.trim().replace("'", "''")).append("'  ");
			selectSql.append(" and ").append("happenTime").append(" >=").append(startTime);
	        selectSql.append(" and ").append("happenTime").append(" <=").append(endTime);
	        if(readStatus != null && !"".equals(readStatus)){
	        	selectSql.append(" and ").append("readstatus").append("= '").append(readStatus.replace("'", "''")).append("' ");
	        }		 
			try {
				Log.i("sb.toString", selectSql.toString()); 
				cursor = dbClass.rawQuery(selectSql.toString());
				if (cursor != null && cursor.getCount() > 0){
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
		Cursor cursor = null;
		List<PushMessage> list = null;
		// A null or empty userTel or IPUID returns null. No matching rows, or an error, returns an
		// empty list, ordered by newest happenTime first.
		if(userTel != null && IPUID != null && !userTel.equals("") && !IPUID.equals("")){
			list = new ArrayList<PushMessage>();	            
	        StringBuilder selectSql = new StringBuilder();
			selectSql.append("select * from ").append("TB_PushMessageInfo");
			selectSql.append("  where ").append("IPUID").append(" ='").append(IPUID.trim().replace("'", "''")).append("' ");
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
						m.setMessageName(cursor.getString(cursor.getColumnIndex("messageName")));
						m.setHomeID(cursor.getString(cursor.getColumnIndex("homeID")));
						
						// Logging has its own try, so a failure while building the log text does
						// not keep the row out of the list.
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
		Cursor cursor = null;
		List<PushMessage> list = null;
		// A null or empty userTel or homeID returns null. No matching rows, or an error, returns
		// an empty list, ordered by newest happenTime first.
		if(userTel != null && homeID != null && !userTel.equals("") && !homeID.equals("")){
			list = new ArrayList<PushMessage>();	            
	        StringBuilder selectSql = new StringBuilder();
			selectSql.append("select * from ").append("TB_PushMessageInfo");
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
						// This is the only reader that reverses sqliteEscape on Content; the
						// others return the stored text as is.
						m.setContent(sqliteEscape_Reversal(cursor.getString(cursor.getColumnIndex("Content"))));
						m.setIpuID(cursor.getString(cursor.getColumnIndex("IPUID")));
						m.setMessageID(cursor.getString(cursor.getColumnIndex("messageID")));
						m.setUserTel(cursor.getString(cursor.getColumnIndex("userTel")));
						m.setHappenTime(cursor.getLong(cursor.getColumnIndex("happenTime"))+"");
						m.setReceiveTime(cursor.getLong(cursor.getColumnIndex("receiveTime"))+"");
						m.setReadstatus(cursor.getInt(cursor.getColumnIndex("readstatus"))+"");
						// StringBuilder.append writes a null messageName as the text "null",
						// unlike the plain getString used in selectPushMessage.
						m.setMessageName(new StringBuilder().append(cursor.getString(cursor.getColumnIndex("messageName"))).toString());
						m.setHomeID(cursor.getString(cursor.getColumnIndex("homeID")));
			            Log.i(TAG, "m homeid="+m.getHomeID());
						try {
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
		Cursor cursor = null;
		List<PushMessage> list = null;
		// A null or empty userTel or devType returns null. No matching rows, or an error, returns
		// an empty list, ordered by newest happenTime first.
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
						m.setMessageName(new StringBuilder().append(cursor.getString(cursor.getColumnIndex("messageName"))).toString());
						// Rows from this reader carry deviceType but not homeID, while
						// selectPushMessage and selectPushMessagebyHomeID set homeID instead.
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
	
}
