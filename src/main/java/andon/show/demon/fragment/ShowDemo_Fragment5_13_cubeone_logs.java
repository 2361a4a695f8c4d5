/*
 * Shows one device's event log and its settings actions inside a host activity, keyed to the IPU
 * returned by C.getCurrentIPU. onCreateView parses ipulog.xml into an XMLContentHandler and opens
 * the database. init() then binds the views and fills datalist, which MyAdapter renders row by
 * row. Network and helper results come back as Messages: handler covers log loading, remote
 * access, R clearing and the helper codes, while popHandler covers the log-sending action. Both
 * handlers drop messages while isShowing is false, which onStop sets and onResume resets. The
 * settings popup chains requests, for example getR, then remoteCubeone, then repeated getUDPstatus
 * polls until a final status arrives.
 */
package andon.show.demon.fragment;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.common.XMLContentHandler;
import andon.common.XXTEA;
import andon.http.HttpModel;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.IPUDairy;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.newpanel.Panel_1_4_1_Select_Join_or_Create;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act5_10_Device_Manager_Model;
import andon.isa.setting.Act5_13_CubeOne_Logs_Model;
import andon.isa.setting.Model5_10_Device_Manager;
import andon.isa.setting.SelfChecking;
import andon.isa.setting.setTimeZone;
import andon.isa.start.Act2_6_Firmware_Update;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.tcp.TCPModel;
import andon.viewcontrol.Tcp_Control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DragListViewListener so the DragListView can call back into onRefresh and onLoadMore
 * on this fragment.
 */
@SuppressLint("NewApi") public class ShowDemo_Fragment5_13_cubeone_logs extends Fragment implements DragListViewListener 
{
    /**
     * Used as the log tag and also passed as the caller argument to every C accessor and model
     * call in this class. Per-method log tags are built by appending a suffix, such as TAG +
     * "GETIPULOG".
     */
    private String TAG = "Fragment5_13_cubeone";    
    private int pageDataCount      = 4; 
    
    /**
     * Public message codes read from msg.what in handler's switch. SelfChecking and setTimeZone
     * receive handler in init, so these codes are the ones they can post back. No value repeats
     * any private code below, so each message takes exactly one path through handler.
     */
    public final static int settingsuccess   = 15;
    public final static int settingfail      = 16;
    public final static int notauthorityclone = 18;
    public final static int restart          = 19;
    public final static int sensor_list_compare = 20;
    public final static int sensor_list_not_compare = 21;
    /**
     * Private request codes. 5130 to 5134 are handled by the if-blocks at the top of handler, and
     * 5135 to 5138 are handled by its switch; the ranges do not overlap, so no message runs in
     * both.
     */
    private static final int GETIPUINFO      = 5130;
    private static final int GETIPULOG       = 5131;
    private static final int UPDATEIPU       = 5132;
    private static final int REMOTECUBEONE   = 5133;
    private static final int UDPSTATUS       = 5134;
    private static final int CLEAR_R         = 5135;
    private static final int GET_R           = 5136;
    private static final int CLEAR_SUCCESS   = 5137;
    private static final int CLEA_R_HTTP     = 5138;
    public static final int onDupLogin = 702;
    public final static  int start_Loading   = 99;
    public final static int netWorkErr = 7;
    public final static int netWorkErr1 = 22;
    public final static int getDatafail = 17;
    public final static int getDataSuccess = 10;
    /**
     * Static, so it is shared by every instance of this fragment. The more-logs click and
     * getMoreLogInfo compare it against the stored row count to decide whether more pages remain.
     */
    public static int total = 0;
    public final static int getDelayTimeSuccess = 8;
    public final static int getDelayTimefail = 9;
    public static final int tcptimeout = 102;
    public final static int setTimezoneSuccess = 1;
    public final static int setTimezonefail = 2;
    public final static int getTimezoneSuccess = 3;
    public final static int getTimezonefail = 4;
    public final static int getSoundSuccess = 5;
    public final static int getSoundfail = 6;
    public final static int fail      = 13;
    public final static int udpseachiputimeout      = 14;
    public final static int fail_Tip = 11;
    public final static int netiserr = 12;
    private static int RESTART_TIME = 60000;
    private RelativeLayout layout;
    private Button bt_Setting;
    private Button bt_back;
    private TextView tv_SN;
    private TextView tv_Update;
    private TextView tv_back;
    private View fragment5_13_cubeone_logs;
    private PopupWindow pop;
    private Button btn_dia_cancel,btn_dia_photo,btn_dia_choose;
    public PopupWindow mydialog;
    private EditText ed_sensor_name;
    private TextView tv_list_more;
    /**
     * Static, so it refers to the avatar view of the most recently created instance;
     * onActivityResult null-checks it before showing a newly cropped image.
     */
    private static ImageView iv_avtar;
    /**
     * Reset to false on every onCreateView and set to true once a cropped logo has been saved in
     * onActivityResult.
     */
    private static boolean image_change = false;
    /**
     * Holds the log entries parsed from ipulog.xml in onCreateView; init and the GETIPUINFO branch
     * both read getIpuDairyList from it.
     */
    XMLContentHandler xmlhandler;
    private PDialogUtil dialogUtil;
    private DragListView lv_Journal;
    private MyAdapter adapter;
    private DatabaseController dbc;
    /**
     * Request helpers; each call is given a code and handler, and the reply comes back as a
     * Message whose what is that code.
     */
    public Act5_10_Device_Manager_Model device_manager_model = new Act5_10_Device_Manager_Model();
    public Act5_13_CubeOne_Logs_Model cubeOne_model = new Act5_13_CubeOne_Logs_Model();

    Button btn_time_zone;
    Button btn_online_repair;
    Button btn_send_email;
    Button btn_remote_cubeone;
    Button btn_cancel;
    Button btn_clear_R;



    /**
     * Created at the end of init with handler, so their results arrive in handler's switch.
     * selfchecking is recreated for each confirmed online repair, and its msgResult is appended to
     * the netWorkErr toast.
     */
    public setTimeZone timeZone;
    public SelfChecking selfchecking;
    
