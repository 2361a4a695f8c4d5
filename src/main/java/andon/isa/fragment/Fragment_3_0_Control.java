/*
 * Drives the home security control screen: it shows up to four alarm modes per page from the
 * current home's mode list, sends a mode change through Act2_1_Control when a button is tapped,
 * and redraws the buttons when the result comes back. Results and pushes arrive on several
 * handlers: handler takes command results and refresh codes, MQTT_handler takes pushed mode, home
 * and device changes, synuserHandler takes the HTTP replies for home info (174) and the mode list
 * (225), and refreshHandler redraws. onCreateView builds the views, wires the clicks and starts
 * both HTTP requests. onResume decides between the terms popup and the first-run guide overlay.
 * loadingover then runs the app update, firmware update and time zone checks. While a command is
 * pending the four buttons are made unclickable by Button_Unable_Click and released by
 * Button_Unable_Click_Fail, and static fields such as modepage and isModeFirmware are shared by
 * every instance of the fragment.
 */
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
import andon.common.DialogActivity;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.MQTT_HOME_MODE;
import andon.isa.database.MQTT_InHome;
import andon.isa.database.MQTT_UserChange;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.SensorManagerHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import iSA.MQTT.MQTT_Analysis;
import java.util.Queue;
import andon.http.HttpModel;
import andon.isa.newpanel.Panel_1_0_Login;
import android.content.Context;
import andon.isa.database.Profile;
import andon.isa.database.Sensor;
import andon.common.FileState;
import andon.isa.start.Act1_2_iSmartAlarm_Login;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import java.io.File;
import java.io.InputStream;
import android.view.ViewGroup.LayoutParams;
import java.util.ArrayList;
import andon.common.CommonUtilities;
import andon.isa.setting.Firmware_Update;
import andon.isa.setting.updateService;
import andon.isa.start.Act2_6_Firmware_Update;
import andon.viewcontrol.Tcp_Control;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import java.util.TimerTask;
import andon.common.ImageProcess;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import android.content.BroadcastReceiver;
import android.net.Uri;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Lifecycle order matters here: onCreateView inflates the view and must run before initUI, because
 * every view field is looked up from fragment10_1_fortify. onStart sets the firmware flag,
 * onResume clears isFinish, and onStop sets isFinish so that handler and refreshHandler drop late
 * messages.
 */
public class Fragment_3_0_Control extends Fragment {

	/**
	 * The four mode buttons. On later pages slot 0 is the arm button, slot 1 disarm, slot 2 home
	 * and slot 3 panic, but on page 0 btnFunction draws slot 1 on the home button and slot 2 on
	 * the disarm button, so a slot index does not map to the same button on every page.
	 */
	private Button home_security_bt_arm, home_security_bt_disarm, home_security_bt_home,home_security_bt_panic;
	/**
	 * Small setting icons shown on each button in edit mode; the arm one is looked up a second
	 * time into home_security_iv_arm_setting from the same view id.
	 */
	private ImageView home_security_bt_iv_arm, home_security_bt_iv_arm_setting, home_security_bt_iv_disarm_setting, home_security_bt_iv_home_setting,
	home_security_bt_iv_panic_setting;
	
	
	private ImageView home_security_iv_warning;
	private TextView home_security_tv_disarm, home_security_tv_home,
	home_security_tv_panic, home_security_tv_family, home_security_tv_load,
	home_security_tv_tag, home_security_tv_editor;
	private ImageView home_security_iv_icon, home_security_iv_arr,  home_security_iv_red;
	private LinearLayout mainLayout;
	/**
	 * Target of the update dialogs; ipu_Update fills it and the BtnOnclick classes start it when
	 * the user confirms.
	 */
	Intent intent;

	
	private RelativeLayout home_security, arr_up, arr_down;
	
	/**
	 * One spinner per button, shown while that button's command is pending; isloading reports true
	 * while any of them is visible.
	 */
	private ProgressBar home_security_progressbar_arm,
			home_security_progressbar_disarm, home_security_progressbar_home, home_security_progressbar_panic;
	Adapter_Popup_Profile adapter_Popup_Profile;
	/**
	 * Static so that DisDialog can tell whether the profile popup is still open before it cancels
	 * the progress dialog.
	 */
	public static Popup_Profile popup_Profile;
	/**
	 * Service intent read by closeService; the stop call is skipped while it is null.
	 */
	public static Intent backgroudIntent;
	public static PDialogUtil pDialog;
	
	public Act10_3_Select getPushMessageControl;

	public static Intent updateintent;
	private Act2_1_Control control;
	private Fragment fragment;

	/**
	 * Modes drawn on the current page. Slot i holds the mode at index modepage*4+i of the home's
	 * mode list. The first slot past the end of the list gets a placeholder Mode marked isAdd, but
	 * only on pages 0 and 1, and every slot after it stays null. Example: six modes on page 1 give
	 * slots 0 and 1 the modes at 4 and 5, slot 2 an Add placeholder and slot 3 null.
	 */
	private  Mode[] displayMode= new Mode[4];
	
	

	/**
	 * isEditor true is the normal state: setting icons are hidden and a tap sends the mode
	 * command. false is edit mode: icons show, the editor label reads Done, and a tap opens the
	 * mode settings screen instead.
	 */
	private  boolean isEditor = true, isProfile = false;

	
	public static final String TAG = "Fragment_3_0_Control";
	public boolean isFinish = false;

	public mServiceUIReceiver mReceiver;
	private Bitmap bitmap = null;
	public DatabaseController dbc;
	
	/**
	 * File name of the firmware image chosen by ipu_Update, either from
	 * Firmware_Update.getFileName or built as version_productModel when that returns empty.
	 */
	private static String name = "";
	/**
	 * Decides how buttons send commands. true sends mode IDs from the mode list through the
	 * index-based clickeButton overload, false sends fixed profile ids "0" to "3". onStart sets it
	 * from the firmware version comparison when Act_HomePage.haveIpu() returns 0.
	 */
	private static boolean isModeFirmware = true;
	/**
	 * Message code for the firmware version reply that ipu_Update requests from
	 * Firmware_Update.getNews; handled in the GET_VERSION case of handler.
	 */
	public static final int GET_VERSION = 1010;

	Button bt_done;
	/**
	 * Panic tap counter used by the panic button when it is pressed on page 0 or in the
	 * non-firmware path: the first tap only highlights the button, the second sends the command
	 * and resets the counter to 0.
	 */
	private int count;
	/**
	 * Created anew in onCreateView and cancelled by Mqtt_Callback when a mode message arrives.
	 */
	public static Timer modetimer;
	private ViewPagerPopAdapter vpAdapter;
	private ImageView iv_check;
	private static final int onepage_num=4;
	/**
	 * Index of the guide page shown; initDots and initDots2 reset it to 0.
	 */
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
	 * Current page of four modes. Static, so every instance and the setter share it; onCreateView
	 * resets it to 0.
	 */
	private static int modepage=0;
	/**
	 * Page indicator dots of the guide overlay: six for the sensor guide, three for the camera
	 * guide.
	 */
	private ImageView[] dots;
	
	private PopupWindow pop;
	
	/**
	 * -1 means no page recorded; clickPANIC only redraws when this equals modepage or is -1.
	 */
	private int premodepage=-1;
	public static boolean getlist=true;
	private Mode_Setting ms;
	private SensorManagerHelper sensorHelper;
	private float statusBarHeight;
	/**
	 * Set once the terms of use have been handled for this login, so loadingover fetches them at
	 * most once while it stays true.
	 */
	public static boolean gettermConditions=false;
	
	/**
	 * Left margin in pixels for the camera layout; setButtonLayout recomputes it as a fifth of the
	 * screen width and setcamraview reads it.
	 */
	public static int  marleft=150;
	/**
	 * Run on its own thread from the shake listener, so the UdpCommand call that stops the alarm
	 * sound does not run on the UI thread.
	 */
	Runnable  shake_runnable = new Runnable() {

		@Override
		public void run() {
			UdpCommand udp = UdpCommand.getInstance();
			udp.stopAlarmSound(getActivity());
		}
	};
	
	
	/**
	 * Direction of the single page arrow: true means the next tap moves forward, false means it
	 * moves back. initModeBtn draws the arrow rotated 180 degrees while this is false.
	 */
	public boolean isFlip = true;
	private PopupWindow termPop;
	private int modeindex=0;
		private boolean isPanicCheck=true;
		private boolean isPanicSpread=false;
		boolean isExpanded = false;
	/**
	 * Set true by onResume and false by onStop; it is logged with each handler message.
	 */
	public boolean isShowing =false;
	/**
	 * Main result handler for Act2_1_Control, Mode_Setting and the profile adapter. Every message
	 * is dropped once isFinish is set by onStop. The switch runs inside a try whose catch restores
	 * the editor label and re-enables the buttons, so a failure in any case does not leave the
	 * screen locked.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			
			Log.i(TAG,"isFinish="+isFinish);
			// Before any case runs, background polling is paused only while an MQTT client exists
			// and reports connected; in every other case polling is allowed to resume.
			if (!isFinish) {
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
					super.handleMessage(msg);
					
					switch (msg.what) {
					
					 	// Setting a profile failed; the profile id travels in msg.obj and is sent
					 	// again through control.sendProfile.
					 	case 1:
					 		String profileID=(String) msg.obj;// set profile
					 		Log.d(TAG, "tcp_setProfile_fail");
					 		control.sendProfile(profileID,handler);
							break;
 
					 	case 10:
					 		
					 			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), 1).show();
					 			DisDialog();
							break;
							
					 		
						// Another user logged in with the same account. The dialog is shown only
						// while this fragment is the one in R.id.content, so a stale instance does
						// not raise it.
						case 702:// alert dialog another user have logined
							Log.d(TAG, "Act2_1_Control.onDupLogin");
							Fragment f = getFragmentManager().findFragmentById(R.id.content);
							if(!(f instanceof Fragment_3_0_Control)){
								Log.d(TAG, "not Act2_1_Control.onDupLogin");
							    return;
							}
							control.setStop_Backgroud(false);
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
							DisDialog();
							
							break;

						// A mode command succeeded. Background work resumes first, then the button
						// named by Act2_1_Control.clickType is highlighted.
						case 2:
							control.setStop_Backgroud(false);
							
							if(!isModeFirmware()){
								Log.d(TAG, "Act2_1_Control.clickType="+Act2_1_Control.clickType);
								// Non-firmware path: clickType 0 to 3 picks the button and the
								// fixed running profile id "0" to "3" with its label; copyTempIpu
								// is called after each change.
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
					 					
					 					// On a page past 0 slot 3 holds a custom mode, so the
					 					// running profile is copied from the IPU's display profile
					 					// instead of the fixed panic id "3".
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
								
								// Firmware path: the mode whose id equals
								// Act2_1_Control.clickModeid is marked running with "1" and every
								// other mode gets "0", then the buttons are rebuilt from the list.
								if(isModeFirmware()){
									for(Mode tmpmode:C.getCurrentHome().getModelist()){
										tmpmode.setRunstatus("0");
										if(tmpmode.getmodeID().equals(Act2_1_Control.clickModeid)){
											tmpmode.setRunstatus("1");
										}
									}
									 initButtonLayout();
								}
							}
     					 	// Cleared here so a later refresh does not redraw a spinner for this
     					 	// click, then the buttons become clickable again.
     					 	Act2_1_Control.clickType=-1;
     					 	Button_Unable_Click_Fail();
						break;
						

						// The command failed: background work resumes, the buttons are released
						// and the dialog closes.
						case 3:// click error     				
     					 	control.setStop_Backgroud(false);
     					 	Button_Unable_Click_Fail();
     					 	 home_security_progressbar_arm.setVisibility(View.GONE);
     					 	 DisDialog();
						 	break;

					// Data refreshed. If the background service flagged must_Restar it is stopped
					// and started again and nothing else runs; otherwise the home name and buttons
					// are redrawn.
					case 4:
					
						Log.i(TAG, "Act2_1_Control.profileType");
						
					  if(Backgroundservice.must_Restar){
							 Log.d(TAG, "restar service-----------------------------------------------------");
							 Log.d(TAG, "restar service-----------------------------------------------------");
					          closeService(getActivity());
					          control.startService(getActivity());
					      
						}else{
							isshowEdit();
						int type=-1;
						
						Log.i(TAG,"runmodeid = "+ C.getCurrentHome().getRunmodeid());
						// Empty displayMode slots are skipped. type is only logged.
						for(int i=0;i<displayMode.length;i++){
							if(displayMode[i]==null){
								continue;
							}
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
					 	// arg1 0 marks the end of the first load, which triggers the terms, update
					 	// and time zone checks in loadingover.
					 	if (msg.arg1==0) {
					 		Log.i(TAG,"loadingover()");
					 		 loadingover();
						 	 DisDialog();
						 	
						 }else{
						 	 DisDialog();
						}
					 	
					 	
					 	// Resets the pending click so the next page change in isShowLoading shows
					 	// no stale spinner.
					 	Act2_1_Control.clickType=-1;
					 	
					 	
					}
						break;

					/** close progress bar */
					case 5:
					 	Log.d(TAG, "Act2_1_Control.cloesDialog");

				     	DisDialog();
                            	
					 	break;
					// Like case 1: the profile id in msg.obj is sent again.
					case 13:// can not connect the sensor
						String profileID1=(String)msg.obj;
					     Log.d(TAG, "in tcpseachsensorerr="+profileID1);
					     control.sendProfile(profileID1,handler);
					  
					    	break;

					// Jurisdiction "1" hides the editor label; any other value shows it. The
					// buttons are then released.
					case 14:
						Log.i(TAG, "cancel_ProgressBar");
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
						
					// Firmware version reply. msg.obj is a map with "version" and "update"
					// entries.
					case GET_VERSION:// get ipu update
						Log.d(TAG,"GET_VERSION ");
						Map<String, String> newst=new HashMap<String, String>();
								
						newst=(Map<String, String>) msg.obj;
						Log.d(TAG,"GET_VERSION newst="+newst);
						
						try{
						       // When the IPU reports a firmware version and compareVersion
						       // against the offered version returns 0 or 2, no update is needed
						       // and the case ends here.
						       if(C.getCurrentIPU(TAG)!=null&&!C.getCurrentIPU(TAG).getFirmwareVersion().equals("")){
						    	   int updateType=CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(),
						    			 newst.get("version"));
          			    	     Log.i(TAG, "----GET_VERSION updateType="+updateType);
          			    	     	if(updateType==0||updateType==2){
          			    	    	 C.needUpdate=false;
          			    	    	 break;
         			    	      }
						       } 
						  
						  
						  // A missing or empty "update" value also ends the case, before parseInt
						  // could throw.
						  if(newst==null||newst.get("update")==null||newst.get("update").equals("")){
							  break;
						  }
						  int update=Integer.parseInt(newst.get("update"));	  
							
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

