/*
 * Runs a camera firmware update screen: it hands the static isc3 camera and its own handler to an
 * ISC3_Firmware_Update instance, then turns the stage messages arriving on that handler into one
 * 0–100 percentage. The range is split into fixed bands: download 0–20, TCP transfer 20–50, copy
 * wait 50–70 and the final stage 70–100 (udpTotal). Every change goes through sendPensent, which
 * re-posts REFRESH_PROGRESS to the same handler. Failures offer up to three retry dialogs, and
 * success either shows a completion view or returns at once. goBack picks the destination from the
 * static turnType set by the caller, and sets isGoBack so later messages are ignored.
 */
package andon.isa.camera.act;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.L;
import andon.isa.database.ISC3;
import andon.isa.fragment.Fragment4_10c_install_camera;
import andon.isa.setting.ISC3_Firmware_Update;
import andon.isa.util.FragmentFactory;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratano.camera.Settings;
import com.bratano.camera.XiaoFangMainAct;

import iSA.common.R;

import java.util.Timer;
import java.util.TimerTask;

public class Camera_Update extends ControlActivity {

	private static String TAG = Camera_Update.class.getSimpleName()+"："; 
	/**
	 * Camera to update. It must be assigned before the activity is created, because initUI reads
	 * its type before anything else.
	 */
	public static ISC3 isc3 = null;

	/**
	 * Length of the on-screen copy-and-restart countdown, 170000 ms = 170 s, counted down in
	 * one-second ticks.
	 */
	public static final long CAMERA_COPY_AND_RESTART_COUNTDOWN = 170000;

	private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();
	/**
	 * Counts the failure dialogs shown. Once it reaches 3, the next FAIL leaves instead of
	 * offering a retry.
	 */
	public int tryNumber = 0;
	/**
	 * True while the TCP stage may still be interrupted. It is passed to showCancelDialog to pick
	 * the warning text and whether confirming closes the connection, and SEND_SUCCESS and 27113
	 * clear it.
	 */
	private boolean isStopTcp = true;
	/**
	 * Set by goBack. Once true, the handler drops every message, including progress updates
	 * already queued.
	 */
	private boolean isGoBack = false;
	/**
	 * Chooses the turnType 5 destination in goBack. It is set by 27110 or by tapping Return.
	 */
	private boolean isUpdateSuccess = false;
	/**
	 * 跳转来源页面，决定返回时的去向
	 */
	public static int turnType = -1; 

