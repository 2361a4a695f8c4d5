/*
 * Camera settings screen: it reads the selected camera's picture settings and IP mode on a worker
 * thread, shows them on two sliders, a three-segment bar and two switches, and sends each change
 * back to the camera from a new thread. Every worker replies through one main-thread handler keyed
 * on msg.arg1, which closes the progress bar, fills views or moves on to the monitor screen.
 * Address, port and credentials come from L.cameraList at L.currentCameraMac; most workers use the
 * DNS name when L.isWanConnectCamera is set and the IP otherwise. Tapping the first list row scans
 * for Wi-Fi networks. Choosing one sends the credentials, reboots the camera and runs a timed wait
 * animation with back navigation blocked, then returns to the monitor.
 */
package andon.isa.camera.act;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraApi;
import andon.isa.camera.model.L;
import andon.isa.util.MySlipSwitch;
import andon.isa.camera.model.SegmentBar_Set;
import andon.isa.util.PDialogUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields shared with worker threads are plain fields: the UI thread writes the slider values,
 * segment index, switch state or chosen network, then starts the thread that reads them in run().
 */
public class Act4_5_CameraSet extends ControlActivity {
    private static final String TAG = "Act4_5_CameraSet";
    /**
     * View id given to the prompt TextView, which is built in code rather than taken from the
     * layout.
     */
    private static final int ID_WAIT_PORMPT = 1;
    private ScrollView scrollView;
    private RelativeLayout layout_act4_5_cameraSet;
    private PDialogUtil proDia = PDialogUtil.getInstance();
    /**
     * Rows for the Wi-Fi list, each a two-item list of [label, security]. Row 0 is always the scan
     * row, and after a scan the last row is the manual "other" row. The adapter and cellEvent
     * index this list directly.
     */
    public ArrayList<ArrayList<String>> wifiListData;
    /**
     * Written by the landscape switch listener just before runnableLandscape starts, which picks
     * its request from it.
     */
    private Boolean isSwitchOn_landscape=false;
    /**
     * Set by runnableLandscape to the opposite of the landscape switch state.
     */
    public boolean isOpen;
    /**
     * Segment index 0, 1 or 2, written by the segment listener and read by runnableResoution to
     * choose the value sent.
     */
    int resoutionSelectIndex=0;
    /**
     * Updated on every slider movement; the worker sends whatever value the field holds when its
     * run() reads it.
     */
    int brightnessProgress,contrastProgress;
    /**
     * Preferences file "iSA", where the workers record the last landscape and resoution values
     * they sent.
     */
    SharedPreferences sharePref;
    SharedPreferences.Editor editor;
    private RelativeLayout rl_middle;
    private RelativeLayout rl_middle_top, rl_middle_middle, rl_middle_bottom;
    private TextView txt_pormpt;
    private ImageButton img_wait;
    private Button btn_back;
    /**
     * SSID, SECURITY and PASSWORD are set on the UI thread right before addCameraRunnable starts,
     * and Thread.start makes these writes visible to it.
     */
    private String SSID;
    private String SECURITY;
    private String PASSWORD;
    private TextView tv_back;
    /**
     * Frame resource ids for the wait animation: waitRunnable loops over its size, the handler
     * indexes it by msg.arg2, and onDestroy empties it.
     */
    private ArrayList<Integer> linetypeWaitImageID;
    private int screenWidth, screenHeight;
    private float density;
    private PopupWindow pop;
    private TextView tv_guide_title, tv_3, tv_guide_icamera, tv_guide_network, tv_guide_power;
    private Button btn_done;

    /**
     * Codes carried in msg.arg1 so the single handler can tell which worker replied. Only
     * WAIT_IMAGE_SET also uses msg.arg2, for the frame index.
     */
    int GET_WIFI_SSID_LIST=101,SET_CAMERA_BRIGHTNESS=102,SET_CAMERA_CONTRAST=103,SET_CAMERA_LANDSCAPE=104,
            SET_CAMERA_RESOUTION=105,SET_CAMERA_STATIC=106,GET_WIFI_SSID_WIFI=201,WAIT_IMAGE_SET=310,WAIT_IMAGE_SET_START=312,WAIT_IMAGE_END=311;

    private SeekBar sb_brightness;
    private SeekBar sb_contrast;
    private SegmentBar_Set rg_reRadioGroup;
    public MySlipSwitch msl_switch,msl_switch_ipsetting;
    public ListView lv_wifi;
    private Boolean isStaticIP=false;
    private boolean isBackUnable=false;//wait动画执行时，返回键不可用
    private boolean isGoBack=false;//handler线程中止的条件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content to the
        // window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_act4_5__camera_set);
        super.onCreate(savedInstanceState);

        putAndRemove(this);
        btn3Moth(this);
        set_bt_warming(C.setwarningEmail);

        // The editor is kept in a field so the workers can write through it without fetching it
        // again.
        sharePref = getSharedPreferences("iSA", MODE_PRIVATE);
        editor = sharePref.edit();
        editor.commit();

        linetypeWaitImageID=L.getLineTypeWaitImageID();
        wifiListData=new ArrayList<ArrayList<String>>();

        // Seeds the list with the scan row alone, labelled as the camera's Wi-Fi settings entry,
        // with security "0". Tapping row 0 starts a scan.
        ArrayList<String> otherStr=new ArrayList<String>();
        otherStr.add(getResources().getString(R.string.cameraset_searching_WIFI_iCamerawifisettings));
        otherStr.add("0");
        wifiListData.add(otherStr);
        // initUI must run first: the listeners attached in initUIEvent need the views it finds.
        initUI();
        initUIEvent();

