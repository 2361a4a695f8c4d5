/*
 * Feedback form with a rating bar, a description box and an email box. sendEvaluation builds a
 * body from the rating and description, shows a progress overlay that disables the controls, and
 * passes the text and handler to a model. The handler's callback later clears the overlay and
 * reacts to message codes 100 and 101, either by opening a dialog or by going back. The back
 * buttons, the dialog's no choice and onResume all go through toBack, which opens the fragment
 * named in the static fragment field, so setFragment has to be called before leaving.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.PatternJudge;
import andon.isa.panelModel.Zendesk_Model;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class ShowDemo_Panel_2_2_1_feedback extends Fragment {
	
	private String TAG = "ShowDemo_Panel_2_2_1_feedback";
	public static final boolean isTest = false;
	
	/**
	 * Set only after a code 100 reply with a rating of 4 or more, just before the dialog opens.
	 * onResume reads it so that returning here afterwards navigates back. It is reset in each
	 * onCreateView.
	 */
	public boolean sendSuccess = false;
	
	/**
	 * Static, so it is shared by every instance and outlives recreation; it names the fragment
	 * that toBack returns to.
	 */
	private static String fragment = "";
	
	public static String getFragment() {
		return fragment;
	}

	public static void setFragment(String fragment) {
		ShowDemo_Panel_2_2_1_feedback.fragment = fragment;
	}
	
	//feedback
	private RatingBar ratingbar;
	private EditText feedback_email;
	private EditText feedback_ed_info;
	private TextView feedback_tv_back;
	private Button feedback_bt_back ;
	private RelativeLayout feedback_layout;
	private TextView feedback_tv_edit;

	//panel 2-2-1
	private View panel_2_2_1_feedback;
	
	private PDialogUtil pDialog;
	
	/**
	 * The host activity must be ShowDemon_Act_HomePage or the casts fail. The form is inflated and
	 * wired before the menu is closed.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		((ShowDemon_Act_HomePage)getActivity()).clearAndchosenSelection(1);
		panel_2_2_1_feedback = inflater.inflate(R.layout.panel_2_2_1_feedback, container, false);
		sendSuccess = false;
		
		pDialog = PDialogUtil.getInstance();
		init();
		((ShowDemon_Act_HomePage)getActivity()).closeMenu();
		return panel_2_2_1_feedback;
	}
	
	
	public void init() {
		
		feedback_layout = (RelativeLayout) panel_2_2_1_feedback.findViewById(R.id.feedback_layout);
		ratingbar=(RatingBar) panel_2_2_1_feedback.findViewById(R.id.feedback_ratingBar);
		feedback_ed_info = (EditText) panel_2_2_1_feedback.findViewById(R.id.feedback_ed_info);
		feedback_email = (EditText) panel_2_2_1_feedback.findViewById(R.id.feedback_email);
	
		feedback_tv_back = (TextView) panel_2_2_1_feedback.findViewById(R.id.feedback_tv_back);
		feedback_bt_back = (Button) panel_2_2_1_feedback.findViewById(R.id.feedback_bt_back);
		feedback_tv_edit = (TextView) panel_2_2_1_feedback.findViewById(R.id.feedback_bt_edit);
		feedback_tv_edit.setTextColor(Color.parseColor("#d9d9d9"));
		onClick();
		
	}
	
	/**
	 * Because toBack checks feedback_tv_back.isEnabled(), back taps are ignored from here until
	 * cancelProgress enables it again.
	 */
	private void showProgress() {
		
		Log.i(TAG, "showProgress-------------");
		pDialog.showProgressbar(getActivity(),feedback_layout, null);
		feedback_ed_info.setEnabled(false);
		feedback_email.setEnabled(false);
		feedback_tv_back.setEnabled(false);
		feedback_bt_back.setEnabled(false);
		feedback_tv_edit.setEnabled(false);
		
	
		
	}
	
	/**
	 * This enables feedback_tv_edit and feedback_email again, which onClick had disabled; the
	 * rating bar stays disabled.
	 */
	private void cancelProgress() {
		
		pDialog.cancelProgress(TAG);
		feedback_ed_info.setEnabled(true);
		feedback_email.setEnabled(true);
		feedback_tv_back.setEnabled(true);
		feedback_bt_back.setEnabled(true);
		feedback_tv_edit.setEnabled(true);
		

		
		
	}
	/**
	 * Only the description box stays editable after this, since the edit label, email field and
	 * rating bar end up disabled.
	 */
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
		feedback_tv_edit.setEnabled(false);
		feedback_email.setEnabled(false);
		ratingbar.setEnabled(false);
	}



	
	/**
	 * A send happens only when the trimmed email is non-blank. PatternJudge.checkEmail is only
	 * logged, so a malformed but non-empty address still goes out.
	 */
	public void sendEvaluation() {
		
		float star=ratingbar.getRating();
		String info="Description: " +feedback_ed_info.getText().toString();
		String email=feedback_email.getText().toString().trim();
		Log.i(TAG, "info="+info);
		Log.i(TAG, "email="+email+",patt="+PatternJudge.checkEmail(email));			
		Log.i(TAG, "star="+star);
		// An email of "  " trims to empty, takes the else branch and shows an error toast without
		// showing progress.
		if (!email.trim().equals("")) {
			showProgress();
		
		
		Zendesk_Model model= new Zendesk_Model(getActivity(), handler);
		// For example, rating 4.5 and description "ok" give "Rate: 4.5 ", a line break, then "
		// Description: ok".
		String str="Rate: "+star+" \n "+info;
		// The reply arrives on handler. The last argument is the untrimmed email text, not the
		// trimmed copy checked above.
		model.sendProblem("iSmartAlarm Feedback", str, 
				"feedback@mail.example", "PASSWORD_PLACEHOLDER", null, feedback_email.getText().toString());
		
		
		}
		else {
			
			C.show(getActivity(), getResources().getString(R.string.emailiswrong));

		}
		
	}
	

	
	
	/**
	 * Progress is cleared first, so the back guard is enabled again before any toBack call below.
	 */
	Handler.Callback zendeskcallback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			cancelProgress();
			switch (msg.what) {
			// A rating of 4 or more (4.0 qualifies, 3.5 does not) sets sendSuccess and opens the
			// dialog; lower ratings go straight back. The success toast shows in both cases.
			case 100:
				if (ratingbar.getRating()>=4) {
					sendSuccess = true;
					showDialog();
				}else { 
					toBack();
				}
				
				
				Toast.makeText(getActivity(), getResources().getString(R.string.feedbacksuccess), Toast.LENGTH_LONG).show();
				break;
			// Ratings of 4 or more still open the dialog, but sendSuccess stays false, so onResume
			// will not navigate back.
			case 101:
		
				if (ratingbar.getRating()>=4) {
					showDialog();
				}
				Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
			// Returning false lets Handler.handleMessage run as well. Any other message code only
			// clears progress.
			return false;
		}
	};
	Handler handler = new Handler(zendeskcallback);
	public void showDialog(){
		feedbackOnclick fbOnclick=new feedbackOnclick();
	try{
		DialogActivity dialog=new DialogActivity();
		dialog.init(getActivity(), getResources()
				.getString(R.string.success), getResources().getString(R.string.ticketinfo), getResources()
				.getString(R.string.feedback_dialog_ok), 
				getResources().getString(R.string.feedback_dialog_no), fbOnclick, false);
		
		}catch (Exception e) {
		e.printStackTrace();
		}
	}
	/**
	 * Yes opens a page through an ACTION_VIEW intent and leaves this fragment in place, relying on
	 * onResume and sendSuccess to go back later; no goes back at once.
	 */
	class feedbackOnclick implements DialogActivity.BtnOnclick{
		@Override
		public void yesOnclick() {
			Log.i(TAG+"feedbackOnclick()", "yesOnclick()");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url=Uri.parse("https://play.google.com/store/apps/details?id=iSA.common");
			intent.setData(content_url);
			getActivity().startActivity(intent);
		
		}
		@Override
		public void noOnclick() {
				toBack();	
		}
		
	}
	public void toBack(){
		Log.i(TAG, "back fragment="+fragment);
		// A disabled back label means a send is in progress, so navigation is skipped.
		if (!feedback_tv_back.isEnabled() ) {
			Log.i(TAG, "toBack is enabled");
			return;
		}
		ShowDemon_Act_HomePage.setIsopenmenu(true);
		ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),fragment );
	}
	

	
	@Override
	public void onResume() {
		// After a successful high-rated send, coming back here, for example from the opened page,
		// goes straight to the previous fragment.
		if (sendSuccess) {
			
			toBack();
		}
		
		super.onResume();
	}
}
