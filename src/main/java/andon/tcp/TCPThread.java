/*
 * Owns one TCP socket and its read loop for one connection id. The id, port and IP come from the
 * Message's arg1, arg2 and obj. TCPModel starts the thread only when isConnected is true after
 * construction. run passes each chunk it reads to the callback as TCP_RECEIVE_DATA. send writes on
 * the caller's thread and first tries to reconnect if the socket is not usable. Read and write
 * errors, and end of stream, report a lost connection through Tcp_Control.setTcpConn(false).
 */
package andon.tcp;

import andon.common.ByteOperator;
import andon.common.Log;
import andon.viewcontrol.Tcp_Control;

import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;

/**
 * One socket per instance. The constructor connects, and run() reads until isReading is cleared,
 * an IOException occurs or the stream ends.
 */
public class TCPThread extends Thread {
	private static final int PRINT_LIMIT = 100;
	private static final String TAG = "TcpThread ";
	private Socket socket;
	private final int TCP_CONNECTTIMEOUT = 10000;
	private byte[] reciveBuffer;
	private static SocketAddress cubeOneIPAddr;
	/**
	 * Set by the constructor's connect. TCPModel reads it to decide whether to start the thread
	 * and clears it on close.
	 */
	public Boolean isConnected = false;
	private InputStream inputStream;
	private OutputStream outputStream;

	/**
	 * Loop condition of run. A successful connect sets it; close, end of stream and an IOException
	 * clear it.
	 */
	private boolean isReading = false;
	private String ip;
	public int port;

	private String tcpID = "";
	/**
	 * Holds this id's message only after a successful connect; run hands data to the callback only
	 * while that entry exists.
	 */
	private HashMap<String, Message> mMessageCache = new HashMap<String, Message>();

	private TCPModelCallBack tcpCallBack;

	public TCPThread(TCPModelCallBack tcpCallBack, Message msg) {
		try {
			this.ip = (String) msg.obj;
			this.port = msg.arg2;
			// The id is kept as its decimal string and also becomes the thread's name below.
			this.tcpID = new StringBuilder(String.valueOf(msg.arg1))
					.toString();
			this.tcpCallBack = tcpCallBack;
			Log.d(TAG + "TCPThread", "IP:" + ip + " port:" + port);

			// A port outside 0 to 65535 makes InetSocketAddress throw, and the catch below turns
			// that into isConnected false.
			cubeOneIPAddr = new InetSocketAddress(ip, port);
			socket = new Socket();
			this.isConnected = connect();
			if (this.isConnected) {
				mMessageCache.put(this.tcpID, msg);
			}
			this.setName(new StringBuilder(String.valueOf(tcpID)).toString());

		} catch (Exception e) {
			e.printStackTrace();
			this.isConnected = false;
		}
	}

