/*
 * Drives the camera setup steps over three channels: Cooee packets that push Wi-Fi credentials, a
 * UDP broadcast search that collects matching cameras by MAC, and a TCP session that polls a
 * camera's network status and then reads its registration values. Two further methods send device
 * registration and a firmware-version check to the cloud through HttpModel. Results go back to the
 * caller as Messages on the Handler it passed, using the what codes declared here. Each channel
 * has a flag (mSendWifi, mUdpSearch, mTcpConnect) that its stop method clears, and the callbacks
 * or timers check it so late data is dropped. The UDP search state is static and shared, while the
 * Wi-Fi thread and TCP polling state belong to the instance from getInstance.
 */
package andon.isa.camera.model;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.ISC3;
import andon.isa.protocol.CameraLocalProtocolMsgReturn;
import andon.isa.protocol.CameraLocalProtocolMsgReturnInfo;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.ISC3TUTKProtocol;
import andon.isa.protocol.ISC3UDPProtocol;
import andon.isa.setting.Firmware_Update;
import andon.tcp.TCPModel;
import andon.tcp.TCPModelCallBack;
import andon.udp.UDPModel;
import andon.udp.UDPModelCallBack;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.broadcom.cooee.Cooee;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  绑定、连接摄像机中的网络请求数据模块
 */
public class CameraInstallModel {
    private static final String TAG = "CameraInstallModel ";
    public static final String UDP_BROADCAST_IP = "255.255.255.255";
    public static final int UDP_SEARCH_103_PORT = 10000;
    public static final int UDP_SEARCH_CAMERA_SUCCESS = 2101;// 连接设备信息,webCam发现成功
    public static final int QUERY_NETWORK_STATUS = 2102;//查询网络状态
    public static final int QUERY_REGISTER_INFO = 2103;//查询注册信息
    public static final int STOP_TCP = 2104;//关闭tcp连接
    public static final int SEND_SSID_NUM = 2018;//发送ssid的次数

    /**
     * Keys of the map posted with GET_REGISTER_INFO when arg1 is 1.
     */
    public static final String ENR = "ENR";
    public static final String ENR_ENCRYPT = "ENR_ENCRYPT";

    private static CameraInstallModel installModel;

    /**
     * Builds the shared instance on the first call and returns that same object afterwards.
     */
    public static CameraInstallModel getInstance() {
        if (null == installModel) {
            installModel = new CameraInstallModel();
        }
        return installModel;
    }

