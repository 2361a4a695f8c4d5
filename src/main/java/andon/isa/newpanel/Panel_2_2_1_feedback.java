/*
 * Collects a star rating, a description and an email address, and sends them through a model
 * object as a feedback request. The email field's watcher enables the send control only for a
 * well-formed address. Sending disables the inputs until the model's handler callback answers. On
 * a reply, ratings of 4 or more open a dialog, and lower ratings return to the screen named in the
 * static fragment field. After a successful high-rated send, the next onResume also navigates
 * back.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.isa.fragment.Act_HomePage;
import andon.isa.panelModel.Zendesk_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

public class Panel_2_2_1_feedback extends Fragment {
    private String TAG = "panel_2_2_1_feedback";
    private View panel_2_2_1_feedback;
    
	private RatingBar ratingbar;//星级评价
	private EditText feedback_ed_info;
	private EditText feedback_email;
	private TextView feedback_tv_back;
	private TextView feedback_tv_edit;
	private Button feedback_bt_back;
	private PDialogUtil pDialog;
	private RelativeLayout feedback_layout;
	public boolean sendSuccess = false;

	/**
	 * Static, so the return target is shared by every instance; callers set it through setFragment
	 * before this page is shown, and toBack reads it.
	 */
	private static String fragment = "";

	public static String getFragment() {
		return fragment;
	}

	public static void setFragment(String fragment) {
		Panel_2_2_1_feedback.fragment = fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	    FragmentFactory.putFragment(getActivity(), 1, "Panel_2_3_members");
		((Act_HomePage) getActivity()).clearAndchosenSelection(1) ;
		((Act_HomePage) getActivity()).hideAllSelection();
		panel_2_2_1_feedback = inflater.inflate(R.layout.panel_2_2_1_feedback,
				container, false);
		// Reset on each view creation so a success flag from an earlier send does not trigger the
		// automatic return in onResume.
		sendSuccess = false;
		pDialog = PDialogUtil.getInstance();
		init();

		((Act_HomePage) getActivity()).closeMenu();
		return panel_2_2_1_feedback;
	}

	public void init() {
		feedback_layout = (RelativeLayout) panel_2_2_1_feedback
				.findViewById(R.id.feedback_layout);
		ratingbar = (RatingBar) panel_2_2_1_feedback
				.findViewById(R.id.feedback_ratingBar);
		feedback_ed_info = (EditText) panel_2_2_1_feedback
				.findViewById(R.id.feedback_ed_info);
		feedback_email = (EditText) panel_2_2_1_feedback
				.findViewById(R.id.feedback_email);
		feedback_tv_back = (TextView) panel_2_2_1_feedback
				.findViewById(R.id.feedback_tv_back);
		feedback_bt_back = (Button) panel_2_2_1_feedback
				.findViewById(R.id.feedback_bt_back);
		feedback_tv_edit = (TextView) panel_2_2_1_feedback
				.findViewById(R.id.feedback_bt_edit);
		// The send control starts grey; the email watcher later turns it green and enables it once
		// the address passes the check.
		feedback_tv_edit.setTextColor(Color.parseColor("#d9d9d9"));
		onClick();
	}

	private void showProgress() {
		Log.i(TAG, "showProgress-------------");
		// Each input is disabled while the request runs. Because toBack checks feedback_tv_back's
		// enabled state, the back controls do nothing until cancelProgress re-enables them.
		pDialog.showProgressbar(getActivity(), feedback_layout, null);
		feedback_ed_info.setEnabled(false);
		feedback_email.setEnabled(false);
		feedback_tv_back.setEnabled(false);
		feedback_bt_back.setEnabled(false);
		feedback_tv_edit.setEnabled(false);
	}


	private void cancelProgress() {
		pDialog.cancelProgress(TAG);
		feedback_ed_info.setEnabled(true);
		feedback_email.setEnabled(true);
		feedback_tv_back.setEnabled(true);
		feedback_bt_back.setEnabled(true);
		feedback_tv_edit.setEnabled(true);
	}


	public void onClick() {

		feedback_tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		feedback_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		feedback_tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "feedback_tv_edit click");
				sendEvaluation();
			}
		});
		feedback_email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(TAG, "ticket_ed_email onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i(TAG, "ticket_ed_email beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "ticket_ed_email afterTextChanged");
				String email = feedback_email.getText().toString();
				// Both the pattern check and a non-blank value are required; any other text
				// disables the send control and turns it grey again.
				if ((PatternJudge.checkEmail(email) && !email.trim().equals(""))) {
					Log.i(TAG, "email 格式正确");
					feedback_tv_edit.setTextColor(Color.parseColor("#99cc33"));
					feedback_tv_edit.setEnabled(true);
					feedback_tv_edit.postInvalidate();
				}else{
					Log.i(TAG, "email 格式错误");
					feedback_tv_edit.setEnabled(false);
					feedback_tv_edit.setTextColor(Color.parseColor("#d9d9d9"));					
				}
				feedback_tv_edit.postInvalidate();
				Log.i(TAG, "in email ticket_bt_send enabled="
						+ feedback_tv_edit.isEnabled());
			}
		});
		

	}
	
	/**
	 * Only an empty trimmed address is rejected here; the pattern check happens in the watcher.
	 * For a rating of 4.5 and the description "hi", the content becomes "Rate: 4.5 \n Description:
	 * hi".
	 */
	public void sendEvaluation() {
		float star = ratingbar.getRating();// 获取评价等级
		String info = "Description: "+feedback_ed_info.getText().toString();
		String email = feedback_email.getText().toString().trim();
		Log.i(TAG, "info="+info);
		Log.i(TAG, "email="+email+",patt="+PatternJudge.checkEmail(email));
		Log.i(TAG, "star="+star);
		if (!email.trim().equals("")) {
			showProgress();
			Zendesk_Model model = new Zendesk_Model(getActivity(), handler);
			String content = "Rate: "+star+" \n "+info;
			// The address passed last is the raw field text, not the trimmed copy checked above.
			model.sendProblem("iSmartAlarm Feedback", content,
					"feedback@mail.example", "11111111", null,feedback_email.getText().toString());
		} else {
			C.show(getActivity(), getResources().getString(R.string.emailiswrong));
		}
	}
	
	Handler.Callback zendeskcallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The progress view is cancelled and the inputs are re-enabled before the isAdded
			// check, so this happens even when the result is then dropped.
			cancelProgress();
			// A result that arrives after the page was left is dropped.
			if (!isAdded()) {
				return false;
			}
			switch (msg.what) {
			// A rating of 4 or more sets sendSuccess and shows the dialog, so the page stays put.
			// A lower rating returns at once. The success toast is shown in both cases.
			case 100:
				if(ratingbar.getRating()>=4){//大于4星时弹出在market上评分对话框
					sendSuccess = true;
					showDialog();
				}else {//小于四星时自动返回
					toBack();	
				}
				Toast.makeText(getActivity(), getResources().getString(R.string.feedbacksuccess) , Toast.LENGTH_LONG).show();
				break;
			case 101:
				// On 101, a high rating still opens the same dialog, but sendSuccess stays false,
				// so onResume will not return automatically.
				if(ratingbar.getRating()>=4){//大于4星时弹出在market上评分对话框
					showDialog();
				}
				Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			return false;
		}
	};
	/**
	 * Created with no explicit looper, so it is bound to the thread that constructs the fragment;
	 * the model posts its results here.
	 */
	Handler handler = new Handler(zendeskcallback);
	
	public void showDialog() {
		feedbackOnclick fbOnclick = new feedbackOnclick() ;
		try {
			DialogActivity mPopup = new DialogActivity();
      		mPopup.init(getActivity(), 	                
                      	getResources().getString(R.string.success), 
                      	getResources().getString(R.string.ticketinfo),
                      	getResources().getString(R.string.feedback_dialog_ok), 
                      	getResources().getString(R.string.feedback_dialog_no), 
                      	fbOnclick,                    	
                      	false);   		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class feedbackOnclick implements DialogActivity.BtnOnclick{

		@Override
		public void yesOnclick() {
			Log.i(TAG+"feedbackOnclick()","yesOnclick()");
			//跳转至market  评论页面
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=iSA.common");
			intent.setData(content_url);
			getActivity().startActivity(intent);
			
		}

		@Override
		public void noOnclick() {
			toBack();	
		}
		
	}
	
	public void toBack() {
		Log.i(TAG, "back fragment="+fragment);
		// A disabled back control means a request is still in progress, so the navigation is
		// skipped.
		if (!feedback_tv_back.isEnabled()) {
			Log.i(TAG,"toBack is enabled");
		} else {
			// Marks the menu as open for the home page before the previous screen is shown again.
			Act_HomePage.setIsopenmenu(true);
			FragmentFactory.getFragmentInstance(getFragmentManager(), fragment);
		}
	}
	public static final boolean isTest = false ;

	@Override
	public void onResume() {
		// After a successful high-rated send, the page leaves itself on resume unless the isTest
		// constant is set.
		if(sendSuccess&&!isTest){
			toBack();
		}
		
		super.onResume();
	}

}
