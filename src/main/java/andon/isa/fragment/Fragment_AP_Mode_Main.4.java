package andon.isa.fragment;
import andon.common.DensityUtil;
import andon.common.Log;
import andon.isa.camera.model.L;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import iSA.common.R;

/**
 * This fragment shows the live camera view, with a portrait layout built from the measured
 * container height and a full-screen landscape layout.
 */
@SuppressLint("NewApi")
public class Fragment_AP_Mode_Main extends Fragment {

	/**
	 * Values 2, 4 and 5 pick the background, the bottom bar and the play-mode options.
	 */
	public int cameraType;
	private DragImageView iv_ap_mode_main;
	private View view_ap_mode_main;
	private TextView ibtn_ap_mode_main_setting;
	private TextView tv_ap_mode_main_overview;
	private ImageView iv_sap_mode_main_new;
	private ImageView iv_ap_mode_main_overview_red;
	private Button btn_ap_mode_main_cut;
	private Button btn_ap_mode_main_vol;
	private ImageView iv_ap_mode_main_browse;
	private TextView ibtn_ap_mode_main_load;
	private TextView tv_ap_mode_main_title;
	private RelativeLayout rl_shishiliulan;
	private ImageView iv_ap_mode_main_land_browse;
	private Button btn_ap_mode_main_land_vol;
	private Button btn_ap_mode_main_land_cut;
	private ImageView iv_ap_mode_main_loading_quan;
	private ImageView iv_ap_mode_main_loading_big;
	private ImageView iv_ap_mode_main_loading_bg;

	public RelativeLayout iv_ap_mode_main_land_right;

	private TextView tv_blank_for_position;
	private TextView tv_belowImageVIew;
	private RelativeLayout rl_connection_info;
	private RelativeLayout rl_dragview;
	private RelativeLayout rl_fragment4_2a_video;
	private RelativeLayout ll_fragment4_2a_bottom;
	public LinearLayout ll_fragment4_2a_bottom_isc5;
	private Animation anim_progress_rotate;
	private Animation anim_progress_scale;
	private ImageButton iv_fragment_4_2a_show;

	private TextView tv_fragment_4_2a_hidden;

	private RelativeLayout rl_fragment4_2a_title;

	/**
	 * Used as the portrait video width. A value of 0 gives a zero-size video area.
	 */
	private int screenWidth;
	private ImageView iv_wifi;

	private TextView tv_download_rate;

	private TextView tv_model;
	private ImageView iv_select_icon;
	private TextView tv_fragment4_2a_update_hint;
	private ImageView iv_fragment4_2a_update_row;

	private RelativeLayout rv_ap_mode_main_loading;
	private RelativeLayout rv_ap_mode_main_timeout;
	private RelativeLayout rl_playmodelsetting;
	private TextView tv_playmodel_TopSpeed;
	private TextView tv_playmodel_Fluency;
	private TextView tv_playmodel_HD;
	private TextView tv_playmodel_360p;
	private TextView tv_selectPlayerModel;
	private TextView tv_playmodel_UHD;

	private TextView tv_ap_mode_main_loading_text_connect, tv_ap_mode_main_loading_text_wait;

	private ImageView iv_isc5_speaker,/* 扬声器 */
	iv_isc5_audio,/* 音频 */
	iv_isc5_pic,/* 抓拍 */
	iv_isc5_screenshot, /* 录制 */
	iv_isc5_timelapse;/* 定时监控 */

	private ImageView iv_isc5_speaker_land,/* 扬声器 */
	iv_isc5_audio_land,/* 音频 */
	iv_isc5_pic_land,/* 抓拍 */
	iv_isc5_screenshot_land; /* 录制 */

	private ImageView iv_isc5_pic_notifacation, iv_isc5_pic_land_notifacation;

	/**
	 * Any value other than 1 selects the 4:3 layout.
	 */
	private int resolution;
	private boolean isSHowMenu;
	private boolean isViewShowing;
	private String TAG = "fragment_ap_mode_main ";
	/**
	 * These hold the last portrait video size, passed to the drag view.
	 */
	private int view_width, view_height;
	/**
	 * Stays 0 until the first measured pre-draw.
	 */
	private int totalViewHeight;
	public LinearLayout rl_fragment4_2a_right_isc5;

