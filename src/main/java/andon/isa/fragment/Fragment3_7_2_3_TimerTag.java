/*
 * Edits the name shared by the current timer entry and its open and close tasks in Timer_Control.
 * initUI prefills the field from myTl. The done control checks the typed name against
 * tempTimerList before copying it to all three. A duplicate name shows a toast through the handler
 * and keeps the screen open. The back controls and toBack return to the settings screen without
 * storing the text.
 */
package andon.isa.fragment;

import andon.common.Log;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.TaskList;
import andon.viewcontrol.Timer_Control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

/*
 * 计时器 标签
 */
public class Fragment3_7_2_3_TimerTag extends Fragment{
	
	private View fragment3_7_2_3_timer_tag;
	
	private Button timer_tag_bt_title_back;//返回按钮
	private TextView timer_tag_tv_title_back;//返回
	private EditText edt_timer_tag;//名字栏
	private ImageButton ibtn_timer_tag;//清空栏
	private TextView tv_ok;
	
	  /**
	   * Message code for a name clash; the done control posts it and the handler below handles it.
	   */
	  public static final int same_name = 1;

	    /**
	     * Created as a field together with the fragment, so it is bound to the looper of the
	     * thread that constructs the fragment and shows the toast there.
	     */
	    Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what){
	                case same_name:
	                    Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.timetask_same_name),Toast.LENGTH_LONG).show();
	                    break;
	            }
	        }
	    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 2, "fragment3_7_2_3_timer_tag");//绑定标签
		fragment3_7_2_3_timer_tag = inflater.inflate(R.layout.fragment3_7_2_3_timer_tag, container,false);
		// Pan mode shifts the window so the focused name field stays visible above the soft
		// keyboard, rather than resizing the layout.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		initUI();
		onClickEvent();
		
		return fragment3_7_2_3_timer_tag;
	}

	private void initUI() {
		timer_tag_bt_title_back = (Button) fragment3_7_2_3_timer_tag.findViewById(R.id.timer_tag_bt_title_back);
		timer_tag_tv_title_back = (TextView) fragment3_7_2_3_timer_tag.findViewById(R.id.timer_tag_tv_title_back);
		edt_timer_tag = (EditText) fragment3_7_2_3_timer_tag.findViewById(R.id.edt_timer_tag);
		ibtn_timer_tag = (ImageButton) fragment3_7_2_3_timer_tag.findViewById(R.id.ibtn_timer_tag);
        tv_ok = (TextView) fragment3_7_2_3_timer_tag.findViewById(R.id.timer_tag_tv_title_right);
		// The field is prefilled with the current name only when task1 or task2 equals the "close"
		// task string; otherwise it keeps what the layout gives it. Both checks set the same text,
		// so meeting both gives the same result.
		if (Timer_Control.myTl.getTask1().equals(getResources().getString(R.string.timer_task_close))){
			edt_timer_tag.setText(Timer_Control.myTl.getName());
		}
		if (Timer_Control.myTl.getTask2().equals(getResources().getString(R.string.timer_task_close))){
			edt_timer_tag.setText(Timer_Control.myTl.getName());
		}
	}

	private void onClickEvent() {
		/*
		 * 返回键
		 */
		timer_tag_bt_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Navigates at once; on this path the typed text is not written to the timer
				// state.
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_2_timer_setting");//返回计时器设置界面 
				if(edt_timer_tag.getText().toString().equals("")){
					
				}else{

				}
			}
		});
		/*
		 * 返回
		 */
		timer_tag_tv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_2_timer_setting");//返回计时器设置界面 
				if(edt_timer_tag.getText().toString().equals("")){
					
				}else{

				}
			}
		});
		/*
		 * 完成
		 */
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("in tv_ok","edt_timer_tag="+edt_timer_tag.getText()+"Timer_Control.showTimerList="+ Timer_Control.showTimerList.size());
                // Empty text skips every check and just returns, leaving the stored names
                // unchanged.
                if(!edt_timer_tag.getText().toString().equals("")){
                    for (TaskList stt : Timer_Control.tempTimerList) {
                        Log.d("in tag", stt.getName() + "=name");
                        // The clash test compares the trimmed text, so "Lamp " is rejected when an
                        // entry named "Lamp" already exists. The untrimmed text is what gets
                        // stored.
                        if (stt.getName().equals(edt_timer_tag.getText().toString().trim())) {
                            handler.sendEmptyMessage(same_name);
                            // Returning here leaves the screen open and every stored name
                            // untouched.
                            return;
                        }
                    }
                    Timer_Control.myTl.setName(edt_timer_tag.getText().toString());
                    // The open and close tasks are renamed only when they are present, while myTl
                    // is always renamed.
                    if (Timer_Control.myTi.getCloesTask()!=null) {
                        Timer_Control.myTi.getCloesTask().setName(edt_timer_tag.getText().toString());
                    }
                    if (Timer_Control.myTi.getOpenTask()!=null){
                        Timer_Control.myTi.getOpenTask().setName(edt_timer_tag.getText().toString());
                    }
                    FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment3_7_2_timer_setting");
                }else {
                    FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_2_timer_setting");//返回计时器设置界面 
                }
			}
		});
		/*
		 * 单击清空编辑栏
		 */
		ibtn_timer_tag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing only empties the field; pressing done while it is still empty leaves
				// the stored name as it was.
				edt_timer_tag.setText("");
			}
		});
	}
	
	/**
	 * Does the same navigation as the back controls and does not save the typed name.
	 */
	public void toBack(){
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_2_timer_setting");//返回计时器设置界面 
	}

}
