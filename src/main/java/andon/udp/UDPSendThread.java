/*
 * Holds the sending side of a UDP channel: it resolves the target IP and binds a broadcast-enabled
 * socket on the target port plus one, with a ten-second timeout. isCreatSucc reports whether the
 * constructor finished, and isStop is a stop flag read by the receiving subclass; run is empty
 * here, so the thread itself does no sending. Both sendData variants run on the caller's thread
 * and report failure by returning false rather than by throwing. finalize closes the send socket.
 */
package andon.udp;

import andon.common.Log;

import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/*
 * UDPSendThread类他从线程类继承，负责处理UDP发送动作，新建socket通道，加入超时机制
 */
public class UDPSendThread extends Thread {
	private static final String TAG = "UDPSendThread ";
	public DatagramPacket sendPacket;
	public DatagramSocket sendSocket;
	private InetAddress serverAddress;
	private int port;
	/**
	 * Set to true only after every setup step in the constructor has succeeded; UDPModel and the
	 * subclass check it.
	 */
	public boolean isCreatSucc = false;// 是否初始化成功
	/**
	 * Set by UDPModel.UDPStop and read by the subclass's receive loop.
	 */
	public boolean isStop = false;// 是否停则线程

	/**
	 * UDP发送实例的构造函数
	 * 
	 * @param msg
	 *            -handle传来的消息
	 */
	public UDPSendThread(Message msg) {
		try {
			Log.d(TAG + "UDPSendThread", "UDPSendThread(message msg) start");
			// msg.obj must be a String host name or literal IP; a lookup failure is caught below
			// and leaves isCreatSucc false.
			serverAddress = InetAddress.getByName((String) msg.obj);
			port = msg.arg2;
			sendSocket = new DatagramSocket(null);
			sendSocket.setReuseAddress(true);
			// The local port is arg2 + 1 while datagrams go to arg2, e.g. a target port of 8000
			// sends from 8001.
			sendSocket.bind(new InetSocketAddress(msg.arg2 + 1));
			Log.d(TAG + "UDPSendThread", " send ip:" + serverAddress.toString()
					+ " port:" + port);
			sendSocket.setBroadcast(true);
			// SO_TIMEOUT only limits receive calls on this socket, not sends.
			sendSocket.setSoTimeout(10000);// 十秒超时
			isCreatSucc = true;
		} catch (Exception ex) {
			Log.d(TAG + "UDPSendThread", "UDPSendThread(message msg): exception");
			ex.printStackTrace();
			isCreatSucc = false;
		}
	}

	@Override
	public void run() {

	}

	// 发送
	public boolean sendData(byte[] data) {
		// Becomes true only once send returns without an exception.
		boolean issuc = false;
		try {
			if (sendSocket != null)
				sendPacket = new DatagramPacket(data, data.length,
						serverAddress, port);
			sendSocket.send(sendPacket);
			issuc = true;
		} catch (SocketException se) {
			Log.i(TAG + "UDPSent", "udp Send SocketException:" + se.getMessage());
			se.printStackTrace();
		} catch (UnknownHostException e) {
			Log.i(TAG + "UDPSent", "udp Send UnknownHostException:" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(TAG + "UDPSent", "udp Send SocketExIOExceptionception:" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.i(TAG + "UDPSent", "udp Send Exception:" + e.getMessage());
			e.printStackTrace();
		}
		return issuc;
	}

	/**
	 * 发送指定次数，并产生时间间隔
	 * 
	 * @param data
	 *            -数据包
	 * @param times
	 *            -发送次数
	 * @param interval
	 *            -时间间隔（单位：毫秒）
	 * @return 发送是否成功
	 */
	public boolean sendData(byte[] data, int times, int interval) {
		// Sends the same packet each time; times of zero or less sends nothing and still returns
		// true.
		boolean issuc = false;
		try {
			if (sendSocket != null)
				sendPacket = new DatagramPacket(data, data.length,
						serverAddress, port);
			// Post-decrement runs the body exactly times times, e.g. 3 runs with counts 3, 2 and
			// 1.
			while (times-- > 0) {
				sendSocket.send(sendPacket);
				// sleep is static and pauses the calling thread, including after the last send; an
				// interruption lands in the generic catch and returns false.
				this.sleep(interval);
			}
			issuc = true;
		} catch (SocketException se) {
			Log.i(TAG + "UDPSent", "udp Send SocketException:" + se.getMessage());
			se.printStackTrace();
		} catch (UnknownHostException e) {
			Log.i(TAG + "UDPSent", "udp Send UnknownHostException:" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(TAG + "UDPSent", "udp Send SocketExIOExceptionception:" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.i(TAG + "UDPSent", "udp Send Exception:" + e.getMessage());
			e.printStackTrace();
		}
		return issuc;
	}

	/**
	 * 销毁函数
	 */
	protected void finalize() {
		// Closes the send socket when the object is collected; any throwable from closing or from
		// the superclass is only printed.
		try {
			if (sendSocket != null)
				sendSocket.close();
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
