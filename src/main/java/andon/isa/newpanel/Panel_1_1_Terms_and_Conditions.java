/*
 * Shows the terms and conditions text and makes the user tick a checkbox before the Next button
 * opens registration. Back, the back label and the hardware back key all return to login. The text
 * comes from a downloaded statement.txt under C.termConditionPath when that file exists and is
 * non-empty; otherwise it comes from the statement.txt bundled in the app assets. A handler
 * callback records, per phone number, whether the terms screen still has to be shown, based on the
 * result code of an update message.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.FileState;
import andon.common.Log;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.io.File;
import java.io.InputStream;

public class Panel_1_1_Terms_and_Conditions extends ControlActivity
{
	 public static boolean toLoginpage=false;
	 /**
	  * Message 13 with arg1 9 stores false under the key built as the current user's tels, "_" and
	  * showTerm_Conditions, so the terms are no longer flagged for that user; any other arg1
	  * stores true. Returning false lets the Handler's own handleMessage run afterwards, as
	  * Handler.Callback defines.
	  */
	 Handler.Callback updateTermConditionStatesCallback = new Handler.Callback() {
		
		public boolean handleMessage(Message msg) {
			  switch (msg.what){				  
			// update of the terms and conditions state
			case 13 :
				// 9: update succeeded
				if(msg.arg1==9)
				{
					Log.d(TAG, "updateTermConditionstates success");
					 SharePreferenceOperator.setBooleanValue(getActivity(),C.getCurrentUser(TAG).getTels()+"_"+PreferenceKey.showTerm_Conditions,false);	
				    						
				}else
				{
					Log.d(TAG, "updateTermConditionstates false");
					 SharePreferenceOperator.setBooleanValue(getActivity(),C.getCurrentUser(TAG).getTels()+"_"+PreferenceKey.showTerm_Conditions,true);	
					    	
				}
				 break;
				default:
					 break;
			}
			return false;
		}
	};
	 Handler updateTermConditionStateshandler=new Handler(updateTermConditionStatesCallback); 
	 TextView tv_back;
	
	private Button bt_back;
	private ImageView iv_check;
	private Button bt_next;
	private boolean isChecked=false;
	TextView tv_content;
	public String TAG="Act1_27_Terms_and_Conditions";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		// The no-title feature must be requested before setContentView adds content, otherwise
		// Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);       
		setContentView(R.layout.panel_1_1_terms_and_conditions);
        super.onCreate(savedInstanceState);
		putAndRemove(this);
		init();
		
	}
	private void init()
	{
		tv_back=(TextView)findViewById(R.id.terms_and_conditions_tv_back);
		bt_back=(Button)findViewById(R.id.terms_and_conditions_bt_back);
		bt_next=(Button)findViewById(R.id.terms_and_conditions_bt_next);
		iv_check=(ImageView)findViewById(R.id.terms_and_conditions_iv_check);
		tv_content=(TextView)findViewById(R.id.terms_and_conditions_tv_content);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		 try 
		 { 
			getResources().getConfiguration().locale.getLanguage(); 
					// use the downloaded statement if present, otherwise the bundled asset
					File tempfile = new File(C.termConditionPath+"statement.txt");
					if(tempfile.exists())
					{
						Log.i(TAG, "tempFile.exists()");
					try
					{
						// A zero-length downloaded file is treated like a missing one and falls
						// through to the bundled asset, so an empty download is replaced by the
						// bundled text.
						byte[] buffer=  FileState.getBytes(C.termConditionPath, "statement.txt");
					    String text;
					    if(buffer.length==0)
		                    {
			                    InputStream is = getActivity().getAssets().open("statement.txt");
			                    // The buffer is sized from available() and filled with one read
			                    // call, then decoded as UTF-8.
			                    int size = is.available();
			                    if(is==null)
			                    Log.i(TAG, "InputStream is  null");
			                    if(size==0)
				                Log.i(TAG, "size is  0");
			                    byte [] tempbuffer = new byte[size];
			                    is.read(tempbuffer);   
			                    is.close();
			                     text = new String(tempbuffer, "utf-8");
		                    }
					    else
					    {
					    	Log.i(TAG, "buffer size="+buffer.length);
					    	text = new String(buffer,"UTF-8");
					    }
					    
		                
					    tv_content.setText(text);
					}
					catch (Exception e)
					{
						// Any failure while reading or decoding the downloaded file falls back to
						// the bundled asset instead of leaving the text empty.
						Log.i(TAG, "filestate.getBytes err="+e.toString());
						InputStream is = getActivity().getAssets().open("statement.txt");
		                  int size = is.available();
		                  if(is==null)
		                  Log.i(TAG, "InputStream is  null");
		                  if(size==0)
			              Log.i(TAG, "size is  0");
		                  byte [] tempbuffer = new byte[size];
		                  is.read(tempbuffer);   
		                  is.close();
		                  String	text = new String(tempbuffer, "utf-8");
		                   tv_content.setText(text);
		                  
					}
				}
				else
				{
					
					Log.i(TAG, "!!!!!!!tempFile.exists()");
					    InputStream is = getActivity().getAssets().open("statement.txt");
	                    int size = is.available();
	                    if(is==null)
	                    Log.i(TAG, "InputStream is  null");
	                    if(size==0)
		                Log.i(TAG, "size is  0");
	                    byte [] tempbuffer = new byte[size];
	                    is.read(tempbuffer);   
	                    is.close();
	                     String text = new String(tempbuffer, "utf-8");
		                
					                
		                tv_content.setText(text);
				}
			
		}
		catch (Exception e)
		{
			// Failures while opening the bundled asset escape as a RuntimeException, so onCreate
			// does not complete if the asset cannot be read.
			throw new RuntimeException(e);
		} 
		// Ticking toggles isChecked together with Next's clickability, its background and the
		// check image, so the button's look stays in step with whether it can be pressed.
		iv_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(isChecked)
				{
					bt_next.setClickable(false);
					isChecked=false;
					bt_next.setBackgroundResource(R.drawable.iv_gray);
					iv_check.setImageResource(R.drawable.check_n);
				}
				else
				{
					bt_next.setClickable(true);
					isChecked=true;
					bt_next.setBackgroundResource(R.drawable.next);
					iv_check.setImageResource(R.drawable.check_y);
				}
				
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isChecked is tested again, so a press is ignored whenever the box is unticked,
				// even if the button still receives clicks.
				if(isChecked)
				{					
					// When the register panel already holds a user object, it is swapped for a new
					// empty User before the register panel opens.
					if(Panel_1_1_1_Register.getMyUser()!=null)
					{
						User user=new User();
						Panel_1_1_1_Register.setMyUser(user);
					}
					 
					Intent intent = new Intent(Panel_1_1_Terms_and_Conditions.this,Panel_1_1_1_Register.class);  
					startActivity(intent); 
					// Finishing here keeps this panel off the back stack below the register panel.
					finish();
					
				}
			}
		});
	}
    /**
     * Opens the login panel and finishes this one; the back button, back label and back key all
     * end here.
     */
    public void toBack() 
    {
    	Intent intent = new Intent(this,Panel_1_0_Login.class);  
		startActivity(intent); 
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key is consumed and routed to login instead of the default finish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
        	
			toBack();
            return true;
        }	
		return super.onKeyDown(keyCode, event);
	}
}