	private RelativeLayout camera_update_rl_title,//标题
						   rl_camera_update,//布局
						   rl_camera_update_circle;//圆圈的
	private Button camera_update_bt_title_back,//返回上一级
				   camera_update_bt_back,//完成
				   isc3_update_btn_ref;
	private TextView tv_update_progress_pesent,//百分比
			 		 camera_update_tv_title_back,//返回上一级
			 		 tv_success_hint,//成功提示
			 		 tv_camera_update_cancel,//取消升级的按钮
			 		 camera_update_tv_countdown;//复制隐藏文件提示的倒计时
	private ImageView iv_camera_update_success,//成功的图标
					  iv_update_progress_rotate;//旋转进度条
	private Animation anim_progress_rotate;//旋转动画
	private Timer copyTimer;
	public static final int SEND_DATE = 1;
	public static final int SEND_SUCCESS = 2;
	public static final int FAIL = 3;
	/**
	 * Widths of the four progress bands. They add up to 100, so changing one needs the others
	 * adjusted.
	 */
	private int downloadTotal = 20;
	private int connectTotal = 30;
	private int udpTotal = 30;
	private int copyTotal = 20;
	/**
	 * True between 27115 and 27113, while the copy timer keeps advancing the bar.
	 */
	private boolean isWaitCopy = false;
	/**
	 * Set by 27110 so REFRESH_PROGRESS keeps stepping the bar up by one until it reaches 100.
	 */
	private boolean isQuickForward = false;
	/**
	 * Created on the thread that builds the activity, so every case runs there and may touch
	 * views. Timer threads reach it only through sendPensent.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
			if (!isGoBack) {
				switch (msg.what) {
				case SEND_DATE:
					isStopTcp = true;//连接状态
					// Transfer band: arg1 out of arg2 (arg2 must be nonzero) maps into 20–50. For
					// example, 5 of 10 gives 5*30/10 + 20 = 35, and multiplying before dividing
					// keeps integer precision.
					sendPensent(msg.arg1 * connectTotal / msg.arg2
							+ downloadTotal, 0);
					break;
				case SEND_SUCCESS:
					sendPensent(downloadTotal + connectTotal, 0);
					isStopTcp = false;
					break;
				case FAIL:
					// tryNumber 0, 1 and 2 each show a retry dialog, and the fourth failure goes
					// straight back.
					if (tryNumber < 3) {
						tryNumber++;
						showFailedDialog();
					} else {
						goBack();
					}
					break;
				case REFRESH_PROGRESS:
					tv_update_progress_pesent.setText(msg.arg1 + "");
					if(msg.arg1 == 100){
						// Reaching 100 waits 400 ms before the success step, so the final number
						// is visible.
						handler.sendEmptyMessageDelayed(SHOW_SUCCESS, 400);
					} else if (isQuickForward) {
						// Fast-forward after 27110: each step schedules the next one 100 ms later.
						// From 85 the bar reaches 100 in about 1.5 s and then triggers
						// SHOW_SUCCESS.
						sendPensent(msg.arg1 + 1, 100);
					}
					break;
				case SHOW_SUCCESS:
					// Callers 4 and 5 skip the completion view and return at once.
					if(turnType == 5||turnType == 4){
						goBack();
					}else{
						showSuccess();
					}
					break;
				case 1000:
					// Moves the bar to the end of the download band (20), stores the name from
					// msg.obj in the static ISC3_Firmware_Update.name, then opens the TCP
					// connection.
					sendPensent(downloadTotal, 0);
					String name = (String) msg.obj;
					ISC3_Firmware_Update.name = name;//名字
					firmware_Update.createTCP();
					break;
				// 下载数据
				case 1001:
					// Download band 0–20. For example, 3 of 4 gives 3*20/4 = 15.
					sendPensent(msg.arg1 * downloadTotal / msg.arg2, 0);
					break;
				case 27100:
					Log.i(TAG+"handler", "TIME_OUT");
					// 超时
					handler.sendEmptyMessage(FAIL);
					break;
				case 1002:
					Log.i(TAG+"handler", "FIAL");
					handler.sendEmptyMessage(FAIL);
					break;
				case 2706:
					Log.i(TAG+"handler", "CAN_NOT_UPDATE");
					// 2706 and 2702 show a failure toast and leave without offering a retry.
					C.show(Camera_Update.this, getResources().getString(R.string.fail));
					goBack();
					break;
				case 2702:
					Log.i(TAG+"handler", "NEED_NOT_UPDATE");
					C.show(Camera_Update.this, getResources().getString(R.string.fail));
					goBack();
					break;
				case 27113:
					// 重启命令发送成功
					Log.e(TAG, "重启命令发送成功");
					// Stops the copy timer before jumping to 70, so the timer no longer posts
					// values from the copy band.
					isWaitCopy = false;
					cancelRefreshCopyPensent();
					sendPensent(downloadTotal + connectTotal + copyTotal, 0);
					Log.d(TAG, "isc3.getisc3id=" + isc3.getiSC3ID());
					// The stored firmware version is updated only for a camera found in
					// L.cameraList; otherwise it is left alone.
					if (L.cameraList != null && L.cameraList.get(isc3.getiSC3ID()) != null) {
						// 已有摄像头的升级，需同步本地保存的版本
						Log.e(TAG, "非安装过程中的强制升级，需要修改本地的版本");
						String firmwareVersion = "";
						Log.i(TAG, "isc3.getType()=" + isc3.getType());
						// Types 2, 4, 5 and 6 each take their latest-version string from L, and
						// any other type writes an empty version.
						if (isc3.getType() == 2) {
							firmwareVersion = L.isc3_firmware_latest_version;
						} else if (isc3.getType() == 4) {
							firmwareVersion = L.isc5_firmware_latest_version;
						} else if (isc3.getType() == 5) {
							firmwareVersion = L.isc3s_firmware_latest_version;
						} else if (isc3.getType() == 6) {
							firmwareVersion = L.isc5p_firmware_latest_version;
							Log.i(TAG, "L.isc5p_firmware_latest_version=" + L.isc5p_firmware_latest_version);
						}
						String hardwareVersion = L.cameraList.get(isc3.getiSC3ID()).getHardwareVersion();
						String productModel = L.cameraList.get(isc3.getiSC3ID()).getProductModel();
						Log.i(TAG, "非安装过程中的强制升级 productModel=" + productModel);
						String productNum = L.cameraList.get(isc3.getiSC3ID()).getProductNum();
						Log.i(TAG, "firmwareVersion = " + firmwareVersion);
						// Saves through L and also patches the in-memory camera entry, so both
						// hold the same version.
						L.setIsc3FirmwareVersion(firmwareVersion, isc3.getiSC3ID(), hardwareVersion,
								productModel, productNum, "");
						L.cameraList.get(isc3.getiSC3ID()).setFirmwareVersion(firmwareVersion);
					} else {
						Log.e(TAG, "安装过程中的强制升级，不需要修改本地的版本");
					}
					isStopTcp = false;
					break;
				case 27110:
					Log.i(TAG, "ISC3_Firmware_Update.UPDATE_SUCCESS");
					// Starts the fast-forward only below 100, because at 100 the success step is
					// already queued.
					if(current_pesent < 100){
						isQuickForward = true;
						sendPensent(current_pesent + 1, 0);
					}
					isUpdateSuccess = true;//升级成功
					break;
				case 27112:
					Log.i(TAG+"handler", "RESTART_FAIL");
					C.show(Camera_Update.this, getResources().getString(R.string.remoteFail));
					goBack();
					break;
				case 27115:
					isWaitCopy = true;
					// Copy wait: a timer walks the bar through 50–70 while a 170 s countdown is
					// shown. This case makes the countdown visible even where initUI hid it for
					// type 6.
					refreshCopyPensent();
					camera_update_tv_countdown.setVisibility(View.VISIBLE);
					countDownTimer.start();
					break;
				case 27114:
					// Final band 70–100. For example, 1 of 2 gives 1*30/2 + 70 = 85.
					sendPensent(msg.arg1 * udpTotal / msg.arg2 + downloadTotal
							+ connectTotal + copyTotal, 0);
					break;
				case 2700:
					Log.i(TAG+"handler", "UPDATE_FAIL");
					handler.sendEmptyMessage(FAIL);
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * 当前进度
	 */
	private int current_pesent = 0;
	
