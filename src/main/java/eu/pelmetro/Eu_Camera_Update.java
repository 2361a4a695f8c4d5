/*
 * Drives a camera firmware-update screen as a small state machine: the static step picks one of
 * six views, and setstep redraws the page and starts that step's work. The page opens in the
 * checking state and asks Eu_Camera_Update_logic.cameraMqttUpdate for the newest firmware. The
 * result is stored in static version, url, md5 and mac fields, and the page then switches to
 * need-update or no-update. Starting the update sends an MQTT command built from those fields and
 * arms a 300-second timeout that ends in the fail view. Progress reports from the camera move the
 * round bar, and rate 100 switches to the install view. Every view change goes through one
 * main-thread handler, which drops messages while the page is stopped or being left.
 */
package eu.pelmetro;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.L;
import andon.isa.database.ISC3;
import andon.isa.database.MQTT_BASE;
import andon.isa.database.MQTT_DEVICE_INFO_CAMERA_UPDATE;
import andon.isa.fragment.Act_HomePage;
import andon.isa.setting.ISC3_Firmware_Update;
import andon.isa.util.FragmentFactory;
import andon.isa.util.RoundProgressBar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratano.camera.Settings;
import com.bratano.camera.XiaoFangMainAct;
import com.bratano.common.C;

import iSA.MQTT.MQTTControl;
import iSA.MQTT.MQTT_Analysis;
import iSA.common.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static fields such as step, version, url, md5, mac and turnType are shared by all instances and
 * outlive the fragment, so a new page resets step in onCreateView but keeps the last fetched
 * firmware data.
 */
public class Eu_Camera_Update extends Fragment {

	private static String TAG = "Eu_Camera_Update：";
	public static ISC3 isc3;
	// 摄像机固件升级成功的倒计时为2分50秒，170*1000毫秒
	public static final long CAMERA_COPY_AND_RESTART_COUNTDOWN = 170000;

	private RelativeLayout rl_camera_update_circle;
	private RelativeLayout rl_camera_update;
	private TextView tv_camera_update_cancel;
	private ImageView iv_camera_update_success;
	private Animation anim_progress_rotate;
	private TextView tv_success_hint, tv_update_progress_pesent;
	private ImageView iv_update_progress_rotate;
	private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();
	public int tryNumber = 0;
	/**
	 * isStopTcp only chooses the wording of the cancel dialog. isGoBack makes the page handler
	 * discard messages; onStop and both leave paths set it, and onResume and onCreateView clear
	 * it.
	 */
	private boolean isStopTcp = true, isGoBack = false, isUpdateSuccess = false;
	private int downloadTotal = 20,
			connectTotal = 30,
			udpTotal = 30, copyTotal = 20;

	private boolean isWaitCopy = false, isQuickForward = false;

	public static int turnType = -1;

	private TextView camera_update_tv_countdown;
	private Button isc3_update_btn_ref;
	private RelativeLayout camera_update_pb_layout;
	private ProgressBar camera_update_pb;

	private ImageView camera_update_iv_icon;
	private Button camera_update_bt_update_now, camera_update_bt_try_again,
			camera_update_bt_back;
	private TextView camra_udpate_tv_1, camra_udpate_tv_2,
			camera_update_tv_title_back;
	/**
	 * Current view index, one of the UPDATE_INDEX values; the click handlers read it to decide
	 * what a button does, and cameraMqttUpdatehandler writes it before posting SET_STEP.
	 */
	public static int step = 0;

