/*
 * Confirms a completed group step and offers three exits, each of which finishes this activity.
 * The OK button sets a static flag on the completed panel and then opens that panel. The back
 * button and the hardware back key always open the voice alert test screen. The back text reads a
 * static flag from the security mail setting fragment. When that flag is set, it returns to that
 * fragment through FragmentFactory; otherwise it also goes to the voice alert test.
 */
package andon.isa.start;

import andon.common.ControlActivity;
import andon.isa.fragment.Fragment5_28_security_mail_setting;
import andon.isa.newpanel.Panel_1_4_3_1_Completed;
import andon.isa.util.FragmentFactory;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

public class Act1_28_group_success extends ControlActivity
{

	private Button btn_back;

	private Button btn_ok;

	private TextView tv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// This request must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.group_net_success);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		init();
	}

	private void init()
	{
		btn_back = (Button) findViewById(R.id.group_net_bt_back);
		tv_back = (TextView) findViewById(R.id.group_net_tv_back);
		btn_ok = (Button) findViewById(R.id.group_btn_ok);

		btn_back.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				Intent intent = new Intent(Act1_28_group_success.this,
						Act1_11_Voice_Alert_test.class);
				startActivity(intent);
				finish();
			}
		});
		tv_back.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				// The flag is only read here and is not reset, so it stays in effect for later
				// taps.
				if (Fragment5_28_security_mail_setting.from_setting_success)
				{
					FragmentFactory.ActToFragment(
							Act1_28_group_success.this, 4,
							"fragment5_28_security_mail_setting");
					finish();
				}else{
					Intent intent = new Intent(Act1_28_group_success.this,
							Act1_11_Voice_Alert_test.class);
					startActivity(intent);
					finish();
				}
			}
		});

		btn_ok.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The flag is set before startActivity, so the panel can read it when it is
				// created.
				Panel_1_4_3_1_Completed.isFromDevice = true;
				Intent intent = new Intent(Act1_28_group_success.this,Panel_1_4_3_1_Completed.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(Act1_28_group_success.this,
					Act1_11_Voice_Alert_test.class);
			startActivity(intent);
			finish();
			// Returning true consumes the back key, so the default back handling does not run.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
