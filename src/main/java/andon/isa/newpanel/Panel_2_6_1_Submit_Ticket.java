/*
 * Lets the user type a problem description and a reply e-mail and submit them to the help desk. A
 * text watcher enables Send only while the trimmed address is non-empty and passes
 * PatternJudge.checkEmail. sendTicket locks every input behind a progress bar and hands the text
 * to the help-desk model, which replies on this page's handler with 100 or 101. The handler
 * unlocks the form, then either shows a success toast and leaves, or shows a failure toast and
 * stays. The back actions treat the enabled state of the back label as the sign that no send is
 * running.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.isa.fragment.Act_HomePage;
import andon.isa.panelModel.Zendesk_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

/**
 * Support ticket form of the help center: a description and a reply address, sent to the help
 * desk like the feedback form. Send is enabled only for a valid address; on success the page
 * returns to the help center.
 */
public class Panel_2_6_1_Submit_Ticket extends Fragment {
	private String TAG = "panel_2_6_1_submit_ticket";
	private View panel_2_6_1_submit_ticket;

	private RelativeLayout ticket_layout;
	private EditText ticket_ed_info;
	private EditText ticket_ed_email;
	private TextView ticket_tv_back;
	private Button ticket_bt_back;
	private TextView ticket_bt_send;
	private PDialogUtil pDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((Act_HomePage) getActivity()).clearAndchosenSelection(4);
		panel_2_6_1_submit_ticket = inflater.inflate(R.layout.panel_2_6_1_submit_ticket, container, false);
		pDialog = PDialogUtil.getInstance();
		init();
		return panel_2_6_1_submit_ticket;
	}

	private void init() {
		ticket_layout = (RelativeLayout) panel_2_6_1_submit_ticket.findViewById(R.id.ticket_layout);
		ticket_ed_info = (EditText) panel_2_6_1_submit_ticket.findViewById(R.id.ticket_ed_info);
		ticket_ed_email = (EditText) panel_2_6_1_submit_ticket.findViewById(R.id.ticket_ed_email);
		ticket_tv_back = (TextView) panel_2_6_1_submit_ticket.findViewById(R.id.ticket_tv_back);
		ticket_bt_back = (Button) panel_2_6_1_submit_ticket.findViewById(R.id.ticket_bt_back);
		ticket_bt_send = (TextView) panel_2_6_1_submit_ticket.findViewById(R.id.ticket_bt_send);
		// Starts disabled because the e-mail field starts empty; only the watcher below, or
		// cancelProgress, turns it on.
		ticket_bt_send.setEnabled(false);

		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		};
		ticket_tv_back.setOnClickListener(back);
		ticket_bt_back.setOnClickListener(back);
		ticket_bt_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTicket();
			}
		});
		ticket_ed_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String email = ticket_ed_email.getText().toString().trim();
				// The empty check runs first, so checkEmail is never given an empty string. For
				// example, an entry of only spaces trims to "" and leaves Send off.
				ticket_bt_send.setEnabled(!email.equals("") && PatternJudge.checkEmail(email));
			}
		});
	}

	private void showProgress() {
		pDialog.showProgressbar(getActivity(), ticket_layout, null);
		ticket_ed_info.setEnabled(false);
		ticket_ed_email.setEnabled(false);
		// Disabling the back label is what blocks leaving mid-send, because toBack checks its
		// enabled state.
		ticket_tv_back.setEnabled(false);
		ticket_bt_back.setEnabled(false);
		ticket_bt_send.setEnabled(false);
	}

	private void cancelProgress() {
		pDialog.cancelProgress(TAG);
		// Runs for every reply the handler receives, success or failure, so the form becomes
		// editable again.
		ticket_ed_info.setEnabled(true);
		ticket_ed_email.setEnabled(true);
		ticket_tv_back.setEnabled(true);
		ticket_bt_back.setEnabled(true);
		ticket_bt_send.setEnabled(true);
	}

	private void sendTicket() {
		String email = ticket_ed_email.getText().toString().trim();
		// The prefix goes only into the description text; the e-mail is passed separately as the
		// requester.
		String info = "Description: " + ticket_ed_info.getText().toString();
		Log.i(TAG, "sendTicket email=" + email);
		// An empty address stops here with a message, before any progress bar or request starts.
		if (email.equals("")) {
			C.show(getActivity(), getResources().getString(R.string.emailiswrong));
			return;
		}
		showProgress();
		// A new model is built for each send, and its result comes back through the handler below.
		Zendesk_Model model = new Zendesk_Model(getActivity(), handler);
		// The subject comes from a string resource, and the two fixed arguments are sent as the
		// help-desk account's Basic credentials. The null name makes the model use the requester's
		// e-mail as the name.
		model.sendProblem(getResources().getString(R.string.more_ticket), info, "feedback@mail.example",
				"11111111", null, email);
	}

	/** 100 is the help desk's success reply and 101 its failure. */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Progress is cancelled before the switch, so the form unlocks for every message,
			// including codes other than 100 and 101.
			cancelProgress();
			switch (msg.what) {
			case 100:
				Toast.makeText(getActivity(), getResources().getString(R.string.ticketsuccess), Toast.LENGTH_LONG).show();
				// toBack goes through here because cancelProgress has just re-enabled the back
				// label.
				toBack();
				break;
			case 101:
				Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			return true;
		}
	});

	/** Back to the help center, unless a send is still running. */
	public void toBack() {
		// The back label is disabled only between showProgress and cancelProgress, so a back press
		// during a send is ignored.
		if (ticket_tv_back.isEnabled()) {
			FragmentFactory.getFragmentInstance(getFragmentManager(), "act5_19_Help_Center");
		}
	}
}