    /**
     * Current Wi-Fi sending thread; a running thread compares itself with this field before each
     * send, so replacing or nulling it ends the old thread's loop.
     */
    Thread mThread = null;
    public static final int SEND_SSID_COUNT = 30;
    /**
     * Set by sendWifiInfo and cleared by stopSendWifiInfo; the send loop exits as soon as it reads
     * false.
     */
    boolean mSendWifi = false;
    /**
     * Restarts credential broadcasting. Any earlier thread is stopped first, which nulls mThread,
     * so a fresh thread is created and started on every call; it calls Cooee.send up to
     * SEND_SSID_COUNT (30) times back to back. Whenever the loop ends, after a full run or an
     * early stop, the handler receives SEND_SSID_NUM.
     */
    public void sendWifiInfo(final String ssid, final String pwd, final int ip,
            final Handler handler) {
        stopSendWifiInfo();
        mSendWifi = true;
        Cooee.SetPacketInterval(20);
        if (mThread == null) {
            mThread = new Thread("sendWifiInfo") {
                int i = 0;
                @Override
                public void run() {
                    // The loop checks the count, mSendWifi and whether this is still the current
                    // thread, so clearing the flag or starting a newer thread ends sending early.
                    while (i < SEND_SSID_COUNT && mSendWifi && mThread == this) {
                        Log.d(TAG + "sendWifiInfo", "ssid==" + ssid + ",ip="
                                + ip);
                        Cooee.send(ssid, pwd, ip);
                        i++;
                    }
                    // Only a thread that finished its full count and is still current resets the
                    // shared state, so a replaced thread cannot clear the flag of its successor.
                    if (i >= SEND_SSID_COUNT && mThread == this) {
                        stopSendWifiInfo();
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = SEND_SSID_NUM;
                    handler.sendMessage(msg);
                }

            };
        }
        mThread.start();
    }

    /**
     * Clears the flag and nulls mThread; the loop in sendWifiInfo tests both before each send, so
     * either change ends it. An exception from interrupt is logged, and the reference is still
     * cleared.
     */
    public void stopSendWifiInfo() {
        Log.d(TAG + "stopSendWifiInfo", "stop thread");
        mSendWifi = false;
        try {
            if (mThread != null) {
                mThread.interrupt();
            }
        } catch (Exception e) {
            Log.e(TAG, "err:" + e.getMessage());
        }
        mThread = null;
    }

    /**
     * Initial number of one-second search ticks, so at most 40 search packets are sent when no
     * matching camera answers.
     */
    public static final int UDP_SEARCH_SENDDATA_COUNT = 40;

    /**
     * Delay in milliseconds between network-status queries in tcpConnectCamera.
     */
    private static int REQUESST_NETWORK_STATUS_INTERAL = 1 * 1000;
    /**
     * Maximum number of status queries before tcpConnectCamera reports a timeout.
     */
    private static int REQUESST_NETWORK_STATUS_COUNT = 30;//30秒
    /**
     * True while a UDP search runs; reply callbacks ignore packets when it is false, and the timer
     * task then cancels itself without posting a result.
     */
    static boolean mUdpSearch = false;
    /**
     * Replies of the current search keyed by the 12-byte MAC string; replaced with a new map on
     * each createUDP call.
     */
    private static HashMap<String, ISC3> cameraUDPList = null;
    /**
     * Tick at which the current search ends; starts at 40 and moves to curr_time + 10 whenever a
     * new matching camera is added.
     */
    private static int udp_search_time = 0;
    /**
     * Index of the latest timer tick, read by the reply callback to set a new end for the search.
     */
    private static int curr_time = 0;
    /**
     * Incremented per search; a timer task keeps running only while its captured id equals this
     * value, so starting a new search retires older timers.
     */
    private static int udpSearchId = 0;
    /**
     * Used in tcpConnectCamera as a Handler message code, not as a duration.
     */
    public static final int TCP_CONNECT_TIMEOUT = 30000;
    /**
     * Runs one UDP broadcast search on UDP channel 6 and posts the result map as msg.obj to
     * udp_Handler at most once. A timer sends one search packet per second while the tick index is
     * below udp_search_time. Replies are parsed in the callback, and only cameras of cameraType
     * are kept. If UDPCreate returns false, the empty map is posted at once.
     */
    public static void createUDP(final Handler udp_Handler, final int cameraType) {
        Log.i(TAG + "createUDP", "createUDP start");
        udp_search_time = UDP_SEARCH_SENDDATA_COUNT;
        curr_time = 0;
        cameraUDPList = new HashMap<String, ISC3>();
        final CameraLocalProtocolMsgReturn cpmr = new CameraLocalProtocolMsgReturn(cameraType);
        final int searchId = ++udpSearchId;
        mUdpSearch = true;
        UDPModelCallBack udpCallBack = new UDPModelCallBack() {
            @Override
            public void returnMsg(String context, Message msg) {
                // Packets that arrive after the search ended or was stopped are dropped, so they
                // cannot change a map already handed to the caller.
                if(!mUdpSearch){
                    Log.e(TAG + "createUDP", "handler receive msg,but udp has been stopped");
                    return;
                }
                // Only callback code 116 is handled; its obj is a map holding the sender's ip and
                // the raw bytes.
                if (msg.what == 116) {
                    HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
                    String ip = (String) data.get("ip");
                    byte[] udpData = (byte[]) data.get("data");
                    Log.i(TAG + "createUDP", "udpCallBack get data,ip=" + ip + ", data="
                            + ByteOperator.byteArrayToHexString(udpData, 100));
                    CameraLocalProtocolMsgReturnInfo cameraReturnInfo = cpmr.processData(udpData);
                    if (null != cameraReturnInfo) {
                        byte[] udpByteMsg = cameraReturnInfo.getProtocolText();
                        // Payload layout is 12 bytes of MAC text, a 4-byte port, then
                        // newline-separated text. At least 20 bytes are required before any
                        // copying, so the array copies below stay in range.
                        if (udpByteMsg == null || udpByteMsg.length < 20) {
                            Log.i(TAG + "createUDP", "udp data length is invalid");
                            return;
                        }

                        /** 解析mac和端口号 **/
                        byte[] bMac = new byte[12];
                        System.arraycopy(udpByteMsg, 0, bMac, 0, 12);
                        String macStr = new String(bMac);
                        /** mac解析结束 **/

                        /** 解析端口号 **/
                        byte[] bPort = new byte[4];
                        System.arraycopy(udpByteMsg, 12, bPort, 0, 4);
                        int port = ByteOperator.byteArray4int(bPort, 0);

                        /** 解析除去mac地址和端口号的数据 **/
                        byte[] dataStr = new byte[udpByteMsg.length - 20];
                        // Takes length minus 20 bytes starting at offset 16; a 60-byte payload
                        // gives 40 bytes, offsets 16 through 55.
                        System.arraycopy(udpByteMsg, 16, dataStr, 0, dataStr.length);

                        String isoString = ByteOperator.byteArrayToAscllString(dataStr);
                        // Fields are split on newlines; fewer than four drops the reply, and any
                        // fields after the fourth are ignored.
                        String[] getdate = isoString.split("\\n");
                        if (getdate.length < 4) {
                            Log.i(TAG + "createUDP", "udp data fields are incomplete");
                            return;
                        }
                        String firmwareVersion = getdate[0];// 固件版本号
                        String productNum = getdate[1];// 产品编号
                        String hardwareVersion = getdate[2];// 硬件版本号
                        String productModel = getdate[3];// 产品型号
                        Log.i(TAG + "createUDP", "macStr=" + macStr);
                        Log.i(TAG + "createUDP", "firmwareVersion=" + firmwareVersion);
                        Log.i(TAG + "createUDP", "productNum=" + productNum);
                        Log.i(TAG + "createUDP", "hardwareVersion=" + hardwareVersion);
                        Log.i(TAG + "createUDP", "productModel=" + productModel);
                        // The first reply for each MAC wins; repeated broadcasts from the same
                        // camera neither replace it nor extend the search.
                        if (cameraUDPList.get(macStr) == null) {
                            Log.i(TAG + "createUDP", "create new instance");
                            ISC3 isc3 = new ISC3();
                            isc3.setIp(ip);
                            isc3.setiSC3ID(macStr);
                            isc3.setTcpPort(port);
                            isc3.setFirmwareVersion(firmwareVersion);
                            isc3.setHardwareVersion(hardwareVersion);
                            isc3.setProductModel(productModel, TAG);
                            isc3.setProductNum(productNum);
                            // The type is compared after setProductModel fills the ISC3; only
                            // matching cameras enter the map and move the end of the search.
                            if (isc3.getType() == cameraType) {
                                cameraUDPList.put(macStr, isc3);
                                // Ends the search 10 ticks after the latest new camera: one found
                                // at tick 5 stops the search at tick 15 instead of 40, and one
                                // found at tick 35 makes it run to 45.
                                udp_search_time = curr_time + 10;
                                int size = cameraUDPList.size();
                                Log.e(TAG, "size==" + size + ",udp_search_time==" + udp_search_time);
                            }
                            else{
                                Log.i(TAG +"createUDP", "type not compatible");
                            }
                        } else {
                            Log.i(TAG + "createUDP", "have is mac");
                        }
                    } else {
                        Log.i(TAG + "createUDP", "cameraReturnInfo is null");
                    }
                }
            }
        };
        // Opens UDP channel 6 toward the broadcast address on port 10000; sendData and UDPStop
        // below use the same channel number.
        boolean isHave = UDPModel.getUdpModelInstance().UDPCreate(
                6,
                UDP_BROADCAST_IP, UDP_SEARCH_103_PORT, udpCallBack);
        Log.i(TAG +"createUDP", "createUDP isHave=" + isHave);
        if (isHave) {
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                int i = 0;

                @Override
                public void run() {
                    // Stops silently when the search was stopped or superseded by a newer
                    // createUDP call; no result is posted in that case.
                    if (mUdpSearch && searchId == udpSearchId) {
                        curr_time = i;
                        Log.i(TAG + "createUDP", " timerTask send date i=" + i + ",curr_time="
                                + curr_time + ",udp_search_time=" + udp_search_time);
                        // Ticks below udp_search_time send a search packet; the first tick at or
                        // past it finishes the search.
                        if (i < udp_search_time) {
                            byte[] data = ISC3UDPProtocol.u102_searchMonitor(cameraType);
                            String checkStr = ByteOperator.byteArrayToHexString(data);
                            Log.d(TAG, "udp send data==" + checkStr);
                            UDPModel.getUdpModelInstance().sendData(
                                    6,
                                    data);
                        } else {
                            Log.i(TAG + "createUDP", " finish" + i + "  cameraUDPList="
                                    + String.valueOf(cameraUDPList));
                            // Cancels both the task and the timer, clears the flag so late replies
                            // are ignored, hands over the map, then closes channel 6.
                            cancel();
                            timer.cancel();
                            mUdpSearch = false;
                            Message msg = new Message();
                            msg.obj = cameraUDPList;
                            udp_Handler.sendMessage(msg);
                            UDPModel.getUdpModelInstance().UDPStop(TAG,
                                    6);
                        }
                        i++;
                    } else {
                        cancel();
                        timer.cancel();
                    }
                }
            };
            // The first tick runs immediately, then one per second.
            timer.schedule(timerTask, 0, 1 * 1000);
        } else {
            Message msg = new Message();
            msg.obj = cameraUDPList;
            udp_Handler.sendMessage(msg);
        }
    }