    /**
     * Starts true, cleared in onStop and set again in onResume. While it is false, both handlers
     * return at once, so replies that land during that time are discarded and not queued.
     */
    private boolean isShowing = true;
    /**
     * Rows in display order, read directly by MyAdapter. sorDatalist may replace this field with a
     * new list object; the adapter still sees it because it reads the field on every call.
     */
    private List<IPUDairy> datalist = new ArrayList<IPUDairy>();
    /**
     * Central dispatcher for replies from the models and helpers. Returning false from the
     * Callback lets the Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isShowing) {
                Log.d(TAG, "isShowing=" + isShowing);
                return false;
            }
            // Runs the local part of a refresh: it stores the current IPU's remote logo, refreshes
            // the name and serial views, and then posts the parsed XML log list to this same
            // handler as a successful GETIPULOG.
            if(msg.what == GETIPUINFO){
                
                Logo logo = C.getCurrentIPU(TAG).getIpuLogo();
                // A logo is stored only when it exists and has a non-empty remote URL, and it is
                // keyed by the IPU id so that init can find it later with selectLogoByHostKey.
                if (logo != null && !logo.getRemoteUrl().equals("")) {
                    logo.setHostKey(C.getCurrentIPU(TAG).getIpuID());
                    dbc.insertLogoInfo(logo);
                }
                
                // An empty IPU name falls back to showing the IPU id in the editable name field,
                // in the same way init does.
                if(C.getCurrentIPU(TAG).getIpuname().equals("")){
                    ed_sensor_name.setText(C.getCurrentIPU(TAG).getIpuID());
                } else {
                    ed_sensor_name.setText(C.getCurrentIPU(TAG).getIpuname());
                }
                tv_SN.setText(C.getCurrentIPU(TAG).getIpuID());
                Message message = new Message();
                Log.i(TAG, "ipudairylist size="+xmlhandler.getIpuDairyList().size());
                // arg1 = 1 takes the success branch of GETIPULOG, and obj carries the list parsed
                // from ipulog.xml, not rows fetched over the network.
                message.what = GETIPULOG;
                message.arg1 = 1;
                message.arg2 = GETIPULOG;
                message.obj = xmlhandler.getIpuDairyList();
                handler.sendMessage(message);
                
            }
            
            // Header, footer and load animations are stopped first, so they end whichever result
            // branch follows.
            if(msg.what==GETIPULOG){
                lv_Journal.hideFooter();
                lv_Journal.hideHead();
                lv_Journal.stopLoadMore();
                lv_Journal.stopRefresh();
                try{
                    List<IPUDairy> dairyList=null;
                    // arg1 decides the outcome: 1 is success with a List<IPUDairy> in obj, 4 is a
                    // duplicate login whose code is in arg2, and any other value is a failure.
                    if(msg.arg1==1){
                        // The first page replaces what was cached: stored rows for this IPU are
                        // deleted and the in-memory list is emptied before the new rows go in.
                        if (pageNum == 1) {    
                            dbc.deleteIPUDairy(C.getCurrentIPU(TAG).getIpuID(), 0);
                            datalist.clear();
                        }
                        dairyList = (List<IPUDairy>)msg.obj;
                        // Each log entry whose operator equals a known sensor MAC gets that
                        // sensor's name. This costs sensors times entries comparisons, and the
                        // names are stored together with the rows by the insert below.
                        for(Sensor sn : C.getCurrentIPU(TAG).getSensorQueue()){
                            for(IPUDairy id : dairyList){
                                Log.d(TAG, "sensor mac1111 = "+sn.getMac() + ",name=" + sn.getName());
                                if(sn.getMac().equals(id.getOperator())){
                                    Log.d(TAG, "set name ======33333====="+sn.getName());
                                    id.setSensorName(sn.getName());
                                }
                            }
                        }
                        Log.i(TAG+"GETIPULOG", "dairyList.size()="+dairyList.size());
                        dbc.insertIpuDairy(dairyList);
                        
                        for(int i = 0; i < dairyList.size(); i++){
                            Log.i(TAG+"GETIPULOG", "selsect dairyList.get("+i+")="+dairyList.get(i).toString());
                        }
                        
                        Log.i(TAG+"GETIPULOG", "data count="+dbc.getIPUDairyCount(C.getCurrentIPU(TAG).getIpuID()));
                        // New rows are merged into datalist only while dialogUtil reports a dialog
                        // showing. Otherwise they stay in the database, where getMoreLogInfo can
                        // read them later.
                        if(dialogUtil.isShowing()){
                                cancelProgressbar();
                                if (pageNum == 1) {    
                                    datalist.clear();
                                }
                                // Reads up to 10 rows starting at the current list size. With 10
                                // rows already shown, this reads stored rows 10 to 19 and appends
                                // them; after the page-1 clear the offset is 0.
                                dairyList = dbc.selectIPUDairy(C.getCurrentIPU(TAG).getIpuID(), datalist.size(), 10);
                                if(dairyList != null && dairyList.size()>0){
                                    Log.i(TAG+"GETIPULOG", "selsect dairyList.size()="+dairyList.size());
                                    for(int i = 0; i < dairyList.size(); i++){
                                        Log.i(TAG+"GETIPULOG", "selsect dairyList.get("+i+")="+dairyList.get(i).toString());
                                        datalist.add(dairyList.get(i));
                                    }
                                    Log.i(TAG+"GETIPULOG", datalist.size()+"");
                                    adapter.notifyDataSetChanged();
                                    lv_Journal.postInvalidate();
                                }
                        }
                    
                    }else if(msg.arg1 == 4){
                        ErrorCode.onDupLogin(getActivity(), msg.arg2);
                        cancelProgressbar();
                    }
                    else{
                        // 失败
                        cancelProgressbar();
                        Log.d(TAG + "get ipu log fail","msg="+msg.arg2);
                        C.show(getActivity(), getResources().getString(R.string.getipudatefail));
                    }
                    }catch(Exception e){
                    C.networkErr(getActivity());
                    Log.d(TAG,"GETIPULOG exception:" + e.toString());
                    e.printStackTrace();
                }
            }
            // A successful remote request returns a GUID string in obj, which starts the status
            // polling. Failures dismiss progress and either handle the duplicate login or show the
            // remote-failure dialog.
            if(msg.what==REMOTECUBEONE){
                if(msg.arg1==1){
                    getUDPstatus((String) msg.obj);
                }else if(msg.arg1==4){
                    cancelProgressbar();
                    ErrorCode.onDupLogin(getActivity(), msg.arg2);
                }else{
                    cancelProgressbar();
                    showErrorDialog();
                }
            }
            
            // arg2 carries the polled status. 1 polls again, 2 reports success, 5 reports the
            // device offline, and -1, 3 and 4 show the failure dialog. 0 and unknown values
            // neither poll nor dismiss progress.
            if(msg.what==UDPSTATUS){
                if(msg.arg1==1){
                    switch(msg.arg2){
                    case -1:
                        cancelProgressbar();
                        showErrorDialog();
                        break;
                    case 0:
                        
                        break;
                    case 1:
                        // Each status-1 reply sends one more request with the same GUID at once,
                        // so polling goes on with no delay between rounds until a different status
                        // comes back.
                        getUDPstatus((String) msg.obj);
                        break;
                    case 2:
                        cancelProgressbar();
                        Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        cancelProgressbar();
                        showErrorDialog();
                        break;
                    case 4:
                        cancelProgressbar();
                        showErrorDialog();
                        break;
                    case 5:
                        cancelProgressbar();
                        Toast.makeText(getActivity(), getResources().getString(R.string.cubeone_not_online), Toast.LENGTH_LONG).show();//cubeone not online. please check it
                        break;
                    default:
                        break;
                    }
                }else if(msg.arg1==4){
                    cancelProgressbar();
                    ErrorCode.onDupLogin(getActivity(), msg.arg2);
                }else{
                    cancelProgressbar();
                    showErrorDialog();
                }
            }
            
            Log.d(TAG, "msg.what==" + msg.what + "==" + msg.arg1 + "==" + msg.arg2 + "==" + dialogUtil.isShowing());
            // Public helper codes and the 5135 to 5138 request codes land here. Several cases are
            // left empty, so those messages are accepted with no visible effect.
            switch (msg.what) {
            case setTimezoneSuccess:
                Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
                cancelProgressbar();
                break;
            case setTimezonefail:
                Toast.makeText(getActivity(), getResources().getString(R.string.setfail), Toast.LENGTH_LONG).show();
                cancelProgressbar();
                break;
            case getTimezoneSuccess:
                break;
            case getTimezonefail:
                break;
            case getSoundSuccess:
                break;
            case settingsuccess:
                break;
            case settingfail:
                break;

            case sensor_list_compare:
                Log.d(TAG + "handler", "sensor same");
                Toast.makeText(getActivity(), getResources().getString(R.string.sensor_list_compare ),
                        Toast.LENGTH_LONG).show();
                
                break;
            case sensor_list_not_compare:
                Toast.makeText(getActivity(), getResources().getString(R.string.sensor_list_not_compare),
                        Toast.LENGTH_LONG).show();
                
                break;
            case notauthorityclone:
                Log.d(TAG, "No right");
                Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator ),
                        Toast.LENGTH_LONG).show();
                cancelProgressbar();
                break;
            case restart:
                Toast.makeText(getActivity(), getResources().getString(R.string.onlinerepairsuccess),
                        Toast.LENGTH_LONG).show();
                cancelProgressbar();
                break;
            // Appends selfchecking.msgResult to the toast, so selfchecking must have been created,
            // as init does, before this code can arrive.
            case netWorkErr:
                cancelProgressbar();
                Toast.makeText(
                        getActivity(),
                        getResources().getString(R.string.networkerror) + ":"
                                + selfchecking.msgResult, Toast.LENGTH_LONG)
                        .show();
                break;
            case netWorkErr1:
                cancelProgressbar();
                Toast.makeText(
                        getActivity(),
                        getResources().getString(R.string.networkerror)
                               , Toast.LENGTH_LONG)
                        .show();
                break;
                
            case fail:
                cancelProgressbar();
                Toast.makeText(getActivity(), getResources().getString(R.string.fail),
                        Toast.LENGTH_LONG).show();
                break;
            // Appends the current value of the static ErrorCode.err_code to the message shown for
            // this code.
            case udpseachiputimeout:
                Toast.makeText(
                        getActivity(),
                        getResources().getString(R.string.notsamewifi) + ":"
                                + ErrorCode.err_code, Toast.LENGTH_LONG).show();
                cancelProgressbar();
                break;
            case getDatafail:
                break;
            case getDataSuccess:
                cancelProgressbar();
                break;
            case getDelayTimefail:
                break;
            case getDelayTimeSuccess:
                break;
            case fail_Tip:
                // showdialog
                cancelProgressbar();
                showErrorDialog();
                break;
            // Clearing R takes two steps: once the device-side clear reports clearR_Success, the
            // HTTP clear is sent with code CLEA_R_HTTP and the user's stored push messages are
            // deleted right away, before that HTTP reply arrives.
            case CLEAR_R: // 清除R16
                if (msg.arg1 == Act5_13_CubeOne_Logs_Model.clearR_Success) {
                    cubeOne_model.clearRHttp(CLEA_R_HTTP, handler, getActivity(), TAG);
                    //remove the push message in database 
                    dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
                } else { // 清除操作失败
                    cancelProgressbar();
                    Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
                }
                break;
            // Fetches the stored R before remote access. Only a non-null string of exactly 16
            // characters is saved with setEnr and used to start remoteCubeone; any other result
            // ends the chain here without dismissing progress.
            case GET_R: // 获取R16
                if (msg.arg1 == 1) {
                    String R = (String)msg.obj;
                    if (R != null && R.length() == 16) {
                        C.getCurrentIPU(TAG).setEnr(TAG, R);
                        remoteCubeone(handler);
                    }
                } else if(msg.arg1 == 4){
                    cancelProgressbar();
                    ErrorCode.onDupLogin(getActivity(), msg.arg2);
                }else {
                    cancelProgressbar();
                    Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
                }
                break;
            // Runs after both R-clear steps succeed. What follows depends on how many IPUs the
            // user still has in the list.
            case CLEAR_SUCCESS:
                Toast.makeText(getActivity(), getResources().getString(R.string.clear_R_success), Toast.LENGTH_LONG).show();
                if(mydialog!=null)
                    mydialog.dismiss();
                Log.i(TAG, "C.getCurrentUser(TAG).getIpuList().size()="+C.getCurrentUser(TAG).getIpuList().size());
                // With two or more IPUs, the current one is removed and the head of the remaining
                // list becomes current. With zero or one, the user is treated as having no IPU.
                if(C.getCurrentUser(TAG).getIpuList().size()!=0 && C.getCurrentUser(TAG).getIpuList().size()!=1){
                    // The loop breaks right after the remove, so the iterator is never advanced on
                    // the changed collection.
                    Iterator<IPU> iterator = C.getCurrentUser(TAG).getIpuList().iterator();
                    while(iterator.hasNext()){
                        IPU ipu = iterator.next();
                        if(ipu.getIpuID().equals(C.getCurrentIPU(TAG).getIpuID())){
                            boolean remvoe = C.getCurrentUser(TAG).getIpuList().remove(ipu);
                            Log.i(TAG+"remvoe", "remvoe="+remvoe+"  ipuid="+ipu.getIpuID());
                            break;
                        }
                    }
                    C.clearCurrentIpu();
                    // peek returns the head of the remaining list without removing it; the new IPU
                    // id is saved under the user's phone value plus "-ipuid", and the user's
                    // rights are copied from the new IPU.
                    C.setCurrentIPU(TAG,C.getCurrentUser(TAG).getIpuList().peek());
                    SharePreferenceOperator.setStringValue(getActivity(),
                            C.getCurrentUser(TAG).getTels()+"-ipuid",
                            C.getCurrentIPU(TAG).getIpuID());
                    C.getCurrentUser(TAG).setJurisdiction(TAG, C.getCurrentIPU(TAG).getRight());
                    // The TCP connection is marked down and its socket closed so that no link to
                    // the removed IPU stays open before getIpuData reloads the screen for the new
                    // IPU.
                    TCPModel tcpModel=TCPModel.getTcpModelInstance();
                    Tcp_Control.setTcpConn(false);
                    tcpModel.closeTcpSocket(1);
                    mydialog.dismiss();
                    getIpuData();
                }else{
                    //no IPU
                    C.tackPhotoFragment = "";
                    C.noIpu();
                    // With no IPU left, a user without cameras (isc3s null or empty) is sent to
                    // the join-or-create activity, and otherwise to the camera main fragment.
                    if(C.getCurrentUser(TAG).getIsc3s() == null || C.getCurrentUser(TAG).getIsc3s().isEmpty()){
                        ShowDemonFragmentFactory.FragmentToAct(getActivity(), Panel_1_4_1_Select_Join_or_Create.class);
                    }else{
                        ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemon_fragment4_0a_camera_main");
                    }
                }
                break;
            
            // arg1 == 1 posts CLEAR_SUCCESS to this handler instead of running it inline, so the
            // removal and switching happen on a later turn of the message loop.
            case CLEA_R_HTTP:
                cancelProgressbar();
                if (msg.arg1 == 1) {
                    handler.sendEmptyMessage(CLEAR_SUCCESS);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
                }
                break;
            case onDupLogin:
                cancelProgressbar();
                break;
            case start_Loading:
                Log.d(TAG, "startLoading");
                showProgressbar(true);
                break;
            case tcptimeout:
                break;
            }
            return false;
        }
    }); 
    
    /**
     * Button callbacks in the DialogActivity.BtnOnclick form; both only write a log line.
     */
    restarBtnOnclick restarBtn = new restarBtnOnclick();
    
