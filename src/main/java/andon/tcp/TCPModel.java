/*
 * Keeps a single shared registry of TCP connections keyed by an integer id. createTCPSocket
 * connects on a background thread. If that works, it stores the connection's parameters and its
 * reading TCPThread under the id's decimal string and reports the outcome through the callback.
 * The send methods look the thread up by that key and write through it. The close methods stop the
 * threads and remove their entries. The two maps are meant to hold the same keys, and an id counts
 * as open only while mMessageCache holds it.
 */
package andon.tcp;

import andon.common.Log;
import andon.viewcontrol.Tcp_Manipulation;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TCPModel {

	private final String TAG = "TCPModel";
	public static final int TCP_CREATE_SUCCESS = 0x68;//104;
	public static final int TCP_CREATE_FAILED = 0x69;//105;
	public static final int TCP_SENDDATA = 0x6a;//106;
	public static final int TCP_RECEIVE_DATA = 0x6d;//109;	
	private static TCPModel tcpModel=null;
	/**
	 * Connection parameters per id (arg1 id, arg2 port, obj IP), keyed by the id's decimal string,
	 * so id 3 is stored under "3".
	 */
	private HashMap<String,Message> mMessageCache; 	
	/**
	 * Reading thread per id, keyed the same way as mMessageCache.
	 */
	private Map<String, TCPThread> threadCollection;
	
	
	private TCPModel(){
	    mMessageCache = new HashMap<String, Message>();	
		threadCollection=new HashMap<String, TCPThread>();
	}
	
	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static TCPModel getTcpModelInstance(){
		if(tcpModel==null){
			tcpModel=new TCPModel();
		}
		return tcpModel;	
	}
	
	/**
	 * 创建TCP 连接
	 * @param tcpID
	 * @param ip
	 * @param port
	 * @param tcpCallBack
	 * @return
	 */
	public boolean createTCPSocket(int tcpID, String ip, int port, TCPModelCallBack tcpCallBack) {
		
		boolean tcpBoolean=false;
		
		// An id that is already registered is refused with false, and no thread is started for it.
		Message temp = mMessageCache.get(new StringBuilder(String.valueOf(tcpID)).toString());		
		if(temp!=null)
		{
			Log.d(TAG+" createTCPSocket", "mMessageCache.get(tcpID)!=null");
			tcpBoolean=false;
		}else{
			final int ftcpID = tcpID;
			final String fip = ip;
			final int fport = port;
			final TCPModelCallBack ftcpCallBack = tcpCallBack;
			// Connecting runs off the caller's thread because the TCPThread constructor blocks
			// until the connect succeeds or fails.
			Thread createTCPConnect = new Thread(new Runnable() {
				@Override
				public void run() {	
				
					
					Message msg = new Message();
					msg.arg1 = ftcpID;
					msg.arg2 = fport;
					msg.obj = fip;
					
					TCPThread tcpThread = new TCPThread(ftcpCallBack, msg);		
					Message callbackMesg = new Message();					
					Log.d(TAG+"createTCPSocket", "tcpThread.isConnected:" + tcpThread.isConnected);
					// Only a connected thread is started and registered, so a failed attempt
					// leaves both maps unchanged.
					if (tcpThread.isConnected) {
						tcpThread.start();
						// Registration happens here, after createTCPSocket has already returned.
						// Until then, send and close calls for this id find nothing.
						mMessageCache.put(new StringBuilder(String.valueOf(ftcpID)).toString(), msg);
						threadCollection.put(new StringBuilder(String.valueOf(ftcpID)).toString(), tcpThread);
						callbackMesg.what = TCP_CREATE_SUCCESS;
						callbackMesg.arg1 = ftcpID;
						callbackMesg.arg2 = fport;
					} else {
						tcpThread.interrupt();
						callbackMesg.what = TCP_CREATE_FAILED;
						callbackMesg.arg1 = ftcpID;
						callbackMesg.arg2 = fport;
					}
					// The callback runs on this worker thread and gets TCP_CREATE_SUCCESS or
					// TCP_CREATE_FAILED, with the id in arg1 and the port in arg2.
					ftcpCallBack.returnMsg(callbackMesg);
				}
			});
			
			createTCPConnect.setName("createTCPConnect thread");
			createTCPConnect.start();
			// True means only that a connect attempt was started; the outcome arrives later
			// through the callback.
			tcpBoolean=true;
		}
		return tcpBoolean;
	}
	
	/**
	 * 通过TCP发送数据
	 * @param handler
	 * @param tcpID
	 * @param data
	 */
    public void sendData(Handler handler, int tcpID, byte[] data){
		   
		// The write runs on a new thread so the caller never blocks. The result reaches the
		// handler as TCP_SENDDATA.
		new Thread(new sendDataThread(handler,tcpID,data)).start();	
	}
	/**
	 * 通过TCP发送数据
	 * @param tcpID
	 * @param data
	 */
	public void sendData(int tcpID, byte[] data){
		   
		// With no handler, the send result is dropped.
		new Thread(new sendDataThread(null,tcpID, data)).start();	
	}
	
	/**
	 * Writes on the caller's thread. Returns false if the id is unregistered, has no thread, or
	 * its thread has stopped; otherwise returns TCPThread.send's result.
	 */
	public boolean sendData_ReturnValue(int tcpID, byte[] data){
		boolean result = false;
		Message temp =  mMessageCache.get(new StringBuilder(String.valueOf(tcpID)).toString());
		
		if(temp!=null){
			TCPThread tcpThread = threadCollection.get(new StringBuilder(String.valueOf(tcpID)).toString());
			if(tcpThread != null) {			
			    // isAlive is false once the read loop has ended, for example after end of stream.
			    if (tcpThread.isAlive()) {
					Log.d(TAG+"sendData", "send Date "); 
					result = tcpThread.send(data);
			    } else {
				Log.d(TAG + " sendData", "send tcp data faild:isAlive() is false");
				result = false;
			    }
			} else {
			    Log.d(TAG + " sendData", "tcpThread is  null");
			}
		}	
		return result;
	}
	
	/**
	 * 发送数据
	 * @param handler
	 * @param tcpID
	 * @param data
	 */
	public void send(Handler handler , int tcpID, byte[] data){
		
		boolean returnVal = false;
		
		Message temp =  mMessageCache.get(new StringBuilder(String.valueOf(tcpID)).toString());
		
		if(temp!=null){
			TCPThread tcpThread = threadCollection.get(new StringBuilder(String.valueOf(tcpID)).toString());
			if(tcpThread != null) {
			    if (tcpThread.isAlive()) {
					Log.e(TAG+"sendData", "send Date "); 
					returnVal = tcpThread.send(data);
			    } else {
				Log.d(TAG + " sendData", "send tcp data faild:isAlive() is false");
				returnVal = false;
			    }
			} else {
				Log.d(TAG + " sendData", "tcpThread is  null");
			}
		}
		// A TCP_SENDDATA message with obj set to the Boolean result is posted even for an unknown
		// id (false), as long as a handler was given.
		Message message = new Message();
		message.what = TCP_SENDDATA;
		message.obj = returnVal;
		if(handler!=null){
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 关闭TCP
	 * @param tcpID
	 * @return
	 */
	public boolean closeTcpSocket(int tcpID) {
        boolean result = false;
		Message tempTcpMessage = mMessageCache.get(new StringBuilder(String.valueOf(tcpID)).toString());
		
		if(tempTcpMessage != null) {
			
			TCPThread tcpThread = threadCollection.get(new StringBuilder(String.valueOf(tcpID)).toString());
			
			if (tcpThread != null) {
				try {
					// close clears isReading and closes the streams, so a read blocked in run
					// fails and the loop ends.
					tcpThread.close();
					tcpThread.isConnected = false;
					tcpThread.interrupt();
					
					// Entries are removed only when every step succeeds; if one throws, both stay
					// and false is returned.
					threadCollection.remove(new StringBuilder(String.valueOf(tcpID)).toString());
					mMessageCache.remove(new StringBuilder(String.valueOf(tcpID)).toString());
					result = true;					
				} catch (Exception e) {
					 e.printStackTrace();

					 Log.d(TAG + "closeTcpSocket","\ufffd\u0631\ufffd\u02a7\ufffd\u0723\ufffd");
				}
			}			
		}
					
		return result;
	}	
	
	/**
	 * 关闭TCP
	 * @return
	 */
	public boolean closeAllTcpSocket() {
		boolean result = true ;
		
		// Keys are parsed back to an int and then rebuilt as the same string to find the thread.
		Iterator<String> iterator = mMessageCache.keySet().iterator();
		
		while(iterator.hasNext()){
			int tcpID = Integer.parseInt(iterator.next());
			TCPThread tcpThread = threadCollection.get(new StringBuilder(String.valueOf(tcpID)).toString());
			try {
				tcpThread.close();
				tcpThread.isConnected = false;
				tcpThread.interrupt();
				// Each pass also cancels the timer held by Tcp_Manipulation, if one is set.
				if(Tcp_Manipulation.getInstance().timer!=null){
					Tcp_Manipulation.getInstance().timer.cancel();
				
				}
				
			} catch (Exception e) {
				 e.printStackTrace();
				 // A failure on one connection makes the result false, but the remaining
				 // connections are still closed.
				 result = false;
				 Log.d(TAG + "closeTcpSocket","\u6709\u5173\u95ed\u5931\u8d25\u7684\u60c5\u51b5\uff01");
			}
		}
		// Both maps are emptied even when some closes failed.
		threadCollection.clear();
		mMessageCache.clear();
		Log.d(TAG + "closeTcpSocket","TCP\u5168\u90e8\u5173\u95ed\u6210\u529f\uff01");
			
		return result;
	}
	
	/**
	 * Runnable used by both sendData overloads to run the outer send with the stored handler, id
	 * and data.
	 */
	class sendDataThread implements Runnable {
		private int tcpID;
		private byte[] data;
		private Handler handler;
	   
		
		public sendDataThread(Handler handler, int tcpID, byte[] data){
			this.tcpID = tcpID;
			this.data = data;
			this.handler = handler;
		}

		@Override
		public void run() {	
			
			send(handler, tcpID ,data);	
		}
	}
}
