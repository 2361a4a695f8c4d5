/*
 * Runs the camera installation screen as a chain of messages on one Handler. It searches for
 * cameras over UDP, lets the user pick one, opens a TCP connection that yields registration
 * values, registers the camera with the cloud, and fetches the user's camera list. It then
 * switches to the success page or the troubleshooting page. Each step is started by posting a
 * message, and CameraInstallModel, Act1_20_Control and the list request are all given the same
 * handler, so the next step depends on which reply arrives. The counters udpResreachTimes,
 * tcpCount and registerCount limit silent retries before a retry dialog appears. isViewVisible
 * gates every message, so replies that arrive after the page is left are dropped.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DensityUtil;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.camera.act.Camera_Update;
import andon.isa.camera.model.CameraInstallModel;
import andon.isa.camera.model.DeviceRegisterEntity;
import andon.isa.camera.model.L;
import andon.isa.database.ISC3;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.RoundProgressBar;
import andon.viewcontrol.Act1_20_Control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratano.camera.XiaoFangMainAct;

import iSA.common.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Fragment4_10f_install_camera extends Fragment {
    /**
     * Message codes posted to and handled by handler; the replies handled under the literal codes
     * 2015, 2016, 2018 and 2101 are not in this list.
     */
    private static final int GET_CAMERA_LIST_FORM_CLOUD = 19;
    private static final int GET_CAMERA_LIST_RESULT = 20;
    private static final int GET_REGISTER_INFO_FAILED = 21;
    private static final int GO_TO_CLOUD_REGISTER = 6;
    private static final int GO_TO_SCANNER = 14;
    private static final int GO_TO_SUCCESS_VIEW = 7;
    private static final int GO_TO_UPDATE = 10;
    private static final int INSTALL_CAMERA_FAILED = 9;
    private static final int REFRESH_PROGRESS = 17;
    private static final int SHOW_102_DIA = 13;
    private static final int SHOW_905_DIA = 12;
    private static final int SHOW_946_DIA = 23;
    private static final int SHOW_CAMERA_LIST_DIA = 16;
    private static final int SHOW_NO_CAMERA_DIA = 15;
    private static final int SHOW_RETRY_DIA = 11;
    private static final int SHOW_STEP_TWO = 22;
    private static final int START_CHECK_VERSION = 3;
    private static final int START_INSTALL = 18;
    private static final int START_TCP_CONNECT = 2;
    private static final int START_UDP_SEARCH = 1;
    private static final int maxnum = 15;

    private View view;

    private RoundProgressBar pb_installation_progress;
    private TextView tv_installation_progress;
    private ImageView iv_installation_progress_rotate;
    private Animation anim_progress_rotate;
    private TextView tv_fragment4_10f_install_camera_hint;
    private TextView tv_fragment4_10f_install_camera_hint_status;
    private TextView tv_fragment4_10f_install_camera_countdown;
    private TextView tv_fragment4_10f_install_camera_cancel;
    private TextView tv_fragment4_10f_install_camera_page_title;

    private Act1_20_Control model;
    private boolean isViewVisible = false;
    private static final String TAG = "Fragment4_10f_install_camera ";
    public static final int cameraType = 6;
    // 　宽和高
    private int Windown_W, Windown_H;
    //　摄像头列表pop窗口
    private PopupWindow popWindow_cameraList;
    private View popView;
    private int statusBarHeight;

    /**
     * Delay in milliseconds before the first UDP search after START_INSTALL; with 10000 the search
     * begins 10 s into the 80 s countdown, which starts at once.
     */
    private int udp_delay = 10000;

    private boolean isNeedUpdate = false;
    private boolean isForceUpdate = false;
    private int checkUpdateStatus = 0;
    private byte[] sdats;
    private Thread tcpThread, sendThread;
    private DialogClickListener retryListener;
    private int tcpid;
    /**
     * Number of UDP searches since the last reset; the 2101 case uses it to allow one silent
     * repeat, and START_UDP_SEARCH uses it to pick the progress step.
     */
    private int udpResreachTimes = 0;
    /**
     * Static, so it outlives this fragment instance; the fromPage == 1 path in onCreateView uses
     * the camera chosen during an earlier run and needs it to be non-null.
     */
    private static ISC3 selectedISC3;
    /**
     * Cameras found by the last UDP search; each 2101 reply replaces the whole list, and the
     * popup's adapter reads it.
     */
    private List<ISC3> isc3List = new ArrayList<ISC3>();

    /**
     * Registration values taken from the 2015 reply's map under the keys ENR and ENR_ENCRYPT and
     * passed on to the cloud registration call.
     */
    private String enr = "", enr_encrypt = "";
    /**
     * Cloud registration attempts; cloudRegisterCamera raises it after each call, and a timeout
     * reply retries silently only while it is at most 1.
     */
    private int registerCount = 0;
    /**
     * Failures to get registration info; the first failure reconnects TCP silently and every later
     * one shows the type-2 retry dialog, and only the 102 dialog's retry resets it to 0.
     */
    private int tcpCount = 0;
    private int checkVersionCount = 0;

    private Dialog dia_retry = null;
    private Dialog dia_905 = null;
    private Dialog dia_102 = null;
    private Dialog dia_currentUser = null;
    private Dialog dia_no_camera = null;
    private DialogActivity da = new DialogActivity();

    // 0: start a new installation; 1: go straight to cloud registration with the latest firmware version
    public static int fromPage = 0;

    /**
     * Within this class it is changed only by removing a leading digit for type-6 cameras before
     * it is stored with the camera, so 5HomeNet becomes HomeNet.
     */
    public static String ssid = "";

    private String customServicePhone = "";
    private int sendWifiInfoCount = 35;

    /**
     * The single dispatcher for the flow: commands posted by this class and replies from the
     * install, cloud and list models all pass through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d("Fragment4_10f_install_camera fx", "install handler, msg.waht=" + msg.what);
            // Once onDestroyView or goBack has cleared the flag, every pending or late message is
            // ignored, including a delayed START_UDP_SEARCH and the model replies.
            if (!isViewVisible) {
                Log.e(TAG, "user has left the page,so handle nothing,msg.waht=" + msg.what);
                return;
            }
            switch (msg.what) {

                case START_UDP_SEARCH:
                    // The count is raised before the search starts, so the 2101 reply can see how
                    // many searches have run.
                    udpResreachTimes++;
                    Log.d("Fragment4_10f_install_camera fx", "install handler  START_UDP_SEARCH,  cameraType=" + cameraType);
                    CameraInstallModel.getInstance().udpSearchCamera(cameraType, handler);
                    Log.d("Fragment4_10f_install_camera fx", "install handler, udpResreachTimes=" + udpResreachTimes);
                    // Through setprologic, step 15 shows 90% and step 6 shows 36%.
                    if (udpResreachTimes > 2) {
                        installationProcess(15);
                    } else {
                        installationProcess(6);
                    }
                    break;

                case START_TCP_CONNECT:
                    Log.i(TAG, "START_TCP_CONNECT---");
                    // A camera that is already in the user's stored list is not installed again;
                    // its ssid is updated and the already-installed dialog is shown instead.
                    if (isBelongToCurrentUser(selectedISC3)) {
                        L.currentCameraMac = selectedISC3.getiSC3ID();
                        if (L.currentCameraInfo != null) {
                            Log.i(TAG, "---------cameratype=" + L.currentCameraInfo.getCameraType());
                            if (L.currentCameraInfo.getCameraType() == 6 && Character.isDigit(ssid.charAt(0))) {
                                Log.i(TAG, "---isdigit");
                                ssid = ssid.substring(1, ssid.length());
                            }
                        }
                        Log.i(TAG, "----ssid=" + ssid);
                        // Writes the new ssid onto the cached camera entry, stores it through
                        // updateCameraList, then reloads the list.
                        L.cameraList.get(L.currentCameraMac).setSsid(ssid);
                        L.updateCameraList(L.cameraList.get(L.currentCameraMac));
                        L.getAllCameraList(getActivity());
                        showCurrentUserDia();
                    } else {
                        // For a new camera the search counter is reset and steps 3 and 10 are
                        // shown (ending at 60%) before the TCP connection is opened.
                        udpResreachTimes = 0;
                        installationProcess(3);
                        installationProcess(10);
                        Log.e(TAG, "tcpCount==" + tcpCount);
                        CameraInstallModel.getInstance().tcpConnectCamera(selectedISC3, handler);
                    }

                    break;

                case SHOW_RETRY_DIA:
                    showRetryDia(msg.arg1);
                    break;

                case GO_TO_UPDATE:
                    Camera_Update.isc3 = selectedISC3;
                    if (isForceUpdate) {
                        Camera_Update.turnType = 5;
                    } else {
                        Camera_Update.turnType = 4;
                    }
                    FragmentFactory.FragmentToAct(getActivity(), Camera_Update.class);
                    break;
                case GET_CAMERA_LIST_FORM_CLOUD:
                    getISC3List();
                    break;

                // Last step after a successful cloud registration; unless the reply is the
                // duplicate-login code 4, the camera ends up in the user's data and the success
                // page opens.
                case GET_CAMERA_LIST_RESULT: {
                    Log.i(TAG, "getcameralist from cloud finish arg1=" + msg.arg1);
                    if (msg.arg1 == 1) {
                        @SuppressWarnings("unchecked")
                        Queue<ISC3> isc3Queue = (Queue<ISC3>) msg.obj;
                        C.sharIsc3(isc3Queue, C.getCurrentUser(TAG).getIpuList());
                    } else if (msg.arg1 == 4) {// 异地登录
                        ErrorCode.onDupLogin(getActivity(), msg.arg2);
                        return;
                    } else { //cloud did not return data,so add isc5 by force
                        C.getCurrentUser(TAG).getIsc3s().add(selectedISC3);
                    }
                    Log.i(TAG, "-------------------");
                    L.currentCameraMac = selectedISC3.getiSC3ID();
                    L.cameraList = L.getAllCameraList(getActivity());
                    // The firmware map is created on first use and keyed by camera ID, so
                    // reinstalling the same camera overwrites its entry.
                    if (C.isc3Firmware == null) {
                        C.isc3Firmware = new LinkedHashMap<String, String>();
                    }
                    C.isc3Firmware.put(selectedISC3.getiSC3ID(), selectedISC3.getFirmwareVersion());
                    Fragment4_10c_installSuccess.deviceType = selectedISC3.getProductModel();
                    // Sets 100% directly, because setprologic caps step-based values at 95.
                    setprogress(100);
                    handler.sendEmptyMessage(GO_TO_SUCCESS_VIEW);
                    break;
                }

                case SHOW_946_DIA:

                    showRetryDia946(SHOW_946_DIA, msg.arg1);
                    break;

                // A search that found no camera and a failed install (INSTALL_CAMERA_FAILED below)
                // both end on the troubleshooting page through toTroubleShooting.
                case SHOW_NO_CAMERA_DIA:
                    toTroubleShooting();
                    break;

                case SHOW_CAMERA_LIST_DIA:
                    popCameraList();
                    break;

                case SHOW_102_DIA:
                    show102Dia();
                    break;

                case SHOW_905_DIA:
                    show905Dia();
                    break;
                case GO_TO_SUCCESS_VIEW:
                    Fragment4_10f_installSuccess.setSuccess(true);
                    Fragment4_10f_installSuccess.deviceType = "iSC5P";
                    FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10f_installSuccess");
                    break;

                case GO_TO_CLOUD_REGISTER:
                    installationProcess(13);
                    cloudRegisterCamera();
                    break;

                case INSTALL_CAMERA_FAILED:
                    toTroubleShooting();
                    break;

                case REFRESH_PROGRESS:
                    // arg2 50 shows step 2 (12%) and arg2 100 shows step 3 (18%); any other value
                    // leaves the bar unchanged.
                    int arg2 = msg.arg2;
                    if (arg2 == 50) {
                        installationProcess(2);
                    } else if (arg2 == 100) installationProcess(3);
                    break;

                // Entry point when fromPage is 0; the first UDP search waits for udp_delay, while
                // the countdown text starts immediately.
                case START_INSTALL:
                    installationProcess(0);
                    handler.sendEmptyMessageDelayed(START_UDP_SEARCH, udp_delay);
                    udpSearchTimer.start();
                    break;

                // Worked case: the first failure raises tcpCount from 0 to 1 and restarts TCP; the
                // next raises it to 2 and shows the type-2 retry dialog. Retrying from that dialog
                // keeps the count, so any further failure goes straight back to the dialog.
                case GET_REGISTER_INFO_FAILED:
                    installationProcess(12);
                    //directly send to tcp connect camera if failed to get the result
                    tcpCount++;
                    if (tcpCount > 1) {
                        sendRetryMsg(2);
                    } else {
                        CameraInstallModel.getInstance().stopTcpConnectCamera();
                        CameraInstallModel.getInstance().tcpConnectCamera(selectedISC3, handler);
                    }
                    break;
                // Step 11 (66%) is shown before the outcome is checked; success needs both arg1 ==
                // 1 and a map in obj, and anything else is treated as GET_REGISTER_INFO_FAILED.
                case 2015: // register info result
                    Log.d(TAG, "receive msg GET_REGISTER_INFO,msg.arg1==" + msg.arg1);
                    installationProcess(11);
                    if (msg.arg1 == 1) {
                        if (msg.obj != null) {
                            @SuppressWarnings("unchecked")
                            Map<String, String> infoMap = (Map<String, String>) msg.obj;
                            enr = infoMap.get("ENR");
                            enr_encrypt = infoMap.get("ENR_ENCRYPT");
                            handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
                            Log.d(TAG, "send GO_TO_CLOUD_REGISTER");
                        } else {
                            Log.d(TAG, "receive enr and enr_encrypt are empty");
                            handler.sendEmptyMessage(GET_REGISTER_INFO_FAILED);
                        }
                    } else {
                        //failed to get the enr and enr_encrypt
                        Log.d(TAG, "get enr and enr_encrypt failed,msg.arg1=" + msg.arg1);
                        handler.sendEmptyMessage(GET_REGISTER_INFO_FAILED);
                    }
                    break;

                // arg1 gives the kind of outcome and arg2 the server error. Worked case: the first
                // attempt leaves registerCount at 1, so one timeout resends; the second call
                // raises it to 2, and the next timeout shows the type-1 retry dialog.
                case 2016: // cloud register result
                    installationProcess(14);
                    Log.d(TAG + "cloudRegisterHandler", "msg.arg1==>" + msg.arg1 + ",msg.arg2==>>" + msg.arg2);
                    if (msg.arg1 == 1) {
                        Log.d(TAG, "cloud register success");
                        handler.sendEmptyMessage(GET_CAMERA_LIST_FORM_CLOUD);
                    } else if (msg.arg1 == 102) {
                        Log.d(TAG, "cloud register timeout");
                        if (registerCount <= 1) {
                            handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
                        } else {
                            sendRetryMsg(1);
                        }
                    } else if (msg.arg1 != 702 && msg.arg1 != 4) {
                        if (msg.arg2 == 905 || msg.arg2 == 933) {
                            sendEmptyMessage(SHOW_905_DIA);
                        } else if (msg.arg2 == 102) {
                            sendEmptyMessage(SHOW_102_DIA);
                        } else if (msg.arg2 == 946) {
                            Message message = new Message();
                            message.what = SHOW_946_DIA;
                            message.arg1 = msg.arg2;
                            sendMessage(message);
                        } else {
                            sendEmptyMessage(INSTALL_CAMERA_FAILED);
                        }
                    } else {
                        // When arg1 is 702 or 4 there is no 102 branch; an unmatched arg2 goes to
                        // ErrorCode.onDupLogin, and the failure page is used only if that call
                        // throws.
                        if (msg.arg2 == 905 || msg.arg2 == 933) {
                            sendEmptyMessage(SHOW_905_DIA);
                        } else if (msg.arg2 == 946) {
                            Message message = new Message();
                            message.what = SHOW_946_DIA;
                            message.arg1 = msg.arg2;
                            sendMessage(message);
                        } else {
                            try {
                                ErrorCode.onDupLogin(getActivity(), msg.arg2);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "" + e.getMessage());
                                sendEmptyMessage(INSTALL_CAMERA_FAILED);
                            }
                        }
                    }
                    break;

                // This reply only moves the bar to step 5 (30%).
                case 2018:
                    installationProcess(5);
                    break;

                case 2101: { // udp search result
                    CameraInstallModel.getInstance().stopSendWifiInfo();
                    @SuppressWarnings("unchecked")
                    List<ISC3> foundList = (ArrayList<ISC3>) msg.obj;
                    isc3List = foundList;
                    Log.d("Fragment4_10f_install_camera fx", "isc3List.size==" + isc3List.size());
                    // A single camera in normal install mode is taken directly; when
                    // C.isChangeCameraWiFi is set, even one camera goes through the matching
                    // branch below.
                    if (isc3List.size() == 1 && !C.isChangeCameraWiFi) {
                        installationProcess(7);
                        selectedISC3 = isc3List.get(0);
                        handler.sendEmptyMessage(START_TCP_CONNECT);
                        udpResreachTimes = 0;
                    } else if (isc3List.size() == 0) {
                        // Worked case: the first search sets the counter to 1, so an empty reply
                        // repeats the search at once; the repeat makes it 2, and a second empty
                        // reply ends the search at step 8 (48%).
                        if (udpResreachTimes < 2) {
                            handler.sendEmptyMessage(START_UDP_SEARCH);
                        } else {
                            installationProcess(8);
                            handler.sendEmptyMessage(SHOW_NO_CAMERA_DIA);
                            udpResreachTimes = 0;
                        }
                    } else if (isc3List.size() >= 1) {
                        // With several cameras (or one in WiFi-change mode), the first one is
                        // preselected so the list popup has a checked row and bt_add has a target.
                        installationProcess(9);
                        selectedISC3 = isc3List.get(0);
                        if (C.isChangeCameraWiFi) {
                            // only the camera whose wifi is being changed is of interest
                            boolean isFindAimedCamera = false;
                            // The search for L.currentCameraMac ignores case and stops at the
                            // first match; if no camera matches, the no-camera path is taken.
                            for (ISC3 camera : isc3List) {
                                if (!L.currentCameraMac.equalsIgnoreCase(camera.getiSC3ID())) {
                                    continue;
                                }
                                isFindAimedCamera = true;
                                Log.i(TAG, "---------cameratype=" + camera.getType());
                                if (camera.getType() == 6 && Character.isDigit(ssid.charAt(0))) {
                                    Log.i(TAG, "---isdigit");
                                    ssid = ssid.substring(1, ssid.length());
                                }
                                Log.i(TAG, "----ssid=" + ssid);
                                // If the cached list has no entry for this MAC the call throws;
                                // the exception is only printed, so the confirmation dialog still
                                // appears.
                                try {
                                    L.cameraList.get(L.currentCameraMac).setSsid(ssid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                showCurrentUserDia();
                                break;
                            }
                            if (!isFindAimedCamera) {
                                udpResreachTimes = 0;
                                handler.sendEmptyMessage(SHOW_NO_CAMERA_DIA);
                            }
                        } else {
                            // With several cameras the user picks one in the popup; its add button
                            // posts START_TCP_CONNECT for the current selectedISC3.
                            handler.sendEmptyMessage(SHOW_CAMERA_LIST_DIA);
                            udpResreachTimes = 0;
                        }
                    }
                    break;
                }

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Drives only the countdown text: 80 s in 1 s ticks, so 42300 ms remaining prints 42 seconds.
     * Finishing only clears the text and does not stop the search. onDestroyView cancels it so
     * ticks stop writing to a destroyed view.
     */
    private CountDownTimer udpSearchTimer = new CountDownTimer(80000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

            tv_fragment4_10f_install_camera_countdown.setText(getString(R.string.isc5_installation_install_countdown) + " " + millisUntilFinished / 1000 + " " + getString(R.string.isc5_installation_install_countdown_seconds));

        }

        @Override
        public void onFinish() {
            tv_fragment4_10f_install_camera_countdown.setText("");
        }
    };

    /**
     * Registers this fragment with FragmentFactory under index 3, binds the views, then picks the
     * entry path from fromPage. Messages posted here are only handled after this method returns
     * and the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentFactory.putFragment(getActivity(), 3,
                "fragment4_10f_install_camera");
        view = inflater.inflate(R.layout.fragment4_10f_install_camera, container,
                false);
        isViewVisible = true;
        Log.d(TAG, "cameraType==" + cameraType);
        init();
        model = new Act1_20_Control(getActivity(), handler);
        customServicePhone = getResources().getString(R.string.custom_service_num);
        // Network calls on the main thread are allowed while this page is shown; onDestroyView
        // turns network detection back on.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
            StrictMode.setThreadPolicy(policy);

        }
        if (fromPage == 0) {
            handler.sendEmptyMessage(START_INSTALL);
        } else if (fromPage == 1) {
            // When fromPage is 1, the search and TCP steps are skipped; the static selectedISC3
            // gets the latest firmware version and registration starts with the bar at step 2
            // (12%).
            installationProcess(2);
            selectedISC3.setFirmwareVersion(L.isc5_firmware_latest_version);
            handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
        }
        return view;
    }

    /**
     * Marks the page hidden so the handler ignores later messages, and stops the countdown.
     */
    public void onDestroyView() {
        isViewVisible = false;
        if (udpSearchTimer != null) {
            udpSearchTimer.cancel();
        }
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onDestroyView();
    }

    /**
     * Turns message handling back on when the page returns to the foreground.
     */
    public void onResume() {
        isViewVisible = true;
        super.onResume();
    }

    public void onStop() {

        super.onStop();

    }

    /**
     * Hides the host activity's home_security_linear_one panel, binds the views and wires cancel
     * to goBack; the lookups go through view, so view must already be inflated.
     */
    private void init() {
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        tv_fragment4_10f_install_camera_cancel = (TextView) view.findViewById(R.id.tv_fragment4_10f_install_camera_cancel);
        iv_installation_progress_rotate = (ImageView) view.findViewById(R.id.iv_installation_progress_rotate);
        tv_installation_progress = (TextView) view.findViewById(R.id.tv_installation_progress);
        pb_installation_progress = (RoundProgressBar) view.findViewById(R.id.pb_installation_progress);
        pb_installation_progress.setStyle(0);
        pb_installation_progress.setTextColor(getResources().getColor(R.color.white));
        pb_installation_progress.setStartAngle(270);
        tv_fragment4_10f_install_camera_hint = (TextView) view.findViewById(R.id.tv_fragment4_10f_install_camera_hint);
        tv_fragment4_10f_install_camera_hint_status = (TextView) view.findViewById(R.id.tv_fragment4_10f_install_camera_hint_status);
        tv_fragment4_10f_install_camera_countdown = (TextView) view.findViewById(R.id.tv_fragment4_10f_install_camera_countdown);
        tv_fragment4_10f_install_camera_page_title = (TextView) view.findViewById(R.id.tv_fragment4_10f_install_camera_page_title);
        tv_fragment4_10f_install_camera_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        anim_progress_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        tv_installation_progress.setText("0%");

    }

    /**
     * Every progress step passes through here, and setprologic turns the step number into a
     * percentage.
     */
    private void installationProcess(int process) {
        Log.d("Fragment4_10f_install_camera fx", "installationProcess = " + process);
        setprologic(process);
        switch (process) {
            default:
                break;
        }

    }

    private void startAnimation(View view) {
        view.startAnimation(anim_progress_rotate);
    }

    private void stopAnimation(View view) {
        view.clearAnimation();
    }

    /**
     * Registers the selected camera through Act1_20_Control with device type 6, the enr values and
     * the current city, giving it handler. registerCount is raised after the call, so the 2016
     * timeout branch sees 1 after the first attempt.
     */
    private void cloudRegisterCamera() {

        DeviceRegisterEntity device = new DeviceRegisterEntity();
        device.setCity(CommonMethod.city);
        device.setDeviceID(selectedISC3.getiSC3ID());
        int deviceType = 6;
        device.setDeviceType(deviceType);
        device.setLatitude(CommonMethod.latitude + "");
        device.setLongitude(CommonMethod.longitude + "");
        device.setR1(enr);
        device.setR1S(enr_encrypt);
        model.homeAddDevice(deviceType, selectedISC3.getiSC3ID(), enr, enr_encrypt, CommonMethod.city, handler, getActivity());
        registerCount++;
    }

    /**
     * Puts the dialog type in arg1 so the dialog is built when the handler processes the message.
     */
    private void sendRetryMsg(int type) {
        Message tcpRetryMsg = handler.obtainMessage();
        tcpRetryMsg.what = SHOW_RETRY_DIA;
        tcpRetryMsg.arg1 = type;
        handler.sendMessage(tcpRetryMsg);
    }

    /**
     * dia_retry and retryListener are shared with showRetryDia946. The dialog is built once and
     * later calls only show it again; setDialogType changes what its buttons do to match the
     * latest type.
     */
    private void showRetryDia(int type) {
        if (retryListener == null) {
            retryListener = new DialogClickListener(type);
        } else {
            retryListener.setDialogType(type);
        }
        if (dia_retry == null) {
            dia_retry = da.init(getActivity(), "", getResources().getString(R.string.dia_register_timeout_content), getResources().getString(R.string.Cancel), getResources().getString(R.string.Retry), retryListener, true);
        } else if (!dia_retry.isShowing()) {
            dia_retry.show();
        }
    }

    /**
     * Because the shared dialog is built only once, its text, including the error code, comes from
     * whichever of the two methods created it first.
     */
    private void showRetryDia946(int type, int errcode) {
        if (retryListener == null) {
            retryListener = new DialogClickListener(type);
        } else {
            retryListener.setDialogType(type);
        }
        if (dia_retry == null) {
            dia_retry = da.init(getActivity(), "", getResources().getString(R.string.camera_installation_register_camera_error_retry) + "(" + errcode + ")", getResources().getString(R.string.Cancel), getResources().getString(R.string.Retry), retryListener, true);
        } else if (!dia_retry.isShowing()) {
            dia_retry.show();
        }
    }

    /**
     * Built on first use with a type-102 listener, whose retry resets tcpCount and reconnects;
     * later calls only show it again.
     */
    private void show102Dia() {
        if (dia_102 == null) {
            DialogClickListener listener = new DialogClickListener(102);
            dia_102 = da.init(getActivity(), getString(R.string.dia_102_title), getString(R.string.dia_102_content), getString(R.string.isc5_installation_title_cancel), getString(R.string.isc5_installation_retry), listener, true);
        } else if (!dia_102.isShowing()) {
            dia_102.show();
        }
    }

    /**
     * Only one button label is given; the type-905 listener removes the selected camera from the
     * user's list before failing the install.
     */
    private void show905Dia() {
        if (dia_905 == null) {
            DialogClickListener listener = new DialogClickListener(905);
            dia_905 = da.init(getActivity(), getResources().getString(R.string.dia_905_title), getString(R.string.dia_905_content), getResources().getString(R.string.OK), "", listener, true);
        } else if (!dia_905.isShowing()) {
            dia_905.show();
        }
    }

    /**
     * Type-22 dialog: in WiFi-change mode it gets a title and the reset-wifi text, otherwise the
     * already-installed text. The text is fixed when the dialog is first built. Its confirm button
     * clears the change flag and opens XiaoFangMainAct.
     */
    private void showCurrentUserDia() {
        if (dia_currentUser == null) {
            DialogClickListener listener = new DialogClickListener(22);
            String title = "";
            String content;
            if (C.isChangeCameraWiFi) {
                title = getString(R.string.isc5_reset_wifi_title);
                content = getString(R.string.isc5_reset_wifi);
            } else {
                content = getString(R.string.isc3_installation_input_wifi_exception_already_has);
            }
            dia_currentUser = da.init(getActivity(), title, content, null, getString(R.string.isc5_installation_ok), listener, true);
        } else if (!dia_currentUser.isShowing()) {
            dia_currentUser.show();
        }
    }

    private void showNoCameraDia() {
        DialogClickListener listener = new DialogClickListener(21);
        dia_no_camera = da.init(getActivity(), getString(R.string.dia_no_camera_title), getString(R.string.dia_no_camera_content), getString(R.string.isc5_installation_title_connecting_trouble_shooting), getString(R.string.isc5_installation_set_wifi_retry_dia_retry), listener, true);
    }

    /*
     * dialog types: 1 cloud register retry, 2 tcp retry, 3 version check retry,
     * 21 no camera, 22 camera already belongs to the user, 23 error 946, 102, 905
     */
    private class DialogClickListener implements DialogActivity.BtnOnclick {
        /**
         * Chooses what both buttons do; for the shared retry dialog it can be changed after
         * construction through setDialogType.
         */
        int dialogType = 0;

        public DialogClickListener(int type) {
            super();
            this.dialogType = type;
        }

        public void setDialogType(int dialogType) {
            this.dialogType = dialogType;
        }

        @Override
        public void yesOnclick() {
            // Every type ends on the troubleshooting page: type 21 goes there directly, and the
            // rest go through INSTALL_CAMERA_FAILED, which the handler ignores if the view is
            // already hidden. Type 905 first removes selectedISC3 from the user's cameras and
            // reloads the list.
            Log.d(TAG, "yesOnclick ,type=" + dialogType);
            if (dialogType == 905) {
                C.getCurrentUser(TAG).getIsc3s().remove(selectedISC3);
                L.getAllCameraList(getActivity());
            }
            if (dialogType == 21) {
                toTroubleShooting();
            } else {
                handler.sendEmptyMessage(INSTALL_CAMERA_FAILED);
            }
        }

        @Override
        public void noOnclick() {
            // Type 1 registers again, 102 resets tcpCount and reconnects, 2 reconnects without
            // resetting, and 3 registers again after 200 ms; 21 and 23 leave through goBack, and
            // 22 leaves for XiaoFangMainAct. A reconnect checks ownership again in
            // START_TCP_CONNECT, so it can still end in the already-installed dialog.
            Log.d(TAG, "noOnclick ,type=" + dialogType);
            if (dialogType == 1) {
                handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
            } else if (dialogType == 102) {
                tcpCount = 0;
                handler.sendEmptyMessage(START_TCP_CONNECT);
            } else if (dialogType == 2) {
                handler.sendEmptyMessage(START_TCP_CONNECT);
            } else if (dialogType == 3) {
                handler.sendEmptyMessageDelayed(GO_TO_CLOUD_REGISTER, 200);
            } else if (dialogType == 21) {
                goBack();
            } else if (dialogType == 22) {
                C.isChangeCameraWiFi = false;
                FragmentFactory.FragmentToAct(getActivity(), XiaoFangMainAct.class);
            } else if (dialogType == SHOW_946_DIA) {
                goBack();
            }

        }

    }

    /**
     * Hides the page first so queued messages are ignored, then stops the model's search, TCP,
     * registration and version-check work. It closes the 102, 905 and no-camera dialogs and the
     * list popup, then shows the search fragment.
     */
    public void goBack() {
        isViewVisible = false;
        handler.removeCallbacks(null);
        stopAllConnection();
        dismissAllDialog();
        FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10f_search_camera");
    }

    /**
     * Creates the cloud protocol from the current user's getTels, password and country code only
     * if none exists yet, then requests the user's camera list; the answer is handled as
     * GET_CAMERA_LIST_RESULT.
     */
    private void getISC3List() {
        Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();
        if (C.cloudProtocol == null) {
            C.cloudProtocol = new CloudProtocol(getActivity(), //
                    C.getCurrentUser(TAG).getTels(), //
                    C.getCurrentUser(TAG).getPassWord(), //
                    C.getCurrentUser(TAG).getCountryCode());
        }
        Map<String, String> parameter = C.cloudProtocol.getISC3ListInfoByUser(TAG);
        sensor_logs_model.getISC3List(GET_CAMERA_LIST_RESULT, handler, parameter, TAG);
    }

    private void stopAllConnection() {
        CameraInstallModel.getInstance().stopUdpSearch();
        CameraInstallModel.getInstance().stopSendWifiInfo();
        CameraInstallModel.getInstance().stopTcpConnectCamera();
        CameraInstallModel.getInstance().stopCloudRegister();
        CameraInstallModel.getInstance().stopCheckVersion();
    }

    private void dismissAllDialog() {
        if (dia_102 != null && dia_102.isShowing()) {
            dia_102.dismiss();
        }
        if (dia_905 != null && dia_905.isShowing()) {
            dia_905.dismiss();
        }
        if (dia_no_camera != null && dia_no_camera.isShowing()) {
            dia_no_camera.dismiss();
        }
        if (popWindow_cameraList != null && popWindow_cameraList.isShowing()) {
            popWindow_cameraList.dismiss();
        }
    }

    private void toTroubleShooting() {
        Fragment4_10f_installSuccess.setSuccess(false);
        Fragment4_10f_installSuccess.deviceType = "iSC5P";
        FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10f_installSuccess");
    }

    /*
     * check existed iscs
     */
    private void checkISC3List() {
        if (isc3List == null || isc3List.size() <= 0) return;
        L.getAllCameraList(getActivity());
        if (L.cameraList == null || L.cameraList.size() <= 0) return;
        List<ISC3> oldISC3 = new ArrayList<ISC3>();
        for (ISC3 isc3 : isc3List) {
            if (L.cameraList.containsKey(isc3.getiSC3ID())) {
                oldISC3.add(isc3);
                Log.d(TAG + "checkISC3List", "remove " + isc3.getiSC3ID());
            }
        }
        if (oldISC3.size() <= 0) return;
        for (ISC3 oldItem : oldISC3) {
            isc3List.remove(oldItem);
        }
        return;
    }

    /**
     * Reloads L.cameraList on every call and returns true only when the camera's ID is one of its
     * keys; a null or empty list gives false. The loop over the keys only logs them, and its
     * errors are caught and logged.
     */
    private boolean isBelongToCurrentUser(ISC3 isc3) {
        L.cameraList = L.getAllCameraList(getActivity());
        if (L.cameraList != null && L.cameraList.size() > 0) {
            try {
                Log.i(TAG, "isBelongToCurrentUser L.cameraList size=" + L.cameraList.size());
                Log.i(TAG, "isBelongToCurrentUser isc3.getiSC3ID()=" + isc3.getiSC3ID());
                for (Map.Entry<?, ?> en : L.cameraList.entrySet()) {
                    Log.i(TAG, "isBelongToCurrentUser cameralist=" + en.getKey());
                }
            } catch (Exception e) {
                Log.e(TAG, "isBelongToCurrentUser err=" + e.toString());
                e.printStackTrace();
            }
            if (L.cameraList.containsKey(isc3.getiSC3ID())) {
                Log.d(TAG + "isBelongToCurrentUser", "yes");
                return true;
            }
        }
        Log.d(TAG + "isBelongToCurrentUser", "no");
        return false;
    }

    /**
     * Rows for the popup list; getCount reads the isc3List field each time, so a replaced list is
     * picked up on the next refresh.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return isc3List.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position; convertView is not reused.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_selecte_camera_item, parent, false);
            final ImageView iv_select_item = (ImageView) view.findViewById(R.id.iv_select_item);
            final ImageView iv_select_item_icon = (ImageView) view.findViewById(R.id.iv_camera_list_item_icon);
            TextView tv_device_type = (TextView) view.findViewById(R.id.tv_device_type);
            TextView tv_device_sn = (TextView) view.findViewById(R.id.tv_device_sn);
            iv_select_item_icon.setImageResource(R.drawable.isc5_list_item_icon);
            // Rows are compared with selectedISC3 by ID, so the camera preselected in the 2101
            // case starts with its row checked.
            if (isc3List.get(position).getiSC3ID().equals(selectedISC3.getiSC3ID())) {
                iv_select_item.setImageResource(R.drawable.isc5_list_item_selected);
            } else {
                iv_select_item.setImageResource(R.drawable.isc5_list_item_unselected);
            }
            // Types 4 and 2 get their own labels; any other type keeps the layout's default text.
            if (isc3List.get(position).getType() == 4) {
                tv_device_type.setText(getResources().getString(R.string.isc5));
            } else if (isc3List.get(position).getType() == 2) {
                tv_device_type.setText(getResources().getString(R.string.timer_monitor_title_center));
            }
            tv_device_sn.setText(getResources().getString(R.string.contact_sensor_tv_sn_title) + isc3List.get(position).getiSC3ID());
            final int pos = position;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG + "MyAdapter", "position=" + pos + " is onclicked");
                    // Tapping a row only changes the selection and redraws the check marks;
                    // installation waits for the add button.
                    selectedISC3 = isc3List.get(pos);
                    refreshData();
                }
            });
            return view;
        }

        private void refreshData() {
            notifyDataSetChanged();
        }
    }

    /**
     * Measures the status bar as the top of the visible display frame, builds the window on first
     * use, and shows it below the status bar plus DensityUtil.dip2px of 50.
     */
    private void popCameraList() {
        // 获取状态栏高度
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        Log.e(TAG, "statusBarHeight==" + statusBarHeight);
        if (popWindow_cameraList == null) {
            createWindow();
        }
        if (!popWindow_cameraList.isShowing()) {
            popWindow_cameraList.showAtLocation(popView,// 要依附的View
                    Gravity.TOP, // 显示的位置
                    0, // 　相对于显示位城　的X轴偏移
                    statusBarHeight + DensityUtil.dip2px(getActivity(), 50));//相对于显示位城　的Y轴偏移
        }

    }

    /**
     * Built only once: the found-count text and the window size are fixed at this point, while the
     * rows follow isc3List through MyAdapter. Its height subtracts the statusBarHeight that
     * popCameraList sets just before calling this, plus the same offset, so the popup fills the
     * rest of the screen.
     */
    private void createWindow() {
        popView = LayoutInflater.from(getActivity())
                .inflate(R.layout.pop_camera_list,
                        null);
        popView.setBackgroundResource(R.drawable.bg_mengban);
        // 获取
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        // 窗口大小
        Windown_W = wm.getDefaultDisplay().getWidth();
        Windown_H = wm.getDefaultDisplay().getHeight();
        popWindow_cameraList = new PopupWindow(
                getActivity());
        popWindow_cameraList.setContentView(popView);
        popWindow_cameraList.setWidth(Windown_W);
        popWindow_cameraList.setHeight(Windown_H - statusBarHeight - DensityUtil.dip2px(getActivity(), 50));
        popWindow_cameraList.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.pop_bg));
        popWindow_cameraList.setFocusable(false);
        // 获取控件
        Button bt_add = (Button) popView.findViewById(R.id.bt_add);
        TextView tv_found_cameras = (TextView) popView.findViewById(R.id.tv_found_cameras);
        ListView lv_cameras = (ListView) popView.findViewById(R.id.lv_cameras);

        tv_found_cameras.setText(String.format(getResources().getString(R.string.found_cameras), isc3List.size()));
        // 添加adapter
        MyAdapter adapter = new MyAdapter();
        lv_cameras.setAdapter(adapter);
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏框
                popWindow_cameraList.dismiss();
                handler.sendEmptyMessage(START_TCP_CONNECT);
            }
        });
    }

    /**
     * Converts a step to a percentage as step times 6, capped at 95: step 13 gives 78, and step 17
     * would give 102 and shows 95.
     */
    public void setprologic(int pro) {
        int pse = pro * 6;
        if (pse >= 100)
            pse = 95;
        setprogress(pse);
    }

    /**
     * Updates both the text and the bar; any exception is printed and swallowed, so a progress
     * update never interrupts the handler.
     */
    public void setprogress(int pro) {
        try {
            tv_installation_progress.setText(pro + "%");
            pb_installation_progress.setProgress(pro);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
