/*
 * Routes an incoming MQTT topic and its JSON payload to a parser. divisionMsg rewrites the topic,
 * splits it after "/ISA" and walks the segments in order, narrowing a level code at each step
 * through lv3function to lv6function. The level codes are static fields shared by every instance,
 * so each segment's branch depends on what earlier segments, of this call or a previous one, set.
 * Once a level is resolved, currencyDivision unwraps the payload and hands its msgc string to one
 * of the Home_ or Init_ parsers. Each parser fills a data object and records a result code in the
 * instance field type.
 */
package iSA.MQTT;

import andon.common.C;
import andon.isa.database.MQTT_BASE;
import andon.isa.database.MQTT_DEVICE_INFO_CAMERA_UPDATE;
import andon.isa.database.MQTT_DEVICE_INFO_IPU;
import andon.isa.database.MQTT_HOME;
import andon.isa.database.MQTT_HOME_IPU_SENSOR_INFO;
import andon.isa.database.MQTT_HOME_IPU_SENSOR_STATE;
import andon.isa.database.MQTT_HOME_MODE;
import andon.isa.database.MQTT_IPU;
import andon.isa.database.MQTT_UserChange;

import android.util.Log;

import org.json.JSONObject;

public class MQTT_Analysis {
	
	public static String TAG = "MQTT_Analysis";
	
	/**
	 * Level codes returned by the lv functions and used as case labels in divisionMsg, so they
	 * must stay compile-time constants; LV4_Upgrade and LV5_Upgrade share the value 18.
	 */
	public static final int responseCode_LV1_Home		= 0;
	public static final int responseCode_LV1_Ack		= 1;
	public static final int responseCode_LV1_Init		= 2;
	
	public static final int responseCode_LV2_Device 	= 3;
	public static final int responseCode_LV2_Info 		= 4;
	public static final int responseCode_LV2_User		= 5;
	public static final int responseCode_LV2_Cloud		= 6;
	
	
	public static final int responseCode_LV3_Ipu 		= 7;
	public static final int responseCode_LV3_Isc 		= 8;
	public static final int responseCode_LV3_Info 		= 9;
	public static final int responseCode_LV3_Change 	= 16;
	
	public static final int responseCode_LV4_Sensor		= 10;
	public static final int responseCode_LV4_Change		= 13;
	public static final int responseCode_LV4_Upgrade	= 18;
	public static final int responseCode_LV4_MAC		= 17;
	
	public static final int responseCode_LV5_Inf		= 11;
	public static final int responseCode_LV5_State		= 12;
	public static final int responseCode_LV5_Ipu		= 14;
	public static final int responseCode_LV5_Isc		= 15;
	public static final int responseCode_LV5_Upgrade	= 18;
	
	public static final int responseCode_LV6_FW			= 19;	
	
	/**
	 * Current level of the topic being read, static so every instance shares it. divisionMsg never
	 * resets these, so a level a call does not match keeps the previous call's value; -1 means not
	 * yet set.
	 */
	public static int responseCode 		= -1;
	public static int responseCode_LV2 	= -1;
	public static int responseCode_LV3 	= -1;
	public static int responseCode_LV4 	= -1;
	public static int responseCode_LV5 	= -1;
	
	/**
	 * Result code recorded by the parsers: 7 for home mode and device info, 8 or 10 for user
	 * changes, 11 for firmware info; it stays -1 until one of them succeeds.
	 */
	public int type                     = -1;
	
	/**
	 * Inserted after each id-bearing topic word so that the following id joins that word in one
	 * segment.
	 */
	public final String flag = "_";
	
	/**
	 * Id taken from the first segment after its "_", e.g. "42" from "Home_42".
	 */
	public String homeid = "";
	
	/**
	 * Copied as the mac into every Init_devic_info result, since that parser reads no mac from the
	 * JSON.
	 */
	public String devicemac = "";
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int msgResultAnalysis(String msg){
		return 0;
	}
	
