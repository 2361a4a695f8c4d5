/*
 * Runs an IPU clone and the local TCP handshake that follows it, and reports each outcome to the
 * screen's handler as a message code. getIpuList fills the static oldIpuList from the cloud, and
 * cloneIPU posts the old and new MACs. On success cloneIPU records the new MAC in ipumac and
 * deletes stored logos for both hosts. getR16 opens TCP to the device chosen by
 * Act1_20_Control.clickipuid in Act1_7_Control.seachIpulist and asks for R16. getR16Handler stores
 * R16 and calls remoteCubeone, and remoteCubeoneHandler then steps through identification stages
 * 1, 3 and 92 before calling remoteIPU, so R16 must arrive before stage 1 can decrypt.
 */
package andon.viewcontrol;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.Log;
import andon.common.XXTEA;
import andon.http.HttpModelCallBack;
import andon.isa.database.DatabaseController;
import andon.isa.protocol.CloudMsgRetrun;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class Act1_22_Control extends Control_Model {
	
	/**
	 * These static fields are shared across instances and screens; Act1_23_Control reads
	 * oldIpuList at clickindex to choose the current IPU after login.
	 */
	public static String 	TAG 		= "Act1_22_Control";
	public static String	ipumac = "";
	public static ArrayList<String> oldIpuList = new ArrayList<String>();
	public static int clickindex=0;
	
	
	public Tcp_Manipulation 	tcp_Manipulation;

	public Act1_22_Control(Context context, Handler handler) {
		
		super(context,handler);
		// The constructor resets ipumac, so a value left by an earlier clone does not carry over
		// to a new control.
		ipumac = "";
		this.handler = handler;
		this.context = context;
		tcp_Manipulation = Tcp_Manipulation.getInstance();
	}
	
	/**
	 * The callback gets msg.what 101 with the response body, which Common parses. Error style 1
	 * with resultValue 0 sends message 2, styles 2 and 3 send 1, and style 4 sends 702 with the
	 * float result cast to int in arg2 (204.0 becomes 204). Any other msg.what sends 1.
	 */
	public void cloneIPU(final String oldIpuMac,final String newIpuMac){
		
		HttpModelCallBack cloneCallBack = new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.Common((String)msg.obj);
					switch (C.getErrorStyle(msgResult)) {
					case 1:
						// Style 1 with a nonzero resultValue sends no message at all.
						if (cm.resultValue == 0) {
							// Message 2 goes out before the logo cleanup, so a failing database
							// delete below is only logged and does not change what the caller
							// sees.
							handler.sendEmptyMessage(2);
							
							ipumac = newIpuMac;
							try {
								DatabaseController db = new DatabaseController(context);
								Log.d(TAG, "oldIpuMac="+oldIpuMac+",newIpuMac="+newIpuMac);
								db.deleteLogoByHostKey(oldIpuMac);
								db.deleteLogoByHostKey(newIpuMac);
							} catch (Exception e) {
								Log.d(TAG, "delet logo exception");
								e.printStackTrace();
							}
							
						}
						break;
				    case 2:
				    case 3:
                        handler.sendEmptyMessage(1);
                        break;
                    case 4:
                        Message message = new Message();
                        message.what = 702;
                        message.arg2 = (int)msgResult;
                        handler.sendMessage(message);
                        break;
					default:
						break;
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		};
		boolean httpSuccess = httpModel.httpPostRequest(40,"https://api.alarmcloud.example:8443/api/IpuClone.htm", cp.cloneIpu(oldIpuMac, newIpuMac), cloneCallBack);
		// Message 10 means the request could not be queued; in that case the callback is not the
		// path that reports.
		if (!httpSuccess) {
			handler.sendEmptyMessage(10);
		}
	}
	/**
	 * Reply 101 carries the R16 response text; reply 102 and error styles 2 or 3 all send message
	 * 13.
	 */
	Handler getR16Handler = new  Handler(){

		@Override
		public void handleMessage( Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				String returnStr = (String) msg.obj;
				CloudMsgRetrun cm = new CloudMsgRetrun();
				float msgResult = cm.getR16(returnStr);
				switch 	(C.getErrorStyle(msgResult)) {
				
				case 1:
					// R16 is kept in a static field because stage 1 of remoteCubeoneHandler uses
					// its bytes as the decryption key.
					Tcp_Manipulation.R16 = cm.R16;
					Log.p(TAG + ":getR_16",  "https://api.alarmcloud.example:8443/api/GetIpuEnr.htm :R16 received");
					remoteCubeone();
					break;
				case 2:
				case 3:
					handler.sendEmptyMessage(13);
					break;					
				case 4:
					Message message = new  Message();
					message.what = 702;
					message.arg2 = (int)msgResult;
					handler.sendMessage(message);
					break;	
				default:
					break;
				}
				break;
			case 102:
				handler.sendEmptyMessage(13);
			   break;
			}
		}
	};
	
	/**
	 * The ipuid argument is passed only to the R16 request; the TCP address always comes from the
	 * selected search entry, and ArrayList.get throws if clickipuid is out of range.
	 */
	public void getR16(String ipuid){
	 
		tcp_Manipulation.creatTcp(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getIp());
		tcp_Manipulation.getR_16(ipuid, getR16Handler);
	}
	public void getIpuList(String userId) {
		
		// The list is cleared and then replaced, so any other reference to the old list object is
		// left empty rather than holding stale IDs.
		oldIpuList.clear();
		oldIpuList = new ArrayList<String>();
		HttpModelCallBack getipuListCallBack = new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.getIPUList((String) msg.obj);
					switch 	(C.getErrorStyle(msgResult)) {
					
					case 1:
						// IDs are appended in the order the cloud returns them, which is the order
						// clickindex indexes into.
						for (int i = 0; i < cm.IPUIDList.length; i++) {
							oldIpuList.add(cm.IPUIDList[i]);
						}
						handler.sendEmptyMessage(3);
						break;						
					case 2:
					case 3:
						Log.d(TAG, "------err");
						handler.sendEmptyMessage(4);					
						break;
					case 4:
						Message message = new Message();
						message.what = 702;
						message.arg2 = (int)msgResult;
						handler.sendMessage(message);						
						break;
					default:
						break;
					}
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		};
		boolean httpSuccess = httpModel.httpPostRequest(13,"https://api.alarmcloud.example:8443/api/ipu_list.htm", cp.getIpuList(), getipuListCallBack);
		if (!httpSuccess) {
			handler.sendEmptyMessage(4);
		}
	}
	/**
	 * clone_ip is kept so the restart on reply 104 targets the same device as the first attempt.
	 */
	public String clone_ip = "";
	public void remoteCubeone() {

		Log.d(TAG, "in remoteCubeone="+Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getIp());
		
		clone_ip = Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getIp();
		tcp_Manipulation.clone_identification(
				context, 
				remoteCubeoneHandler, 
				(byte) 1,clone_ip);
	}
	Handler remoteCubeoneHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// msg.obj is cast to byte[] and logged for every message, before msg.what is checked.
			final byte[] receive_data = (byte[])msg.obj;
		
			Log.d(TAG + ":tcpReceive_Success",	ByteOperator.byteArrayToHexString(receive_data));
			if (msg.what == 1) {
				Message message = new Message();
				message.what = 13;
				handler.sendMessage(message);
			}else{
				switch (msg.what) {
				case 104:
					Log.d(TAG + ":tcpReceive_Success",	"tcpReceive_Success");
					Log.d(TAG , "creatTcpModelType=true iscreat="+Tcp_Control.isCreat + "msg.what="+msg.what);
					// Only the first 104 after isCreat was cleared cancels the timer and restarts
					// stage 1; later 104s do nothing.
					if (!Tcp_Control.isCreat) {
						Tcp_Control.isCreat = true;
						tcp_Manipulation.timer.cancel();
						tcp_Manipulation.clone_identification(
								context, 
								remoteCubeoneHandler, 
								(byte) 1,clone_ip);
					}
					break;
				case 109:
					// A bad header is only logged; no message reaches the caller, so the screen
					// keeps waiting.
					if (!Tcp_Manipulation.head_Check(receive_data)) {
						Log.d(TAG + ":tcpReceive_Success",	"head is error");
					}else {
						// The branch follows tcp_Type, the stage last sent, not anything in the
						// reply; byte 4 of the reply is then checked as the expected operation
						// code.
						switch (tcp_Manipulation.tcp_Type) {
						case 25:
							Log.d(TAG , "remote result");
							break;
						case 1:
							// R1 arrives encrypted with R16; decrypt it to R and send it back
							if (receive_data[4] == 2) {
								// Takes the encrypted R1 payload from offset 16 of the reply into
								// the shared R1 buffer.
								ByteOperator.byteArrayCopy(
										Tcp_Manipulation.R1,
										0, 
										receive_data, 
										16, 
										31);
								Log.i(TAG + ":tcpReceive_Success",	"Idf 02 :R1 recive=" + ByteOperator.byteArrayToHexString(Tcp_Manipulation.R1));
								// Both R1 and the R16 key bytes are reversed before XXTEA.decrypt
								// and the result is reversed again, so R ends up in the device's
								// byte order.
								Tcp_Manipulation.R = XXTEA.decrypt(
										ByteOperator.reverseByteArray(Tcp_Manipulation.R1),
										ByteOperator.reverseByteArray(Tcp_Manipulation.R16.getBytes()));
								Tcp_Manipulation.R = ByteOperator.reverseByteArray(Tcp_Manipulation.R);
								Log.d(TAG + ":identification", " :R16 set");
								Log.d(TAG + ":identification", " :R1 ="+ByteOperator.byteArrayToHexString(Tcp_Manipulation.R1)+" "+Tcp_Manipulation.R1.length);
								Log.d(TAG + ":identification", " :R  length="+Tcp_Manipulation.R.length);
								tcp_Manipulation.clone_identification(
										context, 
										remoteCubeoneHandler, 
										(byte) 3,clone_ip);
							}else{
								Tcp_Control.setTcpConn(false);
								handler.sendEmptyMessage(13);
								Log.e(TAG + ":tcpReceive_Success",	" :recived message operation code error");
							}
							break;
						case 3:
							// device accepted R: send the user info
							if (receive_data[4] == 4) {
								if (receive_data[16] == 1) {
									Log.d(Act1_22_Control.TAG,"clone tcpComm_sendR1  success");
									tcp_Manipulation.clone_identification(
											context, 
											remoteCubeoneHandler, 
											(byte) 92,clone_ip);
								}else {
									Tcp_Control.setTcpConn(false);
									handler.sendEmptyMessage(1);
								}
							}else{
								Tcp_Control.setTcpConn(false);
								handler.sendEmptyMessage(13);
								Log.e(TAG + ":tcpReceive_Success",	" :recived message operation code error");
							}
							break;
						case 92:
							// Stage 92 succeeds only with operation code 93 and status 48; success
							// cancels the timer, calls remoteIPU and then sends message 11.
							if (receive_data[4] == 93) {
								if (receive_data[16] == 48) {
									if (!Tcp_Control.isTcpConn()) {
										Tcp_Control.setTcpConn(false);
									}
									Log.d(Act1_22_Control.TAG,"clone tcpComm_sendUser  success");
									if (tcp_Manipulation.timer != null) {
										tcp_Manipulation.timer.cancel();
									}
									tcp_Manipulation.remoteIPU(remoteCubeoneHandler);
									handler.sendEmptyMessage(11);
								}else{
									// Each stage 92 failure cancels the timer if one exists, marks
									// the TCP connection down and sends message 1.
									if (tcp_Manipulation.timer != null) {
										tcp_Manipulation.timer.cancel();
									}
									Log.d(Act1_22_Control.TAG,"tcpComm_sendUser  fail");
									Tcp_Control.setTcpConn(false);
									handler.sendEmptyMessage(1);
								}
							}else{
								if (tcp_Manipulation.timer != null) {
									tcp_Manipulation.timer.cancel();
								}
								Tcp_Control.setTcpConn(false);
								handler.sendEmptyMessage(1);
								Log.e(TAG + ":tcpReceive_Success",	" :recived message operation code error");
							}
							Log.d(Act1_22_Control.TAG,"Tcp_Control.isTcpConn="+Tcp_Control.isTcpConn());
							break;
						default:
							break;
						}
					}
					break;
				default:break;
				}
			}
		}
	};	
}
