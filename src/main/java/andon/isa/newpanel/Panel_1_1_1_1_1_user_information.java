/*
 * Runs one screen of a sign-up flow: it collects a nickname, a password with confirmation and a
 * safety email, checks them, then registers the user with the cloud and syncs the profile.
 * clickNext validates the fields, writes them into the user held by Panel_1_1_1_Register, builds a
 * CloudProtocol and calls regUser. Replies come back to cloudHandler, keyed by msg.what: 30001 for
 * registration, 30005 for sync, and 30038. A registration success records the terms-and-conditions
 * state, then starts syncUserInfo. The sync reply opens the congratulations screen. While a
 * request is in flight, showProgress disables the next and back controls, and the hardware back
 * key is swallowed.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.http.HttpModel;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.panelModel.LoginModel;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.PDialogUtil;
import andon.isa.wheelview.AbstractWheelTextAdapter;
import andon.viewcontrol.Act2_1_Control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

public class Panel_1_1_1_1_1_user_information extends ControlActivity{
	/**
	 * Used as the log prefix and also passed as the first argument to every C.getCurrentUser call
	 * and User setter.
	 */
	private String TAG = "Panel_1_1_1_1_1_user_information  ";
	private EditText ed_nickname,ed_password,ed_safe_mail,ed_password_confirm;
	private Button bt_next,bt_back,bt_warnning;
	private RelativeLayout layout;
	private TextView tv_back;
	/**
	 * Static, so it is shared by every instance and survives recreation of this activity. onCreate
	 * creates it only when it is still null, and setMyUser can replace it. The screen reads only
	 * its name, to prefill the nickname.
	 */
	private static User myUser;
	private PopupWindow popWindow = null;
	private View view;
	private int Windown_With;
	private int Windown_Height;
	private PDialogUtil pDialog;
	private ImageView imageView1;
	private LoginModel loginModel = new LoginModel();
	private CloudProtocol cloudProtocol;
	private TextView user_information_tv_emailinfo;
	/**
	 * Created with the no-argument constructor, so it handles messages on the thread that built
	 * the activity. Messages that arrive after the activity starts finishing are only logged.
	 * Otherwise arg1 carries the result code and arg2 a detail code that is appended to failure
	 * toasts.
	 */
	private Handler cloudHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "cloudHandler: msg.what==>>" + msg.what + ", msg.arg1==>>" + msg.arg1 + ", msg.arg2==>>" + msg.arg2);
			if(isFinishing()){
				Log.d(TAG, "activity is finish");
			}else{
				switch (msg.what) {
				case 30001:       //用户注册
					Log.d(TAG+"cloudHandler", "receive userRegister returned msg");
					switch (msg.arg1) {
					case  1:                                                                                                      //注册成功
						// Builds the key from the current user's tels as they stand before the
						// copy below overwrites them. If tels were "123", the key is "123_"
						// followed by PreferenceKey.showTerm_Conditions.
						SharePreferenceOperator.setBooleanValue(getActivity(),
								C.getCurrentUser(TAG).getTels()+"_"+
										PreferenceKey.showTerm_Conditions,
								false);
						Log.d(TAG, "showTerm = "+ 
								SharePreferenceOperator.getBooleanValue(getActivity(), 
										C.getCurrentUser(TAG).getTels()+"_"+
												PreferenceKey.showTerm_Conditions)+
								",key="+C.getCurrentUser(TAG).getTels()+"_"+
						PreferenceKey.showTerm_Conditions);
						// Copies the registered identity from Panel_1_1_1_Register's user into the
						// current user, because syncUserInfo builds its JSON from the current
						// user.
						C.getCurrentUser(TAG).setTels(TAG, Panel_1_1_1_Register.getMyUser().getTels()); 
						C.getCurrentUser(TAG).setCountryCode(TAG, Panel_1_1_1_Register.getMyUser().getCountryCode());
						C.getCurrentUser(TAG).setPassWord(TAG, Panel_1_1_1_Register.getMyUser().getPassWord());
						C.getCurrentUser(TAG).setName(TAG, Panel_1_1_1_Register.getMyUser().getName());
						C.getCurrentUser(TAG).setEmail(TAG, Panel_1_1_1_Register.getMyUser().getEmail());
						// Sends request code 13, whose reply goes to
						// updateTermConditionStatesCallback. The sync below starts right away
						// without waiting for that reply, and the progress spinner stays up until
						// the 30005 reply.
						Act2_1_Control.setTermCondition(Panel_1_1_1_1_1_user_information.this, 
								13,
								C.term_condition_version,
								updateTermConditionStateshandler);
					    syncUserInfo(C.getCurrentUser(TAG), C.getTS());
						break;
					// Results 4, 102 and any other failure all cancel the progress, so the buttons
					// are enabled again before the error is shown.
					case 4://dup login
						cancelProgress();
						ErrorCode.onDupLogin(Panel_1_1_1_1_1_user_information.this, msg.arg2);
						break;
					case 102:
						cancelProgress();
						Toast.makeText(Panel_1_1_1_1_1_user_information.this, 
								getResources().getString(R.string.netcloes), 1).show();						
						break;
					default:
						cancelProgress();
						Toast.makeText(Panel_1_1_1_1_1_user_information.this, 
								getResources().getString(R.string.fail)+":"+msg.arg2, Toast.LENGTH_SHORT).show();
						break;
					}
					break;
					// Sync reply: progress is cancelled first, and a duplicate-login result (4)
					// stops here. Every other result, success or failure, marks the app logged in
					// and moves to the congratulations screen.
					case 30005:
						Log.d(TAG+"cloudHandler", "receive sysnicUserInfo returned msg");
						cancelProgress();
						if(msg.arg1==4){
							ErrorCode.onDupLogin(Panel_1_1_1_1_1_user_information.this, msg.arg2);
							break;
						}
						if(msg.arg1==1){
							// The user returned by the sync replaces the current user, but the
							// country code and tels saved just before are written back over it. A
							// null obj leaves the current user unchanged.
							User user = (User)msg.obj;
							String countryCode=C.getCurrentUser(TAG).getCountryCode();
							String userTel=C.getCurrentUser(TAG).getTels();
							if(user!=null){
								C.setCurrentUser(TAG, user);
								C.getCurrentUser(TAG).setCountryCode(TAG, countryCode);
								C.getCurrentUser(TAG).setTels(TAG, userTel);
							}
						}
						C.isLogin=true;
						Intent intent=new Intent(Panel_1_1_1_1_1_user_information.this,
								Panel_1_4_congratulations.class);
						startActivity(intent);
						finish();
					break;						
				// Cancels the shared PDialogUtil progress, and disDialog after the inner switch
				// runs for every arg1. With arg1 1, obj must be a String: "0" copies the typed
				// fields into the current user and sets the terms flag to true, and any other
				// value shows a failure toast.
				case 30038:
					PDialogUtil.getInstance().cancelProgress();
					switch (msg.arg1) {
					case 1:
						 disDialog();
							if((((String)msg.obj).equals("0"))){
								C.getCurrentUser(TAG).setTels(TAG,Panel_1_1_1_Register.getMyUser().getTels());
								C.getCurrentUser(TAG).setCountryCode(TAG, Panel_1_1_1_Register.getMyUser().getCountryCode());
								C.getCurrentUser(TAG).setPassWord(TAG, ed_password.getText().toString());
								C.getCurrentUser(TAG).setName(TAG,  ed_nickname.getText().toString());
								C.getCurrentUser(TAG).setEmail(TAG,ed_safe_mail.getText().toString().trim());
								SharePreferenceOperator.setBooleanValue(
										Panel_1_1_1_1_1_user_information.this, 
										C.getCurrentUser(TAG).getTels()+"_"+
										PreferenceKey.showTerm_Conditions, 
										true);
							}
							else{
								Toast.makeText(Panel_1_1_1_1_1_user_information.this, 
										getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
							}
						break;
					case 2:
						// Maps arg2 detail codes to messages. For example, 502 shows the
						// wrong-number text without a code, while 201, 208 and 800 all show the
						// phone-exists text with the code appended. Code 707 opens ErrorCode's
						// dialog instead of a toast.
						switch (msg.arg2) {
						case 201:
							Toast.makeText(Panel_1_1_1_1_1_user_information.this,
									getResources().getString(R.string.phonealreadyexists)+":"+msg.arg2,
									1).show();
							break;
						case 502:
							Toast.makeText(Panel_1_1_1_1_1_user_information.this,
									getResources().getString(R.string.phonenumberiswrong),
									1).show();
							break;
						case 208:
							
							Toast.makeText(Panel_1_1_1_1_1_user_information.this,
									getResources().getString(R.string.phonealreadyexists)+":"+msg.arg2,
									1).show();
							break;
						case 707:
							ErrorCode.showDl(Panel_1_1_1_1_1_user_information.this, true);
							break;
						case 810:
							Toast.makeText(Panel_1_1_1_1_1_user_information.this,
									getResources().getString(R.string.cannotgetcode)+":"+msg.arg2,
									1).show();
							break;
						case 709:
							Toast.makeText(Panel_1_1_1_1_1_user_information.this,
									getResources().getString(R.string.code_wrang_fail)+":"+msg.arg2,
									1).show();
							break;
						case 800:
							Toast.makeText(Panel_1_1_1_1_1_user_information.this,
									getResources().getString(R.string.phonealreadyexists)+":"+msg.arg2,
									1).show();
							break;
						default:
							Toast.makeText(Panel_1_1_1_1_1_user_information.this,
									getResources().getString(R.string.fail)+":"+msg.arg2,
									1).show();
							break;
						}
							break;
					case 4://dup login
						ErrorCode.onDupLogin(Panel_1_1_1_1_1_user_information.this, msg.arg2);
						break;
					case 102:
						Toast.makeText(Panel_1_1_1_1_1_user_information.this, 
								getResources().getString(R.string.netcloes), 1).show();						
						break;
					default:
						Toast.makeText(Panel_1_1_1_1_1_user_information.this,
								getResources().getString(R.string.fail)+":"+msg.arg2,
								1).show();
						break;
					}
						disDialog();
						break;
				default:
					break;
				}
				// Runs for every message the switch handled, including ones that matched no case.
				super.handleMessage(msg);
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The no-title request comes before setContentView, as Android requires window features to
		// be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panel_1_1_1_1_1_user_information);
 
		super.onCreate(savedInstanceState);
		
		putAndRemove(this);
        pDialog = PDialogUtil.getInstance();
		// Keeps any user already set, so the nickname prefill in init can show an earlier entry.
		if(myUser == null){
			myUser = new User();
		}
		
		init();
		
	}
	
	public static User getMyUser(){
		return myUser;
	}
	public static void setMyUser(User myUser){
		Panel_1_1_1_1_1_user_information.myUser = myUser ;
	}
	
	/**
	 * Looks up the views and wires them. imageView1 toggles the email info text between GONE and
	 * VISIBLE, both back controls call goBack, and next hides the keyboard before clickNext.
	 */
	private void init(){
		layout = (RelativeLayout)findViewById(R.id.layout);
		bt_back = (Button)findViewById(R.id.user_information_bt_back);
		bt_next = (Button)findViewById(R.id.user_information_bt_next);
		tv_back = (TextView)findViewById(R.id.user_information_tv_back);
		ed_nickname = (EditText)findViewById(R.id.user_information_ed_nickname);
		ed_password = (EditText)findViewById(R.id.user_information_ed_password);
		ed_password_confirm = (EditText)findViewById(R.id.user_information_ed_password_confirm);
		ed_safe_mail = (EditText)findViewById(R.id.user_information_ed_safey_email);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		user_information_tv_emailinfo = (TextView) findViewById(R.id.user_information_tv_emailinfo);
		isSupport_Alarm(true);
	    imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user_information_tv_emailinfo.getVisibility()==View.GONE) {
					user_information_tv_emailinfo.setVisibility(View.VISIBLE);
				}else {
					user_information_tv_emailinfo.setVisibility(View.GONE);
				}
				user_information_tv_emailinfo.postInvalidate();
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				goBack();
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "next is click");
				dismiss_Keybord();
				clickNext();
			}
		});
		Log.d(TAG, "------------");
		if(myUser!=null){
			Log.d(TAG, "1111111111111");
			// The field is prefilled only when the stored name is not empty.
			if(!myUser.getName().equals("")){
				ed_nickname.setText(myUser.getName());
			}
			Log.d(TAG, "countrycode="+myUser.getCountryCode());
		}
		
	}
	
	/**
	 * Starts the phone verification screen and finishes this one, so this screen does not stay on
	 * the back stack.
	 */
	private void goBack() {
		Intent intent;
		intent = new Intent(this,Panel_1_1_1_1_Phone_verification.class);
		startActivity(intent);
		finish();

	}
	private void isSupport_Alarm(boolean isAlarm){
	}
	
	/**
	 * Disabling bt_next also acts as the in-flight marker: onKeyDown goes back only while it is
	 * enabled.
	 */
	private void showProgress(){
		pDialog.showProgressbar(this, layout, null);
		bt_next.setEnabled(false);
		tv_back.setEnabled(false);
		bt_back.setEnabled(false);
	}
	/**
	 * Re-enables exactly the three controls that showProgress disabled.
	 */
	private void cancelProgress(){
		pDialog.cancelProgress();
		bt_next.setEnabled(true);
		tv_back.setEnabled(true);
		bt_back.setEnabled(true);
	}
    public ProgressDialog progressDialog = null;
    public boolean isProcessThreadRunning = false;
    /**
     * Cancels the spinner and re-enables the buttons through cancelProgress, then dismisses
     * progressDialog only when it exists and is showing. Any exception is printed, not rethrown.
     */
    public void disDialog()
	  {
	    try
	    {
	    	cancelProgress();
	      if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
	        this.progressDialog.dismiss();
	      }
	    } catch (Exception localException) {
	      localException.printStackTrace();
	    }
	  }
	
	/**
	 * Wheel adapter over C.countryList. Each item shows a country's name and telephone code, and
	 * the item count is the list size, so an index must be below C.countryList.size().
	 */
	@SuppressWarnings("unused")
	private class CountryAdapter extends AbstractWheelTextAdapter {
		protected CountryAdapter(Context context) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView tv_countryName = (TextView) view.findViewById(R.id.wv_item_tv_countryName);
			configureTextView(tv_countryName);
			tv_countryName.setText(C.countryList.get(index).getCountryName());
			TextView tv_countryTel = (TextView) view.findViewById(R.id.wv_item_tv_country_tel);
			configureTextView(tv_countryName);
			tv_countryTel.setText(C.countryList.get(index).getCountryTelNum());
			return view;
		}
		@Override
		public int getItemsCount() {
			return C.countryList.size();
		}
		@Override
		protected CharSequence getItemText(int index) {
			return C.countryList.get(index).getCountryName();
		}

	}
	/**
	 * Multiplies by screen density and adds 0.5 so the int cast rounds to nearest. For example,
	 * 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5 instead of truncating to 4.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Cancels HTTP request 38 when the screen is destroyed.
		HttpModel.getHttpModelInstance().cancelRequest(38);
		super.onDestroy();
	}
	// 拦截手机的返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean isgoBack = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(bt_next.isEnabled()){
					goBack();
				}
			} else {
				isgoBack = super.onKeyDown(keyCode, event);
			}
			return isgoBack;
		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Touches that no child view consumes reach here and hide the keyboard.
			dismiss_Keybord();
			return super.onTouchEvent(event);
		}
		private void dismiss_Keybord(){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			// Hides the keyboard using each field's window token. hideSoftInputFromWindow has no
			// effect for a window that does not own the keyboard.
			imm.hideSoftInputFromWindow(ed_password.getWindowToken(),0);  //隐藏键盘  
			imm.hideSoftInputFromWindow(ed_password_confirm.getWindowToken(),0);  //隐藏键盘  
			imm.hideSoftInputFromWindow(ed_nickname.getWindowToken(),0);  //隐藏键盘
		}
		
		/**
		 * Checks the inputs in a fixed order: email format and non-empty (both on the trimmed
		 * text), then a non-empty nickname, then a non-empty password, then the password pattern,
		 * then a matching confirmation. The first check that fails shows its toast and nothing is
		 * sent.
		 */
		public void clickNext(){
			Log.d(TAG+"clickNext", "==begin ==");
			Log.d(TAG+"clickNext", "ed_password length=="+ed_password.getText().toString().length());
			Log.d(TAG+"clickNext", "ed_password_confirm length=="+ed_password_confirm.getText().toString().length());
			Log.d(TAG+"clickNext", "ed_nickname =="+ed_nickname.getText().toString());
		
		
			if (!PatternJudge.checkEmail(ed_safe_mail.getText().toString().trim())||
					ed_safe_mail.getText().toString().trim().equals("")) {
				Toast.makeText(this, getResources().getString(R.string.emailiswrong),
						Toast.LENGTH_SHORT).show();
			}
			else if (ed_nickname.getText().toString().isEmpty()) {
				Toast.makeText(Panel_1_1_1_1_1_user_information.this,
						getResources().getString(R.string.nickName_not_null),
						1).show();
			}
			else if (ed_password.getText().toString().equals("")) {
				Toast.makeText(this, getResources().getString(R.string.passwordnotnull),
						1).show();
			}
			else if (!PatternJudge.passWord(ed_password.getText().toString())) {
				Toast.makeText(this, getResources().getString(R.string.passwordiswrong),
						Toast.LENGTH_SHORT).show();
			}
			else if(ed_password.getText().toString() != null){
				if (!ed_password_confirm.getText().toString().equals(ed_password.getText().toString())) {
					Toast.makeText(this, getResources().getString(R.string.passwordnotsame),
							Toast.LENGTH_SHORT).show();
				}else{
					Log.d(TAG+"clickNext", "start change userinfo");
					// Shows the progress before any network call. Only the handler's
					// cancelProgress or disDialog enables the buttons again.
					showProgress();
					// Built from the Register screen's tels and country code with the password
					// typed here. regUser and syncUserInfo later reuse this same object.
					cloudProtocol = new CloudProtocol(this, 
							Panel_1_1_1_Register.getMyUser().getTels(), 
							ed_password.getText().toString(),Panel_1_1_1_Register.getCountryNumCode());
					Log.i(TAG, "Panel_1_1_1_Register.getMyUser()" 
					+" tels="+
							Panel_1_1_1_Register.getMyUser().getTels()+
							",country code="+
							Panel_1_1_1_Register.getMyUser().getCountryCode());
					// Writes the typed values into Panel_1_1_1_Register's user, which regUser and
					// the 30001 success branch read from. The email is stored as typed, without
					// the trim used in validation.
					Panel_1_1_1_Register.getMyUser().setName(TAG,ed_nickname.getText().toString());
					Panel_1_1_1_Register.getMyUser().setPassWord(TAG, ed_password.getText().toString());
					Panel_1_1_1_Register.getMyUser().setEmail(TAG, ed_safe_mail.getText().toString());
					// The map this returns is discarded. regUser then issues the registration.
					cloudProtocol.UserInfoSyncd(
							Panel_1_1_1_Register.getMyUser().getJSONForShortID(C.getTS(), "").toString());
					regUser();
				}
			}else{
				Toast.makeText(this, getResources().getString(R.string.passwordconfirmnotnull), 1).show();
			}
			
		}
		/**
		 * Asks CloudProtocol for the registration parameters, using the stored email, and hands
		 * them to LoginModel. The reply is expected at cloudHandler as msg.what 30001.
		 */
		public void regUser() {
			Log.d(TAG+"regUser", "==begin==");
			Map<String, String> param = cloudProtocol.userRegister(
					Panel_1_1_1_Register.getMyUser().getEmail());
			loginModel.userRegister(TAG, param, cloudHandler);
			Log.d(TAG+"regUser", "==end==");
		}
		/**
		 * Both parameters are ignored. The JSON comes from the current user with the current time
		 * in seconds, for example 1700000000123 ms / 1000 = 1700000000. The reply is expected as
		 * msg.what 30005.
		 */
		public void syncUserInfo(User user,long ts){
			Log.d(TAG+"syncUserInfo", "==begin==");
			Map<String, String> params = cloudProtocol.UserInfoSyncd(C.getCurrentUser(TAG).
					getJSONForShortID ( System.currentTimeMillis()/1000 , "").toString());
			loginModel.userSync(TAG,params, cloudHandler);
			Log.d(TAG+"syncUserInfo", "==end==");
		}
		/**
		 * Handles the reply to request code 13 sent after registration. arg1 9 counts as success
		 * and stores false (terms not shown again). Any other arg1 stores true. Returning false
		 * lets the Handler's own handleMessage run afterwards.
		 */
		Handler.Callback updateTermConditionStatesCallback=new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 13:
						if (msg.arg1==9) {
							Log.d(TAG, "updateTermConditionstates success");
							SharePreferenceOperator.setBooleanValue(
									getActivity(), 
									C.getCurrentUser(TAG).getTels()+"_"+
													PreferenceKey.showTerm_Conditions, 
									false);
						
						}else {
							Log.d(TAG, "updateTermConditionstates false");
							SharePreferenceOperator.setBooleanValue(
									getActivity(), 
									C.getCurrentUser(TAG).getTels()+"_"+
									PreferenceKey.showTerm_Conditions, 
									true);
						}
						
						break;
	
					default:
						break;
				}
				return false;
			}
		};
		
		/**
		 * Built as a field initializer, so it is bound to the thread that constructs the activity,
		 * and it must exist before the registration reply calls setTermCondition.
		 */
		Handler updateTermConditionStateshandler=new Handler(updateTermConditionStatesCallback);
}
