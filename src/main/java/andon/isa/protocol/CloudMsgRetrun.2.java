package andon.isa.protocol;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.common.VortexFile;
import andon.isa.database.Camera;
import andon.isa.database.CameraDairy;
import andon.isa.database.IPU;
import andon.isa.database.IPUDairy;
import andon.isa.database.Logo;
import andon.isa.database.Sensor;
import andon.isa.database.User;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses cloud response messages for vortex files, action logs, camera binding,
 * IPU logs and info, user lists, camera lists and new users, storing the
 * results in the fields below.
 */
public class CloudMsgRetrun {
	/**
	 * Each parser writes only its own fields below; the others keep whatever an earlier call left
	 * in them.
	 */
	public String IPUCurrentIndex;
	public String IPUCurrentPageCount;
	public IPU IPUInfo;
	public Queue<IPUDairy> IPULogs;
	public String IPUTotal;
	public IPU IPUUserInfo;
	public Map<String, String> activeCameraList;
	public IPU allLogsIPU;
	public Queue<Camera> cameraList;
	public Camera cameraVortexInfo;
	public User newUser;
	public int notifStatus;
	public float resultMessage;
	public int resultValue;
	public String returnValue;
	public Queue<Sensor> selfSensorList;
	public Queue<VortexFile> vortexFileList;

	/**
	 * Fills vortexFileList from a JSON array of objects with ipuid, TS, url and type. The list is
	 * replaced only when the error style is 1, so on "-1" or any other style the previous list is
	 * kept.
	 */
	public float getVortexFile(String resultMsg) {
		// Everything below reads returnValue and resultMessage, so it runs only when depose
		// returns true; otherwise resultMessage is returned as it stands.
		if (this.depose(resultMsg)) {
	
			// Returning on "-1" happens before any field is reset, so results from an earlier call
			// stay in place.
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {

				this.vortexFileList = new LinkedBlockingQueue<VortexFile>();
				try {
					// An element that is not an object or lacks a key throws into the catch; files
					// offered before it stay queued, so the list can be partial while the return
					// is still resultMessage.
					JSONArray jsonAParser = new JSONArray(returnValue);
					if (jsonAParser != null && jsonAParser.length() > 0) {
						for (int i = 0; i < jsonAParser.length(); i++) {

							// Each element is taken as text and parsed again by its own tokenizer;
							// a value that is not an object fails the cast and lands in the catch.
							JSONTokener jsonTElement = new JSONTokener(
									jsonAParser.getString(i));
							JSONObject jsonObjElement = (JSONObject) jsonTElement
									.nextValue();

							VortexFile tempFile = new VortexFile();
							tempFile.setIpuID(jsonObjElement.getString("ipuid"));
							tempFile.setTS(jsonObjElement.getString("TS"));
							tempFile.setUrl(jsonObjElement.getString("url"));
							tempFile.setType(jsonObjElement.getString("type"));
						
							vortexFileList.offer(tempFile);
						}
					}

				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun :getVortexFile", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
				}

			}
		}
		return resultMessage;
	}
	
	

