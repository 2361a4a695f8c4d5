/*
 * Collects the app's request endpoints as static string constants. Most join one shared HTTPS base
 * with a page name. A few sit on separate log-upload, upgrade or echo-configuration bases, and
 * some are complete standalone addresses. Beside many endpoints sits an int constant with the same
 * stem and an _index suffix, which tags that request for code outside this class. The two are
 * linked only by naming, and the index values are neither contiguous nor in file order. The class
 * has no methods; its final strings are compile-time constants, while a handful of non-final
 * statics are mutable shared state.
 */
package iSA.common;

/*
 * Server URL definitions and their request indexes.
 */
public final class Url {
/*
 * 国内测试版本API接口
 *  */
    public final static String CHINA_SERVER_ECHO = "https://chinatestapi.acme.example/api/";
    /*
     * 国外官方版本API接口
     */
    public final static String OFFICAIL_SERVER_ECHO = "https://alexa.acme.example/api/";
    /**
     * Each base ends with a slash and no page name starts with one, so plain concatenation gives
     * exactly one separator; a page name written with a leading slash would double it. This base
     * and every final string built from it are compile-time constants, so javac copies their
     * values into each class that reads them. Changing the base therefore means recompiling those
     * callers too.
     */
    public final static String HTTPSURL = "https://api.acme.example:8443/api/";
    // Base URL for the Echo (Alexa) configuration endpoints
    private final static String HTTPSURLFORECHO = "https://alexa.acme.example/api/";
    /**
     * uploadLog is the only endpoint built on this base, and its page uses the .ashx suffix rather
     * than the .htm used on the main base.
     */
    public final static String UPLOADLOGHTTPSURL = "https://ilog.acme.example:8443/iLog/api/";
    /**
     * getnewst is the only endpoint built on this base; its index, getnewst_index, is declared
     * near the end of the class, among the values of 1000 and above.
     */
    public final static String UPDATESERVER = "https://upgrade.acme.example:8443/iProductUpApi/";
    /**
     * The matching _index constants for the next few endpoints are declared far below
     * (addProfile_index 106, addTimeTask_index 116, addDeviceGroup_index 235). When adding or
     * changing an endpoint, search for both names rather than expecting them to sit side by side.
     */
    public final static String addProfile = HTTPSURL + "AddProfile.htm";
    public final static String addTimeTask = HTTPSURL + "AddTimeTask.htm";
    public final static String addDeviceGroup = HTTPSURL + "AddDeviceGroup.htm";
    public final static String addCamera = HTTPSURL + "AddCamera.htm";
    /**
     * delCamera and deleteCamera point at different pages, and only delCamera has an index here
     * (141).
     */
    public final static String delCamera = HTTPSURL + "DelCamera.htm";
    public static final int delCamera_index = 141;
    public final static String updateDeviceGroup = HTTPSURL + "UpdateDeviceGroup.htm";
    public final static String deleteDeviceGroup = HTTPSURL + "DeleteDeviceGroup.htm";
    public final static String getDeviceGroupList = HTTPSURL + "GetDeviceGroupList.htm";
    public static final String getCameraList = HTTPSURL + "GetCameraList.htm";
    public static final int getCameraList_index = 44;
    public static final String deleteCamera = HTTPSURL + "DeleteCamera.htm";
    public static final String setCameraNameAndLogo = HTTPSURL + "SetCameraLogAndName.htm";
    public static final String upLoadIPUCityInfo = HTTPSURL + "UpLoadIPUCityInfo.htm";
    /**
     * Indexes do not follow their URLs in order: setCameraNameAndLogo_index is declared after
     * upLoadIPUCityInfo, so position in the file says nothing about pairing.
     */
    public static final int setCameraNameAndLogo_index = 56;
    public static final int upLoadIPUCityInfo_index = 137;
    public static final String camerareturns = HTTPSURL + "camerareturns.htm";
    public static final int camerateturns_index = 66;