	/**
	 * Timeout timer for the MQTT update, replaced on each attempt because a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	private Timer updateTimer;

	private View updateview;
	// 检查升级状态中
	public static final int UPDATE_INDEX_CHEKING = 0;
	// 需要升级
	public static final int UPDATE_INDEX_NEEDUPDATE = 1;
	// 无需升级
	public static final int UPDATE_INDEX_NOTUPDATE = 2;
	// 升级中的页面
	public static final int UPDATE_INDEX_UPDATEING = 3;
	// 升级成功中的页面
	public static final int UPDATE_INDEX_INSTALL = 4;
	// 升级失败的状态页面
	public static final int UPDATE_INDEX_UPDATEFAIL = 5;

	// handel的更新进度条的消息标识
	public static final int REFRESH_PROGRESS = 4;
	/**
	 * Handler message codes share numbers with the UPDATE_INDEX values (REFRESH_PROGRESS and
	 * UPDATE_INDEX_INSTALL are both 4), so a msg.what and a step value must not be mixed up.
	 */
	public static final int SHOW_SUCCESS = 5;
	public static final int SUCCESS = 2;
	public static final int FAIL = 3;
	public static final int SEND_DATE = 1;
	// 等待复制升级包到摄像机的进度条状态
	public static final int WAIT_COPY_PROGRESS = 6;
	// 等待步骤赋值
	public static final int SET_STEP = 7;

	// 摄像机信息
	private static String version;
	/**
	 * Filled by cameraMqttUpdatehandler from the firmware query, with md5 taken from the fileInfo
	 * entry, and read when the update command is built.
	 */
	private static String url;
	private static String md5;
	private static String mac;
	private RoundProgressBar camera_update_loading_pb;
	private RelativeLayout camera_update_loading_pb_layout;

	public static String getUrl() {
		return url;
	}

	public static void setUrl(String url) {
		Eu_Camera_Update.url = url;
	}

	public static String getVersion() {
		return version;
	}

	public static void setVersion(String version) {
		Eu_Camera_Update.version = version;
	}

	public static String getMd5() {
		return md5;
	}

	public static void setMd5(String md5) {
		Eu_Camera_Update.md5 = md5;
	}

	public static String getMac() {
		return mac;
	}

	public static void setMac(String mac) {
		Eu_Camera_Update.mac = mac;
	}

	/**
	 * Page handler, which runs on the main thread. While isGoBack is set (after onStop or after
	 * leaving the page), every message is dropped so late timer or MQTT results cannot change the
	 * views or step. Only WAIT_COPY_PROGRESS is remembered and posted again by onResume.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(TAG, "--------handler msg.what=" + msg.what);
			if (isGoBack) {
				if (msg.what == WAIT_COPY_PROGRESS)
					pendingInstall = true;

			} else {
				switch (msg.what) {

				case WAIT_COPY_PROGRESS:
					// Download finished: the install view records the new version and starts the
					// install thread with this handler.
					step = UPDATE_INDEX_INSTALL;
					setstep(step);
					break;
				case REFRESH_PROGRESS:
					Log.i(TAG, "handler REFRESH_PROGRESS arg1=" + msg.arg1);
					tv_update_progress_pesent.setText(msg.arg1 + "%");
					camera_update_loading_pb.setProgress(msg.arg1);
					break;
				case SUCCESS:
					// 固件升级成功
					showSuccess();
					// After success the no-update view shows an OK button whose click leaves the
					// page through goBack.
					step = UPDATE_INDEX_NOTUPDATE;
					setstep(step);
					break;
				case FAIL:
					// 固件升级失败
					step = UPDATE_INDEX_UPDATEFAIL;
					setstep(step);
					break;
				case SET_STEP:
					// cameraMqttUpdatehandler has already written step; this case only redraws it
					// on the main thread.
					setstep(step);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	};
	/**
	 * current_pesent holds the last value passed to sendPensent; pendingInstall is set when
	 * WAIT_COPY_PROGRESS arrives while the page is stopped.
	 */
	private int current_pesent = 0;
	private boolean pendingInstall = false;
	ProgressBar pb = null;
	private RelativeLayout camera_update_rl_title;

