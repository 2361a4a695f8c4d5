/*
 * Confirmation screen shown after a clone. The Done button logs in again through Act1_16_Control
 * with the current user's stored phone number, password and country code, and a progress overlay
 * stays up until the result reaches handler. Result 2 opens the device main screen, and results 1
 * and 24 report a network error. Both back controls call goBack.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act1_16_Control;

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
import android.widget.Toast;

import iSA.common.R;

public class Fragment5_41_1cCloneCubeoneSuccess extends Fragment {
	public static final String TAG = "fragment5_41_1c_clonecubeonesuccess";
	private View fragment5_41_1c_clonecubeonesuccess;
	private Button bt_fragment5_41_1c_clonecubeonesuccess_title_back;
	private Button bt_fragment5_41_1c_clonecubeonesuccess_done;
	private Act1_16_Control control;
	private TextView tv_fragment5_41_1c_clonecubeonesuccess_title_back;
	private RelativeLayout rl_fragment5_41_1c_clonecubeonesuccess;
	private PDialogUtil pDialog;
	/**
	 * Act1_16_Control posts login results here. Each handled case dismisses the progress overlay
	 * that the Done button showed, so a result code other than 1, 2 or 24 leaves it showing.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				cancelProgress();
				Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
				break;
				
			case 2:
				cancelProgress();
				// The only path off this screen; the next fragment is picked by its tag string
				// through FragmentFactory.
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
				break;
				
			case 24:
				Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
				cancelProgress();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment5_41_1c_clonecubeonesuccess = LayoutInflater.from(getActivity()).inflate(R.layout.fragment5_41_1c_clonecubeonesuccess, container, false);
		((Act_HomePage) (getActivity())).setslideMenuEnable(true);
		//隐藏防区设置
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// Built with this fragment's handler, so login results come back to it.
		control = new Act1_16_Control(getActivity(), handler);
		pDialog = PDialogUtil.getInstance();
		initUI();
		initOnClick();
		return fragment5_41_1c_clonecubeonesuccess;
	}

	private void initUI() {
		bt_fragment5_41_1c_clonecubeonesuccess_title_back = (Button) fragment5_41_1c_clonecubeonesuccess
				.findViewById(R.id.bt_fragment5_41_1c_clonecubeonesuccess_title_back);
		bt_fragment5_41_1c_clonecubeonesuccess_done = (Button) fragment5_41_1c_clonecubeonesuccess
				.findViewById(R.id.bt_fragment5_41_1c_clonecubeonesuccess_done);
		tv_fragment5_41_1c_clonecubeonesuccess_title_back = (TextView) fragment5_41_1c_clonecubeonesuccess
				.findViewById(R.id.tv_fragment5_41_1c_clonecubeonesuccess_title_back);
		rl_fragment5_41_1c_clonecubeonesuccess = (RelativeLayout) fragment5_41_1c_clonecubeonesuccess
				.findViewById(R.id.rl_fragment5_41_1c_clonecubeonesuccess);

	}

	private void initOnClick() {
		bt_fragment5_41_1c_clonecubeonesuccess_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		bt_fragment5_41_1c_clonecubeonesuccess_done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The overlay is shown before the login request, so it covers the time until
				// handler gets a result.
				showProgress();
				control.Login(C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			}
		});
		
		tv_fragment5_41_1c_clonecubeonesuccess_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
	}


	public void goBack() {
	}
	
	private void showProgress(){
		// Attaches the overlay to the root RelativeLayout found in initUI, so initUI must have run
		// before any click.
		pDialog.showProgressbar(getActivity(), rl_fragment5_41_1c_clonecubeonesuccess, null);
	}

	private void cancelProgress(){
		pDialog.cancelProgress();
	}
}