    public final static String selfChecking = HTTPSURL + "IpuCheckSelf.htm";
    public static final int selfChecking_index = 70;
    /**
     * Sensor registration has three separate pages here, and only regSensor carries an index (69).
     * The IPU-side registration page iPUSensorReg, further down, has its own index, 142.
     */
    public final static String sensorRegister = HTTPSURL + "Sensor_Reg.htm";
    public final static String regSensor = HTTPSURL + "SensorRegAndSaveInfos.htm";
    public static final int regSensor_index = 69;
    public final static String asyncRegSensor = HTTPSURL + "Async_Sensor_Reg.htm";
    public final static String updateSensorInfo = HTTPSURL + "SensorInfo_modify.htm";
    /**
     * The New variants of sensor info and status own the indexes 114 and 115; the older pages for
     * the same actions have no index in this class.
     */
    public final static String updateSensorInfoNew = HTTPSURL + "UpdateSensorInfo.htm";
    public static final int updateSensorInfoNew_index = 114;
    public final static String updateSensorStatusNew = HTTPSURL + "UpdateSensorStatus.htm";
    public static final int updateSensorStatusNew_index = 115;
    public final static String updateSensorStatus = HTTPSURL + "ensorStatus_modify.htm";
    public final static String deleteSensor = HTTPSURL + "Sensor_del.htm";
    public final static String removeSensor = HTTPSURL + "Async_Sensor_del.htm";
    public final static String syncUserInfo = HTTPSURL + "user_sync.htm";
    public static final int syncUserInfo_index = 5;
    public final static String updateIpuInfo = HTTPSURL + "ipu_modify.htm";
    public static final int updateIpuInfo_index = 21;
    /**
     * Arming, disarming and panic each come as a synchronous page and an Async_ page, and none of
     * these six has an _index constant in this class.
     */
    public final static String disAlarm = HTTPSURL + "armed_off.htm";
    public final static String setAlarm = HTTPSURL + "armed_on.htm";
    public final static String asyncSetPaic = HTTPSURL + "Async_IPU_Alarm.htm";
    public final static String panic = HTTPSURL + "IPU_Alarm.htm";
    public final static String asyncSetDisarm = HTTPSURL + "Async_armed_off.htm";
    public final static String asyncSetArm = HTTPSURL + "Async_armed_on.htm";
    /**
     * Account-level requests hold the smallest indexes: registration 1, forgotten password 4 and
     * user sync 5.
     */
    public final static String userRegster = HTTPSURL + "user_reg.htm";
    public static final int userRegister_index = 1;
    public final static String cubeOneRegister = HTTPSURL + "IPU_Reg.htm";
    /**
     * There are three login pages, and only userLoginAndGetInitData has an index (101, declared
     * further down).
     */
    public final static String userLogin = HTTPSURL + "user_verify.htm";
    public final static String userLoginAndGetInitData = HTTPSURL + "UserLoginAndGetInitData.htm";
    public final static String loginandipulist = HTTPSURL + "verify_get_ipulist_sensorlist.htm";
    public final static String uploadAccessCode = HTTPSURL + "create_accesscode.htm";
    public static final int uploadAccessCode_index = 22;
    public final static String getCubeOneList = HTTPSURL + "ipu_list.htm";
    public static final int getCubeOneList_index = 13;
    public final static String getCubeOneInfo = HTTPSURL + "ipu_sync.htm";
    public static final int getCubeOneInfo_index = 14;
    public final static String getCubeOneUserList = HTTPSURL + "shareuser.htm";
    public static final int getCubeOneUserList_index = 17;
    public final static String updateIpuVersion = HTTPSURL + "ipu_updatesoftware.htm";
    public static final int updateIpuVersion_index = 32;
    public final static String getR16 = HTTPSURL + "GetIpuEnr.htm";
    public static final int getR16_index = 35;
    public final static String isIpuAccessCodeAvilble = HTTPSURL + "HasJoinAuthen.htm";
    public static final int isIpuAccessCodeAvilble_index = 34;
    public final static String testCall = HTTPSURL + "AlarmCallTest.htm";
    public static final int testCall_index = 41;
    public final static String cloneIpu = HTTPSURL + "IpuClone.htm";
    public static final int cloneIpu_index = 40;
    public final static String setMagNotifStatus = HTTPSURL + "SetSensorOpenInfo.htm";
    public static final int setMagNotifStatus_index = 62;
    public final static String getMagNotifStatus = HTTPSURL + "GetSensorOpenInfo.htm";
    public static final int getMagNotifStatus_index = 61;
    public final static String getNewUser = HTTPSURL + "GetLastedJoinHomeUser.htm";
    public static final int getNewUser_index = 65;
    public final static String checkSensorsCanBeBinded = HTTPSURL + "CheckSensorsCanBeBinded.htm";
    /**
     * The mode and keypad-password endpoints take their indexes from the 220–234 range, declared
     * further down, for example addMode_index 221 and getKeypadPwd_index 234.
     */
    public final static String addMode = HTTPSURL + "AddMode.htm";
    public final static String updateMode = HTTPSURL + "UpdateMode.htm";
    public final static String deleteMode = HTTPSURL + "DeleteMode.htm";
    public final static String runMode = HTTPSURL + "RunMode.htm";
    public final static String getModeListByHome = HTTPSURL + "GetModeListByHome.htm";
    public final static String addKeypadPwd = HTTPSURL + "AddKeypadPwd.htm";
    public final static String deleteKeypadPwd = HTTPSURL + "DeleteKeypadPwd.htm";
    public final static String setKeypadPwd = HTTPSURL + "SetKeypadPwd.htm";
    public final static String getKeypadPwd = HTTPSURL + "GetKeypadPwd.htm";
    /**
     * getWiFiPlugList pairs with getWiFiPlugList_index, 233, which is declared next to the echo
     * indexes.
     */
    public final static String getWiFiPlugList = HTTPSURL + "GetWiFiPlugList.htm";

