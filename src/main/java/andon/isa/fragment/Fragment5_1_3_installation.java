/*
 * Lets the user enter a four-digit primary keypad PIN on an on-screen keyboard and submits it
 * through KeyPadFunction for the current home. Continue builds a KeyPad_PWD, turns it into JSON
 * with the home's secret key and passes it to addKeypadPwdType with request code 700001 and
 * handler, while a progress overlay covers layout. The handler removes the overlay and, when arg1
 * is 1, goes to the security mail page or to the completed activity depending on the static
 * showEmail; otherwise it shows a dialog whose noOnclick callback sends the same request again.
 * The back controls leave for Act1_16_Setting_Success.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.database.KeyPad_PWD;
import andon.isa.newpanel.Panel_1_4_3_1_Completed;
import andon.isa.panelModel.KeyPadFunction;
import andon.isa.sortlist.ClearEditText;
import andon.isa.start.Act1_16_Setting_Success;
import andon.isa.util.FragmentFactory;
import andon.isa.util.KeyboardUtil;
import andon.isa.util.PDialogUtil;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

/**
 * 设置键盘页面
 */
public class Fragment5_1_3_installation extends Fragment {
	public final static String TAG = "Fragment5_1_3_installation";

	private View fragment5_1_3_installation;
	private RelativeLayout layout;

	// 页面控件
	private Button bt_fragment5_1_3_installation_back;
	private TextView tv_fragment5_1_3_installation_back;
	private TextView tv_fragment5_1_3_installation_continue;
	private ClearEditText keypad_ed_pwd;

	private View keyboard;
	private Dialog showNoSetPwdDialog = null;

	private DialogActivity da = new DialogActivity();

	private KeyPadFunction ketPadFunction;

	/**
	 * Read only after a successful save: true leads to the security mail settings page, false to
	 * the completed-setup activity.
	 */
	public static boolean showEmail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cast on the next line means the host activity must be an Act_HomePage, otherwise a
		// ClassCastException is thrown.
		FragmentFactory.putFragment(getActivity(), 1,
				"fragment5_1_3_installation");
		((Act_HomePage) getActivity()).hideAllSelection();

		fragment5_1_3_installation = inflater.inflate(
				R.layout.fragment5_1_3_installation, container, false);
		getActivity().findViewById(R.id.home_security_linear_one)
				.setVisibility(View.GONE);

		ketPadFunction = new KeyPadFunction();

		initUI();

		onClickEvent();

