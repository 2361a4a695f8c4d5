package andon.isa.protocol;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.Camera;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.Mode;
import andon.isa.database.Profile;
import andon.isa.database.Sensor;
import iSA.smartswitch.WeconnSmartSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CloudMsgRetrun {

	// 正常返回结果 ， 即错误码非负数 提供给外部接口的参数
	public String returnValue;

	// 产生的错误码
	public float resultMessage;

	public Home home;

	public HashMap<String, Home> homelist;

	// 云端返回结果对登陆操作进行解析之后 IPU隔离机列表
	public Queue<IPU> login_ipulist;

	public HashMap<String, Home> login_homelist;

	// 云端返回结果对登陆操作进行解析之后 服务器返回的一些置位信息
	public String login_vortex;

	// 云端返回结果对登陆操作进行解析之后 服务器返回的系统用户ID
	public String userid;

	// 云端返回结果对登陆操作进行解析之后 模式列表
	public Queue<Mode> modelist;

	// 云端返回结果对登陆操作进行解析之后  ISC3隔离机列表
	public Queue<ISC3> login_isc3list;

	// 云端返回结果对登陆操作进行解析之后  摄像头列表
	public Queue<Camera> login_cameralist;

	/**
	 * This field is static, so every instance shares it and the last successful home list parse
	 * overwrites it.
	 */
	public static HashMap<String, Home> loginForResetWifiSwitchList;

	/**
	 * Parses the login response in resultMsg into the public fields. Return value: resultMessage
	 * as left by depose.
	 */
	public float userLoginAndGetInitData(String resultMsg) {
		//用户登陆成功和获取隔离机列表信息
		JSONArray IPUlistobj = null;//用来保存IPU原始数据
		JSONArray isc3listobj = null;//用来保存ISC3原始数据
		JSONObject IPUobj = null;//用来保存IPU实体数据

		if (depose(resultMsg)) {
			//用户登陆失败
			if (returnValue.equals(String.valueOf(-1))) {
				// A returnValue of "-1" returns straight away, and no field is changed.
				return resultMessage;
			} else {
				// Parsing happens only when C.getErrorStyle gives 1; for any other style the
				// fields stay as they were and resultMessage is returned.
				if (C.getErrorStyle(resultMessage) == 1) {
					//用户登陆成功时
					try {
						String logInfo = " CloudMsgRetrun   userLoginAndGetInitData";
						// This runs before any key is read, so it happens even when the parse
						// later fails.
						C.initModelist();

						JSONObject jsobj = new JSONObject(returnValue);

						// Every getString or getInt without an isNull guard treats its key as
						// required; if the key is absent, org.json throws and the catch below
						// abandons the rest of the login data. Only userid, homeid, secretkey,
						// runmodeid, modelist and homelist are allowed to be missing.
						login_vortex=jsobj.getString("vortex");//用户vortex
						if(null!=jsobj && !jsobj.isNull("userid"))
						{
							// When userid is absent, the field keeps the value from an earlier
							// call.
							userid = jsobj.getString("userid");//用户id
						}
						Log.p(" CloudMsgRetrun userLoginAndGetInitData:","login_vortex="+login_vortex+",userid="+userid);

						// All of the IPU, ISC and C.isc3AllList handling depends on this string
						// being non-empty. When ipulist is "", none of those fields are touched,
						// but homelist below is still parsed.
						String strInfo = jsobj.getString("ipulist");
						if (strInfo != null
								&& !strInfo.equals("")) {

							IPUlistobj = new JSONArray(strInfo);
							// 只记录数量，列表中含有摄像头的用户名和密码
							Log.i(" CloudMsgRetrun userLoginAndGetInitData:","IPUlist length="+IPUlistobj.length());
							// A new queue is built on each successful parse, so IPUs from an
							// earlier login are not kept.
							login_ipulist = new LinkedBlockingQueue<IPU>();
							for (int i = 0; i < IPUlistobj.length(); i++) {
								IPUobj = IPUlistobj.getJSONObject(i);

								IPU myIPU = new IPU();
								myIPU.setIpuname(logInfo, IPUobj.get("ipuname")
										.toString());
								if(IPUobj!=null && !IPUobj.isNull("homeid")){
									myIPU.setHomeID(logInfo, IPUobj.getString("homeid").toString());
								}
								myIPU.setIpuID(logInfo, IPUobj.getString("ipuid"));
								myIPU.setEnr(logInfo, IPUobj.getString("enr")
										.toString());
								String timezone = IPUobj.getString("iputimezone");
								// Only a timezone containing ':' is converted through
								// CommonMethod.getTimeZone; any other value is stored unchanged.
								if(timezone!=null&&timezone.indexOf(":")!=-1){
									timezone = CommonMethod.getTimeZone(timezone);
								}
								myIPU.setTimezone(logInfo, timezone);
								myIPU.setWorkbegin(logInfo, IPUobj
										.getString("workbegin"));
								myIPU.setWorkend(logInfo, IPUobj
										.getString("workend"));
								myIPU.setProductNum(logInfo, IPUobj
										.getString("ProductNumber"));
								myIPU.setUnReadMessageNum(logInfo, IPUobj
										.getString("UnreadMessageNum"));
								myIPU.setSsid(logInfo, IPUobj.getString("SSID"));
								myIPU.setIp(logInfo, IPUobj.getString("IP"));
								myIPU.setProductModel(logInfo, IPUobj
										.getString("ProductModel"));
								myIPU.setHardwareVersion(logInfo, IPUobj
										.getString("HardwareVersion"));
								myIPU.setFirmwareVersion(logInfo, IPUobj
										.getString("FirmwareVersion"));

								myIPU.setRight(logInfo, IPUobj.getString("rights"));

								// The phone text is split on commas, so "a,b" gives two entries
								// and an empty string gives one empty entry.
								myIPU.setPhone(logInfo,IPUobj.getString("phone").split(","));
								myIPU.setAddress(logInfo, IPUobj.getString("address"));

								Logo ipuLogo = new Logo();
								ipuLogo.setRemoteUrl(IPUobj.getString("pic"));
								ipuLogo.setTS(IPUobj.getString("pic_TS"));
								myIPU.setIpuLogo(ipuLogo);

								myIPU.setUpdateStatus(logInfo, IPUobj
										.getString("updatestatus"));
								myIPU.setUpdateRate(logInfo, IPUobj
										.getString("updateRate"));
								//获取IPU所在国家
								myIPU.setRegional(logInfo, IPUobj
										.getString("regional"));

								//保存经纬度、定位模式、频谱模式
								myIPU.setLongitude(logInfo, IPUobj
										.getString("LON"));
								myIPU.setLatitude(logInfo, IPUobj
										.getString("LAT"));
								myIPU.setSpectrum(logInfo, IPUobj
										.getString("spectrum"));
								myIPU.setLocking(logInfo, IPUobj
										.getString("locking"));
								//----解析传感器信息
								String sensorlistStr = IPUobj
										.getString("sensorlist");
								// The key must exist even when the list is empty. An empty string
								// leaves the sensor queue unset, and a non-empty value must be a
								// JSON array.
								if (sensorlistStr != null
										&& !"".equals(sensorlistStr)) {
									JSONArray sensorlistjson = IPUobj
											.getJSONArray("sensorlist");
									Queue<Sensor> sensorList = new LinkedBlockingQueue<Sensor>();
									for (int j = 0; j < sensorlistjson.length(); j++) {
										JSONObject sensorobj = sensorlistjson
												.getJSONObject(j);
										Sensor mySensor = new Sensor();
										// The sensor takes the IPU ID that was already set on
										// myIPU above, so the ID must be read before the sensor
										// list is parsed.
										mySensor.setIpuID(myIPU.getIpuID());
										mySensor.setSensorID(sensorobj
												.getString("sensoreid"));
										mySensor.setMac(sensorobj
												.getString("sensormac"));
										mySensor.setName(sensorobj
												.getString("sensorname"));
										mySensor.setSensorStatus(sensorobj
												.getString("status"));
										mySensor.setConnectStatus(sensorobj
												.getString("connectstatus"));


										//----解析传感器custom信息
										String customStr = sensorobj
												.getString("custom");
										if (customStr != null
												&& !"".equals(customStr)) {
											JSONObject customObj =  new JSONObject(
													customStr);
											Map<String, String>  customMap =new HashMap<String, String>();
											if(customObj!=null&&customObj.length()>0){
												customMap.put("led", customObj.getString("led")) ;
												customMap.put("color", customObj.getString("color"));
											}
										}
										// ---- end
										mySensor.setPower(sensorobj
												.getString("power"));
										mySensor.setSensorType(sensorobj
												.getInt("sensortype"));

										//------解析传感器头像信息
										Logo sensorLogo = new Logo();
										sensorLogo.setRemoteUrl(sensorobj
												.getString("sensorLogo"));
										sensorLogo.setTS(sensorobj
												.getString("TS"));
										mySensor.setLogo(sensorLogo);

										//---end

										sensorList.add(mySensor);
									}
									myIPU.setSensorQueue(sensorList);
								}

								//--------解析IPU下的摄像头信息--------
								String camlist = IPUobj
										.getString("camlist");
								// An empty camlist leaves the IPU camera list unset, and the
								// camera fields in this block are then left unchanged.
								if (camlist != null
										&& !"".equals(camlist)) {
									JSONArray cameralistjson = IPUobj
											.getJSONArray("camlist");
									Camera camera;
									login_cameralist = new LinkedBlockingQueue<Camera>();
									Queue<Camera> cameraQueue = new LinkedBlockingQueue<Camera>();
									for(int k=0;k<cameralistjson.length();k++){
										JSONObject cameraobj = cameralistjson.getJSONObject(k);
										camera = new Camera();
										camera.setCameraId(cameraobj
												.getString("cameraId"));

										String argues = cameraobj
												.getString("argues");
										camera.setArgue(argues);

										// argues holds its own JSON text. The cast requires that
										// text to be an object, and port must be numeric text, for
										// example "8080" becomes 8080. Any other value throws and
										// ends the whole parse.
										if(C.isStrNotNull(argues)){
											JSONTokener jsonTockener = new JSONTokener(argues);
											JSONObject jsonObj =(JSONObject)jsonTockener.nextValue();

											camera.setCameraDNS(jsonObj
													.getString("ddns"));
											int port = Integer.parseInt(jsonObj
													.getString("port"));

											camera.setCameraPort(port);
											camera.setCameraUserName(jsonObj
													.getString("username"));

											camera.setPassword(jsonObj
													.getString("passwd"));
										}
										camera.setNickName(cameraobj
												.getString("nickName"));
										Logo cameralogo = new Logo();
										cameralogo.setRemoteUrl(cameraobj
												.getString("logo"));
										if(cameraobj!=null && !cameraobj.isNull("homeid")){
											camera.setHomeID(logInfo, cameraobj
													.getString("homeid").toString());
										}
										camera.setLogo(cameralogo);

										//将摄像头信息保存到IPU里面
										camera.setIpuID(myIPU.getIpuID());
										// The same Camera instance goes into the IPU's own queue
										// and into login_cameralist.
										cameraQueue.add(camera);
										login_cameralist.add(camera);

									}

									myIPU.setCameraList(cameraQueue);
								}


								//----解析IPU模式信息-----
								String profileinfoStr = IPUobj
										.getString("profileinfo");
								// Running and display profiles are set only when profileinfo is
								// non-empty. The display profile is stored even when both its
								// sensorconfig and isc3config are empty.
								if (profileinfoStr != null
										&& !"".equals(profileinfoStr)) {
									JSONObject profileObj = new JSONObject(IPUobj
											.getString("profileinfo"));
									Profile runProfile = new Profile();
									runProfile.setProfileID(profileObj
											.getString("runprofileid"));
									runProfile.setProfileName(profileObj
											.getString("runprofilename"));
									runProfile.setIpuID(myIPU.getIpuID());
									/***********记录正在运行的模式************/
									myIPU.setRunningProfile(runProfile);
									myIPU.setRunningProfileId(" CloudMsgRetrun ",
											profileObj.getString("runprofileid"));

									/**********记录显示的模式**************/
									String displayProStr = profileObj
											.getString("displayprofile");
									if (displayProStr != null
											&& !"".equals(displayProStr)) {
										JSONObject displayProfileObj = new JSONObject(
												profileObj
														.getString("displayprofile"));
										Profile disProfile = new Profile();
										// 模式 id
										disProfile.setProfileID(displayProfileObj
												.getString("profileid"));
										//模式名称
										disProfile.setProfileName(displayProfileObj
												.getString("profilename"));
										disProfile.setDisplaystatus(displayProfileObj
												.getString("displaystatus"));
										disProfile.setRunstatus(displayProfileObj
												.getString("runstatus"));

										/**
										 {"sensorconfig":[
											 {"nickname":"  温度传感器",
											 "sensorstatus":"1",
											 "sensorid": "1488A90A00004B12",
											 "sensortype": "0"},

		                                     {"nickname":" 开关",
			                                 "sensorstatus":"1",
			                                 "sensorid": "1488A90A00007AAA",
			                                 "sensortype": "6"}
	                                     ]}
	                                    */


										String sensorconfig = displayProfileObj
												.getString("sensorconfig");
										if (sensorconfig != null
												&& !"".equals(sensorconfig)) {
											JSONArray disProSenArray = new JSONArray(displayProfileObj
													.getString("sensorconfig"));
											Queue<Sensor> profileSensors = new LinkedBlockingQueue<Sensor>();
											for (int k = 0; k < disProSenArray.length(); k++) {
												JSONObject psObj = disProSenArray
														.getJSONObject(k);
												Sensor ps = new Sensor();
												ps.setSensorID(psObj
														.getString("sensorid"));
												// Profile sensor entries carry no separate MAC
												// field, so sensorid fills both the ID and the MAC.
												ps.setMac(psObj
														.getString("sensorid"));
												ps.setSensorStatus(psObj
														.getString("sensorstatus"));// 0 离线 ，1
												// 在线
												ps.setSensorType(Integer
														.parseInt(psObj
																.getString("sensortype")));// 传感器类型
												ps.setName(psObj
														.getString("nickname")); // 传感器名称
												profileSensors.add(ps);
											}
											disProfile
													.setProfileSensors(profileSensors);
										}

										String isc3config = displayProfileObj
												.getString("isc3config");
										if (isc3config != null
												&& !"".equals(isc3config)) {
											Queue<ISC3> proIscs = new LinkedBlockingQueue<ISC3>();
											JSONArray proiscsObj = new JSONArray(displayProfileObj
													.getString("isc3config"));

											for (int m = 0; m < proiscsObj.length(); m++) {
												ISC3 pi = new ISC3();
												JSONObject pi3obj = proiscsObj
														.getJSONObject(m);
												pi.setiSC3ID(pi3obj.getString("isc3id"));

												if(null!=pi3obj && !pi3obj.isNull("homeid"))
												{
													pi.setHomeID(pi3obj.getString("homeid"));
												}

												pi.setMoveAlarm(pi3obj
														.getString("movealarm"));
												pi.setSoundAlarm(pi3obj
														.getString("soundalarm"));
												pi.setNickName(pi3obj.getString("nickname"));

												proIscs.add(pi);
											}
											disProfile.setProfileISC3(proIscs);
											disProfile.setIpuID(myIPU.getIpuID());
										}
										myIPU.setDisplayProfile(disProfile);
										myIPU.setDisplayProfileId(" CloudMsgRetrun ",
												disProfile.getProfileID());
									}// --模式信息解析 END

								}
								login_ipulist.add(myIPU);

							}


							//---解析ISC3信息
							String isc3listStr = jsobj.getString("isc3list");
							if(null!=isc3listStr&&!"".equals(isc3listStr))
							{

								// isc3list is the only device list that replaces login_isc3list.
								// The ISC5, ISC3S and ISC5P lists below append to it and create it
								// only when it is still null, so this block must stay first.
								isc3listobj = new JSONArray(jsobj.getString("isc3list"));
								login_isc3list = new LinkedBlockingQueue<ISC3>();
								for (int s = 0; s < isc3listobj.length(); s++) {
									JSONObject isobj = isc3listobj.getJSONObject(s);
									ISC3 isc3 = new ISC3();
									isc3.setIpuID(isobj.getString("linkipuid"));
									isc3.setiSC3ID(isobj.getString("isc3id"));
									if(null!=isobj && !isobj.isNull("homeid")){
										isc3.setHomeID(isobj.getString("homeid"));
									}
									Log.i(" CloudMsgRetrun ","isc3listStr homeid="+isc3.getHomeID());
									isc3.setEnr(isobj.getString("enr"));
									isc3.setUid(isobj.getString("uid"));
									isc3.setSsid(isobj.getString("ssid"));
									isc3.setIp(isobj.getString("ip"));
									isc3.setNickName(isobj.getString("nickname"));
									Logo isc3Logo = new Logo();
									isc3Logo.setRemoteUrl(isobj.getString("logo"));
									isc3.setLogo(isc3Logo);

									String firmware = isobj.getString("firmwareversion");
									if (firmware != null && !firmware.equals("")) {
										isc3.setFirmwareVersion(firmware);
									} else {
										Log.d(" CloudMsgRetrun ","get FirmwareVersion = null");
									}

									isc3.setProductModel(isobj.getString("productmodel"), " CloudMsgRetrun ");
									isc3.setProductNum(isobj.getString("productnumber"));
									isc3.setHardwareVersion(isobj.getString("hardwareversion"));
									// The type code marks which list the entry came from (2, 4, 5
									// or 6), since all four lists share one queue.
									isc3.setType(2); // ISC3
									login_isc3list.add(isc3);
								}
							}


							//ISC5
							String isc5listStr = jsobj
									.getString("isc5list");
							if (isc5listStr != null
									&& !"".equals(isc5listStr)) {

								JSONArray isc5listobj = new JSONArray(jsobj.getString("isc5list"));
								if(login_isc3list == null)
									login_isc3list = new LinkedBlockingQueue<ISC3>();

								for (int s = 0; s < isc5listobj.length(); s++) {
									JSONObject isobj =  isc5listobj.getJSONObject(s);
									ISC3 isc3 = new ISC3();
									isc3.setIpuID(isobj.getString("linkipuid"));
									isc3.setiSC3ID(isobj.getString("isc3id"));
									if(null!=isobj && !isobj.isNull("homeid")){
										isc3.setHomeID(isobj.getString("homeid"));
									}
									Log.i(" CloudMsgRetrun ","isc5listobj homeid="+isc3.getHomeID());
									isc3.setEnr(isobj.getString("enr"));
									isc3.setUid(isobj.getString("uid"));
									isc3.setSsid(isobj.getString("ssid"));
									isc3.setIp(isobj.getString("ip"));
									isc3.setNickName( isobj.getString("nickname"));
									Logo isc3Logo     = new Logo();
									isc3Logo.setRemoteUrl( isobj.getString("logo"));
									isc3.setLogo(isc3Logo);

									String firmware    = isobj.getString("firmwareversion");
									if (null!= firmware && !firmware.equals("")) {
										isc3.setFirmwareVersion(firmware);
									}
									else
									{
										Log.d(" CloudMsgRetrun ","get FirmwareVersion = null");
									}

									isc3.setProductModel(isobj.getString("productmodel"), " CloudMsgRetrun ");
									isc3.setProductNum(isobj.getString("productnumber"));
									isc3.setHardwareVersion(isobj.getString("hardwareversion"));
									isc3.setType(4);   //ISC5/WEIS3

									login_isc3list.add(isc3);
								}
							}

							String isc3slistStr = jsobj
									.getString("isc3slist");
							if (isc3slistStr != null
									&& !"".equals(isc3slistStr)) {

								JSONArray isc3slistobj = new JSONArray(jsobj.getString("isc3slist"));
								if(login_isc3list == null)
									login_isc3list = new LinkedBlockingQueue<ISC3>();

								for (int s = 0 ;s < isc3slistobj.length(); s++) {
									JSONObject isobj =  isc3slistobj.getJSONObject(s);
									ISC3 isc3 = new ISC3();
									isc3.setIpuID(isobj.getString("linkipuid"));
									isc3.setiSC3ID(isobj.getString("isc3id"));
									if(null!=isobj && !isobj.isNull("homeid")){
										isc3.setHomeID(isobj.getString("homeid"));
									}
									Log.i(" CloudMsgRetrun ","isc3slistStr homeid="+isc3.getHomeID());
									isc3.setEnr(isobj.getString("enr"));
									isc3.setUid(isobj.getString("uid"));
									isc3.setSsid(isobj.getString("ssid"));
									isc3.setIp(isobj.getString("ip"));
									isc3.setNickName( isobj.getString("nickname"));
									Logo isc3Logo     = new Logo();
									isc3Logo.setRemoteUrl( isobj.getString("logo"));
									isc3.setLogo(isc3Logo);

									String firmware    = isobj.getString("firmwareversion");
									if (null!= firmware && !firmware.equals("")) {
										isc3.setFirmwareVersion(firmware);
									}
									else
									{
										Log.d(" CloudMsgRetrun ","get FirmwareVersion = null");
									}

									isc3.setProductModel(isobj.getString("productmodel"), " CloudMsgRetrun ");
									isc3.setProductNum(isobj.getString("productnumber"));
									isc3.setHardwareVersion(isobj.getString("hardwareversion"));
									isc3.setType(5);   //WECONN-S ISC5

									login_isc3list.add(isc3);
								}
							}


							String isc5plistStr = jsobj
									.getString("isc5plist");
							if (isc5plistStr != null
									&& !"".equals(isc5plistStr)) {

								JSONArray isc5plistobj = new JSONArray(jsobj.getString("isc5plist"));
								if(login_isc3list == null)
									login_isc3list = new LinkedBlockingQueue<ISC3>();

								for (int s = 0; s < isc5plistobj.length(); s++) {
									JSONObject isobj =  isc5plistobj.getJSONObject(s);
									ISC3 isc3 = new ISC3();
									isc3.setIpuID(isobj.getString("linkipuid"));
									isc3.setiSC3ID(isobj.getString("isc3id"));
									if(null!=isobj && !isobj.isNull("homeid")){
										isc3.setHomeID(isobj.getString("homeid"));
									}

									Log.i(" CloudMsgRetrun ","isc3slistStr homeid="+isc3.getHomeID());
									isc3.setEnr(isobj.getString("enr"));
									isc3.setUid(isobj.getString("uid"));
									isc3.setSsid(isobj.getString("ssid"));
									isc3.setIp(isobj.getString("ip"));
									isc3.setNickName( isobj.getString("nickname"));
									Logo isc3Logo     = new Logo();
									isc3Logo.setRemoteUrl( isobj.getString("logo"));
									isc3.setLogo(isc3Logo);

									String firmware    = isobj.getString("firmwareversion");
									if (null!= firmware && !firmware.equals("")) {
										isc3.setFirmwareVersion(firmware);
									}
									else
									{
										Log.d(" CloudMsgRetrun ","get FirmwareVersion = null");
									}

									isc3.setProductModel(isobj.getString("productmodel"), " CloudMsgRetrun ");
									isc3.setProductNum(isobj.getString("productnumber"));
									isc3.setHardwareVersion(isobj.getString("hardwareversion"));
									isc3.setType(6);   //WECONN-S ISC5Plus

									login_isc3list.add(isc3);
								}
							}

							// The global ISC list is cleared and refilled from login_isc3list, so
							// it ends up holding the combined entries of all four device lists
							// from this response.
							C.isc3AllList.clear();
							Iterator it = login_isc3list.iterator();

							while(it.hasNext()) {
								ISC3 isc3 = (ISC3) it.next();
								C.isc3AllList.add(isc3);
							}
						}//end if ipulist
						// 解析ISC3信息--end


						//-----解析HOME信息-----
						if(!jsobj.isNull("homelist")){
							login_homelist = new HashMap<String,Home>();
							String homelist = jsobj
									.getString("homelist");
							if (homelist != null
									&& !"".equals(homelist)) {
								JSONArray homelistarr = new JSONArray(jsobj
										.getString("homelist"));
								for (int s = 0; s < homelistarr.length(); s++) {
									JSONObject homeobj = homelistarr
											.getJSONObject(s);
									Home home = new Home();
									home.setHomeID(homeobj.getString("homeid"));
									home.setRights(homeobj.getString("rights"));

									// secretkey and runmodeid are optional per home; when either
									// is missing, its setter is not called.
									if (!homeobj.isNull("secretkey")) {
										home.setSecretKey(homeobj
												.getString("secretkey"), " CloudMsgRetrun ");
									}

									if (!homeobj.isNull("runmodeid")) {
										home.setRunmodeid(homeobj
												.getString("runmodeid"));
									}
									Log.i(" CloudMsgRetrun ", "in logina runmodeid="
											+ home.getRunmodeid());
									if (!homeobj.isNull("modelist")) {
										JSONArray modelistarr = new JSONArray(
												homeobj.getString("modelist"));
										Log.i(" CloudMsgRetrun ", "modelistarr size="
												+ modelistarr.length());
										JSONObject modeobj;
										ArrayList<Mode> modelist = new ArrayList<Mode>();
										Mode tempmode;
										for (int k = 0; k < modelistarr.length(); k++) {
											modeobj = modelistarr.getJSONObject(k);

											tempmode = new Mode();
											tempmode.setmodeID(modeobj.getString("id"));
											tempmode.setmType(modeobj.getInt("type"));
											tempmode.setmodeName(modeobj
													.getString("name"));
											// Objects.equals accepts a null on either side. A mode
											// is marked running ("1") only when its id matches the
											// home's runmodeid, so at most the matching modes get
											// the flag.
											if (Objects.equals(tempmode.getmodeID(), home
													.getRunmodeid())) {
												tempmode.setRunstatus("1");
											}
											modelist.add(tempmode);
										}
										Log.i(" CloudMsgRetrun ", "login_modelist size="
												+ modelist.size() + ",homeid="
												+ home.getHomeID());
										// The same list object is stored in the global mode map
										// under the home ID and also on the Home itself.
										C.getModelist().put(home.getHomeID(),
												modelist);
										home.setModelist(modelist, " CloudMsgRetrun ");
									}
									Log.i(" CloudMsgRetrun ",
											"in userandlogin  modelist size="
													+ C.getModelist()
															.size());

									//解析当前家下的智能插座信息
									home.getWifiSitchList().clear();
									System.out.println("当前家的ID："+home.getHomeID());
									System.out.println("当前家的getRights："+home.getRights());
									ArrayList<WeconnSmartSwitch>    smartSwitchList = new ArrayList<WeconnSmartSwitch>();
									// Requiring more than two characters skips an empty array:
									// "[]" has length 2 and is not parsed, while "[{}]" has length
									// 4 and is.
									if(C.isStrNotNull(homeobj.getString("devicelist")) && homeobj.getString("devicelist").length()>2){
										JSONArray JDeviceListArray = new JSONArray(homeobj.getString("devicelist"));
										for(int v=0;v<JDeviceListArray.length();v++){
											JSONObject JDeviceObj = JDeviceListArray.getJSONObject(v);
											// Only device entries of type "0" become smart
											// switches; entries of every other type are ignored.
											if(JDeviceObj.getString("type").equalsIgnoreCase("0")){//获取的是智能插座
												WeconnSmartSwitch wss = new WeconnSmartSwitch(JDeviceObj.getString("mac"));
												wss.setHomeID(home.getHomeID());
												wss.setNickName(JDeviceObj.getString("nickname"));
												Logo logo = new Logo();
												logo.setRemoteUrl(JDeviceObj.getString("logo"));
												wss.setLogo(logo);
												smartSwitchList.add(wss);
											}
										}
									}
									home.setWifiSitchList(smartSwitchList);

									// Homes are keyed by homeid, so a later entry with a repeated
									// id replaces the earlier one.
									login_homelist.put(home.getHomeID(), home);
								}
								// The static field and login_homelist point to the same map
								// object, not a copy. The static field is only reassigned when
								// homelist is present and non-empty.
								loginForResetWifiSwitchList = login_homelist;
							}
						}
						//-----解析HOME信息 END
					} catch (Exception e) {
						Log.e(" CloudMsgRetrun :loginandIPUlist", "ERROR JSON decode:"
								+ e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}

		// Every path, including a failed parse, returns resultMessage unchanged by this method.
		return resultMessage;
	}
}