	public float getVortexActionLog(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			
			// Replaced after the "-1" check but before the error style check, so any style other
			// than 1 leaves an empty Camera instead of the previous one.
			this.cameraVortexInfo =new Camera();
			if (C.getErrorStyle(resultMessage) == 1) {
				
				try {
					
					JSONTokener jsonTParser = new JSONTokener(returnValue);
					JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
					
					cameraVortexInfo.setIpuID(jsonObj.getString("IPUid"));
				    // LogList is taken as text and parsed as its own array.
				    JSONArray jsonAParser= new JSONArray(jsonObj.getString("LogList"));
				  
					if (jsonAParser != null && jsonAParser.length() > 0) {
						for (int i = 0; i < jsonAParser.length(); i++) {

							JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
							JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
                            
							CameraDairy tempDairy=new CameraDairy();
							
							tempDairy.setDate(jsonObjElement.getString("DataTime"));
							tempDairy.setUserName(jsonObjElement.getString("UserName"));
							
							cameraVortexInfo.vortexActionLog.offer(tempDairy);
						}
					}

				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun getVortexActionLog", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	


	public float getCameraBindStatus(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			// Maps CameraMac to Active; a repeated CameraMac keeps the last value. The map is
			// replaced before the style check, so a style other than 1 leaves it empty.
			this.activeCameraList=new HashMap<String, String>();
			
			if (C.getErrorStyle(resultMessage) == 1) {
				
				try {
					JSONArray jsonAParser= new JSONArray(returnValue);
					
					
					if (jsonAParser != null && jsonAParser.length() > 0) {
						for (int i = 0; i < jsonAParser.length(); i++) {
							JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
							JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
							
							this.activeCameraList.put(jsonObjElement.getString("CameraMac"), jsonObjElement.getString("Active"));
							
						}
					}

				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun :getCameraBindStatus", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	
	
	public float getMagNotifStatus(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			// Reset first, so a style other than 1, a missing PushSubmit or a non-numeric value
			// all leave notifStatus at 0.
			this.notifStatus=0;
			
			if (C.getErrorStyle(resultMessage) == 1) {
				
				try {
					
					JSONTokener jsonTElement = new JSONTokener(returnValue);
					JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
					
					this.notifStatus =Integer.parseInt(jsonObjElement.getString("PushSubmit"));
					
					
				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun :getMagNotifStatus", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	

	public float selfChecking(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				
				try {
					// Replaced inside the try, so a malformed array leaves it empty; sensors added
					// before a failing element remain.
					this.selfSensorList= new LinkedBlockingQueue<Sensor>();

					JSONTokener jsonTParser = new JSONTokener(returnValue);
					
					JSONArray jsonarr = new JSONArray(returnValue);
					
					Sensor sn =new Sensor();
					for(int i=0;i<jsonarr.length();i++) {
						sn =new Sensor();
						sn.setSensorID(jsonarr.getJSONObject(i).getString("sensorId"));
						sn.setSynStatus(jsonarr.getJSONObject(i).getString("status"));
						this.selfSensorList.add(sn);
					}
				} catch (Exception e) {
					Log.e(" CloudMsgRetrun selfChecking", "ERROR JSON code: "+e.getMessage());
					e.printStackTrace();
				}

			}
		}
		return resultMessage;
	}

	/**
	 * No error style check here. The parseInt is not caught, so a non-numeric returnValue throws
	 * NumberFormatException to the caller.
	 */
	public float setTimezone(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			
			resultValue=Integer.parseInt(returnValue);
		}
		return resultMessage;
	}
	
	/**
	 * Same rules as setTimezone: no style check, and a non-numeric returnValue throws to the
	 * caller.
	 */
	public float getTimezone(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			
			resultValue=Integer.parseInt(returnValue);
		}
		return resultMessage;
	}


	/**
	 * Groups entries by logType, each with its own logList. The date is read from the "data" key.
	 * On any exception this returns 0.0F instead of resultMessage, and allLogsIPU keeps the
	 * entries added before the failure.
	 */
	public float getIPULog(String resultMsg) {
		
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			this.allLogsIPU=new IPU();
			
			if (C.getErrorStyle(resultMessage) == 1) {
				
				JSONArray ja;
				try {
					ja = new JSONArray(returnValue);
					
						   for(int i=0;i<ja.length();i++){
							   
							   // A non-numeric logType throws into the catch and makes the method
							   // return 0.0F.
							   int type=Integer.parseInt(ja.getJSONObject(i).getString("logType"));
							   JSONArray jar=new JSONArray(ja.getJSONObject(i).getString("logList"));
							   IPUDairy da;
							   
							   // There is no default, so a logType outside 1 to 5 adds nothing for
							   // that group.
							   switch(type){
							   
							     
							       case 1:
							    	   	   for(int j=0;j<jar.length();j++){
									    	   	  da=new IPUDairy();
									    	   	  da.setAction(jar.getJSONObject(j).getString("action"));
									    	   	  da.setDate(jar.getJSONObject(j).getString("data"));
									    	   	  da.setLogType(type+"");
									    	   	  this.allLogsIPU.getDairyList().add(da);
							    	   	   }
							       
							                   break; 
							     
							       case 2: 
							    	   	   for(int j=0;j<jar.length();j++){
									    	   	  da=new IPUDairy();
									    	   	  da.setAction(jar.getJSONObject(j).getString("action"));
									    	   	  da.setDate(jar.getJSONObject(j).getString("data"));
									    	   	  da.setLogType(type+"");
									    	   	  this.allLogsIPU.getDairyList().add(da);
							    	   	   }
							    	   break;
							        
							       // Only type 3 carries sensor id, type and name; types 1, 2 and
							       // 4 read action and date alone.
							       case 3: 
							    	   	   for(int j=0;j<jar.length();j++){
									    	   	  da=new IPUDairy();
									    	   	  da.setSensorID(jar.getJSONObject(j).getString("sensorId"));
									    	   	  da.setSensorType(jar.getJSONObject(j).getString("sensorType"));
									    	   	  da.setSensorName(jar.getJSONObject(j).getString("sensorName"));
									    	   	  da.setAction(jar.getJSONObject(j).getString("action"));
									    	   	  da.setDate(jar.getJSONObject(j).getString("data"));
									    	   	  da.setLogType(type+"");
									    	   	  this.allLogsIPU.getDairyList().add(da);
							    	   	   }
							    	   break; 
							    	   
							       case 4: 
							    	   	   for(int j=0;j<jar.length();j++){
									    	   	  da=new IPUDairy();
									    	   	  da.setAction(jar.getJSONObject(j).getString("action"));
									    	   	  da.setDate(jar.getJSONObject(j).getString("data"));
									    	   	  da.setLogType(type+"");
									    	   	  this.allLogsIPU.getDairyList().add(da);
							    	   	   }
							    	   break; 
							    	   
							       // Type 5 entries carry only a date.
							       case 5: 
							    	   	   for(int j=0;j<jar.length();j++){
									    	   	  da=new IPUDairy();
									    	   	  da.setDate(jar.getJSONObject(j).getString("data"));
									    	   	  da.setLogType(type+"");
									    	   	  this.allLogsIPU.getDairyList().add(da);
							    	   	   }
							    	   break; 
							   
							   }	
					     
					      }
		
					
				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun :getIPUActionLog", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
					return 0.0F;
				}
			}
		}
		return resultMessage;
	}
	
/**
 * Reads one page of IPU logs with total, currentIndex and currentPageCount.
 */
public float getIPULogs(String resultMsg) {
		
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				
				try {
					
					// 剥壳
					JSONTokener jsonTokener = new JSONTokener(returnValue);
					JSONObject jsonObject=(JSONObject)jsonTokener.nextValue();
					// The paging fields are set before IPULogs is replaced, so if pageList fails
					// to parse, the counts are new but IPULogs still holds the previous page.
					IPUTotal = jsonObject.getString("total");
					IPUCurrentIndex = jsonObject.getString("currentIndex");
					IPUCurrentPageCount = jsonObject.getString("currentPageCount");
					JSONArray jsonArray = new JSONArray(jsonObject.getString("pageList"));
					
					
					IPULogs = new LinkedBlockingQueue<IPUDairy>();
					if (jsonArray != null && jsonArray.length() > 0) {
						for(int i=0;i<jsonArray.length();i++){
						JSONTokener tokenerElement = new JSONTokener(jsonArray.getString(i));
						JSONObject objectElement = (JSONObject)tokenerElement.nextValue();
						IPUDairy changeDairy = new IPUDairy();
						// Every entry takes the id of the current IPU from C, not an id from the
						// message, and the lookup repeats for each element.
						changeDairy.setIpuID(C.getCurrentIPU(" CloudMsgRetrun ").getIpuID());
						String logType = objectElement.getString("logType");
						changeDairy.setLogType(logType);
						
						// Here the date key is "date", unlike "data" in getIPULog. A logType
						// outside 1 to 5 still adds an entry holding only the IPU id and logType;
						// a non-numeric one throws into the catch.
						switch(Integer.parseInt(logType)) {
						case 1:
							changeDairy.setDate(objectElement.getString("date"));
							changeDairy.setAction(objectElement.getString("action"));
							changeDairy.setSensorName(objectElement.getString("sensorname"));
							break;
						case 2:
							changeDairy.setDate(objectElement.getString("date"));
							changeDairy.setAction(objectElement.getString("action"));
							changeDairy.setOperator(objectElement.getString("operationuser"));
							break;
						case 3:
							changeDairy.setDate(objectElement.getString("date"));
							changeDairy.setAction(objectElement.getString("action"));
							changeDairy.setSensorID(objectElement.getString("sensorId"));
							changeDairy.setSensorType(objectElement.getString("sensorType"));
							changeDairy.setSensorName(objectElement.getString("sensorName"));
							changeDairy.setOperator(objectElement.getString("user"));
							break;
						case 4:
							changeDairy.setDate(objectElement.getString("date"));
							changeDairy.setAction(objectElement.getString("action"));
							break;
						case 5:
							changeDairy.setDate(objectElement.getString("date"));
							break;
						}
						IPULogs.add(changeDairy);
                        }
					}
					
								
				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun :getIPULogs", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}


/**
 * loginfo is passed through to every IPU setter.
 */
public float getIPUInfo(String resultMsg,String loginfo){
	
	if (this.depose(resultMsg)) {
	
		if (returnValue.equals(String.valueOf(-1))) {
			return resultMessage;
		
		}
		// Replaced before the style check, so a style other than 1 leaves a fresh, unfilled IPU.
		this.IPUInfo=new IPU();
		
		if (C.getErrorStyle(resultMessage) == 1) {
			
			try {
				
				JSONTokener jsonTParser = new JSONTokener(returnValue);
				JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
				
				IPUInfo.setIpuID(loginfo,jsonObj.getString("ipuid"));
				IPUInfo.setIpuname(loginfo,jsonObj.getString("ipuname"));
				IPUInfo.setTimezone(loginfo,jsonObj.getString("iputimezone"));
				IPUInfo.setWorkbegin(loginfo,jsonObj.getString("workbegin"));
				IPUInfo.setWorkend(loginfo,jsonObj.getString("workend"));
				IPUInfo.setFirmwareVersion(loginfo,jsonObj.getString("ipuversion"));
				IPUInfo.setRight(loginfo,jsonObj.getString("rights"));
				IPUInfo.setAddress(loginfo,jsonObj.getString("address"));

				Logo logo = new Logo();
				logo.setRemoteUrl(jsonObj.getString("pic"));
				logo.setTS(jsonObj.getString("pic_TS"));
				
				IPUInfo.setUpdateStatus(loginfo,jsonObj.getString("updatestatus"));
				IPUInfo.setUpdateRate(loginfo,jsonObj.getString("updateRate"));
				Log.d(" CloudMsgRetrun ", "IPUInfo=="+IPUInfo.getUpdateStatus());
				
				JSONArray jsonAParser= new JSONArray(jsonObj.getString("phone"));
				
				
				// Phones are set only for a non-empty array; an empty one leaves the IPU's own
				// default.
				if (jsonAParser != null && jsonAParser.length() > 0) {
					String[] tempStrArray = new String[jsonAParser.length()];
					
					
					for (int i = 0; i < jsonAParser.length(); i++) {
                        						
						tempStrArray[i]=jsonAParser.getString(i);
						
					}
					IPUInfo.setPhone(loginfo,tempStrArray);
				}
				
				// This try is separate so that a sync failure keeps the parsed IPUInfo; the
				// assignment happens only when syncIpuHomeid returns.
				try {
					IPUInfo = CommonMethod.syncIpuHomeid(C.getCurrentIPU(" CloudMsgRetrun "), IPUInfo);
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "syncIpuHomeid err="+e.toString());
				}
			} catch (Exception e) {
				 Log.e(" CloudMsgRetrun :getIPUInfo", "ERROR JSON decode:"+e.getMessage());
				e.printStackTrace();
				
			}
		}
	}
	return resultMessage;
	
}


/**
 * Unlike the other parsers, this one parses whenever returnValue is not "-1", without checking
 * C.getErrorStyle.
 */
public float getIpuUserList(String resultMsg,String logInfo) {
	
	if (this.depose(resultMsg)) {
	
		if (returnValue.equals(String.valueOf(-1))) {
			return resultMessage;
		}
				
		// Replaced before parsing, so after a failure the queue holds only the users parsed from
		// this response before it.
		this.IPUUserInfo=new IPU();
		
			try {
			         JSONArray jsonAParser= new JSONArray(returnValue);
					
					if (jsonAParser != null && jsonAParser.length() > 0) {
						for (int i = 0; i < jsonAParser.length(); i++) {
							JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
							JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
							
							User tempUser =new User();
							
							tempUser.setUserID(logInfo,jsonObjElement.getString("ID"));
							tempUser.setTels(logInfo,jsonObjElement.getString("Tels"));
							tempUser.setName(logInfo,jsonObjElement.getString("Name"));
							tempUser.setTS(logInfo,jsonObjElement.getString("TS"));
							Logo logo=new Logo();
							logo.setRemoteUrl(jsonObjElement.getString("Logo"));
							tempUser.setLogo(logInfo, logo);
							tempUser.setJurisdiction(logInfo,jsonObjElement.getString("jurisdiction"));
							tempUser.setInhome(jsonObjElement.getString("inhome"));
							tempUser.setRemoteControl(jsonObjElement.getString("RemoteControl"));
							
							this.IPUUserInfo.getUserQueue().add(tempUser);
							
						}
					}

				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun :getUserList", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
				}
	}
	return resultMessage;
}


public float getCameraList(String resultMsg){
	
	if (this.depose(resultMsg)) {
	
		if (returnValue.equals(String.valueOf(-1))) {
			return resultMessage;
		}
		
		// Replaced before the style check, so a style other than 1 leaves an empty queue.
		this.cameraList= new LinkedBlockingQueue<Camera>();
		
		if (C.getErrorStyle(resultMessage) == 1) {
			
			try {
				JSONArray jsonAParser= new JSONArray(returnValue);
				
				if (jsonAParser != null && jsonAParser.length() > 0) {
					for (int i = 0; i < jsonAParser.length(); i++) {
						JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
						JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
						
						Camera tempCamera =new Camera();

						tempCamera.setCameraId(jsonObjElement.getString("cameraId"));
						tempCamera.setArgue(jsonObjElement.getString("argues"));

						Logo logo=new Logo();
						logo.setRemoteUrl(jsonObjElement.getString("logo"));
						tempCamera.setNickName(jsonObjElement.getString("nickName"));
						this.cameraList.offer(tempCamera);
						
					}
				}

			} catch (Exception e) {
				 Log.e(" CloudMsgRetrun :getCameraList", "ERROR JSON decode:"+e.getMessage());
				e.printStackTrace();
			}
		}
	}
	return resultMessage;
}




/**
 * Tels comes from userName and TS from joinTime. newUser is replaced only when the style is 1 and
 * the root object parses; a later missing key leaves it partly filled.
 */
public float getNewUser(String resultMsg,String logInfo) {
	
	if (this.depose(resultMsg)) {
	
		if (returnValue.equals(String.valueOf(-1))) {
			return resultMessage;
		
		}
		
		if (C.getErrorStyle(resultMessage) == 1) {
			
			try {
				
				JSONTokener jsonTElement = new JSONTokener(returnValue);
				JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
				
				newUser=new User();
				
				newUser.setTels(logInfo,jsonObjElement.getString("userName"));
				newUser.setUserID(logInfo,jsonObjElement.getString("id"));
				newUser.setName(logInfo,jsonObjElement.getString("nickName"));
				
				Logo tmpLogo =new Logo();
				tmpLogo.setRemoteUrl(jsonObjElement.getString("logo"));
				newUser.setLogo(logInfo, tmpLogo);
				
				newUser.setTS(logInfo, jsonObjElement.getString("joinTime"));
				newUser.setJurisdiction(logInfo, jsonObjElement.getString("jurisdiction"));
				
			} catch (Exception e) {
				Log.e(" CloudMsgRetrun getNewUser", "ERROR JSON decode:"+e.getMessage());
				e.printStackTrace();
			}
			
		}
	}
	return resultMessage;
}




}
