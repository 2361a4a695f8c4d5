/*
 * Lets the user rename or delete the current device group. Renaming writes the typed name into the
 * current group, shows a progress bar and calls CameraFunction.updateDeviceGroup with result code
 * 236. Deleting asks for confirmation, then calls CameraFunction.deleteDeviceGroup with code 237.
 * The handler matches those codes, hides the progress bar and acts on arg1: it shows the outcome,
 * rolls back the name or removes the group and leaves the screen.
 */
package eu.pelmetro;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.fragment.Act_HomePage;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

/**
 * 设备组设置，可以修改和删除设备组
 */
@SuppressLint("NewApi")
public class Fragment_group_settings extends Fragment {

    private static final String TAG = "Fragment_group_settings ";

    private static final boolean isShutDownCameraVoice = false;
    public static int cameraType = 6;
    /**
     * Fragment name that goBack switches to.
     */
    public static String fromPage = "fragment_search_camera";

    private View view;
    public TextView tv_settings_group_name2;

    public RelativeLayout layout_settings_name_item;
    public RelativeLayout layout_settings_deletegroup_item;
    private RelativeLayout layout;

    public String inputName = ""; // 输入的设备组名字，用于修改名字时使用
    private int clickflag = 0;
    private PDialogUtil pd;
    public Button camera_update_bt_back;

    /**
     * The what values 236 and 237 are the codes passed to updateDeviceGroup and deleteDeviceGroup
     * below. In both branches arg1 1 means success, 2 and 3 take the failure path, and 4 hands
     * arg2 to ErrorCode.onDupLogin; any other arg1 only hides the progress bar.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 236:
                    // 更新设备组名字的结果
                    cancelProgress();

                    switch (msg.arg1) {
                        case 1:
                            C.show(getActivity(), getResources().getString(R.string.success));
                            // The current group already carries the new name, set in the dialog
                            // before the request, so the label now shows it.
                            tv_settings_group_name2.setText(com.bratano.common.C.getCurrentDg().getGroupName());
                            break;
                        case 2:
                        case 3:
                            // The name was written into the current group before the request,
                            // while the label still holds the previous name, so copying the label
                            // back undoes the change.
                            com.bratano.common.C.getCurrentDg().setGroupName(tv_settings_group_name2.getText().toString());
                            C.show(getActivity(),
                                    getResources().getString(R.string.fail_tip) + (msg.arg2 == 102 ? "" : ":" + msg.arg2));
                            break;
                        case 4:
                            try {
                                Log.d(TAG, "onduplogin===================");
                                ErrorCode.onDupLogin(getActivity(), msg.arg2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }

                    break;
                case 237:
                    // 删除设备组的结果
                    cancelProgress();
                    switch (msg.arg1) {
                        case 1:

                            // The group is removed from the group list by its ID before switching
                            // to the camera main fragment, so that screen no longer finds it.
                            com.bratano.common.C.getDglist().remove(com.bratano.common
                                    .C.getCurrentDg().getGroupID());

                            FragmentFactory.getFragmentInstance(
                                    getFragmentManager(),
                                    "fragment4_0a_camera_main");

                            break;
                        case 2:
                        case 3:
                            C.show(getActivity(),
                                    getResources().getString(R.string.fail) + ":" + msg.arg2);

                            break;

                        case 4:
                            try {
                                Log.d(TAG, "onduplogin===================");
                                ErrorCode.onDupLogin(getActivity(), msg.arg2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            // Calling super keeps normal Handler delivery, so a message callback or handleMessage
            // still runs after the cases above.
            super.dispatchMessage(msg);
        }
    };

    /**
     * pd is only set in onCreateView, so showProgress and cancelProgress must not run before the
     * view is created.
     */
    private void showProgress(RelativeLayout layout) {
        pd.showProgressbar(getActivity(), layout, null);
    }