        // The load thread started in initUI may finish first, but its reply is handled on this
        // same thread only after onCreate returns, so the bar shown here is the one that reply
        // closes.
        try {
            Log.e("Act4_5_CameraSet","显示proDia");
            proDia.showProgressbar(Act4_5_CameraSet.this, layout_act4_5_cameraSet, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the screen size and density used later to size the guide popup. It also starts the
     * first camera query.
     */
    private void initUI() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;

        lv_wifi=(ListView)findViewById(R.id.act4_5_lv);
        scrollView = (ScrollView)findViewById(R.id.scrollView1);

        msl_switch = (MySlipSwitch)findViewById(R.id.act4_5_switch);
        msl_switch.setImageResource(R.drawable.bt_on, R.drawable.bt_off,R.drawable.btn_slip);
        msl_switch.setSwitchState(false);

        msl_switch_ipsetting = (MySlipSwitch)findViewById(R.id.act4_5_switch_ipsetting);
        msl_switch_ipsetting.setImageResource(R.drawable.bt_on, R.drawable.bt_off,R.drawable.btn_slip);
        msl_switch_ipsetting.setSwitchState(false);

        layout_act4_5_cameraSet = (RelativeLayout)findViewById(R.id.act4_5);
        sb_brightness=(SeekBar)findViewById(R.id.act4_5_brightness);
        sb_contrast=(SeekBar)findViewById(R.id.act4_5_contrast);
        rg_reRadioGroup=(SegmentBar_Set)findViewById(R.id.act45_radioG);
        rl_middle = (RelativeLayout) findViewById(R.id.act4_5_midd);
        rl_middle_top = (RelativeLayout) findViewById(R.id.act4_5_midd_top1);
        rl_middle_middle = (RelativeLayout) findViewById(R.id.act4_5_mid_mid_relat);
        rl_middle_bottom = (RelativeLayout) findViewById(R.id.act4_2_midd_bot);
        // The prompt text and the wait image are created here but stay out of the layout until
        // WAIT_IMAGE_SET_START adds them to rl_middle.
        txt_pormpt= new TextView(Act4_5_CameraSet.this);
        txt_pormpt.setTextSize(19);
        txt_pormpt.setTextColor(Color.parseColor("#000000"));
        txt_pormpt.setId(ID_WAIT_PORMPT);
        img_wait = new ImageButton(Act4_5_CameraSet.this);
        img_wait.setBackgroundResource(R.drawable.wait13);

        btn_back = (Button) findViewById(R.id.act4_5_top_btn);
        tv_back = (TextView) findViewById(R.id.act4_5_top_bv);

        // Reads the camera's current settings off the UI thread; the result arrives as
        // GET_WIFI_SSID_LIST.
        new Thread(runnableloadSSID).start();
    }

    private void initUIEvent() {
        // Each flip shows the progress bar and sends the new orientation. The bar stays up until
        // the SET_CAMERA_LANDSCAPE reply reaches the handler.
        msl_switch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                isSwitchOn_landscape=isSwitchOn;
                try {
                    proDia.showProgressbar(Act4_5_CameraSet.this, layout_act4_5_cameraSet, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Thread(runnableLandscape).start();
            }
        });

        // Three outcomes: turning on over LAN opens Camera_ip_setting and closes this screen;
        // turning on over WAN only shows a failure toast; turning off starts setStaticIPRunnable,
        // which ends on the monitor screen after the reboot wait.
        msl_switch_ipsetting.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                Log.d(TAG + "initUIEvent", "msl_switch_ipsetting.setOnSwitchListener:" + isSwitchOn);
                if (isSwitchOn == true) {
                    if (!L.isWanConnectCamera) {
                        Intent intent = new Intent();
                        intent.setClass(Act4_5_CameraSet.this, Camera_ip_setting.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(Act4_5_CameraSet.this, getResources().getString(R.string.act5_16_setcameradatafaild), Toast.LENGTH_SHORT).show();
                        Log.d(TAG + ":initUIEvent", "Can not set camera in current network environement(WAN)");
                    }
                } else {
                    try {
                        proDia.showProgressbar(Act4_5_CameraSet.this, layout_act4_5_cameraSet, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new Thread(setStaticIPRunnable).start();
                }
            }
        });

        // Brightness is sent only when the finger lifts, so a drag makes one request carrying the
        // final value from onProgressChanged.
        sb_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    proDia.showProgressbar(Act4_5_CameraSet.this, layout_act4_5_cameraSet, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Thread(runnableBrightness).start();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                brightnessProgress=progress;
            }
        });

        // Same pattern as brightness: onProgressChanged records contrastProgress and
        // onStopTrackingTouch sends it once.
        sb_contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    proDia.showProgressbar(Act4_5_CameraSet.this, layout_act4_5_cameraSet, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Thread(runnableContrast).start();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                contrastProgress=progress;

            }
        });

        // Label order low, mid, high gives segment indexes 0, 1, 2. runnableResoution and the
        // GET_WIFI_SSID_LIST branch of the handler both rely on this order.
        rg_reRadioGroup.setValue(this, new String[]{getResources().getString(R.string.cameraset_45_low),
                getResources().getString(R.string.cameraset_45_mid),
                getResources().getString(R.string.cameraset_45_high)});
        rg_reRadioGroup.setTextSize(13);
        rg_reRadioGroup.setTextColor(Color.WHITE);
        rg_reRadioGroup.setOnSegmentBarChangedListener(new SegmentBar_Set.OnSegmentBarChangedListener() {
            @Override
            public void onBarItemChanged(int segmentItemIndex) {
                resoutionSelectIndex=segmentItemIndex;
                Log.d(TAG+":initUIEvent","resoutionSelectIndex"+resoutionSelectIndex);
                try {
                    proDia.showProgressbar(Act4_5_CameraSet.this, layout_act4_5_cameraSet, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Thread(runnableResoution).start();
            }
        });

        // Setting isGoBack before leaving makes the handler drop any reply that is still on its
        // way.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.d(TAG + ":initUIEvent", "btn_back onclick");
                isGoBack = true;
                Intent intent = new Intent();
                intent.setClass(Act4_5_CameraSet.this, Act4_2_RealTimeMonitor.class);
                startActivity(intent);
                finish();
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.d(TAG + ":initUIEvent", "btn_back onclick");
                isGoBack = true;
                Intent intent = new Intent();
                intent.setClass(Act4_5_CameraSet.this, Act4_2_RealTimeMonitor.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The handler is created with the activity on the main thread, so every worker result is
     * applied on the UI thread. Once isGoBack is set, all messages are dropped, including late
     * network results and wait frames. isGoBack is never reset, so this instance stays muted after
     * onDestroy.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "isGoBack==" + isGoBack);
            if (!isGoBack) {
                try {
                    // Maps the reply onto the controls. Resolution "2", "8" and "32" select
                    // segments 0, 1 and 2; for example "8" selects the middle segment. Any other
                    // value leaves the bar as it is, and an empty value skips that control.
                    if (msg.arg1 == GET_WIFI_SSID_LIST) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> camStatus = (Map<String, String>) msg.obj;
                        if (!camStatus.get("resolution").equals("")) {
                            if (camStatus.get("resolution").equals("2")) {
                                rg_reRadioGroup.setDefaultBarItem(0);
                            }
                            if (camStatus.get("resolution").equals("8")) {
                                rg_reRadioGroup.setDefaultBarItem(1);
                            }
                            if (camStatus.get("resolution").equals("32")) {
                                rg_reRadioGroup.setDefaultBarItem(2);
                            }
                        }
                        if (!camStatus.get("brightness").equals("")) {
                            // A value that is not a number makes parseInt throw, which jumps to
                            // the catch below and skips the remaining controls.
                            sb_brightness.setProgress(Integer.parseInt(camStatus.get("brightness")));
                        }
                        if (!camStatus.get("contrast").equals("")) {
                            sb_contrast.setProgress(Integer.parseInt(camStatus.get("contrast")));
                        }
                        if (!camStatus.get("flip").equals("")) {
                            // Any non-zero flip value turns the landscape switch on. The failure
                            // toast is tied only to an empty flip value.
                            msl_switch.updateSwitchState(Integer.parseInt(camStatus.get("flip")) != 0);
                        } else {
                            Toast.makeText(Act4_5_CameraSet.this, getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
                            Log.d(TAG + ":handleMessage", "Access to camera information failed!");
                        }
                        Log.d(TAG + ":handler:", "isStaticIP:" + String.valueOf(isStaticIP));
                        // isStaticIP was written by runnableloadSSID before it sent this message,
                        // so the value read here is already final.
                        msl_switch_ipsetting.updateSwitchState(isStaticIP);

                        // The adapter reads wifiListData live, so this shows the seeded scan row;
                        // setListViewHeightBasedOnChildren then fixes the height to match the row
                        // count.
                        MyAdapter adapter = new MyAdapter(Act4_5_CameraSet.this);
                        lv_wifi.setAdapter(adapter);
                        setListViewHeightBasedOnChildren(lv_wifi);

                    }
                    if (msg.arg1 == GET_WIFI_SSID_WIFI) {
                        // The scanned rows replace those after the scan row here, on the UI
                        // thread, together with the new adapter, so a second scan adds no
                        // duplicates.
                        wifiListData.subList(1, wifiListData.size()).clear();
                        wifiListData.addAll((ArrayList<ArrayList<String>>) msg.obj);
                        MyAdapter adapter = new MyAdapter(Act4_5_CameraSet.this);
                        lv_wifi.setAdapter(adapter);
                        setListViewHeightBasedOnChildren(lv_wifi);
                        // A size above 2 means at least one scanned network besides the scan row
                        // and the "other" row; for example [scan, netA, other] has size 3 and
                        // scrolls the page down to y = 420.
                        if (wifiListData.size() > 2) {
                            View view = getLayoutInflater().inflate(R.layout.act4_2_real_time_monitor_setcamera_guide, null);
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollTo(0, 420);
                                }
                            });
                        }
                    }
                    // Runs for every message code, including wait frames, so each control's
                    // progress bar stays up until that worker's reply arrives.
                    proDia.cancelProgress();
                    Log.e("Act4_5_CameraSet","关闭prodia 1111");
                    //等待动画
                    if (msg.arg1 == WAIT_IMAGE_SET) {
                        // msg.arg2 is the frame index from waitRunnable's loop, always below the
                        // list size minus one.
                        img_wait.setBackgroundResource(linetypeWaitImageID.get(msg.arg2));
                    }
                    // The end of the wait restores the back controls and re-enables the back key,
                    // then opens the monitor screen.
                    if (msg.arg1 == WAIT_IMAGE_END) {
                        btn_back.setVisibility(View.VISIBLE);
                        tv_back.setVisibility(View.VISIBLE);
                        isBackUnable = false;
                        Intent intent = new Intent();
                        intent.setClass(Act4_5_CameraSet.this, Act4_2_RealTimeMonitor.class);
                        startActivity(intent);
                        finish();
                    }

                    // Sent by addCameraRunnable before it contacts the camera, so the settings
                    // panels are replaced by the prompt and wait image while the network calls
                    // run.
                    if (msg.arg1 == WAIT_IMAGE_SET_START) {
                        proDia.cancelProgress();
                        Log.e("Act4_5_CameraSet","关闭prodia 222");
                        rl_middle_top.setVisibility(View.GONE);
                        rl_middle_middle.setVisibility(View.GONE);
                        rl_middle_bottom.setVisibility(View.GONE);

                        RelativeLayout.LayoutParams lp_txtpormpt = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.FILL_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp_txtpormpt.topMargin = 100;
                        lp_txtpormpt.leftMargin = 20;
                        lp_txtpormpt.rightMargin = 20;
                        rl_middle.addView(txt_pormpt, lp_txtpormpt);

                        // The wait image gets a fixed size of 278 by 13 pixels, centred in
                        // rl_middle.
                        RelativeLayout.LayoutParams lp_btnpormpt = new RelativeLayout.LayoutParams(
                                278,
                                13);
                        lp_btnpormpt.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                        rl_middle.addView(img_wait, lp_btnpormpt);
                        // The guide popup opens on top; waitRunnable starts only when its done
                        // button is pressed.
                        showSearchCameraGuide();
                    }
                    // These setting replies only log. Their visible effect is the progress bar
                    // closing above.
                    if (msg.arg1 == SET_CAMERA_BRIGHTNESS) {
                        Log.d(TAG + ":handleMessage", "Setup is complete");
                    }
                    if (msg.arg1 == SET_CAMERA_CONTRAST) {
                        Log.d(TAG + ":handleMessage", "Setup is complete");
                    }
                    if (msg.arg1 == SET_CAMERA_LANDSCAPE) {
                        Log.d(TAG + ":handleMessage", "Setup is complete");
                    }
                    if (msg.arg1 == SET_CAMERA_RESOUTION) {
                        Log.d(TAG + ":handleMessage", "Setup is complete");
                    }
                    // Reached about 70 s after the reboot request in setStaticIPRunnable.
                    if (msg.arg1 == SET_CAMERA_STATIC) {
                        Intent intent = new Intent();
                        intent.setClass(Act4_5_CameraSet.this, Act4_2_RealTimeMonitor.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply value that does not parse ends the message here, so the progress
                    // bar is closed here as well.
                    proDia.cancelProgress();
                }
            }
            // Returning false passes the message on to the Handler's own handleMessage, which this
            // plain Handler does not override.
            return false;
        }
    });

    /**
     * Makes two requests: getCameraParams supplies the map shown by the handler, and getParames is
     * used only to decide isStaticIP.
     */
    Runnable runnableloadSSID=new Runnable() {//获取wifi ssid
        public void run() {
            CameraApi camApi=new CameraApi(Act4_5_CameraSet.this);
            String urlStr;
            if (L.isWanConnectCamera) {
                urlStr = L.cameraList.get(L.currentCameraMac).getCameraDNS();
            } else {
                urlStr = L.cameraList.get(L.currentCameraMac).getCameraIP();
            }
            Map<String, String> pams=camApi.getCameraParams(urlStr, L.cameraList.get(L.currentCameraMac).getCameraPort() + "",
                    L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD());

            HashMap< String, String> getParames=camApi.getParames(urlStr, L.cameraList.get(L.currentCameraMac).getCameraPort() + "",
                    L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD());

            if (getParames != null) {
                if (getParames.get("ip") != null && !getParames.get("ip").equals("")) {
                    Log.d(TAG + ":runnableloadSSID", "camera ip:" + getParames.get("ip"));
                    if (!(getParames.get("ip").equals("0.0.0.0"))) {
                        isStaticIP = true;
                    }
                }
            }

            Log.d(TAG+":runnableloadSSID","isStaticIP:" + String.valueOf(isStaticIP));

            Message msg = new Message();
            msg.arg1 =GET_WIFI_SSID_LIST;
            // pams goes to the handler as it is; the handler reads resolution, brightness,
            // contrast and flip from it.
            msg.obj=pams;
            handler.sendMessage(msg);
        }
    };

    /**
     * Collects the scanned rows as [ssid, security] in its own list, always ending with the manual
     * "other" row, and hands that list to the handler in msg.obj. The handler puts it after the
     * scan row of wifiListData, which the adapter renders and only the UI thread changes. The
     * result is [scan row, networks..., other]. A null scan result still yields [scan row, other].
     */
    Runnable runnableloadWifi=new Runnable() {//获取wifi 列表
        public void run() {
            CameraApi camApi=new CameraApi(Act4_5_CameraSet.this);
            String urlStr;
            if (L.isWanConnectCamera) {
                urlStr = L.cameraList.get(L.currentCameraMac).getCameraDNS();
            } else {
                urlStr = L.cameraList.get(L.currentCameraMac).getCameraIP();
            }

            // The camera's scan result may be null; the loop condition then copies nothing.
            ArrayList<ArrayList<String>> wifiListDataTemp=camApi.getCameraWifi(urlStr, L.cameraList.get(L.currentCameraMac).getCameraPort() + "",
                    L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD());
            ArrayList<ArrayList<String>> scannedRows=new ArrayList<ArrayList<String>>();
            for (int i = 0; wifiListDataTemp!=null&&i < wifiListDataTemp.size(); i++) {
                scannedRows.add(wifiListDataTemp.get(i));
            }
            //手动添加wifi
            ArrayList<String> otherStr=new ArrayList<String>();
            otherStr.add(getResources().getString(R.string.cameraset_searching_WIFI_other));
            otherStr.add("0");
            scannedRows.add(otherStr);

            Message msg=new Message();
            msg.arg1=GET_WIFI_SSID_WIFI;
            msg.obj=scannedRows;
            handler.sendMessage(msg);
        }
    };

    /**
     * Turns the static IP off: it sends setNetwork with empty address fields and the camera's own
     * port, then reboots the camera. It always uses the LAN IP and never the DNS name.
     */
    Runnable setStaticIPRunnable=new Runnable() {
        @Override
        public void run() {
            CameraApi cApi=new CameraApi(Act4_5_CameraSet.this);
            cApi.setNetwork(L.cameraList.get(L.currentCameraMac).getCameraIP(),
                    L.cameraList.get(L.currentCameraMac).getCameraPort()+"",
                    L.cameraList.get(L.currentCameraMac).getCameraUserName(),
                    L.cameraList.get(L.currentCameraMac).getCameraUserPWD(),
                    "", "", "", "",L.cameraList.get(L.currentCameraMac).getCameraPort()+"", "");

            //重启设备
            cApi.setReboot(L.cameraList.get(L.currentCameraMac).getCameraIP(),
                    L.cameraList.get(L.currentCameraMac).getCameraPort()+"",
                    L.cameraList.get(L.currentCameraMac).getCameraUserName(),
                    L.cameraList.get(L.currentCameraMac).getCameraUserPWD()) ;

            // Holds the reply back for 70 s after the reboot request, so the monitor screen opens
            // only after that pause. The progress bar stays up meanwhile.
            SystemClock.sleep(70000);

            Message msg=new Message();
            msg.arg1=SET_CAMERA_STATIC;
            handler.sendMessage(msg);
        }
    };

    Runnable runnableBrightness=new Runnable() {
        @Override
        public void run() {

            CameraApi cApi=new CameraApi(Act4_5_CameraSet.this);
            String urlStr;
            if (L.isWanConnectCamera) {
                urlStr = L.cameraList.get(L.currentCameraMac).getCameraDNS();
            } else {
                urlStr = L.cameraList.get(L.currentCameraMac).getCameraIP();
            }
            // Sends brightnessProgress as a string with the selector "1".
            cApi.setCameraScreen(urlStr, L.cameraList.get(L.currentCameraMac).getCameraPort() + "",
                    L.cameraList.get(L.currentCameraMac).getCameraUserName(),
                    L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "1",brightnessProgress+"");

            Message msg=new Message();
            msg.arg1=SET_CAMERA_BRIGHTNESS;
            handler.sendMessage(msg);
        }
    };

    Runnable runnableContrast=new Runnable() {
        @Override
        public void run() {
            // The progress is logged and then sent with the selector "2", using whatever value the
            // field holds at this point.
            Log.d(TAG+":runnableBrightness","sb_contrast stop:"+  contrastProgress);
            CameraApi cApi=new CameraApi(Act4_5_CameraSet.this);
            String urlStr;
            if (L.isWanConnectCamera) {
                urlStr = L.cameraList.get(L.currentCameraMac).getCameraDNS();
            } else {
                urlStr = L.cameraList.get(L.currentCameraMac).getCameraIP();
            }
            cApi.setCameraScreen(urlStr,L.cameraList.get(L.currentCameraMac).getCameraPort()+"",
                    L.cameraList.get(L.currentCameraMac).getCameraUserName(),
                    L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "2",contrastProgress+"");

            Message msg=new Message();
            msg.arg1=SET_CAMERA_CONTRAST;
            handler.sendMessage(msg);
        }
    };

    Runnable runnableLandscape=new Runnable() {
        public void run() {
            Log.i("Act4_5_CameraSet","in runnableLandscape isSwitchOn_landscape="+String.valueOf(isSwitchOn_landscape));
            // On sends value "3" and stores landscape "1"; off sends "0" and stores landscape "0".
            // Both requests use selector "5".
            if(isSwitchOn_landscape){
                isOpen=false;
                CameraApi cApi=new CameraApi(Act4_5_CameraSet.this);
                String urlStr;
                if (L.isWanConnectCamera) {
                    urlStr = L.cameraList.get(L.currentCameraMac).getCameraDNS();
                    Log.i("Act4_5_CameraSet runnableLandscape", "WAN url = "+urlStr);
                } else {
                    urlStr = L.cameraList.get(L.currentCameraMac).getCameraIP();
                    Log.i("Act4_5_CameraSet runnableLandscape", "LAN url = "+urlStr);
                }
                cApi.setCameraScreen(urlStr, L.cameraList.get(L.currentCameraMac).getCameraPort() + "",
                        L.cameraList.get(L.currentCameraMac).getCameraUserName(),
                        L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "5","3");
                editor.putString("landscape", "1");
                // commit writes synchronously, which is acceptable here because this runs on the
                // worker thread.
                editor.commit();
            }else{
                isOpen=true;
                Log.i("Act4_5_CameraSet runnableLandscape", "else");
                CameraApi cApi=new CameraApi(Act4_5_CameraSet.this);
                String urlStr;
                if (L.isWanConnectCamera) {
                    urlStr = L.cameraList.get(L.currentCameraMac).getCameraDNS();
                } else {
                    urlStr = L.cameraList.get(L.currentCameraMac).getCameraIP();
                }
                Log.i("Act4_5_CameraSet runnableLandscape", "urlStr="+urlStr);
                cApi.setCameraScreen(urlStr, L.cameraList.get(L.currentCameraMac).getCameraPort() + "",
                        L.cameraList.get(L.currentCameraMac).getCameraUserName(),
                        L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "5", "0");
                editor.putString("landscape", "0");
                editor.commit();
            }

            Message msg=new Message();
            msg.arg1=SET_CAMERA_LANDSCAPE;
            handler.sendMessage(msg);
        }
    };


    Runnable runnableResoution=new Runnable() {
        @Override
        public void run() {
            CameraApi cApi=new CameraApi(Act4_5_CameraSet.this);
            String urlStr;
            if (L.isWanConnectCamera) {
                urlStr = L.cameraList.get(L.currentCameraMac).getCameraDNS();
            } else {
                urlStr = L.cameraList.get(L.currentCameraMac).getCameraIP();
            }
            // Segment index to sent value: 0 gives "2", 1 gives "8", 2 gives "32". These are the
            // same values the handler maps back onto the bar, and the same string is stored under
            // "resoution".
            if(resoutionSelectIndex==0){
                cApi.setCameraScreen(urlStr, L.cameraList.get(L.currentCameraMac).getCameraPort() + "",
                        L.cameraList.get(L.currentCameraMac).getCameraUserName(),
                        L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "0", "2");
                editor.putString("resoution", "2");
                editor.commit();
            }
            if(resoutionSelectIndex==1){
                cApi.setCameraScreen(urlStr, L.cameraList.get(L.currentCameraMac).getCameraPort() + "",
                        L.cameraList.get(L.currentCameraMac).getCameraUserName(),
                        L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "0", "8");
                editor.putString("resoution", "8");
                editor.commit();
            }
            if(resoutionSelectIndex==2){
                cApi.setCameraScreen(urlStr, L.cameraList.get(L.currentCameraMac).getCameraPort() + "",
                        L.cameraList.get(L.currentCameraMac).getCameraUserName(),
                        L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "0", "32");
                editor.putString("resoution", "32");
                editor.commit();
            }

            // The reply is sent even if the index is outside 0..2, in which case nothing went to
            // the camera.
            Message msg=new Message();
            msg.arg1=SET_CAMERA_RESOUTION;
            handler.sendMessage(msg);
        }
    };

    /**
     * Sends WAIT_IMAGE_SET_START before any network call, so the wait view appears at once. It
     * then sends the chosen Wi-Fi credentials and reboots the camera over its LAN IP. It sends no
     * reply; the wait animation alone decides when the screen returns to the monitor.
     */
    Runnable addCameraRunnable = new Runnable() {
        public void run() {
            Message msg = new Message();
            msg.arg1 = WAIT_IMAGE_SET_START;
            handler.sendMessage(msg);
            CameraApi cApi = new CameraApi(Act4_5_CameraSet.this);
            cApi.setCameraWifi(L.cameraList.get(L.currentCameraMac).getCameraIP(),
                    L.cameraList.get(L.currentCameraMac).getCameraPort(), SSID, SECURITY, PASSWORD,
                    L.cameraList.get(L.currentCameraMac).getCameraUserName(),
                    L.cameraList.get(L.currentCameraMac).getCameraUserPWD());
            //重启设备
            cApi.setReboot(L.cameraList.get(L.currentCameraMac).getCameraIP(),
                    L.cameraList.get(L.currentCameraMac).getCameraPort() + "",
                    L.cameraList.get(L.currentCameraMac).getCameraUserName(),
                    L.cameraList.get(L.currentCameraMac).getCameraUserPWD());

        }
    };

    /**
     * Shows one frame every 6 s. With N images it sends frames 0..N-2 and then WAIT_IMAGE_END, so
     * 11 images give 10 ticks, about 60 s, before returning to the monitor. If onDestroy has emptied
     * the list, the loop is skipped and END is sent at once, but the handler ignores it because
     * isGoBack is set.
     */
    Runnable waitRunnable = new Runnable() {//等待动画线程
        @Override
        public void run() {
            int i;
            // Frames go out at 6 s intervals. The loop stops one short of the list size, so the
            // last id in the list is never shown.
            for (i = 0; i < linetypeWaitImageID.size() - 1; i++) {
                SystemClock.sleep(6000);
                Message msg = new Message();
                msg.arg1 = WAIT_IMAGE_SET;
                msg.arg2 = i;
                handler.sendMessage(msg);
            }
            Message msg = new Message();
            msg.arg1 = WAIT_IMAGE_END;
            handler.sendMessage(msg);
        }
    };

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown;
		// The back key is always consumed, so while isBackUnable is set it does nothing at all.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG + ":onKeyDown", "btn_back onclick,isBackUnable=" + isBackUnable);

			if (!isBackUnable) {
				isGoBack = true;
				Intent intent = new Intent();
				intent.setClass(Act4_5_CameraSet.this, Act4_2_RealTimeMonitor.class);
				Act4_5_CameraSet.this.startActivity(intent);
				finish();
			}
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

    /**
     * List adapter over wifiListData. It holds no copy, so a row count change shows only after the
     * adapter is replaced or notifyDataSetChanged is called.
     */
    public class MyAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        int currentIDG=0;
        int selectID=0;
        public MyAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return wifiListData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public int getCurrentIDG() {
            return currentIDG;
        }

        public void setCurrentIDG(int currentIDG) {
            this.currentIDG = currentIDG;
        }

        public int getSelectID() {
            return selectID;
        }

        public void setSelectID(int selectID) {
            this.selectID = selectID;
        }



        /**
         * Decodes a bitmap from a file path and returns null when the file cannot be opened.
         */
        public Bitmap getLoacalBitmap(String url) {
            Bitmap bitmap=null;
            try {
                FileInputStream fis = new FileInputStream(url);
                bitmap = BitmapFactory.decodeStream(fis);

            } catch (FileNotFoundException e) {
            }
            return bitmap;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 构造类对象
            ViewHolder holder = null;
            holder = new ViewHolder();

            // A new row view is inflated on every call and convertView is never reused, so each
            // row gets fresh views and listeners.
            convertView = mInflater.inflate(R.layout.act_camera_set_cell, null);

            holder.ssid = (TextView)convertView.findViewById(R.id.cameraset_listcell_text);


            // 单击事件
            convertView.setTag(position);
            // The row index comes from the view tag, and the row data is read from wifiListData at
            // tap time rather than when the view was built.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String aliasName = wifiListData.get((Integer) v.getTag()).get(0);
                    cellEvent(aliasName, (Integer) v.getTag(),
                            wifiListData.get((Integer) v.getTag()).get(1));
                }
            });
            holder.ssid.setText(wifiListData.get(position).get(0));
            return convertView;
        }

    }

    /**
     * Holds the row's label view. getView builds a new one for each row.
     */
    public final class ViewHolder{
        public TextView ssid;
    }

    /**
     * Handles a tap on a list row by its index and security value; over WAN it only shows a
     * failure toast. Otherwise row 0 starts a scan, the last row opens the manual entry screen,
     * and security "1" opens Act4_17_Camera_Set with the SSID. Security "0" connects at once with
     * an empty password, and any other value asks for the password twice.
     */
    public void cellEvent(String cellText,int cellIndex,String security){
        if (L.isWanConnectCamera) {
            Toast.makeText(Act4_5_CameraSet.this,getResources().getString(R.string.act5_16_setcameradatafaild), Toast.LENGTH_SHORT).show();
            Log.d(TAG + ":cellEvent", "Can not set camera in current network environement(WAN)");
        } else {
            // The index is checked before the last-row test. With only the seeded row, index 0 is
            // also the last index and still starts a scan.
            if (cellIndex == 0) {
                Log.d(TAG + ":cellEvent", "------->cellindex:" + cellIndex);
                try {
                    proDia.showProgressbar(Act4_5_CameraSet.this, layout_act4_5_cameraSet, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clears the list back to the scan row alone. The scanned rows are added later by
                // the handler, on the UI thread.
                wifiListData.clear();
                ArrayList<String> otherStr = new ArrayList<String>();
                otherStr.add(getResources().getString(R.string.cameraset_searching_WIFI_iCamerawifisettings));
                otherStr.add("0");
                wifiListData.add(otherStr);
                // The list view is told of the reset at once, so a tap during the scan reads only
                // the rows it shows.
                ((BaseAdapter) lv_wifi.getAdapter()).notifyDataSetChanged();
                new Thread(runnableloadWifi).start();

            } else {
                Log.d(TAG + ":cellEvent", "security:" + security + "  cellIndex" + cellIndex);
                // The "other" row carries security "0", but this index test comes first, so it
                // always opens the manual screen.
                if (cellIndex == wifiListData.size() - 1) {
                    //other
                    L.isFirstSetCameraWifi = false;
                    Intent intent = new Intent();
                    L.cameraIntentFlag = 1;
                    intent.setClass(Act4_5_CameraSet.this, Act4_18_Camera_Set.class);
                    startActivity(intent);
                    finish();
                } else if (security.equals("1")) {
                    L.isFirstSetCameraWifi = false;
                    Intent intent = new Intent();
                    L.cameraIntentFlag = 1;
                    intent.setClass(Act4_5_CameraSet.this, Act4_17_Camera_Set.class);
                    intent.putExtra("ssid", cellText);
                    startActivity(intent);
                    finish();
                } else {
                    final String securityStr = security;
                    final String ssidStr = cellText;
                    LayoutInflater inflater = getLayoutInflater();
                    final View layout = inflater.inflate(R.layout.act_camera_set_setpassword,
                            (ViewGroup) findViewById(R.id.act_camera_set_setpassword_rela));
                    final EditText et_password = (EditText) layout
                            .findViewById(R.id.act_camera_set_setpassword_password);
                    final EditText et_repassword = (EditText) layout
                            .findViewById(R.id.act_camera_set_setpassword_repassword);
                    String titleStr = getResources().getString(R.string.cameraset_setpassword_title) + cellText;

                    if (security.equals("0")) {
                        // An open network needs no dialog: the empty password is stored and the
                        // connect thread starts right away.
                        SSID = ssidStr;
                        SECURITY = securityStr;
                        PASSWORD = "";
                        new Thread(addCameraRunnable).start();
                    } else {
                        new AlertDialog.Builder(Act4_5_CameraSet.this).setTitle(titleStr).setView(layout)
                                .setNegativeButton(getResources().getString(R.string.Cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Setting the dialog superclass field mShowing back
                                                    // to true before dismissing lets the dialog close
                                                    // even after a wrong entry set it to false. If the
                                                    // reflection fails, the plain dismiss below still
                                                    // runs.
                                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                    field.setAccessible(true);
                                                    field.set(dialog, true);
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                }
                                                dialog.dismiss();
                                            }
                                        })
                                .setPositiveButton(getResources().getString(R.string.Done),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Log.d(TAG + ":cellEvent", "password entered");
                                                // Entries pass only when the first password is
                                                // non-empty and both fields are equal.
                                                boolean isOK = checkEnterPassword(et_password.getText().toString(),
                                                        et_repassword.getText().toString());
                                                if (isOK) {
                                                    try {
                                                        // On success the field is reset to true so the
                                                        // dismiss actually closes the dialog before the
                                                        // connect thread starts.
                                                        Field field = dialog.getClass().getSuperclass()
                                                                .getDeclaredField("mShowing");
                                                        field.setAccessible(true);
                                                        field.set(dialog, true);
                                                        dialog.dismiss();
                                                    } catch (Exception e) {
                                                    }
                                                    SSID = ssidStr;
                                                    SECURITY = securityStr;
                                                    PASSWORD = et_password.getText().toString();
                                                    new Thread(addCameraRunnable).start();
                                                } else {
                                                    // keep the dialog open so the user can correct the input
                                                    try {
                                                        // Setting mShowing to false before dismiss is what
                                                        // keeps the dialog on screen; the automatic dismiss
                                                        // after the button click is then ineffective as
                                                        // well.
                                                        Field field = dialog.getClass().getSuperclass()
                                                                .getDeclaredField("mShowing");
                                                        field.setAccessible(true);
                                                        field.set(dialog, false);
                                                        dialog.dismiss();
                                                    } catch (Exception e) {
                                                    }
                                                    // An empty first password reports the missing
                                                    // password even if the second field has text; any
                                                    // other failure reports a mismatch.
                                                    if (et_password.getText().toString().length() == 0) {
                                                        String errorStr = getResources()
                                                                .getString(R.string.cameraset_setpassword_Enterwifipassword);
                                                        // The literal 1 is the value of Toast.LENGTH_LONG.
                                                        Toast.makeText(Act4_5_CameraSet.this, errorStr, 1).show();
                                                    } else {
                                                        String errorStr = getResources()
                                                                .getString(R.string.passwordnotsame);
                                                        Toast.makeText(Act4_5_CameraSet.this, errorStr, 1).show();
                                                        Log.d(TAG + ":cellEvent", "Password does not match.");
                                                    }
                                                }
                                            }
                                        }).show();
                    }
                }
            }
        }
    }

    /**
     * Examples: ("", "") gives false, ("abc", "abc") gives true, ("abc", "abd") gives false. The
     * check is case-sensitive and does not trim spaces.
     */
    public boolean checkEnterPassword(String password,String rePassword){
        if(password.length()==0){
            return false;
        }
        else{
            if(password.equals(rePassword)){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Gives the list a fixed height so it can sit inside the ScrollView with every row shown. The
     * height comes from row count times a fixed 60 dp row rather than from measured rows.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        int height=Dp2Px(this,60);
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Each row adds one divider, including the last. For example, 3 rows at density 2 with 1
        // px dividers give 3 × (120 + 1) = 363 px.
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            totalHeight += height; // 统计所有子项的总高度
            totalHeight += listView.getDividerHeight(); // 获取子项间分隔符占用的高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        // params.height最后得到的整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * The result is truncated toward zero: 60 dp at density 1.5 gives 90, and 10.5 dp at density
     * 1.5 gives 15 from 15.75.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * Destroying mutes the handler and empties the wait frame list, so any running waitRunnable
     * ends early and its messages are ignored. A screen that is only stopped (home key, screen off)
     * keeps both, and goes on when it comes back.
     */
    @Override
    protected void onDestroy() {
        // Closes any progress bar still open, since no worker reply will close it once isGoBack is
        // set.
        proDia.cancelProgress();
        Log.e("Act4_5_CameraSet","关闭prodia 333");
        if(linetypeWaitImageID!=null){
            linetypeWaitImageID.clear();
        }
        // Clears both the field's list and the list returned by L.getLineTypeWaitImageID(), so
        // whichever list each holds ends empty.
        L.getLineTypeWaitImageID().clear();
        isGoBack=true;
        super.onDestroy();
    }

    /**
     * Sizes and opens the full-screen guide popup shown during the Wi-Fi change. Its done button
     * starts the wait animation and blocks going back.
     */
    private void showSearchCameraGuide() {
        View view = getLayoutInflater().inflate(R.layout.act4_2_real_time_monitor_set_camera, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT));
        tv_guide_title = (TextView) view.findViewById(R.id.search_camera_title);
        tv_3 = (TextView) view.findViewById(R.id.tv_3);
        tv_guide_icamera = (TextView) view.findViewById(R.id.tv_guide_icamera);
        tv_guide_network = (TextView) view.findViewById(R.id.tv_guide_network);
        tv_guide_power = (TextView) view.findViewById(R.id.tv_guide_power);
        btn_done = (Button) view.findViewById(R.id.btn_done);


        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the status bar height; the popup height is the screen
        // height minus this value.
        int statusBarHeight = frame.top;//获取statusBar的高度
        Log.d(TAG + "showSearchCameraGuide:", statusBarHeight + "");

        // getSize returns the height in the title's layout params, not a measured one, so a
        // wrap_content or match_parent title gives that negative constant instead.
        float title = getSize(tv_guide_title);
        float height = screenHeight - title;

        // Widths use integer arithmetic on screenWidth, while heights are floats from height. For
        // example, a 1080 px width gives 1080 × 54 / 100 = 583 px.
        setLayout(tv_3, (screenWidth * 54 / 100), (height * 13 / 100), 0, 0, (screenWidth * 4 / 100), (height * 17 / 100));
        // Picks a text size that fills the box: sqrt(box area / character count) / density. For
        // example, 583 × 234 px with 50 characters at density 3 gives sqrt(2728.4) / 3 ≈ 17.4,
        // used as sp.
        float size = (float) (Math.sqrt((screenWidth * 54 / 100) * (height * 13 / 100) / tv_3.length()) / density);
        tv_3.setTextSize(size);

        // The power label gets its own size by the same formula, and the iCamera and network
        // labels below reuse it.
        setLayout(tv_guide_power, (screenWidth * 23 / 100), (height * 3 / 100), 0, height * 2.5 / 100, (screenWidth * 4 / 100), 0);
        size = (float) (Math.sqrt((screenWidth * 23 / 100) * (height * 3 / 100) / tv_guide_power.length()) / density);
        tv_guide_power.setTextSize(size);

        setLayout(tv_guide_icamera, (screenWidth * 15 / 100), (height * 3 / 100), (screenWidth * 7 / 100), height * 5.5 / 100, 0, 0);
        tv_guide_icamera.setTextSize(size);
        setLayout(tv_guide_network, (screenWidth * 23 / 100), (height * 3 / 100), (screenWidth * 5 / 100), 0, 0, (height * 17 / 100));
        tv_guide_network.setTextSize(size);

        // The popup spans the full width and the screen height less the status bar, and is shown
        // offset down by that same status bar height.
        pop = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, screenHeight - statusBarHeight);
        pop.setAnimationStyle(R.style.pop_anim_style);
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));
        /**
         * guide
         */
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the back controls and sets isBackUnable before the wait starts;
                // WAIT_IMAGE_END shows them again and clears the flag.
                btn_back.setVisibility(View.GONE);
					tv_back.setVisibility(View.GONE);
                isBackUnable = true;
                pop.dismiss();
                new Thread(waitRunnable).start();
            }
        });

        pop.showAtLocation((View) findViewById(R.id.act4_5), Gravity.CENTER, 0, statusBarHeight);
    }

    /**
     * Sets all four margins and the size in pixels, truncating each double. The view must already
     * have RelativeLayout params, or the cast throws ClassCastException.
     */
    private static void setLayout(View view, double w, double h, double l, double t, double r, double b) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
        param.leftMargin = (int) l;
        param.topMargin = (int) t;
        param.rightMargin = (int) r;
        param.bottomMargin = (int) b;
        param.width = (int) w;
        param.height = (int) h;
        view.setLayoutParams(param);
    }

    /**
     * Returns the params height as a float, with no measuring.
     */
    private static float getSize(View view) {
        ViewGroup.LayoutParams param = view.getLayoutParams();
        return param.height;
    }

}
