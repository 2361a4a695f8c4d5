package andon.isa.protocol;

import andon.common.C;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.Logo;
import andon.isa.database.Mode;
import andon.isa.database.Sensor;
import andon.isa.database.User;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses cloud replies for home, mode, sensor and camera requests into the user,
 * mode and key-value state.
 */
public class CloudMsgRetrun {
	
	/**
	 * The results of the last call stay in these public fields. Nothing resets them between calls,
	 * so they belong to whichever method ran last.
	 */
	public String returnValue;
	public String returnValue_buff;
	
	/**
	 * Each method returns this value, and its error style decides whether the payload is parsed.
	 */
	public float resultMessage;
	
	
	//与用户相关的字段
	public User newUser;//单独用户时
	public int verifystatus = 0;
	//与模式相关的字段
	public String modeid = "";//单独添加模式时
	public Queue<Mode> modelist;//整个列表时
	public String cmdid;//运行模式时
	//与关键值相关的字段
	public HashMap<String, String> keyvalue = new LinkedHashMap<String, String>();
	
	public float clearJoinHomeAccessCode(String resultMsg)
	{
		// Every method returns resultMessage as it stands after depose, whatever happened in
		// parsing. A returnValue of "-1" is never parsed further.
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
		}

		
		return this.resultMessage;
	}
	
	public float getLastJoinHomeUser(String resultMsg,String logInfo)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
			else if (C.getErrorStyle(this.resultMessage) == 1)
			{
				try{
					JSONTokener jsonTElement = new JSONTokener(this.returnValue);
					JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
					
					// newUser is replaced before any field is read, so a missing field leaves a
					// partly filled user rather than the previous one.
					newUser = new User();
					newUser.setTels(logInfo, jsonObjElement.getString("username"));
					newUser.setUserID(logInfo, jsonObjElement.getString("userid"));
					newUser.setName(logInfo,jsonObjElement.getString("nickname"));
					Logo logo = new Logo();
					logo.setRemoteUrl(jsonObjElement.getString("logourl"));
					newUser.setLogo(logInfo,logo);
					newUser.setTS(logInfo,jsonObjElement.getString("jointime"));
					newUser.setJurisdiction(logInfo,jsonObjElement.getString("userright"));
				}catch(Exception e){
					Log.e(" CloudMsgRetrun getNewUser", "ERROR JSON decode:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}

		
		return this.resultMessage;
	}
	
	
	public float verifyJoinHomeAccessCode(String resultMsg)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
			else if (C.getErrorStyle(this.resultMessage) == 1)
			{
				try{
					JSONTokener jsonTElement = new JSONTokener(this.returnValue);
					JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
					
					// If parsing fails, verifystatus keeps its value from the last successful
					// call.
					verifystatus = jsonObjElement.getInt("state");
				}catch(Exception e){
					Log.e(" CloudMsgRetrun verifyJoinHomeAccessCode", "ERROR JSON decode:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		
		return this.resultMessage;
	}
	
	public float addMode(String resultMsg)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
			else {
				// The value is stored without the error-style check the other methods make, so any
				// returnValue other than "-1" becomes modeid.
				this.modeid = this.returnValue;
			}
		}
		
		return this.resultMessage;
	}
	
	public float updateMode(String resultMsg)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
		}
		
		return this.resultMessage;
	}
	
	public float deletMode(String resultMsg)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
		}
		
		return this.resultMessage;
	}
	
	public float runMode(String resultMsg)
	{
		// The parse branch here also depends on depose being true only through the first
		// condition, so it differs in shape from the other methods.
		if (depose(resultMsg) && this.returnValue.equals(String.valueOf(-1)))
		{
			
		}
		else if (C.getErrorStyle(this.resultMessage) == 1)
        {
        	 //再解析

            JSONObject jso;
			try {
				jso = new JSONObject(this.returnValue);
				// cmdid changes only when the reply holds a non-null value. Otherwise the previous
				// one remains.
				if (jso.isNull("cmdid") == false)
				{
					this.cmdid = jso.getString("cmdid");
				}
			} catch (Exception e) {e.printStackTrace();}
        }
	
		
		return this.resultMessage;
	}
	
	public float getModeListByHome(String resultMsg, String logInfo)
	{
		// This reply goes through depose_stBuffer and is read from returnValue_buff, not
		// returnValue.
		if (depose_stBuffer(resultMsg))
		{
			if (this.returnValue_buff.equals(String.valueOf(-1)))
			{
				
			}
			else if (C.getErrorStyle(this.resultMessage) == 1)
			{	
				// One try covers the whole list. The first bad field stops parsing, and modelist
				// keeps only the modes added before it.
				try{
					// A new queue is made on each parsed reply, so modes from an earlier reply
					// never mix in. On "-1" or another error style the old list stays.
					this.modelist = new LinkedBlockingQueue<Mode>();
					JSONArray jarray = new JSONArray(this.returnValue_buff);
					for (int i = 0; i < jarray.length(); i++)
					{
						JSONObject displayProfileObj = jarray.getJSONObject(i);
						Mode mode = new Mode();
						mode.setmodeID(displayProfileObj.getString("id"));
						mode.setmodeName(displayProfileObj.getString("name"));
						Log.i(" CloudMsgRetrun ","getModeListByHome name=" +displayProfileObj.getString("name"));
						mode.setRunstatus(displayProfileObj.getString("active"));
						// parseInt throws on a non-numeric mtype, and that ends the list like any
						// other bad field.
						mode.setmType(Integer.parseInt(displayProfileObj.getString("mtype")));
						Log.i(" CloudMsgRetrun ","getModeListByHome mtype=" + displayProfileObj.getString("mtype"));
						
						if (displayProfileObj.isNull("mode") == false)
						{
							Log.i(" CloudMsgRetrun ","in mode--------------");
							// Nested values are read with getString and parsed a second time into
							// their own JSONObject or JSONArray.
							String senStr = displayProfileObj.getString("mode");
							JSONObject modeobj = new JSONObject(senStr);
							if (modeobj.isNull("sets") == false)
							{
								JSONObject sets_obj = new JSONObject(modeobj.getString("sets"));
								if (sets_obj.isNull("arm_delay") == false)//设防延时
								{
							
									// An empty string counts as 0. Otherwise getInt must read a
									// number, or the exception ends the whole list. arm_delay
									// feeds the exit delay and alarm_delay feeds the entry delay.
									mode.setExit_delay(sets_obj.getString("arm_delay").equals("")?0:sets_obj.getInt("arm_delay"));
								}
								if (sets_obj.isNull("alarm_delay") == false)//进入延时
								{
									mode.setEntry_delay(sets_obj.getString("alarm_delay").equals("")?0:sets_obj.getInt("alarm_delay"));
								}
							
								Log.i(" CloudMsgRetrun ","getmodelistbyhome armdelay=" + mode.getExit_delay());
								Log.i(" CloudMsgRetrun ","getmodelistbyhome alarmdelay=" + mode.getEntry_delay());
							}
							
							if (modeobj.isNull("sensor") == false) {
								JSONArray disProSenArray = new JSONArray(modeobj.getString("sensor"));
								Log.i(" CloudMsgRetrun ","in sensor--------------");
								Queue<Sensor> profileSensors = new LinkedBlockingQueue<Sensor>();
								for (int k = 0; k < disProSenArray.length(); k++)
								{
									JSONObject psObj = disProSenArray.getJSONObject(k);
									Log.i(" CloudMsgRetrun ","in sensor2--------------");
									Sensor ps = new Sensor();
									ps.setMac(psObj.getString("mac"));
									ps.setName(psObj.getString("nickname"));
									ps.setSensorType(Integer.parseInt(psObj.getString("type")));
									
									if(psObj.isNull("sets") == false)
									{
										String setsstr = psObj.getString("sets");
										JSONObject setsobj = new JSONObject(setsstr);
										// Once "sets" is present, both detect and detect_display
										// are required. If either is missing, the exception ends
										// the list.
										ps.setDetect(setsobj.getInt("detect"));
										ps.setDetect_display(setsobj.getInt("detect_display"));
										Log.i(" CloudMsgRetrun ","getModeListByHome detect=" + ps.getDetect());
									}
									
									if (psObj.isNull("acts_ipu") == false)
									{
										String actsipu_str = psObj.getString("acts_ipu");
										JSONObject actsipu_sobj = new JSONObject(actsipu_str);
										ps.setIpuAlarm(actsipu_sobj.getInt("alarm"));
										ps.setIpu_siren(actsipu_sobj.getInt("siren"));
										ps.setIpu_log(actsipu_sobj.getInt("log"));
									}
									
									if (psObj.isNull("acts_cloud") == false)
									{
										String acts_cloud_str = psObj.getString("acts_cloud");
										JSONObject acts_cloud_sobj = new JSONObject(acts_cloud_str);
										ps.setCloud_alarm(acts_cloud_sobj.getInt("alarm"));
										ps.setCloud_call(acts_cloud_sobj.getInt("call"));
										ps.setCloud_sms(acts_cloud_sobj.getInt("sms"));
										ps.setCloud_email(acts_cloud_sobj.getInt("email"));
										ps.setCloud_msg(acts_cloud_sobj.getInt("msg"));
										ps.setCloud_push(acts_cloud_sobj.getInt("push"));
										ps.setCloud_log(acts_cloud_sobj.getInt("log"));
									}
									
									if (psObj.isNull("acts_isc") == false)
									{
										String acts_isc_str = psObj.getString("acts_isc");
										JSONObject acts_cloud_sobj = new JSONObject(acts_isc_str);
										ps.setIsc_alarm(acts_cloud_sobj.getInt("alarm"));
										ps.setIsc_log(acts_cloud_sobj.getInt("log"));
										ps.setIsc_notic(acts_cloud_sobj.getInt("notice"));
										ps.setIsc_pic(acts_cloud_sobj.getInt("pic"));
										ps.setIsc_track(acts_cloud_sobj.getInt("track"));
										ps.setIsc_video(acts_cloud_sobj.getInt("video"));
									}
									
									
									profileSensors.add(ps);
								}
								mode.setmodeSensors(profileSensors);
							}
							
							
							// This queue is built for every mode that has a "mode" object, so
							// setmodeISC3 receives an empty queue when "isc" is null.
							Queue<CameraInfo> proIscs = new LinkedBlockingQueue<CameraInfo>();
							if (modeobj.isNull("isc") == false) {
								int type;
								String isc3Str = modeobj.getString("isc");
								JSONArray proiscsObj = new JSONArray(isc3Str);
								for (int m = 0; m < proiscsObj.length(); m++)
								{
									CameraInfo cmi = new CameraInfo();
									JSONObject pi3obj = proiscsObj.getJSONObject(m);
									cmi.setCameraMAC(pi3obj.getString("mac"));
									cmi.setCameraName(pi3obj.getString("nickname"));
									
									// camera type code from the model name
									String  str = pi3obj.getString("model").toUpperCase();
									// Model names are compared after upper-casing, so "isc5p"
									// gives 6. Any name not listed here, including an empty one,
									// falls back to 1.
									if (str.equals("ISC3")) {
										type = 2;
									} else if (str.equals("ISC5")) {
										type = 4;
									}else if (str.equals("ISC3S")) {
										type = 5;
									}
									else if (str.equals("ISC5P")) {
										type = 6;
									} else {
										type = 1;
									}
									cmi.setCameraType(type);
									Log.i(" CloudMsgRetrun ","getmodelist 000");
									
									// Only cameras that carry a "detail" entry are added to
									// proIscs. A camera without one is parsed and then dropped.
									if (pi3obj.isNull("detail") == false)
									{
										String detail_str = pi3obj.getString("detail");
										JSONArray detail_arr = new JSONArray(detail_str);
										
										for (int k = 0; k < detail_arr.length(); k++)
										{
											JSONObject detail_sobj = detail_arr.getJSONObject(k);
											Log.i(" CloudMsgRetrun ","kkkkkkkkkkkkkk="+k);
											int at = detail_sobj.getInt("at");
											// An "at" of 1 fills the motion settings and an "at"
											// of 2 fills the sound settings. Other values are
											// skipped. A later entry with the same "at" overwrites
											// the earlier one.
											if (at == 1)
											{
												Log.i(" CloudMsgRetrun ","getmodelist 222");
												if(detail_sobj.isNull("sets") == false)
												{
													Log.i(" CloudMsgRetrun ","getmodelist 555");
													String setsstr = detail_sobj.getString("sets");
													JSONObject setsobj = new JSONObject(setsstr);
													cmi.setMotiondetect(setsobj.getInt("detect"));
													// The alarm flag is the inverse of detect: detect 0
													// gives "1", and any other value gives "0". The
													// sound branch below does the same.
													cmi.setMoveAlarm(setsobj.getInt("detect")==0?"1":"0");
													cmi.setMotiondetect_display(setsobj.getInt("detect_display"));
													cmi.setMotionsen(setsobj.getInt("sen"));
												}
												
												
												if (detail_sobj.isNull("acts_ipu") == false)
												{
													String actsipu_str = detail_sobj.getString("acts_ipu");
													JSONObject actsipu_sobj = new JSONObject(actsipu_str);
													cmi.setIpu_motion_alarm(actsipu_sobj.getInt("alarm"));
													cmi.setIpu_motion_log(actsipu_sobj.getInt("log"));
													cmi.setIpu_motion_siren(actsipu_sobj.getInt("siren"));
												}
												
												if (detail_sobj.isNull("acts_isc") == false)
												{
													String acts_isc_str = detail_sobj.getString("acts_isc");
													JSONObject acts_isc_sobj = new JSONObject(acts_isc_str);
													cmi.setIsc_motion_alarm(acts_isc_sobj.getInt("alarm"));
													cmi.setIsc_motion_log(acts_isc_sobj.getInt("log"));
													
													cmi.setIsc_motion_pic(acts_isc_sobj.getInt("pic"));
													cmi.setIsc_motion_video(acts_isc_sobj.getInt("video"));
													cmi.setIsc_motion_notice(acts_isc_sobj.getInt("notice"));
													cmi.setIsc_motion_track(acts_isc_sobj.getInt("track"));
												}
												
												if (detail_sobj.isNull("acts_cloud") == false)
												{
													String acts_cloud_str = detail_sobj.getString("acts_cloud");
													JSONObject acts_cloud_sobj = new JSONObject(acts_cloud_str);
													cmi.setCloud_motion_alarm(acts_cloud_sobj.getInt("alarm"));
													cmi.setCloud_motion_call(acts_cloud_sobj.getInt("call"));
													cmi.setCloud_motion_sms(acts_cloud_sobj.getInt("sms"));
													cmi.setCloud_motion_email(acts_cloud_sobj.getInt("email"));
													cmi.setCloud_motion_msg(acts_cloud_sobj.getInt("msg"));
													cmi.setCloud_motion_push(acts_cloud_sobj.getInt("push"));
													cmi.setCloud_motion_log(acts_cloud_sobj.getInt("log"));
												}
											}
											else if (at == 2)
											{
												Log.i(" CloudMsgRetrun ","getmodelist 333");
												if(detail_sobj.isNull("sets") == false)
												{
													Log.i(" CloudMsgRetrun ","getmodelist 444");
													String setsstr = detail_sobj.getString("sets");
													JSONObject setsobj = new JSONObject(setsstr);
													cmi.setSounddetect(setsobj.getInt("detect"));
													cmi.setSoundAlarm(setsobj.getInt("detect")==0?"1":"0");
													cmi.setSounddetect_display(setsobj.getInt("detect_display"));
													cmi.setSoundsen(setsobj.getInt("sen"));
												}
												
												if (detail_sobj.isNull("acts_ipu") == false)
												{
													String actsipu_str = detail_sobj.getString("acts_ipu");
													JSONObject actsipu_sobj = new JSONObject(actsipu_str);
													cmi.setIpu_sound_alarm(actsipu_sobj.getInt("alarm"));
													cmi.setIpu_sound_log(actsipu_sobj.getInt("log"));
													cmi.setIpu_sound_siren(actsipu_sobj.getInt("siren"));
												}
												
												if (detail_sobj.isNull("acts_isc") == false)
												{
													String acts_isc_str = detail_sobj.getString("acts_isc");
													JSONObject acts_isc_sobj = new JSONObject(acts_isc_str);
													cmi.setIsc_sound_alarm(acts_isc_sobj.getInt("alarm"));
													cmi.setIsc_sound_log(acts_isc_sobj.getInt("log"));
													cmi.setIsc_sound_pic(acts_isc_sobj.getInt("pic"));
													cmi.setIsc_sound_video(acts_isc_sobj.getInt("video"));
													cmi.setIsc_sound_notice(acts_isc_sobj.getInt("notice"));
													cmi.setIsc_sound_track(acts_isc_sobj.getInt("track"));
												}
												
												if (detail_sobj.isNull("acts_cloud") == false)
												{
													String acts_cloud_str = detail_sobj.getString("acts_cloud");
													JSONObject acts_cloud_sobj = new JSONObject(acts_cloud_str);
													cmi.setCloud_sound_alarm(acts_cloud_sobj.getInt("alarm"));
													cmi.setCloud_sound_call(acts_cloud_sobj.getInt("call"));
													cmi.setCloud_sound_sms(acts_cloud_sobj.getInt("sms"));
													cmi.setCloud_sound_email(acts_cloud_sobj.getInt("email"));
													cmi.setCloud_sound_msg(acts_cloud_sobj.getInt("msg"));
													cmi.setCloud_sound_push(acts_cloud_sobj.getInt("push"));
													cmi.setCloud_sound_log(acts_cloud_sobj.getInt("log"));
												}
												
											}
										}
										Log.i(" CloudMsgRetrun ","getmodelistbyhome ci ------");
										Log.i(" CloudMsgRetrun ","initdata motiondisplaydetect=" + cmi.getMotiondetect_display());
										Log.i(" CloudMsgRetrun ","initdata sounddisplaydetect=" + cmi.getSounddetect_display());
										Log.i(" CloudMsgRetrun ","initdata motion sen=" + cmi.getMotionsen());
										Log.i(" CloudMsgRetrun ","initdata sound sen=" + cmi.getSoundsen());
										Log.i(" CloudMsgRetrun ","initdata motion trigger="+cmi.getCloud_motion_alarm());
										Log.i(" CloudMsgRetrun ","initdata sound trigger="+cmi.getCloud_sound_alarm());
										
										proIscs.add(cmi);
									}
								}
								mode.setmodeISC3(proIscs);//保存摄像头
								
							}
	
						}
						this.modelist.add(mode);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getProfileListInfoByIPU error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}

		return this.resultMessage;
	}
	
	public float setKeypadInfo(String resultMsg)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
		}

		
		return this.resultMessage;
	}
	
	public float getHomeSecertKey(String resultMsg, String logInfo)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
			else if (C.getErrorStyle(this.resultMessage) == 1)
			{
				try{
					// The map is replaced on each parsed reply. LinkedHashMap keeps the reply
					// order, and a repeated key takes the later value but keeps its first
					// position.
					this.keyvalue = new LinkedHashMap<String, String>();
					JSONArray jsonAParser = new JSONArray(this.returnValue);
					Log.i(" CloudMsgRetrun ","jsonAParser =" + jsonAParser.length());
					if (jsonAParser != null &&
							jsonAParser.length() > 0)
					{
						for (int i = 0; i < jsonAParser.length(); i++)
						{
							JSONObject obj = jsonAParser.getJSONObject(i);
							// A bad entry stops the loop and leaves the pairs read before it in
							// keyvalue.
							this.keyvalue.put(obj.getString("key"), obj.getString("value"));
							
							
						}
							

					}
				}catch(Exception e){
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getUserHome error" + e.toString());
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		
		return this.resultMessage;
	}
}
