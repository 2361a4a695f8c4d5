/*
 * Lets a signed-in user enter a security email and send it to the cloud service. onCreateView
 * registers the fragment, inflates the layout and calls init, which fills the field and wires the
 * done and back controls. Done checks the address, shows a progress dialog and passes a request
 * built by the shared cloud protocol to the model, whose reply reaches handler as a message with
 * code SEND_EMAIL. On success the handler stores the email and calls toNext. The static flag
 * from_setting_success makes goBack and toNext either start an activity or return to the
 * user-setting fragment.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act1_16_Setting_Success;
import andon.isa.start.Act1_28_group_success;
import andon.isa.usercenter.Act5_28_Security_mail_settings_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

/**
 * @note 用户左侧菜单安全邮箱设置
 *
 */
public class Fragment5_28_security_mail_setting extends Fragment
{
	private String TAG = "Fragment5_28_security_mail_setting:";
	
	private View fragment5_28_security_mail_setting;
	private Button bt_back;
	private Button bt_done;
	private EditText ed_mail;
	private RelativeLayout layout;
	private PDialogUtil dialogUtil;
	
	/**
	 * Passed to the model as the request code and matched as msg.what in handler, so both uses
	 * must stay equal.
	 */
	private static final int SEND_EMAIL = 5280;//邮箱  Your mailbox
	
	private TextView tv_info;
	private TextView tv_title;
	private TextView tv_back;
	
	//邮箱设置请求
	private Act5_28_Security_mail_settings_Model mailSetting_Model = new Act5_28_Security_mail_settings_Model();
	