    public void cancelProgressbar(){
        
    }
    
    /**
     * Makes sure the shared C.cloudProtocol exists, then posts GETIPUINFO to handler. The refresh
     * therefore runs on a later pass of the message loop, not inside this call.
     */
    public void getIpuData(){
        if(C.cloudProtocol==null){
            C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(),
                    C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
        }
        showProgressbar(true);
        Log.p(TAG, "get log ------------------------");
        Message message = new Message();
        Log.i(TAG, "ipudairylist size="+xmlhandler.getIpuDairyList().size());
        message.what = GETIPUINFO;
        handler.sendMessage(message);
    }
    
    /**
     * Stores the given entries and then replaces datalist with up to 10 stored rows read at offset
     * datalist.size(). On the first call from init that offset is 0. A null result becomes an
     * empty list so that the adapter's size calls stay valid.
     */
    public void sorDatalist(List<IPUDairy> dairyList){
        Log.i(TAG+"GETIPULOG", "dairyList.size()="+dairyList.size());
        dbc.insertIpuDairy(dairyList);
        
        for(int i = 0; i < dairyList.size(); i++){
            Log.i(TAG+"GETIPULOG", "selsect dairyList.get("+i+")="+dairyList.get(i).toString());
        }
        
        Log.i(TAG+"GETIPULOG", "data count="+dbc.getIPUDairyCount(C.getCurrentIPU(TAG).getIpuID()));

        datalist = dbc.selectIPUDairy(C.getCurrentIPU(TAG).getIpuID(), datalist.size(), 10);
        if(datalist == null){
            datalist = new ArrayList<IPUDairy>();
        }
        for(IPUDairy id : datalist){
            Log.d(TAG, "---------------datalist="+id);
        }
    }
    
    
    
