/*
 * Drives a firmware update for an IPU or for a camera (ISC3) and reports progress to a
 * caller-supplied Handler as REFRESH_PROGRESS percentages, then SHOW_SUCCESS or FAIL. On the IPU
 * path it gets the newest version over HTTP and makes sure the image file is on disk. It finds the
 * IPU by UDP when no IP is known, then runs a TCP exchange: register, answer a challenge, ask to
 * start, stream the image in 65536-byte packets, await the result, and finally poll IPU info. The
 * camera path hands the work to ISC3_Firmware_Update and maps its messages onto fixed progress
 * bands. Three Handlers pass messages along, and a map from expected reply code to next step ties
 * each TCP reply to the step waiting for it.
 */
package andon.isa.panelModel;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.FileState;
import andon.common.Log;
import andon.common.XXTEA;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Fragment_3_0_Control;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.TcpCommand;
import andon.isa.protocol.UdpCommand;
import andon.isa.setting.Firmware_Update;
import andon.isa.setting.ISC3_Firmware_Update;
import andon.isa.setting.updateService;
import andon.isa.start.Act1_2_iSmartAlarm_Login;
import andon.isa.start.Act2_6_Firmware_Update;
import andon.tcp.TCPModel;
import andon.tcp.TCPModelCallBack;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import iSA.common.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firmware model for download file to the phone/pad,and connect to
 * the device that needs to update the firmware
 * 
 */
public class Firmware_update_model {
    /**
     * 150000 ms (2 min + 30 s). This is how long to wait, after the last packet or the final
     * result, before asking the cloud for the IPU's info. Both the loading timer and the SUCCESS
     * wait use it.
     */
    private long restartTime = 2 * 60 * 1000 + 30 * 1000;
    /**
     * This value is only logged or copied into a message arg1. The loading timer sets it to 4 when
     * it fires.
     */
    private int number = 0;
    /**
     * When true, packet acknowledgements and the UPDATE_SUCCESS and SUCCESS steps push their
     * computed or timed progress. When false, those steps still run but post no such progress.
     */
    public static boolean isDeviceUpdate = false;
    public static boolean isTCP = true;
    /**
     * update_handler code reached when the 0x02 reply to the register command arrives. It triggers
     * the challenge answer.
     */
    private final static int REGR = 26006;
    /**
     * update_handler code that starts the TCP exchange once the socket is up.
     */
    private final static int CREATTCPSUCCESS = 26005;
    /**
     * Socket id for the IPU link. Its value 3 equals START_UPDATE, so sendDate(dataR, TCP_ID, 4)
     * makes a good 0x04 reply route to the START_UPDATE case.
     */
    private final static int TCP_ID = 0x03;
    private final static int UDP_SEARCH = 1;
    /**
     * update_handler code for the cloud's newest-version answer. arg1 == 100 means success.
     */
    private final static int GET_URL = 26001;// 设备是否需要升级(http协议)
    private final static int GETTCP = 26002;// 连接tcp
    /**
     * update_handler code reached when the 0xF3 reply says the IPU accepts the update. It loads
     * the image and sends the first packet.
     */
    private final static int SEND_DATA = 0x07;// 开始发送升级数据
    /**
     * Index registered for every 0xF4 file packet. Its timeout posts FAIL.
     */
    private final static int SEND_DATA1 = 0x08;// tcp 每次发送的数据段序号
    /**
     * handler code meaning "packet acknowledged, send the next one". arg1 is the next packet index
     * and arg2 the packet count.
     */
    private final static int SEND_SUCCESS = 9;
    /**
     * progressHandler code for the HTTP reply to the bound update command. arg1 is 1 on success, 4
     * when arg2 holds a login error code, and anything else is failure.
     */
    private final static int SET_IPU_UPDATE = 26100;// 发送更新命令
    /**
     * Same flow as SET_IPU_UPDATE, but the follow-up status polls use the ipuid field instead of
     * the current IPU.
     */
    private final static int SET_IPU_UPDATE_NOBIND = 26103;// 发送更新命令(未绑定)
    private final static int GET_IPU_STATU = 26101;// get ipu Upgrade
    // rate(http协议)
    private final static int GET_IPU_STATU_NOBIND = 26104;// get ipu Upgrade
    // rate(http协议)(未绑定)
    private final static int GET_IPU_INFO = 26102;
    /**
     * update_handler code posted after the last packet's 0xF5 acknowledgement reports success.
     */
    private final static int UPDATE_SUCCESS = 0x04;
    /**
     * Public codes the UI Handler can match. fail_Tip shares its value with FAIL, which is the
     * code referHanlder receives on any failure.
     */
    public final static int netiserr = 1;
    public final static int fail_Tip = 101;
    public final static int start = 0;
    /**
     * progressHandler code that asks the cloud for the IPU's info after the restart wait. It
     * shares its value with SHOW_SUCCESS, but they go to different Handlers.
     */
    public final static int getIpuData = 5;// 获取ipu信息
    private final static int SUCCESS = 100;// 升级成功
    private final static int FAIL = 101;
    public final static int SEND_DATE = 1;
    /**
     * progressHandler code for a reported rate of 100 or more. It is forwarded to the UI as
     * SHOW_SUCCESS.
     */
    public final static int updateFinish = 3;// ipu升级到100%，等待重启
    private final static int START_UPDATE = 0x03;// 检测需要升级之后，开始升级
    /**
     * handler code for the cloud's version answer, whose obj holds "version" and "update".
     */
    public static final int GET_VERSION = 1010;
    /**
     * Optional UI Handler that setPro pings with what == 1 whenever the download percentage
     * changes.
     */
    public static Handler temphandler;
    public static final String to1_20 = "1_20";// ipu升级type
    public static final String to5_13 = "5_13";// ipu升级type
    public static final String to2_1 = "2_1";
    public static final int DOWN_LOAD = 0x00;// 进度条下载状态
    public final static int SHOW_SUCCESS = 5;// 显示升级状态
    /**
     * camerahandler skips the success step for values 4 and 5. Other values, including the default
     * -1, let it run.
     */
    public static int turnType = -1;
    /**
     * 等待copy时间
     */
    public static final long CAMERA_COPY_AND_RESTART_COUNTDOWN = 170 * 1000;
    /**
     * update_handler code that is turned straight into FAIL.
     */
    private static final int TIMEOUT = 0x66;
    /**
     * Counts failure dialogs shown on the camera path. After three, later FAIL messages show
     * nothing.
     */
    public int tryNumber = 0;// 重试次数
    /**
     * Set true while the camera connection is in progress and false once it is connected or the
     * restart command is sent.
     */
    private boolean isStopTcp = true;// iscube是否关闭tcp
    /**
     * Whole image file. SEND_DATA reads it, and each packet is sliced from it by index.
     */
    private byte[] buffer;
    /**
     * Camera progress bands that sum to 100. Download covers 0–20, connect 20–50, copy 50–70, and
     * the last stage 70–100.
     */
    private int downloadTotal = 20, connectTotal = 30, udpTotal = 30,
            copyTotal = 20;// 发送进度时的比例系数
    /**
     * Copy-phase ticks only advance while this is true. Cancelling or the restart reply clears it.
     */
    private boolean isWaitCopy = false;// 是否进入等待copy阶段
    private Timer copyTimer;// 计算下载进度
    /**
     * Set when the camera reports success below 100%. It lets a REFRESH_PROGRESS on camerahandler
     * step the bar forward by one.
     */
    private boolean isQuickForward = false;// 当前是否是在快进
    ProgressBar pb = null;
    /**
     * Counts down 170 s in one-second ticks. The camera copy phase starts it, and both callbacks
     * are empty.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(
            CAMERA_COPY_AND_RESTART_COUNTDOWN, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Confirm button for a TCP update prompt. It takes the file name from the control fragment,
     * then starts the update.
     */
    class TCP_UpdateOnclick implements DialogActivity.BtnOnclick {

        @Override
        public void yesOnclick() {
            // A non-empty name makes getTCP skip the cloud lookup and go straight to connecting.
            setName(Fragment_3_0_Control.getName());
            getTCP();
        }

        @Override
        public void noOnclick() {
            Log.i(TAG + "noOnclick()", "noOnclick()");
        }

    }

    /**
     * Buttons for the app-update prompt. Yes opens the store page and No goes on to the firmware
     * check.
     */
    class App_UpdateOnclick implements DialogActivity.BtnOnclick {

