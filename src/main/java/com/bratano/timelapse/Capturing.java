/*
 * Shows the progress of one time-lapse task held in the static currentTimeLapseTask, which must be
 * set before this activity starts. onCreate binds the views, runs refresh() once and starts a
 * Timer that posts REFRESH_STATUS to capturingHandler every 5 seconds, so each state check runs on
 * the main thread; onStop cancels the Timer and onRestart rebuilds it. Depending on the task
 * state, refresh() either hands over to PlayVideo, animates the clocks and shows the start time,
 * or shows the remaining time with delete and stop-and-save buttons. Both buttons share one
 * in-layout confirmation dialog, and the results of delete, stop-and-save and latest-photo
 * requests come back as messages to capturingHandler.
 */
package com.bratano.timelapse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratano.camera.CameraInfo;
import com.bratano.camera.Settings;
import com.bratano.common.C;
import andon.common.CommonMethod;
import com.bratano.common.Log;

import iSA.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class Capturing extends Activity {

    private static final String TAG = "Capturing";

    /**
     * Shared with other screens through a static field; refresh(), the handler and the dialog
     * buttons all dereference it, so it must be non-null from onCreate on.
     */
    public static TimelapseTask currentTimeLapseTask;

    private RelativeLayout rl_tl_capturing_have_photo,rl_tl_capturing_no_photo,rl_capturing_stop_save_middle,rl_capturing_stop_save_right;

    public static int stopandsaveState=0;
    private ImageView iv_tl_capturing_photo_delete, iv_tl_capturing_timeclock, iv_tl_capturing_timeclock2, iv_tl_capturing_last_photo;

    private RelativeLayout rl_capturing_delete_left,rl_capturing_delete_middle;

    /**
     * Selects what the shared dialog's OK button does: 0 deletes the task and 1 stops and saves
     * it. showDeleteComfirmDialog and showStopandSaveDialog set it.
     */
    private int dialogType = 0;
    private TextView tv_dialog_ok, tv_dialog_cancel, tv_dialog_msg;
    private RelativeLayout rl_dialog;

    private ImageView iv_tl_capturing_delete_left;
    private TextView tv_tl_capturing_stopAndSave2;

    private TextView tv_tl_capturing_stopAndSave;
    private TextView tv_tl_capturing_text3;
    private TextView tv_tl_capturing_text11;
    private TextView tv_tl_capturing_text1;
    private TextView tv_tl_capturing_text2;
    private TextView tv_tl_capturing_text4;
    private TextView tv_tl_capturing_text5;
    private TextView tv_tl_capturing_text7;

    /**
     * Start time text as last formatted by refresh().
     */
    private String time;
    private Timer refreshTimer;
    private TimerTask refreshTimerTask;

    /**
     * Static, so it outlives this activity. goBack() increments it on the first non-creator exit,
     * and this class only ever increments it, so the notification check there runs at most once
     * per process.
     */
    private static int needShowNotifition = 0;
    /**
     * First underscore-separated number read from notification.txt by createNotificationLog(), or
     * 0 when that method has to create the file.
     */
    private int notification;


    private Animation anim_progress_clock;
    private Animation anim_progress_clock2;
    public static final int REFRESH_STATUS = 26005;
    public static final int GET_PIC_NUM_RESULT = 26002;

    /**
     * Built on the thread that constructs the activity, which is the main thread, so messages
     * posted from the Timer thread are handled where views may be touched.
     */
    public Handler capturingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "capturingHandler recieve msg.what" + msg.what);
            switch (msg.what) {
                // arg1 0 means the picture count arrived, and the latest photo is requested next
                // with this same handler. 1 gives the not-on-LAN toast, and any other value gives
                // the generic failure toast.
                case GET_PIC_NUM_RESULT://26002
                    if (msg.arg1 == 0) {
                        currentTimeLapseTask.getLatestPicFromCamera(Capturing.this, capturingHandler, C.getCameraInfo());
                    } else if (msg.arg1 == 1) {
                        Toast.makeText(Capturing.this, R.string.timelapse_connect_camera_failed_not_lan, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Capturing.this, R.string.timelapse_connect_camera_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 26003:

                    // 28003 means the latest photo is ready, and -28004 repeats the not-on-LAN
                    // toast; other codes are ignored.
                    if (msg.arg1 == 28003) {
                        Bitmap bp = null;
                        // If getLatestPic returns null, getWidth() throws and the catch absorbs
                        // it. The bp check below then skips the update, so the photo view keeps
                        // its old image.
                        try {
                            bp = currentTimeLapseTask.getLatestPic(Capturing.this);
                            System.out.println("从摄像头获取的最后一张图片的宽度" + bp.getWidth());
                            System.out.println("从这项头获取的最后一张图片的高度" + bp.getHeight());
                            Log.i(TAG, " GET_LATEST_PIC_RESULT bp:" + bp);
                        } catch (Exception e) {

                            e.printStackTrace();
                            Log.i(TAG, " GET_LATEST_PIC_RESULT e:" + e.getMessage());
                        }

                        if (bp != null) {
                            iv_tl_capturing_last_photo.setImageBitmap(bp);
                            // The caption joins the localized label with the time parsed from the
                            // latest photo's file name by getLastPhotoTime().
                            tv_tl_capturing_text7.setText(getResources().getString(R.string.tv_fragment4_2c_timelapse_capturing_page2_last_photo) + " " + getLastPhotoTime());
                        }
                    } else if (msg.arg1 == -28004) {
                        Toast.makeText(Capturing.this, R.string.timelapse_connect_camera_failed_not_lan, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Result of a delete. On success, a notificationState of 1 becomes 3, is stored
                // through Create, and the screen closes. On failure only a toast is shown, and the
                // dialog stays visible.
                case 37442:
                    if (msg.arg1 == 1) {
                        Toast.makeText(Capturing.this, R.string.success, Toast.LENGTH_SHORT).show();
                        if (Timelapse.notificationState == 1) {
                            Timelapse.notificationState = 3;
                            try {
                                Create.resetTimelapseNotificationState(3);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Capturing.this.finish();
                    } else {
                        Toast.makeText(Capturing.this, R.string.create_timelapse_delete_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Result of stop-and-save. It follows the same flow as the delete result, except
                // that a notificationState of 1 becomes 2.
                case 37443:
                    if (msg.arg1 == 1) {
                        Toast.makeText(Capturing.this, R.string.success, Toast.LENGTH_SHORT).show();
                        if (Timelapse.notificationState == 1) {
                            Timelapse.notificationState = 2;
                            try {
                                Create.resetTimelapseNotificationState(2);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Capturing.this.finish();
                    } else {
                        Log.e(TAG, "回调函数中的铜须获取失败:TimelapseTask.STOPANDSAVE_RESULT");
                        Toast.makeText(Capturing.this, R.string.create_timelapse_stop_and_save_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REFRESH_STATUS:
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timelapse_capturing_photo2);
        init();
        onClick();

        // A cancelled Timer cannot be rescheduled, so onRestart builds a new Timer and TimerTask
        // instead of reusing these.
        refreshTimer = new Timer();
        refreshTimerTask = new TimerTask() {//定时刷新任务状态

            @Override
            public void run() {
                // Only posts a message; refresh() itself runs on the main thread through
                // capturingHandler.
                capturingHandler.sendEmptyMessage(REFRESH_STATUS);

            }
        };
        // First refresh after 1 s, then every 5 s until cancelTimer() stops it. Once onStop
        // cancels it, onRestart creates it again.
        refreshTimer.schedule(refreshTimerTask, 1000, 5000);


    }

    /**
     * Binds every view used later, so it must run before onClick() registers listeners and before
     * refresh() touches the layouts.
     */
    public void init() {
        rl_tl_capturing_have_photo = (RelativeLayout) findViewById(R.id.rl_fragment4_2c_timelapse_capturing_page2_have_photo);
        rl_tl_capturing_no_photo = (RelativeLayout) findViewById(R.id.rl_fragment4_2c_timelapse_capturing_page2_no_photo);

        iv_tl_capturing_photo_delete = (ImageView) findViewById(R.id.iv_capturing_delete_middle);
        rl_capturing_stop_save_middle = (RelativeLayout) findViewById(R.id.rl_capturing_stop_save_middle);
        rl_capturing_stop_save_right = (RelativeLayout) findViewById(R.id.rl_capturing_stop_save_right);
        rl_capturing_delete_middle=(RelativeLayout) findViewById(R.id.rl_capturing_delete_middle);
        rl_capturing_delete_left=(RelativeLayout) findViewById(R.id.rl_capturing_delete_left);
        ((TextView) findViewById(R.id.tv_isa_title_bar_title)).setText(R.string.timelapse);
        iv_tl_capturing_timeclock = (ImageView) findViewById(R.id.iv_fragment4_2c_timelapse_capturing_page2_timeclock);
        iv_tl_capturing_timeclock2 = (ImageView) findViewById(R.id.iv_fragment4_2c_timelapse_capturing_page2_timeclock2);
        tv_tl_capturing_text1 = (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview1);
        tv_tl_capturing_text2 = (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview2);
        tv_tl_capturing_text11 = (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview11);
        // Greek text is shrunk to 15 on three labels; setTextSize(float) takes scaled pixels.
        if (getResources().getConfiguration().locale.getLanguage().equals("el")) {
            tv_tl_capturing_text1.setTextSize(15);
            tv_tl_capturing_text11.setTextSize(15);
            tv_tl_capturing_text2.setTextSize(15);
        }
        anim_progress_clock = AnimationUtils.loadAnimation(this, R.anim.rotate_clock);
        anim_progress_clock2 = AnimationUtils.loadAnimation(this, R.anim.rotate_clock2);
        iv_tl_capturing_delete_left = (ImageView) findViewById(R.id.iv_capturing_delete_left);
        tv_tl_capturing_stopAndSave = (TextView) findViewById(R.id.tv_capturing_stop_save_right);
        tv_tl_capturing_text3 = (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview3);
        tv_tl_capturing_text4 = (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview4);
        tv_tl_capturing_text5 = (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview5);
        tv_tl_capturing_text7 = (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview7);
        tv_tl_capturing_stopAndSave2 = (TextView) findViewById(R.id.tv_capturing_stop_save_middle);
        iv_tl_capturing_last_photo = (ImageView) findViewById(R.id.iv_fragment4_2c_timelapse_capturing_last_photo);

        // Only warns: the screen still opens when the phone and camera appear to be on different
        // networks.
        if (!this.isSameWifi(C.getCameraInfo())) {
            Toast.makeText(this, getResources().getString(R.string.timelapse_connect_camera_failed_not_lan), Toast.LENGTH_SHORT).show();
        }

        if (getResources().getConfiguration().locale.getLanguage().equals("el")) {
            tv_tl_capturing_text3.setTextSize(18);
        } else if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
            tv_tl_capturing_text3.setTextSize(18);
        }
        // The confirmation dialog is part of this layout and starts hidden, so showing or closing
        // it is only a visibility change.
        rl_dialog = (RelativeLayout) findViewById(R.id.dialog_two_btn_no_title);
        rl_dialog.setVisibility(View.GONE);
        tv_dialog_ok = (TextView) findViewById(R.id.tv_dialog_ok);
        tv_dialog_cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        tv_dialog_msg = (TextView) findViewById(R.id.tv_dialog_msg);
        tv_dialog_ok.setText(R.string.OK);
        tv_dialog_cancel.setText(R.string.Cancel);

        // The first refresh happens at once, before the Timer's first tick one second later.
        refresh();


    }

    /**
     * Reads fresh state from the task and picks one of three layouts. It is called once from
     * init() and then on each REFRESH_STATUS tick.
     */
    private void refresh() {
        currentTimeLapseTask.refreshState();

        // && binds tighter than ||, so this branch is taken for state 2 only with a positive task
        // ID, but for state 3 with any ID. It opens PlayVideo and stops the Timer so that no
        // further ticks arrive after finish().
        if (currentTimeLapseTask.getTaskID() > 0 && currentTimeLapseTask.state == 2 || currentTimeLapseTask.state == 3) {
            PlayVideo.currentTimeLapseTask = currentTimeLapseTask;
            PlayVideo.timeLapseName = currentTimeLapseTask.getVideoPath(Capturing.this);
            startActivity(new Intent(Capturing.this, PlayVideo.class));
            cancelTimer();
            finish();
        } else if (currentTimeLapseTask.getTaskID() > 0 && currentTimeLapseTask.state == 0) {
            // Runs on every tick while the state is 0, so the clock animations are restarted every
            // 5 seconds.
            startAnimation();
            // 开始时间换算为毫秒
            Long stime = ((long) currentTimeLapseTask.getStartTimestampInSeconds() - currentTimeLapseTask.getTimezoneInMinutes() * 60) * 1000;
            // stime subtracts the timezone offset in seconds, then scales to milliseconds. A start
            // of 1,000,000 s with 480 minutes gives (1,000,000 - 28,800) * 1000 = 971,200,000 ms,
            // which monthsTransCode turns into the text shown.
            time = CommonMethod.monthsTransCode(stime, this);
            tv_tl_capturing_text11.setText(time);
        } else {
            rl_tl_capturing_have_photo.setVisibility(View.GONE);
            rl_tl_capturing_no_photo.setVisibility(View.VISIBLE);
            // Creators get delete on the left and stop-and-save on the right; everyone else gets
            // only the centred stop-and-save button.
            if (currentTimeLapseTask.isCreator) {
                rl_capturing_delete_left.setVisibility(View.VISIBLE);
                rl_capturing_stop_save_right.setVisibility(View.VISIBLE);
                rl_capturing_delete_middle.setVisibility(View.GONE);
                rl_capturing_stop_save_middle.setVisibility(View.GONE);
            } else {
                rl_capturing_delete_left.setVisibility(View.GONE);
                rl_capturing_stop_save_right.setVisibility(View.GONE);
                rl_capturing_delete_middle.setVisibility(View.GONE);
                rl_capturing_stop_save_middle.setVisibility(View.VISIBLE);
            }

            // 距结束时间的剩余秒数
            Long changeTime = ((long) currentTimeLapseTask.getEndTimestampInSeconds() - currentTimeLapseTask.getTimezoneInMinutes() * 60) - System.currentTimeMillis() / 1000;
            // Splits the remaining seconds with integer division. 93,780 s gives 1 day, then
            // (93,780 - 86,400) / 3600 = 2 hours, then (7,380 - 7,200) / 60 = 3 minutes.
            int days = (int) (changeTime / 3600 / 24);
            int hours = (int) ((changeTime - days * 3600 * 24) / 3600);
            int min = (int) ((changeTime - days * 3600 * 24 - hours * 3600) / 60);

            // Past the end time the parts go negative. They are clamped to 0 only after all three
            // are computed, so minutes still use the unclamped hours: -4,000 s gives hours -1 and
            // minutes -6, both shown as 0.
            if (days < 0) {
                Log.e(TAG, "结束时间天数为负数" + days);
                days = 0;
            }
            if (hours < 0) {
                Log.e(TAG, "结束时间小时数为负数" + hours);
                hours = 0;
            }
            if (min < 0) {
                Log.e(TAG, "结束时间分钟数为负数" + min);
                min = 0;
            }

            Log.e(TAG, "currentTimeLapseTask.getEndTimestampInSeconds()" + currentTimeLapseTask.getEndTimestampInSeconds());
            Log.e(TAG, "changeTime" + changeTime);
            tv_tl_capturing_text4.setText(getResources().getString(R.string.timelapse_capturing_text4));


            tv_tl_capturing_text5.setText(days + getResources().getString(R.string.days) + " ," +
                    hours + getResources().getString(R.string.hours) + " ," + min + getResources().getString(R.string.minutes));
        }
    }

    /**
     * Registers all click listeners. Despite its name it is called once, from onCreate, after
     * init().
     */
    public void onClick() {
        iv_tl_capturing_photo_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteComfirmDialog();
            }
        });
        // The title-bar back arrow skips goBack()'s notification handling and goes straight to
        // Settings.
        findViewById(R.id.iv_isa_title_bar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelTimer();
                startActivity(new Intent(Capturing.this, Settings.class));
                finish();
            }
        });
        iv_tl_capturing_delete_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteComfirmDialog();
            }
        });
        rl_capturing_stop_save_middle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "tv_tl_capturing_stopAndSave2 on click");
                showStopandSaveDialog();
            }
        });
        rl_capturing_stop_save_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "rl_capturing_stop_save_right on click");
                showStopandSaveDialog();
            }
        });
        // OK acts on dialogType and leaves the dialog visible. The task is given capturingHandler
        // so that its outcome can come back as a message.
        tv_dialog_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogType == 0) {
                    currentTimeLapseTask.delete(Capturing.this, capturingHandler, C.getConnectControl());
                } else if (dialogType == 1) {
                    currentTimeLapseTask.stopandsave(Capturing.this, capturingHandler, C.getConnectControl());
                }
            }
        });
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_dialog.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        goBack();

    }

    /**
     * Used by the back key. It stops the Timer before opening Settings so that no tick fires into
     * a finishing activity.
     */
    public void goBack() {

        // Only for a viewer who is not the creator, and only on the first pass, because
        // needShowNotifition is incremented straight away.
        if (!currentTimeLapseTask.isCreator && needShowNotifition == 0) {  //从好友创建的Timelapse文件夹中点击进入

            needShowNotifition++;

            if(Timelapse.getIsTimeLapseCreate()!=1){
                // 读取提示日志文件

                try {
                    createNotificationLog();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A notification value of 0 sets the create flag to 1, and 1 sets it to 0; any
                // other value leaves the flag as it was. If createNotificationLog throws an
                // IOException, notification keeps its previous value, which is 0 for a new
                // activity.
                if (notification == 0) {//广播没有开启

                    Timelapse.setIsTimeLapseCreate(1);

                } else if (notification == 1) {//广播开启

                    Timelapse.setIsTimeLapseCreate(0);


                }
            }

        }
        cancelTimer();
        startActivity(new Intent(Capturing.this, Settings.class));
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // refreshTimer is null only after cancelTimer(), which onStop runs. So this recreates the
        // Timer with the same 1 s delay and 5 s period.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimerTask = new TimerTask() {

                @Override
                public void run() {
                    capturingHandler.sendEmptyMessage(REFRESH_STATUS);
                }
            };
            refreshTimer.schedule(refreshTimerTask, 1000, 5000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            cancelTimer();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls both fields so that repeated calls do nothing more and onRestart can tell the Timer is
     * gone.
     */
    private void cancelTimer() {
        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
            refreshTimerTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private void startAnimation() {
        iv_tl_capturing_timeclock.startAnimation(anim_progress_clock);
        iv_tl_capturing_timeclock2.startAnimation(anim_progress_clock2);


    }

    /**
     * Both dialog openers only set dialogType and the message; the OK listener reads dialogType
     * when it is tapped.
     */
    protected void showStopandSaveDialog() {
        dialogType = 1;
        tv_dialog_msg.setText(R.string.tv_fragment4_2c_timelapse_capturing_page2_photo_saveandstop);
        rl_dialog.setVisibility(View.VISIBLE);
    }

    protected void showDeleteComfirmDialog() {
        dialogType = 0;
        tv_dialog_msg.setText(R.string.delete_timelapse_video);
        rl_dialog.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the latest photo's file name into display text, using only the part before the first
     * dot. With an underscore, that part is read as a YYYYMMDD_HHMMSS stamp; without one, as epoch
     * milliseconds formatted as yyyy-MM-dd HH:mm. A null or empty name gives an empty string.
     */
    private String getLastPhotoTime() {
        String filename = currentTimeLapseTask.getLatestPicName(this);
        Log.i(TAG, filename);
        if (filename != null && !filename.equals("")) {

            filename = filename.split("\\.")[0];
            if (filename.contains("_")) {
                Log.i(TAG, filename);
                filename = newChangeDateFormatForCN(filename);
            }


            else {
                Log.i(TAG, filename);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Log.d(TAG, "stringToDate strDate==" + filename);
                    // Long.parseLong throws for any name that is not all digits; the catch then
                    // returns the stripped name unchanged.
                    Date date = new Date(Long.parseLong(filename));
                    Log.d(TAG, "stringToDate date==" + date.toString());
                    filename = sdf.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "getLastPhotoTime exception: " + e.getMessage());
                }
            }
        } else {
            filename = "";
        }

        return filename;
    }

    /**
     * Reads fixed positions of a YYYYMMDD_HHMMSS stamp: year from 0-4, month from 4-6, day from
     * 6-8, hour from 9-11 and minute from 11-13, with index 8 skipped and the seconds running from
     * 13 to the end.
     */
    private String newChangeDateFormatForCN(String filename) {
        try {


            int year = Integer.parseInt(filename.substring(0, 4));
            int month = Integer.parseInt(filename.substring(4, 6));
            int day = Integer.parseInt(filename.substring(6, 8));
            int hourOfDay = Integer.parseInt(filename.substring(9, 11));
            int minute = Integer.parseInt(filename.substring(11, 13));
            int second = Integer.parseInt(filename.substring(13));

            Calendar mCalendar = Calendar.getInstance();
            // Calendar months are zero-based, hence month - 1. The result is formatted in the
            // device's default time zone as date, then a space, then HH:mm.
            mCalendar.set(year, month - 1, day, hourOfDay, minute, second);

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");


                Log.d(TAG, "stringToDate strDate==" + filename);
                Date date = mCalendar.getTime();
                Log.d(TAG, "stringToDate date==" + date.toString());
                String timeText = sdf.format(date);
                String dateText = sdf2.format(date);
                filename = dateText + " " + timeText;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "getLastPhotoTime exception: " + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getLastPhotoTime exception 1: " + e.getMessage());
        }
        return filename;
    }

    /**
     * AP mode always counts as the same network. Otherwise this is a substring test, so it also
     * matches when the camera SSID appears anywhere inside the phone's SSID.
     */
    public boolean isSameWifi(CameraInfo cameraInfo) {
        boolean isSameWifi;
        if (C.isAPMode) {
            return true;
        } else {
            Log.e(TAG, "手机wifi:" + C.phoneSSID + "   camerainfo.getSsid():摄像头wifi:" + cameraInfo.getSsid());
            isSameWifi = C.phoneSSID.contains(cameraInfo.getSsid());
            return isSameWifi;
        }
    }

    /**
     * Reads notification.txt under C.rootPath and stores the number before the first underscore in
     * notification. When the file is absent, it writes the text 0 and uses 0.
     */
    private void createNotificationLog() throws IOException {
        File file = new File(C.rootPath + "/notification.txt");

        if (file.exists()) { //如果文件存在，则读取txt文件内容

            FileInputStream fis = new FileInputStream(file);
            // available() is taken as the whole file size, and a single read() fills the buffer.
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);

            String content = EncodingUtils.getString(buffer, "UTF-8");
            String[] result=null;
            try{
                result = content.split("_");
            }catch(Exception e){
                e.printStackTrace();
            }
            // split always returns at least one element, so result[0] exists. A non-numeric first
            // token makes Integer.valueOf throw NumberFormatException, which is not an IOException
            // and so is not caught in goBack().
            if(result!=null)
                notification=Integer.valueOf(result[0]);
            fis.close();
        } else {//如果文件不存在，则创建文件并写入默认值0
            FileOutputStream out = new FileOutputStream(file);
            String needWrite = String.valueOf(0);
            Log.i(TAG, "writeNotificationLogFile" + needWrite);
            byte[] bytes = needWrite.getBytes();
            out.write(bytes);
            out.close();
            notification = Integer.valueOf(0);

        }
    }


}
