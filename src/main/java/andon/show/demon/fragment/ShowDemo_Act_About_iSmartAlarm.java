/*
 * Plays a video about the product full screen, with back controls that return to the about
 * fragment through FragmentFactory. init stores the display size in MyVideoView's static WIDTH and
 * HEIGHT, then finds the video view by walking the inflated tree. Playback follows the fragment
 * lifecycle: onResume starts it, and onPause pauses it if it is playing.
 */
package andon.show.demon.fragment;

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

public class ShowDemo_Act_About_iSmartAlarm extends Fragment {
	private View act_About_iSmartAlarm;
	private Button bt_back;
	private MyVideoView videoView;
	private TextView tv_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		act_About_iSmartAlarm = inflater.inflate(R.layout.about_ismartalarm,
				container, false);
		init();
		return act_About_iSmartAlarm;
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// These are static fields, so every MyVideoView reads the size set here. They are written
		// before the view is looked up and started.
		MyVideoView.WIDTH = dm.widthPixels;
		MyVideoView.HEIGHT = dm.heightPixels;
		videoView = findVideoView(act_About_iSmartAlarm);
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
	 * Depth-first search. It returns the given view itself if it is a MyVideoView, otherwise the
	 * first match among its children in index order, or null when the tree holds none.
	 */
	private static MyVideoView findVideoView(View view) {
		if (view instanceof MyVideoView) {
			return (MyVideoView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				MyVideoView found = findVideoView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void toBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"showdemo_act_About");
	}

	@Override
	public void onPause() {
		// isPlaying is checked so that pause is called only on a running video.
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