        @Override
        public void yesOnclick() {
            Log.i(TAG + "App_UpdateOnclick()", "yesOnclick()");
            // 打开应用商店的下载页面
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri
                    .parse("https://play.google.com/store/apps/details?id=iSA.common");
            intent.setData(content_url);
            context.startActivity(intent);
        }

        @Override
        public void noOnclick() {
            // Declining the app update still lets the time-zone prompt and firmware check run.
            Log.i(TAG + "App_UpdateOnclick()", "noOnclick()");
            Log.d(TAG, "user jurisdiction="
                    + C.getCurrentUser(TAG).getJurisdiction());
            // 如果是管理者，没设置过时区，弹出设置时区的提示
            Log.d(TAG + "timezong name 22:",
                    C.getCurrentIPU(TAG).getTimezone() + "== "
                            + CommonMethod.getLocalTimeZone() + "==");
            // Only a user whose jurisdiction is "2", who has not set a time zone, and whose phone
            // zone differs from the IPU's zone takes this branch.
            if (C.getCurrentUser(TAG).getJurisdiction().equals("2")
                    && !Act2_1_Control.isSetTimezone
                    && !CommonMethod.getLocalTimeZone().equals(
                            C.getCurrentIPU(TAG).getTimezone())) {
                // An empty phone time zone leaves this branch without marking the zone as set and
                // without a firmware check.
                if (!CommonMethod.getLocalTimeZone().equals("")) {
                    Log.d(TAG, "set time zone tip=========");
                    Act2_1_Control.isSetTimezone = true;
                    // Persisting the flag stops this branch from running again on later launches.
                    SharePreferenceOperator.setBooleanValue(context,
                            PreferenceKey.ISTIMEZONE,
                            Act2_1_Control.isSetTimezone);
                    Log.d(TAG, "is need update=="
                            + C.getCurrentIPU(TAG).getUpdateStatus());
                    if (C.getCurrentIPU(TAG).getUpdateStatus().equals("1")) {

                        // -1 tells ipu_Update to fetch the newest version first. The answer comes
                        // back as GET_VERSION.
                        ipu_Update(-1, "");
                    }

                }
            } else {
                Log.d(TAG, "is need update=="
                        + C.getCurrentIPU(TAG).getUpdateStatus());
                if (C.getCurrentIPU(TAG).getUpdateStatus().equals("1")) {

                    ipu_Update(-1, "");
                }
            }
        }
    }

    /**
     * Exit button for the member-only forced update dialog. It launches whatever intent ipu_Update
     * stored, which is the login screen.
     */
    class MemberUpdateOnclick implements DialogActivity.BtnOnclick {

        @Override
        public void yesOnclick() {
            Log.i(TAG + "yesOnclick()", "yesOnclick()");
            context.startActivity(intent);
        }

        @Override
        public void noOnclick() {
            Log.i(TAG + "noOnclick()", "noOnclick()");
        }
    }

    class UpdateOnclick implements DialogActivity.BtnOnclick {

        @Override
        public void yesOnclick() {
            Log.i(TAG + "yesOnclick()", "yesOnclick()");
            setName(Fragment_3_0_Control.getName());
            getTCP();
        }

        @Override
        public void noOnclick() {
            Log.i(TAG + "noOnclick()", "noOnclick()");
        }

    }

    /**
     * 服务接收
     * 
     */
    private class mServiceUIReceiver extends BroadcastReceiver {

        /**
         * Handles broadcasts from the download service. A "success" tag with a name ends the
         * download and starts the update. A url extra carries a percentage. Anything else just
         * unregisters.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String url = bundle.getString("url");
            String name = bundle.getString("name");

            String tag = bundle.getString("tag");
            if (tag != null && name != null && tag.equals("success")) {
                C.upDateFileName = name;
                Log.d(TAG, "name=" + name);
                Log.d(TAG, "tag=" + tag);
                C.needUpdate = true;
                // Unregistering here stops later broadcasts from starting the update a second
                // time.
                context.unregisterReceiver(this);
                // The model's name comes from the control fragment. The broadcast name goes only
                // to C.upDateFileName.
                setName(Fragment_3_0_Control.getName());
                getTCP();
            } else if (url != null) {
                // The percentage arrives as a string under "handler". A non-numeric value throws
                // NumberFormatException here.
                pro = Integer.parseInt(bundle.getString("handler"));
                Log.i(TAG, "handler=" + pro);
                Message progressMsg = referHanlder.obtainMessage();
                progressMsg.what = REFRESH_PROGRESS;
                progressMsg.obj = pro;
                referHanlder.sendMessage(progressMsg);
            } else {
                // A broadcast with neither success nor url ends listening without starting
                // anything.
                context.unregisterReceiver(this);

            }
        }
    }

    /**
     * what code for progress messages to referHanlder. obj is an Integer percent.
     */
    public static final int REFRESH_PROGRESS = 4;// 刷新进度条
    public static final int WAIT_COPY_PROGRESS = 6;// ipu等待重启的进度

    private static String TAG = "Firmware_update_model";

    /**
     * Static time of the last rate change. It is shared by every instance and reset when an update
     * command succeeds.
     */
    private static long timeTample = 0;
    /**
     * Last rate parsed from the cloud status poll, from 0 to 100.
     */
    private static int updateRate = 0;
    /**
     * Screen to open from the member dialog. It must be set before that dialog's Yes is pressed.
     */
    Intent intent;
    /**
     * Single reply-timeout timer. Each sendDate cancels the previous one, so only the latest
     * outstanding command can time out.
     */
    Timer timer;
    private Context context;
    /**
     * UI Handler that receives REFRESH_PROGRESS, SHOW_SUCCESS and FAIL from all three internal
     * Handlers.
     */
    private Handler referHanlder;
    private String ipuid;
    public ISC3 isc3;
    private String versionString = "";
    /**
     * Frames commands for the IPU. It is built from the IP known when the model is constructed.
     */
    TcpCommand tcpcommand;

    SharedPreferences sharePref;
    private DatabaseController dbc;
    /**
     * 获取网络参数URL
     */
    private String url = "";
    /**
     * 升级文件名
     */
    private String name = "";
    /** 是否是IPU升级 */
    private boolean isIpu = true;
    private RelativeLayout layout;

    private int progress = 0;

    public int getProgress() {
        return progress;
    }

    /**
     * Records the value, then posts it to the UI with a 100 ms delay through sendPensent. It can
     * be called from timer and wait threads because Handler posting is thread-safe.
     */
    public void setProgress(int progress) {
        Log.i(TAG, "setProgress =" + progress + " mEveryTimeAdd"
                + mEveryTimeAdd + "mTotalProgress" + (mTotalProgress));
        this.progress = progress;
        sendPensent(progress, 100);
    }

    public boolean isIpu() {
        return isIpu;
    }

