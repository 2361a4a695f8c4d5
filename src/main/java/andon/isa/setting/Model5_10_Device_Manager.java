/*
 * Fetches a device's logs and uploads them, with the app's own log files, to the cloud log
 * service, reporting the outcome to the caller's handler. For an "iPU" device the constructor uses
 * or opens the control TCP connection and sends command 0x4a; tcp_Handler takes the 16-byte reply
 * (0x4b) into value, and createLogTCP then opens a second socket that sends value (0x48), asks for
 * the log (0x46) and joins the 0x47 reply chunks into logbuff. creatFile stores the log, and
 * sendEmail zips and posts it. Every step runs as a what-code on progressHandler, and the steps
 * share the fields timer, value, logbuff, read, readLength and contentLen; any failure or timeout
 * falls back to sendAppLogEmail or to UPLOAD_LOG_FAILED.
 */
package andon.isa.setting;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CompressUtil;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.camera.model.L;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.LogTcpCommand;
import andon.isa.protocol.UdpCommand;
import andon.isa.util.PDialogUtil;
import andon.tcp.TCPModel;
import andon.tcp.TCPModelCallBack;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import iSA.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Model5_10_Device_Manager
{

    /**
     * Used for string resources, the TCP and UDP helpers and for building the cloud protocol
     * client.
     */
    Context context;

    /**
     * Caller's handler; it receives SUCCESS, FAIL1, NOFIEL, SHOW_DIALOG and UPLOAD_LOG_FAILED
     * (with arg1/arg2 set by the upload methods).
     */
    Handler handler;

    private String TAG = "Model5_10_Device_Manager";

    public Act2_1_Control control;

    /**
     * Only its TimeOut constant is read here, as one of the codes tcp_Handler treats as a timeout.
     */
    Act5_13_CubeOne_Logs_Model cubeOne_Logs_Model = new Act5_13_CubeOne_Logs_Model();

    TCPModel tcpModel;

    /**
     * Single timer shared by the 5 s UDP search timeout and the log-socket request timeouts;
     * logSend cancels whatever is scheduled before arming a new one, and the 10087, 0x49 and 0x47
     * replies cancel it.
     */
    Timer timer;

    /**
     * Socket id passed to TCPModel for the log channel, so that it stays apart from the control
     * connection; createLogTCP closes this id before reopening it.
     */
    private static final int LogTcpId = 2;

    /**
     * Built in createLogTCP for the current IP; the GETLOG and GETVALUE steps dereference it, so
     * they can run only after createLogTCP.
     */
    LogTcpCommand logCommand; // 发送的消息

    /**
     * Receive buffer for the whole log, sized in the 0x47 branch to the announced payload length
     * plus the 16-byte header.
     */
    byte[] logbuff;

    /**
     * Step and result codes handled by progressHandler; SUCCESS, FAIL1, TIMEOUT, SHOW_DIALOG and
     * UPLOAD_LOG_FAILED are also what the caller's handler can receive, though FAIL1 coming
     * through progressHandler reaches the caller as UPLOAD_LOG_FAILED.
     */
    public static final int SENDEMAIL = 1;

    public static final int LOGTCP = 5;

    public static final int CONNECTTCP = 2;

    /**
     * 获取iPU log
     */
    public static final int GETLOG = 0;

    /**
     * 获取CubeOne log
     */
    public static final int GETVALUE = 4;

    /**
     * 识别
     */
    public static final int GETR = 6;

    public static final int NOFIEL = 3;

    public static final int SUCCESS = 100;

    public static final int TIMEOUT = 102;

    public static final int FAIL1 = 101;
    
    public static final int SHOW_DIALOG = 104; 
    
    public static final int UPLOAD_LOG_FAILED = 105;

    /**
     * Shared Tcp_Manipulation instance, fetched lazily on several paths; tcp_Handler's 100 branch
     * uses it without a null check, so one of those paths must have set it first.
     */
    Tcp_Manipulation tcp_Manipulation;

    /**
     * Receives the result of Act2_1_Control.tcp_conn started by the constructor when no control
     * connection exists.
     */
    @SuppressLint("HandlerLeak")
    Handler seachIpu = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
                // 13 and 99 are connect failures; FAIL1 turns into UPLOAD_LOG_FAILED for the
                // caller.
                case 13:
                case 99:
                    Log.d(TAG, "---------------------tcp_conn_fail");
                    progressHandler.sendEmptyMessage(FAIL1);
                    break;
                // Connection is up, so ask the device for the 16-byte value with command 0x4a; the
                // reply reaches tcp_Handler as 0x4b.
                case 999:
                    Log.d(TAG, "---------------------tcp_conn_success");
                    if (tcp_Manipulation == null)
                        tcp_Manipulation = Tcp_Manipulation.getInstance();
                    tcp_Manipulation.act5_13(context, tcp_Handler,
                            (byte)0x4a, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Filled from readbuffer[16..31] of the 0x4b reply and sent back as the 0x10-byte payload of
     * the 0x48 request on the log socket.
     */
    private byte[] value = new byte[16];

    /** 识别结果 */
    public String R16 = "0";

    /**
     * 处理获取与上传log的各个步骤
     */
    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            super.handleMessage(msg);

            Message message = new Message();
            switch (msg.what)
            {

                // Ask the log socket for the log itself (0x46, no payload); logSend gives this
                // request the longer 80 s timeout because the reply carries the whole log.
                case GETLOG:
                    logSend(GETLOG, logCommand.logDatagramCompose(
                            (byte)0x46,
                            0x00,
                            null));
                    break;
                // Sent as soon as the log socket connects; the device answers with 0x49.
                case GETVALUE:

                    logSend(GETVALUE,
                            logCommand.logDatagramCompose(
                                    (byte)0x48,
                                    0x10,
                                    value));
                    break;
                // Reached once the full log is written to C.fir_log; with "iPU" sendEmail bundles
                // that folder with the app logs.
                case SENDEMAIL:
                    sendEmail(C.rootPath + "/Temp", "iPU");

                    break;
                case LOGTCP:
                    createLogTCP();
                    break;

                case CONNECTTCP:
                    getTCP();
                    break;

                case NOFIEL:
                    message.obj = context.getResources().getString(
                            R.string.fail);
                    handler.sendEmptyMessage(NOFIEL);
                    break;
                // A null obj or "ISC3" becomes an empty SUCCESS for the caller; any other obj is
                // passed on with the message.
                case SUCCESS:
                    if (msg.obj != null)
                    {
                        if (msg.obj.equals("ISC3"))
                        {
                            handler.sendEmptyMessage(SUCCESS);
                        }
                        else
                        {
                            handler.sendMessage(msg);
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(SUCCESS);
                    }

                    break;

                // Every TIMEOUT posted inside this class is an empty message, so those take the
                // last branch and upload only the app log tagged "iPU", with arg1 = TIMEOUT.
                case TIMEOUT:
                    if (msg.obj != null)
                    {
                        if (!msg.obj.equals("ISC3"))
                        {
                            sendAppLogEmail(TIMEOUT, "ISC3");
                        }
                        else
                        {
                            sendAppLogEmail(TIMEOUT, "iPU");
                        }
                    }
                    else
                    {
                        sendAppLogEmail(TIMEOUT, "iPU");
                    }

                    break;
                // The caller sees a failed step as UPLOAD_LOG_FAILED with arg1 and arg2 left at 0.
                case FAIL1:
                    handler.sendEmptyMessage(UPLOAD_LOG_FAILED);
                    break;
                // A copy is sent because the message being handled is recycled once handleMessage
                // returns.
                case SHOW_DIALOG:
                    handler.sendMessage(Message.obtain(msg));
                    break;
                // arg1 tells which upload ran: sendEmail sets it to UPLOAD_LOG_FAILED (device log
                // failed), while sendAppLogEmail sets it to the error code and arg2 to 0 (failed)
                // or 1 (app log uploaded). Example: a timeout followed by a good app-log upload
                // arrives as arg1 = 102, arg2 = 1, and the caller gets SUCCESS.
                case UPLOAD_LOG_FAILED :
                    Message messageResult = handler.obtainMessage();
                    messageResult.what = msg.what;
                    messageResult.arg1 = msg.arg1;
                    messageResult.arg2 = msg.arg2;
                    if(msg.arg1 != UPLOAD_LOG_FAILED)
                    {
                        if(msg.arg2 == 0)
                        {
                            Log.d(TAG,"upload app log failed");
                            handler.sendMessage(messageResult);
                        }
                        else if(msg.arg2 == 1)
                        {
                            handler.sendEmptyMessage(SUCCESS);
                            Log.d(TAG,"upload app log success");
                        }
                    }else{
                        handler.sendMessage(messageResult);
                        Log.d(TAG,"upload app and ipu log failed");
                    }
                    break;
                
                // arg1 == 1 carries a result string in obj, arg1 == 4 reports a dropped login, and
                // any other arg1 is a failure.
                case GETR:

                    if (msg.arg1 == 1)
                    {
                        R16 = (String)msg.obj;

                        // Anything that is not exactly 16 characters, null included, ends the run
                        // with FAIL1.
                        if (R16 == null || (R16 != null && R16.length() != 16))
                        {
                            progressHandler.sendEmptyMessage(FAIL1);
                        }
                        else
                        {
                            // Three ways to reach the 0x4a request: reuse a live control
                            // connection, connect by the known IP, or search the LAN over UDP when
                            // no IP is stored.
                            if (Tcp_Control.isTcpConn())
                            {
                                tcp_Manipulation = Tcp_Manipulation.getInstance();
                                tcp_Manipulation.act5_13(context,
                                        tcp_Handler,
                                        (byte)0x4a, false);
                            }
                            else
                            {
                                // An empty IP string means the device address is unknown.
                                if (!C.getCurrentIPU(TAG).getIp().equals(""))
                                {
                                    getTCP();
                                }
                                else
                                {
                                    Log.i(TAG + "progressHandler",
                                            "udp search ipu");
                                    UdpCommand udpCommand = UdpCommand.getInstance();
                                    udpCommand.searchCubeOne(context,
                                            tcp_Handler);
                                    // If no 10087 search result cancels this timer within 5000 ms,
                                    // the run ends as a timeout.
                                    timer = new Timer();
                                    timer.schedule(
                                            new TimerTask()
                                            {

                                                @Override
                                                public void run()
                                                {

                                                    progressHandler.sendEmptyMessage(TIMEOUT);
                                                }
                                            }, 5000L);
                                }
                            }

                        }
                    }
                    else if (msg.arg1 == 4)
                    {
                        // 已掉线
                        ErrorCode.onDupLogin(context, msg.arg2);
                    }
                    else
                    {
                        progressHandler.sendEmptyMessage(FAIL1);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Last packet received on the control connection.
     */
    byte[] readbuffer;

    /**
     * Takes readbuffer[16..31] of the 0x02 reply; here it is read only to log it when
     * identification fails.
     */
    byte[] R1 = new byte[16];

    /**
     * Overrides dispatchMessage, so every message is seen here first; only the packet branch goes
     * on to super.dispatchMessage.
     */
    @SuppressLint("HandlerLeak")
    Handler tcp_Handler = new Handler()
    {

        @Override
        public void dispatchMessage(Message msg)
        {

            Log.i(TAG + "tcp_Handler", "msg.what=" + msg.what
                    + "      msg.obj=" + msg.obj);

            // 13 and the logs model's TimeOut are both treated as a timeout, which leads to an
            // app-log upload.
            if (msg.what == 13 || msg.what == Act5_13_CubeOne_Logs_Model.TimeOut)
            {
                progressHandler.sendEmptyMessage(TIMEOUT);
            }
            else if (msg.what == TIMEOUT)
            {
                progressHandler.sendEmptyMessage(TIMEOUT);
            }
            else if (msg.what == 100)
            {
                Log.i(TAG + "tcp_Handler", "createTcp Success");
                tcp_Manipulation.act5_13(context,
                        tcp_Handler,
                        (byte)0x4a, false);
            }
            else if (msg.what == 10087)
            {
                // Stops the 5 s search timeout armed in GETR.
                if (timer != null)
                {
                    timer.cancel();
                    timer = null;
                }
                HashMap<String, Object> handlerMsgData = (HashMap<String, Object>)msg.obj;
                // Proceeds only when the map is non-empty and the address is non-empty; the
                // address is saved on the current IPU before CONNECTTCP connects to it.
                if (handlerMsgData != null && handlerMsgData.size() > 0
                        && !handlerMsgData.get("IPAddr").equals(""))
                {
                    C.getCurrentIPU(TAG).setIp(TAG,
                            (String)handlerMsgData.get("IPAddr"));
                    progressHandler.sendEmptyMessage(CONNECTTCP);
                }
                else
                {
                    Log.i(TAG + "tcp_Handler", "handlerMsgData=" + handlerMsgData);
                    progressHandler.sendEmptyMessage(FAIL1);
                }
            }
            else
            {
                // Anything else is a raw packet; byte 4 is the command code, checked only after
                // head_Check accepts the header.
                readbuffer = (byte[])msg.obj;
                if (readbuffer != null)
                {
                    Log.d(TAG, "readbuffer="
                            + ByteOperator.byteArrayToHexString(readbuffer));
                    if (Tcp_Manipulation.head_Check(readbuffer))
                    {
                        // Each handled reply first cancels tcp_Manipulation's pending request
                        // timer so that it does not fire after a good answer.
                        if (readbuffer[4] == 0x02)
                        {
                            if (tcp_Manipulation.timer != null)
                            {
                                tcp_Manipulation.timer.cancel();
                                tcp_Manipulation.timer = null;
                            }
                            // Keeps readbuffer[16..31] of the 0x02 packet, then sends
                            // identification 0x01; its result comes back as 0x04.
                            ByteOperator.byteArrayCopy(R1,
                                    0,
                                    readbuffer,
                                    16,
                                    31);
                            tcp_Manipulation.identification(context,
                                    tcp_Handler,
                                    (byte)0x01);
                        }
                        // Identification result: byte 16 equal to 1 means accepted, and the 0x4a
                        // request follows.
                        if (readbuffer[4] == 0x04)
                        {
                            if (tcp_Manipulation.timer != null)
                            {
                                tcp_Manipulation.timer.cancel();
                                tcp_Manipulation.timer = null;
                            }
                            if (readbuffer[16] == 1)
                            {
                                tcp_Manipulation.act5_13(context,
                                        tcp_Handler,
                                        (byte)0x4a, false);
                                Log.i(TAG + ":identification",
                                        TAG + " :identification success");
                            }
                            else
                            {
                                Log.e(TAG + ":identification",
                                        TAG + " :identification faile. R1 = "
                                                + ByteOperator.byteArrayToHexString(R1));
                                progressHandler.sendEmptyMessage(FAIL1);
                            }
                        }
                        // The 16-byte value has arrived; the log socket can now be opened.
                        if (readbuffer[4] == 0x4b)
                        {
                            if (tcp_Manipulation.timer != null)
                            {
                                tcp_Manipulation.timer.cancel();
                                tcp_Manipulation.timer = null;
                            }
                            ByteOperator.byteArrayCopy(value,
                                    0,
                                    readbuffer,
                                    16,
                                    31);
                            progressHandler.sendEmptyMessage(LOGTCP);
                        }
                    }
                    else
                    {
                        Log.e(TAG + "tcp_Handler", " the head is wrong"
                                + ByteOperator.byteArrayToHexString(readbuffer, 4));
                    }
                }
                super.dispatchMessage(msg);
            }
        }
    };

    /**
     * Connects by the stored IP through the identification exchange; its replies arrive on
     * tcp_Handler.
     */
    private void getTCP()
    {

        Log.e(TAG + "getTCP()", "create tcp");

        tcp_Manipulation = Tcp_Manipulation.getInstance();
        tcp_Manipulation.identification(context,
                tcp_Handler,
                (byte)0x01);

    }

    /**
     * Total bytes expected in logbuff: the little-endian length in header bytes 12..15 plus the
     * 16-byte header.
     */
    int contentLen = 0;

    /**
     * Bytes placed in logbuff so far; the transfer ends when this equals contentLen.
     */
    int readLength = 0;

    int headLength = 16;

    /**
     * True while a 0x47 transfer is in progress; the !read guards then stop later chunks from
     * being taken as new 0x49 or 0x47 replies from their byte 4.
     */
    boolean read = false;

    /**
     * Opens the log channel to the current IP on port 22306; the counters are reset first so that
     * state from an earlier run cannot leak into this transfer.
     */
    private void createLogTCP()
    {

        contentLen = 0;
        readLength = 0;
        headLength = 16;
        read = false;
        
        logCommand = new LogTcpCommand(C.getCurrentIPU(TAG).getIp());
        tcpModel = TCPModel.getTcpModelInstance();
        TCPModelCallBack tcpCallBack = new TCPModelCallBack()
        {

            @Override
            public boolean returnMsg(Message msg)
            {

                switch (msg.what)
                {
                    case TCPModel.TCP_RECEIVE_DATA: {

                        byte[] readbuffer = (byte[])msg.obj;

                        if (readbuffer != null)
                        {

                            // Reply to the 0x48 value request; byte 17 equal to 48 accepts it and
                            // the log is requested, any other value fails.
                            if (readbuffer[4] == 0x49 && !read)
                            {
                                if (timer != null)
                                {
                                    timer.cancel();
                                    timer = null;
                                }
                                Log.i(TAG,
                                        "0x49 readbuffer="
                                                + ByteOperator.byteArrayToHexString(readbuffer));
                                if (readbuffer[17] == 48)
                                {
                                    progressHandler.sendEmptyMessage(GETLOG);
                                }
                                else
                                {
                                    progressHandler.sendEmptyMessage(FAIL1);
                                }
                            }

                            // First packet of the log: the header gives the size and the rest of
                            // the packet is payload.
                            if (readbuffer[4] == 0x47 && !read)
                            {
                                if (timer != null)
                                {
                                    timer.cancel();
                                    timer = null;
                                }
                                readLength = 0;
                                headLength = 16;
                                contentLen = 0;
                                
                                // Little-endian 32-bit length. Example: bytes 12..15 = E8 03 00 00
                                // gives 1000, so contentLen = 1016 and logbuff gets 1016 bytes.
                                contentLen = ((readbuffer[12] & 0xFF)
                                        + ((readbuffer[13] & 0xFF) * 256)
                                        + ((readbuffer[14] & 0xFF) * 256 * 256) + ((readbuffer[15] & 0xFF) * 256 * 256 * 256));
                                
                                // 获取需要接收的数据长度
                                contentLen += headLength;

                                Log.i(TAG + "tcpModel", "tcpModel contentLen="
                                        + contentLen);

                                logbuff = new byte[contentLen];

                                // Copies from offset 16 to the packet's last index, so the header
                                // is dropped and readLength grows by length minus 16 (a 516-byte
                                // packet adds 500).
                                ByteOperator.byteArrayCopy(logbuff,
                                        0,
                                        readbuffer,
                                        headLength,
                                        readbuffer.length - 1);

                                readLength += readbuffer.length - headLength;

                                Log.i(TAG, "tcpCallBack readLength="
                                        + readLength);

                                // The whole log fit in one packet; otherwise read stays true and
                                // later packets are appended.
                                if (readLength == contentLen)
                                {
                                    creatFile(logbuff,
                                            12,
                                            contentLen - 12);
                                    read = false;
                                    progressHandler.sendEmptyMessage(SENDEMAIL);
                                }
                                else
                                {
                                    read = true;
                                }
                            }
                            else if (read)
                            {

                                // Both branches append the whole chunk at offset readLength in the
                                // same way; the second only adds logging when 4096 or fewer bytes
                                // remain.
                                if ((contentLen - readLength) > 4096)
                                {
                                    ByteOperator.byteArrayCopy(logbuff,
                                            readLength,
                                            readbuffer,
                                            0,
                                            readbuffer.length - 1);

                                    readLength += readbuffer.length;
                                }
                                else
                                {
                                    Log.i(TAG, "tcpCallBack logbuff length="
                                            + logbuff.length);
                                    Log.i(TAG, "tcpCallBack contentLen"
                                            + contentLen);
                                    Log.i(TAG, "tcpCallBack readLength="
                                            + readLength);
                                    Log.i(TAG, "tcpCallBack readbuffer="
                                            + readbuffer.length);
                                    ByteOperator.byteArrayCopy(logbuff,
                                            readLength,
                                            readbuffer,
                                            0,
                                            readbuffer.length - 1);
                                    readLength += readbuffer.length;
                                }

                                Log.i(TAG + "tcpModel", "tcpModel readLength="
                                        + readLength);
                                Log.i(TAG + "tcpModel", "tcpModel contentLen="
                                        + contentLen);

                                // All bytes are in: write the log from offset 12 and go on to the
                                // upload.
                                if (readLength == contentLen)
                                {

                                    creatFile(logbuff,
                                            12,
                                            contentLen - 12);
                                    read = false;
                                    progressHandler.sendEmptyMessage(SENDEMAIL);
                                }
                            }
                        }
                    }
                        break;
                    // Socket is up: send the stored value (0x48) as the first request.
                    case TCPModel.TCP_CREATE_SUCCESS: {
                        progressHandler.sendEmptyMessage(GETVALUE);
                    }
                        break;
                    case TCPModel.TCP_CREATE_FAILED: {
                        Log.i(TAG + "createLogTCP()",
                                "TCPModel.TCP_CREATE_FAILED");
                        progressHandler.sendEmptyMessage(FAIL1);
                    }
                        break;

                    default:
                        break;
                }

                // Returns false for every message type.
                return false;
            }
        };
        // Any earlier socket with this id is closed so that the new callback is the only one
        // receiving log data.
        tcpModel.closeTcpSocket(LogTcpId);
        tcpModel.createTCPSocket(LogTcpId,
                C.getCurrentIPU(TAG).getIp(),
                22306,
                tcpCallBack);

    }

    /**
     * Milliseconds before an unanswered log-socket request posts TIMEOUT.
     */
    private int timeOut = 0;

    /**
     * Sends one request on the log socket and arms a TIMEOUT: 80 s for the log request, 20 s for
     * the others. The previous timer is cancelled first so that only the latest request can time
     * out.
     */
    private void logSend(int type, final byte[] data)
    {

        if (type == GETLOG)
        {
            timeOut = 80 * 1000;
        }
        else
        {
            timeOut = 20 * 1000;
        }

        if (null != timer)
        {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask()
        {

            @Override
            public void run()
            {

                progressHandler.sendEmptyMessage(TIMEOUT);
            }
        }, timeOut);

        tcpModel.sendData(LogTcpId, data);
    }

    /**
     * Overwritten by sendEmail and sendAppLogEmail; the HTTP callback in sendAppLogEmail reads
     * this field, not its parameter.
     */
    public String devicetype = "iPU";

    /**
     * 构造函数需要的参数：<br/>
     * 1、Context <br/>
     * 2、消息传回的handler <br/>
     * 3、设备类型 <br/>
     * 
     * @param context
     * @param handler
     * @param devictype
     */
    public Model5_10_Device_Manager(Context context, Handler handler, String devictype)
    {

        // The constructor itself starts the flow; for any type other than "iPU" it only clears the
        // temp folder and nothing else happens until a method is called.
        this.context = context;
        this.handler = handler;

        read = false;

        // Leftovers from an earlier run are removed so that the zip holds only this run's files.
        String path = C.rootPath + "/Temp";

        File mfolder = new File(path);
        if (mfolder.exists())
        {
            C.deleteFiles(path);
        }

        if (devictype.equals("iPU"))
        {
            if (C.wifiOpen)
            {
                Log.d(TAG,
                        "getFirmwareVersion=="
                                + C.getCurrentIPU(TAG).getFirmwareVersion());
                // Compares the device firmware with the first 7 characters of C.myver[3]; a result
                // of 1 means the firmware is too old and no log is fetched.
                int updateType = CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(),
                        C.myver[3].substring(0,
                                7));
                Log.i(TAG + "Model5_10_Device_Manager",
                        "updateType = " + updateType);

                if (updateType != 1)
                {
                    // A live control connection is reused; otherwise tcp_conn connects and reports
                    // to seachIpu.
                    if (Tcp_Control.isTcpConn())
                    {
                        Log.i(TAG + "Model5_10_Device_Manager", "get tcp value");
                        tcp_Manipulation = Tcp_Manipulation.getInstance();
                        tcp_Manipulation.act5_13(context,
                                tcp_Handler,
                                (byte)0x4a, false);
                    }
                    else
                    {
                        Log.i(TAG + "Model5_10_Device_Manager",
                                "ipuip=" + C.getCurrentIPU(TAG).getIp());
                        Log.i(TAG + "Model5_10_Device_Manager",
                                "udp search ipu");

                        Act2_1_Control.tcp_conn(context,
                                seachIpu,
                                false,
                                true);

                    }
                }
                else
                {
                    Log.d(TAG, "version is too low");
                    handler.sendEmptyMessage(FAIL1);
                }
            }
            else
            {
                Log.d(TAG, "no wifi");
                // Without Wi-Fi the device log cannot be fetched: with mobile data on, FAIL1 goes
                // through progressHandler (so the caller gets UPLOAD_LOG_FAILED); otherwise the
                // caller gets FAIL1 directly.
                if (C.gprsOpen)
                {
                    progressHandler.sendEmptyMessage(FAIL1);
                }
                else
                {
                    handler.sendEmptyMessage(FAIL1);
                }
            }
        }

    }

    /**
     * Builds Temp/Log from the log folders, zips it to Temp/log.zip, turns the zip into a string
     * body with getZipFile and posts it with the device details; the HTTP callback clears Temp and
     * reports through progressHandler.
     */
    public void sendEmail(String path, final String devictype)
    {

        Log.i(TAG + "sendEmail()",
                "PDialogUtil.getInstance().isShowing()="
                        + PDialogUtil.getInstance().isShowing());

        String body = "";

        devicetype = devictype;

        String temp = C.rootPath + "/Temp";
        final String newPath = temp;
        File mfolder = null;

        String tempLog = temp;

        tempLog = tempLog + "/Log";
        // For "iPU", each failure posts FAIL1 and then this message, so the caller receives an
        // empty UPLOAD_LOG_FAILED followed by one with arg1 = UPLOAD_LOG_FAILED.
        Message message = new Message();
        message.what = UPLOAD_LOG_FAILED;
        message.arg1 = UPLOAD_LOG_FAILED;

        try
        {
            mfolder = new File(temp);
            // The second exists check creates the folder again whether or not deleteFiles removed
            // the folder itself.
            if (mfolder.exists())
            {
                C.deleteFiles(temp);

            }
            if (!mfolder.exists())
            {
                mfolder.mkdirs();
            }
            // "iPU" bundles the app logs with the firmware log written by creatFile; other types
            // bundle the given path with the app logs.
            if (devictype.equals("iPU"))
            {
                CompressUtil.copyFolder(C.log_path, tempLog);
                CompressUtil.copyFolder(C.fir_log, tempLog);
                CompressUtil.zipFile(temp,
                        "Log",
                        temp + "/log.zip");
            }
            else
            {
                Log.i(TAG, "path = " + path + ",C.log_path=" + C.log_path
                        + ",tempLog=" + tempLog);
                CompressUtil.copyFolder(path, tempLog);
                CompressUtil.copyFolder(C.log_path, tempLog);
                CompressUtil.zipFile(temp,
                        "Log",
                        temp + "/log.zip");
            }
            Log.i(TAG, "create success");

            File file = new File(temp + "/log.zip");
            Log.i(TAG, "create getzip ");

            if (file.exists())
            {
                Log.i(TAG,
                        "sendEmail file size="
                                + file.length());
                body = CompressUtil.getZipFile(file,
                        file.getName());
            }
            else
            {
                Log.i(TAG + "sendEmail", "we have not file" + temp + "/log.zip");
            }

            // An empty body means the zip was missing or unreadable, so nothing is posted.
            if (body.equals(""))
            {
                Log.d(TAG + "sendEmail", " send email body is null");
                progressHandler.sendEmptyMessage(FAIL1);
                progressHandler.sendMessage(message);
                return;
            }

            // Built lazily from the current user's phone, password and country code, and kept in C
            // for later calls.
            if (C.cloudProtocol == null)
            {
                C.cloudProtocol = new CloudProtocol(context,
                        C.getCurrentUser(TAG).getTels(),
                        C.getCurrentUser(TAG).getPassWord(),
                        C.getCurrentUser(TAG).getCountryCode());
            }

            Map<String, String> parameter;

            // Devices other than "iPU" are described by the current camera's entry in
            // L.cameraList, keyed by its MAC.
            if (devictype.equals("iPU"))
            {
                parameter = C.cloudProtocol.uploadLogInfo(C.getCurrentIPU(TAG).getIpuID(),
                        devictype,
                        C.getCurrentIPU(TAG).getProductModel(),
                        C.getCurrentIPU(TAG).getFirmwareVersion(),
                        C.getCurrentIPU(TAG).getHardwareVersion(),
                        body,
                        ".zip");
            }
            else
            {

                Log.d(TAG,
                        "isc3 ="
                                + L.cameraList.get(L.currentCameraMac).getProductModel()
                                + ",hardwareVersion="
                                + L.cameraList.get(L.currentCameraMac).getHardwareVersion());

                parameter = C.cloudProtocol.uploadLogInfo(L.currentCameraMac,
                        devictype,
                        L.cameraList.get(L.currentCameraMac)
                                .getProductModel(),
                        L.cameraList.get(L.currentCameraMac)
                                .getFirmwareVersion(),
                        L.cameraList.get(L.currentCameraMac)
                                .getHardwareVersion(),
                        body,
                        ".zip");
            }

            HttpModel httpModel = HttpModel.getHttpModelInstance();
            HttpModelCallBack httpCallBack = new HttpModelCallBack()
            {

                @Override
                public void returnMsg(Message msg)
                {

                    boolean dele = C.deleteFiles(newPath);
                    Log.i(TAG + "sendEmail()", "dele=" + dele);

                    // 101 is handled as a server reply, whose text is parsed with uploadLog; a
                    // getErrorStyle of 1 counts as success.
                    if (msg.what == 101)
                    {

                        CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                        float returnNum = msgReturn.uploadLog((String)msg.obj);
                        int type = C.getErrorStyle(returnNum);

                        Log.e(TAG + "sendEmail()",
                                " type = " + type + "(String) msg.obj="
                                        + (String)msg.obj);
                        if (type == 1)
                        {
                            C.deleteFiles(newPath);
                            if (devictype.equals("iPU"))
                            {
                                progressHandler.sendEmptyMessage(SUCCESS);
                            }
                            else
                            {
                                // The failure message is reused for success; obj carries the
                                // device type so that the SUCCESS step can tell "ISC3" apart from
                                // other types.
                                message.what = SUCCESS;
                                message.obj = devictype;
                                progressHandler.sendMessage(message);
                            }

                        }
                        else
                        {
                            C.deleteFiles(newPath);
                            progressHandler.sendEmptyMessage(FAIL1);
                            if (devictype.equals("iPU"))
                            {
                                progressHandler.sendMessage(message);
                            }

                        }
                    }
                    else
                    {
                        Log.e(TAG + "sendEmail() fail",
                                "(String) msg.obj=" + (String)msg.obj);
                        C.deleteFiles(newPath);
                        progressHandler.sendEmptyMessage(FAIL1);
                        if (devictype.equals("iPU"))
                        {
                            progressHandler.sendMessage(message);
                        }

                    }
                }
            };

            // Returns whether the request was started; if it was not, only "iPU" reports the
            // failure.
            boolean send = httpModel.httpPostRequest(1001,
                    "https://logs.example:8443/iLog/api/upload_log_info.ashx",
                    parameter,
                    httpCallBack);

            Log.i(TAG + "sendEmail()", "send=" + send);

            if (!send)
            {
                if (devictype.equals("iPU"))
                {
                    progressHandler.sendEmptyMessage(FAIL1);
                    progressHandler.sendMessage(message);
                }

            }

        }
        catch (Exception e)
        {
            Log.i(TAG + "sendEmail() ", "Exception e=" + e.getMessage());
            C.deleteFiles(newPath);
            e.printStackTrace();

            progressHandler.sendEmptyMessage(FAIL1);
            progressHandler.sendMessage(message);
        }

    }
    
    /**
     * Uploads only the app's own logs, used when the device log could not be fetched; the outcome
     * always reaches progressHandler as UPLOAD_LOG_FAILED with arg1 = errorCode, except a
     * successful "ISC3" upload, which becomes SUCCESS.
     */
    public void sendAppLogEmail(int errorCode,final String deviceType)
    {

        devicetype = deviceType;

        Log.i(TAG + "sendAppLogEmail()",
                "PDialogUtil.getInstance().isShowing()="
                        + PDialogUtil.getInstance().isShowing()+",errorCode="+errorCode+",deviceType="+deviceType);
        String body = "";
        String temp = C.rootPath + "/Temp";
        final String newPath = temp;
        File mfolder = null;

        String tempLog = temp;

        tempLog = tempLog + "/Log";
        Message message = new Message();
        message.what = UPLOAD_LOG_FAILED;
        message.arg1 = errorCode;
        // arg2 starts at 0 (failed) and is set to 1 only on a successful non-ISC3 upload.
        message.arg2 = 0;

        try
        {
            mfolder = new File(temp);
            if (mfolder.exists())
            {
                C.deleteFiles(temp);

            }
            if (!mfolder.exists())
            {
                mfolder.mkdirs();
            }
            
            CompressUtil.copyFolder(C.log_path, tempLog);
            CompressUtil.zipFile(temp,
                    "Log",
                    temp + "/log.zip");

            Log.i(TAG, "create success");

            File file = new File(temp + "/log.zip");
            Log.i(TAG, "create getzip ");

            if (file.exists())
            {
                body = CompressUtil.getZipFile(file,
                        file.getName());
            }
            else
            {
                Log.i(TAG + "sendEmail", "we have not file" + temp + "/log.zip");
            }

            if (body.equals(""))
            {
                Log.d(TAG + "sendEmail", " send email body is null");
                progressHandler.sendMessage(message);
                return;
            }

            if (C.cloudProtocol == null)
            {
                C.cloudProtocol = new CloudProtocol(context,
                        C.getCurrentUser(TAG).getTels(),
                        C.getCurrentUser(TAG).getPassWord(),
                        C.getCurrentUser(TAG).getCountryCode());
            }

            Map<String, String> parameter;

            // For "ISC3" the camera's firmware comes from L.cameraList, else from
            // C.getIsc3Firmware, else it stays empty; the hardware version still comes from the
            // current IPU.
            if (devicetype.equals("ISC3"))
            {
                String version = "";
                
                if (!L.cameraList.get(L.currentCameraMac).getFirmwareVersion().equals("")) 
                {
                    Log.i(TAG,"L.cameraList version="+version);
                    version = L.cameraList.get(L.currentCameraMac).getFirmwareVersion();
                }
                else
                {
                    if (C.isc3Firmware != null
                            && C.getIsc3Firmware().get(L.currentCameraMac) != null)
                    {
                        Log.i(TAG,"C.isc3Firmware version="+version);
                        version = C.getIsc3Firmware().get(L.currentCameraMac);
                    }
                    else
                    {
                        Log.i(TAG,"version is null");
                    }
                }

                parameter = C.cloudProtocol.uploadLogInfo(L.currentCameraMac,
                        "AndroidappLog",
                        "AndroidappLog",
                        version,
                        C.getCurrentIPU(TAG).getHardwareVersion(),
                        body,
                        ".zip");
            }
            else
            {
                parameter = C.cloudProtocol.uploadLogInfo(C.getCurrentIPU(TAG).getIpuID(),
                        "iPU",
                        C.getCurrentIPU(TAG).getProductModel(),
                        C.getCurrentIPU(TAG).getFirmwareVersion(),
                        C.getCurrentIPU(TAG).getHardwareVersion(),
                        body,
                        ".zip");
            }

           
            HttpModel httpModel = HttpModel.getHttpModelInstance();
            HttpModelCallBack httpCallBack = new HttpModelCallBack()
            {

                @Override
                public void returnMsg(Message msg)
                {

                    // Temp is cleared for every response, whether success or failure.
                    boolean dele = C.deleteFiles(newPath);
                    Log.i(TAG + "sendAppLogEmail()", "dele=" + dele);

                    if (msg.what == 101)
                    {

                        CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                        float returnNum = msgReturn.uploadLog((String)msg.obj);
                        int type = C.getErrorStyle(returnNum);

                        Log.e(TAG + "sendAppLogEmail()",
                                " type = " + type + "(String) msg.obj="
                                        + (String)msg.obj);
                        if (type == 1)
                        {                            
                            if (devicetype.equals("ISC3"))
                            {
                                progressHandler.sendEmptyMessage(SUCCESS);
                            }
                            else
                            {
                                message.arg2 = 1;
                                progressHandler.sendMessage(message);
                            }

                        }
                        else
                        {
                            Log.e(TAG + "sendAppLogEmail() fail 1",
                                    "(String) msg.obj=" + (String)msg.obj);
                            progressHandler.sendMessage(message);
                            
                        }
                    }
                    else
                    {
                        Log.e(TAG + "sendAppLogEmail() fail 2",
                                "(String) msg.obj=" + (String)msg.obj);                 
                        progressHandler.sendMessage(message);
                    }
                }
            };

            boolean send = httpModel.httpPostRequest(1001,
                    "https://logs.example:8443/iLog/api/upload_log_info.ashx",
                    parameter,
                    httpCallBack);

            Log.i(TAG + "sendAppLogEmail()", "send=" + send);

            // The request was not started, so the failure is reported at once; no callback will
            // follow.
            if(!send)
            {
                progressHandler.sendMessage(message);
            }

        }
        catch (Exception e)
        {
            Log.i(TAG + "sendAppLogEmail() ", "Exception e=" + e.getMessage());
            C.deleteFiles(newPath);
            e.printStackTrace();

            progressHandler.sendMessage(message);
        }
    }

    /**
     * Writes the byte range to a new file in C.fir_log, whose old files are deleted first so that
     * only the newest firmware log is zipped. The third argument is a length: with contentLen 1016
     * the call writes 1004 bytes starting at index 12.
     */
    private File creatFile(byte[] val, int begin, int end)
    {

        File file = new File(C.fir_log);
        if (!file.exists())
        {
            Log.d(TAG, "create log file");
            file.mkdirs();
        }
        else
        {
            Log.d(TAG, "write log file");
            File[] files = file.listFiles();
            if (files != null && files.length > 0)
            {
                for (int i = 0; i < files.length; i++)
                {
                    files[i].delete();
                }
            }
        }

        // The file name is the current time in whole seconds followed by "log.txt".
        String filename = (System.currentTimeMillis() / 1000) + "log.txt";
        file = new File(file, filename);

        // try-with-resources closes the stream on success and on IOException; on failure the File
        // is still returned, and the caller here ignores it.
        try (FileOutputStream outputStream = new FileOutputStream(file)) // 获得文件输出流
        {
            outputStream.write(val, begin, end); // 将byte数据写入文件

            outputStream.flush();
        }
        catch (IOException e)
        {
            Log.e(TAG + "creatFile",
                    "IOException = " + e.getMessage());
            e.printStackTrace();
        }
        return file;
    }
}
