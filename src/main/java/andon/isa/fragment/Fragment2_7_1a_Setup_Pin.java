/*
 * Lets the user set a four-character disarm PIN for, or remove, the echo entry passed in through
 * the static field echo. Save checks the typed length and, when it is 4, sends the PIN with the
 * current home ID through EchoHttpModel.setEchoInfo. Remove asks for confirmation and, on yes,
 * calls delEchoInfo. Both requests report to one Handler by message code, 231 or 232. On success
 * the Handler updates the shared EchoEntity and returns to the list screen; on failure it closes
 * the progress indicator and shows a toast or an error dialog.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.show.demo.model.Toast;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.Echo.EchoEntity;
import iSA.Echo.EchoHttpModel;
import iSA.common.R;

public class Fragment2_7_1a_Setup_Pin extends Fragment {

	private String TAG = "fragment2_7_1a_setup_pin";

	private View fragment2_7_1a_setup_pin;
	private EchoHttpModel echoHttpModel = new EchoHttpModel();
	private PDialogUtil dialogUtil;
	private Handler handler;

	private TextView tv_fragment2_7_1_echo_setuppin_save,tv_echo_remove;

	/**
	 * Must be set before this fragment's view is created: initUI reads echo.disarmPasscode, and
	 * the Handler writes back to the same object, so any screen holding that entity sees the
	 * change.
	 */
	public static EchoEntity echo;
	/**
	 * Message codes that tell the two replies apart in the Handler; the list screen uses 230.
	 */
	private final int setEchoInfo = 231;
	private final int delEcho = 232;
	private Dialog deleteEchoDialog = null;
	private Dialog setEchoDialog = null;
	private Dialog input4Dialog = null;
	private Dialog deleteEchoErrorDialog = null;
	private DialogActivity da = new DialogActivity();;

	private TextView tv_fragment2_7_1_echo_setuppin_back;
	private Button bt_fragment2_7_1_echo_setuppin_title;
	private EditText et_fragment2_7_1_echo_setuppin_name;
	private RelativeLayout rl_fragment2_7_1_echo_setuppin_settings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((Act_HomePage) getActivity()).hideAllSelection();
		fragment2_7_1a_setup_pin = inflater.inflate(
				R.layout.fragment2_7_1a_setup_pin, container, false);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		// Each branch closes the progress indicator before going back or reporting the failure.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, msg.what + " msg.arg1:" + msg.arg1 + " msg.arg2"
						+ msg.arg2);
				switch (msg.what) {
				case setEchoInfo:
					if (msg.arg1 == 1) {
						// The passcode is read from the field again when the reply arrives rather
						// than taken from the value sent, so text changed during the request is
						// what gets stored.
						echo.disarmPasscode = et_fragment2_7_1_echo_setuppin_name
								.getText().toString();
						dialogUtil.cancelProgress();
						goBack();
					} else {
						dialogUtil.cancelProgress();
						Toast.show(getActivity(), "failed", 1);
					}
					break;
				case delEcho:
					if (msg.arg1 == 1) {
						// Marking the entry as not in use makes the list screen send a later tap
						// on it to the integration screen instead of back here.
						echo.setIsUse(0);
						dialogUtil.cancelProgress();
						goBack();
					} else {
						dialogUtil.cancelProgress();
						showDeleteEchoErrorDialog();
					}
					break;
				}
				super.handleMessage(msg);
			}

		};
		initUI();
		onClick();
		return fragment2_7_1a_setup_pin;
	}

	private void initUI() {
		tv_fragment2_7_1_echo_setuppin_save = (TextView) fragment2_7_1a_setup_pin
				.findViewById(R.id.tv_fragment2_7_1_echo_setuppin_save);
		tv_echo_remove = (TextView) fragment2_7_1a_setup_pin
				.findViewById(R.id.tv_echo_remove);

		tv_fragment2_7_1_echo_setuppin_back = (TextView) fragment2_7_1a_setup_pin
				.findViewById(R.id.tv_fragment2_7_1_echo_setuppin_back);
		bt_fragment2_7_1_echo_setuppin_title = (Button) fragment2_7_1a_setup_pin
				.findViewById(R.id.bt_fragment2_7_1_echo_setuppin_title);
		et_fragment2_7_1_echo_setuppin_name = (EditText) fragment2_7_1a_setup_pin
				.findViewById(R.id.et_fragment2_7_1_echo_setuppin_name);
		rl_fragment2_7_1_echo_setuppin_settings = (RelativeLayout) fragment2_7_1a_setup_pin
				.findViewById(R.id.rl_fragment2_7_1_echo_setuppin_settings);
		// Prefills the field only for a non-null, non-empty passcode; otherwise the field keeps
		// its layout default.
		if (echo.disarmPasscode != null && !echo.disarmPasscode.equalsIgnoreCase("")) {
			et_fragment2_7_1_echo_setuppin_name.setText(echo.disarmPasscode);
		}
		// Sets the keyboard's action key to Send, which the editor action listener below treats as
		// a request to hide the keyboard.
		et_fragment2_7_1_echo_setuppin_name.setImeOptions(EditorInfo.IME_ACTION_SEND);
		dialogUtil = PDialogUtil.getInstance();
	}

	private void onClick() {
		tv_fragment2_7_1_echo_setuppin_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String echoPass = et_fragment2_7_1_echo_setuppin_name.getText()
						.toString();
				// the PIN must be exactly 4 characters
				if (echoPass.equals("")) {
					showInto4Dialog();
				} else {
					// Only the length is checked, and an empty entry gets the same invalid-PIN
					// dialog: "123" (3) or "12345" (5) is refused, while "1234" (4) is sent.
					if (echoPass.length() != 4) {
						showInto4Dialog();
					} else {
						// The request carries only the home ID and the PIN, no field of echo, and
						// its reply comes back through handler as code 231.
						echoHttpModel.setEchoInfo(getActivity(), handler,
								setEchoInfo, C.getCurrentHome().getHomeID(),
								echoPass);
						// The indicator opens after the request is issued and is closed by the
						// Handler on either outcome, or by onDestroyView if the view goes first.
						dialogUtil
								.showProgressbar(getActivity(),
										rl_fragment2_7_1_echo_setuppin_settings,
										null);

					}
				}

			}
		});

		tv_echo_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteEchoDialog();
			}
		});

		tv_fragment2_7_1_echo_setuppin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		bt_fragment2_7_1_echo_setuppin_title
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		et_fragment2_7_1_echo_setuppin_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_fragment2_7_1_echo_setuppin_name.setFocusable(true);
			}
		});
		
		// Tapping the settings area outside the field hides the soft keyboard.
		rl_fragment2_7_1_echo_setuppin_settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			dismiss_Keybord();
			}
		});
		et_fragment2_7_1_echo_setuppin_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		    	// Matches the Send and Done actions, and an Enter key event only on ACTION_DOWN,
		    	// ignoring its ACTION_UP.
		    	if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE  
	                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()  
	                    && KeyEvent.ACTION_DOWN == event.getAction())) {  
		    		dismiss_Keybord(); 
	            } 
		    		  
		        // Returning false leaves the action unconsumed, so the system's default handling
		        // for it still runs.
		        return false;  
		    }  
		});  
	}
	
	private void dismiss_Keybord() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
        // Flags of 0 hide the keyboard however it was shown; the field's window token identifies
        // the window to hide it from.
        imm.hideSoftInputFromWindow(et_fragment2_7_1_echo_setuppin_name.getWindowToken(), 0);
	}

	public void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment2_7_0_ShowEchoMain");
	}

	/**
	 * The type given at construction picks the action: a yes on type 1, the delete confirmation,
	 * sends delEchoInfo for the current home and opens the progress indicator. Yes on types 2 and
	 * 3, and every no, only log.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private int dialogType = 0;

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		public DialogClickListener(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			if (dialogType == 1) {
				echoHttpModel.delEchoInfo(getActivity(), handler, delEcho, C
						.getCurrentHome().getHomeID());
				dialogUtil.showProgressbar(getActivity(),
						rl_fragment2_7_1_echo_setuppin_settings, null);

			}
			if (dialogType == 2) {

			}
			if (dialogType == 3) {

			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
			if (dialogType == 1) {

			}
		}
	}

	/**
	 * Built once with Yes and Cancel buttons wired to type 1; later calls show the same dialog
	 * again only when it is hidden.
	 */
	protected void showDeleteEchoDialog() {
		if (deleteEchoDialog == null) {
			DialogClickListener dialogClick = new DialogClickListener(1);
			deleteEchoDialog = da.init(getActivity(), "",
					getString(R.string.echo_removeinfo),
					getString(R.string.Yes),
					getString(R.string.isc5_installation_title_cancel),
					dialogClick, true);
		} else {
			if (!this.deleteEchoDialog.isShowing()) {
				this.deleteEchoDialog.show();
			}
		}
	}

	protected void showSetEchoDialog() {
		if (setEchoDialog == null) {
			DialogClickListener dialogClick = new DialogClickListener(2);
			setEchoDialog = da.init(
					getActivity(),
					"",
					getString(R.string.isc5_timelapse_picture_snapshot_delete),
					getString(R.string.isc5_timelapse_delete),
					getString(R.string.isc5_installation_title_cancel),
					dialogClick, true);
		} else {
			if (!this.setEchoDialog.isShowing()) {
				this.setEchoDialog.show();
			}
		}
	}

	protected void showInto4Dialog() {
		if (input4Dialog == null) {
			// Type 3 yes only logs, so closing the invalid-PIN dialog leaves the typed text in
			// place for correction.
			DialogClickListener dialogClick = new DialogClickListener(3);
			input4Dialog = da.init(getActivity(),
					getString(R.string.echo_incalidpin),
					getString(R.string.echo_enter4int),
					getString(R.string.OK), "", dialogClick, true);
		} else {
			if (!this.input4Dialog.isShowing()) {
				this.input4Dialog.show();
			}
		}
	}

	protected void showDeleteEchoErrorDialog() {
		if (deleteEchoErrorDialog == null) {
			// Uses listener type 2, whose yes only logs, so confirming the error dialog has no
			// further effect and the user stays on this screen.
			DialogClickListener dialogClick = new DialogClickListener(2);
			deleteEchoErrorDialog = da.init(getActivity(),
					getString(R.string.echo_delete_failed_title),
					getString(R.string.echo_delete_failed_info),
					getString(R.string.OK), "", dialogClick, true);
		} else {
			if (!this.deleteEchoErrorDialog.isShowing()) {
				this.deleteEchoErrorDialog.show();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Closes the progress indicator if a request is still pending, so it does not stay up
		// after this view is torn down.
		if (dialogUtil.isShowing()) {
			dialogUtil.cancelProgress();
		}
		super.onDestroyView();
	}
}