		return fragment5_1_3_installation;
	}

	private void initUI() {

		keypad_ed_pwd = (ClearEditText) fragment5_1_3_installation
				.findViewById(R.id.keypad_ed_pwd);
		// The field is disabled and handed to KeyboardUtil, so its digits come from the keyboard
		// built from this page's view rather than from direct typing.
		keypad_ed_pwd.setEnabled(false);
		keyboard = fragment5_1_3_installation.findViewById(R.id.keyboard_view);
		KeyboardUtil keyboardUtil = new KeyboardUtil(
				fragment5_1_3_installation, getActivity(), keypad_ed_pwd);
		keyboardUtil.showKeyboard();
		layout = (RelativeLayout) fragment5_1_3_installation
				.findViewById(R.id.layout);

		bt_fragment5_1_3_installation_back = (Button) fragment5_1_3_installation
				.findViewById(R.id.bt_fragment5_1_3_installation_back);
		tv_fragment5_1_3_installation_back = (TextView) fragment5_1_3_installation
				.findViewById(R.id.tv_fragment5_1_3_installation_back);
		tv_fragment5_1_3_installation_continue = (TextView) fragment5_1_3_installation
				.findViewById(R.id.tv_fragment5_1_3_installation_continue);
	}

	private void showProgress() {
		PDialogUtil.getInstance().showProgressbar(getActivity(), layout, null);
	}

	private void cancelProgress() {
		PDialogUtil.getInstance().cancelProgress();
	}

	private void onClickEvent() {
		bt_fragment5_1_3_installation_back
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toBack();
					}
				});

		tv_fragment5_1_3_installation_back
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toBack();
					}
				});

		tv_fragment5_1_3_installation_continue
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Any length other than exactly four characters makes the tap do nothing,
						// with no message and no request.
						if (keypad_ed_pwd.length() == 4) {
							showProgress();

							KeyPad_PWD kpp = new KeyPad_PWD();

							kpp.setPwd(keypad_ed_pwd.getText().toString());
							kpp.setName(getActivity().getResources()
									.getString(R.string.keypad_primary));
							kpp.setEnable_state(1);
							kpp.setSchedule_type(1);
							kpp.setIs_primary(1);

							// This block only logs; whatever it finds, the request below is still
							// sent, and it reads getCurrentHome() again for the home ID and secret
							// key.
							try {
								if (kpp == null) {
									Log.i(TAG, "kpp is null");
								}

								if (C.getCurrentHome().getSecretKey() == null) {
									Log.i(TAG, "secretkey is null");
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG, "secretkey err=" + e.toString());
							}

							// 700001 is the request code echoed back in msg.what, and it must
							// match the case in handler or the result is ignored and the progress
							// overlay stays up.
							ketPadFunction.addKeypadPwdType(getActivity(),
									handler, 700001,
									C.getCurrentHome().getHomeID(),KeyPad_PWD.keyPadPasswordListToJson(kpp, C.getCurrentHome().getSecretKey()));

						}
					}
				});

	}

	public void toBack() {
		FragmentFactory.FragmentToAct(getActivity(), Act1_16_Setting_Success.class);
	}

	/**
	 * The result arrives as a message: what is the request code and arg1 is the outcome, with 1
	 * meaning the PIN was saved.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 设置主控键盘密码
			case 700001: {
				cancelProgress();
				if (msg.arg1 == 1) {
					
					if(showEmail){
						// The flag on the mail settings page is set before switching to it, so it
						// is in place when that page is created.
						Fragment5_28_security_mail_setting.from_setting_success = true;
						FragmentFactory.getFragmentInstance(getFragmentManager(),
								"fragment5_28_security_mail_setting");	
					}else{
						
						Panel_1_4_3_1_Completed.isFromDevice = true;
						FragmentFactory.FragmentToAct(getActivity(), Panel_1_4_3_1_Completed.class);
						
					}
					
					
				} else {
					// Failure logs arg1 and arg2 for diagnosis and offers a retry through the
					// dialog.
					showNoSetPwdDialog();
					Log.e(TAG, "set KeyPad Password failed" + "arg1"
							+ msg.arg1 + "arg2" + msg.arg2);
				}
				break;
			}

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The first failure builds the dialog through da.init with listener type 1; later failures
	 * reuse it and call show only when it is not already showing, so repeated failures never stack
	 * dialogs.
	 */
	private void showNoSetPwdDialog() {
		if (showNoSetPwdDialog == null) {
			DialogClickListener dl = new DialogClickListener(1);
			showNoSetPwdDialog = da.init(getActivity(), getActivity()
					.getResources().getString(R.string.keypad_nosavepin),
					getResources().getString(R.string.Cancel),
					getString(R.string.Retry), "", dl, true);
		} else if (!showNoSetPwdDialog.isShowing()) {
			showNoSetPwdDialog.show();
		}
	}

	class DialogClickListener implements DialogActivity.BtnOnclick {

		private int dialogType = 0;// 对话框类型
		// type:1表示密码设置不成功是否重试.

		public DialogClickListener(int type) {
			dialogType = type;
		}

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			if (dialogType == 1) {

			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
			if (dialogType == 1) {

				// The retry repeats the continue logic with the current field value, so if the
				// field no longer holds four characters nothing is sent and no progress overlay
				// appears.
				if (keypad_ed_pwd.length() == 4) {
					showProgress();

					KeyPad_PWD kpp = new KeyPad_PWD();

					kpp.setPwd(keypad_ed_pwd.getText().toString());
					kpp.setName(getActivity().getResources().getString(
							R.string.keypad_primary));
					kpp.setEnable_state(1);
					kpp.setSchedule_type(1);
					kpp.setIs_primary(1);

					ketPadFunction.addKeypadPwdType(getActivity(), handler, 700001, C.getCurrentHome().getHomeID(),KeyPad_PWD.keyPadPasswordListToJson(kpp, C.getCurrentHome().getSecretKey()));
				}
			}
		}
	}
}