	/**
	 * Static, so the value outlives this instance and holds until some code reassigns it; it
	 * starts as false.
	 */
	public static boolean from_setting_success = false;//是否从设置成功页面进入
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 1, "fragment5_28_security_mail_setting");
		((Act_HomePage)getActivity()).clearAndchosenSelection(1);
		// Mode 0 sets neither keyboard state nor resize behaviour, so the window's defaults apply.
		getActivity().getWindow().setSoftInputMode(0);
		fragment5_28_security_mail_setting = inflater.inflate(R.layout.security_mail_settings, container, false);
		dialogUtil = PDialogUtil.getInstance();
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		init();
		return fragment5_28_security_mail_setting;
	}
	
	/**
	 * @note 初始化界面
	 * */
	private void init() 
	{
		// A null list and an empty list are both treated as the user having no IPU entries.
		if(C.getCurrentUser(TAG).getIpuList() == null|| C.getCurrentUser(TAG).getIpuList().size() == 0)
		{
			getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		}
		
		layout = (RelativeLayout)fragment5_28_security_mail_setting.findViewById(R.id.layout);
		tv_title = (TextView) fragment5_28_security_mail_setting.findViewById(R.id.security_mail_settings);
		tv_info = (TextView) fragment5_28_security_mail_setting.findViewById(R.id.security_mail_settings_tv_for);
		bt_done = (Button) fragment5_28_security_mail_setting.findViewById(R.id.security_mail_settings_bt_done);
		bt_back = (Button) fragment5_28_security_mail_setting.findViewById(R.id.security_mail_settings_bt_back);
		tv_back = (TextView) fragment5_28_security_mail_setting.findViewById(R.id.security_mail_settings_tv_back);
		ed_mail = (EditText) fragment5_28_security_mail_setting.findViewById(R.id.security_mail_settings_ed_mail);
		ed_mail.setText(C.getCurrentUser(TAG).getEmail().equals("0@0.0")?"":C.getCurrentUser(TAG).getEmail());
		
		if(from_setting_success)//从设置成功页面进入时，更换标题和说明
		{
			tv_title.setText(getResources().getString(R.string.app_name));
			tv_info.setText(getResources().getString(R.string.eur_security_mail_settings_tv_for));
		}
		bt_done.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				dismiss_Keybord();
				Map<String, String> parameter;
				if(PatternJudge.checkEmail(ed_mail.getText().toString().trim()) && (!ed_mail.getText().toString().trim().equals("")) && (!ed_mail.getText().toString().trim().equals("0@0.0")))
				{
					showProgress();
					// The protocol is built lazily from the current user's phone, password and
					// country code, then kept in the static C.cloudProtocol for reuse.
					if(C.cloudProtocol == null)
					{
						C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
					}
					
					parameter = C.cloudProtocol.setSecurityEmail(ed_mail.getText().toString().trim());
					mailSetting_Model.send_Mail(SEND_EMAIL, handler, parameter);
				}
				else 
				{
					Log.i(TAG+"bt_done.setOnClickListener", "ed_mail.getText()=="+ed_mail.getText().toString().trim());
					Toast.makeText(getActivity(), getResources().getString(R.string.emailiswrong), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		bt_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				goBack();
			}
		});
		
		tv_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				goBack();
			}
		});
	}
	/**
	 * @note 显示progress
	 * */
	private void showProgress()
	{
		dialogUtil.showProgressbar(getActivity(),layout, null);
	}
	
	/**
	 * @note 取消progress
	 * */
	private void cancelProgress()
	{
		dialogUtil.cancelProgress();
	}
	
	/**
	 * Hides the keyboard first, then forwards the event to the host activity and returns its
	 * result.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss_Keybord();
		return getActivity().onTouchEvent(event);
	}
	
	private void dismiss_Keybord() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the email field's window token; flag 0 hides the keyboard with no extra conditions.
		imm.hideSoftInputFromWindow(ed_mail.getWindowToken(), 0);
	}
	
	public void goBack()
	{
		// With the flag set, the host activity is finished after the success screen starts, so
		// Back cannot return here; otherwise the user-setting fragment is shown in the same
		// activity.
		if(Fragment5_28_security_mail_setting.from_setting_success)
		{
			Intent intent = new Intent(getActivity(),Act1_16_Setting_Success.class);
	        startActivity(intent);
	        getActivity().finish();
		}
		else 
		{
			Log.i(TAG, "C.getCurrentUser(TAG).getIpuList().size()" + (C.getCurrentUser(TAG).getIpuList() == null ? 0 : C.getCurrentUser(TAG).getIpuList().size()));
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_2_user_setting");
		}
	}
	
	/**
	 *设置完邮箱后，跳转
	 */
	private void toNext()
	{
		// Same split as goBack, but the flagged path opens the group-success screen instead of the
		// setting-success screen.
		if(Fragment5_28_security_mail_setting.from_setting_success)
		{
			Intent intent = new Intent(getActivity(),Act1_28_group_success.class);
	        startActivity(intent);
	        getActivity().finish();
		}
		else 
		{
			Log.i(TAG, "C.getCurrentUser(TAG).getIpuList().size()" + (C.getCurrentUser(TAG).getIpuList() == null ? 0 : C.getCurrentUser(TAG).getIpuList().size()));
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_2_user_setting");
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// The progress dialog is closed before any branch, so it also closes for failures and
			// unknown message codes.
			cancelProgress();
			switch (msg.what)
			{
			case SEND_EMAIL:
				// arg1 1 means the request got a reply; obj carries the result as a string, and
				// only "0" counts as success.
				if(msg.arg1 == 1)
				{
					String returnValue = (String)msg.obj;
					Log.i(TAG+"handler", "msg.what =="+msg.what+"    set email success returnValue="+returnValue);
					if(returnValue.equals("0"))
					{
						// The email is read from the field again rather than taken from the
						// request.
						C.getCurrentUser(TAG).setEmail(TAG, ed_mail.getText().toString().trim());
						toNext();
					}
					else 
					{
						Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
					}
				}
				else if(msg.arg1 == 4) 
				{
					Log.i(TAG+"handler", "msg.what =="+msg.what+"     msg.arg2=="+msg.arg2);
					ErrorCode.onDupLogin(getActivity(),msg.arg2);
				}
				else 
				{
					Log.i(TAG+"handler", "msg.what =="+msg.what+"     msg.arg2=="+msg.arg2);
					Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				}
				
				break;
				
			// Any other message code still shows the failure toast.
			default:
				Log.i(TAG+"handler", "msg.what =="+msg.what);
				Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
