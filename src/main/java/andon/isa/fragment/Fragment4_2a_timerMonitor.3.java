package andon.isa.fragment;

import andon.common.C;
import andon.common.Log;
import andon.isa.camera.model.L;
import andon.isa.newpanel.Panel_1_0_Login;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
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

@SuppressLint("NewApi")
public class Fragment4_2a_timerMonitor extends Fragment {
	/**
	 * The trailing space separates the tag from the text joined onto it in log lines.
	 */
	private String TAG = "Fragment4_2a_timerMonitor ";

	private View fragment4_2a_timer_monitor;
	private ImageButton iv_fragment_4_2a_show;
	private TextView tv_fragment_4_2a_hidden;
	private TextView tv_model;
	private ImageView iv_wifi;
	private ImageView iv_select_icon;
	private TextView tv_download_rate;

	private TextView tv_blank_for_position;
	private TextView tv_belowImageVIew;
	private RelativeLayout rl_connection_info;
	private RelativeLayout rl_dragview;
	private RelativeLayout rl_fragment4_2a_video;
	private TextView ibtn_timer_monitor_setting;
	private TextView tv_timer_monitor_overview;
	private ImageView iv_timer_monitor_overview_red;
	private ImageView iv_stimer_monitor_new;
	private DragImageView iv_timer_monitor;
	private Button btn_timer_monitor_cut;
	private Button btn_timer_monitor_vol;
	private ImageView iv_timer_monitor_browse;
	private TextView ibtn_timer_monitor_load;
	private TextView tv_timer_monitor_title;
	private RelativeLayout rl_shishiliulan;
	public LinearLayout rl_fragment4_2a_right_isc5;
	public RelativeLayout iv_timer_monitor_land_right;
	private RelativeLayout ll_fragment4_2a_bottom;
	private ImageView iv_timer_monitor_land_browse;
	private Button btn_timer_monitor_land_cut;
	private Button btn_timer_monitor_land_vol;
	private RelativeLayout rl_fragment4_2a_title;
	private ImageView iv_timer_monitor_loading_quan;
	private ImageView iv_timer_monitor_loading_big;
	private ImageView iv_timer_monitor_loading_bg;
	private RelativeLayout rv_timer_monitor_loading;
	public LinearLayout ll_fragment4_2a_bottom_isc5;
	private ImageView iv_isc5_speaker;
	private ImageView iv_isc5_audio;
	private ImageView iv_isc5_pic;
	private ImageView iv_isc5_screenshot;
	private ImageView iv_isc5_timelapse;
	private ImageView iv_isc5_speaker_land;
	private ImageView iv_isc5_audio_land;
	private ImageView iv_isc5_pic_land;
	private ImageView iv_isc5_screenshot_land;
	private RelativeLayout rl_isc5_pictimelapse;
	public RelativeLayout layout_isc5_speaker;
	private RelativeLayout layout_isc5_speaker_land;
	private ImageView iv_isc5_pic_notifacation;
	private ImageView iv_isc5_pic_land_notifacation;
	private ImageView iv_isc5_timelapse_notifacation;
	private ImageView iv_timer_monitor_full_screen;
	private ImageView iv_timer_monitor_full_screen2;
	private RelativeLayout fragment4_2a_timer_monitor_pop;
	private ImageView iv_fragment4_2a_update_row;
	private TextView tv_fragment4_2a_update_hint;
	public LinearLayout ll_fragment4_2a_bottom_line2;
	private RelativeLayout rl_playmodelsetting;
	private TextView tv_selectPlayerModel;
	private TextView tv_playmodel_TopSpeed;
	private TextView tv_playmodel_Fluency;
	private TextView tv_playmodel_HD;
	private TextView tv_playmodel_UHD;
	private TextView tv_playmodel_360p;
	private RelativeLayout rv_timer_monitor_timeout;
	private TextView tv_timer_monitor_loading_text_connect;
	private TextView tv_timer_monitor_loading_text_wait;
	
	private RelativeLayout rl_isc5_pic_regubi_warning;
	private Animation anim_progress_scale;
	private Animation anim_progress_rotate;
	/**
	 * Stays 0 until the video area first reports a positive measured height.
	 */
	private int totalViewHeight;
	/**
	 * Public so it can be set from outside. It must hold the camera type before initUI reads it.
	 */
	public int cameraType;