	ProgressBar pb = null;
	/**
	 * These values share the what space with SEND_DATE, SEND_SUCCESS, FAIL and the numeric stage
	 * codes, so a new code must not reuse them.
	 */
	public static final int REFRESH_PROGRESS = 4;// 刷新进度
	public static final int SHOW_SUCCESS = 5;// 显示成功
	public static final int WAIT_COPY_PROGRESS = 6;

	/* 复制与重启倒计时 */
	private CountDownTimer countDownTimer = new CountDownTimer(
			CAMERA_COPY_AND_RESTART_COUNTDOWN, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left. For example, 169500 ms remaining displays 169.
			camera_update_tv_countdown.setText(getString(R.string.camera_update_countdown) +" "+millisUntilFinished
					/ 1000 +" "+ getString(R.string.camera_update_countdown_second));
		}

		@Override
		public void onFinish() {
			camera_update_tv_countdown.setVisibility(View.INVISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate " + TAG);
		setContentView(R.layout.camera_update);
		putAndRemove(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Allows network calls on the main thread for this screen, and onDestroy turns network
		// detection back on.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork()
					.build();
			StrictMode.setThreadPolicy(policy);
		}
		Log.d(TAG, "onCreate,turnType=" + turnType);//不同页面跳转过来，有不同的请求
		
		initUI();
		Log.i(TAG, "1111111111111111111");
		initClickEvent();
		Log.i(TAG, "2222222222222222");
		isStopTcp = true;//连接状态
		isGoBack = false;//是否返回
	}

	private static void setLayout(View view, double w, double h, double l,
			double t, double r, double b) {
		// The cast requires the view's layout params to be RelativeLayout params. Sizes and
		// margins are truncated to whole pixels.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		param.leftMargin = (int) l;
		param.topMargin = (int) t;
		param.rightMargin = (int) r;
		param.bottomMargin = (int) b;
		param.width = (int) w;
		param.height = (int) h;
		view.setLayoutParams(param);
		Log.d(TAG, "setLayout: " + "leftMargin=" + param.leftMargin);
		Log.d(TAG, "setLayout: " + "topMargin=" + param.topMargin);
		Log.d(TAG, "setLayout: " + "rightMargin=" + param.rightMargin);
		Log.d(TAG, "setLayout: " + "bottomMargin=" + param.bottomMargin);
		Log.d(TAG, "setLayout: " + "width=" + param.width);
		Log.d(TAG, "setLayout: " + "height=" + param.height);
	}
	
	/**
	 * 初始化UI
	 */
	private void initUI() {
		try {
			camera_update_rl_title = (RelativeLayout) findViewById(R.id.camera_update_rl_title);
			rl_camera_update = (RelativeLayout) findViewById(R.id.rl_camera_update);
			camera_update_tv_title_back = (TextView) findViewById(R.id.camera_update_tv_title_back);
			tv_update_progress_pesent = (TextView) findViewById(R.id.tv_update_progress_pesent);
			iv_camera_update_success = (ImageView) findViewById(R.id.iv_camera_update_success);
			tv_success_hint = (TextView)findViewById(R.id.tv_success_hint);
			camera_update_bt_back = (Button) findViewById(R.id.camera_update_bt_back);
			tv_camera_update_cancel = (TextView) findViewById(R.id.tv_camera_update_cancel);
			camera_update_tv_countdown = (TextView) findViewById(R.id.camera_update_tv_countdown);
			rl_camera_update_circle = (RelativeLayout) findViewById(R.id.rl_camera_update_circle);
			iv_update_progress_rotate = (ImageView) findViewById(R.id.iv_update_progress_rotate);
			
			 // If isc3 is null, this throws inside the try, and the rest of setup, including
			 // starting the update and the animation, is skipped.
			 if (isc3.getType() == 6) {
			 camera_update_tv_countdown.setVisibility(View.GONE);
			 }
			
			// Caller 5 can only leave through the cancel text, whose dialog asks before going
			// back.
			if(turnType == 5){
				tv_camera_update_cancel.setVisibility(View.VISIBLE);
				camera_update_tv_title_back.setVisibility(View.INVISIBLE);
				camera_update_bt_back.setVisibility(View.INVISIBLE);
			}

			if (isc3 != null && !isc3.getiSC3ID().equals("")) {
				Log.i(TAG, TAG + " ISC3=" + isc3.getiSC3ID() + ",type="
						+ isc3.getType());
				// Starts the update. From here on, progress arrives only through handler messages.
				firmware_Update.Firmware_Update(isc3, this, handler);
			} else {
				Log.i(TAG, "isc3 is null");
			}
			// The rotating ring keeps turning until goBack clears it.
			anim_progress_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
			startAnimation(iv_update_progress_rotate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 开始动画
	 * @param view 执行动画的View
	 * 
	 */
	private void startAnimation(View view) {
		view.startAnimation(anim_progress_rotate);
	}

	/**
	 * 停止动画
	 * @param view 停止执行动画的View
	 * 
	 */
	private void stopAnimation(View view) {
		view.clearAnimation();
	}

	/**
	 * 按钮点击事件
	 */
	private void initClickEvent() {
		camera_update_tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "camera_update_tv_title_back onclick: text="+camera_update_tv_title_back.getText());
				// The title reads Return only after showSuccess, so this tap leaves as a success.
				// Otherwise the update is still running and a confirmation is asked.
				if(camera_update_tv_title_back.getText().equals(getResources().getString(R.string.Return))){
					isUpdateSuccess = true;
					goBack();
				}else{
					showCancelDialog(isStopTcp);
				}
				
			}
		});
		camera_update_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "camera_update_bt_back onclick: text="+camera_update_tv_title_back.getText());
				goBack();
			}
		});
		tv_camera_update_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCancelDialog(isStopTcp);				
			}
		});
	}

	/**
	 * 等待复制期间，定时刷新进度
	 * 
	 */
	private void refreshCopyPensent() {
		// interval = 120000 / 20 = 6000 ms. Each tick adds 6000 to i and posts i*20/120000 + 50,
		// so the first tick gives 51 and the twentieth, at i = 120000, gives 70.
		int interval = 120000 / copyTotal;
		copyTimer = new Timer();
		copyTimer.scheduleAtFixedRate(new TimerTask() {
			int i = 0;

			@Override
			public void run() {
				i = i + interval;
				// Ends when 27113, goBack or a dialog clears isWaitCopy, or after twenty ticks.
				// Cancelling both the task and the Timer ends the timer's thread.
				if (!isWaitCopy) {
					cancel();// 取消定时器
					copyTimer.cancel();// 取消定时器
				} else {
					if (i > 120000) {
						cancel();// 取消定时器
						copyTimer.cancel();// 取消定时器
					} else {
						sendPensent(i * copyTotal / 120000 + downloadTotal
								+ connectTotal, 0);
					}
				}
			}
		}, interval, interval);
	}
	/**
	 * 取消refreshCopyPensent()调用，
	 */
	private void cancelRefreshCopyPensent(){
		// Works even before any timer was made, since copyTimer is checked for null.
		isWaitCopy = false;
		if(copyTimer != null){
			copyTimer.cancel();
		}
	}

	/**
	 * 刷新进度
	 * @param pesent 
	 * @param delay 0为立即执行，其它为延时
	 */
	private void sendPensent(int pesent, int delay) {
		Log.d(TAG, "pesent==" + pesent);
		// Records the value so 27110 knows where to fast-forward from. The text itself changes
		// only when REFRESH_PROGRESS is handled, so a call from the timer thread does not touch
		// views.
		current_pesent = pesent;
		Message progressMsg = handler.obtainMessage();
		progressMsg.what = REFRESH_PROGRESS;
		progressMsg.arg1 = pesent;
		if (delay == 0) {
			handler.sendMessage(progressMsg);
		}else {
			handler.sendMessageDelayed(progressMsg,delay);
		}
	}

	/**
	 * 返回到来源页面
	 */
	private void goBack() {
		Log.i(TAG + "goBack()", "turnType=" + turnType);
		// Set first, so any queued progress or success messages are dropped once navigation
		// starts.
		isGoBack = true;
		isWaitCopy = false;
		cancelRefreshCopyPensent();
		stopAnimation(iv_update_progress_rotate);
		// Each caller code returns to its own screen. Values other than 2 and 4–9 only stop the
		// timer and animation, without leaving.
		if(turnType == 2){
			FragmentFactory.ActToFragment(this, 3,
					"fragment4_2a_timer_monitor");
			finish();
		}else if(turnType == 4){
			FragmentFactory.ActToFragment(this, 3,
					"fragment4_10c_installSuccess");
			finish();
		}else if(turnType == 5){
			// Caller 5 goes on to installation only after success; otherwise it returns to the
			// camera search.
			if(isUpdateSuccess){
				Fragment4_10c_install_camera.fromPage = 1;
				FragmentFactory.ActToFragment(this, 3,
						"fragment4_10c_install_camera");
			}else{
				FragmentFactory.ActToFragment(this, 3,
						"fragment4_10c_search_camera");
			}		
			finish();
		}else if(turnType == 6){
			FragmentFactory.ActToFragment(this, 3,
					"fragment4_5a_setting_linkage");
			finish();
		}else if(turnType == 7){
			FragmentFactory.ActToFragment(this, 3,
					"fragment4_5a_setting");
			finish();
		}else if (turnType == 8) {
			Intent in = new Intent(this, XiaoFangMainAct.class);
			startActivity(in);
			finish();
		}else if (turnType == 9) {
			Intent in = new Intent(this, Settings.class);
			startActivity(in);
			finish();
		}
	}

	/**
	 * Shared by the cancel dialog (type 0) and the failure dialog (type 1). Both buttons stop the
	 * copy timer first.
	 */
	private class DialogOnClick implements DialogActivity.BtnOnclick {
		private boolean isNeedStop;// 是否需要停止
		private int type = -1;// 对话框的种类

		public DialogOnClick(boolean isStop, int mType) {
			isNeedStop = isStop;
			type = mType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG + "DialogOnClick", "Yes onClicked type=" + type
					+ ",isNeedStop=" + isNeedStop);
			isWaitCopy = false;
			cancelRefreshCopyPensent();
			if (type == 0) {
				if (isNeedStop) {
					// Closes the connection only when the cancel was offered while isStopTcp was
					// true.
					firmware_Update.closeTCP();
				}
				goBack();
			} else if (type == 1) {
				// 升级失败，重新升级
				firmware_Update.closeTCP();// 失败后关闭联接
				// Retry closes the failed connection and starts the same update again. tryNumber
				// is kept, so retries stay capped.
				firmware_Update.Firmware_Update(isc3, Camera_Update.this, handler);
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG + "DialogOnClick", "No onClicked");
			isWaitCopy = false;
			cancelRefreshCopyPensent();
			// Declining a cancel (type 0) stays on the screen, though the copy timer is already
			// stopped.
			if(type == 1 ){
				firmware_Update.closeTCP();// 失败后关闭联接
				goBack();
			}
		}
	}

	/**
	 * 取消按钮对话框
	 * @param isCanStop 是否可以停止连接
	 * 
	 */
	private void showCancelDialog(boolean isCanStop) {
		Log.d(TAG + "showCancelDialog", "isCanstop==" + isCanStop);
		DialogActivity dialog = new DialogActivity();
		// isCanStop is captured now, so the choice reflects the stage when the dialog opened, not
		// when it is answered.
		DialogOnClick updateOnclick = new DialogOnClick(isCanStop, 0);
		dialog.init(
				this,
				"",
				getResources().getString(
						isCanStop ? R.string.cancel_isc3_update_text
								: R.string.cancel_isc3_update_text_force),
				getResources().getString(R.string.Yes), getResources()
						.getString(R.string.No), updateOnclick, false);
	}

	private void showFailedDialog() {
		DialogActivity dialog = new DialogActivity();
		// Both answers close the connection, so isNeedStop is fixed to true.
		DialogOnClick updateOnclick = new DialogOnClick(true, 1);
		dialog.init(this, "", getResources().getString(
				R.string.isc3_update_failed), getResources().getString(
				R.string.Retry), getResources().getString(R.string.Cancel),
				updateOnclick, false);
	}

	/**
	 * 显示升级成功界面
	 * 
	 */
	private void showSuccess() {
		Log.i(TAG, "showSuccess--------------");
		// Hides the progress views and stops the countdown. Renaming the title to Return makes
		// title and back taps leave directly.
		tv_camera_update_cancel.setVisibility(View.INVISIBLE);
		rl_camera_update_circle.setVisibility(View.INVISIBLE);
		camera_update_tv_countdown.setVisibility(View.INVISIBLE);
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		camera_update_tv_title_back.setText(getResources().getString(R.string.Return));
		tv_success_hint.setVisibility(View.VISIBLE);
		iv_camera_update_success.setVisibility(View.VISIBLE);
		camera_update_bt_back.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed");
		// Same Return check as the title tap, but this path leaves isUpdateSuccess unchanged.
		if(camera_update_tv_title_back.getText().equals(getResources().getString(R.string.Return))){
			goBack();
		}else{
			showCancelDialog(isStopTcp);
		}
	}

	@Override
	protected void onDestroy() {
		// Restores network detection on the main thread after this screen permitted network calls
		// there.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork()
					.build();
			StrictMode.setThreadPolicy(policy);
		}
		super.onDestroy();
	}
}
