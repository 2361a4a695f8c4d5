/*
 * Runs a demo security-panel screen with four mode buttons: arm, home, disarm, and a panic/profile
 * slot. Each tap sends a mode code through Show_Demo_Act2_1_Control.clickeButton. The controller
 * posts its results to this fragment's handler, which repaints the buttons and records the running
 * profile in the current IPU held by C. onCreateView re-reads the user and IPU XML when the
 * controller's login flag is set, binds views in initUI and only then attaches listeners. A
 * profile-type message with arg1 0 starts loadingover, which chains an app update prompt, a time
 * zone tip and the firmware check in ipu_Update.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.common.XMLContentHandler;
import andon.isa.adapter.Adapter_Popup_Profile;
import andon.isa.database.DatabaseController;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Profile;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.popupwindow.Popup_Profile;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.UdpCommand;
import andon.isa.setting.Firmware_Update;
import andon.isa.setting.updateService;
import andon.isa.start.Act1_2_iSmartAlarm_Login;
import andon.isa.start.Act2_6_Firmware_Update;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.show.demo.model.Show_Demo_Act2_1_Control;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.show.demon.model.ShowModelCommon;
import andon.viewcontrol.Backgroundservice;
import andon.viewcontrol.SensorManagerHelper;
import andon.viewcontrol.Tcp_Control;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only view references and per-screen flags itself. User, IPU, version lists and update
 * flags live in static C and in static fields of the controller, Backgroundservice and
 * Act2_6_Firmware_Update, so changes made here are seen by those classes too.
 */
public class ShowDemo_Fragment10_1_fortify extends Fragment{
 
	/**
	 * Message code passed to Firmware_Update.getNews and matched in the handler switch beside the
	 * controller's codes. Because it is a case label in the same switch, it must stay distinct
	 * from those codes or the switch will not compile.
	 */
	public static final int GET_VERSION = 1010;
	/**
	 * Also passed as the caller name to C.getCurrentUser, C.getCurrentIPU and the other helpers
	 * that take a tag, and used as the key for pDialog.cancelProgress.
	 */
	public static final String TAG = "Fragment10_1_fortify";
	/**
	 * Root view from onCreateView. initUI looks up every child inside it, and both popups anchor
	 * to its home_security child, so neither popup can be shown before onCreateView has run.
	 */
	private View fragment10_1_fortify;
	private Fragment fragment;
	/**
	 * Created afresh in each onCreateView; its shake listener starts shake_runnable on a new
	 * thread.
	 */
	private SensorManagerHelper sensorHelper;

	private RelativeLayout home_security_content_layout, home_security;
	private ImageView home_security_iv_icon, home_security_iv_home,
			home_security_iv_disarm, home_security_iv_red;
	private TextView home_security_tv_family, home_security_tv_load,
			home_security_tv_home, home_security_tv_disarm,
			home_security_tv_panic, home_security_tv_tag,
			home_security_bt_tv_arm;
	private TextView home_security_tv_editor;
	TextView homeView;
	TextView tv_text1;
	TextView tv_text2;

	private Button home_security_bt_arm, home_security_bt_disarm,
			home_security_bt_home, home_security_bt_panic;
	private ImageView  home_security_bt_iv_arm,

	home_security_iv_panic,

	home_security_iv_message;

	private ProgressBar home_security_progressbar_arm,
			home_security_progressbar_disarm,
			home_security_progressbar_home,
			home_security_progressbar_panic;
	
	private ImageView home_security_iv_warning;

	/**
	 * Shared by all instances. onCreateView reassigns it from PDialogUtil.getInstance(), and
	 * cancelProgress dismisses through it.
	 */
	public static PDialogUtil pDialog = null;
	/**
	 * Static, so once guidDialog sets it true the guide overlay is skipped for every later
	 * instance in the same process. guidDialog's error paths also set it true.
	 */
	public static boolean isFirstintoHome_security = false;

	private LinearLayout mainLayout;

	/**
	 * closeService stops the service only when this holds an intent.
	 */
	public static Intent backgroudIntent = null; // background service
	
	private TextView ismartalarm_public_bt_new;
	private Show_Demo_Act2_1_Control control;
	/**
	 * Used by backtoLogin and by the member branch of ipu_Update to delete the user's push
	 * messages.
	 */
	public DatabaseController dbc;
	/**
	 * Panic tap counter. The panic path resets it to 0 before sending, and every profile-type
	 * message resets it as well.
	 */
	private int count;
	/**
	 * Gates all four button listeners. When false, the panic button opens the profile popup
	 * instead of sending a command.
	 */
	private boolean isEditor = true;
	/**
	 * Chooses the panic slot's icon in clickDISALRM and clickHOME, and the branch taken on a panic
	 * tap. Every profile-type message sets it back to false.
	 */
	private boolean isProfile = false;
	private int popindex = 0;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(1, "fragment10_1_fortify");
		fragment10_1_fortify = inflater.inflate(
				R.layout.showdemo_fragment10_1_fortify, container, false);
		((ShowDemon_Act_HomePage)getActivity()).clearAndchosenSelection(1);
		pDialog = PDialogUtil.getInstance();

		// Built before initUI because initUI ends with control.initData. The handler passed here
		// is where the controller posts its results.
		control = new Show_Demo_Act2_1_Control(getActivity(), handler);
		
		// The static cloud protocol is built lazily from the current user's phone, password and
		// country code, and only when it is missing. backtoLogin and the member update path set it
		// to null, so the next view rebuilds it.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		CommonMethod.showCurUser("in 10_1");

        // Reset for each new view. guidDialog may clear it again while the guide overlay is
        // pending, which makes the menu icon ignore taps.
        canclick=true;

		Log.d(TAG, "is login ffffffffffffff ="+Show_Demo_Act2_1_Control.login);

		// The login flag is consumed once and cleared right away. Recreating the view later
		// therefore does not reparse the XML or clear the camera list again.
		if (Show_Demo_Act2_1_Control.login) {
			
			if(ShowModelCommon.show_camera_list!=null){
				ShowModelCommon.show_camera_list.clear();
			}
			
			Show_Demo_Act2_1_Control.login = false;

			// One content handler serves both parses. The user is set first because setIpuList is
			// called on that user, and getCurrentIPU on the following lines reads the list just
			// set.
			XMLContentHandler handler = new XMLContentHandler();
			CommonMethod.parserXML(getActivity(), "user.xml", handler);
			C.setCurrentUser(TAG, handler.getUser());
			CommonMethod.parserXML(getActivity(), "ipusensordata.xml", handler);
			C.getCurrentUser(TAG).setIpuList(TAG, handler.getIpuList());
			for(Sensor sn:C.getCurrentIPU(TAG).getSensorQueue()){
				Log.p(TAG, "sensorqueue="+sn.getMac()+",name="+sn.getName());
			}
			
			// delete error info
			try {
				// A failed delete is only logged, so a database error never stops the screen from
				// loading.
				DatabaseController dbc = new DatabaseController(getActivity());
				dbc.deleteLogoByHostKey(C.getCurrentUser(TAG).getTels());
			} catch (Exception e) {
				Log.e(TAG, "dbc err="+e.toString());
			}
		}
		
		// Order matters: onClickEvent attaches listeners to views that initUI looks up, so
		// swapping these calls gives NullPointerException.
		initUI();

		onClickEvent();

