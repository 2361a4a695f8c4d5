/*
 * Receives datagrams for one channel on a socket bound to the configured port plus one, and passes
 * each one to a UDPModelCallBack as a Message. The superclass constructor opens the send socket
 * first; this constructor opens the receive socket only if that succeeded, and clears isCreatSucc
 * if binding fails, which UDPModel checks before starting the thread. run loops until isStop is
 * set, either by UDPModel.UDPStop or by a receive error, and holds MainActivity.lock for the whole
 * loop.
 */
package andon.udp;

import andon.common.Log;

import android.os.Message;

import iSA.common.MainActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.HashMap;

/*
 * UDP 接收线程类,他从UDPSendThread继承，负责处理UDP接收动作
 */
public class UDPReceiveThread extends UDPSendThread {
	private static final String TAG = "UDPReceiveThread";
	private DatagramPacket receivePacket;// 接收包
	private DatagramSocket receiveSocket;
	/**
	 * Holds only this channel's own message, so the check in run passes once construction has
	 * succeeded.
	 */
	private HashMap<String, Message> mMessageCache;// Handle缓存体
	private String udpID = "";// 该条UDP通道的唯一标识
	private UDPModelCallBack callback;

	public UDPReceiveThread(Message msg, UDPModelCallBack callback) {
		super(msg);
		Log.d("UDPReceiveThreadUDPReceiveThread",
				"start " + " isCreatSucc is " + isCreatSucc);
		if (isCreatSucc) {
			mMessageCache = new HashMap<String, Message>();
			udpID = msg.arg1 + "";
			this.callback = callback;
			try {
				// Created unbound so that address reuse can be turned on before binding, since the
				// inherited send socket is already bound to the same local port, e.g. both sockets
				// bind 8001 for a target port of 8000.
				receiveSocket = new DatagramSocket(null);
				receiveSocket.setReuseAddress(true);
				receiveSocket.bind(new InetSocketAddress(msg.arg2 + 1));
				receiveSocket.setBroadcast(true);
				mMessageCache.put(udpID, msg);
			} catch (Exception e) {
				Log.d("UDPReceiveThread UDPReceiveThread:", "IP:" + msg.obj + " port:"
						+ msg.arg2);
				// Cleared so that UDPModel neither registers nor starts this thread.
				isCreatSucc = false;
			}
		} else {
			Log.d("UDPReceiveThread" + "UDPReceiveThread",
					" start" + " isCreatSucc is false");
		}
	}

	public void run() {
		// The superclass run body is empty.
		super.run();	
		 try {
	            if (MainActivity.lock != null) 
	            {
	            	MainActivity.lock.acquire();
	            }
	        }catch (Exception e) {
	        	Log.d(TAG, "lock excption=" + e.toString());e.printStackTrace();
	        }
		while (!isStop) {
			try {
				// A new buffer on each pass keeps the array handed to the callback from being
				// overwritten by the next packet.
				byte recivePacketBuffer[] = new byte[1024];
				if (!receiveSocket.isClosed()) {
					receivePacket = new DatagramPacket(recivePacketBuffer,
							recivePacketBuffer.length);
					receiveSocket.receive(receivePacket);
				}
				if (mMessageCache.get(udpID) != null) {
					Message msg = new Message();
					msg.what = UDPModel.UDP_RECEIVE_DATA_TAG;
					msg.arg1 = Integer.parseInt(udpID);
					HashMap<String,Object> map = new HashMap<String,Object>();
					map.put("ip", receivePacket.getAddress().getHostAddress());
					// The whole 1024-byte array is passed, not trimmed to the packet length; bytes
					// after the packet stay zero because the buffer is new.
					map.put("data", receivePacket.getData());
					msg.obj = map;
					// The callback runs on this receive thread, with a null context string.
					callback.returnMsg(null, msg);
				}
			} catch (Exception e) {
				// Any error closes the socket and sets isStop, so the loop ends and does not
				// resume.
				Log.e("UDPReceiveThread run", "recive thread :udp socket recive Exception:" + e.getMessage());
				if (receiveSocket != null)
					receiveSocket.close();
				isStop = true;
				e.printStackTrace();
			}
		}
		
		 // Released only after the loop has ended, pairing with the acquire above.
		 try {
	            if (MainActivity.lock != null) 
	            {
	            	MainActivity.lock.release();
	            }
		 }catch (Exception e) {
	        	Log.d(TAG, "lock excption=" + e.toString());e.printStackTrace();
	        }
	}

}
