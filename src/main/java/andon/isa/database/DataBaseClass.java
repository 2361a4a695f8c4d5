/*
 * Keeps the app's local SQLite database through SQLiteOpenHelper. It holds the table names, column
 * names and CREATE, DROP and ALTER statements as constants, builds the schema when the file is
 * new, and adds columns when upgrading to version 4. It also seeds country and IPU version
 * reference rows and wraps statement and query calls for other classes. Every helper goes through
 * the public myDataBase field, which each method reassigns from getReadableDatabase or
 * getWritableDatabase; some methods then close it. dbCreate creates the tables and then seeds
 * them, and dropTable removes them. SQL failures inside the try blocks are logged and come back as
 * false or null rather than as exceptions.
 */
package andon.isa.database;

import andon.common.Log;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns off Android Lint's Recycle check, which flags cursors that are not closed in the method
 * that opened them; the query methods here hand their cursors to callers, and each caller must
 * close its cursor.
 */
@SuppressWarnings("Recycle")
public class DataBaseClass extends SQLiteOpenHelper
{
	/**
	 * On open, SQLiteOpenHelper compares this number with the version stored in the file and calls
	 * onUpgrade(db, stored, 4) when the stored one is lower. onUpgrade only acts when newVersion
	 * is 4, or on 1 to 2. If this number is raised, onUpgrade needs a matching branch, or existing
	 * databases record the new version with their schema unchanged.
	 */
	private static final int DATABASE_VERSION = 4; // 修改了CAMERA表 home_id
	/**
	 * File name handed to the helper; changing it makes the helper open a different, empty file,
	 * so onCreate runs there again.
	 */
	public static final String DATABASE_NAME = "iSmartAlarm.DB";
	public static final String TAG = "DataBaseClass";	
	Context context;  
	/**
	 * Static, so all instances share it; only onUpgrade's version-4 branch sets it, to true just
	 * when every ALTER in that branch succeeded; otherwise it stays false.
	 */
	public static boolean isUpgrade = false;