    /**
     * Each of the avatar popup's three buttons dismisses the popup if it is showing; choose and
     * photo first start the gallery pick or the camera, and their results come back through
     * onActivityResult.
     */
    private View.OnClickListener choClickListener = new View.OnClickListener(){
        public void onClick(View v){
            TakePictureUtil.doPickPhotoFromGallery(ShowDemo_Fragment5_13_cubeone_logs.this);
            if(pop.isShowing()){
                pop.dismiss();
            }
        }
    };
    private View.OnClickListener phoClickListener = new View.OnClickListener(){
        public void onClick(View v){
            TakePictureUtil.doTakePhoto(ShowDemo_Fragment5_13_cubeone_logs.this);
            if(pop.isShowing()){
                pop.dismiss();
            }
        }
    };
    private View.OnClickListener canClickListener = new View.OnClickListener(){
        public void onClick(View v){
            if(pop.isShowing()){
                pop.dismiss();
            }
        }
    };
    
    
    
    
    
    /**
     * Sets the screen up in a fixed order: it registers with the factory, highlights entry 4 in
     * the host, inflates the layout, and parses the XML and opens the database before init. The
     * cast needs the host activity to be a ShowDemon_Act_HomePage, or a ClassCastException is
     * thrown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        ShowDemonFragmentFactory.putFragment(4, "showdemo_fragment5_13_cubeone_logs");
        ((ShowDemon_Act_HomePage)getActivity()).clearAndchosenSelection(4);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        fragment5_13_cubeone_logs = inflater.inflate(R.layout.showdemo_cubeone, container, false);
        dialogUtil=PDialogUtil.getInstance();
        // Names this fragment as the current photo target; clickBack resets it to "" on the way
        // out.
        C.tackPhotoFragment = "fragment5_13_cubeone_logs";
        xmlhandler = new XMLContentHandler();
        CommonMethod.parserXML(getActivity(), "ipulog.xml", xmlhandler);
        dbc = new DatabaseController(getActivity());
        image_change=false;
        // init needs xmlhandler and dbc to exist already, because it calls sorDatalist and
        // selectLogoByHostKey.
        init();
        // In portrait orientation only, this fragment's name is saved under PreferenceKey.iSA.
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            SharePreferenceOperator.setStringValue(getActivity(),
                    PreferenceKey.iSA,"fragment5_13_cubeone_logs");
        }
        return fragment5_13_cubeone_logs;
    }
    
    @Override
    public void onResume() {
        // The log line dereferences the current IPU, so a null current IPU at this point throws
        // before isShowing is reset.
        Log.e(TAG+"onResume", "C.getCurrentIPU(TAG).getiSC3List().size()="+C.getCurrentIPU(TAG).getiSC3List().size());
        isShowing = true;
        super.onResume();
    }
 
    /**
     * Back closes the innermost layer first: the settings popup, then the avatar popup, and only
     * when neither is showing does it navigate to the device manager fragment.
     */
    public void clickBack() {  
        if (mydialog != null && mydialog.isShowing()) {
            mydialog.dismiss();
        } else {   
            if(pop!=null && pop.isShowing()){
                pop.dismiss();
            }else{
                
                cancelProgressbar();
                C.tackPhotoFragment = "";
                ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemo_fragment5_10_device_manager");               
            }  
        }  
    }
    
