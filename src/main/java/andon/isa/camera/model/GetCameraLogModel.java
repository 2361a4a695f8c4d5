/*
 * Finds a camera on the local network by UDP broadcast, starts a TCP log download from it and
 * relays the outcome to a caller's Handler. getIsc3Log checks its input, builds a reply parser for
 * the camera type and passes an internal Handler to createUDP. createUDP broadcasts a search
 * several times, collects parsed replies in cameraUDPList keyed by MAC string and hands the map
 * back to that Handler. If the wanted MAC is present, the Handler posts itself START_GET_ISC3_LOG,
 * opens a LogTCPConnect with itself as callback and maps each result code onto the caller's codes.
 * sendEmail zips a log folder and posts it with cloud upload parameters.
 */
package andon.isa.camera.model;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CompressUtil;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.ISC3;
import andon.isa.protocol.CameraLocalProtocolMsgReturn;
import andon.isa.protocol.CameraLocalProtocolMsgReturnInfo;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.ISC3UDPProtocol;
import andon.udp.UDPModel;
import andon.udp.UDPModelCallBack;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GetCameraLogModel {

	private static final String TAG = "GetCameraLogModel  ";

	public static final int UDP_SEARCH_EMPTY = 501;
	public static final int UDP_Search_ISC3_Result= 500;
	public static final int UPLOAD_ISC3_LOG_FAILED = 601;
	public static final int UPLOAD_LOG_FAILED = 602;
	public static final int UPLOAD_LOG_SUCCESS = 603;
	public static final int START_GET_ISC3_LOG = 600;
	/**
	 * Names the socket inside the shared UDPModel, so create, send and stop calls must all use
	 * this same id.
	 */
	private static final int UDP_ID = 5;
	private static final String UDP_IP = "255.255.255.255";
	private static final int UDP_Port = 10000;
	
	/** 用于指定UDP广播的次数. */
	final int UDP_SEARCH_SENDDATA_COUNT= 5;
	/**
	 * Parser for search replies. It is created here for type 2 and replaced on each getIsc3Log
	 * call, so the UDP callback parses with the type of the latest request.
	 */
	private CameraLocalProtocolMsgReturn camReturnMsg = new CameraLocalProtocolMsgReturn(2);
	/**
	 * 存放UDP得到的isc3被存放在这.使用MAC地址为Key. value: ISC3的对象
	 */
	HashMap<String, ISC3> cameraUDPList = new HashMap<String, ISC3>();
	UDPModel udpModel = UDPModel.getUdpModelInstance();
	/**
	 * Static, so the last camera chosen for a log download is shared by every instance.
	 */
	private static ISC3 currIsc3 = null;
	boolean isRun=false;
	/**
	 * 创建一个UDP广播使用的socket, 将isc3的安装信息从换成数据中读出后存放在一个列表中
	 * @param udp_Handler 该handler用于通知UDP是否找到了Isc3. 如果找到了, 它还负责将isc3列表传递过去.
	 */
	public void createUDP(final Handler udp_Handler,final int cameraType) {
		// Results reach udp_Handler as UDP_Search_ISC3_Result: arg1 100 with the map in obj when
		// the search ends, or arg1 101 with no obj when the socket could not be created.
		Log.i(TAG + "createUDP", "createUDP");
		UDPModelCallBack udpCallBack = new UDPModelCallBack() {
			
			@Override
			public void returnMsg(String context, Message msg) {
				// Only message code 116 from UDPModel is handled here; its obj is a map holding
				// the sender's ip string and the raw bytes under "data".
				if (msg.what == 116) {
					Log.i(TAG + "createUDP", "udpCallBack get data");
					@SuppressWarnings("unchecked")
					HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
					
					String ip=(String) data.get("ip") ;
					
					byte[] udpData = (byte[]) data.get("data");
					
					CameraLocalProtocolMsgReturnInfo cameraReturnInfo = camReturnMsg.processData(udpData);
					if (cameraReturnInfo!=null) {
						byte[] udpByteMsg=cameraReturnInfo.getProtocolText();
						// The reply text is read as 12 bytes of MAC text, a 4-byte port, then
						// newline-separated fields; a reply shorter than 20 bytes is dropped.
						if (udpByteMsg == null || udpByteMsg.length < 20) {
							Log.e(TAG + "createUDP", "udpCallBack data too short");
							return;
						}
						
						byte[] bMac = new byte[12];
						System.arraycopy(udpByteMsg, 0, bMac, 0, 12);
						String macStr = new String(bMac);
						
						byte[] bPort = new byte[4];
						System.arraycopy(udpByteMsg, 12, bPort, 0, 4);
						
						int  port = ByteOperator.byteArray4int(bPort, 0);

						// Takes length minus 20 bytes starting at offset 16. A reply of exactly 20
						// bytes gives an empty string, which splits to one element and fails the
						// check below.
						byte[] dataStr = new byte[udpByteMsg.length - 20];
						System.arraycopy(udpByteMsg, 16, dataStr, 0,dataStr.length);
						String isoString="";
						try {
							// If decoding throws, isoString stays empty and the length check below
							// drops the reply.
							isoString = new String(dataStr, "ASCII");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String[] getdate = isoString.split("\\n");
						if (getdate.length < 4) {
							Log.e(TAG + "createUDP", "udpCallBack data incomplete");
							return;
						}
						// Fields are read in the order firmware version, product number, hardware
						// version, product model; any further lines are ignored.
						String firmwareVersion=getdate[0];
						String productNum=getdate[1];
						String hardwareVersion=getdate[2];
						String productModel=getdate[3];
						// A MAC already in the map keeps its first entry, so repeated replies
						// across the broadcasts do not overwrite it.
						if (cameraUDPList.get(macStr) == null) {
							ISC3 isc3 = new ISC3();
							isc3.setIp(ip);
							isc3.setiSC3ID(macStr);
							isc3.setTcpPort(port);
							isc3.setFirmwareVersion(firmwareVersion);
							isc3.setHardwareVersion(hardwareVersion);
							isc3.setProductModel(productModel,TAG);
							isc3.setProductNum(productNum);
							cameraUDPList.put(macStr, isc3);
						}
					}

				}

			}
		};

		boolean isHave=udpModel.UDPCreate(UDP_ID, UDP_IP, UDP_Port, udpCallBack);	
		Log.i(TAG+"createUDP", "createUDP isHave="+isHave);
		// A false result means the socket was not created, and the else branch reports arg1 101 at
		// once.
		if (isHave) {
			isRun=true;
			final Timer timer = new Timer();

			TimerTask timerTask = new TimerTask() {

				// Counts down from 5. The runs at 0, 2, 4, 6 and 8 seconds each send one search,
				// and the run at 10 seconds sees 0 and finishes.
				int i = UDP_SEARCH_SENDDATA_COUNT;

				@Override
				public void run() {
				
					Log.i(TAG+"createUDP", " timerTask send date i="+i);
					if (i>0) {
						byte[] data = ISC3UDPProtocol.u100_searchMonitor(cameraType);
						Log.p(TAG+"runnable", "send date = " + ByteOperator.byteArrayToHexString(data));
						Log.p(TAG+"runnable", "send data is "+udpModel.sendData(UDP_ID, data));
					}else{
						Log.i(TAG+"createUDP", " finish"+i+"  cameraUDPList="+cameraUDPList);
						// The timer is cancelled before reporting, so no later run sends or
						// reports again; the socket is stopped after the map is sent.
						timer.cancel();
						
						Message msg = new Message();
						msg.what = UDP_Search_ISC3_Result;
						msg.arg1=100;
						// The map object itself is sent, and the receiving Handler assigns it back
						// to cameraUDPList.
						msg.obj = cameraUDPList;
						udp_Handler.sendMessage(msg);
						udpModel.UDPStop(TAG, UDP_ID);
						isRun=false;
						
					}
					i--;
				}
			};
			// Fixed period of 2000 ms with no initial delay.
			timer.schedule(timerTask, 0, 2 * 1000);
		}else{
			Message msg = new Message();
			msg.what = UDP_Search_ISC3_Result;
			msg.arg1=101;
			udp_Handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Reports to handler as follows: UPLOAD_ISC3_LOG_FAILED for bad input or a failed download;
	 * UDP_SEARCH_EMPTY when the search fails, finds nothing or misses this MAC;
	 * UPLOAD_LOG_SUCCESS; and 60100 passed through unchanged. The internal Handler uses the
	 * no-argument Android constructor, so this must be called on a thread that has a Looper.
	 */
	public void getIsc3Log(final Context context,CameraInfo cameraInfo,final Handler handler,final String savePath){
		if (cameraInfo==null||cameraInfo.getCameraMAC().equals("")||cameraInfo.getCameraType()<=0) {
			Log.e(TAG+"getIsc3Log","parames is error");
			handler.sendEmptyMessage(UPLOAD_ISC3_LOG_FAILED);
			return;
		}
		final String isc3Mac=cameraInfo.getCameraMAC();
		// Must be set before createUDP starts, so replies are parsed for this camera's type.
		camReturnMsg= new CameraLocalProtocolMsgReturn(cameraInfo.getCameraType());
		Log.d(TAG+" getIsc3Log",  "isc3Mac=="+isc3Mac);
		Handler mHandler=new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg){
				switch (msg.what) {
				case UDP_Search_ISC3_Result:
					// arg1 100 means the search ran; 101, a socket that was not created, falls to
					// the last else and reports UDP_SEARCH_EMPTY.
					if (msg.arg1 == 100) {
						cameraUDPList=(HashMap<String, ISC3>) msg.obj;
						
						if (cameraUDPList != null && cameraUDPList.size() > 0) {
							Log.d(TAG+" getCameraLogHandler", "cameraUDPList.size()==>>" + cameraUDPList.size());
							if (cameraUDPList.containsKey(isc3Mac)) {
								// Posts to the same Handler instead of connecting here, so the TCP
								// step runs as a separate message.
								Message isc3InfoMsg = this.obtainMessage();
								isc3InfoMsg.what = START_GET_ISC3_LOG;
								isc3InfoMsg.obj = cameraUDPList.get(isc3Mac);
								this.sendMessage(isc3InfoMsg);
							} else {
								handler.sendEmptyMessage(UDP_SEARCH_EMPTY);
							}
						} else {
							handler.sendEmptyMessage(UDP_SEARCH_EMPTY);
						}
					} else {
						handler.sendEmptyMessage(UDP_SEARCH_EMPTY);
					}
					break;
				case START_GET_ISC3_LOG:
					currIsc3 = (ISC3) msg.obj;
					// LogTCPConnect.cameraMac is static, so its value is shared; it is set before
					// the connection object is created.
					LogTCPConnect.cameraMac = isc3Mac;
					LogTCPConnect logTcpConnect = new LogTCPConnect();
					String  cameraIp=currIsc3.getIp();
					// Passes this Handler as the callback, so the result codes handled below
					// arrive here.
					logTcpConnect.createLogTcpConnect("FFFFFFFFFFFFFFFF".getBytes(), cameraIp, this, savePath);
					break;
				case 60100:
					Log.d(TAG+"requireFirmwareLogHandler", "固件log下载成功");
					handler.sendEmptyMessage(60100);
					break;
				case 60104:
					// Percentage of arg2 out of arg1; for example, 50 of 200 gives 25. It is only
					// logged, not forwarded.
					int rate = msg.arg2 * 100 / msg.arg1;
					String note = "Download：" + rate + "%";
					Log.d(TAG, "note===" + note);
					break;
				case 60101:
					Log.d(TAG+"requireFirmwareLogHandler", "固件log下载失败");
					// Both download failure codes collapse into UPLOAD_ISC3_LOG_FAILED for the
					// caller.
					handler.sendEmptyMessage(UPLOAD_ISC3_LOG_FAILED);
					break;
				case 60103:
					Log.d(TAG+"requireFirmwareLogHandler", "固件log线程认证失败");
					handler.sendEmptyMessage(UPLOAD_ISC3_LOG_FAILED);
					break;
					
				case UPLOAD_LOG_SUCCESS:
					handler.sendEmptyMessage(UPLOAD_LOG_SUCCESS);
					break;
				// The generic upload failure is also mapped to UPLOAD_ISC3_LOG_FAILED for the
				// caller.
				case UPLOAD_LOG_FAILED:
					handler.sendEmptyMessage(UPLOAD_ISC3_LOG_FAILED);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		this.createUDP(mHandler,cameraInfo.getCameraType());
	}

	/**
	 * Copies fileToSend into Temp/Log under C.rootPath and zips Log into Temp/log.zip. It turns
	 * the zip into a body with CompressUtil.getZipFile and posts it with the camera's id, model
	 * and versions. Results go to progressHandler as UPLOAD_LOG_SUCCESS or UPLOAD_LOG_FAILED.
	 */
	private void sendEmail(final Context context, final String fileToSend,
			final Handler progressHandler, final ISC3 isc3) {
		Log.i(TAG+"sendEmail()", "fileToSend=" + fileToSend);
		String body = "";
		
		final String newPath=C.rootPath+"/Temp";
		String tempLog=newPath+"/Log";
		try {
			File newFile=new File(newPath);
			if(newFile.exists())
			{
				newFile.delete();
			}
			if(!newFile.exists())
			{
				newFile.mkdirs();
			}
			boolean isCopySuccess =CompressUtil.copyFolder(fileToSend,tempLog);
			Log.d(TAG,"isCopySuccess=="+isCopySuccess);
			if(isCopySuccess)
			{
				// Source logs are deleted only after a successful copy, so a failed copy leaves
				// them in place.
				C.deleteFiles(fileToSend);
				Log.e(TAG,"删除掉该isc3的log");
			}
			
			CompressUtil.zipFile(newPath,"Log", newPath+"/log.zip");
			Log.i(TAG, "create success");
			
			File zipFile = new File(newPath+"/log.zip");
			Log.i(TAG, "create getzip ");
			if (zipFile.exists()) {
				body=CompressUtil.getZipFile(zipFile, zipFile.getName());
			} else {
				Log.i(TAG+"sendEmail", "we have not file"+newPath+"/log.zip");
			}
			if (body.equals("")) {
				Log.d(TAG+"sendEmail", " send email body is null");
				progressHandler.sendEmptyMessage(UPLOAD_LOG_FAILED);
			}
			// Builds the shared cloud protocol object from the current user's credentials on first
			// use.
			if (C.cloudProtocol==null) {
				C.cloudProtocol = new CloudProtocol(context,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String, String> parameter =C.cloudProtocol.uploadLogInfo(isc3.getiSC3ID(), 
					"isc3", 
					isc3.getProductModel(),
					isc3.getFirmwareVersion(),
					isc3.getHardwareVersion(), body, ".zip");
			HttpModel httpModel=HttpModel.getHttpModelInstance();
			HttpModelCallBack httpCallBack=new HttpModelCallBack() {
				
				@Override
				public void returnMsg(Message msg) {
					// The Temp folder is removed on every HTTP outcome before the result is read.
					boolean dele=C.deleteFiles(newPath);
					Log.i(TAG+"sendEmail()", "dele="+dele);
					// Code 101 carries the server reply text in obj; success is reported only when
					// C.getErrorStyle maps the parsed number to 1.
					if (msg.what==101) {
						CloudMsgRetrun msgReturn= new CloudMsgRetrun();
						float returnNum=msgReturn.uploadLog((String) msg.obj);
						int type = C.getErrorStyle(returnNum);
						Log.e(TAG+"sendEmail()", " type = " + type
								+ "(String) msg.obj=" + (String) msg.obj);
						if (type==1) {
							progressHandler.sendEmptyMessage(UPLOAD_LOG_SUCCESS);
						} else {
							progressHandler.sendEmptyMessage(UPLOAD_LOG_FAILED);
						}
						
					} else {
						progressHandler.sendEmptyMessage(UPLOAD_LOG_FAILED);
					}

				}
			};
			boolean send=httpModel.httpPostRequest(1001, "https://logs.example:8443/iLog/api/upload_log_info.ashx", parameter,httpCallBack );
			Log.i(TAG+"sendEmail()", "send="+send);
			// A false return from httpPostRequest is reported as failure here.
			if (!send) {
				progressHandler.sendEmptyMessage(UPLOAD_LOG_FAILED);
			} 
		} catch (Exception e) {
			Log.i(TAG+"sendEmail() ", "Exception e=" + e.getMessage());
			// Any exception removes the Temp folder and reports failure.
			C.deleteFiles(newPath);
			e.printStackTrace();
			progressHandler.sendEmptyMessage(UPLOAD_LOG_FAILED);
		}

	}
}
