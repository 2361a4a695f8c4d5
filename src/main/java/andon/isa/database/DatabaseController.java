/*
 * Serves as the app's database facade: most methods forward to a DataBaseOperator built from the
 * given Context, and some add logic around it. That added logic trims diary tables to a kept count
 * by reading, clearing and reinserting rows. It also computes seconds-based time windows for
 * push-message queries, writes a logged-in user's whole device tree with its relation rows, and
 * deletes profiles together with their relation rows. Saving a logo is asynchronous:
 * insertLogoList starts a HandlerThread and hands a DownloadHandler to insertLogo. insertLogo then
 * either posts a what=7000 message at once or lets BitmapOperator download the picture and report
 * to that handler. The dbo field is the only state the methods share.
 */
package andon.isa.database;

import andon.common.BitmapOperator;
import andon.common.C;
import andon.common.Log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class DatabaseController implements IDateBaseOpration {
	
	/**
	 * Prefix for most log tags; many calls append the method name directly after it.
	 */
	private static final String TAG = "DatabaseController  ";
	/**
	 * Set once in the constructor and used by every storage call; it is also passed into each
	 * DownloadHandler, so the download path writes through the same operator.
	 */
	private DataBaseOperator dbo;
	private Context context;
	
	/**
	 * Builds the operator eagerly, so any failure in DataBaseOperator's constructor surfaces here
	 * rather than on the first query.
	 */
	public DatabaseController(Context c)
	{
		this.context = c;
		dbo = new DataBaseOperator(context);
	}

	@Override
	public void insertLogoInfo(Logo logo) {
		// A null logo or an empty host key is ignored silently; otherwise the logo is wrapped in a
		// one-element list so it takes the same asynchronous path as insertLogoList.
		Log.d(TAG + "insertLogoInfo", "=begin==");
		if (logo == null || logo.getHostKey().equals(""))
			return;
		else {
			Log.d(TAG + "insertLogoInfo", "hostkey==>>" + logo.getHostKey());
			List<Logo> logoList = new ArrayList<Logo>();
			logoList.add(logo);
			insertLogoList(logoList);
			Log.d(TAG + "insertLogoInfo", "=end==");
		}
	}

	@Override
	public Logo selectLogoByHostKey(String key) {
		return dbo.selectLogoByHostKey(key);
	}

	@Override
	public boolean insertPushMessage(PushMessage message) {
		return dbo.insertPushMessage(message);
	}

	@Override
	public List<PushMessage> selectPushMessageByUserTel_IPUID(String uerTel,
			String ipuID) {
		// The window ends one day after now and starts 2592000000 ms (30 days) before that end;
		// both are divided by 1000 into seconds. Example: now = 1,000,000,000,000 ms gives end
		// 1,000,086,400,000 and start 997,494,400,000, which are passed as 997494400 and
		// 1000086400.
		Long currTime = System.currentTimeMillis();
		Long endTime = currTime + 60 * 60 * 1000 * 24L;
		Long during = 2592000000L;
		Long startTime = endTime - during;
		startTime = startTime/1000;
		endTime = endTime/1000;
		Log.i(TAG + "selectPushMessageByUserTel_IPUID", "startTime==>>"
				+ (startTime) + " , endTime==>>" + (endTime));
		return dbo.selectPushMessage(uerTel, ipuID, startTime, endTime);
	}
	
	@Override
	public List<PushMessage> selectPushMessageByUserTel_homeID(String uerTel,String homeID) {
		// Same window as the IPU query, running from 29 days before now to one day after now, in
		// seconds.
		Long currTime = System.currentTimeMillis();
		Long endTime = currTime + 60 * 60 * 1000 * 24L;
		Long during = 2592000000L;
		Long startTime = endTime - during;
		startTime = startTime/1000;
		endTime = endTime/1000;
		Log.i(TAG + "selectPushMessageByUserTel_homeID", "startTime==>>"
				+ (startTime) + " , endTime==>>" + (endTime));
		return dbo.selectPushMessagebyHomeID(uerTel, homeID, startTime, endTime);
	}

	@Override
	public boolean deletePushMessage(String userTel) {
		// Passes null as the second argument, so the rows removed depend only on the user tel and
		// on how DataBaseOperator treats that null.
		return dbo.deletePushMessage(userTel, null);
	}

	@Override
	public boolean deleteLogoByHostKey(String key) {
		// Only the log call is inside the try; dbo.deleteLogo runs whether or not logging throws.
		try{
		Log.i(TAG, "deletLogoByhostKey = " + key);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return dbo.deleteLogo(key);
	}

	@Override
	public boolean insertIpuDairy(List<IPUDairy> ipuDairys) {
		return dbo.insertIpuDairy(ipuDairys);
	}

	@Override
	public boolean deleteIPUDairy(String ipuID, int retainCount) {
		// Trims an IPU's diary to the first retainCount rows that selectIpuDairyByIpuID returns
		// from offset 0. A null or empty id, or a negative count, returns false, and zero deletes
		// every row for the id. Otherwise the kept rows are read, all rows for the id are deleted
		// and the kept rows are reinserted. Example: 50 rows with retainCount 20 leaves those 20;
		// with only 10 rows the read returns 10, not 20, so nothing changes and true is returned.
		boolean z = false;
		if (ipuID == null || ipuID.equals("") || retainCount < 0) {
			return z;
		}
		try {
			if (retainCount == 0) {
				z = dbo.deleteIpuDairy(ipuID);
			} else {
				List<IPUDairy> retainDairy = dbo.selectIpuDairyByIpuID(ipuID,
						0, retainCount);
				// Getting a full page of retainCount rows is what triggers trimming, so exactly
				// retainCount stored rows still go through delete and reinsert.
				if (retainDairy != null && retainDairy.size() == retainCount) {
					// Reinsertion runs only when the delete reports success; a failed delete or
					// any exception leaves z false.
					if (dbo.deleteIpuDairy(ipuID)) {
						z = dbo.insertIpuDairy(retainDairy);
					}
				} else {
					z = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "deleteIPUDairy error");
			Log.e(TAG, e.getMessage());
		}
		return z;
	}

	@Override
	public List<IPUDairy> selectIPUDairy(String ipuID, int start, int count) {
		return dbo.selectIpuDairyByIpuID(ipuID, start, count);
	}

	@Override
	public boolean insertSensorDairy(List<SensorDairy> sensorDairys) {
		return dbo.insertSensorDairy(sensorDairys);
	}

	@Override
	public boolean deleteSensorDairy(String sensorID, int retainCount) {
		Log.i(TAG, "deleteSensorDairy id=" + sensorID);
		// Same retain-and-rebuild scheme as deleteIPUDairy, keyed by sensor ID and using
		// selectSensorDairyBySensorID from offset 0.
		boolean z = false;
		if (sensorID == null || sensorID.equals("") || retainCount < 0)
			return z;

		try {
			if (retainCount == 0) {
				z = dbo.deleteSensorDairy(sensorID);
			} else {
				List<SensorDairy> retainDairy = dbo.selectSensorDairyBySensorID(
						sensorID, 0, retainCount);
				if (retainDairy != null && retainDairy.size() == retainCount) {
					if (dbo.deleteSensorDairy(sensorID)) {
						z = dbo.insertSensorDairy(retainDairy);
					}
				} else {
					z = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "deleteIPUDairy error");
			Log.e(TAG, e.getMessage());
		}
		return z;
	}

	@Override
	public List<SensorDairy> selectSensorDairy(String sensorID, int start,
			int count) {
		return dbo.selectSensorDairyBySensorID(sensorID, start, count);
	}

	@Override
	public boolean insertCameraDairy(List<CameraDairy> cameraDairys) {
		return dbo.insertCameraDairy(cameraDairys);
	}

	@Override
	public boolean deleteCameraDairy(String cameraId, int retainCount) {
		// Same retain-and-rebuild scheme, with the kept camera rows read through selectCameraDairy
		// from offset 0.
		boolean z = false;
		if (cameraId == null || cameraId.equals("") || retainCount < 0)
			return z;
		try {
			if (retainCount == 0) {
				z = dbo.deleteCameraDairy(cameraId);
			} else {
				List<CameraDairy> retainDairy = dbo.selectCameraDairy(cameraId,
						0, retainCount);
				if (retainDairy != null && retainDairy.size() == retainCount) {
					if (dbo.deleteCameraDairy(cameraId)) {
						z = dbo.insertCameraDairy(retainDairy);
					}
				} else {
					z = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "deleteIPUDairy error");
			Log.e(TAG, e.getMessage());
		}
		return z;
	}

	@Override
	public List<CameraDairy> selectCameraDairy(String cameraId, int start,
			int count) {
		return dbo.selectCameraDairy(cameraId, start, count);
	}

	@Override
	public boolean insertISC3Dairy(List<ISC3Dairy> iSC3Dairy) {
		return dbo.insertISC3Dairy(iSC3Dairy);
	}

	@Override
	public boolean deleteISC3Dairy(String iSC3Id, String logType, int retainCount) {
		// Same retain scheme, but the read, the delete and the reinsert are all narrowed by
		// logType, so only this ISC3's rows of that log type are trimmed.
		boolean z = false;
		if (iSC3Id == null || iSC3Id.equals("") || retainCount < 0)
			return z;
		try {
			if (retainCount == 0) {
				z = dbo.deleteISC3Dairy(iSC3Id,logType);
			} else {
				List<ISC3Dairy> retainDairy = dbo.selectISC3Dairy(iSC3Id,logType,
						0, retainCount);
				if (retainDairy != null && retainDairy.size() == retainCount) {
					if (dbo.deleteISC3Dairy(iSC3Id,logType)) {
						z = dbo.insertISC3Dairy(retainDairy);
					}
				} else {
					z = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "deleteISC3Dairy error");
			Log.e(TAG, e.getMessage());
		}
		return z;
	}

	@Override
	public List<ISC3Dairy> selectISC3Dairy(String iSC3Id, String logType,
			int start, int count) {
		return dbo.selectISC3Dairy(iSC3Id,logType, start, count);
	}

	@Override
	public boolean insertScreenshotsInfo(ScreenshotsInfo screenshots) {
		return dbo.insertScreenshotsInfo(screenshots);
	}

	@Override
	public List<ScreenshotsInfo> selectScreenshotsInfos(String camraId,
			int start, int count) {
		return dbo.selectScreenshots(camraId, start, count);
	}

	@Override
	public int getIPUDairyCount(String ipuID) {
		return dbo.getIpuDairyCountByIpuID(ipuID);
	}

	@Override
	public int getSensorDairyCount(String sensorID) {
		return dbo.getSensorDairyCount(sensorID);
	}

	@Override
	public int getCameraDairyCount(String cameraId) {
		return dbo.getCameraDairyCount(cameraId);
	}

	@Override
	public int getISC3DairyCount(String iSC3Id,String logType) {
		return dbo.getISC3DairyCount(iSC3Id,logType);
	}

	@Override
	public boolean insertUserDairy(List<UserDairy> dairys) {
		return dbo.insertUserDairy(dairys);
	}

	@Override
	public List<UserDairy> selectUserDairys(String id, int start, int count,boolean isIpu) {
		return dbo.selectUserDairy(id, start, count,isIpu);
	}

	@Override
	public boolean deleteUserDairy(String id, int retainCount,boolean isIpu) {
		// Same retain scheme; isIpu is passed to both the select and the delete, so both address
		// the same set of rows.
		boolean z = false;
		if (id == null || id.equals("") || retainCount < 0)
			return z;
		try {
			if (retainCount == 0) {
				z = dbo.deleteUserDairy(id,isIpu);
			} else {
				List<UserDairy> retainDairy = dbo.selectUserDairy(id, 0,
						retainCount,isIpu);
				if (retainDairy != null && retainDairy.size() == retainCount) {
					if (dbo.deleteUserDairy(id,isIpu)) {
						z = dbo.insertUserDairy(retainDairy);
					}
				} else {
					z = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "deleteUserDairy error");
			Log.e(TAG, e.getMessage());
		}
		return z;
	}

	@Override
	public int getUserDairyCount(String id,boolean isIpu) {
		return dbo.getUserDairyCount(id,isIpu);
	}

	@Override
	public int getPushMessageCount(String userTel, String ipuID,
			String readStatus, String devType) {
		// Unlike the select methods, this window ends at the current time rather than a day ahead
		// and covers the last 2592000000 ms. Example: now = 1,000,000,000,000 ms counts from
		// 997408000 to 1000000000 seconds.
		Long endTime = System.currentTimeMillis();
		Long during = 2592000000L;
		Long startTime = endTime - during;
		startTime = startTime/1000;
		endTime = endTime/1000;
		Log.i(TAG + "getPushMessageCount", "startTime==>>"
				+ (startTime) + " , endTime==>>" + (endTime));
		return dbo.getPushMessageCount(userTel, ipuID, readStatus, startTime,
				endTime,devType);
	}

	@Override
	public boolean updatePushMessageReadStatus(String messageId,
			String readStatus) {
		return dbo.updatePushMessageStatus(messageId, readStatus);
	}
	
	@Override
	public boolean updatePushMessageReadStatusforDevType(String readStatus,
			String devType) {
		return dbo.updatePushMessageStatusforDevType(readStatus, devType);
	}

	@Override
	public int getScreenshotsCount(String cameraId) {
		return dbo.getScreenshotsCount(cameraId);
	}

	@Override
	public void insertLogoList(List<Logo> logoList) {
		Log.d(TAG + "insertLogoList", "=begin==");
		// Null or empty lists do nothing. Each call starts its own HandlerThread named
		// downloadPic. The DownloadHandler runs on that thread's Looper and receives the whole
		// list, this controller and dbo, while only logo 0 is passed to insertLogo here.
		if (logoList != null && logoList.size() > 0){
			HandlerThread handlerThread = new HandlerThread("downloadPic");
			handlerThread.start();
			DownloadHandler dlh = new DownloadHandler(logoList,this,handlerThread.getLooper(),dbo);
			insertLogo(logoList.get(0),dlh);
			Log.d(TAG + "insertLogoList", "=end==");
		}
	}

	/**
	 * Decides whether a logo's picture must be downloaded. When no download is needed, it sends
	 * resultHandler a message with what 7000 and arg1 1. Otherwise
	 * BitmapOperator.downloadAndSaveImage saves the picture as hostKey + ".png" under C.logoPath
	 * and reports to that same handler, so resultHandler must not be null.
	 */
	public void insertLogo(Logo logo, Handler resultHandler) {
		Log.d(TAG, "insertLogo  begin");
		Message message = new Message();
		message.what = 7000;
		message.arg1 = 1;
		// A null logo, an empty host key, or a logo whose URL and local path are both empty leaves
		// nothing to store, so only the what=7000 message is sent.
		if (logo == null)
			resultHandler.sendMessage(message);
		else if (logo.getHostKey().equals(""))
			resultHandler.sendMessage(message);
		else if (logo.getRemoteUrl().equals("")
				&& logo.getLocalPath().equals(""))
			resultHandler.sendMessage(message);
		else {
			try {
				Log.d(TAG, "start insert Logo ");
				// The stored record picks the branch: having no record, or a record with an empty
				// host key, is treated as a new logo.
				Logo oldLogo = dbo.selectLogoByHostKey(logo.getHostKey());
				String newUrl = logo.getRemoteUrl();
				String picName = logo.getHostKey() + ".png";
				String localPath = C.logoPath;
				if (oldLogo == null || oldLogo.getHostKey().equals("")) {
					// With no remote URL there is nothing to download, so the record is replaced
					// directly; the insert runs only when deleteLogo reports true.
					if (newUrl.equals("")) {
						if (dbo.deleteLogo(logo.getHostKey())) {
							dbo.insertLogoInfo(logo);
						}
						resultHandler.sendMessage(message);
					} else {
						Log.d(TAG + "insertLogo", "new logo，download pic");
						BitmapOperator.downloadAndSaveImage(newUrl, localPath,
								picName, resultHandler);
					}
				} else {
					String oldUrl = oldLogo.getRemoteUrl();
					// The old record has no URL: an empty new URL replaces the record, and a
					// non-empty one starts a download.
					if (oldUrl.equals("")) {
						if (newUrl.equals("")) {
							if (dbo.deleteLogo(logo.getHostKey())) {
								dbo.insertLogoInfo(logo);
							}
							resultHandler.sendMessage(message);
						} else {
							Log.d(TAG + "insertLogo",
									"url has changed，download pic,picname="
											+ picName + ",url=" + newUrl);
							BitmapOperator.downloadAndSaveImage(newUrl,
									localPath, picName, resultHandler);
						}
					} else {
						if (newUrl.equals("")) {
							if (dbo.deleteLogo(logo.getHostKey())) {
								dbo.insertLogoInfo(logo);
							}
							resultHandler.sendMessage(message);
						} else {
							// The URL is the same as stored: the picture is reused if the old
							// local file still exists. If that file is gone, the old row is
							// removed and the picture is downloaded again under the same name.
							if (oldUrl.equals(newUrl)) {
								File file = new File(oldLogo.getLocalPath());
								if (file.exists()) {
									Log.d(TAG + "insertLogo", "pic is not changed,no need to insert");
									resultHandler.sendMessage(message);
								}else {
									Log.d(TAG + "insertLogo", "pic is not changed,but local pic is missing,need to insert");
									dbo.deleteLogo(logo.getHostKey());
									BitmapOperator.downloadAndSaveImage(newUrl,localPath, picName, resultHandler);
								}
							} else {
								Log.d(TAG + "insertLogo",
										"url has changed，download pic");
								BitmapOperator.downloadAndSaveImage(newUrl,
										localPath, picName, resultHandler);
							}
						}
					}

				}
			} catch (Exception e) {
				// Any exception still sends the what=7000 message, so resultHandler gets a reply
				// on this path too.
				resultHandler.sendMessage(message);
				e.printStackTrace();
				Log.e(TAG, "insertLogo error");
				Log.e(TAG, e.getMessage());

			}

		}
	}

	@Override
	public boolean insertISC3VideoInfo(List<ISC3VideoInfo> videos) {
		// Inserts each video separately and counts successes. Returns true when videos is null,
		// when it is empty (0 equals size 0), or when every insert succeeded; for example, 5
		// videos with 4 successful inserts return false.
		int insertCount = 0;
		if (videos != null && videos.size() > 0) {
			for (ISC3VideoInfo info : videos) {
				if(dbo.insertISC3VideoInfo(info)){
					insertCount ++;
				}
			}
		}
		Log.d(TAG+"insertISC3VideoInfo", "insertCount="+insertCount);
		return videos == null || insertCount == videos.size();
	}

	@Override
	public boolean deleteISC3VideoInfoByVideoId(String videoId) {
		return dbo.deleteIsc3VideoById(videoId);
	}

	@Override
	public List<ISC3VideoInfo> selectISC3VideoInfos(String isc3id, int start,
			int count) {
		return dbo.selctIsc3VideoInfo(isc3id, start, count);
	}

	@Override
	public int getISC3VideoCount(String isc3id, String ts) {
		return dbo.getIsc3VideoCount(isc3id, ts);
	}

	@Override
	public boolean updateIsc3VideoInfo(ISC3VideoInfo videoInfo) {
		return dbo.updateISC3VideoInfo(videoInfo);
	}

	@Override
	public List<ISC3VideoInfo> selectIsc3VideosBeforeOneTime(String ts) {
		return dbo.selctIsc3VideoBeforeOneTime(ts);
	}
	
	
	@Override
	public boolean insertOneVideoInfo(ISC3VideoInfo info) {
		return dbo.insertISC3VideoInfo(info);
	}

	@Override
	public boolean deleteVideoInfoByIsc3Mac(String mac) {
		return dbo.deleteIsc3VideoByMac(mac);
	}

	@Override
	public int getIsc3PushMessageCount(String tel, String devType,String readStatus) {
		// Same 30-day window ending now as getPushMessageCount.
		Long endTime = System.currentTimeMillis();
		Long during = 2592000000L;
		Long startTime = endTime - during;
		startTime = startTime/1000;
		endTime = endTime/1000;
		Log.i(TAG + "getPushMessageCount", "startTime==>>"
				+ (startTime) + " , endTime==>>" + (endTime));
		return dbo.getIsc3PushMessageCount(tel, devType, readStatus, startTime,
				endTime);
	}

	@Override
	public List<PushMessage> selectIsc3PushMessageByUserTel_DevType(
			String uerTel, String devType) {
		// Same window as selectPushMessageByUserTel_IPUID, from 30 days before tomorrow up to
		// tomorrow; the log tag reuses that method's name.
		Long currTime = System.currentTimeMillis();
		Long endTime = currTime + 60 * 60 * 1000 * 24L;
		Long during = 2592000000L;
		Long startTime = endTime - during;
		startTime = startTime/1000;
		endTime = endTime/1000;
		Log.i(TAG + "selectPushMessageByUserTel_IPUID", "startTime==>>"
				+ (startTime) + " , endTime==>>" + (endTime));
		return dbo.selectIsc3PushMessage(uerTel, devType, startTime, endTime);
	}

	@Override
	public boolean deleteIsc3PushMessage(String userTel) {
		return dbo.deleteIsc3PushMessage(userTel, null);
	}

	@Override
	public boolean updateIsc3PushMessageReadStatus(String messageId,
			String readStatus) {
		// Shares dbo.updatePushMessageStatus with updatePushMessageReadStatus.
		return dbo.updatePushMessageStatus(messageId, readStatus);
	}

	@Override
	public boolean updateIsc3PushMessageReadStatusforDevType(
			String readStatus, String devType) {
		return dbo.updatePushMessageStatusforDevType(readStatus, devType);
	}

	@Override
	//插入登录的用户信息
	public boolean insertAllUserInfo(User user) {
		// The return value reflects only the user row insert; the results of every nested IPU,
		// sensor, camera, profile, ISC3 and relation insert are ignored. A null user writes
		// nothing and returns false.
		boolean isSuccess = false;
		if (user != null) {
			Log.e(TAG, "开始插入user");
			isSuccess = dbo.insertUserInfo(user);//首先插入user表
			Log.e(TAG, "结束插入user");
			// For each IPU the order is: the IPU row, its sensors, its cameras, the display
			// profile with its ISC3 and sensor relation rows, the running profile, and then the
			// user-to-IPU relation keyed by user.getTels().
			Queue<IPU> ipuLists = user.getIpuList();
			if (ipuLists != null && ipuLists.size() > 0) {//判断IPU的列表是否为空
				for (IPU ipu : ipuLists) {
					Log.e(TAG, "开始插入ipu："+ipu.getIpuID());
					dbo.insertIpuInfo(ipu);//按条插入数据库
					Log.e(TAG, "结束插入ipu："+ipu.getIpuID());
					//处理ipu下面的传感器
					Queue<Sensor> sensorList = ipu.getSensorQueue();
					if (sensorList!=null && sensorList.size() > 0) {
						for (Sensor sensor : sensorList) {
							Log.e(TAG, "开始插入sensor:" + sensor.getMac());
							dbo.insertSensorInfo(sensor);
							Log.e(TAG, "结束插入sensor:" + sensor.getMac());
						}
					}
					//处理ipu下面的摄像头
					Queue<Camera> cameraList = ipu.getCameraList();
					if (cameraList!=null && cameraList.size() > 0) {
						for (Camera cam : cameraList) {
							Log.e(TAG, "开始插入camera:" + cam.getCameraId());
							dbo.insertCamera(cam);
							Log.e(TAG, "结束插入camera:" + cam.getCameraId());
						}
					}
					//处理显示的情景模式
					Profile disProfile = ipu.getDisplayProfile();
					Log.e(TAG, "开始插入disProfile:" + disProfile.getProfileID());
					dbo.insertProfileInfo(disProfile);
					Queue<ISC3> profileIsc3s = disProfile.getProfileISC3();
					if(profileIsc3s != null && profileIsc3s.size() > 0){
						for(ISC3 isc3 :  profileIsc3s){
							//往profileCamara关系表里面插入数据
							ProfileAndICamera profileCamera = new ProfileAndICamera();
							// The ISC3 ID is stored as the camera MAC with the type fixed to
							// "isc3", and the move and sound alarm flags are copied from the ISC3.
							profileCamera.setCameraMac(isc3.getiSC3ID());
							profileCamera.setCameraNickName(isc3.getNickName());
							profileCamera.setCameraType("isc3");
							profileCamera.setMoveAlarm(isc3.getMoveAlarm());
							profileCamera.setSoundAlarm(isc3.getSoundAlarm());
							
							profileCamera.setProfileId(disProfile.getProfileID());
							Log.e(TAG, "开始插入profile和camera的关系表");
							insertProfileAndICamera(profileCamera);
						}
					}
					Queue<Sensor> profileSensors = disProfile.getProfileSensors();
					if(profileSensors != null && profileSensors.size() > 0){
						for(Sensor s : profileSensors){
							ProfileAndSensor profileSensor = new ProfileAndSensor();
							profileSensor.setProfileId(disProfile.getProfileID());
							profileSensor.setSensorId(s.getMac());
							profileSensor.setSensorNickName(s.getName());
							profileSensor.setSensorStatus(s.getSensorStatus());
							profileSensor.setSensorType(s.getSensorType());
							Log.e(TAG, "开始插入profile和sensor的关系表");
							insertProfileAndSensor(profileSensor);
						}
					}
					
					//处理运行的情景模式
					Profile runProfile = ipu.getRunningProfile();
					// For the running profile only the profile row is written; no relation rows
					// are built for it here.
					Log.e(TAG, "开始插入runProfile:" + runProfile.getProfileID());
					dbo.insertProfileInfo(runProfile);
					
					//处理user和ipu关系表
					UserAndIpuInfo userAndIpu = new UserAndIpuInfo();
					userAndIpu.setIpuId(ipu.getIpuID());
					userAndIpu.setUserTel(user.getTels());
					Log.e(TAG, "开始插入用户和Ipu的关系表");
					insertUserAndIpu(userAndIpu);
				}
			}
			
			//对可视摄像头列表进行处理
			Queue<ISC3> isc3List = user.getIsc3s();
			if (isc3List!=null && isc3List.size() > 0) {
				for (ISC3 isc3 : isc3List) {
					Log.e(TAG, "开始插入isc3: " + isc3.getiSC3ID()+",关联的ipu为"+isc3.getIpuID());
					dbo.insertISC3Info(isc3);
					Log.e(TAG, "结束插入isc3: " + isc3.getiSC3ID()+",关联的ipu为"+isc3.getIpuID());
					//插入user和isc3关系表
					UserAndICameraInfo userAndICamera = new UserAndICameraInfo();
					userAndICamera.setCameraMac(isc3.getiSC3ID());
					userAndICamera.setUserTel(user.getTels());
					Log.e(TAG, "开始插入用户和isc3的关系表");
					insertUserAndICamera(userAndICamera);
				}
			}
		}
		return isSuccess;
	}

	@Override
	public boolean insertIPUInfo(IPU ipu) {
		return dbo.insertIpuInfo(ipu);
	}

	@Override
	public boolean insertISC3(ISC3 isc3) {
		return dbo.insertISC3Info(isc3);
	}

	@Override
	public boolean insertSensorInfo(Sensor sensor) {
		return dbo.insertSensorInfo(sensor);
	}

	@Override
	public boolean insertProfile(Profile profile) {
		return dbo.insertProfileInfo(profile);
	}

	@Override
	public User selectUserInfo(String key, boolean isRemoteControl) {
		return dbo.selectUserInfoByKey(key,isRemoteControl);
	}

	@Override
	public IPU selectIpuInfo(String mac) {
		return dbo.selectIPUInfoByIpuID(mac);
	}

	@Override
	public Queue<IPU> selectIpuList() {
		return dbo.selectIPUList();
	}

	@Override
	public ISC3 selectISC3(String mac, boolean isISC3Mac) {
		return dbo.selectISC3InfoByMac(mac,isISC3Mac);
	}

	@Override
	public Queue<ISC3> selectISC3List() {
		return dbo.selectISC3List();
	}

	@Override
	public Profile selectProfile(String id) {
		return dbo.selectProfileByMac(id);
	}

	@Override
	public Sensor selectSensorInfo(String sensorMac) {
		return dbo.selectSensorInfoByMac(sensorMac);
	}

	@Override
	public Queue<Sensor> selectSensorsByIpu(String ipuMac) {
		return dbo.selectSensorByIPUID(ipuMac);
	}

	@Override
	public List<Profile> selectProfilesByIpu(String ipuMac) {
		return dbo.selectProfileByIPUID(ipuMac);
	}

	@Override
	public boolean deleteIpuInfo(String ipuMac) {
		return dbo.deleteIPUByMac(ipuMac);
	}

	@Override
	public boolean deleteUserInfo(String key, boolean isRemoteControl) {
		boolean z = false;
		
		if(isRemoteControl){
			z = dbo.deleteUserByTel(key, isRemoteControl);
		}else{
			selectUserInfo(key,isRemoteControl);
			z = true;
		}
		return z;
	}
	/**
	 * 删除ipu的情景模式及情景模式里面的设置
	 */
	@Override
	public boolean deleteProfileInfo(String profileId) {
		// The sensor and camera relation rows are deleted before the profile row. All three
		// deletes always run, and true requires each of them to report true.
		boolean isDeleteSuccess = false;
		boolean isDeleteSensor = dbo.deleteProfileAndSensor(profileId);
		boolean isDeleteCamera = dbo.deleteProfileAndCamera(profileId);
		boolean isDeleteProfile = dbo.deleteProfileById(profileId);
		if(isDeleteSensor && isDeleteCamera && isDeleteProfile){
			isDeleteSuccess = true;
		}
		return isDeleteSuccess;
	}

	@Override
	public boolean deleteSensorInfo(String sensorMac) {
		return dbo.deleteSensorByMac(sensorMac);
	}

	@Override
	public boolean deleteSensorInfoByIpu(String ipuId) {
		return dbo.deleteSensorByIPUID(ipuId);
	}

	@Override
	public boolean deleteProfileByIpu(String ipuId) {
		// Each profile is first removed through deleteProfileInfo so its relation rows go too.
		// Those results are ignored, and only the final delete by IPU decides the return value.
		List<Profile> profiles = selectProfilesByIpu(ipuId);
		if(profiles != null && profiles.size() > 0){
			for(Profile profile : profiles){
				deleteProfileInfo(profile.getProfileID());
			}
		}
		return dbo.deleteProfileByIPU(ipuId);
	}

	@Override
	public boolean insertSensorList(List<Sensor> sensors) {
		// The flag means an error happened: a null or empty list returns true, and otherwise true
		// means at least one sensor insert failed. Every sensor is attempted even after a failure.
		boolean isHaveError = true;
		
		if(sensors == null || sensors.size() == 0){
			return isHaveError;
		}else{
			isHaveError = false;
		}
		
		for(Sensor sensor : sensors){
			if(!dbo.insertSensorInfo(sensor)){
				isHaveError = true;
			}
		}
		return isHaveError;
	}

	@Override
	public boolean insertProfileList(List<Profile> profiles) {
		// Uses the same error flag as insertSensorList. Relation rows are written only for
		// profiles whose own insert succeeded, and failed relation inserts do not set the flag.
		boolean isHaveError = true;
		if(profiles == null || profiles.size() == 0){
			return isHaveError;
		}else{
			isHaveError = false;
		}
		for(Profile profile : profiles){
			if(dbo.insertProfileInfo(profile)){
				//插入关系数据
				//插入profile与可是摄像头的关系表
				Queue<ISC3> isc3s = profile.getProfileISC3();
				if(isc3s != null && isc3s.size() > 0){
					for(ISC3 isc3 : isc3s){
						ProfileAndICamera pai = new ProfileAndICamera();
						pai.setCameraMac(isc3.getiSC3ID());
						pai.setCameraNickName(isc3.getNickName());
						pai.setCameraType("isc3");
						pai.setMoveAlarm(isc3.getMoveAlarm());
						pai.setSoundAlarm(isc3.getSoundAlarm());
						pai.setProfileId(profile.getProfileID());
						insertProfileAndICamera(pai);
					}
				}
				
				//传感器集合的传入
				Queue<Sensor> sensors = profile.getProfileSensors();
				if(sensors != null && sensors.size() > 0){
					for(Sensor s : sensors){
						ProfileAndSensor pas = new ProfileAndSensor();
						pas.setProfileId(profile.getProfileID());
						pas.setSensorId(s.getMac());
						pas.setSensorNickName(s.getName());
						pas.setSensorStatus(s.getSensorStatus());
						pas.setSensorType(s.getSensorType());
						insertProfileAndSensor(pas);
					}
				}
			}else{
				isHaveError = true;
			}
		}
		return isHaveError;
	}

	@Override
	public boolean deleteScreenShotsInfo(String picId) {
		return dbo.deleteScreenShorts(picId);
	}

	/**
	 * 清除旧的缓存数据
	 */
	@Override
	public boolean clearLastData() {
		// Empties nine tables covering users, sensors, IPUs, ISC3s, profiles and their relation
		// tables. The clearTable results are not checked, and true is returned once all calls
		// complete.
		dbo.clearTable("TB_userInfo");
		dbo.clearTable("TB_sensorInfo");
		dbo.clearTable("TB_ipuInfo");
		dbo.clearTable("TB_isc3Info");
		dbo.clearTable("TB_profileIcamera");
		dbo.clearTable("TB_profileSensor");
		dbo.clearTable("TB_profileInfo");
		dbo.clearTable("TB_user_icamera");
		dbo.clearTable("TB_user_ipu");
		return true;
	}
	@Override
	public boolean insertCameraInfo(Camera camera) {
		return dbo.insertCamera(camera);
	}

	@Override
	public List<Camera> seleceCameraByIpuId(String ipuId) {
		return dbo.selectCameraByIPUID(ipuId);
	}

	@Override
	public boolean deleteCameraByCameraId(String cameraId) {
		return dbo.deleteCameraById(cameraId);
	}

	@Override
	public boolean insertUserAndIpu(UserAndIpuInfo userAndIpu) {
		return dbo.insertUserAndIpuInfo(userAndIpu);
	}

	@Override
	public boolean insertUserAndICamera(UserAndICameraInfo userAndICamera) {
		return dbo.insertUserAndICamera(userAndICamera);
	}

	@Override
	public boolean insertProfileAndICamera(ProfileAndICamera profileAndICamera) {
		return dbo.insertProfileAndICamera(profileAndICamera);
	}

	@Override
	public boolean insertProfileAndSensor(ProfileAndSensor profileAndSensor) {
		return dbo.insertProfileAndSensor(profileAndSensor);
	}

	@Override
	public boolean deleteProfileAndIcamera(String profileId) {
		return dbo.deleteProfileAndCamera(profileId);
	}

	@Override
	public boolean deleteProfileAndSensor(String profileId) {
		return dbo.deleteProfileAndSensor(profileId);
	}

	@Override
	public boolean deleteUserAndICameraByUserId(String userId) {
		return dbo.deleteUserAndCameraByUserID(userId);
	}

	@Override
	public boolean deleteUserAndIcameraByCameraMac(String mac) {
		return dbo.deleteUserAndCameraByCameraMac(mac);
	}

	@Override
	public boolean insertFamilyMembers(List<User> userlist, String ipuID) {
		// Each member gets a user row and a user-to-IPU relation that carries its jurisdiction as
		// the permission. Both inserts are tried for every user, and each failure adds one to
		// errCount. The result is true only if errCount stays 0, so a null or empty list returns
		// true; for example, 3 users with one failed relation give false.
		int errCount = 0;
		if(userlist!=null&& userlist.size()>0){
			for(User user:userlist){
				if(!dbo.insertUserInfo(user)){
					errCount ++;
				}
				UserAndIpuInfo uai = new UserAndIpuInfo();
				uai.setIpuId(ipuID);
				uai.setPermission(user.getJurisdiction());
				uai.setUserTel(user.getTels());
				if(!dbo.insertUserAndIpuInfo(uai)){
					errCount ++;
				}
			}
		}
		return errCount <= 0;
	}

	@Override
	public boolean deleteFamilyMembers(User user, String ipuID) {
		
		return false;
	}

	@Override
	public boolean updatePushMessageStatusforIpuid(String readStatus,
			String ipuID) {
		
		return dbo.updatePushMessageStatusforIpuid(readStatus, ipuID);

	}
	
	@Override
	public boolean updatePushMessageStatusforHomeID(String readStatus, String homeID) {
		
		return dbo.updatePushMessageStatusforHomeID(readStatus, homeID);
	}

	@Override
	public boolean selectDeviceUpdate(String mac) {
		return false;
	}

	@Override
	public boolean updateDeviceUpdate(String mac, String time, String isNeedUpdate,String firmwareVersion) {
		return false;
	}

	@Override
	public boolean insertDeviceUpdate(String mac, String time,
			String isNeedUpdate, String firmwareVersion) {
		return false;
	}

	

}
