package andon.isa.database;

import andon.common.C;
import andon.common.Log;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息、IPU信息及视频列表的数据库操作类
 */
public class DataBaseOperator {

	/***
	 * log 记录
	 */
	private static String TAG = "DataBaseOperator";
	
	/****
	 * 数据库帮助类对象
	 */
	private DataBaseClass dbClass 		= null;
	
	
	/***
	 * 列表查询
	 * @param c
	 * @return
	 */
	public List<ISC3VideoInfo> getSelectList(Cursor c) {
		// The result is never null. A null or empty cursor gives an empty list.
		List<ISC3VideoInfo> _lst = new ArrayList<ISC3VideoInfo>();
		if (c != null && c.getCount() > 0) {
			try {
				// Iteration starts from the cursor's current position, so the cursor must be
				// passed in before its first row. This method never closes c, so the caller keeps
				// ownership of it.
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
				// Rows read before the failure stay in the returned list, so a partial list is
				// possible.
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
			// remoteControl "0" means the user is looked up by phone number, and any other value
			// means by name. A null remoteControl, tel or name throws here, which the catch turns
			// into a false result.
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
				// The insert lists no columns, so the values must follow the table's column order:
				// tel, id, name, pwd, email, language, ts, countryCode, jurisdiction, inhome,
				// remoteControl. This is the same order the update sets them in.
				insertStr.append("values( '").append(literal(user.getTels())).append("'  , '");
				insertStr.append(literal(user.getUserID())).append("' , '");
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
					// The key must repeat the branch used in the select above, so the row found is
					// the row updated.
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
			// Runs whether the query or the write succeeded or threw. isAddSuccess stays false on
			// any exception.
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
		// Returns null only for a null or empty key. In every other case a new User is returned,
		// with no fields set when no row matches or the query fails.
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
			    // Only the first matching row is read. Any further rows with the same key are
			    // ignored.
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
		// A missing id returns false without touching the database, because the id is both the
		// lookup key and the update's where clause.
		if(ipu==null || ipu.getIpuID() == null || ipu.getIpuID().equals("")){
			return false;
		}
		boolean isAddSuccess = false;
		String tableName = "TB_ipuInfo";
		StringBuilder selectStr = new StringBuilder();
		selectStr.append("select *  from ").append(tableName).append(" where ");
		selectStr.append("id").append(" = '").append(literal(ipu.getIpuID())).append("' ");
		Log.i("selectSb", selectStr.toString());
		// This query runs outside the try block, so an exception from rawQuery reaches the caller
		// instead of giving false. The cursor is closed before the write, because only its row
		// count is needed.
		Cursor c = dbClass.rawQuery(selectStr.toString());
		String sql;
		if(c == null || c.getCount() == 0){
			//执行插入
			StringBuilder insertStr = new StringBuilder();
			insertStr.append("insert into ").append(tableName).append("  ");
			// Values are positional with no column list, so their order must match the TB_ipuInfo
			// columns exactly, ending with homeID.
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
			// The phone array is stored as one comma-joined string, e.g. {"123","456"} becomes
			// "123,456". The read path splits on commas, so a number that itself holds a comma
			// comes back as two entries.
			String phone = "";
			String[] phones = ipu.getPhone();
			if(phones != null && phones.length > 0){
				for (String str : phones) {
					phone += str + ",";
				}
			}
			// Drops the trailing comma the loop leaves. With no phones, phone stays empty and is
			// stored as an empty string.
			if(phone.endsWith(",")){
				phone = phone.substring(0, phone.length() - 1);
			}
			insertStr.append(literal(nullProcess(phone))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.isHasEnr()+""))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getEnr()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getIsBound()+""))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getRunningProfileId(TAG)))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getDisplayProfileId(TAG)))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getUnReadMessageNum()))).append("' , '");
			insertStr.append(literal(nullProcess(ipu.getUpdateRate()))).append("' , '");
			// homeID is written only on insert. The update string does not touch it, so an
			// existing row keeps its first homeID.
			insertStr.append(literal(nullProcess(ipu.getHomeID()))).append("' )");
			sql = insertStr.toString();
		}else{
			// The id was checked non-empty at the top, so the builder never returns its
			// empty-string result on this path.
			sql = updateIPUInfoByIdStr(ipu);
    	}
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
		String updateStr = "";
		// An empty string is returned for a missing id, and also if building the SQL throws.
		// Callers must not execute it unchecked.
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
		// Returns null only for a null or empty id. Otherwise a new IPU is returned, left unfilled
		// when no row matches or the query fails.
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
				// Only a stored integer value of 1 maps to true. Any other stored value gives
				// false.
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
				String phone = cursor.getString(cursor.getColumnIndex("phones"));
				// Only a value accepted by C.isStrNotNull is split. Each piece is passed with its
				// position, so phone order is kept from the stored string.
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
		// Doubles every single quote so the value can sit inside a single-quoted SQL string, e.g.
		// O'Brien becomes O''Brien. String.valueOf turns a null argument into the four letters
		// null, so a null field is stored as that text, not as SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}
}
