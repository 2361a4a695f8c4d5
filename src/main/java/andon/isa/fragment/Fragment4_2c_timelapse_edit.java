/*
 * Converts a time-lapse task's h264 recording into an mp4 and lets the user play, trim and save
 * it. On creation, a background thread remuxes the h264 file into an mp4 with ffmpeg through
 * Media.ffmpegcore and then plays it in a VideoView. Worker threads only post start and end
 * messages to editHandler, which updates the player, toasts and selector views. In select mode,
 * two draggable icons over a seekbar mark a range, and each drag turns icon pixels into
 * milliseconds. Preview cuts that range into a numbered file that becomes the next source, Done
 * renames the result, and Back deletes the working files.
 */
package andon.isa.fragment;

import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.TimelapseTask;
import andon.isa.util.FragmentFactory;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import fx.Media;

import iSA.common.R;

import java.io.File;

public class Fragment4_2c_timelapse_edit extends Fragment {

    /**
     * Prefix for every log tag in this class; each call appends the method or view name.
     */
    private static final String TAG = "fragment4_2c_timelapse_edit ";

    /**
     * Message codes for editHandler. The six values must stay distinct because msg.what carries
     * one of them and, for conversions, arg1 carries CONVERT_START or CONVERT_END to mark the
     * phase.
     */
    private static final int CHANGE_PLAY_START_TIME = 26040;
    private static final int CONVERT_ORIGINAL_VIDEO = 26041;
    private static final int CONVERT_SELECTED_VIDEO = 26042;
    private static final int CONVERT_START = 26043;
    private static final int CONVERT_END = 26044;
    private static final int ON_SELECTOR_MOVE = 26045;

    private View fragment4_2c_timelapse_edit;
    private Button bt_edit_back;
    private TextView tv_edit_back;
    private TextView tv_edit_done;
    private TextView tv_edit_play_start_time;
    private TextView tv_edit_play_end_time;
    private TextView tv_edit_play_select_start_time;
    private TextView tv_edit_play_select_end_time;
    private TextView tv_edit_seekbar_bg;
    private TextView tv_edit_seekbar_progress;
    private TextView tv_edit_seekbar_selet_start_icon;
    private TextView tv_edit_seekbar_selet_end_icon;
    private TextView tv_edit_seekbar_selet_area;
    private TextView tv_seekbar_selet_space_start;
    private TextView tv_seekbar_selet_space_end;
    private TextView tv_edit_preview;
    private TextView tv_edit_video_length;
    private TextView tv_edit_video_length_num;
    private ImageView iv_edit_play_icon;
    private ImageView iv_edit_cut_icon;

    private VideoView vv_edit_playview;

    /**
     * Fragment name that goBack navigates to; being public and static, one value is shared by
     * every instance.
     */
    public static String fromPage = "Fragment4_2c_timelapse_main";

    /**
     * Base file name for every mp4 this screen writes: the first remux target, each numbered cut
     * written as count plus _A_ plus this name, and the final A_ name that Done renames to.
     */
    private static final String mp4FileName = "Time_Lapse_by_iSmartAlarm_Spot.mp4";
    /**
     * Working source file: set to the remux target in convert, replaced by the task's mp4 lookup
     * when remuxing ends, and swapped for the previous cut each time a new cut starts.
     */
    private File originalMp4File;

    /**
     * Templates are filled by String.format and then split on single spaces by exectCommand, so
     * every path inserted here must be free of spaces. In the ffmpeg commands, -y overwrites the
     * output, -vcodec copy keeps the video stream without re-encoding, -ss seeks the input to the
     * start time and -t limits the output to the duration.
     */
    private String convertcmd = "ffmpeg -y -i %1$s -vcodec copy %2$s";
    private String convertSelectcmd = "ffmpeg -ss %1$s -i %2$s -vcodec copy -t %3$s %4$s";
    private String convertSelectAndRecoverCmd = "ffmpeg -ss %1$s -y -i %2$s -vcodec copy -t %3$s %4$s";

    /**
     * True while the range selector is shown; the cut icon toggles it, play clears it and a
     * finished cut flips it.
     */
    private boolean isOnSeleteMode = false;

