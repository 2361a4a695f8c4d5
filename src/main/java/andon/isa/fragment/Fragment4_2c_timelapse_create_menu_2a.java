/*
 * Builds the screen that configures a timelapse capture task for the current camera, shows that
 * camera's live preview, and submits the task. Picking one of seven scenes fills in a start time,
 * a duration and a capture interval; only the custom scene lets the user set them through picker
 * dialogs. Each duration or interval change recomputes an estimated picture count and size, which
 * is shown on screen. Pressing Done runs a chain of checks, and some of the confirm dialogs can
 * continue past them; it then builds a TimelapseTask and hands it to the camera connection along
 * with createTLHandler. On success that handler saves the last frame, updates two small state
 * files, writes the task log and opens the timer monitor; on failure it allows another submission.
 * The start calendar, duration, intervals, size estimate, camera info and context are static, so
 * instances and the static helpers share them.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.TimelapseTask;
import andon.isa.database.TimelapseTaskElement;
import andon.isa.util.DateTimePickerDialog2;
import andon.isa.util.DurationPickerDialog2;
import andon.isa.util.FragmentFactory;
import andon.isa.util.IntervalePickerDialog2;
import andon.isa.util.PDialogUtil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

/**
 * The host activity must be Act_HomePage, because onCreateView casts getActivity() to it. The
 * scene values are static, so a new instance starts with whatever the previous one left until the
 * user picks a scene.
 */
public class Fragment4_2c_timelapse_create_menu_2a extends Fragment
{
    /**
     * Besides prefixing log tags, TAG is the key this page registers under in
     * FragmentFactory.putFragment and the key passed to PDialogUtil.cancelProgress, so both calls
     * must keep using the same value.
     */
    private final static String TAG = "fragment4_2c_timelapse_create_menu_2a";

    /**从哪个Fragment进入本fragment的标识，返回时跳转到该界面*/
    public static String fromPage = "fragment4_2a_timer_monitor";

    /**选择时间段的界面的根视图容器*/
    private View fragment4_2c_timelapse_create_menu_2a;

    /**选择时间段的界面的label显示*/
    private TextView tv_fragment4_2c_timelapse_create_menu_2a_title;

    /**
     * Root layout that serves as the anchor for the progress bar shown while a task submission is
     * pending.
     */
    private RelativeLayout tv_fragment4_2c_timelapse_create_menu_2a;
    private RelativeLayout rl_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout;

    /**选择时间段的界面的返回按钮*/
    private Button bt_fragment4_2c_timelapse_create_menu_2a_back;

    /**顶部布局上的返回按钮*/
    private TextView tv_fragment4_2c_timelapse_create_menu_2a_back;


    /**
     * Stream target passed to CameraControlClass.startConnectCamera, both on the first connect and
     * on every reconnect from createTLHandler; init makes it consume every touch.
     */
    private DragImageView iv_preview;

    /**自定义*/
    private RelativeLayout tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_customscene;

    /**日出*/
    private RelativeLayout tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_sunrise;

    /**日落*/
    private RelativeLayout tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_sunset;

    /**云层飘移*/
    private RelativeLayout tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_cloud;

    /**宠物*/
    private RelativeLayout tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_pet;

    /**花朵盛开*/
    private RelativeLayout tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_flowersblooming;

    /**婴儿看护*/
    private RelativeLayout tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_babysleeping;

    /**红外夜视开启时间标签*/
    private TextView tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion;

    /**开始拍照时间项*/
    private LinearLayout ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_starttime;

    /**拍照持续时间项*/
    private LinearLayout ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_duration;

    /**拍照间隔时间项 */
    private LinearLayout ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime;

    /**无人移动时，拍照间隔时间项 */
    private LinearLayout ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_nomovement;
    /**有人移动时，拍照间隔时间项 */
    private LinearLayout ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_movement;

    /**夜视*/
    private LinearLayout ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_nightversion_autooff;

    /**滚动视图*/
    private HorizontalScrollView tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel;

    /**自定义*/
    private Button tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_customscene;/**日出*/
    private Button tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_sunrise;/**日落*/
    private Button tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_sunset;/**云层飘移*/
    private Button tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_cloud;/**宠物*/
    private Button tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_pet; /**花朵盛开*/
    private Button tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_flowersblooming;/**婴儿看护*/
    private Button tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_babysleeping;


    /**自定义*/
    private TextView isc5_timelapse__create_menu_2a_scroollview_button_customscene_word;
    /**
     * Second label line of the custom scene button. Each two-line scene label is coloured, bolded
     * and reset as a pair, so adding a line means touching ToChangeView and SetPicTextToWhite
     * together.
     */
    private TextView isc5_timelapse__create_menu_2a_scroollview_button_customscene2_word;


    /*日出*/
    private TextView isc5_timelapse__create_menu_2a_scroollview_button_sunrise_word;
    /**日落*/
    private TextView isc5_timelapse__create_menu_2a_scroollview_button_sunset_word;
    /**云层飘移*/
    private TextView isc5_timelapse__create_menu_2a_scroollview_button_cloud_word;
    private TextView isc5_timelapse__create_menu_2a_scroollview_button_cloud2_word;
    /**宠物*/
    private TextView isc5_timelapse__create_menu_2a_scroollview_button_pet_word;

    /*花朵盛开*/
    private TextView isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming_word;
    private TextView isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming2_word;
    /**婴儿看护*/
    private TextView isc5_timelapse__create_menu_2a_scroollview_button_babysleeping_word;
    private TextView isc5_timelapse__create_menu_2a_scroollview_button_babysleeping2_word;

    /** 持续时间显示*/
    private TextView tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext;

    /**
     * Shared start time of the task being built. The scene presets and the start-time click
     * handler overwrite it, the Done check compares it with the clock, and
     * createTimelapseTaskFromLocal converts it to epoch seconds. It stays null until one of these
     * sets it.
     */
    private  static Calendar  startTimeCalender;

    /**开始拍照时间*/
    private  TextView tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext;

    /**拍照间隔时间显示*/
    private  TextView tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext;

    /**无人移动时，拍照间隔时间显示*/
    private TextView tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext_nomovement;

    /**有人移动时，拍照间隔时间显示*/
    private TextView tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext_movement;

    /** 夜视 自动*/
    private   TextView tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_auto;

    /**夜视关闭*/
    private   TextView tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_off;

    /**界面上 预计拍摄数量*/
    private static TextView tv_fragment4_2c_timelapse_create_setting_size;


    /**完成按钮*/
    private TextView tv_fragment4_2c_timelapse_create_setting_done;

    /**
     * Task length in seconds, for example 12600 for the 3.5-hour sunrise and sunset presets.
     * Because it is static it survives across instances. The submitted end timestamp is the start
     * plus this value.
     */
    private static int durationInSeconds;

    /**
     * Normal gap between captures, in seconds. The Done handler rejects a duration shorter than
     * this, and estimatePicSize divides the duration by it only when it is above 0.
     */
    private static int normalIntervaleInSeconds;

    /**
     * Passed unchanged to the TimelapseTask constructor next to the normal interval; it plays no
     * part in the size estimate.
     */
    private static int pirTriggerIntervaleInSeconds=0;

    private static int num;

    /**
     * Size figure from the last estimatePicSize run: at least 1 whenever the normal interval is
     * positive, and 0 otherwise. Done treats a value above 100 as needing confirmation, and
     * isAvaiableSpace compares it with the camera's available volume.
     */
    private static int sd;

    /**
     * Assigned only in createTimelapseTaskFromLocal. The result branch of createTLHandler cancels
     * its progress bar, so it relies on a submission having happened first.
     */
    private PDialogUtil dialogUtil;
    /**摄像头对象*/
    public  static  CameraInfo camInfo;
    /**
     * First '_'-separated value that createNotificationLog reads from notification.txt, or 0 when
     * that method has to create the file. The success path maps 0 to setIsTimeLapseCreate(1) and 1
     * to setIsTimeLapseCreate(0).
     */
    private int notification;
    /**
     * These four dialogs are built lazily on first use and then reused; each show method re-shows
     * its instance only when it is not already showing.
     */
    private Dialog noEnoughSpaceConfirmDialog = null;
    private Dialog moreConfirmDialog = null;
    private Dialog createFiledDialog = null ;
    private Dialog resetStartTimeDialog = null ;
    /**
     * Created when a task is submitted. The success branch uses it for the picture folder that
     * receives the final frame and to write the task log.
     */
    private TimelapseTask newTimelapseTask;
    /**
     * Builds the confirm and message dialogs below; each dialog gets its own DialogClickListener,
     * whose type code decides what its buttons do.
     */
    private DialogActivity da = new DialogActivity();

