/*
 * Base activity that keeps a process-wide list of live activities and navigates and shuts the app
 * down through it. Subclasses register themselves with putAndRemove. The startActivity variants
 * launch with FLAG_ACTIVITY_REORDER_TO_FRONT and then move the target's entry to the end via sort,
 * so the last element stands for the front activity. goBack and goOn step to the neighbours of an
 * activity's index, while moveAll and closeApp finish every listed activity, stop network models
 * and kill the process. Entries are matched by class name, so each class has at most one entry.
 */
package andon.common;

import andon.http.HttpModel;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.fragment.Fragment_3_0_Control;
import andon.isa.protocol.UdpCommand;
import andon.tcp.TCPModel;
import andon.viewcontrol.Backgroundservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import iSA.common.MainActivity;
import iSA.common.R;

import java.util.ArrayList;
import java.util.List;

public class ControlActivity extends Common_button {
	private static String TAG = "ControlActivity";
	/**
	 * Shared by every instance. Index 0 holds the oldest entry and the last index the most recent.
	 */
	private static List<Activity> list = new ArrayList<Activity>();// 保存activity的堆

	/**
	 * Called with the activity now in front. When the flag is set, the previous top entry is
	 * dropped if it is already finishing, unless it is MainActivity or Act_HomePage. The new
	 * activity is appended only if no entry of its class exists.
	 */
	public void putAndRemove(Activity activity) {
		// Activity of now,the top
		try {
			Log.r(TAG + "putAndRemove", "Enter: " + activity.getLocalClassName());
			if (C.finishActivty&&list.size()>0){
				boolean is_Main_Activity =  list.get(list.size()-1).getLocalClassName().equals("iSA.common.MainActivity");
				boolean is_Home_Activity =  list.get(list.size()-1).getLocalClassName().equals("andon.isa.fragment.Act_HomePage");


				if(!is_Main_Activity && !is_Home_Activity){// MainActivity never close
					Activity removeActivity = list.get(list.size() - 1);
					if (removeActivity.isFinishing()) {
						list.remove(removeActivity);
					}
					Log.r(TAG + "putAndRemove",
							"Exit: " + removeActivity.getLocalClassName());
				}
			}

			if (-1 == searchActivity(activity)) {
				list.add(activity);
			}
		} catch (Exception e) {
			Log.i("Control Activity", "catch:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Moves the entry at the given index to the end; for example, [A,B,C] with index 0 becomes
	 * [B,C,A]. add runs before remove so the index still points at the original slot. Nothing
	 * moves for -1 or a single entry.
	 */
	private static void sort(int searchActivityCode) {
		if (searchActivityCode != -1 && list.size() > 1) {
			Activity ac = list.get(searchActivityCode);
			list.add(ac);
			list.remove(searchActivityCode);
		}
		for (int i = 0; i < list.size(); i++) {
			Log.d(TAG + ":sort", list.get(i).getLocalClassName());
		}
	}

	public int searchActivity(Activity activity) {
		return searchActivity(activity.getLocalClassName());
	}

	/**
	 * Linear search returning the first index whose local class name equals the argument, or -1.
	 */
	public static int searchActivity(String activitName) {
		int code = -1;
		int num = list.size();
		for (int i = 0; i < num; i++) {
			if (list.get(i).getLocalClassName().equals(activitName)) {
				code = i;
				break;
			}
		}
		return code;
	}

	/**
	 * Only an activity found in the list is removed and finished; otherwise nothing happens.
	 */
	public void back(Activity activity) {
		int num = searchActivity(activity);
		if (-1 != num) {
			list.remove(num);
			activity.finish();
		}
	}

	/**
	 * Finishing the only remaining activity goes through the quit dialog instead.
	 */
	public void move(int index) {
		int num = list.size();

		if (index < num && index >= 0) {
			if (list.size() == 1) {
				moveAll();
			} else {
				list.get(index).finish();
				list.remove(index);
			}
		}
	}

	/**
	 * The positive button, labelled No, only dismisses the dialog. The negative button, labelled
	 * Yes, stops services, finishes every listed activity, closes camera, TCP, UDP and HTTP work,
	 * then ends the process.
	 */
	public void moveAll() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.Quit))
				.setPositiveButton(
						getResources().getString(R.string.No),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.Yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								closeService(ControlActivity.this);
								Log.e(TAG, "list的长度==" + list.size());
								int i;
								// Entries are popped from the end so the remaining indexes stay
								// valid while finishing.
								while ((i = list.size()) > 0) {
									Log.e(TAG, "移除的Activity"
											+ list.get(i - 1)
											.getLocalClassName());
									list.get(i - 1).finish();
									list.remove(i - 1);
								}
								finish();
								CameraControlClass.getInstance().stopAllConnectCamera();
								TCPModel.getTcpModelInstance().closeAllTcpSocket();
								UdpCommand.getInstance().stopALLUDP(TAG);
								HttpModel.getHttpModelInstance().cancelAllRequest();
								Log.i(TAG, "--------------move all 1 ");
								System.exit(0);
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).create().show();
	}

