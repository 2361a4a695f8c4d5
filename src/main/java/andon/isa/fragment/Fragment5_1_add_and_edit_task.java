/*
 * Runs the screen for creating or editing one scheduled on/off timer task of a smart switch.
 * onCreateView builds the view, fills it from the clock (create) or from the static timeTask
 * (edit), and wires listeners that keep the on/off flags and day flags in step with their views.
 * Save turns the labels into hours, minutes and a week mask and calls
 * weconnApi.createTimeTaskInfo; delete goes through a confirmation dialog to
 * weconnApi.deleteTimeTask. Both requests show a progress overlay with a 20-second timeout
 * message, and the handler either leaves the page after the device confirms or shows a failure
 * dialog.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.popupwindow.MyPopupWindow;
import andon.isa.timewheel.ArrayWheelAdapter;
import andon.isa.timewheel.NumericWheelAdapter;
import andon.isa.timewheel.OnWheelChangedListener;
import andon.isa.timewheel.WheelView;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Timer_Control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;
import iSA.smartswitch.SmartSwitchTimerTask;
import iSA.smartswitch.WeconnAPI;
import iSA.smartswitch.WeconnSmartSwitch;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The handler is an anonymous inner class and the popup is a non-static inner class, so both hold
 * a reference to this fragment; the annotation silences the matching lint checks.
 */
@SuppressLint({ "HandlerLeak", "ValidFragment" })
public class Fragment5_1_add_and_edit_task extends Fragment{

	/**
	 ** UI Object
	 **/
	private TextView tv_fragment4_2c_timelapse_picture_title_save,tv_fragment5_1_switch_task_add_and_edit_title,
			tv_fragment5_1_switch_task_add_and_edit_delete_task,tv_fragment5_1_switch_task_add_and_edit_delete_task1,
			tv_fragment5_1_switch_task_add_and_edit_back, tv_fragment5_1_switch_task_add_and_edit_on_time,
			tv_fragment5_1_switch_task_add_and_edit_on_am, tv_fragment5_1_switch_task_add_and_edit_off_time, tv_fragment5_1_switch_task_add_and_edit_off_am;
	
	private LinearLayout ll_fragment5_1_switch_task_add_and_edit_on_time,ll_fragment5_1_switch_task_add_and_edit_off_time;
	private ImageView iv_fragment5_1_switch_task_add_and_edit_on,iv_fragment5_1_switch_task_add_and_edit_off;
	private TextView tv_fragment5_1_switch_task_mon,tv_fragment5_1_switch_task_tue,tv_fragment5_1_switch_task_wed,tv_fragment5_1_switch_task_thu,
			tv_fragment5_1_switch_task_fri,tv_fragment5_1_switch_task_sat,tv_fragment5_1_switch_task_sun;
	private Button bt_fragment5_1_switch_task_add_and_edit_back;
	private RelativeLayout rl_fragment5_1_switch_task_add_and_edit;
	
	/**
	 * Class Object
	 */
	private String TAG = "fragment5_1_add_and_edit_task";
	// Chooses the create branch in onCreateView and sets isUse to 1 on save; it is static, so it
	// must be set before the fragment's view is created.
	public static boolean isCreat = false;
	public static boolean isUpdate = false;
	// These three statics are read but never assigned here, so they must be set before this screen
	// is used. timeTask is needed even in create mode, because save reads its task number and uses
	// its week helpers.
	protected static WeconnSmartSwitch currentSmartSwitch;
	protected static WeconnAPI weconnApi;
	protected static SmartSwitchTimerTask timeTask;
	private Handler handler;
	// Boxed flags for the on action, the off action and each weekday; they start false, which
	// doWithUI relies on because it only ever sets days to true.
	private Boolean bon = false,boff = false,bMon = false,bTue = false,bWed = false,bThu = false,bFri = false,bSat = false,bSun = false;
	// Filled only by the save handler from the time labels; when a label is empty the earlier
	// value stays, 0 on the first save.
	private int oh, om ,ch,cm;
	private String sTime = "", eTime = "";
	// Both are computed in the save handler just before they are passed to createTimeTaskInfo.
	private int isUse, week;
	// One timer at a time, created lazily by setLoadingVisible and discarded when the overlay is
	// hidden.
	private Timer timer;
	private PDialogUtil dialogUtil = PDialogUtil.getInstance();
	private View fragment5_1_add_and_edit_task;
	public int creatindex = 0;
	private String fromPage = "fragment5_1_switch_use_main";
	// Sent by the timeout task 20000 ms after a request starts, unless setLoadingVisible(false,
	// ...) cancels the timer first.
	private final int MSG_FILED = 3700;
	// Tracks the request in flight: 1 after a save, 2 after a delete confirmation, 0 after a
	// failure dialog is confirmed. Handler cases use it to ignore replies that belong to the other
	// request.
	private int deleteorsave = 0;
	private Dialog dia_currentUser = null;
	private Dialog dia_delete_task = null;
	private Dialog dia_delete_task_failed = null;
	private DialogActivity da = new DialogActivity();
	// Set only after a create or delete reply has passed its checks, so later task-info replies
	// leave the page only for this fragment's own requests.
	private boolean isNeedGoBack = false;		//需要返回上一页
	private Popup3_7_2_TimerSetting2 myPopupWindow;
	// Written by the on-time and off-time rows before the popup opens; the popup receives the same
	// choice as its own constructor argument.
	boolean isopen = true;
	// Written by the popup's buttons; the labels are updated from tm in the OK handler, not from
	// these strings.
	public String selectHour = "";
	public String selectMin = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// The root view is kept in a field because initUI finds every child through it.
		fragment5_1_add_and_edit_task = inflater.inflate(
				R.layout.fragment5_1_switch_task_add_and_edit, container, false);
		
		((Act_HomePage)getActivity()).setslideMenuEnable(true);		//滑动可用

		// Registers this fragment, with currentPage set to 2, on whichever parent page
		// Fragment5_1_switch_use_main reports, so that page can reach it. Any other value
		// registers it nowhere.
		if (Fragment5_1_switch_use_main.getFragment().equalsIgnoreCase("fragment5_1_smart_switch_list")){
			Fragment5_1_smart_switch_list.currentPage = 2;
			Fragment5_1_smart_switch_list.faaet = this;

		}else if (Fragment5_1_switch_use_main.getFragment().equalsIgnoreCase("fragment4_8_2_selectCamera")) {
			Fragment4_8_2_selectCamera.currentPage = 2;
			Fragment4_8_2_selectCamera.faaet = this;
		}
		else if (Fragment5_1_switch_use_main.getFragment()
				.equals("fragment_5_0_device_main")) {
			Fragment_5_0_device_main.currentPage = 2;
			Fragment_5_0_device_main.faaet = this;
		}

		// Hides a view in the host activity's layout while this screen is showing.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// Must run before the handler and before createTask/editTask, because both write to the
		// views it looks up.
		initUI();
		
