package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.Mode;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.panelModel.Mode_Setting;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Backgroundservice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import iSA.common.R;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * Control panel fragment holding the mode buttons. Button and label placement depends on
 * Act_HomePage.haveIpu(): 0 lays out four buttons in a grid, and 1 shows only the first two.
 */
public class Fragment_3_0_Control extends Fragment{

	private static String name = "";
	//控制面板的几个模式键
	private RelativeLayout control_bt3_layout,	control_bt4_layout;		
	private TextView ismartalarm_public_bt_new,home_security_bt_tv_arm,home_security_tv_disarm,home_security_tv_home,home_security_tv_panic,home_security_tv_load,
	home_security_tv_editor;
	private ProgressBar home_security_progressbar_arm,home_security_progressbar_home,home_security_progressbar_disarm,home_security_progressbar_panic;
	private ImageView home_security_bt_iv_arm,home_security_iv_arr;
	private Mode_Setting ms;
	Intent intent;
	/**
	 * This is static, so it is shared by every instance. setButtonLayout overwrites it with a
	 * fifth of the display width whenever haveIpu() is 1. For example, a 1080 px wide display
	 * gives 216, or 206 in edit mode.
	 */
	public static int marleft=150;
	/**
	 * set new button layout based on button amount
	 * @param bt
	 * @param btindex
	 * @param isEdit
	 */
	@SuppressWarnings("deprecation")
	public void setButtonLayout(RelativeLayout bt,int btindex,boolean isEdit){
		try {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
			// With haveIpu() 0, indexes 0 to 3 get grid margins. Margins are in pixels, and edit
			// mode halves them. Any other index keeps zero margins but still gets weight 1.
			if(Act_HomePage.haveIpu()==0){
				layoutParams.weight = 1.0f;
				if(!isEdit){
					switch (btindex) {
					case 0:
						layoutParams.setMargins(20, 0, 10, 20);
						break;
					case 1:
						layoutParams.setMargins(20, 10, 10, 0);
						break;
					case 2:
						layoutParams.setMargins(10, 0, 20, 20);
						break;
					case 3:
						layoutParams.setMargins(10, 10, 20, 0);
						break;
					default:
						break;
					}
				}else{
					switch (btindex) {
					case 0:
						layoutParams.setMargins(10, 0, 5, 10);
						break;
					case 1:
						layoutParams.setMargins(10, 0, 5, 5);
						break;
					case 2:
						layoutParams.setMargins(5, 0, 10, 10);
						break;
					case 3:
						layoutParams.setMargins(5, 0, 10, 5);
						break;
					default:
						break;
					}
				}
				setTvParams(btindex);
			}else if(Act_HomePage.haveIpu()==1){
				home_security_iv_arr.setVisibility(View.GONE);

				WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);   
				// The deprecated Display size calls are the reason for the SuppressWarnings;
				// height is read but not used.
				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight();
				marleft=width/5;
				Log.i("Fragment_3_0_Control", "marleft="+marleft);
				layoutParams.weight = 1.0f;
				Log.i("Fragment_3_0_Control", "btindex="+btindex);
				if(!isEdit){
					switch (btindex) {
					case 0:
						layoutParams.setMargins(marleft, 20, marleft, 30);
						break;
					case 1:
						layoutParams.setMargins(marleft, 15, marleft, 15);
						break;
					default:
						break;
					}
				}else{
					switch (btindex) {
					case 0:
						layoutParams.setMargins(marleft-10, 20, marleft-10, 20);
						break;
					case 1:
						layoutParams.setMargins(marleft-10, 20, marleft-10, 10);
						break;
					default:
						break;
					}
				}

				setTvParams(btindex);
			}

			// Applied even when haveIpu() is neither 0 nor 1. The button then gets wrap_content
			// with no weight and no margins.
			bt.setLayoutParams(layoutParams);
		} catch (Exception e) {
			Log.e("Fragment_3_0_Control", "setButtonLayout err="+e.toString());
			e.printStackTrace();
		}

	}				
	private Mode[] displayMode=new Mode[4];

	/**
	 * position the mode button labels by button index
	 * @param btnindex 
	 */
	@SuppressWarnings("deprecation")
	public void setTvParams(int btnindex ){
		RelativeLayout.LayoutParams tvlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The 60 px top margin is in raw pixels, so the label's offset under its icon changes with
		// screen density.
		tvlayoutParams.setMargins(0, 60, 0, 0);
		switch (btnindex) {
		case 0:
			tvlayoutParams.addRule(RelativeLayout.BELOW, R.id.home_security_bt_iv_arm);
			home_security_bt_tv_arm.setLayoutParams(tvlayoutParams);
			break;
		case 1:
			tvlayoutParams.addRule(RelativeLayout.BELOW, R.id.home_security_iv_disarm);
			home_security_tv_disarm.setLayoutParams(tvlayoutParams);
			break;
		case 2:
			tvlayoutParams.addRule(RelativeLayout.BELOW, R.id.home_security_iv_home);
			home_security_tv_home.setLayoutParams(tvlayoutParams);
			break;
		case 3:
			tvlayoutParams.addRule(RelativeLayout.BELOW, R.id.home_security_iv_panic);
			home_security_tv_panic.setLayoutParams(tvlayoutParams);
			break;
			default:break;
		}
		if(Act_HomePage.haveIpu()==1){
			Log.i("Fragment_3_0_Control", "set setting layout btnindex="+btnindex);
			RelativeLayout.LayoutParams ivlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			Log.i("Fragment_3_0_Control", "marleft22="+marleft);
			int width=0;	
			if(home_security_bt_iv_arm!=null)
				width=home_security_bt_iv_arm.getWidth();
			Log.i("Fragment_3_0_Control", "marleft22="+marleft);
			int w=40,h=20;
			try {
				if(C.isMobile(Build.MODEL)){
					w=110;
					h=40;
				}
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control", "android.os.Build.MODEL err="+e.toString());
			}
			ivlayoutParams.setMargins(width+w, h, 0, 0);
			switch (btnindex) {
			case 0:
				ivlayoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.home_security_bt_iv_arm);
				break;
			case 1:
				ivlayoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.home_security_iv_home);
				break;
				default:break;

			}

		}
	}



	public void cameraFunction(){
		if(Act_HomePage.haveIpu()==1){
			control_bt3_layout.setVisibility(View.GONE);
			control_bt4_layout.setVisibility(View.GONE);
		}
	}
	/********
	 * firmware update tip for the ipu or the cameras
	 * @return false when a tip was shown
	 */
	public boolean firmwareupdate_Tip(){
		Log.i("Fragment_3_0_Control", "firmwareupdate_Tip");
		boolean isShow = true;
		if(Act_HomePage.haveIpu()==0){
			int firmwaretype=CommonMethod.compareVersion(C.getCurrentIPU("Fragment_3_0_Control").getFirmwareVersion(), "2.1.0.0");
			Log.i("Fragment_3_0_Control", "ipu firmwaretype="+firmwaretype);
			if(firmwaretype==1){
				Log.i("Fragment_3_0_Control", "to fragment_7_2_1_searching_update");
				DialogActivity dialog = new DialogActivity();
				int msgid=R.string.firmware_update_tip1;
				dialog.init(getActivity(), "", getResources().getString(msgid), getResources().getString(R.string.not_now), getResources().getString(R.string.firmware_update_tv_update), new fupdateOnclick(), false);
				isShow = false;
			}else{
				Log.i("Fragment_3_0_Control", "cameralist="+L.getAllCameraList(getActivity()));
				for(Map.Entry<String, CameraInfo> ci:L.getAllCameraList(getActivity()).entrySet()){
					String version = ci.getValue().getFirmwareVersion();
					// Camera types other than 2, 4, 5 and 6 fall back to the same threshold as
					// type 2.
					String updateversion="1.6.4.33";
					switch (ci.getValue().getCameraType()) {
                    case 2:
                        updateversion="1.6.4.33";
                        break;
                    case 4:
                        updateversion="2.3.9.3";
                        break;
                    case 5:
                        updateversion="2.0.1.0";
                        break;
                    case 6:
                        updateversion="4.0.4.8";
                        break;
                    default:
                        break;
                    }
					int updateType=CommonMethod.compareVersion(version, updateversion);
					Log.i("Fragment_3_0_Control", "update updateType="+updateType);
					// Any compareVersion result of 1 or lower shows the camera tip and ends the
					// scan.
					if(updateType<=1){
						Log.i("Fragment_3_0_Control", "to fragment_7_2_1_searching_update2");
						DialogActivity dialog = new DialogActivity();
						int msgid=R.string.firmware_update_tip2;
						dialog.init(getActivity(), "", getResources().getString(msgid), getResources().getString(R.string.not_now), getResources().getString(R.string.firmware_update_tv_update), new fupdateOnclick(), false);
						isShow = false;
						break;
					}
				}
			}
		}else{
			for(Map.Entry<String, CameraInfo> ci:L.getAllCameraList(getActivity()).entrySet()){
				String version = ci.getValue().getFirmwareVersion();
				String updateversion="1.6.4.33";
				switch (ci.getValue().getCameraType()) {
                case 2:
                    updateversion="1.6.4.33";
                    break;
                case 4:
                    updateversion="2.3.9.3";
                    break;
                case 5:
                    updateversion="2.0.1.0";
                    break;
                case 6:
                    updateversion="4.0.4.8";
                    break;
                default:
                    break;
                }
				int updateType=CommonMethod.compareVersion(version, updateversion);
				Log.i("Fragment_3_0_Control", "update updateType2="+updateType);
				if(updateType<=1){
					Log.i("Fragment_3_0_Control", "to fragment_7_2_1_searching_update3");
					DialogActivity dialog = new DialogActivity();
					int msgid=R.string.firmware_update_tip2;
					dialog.init(getActivity(), "", getResources().getString(msgid), getResources().getString(R.string.not_now), getResources().getString(R.string.firmware_update_tv_update), new fupdateOnclick(), false);
					isShow = false;
					break;
				}
			}
		}
		return isShow;
	}
	
	/*****
	 * get mode list
	 */
	public static void getmodelist(Context context,boolean toModeSettings,Handler handler){
		try {
			Log.i("Fragment_3_0_Control", "getmodelist toModeSettings="+toModeSettings);
			Mode_Setting ms=new Mode_Setting(context,handler);
			ms.getModelist(context,handler,225,C.getCurrentHome(),"",1,(toModeSettings?1:0));
		} catch (Exception e) {
			Log.e("Fragment_3_0_Control", "getmodelist err="+e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * check if mode is loading 
	 * @return
	 */
	public boolean isloading(){
		// Every progress bar must already be bound, otherwise this throws.
		return (home_security_progressbar_arm.getVisibility()==View.VISIBLE
				||home_security_progressbar_home.getVisibility()==View.VISIBLE
				||home_security_progressbar_disarm.getVisibility()==View.VISIBLE
				||home_security_progressbar_panic.getVisibility()==View.VISIBLE);
	}
	/******
	 * if the user jurisdiction is 1, then can not edit the mode
	 */
	public void isshowEdit(){
		Log.d("Fragment_3_0_Control", "isshowEdit getJurisdiction()="+C.getCurrentUser("Fragment_3_0_Control").getJurisdiction());
		// Only jurisdiction "1" hides the editor; every other value shows it.
		if(C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")){
			home_security_tv_editor.setVisibility(View.GONE);
			home_security_tv_editor.postInvalidate();
		}else{
			home_security_tv_editor.setVisibility(View.VISIBLE);
			home_security_tv_editor.postInvalidate();
		}
	}
	/**
	 * Returns false when the mode for this button contains the sensor whose mac equals
	 * Backgroundservice.opensensor and that sensor has detect or detect_display set to 0. Types
	 * outside 0 to 3 check a fresh Mode. An unset displayMode entry throws inside the try, so the
	 * method returns true.
	 */
	public boolean showDialog(int type){
		boolean isShowDialog=true;
		try {
			Mode tempmode=new Mode();
			switch (type) {
			case 0:
				tempmode=displayMode[0];
				break;
			case 1:
				tempmode=displayMode[1];
				break;
			case 2:
				tempmode=displayMode[2];
				break;
			case 3:
				tempmode=displayMode[3];
				break;
			default:
				break;
			}
			for (Iterator<Sensor> iterator = tempmode.getmodeSensors().iterator(); iterator.hasNext();) {
				Sensor sn = (Sensor) iterator.next();
				Log.i("Fragment_3_0_Control", "showDialog snmac="+sn.getMac());
				Log.i("Fragment_3_0_Control", "showDialog sndetect="+sn.getDetect()+",displaydetect="+sn.getDetect_display());
				// Backgroundservice.opensensor must be non-null only in the sense that sn.getMac()
				// must be; a null mac throws and leaves the result true.
				if(sn.getMac().equals(Backgroundservice.opensensor)
						&&(sn.getDetect()==0||sn.getDetect_display()==0))
				{
					isShowDialog=false;
					break;
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("Fragment_3_0_Control", "showDialog isShowDialog="+isShowDialog);
		return isShowDialog;
	}


	/**
	 * upload software update
	 */
	class UpdateOnclick implements DialogActivity.BtnOnclick{
		@Override
		public void yesOnclick() {
			Log.i("Fragment_3_0_ControlyesOnclick()", "yesOnclick()");
			if(intent!=null){
				startActivity(intent);
			}else{
				Log.e("Fragment_3_0_ControlyesOnclick()", "intent is null");
			}
		}
		@Override
		public void noOnclick() {
			Log.i("Fragment_3_0_ControlnoOnclick()", "noOnclick()");

		}
	}
	/**
	 * account need to update
	 */
	class MemberUpdateOnclick implements DialogActivity.BtnOnclick{
		@Override
		public void yesOnclick() {
			Log.i("Fragment_3_0_ControlyesOnclick()", "yesOnclick()");
			if(intent!=null){
				startActivity(intent);
				// The hosting activity is finished right after the new one starts, so back
				// navigation cannot return here.
				getActivity().finish();
			}else{
				Log.e("Fragment_3_0_ControlyesOnclick()", "intent is null");
			}
		}
		@Override
		public void noOnclick() {
			Log.i("Fragment_3_0_ControlnoOnclick()", "noOnclick()");
		}
	}
	/**
	 * Dialog show App need Update
	 */
	class App_UpdateOnclick implements DialogActivity.BtnOnclick{
		@Override
		public void yesOnclick() {
			Log.i("Fragment_3_0_ControlApp_UpdateOnclick()", "yesOnclick()");
			Intent intent = new Intent();    
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=iSA.common");    
			intent.setData(content_url);  
			getActivity().startActivity(intent);
		}
		@Override
		public void noOnclick() {
			Log.i("Fragment_3_0_ControlApp_UpdateOnclick()", "noOnclick()");
			Log.d("Fragment_3_0_Control", "user jurisdiction="+C.getCurrentUser("Fragment_3_0_Control").getJurisdiction());
			Log.d("Fragment_3_0_Controltimezong name 22:", C.getCurrentIPU("Fragment_3_0_Control").getTimezone()+"== "+CommonMethod.getLocalTimeZone()+"==");
			// The timezone tip is shown once, only to jurisdiction "2", and only when the local
			// zone differs from the IPU's zone. The flag is saved to preferences so it survives
			// restarts.
			if(C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("2")
					&&!Act2_1_Control.isSetTimezone&&!CommonMethod.getLocalTimeZone().equals(C.getCurrentIPU("Fragment_3_0_Control").getTimezone())){
				// With an empty local zone, neither the tip nor the update check below runs.
				if(!CommonMethod.getLocalTimeZone().equals("")){
					Log.d("Fragment_3_0_Control", "set time zone tip=========");
					Act2_1_Control.isSetTimezone = true;

					SharePreferenceOperator.setBooleanValue(getActivity(), PreferenceKey.ISTIMEZONE,Act2_1_Control.isSetTimezone);
					Log.d("Fragment_3_0_Control", "is need update=="+C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus());
					// Update status "1" triggers ipu_Update; any other value does nothing.
					if(C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus().equals("1")){//need update
						ipu_Update(-1,"");
					}
				}
			}else{
				Log.d("Fragment_3_0_Control", "is need update==" + C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus());
				if (C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus().equals("1")) {//need update
					ipu_Update(-1, "");
				}
			}
		}
	}
	/**IPU need Update
	 */
	class TCP_UpdateOnclick implements DialogActivity.BtnOnclick{
		@Override
		public void yesOnclick() {
			if(intent!=null){
				startActivity(intent);
			}else{
				Log.e("Fragment_3_0_ControlyesOnclick()", "intent is null");
			}
		}
		@Override
		public void noOnclick() {
			//display download firmware button
			Log.i("Fragment_3_0_ControlnoOnclick()", "noOnclick()");
			try {
				// Declining keeps the download-firmware button reachable.
				ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
				ismartalarm_public_bt_new.postInvalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Firmware Upgrade Notice 
	 */
	class fupdateOnclick implements DialogActivity.BtnOnclick{
		/**
		 * This handler only logs; the update screen is opened from noOnclick.
		 */
		@Override
		public void yesOnclick() {
			Log.i("Fragment_3_0_Controlnot now", "not now");
		}
		@Override
		public void noOnclick() {
			Log.i("Fragment_3_0_Controlupdate", "update");
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_7_2_1_searching_update");
		}
	}
	/**
	 * sort mode by type
	 */
	class SortBymType implements Comparator {
		public int compare(Object o1, Object o2) {
			// 排序方法，
			Mode s1= (Mode)o1;
			Mode s2= (Mode)o2;
			if(s1.getmType() > s2.getmType()){
				return 1;
			}
			else if(s1.getmType() < s2.getmType()){
				return -1;
			}
			else{
				return 0;
			}

		}
	}
	class listener implements ViewPager.OnPageChangeListener{

		

		/* 
		 * called when the scroll state of the viewpager changes
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
			Log.i("Fragment_3_0_Control", "listener arg0="+arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Passes the selected page index to setCurrentDot.
			setCurrentDot(arg0);
		}
		
	}
	/**
	 * Download Information
	 * displays the received progress and the download result
	 */
	private class mServiceUIReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Bundle bundle = intent.getExtras();
				String url=bundle.getString("url");
				String name=bundle.getString("name");
				String tag=bundle.getString("tag");
				// Success needs both tag and name. The file name is stored in C.upDateFileName and
				// C.needUpdate is set before the button is shown.
				if(tag!=null&&name!=null&&tag.equals("success")){
					C.upDateFileName=name;
					Log.d("Fragment_3_0_Control", "name="+name);
					Log.d("Fragment_3_0_Control", "tag="+tag);
					C.needUpdate = true;
					home_security_tv_load.setText("下载完成");
					ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
					ismartalarm_public_bt_new.postInvalidate();
					getActivity().unregisterReceiver(this);
				}else{
					// A present url marks a progress broadcast, whose "handler" extra is shown as
					// the status text.
					if(url!=null){
						String pro=bundle.getString("handler");
						Log.i("Fragment_3_0_Control", "handler="+pro);
						home_security_tv_load.setText(pro);
					}else{
						home_security_tv_load.setText("失败");
						getActivity().unregisterReceiver(this);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
