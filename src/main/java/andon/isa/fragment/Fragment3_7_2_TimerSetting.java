/*
 * Lets the user edit one timer's open time, close time, repeat and label, then save it or delete
 * it. The shared static task record Timer_Control.myTi and the display entry control.myTl carry
 * the state. onCreateView builds the controls and their handlers, then initUI fills the text views
 * from myTl and onClickEvent wires the buttons. The time popup writes timestamps into myTi and
 * display text into myTl. On save, proTimeTask normalizes myTi, the result is packed by
 * proTimeTaskInfoList and sent on a create or update path, and replies return as Messages to
 * handler or addTimeTaskHandler.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.ShowTimerTask;
import andon.isa.popupwindow.Popup3_7_2_TimerSetting;
import andon.isa.protocol.CloudProtocol;
import andon.isa.timewheel.OnWheelChangedListener;
import andon.isa.timewheel.WheelView;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act3_6_Control;
import andon.viewcontrol.SirenSetting_Control;
import andon.viewcontrol.Timer_Control;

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
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Date;

public class Fragment3_7_2_TimerSetting extends Fragment
{
	/**
	 * Tag passed to every Log call in this class.
	 */
	public String TAG = "Fragment3_7_2_TimerSetting";
	private View fragment3_7_2_timer_setting;
	private TextView timer_setting_tv_title_cancel, timer_setting_tv_title_memory, tv_timer_setting_open, tv_timer_setting_off, tv_timer_setting_repeat, tv_timer_setting_label;
	private Button btn_timer_setting_open, btn_timer_setting_off, btn_timer_setting_repeat, btn_timer_setting_label, btn_timer_setting_del;
	/**
	 * Static, so these flags keep their values across instances of this fragment. isCreat hides
	 * the delete button and selects the create path on save. isUpdate is consulted only when
	 * isCreat is false. The popup's OK listener also switches isCreat on when it enables a task
	 * that was not yet enabled.
	 */
	public static boolean isCreat = false, isUpdate = false;
	private Popup3_7_2_TimerSetting myPopupWindow;
	/**
	 * Is 0 by default, 1 after the popup enabled a previously disabled open task, and 2 after it
	 * did so for the close task. It is passed to proTimeTaskInfoList and reset to 0 in
	 * onCreateView and, under some conditions, by the popup's no-setting action.
	 */
	public int creatindex = 0;
	public PDialogUtil pDialog;
	public Timer_Control control;
	/**
	 * No code in this class changes this flag, so proTimeTask stamps AppDisplayTs with
	 * CommonMethod.getTS() rather than copying AppDisplay.
	 */
	boolean isTs = true;
	/**
	 * A Message what value for handler: sent on save when both time views are empty, and it shows
	 * the no-info toast.
	 */
	private static final int no_Time = 3720;
	/**
	 * Records which button opened the popup; the popup's OK and no-setting listeners branch on
	 * this field, not on the clickopen argument.
	 */
	boolean isopen = true;
	/**
	 * Written by the popup listeners; nothing else in this class reads them.
	 */
	public String selectHour = "", selectMin = "";
	SirenSetting_Control sc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		FragmentFactory.putFragment(getActivity(), 2, "fragment3_7_2_timer_setting");
		fragment3_7_2_timer_setting = inflater.inflate(R.layout.fragment3_7_2_timer_setting, container, false);
		pDialog = PDialogUtil.getInstance();
		// Built with handler as its callback target. It must exist before initUI, which reads
		// control.myTl and control.repeatToString.
		control = new Timer_Control(getActivity(), handler);
		sc = new SirenSetting_Control(getActivity(), addTimeTaskHandler);
		creatindex = 0;
		// Hides a view in the hosting activity while this page is shown; nothing in this class
		// makes it visible again.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		initUI();
		onClickEvent();

		return fragment3_7_2_timer_setting;
	}

	/**
	 * Handles replies on the create path. what 2 is the first stage and what 3 the second; within
	 * each, arg1 2 means success, 1 failure (fail toast) and 702 a duplicate login.
	 */
	Handler addTimeTaskHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 2:// 增加TimerTask
					switch (msg.arg1)
					{
						case 2:
							// A GUID in obj is forwarded to sc.GUIDHttp with this same handler,
							// and the break inside the if leaves the progress dialog up for the
							// follow-up reply. A null obj only cancels progress, with no
							// navigation.
							if (msg.obj != null)
							{
								String guid = (String) msg.obj;
								sc.GUIDHttp(guid, addTimeTaskHandler);
								break;
							}
							pDialog.cancelProgress();
							break;
						case 1:
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
							pDialog.cancelProgress();
							break;
						case 702:
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
							pDialog.cancelProgress();

							break;
					}
					break;
				case 3:
					switch (msg.arg1)
					{
						// Success of the second stage returns to the timer list screen.
						case 2:
							FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_1_timer");
							pDialog.cancelProgress();
							break;
						case 1:
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
							pDialog.cancelProgress();
							break;
						case 702:
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
							pDialog.cancelProgress();
							break;
					}
			}
		}
	};

	/**
	 * Performs the same navigation as the cancel text; nothing in this class calls it.
	 */
	public void toBack()
	{
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_1_timer");
	}

	/**
	 * Handles replies for messages from control and from this fragment. Failures (2, 5) toast and
	 * cancel progress. Success (1) returns to the list. 4 forwards a GUID to control.GUIDHttp with
	 * delet_Type. 6 re-sends an update.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 2:
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
					pDialog.cancelProgress();
					break;
				case 6:// 更新timelist
					// proTimeTask rewrites fields of the shared myTi in place before the list is
					// packed, with the update flag set to true.
					ArrayList ar = control.proTimeTaskInfoList(proTimeTask(), true, creatindex);//造协议封 包
					Log.d(TAG, "size = " + ar.size());
					pDialog.showProgress(getActivity());
					control.updateTimerList(control.sensorID, ar, control.update_Type);
					break;
				case 1:// 增加或删除Timer的task
					pDialog.cancelProgress();
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_1_timer");
					break;
				case 702:// 踢人
					pDialog.cancelProgress();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					break;
				case no_Time:
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.act_3_7_2_no_info), Toast.LENGTH_LONG).show();
					pDialog.cancelProgress();
					break;
				case 4:
					control.GUIDHttp((String) msg.obj, handler, control.delet_Type);
					break;
				case 5:
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
					pDialog.cancelProgress();
					break;
				// Is sent by the save validation before any progress dialog is shown, so there is
				// nothing to cancel here.
				case 11:
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.act_3_7_2_no_info), Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	private void initUI()
	{
		timer_setting_tv_title_cancel = (TextView) fragment3_7_2_timer_setting.findViewById(R.id.timer_setting_tv_title_cancel);// 取消按钮
		timer_setting_tv_title_memory = (TextView) fragment3_7_2_timer_setting.findViewById(R.id.timer_setting_tv_title_memory);// 存储按钮
		btn_timer_setting_open = (Button) fragment3_7_2_timer_setting.findViewById(R.id.btn_timer_setting_open);// 设置打开的时间
		btn_timer_setting_off = (Button) fragment3_7_2_timer_setting.findViewById(R.id.btn_timer_setting_off);// 设置关闭的时间
		btn_timer_setting_repeat = (Button) fragment3_7_2_timer_setting.findViewById(R.id.btn_timer_setting_repeat);// 设置重复
		btn_timer_setting_label = (Button) fragment3_7_2_timer_setting.findViewById(R.id.btn_timer_setting_label);// 设置标签

		tv_timer_setting_open = (TextView) fragment3_7_2_timer_setting.findViewById(R.id.tv_timer_setting_open);// 打开时间显示
		tv_timer_setting_off = (TextView) fragment3_7_2_timer_setting.findViewById(R.id.tv_timer_setting_off);// 关闭时间显示

		tv_timer_setting_repeat = (TextView) fragment3_7_2_timer_setting.findViewById(R.id.tv_timer_setting_repeat);// 重复设置显示
		tv_timer_setting_label = (TextView) fragment3_7_2_timer_setting.findViewById(R.id.tv_timer_setting_label);// 标签显示

		btn_timer_setting_del = (Button) fragment3_7_2_timer_setting.findViewById(R.id.btn_timer_setting_del);// 删除按钮
		// 设置当前页面显示
		if (isCreat)
		{
			btn_timer_setting_del.setVisibility(View.GONE);
		}
		else
		{
			btn_timer_setting_del.setVisibility(View.VISIBLE);
		}

		Log.d(TAG, "task1 = " + control.myTl.getTask1() + "," + control.myTl.getTask1().equals(getResources().getString(R.string.timer_task_open)));
		// task1 can hold either the open or the close label, and its time goes to the matching
		// view. task2 is only ever shown in the off view. A time of "" or "0" counts as unset and
		// leaves the view's layout text. Example: task1 = open with time T and task2 = close with
		// "0" shows T as the open time and keeps the default off text.
		if (control.myTl.getTask1().equals(getResources().getString(R.string.timer_task_open)))
		{
			Log.d(TAG, "task1 time = " + control.myTl.getTask1_time());
			if ((!control.myTl.getTask1_time().equals("")) && (!control.myTl.getTask1_time().equals("0")))
				tv_timer_setting_open.setText(control.myTl.getTask1_time());
		}
		if (control.myTl.getTask1().equals(getResources().getString(R.string.timer_task_close)))
		{
			if ((!control.myTl.getTask1_time().equals("")) && (!control.myTl.getTask1_time().equals("0")))
				tv_timer_setting_off.setText(control.myTl.getTask1_time());
		}
		// Runs after the task1 check, so when both entries carry the close label, task2's time
		// wins in the off view.
		if (control.myTl.getTask2().equals(getResources().getString(R.string.timer_task_close)))
		{
			if ((!control.myTl.getTask2_time().equals("")) && (!control.myTl.getTask2_time().equals("0")))
				tv_timer_setting_off.setText(control.myTl.getTask2_time());
		}

		tv_timer_setting_label.setText(control.myTl.getName());

		// The repeat setting is shown as text built by control.repeatToString from myTl's repeat
		// value.
		tv_timer_setting_repeat.setText(control.repeatToString(control.myTl.getRepeat(), getActivity()));
	}

	private void onClickEvent()
	{
		timer_setting_tv_title_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_1_timer");
			}
		});
		// Validation runs in this order. First, a present task with an empty name is rejected with
		// message 11; when both tasks are present, both names must be empty to trigger it. Next,
		// both time views being empty sends no_Time. Otherwise isCreat picks create, or else
		// isUpdate picks update. With neither flag set, nothing is sent and no progress is shown.
		timer_setting_tv_title_memory.setOnClickListener(new View.OnClickListener()// 保存定时任务
		{
			@Override
			public void onClick(View v)
			{
				Log.d(TAG, "1111111111 =" + Timer_Control.myTi.isCloesTaskisOK() + " , " + (Timer_Control.myTi.getCloesTask() == null ? null : Timer_Control.myTi.getCloesTask().getTs()));
				Log.d(TAG, "111111111 =" + Timer_Control.myTi.isOpenTaskisOK() + " , " + (Timer_Control.myTi.getOpenTask() == null ? null : Timer_Control.myTi.getOpenTask().getTs()));
				Log.d(TAG, "isCreat=" + isCreat);
				if (Timer_Control.myTi.getCloesTask() != null && Timer_Control.myTi.getOpenTask() != null && Timer_Control.myTi.getOpenTask().getName().equals("") && Timer_Control.myTi.getCloesTask().getName().equals(""))
				{
					handler.sendEmptyMessage(11);
				}
				else if (Timer_Control.myTi.getCloesTask() != null && Timer_Control.myTi.getOpenTask() == null && Timer_Control.myTi.getCloesTask().getName().equals(""))
				{
					handler.sendEmptyMessage(11);
				}
				else if (Timer_Control.myTi.getCloesTask() == null && Timer_Control.myTi.getOpenTask() != null && Timer_Control.myTi.getOpenTask().getName().equals(""))
				{
					handler.sendEmptyMessage(11);
				}
				else
				{
					Log.i(TAG, "33333333322222222222 =" + tv_timer_setting_open.getText().toString() + " , " + tv_timer_setting_off.getText().toString());
					// Checks the displayed text rather than myTi. A view is only filled when its
					// time is neither "" nor "0", so a task holding the placeholder "0" does not
					// count as set.
					if (tv_timer_setting_open.getText().toString().equals("") && tv_timer_setting_off.getText().toString().equals(""))
					{
						handler.sendEmptyMessage(no_Time);
					}
					else
					{
						Log.d(TAG, "2222222222222 =" + Timer_Control.myTi.isCloesTaskisOK() + " , " + Timer_Control.myTi.getCloesTask().getTs());
						Log.d(TAG, "22222222222222 =" + Timer_Control.myTi.isOpenTaskisOK() + " , " + Timer_Control.myTi.getOpenTask().getTs());
						// Create path: the list is packed with the update flag false, wrapped by
						// sc.addtimeTask with the sensor ID, and passed to sc.setSiren with
						// addTimeTaskHandler as the reply target.
						if (isCreat)
						{
							pDialog.showProgress(getActivity());
							ArrayList ar = control.proTimeTaskInfoList(proTimeTask(), false, creatindex);//造协议封包
							Log.d(TAG, "size = " + ar.size());
							Fragment5_0_device_smartswtich_task.toStringTimer();
							// The new CloudProtocol, built from the current user's ID and country
							// code, is not stored in any field.
							new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getUserID(), C.getCurrentUser(TAG).getCountryCode());

							sc.setType = false;
							sc.setSiren(addTimeTaskHandler, C.getCurrentIPU(TAG).getIpuID(), "", sc.addtimeTask(control.sensorID, ar).toString());
						}
						else if (isUpdate)
						{
							ArrayList arr = control.proTimeTaskInfoList(proTimeTask(), true, creatindex);//造协议封包
							Log.d(TAG, "size = " + arr.size());
							Fragment5_0_device_smartswtich_task.toStringTimer();
							pDialog.showProgress(getActivity());
							control.updateTimerList(control.sensorID, arr, control.update_Type);
						}
					}
				}
			}
		});
		btn_timer_setting_open.setOnClickListener(new View.OnClickListener()//设置打开的时间
		{
			@Override
			public void onClick(View v)
			{
				// Set before the popup opens because the popup listeners read isopen to decide
				// which task they edit.
				isopen = true;
				Log.d(TAG, "tv_timer_setting_open=" + tv_timer_setting_open.getText().toString());
				showSettingTime(true, tv_timer_setting_open.getText().toString());
			}
		});
		btn_timer_setting_off.setOnClickListener(new View.OnClickListener()//设置关闭的时间
		{
			@Override
			public void onClick(View v)
			{
				isopen = false;
				Log.d(TAG, "tv_timer_setting_off=" + tv_timer_setting_open.getText().toString());
				showSettingTime(false, tv_timer_setting_off.getText().toString());

			}
		});
		btn_timer_setting_repeat.setOnClickListener(new View.OnClickListener()//设置重复
		{
			@Override
			public void onClick(View v)
			{
				// Both this and the label button swap in another screen through FragmentFactory by
				// its tag.
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_2_1_timer_repeat");
			}
		});
		btn_timer_setting_label.setOnClickListener(new View.OnClickListener()//设置标签
		{
			@Override
			public void onClick(View v)
			{
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_2_3_timer_tag");
			}
		});

		// The dialog's positive button is labelled No and only dismisses it. The negative button,
		// labelled Yes, shows progress and passes the MAC of Act3_6_Control.getUse_Sensor()
		// together with myTi to control.deletTimer.
		btn_timer_setting_del.setOnClickListener(new View.OnClickListener()//删除的对话框提示
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					dialog.setCancelable(false);
					dialog.setMessage(getResources().getString(R.string.timetask_delet)).setPositiveButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{

							dialog.dismiss();

						}
					}).setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							pDialog.showProgress(getActivity());
							control.deletTimer(Act3_6_Control.getUse_Sensor().getMac(), Timer_Control.myTi, true);
						}
					}).create().show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Normalizes the close task and then the open task of the shared myTi in place, and returns a
	 * list whose only element is myTi. Both tasks must be non-null on entry, because the log lines
	 * below dereference them. The close block runs first because the open block's type fallback
	 * reads the close task's type after it has been settled.
	 */
	public ArrayList proTimeTask()
	{
		ArrayList<ShowTimerTask> arr = new ArrayList<ShowTimerTask>();
		Log.d(TAG, "close =" + Timer_Control.myTi.isCloesTaskisOK() + " , " + Timer_Control.myTi.getCloesTask().getTs() + ", switch=" + Timer_Control.myTi.getOpenTask().getSwithStatus());
		Log.d(TAG, "open =" + Timer_Control.myTi.isOpenTaskisOK() + " , " + Timer_Control.myTi.getOpenTask().getTs() + ", switch=" + Timer_Control.myTi.getOpenTask().getSwithStatus());
		String tempTs;
		if (Timer_Control.myTi.isCloesTaskisOK())
		{
			// A close task with an empty name is replaced by the open task, and that task then
			// gets type "1".
			if (Timer_Control.myTi.getCloesTask().getName().equals("")) // 用open替代
			{
				Timer_Control.myTi.setCloesTask(Timer_Control.myTi.getOpenTask());
				Timer_Control.myTi.getCloesTask().setType("1");
			}
			// An empty AppDisplay defaults to seven zeros.
			if (Timer_Control.myTi.getCloesTask().getAppDisplay().equals("")) Timer_Control.myTi.getCloesTask().setAppDisplay("0000000");// 当没有输入app的重复时默认全0

			// When the open task is enabled with switch status "0" and the close task has a real
			// time (neither "" nor "0"), the close task also gets status "0". The open block
			// mirrors this rule.
			if (Timer_Control.myTi.isOpenTaskisOK() && Timer_Control.myTi.getOpenTask().getSwithStatus().equals("0") && (!Timer_Control.myTi.getCloesTask().getTs().equals("")) && (!Timer_Control.myTi.getCloesTask().getTs().equals("0")))
				Timer_Control.myTi.getCloesTask().setSwithStatus("0");

			Log.d(TAG, "timezone = " + C.getCurrentIPU(TAG).getTimezone());
			// ts must be a numeric string. The popup stores the picked value times 1000, and an
			// enabled placeholder task holds "0", which yields the epoch date.
			Date md = new Date(Long.parseLong(Timer_Control.myTi.getCloesTask().getTs()));
			Log.d(TAG, "md ===" + md.toString());
			// With an empty timezone, repeat is copied as entered. Otherwise repeat is derived
			// from the task's date by repeatMethod. For the close task, tsFunction is applied in
			// both branches.
			if (C.getCurrentIPU(TAG).getTimezone().equals("")) // 如果返回的时区是空的，那么就使用传入字符串数值
			{
				Timer_Control.myTi.getCloesTask().setRepeate(Timer_Control.myTi.getCloesTask().getAppDisplay());
				Log.d(TAG, "close task1 = " + Timer_Control.myTi.getCloesTask().getName());
				Log.d(TAG, "close task2 = " + Timer_Control.myTi.getCloesTask().getRepeate());
				Log.d(TAG, "close task3 = " + Timer_Control.myTi.getCloesTask().getAppDisplay());
				// With isTs true, AppDisplayTs gets the current CommonMethod.getTS() value instead
				// of a copy of AppDisplay.
				if (!isTs) Timer_Control.myTi.getCloesTask().setAppDisplayTs(Timer_Control.myTi.getCloesTask().getAppDisplay());// 不修改
				else Timer_Control.myTi.getCloesTask().setAppDisplayTs(CommonMethod.getTS() + "");// 修改

				tempTs = Timer_Control.myTi.getCloesTask().getTs();
				// tsFunction converts the stored ts, and the result is written back into the same
				// task.
				Timer_Control.myTi.getCloesTask().setTs(control.tsFunction(tempTs));
			}
			else
			{
				Timer_Control.myTi.getCloesTask().setRepeate(control.repeatMethod(md, Timer_Control.myTi.getCloesTask().getAppDisplay()));
				if (!isTs) Timer_Control.myTi.getCloesTask().setAppDisplayTs(Timer_Control.myTi.getCloesTask().getAppDisplay());// 不修改
				else Timer_Control.myTi.getCloesTask().setAppDisplayTs(CommonMethod.getTS() + "");// 修改
				Log.d(TAG, control.repeatMethod(md, Timer_Control.myTi.getCloesTask().getAppDisplay()));
				tempTs = Timer_Control.myTi.getCloesTask().getTs();
				Timer_Control.myTi.getCloesTask().setTs(control.tsFunction(tempTs));
			}

		}
		// open
		if (Timer_Control.myTi.isOpenTaskisOK())
		{
			// Type fallback: when the open type is empty, both types become "1" if the close type
			// is also empty; otherwise the open task copies the close type. Example: open "" and
			// close "1" gives open "1".
			if (Timer_Control.myTi.getOpenTask().getType().equals(""))
			{
				if (Timer_Control.myTi.getCloesTask().getType().equals(""))
				{
					Timer_Control.myTi.getCloesTask().setType("1");
					Timer_Control.myTi.getOpenTask().setType("1");
				}
				else Timer_Control.myTi.getOpenTask().setType(Timer_Control.myTi.getCloesTask().getType());
			}

			// Runs after the type fallback, so an open task replaced by the close task ends with
			// type "0" whatever the fallback set.
			if (Timer_Control.myTi.getOpenTask().getName().equals("")) // 用close替代
			{
				Timer_Control.myTi.setOpenTask(Timer_Control.myTi.getCloesTask());
				Timer_Control.myTi.getOpenTask().setType("0");
			}
			if (Timer_Control.myTi.getOpenTask().getAppDisplay().equals("")) Timer_Control.myTi.getOpenTask().setAppDisplay("0000000");// 当没有输入app的重复时默认全0

			if (Timer_Control.myTi.isCloesTaskisOK() && Timer_Control.myTi.getCloesTask().getSwithStatus().equals("0") && (!Timer_Control.myTi.getOpenTask().getTs().equals("")) && (!Timer_Control.myTi.getOpenTask().getTs().equals("0")))
			{
				Timer_Control.myTi.getOpenTask().setSwithStatus("0");
			}

			// Same numeric ts requirement as the close task.
			Date md = new Date(Long.parseLong(Timer_Control.myTi.getOpenTask().getTs()));
			Log.d(TAG, "md ===" + md.toString());

			if (C.getCurrentIPU(TAG).getTimezone().equals("")) // 如果返回的时区是空的，那么就使用传入字符串数值
			{
				Timer_Control.myTi.getOpenTask().setRepeate(Timer_Control.myTi.getOpenTask().getAppDisplay());
				if (!isTs) Timer_Control.myTi.getOpenTask().setAppDisplayTs(Timer_Control.myTi.getOpenTask().getAppDisplay());// 不修改
				else Timer_Control.myTi.getOpenTask().setAppDisplayTs(CommonMethod.getTS() + "");// 修改
			}
			else
			{
				// With a timezone set, the repeat string comes from control.repeatMethod, applied
				// to the task's date and its AppDisplay.
				Timer_Control.myTi.getOpenTask().setRepeate(control.repeatMethod(md, Timer_Control.myTi.getOpenTask().getAppDisplay()));
				if (!isTs) Timer_Control.myTi.getOpenTask().setAppDisplayTs(Timer_Control.myTi.getOpenTask().getAppDisplay());// 不修改
				else Timer_Control.myTi.getOpenTask().setAppDisplayTs(CommonMethod.getTS() + "");// 修改
				Log.d(TAG, control.repeatMethod(md, Timer_Control.myTi.getOpenTask().getAppDisplay()));
			}

			// Unlike the close block, tsFunction is applied once after the timezone branch, which
			// gives the same effect as applying it in both branches.
			tempTs = Timer_Control.myTi.getOpenTask().getTs();
			Timer_Control.myTi.getOpenTask().setTs(control.tsFunction(tempTs));

		}
		// The returned list holds myTi itself, already modified.
		arr.add(Timer_Control.myTi);
		Log.d(TAG, arr.size() + "=============================22222222222");
		return arr;
	}

	/**
	 * Builds a new popup on each call from clickopen and the current view text, attaches the
	 * no-setting, OK and wheel listeners, then calls update().
	 */
	private void showSettingTime(boolean clickopen, String time)
	{
		myPopupWindow = new Popup3_7_2_TimerSetting(getActivity(), clickopen, time);
		myPopupWindow.show();

		/**
		 * 此时间选择不需要
		 * */
		myPopupWindow.tv_nosetting.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// No-setting writes fixed values into selectHour and selectMin and changes neither
				// task's enabled flag nor its time. Under isopen, creatindex is reset to 0 when it
				// is 1 while the open task is disabled, or 2 while the close task is disabled.
				myPopupWindow.dimiss();
				selectHour = 21 + "";
				selectMin = 39 + "";
				if (isopen) // 当时按open时，将open设置为无效
				{
					if (!Timer_Control.myTi.isOpenTaskisOK() && creatindex == 1)
					{
						creatindex = 0;
					}
					if (!Timer_Control.myTi.isCloesTaskisOK() && creatindex == 2)
					{
						creatindex = 0;
					}
				}
			}
		});
		/**
		 * 点击确定按钮的执行事件
		 * */
		myPopupWindow.tv_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myPopupWindow.dimiss();
				// Each wheel's item index is used as the number itself, with no zero padding:
				// indexes 7 and 5 give the text "7:5".
				selectHour = myPopupWindow.getWv_setting_time_hour().getCurrentItem() + "";
				selectMin = myPopupWindow.getWv_setting_time_min().getCurrentItem() + "";
				String timestr = selectHour + ":" + selectMin;
				Log.i(TAG, "onclick timestr=" + timestr);
				// The same timeToTs1 value, multiplied by 1000, is what longToString formats for
				// display and, after addOneday, what setTs stores.
				long temptime = Timer_Control.timeToTs1(timestr);
				String tm = CommonMethod.longToString(temptime * 1000);
				Log.d(TAG, "tm1==" + tm);

				Log.d(TAG, "tm2==" + tm);
				if (isopen) // 当时按open时，将open设置为有效
				{
					Log.d(TAG, timestr + "===timestr in open");
					// Enabling an open task that was not yet enabled marks the page as creating,
					// with creatindex 1.
					if (!Timer_Control.myTi.isOpenTaskisOK())
					{
						isCreat = true;
						creatindex = 1;
					}
					Timer_Control.myTi.setOpenTaskisOK(true);
					long tempopents = Timer_Control.timeToTs1(timestr) + 0;
					// addOneday receives the picked value and the current C.getTS() value; its
					// result times 1000 is stored as text.
					tempopents = Timer_Control.addOneday(tempopents, C.getTS());
					Timer_Control.myTi.getOpenTask().setTs(tempopents * 1000 + "");
					Log.d(TAG, "333333333333 =" + Timer_Control.timeToTs1(timestr));
					Timer_Control.myTi.getOpenTask().setType("0");

					control.myTl.setTask1(getResources().getString(R.string.timer_task_open));
					control.myTl.setTask1_time(tm + "");
					Log.d(TAG, "task1=" + control.myTl.getTask1());
					Log.d(TAG, "task1time=" + control.myTl.getTask1_time());
					// When the close task was not enabled, it is enabled as a placeholder: ts "0",
					// type "1", and task2 showing the close label with time "0", which the display
					// treats as unset.
					if (!Timer_Control.myTi.isCloesTaskisOK())
					{
						Timer_Control.myTi.setCloesTaskisOK(true);
						Timer_Control.myTi.getCloesTask().setTs("0");
						Log.d(TAG, "clostTask = 0");
						Timer_Control.myTi.getCloesTask().setType("1");

						control.myTl.setTask2(getResources().getString(R.string.timer_task_close));
						control.myTl.setTask2_time("0");
					}
				}

				else
				// 当时按close时，将close设置为有效
				{

					Log.d(TAG, timestr + "===timestr in close");
					// Picking a close time while the open task is disabled first enables a
					// placeholder open task with ts "0" and type "0", and sets task1 to the open
					// label with time "0".
					if (!Timer_Control.myTi.isOpenTaskisOK())
					{
						Timer_Control.myTi.setOpenTaskisOK(true);
						Timer_Control.myTi.getOpenTask().setTs("0");
						Log.d(TAG, "isOpenTaskisOK=0");
						Timer_Control.myTi.getOpenTask().setType("0");

						control.myTl.setTask1(getResources().getString(R.string.timer_task_open));
						control.myTl.setTask1_time("0");

					}
					// Enabling a close task that was not yet enabled marks the page as creating,
					// with creatindex 2.
					if (!Timer_Control.myTi.isCloesTaskisOK())
					{
						isCreat = true;
						creatindex = 2;
					}
					Timer_Control.myTi.setCloesTaskisOK(true);
					long tempopents = Timer_Control.timeToTs1(timestr) + 0;
					tempopents = Timer_Control.addOneday(tempopents, C.getTS());
					Timer_Control.myTi.getCloesTask().setTs(tempopents * 1000 + "");
					Log.d(TAG, "4444444 =" + Timer_Control.timeToTs1(timestr));
					Timer_Control.myTi.getCloesTask().setType("1");

					// The close time goes into task2 when task1 holds the open label, otherwise
					// into task1. The placeholder step above sets task1 to open, so the else
					// branch runs only if the open task was already enabled and task1 held
					// something else.
					if (control.myTl.getTask1().equals(getResources().getString(R.string.timer_task_open)))
					{
						control.myTl.setTask2(getResources().getString(R.string.timer_task_close));
						Log.d(TAG, "task2tmtmtmtm=" + tm);
						control.myTl.setTask2_time(tm + "");
						Log.d(TAG, "task2=" + control.myTl.getTask2());
						Log.d(TAG, "task2time=" + control.myTl.getTask2_time());
					}
					else // 当task1不是open时
					{
						control.myTl.setTask1(getResources().getString(R.string.timer_task_close));
						control.myTl.setTask1_time(tm + "");
						Log.d(TAG, "task1=" + control.myTl.getTask1());
						Log.d(TAG, "task1time=" + control.myTl.getTask1_time());
					}
				}

				// Repeats initUI's display mapping. Because "" and "0" are skipped, a view never
				// goes blank; it keeps its previous text.
				if (control.myTl.getTask1().equals(getResources().getString(R.string.timer_task_open)))
				{
					if ((!control.myTl.getTask1_time().equals("")) && (!control.myTl.getTask1_time().equals("0")))
						tv_timer_setting_open.setText(control.myTl.getTask1_time());
				}
				if (control.myTl.getTask1().equals(getResources().getString(R.string.timer_task_close)))
				{
					Log.d(TAG, "11111111111111111111");
					if ((!control.myTl.getTask1_time().equals("")) && (!control.myTl.getTask1_time().equals("0")))
					{
						Log.d(TAG, "2222222222222");
						tv_timer_setting_off.setText(control.myTl.getTask1_time());
					}
				}
				if (control.myTl.getTask2().equals(getResources().getString(R.string.timer_task_close)))
				{
					Log.d(TAG, "333333333333333333333");
					if ((!control.myTl.getTask2_time().equals("")) && (!control.myTl.getTask2_time().equals("0")))
					{
						Log.d(TAG, "4444444444444444");
						tv_timer_setting_off.setText(control.myTl.getTask2_time());
					}
				}
				// Requests a redraw of both time views after their text changes.
				tv_timer_setting_open.postInvalidate();
				tv_timer_setting_off.postInvalidate();
			}
		});
		// Both wheel listeners only log the current item.
		myPopupWindow.wv_setting_time_hour.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{

				Log.i("ww", "hour---" + myPopupWindow.getWv_setting_time_hour().getCurrentItem());
			}
		});
		myPopupWindow.wv_setting_time_min.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{

				Log.i("ww", "min---" + myPopupWindow.getWv_setting_time_min().getCurrentItem());
			}
		});
		// update() is called after all listeners are attached to the popup just shown.
		myPopupWindow.update();
	}

	
}
