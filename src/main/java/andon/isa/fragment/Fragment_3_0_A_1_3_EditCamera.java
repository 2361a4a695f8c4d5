/*
 * Lets the user edit one camera's motion and sound detection settings while a mode is being built,
 * working on the static tempcamera that other code must set before this view is created.
 * onCreateView runs initUI, which binds views, picks which sections are visible from haveIpu() and
 * the mode type, and then calls initData to seed defaults and paint the switches. The switch and
 * tap listeners change flags on tempcamera through clickDetect, clickPush and the clickTriger
 * methods, repaint through clickswitch and selectFunction, and mark the mode as changed. toBack
 * writes the edited detection and cloud alarm/push flags into the mode's camera with the same MAC,
 * then returns to the create-new-mode fragment.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.DatabaseController;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.panelModel.Mode_Setting;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MySlipSwitch;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

/**
 * Edits the motion and sound detection settings of a camera within a mode.
 *
 */
public class Fragment_3_0_A_1_3_EditCamera extends Fragment
{
	/**
	 * Prefix put on every log message from this class.
	 */
	private static String TAG = "Fragment_3_0_A_1_3_EditCamera:";
	/**
	 * Static name that other code sets through setFragment; within this class it is only written
	 * to the log by toBack.
	 */
	private static String fragment = "";
	
	public static final int REFRES_LIST = 10310;
	public static final int LOAD_MORE = 10311;
	public static final int SHOWDIALOG = 10312;
	public static final int FAIL = 10313;
	/**
	 * Shared camera being edited. initUI reads it with no null check, so it must be set before the
	 * view is created. Every listener changes this object, and toBack writes part of it into the
	 * mode's camera list.
	 */
	public static CameraInfo tempcamera;
	public static final int message_Ipu = 0;
	public static final int message_isc3 = 1;
	public static final int message_all = 2;
	public static final int message_isc3_2 = 3;
	private View fragment_3_0_a_1_3_editcamera;
	public Mode_Setting ms;
	public static boolean isBatch = false;
	private PDialogUtil dialogUtil;
	private TextView mode_camera_tip_tv;
	private RelativeLayout mode_camera_tip;
	private TextView mode_camera_sound_detection;
	private RelativeLayout mode_camera_sound_info_layout;
	private TextView mode_camera_sound_tv_push2;
	private ImageView mode_sound_iv_push;
	private ImageView mode_sound_iv_trigger;
	/**
	 * Separate from Fragment_3_1_1_2_Create_New_Mode.isCreate, which is the flag initData actually
	 * reads when choosing whether to apply defaults.
	 */
	public static boolean isCreate = true;
	private DatabaseController dbc;
	
	
	private RelativeLayout mode_camera_motion_layout;
	private RelativeLayout mode_camera_sound_layout;
	private RelativeLayout mode_camera_alert_off_info_layout;
	private RelativeLayout mode_onlycamera_sound_info_layout;
	private RelativeLayout mode_onlycamera_motion_info_layout;
	private TextView mode_onlycamera_sound_info;
	private TextView mode_onlycamera_motion_info;
	private RelativeLayout layout;
	private RelativeLayout mode_camera_motion_info_layout;
	private TextView mode_camera_motion_tv_push2;
	private TextView mode_camera_motion_detection;
	private ImageView mode_motion_iv_push;
	private ImageView mode_motion_iv_trigger;
	private Button mode_bt_title_back;
	private MySlipSwitch mode_camera_motion_mss_detection;
	private TextView mode_motion_tv_title_back;
	private TextView mode_motion_tv_title;
	private MySlipSwitch mode_camera_sound_mss_detection;
	private TextView mode_sound_tv_title_back;
	private TextView mode_sound_tv_title;
	private TextView mode_camera_motion_tv_push;
	private TextView mode_camera_motion_tv_trigger;
	private TextView mode_camera_sound_tv_push;
	private TextView mode_camera_sound_tv_trigger;
	private boolean finish = true;
	
	
	//for explanation
	
	private Button bt_next;
	/**
	 * Built again on each showPopWindow call and dismissed by the popup's next button.
	 */
	private PopupWindow termPop;
	private RelativeLayout term_Layout;
	private boolean showPop = false;
	
	public static String getFragment() {
		return fragment;
	}

	public static void setFragment(String fragment) {
		Fragment_3_0_A_1_3_EditCamera.fragment = fragment;
	}


	public static CameraInfo getTempcamera() {
		return tempcamera;
	}