    private void cancelProgress() {
        pd.cancelProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentFactory.putFragment(getActivity(), 3, "Ffragment_group_settings");

        view = inflater.inflate(R.layout.fragment_group_settings, container, false);
        pd = PDialogUtil.getInstance();
        init();
        ((Act_HomePage) getActivity()).setslideMenuEnable(true);

        return view;
    }

    /**
     * 初始化Fragment布局操作
     */
    private void init() {
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);

        layout_settings_name_item = (RelativeLayout) view.findViewById(R.id.layout_settings_name_item);
        layout_settings_deletegroup_item = (RelativeLayout) view.findViewById(R.id.layout_settings_deletegroup_item);
        layout = (RelativeLayout) view.findViewById(R.id.rl_fragment_group_settings_main);
        tv_settings_group_name2 = (TextView) view.findViewById(R.id.tv_settings_group_name2);
        // A current group must already be set before this screen opens, since its name is read
        // here without a null check.
        tv_settings_group_name2.setText(com.bratano.common.C.getCurrentDg().getGroupName());

        camera_update_bt_back = (Button) view.findViewById(R.id.camera_update_bt_back);

        camera_update_bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // 删除设备组
        layout_settings_deletegroup_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        // 修改设备组名字dialog
        layout_settings_name_item.setOnClickListener(new View.OnClickListener() {

                                                         @Override
                                                         public void onClick(View v) {
                                                             inputTitleDialog();
                                                         }
                                                     }
        );
    }

    private void inputTitleDialog() {
        // The field starts empty and no check is made, so an empty name is saved and sent like any
        // other.
        final EditText inputServer = new EditText(getActivity());
        inputServer.setFocusable(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.devicegroup_name)).setView(inputServer)
                .setNegativeButton(getString(R.string.Cancel), null);
        builder.setPositiveButton(getString(R.string.OK),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        inputName = inputServer.getText().toString();
                        // The local name is changed before the server call; the handler's failure
                        // path for codes 2 and 3 restores it from the label.
                        com.bratano.common.C.getCurrentDg().setGroupName(inputName);
                        // 提交新的设备组名字
                        showProgress(layout);
                        Log.i(TAG, "------groupid=" + com.bratano.common.C.getCurrentDg().getGroupID());
                        // Sends the home ID, the group's getInfo payload and its group ID; the
                        // reply comes back on handler with what 236.
                        CameraFunction.updateDeviceGroup(getActivity(), handler, C.getCurrentHome().getHomeID(), com.bratano.common.C.getCurrentDg().getInfo(), com.bratano.common.C.getCurrentDg().getGroupID(), 236);
                    }
                });

        builder.show();

    }

    /**
     * DeleteDialog
     */
    public void showDeleteDialog() {
        Log.d(TAG, "showDeleteDialog");
        final DialogActivity dialog = new DialogActivity();
        DialogOnClick click = new DialogOnClick();
        // Empty title, the delete_group_info message, Yes and No labels, and DialogOnClick to
        // receive the choice; the last argument is passed as false.
        dialog.init(getActivity(), "", getResources().getString(
                R.string.delete_group_info), getResources().getString(
                R.string.Yes), getResources().getString(R.string.No), click,
                false);
    }

    /**
     * dialog的确认事件
     */
    private class DialogOnClick implements DialogActivity.BtnOnclick {

        public DialogOnClick() {
        }

        @Override
        public void yesOnclick() {
            // The progress bar stays visible until the handler's 237 branch calls cancelProgress.
            showProgress(layout);
            // 删除设备组
            CameraFunction.deleteDeviceGroup(getActivity(),
                    handler, C.getCurrentHome().getHomeID(),
                    com.bratano.common.C.getCurrentDg().getGroupID(),
                    237);
        }

        @Override
        public void noOnclick() {

        }
    }

    /**
     * 按返回时，回到来源页面
     */
    public void goBack() {
        // Returns to the fragment named by the static fromPage, whatever screen actually opened
        // this one.
        FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);

    }
}
