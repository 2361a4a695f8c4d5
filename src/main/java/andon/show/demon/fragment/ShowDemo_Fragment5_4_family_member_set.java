/*
 * Shows the family members of the current IPU on the demo home page, and lets the user switch
 * between the IPUs in their account from a drop-down list. The member list starts with users
 * parsed from userlist.xml in onCreateView; later refreshes arrive as messages on the fragment's
 * handler, which rebuilds both the shared current IPU's user queue and the local users list and
 * then sets a new list adapter. Requests pass the handler and one of the what codes below to a
 * model object, and the handler's case for that code acts on the result. Choosing another IPU in
 * the drop-down makes it current, closes the TCP connection and starts worker threads that reload
 * its camera and members. Messages are acted on only while isShowing is true, and
 * setUserVisibleHint keeps that flag in step with the fragment's visibility.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.XMLContentHandler;
import andon.http.HttpModel;
import andon.isa.database.Camera;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.Logo;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act1_2_iSmartAlarm_Login;
import andon.isa.usercenter.Act5_24_Related_home_Model;
import andon.isa.usercenter.Act5_2_User_Settings_Model;
import andon.isa.usercenter.Act5_3_User_Settings_Model;
import andon.isa.usercenter.Act5_4_Family_members_set_Model;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.tcp.TCPModel;
import andon.viewcontrol.Tcp_Control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

@SuppressLint("NewApi")
public class ShowDemo_Fragment5_4_family_member_set extends Fragment {

    /**
     * Message what codes shared by the requests and the handler. For each result the handler reads
     * arg1 1 as success and arg1 4 as a duplicate-login case whose code is in arg2 and goes to
     * ErrorCode.onDupLogin; any other arg1 takes that case's failure branch.
     */
    public static final int GETMEMBER = 5400;//获取成员列表
    public static final int DELUSER = 5401;//删除用户
    public static final int GETIPUINFO = 5403;
    public static final int GETCAMEAR = 5404;
    public static final int GETUSERINFO = 5405;//获取用户信息
    private String TAG = "fragment5_4_family_member_set";
    private View fragment5_4_family_member_set;
    private View view;
    private PDialogUtil dialogUtil;
    private RelativeLayout layout;
    private ImageView family_members_set_iv_backgound;
    private static TextView tv_back;
    private Button bt_back;
    private TextView tv_home, bt_edit, tv_ipu_information;
    private Button bt_add, bt_set;
    public ImageView iv_select, iv_home;
    /**
     * True while the IPU drop-down is open. The popup's dismiss listener resets it, so a dismiss
     * from an outside touch also puts the arrow back.
     */
    private boolean isDropDown = false;
    private PopupWindow popWindow = null;
    private ListView lv_Familys;
    /**
     * Delete mode for the member list, flipped by bt_edit; MyListAdapter reads it to show the
     * delete icon on rows.
     */
    private boolean showdel = false;
    public int selectindex = 0;
    public static Bitmap bmp;
    static Bitmap homebit = null;
    public static boolean isinit = false;
    private Act5_4_Family_members_set_Model members_set_Model = new Act5_4_Family_members_set_Model();
    private Act5_2_User_Settings_Model user_model;
    /**
     * Backs MyListAdapter. onCreateView replaces it with the parsed XML users, and the GETMEMBER
     * case clears and refills it.
     */
    private List<User> users = new ArrayList<User>();
    /**
     * Snapshot of the current user's IPU list, retaken in ShowPopupWindow before createWindow and
     * MyAdapter read it; the drop-down item click indexes into it by row position.
     */
    private List<IPU> ipuList = new ArrayList<IPU>();
    private PopupWindow pop;
    private MyListAdapter listAdapter;
    private MyAdapter adapter;
    /**
     * Listview_postion is the drop-down row of the current IPU; MyAdapter marks that row as
     * selected.
     */
    private int Windown_With, Windown_Height, Listview_postion;
    public static int delindex = 0;
    ListView userListView;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * getMember calls made from worker threads (updataMyself) are handled on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.e(TAG, "=======收到消息,msg.what==" + msg.what);
            // While the fragment is hidden, incoming results are dropped rather than deferred, and
            // super.handleMessage is skipped as well.
            if (isShowing)//处于显示状态的fragment才显示界面
            {
                switch (msg.what) {
                    case GETCAMEAR:
                        cancelProgress();
                        // A successful camera query replaces the current IPU's camera entry with
                        // the head of the returned queue; a null head, an empty queue or a failed
                        // request (arg1 other than 1) empties the IPU's camera list instead.
                        if (msg.arg1 == 1) {
                            @SuppressWarnings("unchecked")
                            Queue<Camera> cameraQueue = (Queue<Camera>) msg.obj;
                            if (cameraQueue != null && !cameraQueue.isEmpty()) {
                                Camera cam = cameraQueue.peek();
                                if (cam != null) {
                                    if (C.getCurrentIPU(TAG).getCameraList().isEmpty()) {
                                        C.getCurrentIPU(TAG).getCameraList().add(cam);
                                    } else {
                                        Log.d(TAG + "getIPUCameraList:Run", "ipu have old camera is " + C.getCurrentIPU(TAG).getCameraList().poll()
                                                .toString());
                                        Log.d(TAG + "getIPUCameraList:Run", "ipu have new camera is " + cam.toString());
                                        C.getCurrentIPU(TAG).getCameraList().poll();
                                        C.getCurrentIPU(TAG).getCameraList().add(cam);
                                    }
                                    Log.d(TAG + "getIPUCameraList:Run", "C.ipuBindCamera is not null");
                                } else {
                                    if (!C.getCurrentIPU(TAG).getCameraList().isEmpty()) {
                                        // The size is read once before the loop because each
                                        // remove shrinks the queue; looping on size() directly
                                        // would stop halfway.
                                        int total = C.getCurrentIPU(TAG).getCameraList().size();
                                        for (int i = 0; i < total; i++) {
                                            C.getCurrentIPU(TAG).getCameraList().remove();
                                        }
                                    }
                                    Log.d(TAG + "getIPUCameraList:Run", "C.ipuBindCamera is null");
                                }
                            } else {
                                if (!C.getCurrentIPU(TAG).getCameraList().isEmpty()) {
                                    int total = C.getCurrentIPU(TAG).getCameraList().size();
                                    for (int i = 0; i < total; i++) {
                                        C.getCurrentIPU(TAG).getCameraList().poll();
                                    }
                                }
                                Log.d(TAG + "getIPUCameraList:Run", "C.ipuBindCamera is null");
                            }
                        } else {
                            if (!C.getCurrentIPU(TAG).getCameraList().isEmpty()) {
                                int total = C.getCurrentIPU(TAG).getCameraList().size();
                                for (int i = 0; i < total; i++) {
                                    C.getCurrentIPU(TAG).getCameraList().poll();
                                }
                            }
                            Log.d(TAG + "getIPUCameraList:Run", "C.ipuBindCamera is null");
                        }
                        break;
                    case GETIPUINFO:
                        cancelProgress();
                        // On success the returned IPU becomes current and its right is copied into
                        // the current user's jurisdiction before the members are fetched, so the
                        // permission checks below see the new IPU's level.
                        if (msg.arg1 == 1 && msg.obj != null) {
                            IPU ipu = (IPU) msg.obj;
                            C.setCurrentIPU(TAG, ipu);
                            C.getCurrentUser(TAG).setJurisdiction(TAG, C.getCurrentIPU(TAG).getRight());
                            getMember(C.getCurrentIPU(TAG));
                        } else if (msg.arg1 == 4) {
                            Log.d(TAG + ":handle", "get ipu info returnCode = " + msg.arg2);
                            ErrorCode.onDupLogin(getActivity(), msg.arg2);
                        } else {
                            C.show(getActivity(), getResources().getString(R.string.networkerror));
                        }
                        break;
                    case GETMEMBER:
                        cancelProgress();
                        if (msg.arg1 == 1) {
                            IPU ipu = (IPU) msg.obj;
                            // Only a success whose IPU carries a non-empty user queue rebuilds the
                            // list; an empty queue leaves the existing rows and only the bt_set
                            // check after the branches runs.
                            if (ipu.getUserQueue() != null && !ipu.getUserQueue().isEmpty()) {
                                users.clear();
                                User user = new User();

                                // The current IPU's queue is emptied before refilling, because
                                // removeAll with the queue itself as argument removes every
                                // element; without this the members would be appended twice.
                                if (C.getCurrentIPU(TAG).getUserQueue().size() > 0) {
                                    C.getCurrentIPU(TAG).getUserQueue().removeAll(C.getCurrentIPU(TAG)
                                            .getUserQueue());
                                }
                                Log.i(TAG + "handler", "ipu userList size = "
                                        + ipu.getUserQueue().size());
                                // Polling consumes the user queue of the IPU in msg.obj; the loop
                                // ends at the first null, which poll returns once the queue is
                                // empty.
                                for (; ; ) {
                                    if (ipu.getUserQueue() == null) {
                                        break;
                                    } else {
                                        user = ipu.getUserQueue().poll();
                                    }
                                    if (user == null) {
                                        break;
                                    } else {
                                        Log.i(TAG + "handler", "userName = "
                                                + user.getName() + "    RemoteControl"
                                                + user.getRemoteControl());
                                        // Only members whose RemoteControl is "0" are listed;
                                        // others are skipped here, but their logos are still saved
                                        // below.
                                        if (!user.getRemoteControl().equals("0")) {
                                        } else {
                                            Log.i(TAG + "handler", "users= "
                                                    + users.size());
                                            Log.i(TAG + "handler", "userTel = " + user.getTels() + "    C.getCurrentUser(TAG)" + C.getCurrentUser(TAG).getTels());
                                            // The member's number matches the current user either
                                            // exactly or after removing the leading country code.
                                            if (removeCodePrefix(user.getTels(), C.getCurrentUser(TAG).getCountryCode()).equals(C.getCurrentUser(TAG).getTels()) || user.getTels().equals(C.getCurrentUser(TAG).getTels())) {
                                                Log.i(TAG + "GETMEMBER", "getJurisdiction=" + user.getJurisdiction());
                                                // The stored number has the country-code prefix
                                                // removed, so the current user's number stays in the
                                                // unprefixed form. For example, with country code
                                                // "44", a member number "441234" and a current
                                                // number "1234" match, and "1234" is stored.
                                                user.setTels(TAG, removeCodePrefix(user.getTels(), C.getCurrentUser(TAG).getCountryCode()));
                                                C.setCurrentUser(TAG, user);
                                                // Members whose jurisdiction is not "1" get the edit
                                                // button, and the set button as well when the IPU's
                                                // product model is ipu3 in any letter case;
                                                // jurisdiction "1" is the level that the click
                                                // handlers refuse.
                                                if (!C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
                                                    bt_edit.setVisibility(View.VISIBLE);
                                                    Log.i(TAG + "GETMEMBER", "getProductModel=" + C.getCurrentIPU(TAG).getProductModel());
                                                    if (C.getCurrentIPU(TAG).getProductModel().equalsIgnoreCase("ipu3")) {
                                                        bt_set.setVisibility(View.VISIBLE);
                                                    }
                                                    bt_edit.postInvalidate();
                                                    bt_set.postInvalidate();
                                                }
                                            }
                                            // Each listed member goes into both the current IPU's
                                            // queue and users. setRight copies the current user's
                                            // jurisdiction back onto the IPU on every pass, so the
                                            // value after the loop is whatever the current user
                                            // held at that time.
                                            C.getCurrentIPU(TAG).getUserQueue().add(user);
                                            C.getCurrentIPU(TAG).setRight(TAG, C.getCurrentUser(TAG).getJurisdiction());
                                            users.add(user);
                                        }
                                        //保存用户头像信息
                                        Logo logo = user.getLogo();
                                        if (user.getLogo() != null && !user.getLogo().getRemoteUrl().equals("")) {
                                            logo.setHostKey(user.getTels());
                                            dbc.insertLogoInfo(logo);
                                        }
                                    }
                                }
                                CommonMethod.copyTempIpu(TAG);
                                // The IPU drop-down arrow appears only when the account has more
                                // than one IPU.
                                if (C.getCurrentUser(TAG).getIpuList().size() > 1) {
                                    iv_select.setVisibility(View.VISIBLE);
                                    iv_select.postInvalidate();
                                }
                                // A new adapter is set instead of calling notifyDataSetChanged, so
                                // the list is rebuilt from the refilled users.
                                listAdapter = new MyListAdapter(getActivity());
                                lv_Familys.setAdapter(listAdapter);
                                lv_Familys.postInvalidate();
                                // refreshUI hides bt_set and bt_add; the model and permission
                                // check after the branches decides whether bt_set shows again.
                                refreshUI();
                            }
                        } else if (msg.arg1 == 4) {
                            Log.d(TAG + ":handle", "getMember List returnCode = " + msg.arg2);
                            ErrorCode.onDupLogin(getActivity(), msg.arg2);
                        } else {
                            // On failure the list falls back to a single row for the current user,
                            // and a toast reports the failure.
                            users.clear();
                            users.add(C.getCurrentUser(TAG));
                            listAdapter = new MyListAdapter(getActivity());
                            lv_Familys.setAdapter(listAdapter);
                            lv_Familys.postInvalidate();
                            Toast.makeText(getActivity(), getResources().getString(R.string.getinfofail), Toast.LENGTH_LONG).show();
                            Log.d(TAG + ":handleMessage", "Get the user list fail");
                        }
                        // Runs after every GETMEMBER outcome, including the duplicate-login branch
                        // and after refreshUI, so it sets bt_set's final visibility: shown only
                        // for an IPU3 model and a current user whose jurisdiction is not "1".
                        if (C.getCurrentIPU(TAG).getProductModel().equalsIgnoreCase("IPU3")
                                && !C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
                            bt_set.setVisibility(View.VISIBLE);
                        } else {
                            bt_set.setVisibility(View.GONE);
                        }
                        break;
                    case DELUSER:
                        // A successful delete reloads the member list for the current IPU, so the
                        // removed row disappears through the GETMEMBER path.
                        if (msg.arg1 == 1) {
                            getMember(C.getCurrentIPU(TAG));
                        } else if (msg.arg1 == 4) {
                            Log.d(TAG + ":handle", "delete user returnCode = " + msg.arg2);
                            ErrorCode.onDupLogin(getActivity(), msg.arg2);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
                            Log.d(TAG + ":handleMessage", "delete user fail");
                        }
                        break;
                    case GETUSERINFO://获取用户信息结果
                        if (msg.arg1 == 1)//获取成功
                        {
                            // On success the returned user replaces the current user. Its logo is
                            // first saved under the current user's number, read before that
                            // replacement.
                            User userr = (User) msg.obj;
                            if (userr != null) {
                                //保存用户头像信息
                                Logo logo = userr.getLogo();
                                if (logo != null && !(logo.getRemoteUrl().equals(""))) {
                                    Log.i(TAG + "handler", "msg.what=" + msg.what + "   insert logo info into database");
                                    logo.setHostKey(C.getCurrentUser(TAG).getTels());
                                    dbc.insertLogoInfo(logo);
                                } else {
                                    Log.i(TAG + "handler", "msg.what=" + msg.what + "   this user have not logo");
                                }
                                C.setCurrentUser(TAG, userr);
                                refreshUI();
                            }
                        } else if (msg.arg1 == 4)//重复登录
                        {
                            Log.i(TAG + "handler", "msg.what=" + msg.what + "    code=" + msg.arg2);
                            ErrorCode.onDupLogin(getActivity(), msg.arg2);
                        } else
                        //其他错误
                        {
                            Log.i(TAG + "hanlder", "msg.what=" + msg.what + "   Network Error code" + msg.arg2);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };
    /**
     * Starts true so the first results are shown even if setUserVisibleHint is never called.
     */
    private boolean isShowing = true;//设置fragment的显示和隐藏
    Act5_24_Related_home_Model related_Model = new Act5_24_Related_home_Model();
    Act5_3_User_Settings_Model setting_Model = new Act5_3_User_Settings_Model();

    private DatabaseController dbc;

    /**
     * fragment names the screen that goBack returns to; it is static and starts as "", so a caller
     * must set it with setFragment before goBack opens a real destination.
     */
    public static String getFragment() {
        return fragment;
    }

    public static void setFragment(String fragment) {
        ShowDemo_Fragment5_4_family_member_set.fragment = fragment;
    }

    private static String fragment = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this screen with the factory under index 1 and highlights menu entry 1. The
        // cast requires the host activity to be ShowDemon_Act_HomePage, otherwise it throws
        // ClassCastException.
        ShowDemonFragmentFactory.putFragment(1, "showdemo_fragment5_4_family_member_set");
        ((ShowDemon_Act_HomePage) getActivity()).clearAndchosenSelection(1);

        fragment5_4_family_member_set = inflater.inflate(R.layout.family_members_set, container, false);
        user_model = new Act5_2_User_Settings_Model();
        dialogUtil = PDialogUtil.getInstance();

        dbc = new DatabaseController(getActivity());
        XMLContentHandler handler = new XMLContentHandler();
        // Parses userlist.xml with XMLContentHandler. The parsed users become both the current
        // IPU's user queue and the list shown, so the screen has rows before any request returns.
        CommonMethod.parserXML(getActivity(), "userlist.xml", handler);

        C.getCurrentIPU(TAG).setUserQueue(handler.getUserList());
        users = C.turnToList(handler.getUserList());
        //for test
        for (User tempuser : users) {
            Log.d(TAG, "tempuser===========" + tempuser.getName());
        }
        init();
        return fragment5_4_family_member_set;
    }


    private void init() {
        showProgress();
        family_members_set_iv_backgound = (ImageView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_iv_backgound);
        family_members_set_iv_backgound.setVisibility(View.GONE);

        layout = (RelativeLayout) fragment5_4_family_member_set.findViewById(R.id.familylayout);
        tv_back = (TextView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_tv_back);
        bt_back = (Button) fragment5_4_family_member_set.findViewById(R.id.family_members_set_bt_back);
        bt_edit = (TextView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_bt_edit);
        bt_set = (Button) fragment5_4_family_member_set.findViewById(R.id.family_members_set_bt_Set);
        bt_add = (Button) fragment5_4_family_member_set.findViewById(R.id.family_members_set_bt_add);
        // Both bt_add and iv_select start hidden; bt_add is never made visible here, and iv_select
        // is shown only when GETMEMBER finds more than one IPU.
        bt_add.setVisibility(View.GONE);
        Log.i(TAG + "init()", "C.getCurrentIPU(TAG).getProductModel()="
                + C.getCurrentIPU(TAG).getProductModel());
        Log.i(TAG + "init()", "C.getUsrRight=" + C.getCurrentUser(TAG).getJurisdiction() + ",ipu=" + C.getCurrentIPU(TAG).getIpuID());

        iv_select = (ImageView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_bt_alarm_setting);
        iv_select.setVisibility(View.GONE);
        iv_home = (ImageView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_iv_home);
        tv_home = (TextView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_tv_family_title);
        // The title opens the drop-down only for accounts with more than one IPU, and never while
        // the progress dialog is up.
        tv_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (C.getCurrentUser(TAG).getIpuList().size() > 1 && !dialogUtil.isShowing()) {
                    if (!isDropDown) {
                        ShowPopupWindow();
                        isDropDown = true;
                        iv_select.setImageResource(R.drawable.alarm_setting_up);
                    } else if (isDropDown) {
                        // popWindow is non-null here because isDropDown becomes true only after
                        // ShowPopupWindow has created a window.
                        popWindow.dismiss();
                        isDropDown = false;
                        iv_select.setImageResource(R.drawable.alarm_setting_down);
                    }
                }
            }
        });
        tv_ipu_information = (TextView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_tv_whohome);
        // The title and information line fall back to the IPU id when the IPU has no name.
        if (C.getCurrentIPU(TAG) != null) {
            if (C.getCurrentIPU(TAG).getIpuname().equals("")) {
                Log.i(TAG + "init", "ipu name is null ipu id==" + C.getCurrentIPU(TAG).getIpuID());
                tv_ipu_information.setText(C.getCurrentIPU(TAG).getIpuID());
                tv_home.setText(C.getCurrentIPU(TAG).getIpuID());
            } else {
                tv_ipu_information.setText(C.getCurrentIPU(TAG).getIpuname());
                tv_home.setText(C.getCurrentIPU(TAG).getIpuname());
            }
        }
        if (C.getCurrentUser(TAG).getIpuList().size() == 1) {
            iv_select.setVisibility(View.GONE);
        }
        lv_Familys = (ListView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_list_family);

        // The first adapter lists the XML users set in onCreateView.
        listAdapter = new MyListAdapter(getActivity());
        lv_Familys.setAdapter(listAdapter);
        lv_Familys.postInvalidate();
        lv_Familys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                // Users with jurisdiction "1" get a no-permission toast instead of the member
                // settings.
                if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
                    Toast.makeText(getActivity(), getResources()
                            .getString(R.string.no_permission_to_access), Toast.LENGTH_LONG)
                            .show();

                } else {//查看设置
                    if (users.get(position).getJurisdiction().equals("2")) {

                    } else {

                    }
                }
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Edit and set stay hidden until a member refresh finds the current user with a
        // jurisdiction other than "1".
        bt_edit.setVisibility(View.GONE);
        bt_set.setVisibility(View.GONE);
        bt_edit.postInvalidate();
        bt_set.postInvalidate();
        bt_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling redraws every row so the delete icons appear or vanish, and the button
                // label switches between Done and edit.
                showdel = !showdel;
                listAdapter.notifyDataSetChanged();
                lv_Familys.postInvalidate();
                if (showdel) {
                    bt_edit.setText(getResources().getString(R.string.Done));
                } else {
                    bt_edit.setText(getResources().getString(R.string.edit));
                }

            }
        });
        bt_set.setOnClickListener(new View.OnClickListener() {//集中器设置

            @Override
            public void onClick(View v) {
                if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
                    Toast.makeText(getActivity(), getResources()
                            .getString(R.string.no_permission_to_access), Toast.LENGTH_LONG)
                            .show();

                }
            }
        });
        bt_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels any pending HTTP request with this id before the permission check runs.
                HttpModel.getHttpModelInstance().cancelRequest(17);
                Log.i(TAG + "bt_add", "C.getCurrentUser(TAG).getJurisdiction()" + C.getCurrentUser(TAG).getJurisdiction());
                if (C.getCurrentUser(TAG).getIpuList().size() > 0) {
                    if (C.getCurrentUser(TAG).getJurisdiction()
                            .equals("1")) {
                        Toast.makeText(getActivity(), getResources()
                                        .getString(R.string.no_permission_to_access),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        iv_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the title, this does not check the IPU count, because the arrow is
                // visible only when there is more than one IPU.
                if (!dialogUtil.isShowing()) {
                    if (!isDropDown) {
                        ShowPopupWindow();
                        isDropDown = true;
                        iv_select.setImageResource(R.drawable.alarm_setting_up);
                    } else if (isDropDown) {
                        popWindow.dismiss();
                        isDropDown = false;
                        iv_select.setImageResource(R.drawable.alarm_setting_down);
                    }
                }

            }
        });
    }

    private void showProgress() {
    }

    private void cancelProgress() {
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 50 dp at density 1.5 gives
        // 75.5, which becomes 75; at density 2.0 it gives 100.5, which becomes 100.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Removes the country code from the front of a number only when it is there, otherwise the
     * number is returned unchanged: tel "441234" with code "44" gives "1234", while "1234" with
     * code "44" stays "1234". A null tel throws NullPointerException.
     */
    private static String removeCodePrefix(String tel, String code) {
        return tel.startsWith(code) ? tel.substring(code.length()) : tel;
    }

    //显示下拉列表的控件
    private void ShowPopupWindow() {
        Log.i(TAG,"ShowPopupWindow()");
        // The IPU snapshot is retaken before createWindow, so the drop-down reflects the account's
        // current IPU list.
        ipuList = C.turnToList(C.getCurrentUser(TAG).getIpuList());
        // createWindow() builds a new window on each call, so the isShowing check is false for it.
        popWindow = createWindow();
        if (!popWindow.isShowing()) {
            //获取状态栏高度
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The frame's top edge is the status bar height; the popup is placed 50 dp below it,
            // under the title bar.
            int statusBarHeight = frame.top;
            //设置popupwindow显示的位置
            popWindow.showAtLocation(fragment5_4_family_member_set, Gravity.TOP, 0, dip2px(getActivity(), 50) + statusBarHeight);
        }
    }

    /**
     * Builds a new drop-down window each time and also stores it in popWindow, which the click,
     * touch and dismiss code use later. The width is four fifths of the screen.
     */
    public PopupWindow createWindow() {
        // 布局选择器
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.drop_down_menu, null);
        // 获取窗口管理者
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        // 获取屏幕的宽和高
        Windown_With = wm.getDefaultDisplay().getWidth();
        Windown_Height = wm.getDefaultDisplay().getHeight();

        // 创建一个选择器
        popWindow = new PopupWindow(getActivity());
        // 给选择器设置布局
        popWindow.setContentView(view);
        // 给选择器设置此布局大小
        popWindow.setWidth(Windown_With * 4 / 5);
        // The height is 40 dp per IPU, capped at 200 raw pixels. For example, at density 2.0 two
        // IPUs give 160 px, while three give 240 px and are cut to 200, so the list scrolls.
        if (ipuList.size() * dip2px(getActivity(), 40) < 200) {
            popWindow.setHeight(ipuList.size() * dip2px(getActivity(), 40));
        } else {
            popWindow.setHeight(200);
        }
        // 设置为true 表示设置获取焦点，点击外部可以消失
        popWindow.setFocusable(true);
        // 点击外部消失
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Resets the open flag and arrow on any dismiss, whether by an item click, an outside
        // touch or the title toggle, so the next tap opens the list again.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isDropDown = false;
                iv_select.setImageResource(R.drawable.alarm_setting_down);
            }
        });
        // An outside touch dismisses the window; returning false lets the touch carry on to normal
        // handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
        userListView = (ListView) view.findViewById(R.id.drop_down_menu_lv);
        // Marks the current IPU's row. If the current IPU is not in the list, the previous
        // Listview_postion is kept.
        for (int i = 0; i < ipuList.size(); i++) {
            if ((ipuList.get(i).getIpuID()).equals(C.getCurrentIPU(TAG).getIpuID())) {
                Listview_postion = i;
                break;
            }
        }
        Log.i(TAG + "createWindow()", "ipuList.size()=" + ipuList.size());
        adapter = new MyAdapter(getActivity());
        userListView.setAdapter(adapter);
        // 列表项的监听事件
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                popWindow.dismiss();
                // The position checks guard against the list having changed since the window was
                // built; an out-of-range row is only logged.
                if (position < ipuList.size()) {
                    if (ipuList.get(position).getIpuname().equals("")) {
                        tv_home.setText(ipuList.get(position).getIpuID());
                    } else {
                        tv_home.setText(ipuList.get(position).getIpuname());

                    }
                    tv_home.postInvalidate();
                    Listview_postion = position;

                    if (position < ipuList.size()) {
                        // Switching IPU: the choice is saved in preferences under "<current user's
                        // number>-ipuid", the TCP socket is closed and marked disconnected, and
                        // the user's jurisdiction is taken from the new IPU's right before
                        // anything is reloaded.
                        C.setCurrentIPU(TAG, ipuList.get(position));
                        SharePreferenceOperator.setStringValue(getActivity(), C.getCurrentUser(TAG).getTels() + "-" + "ipuid", ipuList.get(position).getIpuID());
                        //切换IPU，关闭TCP连接
                        TCPModel tcpm = TCPModel.getTcpModelInstance();
                        tcpm.closeTcpSocket(1);
                        C.getCurrentUser(TAG).setJurisdiction(TAG,
                                C.getCurrentIPU(TAG).getRight());
                        Tcp_Control.setTcpConn(false);
                        if (C.getCurrentIPU(TAG).getIpuname().equals("")) {
                            tv_ipu_information.setText(C.getCurrentIPU(TAG).getIpuID());
                        } else {
                            tv_ipu_information.setText(C.getCurrentIPU(TAG).getIpuname());
                        }
                        showProgress();
                        // Two worker threads reload the new IPU: one queries its camera (answered
                        // as GETCAMEAR) and one calls getMember (answered as GETMEMBER); both
                        // answers are handled on the handler's thread.
                        new getIPUCameraList(getActivity()).start();
                        new Thread(updataMyself).start();
                        Log.e(TAG + ":createWindow", "check item = " + position);
                    } else {
                        Log.i(TAG + "userListView.setOnItemClickListener", "position=" + position + "   ipuList.size=" + ipuList.size());
                    }

                } else {
                    Log.i(TAG + "userListView.setOnItemClickListener", "position=" + position + "   ipuList.size=" + ipuList.size());
                }

            }
        });
        return popWindow;

    }

    /*
     *@descri:当fragment切换显示和隐藏时回调的方法
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Keeps isShowing in step with visibility, so the handler ignores results while this
        // fragment is hidden.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //显示
            isShowing = true;
        } else {
            //隐藏
            isShowing = false;
        }
    }

    /**
     * Hides bt_set and bt_add; callers that want bt_set visible must set it again afterwards, as
     * the GETMEMBER case does.
     */
    public void refreshUI() {
        bt_set.setVisibility(View.GONE);
        bt_add.setVisibility(View.GONE);
        bt_add.postInvalidate();
        bt_set.postInvalidate();
    }

    /**
     * Worker thread that builds the camera-list parameters for the current IPU and passes them to
     * the settings model together with GETCAMEAR and the handler.
     */
    class getIPUCameraList extends Thread {

        Context context;

        public getIPUCameraList(
                Context contex) {
            context = contex;
        }

        public void run() {
            Log.d(TAG + "getIPUCameraList:Run", "Start!");
            // The shared C.cloudProtocol is created only when null, from the current user's
            // number, password and country code; an existing instance is reused unchanged.
            if (C.cloudProtocol == null) {
                C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
                        C.getCurrentUser(TAG).getCountryCode());
            }
            Map<String, String> parameter = C.cloudProtocol.getCameraList(C.getCurrentIPU(TAG).getIpuID(), "");

            setting_Model.getCamera(GETCAMEAR, handler, parameter);
        }
    }

    /**
     * Adapter for the member list; each row reads users and the delete-mode flag at the time it is
     * drawn.
     */
    class MyListAdapter extends BaseAdapter {

        private Context contexts;

        public MyListAdapter(
                Context context) {
            contexts = context;
        }

        @Override
        public int getCount() {
            int len = users.size();
            Log.d(TAG, "user list size = " + len);
            return len;
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View views, ViewGroup arg2) {
            final int view_position = position;
            // Each row is inflated fresh and the recycled view is ignored, so every redraw builds
            // new views and listeners.
            View view = LayoutInflater.from(
                    contexts).inflate(
                    R.layout.family_members_set_item, null);

            TextView tv_item_name = (TextView) view
                    .findViewById(R.id.family_members_set_item_tv_name);//用户名

            String jurisdiction = "";
            TextView tv_item_identity = (TextView) view
                    .findViewById(R.id.family_members_set_item_tv_identity);//用户权限身份
            ImageView imv_bgd = (ImageView) view
                    .findViewById(R.id.family_members_set_item_background);//背景图片
            ImageView iv_avator = (ImageView) view
                    .findViewById(R.id.family_members_set_item_iv_avtors);//用户头像
            TextView tv_vortex = (TextView) view
                    .findViewById(R.id.family_members_set_item_tv_vortex);
            ImageView iv_isavator = (ImageView) view
                    .findViewById(R.id.family_members_set_item_iv_isvortex);
            ImageView iv_del = (ImageView) view
                    .findViewById(R.id.family_members_set_item_del);
            Log.i(TAG + "MyListAdapter", "getView position=" + position);
            if (users != null && position <= users.size()) {
                if (showdel) {
                    // In delete mode the delete icon shows on every member except jurisdiction
                    // "2", whose label is the creator's.
                    if (!users.get(position).getJurisdiction().equals("2"))
                        iv_del.setVisibility(View.VISIBLE);
                }
                // Rows with an empty or null jurisdiction skip the background, label and badge
                // setup and keep the layout defaults.
                if (users.get(position).getJurisdiction() != null && !users.get(position).getJurisdiction().equals("")) {
                    if (C.getCurrentUser(TAG).getJurisdiction()
                            .equals("1")) {
                        imv_bgd.setImageResource(R.drawable.family_members_set_item_super_backgr);
                    } else {
                        imv_bgd.setImageResource(R.drawable.family_members_set_item_backgr);
                    }
                    iv_isavator.setImageDrawable(getResources().getDrawable(R.drawable.avtor_bark_no_cameral));//设置头像是否具有视频监控功能
                    // Jurisdiction 0 shows the manager label, 1 the user label, and 2 the creator
                    // label with its own background, text and badge. A non-numeric value throws
                    // NumberFormatException; other numbers leave the label empty.
                    switch (Integer.parseInt(users.get(position).getJurisdiction())) {
                        case 0:
                            jurisdiction = getResources().getString(R.string.user_jur_manager);
                            break;
                        case 1:
                            jurisdiction = getResources().getString(R.string.user_jur_user);
                            break;
                        case 2:
                            jurisdiction = getResources().getString(R.string.user_jur_creator);
                            imv_bgd.setImageResource(R.drawable.family_members_set_item_super_backgr);
                            tv_vortex.setText(getResources().getString(R.string.family_super));
                            iv_isavator.setImageDrawable(getResources().getDrawable(R.drawable.family_members_status_vortex));
                            break;
                    }
                }
                tv_item_name.setText(users.get(position).getName());
                tv_item_identity.setText(jurisdiction);
                // Three fixed member names map to bundled avatar drawables. For the first of them,
                // a logo stored locally under the current user's number replaces the drawable when
                // its image loads.
                if (users.get(position).getName().equals("Raymond")) {
                    iv_avator.setImageDrawable(getActivity()
                            .getResources().getDrawable(
                                    R.drawable.remot_raymond));
                    //设置本地头像
                    Logo logo = dbc.selectLogoByHostKey(C.getCurrentUser(TAG).getTels());
                    //如果本地的图片存在，则读取本地的
                    if (logo != null && !logo.getLocalPath().equals("")) {
                        Bitmap userBitmap = ImageProcess.getImage(
                                logo.getLocalPath());
                        if (userBitmap != null) {
                            iv_avator.setImageBitmap(userBitmap);
                        }
                    }
                } else if (users.get(position).getName().equals("Sarah")) {
                    iv_avator.setImageDrawable(getActivity().getResources().getDrawable(
                            R.drawable.remot_sarah));
                } else if (users.get(position).getName().equals("Joshua")) {
                    iv_avator.setImageDrawable(getActivity().getResources().getDrawable(
                            R.drawable.remot_joshua));
                } else {

                }

            }

            // The avatar and delete icons only log the clicked position.
            iv_avator.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Log.e(TAG + ":getView", " iv_avator click " + view_position);
                }
            });
            iv_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e(TAG + ":getView", "iv_Del click " + view_position);
                }
            });
            return view;
        }

    }

    /**
     * Deletes a member from the IPU through the cloud; the DELUSER case reloads the members when
     * it succeeds. A null IPU is only logged.
     */
    public void delUser(IPU ipu, int userid, int index) {
        if (ipu == null) {
            Log.e(TAG + ":delUser", "delUser ipu is null");
        } else {
            // 1.显示progressdialog
            showProgress();
            //2.删除用户
            if (C.cloudProtocol == null) {
                C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
                        C.getCurrentUser(TAG).getCountryCode());
            }
            Map<String, String> parameter = C.cloudProtocol.deleteUser(ipu.getIpuID(), userid);
            members_set_Model.delUser(DELUSER, handler, parameter);
        }
    }

    /**
     * Refreshes the members of the IPU that is current when it runs; it is started on its own
     * thread after an IPU switch.
     */
    Runnable updataMyself = new Runnable() {

        @Override
        public void run() {
            getMember(C.getCurrentIPU(TAG));
        }
    };

    /**
     * Fetches the current IPU's user-list parameters and hands them to the user settings model,
     * whose result the handler takes as GETUSERINFO.
     */
    public void getUserInfo() {
        if (C.cloudProtocol == null) {
            C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
                    C.getCurrentUser(TAG).getCountryCode());
        }

        Map<String, String> parameter = C.cloudProtocol.getIpuUserList(C.getCurrentIPU(TAG).getIpuID());
        user_model.getUserInfo(GETUSERINFO, handler, parameter, TAG);
    }

    /**
     * Requests the current IPU's details; the GETIPUINFO case makes the returned IPU current and
     * then reloads its members.
     */
    public void getIpuInfo() {
        if (C.cloudProtocol == null) {
            C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
                    C.getCurrentUser(TAG).getCountryCode());
        }
        Map<String, String> parameter = C.cloudProtocol.getIpuInfo(getActivity(), "postion 1", C.getCurrentIPU(TAG).getIpuID());
        related_Model.getIpuInfo(GETIPUINFO, handler, parameter, TAG);
    }

    /**
     * Returns to the screen named in fragment and sets the home page's menu flag; it does nothing
     * while the progress dialog is showing.
     */
    public void goBack() {
        if (!PDialogUtil.getInstance().isShowing()) {
            Log.i(TAG, "goback fragment=" + fragment);
            ShowDemon_Act_HomePage.setIsopenmenu(true);
            ShowDemonFragmentFactory.getFragmentInstance(
                    getFragmentManager(), fragment);
        }
    }

    /**
     * Adapter for the IPU drop-down; getItem returns null, so rows are read straight from ipuList.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return ipuList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.drop_down_menu_item, null);
            TextView tv_item_home = (TextView) view
                    .findViewById(R.id.drop_down_menu_item_tv);

            if (position < ipuList.size()) {
                if (ipuList.get(position).getIpuname().equals("")) {
                    tv_item_home.setText(ipuList.get(position).getIpuID());
                } else {
                    tv_item_home.setText(ipuList.get(position).getIpuname());
                }
                ImageView iv_select = (ImageView) view
                        .findViewById(R.id.drop_down_menu_item_iv);
                iv_select.setVisibility(View.INVISIBLE);
                //该项被选中redio按钮可见
                if (position == Listview_postion) {
                    iv_select.setVisibility(View.VISIBLE);
                }
            } else {
                Log.i(TAG + "getView", "position=" + position + "   ipuList.size=" + ipuList.size());
            }
            return view;
        }

    }

    //实时更新家庭信息
    public void getMember(IPU ipu) {
        // A null IPU is only logged. Otherwise the user-list parameters are built, and a GETMEMBER
        // message is sent straight to this fragment's handler.
        if (ipu == null) {
            Log.e(TAG + ":getMember", "ipu is null");
        } else {
            if (C.cloudProtocol == null) {
                C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
                        C.getCurrentUser(TAG).getCountryCode());
            }
            Map<String, String> parameter = C.cloudProtocol.getIpuUserList(ipu.getIpuID());

            Message message = new Message();
            message.what = GETMEMBER;
            message.arg1 = 1;
            // sendEmptyMessage delivers a message with only what set, so the handler sees arg1 as
            // 0 and obj as null and runs the GETMEMBER fallback, which lists just the current
            // user.
            handler.sendEmptyMessage(GETMEMBER);
        }
    }

    /*
     * 获取用户信息 调用时上传整个User类转JSON上传
     */
    public void getUserInfo(Context context, Handler handler) {
        // Unlike the other requests, this one always builds a new C.cloudProtocol, replacing the
        // shared instance, and reports to the caller's handler with the login screen's
        // GET_USER_INFO code rather than GETUSERINFO.
        Act5_2_User_Settings_Model userSetting_Model = new Act5_2_User_Settings_Model();

        Log.i(TAG, "getUserInfo");
        C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord()
                , C.getCurrentUser(TAG).getCountryCode());
        Map<String, String> parameter = C.cloudProtocol.UserInfoSyncd(C.getCurrentUser(TAG).getJSONForShortID(0L, "").toString());
        userSetting_Model.getUserInfo(Act1_2_iSmartAlarm_Login.GET_USER_INFO, handler
                , parameter, TAG);
    }
}
