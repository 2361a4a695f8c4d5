/*
 * Lists the time-lapse tasks of the currently selected camera and routes each tapped entry to a
 * capture, download, edit or play page. On every resume it rebuilds the task list from folders
 * under C.timeLapsePath, then asks the connected camera which task is running.
 * timelapseMainControlHandler merges the camera's answer into the list, drops stale pending or
 * running local tasks, and redraws through initUI. The add button either warns that a task is
 * already running or asks the camera for its SD card status before opening the create menu. onStop
 * nulls both lists, so the next start rebuilds the list and the rows from scratch.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.DialogActivity.BtnOnclick;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.TimelapseTask;
import andon.isa.util.FragmentFactory;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class Fragment4_2c_timelapse_main extends Fragment {
	private static final String TAG = "Fragment4_2c_timelapse_main ";

	/**
	 * 0.onCreateView 1.ui_init 2.向镜头获取时间+参数 3.deleteOldLocalData 4.解析为视图
	 * 
	 */

	private TextView tv_fragment4_2c_timelapse_main_back;
	private ImageView iv_fragment4_2c_timelapse_main_add;
	private Button bt_fragment4_2c_timelapse_main_back;
	private TextView tv_fragment4_2c_timelapse_main_test_to_editpage;
	private TextView tv_fragment4_2c_timelapse_main_test_to_playpage;
	private RelativeLayout rl_fragment4_2c_timelapse_main_popup;
	private ScrollView sclv_fragment4_2c_timelapse_main;
	private RelativeLayout rl_fragment4_2c_timelapse_main_list_empty;
	private ImageView iv_fragment4_2c_timelapse_main_film_icon_corner;
	private ImageView iv_fragment4_2c_timelapse_main_demo_video_pic;

	/**
	 * Inflated in onCreateView; initUI and setTimeLapseToView look up every view through it, so
	 * they must not run before onCreateView.
	 */
	private View rootView;
	public final static int GET_CAMERA_TIMELAPSE = 1;
	/**
	 * Message code that getCameraSDCardInfo sends to the UI handler, with arg1 meaning 1 SD card
	 * present, 2 absent, anything else timeout or error.
	 */
	public final static int GET_CAMERA_SD_CARD_INFO = 21001;

	/**
	 * Builds both warning dialogs; each dialog is created once and cached in its own field below.
	 */
	private DialogActivity da = new DialogActivity();
	private Dialog createWarningDia;
	private static final int CREATE_WARNING_DIALOGG = 0;

	private Dialog noSDCardWarningDialog;
	private static final int NO_SD_CARD_WARNING_DIALOGG = 1;

	private String demoVideoPath = "";

	/**
	 * Tasks shown on this page, deduplicated by task ID through addToList; onStop sets it to null,
	 * so every method that fills it checks for null first.
	 */
	public ArrayList<TimelapseTask> timeLapseList = new ArrayList<TimelapseTask>();
	/**
	 * Static target page for goBack; other pages can set it before opening this one.
	 */
	public static String fromPage = "fragment4_2a_timer_monitor";
	/**
	 * Read once, when the fragment object is constructed, from the global camera map keyed by the
	 * current camera MAC, so a later camera switch is not seen by this instance.
	 */
	public CameraInfo cameraInfo = L.cameraList.get(L.currentCameraMac);

	/**
	 * ID of the task that is pending or capturing, or -1 when none is known; the add button treats
	 * any value above 0 as a running task.
	 */
	public int runningTimeLapseID = -1;
	/**
	 * Task IDs that already have a row in the list layout, so repeated initUI calls add only new
	 * rows; null means the layout must be cleared first.
	 */
	public ArrayList<Integer> timeLapseUIDisplayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this page with FragmentFactory under slot 3 before the view is built.
		FragmentFactory.putFragment(getActivity(), 3,
				"Fragment4_2c_timelapse_main");
		rootView = inflater.inflate(
				R.layout.fragment4_2c_timelapse_main, container, false);
		// Hides a container that belongs to the host activity while this page is visible.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);

		timeLapseList = new ArrayList<TimelapseTask>();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Setting the display target to null stops the live-view image decoding on the camera
		// connection; the try also swallows the NullPointerException thrown when no camera entry
		// was found.
		try {
			if (cameraInfo.getConnectOBJ()!=null) {
				Log.i(TAG + "onResume", "停止解析图像");
				((ISC3ConnectControl) cameraInfo.getConnectOBJ())
						.setImg_display(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}



		// onStop nulls the list, so it is recreated here before local data is loaded into it.
		if (timeLapseList==null) {
			timeLapseList = new ArrayList<TimelapseTask>();
		}
		// Local tasks must be loaded before the camera query, because the handler looks up the
		// camera's running task ID in this list.
		getLocalTimeLapseData();
		// Redraws the page right away when there is no usable connection; otherwise initUI runs
		// when the camera's reply reaches the handler.
		getCameraTimeLapse(timelapseMainControlHandler, cameraInfo);

	}

	@Override
	public void onStart() {
		super.onStart();
		if (timeLapseList==null) {
			timeLapseList = new ArrayList<TimelapseTask>();
		}
	}
	

	/**
	 * Binds the views and picks between the list and the empty-state panel; it runs again after
	 * every camera reply, so listeners are simply reattached.
	 */
	private void initUI() {
		rl_fragment4_2c_timelapse_main_popup = (RelativeLayout) rootView
				.findViewById(R.id.rl_fragment4_2c_timelapse_main_popup);
		rl_fragment4_2c_timelapse_main_list_empty = (RelativeLayout) rootView
				.findViewById(R.id.rl_fragment4_2c_timelapse_main_list_empty);
		sclv_fragment4_2c_timelapse_main = (ScrollView) rootView
				.findViewById(R.id.sclv_fragment4_2c_timelapse_main);
		iv_fragment4_2c_timelapse_main_film_icon_corner = (ImageView) rootView
				.findViewById(R.id.iv_fragment4_2c_timelapse_main_film_icon_corner);

		// More than one entry is required, so a list holding only the demo entry added by
		// getTimelapseFromCameraFolder counts as empty.
		if (timeLapseList != null && timeLapseList.size() > 1) {
			setTimeLapseToView();
			sclv_fragment4_2c_timelapse_main.setVisibility(View.VISIBLE);
			iv_fragment4_2c_timelapse_main_film_icon_corner
					.setVisibility(View.VISIBLE);
			rl_fragment4_2c_timelapse_main_popup.setVisibility(View.GONE);
			rl_fragment4_2c_timelapse_main_list_empty.setVisibility(View.GONE);
		} else {
			sclv_fragment4_2c_timelapse_main.setVisibility(View.GONE);
			iv_fragment4_2c_timelapse_main_film_icon_corner
					.setVisibility(View.GONE);
			rl_fragment4_2c_timelapse_main_popup.setVisibility(View.VISIBLE);
			rl_fragment4_2c_timelapse_main_list_empty.setVisibility(View.VISIBLE);
		}

		iv_fragment4_2c_timelapse_main_add = (ImageView) rootView
				.findViewById(R.id.iv_fragment4_2c_timelapse_main_add);
		iv_fragment4_2c_timelapse_main_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 先判断是否存在TimeLapse，如果存在，则弹出警告
				Log.d(TAG + " iv_fragment4_2c_timelapse_main_add onclick ",
						"runningTimeLapseID = " + runningTimeLapseID);
				// Only one time-lapse task may exist at a time; with none running, creation
				// continues only after the SD card check answers through GET_CAMERA_SD_CARD_INFO.
				if (runningTimeLapseID>0) {
					createWarningDialog();
				} else {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.getcamerasdcradinfo),
							Toast.LENGTH_SHORT).show();
					//判断SDcard是否存在
					getCameraSDCardInfo(timelapseMainControlHandler);
				}

			}
		});

		bt_fragment4_2c_timelapse_main_back = (Button) rootView
				.findViewById(R.id.bt_fragment4_2c_timelapse_main_back);
		bt_fragment4_2c_timelapse_main_back
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();

					}
				});

		tv_fragment4_2c_timelapse_main_back = (TextView) rootView
				.findViewById(R.id.tv_fragment4_2c_timelapse_main_back);
		tv_fragment4_2c_timelapse_main_back
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();

					}
				});

		iv_fragment4_2c_timelapse_main_demo_video_pic = (ImageView) rootView
				.findViewById(R.id.iv_fragment4_2c_timelapse_main_demo_video_pic);
		iv_fragment4_2c_timelapse_main_demo_video_pic
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The demo entry skips the list and opens the play page with the task from
						// TimelapseTask.getDemo.
						Fragment4_2c_timelapse_play.isDemo = true;
						Fragment4_2c_timelapse_play.currentTimeLapseTask = TimelapseTask
								.getDemo();
						Fragment4_2c_timelapse_play.fromPage = "Fragment4_2c_timelapse_main";
						FragmentFactory.getFragmentInstance(
								getFragmentManager(),
								"fragment4_2c_timelapse_play");

					}
				});

		tv_fragment4_2c_timelapse_main_test_to_playpage = (TextView) rootView
				.findViewById(R.id.tv_fragment4_2c_timelapse_main_test_to_playpage);
		tv_fragment4_2c_timelapse_main_test_to_playpage
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes an empty path through playVedio to the play page.
						String videoPath = "";
						playVedio(videoPath);

					}
				});

		tv_fragment4_2c_timelapse_main_test_to_editpage = (TextView) rootView
				.findViewById(R.id.tv_fragment4_2c_timelapse_main_test_to_editpage);
		tv_fragment4_2c_timelapse_main_test_to_editpage
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goEdit();

					}
				});
	}

	/**
	 * Asks the camera for its local storage status and turns the reply into one
	 * GET_CAMERA_SD_CARD_INFO message for uiHandler.
	 */
	protected void getCameraSDCardInfo(final Handler uiHandler) {
		Log.e(TAG, "getCameraSDCardInfo start");
		// Callback for the connection's reply: msg.what 1 means a reply arrived, with arg1 1 for
		// success and the status bytes in obj; msg.what 2 means timeout or error.
		Handler handler = new Handler(new Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Message message = new Message();
				message.what = GET_CAMERA_SD_CARD_INFO;
				// If the reply is not a 22-byte array, arg1 stays 0, which the UI handler handles
				// like a timeout.
				if (msg.what == 1) {
					if (msg.arg1 == 1) {
						byte[] localStorageStatus = (byte[]) msg.obj;
						// Byte 10 of the 22-byte status is 1 when the card is present; for example
						// a value of 0 there sets arg1 to 2 and leads to the no-SD-card dialog.
						if (localStorageStatus != null
								&& localStorageStatus.length == 22) {
							if (localStorageStatus[10] == 1) {
								// 表示SD卡存在
								message.arg1 = 1;
							} else {
								// 表示SD卡不存在
								message.arg1 = 2;
							}
						}
					} else {
						Log.e(TAG, "getCameraSDCardInfo 返回值长度错误");
						message.arg1 = 3;
					}
				}

				// Any msg.what other than 1 or 2 also leaves arg1 at 0 and is handled as an error.
				if (msg.what == 2) {
					// 表示超时或者错误
					message.arg1 = 3;
				}

				// Sent for every reply, so the UI always gets a result once the connection
				// answers.
				uiHandler.sendMessage(message);

				return false;
			}
		});

		// Without a live connection no request is sent and only a timeout toast is shown, so the
		// UI handler gets no message.
		ISC3ConnectControl conn = ((ISC3ConnectControl) cameraInfo.getConnectOBJ());
		if (conn != null && conn.isConnectSuccess) {
			conn.getLocalStorageStatus(handler, cameraInfo);
		} else {
			Log.i(TAG, "" + getResources().getString(R.string.connectCameraTimeout));
			Toast.makeText(getActivity(),
					getResources().getString(R.string.connectCameraTimeout),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Runs on the thread that created the fragment, so it can touch views; it handles the camera's
	 * task query reply (3742) and the SD card result.
	 */
	Handler timelapseMainControlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "timelapseMainControlHandler recieve msg" + msg.what);
			switch (msg.what) {
			// For this reply, arg1 is 0 when there is no task, 1 when there is one (arg2 is its ID
			// and obj holds its protocol bytes), and anything else means an error; every case ends
			// with initUI redrawing the page.
			case 3742:
				// 镜头返回的TimeLapse任务查询结果
				if (msg.arg1 == 0) {
					// 表示没有TimeLapse任务
					runningTimeLapseID = -1;

					// With no task on the camera, local tasks still in state 0 or 1 are removed,
					// so only finished ones remain.
					deleteLocalOldData();

				} else if (msg.arg1 == 1) {
					// 表示有TimeLapse任务,检查本地列表中是否已经存在
					runningTimeLapseID = msg.arg2;
					// A task already on disk is updated in place from the camera's bytes rather
					// than added twice.
					if (searchTimeLapseIndexFromList(msg.arg2) != -1) {
						Log.i(TAG, "timelapseMainControlHandler 本地有此任务信息" + msg.arg2);
						// 本地已经存在此条信息
						searchTimeLapseFromList(msg.arg2).copyFromPotocol(
								(byte[]) msg.obj);

						// 设置isRunning
						searchTimeLapseFromList(msg.arg2).isRunningTask = true;

					} else {
						// An unknown running task replaces any pending or capturing local task,
						// because only one can exist.
						Log.i(TAG, "timelapseMainControlHandler 本地无此任务信息" + msg.arg2);
						// 本地没有此条信息
						// 先删除本地其他任务
						deleteLocalOldData();

						// 再新增此条任务
						TimelapseTask tl = TimelapseTask.getFromPotocol(
								cameraInfo.getCameraMAC(),
								"",
								(byte[]) msg.obj);
						
						Log.i(TAG, "" + msg.arg2);
						Log.i(TAG, "getTaskID  " + tl.getTaskID());
						Log.i(TAG, "getTaskName  " + tl.getTaskName());
						Log.i(TAG, "getStartTimestampInSeconds  "
								+ tl.getStartTimestampInSeconds());
						Log.i(TAG, "getEndTimestampInSeconds  "
								+ tl.getEndTimestampInSeconds());
						Log.i(TAG, "getIntervalToTakePicture  "
								+ tl.getIntervalToTakePicture());
						Log.i(TAG, "getTimezone  "
								+ tl.getTimezoneInMinutes());
						Log.i(TAG, "getIntervalToTakePictureWhenPIRTriggered  "
								+ tl.getIntervalToTakePictureWhenPIRTriggered());
						// Creates the task's local folder, so getTimelapseFromCameraFolder finds
						// it on the next resume.
						tl.createLocalFolder();
						// 设置isRunning
						tl.isRunningTask = true;
						addToList(tl);

					}
				} else {
					// 表示超时或者错误
					Log.i(TAG, ""
							+ getResources().getString(R.string.connectCameraTimeout));
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.connectCameraTimeout),
							Toast.LENGTH_SHORT).show();
				}
				// 刷新界面
				initUI();
				break;
			// With an SD card present, the create menu gets this page as its return target and the
			// current camera before it opens.
			case GET_CAMERA_SD_CARD_INFO:
				if (msg.arg1 == 1) {
					// 表示有SD卡
					Fragment4_2c_timelapse_create_menu.fromPage = "Fragment4_2c_timelapse_main";
					Fragment4_2c_timelapse_create_menu.camInfo = cameraInfo;
					FragmentFactory
							.getFragmentInstance(getFragmentManager(),
									"Fragment4_2c_timelapse_create_menu");
				} else if (msg.arg1 == 2) {
					// 表示没有SD卡
					noSDCardWarningDialog();
				} else {
					// 表示超时或者错误
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.connectCameraTimeout),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Adds one row per task not yet shown, newest task ID first, to the list layout.
	 */
	private void setTimeLapseToView() {
		LinearLayout linearLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_fragment4_2c_timelapse_main_list);
		// The layout is cleared only when the ID list is null, that is, on the first draw after
		// onCreateView or onStop.
		if (timeLapseUIDisplayList==null) {
			linearLayout.removeAllViews();
			timeLapseUIDisplayList = new ArrayList<Integer>();
		}
		Collections.sort(timeLapseList, new Comparator<TimelapseTask>() {

			@Override
			public int compare(TimelapseTask lhs, TimelapseTask rhs) {

				// Sorts by descending task ID; for IDs 3 and 7 this gives 4, so 7 comes first.
				return rhs.getTaskID() - lhs.getTaskID();
			}
		});
		for (TimelapseTask tlt : timeLapseList) {

			if (timeLapseUIDisplayList.contains(tlt.getTaskID())){
				Log.d(TAG, "timeLapseUIDisplayList already displayed");
			}else {
				linearLayout.addView(tlt.toUIView(getActivity(), null,
						new TaskOnclicklistener(tlt)));
				timeLapseUIDisplayList.add(tlt.getTaskID());
			}
		}
		// Asks for a fresh layout pass after rows were added.
		linearLayout.requestLayout();

	}

	/**
	 * 从文件夹中得到列表，并放入列表
	 */
	private void getLocalTimeLapseData() {
		// 遍历保存目录下的TimeLapse文件夹，并压入list中
		File rootFolder = new File(C.timeLapsePath);
		// Creates the root folder on first use, so listFiles below returns an array rather than
		// null.
		if (!rootFolder.exists()) {
			rootFolder.mkdirs();
		}
		// Only the first folder named after this camera's MAC is read; folders of other cameras
		// are ignored.
		File[] cameraFolderList = rootFolder.listFiles();
		for (File cameraFolder : cameraFolderList) {
			if (cameraFolder.getName().equals(cameraInfo.getCameraMAC())) {
				getTimelapseFromCameraFolder(cameraFolder);
				break;
			}

		}
	}

	/**
	 * Each entry is a task folder named as a number, an underscore, then a second part; for
	 * example "1400000000_Garden" gives "Garden" as the string argument and 1400000000 as the
	 * long.
	 */
	private void getTimelapseFromCameraFolder(File cameraFolder) {
		File[] files = cameraFolder.listFiles();
		for (File file : files) {
			// 对每个文件进行处理
			String fileName = file.getName();
			try {
				// A name without an underscore or with a non-numeric first part throws here, and
				// the catch below skips only that entry.
				TimelapseTask tlt = new TimelapseTask(cameraInfo.getCameraMAC(),
						fileName.split("_")[1],
						Long.valueOf(fileName.split("_")[0]));
				// The state comes from comparing now in seconds with the start and end times minus
				// the timezone offset: start 50000 with timezone 60 gives 46400, so at now 46000
				// the task is pending (0); after the adjusted end it is 2 or 3, and in between it
				// is capturing (1).
				tlt.readLogFile();
				// 2_已完成，等待下载
				// 3_已全部下载,
				if (tlt.getStartTimestampInSeconds()
						- tlt.getTimezoneInMinutes() * 60 > System
						.currentTimeMillis() / 1000) {
					// 等待执行
					tlt.state = 0;
					// A pending task counts as running for the add button.
					runningTimeLapseID = tlt.getTaskID();
				} else if (tlt.getEndTimestampInSeconds()
						- tlt.getTimezoneInMinutes() * 60 <= System
						.currentTimeMillis() / 1000) {
					// 拍摄已结束

					Log.i(TAG, file.getPath() + "/video/");
					// A missing video subfolder makes listFiles return null, the loop throws, and
					// the catch drops this task from the list.
					for (File videofile : (new File(file.getPath() + "/video/"))
							.listFiles()) {
						if (videofile.getName().endsWith("mp4")) {
							Log.i(TAG,
									"found mp4 file :" + videofile.getName());
							// Only an mp4 whose name starts with "A_" marks the task as done with
							// video (state 3).
							if (videofile.getName().startsWith("A_")) {
								tlt.state = 3;
								Log.i(TAG, "found mp4 file");
								break;
							}
						}
					}

					// A finished task without such a file is state 2, finished but not yet
					// downloaded.
					if (tlt.state != 3) {
						Log.i(TAG, "cannot found mp4 file");
						tlt.state = 2;
					}
					Log.i(TAG, "state = " + tlt.state);
				} else {
					// 正在拍摄
					tlt.state = 1;
					runningTimeLapseID = tlt.getTaskID();
				}

				// Makes sure the task's local folder exists before the task is listed.
				tlt.createLocalFolder();
				addToList(tlt);

			} catch (Exception ex) {
				// 只记录日志，防止崩溃
				ex.printStackTrace();
				Log.e(TAG, "getTimelapseFromCameraFolder exception: "
						+ ex.getMessage());
			}
		}

		// The demo entry is added after the real tasks, and only when this camera's folder exists.
		addToList(TimelapseTask.getDemo());
	}

	/**
	 * Hands the path to the play page through its static field, then switches to it.
	 */
	protected void playVedio(String videoPath) {
		Fragment4_2c_timelapse_play.videoPath = videoPath;
		Fragment4_2c_timelapse_play.fromPage = "Fragment4_2c_timelapse_main";
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"Fragment4_2c_timelapse_play");

	}

	/**
	 * Removes tasks in state 0 or 1 from the list and calls delete on each, passing the UI handler
	 * and the camera connection; tasks in other states stay.
	 */
	protected void deleteLocalOldData() {
		if (timeLapseList!=null){
			Iterator<TimelapseTask> itor = timeLapseList.iterator();

			while (itor.hasNext()) {
				TimelapseTask tlt = itor.next();
				// 只删除state=0和state=1的任务
				if (tlt.state != 0 && tlt.state != 1) {
					continue;
				}
				// Removal goes through the iterator, because removing from the list directly while
				// it is being iterated would throw ConcurrentModificationException.
				if (timeLapseList.contains(tlt)) {
					itor.remove();
				}
				tlt.delete(getActivity(), timelapseMainControlHandler,
						(ISC3ConnectControl) cameraInfo.getConnectOBJ());
			}
		}

	}

	/**
	 * Sends the task query only over a live connection; in every other case it redraws from local
	 * data at once.
	 */
	protected void getCameraTimeLapse(final Handler uiHandler,
			final CameraInfo cameraInfo) {
		if (cameraInfo==null){
			initUI();
		}else {
			if (cameraInfo.getConnectOBJ() == null
					|| !((ISC3ConnectControl) cameraInfo.getConnectOBJ()).isConnectSuccess) {
				initUI();
			}else{
				// 向镜头查询任务,结果在handler中处理
				ISC3ConnectControl conn = ((ISC3ConnectControl) cameraInfo
						.getConnectOBJ());
				if (conn!=null) {
					if (conn.isConnectSuccess) {
						// The reply arrives later in uiHandler as message 3742.
						conn.getTimeLapseTask(uiHandler);
					}
				}
			}
		}


	}

	/**
	 * The first call only builds the dialog through da.init; later calls show the cached dialog
	 * again when it is hidden.
	 */
	private void createWarningDialog() {
		if (createWarningDia == null) {
			DialogBtOnclick onClick = new DialogBtOnclick(CREATE_WARNING_DIALOGG);
			createWarningDia = da.init(getActivity(), "",
					getString(R.string.isc5_timelapse_create_warning),
					getString(R.string.OK), "", onClick, true);
		} else if (!createWarningDia.isShowing()) {
			createWarningDia.show();
		}
	}

	/**
	 * Cached in the same way as the create warning dialog.
	 */
	private void noSDCardWarningDialog() {
		if (noSDCardWarningDialog == null) {
			DialogBtOnclick onClick = new DialogBtOnclick(NO_SD_CARD_WARNING_DIALOGG);
			noSDCardWarningDialog = da
					.init(getActivity(),
							"",
							getString(R.string.isc5_timelapse_create_warning_no_sd_card),
							getString(R.string.OK), "", onClick, true);
		} else if (!noSDCardWarningDialog.isShowing()) {
			noSDCardWarningDialog.show();
		}
	}

	/**
	 * Button callback for both warning dialogs; type holds CREATE_WARNING_DIALOGG or
	 * NO_SD_CARD_WARNING_DIALOGG, and neither button does anything for any type.
	 */
	private class DialogBtOnclick implements BtnOnclick {
		private int type;

		public DialogBtOnclick(int mType) {
			type = mType;
		}

		@Override
		public void yesOnclick() {
			switch (type) {
			case CREATE_WARNING_DIALOGG:
				break;
			case NO_SD_CARD_WARNING_DIALOGG:
				break;
			default:
				break;
			}

		}

		@Override
		public void noOnclick() {
		}

	}

	/**
	 * Returns the list index of the first task with this ID, or -1; the handler uses it only as a
	 * presence test before calling searchTimeLapseFromList.
	 */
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
				// indexOf finds the first element equal to tlt, which is tlt itself unless an
				// earlier element counts as equal.
				return timeLapseList.indexOf(tlt);
			}
		}
		return -1;
	}

	/**
	 * Returns the first task with this ID, or null when none matches.
	 */
	private TimelapseTask searchTimeLapseFromList(int timeLapseTaskID)
			throws NullPointerException {
		Log.i(TAG, "searchTimeLapseFromList para: " + timeLapseTaskID);
		Log.i(TAG, "timeLapseList size" + timeLapseList.size());
		for (TimelapseTask tlt : timeLapseList) {
			Log.i(TAG, "timeLapseList item : " + tlt.getTaskID());
			if (tlt.getTaskID() == timeLapseTaskID) {
				return tlt;
			}
		}
		return null;
	}

	/**
	 * Opens the page that fits the tapped task's state and passes the task and camera through the
	 * target page's static fields.
	 */
	private class TaskOnclicklistener implements OnClickListener {
		TimelapseTask tlt;

		public TaskOnclicklistener(TimelapseTask tlt) {
			this.tlt = tlt;
		}

		@Override
		public void onClick(View v) {
			// Pending or capturing tasks go to the capturing page.
			if (tlt.state == 0 || tlt.state == 1) {
				Fragment4_2c_timelapse_capturing_photo.currentTimeLapseTask = tlt;
				Fragment4_2c_timelapse_capturing_photo.fromPage = "Fragment4_2c_timelapse_main";
				Fragment4_2c_timelapse_capturing_photo.camerainfo = cameraInfo;

				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_2c_timelapse_capturing_photo");
			} else if (tlt.state == 2) {
				// 拍摄完成，等待下载
				// 如果已经下载，则进入编辑页面
				File h264VideoFile = tlt.getVideoFile(getActivity(), "h264");
				// A finished task whose h264 file already exists is downloaded and goes to the
				// edit page; otherwise it goes to the retrieving page.
				if (h264VideoFile != null && h264VideoFile.exists()) {
					Fragment4_2c_timelapse_edit.currentTimeLapseTask = tlt;
					Fragment4_2c_timelapse_edit.fromPage = "Fragment4_2c_timelapse_main";
					Fragment4_2c_timelapse_edit.camerainfo = cameraInfo;

					FragmentFactory.getFragmentInstance(getFragmentManager(),
							"fragment4_2c_timelapse_edit");
				} else {
					// 否则，进入等待下载页面
					Fragment4_2c_timelapse_retrieving_photos.currentTimeLapseTask = tlt;
					Fragment4_2c_timelapse_retrieving_photos.fromPage = "Fragment4_2c_timelapse_main";
					Fragment4_2c_timelapse_retrieving_photos.camerainfo = cameraInfo;
					FragmentFactory.getFragmentInstance(getFragmentManager(),
							"fragment4_2c_timelapse_retrieving_photos");
				}
			} else {

				// State 3 and any other state open the play page, which treats a task with ID 0 as
				// the demo.
				Fragment4_2c_timelapse_play.isDemo = tlt.getTaskID() == 0 ? true
						: false;
				Fragment4_2c_timelapse_play.currentTimeLapseTask = tlt;
				Fragment4_2c_timelapse_play.fromPage = "Fragment4_2c_timelapse_main";
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_2c_timelapse_play");

			}

		}
	}

	/**
	 * Returns to whatever page fromPage names; the default is the timer monitor.
	 */
	public void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}

	public void goEdit() {
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment4_2c_timelapse_edit");
	}

	/**
	 * Ignores null and skips any task whose ID is already listed, so the local scan and the camera
	 * reply never create duplicates.
	 */
	private void addToList(TimelapseTask tlt) {
		Log.d(TAG, "addToList");
		if (tlt != null) {
			if (timeLapseList == null) {
				Log.d(TAG, "timeLapseList==null");
				timeLapseList = new ArrayList<TimelapseTask>();
			}

			boolean isAlreadyInTheList = false;
			for (TimelapseTask tt : timeLapseList) {
				if (tt.getTaskID() == tlt.getTaskID()) {
					isAlreadyInTheList = true;
				}
			}

			if (isAlreadyInTheList == false) {
				timeLapseList.add(tlt);
				Log.d(TAG, "add:" + tlt.getTaskName());
			}

		} else {
			Log.d(TAG, "tlt==null");
		}
	}

	/**
	 * Nulling both lists makes the next onStart or onResume start from an empty list, and the next
	 * setTimeLapseToView clear the layout.
	 */
	@Override
	public void onStop() {
		super.onStop();
		timeLapseList = null;
		timeLapseUIDisplayList = null;
	}
}