	public boolean connect() {		
		boolean result = false;
		// A socket that is already connected is left as is, and false is returned.
		if (socket.isConnected()) {
			Log.i(TAG + "connect()", "this.socket.isConnected()="+ socket.isConnected());
		} else {
			try {
				// Waits up to 3000 ms. On failure the streams are not set and isReading stays
				// false, so run exits at once if started.
				socket.connect(cubeOneIPAddr, 3000);
				socket.setKeepAlive(true);
				isReading = true;
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();

				Log.e(TAG, "is connect()");
				
				result =  true;
			} catch (IOException e) {
				Log.i(TAG + "connect()", "IOException e=" + e.getMessage());
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Closes input, output, then the socket, logging any IOException. Returns true only if the
	 * socket was connected and open beforehand.
	 */
	public boolean close() {
	
		boolean result = false;
		if(socket.isConnected() && !socket.isClosed()){
					
		try {
			isReading = false;
			if (inputStream != null) {
				inputStream.close();
			}

			if (outputStream != null) {
				outputStream.close();
			}

			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		result = true;
		}else{
			
			try {
				isReading = false;
				if (inputStream != null) {
					inputStream.close();
				}

				if (outputStream != null) {
					outputStream.close();
				}

				if (socket != null) {
					socket.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * When the socket is connected and open, returns true once the write has been attempted.
	 * Otherwise it connects and, if that works, calls itself once more.
	 */
	public boolean send(byte[] data) {
		boolean result = false;
		if (socket.isConnected() && !socket.isClosed()) {
			try {

				if (outputStream == null) {
					 Log.d(TAG + "send", " outputStream is null");
				}
				if(data == null){
					 Log.d(TAG + "send", " data is null");
				}
				if (new StringBuilder(String.valueOf(tcpID)).toString().equals("2")) {
					 Log.e(TAG + "send", " data data use thread name :"+Thread.currentThread().getName());
				}
				if (new StringBuilder(String.valueOf(tcpID)).toString().equals("2")) {
					 Log.d(TAG + "send", " data data : :"+ByteOperator.byteArrayToHexString(data));
				}
				// Logs hex of at most the first 100 bytes, so a 250-byte payload logs only its
				// first 100.
				if (data.length > PRINT_LIMIT) {
					Log.p(TAG + "send", ""+ ByteOperator.byteArrayToHexString(data, PRINT_LIMIT));
				} else {
					Log.p(TAG + "send", ""+ ByteOperator.byteArrayToHexString(data));
				}
				outputStream.write(data);
			} catch (IOException e) {
				Log.e(TAG + "send", "IOException e=" + e.getMessage());
				Tcp_Control.setTcpConn(false);
				e.printStackTrace();
			}
			result = true;
		} else {
			result = connect();
			if (result) {
				result = send(data);
			}
		}
		return result;
	}

	@Override
	public void run() {
		Log.i(TAG, "isReading=" + isReading);
		while (isReading) {
			try {

				// A fresh 4096-byte buffer is used each pass, so one callback carries at most 4096
				// bytes and a longer message can arrive in several pieces.
				reciveBuffer = new byte[4096];

				int read = inputStream.read(reciveBuffer);
				 
				// On end of stream it stops reading and reports the lost connection. On an
				// unregistered id, it sleeps 100 ms and reads again rather than exiting.
				if (read == -1) {
					isReading = false;
					Tcp_Control.setTcpConn(false);
					Log.i(TAG + "recive", "end of stream");
					break;
				}
				if ((read == -1)
						|| (mMessageCache.get(new StringBuilder(String.valueOf(tcpID)).toString()) == null)) {

					try {
						sleep(100); 
					} catch (Exception ex) {
						Log.e(TAG, "ex11=" + ex.getMessage());
						ex.printStackTrace();
					}

				} else {
					Log.i(TAG, "recive data from tcp_id : " + tcpID
							+ "  read length=" + read);
					if (read > PRINT_LIMIT) {
						Log.p(TAG + "recive", ""+ ByteOperator.byteArrayToHexString(reciveBuffer, PRINT_LIMIT));
					} else {
						Log.p(TAG+ "recive", ""+ ByteOperator.byteArrayToHexString(reciveBuffer, read));
					}
                    // Copies exactly the bytes read, so a 12-byte read yields a 12-byte array
                    // rather than the whole buffer.
                    byte[] reciveB = new byte[read];
					System.arraycopy(reciveBuffer, 0, reciveB, 0, read);

					Message msg = new Message();
					msg.what = TCPModel.TCP_RECEIVE_DATA;
					msg.obj = reciveB;

					// The callback runs on this reading thread.
					tcpCallBack.returnMsg(msg);
				}
				reciveBuffer = null;
			} catch (IOException e) {
				e.printStackTrace();
				// Ends the loop, for example when close() shuts the stream during a blocked read.
				isReading = false;
				Tcp_Control.setTcpConn(false);
				Log.i(TAG + "recive exception", "" + e.getMessage());
			}
		}
		super.run();
	}
}
