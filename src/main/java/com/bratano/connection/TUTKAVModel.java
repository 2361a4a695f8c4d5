/*
 * Keeps one connection record per camera UID in a shared, synchronized map and routes sending,
 * receiving, speaking and shutdown requests to the TUTKAVClient stored in that record.
 * createTUTKAV starts a background thread to connect, registers the record only when the
 * connection succeeds, and reports the outcome as a Message through the control callback. Every
 * other operation looks up the UID first and does nothing, returning false or null, when no record
 * exists. The speak operations also run on their own threads; their outcome reaches callers only
 * through callbacks, and the speak channel index they store feeds sendSpeakData.
 */
package com.bratano.connection;

import android.os.Message;

import andon.common.CommonMethod;
import com.bratano.common.Log;
import com.bratano.protocol.CommandInfo;
import com.tutk.IOTC.AVAPIs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TUTKAVModel {
	private static final String TAG = "TUTKAVModel ";
	/**
	 * Map keyed by camera UID. It is wrapped as synchronized, but checks that span several calls,
	 * and iteration, lock the map object explicitly.
	 */
	private static Map<String, TutkAvInfo> tutkCollection;
	private static TUTKAVModel tutkAVModel;
	public static final int TUTK_AV_UID_CHECK_ERROR = 1;
	public static final int TUTK_AV_CONNECT_ERROR = 4;
	public static final int TUTK_AV_OTHER_ERROR = 5;
	public static final int TUTK_AV_RECEIVE_CONTROL_DATA = 6;
	public static final int TUTK_AV_RECEIVE_VIDEO_DATA = 7;
	public static final int TUTK_AV_RECEIVE_AUDIO_DATA = 8;

	public static final int TUTK_AV_AUDIO_INFO = 11;
	public static final int TUTK_AV_READY_SEND = 11;
	public static final int TUTK_AV_SEND_SPEAK_DATA_FAILED = 12;
	public static final int TUTK_AV_VIDEO_RATE=10;
	
	/*FOR create AV */
	public static final int TUTK_AV_CREAT_SUCCESS = 921;
	public static final int TUTK_AV_CREAT_FAILED = 922;
	public static final int TUTK_AV_CHANNEL_CREAT_SUCCESS = 923;
	public static final int TUTK_AV_CHANNEL_CREAT_FAILED = 924;
	public static final int TUTK_AV_RECEIVE_DATA = 925;
	public static final int TUTK_AV_RECEIVE_DATA_TIMEOUT = 926;
	public static final int TUTK_AV_CONNECT_MODEL = 927;
	public static final int TUTK_AV_DEINIT = 928;
	public static final int TUTK_AV_SEND_DATA_FAILED = 9;
	public static final int TUTK_AV_SEND_DATA_SUCC = 10;
	/**Speak FOR RECEIVE_DATA*/
	public static final int SPEEK_SERVER_START_FAILED = 929;
	public static final int SPEEK_SERVER_START_SUCCESS = 930;
	public static final int TUTK_AV_RECEIVE_AVFRAME = 931;

	/**
	 * Per-UID connection state: the sid and avIndex from the connect step, the speak channel index
	 * set by startSpeak and reset to -1 by the stop calls, the credentials, and the owning client.
	 */
	public class TutkAvInfo {
		int sid;
		int avIndex;
		int speekAvIndex;
		String pwd;
		String username;
		TUTKAVClient tutkavClient;

		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
		}

		public int getAvIndex() {
			return avIndex;
		}

		public void setAvIndex(int avIndex) {
			this.avIndex = avIndex;
		}

		public TUTKAVClient getTutkavClient() {
			return tutkavClient;
		}

		public void setTutkavClient(TUTKAVClient tutkavClient) {
			this.tutkavClient = tutkavClient;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public int getSpeekAvIndex() {
			return speekAvIndex;
		}

		public void setSpeekAvIndex(int speekAvIndex) {
			this.speekAvIndex = speekAvIndex;
		}
	}

	private TUTKAVModel() {
		tutkCollection = Collections.synchronizedMap(new HashMap<String, TutkAvInfo>());
	}

	/**
	 * Lazily builds the single model; building it replaces the shared map with a new empty one.
	 */
	public static TUTKAVModel getTutkModelInstance() {
		if (tutkAVModel == null) {
			Log.d(TAG, "getTutkModelInstance initTUTK() success!");
			tutkAVModel = new TUTKAVModel();
		}
		return tutkAVModel;
	}

	/**
	 * Returns true only to say the connect thread was started; success or failure arrives later as
	 * a Message on callbackControl. A UID that is null or shorter than 20 characters is rejected
	 * with no callback, while a UID that is already registered is rejected with
	 * TUTK_AV_CREAT_FAILED and arg1 -3.
	 */
	public boolean createTUTKAV(final String uid, final String username,
			final String pwd, final TUTKAVModelCallBack callbackControl,
			final TUTKAVModelCallBack callbackVideo,TUTKAVModelCallBack callBackAudio) {
		Log.d(TAG, "createTUTKAV uid:"+uid);
		if(uid==null||uid.length()<20){
			Log.d(TAG, "摄像头 UID 不合法！");
			return false;
		}
		final String UID = uid;
		final String USERNAME = username;
		final String PWD = pwd;
		final TutkAvInfo avInfo = tutkCollection.get(uid);
		if (avInfo != null) {
			Log.d(TAG, "createTUTKAV connection already exist");
			Message msg = new Message();
			msg.what = TUTK_AV_CREAT_FAILED;
			msg.arg1 = -3;
			callbackControl.returnMsg(msg);
			return false;
		}
		final TUTKAVClient tutkClient = new TUTKAVClient(callbackControl,callbackVideo,callBackAudio);
		final TUTKAVModelCallBack tutkCallback = callbackControl;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// A negative result means failure, and a result of zero or more is the avIndex of
				// the new connection.
				int isOK = tutkClient.initTutkAv(UID, USERNAME, PWD);
				Message msg = new Message();
				Log.d(TAG, "createTUTK isOK:" + isOK + "  ,uid="+UID);
				// For example, a result of -1 gives what=TUTK_AV_CREAT_FAILED, arg1=-1 and
				// arg2=ERROR_NUM, while a result of 2 gives what=TUTK_AV_CREAT_SUCCESS, arg1=2 and
				// a record with avIndex 2.
				switch (isOK) {
				case -2:

					msg.what = TUTK_AV_CREAT_FAILED;
					msg.arg1 = -2;
					msg.arg2 = tutkClient.ERROR_NUM;
					break;
				case -1:

					msg.what = TUTK_AV_CREAT_FAILED;
					msg.arg1 = -1;
					msg.arg2 = tutkClient.ERROR_NUM;
					break;
				default:
					if (isOK >= 0) {
						msg.what = TUTK_AV_CREAT_SUCCESS;
						msg.arg1 = isOK;
						TutkAvInfo avInfo = new TutkAvInfo();
						avInfo.setSid(tutkClient.sid);
						avInfo.setAvIndex(isOK);
						avInfo.setTutkavClient(tutkClient);
						avInfo.setUsername(USERNAME);
						avInfo.setPwd(PWD);
						// Re-checks under the map lock because another create call for the same
						// UID may have registered while this one was connecting; the losing
						// connection is stopped and reported as -3.
						synchronized (tutkCollection) {
							if (tutkCollection.containsKey(UID)) {
								tutkClient.stop(tutkClient.sid, isOK);
								msg.what = TUTK_AV_CREAT_FAILED;
								msg.arg1 = -3;
							} else {
								tutkCollection.put(UID, avInfo);
							}
						}
					} else {
						// Other negative results leave arg1 at 0 and put TUTK_AV_OTHER_ERROR in
						// arg2.
						msg.what = TUTK_AV_CREAT_FAILED;
						msg.arg2 = TUTK_AV_OTHER_ERROR;
					}
				}
				tutkCallback.returnMsg(msg);

			}

		});
		thread.setName("createTUTK thread");
		thread.start();

		return true;
	}
  /**
   * 发送信息，不用返回
   */
	public boolean sendData(CommandInfo cmd) {	
		
		boolean ret = false;
		if (cmd==null) {
			Log.d("TUTKAVModel sendData", "cmd is null");
			return ret;
		}
		if(!CommonMethod.isStrNotNull(cmd.getUid())){
			return ret;
		}
		
		String uid = cmd.getUid();

		TutkAvInfo tutkInfo = null;
		Log.d("TUTKAVModel sendData", "uid="+uid+"    cmd="+cmd.getData().toString());
		if (tutkCollection.get(uid) != null) {
			tutkInfo = tutkCollection.get(uid);
			if (tutkInfo != null) {
				TUTKAVClient avClient = tutkInfo.getTutkavClient();
				if (avClient != null) {
					Log.d("TUTKAVModel sendData", "uid=="+uid+",cmd="+cmd.getCommandNum());
					// Stamps the command with the registered avIndex so the client sends it on
					// this UID's channel.
					cmd.setAvIndex(tutkInfo.getAvIndex());
					ret = avClient.sendData(cmd);
				}
			}
		}
		return ret;
	}
	/**
	 * 发送语音数据
	 */
	public boolean sendSpeakData(String uid,byte[] buf){
		boolean ret=false;
		TutkAvInfo tutkInfo = null;
		if (tutkCollection.get(uid) != null) {
			tutkInfo = tutkCollection.get(uid);
			if (tutkInfo != null) {
				TUTKAVClient avClient = tutkInfo.getTutkavClient();
				if (avClient != null) {
					// Uses the index stored by startSpeak; before that succeeds, or after a stop
					// resets it to -1, the client receives that unset or -1 value.
					ret=avClient.sendSpeakData(tutkInfo.getSpeekAvIndex(),buf);
				}
			}
		}
		return ret;
	}

	public boolean startReceiveData(String uid) {
		TutkAvInfo avinfo = tutkCollection.get(uid);
		if (avinfo == null) {

			Log.d(TAG, "startReceiveData: avinfo == null");
			return false;
		}
		int avIndex = avinfo.getAvIndex();
		TUTKAVClient avClient = avinfo.getTutkavClient();
		if (avClient == null) {

			Log.d(TAG, "startReceiveData: avClient == null!");

			return false;
		}

		if (avClient.startReceiveData(avIndex)) {
			Log.d(TAG, "startReceiveData: success!");
			return true;
		}
		return false;
	}
