package andon.isa.fragment;
import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.act.Camera_Update;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.ISC3;
import andon.isa.database.TimelapseTask;
import andon.isa.setting.ISC3_Firmware_Update;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import iSA.common.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

@SuppressLint("NewApi")
public class Fragment_AP_Mode_Main extends Fragment{
	 public static CameraInfo cameraInfo;
	 public static int isTimeLapseCreate = 0;
	 private TextView ibtn_ap_mode_main_load;
	 private RelativeLayout rl_shishiliulan;
	 public ArrayList<TimelapseTask> timeLapseList;
	private Rlayout rl_fragment4_2a_createtimelapse_notification ;
		 private int notification;
		 public static int notificationState;
		 private View view_ap_mode_main;
		 private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();
		 private boolean isNeedBreakConnection;
		 private boolean isShowUpdate;
		 private String TAG = "fragment_ap_mode_main ";
		 private DragImageView iv_ap_mode_main;
		 public static boolean isFinish = false;
		 public int orientation;
		 public int cameraType;
		 private Dialog mDialog;
		 Handler udp_handler;
		 Handler timelapseMainControlHandler;
		 
		 
		 //删除状态为0或1且尚未结束的延时拍摄任务
		 protected void deleteLocalOldData(int type) {
				Iterator<TimelapseTask> itor = timeLapseList.iterator();
				while (itor.hasNext()) {
					TimelapseTask tlt = itor.next();
					if (tlt.state == 0
							|| tlt.state == 1) {
						// Seconds left until the task ends. The end timestamp is shifted back by
						// the task's timezone, for example end minus now = 7200 s with timezone 60
						// min gives 7200 - 3600 = 3600, so the task still counts as running.
						Long endtime = tlt.getEndTimestampInSeconds()
								- tlt.getTimezoneInMinutes() * 60
								- System.currentTimeMillis() / 1000;
						if (endtime > 0) {
							if (timeLapseList.contains(tlt)) {
								if (type == 2) {
									Toast.makeText(
											getActivity(),
											"This Time Lapse has been deleted by other members.",
											Toast.LENGTH_SHORT).show();
								}
								Log.e(TAG, "需要被删除的tlt.id" + tlt.getTaskID());
								// Removing through the iterator keeps the loop valid; calling
								// timeLapseList.remove here would throw
								// ConcurrentModificationException on the next step.
								itor.remove();
							}
							// The delete request goes out for every unfinished task with state 0
							// or 1, and its reply arrives on timelapseMainControlHandler.
							tlt.delete(
									getActivity(),
									timelapseMainControlHandler,
									(ISC3ConnectControl) (cameraInfo
											.getConnectOBJ()));
						}
					}
				}
			}

