/*
 * Shows a single camera's live stream full screen in landscape, lets the user pan the camera by
 * swiping, and saves snapshots of the current frame. On resume it shows a loading animation, locks
 * landscape and asks M3CameraProcess for a network check. The handler given to M3CameraProcess
 * receives every callback: a what-100 result picks LAN or WAN, builds a URL with getCameraUrl and
 * connects, and what-101 frames become the ImageView background. Swipes on that view start a
 * background thread that sends a CameraApi.setCameraDecoder command. The static
 * Act4_2_RealTimeMonitor.mStopStream flag is shared with the portrait screen to gate the stream
 * and snapshots.
 */
package andon.isa.camera.act;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraApi;
import andon.isa.camera.model.L;
import andon.isa.camera.model.M3CameraProcess;
import andon.isa.database.DataBaseOperator;
import andon.isa.database.ScreenshotsInfo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import iSA.common.R;

/***
 * 全屏界面
 * 
 */
public class Act4_4_RealtimeMonitor extends ControlActivity {
	private static final String TAG = "Act4_4_RealtimeMonitor";
	private RelativeLayout layout;
	private int screenWidth;
	private int screenHeight;// 屏幕
	/**
	 * Compared against msg.arg1 in the handler, unlike 101, 100 and MSG_REFRESH, which are
	 * compared against msg.what.
	 */
	final int CONNECT_CAMERA_TIMEOUT = 401;
	final int CAMERA_BEGIN_PLAY = 501;
	final int DISMISS_PROCESSDIALOG = 601;
	private Button btn_snap;
	private ImageView mImageView;
	private Bitmap bitmap;
	private M3CameraProcess m3CameraPro;

	private float downX = 0, downY = 0, moveX = 0, moveY = 0;
	/**
	 * Set on ACTION_DOWN and cleared after each ACTION_UP, so an UP without a preceding DOWN on
	 * this view sends no command.
	 */
	private Boolean isdown = false;// 判断是否真的滑动了
	int i = 0;

	private ImageView act4_4__loading_quan, act4_4__loading_bg,
			act4_4__loading_big;
	private Animation anim_progress_rotate, anim_progress_scale;
	private RelativeLayout act4_4_monitor_loading, act4_4__timeout;
	private final int MSG_REFRESH = 1100;
	/**
	 * Set in onStop and cleared in onResume; while true the handler drops every message, so late
	 * camera callbacks do not touch the hidden views.
	 */
	private boolean isLeftPage = false;// 是否离开此界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 双开关
		Act4_2_RealTimeMonitor.mStopStream = false;
		setContentView(R.layout.act4_4_realtime_monitor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The camera process posts its results to the handler field, which is already initialized
		// at this point because field initializers run before onCreate.
		m3CameraPro = new M3CameraProcess(handler);
		init();
	}

	/**
	 * Builds the connection URL from the current camera's entry in L.cameraList. LAN mode uses the
	 * camera IP and WAN mode uses its DNS name. The port, user name and password are the same in
	 * both modes, and the last two arguments are always empty.
	 */
	public String getCameraUrl() {
		String url = "";
		if (L.isWanConnectCamera == false) {
			url = L.getCameraConnectUrl(
					L.cameraList.get(L.currentCameraMac).getCameraIP(), L.cameraList
							.get(L.currentCameraMac).getCameraPort()
							+ "", L.cameraList.get(L.currentCameraMac)
							.getCameraUserName(), L.cameraList.get(
							L.currentCameraMac).getCameraUserPWD(), "", "");
		} else {
			url = L.getCameraConnectUrl(
					L.cameraList.get(L.currentCameraMac).getCameraDNS(), L.cameraList
							.get(L.currentCameraMac).getCameraPort()
							+ "", L.cameraList.get(L.currentCameraMac)
							.getCameraUserName(), L.cameraList.get(
							L.currentCameraMac).getCameraUserPWD(), "", "");
		}
		Log.i("Act4_4_RealtimeMonitor", "getCameraUrl"
				+ "   L.isWanConnectCamera false 内，true 外:"
				+ L.isWanConnectCamera);
		return url;
	}

