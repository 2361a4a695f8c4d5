/*
 * Runs a screen that, once the user taps its icon, fetches an H.264 file from a camera and then
 * opens the edit screen, or returns to the previous page on failure. The task and camera come from
 * static fields that the caller sets before showing the screen. The tap starts an animation and
 * hands retrievingHandler to the task. Messages on that handler carry the total size, the running
 * received size and the final outcome. The isDisplay flag is set in onResume and cleared in
 * goBack, so messages that arrive after leaving are dropped.
 */
package andon.isa.fragment;

import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.TimelapseTask;
import andon.isa.util.FragmentFactory;
import andon.show.demo.model.Toast;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

public class Fragment4_2c_timelapse_retrieving_photos extends Fragment {

	private static final String TAG = "fragment4_2c_timelapse_retrieving_photos ";
	private View fragment4_2c_timelapse_retrieving_photos;
	/**
	 * Page that goBack navigates to; callers may overwrite it before showing this screen.
	 */
	public static String fromPage = "Fragment4_2c_timelapse_main";
	/**
	 * Must be assigned before the icon is tapped, because the click handler calls it directly.
	 */
	public static TimelapseTask currentTimeLapseTask;
	public static CameraInfo camerainfo;
	private ImageView iv_fragment4_2c_timelapse_retrieving_background, iv_fragment4_2c_timelapse_retrieving_icon,
			iv_fragment4_2c_timelapse_retrieving_icon_animation;
	private TextView tv_fragment4_2c_timelapse_retrieving_size, tv_fragment4_2c_timelapse_retrieving_page_back,
			tv_fragment4_2c_timelapse_retrieving_icon_text, tv_fragment4_2c_timelapse_retrieving_text;
	private Button bt_fragment4_2c_timelapse_retrieving_page_back;
	private AnimationDrawable animation;

	/**
	 * Byte counts are divided by this using integer division, so 1500 bytes shows as 1 KB.
	 */
	private static final int UNIT = 1024;
	/**
	 * Static, so the total from the size message is reused when showing each progress message, and
	 * it keeps the last value across instances until a new size message arrives.
	 */
	private static int fileLength = 0;// in KB
	private static int recieveLength = 0;// in KB

	public static final int GET_H264_FROM_CAMERA_PROCESS = 27002;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory
		.putFragment(getActivity(), 3, "fragment4_2c_timelapse_retrieving_photos");
		fragment4_2c_timelapse_retrieving_photos = inflater.inflate(
				R.layout.fragment4_2c_timelapse_retrieving_photos, container, false);