    public final static String getSensorInfo = HTTPSURL + "Sensor_sync.htm";
    public final static String getSensorChangeLog = HTTPSURL + "DLoadInOrDeleSensorLog.htm";
    /**
     * This holds the same page string as async_no_authentication_updatesoftware, declared near the
     * end, yet the two carry different indexes (78 and 85). An index therefore tags a request use,
     * not a unique page.
     */
    public final static String noBindUpdataCubeon = HTTPSURL + "Async_no_authentication_updatesoftware.htm";
    public final static String getUpdataRateofProgress = HTTPSURL + "no_authentication_upgrade_progress.htm";
    public final static String getControLogs = HTTPSURL + "GetControSensorLogs.htm";
    public final static String remoteCubeone = HTTPSURL + "Async_Restart_IPU.htm";
    public final static String setSound = HTTPSURL + "Async_Voice_Settings.htm";
    /**
     * One page can have several indexes: getUDPstatus pairs with getUDPstatus_index 86 and also
     * with the 1300 index declared here for the smart-switch case.
     */
    public final static String getUDPstatus = HTTPSURL + "Async_get_udp_command_state.htm";
    public static final int getUDPstatusForSmartSwitch_index = 1300;
    public final static String getVortexFile = HTTPSURL + "download_vortexfile.htm";
    public final static String getVortexPhone = HTTPSURL + "get_vortex_call.htm";
    public final static String setVortexPhone = HTTPSURL + "vortex_call_setting.htm";
    public final static String setVortexPosition = HTTPSURL + "vortex_setting.htm";
    public final static String asyncSetVortexPoint = HTTPSURL + "Async_vortex_setting.htm";
    public final static String neverShowAgain = HTTPSURL + "get_never_show_again.htm";
    public final static String setNeverShowAgain = HTTPSURL + "never_show_again_setting.htm";
    public final static String versioninfo = HTTPSURL + "get_ipu_versioninfo.htm";
    /**
     * Of the three regional pages, getional (100) and regional (98) have indexes, while setional
     * has none in this class.
     */
    public final static String getional = HTTPSURL + "get_ipu_regional.htm";
    public final static String regional = HTTPSURL + "reg_ipu_regional.htm";
    public final static String setional = HTTPSURL + "ipu_regional_setting.htm";
    public final static String setDelaytime = HTTPSURL + "Async_set_ipu_delaytime.htm";
    /**
     * This is the one endpoint on the upgrade base, again with the .ashx suffix.
     */
    public final static String getnewst = UPDATESERVER + "getnewst.ashx";

    public final static String updateOtherUserInfo = HTTPSURL + "otheruser_modify.htm";
    public final static String del_db_sensor = HTTPSURL + "del_db_sensor.htm";
    public final static String getSensorLog = HTTPSURL + "download_sensorlog.htm";
    public final static String getIpuActionLog = HTTPSURL + "DLoadArmOnOffLog.htm";
    public final static String getAlarmLog = HTTPSURL + "warning_download.htm";
    public final static String getUserLog = HTTPSURL + "download_userlog.htm";
    public static final int getUserLog_index = 25;
    /**
     * Unlike the constants above, these two are non-final and hold only a path with no host, so a
     * caller must join them to a base; being non-final, they can also be reassigned at run time.
     * Their indexes, 9999 and 9998, are the largest in the class.
     */
    public static String userTestsendLog = "/redmine/uploads.json";
    public static String sendProblem = "/redmine/issues.json";
    /**
     * uploadLog pairs with uploadLog_index 1001 and, unlike most endpoints, goes to the log-upload
     * base.
     */
    public final static String uploadLog = UPLOADLOGHTTPSURL + "upload_log_info.ashx";

