/*
 * Shows the search-camera step, where the user must tick a confirmation image before next acts.
 * init colours the word SETUP in the first text, sets the tick image and the look of the next
 * button from isRead, and wires a toggle on the image. When isTest is false and the box is ticked,
 * next applies Wi-Fi checks. With no Wi-Fi it shows a connect dialog, and when is5GWifi is true it
 * shows a change-network dialog. Otherwise it puts the SSID, camera type and this screen's key
 * into Fragment4_10f_input_wifi's static fields and opens that screen. The back controls leave to
 * a destination chosen by the static fromPage.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratano.camera.Settings;
import com.bratano.camera.XiaoFangMainAct;

import iSA.common.R;

@SuppressLint("NewApi")
public class Fragment4_10f_search_camera extends Fragment {
	private static final String TAG="Fragment4_10f_search_camera ";
	/**
	 * Chooses the back target in goBack: 1 opens the Settings activity, 2 opens the connect-type
	 * screen, and any other value, including the default -1, opens the other imported camera
	 * activity.
	 */
	public static int fromPage= -1;
	/**
	 * Copied into Fragment4_10f_input_wifi.cameraType when next succeeds.
	 */
	public static int cameraType=4;
	/**
	 * When true, next skips the tick and Wi-Fi checks and opens the install-success screen
	 * directly.
	 */
	private static boolean isTest=false;
	private View view;
	private Button bt_fragment4_10f_search_camera_next,bt_fragment4_10f_search_camera_back;
	private TextView tv_fragment4_10f_search_camera_back,tv_fragment4_10f_search_camera_text_1;
	private DialogActivity da=new DialogActivity();
	private Dialog connectWifiDia;
	private Dialog changeWifiDia;
	private ImageView choice_img_fragment4_10f_search_camera;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentFactory.putFragment(getActivity(), 3, "fragment4_10f_search_camera");
        view = inflater.inflate(R.layout.fragment4_10f_search_camera, container, false);
		init();
		return view;
	}

	private void init(){
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE); 
		tv_fragment4_10f_search_camera_text_1 = (TextView)view.findViewById(R.id.tv_fragment4_10f_search_camera_text_1); 
		String str = tv_fragment4_10f_search_camera_text_1.getText().toString();
		SpannableString content = new SpannableString(str); 
		Log.i(TAG, "str lenth="+str.length());
		String setupstr = "SETUP";
		// Finds the first exact, case-sensitive occurrence of SETUP. If it is found, only those
		// five characters get a fixed colour. If it is absent (index -1), the text is shown
		// unchanged.
		int index = str.indexOf(setupstr); 
		if(index >= 0){
			content.setSpan(new ForegroundColorSpan(Color.parseColor("#99cc33")), index, index +setupstr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
        tv_fragment4_10f_search_camera_text_1.setText(content);
		bt_fragment4_10f_search_camera_next = (Button)view.findViewById(R.id.bt_fragment4_10f_search_camera_next); 
		tv_fragment4_10f_search_camera_back = (TextView)view.findViewById(R.id.tv_fragment4_10f_search_camera_back);
		bt_fragment4_10f_search_camera_back = (Button)view.findViewById(R.id.bt_fragment4_10f_search_camera_back);
		choice_img_fragment4_10f_search_camera = (ImageView)view.findViewById(R.id.choice_img_fragment4_10f_search_camera);
		
		// Draws the initial tick state. isRead starts false for each new instance, so a new
		// instance shows the unchosen image and the dark next button.
		if(isRead){
			choice_img_fragment4_10f_search_camera.setImageDrawable(getResources().getDrawable(R.drawable.connect_choose));
			bt_fragment4_10f_search_camera_next.setBackgroundResource(R.drawable.next);  
		}else{
			choice_img_fragment4_10f_search_camera.setImageDrawable(getResources().getDrawable(R.drawable.connect_unchoose));
			bt_fragment4_10f_search_camera_next.setBackgroundResource(R.drawable.shape_button_black);  
		}
		
		choice_img_fragment4_10f_search_camera
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag and redraws both the tick image and the next button in the same
				// two states used at start-up.
				isRead=!isRead;
				if(isRead){
					choice_img_fragment4_10f_search_camera.setImageDrawable(getResources().getDrawable(R.drawable.connect_choose));
					bt_fragment4_10f_search_camera_next.setBackgroundResource(R.drawable.next);  
				}else{
					choice_img_fragment4_10f_search_camera.setImageDrawable(getResources().getDrawable(R.drawable.connect_unchoose));
					bt_fragment4_10f_search_camera_next.setBackgroundResource(R.drawable.shape_button_black);  
                }
			}
		});  
		
		bt_fragment4_10f_search_camera_next
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
               if(isTest){
               	FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10f_installsuccess");
               }else{
            	   // With the box unticked, a tap on next does nothing at all.
            	   if(isRead){
            		   if(CommonMethod.isWifi(getActivity())){
            			   String ssid=CommonMethod.getWIFISSID(getActivity());
            			   if(CommonMethod.is5GWifi(ssid,getActivity())){
            				   showChangeWifiDialog();
            			   }else{
           			    	// Sets the input screen's static fields before opening it so they hold
           			    	// this SSID, camera type and this screen's key.
           			    	Fragment4_10f_input_wifi.ssid=ssid;
           			    	Fragment4_10f_input_wifi.cameraType=cameraType;
           			    	Fragment4_10f_input_wifi.fromPage="fragment4_10f_search_camera";
           			    	FragmentFactory.getFragmentInstance(getFragmentManager(), 
           							"fragment4_10f_input_wifi");
            			   }	
            		   }else{
            			   showConnectWifiDialog();
            		   }
            	   }
               }
			}
		});  
		
		tv_fragment4_10f_search_camera_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		bt_fragment4_10f_search_camera_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
	}
	
	/**
	 * Reads the static fromPage at the moment of the tap, so a caller can change it after this
	 * screen is created.
	 */
	public void goBack() {
		Log.d("Fragment4_10f_search_camera goBack", "fromPage==" + fromPage);
		switch(fromPage){
		case 1:
		   FragmentFactory.FragmentToAct(getActivity(), 
				   Settings.class);
		   break;
		case 2:
			FragmentFactory.getFragmentInstance(getFragmentManager(), 
					"fragment4_10f_connect_type");
			break;
		default:
			
			FragmentFactory.FragmentToAct(getActivity(), 
					XiaoFangMainAct.class);
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause(); 
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Tick state that gates the next button. It is declared late in the class but used from init
	 * onward.
	 */
	private boolean isRead=false;

	/**
	 * The first call builds and caches the dialog through da.init, and later calls only show it
	 * again when it is hidden.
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
	 * Cached in the same way. It uses type 1, so its OK button triggers nothing beyond what
	 * da.init itself does.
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
	
	private void goToSetWifi(){
		Intent wifiSettingsIntent=new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		startActivity(wifiSettingsIntent);
	}
	/**
	 * Type 2 opens the system Wi-Fi settings on yes. Type 1 ignores yes, and no is ignored for
	 * every type.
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
}