    /**
     * Adapts createUDP for callers: whenever createUDP posts its map, the cameras are copied into
     * a list and handler receives UDP_SEARCH_CAMERA_SUCCESS with it, empty when nothing matched.
     * The new Handler binds to the calling thread's Looper, so this must be called on a thread
     * that has one.
     */
    public void udpSearchCamera(final int cameraType, final Handler handler) {
        Handler udpHandler = new Handler() {
            public void handleMessage(Message msg) {
                HashMap<String, ISC3> cameraUDPList = (HashMap<String, ISC3>) msg.obj;
                List<ISC3> isc3list = new ArrayList<ISC3>();
                if (cameraUDPList != null && cameraUDPList.size() > 0) {
                    Log.d(TAG + " udp_handler", "cameraUDPList.size()==>>" + cameraUDPList.size());
                    for (String key : cameraUDPList.keySet()) {
                        Log.d(TAG + "udp_handler", "key = " + key + "  mac =" + cameraUDPList.get(key));
                        isc3list.add(cameraUDPList.get(key));
                    }
                }
                Message message = handler.obtainMessage();
                message.what = UDP_SEARCH_CAMERA_SUCCESS;
                message.obj = isc3list;
                handler.sendMessage(message);
                super.handleMessage(msg);
            }
        };
        Log.i(TAG, "udpSearchCamera cameraType=" + cameraType);
        createUDP(udpHandler, cameraType);
    }

