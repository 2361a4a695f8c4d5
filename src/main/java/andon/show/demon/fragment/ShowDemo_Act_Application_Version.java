/*
 * Shows the app version and the current device's firmware version, then asks the cloud for fresher
 * version data. init fills both texts from resources and the cached IPU, shows a progress dialog
 * and calls getHard, which posts a versioninfo request. The HTTP callback parses the reply, copies
 * firmware, hardware, model and product number into the current IPU, and passes an outcome code to
 * progressHandler. The handler dismisses the dialog. If the code is a success and the fragment is
 * still attached, it rewrites the firmware line from the updated IPU.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.IPU;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;

import android.annotation.SuppressLint;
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

import java.util.Map;

public class ShowDemo_Act_Application_Version extends Fragment {
	private static String TAG = "Act_Application_Version";
	private View act_Application_Version;
	private TextView tv_back;
	private Button bt_back;
	private TextView tv_version;
	private TextView tv_fir;
	private RelativeLayout layout;
	private PDialogUtil dialogUtil;
	private RelativeLayout rl_act_application;
	/**
	 * Tag for the one kind of message this fragment posts to its handler.
	 */
	private static int GETVERSION = 5330;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		act_Application_Version = inflater.inflate(R.layout.application,
				container, false);
		dialogUtil = PDialogUtil.getInstance();

		init();
		return act_Application_Version;
	}

	@SuppressLint("HandlerLeak")
	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before any check, so it closes whatever the outcome or
			// attachment state.
			dialogUtil.cancelProgress();

			// A reply that comes once the page has been left changes no view.
			if (msg.what == GETVERSION && isAdded()) {
				// arg1 is the type from C.getErrorStyle, set to 2 when the reply has no firmware.
				// A transport failure sets 102, which falls to default and logs the HTTP code kept
				// in arg2.
				switch (msg.arg1) {
					case 1:
						// Reads the current IPU again, so the firmware the callback just stored is
						// what appears.
						tv_fir.setText(getResources().getString(R.string.app_fir)
								+ C.getCurrentIPU(TAG).getFirmwareVersion());
						tv_fir.postInvalidate();
						break;
					case 2:
					case 3:
						Log.e(TAG, "progressHandler fail" + msg.arg2);
						break;

					case 4:
						Log.e(TAG, "progressHandler 102 timeOut");
						break;

					default:
						Log.e(TAG, "progressHandler default" + msg.arg2);
						break;
				}
			}

			super.handleMessage(msg);
		}

	};

	private void showProgress() {
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}

	private void cancelProgress() {
		dialogUtil.cancelProgress();
	}

	private void init() {
		layout = (RelativeLayout) act_Application_Version
				.findViewById(R.id.layout);
		bt_back = (Button) act_Application_Version
				.findViewById(R.id.application_bt_back);
		tv_back = (TextView) act_Application_Version
				.findViewById(R.id.application_tv_back);
		tv_version = (TextView) act_Application_Version
				.findViewById(R.id.application_tv_daily);
		tv_version.setText(getResources().getString(R.string.appVersion_text)
				+ getResources().getString(R.string.appsVersion));
		tv_fir = (TextView) act_Application_Version
				.findViewById(R.id.application_tv_fir);
		tv_fir.setText(getResources().getString(R.string.app_fir)
				+ C.getCurrentIPU(TAG).getFirmwareVersion());
		dialogUtil.showProgressbar(getActivity(), rl_act_application, null);
		getHard();
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toBack();

			}

		});
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toBack();

			}

		});
	}

	private void getHard() {
		// Builds the shared protocol object once, from the current user's phone number, password
		// and country code. Later calls reuse it.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol.versioninfo(C
				.getCurrentIPU(TAG).getIpuID());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		// One Message is created per request. The callback fills it in and then posts it.
		final Message message = new Message();
		message.what = GETVERSION;

		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				// A what of 101 is handled as a reply whose body is in msg.obj. Any other value is
				// handled as a failure.
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.versionInfo((String) msg.obj,
							TAG);
					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						IPU ipu = msgReturn.IPU_versioninfo;
						// An empty firmware string counts as failure: the cached IPU keeps its
						// values and type becomes 2. For example, a code mapped to type 1 but
						// carrying firmware "" yields arg1 2.
						if ((ipu != null)
								&& (!ipu.getFirmwareVersion().equals(""))) {
							C.getCurrentIPU(TAG).setFirmwareVersion(TAG,
									ipu.getFirmwareVersion());
							C.getCurrentIPU(TAG).setHardwareVersion(TAG,
									ipu.getHardwareVersion());
							C.getCurrentIPU(TAG).setProductModel(TAG,
									ipu.getProductModel());
							C.getCurrentIPU(TAG).setProductNum(TAG,
									ipu.getProductNum());
						} else {
							type = 2;
						}
					}

					message.arg1 = type;
					// The cast drops any fraction, so a return code of 3.7 is stored as 3.
					message.arg2 = (int) returnNum;
				} else {

					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				progressHandler.sendMessage(message);
			}
		};

		// The reply can arrive after the user has left this page. The handler's isAdded check then
		// keeps it from touching views.
		httpModel.httpPostRequest(90,
				"https://api.vendor.example:8443/api/get_ipu_versioninfo.htm",
				parameter, httpCallBack);

	}

	public void toBack() {
		ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),
				"showdemo_act_About");
	}
}
