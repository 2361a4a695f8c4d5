/*
 * Shows and edits a demo camera's alarm and picture settings: motion and sound alarm switches with
 * three-level sensitivity bars, a three-level resolution bar and an off/auto night-light bar.
 * onCreateView builds the views, attaches listeners, looks up the ISC3 record for the current
 * camera MAC in ShowModelCommon, and seeds the controls from that record or from built-in byte
 * defaults. Listeners only copy the user's choices into the current* fields, and nothing is stored
 * until onStop. onStop writes those fields back into the record and puts it into the shared map
 * under the current MAC.
 */
package andon.show.demon.fragment;

import andon.common.ByteOperator;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.util.MySlipSwitch;
import andon.isa.camera.model.SegmentBar;
import andon.isa.database.ISC3;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.show.demon.model.ShowModelCommon;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

public class ShowDemon_Fragment4_5a_setting extends Fragment {
	private static final String TAG = "ShowDemon_Fragment4_5a_setting:";
	private View showdemon_fragment4_5a_setting;
	private CameraInfo caminfo;
	private ISC3 currIsc3;

	private Button setting_bt_title_back;// 返回按钮
	private TextView setting_tv_title_back;// 返回
	private TextView setting_tv_title_update;// 升级

	private RelativeLayout rl_setting_action_alarm;//动作警报包裹布局
	private RelativeLayout rl_setting_voice_alarm;//声音警报包裹布局

	private Button bt_setting_action_alarm_line;//动作警报下方的线
	private Button bt_voice_alarm_line;//声音警报下方的线

	private MySlipSwitch action_alarm;// 动作警报
	private SegmentBar action_alarm_sensitivity;// 动作警报的灵敏度

	private MySlipSwitch voice_alarm;// 声音警报
	private SegmentBar voice_alarm_sensitivity;// 声音警报灵敏度

	private SegmentBar resolution_sensitivity;// 分辩率
	private SegmentBar night_lamp;// 夜灯
     private RelativeLayout rl_fragmnet4_5a_setting;

	private Button btn_setting_upgrade;

	/**
	 * Sound sensitivity as a SegmentBar index: 0 low, 1 middle, 2 high, matching the label order
	 * set in initUI.
	 */
	private int currentVoiceIndex = 1;
	/**
	 * Motion sensitivity index, using the same 0 low, 1 middle, 2 high scale as the sound bar.
	 */
	private int currentMoveIndex = 1;
	/**
	 * Resolution bar index from 0 to 2; the starting 2 selects the third (high) label.
	 */
	private int currentResolution = 2;// 当前分辩率
	/**
	 * Night-light bar index, where 0 is off and 1 is auto; setNightStatus turns any non-zero
	 * status into 1.
	 */
	private int currentNightSwitch = 1;// 当前夜灯开关
	private int currentSoundAlarm = 0;// 声音警报，0,开，1关
	private int currentMotionAlarm = 0;// 动作警报，0,开，1关
	private int currentBitStream = 1;// 码率

	private boolean isNeedBreakConnection = true;
	private boolean isViewVisible = false;//是否真正显示该页面

	byte[] alartData = new byte[] { 0x00, 0x00, (byte) 0x00,
			(byte) 0x00, 0x02, (byte) 0x05, 0x02, 0x05, 0x01, 0x02 };

	byte[] displayData = new byte[] { 0x00, 0x00, (byte) 0x00,
			(byte) 0x00, 0x01, 0x20, 0x01, 0x01, 0x01 };

	/**
	 * The framework re-creates fragments through a public no-argument constructor, so this one
	 * must stay.
	 */
	public ShowDemon_Fragment4_5a_setting(){

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG+"onCreateView", "start");
		// Registers this page as index 3 with the factory and marks tab 3 on the host; the cast
		// fails with ClassCastException if the host is not ShowDemon_Act_HomePage.
		ShowDemonFragmentFactory.putFragment(3//
				, "showdemon_fragment4_5a_setting");
		((ShowDemon_Act_HomePage) getActivity())
				.clearAndchosenSelection(3);
		//setting界面需要切换成竖屏
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// attachToRoot is false because the framework attaches the returned view; the container
		// only supplies layout parameters.
		showdemon_fragment4_5a_setting = inflater.inflate(
				R.layout.showdemon_fragment4_5a_setting, container, false);