	/**
	 * 固件升级170秒的倒计时
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(
			CAMERA_COPY_AND_RESTART_COUNTDOWN, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left via integer division; for example, 169400 ms left prints
			// 169 between the two strings.
			camera_update_tv_countdown.setText(getString(R.string.camera_update_countdown)+" "+(millisUntilFinished / 1000)+" "+getString(R.string.camera_update_countdown_second));
		}

		@Override
		public void onFinish() {
			camera_update_tv_countdown.setVisibility(View.INVISIBLE);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreate " + TAG);
		// Registers this page with FragmentFactory and the home activity's selection before
		// inflating; the host must be an Act_HomePage or the cast throws.
		FragmentFactory.putFragment(getActivity(), 3, "Eu_Camera_Update");
		((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		updateview = inflater.inflate(R.layout.isc5p_update, container, false);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);

		// Keeps the display awake so it does not sleep during the multi-minute update.
		getActivity().getWindow().setFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Permits network calls on the main thread while this page is shown; onDestroyView
		// installs a policy that detects them again.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitNetwork().build();

			StrictMode.setThreadPolicy(policy);
		}

		// Each new view starts in the checking state; initUI then calls setstep(0), which sends
		// the firmware query.
		step = 0;

		Log.d(TAG, "onCreate,mac=" + mac);
		Log.d(TAG, "onCreate,url=" + url);
		Log.d(TAG, "onCreate,md5=" + md5);
		Log.d(TAG, "onCreate,version=" + version);
		initUI();
		initClickEvent();
		// Reset on each view creation so the handler accepts messages again after an earlier
		// leave.
		isStopTcp = true;
		isGoBack = false;

		return updateview;
	}

	/**
	 * Schedules a single FAIL after time milliseconds on a background Timer thread. The message
	 * goes through handler so the view change runs on the main thread. This overwrites updateTimer
	 * without cancelling it, so callers run cancelTime first.
	 */
	public void mqttTimeOutLogic(long time) {
		Log.i(TAG, "mqttTimeOutLogic time=" + time);

		updateTimer = new Timer();
		updateTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Log.i(TAG, "mqttTimeOutLogic timeout");

				Message msg = new Message();
				msg.what = FAIL;
				handler.sendMessage(msg);
			}
		}, time);
	}

	/**
	 * 设置控件绝对位置
	 * 
	 * @param view
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param left
	 *            左边距
	 * @param top
	 *            上边距
	 * @param right
	 *            右边距
	 * @param bottom
	 *            下边距
	 */
	private static void setLayout(View view, double width, double height,
			double left, double top, double right, double bottom) {
		// The cast requires the view's parent to be a RelativeLayout, and the doubles are
		// truncated, so 12.9 becomes 12.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
		param.leftMargin = (int) left;
		param.topMargin = (int) top;
		param.rightMargin = (int) right;
		param.bottomMargin = (int) bottom;
		param.width = (int) width;
		param.height = (int) height;
		view.setLayoutParams(param);

		Log.d(TAG, "setLayout: leftMargin=" + param.leftMargin);
		Log.d(TAG, "setLayout: topMargin=" + param.topMargin);
		Log.d(TAG, "setLayout: rightMargin=" + param.rightMargin);
		Log.d(TAG, "setLayout: bottomMargin=" + param.bottomMargin);
		Log.d(TAG, "setLayout: width=" + param.width);
		Log.d(TAG, "setLayout: height=" + param.height);
	}

	/**
	 * Looks up views and draws the initial step; any exception, including one from setstep, is
	 * only printed and leaves the page partly set up.
	 */
	private void initUI() {
		try {
			camera_update_loading_pb_layout = (RelativeLayout) updateview.findViewById(R.id.camera_update_loading_pb_layout);
			camera_update_loading_pb = (RoundProgressBar) updateview.findViewById(R.id.camera_update_loading_pb);

			camera_update_pb_layout = (RelativeLayout) updateview.findViewById(R.id.camera_update_pb_layout);
			camera_update_pb = (ProgressBar) updateview.findViewById(R.id.camera_update_pb);

			camera_update_iv_icon = (ImageView) updateview.findViewById(R.id.camera_update_iv_icon);

			camra_udpate_tv_1 = (TextView) updateview.findViewById(R.id.camra_udpate_tv_1);

			camra_udpate_tv_2 = (TextView) updateview.findViewById(R.id.camra_udpate_tv_2);

			camera_update_bt_update_now = (Button) updateview.findViewById(R.id.camera_update_bt_update_now);

			camera_update_bt_try_again = (Button) updateview.findViewById(R.id.camera_update_bt_try_again);

			tv_update_progress_pesent = (TextView) updateview
					.findViewById(R.id.camra_udpate_loading_tv_updateps);

			camera_update_tv_title_back = (TextView) updateview
					.findViewById(R.id.camera_update_tv_title_back);
			camera_update_bt_back = (Button) updateview.findViewById(R.id.camera_update_bt_back);

			setstep(step);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Redraws the page for index, and for the checking, updating and install cases it also starts
	 * work. C.currentCameraMac must be in C.cameraList, because versioninfo is built from that
	 * entry on every call, even when the case does not use it. Callers set step first; this method
	 * stores step only when it falls back to the fail view because MQTT is down.
	 */
	public void setstep(int index) {
		String versioninfo = getResources().getString(
				R.string.spot_plus_update_info2)
				+ ":"
				+ C.cameraList.get(C.currentCameraMac).getFirmwareVersion();
		Log.i(TAG, "setstep index=" + index);
		switch (index) {
		case UPDATE_INDEX_CHEKING:
			camra_udpate_tv_2.setText(versioninfo);
			camra_udpate_tv_1.setText(getResources().getString(
					R.string.spot_plus_checking));
			camera_update_pb_layout.setVisibility(View.VISIBLE);
			camera_update_iv_icon.setVisibility(View.GONE);
			camera_update_bt_update_now.setVisibility(View.GONE);

			// The answer arrives later on cameraMqttUpdatehandler, which chooses the next step.
			getFirmwareUpdateStatus();

			break;
		case UPDATE_INDEX_NEEDUPDATE:
			camera_update_iv_icon.setImageDrawable(getResources().getDrawable(
					R.drawable.connect_old));
			camera_update_iv_icon.setVisibility(View.VISIBLE);
			camera_update_pb_layout.setVisibility(View.GONE);
			camra_udpate_tv_2.setText(versioninfo);
			camra_udpate_tv_1.setText(getResources().getString(
					R.string.spot_plus_update_info3)
					+ version);
			camera_update_bt_update_now.setVisibility(View.VISIBLE);
			break;
		case UPDATE_INDEX_NOTUPDATE:
			camera_update_iv_icon.setVisibility(View.VISIBLE);
			camera_update_iv_icon.setImageDrawable(getResources().getDrawable(
					R.drawable.update_pic_new));
			camera_update_pb_layout.setVisibility(View.GONE);
			camra_udpate_tv_2.setText(versioninfo);
			camra_udpate_tv_1.setText(getResources().getString(
					R.string.spot_plus_update_info1));
			camera_update_bt_update_now.setVisibility(View.VISIBLE);
			// In this state the same button reads OK, and its click leaves the page through
			// goBack.
			camera_update_bt_update_now.setText(getResources().getString(
					R.string.OK));
			break;
		case UPDATE_INDEX_UPDATEING:
			camra_udpate_tv_2.setText(getResources().getString(
					R.string.spot_plus_updateing_info));
			camra_udpate_tv_1.setText(getResources().getString(
					R.string.spot_plus_updating));
			camera_update_loading_pb_layout.setVisibility(View.VISIBLE);
			camera_update_loading_pb.setStyle(0);
			camera_update_loading_pb.setTextColor(getResources().getColor(R.color.white));
			camera_update_loading_pb.setStartAngle(270);
			camera_update_iv_icon.setVisibility(View.GONE);
			tv_update_progress_pesent.setTextColor(getResources().getColor(
					R.color.back_green));
			camera_update_bt_update_now.setVisibility(View.GONE);
			camera_update_bt_try_again.setVisibility(View.GONE);
			// 通过MQTT发送升级命令，并启动超时计时
			cancelTime();
			if (andon.common.C.mqttControl != null 
					&& MQTTControl.isConnected()) {
				// Gives the camera 300 s to report rate 100; cb cancels this timer when that
				// happens.
				mqttTimeOutLogic(300 * 1000);

				// Routes progress reports to cameraUpdateHandler, whose callback cb turns them
				// into page-handler messages.
				MQTTControl.setHandler_cameraPage(cameraUpdateHandler);
				andon.common.C.mqttControl.sendCameraUpdateMessage(getMac(),
						MQTTControl.getCameraUpdateMessage(version, url, md5));
			} else {
				Log.e(TAG, "通道异常");
				// With no connection the page switches straight to the fail view, where Try again
				// re-enters this case.
				step = UPDATE_INDEX_UPDATEFAIL;
				setstep(step);
			}
			break;
		case UPDATE_INDEX_INSTALL:
			camra_udpate_tv_2.setTextColor(getResources().getColor(R.color.back_green));
			camra_udpate_tv_2.setText(getResources().getString(
					R.string.spot_plus_update_install_info));
			camra_udpate_tv_1.setText(getResources().getString(
					R.string.installation_progress_content4));
			camera_update_loading_pb_layout.setVisibility(View.GONE);
			camera_update_pb_layout.setVisibility(View.VISIBLE);
			camera_update_bt_update_now.setVisibility(View.GONE);
			camera_update_pb.setVisibility(View.VISIBLE);
			// The new version is written to the caches when install starts. The write to
			// C.cameraList sits outside the try; failures in the L cache are only logged, so
			// startThread still runs.
			C.cameraList.get(C.currentCameraMac).setFirmwareVersion(version);
			try {
				if (L.cameraList.get(C.currentCameraMac) != null) {
					L.cameraList.get(C.currentCameraMac).setFirmwareVersion(
								version);
					Log.i(TAG,
								"L cameralist version="
										+ L.cameraList.get(C.currentCameraMac)
												.getFirmwareVersion());
					L.setIsc3FirmwareVersion(version,
								C.currentCameraMac,
								L.cameraList.get(C.currentCameraMac)
										.getHardwareVersion(),
								L.cameraList.get(C.currentCameraMac)
										.getProductModel(),
								L.cameraList.get(C.currentCameraMac)
										.getProductNum(), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "UPDATE_INDEX_INSTALL err=" + e.toString());
			}
			// Passes the page handler to Eu_Camera_Update_logic.startThread, so any message it
			// posts goes through the same isGoBack gate.
			Eu_Camera_Update_logic.startThread(handler);
			break;
		case UPDATE_INDEX_UPDATEFAIL:
			camera_update_iv_icon.setVisibility(View.VISIBLE);
			camera_update_iv_icon.setImageDrawable(getResources().getDrawable(
					R.drawable.update_instal_error));
			camera_update_pb_layout.setVisibility(View.GONE);
			camera_update_loading_pb_layout.setVisibility(View.GONE);
			camra_udpate_tv_2.setText(getResources().getString(
					R.string.spot_plus_update_install_err_info)
					+ " "
					+ C.cameraList.get(C.currentCameraMac)
							.getFirmwareVersion());
			camra_udpate_tv_1.setText(getResources().getString(
					R.string.spot_plus_update_install_err));
			camera_update_bt_update_now.setVisibility(View.VISIBLE);
			camera_update_bt_try_again.setVisibility(View.VISIBLE);

			// Restyles the update-now button as Cancel; in this step its click runs goBack, which
			// leaves without a dialog.
			camera_update_bt_update_now
					.setBackgroundResource(R.drawable.shape_button_white_2);
			camera_update_bt_update_now
					.setText(R.string.Cancel);
			camera_update_bt_update_now.setTextColor(getResources().getColor(
					R.color.oufang_title_textcolor));

			break;
		default:
			break;
		}
	}

	private void startAnimation(View view) {

		view.startAnimation(anim_progress_rotate);
	}

	private void stopAnimation(View view) {
		view.clearAnimation();
	}

	private void initClickEvent() {
		// 重试按钮监听
		camera_update_bt_try_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only in the fail view; re-entering UPDATEING resends the MQTT command with
				// the same static version, url and md5.
				if (step == UPDATE_INDEX_UPDATEFAIL) {
					step = UPDATE_INDEX_UPDATEING;
					setstep(step);
				}
			}
		});

		// 立即升级按钮监听
		camera_update_bt_update_now.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// One button serves three steps: it starts the update, confirms no-update, or
				// cancels after failure; in any other step it does nothing.
				switch (step) {
				case UPDATE_INDEX_NEEDUPDATE:
					step = UPDATE_INDEX_UPDATEING;
					setstep(step);
					break;
				case UPDATE_INDEX_NOTUPDATE:
					goBack();
					break;
				case UPDATE_INDEX_UPDATEFAIL:
					goBack();
					break;
				default:
					break;
				}
			}
		});

		// Both back controls go through goBack, so the confirmation shown during checking,
		// updating and install applies to either.
		camera_update_tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG,
						"camera_update_tv_title_back onclick: text="
								+ camera_update_tv_title_back.getText());
				goBack();

			}
		});

		camera_update_bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d(TAG,
						"camera_update_bt_back onclick: text="
								+ camera_update_tv_title_back.getText());
				goBack();

			}
		});

	}

	/**
	 * Posts REFRESH_PROGRESS with pesent as arg1, at once for delay 0 or after delay milliseconds.
	 * current_pesent records the value when it is posted, not when it is shown.
	 */
	private void sendPensent(final int pesent, int delay) {
		Log.d(TAG, "pesent==" + pesent);
		current_pesent = pesent;
		Message progressMsg = handler.obtainMessage();
		progressMsg.what = REFRESH_PROGRESS;
		progressMsg.arg1 = pesent;
		if (delay == 0) {
			handler.sendMessage(progressMsg);
		} else {
			handler.sendMessageDelayed(progressMsg, delay);
		}
	}

	/** 固件升级返回操作 */
	private void goBack() {
		// Any step other than fail or no-update needs confirmation before leaving. Setting
		// isGoBack before navigating makes the handler drop any late timer, MQTT or install
		// message.
		if (step != UPDATE_INDEX_UPDATEFAIL && step != UPDATE_INDEX_NOTUPDATE)
			showCancelDialog(isStopTcp);
		else {
			Log.i(TAG + "goBack()", "turnType=" + turnType);
			isGoBack = true;
			isWaitCopy = false;
			FragmentFactory.FragmentToAct(getActivity(), Settings.class);
		}

	}

	/**
	 * isCanStop picks the normal or the forced cancel wording; either way Yes leaves through
	 * DialogOnClick.
	 */
	private void showCancelDialog(boolean isCanStop) {
		Log.d(TAG + "showCancelDialog", "isCanstop==" + isCanStop);
		DialogActivity dialog = new DialogActivity();
		DialogOnClick updateOnclick = new DialogOnClick(isCanStop, 0);
		dialog.init(getActivity(), "",
				isCanStop ? getResources().getString(
						R.string.cancel_isc3_update_text) : getResources()
						.getString(R.string.cancel_isc3_update_text_force),
				getResources().getString(R.string.Yes),
				getResources().getString(R.string.No), updateOnclick, false);
	}

	/**
	 * Its first button goes to the same DialogOnClick.yesOnclick as the cancel dialog, and type 1
	 * appears only in the log.
	 */
	private void showFailedDialog() {
		DialogActivity dialog = new DialogActivity();
		DialogOnClick updateOnclick = new DialogOnClick(true, 1);
		dialog.init(getActivity(), "",
				getResources().getString(R.string.isc3_update_failed),
				getResources().getString(R.string.Retry),
				getResources().getString(R.string.Cancel), updateOnclick, false);
	}

	/**
	 * Yes mirrors goBack's leave path: it clears isWaitCopy and sets isGoBack before switching to
	 * Settings. type and isNeedStop appear only in the log, and No leaves the page state
	 * unchanged.
	 */
	private class DialogOnClick implements DialogActivity.BtnOnclick {
		private int type = -1;
		private boolean isNeedStop;

		public DialogOnClick(boolean isStop, int mType) {
			this.isNeedStop = isStop;
			this.type = mType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG + "DialogOnClick", "Yes onClicked type=" + type
					+ ",isNeedStop=" + isNeedStop);
			isWaitCopy = false;
			isGoBack = true;
			FragmentFactory.FragmentToAct(getActivity(), Settings.class);
		}

		@Override
		public void noOnclick() {
			Log.d(TAG + "DialogOnClick", "No onClicked");
		}
	}

	/**
	 * 升级成功，停止倒计时并将返回按钮文字显示为"Return"
	 */
	private void showSuccess() {
		if (countDownTimer != null)
			countDownTimer.cancel();
		camera_update_tv_title_back
				.setText(getResources().getString(R.string.Return));
	}

	@Override
	public void onDestroyView() {
		try {
			// Replaces the permit policy set in onCreateView with one that detects network use on
			// the main thread.
			if (android.os.Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.detectNetwork().build();
				StrictMode.setThreadPolicy(policy);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	/**
	 * Runs on the looper of the thread that built the fragment. It handles only message type 11
	 * with act 3. A rate below 100 becomes REFRESH_PROGRESS, so rate "45" shows 45%. A rate of 100
	 * or more cancels the timeout and posts WAIT_COPY_PROGRESS. Returning false lets the Handler's
	 * own handleMessage run as well.
	 */
	Handler.Callback cb = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "Mqtt_Callback msg.waht=" + msg.what);
			try {
				switch (msg.what) {
				case 11:

					MQTT_Analysis mAnal = new MQTT_Analysis();

					MQTT_BASE mbase = (MQTT_BASE) msg.obj;
					if (mbase != null) {

						MQTT_DEVICE_INFO_CAMERA_UPDATE update = mAnal
								.Init_devic_info(mbase.getMsgc(), 11);

						// A non-numeric act throws here and is only logged by the outer catch.
						int act = Integer.parseInt(update.getAct());
						Log.i(TAG, "MQTT_TYPE_MODE_INFO act=" + act);
						switch (act) {
						case 3:
							try {
								Log.i(TAG, "Eu camera update rate1="
										+ Integer.parseInt(update.getRate()));
								if (Integer.parseInt(update.getRate()) < 100) {
									Log.i(TAG, "Eu camera update rate2="
											+ Integer.parseInt(update.getRate()));

									Message message = new Message();
									message.what = REFRESH_PROGRESS;
									message.arg1 = Integer.parseInt(update
											.getRate());
									handler.sendMessage(message);
									Log.i(TAG, "http mode");
								} else {
									// Stops the 300 s timeout before the install phase so it
									// cannot switch the page to the fail view.
									cancelTime();
									handler.sendEmptyMessage(WAIT_COPY_PROGRESS);
								}
							} catch (Exception e) {
								Log.e(TAG, "mqtt toast err=" + e.toString());
							}
							break;
						default:
							break;
						}
					}

					break;

				default:
					break;
				}
			} catch (Exception e) {
				Log.e(TAG, "mqttcallback err=" + e.toString());
			}
			return false;
		}
	};

	/**
	 * Does nothing when no timer exists yet.
	 */
	public void cancelTime() {
		Log.i(TAG, "cancelTime");
		if (updateTimer != null) {
			updateTimer.cancel();
		}
	}

	Handler cameraUpdateHandler = new Handler(cb);

	@Override
	public void onStop() {
		// While the page is hidden, handler drops updates and keeps only a pending
		// WAIT_COPY_PROGRESS as pendingInstall.
		isGoBack = true;
		super.onStop();
	}

	@Override
	public void onResume() {
		isGoBack = false;
		// Replays a download completion that arrived while the page was stopped, so the install
		// step still starts.
		if (pendingInstall) {
			pendingInstall = false;
			handler.sendEmptyMessage(WAIT_COPY_PROGRESS);
		}
		super.onResume();
	}

	/**
	 *  查看升级状态
	 * 
	 */
	private void getFirmwareUpdateStatus() {
		Log.e(TAG,"getFirmwareUpdateStatus start");
		// Without camera info no query is sent, and the page stays on the checking view.
		if (C.getCameraInfo() != null) {
			Eu_Camera_Update_logic.cameraMqttUpdate(getActivity(),
					cameraMqttUpdatehandler, C.getCameraInfo());
		}
	}

	
	/**
	 * Takes the firmware query result as code 4200, with arg1 100 and a map holding version, url
	 * and fileInfo on success. Any other arg1, or a null map, falls back to the no-update view.
	 * The work is done in dispatchMessage before the superclass routes the message.
	 */
	Handler cameraMqttUpdatehandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 4200:

				Log.i(TAG, "---cameraMqttUpdatehandler---msg.arg1=" + msg.arg1);
				if (msg.arg1 == 100) {
					@SuppressWarnings("unchecked")
					Map<String, String> returnMap = (Map<String, String>) msg.obj;
					if (returnMap != null) {
						String newVersion = returnMap.get("version");
						String fileInfo = returnMap.get("fileInfo");
						String currentVersion = C.getCameraInfo()
								.getFirmwareVersion();
						String url = returnMap.get("url");

						// An empty newest version returns without posting SET_STEP, so the page
						// stays on the checking view.
						if (newVersion == null || newVersion.equals("")) {
							Log.i(TAG + "GET_FW_URL",
									"get newest version is null");
							return;
						} else {

							// A compareVersion result of 2 is the case treated as an update being
							// available, both for this global flag and for the step below.
							int type = CommonMethod.compareVersion(newVersion,
									currentVersion);
							XiaoFangMainAct.setHasNewFirmware(type == 2);

							Log.i(TAG + "GET_FW_URL", "type=" + type
									+ "  newest version=" + newVersion
									+ "    current version=" + currentVersion
									+ "  hasNewFirmware="
									+ XiaoFangMainAct.isHasNewFirmware());
							// Stored before the step changes so UPDATEING builds its command from
							// this result; the local url shadows the static field.
							Eu_Camera_Update.setUrl(url);
							Eu_Camera_Update.setMac(C.currentCameraMac);
							Eu_Camera_Update.setMd5(returnMap.get("fileInfo"));
							Eu_Camera_Update.setVersion(returnMap
									.get("version"));
							
							// The step compares against the C.cameraList entry, while the flag
							// above used C.getCameraInfo(); both are read as the current firmware.
							if (CommonMethod
									.compareVersion(
											newVersion,
											C.cameraList
													.get(C.currentCameraMac)
													.getFirmwareVersion()) == 2)
								step = Eu_Camera_Update.UPDATE_INDEX_NEEDUPDATE;
							else
								step = Eu_Camera_Update.UPDATE_INDEX_NOTUPDATE;
							// step is written here, but the redraw runs later on handler, where
							// isGoBack can drop it.
							handler.sendEmptyMessage(SET_STEP);
						}
					} else {
						Log.e(TAG + "camera_Update_Handler",
								"get firmware version URL returnMap is null");
						step = Eu_Camera_Update.UPDATE_INDEX_NOTUPDATE;
						handler.sendEmptyMessage(SET_STEP);
					}
				} else {
					Log.e(TAG + "camera_Update_Handler",
							"get firmware version URL msg.arg2=" + msg.arg1);
					step = Eu_Camera_Update.UPDATE_INDEX_NOTUPDATE;
					handler.sendEmptyMessage(SET_STEP);
				}
				break;
			default:
				break;

			}
			super.dispatchMessage(msg);
		};
	};
}