    public final static String changePassword = HTTPSURL + "ChangePassword.htm";
    public static final int changePassword_index = 45;
    public final static String checkSecurityCode = HTTPSURL + "CheckSecurityCode.htm";
    public static final int checkSecurityCode_index = 39;
    public final static String sendSecuritySMS = HTTPSURL + "SendSecuritySMS.htm";
    public final static String clearEnr = HTTPSURL + "ClearEnr.htm";
    public static final int clearEnr_index = 47;
    public final static String setSecurityEmail = HTTPSURL + "SetUserSecurityEmail.htm";
    public static final int setSecurityEmail_index = 51;
    public final static String clearIpuAccessCode = HTTPSURL + "ClearJoinHomeCode.htm";
    /**
     * These two use plain http and are complete addresses, so they do not follow changes to
     * HTTPSURL.
     */
    public final static String helpCenter = "http://helpcenter.acme.example";
    public final static String ismartUrl = "http://www.acme.example";
    /**
     * These three hosts are non-final and can be reassigned at run time; redminIP starts with the
     * same value as redmineOutIp.
     */
    public static String redminIP = "http://203.0.113.10:20001";
    public static String redmineOutIp = "http://203.0.113.10:20001";
    public static String redmineInIp = "http://192.168.1.151";
    /**
     * This is evaluated once, during class initialization, from the value redminIP has at that
     * moment. Reassigning redminIP later does not update sendlogin, so code that switches hosts
     * has to rebuild this value as well.
     */
    public static String sendlogin = redminIP + "/redmine";

    /**
     * The next three are full addresses outside every base in this class, so changing HTTPSURL
     * leaves them untouched, and none has an index here.
     */
    public static final String zendesk_url = "https://helpdesk.acme.example/api/v2/tickets.json";
    public static final String ticketUrl = "http://support.acme.example/open.php";
    public static final String testUrl = "https://instagram.com/accounts/login/?force_classic_login=&next=/oauth/authorize/";


    /**
     * Device availability and bind status sit next to each other with adjacent indexes, 49 and 48.
     * getCameraBindStatus below has no index.
     */
    public final static String isIpuAvilble = HTTPSURL + "GetIpuOnOutLine.htm";
    public static final int isIpuAvilble_index = 49;
    public final static String getIpuBindStatus = HTTPSURL + "GetIpuBindStatus.htm";
    public static final int getIpuBindStatus_index = 48;
    public final static String getCameraBindStatus = HTTPSURL + "GetActiveCameraList.htm";

    public final static String updateProfile = HTTPSURL + "UpdateProfile.htm";

    public final static String getProfileListInfoByIPU = HTTPSURL + "GetProfileListInfoByIPU.htm";

    /**
     * The push-message indexes are scattered: 103, 171, 172, 151 and 152 for these five, plus 104
     * for the by-user read-status page.
     */
    public static final String getPushMessageInfoByIPU = HTTPSURL + "GetPushMessageInfoByIPU.htm";
    public static final String getPushMessage = HTTPSURL + "GetPushMessage.htm";
    public static final String getPushMessageCount = HTTPSURL + "GetPushMessageCount.htm";
    public static final String getPushMessageInfo = HTTPSURL + "GetPushMessageInfo.htm";
    public static final String updateMessageReadStatus = HTTPSURL + "UpdateMessageReadStatus.htm";
    public static final String updateMessageReadStatusByUser = HTTPSURL
            + "UpdateMessageReadStatusByUser.htm";

