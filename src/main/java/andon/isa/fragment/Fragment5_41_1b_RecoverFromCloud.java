/*
 * Clones the current IPU onto the clicked one, then waits for the clicked device to show up on the
 * local network before opening the clone-success screen. onCreateView starts the clone through
 * Act1_22_Control, which posts its results to progressHandler. When result code 11 or 13 arrives
 * and Wi-Fi is on, MyThead drives a 25-frame scanning animation and starts a UDP search about
 * every 30 s. The search handler, each search's own timer and the thread's 90 s timer all end in
 * success_Tip. isGoon, loadingtimer, searchTimers and udp are shared by the UI thread, MyThead and
 * the timer threads, and onDestroyView stops all of them.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.IPU;
import andon.isa.protocol.UdpCommand;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.Act1_20_Control;
import andon.viewcontrol.Act1_22_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment5_41_1b_RecoverFromCloud extends Fragment {
	public static final String TAG = "fragment5_41_1b_recoverfromcloud";
	private View fragment5_41_1b_recoverfromcloud;
	private Button bt_back;
	private TextView tv_back;
	private ImageView iv_scan;
	private ArrayList<Integer> pictu;
	private Handler handler;
	/**
	 * Step added to MyThead's counters on each tick; dividing the counter by it gives the
	 * animation frame index, so only the ratio matters and not the value itself.
	 */
	public static int count_times = 2400;
	private MyThead mThread;
	private boolean running = true;
	public Act1_22_Control control;
	private static final int cloud_backups_success = 1;
	private UdpCommand udp;
	/**
	 * Base delay in milliseconds; the loading timer and each search timer fire after TimeOut * 18,
	 * that is 5000 * 18 = 90000 ms (90 s).
	 */
	public static long TimeOut = 5000;
	private static final int udpseachiputimeout = 9;

	public static final int notauthority = 209;
	public static final int restartfail = 12;
	public static final int onDupLogin = 702;
	public static final int netiserr = 7;
	public static final int useWifi = 23;

	public final static int start_Loading = 0;
	public final static int success_Tip = 22;

	public final static int fail_Tip = 1;

	public final static int success_ipuList_Tip = 3;
	public final static int fail_ipuList_Tip = 4;

	public final static int getIpuInfo_suc = 5;
	public final static int getIpuInfo_fail = 6;
	public final static int idensuccess = 14;

	private boolean to_1_23 = false;//防止同时传多个消息时重复跳转
	/**
	 * Created with no looper argument, so it runs on the thread that builds the fragment and
	 * dispatches results by msg.what. Where used, msg.arg2 is a code appended to the toast text
	 * unless it is 0.
	 */
	public Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops every message once the fragment is detached or its activity is finishing,
			// because each case needs getActivity() or getResources().
			if(getActivity() == null || getActivity().isFinishing()){
				Log.d(TAG, "activity is finish");
				return;
			}
			switch (msg.what) {
			case idensuccess:
				// Issues the clone again with the clicked IPU id and the oldIpuList entry at
				// clickindex, then shows the not-authority toast.
				control.cloneIPU(Act1_20_Control.clickipuid, Act1_22_Control.oldIpuList.get(Act1_22_Control.clickindex));
				Toast.makeText(
						getActivity(),
						new StringBuilder(getResources().getString(R.string.notauthorityclone))
								.append(msg.arg2 == 0 ? "" : msg.arg2).toString(), Toast.LENGTH_LONG).show();
				break;
			case netiserr:
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					dialog.setCancelable(false);
					dialog.setMessage(getResources().getString(R.string.netcloes)).setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Code 2 stops the shared TCP connection before asking control for R16 of the clicked
			// IPU.
			case cloud_backups_success + 1:
				Log.d(TAG,"success get R16");
				Tcp_Manipulation.getInstance().stopTcp();
				control.getR16(Act1_20_Control.clickipuid);

				break;

			// Can arrive several times, from the loading timer, any search timer or the search
			// handler. Setting isGoon to false ends MyThead's loop, and the interrupt wakes it
			// from its sleep. to_1_23 lets only the first message open the success screen.
			case success_Tip:

				if(getActivity().isFinishing()){
					Log.d(TAG, "activity is cloes");
					return;
				}

				// 去除没有操作的超时设置
				isGoon = false;
				try {

					if (loadingtimer != null)
						loadingtimer.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (mThread != null)
						mThread.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(to_1_23 == false){
					to_1_23 = true;
					FragmentFactory.getFragmentInstance(getFragmentManager(), Fragment5_41_1cCloneCubeoneSuccess.TAG);
				}

				break;

			// Code 999 asks control to run remoteCubeone; nothing in this class sends it.
			case 999:
				Fragment5_41_1b_RecoverFromCloud.this.control.remoteCubeone();
				break;
			case notauthority:
				Toast.makeText(
						getActivity(),
						new StringBuilder(getResources().getString(R.string.notauthorityclone))
								.append(msg.arg2 == 0 ? "" : msg.arg2).toString(), Toast.LENGTH_LONG).show();
				break;

			case onDupLogin:
				ErrorCode.onDupLogin(getActivity(), msg.arg2);//处理多账号登陆错误码

				break;

			case useWifi:
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					dialog.setCancelable(false);
					dialog.setMessage(getResources().getString(R.string.userwifi)).setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case fail_Tip:

				Toast.makeText(getActivity(), new StringBuilder(getResources().getString(R.string.fail)).append(msg.arg2 == 0 ? "" : msg.arg2).toString(), Toast.LENGTH_LONG).show();
				Log.d(TAG+"：handleMessage", "Initialisation fail");
				break;
			// Code 13 here and code 11 below make the same network choice. Wi-Fi is checked first
			// and starts a new MyThead. Mobile data alone only prompts to use Wi-Fi, and no
			// network shows the network-error dialog; neither of those two starts the search.
			case cloud_backups_success + 12:
				Toast.makeText(getActivity(), getResources().getString(R.string.remoteFail), Toast.LENGTH_LONG).show();
				// 判断网络
				if (C.wifiOpen) {
					// 使用wifi
					mThread = new MyThead();
					mThread.start();
				} else if (C.gprsOpen) {
					Log.e(TAG+":init", "提示用wifi");
					progressHandler.sendEmptyMessage(useWifi);
				} else {
					// 网络错误（wifi和gprs都没开）
					Log.e(TAG+":init", "提示网络错误");
					progressHandler.sendEmptyMessage(netiserr);
				}
				break;
			case cloud_backups_success + 10:
				Toast.makeText(getActivity(), getResources().getString(R.string.onlinerepairsuccess), Toast.LENGTH_LONG).show();
				// 判断网络
				if (C.wifiOpen) {
					// 使用wifi
					mThread = new MyThead();
					mThread.start();
				} else if (C.gprsOpen) {
					Log.e(TAG+":init", "提示用wifi");
					progressHandler.sendEmptyMessage(useWifi);
				} else {
					// 网络错误（wifi和gprs都没开）
					Log.e(TAG+":init", "提示网络错误");
					progressHandler.sendEmptyMessage(netiserr);
				}
				break;
			// Code 10 shows the network error with arg2 after a colon; when arg2 is 0 the text
			// ends with a bare colon.
			case cloud_backups_success + 9:
				Toast.makeText(getActivity(), new StringBuilder(getResources().getString(R.string.networkerror)).append(":").append(msg.arg2 == 0 ? "" : msg.arg2).toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/**
	 * Loop flag for MyThead: set true at the start of each run, and set false by success_Tip, the
	 * loading timer and onDestroyView.
	 */
	public boolean isGoon = true;
	/**
	 * Holds the timer from the latest MyThead run; success_Tip and onDestroyView cancel it through
	 * this reference.
	 */
	Timer loadingtimer;
	/**
	 * Every timer made by seachnewIpu, kept so that onDestroyView can cancel them all.
	 */
	private final ArrayList<Timer> searchTimers = new ArrayList<Timer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment5_41_1b_recoverfromcloud = LayoutInflater.from(getActivity()).inflate(R.layout.fragment5_41_1b_recoverfromcloud, container, false);
		((Act_HomePage) (getActivity())).setslideMenuEnable(true);
		// 隐藏防区设置
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// Control posts its results to progressHandler, so the clone started on the next line
		// reports back into this fragment.
		control = new Act1_22_Control(getActivity(), progressHandler);
		// Starts the clone as soon as the view is created, passing the current IPU's id first and
		// the clicked IPU id second.
		control.cloneIPU(C.getCurrentIPU(TAG).getIpuID(), Act1_20_Control.clickipuid);
		initUI();
		onClick();
		return fragment5_41_1b_recoverfromcloud;
	}

	private void initUI() {
		bt_back = (Button) fragment5_41_1b_recoverfromcloud.findViewById(R.id.bt_fragment5_41_1B_recoverfromcloud_title_back);
		tv_back = (TextView) fragment5_41_1b_recoverfromcloud.findViewById(R.id.tv_fragment5_41_1B_recoverfromcloud_title_back);
		iv_scan = (ImageView) fragment5_41_1b_recoverfromcloud.findViewById(R.id.fragment5_41_1B_recoverfromcloud_iv_scannning);
		pictu = new ArrayList<Integer>();
		// Frame ids are taken as offsets 0..24 from scanning01, which matches the 0..24 indices
		// that MyThead sends.
		for (int i = 0; i < 25; i++) {
			pictu.add(R.drawable.scanning01 + i);
		}

		// 切换动画
		handler = new Handler() {
			// Overrides dispatchMessage instead of handleMessage, so every message comes straight
			// here and msg.what is used as the frame index; it must stay within 0..24 or pictu.get
			// throws.
			public void dispatchMessage(final Message msg) {
				int count = msg.what;
				Log.d(TAG, "count==" + count);
				iv_scan.setImageResource(pictu.get(count));
				iv_scan.postInvalidate();
			}
		};

	}

	private void onClick() {

	}

	/**
	 * Pacing loop: each 1200 ms tick advances the animation frame, and every 25th tick goes back
	 * to frame 0 and starts seachnewIpu on a new thread.
	 */
	class MyThead extends Thread {
		int time = 0;
		int times = 0;
		boolean timeout = false;
		int num = 0;

		@Override
		public void run() {
			Log.e(TAG+":MyThead", ":init udp=" + CommonMethod.getLocalIpAddress());
			// 超时判断
			isGoon = true;
			num = 0;
			loadingtimer = new Timer();
			// Hard limit for the whole wait: after 90 s it stops the loop, interrupts this thread,
			// stops all UDP and sends success_Tip even if the device was never found.
			loadingtimer.schedule(new TimerTask() {

				@Override
				public void run() {

					isGoon = false;
					MyThead.this.interrupt();
					Log.e(TAG+":MyThead", "back to 1-23");
					if(udp!=null){
						udp.stopALLUDP(TAG);
					}
					progressHandler.sendEmptyMessage(success_Tip);

				}
			}, TimeOut * 18);

			while (isGoon) {

				time = time + count_times;
				times = times + count_times;

				// time runs 2400, 4800, and so on, so ticks 1 to 24 send frames 1 to 24. On tick
				// 25, time is 60000 and 60000 / 2400 = 25, so it resets to 0, starts a search and
				// sends frame 0, giving a search about every 25 * 1200 ms = 30 s.
				if (time / count_times >= 25) {
					time = 0;
					new Thread(seachnewIpu).start();
				}

				try {
					handler.sendEmptyMessage(time / count_times);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// An interrupt during the sleep is only logged; the loop exits only when isGoon is
				// false at the next check.
				try {
					sleep(1200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Receives UDP search results: what 10087 carries a HashMap whose "ipuinfo" entry is the found
	 * IPU, and only an IPU whose id matches the clicked IPU counts as success.
	 */
	Handler seachIPUhandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000 * 10 + 87) {
				if(Fragment5_41_1b_RecoverFromCloud.this.getActivity().isFinishing()){
					Log.d(TAG, "int search IPUhandler is finish");
					return;
				}else{
					HashMap<String, IPU> searchipulist;
					IPU ipu;
					searchipulist = new HashMap<String, IPU>();
					ipu = (IPU) ((HashMap) msg.obj).get("ipuinfo");

					if (ipu != null) {
						if (ipu.getIpuID().equals(Act1_20_Control.clickipuid)) {

							// Several replies for the same IPU can each send success_Tip before
							// UDP stops; to_1_23 absorbs the repeats.
							progressHandler.sendEmptyMessage(success_Tip);
							if(udp!=null){
								udp.stopALLUDP(TAG);
							}
						}
					}
				}
			}
		}
	};
	/**
	 * Each run arms its own 90 s timer. That timer sends 22 unless the activity is finishing, and
	 * onDestroyView cancels it.
	 */
	Runnable seachnewIpu = new Runnable() {
		@SuppressWarnings("static-access")
		@Override
		public void run() {
			running = true;
			Timer timer = new Timer();
			// Added under the list's lock because each run is on its own thread, while
			// onDestroyView walks and clears the list.
			synchronized (searchTimers) {
				searchTimers.add(timer);
			}
			timer.schedule(new TimerTask() {
				public void run() {

					Activity act = Fragment5_41_1b_RecoverFromCloud.this.getActivity();
					// Checks for null as well, because the fragment may already be detached when
					// this timer thread fires 90 s later.
					if(act == null || act.isFinishing()){
						Log.d(TAG, "actcivity is close");
						return;
					}else{
						Log.e(TAG+":MyThead", "to 1-23");
						running = false;
						if(udp!=null){
							udp.stopALLUDP(TAG);
						}
						progressHandler.sendEmptyMessage(success_Tip);

					}

				};
			}, TimeOut * 18);

			// The search starts right after its timer is armed, so the 90 s count covers the whole
			// search.
			seach(timer);

		}
	};

	/*********************** 搜索方法 ********************************/
	public void seach(Timer timer) {

		// Keeps the UdpCommand instance in udp so the timers and seachIPUhandler can stop all UDP
		// for this TAG; search replies go to seachIPUhandler.
		udp = UdpCommand.getInstance();
		udp.searchCubeOne(getActivity(), seachIPUhandler);

	}

	/**
	 * Stops everything this screen started: the control's TCP link, the MyThead loop, the loading
	 * timer and every search timer. The timer list is cleared under its lock, so a later run adds
	 * to an empty list.
	 */
	@Override
	public void onDestroyView() {
		
		if((control!=null)&&(control.tcp_Manipulation!=null))control.tcp_Manipulation.stopTcp();
		try {
			if (mThread != null)
				mThread.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isGoon = false;
		if (loadingtimer != null)
			loadingtimer.cancel();
		synchronized (searchTimers) {
			for (Timer t : searchTimers)
				t.cancel();
			searchTimers.clear();
		}

		super.onDestroyView();
	}

}
