/*
 * Collects a phone number and country dialing code, checks them, and asks the cloud service to
 * send a security SMS; on success it moves to the phone-verification screen. The Next button
 * writes the number and code into the shared current user from C, checks the combined string with
 * PatternJudge, builds request parameters with CloudProtocol and hands them to LoginModel, whose
 * reply reaches cloudHandler. The handler clears the progress overlay, then either navigates on or
 * shows an error. The country comes from the login screen, a "country" extra, or saved
 * preferences. Back paths lead to the user-settings fragment or the login screen, depending on
 * C.getTempTipsForpPassWord().
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.isa.database.Country;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Fragment5_2_userSetting;
import andon.isa.panelModel.LoginModel;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.isa.wheelview.AbstractWheelTextAdapter;
import andon.isa.wheelview.ArrayWheelAdapter;
import andon.isa.wheelview.WheelView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

public class Panel_1_3_Forget_Password extends ControlActivity 
{
	private String TAG = "Act1_25_Forget_Password  ";
	private int Windown_Height;
	private int Windown_With;
	private Button bt_back;
	private Button bt_next;
	private TextView tv_back;
	private EditText ed_phone;
	private TextView tv_unit;
	private TextView tv_unit_number;
	private Intent intent;
	private String phoneNum = "0";
	private static float msgResult = -1;
	private RelativeLayout layout;
	private CloudProtocol cloudProtocol;
	/**
	 * Single model instance used to send the SMS request; its reply is posted to cloudHandler.
	 */
	private LoginModel loginModel = new LoginModel();;
	private PDialogUtil pDialog;
	public boolean isProcessThreadRunning = false;
	public ProgressDialog progressDialog = null;
	private View view;
	private PopupWindow popWindow = null;
	public Country ct;
	public static boolean isTest = false;
	/**
	 * Receives the result of the security-SMS request; the no-argument Handler is tied to the
	 * looper of the thread that builds the activity, so the toasts and navigation below run on
	 * that thread.
	 */
	private Handler cloudHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			Log.d(TAG, "cloudHandler: msg.what==>>" + msg.what + ", msg.arg1==>>" + msg.arg1 + ", msg.arg2==>>" + msg.arg2);
			// Replies can arrive after the user has left, so nothing is shown and no activity is
			// started once the screen is finishing.
			if(isFinishing())
			{
				Log.d(TAG, "activity is finish");
			}
			else
			{
			switch (msg.what) 
			{
				// 发送验证短信的结果
				case 30038:
				{
					Log.d(TAG + "cloudHandler", "receive sendSecuritySMS msg");
					// Runs before any branch, so every outcome, including errors, re-enables the
					// buttons disabled by showProgress.
					cancelProgress();
					switch (msg.arg1) 
					{
						case 1:
							// Success needs both arg1 == 1 and a payload string of "0"; any other
							// payload shows the generic wrong-number toast with arg2 appended.
							if(((String) msg.obj).equals("0"))
							{
								// Set before the next screen starts so that screen knows which
								// panel sent it; finish() then drops this screen from the back
								// stack.
								Panel_1_1_1_1_Phone_verification.setFromPanel("Panel_1_3_Forget_Password");
								intent = new Intent(Panel_1_3_Forget_Password.this, Panel_1_1_1_1_Phone_verification.class);
								startActivity(intent);
								finish();
							}
							else
							{
								Toast.makeText(Panel_1_3_Forget_Password.this, getResources().getString(R.string.forgetPwd_PhoneNumWrong) + ":" + msg.arg2, Toast.LENGTH_LONG).show();
							}
							break;

						case 2:
							// For arg1 == 2, arg2 chooses the message: 502 and 710 get their own
							// toasts, 707 and 810 open ErrorCode.showDl with false and true, and
							// any other code shows the generic toast with the code appended.
							switch(msg.arg2)
							{
								case 502:
									Toast.makeText(Panel_1_3_Forget_Password.this, getResources().getString(R.string.phonenumberiswrong),Toast.LENGTH_LONG).show();
									break;
								case 710:
								Toast.makeText(Panel_1_3_Forget_Password.this, getResources().getString(R.string.wait_msg),Toast.LENGTH_LONG).show();
								break;
								case 707:
								ErrorCode.showDl(Panel_1_3_Forget_Password.this,false);
								break;
								case 810:
									ErrorCode.showDl(Panel_1_3_Forget_Password.this,true);
									break;
								default:
									Toast.makeText(Panel_1_3_Forget_Password.this, getResources().getString(R.string.forgetPwd_PhoneNumWrong) + ":" + msg.arg2, Toast.LENGTH_LONG).show();
									break;
							}
							break;
						// arg1 == 102 shows the network-closed string; arg1 == 4 is passed to
						// ErrorCode.onDupLogin along with arg2.
						case 102:
						{
							Toast.makeText(Panel_1_3_Forget_Password.this, getResources().getString(R.string.netcloes), Toast.LENGTH_LONG).show();
						}
						break;
						case 4:{
							//弹出提示用户“账号已经登陆”
							ErrorCode.onDupLogin(Panel_1_3_Forget_Password.this,msg.arg2);
						}
						break;
						default:
							Toast.makeText(Panel_1_3_Forget_Password.this, getResources().getString(R.string.forgetPwd_PhoneNumWrong) + ":" + msg.arg2, Toast.LENGTH_LONG).show();
							break;
					}
				}
				break;

				default:
					break;
			}
			super.handleMessage(msg);
			}
		}

	};
	/**
	 * Disables Next and both back controls while the request is in flight, so a second request
	 * cannot be sent and the screen cannot be left until cancelProgress restores them.
	 */
	private void showProgress()
	{
		pDialog.showProgressbar(this, layout, null);
		bt_next.setEnabled(false);
		bt_back.setEnabled(false);
		tv_back.setEnabled(false);
	}

	private void cancelProgress()
	{
		pDialog.cancelProgress();
		bt_next.setEnabled(true);
		bt_back.setEnabled(true);
		tv_back.setEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The title-bar feature must be requested before setContentView; init() then runs after
		// the layout exists, because it looks up views by id.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panel_1_3_forget_password);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		pDialog = PDialogUtil.getInstance();
		//初始化控件
		init();
	}

	private void init() 
	{
		layout = (RelativeLayout)findViewById(R.id.layout);
		bt_back = (Button) findViewById(R.id.forget_password_bt_back);
		bt_next = (Button) findViewById(R.id.forget_password_bt_next);
		tv_back = (TextView) findViewById(R.id.forget_password_tv_back);
		tv_unit = (TextView) findViewById(R.id.forget_password_tv_united_states);
		tv_unit_number = (TextView) findViewById(R.id.forget_password_tv_united_states_number);
		
		// The country starts as the one held by the login screen and is replaced by a "country"
		// extra when the launching intent carries one.
		Bundle bdl = getIntent().getExtras();
		ct=Panel_1_0_Login.getCt();
		if(bdl!= null){
			if(bdl.getSerializable("country") != null){
				ct=(Country) bdl.getSerializable("country");
			}
		}
		// A missing country or an empty name falls back to the saved dialing code, or to the first
		// entry of C.countryList when none is saved, and writes that code into the current user.
		if(ct != null && !ct.getCountryName().equals("")){
			tv_unit.setText(ct.getCountryName());
			tv_unit_number.setText(ct.getCountryTelNum());
		}else{//没有选择国家时，使用保存的国家和区号
			tv_unit_number.setText(SharePreferenceOperator.getStringValue(this, PreferenceKey.COUNTRYCODE,C.countryList.get(0).getCountryTelNum()));
			C.getCurrentUser(TAG).setCountryCode(TAG, tv_unit_number.getText().toString());
			tv_unit.setText(SharePreferenceOperator.getStringValue(getApplicationContext(), PreferenceKey.COUNTRY));
		}
		Log.d(TAG, "tv_unit_number="+tv_unit_number.getText().toString());
		ed_phone = (EditText) findViewById(R.id.forget_password_ed_phone);
		// Pre-fills the phone field with the last saved number.
		ed_phone.setText(SharePreferenceOperator.getStringValue(this, PreferenceKey.PHONENUM));
		//点击back按钮的响应
		bt_back.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				Log.d(TAG + "bt_back", " onClick==begin");
				// Same routing as tv_back and the hardware back key: to the user-settings fragment
				// when the shared marker class is Fragment5_2_userSetting, otherwise to the login
				// screen.
				if(C.getTempTipsForpPassWord() == Fragment5_2_userSetting.class){
					FragmentFactory.ActToFragment(Panel_1_3_Forget_Password.this, 4, "fragment5_2_user_setting");
					Panel_1_3_Forget_Password.this.finish();
				}else{
					Intent intent = new Intent(Panel_1_3_Forget_Password.this, Panel_1_0_Login.class);
					startActivity(intent);
					finish();
				}
				Log.d(TAG + "bt_back", " onClick==begin");
			}

		});

		//点击tv_back按钮的响应
		tv_back.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				Log.d(TAG + "tv_back", " onClick==begin");
				if(C.getTempTipsForpPassWord() == Fragment5_2_userSetting.class){
					FragmentFactory.ActToFragment(Panel_1_3_Forget_Password.this, 4, "fragment5_2_user_setting");
					Panel_1_3_Forget_Password.this.finish();
				}else{
					Intent intent = new Intent(Panel_1_3_Forget_Password.this, Panel_1_0_Login.class);
					startActivity(intent);
					finish();
				}
				Log.d(TAG + "tv_back", " onClick==end");
			}

		});


		//点击NEXT按钮的响应
		bt_next.setOnClickListener(new View.OnClickListener() 
		{


			@Override
			public void onClick(View v) 
			{
				Log.d(TAG + "bt_next", "  onClick begin");
				Log.d(TAG + "bt_next", "ed_phone==" + ed_phone.getText().toString());
				//收键盘
				dismiss_Keybord();
				// Both values are stored before validation because the check below reads the
				// country code back from the current user, and the request below reads both.
				C.getCurrentUser(TAG).setTels(TAG, ed_phone.getText().toString());
				C.getCurrentUser(TAG).setCountryCode(TAG,tv_unit_number.getText().toString());
				Log.d(TAG + "bt_next", "countryCode==>>" + tv_unit_number.getText().toString());
				if( ed_phone.getText().toString() != null)
				{
					if(ed_phone.getText().toString().equals(""))
					{
						Toast.makeText(Panel_1_3_Forget_Password.this, getResources().getString(R.string.phonenotnull), Toast.LENGTH_LONG).show();
						return;
					}
					else
					{
						// The validator receives the dialing code and the number joined with no
						// separator; result 3 shows the digit-count message and stops.
						switch(PatternJudge.telephoneNumber(C.getCurrentUser(TAG).getCountryCode() + ed_phone.getText().toString(),true))
						{
							case 3:
							Toast.makeText(Panel_1_3_Forget_Password.this, getResources().getString(R.string.loginnameneed10digit), Toast.LENGTH_SHORT).show();
							return;
							default:
							// The same input is checked again; 0 means rejected, and any other
							// result sends the request.
							if(PatternJudge.telephoneNumber(C.getCurrentUser(TAG).getCountryCode() + ed_phone.getText().toString(), true) == 0)
							{
								Toast.makeText(Panel_1_3_Forget_Password.this, getResources().getString(R.string.loginnameiswrong), Toast.LENGTH_LONG).show();
							}
							else
							{
								// The protocol object is created per tap from the current user's
								// number and code; the third argument "1" is passed through to
								// sendSecurityCode unchanged.
								cloudProtocol = new CloudProtocol(getApplicationContext(), C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getCountryCode());
								showProgress();
								Map<String, String> param = cloudProtocol.sendSecurityCode(TAG, ed_phone.getText().toString(), "1");
								loginModel.sendSecurityCode(TAG, param, cloudHandler);
							}
							break;
						}
					}
				}
				else
				{
					Toast.makeText(Panel_1_3_Forget_Password.this, getResources().getString(R.string.phonenotnull), Toast.LENGTH_LONG).show();
				}
				Log.d(TAG + "bt_next", "  onClick end");
			}
		});


		// Tapping either the country name or its code hides the keyboard and opens the country
		// chooser.
		tv_unit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//收键盘
				dismiss_Keybord();
				chooescountry();
			}
			
		});


		tv_unit_number.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//收键盘
				dismiss_Keybord();
				chooescountry();
			}
		});
	}

	/**
	 * 把DP转化为 PX
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		// Converts density-independent pixels to pixels, rounding to the nearest integer, e.g. 210
		// dp at density 1.5 gives 315 + 0.5, truncated to 315.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void ShowPopupWindow() 
	{

		// Each call builds a new popup; the activity's root layout is the anchor.
		popWindow = createWindows();
		// A fresh popup is never showing yet, so this check only matters if createWindows returned
		// a window already on screen.
		if (!popWindow.isShowing()) 
		{
			popWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		}

	}

	/**
	 * 创建popupWindow
	 */
	public PopupWindow createWindows() 
	{

		// The popup spans the full display width and is 210 dp tall; focusable, outside-touchable
		// and a background drawable let taps outside reach the interceptor.
		view = LayoutInflater.from(this).inflate(R.layout.show_areacode, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int w = wm.getDefaultDisplay().getWidth();
		popWindow = new PopupWindow(this);
		popWindow.setContentView(view);
		popWindow.setWidth(w);
		popWindow.setHeight(Panel_1_3_Forget_Password.dip2px(Panel_1_3_Forget_Password.this, 210));
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		/**
		 * 点击popwindown外隐藏
		 */
		popWindow.setTouchInterceptor(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Returning false lets the popup's normal touch handling continue after an outside
				// tap has dismissed it.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) 
				{
					popWindow.dismiss();
				}
				return false;
			}
		});

		/**
		 * 初始化实例
		 */
		final WheelView select_country = (WheelView) view.findViewById(R.id.select_area_code_country);
		// Three rows are visible; the adapter's indices match C.countryList positions, which the
		// Done handler relies on.
		select_country.setVisibleItems(3);
		select_country.setViewAdapter(new CountryAdapter(this));
		Button bt_done = (Button) view.findViewById(R.id.select_area_code_bt_done);
		bt_done.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				Log.d(TAG + "bt_done", "onClick begin==");
				// Copies the selected list entry's name and code into the labels and the current
				// user, then closes the popup.
				if (popWindow.isShowing()) 
				{
					tv_unit.setText(C.countryList.get(select_country.getCurrentItem()).getCountryName());
					tv_unit_number.setText(C.countryList.get(select_country.getCurrentItem()).getCountryTelNum());
					C.getCurrentUser(TAG).setCountryCode(TAG, tv_unit_number.getText().toString());
					popWindow.dismiss();
				}
				Log.d(TAG + "bt_done", "onClick end==");
			}
		});

		return popWindow;
	}



	/**
	 * 
	 * @param city
	 *            el_wheelview
	 * @param cities
	 *            数据源
	 * @param index
	 *            当前选中项
	 */
	private void updateCities(WheelView city, String[] cities, int index) 
	{
		// Replaces the wheel's adapter with one over the given strings at text size 22, then
		// selects index.
		ArrayWheelAdapter<String> adapters = new ArrayWheelAdapter<String>(this, cities);
		adapters.setTextSize(22);
		city.setViewAdapter(adapters);
		city.setCurrentItem(index);
	}
	/**
	 * 关闭对话框
	 */
	public void disDialog() {
		try {
			// Clearing the reference after dismissing makes repeated calls do nothing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key always returns true, so the system's default back handling never runs;
		// navigation happens only when CommonMethod.canbeClick(pDialog) allows it.
		boolean f = true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				if(CommonMethod.canbeClick(pDialog))
				{
					if(C.getTempTipsForpPassWord() == Fragment5_2_userSetting.class){
						FragmentFactory.ActToFragment(this, 4, "fragment5_2_user_setting");
						finish();
					}else{
						Intent intent = new Intent(this, Panel_1_0_Login.class);
						startActivity(intent);
						finish();
					}
				}
			}
			break;
			default:
				f = super.onKeyDown(keyCode, event);
				break;
		}
		return f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Touches that no child view consumes hide the soft keyboard before normal handling.
		dismiss_Keybord();
		return super.onTouchEvent(event);
	}

	private void dismiss_Keybord() 
	{
		// Hiding by the phone field's window token closes the keyboard for the whole window.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		//收键盘
		imm.hideSoftInputFromWindow(ed_phone.getWindowToken(), 0);
	}

	private String getCountryName(int countryCodeIndex)
	{
		String countryName;
		// Indexes 0, 1 and 2 map to three sign-up country strings; every other index, including
		// negative ones, falls back to the United States string.
		switch(countryCodeIndex)
		{
			case 0:
				countryName = this.getResources().getString(R.string.signup_tv_china);
				break;
			case 1:
				countryName = this.getResources().getString(R.string.signup_tv_united_states);
				break;
			case 2:
			countryName = this.getResources().getString(R.string.signup_tv_canada);
				break;
			default:
				countryName = this.getResources().getString(R.string.signup_tv_united_states);
				break;

		}
		return countryName;
	}
	//进入Panel_1_20_Choose_country()选择国家或者区域的方法
		public  void  chooescountry()
		{
			// The static caller id is set before the chooser starts, so the chooser can read it
			// when it opens.
			Panel_1_20_Choose_country.setFrom_panel(2);
			Intent intent = new Intent(this, Panel_1_20_Choose_country.class);
			startActivity(intent);
			
		}
		//国际操作类
		private class CountryAdapter extends AbstractWheelTextAdapter 
		{

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) 
		{
			// Rows are inflated from country_layout, and the base class's item text goes to
			// country_name.
			super(context, R.layout.country_layout, 0);

			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) 
		{
			// Besides the base text, each row fills two more labels with the name and dialing code
			// from C.countryList at the same index.
			View view = super.getItem(index, cachedView, parent);

			TextView tv_countryName = (TextView)view.findViewById(R.id.wv_item_tv_countryName);
			configureTextView(tv_countryName);
			tv_countryName.setText(C.countryList.get(index).getCountryName());

			TextView tv_countryTel = (TextView)view.findViewById(R.id.wv_item_tv_country_tel);
			configureTextView(tv_countryTel);
			tv_countryTel.setText(C.countryList.get(index).getCountryTelNum());
			return view;
		}

		@Override
		public int getItemsCount() 
		{
			// The row count follows C.countryList, so every index the wheel reports is a valid
			// list position.
			return C.countryList.size();
		}

		@Override
		protected CharSequence getItemText(int index) 
		{
			return C.countryList.get(index).getCountryName();
		}
		}
}