	public DataBaseClass(Context context)
	{
		// No database is opened here (the null factory selects the default cursor type); onCreate
		// or onUpgrade run later, on the first getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The framework calls this inside its own transaction when the file has no stored version.
		// Because createTables(db) catches SQLException, a failing CREATE stops the ones after it,
		// but this method still returns normally and the version is recorded. Seed rows are not
		// added here; only initDatabase adds them.
		Log.d(TAG, "db onCreate()");
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "oldVersion=" + oldVersion + ",newVersion=" + newVersion);
		// Every ALTER is chosen from the stored version: from 2 or 3 the deviceType column is
		// taken as present and only the home id columns are added; from 0 or 1 deviceType is added
		// first.
		if (newVersion == 4) {
			try {
				Log.d(TAG, "------------updateversion oldeversion=" + oldVersion
						+ ",newversion=" + newVersion);
				if (oldVersion >= 2) {
					Log.i(TAG, "oldVersion>=2");
					// `&=` on boolean does not short-circuit, so each execAlter still runs after
					// an earlier one fails. Example going from 3 to 4: if TB_PushMessageInfo
					// already has homeID, the first call returns false, the other three ALTERs
					// still run, and isUpgrade ends false.
					boolean ok = execAlter(db, ALERT_PUSHMESSAGEINFO_HOMEID);
					ok &= execAlter(db, ALERT_IPU_HOMEID);
					ok &= execAlter(db, ALERT_ISC3_HOMEID);
					ok &= execAlter(db, ALERT_CAMERA_HOMEID);
					isUpgrade = ok;
				} else if (oldVersion < 2) {
					Log.i(TAG, "oldVersion<2");
					// From a stored version below 2, five ALTERs run in order, with deviceType
					// first; each one is attempted whatever the earlier results were.
					boolean ok = execAlter(db, ALERT_PUSHMESSAGEINFO_DEVTYPE);
					ok &= execAlter(db, ALERT_PUSHMESSAGEINFO_HOMEID);
					ok &= execAlter(db, ALERT_IPU_HOMEID);
					ok &= execAlter(db, ALERT_ISC3_HOMEID);
					ok &= execAlter(db, ALERT_CAMERA_HOMEID);
					isUpgrade = ok;
				} 
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "onUpgrade 2 to 3 dropTable error");
				Log.e(TAG,  e.getMessage());
			}
		} else if (oldVersion == 1 && newVersion == 2) {
			try {
				Log.d(TAG, "------------updateversion");
				db.execSQL(ALERT_PUSHMESSAGEINFO_DEVTYPE);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "dropTable error");
				Log.e(TAG,  e.getMessage());
			}
		}
	}

	/**
	 * Turns one failed ALTER into false, so onUpgrade can go on with the rest. SQLite rejects ADD
	 * COLUMN for a column the table already has, and that shows up here as false with the message
	 * logged.
	 */
	private boolean execAlter(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
			return true;
		} catch (SQLException e) {
			Log.e(TAG, "onUpgrade alter error: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Returns false for a null or empty list without opening the database. Otherwise it runs the
	 * statements in list order with no transaction: the first one that throws stops the loop, the
	 * earlier ones stay applied, and the result is false. For example, initDatabase's 16
	 * statements give true only if all 16 ran.
	 */
	public Boolean addData(List<String> sqls)
	{
		Boolean isAddSuccess = false;
		if (sqls == null || sqls.size() <= 0) {
			return isAddSuccess;
		}
		// The open call is outside the try, so a failure to open is thrown to the caller rather
		// than returned as false.
		myDataBase = this.getWritableDatabase();
		try
		{
			for (String sql : sqls) {
				myDataBase.execSQL(sql);
			}
			isAddSuccess = true;
		} catch (SQLException e)
		{
			e.printStackTrace();
			Log.e(TAG, "addData error");
			Log.e(TAG,  e.getMessage());
		} finally
		{
			// Runs on success and failure alike; after addData returns, the shared handle is
			// closed and the next helper call reopens one.
			myDataBase.close();
		}
		return isAddSuccess;
	}

	/**
	 * 清空数据库
	 * 
	 * @return 返回清空结果
	 */
	public Boolean dropTable()
	{
		Boolean iResult = false;
		try
		{ 
			// Reuses the shared handle when it is open, otherwise opens one. getReadableDatabase
			// normally hands back the same writable database as getWritableDatabase, which the
			// DROPs need.
			if (myDataBase == null || !myDataBase.isOpen()) {
				myDataBase = this.getReadableDatabase();
			}
			// Drops run in this order, 21 statements, each with IF EXISTS, so a table that is
			// already gone is skipped rather than failing. A failure stops the later drops, leaves
			// the earlier ones done, and returns false. The handle stays open. onCreate does not
			// run again on this file, so the tables only come back through dbCreate or
			// createTables.
			myDataBase.execSQL(DROP_COUNTRYINFO);
			myDataBase.execSQL(DROP_IPUVERSIONINFO);
			myDataBase.execSQL(DROP_CAMERADAIRY);
			myDataBase.execSQL(DROP_IPUDAIRY);
			myDataBase.execSQL(DROP_ISC3AIRY);
			myDataBase.execSQL(DROP_LOGOINFO);
			myDataBase.execSQL(DROP_PUSHMESSAGEINFO);
			myDataBase.execSQL(DROP_SENSORDAIRY);
			myDataBase.execSQL(DROP_SCREENSHOTS);
			myDataBase.execSQL(DROP_ISC3VIDEOINFO);
			myDataBase.execSQL(DROP_USERINFO);
			myDataBase.execSQL(DROP_IPUINFO);
			myDataBase.execSQL(DROP_SENSORINFO);
			myDataBase.execSQL(DROP_ISC3INFO);
			myDataBase.execSQL(DROP_PROFILEINFO);
			myDataBase.execSQL(DROP_CAMERAINFO);
			myDataBase.execSQL(DROP_USER_AND_ICAMERA);
			myDataBase.execSQL(DROP_PROFILE_AND_SENSOR);
			myDataBase.execSQL(DROP_USER_AND_IPU);
			myDataBase.execSQL(DROP_PROFILE_AND_ICAMERA);
			myDataBase.execSQL(DROP_UPDATE_DEVICE);
			iResult = true;
		} catch (SQLException e)
		{
			e.printStackTrace();
			Log.e(TAG, "dropTable error");
			Log.e(TAG,  e.getMessage());
		}  
		return iResult;
	}
	
	/**
	 * 创建数据库表
	 */
	public void dbCreate()
	{
		// Tables are created before initDatabase because its first statement deletes from
		// TB_CountryInfo. On a database emptied by dropTable, the reverse order would make that
		// delete fail with "no such table", and addData would stop before any insert.
		Log.d(TAG, "dbCreate beginning");
		createTables();
		initDatabase();
	}

	/**
	 * 创建表结构
	 */
	private void createTables()
	{
		try
		{
			Log.i(TAG,"createTables begin");
			// Opening a new file here may already run onCreate, which creates the tables; running
			// createTables(db) again does no harm because each CREATE uses IF NOT EXISTS. For the
			// same reason a table that already exists keeps its old columns, so schema changes for
			// existing files have to go through ALTERs in onUpgrade.
			if (myDataBase == null || !myDataBase.isOpen()) {
				myDataBase = this.getReadableDatabase();
			}
			createTables(myDataBase);
		} catch (SQLException e)
		{
			e.printStackTrace();
			Log.e(TAG, "dbCreate error");
			Log.e(TAG,  e.getMessage());
		} finally {
			// Closes the handle after creation; dbCreate's later initDatabase opens its own
			// through addData.
			myDataBase.close();
		}
	}

	private void createTables(SQLiteDatabase db) {
		try
		{
			Log.i(TAG,"createTables begin");
			// Points the shared field at the handle passed in, which during onCreate is the
			// framework's handle. The 22 CREATEs then run in order, and the first failure skips
			// the rest and is only logged.
			myDataBase = db;
			// /// COMMOM_TABLE
			myDataBase.execSQL(CREATE_TB_COUNTRYINFO);
			myDataBase.execSQL(CREATE_TB_IPUVERSIONINFO);
			myDataBase.execSQL(CREATE_TB_LOGOINFO);
			myDataBase.execSQL(CREATE_TB_PUSHMESSAGEINFO);
			// /// DIARY_TABLE
			myDataBase.execSQL(CREATE_TB_IPUDAIRY);
			myDataBase.execSQL(CREATE_TB_SENSORDAIRY);
			myDataBase.execSQL(CREATE_TB_CAMERADAIRY);
			myDataBase.execSQL(CREATE_TB_ISC3DAIRY);
			myDataBase.execSQL(CREATE_TB_SCREENSHOTS);
			myDataBase.execSQL(CREATE_TB_USERDAIRY);
			// /// IPU_INFO_TABLE
			myDataBase.execSQL(CREATE_TB_ISC3VIDEOINFO);
			myDataBase.execSQL(CREATE_TB_USERINFO);
			myDataBase.execSQL(CREATE_TB_IPUINFO);
			myDataBase.execSQL(CREATE_TB_SENSORINFO);
			myDataBase.execSQL(CREATE_TB_PROFILEINFO);
			myDataBase.execSQL(CREATE_TB_ISC3INFO);
			myDataBase.execSQL(CREATE_TB_CAMERAINFO);
			myDataBase.execSQL(CREATE_TB_PROFILE_AND_ICAMERA);
			myDataBase.execSQL(CREATE_TB_PROFILE_AND_SENSOR);
			myDataBase.execSQL(CREATE_TB_USER_AND_IPU);
			myDataBase.execSQL(CREATE_TB_USER_AND_ICAMERA);
			myDataBase.execSQL(CREATE_TB_UPDATE_DEVICE);
		} catch (SQLException e)
		{
			e.printStackTrace();
			Log.e(TAG, "dbCreate error");
			Log.e(TAG,  e.getMessage());
		}
	}
 

	/**
	 * 数据库语句执行(无查询结果)
	 * 
	 * @param sql
	 *            操作sql
	 * @return 返回操作是否成功
	 */
	public Boolean execNonSQL(String sql)
	{
		Boolean result = false;
		// Opens a writable handle, runs one statement and closes it again, returning true only if
		// execSQL did not throw. Android's execSQL takes a single non-SELECT statement, so several
		// statements joined by semicolons should go through addData instead.
		myDataBase = this.getWritableDatabase();
		try
		{
			myDataBase.execSQL(sql);
			result = true;
		} catch (SQLException e )
		{ 
			Log.e(TAG,  "execNonSQL error");
			Log.e(TAG,  e.getMessage());
		} finally
		{
			myDataBase.close();
		}
		return result;
	}

	/**
	 * 数据库语句执行（带查询结果的）
	 * 
	 * @param tableName
	 *            查询的表名
	 * @return 返回的查询结果
	 */
	public Cursor execDataSQL(String tableName, String[] columns,
			String conditionStr)
	{
		// conditionStr becomes the WHERE clause with no bound arguments, so the caller must put
		// values into it already quoted; null selects all rows. On success the database is left
		// open because the returned cursor reads from it; the caller closes the cursor and then
		// calls close(). On failure the result is null and the database is closed.
		Cursor result = null;
		try
		{
			myDataBase = this.getReadableDatabase();
			result = myDataBase.query(tableName, columns, conditionStr, null,
					null, null, null);
			Log.d("----->", "======>");
		} catch (SQLException e)
		{
			e.printStackTrace(); 
			Log.e(TAG, "execDataSQL error");
			Log.e(TAG,  e.getMessage());
		} finally
		{
			if (result == null) {
				myDataBase.close();
			}
		}
		return result;
	}

	/**
	 * 数据库语句执行（带查询结果的）
	 * 
	 * @param tableName
	 *            查询的表名
	 * @return 返回的查询结果
	 */
	public Cursor execDataSQL(String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit)
	{
		Cursor result = null;
		try
		{
			// Arguments go straight to SQLiteDatabase.query. Each selectionArgs entry binds to the
			// next ? in selection, and limit is a string such as "10". The count in the log line
			// makes the query run here.
			myDataBase = this.getReadableDatabase();
			result = myDataBase.query(tableName, columns, selection,
					selectionArgs, groupBy, having, orderBy, limit);
			Log.i("execDataSQL===result.count",result.getCount() + "");
		} catch (SQLException e)
		{
			e.printStackTrace(); 
			Log.e(TAG, "execDataSQL error");
			Log.e(TAG,  e.getMessage());
		} finally
		{
			// This finally closes the database on success as well, unlike the three-argument form,
			// which keeps it open whenever a cursor is returned.
			myDataBase.close();
		}
		return result;
	}


	public Cursor rawQuery(String sql)
	{
		Cursor cur = null;
		try
		{	
			// Reuses the shared handle while it is open, so this works on a handle a previous call
			// left open. On success the handle stays open for the cursor.
			if(myDataBase == null || !myDataBase.isOpen()){
				myDataBase = this.getReadableDatabase();
			}
			cur = myDataBase.rawQuery(sql, null);
		}
		 catch (SQLiteCantOpenDatabaseException e) {
			 e.printStackTrace(); 
			 myDataBase.close();
				Log.e(TAG, "rawQuery error");
				Log.e(TAG,  "SQLiteCantOpenDatabaseException: " + e.getMessage());
		}catch (SQLiteException e) {
			 e.printStackTrace(); 
			 myDataBase.close();
				Log.e(TAG, "rawQuery error");
				Log.e(TAG,  "SQLiteException: " +e.getMessage());
		} catch(Exception e) {
			 e.printStackTrace(); 
			 myDataBase.close();
				Log.e(TAG, "rawQuery error");
				Log.e(TAG,  e.getMessage());
		}  
		return cur;
	}

	/**
	 * 数据库语句执行（带查询结果的）
	 * 
	 * @param sql
	 *            查询sql
	 * @return 返回的查询结果
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs)
	{
		Cursor cur = null;
		try
		{
			// Always asks the helper for a readable handle; while the helper's database is still
			// open this is the same instance. Each selectionArgs entry binds to the next ? in sql;
			// null is passed when there are no placeholders.
			myDataBase = this.getReadableDatabase();
			cur = myDataBase.rawQuery(sql, selectionArgs); 
			// Calling getCount for the log makes the query run before the cursor is returned.
			Log.i("cur=====",cur.toString()+"============"+cur.getCount());
		} catch (SQLException e)
		{ 
			Log.e(TAG, "rawQuery error");
			Log.e(TAG,  e.getMessage());
			e.printStackTrace(); 
		}finally
		{
			// The database is closed only when no cursor came back; a returned cursor needs it
			// open until the caller is done.
			if (cur == null) {
				myDataBase.close();
			}
		}
		return cur;
	}

	/**
	 * 数据库关闭
	 */
	@Override
	public void close()
	{
		// Closes only the handle in myDataBase and does nothing when it is null or already closed.
		// A transaction still open is ended first, and endTransaction without
		// setTransactionSuccessful rolls its changes back. Any exception is logged under its own
		// tag and not rethrown.
		try
		{
			if (myDataBase != null && myDataBase.isOpen())
			{
				if (myDataBase.inTransaction())
				{
					myDataBase.endTransaction();
				}
				myDataBase.close();
			}

		} catch (Exception e)
		{
			Log.e("DataBaseClassclose", "" + e.getMessage());
		}
	}

	/**
	 * Public handle shared by all helpers and reassigned by most of them. getReadableDatabase and
	 * getWritableDatabase return the helper's single cached instance, so a close by one method
	 * also closes the handle that earlier cursors depend on. Read a cursor from rawQuery or
	 * execDataSQL before calling addData, execNonSQL or createTables.
	 */
	public SQLiteDatabase myDataBase;  

	/**
	 * Table names as stored in the file. SQLite matches table and column names without regard to
	 * case, so initDatabase's "TB_COUNTRYINFO" reaches TB_CountryInfo.
	 */
	public static final String TB_COUNTRYINFO = "TB_CountryInfo";

	public static final String TB_PUSHMESSAGEINFO = "TB_PushMessageInfo";

	public static final String TB_IPUVERSIONINFO = "TB_IPUVersionInfo";

	public static final String TB_LOGOINFO = "TB_logoInfo";

	public static final String TB_IPUDAIRY = "TB_IPUDairy";

	public static final String TB_CAMERADAIRY = "TB_CameraDairy";

	public static final String TB_ISC3DAIRY = "TB_ISC3Dairy";

	public static final String TB_USERADAIRY = "TB_userDairy";

	public static final String TB_SENSORDAIRY = "TB_SensorDairy";

	public static final String TB_SCREENSHOTS = "TB_screenshotsInfo";

	public static final String TB_ISC3VIDEOINFO = "TB_ISC3VideoInfo";

	public static final String TB_USERINFO = "TB_userInfo";

	public static final String TB_IPUINFO = "TB_ipuInfo";

	public static final String TB_SENSORINFO = "TB_sensorInfo";

	public static final String TB_PROFILEINFO = "TB_profileInfo";

	public static final String TB_ISC3INFO = "TB_isc3Info";

	public static final String TB_CAMERAINFO = "TB_camera";

	public static final String TB_UPDATE_DEVICE = "TB_updatedevice";
	
	public static final String TB_PROFILE_AND_ICAMERA = "TB_profileIcamera";

	public static final String TB_PROFILE_AND_SENSOR = "TB_profileSensor";
	
	public static final String TB_USER_AND_IPU = "TB_user_ipu";

	public static final String TB_USER_AND_ICAMERA = "TB_user_icamera";

	// ///////////////////////////////////////////////////////////////

	public static final String COUNTRYINFO_COUNTRYID = "countryId";

	/**
	 * Each group below lists one table's columns. The values feed both the CREATE strings and
	 * callers' queries. Changing a value only affects newly created files, because CREATE IF NOT
	 * EXISTS leaves existing tables alone and no upgrade step renames columns.
	 */
	public static final String COUNTRYINFO_COUNTRYNAME = "countryName";

	public static final String COUNTRYINFO_COUNTRYTELNUM = "countryTelNum";

	public static final String COUNTRYINFO_COUNTRYFORSHORT = "countryForShort";

	public static final String COUNTRYINFO_ISAVAIABLE = "isAvaiable";

	public static final String COUNTRYINFO_DEVICEEDITION = "deviceEdition";

	// ///////////////////////////////////////////////////////////////

	public static final String LOGOINFO_HOSTKEY = "hostKey";

	public static final String LOGOINFO_REMOTEURL = "remoteUrl";

	public static final String LOGOINFO_LOCALPATH = "localPath";

	public static final String LOGOINFO_TS = "Ts";

	// ///////////////////////////////////////////////////////////////

	public static final String PUSHMESSAGEINFO_MESSAGEID = "messageID";

	public static final String PUSHMESSAGEINFO_CONTENT = "Content";

	public static final String PUSHMESSAGEINFO_IPUID = "IPUID";

	public static final String PUSHMESSAGEINFO_READSTATUS = "readstatus";

	public static final String PUSHMESSAGEINFO_HAPPENTIME = "happenTime";

	public static final String PUSHMESSAGEINFO_RECEIVETIME = "receiveTime";

	public static final String PUSHMESSAGEINFO_USERTEL = "userTel";

	public static final String PUSHMESSAGEINFO_NAME = "messageName";

	public static final String PUSHMESSAGEINFO_DEVICETYPE = "deviceType";

	public static final String PUSHMESSAGEINFO_HOMEID = "homeID";

	// ///////////////////////////////////////////////////////////////

	public static final String IPUVERSIONINFO_IPUVERID = "IPUVerId";

	public static final String IPUVERSIONINFO_VER = "Ver";

	public static final String IPUVERSIONINFO_IP = "Ip";

	public static final String IPUVERSIONINFO_ISOPENED = "isOpened";

	// ///////////////////////////////////////////////////////////////

	public static final String IPUDAIRY_IPUID = "IPUID";

	public static final String IPUDAIRY_DATE = "date";

	public static final String IPUDAIRY_ACTION = "action";

	public static final String IPUDAIRY_LOGTYPE = "logType";

	public static final String IPUDAIRY_SENSORNAME = "sensorName";

	public static final String IPUDAIRY_OPERATOR = "operator";

	public static final String IPUDAIRY_SENSORTYPE = "sensorType";

	public static final String IPUDAIRY_SENSORID = "sensorID";

	public static final String IPUDAIRY_USERID = "userID";

	public static final String IPUDAIRY_PROFILEID = "profileid";

	public static final String IPUDAIRY_PROFILENAME = "profileName";

	// ///////////////////////////////////////////////////////////////

	public static final String SENSORDAIRY_SENSORID = "sensorID";

	public static final String SENSORDAIRY_DATE = "date";

	public static final String SENSORDAIRY_ACTION = "action";

	/**
	 * The stored column name is "conectStatus", unlike the sensor table's "connectStatus"; queries
	 * on the sensor diary table must use this constant to match it.
	 */
	public static final String SENSORDAIRY_CONNECTSTATUS = "conectStatus";

	public static final String SENSORDAIRY_MODEL = "model";

	public static final String SENSORDAIRY_OPERATOR = "operator";

	public static final String SENSORDAIRY_NAME = "name";

	public static final String SENSORDAIRY_LOGTYPE = "logtype";

	// ///////////////////////////////////////////////////////////////

	public static final String CAMERADAIRY_CAMERAID = "cameraID";

	public static final String CAMERADAIRY_DATE = "date";

	public static final String CAMERADAIRY_USERNAME = "userName";

	public static final String CAMERADAIRY_LOGTYPE = "logType";

	// ///////////////////////////////////////////////////////////////

	public static final String ISC3DAIRY_ISC3ID = "iSC3Id";

	public static final String ISC3DAIRY_DATE = "date";

	public static final String ISC3DAIRY_ACTION = "action";

	public static final String ISC3DAIRY_ALARMTYPE = "alarmType";

	public static final String ISC3DAIRY_LOGTYPE = "logType";

	// ///////////////////////////////////////////////////////////////

	public static final String USERADAIRY_ID = "id";

	public static final String USERADAIRY_DATE = "date";

	public static final String USERADAIRY_ACTION = "action";

	public static final String USERADAIRY_NICKNAME = "nickname";

	public static final String USERDAIRY_IPUID = "ipuid";

	// ///////////////////////////////////////////////////////////////

	public static final String VIDEO_ID = "id";

	public static final String VIDEO_ISC3ID = "ISC3ID";

	public static final String VIDEO_IPU_MAC = "ipuMac";

	public static final String VIDEO_VIDEOURL = "videoUrl";

	public static final String VIDEO_PICURL = "picUrl";

	public static final String VIDEO_ISC3_TIMEZONE = "isc3Timezone";

	public static final String VIDEO_IPU_FILEGROUP = "ipuFileGroup";

	public static final String VIDEO_ISC3_FILEGROUP = "isc3FileGroup";

	public static final String VIDEO_LOCALPICPATH = "localPicPath";

	public static final String VIDEO_LOCALVIDEOPATH = "localVideoPath";

	public static final String VIDEO_TS = "ts";

	public static final String VIDEO_ACCESS_TS = "accessTs";

	public static final String VIDEO_READ_STATUS = "readStatus";

	// ///////////////////////////////////////////////////////////////

	public static final String USER_ID = "id";

	public static final String USER_TEL = "tel";

	public static final String USER_NAME = "name";

	public static final String USER_PWD = "pwd";

	public static final String USER_LANGUAGE = "language";

	public static final String USER_EMAIL = "email";

	public static final String USER_TS = "ts";

	public static final String USER_COUNTRY_CODE = "countryCode";

	public static final String USER_JURISDICTION = "jurisdiction";

	public static final String USER_INHOME = "inhome";

	public static final String USER_REMOTE_CONTROL = "remoteControl";

	// ///////////////////////////////////////////////////////////////

	public static final String IPU_ID = "id";

	public static final String IPU_NAME = "name";

	public static final String IPU_HARDWARE_VERSION = "hardwareVersion";

	public static final String IPU_FIRMWARE_VERSION = "firmwareVersion";

	public static final String IPU_PRODUCT_MODEL = "productModel";

	public static final String IPU_IP = "ip";

	public static final String IPU_SSID = "ssid";

	public static final String IPU_TIMEZONE = "timezone";

	public static final String IPU_TIMEZONE_DISPLAYNAME = "displayName";

	public static final String IPU_WORKBEGIN = "workBegin";

	public static final String IPU_WORKEND = "workEnd";

	public static final String IPU_PANIC_STATUS = "panicStatus";

	public static final String IPU_LONGITUDE = "longitude";

	public static final String IPU_LATITUDE = "latitude";

	public static final String IPU_PRODUCT_NUM = "productNum";

	public static final String IPU_ADDRESS = "address";

	public static final String IPU_UPDATE_STATUS = "updateStatus";

	public static final String IPU_REGIONAL = "regional";

	public static final String IPU_SPECTRUM = "spectrum";

	public static final String IPU_LOCKING = "locking";

	public static final String IPU_PHONES = "phones";

	public static final String IPU_HASENR = "hasEnr";

	public static final String IPU_ENR = "enr";

	public static final String IPU_ISBOUND = "isBound";

	public static final String IPU_RUNNING_PROFILEID = "runningProfileId";

	public static final String IPU_DISPLAY_PROFILEID = "displayProfileId";

	public static final String IPU_UNREAD_MESSAGENUM = "unReadMsgNum";

	public static final String IPU_UPDATE_RATE = "updateRate";

	/**
	 * CREATE_TB_IPUINFO declares this column with no type, and ALERT_IPU_HOMEID adds it the same
	 * way for upgraded files.
	 */
	public static final String IPU_HOMEID = "homeid";

	// ///////////////////////////////////////////////////////////////

	public static final String SENSOR_MAC = "mac";

	public static final String SENSOR_NAME = "name";

	public static final String SENSOR_TYPE = "type";

	public static final String SENSOR_ID = "id";

	public static final String SENSOR_STATUS = "status";

	public static final String SENSOR_POWER = "power";

	public static final String SENSOR_TS = "ts";

	public static final String SENSOR_CONNECT_STATUS = "connectStatus";

	public static final String SENSOR_MODEL = "model";

	public static final String SENSOR_LED_STATUS = "ledStatus";

	public static final String SENSOR_COLOR = "color";

	public static final String SENSOR_CUSTOM = "custom";

	public static final String SENSOR_SYN_STATUS = "synStatus";

	public static final String SENSOR_MODIFY_STATUS = "modifyStatus";

	public static final String SENSOR_IPU_ID = "ipuId";

	public static final String SENSOR_ARM_TYPE = "armType";

	// ///////////////////////////////////////////////////////////////

	public static final String PROFILE_ID = "id";

	public static final String PROFILE_NAME = "name";

	public static final String PROFILE_RUN_STATUS = "runStatus";

	public static final String PROFILE_DISPLAY_STATUS = "displayStatus";

	public static final String PROFILE_IPUID = "ipuId";

	// ///////////////////////////////////////////////////////////////

	public static final String ISC3_ID = "id";

	public static final String ISC3_NICK_NAME = "nickName";

	public static final String ISC3_ENR = "enr";

	public static final String ISC3_UID = "uid";

	public static final String ISC3_SSID = "ssid";

	public static final String ISC3_IP = "ip";

	public static final String ISC3_SOUND_ALARM = "soundAlarm";

	public static final String ISC3_MOVE_ALARM = "moveAlarm";

	public static final String ISC3_PUSH_SWITCH = "pushSwitch";

	public static final String ISC3_DISTINGISH_ABILITY = "distinguishAbility";

	public static final String ISC3_LIGHT_STATUS = "lightStatus";

	public static final String ISC3_SOUND_SENSITIVITY = "soundSensitivity";

	public static final String ISC3_MOVE_SENSITIVITY = "moveSensitivity";

	public static final String ISC3_IPUID = "ipuId";

	public static final String ISC3_HARDWARE_VERSION = "hardwareVersion";

	public static final String ISC3_FIRMWARE_VERSION = "firmwareVersion";

	public static final String ISC3_PRODUCT_MODEL = "productModel";

	public static final String ISC3_PRODUCT_NUM = "productNum";

	public static final String ISC3_TCP_PORT = "tcpPort";
	
	public static final String ISC3_HOMEID = "homeid";

	// ///////////////////////////////////////////////////////////////

	public static final String CAMERA_ID = "id";

	public static final String CAMERA_ARGUE = "argue";

	public static final String CAMERA_NICKNAME = "nickName";

	public static final String CAMERA_DNS = "cameraDNS";

	public static final String CAMERA_TYPE = "cameraType";

	public static final String CAMERA_IP = "cameraIP";

	public static final String CAMERA_PORT = "cameraPort";

	public static final String CAMERA_USERNAME = "cameraUserName";

	public static final String CAMERA_PASSWORD = "password";

	public static final String CAMERA_IPUID = "ipuId";
	
	public static final String CAMERA_HOMEID = "homeid";
	

	// ///////////////////////////////////////////////////////////////

	public static final String SCREENSHOTS_ID = "id";

	public static final String SCREENSHOTS_CAMERAMAC = "cameraMac";

	public static final String SCREENSHOTS_PICPATH = "picPath";

	public static final String SCREENSHOTS_USERTEL = "userTel";

	public static final String SCREENSHOTS_TS = "ts";

	// ////////////////////////////////////////////////////////////////

	public static final String USER_AND_IPU_ID = "id";

	public static final String USER_AND_IPU_USER_TEL = "tel";

	public static final String USER_AND_IPU_IPU_ID = "ipuId";

	public static final String USER_AND_IPU_PERMISSION = "permission";

	public static final String USER_AND_ICAMERA_ID = "id";

	public static final String USER_AND_ICAMERA_USER_TEL = "tel";
	
	public static final String USER_AND_ICAMERA_CAMERAMAC = "cameraMac";

	public static final String UPDATE_DEVICE_ID = "id";

	public static final String UPDATE_DEVICE_MAC = "mac";

	public static final String UPDATE_DEVICE_FIRMVERSION = "firmversion";
	
	public static final String UPDATE_DEVICE_LASTUPDATETIME = "updatetime";
	
	public static final String UPDATE_DEVICE_CAN_UPDATE = "iscanupdate";
	
	public static final String UPDATE_DEVICE_NEED_UPDATE = "isneedupdate";
	
	

	// ///////////////////////////////////////////////////////////////
	public static final String PROFILE_AND_SENSOR_ID = "id";

	public static final String PROFILE_AND_SENSOR_SENSORID = "sensorId";

	public static final String PROFILE_AND_SENSOR_PROFILEID = "profileId";

	public static final String PROFILE_AND_SENSOR_SENSORSTATUS = "sensorStatus";

	public static final String PROFILE_AND_SENSOR_SENSORTYPE = "sensorType";

	public static final String PROFILE_AND_SENSOR_SENSORNICKNAME = "sensorNickName";

	// ///////////////////////////////////////////////////////////////
	public static final String PROFILE_AND_CAMERA_ID = "id";

	public static final String PROFILE_AND_CAMERA_ICAMERAID = "icameraId";

	public static final String PROFILE_AND_CAMERA_PROFILEID = "profileId";

	public static final String PROFILE_AND_CAMERA_ICAMERA_TYPE = "icameraType";

	public static final String PROFILE_AND_CAMERA_MOTIONALARM = "motionAlarm";

	public static final String PROFILE_AND_CAMERA_SOUNDALARM = "soundAlarm";

	public static final String PROFILE_AND_CAMERA_CAMERANICKNAME = "icameraNickName";

	// ////SQL statements for creating the tables.
	
	public static final String CREATE_TB_PROFILE_AND_ICAMERA = " CREATE TABLE IF NOT EXISTS "
			+ TB_PROFILE_AND_ICAMERA
			+ " ("
			+ PROFILE_AND_CAMERA_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
			+ PROFILE_AND_CAMERA_ICAMERAID
			+ " varchar(20,0), "
			+ PROFILE_AND_CAMERA_PROFILEID
			+ " varchar(20,0) , "
			+ PROFILE_AND_CAMERA_ICAMERA_TYPE
			+ " varchar(8,0) ,"
			+ PROFILE_AND_CAMERA_SOUNDALARM
			+ " varchar(20,0) ,"
			+ PROFILE_AND_CAMERA_MOTIONALARM
			+ " varchar(20,0), "
			+ PROFILE_AND_CAMERA_CAMERANICKNAME + " varchar(512,0));";

	/**
	 * In all CREATE strings, varchar(n,0) gives the column TEXT affinity and int(n,0) INTEGER
	 * affinity, and SQLite does not enforce the sizes: a 30-character sensorId is stored whole in
	 * varchar(20,0). INTEGER PRIMARY KEY AUTOINCREMENT fills id itself and never reuses a deleted
	 * value.
	 */
	public static final String CREATE_TB_PROFILE_AND_SENSOR = " CREATE TABLE IF NOT EXISTS "
			+ TB_PROFILE_AND_SENSOR
			+ " ("
			+ PROFILE_AND_SENSOR_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
			+ PROFILE_AND_SENSOR_SENSORID
			+ " varchar(20,0), "
			+ PROFILE_AND_SENSOR_PROFILEID
			+ " varchar(20,0) , "
			+ PROFILE_AND_SENSOR_SENSORSTATUS
			+ " varchar(8,0) ,"
			+ PROFILE_AND_SENSOR_SENSORTYPE
			+ " int(8,0) ,"
			+ PROFILE_AND_SENSOR_SENSORNICKNAME
			+ " varchar(512,0));";

	/**
	 * ts gets 0 when an insert leaves it out, and AUTOINCREMENT numbers each screenshot row.
	 */
	public static final String CREATE_TB_SCREENSHOTS = " CREATE TABLE IF NOT EXISTS "
			+ TB_SCREENSHOTS
			+ " ("
			+ SCREENSHOTS_ID
			+ "  INTEGER PRIMARY KEY AUTOINCREMENT  , "
			+ SCREENSHOTS_CAMERAMAC
			+ " varchar(20,0), "
			+ SCREENSHOTS_PICPATH
			+ " varchar(256,0), "
			+ SCREENSHOTS_USERTEL
			+ " varchar(64,0), " + SCREENSHOTS_TS + " int(8,0) default 0" + ");";

	/**
	 * No primary key, so identical rows can be stored more than once; a single row can only be
	 * told apart by its rowid.
	 */
	public static final String CREATE_TB_SENSORDAIRY = " CREATE TABLE IF NOT EXISTS "
			+ TB_SENSORDAIRY
			+ " ("
			+ SENSORDAIRY_SENSORID
			+ " varchar(20,0)  , "
			+ SENSORDAIRY_DATE
			+ " int(8,0) default 0, "
			+ SENSORDAIRY_ACTION
			+ " varchar(512,0), "
			+ SENSORDAIRY_CONNECTSTATUS
			+ " int(4,0), "
			+ SENSORDAIRY_MODEL
			+ " varchar(128,0),"
			+ SENSORDAIRY_OPERATOR
			+ " varchar(64,0)," + SENSORDAIRY_NAME + " varchar(256,0)," + SENSORDAIRY_LOGTYPE+" varchar(10,0)" + ");";

	/**
	 * hostKey is the text primary key, so a second plain INSERT with the same key fails with a
	 * constraint error; replacing a logo needs UPDATE or INSERT OR REPLACE.
	 */
	public static final String CREATE_TB_LOGOINFO = " CREATE TABLE IF NOT EXISTS "
			+ TB_LOGOINFO + " (" + LOGOINFO_HOSTKEY
			+ " varchar(50,0)  PRIMARY KEY , " + LOGOINFO_REMOTEURL
			+ " varchar(256,0), " + LOGOINFO_LOCALPATH + " varchar(256,0), "
			+ LOGOINFO_TS + " int(8,0) default 0" + ");";

	/**
	 * initDatabase inserts by position, so its four values must follow this column order:
	 * IPUVerId, Ver, Ip, isOpened.
	 */
	public static final String CREATE_TB_IPUVERSIONINFO = " CREATE TABLE IF NOT EXISTS "
			+ TB_IPUVERSIONINFO
			+ " ("
			+ IPUVERSIONINFO_IPUVERID
			+ "   int(4,0) PRIMARY KEY , "
			+ IPUVERSIONINFO_VER
			+ " varchar(50,0), "
			+ IPUVERSIONINFO_IP
			+ " varchar(20,0), "
			+ IPUVERSIONINFO_ISOPENED + " varchar(10,0)" + ");";

	/**
	 * messageID is the primary key, so the same message cannot be stored twice. The integer
	 * default 0 for deviceType is stored as the text '0' because the column has TEXT affinity.
	 */
	public static final String CREATE_TB_PUSHMESSAGEINFO = " CREATE TABLE IF NOT EXISTS "
			+ TB_PUSHMESSAGEINFO
			+ " ("
			+ PUSHMESSAGEINFO_MESSAGEID
			+ " varchar(128,0) PRIMARY KEY , "
			+ PUSHMESSAGEINFO_CONTENT
			+ " varchar(512,0), "
			+ PUSHMESSAGEINFO_IPUID
			+ " varchar(20,0), "
			+ PUSHMESSAGEINFO_READSTATUS
			+ " int(4,0) default 0, "
			+ PUSHMESSAGEINFO_HAPPENTIME
			+ " int(8,0) default 0, "
			+ PUSHMESSAGEINFO_RECEIVETIME
			+ " int(8,0) default 0 , "
			+ PUSHMESSAGEINFO_USERTEL
			+ " varchar(20,0) ,"
			+ PUSHMESSAGEINFO_NAME
			+ " varchar(512,0) ,"
			+ PUSHMESSAGEINFO_DEVICETYPE
			+ " varchar(20,0) default 0 ,"
			+ PUSHMESSAGEINFO_HOMEID
			+ " varchar(128,0) " + ");";

	/**
	 * No primary key; each log row is kept as inserted, and deleting entries means matching on
	 * columns such as IPUID and date.
	 */
	public static final String CREATE_TB_IPUDAIRY = " CREATE TABLE IF NOT EXISTS "
			+ TB_IPUDAIRY
			+ " ("
			+ IPUDAIRY_DATE
			+ "   int(8,0) default 0 , "
			+ IPUDAIRY_ACTION
			+ " varchar(10,0), "
			+ IPUDAIRY_IPUID
			+ " varchar(20,0), "
			+ IPUDAIRY_LOGTYPE
			+ " int(4,0), "
			+ IPUDAIRY_SENSORNAME
			+ " varchar(64,0) , "
			+ IPUDAIRY_OPERATOR
			+ " varchar(128,0) ,"
			+ IPUDAIRY_SENSORTYPE
			+ " int(4,0), "
			+ IPUDAIRY_SENSORID
			+ " varchar(20,0), "
			+ IPUDAIRY_USERID
			+ " varchar(20,0) , "
			+ IPUDAIRY_PROFILEID
			+ " varchar(10,0) , "
			+ IPUDAIRY_PROFILENAME
			+ " varchar(256,0) "
			+ ");";

	/**
	 * id is a text primary key, so each IPU appears once. homeid has no declared type and so has
	 * BLOB affinity: values are kept as given, so text stays text and 5 stays an integer.
	 */
	public static final String CREATE_TB_IPUINFO = "CREATE TABLE IF NOT EXISTS " + TB_IPUINFO + "("
			+ IPU_ID + "   varchar(20,0)  PRIMARY KEY , "
			+ IPU_NAME + "  varchar(256,0) , "
			+ IPU_HARDWARE_VERSION + " varchar(20,0),  "
			+ IPU_FIRMWARE_VERSION + "  varchar(20,0),  "
			+ IPU_PRODUCT_MODEL + "  varchar(20,0),  "
			+ IPU_IP + "  varchar(64,0),  "
			+ IPU_TIMEZONE + "   varchar(20,0)  , "
			+ IPU_TIMEZONE_DISPLAYNAME + "  varchar(256,0) , "
			+ IPU_WORKBEGIN + " varchar(20,0),  "
			+ IPU_WORKEND + "  varchar(20,0),  "
			+ IPU_SSID + "  varchar(512,0),  "
			+ IPU_PANIC_STATUS + "  varchar(8,0),  "
			+ IPU_LONGITUDE + "   varchar(128,0)  , "
			+ IPU_LATITUDE + "  varchar(128,0) , "
			+ IPU_PRODUCT_NUM + " varchar(20,0),  "
			+ IPU_ADDRESS + "  varchar(512,0),  "
			+ IPU_UPDATE_STATUS + "  varchar(8,0),  "
			+ IPU_REGIONAL + "  varchar(128,0),  "
			+ IPU_SPECTRUM + "   varchar(128,0)  , "
			+ IPU_LOCKING + "  varchar(8,0) , "
			+ IPU_PHONES + " varchar(512,0),  "
			+ IPU_HASENR + "  int(4,0),  "
			+ IPU_ENR + "  varchar(20,0),  "
			+ IPU_ISBOUND + "  int(4,0),  "
			+ IPU_RUNNING_PROFILEID + " varchar(20,0) , "
			+ IPU_DISPLAY_PROFILEID + " varchar(20,0) ,  "
			+ IPU_UNREAD_MESSAGENUM + "  varchar(20,0),  "
			+ IPU_UPDATE_RATE + " varchar(10,0) , "
			+ IPU_HOMEID + " "
			+ "); ";
	
	/**
	 * mac is the primary key. ts is varchar here, not int, so it holds text and sorts as text: '9'
	 * orders after '10'.
	 */
	public static final String CREATE_TB_SENSORINFO = "CREATE TABLE IF NOT EXISTS " + TB_SENSORINFO + "("
			+ SENSOR_MAC	+ "   varchar(20,0) PRIMARY KEY , "
			+ SENSOR_NAME	+ "  varchar(256,0) , "
			+ SENSOR_TYPE	+ " int(8,0),  "
			+ SENSOR_ID		+ "   varchar(20,0)  , "
			+ SENSOR_STATUS	+ "  varchar(8,0) , "
			+ SENSOR_POWER	+ " varchar(8,0),  "
			+ SENSOR_TS		+ "  varchar(20,0),  "
			+ SENSOR_CONNECT_STATUS + "  varchar(8,0),  "
			+ SENSOR_MODEL	+ "  varchar(20,0),  "
			+ SENSOR_LED_STATUS		+ " varchar(8,0) , "
			+ SENSOR_COLOR	+ " varchar(8,0) ,  "
			+ SENSOR_CUSTOM	+ "  varchar(256,0),  "
			+ SENSOR_SYN_STATUS	+ " varchar(8,0) , "
			+SENSOR_IPU_ID	+ " varchar(20,0) , "
			+ SENSOR_ARM_TYPE + " varchar(8,0) ,  "
			+ SENSOR_MODIFY_STATUS	+ "  varchar(8,0) "
			+ ") ";

	/**
	 * id is the primary key; homeid is typeless, like the IPU table's, and keeps whatever type it
	 * is given.
	 */
	public static final String CREATE_TB_ISC3INFO = "CREATE TABLE IF NOT EXISTS " + TB_ISC3INFO + "("
			+ ISC3_ID + "   varchar(20,0) PRIMARY KEY , "
			+ ISC3_NICK_NAME + "  varchar(256,0) , "
			+ ISC3_ENR + " varchar(20,0),  "
			+ ISC3_UID + "  varchar(20,0),  "
			+ ISC3_SSID + "  varchar(256,0),  "
			+ ISC3_IP + "  varchar(64,0),  "
			+ ISC3_SOUND_ALARM + " varchar(8,0) , "
			+ ISC3_MOVE_ALARM + " varchar(8,0) ,  "
			+ ISC3_PUSH_SWITCH + "  varchar(8,0),  "
			+ ISC3_DISTINGISH_ABILITY + " varchar(8,0) , "
			+ ISC3_LIGHT_STATUS + " varchar(8,0) , "
			+ ISC3_SOUND_SENSITIVITY + " varchar(8,0) ,  "
			+ ISC3_MOVE_SENSITIVITY + "  varchar(8,0),  "
			+ ISC3_IPUID	+ " varchar(20,0) , "
			+ ISC3_HARDWARE_VERSION + " varchar(32,0) , "
			+ ISC3_FIRMWARE_VERSION + " varchar(32,0) ,  "
			+ ISC3_PRODUCT_MODEL + "  varchar(32,0),  "
			+ ISC3_PRODUCT_NUM + " varchar(32,0) , "
			+ ISC3_TCP_PORT	+ " int(8,0) , "
			+ ISC3_HOMEID + " "
			+ "); ";
	
	/**
	 * id is the text primary key; cameraPort has INTEGER affinity, so a port given as "8080" is
	 * stored as 8080.
	 */
	public static final String CREATE_TB_CAMERAINFO = " CREATE TABLE IF NOT EXISTS "
			+ TB_CAMERAINFO
			+ " ("
			+ CAMERA_ID
			+ " varchar(20,0) PRIMARY KEY , "
			+ CAMERA_ARGUE
			+ " varchar(256,0), "
			+ CAMERA_NICKNAME
			+ " varchar(512,0) , "
			+ CAMERA_DNS
			+ " varchar(512,0) ,"
			+ CAMERA_TYPE
			+ " varchar(20,0) ,"
			+ CAMERA_IP
			+ " varchar(256,0), "
			+ CAMERA_PORT
			+ " INT(8,0) , "
			+ CAMERA_USERNAME
			+ " varchar(512,0) ,"
			+ CAMERA_PASSWORD
			+ " varchar(512,0) ,"
			+ CAMERA_IPUID
			+ " varchar(20,0) " + ");";

	/**
	 * id is the primary key; ipuId ties each profile to an IPU without a foreign key constraint,
	 * so rows survive deletion of that IPU.
	 */
	public static final String CREATE_TB_PROFILEINFO = " CREATE TABLE IF NOT EXISTS "
			+ TB_PROFILEINFO
			+ " ("
			+ PROFILE_ID
			+ " varchar(20,0) PRIMARY KEY , "
			+ PROFILE_NAME
			+ " varchar(256,0), "
			+ PROFILE_RUN_STATUS
			+ " varchar(8,0) , "
			+ PROFILE_DISPLAY_STATUS
			+ " varchar(8,0) ,"
			+ PROFILE_IPUID
			+ " varchar(20,0) "
			+ ");";

	/**
	 * ts and accessTs have INTEGER affinity and sort by number; AUTOINCREMENT assigns id on each
	 * insert.
	 */
	public static final String CREATE_TB_ISC3VIDEOINFO = "CREATE TABLE IF NOT EXISTS "
			+ TB_ISC3VIDEOINFO
			+ "("
			+ VIDEO_ID
			+ "   INTEGER PRIMARY KEY AUTOINCREMENT , "
			+ VIDEO_ISC3ID
			+ "  varchar(20,0) , "
			+ VIDEO_IPU_MAC
			+ " varchar(20,0), "
			+ VIDEO_VIDEOURL
			+ "  varchar(512,0),  "
			+ VIDEO_PICURL
			+ "  varchar(512,0),  "
			+ VIDEO_ISC3_TIMEZONE
			+ "  varchar(20,0),  "
			+ VIDEO_IPU_FILEGROUP
			+ " varchar(20,0) , "
			+ VIDEO_ISC3_FILEGROUP
			+ " varchar(20,0) ,  "
			+ VIDEO_LOCALVIDEOPATH
			+ "  varchar(512,0),  "
			+ VIDEO_LOCALPICPATH
			+ " varchar(512,0) , "
			+ VIDEO_TS
			+ " int(8,0) , "
			+ VIDEO_ACCESS_TS
			+ " int(8,0),  "
			+ VIDEO_READ_STATUS + "  varchar(20,0) " + ");";

	/**
	 * No primary key, so the same tel can appear on several rows. tel is the first column and id
	 * the second, so a positional insert must supply them in that order.
	 */
	public static final String CREATE_TB_USERINFO = "CREATE TABLE IF NOT EXISTS "
			+ TB_USERINFO
			+ "("
			+ USER_TEL
			+ "   varchar(20,0)  , "
			+ USER_ID
			+ "  varchar(20,0) , "
			+ USER_NAME
			+ " varchar(256,0),  "
			+ USER_PWD
			+ "  varchar(512,0),  "
			+ USER_EMAIL
			+ "  varchar(512,0),  "
			+ USER_LANGUAGE
			+ "  varchar(20,0),  "
			+ USER_TS
			+ " int(8,0) , "
			+ USER_COUNTRY_CODE
			+ " varchar(20,0) ,  "
			+ USER_JURISDICTION
			+ "  varchar(10,0),  "
			+ USER_INHOME
			+ " varchar(10,0) , "
			+ USER_REMOTE_CONTROL
			+ " varchar(10,0)" + "); ";

	/**
	 * countryId is the primary key, so inserting an existing id fails; initDatabase therefore
	 * clears the table before reinserting ids 1 to 10.
	 */
	public static final String CREATE_TB_COUNTRYINFO = " CREATE TABLE "
			+ "IF NOT EXISTS " + TB_COUNTRYINFO + " (" + COUNTRYINFO_COUNTRYID
			+ "   int(4,0) PRIMARY KEY , " + COUNTRYINFO_COUNTRYNAME
			+ " varchar(128,0), " + COUNTRYINFO_COUNTRYTELNUM
			+ " varchar(20,0), " + COUNTRYINFO_COUNTRYFORSHORT
			+ " varchar(128,0), " + COUNTRYINFO_ISAVAIABLE
			+ " varchar(10,0) , " + COUNTRYINFO_DEVICEEDITION
			+ " varchar(128,0) " + ");";

	/**
	 * No primary key; rows are kept as logged, and logType holds a number.
	 */
	public static final String CREATE_TB_CAMERADAIRY = " CREATE TABLE IF NOT EXISTS "
			+ TB_CAMERADAIRY
			+ " ("
			+ CAMERADAIRY_CAMERAID
			+ " varchar(20,0)  , "
			+ CAMERADAIRY_DATE
			+ " int(8,0) default 0, "
			+ CAMERADAIRY_USERNAME
			+ " varchar(64,0), "
			+ CAMERADAIRY_LOGTYPE + " int(4,0)" + ");";

	/**
	 * id is not a key here, so one id can have many diary rows, one per logged action.
	 */
	public static final String CREATE_TB_USERDAIRY = " CREATE TABLE IF NOT EXISTS "
			+ TB_USERADAIRY
			+ " ("
			+ USERADAIRY_ID
			+ " varchar(20,0)  , "
			+ USERADAIRY_DATE
			+ " int(8,0) default 0, "
			+ USERADAIRY_ACTION
			+ " varchar(64,0) , "
			+ USERADAIRY_NICKNAME + " varchar(256,0) ," + USERDAIRY_IPUID + " varchar(20,0) " + ");";

	/**
	 * logType comes before date in this table, so a positional insert must give values as iSC3Id,
	 * logType, date, action, alarmType.
	 */
	public static final String CREATE_TB_ISC3DAIRY = " CREATE TABLE IF NOT EXISTS "
			+ TB_ISC3DAIRY
			+ " ("
			+ ISC3DAIRY_ISC3ID
			+ " varchar(20,0)  , "
			+ ISC3DAIRY_LOGTYPE
			+ " int(4,0)  , "
			+ ISC3DAIRY_DATE
			+ " int(8,0) default 0, "
			+ ISC3DAIRY_ACTION
			+ " varchar(512,0), "
			+ ISC3DAIRY_ALARMTYPE + " int(4,0)" + ");";

	/**
	 * Link table between users and IPUs; no unique constraint covers tel and ipuId, so inserting
	 * the same pair twice gives two rows.
	 */
	public static final String CREATE_TB_USER_AND_IPU = " CREATE TABLE IF NOT EXISTS "
			+ TB_USER_AND_IPU
			+ " ("
			+ USER_AND_IPU_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
			+ USER_AND_IPU_USER_TEL
			+ " varchar(20,0), "
			+ USER_AND_IPU_IPU_ID
			+ " varchar(20,0) , "
			+ USER_AND_IPU_PERMISSION
			+ " varchar(20,0)"
			+ ");";

	/**
	 * Link table between users and cameras; as with the IPU link, a repeated tel and cameraMac
	 * pair is stored twice.
	 */
	public static final String CREATE_TB_USER_AND_ICAMERA = " CREATE TABLE IF NOT EXISTS "
			+ TB_USER_AND_ICAMERA
			+ " ("
			+ USER_AND_ICAMERA_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
			+ USER_AND_ICAMERA_USER_TEL
			+ " varchar(20,0) , "
			+ USER_AND_ICAMERA_CAMERAMAC
			+ " varchar(20,0)"
			+ ");";
	
	/**
	 * id is filled by AUTOINCREMENT; mac is not unique, so one device can have several rows.
	 */
	public static final String CREATE_TB_UPDATE_DEVICE = " CREATE TABLE IF NOT EXISTS "
			+ TB_UPDATE_DEVICE
			+ " ("
			+ UPDATE_DEVICE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
			+ UPDATE_DEVICE_MAC
			+ " varchar(20,0), "
			+ UPDATE_DEVICE_FIRMVERSION
			+ " varchar(20,0), "
			+ UPDATE_DEVICE_LASTUPDATETIME
			+ " varchar(20,0) , "
			+ UPDATE_DEVICE_NEED_UPDATE
			+ " varchar(20,0)"
			+ ");";

	/**
	 * Builds 16 statements, in order: delete, 10 country inserts, delete, 4 version inserts. It
	 * runs them through addData on its own writable handle. The tables must already exist, so call
	 * it after createTables, as dbCreate does. The boolean from addData is not passed on.
	 */
	public void initDatabase(){
		List<String> SQL_ADD_BASIC_DATA_STR = new ArrayList<String>();
		SQL_ADD_BASIC_DATA_STR.add("delete  from TB_COUNTRYINFO");  // 确保每次更新 基础数据正常
		// Each insert gives 6 values by position, in column order. If a column were added to
		// TB_CountryInfo, every insert would fail with a value-count error; since there is no
		// transaction, the delete before them would already have emptied the table.
		SQL_ADD_BASIC_DATA_STR.add("insert into TB_COUNTRYINFO values(1,'United States','+1','US','true','US');");
        SQL_ADD_BASIC_DATA_STR.add("insert into TB_COUNTRYINFO values(2,'Canada','+1','CA','true','US');");
        SQL_ADD_BASIC_DATA_STR.add("insert into TB_COUNTRYINFO values(3,'China','+86','CN','true','US');");
        SQL_ADD_BASIC_DATA_STR.add("insert into TB_COUNTRYINFO values(4,'France','+33','FR','true','Eur');");
        SQL_ADD_BASIC_DATA_STR.add("insert into TB_COUNTRYINFO values(5,'Italy','+39','IT','true','Eur');");
        SQL_ADD_BASIC_DATA_STR.add("insert into TB_COUNTRYINFO values(6,'Germany','+49','DE','true','Eur');");
        SQL_ADD_BASIC_DATA_STR.add("insert into TB_COUNTRYINFO values(7,'Spain','+34','ES','true','Eur');");
        SQL_ADD_BASIC_DATA_STR.add("insert into TB_COUNTRYINFO values(8,'United Kingdom','+44','GB','true','Eur');");
        SQL_ADD_BASIC_DATA_STR.add("insert into TB_COUNTRYINFO values(9,'Australia','+61','AU','true','Eur');");
        SQL_ADD_BASIC_DATA_STR.add("insert into TB_COUNTRYINFO values(10,'New Zealand','+64','NZ','true','Eur');");
		
		// Clearing first keeps IPUVerId 1 to 4 from colliding with rows left by an earlier run;
		// without it, the first insert would fail on the primary key and stop the list.
		SQL_ADD_BASIC_DATA_STR.add("delete  from TB_IPUVERSIONINFO");

		SQL_ADD_BASIC_DATA_STR.add("insert into TB_IPUVERSIONINFO values(1,'1.3.3.1','169.254.1.168','true');");
		SQL_ADD_BASIC_DATA_STR.add("insert into TB_IPUVERSIONINFO values(2,'1.0.8.94','0.0.0.0','true');");
		SQL_ADD_BASIC_DATA_STR.add("insert into TB_IPUVERSIONINFO values(3,'1.0.9.18','0.0.0.0','true');");
		SQL_ADD_BASIC_DATA_STR.add("insert into TB_IPUVERSIONINFO values(4,'1.5.2.2','0.0.0.0','true');");
		addData(SQL_ADD_BASIC_DATA_STR); 
	}
	public void test(){
		// Drops the tables and does not recreate them; dbCreate has to run before the tables are
		// used again.
		dropTable(); 
	}
	/**
	 * Each DROP uses IF EXISTS, so dropping a table that is absent is not an error and does not
	 * stop dropTable.
	 */
	public static final String DROP_COUNTRYINFO = "DROP TABLE IF EXISTS "
			+ TB_COUNTRYINFO + " ; ";

	public static final String DROP_LOGOINFO = "DROP TABLE   IF EXISTS "
			+ TB_LOGOINFO + " ; ";

	public static final String DROP_USERDAIRY = "DROP TABLE IF EXISTS "
			+ TB_IPUDAIRY + " ; ";

	public static final String DROP_ISC3AIRY = "DROP TABLE   IF EXISTS "
			+ TB_ISC3DAIRY + " ; ";

	public static final String DROP_IPUDAIRY = "DROP TABLE  IF EXISTS "
			+ TB_IPUDAIRY + " ; ";

	public static final String DROP_CAMERADAIRY = "DROP  TABLE IF EXISTS "
			+ TB_CAMERADAIRY + " ; ";

	public static final String DROP_PUSHMESSAGEINFO = "DROP TABLE  IF EXISTS "
			+ TB_PUSHMESSAGEINFO + " ; ";

	public static final String DROP_IPUVERSIONINFO = "DROP TABLE  IF EXISTS "
			+ TB_IPUVERSIONINFO + " ; ";

	public static final String DROP_SENSORDAIRY = "DROP TABLE  IF EXISTS "
			+ TB_SENSORDAIRY + " ; ";

	public static final String DROP_SCREENSHOTS = "DROP TABLE IF EXISTS "
			+ TB_SCREENSHOTS + " ; ";

	public static final String DROP_ISC3VIDEOINFO = "DROP TABLE IF EXISTS  "
			+ TB_ISC3VIDEOINFO + ";";

	public static final String DROP_USERINFO = "DROP TABLE IF EXISTS  "
			+ TB_USERINFO + ";";

	public static final String DROP_IPUINFO = "DROP TABLE IF EXISTS  "
			+ TB_IPUINFO + ";";

	public static final String DROP_SENSORINFO = "DROP TABLE IF EXISTS  "
			+ TB_SENSORINFO + ";";

	public static final String DROP_ISC3INFO = "DROP TABLE IF EXISTS  "
			+ TB_ISC3INFO + ";";

	public static final String DROP_PROFILEINFO = "DROP TABLE IF EXISTS  "
			+ TB_PROFILEINFO + ";";

	public static final String DROP_CAMERAINFO = "DROP TABLE IF EXISTS  "
			+ TB_CAMERAINFO + ";";

	public static final String DROP_USER_AND_IPU = "DROP TABLE IF EXISTS "
			+ TB_USER_AND_IPU + " ; ";

	public static final String DROP_USER_AND_ICAMERA = "DROP TABLE IF EXISTS "
			+ TB_USER_AND_ICAMERA + " ; ";
	
	public static final String DROP_PROFILE_AND_SENSOR = "DROP TABLE IF EXISTS "
			+ TB_PROFILE_AND_SENSOR + " ; ";

	public static final String DROP_PROFILE_AND_ICAMERA = "DROP TABLE IF EXISTS "
			+ TB_PROFILE_AND_ICAMERA + " ; ";
	
	public static final String DROP_UPDATE_DEVICE = "DROP TABLE IF EXISTS "
			+ TB_UPDATE_DEVICE + " ; ";

	// ///////////////////////////////////////////////////////////////
	// 升级时增加 deviceType、homeid 列
	public static final String ALERT_PUSHMESSAGEINFO_DEVTYPE = "ALTER TABLE " + TB_PUSHMESSAGEINFO + " ADD COLUMN " + PUSHMESSAGEINFO_DEVICETYPE + " ; ";
	/**
	 * ADD COLUMN with no type gives the new column BLOB affinity and NULL in every existing row.
	 * SQLite refuses to add a column the table already has, which execAlter reports as false.
	 */
	public static final String ALERT_PUSHMESSAGEINFO_HOMEID = "ALTER TABLE " + TB_PUSHMESSAGEINFO + " ADD COLUMN " + PUSHMESSAGEINFO_HOMEID + " ; ";
	public static final String ALERT_IPU_HOMEID = "ALTER TABLE " + TB_IPUINFO + " ADD COLUMN " + IPU_HOMEID + " ; ";
	public static final String ALERT_ISC3_HOMEID = "ALTER TABLE " + TB_ISC3INFO + " ADD COLUMN " + ISC3_HOMEID + " ; ";
	public static final String ALERT_CAMERA_HOMEID = "ALTER TABLE " + TB_CAMERAINFO + " ADD COLUMN " + CAMERA_HOMEID + " ; ";
}