    /**
     * Track bounds in pixels, taken from the seekbar background's x and width on every touch, and
     * the selected range in milliseconds derived from them.
     */
    private int selectLeftPositionLimit = 0;
    private int selectRightPositionLimit = 0;
    private int selectVideoStartPstInMills = 0;
    private int selectVideoEndPstInMills = 0;
    private int selectVideoDurationInMills = 0;
    private int startIconLastX = 0;//sliding X coordinate
    private int endIconLastX = 0;//sliding X coordinate
    private int lastY = 0;//sliding Y coordinate
    /**
     * Also used as the half width of the end icon, whose own width is never read.
     */
    private int halfIconLength = 0;// half the length of start button
    private int startIconLeft = 0;//start button the x of the left
    private int endIconLeft = 0;// end button the x of the left
    /**
     * Duration read from the VideoView right after each setVideoPath; only the finished-cut branch
     * reads it back.
     */
    private int videoLegthInMillis = 0;

    /**
     * Output of the most recent cut, null before the first preview; when set and present on disk
     * it takes priority over originalMp4File for playback and for Done.
     */
    private File finalMp4file;

    /**
     * Static and assigned outside this class; convert dereferences currentTimeLapseTask during
     * onCreateView, so it must be set before this fragment is created.
     */
    protected static CameraInfo camerainfo;
    protected static TimelapseTask currentTimeLapseTask;

    /**
     * Order matters: init binds every view and hides the selector before onClick and onTouch
     * attach listeners to those views, and convert runs last so its messages find bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Save the reference to the fragment in the fragment list
        FragmentFactory.putFragment(getActivity(), 3, "fragment4_2c_timelapse_edit");

        // Inflate the layout for this fragment
        fragment4_2c_timelapse_edit = inflater.inflate(R.layout.fragment4_2c_timelapse_edit, container, false);
        ((Act_HomePage) getActivity()).clearAndchosenSelection(3);
        // This view belongs to the host activity, not to this layout, and is hidden while this
        // screen is shown.
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        init();
        onClick();
        onTouch();

        convert();
        return fragment4_2c_timelapse_edit;
    }

    @Override
    public void onDestroyView() {
        // Stops the self-posting progress runnable so it does not keep reading the VideoView after
        // the view hierarchy is gone.
        updateProgressHandler.removeCallbacks(updateProgressRunnable);
        super.onDestroyView();
    }

    /**
     * Runs asynchronously and returns at once. If the task has no h264 file, nothing is started
     * and originalMp4File names a file that was never written.
     */
    private void convert() {
        originalMp4File = new File(currentTimeLapseTask.getVideoPath(getActivity())
                + "/" + mp4FileName);

        File h264File = currentTimeLapseTask.getVideoFile(getActivity(), "h264");
        if (h264File == null) {
            Log.e(TAG + " convert", "get h264 file error");
            return;
        }
        String convertCommand = String.format(convertcmd, h264File.getPath(), originalMp4File.getPath());
        exectCommand(convertCommand, editHandler, CONVERT_ORIGINAL_VIDEO);
    }

    /**
     * Chains cuts: an existing earlier cut becomes the new source and the old source is deleted,
     * so each preview trims the previous result. Example: on the third preview, 2_A_ becomes the
     * input, 1_A_ is deleted and 3_A_ is written.
     */
    private void convertSelectedVideo(String cmd, String startTimeInCommandFormat, String durationInCommandFormat) {
        if (finalMp4file != null && finalMp4file.exists()) {
            originalMp4File.delete();
            originalMp4File = finalMp4file;
        }

        // Static and never reset in this class, so cut numbering continues across instances of
        // this screen.
        convertTimes++;

        Log.e(TAG + " convertSelectedVideo", "第 " + convertTimes + "次转换");

        finalMp4file = new File(currentTimeLapseTask.getVideoPath(getActivity())
                + File.separator + convertTimes + "_A_" + mp4FileName);
        // Argument order is start, input, duration, output, matching %1 to %4 in both selection
        // templates.
        String convertCommand = String.format(cmd, startTimeInCommandFormat, originalMp4File.getPath(), durationInCommandFormat, finalMp4file.getPath());
        Log.e(TAG + " convertSelectedVideo", "开始转换选取的文件    " + originalMp4File.getPath());
        exectCommand(convertCommand, editHandler, CONVERT_SELECTED_VIDEO);
    }

