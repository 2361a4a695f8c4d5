/*
 * Opens a TCP socket with id 1 to a given address on port 12345 through the shared TCPModel
 * singleton, and filters the replies that come back on that socket. creatTcpModel installs the
 * callback that forwards accepted replies to the current handler and cancels the pending timeout.
 * It has to run before send, because replies are only handled through that callback. send arms a
 * timer that, once it fires, sets isTiming so later replies are dropped. The static fields ip,
 * isTcpConn and isCreat are shared by every instance.
 */
package andon.viewcontrol;

import andon.common.ByteOperator;
import andon.common.Log;
import andon.isa.protocol.TcpCommand;
import andon.tcp.TCPModel;
import andon.tcp.TCPModelCallBack;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class Tcp_Control {
		/**
		 * Set only when a message with what 104 arrives for the address passed to creatTcpModel.
		 */
		public static String ip = "";
		private static boolean isTcpConn = false;
		/**
		 * Cleared whenever the connection flag is set to false; nothing in this class sets it to
		 * true.
		 */
		public static boolean isCreat = false;
		// Both clear isCreat too, so the next identification creates the socket again: the reader
		// thread clears it only when its read fails, not when the close comes between two reads.
		public  void stopTcp(){
			setTcpConn(false);
			tcpModel.closeAllTcpSocket();
		}
		
		public  void stopTcp(int tcpID){
			setTcpConn(false);
			tcpModel.closeTcpSocket(tcpID);
		}
		
		public static boolean isTcpConn() {
			return isTcpConn;
		}


		/**
		 * Passing true leaves isCreat as it is, and passing false clears both flags.
		 */
		public static void setTcpConn(boolean isTcpConn) {
			Tcp_Control.isTcpConn = isTcpConn;
			if(isTcpConn==false)
			isCreat = isTcpConn;
				
		}
		
		public String TAG = "Tcp_Control";
		public TCPModel tcpModel;
		TcpCommand tcpcommand;
		public Handler handler;
		/**
		 * Timeout in milliseconds; send overwrites it unless it is given -1.
		 */
		public long time = 5000;
		public boolean isTiming = false;
		public TCPModelCallBack tcpCallBack;
		public Timer timer;
		
		public Tcp_Control() {
			this.tcpModel = TCPModel.getTcpModelInstance();
		}
		
		/**
		 * Closes socket 1 first so the new callback replaces any old one. Returns true if either
		 * the first attempt or the single retry creates the socket.
		 */
		public boolean creatTcpModel(final String ipAddress,Handler mhandler){
			if(mhandler!=null)
				handler= mhandler;
			tcpModel.closeTcpSocket(1);
			tcpCallBack = new TCPModelCallBack(){
				@Override
				public boolean returnMsg(Message msg) {
					boolean retruns = true;
					Log.d(TAG, "isTiming="+isTiming+",msg="+msg.what+",obj="+msg.obj);
					// replies arriving after the send timeout are ignored
					if(isTiming==false){
						// Exceptions from closing the socket are only logged, so the flag below is
						// still cleared.
						if(msg.what==105){
							try{
								stopTcp(1);
							}catch(Exception e){
								Log.d(TAG, "stopTcp exception");
							}
							isTcpConn = false;
						}
						
						if(msg.what==104)
						{
							ip = ipAddress;
							Log.i(TAG+"creatTcpModel", "TCPModel.TCP_CREATE_SUCCESS=104");
							if(handler!=null){
								Log.i(TAG, "handler is not null ,creatTcpModel");
								handler.sendMessage(msg);
							}
							// Cancelling stops the timeout from firing later and marking the link
							// down after a good reply.
							if(timer!=null){
								timer.cancel();
								
							}
							
						}
						
						if(msg.what==109){
							byte[] receive_data=(byte[])msg.obj;
							if(receive_data!=null)
								Log.i(TAG+"tcpCallBack", "receive_data[4]="+ByteOperator.byteArrayToHexString(receive_data));
							boolean headCheck=Tcp_Manipulation.head_Check(receive_data);
							if(headCheck){
								// Only a frame whose byte 4 is 4 and byte 16 is 1 sets the
								// connected flag; other frames that pass the header check are
								// still forwarded.
								if(receive_data[4]==4 && receive_data[16] ==1){
									isTcpConn=true;
								}
								if(handler!=null){
									handler.sendMessage(msg);
								}
								if(timer!=null){
									timer.cancel();
									
								}
							}else{
								// A frame that fails head_Check is neither forwarded nor allowed
								// to cancel the timer.
								retruns =  false;
							}
							
						}
					}
					return retruns;
				}
				
			};
			boolean isConnet = tcpModel.createTCPSocket(1, ipAddress, 12345, tcpCallBack);
			Log.i(TAG+"creatTcpModel", "isConnet="+isConnet+"----------------------------------------------------");
			// one retry after closing the socket
			if(isConnet==false){
				tcpModel.closeTcpSocket(1);
				boolean secondConnet = tcpModel.createTCPSocket(1, ipAddress, 12345, tcpCallBack);
				Log.i(TAG+"creatTcpModel", "secondConnet="+secondConnet);
				if(secondConnet==false)
					return false;
				return true;
			}
			return true;
		}
		
		/**
		 * Replaces the handler and cancels the previous timer, then clears isTiming so replies are
		 * accepted again. For example, send(ip, h, data, 3000) drops every reply arriving after
		 * 3000 ms and clears isTcpConn. Passing -1 arms no timer and keeps the previous time
		 * value.
		 */
		public void send(String ipaddress,final Handler handler,byte[] data,long time){
			this.handler=handler;
			if(timer!=null){
				timer.cancel();
			}
			this.isTiming=false;
			
			if(time!=-1){
				this.time = time;
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isTiming=true;
						isTcpConn=false;
					}
				}, Tcp_Control.this.time);
		        
			}
			Log.p(TAG+":send:","1,data="+ByteOperator.byteArrayToHexString(data));
			tcpModel.sendData(1, data);
		}
		
		/**
		 * Replies are dropped until the next send clears isTiming.
		 */
		public void stopToReceive(){
			isTiming=true;
		}
	}
