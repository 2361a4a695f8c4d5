/*
 * Keeps one process-wide registry that maps each camera UID to its session record and sends
 * commands, speech audio and stream start/stop to that session's TUTKAVClient. createTUTKAV checks
 * the UID, connects on a background thread and adds the record only when the connect succeeds. It
 * reports the outcome to the control callback as a Message. Every other method finds its session
 * by UID, so it only acts after that success message. Speak start and stop run on their own
 * threads and write the speak channel index into the shared record. stopAll and destoryTUTK close
 * every session; destoryTUTK then also shuts down the libraries through TUTKTOTCClient.
 */
package andon.tutk.av;

import andon.common.C;
import andon.common.Log;
import andon.isa.camera.model.CommandInfo;

import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TUTKAVModel {
    private final String TAG = "TUTKAVModel ";

    /**
     * Created on first use by getTutkModelInstance and reused after that.
     */
    private static TUTKAVModel tutkAVModel;

    /**
     * Each single get, put or remove is locked by the synchronized wrapper. The check-then-put in
     * createTUTKAV and the iteration in stopAll lock the map object itself, so they are atomic
     * with respect to each other.
     */
    private Map<String, TutkAvInfo> tutkCollection = Collections.synchronizedMap(new HashMap<String, TutkAvInfo>());

    /**
     * Of these, only OTHER_ERROR is set in this class, as arg2 when the init result is below -2.
     */
    public static final int TUTK_AV_UID_CHECK_ERROR = 0x0001;
    public static final int TUTK_AV_CONNECT_ERROR = 0x0004;
    public static final int TUTK_AV_OTHER_ERROR = 0x0005;

    /**
     * createTUTKAV reports with what set to CREAT_SUCCESS or CREAT_FAILED. arg1 holds the AV index
     * on success, or -1, -2 or -3 on failure.
     */
    public static final int TUTK_AV_CREAT_FAILED = 922;//视屏创建av通道失败
    public static final int TUTK_AV_CREAT_SUCCESS = 921;//视屏创建av通道成功
    public static final int TUTK_AV_CHANNEL_CREAT_FAILED = 924;//视屏创建av通道失败
    public static final int TUTK_AV_CHANNEL_CREAT_SUCCESS = 923;//视屏创建av通道成功

    public static final int TUTK_AV_RECEIVE_DATA = 0X39D;//精灵通讯 成功
    public static final int TUTK_AV_RECEIVE_DATA_TIMEOUT = 0X39E;//精灵通讯 失败

    public final static int SPEEK_SERVER_START_FAILED = 0x3A1;//语音通话启动失败
    public final static int SPEEK_SERVER_START_SUCCESS = 0x3A2;//语音通话启动成功
    public final static int TUTK_AV_DEINIT = 0x3A0;//销毁

    public static final int TUTK_AV_CONNECT_MODEL = 0X39F;
    public static final int TUTK_AV_READY_SEND = 0X0b;
    public static final int TUTK_AV_RECEIVE_CONTROL_DATA = 0X06;
    /**
     * 接收语音数据
     */
    public static final int TUTK_AV_RECEIVE_AUDIO_DATA = 0X08;
    /**
     * 接收视频数据
     */
    public static final int TUTK_AV_RECEIVE_VIDEO_DATA = 0X07;
    /**
     * SEND_DATA_SUCC and VIDEO_RATE share 0x0a, and READY_SEND and AUDIO_INFO share 0x0b. A
     * handler that switches on what sees each pair as one value.
     */
    public static final int TUTK_AV_SEND_DATA_FAILED = 0X09;
    public static final int TUTK_AV_SEND_DATA_SUCC = 0X0a;
    public static final int TUTK_AV_VIDEO_RATE = 0X0a;
    public static final int TUTK_AV_AUDIO_INFO = 0X0b;
    public static final int TUTK_AV_SEND_SPEAK_DATA_FAILED = 0x0c;



    /**
     * Instances come only from getTutkModelInstance.
     */
    private TUTKAVModel() {

    }

    /**
     * Session state for one UID. It is an inner class, so each record is created through the model
     * instance, as the connect thread does. speekAvIndex stays 0 until startSpeak stores a channel
     * and is set to -1 when speech is stopped.
     */
    public class TutkAvInfo {

        /**
         * Channel index returned by initTutkAv. sendData writes it into each command, and stop
         * passes it with sid.
         */
        int avIndex;


        String username;

        String pwd;

        int speekAvIndex;


        TUTKAVClient tutkavClient;

        /**
         * Session id copied from the client after a successful init. stop and stopAll pass it with
         * avIndex to the client's stop.
         */
        int sid;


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

    /**
     * The first call creates the instance and logs. Later calls return that same object.
     */
    public static TUTKAVModel getTutkModelInstance() {
        if (tutkAVModel == null) {
            Log.d("TUTKAVModel getTutkModelInstance", "initTUTK() success!");
            tutkAVModel = new TUTKAVModel();
        }
        return tutkAVModel;
    }

    /**
     * @Description: 初始化 TUTK 流程
     */
    public boolean createTUTKAV(final String uid, final String username, final String pwd,
                                final TUTKAVModelCallBack callbackControl, final TUTKAVModelCallBack callbackVideo, final TUTKAVModelCallBack callBackAudio) {
        // A false return comes back at once, only for a bad UID or one already registered. True
        // only means the background connect has started; the result arrives later through
        // callbackControl.
        Log.d("TUTKAVModel createTUTKAV", "uid:" + uid);

        // A null UID or one shorter than 20 characters returns false and sends no callback
        // message.
        if (uid == null || uid.length() < 20) {
            Log.d("TUTKAVModel ", "摄像头 UID 不合法！");
            return false;
        }

        // A UID that is already registered gets CREAT_FAILED with arg1 -3, delivered at once on
        // the caller's thread.
        if (tutkCollection.get(uid) != null) {
            Log.d("TUTKAVModel  createTUTKAV", "createTUTK mMessageCache.get(uid) is not null!");
            Message msg = new Message();
            msg.what = TUTK_AV_CREAT_FAILED;
            msg.arg1 = -3;
            callbackControl.returnMsg(msg);
            return false;
        }

        // The client keeps all three callbacks. Messages built in this method go to
        // callbackControl only.
        final TUTKAVClient tutkClient = new TUTKAVClient(callbackControl, callbackVideo, callBackAudio);
        final String UID = uid;
        final String USERNAME = username;
        final String PWD = pwd;

        final TUTKAVModelCallBack tutkCallback = callbackControl;

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // initTutkAv blocks, which is why it runs here. -1 and -2 are failures, with the
                // client's ERROR_NUM in arg2. A value of 0 or more is the AV index. Any other
                // negative value, for example -5, reaches the else branch below, giving what 922,
                // arg1 0 and arg2 5.
                int isOK = tutkClient.initTutkAv(UID, USERNAME, PWD);

                Message msg = new Message();
                Log.d("TUTKAVModel createTUTK", "isOK:" + isOK + "  ," + "uid=" + UID);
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
                            // The UID is checked again under the map lock because another
                            // createTUTKAV for the same UID may have registered while this connect
                            // was running. The later one gets arg1 -3.
                            synchronized (tutkCollection) {
                                if (tutkCollection.get(UID) == null) {
                                    tutkCollection.put(UID, avInfo);
                                } else {
                                    msg.what = TUTK_AV_CREAT_FAILED;
                                    msg.arg1 = -3;
                                }
                            }
                            // what was set to SUCCESS just above, so FAILED here can only mean the
                            // duplicate case. The channel just opened is closed so that no
                            // connection is left outside the registry.
                            if (msg.what == TUTK_AV_CREAT_FAILED) {
                                tutkClient.stop(tutkClient.sid, isOK);
                            }
                        } else {
                            msg.what = TUTK_AV_CREAT_FAILED;
                            msg.arg2 = TUTK_AV_OTHER_ERROR;
                        }
                        break;
                }
                // The callback runs on this worker thread, not the caller's thread.
                tutkCallback.returnMsg(msg);
            }
        });
        thread.setName("createTUTK thread");
        thread.start();
        return true;
    }


    /**
     * @Description: 发送指令
     */
    public boolean sendData(CommandInfo cmd) {
        // Returns false if cmd is null, its UID fails C.isStrNotNull, or there is no session or
        // client. Before sending, it overwrites the caller's CommandInfo with the session's AV
        // index.
        boolean isSucc = false;
        if (cmd != null && C.isStrNotNull(cmd.getUid())) {
            String uid = cmd.getUid();
            if (tutkCollection.get(uid) != null) {
                TutkAvInfo tutkInfo = tutkCollection.get(uid);
                if (tutkInfo != null) {
                    TUTKAVClient avClient = tutkInfo.getTutkavClient();
                    if (avClient != null) {
                        Log.d("TUTKAVModel sendData", "avClient start to send data， uid==" + uid + ",cmd=" + cmd.getCommandNum());
                        cmd.setAvIndex(tutkInfo.getAvIndex());
                        isSucc = avClient.sendData(cmd);
                    }
                }
            }
        }
        return isSucc;
    }

    /**
     * Sends on speekAvIndex as stored. That is 0 before startSpeak has stored a channel and -1
     * after speech is stopped.
     */
    public boolean sendSpeakData(String uid, byte[] data) {
        boolean isSucc = false;
        if (tutkCollection.get(uid) != null) {
            TutkAvInfo tutkInfo = tutkCollection.get(uid);
            if (tutkInfo != null) {
                TUTKAVClient avClient = tutkInfo.getTutkavClient();
                if (avClient != null) {
                    isSucc = avClient.sendSpeakData(tutkInfo.getSpeekAvIndex(), data);
                }
            }
        }
        return isSucc;
    }

    /**
     * @Description: 开始接收 VIDEO AUDIO数据
     */
    public boolean startReceiveData(String uid) {
        // Starts streaming on the main AV channel. Returns false when there is no session, no
        // client, or the client's start returns false.
        boolean isOK = false;
        TutkAvInfo avinfo = tutkCollection.get(uid);
        if (avinfo != null) {
            int avIndex = avinfo.getAvIndex();
            TUTKAVClient avClient = avinfo.getTutkavClient();
            if (avClient != null) {
                isOK = avClient.startReceiveData(avIndex);
                if (isOK) {
                    Log.d("TUTKAVModel ", "startReceiveData: success!");
                    return isOK;
                }
            } else {
                Log.d("TUTKAVModel ", "startReceiveData: avClient == null!");
            }
        } else {
            Log.d("TUTKAVModel ", "startReceiveData: avinfo == null!");
        }
        return isOK;
    }


    /**
     * Closes the session with its sid and AV index. Returns true only when the client's stop
     * succeeds, but the entry is removed either way once a record exists.
     */
    public boolean stop(String uid) {
        TutkAvInfo avinfo = tutkCollection.get(uid);
        if (avinfo != null) {
            int sid = avinfo.getSid();
            int avIndex = avinfo.getAvIndex();
            int speekAvIndex = avinfo.getSpeekAvIndex();//语音对讲
            TUTKAVClient avClient = avinfo.getTutkavClient();
            if (avClient != null) {
                boolean isStopData = avClient.stop(sid, avIndex);
                if (isStopData) {
                    tutkCollection.remove(uid);
                    Log.d("TUTKAVModel stop", " tutkCollection.remove(uid),uid=" + uid);
                    return true;
                } else {
                    Log.d("TUTKAVModel stop", " avClient.stop(sid, avIndex) is return false");
                }

            } else {
                Log.d("TUTKAVModel stop", " avClient is null");
            }
            // Removing the entry on failure as well lets the same UID be passed to createTUTKAV
            // again.
            tutkCollection.remove(uid);
            Log.d("TUTKAVModel stop", " tutkCollection.remove(uid),uid=" + uid);
        } else {
            Log.e("TUTKAVModel stop", " tutkCollection.get(uid) is null");
        }
        return false;
    }


    /**
     * Stops only the data stream; the session stays registered and can be restarted with
     * startReceiveData.
     */
    public boolean stopReceiveData(String uid) {
        TutkAvInfo avinfo = tutkCollection.get(uid);
        if (avinfo != null) {
            TUTKAVClient avClient = avinfo.getTutkavClient();
            if (avClient != null) {
                boolean isStop = avClient.stopReceiveData();
                if (isStop) {
                    return true;
                } else {
                    Log.d("TUTKAVModel stopReceiveData", "stop return false");
                }
            } else {
                Log.d("TUTKAVModel stopReceiveData", "avClient is null");
            }

        } else {
            Log.d("TUTKAVModel stopReceiveData", "avinfo is null");
        }
        return false;
    }

    /**
     * The map lock is held for the whole loop because iterating a synchronized map's key set is
     * not locked by the wrapper. Removal waits until the loop ends so the iterator is not changed
     * while it runs. For example, with three sessions where one client stop fails, the result is
     * false, two entries are removed and the failed one stays.
     */
    public boolean stopAll() {
        boolean isOK = true;
        synchronized (tutkCollection) {
        Iterator<String> itCache = tutkCollection.keySet().iterator();
        ArrayList<String> uidList = new ArrayList<String>();
        while (itCache.hasNext()) {
            String uid = itCache.next();
            TutkAvInfo avInfo = tutkCollection.get(uid);
            if (avInfo != null) {
                int sid = avInfo.getSid();
                int avIndex = avInfo.getAvIndex();
                TUTKAVClient avClient = avInfo.getTutkavClient();
                if (avClient != null) {
                    boolean isStop = avClient.stop(sid, avIndex);
                    if (isStop) {
                        uidList.add(uid);
                    } else {
                        isOK = isStop;
                        Log.d("TUTKAVModel  stopAll", "stopAll process failed!" + uid);
                        continue;
                    }
                } else {
                    Log.d("TUTKAVModel  stopAll", "stopAll process failed!" + uid);
                    isOK = false;
                    continue;
                }
            } else {
                Log.d("TUTKAVModel  stopAll", "stopAll process failed!" + uid);
                isOK = false;
                continue;
            }
        }
        if (isOK) {
            tutkCollection.clear();
        } else {
            for (String s : uidList) {
                tutkCollection.remove(s);
            }
        }
        }
        return isOK;
    }

    /**
     * Returns null when the UID has no session.
     */
    public TUTKAVClient getAVClient(String uid) {
        TUTKAVClient avClient = null;
        TutkAvInfo avInfo = tutkCollection.get(uid);
        if (avInfo != null) {
            avClient = avInfo.getTutkavClient();
        }
        return avClient;
    }


    /**
     * The result of stopAll is ignored, and the method returns true whatever the library shutdown
     * reports.
     */
    public boolean destoryTUTK() {
        stopAll();
        boolean isDestory = TUTKTOTCClient.deInitializeTOTC();
        Log.d("TUTKAVModel destoryTUTK", "isDestory=" + isDestory);
        return true;
    }


    /**
     * The outcome comes only through speekCallBack on a worker thread: what 930 after the index is
     * stored, or 929 with arg1 1 when the result is negative. No callback is sent when the session
     * or client is missing, and the return value is false on every path.
     */
    public boolean startSpeak(final String uid, final TUTKAVModelCallBack speekCallBack) {
        Log.d("TUTKAVModel startSpeek", "==start==");
        boolean isOpenSpeekSuccess = false;
        final TutkAvInfo avinfo = tutkCollection.get(uid);
        if (avinfo != null) {
            final TUTKAVClient avClient = avinfo.getTutkavClient();
            if (avClient != null) {
                Log.e("TUTKAVModel startSpeek", "开始调用==");
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int result = avClient.startSpeak();
                        Log.e("TUTKAVModel startSpeek", "result==" + result);
                        if (result >= 0) {
                            // The index is stored before the message is sent, so a sendSpeakData
                            // call made from the callback uses the new channel.
                            avinfo.setSpeekAvIndex(result);
                            Message msg = new Message();
                            msg.what = 930;
                            speekCallBack.returnMsg(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 929;
                            msg.arg1 = 1;
                            speekCallBack.returnMsg(msg);
                        }
                    }
                }, "start speak server");
                thread.start();
            } else {
                Log.d("TUTKAVModel startSpeek", "==avClient is null==");
            }
        } else {
            Log.d("TUTKAVModel startSpeek", "==avinfo is null==");
        }
        Log.d("TUTKAVModel startSpeek", "==end==");
        return isOpenSpeekSuccess;
    }

    /**
     * In the worker, a positive index goes to stopSpeak and 0 or below goes to exitSpeak. For
     * example, a record whose speech was never started holds 0 and takes the exitSpeak path. The
     * index is then reset to -1. The return value is false on every path.
     */
    public boolean stopSpeak(final String uid) {
        Log.d("TUTKAVModel stopSpeak", "==start");
        boolean isCloseSpeekSuccess = false;
        final TutkAvInfo avinfo = tutkCollection.get(uid);
        if (avinfo != null) {
            final TUTKAVClient avClient = avinfo.getTutkavClient();
            if (avClient != null) {
                Log.e("TUTKAVModel stopSpeak", "开始调用==");
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int speakId = avinfo.getSpeekAvIndex();
                        if (speakId > 0) {
                            avClient.stopSpeak(speakId);
                        } else {
                            avClient.exitSpeak();
                        }
                        avinfo.setSpeekAvIndex(-1);
                    }
                }, "stop speak server");
                thread.start();
            } else {
                Log.d("TUTKAVModel stopSpeak", "==avClient is null==");
            }
        } else {
            Log.d("TUTKAVModel stopSpeak", "==avinfo is null==");
        }
        Log.d("TUTKAVModel stopSpeak", "==end==");
        return isCloseSpeekSuccess;
    }

    /**
     * Unlike stopSpeak, it passes the stored index to stopSpeak without checking it, even when it
     * is 0 or -1, and then resets it to -1.
     */
    public boolean existSpeak(final String uid) {
        Log.d("TUTKAVModel existSpeak", "==start==");
        boolean isCloseSpeekSuccess = false;
        final TutkAvInfo avinfo = tutkCollection.get(uid);
        if (avinfo != null) {
            final TUTKAVClient avClient = avinfo.getTutkavClient();
            if (avClient != null) {
                Log.e("TUTKAVModel existSpeak", "开始调用==");
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        avClient.stopSpeak(avinfo.getSpeekAvIndex());
                        avinfo.setSpeekAvIndex(-1);
                    }
                }, "stop speak server");
                thread.start();
            } else {
                Log.d("TUTKAVModel existSpeak", "==avClient is null==");
            }
        } else {
            Log.d("TUTKAVModel existSpeak", "==avinfo is null==");
        }
        Log.d("TUTKAVModel existSpeak", "==end==");
        return isCloseSpeekSuccess;
    }

}