	/**
	 * Posted one second after login from onResume; it builds and shows the terms popup unless one
	 * is already on screen. The RuntimeException that showTerm_Conditions throws when it cannot
	 * read the text is caught here.
	 */
	final Runnable showTermConditions = new Runnable() {
		@Override
		public void run() {
			try {
					Log.i(TAG, "showTermConditions--------------");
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


	/**
	 * Reply to Act2_1_Control.setTermCondition, posted with code 13. arg1 9 stores false under the
	 * per-user key tels_showTerm_Conditions so the terms are not shown again; any other arg1
	 * stores true so they show at the next login.
	 */
	Handler.Callback updateTermConditionStatesCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				
				switch (msg.what) {
				
				case 13:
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

			// Returning false lets the Handler's own handleMessage run as well.
			return false;

		}
	};
	Handler updateTermConditionStateshandler = new Handler(updateTermConditionStatesCallback);
	private boolean showTerm = false;
	private boolean isChecked = false;

	/**
	 * Static accessors; callers outside this class read the firmware flag and the firmware file
	 * name through these.
	 */
	public static boolean isModeFirmware() {
		return isModeFirmware;
	}

	public static void setModeFirmware(boolean isModeFirmware) {
		Fragment_3_0_Control.isModeFirmware = isModeFirmware;
	}

	public static String getName() {
		return name;
	}

	public static void setName(String name) {
		Fragment_3_0_Control.name = name;
	}

	public int getModepage() {
		return modepage;
	}

	/**
	 * Writes the static field, so it changes the page for every instance.
	 */
	public void setModepage(int modepage) {
		Fragment_3_0_Control.modepage = modepage;
	}

	public int getPremodepage() {
		return premodepage;
	}

	public void setPremodepage(int premodepage) {
		this.premodepage = premodepage;
	}

	/**
	 * Order matters. Act2_1_Control is built before initUI, because initUI calls control.initData.
	 * Mode_Setting is built with handler so its results arrive there. Home info and the mode list
	 * are requested last, with codes 174 and 225, and both replies go to synuserHandler.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 1, "fragment10_1_fortify");
		Backgroundservice.setHandler(MQTT_handler);
		fragment10_1_fortify = inflater.inflate(R.layout.fragment_3_0_control, container, false);
		((Act_HomePage) getActivity()).clearAndchosenSelection(1);
		((Act_HomePage) getActivity()).unavailableTab();
		((Act_HomePage) getActivity()).findViewById(R.id.home_security_linear_one).setVisibility(View.VISIBLE);
		modetimer = new Timer();
		ms = new Mode_Setting(getActivity(), handler);

		modepage = 0;

		// Allows network calls on the UI thread while this view exists; onDestroyView switches the
		// policy back to detecting them.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
			StrictMode.setThreadPolicy(policy);
		}
		Act1_6_0_Select_Install_Device.fromPage = 0;

		unavailableTab();
		pDialog = PDialogUtil.getInstance();
		control = new Act2_1_Control(getActivity(), handler);
		getPushMessageControl = new Act10_3_Select();
		// The cloud protocol object is built only once, from the current user's phone number,
		// password and country code.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser("Fragment_3_0_Control").getTels(), C
					.getCurrentUser("Fragment_3_0_Control").getPassWord(), C.getCurrentUser("Fragment_3_0_Control")
					.getCountryCode());
		}
		((Act_HomePage) getActivity()).setslideMenuEnable(false);

		CommonMethod.showCurUser("in 10_1");
		
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);

		initUI();
		onClickEvent();

		// A new shake helper is made for each view; onDestroyView stops it.
		sensorHelper = new SensorManagerHelper(getActivity());
		sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
			public void onShake() {
				Log.d("Fragment_3_0_Control", "Shake!!!");
				new Thread(shake_runnable).start();
			}
		});

		// Pushed MQTT messages for the control page go to MQTT_handler, as does Backgroundservice
		// set above.
		if (C.mqttControl != null) {
			C.mqttControl.setHandler_controlPage(MQTT_handler);
		}

		// false here lets onResume show the first-run guide overlay.
		isFirstintoHome_security = SharePreferenceOperator.getBooleanValue(getActivity(),
				PreferenceKey.isFirstintoHome_security);

		C.logHome();
		Act_HomePage.setRefreshHandler(refreshHandler);

		Home_Setting_Model.getUserHomeInfo(getActivity(), synuserHandler, 174);

		getmodelist(getActivity(), true, synuserHandler);

		Act_HomePage.setBackfragment("fragment10_1_fortify");
		return fragment10_1_fortify;
	}

	/**
	 * Dismisses the guide popup and stops the control timer so neither outlives the fragment.
	 */
	@Override
	public void onDestroy() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		Backgroundservice.in_Fragment10_1_fortify = false;
		if (control != null) {
			control.stopTimer();
		}
		super.onDestroy();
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
				ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
				ismartalarm_public_bt_new.postInvalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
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
	 * Posted by guidDialog. If building the guide fails, clicks are re-enabled and the first-run
	 * flag stays set, so the screen is not left blocked and the guide is not retried.
	 */
	final Runnable showSetCameraGuideDiaRunnable = new Runnable() {

		@Override
		public void run() {
			try {

				showGuideDialag();
			} catch (Exception e) {
				canclick = true;
				isFirstintoHome_security = true;
				Log.d("Fragment_3_0_Control", "showguideDialag exception=" + e.toString());
				e.printStackTrace();
			}

		}
	};

	/**
	 * Loaded from preferences in onCreateView. guidDialog sets it to true before posting the
	 * guide, so the guide is queued at most once per instance.
	 */
	public boolean isFirstintoHome_security = false;

	/**
	 * false while the guide overlay is pending or shown; the background and icon taps are ignored
	 * until it is true again.
	 */
	private boolean canclick = true;

	private int popindex = 0;

	/**
	 * Message 100 comes from ViewPagerPopAdapter when the guide is closed: it re-enables the tabs,
	 * dismisses the popup and stores isFirstintoHome_security true so the guide does not show
	 * again.
	 */
	Handler pophandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				((Act_HomePage) getActivity()).availableTab();// 启用各个控件
				pop.dismiss();
				isshowEdit();// 是否显示编辑按钮
				canclick = true;
				SharePreferenceOperator.setBooleanValue(getActivity(), PreferenceKey.isFirstintoHome_security, true);
				Log.d("Fragment_3_0_Control", "popindex = " + popindex + ",pop dismiss");
				if (pop != null)
					Log.d("Fragment_3_0_Control", "pop is not null");

				break;
			}
			super.handleMessage(msg);
		}

	};

	TCP_UpdateOnclick tcp_updateOnclick = new TCP_UpdateOnclick();

	UpdateOnclick updateOnclick = new UpdateOnclick();

	App_UpdateOnclick app_updateOnclick = new App_UpdateOnclick();

	MemberUpdateOnclick member_update = new MemberUpdateOnclick();

	/**
	 * Parses pushed MQTT payloads from msg.obj, keyed by msg.what. Any exception is logged and
	 * dropped, and returning false lets the Handler's own handleMessage run too.
	 */
	Handler.Callback Mqtt_Callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d("Fragment_3_0_Control", "Mqtt_Callback msg.obj=" + (String) msg.obj + "msg.waht=" + msg.what);
			try {
				switch (msg.what) {
				// Type 3 falls through to 7; both carry a mode change.
				case 3:
					
				case 7:
					// A pushed result answers the pending command, so the mode timer and
					// Act2_1_Control's MQTT timer are cancelled.
					try {
						if (modetimer != null)
							modetimer.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					MQTT_Analysis ma = new MQTT_Analysis();

					MQTT_HOME_MODE hm = ma.Home_mode_info((String) msg.obj);

					Log.i("Fragment_3_0_Control", "MQTT_TYPE_PROFILE act=" + hm.getAct() + ",profileid=" + hm.getMt());
					if (hm != null && !hm.getMt().equals("")) {
						int act = Integer.parseInt(hm.getAct());
						String str = "" + MQTTControl.actionStr(act) + ",profileid:" + hm.getMid() + ",Operator:" + hm.getOprn();
						if (Act2_1_Control.mqtt_Timer != null) {
							Act2_1_Control.mqtt_Timer.cancel();
						}
						Log.i("Fragment_3_0_Control", "MQTT_TYPE_MODE_INFO act=" + act);
						switch (act) {
						// act 1 marks the pushed mode id as running: the home's runmodeid is set,
						// that mode gets the act string and every other mode gets "0". Messages 4
						// and 14 then redraw the buttons and release them.
						case 1:
							C.getCurrentHome().setRunmodeid(hm.getMid());
							for (Mode tempmode : C.getCurrentHome().getModelist()) {
								Log.i("Fragment_3_0_Control", "mqtt callback mode=" + tempmode.getmodeID());
								if (tempmode.getmodeID().equals(hm.getMid())) {
									tempmode.setRunstatus(hm.getAct());
								} else {
									tempmode.setRunstatus("0");
								}
							}
							handler.sendEmptyMessage(4);

							handler.sendEmptyMessage(14);
							break;
						// acts 2, 3 and 5 reload the whole mode list over HTTP with code 225,
						// which synuserHandler handles.
						case 2:
						case 3:
						case 5:
							Log.i("Fragment_3_0_Control", "http mode");
							ms.getModelist(getActivity(), synuserHandler, 225, C.getCurrentHome(), "", 0, 0);
							break;
						}
					}

					break;
				// A device moved between homes. When it is the current IPU, its home id is updated
				// in place and copied; otherwise the matching IPU in the user's list is updated
				// and the control page is opened again through FragmentFactory.
				case 4:
					MQTT_InHome in = MQTTControl.MQTT_InHome((String) msg.obj);
					Log.i("Fragment_3_0_Control", "MQTT_TYPE_INHOME hid=" + in.getHid());
					Log.i("Fragment_3_0_Control", "MQTT_TYPE_INHOME act=" + in.getAct());

					Log.i("Fragment_3_0_Control", "MQTT_TYPE_INHOME ipu=" + in.getDeviceid());
					if (C.getCurrentIPU("Fragment_3_0_Control") != null
							&& C.getCurrentIPU("Fragment_3_0_Control").getIpuID().equals(in.getDeviceid())) {

						C.getCurrentIPU("Fragment_3_0_Control").setHomeID("MQTT callback", in.getHid());
						CommonMethod.copyTempIpu("Fragment_3_0_Control");
						if (handler != null)
							handler.sendEmptyMessage(14);
					} else {
						for (IPU tempIpu : C.getCurrentUser("Fragment_3_0_Control").getIpuList()) {
							if (in.getDeviceid().equals(tempIpu.getIpuID())) {
								tempIpu.setHomeID("MQTT callback", in.getHid());
							}
						}
						if (HomeControl.isHaveHome(C.getCurrentIPU("Fragment_3_0_Control"))) {
							HomeControl.showTip(getActivity());
						}

						FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment10_1_fortify");
					}
					break;
				// User change in the home; what 10 passes true as the second argument to
				// Home_user_info, what 8 passes false.
				case 8:
				case 10:

					MQTT_Analysis ma1 = new MQTT_Analysis();
					MQTT_UserChange mu = ma1.Home_user_info((String) msg.obj, msg.what != 8);
					Log.i("Fragment_3_0_Control", "MQTT_TYPE_USER un=" + mu.getUn());
					Log.i("Fragment_3_0_Control", "MQTT_TYPE_USER act=" + mu.getAct());

					if (C.getCurrentHome().getHomeID().equals(msg.arg1)) {
						int act = Integer.parseInt(mu.getAct());
						switch (act) {
						case 1:
							String showtext = "User \"" + mu.getUn() + "\" was add";
							break;
						case 2:
							showtext = "User \"" + mu.getUn() + "\" was removed";
							break;
						}
					}

					break;
				// A camera device moved home. The search runs through the current IPU's list, then
				// the user's own camera list, then every IPU's list, and stops at the first list
				// with a match. copyTempIpu runs only when the match was in the current IPU.
				case 9:
					MQTT_InHome in1 = MQTTControl.MQTT_ISC3InHome((String) msg.obj);
					Log.i("Fragment_3_0_Control", "MQTT_TYPE_INHOME hid=" + in1.getHid());

					Log.i("Fragment_3_0_Control", "MQTT_TYPE_INHOME act=" + in1.getAct());

					Log.i("Fragment_3_0_Control", "MQTT_TYPE_INHOME ipu=" + in1.getDeviceid());
					boolean selectisc3 = false;
					for (ISC3 isc3 : C.getCurrentIPU("Fragment_3_0_Control").getiSC3List()) {
						if (isc3.getiSC3ID().equals(in1.getDeviceid())) {
							isc3.setHomeID(in1.getHid());
							selectisc3 = true;
							break;
						}
					}
					if (!selectisc3) {
						for (ISC3 isc3 : C.getCurrentUser("Fragment_3_0_Control").getIsc3s()) {
							if (isc3.getiSC3ID().equals(in1.getDeviceid())) {
								isc3.setHomeID(in1.getHid());
								selectisc3 = true;
								break;
							}
						}
						if (!selectisc3) {
							for (IPU tempIpu : C.getCurrentUser("Fragment_3_0_Control").getIpuList()) {
								for (ISC3 isc3 : tempIpu.getiSC3List()) {
									if (isc3.getiSC3ID().equals(in1.getDeviceid())) {
										isc3.setHomeID(in1.getHid());
										break;
									}
								}
							}
						}

					} else {
						CommonMethod.copyTempIpu("Fragment_3_0_Control");
					}
					if (handler != null)
						handler.sendEmptyMessage(14);
					break;
				}
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control", "mqttcallback err=" + e.toString());
			}

			return false;
		}
	};

	Handler MQTT_handler = new Handler(Mqtt_Callback);

	/**
	 * Redraws after home info or the mode list arrives. Message 2 may carry a new home name in
	 * obj, and an empty name leaves the title as it is. The spinners are then hidden and the tabs
	 * enabled, so this also ends the initial loading state.
	 */
	Handler refreshHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			Log.i("Fragment_3_0_Control", "refreshHandler isfinish=" + isFinish);
			if (!isFinish) {

				try {
					switch (msg.what) {

					case 2:
						try {
							String name = "";
							if (msg.obj != null) {
								name = (String) msg.obj;
							}
							Log.i("Fragment_3_0_Control", "refreshHandler name=" + name);

							if (!name.equals("")) {
								home_security_tv_family.setText(name);
								home_security_tv_family.postInvalidate();
								((Act_HomePage) getActivity()).sethomename(name);
							}
							isshowEdit();
							initButtonLayout();
							cancelLoading();
							availableTab();
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return false;
		}
	});

	/**
	 * Receives HTTP replies. For both request codes arg1 1 means success, 4 means another login
	 * took the account, and anything else is logged as a network error.
	 */
	Handler synuserHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 174) {
				// Home info loaded: the user's jurisdiction is replaced by the rights of the
				// current home before the screen redraws, so the editor label follows the new
				// rights.
				if (msg.arg1 == 1) {

					try {
						C.getCurrentUser("Fragment_3_0_Control").setJurisdiction("Fragment_3_0_Control",
								C.getCurrentHome().getRights());
					} catch (Exception e) {
						e.printStackTrace();
					}

					refreshHandler.sendEmptyMessage(2);
				} else if (msg.arg1 == 4) {
					Log.i("Fragment_3_0_Controlhandler", "msg.what=" + msg.what + "    code=" + msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					Log.i("Fragment_3_0_Controlhanlder", "msg.what=" + msg.what + "   Network Error code" + msg.arg2);
				}
			}

			// Mode list loaded: the screen redraws through refreshHandler and the buttons are
			// released.
			if (msg.what == 225) {
				if (msg.arg1 == 1) {

					try {
						Log.i("Fragment_3_0_Control", "synuserHandler getModeListByHome_index arg2=" + msg.arg2);
						Queue mqueue = (Queue) msg.obj;
						refreshHandler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Button_Unable_Click_Fail();
					int arg2 = msg.arg2;

				} else if (msg.arg1 == 4) {
					Log.i("Fragment_3_0_Controlhandler", "msg.what=" + msg.what + "    code=" + msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					Log.i("Fragment_3_0_Controlhanlder", "msg.what=" + msg.what + "   Network Error code" + msg.arg2);
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Undoes what onCreateView and startService set up. unregisterReceiver is wrapped because the
	 * receiver may never have been registered, and request 102 is cancelled before the view goes
	 * away.
	 */
	@Override
	public void onDestroyView() {
		// onCreateView makes a new helper each time, so this view's one stops listening here.
		sensorHelper.stop();
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpModel.getHttpModelInstance().cancelRequest(102);
		if (bitmap != null) {
			bitmap.recycle();
		}
		// Restores network detection on the UI thread, undoing onCreateView.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
			StrictMode.setThreadPolicy(policy);
		}
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		super.onDestroyView();
	}

	/**
	 * Binds every view from the inflated layout, so fragment10_1_fortify must already be set. The
	 * new-firmware badge is looked up on the activity, not on this view. It then refreshes the
	 * message badge, loads the control data, draws the buttons and starts MQTT, in that order.
	 */
	private void initUI() 
	{
		
		home_security = (RelativeLayout) fragment10_1_fortify
				.findViewById(R.id.home_security);

		home_security_iv_icon = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_icon);
		home_security_iv_icon.setBackgroundResource(R.drawable.draw_menu);
		home_security_tv_family = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_family);
		home_security_tv_editor = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_editor);
		
		control_bt1_layout=(RelativeLayout) fragment10_1_fortify
				.findViewById(R.id.control_bt1_layout);
		control_bt2_layout=(RelativeLayout) fragment10_1_fortify
				.findViewById(R.id.control_bt2_layout);
		control_bt3_layout=(RelativeLayout) fragment10_1_fortify
				.findViewById(R.id.control_bt3_layout);
		control_bt4_layout=(RelativeLayout) fragment10_1_fortify
				.findViewById(R.id.control_bt4_layout);

		// 修改按钮
		home_security_bt_iv_arm_setting = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_arm_setting);
		home_security_bt_iv_disarm_setting = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_disarm_setting);
		home_security_bt_iv_home_setting = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_home_setting);
		home_security_bt_iv_panic_setting = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_panic_setting);

		home_security_iv_arr = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_arr);
		home_security_tv_load = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_load);

		// 布防
		home_security_bt_arm = (Button) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_arm);
		home_security_bt_tv_arm = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_tv_arm);
		home_security_bt_iv_arm = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_arm);

		home_security_progressbar_arm = (ProgressBar) fragment10_1_fortify
				.findViewById(R.id.home_security_progressbar_arm);

		// 撤防
		home_security_bt_disarm = (Button) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_disarm);
		home_security_tv_disarm = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_disarm);
		home_security_iv_disarm = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_disarm);
		home_security_progressbar_disarm = (ProgressBar) fragment10_1_fortify
				.findViewById(R.id.home_security_progressbar_disarm);

		// home
		home_security_bt_home = (Button) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_home);
		home_security_tv_home = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_home);
		home_security_iv_home = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_home);
		home_security_progressbar_home = (ProgressBar) fragment10_1_fortify
				.findViewById(R.id.home_security_progressbar_home);

		// panic 紧急
		home_security_bt_panic = (Button) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_panic);
		home_security_tv_panic = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_panic);
		home_security_iv_panic = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_panic);
		home_security_progressbar_panic = (ProgressBar) fragment10_1_fortify
				.findViewById(R.id.home_security_progressbar_panic);

		home_security_tv_tag = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_tag);
		home_security_iv_red = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_red);

		// Lives in the activity layout, so it is looked up there rather than in this fragment's
		// view.
		ismartalarm_public_bt_new = (TextView) getActivity().findViewById(
				R.id.ismartalarm_public_bt_new);

		home_security_iv_arm_setting = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_arm_setting);

		home_security_iv_home_setting = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_home_setting);

		showProgress();
		Log.d("Fragment_3_0_Control", "C.getCurrentHome().getNickName() ="+C.getCurrentHome().getNickName());
		home_security_tv_family.setText(C.getCurrentHome().getNickName());
		
		home_security_iv_warning = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_warning);
		mainLayout = (LinearLayout) fragment10_1_fortify
				.findViewById(R.id.main_layout);
		Log.d("Fragment_3_0_ControlinitUI()", "user email="+C.getCurrentUser("Fragment_3_0_Control").getEmail());
		
		arr_page2_layout=(LinearLayout)fragment10_1_fortify
				.findViewById(R.id.arr_page2_layout);
		arr_up=(RelativeLayout)fragment10_1_fortify.findViewById(R.id.arr_layout_up);
		home_security_iv_arr_up=(ImageView)fragment10_1_fortify.findViewById(R.id.home_security_iv_arr_up);
		arr_down=(RelativeLayout)fragment10_1_fortify.findViewById(R.id.arr_layout_down);
		
		// Needs the activity to be Act_HomePage; the badge update casts it.
		messageLogic();
		
		// Must run before initButtonLayout; control is created in onCreateView just before initUI.
		control.initData(); //数据初始化
		
		initButtonLayout();
		
		// the secret key itself is not written to the log
		Log.i("Fragment_3_0_Control", "secritkey present="+(C.getCurrentHome().getSecretKey() != null));
		Panel_1_0_Login.startMqtt(getActivity(), "Fragment_3_0_Control");
		
		
	}

	/**
	 * if had message show message
	 */
	public void messageLogic() {
		// Refreshes the unread count first, so the badge below reads the current value.
		C.getNeedRead();

		Log.d("Fragment_3_0_Control", "oncreate needRead="+C.needRead);
		if (C.needRead > 0) {
			((Act_HomePage) getActivity()).setmessage(View.VISIBLE);
		} else {

			((Act_HomePage) getActivity()).setmessage(View.GONE);
		}
	}

	/**
	 * Called after a page change. If the pending command was sent from another page, every spinner
	 * is hidden; on the same page the spinner for Act2_1_Control.clickType is shown again.
	 * Example: arm pressed on page 0, then arrow to page 1: spinners hidden; back to page 0: the
	 * arm spinner returns.
	 */
	private void isShowLoading() {

		Log.i("Fragment_3_0_Control", "isShowLoading premodepage="+control.getPremodepage()+",modepage="+modepage);
		if (control.getPremodepage() != modepage) {
			cancelAllLoading();
		} else {
			showAllLoading(Act2_1_Control.clickType);
		}
	}

	@Override
	public void onStop() {
		// From here on handler and refreshHandler ignore messages, and ipu_Update returns early.
		isFinish = true;
		isShowing = false;
		CommonMethod.showCurUser("ttttttttttttt");
		Backgroundservice.in_Fragment10_1_fortify = false;
		super.onStop();
	}

	/**
	 * Stops the background service and unregisters the message receiver.
	 * 
	 * @param context
	 */
	public static void closeService(Context context) {

		try {
			if (backgroudIntent != null)
				context.stopService(backgroudIntent);
		} catch (Exception e) {
			Log.d("Fragment_3_0_Control", "fragment10_1  onDestroy");
			e.printStackTrace();
		}
		CommonMethod.unRegisterMsgReceiver(context);

	}

	@Override
	public void onStart()
	{
		Log.d("Fragment_3_0_Control", "onStart");
		
		try {
			((Act_HomePage)getActivity()).navigationLogic();
			
			
			if (Act_HomePage.haveIpu() == 0) {
				int update=CommonMethod.compareVersion(C.getCurrentIPU("Fragment_3_0_Control").getFirmwareVersion(),  "2.1.0.0");
				Log.i("Fragment_3_0_Control", "onstart compareversion update="+update);
				if (update==1) {
					setModeFirmware(false);
				} else {
					setModeFirmware(true);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart();
	}

    /**
     * click event 進行註冊事件
     */
    private void onClickEvent() {
        // Up arrow: steps back a page if not already on page 0. On page 0 the single arrow points
        // forward again and the two-arrow bar is hidden.
        arr_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modepage > 0) {
                    modepage--;
                    isShowLoading();
                }
                if (modepage == 0) {
                    isFlip = true;
                    arr_page2_layout.setVisibility(View.GONE);
                    home_security_iv_arr.setVisibility(View.VISIBLE);
                }
                Log.i("Fragment_3_0_Control", "arr_up click flip=" + isFlip + ",modepage=" + modepage);
                initButtonLayout();
                clickedit(isEditor);
            }
        });
        // Down arrow: moves forward while 4*modepage+4 is at most the list size. Example: four
        // modes on page 0 gives 4<=4, so page 1 opens with an Add placeholder in slot 0. Six modes
        // on page 1 gives 8<=6 false, so the page stays.
        arr_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((4 * modepage + 4) <= C.getCurrentHome().getModelist().size()) {
                    modepage++;
                    isShowLoading();
                }
                Log.i("Fragment_3_0_Control", "onepage_num*modepage+onepage_num" + (modepage * 4) + 4);
                Log.i("Fragment_3_0_Control", "C.getCurrentHome().getModelist().size()=" + C.getCurrentHome().getModelist().size());
                Log.i("Fragment_3_0_Control", "modepage=" + modepage);
                // On the last page, from page 1 on, the single arrow flips to point back;
                // otherwise the two-arrow bar replaces it.
                if ((((4 * modepage) + 4) >= C.getCurrentHome().getModelist().size()) && (modepage >= 1)) {
                    isFlip = false;
                    arr_page2_layout.setVisibility(View.GONE);
                    home_security_iv_arr.setVisibility(View.VISIBLE);
                } else {
                    arr_page2_layout.setVisibility(View.VISIBLE);
                    home_security_iv_arr.setVisibility(View.GONE);
                }
                Log.i("Fragment_3_0_Control", "arr_down click flip=" + isFlip + ",modepage=" + modepage);
                initButtonLayout();
                clickedit(isEditor);
            }
        });
        // Single arrow: blocked while firmwareupdate_Tip shows a tip. Its direction comes from
        // isFlip, with the same bounds as the two arrows, and after the page changes the buttons
        // and edit icons are redrawn.
        home_security_iv_arr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //韌體更新中
                if (!firmwareupdate_Tip()) {
                    Log.i("Fragment_3_0_Control", "firmwareupdate");
                    return;
                }

                if (isFlip) {
                    if ((4 * modepage + 4) <= C.getCurrentHome().getModelist().size()) {
                        modepage++;
                        isShowLoading();
                    }
                    Log.i("Fragment_3_0_Control", "onepage_num*modepage+onepage_num" + (modepage * 4) + 4);
                    Log.i("Fragment_3_0_Control", "C.getCurrentHome().getModelist().size()=" + C.getCurrentHome().getModelist().size());
                    Log.i("Fragment_3_0_Control", "modepage=" + modepage);
                    if ((((4 * modepage) + 4) >= C.getCurrentHome().getModelist().size()) && (modepage >= 1)) {
                        isFlip = false;
                    } else {
                        arr_page2_layout.setVisibility(View.VISIBLE);
                        home_security_iv_arr.setVisibility(View.GONE);
                    }
                } else {
                    if (modepage > 0) {
                        modepage--;
                        isShowLoading();
                    }

                    if (modepage == 0) {
                        isFlip = true;
                    } else {
                        arr_page2_layout.setVisibility(View.VISIBLE);
                        home_security_iv_arr.setVisibility(View.GONE);
                    }
                }
                Log.i("Fragment_3_0_Control", "home_security_iv_arr click flip=" + isFlip + ",modepage=" + modepage);
                initButtonLayout();
                clickedit(isEditor);
            }

        });

        // A tap on the background re-enables three buttons and closes the side menu, but only when
        // clicks are allowed and the menu is not showing.
        home_security.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (canclick == true
                        && (((Act_HomePage) getActivity()).slideMenuisShowing() == false)) {
                    home_security_bt_arm.setEnabled(true);
                    home_security_bt_disarm.setEnabled(true);
                    home_security_bt_home.setEnabled(true);
                    ((Act_HomePage) getActivity()).closeMenu();
                }
            }
        });
        // The warning icon shows the home tip when HomeControl says the IPU has a home; otherwise
        // it opens or closes the side menu.
        home_security_iv_warning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d("Fragment_3_0_Control", "click icon canclick=" + canclick);
                if (HomeControl.isHaveHome(C.getCurrentIPU("Fragment_3_0_Control"))) {
                    HomeControl.showTip(getActivity());
                } else {
                    if (canclick == true) {
                        if (((Act_HomePage) getActivity()).slideMenuisShowing()) {
                            ((Act_HomePage) getActivity()).openMenu();
                        } else {
                            home_security_bt_arm.setEnabled(true);
                            home_security_bt_disarm.setEnabled(true);
                            home_security_bt_home.setEnabled(true);
                            ((Act_HomePage) getActivity()).closeMenu();
                        }
                    }
                }
            }
        });
        // 編輯
        home_security_tv_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //韌體更新中
                if (!firmwareupdate_Tip()) {
                    Log.i("Fragment_3_0_Control", "firmwareupdate");
                    return;
                }
                Log.i("Fragment_3_0_Control", "no firmwareupdate");
                if (isEditor == false) {
                    isEditor = true;
                    home_security_bt_iv_arm_setting.setVisibility(View.GONE);
                    home_security_bt_iv_disarm_setting.setVisibility(View.GONE);
                    home_security_bt_iv_home_setting.setVisibility(View.GONE);
                    home_security_bt_iv_panic_setting.setVisibility(View.GONE);
                    home_security_tv_editor.setText(getResources().getString(R.string.edit));
                } else {
                    isEditor = false;
                    if (modepage == 0) {
                        home_security_bt_iv_arm_setting.setVisibility(View.VISIBLE);
                        home_security_bt_iv_disarm_setting.setVisibility(View.VISIBLE);
                        home_security_bt_iv_home_setting.setVisibility(View.VISIBLE);
                    } else if (displayMode != null) {
                        if (displayMode[0] != null && displayMode[0].isAdd() == false) {
                            home_security_bt_iv_arm_setting.setVisibility(View.VISIBLE);
                        }
                        if (displayMode[1] != null && displayMode[1].isAdd() == false) {
                            home_security_bt_iv_disarm_setting.setVisibility(View.VISIBLE);
                        }
                        if (displayMode[2] != null && displayMode[2].isAdd() == false) {
                            home_security_bt_iv_home_setting.setVisibility(View.VISIBLE);
                        }
                        if (displayMode[3] != null && displayMode[3].isAdd() == false) {
                            home_security_bt_iv_panic_setting.setVisibility(View.VISIBLE);
                        }
                    }

                    home_security_tv_editor.setText(getResources().getString(R.string.Done));
                }
                setButtonLayout(control_bt1_layout, 0, isEditor);
                setButtonLayout(control_bt2_layout, 1, isEditor);
                setButtonLayout(control_bt3_layout, 2, isEditor);
                if (modepage != 0) {
                    setButtonLayout(control_bt4_layout, 3, isEditor);
                }
            }
        });

        // 房屋警戒設定Button
        home_security_bt_arm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (((Act_HomePage) getActivity()).slideMenuisShowing() == false) {
                    if (((Act_HomePage) getActivity()).slideMenuisShowing() == false) {
                        home_security_bt_arm.setEnabled(true);
                        home_security_bt_disarm.setEnabled(true);
                        home_security_bt_home.setEnabled(true);
                        ((Act_HomePage) getActivity()).closeMenu();
                    }
                } else if (isModeFirmware()) { //文件型
                    if (Act_HomePage.haveIpu() == 1 && !firmwareupdate_Tip())
                        return;
                    int index = 0;
                    Log.i("Fragment_3_0_Control", "click arm isedtoer=" + isEditor);
                    // The command uses the absolute list index slot+modepage*4, e.g. slot 0 on
                    // page 1 sends index 4. When a sensor is open and showDialog asks for a
                    // warning, sensorisopen takes over and sends the command only after
                    // confirmation.
                    if (isEditor == true && (displayMode[index].isAdd() == false)) {
                        Log.d("Fragment_3_0_Control", "canbeclick=" + Backgroundservice.canbeclick + ",showDialog(Act2_1_Control.clickArm)=" + showDialog(0));
                        if (Backgroundservice.canbeclick == false && (showDialog(0) == true)) {
                            sensorisopen(0);
                            return;
                        }
                        if (displayMode[index] == null) {
                            return;
                        }
                        control.clickeButton(index + (modepage * 4), displayMode[index].getmodeID(), handler, 0, synuserHandler, modepage);
                        home_security_progressbar_arm.setVisibility(View.VISIBLE);
                        Button_Unable_Click();
                    } else if (firmwareupdate_Tip()) {
                        gotoModesetting(index, modepage);
                    }//韌體更新中
                } else {
                    Log.d("Fragment_3_0_Control", "canbeclick=" + Backgroundservice.canbeclick);
                    if (Backgroundservice.canbeclick == false && (showDialog(0) == true)) {
                        sensorisopen(0);
                        return;
                    }
                    // Older firmware: sends fixed profile id "0" with slot 0's mode name.
                    control.clickeButton("0", handler, 0, displayMode[0].getmodeName());
                    home_security_progressbar_arm.setVisibility(View.VISIBLE);
                    Button_Unable_Click();
                }

            }
        });// 房屋警戒設定Button
        // Disarm button. Its slot depends on layout: without a camera it is slot 2 on page 0 and
        // slot 1 on later pages; with a camera it is slot 2. The spinner and button lock at the
        // end apply to both command paths.
        home_security_bt_disarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                int index = 0;

                if (Act_HomePage.haveIpu() == 0) {
                    if (modepage == 0) {
                        index = 2;
                    } else {
                        index = 1;
                    }
                } else {
                    index = 2;
                }
                Log.i("Fragment_3_0_Control", "click index = " + index);
                Log.i("Fragment_3_0_Control", "isModeFirmware = " + isModeFirmware());
                if (isModeFirmware()) { //文件型

                    if (isEditor == true && (displayMode[index].isAdd() == false)) {
                        // The open-sensor warning is checked only on pages after page 0.
                        if (modepage > 0 && (displayMode[index].isAdd() == false)) {
                            if (Backgroundservice.canbeclick == false && (showDialog(2) == true)) {
                                sensorisopen(2);
                                return;
                            }
                        }
                        if (displayMode[index] == null) {
                            return;
                        }

                        control.clickeButton((index + (modepage * 4)), displayMode[index].getmodeID(), handler, 2, synuserHandler, modepage);
                    }//韌體更新中
                    else if (!firmwareupdate_Tip()) {
                        return;
                    } else {
                        gotoModesetting(index, modepage);
                        return;
                    }
                } else {
                    control.clickeButton("2", handler, 2, displayMode[2].getmodeName());
                }
                home_security_progressbar_disarm.setVisibility(View.VISIBLE);
                Button_Unable_Click();
            }
        });
        // 房屋警戒設定Button
        home_security_bt_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (((Act_HomePage) getActivity()).slideMenuisShowing() == false) {
                    if (((Act_HomePage) getActivity()).slideMenuisShowing()
                            == false) {
                        home_security_bt_arm.setEnabled(true);
                        home_security_bt_disarm.setEnabled(true);
                        home_security_bt_home.setEnabled(true);
                        ((Act_HomePage) getActivity()).closeMenu();
                    }
                } else {
                    int index = 0;

                    if (Act_HomePage.haveIpu() == 0) {
                        if (modepage == 0) {
                            index = 1;
                        } else {
                            index = 2;
                        }
                    } else {
                        index = 1;
                    }
                    Log.i("Fragment_3_0_Control", "click index = " + index);
                    Log.i("Fragment_3_0_Control", "isModeFirmware = " + isModeFirmware());
                    if (isModeFirmware()) { //文件型

                        if (Act_HomePage.haveIpu() == 1 && !firmwareupdate_Tip()) {
                            return;
                        } else if (isEditor == true && (displayMode[index].isAdd() == false)) {
                            Log.d("Fragment_3_0_Control", "canbeclick=" + Backgroundservice.canbeclick);
                            if (Backgroundservice.canbeclick == false && (showDialog(1) == true)) {
                                sensorisopen(1);
                                return;
                            }
                            if (displayMode[index] == null) {
                                return;
                            }
                            control.clickeButton((index + (modepage * 4)), displayMode[index].getmodeID(), handler, 1, synuserHandler, modepage);
                        }//韌體更新中
                        else if (!firmwareupdate_Tip()) {
                            return;
                        } else {
                            gotoModesetting(index, modepage);
                            return;
                        }
                    } else {
                        Log.d("Fragment_3_0_Control", "canbeclick=" + Backgroundservice.canbeclick);
                        // Older firmware checks the open-sensor warning only on page 0, then sends
                        // fixed profile id "1".
                        if (Backgroundservice.canbeclick == false
                                && (modepage == 0)
                                && (showDialog(1) == true)) {
                            sensorisopen(1);
                            return;
                        }
                        control.clickeButton("1", handler, 1, displayMode[1].getmodeName());
                    }
                    home_security_progressbar_home.setVisibility(View.VISIBLE);
                    Button_Unable_Click();
                }
            }


        });// 房屋警戒設定Button
        // Panic button, slot 3. On page 0 the first tap only highlights and the second sends; on
        // later pages slot 3 is a custom mode and is sent at once after the open-sensor check.
        home_security_bt_panic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.i("Fragment_3_0_Control", "click home_security_bt_panic isEditor=" + isEditor + ",isProfile=" + isProfile);
                if (isEditor == true && (displayMode[3] != null) && (displayMode[3].isAdd() == false)) {
                    if (isModeFirmware()) {
                        if (modepage == 0) {
                            count++;
                            if (count < 2) { // panic count
                                //no order send
                                clickPANIC(true, true);
                                return;
                            } else {
                                count = 0;
                                home_security_progressbar_panic.setVisibility(View.VISIBLE);
                                Button_Unable_Click();
                                control.clickeButton(3 + (modepage * 4), displayMode[3].getmodeID(), handler, 3, synuserHandler, modepage);
                            }
                        } else {
                            if (displayMode[3].isAdd() == false) {
                                if (Backgroundservice.canbeclick == false && (showDialog(3) == true)) {
                                    sensorisopen(3);
                                    return;
                                }
                            }
                            if (displayMode[3] != null) {
                                control.clickeButton(3 + (modepage * 4), displayMode[3].getmodeID(), handler, 3, synuserHandler, modepage);
                            }

                        }
                    } else {
                        // Older firmware: the IPU's display profile id is sent when it is set,
                        // otherwise fixed id "3".
                        if (isProfile) {
                            home_security_progressbar_panic.setVisibility(View.VISIBLE);
                            Button_Unable_Click();
                            if (C.getCurrentIPU("Fragment_3_0_Control").getDisplayProfile() != null && !C.getCurrentIPU("Fragment_3_0_Control").getDisplayProfile().getProfileID().equals("")) {
                                String pfID = C.getCurrentIPU("Fragment_3_0_Control").getDisplayProfile().getProfileID();
                                control.clickeButton(pfID, handler, 3, displayMode[3].getmodeName());
                            } else {
                                control.clickeButton("3", handler, 3, displayMode[3].getmodeName());
                            }

                        } else {
                            count++;
                            //no order send
                            if (count < 2) { // panic count
                                clickPANIC(true, true);
                                return;
                            } else {
                                count = 0;
                                home_security_progressbar_panic.setVisibility(View.VISIBLE);
                                Button_Unable_Click();
                                if (C.getCurrentIPU("Fragment_3_0_Control").getDisplayProfile() != null && !C.getCurrentIPU("Fragment_3_0_Control").getDisplayProfile().getProfileID().equals("")) {
                                    String pfID = C.getCurrentIPU("Fragment_3_0_Control").getDisplayProfile().getProfileID();
                                    control.clickeButton(pfID, handler, 3, displayMode[3].getmodeName());
                                } else {
                                    control.clickeButton("3", handler, 3, displayMode[3].getmodeName());
                                }
                            }
                        }
                    }
                } else if (isModeFirmware() && firmwareupdate_Tip() && modepage != 0) { //韌體更新中
                    gotoModesetting(3, modepage);
                }
            }
        });

    }

	/**
	 * Redraws the setting icons after a page change. All four are hidden first; with editor false,
	 * page 0 shows three, and other pages show only slots that hold a real, non-Add mode.
	 */
	public void clickedit(boolean editor){
		home_security_bt_iv_arm_setting.setVisibility(View.GONE);
		home_security_bt_iv_disarm_setting.setVisibility(View.GONE);
		home_security_bt_iv_home_setting.setVisibility(View.GONE);
		home_security_bt_iv_panic_setting.setVisibility(View.GONE);
		if(editor){
			home_security_tv_editor.setText(getResources().getString(R.string.edit));
		}else{
			if(modepage==0){
				
				home_security_bt_iv_arm_setting.setVisibility(View.VISIBLE);
				home_security_bt_iv_disarm_setting.setVisibility(View.VISIBLE);
				home_security_bt_iv_home_setting.setVisibility(View.VISIBLE);
			}else{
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
	 * Members with jurisdiction "1" get a no-permission message. An Add slot opens the create-mode
	 * screen with isCreate true and no preloaded info; a real mode opens the same screen for
	 * editing with that mode and info marked as already loaded.
	 */
	public void gotoModesetting(int index,int page) {
		Log.i("Fragment_3_0_Control", "gotoModesetting index="+index+",page="+page);
		if(C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")){
			Log.i("Fragment_3_0_Control", "gotoModesetting right="+C.getCurrentUser("Fragment_3_0_Control").getJurisdiction());
			C.show(getActivity(),getResources().getString(R.string.no_permission_to_change));
			return;
		}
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
			// Remembers which slot is being edited.
			modeindex = index;
			if(displayMode[index]!=null){
				Fragment_3_1_1_2_Create_New_Mode.ischange = false;
				Fragment_3_1_1_2_Create_New_Mode.isCreate = false;
				Fragment_3_1_1_2_Create_New_Mode.setMode(displayMode[index]);
			}
			Fragment_3_1_1_2_Create_New_Mode.setGetinfo(true);//是否已经获取信息
			// Cancels any pending mode-list request (code 225) before switching screens.
			HttpModel.getHttpModelInstance().cancelRequest(225);
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_3_1_1_2_create_new_mode");//跳转
		}
		
	}

	/**
	 * Shows the spinner for a button index (0 arm, 1 home, 2 disarm, 3 panic) and locks all four
	 * buttons; indexes outside 0 to 3 do nothing.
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
	 * Hides every spinner and enables the tabs, without touching clickability;
	 * Button_Unable_Click_Fail is the call that also releases the buttons.
	 */
	public void cancelLoading(){
		home_security_progressbar_arm.setVisibility(View.GONE);
		home_security_progressbar_home.setVisibility(View.GONE);
		home_security_progressbar_disarm.setVisibility(View.GONE);
		home_security_progressbar_panic.setVisibility(View.GONE);
		availableTab();
	}

	/**
	 * Opens the profile list popup and hides the editor label while it is open. Done restores the
	 * label, and when a group is selected it asks the adapter's control to make that profile the
	 * display profile, with the result going to handler.
	 */
	protected void showPopup_Profile() {
		try {
			Log.i("Fragment_3_0_Control", "showPopup_Profile");
			popup_Profile = new Popup_Profile(getActivity());

			adapter_Popup_Profile = new Adapter_Popup_Profile(getActivity(),
					handler,
					popup_Profile.elv_profile_main_list);
			popup_Profile.elv_profile_main_list.setAdapter(adapter_Popup_Profile);
			popup_Profile.show();
			home_security_tv_editor.setVisibility(View.GONE);
			popup_Profile.tv_profile_main_done.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					home_security_tv_editor.setVisibility(View.VISIBLE);
					popup_Profile.dimiss();

					if(adapter_Popup_Profile.getSelectGroupItem()>=0){
						showProgress();
						Adapter_Popup_Profile.control.updateProfileDisplay
						(adapter_Popup_Profile.getGroupArray().get(adapter_Popup_Profile.getSelectGroupItem()), handler);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Fragment_3_0_Control", "showPopup_Profile err="+e.toString());
		}
	}

	/**
	 * Locks the four buttons while a command is pending, so a second tap cannot send another
	 * command; Button_Unable_Click_Fail undoes it.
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
	}

	/**
	 * Shows one spinner without locking the buttons; used when returning to the page where a
	 * command is still pending.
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
	}

	private void cancelAllLoading() {
		home_security_progressbar_arm.setVisibility(View.GONE);
		home_security_progressbar_home.setVisibility(View.GONE);
		home_security_progressbar_disarm.setVisibility(View.GONE);
		home_security_progressbar_panic.setVisibility(View.GONE);
	}

	/**
	 * Highlights arm only when the command came from the current page, or no page was recorded
	 * (-1). With a camera on page 0, arm and home become the alerts on and off pair; on later
	 * pages customMode(0) resets the other slots.
	 */
	public void clickAMR(){
		Log.d("Fragment_3_0_Control", "clickAMR modepage="+modepage);
		if(control.getPremodepage()==modepage||control.getPremodepage()==-1){
			if(modepage==0){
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
				home_security_bt_arm.setBackgroundResource(R.drawable.fortify_profile_bg_down);
				home_security_bt_iv_arm.setImageResource(R.drawable.fortify_profile_down);
				customMode(0);
			}
		}
	}

	/**
	 * On custom pages, draws every non-Add slot except the given one in the idle look. Here index
	 * 1 is the home button and 2 the disarm button, matching the index clickHOME and clickDISALRM
	 * pass.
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

	/**
	 * Highlights disarm only for a command from the current page or with no recorded page (-1). On
	 * page 0 the other three get their default icons, and panic uses the profile icon while
	 * isProfile is true.
	 */
	public void clickDISALRM(){
		Log.d("Fragment_3_0_Control", "clickDISALRM modepage="+modepage);
		if(control.getPremodepage()==modepage||control.getPremodepage()==-1){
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

	/**
	 * With a camera on page 0 the home button becomes alerts off and arm turns idle, and the
	 * method returns before the invalidate calls at the end.
	 */
	public void clickHOME(){
		Log.d("Fragment_3_0_Control", "clickHOME modepage="+modepage);
		if(control.getPremodepage()==modepage||control.getPremodepage()==-1){
			if(modepage==0){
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

	/**
	 * click true highlights the panic button as the running profile. false restores its idle
	 * profile look for when the screen is left with a profile still running.
	 */
	public void clickProfile(boolean click) {
		Log.d("Fragment_3_0_Control", "clickProfile modepage=" + modepage);
		if (control.getPremodepage() == modepage || control.getPremodepage()==-1) {

			if (modepage == 0) {
				home_security_bt_arm
						.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_bt_disarm
						.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_bt_home
						.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_bt_iv_arm
						.setImageResource(R.drawable.fortify_default_arm);
				home_security_iv_disarm
						.setImageResource(R.drawable.fortify_default_disarm);
				home_security_iv_home
						.setImageResource(R.drawable.fortify_default_home);
				Log.i("Fragment_3_0_Control",
						"点击Profile引用的资源值home_security_bt_iv_arm"
								+ R.drawable.fortify_default_arm);
				Log.i("Fragment_3_0_Control",
						"点击Profile引用的资源值home_security_iv_disarm"
								+ R.drawable.fortify_default_disarm);
				Log.i("Fragment_3_0_Control",
						"点击Profile引用的资源值home_security_iv_home"
								+ R.drawable.fortify_default_home);
				Log.i("Fragment_3_0_Control",
						"点击Profile引用的资源值home_security_bt_arm"
								+ R.drawable.fortify_default_bg);
				Log.i("Fragment_3_0_Control",
						"点击Profile引用的资源值home_security_bt_disarm"
								+ R.drawable.fortify_default_bg);
				Log.i("Fragment_3_0_Control",
						"点击Profile引用的资源值home_security_bt_home"
								+ R.drawable.fortify_default_bg);
				// 点击后状态为不是custom同时点击按钮也高亮显示
				if (click) {
					home_security_bt_panic
							.setBackgroundResource(R.drawable.fortify_profile_bg_down);
					home_security_iv_panic
							.setImageResource(R.drawable.fortify_profile_down);
				} else {
					// 退出界面的时候状态仍然是profile 按钮恢复原来状态
					home_security_bt_panic
							.setBackgroundResource(R.drawable.fortify_default_bg);
					home_security_iv_panic
							.setImageResource(R.drawable.fortify_default_profile);
				}
			} else {
				home_security_bt_panic
						.setBackgroundResource(R.drawable.fortify_profile_bg_down);
				home_security_iv_panic
						.setImageResource(R.drawable.fortify_profile_down);
				customMode(3);
			}

			home_security_bt_arm.postInvalidate();
			home_security_bt_disarm.postInvalidate();
			home_security_bt_home.postInvalidate();
			home_security_bt_panic.postInvalidate();
		}
	}

	/**
	 * 点击PANIC
	 */
	public void clickPANIC(boolean flag, boolean isstatus) {
		Log.d("Fragment_3_0_Control", "clickPANIC:" + flag+","+isstatus);
		if (premodepage == modepage || premodepage==-1) {

			if (flag) {
				home_security_tv_panic.setText(getResources().getString(
						R.string.home_security_tv_panin));
				home_security_bt_panic
						.setBackgroundResource(R.drawable.fortify_panic_bg_down);
				home_security_iv_panic
						.setImageResource(R.drawable.fortify_panic_down);
			} else {
				home_security_tv_panic.setText(getResources().getString(
						R.string.home_security_tv_panin));
				// 点击后状态为不是panic 待选状态
				home_security_bt_panic
						.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_iv_panic
							.setImageResource(R.drawable.fortify_default_panic);
			}
			home_security_tv_panic.postInvalidate();
			home_security_bt_arm.postInvalidate();
			home_security_bt_disarm.postInvalidate();
			home_security_bt_home.postInvalidate();
			home_security_bt_panic.postInvalidate();
		}
	}

	/**
	 * 取消progressDialog
	 */
	public void DisDialog() {
		try {
			Fragment f = getFragmentManager()
					.findFragmentById(R.id.content);
			if (f instanceof Fragment_3_0_Control) {
				Log.d("Fragment_3_0_Control", "show fragment is Fragment10_1_fortify");
				if (popup_Profile != null) {
					if (!popup_Profile.isShowing()) {
						this.cancelProgress();

					}
				} else {
					this.cancelProgress();
				}
			} else {
				Log.d("Fragment_3_0_Control", "show fragment is not Fragment10_1_fortify");
			}
		} catch (Exception e) {
			
		}
		
	}

	/**
	 * Builds the full-screen terms popup over a translucent black background. The text is read
	 * from statement.txt under C.termConditionPath when that file exists, otherwise from the app's
	 * assets. A read failure is rethrown as RuntimeException.
	 */
	public void showTerm_Conditions() {

		View guiView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popterms_and_conditions, null);
		guiView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		guiView.setBackgroundColor(Color.BLACK);
		guiView.getBackground().setAlpha(120);

		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The status bar height comes from the top of the visible window frame.
		statusBarHeight = frame.top;
		termPop = new PopupWindow(guiView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		term_Layout = (RelativeLayout) guiView
				.findViewById(R.id.terms_conditions_layout);
		iv_check = (ImageView) guiView
				.findViewById(R.id.terms_and_conditions_iv_check);
		tv_content = (TextView) guiView
				.findViewById(R.id.terms_and_conditions_tv_content);
		bt_back = (Button) guiView.findViewById(R.id.terms_and_conditions_bt_back);
		tv_back = (TextView) guiView.findViewById(R.id.terms_and_conditions_tv_back);
		tv_back.setText("");
		bt_next = (Button) guiView.findViewById(R.id.terms_and_conditions_bt_next);

		try {
			getResources().getConfiguration().locale.getLanguage();
			File tempFile = new File(C.termConditionPath+"statement.txt");
			if (tempFile.exists()) {
				Log.i("Fragment_3_0_Control","tempFile is not null");
				byte[] buffer = FileState.getBytes(C.termConditionPath,
						"statement.txt");
				String text = new String(buffer, "UTF-8");
				tv_content.setText(text);
			} else {
				Log.e("Fragment_3_0_Control","showTerm_Conditions buffer is null");
				InputStream is = getActivity().getAssets().open("statement.txt");
				// available() is used as the whole length, so the asset is read in one call into a
				// buffer of that size.
				int size = is.available(); // 取得数据流的长度
				byte[] tempbuffer = new byte[size]; // 定义字节数组
				is.read(tempbuffer); // 将数据流写入字节数组
				is.close(); // 关闭数据流
				String text = new String(tempbuffer, "utf-8"); // 通过指定的字符编码，将字节数组转换为字符串
				tv_content.setText(text); // 显示到界面上testview上

			}

		} catch (Exception e) {

			throw new RuntimeException(e);
		}
		float x1 = statusBarHeight + term_Layout.getTop();
		float y1 = term_Layout.getWidth();
		float z1 = term_Layout.getHeight();


		// The check box toggles isChecked, and Next becomes clickable only while it is checked.
		iv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChecked) {
					bt_next.setClickable(false);
					isChecked = false;
					bt_next.setBackgroundResource(R.drawable.iv_gray);
					iv_check.setImageResource(R.drawable.check_n);
				} else {
					bt_next.setClickable(true);
					isChecked = true;
					bt_next.setBackgroundResource(R.drawable.next);
					iv_check.setImageResource(R.drawable.check_y);
				}

			}
		});

		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backtoLogin();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backtoLogin();
			}
		});
		// Accepting stores false under the per-user terms key, closes the popup, starts the guide
		// overlay and reports acceptance to the server with code 13 and C.term_condition_version.
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChecked) {
					Log.i("Fragment_3_0_Control","click bt_next in showTermConditions");
					showTerm = false;
					SharePreferenceOperator.setBooleanValue(getActivity(), C.getCurrentUser("Fragment_3_0_Control").getTels()+"_"+PreferenceKey.showTerm_Conditions, showTerm);
					Log.d("Fragment_3_0_Control","showTerm = "+SharePreferenceOperator.getBooleanValue(getActivity(), C.getCurrentUser("Fragment_3_0_Control").getTels()+"_"+PreferenceKey.showTerm_Conditions)+",key="+C.getCurrentUser("Fragment_3_0_Control").getTels()
							+ "_" + PreferenceKey.showTerm_Conditions);
					termPop.dismiss();
					guidDialog(0);
					cancelProgress();
					Act2_1_Control.setTermCondition(getActivity(), 13,
							C.term_condition_version,
							updateTermConditionStateshandler);
				}
			}
		});
		if(termPop!=null) {
			termPop.showAtLocation((View) fragment10_1_fortify.findViewById(R.id.home_security), Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Declining the terms logs out: it clears the stored account and password, resets the cloud
	 * protocol, deletes the user's push messages (errors are caught), then opens the login screen
	 * and finishes this activity.
	 */
	public void backtoLogin(){
		C.tackPhotoFragment="";
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA, "");
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.USER_PASSWORD, "");
		C.isLogout = true;
		C.logOut();
		C.cloudProtocol = null;
		try {
			dbc.deletePushMessage(C.getCurrentUser("Fragment_3_0_Control").getTels());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Intent intent = new Intent(getActivity(), Act1_2_iSmartAlarm_Login.class);
		this.startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Shows or hides the new-firmware badge in the activity layout.
	 */
	public void setupdataRed(boolean isdata) {
		if (isdata) {
			ismartalarm_public_bt_new
					.setVisibility(View.VISIBLE);
		}else {
			ismartalarm_public_bt_new
			.setVisibility(View.GONE);
		}
	}

	/**
	 * 不可点击菜单栏
	 */
	public void unavailableTab() {
		Log.i("Fragment_3_0_Control","unavailableTab");
		try {
			((Act_HomePage) getActivity()).setslideMenuEnable(true);
			if (home_security_iv_icon != null) {
				home_security_iv_icon
				.setEnabled(false);
			}
			if (home_security_iv_warning != null) {
				home_security_iv_warning
				.setEnabled(false);
			}
			if (home_security_tv_editor != null) {
				home_security_tv_editor
				.setEnabled(false);
			}
			((Act_HomePage) getActivity()).unavailableTab();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 恢复可点击
	 */
	public void availableTab() {
		Log.i("Fragment_3_0_Control","availableTab");
		try {
			((Act_HomePage) getActivity()).setslideMenuEnable(false);
			if (home_security_iv_icon != null) {
				home_security_iv_icon
				.setEnabled(true);
			}
			if (home_security_iv_warning != null) {
				home_security_iv_warning
				.setEnabled(true);
			}
			if (home_security_tv_editor != null) {
				home_security_tv_editor
				.setEnabled(true);
			}
			((Act_HomePage) getActivity()).availableTab();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Marks the page as shown and running, then reads the per-user terms flag. Right after a
	 * login, C.isLogin is consumed here. If the terms must be shown, the popup is posted one
	 * second later and the method returns without the guide. Otherwise the terms count as handled.
	 */
	@Override
	public void onResume() {
		Log.d("Fragment_3_0_Control", "in onResume");
		isShowing = true;
		isFinish = false;
		// 当前页面已经在后台服务开启
		Backgroundservice.in_Fragment10_1_fortify = true;
		if (C.getCurrentUser("Fragment_3_0_Control") != null
				&& !C.getCurrentUser("Fragment_3_0_Control").getTels().equals("")) {
			Log.i("Fragment_3_0_Control","onresume key="+C.getCurrentUser("Fragment_3_0_Control").getTels() + "_" + PreferenceKey.showTerm_Conditions);
			showTerm = SharePreferenceOperator.getBooleanValue(getActivity(), 
					C.getCurrentUser("Fragment_3_0_Control").getTels() + "_" + PreferenceKey.showTerm_Conditions);
			try {
				((Act_HomePage) getActivity()).sethomename(
						C.getCurrentHome().getNickName().equals("") ? C 
								.getCurrentHome().getHomeID(): C.getCurrentHome().getNickName());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Log.i("Fragment_3_0_Control","onResume showTerm="+showTerm);
			if (C.isLogin) {
				gettermConditions = true;
				C.isLogin = false;
				if(showTerm==true){
					try {
						handler.postDelayed(showTermConditions, 1000);
					} catch (Exception e) {
						Log.d("Fragment_3_0_Control", "onresume show popowindow delay exception");
						e.printStackTrace();
					}
					super.onResume();
					return;
				}else{
					gettermConditions = false;
				}
			}

			// isShowing was set true on entry, so whenever this point is reached the guide mask
			// runs and the side menu is closed.
			if (isShowing) {

				show_mask();
				((Act_HomePage) getActivity()).open_or_close(false, true);
			}
			isShowing = true;
		} else {
			Log.e("Fragment_3_0_Control","onresume err user is null");
		}
		super.onResume();
	}

	/**
	 * Loads the per-user mask flag into Act_HomePage. The guide starts unless the start-screen
	 * mask popup is already showing.
	 */
	public void show_mask() {
		Act_HomePage.showcontrolMask = SharePreferenceOperator.getBooleanValue(getActivity(), C.getCurrentUser("Fragment_3_0_Control").getTels() + PreferenceKey.SHOWCONTROLMASK,false);
		Log.i("Fragment_3_0_Control","showcontrolMask="+Act_HomePage.showcontrolMask+",menuisshowing="+((Act_HomePage) getActivity()).slideMenuisShowing());
		try {
			if (Act_HomePage.getStartMaskPop() == null) {
				guidDialog(0);
			} else {
				if (!Act_HomePage.getStartMaskPop().isShowing()) {
					guidDialog(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * First visit: clicks are blocked and the guide is posted after delay; the flag is set before
	 * posting so the guide is queued only once. Any later visit enables clicks. Either way the
	 * background service starts unless Act2_1_Control.not_to_tcp is set.
	 */
	private void guidDialog(long delay) {
		Log.d("Fragment_3_0_Control:onResume:", "isFirstintoHome_security="
				+ isFirstintoHome_security + ",C.isFromAddDevices()="
				+ C.isFromAddDevices()
				+ ",C.getCurrentIPU(TAG).getHomeID().equals(C.getCurrentHome().getHomeID())="
				+ C.getCurrentIPU("Fragment_3_0_Control").getHomeID().equals(C.getCurrentHome().getHomeID()));
		if (!isFirstintoHome_security) {


			if (!isFirstintoHome_security) {
				canclick = false;
				isFirstintoHome_security = true;
				try {
					handler.postDelayed(showSetCameraGuideDiaRunnable, delay);
				} catch (Exception e) {
					canclick = true;
					isFirstintoHome_security = true;
					availableTab();
					Log.d("Fragment_3_0_Control", "onresume show popowindow delay exception");
					e.printStackTrace();

				}
			} else {
				canclick = true;
				availableTab();
			}
		} else {
			canclick = true;
			availableTab();
		}
		Log.i("Fragment_3_0_Control","guidDialog Act2_1_Control.not_to_tcp="+Act2_1_Control.not_to_tcp);
		if(!Act2_1_Control.not_to_tcp){
			control.startService(getActivity());
		}
	}

	/**
	 * 初始化用于显示页面的点
	 */
	private void initDots2(View myFragmentView) {
		// Six dots for the six sensor guide pages; the first is selected.
		dots = new ImageView[6];

		// 取得小点图片
		dots[0] = (ImageView) myFragmentView.findViewById(R.id.iv_point_1);
		dots[1] = (ImageView) myFragmentView.findViewById(R.id.iv_point_2);
		dots[2] = (ImageView) myFragmentView.findViewById(R.id.iv_point_3);
		dots[3] = (ImageView) myFragmentView.findViewById(R.id.iv_point_4);
		dots[4] = (ImageView) myFragmentView.findViewById(R.id.iv_point_5);
		dots[5] = (ImageView) myFragmentView.findViewById(R.id.iv_point_6);

		// 设置当前的引导页为第一页
		currentIndex = 0;
		setCurrentDot(0);
	}

	/**
	 * 初始化用于显示页面的点
	 */
	private void initDots(View myFragmentView) {
		// Three dots for the three camera guide pages; the first is selected.
		dots = new ImageView[3];

		// 取得小点图片
		dots[0] = (ImageView) myFragmentView.findViewById(R.id.iv_point_1);
		dots[1] = (ImageView) myFragmentView.findViewById(R.id.iv_point_2);
		dots[2] = (ImageView) myFragmentView.findViewById(R.id.iv_point_3);

		// 设置当前的引导页为第一页
		currentIndex = 0;
		setCurrentDot(0);
	}

	/**
	 * 设置当前频道对应的点的状态
	 */
	private void setCurrentDot(int positon) {
		if (Act_HomePage.haveIpu()==1) {
			if(positon == 2){
				if (C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")) {
				}else {
					home_security_tv_editor
					.setVisibility(View.GONE);
				}
			}
		} else {
			if (positon == dots.length-1) {
				if (C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")) {
				}else {
					home_security_tv_editor
					.setVisibility(View.GONE);
				}
			} else if (!C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")){
				home_security_tv_editor
				.setVisibility(View.VISIBLE);
			}
		}

		// 找到当前频道对应的点，将其颜色高亮
		for (int i = 0; i < dots.length; i++) {
			if (i == positon) {
				dots[i].setImageResource(R.drawable.pagepoint2);
			} else {
				dots[i].setImageResource(R.drawable.pagepoint1);
			}
		}

	}

	/**
	 * With a camera, the three-page camera guide is built by cameraGUIDpopWindow. Otherwise a
	 * six-page guide is built here over the bg_mengban background, and each is shown centered over
	 * the main layout.
	 */
	private void showGuideDialag() {
		if(Act_HomePage.haveIpu()==1){
			 View showpopupWindoView = LayoutInflater.from(getActivity()).inflate(R.layout.mode_control_popwindow2,null); 
			 cameraGUIDpopWindow(showpopupWindoView);	

				if (pop != null) {
				     pop.showAtLocation((View) fragment10_1_fortify.findViewById(R.id.home_security), Gravity.CENTER, 0, 0);
				}
		}else{
			 View showpopupWindoView = LayoutInflater.from(getActivity()).inflate(R.layout.mode_control_popwindow,null); 
  	      	showpopupWindoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  	      	showpopupWindoView.setBackgroundResource(R.drawable.bg_mengban);	
      	 RelativeLayout layout = (RelativeLayout)fragment10_1_fortify.findViewById(R.id.main_centent_layout);
      	
      	 Rect frame=new Rect();
      	 getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      	 statusBarHeight=frame.top;
      	 Log.i("Fragment_3_0_Control","statusBarHeight="+statusBarHeight+",mainLayout.getTop()=" +
      	 		mainLayout.getTop()+",mainLayout.getHeight()="+mainLayout.getHeight());
      	 pop = new PopupWindow(showpopupWindoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      	 pop.setAnimationStyle(R.style.pop_anim_style);
 	 		initViews(showpopupWindoView);
			if (pop != null) {
			     pop.showAtLocation((View) fragment10_1_fortify.findViewById(R.id.home_security), Gravity.CENTER, 0, 0);
			}
		   }
		}

	/**
	 * Builds the six sensor guide pages: pages 0 to 3 highlight the four buttons, page 4 uses its
	 * layout as inflated, and page 5 points at the edit label. Closing goes through pophandler.
	 */
	private void initViews(View view) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		views = new ArrayList<View>();
		
		View page = inflater.inflate(R.layout.control_pop1, null);
		page=setPopView(page, 0);
		views.add(page);
		page = inflater.inflate(R.layout.control_pop2, null);
		page=setPopView(page, 1);
		views.add(page);
		page = inflater.inflate(R.layout.control_pop3, null);
		page=setPopView(page, 2);
		views.add(page);
		page = inflater.inflate(R.layout.control_pop4, null);
		page=setPopView(page, 3);
		views.add(page);
		page = inflater.inflate(R.layout.control_pop5, null);
		views.add(page);
		page = inflater.inflate(R.layout.control_pop6, null);
		page=setPopView(page, 5);
		views.add(page);


		vpAdapter = new ViewPagerPopAdapter(views,getActivity(), pophandler);

		vp = (ViewPager) view.findViewById(R.id.products_vPager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(new listener());

		initDots2(view);
	}

	private void initcameraViews(View view) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		views = new ArrayList<View>();
		
		View page = inflater.inflate(R.layout.cameracontrolpopwindow, null);
		page=setcamraview(page, 0);
		views.add(page);
		page = inflater.inflate(R.layout.cameracontrolpopwindow, null);
		page=setcamraview(page, 1);
		views.add(page);
		page = inflater.inflate(R.layout.cameracontrolpopwindow, null);
		page=setcamraview(page, 2);
		views.add(page);
		
		vpAdapter = new ViewPagerPopAdapter(views,getActivity(), pophandler);

		vp = (ViewPager) view.findViewById(R.id.products_vPager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(new listener());

		initDots(view);
	}

	/**
	 * Places the highlight frame of a guide page over the button it explains. Below API 22 the
	 * status bar height is added to the top offset. Example: main layout 720 wide and 800 high at
	 * top 100 makes page 1 a 350x390 frame at left 360, top 100.
	 */
	public View setPopView(View view,int index){
		
		 RelativeLayout mainlayout = (RelativeLayout)fragment10_1_fortify.findViewById(R.id.main_centent_layout);
     	 float tampTop=0;
     	if(android.os.Build.VERSION.SDK_INT<22){
     		 tampTop=statusBarHeight+mainLayout.getTop()+mainlayout.getTop();
     	 }else{
     		 tampTop=mainLayout.getTop()+mainlayout.getTop();
     	 }
      	
      	float top=tampTop;
     	float width=(float)mainLayout.getWidth();
     	float height=(float)mainLayout.getHeight();
     	RelativeLayout homeView = (RelativeLayout) view.findViewById(R.id.control_bt1_layout);
		float temptop=0;
		Log.i("Fragment_3_0_Control","setPopView index="+index);
		switch (index) {
		// Page 0: top-left quarter, inset by 20.
		case 0:
         	temptop=top;
     		try {
     			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
     		Log.i("Fragment_3_0_Control","temptop="+temptop);
    		Log.i("Fragment_3_0_Control","width="+width);
			setLayout(homeView, width/2-20,
				 height/2-20,10, temptop, 0, 0);
			break;
		// Page 1: top-right quarter, starting at the horizontal middle.
		case 1:
         	temptop=top;
     		try {
     			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
			setLayout(homeView, width/2-10,
			 height/2-10, width/2, temptop, 0, 0);
			break;
		// Page 2: bottom-left quarter; the top moves down by half the height plus one pixel.
		case 2:
         	temptop=height/2+top+1;
     		try {
     			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
			setLayout(homeView, width/2-20,
			 height/2-20,10, temptop, 0, 0);
			break;
		// Page 3: bottom-right quarter.
		case 3:
         	temptop=height/2+top+1;
     		try {
     			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
			setLayout(homeView, width/2-20,
			 height/2-10, width/2, temptop, 0, 0);
			break;
		case 4:
         	temptop=height/2+top+1;
     		try {
     			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
			setLayout(homeView, width/2-20,
			 height/2-20, width/2, temptop, 0, 0);
			break;
		// Page 5 points at the edit label. On non-mobile models the label's frame is moved to the
		// editor's left edge at a third of the top offset. Members with jurisdiction "1" get an
		// info text in place of the edit hint.
		case 5:
			 TextView iv_edit=(TextView) view.findViewById(R.id.iv_edit);
			 TextView tv_info=(TextView) view.findViewById(R.id.tv_info);
			 ImageView iv_arr5=(ImageView) view.findViewById(R.id.iv_arr5);
			 TextView tv_text5=(TextView) view.findViewById(R.id.tv_text5);
	         	top=tampTop;
	         	width=mainLayout.getWidth();
	         	height=home_security_tv_family.getHeight();
	    		try {
	    			Log.i("Fragment_3_0_Control","top1111="+top);
	    			if(!C.isMobile(android.os.Build.MODEL)){
	        			 setLayout(iv_edit, width,height,home_security_tv_editor.getLeft() , top/3, 0, 0);
	        		}
				} catch (Exception e) {
					Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
				}	
	    		Log.i("Fragment_3_0_Control","jurisdiction="+C.getCurrentUser("Fragment_3_0_Control").getJurisdiction());
	    		if(!C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")){
		            iv_edit.setVisibility(View.VISIBLE);
		            tv_info.setVisibility(View.GONE);
	    		}
	    		else
	    		{
	    			iv_edit.setVisibility(TextView.GONE);
	    			iv_arr5.setVisibility(ImageView.GONE);
	    			tv_text5.setVisibility(TextView.GONE);
		            tv_info.setVisibility(View.VISIBLE);
	    		}
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Builds one of the three camera guide pages over a shared layout: page 0 highlights alerts
	 * on, page 1 alerts off, and page 2 the edit label with a Done button. Width comes from
	 * marleft. Example: width 720 and marleft 144 make page 0's frame 442 wide at left 144.
	 */
	public View setcamraview(View view,int index){
		
		 RelativeLayout mainlayout = (RelativeLayout)fragment10_1_fortify.findViewById(R.id.main_centent_layout);
      	 Rect frame=new Rect();
      	 getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      	 statusBarHeight=frame.top;
      	 Log.i("Fragment_3_0_Control","statusBarHeight="+statusBarHeight+",mainLayout.getTop()=" +
      	 		mainLayout.getTop()+",mainLayout.getHeight()="+mainLayout.getHeight());
 	   	
      	 TextView chomeView = (TextView) view.findViewById(R.id.home_security_view_img);	
		 TextView tv_text1 = (TextView) view.findViewById(R.id.tv_text1);	
		 TextView tv_text4 = (TextView) view.findViewById(R.id.tv_text4);	
		 TextView tv_text5 = (TextView) view.findViewById(R.id.tv_text5);	
		 ImageView iv_arr1 = (ImageView) view.findViewById(R.id.iv_arr1);	
		 ImageView iv_arr4 = (ImageView) view.findViewById(R.id.iv_arr4);	
		 ImageView iv_arr5 = (ImageView) view.findViewById(R.id.iv_arr5);	
		 TextView iv_edit=(TextView) view.findViewById(R.id.iv_edit);
         Button bt_done=(Button) view.findViewById(R.id.bt_done);
		 TextView tv_info=(TextView) view.findViewById(R.id.tv_info);
			Log.i("Fragment_3_0_Control","android.os.Build.MODEL="+android.os.Build.MODEL);
			Log.i("Fragment_3_0_Control","android.os.Build.VERSION.SDK_INT="+android.os.Build.VERSION.SDK_INT);
		
          tv_info.setVisibility(View.GONE);
    		float top=0;
    		float width=0;
    		float height=0;
     	 float tampTop=0;
     	// Below API 22 the top is the status bar height plus the content layout top plus 20; from
     	// API 22 it is the two layout tops.
     	if(android.os.Build.VERSION.SDK_INT<22){
     		 tampTop=statusBarHeight+mainlayout.getTop()+20;
     	 }else{
     		 tampTop=mainLayout.getTop()+mainlayout.getTop();
     	 }
      	
      	top=tampTop;
     	width=mainLayout.getWidth();
     	height=mainLayout.getHeight();
		float temptop=0;
		switch (index) {
		case 0:
         	top=tampTop;
         	width=mainLayout.getWidth();
         	height=mainLayout.getHeight();
         	temptop=top;
    		try {
    			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}		if(chomeView==null){
				Log.i("Fragment_3_0_Control","chomeView is null-----------------");
			}
			chomeView.setBackgroundResource(R.drawable.pop_alerts_on);
			chomeView.setText(R.string.camera_control_alerton);
			tv_text1.setText(R.string.home_tv_7);
			tv_text1.setVisibility(TextView.VISIBLE);
			Log.i("Fragment_3_0_Control","temptop1111="+temptop);
			setLayout(chomeView, width-(marleft-5)*2,
				 height/2-20, marleft, temptop, 0, 0);
			iv_edit.setVisibility(View.GONE);
			break;
		case 1:
         	temptop=height/2+top+20;
    		try {
    			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
        	// Page 1 spans the width minus both side margins, e.g. 720-2*144 = 432, half a height
        	// lower than page 0.
        	setLayout(chomeView, width-marleft*2,
				 height/2-20, marleft, temptop, 0, 0);
			chomeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_alerts_off));
			chomeView.setText(R.string.camera_control_alertoff);
			chomeView.postInvalidate();
			tv_text1.setVisibility(TextView.GONE);
			tv_text4.setText(R.string.home_tv_8);
			tv_text4.setVisibility(TextView.VISIBLE);
			iv_arr1.setVisibility(View.GONE);
			iv_arr4.setVisibility(View.VISIBLE);
			iv_edit.setVisibility(View.GONE);
			break;
		case 2:
         	// Page 2 measures from the title height; the top starts at 40 on API 22 and later, 0
         	// before.
         	top=0;
        	if(android.os.Build.VERSION.SDK_INT>=22){
         		top=40;
         	}
         	width=mainLayout.getWidth();
         	height=home_security_tv_family.getHeight();
    		try {
    			if(C.isMobile(android.os.Build.MODEL)){
        			 setLayout(iv_edit, width,height,home_security_tv_editor.getLeft()-10 , top-40, 0, 0);
        		}else{
         			 setLayout(iv_edit, width,height,home_security_tv_editor.getLeft() , 60+top, 0, 0);
        		}
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}

	    	temptop=height/2+top+1;
    		try {
    			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
			setLayout(chomeView, width/2-20,
				 height/2-5, width/2+10, temptop, 0, 0);
			chomeView.setVisibility(View.GONE);
			iv_arr4.setVisibility(View.GONE);
			tv_text5.setText(getResources().getString(R.string.home_tv_9));
			tv_text5.setVisibility(TextView.VISIBLE);
			tv_text4.setVisibility(TextView.GONE);
			iv_arr1.setVisibility(View.GONE);
			iv_arr5.setVisibility(View.VISIBLE);
            iv_edit.setVisibility(View.VISIBLE);
            bt_done.setVisibility(TextView.VISIBLE);
    		// Done closes the camera guide, restores tabs and clicks, and stores the first-run
    		// flag so the guide is not shown again.
    		bt_done.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				((Act_HomePage)getActivity()).availableTab();
    				pop.dismiss();
    				isshowEdit();
    	    		canclick=true;
					SharePreferenceOperator.setBooleanValue(getActivity(),
							PreferenceKey.isFirstintoHome_security, true);
    	    		Log.d("Fragment_3_0_Control","popindex = "+popindex+",pop dismiss");
    	    		if (pop != null) {
    	    			Log.d("Fragment_3_0_Control","pop is not null");

    	    		}
    			}
    			
    		});
    		// Members with jurisdiction "1" see only the info text, without the edit arrow and
    		// hint.
    		if(C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")){
	            iv_arr5.setVisibility(View.GONE);
	            iv_edit.setVisibility(View.GONE);
	            tv_text5.setVisibility(TextView.GONE);
	            tv_info.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			tv_info.setVisibility(View.GONE);
    		}

			break;
		}
		return view;
	}

	/**
	 * Binds the first guide page's views and computes its top offset and size the same way as
	 * setPopView.
	 */
	public void initfirst(View view){
		homeView = (RelativeLayout) view.findViewById(R.id.home_security_view1_img);
		home_security_bt_tv = (TextView) view.findViewById(R.id.home_security_bt_tv);	
		home_security_bt_iv = (ImageView) view.findViewById(R.id.home_security_bt_iv);	
		tv_text1 = (TextView) view.findViewById(R.id.tv_text1);	
		RelativeLayout mainlayout = (RelativeLayout)fragment10_1_fortify.findViewById(R.id.main_centent_layout);
		float top=0;
		float width=0;
		float height=0;
    	 float tampTop=0;
    	if(android.os.Build.VERSION.SDK_INT<22){
    		 tampTop=statusBarHeight+mainLayout.getTop()+mainlayout.getTop();
    	 }else{
    		 tampTop=mainLayout.getTop()+mainlayout.getTop();
    	 }
     	top=tampTop;
    	width=mainLayout.getWidth();
    	height=mainLayout.getHeight();
		try {
			C.isMobile(android.os.Build.MODEL);
		} catch (Exception e) {
			Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
		}

	}

	/**
	 * Keeps the guide's dots and editor label in step with the selected page.
	 */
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
			setCurrentDot(arg0);
		}
		
	}

    /**
     * Prepares the camera guide popup over the dimmed background; the caller shows it once the
     * pages are built.
     */
    public void cameraGUIDpopWindow(View showpopupWindoView) {
  	      	showpopupWindoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  	      	showpopupWindoView.setBackgroundResource(R.drawable.bg_mengban);	
      	 RelativeLayout layout = (RelativeLayout)fragment10_1_fortify.findViewById(R.id.main_centent_layout);
      	 Rect frame=new Rect();
      	 getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      	 statusBarHeight=frame.top;
      	 Log.i("Fragment_3_0_Control","statusBarHeight="+statusBarHeight+",mainLayout.getTop()=" +
      	 		mainLayout.getTop()+",mainLayout.getHeight()="+mainLayout.getHeight());
      	 pop = new PopupWindow(showpopupWindoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      	 pop.setAnimationStyle(R.style.pop_anim_style);
  	 		initcameraViews(showpopupWindoView);
	}

	/**
	 * Sets an absolute frame on a view through its margins; each double is cut to int. The view's
	 * layout params must be RelativeLayout.LayoutParams, or the cast throws.
	 */
	private static void setLayout(View v, double w, double h, double l,
			double t, double r, double b) {
		if(v==null){
			Log.i("Fragment_3_0_Control","setLayout view is null");
		}
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		param.leftMargin = (int) l;
		param.topMargin = (int) t;
		param.rightMargin = (int) r;
		param.bottomMargin = (int) b;
		param.width = (int) w;
		param.height = (int) h;
		v.setLayoutParams(param);
		Log.d("Fragment_3_0_Control","setLayout: leftMargin="+param.leftMargin);
		Log.d("Fragment_3_0_Control","setLayout: topMargin="+param.topMargin);
		Log.d("Fragment_3_0_Control","setLayout: rightMargin="+param.rightMargin);
		Log.d("Fragment_3_0_Control","setLayout: bottomMargin="+param.bottomMargin);
		Log.d("Fragment_3_0_Control","setLayout: width="+param.width);
		Log.d("Fragment_3_0_Control","setLayout: height="+param.height);
	}

    /**
     * Runs once loading ends. It fetches the terms if not done yet and sets C.needUpdate for
     * non-members when the IPU reports update status "1". Then it shows the app update dialog if
     * due, or schedules the firmware check after five seconds and may show the time zone tip. The
     * progress dialog is closed at the end.
     */
    public void loadingover(){
        Log.i("Fragment_3_0_Control", "loadingover()");  
        if(!gettermConditions){
            gettermConditions = true;
            Act2_1_Control.getTermCondition(getActivity(), 12, null); 
        }
        Log.i("Fragment_3_0_Control"+"loadingover()","getUpdateStatus()="+C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus()+"get ipu id="+C.getCurrentIPU("Fragment_3_0_Control").getIpuID());
        Log.i("Fragment_3_0_Control"+"loadingover()","user rigth = "+C.getCurrentUser("Fragment_3_0_Control").getJurisdiction());
        if(C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus().equals("1") && !C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")){
        	C.needUpdate = true; 
        }else{
        	C.needUpdate = false;
        }
        
        // The "do not show TCP update tip" flag is stored per user, under the phone number joined
        // to ISUPDATETIP.
        String isTipKey = C.getCurrentUser("Fragment_3_0_Control").getTels() 
        		+ PreferenceKey.ISUPDATETIP;
        Act2_1_Control.isNotTcpupdateTip = SharePreferenceOperator.getBooleanValue(getActivity(), isTipKey);
        if(C.isAppNeedUpdate){
            C.appNeedUpdata = C.isAppNeedUpdate;
        }
        // The app update dialog takes the place of the firmware check; that check then runs from
        // App_UpdateOnclick when the dialog is declined.
        if (C.appNeedUpdata&& AppUpdateDialogDisplayCheck()) {
                try {
                    DialogActivity dialog = new DialogActivity();
                    dialog.init(getActivity(), getResources().getString(
                                    R.string.appUpdateTitle), 
                                    getResources().getString(
                                            R.string.appsupdata), 
                                    getResources().getString(
                                            R.string.appUpdateBtn), "",
                                    app_updateOnclick, false);
                    
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
            
            // The firmware check runs five seconds later on a Timer thread.
            Timer timer=new Timer();
            TimerTask task = new TimerTask()  
            {  
                public void run() {
                    ipu_Update(-1, "");
                    
                }  
            };  
            
            timer.schedule(task, 5000);  
            Log.d("Fragment_3_0_Control", "user jurisdiction="+C.getCurrentUser("Fragment_3_0_Control").getJurisdiction());
            Log.d("Fragment_3_0_Control" + "timezong name 22:",
                    C.getCurrentIPU("Fragment_3_0_Control").getTimezone() + "== "
                            + CommonMethod.getLocalTimeZone() + "==");
            // Only users with jurisdiction "2" are asked to set the time zone, once per session,
            // when the phone's zone differs from the IPU's. An empty local zone returns before
            // cancelProgress.
            if (C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("2")
                    && !Act2_1_Control.isSetTimezone
                    && !CommonMethod.getLocalTimeZone().equals(C.getCurrentIPU("Fragment_3_0_Control").getTimezone())) {
                if(CommonMethod.getLocalTimeZone().equals("")){
                    return;
                }
                    Log.d("Fragment_3_0_Control", "set time zone tip=========");
                setTimeZoneTip();
            }
        }
        cancelProgress();
    }

    /**
     * Shows the app update dialog at most once a day. When due, it stores the current time so the
     * next day-long window starts now. Example: last shown 30 hours ago means due, 5 hours ago
     * means skipped.
     */
    private boolean AppUpdateDialogDisplayCheck() {
        
        boolean newAppUpdateDialogDisplayValueCheck = false;
        
        if (System
                .currentTimeMillis() - C.getAppUpdateMsgTemp(getActivity().getBaseContext()) > CommonUtilities.ONE_DAY_IN_MIL_SECOND) {
            Log.d("Fragment_3_0_Control" + "fx", " App update dialog, longer than one day, show");
            C.setAppUpdateMsgTemp(getActivity().getBaseContext(),
                    System.currentTimeMillis());
            newAppUpdateDialogDisplayValueCheck = true;
        } else {
            Log.d("Fragment_3_0_Control" + "fx",
                    " App update dialog, shorter than one day, dismiss");
            newAppUpdateDialogDisplayValueCheck = false;
        }
        
        return newAppUpdateDialogDisplayValueCheck;
        
    }

    /**
     * Confirming records that the time zone was handled, in memory and in preferences, and starts
     * the firmware check when the IPU reports update status "1".
     */
    public void setTimeZoneTip() {
        try {
            AlertDialog tipDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(getActivity().getResources().getString(R.string.setTimeZone))
                    .setNegativeButton(
                            getActivity().getResources().getString(R.string.OK),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    Act2_1_Control.isSetTimezone = true;
                                    SharePreferenceOperator.setBooleanValue(getActivity(),
                                            PreferenceKey.ISTIMEZONE, Act2_1_Control.isSetTimezone);
                                    Log.d("Fragment_3_0_Control", "is need update=="
                                            + C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus());
                                    if (C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus().equals("1")) {
                                        ipu_Update(-1, "");
                                    }
                                }
                            }).create();
            // 2010: shown as a system window
            tipDialog.getWindow().setType(2010);
            tipDialog.show();
        } catch (Exception e) {
            Log.d("Fragment_3_0_Control", "timezone tip err");
            e.printStackTrace();
        }
    }

    /**
     * check the ipu info about fireware version.
     * @param upgrade -1 to fetch the update info, 1 for a forced update.
     * @param version the new firmware version.
     */
    private void ipu_Update(int upgrade, String version) {
    	
    	String userRigth = C.getCurrentUser("Fragment_3_0_Control").getJurisdiction();
    	Log.i("Fragment_3_0_Control", "upgrade="+upgrade);
    	Log.i("Fragment_3_0_Control", "version="+version);
    	Log.i("Fragment_3_0_Control", "user rigth="+userRigth);    
    	
       int updateType = CommonMethod.compareVersion(
               C.getCurrentIPU("Fragment_3_0_Control")
                       .getFirmwareVersion(),
               C.ipuVersionList.get(3).getVer());
       Log.i("Fragment_3_0_Control", "updateType="+updateType);
        Log.i("Fragment_3_0_Controlipu_Update",
                "C.getCurrentIPU(TAG).getUpdateRate()"
                        + C.getCurrentIPU("Fragment_3_0_Control").getUpdateRate());
        // Both flags default to true; the branches below clear isTCP when the update cannot go
        // over the local connection.
        Act2_6_Firmware_Update.isTCP = true;
        Act2_6_Firmware_Update.isBind = true;
        if (isFinish)
            return;
        // Fetching needs a live activity, so a missing or finishing one returns early.
        if (upgrade == -1) {
        	if(getActivity() == null){
        		return;
        	}
        	if(getActivity().isFinishing())
        		return;
            Firmware_Update.getNews(GET_VERSION, handler, getActivity(), "Fragment_3_0_Control");
        } else if (upgrade == 1) {
            cancelProgress();
            if (isFinish)
                return;
            // A member with jurisdiction "1" cannot update, so a forced update logs them out and
            // shows the exit dialog that leads to the login screen.
            if (userRigth.equals("1")) {
                Log.i("Fragment_3_0_Control","member can not update");
                C.tackPhotoFragment = "";
                SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA, "");
                SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.USER_PASSWORD, "");
                C.isLogout = true;
                C.logOut();
                C.cloudProtocol = null;
                
                try {
                    dbc.deletePushMessage(C.getCurrentUser("Fragment_3_0_Control").getTels());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                
                intent = new Intent(getActivity(), Act1_2_iSmartAlarm_Login.class);
                DialogActivity dialog = new DialogActivity();
                dialog.init(getActivity(), "", getResources().getString(
                                R.string.member_update),
                                getResources().getString(R.string.EXIT), null,
                                member_update, false);
                
            } else {
                intent = new Intent();
                intent.setClass(getActivity(), Act2_6_Firmware_Update.class);
                
                intent.putExtra("name", "");
                intent.putExtra("progress", "0");
                int updateok = CommonMethod.compareVersion(
                        C.getCurrentIPU("Fragment_3_0_Control")
                                .getFirmwareVersion(),
                        version);
                Log.i("Fragment_3_0_Control","Tcp_Control.isTcpConn="+Tcp_Control.isTcpConn()+"  upgrade="+upgrade);
                 // The update goes through the cloud (isTCP false) when the local UDP IPU is not
                 // the current one or when updateType is 1.
                 if (!Act2_1_Control.UDP_IPUID.equals(C.getCurrentIPU("Fragment_3_0_Control").getIpuID()) 
                         || updateType == 1) {
                    Act2_6_Firmware_Update.isTCP = false;
                }
                 // The forced update dialog appears only when the current firmware compared with
                 // the offered version gives 1.
                 if (updateok == 1) {
                    DialogActivity dialog = new DialogActivity();
                    dialog.init(
                            getActivity(),
                            "",
                            getResources().getString(
                                    R.string.force_firmware_update),
                            getResources().getString(R.string.OK), null,
                            updateOnclick, false);                    
                }
            }
        } else {
            cancelProgress();
            if (userRigth.equals("1")) {
                Log.i("Fragment_3_0_Control","member can not update");
            } else {
                // Optional update with updateType 1 is treated as forced and shows the same
                // dialog.
                if(updateType == 1){
                    Act2_6_Firmware_Update.isTCP = false;
                    intent = new Intent();
                    intent.setClass(getActivity(), Act2_6_Firmware_Update.class);
                    
                    intent.putExtra("name", "");
                    intent.putExtra("progress", "0");
                    DialogActivity dialog = new DialogActivity();
                    dialog.init(
                            getActivity(),
                            "",
                            getResources().getString(
                                    R.string.force_firmware_update),
                            getResources().getString(R.string.OK), null,
                            updateOnclick, false);
                    return;
                }
                // An already downloaded image is named by Firmware_Update.getFileName from model
                // and version; an empty name means none is known, so the image is downloaded.
                name = Firmware_Update.getFileName(C.getCurrentIPU("Fragment_3_0_Control")
                        .getProductModel(),
                        version);
                if (!name.equals("")) {
                    Log.i("Fragment_3_0_ControldownLoadFile", "we have this Name="
                            + name);
                    File file = new File(
                            C.firmwareFilePath, name
                                    + ".img");
                    if (file != null && file.exists()) {
                        Log.i("Fragment_3_0_Controlipu_Update", "we have this file " + name);
                        if (!isFinish) {
                            intent = new Intent();
                            intent.setClass(getActivity(), Act2_6_Firmware_Update.class);
                            intent.putExtra("progress", "0");
                            intent.putExtra("name", name
                                    + ".img");
                            Log.i("Fragment_3_0_Control",
                                    "C.ipu_ShowUpdata="
                                            + C.ipu_ShowUpdata);
                            C.upDateFileName = name + ".img";
                            // ipu_ShowUpdata lets the prompt appear once and is cleared here. A
                            // per-IPU timestamp then limits it to once a day. Example: a prompt
                            // three hours ago shows only the badge and returns.
                            if (C.ipu_ShowUpdata) {
                                C.ipu_ShowUpdata = false;
                                C.needUpdate = true;
                                String date = SharePreferenceOperator
                                        .getStringValue(
                                                getActivity(),
                                                C.getCurrentIPU("Fragment_3_0_Control")
                                                        .getIpuID()
                                                        + PreferenceKey.Firmware);
                                Log.i("Fragment_3_0_Controlipu_Update", "date="
                                        + date);
                                // if date is ""
                                if (date != null && !date.equals("")) {
                                    Log.i("Fragment_3_0_Controlipu_Update", "date="
                                            + date);
                                    Double time = Double.parseDouble(date);
                                    Log.i("Fragment_3_0_Controlipu_Update", "date1="
                                            + System.currentTimeMillis());
                                    Log.i("Fragment_3_0_Controlipu_Update", "date2="
                                            + (System.currentTimeMillis() - time));
                                    // less than one day
                                    if (System.currentTimeMillis()
                                            - time < CommonUtilities.ONE_DAY_IN_MIL_SECOND) {
                                        ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
                                        ismartalarm_public_bt_new.postInvalidate();
                                        return;
                                    }
                                }
                                if (isFinish)
                                    return;
                                // save time
                                SharePreferenceOperator.setStringValue(
                                        getActivity(),
                                        C.getCurrentIPU("Fragment_3_0_Control")
                                                .getIpuID()
                                                + PreferenceKey.Firmware,
                                        System.currentTimeMillis() + "");
                                Log.i("Fragment_3_0_Control","Tcp_Control.isTcpConn="+Tcp_Control.isTcpConn()+"  upgrade="+upgrade);
                                // The update prompt needs the IPU on the same local network;
                                // otherwise a notice says so.
                                if (Act2_1_Control.UDP_IPUID
                                        .equals(C
                                                .getCurrentIPU("Fragment_3_0_Control")
                                                .getIpuID())) {

                                    // start upgrade
                                    DialogActivity dialog = new DialogActivity();
                                    dialog.init(
                                            getActivity(),
                                            "",
                                            getResources().getString(
                                                    R.string.firmware_update),
                                            getResources().getString(
                                                    R.string.Yes),
                                            getResources().getString(
                                                    R.string.not_now),
                                            tcp_updateOnclick, false);
                                } else {
                                    DialogActivity dialogs = new DialogActivity();
                                    dialogs.init(
                                            getActivity(),
                                            "",
                                            getResources().getString(
                                                    R.string.updatainsamenet),
                                            null,
                                            getResources().getString(
                                                    R.string.OK),
                                            tcp_updateOnclick, false);
                                }
                            } else {
                                ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
                                ismartalarm_public_bt_new.postInvalidate();
                                Log.d("Fragment_3_0_Control", "ismartalarm_public_bt_new is visibility="+ismartalarm_public_bt_new.getVisibility());
                            }
                        }
                    } else {
                        // start download
                            startService();
                    }
                } else {
                    // No known file: the name is built as version_productModel before the download
                    // starts.
                    name = version
                            +"_"+ C.getCurrentIPU("Fragment_3_0_Control")
                                    .getProductModel();
                    Log.i("Fragment_3_0_ControldownLoadFile","no have file");

                    if (!isFinish) {
                        home_security_tv_load.setText("\u5f00\u59cb\u4e0b\u8f7d");
                            startService();

                    }

                }
            }
        }

    }

    /**
     * Registers the download receiver for action "andon.isa.setting" before starting updateService
     * with the IPU action, so no progress broadcast is missed. ipu_ShowUpdata is cleared first.
     */
    private void startService(){
        try {
            C.ipu_ShowUpdata = false;
            mServiceUIReceiver mReceiver = new mServiceUIReceiver();
            IntentFilter mFilter = new IntentFilter(
                    "andon.isa.setting");
            if(getActivity() != null){
                getActivity().registerReceiver(mReceiver, mFilter);
                updateintent =new Intent(
                        getActivity(),updateService.class);
                updateintent.setAction(updateService.ipu_type);
                
                getActivity().startService(updateintent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Warns that a sensor (Backgroundservice.opensensor) is open. No just closes; Yes sends the
     * command anyway with the same slot mapping as the button: type 1 uses slot 1 on page 0 and
     * slot 2 after, type 2 the reverse.
     */
    public void sensorisopen(int type) {
        if(!Backgroundservice.canbeclick){
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(getActivity().getResources().getString(R.string.doorisopen)+" "+Backgroundservice.opensensor+" "+getActivity().getResources().getString(type == 0 ? R.string.doorisopen1:R.string.doorisopen2))
            .setNeutralButton(
                    getActivity().getResources().getString(R.string.No),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                        }
                    })
            .setNegativeButton(
                    getActivity().getResources().getString(
                            R.string.Yes),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                            switch (type) {
                                case 0:
                                    if (isModeFirmware()) {
                                        control.clickeButton(
                                                modepage* 4,
                                                displayMode[0]
                                                        .getmodeID(),
                                                handler, 0,
                                                synuserHandler,
                                                modepage);
                                    } else {
                                        control.clickeButton(
                                                "0",
                                                handler,
                                                0,
                                                displayMode[0]
                                                        .getmodeName());
                                    }
                                   
                                    home_security_progressbar_arm.setVisibility(View.VISIBLE);
                                    Button_Unable_Click();
                                    break;
                                case 1:
                                    if (isModeFirmware()) {
                                        int number = modepage == 0 ? 1
                                                : 2;
                                        control.clickeButton(
                                                modepage* 4+number,
                                                displayMode[number]
                                                        .getmodeID(),
                                                handler, 1,
                                                synuserHandler,
                                                modepage);
                                    } else {
                                        control.clickeButton(
                                                "1",
                                                handler,
                                                1,
                                                displayMode[1]
                                                        .getmodeName());
                                    }
                                    home_security_progressbar_home
                                            .setVisibility(View.VISIBLE);
                                    Button_Unable_Click();
                                    break;

                                case 2:
                                    if (isModeFirmware()) {
                                        int number = modepage == 0 ? 2
                                                : 1;
                                        control.clickeButton(
                                                modepage* 4+number,
                                                displayMode[number]
                                                        .getmodeID(),
                                                handler, 2,
                                                synuserHandler,
                                                modepage);
                                    } else {
                                        control.clickeButton(
                                                "2",
                                                handler,
                                                2,
                                                displayMode[2]
                                                        .getmodeName());
                                    }
                                    home_security_progressbar_disarm
                                            .setVisibility(View.VISIBLE);
                                    Button_Unable_Click();
                                    break;

                                case 3:
                                    if (isModeFirmware()) {
                                        control.clickeButton(
                                                modepage* 4+3,
                                                displayMode[3]
                                                        .getmodeID(),
                                                handler, 3,
                                                synuserHandler,
                                                modepage);
                                    } else {
                                        control.clickeButton(
                                                "1",
                                                handler,
                                                1,
                                                displayMode[3]
                                                        .getmodeName());
                                    }
                                    home_security_progressbar_panic
                                            .setVisibility(View.VISIBLE);
                                    Button_Unable_Click();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).create().show();

            Log.d("Fragment_3_0_Control"
                    + ":init",
                    "is open, iSmartAlarm can not be set into Home mode. ");
        }
    }

    /**
     * true when the window already has a decor view.
     */
    public boolean ishowKey(){
        View v = getActivity().getWindow().peekDecorView();
        return v != null;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("Fragment_3_0_Control", "键盘事件1111111111111");
		Log.d("Fragment_3_0_Control", "键盘事件1111111111111");
		Log.d("Fragment_3_0_Control", "键盘事件1111111111111");
		Log.d("Fragment_3_0_Control", "键盘事件1111111111111");
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d("Fragment_3_0_Control", "键盘回收--------------------------");
		}
		super.onConfigurationChanged(newConfig);
	}

	private void showProgress() {
		Log.i("Fragment_3_0_Control", "showProgress-------------");
	}

	/**
	 * The progress dialog is shared through PDialogUtil and closed under this fragment's tag.
	 */
	private void cancelProgress() {
		pDialog.cancelProgress("Fragment_3_0_Control");

	}

	/**
	 * 根据modelist,決定模式按键的顯示內容。
	 * 每個頁面顯示四個模式。
	 */
	public void initModeBtn() {

		displayMode = new Mode[4];
		Log.i("Fragment_3_0_Control", "initModeBtn");
		// In normal mode all setting icons are hidden. In edit mode three show, and the panic icon
		// only on pages after 0.
		if (isEditor) {
			// 設置不可見
			home_security_bt_iv_arm_setting.setVisibility(View.GONE);
			home_security_bt_iv_disarm_setting.setVisibility(View.GONE);
			home_security_bt_iv_home_setting.setVisibility(View.GONE);
			home_security_bt_iv_panic_setting.setVisibility(View.GONE);
		} else {
			//顯示
			home_security_bt_iv_arm_setting.setVisibility(View.VISIBLE);
			home_security_bt_iv_disarm_setting.setVisibility(View.VISIBLE);
			home_security_bt_iv_home_setting.setVisibility(View.VISIBLE);
			if (modepage > 0) {
				home_security_bt_iv_panic_setting.setVisibility(View.VISIBLE);
			}
		}
		Bitmap arrbm = ImageProcess.rotaingImageView(180,
				(BitmapFactory.decodeResource(getResources(),
						R.drawable.control_arrow)));
		if (isFlip) {
			home_security_iv_arr.setImageBitmap((BitmapFactory.decodeResource(
					getResources(), R.drawable.control_arrow)));
		} else {
			home_security_iv_arr.setImageBitmap(arrbm);
		}
		home_security_iv_arr.postInvalidate();
		Log.i("Fragment_3_0_Control", "initModeBtn modelist="
				+ C.getCurrentHome().getModelist().size());
		for (int i = 0; i < 4; i++) {
			if (modepage * 4 + i < C.getCurrentHome().getModelist().size()) {
				Log.i("Fragment_3_0_Control", "initmodebtn mode"
						+ (C.getCurrentHome().getModelist().get(
								modepage * 4 + i)).getmodeID() + ",runnstatus="
						+ C.getCurrentHome().getModelist().get(modepage * 4 + i).getRunstatus());
				displayMode[i]=C.getCurrentHome().getModelist().get(modepage * 4 + i);
				Log.i("Fragment_3_0_Control","initModeBtn displayMode="+displayMode[i].getEntry_delay());
				
			} else {
				// Only pages 0 and 1 get an Add placeholder in the first empty slot; on later
				// pages empty slots stay null and their buttons become invisible.
				if(modepage<2){
					displayMode[i]=new Mode();
					displayMode[i].setAdd(true);
				}
				break;
			}
		}

		// With a camera, slots 1 and 2 are swapped so the second visible button carries the mode
		// from list index 2.
		if (Act_HomePage.haveIpu() == 1) {
			// 交換displayMode[1]和displayMode[2]
			Mode tempmode = displayMode[1];
			displayMode[1] = displayMode[2];
			displayMode[2] = tempmode;
		}
		btnFunction();
	}

	/**
	 * 设置button为默认状态
	 * 
	 * @param index
	 */
	public void defultimg(int index) {
		Log.i("Fragment_3_0_Control", "---5555555555");
		switch (index) {
		case 0:
			home_security_bt_arm
					.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_bt_iv_arm
					.setImageResource(R.drawable.fortify_default_profile);
			home_security_bt_arm.setVisibility(View.VISIBLE);
			home_security_bt_iv_arm.setVisibility(View.VISIBLE);
			home_security_bt_tv_arm.setVisibility(View.VISIBLE);
			break;
		case 1:
			home_security_bt_disarm
					.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_iv_disarm
					.setImageResource(R.drawable.fortify_default_profile);
			home_security_bt_disarm.setVisibility(View.VISIBLE);
			home_security_iv_disarm.setVisibility(View.VISIBLE);
			home_security_tv_disarm.setVisibility(View.VISIBLE);
			break;
		case 2:
			home_security_bt_home
					.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_iv_home
					.setImageResource(R.drawable.fortify_default_profile);
			home_security_bt_home.setVisibility(View.VISIBLE);
			home_security_iv_home.setVisibility(View.VISIBLE);
			home_security_tv_home.setVisibility(View.VISIBLE);
			break;
		case 3:
			home_security_bt_panic
					.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_iv_panic
					.setImageResource(R.drawable.fortify_default_profile);
			home_security_bt_panic.setVisibility(View.VISIBLE);
			home_security_iv_panic.setVisibility(View.VISIBLE);
			home_security_tv_panic.setVisibility(View.VISIBLE);

			break;

		}

	}

	/**
	 * 根据displayMode刷新模式按键的显示。
	 */
	public void btnFunction() {
		Log.i("Fragment_3_0_Control", "btnFunction modepage=" + modepage);
		if (modepage > 0) {
			// 根据modepage，显示相应的按键
			for (int i = 0; i < displayMode.length; i++) {
				// Each slot is reset first so a button hidden on a previous page becomes visible
				// again.
				defultimg(i);
				if (displayMode[i] != null) {
					Log.i("Fragment_3_0_Control", "btnFunction i=" + i);
					Log.i("Fragment_3_0_Control", "displayMode "
							+ i + " getRunstatus()="
							+ displayMode[i].getRunstatus());
					switch (i) {
					case 0:
						Log.i("Fragment_3_0_Control", "---------00000000000");
						home_security_bt_tv_arm.setText(displayMode[i].getmodeName());
						if (displayMode[i].isAdd() ) {
							home_security_bt_arm
							.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_bt_iv_arm	.setImageResource(R.drawable.mode_add);
							home_security_bt_tv_arm.setText(getResources().getString(R.string.control_add_mode));
						}else{
							Log.i("Fragment_3_0_Control", "------11111111111111");
							if (displayMode[i].getRunstatus().equals("1")) {
								Log.i("Fragment_3_0_Control", "22222222222222");
								home_security_bt_arm
										.setBackgroundResource(R.drawable.fortify_profile_bg_down);
								home_security_bt_iv_arm
										.setImageResource(R.drawable.fortify_profile_down);
							} else {
								Log.i("Fragment_3_0_Control", "3333333333333");
								home_security_bt_arm
										.setBackgroundResource(R.drawable.fortify_default_bg);
								home_security_bt_iv_arm
										.setImageResource(R.drawable.fortify_default_profile);

							}
						}
					
						home_security_bt_arm.postInvalidate();
						home_security_bt_iv_arm.postInvalidate();
						break;
					case 1:
						defultimg(i);
						home_security_tv_disarm.setText(getResources().getString(
								R.string.home_security_tv_disarm));
						home_security_tv_disarm.setText(displayMode[i]
								.getmodeName());
						if (displayMode[i].isAdd() ) {
						    home_security_bt_disarm.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_iv_disarm	.setImageResource(R.drawable.mode_add);
							home_security_tv_disarm.setText(getResources().getString(R.string.control_add_mode));
						}else if (displayMode[i].getRunstatus().equals("1")) {
							Log.i("Fragment_3_0_Control",
									"home_security_bt_disarm runstatus 1");
							home_security_bt_disarm
									.setBackgroundResource(R.drawable.fortify_profile_bg_down);
							home_security_iv_disarm
									.setImageResource(R.drawable.fortify_profile_down);
						} else {
							Log.i("Fragment_3_0_Control",
									"home_security_bt_disarm runstatus 2");
							home_security_bt_disarm
									.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_iv_disarm
									.setImageResource(R.drawable.fortify_default_profile);
						}
						home_security_bt_disarm.postInvalidate();
						home_security_iv_disarm.postInvalidate();
						break;
					case 2:
						defultimg(i);
						home_security_tv_home
								.setText(displayMode[i].getmodeName());
						if (displayMode[i].isAdd() ) {
							home_security_bt_home
							.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_iv_home	.setImageResource(R.drawable.mode_add);
							home_security_tv_home.setText(getResources().getString(R.string.control_add_mode));
						} else if (displayMode[i].getRunstatus().equals("1")) {
							Log.i("Fragment_3_0_Control",
									"home_security_bt_home runstatus 1");
							home_security_bt_home
									.setBackgroundResource(R.drawable.fortify_profile_bg_down);
							home_security_iv_home
									.setImageResource(R.drawable.fortify_profile_down);

						} else {
							Log.i("Fragment_3_0_Control",
									"home_security_bt_home runstatus 2");
							home_security_bt_home
									.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_iv_home
									.setImageResource(R.drawable.fortify_default_profile);

						}
						home_security_bt_home.postInvalidate();
						home_security_iv_home.postInvalidate();

						break;
					case 3:
						defultimg(i);
						home_security_tv_panic
								.setText(displayMode[i].getmodeName());
						if (displayMode[i].isAdd() ) {
							home_security_bt_panic
							.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_iv_panic	.setImageResource(R.drawable.mode_add);
							home_security_tv_panic.setText(getResources().getString(R.string.control_add_mode));
						} else if (displayMode[i].getRunstatus().equals("1")) {
							home_security_bt_panic
									.setBackgroundResource(R.drawable.fortify_profile_bg_down);
							home_security_iv_panic
									.setImageResource(R.drawable.fortify_profile_down);
						} else {
							home_security_bt_panic
									.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_iv_panic
									.setImageResource(R.drawable.fortify_default_profile);
						}
						home_security_bt_panic.postInvalidate();
						home_security_iv_panic.postInvalidate();
						break;
					}
				} else {
					switch (i) {
					case 0:
						home_security_bt_arm.setVisibility(View.INVISIBLE);
						home_security_bt_iv_arm.setVisibility(View.INVISIBLE);
						home_security_bt_tv_arm.setVisibility(View.INVISIBLE);
						break;
					case 1:
						home_security_bt_disarm.setVisibility(View.INVISIBLE);
						home_security_iv_disarm.setVisibility(View.INVISIBLE);
						home_security_tv_disarm.setVisibility(View.INVISIBLE);
						break;
					case 2:
						home_security_bt_home.setVisibility(View.INVISIBLE);
						home_security_iv_home.setVisibility(View.INVISIBLE);
						home_security_tv_home.setVisibility(View.INVISIBLE);
						break;
					case 3:
						home_security_bt_panic.setVisibility(View.INVISIBLE);
						home_security_iv_panic.setVisibility(View.INVISIBLE);
						home_security_tv_panic.setVisibility(View.INVISIBLE);
						break;
					}
				}
			}
			return;
		} else {
			Log.i("Fragment_3_0_Control", "btnFunction modepage=" + modepage);
			// Page 0 starts from the default look and full visibility, then highlights only slots
			// whose runstatus is "1".
			home_security_bt_arm.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_bt_disarm.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_bt_home.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_bt_panic.setBackgroundResource(R.drawable.fortify_default_bg);

			home_security_bt_iv_arm
					.setImageResource(R.drawable.fortify_default_arm);
			home_security_iv_disarm
					.setImageResource(R.drawable.fortify_default_disarm);
			home_security_iv_home
					.setImageResource(R.drawable.fortify_default_home);
			home_security_iv_panic
					.setImageResource(R.drawable.fortify_default_panic);
			home_security_bt_iv_arm.setVisibility(View.VISIBLE);
			home_security_iv_disarm.setVisibility(View.VISIBLE);
			home_security_iv_home.setVisibility(View.VISIBLE);
			home_security_iv_panic.setVisibility(View.VISIBLE);
			home_security_bt_arm.setVisibility(View.VISIBLE);
			home_security_bt_iv_arm.setVisibility(View.VISIBLE);
			home_security_bt_tv_arm.setVisibility(View.VISIBLE);
			home_security_bt_disarm.setVisibility(View.VISIBLE);
			home_security_iv_disarm.setVisibility(View.VISIBLE);
			home_security_tv_disarm.setVisibility(View.VISIBLE);
			home_security_bt_home.setVisibility(View.VISIBLE);
			home_security_iv_home.setVisibility(View.VISIBLE);
			home_security_tv_home.setVisibility(View.VISIBLE);
			home_security_bt_panic.setVisibility(View.VISIBLE);
			home_security_iv_panic.setVisibility(View.VISIBLE);
			home_security_tv_panic.setVisibility(View.VISIBLE);
			for (int i = 0; i < displayMode.length; i++) {
				if (displayMode[i] != null) {
					Log.i("Fragment_3_0_Control", "displayMode[" + i
							+ "] runstatus=" + displayMode[i].getRunstatus());
					switch (i) {
					case 0:
						Log.i("Fragment_3_0_Control", "---------00000000000");
						if (Act_HomePage.haveIpu() == 1) {
							if (displayMode[i].getRunstatus().equals("1")) {
								home_security_bt_arm
										.setBackgroundResource(R.drawable.fortify_arm_bg_down);
								home_security_bt_iv_arm
										.setImageResource(R.drawable.mode_alerts_on);
								home_security_bt_tv_arm
										.setText(getResources().getString(
												R.string.camera_control_alerton));
							} else {
								home_security_bt_arm
										.setBackgroundResource(R.drawable.fortify_default_bg);
								home_security_bt_iv_arm
										.setImageResource(R.drawable.mode_alerts_on_normal);
								home_security_bt_tv_arm
										.setText(getResources().getString(
												R.string.camera_control_alerton));

							}

						} else {
							Log.i("Fragment_3_0_Control", "---------11111111111");
							if (displayMode[i].getRunstatus().equals("1")) {
								Log.i("Fragment_3_0_Control", "---------22222222222");
								home_security_bt_arm
										.setBackgroundResource(R.drawable.fortify_arm_bg_down);
								home_security_bt_iv_arm
										.setImageResource(R.drawable.fortify_arm_down);
							} else {
								Log.i("Fragment_3_0_Control", "---------44444444444");
							}
							home_security_bt_tv_arm.setText(getResources().getString(
									R.string.home_security_tv_arm));

						}

						break;
					case 1:
						Log.i("Fragment_3_0_Control", "Act_HomePage.haveIpu()="+Act_HomePage.haveIpu());
						if (Act_HomePage.haveIpu() == 1) {
							if (displayMode[i].getRunstatus().equals("1")) {
								home_security_bt_home
										.setBackgroundResource(R.drawable.fortify_disarm_bg_down);
								home_security_iv_home
										.setImageResource(R.drawable.mode_alerts_off);
								home_security_tv_home
										.setText(getResources().getString(
												R.string.camera_control_alertoff));
							} else {
								home_security_bt_home
										.setBackgroundResource(R.drawable.fortify_default_bg);
								home_security_iv_home
										.setImageResource(R.drawable.mode_alerts_off_normal);
								home_security_tv_home
										.setText(getResources().getString(
												R.string.camera_control_alertoff));
							}
						} else {
							if (displayMode[i].getRunstatus().equals("1")) {
								home_security_bt_home
										.setBackgroundResource(R.drawable.fortify_home_bg_down);
								home_security_iv_home
										.setImageResource(R.drawable.fortify_home_down);
							}
							home_security_tv_home.setText(getResources().getString(
								R.string.home_security_tv_home));
						}
						
						break;
					case 2:
						if (Act_HomePage.haveIpu() == 0) {
							Log.i("Fragment_3_0_Control", "------------------------disarm");
							if (displayMode[i].getRunstatus().equals("1")) {
								home_security_bt_disarm
										.setBackgroundResource(R.drawable.fortify_disarm_bg_down);
								home_security_iv_disarm
										.setImageResource(R.drawable.fortify_disarm_down);
							}
							home_security_tv_disarm.setText(getResources().getString(
									R.string.home_security_tv_disarm));
						}

						break;
					case 3:
						if (Act_HomePage.haveIpu() == 0) {
							if (displayMode[i].getRunstatus().equals("1")) {
								home_security_bt_panic
										.setBackgroundResource(R.drawable.fortify_panic_bg_down);
								home_security_iv_panic
										.setImageResource(R.drawable.fortify_panic_down);
							}
							home_security_tv_panic.setText(getResources().getString(
									R.string.home_security_tv_panin));

						}

						break;
					}
				}
			}

		}
		home_security_iv_disarm.postInvalidate();
		home_security_tv_disarm.postInvalidate();
		home_security_bt_disarm.postInvalidate();
		home_security_iv_panic.postInvalidate();
		home_security_bt_panic.postInvalidate();
		home_security_tv_panic.postInvalidate();
		home_security_bt_home.postInvalidate();
		home_security_iv_home.postInvalidate();
		home_security_tv_home.postInvalidate();
		home_security_bt_arm.postInvalidate();
		home_security_bt_tv_arm.postInvalidate();
		home_security_bt_iv_arm.postInvalidate();
	}

	/**
	 * Order matters: initModeBtn fills displayMode and draws, cameraFunction hides the third and
	 * fourth buttons when a camera is present, and then the margins are applied for the current
	 * edit state.
	 */
	public void initButtonLayout() {
		Log.i("Fragment_3_0_Control", "---initButtonLayout");
		 initModeBtn();
		 cameraFunction();
		setButtonLayout(control_bt1_layout, 0, isEditor);
		setButtonLayout(control_bt2_layout, 1, isEditor);
		setButtonLayout(control_bt3_layout, 2, isEditor);
		setButtonLayout(control_bt4_layout, 3, isEditor);
	}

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

			// Exceptions such as a detached activity are logged, and the button keeps its old
			// params.
			bt.setLayoutParams(layoutParams);
		} catch (Exception e) {
			Log.e("Fragment_3_0_Control", "setButtonLayout err="+e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * position the mode button labels by button index
	 * @param btnindex 
	 */
	@SuppressWarnings("deprecation")
	public void setTvParams(int btnindex ){
		RelativeLayout.LayoutParams tvlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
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
			// With a camera, mobile models get larger offsets (110 and 40) than the default 40 and
			// 20.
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

	/**
	 * With a camera only two buttons are used, so the third and fourth layouts are hidden.
	 */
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
				// In these dialogs the not-now label is the first button and update the second, so
				// fupdateOnclick opens the update screen from noOnclick.
				dialog.init(getActivity(), "", getResources().getString(msgid), getResources().getString(R.string.not_now), getResources().getString(R.string.firmware_update_tv_update), new fupdateOnclick(), false);
				isShow = false;
			}else{
				Log.i("Fragment_3_0_Control", "cameralist="+L.getAllCameraList(getActivity()));
				for(Map.Entry<String, CameraInfo> ci:L.getAllCameraList(getActivity()).entrySet()){
					String version = ci.getValue().getFirmwareVersion();
					// Camera types 2, 4, 5 and 6 have their own minimum versions; any other type
					// uses the type 2 minimum.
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
		if(C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")){
			home_security_tv_editor.setVisibility(View.GONE);
			home_security_tv_editor.postInvalidate();
		}else{
			home_security_tv_editor.setVisibility(View.VISIBLE);
			home_security_tv_editor.postInvalidate();
		}
	}

	/**
	 * Decides whether to warn about the open sensor for a slot. No warning is needed when that
	 * sensor belongs to the mode with detection or display detection set to 0. Any exception
	 * leaves the answer true, so the warning shows.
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
				Sensor sn = iterator.next();
				Log.i("Fragment_3_0_Control", "showDialog snmac="+sn.getMac());
				Log.i("Fragment_3_0_Control", "showDialog sndetect="+sn.getDetect()+",displaydetect="+sn.getDetect_display());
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
			if(C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("2")
					&&!Act2_1_Control.isSetTimezone&&!CommonMethod.getLocalTimeZone().equals(C.getCurrentIPU("Fragment_3_0_Control").getTimezone())){
				if(!CommonMethod.getLocalTimeZone().equals("")){
					Log.d("Fragment_3_0_Control", "set time zone tip=========");
					Act2_1_Control.isSetTimezone = true;

					SharePreferenceOperator.setBooleanValue(getActivity(), PreferenceKey.ISTIMEZONE,Act2_1_Control.isSetTimezone);
					Log.d("Fragment_3_0_Control", "is need update=="+C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus());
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

	/**
	 * Firmware Upgrade Notice 
	 */
	class fupdateOnclick implements DialogActivity.BtnOnclick{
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