		//尚未开始的任务被删除，已开始未结束的任务改写结束时间
		protected void resetLocalOldData(int type) {
			Iterator<TimelapseTask> itor = timeLapseList.iterator();
			while (itor.hasNext()) {
				TimelapseTask tlt = itor.next();
				if (tlt.state == 0
						|| tlt.state == 1) {
					Long endtime = tlt.getEndTimestampInSeconds()
							- tlt.getTimezoneInMinutes() * 60
							- System.currentTimeMillis() / 1000;
					Long starttime = tlt.getStartTimestampInSeconds()
							- tlt.getTimezoneInMinutes() * 60
							- System.currentTimeMillis() / 1000;
					// A positive starttime means the task has not begun, so it is deleted. A task
					// that has begun but not ended falls to the next branch and keeps its photos,
					// with the end moved to now.
					if (starttime > 0) {
						if (timeLapseList.contains(tlt)) {
							if (type == 2) {
								Toast.makeText(
										getActivity(),
										"This Time Lapse has been deleted by other members.",
										Toast.LENGTH_SHORT).show();
							}
							Log.e(TAG, "需要被删除的tlt.id" + tlt.getTaskID());
							itor.remove();
						}
						tlt.delete(
								getActivity(),
								timelapseMainControlHandler,
								(ISC3ConnectControl) (cameraInfo
										.getConnectOBJ()));
						// The notification state moves only from 1: to 3 when a task is deleted,
						// to 2 when a task's end is cut short. The new value is also written
						// through resetTimelapseNotificationState.
						if (notificationState == 1) {
							notificationState = 3;
							try {
								Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(3, cameraInfo);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else if (endtime > 0) {
						if (timeLapseList.contains(tlt)) {
							try {
								tlt.reWriteEndtime(System.currentTimeMillis());
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (notificationState == 1) {
								notificationState = 2;
								try {
									Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(2, cameraInfo);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							Log.e(TAG, "需要被修改结束时间的的tlt.id" + tlt.getTaskID());
							// The shortened task leaves the local list but is not deleted.
							itor.remove();
						}
					}
				}
			}

		}

		private int searchTimeLapseIndexFromList(int timeLapseTaskID) {
			Log.i(TAG + "searchTimeLapseIndexFromList", "input para:"
					+ timeLapseTaskID);
			Log.i(TAG + "searchTimeLapseIndexFromList", "timeLapseList size:"
					+ timeLapseList.size());
			for (TimelapseTask tlt : timeLapseList) {
				Log.i(TAG + "searchTimeLapseIndexFromList", "tlt ID:"
						+ timeLapseTaskID);

				if (tlt.getTaskID() == timeLapseTaskID) {
					Log.i(TAG + "searchTimeLapseIndexFromList", "found one");
					// indexOf returns the first element equal to tlt, which is the one just
					// matched unless the list holds equal duplicates.
					return timeLapseList.indexOf(tlt);
				}

			}
			// -1 means no task with this ID.
			return -1;
		}

		private TimelapseTask searchTimeLapseFromList(int timeLapseTaskID) throws NullPointerException {
			Log.i(TAG, "searchTimeLapseFromList para: " + timeLapseTaskID);
			Log.i(TAG, "timeLapseList size" + timeLapseList.size());
			for (Iterator iterator = timeLapseList.iterator(); iterator.hasNext();) {
				TimelapseTask tlt = (TimelapseTask) iterator.next();
				Log.i(TAG, "timeLapseList item : " + tlt.getTaskID());
				if (tlt.getTaskID() == timeLapseTaskID) {
					// Side effect: a match also becomes the current task of the capturing screen.
					// No match leaves that field unchanged and returns null.
					Fragment4_2c_timelapse_capturing_photo2.currentTimeLapseTask = tlt;
					return tlt;
				}
			}
			return null;
		}

		/**
		 * Null tasks are ignored, and a task whose ID is already listed is not added again, so the
		 * list holds at most one task per ID. The list is created on first use.
		 */
		private void addToList(TimelapseTask tlt) {
			Log.d(TAG,"addToList");
			if (tlt != null) {
				if (timeLapseList == null) {
					Log.d(TAG,"timeLapseList==null");
					timeLapseList = new ArrayList<TimelapseTask>();
				}
				boolean isAlreadyInTheList = false;
				for(TimelapseTask tt : timeLapseList){
					if(tt.getTaskID() == tlt.getTaskID()){
						isAlreadyInTheList = true;
					}
				}
				if(!isAlreadyInTheList){
					timeLapseList.add(tlt);
					Log.d(TAG,"add:" + tlt.getTaskName());
				}
			}else{
				Log.d(TAG,"tlt==null");
			}
		}
		
		
		private void readTimelapseNotificationState()
				throws IOException {

			// One file per camera MAC, holding the notification state as text; only the part
			// before the first "_" is read.
			File timeLapseFile = new File(C.timeLapsePath +"/"
					+ cameraInfo.getCameraMAC() + "/timelapse.txt");
			if (timeLapseFile.exists()) {
				FileInputStream mfileInputStream = new FileInputStream(timeLapseFile);
				int length = mfileInputStream.available();
				byte[] buffer = new byte[length];
				mfileInputStream.read(buffer);
				String res = EncodingUtils.getString(buffer, "UTF-8");
				String[] result = null;
				try {
					result = res.split("_");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null)
					notificationState = Integer.valueOf(result[0]);
				// 关闭FileInputStream对象
				mfileInputStream.close();
			} else {
				try {
					// A missing file is created with state 3, written with no "_", so a later read
					// splits it into the single field "3".
					timeLapseFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(timeLapseFile);
					String needWrite = String.valueOf(3);
					Log.i(TAG + "writeLogFile", needWrite);
					byte[] bytes = needWrite.getBytes();
					fos.write(bytes);
					fos.close();
					notificationState = 3;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		 protected void getCameraTimeLapse(Handler uiHandler, CameraInfo cameraInfo) {
				if (cameraInfo != null) {
					// The task list is requested only over a connection marked successful; the
					// reply goes to uiHandler.
					if (((ISC3ConnectControl) (cameraInfo.getConnectOBJ())).isConnectSuccess) {
						ISC3ConnectControl conn = (ISC3ConnectControl) (cameraInfo.getConnectOBJ());
						if (conn != null && conn.isConnectSuccess) {
							conn.getTimeLapseTask(uiHandler);
						}
					}
				}
			}

			//进入延时拍摄管理
			private void IntoTimelpasePicture() {
				// The target fragment reads camInfo and type from static fields, so they are set
				// before navigating.
				isNeedBreakConnection = true;
				Fragment4_2c_timelapse_picture.type = 1;
				Fragment4_2c_timelapse_picture.camInfo = cameraInfo;
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_2c_timelapse_picture");
			}
			
			//进入快照界面
			private void IntoSnapshot() {
				isNeedBreakConnection = true;
				Fragment4_2c_timelapse_picture_isc3.camInfo = cameraInfo;
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_2c_timelapse_picture_isc3");
			}

		protected void createNotificationLog() throws IOException {
			// Global notification flag in the same "value_..." format; a missing file is created
			// with 0.
			File f = new File(C.rootPath +"/notification.txt");
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				int length = fis.available();
				byte[] buffer = new byte[length];
				fis.read(buffer);
				String res = EncodingUtils.getString(buffer, "UTF-8");
				String[] result = null;
				try {
					result = res.split("_");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null)
					notification = Integer.valueOf(result[0]);
				// 关闭FileInputStream对象
				fis.close();
			} else {

				{
					FileOutputStream fos = new FileOutputStream(f);
					String needWrite = String.valueOf(0);
					Log.i(TAG + "writeNotificationLogFile", needWrite);
					byte[] bytes = needWrite.getBytes();
					fos.write(bytes);
					fos.close();
					notification = 0;
				}
			}
		}

		protected String getTimeToFilename(Calendar calendar) {

			// Calendar months are zero-based, hence the +1. For month index 2, day 7 and 9:05:02
			// the result ends in 0307_090502.
			String date = String.valueOf(calendar.get(Calendar.YEAR))
					+ addZero(calendar.get(Calendar.MONTH) + 1)
					+ addZero(calendar.get(Calendar.DAY_OF_MONTH));
			String time = addZero(calendar.get(Calendar.HOUR_OF_DAY))
					+ addZero(calendar.get(Calendar.MINUTE))
					+ addZero(calendar.get(Calendar.SECOND));
			return date + "_" + time;
		}
		
		private String addZero(int num) {
			// Pads 0-9 to two digits (7 gives "07"), leaves 10 and above as they are, and turns
			// negatives into an empty string.
			return num < 0 ? "" : num >= 0 && num <= 9 ? "0" + num : "" + num;
		}
		
		
		//显示通知
		private void showNotification() {
			rl_fragment4_2a_createtimelapse_notification = (Rlayout)view_ap_mode_main.findViewById(R.id.rl_fragment4_2a_createtimelapse_notification);
				// The notification shows only right after a time-lapse was created (flag 1), and
				// every way of hiding it resets the flag to 0.
				if (Fragment_AP_Mode_Main.getIsTimeLapseCreate() == 1) {
					// Configuration.ORIENTATION_PORTRAIT has the value 1, the same as
					// ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so the screen stays in portrait
					// while the notification is visible.
					getActivity().setRequestedOrientation(
							Configuration.ORIENTATION_PORTRAIT);
					getActivity().findViewById(R.id.nofitication_buttom)
							.setVisibility(View.VISIBLE);
					rl_fragment4_2a_createtimelapse_notification
							.setVisibility(View.VISIBLE);
					// A touch on any of the four views hides the notification and frees the
					// orientation again; returning true consumes the touch.
					iv_ap_mode_main
							.setOnTouchListener(new View.OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {

									getActivity().findViewById(
											R.id.nofitication_buttom)
											.setVisibility(View.GONE);
									rl_fragment4_2a_createtimelapse_notification
											.setVisibility(View.GONE);
									getActivity().setRequestedOrientation(
											ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
									Fragment_AP_Mode_Main.setIsTimeLapseCreate(0);

									return true;
								}
							});
					rl_shishiliulan
							.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v,
										MotionEvent event) {

									getActivity().findViewById(
											R.id.nofitication_buttom)
											.setVisibility(View.GONE);
									rl_fragment4_2a_createtimelapse_notification
											.setVisibility(View.GONE);
									getActivity().setRequestedOrientation(
											ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
									Fragment_AP_Mode_Main.setIsTimeLapseCreate(0);
									return true;
								}
							});
					rl_fragment4_2a_createtimelapse_notification
							.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v,
										MotionEvent arg1) {
									getActivity().findViewById(
											R.id.nofitication_buttom)
											.setVisibility(View.GONE);
									rl_fragment4_2a_createtimelapse_notification
											.setVisibility(View.GONE);
									getActivity().setRequestedOrientation(
											ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
									Fragment_AP_Mode_Main.setIsTimeLapseCreate(0);
									return true;
								}
							});

					getActivity().findViewById(R.id.nofitication_buttom)
							.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v,
										MotionEvent arg1) {
									getActivity().findViewById(
											R.id.nofitication_buttom)
											.setVisibility(View.GONE);
									rl_fragment4_2a_createtimelapse_notification
											.setVisibility(View.GONE);
									getActivity().setRequestedOrientation(
											ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
									Fragment_AP_Mode_Main.setIsTimeLapseCreate(0);
									return true;
								}
							});
					// 3秒后自动隐藏通知
					Handler timehandle = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 1:
								// A touch may already have hidden the notification during the 3
								// seconds, so the flag is checked again before hiding.
								if (Fragment_AP_Mode_Main.getIsTimeLapseCreate() == 1) {
									getActivity()
											.findViewById(
													R.id.nofitication_buttom)
											.setVisibility(View.GONE);
									rl_fragment4_2a_createtimelapse_notification
											.setVisibility(View.GONE);
									getActivity()
											.setRequestedOrientation(
													ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
									Fragment_AP_Mode_Main.setIsTimeLapseCreate(0);
								}
								break;
							}
							super.handleMessage(msg);
						}
					};
					// The TimerTask runs on the timer's own thread, which must not touch views, so
					// it only sends a message to timehandle. The handler was created on the
					// calling thread and runs the hiding there. Timer(true) is a daemon timer and
					// does not keep the process alive.
					Timer timer = new Timer(true);
					TimerTask ts = new TimerTask() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							timehandle.sendMessage(message);
						}
					};
					timer.schedule(ts, 3000);
				}
			
			
		}
		
		public static int getIsTimeLapseCreate() {
			return isTimeLapseCreate;
		}

		public static void setIsTimeLapseCreate(int isTimeLapseCreate) {
			Fragment_AP_Mode_Main.isTimeLapseCreate = isTimeLapseCreate;
		}
		
		private class CannotOpenDialogOnClick implements
		DialogActivity.BtnOnclick {

			@Override
			public void yesOnclick() {
				
			}

			@Override
			public void noOnclick() {

		
			}
		}
		
		private class DialogBtOnclick implements DialogActivity.BtnOnclick {
			private int type;

			public DialogBtOnclick(int type) {
				this.type = type;
			}

			@Override
			public void yesOnclick() {
				
				if (type == 0) {
				} else {
				}
				
			}

			@Override
			public void noOnclick() {
				
			}
		}
		
		
		class App_UpdateOnclick implements DialogActivity.BtnOnclick{
			public App_UpdateOnclick() {
			}

			@Override
			public void yesOnclick() {
				Log.i(TAG+"App_UpdateOnclick()", "yesOnclick()");
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=iSA.common");
				intent.setData(content_url);
				getActivity().startActivity(intent);
			}
			
			@Override
			public void noOnclick() {
				
			}
		}
		
		private class DialogOnClick implements DialogActivity.BtnOnclick {
			private boolean isGoToUpdate;
			private ISC3 isc3;
			/**
			 * @param isGo 是否跳转到ISC3升级界面，true is go to update
			 */
			public DialogOnClick(boolean isGo,ISC3 isc3){
				this.isGoToUpdate = isGo;
				this.isc3=isc3;
			}

			public void setGoToUpdate(boolean isGO) {
				isGoToUpdate = isGO;
			}
			@Override
			public void yesOnclick() {
				Log.d(TAG + "DialogOnClick", "Yes onClicked");
				if(isGoToUpdate){
					// Video reception stops before leaving for the update screen, and isFinish
					// stops the download receiver from starting UDP afterwards.
					CameraControlClass.getInstance().stopIsc3ReceiveData(L.currentCameraMac);//暂停视频的接收
					Camera_Update.isc3 = isc3;
					Camera_Update.turnType =2;
					FragmentFactory.FragmentToAct(getActivity(),
							Camera_Update.class);
					isFinish = true;				
				}
			}

			@Override
			public void noOnclick() {
				Log.d(TAG + "DialogOnClick", "No onClicked");
				isShowUpdate = true;
				// Declining still sets the camera and turn type for Camera_Update, so the update
				// can be offered again; it is shown right away only in landscape.
				Camera_Update.isc3 = isc3;
				Camera_Update.turnType =2;
				if(orientation ==Configuration.ORIENTATION_LANDSCAPE){
					showUpdate();
				}
			}
		}
		
		private class mServiceUIReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(TAG, "context=="+context+",  action="+intent.getAction());
				// Action "andon.isa.setting" carries download progress. With tag "success" and a
				// name, UDP starts unless this screen is finishing. A url with no success carries
				// progress text in "handler". Anything else counts as a failure. The receiver
				// unregisters itself on success and on failure, so it handles one final result.
				if (intent != null
					&& intent.getAction().equals("andon.isa.setting")) {
					Bundle bundle = intent.getExtras();
					String url = bundle.getString("url");
					String name = bundle.getString("name");
					String tag = bundle.getString("tag");
				
					if (tag != null && tag.equals("success") && name!=null) {
						Log.d(TAG, "download success tag="+tag);
						Log.d(TAG, "name="+name);
						getActivity().unregisterReceiver(this);
						if(!isFinish){
						firmware_Update.createUDP(udp_handler,cameraType);
						}
						
					}else if(url !=null){
						 String pro = bundle.getString("handler");
						 ibtn_ap_mode_main_load.setText(pro);
					} else {
						getActivity().unregisterReceiver(this);
						ibtn_ap_mode_main_load.setText("下载失败");
					}

				}
			}
		}
		
		 private class DialogClickListener implements DialogActivity.BtnOnclick {
				private final static int SD_CARD_ALMOST_FULL = 1;		// SD卡几乎已满
				private final static int SD_CARD_FULL = 2;				// SD卡已经写满
				private final static int NEED_UPDATE_FIRMWARE = 3;		// 需要升级固件
				private int dialogType;

				/**
				 * 构造方法
				 * 
				 * @param type
				 *            对话框类型
				 */
				public DialogClickListener(int type) {
					this.dialogType = type;
				}

				/**
				 * 左边按钮被点击
				 */
				@Override
				public void yesOnclick() {
					Log.d(TAG, "left button on click, type=" + dialogType);
					// For all three dialog types the left button only closes the dialog.
					if (dialogType == SD_CARD_ALMOST_FULL) {
						if (mDialog != null)
							mDialog.cancel();
					} else if (dialogType == SD_CARD_FULL) {
						if (mDialog != null)
							mDialog.cancel();
					}
					else if (dialogType == NEED_UPDATE_FIRMWARE) {
						if (mDialog != null)
							mDialog.cancel();
					}
				}

				/**
				 * 右边按钮被点击
				 */
				@Override
				public void noOnclick() {
					Log.d(TAG, "right button on click, type=" + dialogType);
					// The right button closes only the firmware-update dialog.
					if (dialogType == NEED_UPDATE_FIRMWARE) {
						if (mDialog != null)
							mDialog.cancel();
					}
				}
			}
		public void goBack() {
			if (cameraInfo != null) {
				if (cameraInfo.getConnectOBJ() != null) {
					CameraControlClass cc = (CameraControlClass) cameraInfo.getConnectOBJ();
					// All camera connections are stopped before the activity finishes.
					CameraControlClass.stopAllConnectCamera();
				}
			}
			getActivity().finish();
		}
}
