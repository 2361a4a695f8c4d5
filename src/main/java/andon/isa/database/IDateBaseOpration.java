/*
 * Declares the storage operations of the local database layer for users, IPU and ISC3 hosts,
 * cameras, sensors, profiles, diaries, videos, screenshots, push messages, logos and device
 * updates. Most writes and deletes return a boolean, and reads return an entity or a List or Queue
 * of them. Int count methods sit beside paged reads that take a count and a start offset.
 */
package andon.isa.database;

import java.util.List;
import java.util.Queue;

public interface IDateBaseOpration {
	
	// 根据用户ID删除用户记录
	public boolean deleteUserInfo(String userId, boolean reset);

	// 根据IpuID删除ip主机记录
	public boolean deleteIpuInfo(String ipuId);
	
	/**
	 * Keyed by a camera MAC; the by-user method is deleteUserAndICameraByUserId, spelled with a
	 * capital I.
	 */
	public boolean deleteUserAndIcameraByCameraMac(String cameraMac);
	
	// 根据userId和dairyId删除用户日记
	public boolean deleteUserDairy(String userId, int dairyId, boolean reset);

	// 根据cameraId和dairyId删除camera日记
	public boolean deleteCameraDairy(String cameraId, int dairyId);

	// 根据cameraId删除camera
	public boolean deleteCameraByCameraId(String cameraId);

	// 根据ipuId和dairyId删除ipu日记
	public boolean deleteIPUDairy(String ipuId, int dairyId);

	// 根据用户userId删除
	public boolean deleteUserAndICameraByUserId(String userId);

	// 插入用户记录
	public boolean insertAllUserInfo(User user);

	// 根据ipuId读取sensors记录
	public Queue<Sensor> selectSensorsByIpu(String ipuId);

	// 插入用户日记
	public boolean insertUserDairy(List<UserDairy> dairys);

	// 插入camera 日记
	public boolean insertCameraDairy(List<CameraDairy> dairys);

	// 根据ipuId读取cameras记录
	public List<Camera> seleceCameraByIpuId(String ipuId);

	// 根据cemareId读取camera日记
	public List<CameraDairy> selectCameraDairy(String cameraId, int count,
			int start);

	public boolean deleteSensorInfoByIpu(String ipuId);

	// 插入ipuDairy 日记
	public boolean insertIpuDairy(List<IPUDairy> dairys);

	public boolean deleteFamilyMembers(User user, String ipuId);

	// 插入用户
	public boolean insertFamilyMembers(List<User> users, String ipuId);

	public boolean deleteSensorDairy(String sensorId, int dairyId);

	/**
	 * Takes its paging arguments as count then start, the same order as selectCameraDairy.
	 */
	public List<SensorDairy> selectSensorDairy(String sensorId, int count,
			int start);

	// 插入Sensors
	public boolean insertSensorList(List<Sensor> sensors);

	// 插入单个sensor
	public boolean insertSensorInfo(Sensor sensor);
	//根据ipu读取profiles
	public List<Profile> selectProfilesByIpu(String ipuId);

	/**
	 * Takes only a version and returns a boolean, while updateDeviceUpdate and insertDeviceUpdate
	 * both take version, type, url and info in that order.
	 */
	public boolean selectDeviceUpdate(String version);

	public boolean updateDeviceUpdate(String version, String type, String url,String info);

	public boolean insertDeviceUpdate(String version, String type, String url,String info);

	// 读取sensorInfo
	public Sensor selectSensorInfo(String sensorId);

	// 读取userinfo
	public User selectUserInfo(String userID, boolean reset);

	// 读取公共的copy屏幕截图
	public List<ScreenshotsInfo> selectScreenshotsInfos(String homeId, int count, int start);

	// 读取用户的日记
	public List<UserDairy> selectUserDairys(String userID, int count, int start,
			boolean reset);

	// 读取isc3数据库，mac为主机的mac地址，reset为是否恢复出厂
	public ISC3 selectISC3(String mac, boolean reset);

	// 根据录像ID删除数据库录像
	public boolean deleteISC3VideoInfoByVideoId(String videoId);

	/**
	 * Removes videos by the ISC3 host's MAC, whereas deleteISC3VideoInfoByVideoId removes a single
	 * video.
	 */
	public boolean deleteVideoInfoByIsc3Mac(String isc3Mac);

	// 读取isc3数据库，mac为主机的mac地址，count读取的总量，start读取的开始位置
	public List<ISC3VideoInfo> selectISC3VideoInfos(String mac, int count,
			int start);

	// 插入isc3到数据库中
	public boolean insertISC3(ISC3 isc3);

	// 一次插入多个视频信息
	public boolean insertISC3VideoInfo(List<ISC3VideoInfo> isc3VideoInfos);

	// 插入一个isc3视频 信息
	public boolean insertOneVideoInfo(ISC3VideoInfo videoinfo);