		// Hides a view that belongs to the host activity's layout, so the activity must contain
		// that id.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		
		init();
		onClick();
		return fragment4_2c_timelapse_retrieving_photos;
	}

	/**
	 * Set true in onResume and false in goBack; the handler drops every message while it is false.
	 */
	private boolean isDisplay;

	@Override
	public void onResume() {
		super.onResume();
		isDisplay = true;
	}

	private void init() {
		bt_fragment4_2c_timelapse_retrieving_page_back = (Button) fragment4_2c_timelapse_retrieving_photos
				.findViewById(R.id.bt_fragment4_2c_timelapse_retrieving_page_back);
		tv_fragment4_2c_timelapse_retrieving_page_back = (TextView) fragment4_2c_timelapse_retrieving_photos
				.findViewById(R.id.tv_fragment4_2c_timelapse_retrieving_page_back);
		tv_fragment4_2c_timelapse_retrieving_icon_text = (TextView) fragment4_2c_timelapse_retrieving_photos
				.findViewById(R.id.tv_fragment4_2c_timelapse_retrieving_icon_text);
		tv_fragment4_2c_timelapse_retrieving_text = (TextView) fragment4_2c_timelapse_retrieving_photos
				.findViewById(R.id.tv_fragment4_2c_timelapse_retrieving_text);
		// The progress text and the animation stay hidden until the icon is tapped.
		tv_fragment4_2c_timelapse_retrieving_text.setVisibility(View.GONE);
		tv_fragment4_2c_timelapse_retrieving_size = (TextView) fragment4_2c_timelapse_retrieving_photos
				.findViewById(R.id.tv_fragment4_2c_timelapse_retrieving_size);

		iv_fragment4_2c_timelapse_retrieving_background = (ImageView) fragment4_2c_timelapse_retrieving_photos
				.findViewById(R.id.iv_fragment4_2c_timelapse_retrieving_background);
		iv_fragment4_2c_timelapse_retrieving_icon = (ImageView) fragment4_2c_timelapse_retrieving_photos
				.findViewById(R.id.iv_fragment4_2c_timelapse_retrieving_icon);
		iv_fragment4_2c_timelapse_retrieving_icon_animation = (ImageView) fragment4_2c_timelapse_retrieving_photos
				.findViewById(R.id.iv_fragment4_2c_timelapse_retrieving_icon_animation);
		iv_fragment4_2c_timelapse_retrieving_icon_animation.setVisibility(View.GONE);

	}

	private void onClick() {
		bt_fragment4_2c_timelapse_retrieving_page_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		tv_fragment4_2c_timelapse_retrieving_page_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		iv_fragment4_2c_timelapse_retrieving_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// on button click action
				// Switches from the idle icon to the downloading state: icon hidden, size text and
				// animation shown.
				iv_fragment4_2c_timelapse_retrieving_icon.setVisibility(View.GONE);
				tv_fragment4_2c_timelapse_retrieving_icon_text.setVisibility(View.GONE);
				tv_fragment4_2c_timelapse_retrieving_text.setVisibility(View.VISIBLE);
				tv_fragment4_2c_timelapse_retrieving_size.setVisibility(View.VISIBLE);
				iv_fragment4_2c_timelapse_retrieving_icon_animation.setVisibility(View.VISIBLE);
				iv_fragment4_2c_timelapse_retrieving_icon_animation
						.setBackgroundResource(R.anim.isc5_timelapse_retrieving);
				iv_fragment4_2c_timelapse_retrieving_background
						.setImageResource(R.drawable.isc5_timelapse_retrieving_bg_1);
				// The cast holds because the background was just set to an animation resource.
				animation = (AnimationDrawable) iv_fragment4_2c_timelapse_retrieving_icon_animation.getBackground();
				animation.start();

				// Progress and the result come back asynchronously as messages on
				// retrievingHandler.
				currentTimeLapseTask.getH264FileFromCamera(getActivity(), retrievingHandler,camerainfo);
			}
		});
	}

	public Handler retrievingHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Guards against late callbacks after goBack has left this screen.
			if(!isDisplay){
				Log.i(TAG, " not display, discard this message");
				return;
			}
			switch (msg.what) {

			case 26014:

				Log.i(TAG, "recieve msg: " + msg.what);
				// arg1 of 0 means success; 1 and any other value show different failure toasts,
				// and both failure paths leave via goBack.
				if (msg.arg1 == 0) {// 下载成功
					// The edit screen reads its inputs from its own static fields, so they are
					// copied before switching to it.
					Fragment4_2c_timelapse_edit.currentTimeLapseTask = currentTimeLapseTask;
					Fragment4_2c_timelapse_edit.fromPage = "Fragment4_2c_timelapse_main";
					Fragment4_2c_timelapse_edit.camerainfo = camerainfo;
					FragmentFactory.getFragmentInstance(getFragmentManager(),
							"Fragment4_2c_timelapse_edit");
				} else if (msg.arg1 == 1) {
					Toast.show(getActivity(), R.string.isc5_timelapse_connect_camera_failed_01, 1);
					goBack();
				} else {
					Toast.show(getActivity(), R.string.isc5_timelapse_connect_camera_failed_02, 0);
					goBack();
				}

				break;

			case 26114:
				// show the file size
				fileLength = msg.arg1/ UNIT;
				tv_fragment4_2c_timelapse_retrieving_size.setText(fileLength + " KB");
				break;

			case 26115:
				// show the received size against the file size
				recieveLength = msg.arg1 / UNIT;
				tv_fragment4_2c_timelapse_retrieving_size.setText(recieveLength + " KB / " + fileLength + " KB");
				// Logs only when the truncated KB value is an exact multiple of 500, including 0,
				// so a jump in progress can skip a log line.
				if(recieveLength %500 == 0){
					Log.i(TAG, "fx 耗时操作："+recieveLength+" KB ");
				}
				break;

			default:
				break;
			}
		}

	};

	public void goBack() {
		// Clears the flag before navigating, so messages still in flight are ignored.
		isDisplay = false;
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				fromPage);
	}

}