    /**
     * joinHome and join_Home are different pages, as are quitHome and outHome. The
     * lower-case-underscore-free pair has indexes 23 and 30, while join_Home and outHome use 167
     * and 166.
     */
    public final static String quitHome = HTTPSURL + "out_home.htm";
    public static final int quitHome_index = 30;
    public final static String joinHome = HTTPSURL + "join_home.htm";
    public static final int joinHome_index = 23;
    public final static String join_Home = HTTPSURL + "JoinHome.htm";
    public final static String outHome = HTTPSURL + "OutHome.htm";
    /**
     * The home-management pages here get indexes in the 160s, declared near the end, except
     * setKeypadInfo, which takes 226.
     */
    public static final String getHomeInfo = HTTPSURL + "GetHomeInfo.htm";
    public static final String setHomeInfo = HTTPSURL + "SetHomeInfo.htm";
    public final static String getHomeUser = HTTPSURL + "GetHomeUser.htm";
    public static final String setOtherUserInfo = HTTPSURL + "SetOtherUserInfo.htm";
    public static final String setKeypadInfo = HTTPSURL + "SetKeypadInfo.htm";
    public static final int setKeypadInfo_index = 226;
    public static final String setDeviceInfo = HTTPSURL + "SetDeviceInfo.htm";
    public static final String getHomeSecretKey = HTTPSURL + "GetHomeSecretKey.htm";
    public static final String getCustomConfig = HTTPSURL + "GetCustomConfig.htm";
    /**
     * The names cross over: deleteUser points at the DelHomeUser page with index 64, while
     * delHomeUser points at DeleteHomeUser with index 165. Pick the constant by its page string,
     * not by its name.
     */
    public final static String deleteUser = HTTPSURL + "DelHomeUser.htm";
    public static final int deleteUser_index = 64;
    public final static String delHomeUser = HTTPSURL + "DeleteHomeUser.htm";
    public final static String resetDevice = HTTPSURL + "ResetDevice.htm";
    /**
     * The time-task indexes run from 116 to 121: add 116, update 117, delete 118, switch info 119
     * and info 121, with the LED status page taking 120.
     */
    public static final String getTimeTaskInfo = HTTPSURL + "GetTimeTaskInfo.htm";
    public static final int getTimeTaskInfo_index = 121;
    public static final String updateTimeTaskSwitchInfo = HTTPSURL
            + "UpdateTimeTaskSwitchInfo.htm";

    public static final String createHome = HTTPSURL + "CreateHome.htm";

    /**
     * The four IPU settings getters use the consecutive indexes 71 to 74. The matching setters for
     * delay time and sound are Async_ pages declared earlier, with indexes 97 and 87.
     */
    public static final String setTimezone = HTTPSURL + "SetIpuTimeZone.htm";
    public static final int setTimezone_index = 71;
    public static final String getTimezone = HTTPSURL + "GetIpuTimeZone.htm";
    public static final int getTimezone_index = 72;
    public static final String getDelayTime = HTTPSURL + "GetIpuDelayTime.htm";
    public static final int getDelayTime_index = 73;
    public static final String getSound = HTTPSURL + "GetIpuVoiceSettings.htm";
    public static final int getSound_index = 74;

    /**
     * The home creation and membership endpoints use indexes 170 to 180, declared here and near
     * the end of the class.
     */
    public static final String deviceAutoCreateHome = HTTPSURL + "DeviceAutoCreateHome.htm";

    public static final String getUserHome = HTTPSURL + "GetUserHome.htm";
    public static final int getUserHome_index = 174;

    public static final String homeAddDevice = HTTPSURL + "HomeAddDevice.htm";
    public static final int homeAddDevice_index = 175;

    public static final String createJoinHomeAccessCode = HTTPSURL + "CreateJoinHomeAccessCode.htm";

    public static final String disbandHome = HTTPSURL + "DisbandHome.htm";
    public static final int disbandHome_index = 176;

    public static final String verifyJoinHomeAccessCode = HTTPSURL + "VerifyJoinHomeAccessCode.htm";
    public static final int verifyJoinHomeAccessCode_index = 178;

    public static final String getDesAlarmPushSwitch = HTTPSURL + "GetDesAlarmPushSwitch.htm";

    public static final String setDesAlarmPushSwitch = HTTPSURL + "SetDesAlarmPushSwitch.htm";
    /**
     * The ISC3 link and log endpoints use indexes 127 to 140, and sendSecurityCode, declared among
     * them, takes 140.
     */
    public static final String sendGetISC3InfoOrder = HTTPSURL + "SendGetISC3InfoOrder.htm";
    public static final int sendGetISC3InfoOrder_index = 135;
    public static final String getInSameNetISC3InfoByIPU = HTTPSURL + "GetInSameNetISC3InfoByIPU.htm";
    public static final int getInSameNetISC3InfoByIPU_index = 136;
    public static final String upLoadIPUSSIDAndIP = HTTPSURL + "UpLoadIPUSSIDAndIP.htm";
    public static final String sendSecurityCode = HTTPSURL + "SendSecurityCode.htm";
    public static final String addIpuAndISC3Link = HTTPSURL + "addIpuAndISC3Link.htm";
    public static final String delIpuAndISC3Link = HTTPSURL + "DelIpuAndISC3Link.htm";
    public static final String getIPUAndISC3Log = HTTPSURL + "GetIPUAndISC3Log.htm";
    public static final int sendSecurityCode_index = 140;
    public static final int addIpuAndISC3Link_index = 127;
    public static final int delIpuAndISC3Link_index = 128;
    public static final int getIPUAndISC3Log_index = 130;

