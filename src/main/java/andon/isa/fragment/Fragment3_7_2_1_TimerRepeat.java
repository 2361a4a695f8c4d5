/*
 * Shows a seven-day list for choosing when a timer repeats, and on leaving writes that choice into
 * the shared timer state held in Timer_Control. onCreateView registers the fragment, fills in the
 * weekday names and hands them to the adapter. Either back control, or toBack, then runs setRepeat
 * before switching to the timer settings screen. setRepeat reads the selection from the adapter,
 * so if it runs before initUI has built the adapter it stores an empty string.
 */
package andon.isa.fragment;

import andon.common.Log;
import andon.isa.adapter.Adapter3_7_2_1_timer_repeat;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.Timer_Control;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 计时器 重复
 */
public class Fragment3_7_2_1_TimerRepeat extends Fragment{
	
	private View fragment3_7_2_1_timer_repeat;
	
	private Button timer_repeat_bt_title_back;//返回键
	private TextView timer_repeat_tv_title_back;//返回
	
	private ListView lv_timer_repeat_list;//重复列表
	
	/**
	 * Weekday labels in display order, Monday to Sunday; the adapter receives this same list
	 * object.
	 */
	private List<String> date = new ArrayList<String>();//星期的名字
	
	private Adapter3_7_2_1_timer_repeat adapter;//重复星期的适配器

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers the fragment under slot 2 with its tag; the cast below needs the host activity
		// to be an Act_HomePage, or it throws a ClassCastException.
		FragmentFactory.putFragment(getActivity(), 2, "fragment3_7_2_1_timer_repeat");//绑定标签
		((Act_HomePage) getActivity()).clearAndchosenSelection(2);//设置图切换
		fragment3_7_2_1_timer_repeat = inflater.inflate(R.layout.fragment3_7_2_1_timer_repeat, container,false);
		// The list is cleared first because the field outlives the view; without this, each
		// recreated view would append another seven days.
		date.clear();
		date.add(getResources().getString(R.string.timer_repeat_monday));
		date.add(getResources().getString(R.string.timer_repeat_tuesday));
		date.add(getResources().getString(R.string.timer_repeat_wednesday));
		date.add(getResources().getString(R.string.timer_repeat_thursday));
		date.add(getResources().getString(R.string.timer_repeat_friday));
		date.add(getResources().getString(R.string.timer_repeat_saturday));
		date.add(getResources().getString(R.string.timer_repeat_sunday));
		// Hides a panel of the host activity while this screen is shown.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		initUI();
		onClickEvent();
		return fragment3_7_2_1_timer_repeat;
	}

	private void initUI() {
		timer_repeat_bt_title_back = (Button) fragment3_7_2_1_timer_repeat.findViewById(R.id.timer_repeat_bt_title_back);
		timer_repeat_tv_title_back = (TextView) fragment3_7_2_1_timer_repeat.findViewById(R.id.timer_repeat_tv_title_back);
		
		lv_timer_repeat_list = (ListView) fragment3_7_2_1_timer_repeat.findViewById(R.id.lv_timer_repeat_list);
		
		adapter = new Adapter3_7_2_1_timer_repeat(getActivity(), date);
		lv_timer_repeat_list.setAdapter(adapter);
	}

	private void onClickEvent() {
		/*
		 * 返回键
		 */
		timer_repeat_bt_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving runs before navigation, so leaving by either back control keeps the
				// current selection.
				setRepeat();
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_2_timer_setting");//返回计时器设置界面 
			}
		});
		/*
		 * 返回
		 */
		timer_repeat_tv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setRepeat();
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_2_timer_setting");//返回计时器设置界面 
			}
		});
	}
	
	public void toBack(){
		setRepeat();
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_2_timer_setting");//返回计时器设置界面 
	}
	
	public void setRepeat(){
		// Starts empty, so a null adapter writes an empty repeat value to all three targets below.
		String repeatStr = "" ;
		if(adapter != null){
			// Concatenates the saved entries in index order with no separator; entries "a", "b",
			// "c" give "abc".
			for (int i = 0; i < adapter.getSaveRepeat().length; i++) {
				repeatStr+=adapter.getSaveRepeat()[i];
			}
		}

		Log.d("setRepeat=",repeatStr);
		// The same string is written to the display of both the open and the close task, and to
		// myTl's repeat value.
		Timer_Control.myTi.getOpenTask().setAppDisplay(repeatStr);
		Timer_Control.myTi.getCloesTask().setAppDisplay(repeatStr);
		Timer_Control.myTl.setRepeat(repeatStr);
		
	}

}