    /**
     * Splits the command into argv and runs Media.ffmpegcore on a new thread. CONVERT_START is
     * posted before the call and CONVERT_END after it returns, whatever it returned; the return
     * value is only logged. All view work happens in the handler, not on this thread.
     */
    private void exectCommand(String command, final Handler handler, final int messageID) {

        Log.i(TAG + " exectCommand ", "command:" + command);
        /* parse command line */
        final String[] argv = command.split(" ");
        // The argument count is passed to the native call together with the array.
        final Integer argc = argv.length;
        Log.i(TAG + " exectCommand ", "length=" + argc);
        for (String str : argv) {
            Log.i(TAG + " exectCommand ", str);
        }

        new Thread() {

            @Override
            public void run() {
                Log.i(TAG + " exectCommand ", "ffmpegcore start=" + System.currentTimeMillis());
                Message msg1 = new Message();
                msg1.what = messageID;
                msg1.arg1 = CONVERT_START;
                handler.sendMessage(msg1);

                Log.i(TAG + " exectCommand ", "ffmpegcore return=" + Media.ffmpegcore(argc, argv));
                Log.i(TAG + " exectCommand ", "ffmpegcore end=" + System.currentTimeMillis());
                Message msg2 = new Message();
                msg2.what = messageID;
                msg2.arg1 = CONVERT_END;
                handler.sendMessage(msg2);
            }
        }.start();
    }

