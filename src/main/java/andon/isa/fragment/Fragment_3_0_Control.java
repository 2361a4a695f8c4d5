package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.adapter.Adapter_Popup_Profile;
import andon.isa.database.DatabaseController;
import andon.isa.database.Mode;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.panelModel.Mode_Setting;
import andon.isa.popupwindow.Popup_Profile;
import andon.isa.protocol.UdpCommand;
import andon.isa.usercenter.Act10_3_Select;
import andon.isa.util.PDialogUtil;
import andon.show.demon.adapter.ViewPagerPopAdapter;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Backgroundservice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.MQTT.MQTTControl;
import iSA.common.R;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class Fragment_3_0_Control extends Fragment {

	private Button home_security_bt_arm, home_security_bt_disarm, home_security_bt_home,home_security_bt_panic;
	private ImageView home_security_bt_iv_arm, home_security_bt_iv_arm_setting, home_security_bt_iv_disarm_setting, home_security_bt_iv_home_setting,
	home_security_bt_iv_panic_setting;
	
	
	private ImageView home_security_iv_warning;
	private TextView home_security_tv_disarm, home_security_tv_home,
	home_security_tv_panic, home_security_tv_family, home_security_tv_load,
	home_security_tv_tag, home_security_tv_editor;
	private ImageView home_security_iv_icon, home_security_iv_arr,  home_security_iv_red;
	private LinearLayout mainLayout;
	Intent intent;

	
	private RelativeLayout home_security, arr_up, arr_down;
	
	private ProgressBar home_security_progressbar_arm,
			home_security_progressbar_disarm, home_security_progressbar_home, home_security_progressbar_panic;
	Adapter_Popup_Profile adapter_Popup_Profile;
	public static Popup_Profile popup_Profile;
	public static Intent backgroudIntent;
	public static PDialogUtil pDialog;
	
	public Act10_3_Select getPushMessageControl;

	public static Intent updateintent;
	private Act2_1_Control control;
	private Fragment fragment;

	/**
	 * Holds one Mode per button slot, four in all. Message 4 reads every slot.
	 */
	private  Mode[] displayMode= new Mode[4];
	
	

	private  boolean isEditor = true, isProfile = false;

	
	public static final String TAG = "Fragment_3_0_Control";
	public boolean isFinish = false;

	public mServiceUIReceiver mReceiver;
	private Bitmap bitmap = null;
	public DatabaseController dbc;
	
	private static String name = "";
	private static boolean isModeFirmware = true;
	public static final int GET_VERSION = 1010;

	Button bt_done;
	private int count;
	public static Timer modetimer;
	private ViewPagerPopAdapter vpAdapter;
	private ImageView iv_check;
	private static final int onepage_num=4;
	private int currentIndex;//当前页码
	private ViewPager vp;
	private List<View> views;
	private RelativeLayout content_layout,term_Layout,control_bt1_layout,control_bt2_layout,control_bt3_layout,control_bt4_layout;
	private TextView tv_content;
	TextView tv_text1,tv_text2,tv_text3,tv_text4,tv_text5,tv_text6,chomeView;
	private Button bt_next,bt_back;
	RelativeLayout homeView,nextpagearr_layout;
	private TextView tv_back;
	private LinearLayout arr_page2_layout;
	ImageView iv_arr1,iv_arr2,iv_arr3,iv_arr4,iv_arr5;
	private ImageView home_security_iv_arr_up,home_security_iv_home,
	home_security_iv_disarm,home_security_iv_panic,home_security_iv_home_setting,home_security_iv_arm_setting;
	Button home_security_bt;
	private TextView home_security_bt_tv_arm,ismartalarm_public_bt_new;
	TextView home_security_bt_tv,iv_edit;
	ImageView home_security_bt_iv;
	private View fragment10_1_fortify;
	/**
	 * modepage is static, so the page is shared by every instance of this fragment.
	 */
	private static int modepage=0;
	private ImageView[] dots;
	
	private PopupWindow pop;
	
	private int premodepage=-1;
	public static boolean getlist=true;
	private Mode_Setting ms;
	private float statusBarHeight;
	public static boolean gettermConditions=false;
	
	public static int  marleft=150;
	Runnable  shake_runnable = new Runnable() {

		@Override
		public void run() {
			UdpCommand udp = UdpCommand.getInstance();
			udp.stopAlarmSound(getActivity());
		}
	};
	
	
	public boolean isFlip = true;
	private PopupWindow termPop;
	private int modeindex=0;
		private boolean isPanicCheck=true;
		private boolean isPanicSpread=false;
		boolean isExpanded = false;
	public boolean isShowing =false;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			
			Log.i(TAG,"isFinish="+isFinish);
			// Everything below runs only while isFinish is false. Once it is set, queued messages
			// are dropped without touching the background service flag or the views.
			if (!isFinish) {
				// Before any message is handled, background polling is stopped while MQTT is
				// connected and resumed otherwise, including when C.mqttControl is null. This runs
				// for every message.
				if (null != C.mqttControl) {
					if (MQTTControl.isConnected()) {
						Backgroundservice.setStopgetData(true,"Fragment_3_0_Control");
					} else {
						Backgroundservice.setStopgetData(false,"Fragment_3_0_Control");
					}
				}else{
					Backgroundservice.setStopgetData(false,"Fragment_3_0_Control");
					}
				Log.d(TAG, "handler msg=" + msg.what+",isShowing="+isShowing);
				try {
					// Any exception thrown from here to the end of the switch is caught by the
					// outer catch, which resets the editor button and the click state.
					super.handleMessage(msg);
					
					switch (msg.what) {
					
					 	case 1:
					 		String profileID=(String) msg.obj;// set profile
					 		Log.d(TAG, "tcp_setProfile_fail");
					 		// The profile is resent with this same handler, so its outcome comes
					 		// back here as another message.
					 		control.sendProfile(profileID,handler);
							break;
 
					 	case 10:
					 		
					 			// A duration of 1 is Toast.LENGTH_LONG.
					 			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), 1).show();
					 			DisDialog();
							break;
							
					 		
						case 702:// alert dialog another user have logined
							Log.d(TAG, "Act2_1_Control.onDupLogin");
							Fragment f = getFragmentManager().findFragmentById(R.id.content);
							// If another fragment now fills R.id.content, this returns at once. No
							// dialog is dismissed and the click state is not reset.
							if(!(f instanceof Fragment_3_0_Control)){
								Log.d(TAG, "not Act2_1_Control.onDupLogin");
							    return;
							}
							control.setStop_Backgroud(false);
							int wifistate=msg.arg2;
							ErrorCode.onDupLogin(getActivity(), wifistate);
							DisDialog();
							
							break;

						case 2:
							control.setStop_Backgroud(false);
							
							// Without mode firmware, clickType 0 to 3 maps to the fixed running
							// profile IDs "0" to "3". The running profile is set before
							// copyTempIpu so the copy holds the new value.
							if(!isModeFirmware()){
								Log.d(TAG, "Act2_1_Control.clickType="+Act2_1_Control.clickType);
								switch (Act2_1_Control.clickType) {
					 				case 0:
					 					clickAMR();
									    C.getCurrentIPU(TAG).getRunningProfile().setProfileID("0");
					 					C.getCurrentIPU(TAG).getRunningProfile().setProfileName(getResources().getString(R.string.home_security_tv_arm));
							    	    CommonMethod.copyTempIpu(TAG);
						    	        DisDialog();
					 					break;
					 				case 1:
					 					clickHOME();
									    C.getCurrentIPU(TAG).getRunningProfile().setProfileID("1");
					 					C.getCurrentIPU(TAG).getRunningProfile().setProfileName(getResources().getString(R.string.home_security_tv_home));
							    	    CommonMethod.copyTempIpu(TAG);
						    	        DisDialog();
					 					break;
					 				case 2:
					 					clickDISALRM();
									    C.getCurrentIPU(TAG).getRunningProfile().setProfileID("2");
					 					C.getCurrentIPU(TAG).getRunningProfile().setProfileName(getResources().getString(R.string.home_security_tv_disarm));
							    	    CommonMethod.copyTempIpu(TAG);
							    	    DisDialog();
					 					break;
					 				case 3:
					 					
					 					// On a page past the first, clickType 3 takes the
					 					// displayed profile instead of the panic profile "3".
					 					if(modepage>0){
					 					clickProfile(true);
					 					C.getCurrentIPU(TAG).getRunningProfile().setProfileID(C.getCurrentIPU(TAG).getDisplayProfile().getProfileID());
							    	    C.getCurrentIPU(TAG).getRunningProfile().setProfileName(C.getCurrentIPU(TAG).getDisplayProfile().getProfileName());
							    	    CommonMethod.copyTempIpu(TAG);
							    	    }else{
							    	    C.getCurrentIPU(TAG).getRunningProfile().setProfileID("3");
						 					C.getCurrentIPU(TAG).getRunningProfile().setProfileName(getResources().getString(R.string.home_security_tv_panin));
								    	    CommonMethod.copyTempIpu(TAG);
							    	    clickPANIC(true,false);
							    	    }
					 				    DisDialog();
					 					break;
					 				default:
					 					break;
								 }
							}else{
								
								if(isModeFirmware()){
									// With mode firmware, exactly the mode matching clickModeid is
									// marked running ("1"). Every other mode is reset to "0", so a
									// mismatched ID leaves none running.
									for(Mode tmpmode:C.getCurrentHome().getModelist()){
										tmpmode.setRunstatus("0");
										if(tmpmode.getmodeID().equals(Act2_1_Control.clickModeid)){
											tmpmode.setRunstatus("1");
										}
									}
									 initButtonLayout();
								}
							}
     					 	// clickType goes back to -1 on both branches, so a late message 2 does
     					 	// nothing in the first branch.
     					 	Act2_1_Control.clickType=-1;
     					 	Button_Unable_Click_Fail();
						break;
						

						case 3:// click error     				
     					 	control.setStop_Backgroud(false);
     					 	Button_Unable_Click_Fail();
     					 	 home_security_progressbar_arm.setVisibility(View.GONE);
     					 	 DisDialog();
						 	break;

					case 4:
					
						Log.i(TAG, "Act2_1_Control.profileType");
						
					  // A forced restart replaces the whole UI refresh below. The view is only
					  // updated by a later message 4.
					  if(Backgroundservice.must_Restar){
							 Log.d(TAG, "restar service-----------------------------------------------------");
							 Log.d(TAG, "restar service-----------------------------------------------------");
					          closeService(getActivity());
					          control.startService(getActivity());
					      
						}else{
							isshowEdit();
						int type=-1;
						
						Log.i(TAG,"runmodeid = "+ C.getCurrentHome().getRunmodeid());
						// Every displayMode entry must be non-null here. A null one throws into
						// the outer catch and skips the refresh. type is only logged.
						for(int i=0;i<displayMode.length;i++){
							Log.i(TAG,"displayMode id="+ displayMode[i].getmodeID()+",runstatus="+ displayMode[i].getRunstatus());
							if( displayMode[i].getmodeID().equals(C.getCurrentHome().getRunmodeid())){
								type=i;
								Log.i(TAG,"----------------------"+type);
								break;
							}
						}
						Log.d(TAG, "profile name = == "
								+ C.getCurrentIPU(TAG).getDisplayProfile().getProfileName());
						String name=C.getCurrentHome().getNickName();
						Log.d(TAG, "home nickname = == "+ name);
						home_security_tv_family.setText(name);
						home_security_tv_family.postInvalidate();
						home_security_iv_red.setVisibility(View.GONE);
						home_security_iv_red.postInvalidate();
						
						Log.i(TAG,"handler type="+type);
						initButtonLayout();
					 	count = 0;
					 	Log.d(TAG,"int profileType="+isProfile+"   msg.arg1="+msg.arg1);
					 	// Only arg1 == 0 ends the loading state. Any other value just dismisses
					 	// the dialog.
					 	if (msg.arg1==0) {
					 		Log.i(TAG,"loadingover()");
					 		 loadingover();
						 	 DisDialog();
						 	
						 }else{
						 	 DisDialog();
						}
					 	
					 	
					 	Act2_1_Control.clickType=-1;
					 	
					 	
					}
						break;

					/** close progress bar */
					case 5:
					 	Log.d(TAG, "Act2_1_Control.cloesDialog");

				     	DisDialog();
                            	
					 	break;
					case 13:// can not connect the sensor
						String profileID1=(String)msg.obj;
					     Log.d(TAG, "in tcpseachsensorerr="+profileID1);
					     control.sendProfile(profileID1,handler);
					  
					    	break;

					case 14:
						Log.i(TAG, "cancel_ProgressBar");
						// Jurisdiction "1" hides the editor button. Any other value shows it.
						if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
						{
							home_security_tv_editor.setVisibility(View.GONE);
							home_security_tv_editor.postInvalidate();
						}else{
							home_security_tv_editor.setVisibility(View.VISIBLE);
							home_security_tv_editor.postInvalidate();
						}
					 	Button_Unable_Click_Fail();
						 
						break;
						
					case GET_VERSION:// get ipu update
						Log.d(TAG,"GET_VERSION ");
						Map<String, String> newst=new HashMap<String, String>();
								
						newst=(Map<String, String>) msg.obj;
						Log.d(TAG,"GET_VERSION newst="+newst);
						
						try{
						       // With a known firmware version, a comparison result of 0 or 2
						       // clears needUpdate and ends the message before the update field is
						       // read.
						       if(C.getCurrentIPU(TAG)!=null&&!C.getCurrentIPU(TAG).getFirmwareVersion().equals("")){
						    	   int updateType=CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(),
						    			 newst.get("version"));
          			    	     Log.i(TAG, "----GET_VERSION updateType="+updateType);
          			    	     	if(updateType==0||updateType==2){
          			    	    	 C.needUpdate=false;
          			    	    	 break;
         			    	      }
						       } 
						  
						  
						  // A missing or empty "update" entry means no update prompt. A
						  // non-numeric value makes parseInt throw into the catch below.
						  if(newst==null||newst.get("update")==null||newst.get("update").equals("")){
							  break;
						  }
						  int update=Integer.parseInt(newst.get("update"));	  
							
							// update == 1 prompts even without a version string. Any other value
							// needs a non-empty version.
							if(update==1){
								ipu_Update(update,newst.get("version"));
								break;
							}else{  
						         if(newst.get("version")==null||newst.get("version").equals("")){
						        	 break;
						         }
								ipu_Update(update,newst.get("version"));
							}
						  
						}catch(Exception err){
						      Log.e(TAG,"GET_VERSION exception="+err.toString());
							  break;	
						}
						break;
						
					default:
						break;

					}

				} catch (Exception err) {
					 // Any failure restores the editor button for the user's jurisdiction and
					 // calls Button_Unable_Click_Fail, so the screen is not left mid-click.
					 if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
						{
							home_security_tv_editor.setVisibility(View.GONE);
							home_security_tv_editor.postInvalidate();
						}else{
							home_security_tv_editor.setVisibility(View.VISIBLE);
							home_security_tv_editor.postInvalidate();
						}
					Button_Unable_Click_Fail();
					Log.e(TAG, "handler err=" + err.toString());
				}

			}

		}

	};

	final Runnable showTermConditions = new Runnable() {
		@Override
		public void run() {
			try {
					Log.i(TAG, "showTermConditions--------------");
					// The terms popup is shown when none exists or the existing one is hidden. It
					// is never stacked on a visible one.
					if (null != termPop && !termPop.isShowing()) {
						 showTerm_Conditions();
					} else if (null == termPop) {
						 showTerm_Conditions();
					}
			} catch (Exception err) {
				Log.d(TAG, "showTermConditions exception=" + err.toString());
				err.printStackTrace();
			}
		}

	};


	Handler.Callback updateTermConditionStatesCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				
				switch (msg.what) {
				
				case 13:
					// arg1 == 9 stores false so the terms are not shown again. Any other reply
					// stores true so they show next time. The key is per user: tels + "_" + key.
					if(msg.arg1==9){
					Log.d(TAG, "updateTermConditionstates success");
					showTerm = false;
					 SharePreferenceOperator.setBooleanValue(
							  getActivity(),
								C.getCurrentUser(TAG).getTels()+"_"+PreferenceKey.showTerm_Conditions, showTerm);
					}else{
						Log.d(TAG, "updateTermConditionstates false");
						 	showTerm = true;
						 	 SharePreferenceOperator.setBooleanValue(getActivity(),
						 			 C.getCurrentUser(TAG).getTels()+"_"+PreferenceKey.showTerm_Conditions, showTerm);
					}

				}

			} catch (Exception err) {
				err.printStackTrace();
				Log.e(TAG, "updateTermConditionStatesCallback err="
						+ err.toString());
			}

			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;

		}
	};
	Handler updateTermConditionStateshandler = new Handler(updateTermConditionStatesCallback);
	private boolean showTerm = false;
	private boolean isChecked = false;
}
