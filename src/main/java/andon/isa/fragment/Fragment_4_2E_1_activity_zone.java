/*
 * Lets the user drag and resize a rectangle over a 16:9 camera image and stores that rectangle on
 * the camera as whole-number percentages of the image. onCreateView builds the views through
 * initUI and starts the camera connection with controlHandler as the reply target, and the Message
 * codes that handler receives drive loading, saving and the status label. Touches on the rectangle
 * go through onTouch, which moves or resizes it within the image bounds and redraws the cover
 * strips and corner marks via setCoverPosition. On release, onTouch converts the pixel rectangle
 * to percentages in positionarr. The cutArea* and originalView* fields are the shared pixel state,
 * and the percentage form is also shared with Fragment4_2a_timerMonitor through its static
 * pointArr, which this class both reads and writes.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.CameraReaction;
import andon.isa.util.FragmentFactory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Timer;

/**
 * Acts as its own touch listener for the editable rectangle. The rectangle's bounds (cutArea*) and
 * the image's bounds (originalView*) both come from getLeft/getTop/getRight/getBottom of views and
 * are compared directly, so the code assumes both sets are in one coordinate space.
 */
public class Fragment_4_2E_1_activity_zone extends Fragment implements View.OnTouchListener {

    /**
     * 整体移动区域
     */
    private static final int CUT_AREA_ADJUST_MODE_MOVE = 0;
    /**
     * 固定左上角，调整右下角
     */
    private static final int CUT_AREA_ADJUST_MODE_FIX_UPPER_LEFT = 1;
    /**
     * 固定右上角，调整左下角
     */
    private static final int CUT_AREA_ADJUST_MODE_FIX_UPPER_RIGHT = 2;
    /**
     * 固定左下角，调整右上角
     */
    private static final int CUT_AREA_ADJUST_MODE_FIX_LOWER_LEFT = 3;
    /**
     * 固定右下角，调整左上角
     */
    private static final int CUT_AREA_ADJUST_MODE_FIX_LOWER_RIGHT = 4;

    /**
     * 设置区域下限
     */
    private static final int EDAGE_LIMIT = 100;

    /**
     * Prefix for log tags; the handler appends further text to it.
     */
    private String TAG = "SetAlertZoon ";

    /**
     * Static, so the value set by whichever screen opened this one survives across instances;
     * goBack treats an empty string as a request for the timer monitor page.
     */
    public static String fromPage = "";// record which fragment it come from

    private View fragmentView_SetAlertZoon;

    private RelativeLayout layout;// cut area+cover view
    private DragImageView iv_original_img;// 原图区域
    private RelativeLayout iv_cut_area;// 编辑区域
    private ImageView iv_cut_left_top, iv_cut_left_bottom, iv_cut_right_top, iv_cut_right_bottom;// 编辑区域的四个角
    private TextView tv_status, tv_cover_left, tv_cover_right, tv_cover_top, tv_cover_bottom;// 设置区域待机，遮盖范围
    private ProgressBar set_alert_zoon_pgb;

    private TextView tv_back;
    private Button btn_back;
    private TextView btn_set;
    private TextView camera_set_alert_zone_tv_save;

    private Button btn_set_enable;
    private Button btn_set_disable;

    /**
     * Local codes, distinct from the camera codes handled in controlHandler; receiving either
     * makes the handler ask the current camera connection for the zone position or the enable
     * state, naming controlHandler as the target.
     */
    private static final int START_GET_ALERT_ZONE_POSITION = 5200; //开始获取区域位置
    private static final int START_GET_ALERT_ZONE_ENABLE_STATUS = 5201; //开始获取区域开关状态

    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度

    /**
     * 记录初始化时，原图区域的大小位置
     */
    private int originalViewWidth, originalViewHeight, originalViewTop,
            originalViewLeft, originalViewBottom, originalViewRight;

    /**
     * 记录单次拖动后，裁剪区域的大小位置
     */
    private int cutAreaTop, cutAreaBottom, cutAreaLeft, cutAreaRight;

    /**
     * Raw screen coordinates of the previous touch event. ACTION_MOVE subtracts them to get the
     * step since that event and then overwrites them, so each move applies only the incremental
     * delta.
     */
    private int cutAreaLastX, cutAreaLastY;

    /**
     * Holds {left, top, width, height}, each a truncated percentage of the image size; stays null
     * until msg.what 109 arrives or the first touch is released, and the save action sends nothing
     * while it is null.
     */
    private int[] positionarr;// record current position

    private Timer setZoneTimer;

    /**
     * Chosen on ACTION_DOWN from where the finger lands and kept for the whole drag; each resize
     * mode names the corner that stays fixed, which is the one opposite the touched corner.
     */
    private int mode = CUT_AREA_ADJUST_MODE_MOVE;//默认为整体移动

