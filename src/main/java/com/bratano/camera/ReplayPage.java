/*
 * Plays back one recorded camera clip, held in the static recordItem, by asking the shared
 * connection object from C to stream from a timestamp and drawing the bitmaps it posts to
 * replay_control_handler. onResume connects or reuses the connection and starts replay at the seek
 * bar's position, and onStop stops the stream and the audio. A portrait bar and a landscape bar
 * share a 0 to 90000 scale and are kept equal, and two drag markers filter out stale frames after
 * a seek. setFullScreen switches between a portrait layout and a landscape overlay whose controls
 * slide away three seconds after the first entry, via a Timer and animotionHandler. Play, pause,
 * audio, delete and back all read and write the same few flags, so those flags must change
 * together.
 */
package com.bratano.camera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratano.common.C;
import andon.common.CommonMethod;
import com.bratano.common.Log;
import com.bratano.media.AudioDataProcess;
import com.bratano.timelapse.GalleryPage;
import andon.isa.fragment.DragImageView;

import iSA.common.R;

import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to both seek bars, so every SeekBar callback must work for either one. recordItem must
 * be assigned before the activity starts, because initUI reads it without a null check.
 */
public class ReplayPage extends Activity implements SeekBar.OnSeekBarChangeListener {

    static final String TAG = "ReplayPage";
    /**
     * The seek bar scale. Progress 90000 marks the end of the record and 45000 the middle. The
     * frame handler and onProgressChanged both compare against this value to detect the end.
     */
    public static final int PROGGRESS_MAX_VALUE = 90000;

    /**
     * Static and shared with whatever opens this page. Every method here reads its type, start,
     * end and duration, and nothing in this class reassigns it.
     */
    public static RecordItem recordItem;

    private static int videoDuration = 0; // second

    public static final int REPLAY_AT_TIME = 22001;
    RelativeLayout rl_speed;
    LinearLayout ll_replay_video_seekbar;
    RelativeLayout rl_show_button;
    Button bt_play;
    Button bt_sound;
    Button bt_fullscreen;
    Button bt_play_land;
    ImageView iv_back_land;
    TextView tv_name_land;
    TextView tv_speed_land;
    ImageView iv_black_land_head;
    ImageView iv_black_ban;
    Button bt_sound_land;
    LinearLayout ll_replay_video_seekbar_land;


    private Timer timer;
    Button btn_replay_video_button;
    TextView tv_replay_video_loading_line;
    TextView tv_replay_video_seekbar_duration;
    TextView tv_replay_video_seekbar_playedTime;

    TextView tv_speed;
    TextView tv_replay_video_seekbar_starttime_land;
    TextView tv_replay_video_seekbar_endtime_land;

    TextView tv_record_type;
    TextView tv_record_time;
    TextView tv_record_size;

    RelativeLayout rl_replay_share;
    RelativeLayout rl_replay_title;
    ImageView iv_replay_back;
    TextView tv_replay_title;
    TextView tv_replay_title_time;
    ImageView iv_replay_right;

    RelativeLayout rl_download;
    RelativeLayout rl_share;
    RelativeLayout rl_download_again;
    RelativeLayout rl_download_cancel;
    RelativeLayout rl_delete;
    TextView tv_delete;

    RelativeLayout rl_download_progress;
    ProgressBar pb_download_seekbar;
    TextView tv_video_download_text;

    DragImageView iv_replay_display;

    /**
     * Passed to disappearAnimTimer, so only a call made while this is true schedules the
     * auto-hide. Scheduling clears it, and afterwards the same calls cancel instead. goBack sets
     * it back to true when it leaves full screen.
     */
    private boolean isFirstIntoThisPager = true;

    RelativeLayout rl_replay_video;
    RelativeLayout rl_replay_video_screen_download;
    RelativeLayout rl_replay_video_screen_download_video;
    TextView tv_video_download_speed;
    TextView tv_replay_video;

    SeekBar sb_replay_video_seekbar;
    SeekBar sb_replay_video_seekbar_land;

    ProgressBar pb_replay_video_loading_line;

    ImageView iv_audio_on_off;
    /**
     * Tracks whether toggleAudio last opened the audio channel. toggleAudio returns early when
     * asked for the current state, so this flag must only change together with the channel.
     */
    boolean isAudioOpen = false;
    private boolean isPageVisible = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set,
     * onProgressChanged only updates the time label and the frame handler leaves the image and the
     * bars alone.
     */
    private boolean isDraggingSeekBar = false;
    private boolean isFullScreen = false;
    /**
     * Bar positions where the last drag began and ended. The frame handler compares incoming
     * frames against them to drop frames sent before the seek, and it zeroes both once a matching
     * frame arrives.
     */
    private int startTrackProgress = 0;
    private int stopTrackProgress = 0;
    /**
     * Set when the replay-start result reports success and cleared at the end of the record or on
     * errors. Frames and download-rate messages are ignored while it is false.
     */
    private boolean isStartPlay = false;
    /**
     * Top and bottom limits handed to the drag view in portrait. They stay 0 until the first
     * successful playback captures them from the laid-out views.
     */
    private int standardTop = 0;
    private int standardBottom = 0;

    /**
     * A placeholder until initUI replaces it with the real display width.
     */
    int srcreenWidth = 1080;

    /**
     * The 16:9 height for the current width. For example, a width of 1080 gives 1080 * 9 / 16 =
     * 607.5, which truncates to 607.
     */
    int height169 = (int) (srcreenWidth * 9.0f / 16.0f);
    int rl_speed_height = 0;

    /**
     * Set on every resume and cleared once playback starts. While it is set, a connection-success
     * message or message 119 with arg1 == 1 restarts replay and opens audio.
     */
    boolean isAutoPlay = false;

    /**
     * The message id that animotionHandler turns into the slide-out animation.
     */
    private int GOOUT_INTO_ANIMOITON = 111222;
    /**
     * True while playback is meant to run, so the next press of a play button pauses. The play and
     * pause icons shown in both layouts are chosen from it.
     */
    private boolean isNeedStop = true;
    /**
     * Set when a bar reaches 90000 outside a drag. The next press of a play button then restarts
     * from the record start instead of toggling pause.
     */
    private boolean isfinsh = false;
    /**
     * setAudioStatus and setFullScreen only change the sound-button icons when this is true. The
     * sound buttons set it, while the audio icon and the play buttons clear it.
     */
    private boolean isClickStopForAudio = true;

