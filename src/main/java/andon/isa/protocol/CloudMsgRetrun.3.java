package andon.isa.protocol;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.IPU;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 云服务返回信息处理
 */
public class CloudMsgRetrun {
	public float resultMessage;
	public String returnValue;
	public HashMap<Integer, Integer> soundInfo;
	/**
	 * 获取声音
	 */
	public float getSound(String resultMsg){
		if(depose(resultMsg)){
			// A "-1" payload returns before soundInfo is rebuilt, so the previous map stays.
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			if(C.getErrorStyle(resultMessage)==1){
				try {
					JSONTokener jsonTokener = new JSONTokener(returnValue);
					JSONArray jsonarr = new JSONArray(returnValue);
					String voiceValueStr="";
					int voiceTypeKey=0;
					soundInfo = new HashMap<Integer, Integer>();
					for (int i = 0; i < jsonarr.length(); i++) {
						voiceValueStr = jsonarr.getJSONObject(i).getString("voiceValue");
						voiceTypeKey=Integer.parseInt(jsonarr.getJSONObject(i).getString("voiceType"));
						// Only voiceType 1 to 4 get a default; any other type with an empty value
						// fails parseInt, and the catch leaves soundInfo with just the earlier
						// entries.
						if (voiceValueStr.equals("")) {
							switch (voiceTypeKey) {
							case 1:
								voiceValueStr = "3";
								break;
							case 2:
								voiceValueStr = "8";
								break;
							case 3:
								voiceValueStr = "0";
								break;
							case 4:
								voiceValueStr = "2";
								break;
							}
						}
						// A repeated voiceType overwrites the earlier entry.
						soundInfo.put(Integer.parseInt(jsonarr
								.getJSONObject(i).getString("voiceType")),
								Integer.parseInt(voiceValueStr));
					}
				} catch (Exception e) {
					Log.e(" CloudMsgRetrun selfChecking", "ERROR JSON code: "+e.getMessage());;
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	public HashMap<Integer, Integer> delayTime;
	/**
	 * 获取延迟时间数据
	 */
	public float getDelayTime(String resultMsg){
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONTokener jsonTokener = new JSONTokener(returnValue);
					JSONArray jsonarr = new JSONArray(returnValue);
					delayTime = new HashMap<Integer, Integer>();
					for (int i = 0; i < jsonarr.length(); i++) {
						String mDeleyType = jsonarr.getJSONObject(i).getString(
								"delayType");
						String mDelayTime = jsonarr.getJSONObject(i).getString(
								"delayTime");
						// An empty delayType or delayTime becomes 0, so several entries with an
						// empty type share key 0 and the last one wins.
						delayTime.put((mDeleyType.equals("") ? 0 : Integer.parseInt(mDeleyType)),
										(mDelayTime.equals("") ? 0: Integer.parseInt(mDelayTime)));
					}
				} catch (Exception e) {
					Log.e(" CloudMsgRetrun getDelayTime", "ERROR JSON code: "+e.getMessage());;
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	public String GUID="";
	/**
	 * 远程立方体调用GUID
	 */
	public float remoteCubeone(String resultMsg){
		if(depose(resultMsg)){
			// A payload of two characters or fewer clears GUID; if depose fails, GUID keeps its
			// old value.
			if(returnValue.length()>2){
				try {
					GUID = returnValue;
				} catch (Exception ex) {
					GUID="";
					ex.printStackTrace();
				}
			}else{
				this.GUID="";
			}
		}
		return resultMessage;
	}
	public String version,filePath,mandatoryupgrade,fileInfo;
	/**
	 * 获取最新版本
	 */
	public float getnewst(String resultMsg){
		float valueMsg=102f;
		version="";
		filePath="";
		mandatoryupgrade="";
		// Reads "key=value&key=value" text without depose; empty input returns 102. Example:
		// "latestversion=1.2&url=x" returns 100.
		if (!resultMsg.equals("")) {
			String[] array=resultMsg.split("&");
			if(array!=null && array.length>=1){
				for (int i = 0; i < array.length; i++) {
					// Keys match by prefix and the value is everything after the first '=', so
					// values may themselves contain '='.
					if (array[i].startsWith("latestversion")) {
						int index=array[i].indexOf("=");
						if(index>0){
							version=array[i].substring(index+1, array[i].length());
							Log.d(" CloudMsgRetrun ", "getnewst=102f 222="+version);
						}else{
							Log.d(" CloudMsgRetrun ", "getnewst=102f 333");
							return valueMsg;
						}									
					}else if (array[i].startsWith("url")) {
						int index=array[i].indexOf("=");
						if(index>0){
							filePath=array[i].substring(index+1, array[i].length());
							Log.d(" CloudMsgRetrun ", "getnewst=102f 444="+filePath);
						}else{
							Log.d(" CloudMsgRetrun ", "getnewst=102f 555");
							return valueMsg;
						}
						
					}else if (array[i].startsWith("mandatoryupgrade")) {
						int index=array[i].indexOf("=");
						if(index>0){
							mandatoryupgrade=array[i].substring(index+1, array[i].length());
							Log.d(" CloudMsgRetrun ", "getnewst=102f 666="+mandatoryupgrade);
						}else{
							Log.d(" CloudMsgRetrun ", "getnewst=102f 777");
							return valueMsg;
						}
						
					}else if (array[i].startsWith("fileInfo")) {
						
						int index=array[i].indexOf("=");
						if(index>0){
							// fileInfo is not reset at the start, so it keeps the previous call's
							// value when absent.
							fileInfo=array[i].substring(index+1, array[i].length());
							Log.d(" CloudMsgRetrun ", "getnewst=102f 888="+fileInfo);
						}else{
							Log.d(" CloudMsgRetrun ", "getnewst=102f 999");
							return valueMsg;
						}
						
					}
				}
				if(version.equals("0.0.0.0")){
					valueMsg=100f;
				}else{
					if(version.equals("") || filePath.equals("")){
						
					}else{
						valueMsg=100f;
					}
				}
			}else{
				// Reached when the input holds only '&' characters, since split then yields an
				// empty array.
				Log.d(" CloudMsgRetrun ", "getnewst=102f 111");
			}			
		}						
		return valueMsg;
	}
	
	public IPU IPU_versioninfo;
	/**
	 * 获取箱体信息
	 */
	public float versionInfo(String resultMsg, String loginfo){
		if(depose(resultMsg)){
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			if(C.getErrorStyle(resultMessage)==1){
				try {
					JSONTokener jsonTokener = new JSONTokener(returnValue);
					// A non-object payload fails the cast and is caught.
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();					
					// Created before the reads, so a missing key leaves it partly filled.
					IPU_versioninfo = new IPU();
					IPU_versioninfo.setProductNum(loginfo, jsonObject.getString("ProductNumber"));
					IPU_versioninfo.setProductModel(loginfo, jsonObject.getString("ProductModel"));
					IPU_versioninfo.setHardwareVersion(loginfo, jsonObject.getString("HardwareVersion"));
					IPU_versioninfo.setFirmwareVersion(loginfo, jsonObject.getString("FirmwareVersion"));
				} catch (Exception e) {
					Log.e(" CloudMsgRetrun :getControSensorLogs", "ERROR JSON decode:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	
	public IPU getIonal_IPU;
	/**
	 * 地域信息
	 */
	public float getional(String resultMsg, String loginfo){
		if(depose(resultMsg)){
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			
			// Replaced before the error-style check, so a non-1 style still leaves an empty IPU
			// here.
			getIonal_IPU = new IPU();			
			if(C.getErrorStyle(resultMessage)==1){
				try {
					JSONObject ionalObj = new JSONObject(returnValue);					
					getIonal_IPU.setRegional(loginfo, ionalObj.getString("regional"));
					getIonal_IPU.setLatitude(loginfo, ionalObj.getString("LAT"));
					getIonal_IPU.setLongitude(loginfo, ionalObj.getString("LON"));
					getIonal_IPU.setLocking(loginfo, ionalObj.getString("locking"));
					getIonal_IPU.setSpectrum(loginfo, ionalObj.getString("spectrum"));
				} catch (Exception e) {
					Log.e(" CloudMsgRetrun :setional", "ERROR JSON decode:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	
	
	
	
	

}