	/**
	 * Stops the two background service intents when they are set, unregisters the message receiver
	 * and tells Backgroundservice to stop fetching data. Exceptions from the first stop are caught
	 * so the remaining steps still run.
	 */
	public static void closeService(Context context) {
		Log.d(TAG, "-----------------------------------------------");
		Log.d(TAG, "in uncaughtException");

		// 关闭之前先关闭后台服务especially backgroudIntent
		try {
			if (Fragment_3_0_Control.backgroudIntent != null) {
				Log.d(TAG, "stop service");
				context.stopService(Fragment_3_0_Control.backgroudIntent);
			}

		} catch (Exception e) {
			Log.d(TAG, "fragment10_1  onDestroy");
			e.printStackTrace();
		}

		if (MainActivity.servicein != null) {
			Log.d(TAG, "mainActivity  onDestroy stop servicein");
			context.stopService(MainActivity.servicein);
		}

		CommonMethod.unRegisterMsgReceiver(context);
		Backgroundservice.setStopgetData(true, TAG);

	}

	/**
	 * With false, performs the same shutdown as the dialog's Yes button immediately, without
	 * asking.
	 */
	public void moveAll(boolean isShowDialog) {
		if (isShowDialog) {
			moveAll();
		} else {
			Log.e(TAG, "list的长度==" + list.size());
			int i;
			while ((i = list.size()) > 0) {
				Log.e(TAG, "移除的Activity" + list.get(i - 1).getLocalClassName());
				list.get(i - 1).finish();
				list.remove(i - 1);
			}
			CameraControlClass.getInstance().stopAllConnectCamera();
			closeService(this);
			finish();
			TCPModel.getTcpModelInstance().closeAllTcpSocket();
			UdpCommand.getInstance().stopALLUDP(TAG);
			HttpModel.getHttpModelInstance().cancelAllRequest();

			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Reordering to front resumes an existing instance, so its entry is moved to the end. The
	 * lookup compares to's simple name with local class names, and a miss leaves the list
	 * unchanged.
	 */
	public <T> void startActivity(Intent intent, Activity from, Class<T> to) {
		intent.setClass(from, to);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		for (int i = 0; i < list.size(); i++) {
			Log.d(TAG + ":startActivity", list.get(i).getLocalClassName());
		}
		int searchActivityCode = searchActivity(to.getSimpleName());
		sort(searchActivityCode);
	}

	protected <T> void startActivityClose(Intent intent, Activity from,
										  Class<T> to) {
		intent.setClass(from, to);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		for (int i = 0; i < list.size(); i++) {
			Log.d(TAG + ":startActivityClose",
					"startActivityClose11 :" + i + "==="
							+ list.get(i).getLocalClassName());
		}

		// from is removed before sorting so it cannot remain the top entry; it is finished only
		// after the target has been launched.
		list.remove(from);
		int searchActivityCode = searchActivity(to.getSimpleName());
		Log.d(TAG + ":startActivityClose", "目的页面：" + to.getSimpleName());
		sort(searchActivityCode);
		from.finish();
	}

	/**
	 * Static variant for callers that hold only a Context. It looks the caller up by its fully
	 * qualified class name, then removes and finishes that entry.
	 */
	public static <T> void startActivityClose(Intent intent, Context from, Class<T> to) {
		intent.setClass(from, to);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		from.startActivity(intent);
		for (int i = 0; i < list.size(); i++) {
			Log.d(TAG + "：startActivityClose", "startActivityClose22 :" + i
					+ "===" + list.get(i).getLocalClassName());
		}

		int number = searchActivity(from.getClass().getName());
		Activity errorActivity = list.get(number);

		Log.d(TAG + "：startActivityClose", "错误页面：" + errorActivity.getLocalClassName());
		list.remove(errorActivity);

		int searchActivityCode = searchActivity(to.getSimpleName());
		sort(searchActivityCode);
		errorActivity.finish();
	}

	/**
	 * Index 0 means nothing lies below from, so the quit dialog is shown. Otherwise the class of
	 * the entry just before from is brought to front.
	 */
	public void goBack(Intent intent, Activity from) {
		int searchActivityCode = searchActivity(from);
		if (searchActivityCode == 0) {
			moveAll();
		} else {
			Activity ac = getActivity(searchActivityCode - 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(from, ac.getClass());
			startActivity(intent);
		}
	}

	/**
	 * Returns -1 when from is the last entry. Otherwise it brings the next entry's class to front
	 * and returns 1.
	 */
	public int goOn(Intent intent, Activity from) {
		int searchActivityCode = searchActivity(from);
		int code = 0;
		if (searchActivityCode == list.size() - 1) {
			Log.d(TAG + ":goOn", "这是第一页了，不能再前进了");
			code = -1;
		} else {
			Activity ac = getActivity(searchActivityCode + 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(from, ac.getClass());
			startActivity(intent);
			code = 1;
		}
		return code;
	}

	/**
	 * @param searchActivityCode 位置Code
	 * @return 通过查找code，返回其所在的Activity
	 */
	public Activity getActivity(int searchActivityCode) {
		// Out-of-range indexes, including -1 from a failed search, give null.
		if (searchActivityCode < list.size() && searchActivityCode > -1) {
			return list.get(searchActivityCode);
		} else {
			return null;
		}
	}

	/**
	 * Returns the most recently listed activity, or null when the list is empty.
	 */
	public Activity getActivity() {
		Activity activity = null;
		if (list.size() > 0) {
			activity = list.get(list.size() - 1);
		} else {
			Log.e(TAG, " no Activity to use");
		}
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while any subclass is in the foreground.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Every touch is reported as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	@Override
	public Resources getResources() {
		Resources res;

		try {
			res = super.getResources();
			Configuration config = new Configuration(); // 自己new一个
			config.setToDefaults(); // 设置为默认，即不受系统字体影响
			res.updateConfiguration(config, res.getDisplayMetrics());
		} catch (Exception e) {
			Log.e(TAG + " getResources", "error:" + e.getMessage());
			res = super.getResources();
		}

		return res;
	}

	/**
	 * Static shutdown with no dialog and no service stop. It finishes every listed activity,
	 * closes network work, then kills the process.
	 */
	public static void closeApp() {
		Log.e(TAG, "list的长度==" + list.size());
		int i;
		while ((i = list.size()) > 0) {
			Log.e(TAG, "移除的Activity" + list.get(i - 1).getLocalClassName());
			list.get(i - 1).finish();
			list.remove(i - 1);
		}

		CameraControlClass.getInstance().stopAllConnectCamera();
		TCPModel.getTcpModelInstance().closeAllTcpSocket();
		UdpCommand.getInstance().stopALLUDP(TAG);
		HttpModel.getHttpModelInstance().cancelAllRequest();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);

	}
}
