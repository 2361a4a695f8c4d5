package andon.isa.fragment;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.isa.adapter.Adapter_Popup_Profile;
import andon.isa.database.Mode;
import andon.isa.database.Profile;
import andon.isa.database.Sensor;
import andon.isa.popupwindow.Popup_Profile;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.Act2_1_Control;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import iSA.common.R;

/**
 * Home-security control panel with four mode buttons. Slots 0..3 of displayMode map to the arm,
 * home, disarm and panic buttons, as customMode and showLoading use them.
 */
public class Fragment_3_0_Control extends Fragment{
	private Button home_security_bt_arm,home_security_bt_disarm,home_security_bt_home,home_security_bt_panic;
	private ImageView home_security_bt_iv_arm,home_security_iv_disarm,home_security_iv_home,home_security_iv_panic;
	private ImageView home_security_bt_iv_arm_setting,home_security_bt_iv_disarm_setting,home_security_bt_iv_home_setting,home_security_bt_iv_panic_setting;
	private TextView home_security_bt_tv_arm,home_security_tv_home,home_security_tv_editor;
	private ProgressBar home_security_progressbar_arm, home_security_progressbar_home,
	home_security_progressbar_disarm,home_security_progressbar_panic;
	private Act2_1_Control control;
	/**
	 * Static, so every instance shares the page. 0 is the fixed machine-mode page; any other value
	 * is the custom mode page.
	 */
	private static int modepage = 0;//机器模式页数
	private boolean isProfile = false;//false--非profile ,true---profile
	private int modeindex = 0;
	/**
	 * Exactly four slots, one per button. A slot may be null or an Add placeholder (isAdd()), and
	 * both are skipped when showing real modes.
	 */
	private Mode[] displayMode = new Mode[4];
	public static Popup_Profile popup_Profile;
	Adapter_Popup_Profile adapter_Popup_Profile;
	/**
	 * true puts the panel back in normal state: all setting icons hidden and the label reads
	 * "edit". false shows the setting icons.
	 */
	public void clickedit(boolean editor){
		home_security_bt_iv_arm_setting.setVisibility(View.GONE);
		home_security_bt_iv_disarm_setting.setVisibility(View.GONE);
		home_security_bt_iv_home_setting.setVisibility(View.GONE);
		home_security_bt_iv_panic_setting.setVisibility(View.GONE);
		if(editor){
			home_security_tv_editor.setText(getResources().getString(R.string.edit));
		}else{
			// The machine-mode page has no setting icon on the panic button, so only three are
			// shown.
			if(modepage==0){
				
				home_security_bt_iv_arm_setting.setVisibility(View.VISIBLE);
				home_security_bt_iv_disarm_setting.setVisibility(View.VISIBLE);
				home_security_bt_iv_home_setting.setVisibility(View.VISIBLE);
			}else{
				// On the custom page a setting icon appears only over a slot that holds a real
				// mode, not the Add placeholder.
				if(displayMode!=null){
					if(displayMode[0]!=null&&!displayMode[0].isAdd()){
						home_security_bt_iv_arm_setting.setVisibility(View.VISIBLE);
					}
					if(displayMode[1]!=null&&!displayMode[1].isAdd()){
						home_security_bt_iv_disarm_setting.setVisibility(View.VISIBLE);
					}
					if(displayMode[2]!=null&&!displayMode[2].isAdd()){
						home_security_bt_iv_home_setting.setVisibility(View.VISIBLE);
					}
					if(displayMode[3]!=null&&!displayMode[3].isAdd()){
						home_security_bt_iv_panic_setting.setVisibility(View.VISIBLE);
					}
				}
				
			}

		}
	}
	
