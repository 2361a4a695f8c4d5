/*
 * Keeps a registry of UDP channels keyed by the decimal string of an integer ID, where each
 * channel is a UDPReceiveThread that also owns the send socket it inherits from UDPSendThread.
 * UDPCreate packs the ID, port and IP into a Message, builds the thread, and registers and starts
 * it only if the thread's construction succeeded. sendData and UDPStop look the ID up in both maps
 * before acting, and stopAllUDP runs UDPStop over every registered ID. The two maps are filled
 * together in UDPCreate and emptied together in UDPStop, so a key in mMessageCache goes with an
 * entry in threadCollection. Callers reach it through one lazily created shared instance.
 */
package andon.udp;

import andon.common.Log;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 管理多路udp接收线程，以udpID为区分标识
 */
public class UDPModel {
	private final String TAG = " UDPModel ";
	/**
	 * Used as msg.what both on the creation message and on every received-data message the receive
	 * thread hands to the callback.
	 */
	public static final int UDP_RECEIVE_DATA_TAG = 0x0074;
	private static UDPModel udpModel = null;/* UDPModel单例 */
	/**
	 * Keys are the ID as a string, e.g. udpID 5 becomes "5"; the presence of a key is what marks
	 * an ID as in use.
	 */
	private HashMap<String, Message> mMessageCache = new HashMap<String, Message>();/* 缓存Message */
	private Map<String, UDPReceiveThread> threadCollection = new HashMap<String, UDPReceiveThread>();

	private UDPModel() {
	};

	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static UDPModel getUdpModelInstance() {
		if (udpModel == null) {
			udpModel = new UDPModel();
		}
		return udpModel;
	}

	/**
	 * 
	 * @param udpID
	 *            -UDP的自定义唯一标识码
	 * @param IP
	 *            ＩＰ地址
	 * @param port
	 *            端口号
	 * @param callBack
	 *            消息接收的回调
	 * @return 是否创建成功
	 */
	public boolean UDPCreate(int udpID, String IP, int port,
			UDPModelCallBack callBack) {
		// A duplicate ID is rejected before any socket is opened, so the existing channel is left
		// untouched.
		if (mMessageCache.get(udpID + "") != null) {
			Log.d(TAG + " UDPCreate", "UDPCreate mMessageCache.get(udpID) is not null!");
			return false;
		}
		// The Message only bundles constructor parameters: arg1 is the ID, arg2 the destination
		// port and obj the IP string.
		Message msg = new Message();
		msg.what = UDP_RECEIVE_DATA_TAG;
		msg.arg1 = udpID;
		msg.arg2 = port;
		msg.obj = IP;
		UDPReceiveThread udpReceiveThread = new UDPReceiveThread(msg, callBack);
		// If address resolution or socket binding failed, nothing is registered and the ID stays
		// free for another try.
		if (udpReceiveThread.isCreatSucc) {
			Log.d("UDPModel", udpID + " isCreatSuc");
			mMessageCache.put(udpID + "", msg);
			threadCollection.put(udpID + "", udpReceiveThread);
			// The thread is registered before it starts, so UDPStop can find it as soon as this
			// method returns true.
			udpReceiveThread.start();
			Log.d("UDPModel", "ReceiveThread.start");
			return true;
		} else {
			Log.d(TAG + " UDPCreate", "UDPCreate udpReceiveThread.isCreatSucc is false!");
			return false;
		}
	}

	/**
	 * Returns false when the ID is not registered or when the single send fails.
	 */
	public boolean sendData(int udpID, byte[] data) {
		if (mMessageCache.get(udpID + "") != null) {
			UDPReceiveThread udpReceiveThread = threadCollection.get(udpID
					+ "");
			if (udpReceiveThread != null) {
				return udpReceiveThread.sendData(data);
			} else {
				Log.d(TAG + " sendData", "sendData udpReceiveThread is null!");
				return false;
			}
		} else {
			Log.d(TAG + " sendData", "sendData mMessageCache.get(udpID) is null!");
			return false;
		}

	}

	/**
	 * The repeats run on the caller's thread, so the caller blocks for about times × interval ms,
	 * e.g. 3 sends at 200 ms take about 600 ms.
	 */
	public boolean sendData(int udpID, byte[] data, int times, int interval) {
		Log.d("UDPModel", "sendData 4p to " + udpID);
		Log.d("UDPModel", "mMessageCache size " + mMessageCache.size());

		if (mMessageCache.get(udpID + "") != null) {
			UDPReceiveThread udpReceiveThread = threadCollection.get(udpID
					+ "");
			if (udpReceiveThread != null) {
				return udpReceiveThread.sendData(data, times, interval);
			} else {
				Log.d(TAG + " sendData", "sendData udpReceiveThread is null!");
				return false;
			}
		} else {
			Log.d(TAG + " sendData", "sendData mMessageCache.get(udpID) is null!");
			return false;
		}

	}

	/**
	 * contextDescString is not used here; the thread ends its loop the next time it checks isStop
	 * after the flag is set.
	 */
	public boolean UDPStop(String contextDescString, int udpID) {
		if (mMessageCache.get(udpID + "") != null) {
			UDPReceiveThread udpReceiveThread = threadCollection.get(udpID
					+ "");
			if (udpReceiveThread != null) {
				try {
					udpReceiveThread.isStop = true;
					udpReceiveThread.interrupt();
					// Both entries are removed at once, so the same ID can be passed to UDPCreate
					// again straight away.
					threadCollection.remove(udpID + "");
					mMessageCache.remove(udpID + "");
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.d(TAG + "UDPStop", "UDPStop Exception!   " + ex.getMessage());
					return false;
				}
			} else {
				return false;
			}
		} else {
			Log.d(TAG + "UDPStop", "UDPStop mMessageCache.get(udpID.toString()) is null!");
			return false;
		}

	}

	/**
	 * 
	 * @param contextDescString
	 *            -环境描述字符串
	 * @return 停止是否成功
	 */
	public boolean stopAllUDP(String contextDescString) {
		try {
			// UDPStop会从mMessageCache中移除，因此遍历副本
			for (String udpID : new ArrayList<String>(mMessageCache.keySet())) {
				// Keys are always built from ints, so parseInt turns them back into the original
				// IDs.
				boolean isOK = UDPStop(TAG + contextDescString,
						Integer.parseInt(udpID));
				if (!isOK) {
					// Stops at the first failure, leaving any later channels registered and
					// running.
					return false;
				}
			}
			return true;
		} catch (Exception ex) {
			Log.d(TAG + " stopAllUDP", "stopAllUDP exception");
			return false;
		}
	}

	/**
	 * True exactly when the ID has a registered channel.
	 */
	public boolean isIndexAvilible(int udpID) {
		if (mMessageCache.get(udpID + "") != null) {
			return true;
		} else {
			return false;
		}
	}
}