		Log.d(TAG+"onCreateView", "开始loading");
		// initUI must come first, because onClickEvent and initDefaultData both use the views it
		// looks up and would throw NullPointerException otherwise.
		initUI();
		onClickEvent();
		caminfo = ShowModelCommon.show_camera_list.get(//
				ShowModelCommon.currentCameraMac);
		// Null when the map has no entry for this MAC; initDefaultData then falls back to defaults
		// and onStop skips saving.
		currIsc3=ShowModelCommon.isc3Lists.get(ShowModelCommon.currentCameraMac);
		initDefaultData();
		return showdemon_fragment4_5a_setting;
	}

	@Override
	public void onResume() {
		isViewVisible = true;
		super.onResume();
	}



	/**
	 * 初始化各控件
	 */
	private void initUI() {
		
		rl_fragmnet4_5a_setting=(RelativeLayout)showdemon_fragment4_5a_setting.findViewById(R.id.showdemon_rl_fragmnet4_5a_setting);
		setting_bt_title_back = (Button) showdemon_fragment4_5a_setting //
				.findViewById(R.id.showdemon_setting_bt_title_back);
		setting_tv_title_back = (TextView) showdemon_fragment4_5a_setting//
				.findViewById(R.id.showdemon_setting_tv_title_back);
		setting_tv_title_update = (TextView) showdemon_fragment4_5a_setting//
				.findViewById(R.id.showdemon_setting_tv_title_update);
		
		rl_setting_action_alarm = (RelativeLayout) showdemon_fragment4_5a_setting//

				.findViewById(R.id.showdemon_rl_setting_action_alarm);
		rl_setting_voice_alarm = (RelativeLayout) showdemon_fragment4_5a_setting//
				.findViewById(R.id.showdemon_rl_setting_voice_alarm);
		
		bt_setting_action_alarm_line = (Button) showdemon_fragment4_5a_setting
				.findViewById(R.id.showdemon_bt_setting_action_alarm_line);
		bt_voice_alarm_line = (Button) showdemon_fragment4_5a_setting//
				.findViewById(R.id.showdemon_bt_voice_alarm_line);

		voice_alarm = (MySlipSwitch) showdemon_fragment4_5a_setting//
				.findViewById(R.id.showdemon_ss_setting_voice_alarm);
		// Sets the on, off and slider drawables, then starts the switch in the on state until
		// initDefaultData replaces it.
		voice_alarm.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
				R.drawable.btn_slip);
		voice_alarm.updateSwitchState(true);
		voice_alarm_sensitivity = (SegmentBar) showdemon_fragment4_5a_setting//
				.findViewById(R.id.showdemon_sb_setting_voice_alarm_sensitivity);

		// The label order fixes the index meaning the rest of the class uses: 0 low, 1 middle, 2
		// high.
		voice_alarm_sensitivity.setValue(getActivity(), new String[] {
				getResources().getString(R.string.setting_grade_low),//低
			    getResources().getString(R.string.setting_grade_min),//中
			    getResources().getString(R.string.setting_grade_high)});//高
		voice_alarm_sensitivity.setTextSize(16);
		voice_alarm_sensitivity.setTextColor(0XFFFFFFFF);
		action_alarm = (MySlipSwitch) showdemon_fragment4_5a_setting//
				.findViewById(R.id.showdemon_ss_setting_action_alarm);
		action_alarm.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
				R.drawable.btn_slip);
		action_alarm.updateSwitchState(true);
		action_alarm_sensitivity = (SegmentBar) showdemon_fragment4_5a_setting.//
				findViewById(R.id.showdemon_sb_setting_action_alarm_sensitivity);
		action_alarm_sensitivity.setValue(getActivity(), new String[] {
				getResources().getString(R.string.setting_grade_low),//低
			    getResources().getString(R.string.setting_grade_min),//中
			    getResources().getString(R.string.setting_grade_high)});//高
		action_alarm_sensitivity.setTextSize(16);
		action_alarm_sensitivity.setTextColor(0XFFFFFFFF);

		resolution_sensitivity = (SegmentBar) showdemon_fragment4_5a_setting//
				.findViewById(R.id.showdemon_sb_setting_resolution_sensitivity);
		resolution_sensitivity.setValue(getActivity(), new String[] {
				getResources().getString(R.string.resolution_grade_low),
				getResources().getString(R.string.resolution_grade_min),
				getResources().getString(R.string.resolution_grade_high) });
		resolution_sensitivity.setTextSize(16);
		resolution_sensitivity.setTextColor(0XFFFFFFFF);
		night_lamp = (SegmentBar) showdemon_fragment4_5a_setting//
				.findViewById(R.id.showdemon_ss_setting_night_lamp);
		
		// Only two labels here, so valid night-light indexes are 0 (off) and 1 (auto).
		night_lamp.setValue(getActivity(), new String[] {
				getResources().getString(R.string.timer_setting_off),
				getResources().getString(R.string.demo_Auto) });
		night_lamp.setTextSize(16);
		night_lamp.setTextColor(0XFFFFFFFF);
		btn_setting_upgrade=(Button)showdemon_fragment4_5a_setting.findViewById(R.id.showdemon_btn_setting_upgrade);
		// Looks the view up in the host activity's layout, not this fragment's; if the activity
		// lacks that id, findViewById returns null and this line throws.
		getActivity().findViewById(R.id.showdemon_home_security_linear_one).setVisibility(View.VISIBLE);
		
	
	}

	
	/**
	 * Bytes 4 to 7 are 2, 5, 2, 5, so setAlertControl shows both switches off (only 1 counts as
	 * on) and puts both sensitivity bars at index 1.
	 */
	private static byte[] alertDefault = new byte[] { 0x00, 0x00, (byte) 0x00,
			(byte) 0x00, 0x02,(byte) 0x05,  0x02, 0x05, 0x01, 0x02

	};// 警报默认值：下标4-7依次为动作警报、动作灵敏度、声音警报、声音灵敏度

	/**
	 * setDisplayControl reads only byte 6; its value 1 maps to index |1-3| = 2, the high
	 * resolution label.
	 */
	private static byte[] desplayDefault = new byte[] { 0x00, 0x00, (byte) 0x00,
			(byte) 0x00, 0x01, 0x20,  0x01, 0x01, 0x01

	};// 码率,默认值32,分辨率默认值为高
	private static int nightDefault = 0;// 夜灯，0关，1开

	private void  initDefaultData(){
		Log.d(TAG+"initDefaultData", "currentCameraMac="+ShowModelCommon.currentCameraMac+",isc3Id="+(currIsc3==null?null:currIsc3.getiSC3ID()));

		// Defaults apply when there is no record, or when its id is blank.
		if(currIsc3==null||currIsc3.getiSC3ID().equals("")){//isc3为空或id为空时使用默认值
			setAlertControl(alertDefault);
			setDisplayControl(desplayDefault);
			setNightStatus(nightDefault);
		}
		else{//不为空就更新
			// Each stored field goes through Integer.parseInt, so a non-numeric string throws
			// NumberFormatException inside onCreateView; onStop only ever writes decimal integers,
			// so its own values read back cleanly.
			currentMotionAlarm=Integer.parseInt(currIsc3.getMoveAlarm());
			currentSoundAlarm=Integer.parseInt(currIsc3.getSoundAlarm());
			currentNightSwitch=Integer.parseInt(currIsc3.getLightStatus());
			// "0" means on, the same convention the switch listeners use; any other stored value
			// shows the switch off.
			boolean motionAlarm=(currIsc3.getMoveAlarm().equals("0"))?true:false;
			boolean soundAlarm=(currIsc3.getSoundAlarm().equals("0"))?true:false;
			int nightStatus=Integer.parseInt(currIsc3.getLightStatus());
			int motinoSensity=Integer.parseInt(currIsc3.getMoveSensitivity());
			int soundSensiry=Integer.parseInt(currIsc3.getSoundSensitivity());
			int resolution=Integer.parseInt(currIsc3.getDistinguishability());
			// Stored sensitivities and resolution are used as bar indexes directly, with none of
			// the range mapping the byte path applies; a stored "2" selects the third label.
			currentMoveIndex=motinoSensity;
			currentVoiceIndex=soundSensiry;
			currentResolution=resolution;
			Log.d(TAG,"初始值为：motionAlarm="+motionAlarm+",soundAlarm="+soundAlarm+",nightStatus="+nightStatus+"，motinoSensity="
			+motinoSensity+",soundSensiry="+soundSensiry+",resolution="+resolution);
			voice_alarm.setSwitchState(soundAlarm); 	
			voice_alarm_sensitivity.setDefaultBarItem(soundSensiry);
			resolution_sensitivity.setDefaultBarItem(resolution);
			night_lamp.setDefaultBarItem(nightStatus);
			action_alarm.setSwitchState(motionAlarm); 
			action_alarm_sensitivity.setDefaultBarItem(motinoSensity);
			
		}
		
		
	}

	public void toBack() {
		// Passes the fragment manager and the tag of the timer-monitor page to the factory, which
		// does the actual navigation.
		ShowDemonFragmentFactory.getFragmentInstance(this.getFragmentManager(), "showdemon_fragment4_2a_timer_monitor");
	}

	private void onClickEvent() {
		setting_bt_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toBack();// 返回 监控界面

			}
		});
		setting_tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toBack();// 返回 监控界面
			}
		});

		

		voice_alarm.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {

				// The encoding is inverted: switch on is stored as 0 and off as 1, as
				// initDefaultData expects when reading it back.
				currentSoundAlarm = isSwitchOn ? 0 : 1;
				Log.d(TAG+"voice_alarm", "isSwitchOn=" + isSwitchOn
						+ ",currentSoundAlarm=" + currentSoundAlarm);

			}
		});

		voice_alarm_sensitivity
				.setOnSegmentBarChangedListener(new SegmentBar.OnSegmentBarChangedListener() {

					@Override
					public void onBarItemChanged(int segmentItemIndex) {
						// The raw bar index is kept and saved as is in onStop.
						currentVoiceIndex = segmentItemIndex;
						Log.d(TAG, "voice_alarm_sensitivity currentVoiceIndex="
								+ currentVoiceIndex);
					}
				});

		action_alarm.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {

				// Same inverted encoding as the sound switch: on becomes 0 and off becomes 1.
				currentMotionAlarm = isSwitchOn ? 0 : 1;
				Log.d(TAG, "action_alarm," + " currentMotionAlarm="
						+ currentMotionAlarm);

			}
		});

		action_alarm_sensitivity
				.setOnSegmentBarChangedListener(new SegmentBar.OnSegmentBarChangedListener() {

					@Override
					public void onBarItemChanged(int segmentItemIndex) {
						// Kept as a raw index, so it round-trips through the record without
						// conversion.
						currentMoveIndex = segmentItemIndex;

						Log.d(TAG, "action_alarm_sensitivity, currentMoveIndex="
								+ currentMoveIndex);

					}
				});

		resolution_sensitivity
				.setOnSegmentBarChangedListener(new SegmentBar.OnSegmentBarChangedListener() {

					@Override
					public void onBarItemChanged(int segmentItemIndex) {
						// The raw index is saved and read back by initDefaultData with no mapping;
						// the byte path, by contrast, converts through |value - 3|.
						currentResolution = segmentItemIndex;
						Log.d(TAG, "resolution_sensitivity, "
								+ " currentResolution=" + currentResolution);

					}
				});
		night_lamp.setOnSegmentBarChangedListener(new SegmentBar.OnSegmentBarChangedListener() {

			@Override
			public void onBarItemChanged(int segmentItemIndex) {
				// Index 0 is off and 1 is auto, the same values setNightStatus and initDefaultData
				// select.
				currentNightSwitch = segmentItemIndex;
				Log.d(TAG, "resolution_sensitivity, "
						+ " currentNightSwitch=" + currentNightSwitch);

			}
		});
	
		btn_setting_upgrade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * 设置夜灯状态
	 * 
	 * @param nightStatus
	 */
	private void setNightStatus(int nightStatus) {
		Log.d(TAG+"setNightStatus", "nightStatus==" + nightStatus);
		// Only zero selects off; any other value, for example 5, selects item 1 (auto).
		if (nightStatus == 0) {// 关闭
			night_lamp.setDefaultBarItem(0);
		} else {
			night_lamp.setDefaultBarItem(1);
		}
	}

	/***
	 * 展示界面设置
	 * 
	 * @param data
	 */
	private void setDisplayControl(byte[] data) {

		Log.d(TAG, "setDisplayControl  值为:"
				+ ByteOperator.byteArrayToHexString(data));
		
		
		// Maps the byte to an index as |value - 3|: 3 gives 0, 2 gives 1 and 1 gives 2, so a lower
		// byte selects a higher-resolution label. The bit-rate byte at offset 5 is not read.
		int resolution = (int) data[6];
		int index = Math.abs((resolution - 3));
		Log.d(TAG+"setDisplayControl", "index:" + index);
		resolution_sensitivity.setDefaultBarItem(index);
		// Syncing the field keeps onStop from saving the stale starting value if the user never
		// touches the bar.
		currentResolution = index;

	}

	// 把警报设置显示到界面
	private void setAlertControl(byte[] data) {
		Log.d(TAG, "setAlertControl  值为:"
				+ ByteOperator.byteArrayToHexString(data));
		// Fixed offsets: 4 is the motion switch, 5 the motion level, 6 the sound switch and 7 the
		// sound level. Bytes are signed, so a value above 0x7F reads as negative.
		int moveAlert = data[4];
		int moveAlertLevel = data[5];
		int soundAlert = data[6];
		int soundAlertLevel = data[7];
		Log.d(TAG+"", "moveAlert== 1?true:false:" + (moveAlert == 1));
		Log.d(TAG+"", "soundAlert== 1?true:false:" + (soundAlert == 1));
		// A switch shows on only for byte value 1. Only the sensitivity indexes are copied into
		// current* fields here; the alarm on/off fields keep their values until a switch listener
		// fires.
		action_alarm.updateSwitchState(moveAlert == 1);
		voice_alarm.updateSwitchState(soundAlert == 1);
		// Motion level to bar index: 1 or less gives 0, 2 to 5 give 1, above 5 gives 2. For
		// example, the default 5 gives 1 and 9 gives 2.
		int moveIndex=0;
		// 警报级别对应segmentBar的下标
		if (moveAlertLevel<=1){
			moveIndex=0;
		}else if(moveAlertLevel>1&&moveAlertLevel<=5){
			moveIndex=1;
		}else{
			moveIndex=2;
		}
		action_alarm_sensitivity.setDefaultBarItem(moveIndex);
		currentMoveIndex = moveIndex;
		// Sound level to bar index uses the same thresholds as motion; the default 5 gives index
		// 1.
		int voiceIndex=0;
		if (soundAlertLevel<=1){
			voiceIndex=0;
		}else if(soundAlertLevel>1&&soundAlertLevel<=5){
			voiceIndex=1;
		}else{
			voiceIndex=2;
		}
		voice_alarm_sensitivity.setDefaultBarItem(voiceIndex);
		currentVoiceIndex = voiceIndex;
	}



	@Override
	public void onStop() {
		Log.d(TAG + "onStop",
				"showdemon_fragment4_5a_setting page====onStop===");

			Log.d(TAG,

			"currentMotionAlarm=" + currentMotionAlarm + ", currentMoveIndex="
					+ currentMoveIndex + ", currentNightSwitch="
					+ currentNightSwitch + ",currentResolution="
					+ currentResolution + ",currentSoundAlarm="
					+ currentSoundAlarm + ",currentVoiceIndex="
					+ currentVoiceIndex);
			// With no record for this camera, changes made on the page are dropped when it stops.
			if(currIsc3!=null){
				currIsc3.setMoveAlarm(currentMotionAlarm+"");//动作警报
				currIsc3.setMoveSensitivity(currentMoveIndex+"");//动作警报灵敏度
				currIsc3.setLightStatus(currentNightSwitch+"");//夜灯状态	
				currIsc3.setDistinguishability(currentResolution+"");//分辨率
				currIsc3.setSoundAlarm(currentSoundAlarm+"");//声音警报
				currIsc3.setSoundSensitivity(currentVoiceIndex+"");//声音警报灵敏度
				// The key is read at stop time, so the record is filed under whichever camera is
				// current then. initDefaultData reads these strings back through Integer.parseInt
				// the next time the page is built.
				ShowModelCommon.isc3Lists.put(ShowModelCommon.currentCameraMac,//
						currIsc3);
			}
 
		super.onStop();
	}



}