    /**
     * updateISC3Info pairs with updateISC3Info_index 132, declared near the end next to the
     * push-switch indexes.
     */
    public static final String updateISC3Info = HTTPSURL + "UpdateISC3Info.htm";

    public static final String getISC3ListInfoByUser = HTTPSURL + "GetISC3ListInfoByUser.htm";

    public static final int getISC3ListInfoByUser_index = 131;

    public static final String getISC3UserList = HTTPSURL + "GetISC3UserList.htm";

    public static final int getISC3UserList_index = 129;
    public static final String iSC3UserReg = HTTPSURL + "ISC3UserReg.htm";

    public static final int iSC3UserReg_index = 122;

    public static final String iSC3UserDel = HTTPSURL + "ISC3UserDel.htm";

    public static final int iSC3UserDel_index = 123;

    public static final String backupIpuFile = HTTPSURL + "BackUpIpuFile.htm";

    public static final String downLoadIscMonitorFile = HTTPSURL + "DownLoadIscMonitorFile.htm";

    public static final int downLoadIscMonitorFile_index = 160;

    /**
     * The share-code group uses 124 to 126, with 139 for the status check, so the range is not
     * contiguous.
     */
    public static final String checkISC3ShareCodeAndJoin = HTTPSURL
            + "checkISC3ShareCodeAndJoin.htm";

    public static final int checkISC3ShareCodeAndJoin_index = 125;

    public static final String iSC3ShareCodeUpload = HTTPSURL + "ISC3ShareCodeUpload.htm";

    public static final int iSC3ShareCodeUpload_index = 124;

    public static final String clearISC3ShareCode = HTTPSURL + "ClearISC3ShareCode.htm";

    public static final int clearISC3ShareCode_index = 126;

    public static final String getISC3ShareCodeStatus = HTTPSURL + "GetISC3ShareCodeStatus.htm";

    public static final int getISC3ShareCodeStatus_index = 139;

    /**
     * This index belongs to addTimeTask, declared near the top of the class; a name search is the
     * only reliable way to find such pairs.
     */
    public static final int addTimeTask_index = 116;

    public static final String updateTimemTask = HTTPSURL + "UpdateTimemTask.htm";

    public static final int updateTimemTask_index = 117;

    public static final String delTimemTask = HTTPSURL + "DelTimemTask.htm";

    public static final int delTimemTask_index = 118;

    public static final String updateLEDStatus = HTTPSURL + "UpdateLEDStatus.htm";

    public static final int updateLEDStatus_index = 120;

    /**
     * These mode indexes (221 to 225) go with the mode endpoints declared near the top, beside the
     * keypad-password ones.
     */
    public static final int updateMode_index = 222;

    public static final int addMode_index = 221;

    public static final int deleteMode_index = 223;

    public static final int runMode_index = 224;

    public static final int getModeListByHome_index = 225;

    public static final int addKeypadPwd_index = 220;

    public static final int deleteKeypadPwd_index = 232;

    public static final int setKeypadPwd_index = 231;

    public static final int getKeypadPwd_index = 234;

    /**
     * Only the echo-configuration endpoints use the private echo base, and their page names carry
     * no .htm suffix. The public CHINA_SERVER_ECHO and OFFICAIL_SERVER_ECHO constants are not used
     * to build them, so switching servers means editing the private base.
     */
    public static final String getEchoInfo = HTTPSURLFORECHO + "echo_getconfig";
    public static final String setEchoInfo = HTTPSURLFORECHO + "echo_setconfig";
    public static final String delEcho = HTTPSURLFORECHO + "echo_deleteconfig";

    /**
     * The echo indexes 230 to 232 sit right after the keypad and device-group ranges.
     */
    public static final int getEchoInfo_index = 230;
    public static final int setEchoInfo_index = 231;
    public static final int delEchoInfo_index = 232;

    public static final int getWiFiPlugList_index = 233;

    /**
     * Custom config, home secret key and device info take 227 to 229, and the device-group indexes
     * 235 to 238 are not in declaration order (add 235, update 236, delete 237, list 238).
     */
    public static final int getCustomConfig_index = 227;

    public static final int getHomeSecretKey_index = 228;

    public static final int setDeviceInfo_index = 229;

    public static final int addDeviceGroup_index = 235;

    public static final int getDeviceGroupList_index = 238;

    public static final int updateDeviceGroup_index = 236;