    /**
     * Static copy of the host activity, set in onCreateView before any scene can be chosen. The
     * static duration and interval setters pass it to estimatePicSize, which needs it to format
     * the size string.
     */
    private  static  Context context;
    /**
     * Receives both stream and task messages: it is passed to startConnectCamera and to
     * TimelapseTask.creat. A Handler built with no arguments runs on the looper of the thread that
     * constructs the fragment.
     */
    Handler createTLHandler = new Handler  (){
        @Override
        public void handleMessage (Message msg) {
            Log.i(TAG + "createTLHandler", "recieve: "+ msg.what  );
            switch (msg.what) {
                // Stops receiving data for the current camera before reconnecting. The reconnect
                // passes this same handler (this here is the Handler itself), so later messages
                // keep arriving in this switch.
                case 110:
                    //检测到与host的连接断开，进行重连
                    Log.d(TAG,"the connection is break,need reconnected");
                    CameraControlClass.getInstance().stopIsc3ReceiveData(L.currentCameraMac);
                    CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_preview, null, this, 0);
                    break;
                // arg1 == 1 is the success case; any other value takes the failure branch, which
                // logs arg2.
                case 26020:
                    if(msg.arg1 == 1){
                        // The success toast appears first, before any file or stream work is done.
                        Toast.makeText(getActivity(),"Success",Toast.LENGTH_SHORT).show() ;

                        //获取当前时间作为文件名称
                        String filename = getTimeToFilename(Calendar.getInstance()) + ".jpg";

                        // The last frame has to be saved into the task's picture folder before the
                        // display target is cleared and the stream paused. Any exception is only
                        // printed, so the rest of the success path still runs.
                        try {
                            if(camInfo.getConnectOBJ() != null){
                                ((ISC3ConnectControl) camInfo.getConnectOBJ()).saveLastImageToPath(newTimelapseTask.getPicPath(getActivity()),filename);
                                Log.i(TAG +"createTLHandler", "保存最后一帧图像");
                                ((ISC3ConnectControl) camInfo.getConnectOBJ()).setImg_display(null);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Clears the display target again in its own try block, so the clear still
                        // happens when saving the frame threw before reaching the first one.
                        try {
                            if(camInfo.getConnectOBJ() != null){
                                Log.i(TAG +"createTLHandler", "停止解析图像");
                                ((ISC3ConnectControl) camInfo.getConnectOBJ()).setImg_display(null);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        //停止视频流
                        CameraControlClass.getInstance().pauseConnectCamera(L.currentCameraMac);

                        /**
                         * 创建TimeLapse成功时,将私有云的状态值改为正常模式
                         */
                        if(Fragment4_2a_timerMonitor.notificationState==3){
                            // State 3 is replaced by 1 both in the shared field and, through
                            // resetTimelapseNotificationState, in the camera's timelapse.txt; any
                            // other state is left as it is.
                            Fragment4_2a_timerMonitor.notificationState=1;
                            try {
                                resetTimelapseNotificationState(1,camInfo);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // This must run before the check below, because it is what loads the
                        // notification field from notification.txt, or sets it to 0 when the file
                        // is new.
                        try {
                            createNotificationLog();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A notification value other than 0 or 1 leaves the timer monitor flag
                        // untouched.
                        if(notification==0){
                            Fragment4_2a_timerMonitor.setIsTimeLapseCreate(1);
                        }else if (notification == 1){
                            Fragment4_2a_timerMonitor.setIsTimeLapseCreate(0);
                        }

                        //创建后，更新计划任务文件
                        try {
                            // Writes the task log with argument 1 after the state files are
                            // updated. An IOException is printed and does not stop the navigation
                            // that follows.
                            newTimelapseTask.writeNewLogFile(1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The progress bar is dismissed only after all file work. The timer
                        // monitor page is then opened whatever fromPage holds.
                        dialogUtil.cancelProgress(TAG);
                        FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_2a_timer_monitor");
                    }else{
                        //创建失败
                        Log.i(TAG,"creat Timelapse fail : "+ msg.arg2);
                        // Clearing isClickedDone on failure is what lets the next Done tap submit
                        // again.
                        dialogUtil.cancelProgress(TAG);
                        isClickedDone = false;
                        showCreateFiledDialog();
                    }

                    break;
                case 922:
                    int code = msg.arg2;
                    break;
            }
        }
    };

    /**
     * Guards against double submission. It is set in createTimelapseTaskFromLocal and cleared only
     * by the failure branch of createTLHandler.
     */
    private boolean isClickedDone = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registers this page with FragmentFactory under slot 3 and TAG before anything else runs.
        FragmentFactory.putFragment(getActivity(), 3, TAG);

        // Inflated without attaching to the container; the returned root is the view that init
        // searches for every child.
        fragment4_2c_timelapse_create_menu_2a=inflater.inflate(R.layout.fragment4_2c_timelapse_create_menu_2a, container,false);

        ((Act_HomePage)getActivity()).clearAndchosenSelection(3);
        ((Act_HomePage) getActivity()).setslideMenuEnable(true);
        // Hides a view that belongs to the host activity's own layout while this page is shown.
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        // context has to be set before init and onclick, because the static duration and interval
        // setters format the size estimate through it.
        context = getActivity();
        // init must run before onclick and connectCamera, since both use the views it looks up,
        // including iv_preview as the stream target.
        init();
        onclick();
        connectCamera();
        return fragment4_2c_timelapse_create_menu_2a;
    }

    /**
     * Looks up every view from the inflated root. The layout must contain each id used below, or
     * the matching field stays null until it is first used.
     */
    public  void  init(){
        tv_fragment4_2c_timelapse_create_menu_2a_title = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_title);
        tv_fragment4_2c_timelapse_create_menu_2a = (RelativeLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a);
        iv_preview =  (DragImageView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.iv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_preview);
        rl_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout = (RelativeLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.rl_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_customscene = (RelativeLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_customscene);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_sunrise = (RelativeLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_sunrise);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_sunset = (RelativeLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_sunset);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_cloud = (RelativeLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_cloud);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_pet = (RelativeLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_pet);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_flowersblooming = (RelativeLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_flowersblooming);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_babysleeping = (RelativeLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_linearlayout_babysleeping);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion);
        ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_starttime = (LinearLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_starttime);
        ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_duration = (LinearLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_duration);
        ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime = (LinearLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime);
        ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_nomovement = (LinearLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_nomovement);
        ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_movement = (LinearLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_movement);
        ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_nightversion_autooff = (LinearLayout) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_nightversion_autooff);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel = (HorizontalScrollView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel);
        bt_fragment4_2c_timelapse_create_menu_2a_back = (Button) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.bt_fragment4_2c_timelapse_create_menu_2a_back);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_customscene = (Button) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_customscene);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_sunrise = (Button) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_sunrise);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_sunset = (Button) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_sunset);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_cloud = (Button) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_cloud);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_pet = (Button) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_pet);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_flowersblooming = (Button) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_flowersblooming);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_babysleeping = (Button) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_babysleeping);
        tv_fragment4_2c_timelapse_create_menu_2a_back = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_back);
        isc5_timelapse__create_menu_2a_scroollview_button_customscene_word = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.isc5_timelapse__create_menu_2a_scroollview_button_customscene_word);
        isc5_timelapse__create_menu_2a_scroollview_button_customscene2_word = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.isc5_timelapse__create_menu_2a_scroollview_button_customscene2_word);
        isc5_timelapse__create_menu_2a_scroollview_button_sunrise_word = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.isc5_timelapse__create_menu_2a_scroollview_button_sunrise_word);
        isc5_timelapse__create_menu_2a_scroollview_button_sunset_word = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.isc5_timelapse__create_menu_2a_scroollview_button_sunset_word);
        isc5_timelapse__create_menu_2a_scroollview_button_cloud_word = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.isc5_timelapse__create_menu_2a_scroollview_button_cloud_word);
        isc5_timelapse__create_menu_2a_scroollview_button_cloud2_word = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.isc5_timelapse__create_menu_2a_scroollview_button_cloud2_word);
        isc5_timelapse__create_menu_2a_scroollview_button_pet_word = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.isc5_timelapse__create_menu_2a_scroollview_button_pet_word);
        isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming_word = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming_word);
        isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming2_word = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming2_word);
        isc5_timelapse__create_menu_2a_scroollview_button_babysleeping_word = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.isc5_timelapse__create_menu_2a_scroollview_button_babysleeping_word);
        isc5_timelapse__create_menu_2a_scroollview_button_babysleeping2_word = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.isc5_timelapse__create_menu_2a_scroollview_button_babysleeping2_word);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_auto = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_auto);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_off = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_off);
        tv_fragment4_2c_timelapse_create_setting_size = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_size);
        tv_fragment4_2c_timelapse_create_setting_done = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_done);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext_nomovement = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext_nomovement);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext_movement = (TextView) fragment4_2c_timelapse_create_menu_2a.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext_movement);
        //预览图拦截所有触摸事件
        iv_preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //葡文和西文下缩小夜视选项的字号
        if (getResources().getConfiguration().locale.getLanguage().equals("pt")){
            tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_auto.setTextSize(13.0f);
            tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_off.setTextSize(13.0f);
        }else if(getResources().getConfiguration().locale.getLanguage().equals("es")){
            tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_auto.setTextSize(13.0f);
            tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_off.setTextSize(13.0f);
        }
    }

    //连接摄像头，锁定关联视频流
    public void connectCamera() {
        // Starts the stream into iv_preview with createTLHandler as the message target; the
        // handler repeats this same call when it reconnects.
        CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_preview, null, createTLHandler, 0);
    }

    /**
     * Builds yyyyMMdd_HHmmss from the calendar fields. Calendar.MONTH is zero-based, hence the +1.
     * The int year joins by string concatenation rather than addition because the operand after it
     * is a String.
     */
    protected String getTimeToFilename(Calendar calendar) {
        String date = calendar.get(Calendar.YEAR) + addZero(calendar.get(Calendar.MONTH) + 1) + addZero(calendar.get(Calendar.DAY_OF_MONTH));
        String time = addZero(calendar.get(Calendar.HOUR_OF_DAY)) + addZero(calendar.get(Calendar.MINUTE)) + addZero(calendar.get(Calendar.SECOND));
        return date + "_" + time;
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives 07 while 12 stays 12; a negative number becomes
     * an empty string.
     */
    private String addZero(int num) {
        return num < 0 ? "" : (num >= 0 && num <= 9) ? "0" + num : "" + num;
    }

    /**
     * Wires every click handler; it depends on init having run, so that none of the listened views
     * is null.
     */
    public void  onclick(){
        //点击“返回”时返回来源界面
        bt_fragment4_2c_timelapse_create_menu_2a_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goBack();
            }
        });
        //点击“返回”时返回来源界面
        tv_fragment4_2c_timelapse_create_menu_2a_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goBack();
            }
        });
        //点击“完成”时校验数据，无误则创建计划任务
        tv_fragment4_2c_timelapse_create_setting_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Checks run in this order and stop at the first hit: empty start, empty duration,
                // empty interval, duration shorter than interval, start one minute or less ahead
                // of now, not enough space, estimate above 100. Only when all of them pass is the
                // task created directly.
                if (!C.isStrNotNull(tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.getText().toString().trim())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.isc5_timelapse_create_warning_start_time_cannot_be_null), Toast.LENGTH_SHORT).show();
                } else if (!C.isStrNotNull(tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.getText().toString().trim())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.isc5_timelapse_create_warning_duration_cannot_be_null), Toast.LENGTH_SHORT).show();
                } else if (!C.isStrNotNull(tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.getText().toString().trim())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.isc5_timelapse_create_warning_interval_cannot_be_null), Toast.LENGTH_SHORT).show();
                } else if (getDurationInSenconds() < getNormalIntervale()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.isc5_timelapse_create_warning_reset_duration_capture), Toast.LENGTH_SHORT).show();
                }else if (startTimeCalender.getTimeInMillis() - System.currentTimeMillis() <= 60000) {
                    Log.i(TAG,"设置的开始时间和当前时间的时间差小于等于1分钟");
                    showResetStartTime();
                } else if(!isAvaiableSpace()){
                    showNoEnoughSpaceComfirmDialog();
                }else if (Fragment4_2c_timelapse_create_menu_2a.getSd() > 100) {
                    // The preset estimates stay well under this limit (the largest is 57, for
                    // flowers), so this confirmation is mostly reached with custom values.
                    showMoreComfirmDialog();
                }else{
                    // Reached only when every check passes; the dialog paths reach the same method
                    // through DialogClickListener.
                    createTimelapseTaskFromLocal();
                }


            }
        });
        //点击后  设置自定义时间
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SimpleDateFormat sdf = new SimpleDateFormat("MM dd, yyyy hh:mm");
                // When the start text equals the empty string, the calendar defaults to five
                // minutes from now. Otherwise the stored calendar is kept, and if none exists the
                // same five-minute default is used. The picker then opens on that calendar.
                if (tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.getText().equals("")) {
                    startTimeCalender = CommonMethod.date2Calendar(timeCalculator(Calendar.getInstance().getTime(), 5 * 60 * 1000));
                } else if (getStartTimeCalender() !=null){
                    startTimeCalender = getStartTimeCalender();
                } else {
                    startTimeCalender =CommonMethod.date2Calendar(timeCalculator(Calendar.getInstance().getTime(), 5 * 60 * 1000));
                }
                String startTime = sdf.format(startTimeCalender.getTime());
                startTime += (startTimeCalender.get(Calendar.AM_PM) == 0 ? " AM" : " PM");

                Log.e(TAG, "自定义的开始时间"+tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.getText());
                //弹出时间选择对话框
                DateTimePickerDialog2 dateTimePicKDialog = new DateTimePickerDialog2(Fragment4_2c_timelapse_create_menu_2a.this,startTimeCalender);

                dateTimePicKDialog.startTimePickerDialog(tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext);

            }
        });
        //点击后 设置自定义持续时间
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.requestFocus();
                // A new picker is built on every tap, so no picker state carries over between
                // taps.
                DurationPickerDialog2 durationPickerDialog = new DurationPickerDialog2(Fragment4_2c_timelapse_create_menu_2a.this,6);

                //在表格上创建一个时间选择控件
                durationPickerDialog.createDialog(tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext);

                Log.e(TAG, "自定义的持续时间"+tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.getText());
            }
        });
        //点击后 设置自定义间隔
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.requestFocus();
                // Also built fresh per tap and pointed at the interval field; the false flag is
                // passed straight to createDialog.
                IntervalePickerDialog2 intervalePickerDialog = new IntervalePickerDialog2(Fragment4_2c_timelapse_create_menu_2a.this,6);

                //在表格上创建一个时间选择控件
                intervalePickerDialog.createDialog(tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext,false);

                Log.e(TAG, "自定义的间隔"+tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.getText());
            }
        });
        //自定义
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_customscene.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Codes 1 to 7 select custom, sunrise, sunset, cloud, pet, flowers and baby in
                // ToChangeView.
                ToChangeView(1);
            }
        });
        //日出
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_sunrise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToChangeView(2);
            }
        });
        //日落
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_sunset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToChangeView(3);
            }
        });
        //云层飘移
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_cloud.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToChangeView(4);
            }
        });
        //宠物
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_pet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ToChangeView(5);
            }
        });
        //花朵盛开
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_flowersblooming.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToChangeView(6);
            }
        });
        //婴儿看护
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_babysleeping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToChangeView(7);
            }
        });
        //夜视自动开启
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The labels switch first. setAutoInfraRedEnable then rolls them back if the
                // camera is not connected or if the command replies with what 2.
                changeNightVisionUI(true);
                setAutoInfraRedEnable(true);

            }
        });

        //夜视关闭
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**点击后 夜视关闭*/
                changeNightVisionUI(false);
                setAutoInfraRedEnable(false);
            }
        });
    }

    /**
     * The selected option gets light text 0xFFDCDCDC and the other gets dim text 0xFF676767, and
     * the row background drawable switches to match. No camera call is made here.
     */
    protected void changeNightVisionUI(boolean isAutoSelected) {
        if (isAutoSelected) {
            ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_nightversion_autooff.setBackgroundResource(R.drawable.isc5_timelaps_nightversion_whiteblack);
            tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_off.setTextColor(0xFF676767);
            tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_auto.setTextColor(0xFFDCDCDC);
        } else {
            ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_nightversion_autooff.setBackgroundResource(R.drawable.isc5_timelaps_nightversion_blackwhite);
            tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_off.setTextColor(0xFFDCDCDC);
            tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_nightversion_auto.setTextColor(0xFF676767);
        }
    }

    /**
     * originalStatus is the opposite of the requested state and is what the UI rolls back to.
     * Without a live connection the command is never sent: a toast appears and the row is reset at
     * once.
     */
    protected void setAutoInfraRedEnable(final boolean isEnable) {
        final boolean originalStatus = !isEnable;
        if(!((ISC3ConnectControl) camInfo.getConnectOBJ()).isConnectSuccess){
            Log.d(TAG, "icamera is not connected");
            Toast.makeText(getActivity(), this.getResources().getString(R.string.connecting_camera),
                    Toast.LENGTH_SHORT).show();
            // changeNightVisionUI sets one background, then the branch below replaces it with a
            // different drawable. The final row background therefore comes from this block, while
            // the text colours come from changeNightVisionUI.
            changeNightVisionUI(originalStatus);
            if(originalStatus)
            {
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_nightversion_autooff.setBackgroundResource(R.drawable.isc5_timelapse_main_4_2c_setting_night_vision_auto);

            }
            else
            {
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_nightversion_autooff.setBackgroundResource(R.drawable.isc5_timelapse_main_4_2c_setting_night_vision_off);
            }
        } else {
            final boolean autoSelected = originalStatus;
            // Built on the current thread's looper with a callback. what 1 shows a success toast;
            // what 2 restores the previous background and labels and shows a failure toast; other
            // values are ignored. Returning false lets the Handler's own handleMessage run as
            // well.
            final Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    if(msg.what == 1)
                    {
                        Toast.makeText(getActivity(), getResources().getString(R.string.success),Toast.LENGTH_SHORT).show();
                    }
                    if(msg.what == 2){

                        if(autoSelected)
                        {
                            ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_nightversion_autooff.setBackgroundResource(R.drawable.isc5_timelapse_main_4_2c_setting_night_vision_auto);

                        }
                        else
                        {
                            ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_nightversion_autooff.setBackgroundResource(R.drawable.isc5_timelapse_main_4_2c_setting_night_vision_off);
                        }
                        changeNightVisionUI(autoSelected);
                        Toast.makeText(getActivity(), "set failed",Toast.LENGTH_SHORT).show();
                    }

                    return false;
                }
            });
            // Posting defers the camera call to a later turn of this looper, after the click has
            // returned. The command sends 1 to enable and 2 to disable, and gets the handler above
            // for its reply.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ((ISC3ConnectControl) camInfo.getConnectOBJ()).setCameraNightLightState(handler,isEnable ? 1 : 2);

                }
            });
        }

    }
    /**
     * Each call first resets every scene button and field through SetPicTextToWhite and sets the
     * PIR interval to 0, then styles the chosen scene and loads its defaults. An unknown code
     * leaves everything in that reset state.
     */
    public  void ToChangeView( int num){
        SimpleDateFormat sdf = new SimpleDateFormat("MM dd, yyyy hh:mm");
        SetPicTextToWhite();
        setPirTriggerIntervale(0);

        switch (num) {

            //自定义
            case 1:

                // Custom is the only scene that clears the three fields and makes them clickable
                // again. The static duration and interval are not reset here, so they keep the
                // last values set until something changes them.
                ToChangeRelayout(1);
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_customscene.setBackgroundResource(R.drawable.isc5_timelaps_customscene_green);
                isc5_timelapse__create_menu_2a_scroollview_button_customscene_word.setTextColor(Color.parseColor("#A2C94C"));
                isc5_timelapse__create_menu_2a_scroollview_button_customscene2_word.setTextColor(Color.parseColor("#A2C94C"));

                isc5_timelapse__create_menu_2a_scroollview_button_customscene_word.getPaint().setFakeBoldText(true);
                isc5_timelapse__create_menu_2a_scroollview_button_customscene2_word.getPaint().setFakeBoldText(true);

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.setBackgroundResource(R.drawable.isc5_timelaps_textview_bakcgroud_black);
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.setBackgroundResource(R.drawable.isc5_timelaps_textview_bakcgroud_black);
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setBackgroundResource(R.drawable.isc5_timelaps_textview_bakcgroud_black);
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.setText("");
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.setText("");
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setText("");

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setTextColor(Color.parseColor("#cccccc"));
                //设置可点击
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.setClickable(true);
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setClickable(true);
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.setClickable(true);

                break;
            //日出
            case 2:
                ToChangeRelayout(2);
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_sunrise.setBackgroundResource(R.drawable.isc5_timelaps_sunrise_green);

                isc5_timelapse__create_menu_2a_scroollview_button_sunrise_word.setTextColor(Color.parseColor("#A2C94C"));

                isc5_timelapse__create_menu_2a_scroollview_button_sunrise_word.getPaint().setFakeBoldText(true);

                // Sunrise is fixed at 05:30:00. Its time is built by appending 053000 to today's
                // and tomorrow's yyyyMMdd strings and parsing the results back into milliseconds.
                long sunRiseTimeMilli = System. currentTimeMillis();
                long sunRiseTime = 0 ;
                long tomorrowSunRiseTime = 0 ;

                SimpleDateFormat dateForm = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat stampToDate =   new SimpleDateFormat("yyyyMMddHHmmss");

                String sunrise = dateForm.format(new Date(sunRiseTimeMilli)) + "053000" ;
                // Tomorrow's date comes from adding 24 hours of milliseconds to now; the int
                // product 86400000 fits without overflow before it is widened to long.
                String tomorrowsunrise = dateForm.format(new Date(sunRiseTimeMilli + 1000*60*60*24)) + "053000" ;
                try {
                    sunRiseTime = stampToDate.parse(sunrise).getTime();
                    tomorrowSunRiseTime = stampToDate.parse(tomorrowsunrise).getTime();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                Date tempTime = new Date();
                //默认开始时间为日出前半小时
                if(Calendar.getInstance().getTime().before(new Date(sunRiseTime))) {
                    Log.i(TAG,"当前时间:" +Calendar.getInstance().getTime());
                    Date rise = new Date(sunRiseTime);
                    Date fiveAgao = timeCalculator(rise, 0 - (1000*60*30) );
                    if(Calendar.getInstance().getTime().before(fiveAgao)) {
                        tempTime = fiveAgao;
                    }else {
                        //已过今天日出前半小时，顺延到明天
                        tempTime = timeCalculator(fiveAgao, 1000*60*60*24);
                    }
                    Log.i(TAG,"日出前预置时间：" + tempTime.toString());
                } else if (Calendar.getInstance().getTime().after(new Date(sunRiseTime))){
                    tempTime = timeCalculator(new Date(tomorrowSunRiseTime), 0 - (1000*60*30));
                }

                // The chosen instant becomes the shared start calendar, so Done later checks and
                // submits exactly this time.
                startTimeCalender = CommonMethod.date2Calendar(tempTime);
                Log.i(TAG,"最终预置时间：" + startTimeCalender.getTime().toString());
                String startsunrise = sdf.format(startTimeCalender.getTime());
                // hh is the 12-hour field, so an AM or PM suffix is added from Calendar.AM_PM,
                // where 0 means AM; a 05:00 start therefore reads 05:00 AM.
                startsunrise += (startTimeCalender.get(Calendar.AM_PM) == 0 ? " AM" : " PM");
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.setText(CommonMethod.toEnglishMonthFormat(startsunrise,getActivity()));

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.setText("3.5 "+getResources().getString(R.string.hours));
                // 12600 seconds is the 3.5 hours shown. With the 10 s interval set below, the
                // estimate becomes 1260 pictures and size 50, since 1260 * 40 / 1000 = 50.4 is
                // truncated.
                setDurationInSeconds(60*60*3+30*60);

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setText("10 "+getResources().getString(R.string.seconds));

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setTextColor(Color.parseColor("#cccccc"));

                // The interval is set after the duration, so this setter's estimate is the one
                // left on screen. The estimate run by setDurationInSeconds used whatever interval
                // was stored before.
                setNormalIntervaleInSeconds(10);

                break;
            //日落
            case 3:
                ToChangeRelayout(2);
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_sunset.setBackgroundResource(R.drawable.isc5_timelaps_sunset_green);
                isc5_timelapse__create_menu_2a_scroollview_button_sunset_word.setTextColor(Color.parseColor("#A2C94C"));

                isc5_timelapse__create_menu_2a_scroollview_button_sunset_word.getPaint().setFakeBoldText(true);

                long sunSetTimeMilli = System. currentTimeMillis();
                long sunSetTime = 0 ;
                long tomorrowSunSetTime = 0 ;
                SimpleDateFormat dateFormSet = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat stampToDateSet =   new SimpleDateFormat("yyyyMMddHHmmss");
                // Sunset is fixed at 17:00:00, built with the same date-string parse as sunrise.
                String sunSet = dateFormSet.format(new Date(sunSetTimeMilli)) + "170000" ;
                String tomorrowSunSet = dateFormSet.format(new Date(sunSetTimeMilli + 1000*60*60*24)) + "170000" ;
                try {
                    sunSetTime = stampToDateSet.parse(sunSet).getTime();
                    tomorrowSunSetTime = stampToDateSet.parse(tomorrowSunSet).getTime();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                //默认开始时间为日落前半小时
                Date tempTime2 = new Date();
                // The start is 16:30. At 15:00 it is today's 16:30; at 16:45 it is tomorrow's
                // 16:30; at 18:00 it is tomorrow's 17:00 minus 30 minutes, again 16:30.
                if(Calendar.getInstance().getTime().before(new Date(sunSetTime))) {
                    Log.i(TAG,"当前时间:" +Calendar.getInstance().getTime());
                    Date rise = new Date(sunSetTime);
                    Date fiveAgao = timeCalculator(rise, 0 - (1000*60*30) );
                    if(Calendar.getInstance().getTime().before(fiveAgao)) {
                        tempTime2 = fiveAgao;
                    }else {
                        //已过今天日落前半小时，顺延到明天
                        tempTime2 = timeCalculator(fiveAgao, 1000*60*60*24);
                    }
                    Log.i(TAG,"日落预置时间：" + tempTime2.toString());
                } else if (Calendar.getInstance().getTime().after(new Date(sunSetTime))){
                    tempTime2 = timeCalculator(new Date(tomorrowSunSetTime), 0 - (1000*60*30));
                }
                startTimeCalender = CommonMethod.date2Calendar(tempTime2);
                Log.i(TAG,"最终预置时间：" + startTimeCalender.getTime().toString());
                String startSunSettime = sdf.format(startTimeCalender.getTime());
                // With hh, a 16:30 start shows as 04:30 followed by PM.
                startSunSettime += (startTimeCalender.get(Calendar.AM_PM) == 0 ? " AM" : " PM");
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.setText(CommonMethod.toEnglishMonthFormat(startSunSettime,getActivity()));

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.setText("3.5 "+getResources().getString(R.string.hours));
                // Same 3.5 hours and 10 s interval as sunrise, so the estimate is again 1260
                // pictures and size 50.
                setDurationInSeconds(60*60*3+30*60);

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setText("10 "+getResources().getString(R.string.seconds));

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setTextColor(Color.parseColor("#cccccc"));
                setNormalIntervaleInSeconds(10);



                break;
            //云层飘移
            case 4:
                ToChangeRelayout(2);

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_cloud.setBackgroundResource(R.drawable.isc5_timelaps_cloud_green);

                isc5_timelapse__create_menu_2a_scroollview_button_cloud_word.setTextColor(Color.parseColor("#A2C94C"));
                isc5_timelapse__create_menu_2a_scroollview_button_cloud2_word.setTextColor(Color.parseColor("#A2C94C"));


                isc5_timelapse__create_menu_2a_scroollview_button_cloud_word.getPaint().setFakeBoldText(true);
                isc5_timelapse__create_menu_2a_scroollview_button_cloud2_word.getPaint().setFakeBoldText(true);

                // Cloud, pet, flowers and baby all start ten minutes from now, which clears the
                // one-minute rule in the Done check as long as Done is pressed within nine
                // minutes.
                startTimeCalender = CommonMethod.date2Calendar(timeCalculator(Calendar.getInstance().getTime(), 10*60*1000));

                String cloudStartTime = sdf.format(startTimeCalender.getTime());
                cloudStartTime += (startTimeCalender.get(Calendar.AM_PM) == 0 ? " AM" : " PM");
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.setText(CommonMethod.toEnglishMonthFormat(cloudStartTime,getActivity()));
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.setText("24 "+getResources().getString(R.string.hours));

                // 86400 s with a 120 s interval gives 720 pictures; 720 * 40 / 1000 = 28.8, so the
                // size is 28.
                setDurationInSeconds(60*60*24);
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setText("2 "+getResources().getString(R.string.minutes));
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setTextColor(Color.parseColor("#cccccc"));
                setNormalIntervaleInSeconds(60*2);
                break;
            //宠物
            case 5:
                // Layout 3 shows the movement and no-movement interval rows that SetPicTextToWhite
                // hid.
                ToChangeRelayout(3);

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_pet.setBackgroundResource(R.drawable.isc5_timelaps_pets_green);
                isc5_timelapse__create_menu_2a_scroollview_button_pet_word.setTextColor(Color.parseColor("#A2C94C"));


                isc5_timelapse__create_menu_2a_scroollview_button_pet_word.getPaint().setFakeBoldText(true);

                startTimeCalender = CommonMethod.date2Calendar(timeCalculator(Calendar.getInstance().getTime(), 10*60*1000));

                String petStartTime = sdf.format(startTimeCalender.getTime());
                petStartTime += (startTimeCalender.get(Calendar.AM_PM) == 0 ? " AM" : " PM");
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.setText(CommonMethod.toEnglishMonthFormat(petStartTime,getActivity()));

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.setText("12 "+getResources().getString(R.string.hours));
                // 12 hours is 43200 s. With the 300 s interval set below, the estimate is 144
                // pictures; 144 * 40 / 1000 = 5.76, so the size is 5.
                setDurationInSeconds(60*60*12);

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext_nomovement.setText("5 "+getResources().getString(R.string.minutes));
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext_movement.setText("10 "+getResources().getString(R.string.seconds));
                // The single dot keeps the interval field non-empty, so the Done check on it
                // passes. Its colour #353535 equals the field background that SetPicTextToWhite
                // set, so it is not visible; the two extra rows carry the values shown.
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setText(".");
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setTextColor(Color.parseColor("#353535"));
                setNormalIntervaleInSeconds(60*5);

                // Every scene change first resets the PIR interval to 0, and only the pet scene
                // sets it. The value lives in a static field across fragment instances.
                setPirTriggerIntervale(10);
                break;
            //花朵盛开
            case 6:
                ToChangeRelayout(2);
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_flowersblooming.setBackgroundResource(R.drawable.isc5_timelaps_flowersblooming_green);
                isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming_word.setTextColor(Color.parseColor("#A2C94C"));
                isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming2_word.setTextColor(Color.parseColor("#A2C94C"));

                isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming_word.getPaint().setFakeBoldText(true);
                isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming2_word.getPaint().setFakeBoldText(true);

                startTimeCalender = CommonMethod.date2Calendar(timeCalculator(Calendar.getInstance().getTime(), 10*60*1000));

                String flowersbloomingStartTime = sdf.format(startTimeCalender.getTime());
                flowersbloomingStartTime += (startTimeCalender.get(Calendar.AM_PM) == 0 ? " AM" : " PM");
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.setText(CommonMethod.toEnglishMonthFormat(flowersbloomingStartTime,getActivity()));

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.setText("2 "+getResources().getString(R.string.days));
                // Two days is 172800 s. With a 120 s interval that is 1440 pictures; 57.6
                // truncates to size 57.
                setDurationInSeconds(60*60*48);

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setText("2 "+getResources().getString(R.string.minutes));

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setTextColor(Color.parseColor("#cccccc"));
                setNormalIntervaleInSeconds(60*2);
                break;
            //婴儿看护
            case 7:
                ToChangeRelayout(2);

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_babysleeping.setBackgroundResource(R.drawable.isc5_timelaps_babysleeping_green);
                isc5_timelapse__create_menu_2a_scroollview_button_babysleeping_word.setTextColor(Color.parseColor("#A2C94C"));
                isc5_timelapse__create_menu_2a_scroollview_button_babysleeping2_word.setTextColor(Color.parseColor("#A2C94C"));

                isc5_timelapse__create_menu_2a_scroollview_button_babysleeping_word.getPaint().setFakeBoldText(true);
                isc5_timelapse__create_menu_2a_scroollview_button_babysleeping2_word.getPaint().setFakeBoldText(true);

                startTimeCalender = CommonMethod.date2Calendar(timeCalculator(Calendar.getInstance().getTime(), 10*60*1000));

                String babysleepingStartTime = sdf.format(startTimeCalender.getTime());
                babysleepingStartTime += (startTimeCalender.get(Calendar.AM_PM) == 0 ? " AM" : " PM");
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.setText(CommonMethod.toEnglishMonthFormat(babysleepingStartTime,getActivity()));

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.setText("5 "+getResources().getString(R.string.hours));
                // Five hours is 18000 s. With a 60 s interval that is 300 pictures; the size comes
                // out at exactly 12.
                setDurationInSeconds(60*60*5);

                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setText("1 "+getResources().getString(R.string.minutes));
                tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setTextColor(Color.parseColor("#cccccc"));
                setNormalIntervaleInSeconds(60*1);
                break;

            default:
                break;
        }
    }
    //白色背景的图和字体
    public  void SetPicTextToWhite(){
        // Puts every scene button, label and field back to the unselected look, makes the three
        // fields non-clickable and hides the two movement rows. ToChangeView relies on this so
        // that only the chosen scene ends up highlighted.
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.setBackgroundColor(Color.parseColor("#353535"));
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.setBackgroundColor(Color.parseColor("#353535"));
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setBackgroundColor(Color.parseColor("#353535"));
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_customscene.setBackgroundResource(R.drawable.isc5_timelaps_costomscene_white);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_sunrise.setBackgroundResource(R.drawable.isc5_timelaps_sunrise_white);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_sunset.setBackgroundResource(R.drawable.isc5_timelaps_sunset_white);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_cloud.setBackgroundResource(R.drawable.isc5_timelaps_cloud_white);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_pet.setBackgroundResource(R.drawable.isc5_timelaps_pets_white);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_flowersblooming.setBackgroundResource(R.drawable.isc5_timelaps_flowersblooming_white);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_button_babysleeping.setBackgroundResource(R.drawable.isc5_timelaps_babysleeping_white);
        isc5_timelapse__create_menu_2a_scroollview_button_customscene_word.setTextColor(Color.parseColor("#EEEEEE"));
        isc5_timelapse__create_menu_2a_scroollview_button_customscene2_word.setTextColor(Color.parseColor("#EEEEEE"));
        isc5_timelapse__create_menu_2a_scroollview_button_sunrise_word.setTextColor(Color.parseColor("#EEEEEE"));
        isc5_timelapse__create_menu_2a_scroollview_button_sunset_word.setTextColor(Color.parseColor("#EEEEEE"));
        isc5_timelapse__create_menu_2a_scroollview_button_cloud_word.setTextColor(Color.parseColor("#EEEEEE"));
        isc5_timelapse__create_menu_2a_scroollview_button_cloud2_word.setTextColor(Color.parseColor("#EEEEEE"));
        isc5_timelapse__create_menu_2a_scroollview_button_pet_word.setTextColor(Color.parseColor("#EEEEEE"));
        isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming_word.setTextColor(Color.parseColor("#EEEEEE"));
        isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming2_word.setTextColor(Color.parseColor("#EEEEEE"));
        isc5_timelapse__create_menu_2a_scroollview_button_babysleeping_word.setTextColor(Color.parseColor("#EEEEEE"));
        isc5_timelapse__create_menu_2a_scroollview_button_babysleeping2_word.setTextColor(Color.parseColor("#EEEEEE"));
        //设置不可以点击
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_duration_edittext.setClickable(false);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_everytime_edittext.setClickable(false);
        tv_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_starttime_edittext.setClickable(false);
        isc5_timelapse__create_menu_2a_scroollview_button_customscene_word.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        isc5_timelapse__create_menu_2a_scroollview_button_customscene2_word.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        isc5_timelapse__create_menu_2a_scroollview_button_sunrise_word.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        isc5_timelapse__create_menu_2a_scroollview_button_sunset_word.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        isc5_timelapse__create_menu_2a_scroollview_button_cloud_word.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        isc5_timelapse__create_menu_2a_scroollview_button_cloud2_word.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        isc5_timelapse__create_menu_2a_scroollview_button_pet_word.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming_word.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming2_word.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        isc5_timelapse__create_menu_2a_scroollview_button_babysleeping_word.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        isc5_timelapse__create_menu_2a_scroollview_button_babysleeping2_word.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));


        isc5_timelapse__create_menu_2a_scroollview_button_customscene_word.getPaint().setFakeBoldText(false);
        isc5_timelapse__create_menu_2a_scroollview_button_customscene2_word.getPaint().setFakeBoldText(false);
        isc5_timelapse__create_menu_2a_scroollview_button_sunrise_word.getPaint().setFakeBoldText(false);
        isc5_timelapse__create_menu_2a_scroollview_button_sunset_word.getPaint().setFakeBoldText(false);
        isc5_timelapse__create_menu_2a_scroollview_button_cloud_word.getPaint().setFakeBoldText(false);
        isc5_timelapse__create_menu_2a_scroollview_button_cloud2_word.getPaint().setFakeBoldText(false);
        isc5_timelapse__create_menu_2a_scroollview_button_pet_word.getPaint().setFakeBoldText(false);
        isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming_word.getPaint().setFakeBoldText(false);
        isc5_timelapse__create_menu_2a_scroollview_button_flowersblooming2_word.getPaint().setFakeBoldText(false);
        isc5_timelapse__create_menu_2a_scroollview_button_babysleeping_word.getPaint().setFakeBoldText(false);
        isc5_timelapse__create_menu_2a_scroollview_button_babysleeping2_word.getPaint().setFakeBoldText(false);

        ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_nomovement.setVisibility(View.GONE);
        ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_movement.setVisibility(View.GONE);


    }

    /**
     * 根据持续时间和拍摄间隔估算拍摄张数和占用空间，并显示在界面上
     * @param context
     */
    private static void estimatePicSize(Context context){
        int picNum = 0;
        int size = 0;
        // The picture count is duration divided by interval in integer arithmetic; the size is the
        // count times 40 over 1000, truncated, but raised to 1 when it does not exceed 1. For
        // example, 3600 s at 30 s gives 120 pictures and 4.8, so size 4; 600 s at 60 s gives 10
        // and 0.4, raised to 1. With an interval of 0, both stay 0.
        if(getNormalIntervale() > 0){
            picNum = getDurationInSenconds()/getNormalIntervale();
            float realSize = ((float)picNum * 40) / (float)1000;
            //不足1M按1M计
            if(realSize > 1){
                size = (int) realSize;
            }else{
                size = 1;
            }
        }
        // Stored through setSd so that the Done checks and isAvaiableSpace can read it later; the
        // string resource receives the count and the size as text.
        setSd(size);
        String str = String.format(context.getString(R.string.isc5_setting_timelapse_create_setting_size),picNum+"",size+"");

        tv_fragment4_2c_timelapse_create_setting_size.setText(str);
    }


    /**
     * Rewrites the top margins of the start, duration and interval rows. Layout 1 uses 20, 10 and
     * 10; layout 2 uses 18, 0 and 0; layout 3 matches 2 and also shows the two movement rows with
     * zero margins. These margins are in pixels.
     */
    public  void  ToChangeRelayout(int num){
        switch (num){
            case  1:
                RelativeLayout.LayoutParams linearParams1 =(RelativeLayout.LayoutParams) ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_starttime.getLayoutParams(); //取控件当前的布局参数
                linearParams1.setMargins(0,20,0,0);// 控件的外边距
                RelativeLayout.LayoutParams linearParams2 =(RelativeLayout.LayoutParams) ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_duration.getLayoutParams(); //取控件当前的布局参数
                linearParams2.setMargins(0,10,0,0);// 控件的外边距
                RelativeLayout.LayoutParams linearParams3 =(RelativeLayout.LayoutParams) ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime.getLayoutParams(); //取控件当前的布局参数
                linearParams3.setMargins(0,10,0,0);// 控件的外边距
                // Each params object is edited in place and then set back; setting it is what
                // makes the view lay out again with the new margins.
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_starttime.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_duration.setLayoutParams(linearParams2); //使设置好的布局参数应用到控件
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime.setLayoutParams(linearParams3); //使设置好的布局参数应用到控件
                break;
            case  2:
                RelativeLayout.LayoutParams linearParams4 =(RelativeLayout.LayoutParams) ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_starttime.getLayoutParams(); //取控件当前的布局参数
                linearParams4.setMargins(0,18,0,0);// 控件的外边距
                RelativeLayout.LayoutParams linearParams5 =(RelativeLayout.LayoutParams) ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_duration.getLayoutParams(); //取控件当前的布局参数
                linearParams5.setMargins(0,0,0,0);// 控件的外边距
                RelativeLayout.LayoutParams linearParams6 =(RelativeLayout.LayoutParams) ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime.getLayoutParams(); //取控件当前的布局参数
                linearParams6.setMargins(0,0,0,0);// 控件的外边距
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_starttime.setLayoutParams(linearParams4); //使设置好的布局参数应用到控件
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_duration.setLayoutParams(linearParams5); //使设置好的布局参数应用到控件
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime.setLayoutParams(linearParams6); //使设置好的布局参数应用到控件


                break;
            //额外显示有人/无人移动时的间隔项
            case  3:
                RelativeLayout.LayoutParams linearParams7 =(RelativeLayout.LayoutParams) ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_starttime.getLayoutParams(); //取控件当前的布局参数
                linearParams7.setMargins(0,18,0,0);// 控件的外边距
                RelativeLayout.LayoutParams linearParams8 =(RelativeLayout.LayoutParams) ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_duration.getLayoutParams(); //取控件当前的布局参数
                linearParams8.setMargins(0,0,0,0);// 控件的外边距
                RelativeLayout.LayoutParams linearParams9 =(RelativeLayout.LayoutParams) ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime.getLayoutParams(); //取控件当前的布局参数
                linearParams9.setMargins(0,0,0,0);// 控件的外边距

                // These rows stay visible until the next SetPicTextToWhite, which every scene
                // change runs first.
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_nomovement.setVisibility(View.VISIBLE);
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_movement.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams linearParams10 =(RelativeLayout.LayoutParams) ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_nomovement.getLayoutParams(); //取控件当前的布局参数
                linearParams10.setMargins(0,0,0,0);// 控件的外边距
                RelativeLayout.LayoutParams linearParams11 =(RelativeLayout.LayoutParams) ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_movement.getLayoutParams(); //取控件当前的布局参数
                linearParams11.setMargins(0,0,0,0);// 控件的外边距

                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_starttime.setLayoutParams(linearParams7); //使设置好的布局参数应用到控件
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_duration.setLayoutParams(linearParams8); //使设置好的布局参数应用到控件
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime.setLayoutParams(linearParams9); //使设置好的布局参数应用到控件

                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_nomovement.setLayoutParams(linearParams10); //使设置好的布局参数应用到控件
                ll_fragment4_2c_timelapse_create_menu_2a_scroollview_choosemodel_text_linearlayout_everytime_movement.setLayoutParams(linearParams11); //使设置好的布局参数应用到控件
                break;

            default:
                break;
        }

    }
    /**
     * 判断摄像头SD卡是否有剩余空间
     *
     * @return 有足够空间返回true，否则返回false
     */
    public static boolean  isAvaiableSpace(){
        // Compares the last size estimate with the camera's reported available volume. An equal
        // value counts as enough; only a larger estimate returns false.
        long availableSpare = camInfo.getAvailableSDCardVolume();
        Log.d(TAG,":isAvaiableSpace 摄像头sd卡可用空间" +availableSpare);
        boolean result = true;
        if(Fragment4_2c_timelapse_create_menu_2a.getSd() > availableSpare){
            Log.d(TAG + ":isAvaiableSpace", "SDcard path false");
            result = false;
        }else{
            Log.d(TAG + ":isAvaiableSpace", "SDcard path true");
            result = true;
        }
        return result;
    }



    /**
     * Read by the start-time click handler so that the picker reopens on the current value.
     */
    public static  Calendar getStartTimeCalender() {
        return startTimeCalender;
    }

    /**
     * Replaces the shared start calendar, which the Done checks and the task builder read later.
     */
    public  static  void setStartTimeCalender(Calendar startTimeCalender) {
        Fragment4_2c_timelapse_create_menu_2a.startTimeCalender = startTimeCalender;

    }
    /**
     * Adds a signed millisecond offset to a date through a fresh Calendar; for example, -1800000
     * gives the time 30 minutes earlier.
     */
    public static Date timeCalculator(Date initDate, long timeInMilliseconds) {
        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.setTimeInMillis(initDate.getTime() + timeInMilliseconds);
        return calendarTemp.getTime();
    }
    public static int getNormalIntervale() {
        return normalIntervaleInSeconds;
    }

    /**
     * Also recomputes the on-screen estimate. That step needs the static context, which
     * onCreateView sets, and the size TextView, which init sets.
     */
    public static void setNormalIntervaleInSeconds(int normalIntervale) {
        normalIntervaleInSeconds = normalIntervale;
        estimatePicSize(context);
    }

    public static int getDurationInSenconds() {
        return durationInSeconds;
    }

    /**
     * Stores the value, logs it and recomputes the estimate, just as the interval setter does.
     */
    public static void setDurationInSeconds(int durationInSenconds) {
        Fragment4_2c_timelapse_create_menu_2a.durationInSeconds  = durationInSenconds;
        Log.i(TAG,"durationInSeconds = " + durationInSeconds);
        estimatePicSize(context);
    }

    public static int getPirTriggerIntervale() {
        return pirTriggerIntervaleInSeconds;
    }

    /**
     * Unlike the two setters above, this one does not recompute the estimate, since the PIR
     * interval plays no part in it.
     */
    public static void setPirTriggerIntervale(int pirTriggerIntervale) {
        Fragment4_2c_timelapse_create_menu_2a.pirTriggerIntervaleInSeconds = pirTriggerIntervale;
    }

    public static int getNum() {
        return num;
    }

    public static void setNum(int num) {
        Fragment4_2c_timelapse_create_menu_2a.num = num;
    }

    public static int getSd() {
        return sd;
    }

    public static void setSd(int sd) {
        Fragment4_2c_timelapse_create_menu_2a.sd = sd;

    }

    /**
     * 修改私有云状态信息文件
     * @param state
     * @param camInfo
     * @throws IOException
     */
    protected static void resetTimelapseNotificationState(int state, CameraInfo camInfo) throws IOException {
        // The state file sits under C.timeLapsePath, in a folder named after the camera MAC.
        File notificationFile = new File(C.timeLapsePath+"/" + camInfo.getCameraMAC()+"/"  +  "timelapse.txt");
        // When the file exists, its first '_'-separated token is loaded into notificationState,
        // then the file is overwritten with just the new state. For example, state 1 leaves the
        // single character 1, and any later tokens are dropped.
        if (notificationFile.exists()) {
            //读文件里原有的内容
            FileInputStream mfileInputStream = new FileInputStream(notificationFile);
            int length = mfileInputStream.available();

            byte[] buffer = new byte[length];
            mfileInputStream.read(buffer);
            //获取文件内容
            String res = EncodingUtils.getString(buffer, "UTF-8");
            String[] result = null;
            try {
                result = res.split("_");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                Fragment4_2a_timerMonitor.notificationState = Integer.valueOf(result[0]);
            }

            mfileInputStream.close();
            FileOutputStream fos = new FileOutputStream(notificationFile);
            String needWrite = String.valueOf(state);
            Log.i(TAG + "writeLogFile", needWrite);
            byte[] bytes = needWrite.getBytes();
            fos.write(bytes);
            fos.close();
            // Whichever branch runs, the shared field ends up equal to the state just written.
            Fragment4_2a_timerMonitor.notificationState = state;
        } else {
            //如无该文件则创建
            try {
                // A missing file is created holding only the state. An IOException in this branch
                // is printed here and does not reach the caller, unlike the branch above.
                notificationFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(notificationFile);
                String needWrite = String.valueOf(state);
                Log.i(TAG + "writeLogFile", needWrite);
                byte[] bytes = needWrite.getBytes();
                fos.write(bytes);
                fos.close();
                Fragment4_2a_timerMonitor.notificationState = state;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void createNotificationLog() throws IOException {
        // Reads notification.txt under C.rootPath into the notification field without changing the
        // file; if the file is missing, it is created holding 0.
        File f = new File(C.rootPath + "/notification.txt");
        if (f.exists()) {
            //读文件里原有的内容
            FileInputStream fis = new FileInputStream(f);
            int length = fis.available();

            byte[] buffer = new byte[length];
            fis.read(buffer);
            //获取文件内容
            String res = EncodingUtils.getString(buffer, "UTF-8");
            String[] result = null;
            try {
                result = res.split("_");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                // Only the first token counts; for example, content 1_x gives 1.
                notification = Integer.valueOf(result[0]);
            }

            fis.close();

        } else {
            FileOutputStream fos = new FileOutputStream(f);
            String needWrite = String.valueOf(0);
            Log.i(TAG + "writeNotificationLogFile", needWrite);
            byte[] bytes = needWrite.getBytes();
            fos.write(bytes);
            fos.close();
            notification = 0;
        }
    }

    protected void showNoEnoughSpaceComfirmDialog() {


        // The first call builds the dialog through da.init with listener type 1; later calls show
        // that same instance again only when it is hidden.
        if(noEnoughSpaceConfirmDialog == null){
            DialogClickListener listener = new DialogClickListener(1);
            noEnoughSpaceConfirmDialog = da.init(getActivity(), getString(R.string.tv_fragment4_2c_timelapse_create_menu_2a_notenoughspace_title), getString(R.string.tv_fragment4_2c_timelapse_create_menu_2a_notenoughspace),
                    getString(R.string.isc5_installation_continue), getString(R.string.isc5_installation_title_cancel), listener, true);
        }else {
            if(!noEnoughSpaceConfirmDialog.isShowing()){
                noEnoughSpaceConfirmDialog.show();
            }
        }
    }

    protected void showMoreComfirmDialog() {


        if(moreConfirmDialog == null){
            // Type 2: Continue submits the task even though the estimate is above 100.
            DialogClickListener listener = new DialogClickListener(2);
            moreConfirmDialog = da.init(getActivity(), "", getString(R.string.tv_fragment4_2c_timelapse_create_menu_2a_timelapse_more100MB),
                    getString(R.string.isc5_installation_continue), getString(R.string.isc5_installation_title_cancel), listener, true);
        }else {
            if(!moreConfirmDialog.isShowing()){
                moreConfirmDialog.show();
            }
        }
    }

    protected void showCreateFiledDialog() {


        if(createFiledDialog == null){
            // Type 3 has only an OK button (the second label is empty), and its yes does nothing,
            // so the page stays open for another attempt.
            DialogClickListener listener = new DialogClickListener(3);
            createFiledDialog = da.init(getActivity(), "", getString(R.string.create_timelapse_fail),
                    getString(R.string.OK), "", listener, true);
        }else {
            if(!createFiledDialog.isShowing()){
                createFiledDialog.show();
            }
        }
    }

    protected void showResetStartTime() {

        if(resetStartTimeDialog == null){
            // Type 4 also does nothing on OK; the user must choose a later start before Done will
            // pass.
            DialogClickListener listener = new DialogClickListener(4);
            resetStartTimeDialog = da.init(getActivity(), "", getString(R.string.reset_timelapse_starttime),
                    getString(R.string.OK), "", listener, true);
        }else {
            if(!resetStartTimeDialog.isShowing()){
                resetStartTimeDialog.show();
            }
        }
    }

    /**
     * Maps each dialog to its action by a type code. Yes on types 1 and 2 submits the task; yes on
     * types 3 and 4 does nothing; no does nothing for any type.
     */
    private class DialogClickListener implements DialogActivity.BtnOnclick {
        private int dialogType;
        public DialogClickListener(int type){
            this.dialogType = type;
        }
        public void setDialogType(int type){
            this.dialogType = type;
        }
        @Override
        public void yesOnclick() {
            Log.d(TAG,"yesOnclick ,type="+dialogType);
            // Yes on the space warning submits directly, skipping the size check that Done would
            // have run next.
            if(dialogType == 1){
                createTimelapseTaskFromLocal();
            }

            if(dialogType == 2){

                createTimelapseTaskFromLocal();
            }

            if(dialogType == 3){

            }
            if(dialogType == 4){

            }
        }
        @Override
        public void noOnclick() {
            Log.d(TAG,"noOnclick ,type="+dialogType);
            if(dialogType == 1){

            }
            if(dialogType == 2){

            }
        }

    }

    /**
     * isClickedDone is set true here and cleared only when the camera reports a failure, so one
     * fragment instance submits at most one successful task. Repeated taps, or a dialog continue
     * while a submission is pending or after success, only log.
     */
    private void createTimelapseTaskFromLocal() {
        if (!isClickedDone) {
            isClickedDone = true;
            // The progress bar is created here and cancelled by createTLHandler when a result
            // message arrives.
            dialogUtil = PDialogUtil.getInstance();
            dialogUtil.showProgressbar(getActivity(),tv_fragment4_2c_timelapse_create_menu_2a, null);

            //每天0：0-23：59时间段列表
            TimelapseTaskElement tlte = new TimelapseTaskElement(0,0,23,59);
            ArrayList<TimelapseTaskElement> tlteList = new ArrayList<>();
            tlteList.add(tlte);

            int timezoneInMunite = CommonMethod.getTimeZoneInMinutesInt();

            // Epoch seconds of the start, shifted by the timezone minutes times 60; for example,
            // an offset of 480 adds 28800 seconds. The end passed below is that shifted start plus
            // durationInSeconds.
            long startTimestampInSeconds = startTimeCalender.getTimeInMillis() / 1000 + timezoneInMunite * 60;

            // The shifted start goes in twice, once in milliseconds and once in seconds. It is
            // accompanied by a single all-day window, the normal and PIR intervals and the
            // timezone minutes.
            newTimelapseTask = new TimelapseTask(camInfo.getCameraMAC(),
                    "",
                    startTimestampInSeconds * 1000,
                    tlteList,
                    startTimestampInSeconds,
                    durationInSeconds + startTimestampInSeconds,
                    normalIntervaleInSeconds,pirTriggerIntervaleInSeconds,timezoneInMunite);

            Log.e(TAG + "done", "newTimelapseTask startTimeCalender.getTimeInMillis()= " + startTimeCalender.getTimeInMillis());
            Log.e(TAG + "done", "newTimelapseTask timezoneInMunite= " + timezoneInMunite);
            Log.e(TAG + "done", "newTimelapseTask getTaskName= " + newTimelapseTask.getTaskName());
            Log.e(TAG + "done", "newTimelapseTask getTaskID= " + newTimelapseTask.getTaskID());
            Log.e(TAG + "done", "newTimelapseTask getStartTimestampInSeconds= " + newTimelapseTask.getStartTimestampInSeconds());
            Log.e(TAG + "done", "newTimelapseTask getEndTimestampInSeconds= " + newTimelapseTask.getEndTimestampInSeconds());

            // Submits the task through the camera connection with createTLHandler as its handler;
            // that handler's 26020 branch treats arg1 == 1 as success.
            newTimelapseTask.creat((ISC3ConnectControl) camInfo.getConnectOBJ(),createTLHandler);
        } else {
            Log.e(TAG, "Done的重复事件出发啦");
        }
    }

    /**
     * The lifecycle overrides only call through to the superclass. Connecting happens in
     * onCreateView; pausing happens in goBack or in the success path.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop(){
        super.onStop();
    }

    /**
     * 停止预览并返回来源界面
     */
    public void goBack(){


        // Clears the display target and pauses the stream before navigating. This is the same
        // teardown as the success path, but without saving a frame.
        try {
            if(camInfo.getConnectOBJ() != null){
                Log.i(TAG +"createTLHandler", "停止解析图像");
                ((ISC3ConnectControl) camInfo.getConnectOBJ()).setImg_display(null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //停止视频流
        CameraControlClass.getInstance().pauseConnectCamera(L.currentCameraMac);
        // Opens whatever page fromPage names, which defaults to the timer monitor; code that opens
        // this page from elsewhere must set it first.
        FragmentFactory.getFragmentInstance(getFragmentManager(), Fragment4_2c_timelapse_create_menu_2a.fromPage);

    }

}
