/*
 * Runs a self-check of one IPU against the cloud. getSensorList fetches sensor states over HTTP
 * and then calls searchIPU, which sends command 0x0e over TCP, reconnecting first if needed.
 * tcp_Handler routes each TCP reply by its type byte at offset 4: identification, backup file, AP
 * key, then follow-up replies. After the AP key, getBackups compares the stored backup with the
 * current IPU and either continues over TCP or calls upLoadBackfile. Progress and failures go to
 * the caller's progressHandler as bare message codes, so the fields readBuffer, backFile and
 * sensorQueue carry state between these asynchronous steps.
 */
package andon.isa.setting;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.Log;
import andon.common.XXTEA;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.Logo;
import andon.isa.database.Sensor;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.UdpCommand;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title SelfChecking.java
 * @Package andon.isa.setting
 * @Description 系统自检
 */
public class SelfChecking {
	private Tcp_Manipulation tcp_Manipulation;
	private UdpCommand udpCommand;
	public IPU nowIpu;
	private DatabaseController dbc;
	private CompareFile compare;	
	/**
	 * These counters are static, so they are shared by every SelfChecking instance; getSensorList
	 * resets sensorNum to 0 on each run.
	 */
	public static int sensorlistindex = 0;
	public static boolean getlistover = false; 
	public static int sensorNum = 0;
	/**
	 * Backup bytes taken from a type-15 reply; the type-0x1F step compares only when this is
	 * non-null, so that reply must come first.
	 */
	public byte[] backFile;
	public byte[] apkeydata;
	/**
	 * Filled by getSensorList or by the comparison in getBackups, and emptied by upLoadBackfile,
	 * which polls every element out.
	 */
	public Queue<Sensor> sensorQueue;
	private Context context;
	private Context mycontext;
	private String ipuid = "";
	private Handler progressHandler;
	
	public float msgResult = -1;
	
	private String TAG = "SlefChecking:";
	/**
	 * Only read when a type-24 reply reports 0: true sends command 0x19, false reports code 19.
	 * The shown code only ever sets it back to false.
	 */
	private boolean needRestar = false;
	public boolean isRunning = true; 
	boolean isGoon1 = false;
	boolean isinWifi = false;
	public boolean issearch = false; 
	
	/**
	 * Code sent to progressHandler for HTTP failures, unexpected cloud results, bad payload sizes
	 * and exceptions in the TCP handler.
	 */
	public static final int netWorkErr = 7;
	
	/**
	 * @Description 初始化
	 */
	public SelfChecking(Context context,Handler handler,String ipuid) {
		super();
		this.progressHandler = handler;
		mycontext = context;
		this.ipuid = ipuid;
		compare = new CompareFile();
		backFile = null;
		dbc = new DatabaseController(context);
		tcp_Manipulation = Tcp_Manipulation.getInstance();
		udpCommand = UdpCommand.getInstance();
		this.context = context;
	}
	
