package andon.isa.fragment;
import andon.common.DensityUtil;
import andon.common.Log;
import andon.isa.camera.model.L;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import iSA.common.R;

@SuppressLint("NewApi")
public class Fragment4_2a_timerMonitor extends Fragment {
	private String TAG = "Fragment4_2a_timerMonitor ";
	private RelativeLayout rv_timer_monitor_loading, rv_timer_monitor_timeout,
			rl_isc5_pictimelapse, rl_dragview, rl_fragment4_2a_title,
			rl_fragment4_2a_video, ll_fragment4_2a_bottom, rl_connection_info,
			rl_isc5_pic_regubi_warning;
	public LinearLayout ll_fragment4_2a_bottom_isc5;
	private TextView tv_playmodel_UHD, tv_playmodel_360p, tv_blank_for_position,
			tv_belowImageVIew;
	private boolean isSHowMenu;
	private ImageButton iv_fragment_4_2a_show;

	private int view_height, view_width, screenHeight;
	private int screenWidth;
	public int cameraType;
	private boolean isViewShowing;
	private int resolution;
	private DragImageView iv_timer_monitor;// 播放视频的IV

	/**
	 * Lays out the video area for portrait display.
	 */
	private void setVideoView(int vadioRation) {
		// Does nothing while the view is not showing.
		if (!isViewShowing) {
			return;
		}
		quitFullScreen();
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		tv_belowImageVIew.setVisibility(View.GONE);
		tv_blank_for_position.setVisibility(View.VISIBLE);
		rl_connection_info.setVisibility(View.VISIBLE);
		view_width = screenWidth;
		float ratio = 0.75f;
		// Video height follows the aspect ratio: 3:4 by default, 9:16 when resolution is 1. A 1080
		// px wide screen gives 810 or 607 px.
		if (resolution == 1) {
			ratio = 0.5625f;
		}
		view_height = (int) (screenWidth * ratio);

		Log.i(TAG, "rl_fragment4_2a_title=" + rl_fragment4_2a_title.getHeight());
		Log.i(TAG, "ll_fragment4_2a_bottom_isc5="
				+ ll_fragment4_2a_bottom_isc5.getHeight());
		Log.i(TAG, "rl_fragment4_2a_video=" + rl_fragment4_2a_video.getHeight());
		Log.i(TAG, "screenHeight=" + screenHeight);

		int title = Math.abs(rl_fragment4_2a_video.getHeight());
		// Height left after the title bar, the bottom bar and the video. With 1920 - 144 - 300 -
		// 810 = 666, the quarter below gives 166 px.
		title = screenHeight - rl_fragment4_2a_title.getHeight()
				- ll_fragment4_2a_bottom_isc5.getHeight() - view_height;
		// space above and below the video takes a quarter of what is left
		title = title / 4;

		// A screen too short for the video would give a negative margin, so it is clamped to 0.
		if (title < 0) {
			title = 0;
		}
		Log.e(TAG, "setVideoView===" + ",totalHeight=" + title);
		int textHeight = (title - view_height) / 3 * 2;
		int blowHeight = (title - view_height) / 3;

		RelativeLayout.LayoutParams params_tv = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, textHeight);
		tv_blank_for_position.setLayoutParams(params_tv);
		tv_belowImageVIew.setHeight(0);
		RelativeLayout.LayoutParams paramsLin = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Camera types other than 2, 4 and 5 get no ABOVE rule and are anchored only below the
		// update hint.
		if (cameraType == 2) {
			paramsLin.addRule(RelativeLayout.ABOVE,
					R.id.ll_fragment4_2a_bottom);

		} else if (cameraType == 4) {
			paramsLin.addRule(RelativeLayout.ABOVE,
					R.id.ll_fragment4_2a_bottom_isc5);

		} else if (cameraType == 5) {
			paramsLin.addRule(RelativeLayout.ABOVE,
					R.id.ll_fragment4_2a_bottom_isc5);
		}
		paramsLin.addRule(RelativeLayout.BELOW,
				R.id.tv_fragment4_2a_update_hint);
		int hei_bottom=(int) getResources().getDimension(R.dimen.fragment4_2a_timermonitor_bottom_line2_h);
		// The same spare space is used as the top and bottom margin, so the video block stays
		// vertically centred between the title and the bottom bar.
		paramsLin.setMargins(0, title, 0, title);
		rl_fragment4_2a_video.setLayoutParams(paramsLin);
		Log.i(TAG, "rl_fragment4_2a_video top="
				+ rl_fragment4_2a_video.getTop());

