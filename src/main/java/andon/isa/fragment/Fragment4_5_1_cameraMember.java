/*
 * Shows the members of the camera whose id is held in L.currentCameraMac, and lets the user remove
 * them or open the add-member screen. When the view is created, a member list is requested from
 * the cloud; the callback turns each returned User into a CameraMemberVo and binds the list to an
 * adapter. In edit mode, tapping a row sends a delete request for that member's userid. If the
 * removed phone matches the logged-in user, the camera is dropped from L.cameraList and from the
 * user's cached ISC3 lists, and the screen moves on according to the cameras and IPUs left. The
 * isLeftView flag is shared by the lifecycle methods and both HTTP callbacks, so replies that
 * arrive after the page is left are only logged.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.adapter.Adapter4_5_1_cameraMember;
import andon.isa.camera.act.Act4_2_RealTimeMonitor;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.User;
import andon.isa.newpanel.Panel_1_4_1_Select_Join_or_Create;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MyListView;
import andon.isa.util.PDialogUtil;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Fragment that owns the member list view, its adapter and the edit/delete state, and talks to the
 * cloud through HttpModel with CloudProtocol-built parameters.
 */
public class Fragment4_5_1_cameraMember extends Fragment {
    /**
     * Used as the log tag, as the key passed to PDialogUtil.cancelProgress, and as the caller tag
     * for C.getCurrentUser and CloudProtocol.
     */
    private static String TAG = "Fragment4_5_1_cameraMember";
    private View fragment4_5_1_camera_member;
    private RelativeLayout rl_fragment4_5_1;
    private TextView camera_member_bt_title_back;
    private TextView camera_member_tv_title_back;
    private MyListView lv_camera_member;
    private Button btn_camera_member_add;
    private TextView camera_member_btn_edit;
    private Adapter4_5_1_cameraMember adapter;
    /**
     * Rows shown by the list. Filled only in the list-fetch callback and shrunk only after a
     * successful delete; each of those paths builds a new adapter, so the adapter exists whenever
     * this list has entries.
     */
    private List<CameraMemberVo> data = new ArrayList<CameraMemberVo>();
    private PDialogUtil dialogUtil = PDialogUtil.getInstance();
    private DatabaseController dbc;
    /**
     * delete is the edit-mode toggle; isNeedBreakConnection decides whether onStop stops camera
     * traffic; isLeftView tells late HTTP callbacks to do nothing.
     */
    private boolean delete = false, isNeedBreakConnection = true, isLeftView = false;
    /**
     * Static fragment tag that toBack navigates to; it is set from outside this class before this
     * page is shown.
     */
    public static String fromPage = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this page with FragmentFactory and updates the home activity's tab selection;
        // the activity must be an Act_HomePage or the cast throws.
        FragmentFactory.putFragment(this.getActivity(), 4, "fragment4_5_1_camera_member");
        ((Act_HomePage) this.getActivity()).clearAndchosenSelection(3);
        fragment4_5_1_camera_member = inflater.inflate(R.layout.fragment4_5_1_camera_member, container, false);
        L.intoIcameraPage = "fragment4_5_1_camera_member";
        // Created before initUIData because the list callback writes logos through dbc.
        dbc = new DatabaseController(getActivity());
        // Views are looked up first so that onClickEvent can attach listeners and initUIData can
        // bind the adapter and anchor the progress dialog on rl_fragment4_5_1.
        initUI();
        onClickEvent();
        initUIData();
        return fragment4_5_1_camera_member;
    }

    private void initUI() {
        rl_fragment4_5_1 = (RelativeLayout) fragment4_5_1_camera_member.findViewById(R.id.rl_fragment4_5_1);
        // The cast target is Button although the field is typed as TextView, so the view with this
        // id must be a Button.
        camera_member_bt_title_back = (Button) fragment4_5_1_camera_member.findViewById(R.id.camera_member_bt_title_back);
        camera_member_tv_title_back = (TextView) fragment4_5_1_camera_member.findViewById(R.id.camera_member_tv_title_back);
        lv_camera_member = (MyListView) fragment4_5_1_camera_member.findViewById(R.id.lv_camera_member);
        btn_camera_member_add = (Button) fragment4_5_1_camera_member.findViewById(R.id.btn_camera_member_add);
        // The edit toggle uses a view id from the shared ISC3 members layout, stored in
        // camera_member_btn_edit.
        camera_member_btn_edit = (TextView) fragment4_5_1_camera_member.findViewById(R.id.isc3_members_set_bt_edit);
        // delete starts false, so the toggle first reads "edit".
        changeEdit(delete);
    }

    /**
     * Sets the toggle label from the mode: "Done" while delete mode is on, "edit" otherwise.
     */
    private void changeEdit(boolean dele) {
        if (dele) {
            camera_member_btn_edit.setText(getResources().getString(R.string.Done));
        } else {
            camera_member_btn_edit.setText(getResources().getString(R.string.edit));
        }
    }

    /**
     * Leaves the page for the fragment named by fromPage. It marks the view as left so pending
     * callbacks stop touching the UI, and closes any open progress dialog.
     */
    public void toBack() {
        isLeftView = true;
        if (PDialogUtil.getInstance().isShowing()) {
            PDialogUtil.getInstance().cancelProgress(TAG);
        }
        FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
        // Clearing this flag makes the next onStop skip CameraControlClass.backgroudControl, so
        // camera connections stay up on an in-app back navigation.
        isNeedBreakConnection = false;
    }

    private void onClickEvent() {
        camera_member_bt_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toBack();
            }
        });
        camera_member_tv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toBack();
            }
        });
        // Opens the add-member fragment for the current camera. The arguments are set on the
        // instance that getFragmentInstance returns, after the call.
        btn_camera_member_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                // The ipuid key is passed empty and isc3id carries the current camera id, so the
                // add screen targets this camera rather than an IPU.
                bundle.putString("ipuid", "");
                bundle.putString("isc3id", L.currentCameraMac);
                Fragment fragment = FragmentFactory.getFragmentInstance(
                        Fragment4_5_1_cameraMember.this.getFragmentManager(), "fragment5_8_add_family_member");
                fragment.setArguments(bundle);
            }
        });
        camera_member_btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips edit mode and refreshes the label. The rows are redrawn only when there is
                // data, which is also the only case in which an adapter has been created.
                delete = !delete;
                changeEdit(delete);
                if (data != null && data.size() > 0) {
                    adapter.updateAdapter(data, delete);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        lv_camera_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                    @Override
                                                    public void onItemClick(AdapterView<?> arg0,
                                                                            View arg1,
                                                                            int position,
                                                                            long arg3) {
                                                        Log.i(TAG, "delete=" + delete);

                                                        // Row taps do nothing unless edit mode is on.
                                                        if (delete) {
                                                            final int index = position;
                                                            // A member whose right value is "2" is not sent to
                                                            // the server; the same error_211 toast is shown that
                                                            // a 913 reply from the server produces.
                                                            if (data.get(index).right.equals(
                                                                    "2")) {
                                                                Toast.makeText(getActivity(),
                                                                        getResources().getString(
                                                                                R.string.error_211),
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                            } else {
                                                                // Closes any dialog still open under TAG before a
                                                                // new progress dialog is shown over the page layout.
                                                                dialogUtil.cancelProgress(TAG);
                                                                dialogUtil.showProgressbar(
                                                                        getActivity(),
                                                                        rl_fragment4_5_1,
                                                                        null);
                                                                // Handles the delete reply. index is captured as
                                                                // final so the callback removes or inspects the same
                                                                // row that was tapped.
                                                                HttpModelCallBack httpCallBack = new HttpModelCallBack() {

                                                                    @Override
                                                                    public void returnMsg(
                                                                            Message msg_in) {
                                                                        Message msg = msg_in;
                                                                        // When the page has been left, the reply is only
                                                                        // logged and the dialog is left as it is; toBack and
                                                                        // the lifecycle methods set this flag.
                                                                        if (isLeftView) {
                                                                            Log.d(TAG
                                                                                    + "lv_camera_member",
                                                                                    "delete return, isLeftView="
                                                                                            + isLeftView);
                                                                        } else {
                                                                            dialogUtil
                                                                                    .cancelProgress(TAG);

                                                                            // what 101 is the only value whose body is parsed;
                                                                            // any other value shows the generic failure toast.
                                                                            if (msg.what == 101) {
                                                                                CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                                                                                float returnNum = msgReturn
                                                                                        .iSC3UserDel((String) msg.obj);
                                                                                // C.getErrorStyle maps the parsed return number to a
                                                                                // category: 1 runs the removal handling, 2 a delete
                                                                                // failure toast, 4 the duplicate-login handler, and
                                                                                // 3 or anything else a generic failure toast.
                                                                                int type = C
                                                                                        .getErrorStyle(returnNum);

                                                                                if (type == 1) {
                                                                                    // The member counts as the logged-in user when the
                                                                                    // phone equals the user's tels, or when it starts
                                                                                    // with the country code and the rest equals tels.
                                                                                    // For example, country code "1" and tels "5550100"
                                                                                    // match a phone of "15550100": it starts with "1",
                                                                                    // and the substring from index 1 is "5550100".
                                                                                    String userPhone = data.get(index).getPhone();
                                                                                    // the current user removed themselves from this camera
                                                                                    if (userPhone.equals(C.getCurrentUser(TAG).getTels())
                                                                                        || (userPhone.startsWith(C.getCurrentUser(TAG).getCountryCode()) && userPhone.substring(C.getCurrentUser(TAG).getCountryCode().length()).equals(C.getCurrentUser(TAG).getTels()))) {
                                                                                        // stop connection
                                                                                        CameraControlClass.getInstance().stopConnectCamera(L.currentCameraMac);
                                                                                        // Counts the ISC3-type cameras left after this
                                                                                        // camera is removed from L.cameraList, and is used
                                                                                        // to choose the next screen.
                                                                                        int isc3Size = 0;
                                                                                        // The camera entry is read before
                                                                                        // L.cameraList.remove below, so deleteISC still gets
                                                                                        // its IPU id and MAC.
                                                                                        CameraInfo myInfo = L.cameraList
                                                                                                .get(L.currentCameraMac);
                                                                                        Log.i(TAG, "myInfo=" + myInfo);
                                                                                        // Removes this camera from the current user's cached
                                                                                        // ISC3 lists, either per IPU or at user level.
                                                                                        deleteISC(myInfo);
                                                                                        L.cameraList.remove(L.currentCameraMac);
                                                                                        // Clears the saved default camera because it may
                                                                                        // have pointed at the camera just removed.
                                                                                        L.saveDefaultCamera(getActivity(), "");
                                                                                        // Type names are compared case-insensitively against
                                                                                        // "ISC3".
                                                                                        for (String key : L.cameraList.keySet()) {
                                                                                            CameraInfo camerInfo = L.cameraList.get(key);
                                                                                            if (camerInfo.getCameraTypeInString()
                                                                                                    .equalsIgnoreCase("ISC3")) {
                                                                                                isc3Size++;
                                                                                            }
                                                                                        }
                                                                                        Log.i(TAG, "isc3Size="
                                                                                                + isc3Size
                                                                                                + "   L.cameraList.size="
                                                                                                + L.cameraList.size()
                                                                                                + "   C.getCurrentUser(TAG).getIpuList().size()="
                                                                                                + C.getCurrentUser(
                                                                                                TAG)
                                                                                                .getIpuList().size());
                                                                                        // Chooses where to go after leaving the camera. With
                                                                                        // no cameras and no IPUs, opens the join-or-create
                                                                                        // activity. With no cameras but some IPUs, or with
                                                                                        // more than one camera, goes to the camera main
                                                                                        // page. With one ISC3 camera, goes to its timer
                                                                                        // monitor. Otherwise, opens the real-time monitor
                                                                                        // activity.
                                                                                        if (isc3Size == 0
                                                                                                && L.cameraList.size() == 0
                                                                                                && C.getCurrentUser(
                                                                                                TAG)
                                                                                                .getIpuList().size() == 0) {
                                                                                            FragmentFactory
                                                                                                    .FragmentToAct(
                                                                                                            getActivity(),
                                                                                                            Panel_1_4_1_Select_Join_or_Create.class);
                                                                                            // The host activity is finished so that back does
                                                                                            // not return to a page for a camera that no longer
                                                                                            // exists.
                                                                                            getActivity()
                                                                                                    .finish();
                                                                                        } else if (isc3Size == 0
                                                                                                && L.cameraList.size() == 0
                                                                                                && C.getCurrentUser(
                                                                                                TAG)
                                                                                                .getIpuList().size() > 0) {
                                                                                            // The current camera is cleared so that the camera
                                                                                            // main page does not reopen the removed one.
                                                                                            L.currentCameraMac = "";
                                                                                            FragmentFactory
                                                                                                    .getFragmentInstance(
                                                                                                            getFragmentManager(),
                                                                                                            "fragment4_0a_camera_main");
                                                                                        } else if (L.cameraList.size() > 1) {
                                                                                            L.currentCameraMac = "";
                                                                                            FragmentFactory
                                                                                                    .getFragmentInstance(
                                                                                                            getFragmentManager(),
                                                                                                            "fragment4_0a_camera_main");
                                                                                        } else if (isc3Size == 1
                                                                                                && L.cameraList.size() == 1) {
                                                                                            // The map has exactly one entry here, so the loop
                                                                                            // makes that camera current before the timer monitor
                                                                                            // page opens.
                                                                                            for (String key : L.cameraList
                                                                                                    .keySet()) {
                                                                                                L.currentCameraMac = key;
                                                                                            }
                                                                                            FragmentFactory
                                                                                                    .getFragmentInstance(
                                                                                                            getFragmentManager(),
                                                                                                            "fragment4_2a_timer_monitor");
                                                                                        } else {
                                                                                            // This branch is reached only with exactly one
                                                                                            // camera left that is not ISC3, because an empty map
                                                                                            // always gives isc3Size 0 and is handled by the
                                                                                            // first two branches. That camera becomes current
                                                                                            // before the monitor activity starts.
                                                                                            for (String key : L.cameraList
                                                                                                    .keySet()) {
                                                                                                L.currentCameraMac = key;
                                                                                            }
                                                                                            FragmentFactory
                                                                                                    .FragmentToAct(
                                                                                                            getActivity(),
                                                                                                            Act4_2_RealTimeMonitor.class);
                                                                                            getActivity()
                                                                                                    .finish();
                                                                                        }

                                                                                    } else {

                                                                                        // Another member was removed: the row is dropped and
                                                                                        // a fresh adapter is bound, so the list is rebuilt
                                                                                        // from the shortened data.
                                                                                        data.remove(index);

                                                                                        adapter = new Adapter4_5_1_cameraMember(
                                                                                                getActivity(),
                                                                                                data,
                                                                                                dbc);
                                                                                        lv_camera_member
                                                                                                .setAdapter(adapter);
                                                                                        Toast.makeText(
                                                                                                getActivity(),
                                                                                                getResources()
                                                                                                        .getString(
                                                                                                                R.string.success),
                                                                                                Toast.LENGTH_LONG)
                                                                                                .show();
                                                                                    }
                                                                                } else if (type == 2) {
                                                                                    // Return number 913 gets the same error_211 message
                                                                                    // as the local right check; other category-2 numbers
                                                                                    // get the delete-failed message.
                                                                                    if (returnNum == 913) {
                                                                                        Toast.makeText(
                                                                                                getActivity(),
                                                                                                getResources()
                                                                                                        .getString(
                                                                                                                R.string.error_211),
                                                                                                Toast.LENGTH_SHORT)
                                                                                                .show();
                                                                                    } else {
                                                                                        Toast.makeText(
                                                                                                getActivity(),
                                                                                                getResources()
                                                                                                        .getString(
                                                                                                                R.string.fra4_5_1_deleteuserfailed),
                                                                                                Toast.LENGTH_LONG)
                                                                                                .show();
                                                                                    }
                                                                                } else if (type == 4) {
                                                                                    // ErrorCode.onDupLogin is left to handle the
                                                                                    // duplicate-login case, using the return number.
                                                                                    ErrorCode.onDupLogin(
                                                                                            getActivity(),
                                                                                            returnNum);
                                                                                } else if (type == 3) {
                                                                                    Toast.makeText(
                                                                                            getActivity(),
                                                                                            getResources()
                                                                                                    .getString(
                                                                                                            R.string.fail),
                                                                                            Toast.LENGTH_LONG)
                                                                                            .show();
                                                                                } else {
                                                                                    Toast.makeText(
                                                                                            getActivity(),
                                                                                            getResources()
                                                                                                    .getString(
                                                                                                            R.string.fail),
                                                                                            Toast.LENGTH_LONG)
                                                                                            .show();
                                                                                }
                                                                            } else {
                                                                                Toast.makeText(
                                                                                        getActivity(),
                                                                                        getResources()
                                                                                                .getString(
                                                                                                        R.string.fail),
                                                                                        Toast.LENGTH_LONG)
                                                                                        .show();

                                                                            }
                                                                        }
                                                                    }
                                                                };
                                                                // Skips sending if the tapped index is no longer
                                                                // within the list.
                                                                if (data != null && data.size() > 0
                                                                        && index < data.size()) {
                                                                    int httpID = 123;
                                                                    String url = "https://api.vendor.example:8443/api/ISC3UserDel.htm";
                                                                    // The member is identified to the server by userid,
                                                                    // not by phone number.
                                                                    String userid = data.get(index).getUserid();
                                                                    // The protocol object is built from the logged-in
                                                                    // user's phone, password and country code, which the
                                                                    // request parameters are derived from.
                                                                    CloudProtocol cloudProtocol = new CloudProtocol(
                                                                            getActivity(),
                                                                            C.getCurrentUser(TAG).getTels(),
                                                                            C.getCurrentUser(TAG).getPassWord(),
                                                                            C.getCurrentUser(TAG).getCountryCode());

                                                                    // Parameters name the current camera and the target
                                                                    // member's userid.
                                                                    Map<String, String> param = cloudProtocol.iSC3UserDel(
                                                                            TAG,
                                                                            L.currentCameraMac,
                                                                            userid);
                                                                    // Sent with request id 123. onStop cancels only id
                                                                    // 129, so a pending delete is not cancelled there;
                                                                    // its callback relies on the isLeftView check
                                                                    // instead.
                                                                    boolean sendHttp =  HttpModel.getHttpModelInstance().httpPostRequest(
                                                                            httpID,
                                                                            url,
                                                                            param,
                                                                            httpCallBack);
                                                                    // A false result means the request was not sent.
                                                                    // The dialog is cancelled and a toast is shown in
                                                                    // that case, since the callback will not run.
                                                                    if (!sendHttp){
                                                                        dialogUtil.cancelProgress(TAG);
                                                                        Toast.makeText(
                                                                                getActivity(),
                                                                                getResources()
                                                                                        .getString(
                                                                                                R.string.fail),
                                                                                Toast.LENGTH_SHORT)
                                                                                .show();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

        );
    }

    /**
     * Fetches the member list for L.currentCameraMac and fills the list view. The progress dialog
     * stays visible until the callback runs or sending fails or throws.
     */
    private void initUIData() {
        // The dialog is shown before the try, so that every exit path below (callback, send
        // failure or exception) is followed by cancelProgress.
        dialogUtil.showProgressbar(getActivity(), rl_fragment4_5_1, null);
        try {
            // Handles the member-list reply. The dialog is closed first, even when the page has
            // been left.
            HttpModelCallBack httpCallBack = new HttpModelCallBack() {

                @Override
                public void returnMsg(Message msg) {
                    dialogUtil.cancelProgress(TAG);

                    // After the page is left, the reply is only logged, so that no views, toasts
                    // or adapters are touched on a detached fragment.
                    if (isLeftView) {
                        Log.d(TAG + "initUIData", "isLeftView=" + isLeftView);
                    } else {
                        if (msg.what == 101) {
                            CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                            float returnNum = msgReturn.getISC3UserList((String) msg.obj);

                            int type = C.getErrorStyle(returnNum);
                            if (type == 1) {
                                // The parser fills gISC3UL_userlist while getISC3UserList runs, so
                                // it is read only after that call.
                                Queue<User> gISC3UL_userlist = msgReturn.gISC3UL_userlist;
                                // data is cleared only when the server returned at least one user;
                                // an empty or missing list keeps whatever rows were there before.
                                if (gISC3UL_userlist != null && gISC3UL_userlist.size() > 0) {
                                    data.clear();
                                    for (User userInfo : gISC3UL_userlist) {
                                        CameraMemberVo caminfo = new CameraMemberVo();
                                        String nameStr = userInfo.getName();
                                        String phone123Str = userInfo.getTels();
                                        caminfo.setName(nameStr);
                                        caminfo.setPhone(phone123Str);
                                        caminfo.setUserid(userInfo.getUserID());
                                        // The user's jurisdiction is stored as the row's right
                                        // value, which the delete handler checks against "2".
                                        caminfo.setRight(userInfo.getJurisdiction());

                                        // Only logos with a non-empty remote URL are saved. Each
                                        // saved logo is keyed by the member's phone, so the
                                        // adapter can find it through dbc.
                                        if (userInfo.getLogo() != null
                                                && !userInfo.getLogo().getRemoteUrl().equals("")) {
                                           Logo logo = userInfo.getLogo();
                                           logo.setHostKey(phone123Str);
                                           dbc.insertLogoInfo(logo);
                                        }
                                        data.add(caminfo);
                                    }
                                }

                                // The adapter is created only when there are rows, which keeps the
                                // edit toggle's guard and the adapter's presence in step.
                                if (data != null && data.size() > 0) {
                                    adapter = new Adapter4_5_1_cameraMember(getActivity(), data,
                                            dbc);
                                    lv_camera_member.setAdapter(adapter);
                                }

                            } else if (type == 4) {
                                ErrorCode.onDupLogin(getActivity(), returnNum);
                            } else if (type == 3) {
                                // Checks that the fragment is still attached before it reads
                                // resources for the toast.
                                if (isAdded()) {
                                    Toast.makeText(getActivity(),
                                            getResources().getString(R.string.fail),
                                            Toast.LENGTH_LONG).show();
                                }

                                Log.d(TAG, "getuser: type:3");
                            }
                        } else {
                            Log.d(TAG, "getuser: type failed");
                            Toast.makeText(getActivity(), getResources().getString(R.string.fail),
                                    Toast.LENGTH_LONG).show();
                        }
                        // Closes the dialog again on the not-left path after the reply has been
                        // handled.
                        dialogUtil.cancelProgress(TAG);
                    }
                }

            };
            // Request id 129, which onStop passes to cancelRequest when the page stops.
            int httpID = 129;
            String url = "https://api.vendor.example:8443/api/GetISC3UserList.htm";

            CloudProtocol cloudProtocol = new CloudProtocol(getActivity(),
                    C.getCurrentUser(TAG).getTels(),
                    C.getCurrentUser(TAG).getPassWord(),
                    C.getCurrentUser(TAG).getCountryCode());
            // Only the current camera id is sent, so the list fetched always belongs to
            // L.currentCameraMac at the time the view is created.
            Map<String, String> param = cloudProtocol.getISC3UserList(TAG, L.currentCameraMac);
            boolean sendHttpFlag =  HttpModel.getHttpModelInstance().httpPostRequest(
                    httpID,
                    url,
                    param,
                    httpCallBack);
            // A false send result means no callback will arrive, so the dialog is closed here and
            // a communication-failure toast is shown.
            if (!sendHttpFlag){
                dialogUtil.cancelProgress(TAG);
                Toast.makeText(getActivity(), getResources().getString(R.string.comFai), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception while building or sending the request closes the dialog and is logged.
            dialogUtil.cancelProgress(TAG);
            e.printStackTrace();
            Log.e(TAG, "initUIData  getISC3UserList err=" + e.toString());
        }
    }

    /**
     * Removes the camera camser from the current user's cached ISC3 queues. Cameras without an IPU
     * id are filtered out of the user-level list. Otherwise the matching IPU's list is rebuilt
     * without this camera, and the current IPU is updated too when it is that same IPU.
     */
    private void deleteISC(CameraInfo camser) {
        String ipuid = camser.getIpuID();
        Log.i(TAG + "deleteISC", "camser id=" + camser.getCameraMAC());
        Log.i(TAG + "deleteISC", "ipuid id=" + ipuid);
        // A null or empty IPU id means the camera is listed directly under the user.
        if (ipuid == null || ipuid.equals("")) {
            // A new queue holding every other camera replaces the user's ISC3 list, rather than
            // the camera being removed in place.
            Queue<ISC3> u_isc3 = new LinkedBlockingQueue<ISC3>();
            for (ISC3 isc3 : C.getCurrentUser(TAG).getIsc3s()) {
                if (!isc3.getiSC3ID().equals(camser.getCameraMAC())) {
                    Log.i(TAG + "deleteISC", "add isc3 id=" + isc3.getiSC3ID());
                    u_isc3.add(isc3);
                }
            }
            C.getCurrentUser(TAG).setIsc3s(TAG, u_isc3);
        } else {
            // Becomes true only when the matched IPU still has at least one other camera. It stays
            // false when no IPU matches or when the camera was that IPU's only camera.
            boolean isIpus = false;
            for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
                if (ipu.getIpuID().equals(ipuid)) {
                    Log.i(TAG + "deleteISC", "get ipu id=" + ipu.getIp());
                    Queue<ISC3> ipu_isc3 = new LinkedBlockingQueue<ISC3>();
                    for (ISC3 isc3 : ipu.getiSC3List()) {
                        if (!isc3.getiSC3ID().equals(camser.getCameraMAC())) {
                            Log.i(TAG + "deleteISC", "add isc3 id=" + isc3.getiSC3ID());
                            ipu_isc3.add(isc3);
                            isIpus = true;
                        }
                    }
                    ipu.setiSC3List(ipu_isc3);
                    // The current IPU object is also given the filtered queue when it has the same
                    // id, so both views of that IPU drop the camera.
                    if (ipu.getIpuID().equals(C.getCurrentIPU(TAG).getIpuID())) {
                        C.getCurrentIPU(TAG).setiSC3List(ipu_isc3);
                    }
                    // IPU ids are treated as unique; the first match ends the search.
                    break;
                }
            }
            Log.i(TAG + "deleteISC", "isIpus=" + isIpus);
            // Also filters the user-level list when isIpus is false. For example, if the IPU held
            // only this camera, ipu_isc3 ends up empty, isIpus stays false, and the camera is
            // removed from the user's own ISC3 list as well.
            if (!isIpus) {
                Queue<ISC3> u_isc3 = new LinkedBlockingQueue<ISC3>();
                for (ISC3 isc3 : C.getCurrentUser(TAG).getIsc3s()) {
                    if (!isc3.getiSC3ID().equals(camser.getCameraMAC())) {
                        Log.i(TAG + "deleteISC", "add isc3 id=" + isc3.getiSC3ID());
                        u_isc3.add(isc3);
                    }
                }
                C.getCurrentUser(TAG).setIsc3s(TAG, u_isc3);
            }
        }
    }

    /**
     * Marks the page as left, cancels the list request and, unless toBack ran first, calls
     * backgroudControl(1) on the camera controller.
     */
    @Override
    public void onStop() {
        Log.e(TAG + "onStop", " Fragment4_5_1_cameraMember page====onStop");
        isLeftView = true;
        // Only the list fetch (id 129) is cancelled here.
        HttpModel.getHttpModelInstance().cancelRequest(129);
        if (isNeedBreakConnection) {
            Log.d(TAG, "background,need stop connection");
            CameraControlClass.getInstance().backgroudControl(1);
        } else {
            Log.d(TAG, "foreground,no need stop connection");
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG + "onDestroyView", "onDestroyView");
        // Also marks the page as left, so that callbacks arriving after the view is torn down are
        // ignored.
        isLeftView = true;
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        // Coming back to the page lets HTTP callbacks update the UI again.
        isLeftView = false;
        super.onResume();
    }

    /**
     * One row of the member list: display name, phone, the jurisdiction value kept in right, the
     * server userid used for deletes, and an optional head bitmap.
     */
    public class CameraMemberVo {
        private Bitmap head;
        private String name;
        private String phone;
        /**
         * Holds the user's jurisdiction string as returned by the server; the value "2" blocks
         * deletion of that row.
         */
        private String right;
        private String userid;//添加唯一标识


        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public Bitmap getHead() {
            return head;
        }

        public void setHead(Bitmap head) {
            this.head = head;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getRight() {
            return right;
        }

        public void setRight(String right) {
            this.right = right;
        }
    }
}