	/**
	 * index must be 0..3, or displayMode[index] throws. Users whose jurisdiction is "1" are
	 * stopped here with a message.
	 */
	public void gotoModesetting(int index,int page) {
		Log.i("Fragment_3_0_Control", "gotoModesetting index="+index+",page="+page);
		if(C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")){
			Log.i("Fragment_3_0_Control", "gotoModesetting right="+C.getCurrentUser("Fragment_3_0_Control").getJurisdiction());
			C.show(getActivity(),getResources().getString(R.string.no_permission_to_change));
			return;
		}
		// An Add slot opens the editor in create mode with getinfo false. Any other slot opens it
		// in change mode with getinfo true.
		if(displayMode[index]!=null&&displayMode[index].isAdd()){
			//当前模式为Add按钮时新建mode
			Fragment_3_1_1_2_Create_New_Mode.ischange = false;
			Fragment_3_1_1_2_Create_New_Mode.isCreate = true;//新建mode
			Fragment_3_1_1_2_Create_New_Mode.setGetinfo(false);
			Fragment_3_1_1_2_Create_New_Mode.setMode(displayMode[index]);
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_3_1_1_2_create_new_mode");
		}else{
			if(displayMode[index] != null){
				if(displayMode[index].getmodeSensors() != null){
					for(Sensor sn : displayMode[index].getmodeSensors()){
						Log.i("Fragment_3_0_Control", "gotoModesetting displaymode["+index+"]sensor="+sn.getMac());
					}
				}
				Log.i("Fragment_3_0_Control", "gotoModesetting displaymode["+index+"]entry="+displayMode[index].getEntry_delay());
			}
			modeindex = index;
			// For a null slot the editor's mode is not replaced and keeps whatever was set on the
			// last call.
			if(displayMode[index]!=null){
				Fragment_3_1_1_2_Create_New_Mode.ischange = false;
				Fragment_3_1_1_2_Create_New_Mode.isCreate = false;
				Fragment_3_1_1_2_Create_New_Mode.setMode(displayMode[index]);
			}
			Fragment_3_1_1_2_Create_New_Mode.setGetinfo(true);//是否已经获取信息
			HttpModel.getHttpModelInstance().cancelRequest(225);
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_3_1_1_2_create_new_mode");//跳转
		}
		
	}
	
