/*
 * Lets a user finish a forgotten-password reset by entering the SMS verification code and a new
 * password twice, then submitting them to the cloud through LoginModel. onCreate builds a
 * CloudProtocol for the current user, wires the views in init and starts a 90-second MyCount
 * countdown. Until that countdown ends, canSms stays false and the resend link tv_did ignores
 * taps. Both the reset request (okClick) and the resend request (tv_did) report back through
 * cloudHandler, which branches on msg.what first and then on arg1/arg2. A successful reset clears
 * the stored phone number and password, sets C.isLogout and opens the login screen; every back
 * action returns to Act1_25_Forget_Password.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setup.LoginModel;
import andon.isa.util.PDialogUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

public class Act1_17_Forget_Password_Verification  extends ControlActivity{
	private RelativeLayout layout;
	private EditText ed_verification,ed_new_password,ed_new_password_confirm;
	private Button bt_ok,bt_back;
	private TextView tv_back,tv_did;
	
	private String TAG = "Act1_17_Forget_Password_Verification  ";
	
	private CloudProtocol cloudProtocol;
	private String phoneNum = "0";
	/**
	 * Holds the password sent by the last okClick that passed every check.
	 */
	private String newPwd = "";
	//公共模块
	private LoginModel loginModel = new LoginModel();
	private PDialogUtil pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_password_verification);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		
		phoneNum = SharePreferenceOperator.getStringValue(this,PreferenceKey.PHONENUM);
		// The protocol object is bound to the current user's phone and country code, and both
		// cloud requests on this screen are built from it.
		cloudProtocol = new CloudProtocol(this,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getCountryCode());

		pDialog = PDialogUtil.getInstance();
		init();
		// 90000 ms with 1000 ms ticks gives about ninety onTick calls counting down the wait text,
		// then one onFinish that re-enables resending.
		mc = new MyCount(90000, 1000);
		mc.start();
	}
	/**
	 * show the progress bar and lock the input
	 */
	private void showProgress(){
		pDialog.showProgressbar(this, layout, null);
		// Disabling OK and removing focus from all three fields stops edits and resubmits while a
		// request runs; cancelProgress undoes each of these steps.
		bt_ok.setEnabled(false);
		ed_verification.setFocusable(false);
		ed_new_password.setFocusable(false);
		ed_new_password_confirm.setFocusable(false);
		
	}
	/**
	 * cancel the progress bar and unlock the input
	 */
	private void cancelProgress(){
		pDialog.cancelProgress();
		bt_ok.setEnabled(true);
		ed_verification.setFocusable(true);
		ed_new_password.setFocusable(true);
		ed_new_password_confirm.setFocusable(true);
	}
	/**
	 * init jcontrol
	 */
	private void init(){
		layout=(RelativeLayout) findViewById(R.id.layout);
		bt_back = (Button) findViewById(R.id.forget_password_verification_bt_back);
		bt_ok = (Button) findViewById(R.id.forget_password_verification_bt_ok);
		
		ed_verification = (EditText) findViewById(R.id.forget_password_verification_ed_verification);
		ed_new_password = (EditText) findViewById(R.id.forget_password_verification_ed_password);
		ed_new_password_confirm = (EditText) findViewById(R.id.forget_password_verification_ed_password_confirm);
		
		
		tv_back = (TextView) findViewById(R.id.forget_password_verification_tv_back);
		tv_did = (TextView) findViewById(R.id.forget_password_verification_tv_did_you);
		//设置文本下划线
		tv_did.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  
		
		/**
		 * 防双击 begin
		 */
		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(TAG + "bt_back", "onClick begin");
				// The tap only navigates when CommonMethod.canbeClick allows it for the current
				// pDialog state; otherwise it is ignored.
				if(CommonMethod.canbeClick(pDialog)){
					Intent intent = new Intent(Act1_17_Forget_Password_Verification.this,Act1_25_Forget_Password.class);
					startActivity(intent);
					Act1_17_Forget_Password_Verification.this.finish();
					Log.d(TAG + "bt_back", "onClick end");
				}
			}
		});
		
		tv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(TAG + "tv_back", "onClick begin");
				if(CommonMethod.canbeClick(pDialog)){
					Intent intent = new Intent(Act1_17_Forget_Password_Verification.this,Act1_25_Forget_Password.class);
					startActivity(intent);
					Act1_17_Forget_Password_Verification.this.finish();
					Log.d(TAG + "tv_back", "onClick end");
				}
			}
		});
		
		bt_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Log.d(TAG + "bt_ok", "onClick begin");
				if(CommonMethod.canbeClick(Act1_17_Forget_Password_Verification.this.pDialog)){
					// The keyboard is hidden before validation, so the toast or progress that
					// okClick shows is not covered.
					dismiss_Keybord();
					
					okClick();
					Log.d(TAG + "bt_ok", "onClick end");
				}
			}
		});
		
		tv_did.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.d(TAG + "tv_did", "onClick begin");
				if(CommonMethod.canbeClick(pDialog)){
					// canSms is false from the first tick of each countdown until onFinish, so
					// taps during the wait do nothing and send no request.
					if (canSms) {
						PDialogUtil.getInstance().showProgress(Act1_17_Forget_Password_Verification.this);
						Map<String, String> param = cloudProtocol.sendSecurityCode(TAG, 
								C.getCurrentUser(TAG).getTels(), "1");
						// The result arrives in cloudHandler under msg.what 30038.
						loginModel.sendSecurityCode(TAG, param, cloudHandler);
					}
					Log.d(TAG + "tv_did", "onClick end");
				}
			}
		});
		
		/**
		 * 防双击 end
		 */
	}
	
	/**
	 * Drives the resend wait: each tick writes please_wait + whole seconds left + seconds_before
	 * into tv_did, and onFinish restores the normal link text. For example, millisUntilFinished
	 * 45300 gives 45 by integer division.
	 */
	class MyCount extends CountDownTimer {     
        public MyCount(long millisInFuture, long countDownInterval) {     
            super(millisInFuture, countDownInterval);     
        }
        @Override     
        public void onFinish() {    
         tv_did.setText(getResources() 
                 .getString(R.string.signup_verification_tv_did_you));
         canSms = true;  
        }
        @Override     
        public void onTick(long millisUntilFinished){     
         tv_did.setText(getResources()
                 .getString(R.string.please_wait) + millisUntilFinished / 1000 + getResources()
                 .getString(R.string.seconds_before));
         // Set on every tick, so a newly started countdown blocks resending again right away.
         canSms = false;  
        }   
    }
    /**
     * Holds the running countdown; it is reassigned when a resend succeeds.
     */
    MyCount mc; 
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		// The back key is always consumed here, even when canbeClick refuses, so the default back
		// handling never runs for this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/**
			 * 防双击 begin
			 */
			if(CommonMethod.canbeClick(pDialog)){
				Log.d(TAG + "onKeyDown", "KEYCODE_BACK begin");
				Intent intent = new Intent(Act1_17_Forget_Password_Verification.this,Act1_25_Forget_Password.class);
				startActivity(intent);
				Act1_17_Forget_Password_Verification.this.finish();
				Log.d(TAG + "onKeyDown", "KEYCODE_BACK end");
			}
			isDown = true;
			/**
			 * 防双击 end
			 */
		}else{
			isDown =  super.onKeyDown(keyCode, event);
		}
		return isDown;
	}
	/**
	 * dismiss the keyboard
	 */
	public boolean onTouchEvent(MotionEvent event) {
		dismiss_Keybord();
		return super.onTouchEvent(event);
	}
	/**
	 * dismiss the keyboard
	 */
	private void dismiss_Keybord(){
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Each field is hidden by its own window token, so the keyboard closes whichever field had
		// focus.
		imm.hideSoftInputFromWindow(ed_new_password.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(ed_verification.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(ed_new_password_confirm.getWindowToken(), 0);
	}
	
	/**
	 * click the ok button to change password
	 */
	public void okClick(){
		Log.d(TAG + "okClick", "begin==");
		Log.d(TAG + "okClick", "ed_new_password.length=="+ed_new_password.getText().toString().length());
		Log.d(TAG + "okClick", "ed_new_password_confirm.length=="+ed_new_password_confirm.getText().toString().length());
		Log.d(TAG + "okClick", "ed_verification.length=="+ed_verification.getText().toString().length());
		
		// Checks run in order: empty password, password pattern, empty code, then matching
		// confirmation. Only the first failure is shown; e.g. a valid password with a mismatched
		// confirmation shows passwordnotsame. The confirmation field is only compared, never
		// checked on its own.
		if(ed_new_password.getText().toString().equals("")){
			Toast.makeText(this, getResources().getString(R.string.passwordnotnull), Toast.LENGTH_LONG).show();
			
		}else if(!PatternJudge.passWord(ed_new_password.getText().toString())){
			Toast.makeText(this, getResources().getString(R.string.passwordiswrong), Toast.LENGTH_LONG).show();
			
		}else if(ed_verification.getText().toString().equals("")){
			Toast.makeText(this, getResources().getString(R.string.lastcodeisok), Toast.LENGTH_LONG).show();
		}else{
			if(!ed_new_password.getText().toString().equals(ed_new_password_confirm.getText().toString())) {
				Toast.makeText(this, getResources().getString(R.string.passwordnotsame), Toast.LENGTH_LONG).show();
			}else{
				newPwd = ed_new_password.getText().toString();
				Log.d(TAG + "okClick", "newPwd.length=" + newPwd.length());
				//显示进度条
				PDialogUtil.getInstance().showProgress(Act1_17_Forget_Password_Verification.this);
				// The code is sent exactly as typed, without trimming.
				Map<String, String> param = cloudProtocol.resetPassword(newPwd, ed_verification.getText().toString());
				loginModel.forgetPassword(TAG, param, cloudHandler);
			}
			// Only reached once the first three checks pass, whether or not the two passwords
			// match.
			Log.d(TAG + "okClick", "end==");
		}
	}
	private Handler cloudHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			Log.d(TAG, "cloudHandler: msg.what==>>"+msg.what+", msg.arg1==>>"+msg.arg1+", msg.arg2==>>"+msg.arg2);
			// Messages that arrive after finish() are dropped entirely, including the progress
			// cancel below.
			if(isFinishing()){
				Log.d(TAG, "activity is finish");
			}else{
				// The progress is cancelled for every message, even for what values that have no
				// branch below.
				PDialogUtil.getInstance().cancelProgress();
				switch (msg.what) {
				case 30004:
					// arg1 gives the outcome kind: 1 means the server was reached, 2 means the
					// server rejected the request with its code in arg2, 102 means the network was
					// closed, and 4 goes to ErrorCode.onDupLogin.
					Log.d(TAG+"cloudHandler", "receive forgetPassword msg arg1=" + msg.arg1 + ",arg2="+msg.arg2);
					switch (msg.arg1) {
					case 1:	//pass通信成功
						// The reset counts as done only when obj is the string "1"; any other
						// value shows fail with arg2.
						if (((String)msg.obj).equals("1")) {
							// Clearing the saved phone and password keeps the old credentials from
							// being used on the login screen.
							SharePreferenceOperator.setStringValue(Act1_17_Forget_Password_Verification.this, PreferenceKey.PHONENUM, "");
							SharePreferenceOperator.setStringValue(Act1_17_Forget_Password_Verification.this, PreferenceKey.USER_PASSWORD, "");
							C.isLogout = true;
							final Intent intent = new Intent(Act1_17_Forget_Password_Verification.this, Act1_2_iSmartAlarm_Login.class);
							startActivity(intent);
							Act1_17_Forget_Password_Verification.this.finish();
						}else{
							Toast.makeText(Act1_17_Forget_Password_Verification.this, 
								getResources().getString(R.string.fail) + ":" + msg.arg2, Toast.LENGTH_SHORT).show();
						}
						break;
						
					case 2:  //pass response 业务失败
						switch (msg.arg2) {
						case 709:
							Toast.makeText(Act1_17_Forget_Password_Verification.this, getResources().getString(R.string.code_wrang_fail) + ":" + msg.arg2, Toast.LENGTH_LONG).show();
							Log.d(TAG, "709");
							break;
						case 707:
							Toast.makeText(Act1_17_Forget_Password_Verification.this, getResources().getString(R.string.cannotgetcode) + ":" + msg.arg2, Toast.LENGTH_LONG).show();
							break;
						case 810:
							// 810 opens the shared ErrorCode dialog instead of a toast.
							ErrorCode.showDl(Act1_17_Forget_Password_Verification.this, true);
							break;
						default:
							Toast.makeText(Act1_17_Forget_Password_Verification.this, getResources().getString(R.string.fail) + ":" + msg.arg2, Toast.LENGTH_LONG).show();
							break;
						}
						break;
					case 102:   //netclose
						Toast.makeText(Act1_17_Forget_Password_Verification.this, Act1_17_Forget_Password_Verification.this.getResources().getString(R.string.netcloes), Toast.LENGTH_LONG).show();
						break;
					case 4:   //cloud 业务纠错失败,如其他地方登陆
						ErrorCode.onDupLogin(Act1_17_Forget_Password_Verification.this, msg.arg2);
						break;
					default:
						Toast.makeText(Act1_17_Forget_Password_Verification.this, getResources().getString(R.string.fail) + ":" + msg.arg2, Toast.LENGTH_SHORT).show();
						break;
					}
					break;

				case 30038:
					Log.d(TAG+"cloudHandler", "receive sendSecuritySMS msg");
					switch (msg.arg1) {
					case 1:	//pass通信成功
						// For a resend, success is obj "0", the opposite of the reset check; a new
						// countdown then blocks further resends.
						if (((String)msg.obj).equals("0")) {
							mc = new MyCount(90000, 1000);     
				            mc.start();
						}else{
							
							Toast.makeText(Act1_17_Forget_Password_Verification.this, getResources().getString(R.string.fail) + ":" + msg.arg2, Toast.LENGTH_LONG).show();
						}
						break;
					case 2:  //pass response 业务失败
						switch (msg.arg2) {
						case 204:
							Toast.makeText(Act1_17_Forget_Password_Verification.this, getResources().getString(R.string.error_204), Toast.LENGTH_SHORT).show();
							break;
						case 707:
							ErrorCode.showDl(Act1_17_Forget_Password_Verification.this, true);
							break;
						case 709:
							// cancelProgress also re-enables OK and the input fields before the
							// duplicate-login handling.
							cancelProgress();
							ErrorCode.onDupLogin(Act1_17_Forget_Password_Verification.this, msg.arg2);
							
							break;
						case 502:  //账号在其他地方登陆
							// OK opens the login screen but does not finish this activity.
							AlertDialog alter = new AlertDialog.Builder(Act1_17_Forget_Password_Verification.this)
							.setMessage(getResources().getString(R.string.dupLogin))
							.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Act1_17_Forget_Password_Verification.this, Act1_2_iSmartAlarm_Login.class);
									startActivity(intent);
								}
							}).create();
							alter.show();
							break;
						case 710:  //validation code is validate
							Toast.makeText(Act1_17_Forget_Password_Verification.this, getResources().getString(R.string.validation_is_validate), Toast.LENGTH_LONG).show();
							break;
						default:
							Toast.makeText(Act1_17_Forget_Password_Verification.this, getResources().getString(R.string.fail) + ":" + msg.arg2, Toast.LENGTH_LONG).show();
							break;
						}
						break;
					case 102:   //netclose
						Toast.makeText(Act1_17_Forget_Password_Verification.this, Act1_17_Forget_Password_Verification.this.getResources().getString(R.string.netcloes), Toast.LENGTH_LONG).show();
						break;
					case 4:   //cloud 业务纠错失败,如其他地方登陆
						ErrorCode.onDupLogin(Act1_17_Forget_Password_Verification.this, msg.arg2);
						break;
					default:
						Toast.makeText(Act1_17_Forget_Password_Verification.this, getResources().getString(R.string.fail) + ":" + msg.arg2, Toast.LENGTH_LONG).show();
						break;
					}
					break;

				default:
					break;
				}
				// The base handler runs after the switch on every message that gets past the
				// finishing check.
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Written only by MyCount and read by tv_did; it starts false, matching the countdown started
	 * in onCreate.
	 */
	public boolean canSms = false;
}
