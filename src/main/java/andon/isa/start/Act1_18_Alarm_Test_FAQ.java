/*
 * Shows an alarm-test FAQ page with the phone number held in Act1_11_Control.phoneNum and the
 * current home's nickname as the title. Cancel and the back key return to
 * Act1_11_Voice_Alert_test, Done moves on to Panel_1_4_3_1_Completed, and each of these finishes
 * this activity.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.ControlActivity;
import andon.isa.newpanel.Panel_1_4_3_1_Completed;
import andon.viewcontrol.Act1_11_Control;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

public class Act1_18_Alarm_Test_FAQ extends ControlActivity{
	private TextView tv_tittle,tv_phonenumber;
	
	private Button bt_done,bt_cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must stay before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_test_faq);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		init();
	}
	/**
	 * 初始化界面
	 */
	public void init(){
		bt_cancel = (Button) findViewById(R.id.alarm_test_faq_bt_cancel);
		bt_done = (Button) findViewById(R.id.alarm_test_faq_bt_done);
		
		tv_tittle = (TextView) findViewById(R.id.alarm_test_faq_tv_recover);
		tv_phonenumber = (TextView) findViewById(R.id.alarm_test_faq_tv_phonenumber);
		// The number is read once here and not refreshed while the screen is open.
		tv_phonenumber.setText(Act1_11_Control.phoneNum);
		
		// When there is no current home, the title keeps the text from the layout.
		if(C.getCurrentHome()!=null){
			tv_tittle.setText(C.getCurrentHome().getNickName());
		}
		
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Act1_18_Alarm_Test_FAQ.this, Act1_11_Voice_Alert_test.class);
				startActivity(intent);
				Act1_18_Alarm_Test_FAQ.this.finish();
			}
		});
		
		bt_done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Act1_18_Alarm_Test_FAQ.this, Panel_1_4_3_1_Completed.class);
				startActivity(intent);
				Act1_18_Alarm_Test_FAQ.this.finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		// The back key is consumed and behaves like Cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Act1_18_Alarm_Test_FAQ.this,Act1_11_Voice_Alert_test.class);
			startActivity(intent);
			Act1_18_Alarm_Test_FAQ.this.finish();
				
			isDown = true;
		}else{
			isDown =  super.onKeyDown(keyCode, event);
		}
		return isDown;
	}
}
