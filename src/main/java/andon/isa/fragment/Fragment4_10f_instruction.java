/*
 * Shows an instruction screen for the camera and returns to whatever screen is named in the static
 * fromPage. onCreateView registers a screen key with FragmentFactory at level 3, inflates the
 * layout and wires the controls in init. The next button and both back controls all call goBack,
 * so a caller sets fromPage before opening this screen, as the send-wifi screen does.
 */
package andon.isa.fragment;

import andon.common.Log;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

/**
* 
* 界面说明：    相机介绍
*/
@SuppressLint("NewApi")
public class Fragment4_10f_instruction extends Fragment {
	private static final String TAG="Fragment4_10f_instruction ";
	private boolean canbeclick=false;
	private Button bt_next;
	private View view;
	public static int cameraType=6;
	/**
	 * Name of the screen goBack opens. It is static, so the value set by the most recent caller
	 * stays in place for later instances.
	 */
	public static String fromPage="fragment4_10f_send_wifi";
    public static String ssid;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentFactory.putFragment(getActivity(), 3, "fragment4_10f_input_wifi");
        view = inflater.inflate(R.layout.pop_isc5p_instruction, container, false);
		init();
		return view;
	}

	private void init() {
		// Hides a view in the host activity, so this must run only while the fragment is attached
		// and getActivity is non-null.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE); 

        bt_next =(Button) view.findViewById(R.id.pop_isc3s_instruction_bt_next);
		final Button bt_back =(Button)view.findViewById(R.id.bt_pop_isc5p_back);
		final TextView tv_back =(TextView)view.findViewById(R.id.tv_fpop_isc5p_back);
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "next click---------");
				goBack();
			}
		});
	   // One listener shared by the text and the button back controls.
	   View.OnClickListener backClick=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();	
			}
		};
		tv_back.setOnClickListener(backClick);
		bt_back.setOnClickListener(backClick);
	}
	
	/**
	 * Looks up the screen registered under fromPage, which by default is the send-wifi screen.
	 */
	public void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}

}
