/*
 * Shows the camera prepare-to-install screen with a blinking LED image, a next button, a trouble
 * link and a back link. In onCreateView a Timer fires every 350 ms from the start, flips the
 * static isChangeImageLEDtoRed flag on its own thread, and posts CHANGE_IMAGE to prepareHandler,
 * which swaps the image between the red and black drawables. onStop cancels the timer, and the
 * next onCreateView starts a new one. The back link's target depends on the static fromPage, which
 * is read only when back is tapped. Text sizes are reduced for several locales.
 */
package andon.isa.fragment;

import andon.common.Log;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class Fragment4_10b_prepare extends Fragment {
	private static final String TAG = "Fragment4_10b_prepare ";
	private View fragment4_10b_prepare;
	private Button bt_fragment4_10b_prepare_next;
	private TextView tv_fragment4_10b_prepare_back;
	private TextView tv_fragment4_10b_prepare_trouble;
	private ImageView iv_fragment4_10b_prepare_image;
	private TextView tv_fragment4_10b_prepare_text_1;
	private TextView tv_fragment4_10b_prepare_text_2;
	private TextView tv_fragment4_10b_prepare_text_3;
	private Timer timer;
	/**
	 * Public and static, so a single value serves every instance and is read only when back is
	 * tapped; the initial -1 falls into the default branch of goBack.
	 */
	public static int fromPage = -1;
	
	/**
	 * Static, so the blink phase carries over from one instance to the next, and a new screen may
	 * start on either colour.
	 */
	private static boolean isChangeImageLEDtoRed = false; 
	/**
	 * Message code for the only case prepareHandler handles; messages with any other code are
	 * ignored.
	 */
	private static final int CHANGE_IMAGE = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_10b_prepare");
		fragment4_10b_prepare = inflater.inflate(R.layout.fragment4_10b_prepare, container, false);
		init();
		// The timer is created after init, so the ImageView field is already set when the first
		// tick arrives; a delay of 0 means the first message is sent at once.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Each tick flips the phase, so red and black each last 350 ms and one full blink
				// takes 700 ms.
				isChangeImageLEDtoRed = !isChangeImageLEDtoRed;
				// The timer thread only sends a message; the ImageView itself is changed in
				// handleMessage, on the thread the Handler is bound to.
				prepareHandler.sendEmptyMessage(CHANGE_IMAGE);
			}
		}, 0, 350);
		return fragment4_10b_prepare;
	}
	/**
	 * A Handler built with the no-argument constructor binds to the looper of the thread that
	 * constructs this fragment.
	 */
	Handler prepareHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_IMAGE:
				// The flag is read when the message is handled, not when it was sent, so if two
				// ticks queue up, both messages show the latest phase.
				if(isChangeImageLEDtoRed)
					iv_fragment4_10b_prepare_image.setImageResource(R.drawable.isc3_install_4_10b_1_prepare_to_install_bg_red);
				else
					iv_fragment4_10b_prepare_image.setImageResource(R.drawable.isc3_install_4_10b_1_prepare_to_install_bg_black);
				break;
			}
		}
		
	};

	private void init() {
		// Hides a view in the host activity's layout; this screen does not restore it.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		bt_fragment4_10b_prepare_next = (Button) fragment4_10b_prepare.findViewById(R.id.bt_fragment4_10b_prepare_next);
		tv_fragment4_10b_prepare_back = (TextView) fragment4_10b_prepare.findViewById(R.id.tv_fragment4_10b_prepare_back);
		tv_fragment4_10b_prepare_trouble = (TextView) fragment4_10b_prepare.findViewById(R.id.tv_fragment4_10b_prepare_trouble);
		iv_fragment4_10b_prepare_image = (ImageView) fragment4_10b_prepare.findViewById(R.id.iv_fragment4_10b_prepare_image);
		tv_fragment4_10b_prepare_text_1 = (TextView) fragment4_10b_prepare.findViewById(R.id.tv_fragment4_10b_prepare_text_1);
		tv_fragment4_10b_prepare_text_2 = (TextView) fragment4_10b_prepare.findViewById(R.id.tv_fragment4_10b_prepare_text_2);
		tv_fragment4_10b_prepare_text_3 = (TextView) fragment4_10b_prepare.findViewById(R.id.tv_fragment4_10b_prepare_text_3);
		// Smaller text sizes for languages with longer texts
		if(getResources().getConfiguration().locale.getLanguage().equals("fr")){
			// Sizes are in scaled pixels: all three step texts become 15 sp for fr, de, it, es and
			// pt, while el uses 15, 14 and 15 sp. nl and any unlisted language keep the layout's
			// sizes.
			tv_fragment4_10b_prepare_text_1.setTextSize(15);
			tv_fragment4_10b_prepare_text_2.setTextSize(15);
			tv_fragment4_10b_prepare_text_3.setTextSize(15);
		}else if(getResources().getConfiguration().locale.getLanguage().equals("de")){
			tv_fragment4_10b_prepare_text_1.setTextSize(15);
			tv_fragment4_10b_prepare_text_2.setTextSize(15);
			tv_fragment4_10b_prepare_text_3.setTextSize(15);
		}else if(getResources().getConfiguration().locale.getLanguage().equals("it")){
			tv_fragment4_10b_prepare_text_1.setTextSize(15);
			tv_fragment4_10b_prepare_text_2.setTextSize(15);
			tv_fragment4_10b_prepare_text_3.setTextSize(15);
		}else if(getResources().getConfiguration().locale.getLanguage().equals("es")){
			tv_fragment4_10b_prepare_text_1.setTextSize(15);
			tv_fragment4_10b_prepare_text_2.setTextSize(15);
			tv_fragment4_10b_prepare_text_3.setTextSize(15);
		}else if(getResources().getConfiguration().locale.getLanguage().equals("nl")){
			// Dutch keeps the layout's text sizes
		}else if(getResources().getConfiguration().locale.getLanguage().equals("pt")){
			tv_fragment4_10b_prepare_text_1.setTextSize(15);
			tv_fragment4_10b_prepare_text_2.setTextSize(15);
			tv_fragment4_10b_prepare_text_3.setTextSize(15);
		}else if(getResources().getConfiguration().locale.getLanguage().equals("el")){
			tv_fragment4_10b_prepare_text_1.setTextSize(15);
			tv_fragment4_10b_prepare_text_2.setTextSize(14);
			tv_fragment4_10b_prepare_text_3.setTextSize(15);
		}
		bt_fragment4_10b_prepare_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next button opens the USB step of the prepare sequence.
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_10b_prepare_2_usb");
			}
		});
		tv_fragment4_10b_prepare_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_fragment4_10b_prepare_trouble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trouble link opens the reset-camera screen, not the trouble-shooting screen.
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_10b_reset_camera");
			}
		});
	}

	/**
	 * Logs fromPage, then maps it to a target. 0 and 2 open the Act1_6_0_Select_Install_Device
	 * activity through FragmentFactory.FragmentToAct. 1 and any other value, such as the initial
	 * -1, open the camera settings fragment.
	 */
	public void goBack(){
		Log.d(TAG+"goBack", "fromPage=="+fromPage);
		switch(fromPage){
		case 0:
			FragmentFactory.FragmentToAct(getActivity(),Act1_6_0_Select_Install_Device.class);
			break;
		case 1:
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_1_1_camera_settings");
			break;
		case 2:
			FragmentFactory.FragmentToAct(getActivity(),Act1_6_0_Select_Install_Device.class);
			break;
		default:
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_1_1_camera_settings");
			break;
		}
	}
	@Override
	public void onStop() {
		// The null check covers a second onStop after the field was cleared. Clearing it lets
		// onCreateView create a fresh timer, so the blink restarts when the screen is shown again.
		if(timer!=null)
			timer.cancel();
		timer = null;
		super.onStop();
	}
}