	/**
	 * Needs fragment4_2a_timer_monitor inflated and cameraType set before it runs. The current
	 * camera lookup expects an entry for L.currentCameraMac.
	 */
	private void initUI() {
		iv_fragment_4_2a_show = (ImageButton) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_fragment_4_2a_show);
		tv_fragment_4_2a_hidden = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_fragment_4_2a_hidden);
		tv_model = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_model);
		iv_wifi = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_wifi);
		// Called only once iv_wifi has been looked up.
		visibleWifi(false);
		iv_select_icon = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_select_icon);
		tv_download_rate = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_download_rate);
		tv_blank_for_position = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_blank_for_position);
		tv_belowImageVIew = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_belowImageVIew);
		rl_connection_info = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_connection_info);
		rl_dragview = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_dragview);
		rl_fragment4_2a_video = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_fragment4_2a_video);
		ibtn_timer_monitor_setting = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.ibtn_timer_monitor_setting);
		tv_timer_monitor_overview = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_timer_monitor_overview);
		// This field is bound to id iv_stimer_monitor_red, not a matching id name.
		iv_timer_monitor_overview_red = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_stimer_monitor_red);
		iv_stimer_monitor_new = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_stimer_monitor_new);
		iv_timer_monitor = (DragImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor);
		btn_timer_monitor_cut = (Button) fragment4_2a_timer_monitor
				.findViewById(R.id.btn_timer_monitor_cut);
		btn_timer_monitor_vol = (Button) fragment4_2a_timer_monitor
				.findViewById(R.id.btn_timer_monitor_vol);
		iv_timer_monitor_browse = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_browse);
		ibtn_timer_monitor_load = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.ibtn_timer_monitor_load);
		tv_timer_monitor_title = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_timer_monitor_title);
		rl_shishiliulan = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_shishiliulan);
		iv_timer_monitor_land_right = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_land_right);
		ll_fragment4_2a_bottom = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.ll_fragment4_2a_bottom);
		iv_timer_monitor_land_browse = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_land_browse);
		btn_timer_monitor_land_cut = (Button) fragment4_2a_timer_monitor
				.findViewById(R.id.btn_timer_monitor_land_cut);
		btn_timer_monitor_land_vol = (Button) fragment4_2a_timer_monitor
				.findViewById(R.id.btn_timer_monitor_land_vol);
		rl_fragment4_2a_title = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_fragment4_2a_title);
		iv_timer_monitor_loading_quan = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_loading_quan);
		iv_timer_monitor_loading_big = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_loading_big);
		iv_timer_monitor_loading_bg = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_loading_bg);
		rv_timer_monitor_loading = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rv_timer_monitor_loading);
		rv_timer_monitor_timeout=(RelativeLayout)fragment4_2a_timer_monitor.findViewById(R.id.rv_timer_monitor_timeout);
		ll_fragment4_2a_bottom_isc5 = (LinearLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.ll_fragment4_2a_bottom_isc5);
		iv_isc5_speaker = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_speaker);
		iv_isc5_audio = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_audio);
		iv_isc5_pic = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_pic);
		iv_isc5_screenshot = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_screenshot);
		iv_isc5_timelapse = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_timelapse);
		iv_isc5_speaker_land = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_speaker_land);

		iv_isc5_audio_land = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_audio_land);
		iv_isc5_pic_land = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_pic_land);
		iv_isc5_screenshot_land = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_screenshot_land);
		iv_isc5_pic_notifacation = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_pic_notifacation);
		iv_isc5_pic_land_notifacation = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_pic_land_notifacation);
		rl_fragment4_2a_right_isc5 = (LinearLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_fragment4_2a_right_isc5);
		// This field is bound to id rl_isc5_pic_region_warning.
		rl_isc5_pic_regubi_warning=(RelativeLayout)fragment4_2a_timer_monitor.findViewById(R.id.rl_isc5_pic_region_warning);
		iv_timer_monitor_full_screen = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_full_screen);
		iv_timer_monitor_full_screen2 = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_full_screen2);
		ll_fragment4_2a_bottom_line2 = (LinearLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.ll_fragment4_2a_bottom_line2);
		// This field is bound to id talk_item_pop.
		fragment4_2a_timer_monitor_pop = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.talk_item_pop);
		rl_isc5_pictimelapse = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_isc5_pictimelapse);
		layout_isc5_speaker = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.layout_isc5_speaker);
		layout_isc5_speaker_land = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.layout_isc5_speaker_land);
		iv_isc5_timelapse_notifacation = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_timelapse_notifacation);
		//cameraType==4 || cameraType==5 shown notification
		if (cameraType==4 || cameraType==5) {
			showNotification();
		}
		//cameraType=2  show isc3_view_bg_img
		//cameraType=4  show isc5_view_big_img
		//cameraType=5  show isc3_view_bg_img
		if (cameraType==2) {
			iv_timer_monitor_loading_bg.setImageResource(R.drawable.isc3_view_bg_img);
		} else if(cameraType == 4 ){
			iv_timer_monitor_loading_bg.setImageResource(R.drawable.isc5_view_big_img);
		} else if(cameraType == 5) {
			iv_timer_monitor_loading_bg.setImageResource(R.drawable.isc3_view_bg_img);

		}
		//Do not show bottom navigation bar
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		// Both animations must be loaded before startAnimation, which plays them at once.
		anim_progress_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		anim_progress_scale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
		startAnimation();

		//when view is Drawn, get the height
		rl_fragment4_2a_video.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw()
            {
            	//bottom height
				int btn_h=(int)(getResources().getDimension(R.dimen.fragment4_2a_timermonitor_bottom_line1_h)+getResources().getDimension(R.dimen.fragment4_2a_timermonitor_bottom_line2_h));
				totalViewHeight=rl_fragment4_2a_video.getMeasuredHeight();
				Log.e(TAG, "totalViewHeight=="+totalViewHeight);
				if (totalViewHeight>0) {
					setVideoView(totalViewHeight);
					rl_fragment4_2a_video.getViewTreeObserver().removeOnPreDrawListener(this);
				}
               
                return true;
            }
        });
		showTestData();
		displayModelInfo(1,"initUI");
		tv_fragment4_2a_update_hint = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_fragment4_2a_update_hint);
		iv_fragment4_2a_update_row = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_fragment4_2a_update_row);

		rl_playmodelsetting = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_playmodelsetting);
		tv_selectPlayerModel = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_selectPlayerModel);
		tv_playmodel_TopSpeed = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_playmodel_TopSpeed);
		tv_playmodel_Fluency = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_playmodel_Fluency);
		tv_playmodel_HD = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_playmodel_HD);
		tv_playmodel_UHD = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_playmodel_UHD);
		tv_playmodel_360p =(TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_playmodel_360p);
		// Runs only after all five play-mode views have been looked up.
		isBitRateSelectDropDownShown(false);
		tv_timer_monitor_loading_text_connect = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_timer_monitor_loading_text_connect);
		tv_timer_monitor_loading_text_wait = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_timer_monitor_loading_text_wait);
		showModel(L.displayStatus);
		inVisibleUpdate();
		// The cameraType field and the current camera's own type are logged side by side because
		// they can differ. The notification and loading background above follow the field, but the
		// bottom bars below follow the camera's type.
		Log.i(TAG, "initUI cameraType=" + cameraType + ",currcamera="
				+ L.cameraList.get(L.currentCameraMac).getCameraType());
		// Only types 2, 4 and 5 switch to the isc5 bottom bar. Any other type keeps the
		// visibilities the layout starts with.
		if (L.cameraList.get(L.currentCameraMac).getCameraType() == 2) {
			// INVISIBLE keeps the old bottom bar's space in the layout, where GONE would give it
			// up.
			ll_fragment4_2a_bottom.setVisibility(View.INVISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			tv_playmodel_UHD.setVisibility(View.GONE);
			tv_playmodel_360p.setVisibility(View.GONE);
			// Type 2 also hides the speaker, the picture/timelapse group and the region warning.
			// Type 4 keeps the speaker and the picture/timelapse group.
			layout_isc5_speaker.setVisibility(View.GONE);
			rl_isc5_pictimelapse.setVisibility(View.GONE);
			rl_isc5_pic_regubi_warning.setVisibility(View.GONE);//Default is Not shown tips mode
		} else if (L.cameraList.get(L.currentCameraMac).getCameraType() == 4 ) {// ISC5
			ll_fragment4_2a_bottom.setVisibility(View.INVISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			tv_playmodel_UHD.setVisibility(View.GONE);
			tv_playmodel_360p.setVisibility(View.GONE);
			rl_isc5_pic_regubi_warning.setVisibility(View.GONE);//Default is Not shown tips model
		} else if (L.cameraList.get(L.currentCameraMac).getCameraType() == 5 ) {
			ll_fragment4_2a_bottom.setVisibility(View.INVISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			// Type 5 shows UHD and 360p instead of TopSpeed and Fluency. Types 2 and 4 hide UHD
			// and 360p and leave the other two as laid out.
			tv_playmodel_UHD.setVisibility(View.VISIBLE);
			tv_playmodel_360p.setVisibility(View.VISIBLE);
			//Show UHD and 360p, hide TopSpeed and Fluency
			tv_playmodel_TopSpeed.setVisibility(View.GONE);
			tv_playmodel_Fluency.setVisibility(View.GONE);
		}
		setRegion_bitmap(null);
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		tv_model.setVisibility(View.GONE);
		Panel_1_0_Login.startMqtt(getActivity(),TAG);
		// A jurisdiction of "1" hides the settings entry. Any other value leaves it visible.
		// Calling equals on the returned value throws if it is null.
		if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {//If you don't have permissions
			ibtn_timer_monitor_setting.setVisibility(View.GONE);
		}
	}
	/**
	 * Needs both animations loaded and both loading images found, as initUI does in that order.
	 */
	private void startAnimation() {
		iv_timer_monitor_loading_quan
				.startAnimation(anim_progress_rotate);
		iv_timer_monitor_loading_big
				.startAnimation(anim_progress_scale);
	}
	/**
	 * Clears the same two views that startAnimation animates.
	 */
	private void stopAnimation() {
		iv_timer_monitor_loading_quan
				.clearAnimation();
		iv_timer_monitor_loading_big
				.clearAnimation();
	}
}