	/**
	 * msg is the topic and content the decrypted JSON payload. Example:
	 * ".../ISA/Home/42/Device/Ipu/ab/Sensor/Info" yields segments Home_42, Device, Ipu_ab, Sensor,
	 * Info and codes 0, 3, 7, 10, then 11, which is returned; sensor payloads are parsed only when
	 * a segment with index 5 follows. On any exception the trace is printed and the last code
	 * reached is returned; with no "/ISA" the result is -1.
	 */
	public int divisionMsg(String msg, String content){
		int methodid = 0;
		try {
			MQTT_HOME home = new MQTT_HOME();
			String tempstr = msg;
			// Each replace pair turns "Home/42" into "Home_42": first into "Home/_42", then the
			// collapse below removes the slash.
			tempstr = tempstr.replace("Home/", "Home/" + flag);
			tempstr = tempstr.replace("Ipu/", "Ipu/" + flag);
			tempstr = tempstr.replace("Isc/", "Isc/" + flag);
			tempstr = tempstr.replace("User/", "User/" + flag);
			// This collapse also affects any "/_" already present in the topic.
			tempstr = tempstr.replace("/" + flag, flag);
			
			if(tempstr.indexOf("/ISA") != -1){
				// Skips "/ISA" and the one character after it, normally the slash, so segment 0 is
				// the first word past it.
				int tempint = tempstr.indexOf("/ISA") + "/ISA".length() + 1;
				String cutTopic = tempstr.substring(tempint, tempstr.length());
				String[] topicParts = cutTopic.split("/");
				int i = 0;
				for(String tmpstr : topicParts){
					switch(i){
						case 0:
							// Matching is by substring and in order Home, Init, Ack; Home only
							// sets the root when its segment carries an "_" id.
							if(tmpstr.indexOf("Home") != -1){
								
								if(tmpstr.indexOf("_") != -1){
									homeid = tmpstr.substring(tmpstr.indexOf("_")+1, tmpstr.length());
									responseCode = MQTT_Analysis.responseCode_LV1_Home;
									
								}
							}else if(tmpstr.indexOf("Init") != -1){
								responseCode = MQTT_Analysis.responseCode_LV1_Init;
								
							}else if(tmpstr.indexOf("Ack") != -1){
								responseCode = MQTT_Analysis.responseCode_LV1_Ack;
								
							}
							break;
						case 1:
							// Home and Init set the second level; Ack never sets any further
							// level.
							switch(responseCode){
								case responseCode_LV1_Home:
									if(tmpstr.indexOf("Device") != -1){
										responseCode_LV2 = MQTT_Analysis.responseCode_LV2_Device;
										
									}else if(tmpstr.indexOf("User") != -1){
										responseCode_LV2 = MQTT_Analysis.responseCode_LV2_User;
										
									}else if(tmpstr.indexOf("Cloud") != -1){
										responseCode_LV2 = MQTT_Analysis.responseCode_LV2_Cloud;
										
									}else if(tmpstr.indexOf("Info") != -1){
										responseCode_LV2 = MQTT_Analysis.responseCode_LV2_Info;
										
									}
									break;
								case responseCode_LV1_Init:
									if(tmpstr.indexOf("Device") != -1){
										responseCode_LV2 = MQTT_Analysis.responseCode_LV2_Device;
									}
									break;
								case responseCode_LV1_Ack:
									break;
							}
							break;
						case 2:
							switch(responseCode){
								case responseCode_LV1_Home:
									// lv3function may parse the payload right here, for Info and
									// User Info topics.
									responseCode_LV3 = lv3function(responseCode_LV2, tmpstr, content);
									methodid = responseCode_LV3;
									break;
								case responseCode_LV1_Init:
									responseCode_LV3 = lv3function(responseCode_LV2, tmpstr, content);
									methodid = responseCode_LV3;
									break;
								case responseCode_LV1_Ack:
									break;
							}
							break;
						case 3:
							switch(responseCode){
								case responseCode_LV1_Home:
									// A Change third level parses the payload as a user change at
									// once. A third level of -1, left when lv3function matched
									// nothing, parses it as home mode.
									switch(responseCode_LV3){
										case responseCode_LV3_Ipu:
											responseCode_LV4 = lv4function(responseCode_LV2, tmpstr);
											methodid = responseCode_LV4;
											
											break;
										case responseCode_LV3_Isc:
											responseCode_LV4 = lv4function(responseCode_LV2, tmpstr);
											methodid = responseCode_LV4;
											
											break;
										case responseCode_LV3_Info:
											responseCode_LV4 = lv4function(responseCode_LV2, tmpstr);
											methodid = responseCode_LV4;
											
											break;
										case responseCode_LV3_Change:
											MQTT_BASE mqttbase_LV3 = currencyDivision(content);
											Home_user_info(mqttbase_LV3.getMsgc(), true);
											
											break;
										case -1:
											MQTT_BASE mqttbase_default = currencyDivision(content);
											Home_mode_info(mqttbase_default.getMsgc());
											
											break;
									}
									
									break;
								case responseCode_LV1_Init:
									switch(responseCode_LV3){
										case responseCode_LV3_Ipu:
											responseCode_LV4 = lv4function(responseCode_LV2, tmpstr);
											methodid = responseCode_LV4;
											
											break;
										case responseCode_LV3_Isc:
											responseCode_LV4 = lv4function(responseCode_LV2, tmpstr);
											methodid = responseCode_LV4;
											
											
											break;
									}
									
									break;
									
								case responseCode_LV1_Ack:
										
									break;
							}
							break;
						case 4:
							switch(responseCode){
								case responseCode_LV1_Home:
									switch(responseCode_LV3){
										case responseCode_LV3_Ipu:
											switch(responseCode_LV4){
												// Under Ipu the fourth level may be Change or
												// Sensor, under Info only Change; lv5function then
												// classifies this fifth segment.
												case responseCode_LV4_Change:
												case responseCode_LV4_Sensor:
													responseCode_LV5 = lv5function(responseCode_LV4, tmpstr);
													methodid = responseCode_LV5;
													
													break;
											}
											break;
										case responseCode_LV3_Info:
											switch(responseCode_LV4){
												case responseCode_LV4_Change:
													responseCode_LV5 = lv5function(responseCode_LV4, tmpstr);
													methodid = responseCode_LV5;
													
													break;
											}
											break;
									}
								break;
								case responseCode_LV1_Init:
									switch(responseCode_LV4){
										case 	responseCode_LV4_Upgrade:
											// Only an Upgrade fourth level is handled: the payload
											// is parsed as firmware info only when this segment
											// contains FW, but 11 is returned either way.
											int lv5type = lv6function(responseCode_LV4, tmpstr);
											if(lv5type == responseCode_LV6_FW){
												MQTT_BASE mqttbase = currencyDivision(content);
												Init_devic_info(mqttbase.getMsgc(), 11);
											}
											
											methodid = 11;
												
											break;
										}
										break;
									case responseCode_LV1_Ack:
										
										break;
								}
							break;
						case 5:
							switch(responseCode){
								case responseCode_LV1_Home:
									switch(responseCode_LV3){
										case responseCode_LV3_Info:
											// Info falls through into the Ipu branch only when the
											// fourth level was Change, so Home/Info/Change topics
											// also reach the Ipu/Isc device-info parsers below.
											if(responseCode_LV4 != responseCode_LV4_Change){
												break;
											}
										case responseCode_LV3_Ipu:
											switch(responseCode_LV4){
												case responseCode_LV4_Sensor:
													switch(responseCode_LV5){
														case responseCode_LV5_Inf:
															MQTT_BASE base1 = currencyDivision(content);
															Home_ipu_sensor_inf_Division(base1.getMsgc());
															
															break;
														case responseCode_LV5_State:
															MQTT_BASE base2 = currencyDivision(content);
															Home_ipu_sensor_state_Division(base2.getMsgc());
															
															break;
													}
													break;
												case responseCode_LV4_Change:
													switch(responseCode_LV5){
														case responseCode_LV5_Ipu:
															MQTT_BASE base5 = currencyDivision(content);
															// The int tags the device kind on the result: 0 for
															// an Ipu segment, 1 for Isc.
															Home_devic_info(base5.getMsgc(), 0);
															
															break;
														case responseCode_LV5_Isc:
															MQTT_BASE base6 = currencyDivision(content);
															Home_devic_info(base6.getMsgc(), 1);
															
															break;
													}
													
													break;
											}
											break;
									}
									
									break;
								case responseCode_LV1_Ack:
									
									break;
								case responseCode_LV1_Init:
									// For Init, the sixth segment is classified again by
									// lv3function against the second-level code.
									responseCode_LV3 = lv3function(responseCode_LV2, tmpstr, content);
									methodid = responseCode_LV3;	
									
									break;
							}
							break;
					}
					// Segment index; segments past index 5 match no case and are ignored.
					i++;
				}
			}else{
				methodid = -1;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return methodid;
	}
	
	/**
	 * Device checks Ipu before Isc. Info returns 9 and parses the content as home mode at once.
	 * User Info parses user info with ischange false. User Change only returns 16, and the content
	 * is parsed at the next segment.
	 */
	public int lv3function(int responseCode_LV2, String tmpstr, String data){
		// Stays -1 when the second level is not Device, Info or User, or when the segment contains
		// none of the words checked.
		int index = -1;
		switch(responseCode_LV2){
			case MQTT_Analysis.responseCode_LV2_Device:
				if(tmpstr.indexOf("Ipu") != -1){
					index = MQTT_Analysis.responseCode_LV3_Ipu;
					
				}else if(tmpstr.indexOf("Isc") != -1){
					index = MQTT_Analysis.responseCode_LV3_Isc;
					
				}
				break;
			case MQTT_Analysis.responseCode_LV2_Info:
				index = MQTT_Analysis.responseCode_LV3_Info;
				MQTT_BASE mqttbase_LV3 = currencyDivision(data);
				Home_mode_info(mqttbase_LV3.getMsgc());
				
				break;
			case MQTT_Analysis.responseCode_LV2_User:
				if(tmpstr.indexOf("Info") != -1){
					// User Info reports the Ipu code, so the next segment in divisionMsg runs its
					// LV3_Ipu branch.
					index = MQTT_Analysis.responseCode_LV3_Ipu;
					MQTT_BASE mqttbase_LV3User = currencyDivision(data);
					Home_user_info(mqttbase_LV3User.getMsgc(), false);
					
				}else if(tmpstr.indexOf("Change") != -1){
					index = MQTT_Analysis.responseCode_LV3_Change;
					
				}
				
				break;
		}
		
		return index;
	}
	
	public int lv4function(int responseCode_LV3, String tmpstr){
		// Checked by substring in the order Sensor, Change, Upgrade, so a segment containing two
		// of them takes the first; the result depends only on the segment text and is -1 when none
		// matches.
		int index = -1;
		if(tmpstr.indexOf("Sensor") != -1){
			index = MQTT_Analysis.responseCode_LV4_Sensor;
			
		}else if(tmpstr.indexOf("Change") != -1){
			index = MQTT_Analysis.responseCode_LV4_Change;
			
		}else if(tmpstr.indexOf("Upgrade") != -1){
			index = MQTT_Analysis.responseCode_LV4_Upgrade;
		}
		
		return index;
	}
	
	public int lv5function(int responseCode_LV4, String tmpstr){
		// Checked in the order Info, State, Ipu, Isc, Upgrade, so "IpuInfo" gives 11, not 14; -1
		// when none matches.
		int index = -1;
		if(tmpstr.indexOf("Info") != -1){
			index = MQTT_Analysis.responseCode_LV5_Inf;
			
		}else if(tmpstr.indexOf("State") != -1){
			index = MQTT_Analysis.responseCode_LV5_State;
			
		}else if(tmpstr.indexOf("Ipu") != -1){
			index = MQTT_Analysis.responseCode_LV5_Ipu;
			
		}else if(tmpstr.indexOf("Isc") != -1){
			index = MQTT_Analysis.responseCode_LV5_Isc;
			
		}else if(tmpstr.indexOf("Upgrade") != -1){
			index = MQTT_Analysis.responseCode_LV5_Upgrade;
			
		}
		
		return index;
	}
	
	public int lv6function(int responseCode_LV5, String tmpstr){
		// 19 when the segment contains FW, otherwise -1.
		int index = -1;
		if(tmpstr.indexOf("FW") != -1){
			index = MQTT_Analysis.responseCode_LV6_FW;
			
		}
		
		return index;
	}
	
	/**
	 * MQTT_decrypt
	 * 解密 MQTT
	 * @param value 加密的MQTT数据
	 * @return 解密后MQTT content
	 */
	public String MQTT_decrypt(byte[] value){
		String data = "";
		// When the current home's key is empty, the decoder is not called and an empty string is
		// returned.
		if(!C.getCurrentHome().getSecretKey().equals("")) {
			data = MQTTControl.DecodeXXTEA(C.getCurrentHome().getSecretKey(), value);
		}
		
		return data;
	}
	
	/**
	 * 固定部分拆分
	 * @param data 消息json数据
	 * @return MQTT_BASE固定拆分数据
	 */
	public MQTT_BASE currencyDivision(String data){
		MQTT_BASE value = new MQTT_BASE();
		JSONObject jso;
		try{
			jso = new JSONObject(data);
			// getString throws on a missing key, so a missing field leaves it and every later
			// field not set here. The exception is logged, not rethrown, and the partly filled
			// object is returned.
			value.setTs(jso.getString("ts"));
			value.setMsgid(jso.getString("msgid"));
			value.setMsgsid(jso.getString("msgsid"));
			value.setMsgst(jso.getString("msgst"));
			value.setMsgc(jso.getString("msgc"));
		}catch(Exception e){
			Log.e(TAG, "currencyDivision err=" + e.toString());
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * 传感器信息拆分
	 * @param data 传感器信息json数据
	 * @return MQTT_HOME_IPU_SENSOR_INFO 传感器信息拆分数据
	 */
	public MQTT_HOME_IPU_SENSOR_INFO Home_ipu_sensor_inf_Division(String data){
		MQTT_IPU mqttipu = new MQTT_IPU();
		MQTT_HOME_IPU_SENSOR_INFO ipuinfo = new MQTT_HOME_IPU_SENSOR_INFO();
		JSONObject jso;
		try{
			jso = new JSONObject(data);
			// All three keys are required, and the first missing one ends parsing while keeping
			// the values already set.
			ipuinfo.setMac(jso.getString("mac"));
			ipuinfo.setSt(jso.getString("st"));
			ipuinfo.setSc(jso.getString("sc"));
			
		}catch(Exception e){
			Log.e(TAG, "dev Home_ipuDivision err=" + e.toString());
			e.printStackTrace();
		}
		
		return ipuinfo;
	}
	
	public MQTT_HOME_IPU_SENSOR_STATE Home_ipu_sensor_state_Division(String data){
		MQTT_HOME_IPU_SENSOR_STATE sensorstate = new MQTT_HOME_IPU_SENSOR_STATE();
		JSONObject jso;
		try{
			jso = new JSONObject(data);
			// The same rule applies: mac, ts, ss and st are required, in this order.
			sensorstate.setMac(jso.getString("mac"));
			sensorstate.setTs(jso.getString("ts"));
			sensorstate.setSs(jso.getString("ss"));
			sensorstate.setSt(jso.getString("st"));
			
		}catch(Exception e){
			Log.e(TAG, "dev Home_ipuDivision err=" + e.toString());
			e.printStackTrace();
		}
		
		return sensorstate;
	}
	
	public MQTT_HOME_MODE Home_mode_info(String data){
		MQTT_HOME_MODE homemode = new MQTT_HOME_MODE();
		JSONObject jso;
		JSONObject mcobj;
		try{
			jso = new JSONObject(data);
			
			// Every key here is optional; isNull is true for absent or JSON-null keys, so those
			// are skipped.
			if(!jso.isNull("act")){
				homemode.setAct(jso.getString("act"));
				
			}
			if(!jso.isNull("nt")){
				homemode.setNt(jso.getString("nt"));
				
			}
			if(!jso.isNull("oprt")){
				homemode.setOprt(jso.getString("oprt"));
				
			}
			if(!jso.isNull("oprn")){
				homemode.setOprn(jso.getString("oprn"));
				
			}
			if(!jso.isNull("mid")){
				homemode.setMid(jso.getString("mid"));
				
			}
			if(!jso.isNull("dt")){
				homemode.setDt(jso.getString("dt"));
				
			}
			if(!jso.isNull("dmac")){
				homemode.setDmac(jso.getString("dmac"));
				
			}
			if(!jso.isNull("trigc")){
				homemode.setTrigc(jso.getString("trigc"));
				
			}
			
			// For act "3", mt and mid come from the nested mc object, whose mid overrides the
			// top-level one read above; otherwise both come from the top level.
			if(homemode.getAct().equals("3")){
				if(!jso.isNull("mc")){
					mcobj = new JSONObject(jso.getString("mc"));
					if(!mcobj.isNull("mt")){
						homemode.setMt(mcobj.getString("mt"));
						
					}
					if(!mcobj.isNull("mid")){
						homemode.setMid(mcobj.getString("mid"));
						
					}
				}
				
			}else{
				if(!jso.isNull("mt")){
					homemode.setMt(jso.getString("mt"));
					
				}
				if(!jso.isNull("mid")){
					homemode.setMid(jso.getString("mid"));
					
				}
			}
			
			// Reached only when parsing finished without an exception, so type is unchanged on bad
			// input.
			setType(7);
			
		}catch(Exception e){
			Log.e(TAG, "dev Home_ipuDivision err=" + e.toString());
			e.printStackTrace();
		}
		
		return homemode;
	}
	
	/**
	 * The type argument is stored on the result (0 Ipu, 1 Isc from divisionMsg); it is separate
	 * from this analyzer's own type, which becomes 7.
	 */
	public MQTT_DEVICE_INFO_IPU Home_devic_info(String data, int type){
		MQTT_DEVICE_INFO_IPU deviceinfo = new MQTT_DEVICE_INFO_IPU();
		deviceinfo.setType(type);
		JSONObject jso;
		try{
			jso = new JSONObject(data);
			
			if(!jso.isNull("act")){
				deviceinfo.setAct(jso.getString("act"));
				
			}
			if(!jso.isNull("mac")){
				deviceinfo.setMac(jso.getString("mac"));
				
			}
			if(!jso.isNull("mode")){
				// The JSON key is mode, stored as the model.
				deviceinfo.setModel(jso.getString("mode"));
				
			}
			if(!jso.isNull("ssid")){
				deviceinfo.setSsid(jso.getString("ssid"));
				
			}
			if(!jso.isNull("ip")){
				deviceinfo.setIp(jso.getString("ip"));
				
			}
			
			setType(7);
			
		}catch(Exception e){
			Log.e(TAG, "dev Home_devic_info err=" + e.toString());
			e.printStackTrace();
		}
		
		return deviceinfo;
	}
	
	public MQTT_UserChange Home_user_info(String data, boolean ischange){
		MQTT_UserChange userinfo = new MQTT_UserChange();
		
		JSONObject jso;
		try{
			
			
			jso = new JSONObject(data);
			
			if(!jso.isNull("act")){
				String act = "";
				// act must be a numeric string; otherwise the exception also skips the uc block.
				int iact = Integer.parseInt(jso.getString("act"));
				// act 1 becomes "3" with type 10 for a user-info topic and stays "1" with type 8
				// for a change topic; act 2 gives type 8; any other number sets act to "" and
				// leaves type as it was.
				switch(iact){
					case 1:
						if(!ischange){
							act = "3";
							setType(10);
							
						}else{
							act = iact+"";
							setType(8);
							
						}
						break;
					case 2:
						setType(8);
						act = iact+"";
						
					break;
				}
				userinfo.setAct(act);
				
			}
			if(!jso.isNull("uc")){
				// uc is parsed as a nested JSON object; its uid is stored as un and its rights as
				// rt.
				JSONObject ucobj = new JSONObject(jso.getString("uc"));
				if(!ucobj.isNull("uid")){
					userinfo.setUn(ucobj.getString("uid"));
					
				}
				if(!ucobj.isNull("rights")){
					userinfo.setRt(ucobj.getString("rights"));
					
				}
			}
			
			
		}catch(Exception e){
			Log.e(TAG, "dev Home_devic_info err=" + e.toString());
			e.printStackTrace();
		}
		
		return userinfo;
	}
	
	public MQTT_DEVICE_INFO_CAMERA_UPDATE Init_devic_info(String data, int type){
		MQTT_DEVICE_INFO_CAMERA_UPDATE deviceinfo = new MQTT_DEVICE_INFO_CAMERA_UPDATE();
		deviceinfo.setType(type);
		JSONObject jso;
		try{
			jso = new JSONObject(data);
			deviceinfo.setMac(devicemac);
			
			if(!jso.isNull("act")){
				deviceinfo.setAct(jso.getString("act"));
				
			}
			if(!jso.isNull("ver")){
				deviceinfo.setVersion(jso.getString("ver"));
				
			}
			// rate is read from the nested cc object.
			if(!jso.isNull("cc")){
				JSONObject ucobj = new JSONObject(jso.getString("cc"));
				if(!ucobj.isNull("rate")){
					deviceinfo.setRate(ucobj.getString("rate"));
					
				}
			}
			
			// As in the other parsers, type is set only after a parse with no exception.
			setType(11);
			
		}catch(Exception e){
			Log.e(TAG, "dev Home_devic_info err=" + e.toString());
			e.printStackTrace();
		}
		
		return deviceinfo;
	}
	
	public String getid(String str){
		// Returns the text after the first "_", e.g. "42" from "Home_42"; with no "_", indexOf
		// gives -1, so the whole string comes back.
		return str.substring(str.indexOf("_") + 1, str.length());
	}
	
	public String gethomeid(String str){
		// Starts 9 characters past where "HomeRet" begins (the word, one underscore length, one
		// more character), e.g. "HomeRet_/42" gives "42". If "HomeRet" is absent the start is 8,
		// and a string shorter than the start throws.
		return str.substring(str.indexOf("HomeRet") + "HomeRet".length() + "_".length() + 1, str.length());
	}
}