	/**
	 * Shows the spinner for one slot and disables all four buttons. An index outside 0..3 does
	 * nothing and leaves the buttons clickable.
	 */
	public void showLoading(int index){
		switch (index) {
		case 0:
			home_security_progressbar_arm.setVisibility(View.VISIBLE);
			Button_Unable_Click();
			break;
		case 1:
			home_security_progressbar_home.setVisibility(View.VISIBLE);
			Button_Unable_Click();
			break;
		case 2:
			home_security_progressbar_disarm.setVisibility(View.VISIBLE);
			Button_Unable_Click();
			break;
		case 3:
			home_security_progressbar_panic.setVisibility(View.VISIBLE);
			Button_Unable_Click();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Hides every spinner and then calls availableTab().
	 */
	public void cancelLoading(){
		home_security_progressbar_arm.setVisibility(View.GONE);
		home_security_progressbar_home.setVisibility(View.GONE);
		home_security_progressbar_disarm.setVisibility(View.GONE);
		home_security_progressbar_panic.setVisibility(View.GONE);
		availableTab();
	}

	protected void showPopup_Profile() {
		try {
			Log.i("Fragment_3_0_Control", "showPopup_Profile");
			// The static field is replaced on every call, so it always refers to the latest popup.
			popup_Profile = new Popup_Profile(getActivity());

			adapter_Popup_Profile = new Adapter_Popup_Profile(getActivity(),
					handler,
					popup_Profile.elv_profile_main_list);
			popup_Profile.elv_profile_main_list.setAdapter(adapter_Popup_Profile);
			popup_Profile.show();
			// The edit label stays hidden while the popup is open. Done brings it back.
			home_security_tv_editor.setVisibility(View.GONE);
			popup_Profile.tv_profile_main_done.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					home_security_tv_editor.setVisibility(View.VISIBLE);
					popup_Profile.dimiss();

					// A negative selection means no profile was chosen. The popup then just closes
					// and no update is sent.
					if(adapter_Popup_Profile.getSelectGroupItem()>=0){
						showProgress();
						Adapter_Popup_Profile.control.updateProfileDisplay
						((Profile) adapter_Popup_Profile.getGroupArray().get(adapter_Popup_Profile.getSelectGroupItem()), handler);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Fragment_3_0_Control", "showPopup_Profile err="+e.toString());
		}
	}
	
	
	/**
	 * Blocks further mode taps while a mode change is pending.
	 */
	private void Button_Unable_Click()//点击模式按钮时
	{
		home_security_bt_arm.setClickable(false);
		home_security_bt_disarm.setClickable(false);
		home_security_bt_home.setClickable(false);
		home_security_bt_panic.setClickable(false);
	}
	/**
	 * 等待设置模式失败的时候
	 */
	private void Button_Unable_Click_Fail()
	{	Log.d("Fragment_3_0_Control","Button_Unable_Click_Fail");
		home_security_bt_arm.setClickable(true);
		home_security_bt_disarm.setClickable(true);
		home_security_bt_home.setClickable(true);
		home_security_bt_panic.setClickable(true);
		home_security_progressbar_arm.setVisibility(View.GONE);
		home_security_progressbar_home.setVisibility(View.GONE);
		home_security_progressbar_disarm.setVisibility(View.GONE);
		home_security_progressbar_panic.setVisibility(View.GONE);
	};
	/**
	 * Unlike showLoading, this only shows the spinner and leaves the buttons clickable.
	 */
	private void showAllLoading(int index) {
		switch (index) {
		case 0:
			home_security_progressbar_arm.setVisibility(View.VISIBLE);
			break;
		case 1:
			home_security_progressbar_home.setVisibility(View.VISIBLE);
			break;
		case 2:
			home_security_progressbar_disarm.setVisibility(View.VISIBLE);
			break;
		case 3:
			home_security_progressbar_panic.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	};
	private void cancelAllLoading() {
		home_security_progressbar_arm.setVisibility(View.GONE);
		home_security_progressbar_home.setVisibility(View.GONE);
		home_security_progressbar_disarm.setVisibility(View.GONE);
		home_security_progressbar_panic.setVisibility(View.GONE);
	};
	/**
	 * The screen is repainted only when control's previous mode page is this page or -1. Otherwise
	 * the call does nothing.
	 */
	public void clickAMR(){
		Log.d("Fragment_3_0_Control", "clickAMR modepage="+modepage);
		if(control.getPremodepage()==modepage||control.getPremodepage()==-1){
			if(modepage==0){
				// With haveIpu()==1 the arm and home buttons act as alert on/off, and only those
				// two are repainted.
				if(Act_HomePage.haveIpu()==1){
					home_security_bt_arm.setBackgroundResource(R.drawable.fortify_arm_bg_down);
					home_security_bt_iv_arm.setImageResource(R.drawable.mode_alerts_on);
					home_security_bt_tv_arm.setText(this.getResources().getString(R.string.camera_control_alerton));
					home_security_bt_home.setBackgroundResource(R.drawable.fortify_default_bg);
					home_security_iv_home.setImageResource(R.drawable.mode_alerts_off_normal);
					home_security_bt_arm.postInvalidate();
					home_security_bt_disarm.postInvalidate();
					home_security_bt_home.postInvalidate();
					home_security_bt_panic.postInvalidate();
				}else{
					home_security_bt_arm.setBackgroundResource(R.drawable.fortify_arm_bg_down);
					home_security_bt_disarm.setBackgroundResource(R.drawable.fortify_default_bg);
					home_security_bt_home.setBackgroundResource(R.drawable.fortify_default_bg);

					home_security_bt_iv_arm.setImageResource(R.drawable.fortify_arm_down);
					home_security_iv_disarm.setImageResource(R.drawable.fortify_default_disarm);
					home_security_iv_home.setImageResource(R.drawable.fortify_default_home);
					Log.i("Fragment_3_0_Control", "点击AMR引用的资源值home_security_bt_iv_arm2130837813");
					Log.i("Fragment_3_0_Control", "点击AMR引用的资源值home_security_iv_disarm2130837817");
					Log.i("Fragment_3_0_Control", "点击AMR引用的资源值home_security_iv_home2130837818");
					Log.i("Fragment_3_0_Control", "点击AMR引用的资源值home_security_bt_arm2130837812");
					Log.i("Fragment_3_0_Control", "点击AMR引用的资源值home_security_bt_disarm2130837816");
					Log.i("Fragment_3_0_Control", "点击AMR引用的资源值home_security_bt_home2130837816");

					// When a profile is in use, the panic button shows the profile icon rather
					// than the panic one.
					if(isProfile){
						home_security_bt_panic.setBackgroundResource(R.drawable.fortify_default_bg);
						home_security_iv_panic.setImageResource(R.drawable.fortify_default_profile);
					}
					
					home_security_bt_arm.postInvalidate();
					home_security_bt_disarm.postInvalidate();
					home_security_bt_home.postInvalidate();
					home_security_bt_panic.postInvalidate();
				}
			}else{
				// On the custom page the tapped slot is highlighted, and customMode resets the
				// other real slots.
				home_security_bt_arm.setBackgroundResource(R.drawable.fortify_profile_bg_down);
				home_security_bt_iv_arm.setImageResource(R.drawable.fortify_profile_down);
				customMode(0);
			}
		}
	}

	/**
	 * Puts every real mode slot except index back to the default look. Null and Add slots are left
	 * untouched, and an index outside 0..3 resets them all.
	 */
	public void customMode(int index){
		if(displayMode!=null){
			if(displayMode[0]!=null&&!displayMode[0].isAdd()&&index!=0){
				Log.i("Fragment_3_0_Control", "------displaymode 0");
				home_security_bt_arm.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_bt_iv_arm.setImageResource(R.drawable.fortify_default_profile);
			}
			if(displayMode[1]!=null&&!displayMode[1].isAdd()&&index!=1){
				Log.i("Fragment_3_0_Control", "------displaymode 1");
				home_security_bt_home.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_iv_home.setImageResource(R.drawable.fortify_default_profile);
			}
			if(displayMode[2]!=null&&!displayMode[2].isAdd()&&index!=2){
				Log.i("Fragment_3_0_Control", "------displaymode 2");
				home_security_bt_disarm.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_iv_disarm.setImageResource(R.drawable.fortify_default_profile);
			}
			if(displayMode[3]!=null&&!displayMode[3].isAdd()&&index!=3){
				Log.i("Fragment_3_0_Control", "------displaymode 3");
				home_security_bt_panic.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_iv_panic.setImageResource(R.drawable.fortify_default_profile);
			}
		}
	}
	
	public void clickDISALRM(){
		Log.d("Fragment_3_0_Control", "clickDISALRM modepage="+modepage);
		if(control.getPremodepage()==modepage||control.getPremodepage()==-1){
			// All four backgrounds are reset here. The panic icon follows isProfile.
			if(modepage==0){
				home_security_bt_arm.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_bt_disarm.setBackgroundResource(R.drawable.fortify_disarm_bg_down);
				home_security_bt_home.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_bt_panic.setBackgroundResource(R.drawable.fortify_default_bg);

				home_security_bt_iv_arm.setImageResource(R.drawable.fortify_default_arm);
				home_security_iv_disarm.setImageResource(R.drawable.fortify_disarm_down);
				home_security_iv_home.setImageResource(R.drawable.fortify_default_home);
				Log.i("Fragment_3_0_Control", "clickDISALRM isProfile="+isProfile);
				if(!isProfile){
					home_security_iv_panic.setImageResource(R.drawable.fortify_default_panic);
				}else{
					home_security_iv_panic.setImageResource(R.drawable.fortify_default_profile);
				}
			}else{
				home_security_bt_disarm.setBackgroundResource(R.drawable.fortify_profile_bg_down);
				home_security_iv_disarm.setImageResource(R.drawable.fortify_profile_down);
				customMode(2);
			}
			home_security_bt_arm.postInvalidate();
			home_security_bt_disarm.postInvalidate();
			home_security_bt_home.postInvalidate();
			home_security_bt_panic.postInvalidate();
		}
	}
	public void clickHOME(){
		Log.d("Fragment_3_0_Control", "clickHOME modepage="+modepage);
		if(control.getPremodepage()==modepage||control.getPremodepage()==-1){
			if(modepage==0){
				// This branch returns before the postInvalidate calls below and only touches the
				// arm and home buttons.
				if(Act_HomePage.haveIpu()==1){//有相机
					home_security_bt_home.setBackgroundResource(R.drawable.fortify_disarm_bg_down);
					home_security_iv_home.setImageResource(R.drawable.mode_alerts_off);
					home_security_tv_home.setText(this.getResources().getString(R.string.camera_control_alertoff));
					home_security_bt_arm.setBackgroundResource(R.drawable.fortify_default_bg);
					home_security_bt_iv_arm.setImageResource(R.drawable.mode_alerts_on_normal);
					return;
				}else{
					home_security_bt_arm.setBackgroundResource(R.drawable.fortify_default_bg);
					home_security_bt_disarm.setBackgroundResource(R.drawable.fortify_default_bg);
					home_security_bt_home.setBackgroundResource(R.drawable.fortify_home_bg_down);

					home_security_bt_iv_arm.setImageResource(R.drawable.fortify_default_arm);
					home_security_iv_disarm.setImageResource(R.drawable.fortify_default_disarm);
					home_security_iv_home.setImageResource(R.drawable.fortify_home_down);
					
					Log.i("Fragment_3_0_Control", "点击HOME引用的资源值home_security_bt_iv_arm2130837813");
					Log.i("Fragment_3_0_Control", "点击HOME引用的资源值home_security_iv_disarm2130837817");
					Log.i("Fragment_3_0_Control", "点击HOME引用的资源值home_security_iv_home2130837825");
					Log.i("Fragment_3_0_Control", "点击HOME引用的资源值home_security_bt_arm2130837816");
					Log.i("Fragment_3_0_Control", "点击HOME引用的资源值home_security_bt_disarm2130837816");
					Log.i("Fragment_3_0_Control", "点击HOME引用的资源值home_security_bt_home2130837824");
					if(isProfile){
						home_security_bt_panic.setBackgroundResource(R.drawable.fortify_default_bg);
						home_security_iv_panic.setImageResource(R.drawable.fortify_default_profile);
					}
				}
			}else{
				home_security_bt_home.setBackgroundResource(R.drawable.fortify_profile_bg_down);
				home_security_iv_home.setImageResource(R.drawable.fortify_profile_down);
				customMode(1);
			}
			home_security_bt_arm.postInvalidate();
			home_security_bt_disarm.postInvalidate();
			home_security_bt_home.postInvalidate();
			home_security_bt_panic.postInvalidate();
		}
	}
	
}