	/**
	 * Call this before the fragment is shown, because initUI and initData read tempcamera as soon
	 * as the view is created.
	 */
	public static void setTempcamera(CameraInfo tempcamera) {
		Fragment_3_0_A_1_3_EditCamera.tempcamera = tempcamera;
	}
	
	/**
	 * Text colour for whichever action (trigger or push) is currently chosen; unselectColor marks
	 * the other one.
	 */
	private static final String selectColor = "#a1ca4a"; 
	private static final String unselectColor = "#393939"; 
	
	/**
	 * Steps run in this order: register in the fragment stack, inflate, hide the activity's
	 * home_security_linear_one, read the explanation flag, then initUI, then onClickEvent. The
	 * slide menu enabled here is disabled again in onDestroyView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		FragmentFactory.putFragment(getActivity(), 1,
				"fragment_3_0_a_1_3_editcamera");// 把当前fragment进入栈中；
		((Act_HomePage)getActivity()).hideAllSelection();

		fragment_3_0_a_1_3_editcamera=inflater.inflate(R.layout.fragment_3_0_a_1_3_editcamera, container, false);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		dialogUtil = PDialogUtil.getInstance();
		dbc = new DatabaseController(getActivity());
		// Defaults to false when the preference key has never been stored.
		showPop = SharePreferenceOperator.getBooleanValue(getActivity(), PreferenceKey.SHOWCAMERA_EXPAINATION, false);

		// onClickEvent attaches listeners to fields that initUI assigns. If a field were still
		// null, onClickEvent would throw, and its catch would leave all later listeners
		// unattached.
		initUI();
		onClickEvent();
		showProgress();
		((Act_HomePage)getActivity()).setslideMenuEnable(true);
		return fragment_3_0_a_1_3_editcamera;
	}

	

	private void showProgress()
	{
		
	}

	private void cancelProgress() 
	{
		
	}
	
	private void initUI()
	{
		layout = (RelativeLayout) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_layout);
		
		mode_camera_tip = (RelativeLayout) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_tip);
		mode_camera_tip_tv = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_tip_tv);
		// The colour span covers characters 131 to 143 and the underline runs from 131 to the end.
		// Every translation of this string must therefore be at least 143 characters long, or
		// setSpan throws IndexOutOfBoundsException.
		String text = getResources().getString(R.string.mode_setting_camera_notic_tip);
		SpannableString msp = new SpannableString(text);  
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#A1CA4A")), 131, 143,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		msp.setSpan(new UnderlineSpan(), 131, text.length(), 8);
		mode_camera_tip_tv.setText(msp);
		
		mode_bt_title_back = (Button) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_bt_back);
		mode_motion_tv_title_back = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_tv_back);
		mode_camera_motion_mss_detection = (MySlipSwitch) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_motion_mss_detection);
		// The motion and sound title fields both bind the same view, mode_camera_tv_family.
		// initData writes the camera label through the motion one.
		mode_motion_tv_title = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_tv_family);
		
		mode_motion_iv_trigger = (ImageView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_motion_iv_trigger);
		mode_motion_iv_push = (ImageView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_motion_iv_push);
		mode_camera_motion_tv_trigger = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_motion_tv_trigger);
		mode_camera_motion_tv_push = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_motion_tv_push);
		mode_camera_motion_tv_push2 = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_motion_tv_push2);
		mode_camera_motion_info_layout = (RelativeLayout) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_motion_info_layout);
		mode_camera_motion_detection= (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_motion);
		
		mode_camera_sound_mss_detection = (MySlipSwitch) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_sound_mss_detection);
		mode_sound_tv_title = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_tv_family);
		mode_sound_iv_trigger = (ImageView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_sound_iv_trigger);
		mode_sound_iv_push = (ImageView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_sound_iv_push);
		mode_camera_sound_tv_trigger = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_sound_tv_trigger);
		mode_camera_sound_tv_push = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_sound_tv_push);
		mode_camera_sound_tv_push2 = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_sound_tv_push2);
		mode_camera_sound_info_layout = (RelativeLayout) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_sound_info_layout);
		mode_camera_sound_detection = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_sound);
		mode_onlycamera_motion_info_layout = (RelativeLayout) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_onlycamera_motion_info_layout);
		mode_onlycamera_sound_info_layout = (RelativeLayout) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_onlycamera_sound_info_layout);
		mode_camera_alert_off_info_layout = (RelativeLayout) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_alert_off_info_layout);
		mode_camera_motion_layout = (RelativeLayout) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_motion_layout);
		mode_camera_sound_layout = (RelativeLayout) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_sound_layout);
		mode_onlycamera_motion_info = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_onlycamera_motion_info);
		mode_onlycamera_sound_info = (TextView) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_onlycamera_sound_info);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		
		
		// With haveIpu() equal to 1, mode type 0 hides the tip and shows the only-camera info rows
		// instead of the camera info rows. Type 2 shows the alert-off info and hides both the
		// motion and sound sections. Other types keep the layout defaults. With any other
		// haveIpu() value, the only-camera rows instead get the trigger titles.
		if(Act_HomePage.haveIpu() == 1)
		{
			if(Fragment_3_1_1_2_Create_New_Mode.getMode().getmType() == 0)
			{
				
				mode_camera_tip.setVisibility(View.GONE);
				mode_onlycamera_motion_info_layout.setVisibility(View.VISIBLE);
				mode_onlycamera_sound_info_layout.setVisibility(View.VISIBLE);
				mode_camera_motion_info_layout.setVisibility(View.GONE);
				mode_camera_sound_info_layout.setVisibility(View.GONE);
			}
			else if(Fragment_3_1_1_2_Create_New_Mode.getMode().getmType() == 2)
			{
				
				
				mode_camera_alert_off_info_layout.setVisibility(View.VISIBLE);
				mode_camera_motion_layout.setVisibility(View.GONE);
				mode_camera_sound_layout.setVisibility(View.GONE);

			}
		}
		else
		{
			
			mode_onlycamera_motion_info.setText(getResources().getString(R.string.modesetting_camera_motiontrigger_tittle));
			mode_onlycamera_sound_info.setText(getResources().getString(R.string.modesetting_camera_soundtrigger_tittle));
			
		}
		// tempcamera is dereferenced here before initData's null check, so a null camera throws at
		// this line.
		Log.i(TAG, "-------tempcamera type="+tempcamera.getCameraType());
		// Runs after the mode-based rules, so for camera type 6 it overrides them: the alert-off
		// info that type 2 showed is hidden again, along with the sound section.
		if(tempcamera.getCameraType() == 6)
		{
			mode_camera_alert_off_info_layout.setVisibility(View.GONE);
			mode_camera_sound_layout.setVisibility(View.GONE);
			
		}
		
		// Called last, so every view field that initData and its helpers touch is already bound.
		initData();
	
	}
	
	/**
	 * fill the switches and trigger options from tempcamera
	 */
	public void initData()
	{
		((Act_HomePage) getActivity()).closeMenu();
		// Both switches start on and get their images and dialog here. They are only corrected by
		// clickswitch and clickswitch2 when tempcamera is non-null.
		mode_camera_motion_mss_detection.setImageResource(R.drawable.bt_on, R.drawable.bt_off,R.drawable.btn_slip);
		mode_camera_motion_mss_detection.setPdialog(dialogUtil);
		mode_camera_motion_mss_detection.setSwitchState(true);
		
		mode_camera_sound_mss_detection.setImageResource(R.drawable.bt_on, R.drawable.bt_off,R.drawable.btn_slip);
		mode_camera_sound_mss_detection.setPdialog(dialogUtil);
		mode_camera_sound_mss_detection.setSwitchState(true);
		// Stays empty when tempcamera is null, which leaves the title text blank.
		String camerainfo = "";
		
		if(tempcamera != null)
		{
			
			// An empty name falls back to the MAC address as the label.
			if(tempcamera.getCameraName().equals(""))
			{
				camerainfo = tempcamera.getCameraMAC();
			}
			else
			{
				camerainfo = tempcamera.getCameraName();
			}
			// While a new mode is being created, these defaults replace the current values on
			// every view creation: motion detection on with trigger chosen, sound detection off.
			// The string alarms follow the same pattern as the switch listeners, with "0" set
			// alongside detect 1 and "1" alongside detect 0.
			if(Fragment_3_1_1_2_Create_New_Mode.isCreate)
			{
				tempcamera.setMoveAlarm("0");
				tempcamera.setSoundAlarm("1");
				tempcamera.setCloud_motion_alarm(1);
				tempcamera.setCloud_sound_alarm(0);
				tempcamera.setMotiondetect_display(1);
				tempcamera.setSounddetect_display(0);
				tempcamera.setMotiondetect(1);
				tempcamera.setSounddetect(0);
			}
			
			
			Log.i(TAG, "initdata tempcamera ------");
			Log.i(TAG, "initdata motiondisplaydetect="+tempcamera.getMotiondetect_display());
			Log.i(TAG, "initdata sounddisplaydetect="+tempcamera.getSounddetect_display());
			Log.i(TAG, "initdata motion sen="+tempcamera.getMotionsen());
			Log.i(TAG, "initdata sound sen="+tempcamera.getSoundsen());
			Log.i(TAG, "initdata motion trigger="+tempcamera.getCloud_motion_alarm());
			Log.i(TAG, "initdata sound trigger="+tempcamera.getCloud_sound_alarm());
			Log.i(TAG, "initdata motion siren="+tempcamera.getIpu_motion_siren());
			Log.i(TAG, "initdata sound siren="+tempcamera.getIpu_sound_siren());
			// selectFunction and selectFunction2 paint the trigger/push choice. clickswitch and
			// clickswitch2 then set the switch states and info-row visibility from the detect
			// flags.
			selectFunction();
			selectFunction2();
			clickswitch();
			clickswitch2();
		}
		mode_motion_tv_title.setText(camerainfo);
	
	}
	
	
	