	/**
	 * This requires view_ap_mode_main to be inflated, the fragment to be attached to a host
	 * activity, and cameraType to be set already. screenWidth and resolution are read later, at
	 * the first pre-draw.
	 */
	private void initUI() {
		iv_fragment_4_2a_show = (ImageButton) view_ap_mode_main.findViewById(R.id.iv_fragment_4_2a_show);
		tv_fragment_4_2a_hidden = (TextView) view_ap_mode_main.findViewById(R.id.tv_fragment_4_2a_hidden);
		tv_model = (TextView) view_ap_mode_main.findViewById(R.id.tv_model);
		iv_wifi = (ImageView) view_ap_mode_main.findViewById(R.id.iv_wifi);
		visibleWifi(false);//默认隐藏
		iv_select_icon = (ImageView) view_ap_mode_main.findViewById(R.id.iv_select_icon);
		tv_download_rate = (TextView) view_ap_mode_main.findViewById(R.id.tv_download_rate);
		tv_blank_for_position = (TextView) view_ap_mode_main.findViewById(R.id.tv_blank_for_position);
		tv_belowImageVIew = (TextView) view_ap_mode_main.findViewById(R.id.tv_belowImageVIew);
		rl_connection_info = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rl_connection_info);
		rl_dragview = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rl_dragview);
		rl_fragment4_2a_video = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rl_fragment4_2a_video);
		ibtn_ap_mode_main_setting = (TextView) view_ap_mode_main.findViewById(R.id.ibtn_timer_monitor_setting);
		tv_ap_mode_main_overview = (TextView) view_ap_mode_main.findViewById(R.id.tv_timer_monitor_overview);
		iv_ap_mode_main_overview_red = (ImageView) view_ap_mode_main.findViewById(R.id.iv_stimer_monitor_red);
		iv_sap_mode_main_new = (ImageView) view_ap_mode_main.findViewById(R.id.iv_stimer_monitor_new);
		iv_ap_mode_main = (DragImageView) view_ap_mode_main.findViewById(R.id.iv_timer_monitor);
		btn_ap_mode_main_cut = (Button) view_ap_mode_main.findViewById(R.id.btn_timer_monitor_cut);
		btn_ap_mode_main_vol = (Button) view_ap_mode_main.findViewById(R.id.btn_timer_monitor_vol);
		iv_ap_mode_main_browse = (ImageView) view_ap_mode_main.findViewById(R.id.iv_timer_monitor_browse);
		ibtn_ap_mode_main_load = (TextView) view_ap_mode_main.findViewById(R.id.ibtn_timer_monitor_load);
		tv_ap_mode_main_title = (TextView) view_ap_mode_main.findViewById(R.id.tv_timer_monitor_title);
		rl_shishiliulan = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rl_shishiliulan);
		iv_ap_mode_main_land_right = (RelativeLayout) view_ap_mode_main.findViewById(R.id.iv_timer_monitor_land_right);
		ll_fragment4_2a_bottom = (RelativeLayout) view_ap_mode_main.findViewById(R.id.ll_fragment4_2a_bottom);
		iv_ap_mode_main_land_browse = (ImageView) view_ap_mode_main.findViewById(R.id.iv_timer_monitor_land_browse);
		btn_ap_mode_main_land_cut = (Button) view_ap_mode_main.findViewById(R.id.btn_timer_monitor_land_cut);
		btn_ap_mode_main_land_vol = (Button) view_ap_mode_main.findViewById(R.id.btn_timer_monitor_land_vol);
		rl_fragment4_2a_title = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rl_fragment4_2a_title);
		iv_ap_mode_main_loading_quan = (ImageView) view_ap_mode_main.findViewById(R.id.iv_timer_monitor_loading_quan);
		iv_ap_mode_main_loading_big = (ImageView) view_ap_mode_main.findViewById(R.id.iv_timer_monitor_loading_big);
		iv_ap_mode_main_loading_bg = (ImageView) view_ap_mode_main.findViewById(R.id.iv_timer_monitor_loading_bg);
		rv_ap_mode_main_loading = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rv_timer_monitor_loading);
		rv_ap_mode_main_timeout = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rv_timer_monitor_timeout);

		ll_fragment4_2a_bottom_isc5 = (LinearLayout) view_ap_mode_main.findViewById(R.id.ll_fragment4_2a_bottom_isc5);
		iv_isc5_speaker = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_speaker);
		iv_isc5_audio = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_audio);
		iv_isc5_pic = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_pic);
		iv_isc5_screenshot = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_screenshot);
		iv_isc5_timelapse = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_timelapse);
		iv_isc5_speaker_land = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_speaker_land);
		iv_isc5_audio_land = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_audio_land);
		iv_isc5_pic_land = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_pic_land);
		iv_isc5_screenshot_land = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_screenshot_land);

		iv_isc5_pic_notifacation = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_pic_notifacation);
		iv_isc5_pic_land_notifacation = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_pic_land_notifacation);

		rl_fragment4_2a_right_isc5 = (LinearLayout) view_ap_mode_main.findViewById(R.id.rl_fragment4_2a_right_isc5);
		// Camera types 2, 4 and 5 are the only ones handled. Any other value keeps the layout's
		// default background, bars and play-mode options.
		if (cameraType == 4) {
			showNotification();
		}
		if (cameraType == 2) {
			iv_ap_mode_main_loading_bg.setImageResource(R.drawable.isc3_view_bg_img);
		} else if (cameraType == 4) {
			iv_ap_mode_main_loading_bg.setImageResource(R.drawable.isc5_view_big_img);
		} else if (cameraType == 5) {
			iv_ap_mode_main_loading_bg.setImageResource(R.drawable.isc3_view_bg_img);
		}
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.INVISIBLE);//隐藏底部按钮

		anim_progress_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		anim_progress_scale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
		// The animations have to be loaded before starting. stopAnimation clears both of them.
		startAnimation();

		final ViewTreeObserver vto_text1 = rl_fragment4_2a_video.getViewTreeObserver();
		// The measured height is 0 until the first layout pass, so this waits for a pre-draw with
		// a positive height. It then removes itself so the portrait layout is applied once.
		// Returning true lets that frame draw.
		vto_text1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				totalViewHeight = rl_fragment4_2a_video.getMeasuredHeight();
				Log.e(TAG, "totalViewHeight==" + totalViewHeight);
				if (totalViewHeight > 0) {
					setVideoView(totalViewHeight);
					// This asks the view for its observer again instead of reusing vto_text1,
					// because the observer captured earlier may no longer be alive by the time a
					// frame is drawn.
					rl_fragment4_2a_video.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				return true;
			}
		});

		showTestData();
		displayModelInfo(1, "initUI");

		tv_fragment4_2a_update_hint = (TextView) view_ap_mode_main.findViewById(R.id.tv_fragment4_2a_update_hint);
		iv_fragment4_2a_update_row = (ImageView) view_ap_mode_main.findViewById(R.id.iv_fragment4_2a_update_row);

		rl_playmodelsetting = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rl_playmodelsetting);

		tv_selectPlayerModel = (TextView) view_ap_mode_main.findViewById(R.id.tv_selectPlayerModel);
		tv_playmodel_TopSpeed = (TextView) view_ap_mode_main.findViewById(R.id.tv_playmodel_TopSpeed);
		tv_playmodel_Fluency = (TextView) view_ap_mode_main.findViewById(R.id.tv_playmodel_Fluency);
		tv_playmodel_HD = (TextView) view_ap_mode_main.findViewById(R.id.tv_playmodel_HD);
		tv_playmodel_UHD = (TextView) view_ap_mode_main.findViewById(R.id.tv_playmodel_UHD);
		tv_playmodel_360p = (TextView) view_ap_mode_main.findViewById(R.id.tv_playmodel_360p);
		// This runs only after every play-mode view above has been looked up.
		isBitRateSelectDropDownShown(false);

		tv_ap_mode_main_loading_text_connect = (TextView) view_ap_mode_main.findViewById(R.id.tv_timer_monitor_loading_text_connect);
		tv_ap_mode_main_loading_text_wait = (TextView) view_ap_mode_main.findViewById(R.id.tv_timer_monitor_loading_text_wait);
		// The loading text views are looked up first, since showModel follows them.
		showModel(L.displayStatus);
		inVisibleUpdate();
		// Type 5 offers UHD and 360p in place of TopSpeed and Fluency. Types 2 and 4 hide UHD and
		// 360p. Types 4 and 5 share the isc5 bottom bar.
		if (cameraType == 2) {
			ll_fragment4_2a_bottom.setVisibility(View.VISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.INVISIBLE);
			tv_playmodel_UHD.setVisibility(View.GONE);
			tv_playmodel_360p.setVisibility(View.GONE);
		} else if (cameraType == 4) {
			ll_fragment4_2a_bottom.setVisibility(View.INVISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			tv_playmodel_UHD.setVisibility(View.GONE);
			tv_playmodel_360p.setVisibility(View.GONE);

		} else if (cameraType == 5) {
			ll_fragment4_2a_bottom.setVisibility(View.INVISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			tv_playmodel_UHD.setVisibility(View.VISIBLE);
			tv_playmodel_360p.setVisibility(View.VISIBLE);
			tv_playmodel_TopSpeed.setVisibility(View.GONE);
			tv_playmodel_Fluency.setVisibility(View.GONE);
		}
		((Act_HomePage) getActivity()).setslideMenuEnable(true);

	}

	private void startAnimation() {
		iv_ap_mode_main_loading_quan.startAnimation(anim_progress_rotate);
		iv_ap_mode_main_loading_big.startAnimation(anim_progress_scale);
	}

	private void stopAnimation() {
		iv_ap_mode_main_loading_quan.clearAnimation();
		iv_ap_mode_main_loading_big.clearAnimation();
	}

	private void setVideoView(int totalHeight) {
		Log.e(TAG, "setVideoView===,totalHeight=" + totalHeight);
		// Nothing is laid out unless isViewShowing is set. The pre-draw listener removes itself
		// anyway, so it will not retry later.
		if (isViewShowing) {
			quitFullScreen();
			getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.INVISIBLE);//隐藏底部按钮
			tv_belowImageVIew.setVisibility(View.VISIBLE);
			tv_blank_for_position.setVisibility(View.VISIBLE);
			rl_connection_info.setVisibility(View.VISIBLE);

			view_width = screenWidth;
			// 16:9 for resolution 1, otherwise 4:3
			if (resolution == 1) {
				// For example, a screenWidth of 1080 gives 9720 / 16 = 607, with the fraction
				// truncated. Multiplying first keeps the whole-pixel result exact up to that
				// truncation.
				view_height = screenWidth * 9 / 16;
			} else {
				// For example, a screenWidth of 1080 gives 810.
				view_height = screenWidth * 3 / 4;
			}

			// The space left over after the video is split two thirds above and one third below.
			// Dividing before multiplying can drop a pixel: with 400 px left, the spacer gets 266
			// and the strip below gets 133.
			int textHeight = (totalHeight - view_height) / 3 * 2;
			int blowHeight = (totalHeight - view_height) / 3;
			tv_blank_for_position.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, textHeight));
			tv_belowImageVIew.setHeight(blowHeight);

			// This pins the container to the measured height, so the children resized below cannot
			// change the height that the split above was computed from. Only types 2, 4 and 5 get
			// an ABOVE anchor to their bottom bar.
			RelativeLayout.LayoutParams linear = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, totalHeight);
			if (cameraType == 2) {
				linear.addRule(RelativeLayout.ABOVE, R.id.ll_fragment4_2a_bottom);
			} else if (cameraType == 4) {
				linear.addRule(RelativeLayout.ABOVE, R.id.ll_fragment4_2a_bottom_isc5);
			} else if (cameraType == 5) {
				linear.addRule(RelativeLayout.ABOVE, R.id.ll_fragment4_2a_bottom_isc5);
			}
			linear.addRule(RelativeLayout.BELOW, R.id.tv_fragment4_2a_update_hint);
			rl_fragment4_2a_video.setLayoutParams(linear);

			// The connection info bar is a fixed 33 dp high, sitting directly above the drag view.
			RelativeLayout.LayoutParams linear_four = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 33));
			linear_four.addRule(RelativeLayout.ABOVE, R.id.rl_dragview);
			rl_connection_info.setLayoutParams(linear_four);
			Log.d(TAG, "textHeight=" + textHeight + ",blowHeight=" + blowHeight + ",totalHeight=" + totalHeight + ",viewHeight=" + view_height);
			// The drag view takes exactly the video size, between the top spacer and the strip
			// below.
			RelativeLayout.LayoutParams linear_3 = new RelativeLayout.LayoutParams(view_width, view_height);
			linear_3.addRule(RelativeLayout.ABOVE, R.id.tv_belowImageVIew);
			linear_3.addRule(RelativeLayout.BELOW, R.id.tv_blank_for_position);
			rl_dragview.setLayoutParams(linear_3);

			RelativeLayout.LayoutParams params;
			// One params instance is shared by the image and both overlays, so loading and timeout
			// cover exactly the video area.
			params = new RelativeLayout.LayoutParams(view_width, view_height);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);

			params.addRule(RelativeLayout.CENTER_HORIZONTAL);

			iv_ap_mode_main.setLayoutParams(params);
			iv_ap_mode_main.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置为全屏， 宽高比不变，显示最大图

			// DragImageView receives the same size as its layout params. Keep the two in step when
			// changing either.
			iv_ap_mode_main.setScreen_H(view_height);
			iv_ap_mode_main.setScreen_W(view_width);
			iv_ap_mode_main.setmActivity(getActivity());

			rv_ap_mode_main_loading.setLayoutParams(params);
			rv_ap_mode_main_timeout.setLayoutParams(params);
			// The show button is visible only while the connection info bar is hidden, and the
			// reverse.
			if (isSHowMenu) {
				rl_connection_info.setVisibility(View.VISIBLE);
				iv_fragment_4_2a_show.setVisibility(View.GONE);
			} else {
				rl_connection_info.setVisibility(View.INVISIBLE);
				iv_fragment_4_2a_show.setVisibility(View.VISIBLE);
			}
			if (cameraType == 2) {
				ll_fragment4_2a_bottom.setVisibility(View.VISIBLE);
			} else if (cameraType == 4) {
				ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			} else if (cameraType == 5) {
				ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Landscape fills the whole display in raw pixels. With no rules, every view is anchored at
	 * the top-left. CENTER_CROP keeps the aspect ratio, so edges are cropped when the display
	 * ratio differs.
	 */
	private void setLandVideoView() {
		Log.e(TAG, "setLandVideoView===");
		setFullScreen();
		tv_belowImageVIew.setVisibility(View.GONE);
		tv_blank_for_position.setVisibility(View.GONE);
		rl_connection_info.setVisibility(View.GONE);
		iv_fragment_4_2a_show.setVisibility(View.GONE);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		RelativeLayout.LayoutParams params;

		params = new RelativeLayout.LayoutParams(outMetrics.widthPixels, outMetrics.heightPixels);
		rl_fragment4_2a_video.setLayoutParams(params);
		rl_dragview.setLayoutParams(params);
		// The image and both overlays share one params object, as in portrait.
		iv_ap_mode_main.setLayoutParams(params);
		iv_ap_mode_main.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置为全屏， 宽高比不变，显示最大图

		rv_ap_mode_main_loading.setLayoutParams(params);
		rv_ap_mode_main_timeout.setLayoutParams(params);
		Log.i(TAG, "outMetrics.widthPixels=" + outMetrics.widthPixels + "outMetrics.heightPixels=" + outMetrics.heightPixels);

		// Here the drag view's size is the full display rather than the portrait size.
		iv_ap_mode_main.setScreen_H(outMetrics.heightPixels);
		iv_ap_mode_main.setScreen_W(outMetrics.widthPixels);
		iv_ap_mode_main.setmActivity(getActivity());

	}

}