		sensorHelper = new SensorManagerHelper(
				getActivity());
		sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {

			@Override
			public void onShake() {
				Log.d(TAG, "Shake!!!");
				// Stopping the alarm sound is a UDP command, so it runs on its own thread rather
				// than on the thread that delivers onShake.
				new Thread(shake_runnable).start();

			}
		});
		
		// Changes the soft input mode of the host activity's window, so the setting stays in force
		// for other fragments shown there.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return fragment10_1_fortify;
	}
    
    /**
     * Set by startService to the intent that started updateService.
     */
    public static Intent updateintent;
	@Override
	public void onDestroyView() {
		// onCreateView makes a new helper each time, so this view's one stops listening here.
		sensorHelper.stop();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Once set, ipu_Update shows no further dialogs or intents. Results arriving after destroy
		// therefore leave the dead screen alone.
		isFinish = true;
		// Also cleared in onStop, so the flag is false whenever the fragment is not started.
		Backgroundservice.in_Fragment10_1_fortify = false;
		
		// Stops the controller's timer so it posts no more messages to this handler.
		if(control!=null){
			control.stopTimer();
		}
		super.onDestroy();
	}
	
	/**
	 * init UI
	 */
	private void initUI() {
		// Binds every view and fills in the IPU name, the email warning and the unread-message
		// icon, then starts the controller's data load. It must run after inflation and after
		// control is built.
		home_security_content_layout = (RelativeLayout) fragment10_1_fortify
				.findViewById(R.id.home_security_content_layout);
		home_security = (RelativeLayout) fragment10_1_fortify
				.findViewById(R.id.home_security);

		home_security_iv_icon = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_icon);

		home_security_iv_icon.setBackgroundResource(R.drawable.draw_menu);
		home_security_tv_family = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_family);

		home_security_tv_editor = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_editor);
		
		// The editor label is repurposed as a quit-demo link; its click listener opens
		// Panel_1_0_Login.
		home_security_tv_editor.setText(getActivity().getResources().getString(R.string.quit_demo));

		Log.d(TAG, "C.getCurrentUser(TAG).getJurisdiction()="+C.getCurrentUser(TAG).getJurisdiction());

		home_security_tv_load = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_load);

		home_security_bt_arm = (Button) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_arm);
		home_security_bt_tv_arm = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_tv_arm);
		home_security_bt_iv_arm = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_iv_arm);
		home_security_progressbar_arm = (ProgressBar) fragment10_1_fortify
				.findViewById(R.id.home_security_progressbar_arm);

		home_security_bt_disarm = (Button) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_disarm);
		home_security_tv_disarm = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_disarm);
		home_security_iv_disarm = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_disarm);
		home_security_progressbar_disarm = (ProgressBar) fragment10_1_fortify
				.findViewById(R.id.home_security_progressbar_disarm);

		home_security_bt_home = (Button) fragment10_1_fortify
				.findViewById(R.id.home_security_bt_home);
		home_security_tv_home = (TextView) fragment10_1_fortify
				.findViewById(R.id.home_security_tv_home);
		home_security_iv_home = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_home);
		home_security_progressbar_home = (ProgressBar) fragment10_1_fortify
				.findViewById(R.id.home_security_progressbar_home);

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

		home_security_iv_message = (ImageView) fragment10_1_fortify
				.findViewById(R.id.home_security_iv_message);

		// Looked up in the activity's layout, not this fragment's view, because the new-version
		// badge belongs to the host. ipu_Update, the download receiver and setupdataRed toggle it.
		ismartalarm_public_bt_new = (TextView) getActivity().findViewById(R.id.ismartalarm_public_bt_new);

		showProgress();

		Log.d(TAG, "ipu name ="+C.getCurrentIPU(TAG).getIpuname());
		
		// An empty IPU name falls back to the IPU ID: name "" with ID "X1" shows "X1".
		home_security_tv_family.setText((C.getCurrentIPU(TAG).getIpuname().equals(""))?
				C.getCurrentIPU(TAG).getIpuID():C.getCurrentIPU(TAG).getIpuname());
		
		home_security_iv_warning = (ImageView) fragment10_1_fortify.findViewById(R.id.home_security_iv_warning);
		mainLayout = (LinearLayout) fragment10_1_fortify.findViewById(R.id.main_layout);
		Log.d(TAG+"initUI()", "user email="+C.getCurrentUser(TAG).getEmail());
		if(!C.getCurrentUser(TAG).getEmail().equals("")&&!C.getCurrentUser(TAG).getEmail().equals("0@0.0")){
			home_security_iv_warning.setVisibility(View.GONE);	
		}
		
		// Refreshes C.needRead before it is read below.
		C.getNeedRead();

		Log.d(TAG, "initui needRead=" + C.needRead);
		// Any count above 0 shows the unread icon; 0 or less hides it.
		if (C.needRead > 0) {
			home_security_iv_message.setVisibility(View.VISIBLE);
		} else {
			home_security_iv_message.setVisibility(View.GONE);
		}
		
		// Started last, so any result the controller posts finds all views bound. open_or_close
		// then sets the host's menu state.
		control.initData();
		((ShowDemon_Act_HomePage)getActivity()).open_or_close(false, true);
	}
	
	@Override
	public void onStop() {
		CommonMethod.showCurUser("ttttttttttttt");
		// Cleared here and in onDestroy.
		Backgroundservice.in_Fragment10_1_fortify = false;
		super.onStop();
	}

	/**
	 * Static, so it can run with any context after the fragment is gone. Each step has its own
	 * try, so a failure to stop the service still lets the receiver be unregistered. Unregistering
	 * a receiver that is not registered throws IllegalArgumentException, which is caught and
	 * logged.
	 */
	public static void closeService(Context context) {
		try {
			
			if (backgroudIntent != null) {
				 context.stopService(backgroudIntent);
			}
		} catch (Exception e) {
			Log.d(TAG, "fragment10_1  onDestroy");
			e.printStackTrace();
		}

		if (Show_Demo_Act2_1_Control.msgReceiver != null) {
			try {
				Log.d(TAG, "onstop unregisterReceiver msgReceiver");
				context.unregisterReceiver(
						Show_Demo_Act2_1_Control.msgReceiver);
			} catch (Exception e) {
				Log.e(TAG+"onDestroy()", "Exception e=" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart() {
		Log.d(TAG,"onStart");
		super.onStart();
	}
	
	// on cilck event
	private void onClickEvent() {

		// Tapping the content overlay closes the slide menu and hides the overlay, but only when
		// slideMenuisShowing returns false.
		home_security_content_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!((ShowDemon_Act_HomePage)getActivity())
						.slideMenuisShowing()) {
					((ShowDemon_Act_HomePage)getActivity()).closeMenu();
					home_security_content_layout.setVisibility(View.GONE);
				}

			}
		});

		home_security_iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    Log.d(TAG, "click icon "+canclick+",slide showing="+((ShowDemon_Act_HomePage)getActivity())
						.slideMenuisShowing());
				// Taps are ignored while canclick is false, that is, while the guide overlay is
				// pending. When slideMenuisShowing is true the menu is opened. Otherwise arm,
				// disarm and home are re-enabled (panic is not) and the menu is closed.
				if(canclick){
				if (((ShowDemon_Act_HomePage)getActivity())
						.slideMenuisShowing()) {
					((ShowDemon_Act_HomePage)getActivity()).openMenu();
					
					
				} else {
					
					home_security_bt_arm.setEnabled(true);
					home_security_bt_disarm.setEnabled(true);
					home_security_bt_home.setEnabled(true);
					
					
					((ShowDemon_Act_HomePage)getActivity()).closeMenu();
				}}
			}
		});

		
		home_security_tv_editor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowDemonFragmentFactory.FragmentToAct(getActivity(), Panel_1_0_Login.class);
			}
		});

		// Each mode button sends its code with the same number as type: arm "0"/0, home "1"/1,
		// disarm "2"/2, and panic uses type 3. The spinner stays until the handler's success or
		// fail case hides all spinners. Unlike panic, these three do not call Button_Unable_Click,
		// so they stay clickable while a request is pending.
		home_security_bt_arm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if(isEditor){
					Log.d(TAG, "canbeclick="+Backgroundservice.canbeclick);	
						
					andon.show.demo.model.Toast.show(getActivity(), getActivity().getResources().getString(R.string.home_tv_tv1), Toast.LENGTH_LONG);
					
					control.clickeButton("0", handler, 0);
					home_security_progressbar_arm.setVisibility(View.VISIBLE);
				}

			}
		});

		home_security_bt_disarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if(isEditor){
					
				andon.show.demo.model.Toast.show(getActivity(), getActivity().getResources().getString(R.string.home_tv_tv2), Toast.LENGTH_LONG);
					
					control.clickeButton("2", handler, 2);
					home_security_progressbar_disarm.setVisibility(View.VISIBLE);
				}

			}
		});

		home_security_bt_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if(isEditor){
				
				Log.d(TAG, "canbeclick="+Backgroundservice.canbeclick);	
				
				andon.show.demo.model.Toast.show(getActivity(), getActivity().getResources().getString(R.string.home_tv_tv3), Toast.LENGTH_LONG);
					
					control.clickeButton("1", handler, 1);
					home_security_progressbar_home.setVisibility(View.VISIBLE);
				}

			}
		});

		home_security_bt_panic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isEditor){
					// With a profile set, the display profile's ID is sent when it exists and is
					// non-empty. A null display profile or an empty ID falls back to "3". Buttons
					// are locked first and are unlocked by Button_Unable_Click_Fail in the
					// handler.
					if (isProfile) { // if the profile already have
						home_security_progressbar_panic.setVisibility(View.VISIBLE);
						Button_Unable_Click();
						if(C.getCurrentIPU(TAG).getDisplayProfile()!=null){
						if(!C.getCurrentIPU(TAG).getDisplayProfile().getProfileID().equals("")){
						String pfID = C.getCurrentIPU(TAG).getDisplayProfile().getProfileID();
						control.clickeButton(pfID, handler, 3);
						}else{
							control.clickeButton("3", handler, 3);
						}
						}else {
							control.clickeButton("3", handler, 3);
						}
						
					} else {
						// The counter is raised before the test. On the else branch it is cleared
						// before the same ID-or-"3" choice as the profile branch is sent.
						count++;
						andon.show.demo.model.Toast.show(getActivity(), getActivity().getResources().getString(R.string.home_tv_tv4), Toast.LENGTH_LONG);
						if(count < 1){
							clickPANIC(true, false);
						}else{
							count = 0;
							home_security_progressbar_panic.setVisibility(View.VISIBLE);
							Button_Unable_Click();
							if(C.getCurrentIPU(TAG).getDisplayProfile()!=null){
							if(!C.getCurrentIPU(TAG).getDisplayProfile().getProfileID().equals("")){
							String pfID = C.getCurrentIPU(TAG).getDisplayProfile().getProfileID();
							control.clickeButton(pfID, handler, 3);
							}else{
								control.clickeButton("3", handler, 3);
							}
							}else{
								control.clickeButton("3", handler, 3);
							}
						}
					}


				}else{
					showPopup_Profile();// set profile
				}

			}
		});

	}
	
	/**
	 * Adapter of the current profile popup; the Done listener reads its selection.
	 */
	Adapter_Popup_Profile adapter_Popup_Profile;
	/**
	 * Static so DisDialog can check whether the popup is showing and keep the progress dialog up
	 * while it is.
	 */
	public static Popup_Profile popup_Profile;
	/**
	 * Opens the profile chooser and hides the editor label until Done is tapped. Done restores the
	 * label and dismisses the popup. A selection index of 0 or more shows progress and sends that
	 * group through the adapter's static control, whose result returns on this handler. A negative
	 * index only closes the popup.
	 */
	protected void showPopup_Profile() {

		popup_Profile = new Popup_Profile(getActivity());

		adapter_Popup_Profile = new Adapter_Popup_Profile(getActivity(), handler, popup_Profile.elv_profile_main_list);
		popup_Profile.elv_profile_main_list.setAdapter(adapter_Popup_Profile);
		popup_Profile.show();
		home_security_tv_editor.setVisibility(View.GONE);
		popup_Profile.tv_profile_main_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				home_security_tv_editor.setVisibility(View.VISIBLE);
				popup_Profile.dimiss();
				if (adapter_Popup_Profile.getSelectGroupItem() >= 0) {
					showProgress();
					Adapter_Popup_Profile.control.updateProfileDisplay(
						adapter_Popup_Profile.getGroupArray().get(adapter_Popup_Profile.getSelectGroupItem())
					,handler);
				}
			}
		});

	}

	/**
	 * setClickable(false) stops taps without changing the enabled look, so the buttons look normal
	 * while locked. Button_Unable_Click_Fail undoes it.
	 */
	private void Button_Unable_Click() {
		home_security_bt_arm.setClickable(false);
		home_security_bt_disarm.setClickable(false);
		home_security_bt_home.setClickable(false);
		home_security_bt_panic.setClickable(false);
	}

	/**
	 * Despite its name, the handler runs this after both success and failure. It unlocks all four
	 * buttons and hides all four spinners.
	 */
	private void Button_Unable_Click_Fail() {
		Log.d(TAG, "Button_Unable_Click_Fail");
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
	 * Draws arm as pressed and the rest as default, hides the red panic marker, then records
	 * profile "0" as running. The click methods share the codes 0 arm, 1 home, 2 disarm and 3
	 * panic, matching what the buttons send and what the profile-type switch reads.
	 */
	public void clickAMR() {
		Log.d(TAG, "clickAMR");
		home_security_bt_arm
				.setBackgroundResource(R.drawable.fortify_arm_bg_down);
		home_security_bt_disarm
				.setBackgroundResource(R.drawable.fortify_default_bg);
		home_security_bt_home
				.setBackgroundResource(R.drawable.fortify_default_bg);

		home_security_bt_iv_arm.setImageResource(R.drawable.fortify_arm_down);
		home_security_iv_disarm
				.setImageResource(R.drawable.fortify_default_disarm);
		home_security_iv_home.setImageResource(R.drawable.fortify_default_home);

		home_security_bt_panic
				.setBackgroundResource(R.drawable.fortify_default_bg);
		home_security_iv_panic
				.setImageResource(R.drawable.fortify_default_panic);

		home_security_bt_arm.postInvalidate();
		home_security_bt_disarm.postInvalidate();
		home_security_bt_home.postInvalidate();
		home_security_bt_panic.postInvalidate();

		// profile red image
		home_security_iv_red.setVisibility(View.GONE);
		home_security_iv_red.postInvalidate();

		setProfile("0", "ARM");
	}

	public void clickDISALRM() {
		Log.d(TAG, "clickDISALRM");
		home_security_bt_arm
				.setBackgroundResource(R.drawable.fortify_default_bg);
		home_security_bt_disarm
				.setBackgroundResource(R.drawable.fortify_disarm_bg_down);
		home_security_bt_home
				.setBackgroundResource(R.drawable.fortify_default_bg);
		home_security_bt_panic
				.setBackgroundResource(R.drawable.fortify_default_bg);

		home_security_bt_iv_arm.setImageResource(R.drawable.fortify_default_arm);
		home_security_iv_disarm
				.setImageResource(R.drawable.fortify_disarm_down);
		home_security_iv_home.setImageResource(R.drawable.fortify_default_home);
		
		// The panic slot shows the profile icon when a profile is set, and the panic icon
		// otherwise.
		if(!isProfile){
			home_security_iv_panic
			.setImageResource(R.drawable.fortify_default_panic);
		}else{
			home_security_iv_panic
			.setImageResource(R.drawable.fortify_default_profile);
		}

		home_security_bt_arm.postInvalidate();
		home_security_bt_disarm.postInvalidate();
		home_security_bt_home.postInvalidate();
		home_security_bt_panic.postInvalidate();

		// profile red image
		home_security_iv_red.setVisibility(View.GONE);
		home_security_iv_red.postInvalidate();
		setProfile("2", "DISARM");

	}

	public void clickHOME() {
		Log.d(TAG, "clickHOME");
		home_security_bt_arm
				.setBackgroundResource(R.drawable.fortify_default_bg);
		home_security_bt_disarm
				.setBackgroundResource(R.drawable.fortify_default_bg);
		home_security_bt_home
				.setBackgroundResource(R.drawable.fortify_home_bg_down);
		home_security_bt_panic
				.setBackgroundResource(R.drawable.fortify_default_bg);

		home_security_bt_iv_arm.setImageResource(R.drawable.fortify_default_arm);
		home_security_iv_disarm
				.setImageResource(R.drawable.fortify_default_disarm);
		home_security_iv_home.setImageResource(R.drawable.fortify_home_down);
		
		if(!isProfile){
			home_security_iv_panic
			.setImageResource(R.drawable.fortify_default_panic);
		}else{
			home_security_iv_panic
			.setImageResource(R.drawable.fortify_default_profile);
			home_security_bt_panic
			.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_iv_panic.setImageResource(R.drawable.fortify_default_profile);
		}

		home_security_bt_arm.postInvalidate();
		home_security_bt_disarm.postInvalidate();
		home_security_bt_home.postInvalidate();
		home_security_bt_panic.postInvalidate();

		// profile red image
		home_security_iv_red.setVisibility(View.GONE);
		home_security_iv_red.postInvalidate();
		
		setProfile("1", "HOME");
	}

	/**
	 * Repaints only. Unlike the other click methods it does not call setProfile, so the running
	 * profile is unchanged. click true draws the panic slot as a pressed profile; false draws a
	 * default one.
	 */
	public void clickProfile(boolean click) {
		Log.d(TAG, "clickProfile");
		home_security_bt_arm
				.setBackgroundResource(R.drawable.fortify_default_bg);
		home_security_bt_disarm
				.setBackgroundResource(R.drawable.fortify_default_bg);
		home_security_bt_home
				.setBackgroundResource(R.drawable.fortify_default_bg);

		home_security_bt_iv_arm.setImageResource(R.drawable.fortify_default_arm);
		home_security_iv_disarm
				.setImageResource(R.drawable.fortify_default_disarm);
		home_security_iv_home.setImageResource(R.drawable.fortify_default_home);

		if (click) {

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

		home_security_bt_arm.postInvalidate();
		home_security_bt_disarm.postInvalidate();
		home_security_bt_home.postInvalidate();
		home_security_bt_panic.postInvalidate();
	}

	public void clickPANIC(boolean flag,boolean isstatus) {

		Log.d(TAG, "clickPANIC:"+flag+","+isstatus);
				// isstatus true leaves the other three buttons' look untouched; false resets them
				// to default.
				if(!isstatus){
				home_security_bt_arm.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_bt_disarm.setBackgroundResource(R.drawable.fortify_default_bg);
				home_security_bt_home.setBackgroundResource(R.drawable.fortify_default_bg);
			
				home_security_bt_iv_arm.setImageResource(R.drawable.fortify_default_arm);
				home_security_iv_disarm.setImageResource(R.drawable.fortify_default_disarm);
				home_security_iv_home.setImageResource(R.drawable.fortify_default_home);
				}
				
				// Always writes the panic string into the slot label, overwriting any profile
				// name. That is why the profile-type case sets the name after calling this.
				home_security_tv_panic.setText(getResources().getString(R.string.home_security_tv_panin));
				home_security_bt_panic.setBackgroundResource(R.drawable.fortify_panic_bg_down);
				home_security_iv_panic.setImageResource(R.drawable.fortify_panic_down);
				
				home_security_tv_panic.postInvalidate();
				home_security_bt_arm.postInvalidate();
				home_security_bt_disarm.postInvalidate();
				home_security_bt_home.postInvalidate();
				home_security_bt_panic.postInvalidate();

				// Records "3" as running. A later clickAMR, clickHOME or clickDISALRM overwrites
				// it, so whichever click method runs last decides the stored profile.
				setProfile("3", "PANIC");
	}

	/**
	 * Writes the ID into the current IPU twice: once as the running profile ID, and once inside a
	 * new Profile that carries the IPU ID and the given name. It then calls
	 * CommonMethod.copyTempIpu with the tag.
	 */
	public void setProfile(String profileid, String name) {
		C.getCurrentIPU(TAG).setRunningProfileId(TAG,profileid);

		Profile pf = new Profile();
		pf.setIpuID(C.getCurrentIPU(TAG).getIpuID());
		pf.setProfileID(profileid);
		pf.setProfileName(name);
		C.getCurrentIPU(TAG).setRunningProfile(pf);
		
		CommonMethod.copyTempIpu(TAG);
	}


	/**
	 * dismiss the progress dialog while this fragment is shown and the profile popup is closed
	 */
	public void DisDialog() {

		// Looks up the fragment in R.id.showDemon_content, so nothing is cancelled when another
		// fragment is shown there. Every exception is swallowed, including those raised while the
		// fragment is detached.
		try {
			Fragment f = getFragmentManager().findFragmentById(R.id.showDemon_content);
			if (f instanceof ShowDemo_Fragment10_1_fortify) {
				Log.d(TAG, "show fragment is Fragment10_1_fortify");
				if(popup_Profile!=null){
					if(popup_Profile.isShowing()){
					}else{
						cancelProgress();
					}
				}else{
					cancelProgress();
				}
				

			} else {
				Log.d(TAG, "show fragment is not Fragment10_1_fortify");
			}

		} catch (Exception e) {
		}

	}

	private PopupWindow termPop;
	private RelativeLayout term_Layout;
	private ImageView iv_check;
	private TextView  tv_content;
	private Button bt_back;
	private TextView tv_back;
	private Button bt_next;
	private float statusBarHeight;
	private boolean showTerm = false;
	private boolean isChecked = false;
	/**
	 * Shows a full-screen terms popup over home_security, filled from the asset statement.txt
	 * decoded as UTF-8; a read failure is rethrown as RuntimeException. Ticking the box saves true
	 * under the user's phone plus "_" plus the showTerm_Conditions key, dismisses the popup and
	 * calls guidDialog(0). Unticking only swaps the image. The back button and the back label both
	 * log out through backtoLogin.
	 */
	public void showTerm_Conditions(){
		View guiView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popterms_and_conditions, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		guiView.setLayoutParams(params);
		guiView.setBackgroundResource(R.drawable.bg_mengban);
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Top of the visible window frame. This field is shared with showGuideDialag, which
		// overwrites it.
		statusBarHeight = frame.top;
		termPop = new PopupWindow(guiView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	

		term_Layout = (RelativeLayout) guiView.findViewById(R.id.terms_conditions_layout);
		iv_check = (ImageView) guiView.findViewById(R.id.terms_and_conditions_iv_check);
		tv_content = (TextView) guiView.findViewById(R.id.terms_and_conditions_tv_content);
		bt_back = (Button) guiView.findViewById(R.id.terms_and_conditions_bt_back);
		tv_back = (TextView) guiView.findViewById(R.id.terms_and_conditions_tv_back);
		tv_back.setText("");
		bt_next = (Button) guiView.findViewById(R.id.terms_and_conditions_bt_next);
		// Hidden, so the only ways out are ticking the box or going back.
		bt_next.setVisibility(Button.INVISIBLE);
		try {
			String lang = getResources().getConfiguration().locale.getLanguage(); 
			InputStream is = getActivity().getAssets().open("statement.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String text = new String(buffer, "utf-8");
			tv_content.setText(text);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		float f1 = statusBarHeight+term_Layout.getTop();
		float f2 = term_Layout.getWidth();
		float f3 = term_Layout.getHeight();
		
		iv_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isChecked){
					isChecked = false;				
					iv_check.setImageResource(R.drawable.check_n);
				}else{
					isChecked = true;			
					iv_check.setImageResource(R.drawable.check_y);
					showTerm = true;
					SharePreferenceOperator.setBooleanValue(getActivity(), 
							C.getCurrentUser(TAG).getTels()+"_"+PreferenceKey.showTerm_Conditions, showTerm);
					termPop.dismiss();
					// guidDialog(0) posts the guide at once only if it has not been shown yet;
					// otherwise it just re-enables the icon and tabs.
					guidDialog(0);
				}
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backtoLogin();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backtoLogin();
			}
		});
		
		if (termPop != null)
			termPop.showAtLocation((View) fragment10_1_fortify.findViewById(R.id.home_security),
					Gravity.CENTER, 0, 0);
				
	}
	
	/**
	 * Clears the saved account and password and marks logout. It drops the static cloud protocol
	 * so the next view rebuilds it, and deletes the user's push messages. It then opens the login
	 * activity and finishes the host.
	 */
	public void backtoLogin() {

		C.tackPhotoFragment = "";

		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA, "");
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.USER_PASSWORD, "");
		C.isLogout = true;
		C.logOut();
		C.cloudProtocol = null;
		dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());

		Intent intent = new Intent(getActivity(), Act1_2_iSmartAlarm_Login.class);
		startActivity(intent);
		getActivity().finish();
	}
	

	/**
	 * Shows or hides the host's new-version badge.
	 */
	public void setupdataRed(boolean show) {

		if (show) {
			ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
		} else {
			ismartalarm_public_bt_new.setVisibility(View.GONE);
		}

	}

	/**
	 * handles results of the controller and of the firmware version query
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Created with the no-argument constructor, so each case runs on the looper of the
			// thread that built this fragment and touches views directly.
			switch (msg.what) {
			// On success, clears the controller's stop-background flag and repaints according to
			// the controller's static clickType; the profile type shows the panic look. Buttons
			// and spinners are restored whichever type ran, including an unknown one.
			case Show_Demo_Act2_1_Control.setProfile_success:
				control.setStop_Backgroud(false);
				Log.d(TAG,"Show_Demo_Act2_1_Control.clickType="+Show_Demo_Act2_1_Control.clickType);
				switch (Show_Demo_Act2_1_Control.clickType) {
				case Show_Demo_Act2_1_Control.clickArm:
					clickAMR();
					DisDialog();
					break;
				case Show_Demo_Act2_1_Control.clickHom:
					clickHOME();
					DisDialog();
					break;
				case Show_Demo_Act2_1_Control.clickDisarm:
					clickDISALRM();
					DisDialog();
					break;
				case Show_Demo_Act2_1_Control.clickProfile:
					clickPANIC(true,false);
					DisDialog();
					break;
				default:
					break;
				}
				
				Button_Unable_Click_Fail();
				break;
			// On failure the button look is left as it was; the buttons are only unlocked and the
			// spinners hidden.
			case Show_Demo_Act2_1_Control.setProfile_fail:
				control.setStop_Backgroud(false);
				Button_Unable_Click_Fail();
				home_security_progressbar_arm.setVisibility(View.GONE);
				DisDialog();
				break;
			// Cases tcp_setProfile_fail and 13 send the profile id carried in msg.obj again.
			case Show_Demo_Act2_1_Control.tcp_setProfile_fail:
				String profileID = (String) msg.obj;
				Log.d(TAG, "tcp_setProfile_fail");
				control.sendProfile(profileID,handler);
				break;

			case Show_Demo_Act2_1_Control.fail_Tip:
				Toast.makeText(getActivity(),
						(getActivity().getResources().getString(
								R.string.fail)), Toast.LENGTH_LONG).show();
				DisDialog();

				break;
			case 13:
				String profileId = (String) msg.obj;
				Log.d(TAG,"in tcpseachsensorerr="+profileId);
				control.sendProfile(profileId,handler);
				break;
			case Show_Demo_Act2_1_Control.cloesDialog:
				DisDialog();
				break;
			// msg.obj must be a map of strings. A missing or empty "update" value is ignored;
			// otherwise it is parsed as an int, so a non-numeric value throws
			// NumberFormatException here. An update of 1 calls ipu_Update(1, version) even with no
			// version. Any other number needs a non-empty version: "0" with version "2.1" calls
			// ipu_Update(0, "2.1"), which takes the optional-update branch.
			case GET_VERSION:
				Map<String, String> newst = new HashMap<String, String>();
				newst = (Map<String, String>) msg.obj;
				if (newst == null || newst.get("update") == null
						|| newst.get("update").equals("")) {

				} else if (newst != null
						&&newst.get("update") != null
						&&!newst.get("update").equals("")){
					int update = Integer.parseInt(newst.get("update"));
					if (update == 1) {
						ipu_Update(update, newst.get("version"));
					}else if (newst.get("version") != null
							&& !newst.get("version").equals("")){
						ipu_Update(update, newst.get("version"));
					}
				}
				break;
			// When Backgroundservice.must_Restar is set, the service is stopped and restarted, and
			// nothing else in this case runs, including loadingover and DisDialog.
			case Show_Demo_Act2_1_Control.profileType:
				if (Backgroundservice.must_Restar) {
					Log.d(TAG,"restar service-----------------------------------------------------");
					Log.d(TAG,"restar service-----------------------------------------------------");
					
					closeService(getActivity());
				     control.startService(getActivity());
				}else{
				Log.d(TAG, "C.getCurrentUser(TAG).getJurisdiction()="+C.getCurrentUser(TAG).getJurisdiction());
				if (C.getCurrentUser(TAG)
						.getJurisdiction().equals("1")) {
					home_security_tv_editor.setVisibility(View.GONE);
					home_security_tv_editor.postInvalidate();
				}
				// The type is read before clickPANIC below, because clickPANIC rewrites the
				// running profile to "3". An empty running ID counts as 2 (disarm). Any other
				// value is parsed as an int, so a non-numeric ID throws.
				int type;
				if(C.getCurrentIPU(TAG).getRunningProfile().getProfileID().equals("")){
					type = 2;
					}else{
					type = Integer.parseInt(C.getCurrentIPU(TAG).getRunningProfile().getProfileID());
					}
				Log.d(TAG, "profileType="+type);
				Log.d(TAG, "runningprofile= "+C.getCurrentIPU(TAG).getRunningProfile().getProfileID()
						+",getDisplayProfile="+C.getCurrentIPU(TAG).getDisplayProfile().getProfileID());
				if (!C.getCurrentIPU(TAG).getDisplayProfile().getProfileID().equals("")) {
					Integer.parseInt(C.getCurrentIPU(TAG).getDisplayProfile().getProfileID());
				}
				
				home_security_iv_red.setVisibility(View.GONE);
				home_security_iv_red.postInvalidate();
				// Draws the panic look first. The switch below repaints for types 0, 1 and 2 and
				// leaves the panic look for any other type, such as 3.
				clickPANIC(true, false);
				
				isProfile = false;
				
				Log.d(TAG, "profile name = == "+C.getCurrentIPU(TAG).getDisplayProfile().getProfileName());
				Log.d(TAG, "ipu name = == "+C.getCurrentIPU(TAG).getIpuname());
				
				home_security_tv_family.setText((C.getCurrentIPU(TAG).getIpuname().equals(""))?
						C.getCurrentIPU(TAG).getIpuID():C.getCurrentIPU(TAG).getIpuname());
				home_security_tv_family.postInvalidate();
				// A non-empty display profile name replaces the panic label that clickPANIC just
				// wrote.
				if (!C.getCurrentIPU(TAG).getDisplayProfile().getProfileName().equals("")) {
					home_security_tv_panic.setText(C.getCurrentIPU(TAG).getDisplayProfile().getProfileName());
					home_security_tv_panic.postInvalidate();
				}else{
					clickPANIC(true, false);
				}

				Log.d(TAG, "panic status = "+C.getCurrentIPU(TAG).getPanicStatus()
						+","+C.getCurrentIPU(TAG).getDisplayProfile().getProfileID());
				 // Worked case: running "1", panic status "1" and display ID "5". The result is
				 // clickPANIC, then clickHOME, which hides the red marker and stores "1", and then
				 // the red marker is shown again below.
				 switch (type) {
					case 0:
						clickAMR();
						break;
					case 1:
						clickHOME();
						break;
					case 2:
						clickDISALRM();
						break;
					default:
						break;
				}
				// With panic status "1", a display ID of "3" keeps the panic look; any other ID
				// shows the red marker over the current mode.
				if(C.getCurrentIPU(TAG).getPanicStatus().equals("1")){
				 if(C.getCurrentIPU(TAG).getDisplayProfile().getProfileID().equals("3")){
				 clickPANIC(true,false);
				 }else{
				home_security_iv_red.setVisibility(View.VISIBLE);
				home_security_iv_red.postInvalidate();
				 }
				 }

				count = 0;
				Log.d(TAG, "int profileType=" + isProfile + "   msg.arg1="
						+ msg.arg1);
				// arg1 0 runs the post-load chain in loadingover before dismissing; any other
				// value only dismisses.
				if (msg.arg1 == 0) {
					Log.i(TAG, "loadingover()");
					loadingover();
					DisDialog();
				} else {
					DisDialog();
				}
				}
				break;
			// A duplicate login is handled only while this fragment is the one shown in
			// R.id.showDemon_content. Otherwise the message is dropped.
			case Show_Demo_Act2_1_Control.onDupLogin:
				
				Log.d(TAG, "Show_Demo_Act2_1_Control.onDupLogin");
				Fragment f1 = getFragmentManager().findFragmentById(R.id.showDemon_content);
				 if (!(f1 instanceof ShowDemo_Fragment10_1_fortify)) {
					 Log.d(TAG, "not Show_Demo_Act2_1_Control.onDupLogin");
					 break;
				}
				control.setStop_Backgroud(false);
				// arg2 is passed through to ErrorCode.onDupLogin.
				ErrorCode.onDupLogin(getActivity(), msg.arg2);
				DisDialog();
				break;
			default:
				break;
			}
		}

	};

	Runnable shake_runnable = new Runnable() {

		@Override
		public void run() {
			// Runs on the shake thread and asks the UDP command singleton to stop the alarm sound.
			UdpCommand udp = UdpCommand.getInstance();
			udp.stopAlarmSound(getActivity()); 
		}
	};

	private boolean isPanicCheck = true;
	private boolean isPanicSpread = false;

	@Override
	public void onResume() {
		// The icon and tabs are disabled first. guidDialog re-enables them at once when the guide
		// was already shown, or later when the guide overlay is tapped.
		unavailableTab();
		guidDialog(500);
		super.onResume();
	}



	public void unavailableTab() {
		
		// Guards against a call before initUI has bound the icon.
		if(home_security_iv_icon!=null){
			home_security_iv_icon.setEnabled(false);
		}
		((ShowDemon_Act_HomePage)getActivity()).unavailableTab();
	}
	public void availableTab() {
		if(home_security_iv_icon!=null){
			home_security_iv_icon.setEnabled(true);
		}
		((ShowDemon_Act_HomePage)getActivity()).availableTab();
	}
	
	boolean isExpanded = false;
    
	/**
	 * pop window
	 */
	private PopupWindow pop;
	/**
	 * On the first call in the process it sets the static flag, blocks the icon and posts the
	 * guide after time ms: onResume passes 500, the terms checkbox passes 0. Later calls just
	 * unblock the icon and tabs. The catch also sets the flag, so a failed post is not tried
	 * again.
	 */
	private void guidDialog(long time){
		Log.d(TAG + ":onResume:", "isFirstintoHome_security=" + isFirstintoHome_security);
		if(!isFirstintoHome_security){
			isFirstintoHome_security = true;
			try {
				canclick = false;
				
				handler.postDelayed(showSetCameraGuideDiaRunnable, time);
					
			} catch (Exception e) {
				canclick = true;
				availableTab();
				isFirstintoHome_security = true;
				Log.d(TAG, "onresume show popowindow delay exception");
				e.printStackTrace();
			        
			}
			
		}else{
			canclick = true;
			availableTab();
		}
		
	}
	/**
	 * Calls showTerm_Conditions and logs any exception, including the RuntimeException from a
	 * failed asset read.
	 */
	final Runnable showTermConditions = new Runnable() {
		public void run() {
			try {
				
				Log.i(TAG, "showTermConditions--------------");
				showTerm_Conditions();
			} catch (Exception e) {
				Log.d(TAG, "showTermConditions exception="+ e.toString());
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Builds the full-screen guide overlay; its highlight view is positioned only when C.isMobile
	 * accepts the device model. The editor label is set INVISIBLE, so it keeps its space, until
	 * the overlay is tapped. That tap dismisses the overlay and restores canclick, the tabs and
	 * the label.
	 */
	private void showGuideDialag() {
		View guiView = LayoutInflater.from(getActivity()).inflate(
				R.layout.showdemo_home_security_gui, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		guiView.setLayoutParams(params);
		guiView.setBackgroundResource(R.drawable.bg_mengban);
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top; 

		TextView tv_quit = (TextView) guiView
				.findViewById(R.id.home_security_view1_img);
		
		float tampTop;
		

		Log.i(TAG, "android version="+Build.VERSION.SDK_INT+",model="+Build.MODEL);
		// Below API 22 the top is the status bar height plus mainLayout's top, for example 48 + 0
		// = 48. From API 22 on, a fixed 40 is used.
		if(Build.VERSION.SDK_INT<22){
			tampTop = statusBarHeight+mainLayout.getTop();
		}else{
			tampTop = 40;
		}
		
		final float top = tampTop;
		final float width =  mainLayout.getWidth() ;
		final float height =  home_security_tv_family.getHeight(); 
		
		try {
			if(C.isMobile(android.os.Build.MODEL)){
		// The highlight is placed at the editor label's left edge and the computed top, with
		// mainLayout's width and the family label's height.
		setLayout(tv_quit, width, height, home_security_tv_editor.getLeft(), top, 0, 0);
			}
		} catch (Exception e) {
			Log.e(TAG, "android.os.Build.MODEL err="+e.toString());
		}
		
		pop = new PopupWindow(guiView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setAnimationStyle(R.style.pop_anim_style);

		if (home_security_tv_editor != null) {
			home_security_tv_editor.setVisibility(View.INVISIBLE);
			home_security_tv_editor.postInvalidate();
		}

		guiView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pop.dismiss();
				canclick = true;
				availableTab();
				if (home_security_tv_editor != null) {
					home_security_tv_editor.setVisibility(View.VISIBLE);
					home_security_tv_editor.postInvalidate();
				}
			}
		});

		if (pop != null)
			pop.showAtLocation((View) fragment10_1_fortify.findViewById(R.id.home_security),
					Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * Shows the guide. Any failure unblocks the icon and tabs so the screen is not left locked.
	 */
	final Runnable showSetCameraGuideDiaRunnable = new Runnable() {
		public void run() {
			try {
				showGuideDialag();
			} catch (Exception e) {
				canclick = true;
				availableTab();
				isFirstintoHome_security = true;
				Log.d(TAG, "showguideDialag exception=" + e.toString());
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * False while the guide is pending; the menu icon listener checks it.
	 */
	private boolean canclick = true;
    
	/**
	 * The view's layout params must already be RelativeLayout.LayoutParams, or the cast throws.
	 * The doubles are cast to int, which drops the fraction: 40.9 becomes 40 and -0.5 becomes 0.
	 */
	private static void setLayout(View view, double w, double h, double l,
			double t, double r, double b) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		param.leftMargin = (int) l;
		param.topMargin = (int) t;
		param.rightMargin = (int) r;
		param.bottomMargin = (int) b;
		// 重新设置按钮布局参数
		param.width = (int) w;
		param.height = (int) h;
		view.setLayoutParams(param);
		Log.d(TAG, "setLayout: leftMargin=" + param.leftMargin);
		Log.d(TAG, "setLayout: topMargin=" + param.topMargin);
		Log.d(TAG, "setLayout: rightMargin=" + param.rightMargin);
		Log.d(TAG, "setLayout: bottomMargin=" + param.bottomMargin);
		Log.d(TAG, "setLayout: width=" + param.width);
		Log.d(TAG, "setLayout: height=" + param.height);
	}

	/**
	 * Set in onDestroy; ipu_Update checks it before each dialog or intent.
	 */
	public boolean isFinish = false;
	public void loadingover() {

		 Log.i(TAG, "loadingover()");
		Log.i(TAG + "loadingover()", "getUpdateStatus()="
				+ C.getCurrentIPU(TAG).getUpdateStatus() + "get ipu id="
				+ C.getCurrentIPU(TAG).getIpuID());
		Log.i(TAG + "loadingover()", "user rigth = "
				+ C.getCurrentUser(TAG).getJurisdiction());
		// needUpdate is true only when the IPU's update status is "1" and the user's jurisdiction
		// is not "1"; any other pair sets it false.
		if (C.getCurrentIPU(TAG).getUpdateStatus().equals("1")
				&& !C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
			C.needUpdate = true;
		} else {
			C.needUpdate = false;
		}
	
		String str = C.getCurrentUser(TAG).getTels() + PreferenceKey.ISUPDATETIP;
		// The per-user key is the phone number followed by ISUPDATETIP.
		Show_Demo_Act2_1_Control.isNotTcpupdateTip = SharePreferenceOperator.getBooleanValue(getActivity(),str);
	
		// Only a true value is copied; a false isAppNeedUpdate leaves appNeedUpdata as it was.
		if(C.isAppNeedUpdate){
			C.appNeedUpdata = C.isAppNeedUpdate;
		}
	
		// When the app needs an update and the daily check passes, only the app dialog is shown,
		// and its No button carries on with the time zone and firmware steps. Otherwise those
		// steps run here.
		if(C.appNeedUpdata&&AppUpdateDialogDisplayCheck()){// if app need to update, update app first
			try {
				DialogActivity dialog = new DialogActivity();
				dialog.init(getActivity(), getResources().getString(R.string.appUpdateTitle),
						getResources().getString(R.string.appsupdata),
						getResources().getString(R.string.appUpdateBtn),
						"", app_updateOnclick,false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
		
			if(C.getCurrentIPU(TAG).getUpdateStatus().equals("1")){// is ipu need to update
			ipu_Update(-1, "");
			}
	
			Log.d(TAG, "user jurisdiction="+C.getCurrentUser(TAG).getJurisdiction());
			Log.d(TAG+"timezong name 22:", C.getCurrentIPU(TAG).getTimezone() + "== " + CommonMethod.getLocalTimeZone()+"==");
			// The time zone tip appears only for jurisdiction "2", when it has not been
			// acknowledged and the local zone differs from the IPU's. An empty local zone returns
			// at once, which also skips cancelProgress at the end.
			if(C.getCurrentUser(TAG).getJurisdiction().equals("2")
				&&!Show_Demo_Act2_1_Control.isSetTimezone&&!CommonMethod.getLocalTimeZone().equals(C.getCurrentIPU(TAG).getTimezone())
			){
				if(CommonMethod.getLocalTimeZone().equals("")){
					return;
				}
				Log.d(TAG, "set time zone tip=========");
				setTimeZoneTip();
			}else{
				Log.d(TAG, "is need update=="+C.getCurrentIPU(TAG).getUpdateStatus());
				if(C.getCurrentIPU(TAG).getUpdateStatus().equals("1")){// is ipu need to update
				ipu_Update(-1, "");
				}
			}
		}
		cancelProgress();
	}
	
	
	/**
	 * True only when more than ONE_DAY_IN_MIL_SECOND has passed since the stored time, and only
	 * then is the current time stored. Last shown 25 hours ago gives true and a new stamp; 2 hours
	 * ago gives false and keeps the old stamp.
	 */
	private boolean AppUpdateDialogDisplayCheck(){
		boolean flag = false;
		
		
		if((System.currentTimeMillis() - C.getAppUpdateMsgTemp(getActivity().getBaseContext())) > CommonUtilities.ONE_DAY_IN_MIL_SECOND){
			Log.d(TAG+"fx", " App update dialog, longer than one day, show");
			flag = true;
			C.setAppUpdateMsgTemp(getActivity().getBaseContext(),System.currentTimeMillis());
		}else{
			Log.d(TAG+"fx", " App update dialog, shorter than one day, dismiss");
			flag = false;
		}
			
		return flag;
	}	
	
	/**
	 * OK marks the tip acknowledged in the controller's static flag and in preferences, so
	 * loadingover will not show it again. It then runs the firmware check if the IPU's update
	 * status is "1". Any failure to build or show the dialog, such as the system window type being
	 * refused, is logged.
	 */
	public void setTimeZoneTip(){
		try {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
			.setMessage(getActivity().getResources().getString(R.string.setTimeZone))
			.setNegativeButton(getActivity().getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Show_Demo_Act2_1_Control.isSetTimezone=true;
					SharePreferenceOperator.setBooleanValue(getActivity(), PreferenceKey.ISTIMEZONE, Show_Demo_Act2_1_Control.isSetTimezone);
					Log.d(TAG, "is need update=="+C.getCurrentIPU(TAG).getUpdateStatus());
					if(C.getCurrentIPU(TAG).getUpdateStatus().equals("1")){// is ipu need to update
					ipu_Update(-1, "");
					}
				}
			})
			.create();
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
			dialog.show();
		} catch (Exception e) {
			Log.d(TAG, "timezone tip err");
			e.printStackTrace();
		}
		
	}

	/**
	 * upgrade selects the mode. -1 asks for the latest version, whose reply returns as GET_VERSION
	 * and calls this again with the parsed update value. 1 is a forced update, and anything else
	 * is optional. Every dialog here relies on the shared intent field, so a Yes button starts
	 * whichever intent was assigned last.
	 */
	private void ipu_Update(int upgrade, String version) { // upgrade 1: need update, version: firmware version
		String userRigth = C.getCurrentUser(TAG).getJurisdiction();
		Log.i(TAG, "upgrade=" + upgrade);
		Log.i(TAG, "version=" + version);
		Log.i(TAG, "user rigth=" + userRigth);
		
		// Compares the current firmware with entry 3 of C.ipuVersionList, so the list needs at
		// least four entries or get throws IndexOutOfBoundsException. A result of 1 turns off TCP
		// for the update in both update branches.
		int updateType = CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(), C.ipuVersionList.get(3).getVer());
		Log.i(TAG, "updateType="+updateType);
		Log.i(TAG + "ipu_Update", "C.getCurrentIPU(TAG).getUpdateRate()"
				+ C.getCurrentIPU(TAG).getUpdateRate());
		// Both statics are set true before branching; the branches below may clear isTCP.
		Act2_6_Firmware_Update.isTCP = true;
		Act2_6_Firmware_Update.isBind = true;
		if(!isFinish){
			if (upgrade == -1) { // query the latest firmware version
				if (getActivity() != null && !getActivity().isFinishing()) {
					Firmware_Update.getNews(GET_VERSION, handler, getActivity(), TAG);
				}
			} else if (upgrade == 1) {// tcp -> force update
				cancelProgress();
				
				if(!isFinish){
				// A member (jurisdiction "1") is logged out and shown an exit dialog whose button
				// opens the login screen and finishes the host.
				if (userRigth.equals("1")) {
					Log.i(TAG, "member can not update");

					C.tackPhotoFragment = "";

					SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA, "");
					SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.USER_PASSWORD, "");
					C.isLogout = true;
					C.logOut();
					C.cloudProtocol = null;
					dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());

					intent = new Intent(getActivity(), Act1_2_iSmartAlarm_Login.class);

					DialogActivity dialog = new DialogActivity();
					dialog.init(getActivity(), "",
							getResources().getString(R.string.member_update),
							getResources().getString(R.string.EXIT), null,
							member_update, false);
				} else {
					intent = new Intent(getActivity(),Act2_6_Firmware_Update.class);
					intent.putExtra("name", "");
					intent.putExtra("progress", "0");
					
					int needUpdate = CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(), version);
					
					Log.i(TAG, "Tcp_Control.isTcpConn="
							+ Tcp_Control.isTcpConn() + "  upgrade=" + upgrade);
					// TCP is turned off when the controller's UDP IPU ID is not the current IPU's,
					// or when updateType is 1. The dialog then appears only when compareVersion of
					// the current firmware against version returns 1.
					if(!Show_Demo_Act2_1_Control.UDP_IPUID.equals(C.getCurrentIPU(TAG).getIpuID())||updateType==1){	
						Act2_6_Firmware_Update.isTCP = false;
					}
					
					if(needUpdate==1){
					DialogActivity dialog = new DialogActivity();
					dialog.init(getActivity(), "",
							getResources().getString(R.string.force_firmware_update),
							getResources().getString(R.string.OK), null,
							updateOnclick, false);
					}
				}
				}

			} else {
				cancelProgress();
				// A member gets nothing here. updateType 1 shows the forced dialog without TCP;
				// every other case goes to the download or file check below.
				if (userRigth.equals("1")) {
					Log.i(TAG, "member can not update");
				}else if(updateType==1){
						Act2_6_Firmware_Update.isTCP = false;
						
						intent = new Intent(getActivity(),Act2_6_Firmware_Update.class);
						intent.putExtra("name", "");
						intent.putExtra("progress", "0");
						
						DialogActivity dialog = new DialogActivity();
						dialog.init(getActivity(), "",
								getResources().getString(R.string.force_firmware_update),
								getResources().getString(R.string.OK), null,
								updateOnclick, false);
				}else {// UDP -> can update
					// The file name comes from the product model and version, and an empty name
					// sends the work to startService. Otherwise the name plus ".img" is looked up
					// under C.firmwareFilePath: if the file is missing, the load label is set and
					// a download is started.
					String name = Firmware_Update.getFileName(C.getCurrentIPU(TAG).getProductModel(), version);
					if (!name.equals("")) {
						Log.i(TAG + "downLoadFile", "we have this Name=" + name);
						File dir = new File(C.firmwareFilePath,
								name + ".img");
						if (dir != null && dir.exists()) {
							Log.i(TAG+"ipu_Update", "we have this file "+name);
							
							if(!isFinish){
							intent = new Intent(getActivity(),
									Act2_6_Firmware_Update.class);
							intent.putExtra("progress", "0");
							intent.putExtra("name", name + ".img");
							Log.i(TAG, "C.ipu_ShowUpdata=" + C.ipu_ShowUpdata);
							C.upDateFileName = name + ".img";
							// ipu_ShowUpdata is consumed here. With no stored date for this IPU,
							// the current time is stored and a dialog is shown: Yes and Not now
							// when this IPU is the controller's UDP one, otherwise a single OK.
							// With a stored date, only the badge is shown.
							if (C.ipu_ShowUpdata ) {
							
								C.ipu_ShowUpdata = false;
								C.needUpdate = true;
								
								String date = SharePreferenceOperator.getStringValue(getActivity(), C.getCurrentIPU(TAG).getIpuID()
										+ PreferenceKey.Firmware);
								Log.i(TAG + "ipu_Update", "date=" + date);
								if(date==null||date.equals("")){//first time come
									if(!isFinish){
									SharePreferenceOperator.setStringValue(getActivity(), C.getCurrentIPU(TAG).getIpuID()
											+ PreferenceKey.Firmware, System.currentTimeMillis()
											+ "");
									Log.i(TAG, "Tcp_Control.isTcpConn="
											+ Tcp_Control.isTcpConn()
											+ "  upgrade=" + upgrade);
									if (Show_Demo_Act2_1_Control.UDP_IPUID.equals(C.getCurrentIPU(TAG).getIpuID())) {
										DialogActivity dialog = new DialogActivity();
										dialog.init(getActivity(), "",
												getResources().getString(R.string.firmware_update),
												getResources().getString(R.string.Yes),
												getResources().getString(R.string.not_now),
												tcp_updateOnclick, false);
									}else{
										DialogActivity dialogs = new DialogActivity();
										dialogs.init(getActivity(), "",
												getResources().getString(R.string.updatainsamenet),
												null,
												getResources().getString(R.string.OK),
												tcp_updateOnclick, false);
										
									}
									}

								}else{
									Log.i(TAG+"ipu_Update", "date="+date);
								// The stored date must be numeric, or parseDouble throws
								// NumberFormatException.
								double d1 = Double.parseDouble(date);
								Log.i(TAG+"ipu_Update", "date1="+System.currentTimeMillis());
								Log.i(TAG+"ipu_Update", "date2="+(System.currentTimeMillis()-d1));
								
								if (System.currentTimeMillis() - d1 < CommonUtilities.ONE_DAY_IN_MIL_SECOND) {
									
									
								} 
								ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
								ismartalarm_public_bt_new.postInvalidate();
								}
							}else{
								ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
								ismartalarm_public_bt_new.postInvalidate();
								Log.d(TAG, "ismartalarm_public_bt_new is visibility="
										+ismartalarm_public_bt_new.getVisibility());
							}
						}
						}else{
							
							startService();
						}
					} else {
						String oldversion = version + "_"
								+ C.getCurrentIPU(TAG).getProductModel();
						Log.i(TAG + "downLoadFile", "no have file");
						if(!isFinish){
						// The load label gets a fixed start text before the download service is
						// started.
						home_security_tv_load.setText("开始下载");
						startService();
						}
					}

				}

			}
					
		}

	}

	/**
	 * Clears ipu_ShowUpdata, registers a new receiver for action "andon.isa.setting" and starts
	 * updateService with action ipu_type. Each call registers another receiver, and each receiver
	 * unregisters itself on success or failure. With no activity, nothing is registered or
	 * started.
	 */
	private void startService() {
		C.ipu_ShowUpdata = false;
		// soft version update
		mServiceUIReceiver mReceiver = new mServiceUIReceiver();

		IntentFilter mFilter = new IntentFilter("andon.isa.setting");
		if (getActivity() != null) {
			getActivity().registerReceiver(mReceiver, mFilter);

			updateintent = new Intent(getActivity(), updateService.class);
			updateintent.setAction(updateService.ipu_type);
			getActivity().startService(updateintent);
		}
	}


	/**
	 * Listener for the optional update dialog; its No button shows the badge.
	 */
	TCP_UpdateOnclick tcp_updateOnclick = new TCP_UpdateOnclick();
	/**
	 * Shared by ipu_Update and the dialog listeners: each Yes starts whatever was stored here
	 * last.
	 */
	Intent intent;

	class TCP_UpdateOnclick implements DialogActivity.BtnOnclick {
		
		@Override
		public void yesOnclick() {
				// A null intent is only logged.
				if (intent != null) {
					startActivity(intent);
				} else {
					Log.e(TAG + "yesOnclick()", "intent is null");
				}

		}

		@Override
		public void noOnclick() {
			Log.i(TAG + "noOnclick()", "noOnclick()");
			ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
			ismartalarm_public_bt_new.postInvalidate();
		}
	}

	
	UpdateOnclick updateOnclick = new UpdateOnclick();

	/**
	 * Listener for the forced update dialog; No only logs.
	 */
	class UpdateOnclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {
			Log.i(TAG + "yesOnclick()", "yesOnclick()");
			if (intent != null) {
				startActivity(intent);

			} else {
				Log.e(TAG + "yesOnclick()", "intent is null");
			}

		}

		@Override
		public void noOnclick() {
			Log.i(TAG + "noOnclick()", "noOnclick()");
		}

	}
	