    public static final int deleteDeviceGroup_index = 237;

    public static final int createJoinHomeAccessCode_index = 177;

    /**
     * The terms, batch-read and sensor-data endpoints pair with indexes 153 to 158, declared below
     * in descending order.
     */
    public static final String updateTermConditionReadStates = HTTPSURL
            + "UpdateTermConditionReadStates.htm";

    public static final String getTermConditionByUser = HTTPSURL + "GetTermConditionByUser.htm";

    public static final String batchReadMessage = HTTPSURL + "BatchReadMessage.htm";

    public static final String appUploadSensorData = HTTPSURL + "AppUploadSensorData.htm";

    public static final String appDownloadSensorData = HTTPSURL + "AppDownloadSensorData.htm";

    public static final String getSensorState = HTTPSURL + "GetSensorState.htm";
    public static final int getSensorState_index = 112;

    /**
     * The profile display and run pages use 109 to 111, next to the other profile indexes 105 to
     * 108 declared near the end.
     */
    public static final String updateProfileDisplayStatus = HTTPSURL
            + "UpdateProfileDisplayStatus.htm";
    public static final int updateProfileDisplayStatus_index = 111;

    public static final String getRunAndDisplayProfileInfoByIPU = HTTPSURL
            + "GetRunAndDisplayProfileInfoByIPU.htm";
    public static final int getRunAndDisplayProfileInfoByIPU_index = 109;

    public static final String runProfile = HTTPSURL + "RunProfile.htm";
    public static final int runProfile_index = 110;

    /**
     * getSensorLogNew (113) and getSensorStateEX (156) are newer pages beside getSensorLog and
     * getSensorState, which keep their own indexes or none.
     */
    public static final String getSensorLogNew = HTTPSURL + "GetSensorLog.htm";
    public static final int getSensorLogNew_index = 113;
    public static final String getSensorStateEX = HTTPSURL + "GetSensorStateEX.htm";
    public static final int getSensorStateEX_index = 156;
    public static final String deviceUserReg = HTTPSURL + "DeviceUserReg.htm";
    public static final int deviceUserReg_index = 159;

    public static final int getTermConditionByUser_index = 158;

    public static final int updateTermConditionReadStates_index = 157;

    public static final int appDownloadSensorData_index = 155;

    public static final int appUploadSensorData_index = 154;

    public static final int batchReadMessage_index = 153;

    public static final int updateMessageReadStatus_index = 152;

    public static final int getPushMessageInfo_index = 151;

    /**
     * Here the index is declared before its URL; the order of index and URL in the file varies
     * throughout.
     */
    public static final int getUnReadPushMessageNum_index = 150;

    public static final String getUnReadPushMessageNum = HTTPSURL + "GetUnReadPushMessageNum.htm";

    public static final int getISC3LinkLogAndISC3Log_index = 148;

    public static final int getISC3AlarmVideoInfo_index = 147;

    public static final String getISC3AlarmVideoInfo = HTTPSURL + "GetISC3AlarmFileInfo.htm";

    public static final String getISC3LinkLogAndISC3Log = HTTPSURL
            + "GetISC3LinkLogAndISC3Log.htm";

    /**
     * getIpuAllLog and getIpuAllLogEx are separate pages with indexes 144 and 161.
     */
    public static final int getIpuAllLog_index = 144;

    public static final String getIpuAllLog = HTTPSURL + "GetIpuAllLog.htm";

    public static final String getIpuAllLogEx = HTTPSURL + "GetIpuAllLogEx.htm";
    public static final int getIpuAllLogEx_index = 161;

    public static final int getCameraAllLog_index = 145;

    public static final String getCameraAllLog = HTTPSURL + "GetCameraAllLog.htm";

    /**
     * The IPU sensor delete and register pages pair with 143 and 142; sendSecuritySMS_index 38,
     * declared between them, belongs to the endpoint near the password pages.
     */
    public static final int iPUSensorDel_index = 143;

    public static final String iPUSensorDel = HTTPSURL + "IPUSensorDel.htm";

    public static final int iPUSensorReg_index = 142;

    public static final int sendSecuritySMS_index = 38;

    public static final String iPUSensorReg = HTTPSURL + "IPUSensorReg.htm";

    public static final int upLoadIPUSSIDAndIP_index = 138;

    public static final int updateISC3Info_index = 132;

    public static final int setDesAlarmPushSwitch_index = 133;

    public static final int getDesAlarmPushSwitch_index = 134;