		RelativeLayout.LayoutParams paramsDrag = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(getActivity(), 33.0F));
		paramsDrag.addRule(RelativeLayout.ABOVE, R.id.rl_dragview);

		Log.d(TAG, "textHeight=" + textHeight + ",blowHeight=" + blowHeight
				+ ",totalHeight=" + title + ",viewHeight=" + view_height);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				view_width, view_height);

		params.addRule(RelativeLayout.ABOVE, R.id.tv_belowImageVIew);
		params.addRule(RelativeLayout.BELOW, R.id.tv_blank_for_position);
		rl_dragview.setLayoutParams(params);

		// The image and both overlays share this one params object, so loading and timeout always
		// cover exactly the video area.
		params = new RelativeLayout.LayoutParams(view_width, view_height);

		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_timer_monitor.setLayoutParams(params);
		iv_timer_monitor.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_timer_monitor.setScreen_H(view_height);
		iv_timer_monitor.setScreen_W(view_width);
		iv_timer_monitor.setmActivity(getActivity());
		rv_timer_monitor_loading.setLayoutParams(params);
		rv_timer_monitor_timeout.setLayoutParams(params);

		{

			// The menu flag overrides the visibility set above: it shows either the connection
			// info or the show button, never both.
			if (isSHowMenu) {
				rl_connection_info.setVisibility(View.VISIBLE);
				iv_fragment_4_2a_show.setVisibility(View.GONE);

			} else {
				rl_connection_info.setVisibility(View.INVISIBLE);
				iv_fragment_4_2a_show.setVisibility(View.VISIBLE);
			}
		}

		// The bottom bars follow the current camera's stored type, not the cameraType field. Type
		// 2 hides the resolution labels and time-lapse rows, type 4 hides only the warning row,
		// and type 5 keeps them all.
		int type = L.cameraList.get(L.currentCameraMac).getCameraType();
		if (type == 2) {
			ll_fragment4_2a_bottom.setVisibility(View.INVISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			tv_playmodel_UHD.setVisibility(View.GONE);
			tv_playmodel_360p.setVisibility(View.GONE);
			rl_isc5_pictimelapse.setVisibility(View.GONE);
			rl_isc5_pic_regubi_warning.setVisibility(View.GONE);
		} else if (type == 4) {
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			rl_isc5_pic_regubi_warning.setVisibility(View.GONE);
		} else if (type == 5) {
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);

		}

	}

	private void setLandVideoView() {
		Log.e(TAG, "setLandVideoView===");
		setFullScreen();
		tv_belowImageVIew.setVisibility(View.GONE);
		tv_blank_for_position.setVisibility(View.GONE);
		rl_connection_info.setVisibility(View.VISIBLE);
		iv_fragment_4_2a_show.setVisibility(View.VISIBLE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		RelativeLayout.LayoutParams paramsDrag = new RelativeLayout.LayoutParams(
				outMetrics.widthPixels, outMetrics.heightPixels);
		// Every layer takes the full display size with no position rules, dropping the portrait
		// ABOVE/BELOW anchoring.
		rl_fragment4_2a_video.setLayoutParams(paramsDrag);
		rl_dragview.setLayoutParams(paramsDrag);
		iv_timer_monitor.setLayoutParams(paramsDrag);
		iv_timer_monitor.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rv_timer_monitor_loading.setLayoutParams(paramsDrag);
		rv_timer_monitor_timeout.setLayoutParams(paramsDrag);
		Log.i(TAG, "outMetrics.widthPixels=" + outMetrics.widthPixels
				+ "outMetrics.heightPixels=" + outMetrics.heightPixels);
		iv_timer_monitor.setScreen_H(outMetrics.heightPixels);
		iv_timer_monitor.setScreen_W(outMetrics.widthPixels);
		iv_timer_monitor.setmActivity(getActivity());

	}

}