/**
 * 停止所有AV包括语音
 */
	public boolean stop(String uid) {
		// The record is removed whenever one is found, even if the client is missing or its stop
		// fails, so the UID can be created again afterwards.
		TutkAvInfo avinfo = tutkCollection.get(uid);
		if (avinfo == null) {
			Log.e(TAG, "stop  tutkCollection.get(uid) is null");
			return false;
		}
		int sid = avinfo.getSid();
		int avIndex = avinfo.getAvIndex();
		int speekAvIndex=avinfo.getSpeekAvIndex();
		TUTKAVClient avClient = avinfo.getTutkavClient();
		if (avClient == null) {
			Log.d(TAG, "stop  avClient is null");
			tutkCollection.remove(uid);
			return false;
		}

		if (avClient.stop(sid, avIndex)) {
			tutkCollection.remove(uid);
			Log.d(TAG,
					"stop  tutkCollection.remove(uid),uid=" + uid);
			return true;
		}
		Log.d(TAG, "stop  avClient.stop(sid, avIndex) is return false");
		tutkCollection.remove(uid);
		return false;
	}
/**
 * 是否保留控制命令通道
 */
	public boolean stopReceiveData(String uid,boolean isKeepControlChannel) {
		// Unlike stop, this leaves the record in the map, so the connection stays usable for later
		// calls.
		TutkAvInfo avinfo = tutkCollection.get(uid);
		TUTKAVClient avClient = null;
		if (avinfo == null) {
			Log.d(TAG, "stopReceiveData avinfo is null");
			return false;
		}
		avClient = avinfo.getTutkavClient();
		if (avClient == null) {
			Log.d(TAG, "stopReceiveData avClient is null");
			return false;
		}

		if (!avClient.stopReceiveData(isKeepControlChannel)) {
			Log.d(TAG, "stopReceiveData stop return false");
			return false;
		}
		return true;
	}

	public boolean stopAll() {
		// Holds the map lock for the whole pass, which synchronizedMap requires for iteration and
		// which also blocks createTUTKAV from registering midway.
		synchronized (tutkCollection) {
		Iterator<String> itCache = tutkCollection.keySet().iterator();
		String strKey = "";
		TutkAvInfo avInfo = null;
		int sid = -1;
		int avIndex = -1;
		boolean isOK = true;
		TUTKAVClient avClient = null;
		try {
			ArrayList<String> uidList = new ArrayList<String>();
			// Keys are only collected while iterating; removal happens after the loop so the
			// iterator is not disturbed.
			while (itCache.hasNext()) {
				strKey = itCache.next();
				avInfo = tutkCollection.get(strKey);
				if (avInfo != null) {
					sid = avInfo.getSid();
					avIndex = avInfo.getAvIndex();
					avClient = avInfo.getTutkavClient();
					if (avClient != null && avClient.stop(sid, avIndex)) {
						Log.d(TAG, " avClient.stop sid=" + sid);
						uidList.add(strKey);
					} else {
						isOK = false;
						Log.d(TAG, " stopAll process failed!  uid=" + strKey);
					}
				} else {
					isOK = false;
					Log.d(TAG, " stopAll process failed!  uid=" + strKey);
				}

			}
			// With an empty map this clears nothing and returns true. Otherwise, only UIDs whose
			// client stopped are removed, and failed ones stay registered while the method returns
			// false.
			if (isOK) {
				tutkCollection.clear();
			} else {
				for (String value : uidList) {
					tutkCollection.remove(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOK;
		}
	}

	public TUTKAVClient getAVClient(String uid) {
		TutkAvInfo avInfo = tutkCollection.get(uid);
		TUTKAVClient avClient = null;
		if (avInfo != null) {
			avClient = avInfo.getTutkavClient();
			return avClient;
		}
		return null;
	}

	public void clearVideoBuffer(String uid) {
		Log.d(TAG, "clearVideoBuffer uid="+uid);
		TutkAvInfo avinfo = tutkCollection.get(uid);
		if (avinfo != null) {
			// Passes the stored avIndex straight to the library call; the result code is only
			// logged.
			int result = AVAPIs.avClientCleanLocalVideoBuf(avinfo.avIndex);
			Log.d(TAG,
					"xxxxxxxxxxxxxxxxxxxxxxx clean local video buffer xxxxxxxxxxxxxxxxxxxxxxxxxxxx"
							+ result);
		} else {
			Log.d(TAG, "avinfo is null");
		}
	}

	public boolean destoryTUTK() {
		 // The stopAll result is only logged; this method returns true either way.
		 Log.d(TAG, "stop all result="+stopAll());
		 return true;
	}
	
	/**
	 * Returns false in every case; the real outcome is SPEEK_SERVER_START_SUCCESS or
	 * SPEEK_SERVER_START_FAILED with arg1 1 on speekCallBack. A missing record or client only logs
	 * and sends no callback.
	 */
	public boolean startSpeak(final String uid,final TUTKAVModelCallBack speekCallBack){
		 Log.d(TAG, "startSpeek ==start==");
     	final TutkAvInfo avinfo = tutkCollection.get(uid);
     	boolean isOpenSpeekSuccess=false;
     	if(avinfo!=null){
     		final TUTKAVClient avClient=avinfo.getTutkavClient();
     		if(avClient!=null){
     			Log.e(TAG, "startSpeek 开始调用==");
     			Runnable r=new Runnable(){

					@Override
					public void run() {
						int result=avClient.startSpeak();
						Log.e(TAG, "startSpeek result=="+result);
						if(result>=0){
							// Stored so that sendSpeakData and the stop calls use this channel.
							avinfo.setSpeekAvIndex(result);
							Message msg=new Message();
							msg.what=SPEEK_SERVER_START_SUCCESS;
							speekCallBack.returnMsg(msg);
						}else{
							Message msg=new Message();
							msg.what=SPEEK_SERVER_START_FAILED;
							msg.arg1=1;
							speekCallBack.returnMsg(msg);
						}
					}
     				
     			};
     			Thread t= new Thread(r, "start speak server");
     			t.start();
     		}else {
     			Log.d(TAG, "startSpeek ==avClient is null==");
			}
     	}else {
     		Log.d(TAG, "startSpeek ==avinfo is null==");
		}
     	 Log.d(TAG, "startSpeek ==end==");
		return isOpenSpeekSuccess;
	}

    /**
     * Runs the stop on a new thread and returns false straight away without waiting for it.
     */
    public boolean stopSpeak(final String uid) {

    	Log.d(TAG, "stopSpeak ==start");
    	final TutkAvInfo avinfo = tutkCollection.get(uid);
    	boolean isCloseSpeekSuccess=false;
    	if(avinfo!=null){
    		final TUTKAVClient avClient=avinfo.getTutkavClient();
    		if(avClient!=null){
    			Log.e(TAG, "stopSpeak 开始调用==");
    			Runnable r=new Runnable(){

					@Override
					public void run() {
						int speakId=avinfo.getSpeekAvIndex();
						// An index above zero, such as 3, is closed with stopSpeak(3); zero or -1
						// takes the exitSpeak path instead. Both paths reset the index to -1.
						if(speakId>0){
							avClient.stopSpeak(speakId);
						}else {
							avClient.exitSpeak();
						}
						avinfo.setSpeekAvIndex(-1);
					}
    				
    			};
    			Thread t= new Thread(r, "stop speak server");
    			t.start();
    		}else {
    			Log.d(TAG, "stopSpeak ==avClient is null==");
			}
    	}else {
    		Log.d(TAG, "stopSpeak ==avinfo is null==");
		}
    	 Log.d(TAG, "stopSpeak ==end==");
		return isCloseSpeekSuccess;
    }
    /**
     * 关闭本地语音通道
     */
    public boolean existSpeak(final String uid){
    	 Log.d(TAG, "existSpeak ==start==");
     	final TutkAvInfo avinfo = tutkCollection.get(uid);
     	boolean isCloseSpeekSuccess=false;
     	if(avinfo!=null){
     		final TUTKAVClient avClient=avinfo.getTutkavClient();
     		if(avClient!=null){
     			Log.e(TAG, "existSpeak 开始调用==");
     			Runnable r=new Runnable(){

					@Override
					public void run() {
						// Unlike stopSpeak, this passes the stored index whatever its value,
						// including -1.
						avClient.stopSpeak(avinfo.getSpeekAvIndex());
						avinfo.setSpeekAvIndex(-1);
					}
     				
     			};
     			Thread t= new Thread(r, "stop speak server");
     			t.start();
     		}else {
     			Log.d(TAG, "existSpeak ==avClient is null==");
			}
     	}else {
     		Log.d(TAG, "existSpeak ==avinfo is null==");
		}
     	Log.d(TAG, "existSpeak ==end==");
		return isCloseSpeekSuccess;
    }

}
