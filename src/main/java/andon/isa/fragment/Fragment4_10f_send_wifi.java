/*
 * Shows the SSID and password held in static fields as a QR code, then moves on to the camera
 * install screen. Callers set the values through setSsid and setPwd before the screen is created,
 * because init draws the code at once. While isfirst is true, creation also opens the instruction
 * screen straight away and clears the flag so later visits skip it. The info text reopens those
 * instructions, next passes the SSID on to the install screen, and cancel returns to the screen
 * named by fromPage.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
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

import com.google.zxing.WriterException;
import com.brareza.Zxing.Demo.EncodingHandler;

import iSA.common.R;

/**
 * 
 * 界面说明：    以二维码把wifi名和密码交给摄像机
 */
@SuppressLint("NewApi")
public class Fragment4_10f_send_wifi extends Fragment {
	private static final String TAG="Fragment4_10f_send_wifi ";
	private View view;
	private Button btn_next,btn_cancel;
	private TextView tv_4_10f_cancel,tv_4_10f_guide,tv_4_10f_wifi_info1;
	private ImageView iv_4_10f_qrcode;
	public static int cameraType=6;
	public static String fromPage="fragment4_10f_input_wifi";
	private DialogActivity da=new DialogActivity();
    /**
     * Static, so the values outlive any one instance and are set from outside before the view is
     * built.
     */
    private static String ssid;
    private static String pwd;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3,"fragment4_10f_sent_wifi");
		view = inflater.inflate(R.layout.fragment4_10f_send_wifi, container, false);
		init();
		// Runs after init, so the QR code is already drawn before the instruction screen is opened
		// on top.
		if(isIsfirst()){
			setIsfirst(false);
			// Points the instruction screen's back target at this screen before opening it.
			Fragment4_10f_instruction.fromPage="fragment4_10f_send_wifi";
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10f_instruction");
		}
		return view;
	}

	private void init() {
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_4_10f_cancel =(TextView) view.findViewById(R.id.tv_4_10f_send_wifi_cancel);
		iv_4_10f_qrcode =(ImageView) view.findViewById(R.id.iv_4_10f_wifi_qr_code);
		tv_4_10f_guide =(TextView) view.findViewById(R.id.tv_4_10f_wifi_qr_code_guide);
		tv_4_10f_wifi_info1 =(TextView) view.findViewById(R.id.tv_4_10f_wifi_info1);
		btn_next =(Button) view.findViewById(R.id.bt_4_10f_send_wifi_next);
		
		showQRcode();
		
		tv_4_10f_wifi_info1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment4_10f_instruction.fromPage="fragment4_10f_send_wifi";
		    	FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10f_instruction");
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands a fromPage of 0 and the current SSID to the install screen through its
				// static fields.
				Fragment4_10f_install_camera.fromPage=0;
				Fragment4_10f_install_camera.ssid=ssid;
            	FragmentFactory.getFragmentInstance(getFragmentManager(), 
	    				"fragment4_10f_install_camera");				
			}
		});
   
		tv_4_10f_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});	
	}
	private void showQRcode(){
		try {
			// Builds the payload from the SSID and the password's bytes in the platform default
			// charset, then renders a square bitmap sized by dip2px for 300. pwd must be set
			// beforehand because getBytes is called on it directly.
			iv_4_10f_qrcode.setImageBitmap(EncodingHandler.createQRCode(CommonMethod.getQRCodeStr(ssid, pwd.getBytes()) , CommonMethod.dip2px(getActivity(), 300)));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	public void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}
	
private Handler handler_sentWiFiInfo = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		Log.d("Fragment4_10f_send_wifi fx", "handler sentWiFiInfo, msg.waht="+msg.what);
		int what = msg.what;
	}
};
	/**
	 * @return the isfirst
	 */
	public static boolean isIsfirst() {
		return isfirst;
	}
	/**
	 * @param isfirst the isfirst to set
	 */
	public static void setIsfirst(boolean isfirst) {
		Fragment4_10f_send_wifi.isfirst = isfirst;
	}
	/**
	 * Starts true, so the first creation shows the instructions. It stays false until
	 * setIsfirst(true) is called.
	 */
	private static boolean isfirst=true;
	/**
	 * @return the ssid
	 */
	public static String getSsid() {
		return ssid;
	}
	/**
	 * @param ssid the ssid to set
	 */
	public static void setSsid(String ssid) {
		Fragment4_10f_send_wifi.ssid = ssid;
	}
	/**
	 * @return the pwd
	 */
	public static String getPwd() {
		return pwd;
	}
	/**
	 * @param pwd the pwd to set
	 */
	public static void setPwd(String pwd) {
		Fragment4_10f_send_wifi.pwd = pwd;
	}
   
	@Override
	public void onStop() {
		super.onStop();
	}
}
