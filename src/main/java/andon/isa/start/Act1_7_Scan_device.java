/*
 * Shows a looping scan animation while Act1_7_Control searches, and reacts to messages on
 * progressHandler. A message with arg1 99 changes the animation frame. success_Tip stops the
 * timers and UDP and leaves for the recover list or Act1_20_Scan_device_More. fail_Tip shows a
 * dialog leading to the device-not-found fragment. Network checks in init can raise non-cancelable
 * dialogs whose button calls toBack. The hardware back key is swallowed. Exits choose their
 * destination from C.is5_10 first, then Fragment5_41_RecoverFromCloud.isFromRecover, and otherwise
 * Act1_5_Quick_Start.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.fragment.Fragment5_12_DeviceNoFound;
import andon.isa.fragment.Fragment5_41_RecoverFromCloud;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.Act1_7_Control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;

/*
 * 先进入前台加载界面，开始扫描设备，扫到设备后，跳转到扫描成功页面
 */
public class Act1_7_Scan_device extends ControlActivity {
	private Button bt_back;
	private TextView tv_back;
	private ArrayList<Integer> pictu;
	private ImageView iv_scanning;
	public Act1_7_Control control;
	private Handler handler;
	private String TAG = "Act1_7_Scan_device";
	/**
	 * Appended to the network error dialog text. Because the field is static, all instances share
	 * it.
	 */
	private static float msgResult=-1;
	/**
	 * Codes compared with msg.what in progressHandler. useWifi and netiserr are sent from init;
	 * the handler is also handed to Act1_7_Control.
	 */
	public static final int start_Loading = 0;
	public static final int fail_Tip = 1;
	public static final int success_Tip = 2;
	public static final int getuserIpuList_fail = 3;   //获取用户list失败
	public static final int netiserr = 4;   //网络关闭
	public static final int networkerr = 5;  //网络错误
	public static final int useWifi = 6;
	public static final int onDupLogin = 702;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must precede setContentView, and both run here before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_device);
		super.onCreate(savedInstanceState);
		isback = false;
		putAndRemove(this);
		// progressHandler is a field initializer, so it already exists when it is passed to the
		// control here.
		control = new Act1_7_Control(this, progressHandler);
		init();
	}

	private void init() {
		bt_back = (Button) findViewById(R.id.scan_device_bt_back);
		tv_back = (TextView) findViewById(R.id.scan_device_tv_back);
		iv_scanning = (ImageView) findViewById(R.id.scan_device_iv_scannning);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the same three-way exit as toBack, but without the isback guard.
				if (C.is5_10) {
					FragmentFactory.ActToFragment(Act1_7_Scan_device.this, 4, "fragment_5_0_device_main");

					finish();
				} else if (Fragment5_41_RecoverFromCloud.isFromRecover) {
					FragmentFactory.ActToFragment(Act1_7_Scan_device.this, 4, "fragment5_41_recoverfromcloud");
					finish();
				} else {
					Intent intent = new Intent(Act1_7_Scan_device.this, Act1_5_Quick_Start.class);
					intent.putExtra("isSelectedCubeone", true);
					startActivity(intent);
					finish();
				}
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (C.is5_10) {
					FragmentFactory.ActToFragment(Act1_7_Scan_device.this, 4, "fragment_5_0_device_main");
					finish();
				} else if (Fragment5_41_RecoverFromCloud.isFromRecover) {
					FragmentFactory.ActToFragment(Act1_7_Scan_device.this, 4, "fragment5_41_recoverfromcloud");
					finish();

				} else {
					Intent intent = new Intent(Act1_7_Scan_device.this, Act1_5_Quick_Start.class);
					intent.putExtra("isSelectedCubeone", true);
					startActivity(intent);
					finish();
				}
			}
		});
		pictu = new ArrayList<Integer>();
		// 25 consecutive scanning animation frames
		for (int i = 0; i < 25; i++) {
			// This relies on the 25 frame resource IDs being consecutive from scanning01, so pictu
			// indexes run from 0 to 24.
			pictu.add(R.drawable.scanning01 + i);
		}
		Log.d(TAG + ":init", "是否有网络" + C.wifiOpen + "==" + C.gprsOpen);
		// With Wi-Fi off, mobile data gives useWifi and no connection gives netiserr. The messages
		// are queued, so the dialog appears after init returns, and the scan below still starts.
		if (!C.wifiOpen) {
			if (C.gprsOpen) {
				Log.e(TAG + ":init", "提示用wifi");
				progressHandler.sendEmptyMessage(useWifi);
			} else {
				Log.e(TAG + ":init", "提示网络错误");
				progressHandler.sendEmptyMessage(netiserr);
			}
		}
		if (!isFinishing()) {
			iv_scanning.setImageResource(pictu.get(1));
			iv_scanning.postInvalidate();
			control.startThread();
		}
	}


	@Override
	protected void onDestroy() {
		// Both control timers are cancelled when non-null. The scan loop is ended by clearing the
		// static isGoon flag and the mt reference, and any exception there is only logged.
		if (control.max_timer != null) {
			control.max_timer.cancel();
		}
		if (control.timer != null) {
			control.timer.cancel();
		}
		try {
			Act1_7_Control.isGoon = false;
			if (Act1_7_Control.mt != null) {
				if (Act1_7_Control.mt.isAlive()) {
					Thread.interrupted();
					Act1_7_Control.mt = null;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "ondestroy stop mt err=" + e.toString());
		}
		super.onDestroy();
	}

	public Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// arg1 99 marks an animation step whatever msg.what is, and arg2 is the index into
			// pictu. For example, arg2 3 shows scanning01+3. An out-of-range index is caught and
			// printed.
			if (msg.arg1 == 99) {
				try {
					int count = msg.arg2;
					iv_scanning.setImageResource(pictu.get(count));   //设置扫描图片
					iv_scanning.postInvalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (msg.what == success_Tip) { //跳转到添加设备界面
				// Once the activity is finishing, a late success is ignored, so it cannot navigate
				// twice.
				if (isFinishing()) {
					return;
				}
				if (control.max_timer != null) {
					control.max_timer.cancel();
				}
				if (control.timer != null) {
					control.timer.cancel();
				}
				// UDP is stopped after the timers and before leaving. The recover route does not
				// call finish here.
				control.udpcommand.stopALLUDP(TAG + "1");
				if (Fragment5_41_RecoverFromCloud.isFromRecover) {
					FragmentFactory.ActToFragment(getActivity(), 4, "fragment5_4_1recoverlist");
				}else{
					Intent in=new Intent(Act1_7_Scan_device.this, Act1_20_Scan_device_More.class);
					startActivity(in);
					finish();
				}
			}

			if (msg.what == useWifi) { //提示使用wifi
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(Act1_7_Scan_device.this);
					// The dialog is non-cancelable, so only its Yes button closes it, and that
					// button leads to toBack.
					dialog.setCancelable(false);
					dialog.setMessage(getResources().getString(R.string.userwifi)).setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							toBack();
						}
					}).create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (msg.what == netiserr) {
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(Act1_7_Scan_device.this);
					dialog.setCancelable(false);
					dialog.setMessage(getResources().getString(R.string.netcloes)).setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							toBack();
						}
					}).create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (msg.what == networkerr) {
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(Act1_7_Scan_device.this);
					dialog.setCancelable(false);
					// msgResult is a float, so its initial value shows as ":-1.0".
					dialog.setMessage(getResources().getString(R.string.networkerror) + ":" + msgResult).setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							toBack();
						}
					}).create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (msg.what == fail_Tip) {
				Log.e(TAG + ":handleMessage", "跳转回1-51111");
				showDeleteFailed();
			}
		}
	};

	/**
	 * The flag makes toBack navigate at most once per instance, even when several dialogs call it.
	 */
	boolean isback = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key leaves the on-screen controls and dialogs as the only ways out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void toBack() {
		if (!isback) {
			isback = true;
			Log.e(TAG, "Fragment5_41_RecoverFromCloud.isFromRecover" + Fragment5_41_RecoverFromCloud.isFromRecover);
			if (C.is5_10) {

				android.util.Log.d(TAG, "---------------------------------------toBack");
				FragmentFactory.ActToFragment(Act1_7_Scan_device.this, 4, "fragment_5_0_device_main");
				finish();
			} else if (Fragment5_41_RecoverFromCloud.isFromRecover) {
				FragmentFactory.ActToFragment(Act1_7_Scan_device.this, 4, "fragment5_41_recoverfromcloud");
				finish();
			} else {
				Intent intent = new Intent(Act1_7_Scan_device.this, Act1_5_Quick_Start.class);
				intent.putExtra("isSelectedCubeone", true);
				startActivity(intent);
				finish();
			}
		}
	}

	private DialogActivity da = new DialogActivity();
	private Dialog deleteFailedDialog = null;

	private void showDeleteFailed() {
		// The dialog is built through da.init on the first call. Later calls only show it again
		// when it is not already showing.
		if (deleteFailedDialog == null) {
			DialogClickListener listener = new DialogClickListener(1);
			deleteFailedDialog = da.init(getActivity(), "", getString(R.string.scan_no_found_cubeone), "",
					getString(R.string.OK), listener, true);
		} else {
			if (!deleteFailedDialog.isShowing()) {
				deleteFailedDialog.show();
			}
		}
	}
	/**
	 * Both buttons call intoError(true), so either choice ends at the device-not-found fragment.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private int dialogType;

		public DialogClickListener(int type) {
			this.dialogType = type;
		}

		public void setDialogType(int type) {
			this.dialogType = type;
		}

		@Override
		public void yesOnclick() {
			intoError(true);
			if (dialogType == 1) {
			}
		}

		@Override
		public void noOnclick() {
			intoError(true);
		}
	}

	private void intoError(boolean isTimerStop) {
		// isCubeone is assigned after the navigation call is made.
		FragmentFactory.ActToFragment(Act1_7_Scan_device.this, 4, "fragment5_12_devicenofound");
		Fragment5_12_DeviceNoFound.isCubeone = true;
	}
}