	/**
	 * Moves the motion switch to match getMotiondetect(). The info rows are shown or hidden only
	 * when haveIpu() returns 0; otherwise they keep whatever visibility initUI chose.
	 */
	public void clickswitch()
	{
		Log.i(TAG, "clickswitch tempcamera.getMotiondetect_display()="+tempcamera.getMotiondetect());
		if(tempcamera.getMotiondetect() == 1)
		{
			mode_camera_motion_mss_detection.setSwitchState(true);
			if(Act_HomePage.haveIpu() ==0)
			{
				mode_camera_motion_info_layout.setVisibility(View.VISIBLE);
				mode_onlycamera_motion_info_layout.setVisibility(View.VISIBLE);
			}
			
		}
		else
		{
			mode_camera_motion_mss_detection.setSwitchState(false);
			if(Act_HomePage.haveIpu() ==0)
			{
				mode_camera_motion_info_layout.setVisibility(View.GONE);
				mode_onlycamera_motion_info_layout.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Sound counterpart of clickswitch, driven by getSounddetect(). The log label names the motion
	 * display flag but prints getMotiondetect().
	 */
	public void clickswitch2()
	{
		Log.i(TAG, "clickswitch2 tempcamera.getMotiondetect_display()="+tempcamera.getMotiondetect());
		if(tempcamera.getSounddetect() == 1)
		{
			mode_camera_sound_mss_detection.setSwitchState(true);
			if(Act_HomePage.haveIpu() ==0)
			{
				mode_camera_sound_info_layout.setVisibility(View.VISIBLE);
				mode_onlycamera_sound_info_layout.setVisibility(View.VISIBLE);
			}
			
		}
		else
		{
			mode_camera_sound_mss_detection.setSwitchState(false);
			if(Act_HomePage.haveIpu() ==0)
			{
				mode_camera_sound_info_layout.setVisibility(View.GONE);
				mode_onlycamera_sound_info_layout.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Paints the motion trigger/push choice through two independent checks. If neither passes, the
	 * images and colours keep their previous state. Example: alarm 0, push 1, siren 1 changes
	 * nothing.
	 */
	public void selectFunction()
	{
		Log.i(TAG, "selectFunction motion="+tempcamera.getCloud_motion_alarm()+",push="+tempcamera.getCloud_motion_push());
		Log.i(TAG, "selectFunction motion siren="+tempcamera.getIpu_motion_siren());
		if(tempcamera.getCloud_motion_alarm() == 1)
		{
			mode_motion_iv_trigger.setBackgroundResource(R.drawable.mode_sensor_trigger2);
			mode_motion_iv_push.setBackgroundResource(R.drawable.mode_sensor_trigger);
			mode_camera_motion_tv_push.setTextColor(Color.parseColor(unselectColor));
			mode_camera_motion_tv_push2.setTextColor(Color.parseColor(unselectColor));
			mode_camera_motion_tv_trigger.setTextColor(Color.parseColor(selectColor));
			
		}
  
		// Checked after the trigger branch, so when alarm and push are both 1 and the siren is 0,
		// push ends up highlighted.
		if(tempcamera.getCloud_motion_push() == 1 && tempcamera.getIpu_motion_siren() == 0)
		{
			mode_motion_iv_push.setBackgroundResource(R.drawable.mode_sensor_trigger2);
			mode_motion_iv_trigger.setBackgroundResource(R.drawable.mode_sensor_trigger);
			mode_camera_motion_tv_push.setTextColor(Color.parseColor(selectColor));
			mode_camera_motion_tv_push2.setTextColor(Color.parseColor(selectColor));
			mode_camera_motion_tv_trigger.setTextColor(Color.parseColor(unselectColor));
		}
		
		
		
		// Requests a redraw of each changed view; postInvalidate may be called from any thread.
		mode_motion_iv_push.postInvalidate();
		mode_motion_iv_trigger.postInvalidate();
		mode_camera_motion_tv_push.postInvalidate();
		mode_camera_motion_tv_push2.postInvalidate();
		mode_camera_motion_tv_trigger.postInvalidate();
	}
	
	/**
	 * Sound counterpart of selectFunction, using the cloud sound alarm, cloud sound push and IPU
	 * sound siren flags with the same two-check order.
	 */
	public void selectFunction2()
	{
		
		Log.i(TAG, "selectFunction sound="+tempcamera.getCloud_sound_alarm()+",push="+tempcamera.getCloud_sound_push());
		Log.i(TAG, "selectFunction sound siren="+tempcamera.getIpu_sound_siren());
		if(tempcamera.getCloud_sound_alarm() == 1)
		{
			mode_sound_iv_trigger.setBackgroundResource(R.drawable.mode_sensor_trigger2);
			mode_sound_iv_push.setBackgroundResource(R.drawable.mode_sensor_trigger);
			mode_camera_sound_tv_push.setTextColor(Color.parseColor(unselectColor));
			mode_camera_sound_tv_push2.setTextColor(Color.parseColor(unselectColor));
			mode_camera_sound_tv_trigger.setTextColor(Color.parseColor(selectColor));
			
		}
  
		if(tempcamera.getCloud_sound_push() == 1 && tempcamera.getIpu_sound_siren() == 0)
		{
			mode_sound_iv_push.setBackgroundResource(R.drawable.mode_sensor_trigger2);
			mode_sound_iv_trigger.setBackgroundResource(R.drawable.mode_sensor_trigger);
			mode_camera_sound_tv_push.setTextColor(Color.parseColor(selectColor));
			mode_camera_sound_tv_push2.setTextColor(Color.parseColor(selectColor));
			mode_camera_sound_tv_trigger.setTextColor(Color.parseColor(unselectColor));
		}
		
		
		mode_sound_iv_push.postInvalidate();
		mode_sound_iv_trigger.postInvalidate();
		mode_camera_sound_tv_push.postInvalidate();
		mode_camera_sound_tv_push2.postInvalidate();
		mode_camera_sound_tv_trigger.postInvalidate();
	}
	
	/**
	 * All listeners are attached inside one try block. An exception on any one of them skips every
	 * listener after it, and the exception is only printed.
	 */
	private void onClickEvent()
	{
		try{
		mode_bt_title_back.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				toBack();
			}
		});
		
		mode_motion_tv_title_back.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				toBack();
			}
		});
		
		// The IPU and non-IPU branches differ only when the switch turns on: with an IPU,
		// isc_motion_alarm is also set to 1. Turning it off clears the cloud, ISC and IPU motion
		// alarms in both branches.
		mode_camera_motion_mss_detection.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() 
		{
			@Override
			public void onSwitched(boolean isSwitchOn) 
			{
				Log.i(TAG, "mode_camera_motion_mss_detection-------------------------------------");
				
				if(Act_HomePage.haveIpu() ==1)
				{
					
					
					if(isSwitchOn)
					{
						tempcamera.setMotiondetect(1);
						tempcamera.setMoveAlarm("0");
						tempcamera.setIsc_motion_alarm(1);
						tempcamera.setMotiondetect_display(1);
						
					}else 
					{
						tempcamera.setMotiondetect(0);
						tempcamera.setMoveAlarm("1");
						tempcamera.setMotiondetect_display(0);
						tempcamera.setCloud_motion_alarm(0);
						tempcamera.setIsc_motion_alarm(0);
						tempcamera.setIpu_motion_alarm(0);
					}
					Log.i(TAG, "mode_camera_motion_mss_detection.getSwitchState()="+mode_camera_motion_mss_detection.getSwitchState());
					
					// Passes the switch's current state, not isSwitchOn. When detection is on,
					// clickDetect calls clickPush, so turning motion on always selects push. For
					// example, it sets cloud_motion_push to 1, alarm to 0 and siren to 0, and
					// selectFunction then highlights push.
					clickDetect(mode_camera_motion_mss_detection.getSwitchState()?1:0,true);
					
				}
				else
				{
					if(isSwitchOn)
					{
						
						tempcamera.setMotiondetect(1);
						tempcamera.setMoveAlarm("0");
						tempcamera.setMotiondetect_display(1);
					}
					else
					{
						tempcamera.setMotiondetect(0);
						tempcamera.setMoveAlarm("1");
						tempcamera.setMotiondetect_display(0);
						tempcamera.setCloud_motion_alarm(0);
						tempcamera.setIsc_motion_alarm(0);
						tempcamera.setIpu_motion_alarm(0);
					}
					Log.i(TAG, "mode_camera_motion_mss_detection.getSwitchState()="+mode_camera_motion_mss_detection.getSwitchState());
					
					clickDetect(mode_camera_motion_mss_detection.getSwitchState()?1:0,true);
				}
				// Repaints the switch and info rows first, then the action choice. ischange tells
				// the create-new-mode screen that the mode was edited.
				clickswitch();
				selectFunction();
				Fragment_3_1_1_2_Create_New_Mode.ischange = true;
			}
		});
		
		// clickTrigerMotion sets alarm to 1 and push to 0, so selectFunction's first branch
		// highlights trigger. This tap does not check whether detection is on.
		mode_motion_iv_trigger.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				clickTrigerMotion();
				selectFunction();
				Fragment_3_1_1_2_Create_New_Mode.ischange = true;
			}
		});
		// clickPush sets push to 1 and siren to 0, which meets selectFunction's second condition,
		// so push is highlighted.
		mode_motion_iv_push.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				clickPush(true);
				selectFunction();
				Fragment_3_1_1_2_Create_New_Mode.ischange = true;
			}
		});
		
		// Unlike the motion listener, both IPU branches here set exactly the same sound flags.
		mode_camera_sound_mss_detection.setOnSwitchListener(new MySlipSwitch.OnSwitchListener()
		{
			
			@Override
			public void onSwitched(boolean isSwitchOn) 
			{
				Log.i(TAG, "mode_camera_sound_mss_detection--------------");

				if(Act_HomePage.haveIpu() ==1)
				{
					
					if(isSwitchOn)
					{
						tempcamera.setSounddetect(1);
						tempcamera.setSoundAlarm("0");
						tempcamera.setSounddetect_display(1);
						
					}else 
					{
						tempcamera.setSounddetect(0);
						tempcamera.setSoundAlarm("1");
						tempcamera.setSounddetect_display(0);
						tempcamera.setCloud_sound_alarm(0);
						tempcamera.setIsc_sound_alarm(0);
						tempcamera.setIpu_sound_alarm(0);
					}
					Log.i(TAG, "mode_camera_sound_mss_detection.getSwitchState()="+mode_camera_sound_mss_detection.getSwitchState());
					
					// As with motion, turning sound detection on routes through clickPush, so push
					// becomes the chosen action.
					clickDetect(mode_camera_sound_mss_detection.getSwitchState()?1:0,false);
					
				}
				else
				{
					
					if(isSwitchOn)
					{
						
						tempcamera.setSounddetect(1);
						tempcamera.setSoundAlarm("0");
						tempcamera.setSounddetect_display(1);
					}
					else
					{
						tempcamera.setSounddetect(0);
						tempcamera.setSoundAlarm("1");
						tempcamera.setSounddetect_display(0);
						tempcamera.setCloud_sound_alarm(0);
						tempcamera.setIsc_sound_alarm(0);
						tempcamera.setIpu_sound_alarm(0);
					}
					Log.i(TAG, "mode_camera_sound_mss_detection.getSwitchState()="+mode_camera_sound_mss_detection.getSwitchState());
					
					clickDetect(mode_camera_sound_mss_detection.getSwitchState()?1:0,false);
				}
				clickswitch2();
				selectFunction2();
				Fragment_3_1_1_2_Create_New_Mode.ischange = true;
			}
		});
		// Sets the cloud, IPU and ISC sound alarms and clears push, so selectFunction2 highlights
		// trigger.
		mode_sound_iv_trigger.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				clickTrigerSound();
				selectFunction2();
				Fragment_3_1_1_2_Create_New_Mode.ischange = true;
			}
		});
		// Selects push for sound, with the siren forced to 0 so selectFunction2's push condition
		// holds.
		mode_sound_iv_push.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				clickPush(false);
				selectFunction2();
				Fragment_3_1_1_2_Create_New_Mode.ischange = true;
			}
		});
		
		// Posting the runnable with zero delay builds the popup on the main thread after this
		// click returns. The runnable catches and logs any exception from building it.
		mode_camera_tip.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				Log.i(TAG, "mode_camera_tip click------------------------");
				handler.postDelayed(showPopWindow, 0);
				Fragment_3_1_1_2_Create_New_Mode.ischange = true;
			}
		});
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the detect flag and its display copy for the chosen channel. A value of 1 also resets
	 * that channel's action to push through clickPush. A value of 0 leaves the action flags as the
	 * caller set them.
	 */
	public void clickDetect(int detection,boolean isMotion)
	{
		Log.i(TAG, "clickDetect detection="+detection+",isMotion="+isMotion);
		if(isMotion)
		{
			tempcamera.setMotiondetect(detection);
			tempcamera.setMotiondetect_display(detection);
			if(detection == 1)
				clickPush(isMotion);
		}
		else
		{
			tempcamera.setSounddetect(detection);
			tempcamera.setSounddetect_display(detection);
			if(detection == 1)
				clickPush(isMotion);
		}
		
	}
	
	/**
	 * Sets the trigger action on the cloud, IPU and ISC. The cloud push flag is cleared; the siren
	 * flag is left as it was.
	 */
	public void clickTrigerMotion()
	{
		
		tempcamera.setCloud_motion_push(0);
		tempcamera.setCloud_motion_alarm(1);
		tempcamera.setIpu_motion_alarm(1);
		tempcamera.setIsc_motion_alarm(1);
	}
	
	/**
	 * Sound counterpart of clickTrigerMotion. The IPU sound siren is only logged, not changed.
	 */
	public void clickTrigerSound()
	{
		tempcamera.setCloud_sound_push(0);
		tempcamera.setCloud_sound_alarm(1);
		tempcamera.setIpu_sound_alarm(1);
		Log.i(TAG, "clickTrigerSound ipu_siren="+tempcamera.getIpu_sound_siren());
		tempcamera.setIsc_sound_alarm(1);
	}
	
	/**
	 * Applies the push action to one channel: cloud alarm, call, email and SMS are set to 0; cloud
	 * log, message and push to 1; the ISC alarm to 1; the IPU alarm to 0; and the IPU log to 1.
	 */
	public void clickPush(boolean isMotion)
	{
		if(isMotion)
		{
			tempcamera.setCloud_motion_alarm(0);
			tempcamera.setCloud_motion_call(0);
			tempcamera.setCloud_motion_email(0);
			tempcamera.setCloud_motion_sms(0);
			tempcamera.setCloud_motion_log(1);
			tempcamera.setCloud_motion_msg(1);
			tempcamera.setCloud_motion_push(1);
			tempcamera.setIsc_motion_alarm(1);
			tempcamera.setIpu_motion_alarm(0);
			tempcamera.setIpu_motion_log(1);
			Log.i(TAG, "setIpu_motion_siren 000");
			// A siren of 0 is part of the condition selectFunction uses to highlight push.
			tempcamera.setIpu_motion_siren(0);
		}
		else
		{
			tempcamera.setCloud_sound_alarm(0);
			tempcamera.setCloud_sound_call(0);
			tempcamera.setCloud_sound_email(0);
			tempcamera.setCloud_sound_log(1);
			tempcamera.setCloud_sound_msg(1);
			tempcamera.setCloud_sound_sms(0);
			tempcamera.setCloud_sound_push(1);
			tempcamera.setIsc_sound_alarm(1);
			tempcamera.setIpu_sound_alarm(0);
			tempcamera.setIpu_sound_log(1);
			Log.i(TAG, "setIpu_sound_siren 000");
			tempcamera.setIpu_sound_siren(0);
		}
	}
	
	/**
	 * Finds the mode's cameras by MAC equality and writes eight fields into each match: the motion
	 * and sound detect flags with their display copies, and the cloud alarm and push flags. If no
	 * camera matches, nothing is written, but navigation still happens.
	 */
	public void toBack()
	{
		for(CameraInfo ci : Fragment_3_1_1_2_Create_New_Mode.getMode().getmodeISC3())
		{
			Log.i(TAG, "toback modecamera="+ci.getCameraMAC()+",tempcamera="+tempcamera.getCameraMAC());
			if(ci.getCameraMAC().equals(tempcamera.getCameraMAC()))
			{
				ci.setMotiondetect_display(tempcamera.getMotiondetect_display());
				ci.setMotiondetect(tempcamera.getMotiondetect());
				ci.setSounddetect_display(tempcamera.getSounddetect_display());
				ci.setSounddetect(tempcamera.getSounddetect());
				
				ci.setCloud_motion_alarm(tempcamera.getCloud_motion_alarm());
				ci.setCloud_motion_push(tempcamera.getCloud_motion_push());
				ci.setCloud_sound_alarm(tempcamera.getCloud_sound_alarm());
				ci.setCloud_sound_push(tempcamera.getCloud_sound_push());
				
			}
		}
		Log.i(TAG, "toBack fragment="+fragment);
		Act_HomePage.setIsopenmenu(true);
		// Shows the create-new-mode fragment through FragmentFactory after the mode list has been
		// updated.
		FragmentFactory.getFragmentInstance(this.getFragmentManager(), "fragment_3_1_1_2_create_new_mode");
	}
	
	@Override
	public void onPause()
	{
		Log.d(TAG, ""+TAG+"onPause----------------"+isBatch);
		super.onPause();
	}
	
	@Override
	public void onResume() 
	{
		// Cleared on resume and set on stop, so the handler acts only while the fragment is
		// between those two points.
		isFinish = false;
		Log.i(TAG, "onResume-----------------");
		super.onResume();
	}

	@Override
	public void onStop() {
		
		isFinish = true;
		super.onStop();
	}
	
	@Override
	public void onDestroyView() 
	{
		((Act_HomePage)getActivity()).setslideMenuEnable(false);
		super.onDestroyView();
	}
	
	//---handle message from other classes
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() 
	{
		// While isFinish is true, a message is only logged. Otherwise, for what 221 or 222: arg1 1
		// shows success and runs toBack, 4 passes arg2 to ErrorCode.onDupLogin, 2 and 3 show a
		// failure toast, and any other arg1 is ignored.
		public void handleMessage(Message msg) 
		{
			if(isFinish)
			{
				Log.i(TAG, "is finish");
			}else
			{
				cancelProgress();

			
			if (msg.what == 221
					|| msg.what == 222)
			{
			
				switch (msg.arg1)
				{
					case 1:
						C.show(getActivity(), getResources().getString(R.string.success));
						toBack();
						break;
	
					case 4:
	
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
						
					case 2:
						C.show(getActivity(), getResources().getString(R.string.fail));
						Log.i(TAG+"hanler", "fail returnNum" + msg.arg1);
						break;
					case 3:
						C.show(getActivity(), getResources().getString(R.string.fail));
						Log.i(TAG+"hanler", "fail returnNum" + msg.arg1);
						break;
							
					
				}
			}
			super.handleMessage(msg);
			}
		}
	};
	
	
	/**
	 * Declared after the handler, but as an instance field it is already initialized before any
	 * message can arrive.
	 */
	public boolean isFinish = false;
	
	/**
	 * Inflates the explanation layout as a full-screen popup with a translucent black background
	 * and centres it over mode_camera_layout. The next button dismisses whichever popup termPop
	 * holds.
	 */
	public void showPopWindow()
	{
		View guiView = (LayoutInflater.from(getActivity())).inflate(R.layout.popsensor_explaination2, null);
		guiView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		guiView.setBackgroundColor(Color.BLACK);
		// Alpha 120 out of 255 makes the black background about 47% opaque.
		guiView.getBackground().setAlpha(120);
		final Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        final int statusBarHeight = frame.top;
        
		//popup window position
		
		termPop = new PopupWindow(guiView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		
		term_Layout = (RelativeLayout) guiView.findViewById(R.id.camera_explaination_bacgroudlayout);
		bt_next = (Button) guiView.findViewById(R.id.camera_explaination_bt_next);
		
		float startY=term_Layout.getTop();
		startY = startY+statusBarHeight;
		float startX=term_Layout.getWidth();
		float endX = term_Layout.getHeight();
		
		
		
		bt_next.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "next click---------");
				if(termPop != null)
				{
					termPop.dismiss();
				}
			}
		});
	
		if(termPop != null)
		{
			
			termPop.showAtLocation((View) fragment_3_0_a_1_3_editcamera.findViewById(R.id.mode_camera_layout), Gravity.CENTER, 0, 0);
		}
		
	}
	
	/**
	 * Wraps showPopWindow so that an inflation or display failure is logged instead of propagating
	 * out of the handler callback.
	 */
	final Runnable showPopWindow  = new Runnable() {

		@Override
		public void run() {
			 try {    
				 Log.i(TAG, "showPopWindow--------------");
				 showPopWindow();
		        } catch (Exception e) {    
		        	Log.d(TAG, "showTermConditions exception=" + e.toString());
		            e.printStackTrace();    
		        }    
		}
	};
	
}