    public void showProgressbar(boolean showProgressbar){
    }
    /**
     * Builds a full-screen avatar menu. Alpha 80 of 255 makes the black background about 31
     * percent opaque, and the menu is anchored at the bottom of the root layout found by
     * R.id.act5_13_cubeone.
     */
    private void showDialag(){
        View view = getActivity().getLayoutInflater().inflate(R.layout.setting_custom_menu, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(Color.BLACK);
        view.getBackground().setAlpha(80);
        
        pop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setAnimationStyle(R.style.pop_anim_style);
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));
        btn_dia_cancel = (Button)view.findViewById(R.id.userinfo_dia_cancel);
        btn_dia_cancel.setOnClickListener(canClickListener);
        btn_dia_choose = (Button)view.findViewById(R.id.userinfo_dia_choose);
        btn_dia_choose.setOnClickListener(choClickListener);
        btn_dia_photo = (Button)view.findViewById(R.id.userinfo_dia_photo);
        btn_dia_photo.setOnClickListener(phoClickListener); 
        pop.showAtLocation((View) fragment5_13_cubeone_logs.findViewById(R.id.act5_13_cubeone), Gravity.BOTTOM, 0, 0);
    }
    
    /**
     * Handles the photo pipeline: the first two request codes each lead to a 114 by 114 crop, and
     * the third loads the crop, shows it, records it as this IPU's logo and writes the image file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 equals Activity.RESULT_OK, so cancelled or failed picks are ignored.
        if (resultCode == -1) {
        switch (requestCode) {
        case 168:
            String camera_path = TakePictureUtil.getNoCropPath(getActivity(),data,true); 
            TakePictureUtil.doCropPhoto(ShowDemo_Fragment5_13_cubeone_logs.this, camera_path, 114, 114);
            break;
        case 169:
            Uri photo_path =TakePictureUtil.getNoCropPhotoUri(getActivity(),data);             
            TakePictureUtil.doCropPhotoUri(ShowDemo_Fragment5_13_cubeone_logs.this, photo_path, 114, 114);
            break;
        case 170:
            String croppath = TakePictureUtil.getCropPath(); 
            Bitmap bitmap = ImageProcess.getImage(croppath); 
            if(iv_avtar != null)
                iv_avtar.setImageBitmap(bitmap);
            Logo logo = new Logo();
            logo.setHostKey(C.getCurrentIPU(TAG).getIpuID());
            // The logo path is C.logoPath plus the IPU id plus ".png", the same folder and name
            // that SaveImageToPath is given below.
            logo.setLocalPath(C.logoPath + C.getCurrentIPU(TAG).getIpuID() + ".png");
            // A fresh DatabaseController is made here because dbc is set to null in onDestroy.
            dbc = new DatabaseController(getActivity());
            dbc.insertLogoInfo(logo);
            ImageProcess.SaveImageToPath(C.logoPath, C.getCurrentIPU(TAG).getIpuID(), bitmap);  
            image_change = true;
            break;
        
        default: break;
        }}
    }
    /**
     * Returns early when there is no current IPU or its id is null or empty. Otherwise it sends
     * the IPU's settings with the edited name and then applies remoteNickName locally.
     */
    private void setCameraInfo(String remoteMac, String remoteNickName,String image64Base) {
        if (C.getCurrentIPU(TAG) == null
                || C.getCurrentIPU(TAG).getIpuID() == null
                || C.getCurrentIPU(TAG).getIpuID().equals("")) {
            return;
        }
        if(C.cloudProtocol==null){
            C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(),
                    C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
        }
        
        // Copies the IPU's phone array element by element into a JSONArray for the request.
        JSONArray ja = new JSONArray();
        for(int i = 0; i < C.getCurrentIPU(TAG).getPhone().length;i++){
            ja.put(C.getCurrentIPU(TAG).getPhone()[i]);
        }
        // The name sent to the cloud is the current text of ed_sensor_name; remoteNickName is used
        // only for the local updates below. The reply is posted with code UPDATEIPU.
        Map<String, String> parameter = C.cloudProtocol.updateIpuInfo(C
                .getCurrentIPU(TAG).getIpuID(), ed_sensor_name.getText().toString(), C.getCurrentIPU(TAG).getTimezone(),
                C.getCurrentIPU(TAG).getWorkbegin(), C.getCurrentIPU(TAG).getWorkend(), 
                C.getCurrentIPU(TAG).getFirmwareVersion(), ja,C.getCurrentIPU(TAG).getAddress(),image64Base, C.getTS()+"");
        cubeOne_model.updateIpuInfo(UPDATEIPU, handler, parameter, TAG);
        C.getCurrentIPU(TAG).setIpuname(TAG, remoteNickName);
        // The matching entry in the user's IPU list is renamed as well, and the loop stops at the
        // first id match.
        Iterator ipuiter = C.getCurrentUser(TAG).getIpuList().iterator();
        while(ipuiter.hasNext()){
            IPU ipu = (IPU)ipuiter.next();
            if(C.getCurrentIPU(TAG).getIpuID().equals(ipu.getIpuID())){
                ipu.setIpuname(TAG,remoteNickName);
                break;
            }
        }
    }
    /**
     * Binds views, shows the current IPU's id, name and stored logo, decides the update link's
     * visibility, wires the listeners, fills datalist, and creates the time-zone and self-check
     * helpers that post into handler.
     */
    private void init(){
        layout = (RelativeLayout)fragment5_13_cubeone_logs.findViewById(R.id.act5_13_cubeone);
        bt_back = (Button)fragment5_13_cubeone_logs.findViewById(R.id.cubeone_bt_back);
        tv_back =(TextView)fragment5_13_cubeone_logs.findViewById(R.id.cubeone_tv_back);
        tv_SN = (TextView)fragment5_13_cubeone_logs.findViewById(R.id.cubeone_tv_sn);
        tv_Update = (TextView)fragment5_13_cubeone_logs.findViewById(R.id.cubeone_bt_update);
        bt_Setting = (Button)fragment5_13_cubeone_logs.findViewById(R.id.cubeone_bt_advaanced_settings);
        // The settings button is hidden, but its click listener is still wired below.
        bt_Setting.setVisibility(View.INVISIBLE);
        tv_list_more = (TextView)fragment5_13_cubeone_logs.findViewById(R.id.cubeone_list_tv_more);
        ed_sensor_name = (EditText)fragment5_13_cubeone_logs.findViewById(R.id.cubeone_ed_name);
        iv_avtar = (ImageView)fragment5_13_cubeone_logs.findViewById(R.id.cubeone_iv_avater);
        lv_Journal = (DragListView)fragment5_13_cubeone_logs.findViewById(R.id.cubeone_lv_list);
        
        
        tv_SN.setText(C.getCurrentIPU(TAG).getIpuID());
        if(C.getCurrentIPU(TAG).getIpuname().equals("")){
            ed_sensor_name.setText(C.getCurrentIPU(TAG).getIpuID());
        } else {
            ed_sensor_name.setText(C.getCurrentIPU(TAG).getIpuname());
        }
        
        // With an update pending, the link shows if compareVersion returns 1. Otherwise it shows
        // only when an update file name is known and the user's right is not "1". With no update
        // pending it is hidden.
        if(C.needUpdate){
            // substring(0,7) throws StringIndexOutOfBoundsException if C.myver[3] is shorter than
            // seven characters.
            int updateType = CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(), C.myver[3].substring(0,7));
            if(updateType == 1){
                tv_Update.setVisibility(View.VISIBLE);
            }else{
                Log.i(TAG+"init()", "user right = "+C.getCurrentUser(TAG).getJurisdiction());
                if(C.upDateFileName.equals("") || C.getCurrentUser(TAG).getJurisdiction().equals("1")){
                    tv_Update.setVisibility(View.GONE);
                }else{
                    tv_Update.setVisibility(View.VISIBLE);
                }
            }
        }else {
            tv_Update.setVisibility(View.GONE);
        }
        // Applied last, so a right of "1" hides the update link even when compareVersion returned
        // 1.
        if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){
            tv_Update.setVisibility(View.GONE);
        }
        
        // Saves this screen under PreferenceKey.iSA, sets the static isBind flag, opens the
        // firmware update activity, and finishes the host activity.
        tv_Update.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SharePreferenceOperator.setStringValue(getActivity(),
                        PreferenceKey.iSA,"fragment5_13_cubeone");
                Intent in = new Intent(getActivity(), Act2_6_Firmware_Update.class);
                Act2_6_Firmware_Update.isBind = true;
                
                // "progress" is "0" in every branch; "name" is added only when TCP is connected
                // and C.upDateFileName is non-empty.
                if(Tcp_Control.isTcpConn()){
                    String name = C.upDateFileName;
                    if(name!=null && !name.equals("")){
                        in.putExtra("name", name);
                        in.putExtra("progress", "0");
                    }else{
                        in.putExtra("progress", "0");
                    }
                }else{
                    in.putExtra("progress", "0");
                }
                startActivity(in);
                getActivity().finish();
            }
        });
        
        // The avatar comes from the stored logo row for this IPU; a missing row, an empty path or
        // an unreadable file leaves the default image and logs why.
        Logo logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
        if(logo!=null&&!logo.getLocalPath().equals("")){
            Bitmap ipuLogo = ImageProcess.getImage(logo.getLocalPath());
            if(ipuLogo != null)
                iv_avtar.setImageBitmap(ipuLogo);
            else
                Log.e(TAG + ":init", "photo file is null");            
        }else{
            Log.e(TAG + ":init", "logo is null");
        }
        // Both back controls hide the keyboard before clickBack, so the keyboard does not stay up
        // over the next screen.
        bt_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss_Keybord();
                clickBack();
            }
        });
        
        tv_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss_Keybord();
                clickBack();
            }
        });
        iv_avtar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss_Keybord();
            }
        });
        // Fills datalist from the parsed XML before the adapter is created, so the first layout
        // pass already has rows.
        sorDatalist(xmlhandler.getIpuDairyList());
        Log.d(TAG, "datalist size 1111111111111111111111="+datalist.size());
        adapter = new MyAdapter(getActivity());
        this.lv_Journal.setAdapter(adapter);
        // Pull-to-load is enabled, but onRefresh and onLoadMore only stop the animations; more
        // rows are loaded through tv_list_more.
        this.lv_Journal.setPullLoadEnable(true);
        this.lv_Journal.setDragListViewListener(ShowDemo_Fragment5_13_cubeone_logs.this);
        this.lv_Journal.hideFooter();
        this.lv_Journal.hideHead();
        this.lv_Journal.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss_Keybord();
                return false;
            }
        });
        // Does nothing when the stored count, total and the shown row count are all equal, which
        // includes the case where all three are 0. Otherwise it hides the link and appends stored
        // rows with getMoreLogInfo.
        tv_list_more.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss_Keybord();
                int count = dbc.getIPUDairyCount(C.getCurrentIPU(TAG).getIpuID());
                Log.i(TAG+"tv_list_more", "count="+count+"   total="+total+"    datalist.size()="+datalist.size());
                if(count==total && total==datalist.size()){
                    return;
                }else{
                    tv_list_more.setVisibility(View.GONE);
                    tv_list_more.postInvalidate();
                    getMoreLogInfo();
                }
            }
            
        });
        // A user whose right is "1" gets the not-administrator message instead of the popup;
        // canbeClick gates the popup on dialogUtil.
        bt_Setting.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){  
                    handler.sendEmptyMessage(notauthorityclone);
                    return;
                }
                
                if(CommonMethod.canbeClick(dialogUtil))
                    showPopWindow();
            }
        });
        // Both helpers are given handler, so their results come back through its switch.
        selfchecking = new SelfChecking(getActivity(), handler, C.getCurrentIPU(TAG)
                .getIpuID());
        timeZone = new setTimeZone(handler, getActivity());
    }
    
    /**
     * Any exception while building or showing the dialog, for example after the fragment has
     * detached, is caught and printed instead of thrown.
     */
    private void showErrorDialog() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(getResources().getString(R.string.remoteFail))
                    .setNegativeButton(getResources().getString(R.string.Yes),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                        dialog.cancel();
                                }
                            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the name field's window token; every view in one window shares that token, so the
     * keyboard is hidden whichever field has focus.
     */
    private void dismiss_Keybord(){
    	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(ed_sensor_name.getWindowToken(), 0);
    }
    
    /**
     * Saves the name field into the current IPU on every pause, so edits are kept without a save
     * button.
     */
    @Override
    public void onPause() {
        Log.d(TAG + ":onPause", "onPause");
        super.onPause();
        String cameraNickName = ed_sensor_name.getText().toString();
        C.getCurrentIPU(TAG).setIpuname(TAG, cameraNickName);
        // Runs after setIpuname so that the copy includes the edited name.
        CommonMethod.copyTempIpu(TAG);
    }
    /**
     * Shows a bottom popup as wide as the display and 450 dp high, then binds its six buttons. The
     * buttons are looked up in the popup's own view, so these fields point to the latest popup.
     */
    private void showPopWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.advanced_setting2, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        int Windown_With = wm.getDefaultDisplay().getWidth();
        view.getBackground().setAlpha(80);
        // 设置显示大小和常用处理
        mydialog = null;
        mydialog = new PopupWindow(getActivity());
        mydialog.setContentView(view);
        mydialog.setWidth(Windown_With);
        // dip2px converts 450 dp to pixels; at density 2.0 this is 900 and at density 1.5 it is
        // 675.
        mydialog.setHeight(dip2px(getActivity(), 450));
        if(!mydialog.isShowing()){
            // An exception from showAtLocation is swallowed, so the code below still runs and
            // binds the buttons.
            try{
                mydialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);   
            }catch(Exception e){
                
            }       
    }
        // The focus and outside-touch settings are set after showing, and update() applies them to
        // the popup already on screen.
        mydialog.setFocusable(false);
        mydialog.setOutsideTouchable(true);
        mydialog.update();
        btn_time_zone = (Button) view.findViewById(R.id.btn_time_zone);
        btn_online_repair = (Button) view.findViewById(R.id.btn_online_repair);
        btn_send_email = (Button) view.findViewById(R.id.btn_send_email);
        btn_remote_cubeone = (Button) view.findViewById(R.id.btn_remote_cubeone);
        btn_cancel = (Button) view.findViewById(R.id.cancel);
        btn_clear_R = (Button)view.findViewById(R.id.btn_clear_R);
        
        // Only a user whose right is "2" may set the time zone; others get notauthorityclone. The
        // popup is dismissed first either way.
        btn_time_zone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mydialog.dismiss();
                if(!C.getCurrentUser(TAG).getJurisdiction().equals("2")){
                    handler.sendEmptyMessage(notauthorityclone);
                    return;
                }
                if(CommonMethod.canbeClick(dialogUtil)){
                    showProgressbar(true);
                    timeZone.setTimezone();
                }
            }
        });

        
        // The Yes label sits on the negative button and carries the action: a fresh SelfChecking
        // for the current IPU runs getSensorList and reports back through handler.
        btn_online_repair.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(CommonMethod.canbeClick(dialogUtil)){
                        try {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog
                                    .setMessage(getResources().getString(R.string.onlinerepairtip))
                                    .setPositiveButton(getResources().getString(R.string.Cancel),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                }
                                            }).setNegativeButton(getResources().getString(R.string.Yes),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    selfchecking = new SelfChecking(getActivity(), handler, C
                                                            .getCurrentIPU(TAG).getIpuID());
                                                    showProgressbar(false);
                                                    selfchecking.getSensorList();
                                                }
                                            }).create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            }
        });

        // Starts the log-sending model with popHandler, so its results arrive there and not in
        // handler.
        btn_send_email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(CommonMethod.canbeClick(dialogUtil)){
                    showProgressbar(false);
                    new Model5_10_Device_Manager(getActivity(),popHandler, "iPU");
                }
            }
        });
        
        // Remote access needs the stored R: when getEnr is empty it is fetched first with getR,
        // and the GET_R branch then calls remoteCubeone; otherwise remoteCubeone runs at once.
        btn_remote_cubeone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(CommonMethod.canbeClick(dialogUtil)){
                    showProgressbar(true);
                    if(C.getCurrentIPU(TAG).getEnr().equals(""))
                        cubeOne_model.getR(GET_R, handler, getActivity(), TAG);
                    else 
                        remoteCubeone(handler);
                }
            }
        });

        // Only a user whose right is "2" gets the confirmation; Yes, on the negative button,
        // starts clearR, whose reply comes back as CLEAR_R.
        btn_clear_R.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(CommonMethod.canbeClick(dialogUtil)){
                    if(C.getCurrentUser(TAG).getJurisdiction().equals("2")){
                    try {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog
                                .setMessage(getResources().getString(R.string.clear_R_message))
                                .setPositiveButton(getResources().getString(R.string.Cancel),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).setNegativeButton(getResources().getString(R.string.Yes),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                showProgressbar(false);
                                                cubeOne_model.clearR(CLEAR_R, handler, getActivity());
                                            }
                                        }).create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    }else{
                        Log.i(TAG+"btn_clear_R", "C.getCurrentUser(TAG).getJurisdiction()="+C.getCurrentUser(TAG).getJurisdiction());
                        Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Closes the settings popup when canbeClick allows it.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(CommonMethod.canbeClick(dialogUtil))
                    mydialog.dismiss();
            }
        });

    }
    

    /**
     * An anonymous Handler subclass that handles the results of the log-sending action started
     * from the settings popup. The no-argument constructor binds it to the Looper of the thread
     * that creates the fragment.
     */
    @SuppressLint("HandlerLeak")
    final Handler popHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isShowing) {
                Log.d(TAG, "isShowing=" + isShowing);
                return;
            }

            // Every code other than start_Loading first ends progress, so each final result
            // dismisses it.
            if (msg.what == start_Loading) {
                showProgressbar(true);
            } else {
                cancelProgressbar();
                switch (msg.what) {
                case 100:
                    Log.d(TAG, "send log success");
                    Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
                    break;
                case 101:
                    Log.d(TAG, "send log fail");
                    Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
                    break;
                case 102:
                    Log.d(TAG, "send log timeOut");
                    Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
                    break;
                case 104:
                    Log.d(TAG, "send log msg.arg1=" + msg.arg1);
                    ErrorCode.onDupLogin(getActivity(), msg.arg1);
                    break;
                // arg1 equal to 105 reports the both-failed case; otherwise arg2 picks between
                // failure (0) and partial success (1), and other arg2 values show nothing.
                case 105:
                    if (msg.arg1 != 105) {
                        if (msg.arg2 == 0) { //上传app log失败
                            Log.d(TAG, "upload app log failed");
                            Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG)
                                    .show();
                        } else if(msg.arg2 == 1) {//仅上传app log成功
                            Log.d(TAG, "upload app log success");
                            Toast.makeText(getActivity(), "仅成功上传app的log",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else { //上传app log 和 ipu log 都失败
                        Log.d(TAG, "upload app and ipu log failed");
                        Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                }
            }
        }
    };
    
    /**
     * Converts dp to pixels with rounding to the nearest whole pixel: 450 dp at density 1.5 gives
     * 450 * 1.5 + 0.5 = 675.5, which truncates to 675.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);    
    }

    /**
     * Starts remote access. It builds a random 16-character R1, sends it in Base64 as "R1", and
     * sends as "ENR1" the XXTEA result keyed by the stored R. The reply arrives as REMOTECUBEONE,
     * whose GUID starts status polling.
     */
    public void remoteCubeone(Handler handler) {
        String R1 = C.generateRandomString(16);
        Log.d(TAG + "remoteCubeone", ByteOperator.byteArrayToHexString(R1.getBytes()));
        String NR1 = ByteOperator.byteArrayToBase64(R1.getBytes());
        // XXTEA runs on byte-reversed copies of R1 and of the stored R, and its output is reversed
        // back before Base64 encoding, so the byte order must stay matched on both sides.
        byte[] ec = XXTEA.decrypt(ByteOperator.reverseByteArray(R1.getBytes()),
                ByteOperator.reverseByteArray(C.getCurrentIPU(TAG).getEnr().getBytes()));
        String ENR1 = ByteOperator.byteArrayToBase64(ByteOperator.reverseByteArray(ec));
        
        Log.d(TAG, "R1=" + R1);

        // A JSONException from put is only printed, and the request is still sent with whatever
        // the object holds.
        JSONObject js = new JSONObject();
        try {
            js.put("R1", NR1);
            js.put("ENR1", ENR1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (C.cloudProtocol == null) {
            C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(),
                    C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
        }
        Map<String, String> parameter = C.cloudProtocol.remoteCubeone(C
                .getCurrentIPU(TAG).getIpuID(), js.toString());
        cubeOne_model.remoteCubeOne(REMOTECUBEONE, handler, parameter, TAG);
    }
    

    /**
     * Makes sure the shared cloud protocol exists, then asks for the status of the given GUID; the
     * reply comes back as UDPSTATUS.
     */
    public void getUDPstatus(String GUID) {
        if (C.cloudProtocol == null) {
            C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C
                    .getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
        }
        cubeOne_model.getGUIDStatus(UDPSTATUS, handler, GUID, TAG);
    }
    
    /**
     * Renders datalist rows. The log type picks the label, color and icon, and the user line shows
     * the operator or the sensor name.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            int size =datalist.size();
            Log.d(TAG, "in getcount===="+size);
            return size;
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row view and ignores convertView.
            View view = LayoutInflater.from(context).inflate(R.layout.cubeone_item, null);
            ImageView iv_senortype = (ImageView) view.findViewById(R.id.cubeone_item_iv_senortype);
            TextView tv_Date = (TextView) view.findViewById(R.id.cubeone_item_tv_date);
            TextView tv_time = (TextView) view.findViewById(R.id.cubeone_item_tv_time);
            TextView tv_sensorID = (TextView) view.findViewById(R.id.cubeone_item_tv_number);
            TextView tv_added = (TextView) view.findViewById(R.id.cubeone_item_tv_added);
            TextView tv_userinfo = (TextView)view.findViewById(R.id.cubeone_item_tv_userinfo);


            Log.d(TAG, "in getview datalist.size="+datalist.size());
            try{
            if(datalist.size()>0){
            // Type "2" rows are mode changes. profileId "0", "1", "2" and "3" pick fixed labels,
            // colors and icons, and any other id shows the row's profile name in yellow.
            if(datalist.get(position).getLogType().equals("2")){
                tv_Date.setText(CommonMethod.dateFormat1(datalist.get(position).getDate(),
                        getActivity(),TAG ,C.getCurrentIPU(TAG).getTimezone()));
                tv_time.setText(CommonMethod.dateFormat2(datalist.get(position).getDate(),
                        getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
                tv_sensorID.setText("");
                tv_added.setText("");
                
                if (datalist.get(position).getProfileId().equals("1")) {
                    tv_sensorID.setText(getResources().getString(R.string.act3_1_settohome));
                    tv_sensorID.setTextColor(Color.parseColor("#a1ca4a"));
                    iv_senortype.setBackgroundResource(R.drawable.contact_sensor_closed);
                    // The operator text is shown with every underscore removed, so "a_b" is shown
                    // as "ab".
                    if(datalist != null && datalist.get(position) != null 
                            && datalist.get(position).getOperator() != null
                            && !datalist.get(position).getOperator().equals(""))
                        tv_userinfo.setText(datalist.get(position).getOperator().replace("_", ""));
                }else if (datalist.get(position)
                        .getProfileId().equals("2")) {
                    tv_sensorID.setText(getResources().getString(R.string.act3_1_settodisarm));
                    tv_sensorID.setTextColor(Color.parseColor("#f79654"));
                    iv_senortype.setBackgroundResource(R.drawable.contact_sensor_settodisarm);
                    
                    if(datalist != null && datalist.get(position) != null 
                            && datalist.get(position).getOperator() != null
                            && !datalist.get(position).getOperator().equals(""))
                        tv_userinfo.setText(datalist.get(position).getOperator().replace("_", ""));
                    
                } else if (datalist.get(position)
                        .getProfileId().equals("0")) {
                    tv_sensorID.setText(getResources().getString(R.string.act3_1_settoarm));
                    tv_sensorID.setTextColor(Color.parseColor("#62aedf"));
                    iv_senortype.setBackgroundResource(R.drawable.contact_sensor_settoarm);
                    
                    if(datalist != null && datalist.get(position) != null 
                            && datalist.get(position).getOperator() != null
                            && !datalist.get(position).getOperator().equals(""))
                        tv_userinfo.setText(datalist.get(position).getOperator().replace("_", ""));
                    
                } else if (datalist.get(position)
                        .getProfileId().equals("3")) {
                    tv_sensorID.setText(getResources().getString(R.string.act3_1_settopanic));
                    tv_sensorID.setTextColor(Color.RED);
                    iv_senortype.setBackgroundResource(R.drawable.contact_sensor_open);
                    
                    if(datalist != null && datalist.get(position) != null 
                            && datalist.get(position).getOperator() != null
                            && !datalist.get(position).getOperator().equals(""))
                        tv_userinfo.setText(datalist.get(position).getOperator().replace("_", ""));
                } else {
                    Log.e(TAG, "datalist.get(position)="+datalist.get(position).toString()+",operator="+datalist.get(position).getOperator());
                    tv_sensorID.setText(datalist.get(position).getProfileName());
                    tv_sensorID.setTextColor(Color.parseColor("#f7E254"));
                    iv_senortype.setBackgroundResource(R.drawable.yellow);
                    
                    if(datalist != null && datalist.get(position) != null 
                          && datalist.get(position).getOperator() != null
                          && !datalist.get(position).getOperator().equals(""))
                        tv_userinfo.setText(datalist.get(position).getOperator().replace("_", ""));
                }
            }
            
            // When a sensor MAC equals the row's operator, both the sensor name and the operator
            // are overwritten with that name. The row is changed in place, so later calls for the
            // same row no longer match by MAC.
            for(Sensor sn : C.getCurrentIPU(TAG).getSensorQueue()){
                    Log.d(TAG, "sensor mac1111 = "+sn.getMac() + ",name=" + sn.getName());
                    Log.d(TAG, "datalist.get(position).getOperator()="+datalist.get(position).getOperator());
                    if(sn.getMac().equals(datalist.get(position).getOperator())){
                        Log.d(TAG, "set name ======111111111====="+sn.getName());
                        datalist.get(position).setSensorName(sn.getName());
                        datalist.get(position).setOperator(sn.getName());
                    }
                }
                // Type "5" rows show a red offline label for action "1" and a green label for
                // action "2"; the operator is shown with underscores removed.
                if(datalist.get(position).getLogType().equals("5")){
                    tv_Date.setText(CommonMethod.dateFormat1(datalist.get(position).getDate(),
                            getActivity(),TAG, C.getCurrentIPU(TAG).getTimezone()));
                    tv_time.setText(CommonMethod.dateFormat2(datalist.get(position).getDate(),
                            getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
                    tv_sensorID.setText("");
                    tv_added.setText("");
                    if (datalist.get(position).getAction().equals("1")) {
                        tv_sensorID.setText(getResources().getString(R.string.offline));
                        tv_sensorID.setTextColor(Color.RED);
                        iv_senortype.setBackgroundResource(R.drawable.contact_sensor_open);
                        
                    } else if (datalist.get(position).getAction()
                            .equals("2")) {
                        tv_sensorID.setText(getResources().getString(R.string.sensor_act_10));
                        tv_sensorID.setTextColor(Color.parseColor("#a1ca4a"));
                        iv_senortype.setBackgroundResource(R.drawable.contact_sensor_closed);
                        
                    }
                    if(datalist != null && datalist.get(position) != null 
                            && datalist.get(position).getOperator() != null
                            && !datalist.get(position).getOperator().equals("")){
                        tv_userinfo.setText(datalist.get(position).getOperator().replace("_", ""));
                    }
                
                }
                
                
                // Type "1" rows start with a generic red alarm label. Actions "1", "2", "4", "6",
                // "7" and "8" then each replace it with their own label, and the user line shows
                // the sensor name when it is non-empty.
                if(datalist.get(position).getLogType().equals("1")){
                    tv_Date.setText(CommonMethod.dateFormat1(datalist.get(position).getDate(),
                            getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
                    tv_time.setText(CommonMethod.dateFormat2(datalist.get(position).getDate(),
                            getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
                    tv_added.setText("");
                    tv_sensorID.setText(getString(R.string.tv_setting_action_others));
                    tv_sensorID.setTextColor(Color.RED);
                    iv_senortype.setBackgroundResource(R.drawable.contact_sensor_open);
                    
                    if(datalist != null && datalist.get(position) != null 
                          && datalist.get(position).getOperator() != null
                          && !datalist.get(position).getSensorName().equals("")){
                        tv_userinfo.setText(datalist.get(position).getSensorName());
                    }
                    
                    if (datalist.get(position).getAction().equals("1")) {
                        tv_sensorID.setText(getString(R.string.Contact_Sensor_Alarm));
                        tv_sensorID.setTextColor(Color.RED);
                        iv_senortype.setBackgroundResource(R.drawable.contact_sensor_open);
                        if(datalist != null && datalist.get(position) != null 
                            && datalist.get(position).getOperator() != null
                            && !datalist.get(position).getSensorName().equals(""))
                        tv_userinfo.setText(datalist.get(position).getSensorName());
                    }
                    if (datalist.get(position).getAction()
                            .equals("2")) {
                        tv_sensorID.setText(getString(R.string.Motion_Sensor_Alarm));
                        tv_sensorID.setTextColor(Color.RED);
                        iv_senortype.setBackgroundResource(R.drawable.contact_sensor_open);
                        
                        if(datalist != null && datalist.get(position) != null 
                            && datalist.get(position).getOperator() != null
                            && !datalist.get(position).getSensorName().equals(""))
                        tv_userinfo.setText(datalist.get(position).getSensorName());
                    }
                    if (datalist.get(position).getAction()
                            .equals("4")) {
                        tv_sensorID.setText(getString(R.string.type_glass_sensor));
                        tv_sensorID.setTextColor(Color.RED);
                        iv_senortype.setBackgroundResource(R.drawable.contact_sensor_open);
                        
                        if(datalist != null && datalist.get(position) != null 
                            && datalist.get(position).getOperator() != null
                            && !datalist.get(position).getSensorName().equals(""))
                        tv_userinfo.setText(datalist.get(position).getSensorName());
                    }
                    if (datalist.get(position).getAction()
                            .equals("6")) {
                        tv_sensorID.setText(getString(R.string.tv_setting_action_alarm));
                        tv_sensorID.setTextColor(Color.RED);
                        iv_senortype.setBackgroundResource(R.drawable.contact_sensor_open);
                        
                        if(datalist != null && datalist.get(position) != null 
                            && datalist.get(position).getOperator() != null
                            && !datalist.get(position).getSensorName().equals(""))
                        tv_userinfo.setText(datalist.get(position).getSensorName());
                    }
                    if (datalist.get(position)
                            .getAction().equals("7")) {
                        tv_sensorID.setText(getString(R.string.tv_setting_voice_alarm));
                        tv_sensorID.setTextColor(Color.RED);
                        iv_senortype.setBackgroundResource(R.drawable.contact_sensor_open);
                        
                        if(datalist != null && datalist.get(position) != null 
                            && datalist.get(position).getOperator() != null
                            && !datalist.get(position).getSensorName().equals(""))
                        tv_userinfo.setText(datalist.get(position).getSensorName());
                    }
                    if (datalist.get(position)
                            .getAction().equals("8")) {
                        tv_sensorID.setText(getString(R.string.tv_5_14_smoke_detected));
                        tv_sensorID.setTextColor(Color.RED);
                        iv_senortype.setBackgroundResource(R.drawable.contact_sensor_open);
                        
                        if(datalist != null && datalist.get(position) != null 
                            && datalist.get(position).getOperator() != null
                            && !datalist.get(position).getSensorName().equals(""))
                        tv_userinfo.setText(datalist.get(position).getSensorName());
                    }
                }
            }
            }catch(Exception e){
                Log.e(TAG, "getview exception="+e.toString());
            }
            Log.d(TAG, "in getview datalist.size22222222222222="+datalist.size());
            return view;
        }   
    }

    /**
     * Pull-to-refresh only stops the list's animations; no data is reloaded here.
     */
    @Override
    public void onRefresh() {
        Log.i(TAG + "onRefresh()", "onRefresh");
        lv_Journal.stopLoadMore();
        lv_Journal.stopRefresh();
    }
    
    /**
     * Like onRefresh, this only stops the animations; paging goes through tv_list_more and
     * getMoreLogInfo.
     */
    @Override
    public void onLoadMore() {
        Log.i(TAG + "onLoadMore()", "onLoadMore");
        lv_Journal.stopLoadMore();
        lv_Journal.stopRefresh();
    }

    /**
     * Requests one page of this IPU's logs from time 0 up to one day past now, sized by pageNum,
     * and posts the reply to handler as GETIPULOG.
     */
    private void getLogInfo() {
        // Adds one day in milliseconds to now, then divides by 1000 to give seconds.
        Long end = (System.currentTimeMillis()
                + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000L;
        if (C.cloudProtocol == null) {
            C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
                    TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
                    C.getCurrentUser(TAG).getCountryCode());
        }
        // Page 1 asks for 30 rows and later pages ask for 10; the count/10 + 1 step in
        // getMoreLogInfo treats those first 30 stored rows as pages 1 to 3, so the next page asked
        // for is 4.
        if(pageNum == 1){
            oneCount = 30;
        } else {
            oneCount = 10;
        }
        Map<String, String> parameter = C.cloudProtocol.getIpuAllLog(C
                .getCurrentIPU(TAG).getIpuID(), 0L, end, pageNum,
                oneCount, 1);
        cubeOne_model.getIpuLog(GETIPULOG, handler, parameter, TAG);
    }

    /**
     * Paging state: oneCount is the page size sent by getLogInfo, and pageNum starts at 1 and is
     * recomputed by getMoreLogInfo from the stored row count.
     */
    private int oneCount = 10;
    private int pageNum = 1;
    /**
     * Appends up to 10 stored rows, read from offset datalist.size(). It then recomputes pageNum
     * from the stored row count by integer division: 25 rows give page 3, 30 give page 4. When
     * rows were found, pageNum moves only while count is below total. When none were found, it
     * always moves.
     */
    public void getMoreLogInfo(){
        List<IPUDairy> list = dbc.selectIPUDairy(C.getCurrentIPU(TAG).getIpuID(), datalist.size(), 10);
        int count = dbc.getIPUDairyCount(C.getCurrentIPU(TAG).getIpuID());
        Log.i(TAG+"getMoreLogInfo", "count = "+ count+"    total= "+total);
        if(list!=null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                datalist.add(list.get(i));
            }
            // The list is notified only when rows were appended; when none were found, datalist is
            // left as it was.
            adapter.notifyDataSetChanged();
            if (count < total){
                pageNum = count /10 + 1;
            }
        } else {
            showProgressbar(true);
            pageNum = count /10 + 1;
        }
    }
    
    /**
     * Cancels any request still pending under the GETIPUINFO code and drops the database
     * reference; onActivityResult makes a new controller if it runs after this.
     */
    @Override
    public void onDestroy() {
        HttpModel.getHttpModelInstance().cancelRequest(GETIPUINFO);
        dbc = null;
        super.onDestroy();
    }
    
    /**
     * Clearing isShowing here makes both handlers ignore replies while the fragment is not
     * visible.
     */
    @Override
    public void onStop() {
        isShowing = false;
        super.onStop();
    }
    
    /**
     * Implements DialogActivity.BtnOnclick for the restarBtn field; both callbacks only write a
     * log line.
     */
    class restarBtnOnclick  implements DialogActivity.BtnOnclick{

        @Override
        public void yesOnclick() {
            Log.i(TAG+"restarBtnOnclick", "yesOnclick()");
        }

        @Override
        public void noOnclick() {
            Log.i(TAG+"restarBtnOnclick", "noOnclick()");
        }
        
    }
}
