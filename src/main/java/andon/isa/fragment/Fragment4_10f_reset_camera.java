/*
 * Shows a camera-reset step with a looping four-frame picture, then sends the user on to Wi-Fi
 * entry. onCreateView registers the screen, wires the controls in init and starts a Timer that
 * posts a frame index to resetCameraHandler, which swaps the image on the main thread. Next checks
 * the network first. With no Wi-Fi it shows a connect dialog, and when CommonMethod.is5GWifi is
 * true it shows a change-network dialog. Otherwise it fills the static fields of
 * Fragment4_10f_input_wifi and opens that screen. goBack and onStop both stop the timer.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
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

import java.util.Timer;
import java.util.TimerTask;

public class Fragment4_10f_reset_camera extends Fragment{
	private static final String TAG="Fragment4_10f_reset_camera ";
	public static int fromPage= -1;
	/**
	 * Copied into Fragment4_10f_input_wifi.cameraType when next succeeds.
	 */
	public static int cameraType=4;
	private View view;
	private Button bt_fragment4_10f_reset_camera_next,bt_fragment4_10f_reset_camera_back;
	private TextView tv_fragment4_10f_reset_camera_back;
	/**
	 * Builds both dialogs through init, and each dialog is cached in its own field afterwards.
	 */
	private DialogActivity da=new DialogActivity();
	private Dialog changeWifiDia;
	private Dialog connectWifiDia;
	private ImageView iv_fragment4_10f_reset_camera_animation;
	private Timer timer;
	/**
	 * Message code that the handler matches to change the animation frame.
	 */
	private static final int CHANGE_RESET_ANIMATION_LEVEL=7;
	/**
	 * Tick counter for the animation. It is static, so it is shared across instances and only
	 * reset to 0 when the animation is disabled.
	 */
	private static int reset_animation_count=0;
	private Timer resetAnimationTimer;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentFactory.putFragment(getActivity(), 3, "fragment4_10f_reset_camera");
        view = inflater.inflate(R.layout.fragment4_10f_reset_camera, container, false);
		init();
		// Starts the animation each time the view is created. The stop calls in goBack and onStop
		// pair with this start.
		EnableResetAnimation(true);
		return view;
	}

	private void init(){
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE); 
		bt_fragment4_10f_reset_camera_next = (Button)view.findViewById(R.id.bt_fragment4_10f_reset_camera_next); 
		bt_fragment4_10f_reset_camera_back = (Button)view.findViewById(R.id.bt_fragment4_10f_reset_camera_back);
		tv_fragment4_10f_reset_camera_back = (TextView)view.findViewById(R.id.tv_fragment4_10f_reset_camera_back);
		iv_fragment4_10f_reset_camera_animation = (ImageView)view.findViewById(R.id.iv_fragment4_10f_reset_camera_animation);
		
		bt_fragment4_10f_reset_camera_next
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(CommonMethod.isWifi(getActivity())){
							String ssid=CommonMethod.getWIFISSID(getActivity());
							if(CommonMethod.is5GWifi(ssid,getActivity())){
								showChangeWifiDialog();
							}else{
						    	// Fills the input screen's static fields before it is opened, so
						    	// they hold this SSID, camera type and this screen's key when it
						    	// is created.
						    	Fragment4_10f_input_wifi.ssid=ssid;
						    	Fragment4_10f_input_wifi.cameraType=cameraType;
						    	Fragment4_10f_input_wifi.fromPage="fragment4_10f_reset_camera";
						    	FragmentFactory.getFragmentInstance(getFragmentManager(), 
										"fragment4_10f_input_wifi");
							}	
						}else{
							showConnectWifiDialog();
						}
					}
				});  
		
		tv_fragment4_10f_reset_camera_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		bt_fragment4_10f_reset_camera_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
	}
	
	private void goToSetWifi(){
		Intent wifiSettingsIntent=new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		startActivity(wifiSettingsIntent);
	}
	
	/**
	 * Stops the timer before switching screens so no more frame messages reach the handler, then
	 * opens the search-camera screen.
	 */
	public void goBack() {
		EnableResetAnimation(false);
		FragmentFactory.getFragmentInstance(getFragmentManager(), 
				"fragment4_10f_search_camera");
	}
	
	/**
	 * The first call builds the dialog through da.init. Later calls reuse the cached dialog and
	 * show it again only if it is hidden.
	 */
	private void showConnectWifiDialog(){
		if(connectWifiDia==null){
			DialogBtOnclick onClick=new DialogBtOnclick(1);
			connectWifiDia=da.init(getActivity(), getResources().getString(R.string.connect_wifi_dia_title), 
					getResources().getString(R.string.connect_wifi_dia_content), 
					getResources().getString(R.string.OK), 
					"", 
					onClick,true);
		}else{
			if(!connectWifiDia.isShowing()){
				connectWifiDia.show();
			}	
		}
	}
	/**
	 * Same caching as the connect dialog. Its yes button leads to the system Wi-Fi settings
	 * through DialogBtOnclick type 2.
	 */
	private void showChangeWifiDialog() {
		if(changeWifiDia==null){
			DialogBtOnclick onClick=new DialogBtOnclick(2);
			changeWifiDia=da.init(getActivity(), getResources().getString(R.string.change_wifi_dia_title), 
					getResources().getString(R.string.isc5_installation_guide_dialog_5g), 
					getResources().getString(R.string.isc5_installation_guide_dialog_5g_go_setting), 
					getResources().getString(R.string.isc5_installation_continue), 
					onClick,true);
		}else{
			if(!changeWifiDia.isShowing()){
				changeWifiDia.show();
			}	
		}
	}
	/**
	 * Type 2 opens the system Wi-Fi settings on yes, and any other type ignores yes. No does
	 * nothing for any type.
	 */
	private class DialogBtOnclick implements DialogActivity.BtnOnclick{
		private int type;
		public DialogBtOnclick(int mType){
			type=mType;
		}
		@Override
		public void yesOnclick() {
			if(type==2){
				goToSetWifi();
			}
			
		}
		@Override
		public void noOnclick() {
		}
	}

	/**
	 * With true, starts a new Timer that fires at once and then every 750 ms. Each tick sends the
	 * count mod 4, so frames cycle 0,1,2,3,0, and count 5 gives frame 1. With false, it zeroes the
	 * count and cancels and drops the timer.
	 */
	protected void EnableResetAnimation(boolean isEnable){

		if(isEnable){
			resetAnimationTimer=new Timer();
			resetAnimationTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's background thread, so the view change is
					// handed to the handler instead of being made here.
					Message msg = new Message();
					msg.what = CHANGE_RESET_ANIMATION_LEVEL;
					msg.arg1 = reset_animation_count%4;
					resetCameraHandler.sendMessage(msg);                      	
					reset_animation_count += 1;
				}
			}, 0, 750);
		}else{	
			reset_animation_count=0;
			if(resetAnimationTimer!=null)
			  resetAnimationTimer.cancel();
			resetAnimationTimer=null;
		}

	}
	Handler resetCameraHandler= new Handler(){
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			Log.d("Fragment4_10f_reset_camera fx", "resetCameraHandler, msg.waht=" + msg.what);
			switch(msg.what){
			case CHANGE_RESET_ANIMATION_LEVEL:
				// The frame resource is pair_camera00 plus arg1 (0 to 3), so this relies on the
				// four frame ids being consecutive.
				iv_fragment4_10f_reset_camera_animation.setImageResource(R.drawable.pair_camera00+msg.arg1);
				break;
			}
		};
	};
	@Override
	public void onStop() {
		// Stops posting frames once the fragment is no longer visible.
		EnableResetAnimation(false);
		super.onStop();
	}
}