	@SuppressWarnings("deprecation")
	private void init() {
		layout = (RelativeLayout) findViewById(R.id.rl_act4_4);
		mImageView = (ImageView) findViewById(R.id.surface1);
		mImageView.setOnTouchListener(onTouchListener);
		act4_4__timeout = (RelativeLayout) findViewById(R.id.act4_4__timeout);
		act4_4_monitor_loading = (RelativeLayout) findViewById(R.id.act4_4_monitor_loading);
		act4_4__loading_bg = (ImageView) findViewById(R.id.act4_4__loading_bg);
		act4_4__loading_big = (ImageView) findViewById(R.id.act4_4__loading_big);
		act4_4__loading_quan = (ImageView) findViewById(R.id.act4_4__loading_quan);

		anim_progress_rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
		anim_progress_scale = AnimationUtils.loadAnimation(this, R.anim.scale);
		// Starts the loading animation straight away, so the spinner already runs before onResume
		// calls showProgress.
		startAnimation();

		btn_snap = (Button) findViewById(R.id.act4_4_btn);
		btn_snap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Users whose jurisdiction is "1" only see the not-administrator toast. Every
				// other user can snap, but only while the shared stream flag is not stopped.
				if (!C.getCurrentUser("Act4_4_RealtimeMonitor")
						.getJurisdiction().equals("1")) {
					if (!Act4_2_RealTimeMonitor.mStopStream) {
						screenshots();
					} else {
						Toast.makeText(
								Act4_4_RealtimeMonitor.this,
								getResources().getString(
										R.string.cameraset_42_nocamera),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast
							.makeText(
									Act4_4_RealtimeMonitor.this,
									getResources().getString(
											R.string.You_are_not_the_administrator),
									Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Captures the frame now shown, which the handler stores as the ImageView background, not its
	 * image. It writes the bitmap as "<timestamp>.png" and records camera, path, time and user
	 * phone in the database. It returns true only if saving and inserting raise no exception. When
	 * there is no background, or saving fails, it shows the failure toast and returns false.
	 */
	public boolean screenshots() {
		boolean result = false;
		Bitmap bitmap = null;
		Drawable tempDrawable = mImageView.getBackground();
		if (null != tempDrawable) {
			// Assumes the background is a BitmapDrawable, which holds as long as frames are the
			// only thing set as background.
			BitmapDrawable bd = (BitmapDrawable) tempDrawable;
			bitmap = bd.getBitmap();
		}

		if (null != bitmap) {
			String fileName = C.getTS() + ".png";
			try {
				C.saveSnapMyBitmap(fileName, bitmap, null);
				DataBaseOperator db = new DataBaseOperator(Act4_4_RealtimeMonitor.this);
				ScreenshotsInfo screenshotsInfo = new ScreenshotsInfo();
				screenshotsInfo.setCameraMac(L.currentCameraMac);
				screenshotsInfo.setPicPath(C.snapImageFilePath + fileName);
				screenshotsInfo.setTS(C.getTS());
				screenshotsInfo.setUserTel(C.getCurrentUser("Act4_4_RealtimeMonitor").getTels());
				Log.d(TAG+"screenshots","db.insertScreenshotsInfo===>"+db.insertScreenshotsInfo(screenshotsInfo));
				Toast.makeText(this,
						getResources().getString(R.string.success),
						Toast.LENGTH_SHORT).show();
				result = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(this,
						getResources().getString(R.string.screenshots_failed),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.screenshots_failed),
					Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Stops the shared stream and marks the page as left before hiding the loader, so queued
		// frames are ignored from now on.
		Act4_2_RealTimeMonitor.mStopStream = true;
		isLeftPage = true;
		cancelProgress();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back does not just close this screen: it explicitly reopens the portrait monitor and
		// finishes itself, and consumes the key by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(Act4_4_RealtimeMonitor.this,
					Act4_2_RealTimeMonitor.class);
			startActivity(intent);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Shows the loader and disables the video view so swipes during connection send no pan
	 * commands. cancelProgress undoes all three changes.
	 */
	private void showProgress() {
		act4_4_monitor_loading.setVisibility(View.VISIBLE);
		mImageView.setVisibility(View.INVISIBLE);
		mImageView.setEnabled(false);
		startAnimation();
	}

	private void cancelProgress() {
		mImageView.setVisibility(View.VISIBLE);
		act4_4_monitor_loading.setVisibility(View.GONE);
		mImageView.setEnabled(true);
		stopAnimation();
	}

	private void startAnimation() {
		act4_4__loading_quan.startAnimation(anim_progress_rotate);
		act4_4__loading_big.startAnimation(anim_progress_scale);
	}

	private void stopAnimation() {
		act4_4__loading_quan.clearAnimation();
		act4_4__loading_big.clearAnimation();
	}

	private void showTimeOut() {
		act4_4__timeout.setVisibility(View.VISIBLE);
	}

	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Once the page has been left, every message, including frames and the network result,
			// is only logged and discarded.
			if (isLeftPage) {
				Log.d(TAG + "handleMessage", "isLeftPage==" + isLeftPage);
			} else {
				try {
					// 收到一帧画面
					if (msg.what == 101) {
						cancelProgress();
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						Act4_4_RealtimeMonitor.this.isConnectCamera = true;
						i++;
						Drawable dra = new BitmapDrawable(
								(Bitmap) msg.obj);
						mImageView.setBackgroundDrawable(dra);
					}

					// A connection timeout stops the shared stream, so later snapshot attempts
					// show the no-camera toast, and it reveals the timeout layout, which nothing
					// here hides again.
					if (msg.arg1 == CONNECT_CAMERA_TIMEOUT) {
						Log.d(TAG + ":handleMessage", "CONNECT_CAMERA_TIMEOUT :"
								+ CONNECT_CAMERA_TIMEOUT);
						Act4_2_RealTimeMonitor.mStopStream = true;
						cancelProgress();
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						showTimeOut();
					}

					if (msg.arg1 == CAMERA_BEGIN_PLAY) {
						Log.d(TAG + ":handleMessage", "CAMERA_BEGIN_PLAY :"
								+ CAMERA_BEGIN_PLAY);
						cancelProgress();
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}

					if (msg.arg1 == DISMISS_PROCESSDIALOG) {
						Log.d(TAG + ":handleMessage", "DISMISS_PROCESSDIALOG :"
								+ DISMISS_PROCESSDIALOG);
						cancelProgress();
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
					if (msg.what == MSG_REFRESH) {
						cancelProgress();
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						mImageView.setImageBitmap(bitmap);
					}

					// 网络状态检测结果
					if (msg.what == 100) {
						// An arg1 of 0 selects LAN mode and any other value selects WAN. That
						// choice decides whether getCameraUrl and the swipe commands use the IP or
						// the DNS name.
						if (msg.arg1 == 0) {
							// 当前请求结果为局域网请求
							L.isWanConnectCamera = false;
						} else {
							// 当前请求结果为外网请求
							L.isWanConnectCamera = true;
						}
						String camURL = getCameraUrl();
						Act4_2_RealTimeMonitor.mStopStream = false;
						// An empty URL skips the connect call, so the loader keeps spinning with
						// no further message.
						if (camURL != null && !camURL.equals("")) {
							// 设置请求到Camera
							m3CameraPro.connectCamera(camURL);

						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});

	/***
	 * 滑动事件
	 */
	OnTouchListener onTouchListener = new OnTouchListener() {
		// Returning true for every action, including ACTION_DOWN, keeps this view receiving the
		// rest of the gesture, so the ACTION_UP that decides the direction arrives.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isdown = true;
				downX = event.getX();
				downY = event.getY();
				// 重置移动坐标
				moveX = 0;
				moveX = 0;
				break;
			case MotionEvent.ACTION_UP:
				moveX = event.getX();
				moveY = event.getY();
				if (isdown) {

					Log.d(TAG + ":onTouchListener", "Math.abs(moveX - downX):"
							+ Math.abs(moveX - downX) + "   -->mX:" + moveX
							+ "   -->dX:" + downX);
					Log.d(TAG + ":onTouchListener", "Math.abs(moveY - downY) :"
							+ Math.abs(moveY - downY) + "   -->mY:" + moveY
							+ "   -->dY:" + downY);

					// The dominant axis decides the direction, and a move of 5 pixels or less on
					// that axis is ignored. If both axes moved the same distance, neither branch
					// runs and no command is sent.
					if ((Math.abs(moveX - downX) > Math.abs(moveY - downY))
							&& Math.abs(moveX - downX) > 5) {
						if ((moveX - downX) > 0) {
							Log.d(TAG + ":onTouchListener", "向右");

							// The network call runs off the UI thread. The right-swipe branch
							// passes "6" and a speed of (int)(|dx| / screenWidth * 50). For
							// example, a 960-pixel swipe on a 1920-pixel-wide screen gives
							// (int)(0.5 * 50) = 25.
							new Thread(new Runnable() {
								public void run() {
									CameraApi cApi = new CameraApi(Act4_4_RealtimeMonitor.this);
									if (L.isWanConnectCamera) {
										cApi
												.setCameraDecoder(
														L.cameraList.get(L.currentCameraMac)
																.getCameraDNS(),
																L.cameraList.get(L.currentCameraMac).getCameraPort()
																+ "",
														L.cameraList.get(L.currentCameraMac).getCameraUserName(),
														L.cameraList.get(L.currentCameraMac).getCameraUserPWD(),
														"6",
														(int) (Math.abs(moveX - downX)
																/ screenWidth
																* 50) + "");
									} else {
										cApi
												.setCameraDecoder(
														L.cameraList.get(L.currentCameraMac)
																.getCameraIP(),
																L.cameraList.get(L.currentCameraMac).getCameraPort()
																+ "",
														L.cameraList.get(L.currentCameraMac).getCameraUserName(),
														L.cameraList.get(L.currentCameraMac).getCameraUserPWD(),
														"6",
														(int) (Math.abs(moveX - downX)
																/ screenWidth
																* 50) + "");
									}
								}
							}).start();
							break;

						} else {
							Log.d(TAG + ":onTouchListener", "向左");

							// The left-swipe branch passes "4". It uses the same horizontal speed
							// formula as the right swipe, so a swipe across the full width gives
							// 50.
							new Thread(new Runnable() {
								public void run() {
									CameraApi cApi = new CameraApi(Act4_4_RealtimeMonitor.this);
									if (L.isWanConnectCamera) {
										cApi
												.setCameraDecoder(
														L.cameraList.get(L.currentCameraMac)
																.getCameraDNS(),
																L.cameraList.get(L.currentCameraMac).getCameraPort()
																+ "",
														L.cameraList.get(L.currentCameraMac).getCameraUserName(),
														L.cameraList.get(L.currentCameraMac).getCameraUserPWD(),
														"4",
														(int) (Math.abs(moveX - downX)
																/ screenWidth
																* 50) + "");
									} else {
										cApi
												.setCameraDecoder(
														L.cameraList.get(L.currentCameraMac)
																.getCameraIP(),
																L.cameraList.get(L.currentCameraMac).getCameraPort()
																+ "",
														L.cameraList.get(L.currentCameraMac).getCameraUserName(),
														L.cameraList.get(L.currentCameraMac).getCameraUserPWD(),
														"4",
														(int) (Math.abs(moveX - downX)
																/ screenWidth
																* 50) + "");
									}
								}
							}).start();
							break;

						}
					} else if (Math.abs(moveX - downX) < Math.abs(moveY
							- downY)
							&& Math.abs(moveY - downY) > 5) {
						// A negative dy means the finger moved up the screen, because view Y
						// coordinates grow downward.
						if ((moveY - downY) < 0) {
							Log.d(TAG + ":onTouchListener", "向上");

							// The up-swipe branch passes "0". Its speed is scaled by screenHeight,
							// not screenWidth: a 540-pixel swipe on a 1080-pixel-tall screen gives
							// 25.
							new Thread(new Runnable() {
								public void run() {
									CameraApi cApi = new CameraApi(Act4_4_RealtimeMonitor.this);
									if (L.isWanConnectCamera) {
										cApi
												.setCameraDecoder(
														L.cameraList.get(L.currentCameraMac)
																.getCameraDNS(),
																L.cameraList.get(L.currentCameraMac).getCameraPort()
																+ "",
														L.cameraList.get(L.currentCameraMac).getCameraUserName(),
														L.cameraList.get(L.currentCameraMac).getCameraUserPWD(),
														"0",
														(int) (Math.abs(moveY - downY)
																/ screenHeight
																* 50) + "");
									} else {
										cApi
												.setCameraDecoder(
														L.cameraList.get(L.currentCameraMac)
																.getCameraIP(),
																L.cameraList.get(L.currentCameraMac).getCameraPort()
																+ "",
														L.cameraList.get(L.currentCameraMac).getCameraUserName(),
														L.cameraList.get(L.currentCameraMac).getCameraUserPWD(),
														"0",
														(int) (Math.abs(moveY - downY)
																/ screenHeight
																* 50) + "");
									}
								}
							}).start();
							break;

						} else {
							Log.d(TAG + ":onTouchListener", "向下");
							// The down-swipe branch passes "2". It uses the same height-based
							// speed as the up swipe.
							new Thread(new Runnable() {
								public void run() {
									CameraApi cApi = new CameraApi(Act4_4_RealtimeMonitor.this);
									if (L.isWanConnectCamera) {

										cApi
												.setCameraDecoder(
														L.cameraList.get(L.currentCameraMac)
																.getCameraDNS(),
																L.cameraList.get(L.currentCameraMac).getCameraPort()
																+ "",
														L.cameraList.get(L.currentCameraMac).getCameraUserName(),
														L.cameraList.get(L.currentCameraMac).getCameraUserPWD(),
														"2",
														(int) (Math.abs(moveY - downY)
																/ screenHeight * 50)
																+ "");
									} else {
										cApi
												.setCameraDecoder(
														L.cameraList.get(L.currentCameraMac)
																.getCameraIP(),
																L.cameraList.get(L.currentCameraMac).getCameraPort()
																+ "",
														L.cameraList.get(L.currentCameraMac).getCameraUserName(),
														L.cameraList.get(L.currentCameraMac).getCameraUserPWD(),
														"2",
														(int) (Math.abs(moveY - downY)
																/ screenHeight * 50)
																+ "");
									}
								}
							})

							.start();
							break;

						}

					}
				}
				// 初始化mx,my的值
				moveX = 0;
				moveY = 0;
				downX = 0;
				downY = 0;
				isdown = false;

				break;
			// 鼠标移动过程中
			case MotionEvent.ACTION_MOVE:

				break;
			default:
				break;
			}

			return true;
		}
	};

	private ProgressBar pb = null;

	@Override
	protected void onResume() {
		super.onResume();
		// This screen works only in landscape. If it resumes in portrait, it hands over to the
		// portrait monitor and finishes without connecting.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Intent intent = new Intent();
			intent.setClass(Act4_4_RealtimeMonitor.this,
					Act4_2_RealTimeMonitor.class);
			startActivity(intent);
			finish();
		} else {
			try {
				showProgress();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Locks landscape while connecting. The handler releases the lock once a frame or a
			// start, dismiss or timeout message arrives.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Starts the network check whose what-100 result, handled above, chooses LAN or WAN
			// and connects. The page flags below are reset right after this call, so they are in
			// place before any posted result is handled.
			m3CameraPro.isInLanNetworkStatus(L.currentCameraMac);
			isLeftPage = false;
			Act4_2_RealTimeMonitor.mStopStream = false;
		}
	}

	// 是否连接服务器
	Boolean isConnectCamera = false;

}
