package andon.isa.fragment;

import andon.isa.start.MyVideoView;
import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

public class Act_About_iSmartAlarm extends Fragment {

    private View act_About_iSmartAlarm;
    private Button bt_back;
    private TextView tv_back;
    private MyVideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        act_About_iSmartAlarm = inflater
                .inflate(R.layout.about_ismartalarm, container, false);
        // This hides a view of the host activity. Nothing in this fragment makes it visible again.
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        init();
        return act_About_iSmartAlarm;
    }

    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The static size is set to the full screen in pixels before playback starts. Every
        // MyVideoView shares it.
        MyVideoView.WIDTH = dm.widthPixels;
        MyVideoView.HEIGHT = dm.heightPixels;
        videoView = (MyVideoView) act_About_iSmartAlarm
                .findViewById(R.id.about_ismartalarm_videoview);
        videoView.start();
        videoView.setFocusable(false);
        bt_back = (Button) act_About_iSmartAlarm
                .findViewById(R.id.about_ismartalarm_bt_back);
        tv_back = (TextView) act_About_iSmartAlarm
                .findViewById(R.id.about_ismartalarm_tv_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBack();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBack();
            }
        });

    }

    /**
     * Always returns to act_About, wherever this page was opened from.
     */
    public void toBack() {
        FragmentFactory.getFragmentInstance(getFragmentManager(),
                "act_About");
    }

    @Override
    public void onPause() {
        // Only a playing video is paused. onResume calls start again, and on first display that is
        // a second start after the one in init.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        videoView.start();
        super.onResume();
    }

}
