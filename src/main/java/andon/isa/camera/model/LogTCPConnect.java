/*
 * Downloads a log from a device over a TCP socket that TCPModel manages under id 10001 on port
 * 22306, and writes it to a file. The steps run in order inside one callback: socket created (104)
 * sends an 'H' authorization carrying the random bytes, and an 'I' reply whose byte 17 equals 0x30
 * leads to an 'F' log request guarded by a five-second timer. The 'G' reply gives the total
 * length, and the code allocates the buffer and starts a one-second inactivity task. Later packets
 * are appended until the total is reached, then the file is written. Progress and results go to
 * the caller's Handler as the DOWN_* codes.
 */
package andon.isa.camera.model;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.Log;
import andon.tcp.TCPModel;
import andon.tcp.TCPModelCallBack;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LogTCPConnect {	
	private final String TAG = "LogTCPConnect  ";
	public final static int port = 22306;

	private int index;	
	private String ip;
	/**
	 * Guards the 'F' request; if no 'G' reply cancels it within five seconds, the socket is closed
	 * and DOWN_AUTHOR_FAILED is sent.
	 */
	private Timer tcpTimer;
	private int tryNum = 0;
	/**
	 * False while waiting for control replies, true once a 'G' reply has set up the buffer and
	 * every packet is treated as log data.
	 */
	private boolean isReadData = false;
	private int currentLength = 0;
	private byte[] logData = null;
	private int totalLength = 0;	
	private Handler downLoadLogHandler = null;

	public static final int DOWN_SUCCESS = 60100;
	public static final int DOWN_FAILED = 60101;
	public static final int DOWN_AUTHOR_FAILED = 60103;
	public static final int DOWN_RATE = 60104;
	
	private boolean isNeedReceiveData=true;
	public static String firmwareFileName = "firmwareLog.txt";
	public static String cameraMac = "";
	/**
	 * Created once per instance and shared with timerTask; a cancelled Timer or TimerTask cannot
	 * be scheduled again, so each instance drives a single download.
	 */
	private Timer timer = new Timer();
	public static final int READ_LOG_DATA_TIMEOUT = 15;
	public static String isc3LogFile = C.firmwareFilePath + File.separator + "ISC3Log";

	public boolean createLogTcpConnect(final byte[] random,final String ip,final Handler handler,final String saveFilePath) {
		Log.d(TAG+"createLogTcpConnect", "==============begin=======================");
		// The save directory is static, so this call changes it for every instance.
		isc3LogFile = saveFilePath;
		boolean isCreateSuccess = false;
		if(random==null || !C.isStrNotNull(ip)) {
			Log.d(TAG+"createLogTcpConnect", "invalidate parames");
		}else {
			this.downLoadLogHandler = handler;
			this.index = 10001;
			this.ip = ip;
			
			TCPModelCallBack tcpModelCallBack = new TCPModelCallBack(){
				public boolean returnMsg(Message msg) {
				
					if(isNeedReceiveData) {
						// data received
						if (msg.what == 109) {							
							final byte[] receiveData = (byte[]) msg.obj;						
							if (!isReadData) {
								// byte 4 holds the operation code of the reply
								if (receiveData.length > 17 && receiveData[4] == (byte) 'I') {							
									// Any value other than 0x30 at byte 17 of the 'I' reply counts
									// as a refused authorization.
									if (receiveData[17] != 0x30) {
										Log.d(TAG, "tcp authorization failed");
										downLoadLogHandler.sendEmptyMessage(DOWN_AUTHOR_FAILED);
									} else {
										Log.d(TAG, "tcp log authorization success");
										byte[] data = LogTcpCommand.logDatagramCompose((byte) 'F', 0, null);	
										if (data != null) {
											tcpTimer = new Timer();
											tcpTimer.schedule(new TimerTask() {
												@Override
												public void run() {
													Log.d(TAG, "tcp get log timeout");
													try {
														TCPModel.getTcpModelInstance().closeTcpSocket(index);				
													} catch (Exception e) {
														e.printStackTrace();
													}
													downLoadLogHandler.sendEmptyMessage(DOWN_AUTHOR_FAILED);
												}
											}, 5000);																						
											TCPModel.getTcpModelInstance().sendData(index, data);
											Log.d(TAG, "send request of getting log");
										}
									}
								} else if (receiveData.length > 27 && receiveData[4] == (byte) 'G') {
									try {
										if(tcpTimer!=null) {
											tcpTimer.cancel();
										}
									}catch(Exception e) {
										Log.e(TAG,"tcp getlog timer err="+e.toString());
										e.printStackTrace();
									}
									Log.d(TAG,"receive answer of request of getting log");									
									byte[] totalBlockB = new byte[4];
									// Extracts the four-byte total length field at offset 24 of
									// the 'G' reply.
									ByteOperator.byteArrayCopy(totalBlockB, 0, receiveData,24, 27);
									try{
										Log.d(TAG, ("0x47 receiveData ="+ByteOperator.byteArrayToHexString(receiveData)));
									}catch(Exception e){
										e.printStackTrace();
									}									
									totalLength = ByteOperator.byteArray4intL(totalBlockB);
									logData = null;
									Log.d(TAG, ",  totalLength==>>"+totalLength+", currentLength==>>"+currentLength);
									// A total of zero or less starts nothing and sends no message.
									if(totalLength>0) {
										try {
											logData = new byte[totalLength];
										} catch (OutOfMemoryError e) {
											Log.e(TAG, "log buffer allocation failed, totalLength="+totalLength);
											logData = null;
										}
										if (logData != null) {
											isReadData = true;
											timer.schedule(timerTask, 0, 1000);
										} else {
											downLoadLogHandler.sendEmptyMessage(DOWN_FAILED);
										}
									}
								}
							} else {
								Log.d(TAG,"receive log data");
								// Resets the inactivity count, so timerTask only fires its
								// fallback after 15 quiet seconds.
								tempFlag = 0;
								int tempLength = currentLength + receiveData.length;
								Log.d(TAG, "tempLength==>>"+tempLength);
								// A packet that would pass the total is dropped whole, e.g. total
								// 3000, current 2048 and a 1024-byte packet give 3072 and nothing
								// is copied.
								if (tempLength <= totalLength) {
									ByteOperator.byteArrayCopy(logData,currentLength, receiveData, 0, receiveData.length-1);
									currentLength = tempLength;
									Log.d(TAG, "currentLength==>>" + currentLength);
									if (currentLength == totalLength) {
										Log.d(TAG, "reading finished,start to write to the file");
										timerTask.cancel();
										timer.cancel();
										isReadData = false;
										// Names the file after cameraMac and the current time in
										// milliseconds, so repeated downloads do not overwrite
										// each other.
										firmwareFileName = cameraMac + "_"+ System.currentTimeMillis() + ".txt";
										boolean isSuccess = writeFile(isc3LogFile,firmwareFileName, logData);
										// A failed write sends no message to the handler.
										if (isSuccess) {
											downLoadLogHandler.sendEmptyMessage(DOWN_SUCCESS);
										}																																
									} else {
										// arg1 carries the total and arg2 the bytes received so
										// far, e.g. 3000 and 2048.
										Message message = downLoadLogHandler.obtainMessage();  
										message.what = DOWN_RATE;
										message.arg1 = totalLength;
										message.arg2 = currentLength;
										downLoadLogHandler.sendMessage(message);	
									}
								}
							}
						}
						
						// socket created
						if (msg.what == 104) {
							Log.i(TAG + "createLogTcpConnect","tcp control create success");					
							// Sends 'H' with a declared length of 16 and the caller's random bytes
							// as the payload.
							byte[] data = LogTcpCommand.logDatagramCompose((byte) 'H', 16,random);
							if (data != null) {
								TCPModel.getTcpModelInstance().sendData(index, data);
								Log.i(TAG + "createLogTcpConnect","send the request of authorization");
							}						
						}
						// socket creation failed
						if (msg.what == 105) {
							Log.i(TAG + "createLogTcpConnect","tcp control create failed");
							// The first attempt already set tryNum to 1, so two retries follow and
							// the third failure reports DOWN_FAILED.
							if (tryNum < 3) {
								TCPModel.getTcpModelInstance().createTCPSocket(index,ip, port, this);
								tryNum++;
							} else {
								downLoadLogHandler.sendEmptyMessage(DOWN_FAILED);
							}
						}				
					}else {
						Log.e(TAG, "isNeedReceiveData="+isNeedReceiveData);
					}
					return true;
				}
			};
			// Closes any socket still open under the same id before a new one is created.
			TCPModel.getTcpModelInstance().closeTcpSocket(index);
			isCreateSuccess = TCPModel.getTcpModelInstance().createTCPSocket(index,ip, port, tcpModelCallBack);
			tryNum++;
			Log.d(TAG + "createLogTcpConnect","create  control socket is " + isCreateSuccess+ " control socket ID:" + this.index);
		}
		return isCreateSuccess;
	}	
	
	private int tempFlag = 0;
	/**
	 * Ticks every second after the 'G' reply; after 15 ticks with no data it stops reception,
	 * writes the whole buffer (unfilled bytes stay zero), sends DOWN_SUCCESS if the write worked
	 * and closes the socket.
	 */
	private TimerTask timerTask = new TimerTask() {				
		@Override
		public void run() {
			tempFlag++;
			Log.d(TAG, "tempFlag=="+tempFlag);
			if (tempFlag >= READ_LOG_DATA_TIMEOUT) {
				try {								
					cancel();
					timer.cancel();
					isReadData = false;
					isNeedReceiveData = false;
					firmwareFileName = cameraMac + "_"+ System.currentTimeMillis() + ".txt";
					boolean isSuccess = writeFile(isc3LogFile,firmwareFileName, logData);
					if (isSuccess) {
						downLoadLogHandler.sendEmptyMessage(DOWN_SUCCESS);
					}
					TCPModel.getTcpModelInstance().closeTcpSocket(index);
				}catch(Exception e) {
					e.printStackTrace();								 
					Log.e(TAG+"timerTask", "err:"+e.getMessage());
				}
			}
		}
	};
	
	/**
	 * Creates the directory and file if needed and overwrites the file with fileData; returns true
	 * only after the write and flush succeed, and false for null or empty-checked arguments.
	 */
	public boolean writeFile(String filePath,String fileName,byte[] fileData) {
		boolean isWriteSuccess = false;
		if(!C.isStrNotNull(filePath) || !C.isStrNotNull(fileName) || fileData==null) {
			Log.d(TAG+"writeFile","invalidate parames");
		}else {
			Log.d(TAG+"writeFile","filePath==>"+filePath+", fileName==>>"+fileName);
			File fileDir = new File(filePath);			
			if (!fileDir.exists()) {
				Log.d(TAG+"writeFile","the Directory is not exist,needs to create");
				fileDir.mkdirs();
			}
			if (fileDir.exists() && fileDir.isDirectory()) {
				Log.d(TAG+"writeFile","Directory is exists");
				File file = new File(filePath,fileName);
				if (!file.exists()) {
					Log.d(TAG+"writeFile","the log file is not exists,need to create ");
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (file.exists()) {
					Log.d(TAG+"writeFile","the log file is exists,start to write");					
					try {
						FileOutputStream out = new FileOutputStream(file);
						out.write(fileData);
						out.flush();	
						isWriteSuccess = true;
						out.close();
						Log.d(TAG+"writeFile","write file finished！");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}					
		}
		return isWriteSuccess;
	}

}