    /**
     * isUserExist has no index in this class, unlike its neighbours.
     */
    public static final String isUserExist = HTTPSURL + "user_exist.htm";
    public static final String clearJoinHomeAccessCode = HTTPSURL
            + "ClearJoinHomeAccessCode.htm";

    public static final int clearJoinHomeAccessCode_index = 179;

    public static final int getLastJoinHomeUser_index = 180;

    public static final String getLastJoinHomeUser = HTTPSURL
            + "GetLastJoinHomeUser.htm";

    /**
     * The forgotten-password page holds index 4, one of the smallest values in the class.
     */
    public static final String forgetPassword = HTTPSURL + "forget_password.htm";
    public static final int forgetPassword_index = 4;

    public static final int checkSensorsCanBeBinded_index = 63;

    /**
     * These pairings mix widely separated numbers: resetDevice 173, profiles 105 to 108, and push
     * messages 102 to 104 and 171 to 172.
     */
    public static final int resetDevice_index = 173;
    public static final int updateMessageReadStatusByUser_index = 104;
    public static final int getPushMessageInfoByIPU_index = 103;
    public static final int getUnReadPustMessageNumByUser_index = 102;
    public static final String getUnReadPustMessageNumByUser = HTTPSURL + "GetUnReadPustMessageNumByUser.htm";
    public static final int getPushMessage_index = 171;
    public static final int getProfileListInfoByIPU_index = 105;
    public static final int getPushMessageCount_index = 172;
    public static final int delProfile_index = 108;
    public static final String delProfile = HTTPSURL + "DelProfile.htm";
    public static final int updateProfile_index = 107;

    public static final int addProfile_index = 106;

    /**
     * The login-with-init-data and Vortex-related indexes fall between 84 and 101, with getional
     * at 100.
     */
    public static final int userLoginAndGetInitData_index = 101;
    public static final int regional_index = 98;
    public static final int setDelaytime_index = 97;

    public static final int updateTimeTaskSwitchInfo_index = 119;

    public static final int neverShowAgain_index = 95;
    public static final int setNeverShowAgain_index = 94;
    public static final int setVortexPhone_index = 92;
    public static final int getVortexPhone_index = 93;
    public static final int versioninfo_index = 90;
    public static final int getional_index = 100;
    public static final int remoteCubeone_index = 88;
    public static final int setSound_index = 87;
    public static final int getUDPstatus_index = 86;
    public static final int getVortexFile_index = 84;

    public static final int getControLogs_index = 77;
    public static final int noBindUpdataCubeon_index = 78;
    public static final int getUpdataRateofProgress_index = 79;
    /**
     * The asynchronous update pages pair with 83 and 85; the no-authentication page here repeats
     * the page string of noBindUpdataCubeon.
     */
    public static final String async_ipu_updatesoftware = HTTPSURL + "Async_ipu_updatesoftware.htm";
    public static final int async_ipu_updatesoftware_index = 83;
    public static final String async_no_authentication_updatesoftware = HTTPSURL + "Async_no_authentication_updatesoftware.htm";
    public static final int async_no_authentication_updatesoftware_index = 85;
    /**
     * The home-management indexes run 162 to 170, matching the home pages declared in the middle
     * of the class.
     */
    public static final int setOtherUserInfo_index = 169;
    public static final int getHomeUser_index = 168;
    public static final int setHomeInfo_index = 163;
    public static final int getHomeInfo_index = 164;
    public static final int delHomeUser_index = 165;
    public static final int outHome_index = 166;
    public static final int join_Home_index = 167;
    public static final int deviceAutoCreateHome_index = 170;
    public static final int createHome_index = 162;
    public static final int updateOtherUserInfo_index = 28;

    /**
     * Indexes from 1000 upward cover the upgrade, log-upload and problem-report requests.
     * getIsc3newst_index and updateSmartSwicthStutas_index have no URL constant with the same stem
     * in this class.
     */
    public static final int userTestsendLog_index = 9999;
    public static final int sendProblem_index = 9998;
    public static final int uploadLog_index = 1001;
    public static final int getIsc3newst_index = 1002;
    public static final int getnewst_index = 1000;
    public static final int updateSmartSwicthStutas_index = 1200;
    public static final int clearIpuAccessCode_index = 50;

    /**
     * getCameraLogs and getIpuLogs have no index in this class, unlike getCameraAllLog (145) and
     * getIpuAllLog (144).
     */
    public final static String getCameraLogs = HTTPSURL + "GetCameraLogs.htm";

    public final static String getIpuLogs = HTTPSURL + "GetIpuLogs.htm";

}
