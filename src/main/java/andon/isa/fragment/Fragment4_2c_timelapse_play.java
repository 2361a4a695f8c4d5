/*
 * Plays one time-lapse MP4 in a VideoView and lets the user share it, delete it or switch to full
 * screen. onCreateView picks the file, either the demo clip copied from app resources under
 * C.rootPath when absent or the video file of the static currentTimeLapseTask, then init binds the
 * views and onClick wires the listeners. onResume starts playback together with a 500 ms tick that
 * widens a progress bar and posts the current position to playHandler, which rewrites the time
 * labels. Deletion goes through a confirm dialog to currentTimeLapseTask.delete, whose result
 * comes back to playHandler as message 37442.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.TimelapseTask;
import andon.isa.util.FragmentFactory;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import iSA.common.R;

import java.io.File;

public class Fragment4_2c_timelapse_play extends Fragment {
    private static final String TAG = "fragment4_2c_timelapse_play ";
    private View fragment4_2c_timelapse_play;

    public static String videoPath = "";
    /**
     * Fragment name that goBack hands to FragmentFactory.getFragmentInstance to leave this page.
     */
    public static String fromPage = "";
    /**
     * Read when isDemo is false: it supplies the MP4 in onCreateView, is the target of delete, and
     * its cameraMac is the key into L.cameraList.
     */
    public static TimelapseTask currentTimeLapseTask;
    /**
     * Assigned in onCreateView; init checks it for null before setting the video path.
     */
    public static File mp4Video;

    /**
     * Width of the progress background taken in portrait just before going to landscape, and used
     * to draw the full bar when returning to portrait.
     */
    public static int limitSize;
    /**
     * Static, so the current mode is shared by every instance of this fragment; fullscreen flips
     * it on each call.
     */
    private static boolean isFullScreen = false;
    /**
     * In demo mode the bundled clip is played and the delete bar stays hidden.
     */
    public static boolean isDemo = false;
    /**
     * Layout params of the video view as inflated, captured in init and put back when leaving full
     * screen.
     */
    private static RelativeLayout.LayoutParams playViewLayoutPara;
    /**
     * Message code on playHandler whose arg1 carries the current play position in milliseconds.
     */
    private static final int CHANGE_PLAY_TIME = 26030;
    private RelativeLayout rl_fragment4_2c_timelapse_play_page_title;
    private RelativeLayout rl_fragment4_2c_timelapse_play_delete;
    private ImageView iv_fragment4_2c_timelapse_play_full_screen;
    private ImageView iv_fragment4_2c_timelapse_play_share;
    private ImageView iv_fragment4_2c_timelapse_play_delete;
    private ImageView iv_fragment4_2c_timelapse_play_icon;
    private Dialog deleteConfirmDialog = null;
    private DialogActivity da = new DialogActivity();

    private Button bt_fragment4_2c_timelapse_play_back;
    private TextView tv_fragment4_2c_timelapse_play_back;
    private TextView tv_fragment4_2c_timelapse_play_start_time;
    private TextView tv_fragment4_2c_timelapse_play_end_time;
    private TextView tv_fragment4_2c_timelapse_play_progress;
    private TextView tv_fragment4_2c_timelapse_play_progress_bg;
    private VideoView vv_fragment4_2c_timelapse_playview;

    /**
     * Created with no Looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment.
     */
    Handler playHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Delete result from currentTimeLapseTask.delete: arg1 of 1 shows the success
                // toast and moves to Fragment4_2c_timelapse_main; any other value only shows the
                // failure toast.
                case 37442:
                    if (msg.arg1 == 1) {
                        Toast.makeText(getActivity(), getString(R.string.isc5_timelapse_delete_success), Toast.LENGTH_SHORT).show();
                        FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_main");
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.isc5_timelapse_delete_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CHANGE_PLAY_TIME:
                    // A position of 0 is skipped, so the labels keep their previous text; for
                    // example arg1 65000 sets the start label to 01:05.
                    if (msg.arg1 > 0) {
                        tv_fragment4_2c_timelapse_play_start_time.setText(getVideoDurationStr(msg.arg1));
                        tv_fragment4_2c_timelapse_play_end_time.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_playview.getDuration()));
                    }
                    break;
            }
        }
    };
    /**
     * Carries the 500 ms progress tick; it is separate from playHandler so removeCallbacks on it
     * affects only the tick.
     */
    Handler updateProgressHandler = new Handler();
    /**
     * Reschedules itself every 500 ms whether or not the video is playing, so the tick only stops
     * through removeCallbacks on completion, in onPause or in goBack. The bar moves only while playing, but
     * the position message is sent on every tick.
     */
    Runnable updateProgressRunnable = new Runnable() {
        public void run() {
            if (vv_fragment4_2c_timelapse_playview.isPlaying()) {
                setProgress(
                        tv_fragment4_2c_timelapse_play_progress,
                        tv_fragment4_2c_timelapse_play_progress_bg.getWidth(),
                        vv_fragment4_2c_timelapse_playview.getCurrentPosition(),
                        vv_fragment4_2c_timelapse_playview.getDuration());
            }
            // Removing first keeps at most one tick queued, even when run() is called directly by
            // the play icon or onResume while a tick is already pending.
            updateProgressHandler.removeCallbacks(updateProgressRunnable);
            updateProgressHandler.postDelayed(updateProgressRunnable, 500);

            // Sent on every tick, playing or not; playHandler ignores the message while the
            // position is 0.
            Message msg = new Message();
            msg.what = CHANGE_PLAY_TIME;
            msg.arg1 = vv_fragment4_2c_timelapse_playview.getCurrentPosition();
            playHandler.sendMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FragmentFactory.putFragment(getActivity(), 3, "fragment4_2c_timelapse_play");
        fragment4_2c_timelapse_play = inflater.inflate(R.layout.fragment4_2c_timelapse_play, container, false);
        ((Act_HomePage) getActivity()).clearAndchosenSelection(3);
        // Hides a container of the host activity's layout while this page is shown.
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        if (isDemo) {
            // This local shadows the static videoPath field, which stays unchanged.
            String videoPath = C.rootPath + File.separator + "timelapse_demo.mp4";
            mp4Video = new File(videoPath);
            // The demo clip is copied only when no file exists at that path yet.
            if(!mp4Video.exists()){
                CommonMethod.copyResToSdcard(getActivity(), videoPath, "timelapse_demo");
            }

        } else {
            // Non-demo mode needs currentTimeLapseTask set before the fragment is created.
            mp4Video = currentTimeLapseTask.getVideoFile(getActivity(), "mp4");
        }
        // init must come before onClick, because the listeners attach to the views init looks up.
        init();
        onClick();

        return fragment4_2c_timelapse_play;
    }

    private void init() {
        bt_fragment4_2c_timelapse_play_back = (Button) fragment4_2c_timelapse_play.findViewById(R.id.bt_fragment4_2c_timelapse_play_page_back);
        tv_fragment4_2c_timelapse_play_back = (TextView) fragment4_2c_timelapse_play.findViewById(R.id.tv_fragment4_2c_timelapse_play_page_back);
        tv_fragment4_2c_timelapse_play_start_time = (TextView) fragment4_2c_timelapse_play.findViewById(R.id.tv_fragment4_2c_timelapse_play_start_time);
        tv_fragment4_2c_timelapse_play_end_time = (TextView) fragment4_2c_timelapse_play.findViewById(R.id.tv_fragment4_2c_timelapse_play_end_time);
        tv_fragment4_2c_timelapse_play_progress_bg = (TextView) fragment4_2c_timelapse_play.findViewById(R.id.tv_fragment4_2c_timelapse_play_progress_bg);
        tv_fragment4_2c_timelapse_play_progress = (TextView) fragment4_2c_timelapse_play.findViewById(R.id.tv_fragment4_2c_timelapse_play_progress);
        iv_fragment4_2c_timelapse_play_full_screen = (ImageView) fragment4_2c_timelapse_play.findViewById(R.id.iv_fragment4_2c_timelapse_play_full_screen);
        iv_fragment4_2c_timelapse_play_icon = (ImageView) fragment4_2c_timelapse_play.findViewById(R.id.iv_fragment4_2c_timelapse_play_icon);
        iv_fragment4_2c_timelapse_play_delete = (ImageView) fragment4_2c_timelapse_play.findViewById(R.id.iv_fragment4_2c_timelapse_play_delete);
        iv_fragment4_2c_timelapse_play_share = (ImageView) fragment4_2c_timelapse_play.findViewById(R.id.iv_fragment4_2c_timelapse_play_share);
        vv_fragment4_2c_timelapse_playview = (VideoView) fragment4_2c_timelapse_play.findViewById(R.id.vv_fragment4_2c_timelapse_playview);
        if (mp4Video != null) {
            vv_fragment4_2c_timelapse_playview.setVideoPath(mp4Video.getPath());
        }

        // Taken before any full-screen switch replaces the params, so the portrait layout can be
        // restored later.
        playViewLayoutPara = (RelativeLayout.LayoutParams) vv_fragment4_2c_timelapse_playview.getLayoutParams();
        rl_fragment4_2c_timelapse_play_page_title = (RelativeLayout) fragment4_2c_timelapse_play.findViewById(R.id.rl_fragment4_2c_timelapse_play_page_title);
        rl_fragment4_2c_timelapse_play_delete = (RelativeLayout) fragment4_2c_timelapse_play.findViewById(R.id.rl_fragment4_2c_timelapse_play_delete);
        // Demo clips cannot be deleted, so the delete bar is hidden for them.
        if (isDemo) {
            rl_fragment4_2c_timelapse_play_delete.setVisibility(View.GONE);
        } else {
            rl_fragment4_2c_timelapse_play_delete.setVisibility(View.VISIBLE);
        }

        if (mp4Video != null) {
            // Read right after setVideoPath; while the duration is not above 1000 ms this label
            // shows 00:00 until playback later updates it.
            tv_fragment4_2c_timelapse_play_end_time.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_playview.getDuration()));
        }

    }

    private void onClick(){
        bt_fragment4_2c_timelapse_play_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        tv_fragment4_2c_timelapse_play_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        iv_fragment4_2c_timelapse_play_full_screen.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                fullscreen();
            }
        });

        // Running the tick once here starts the 500 ms loop, then playback starts and the play
        // icon is hidden.
        iv_fragment4_2c_timelapse_play_icon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Log.i(TAG, "iv_fragment4_2c_timelapse_play_icon on click");
                updateProgressRunnable.run();
                vv_fragment4_2c_timelapse_playview.start();
                tv_fragment4_2c_timelapse_play_end_time.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_playview.getDuration()));
                iv_fragment4_2c_timelapse_play_icon.setVisibility(View.GONE);
            }
        });

        iv_fragment4_2c_timelapse_play_delete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showDeleteComfirmDialog();
            }
        });
        
        iv_fragment4_2c_timelapse_play_share.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                sharevideo();
            }
        });
        
        // At the end of playback the tick stops, both labels show the total length, and
        // setProgress with 1 of 1 draws the bar at full width.
        vv_fragment4_2c_timelapse_playview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_fragment4_2c_timelapse_play_icon.setVisibility(View.VISIBLE);
                updateProgressHandler.removeCallbacks(updateProgressRunnable);
                tv_fragment4_2c_timelapse_play_start_time.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_playview.getDuration()));
                tv_fragment4_2c_timelapse_play_end_time.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_playview.getDuration()));
                setProgress(tv_fragment4_2c_timelapse_play_progress, tv_fragment4_2c_timelapse_play_progress_bg.getWidth(), 1, 1);
            }
        });
    }

    protected void sharevideo() {

        // Sends the file through the system chooser as video/mp4 with the share title as subject.
        Intent intent = new Intent(
                Intent.ACTION_SEND);
        intent.setType("");
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.isc5_timelapse_share_title));
        // When the file does not exist, uri stays null and a null stream extra is put on the
        // intent.
        Uri uri = null;
        if(mp4Video.exists()){
            uri = Uri.fromFile(mp4Video);
        }

        Log.d("fragment4_2c_timelapse_play share", "uri==" + uri);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent,
                getString(R.string.isc5_timelapse_share_title)));

    }

    /**
     * Each call toggles between portrait with the title and delete bars and landscape with the
     * video filling its parent.
     */
    protected void fullscreen() {
        Log.d("fragment4_2c_timelapse_play  fullscreen", "change to fullScreen " + !isFullScreen);
        RelativeLayout.LayoutParams layoutParams;
        if (!isFullScreen) {
            // Taken before the orientation request, while the bar background still has its
            // portrait width.
            limitSize = tv_fragment4_2c_timelapse_play_progress_bg.getWidth();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isHideTitleAndDelteBar(true);
            // Blocks the calling thread for 500 ms before the video view's layout is replaced.
            SystemClock.sleep(500);
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            vv_fragment4_2c_timelapse_playview.setLayoutParams(layoutParams);
            // The path is set again after the layout change in both branches.
            vv_fragment4_2c_timelapse_playview.setVideoPath(mp4Video.getPath());
            tv_fragment4_2c_timelapse_play_end_time.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_playview.getDuration()));
            isFullScreen = true;
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isHideTitleAndDelteBar(false);
            // The bar is drawn at the full saved portrait width.
            setProgress(tv_fragment4_2c_timelapse_play_progress, limitSize, 1, 1);
            vv_fragment4_2c_timelapse_playview.setLayoutParams(playViewLayoutPara);
            vv_fragment4_2c_timelapse_playview.setVideoPath(mp4Video.getPath());
            isFullScreen = false;
        }
    }

    // Dialog on click listener
    private class DialogClickListener implements DialogActivity.BtnOnclick {
        /**
         * Kind of dialog this listener serves; yesOnclick acts only for type 1, the delete
         * confirmation.
         */
        private int dialogType;

        public void setDialogType(int type) {
            this.dialogType = type;
        }

        public DialogClickListener(int type) {
            this.dialogType = type;
        }

        @Override
        public void yesOnclick() {
            Log.d(TAG, "yesOnclick ,type=" + dialogType);
            
            if(dialogType == 1){
                // playHandler is passed so the delete result arrives as message 37442; the
                // connection object is looked up in L.cameraList by the task's cameraMac and cast
                // to ISC3ConnectControl.
                currentTimeLapseTask.delete(getActivity(), playHandler, (ISC3ConnectControl) L.cameraList.get(currentTimeLapseTask.cameraMac).getConnectOBJ());
            }

        }

        @Override
        public void noOnclick() {
            Log.d(TAG, "noOnclick ,type=" + dialogType);

        }

    }

    /**
     * The dialog is created once, with a type-1 listener, and kept in deleteConfirmDialog; later
     * calls reuse it and call show only when it is not already showing.
     */
    protected void showDeleteComfirmDialog() {

        if(deleteConfirmDialog == null){
            DialogClickListener listener = new DialogClickListener(1);
            deleteConfirmDialog = da.init(
                    getActivity(),
                    "",
                    getString(R.string.isc5_timelapse_delete_comfirm),
                    getString(R.string.isc5_timelapse_delete),
                    getString(R.string.isc5_installation_title_cancel),
                    listener, true);
        }else{
            if(!deleteConfirmDialog.isShowing()){
                deleteConfirmDialog.show();
            }
        }
    }

    /**
     * Sets the bar width to limit times currentPst / totalDuration; for example limit 600,
     * position 30000 and total 120000 give 0.25 and a width of 150 px.
     */
    private void setProgress(TextView tv, int limit, int currentPst, int totalDuration) {

        Log.i(TAG + "setProgress", "limit=" + limit);
        // Float division, so a totalDuration of 0 yields infinity or NaN rather than an exception,
        // and the int cast turns these into Integer.MAX_VALUE or 0.
        float percentage = (float) currentPst / totalDuration;
        Log.i(TAG + "setProgress", "percentage=" + percentage);
        int width = (int) (limit * percentage);
        Log.i(TAG + "setProgress", "width=" + width);

        // The cast needs the bar's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) tv.getLayoutParams();
        lp.width = width;
        tv.setLayoutParams(lp);
        tv.requestLayout();

    }

    /**
     * Shows or hides the title and delete bars together for full screen.
     */
    private void isHideTitleAndDelteBar(boolean isHide) {

        if (isHide) {
            rl_fragment4_2c_timelapse_play_delete.setVisibility(View.GONE);
            rl_fragment4_2c_timelapse_play_page_title.setVisibility(View.GONE);
        } else {
            // The delete bar comes back only outside demo mode, the same rule init applies.
            if (!isDemo) {
                rl_fragment4_2c_timelapse_play_delete.setVisibility(View.VISIBLE);
            }
            rl_fragment4_2c_timelapse_play_page_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats milliseconds as mm:ss, truncating to whole seconds and never rolling minutes into
     * hours.
     */
    private String getVideoDurationStr(int videoLengthInMills) {
        String durationStr;
        String minuteString;
        String secondString;
        // Values up to 1000, including negatives, give 00:00; 1001 gives 00:01, 125999 becomes 125
        // s and 02:05, and 3723000 becomes 62:03.
        if (videoLengthInMills > 1000) {
            int times = videoLengthInMills / 1000;
            int minute = times / 60;
            int second = times - minute * 60;
            if (minute >= 0 && minute <= 9) {
                minuteString = "0" + minute;
            } else {
                minuteString = "" + minute;
            }
            if (second >= 0 && second <= 9) {
                secondString = "0" + second;
            } else {
                secondString = "" + second;
            }
            durationStr = minuteString + ":" + secondString;
        } else {
            durationStr = "00:00";
        }

        return durationStr;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tick starts before playback, as in the play icon listener, so the video plays each
        // time the fragment resumes.
        updateProgressRunnable.run();
        vv_fragment4_2c_timelapse_playview.start();
        tv_fragment4_2c_timelapse_play_end_time.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_playview.getDuration()));
        iv_fragment4_2c_timelapse_play_icon.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        // Stops the tick so no progress updates or messages are posted while the fragment is
        // paused.
        updateProgressHandler.removeCallbacks(updateProgressRunnable);
        super.onPause();
    }

    /**
     * Stops the tick, asks for portrait so leaving from full screen restores the orientation, then
     * shows the fragment named by fromPage.
     */
    public void goBack(){
        updateProgressHandler.removeCallbacks(updateProgressRunnable);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
    }

}