    public void setIpu(boolean isIpu) {
        this.isIpu = isIpu;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIpuid() {
        return ipuid;
    }

    public void setIpuid(String ipuid) {
        this.ipuid = ipuid;
    }

    public Timer loadingTimer = new Timer();

    /**
     * Maps expected reply code to the update_handler code to post. An entry is removed on the
     * reply or on timeout, so a second reply with the same code is ignored.
     */
    private Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    Tcp_Manipulation tcp_Manipulation = Tcp_Manipulation.getInstance();
    // 是否进度条在加载
    public boolean isProcessThreadRunning = false;
    public int schedule = 0;
    /**
     * Drives the HTTP side: sends update commands, polls the update rate, and fetches IPU info.
     * Every failure is forwarded to referHanlder as FAIL.
     */
    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {

        public void handleMessage(Message msg) {

            Log.i(TAG + "progressHandler", "msg.what=" + msg.what);

            if (msg.what == SET_IPU_UPDATE) {// 发送更新命令
                if (msg.arg1 == 1) {// http success
                    // Clearing this per-IPU flag stops the update tip once the device has accepted
                    // the command.
                    SharePreferenceOperator
                            .setBooleanValue(
                                    context,
                                    C.getCurrentIPU(TAG).getIpuID()
                                            + "-isupdataTip", false);
                    // Starts the stall clock that the rate poll compares against.
                    timeTample = System.currentTimeMillis();
                    Firmware_Update.ipuUpdatepercent(GET_IPU_STATU, context,
                            progressHandler, TAG);
                } else if (msg.arg1 == 4) {
                    ErrorCode.onDupLogin(context, msg.arg2);
                } else {// http fail
                    progressHandler.sendEmptyMessage(FAIL);
                }
            }
            if (msg.what == GET_IPU_STATU) {
                if (msg.arg1 == 1) {// http success
                    // A rate that rises resets the stall clock. A rate unchanged for more than
                    // 50000 ms fails the update: for example, 40% at t and still 40% at t+51 s
                    // posts FAIL and stops polling. A rate that drops just polls again.
                    updateRate = Integer.parseInt((String) msg.obj);
                    if (updateRate < 100) {
                        if (templeUpdateRate < updateRate) {
                            templeUpdateRate = updateRate;
                            timeTample = System.currentTimeMillis();
                            Log.d(TAG, "time 1:" + templeUpdateRate + " , "
                                    + updateRate);
                        } else if (templeUpdateRate == updateRate) {
                            Log.d(TAG, "time 2:" + templeUpdateRate + " , "
                                    + updateRate + ",timeTample=" + timeTample);
                            if (System.currentTimeMillis() - timeTample > 50000) {
                                Log.d(TAG, "time 3:" + templeUpdateRate + " , "
                                        + (System.currentTimeMillis() - timeTample));
                                referHanlder.sendEmptyMessage(FAIL);
                                return;
                            }
                        }
                        // Polls again right away on each reply, so the poll rate follows the HTTP
                        // round trip.
                        Firmware_Update.ipuUpdatepercent(GET_IPU_STATU,
                                context, progressHandler, TAG);

                    } else {
                        progressHandler.sendEmptyMessage(updateFinish);
                    }
                } else if (msg.arg1 == 4) {
                    ErrorCode.onDupLogin(context, msg.arg2);
                } else {// http fail
                    referHanlder.sendEmptyMessage(FAIL);
                }

            }
            // Reached from the restart timers once the IPU has had time to reboot.
            if (msg.what == getIpuData) {
                Firmware_Update.getIpuInfo(GET_IPU_INFO, C
                        .getCurrentIPU(TAG).getIpuID(), progressHandler,
                        context, TAG);

            }
            if (msg.what == GET_IPU_INFO) {// http得到数据
                Log.d(TAG, "GET_IPU_INFO arg1 = " + msg.arg1);
                // Info returned after the restart counts as proof of success and forces the bar to
                // 100.
                if (msg.arg1 == 1) {
                    setProgress(100);
                    referHanlder.sendEmptyMessage(SHOW_SUCCESS);
                } else if (msg.arg1 == 4) {
                    Log.d(TAG, "GET_IPU_INFO errorcode = " + msg.arg2);
                    ErrorCode.onDupLogin(context, msg.arg2);
                } else {// http fail
                    referHanlder.sendEmptyMessage(FAIL);
                }
            }
            // Unbound variant. The flag is keyed on the current IPU, but polling uses the ipuid
            // passed to the constructor.
            if (msg.what == SET_IPU_UPDATE_NOBIND) {// 发送更新命令
                if (msg.arg1 == 1) {// http success
                    SharePreferenceOperator
                            .setBooleanValue(
                                    context,
                                    C.getCurrentIPU(TAG).getIpuID()
                                            + "-isupdataTip", false);
                    timeTample = System.currentTimeMillis();
                    Firmware_Update.ipuUpdatepercentNoBind(
                            GET_IPU_STATU_NOBIND, context, ipuid,
                            progressHandler, TAG);
                } else if (msg.arg1 == 4) {
                    ErrorCode.onDupLogin(context, msg.arg2);
                } else {// http fail
                    progressHandler.sendEmptyMessage(FAIL);
                }
            }
            if (msg.what == GET_IPU_STATU_NOBIND) {
                if (msg.arg1 == 1) {// http success
                    // Same stall rule as the bound poll: more than 50000 ms without a rate change
                    // cancels.
                    updateRate = Integer.parseInt((String) msg.obj);
                    Log.i(TAG + "GET_IPU_STATU_NOBIND", "updateRate="
                            + updateRate);
                    if (updateRate < 100) {
                        if (templeUpdateRate < updateRate) {
                            templeUpdateRate = updateRate;
                            timeTample = System.currentTimeMillis();
                            Log.d(TAG, "time 1:" + templeUpdateRate + " , "
                                    + updateRate);

                        } else if (templeUpdateRate == updateRate) {
                            Log.d(TAG, "time 2:" + templeUpdateRate + " , "
                                    + updateRate);
                            if (System.currentTimeMillis() - timeTample > 50000) {
                                Log.d(TAG, "time 3:" + templeUpdateRate + " , "
                                        + (System.currentTimeMillis() - timeTample));
                                referHanlder.sendEmptyMessage(FAIL); // 取消升级
                                return;
                            }
                        }
                        Firmware_Update.ipuUpdatepercentNoBind(
                                GET_IPU_STATU_NOBIND, context, ipuid,
                                progressHandler, TAG);
                    } else {
                        progressHandler.sendEmptyMessage(updateFinish);
                    }
                } else if (msg.arg1 == 4) {
                    ErrorCode.onDupLogin(context, msg.arg2);
                } else {// http fail
                    referHanlder.sendEmptyMessage(FAIL);
                }

            }
            if (msg.what == updateFinish) {// http success
                referHanlder.sendEmptyMessage(SHOW_SUCCESS);
            }
            // update_handler failures end up here and are passed on to the UI as FAIL.
            if (msg.what == FAIL) {
                try {
                    // 下载出错
                    Log.d(TAG, "fail_tip show dialog");
                    referHanlder.sendEmptyMessage(FAIL);
                } catch (Exception e) {
                    Log.d(TAG + ":", "showAlertDialog err+" + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Network errors are reported to the UI the same way as any other failure.
            if (msg.what == netiserr) {// 网络异常
                Log.d(TAG, "netiserr show dialog");
                try {
                    referHanlder.sendEmptyMessage(FAIL);
                } catch (Exception e) {
                    Log.e(TAG, "netiserr = " + e.toString());
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * iSC3构造函数
     * 
     * @param ct
     *            上下文描述
     * @param refresh
     *            更新进度条传送数据Handler
     * @param ipuID
     *            提供IPUid关联到升级进度
     * @param isIpu
     *            是否是IPU升级
     */
    public Firmware_update_model(Context ct, Handler refresh, String ipuID,
            boolean isIpu, ISC3 isc3) {
        // Handlers are bound to the constructing thread's Looper, so construct on a thread that
        // has one, such as the main thread.
        context = ct;
        referHanlder = refresh;
        ipuid = ipuID;
        tcpcommand = new TcpCommand(C.getCurrentIPU(TAG).getIp());
        dbc = new DatabaseController(ct);
        this.isIpu = isIpu;
        this.isc3 = isc3;
    }

    /**
     * Finds the IPU by UDP broadcast. The result comes back as update_handler code 10087. If no
     * TCP connection cancels the timer within 5 s, FAIL is posted.
     */
    private void SearchIpu() {
        Log.i(TAG, "SearchIpu()");
        UdpCommand udpCommand = UdpCommand.getInstance();
        udpCommand.searchCubeOne(context, update_handler);
        timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                Log.i(TAG, "SearchIpu() is timeOut");
                update_handler.sendEmptyMessage(FAIL);
            }
        }, 5000);
    }

    /**
     * Highest rate seen in this instance's polls. Any rate not above it counts toward a stall.
     */
    private int templeUpdateRate = 0;

    /**
     * 与CUBE建立tcp连接
     */
    private void createTCP() {
        Log.i(TAG, "createTCP()");
        TCPModelCallBack tcpCallBack = new TCPModelCallBack() {

            @Override
            public boolean returnMsg(Message msg) {
                byte[] readbuffer;
                switch (msg.what) {
                case TCPModel.TCP_CREATE_SUCCESS:
                    update_handler.sendEmptyMessage(CREATTCPSUCCESS);

                    break;
                case TCPModel.TCP_CREATE_FAILED:
                    update_handler.sendEmptyMessage(FAIL);
                    break;
                case TCPModel.TCP_RECEIVE_DATA:// 收到tcp数据
                    readbuffer = (byte[]) msg.obj;
                    if (readbuffer != null
                            && Tcp_Manipulation.head_Check(readbuffer)) {
                        Log.i(TAG, "readbuffer[4]=" + readbuffer[4]);
                        Log.i(TAG, "readbuffer="
                                + ByteOperator.byteArrayToHexString(readbuffer));

                        // 0x02 answers the register command. Its payload holds the challenge that
                        // REGR decrypts.
                        if (readbuffer[4] == (byte) 0x02) {
                            Log.i(TAG + "tcpCallBack", "readbuffer[4] ="
                                    + readbuffer[4]);
                            if (map.get(0x02) != null
                                    && !map.get(0x02).equals("")) {
                                // 处理命令返回时间
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                Log.i(TAG + "tcpCallBack",
                                        "map.get(0x02)="
                                                + (map.get(0x02)));
                                // Fills R1 with the challenge from the reply, starting at offset
                                // 16. This must happen before REGR is posted.
                                ByteOperator.byteArrayCopy(R1, 0, readbuffer,
                                        16, 31);
                                update_handler.sendEmptyMessage(map.get(0x02));
                                map.remove(0x02);
                            }
                        } else if (readbuffer[4] == (byte) 0x04) {
                            Log.i(TAG + "tcpCallBack", "readbuffer[4] ="
                                    + readbuffer[4]);
                            if (map.get(0x04) != null
                                    && !map.get(0x04).equals("")) {
                                // 处理命令返回时间
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                Log.i(TAG + "tcpCallBack",
                                        "map.get(0x04)="
                                                + (map.get(0x04))
                                                + "readbuffer[16]="
                                                + readbuffer[16]);
                                // A result byte of 1 on 0x04 means the challenge answer was
                                // accepted, and map routes on to START_UPDATE.
                                if ((readbuffer[16] == (byte) 0x01)) {
                                    update_handler
                                            .sendEmptyMessage(map.get(0x04));
                                } else {
                                    update_handler.sendEmptyMessage(FAIL);
                                }
                                map.remove(0x04);
                            }
                        } else if (readbuffer[4] == (byte) 0xF3) {
                            if (map.get(0xF3) != null
                                    && !map.get(0xF3).equals("")) {
                                // 处理命令返回时间
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                Log.i(TAG + "tcpCallBack", "map.get(0xF3)="
                                        + map.get(0xF3));
                                Log.i(TAG + "tcpCallBack",
                                        "readbuffer[16] =" + readbuffer[16]);
                                // 0xF3 with result 2 means the IPU needs and accepts the update.
                                // Other results fail.
                                if ((readbuffer[16] == (byte) 0x02)) {
                                    Log.d(TAG + ":tcpCallBack()",
                                            "ipu need update ");
                                    update_handler.sendEmptyMessage(map
                                            .get(0xF3));
                                } else if (readbuffer[0] == (byte) 0x01) {
                                    Log.d(TAG + ":tcpCallBack()",
                                            "ipu can not update");
                                    update_handler.sendEmptyMessage(FAIL);

                                } else {
                                    Log.d(TAG + ":tcpCallBack()", "ipu return:"
                                            + new String(readbuffer));
                                    update_handler.sendEmptyMessage(FAIL);
                                }
                                map.remove(0xF3);
                            }
                        } else if (readbuffer[4] == (byte) 0xF5) {
                            Log.i(TAG + ":tcpCallBack()", "send Num return");
                            if (map.get(0xF5) != null
                                    && !map.get(0xF5).equals("")) {
                                Log.i(TAG + ":tcpCallBack()", "readbuffer[16]="
                                        + readbuffer[16]);
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }

                                map.remove(0xF5);
                                Log.d(TAG + ":tcpCallBack", "map.remove(0xF5)"
                                        + sendCount);
                                // The acknowledgement for the last index (sendCount - 1) finishes
                                // the transfer. Earlier good acknowledgements ask handler to send
                                // index sendNum + 1.
                                if (sendNum == sendCount - 1
                                        && readbuffer[16] == (byte) 0x01) {
                                    Log.d(TAG + ":tcpCallBack",
                                            "send success sendNum==" + sendNum
                                                    + "  sendCount==" + sendCount);
                                    update_handler.sendEmptyMessage(UPDATE_SUCCESS);
                                } else if (readbuffer[16] == (byte) 0x01) {
                                    Log.d(TAG + ":tcpCallBack",
                                            "send success：" + sendNum);
                                    Message message = new Message();
                                    message.what = SEND_SUCCESS;
                                    message.arg1 = sendNum + 1;
                                    message.arg2 = sendCount;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = FAIL;
                                    message.arg1 = number+1;
                                    update_handler.sendEmptyMessage(FAIL);
                                }

                            } else {
                                Log.i(TAG + ":tcpCallBack",
                                        "map.get(0xF5)="
                                                + (map.get(0xF5)));
                            }
                        } else if (readbuffer[4] == (byte) 0xF7) {// result =
                                                                  // readbuffer[4]
                            Log.i(TAG, "0xf7 result = readbuffer[4]");
                            // 处理命令返回时间
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if ((readbuffer[16] == (byte) 0x01)) {
                                Log.d(TAG + ":updateSatu()", "update success");
                                update_handler.sendEmptyMessage(SUCCESS);

                            } else {
                                Message message = new Message();
                                message.what = FAIL;
                                message.arg1 = number+1;
                                update_handler.sendEmptyMessage(FAIL);
                            }
                            map.remove(0xF7);
                        }
                    }
                    break;
                }
                return false;
            }
        };
        // Uses the socket id shared with sendDate. The outcome also arrives in tcpCallBack as
        // create success or failure.
        if (!tcpModel.createTCPSocket(TCP_ID, C.getCurrentIPU(TAG).getIp(),
                54321, tcpCallBack)) {
            update_handler.sendEmptyMessage(CREATTCPSUCCESS);
        }

    }

    TCPModel tcpModel = TCPModel.getTcpModelInstance();
    /**
     * Index of the packet in flight. sendFileDate sets it, and the 0xF5 reply reads it.
     */
    int sendNum = 0;// 发送次数
    /**
     * Total packets for the image, equal to the length divided by sendLength and rounded up.
     */
    int sendCount = 0;// 一共发送次数
    /**
     * 16-byte challenge from the 0x02 reply, awaiting decryption in REGR.
     */
    private byte[] R1 = new byte[16];
    /**
     * Packet payload size of 65536 bytes. The last packet carries the remainder.
     */
    private int sendLength = 65536;// 每次传输的包数据长度

    /**
     * Runs the IPU update steps in order: connect, register, answer the challenge, start, send the
     * file, and handle final success or failure.
     */
    @SuppressLint("HandlerLeak")
    Handler update_handler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(TAG, "update_handler msg.what=" + msg.what);
            switch (msg.what) {
            case GETTCP:
                // 获取tcp连接参数
                if (C.getCurrentIPU(TAG).getIp().equals("")) {
                    SearchIpu();
                } else {
                    createTCP();
                }
                break;
            case CREATTCPSUCCESS:
                // 发送升级指令
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Command 0x01 expects reply 0x02, which map turns into REGR within 10 s.
                setProgress(5);
                byte[] data = tcpcommand.datagramCompose((byte) 0x01, 0, null);
                sendDate(data, REGR, 2);
                break;
            case REGR:
                if (timer != null) {
                    timer.cancel();

                }
                // Fixed key string used to decrypt the challenge.
                byte[] key = "FFFFFFFFFFFFFFFF".getBytes();
                // Bytes are reversed before and after XXTEA decryption to match the device's byte
                // order. The 16-byte result goes back as command 0x03.
                byte[] R = XXTEA.decrypt(ByteOperator.reverseByteArray(R1),
                        key);
                R = ByteOperator.reverseByteArray(R);
                byte[] dataR = tcpcommand.datagramCompose((byte) 0x03, 16, R);
                Log.e(TAG, "dataR=" + ByteOperator.byteArrayToHexString(R));
                sendDate(dataR, TCP_ID, 4);
                break;

            case GET_URL:
                // On success the map holds the newest version and its download URL.
                // downLoadIpuFile returns a non-empty name when the file is ready. Otherwise
                // handler, passed here, moves on when it gets 1000 or 1002.
                if (msg.arg1 == 100) {
                    Map<String, String> mapValue = new HashMap<String, String>();
                    mapValue = (Map<String, String>) msg.obj;
                    versionString = mapValue.get("version");
                    url = mapValue.get("url");
                    name = Firmware_Update.downLoadIpuFile(
                            mapValue.get("version"), mapValue.get("url"),
                            handler, context, true);
                    if (!name.equals("")) {
                        C.show(context, "update_handler GET_URL setProgress");
                        update_handler.sendEmptyMessage(GETTCP);
                    }
                    Log.i(TAG + "handler", "get url success");
                } else {
                    Log.i(TAG + "handler", "get url fail");
                    update_handler.sendEmptyMessage(FAIL);
                }
                break;
            // 连接成功发送升级提示
            case START_UPDATE:
                if (timer != null) {
                    timer.cancel();
                }
                Log.i(TAG, "START_UPDATE");
                // Command 0xF2 asks to start. The reply 0xF3 (243) routes to SEND_DATA.
                byte[] dataS = tcpcommand.datagramCompose((byte) 0xF2, 0, null);
                sendDate(dataS, SEND_DATA, 243);
                setProgress(10);
                break;
            // 升级成功
            case UPDATE_SUCCESS:
                Log.d(TAG, "upDate success need restart");
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Backstop: after restartTime it asks for IPU info even if no final 0xF7 result
                // arrives.
                try {
                    loadingTimer = null;
                    loadingTimer = new Timer();
                    loadingTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            Log.d(TAG, "loading time out");
                            number = 4;
                            progressHandler.sendEmptyMessage(getIpuData);
                        }
                    }, restartTime);
                } catch (Exception e) {
                    Log.d(TAG, "2_6firmware exception=" + e.toString());
                }
                // Null data sends nothing. It only registers 0xF7 (247) → SUCCESS and arms the 60
                // s timeout for the final result.
                sendDate(null, SUCCESS, 247);
                setProgress(70);
                if (isDeviceUpdate) {
                    stopWaitThread();
                    // 启动等待升级进度
                    useWaitThread(70, 0.3, 1, 85, new ProgressRunable());
                }
                break;
            case SEND_DATA:
                if (timer != null) {
                    timer.cancel();

                }
                Log.d(TAG + ":update_handler()", "ipu回复可以升级 发送数据报name="
                        + name);
                // Files are stored with an .img suffix, so a bare name gets it added before
                // reading.
                if (name.indexOf(".img") == -1) {
                    name = name + ".img";
                }
                buffer = FileState.getBytes(C.firmwareFilePath,
                        name);
                if (buffer != null) {
                    // Rounds up, so a 200000-byte file gives 200000 / 65536 = 3, and the 3392-byte
                    // remainder makes 4 packets.
                    sendCount = (buffer.length / sendLength);
                    if (buffer.length % sendLength > 0) {
                        sendCount++;
                    }
                    Log.d(TAG + ":startUpdate()", "需要发送的总包数" + sendCount);
                    sendFileDate(buffer, 0, sendCount);
                    try {
                        // Adds 1 point per 60 packets. With 4 packets the bar stays at 10.
                        setProgress(10 + (sendCount / 60));
                        // isWaitCopy is false on this path, so the copy timer stops itself on its
                        // first tick.
                        refreshCopyPensent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    update_handler.sendEmptyMessage(FAIL);
                }
                break;
            // 升级失败
            case FAIL:
                Log.d(TAG, "update fail number=" + number);
                progressHandler.sendEmptyMessage(FAIL);
                break;
            case SUCCESS:
                if (isDeviceUpdate) {
                    stopWaitThread();
                    // 启动等待升级进度
                    useWaitThread(85, 0.13, 1, 99, new ProgressRunable());
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                Log.d(TAG, "wait ipu restart");
                // Waits restartTime for the IPU to reboot, then fetches its info and shows 80
                // until that reply comes back.
                Timer timerWait = new Timer();
                timerWait.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Log.d(TAG, "get IPU INFO");
                        progressHandler.sendEmptyMessage(getIpuData);
                        setProgress(80);
                    }
                }, restartTime);
                break;
            case TIMEOUT:
                update_handler.sendEmptyMessage(FAIL);
                break;
            // UDP search result. An empty map or empty "IPAddr" fails. Otherwise the IP is stored
            // on the current IPU and TCP is opened.
            case 10087:// udp搜索结果
                HashMap<String, Object> handlerMsgData = (HashMap<String, Object>) msg.obj;
                if (handlerMsgData != null && handlerMsgData.size() > 0) {
                    Iterator<String> iter = handlerMsgData.keySet().iterator();
                    while (iter.hasNext()) {
                        String dataKey = iter.next();
                        Log.i(TAG, "key=" + dataKey);
                        Object val = handlerMsgData.get(dataKey);
                        Log.i(TAG, "value=" + val);
                    }

                }
                if (handlerMsgData == null || handlerMsgData.size() <= 0
                        || handlerMsgData.get("IPAddr").equals("")) {
                    update_handler.sendEmptyMessage(FAIL);
                } else {
                    Log.i(TAG,
                            "handlerMsgData IPAddr="
                                    + handlerMsgData.get("IPAddr"));
                    C.getCurrentIPU(TAG).setIp(TAG,
                            (String) handlerMsgData.get("IPAddr"));
                    createTCP();
                }
                break;
            }
        }

    };
    private long Time = 0;

    /**
     * Handles per-packet acknowledgements, download callbacks and the cloud's version answer. Any
     * other code becomes FAIL.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(TAG, "handler what=" + msg.what);
            switch (msg.what) {
            case SEND_SUCCESS:
                Log.d(TAG + ":what==", msg.arg1 + " , "
                        + (msg.arg1 * 50 / msg.arg2 * 20 / 100 + 50));
                if (isDeviceUpdate) {
                    // Integer maths maps acknowledgements into roughly 50–60. For example, arg1 =
                    // 2 and arg2 = 4 gives 2*50 = 100, then 100/4 = 25, 25*20 = 500, 500/100 = 5,
                    // and 5 + 50 = 55.
                    setProgress(msg.arg1 * 50 / msg.arg2 * 20 / 100 + 50);
                }
                sendFileDate(buffer, msg.arg1, msg.arg2);
                break;
            // Download done. obj is the saved file name, and connecting starts.
            case 1000:// 下载完成
                name = (String) msg.obj;
                update_handler.sendEmptyMessage(GETTCP);
                break;
            // Download progress is ignored here, which keeps it away from the default FAIL case.
            case 1001:// 下载进度
                break;
            case 1002:// 下载失败
                Message ms = new Message();
                ms.what = FAIL;
                ms.arg1 = number + 1;
                update_handler.sendMessage(ms);
                break;
            case GET_VERSION:// 获取的是固件版本号
                Log.d(TAG, "GET_VERSION ");
                Map<String, String> newst = new HashMap<String, String>();
                newst = (Map<String, String>) msg.obj;

                Log.d(TAG, "GET_VERSION " + "newst" + "=" + newst);
                try {
                    if (C.getCurrentIPU(TAG) != null
                            && !C.getCurrentIPU(TAG).getFirmwareVersion()
                                    .equals("")) {
                        int updateType = CommonMethod.compareVersion(C
                                .getCurrentIPU(TAG).getFirmwareVersion(), newst
                                .get("version"));
                        Log.i(TAG, "----GET_VERSION updateType=" + updateType);
                        // compareVersion results 0 and 2 mean no update is needed. The break
                        // leaves the switch, so the "update" field is not read.
                        if (updateType == 0 || updateType == 2) {
                            C.needUpdate = false;
                            break;
                        }
                    }
                    if (newst != null && newst.get("update") != null
                            && !newst.get("update").equals("")
                            && !newst.get("update").equals("")) {
                        // "update" == 1 marks a forced update. Other values still go to ipu_Update
                        // when a version is present.
                        int update = Integer.parseInt(newst.get("update"));
                        if (update == 1) {// 固件版本是强制升级
                            ipu_Update(update, newst.get("version"));

                        } else {
                            if (newst.get("version") != null
                                    && !newst.get("version").equals("")) {
                                ipu_Update(update, newst.get("version"));
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "GET_VERSION " + "exception=" + e.toString());
                }
                break;
            default:
                update_handler.sendEmptyMessage(FAIL);
                break;
            }
        }
    };

    TCP_UpdateOnclick tcp_updateOnclick = new TCP_UpdateOnclick();
    UpdateOnclick updateOnclick = new UpdateOnclick();
    App_UpdateOnclick app_updateOnclick = new App_UpdateOnclick();
    MemberUpdateOnclick member_update = new MemberUpdateOnclick();

    /**
     * Registers key → index in map, arms a timeout (60 s for SUCCESS, 10 s otherwise) that removes
     * the entry and posts FAIL, then sends the frame if there is one.
     */
    private void sendDate(final byte[] date, final int index,
            final Integer key) {
        Log.i(TAG, "index = " + index);
        Log.i(TAG, "key = " + key);
        // The entry must exist before the frame goes out, or an early reply would find no route.
        map.put(key, index);
        int timeOut;
        if (index == SUCCESS) {
            timeOut = 60000;
        } else {
            timeOut = 10000;
        }
        // Only one command can be outstanding. The previous timeout is dropped.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                map.remove(key);
                Log.i(TAG + "sendDate", "map.remove(key) key=" + key);
                if (index == SEND_DATA1 || index == UPDATE_SUCCESS) {

                    Message message = new Message();
                    message.what = FAIL;
                    update_handler.sendMessage(message);
                } else
                    update_handler.sendEmptyMessage(FAIL);
            }
        }, timeOut);
        if (date != null) {
            Log.e(TAG, "send date=" + ByteOperator.byteArrayToHexString(date, 16));
            tcpModel.sendData(TCP_ID, date);
        }
    }

    /**
     * Builds a 0xF4 frame whose payload is a 4-byte packet number followed by the slice, so the
     * payload is 4 bytes longer than the slice.
     */
    private byte[] updateDate(int packgeNum, byte[] data) {
        byte[] text = new byte[data.length + 4];
        byte[] packgeNumByte = ByteOperator.intTobyteArray(packgeNum);
        ByteOperator.byteArrayCopy(text, 0, packgeNumByte, 0, 3);
        ByteOperator.byteArrayCopy(text, 4, data, 0, data.length - 1);
        byte[] senDate = tcpcommand.datagramCompose((byte) 0xF4, text.length,
                text);
        return senDate;
    }

    
    /**
     * 发送升级文件
     * @param fileData
     *            升级文件的字节数组
     * @param sendNum
     *            第几次发送
     * @param sendCount
     *            发送到最后一个包的数量
     */
    private void sendFileDate(byte[] fileData, int sendNum, int sendCount) {

        Log.e(TAG, "sendNum==" + sendNum + "    sendCount==" + sendCount);
        this.sendNum = sendNum;
        this.sendCount = sendCount;
        byte[] splitData = null;
        // Takes a full 65536-byte slice unless fewer bytes remain. For example, with 200000 bytes
        // and sendNum 3, 200000 - 196608 = 3392 bytes are copied.
        if ((fileData.length - (sendLength * sendNum)) < sendLength) {
            if (fileData.length - (sendNum * sendLength) > 0) {
                Log.d(TAG, "fileData.length- sendNum*sendLength=="
                        + fileData.length + "          sendNum*sendLength="
                        + sendLength * sendNum);
                splitData = new byte[fileData.length - (sendLength * sendNum)];
                System.arraycopy(fileData, sendLength * sendNum, splitData, 0,
                        (fileData.length - (sendLength * sendNum)));
            }
        } else {
            splitData = new byte[sendLength];
            System.arraycopy(fileData, sendLength * sendNum, splitData, 0,
                    sendLength);
            Log.d(TAG, "splitData.length==" + splitData.length
                    + "    fileData.length==" + fileData.length);
        }
        // Packet numbers count down, so the first packet carries sendCount - 1 and the last
        // carries 0.
        byte[] sendDate = updateDate(sendCount - sendNum - 1, splitData);
        Log.e(TAG, "sendDate.length==" + sendDate.length);
        // Each packet expects 0xF5 (245) within 10 s.
        sendDate(sendDate, SEND_DATA1, 245);
    }

    /**
     * 升级
     */
    public void getTCP() {
        if (isIpu) {
            // 通过设备名称获取，否则通过接口读取
            if (name != null && !name.equals("")) {
                update_handler.sendEmptyMessage(GETTCP);
            } else {
                // The cloud client is shared through C and created on first use from the current
                // user's credentials.
                if (C.cloudProtocol == null) {
                    C.cloudProtocol = new CloudProtocol(context, C
                            .getCurrentUser(TAG).getTels(), C
                            .getCurrentUser(TAG).getPassWord(), C
                            .getCurrentUser(TAG).getCountryCode());
                }
                Map<String, String> param = C.cloudProtocol.getnewst(C
                        .getCurrentIPU(TAG).getIpuID(), C.getCurrentIPU(TAG)
                        .getFirmwareVersion(), C.getCurrentIPU(TAG)
                        .getProductNum(), C.getCurrentIPU(TAG)
                        .getProductModel(), C.getCurrentIPU(TAG)
                        .getHardwareVersion());
                // The reply arrives on update_handler as GET_URL.
                Firmware_Update.getNews(GET_URL, update_handler, param, TAG, 1);
                setProgress(0);
            }
        } else {
            Log.i(TAG, "isc3 id=" + (isc3 != null ? isc3.getiSC3ID() : null));
            // With no ISC3 or an empty id, nothing starts and no progress is posted.
            if (isc3 != null && !isc3.getiSC3ID().equals("")) {
                Log.i(TAG, "isc3 firmware=" + isc3.getFirmwareVersion());
                firmware_Update.Firmware_Update_2(isc3, context,
                        camerahandler); 
                setProgress(0);
            }
        }
    }

    /**
     * Stores the camera first, so the camera branch of getTCP has a target.
     */
    public void getTCP(ISC3 isc3) {
        this.isc3 = isc3;
        getTCP();
    }

    /**
     * IPU 是否升级
     * 
     * @param upgrade
     *            升级状态码
     * @param version
     *            cloud返回的最新版本号
     */
    public void ipu_Update(final int upgrade, final String version) {

        String userRigth = C.getCurrentUser(TAG).getJurisdiction();
        Log.i(TAG, "upgrade=" + upgrade);
        Log.i(TAG, "version=" + version);
        Log.i(TAG, "user rigth=" + userRigth);
        // 当前版本与ipuversion的对比
        final int updateType = CommonMethod.compareVersion(C
                .getCurrentIPU(TAG).getFirmwareVersion(),
                C.ipuVersionList.get(3).getVer());
        Log.i(TAG, "updateType=" + updateType);
        Log.i(TAG + "ipu_Update", "C.getCurrentIPU(TAG).getUpdateRate()"
                + C.getCurrentIPU(TAG).getUpdateRate());
        // These static flags are reset on every call. The branches below only clear them.
        Act2_6_Firmware_Update.isTCP = true;
        Act2_6_Firmware_Update.isBind = true;
        // 获得版本号
        if (upgrade == -1) {
            Firmware_Update.getNews(GET_VERSION, handler, context, TAG);
        }
        // 强制升级
        else if (upgrade == 1) {
            // A member (jurisdiction "1") cannot run a forced update. Saved login and password are
            // cleared, push messages deleted, and the dialog's Exit opens login.
            if (userRigth.equals("1")) {
                Log.i(TAG, "member can not update");

                // 跳回登录页面
                C.tackPhotoFragment = "";
                SharePreferenceOperator.setStringValue(context,
                        PreferenceKey.iSA, "");
                SharePreferenceOperator.setStringValue(context,
                        PreferenceKey.USER_PASSWORD, "");
                // 销毁log
                C.isLogout = true;
                C.logOut();

                C.cloudProtocol = null;
                dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
                intent = new Intent(context, Act1_2_iSmartAlarm_Login.class);
                DialogActivity dialog = new DialogActivity();
                dialog.init(context, "",
                        context.getResources().getString(R.string.member_update),
                        context.getResources().getString(R.string.EXIT), null,
                        member_update, false);
            } else {

                intent = new Intent(context, Act2_6_Firmware_Update.class);
                intent.putExtra("name", "");
                intent.putExtra("progress", "0");
                int needUpdate = CommonMethod.compareVersion(C
                        .getCurrentIPU(TAG).getFirmwareVersion(), version);
                Log.i(TAG, "Tcp_Control.isTcpConn=" + Tcp_Control.isTcpConn()
                        + "  upgrade=" + upgrade);
                // Uses non-TCP mode when this IPU was not the one found by UDP, or when the
                // version check demands it.
                if (!Act2_1_Control.UDP_IPUID.equals(C
                        .getCurrentIPU(TAG).getIpuID()) || updateType == 1) {
                    Act2_6_Firmware_Update.isTCP = false;
                }
                // The prompt appears only when the IPU's firmware is older than the forced
                // version, which compareVersion reports as 1.
                if (needUpdate == 1) {
                    DialogActivity dialog = new DialogActivity();
                    dialog.init(context, "",
                            context.getResources().getString(R.string.force_firmware_update),
                            context.getResources().getString(R.string.OK), null,
                            updateOnclick, false);
                }
            }
            // 普通升级
        } else {

            if (userRigth.equals("1")) {
                Log.i(TAG, "member can not update");
            } else {
                if (updateType == 1) {
                    Act2_6_Firmware_Update.isTCP = false;
                    intent = new Intent(context, Act2_6_Firmware_Update.class);
                    intent.putExtra("name", "");
                    intent.putExtra("progress", "0");

                    DialogActivity dialog = new DialogActivity();
                    dialog.init(context, "", context.getResources()
                            .getString(R.string.force_firmware_update),
                            context.getResources().getString(R.string.OK),
                            null, updateOnclick, false);

                } else {
                    // Looks up a stored file name for this model and version. An empty name means
                    // there is no local match.
                    name = Firmware_Update
                            .getFileName(C.getCurrentIPU(TAG)
                                    .getProductModel(), version);
                    if (!name.equals("")) {
                        Log.i(TAG + "downLoadFile", "we have this Name=" + name);
                        // 判断文件是否存在
                        File dir = new File(C.firmwareFilePath, name + ".img");
                        if (dir != null && dir.exists()) {
                            Log.i(TAG + "ipu_Update", "we have this file "
                                    + name);
                            Log.i(TAG, "C.ipu_ShowUpdata=" + C.ipu_ShowUpdata);
                                // 确定升级
                                C.upDateFileName = name + ".img";
                                setName(C.upDateFileName);
                                getTCP();
                            
                        } else {
                            startService();
                        }
                    } else {
                        // 本地没有对应产品对应的文件
                        name = version + "_" + C.getCurrentIPU(TAG).getProductModel();

                        Log.i(TAG + "downLoadFile", "no have file");
                        startService();
                    }
                }
            }
        }
    }

    /**
     * Starts the download service and listens for its "andon.isa.setting" broadcasts. Nothing
     * happens when context is null.
     */
    private void startService() {
        C.ipu_ShowUpdata = false;
        mServiceUIReceiver mReceiver = new mServiceUIReceiver();
        IntentFilter mFilter = new IntentFilter("andon.isa.setting");
        if (context != null) {
            context.registerReceiver(mReceiver, mFilter);
            Intent updateintent = new Intent(context, updateService.class);
            updateintent.setAction(updateService.ipu_type);
            context.startService(updateintent);
        }
    }

    /**
     * 下载进度条
     */
    private static int pro = 0;

    public static int getPro() {
        return pro;
    }

    /**
     * Stores the percentage and pings temphandler, if one is set, so the UI can read getPro().
     */
    public static void setPro(int pro) {
        Firmware_update_model.pro = pro;
        Log.i(TAG, "----------------setpro=" + pro);
        if (getTemphandler() != null) {
            Message msg = new Message();
            msg.what = 1;
            getTemphandler().sendMessage(msg);
        }
    }

    public static Handler getTemphandler() {
        return temphandler;
    }

    public static void setTemphandler(Handler temphandler) {
        Firmware_update_model.temphandler = temphandler;
    }

    public ISC3 getIsc3() {
        return isc3;
    }

    public void setIsc3(ISC3 tmpisc3) {
        Log.i(TAG, "setIsc3 in firmware");
        Log.i(TAG, "isc3id=" + tmpisc3.getiSC3ID());
        Log.i(TAG, "firmware=" + tmpisc3.getFirmwareVersion());
        Log.i(TAG, "hardware=" + tmpisc3.getHardwareVersion());
        this.isc3 = tmpisc3;
    }

    // 摄像机升级
    Handler camerahandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case 1001:// 下载进度
                // Scales into the download band. For example, arg1 = 50 and arg2 = 100 gives
                // 50*20/100 = 10%.
                sendPensent(msg.arg1 * downloadTotal / msg.arg2, 0);
                break;
            case 1000:// 下载完成
                sendPensent(downloadTotal, 0);
                ISC3_Firmware_Update.name = (String) msg.obj;
                // Once the image is downloaded, the camera connection starts. Its progress arrives
                // as code 1.
                firmware_Update.createTCP();
                break;
            case 1:// 连接进度
                // Scales into 20–50. For example, arg1 = 1 and arg2 = 2 gives 30/2 + 20 = 35%.
                sendPensent(msg.arg1 * connectTotal / msg.arg2 + downloadTotal,
                        0);
                isStopTcp = true;
                break;
            case 9:// 连接成功
                sendPensent(downloadTotal + connectTotal, 0);
                isStopTcp = false;
                break;
            case REFRESH_PROGRESS:
                // A value of 100 shows success after 400 ms. Otherwise, while quick-forwarding, it
                // moves one step with a 100 ms delay.
                if (msg.arg1 == 100) {
                    camerahandler.sendEmptyMessageDelayed(SHOW_SUCCESS, 400);
                } else if (isQuickForward) {
                    sendPensent(msg.arg1 + 1, 100);
                }
                break;
            case SHOW_SUCCESS:
                Log.i(TAG, "---------show_successturnType" + turnType);
                // Skips the success step when turnType is 4 or 5.
                if (turnType != 5 && turnType != 4) {
                    showSuccess();
                    progressHandler.sendEmptyMessage(updateFinish);
                }
                break;
            case FAIL:
                // Only the first three failures show the Retry/Cancel dialog.
                if (tryNumber < 3) {
                    tryNumber++;
                    showFailedDialog();
                }
                break;
            case 1002:
                Log.i(TAG + "camerahandler", "FIAL");
                progressHandler.sendEmptyMessage(FAIL);
                break;
            case 2700:
                Log.i(TAG + "camerahandler", "UPDATE_FAIL");
                progressHandler.sendEmptyMessage(FAIL);
                break;
            case 2702:
                Log.i(TAG + "camerahandler", "NEED_NOT_UPDATE");
                C.show(context, context.getResources().getString(R.string.fail));
                break;
            case 2706:
                Log.i(TAG + "camerahandler", "CAN_NOT_UPDATE");
                C.show(context, context.getResources().getString(R.string.fail));
                break;
            // 多久没有返回进度就提示失败
            case 27100:
                Log.i(TAG + "camerahandler", "TIME_OUT");
                progressHandler.sendEmptyMessage(FAIL);
                break;
            case 27110:
                Log.i(TAG, "ISC3_Firmware_Update.UPDATE_SUCCESS");
                // On reported success below 100, it jumps one step and turns on quick-forward,
                // then tells the UI success.
                if (current_pesent < 100) {
                    isQuickForward = true;
                    sendPensent(current_pesent + 1, 0);
                }
                referHanlder.sendEmptyMessage(SHOW_SUCCESS);
                break;
            case 27112:
                Log.i(TAG + "camerahandler", "RESTART_FAIL");
                C.show(context,
                        context.getResources().getString(R.string.remoteFail));
                break;
            case 27115:
                // 摄像机重启成功 进入刻录阶段，启动120秒进度

                isWaitCopy = true;
                refreshCopyPensent();
                countDownTimer.start();
                break;
            case 27113:
                Log.e(TAG, "重启命令发送成功");
                // 取消等待copy阶段
                isWaitCopy = false;
                cancelRefreshCopyPensent();
                sendPensent(downloadTotal + connectTotal + copyTotal, 0);
                // 更新本地保存的版本信息
                Log.d(TAG, "isc3.getisc3id=" + isc3.getiSC3ID());
                // Only a camera already in the local list gets its stored version updated. The
                // list has no entry during first installation.
                if (L.cameraList != null && L.cameraList.get(isc3.getiSC3ID()) != null) {
                    Log.e(TAG, "非安装过程中的强制升级，需要修改本地的版本");
                    String firmwareVersion = "";
                    // Types 2, 4, 5 and 6 each map to their own latest-version field. Any other
                    // type stores an empty version.
                    if (isc3.getType() == 2) {
                        firmwareVersion = L.isc3_firmware_latest_version;
                    } else if (isc3.getType() == 4) {
                        firmwareVersion = L.isc5_firmware_latest_version;
                    } else if (isc3.getType() == 5) {
                        firmwareVersion = L.isc3s_firmware_latest_version;
                    } else if (isc3.getType() == 6) {
                        firmwareVersion = L.isc5p_firmware_latest_version;
                    }
                    String hardwareVersion = L.cameraList.get(isc3.getiSC3ID()).getHardwareVersion();
                    String productModel = L.cameraList.get(isc3.getiSC3ID()).getProductModel();
                    String productNum = L.cameraList.get(isc3.getiSC3ID()).getProductNum();
                    L.setIsc3FirmwareVersion(firmwareVersion, isc3.getiSC3ID(), hardwareVersion, productModel, productNum, "");
                    L.cameraList.get(isc3.getiSC3ID()).setFirmwareVersion(firmwareVersion);
                } else {
                    Log.e(TAG, "安装过程中的强制升级，不需要修改本地的版本");
                }
                isStopTcp = false;
                break;
            case 27114:
                // Scales into 70–100. For example, arg1 = 1 and arg2 = 2 gives 15 + 70 = 85%.
                sendPensent(
                        msg.arg1 * udpTotal / msg.arg2 + downloadTotal
                                + connectTotal + copyTotal, 0);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        };

    };

    private int current_pesent = 0;// 当前显示的百分比

    /**
     * 向ui发送进度信息
     * 
     */
    private void sendPensent(int pesent, int delay) {
        Log.d(TAG, "pesent==" + pesent);
        current_pesent = pesent;
        Message progressMsg = referHanlder.obtainMessage();
        progressMsg.what = REFRESH_PROGRESS;
        progressMsg.obj = pesent;
        if (delay == 0) {
            referHanlder.sendMessage(progressMsg);
        } else {
            referHanlder.sendMessageDelayed(progressMsg, delay);
        }

    }

    /**
     * copy阶段更新ui进度
     */
    private void refreshCopyPensent() {
        // 120000 / 20 gives 6000 ms per tick. Tick n posts n*6000*20/120000 + 50, so 1% per tick
        // from 51 to 70. Tick 21 (126000 ms) stops the timer.
        int interval = 120000 / copyTotal;
        copyTimer = new Timer();
        copyTimer.scheduleAtFixedRate(new TimerTask() {
            int i = 0;

            @Override
            public void run() {
                i += interval;
                // Stops at the first tick once isWaitCopy is false, so a cancel takes effect
                // within 6 s.
                if (isWaitCopy
                        && i <= 120000) {
                    sendPensent(
                            i * copyTotal
                                    / 120000
                                    + downloadTotal + connectTotal, 0);
                } else {
                    cancel();
                    copyTimer.cancel();
                }
            }
        }, interval, interval);
    }

    /**
     * Clears the flag and stops the timer. The running task stops itself too.
     */
    private void cancelRefreshCopyPensent() {
        isWaitCopy = false;
        if (copyTimer != null) {
            copyTimer.cancel();
        }
    };

    /**
     * Asks whether to cancel the camera update. The text differs for forced updates, and Yes
     * closes TCP only when stopping is allowed.
     */
    private void showCancelDialog(boolean isCanStop) {
        Log.d(TAG + "showCancelDialog", "isCanstop==" + isCanStop);
        DialogActivity dialog = new DialogActivity();
        DialogOnClick updateOnclick = new DialogOnClick(isCanStop,0);
        dialog.init(context, "",
                context.getResources().getString(isCanStop ? R.string.cancel_isc3_update_text : R.string.cancel_isc3_update_text_force),
                context.getResources().getString(R.string.Yes),
                context.getResources().getString(R.string.No), updateOnclick, false);
    }
    
    /**
     * Offers Retry, which closes TCP and starts the camera update again, or Cancel, which only
     * closes TCP.
     */
    private void showFailedDialog() {
        DialogActivity dialog = new DialogActivity();
        DialogOnClick updateOnclick = new DialogOnClick(true,1);
        dialog.init(context, "",
                context.getResources().getString(R.string.isc3_update_failed),
                context.getResources().getString(R.string.Retry),
                context.getResources().getString(R.string.Cancel), updateOnclick, false);
    }
    
    private void showSuccess() {

    }

    /**
     * type 0 is the cancel dialog and type 1 the failure dialog. Both buttons stop copy-phase
     * progress first.
     */
    private class DialogOnClick implements DialogActivity.BtnOnclick {
        private boolean isNeedStop = true;
        private int type = -1;

        public DialogOnClick(boolean isStop,int mType) {
            isNeedStop = isStop;
            type = mType;
        }

        @Override
        public void yesOnclick() {
            Log.d(TAG + "DialogOnClick", "Yes onClicked type=" + type + ",isNeedStop=" + isNeedStop);
            isWaitCopy = false;
            cancelRefreshCopyPensent();
            if(type == 0) {
                if (isNeedStop) {
                    firmware_Update.closeTCP();
                }
            }else if (type == 1) {
                firmware_Update.closeTCP();
                firmware_Update.Firmware_Update(isc3, context, camerahandler);
            }
            
        }

        @Override
        public void noOnclick() {
            Log.d(TAG + "DialogOnClick", "No onClicked");
            isWaitCopy = false;
            cancelRefreshCopyPensent();
            if(type == 1){
                firmware_Update.closeTCP();
            }
        }
    }

    /**
     * Fetches custom config entries for keys from the cloud. It answers on handler with what =
     * index: arg1 is the error style (1 means success, with obj holding the values) and arg2 the
     * return code. arg1 is 2 when the request fails.
     */
    public static void getCustomConfig(final Context context,
            final Handler handler, final int index, final String keys) {
        HttpModel httpModel = HttpModel.getHttpModelInstance();
        final Message message = new Message();
        message.what = index;
        HttpModelCallBack httpCallBack = new HttpModelCallBack() {
            @Override
            public void returnMsg(Message msg) {
                // 101 is the callback's success code. Any other code is reported as failure, with
                // that code in arg2.
                if (msg.what == 101) {
                    CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                    float returnNum = msgReturn.getCustomConfig(
                            (String) msg.obj, TAG);
                    int type = C.getErrorStyle(returnNum);
                    if (type == 1) {
                        Log.i(TAG + "creat_Home", "getCustomConfig success");
                        message.obj = msgReturn.keyvalue;
                    }
                    message.arg1 = type;
                    message.arg2 = (int) returnNum;
                } else {
                    message.arg1 = 2;
                    message.arg2 = msg.what;
                }
                handler.sendMessage(message);
            }
        };
        CloudProtocol cp = new CloudProtocol(context, C
                .getCurrentUser(TAG).getTels().replace("_", ""), C
                .getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
                .getCountryCode());
        JSONObject jb = new JSONObject();
        try {
            jb.put("key", keys);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray js = new JSONArray();
        js.put(jb);
        boolean issuccess = httpModel.httpPostRequest(227,
                "https://api.vendor.example:8443/api/GetCustomConfig.htm",
                cp.getCustomConfig(js.toString()), httpCallBack);
        // If the request could not be started, failure is reported at once.
        if (!issuccess) {
            message.arg1 = 2;
            handler.sendMessage(message);
        }
    }

    // ipu升级用到的变量
    public Thread waitThread;
    /**
     * State for the timed progress creep. Each useWaitThread call overwrites it, and
     * ProgressRunable reads it.
     */
    public double mCurrentProgress = 0;
    public int mTotalProgress = 0;
    public int mCurrentBeginProgess = 0;
    public double mEveryTimeAdd = 0;

    /**
     * Stores the start, step, offset and ceiling, then starts a new thread. Call stopWaitThread
     * first so two threads do not share this state.
     */
    public void useWaitThread(int mCurrentBeginProgess, double mEveryTimeAdd,
            int mCurrentProgress, int mTotalProgress, Runnable run) {
        this.mCurrentBeginProgess = mCurrentBeginProgess;
        this.mEveryTimeAdd = mEveryTimeAdd;
        this.mCurrentProgress = mCurrentProgress;
        this.mTotalProgress = mTotalProgress;
        waitThread = new Thread(run);
        waitThread.start();
    }

    class ProgressRunable implements Runnable {
        @Override
        public void run() {
            // Adds mEveryTimeAdd each second until start + offset reaches the ceiling. For
            // example, 70, 0.3, 1, 85 posts 71 and climbs to 85 after about 47 steps.
            while (mCurrentBeginProgess + mCurrentProgress < mTotalProgress) {
                mCurrentProgress += mEveryTimeAdd;
                setProgress((int) (mCurrentBeginProgess + mCurrentProgress));
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Interrupts the thread and drops the reference, so the next useWaitThread starts fresh.
     */
    public void stopWaitThread() {
        if (waitThread != null) {
            waitThread.interrupt();
            waitThread = null;
        }
    }
    
    /**
     * Cancels all HTTP requests. It then closes the IPU socket, or else the camera TCP link and
     * the copy timer.
     */
    public void stopUpdate() {
        HttpModel.getHttpModelInstance().cancelAllRequest();
        if (isIpu) {
            if (tcpModel != null) {
                tcpModel.closeTcpSocket(TCP_ID);
            }
        } else {
            if (firmware_Update != null) {
                firmware_Update.closeTCP();
            }
            if (copyTimer != null) {
                copyTimer.cancel();
            }
        }
    }
    
    /**
     * Camera update driver. It is created with the object, before the constructor body runs.
     */
    private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();

}
