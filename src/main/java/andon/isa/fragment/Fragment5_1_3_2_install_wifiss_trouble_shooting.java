/*
 * Shows two clickable rows for a rapid and a slow LED blink pattern, blinks each row's icon, and
 * opens a matching detail page when a row is tapped. Two Timers run on their own background
 * threads: each flips its boolean and posts one of four message codes to handler. The handler runs
 * on the thread that built the fragment and switches the matching icon between VISIBLE and
 * INVISIBLE, so the timer threads never touch views. init creates and starts the timers each time
 * the view is built, and onStop cancels them. The back button and back label return to the page
 * named by the static fromPage.
 */
package andon.isa.fragment;

import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.Timer;
import java.util.TimerTask;

public class Fragment5_1_3_2_install_wifiss_trouble_shooting extends Fragment {

	private static final String TAG = "fragment5_1_3_2_install_wifiss_trouble_shooting ";

	private View view_page;
	private ImageView iv_fragment5_1_3_2_install_wifiss_ts_blink_rapid_icon;
	private ImageView iv_fragment5_1_3_2_install_wifiss_ts_blink_slow_icon;

	private Button bt_back;

	private TextView tv_back;
	private TextView tv_fragment5_1_3_2_install_wifiss_ts_blink_rapid;

	private TextView tv_fragment5_1_3_2_install_wifiss_ts_blink_slow;

	private TextView tv_fragment5_1_3_2_install_wifiss_ts_title;
	private RelativeLayout rl_ts_led_blink_rapid;
	private RelativeLayout rl_ts_led_blink_slow;

	/**
	 * The four message codes are distinct so that handler can tell which icon to show or hide; any
	 * other code falls through the switch unchanged.
	 */
	private final int MSG_HAVE_BACKGROUD_SLOW = 100;
	private final int MSG_NO_BACKGROUD_SLOW = 200;

	private final int MSG_HAVE_BACKGROUD_FAST = 300;
	private final int MSG_NO_BACKGROUD_FAST = 400;

	/**
	 * Page name used by goBack; being public and static, other classes can change where back leads
	 * before this page is shown.
	 */
	public static String fromPage = "fragment5_1_3_install_wifiss_install";

	/**
	 * 背景色闪烁设置
	 */
	private boolean slow = false;
	/**
	 * Each flag is flipped only by its own timer's task, and its new value decides whether a show
	 * or a hide message is sent.
	 */
	private boolean fast = false;
	private Timer timer = new Timer();
	private Timer timer2 = new Timer();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		FragmentFactory.putFragment(getActivity(), 3,
				"fragement5_1_3_2_install_wifiss_trouble_shooting");
		view_page = inflater.inflate(
				R.layout.fragment5_1_3_2_install_wifiss_trouble_shooting,
				container, false);

