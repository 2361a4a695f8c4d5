package andon.isa.fragment;
import andon.common.C;
import andon.common.Log;
import andon.isa.database.TimeTaskInfo;
import andon.isa.util.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.ViewHolder;
import andon.viewcontrol.Timer_Control;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;

/**
 * Fragment listing the timers of a device. The adapter reads the static lists in Timer_Control and
 * the row handlers write back into them.
 */
public class Fragment5_1_DeviceLog extends Fragment implements DragListViewListener  
{

	
	private boolean isSwitch;
	public Timer_Control control;
	/**
	 * Row whose switch icon was last tapped. The toggle handler looks the timer up through this
	 * rather than through position.
	 */
	private int clickindex;
	/**
	 * Target state of the last toggle: the inverse of the row's state at the time of the tap.
	 */
	private boolean isOpen;
	
	// List adapter that builds each timer row, shows its on/off state and times, and handles the row's click actions.
	class TimerAdapter extends BaseAdapter{
		private Context context ;
		
		public TimerAdapter(Context context){
			
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// Reads the shared static list directly, so the row count is whatever that list holds
			// when the list view asks.
			return Timer_Control.tempTimerList.size();
		}

		@Override
		public Object getItem(int position) {
			return Timer_Control.tempTimerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view  = LayoutInflater.from(context).inflate(R.layout.smart_switch_info, parent, false);
			TextView tv_smart_switch_info_onooff = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff);
			TextView tv_smart_switch_info_onooff_st = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff_st);
			TextView tv_smart_switch_info_onooff_st_2 = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff_st_2);
			TextView tv_smart_switch_info_onooff_st_3 = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff_st_3);
			TextView tv_smart_switch_info_onooff2 = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff2);
			TextView tv_smart_switch_info_onooff_et = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff_et);
			TextView tv_smart_switch_info_onooff_et_2 = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff_et_2);
			TextView tv_smart_switch_info_week = ViewHolder.get(view, R.id.tv_smart_switch_info_week);
			final ImageView iv_smart_switch_info_onoff = ViewHolder.get(view, R.id.iv_smart_switch_info_onoff);
			RelativeLayout rl_smart_switch_left = ViewHolder.get(view, R.id.rl_smart_switch_left);
			
			// A taskindex of 1 marks a single-action timer. Only task1's label and time are shown,
			// and the end-time fields are hidden.
			if(Timer_Control.tempTimerList.get(position).getTaskindex()  == 1){
				
				tv_smart_switch_info_onooff_st_3.setVisibility(View.INVISIBLE);
				tv_smart_switch_info_onooff2.setVisibility(View.INVISIBLE);
				tv_smart_switch_info_onooff_et.setVisibility(View.INVISIBLE);
				tv_smart_switch_info_onooff_et_2.setVisibility(View.INVISIBLE);
				if(Timer_Control.tempTimerList.get(position).getTask1().equalsIgnoreCase(getResources().getString(R.string.timer_task_open)))
				{
					tv_smart_switch_info_onooff.setText(getActivity().getResources().getText(R.string.smart_switch_task_on));
				}else{
					tv_smart_switch_info_onooff.setText(getActivity().getResources().getText(R.string.smart_switch_task_off));
				}
				
				if(Timer_Control.tempTimerList.get(position).isIsopen())
				{
					iv_smart_switch_info_onoff.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.switch_on));
				}else{
					iv_smart_switch_info_onoff.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.switch_off));
				}					
				// Both time strings need at least 8 characters. Characters 0-4 and 6-7 go to
				// separate views and character 5 is skipped.
				tv_smart_switch_info_onooff_st.setText(Timer_Control.tempTimerList.get(position).getTask1_time().substring(0, 5));
				tv_smart_switch_info_onooff_st_2.setText(Timer_Control.tempTimerList.get(position).getTask1_time().substring(6, 8));
				
			}else{
				tv_smart_switch_info_onooff.setText(getActivity().getResources().getText(R.string.smart_switch_task_on));
				tv_smart_switch_info_onooff2.setText(getActivity().getResources().getText(R.string.smart_switch_task_off));
				tv_smart_switch_info_onooff_st.setText(Timer_Control.tempTimerList.get(position).getTask1_time().substring(0, 5));
				tv_smart_switch_info_onooff_st_2.setText(Timer_Control.tempTimerList.get(position).getTask1_time().substring(6, 8));
				tv_smart_switch_info_onooff_et.setText(Timer_Control.tempTimerList.get(position).getTask2_time().substring(0, 5));
				tv_smart_switch_info_onooff_et_2.setText(Timer_Control.tempTimerList.get(position).getTask2_time().substring(6, 8));
				if(Timer_Control.tempTimerList.get(position).isIsopen())
				{
					iv_smart_switch_info_onoff.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.switch_on));
				}else{
					iv_smart_switch_info_onoff.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.switch_off));
				}					
			}
	
			tv_smart_switch_info_week.setText(doWithWeek(Timer_Control.tempTimerList.get(position).getRepeat()));
			rl_smart_switch_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Users whose jurisdiction is "1" only get a toast and never reach the task
					// editor.
					if(C.getCurrentUser("fragment5_1_devicelog").getJurisdiction().equals("1")){
						
						Toast.makeText(getActivity() , getResources().getString(R.string.You_are_not_the_administrator), 1000).show();
						
					}else{	
					// These static flags and the selected timer must be set before switching
					// fragments, so the task screen opens in update mode on this row.
					Fragment5_0_device_smartswtich_task.isCreate = false;
					Fragment5_0_device_smartswtich_task.isUpdate = true;
					// tempTimerList and showTimerList are joined by timer name, and the same key
					// is used in the toggle handler.
					Timer_Control.myTi = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(position).getName());
					Timer_Control.myTl = Timer_Control.tempTimerList.get(position);
					
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_0_device_smartswtich_task");
					}
				}});
			iv_smart_switch_info_onoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickindex = position;
					Log.i("fragment5_1_devicelog", "isSwitch =" + isSwitch);
					
					// The icon flips at once, before any reply to the update request.
					if(Timer_Control.tempTimerList.get(position).isIsopen())
					{
						iv_smart_switch_info_onoff.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.switch_off));
						isOpen = false;
					}else{
						iv_smart_switch_info_onoff.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.switch_on));
						isOpen = true;
					}
					
					showProgressbar();
					ArrayList<TimeTaskInfo> arr = new ArrayList<TimeTaskInfo>();
					
					// Only tasks flagged as OK are sent, so arr can go out with one entry or none.
					if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).isCloesTaskisOK())
					{
						// When ts is empty or "0", only the type is set ("1" for the close task,
						// "0" for the open task). Otherwise the switch status is written, with "0"
						// for turning on and "1" for turning off.
						if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTs().equals("")||
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTs().equals("0"))
						{
						
							Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setType("1");
					
						}else{
							if(isOpen)
							{
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setSwithStatus("0");
							}else{
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setSwithStatus("1");
							}
						}
						
						// Every toggle passes ts through tsFunction and stores the result back on
						// the shared task before it is sent.
						String tempTs = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTs();
						Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setTs(Timer_Control.tsFunction(tempTs));
						
						TimeTaskInfo tti = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask();
						Log.d("fragment5_1_devicelog", "setOnSwitchListener isCloesTaskisOK ts= " + tti.getTs() + ",id="+tti.getTaskId()+",repeate"+tti.getRepeate()+",isswitch="+tti.getSwithStatus());
						
						arr.add(tti);
					}
					if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).isOpenTaskisOK())
					{
						if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTs().equals("")||
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTs().equals("0"))
						{
					
							Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setType("0");
							
						}else{
							if(isOpen)
							{
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setSwithStatus("0");
							}else{
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setSwithStatus("1");
							}
						}
						String tempTs = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTs();
						Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setTs(Timer_Control.tsFunction(tempTs));
						
						
						TimeTaskInfo tti = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask();
						Log.d("fragment5_1_devicelog", "setOnSwitchListener isOpenTaskisOK ts= " + tti.getTs() + ",id="+tti.getTaskId()+",repeate"+tti.getRepeate()+",isswitch="+tti.getSwithStatus());
			
						arr.add(tti);
					}
			
					// Turning on goes through updateTimerList with the switch update type, and
					// turning off goes through updateTimerSwitch, each with the tasks gathered
					// above.
					if(isOpen)
					{
						
					 control.updateTimerList(Timer_Control.sensorID ,arr,Timer_Control.update_type_switch );
						
					}else{
						control.updateTimerSwitch(Timer_Control.sensorID , arr );
						
					}
					
					
				}
			});
	
			return view;
		}

	}
	

}