    /**
     * Bound to the Looper of the thread that creates the fragment and dispatches on msg.what; for
     * the 36xx codes, arg1 == 1 is the success branch.
     */
    private Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG + "controlHandler fx", "recieve message : " + msg.what);
            switch (msg.what) {
                // Reads the laid-out bounds of the rectangle and the image from the views,
                // replacing the estimates made in initUI. It then derives positionarr from them,
                // so a save with no drag still sends the initial rectangle.
                case 109:

                    cutAreaLeft = iv_cut_area.getLeft();
                    cutAreaRight = iv_cut_area.getRight();
                    cutAreaTop = iv_cut_area.getTop();
                    cutAreaBottom = iv_cut_area.getBottom();

                    Log.i(TAG, "init left=" + cutAreaLeft);
                    Log.i(TAG, "init right=" + cutAreaRight);
                    Log.i(TAG, "init top=" + cutAreaTop);
                    Log.i(TAG, "init bottom=" + cutAreaBottom);

                    originalViewWidth = iv_original_img.getWidth();
                    originalViewHeight = iv_original_img.getHeight();
                    originalViewTop = iv_original_img.getTop();
                    originalViewLeft = iv_original_img.getLeft();
                    originalViewBottom = iv_original_img.getBottom();
                    originalViewRight = iv_original_img.getRight();

                    Log.i(TAG, "RECEIVE_ISC3_IMAGE----------------------");
                    Log.i(TAG, "originalViewWidth:" + originalViewWidth);
                    Log.i(TAG, "originalViewHeight:" + originalViewHeight);
                    Log.i(TAG, "originalViewTop:" + originalViewTop);
                    Log.i(TAG, "originalViewLeft:" + originalViewLeft);
                    Log.i(TAG, "originalViewBottom:" + originalViewBottom);
                    Log.i(TAG, "originalViewRight:" + originalViewRight);

                    positionarr = caculatePositionToRate();// initial editable
                    // area
                    break;
                // Stops and restarts the camera connection with the same arguments used in
                // onCreateView, so later messages still arrive at this handler.
                case 110:
                    Log.d(TAG, "the connection is break,need reconnected");
                    CameraControlClass.getInstance().stopIsc3ReceiveData(L.currentCameraMac);
                    CameraControlClass.getInstance().startConnectCamera(
                            L.currentCameraMac,
                            iv_original_img,
                            null,
                            controlHandler,
                            0
                    );
                    break;
                // Shows the fail toast and re-enables the controls that showProgress disabled.
                case 922: {
                    int reqID = msg.arg2;
                    Toast.makeText(getActivity(), R.string.fail,
                            Toast.LENGTH_SHORT).show();
                    cancelProgress();
                    break;
                }
                // On success, the current percentages are published to
                // Fragment4_2a_timerMonitor.pointArr before navigating back, so the monitor page
                // holds the new zone. On failure the user stays on this page with the controls
                // re-enabled.
                case 3606:
                    if (msg.arg1 == 1) {
                        Fragment4_2a_timerMonitor.pointArr = positionarr;
                        Toast.makeText(getActivity(), R.string.success,
                                Toast.LENGTH_SHORT).show();
                        goBack();
                        cancelProgress();
                    } else {
                        Log.e(TAG, "set alert zone position fail");
                        Toast.makeText(getActivity(), R.string.fail,
                                Toast.LENGTH_SHORT).show();
                        cancelProgress();
                    }
                    break;
                // On success, msg.obj is cast to the percentage array, stored in the shared
                // pointArr and converted back to pixels to place the rectangle. The progress
                // indicator is cleared on both outcomes.
                case 3608:
                    if (msg.arg1 == 1) {
                        Fragment4_2a_timerMonitor.pointArr = (int[]) msg.obj;
                        caculateRateToPosition(Fragment4_2a_timerMonitor.pointArr);
                    } else {
                        Log.e(TAG, "get alert zone position fail");
                    }
                    cancelProgress();
                    break;
                // Both 3610 and 3612 refresh the On/Off label from the ZOON_ALERT reaction in the
                // current camera's alarm settings when arg1 == 1. Neither one clears the progress
                // indicator.
                case 3610:
                    if (msg.arg1 == 1) {
                        tv_status.setText(L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
                                .getReaction("ZOON_ALERT", 2, false) ? "On" : "Off");
                    } else {
                        Log.e(TAG, "set alert zone position fail");
                    }
                    break;
                case 3612:
                    if (msg.arg1 == 1) {
                        tv_status.setText(L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
                                .getReaction("ZOON_ALERT", 2, false) ? "On" : "Off");
                    } else {
                        Log.e(TAG, "get alert zone enable fail");
                    }
                    break;
                // Calls the current camera's connection object, which must be an
                // ISC3ConnectControl or the cast throws; controlHandler is passed as the target
                // for the answer.
                case START_GET_ALERT_ZONE_POSITION:
                    ((ISC3ConnectControl) L.cameraList.get(L.currentCameraMac)
                            .getConnectOBJ())
                            .getAlertZoonPosition(controlHandler);
                    break;
                case START_GET_ALERT_ZONE_ENABLE_STATUS:
                    ((ISC3ConnectControl) L.cameraList.get(L.currentCameraMac)
                            .getConnectOBJ())
                            .getAlertZoonEnable(controlHandler);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the spinner and disables the controls so no second request starts from them while one
     * is pending; the handlers call cancelProgress to undo both.
     */
    private void showProgress() {
        set_alert_zoon_pgb.setVisibility(View.VISIBLE);
        unavailableTab();
    }

    private void cancelProgress() {
        Log.i(TAG, "----cancelProgress");
        set_alert_zoon_pgb.setVisibility(View.GONE);
        availableTab();
    }

    /**
     * Disables the back text, btn_set, the save action and the disable button, but leaves btn_back
     * enabled. Any exception, such as a field not yet bound before initUI, is caught and printed
     * instead of propagating.
     */
    public void unavailableTab() {
        try {
            tv_back.setEnabled(false);
            btn_set.setEnabled(false);
            camera_set_alert_zone_tv_save.setEnabled(false);
            if (btn_set_disable != null) {
                btn_set_disable.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of unavailableTab, re-enabling the same four controls.
     */
    public void availableTab() {
        try {
            tv_back.setEnabled(true);
            btn_set.setEnabled(true);
            camera_set_alert_zone_tv_save.setEnabled(true);
            if (btn_set_disable != null) {
                btn_set_disable.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout and binds all views through initUI before starting the camera
     * connection, because the connection call receives the bound image view and controlHandler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        fragmentView_SetAlertZoon = inflater.inflate(R.layout.fragment_set_alert_zoon, container, false);

        ((Act_HomePage) getActivity()).setslideMenuEnable(true);

        initUI();

        CameraControlClass.getInstance().startConnectCamera(
                L.currentCameraMac,
                iv_original_img,
                null,
                controlHandler,
                0
        );

        return fragmentView_SetAlertZoon;
    }

    /**
     * @Title: isNearUpperLeftCorner
     * @Description: 是否靠近左上角
     */
    protected boolean isNearUpperLeftCorner(View v, MotionEvent event) {
        // Corner tests use coordinates local to the touched view, so EDAGE_LIMIT (100 px) defines
        // a square zone at each corner of the rectangle itself, not of the screen.
        boolean isX = event.getX() < EDAGE_LIMIT;
        boolean isY = event.getY() < EDAGE_LIMIT;
        return isX && isY;
    }

    /**
     * @Title: isNearUpperRightCorner
     * @Description: 是否靠近右上角
     */
    protected boolean isNearUpperRightCorner(View v, MotionEvent event) {
        // The right-edge threshold is the view's width minus 100; for example, in a rectangle 500
        // px wide a touch counts as near the right when getX() exceeds 400.
        boolean isX = event.getX() > (v.getRight() - v.getLeft() - EDAGE_LIMIT);
        boolean isY = event.getY() < EDAGE_LIMIT;
        return isX && isY;
    }

    /**
     * @Title: isNearLowerLeftCorner
     * @Description: 是否靠近左下角
     */
    protected boolean isNearLowerLeftCorner(View v, MotionEvent event) {
        boolean isX = event.getX() < EDAGE_LIMIT;
        // The same rule applies vertically: height minus 100, so in a 300 px tall rectangle getY()
        // must exceed 200.
        boolean isY = event.getY() > (v.getBottom() - v.getTop() - EDAGE_LIMIT);
        return isX && isY;
    }

    /**
     * @Title: isNearLowerRightCorner
     * @Description: 是否靠近右下角
     */
    protected boolean isNearLowerRightCorner(View v, MotionEvent event) {
        // Both coordinates must fall in the far zones; when several tests match, the order in
        // which onTouch calls them decides the mode.
        boolean isX = event.getX() > (v.getRight() - v.getLeft() - EDAGE_LIMIT);
        boolean isY = event.getY() > (v.getBottom() - v.getTop() - EDAGE_LIMIT);
        return isX && isY;
    }

    /**
     * Binds views, builds the corner marks from one bitmap, sizes the image view to 16:9 and
     * estimates the image bounds before any layout pass has run.
     */
    private void initUI() {

        layout = (RelativeLayout) fragmentView_SetAlertZoon.findViewById(R.id.camera_set_alert_zone_content);
        iv_original_img = (DragImageView) fragmentView_SetAlertZoon.findViewById(R.id.set_alert_zoon_iv_original_img);
        iv_cut_area = (RelativeLayout) fragmentView_SetAlertZoon.findViewById(R.id.set_alert_zoon_iv_cut_area);
        iv_cut_area.setOnTouchListener(this);
        tv_status = (TextView) fragmentView_SetAlertZoon.findViewById(R.id.set_alert_zoon_tv_status);
        tv_cover_left = (TextView) fragmentView_SetAlertZoon.findViewById(R.id.set_alert_zoon_tv_mengban_left);
        tv_cover_right = (TextView) fragmentView_SetAlertZoon.findViewById(R.id.set_alert_zoon_tv_mengban_right);
        tv_cover_top = (TextView) fragmentView_SetAlertZoon.findViewById(R.id.set_alert_zoon_tv_mengban_top);
        tv_cover_bottom = (TextView) fragmentView_SetAlertZoon.findViewById(R.id.set_alert_zoon_tv_mengban_bottom);
        iv_cut_left_top = (ImageView) fragmentView_SetAlertZoon.findViewById(R.id.iv_cut_left_top);
        iv_cut_left_bottom = (ImageView) fragmentView_SetAlertZoon.findViewById(R.id.iv_cut_left_bottom);
        iv_cut_right_top = (ImageView) fragmentView_SetAlertZoon.findViewById(R.id.iv_cut_right_top);
        iv_cut_right_bottom = (ImageView) fragmentView_SetAlertZoon.findViewById(R.id.iv_cut_right_bottom);
        set_alert_zoon_pgb = (ProgressBar) fragmentView_SetAlertZoon.findViewById(R.id.set_alert_zoon_pgb);

        // One corner bitmap serves all four marks: unrotated for top-left, and rotated 90, 180 and
        // 270 degrees for top-right, bottom-right and bottom-left, each copy made by createBitmap
        // with filtering on.
        Bitmap img = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.corner);

        Matrix matrix = new Matrix();
        int width = img.getWidth();
        int height = img.getHeight();
        iv_cut_left_top.setImageBitmap(Bitmap.createBitmap(img, 0, 0, width, height, matrix, true));

        Matrix matrix1 = new Matrix();
        matrix1.postRotate(90);
        iv_cut_right_top.setImageBitmap(Bitmap.createBitmap(img, 0, 0, width, height, matrix1, true));

        Matrix matrix2 = new Matrix();
        matrix2.postRotate(180);
        iv_cut_right_bottom.setImageBitmap(Bitmap.createBitmap(img, 0, 0, width, height, matrix2, true));

        Matrix matrix3 = new Matrix();
        matrix3.postRotate(270);
        iv_cut_left_bottom.setImageBitmap(Bitmap.createBitmap(img, 0, 0, width, height, matrix3, true));

        tv_back = (TextView) fragmentView_SetAlertZoon.findViewById(R.id.camera_set_alert_zone_tv_title_back);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();

            }
        });

        btn_back = (Button) fragmentView_SetAlertZoon.findViewById(R.id.camera_set_alert_zone_btn_title_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });


        btn_set = (TextView) fragmentView_SetAlertZoon.findViewById(R.id.set_alert_zoon_tv_mengban_right);
        btn_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        camera_set_alert_zone_tv_save = (TextView) fragmentView_SetAlertZoon.findViewById(R.id.camera_set_alert_zone_tv_save);
        camera_set_alert_zone_tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "click camera_set_alert_zone_tv_save");
                try {
                    // The camera's distinguishability is parsed as an integer, and 7 is used when
                    // it is missing or not numeric.
                    int imageSize = 7;

                    try {
                        imageSize = Integer.parseInt(L.cameraList.get(L.currentCameraMac).getDistinguishability());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (positionarr != null) {

                        for (int i = 0; i < positionarr.length; i++) {
                            Log.i(TAG, "positionarr [" + i + "]=" + positionarr[i]);
                        }

                        ((ISC3ConnectControl) L.cameraList.get(
                                L.currentCameraMac).getConnectOBJ())
                                .setAlertZoonPosition(controlHandler, imageSize, positionarr);

                        // The spinner is shown only after the request call returns without
                        // throwing; an exception skips it and is printed by the outer catch.
                        showProgress();
                    } else {
                        Log.i(TAG, "positionarr is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        btn_set_disable = (Button) fragmentView_SetAlertZoon.findViewById(R.id.set_alert_zoon_btn_set_disable);
        btn_set_disable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disables the controls and then asks the camera to move to its preset position;
                // the result goes to resetPostionHandler, not controlHandler.
                showProgress();
                ((ISC3ConnectControl) L.cameraList.get(
                        L.currentCameraMac).getConnectOBJ())
                        .setToPresetPosition(resetPostionHandler);
            }
        });

        getActivity()
                .getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Screen pixels drive the image size: the full screen width, and 0.5625 (9/16) of that
        // width as height; for example, 1080 px wide gives (int) 607.5 = 607 px tall.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Log.d(TAG, "screenWidth=" + screenWidth + ",screenHeight=" + screenHeight);

        // 图像区域按 16:9 显示
        int view_width = screenWidth;
        int view_height = (int) (screenWidth * 0.5625f);
        // The centering rules and explicit size are written into the image view's existing params
        // object, so they take effect at the next layout pass.
        RelativeLayout.LayoutParams cameralistlayoutParams = (RelativeLayout.LayoutParams) iv_original_img.getLayoutParams();
        cameralistlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cameralistlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cameralistlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cameralistlayoutParams.height = view_height;
        cameralistlayoutParams.width = view_width;

        // Uses the frame kept by Fragment4_2a_timerMonitor, when there is one, as the picture the
        // zone is drawn over.
        if (Fragment4_2a_timerMonitor.getRegion_bitmap() != null) {
            Log.i(TAG, "getRegion_bitmap is not null");
            iv_original_img.setImageBitmap(Fragment4_2a_timerMonitor.getRegion_bitmap());
        }

        // Estimates the image bounds by assuming the view is centered on the screen and shifted up
        // by half the status bar height. For example, screenHeight 1920, height 607 and a 72 px
        // status bar give top 960 - 303 - 36 = 621 and bottom 960 + 303 - 36 = 1227. The real
        // bounds replace these values on msg.what 109 and on every touch.
        originalViewWidth = view_width;
        originalViewHeight = view_height;
        originalViewTop = screenHeight / 2 - view_height / 2 - CommonMethod.getStatusBarHeight(getActivity()) / 2;
        originalViewLeft = 0;
        originalViewBottom = screenHeight / 2 + view_height / 2 - CommonMethod.getStatusBarHeight(getActivity()) / 2;
        originalViewRight = screenWidth;
        Log.i(TAG, "init1111111111111------------------------" + CommonMethod.getStatusBarHeight(getActivity()));
        Log.i(TAG, "init originalViewLeft=" + originalViewLeft);
        Log.i(TAG, "init originalViewRight=" + originalViewRight);
        Log.i(TAG, "init originalViewTop="
                + originalViewTop);
        Log.i(TAG, "init originalViewBottom="
                + originalViewBottom);
        Log.i(TAG, "init originalViewHeight="
                + originalViewHeight);

        CameraReaction cr = new CameraReaction(8);
        L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
                .getAlarmReaction("ZOON_ALERT", cr);
        // The ZOON_ALERT reaction returned here is marked as changed and enabled each time the
        // views are built.
        CameraReaction creaction = L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
                .getAlarmReaction("ZOON_ALERT", new CameraReaction(8));
        creaction.setChanged(true);
        creaction.setEnabled(true);
    }

    /**
     * Assigns one 20x20 LayoutParams object to the lower-left, lower-right and upper-right corner
     * views. Because all three share that object, each rule added afterwards, such as
     * CENTER_VERTICAL or ALIGN_PARENT_RIGHT, applies to every view already holding it.
     */
    public void setLayout() {

        RelativeLayout.LayoutParams tempparams = new RelativeLayout.LayoutParams(20, 20);
        tempparams.addRule(RelativeLayout.CENTER_IN_PARENT);

        iv_cut_left_bottom.setLayoutParams(tempparams);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_cut_left_bottom.getLayoutParams();
        iv_cut_left_bottom.setLayoutParams(layoutParams);
        tempparams.addRule(RelativeLayout.CENTER_VERTICAL);
        iv_cut_right_bottom.setLayoutParams(tempparams);
        layoutParams = (RelativeLayout.LayoutParams) iv_cut_right_bottom.getLayoutParams();
        iv_cut_right_bottom.setLayoutParams(layoutParams);
        tempparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_cut_right_top.setLayoutParams(tempparams);
        layoutParams = (RelativeLayout.LayoutParams) iv_cut_right_bottom.getLayoutParams();
        iv_cut_right_top.setLayoutParams(layoutParams);
        tempparams.addRule(RelativeLayout.CENTER_VERTICAL);

    }

    /**
     * Moves or resizes the rectangle as the finger drags, keeps it within the image, and records
     * its percentage form when the finger lifts.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Log.i(TAG, "--------------Touch Action-------------" + event.getAction());

        // Rereads the image bounds on every event, so clamping and conversion use the current
        // layout rather than the initUI estimate.
        originalViewWidth = iv_original_img.getWidth();
        originalViewHeight = iv_original_img.getHeight();
        originalViewTop = iv_original_img.getTop();
        originalViewLeft = iv_original_img.getLeft();
        originalViewBottom = iv_original_img.getBottom();
        originalViewRight = iv_original_img.getRight();

        Log.i(TAG, "originalViewWidth:" + originalViewWidth);
        Log.i(TAG, "originalViewHeight:" + originalViewHeight);
        Log.i(TAG, "originalViewTop:" + originalViewTop);
        Log.i(TAG, "originalViewLeft:" + originalViewLeft);
        Log.i(TAG, "originalViewBottom:" + originalViewBottom);
        Log.i(TAG, "originalViewRight:" + originalViewRight);
        Log.i(TAG, "originalViewScaleRate:" + DragImageView.scaleRate);


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // On touch-down, records the start position and the rectangle's current bounds;
                // the resize cases later pin the fixed corner to these saved bounds.
                cutAreaLastX = (int) event.getRawX();
                cutAreaLastY = (int) event.getRawY();
                cutAreaTop = v.getTop();
                cutAreaBottom = v.getBottom();
                cutAreaLeft = v.getLeft();
                cutAreaRight = v.getRight();

                // Corner zones are tested in the order lower-right, upper-right, lower-left,
                // upper-left, and that order decides the mode when zones overlap, which happens
                // once a side is shorter than 200 px. For example, in a 150x150 rectangle a touch
                // at (70, 70) is inside all four zones and selects lower-right, fixing the
                // upper-left corner.
                if (isNearLowerRightCorner(v, event)) {
                    Log.i(TAG, "右下角");
                    mode = CUT_AREA_ADJUST_MODE_FIX_UPPER_LEFT;
                } else if (isNearUpperRightCorner(v, event)) {
                    Log.i(TAG, "右上角");
                    mode = CUT_AREA_ADJUST_MODE_FIX_LOWER_LEFT;
                } else if (isNearLowerLeftCorner(v, event)) {
                    Log.i(TAG, "左下角");
                    mode = CUT_AREA_ADJUST_MODE_FIX_UPPER_RIGHT;
                } else if (isNearUpperLeftCorner(v, event)) {
                    Log.i(TAG, "左上角");
                    mode = CUT_AREA_ADJUST_MODE_FIX_LOWER_RIGHT;
                } else {
                    Log.i(TAG, "中间");
                    mode = CUT_AREA_ADJUST_MODE_MOVE;
                }

                Log.i(TAG, "mode:" + mode);

                break;
            case MotionEvent.ACTION_UP:
                // Converts the pixel rectangle to percentages in positionarr, ready for the save
                // action. It uses the cutArea* values written by the last move, or those captured
                // on touch-down when there was no move.
                positionarr = caculatePositionToRate();
                break;

            case MotionEvent.ACTION_MOVE:

                // dx and dy are measured in raw screen coordinates since the previous event. Move
                // mode shifts all four edges by them, while each resize case overwrites the two
                // edges of its fixed corner.
                int dx = (int) event.getRawX() - cutAreaLastX;
                int dy = (int) event.getRawY() - cutAreaLastY;

                int left = v.getLeft() + dx;
                int top = v.getTop() + dy;
                int right = v.getRight() + dx;
                int bottom = v.getBottom() + dy;
                //从原始图片的左上角开始，所有的位置都是在原图区域内的
                switch (mode) {
                    case CUT_AREA_ADJUST_MODE_MOVE:

                        // Clamps each side to the image and recomputes the opposite side from the
                        // view's current size, so the rectangle slides without changing size. The
                        // right and bottom checks run after the left and top checks, so they take
                        // effect last.
                        if (left < originalViewLeft) {// 超出左边界时贴住左边界，保持宽度
                            left = originalViewLeft;
                            right = left + v.getWidth();
                        }
                        if (right > originalViewRight) {// 超出右边界时贴住右边界，保持宽度
                            right = originalViewRight;
                            left = right - v.getWidth();
                        }
                        if (top < originalViewTop) {// 超出上边界时贴住上边界，保持高度
                            top = originalViewTop;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > originalViewBottom) {// 超出下边界时贴住下边界，保持高度
                            bottom = originalViewBottom;
                            top = bottom - v.getHeight();
                        }

                        break;
                    case CUT_AREA_ADJUST_MODE_FIX_UPPER_LEFT:
                        Log.i(TAG, "CUT_AREA_ADJUST_MODE_FIX_UPPER_LEFT");
                        // Pins the top-left corner to the touch-down bounds, limits right and
                        // bottom to the image, and then raises them to at least 100 px from the
                        // fixed edges. The minimum is applied second, so it overrides the image
                        // limit; for example, left 200 with right dragged to 250 gives right 300.
                        left = cutAreaLeft;
                        top = cutAreaTop;
                        if (right > originalViewRight) {
                            right = originalViewRight;
                        }
                        if (right <= left + EDAGE_LIMIT) {
                            right = left + EDAGE_LIMIT;
                        }
                        if (bottom > originalViewBottom) {
                            bottom = originalViewBottom;
                        }
                        if (bottom <= top + EDAGE_LIMIT) {
                            bottom = top + EDAGE_LIMIT;
                        }
                        break;

                    case CUT_AREA_ADJUST_MODE_FIX_UPPER_RIGHT:
                        Log.i(TAG, "CUT_AREA_ADJUST_MODE_FIX_UPPER_RIGHT");
                        // Same scheme as above with the top-right corner fixed: left is limited to
                        // the image and then held at least 100 px left of the fixed right edge.
                        right = cutAreaRight;
                        top = cutAreaTop;
                        if (left < originalViewLeft) {
                            left = originalViewLeft;
                        }
                        if (left >= right - EDAGE_LIMIT) {
                            left = right - EDAGE_LIMIT;
                        }
                        if (bottom > originalViewBottom) {
                            bottom = originalViewBottom;
                        }
                        if (bottom <= top + EDAGE_LIMIT) {
                            bottom = top + EDAGE_LIMIT;
                        }
                        break;
                    case CUT_AREA_ADJUST_MODE_FIX_LOWER_LEFT:
                        Log.i(TAG, "CUT_AREA_ADJUST_MODE_FIX_LOWER_LEFT");
                        // Same scheme with the bottom-left corner fixed: top is limited to the
                        // image and then held at least 100 px above the fixed bottom edge.
                        left = cutAreaLeft;
                        bottom = cutAreaBottom;
                        if (right > originalViewRight) {
                            right = originalViewRight;
                        }
                        if (right <= left + EDAGE_LIMIT) {
                            right = left + EDAGE_LIMIT;
                        }
                        if (top < originalViewTop) {
                            top = originalViewTop;
                        }
                        if (top >= bottom - EDAGE_LIMIT) {
                            top = bottom - EDAGE_LIMIT;
                        }
                        break;
                    case CUT_AREA_ADJUST_MODE_FIX_LOWER_RIGHT:
                        Log.i(TAG, "CUT_AREA_ADJUST_MODE_FIX_LOWER_RIGHT");
                        // Same scheme with the bottom-right corner fixed, limiting both left and
                        // top and then enforcing the 100 px minimum against the fixed edges.
                        right = cutAreaRight;
                        bottom = cutAreaBottom;
                        if (left < originalViewLeft) {
                            left = originalViewLeft;
                        }
                        if (left >= right - EDAGE_LIMIT) {
                            left = right - EDAGE_LIMIT;
                        }
                        if (top < originalViewTop) {
                            top = originalViewTop;
                        }
                        if (top >= bottom - EDAGE_LIMIT) {
                            top = bottom - EDAGE_LIMIT;
                        }
                        break;
                    default:
                        Log.i(TAG, "default, do nothing");
                        break;
                }

                // Places the view directly with layout() and then saves the new bounds and raw
                // touch position as the baseline for the next move event.
                v.layout(left, top, right, bottom);
                Log.i(TAG, "position: " + left + ", " + top + ", " + right + ", "
                        + bottom);

                cutAreaLastX = (int) event.getRawX();
                cutAreaLastY = (int) event.getRawY();
                cutAreaTop = top;
                cutAreaBottom = bottom;
                cutAreaLeft = left;
                cutAreaRight = right;

                // Redraws the strips and marks; setCoverPosition reads the cutArea* fields, so
                // this call must stay after they are updated.
                setCoverPosition(left, right, top, bottom);

                break;
            default:
                break;
        }
        // Returning false reports the event as not consumed by this listener.
        return false;
    }

    /**
     * Fills the image outside the rectangle with four strips. The left and right strips span the
     * full image height, while the top and bottom strips span only the rectangle's width, so the
     * strips do not overlap. All bounds are set directly with setLeft/setRight/setTop/setBottom
     * instead of through layout params.
     */
    private void setCoverPosition(int left, int right, int top, int bottom) {
        Log.i(TAG, "setCoverPosition----------------------------------");
        Log.i(TAG, "originalViewLeft=" + originalViewLeft);
        Log.i(TAG, "originalViewRight=" + originalViewRight);
        Log.i(TAG, "originalViewTop=" + originalViewTop);
        Log.i(TAG, "originalViewBottom=" + originalViewBottom);
        Log.i(TAG, "left=" + left);
        Log.i(TAG, "right=" + right);
        Log.i(TAG, "top=" + top);
        Log.i(TAG, "bottom=" + bottom);

        tv_cover_left.setLeft(originalViewLeft);
        tv_cover_left.setRight(left);
        tv_cover_left.setTop(originalViewTop);
        tv_cover_left.setBottom(originalViewBottom);

        tv_cover_right.setLeft(right);
        tv_cover_right.setRight(originalViewRight);
        tv_cover_right.setTop(originalViewTop);
        tv_cover_right.setBottom(originalViewBottom);


        tv_cover_top.setTop(originalViewTop);
        tv_cover_top.setBottom(top);
        tv_cover_top.setLeft(left);
        tv_cover_top.setRight(right);
        tv_cover_bottom.setTop(bottom);
        tv_cover_bottom.setBottom(originalViewBottom);
        tv_cover_bottom.setLeft(left);
        tv_cover_bottom.setRight(right);

        // Every corner mark takes its size from the bottom-right mark and sits inside its corner
        // of the rectangle; for example, a 20 px mark at right edge 810 spans 790 to 810.
        iv_cut_left_top.setTop(top);
        iv_cut_left_top.setLeft(left);
        iv_cut_left_top.setRight(iv_cut_right_bottom.getWidth() + left);
        iv_cut_left_top.setBottom(iv_cut_right_bottom.getHeight() + top);
        iv_cut_left_bottom.setTop(bottom - iv_cut_right_bottom.getHeight());
        iv_cut_left_bottom.setLeft(left);
        iv_cut_left_bottom.setRight(iv_cut_right_bottom.getWidth() + left);
        iv_cut_left_bottom.setBottom(bottom);
        iv_cut_right_top.setTop(top);
        iv_cut_right_top.setLeft(right - iv_cut_right_bottom.getWidth());
        iv_cut_right_top.setRight(right);
        iv_cut_right_top.setBottom(iv_cut_right_bottom.getHeight() + top);
        iv_cut_right_bottom.setTop(bottom - iv_cut_right_bottom.getHeight());
        iv_cut_right_bottom.setLeft(right - iv_cut_right_bottom.getWidth());
        iv_cut_right_bottom.setRight(right);
        iv_cut_right_bottom.setBottom(bottom);

        // Places the rectangle from the cutArea* fields rather than from the parameters, so
        // callers must store the same bounds in those fields first.
        iv_cut_area.setLeft(cutAreaLeft);
        iv_cut_area.setRight(cutAreaRight);
        iv_cut_area.setTop(cutAreaTop);
        iv_cut_area.setBottom(cutAreaBottom);
    }

    public int[] caculatePositionToRate() {
        // Divides the offsets of left and top from the image origin, and the width and height, by
        // the image size, scales by 100 and truncates toward zero. For example, image left 0, top
        // 300, 1080x607 with rectangle 270,450 to 810,754 gives {25, 24, 50, 50}, since
        // 150/607*100 = 24.7 truncates to 24. A zero image size makes the float division yield
        // infinity or NaN, which the int cast turns into an extreme value or 0.
        int finalLeft = (int) ((cutAreaLeft - ((float) originalViewLeft)) / (originalViewWidth) * 100);
        int finalTop = (int) ((cutAreaTop - ((float) originalViewTop)) / (originalViewHeight) * 100);
        int finalWidth = (int) ((cutAreaRight - ((float) cutAreaLeft)) / (originalViewWidth) * 100);
        int finalHeight = (int) ((cutAreaBottom - ((float) cutAreaTop)) / (originalViewHeight) * 100);

        Log.d(TAG, "rate:  left=" + finalLeft + "  top=" + finalTop + "  width=" + finalWidth + "  height=" + finalHeight);

        return new int[]{finalLeft, finalTop, finalWidth, finalHeight};
    }

    /**
     * Same conversion as the instance method, but on explicit arguments, so callers need no
     * fragment state; right and bottom are edges, while the result holds width and height.
     */
    public static int[] caculatePositionToRate(int left, int top, int right, int bottom, int vleft, int vtop, int vWidth, int vHeight) {
        int finalLeft = (int) ((left - ((float) vleft)) / (vWidth) * 100);
        int finalTop = (int) ((top - ((float) vtop)) / (vHeight) * 100);
        int finalWidth = (int) ((right - ((float) left)) / (vWidth) * 100);
        int finalHeight = (int) ((bottom - ((float) top)) / (vHeight) * 100);

        Log.d("caculatePositionToRate", "rate:  left=" + finalLeft + "  top=" + finalTop + "  width=" + finalWidth + "  height=" + finalHeight);

        return new int[]{finalLeft, finalTop, finalWidth, finalHeight};
    }

    public void caculateRateToPosition(int[] position) {

        // Inverse of caculatePositionToRate; position must hold at least four entries, {left, top,
        // width, height}. Truncation on both sides lets a round trip drift: with the same 1080x607
        // image at top 300, {25, 24, 50, 50} gives left 270, top 445, right 810 and bottom 748,
        // instead of the original 450 and 754.
        cutAreaLeft = (int) (originalViewLeft + ((float) originalViewWidth) * position[0] / 100);
        cutAreaTop = (int) (originalViewTop + ((float) originalViewHeight) * position[1] / 100);
        cutAreaRight = cutAreaLeft + (int) ((float) (originalViewWidth) * position[2] / 100);
        cutAreaBottom = cutAreaTop + (int) ((float) originalViewHeight * position[3] / 100);

        Log.d(TAG + " caculateRateToPosition", "postion:  left=" + cutAreaLeft + "  top=" + cutAreaTop +
                "  right=" + cutAreaRight + "  bottom=" + cutAreaBottom
        );

        Log.d(TAG + " caculateRateToPosition", "postion:  originalViewLeft=" + originalViewLeft + "  originalViewTop=" + originalViewTop +
                "  originalViewWidth=" + originalViewWidth + "  originalViewHeight=" + originalViewHeight
        );

        setCoverPosition(cutAreaLeft, cutAreaRight, cutAreaTop, cutAreaBottom);
    }

    public void goBack() {
        // Returns through FragmentFactory to fromPage, or to the timer monitor page when fromPage
        // is empty; a null fromPage would throw, because equals is called on it.
        FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage.equals("") ? "fragment4_2a_timer_monitor" : fromPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Overrides dispatchMessage instead of handleMessage, so its switch runs first and
     * super.dispatchMessage then continues normal delivery.
     */
    Handler resetPostionHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 138:

                    Log.i(TAG, "---------resetPostionHandler SET_ISC3S_POSTION");

                    // On success, rebuilds the rectangle from the shared pointArr, which must be
                    // non-null because its length is read. It then recomputes positionarr from the
                    // resulting pixels, so a following save sends the round-tripped, truncated
                    // values.
                    if (msg.arg1 == 1) {

                        for (int i = 0; i < Fragment4_2a_timerMonitor.pointArr.length; i++) {
                            Log.i(TAG, "resetPostionHandler pointArr[" + i + "]=" + Fragment4_2a_timerMonitor.pointArr[i]);
                        }

                        C.show(getActivity(), getResources().getString(R.string.success));
                        caculateRateToPosition(Fragment4_2a_timerMonitor.pointArr);
                        positionarr = caculatePositionToRate();
                    } else {
                        C.show(getActivity(), getResources().getString(R.string.fail));
                    }

                    cancelProgress();
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

}