		// Runs on the main thread, so the timeout task posted from the Timer thread can safely
		// touch views here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, " handler, msg.what=" + msg.what
						+ " ||msg.arg1:" + msg.arg1);
				switch (msg.what) {
				// Timeout path: the device did not answer within 20 s. The overlay is removed,
				// controls are enabled again, and the dialog matching deleteorsave is shown.
				case MSG_FILED:
					dialogUtil.cancelProgress(TAG);
					resetOnClick(true);		//设置为可点击
					
					if(deleteorsave==1)
						showCreateTaskFiledDia();	
					if(deleteorsave==2)
						showDeleteTaskFiledDia();
					break;
					
				// Leaves the page when a reply for this switch's MAC arrives with arg1 1 or 3, but
				// only after a create or delete reply has set isNeedGoBack. Replies with arg1 9 or
				// 10 instead show the save or delete failure dialog, depending on which request is
				// pending.
				case 60012:
					if (isNeedGoBack && currentSmartSwitch.getMac()
							.equalsIgnoreCase((String) msg.obj)) {
						if (msg.arg1 == 1 || msg.arg1 == 3) {
							setLoadingVisible(false,
									rl_fragment5_1_switch_task_add_and_edit);
							goBack();
						}
					}
					
					// The 9 and 10 checks run even when the MAC test above fails, since they do
					// not compare msg.obj.
					if(msg.arg1 == 9)
					{
						setLoadingVisible(false,
								rl_fragment5_1_switch_task_add_and_edit);
						if(deleteorsave==1)					
							showCreateTaskFiledDia();
					}
					
					if(msg.arg1 == 10)
					{
						setLoadingVisible(false,
								rl_fragment5_1_switch_task_add_and_edit);
						if(deleteorsave==2)
							showDeleteTaskFiledDia();
					}
					
					break;
					
				// Same go-back rule as the case above, without the failure branches.
				case 60013:
					if (isNeedGoBack && currentSmartSwitch.getMac()
							.equalsIgnoreCase((String) msg.obj)) {
						if (msg.arg1 == 1 || msg.arg1 == 3) {
							setLoadingVisible(false,
									rl_fragment5_1_switch_task_add_and_edit);
							goBack();
						}
					}
					break;
				// When a delete reply carries arg1 0 or 2, comes from this switch and deleteorsave
				// is 2, the task list is fetched again. Its reply, 60012 or 60013 in this handler,
				// then closes the page.
				case 60015:
					Log.e(TAG, "MSG_DELETE_TIMER_TASK_SUCCESS:"+msg.arg1);
					if ((msg.arg1 == 0 || msg.arg1 == 2)
							&& currentSmartSwitch.getMac().equalsIgnoreCase(
									(String) msg.obj)
							&& deleteorsave == 2) {
						Log.e(TAG, "MSG_DELETE_TIMER_TASK_SUCCESS!!");
						isNeedGoBack = true;
						weconnApi
								.getCurrentTimeTaskInfo(currentSmartSwitch);
					}
					break;
				// Same flow for a create reply: it needs deleteorsave 1, then refetches task info
				// so the follow-up reply can close the page.
				case 60014:
					Log.e(TAG, "MSG_CREATE_TIMER_TASK_SUCCESS:"+msg.arg1);
					if ((msg.arg1 == 0 || msg.arg1 == 2)
							&& currentSmartSwitch.getMac().equalsIgnoreCase(
									(String) msg.obj) && deleteorsave == 1) {
						Log.e(TAG, "MSG_CREATE_TIMER_TASK_SUCCESS!!");
						isNeedGoBack = true;
						weconnApi
								.getCurrentTimeTaskInfo(currentSmartSwitch);
					}
					break;
				default:
					break;
				}
			};
		};
		
		// Stores the same handler again; getHandler hands it out.
		setHandler(handler);
		
		// Create mode fills in default times; edit mode reads the static timeTask, so timeTask
		// must be set there.
		if (isCreat) {
			createTask();
		} else
			editTask();
		
		
		// Listeners are attached last, after the flags have their initial values from createTask
		// or editTask.
		OnClick();
		
		return fragment5_1_add_and_edit_task;
	}

	private void createTask() {
		
		// Off defaults to now plus 61 minutes and on to now plus 1 minute. The first five
		// characters of the formatted time go in the time label and characters six to eight in the
		// AM/PM label. For example, at 10:00 AM the on label would read 10:01 with AM and the off
		// label 11:01 with AM.
		tv_fragment5_1_switch_task_add_and_edit_off_time.setText(CommonMethod.longToString(System.currentTimeMillis() + 60000 + 60 * 60 * 1000).substring(0, 5));
		tv_fragment5_1_switch_task_add_and_edit_off_am.setText(CommonMethod.longToString(System.currentTimeMillis() + 60000 + 60 * 60 * 1000).substring(6, 8));
		tv_fragment5_1_switch_task_add_and_edit_on_time.setText(CommonMethod.longToString(System.currentTimeMillis() + 60000).substring(0, 5));
		tv_fragment5_1_switch_task_add_and_edit_on_am.setText(CommonMethod.longToString(System.currentTimeMillis() + 60000).substring(6, 8));
		// A new task starts with both actions enabled, which matches the ticked icons set below.
		bon = true;
		boff = true;
		iv_fragment5_1_switch_task_add_and_edit_on.setBackground(getResources().getDrawable(
                R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
		iv_fragment5_1_switch_task_add_and_edit_off.setBackground(getResources().getDrawable(
				R.drawable.fragment_5_1_switch_add_task_week_choose_ok));

	}
	
	//点击Edit时进入的状态
	private void editTask() {
		
		// Edit mode retitles the page and shows the delete controls, which stay hidden for a new
		// task.
		tv_fragment5_1_switch_task_add_and_edit_title.setText(getResources().getString(R.string.smart_switch_edit_task));
		tv_fragment5_1_switch_task_add_and_edit_delete_task.setVisibility(View.VISIBLE);
		tv_fragment5_1_switch_task_add_and_edit_delete_task1.setVisibility(View.VISIBLE);

		// A zero duration means a single action: getIsopen 0 fills only the off side and 1 fills
		// only the on side, both from getFirstActionTime. The other side keeps its layout text and
		// its flag stays false.
		if (timeTask.getDurningTime() == 0) {
			if (timeTask.getIsopen() == 0) {
				boff = true;
				iv_fragment5_1_switch_task_add_and_edit_off.setBackground(getResources().getDrawable(
						R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
				tv_fragment5_1_switch_task_add_and_edit_off_time.setText(WeconnAPI
						.longToStringForWeconnSmartSwitch(
								timeTask.getFirstActionTime())
						.substring(0, 5));
				tv_fragment5_1_switch_task_add_and_edit_off_am.setText(WeconnAPI
						.longToStringForWeconnSmartSwitch(
								timeTask.getFirstActionTime())
						.substring(6, 8));
			}
			if (timeTask.getIsopen() == 1) {
				bon = true;
				iv_fragment5_1_switch_task_add_and_edit_on.setBackground(getResources().getDrawable(
						R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
				tv_fragment5_1_switch_task_add_and_edit_on_time.setText(WeconnAPI
						.longToStringForWeconnSmartSwitch(
								timeTask.getFirstActionTime())
						.substring(0, 5));
				tv_fragment5_1_switch_task_add_and_edit_on_am.setText(WeconnAPI
						.longToStringForWeconnSmartSwitch(
								timeTask.getFirstActionTime())
						.substring(6, 8));
			}
		} else {
			// With a nonzero duration both actions are enabled. getFirstActionTime is the off time
			// when getIsopen is 0 and the on time when it is 1. The other time is first time plus
			// duration.
			bon = true;
			boff = true;
			iv_fragment5_1_switch_task_add_and_edit_on.setBackground(getResources().getDrawable(
					R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
			iv_fragment5_1_switch_task_add_and_edit_off.setBackground(getResources().getDrawable(
					R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
			// Here the task switches off first, so the on time is the later one, first time plus
			// duration.
			if (timeTask.getIsopen() == 0) {
				tv_fragment5_1_switch_task_add_and_edit_on_time.setText(WeconnAPI
						.longToStringForWeconnSmartSwitch(
								timeTask.getFirstActionTime()
										+ timeTask.getDurningTime())
						.substring(0, 5));
				tv_fragment5_1_switch_task_add_and_edit_on_am.setText(WeconnAPI
						.longToStringForWeconnSmartSwitch(
								timeTask.getFirstActionTime()
										+ timeTask.getDurningTime())
						.substring(6, 8));
				tv_fragment5_1_switch_task_add_and_edit_off_time.setText(WeconnAPI
						.longToStringForWeconnSmartSwitch(
								timeTask.getFirstActionTime())
						.substring(0, 5));
				tv_fragment5_1_switch_task_add_and_edit_off_am.setText(WeconnAPI
						.longToStringForWeconnSmartSwitch(
								timeTask.getFirstActionTime())
						.substring(6, 8));

			} else if (timeTask.getIsopen() == 1) {
				tv_fragment5_1_switch_task_add_and_edit_on_time.setText(WeconnAPI
						.longToStringForWeconnSmartSwitch(
								timeTask.getFirstActionTime())
						.substring(0, 5));
				tv_fragment5_1_switch_task_add_and_edit_on_am.setText(WeconnAPI
						.longToStringForWeconnSmartSwitch(
								timeTask.getFirstActionTime())
						.substring(6, 8));
				tv_fragment5_1_switch_task_add_and_edit_off_time.setText(WeconnAPI
						.longToStringForWeconnSmartSwitch(
								timeTask.getFirstActionTime()
										+ timeTask.getDurningTime())
						.substring(0, 5));
				tv_fragment5_1_switch_task_add_and_edit_off_am.setText(WeconnAPI
						.longToStringForWeconnSmartSwitch(
								timeTask.getFirstActionTime()
										+ timeTask.getDurningTime())
						.substring(6, 8));
			}
		}
		 
		// A stored week of 255 is shown with every day cleared; any other value goes through
		// showWeek, which may shift it by a day.
		if(timeTask.getWeek()!=255)
			showWeek(timeTask.getWeek());
		else
		{
			
			// Each day is reset to the unselected background and grey text, the same state its
			// toggle listener produces when switched off.
			bMon = false;
			tv_fragment5_1_switch_task_mon.setBackground(getResources().getDrawable(
					R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_1_switch_task_mon.setTextColor(Color.parseColor("#787878"));			
			
			bTue = false;
			tv_fragment5_1_switch_task_tue.setBackground(getResources().getDrawable(
					R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_1_switch_task_tue.setTextColor(Color.parseColor("#787878"));		
			
			bWed = false;
			tv_fragment5_1_switch_task_wed.setBackground(getResources().getDrawable(
					R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_1_switch_task_wed.setTextColor(Color.parseColor("#787878"));	
			
			bThu = false;
			tv_fragment5_1_switch_task_thu.setBackground(getResources().getDrawable(
					R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_1_switch_task_thu.setTextColor(Color.parseColor("#787878"));	
			
			bFri = false;
			tv_fragment5_1_switch_task_fri.setBackground(getResources().getDrawable(
					R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_1_switch_task_fri.setTextColor(Color.parseColor("#787878"));
			
			bSat = false;
			tv_fragment5_1_switch_task_sat.setBackground(getResources().getDrawable(
					R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_1_switch_task_sat.setTextColor(Color.parseColor("#787878"));
			
			bSun = false;
			tv_fragment5_1_switch_task_sun.setBackground(getResources().getDrawable(
					R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_1_switch_task_sun.setTextColor(Color.parseColor("#787878"));
		}

	}
	
	// Every view lookup goes through the inflated root; it must be called after inflation and
	// before any method that writes to these fields.
	private void initUI() {
				
		rl_fragment5_1_switch_task_add_and_edit = (RelativeLayout) fragment5_1_add_and_edit_task.findViewById(R.id.rl_fragment5_1_switch_task_add_and_edit);
		ll_fragment5_1_switch_task_add_and_edit_on_time = (LinearLayout) fragment5_1_add_and_edit_task.findViewById(R.id.ll_fragment5_1_switch_task_add_and_edit_on_time);
		ll_fragment5_1_switch_task_add_and_edit_off_time = (LinearLayout) fragment5_1_add_and_edit_task.findViewById(R.id.ll_fragment5_1_switch_task_add_and_edit_off_time);
		bt_fragment5_1_switch_task_add_and_edit_back = (Button) fragment5_1_add_and_edit_task.findViewById(R.id.bt_fragment5_1_switch_task_add_and_edit_back);
		tv_fragment5_1_switch_task_add_and_edit_back = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_add_and_edit_back);
		tv_fragment4_2c_timelapse_picture_title_save = (TextView) fragment5_1_add_and_edit_task .findViewById(R.id.tv_fragment4_2c_timelapse_picture_title_save);
		iv_fragment5_1_switch_task_add_and_edit_on = (ImageView) fragment5_1_add_and_edit_task.findViewById(R.id.iv_fragment5_1_switch_task_add_and_edit_on);
		iv_fragment5_1_switch_task_add_and_edit_off = (ImageView) fragment5_1_add_and_edit_task.findViewById(R.id.iv_fragment5_1_switch_task_add_and_edit_off);
		tv_fragment5_1_switch_task_add_and_edit_title = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_add_and_edit_title);
		tv_fragment5_1_switch_task_add_and_edit_delete_task = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_add_and_edit_delete_task);
		tv_fragment5_1_switch_task_add_and_edit_delete_task1 = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_add_and_edit_delete_task1);
		
		tv_fragment5_1_switch_task_add_and_edit_on_time = (TextView) fragment5_1_add_and_edit_task .findViewById(R.id.tv_fragment5_1_switch_task_add_and_edit_on_time);
		tv_fragment5_1_switch_task_add_and_edit_on_am = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_add_and_edit_on_am);
		tv_fragment5_1_switch_task_add_and_edit_off_time = (TextView) fragment5_1_add_and_edit_task .findViewById(R.id.tv_fragment5_1_switch_task_add_and_edit_off_time);
		tv_fragment5_1_switch_task_add_and_edit_off_am = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_add_and_edit_off_am);
		tv_fragment5_1_switch_task_mon = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_mon);
		tv_fragment5_1_switch_task_tue = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_tue);
		tv_fragment5_1_switch_task_wed = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_wed);
		tv_fragment5_1_switch_task_thu = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_thu);
		tv_fragment5_1_switch_task_fri = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_fri);
		tv_fragment5_1_switch_task_sat = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_sat);
		tv_fragment5_1_switch_task_sun = (TextView) fragment5_1_add_and_edit_task.findViewById(R.id.tv_fragment5_1_switch_task_sun);

	}
	
	// Attaches all listeners; every day toggle and on/off toggle flips its Boolean together with
	// the view, so the flags the save handler reads always match what is shown.
	private void OnClick() {
		bt_fragment5_1_switch_task_add_and_edit_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		
		tv_fragment5_1_switch_task_add_and_edit_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});

		// Tapping a day flips its flag: selected days get the week background and white text,
		// unselected ones get the plain background and grey text. The six listeners below work the
		// same way.
		tv_fragment5_1_switch_task_mon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!bMon)
				{
					tv_fragment5_1_switch_task_mon.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
					tv_fragment5_1_switch_task_mon.setTextColor(Color.parseColor("#ffffffff"));
					bMon = true;
				}
				else
				{
					tv_fragment5_1_switch_task_mon.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
					tv_fragment5_1_switch_task_mon.setTextColor(Color.parseColor("#787878"));	
					bMon = false;
				}
			}
		});
		
		tv_fragment5_1_switch_task_tue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!bTue)
				{
					tv_fragment5_1_switch_task_tue.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
					tv_fragment5_1_switch_task_tue.setTextColor(Color.parseColor("#ffffffff"));
					bTue = true;
				}
				else
				{
					tv_fragment5_1_switch_task_tue.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
					tv_fragment5_1_switch_task_tue.setTextColor(Color.parseColor("#787878"));	
					bTue = false;
				}
			}
		});
		
		tv_fragment5_1_switch_task_wed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!bWed)
				{
					tv_fragment5_1_switch_task_wed.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
					tv_fragment5_1_switch_task_wed.setTextColor(Color.parseColor("#ffffffff"));
					bWed = true;
				}
				else
				{
					tv_fragment5_1_switch_task_wed.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
					tv_fragment5_1_switch_task_wed.setTextColor(Color.parseColor("#787878"));	
					bWed = false;
				}
			}
		});
		
		tv_fragment5_1_switch_task_thu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!bThu)
				{
					tv_fragment5_1_switch_task_thu.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
					tv_fragment5_1_switch_task_thu.setTextColor(Color.parseColor("#ffffffff"));
					bThu = true;
				}
				else
				{
					tv_fragment5_1_switch_task_thu.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
					tv_fragment5_1_switch_task_thu.setTextColor(Color.parseColor("#787878"));
					bThu = false;
				}
			}
		});
		
		tv_fragment5_1_switch_task_fri.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!bFri)
				{
					tv_fragment5_1_switch_task_fri.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
					tv_fragment5_1_switch_task_fri.setTextColor(Color.parseColor("#ffffffff"));
					bFri = true;
				}
				else
				{
					tv_fragment5_1_switch_task_fri.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
					tv_fragment5_1_switch_task_fri.setTextColor(Color.parseColor("#787878"));	
					bFri = false;
				}
			}
		});
		
		tv_fragment5_1_switch_task_sat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!bSat)
				{
					tv_fragment5_1_switch_task_sat.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
					tv_fragment5_1_switch_task_sat.setTextColor(Color.parseColor("#ffffffff"));
					bSat = true;
				}
				else
				{
					tv_fragment5_1_switch_task_sat.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
					tv_fragment5_1_switch_task_sat.setTextColor(Color.parseColor("#787878"));	
					bSat = false;
				}
			}
		});
		
		tv_fragment5_1_switch_task_sun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!bSun)
				{
					tv_fragment5_1_switch_task_sun.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
					tv_fragment5_1_switch_task_sun.setTextColor(Color.parseColor("#ffffffff"));
					bSun = true;
				}
				else
				{
					tv_fragment5_1_switch_task_sun.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
					tv_fragment5_1_switch_task_sun.setTextColor(Color.parseColor("#787878"));
					bSun = false;
				}
			}
		});

		// The on and off icons toggle bon and boff. The save label turns green whenever one of
		// them is enabled and goes back to the idle colour only when both are off, the same
		// condition the save handler requires.
		iv_fragment5_1_switch_task_add_and_edit_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!bon)
				{
					iv_fragment5_1_switch_task_add_and_edit_on.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
					tv_fragment4_2c_timelapse_picture_title_save.setTextColor(getResources().getColor(
							R.color.back_green));
					bon = true;
				}
				else
				{
					iv_fragment5_1_switch_task_add_and_edit_on.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
					bon = false;
					// Resets the save colour only if the off action is also off; otherwise the
					// other action still allows saving.
					if(!boff)
					{
						tv_fragment4_2c_timelapse_picture_title_save.setTextColor(getResources().getColor(
								R.color.switch_choose_title));
					}
				}
				
			}
		});

		iv_fragment5_1_switch_task_add_and_edit_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!boff)
				{
					iv_fragment5_1_switch_task_add_and_edit_off.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
					tv_fragment4_2c_timelapse_picture_title_save.setTextColor(getResources().getColor(
							R.color.back_green));
					boff = true;
				}
				else
				{
					iv_fragment5_1_switch_task_add_and_edit_off.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
					boff = false;
					if(!bon)
					{
						tv_fragment4_2c_timelapse_picture_title_save.setTextColor(getResources().getColor(
								R.color.switch_choose_title));
					}
				}
			}
		});

		// Opens the time popup for the on action, passing the label text plus its AM/PM label so
		// the wheels start at the shown time. timeType 1 sends the result back to the on labels.
		ll_fragment5_1_switch_task_add_and_edit_on_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				isopen = true;
				Log.d(TAG, "tv_timer_setting_open="
												+ tv_fragment5_1_switch_task_add_and_edit_on_time.getText()
														.toString());
					
				showSettingTime(
						true,
						tv_fragment5_1_switch_task_add_and_edit_on_time.getText()
								.toString()
								+ tv_fragment5_1_switch_task_add_and_edit_on_am.getText()
										.toString(), 1);
			}
		});
		
		// The off-time row does the same with timeType 2, so the OK handler writes the off labels.
		ll_fragment5_1_switch_task_add_and_edit_off_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				isopen = false;

				Log.d(TAG, "tv_timer_setting_off="
												+ tv_fragment5_1_switch_task_add_and_edit_off_time.getText()
														.toString());

				showSettingTime(
						false,
						tv_fragment5_1_switch_task_add_and_edit_off_time.getText()
								.toString()
								+ tv_fragment5_1_switch_task_add_and_edit_off_am.getText()
										.toString(), 2);
			}
		});

		// The save handler converts the labels to 24-hour values, builds the week mask, sends one
		// create request and starts the loading overlay. Its result arrives later through the
		// handler as a reply, or as MSG_FILED after the timeout.
		tv_fragment4_2c_timelapse_picture_title_save.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Log.i(TAG, "sTime" + sTime);
						Log.i(TAG, "eTime" + eTime);

						// Save needs at least one action switched on and a filled time label for
						// each action switched on. Otherwise the tap does nothing, with no message.
						if ((bon || boff) && (!bon || !tv_fragment5_1_switch_task_add_and_edit_on_time.getText()
								.toString().isEmpty())
								&& (!boff || !tv_fragment5_1_switch_task_add_and_edit_off_time
										.getText().toString().isEmpty()))
						{

							// A new task is saved as in use (1); an edit keeps the task's current
							// isUse value.
							if (isCreat)
							{
								isUse = 1;
							} else
							{
								isUse = timeTask.getIsUse();
							}

							// Parses the two-digit hour and minute from fixed positions, so the
							// label must start as hh:mm. For example, 07:45 with PM gives oh 7,
							// then oh 19 and om 45; 12:10 with AM gives oh 0.
							if (!tv_fragment5_1_switch_task_add_and_edit_on_time.getText()
									.toString().isEmpty())
							{
								oh = Integer.valueOf(tv_fragment5_1_switch_task_add_and_edit_on_time
										.getText().toString().substring(0, 2));
								// 12 is first mapped to 0 for both AM and PM, so 12 AM becomes 0
								// and 12 PM becomes 0 + 12 = 12.
								if (oh == 12 && (tv_fragment5_1_switch_task_add_and_edit_on_am.getText().toString().equalsIgnoreCase("AM")
										|| tv_fragment5_1_switch_task_add_and_edit_on_am.getText().toString().equalsIgnoreCase("PM")))
									oh = 0;
								if (tv_fragment5_1_switch_task_add_and_edit_on_am.getText()
										.toString().equalsIgnoreCase("PM"))
									oh += 12;
								om = Integer.valueOf(tv_fragment5_1_switch_task_add_and_edit_on_time
										.getText().toString().substring(3, 5));
							}

							// Off label parsed the same way into ch and cm, with the same 12
							// o'clock rule.
							if (!tv_fragment5_1_switch_task_add_and_edit_off_time.getText()
									.toString().isEmpty())
							{
								ch = Integer.valueOf(tv_fragment5_1_switch_task_add_and_edit_off_time
										.getText().toString().substring(0, 2));
								if (ch == 12 && (tv_fragment5_1_switch_task_add_and_edit_off_am.getText().toString().equalsIgnoreCase("AM")
										|| tv_fragment5_1_switch_task_add_and_edit_off_am.getText().toString().equalsIgnoreCase("PM")))
									ch = 0;
								if (tv_fragment5_1_switch_task_add_and_edit_off_am.getText()
										.toString().equalsIgnoreCase("PM"))
									ch += 12;
								cm = Integer.valueOf(tv_fragment5_1_switch_task_add_and_edit_off_time
										.getText().toString().substring(3, 5));
							}

							// No day selected is sent as 255 and a mask of 127 is sent unchanged.
							// Any other mask may be moved by a day through rightWeek or leftWeek.
							if (timeTask.weeklyRepeatToInt(bMon, bTue, bWed, bThu, bFri, bSat, bSun) == 0)
							{
								week = 255;
							} else if (timeTask.weeklyRepeatToInt(bMon, bTue, bWed, bThu,
									bFri, bSat, bSun) == 127)
							{
								week = 127;
							} else if (bon && boff)
							{

								// With both actions set, the later of the two hours decides the
								// shift; when oh equals ch the on hour is used.
								if (oh >= ch)
								{

									// The hour is compared against WeconnAPI.doWithTime(). Take
									// doWithTime() = 3 and oh = 1: 1 - 3 = -2 < 0, so leftWeek is
									// used. Take doWithTime() = -2 and oh = 23: 25 > 24, so
									// rightWeek is used. Any result from 0 to 23 sends the mask
									// unshifted.
									if (oh - WeconnAPI.doWithTime() >= 24)
									{
										week = timeTask.rightWeek(bMon, bTue, bWed, bThu,
												bFri, bSat, bSun);
									} else if (oh - WeconnAPI.doWithTime() < 0)
									{
										week = timeTask.leftWeek(bMon, bTue, bWed, bThu, bFri,
												bSat, bSun);
									} else
									{
										week = timeTask.weeklyRepeatToInt(bMon, bTue, bWed,
												bThu, bFri, bSat, bSun);
									}
								} else
								{

									// The off hour is later here, so it decides the shift with the
									// same 24 and 0 limits.
									if (ch - WeconnAPI.doWithTime() >= 24)
									{
										week = timeTask.rightWeek(bMon, bTue, bWed, bThu,
												bFri, bSat, bSun);
									} else if (ch - WeconnAPI.doWithTime() < 0)
									{
										week = timeTask.leftWeek(bMon, bTue, bWed, bThu, bFri,
												bSat, bSun);
									} else
									{
										week = timeTask.weeklyRepeatToInt(bMon, bTue, bWed,
												bThu, bFri, bSat, bSun);
									}
								}

							} else if (bon && !boff)
							{

								// Only the on action is set, so its hour alone decides whether the
								// mask moves.
								if (oh - WeconnAPI.doWithTime() >= 24)
								{
									week = timeTask.rightWeek(bMon, bTue, bWed, bThu, bFri,
											bSat, bSun);
								} else if (oh - WeconnAPI.doWithTime() < 0)
								{
									week = timeTask.leftWeek(bMon, bTue, bWed, bThu, bFri,
											bSat, bSun);
								} else
								{
									week = timeTask.weeklyRepeatToInt(bMon, bTue, bWed, bThu,
											bFri, bSat, bSun);
								}
							} else if (boff && !bon)
							{
								// Only the off action is set; its hour decides the shift.
								if (ch - WeconnAPI.doWithTime() >= 24)
								{
									week = timeTask.rightWeek(bMon, bTue, bWed, bThu, bFri,
											bSat, bSun);
								} else if (ch - WeconnAPI.doWithTime() < 0)
								{
									week = timeTask.leftWeek(bMon, bTue, bWed, bThu, bFri,
											bSat, bSun);
								} else
								{
									week = timeTask.weeklyRepeatToInt(bMon, bTue, bWed, bThu,
											bFri, bSat, bSun);
								}
							}

							// Marks a save as pending so the handler's reply and timeout checks
							// pick the save branch and its failure dialog.
							deleteorsave = 1;

							// The same task number from timeTask is used for create and edit, so
							// saving in edit mode rewrites that task.
							weconnApi.createTimeTaskInfo(getActivity(), timeTask
									.getTaskNumber(), week, bon, oh, om, boff,
									ch, cm, isUse, currentSmartSwitch);
							Log.e(TAG, "创建timeTask.getTaskNumber()："
									+ timeTask.getTaskNumber());
							Log.e(TAG, "创建timeTask.getWeek()：" + week);
							Log.e(TAG, "创建timeTask.isOpentime()：" + bon);
							Log.e(TAG, "创建timeTask.getOpenhour()：" + oh);
							Log.e(TAG, "创建timeTask.getOpenminute()："
									+ om);
							Log.e(TAG, "创建timeTask.isClosetime()：" + boff);
							Log.e(TAG, "创建timeTask.getClosehour()：" + ch);
							Log.e(TAG, "创建timeTask.getCloseminute()："
									+ cm);
							Log.e(TAG, "创建timeTask.getIsUse()：" + isUse);
							// Disables the controls and arms the 20 s timeout; a reply that passes
							// the handler's checks turns the overlay off again through
							// setLoadingVisible(false, ...).
							setLoadingVisible(true, rl_fragment5_1_switch_task_add_and_edit);
						}

					}
				});
		
		// Only opens a confirmation dialog; the delete request is sent from DialogClickListener
		// type 1.
		tv_fragment5_1_switch_task_add_and_edit_delete_task.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDeleteTaskDia();
			}
		});
	}

	
	// Asks FragmentFactory for the page named by fromPage, which is fixed to the switch-use main
	// page.
	public void goBack(){
		
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
		
	}
	
	// Builds a new popup on every call, so listeners from an earlier popup are not reused.
	// timeType 1 writes the on labels and 2 writes the off labels.
	private void showSettingTime(boolean clickopen, String time, final int timeType) {

		myPopupWindow = new Popup3_7_2_TimerSetting2(
				getActivity(), clickopen, time);
		myPopupWindow.show();

		// Closes the popup and stores fixed strings in selectHour and selectMin without changing
		// any label.
		myPopupWindow.tv_nosetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myPopupWindow.dimiss();
				selectHour = "" + (21);
				selectMin = "" + (39);
			}
		});

		// The hour wheel's index is the 24-hour hour and the minute wheel's index is the minute,
		// so index 19 and 5 give 19:5.
		myPopupWindow.tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myPopupWindow.dimiss();
				selectHour = "" + myPopupWindow.getWv_setting_time_hour().getCurrentItem();
				selectMin = ""+ myPopupWindow.getWv_setting_time_min().getCurrentItem();
				
				long tt = 0;
				// The time string is not zero-padded, for example 19:5; Timer_Control.timeToTs1
				// turns it into a value that is multiplied by 1000 before formatting with
				// CommonMethod.longToString.
				String timestr = selectHour + ":" + selectMin;
				Log.i(TAG, "onclick timestr=" + timestr);
				tt = Timer_Control.timeToTs1(timestr);
				String tm = CommonMethod.longToString(tt * 1000);

				// The formatted time is also stored on the static timeTask, whichever side was
				// edited.
				timeTask.setsTime(tm + "");
				
				// The whole formatted string goes into the time label, and the AM/PM label is set
				// from its suffix. A string without AM or PM gets a single space, which the save
				// handler does not treat as PM.
				if ((timeType == 1) && !tm.equals("")) {
					sTime = tm;
					tv_fragment5_1_switch_task_add_and_edit_on_time.setText(tm);
					if ((tm != null) && tm.endsWith("PM")) {
						tv_fragment5_1_switch_task_add_and_edit_on_am.setText("PM");
					} else if ((tm != null) && tm.endsWith("AM")) {
						tv_fragment5_1_switch_task_add_and_edit_on_am.setText("AM");
					} else {
						tv_fragment5_1_switch_task_add_and_edit_on_am.setText(" ");
					}
					tv_fragment5_1_switch_task_add_and_edit_on_time.postInvalidate();
					tv_fragment5_1_switch_task_add_and_edit_on_am.postInvalidate();
				}
				
				if ((timeType == 2) && !tm.equals("")) {
					eTime = tm;
					tv_fragment5_1_switch_task_add_and_edit_off_time.setText(tm);
					if ((tm != null) && tm.endsWith("PM")) {
						tv_fragment5_1_switch_task_add_and_edit_off_am.setText("PM");
					} else if ((tm != null) && tm.endsWith("AM")) {
						tv_fragment5_1_switch_task_add_and_edit_off_am.setText("AM");
					} else {
						tv_fragment5_1_switch_task_add_and_edit_off_am.setText(" ");
					}
					tv_fragment5_1_switch_task_add_and_edit_on_time.postInvalidate();
					tv_fragment5_1_switch_task_add_and_edit_off_am.postInvalidate();
				}
				
				// Schedules a redraw of the off time label on every OK, whichever side changed.
				tv_fragment5_1_switch_task_add_and_edit_off_time.postInvalidate();
			}
		});

		// The wheel listeners only log the current item; the chosen values are read when OK is
		// pressed.
		myPopupWindow.wv_setting_time_hour.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {

						Log.i("ww", "hour---"
								+ myPopupWindow.getWv_setting_time_hour()
										.getCurrentItem());
					}
				});

		myPopupWindow.wv_setting_time_min.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {

						Log.i("ww", "min---"
								+ myPopupWindow.getWv_setting_time_min()
										.getCurrentItem());
					}
				});

		// Called after show() and after the listeners are attached, refreshing the popup's state.
		myPopupWindow.update();
	}

	
	//设置点击状态
	private void resetOnClick(boolean isclick) {
		// Toggles every control that can change or leave the screen, so nothing can be edited or
		// sent twice while a request is pending.
		bt_fragment5_1_switch_task_add_and_edit_back.setClickable(isclick);
		tv_fragment5_1_switch_task_add_and_edit_back.setClickable(isclick);		
		tv_fragment4_2c_timelapse_picture_title_save.setClickable(isclick);
		tv_fragment5_1_switch_task_add_and_edit_delete_task.setClickable(isclick);
		iv_fragment5_1_switch_task_add_and_edit_on.setClickable(isclick);
		iv_fragment5_1_switch_task_add_and_edit_off.setClickable(isclick);
		ll_fragment5_1_switch_task_add_and_edit_on_time.setClickable(isclick);
		ll_fragment5_1_switch_task_add_and_edit_off_time.setClickable(isclick);
		
		tv_fragment5_1_switch_task_mon.setClickable(isclick);
		tv_fragment5_1_switch_task_tue.setClickable(isclick);
		tv_fragment5_1_switch_task_wed.setClickable(isclick);
		tv_fragment5_1_switch_task_thu.setClickable(isclick);
		tv_fragment5_1_switch_task_fri.setClickable(isclick);
		tv_fragment5_1_switch_task_sat.setClickable(isclick);
		tv_fragment5_1_switch_task_sun.setClickable(isclick);
	}
	
	// With flag true it shows the overlay, locks the controls and schedules MSG_FILED after 20000
	// ms. With flag false it unlocks, cancels the timer and drops it so the next request creates a
	// fresh one.
	private void setLoadingVisible(boolean flag,RelativeLayout rl) {
		// A Timer cannot take new tasks after cancel(), so it is created again whenever the field
		// is null.
		if (timer == null)
			timer = new Timer();
			
		if (flag) {
			dialogUtil.showProgressbar(getActivity(), rl, null);
			resetOnClick(false);		//不可点击
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_FILED);
				}
			}, 20000);
		} else {
			// Does nothing when no timer exists, for example when the timeout has already run and
			// MSG_FILED cleaned up.
			if (timer != null) {
				resetOnClick(true);		//可点击
				timer.cancel();
				timer.purge();
				timer = null;
				dialogUtil.cancelProgress(TAG);
			}
		}
	}
	
	// One listener class serves all three dialogs and tells them apart by dialogType: 1 for delete
	// confirmation, 2 for delete failure, 3 for save failure.
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private int dialogType;

		public DialogClickListener(int type) {
			this.dialogType = type;
		}

		public void setDialogType(int type) {
			this.dialogType = type;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			// For the failure dialogs (2 and 3), this resets deleteorsave to 0 so later replies
			// match no pending request. Type 1 does nothing here.
			if (dialogType != 1) {
				if(dialogType == 2)
				{
					deleteorsave = 0;
				}
				else if(dialogType == 3)
				{
					deleteorsave = 0;
		        }
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
			// For the confirmation dialog this marks a delete as pending, shows the overlay with
			// its timeout and sends deleteTimeTask for the current task number; other types do
			// nothing.
			if (dialogType == 1) {
				deleteorsave = 2;
				setLoadingVisible(true,rl_fragment5_1_switch_task_add_and_edit);
				weconnApi.deleteTimeTask( timeTask.getTaskNumber() ,  currentSmartSwitch);

			}

		}
	}

	/*
	 * 删除定时任务确认对话框
	 */
	private void showDeleteTaskDia() {
		// The dialog is built only on first use and reused afterwards; later calls only show it
		// again if it is hidden.
		if (dia_delete_task == null) {
			DialogClickListener dcl = new DialogClickListener(1);
			dia_delete_task = da
					.init(
							getActivity(),
							"",
							getResources().getString(
									R.string.smart_switch_delete_task_dia),
							getString(R.string.Cancel),
							getString(R.string.Yes),
							dcl, true);
		} else if (!dia_delete_task.isShowing())
			dia_delete_task.show();
	}

	// Built once with a single OK button (the second label is empty), using listener type 2.
	private void showDeleteTaskFiledDia() {
		if (dia_delete_task_failed == null) {
			DialogClickListener dcl = new DialogClickListener(2);
			dia_delete_task_failed = da
					.init(
							getActivity(),
							"",
							"Unable to delete this Schedule. Please try again.",
							getString(R.string.OK), "", dcl, true);
		} else if (!dia_delete_task_failed.isShowing())
			dia_delete_task_failed.show();

	}
	
	// This uses the same dialog field as the delete failure. Whichever failure is built first
	// keeps its text and listener type for later calls.
	private void showCreateTaskFiledDia() {
		if (dia_delete_task_failed == null) {
			DialogClickListener dcl = new DialogClickListener(3);
			dia_delete_task_failed = da
					.init(
							getActivity(),
							"",
							"Unable to save this Schedule. Please try again.",
							getString(R.string.OK), "", dcl, true);
		} else if (!dia_delete_task_failed.isShowing())
			dia_delete_task_failed.show();

	}
	

	// Shifts the stored week mask by a day where the action hour crosses the day boundary, then shows it
	private void showWeek(int week) {
		// When WeconnAPI.doWithTime() returns 0, the stored mask is shown as it is.
		if(WeconnAPI.doWithTime() == 0)
		{			
			doWithUI(week);
		}
		
		else 
		{
			// A stored mask of 127 is shown without a shift.
			if (week == 127) {
				doWithUI(week);
			} else {

				
				// It picks the same hour as the save path: the later of open and close hour when
				// there is a duration, otherwise the hour of the single action. It then applies
				// leftWeek where save used rightWeek and the other way round. Hours from 0 to 23
				// after subtracting doWithTime() keep the mask.
				if (timeTask.getDurningTime() != 0) {

					// When open and close hours are equal, the open hour is used, as in the save
					// handler.
					if (timeTask.getOpenhour() >= timeTask.getClosehour()) {

						if (timeTask.getOpenhour() - WeconnAPI.doWithTime() >= 24) {
							week = timeTask.leftWeek(timeTask.isMonday(timeTask.getWeek()), timeTask.isTuesday(timeTask.getWeek()),timeTask.isWednesday(timeTask.getWeek()),timeTask.isThursday(timeTask.getWeek()),timeTask.isFriday(timeTask.getWeek()), timeTask.isSaturday(timeTask.getWeek()), timeTask.isSunday(timeTask.getWeek()));
						} else if (timeTask.getOpenhour() - WeconnAPI.doWithTime() < 0) {
							week = timeTask.rightWeek(timeTask.isMonday(timeTask.getWeek()), timeTask.isTuesday(timeTask.getWeek()),timeTask.isWednesday(timeTask.getWeek()),timeTask.isThursday(timeTask.getWeek()),timeTask.isFriday(timeTask.getWeek()), timeTask.isSaturday(timeTask.getWeek()), timeTask.isSunday(timeTask.getWeek()));
						}
					} else {

						if (timeTask.getClosehour() - WeconnAPI.doWithTime() >= 24) {
							week = timeTask.leftWeek(timeTask.isMonday(timeTask.getWeek()), timeTask.isTuesday(timeTask.getWeek()),timeTask.isWednesday(timeTask.getWeek()),timeTask.isThursday(timeTask.getWeek()),timeTask.isFriday(timeTask.getWeek()), timeTask.isSaturday(timeTask.getWeek()), timeTask.isSunday(timeTask.getWeek()));
						} else if (timeTask.getClosehour() - WeconnAPI.doWithTime() < 0) {
							week = timeTask.rightWeek(timeTask.isMonday(timeTask.getWeek()), timeTask.isTuesday(timeTask.getWeek()),timeTask.isWednesday(timeTask.getWeek()),timeTask.isThursday(timeTask.getWeek()),timeTask.isFriday(timeTask.getWeek()), timeTask.isSaturday(timeTask.getWeek()), timeTask.isSunday(timeTask.getWeek()));
						}
					}

				} else if (timeTask.getIsopen() == 0) {
					// Off-only task: the close hour alone decides the shift.
					if (timeTask.getClosehour() - WeconnAPI.doWithTime() >= 24) {
						week = timeTask.leftWeek(timeTask.isMonday(timeTask.getWeek()), timeTask.isTuesday(timeTask.getWeek()),timeTask.isWednesday(timeTask.getWeek()),timeTask.isThursday(timeTask.getWeek()),timeTask.isFriday(timeTask.getWeek()), timeTask.isSaturday(timeTask.getWeek()), timeTask.isSunday(timeTask.getWeek()));
					} else if (timeTask.getClosehour() - WeconnAPI.doWithTime() < 0) {
						week = timeTask.rightWeek(timeTask.isMonday(timeTask.getWeek()), timeTask.isTuesday(timeTask.getWeek()),timeTask.isWednesday(timeTask.getWeek()),timeTask.isThursday(timeTask.getWeek()),timeTask.isFriday(timeTask.getWeek()), timeTask.isSaturday(timeTask.getWeek()), timeTask.isSunday(timeTask.getWeek()));
					}
				} else if (timeTask.getIsopen() == 1) {
					// On-only task: the open hour alone decides the shift.
					if (timeTask.getOpenhour() - WeconnAPI.doWithTime() >= 24) {
						week = timeTask.leftWeek(timeTask.isMonday(timeTask.getWeek()), timeTask.isTuesday(timeTask.getWeek()),timeTask.isWednesday(timeTask.getWeek()),timeTask.isThursday(timeTask.getWeek()),timeTask.isFriday(timeTask.getWeek()), timeTask.isSaturday(timeTask.getWeek()), timeTask.isSunday(timeTask.getWeek()));
					} else if (timeTask.getOpenhour() - WeconnAPI.doWithTime() < 0) {
						week = timeTask.rightWeek(timeTask.isMonday(timeTask.getWeek()), timeTask.isTuesday(timeTask.getWeek()),timeTask.isWednesday(timeTask.getWeek()),timeTask.isThursday(timeTask.getWeek()),timeTask.isFriday(timeTask.getWeek()), timeTask.isSaturday(timeTask.getWeek()), timeTask.isSunday(timeTask.getWeek()));
					}
				}
					
				// All shifted or unshifted masks end here; bits not set in the mask leave their
				// days as they were.
				doWithUI(week);
			}
		
		}
		
	}
	
	// Selects each day whose bit timeTask reports as set. Days not in the mask are not cleared, so
	// this expects all day flags and views to still be in their unselected start state.
	public void doWithUI(int week)
	{
		if (timeTask.isMonday(week)) {
			bMon = true;
			tv_fragment5_1_switch_task_mon.setBackground(getResources().getDrawable(
					R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_1_switch_task_mon.setTextColor(Color.parseColor("#ffffffff"));

		}
		if (timeTask.isTuesday(week)) {
			bTue = true;
			tv_fragment5_1_switch_task_tue.setBackground(getResources().getDrawable(
					R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_1_switch_task_tue.setTextColor(Color.parseColor("#ffffffff"));

		}
		if (timeTask.isWednesday(week)) {
			bWed = true;
			tv_fragment5_1_switch_task_wed.setBackground(getResources().getDrawable(
					R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_1_switch_task_wed.setTextColor(Color.parseColor("#ffffffff"));

		}
		if (timeTask.isThursday(week)) {
			bThu = true;
			tv_fragment5_1_switch_task_thu.setBackground(getResources().getDrawable(
					R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_1_switch_task_thu.setTextColor(Color.parseColor("#ffffffff"));

		}
		if (timeTask.isFriday(week)) {
			bFri = true;
			tv_fragment5_1_switch_task_fri.setBackground(getResources().getDrawable(
					R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_1_switch_task_fri.setTextColor(Color.parseColor("#ffffffff"));

		}
		if (timeTask.isSaturday(week)) {
			bSat = true;
			tv_fragment5_1_switch_task_sat.setBackground(getResources().getDrawable(
					R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_1_switch_task_sat.setTextColor(Color.parseColor("#ffffffff"));
		}
		if (timeTask.isSunday(week)) {
			bSun = true;
			tv_fragment5_1_switch_task_sun.setBackground(getResources().getDrawable(
					R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_1_switch_task_sun.setTextColor(Color.parseColor("#ffffffff"));
		}
	}
	
	
	//创建定时任务对话框弹出界面
	class Popup3_7_2_TimerSetting2 extends MyPopupWindow {

		/**
		 ** layout
		 **/
		public LinearLayout numLayout;

		/**
		 * widget
		 **/
		public TextView tv_nosetting, tv_ok;
		/**
		 * Hour and minute wheels; their current item indexes are read directly as the hour (0–23)
		 * and the minute (0–59).
		 */
		public WheelView wv_setting_time_hour, wv_setting_time_min;

		/**
		 * Class Object
		 **/
		public String TAG = "Popup3_7_2_TimerSetting2";
		public Context context;
		public String time = "";
		public ArrayWheelAdapter<String> awAdapter_hour, awAdapter_time;

		public boolean isopen = true;

		/**
		 * Chooses between the AM/PM hour labels and plain 00–23 numbers; it is true here, so the
		 * labelled adapter is used.
		 */
		public boolean dateformartflag = true;

		/**
		 ** constructor
		 **/
		public Popup3_7_2_TimerSetting2(
			Context context, boolean isopen, String timeset) {
			// The fields are assigned before initUI runs, because setTime reads time and isopen.
			super(context, R.layout.popup_setting_time);
			this.context = context;
			this.isopen = isopen;
			this.time = timeset;

			initUI();
		}

		public WheelView getWv_setting_time_hour() {
			return wv_setting_time_hour;
		}

		public WheelView getWv_setting_time_min() {
			return wv_setting_time_min;
		}

		@Override
		public void initUI() {

			tv_nosetting = (TextView) layout.findViewById(R.id.tv_popup_setting_time_nosetting);
			numLayout = (LinearLayout) layout.findViewById(R.id.ll_popup_setting_time);
			tv_ok = (TextView) layout.findViewById(R.id.tv_popup_setting_time_ok);

			wv_setting_time_hour = (WheelView) layout.findViewById(R.id.wv_setting_time_hour);
			// Index i is the 24-hour hour: 0 reads 12 AM, 1–11 read i AM, 12 reads 12 PM, and
			// 13–23 read i−12 PM, so 15 reads 3 PM.
			String times[] = new String[24];
			for (int i = 0; i < times.length; i++)// 生成小时标签，12 AM ... 11 PM
			{
				if (i <= 12 && i != 0) {

					if (i == 12) {
						times[i] = i + " PM";
					} else {
						times[i] = i + " AM";
					}
				} else {
					if (i == 0) {
						times[i] = (i + 12) + " AM";
					} else {
						times[i] = (i - 12) + " PM";
					}
				}
			}

			// The second argument is passed to ArrayWheelAdapter together with the 24 labels.
			awAdapter_hour = new ArrayWheelAdapter<String>(times, 5);

			if (!dateformartflag) {
				wv_setting_time_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			} else {
				wv_setting_time_hour.setAdapter(awAdapter_hour);
			}
			// Both wheels are cyclic, so scrolling past 11 PM wraps to 12 AM and past 59 wraps to
			// 00.
			wv_setting_time_hour.setCyclic(true);

			wv_setting_time_min = (WheelView) layout.findViewById(R.id.wv_setting_time_min);
			wv_setting_time_min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_setting_time_min.setCyclic(true);

			setTime();

			wv_setting_time_hour.postInvalidate();
		}

		/**
		 * Starts the wheels at the current clock time, then replaces it with the time parsed from
		 * the passed label text when that text is non-empty.
		 */
		private void setTime() {
			Calendar c = Calendar.getInstance();
			int curHours = c.get(Calendar.HOUR_OF_DAY);
			int curMinutes = c.get(Calendar.MINUTE);

			Log.d("aaaaaaaa", "time=" + time);
			try {

				// The text is expected as hour:minutes with AM or PM as its last two characters,
				// for example 07:30PM giving hour 19 and minute 30; both isopen branches use the
				// text unchanged.
				if (time != null && !time.equals("")) {
					Log.d("popup3_7_2",
							"setTime = " + time.indexOf(":"));
					String time_str = "";
					if (isopen) {
						time_str = time;
					} else {
						time_str = time;
					}
					Log.d(TAG, "time_str =" + time_str);
					// The hour runs up to the first colon, so both 7:30 and 07:30 parse; 12 is
					// first mapped to 0 so that 12 AM becomes 0 and 12 PM becomes 12.
					curHours = Integer.parseInt(time.substring(0,
							time.indexOf(":")));
					if (curHours == 12 && (time.endsWith("AM") || time.endsWith("PM")))
						curHours = 0;

					// Takes exactly two characters after the colon, so minutes must be
					// zero-padded; a one-digit minute such as 7:5PM makes parseInt throw.
					curMinutes = Integer.parseInt(time_str.substring(time
							.indexOf(":") + 1, time.indexOf(":") + 3));

					// Adds 12 only when the last two characters are exactly PM; a lowercase suffix
					// is read as AM.
					if (time.substring(time.length() - 2, time.length())
							.equals("PM")) {
						curHours = curHours + 12;
					}
					Log.d("popup3_7_2", "curMinutes="
							+ time_str.substring(time.indexOf(":") + 1,
									time.indexOf(":") + 3));
				}
			} catch (Exception e) {
				Log.e(TAG, "setTime err=" + e.toString());
			}

			// Values parsed before any exception are kept, and the rest stay at the current clock
			// time, so the wheels always get an in-range start.
			wv_setting_time_hour.setCurrentItem(curHours);
			wv_setting_time_min.setCurrentItem(curMinutes);
		}
	}
	
	// Gives other code access to this fragment's handler once onCreateView has created it; before
	// that it returns null.
	public Handler getHandler() {
		return handler;
	}

	// onCreateView calls this with the handler it has just built; a handler passed in here is what
	// the timeout task sends MSG_FILED to.
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
