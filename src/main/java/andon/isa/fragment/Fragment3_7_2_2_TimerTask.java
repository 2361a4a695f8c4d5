/*
 * Timer task screen whose only behaviour is returning to the timer settings screen, either from
 * its back button or through the public toBack method; nothing is read or saved here.
 */
package andon.isa.fragment;

import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import iSA.common.R;

/*
 * 计时器任务
 */
public class Fragment3_7_2_2_TimerTask extends Fragment{
	
	private View fragment3_7_2_2_timer_task;
	
	private Button timer_task_bt_title_back;//返回
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers under slot 2 and marks selection 2 on the host, which must be an Act_HomePage
		// for the cast to succeed.
		FragmentFactory.putFragment(getActivity(), 2, "fragment3_7_2_2_timer_task");//绑定标签
		((Act_HomePage) getActivity()).clearAndchosenSelection(2);//设置图切换
		fragment3_7_2_2_timer_task = inflater.inflate(R.layout.fragment3_7_2_2_timer_task, container,false);
		// Hides a panel of the host activity while this screen is shown.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		initUI();
		onClickEvent();
		return fragment3_7_2_2_timer_task;
	}

	private void initUI() {
		timer_task_bt_title_back = (Button) fragment3_7_2_2_timer_task.findViewById(R.id.timer_task_bt_title_back);
	}

	private void onClickEvent() {
		/*
		 * 返回
		 */
		timer_task_bt_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_2_timer_setting");//返回计时器设置界面 
			}
		});
	}
	
	/**
	 * Does the same navigation as the back button.
	 */
	public void toBack(){
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_2_timer_setting");//返回计时器设置界面 
	}

}