	// 读取多个ipuinfo
	public Queue<IPU> selectIpuList();

	public boolean insertIPUInfo(IPU ipu);

	public boolean insertProfileAndICamera(ProfileAndICamera profileAndICamera);

	public boolean deleteProfileAndIcamera(String profileID);

	public boolean insertProfile(Profile profile);

	public boolean deleteProfileInfo(String profileID);

	public Profile selectProfile(String profileID);

	// 插入多个profile
	public boolean insertProfileList(List<Profile> profiles);

	public boolean insertProfileAndSensor(ProfileAndSensor profileAndSensor);

	public boolean deleteProfileAndSensor(String profileID);

	public boolean deleteSensorInfo(String mac);

	public boolean insertCameraInfo(Camera camera);

	public boolean deleteProfileByIpu(String ipuId);

	// 读取单个ipuinfo，mac为主机的mac地址
	public IPU selectIpuInfo(String mac);

	public boolean insertUserAndIpu(UserAndIpuInfo userAndIpuInfo);

	// 插入userCamera 信息
	public boolean insertUserAndICamera(UserAndICameraInfo userAndICameraInfo);

	// 读取isc3List
	public Queue<ISC3> selectISC3List();

	public boolean clearLastData();

	public boolean insertScreenshotsInfo(ScreenshotsInfo screenshotsInfo);

	public boolean deleteScreenShotsInfo(String picID);

	/**
	 * Keyed by home ID, the same key that selectScreenshotsInfos pages over.
	 */
	public int getScreenshotsCount(String homeId);

	public int getSensorDairyCount(String s);

	public int getCameraDairyCount(String masterMac);

	/**
	 * Takes the user ID first and the MAC second, the reverse of getISC3DairyCount below.
	 */
	public int getISC3VideoCount(String loginUserId, String masterMac);

	public int getISC3DairyCount(String masterMac, String logUserID);

	public boolean insertSensorDairy(List<SensorDairy> sensorDairys);

	public boolean insertISC3Dairy(List<ISC3Dairy> sensorDairys);

	/**
	 * Takes the paging arguments as star then max, not the count then start order of
	 * selectCameraDairy. All of them are int, so a swap at a call site still compiles.
	 */
	public List<ISC3Dairy> selectISC3Dairy(String loginUserId,
			String logUserTel, int star, int max);

	/**
	 * Uses the same star, max order as selectISC3Dairy and is keyed by a user session string, the
	 * same key getIPUDairyCount takes.
	 */
	public List<IPUDairy> selectIPUDairy(String loginUserSession,
			int star, int max);

	public int getUserDairyCount(String loginUserId, boolean resetReceiber);

	public int getIPUDairyCount(String userSession);

	public boolean deleteISC3Dairy(String loginUserId, String loginUserTel,
			int diaryID);

	public int getPushMessageCount(String loginUserId, String loginUserTel,
			String masterMac, String userNickName);

	public boolean insertPushMessage(PushMessage pushMessage);

	public int getIsc3PushMessageCount(String loginUserId, String loginUserTel,
			String masterMac);

	public List<PushMessage> selectPushMessageByUserTel_IPUID(String loginUserId,
			String userTel);

	/**
	 * Takes messageFrom first and the user phone second, the reverse of
	 * selectIsc3PushMessageByUserTel_DevType below. Both are Strings, so a swap is not caught at
	 * compile time.
	 */
	public List<PushMessage> selectPushMessageByUserTel_homeID(String messageFrom,
			String usertel);

	public List<PushMessage> selectIsc3PushMessageByUserTel_DevType(String usertel,
			String messageFrom);

	public boolean updatePushMessageReadStatus(String userTel, String iD);

	public boolean deleteIsc3PushMessage(String loginuserTel);

	/**
	 * messageFrom comes before the user phone here, whereas updatePushMessageReadStatusforDevType
	 * takes the phone first and an ID second.
	 */
	public boolean updateIsc3PushMessageReadStatusforDevType(String messageFrom,
			String usertel);

	public boolean deletePushMessage(String loginuserTel);

	public boolean updatePushMessageStatusforIpuid(String loginuserTel,
			String masterMac);

	public boolean updatePushMessageStatusforHomeID(String loginuserTel,
			String masterMac);

	public boolean deleteLogoByHostKey(String datains);

	public Logo selectLogoByHostKey(String hostkey);

	/**
	 * insertLogoInfo and insertLogoList return void, unlike the other inserts, so callers get no
	 * success flag.
	 */
	public void insertLogoInfo(Logo logo);

	public List<ISC3VideoInfo> selectIsc3VideosBeforeOneTime(String time);

	public boolean updateIsc3VideoInfo(ISC3VideoInfo video);

	public boolean updatePushMessageReadStatusforDevType(String loginuserTel,
			String iD);

	public void insertLogoList(List<Logo> logolist);

	public boolean updateIsc3PushMessageReadStatus(String loginuserTel, String iD);
	
};
