/*
 * Shows the timer tasks of one sensor as a list and lets the user switch each timer on or off,
 * delete it, or open the settings screen to create or edit one. onCreateView builds a
 * Timer_Control bound to the handler below, asks it for the timers of Timer_Control.sensorID and
 * shows a progress dialog. The handler's messages then rebuild the list and close the dialog. Rows
 * are read from the static Timer_Control.tempTimerList, and each row's close and open tasks are
 * looked up by the row's name in Timer_Control.showTimerList. The static myTi and myTl fields
 * carry the chosen or new timer to the settings fragment.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.util.MySlipSwitch;
import andon.isa.util.MySlipSwitch.OnSwitchListener;
import andon.isa.database.ShowTimerTask;
import andon.isa.database.TimeTaskInfo;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MyListView;
import andon.isa.util.PDialogUtil;
import andon.isa.util.ViewHolder;
import andon.viewcontrol.TaskList;
import andon.viewcontrol.Timer_Control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Timer;

public class Fragment3_7_1_Timer extends Fragment {
	
	/**
	 * Root view inflated in onCreateView; initUI finds every child view through it, so it must be
	 * set before initUI runs.
	 */
	private View fragment3_7_1_timer;
	public boolean canbeClickEdit = true;
	public Timer edit_timer;
	/**
	 * False shows a switch on each row; true shows a delete icon instead and makes row taps open
	 * the settings screen. getView and the item click listener both read it.
	 */
	private boolean isEdit = false;
	
	/**
	 * State of the most recent switch toggle, kept statically. It picks which update call the
	 * listener makes, and the handler's case 5 reads it to choose the type value it writes back.
	 */
	public static boolean isSwitch = false;
	/**
	 * Starts true so that the replies to the list request made in onCreateView are handled.
	 */
	private boolean isShowing = true;
	
	//other
	public String TAG = "Fragment3_7_1_Timer";
	/**
	 * Shared progress dialog; every click guard passes it to CommonMethod.canbeClick, and toBack
	 * checks whether it is showing.
	 */
	private PDialogUtil pDialog;
	private Adapter3_7_1_Timer adapter;
	private RelativeLayout layout;
	
	//UI
	private MyListView lv_timer_task;
	
	private Button timer_bt_title_back;
	private TextView timer_tv_title_back;
	private ImageView ibtn_timer_add;
	private TextView timer_tv_title_editor;
	/**
	 * Position of the row whose switch was toggled last; static, so the handler's case 5 reads the
	 * same value.
	 */
	public static int clickindex =0 ;
	
	/**
	 * Fragment name that the back buttons and toBack open; it starts as "fragment3_7_socket_name"
	 * and setFragment replaces it for all instances.
	 */
	private static String fragment = "fragment3_7_socket_name";
	
	public Timer_Control control;
	
	public static String getFragment() {
		return fragment;
	}


	public static void setFragment(String fragment) {
		Fragment3_7_1_Timer.fragment = fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Registers this screen with FragmentFactory under slot 2 and marks navigation entry 2 as
		// chosen before any view exists.
		FragmentFactory.putFragment(getActivity(), 2,"fragment3_7_1_timer");
		((Act_HomePage)getActivity()).clearAndchosenSelection(2);
		
		fragment3_7_1_timer = inflater.inflate(
				R.layout.fragment3_7_1_timer, container, false);
		
		// The time zone is read only for the log line below.
		String timezone = C.getCurrentIPU(TAG).getTimezone();
		Log.d(TAG, "Time zone = " + timezone);
		// control must exist before initUI, because initUI starts the list request through it; the
		// handler passed here receives all replies.
		control = new Timer_Control(getActivity(),handler);
		control.initArr();
		// Clears any timer left from an earlier edit, so the settings screen only sees one chosen
		// here.
		Timer_Control.myTi = null;
		// The same dialog instance is handed to the activity so both work on one progress state.
		pDialog = PDialogUtil.getInstance();
		
		((Act_HomePage)getActivity()).setPdialog(pDialog);
		
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		
		initUI();
		onClickEvent();

		
		return fragment3_7_1_timer;
	}
	
	
	/**
	 * Anchors the dialog to layout, so initUI must have looked up layout before the first call.
	 */
	private void showProgress() {
		pDialog.showProgressbar(getActivity(), layout, null);
	}

	/**
	 * Closing the dialog also re-enables the tabs and back buttons that unavailableTab turned off.
	 */
	private void cancelProgress() {
		pDialog.cancelProgress();
		availableTab();
	}
	
	/**
	 * Disables the activity's tabs and both back controls while a switch or delete request is
	 * pending.
	 */
	public void unavailableTab() {
		((Act_HomePage)getActivity()).unavailableTab();
		timer_bt_title_back.setEnabled(false);
		timer_tv_title_back.setEnabled(false);
	}
	
	public void availableTab() {
		((Act_HomePage)getActivity()).availableTab();
		timer_bt_title_back.setEnabled(true);
		timer_tv_title_back.setEnabled(true);
	}

	private void initUI() {
		layout = (RelativeLayout) fragment3_7_1_timer.findViewById(R.id.layout);
		timer_bt_title_back = (Button) fragment3_7_1_timer
				.findViewById(R.id.timer_bt_title_back);
		timer_tv_title_back = (TextView) fragment3_7_1_timer
				.findViewById(R.id.timer_tv_title_back);
		timer_tv_title_editor = (TextView) fragment3_7_1_timer
				.findViewById(R.id.timer_tv_title_editor);

		lv_timer_task = (MyListView) fragment3_7_1_timer
				.findViewById(R.id.lv_timer_task);
		adapter = new Adapter3_7_1_Timer(getActivity());
		lv_timer_task.setAdapter(adapter);
		
		ibtn_timer_add = (ImageView) fragment3_7_1_timer.findViewById(R.id.ibtn_timer_add);
		
		// The first load shows the dialog without unavailableTab; handler case 1, 2 or 3 closes it
		// again.
		showProgress();
		control.getTimerList(Timer_Control.sensorID);
		
		
	}
	
	/**
	 * Time in milliseconds of the last accepted edit tap, used to drop taps that come too soon
	 * after it.
	 */
	public long time1 = 0;
	private void onClickEvent() {
		
		timer_bt_title_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes back only when canbeClick allows it for the current dialog state.
				if(CommonMethod.canbeClick(pDialog)){
					FragmentFactory.getFragmentInstance(getFragmentManager(),
						fragment);
				}
				}
		});
		
		timer_tv_title_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CommonMethod.canbeClick(pDialog)){
					FragmentFactory.getFragmentInstance(getFragmentManager(),
							fragment);
					}
			}
		});
		
		timer_tv_title_editor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(CommonMethod.canbeClick(pDialog)){
				// Taps within 1000 ms of the last accepted one are ignored: an accepted tap at
				// 5000 ms blocks one at 5600 ms, while one at 6100 ms is taken.
				if((System.currentTimeMillis() - time1) < 1000){
					return;
				}
				time1 = System.currentTimeMillis();
				if(!isEdit){
					isEdit = true;
					timer_tv_title_editor.setText(R.string.Done);
					// Invalidating makes the list call getView again, so every row is redrawn with
					// the new isEdit value.
					adapter.notifyDataSetInvalidated();
				}else{
					timer_tv_title_editor.setText(R.string.edit);
					isEdit = false;
					adapter.notifyDataSetInvalidated();
				}   }
			}
		});
		
		ibtn_timer_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(CommonMethod.canbeClick(pDialog)){
				Log.d("add timertaskinfo", "is add");

				// Create mode: a new ShowTimerTask with empty close and open tasks and a new
				// TaskList go to the settings screen through the static fields.
				Fragment3_7_2_TimerSetting.isCreat = true;
				Timer_Control.myTi = new ShowTimerTask();
				
				TimeTaskInfo tt = new TimeTaskInfo();
				Timer_Control.myTi.setCloesTask(tt);
				
				TimeTaskInfo tt1 = new TimeTaskInfo();
				Timer_Control.myTi.setOpenTask(tt1);
				
				Timer_Control.myTl = new TaskList();
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment3_7_2_timer_setting");
		   	}}
		});
		
		lv_timer_task.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Row taps only act in edit mode; otherwise rows react only through their switch.
				if(isEdit){
					Fragment3_7_2_TimerSetting.isCreat = false;
					Fragment3_7_2_TimerSetting.isUpdate = true;
					// The timer is looked up by the row's name, so two rows with the same name
					// open the same entry.
					Timer_Control.myTi = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(position).getName());
					Timer_Control.myTl = Timer_Control.tempTimerList.get(position);
					FragmentFactory.getFragmentInstance(getFragmentManager(),
							"fragment3_7_2_timer_setting");
				}
			}
		});
		
		
		
	}
	
	/**
	 * Goes back only while no progress dialog is shown, so a pending request keeps the user on
	 * this screen.
	 */
	public void toBack(){
		if(!pDialog.isShowing()){
			FragmentFactory.getFragmentInstance(getFragmentManager(),
					fragment);
		}
	}
	
	/**
	 * Builds one row per entry of Timer_Control.tempTimerList, choosing a one-task or two-task
	 * layout and wiring the switch or delete icon to the shared timer data.
	 */
	class Adapter3_7_1_Timer extends BaseAdapter{
		private Context context;
		
		private View timer_list_item1;
		private View timer_list_item2;
		
		
		public Adapter3_7_1_Timer(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			Log.d(TAG, "getCount=" + Timer_Control.tempTimerList.size());
			// The count is read from the static list each time, so refreshList's new adapter picks
			// up whatever the control stored.
			return Timer_Control.tempTimerList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read Timer_Control.tempTimerList by position directly, so no item object is
			// handed out here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A missing list or a null entry returns convertView unchanged.
			if(Timer_Control.tempTimerList == null || Timer_Control.tempTimerList.get(position) == null){
				return convertView;
			}
			
			// A taskindex of 1 selects the single-task layout; any other value selects the
			// two-task layout.
			if(Timer_Control.tempTimerList.get(position).getTaskindex() == 1){
				
				//layout for only one task
				convertView = LayoutInflater.from(context).inflate(R.layout.timer_list_item1, null, false);
				
				TextView tv_timer_item1_mark_state = ViewHolder.get(convertView, R.id.tv_timer_item1_mark_state);
				TextView tv_timer_item1_mark_type = ViewHolder.get(convertView, R.id.tv_timer_item1_mark_type);
				ImageView iv_timer_item1_mark_del = ViewHolder.get(convertView, R.id.iv_timer_item1_mark_del);
				
				TextView tv_timer_item1_time = ViewHolder.get(convertView, R.id.tv_timer_item1_time);
				
				TextView tv_timer_item1_state = ViewHolder.get(convertView, R.id.tv_timer_item1_state);
				final MySlipSwitch timer_item1_switch = ViewHolder.get(convertView, R.id.ss_timer_item1_switch);
				timer_item1_switch.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
						R.drawable.btn_slip);

				// This initial on state is replaced by the row's isIsopen value in both branches
				// below.
				timer_item1_switch.setSwitchState(true);
				// Edit mode hides the switch and the state label and shows the delete icon.
				if(isEdit){
					Log.d(TAG, "switchstate= " + Timer_Control.tempTimerList.get(position).isIsopen() + ",name=" + Timer_Control.tempTimerList.get(position).getTask1());
					
					timer_item1_switch.setSwitchState(Timer_Control.tempTimerList.get(position).isIsopen());
					tv_timer_item1_mark_state.setText(Timer_Control.tempTimerList.get(position).getTask1());
					tv_timer_item1_mark_type.setText(Timer_Control.tempTimerList.get(position).getName());
					
					tv_timer_item1_time.setText(CommonMethod.function(Timer_Control.tempTimerList.get(position).getTask1_time()));
					tv_timer_item1_time.setText(CommonMethod.function(Timer_Control.tempTimerList.get(position).getTask1_time()));
					
					timer_item1_switch.setVisibility(View.INVISIBLE);
					iv_timer_item1_mark_del.setVisibility(View.VISIBLE);
					tv_timer_item1_state.setVisibility(View.INVISIBLE);
					
					// The delete icon sends this row's position to clickDelet.
					iv_timer_item1_mark_del.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							clickDelet(position);
						}
					});
					
				}else{
				
				// Normal mode shows the switch with the row's stored state and hides the delete
				// icon.
				Log.d(TAG, "switchstate= " + Timer_Control.tempTimerList.get(position).isIsopen() + ",name=" + Timer_Control.tempTimerList.get(position).getTask1());
				timer_item1_switch.setSwitchState(Timer_Control.tempTimerList.get(position).isIsopen());
				tv_timer_item1_mark_state.setText(Timer_Control.tempTimerList.get(position).getTask1());
				tv_timer_item1_mark_type.setText(Timer_Control.tempTimerList.get(position).getName());
				
				tv_timer_item1_time.setText(CommonMethod.function(Timer_Control.tempTimerList.get(position).getTask1_time()));
				
				timer_item1_switch.setVisibility(View.VISIBLE);
				tv_timer_item1_mark_state.setVisibility(View.VISIBLE);
				tv_timer_item1_mark_type.setVisibility(View.VISIBLE);
				
				iv_timer_item1_mark_del.setVisibility(View.GONE);
				tv_timer_item1_state.setVisibility(View.INVISIBLE);
				

				// A toggle rewrites the row's close and open tasks in showTimerList, collects
				// them, and sends them to the control.
				timer_item1_switch.setOnSwitchListener(new OnSwitchListener() {
					
					@Override
					public void onSwitched(boolean isSwitchOn) {
						isSwitch = isSwitchOn;
						// The listener sets clickindex to its own row before reading the map.
						// The handler's case 5 reads clickindex too.
						clickindex = position;
						Log.i(TAG, "isSwitch =" + isSwitch);
						// The dialog and disabled tabs stay until the handler answers.
						showProgress();
						unavailableTab();
						
						// Holds the tasks to send: none, the close task, the open task, or both,
						// depending on which ones isCloesTaskisOK and isOpenTaskisOK report.
						ArrayList<TimeTaskInfo> arr = new ArrayList<TimeTaskInfo>();
						Log.d(TAG ,  "isSwitchOn=" + isSwitchOn +
								",close=" + Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTaskId() +
								",open==" +Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTaskId()) ;
						
						if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).isCloesTaskisOK()){
							
							
						 // With a ts such as "1234" only the switch status changes, to "0" when
						 // switched on and "1" when off; an empty ts or "0" sets the close task's
						 // type to "1" instead.
						 if(!Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTs().equals("") && !Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTs().equals("0") ){
							Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setSwithStatus(isSwitchOn?"0":"1");
						}else{
							Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setType("1");
						 }
								
						 String tempTs = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTs();
						 // ts is passed through tsFunction after the status or type is set; the
						 // task in showTimerList is changed in place, so the change stays even if
						 // the request fails.
						 Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setTs(Timer_Control.tsFunction(tempTs));
						
						 TimeTaskInfo tti = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask();
						
						 Log.d(TAG, "setOnSwitchListener isCloesTaskisOK ts= " + tti.getTs() + ",id=" + tti.getTaskId() + ",repeate" + tti.getRepeate() + ",isswitch=" + tti.getSwithStatus());
						
						 arr.add(tti);
						}
						
						// Same steps for the open task, except that an empty or "0" ts sets its
						// type to "0".
						if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).isOpenTaskisOK()){
							
							 if(!Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTs().equals("") && !Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTs().equals("0") ){
									Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setSwithStatus(isSwitchOn?"0":"1");
								}
								else{	
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setType("0");
							 }	
							
							 String tempTs = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTs();
							 Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setTs(Timer_Control.tsFunction(tempTs));
							
							 TimeTaskInfo tti = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask();
							
							 Log.d(TAG, "setOnSwitchListener isOpenTaskisOK ts= " + tti.getTs() + ",id=" + tti.getTaskId() + ",repeate" + tti.getRepeate() +  ",isswitch=" + tti.getSwithStatus());
								
							 arr.add(tti);
						}
						
						// Switching on sends the tasks through updateTimerList with
						// update_type_switch; switching off uses updateTimerSwitch. Both take the
						// same list of tasks.
						if(isSwitch){
							Log.e(TAG, "33333");
							control.updateTimerList(Timer_Control.sensorID, arr, Timer_Control.update_type_switch);
							
						}else{
							Log.e(TAG, "44444");
							control.updateTimerSwitch(Timer_Control.sensorID, arr);
						}
						
					}
				});
				}
			}else{
				//layout for two task
				
				convertView = LayoutInflater.from(context).inflate(R.layout.timer_list_item2, null, false);
				
				final TextView tv_timer_item2_mark_state1 = ViewHolder.get(convertView, R.id.tv_timer_item2_mark_state1);
				TextView tv_timer_item2_mark_state2 = ViewHolder.get(convertView, R.id.tv_timer_item2_mark_state2);
				
				TextView tv_timer_item2_mark_type = ViewHolder.get(convertView, R.id.tv_timer_item2_mark_type);
				ImageView iv_timer_item2_mark_del = ViewHolder.get(convertView, R.id.iv_timer_item2_mark_del);
				TextView tv_timer_item2_time1 = ViewHolder.get(convertView, R.id.tv_timer_item2_time1);
				TextView tv_timer_item2_time2 = ViewHolder.get(convertView, R.id.tv_timer_item2_time2);
				final TextView tv_timer_item2_state1 = ViewHolder.get(convertView, R.id.tv_timer_item2_state1);
				TextView tv_timer_item2_state2 = ViewHolder.get(convertView, R.id.tv_timer_item2_state2);
				final MySlipSwitch timer_item2_switch = ViewHolder.get(convertView, R.id.ss_timer_item2_switch);
				timer_item2_switch.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
						R.drawable.btn_slip);

				timer_item2_switch.setSwitchState(true);
				
				// Edit mode hides the switch and both state labels and shows the delete icon wired
				// to clickDelet.
				if(isEdit){
					Log.d(TAG, "switchstate= " + Timer_Control.tempTimerList.get(position).isIsopen() + ",name=" + Timer_Control.tempTimerList.get(position).getTask1());
					
					timer_item2_switch.setSwitchState(Timer_Control.tempTimerList.get(position).isIsopen());
					tv_timer_item2_mark_state1.setText(Timer_Control.tempTimerList.get(position).getTask1());
					tv_timer_item2_mark_type.setText(Timer_Control.tempTimerList.get(position).getName());
					
					tv_timer_item2_time1.setText(CommonMethod.function(Timer_Control.tempTimerList.get(position).getTask1_time()));
					
					tv_timer_item2_mark_state2.setText(Timer_Control.tempTimerList.get(position).getTask2());
					tv_timer_item2_time2.setText(CommonMethod.function(Timer_Control.tempTimerList.get(position).getTask2_time()));
					
					timer_item2_switch.setVisibility(View.INVISIBLE);
					tv_timer_item2_state1.setVisibility(View.INVISIBLE);
					tv_timer_item2_state2.setVisibility(View.INVISIBLE);
					
					iv_timer_item2_mark_del.setVisibility(View.VISIBLE);
					
					iv_timer_item2_mark_del.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							clickDelet(position);
						}
					});
					
				}else{
				
				// Normal mode shows both task labels and times next to the switch.
				Log.d(TAG, "switchstate= " + Timer_Control.tempTimerList.get(position).isIsopen() + ",name=" + Timer_Control.tempTimerList.get(position).getTask1());
				timer_item2_switch.setSwitchState(Timer_Control.tempTimerList.get(position).isIsopen());
				tv_timer_item2_mark_state1.setText(Timer_Control.tempTimerList.get(position).getTask1());
				tv_timer_item2_mark_type.setText(Timer_Control.tempTimerList.get(position).getName());
				
				tv_timer_item2_time1.setText(CommonMethod.function(Timer_Control.tempTimerList.get(position).getTask1_time()));
				
				tv_timer_item2_mark_state2.setText(Timer_Control.tempTimerList.get(position).getTask2());
				tv_timer_item2_time2.setText(CommonMethod.function(Timer_Control.tempTimerList.get(position).getTask2_time()));
				
				timer_item2_switch.setVisibility(View.VISIBLE);
				tv_timer_item2_mark_state1.setVisibility(View.VISIBLE);
				tv_timer_item2_mark_state2.setVisibility(View.VISIBLE);
				tv_timer_item2_mark_type.setVisibility(View.VISIBLE);
				
				iv_timer_item2_mark_del.setVisibility(View.GONE);
				tv_timer_item2_state1.setVisibility(View.INVISIBLE);
				tv_timer_item2_state2.setVisibility(View.INVISIBLE);
				
				
				// Same handling as the single-task switch; both tasks in showTimerList are
				// rewritten in place before being sent.
				timer_item2_switch.setOnSwitchListener(new OnSwitchListener() {
					
					@Override
					public void onSwitched(boolean isSwitchOn) {
						clickindex = position;
							isSwitch = isSwitchOn;
						showProgress();
						unavailableTab();
						
						ArrayList<TimeTaskInfo> arr = new ArrayList<TimeTaskInfo>();
						Log.d(TAG ,  "isSwitchOn=" + isSwitchOn +
								",close=" + Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTaskId() +
								",open==" +Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTaskId()) ;
						
						
						if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).isCloesTaskisOK()){
							
							 // ts check as in the single-task row: for a valid ts only the switch
							 // status is set, otherwise the close task's type becomes "1".
							 if(!Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTs().equals("") && !Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTs().equals("0") ){
									Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setSwithStatus(isSwitchOn?"0":"1");
								}else{
							Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setType("1");
						}
								
						String tempTs = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTs();
						Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setTs(Timer_Control.tsFunction(tempTs));
						
						TimeTaskInfo tti = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask();
						
						Log.d(TAG, "setOnSwitchListener getCloesTask ts= " + tti.getTs() + ",id=" + tti.getTaskId() + ",repeate" + tti.getRepeate() + ",isswitch=" + tti.getSwithStatus());
						
						arr.add(tti);
						}
						
						if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).isOpenTaskisOK()){
							
							 // For an empty or "0" ts the open task's type becomes "0".
							 if(!Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTs().equals("") && !Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTs().equals("0") ){
									Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setSwithStatus(isSwitchOn?"0":"1");
								}
								else{	
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setType("0");
							}	
								
							
							String tempTs = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTs();
							Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setTs(Timer_Control.tsFunction(tempTs));
							
							TimeTaskInfo tti = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask();
							
							Log.d(TAG, "setOnSwitchListener getOpenTask ts= " + tti.getTs() + ",id=" + tti.getTaskId() + ",repeate" + tti.getRepeate() +  ",isswitch=" + tti.getSwithStatus());
								
							arr.add(tti);
						}
						
						// The direction of the toggle picks the control call, as in the
						// single-task row.
						if(isSwitch){
							Log.e(TAG, "1111");
							control.updateTimerList(Timer_Control.sensorID, arr, Timer_Control.update_type_switch);
						}else{
							Log.e(TAG, "2222");
							control.updateTimerSwitch(Timer_Control.sensorID, arr);
						}
						
					}
				});
				}
			}
			
			// In both layouts this is the freshly inflated view.
			return convertView;
		}
		
	}

	/**
	 * Starts deleting the timer shown at position: it shows the dialog, disables the tabs and
	 * passes the row's showTimerList entry to the control.
	 */
	public void clickDelet(int position) {
		showProgress();
		unavailableTab();
		
		Log.d(TAG, "position=" + position);
		Log.d(TAG, "Timer_Control.tempTimerList.get(position).getName()=" + Timer_Control.tempTimerList.get(position).getName());
		// The lookup may find no entry; this branch only logs it, and the entry found is passed on
		// to deletTimer as it is.
		if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(position).getName()) != null){
			Log.d(TAG, "size = " + Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(position).getName()).isCloesTaskisOK());
		}else{
			Log.d(TAG, "showTimerList is null");
		}
		control.deletTimer(Timer_Control.sensorID, Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(position).getName()),false);
	 
	}
	
	
	//wraps the ShowTimerTask in a list
	public ArrayList<ShowTimerTask> proTimeTask(ShowTimerTask stt){
		
		ArrayList<ShowTimerTask> arr = new ArrayList<ShowTimerTask>();
		
		Log.d(TAG, "close =" + stt.isCloesTaskisOK()); 
		Log.d(TAG, "open =" + stt.isOpenTaskisOK());
		stt.isCloesTaskisOK();
		arr.add(stt);
		
		Log.d(TAG, arr.size() + "=============================22222222222");
		
		return arr;
	}
	
	
	/**
	 * Rebuilds the rows from Timer_Control.tempTimerList; an empty or missing list hides the list
	 * view.
	 */
	public void refreshList(){
		
		if(Timer_Control.tempTimerList == null || Timer_Control.tempTimerList.size() ==0){
			lv_timer_task.setVisibility(View.GONE);
		}
		
		// A fresh adapter, rather than a change notice, makes every row run through getView again.
		adapter = new Adapter3_7_1_Timer(getActivity());
		lv_timer_task.setAdapter(adapter);
		
	}
	
	
	/**
	 * Receives the replies from Timer_Control and from GUIDHttp, updates the list and closes the
	 * progress dialog; msg.what selects the action.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// isShowing is cleared in onDestroy, so messages that arrive after it are dropped here.
			if(!isShowing){
				Log.d(TAG, "isShowing=" + isShowing);
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			// The list loaded: rebuild rows and close the dialog.
			case 1:
				Log.d(TAG, "获取结果成功");
				refreshList();
				cancelProgress();
				break;
			// Failure: show the fail toast and open "fragment3_7_socket_name" by its literal name,
			// whatever setFragment stored.
			case 2:
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment3_7_socket_name");
				cancelProgress();
				break;
				
			// Same result as case 1: rebuild rows and close the dialog.
			case 3:
				refreshList();
				cancelProgress();
				break;
				
			// Passes the string in msg.obj on to GUIDHttp with delet_Type and this handler, so its
			// reply arrives here again; the dialog stays open.
			case 4:
				control.GUIDHttp((String) msg.obj, handler, Timer_Control.delet_Type);
				break;
				
			// Uses clickindex and isSwitch from the last toggle. After switching on, both valid
			// tasks get type "1"; after switching off, "0". The list is then rebuilt from the
			// changed data.
			case 5:
				//open or close switch fail
				//refresh list
				
				if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).isCloesTaskisOK()){
					Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setType(isSwitch?"1":"0");
				}
				if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).isOpenTaskisOK()){
					Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setType(isSwitch?"1":"0");
				}
				
				refreshList();
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				cancelProgress();
				break;
				
			// Passes msg.arg2 to ErrorCode.onDupLogin; the dialog is not closed here.
			case 702:
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					break;
			}
		}
	};
	
	
	@Override
	public void onDestroy() {
		// Clearing the flag first makes the handler drop any reply that arrives during or after
		// teardown, and navigation clicks are re-enabled.
		isShowing = false;
		((Act_HomePage)getActivity()).setCanClickNavigation(true);
		super.onDestroy();
	}


	/**
	 * Navigation clicks in the activity are disabled while this screen is resumed; onDestroy
	 * enables them again.
	 */
	@Override
	public void onResume() {
		((Act_HomePage)getActivity()).setCanClickNavigation(false);
		super.onResume();
	}

}