App_UpdateOnclick app_updateOnclick = new App_UpdateOnclick();
	
	class App_UpdateOnclick implements DialogActivity.BtnOnclick{
		@Override
		public void yesOnclick() {
			// Opens the app's store page with an ACTION_VIEW intent.
			Log.i(TAG + "App_UpdateOnclick()", "yesOnclick()");
			 Intent intent=new Intent();
			 intent.setAction("android.intent.action.VIEW");
			 Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=iSA.common");
			 intent.setData(content_url);
			 getActivity().startActivity(intent);
		}
		@Override
		public void noOnclick() {
			Log.i(TAG + "App_UpdateOnclick()", "noOnclick()");
			Log.d(TAG, "user jurisdiction="+C.getCurrentUser(TAG).getJurisdiction());
			Log.d(TAG+"timezong name 22:", C.getCurrentIPU(TAG).getTimezone() + "== " + CommonMethod.getLocalTimeZone()+"==");
			// Mirrors loadingover's time zone and firmware steps, with one difference: when the
			// zone differs, it marks the tip acknowledged and saves that without showing the tip
			// dialog. It then runs the firmware check if the status is "1". An empty local zone
			// does nothing.
			if(C.getCurrentUser(TAG).getJurisdiction().equals("2")
					&&!Show_Demo_Act2_1_Control.isSetTimezone&&!CommonMethod.getLocalTimeZone().equals(C.getCurrentIPU(TAG).getTimezone())
			){
				if(!CommonMethod.getLocalTimeZone().equals("")){
					Log.d(TAG, "set time zone tip=========");
					Show_Demo_Act2_1_Control.isSetTimezone=true;
					SharePreferenceOperator.setBooleanValue(getActivity(), PreferenceKey.ISTIMEZONE, Show_Demo_Act2_1_Control.isSetTimezone);
					Log.d(TAG, "is need update=="+C.getCurrentIPU(TAG).getUpdateStatus());
					if(C.getCurrentIPU(TAG).getUpdateStatus().equals("1")){// is ipu need to update
					ipu_Update(-1, "");
					}
				}
			}else{
				Log.d(TAG, "is need update=="+C.getCurrentIPU(TAG).getUpdateStatus());
				if(C.getCurrentIPU(TAG).getUpdateStatus().equals("1")){// is ipu need to update
				ipu_Update(-1, "");
				}
			}

		}
	}

	MemberUpdateOnclick member_update = new MemberUpdateOnclick();

	class MemberUpdateOnclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {
			// Used after a member is logged out: it opens login and finishes the host.
			Log.i(TAG + "yesOnclick()", "yesOnclick()");
				if (intent != null) {
					startActivity(intent);
					getActivity().finish();
				} else {

					Log.e(TAG + "yesOnclick()", "intent is null");
				}

		}

		@Override
		public void noOnclick() {
			Log.i(TAG + "noOnclick()", "noOnclick()");
		}

	}

	/**
	 * receives the firmware download progress
	 * 
	 */
	private class mServiceUIReceiver extends BroadcastReceiver {

		/**
		 * Receives broadcasts from updateService. A "success" tag with a name stores the file
		 * name, sets needUpdate, shows the badge and unregisters. Otherwise a non-null url means
		 * progress, and the "handler" extra becomes the label text. Anything else is treated as
		 * failure: the label is set and the receiver unregisters.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String pro = "";
			String url = bundle.getString("url");
			String name = bundle.getString("name");
			String tag = bundle.getString("tag");

			if (tag != null && name != null && tag.equals("success")) {
					C.upDateFileName = name;
					Log.d(TAG, "name=" + name);
					Log.d(TAG, "tag=" + tag);
					C.needUpdate = true;
					home_security_tv_load.setText("下载完成");
					ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
					ismartalarm_public_bt_new.postInvalidate();
					getActivity().unregisterReceiver(this);
			} else if (url != null) {

				pro = bundle.getString("handler");
				Log.i(TAG, "handler=" + pro);
				home_security_tv_load.setText(pro);
			} else {
				home_security_tv_load.setText("失败");
				getActivity().unregisterReceiver(this);
			}

		}
	}

	/**
	 * Acts only when Backgroundservice.canbeclick is false; the dialog then names the open sensor
	 * between two strings. Cancel dismisses. Force Arm sends type 0, 1 or 2 with its code, shows
	 * that button's spinner and locks all buttons; any other type only dismisses.
	 */
	public void sensorisopen(final int type) {// Sensor can not set into away and
												// home mode now.
		if (!Backgroundservice.canbeclick) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setMessage(
					getActivity().getResources().getString(
							R.string.doorisopen)
							+ " "
							+ Backgroundservice.opensensor
							+ " "
			+ getActivity().getResources().getString(R.string.doorisopen1))
							.setNeutralButton(
									getActivity().getResources().getString(
											R.string.Cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})

							.setNegativeButton(
									getActivity().getResources().getString(
											R.string.Force_Arm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											switch (type) {
											case 0:
												control.clickeButton("0",
														handler, 0);
												home_security_progressbar_arm
														.setVisibility(View.VISIBLE);
												Button_Unable_Click();
												break;
											case 1:
												control.clickeButton("1",
														handler, 1);
												home_security_progressbar_home
														.setVisibility(View.VISIBLE);
												Button_Unable_Click();
												break;
											case 2:
												control.clickeButton("2",
														handler, 2);
												home_security_progressbar_disarm
														.setVisibility(View.VISIBLE);
												Button_Unable_Click();
												break;
											default:
												break;
											}

										}

									}).create().show();

			Log.d(TAG + ":init", "is open, iSmartAlarm can not be set into Home mode. ");
		}
	}

	/**
	 * Returns true whenever the window's decor view exists. peekDecorView does not create it, so
	 * the result is false only before the window is set up.
	 */
	public boolean ishowKey() {
		View v = getActivity().getWindow().peekDecorView();
		if (null != v) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		// Only logs; the portrait check adds one more log line, and the configuration is passed on
		// to the superclass.
		Log.d(TAG, "键盘事件1111111111111");
		Log.d(TAG, "键盘事件1111111111111");
		Log.d(TAG, "键盘事件1111111111111");
		Log.d(TAG, "键盘事件1111111111111");
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
			Log.d(TAG, "键盘回收--------------------------");
		
		}
		super.onConfigurationChanged(newConfig);
	}
	
	private void showProgress(){
	}
	/**
	 * Delegates to the shared pDialog with this fragment's tag.
	 */
	private void cancelProgress(){
		pDialog.cancelProgress(TAG);
	}
}
