/*
 * Edits the detection and alert settings of one sensor inside the mode being built by
 * Fragment_3_1_1_2_Create_New_Mode. The sensor is held in the static tempsensor. The detection
 * switch and the trigger and push icons rewrite groups of tempsensor flags. clickswitch and
 * selectFunction then redraw the screen from those flags. toBack copies detect, detect_display,
 * cloud_alarm and cloud_push onto the sensor in the mode's list with the same MAC and returns to
 * the create-mode fragment. tempsensor and the mode must both be set before the view is created,
 * because initUI reads them without a null check.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.DatabaseController;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.panelModel.Mode_Setting;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MyModeExpandableListAdapter;
import andon.isa.util.MySlipSwitch;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Fragment10_3_1_message_model;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

public class Fragment_3_0_A_1_1_EditSensor extends Fragment{
	private static String TAG="Fragment_3_0_A_1_1_EditSensor:";

	/**
	 * Static, so its value is shared by every instance; toBack only logs it.
	 */
	private static String fragment="";
	
	private Button mode_bt_title_back;
	private TextView mode_tv_title_back;
	private ImageView mode_iv_trigger;
	private ImageView mode_iv_push;
	public static final int REFRES_LIST=10310;
	private MyModeExpandableListAdapter mode_list_adapter;
	private RelativeLayout layout;
	private ExpandableListView mode_List;
	private TextView mode_tv_title;
	/**
	 * Static working copy of the sensor being edited; every click handler writes its flags
	 * directly, and it must be non-null before onCreateView runs.
	 */
	public static Sensor tempsensor;
	private PDialogUtil dialogUtil;
	private MySlipSwitch mode_sensor_mss_detection;
	private ImageView mode_sensor_iv_pushinfo;
	public static final int LOAD_MORE=10311;
	public static final int SHOWDIALOG=10312;
	public static final int FAIL=10313;

	private boolean finish=true;
	private View fragment_3_0_A_1_1_editsensor;
	private TextView mode_sensor_tv_trigger;
	private TextView mode_sensor_tv_push;
	private RelativeLayout mode_sensor_info_layout;
	private DatabaseController dbc;
	/**
	 * Text color of the highlighted option; unselectColor is used for the other option.
	 */
	private static final String selectColor="#a1ca4a";
	private static final String unselectColor="#393939";
	public Mode_Setting ms;
	private TextView mode_sensor_detection;
	private TextView mode_sensor_trigger_tittle;
	private RelativeLayout mode_sensor_disarm_info_layout;
	private RelativeLayout mode_sensor_tip;
	private RelativeLayout term_Layout;
	private PopupWindow termPop;
	private Button bt_next;
	public static final  int message_Ipu=0;
	public static final  int message_isc3=1;
	public static final  int message_all=2;
	public static final  int message_isc3_2=3;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isFinish) {
				Log.i(TAG,"is finish");
			} else {
				cancelProgress();
				// Only what codes 221 and 222 are acted on. arg1 carries the outcome, and for code
				// 4 arg2 is handed to ErrorCode.onDupLogin.
				if (msg.what == 221 || msg.what == 222) {
					switch (msg.arg1) {
					case 1:// success
						C.show(getActivity(),
								getResources().getString(R.string.success));
						// On success the edited values are copied back and the screen returns,
						// just as when the back button is pressed.
						toBack();
						break;
					case 2:// fail
					case 3:// time out
						C.show(getActivity(),
								getResources().getString(R.string.fail));
						Log.i(TAG+"hanler","fail returnNum"+msg.arg1);
						break;
					case 4:// duplicate
						ErrorCode.onDupLogin(getActivity(), msg.arg2);

						break;
					default:
						break;
					}

				}
				super.handleMessage(msg);
			}
		}
	};
	public Fragment10_3_1_message_model control;
	/**
	 * Set to false in onResume and to true in onStop, so the handler only acts while the fragment
	 * is between those two callbacks.
	 */
	public boolean isFinish=false;
	/** 是否正在批量模式 */
	public static boolean isBatch = false;
	/** 是否新建模式 */
	public static boolean isCreate = true;
	private boolean showPop=false;

	public static Sensor getTempsensor() {
		return tempsensor;
	}

	public static void setTempsensor(Sensor sensor) {
		Fragment_3_0_A_1_1_EditSensor.tempsensor = sensor;
	}

	public static String getFragment() {
		return fragment;
	}

	public static void setFragment(String fragment) {
		Fragment_3_0_A_1_1_EditSensor.fragment = fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this screen with FragmentFactory under the key later used to find it; toBack
		// navigates by the matching key of the create-mode screen.
		FragmentFactory.putFragment(getActivity(), 1, "fragment_3_0_a_1_1_editsensor");
		((Act_HomePage)getActivity()).hideAllSelection();

		fragment_3_0_A_1_1_editsensor = inflater.inflate(R.layout.fragment_3_0_a_1_1_editsensor, container, false);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		control = new Fragment10_3_1_message_model(getActivity(),handler);
		dialogUtil = PDialogUtil.getInstance();
		dbc = new DatabaseController(getActivity());
		
		initUI();
		onClickEvent();
		showProgress();
		// Read with a default of false; in the shown code the value is only logged in onResume.
		showPop=SharePreferenceOperator.getBooleanValue(getActivity(), PreferenceKey.SHOWSENSOR_EXPAINATION, false);
		((Act_HomePage)getActivity()).setslideMenuEnable(true);
		return fragment_3_0_A_1_1_editsensor;
	}

	private void showProgress() {
	}

	private void cancelProgress() {
	}

	private void initUI() {
		mode_sensor_tip=(RelativeLayout) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_tip);
		mode_sensor_disarm_info_layout=(RelativeLayout) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_disarm_info_layout);
		layout = (RelativeLayout) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_layout);
		mode_bt_title_back = (Button) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_bt_back);
		mode_tv_title_back = (TextView) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_tv_back);
		mode_sensor_mss_detection=(MySlipSwitch) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_mss_detection);
		mode_tv_title=(TextView) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_tv_family);
		mode_iv_trigger=(ImageView) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_iv_trigger);
		mode_iv_push=(ImageView) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_iv_push);
		
		mode_sensor_tv_trigger=(TextView) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_tv_trigger);
		mode_sensor_tv_push=(TextView) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_tv_push);
		mode_sensor_info_layout=(RelativeLayout) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_info_layout);
		mode_sensor_detection=(TextView) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_detection);
		mode_sensor_trigger_tittle=(TextView) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_trigger_tittle);
		mode_sensor_iv_pushinfo=(ImageView) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_iv_pushinfo);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		mode_sensor_tip.setVisibility(View.GONE);
		// Mode type 2 shows the disarm info block in place of the trigger/push block; clickswitch
		// later leaves that block hidden for type 2.
		if(Fragment_3_1_1_2_Create_New_Mode.getMode().getmType()==2)
		{
			// 撤防模式
			mode_sensor_disarm_info_layout.setVisibility(View.VISIBLE);
			mode_sensor_info_layout.setVisibility(View.GONE);
			
		}
		// Chooses the detection label. The mode-type check below runs afterwards and wins: a type
		// 2 sensor in a type 2 mode ends up with modesetting_sensor_detect_tv, not the
		// motion-detection text.
		if(tempsensor.getSensorType()==2)
		{
			mode_sensor_iv_pushinfo.setVisibility(View.GONE);
			mode_sensor_detection.setText(getResources().getString(R.string.modesetting_motiondetection));
		}
		if(Fragment_3_1_1_2_Create_New_Mode.getMode().getmType()==2)
		{
			mode_sensor_detection.setText(getResources().getString(R.string.modesetting_sensor_detect_tv));
		}
		initData();
	}
	
	public void initData() {
		//控制左滑效果
		((Act_HomePage)getActivity()).closeMenu();
			// The switch is forced on first; clickswitch below then sets its real state from the
			// sensor's detect values.
			mode_sensor_mss_detection.setImageResource(R.drawable.bt_on, R.drawable.bt_off, R.drawable.btn_slip);
			mode_sensor_mss_detection.setPdialog(dialogUtil);
			mode_sensor_mss_detection.setSwitchState(true);	
			String name = "";
			if (tempsensor != null) {
				
				// An empty name falls back to the MAC, so the title is never blank for a
				// named-or-addressed sensor; if tempsensor is null the title is set to "".
				if (tempsensor.getName().equals("")) {
					name = tempsensor.getMac();
				} else {
					name = tempsensor.getName();
				}
				
				// A newly created mode starts with detection and cloud alarm on, before the screen
				// is synced from the flags.
				if (Fragment_3_1_1_2_Create_New_Mode.isCreate) {
					tempsensor.setDetect(1);
					tempsensor.setCloud_alarm(1);
				}
				this.clickswitch();
				selectFunction();
				if(tempsensor.getSensorType()==1)
				{
					mode_sensor_trigger_tittle.setText(getResources().getString(
							R.string.modesetting_sensor_trigger_tittle));
				}
				else if(tempsensor.getSensorType()==2)
				{
					mode_sensor_trigger_tittle.setText(getResources().getString(
							R.string.modesetting_sensor_trigger_tittle2));
				}
			}
			mode_tv_title.setText(name);
	}
	/**
	 * Puts the switch and the info block in line with the sensor's detection flag. Type 1 sensors
	 * are read through detect_display, because turning them off keeps detect at 1 and clears only
	 * detect_display. For example, a type 1 sensor with detect=1 and detect_display=0 shows the
	 * switch off.
	 */
	public void clickswitch()
	{
		Log.i(TAG,"clickswitch tempsensor.getDetect_display()="+tempsensor.getDetect_display());
		int detect=0;
		if(tempsensor.getSensorType()==1)
		{
			detect=tempsensor.getDetect_display();
		}
		else
			detect=tempsensor.getDetect();
		if(detect==1)
		{
			mode_sensor_mss_detection.setSwitchState(true);
			// In mode type 2 the info block stays hidden whatever the switch shows, as set in
			// initUI.
			if(Fragment_3_1_1_2_Create_New_Mode.getMode().getmType()!=2)
			{
				mode_sensor_info_layout.setVisibility(View.VISIBLE);
			}	
		}
		else
		{
			mode_sensor_mss_detection.setSwitchState(false);
			if(Fragment_3_1_1_2_Create_New_Mode.getMode().getmType()!=2)
			{
				mode_sensor_info_layout.setVisibility(View.GONE);
			}	
		
		}
		mode_sensor_info_layout.postInvalidate();
	}
	/**
	 * Highlights trigger or push from ipu_siren, using the same detect source as clickswitch. For
	 * example, detect=1 with ipu_siren=1 highlights trigger, and ipu_siren=0 highlights push. When
	 * detect is 0, neither branch runs and the icons keep their previous look.
	 */
	public void selectFunction()
	{
		int detect=0;
		if(tempsensor.getSensorType()==1)
		{
			detect=tempsensor.getDetect_display();
		}
		else
			detect=tempsensor.getDetect();
		// ipu
		if(detect==1&&tempsensor.getIpu_siren()==1)
		{
			mode_iv_trigger.setBackgroundResource(R.drawable.mode_sensor_trigger2);
			mode_iv_push.setBackgroundResource(R.drawable.mode_sensor_trigger);
			mode_sensor_tv_push.setTextColor(Color.parseColor(unselectColor));
			mode_sensor_tv_trigger.setTextColor(Color.parseColor(selectColor));
		}
		// push
		if (detect==1&&tempsensor.getIpu_siren()==0) {
			mode_iv_push.setBackgroundResource(R.drawable.mode_sensor_trigger2);
			mode_iv_trigger.setBackgroundResource(R.drawable.mode_sensor_trigger);
			mode_sensor_tv_push.setTextColor(Color.parseColor(selectColor));
			mode_sensor_tv_trigger.setTextColor(Color.parseColor(unselectColor));
		}
		
		mode_iv_push.postInvalidate();
		mode_iv_trigger.postInvalidate();
		mode_sensor_tv_push.postInvalidate();
		mode_sensor_tv_trigger.postInvalidate();
	}
	private void onClickEvent() {
		// 查看解释
		mode_sensor_tip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero delay runs the popup on the next pass of the main loop through the same
				// Runnable used by the info icon.
				handler.postDelayed(showPopWindow, 0);
			}
		});
		
		// 侦测设定开关
		mode_sensor_mss_detection
				.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
					@Override
					public void onSwitched(boolean isSwitchOn) {
						Log.d(TAG, "bt_count=" + isSwitchOn);
						// Mode type 2: turning on selects push by default, and turning off clears
						// the cloud and alarm flags and leaves detect at 1 only for sensor type 1.
						if(Fragment_3_1_1_2_Create_New_Mode.getMode().getmType()==2)
						{
							if (isSwitchOn) {
								Fragment_3_0_A_1_1_EditSensor.tempsensor.setDetect_display(1);
								Fragment_3_0_A_1_1_EditSensor.tempsensor.setDetect(1);
								Fragment_3_0_A_1_1_EditSensor.this.clickswitch();
								// 默认使用cloudpush
								clickPush();
								Log.i(TAG,"mode_sensor_mss_detection tempsensor detect="+tempsensor.getDetect());
								Log.i(TAG,"mode_sensor_mss_detection tempsensor detect_display="+tempsensor.getDetect_display());
								Log.i(TAG,"cloud push="+tempsensor.getCloud_push());
								Log.i(TAG,"ipu log="+tempsensor.getIpu_log());
								
							} else {
									Fragment_3_0_A_1_1_EditSensor.tempsensor.setDetect(tempsensor.getSensorType()==1?1:0);
									Fragment_3_0_A_1_1_EditSensor.tempsensor.setDetect_display(0);
									Fragment_3_0_A_1_1_EditSensor.tempsensor.setCloud_push(0);
									Fragment_3_0_A_1_1_EditSensor.tempsensor.setIpuAlarm(0);
									Fragment_3_0_A_1_1_EditSensor.tempsensor.setIsc_alarm(0);
									Fragment_3_0_A_1_1_EditSensor.tempsensor.setCloud_alarm(0);
								
								Fragment_3_0_A_1_1_EditSensor.this.clickswitch();
							}
						}else{
								if (isSwitchOn) {
									// The switch is reset to the opposite state before the flags
									// change; clickswitch then sets it from the new detect values.
									// Turning on sets detect=1, so the switch ends up on and the
									// info block becomes visible.
									Fragment_3_0_A_1_1_EditSensor.this.mode_sensor_mss_detection.setSwitchState(false);
									Fragment_3_0_A_1_1_EditSensor.tempsensor.setDetect_display(1);
									Fragment_3_0_A_1_1_EditSensor.tempsensor.setCloud_alarm(1);
									Fragment_3_0_A_1_1_EditSensor.tempsensor.setDetect(1);
									Fragment_3_0_A_1_1_EditSensor.this.clickswitch();
									// 默认使用ipu
									clickTriger();
									selectFunction();
								}
								else
								{
									Fragment_3_0_A_1_1_EditSensor.this.mode_sensor_mss_detection.setSwitchState(true);
									// 默认关闭时 1，2，3都要关掉
									if(tempsensor.getSensorType()==1)
									{
										Fragment_3_0_A_1_1_EditSensor.tempsensor.setDetect(1);
										Fragment_3_0_A_1_1_EditSensor.tempsensor.setDetect_display(0);
										clickCloseDetect(true);
										
									}
									else
									{
										Fragment_3_0_A_1_1_EditSensor.tempsensor.setDetect(0);
										Fragment_3_0_A_1_1_EditSensor.tempsensor.setDetect_display(0);
										clickCloseDetect(false);
									}
									Fragment_3_0_A_1_1_EditSensor.this.clickswitch();
								}
						}
						// Any switch change marks the mode as modified, whichever branch ran.
						Fragment_3_1_1_2_Create_New_Mode.ischange = true;
					}
				});
		
		mode_bt_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 toBack();
			}
		});
		
		mode_tv_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		
			
		mode_iv_trigger.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickTriger();
				selectFunction();
				// As for the switch, a trigger or push click marks the mode as modified.
				Fragment_3_1_1_2_Create_New_Mode.ischange = true;
			}
		});
			
			
		mode_iv_push.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickPush();
				selectFunction();
				Fragment_3_1_1_2_Create_New_Mode.ischange = true;
			}
		});
		
		
		
		mode_sensor_iv_pushinfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 门磁才有这一项
				if(tempsensor.getSensorType()==1)
				{
					handler.postDelayed(showPopWindow, 0);
				}
				
			}
		});

	}
	/**
	 * Clears every ipu, cloud and isc alert flag. ipu_log is the only flag left set, and only when
	 * is_open is true.
	 */
	public void clickCloseDetect(boolean is_open)
	{
		tempsensor.setIpuAlarm(0);
		tempsensor.setIpu_siren(0);
		tempsensor.setCloud_alarm(0);
		
		tempsensor.setCloud_call(0);
		tempsensor.setCloud_email(0);
		tempsensor.setCloud_log(0);
		tempsensor.setCloud_msg(0);
		tempsensor.setCloud_sms(0);
		
		tempsensor.setCloud_push(0);
		
		tempsensor.setIsc_alarm(0);
		tempsensor.setIsc_log(0);
		tempsensor.setIsc_notic(0);
		tempsensor.setIsc_pic(0);
		tempsensor.setIsc_track(0);
		tempsensor.setIsc_video(0);
if(is_open)
{
	tempsensor.setIpu_log(1);
}
else
	tempsensor.setIpu_log(0);
		
	}
	/**
	 * Turns on the ipu alarm, log and siren along with cloud and isc alarm. It leaves the other
	 * cloud and isc flags as they were, unlike clickPush, which resets them all.
	 */
	public void clickTriger()
	{
		tempsensor.setIpuAlarm(1);
		tempsensor.setIpu_log(1);
		tempsensor.setIpu_siren(1);
		tempsensor.setCloud_alarm(1);
		tempsensor.setIsc_alarm(1);
	}
	/**
	 * Resets all alert flags to one push setup: cloud_msg, cloud_push and ipu_log are 1 and the
	 * rest are 0. With ipu_siren at 0, selectFunction highlights push.
	 */
	public void clickPush()
	{
		Log.i(TAG, "clickPush");
		tempsensor.setCloud_alarm(0);
		tempsensor.setCloud_call(0);
		tempsensor.setCloud_email(0);
		tempsensor.setCloud_log(0);
		tempsensor.setCloud_msg(1);
		tempsensor.setCloud_sms(0);
		tempsensor.setCloud_push(1);
		tempsensor.setIsc_alarm(0);
		tempsensor.setIsc_log(0);
		tempsensor.setIsc_notic(0);
		tempsensor.setIsc_pic(0);
		tempsensor.setIsc_track(0);
		tempsensor.setIsc_video(0);
		tempsensor.setIpuAlarm(0);
		tempsensor.setIpu_siren(0);
		tempsensor.setIpu_log(1);
		
	}
	/**
	 * Copies back only four fields, cloud_alarm, cloud_push, detect_display and detect, to every
	 * sensor in the mode whose MAC equals tempsensor's. It then opens the create-mode fragment.
	 * Other flags set on tempsensor, such as ipu_siren, are not copied by this loop.
	 */
	public void toBack()
	{
		for (Sensor sn : Fragment_3_1_1_2_Create_New_Mode.getMode().getmodeSensors()) {
			Log.i(TAG, "toback sensormac="+sn.getMac()+",tempsensor="+tempsensor.getMac());
			if (sn.getMac().equals(Fragment_3_0_A_1_1_EditSensor.tempsensor.getMac())) {
				sn.setCloud_alarm(Fragment_3_0_A_1_1_EditSensor.tempsensor.getCloud_alarm());
				sn.setCloud_push(Fragment_3_0_A_1_1_EditSensor.tempsensor.getCloud_push());
				sn.setDetect_display(Fragment_3_0_A_1_1_EditSensor.tempsensor.getDetect_display());
				sn.setDetect(Fragment_3_0_A_1_1_EditSensor.tempsensor.getDetect());
				Log.i(TAG,"sn cloudalarm="+sn.getCloud_alarm());
				Log.i(TAG,"sn cloudpush="+sn.getCloud_push());
				Log.i(TAG,"sn detect="+sn.getDetect());
				Log.i(TAG,"sn detectdisplay="+sn.getDetect_display());
				
				
			}
		}
		Log.i(TAG, "toBack fragment="+fragment);
		 // Reopens the side menu state before switching to the create-mode screen.
		 Act_HomePage.setIsopenmenu(true);
		 FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_3_1_1_2_create_new_mode");
	}
	
	public void onPause() {
		Log.d(TAG, TAG+"onPause----------------"+isBatch);
		super.onPause();
	};

	public void onResume() {
		isFinish = false;
		Log.i(TAG, "onresume showPop="+showPop);
		super.onResume();
	}

	public void onStop() {
		// From here on the handler ignores results, so a late reply cannot show a toast or
		// navigate from a stopped fragment.
		isFinish = true;
		super.onStop();
	};
	
	public void onDestroyView() {
		((Act_HomePage)getActivity()).setslideMenuEnable(false);
		super.onDestroyView();
	}
	
	/**
	 * 显示引导popwindow
	 */
	final Runnable showPopWindow = new Runnable() {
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
	/**
	 * Builds a full-screen popup from popsensor_explaination over a black background at alpha 120
	 * of 255, centered on mode_sensor_layout. The popup is dismissed by its next button.
	 */
	public void showPopWindow()
	{
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		View guiView = LayoutInflater.from(getActivity()).inflate(R.layout.popsensor_explaination, null);
		guiView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		guiView.setBackgroundColor(Color.BLACK);
		guiView.getBackground().setAlpha(120);
		int statusBarHeight = frame.top;
		  // A new PopupWindow is created on each call and replaces the previous reference in
		  // termPop, so the next button dismisses only the latest one.
		  termPop = new PopupWindow(guiView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		  term_Layout=(RelativeLayout) guiView.findViewById(R.id.sensor_explaination_bacgroudlayout);
		  bt_next=(Button) guiView.findViewById(R.id.sensor_explaination_bt_next);
		  float popupTop=(float) term_Layout.getTop()+statusBarHeight;
		  float popupWidth=term_Layout.getWidth();
		  float popupHeight=term_Layout.getHeight();
		  bt_next.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i(TAG, "--------next");
					if (termPop != null) {
						
						termPop.dismiss();
					}
				}
			});
		if(termPop!=null)
		{
			termPop.showAtLocation((View) fragment_3_0_A_1_1_editsensor.findViewById(R.id.mode_sensor_layout), Gravity.CENTER, 0, 0);

		}
		
		
	}
}