    /**
     * Bound to the thread that builds the activity, which is the UI thread. This lets the Timer's
     * background task trigger view animation safely. Returning false leaves the message for
     * default handling.
     */
    private Handler animotionHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == GOOUT_INTO_ANIMOITON) {
                setGoOutAnimation();
            }
            return false;
        }
    });

    /**
     * Keeps the screen on and turns on hardware acceleration before inflating the layout. initUI
     * must run before onClickEvent because the listeners attach to the views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.p(TAG, "-----------onCreate------------");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.replay);
        initUI();
        onClickEvent();
    }

    /**
     * Looks up every view, fills the title and record-info labels from recordItem, and sets both
     * seek bars to the shared scale.
     */
    private void initUI() {

        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);

        tv_name_land = (TextView) findViewById(R.id.tv_name_land);
        iv_black_land_head = (ImageView) findViewById(R.id.iv_black_land_head);
        iv_black_ban = (ImageView) findViewById(R.id.iv_black_ban);

        iv_back_land = (ImageView) findViewById(R.id.iv_back_land);

        ll_replay_video_seekbar = (LinearLayout) findViewById(R.id.ll_replay_video_seekbar);
        tv_replay_video_seekbar_starttime_land = (TextView) findViewById(R.id.tv_replay_video_seekbar_starttime_land);

        ll_replay_video_seekbar_land = (LinearLayout) findViewById(R.id.ll_replay_video_seekbar_land);
        tv_replay_video_seekbar_endtime_land = (TextView) findViewById(R.id.tv_replay_video_seekbar_endtime_land);

        btn_replay_video_button = (Button) findViewById(R.id.btn_replay_video_button);
        sb_replay_video_seekbar_land = (SeekBar) findViewById(R.id.sb_replay_video_seekbar_land);
        sb_replay_video_seekbar = (SeekBar) findViewById(R.id.sb_replay_video_seekbar);
        tv_time_point = (TextView) findViewById(R.id.tv_time_point);

        tv_record_size = (TextView) findViewById(R.id.tv_record_size);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        tv_record_type = (TextView) findViewById(R.id.tv_record_type);

        iv_audio_on_off = (ImageView) findViewById(R.id.iv_audio_on_off);

        iv_replay_full_screen = (ImageView) findViewById(R.id.iv_replay_fullscreen);
        iv_replay_display = (DragImageView) findViewById(R.id.iv_replay_display);
        // Touch on the display is off until the replay-start success message or setVideoView turns
        // it on.
        iv_replay_display.setTouchable(false);
        iv_replay_display.setHandler(replay_control_handler);

        rl_replay_video = (RelativeLayout) findViewById(R.id.rl_replay_video);

        tv_video_download_speed = (TextView) findViewById(R.id.tv_video_download_text);
        rl_show_button = (RelativeLayout) findViewById(R.id.rl_show_button);
        bt_sound = (Button) findViewById(R.id.bt_sound);
        bt_play = (Button) findViewById(R.id.bt_start);
        bt_fullscreen = (Button) findViewById(R.id.bt_fullscreen);
        bt_sound_land = (Button) findViewById(R.id.bv_replay_video_seekbar_vioce_land);
        tv_speed_land = (TextView) findViewById(R.id.tv_speed_land);
        tv_speed = (TextView) findViewById(R.id.tv_speed);

        tv_replay_video_seekbar_duration = (TextView) findViewById(R.id.tv_replay_video_seekbar_endtime);
        tv_replay_video_seekbar_playedTime = (TextView) findViewById(R.id.tv_replay_video_seekbar_starttime);

        rl_replay_title = (RelativeLayout) findViewById(R.id.rl_replay_title);
        iv_replay_back = (ImageView) findViewById(R.id.iv_replay_back);
        tv_replay_title = (TextView) findViewById(R.id.tv_replay_title);
        tv_replay_title_time = (TextView) findViewById(R.id.tv_replay_title_time);
        iv_replay_right = (ImageView) findViewById(R.id.iv_replay_right);

        tv_replay_title_time.setText(getTimeString());

        bt_play_land = (Button) findViewById(R.id.bt_replay_video_seekbar_play_land);
        rl_speed = (RelativeLayout) findViewById(R.id.rl_speed);

        // Read from the layout params before the first layout pass. Message 21406 later uses it to
        // keep the speed box at this height when it moves the box.
        rl_speed_height = rl_speed.getLayoutParams().height;

        // Type 0 and type 1 get their own title text. Any other type keeps the title from the
        // layout.
        if (recordItem.getVideoType() == 0) {
            replayAtTimeUiSetting();
        } else if (recordItem.getVideoType() == 1) {
            replayTimingUiSetting();
        }
        tv_name_land.setText(recordItem.getVideoTypeStr(this) + "   " + getTimeString());

        DisplayMetrics dm = getResources().getDisplayMetrics();

        srcreenWidth = dm.widthPixels;

        // Recomputed here because the field initialiser used the 1080 placeholder width.
        height169 = (int) (srcreenWidth * 9.0f / 16.0f);

        tv_replay_video_seekbar_playedTime.setText("00:00");
        tv_replay_video_seekbar_starttime_land.setText("00:00");

        // The total shown is end minus start in seconds. For example, a start of 1000 and an end
        // of 1180 give 180 seconds.
        tv_replay_video_seekbar_duration.setText(CommonMethod.getCounterTimeString(recordItem.getEndTimeInSec() - recordItem.getStartTimeInSec(), "HH:mm:ss", 8));
        tv_replay_video_seekbar_endtime_land.setText(CommonMethod.getCounterTimeString(recordItem.getEndTimeInSec() - recordItem.getStartTimeInSec(), "HH:mm:ss", 8));

        tv_record_type.setText(recordItem.getVideoTypeStr(this));

        tv_record_time.setText(getTimeString());

        tv_record_size.setVisibility(View.GONE);

        sb_replay_video_seekbar.setOnSeekBarChangeListener(this);
        sb_replay_video_seekbar_land.setOnSeekBarChangeListener(this);
        // Both bars share the same maximum, so a progress value can be copied from one bar to the
        // other unchanged.
        sb_replay_video_seekbar.setMax(PROGGRESS_MAX_VALUE);
        sb_replay_video_seekbar_land.setMax(PROGGRESS_MAX_VALUE);
        // Both bars start at 1 rather than 0, and connectCamera derives the first replay timestamp
        // from this value.
        sb_replay_video_seekbar.setProgress(1);
        sb_replay_video_seekbar_land.setProgress(1);

        Log.i(TAG, "recordItem = " + recordItem.toString());
        iv_back_land.setClickable(true);
    }

    /**
     * true starts a one-shot Timer that posts GOOUT_INTO_ANIMOITON after three seconds. false
     * cancels the timer. Each true call creates a new Timer and overwrites the field without
     * cancelling the old one.
     */
    private void disappearAnimTimer(boolean isSetTimer) {
        if (isSetTimer) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // run executes on the Timer's own thread, so it only posts a message. The
                    // animation itself then runs on the UI thread through animotionHandler.
                    animotionHandler.obtainMessage(GOOUT_INTO_ANIMOITON).sendToTarget();
                }
            };
            // A delay of 3000 ms. This is how long the full-screen overlay stays after entry
            // before it slides away.
            timer.schedule(timerTask, 3000);
            isFirstIntoThisPager = false;
        } else {
            // Cancelling stops a task that has not run yet. A message already posted stays queued,
            // which is why goBack also removes it from animotionHandler.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

    }

    /**
     * Each animator goes from 0 to 0, so over time ms the overlay views snap back to their resting
     * position. Alpha 1 on the back arrow marks the overlay as shown, for setBtnAnimotion.
     */
    private void setInToAnimation(long time) {
        iv_back_land.setAlpha(1.0f);

        ObjectAnimator back = ObjectAnimator.ofFloat(iv_back_land, "translationY", 0f, 0f);
        ObjectAnimator tv_name = ObjectAnimator.ofFloat(tv_name_land, "translationY", 0f, 0f);
        ObjectAnimator tv_progress = ObjectAnimator.ofFloat(tv_video_download_speed, "translationY", 0f, 0f);
        ObjectAnimator iv_audio = ObjectAnimator.ofFloat(iv_audio_on_off, "translationY", 0f, 0f);
        ObjectAnimator tv_speed = ObjectAnimator.ofFloat(tv_speed_land, "translationY", 0f, 0f);
        ObjectAnimator iv_black_land = ObjectAnimator.ofFloat(iv_black_land_head, "translationY", 0f, 0f);
        ObjectAnimator iv_black = ObjectAnimator.ofFloat(iv_black_ban, "translationY", 0f, 0f);
        ObjectAnimator ll_seekbar = ObjectAnimator.ofFloat(ll_replay_video_seekbar_land, "translationY", 0f, 0f);
        AnimatorSet asGo = new AnimatorSet();
        asGo.play(back).with(tv_name).with(tv_progress).with(iv_black_land).with(iv_black).with(ll_seekbar).with(iv_audio).with(tv_speed);
        asGo.setDuration(time);
        asGo.start();

        // In full screen this passes isFirstIntoThisPager. After the first hide has been
        // scheduled, the call therefore cancels the timer, and a re-shown overlay stays until it
        // is tapped again.
        if (isFullScreen) {
            disappearAnimTimer(isFirstIntoThisPager);

        }

    }

    /**
     * Toggles the full-screen overlay. The back arrow's alpha serves as the state: above 0.5 means
     * shown, so the overlay slides out, and otherwise it slides back in over 700 ms.
     */
    private void setBtnAnimotion() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (iv_back_land.getAlpha() > 0.5) {
            setGoOutAnimation();
        } else {
            setInToAnimation(700);
        }

    }

    /**
     * The header items move up by 300 pixels, and the bottom seek bar and iv_black_ban move down
     * by 300, all in 500 ms. Every animator starts from 0, not from the current offset.
     */
    private void setGoOutAnimation() {
        ObjectAnimator back = ObjectAnimator.ofFloat(iv_back_land, "translationY", 0f, -300f);
        ObjectAnimator tv_name = ObjectAnimator.ofFloat(tv_name_land, "translationY", 0f, -300f);
        ObjectAnimator iv_audio = ObjectAnimator.ofFloat(iv_audio_on_off, "translationY", 0f, -300f);
        ObjectAnimator tv_speed = ObjectAnimator.ofFloat(tv_speed_land, "translationY", 0f, -300f);
        ObjectAnimator tv_progress = ObjectAnimator.ofFloat(tv_video_download_speed, "translationY", 0f, -300f);
        ObjectAnimator iv_black_land = ObjectAnimator.ofFloat(iv_black_land_head, "translationY", 0f, -300f);
        ObjectAnimator iv_black = ObjectAnimator.ofFloat(iv_black_ban, "translationY", 0f, 300f);
        ObjectAnimator ll_seekbar = ObjectAnimator.ofFloat(ll_replay_video_seekbar_land, "translationY", 0f, 300f);
        AnimatorSet asGo = new AnimatorSet();
        asGo.play(back).with(tv_name).with(tv_progress).with(iv_black_land).with(iv_black).with(ll_seekbar).with(iv_audio).with(tv_speed);
        asGo.setDuration(500);
        asGo.start();

        // This dims the arrow and also records the hidden state that setBtnAnimotion and
        // setFullScreen test against 0.5.
        iv_back_land.setAlpha(0.2f);

    }

    /**
     * Wires every button. The delete entries and the two back entries share one handler each, and
     * the portrait and landscape controls update their own icons.
     */
    private void onClickEvent() {
        rl_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAgainDialog();
            }
        });

        iv_back_land.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        iv_replay_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        iv_replay_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAgainDialog();
            }
        });

        iv_audio_on_off.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the flag first means setAudioStatus leaves the sound-button icons
                // unchanged for a toggle that comes from this icon.
                isClickStopForAudio = false;
                toggleAudio(!isAudioOpen);
            }
        });
        iv_replay_full_screen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the layout first. The timer call then schedules the auto-hide only on
                // the first entry, and it cancels the timer on later entries and on exit.
                setFullScreen(!isFullScreen);
                disappearAnimTimer(isFirstIntoThisPager);
            }
        });
        bt_fullscreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setFullScreen(!isFullScreen);
                disappearAnimTimer(isFirstIntoThisPager);
            }
        });
        bt_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After the end has been reached, a press restarts from the record start and shows
                // the pause icon, because playback is running again.
                if (isfinsh) {
                    replayAt(recordItem.getStartTimeInSec());
                    isfinsh = false;
                    isNeedStop = true;
                    bt_play.setBackgroundResource(R.drawable.play_pause);

                } else {
                    isClickStopForAudio = false;
                    // Running means pause: replay is switched off at the current position and
                    // audio is closed. Paused means resume at the same position with audio opened.
                    if (isNeedStop) {
                        isNeedStop = false;
                        bt_play.setBackgroundResource(R.drawable.play_start);
                        // Reads the portrait bar even for pause. The handler and
                        // onStopTrackingTouch always set both bars together, so either bar gives
                        // the same value.
                        stopReplayAt(CommonMethod.getTimeInSecFromProgress(recordItem.getStartTimeInSec(), recordItem.getEndTimeInSec(), sb_replay_video_seekbar.getProgress(), PROGGRESS_MAX_VALUE));
                        toggleAudio(false);
                    } else {
                        isNeedStop = true;
                        bt_play.setBackgroundResource(R.drawable.play_pause);
                        replayAt(CommonMethod.getTimeInSecFromProgress(recordItem.getStartTimeInSec(), recordItem.getEndTimeInSec(), sb_replay_video_seekbar.getProgress(), PROGGRESS_MAX_VALUE));
                        toggleAudio(true);
                    }
                }

            }
        });

        // The landscape counterpart of bt_play. It uses the full-screen icons and the same isfinsh
        // and isNeedStop transitions.
        bt_play_land.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isfinsh) {
                    replayAt(recordItem.getStartTimeInSec());
                    isfinsh = false;
                    isNeedStop = true;
                    bt_play_land.setBackgroundResource(R.drawable.play_fullscreen_pause);

                } else {
                    isClickStopForAudio = false;
                    if (isNeedStop) {
                        isNeedStop = false;
                        bt_play_land.setBackgroundResource(R.drawable.play_fullscreen_play);
                        stopReplayAt(CommonMethod.getTimeInSecFromProgress(recordItem.getStartTimeInSec(), recordItem.getEndTimeInSec(), sb_replay_video_seekbar.getProgress(), PROGGRESS_MAX_VALUE));
                        toggleAudio(!isAudioOpen);
                    } else {
                        isNeedStop = true;
                        bt_play_land.setBackgroundResource(R.drawable.play_fullscreen_pause);
                        replayAt(CommonMethod.getTimeInSecFromProgress(recordItem.getStartTimeInSec(), recordItem.getEndTimeInSec(), sb_replay_video_seekbar.getProgress(), PROGGRESS_MAX_VALUE));
                        toggleAudio(!isAudioOpen ? true : false);
                    }
                }
            }
        });

        // Sound-button toggles set the flag, so setAudioStatus updates this button's icon.
        bt_sound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isClickStopForAudio = true;
                toggleAudio(!isAudioOpen);
            }
        });

        bt_sound_land.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isClickStopForAudio = true;
                toggleAudio(!isAudioOpen);

            }
        });

        // Starts from the very beginning of the record and hides itself. The replay-start success
        // message hides it as well.
        btn_replay_video_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replayAt(recordItem.getStartTimeInSec());
                btn_replay_video_button.setVisibility(View.GONE);
                btn_replay_video_button.setClickable(false);
            }
        });
    }

    /**
     * Runs for both user drags and programmatic setProgress calls on either bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (isDraggingSeekBar) {
            // The label maps progress onto the record duration. For example, a duration of 120 s
            // at progress 45000 gives 120 * 0.5 = 60 s.
            tv_time_point.setText(CommonMethod.getCounterTimeString((int) (recordItem.getDuration() * (progress / 90000.0)), "HH:mm:ss", 8));
        } else {
            // Outside a drag, reaching the maximum means the handler has pushed the end of the
            // record. The page marks it finished and shows play icons so the next press restarts.
            if (progress == 90000) {
                isfinsh = true;
                bt_play_land.setBackgroundResource(R.drawable.play_fullscreen_play);
                bt_play.setBackgroundResource(R.drawable.play_start);
            }
        }

    }

    /**
     * Shows the floating time label above the other views and remembers where the drag started, so
     * stale frames can be dropped afterwards.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDraggingSeekBar = true;
        tv_time_point.setVisibility(View.VISIBLE);
        tv_time_point.bringToFront();

        startTrackProgress = seekBar.getProgress();

        // Only the flag and the icon change here, and the stream keeps running. Frames that arrive
        // during the drag are skipped because isDraggingSeekBar is set.
        isNeedStop = false;
        if (isFullScreen) {
            bt_play_land.setBackgroundResource(R.drawable.play_fullscreen_play);
        } else {
            bt_play.setBackgroundResource(R.drawable.play_start);
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bars are synced while isDraggingSeekBar is still true. The resulting
        // onProgressChanged calls only refresh the time label, and they do not run the
        // end-of-record check.
        sb_replay_video_seekbar.setProgress(seekBar.getProgress());

        sb_replay_video_seekbar_land.setProgress(seekBar.getProgress());
        tv_time_point.setVisibility(View.GONE);
        isDraggingSeekBar = false;

        // With startTrackProgress this tells the frame handler which way the seek went.
        stopTrackProgress = seekBar.getProgress();

        // Restarts the stream at the released position. If that position maps to the end time or
        // beyond, replayAt sends nothing and zeroes both markers.
        replayAt(CommonMethod.getTimeInSecFromProgress(recordItem.getStartTimeInSec(), recordItem.getEndTimeInSec(), seekBar.getProgress(), PROGGRESS_MAX_VALUE));

        isNeedStop = true;
        if (isFullScreen) {
            bt_play_land.setBackgroundResource(R.drawable.play_fullscreen_pause);
        } else {
            bt_play.setBackgroundResource(R.drawable.play_pause);
        }
    }

    /**
     * The floating label that shows the drag position. Only onStartTrackingTouch makes it visible.
     */
    TextView tv_time_point;
    ImageView iv_replay_full_screen;

    /**
     * Switches the layout in both directions. onResume also calls it with the current value to
     * reapply the layout, and it reapplies the icon states each time.
     */
    private void setFullScreen(boolean mFullScreen) {
        if (mFullScreen) {
            isFullScreen = true;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // The raw value 1024 is passed as both the flags and the mask, so that bit is set on
            // the window.
            getWindow().setFlags(1024, 1024);
            iv_back_land.setVisibility(View.VISIBLE);
            tv_speed_land.setVisibility(View.VISIBLE);
            rl_replay_title.setVisibility(View.GONE);
            findViewById(R.id.tv_line_vertical).setVisibility(View.GONE);
            findViewById(R.id.iv_replay_fullscreen).setVisibility(View.GONE);
            findViewById(R.id.rl_record_info).setVisibility(View.GONE);
            findViewById(R.id.tv_bottom_line).setVisibility(View.GONE);
            findViewById(R.id.rl_delete).setVisibility(View.GONE);
            tv_speed.setVisibility(View.INVISIBLE);
            tv_video_download_speed.setTextColor(Color.WHITE);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // In landscape the video container fills the parent and drops its portrait anchors to
            // the top bar and the seek bar.
            RelativeLayout.LayoutParams rlvback0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rl_replay_video.setLayoutParams(rlvback0);

            ll_replay_video_seekbar_land.setVisibility(View.VISIBLE);
            rl_show_button.setVisibility(View.GONE);
            ll_replay_video_seekbar.setVisibility(View.GONE);

            iv_black_ban.setVisibility(View.VISIBLE);
            iv_black_land_head.setVisibility(View.VISIBLE);
            tv_name_land.setVisibility(View.VISIBLE);

            tv_replay_video_seekbar_duration.setVisibility(View.INVISIBLE);
            tv_replay_video_seekbar_playedTime.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams time_point = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, so the rule is enabled. Centred placement replaces the
            // portrait top margins.
            time_point.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            tv_time_point.setLayoutParams(time_point);
            RelativeLayout.LayoutParams replaybtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            replaybtn.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            replaybtn.height = 200;
            replaybtn.width = 200;
            btn_replay_video_button.setLayoutParams(replaybtn);

            // This is the view's own params object, mutated in place. Rules added here stay set
            // after returning to portrait unless a later call overrides them.
            RelativeLayout.LayoutParams seedText = (RelativeLayout.LayoutParams) tv_video_download_speed.getLayoutParams();
            seedText.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            seedText.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            seedText.leftMargin = 500;
            seedText.topMargin = 64;
            tv_video_download_speed.setLayoutParams(seedText);

            RelativeLayout.LayoutParams audioText = (RelativeLayout.LayoutParams) iv_audio_on_off.getLayoutParams();
            audioText.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            audioText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            audioText.rightMargin = 100;
            audioText.topMargin = 40;
            iv_audio_on_off.setLayoutParams(audioText);

            // The landscape sound icon mirrors the audio state, but only after a sound-button
            // toggle, for the same reason as in setAudioStatus.
            if (isAudioOpen) {
                if (isClickStopForAudio) {
                    bt_sound_land.setBackgroundResource(R.drawable.voice_on_icon_nor);
                }

            } else {
                if (isClickStopForAudio) {
                    bt_sound_land.setBackgroundResource(R.drawable.voice_off_icon_nor);
                }
            }
            // Keeps the landscape play icon in step with isNeedStop, which the portrait controls
            // may have changed.
            if (isNeedStop) {
                bt_play_land.setBackgroundResource(R.drawable.play_fullscreen_pause);
            } else {
                bt_play_land.setBackgroundResource(R.drawable.play_fullscreen_play);
            }

            // The display fills the screen, stretched with FIT_XY. Its drag limits run from 0 to
            // the screen height, and touch is on regardless of playback state.
            if (iv_replay_display != null) {
                iv_replay_display.setLayoutParams(rlvback0);
                iv_replay_display.setScaleType(ImageView.ScaleType.FIT_XY);
                iv_replay_display.setStandardEdge(0, dm.heightPixels);
                iv_replay_display.setScreen_H(dm.heightPixels);
                iv_replay_display.setScreen_W(dm.widthPixels);
                iv_replay_display.setTouchable(true);
            }

        } else {
            isFullScreen = false;

            // If the overlay was slid away, a 1 ms slide-in restores it, so the header and bar are
            // in place when they are reused or hidden in portrait.
            if (!(iv_back_land.getAlpha() > 0.5)) {
                setInToAnimation(1L);
            }

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // setFlags only changes bits inside the mask, so this clears the fullscreen flag that
            // landscape set.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            iv_back_land.setVisibility(View.GONE);

            rl_replay_title.setVisibility(View.VISIBLE);
            rl_show_button.setVisibility(View.VISIBLE);
            tv_speed.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_replay_top_control_bar).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_line_vertical).setVisibility(View.INVISIBLE);
            findViewById(R.id.rl_record_info).setVisibility(View.INVISIBLE);
            tv_speed_land.setVisibility(View.INVISIBLE);

            ll_replay_video_seekbar_land.setVisibility(View.GONE);
            ll_replay_video_seekbar.setVisibility(View.VISIBLE);

            iv_black_ban.setVisibility(View.GONE);

            findViewById(R.id.tv_bottom_line).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_replay_fullscreen).setVisibility(View.VISIBLE);

            iv_black_land_head.setVisibility(View.GONE);
            tv_name_land.setVisibility(View.GONE);
            tv_replay_video_seekbar_duration.setVisibility(View.VISIBLE);
            tv_replay_video_seekbar_playedTime.setVisibility(View.VISIBLE);

            // Pixel offsets from the top place the time label and the replay button over the
            // portrait video area.
            RelativeLayout.LayoutParams time_point = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            time_point.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            time_point.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            time_point.topMargin = 600;
            tv_time_point.setLayoutParams(time_point);
            RelativeLayout.LayoutParams replaybtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            replaybtn.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            replaybtn.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            replaybtn.topMargin = 500;
            replaybtn.height = 200;
            replaybtn.width = 200;
            btn_replay_video_button.setLayoutParams(replaybtn);
            // The same params object that landscape mutated, so earlier rules such as the top
            // alignment are still present when these are added.
            RelativeLayout.LayoutParams seedText = (RelativeLayout.LayoutParams) tv_video_download_speed.getLayoutParams();
            seedText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            seedText.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            seedText.leftMargin = 48;
            seedText.topMargin = 30;
            tv_video_download_speed.setLayoutParams(seedText);
            tv_video_download_speed.setTextColor(Color.parseColor("#4b4b4b"));

            RelativeLayout.LayoutParams audioText = (RelativeLayout.LayoutParams) iv_audio_on_off.getLayoutParams();
            audioText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            audioText.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_replay_top_control_bar);
            audioText.rightMargin = 200;
            iv_audio_on_off.setLayoutParams(audioText);

            // Restores the portrait sound and play icons from the current state, mirroring the
            // landscape branch.
            if (isAudioOpen) {
                if (isClickStopForAudio) {
                    bt_sound.setBackgroundResource(R.drawable.play_voiceon);
                }

            } else {
                if (isClickStopForAudio) {
                    bt_sound.setBackgroundResource(R.drawable.play_voiceoff);
                }

            }
            if (isNeedStop) {
                bt_play.setBackgroundResource(R.drawable.play_pause);
            } else {
                bt_play.setBackgroundResource(R.drawable.play_start);
            }

            // The title text is reapplied by video type, as in initUI.
            if (recordItem.getVideoType() == 0) {
                replayAtTimeUiSetting();
            } else if (recordItem.getVideoType() == 1) {
                replayTimingUiSetting();
            }

            // Portrait display sizing is redone on every return from full screen, with touch
            // enabled.
            setVideoView(true);
        }
    }

    /**
     * The video container sits between the top bar and the portrait seek bar. The display gets the
     * full width and the 16:9 height, for example 1080 by 607, and is pinned to the bottom with a
     * 10 px margin. The drag limits are the values captured at first playback, or 0 and 0 before
     * that.
     */
    private void setVideoView(boolean isTouchable) {
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.BELOW, R.id.rl_replay_top_control_bar);
        layout.addRule(RelativeLayout.ABOVE, R.id.ll_replay_video_seekbar);
        rl_replay_video.setLayoutParams(layout);

        RelativeLayout.LayoutParams displayParams = new RelativeLayout.LayoutParams(srcreenWidth, height169);
        displayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        displayParams.bottomMargin = 10;

        if (iv_replay_display != null) {
            iv_replay_display.setLayoutParams(displayParams);
            iv_replay_display.setMinimumHeight(height169);
            iv_replay_display.setMinimumWidth(srcreenWidth);
            iv_replay_display.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv_replay_display.setScreen_H(height169);
            iv_replay_display.setScreen_W(srcreenWidth);
            iv_replay_display.setStandardEdge(standardTop, standardBottom);
            iv_replay_display.setTouchable(isTouchable);
        }

    }

    /**
     * Marks the page visible and in replay mode, and re-arms autoplay. It reapplies the layout and
     * then connects, which starts replay from the bar position.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "-------------onResume-----------");

        isPageVisible = true;
        C.isInReplayMode = true;

        // Zeroed before connecting, so a replay request made from here records a fresh timestamp.
        ConnectControl.lastDisplayedImageTimestampInSec = 0;

        videoDuration = recordItem.getDuration();
        isAutoPlay = true;
        setFullScreen(isFullScreen);

        // Clears any drag markers left from before the pause, so the first frames after resuming
        // are drawn without filtering.
        startTrackProgress = 0;
        stopTrackProgress = 0;

        connectCamera();
    }

    /**
     * Type 1 shows a range, for example "08:15 - 09:00" followed by the end date. Type 0 shows the
     * start time and date only, and any other type gives an empty string.
     */
    private String getTimeString() {
        String columnValue = "";
        if (recordItem.getVideoType() == 1) {
            String startTime = CommonMethod.getTimeString(recordItem.getStartTimeInSec(), "HH:mm");
            String endTime = CommonMethod.getTimeString(recordItem.getEndTimeInSec(), " - HH:mm MM-dd-yyyy");
            columnValue = startTime + endTime;
        } else if (recordItem.getVideoType() == 0) {
            columnValue = CommonMethod.getTimeString(recordItem.getStartTimeInSec(), "HH:mm MM-dd-yyyy");
        }

        return columnValue;
    }

    private void replayAtTimeUiSetting() {
        tv_replay_title.setText(R.string.atTimeView);
    }

    private void replayTimingUiSetting() {
        tv_replay_title.setText(R.string.timingView);
    }

    private void startReplay() {
        C.getConnectControl().replaySwitch_Start(replay_control_handler, true, recordItem.getVideoType(), recordItem.getStartTimeInSec());
        C.getConnectControl().startCalculateDownloadSpeed();
    }

    /**
     * Asks the connection to start streaming at timeStampInSec with the start flag true. The
     * request goes through only when the timestamp is before the record end.
     */
    private void replayAt(long timeStampInSec) {
        Log.replay(TAG, "replayAt " + " timeStampInSec=" + timeStampInSec + "  getEndTimeInSec=" + recordItem.getEndTimeInSec());
        // At or past the end nothing is requested. Only the drag markers are zeroed, so later
        // frames are not filtered against a seek that never happened.
        if (timeStampInSec >= recordItem.getEndTimeInSec()) {
            Log.replay(TAG, "replayAt " + " 100%");
            startTrackProgress = 0;
            stopTrackProgress = 0;
        } else {
            Log.replay(TAG, "replayAt " + " %");
            C.getConnectControl().replaySwitch_Start(replay_control_handler, true, recordItem.getVideoType(), timeStampInSec);
            ConnectControl.lastDisplayedImageTimestampInSec = timeStampInSec;// 设置 最后一张图片（连拍）的时间戳
            Log.replay(TAG, "replayAt() lastDisplayedImageTimestampInSec=" + ConnectControl.lastDisplayedImageTimestampInSec);
        }

    }

    /**
     * The same as replayAt but it sends the start flag false, so the stream switches off at that
     * timestamp. The timestamp is still recorded.
     */
    private void stopReplayAt(long timeStampInSec) {
        Log.replay(TAG, "stopreplayAt " + " timeStampInSec=" + timeStampInSec + "  getEndTimeInSec=" + recordItem.getEndTimeInSec());
        if (timeStampInSec >= recordItem.getEndTimeInSec()) {
            Log.replay(TAG, "replayAt " + " 100%");
            startTrackProgress = 0;
            stopTrackProgress = 0;
        } else {
            Log.replay(TAG, "replayAt " + " %");
            C.getConnectControl().replaySwitch_Start(replay_control_handler, false, recordItem.getVideoType(), timeStampInSec);
            ConnectControl.lastDisplayedImageTimestampInSec = timeStampInSec;// 设置 最后一张图片（连拍）的时间戳
            Log.replay(TAG, "replayAt() lastDisplayedImageTimestampInSec=" + ConnectControl.lastDisplayedImageTimestampInSec);
        }

    }

    /**
     * Does nothing when there is no connection object. Otherwise it switches replay off at the
     * record start, clears the locally buffered video and closes audio.
     */
    private void stopReplay() {
        if (C.getConnectControl() != null) {
            C.getConnectControl().replaySwitch_Start(replay_control_handler , false, recordItem.getVideoType(), recordItem.getStartTimeInSec());
            C.getConnectControl().clearLocalVideoBuffer();
            toggleAudio(false);
        }
    }

    /**
     * Needs a live connection, and otherwise shows the disconnected toast. The result arrives
     * later on replay_control_handler as message 21117.
     */
    private void deleteRecord() {
        if (C.getConnectControl() != null && C.getConnectControl().isConnectSuccess) {
            Log.replay(TAG, "deleteRecord");
            Toast.makeText(this, getString(R.string.delete_video_now), Toast.LENGTH_SHORT).show();
            C.getConnectControl().deleteRecord(replay_control_handler, recordItem.toListItem(1));
        } else {
            Toast.makeText(this, R.string.camera_disconnected, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a confirmation dialog with mode 1. Confirm runs deleteRecord before dismissing, and
     * cancel only dismisses.
     */
    private void deleteAgainDialog() {
        final DeleteAgainDialog dad = new DeleteAgainDialog(ReplayPage.this, 1);
        dad.show();
        dad.setClicklistener(new DeleteAgainDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                deleteRecord();
                dad.dismiss();
            }

            @Override
            public void doCancel() {
                dad.dismiss();
            }
        });

    }

    /*** 连接设备房间 */
    private void connectCamera() {
        // With an existing connection object, this routes its messages here, marks it
        // single-threaded and starts replay and audio at once. Without one, it starts connecting
        // to C.currentCameraMac, and replay waits for the connection-success message. Exceptions
        // are logged and swallowed.
        Log.i(TAG, "------------------------------CONNECT_CAMERA");
        Log.i(TAG, "-----UID--------" + "<hidden>" + "------------");
        Log.i(TAG, "-----ENR--------" + "<hidden>" + "------------");

        try {
            if (C.getConnectControl() != null) {
                Log.i(TAG, "--------------1----------------CONNECT_CAMERA");
                C.getConnectControl().setHandler(replay_control_handler);
                // Resets the connection's displayed-image id before requesting frames from the bar
                // position.
                C.getConnectControl().lastDisplayedImageID = 0;


                C.getConnectControl().isSinglethread = true;
                replayAt(CommonMethod.getTimeInSecFromProgress(recordItem.getStartTimeInSec(), recordItem.getEndTimeInSec(), sb_replay_video_seekbar.getProgress(), PROGGRESS_MAX_VALUE));
                toggleAudio(true);

            } else {
                Log.i(TAG, "---------------2---------------CONNECT_CAMERA");
                // Creates and connects the connection for the current camera and hands it this
                // handler. The following getConnectControl call relies on it now existing.
                C.getConnectControl(C.currentCameraMac).startConnectCamera(C.currentCameraMac, replay_control_handler);

                C.getConnectControl().isSinglethread = true;
            }

            // Zeroed after both branches. This also overwrites the timestamp that replayAt just
            // stored on the first branch.
            ConnectControl.lastDisplayedImageTimestampInSec = 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " CONNECT_CAMERA exception = " + e.getMessage());
        }

    }

    /**
     * Frees the display view's resources and drops the reference. The frame handler checks for
     * null before drawing, so a late frame message is skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            iv_replay_display.free();
        } catch (Exception e) {
            e.printStackTrace();
        }

        iv_replay_display = null;

    }

    private void downLoadWaiting() {
        final CustomDialog customDialog = new CustomDialog(this, R.drawable.ic_launcher);
        customDialog.show();
        customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
            }

            @Override
            public void doCancel() {
                customDialog.dismiss();
            }
        });

    }

    /**
     * The system back key follows the same path as the on-screen back arrows.
     */
    @Override
    public void onBackPressed() {
        goBack();

    }

    /**
     * In full screen this only returns to portrait. It re-arms the one-shot auto-hide, cancels the
     * timer and removes any slide-out message already queued, so the overlay cannot move after the
     * exit. In portrait it opens the gallery and finishes this page.
     */
    private void goBack() {
        if (isFullScreen) {
            isFirstIntoThisPager = true;
            disappearAnimTimer(false);
            animotionHandler.removeMessages(GOOUT_INTO_ANIMOITON);
            setFullScreen(false);
        } else {
            startActivity(new Intent(ReplayPage.this, GalleryPage.class));
            finish();
        }
    }

    /**
     * Does nothing without camera info or when the state already matches. When the camera is
     * disconnected it only shows a toast and leaves isAudioOpen unchanged. Opening updates the
     * icon, starts local audio processing and then opens the channel. Closing stops processing
     * before it closes the channel.
     */
    private void toggleAudio(boolean isOpen) {
        if (C.getCameraInfo() != null) {
            if (isOpen == isAudioOpen) {
                return;
            }

            if (C.getConnectControl().isConnectSuccess) {

                if (isOpen) {
                    setAudioStatus(2);
                    AudioDataProcess.getAudioDataProcessInstance().start(null);
                    C.getConnectControl().openCloseChannel(1, 2);
                    isAudioOpen = true;
                } else {
                    setAudioStatus(4);
                    AudioDataProcess.getAudioDataProcessInstance().stop();
                    isAudioOpen = false;
                    C.getConnectControl().openCloseChannel(2, 2);
                }
            } else {
                Toast.makeText(ReplayPage.this, getResources().getString(R.string.camera_disconnected), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Code 2 shows the sound-on icon and code 4 the sound-off icon, on the button for the current
     * layout. The icon changes only when isClickStopForAudio is set, and any other code does
     * nothing.
     */
    private void setAudioStatus(int audioStatus) {
        switch (audioStatus) {
        case 2:
            if (isFullScreen) {
                if (isClickStopForAudio) {
                    bt_sound_land.setBackgroundResource(R.drawable.voice_on_icon_nor);
                }

            } else {
                if (isClickStopForAudio) {
                    bt_sound.setBackgroundResource(R.drawable.play_voiceon);
                }
            }
            break;

        case 4:
            if (isFullScreen) {
                if (isClickStopForAudio) {
                    bt_sound_land.setBackgroundResource(R.drawable.voice_off_icon_nor);
                }

            } else {
                if (isClickStopForAudio) {
                    bt_sound.setBackgroundResource(R.drawable.play_voiceoff);
                }
            }
            break;

        default:
            break;

        }
    }

    /**
     * Receives stream, connection and delete results from the connection object, and also serves
     * the display view. It runs on the UI thread, so it can touch the views directly.
     */
    private Handler replay_control_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // frame (105) and download rate (111) messages are too frequent to log
            if (msg.what != 111 && msg.what != 105) {
                Log.replay(TAG, "replay_control_handler what=" + msg.what);
            }

            switch (msg.what) {

            case 105:
                // arg2 holds the frame's timestamp in seconds. A value of -1, one past the end or
                // one that arrives before playback has started goes to the else branch below.
                int frameTimeStamp = msg.arg2;
                Log.replay(TAG, "receive DISPLAY_CAMERA_VIDEO " + " isStartPlay=" + isStartPlay);
                if (frameTimeStamp != -1 && frameTimeStamp <= recordItem.getEndTimeInSec() && isStartPlay) {
                    Log.replay(TAG, "iv_replay_display refresh   " + frameTimeStamp + "   " + CommonMethod.getTimeString(frameTimeStamp, "HH:mm:ss"));
                    // While the user is dragging, frames neither redraw nor move the bars, so the
                    // drag is not overridden.
                    if (isDraggingSeekBar == false) {
                        int newProgress;

                        // Integer.MAX_VALUE marks the final frame and maps straight to the
                        // full-scale progress.
                        if (frameTimeStamp == Integer.MAX_VALUE) {
                            Log.replay(TAG, "iv_replay_display 0   " + frameTimeStamp);
                            Log.e(TAG, "最终帧。。。");
                            newProgress = PROGGRESS_MAX_VALUE;// 90000
                        } else {
                            Log.replay(TAG, "iv_replay_display 2   " + frameTimeStamp);
                            // Other timestamps are converted to a bar position between the record
                            // start and end.
                            newProgress = CommonMethod.getProgress(recordItem.getStartTimeInSec(), recordItem.getEndTimeInSec(), frameTimeStamp, PROGGRESS_MAX_VALUE);
                        }

                        // At the end, playback is marked stopped and the played-time labels show
                        // the full duration. Otherwise the labels show the offset from the record
                        // start, for example 1090 - 1000 = 90 s.
                        if (newProgress == PROGGRESS_MAX_VALUE) {
                            isStartPlay = false;
                            Log.replay(TAG, "isStartPlay 1   to false");
                            tv_replay_video_seekbar_playedTime.setText(CommonMethod.getCounterTimeString(recordItem.getDuration(), "HH:mm:ss", 8));
                            tv_replay_video_seekbar_starttime_land.setText(CommonMethod.getCounterTimeString(recordItem.getDuration(), "HH:mm:ss", 8));
                        } else {
                            tv_replay_video_seekbar_playedTime.setText(CommonMethod.getCounterTimeString(frameTimeStamp - recordItem.getStartTimeInSec(), "HH:mm:ss", 8));
                            tv_replay_video_seekbar_starttime_land.setText(CommonMethod.getCounterTimeString(frameTimeStamp - recordItem.getStartTimeInSec(), "HH:mm:ss", 8));

                        }
                        Log.replay(TAG, "iv_replay_display newProgress=" + newProgress + "  startTrackProgress=" + startTrackProgress + "   stopTrackProgress=" + stopTrackProgress);

                        // After a backward drag, for example from 60000 to 20000, frames from
                        // before the seek still arrive. A frame at 61000 is dropped, and the first
                        // one below 60000 is drawn and clears the markers.
                        if (startTrackProgress > stopTrackProgress) {
                            if (newProgress < startTrackProgress) {
                                Log.replay(TAG, "iv_replay_display 4   ");
                                if (iv_replay_display != null && msg.obj != null) {
                                    Log.replay(TAG, "iv_replay_display refreshed");
                                    iv_replay_display.setImageBitmap((Bitmap) msg.obj);
                                } else {
                                    Log.replay(TAG, "iv_replay_display not refresh, iv_replay_display=" + iv_replay_display + "  msg.obj=" + msg.obj);
                                }
                                sb_replay_video_seekbar.setProgress(newProgress);
                                sb_replay_video_seekbar_land.setProgress(newProgress);
                                Log.replay(TAG, "sb_replay_video_seekbar 1 set progress to " + newProgress);

                                startTrackProgress = 0;
                                stopTrackProgress = 0;
                            } else {
                                Log.replay(TAG, "iv_replay_display 3   ");
                            }
                        } else if (startTrackProgress < stopTrackProgress) {
                            if (newProgress > stopTrackProgress) {
                                Log.replay(TAG, "iv_replay_display 6   ");
                                if (iv_replay_display != null && msg.obj != null) {
                                    Log.replay(TAG, "iv_replay_display refreshed");
                                    iv_replay_display.setImageBitmap((Bitmap) msg.obj);
                                } else {
                                    Log.replay(TAG, "iv_replay_display not refresh, iv_replay_display=" + iv_replay_display + "  msg.obj=" + msg.obj);
                                }


                                sb_replay_video_seekbar.setProgress(newProgress);
                                sb_replay_video_seekbar_land.setProgress(newProgress);
                                Log.replay(TAG, "sb_replay_video_seekbar 2 set progress to " + newProgress);
                                startTrackProgress = 0;
                                stopTrackProgress = 0;
                            } else {
                                Log.replay(TAG, "iv_replay_display 5   ");
                            }
                        } else {
                            Log.replay(TAG, "iv_replay_display 7   ");
                            if (iv_replay_display != null && msg.obj != null) {
                                Log.replay(TAG, "iv_replay_display refreshed");
                                iv_replay_display.setImageBitmap((Bitmap) msg.obj);
                            } else {
                                Log.replay(TAG, "iv_replay_display not refresh, iv_replay_display=" + iv_replay_display + "  msg.obj=" + msg.obj);
                            }


                            sb_replay_video_seekbar.setProgress(newProgress);
                            sb_replay_video_seekbar_land.setProgress(newProgress);
                            startTrackProgress = 0;
                            stopTrackProgress = 0;
                        }
                    }
                } else {


                    Log.replay(TAG, " 实时图像 frameTimeStamp=" + frameTimeStamp + "结束" + recordItem.getEndTimeInSec());
                    ConnectControl.lastDisplayedImageTimestampInSec = 0;
                    // An end marker that fails the checks above still fills both bars and the
                    // labels. The resulting onProgressChanged calls then mark the record finished.
                    if (frameTimeStamp == Integer.MAX_VALUE) {
                        sb_replay_video_seekbar.setProgress(PROGGRESS_MAX_VALUE);
                        sb_replay_video_seekbar_land.setProgress(PROGGRESS_MAX_VALUE);
                        tv_replay_video_seekbar_playedTime.setText(CommonMethod.getCounterTimeString(recordItem.getDuration(), "HH:mm:ss", 8));
                        tv_replay_video_seekbar_starttime_land.setText(CommonMethod.getCounterTimeString(recordItem.getDuration(), "HH:mm:ss", 8));
                    }

                }

                break;


            // Reconnects through the same path as onResume.
            case 110:
                Log.i(TAG, "------------------------------CONNECTION_BREAK");
                connectCamera();
                break;


            // Shown only during playback and only for positive rates. The text is cut to five
            // characters, so 12.345678 becomes "12.34 KB/s", while a shorter string such as "3.5"
            // is shown whole.
            case 111:
                Log.e(TAG + "DISPLAY_RATE_RESULT", "isStartPlay" + isStartPlay);
                if (isStartPlay) {
                    float downloadRate = (Float) msg.obj;
                    if (downloadRate > 0) {
                        String downloadRate_str = Float.toString(downloadRate);
                        if (tv_video_download_speed != null) {
                            if (downloadRate_str.length() >= 5) {
                                tv_video_download_speed.setText(downloadRate_str.substring(0, 5) + " KB/s");
                                tv_speed_land.setText(downloadRate_str.substring(0, 5) + " KB/s");
                                tv_speed.setText(downloadRate_str.substring(0, 5) + " KB/s");
                            } else {
                                tv_video_download_speed.setText(downloadRate_str + " KB/s");
                                tv_speed_land.setText(downloadRate_str + " KB/s");
                                tv_speed.setText(downloadRate_str + " KB/s");
                            }
                        }
                    }
                }
                break;
            // The delete result. arg1 == 1 goes back, which returns to the gallery from portrait
            // or only leaves full screen. Any other value shows the delete-failure toast.
            case 21117:
                if (msg.arg1 == 1) {
                    goBack();
                } else {
                    Toast.makeText(ReplayPage.this, R.string.create_timelapse_delete_fail, Toast.LENGTH_SHORT).show();
                }

                break;


            // The replay-start result. arg1 == 1 carries a status in arg2, and every branch acts
            // only while the page is visible.
            case 21101:
                if (msg.arg1 == 1) {
                    switch (msg.arg2) {
                    // Playback has started. Autoplay is cleared and the replay button is hidden,
                    // and in portrait the drag limits are captured once.
                    case 1:
                        if (isPageVisible) {
                            isStartPlay = true;
                            isAutoPlay = false;
                            btn_replay_video_button.setVisibility(View.GONE);
                            btn_replay_video_button.setClickable(false);
                            // Captured only in portrait, once the display has a positive top after
                            // layout, and only while standardTop is still unset. Later successes
                            // reuse the first values.
                            if (standardTop <= 0 && iv_replay_display.getTop() > 0 && !isFullScreen) {
                                standardTop = iv_replay_display.getTop();
                                standardBottom = findViewById(R.id.rl_replay_video).getHeight();
                            }

                            if (iv_replay_display != null && !isFullScreen) {
                                iv_replay_display.setStandardEdge(standardTop, standardBottom);
                                iv_replay_display.setTouchable(true);
                            }
                        }
                        break;
                    // Stops the stream, shows the busy toast and goes back.
                    case 2:
                        if (isPageVisible) {
                            isStartPlay = false;
                            startTrackProgress = 0;
                            stopTrackProgress = 0;
                            stopReplay();
                            Toast.makeText(ReplayPage.this, R.string.warning_replay_busy, Toast.LENGTH_SHORT).show();
                            goBack();
                        }
                        break;
                    // The cases below show a toast where one is defined and clear the drag
                    // markers, so no later frame is held back by a seek that failed.
                    case 3:
                        if (isPageVisible) {
                            isStartPlay = false;
                            startTrackProgress = 0;
                            stopTrackProgress = 0;
                            Toast.makeText(ReplayPage.this, R.string.sd_card_not_found, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        if (isPageVisible) {
                            Toast.makeText(ReplayPage.this, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                            startTrackProgress = 0;
                            stopTrackProgress = 0;
                        }
                        break;
                    case 5:
                        if (isPageVisible) {
                            startTrackProgress = 0;
                            stopTrackProgress = 0;
                        }
                        break;
                    case 6:
                        if (isPageVisible) {
                            Toast.makeText(ReplayPage.this, getString(R.string.spot_sd_card_not_enough), Toast.LENGTH_SHORT).show();
                            startTrackProgress = 0;
                            stopTrackProgress = 0;
                        }
                        break;
                    case 7:
                        if (isPageVisible) {
                            startTrackProgress = 0;
                            stopTrackProgress = 0;
                        }
                        break;
                    default:
                        if (isPageVisible) {
                            startTrackProgress = 0;
                            stopTrackProgress = 0;
                        }
                        break;
                    }
                } else {
                    if (isPageVisible) {
                        startTrackProgress = 0;
                        stopTrackProgress = 0;
                    }

                }
                break;

            // In full screen this toggles the overlay, and in portrait it is ignored.
            case 21404:
                if (isFullScreen) {
                    setBtnAnimotion();

                }

                break;
            // In portrait, with the speed box visible, the box is moved 18 px below the display's
            // top at its original height. For example, a top of 200 and a height of 60 give 218 to
            // 278. A later layout pass can reset the position.
            case 21406:
                if (!isFullScreen && rl_speed.getVisibility() == View.VISIBLE) {
                    Log.e("ReplayPage", "getTop" + iv_replay_display.getTop());
                    rl_speed.setTop(iv_replay_display.getTop() + 18);
                    rl_speed.setBottom(iv_replay_display.getTop() + rl_speed_height + 18);
                    rl_speed.postInvalidate();
                }
                break;

            // arg1 == 1 with autoplay still pending restarts replay and audio, as the
            // connection-success case does.
            case 119:
                if (msg.arg1 == 1) {
                    if (isAutoPlay) {
                        Log.i("ReplayPage", "--open audio--");
                        replayAt(CommonMethod.getTimeInSecFromProgress(recordItem.getStartTimeInSec(), recordItem.getEndTimeInSec(), sb_replay_video_seekbar.getProgress(), PROGGRESS_MAX_VALUE));
                        toggleAudio(true);
                    }
                }
                break;

            // Reconnects in the same way as the case above.
            case 928:
                Log.i(TAG, "------------------------------TUTK_AV_DEINIT");
                connectCamera();
                break;
            // Only logs the two error values in arg1 and arg2. No retry is made here.
            case 922:
                Log.e(TAG, " TUTK_AV_CREAT_FAILED avClient=" + msg.arg1 + "  tutk error code=" + msg.arg2);

                Log.i(TAG, "-----------TUTK_AV_CREAT_FAILED--------retry");
                break;
            // Starts local audio processing only when the message carries an object.
            case 130:
                Log.i(TAG, "-----------GET_AUDIO_ENCODE_INFO_SUCCESS--------retry");
                if (msg.obj != null) {
                    AudioDataProcess.getAudioDataProcessInstance().start(null);
                }
                break;


            // Only logs the connect mode reported in arg1.
            case 927:
                switch (msg.arg1) {
                case 0:
                    Log.e(TAG, " TUTK_AV_CONNECT_MODEL connectMode = P2P");
                    break;
                case 1:
                    Log.e(TAG, " TUTK_AV_CONNECT_MODEL connectMode = Relay");
                    break;
                case 2:
                    Log.e(TAG, " TUTK_AV_CONNECT_MODEL connectMode = LAN");
                    break;
                }
                break;

            // Connection success. Replay and audio start only while autoplay is pending, and any
            // exception from that step is caught so the handler keeps working.
            case 21002:
                Log.e(TAG, "CONNECT_CAMERA_SUCCESS");
                if (isAutoPlay) {
                    try {
                        Log.i("ReplayPage", "--open audio--");
                        replayAt(CommonMethod.getTimeInSecFromProgress(recordItem.getStartTimeInSec(), recordItem.getEndTimeInSec(), sb_replay_video_seekbar.getProgress(), PROGGRESS_MAX_VALUE));
                        toggleAudio(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            }
            // Every message is reported as handled, including ids that no case matches.
            return true;
        }
    });


    /**
     * Stops the stream and audio, marks the page hidden so late replay-start results are ignored,
     * and cancels the auto-hide timer.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.replay(TAG, "------------onStop--------");
        // stopReplay already closes audio when a connection exists. The check below covers a page
        // where that did not happen.
        stopReplay();
        if (isAudioOpen) {
            Log.i("ReplayPage", "AudioOpen");
            toggleAudio(false);
        }
        // From here on, the replay-start result cases take no action until onResume sets the flag
        // again.
        isPageVisible = false;
        try {
            disappearAnimTimer(false);
        } catch (Exception e) {
            e.printStackTrace();

        }

        C.isInReplayMode = false;

        // Drops the cached resource bundles, so they are loaded again the next time they are
        // requested.
        ResourceBundle.clearCache();
    }

}