	/**
	 * 功能描述:上传文件到云端
	 */
	public void upLoadBackfile(String file) {
		try {
			JSONObject sensorlist = new JSONObject();
			JSONArray ja = new JSONArray();
			JSONObject js;
			Log.e(TAG + ":reg_sensor", "sensor列表" + sensorQueue);		
			Sensor aSensor;		
			 
			// poll drains the queue, so after the upload request is built sensorQueue is empty;
			// each sensor becomes one {"sensorid": mac} object.
			while ((aSensor = sensorQueue.poll()) != null) {

				js = new JSONObject();
				js.put("sensorid", aSensor.getMac());	
				Log.e(TAG + ":selfCheck", "parameter =" + js.toString());
				ja.put(js);
			}
			Log.d(TAG + "file check before upload", 
					new String(Base64.decode(file, Base64.DEFAULT)));
			// The shared cloud protocol object is created lazily from the current user's phone
			// number, password and country code when no earlier step has set it.
			if(null == C.cloudProtocol){
				C.cloudProtocol = new CloudProtocol(mycontext,C.getCurrentUser(TAG).getTels(), 
						C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String, String> parameter = C.cloudProtocol.selfChecking( ja.toString(),
					file, ipuid, tcp_Manipulation.R16); 		
			
			HttpModel httpModel = HttpModel.getHttpModelInstance();
			HttpModelCallBack httpCallBack = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					// Only what 101 carries a response body; the parsed result is sorted by
					// C.getErrorStyle. Style 1 sends command 0x19 with true, style 4 reports 702,
					// and a raw result of 507 sends 0x17 instead of failing.
					if (msg.what == 101) {
						
						CloudMsgRetrun msgReturn = new CloudMsgRetrun();
						float returnNum = msgReturn.selfChecking((String) msg.obj);
						int type = C.getErrorStyle(returnNum);
						if(type == 1){
							tcp_Manipulation.act5_13(context, 
									tcp_Handler, (byte) 0x19, true);						
						}else if(type == 4){
							progressHandler.sendEmptyMessage(702);
						}else{
							if(returnNum == 507)
							{
								tcp_Manipulation.act5_13(context, tcp_Handler, (byte)0x17, false);
							}
							else
							{
								progressHandler.sendEmptyMessage(netWorkErr);
							}
						}
									
					}else{
						progressHandler.sendEmptyMessage(netWorkErr);
					}
				}
			};

			httpModel.httpPostRequest(70,"https://api.device-cloud.example:8443/api/IpuCheckSelf.htm",
					parameter, httpCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			progressHandler.sendEmptyMessage(netWorkErr);
		}
	}

	/**
	 * 功能描述:连接IPU并发送查询命令
	 */
	public void searchIPU() {
		Log.i(TAG + "searchIPU ()", "Tcp_Control.isTcpConn="
		 + Tcp_Control.isTcpConn());
		Log.i(TAG,"in searchIPU "+"enr="+C.getCurrentIPU(TAG).getEnr());
		
		if (Tcp_Control.isTcpConn()) {
			tcp_Manipulation.act5_13(context, 
					tcp_Handler, (byte) 0x0e, false);
		} else {
			if (!C.getCurrentIPU(TAG).getIp().equals("")) {
				Log.i(TAG + "searchIPU ()",
						"C.getCurrentIPU(TAG).getIp()="
								+ C.getCurrentIPU(TAG).getIp());
			
				Act2_1_Control.tcp_conn(context, seachIpu, false, 
						true);
			} else {
					Log.d(TAG + "deleteSensor ", "tcp is disConnected,search ipu ip");
					Act2_1_Control.tcp_conn(context, seachIpu, false, true);
				
			}
		}
	}
	
	/**
	 * Receives the outcome of tcp_conn: 999 means connected, so the 0x0e command is sent; 13 and
	 * 99 both end the check with code 22.
	 */
	Handler seachIpu = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				case 999:
					tcp_Manipulation.act5_13(context, 
							tcp_Handler, (byte) 0x0e, false);
					break;
				case 13:
				case 99:
					progressHandler.sendEmptyMessage(22);
					break;
						
			}/*switch*/
		}	
	};
	/**
	 * 功能描述:建立TCP连接
	 */
	public void createTcp(int value) {
		if(value == 1){
			tcp_Manipulation.identification(context, tcp_Handler, (byte) 1);
		}else{
			tcp_Manipulation.identification(context, tcp_Handler, (byte) 3);
		}
	}

	/**
	 * 功能描述:获取传感器在线状态
	 */
	public void getSensorList() {
		Log.i(TAG + "getSensorList", "start get sensor list");
		sensorNum = 0;

		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(mycontext,
					C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
							.getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		// Only starts creating a TCP connection here; the HTTP callback later goes through
		// searchIPU, which checks the connection again.
		if (!Tcp_Control.isTcpConn()) {
			tcp_Manipulation = Tcp_Manipulation.getInstance();
			tcp_Manipulation.creatTcp();
		}
		Map<String, String> parameter = C.cloudProtocol.getSensorState(
				TAG, C.getCurrentIPU(TAG).getIpuID());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum =  msgReturn
							.getSensorState((String) msg.obj);
					int type = C.getErrorStyle(returnNum);
					// On success the returned queue replaces sensorQueue and the current IPU's
					// queue. Logos with a non-empty remote URL are saved under the sensor ID
					// before the IPU is queried.
					if (type == 1) {
						if (msgReturn.getSenState_sensorlist != null) {
							sensorQueue = msgReturn.getSenState_sensorlist; // 返回传感器列表
							C.getCurrentIPU(TAG).setSensorQueue(sensorQueue);
							for (Sensor sensor : sensorQueue) {
								if(sensor.getLogo() != null 
										&& !sensor.getLogo().getRemoteUrl().equals("")){
									Logo logo = sensor.getLogo();
									logo.setHostKey(sensor.getSensorID());
									dbc.insertLogoInfo(logo);
								}
							}
						}
						searchIPU();
												
					} else if(returnNum == 507){
						searchIPU();
					}else{
						progressHandler.sendEmptyMessage(netWorkErr);
					}
				}else{
					progressHandler.sendEmptyMessage(netWorkErr);
				}
				
			}
		};
		httpModel.httpPostRequest(156,"https://api.device-cloud.example:8443/api/GetSensorStateEX.htm",
				parameter, httpCallBack);

	}
	
    /**
     * 功能描述: 获取备份文件
     */
	public void getBackups(byte[] date, byte index){
		byte[] len = new byte[4];
		int size;
		if (index == 15){
			ByteOperator.byteArrayCopy(len, 0, readBuffer, 12, 15);
			size = ByteOperator.byteArray4intL(len);
			Log.i(TAG + "getBackups", "file length = " + size);
			if (!isPayloadSizeValid(size)) {
				progressHandler.sendEmptyMessage(netWorkErr);
				return;
			}

			byte[] readdata = new byte[size];
			// byteArrayCopy takes an inclusive end offset, as the 12 to 15 length copy shows, so a
			// size of 100 copies readBuffer[16] through readBuffer[115].
			ByteOperator.byteArrayCopy(readdata, 0, readBuffer, 16, size + 16 - 1);			
			backFile = readdata;
			Log.i(TAG + "getBackups", "file info=" + new String(backFile));
			// Command byte 30 (0x1E) is sent next; its expected reply is type 0x1F, handled by the
			// second block below.
			tcp_Manipulation.act5_13(context, tcp_Handler,
					(byte) 30, false);					
		}
		if (index == (byte) 0x1F) {
			ByteOperator.byteArrayCopy(len, 0, readBuffer, 12, 15);
			size = ByteOperator.byteArray4intL(len);
			if (!isPayloadSizeValid(size)) {
				progressHandler.sendEmptyMessage(netWorkErr);
				return;
			}
			apkeydata = new byte[size];
			ByteOperator.byteArrayCopy(apkeydata, 0, readBuffer, 16, size + 16 - 1);
			Log.e(TAG + "getBackups", "getAPkey is success");
			if (backFile != null
					&& C.getCurrentIPU(TAG) != null) {
				// CompareFile returns the sensor queue to upload and sets isMatch and
				// newbackupFile. A match reports 20 and sends command 23; a mismatch reports 21
				// and uploads the new backup.
				sensorQueue = compare.compare(backFile, C.getCurrentIPU(TAG));
				Log.d(TAG, "compare.isMatch=" + compare.isMatch);
				Log.d(TAG, " back up file info=" + compare.newbackupFile + "==  backFile=" + 
						ByteOperator.byteArrayToBase64(backFile));
				if (compare.isMatch) {
					progressHandler.sendEmptyMessage(20);
					needRestar = false;
					tcp_Manipulation.act5_13(context, tcp_Handler, (byte) 23, false);
				} else {
					progressHandler.sendEmptyMessage(21);
					upLoadBackfile(compare.newbackupFile);
	
				}
			}
		}	
	}
	/**
	 * Keeps the payload inside the buffer after the 16-byte header. With a 116-byte buffer, sizes
	 * 0 to 100 pass, while a negative length or 101 fails.
	 */
	private boolean isPayloadSizeValid(int size) {
		return readBuffer != null && size >= 0 && size <= readBuffer.length - 16;
	}
	byte[] readBuffer;
	/**
	 * Holds the 16 bytes at offsets 16 to 31 of an identification reply, reused for each such
	 * reply.
	 */
	byte[] R1 = new byte[16];
	/**TCP 数据接收handler */
	@SuppressLint("HandlerLeak")
	Handler tcp_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG + "tcp_Handler", "msg.what=" + msg.what);
			Log.i(TAG + "tcp_Handler", "msg.obj=" + msg.obj);
			// 10087 carries a map holding the IPU's address; a missing map or an empty address
			// reports 14, otherwise the address is stored and identification step 1 starts.
			if (msg.what == 10087) {
				HashMap<String, Object> handlerMsgData = new HashMap<String, Object>();
				handlerMsgData = (HashMap<String, Object>) msg.obj;
				if(handlerMsgData == null ||handlerMsgData.get("IPAddr").equals("")){
					progressHandler.sendEmptyMessage(14);
				}else{
					C.getCurrentIPU(TAG).setIp(TAG, (String) handlerMsgData.get("IPAddr"));
					createTcp(1);
				}
			} else {
				// Timeouts from either the logs model or the TCP layer, and codes 99 and 102, all
				// end the check with code 22; 100 resends command 0x0e.
				if (msg.what == 99
						|| msg.what == Act5_13_CubeOne_Logs_Model.TimeOut) {
					progressHandler.sendEmptyMessage(22);
				} else if (msg.what == Tcp_Manipulation.TimeOut
						|| msg.what == 102) {
					progressHandler.sendEmptyMessage(22);
				} else if(msg.what == 100){
					tcp_Manipulation.act5_13(context, 
							tcp_Handler, (byte) 0x0e, false);		
				}else {
					readBuffer = (byte[]) msg.obj;

					if (readBuffer != null) {
						try{

						// Any reply that fails head_Check is ignored. Each reply type below
						// cancels the pending TCP timer before acting.
						if (tcp_Manipulation.head_Check(readBuffer)) {
							
							if (readBuffer[4] == 2) {// identification
								if (tcp_Manipulation.timer != null) {
									tcp_Manipulation.timer.cancel();
								}
								ByteOperator.byteArrayCopy(R1, 0, readBuffer, 16, 31);
								Log.i(TAG + "tcp_Handler", "R1 = "
										+ ByteOperator.byteArrayToHexString(R1) + "R1.size=" + R1.length);
								Log.i(TAG + "tcp_Handler", "R1.size=" + R1.length);
								// R1 and the R16 key are both byte-reversed before XXTEA
								// decryption and the result reversed again. It is stored as
								// tcp_Manipulation.R for the second identification step.
								byte[] R = XXTEA.decrypt(ByteOperator.reverseByteArray(R1), 
										ByteOperator.reverseByteArray(tcp_Manipulation.R16.getBytes()));
								tcp_Manipulation.R = ByteOperator.reverseByteArray(R);
								createTcp(2);
							}
							
							if (readBuffer[4] == 4) {// AESBackKey(0x04)
								if (tcp_Manipulation.timer != null) {
									tcp_Manipulation.timer.cancel();
								}
	
								// Byte 16 of the type-4 reply is the identification result; only
								// 0x01 continues to command 0x0e.
								if (readBuffer[16] == 0x01) {
									tcp_Manipulation.act5_13(context, 
											tcp_Handler, (byte) 0x0e, false);
									Log.i(TAG + "tcp_Handler", TAG + " :identification success");
								} else {
									progressHandler.sendEmptyMessage(22);
								}
							}
				
							// 获取系统备份回复
							if (readBuffer[4] == 15) {
								if (tcp_Manipulation.timer != null) {
									tcp_Manipulation.timer.cancel();
								}
								getBackups(readBuffer, (byte) 0x0F);
							}					
							// 获取APPkey回复
							if (readBuffer[4] == (byte) 0x1F) {
								if (tcp_Manipulation.timer != null) {
									tcp_Manipulation.timer.cancel();
								}

								getBackups(readBuffer, (byte) 0x1F);
				
							}
							if(readBuffer[4] == 24){
								if (tcp_Manipulation.timer != null) {
									tcp_Manipulation.timer.cancel();
								}
								if(readBuffer.length <=6){
									progressHandler.sendEmptyMessage(22);
								}
								// Byte 6 is the reply's status: 0 goes on to command 0x19 or
								// reports 19 depending on needRestar, 1 reports 22, and any other
								// value sends nothing.
								byte netInfo = readBuffer[6];					
								if(netInfo == 0){
									if(needRestar){
										tcp_Manipulation.act5_13(context, 
												tcp_Handler, (byte) 0x19, false);
									}else{
									    progressHandler.sendEmptyMessage(19);
									}
									Log.e(TAG + ":stopnetwork", TAG + " :recived message seachstop");
								}else if(netInfo == 1){
									progressHandler.sendEmptyMessage(22);
									Log.e(TAG + ":stopnetwork", TAG + " :recived message seachstop");
								}   
					
							}
							if(readBuffer[4] == 26){					
								if(tcp_Manipulation.timer != null){
									tcp_Manipulation.timer.cancel();
									tcp_Manipulation.timer = null;
								}
					
								Log.d(TAG, "readBuffer length=" + readBuffer.length);
								if(readBuffer.length <=6){
									progressHandler.sendEmptyMessage(netWorkErr);
									Log.e(TAG + ":restar", TAG + " :recived message length err 1");
								}
								Log.i(TAG + "tcp_Handler", "restart readBuffer[6]=" + readBuffer[6]);
								// Status byte 0 in the type-26 reply reports 19; any other value
								// reports netWorkErr.
								if(readBuffer[6] == 0){						
									//成功
									Log.d(TAG + "tcp_Handler", "Restart success");
									progressHandler.sendEmptyMessage(19);
								}else{
									Log.d(TAG + "tcp_Handler", "Restart Fail");
									progressHandler.sendEmptyMessage(netWorkErr);
								}
				
							}
		
						}
						}catch(Exception e){
							Log.d(TAG, "tcp_handler exception=" + e.toString());
							progressHandler.sendEmptyMessage(netWorkErr);
							e.printStackTrace();
						}
					}
					super.handleMessage(msg);
				}
			}
		}
	};

}