		init();
		return view_page;
	}

	private void init() {

		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		tv_back = (TextView) view_page
				.findViewById(R.id.tv_fragment5_1_3_2_install_wifiss_ts_back);
		

		iv_fragment5_1_3_2_install_wifiss_ts_blink_rapid_icon = (ImageView) view_page
				.findViewById(R.id.iv_fragment5_1_3_2_install_wifiss_ts_blink_rapid_icon);

		iv_fragment5_1_3_2_install_wifiss_ts_blink_slow_icon = (ImageView) view_page
				.findViewById(R.id.iv_fragment5_1_3_2_install_wifiss_ts_blink_slow_icon);

		tv_fragment5_1_3_2_install_wifiss_ts_blink_rapid = (TextView) view_page
				.findViewById(R.id.tv_fragment5_1_3_2_install_wifiss_ts_blink_rapid);
		tv_fragment5_1_3_2_install_wifiss_ts_blink_slow = (TextView) view_page
				.findViewById(R.id.tv_fragment5_1_3_2_install_wifiss_ts_blink_slow);

		tv_fragment5_1_3_2_install_wifiss_ts_title = (TextView)view_page
				.findViewById(R.id.tv_fragment5_1_3_2_install_wifiss_ts_title);
		// French, German and Spanish match branches with no body, so they keep the layout sizes;
		// Italian and Dutch set the title to 16, and Portuguese and Greek set both blink labels to
		// 14.
		if(getResources().getConfiguration().locale.getLanguage().equals("fr")||getResources().getConfiguration().locale.getLanguage().equals("de")){
		} else if(getResources().getConfiguration().locale.getLanguage().equals("it")){
			tv_fragment5_1_3_2_install_wifiss_ts_title.setTextSize(16);
		} else if(getResources().getConfiguration().locale.getLanguage().equals("es")){
			
		} else if(getResources().getConfiguration().locale.getLanguage().equals("nl")){
			tv_fragment5_1_3_2_install_wifiss_ts_title.setTextSize(16);
		} else if(getResources().getConfiguration().locale.getLanguage().equals("pt")){
			tv_fragment5_1_3_2_install_wifiss_ts_blink_rapid.setTextSize(14);
			tv_fragment5_1_3_2_install_wifiss_ts_blink_slow.setTextSize(14);
		} else if(getResources().getConfiguration().locale.getLanguage().equals("el")){
			tv_fragment5_1_3_2_install_wifiss_ts_blink_rapid.setTextSize(14);
			tv_fragment5_1_3_2_install_wifiss_ts_blink_slow.setTextSize(14);
		}
		
		// New Timers are made here because a cancelled java.util.Timer cannot schedule tasks
		// again, and onStop cancels the previous pair when the page stops.
		timer = new Timer();
		timer2 = new Timer();
		// Rapid blink: first tick after 200 ms, then every 300 ms, so the icon is visible for 300
		// ms and hidden for 300 ms, a 600 ms full cycle.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				fast = !fast;
				if (fast) {
					handler.sendEmptyMessage(MSG_HAVE_BACKGROUD_FAST);
				} else {
					handler.sendEmptyMessage(MSG_NO_BACKGROUD_FAST);
				}
			}
		}, 200, 300);
		
		// Slow blink: same 200 ms start, then every 2000 ms, giving a 4000 ms visible and hidden
		// cycle.
		timer2.schedule(new TimerTask() {
			@Override
			public void run() {

				slow = !slow;
				if (slow) {
					handler.sendEmptyMessage(MSG_HAVE_BACKGROUD_SLOW);
				} else {
					handler.sendEmptyMessage(MSG_NO_BACKGROUD_SLOW);
				}
			}
		}, 200, 2000);
		
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});

		bt_back = (Button) view_page
				.findViewById(R.id.bt_fragment5_1_3_2_install_wifiss_ts_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});

		rl_ts_led_blink_rapid = (RelativeLayout) view_page
				.findViewById(R.id.rl_fragment5_1_3_2_install_wifiss_ts_blink_rapid);
		rl_ts_led_blink_slow = (RelativeLayout) view_page
				.findViewById(R.id.rl_fragment5_1_3_2_install_wifiss_ts_blink_slow);

		// The rapid-blink row opens the first troubleshooting details page by name.
		rl_ts_led_blink_rapid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(timer!= null){
					FragmentFactory.getFragmentInstance(getFragmentManager(),
							"fragment5_1_3_2_1_install_wifiss_trouble_shooting_details");
				}
			}
		});

		// The slow-blink row opens the second details page, whose default back target is this
		// page.
		rl_ts_led_blink_slow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FragmentFactory
						.getFragmentInstance(
								getFragmentManager(),
								"fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2");
			}
		});
	}

	public void goBack() {

		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
		
	}

	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment; the timer tasks only send it codes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HAVE_BACKGROUD_SLOW: {
				iv_fragment5_1_3_2_install_wifiss_ts_blink_slow_icon
						.setVisibility(View.VISIBLE);
				break;
			}
			case MSG_NO_BACKGROUD_SLOW: {
				iv_fragment5_1_3_2_install_wifiss_ts_blink_slow_icon
						.setVisibility(View.INVISIBLE);
				break;
			}
			case MSG_HAVE_BACKGROUD_FAST: {
				iv_fragment5_1_3_2_install_wifiss_ts_blink_rapid_icon
						.setVisibility(View.VISIBLE);
				break;
			}
			case MSG_NO_BACKGROUD_FAST: {
				iv_fragment5_1_3_2_install_wifiss_ts_blink_rapid_icon
						.setVisibility(View.INVISIBLE);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * purge drops cancelled tasks from the queue and cancel stops both timer threads, so no new
	 * blink messages are scheduled after this page stops; a tick already running may still post
	 * one last message.
	 */
	@Override
	public void onStop() {
		if (timer != null) {
			timer.purge();
			timer.cancel();
			
		}
		if (timer2 != null) {
			timer2.purge();
			timer2.cancel();
		}
		super.onStop();
	}
}