    /**
     * Clearing the flag makes the timer task cancel itself on its next tick without posting, so a
     * udpSearchCamera caller gets no result message after this.
     */
    public void stopUdpSearch() {
        mUdpSearch = false;
        UDPModel.getUdpModelInstance().UDPStop(TAG,
                6);
    }

    /****************** 云端注册开始 ****************************/
    public static final int REGISTER_DEVICE_FINISHED = 2016;// 摄像机注册成功/失败
    /**
     * Posts the device registration to the cloud and reports through handler with
     * REGISTER_DEVICE_FINISHED. On callback code 101 the body is parsed: arg1 is the error style
     * from C.getErrorStyle, arg2 the returned number truncated to int, and obj the parsed result
     * only when the style is 1. On code 102, arg1 is 102 and arg2 carries the callback's arg1.
     * Other codes post the message with arg1 and arg2 left at 0. If building the request throws,
     * only a log line is written.
     */
    public void cloudRegister(Context context, DeviceRegisterEntity device,final Handler handler) {
        // The cloud protocol object is shared through C and built from the current user's
        // credentials only when absent.
        if (C.cloudProtocol == null) {
            C.cloudProtocol = new CloudProtocol(context,C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
        }
        final Message regMessage = new Message();
        regMessage.what = REGISTER_DEVICE_FINISHED;
        try {
            HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {
                public void returnMsg(Message msg) {
                    if (msg != null) {
                        if (msg.what == 101) {
                            Log.d(TAG+"cloudRegister msg.obj" , (String) msg.obj);
                            CloudMsgRetrun cmr = new CloudMsgRetrun();
                            float returnedNum = cmr.deviceUserReg((String)msg.obj);
                            int errorStyle = C.getErrorStyle(returnedNum);
                            regMessage.arg1 = errorStyle;
                            regMessage.arg2 = (int) returnedNum;
                            if(errorStyle == 1){
                                regMessage.obj = CloudMsgRetrun.deviceUserReg_result;
                            }
                        } else if (msg.what == 102) {
                            regMessage.arg1 = 102;
                            regMessage.arg2 = msg.arg1;
                        }
                        handler.sendMessage(regMessage);
                    }
                }

            };
            // Request id 175; stopCloudRegister cancels by the same id, so both must change
            // together.
            int taskIndex = 175;
            String url = "https://api.cloudhost.example:8443/api/HomeAddDevice.htm";
            HttpModel.getHttpModelInstance().httpPostRequest(taskIndex, url,C.cloudProtocol.deviceUserReg(TAG, device),httpModelCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG+" cloudRegister", "catch exception:" + e.getMessage());
        }
    }

    public void stopCloudRegister() {
         HttpModel.getHttpModelInstance().cancelRequest(
                175);
    }
    /****************** 云端注册结束 ****************************/

    /****************** 检测固件升级开始 ****************************/
    public static final int CHECK_VERSION_RESULT = 2017;// 检测固件升级
    /**
     * Builds the version-check parameters from the camera's id, firmware, product number, model
     * and hardware version and passes them to Firmware_Update.getNews with CHECK_VERSION_RESULT;
     * stopCheckVersion cancels an HttpModel request by that same constant.
     */
    public void checkVersion(Context context, ISC3 isc3,Handler updateHandler) {
        if (C.cloudProtocol == null) {
            C.cloudProtocol = new CloudProtocol(context,
                    C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
                    C.getCurrentUser(TAG).getCountryCode());
        }
        Map<String, String> param = C.cloudProtocol.getnewst(isc3.getiSC3ID()
                , isc3.getFirmwareVersion(), isc3.getProductNum(), isc3.getProductModel(), isc3.getHardwareVersion());
        Firmware_Update.getNews(CHECK_VERSION_RESULT, updateHandler, param, TAG, 2);
    }
    
    public void stopCheckVersion() {
        HttpModel.getHttpModelInstance().cancelRequest(CHECK_VERSION_RESULT);
    }
    /****************** 检测固件升级结束 ****************************/

    /**************************    Tcp连接摄像机开始     ************************************/
    public static final int GET_REGISTER_INFO = 2015;//tcp连接摄像机
    /**
     * Network-status queries sent in the current session; reset on message 104 and checked against
     * REQUESST_NETWORK_STATUS_COUNT.
     */
    private int query_network_count = 0;
    /**
     * Opens a TCP session and runs a polling sequence on tcpHandler: after message 104 it sends
     * cmd146 repeatedly, and once a 147 reply shows a status above 6 it sends cmd148 and reads the
     * 149 reply. The caller's handler receives GET_REGISTER_INFO with arg1 1 plus the ENR map on
     * success, 2 on message 105, or 3 on timeout; each of these ends the session. Returns whether
     * the socket was created.
     */
    public boolean tcpConnectCamera(ISC3 isc3, final Handler handler) {
        final CameraLocalProtocolMsgReturn camReturnMsg = new CameraLocalProtocolMsgReturn(
                isc3.getType());

        final byte[] cmd146 = ISC3TUTKProtocol
                .k146_requestNetworkStatus(isc3.getType());
        final byte[] cmd148 = ISC3TUTKProtocol
                .k148_registerInfo(isc3.getType());
        // Binds to the calling thread's Looper; createTcp re-posts every socket event here, so the
        // whole sequence runs on that thread.
        Handler tcpHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Once the session is stopped, queued or delayed messages are discarded, which
                // also ends a pending status re-query.
                if(!mTcpConnect){
                    Log.e(TAG +"tcpConnectCamera", "handler receive msg,tcp has been stopped what=" + msg.what);
                    return;
                }
                Log.i(TAG, "tcpHandler what=" + msg.what);
                switch (msg.what) {
                case 104:
                    // Resets the counter so a new session gets the full number of queries.
                    query_network_count = 0;
                    sendEmptyMessage(QUERY_NETWORK_STATUS);
                    break;
                case 105:
                    if (handler != null) {
                        Message infoMsg = handler.obtainMessage();
                        infoMsg.what = GET_REGISTER_INFO;
                        infoMsg.arg1 = 2;
                        handler.sendMessage(infoMsg);
                    }
                    sendEmptyMessage(STOP_TCP);
                    break;
                case 109:
                    if (null != msg.obj) {
                        final byte[] receData = (byte[]) msg.obj;
                        final CameraLocalProtocolMsgReturnInfo cameraReturnInfo = camReturnMsg
                                .processData(receData);
                        if (cameraReturnInfo != null) {
                            int num = cameraReturnInfo.getProtocolNum();
                            Log.e(TAG, "num==" + num);
                            switch (num) {
                            case 147:// 网络状态回复
                                Log.i(TAG +"tcpConnectCamera",
                                        "receive 147 data:"
                                                + ByteOperator.byteArrayToHexString(cameraReturnInfo
                                                        .getProtocolText()));
                                // A reply without bytes ends handling without scheduling another
                                // query.
                                if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 1) {
                                    // The byte is signed, so values from 0x80 upward become
                                    // negative, count as 6 or less, and keep the polling going.
                                    int status = cameraReturnInfo.getProtocolText()[0];
                                    Log.d(TAG, "status==" + status + ",query_network_count=" + query_network_count+",REQUESST_NETWORK_STATUS_COUNT="+REQUESST_NETWORK_STATUS_COUNT);

                                    if (status <= 6) {
                                        // Counts sends, not replies: after the 29th query a low
                                        // status schedules a 30th, and after the 30th a further
                                        // low status gives the timeout.
                                        if (query_network_count < REQUESST_NETWORK_STATUS_COUNT) {
                                            sendEmptyMessageDelayed(QUERY_NETWORK_STATUS,REQUESST_NETWORK_STATUS_INTERAL);
                                        } else {
                                            sendEmptyMessage(TCP_CONNECT_TIMEOUT);
                                        }
                                    } else {
                                        sendEmptyMessage(QUERY_REGISTER_INFO);
                                    }
                                } else {
                                    return;
                                }
                                break;
                            case 149:// 注册信息回复
                                Log.i(TAG+"tcpConnectCamera", "receive 149 data:"
                                        + ByteOperator.byteArrayToHexString(cameraReturnInfo
                                                .getProtocolText()));
                                // Needs 44 bytes: MAC text in 0–11, ENR in 12–27 and the encrypted
                                // ENR in 28–43. A shorter reply is ignored, and nothing further is
                                // sent.
                                if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 44) {

                                    byte[] mac_byte = new byte[12];
                                    byte[] enr_byte = new byte[16];
                                    byte[] enr_encrypt_byte = new byte[16];
                                    System.arraycopy(cameraReturnInfo.getProtocolText(), 0, mac_byte, 0, 12);
                                    System.arraycopy(cameraReturnInfo.getProtocolText(), 12 , enr_byte, 0, 16);
                                    System.arraycopy(cameraReturnInfo.getProtocolText(), 28, enr_encrypt_byte, 0, 16);
                                    String mac = ByteOperator.byteArrayToAscllString(mac_byte);
                                    Log.e(TAG, "byte_enr=" + ByteOperator.byteArrayToHexString(enr_byte) + ", byte_encrypt=" + ByteOperator.byteArrayToHexString(enr_encrypt_byte));
                                    String enr = "";
                                    try {
                                        // Each value is URL-encoded; if encoding fails, its map
                                        // entry stays an empty string and success is still
                                        // reported.
                                        enr = ByteOperator.byteArrayToUrlcode(enr_byte, true);
                                    } catch (UnsupportedEncodingException e1) {
                                        Log.e(TAG+"tcpConnectCamera", "byteArrayToUrlcode enr error:" + e1.getMessage());
                                        e1.printStackTrace();
                                    }
                                    String enr_encrypt = "";
                                    try {
                                        enr_encrypt = ByteOperator.byteArrayToUrlcode(enr_encrypt_byte, true);
                                    } catch (UnsupportedEncodingException e1) {
                                        Log.e(TAG+"tcpConnectCamera", "byteArrayToUrlcode enr_encrypt error:" + e1.getMessage());
                                        e1.printStackTrace();
                                    }
                                    Log.d(TAG, "mac=" + mac + ",enr=" + enr + ",enr_encrypt=" + enr_encrypt);
                                    if (handler != null) {
                                        Message infoMsg = handler.obtainMessage();
                                        infoMsg.what = GET_REGISTER_INFO;
                                        infoMsg.arg1 = 1;
                                        Map<String, String> infoMap = new HashMap<String, String>();
                                        infoMap.put(ENR, enr);
                                        infoMap.put(ENR_ENCRYPT, enr_encrypt);
                                        infoMsg.obj = infoMap;
                                        handler.sendMessage(infoMsg);
                                    }
                                    sendEmptyMessage(STOP_TCP);
                                } else {
                                    return;
                                }

                                break;
                            default:
                                break;
                            }
                        } else {
                            Log.e(TAG, "tcp data is error");
                            sendEmptyMessage(STOP_TCP);
                        }
                    }
                    break;
                // All status queries pass through here, so the counter rises on the first query
                // after 104 as well as on each delayed retry.
                case QUERY_NETWORK_STATUS:
                    query_network_count = query_network_count + 1;
                    TCPModel.getTcpModelInstance().sendData(
                            7,
                            cmd146);
                    break;
                case QUERY_REGISTER_INFO:
                    TCPModel.getTcpModelInstance().sendData(
                            7,
                            cmd148);
                    break;
                case STOP_TCP:
                    // Arriving as a posted message, the close runs only after the handler finishes
                    // the message that requested it.
                    stopTcpConnectCamera();
                    break;
                case TCP_CONNECT_TIMEOUT://tcp超时失败
                    if (handler != null) {
                        Message infoMsg = handler.obtainMessage();
                        infoMsg.what = GET_REGISTER_INFO;
                        infoMsg.arg1 = 3;
                        handler.sendMessage(infoMsg);
                    }
                    sendEmptyMessage(STOP_TCP);
                    break;
                default:
                    break;
                }
                super.handleMessage(msg);
            }

        };
        return createTcp(isc3, tcpHandler);
    }

    /**
     * Session flag shared by the forwarding callback and tcpHandler; set in createTcp and cleared
     * only by stopTcpConnectCamera.
     */
    boolean mTcpConnect = false;
    /**
     * Returns false without touching any state when either argument is null. The flag is set
     * before the socket is created, so messages arriving during creation are forwarded.
     */
    private boolean createTcp(ISC3 isc3, final Handler handler) {
        boolean createTCPSocket = false;
        if (isc3 == null || handler == null) {
            return createTCPSocket;
        }
        mTcpConnect = true;
        TCPModelCallBack tcpCallback = new TCPModelCallBack() {
            @Override
            public boolean returnMsg(Message msg) {
                if (handler != null && mTcpConnect) {
                    int what = msg.what;
                    // Copies what and obj into a message obtained from the target handler, so it
                    // is delivered to tcpHandler instead of reusing the callback's message.
                    Message message = handler
                            .obtainMessage();
                    message.what = msg.what;
                    message.obj = msg.obj;
                    handler.sendMessage(message);
                }
                return false;
            }
        };
        // TCP channel 7 is the one that sendData and closeTcpSocket use elsewhere in this class.
        createTCPSocket = TCPModel.getTcpModelInstance().createTCPSocket(
                7,
                isc3.getIp(), isc3.getTcpPort(), tcpCallback);
        return createTCPSocket;
    }
    
    /**
     * Clears the flag first, so the callback stops forwarding and tcpHandler ignores anything
     * already queued, then closes channel 7.
     */
    public void stopTcpConnectCamera() {
        mTcpConnect = false;
        TCPModel.getTcpModelInstance().closeTcpSocket(
                7);
    }
    /**************************    Tcp连接摄像机结束     ************************************/
}