    /**
     * Ends by hiding the selector group, so the screen opens in play mode with no range shown.
     */
    private void init() {
        bt_edit_back = (Button) fragment4_2c_timelapse_edit.findViewById(R.id.bt_fragment4_2c_timelapse_edit_back);
        tv_edit_back = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_back);
        tv_edit_done = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_done);
        tv_edit_play_start_time = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_play_start_time);
        tv_edit_play_end_time = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_play_end_time);
        tv_edit_seekbar_bg = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_seekbar_bg);
        tv_edit_seekbar_progress = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_seekbar_progress);
        tv_edit_seekbar_selet_area = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_seekbar_selet_area);
        tv_edit_seekbar_selet_start_icon = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_seekbar_selet_icon_start);
        tv_edit_seekbar_selet_end_icon = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_seekbar_selet_icon_end);
        tv_edit_video_length = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_video_length);
        tv_edit_video_length_num = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_video_length_num);
        tv_seekbar_selet_space_start = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_seekbar_selet_space_start);
        tv_seekbar_selet_space_end = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_seekbar_selet_space_end);
        tv_edit_play_select_start_time = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_play_select_start_time);
        tv_edit_play_select_end_time = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_play_select_end_time);
        tv_edit_preview = (TextView) fragment4_2c_timelapse_edit.findViewById(R.id.tv_fragment4_2c_timelapse_edit_preview);
        iv_edit_play_icon = (ImageView) fragment4_2c_timelapse_edit.findViewById(R.id.iv_fragment4_2c_timelapse_edit_play_icon);
        vv_edit_playview = (VideoView) fragment4_2c_timelapse_edit.findViewById(R.id.vv_fragment4_2c_timelapse_edit_playview);
        iv_edit_cut_icon = (ImageView) fragment4_2c_timelapse_edit.findViewById(R.id.iv_fragment4_2c_timelapse_edit_cut_icon);
        setSeletViewGroupInvisiable();
    }

    private void onTouch() {
        // Drags the start icon. Track limits and icon sizes are re-read on every event because
        // they are only known after layout.
        tv_edit_seekbar_selet_start_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                selectLeftPositionLimit = (int) tv_edit_seekbar_bg.getX();
                selectRightPositionLimit = selectLeftPositionLimit + tv_edit_seekbar_bg.getWidth();
                halfIconLength = tv_edit_seekbar_selet_start_icon.getWidth() / 2;
                int timeWidth = tv_edit_play_select_start_time.getWidth();
                endIconLeft = tv_edit_seekbar_selet_end_icon.getLeft();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ACTION_DOWN only records the touch point; every later move is measured
                        // from the last recorded raw X.
                        startIconLastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - startIconLastX;
                        int newLeft = v.getLeft() + dx;
                        int top = v.getTop();
                        int newRight = v.getRight() + dx;
                        int bottom = v.getBottom();
                        // Keeps the icon's centre on the track. Example: a track at x=100 that is
                        // 600 px wide, with a 40 px icon, allows a left edge from 80 up to a right
                        // edge of 720, so the centre stays between 100 and 700.
                        if (newLeft < selectLeftPositionLimit - halfIconLength) {
                            newLeft = selectLeftPositionLimit - halfIconLength;
                            newRight = newLeft + v.getWidth();
                        }
                        if (newRight > selectRightPositionLimit + halfIconLength) {
                            newRight = selectRightPositionLimit + halfIconLength;
                            newLeft = newRight - v.getWidth();
                        }
                        // Checked last, so not passing the end icon wins over the track limit; the
                        // two icons can touch but never overlap.
                        if (newRight > tv_edit_seekbar_selet_end_icon.getLeft()) {
                            newRight = tv_edit_seekbar_selet_end_icon.getLeft();
                            newLeft = newRight - v.getWidth();
                        }
                        // Moves the icon by setting its bounds directly rather than through layout
                        // params, then drags the selection area's left edge to the icon centre and
                        // the start label along with it.
                        v.layout(newLeft, top, newRight, bottom);
                        startIconLeft = newLeft;
                        tv_edit_seekbar_selet_area.setLeft(newLeft + halfIconLength);
                        tv_edit_play_select_start_time.setLeft(newLeft);
                        tv_edit_play_select_start_time.setRight(newLeft + timeWidth);
                        startIconLastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        // Times are not computed here. The handler derives them from startIconLeft
                        // and endIconLeft when it processes this message.
                        editHandler.sendEmptyMessage(ON_SELECTOR_MOVE);
                        break;
                }
                // Returning false lets the view's own onTouchEvent still run after this listener.
                return false;
            }
        });

        // Mirror of the start-icon listener for the end icon. It refreshes startIconLeft from the
        // start icon's current position so the handler sees both edges.
        tv_edit_seekbar_selet_end_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                Log.i(TAG + "tv_edit_seekbar_selet_end_icon", "Touch:" + action);
                selectLeftPositionLimit = (int) tv_edit_seekbar_bg.getX();
                selectRightPositionLimit = selectLeftPositionLimit + tv_edit_seekbar_bg.getWidth();
                halfIconLength = tv_edit_seekbar_selet_start_icon.getWidth() / 2;
                int timeWidth = tv_edit_play_select_start_time.getWidth();
                startIconLeft = tv_edit_seekbar_selet_start_icon.getLeft();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        endIconLastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - endIconLastX;
                        int newLeft = v.getLeft() + dx;
                        int top = v.getTop();
                        int newRight = v.getRight() + dx;
                        int bottom = v.getBottom();
                        if (newLeft < selectLeftPositionLimit - halfIconLength) {
                            newLeft = selectLeftPositionLimit - halfIconLength;
                            newRight = newLeft + v.getWidth();
                        }
                        // The end icon's left edge may not go before the start icon's right edge.
                        // The right track limit is applied after this check and wins if both
                        // apply.
                        if (newLeft < tv_edit_seekbar_selet_start_icon.getRight()) {
                            newLeft = tv_edit_seekbar_selet_start_icon.getRight();
                            newRight = newLeft + v.getWidth();
                        }
                        if (newRight > selectRightPositionLimit + halfIconLength) {
                            newRight = selectRightPositionLimit + halfIconLength;
                            newLeft = newRight - v.getWidth();
                        }
                        v.layout(newLeft, top, newRight, bottom);
                        endIconLeft = newLeft;
                        Log.i(TAG + "tv_edit_seekbar_selet_end_icon", "position:" + newLeft + ", " + top + ", " + newRight + ", " + bottom);
                        // The selection area's right edge follows the end icon's centre. The end
                        // label is right-aligned to the icon using the start label's width.
                        tv_edit_seekbar_selet_area.setRight(newLeft + halfIconLength);
                        tv_edit_play_select_end_time.setRight(newRight);
                        tv_edit_play_select_end_time.setLeft(newRight - timeWidth);
                        endIconLastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        editHandler.sendEmptyMessage(ON_SELECTOR_MOVE);
                        break;
                }
                return false;
            }
        });
    }

    private void onClick() {
        bt_edit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        tv_edit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        tv_edit_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final file is named A_ plus the base name in the task folder. If a cut
                // exists, the working source is deleted and the cut is renamed; otherwise the
                // remuxed file itself is renamed. The finish screen receives the file through its
                // static mp4Video field.
                File finalFile = new File(currentTimeLapseTask.getVideoPath(getActivity())
                        + File.separator + "A_" + mp4FileName);
                if (finalMp4file != null && finalMp4file.exists()) {
                    originalMp4File.delete();
                    finalMp4file.renameTo(finalFile);
                } else {
                    originalMp4File.renameTo(finalFile);
                }

                Fragment4_2c_timelapse_edit_finish.mp4Video = finalFile;
                // Sets task state 3 before switching screens; goBack sets 2 instead.
                currentTimeLapseTask.state = 3;
                FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_edit_finish");
            }
        });
        iv_edit_play_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!originalMp4File.exists())
                    Log.i(TAG + " iv_edit_play_icon", "mp4 file not found");
                else {
                    // Starting playback leaves select mode, so the selector is never shown over a
                    // playing video.
                    if (isOnSeleteMode) {
                        isOnSeleteMode = !isOnSeleteMode;
                        iv_edit_cut_icon.setImageResource(R.drawable.isc5_timelapse_edit_cut);
                        setSeletViewGroupInvisiable();
                    }

                    if (finalMp4file != null && finalMp4file.exists())
                        vv_edit_playview.setVideoPath(finalMp4file.getPath());
                    else
                        vv_edit_playview.setVideoPath(originalMp4File.getPath());
                    // getDuration is read right after setVideoPath. Any value up to 1000,
                    // including a negative one, shows as 00:00.
                    videoLegthInMillis = vv_edit_playview.getDuration();
                    tv_edit_play_end_time.setText(getVideoDurationStr(vv_edit_playview.getDuration()));
                    iv_edit_play_icon.setVisibility(View.GONE);
                    vv_edit_playview.start();
                    updateProgressRunnable.run();
                }
            }
        });
        tv_edit_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ranges longer than 2000 ms are cut; exactly 2000 ms shows the toast.
                if (selectVideoDurationInMills > 2000) {
                    if (finalMp4file != null && finalMp4file.exists())
                        convertSelectedVideo(
                                convertSelectcmd,
                                getCommandTimeFormatStr(selectVideoStartPstInMills),
                                getCommandTimeFormatStr(selectVideoDurationInMills)
                        );
                    else
                        convertSelectedVideo(
                                convertSelectcmd,
                                getCommandTimeFormatStr(selectVideoStartPstInMills),
                                getCommandTimeFormatStr(selectVideoDurationInMills)
                        );
                } else {
                    Toast.makeText(getActivity(), "The selected part is too short to be a video", Toast.LENGTH_SHORT).show();
                }

            }
        });
        iv_edit_cut_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering select mode pauses playback and resets the range to the whole video
                // (start 0, end and duration equal to getDuration). The icon positions themselves
                // are not moved.
                if (vv_edit_playview.isPlaying()) {
                    vv_edit_playview.pause();
                    iv_edit_play_icon.setVisibility(View.VISIBLE);
                }
                isOnSeleteMode = !isOnSeleteMode;
                if (isOnSeleteMode) {
                    iv_edit_cut_icon.setImageResource(R.drawable.isc5_timelapse_edit_cut_hl);
                    tv_edit_play_select_end_time.setText(getVideoDurationStr(vv_edit_playview.getDuration()));
                    tv_edit_video_length_num.setText(getVideoDurationStr(vv_edit_playview.getDuration()));
                    selectVideoStartPstInMills = 0;
                    selectVideoEndPstInMills = vv_edit_playview.getDuration();
                    selectVideoDurationInMills = vv_edit_playview.getDuration();
                    setSeletViewGroupVisiable();

                } else {
                    iv_edit_cut_icon.setImageResource(R.drawable.isc5_timelapse_edit_cut);
                    setSeletViewGroupInvisiable();
                }
            }
        });
        vv_edit_playview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, the progress chain stops, both time labels show the full
                // duration, and the bar is filled by a 1 of 1 ratio.
                updateProgressHandler.removeCallbacks(updateProgressRunnable);
                String str = getVideoDurationStr(vv_edit_playview.getDuration());
                tv_edit_play_start_time.setText(str);
                tv_edit_play_end_time.setText(str);
                iv_edit_play_icon.setVisibility(View.VISIBLE);
                setProgress(tv_edit_seekbar_progress, tv_edit_seekbar_bg.getWidth(), 1, 1);
            }
        });
    }

    /**
     * Resets only the label texts, to 00:00 and the full duration; the icons stay wherever they
     * were last dragged.
     */
    protected void setSeletViewGroupVisiable() {
        tv_edit_play_select_start_time.setVisibility(View.VISIBLE);
        tv_edit_play_select_start_time.setText("00:00");
        tv_edit_play_select_end_time.setVisibility(View.VISIBLE);
        tv_edit_play_select_end_time.setText(getVideoDurationStr(vv_edit_playview.getDuration()));
        tv_edit_seekbar_selet_area.setVisibility(View.VISIBLE);
        tv_edit_seekbar_selet_start_icon.setVisibility(View.VISIBLE);
        tv_edit_seekbar_selet_end_icon.setVisibility(View.VISIBLE);
        tv_edit_video_length.setVisibility(View.VISIBLE);
        tv_edit_video_length_num.setVisibility(View.VISIBLE);
        tv_edit_preview.setVisibility(View.VISIBLE);
    }

    protected void setSeletViewGroupInvisiable() {
        tv_edit_play_select_start_time.setVisibility(View.GONE);
        tv_edit_play_select_end_time.setVisibility(View.GONE);
        tv_edit_seekbar_selet_area.setVisibility(View.GONE);
        tv_edit_seekbar_selet_start_icon.setVisibility(View.GONE);
        tv_edit_seekbar_selet_end_icon.setVisibility(View.GONE);
        tv_edit_preview.setVisibility(View.GONE);
        tv_edit_video_length.setVisibility(View.GONE);
        tv_edit_video_length_num.setVisibility(View.GONE);
    }

    /**
     * Discards every edit, including the first remux, by deleting both working files. It then sets
     * task state 2 and shows fromPage.
     */
    public void goBack() {
        if (originalMp4File != null && originalMp4File.exists())
            originalMp4File.delete();
        if (finalMp4file != null && finalMp4file.exists())
            finalMp4file.delete();
        currentTimeLapseTask.state = 2;
        FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
    }

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the fragment.
     * All view updates requested by worker threads and drag listeners run here.
     */
    Handler editHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG + " editHandler ", "recieve msg" + msg.what);
            switch (msg.what) {
                case CHANGE_PLAY_START_TIME:
                    // A position of 0 leaves both labels unchanged.
                    if (msg.arg1 > 0) {
                        tv_edit_play_start_time.setText(getVideoDurationStr(msg.arg1));
                        tv_edit_play_end_time.setText(getVideoDurationStr(vv_edit_playview.getDuration()));
                    }
                    break;
                case CONVERT_ORIGINAL_VIDEO:
                    // After the fragment detaches, conversion messages are dropped, so a
                    // conversion that ends late changes no views.
                    if (getActivity() == null)
                        break;
                    if (msg.arg1 == CONVERT_START) {
                        Toast.makeText(getActivity(), "editing...", Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == CONVERT_END) {
                        Toast.makeText(getActivity(), "finish", Toast.LENGTH_SHORT).show();
                        // Waits 1500 ms on the handler's thread before reading the output file.
                        SystemClock.sleep(1500);
                        // Reloads the source through the task's mp4 lookup rather than the path
                        // written by convert. If that lookup returns null or a missing file,
                        // nothing plays and only a log line is written.
                        originalMp4File = currentTimeLapseTask.getVideoFile(getActivity(), "mp4");
                        if (originalMp4File != null && originalMp4File.exists()) {
                            vv_edit_playview.setVideoPath(originalMp4File.getPath());
                            videoLegthInMillis = vv_edit_playview.getDuration();
                            tv_edit_play_end_time.setText(getVideoDurationStr(vv_edit_playview.getDuration()));
                            vv_edit_playview.start();
                            iv_edit_play_icon.setVisibility(View.GONE);
                            updateProgressRunnable.run();
                        } else
                            Log.i(TAG + " iv_edit_play_icon", "mp4 file not found");
                    }
                    break;
                case CONVERT_SELECTED_VIDEO:
                    if (getActivity() == null)
                        break;
                    if (msg.arg1 == CONVERT_START) {
                        Toast.makeText(getActivity(), "editing...", Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == CONVERT_END) {
                        Toast.makeText(getActivity(), "finish", Toast.LENGTH_SHORT).show();
                        SystemClock.sleep(1500);
                        // A missing cut is only logged; playback of its path is still attempted.
                        if (!finalMp4file.exists()) {
                            Log.i(TAG + " editHandler", "final mp4 not exist");
                        }
                        Log.i(TAG + " editHandler", "finalMp4file=" + finalMp4file.getName());
                        Log.i(TAG + " editHandler", "转换截取的视频结束");
                        vv_edit_playview.setVideoPath(finalMp4file.getPath());
                        videoLegthInMillis = vv_edit_playview.getDuration();
                        tv_edit_play_end_time.setText(getVideoDurationStr(videoLegthInMillis));
                        vv_edit_playview.start();
                        iv_edit_play_icon.setVisibility(View.GONE);
                        updateProgressRunnable.run();
                        // Flips rather than clears the mode. The preview is only visible in select
                        // mode, so this normally closes the selector.
                        isOnSeleteMode = !isOnSeleteMode;
                        iv_edit_cut_icon.setImageResource(R.drawable.isc5_timelapse_edit_cut);
                        setSeletViewGroupInvisiable();
                    }
                    break;
                case ON_SELECTOR_MOVE:
                    // Converts the icon pixels to times. The length label uses whole-second
                    // differences: start 1500 and end 9800 give 9 − 1 = 8 s, shown as 00:08.
                    selectVideoStartPstInMills = getSelectedVideoStartInMillis();
                    selectVideoEndPstInMills = getSelectedVideoEndInMillis();
                    selectVideoDurationInMills = getSelectedVideoLengthInMills();
                    tv_edit_play_select_start_time.setText(getVideoDurationStr(selectVideoStartPstInMills));
                    tv_edit_play_select_end_time.setText(getVideoDurationStr(selectVideoEndPstInMills));
                    tv_edit_video_length_num.setText(getVideoDurationStr((selectVideoEndPstInMills / 1000 - selectVideoStartPstInMills / 1000) * 1000));
                    break;
            }
        }
    };
    private static int convertTimes = 0;

    Handler updateProgressHandler = new Handler();
    /**
     * Reschedules itself every 500 ms. Each run() drops any pending post first, so only one chain
     * exists; removeCallbacks in onCompletion or onDestroyView stops it.
     */
    Runnable updateProgressRunnable = new Runnable() {

        @Override
        public void run() {
            if (vv_edit_playview.isPlaying())
                setProgress(tv_edit_seekbar_progress, tv_edit_seekbar_bg.getWidth(), vv_edit_playview.getCurrentPosition(), vv_edit_playview.getDuration());
            updateProgressHandler.removeCallbacks(updateProgressRunnable);
            updateProgressHandler.postDelayed(updateProgressRunnable, 500);
            Message msg = new Message();
            msg.what = CHANGE_PLAY_START_TIME;
            msg.arg1 = vv_edit_playview.getCurrentPosition();
            editHandler.sendMessage(msg);
        }
    };

    /**
     * Sets the bar width to limit × current ÷ duration. Example: a 600 px bar at 15000 of 60000 ms
     * is 0.25, giving 150 px. The view's layout params must be RelativeLayout.LayoutParams, or the
     * cast throws. A duration of 0 gives NaN, cast to width 0, when the position is also 0, and
     * Infinity, cast to Integer.MAX_VALUE, when the position is positive.
     */
    private void setProgress(TextView textView, int limit, int currentPst, int duration) {
        float percentage = (float) currentPst / (float) duration;
        Log.i(TAG + "setProgress", "percentage=" + percentage);
        int width = (int) (limit * percentage);
        Log.i(TAG + "setProgress", "width=" + width);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        lp.width = width;
        textView.setLayoutParams(lp);
        textView.requestLayout();
    }

    /**
     * Formats as mm:ss, dropping milliseconds. Values up to 1000 give 00:00, so 1000 shows 00:00
     * and 1999 shows 00:01. Minutes are not capped: 3725000 ms is 62 min 5 s, shown as 62:05.
     */
    private String getVideoDurationStr(int videoLengthInMills) {
        String videoLengthFormatStr;
        if (videoLengthInMills > 1000) {
            int videoLengthSec = videoLengthInMills / 1000;
            int minute = videoLengthSec / 60;
            int second = videoLengthSec - minute * 60;

            String minuteFormatStr = (minute >= 0 && minute <= 9) ? "0" + minute : "" + minute;
            String secondFormatStr = (second >= 0 && second <= 9) ? "0" + second : "" + second;
            videoLengthFormatStr = minuteFormatStr + ":" + secondFormatStr;
        } else {
            videoLengthFormatStr = "00:00";
        }
        return videoLengthFormatStr;
    }

    /**
     * Formats as h:m:s for ffmpeg, padding only values 1 to 9, so a zero field becomes a single 0.
     * Example: 125000 ms is 125 s, giving 0:02:05. Values up to 1000 give 00:00:00, and fractions
     * of a second are dropped, so cuts start on whole seconds.
     */
    private String getCommandTimeFormatStr(int videoLengthInMills) {
        String videoLengthFormatStr;
        if (videoLengthInMills > 1000) {
            int videoLengthSec = videoLengthInMills / 1000;
            int hour = videoLengthSec / 3600;
            int minute = (videoLengthSec - hour * 3600) / 60;
            int second = (videoLengthSec - hour * 3600) - minute * 60;

            String hourFormatStr = (hour > 0 && hour <= 9) ? "0" + hour : "" + hour;
            String minuteFormatStr = (minute > 0 && minute <= 9) ? "0" + minute : "" + minute;
            String secondFormatStr = (second > 0 && second <= 9) ? "0" + second : "" + second;
            videoLengthFormatStr = hourFormatStr + ":" + minuteFormatStr + ":" + secondFormatStr;
        } else {
            videoLengthFormatStr = "00:00:00";
        }
        return videoLengthFormatStr;
    }

    /**
     * Maps the icon centre's offset on the track to a share of the duration. Example: track 100 to
     * 700, start icon left 230 and half width 20 give a centre of 250, so 150 ÷ 600 = 0.25, which
     * is 15000 of a 60000 ms video.
     */
    private int getSelectedVideoStartInMillis() {
        float percent = (float) (startIconLeft + halfIconLength - selectLeftPositionLimit) / (float) (selectRightPositionLimit - selectLeftPositionLimit);
        return (int) (vv_edit_playview.getDuration() * percent);
    }

    /**
     * Same mapping as the start time, using the end icon's centre.
     */
    private int getSelectedVideoEndInMillis() {
        float percent = (float) (endIconLeft + halfIconLength - selectLeftPositionLimit) / (float) (selectRightPositionLimit - selectLeftPositionLimit);
        return (int) (vv_edit_playview.getDuration() * percent);
    }

    /**
     * Uses the difference of the left edges; the half widths cancel, so this equals end minus
     * start apart from rounding.
     */
    private int getSelectedVideoLengthInMills() {
        float percent = (float) (endIconLeft - startIconLeft) / (float) (selectRightPositionLimit - selectLeftPositionLimit);
        return (int) (vv_edit_playview.getDuration() * percent);
    }

    /**
     * Same formula and result as getSelectedVideoLengthInMills.
     */
    private int getSelectedVideoLengthInMills_UI() {
        float percent = (float) (endIconLeft - startIconLeft) / (float) (selectRightPositionLimit - selectLeftPositionLimit);
        return (int) (vv_edit_playview.getDuration() * percent);
    }
}
