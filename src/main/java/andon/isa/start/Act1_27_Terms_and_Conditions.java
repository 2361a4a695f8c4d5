/*
 * Shows the terms text and lets the user continue to sign-up only after tapping an image toggle.
 * onCreate sets the layout and then init wires the back controls, loads the text and wires the
 * toggle and next button. The text comes from statement.txt under a configured directory when that
 * file exists, and from the bundled asset of the same name when it does not exist or reading it
 * throws. The isChecked field is the state shared between the toggle and next handlers. The back
 * button, the back text and the hardware back key all return to the login screen.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.FileState;
import andon.common.Log;
import andon.isa.database.User;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.io.File;
import java.io.InputStream;

public class Act1_27_Terms_and_Conditions extends ControlActivity
{
	TextView terms_and_conditions_tv_title_textview;

	TextView tv_back;
	private Button bt_back;
	private Button bt_next;
	private ImageView iv_check;
	/**
	 * Starts false, so the next handler does nothing until the image has been tapped once.
	 */
	private boolean isChecked = false;
	TextView tv_content;
	public static boolean toLoginpage = false;
	public String TAG = "Act1_27_Terms_and_Conditions";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.terms_and_conditions);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		init();
	}

	private void init()
	{
		tv_back = (TextView) findViewById(R.id.terms_and_conditions_tv_back);
		bt_back = (Button) findViewById(R.id.terms_and_conditions_bt_back);
		bt_next = (Button) findViewById(R.id.terms_and_conditions_bt_next);
		iv_check = (ImageView) findViewById(R.id.terms_and_conditions_iv_check);
		tv_content = (TextView) findViewById(R.id.terms_and_conditions_tv_content);
		terms_and_conditions_tv_title_textview = (TextView) findViewById(R.id.terms_and_conditions_tv_title_textview);
		
		bt_back.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				toBack();
			}
		});
		tv_back.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				toBack();
			}
		});
		
		// 加载Statement.txt
        try {
        	getResources().getConfiguration().locale.getLanguage();
        	//文件流
        	File tempFile = new File(C.termConditionPath+"statement.txt");
        	if(tempFile.exists())
        	{
        		Log.i(TAG,"tempFile.exists()");
        		try
        		{
	        		// An exception here is caught just below and the text is loaded from the
	        		// bundled asset instead.
	        		byte[] buffer = FileState.getBytes(C.termConditionPath, "statement.txt");
	        		Log.i(TAG,"buffer size="+buffer.length);
	                String text = new String(buffer, "UTF-8");
	                tv_content.setText(text);
        		}catch(Exception e)
        		{
        			Log.i(TAG,"filestate.getBytes err="+e.toString());
        			InputStream is = getActivity().getAssets().open("statement.txt");
        			// The buffer is sized from available(), filled by one read call and decoded as
        			// UTF-8.
        			int size = is.available();
            		if(is==null)
            		{
            			Log.i(TAG,"InputStream is  null");
            		}
            		if(size==0)
            		{
            			Log.i(TAG,"size is  0");	
            		}
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    String text = new String(buffer, "utf-8");
                    tv_content.setText(text);
        		}
        	}else
        	{
        		Log.i(TAG,"!!!!!!!tempFile.exists()");
        		InputStream is = getActivity().getAssets().open("statement.txt");
    			int size = is.available();
        		if(is==null)
        		{
        			Log.i(TAG,"InputStream is  null");
        		}
        		if(size==0)
        		{
        			Log.i(TAG,"size is  0");	
        		}
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String text = new String(buffer, "utf-8");
                tv_content.setText(text);
        	}
        } catch (Exception e) 
        {
        	// Any failure that reaches here, including a failed asset read, is rethrown and stops
        	// the activity's creation.
        	Log.e(TAG,"load statment.txt err="+e.toString());
            throw new RuntimeException(e);
        }

		
		
		iv_check.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Each tap flips isChecked and sets next's clickability, background and the check
				// image together, so these four always agree.
				if (isChecked)
				{
					bt_next.setClickable(false);
					isChecked = false;
					bt_next.setBackgroundResource(R.drawable.iv_gray);
					iv_check.setImageResource(R.drawable.check_n);
				} else
				{
					bt_next.setClickable(true);
					isChecked = true;
					bt_next.setBackgroundResource(R.drawable.next);
					iv_check.setImageResource(R.drawable.check_y);
				}

			}
		});

		bt_next.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// This guard keeps next inactive while unchecked, even if the button is still
				// clickable.
				if(isChecked){
					// An existing user object is replaced with a new User before sign-up opens.
					// When it is null, it stays null.
					if(Act1_3_Sign_Up.getMyUser()!=null)
					{
						User user = new User();
						Act1_3_Sign_Up.setMyUser(user);
					}
					Intent intent = new Intent(Act1_27_Terms_and_Conditions.this,Act1_3_Sign_Up.class);
					startActivity(intent);
					// finish removes this screen, so going back from sign-up does not return here.
					finish();
				}
				
			}
		});

	}
	
	
	public void toBack(){
		Intent intent = new Intent(Act1_27_Terms_and_Conditions.this,Act1_2_iSmartAlarm_Login.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The key is consumed by returning true, so the default back handling does not also
			// run.
			toBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
