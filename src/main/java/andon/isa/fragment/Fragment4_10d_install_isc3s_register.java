/*
 * Walks a camera through installation in a fixed order, showing progress and a countdown as it
 * goes. After a delay it searches the local network by UDP, then picks the found camera
 * automatically or through a popup list. It connects by TCP to obtain the ENR values, registers
 * the camera with the cloud, reloads the user's camera list and opens the success page. Every step
 * runs as a message on one Handler, which is also handed to CameraInstallModel, Act1_20_Control
 * and the sensor logs model, and which ignores all messages once isViewVisible is false. Retry
 * counters decide whether a failed step repeats by itself or shows a dialog, whose
 * DialogClickListener sends the next message. The static fields fromPage and selectedISC3 outlive
 * a fragment instance, so the update path can resume at cloud registration with the camera chosen
 * earlier.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DensityUtil;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.camera.act.Camera_Update;
import andon.isa.camera.model.CameraInstallModel;
import andon.isa.camera.model.DeviceRegisterEntity;
import andon.isa.camera.model.L;
import andon.isa.database.ISC3;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.Act1_20_Control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Fragment4_10d_install_isc3s_register extends Fragment
{
	private static final String TAG = "Fragment4_10d_install_isc3s_register ";
	/**
	 * Message codes handled by the handler below; the handler also handles the bare codes 2101,
	 * 2015, 2016 and 2018. SHOW_RETRY_DIA carries in arg1 the dialog type that
	 * DialogClickListener.noOnclick dispatches on.
	 */
	private static final int START_UDP_SEARCH = 0x01;
	private static final int START_TCP_CONNECT = 0x02;
	private static final int START_CHECK_VERSION = 0x03;
	private static final int GO_TO_CLOUD_REGISTER = 0x06;
	private static final int GO_TO_SUCCESS_VIEW = 0x07;
	private static final int INSTALL_CAMERA_FAILED = 0x09;
	private static final int GO_TO_UPDATE = 0x0a;
	private static final int SHOW_RETRY_DIA = 0x0b;
	private static final int SHOW_905_DIA = 0x0c;
	private static final int SHOW_102_DIA = 0x0d;
	private static final int GO_TO_SCANNER = 0x0e;
	private static final int SHOW_NO_CAMERA_DIA = 0x0f;
	private static final int SHOW_CAMERA_LIST_DIA = 0x10;
	private static final int REFRESH_PROGRESS = 0x11;
	private static final int START_INSTALL = 0x12;
	/**
	 * Chooses the entry path in onCreateView: 0 starts the full search flow, 1 skips straight to
	 * cloud registration. Any other value sends no first message, so nothing starts.
	 */
	public static int fromPage = 0;
	/**
	 * Passed to the UDP search and to the trouble-shooting page. It is the same type value the
	 * list adapter labels with the isc3s string.
	 */
	public static final int cameraType = 5;

	// 从云端获取新加ISC3
	private static final int GET_CAMERA_LIST_FORM_CLOUD = 19;// 从云端，获取摄像头列表
	private static final int GET_CAMERA_LIST_RESULT = 20;
	private static final int GET_REGISTER_INFO_FAILED = 21;
	private static final int SHOW_STEP_TWO = 22;
	private static final int SHOW_946_DIA = 23;

	private View fragment4_10d_install_isc3s_register;
	private TextView tv_fragment4_10d_install_isc3s_register_cancel;
	private ImageView iv_installation_progress_rotate,
			iv_installation_progress_icon;
	private TextView tv_fragment4_10d_install_isc3s_register_hint,
			tv_fragment4_10d_install_isc3s_register_hint_status,
			tv_fragment4_10d_install_isc3s_register_countdown,
			tv_fragment4_10d_install_isc3s_register_page_title;
	private Animation anim_progress_rotate;
	/**
	 * Gate for the handler: set in onCreateView and onResume, cleared in onDestroyView and goBack,
	 * so messages still queued after leaving the page are only logged.
	 */
	private boolean isViewVisible = false;
	/**
	 * Milliseconds to wait after START_INSTALL before the first UDP search, while the 80 second
	 * countdown is already running.
	 */
	private int udp_delay = 10000;

	private boolean isNeedUpdate = false;
	private boolean isForceUpdate = false;
	private int checkUpdateStatus = 0;
	/**
	 * Counts UDP searches in a row. An empty result triggers another search only while it is below
	 * 2, and it is reset to 0 whenever a search ends in a choice or gives up.
	 */
	private int udpResreachTimes = 0;
	private List<ISC3> isc3List = new ArrayList<ISC3>();
	/**
	 * Static, so the camera picked in one pass is still set when the fragment is rebuilt with
	 * fromPage 1. That path dereferences it at once, so it must be non-null there.
	 */
	private static ISC3 selectedISC3;

	/**
	 * Wi-Fi name written into the stored camera entry. When it starts with a digit, that first
	 * character is removed before use, for example "3Office" becomes "Office".
	 */
	public static String ssid = "";
	private String enr = "";
	private String enr_encrypt = "";
	/**
	 * Counts cloud registration attempts and is never reset here. After the first attempt (count
	 * 1) a timeout retries automatically; from count 2 on it shows the retry dialog.
	 */
	private int registerCount = 0;
	/**
	 * Counts failed ENR fetches. The first failure reconnects TCP silently; from the second on,
	 * the retry dialog is shown. Only the 102 dialog's retry resets it.
	 */
	private int tcpCount = 0;
	private int checkVersionCount = 0;
	private Dialog dia_retry = null;
	private Dialog dia_905 = null;
	private Dialog dia_102 = null;
	private Dialog dia_currentUser = null;
	private DialogActivity da = new DialogActivity();
	/**
	 * One listener is shared by showRetryDia and showRetryDia946. Each call rewrites its type, so
	 * the dialog's buttons act on the type of the latest call.
	 */
	private DialogClickListener retryListener;
	private String customServicePhone = "";

	private PopupWindow popWindow_cameraList;// 弹出框
	private View view;
	private int Windown_W, Windown_H;
	private int sendWifiInfoCount = 35;

	private Dialog dia_no_camera;
	private int statusBarHeight;
	private Act1_20_Control model;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Registers this fragment by name with FragmentFactory, at index 3, before the view is
		// built.
		FragmentFactory.putFragment(getActivity(), 3,
				"fragment4_10d_install_isc3s_register");
		fragment4_10d_install_isc3s_register = inflater.inflate(
				R.layout.fragment4_10d_install_isc3s_register, container, false);
		isViewVisible = true;
		Log.d(TAG, "cameraType==" + cameraType);
		init();
		// Gets this fragment's handler, so cloud registration results from homeAddDevice arrive as
		// message 2016.
		model = new Act1_20_Control(getActivity(), handler);
		customServicePhone = getResources().getString(R.string.custom_service_num);
		// 根据fromPage跳转到对应流程
		if (fromPage == 0)
		{
			// 正常流程
			handler.sendEmptyMessage(START_INSTALL);
		}
		else if (fromPage == 1)
		{
			// 从更新也进入
			installationProcess(2);
			// In the update path the camera's firmware is marked as the latest version before
			// registering. GET_CAMERA_LIST_RESULT later stores this version in C.isc3Firmware.
			selectedISC3.setFirmwareVersion(L.isc5_firmware_latest_version);
			handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
		}
		return fragment4_10d_install_isc3s_register;
	}

	@Override
	public void onDestroyView()
	{
		isViewVisible = false;
		// Stops the countdown so that onTick no longer writes into a view that is being destroyed.
		if (udpSearchTimer != null)
		{
			udpSearchTimer.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume()
	{
		isViewVisible = true;
		startAnimation(iv_installation_progress_rotate);
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		// Hides a view that belongs to the host activity rather than to this layout, then looks up
		// the fragment's own views. Cancel runs the same teardown as goBack.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);

		tv_fragment4_10d_install_isc3s_register_cancel = (TextView) fragment4_10d_install_isc3s_register
				.findViewById(R.id.tv_fragment4_10d_install_isc3s_register_cancel);
		iv_installation_progress_rotate = (ImageView) fragment4_10d_install_isc3s_register
				.findViewById(R.id.iv_installation_progress_rotate);
		iv_installation_progress_icon = (ImageView) fragment4_10d_install_isc3s_register
				.findViewById(R.id.iv_installation_progress_icon);
		tv_fragment4_10d_install_isc3s_register_hint = (TextView) fragment4_10d_install_isc3s_register
				.findViewById(R.id.tv_fragment4_10d_install_isc3s_register_hint);
		tv_fragment4_10d_install_isc3s_register_hint_status = (TextView) fragment4_10d_install_isc3s_register
				.findViewById(R.id.tv_fragment4_10d_install_isc3s_register_hint_status);
		tv_fragment4_10d_install_isc3s_register_countdown = (TextView) fragment4_10d_install_isc3s_register
				.findViewById(R.id.tv_fragment4_10d_install_isc3s_register_countdown);
		tv_fragment4_10d_install_isc3s_register_page_title = (TextView) fragment4_10d_install_isc3s_register
				.findViewById(R.id.tv_fragment4_10d_install_isc3s_register_page_title);

		tv_fragment4_10d_install_isc3s_register_cancel
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						goBack();
					}
				});

		anim_progress_rotate = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate);
	}

	/**
	 * Counts down 80 seconds in 1 second ticks and shows the label, the seconds left and the
	 * seconds label, for example "… 79 …". It is started by START_INSTALL and cleared when it
	 * finishes. It only shows the time and does not stop any step.
	 */
	private CountDownTimer udpSearchTimer = new CountDownTimer(80000, 1000)
	{
		@Override
		public void onTick(long millisUntilFinished)
		{
			tv_fragment4_10d_install_isc3s_register_countdown.setText(getString(R.string.isc5_installation_install_countdown) + " " + millisUntilFinished / 1000
					+ " " + getString(R.string.isc5_installation_install_countdown_seconds));
		}

		@Override
		public void onFinish()
		{
			tv_fragment4_10d_install_isc3s_register_countdown.setText("");
		}
	};

	/**
	 * 安装摄像头的整个引导过程
	 * 
	 * @param process
	 *            要跳转到第几步
	 */
	private void installationProcess(int process)
	{
		// The process values fall into two groups. Cases 1, 3 and 4 change the big icon and the
		// main hint. Cases 5 to 14 change only the status line below it. Case 15 sets the retry
		// hint together with status 2. Values with no case leave the views unchanged.
		Log.d(TAG + "fx", "installationProcess = " + process);
		switch (process)
		{
			case 1: // 连接WiFi
				iv_installation_progress_icon
						.setImageResource(R.drawable.isc5_add_wifi_share_icon);
				tv_fragment4_10d_install_isc3s_register_hint.setText(getResources()
						.getString(R.string.isc5_installation_connecting_network));
				break;
			case 3:
				iv_installation_progress_icon
						.setImageResource(R.drawable.isc5_add_cloud_register_icon);
				tv_fragment4_10d_install_isc3s_register_hint
						.setText(getResources()
								.getString(
										R.string.isc5_installation_register));
				break;
			case 4: // 连接超时重试...
				iv_installation_progress_icon
						.setImageResource(R.drawable.isc5_add_wifi_share_icon);
				tv_fragment4_10d_install_isc3s_register_hint
						.setText(getResources()
								.getString(
										R.string.isc5_installation_connecting_network_retry));
				break;
			case 5:
				tv_fragment4_10d_install_isc3s_register_hint_status
						.setText(getString(R.string.isc5_installation_install_status_1));
				break;
			case 6:
				tv_fragment4_10d_install_isc3s_register_hint_status
						.setText(getString(R.string.isc5_installation_install_status_2));
				break;
			case 7:
				tv_fragment4_10d_install_isc3s_register_hint_status
						.setText(getString(R.string.isc5_installation_install_status_3));
				break;
			case 8:
				tv_fragment4_10d_install_isc3s_register_hint_status
						.setText(getString(R.string.isc5_installation_install_status_4));
				break;
			case 9:
				tv_fragment4_10d_install_isc3s_register_hint_status
						.setText(getString(R.string.isc5_installation_install_status_5));
				break;
			case 10:
				tv_fragment4_10d_install_isc3s_register_hint_status
						.setText(getString(R.string.isc5_installation_install_status_6));
				break;
			case 11:// 正在获取摄像头ENR
				tv_fragment4_10d_install_isc3s_register_hint_status
						.setText(getString(R.string.isc5_installation_install_status_7));
				break;
			// Shows the same status text as case 11. It is used when the ENR fetch failed, while
			// case 11 is used when the ENR reply arrives.
			case 12:// 正在获取摄像头ENR
				tv_fragment4_10d_install_isc3s_register_hint_status
						.setText(getString(R.string.isc5_installation_install_status_7));
				break;
			case 13:
				tv_fragment4_10d_install_isc3s_register_hint_status
						.setText(getString(R.string.isc5_installation_install_status_8));
				break;
			case 14:// 正在注册摄像头
				tv_fragment4_10d_install_isc3s_register_hint_status
						.setText(getString(R.string.isc5_installation_install_status_9));
				break;
			case 15:
				tv_fragment4_10d_install_isc3s_register_hint
						.setText(R.string.isc5_installation_connecting_network_retry);
				tv_fragment4_10d_install_isc3s_register_hint_status
						.setText(getString(R.string.isc5_installation_install_status_2));
				break;
		}
	}

	/**
	 * Starts the rotation loaded in init. onResume calls it each time, so the spinner restarts
	 * after the page returns.
	 */
	private void startAnimation(View view)
	{
		view.startAnimation(anim_progress_rotate);
	}

	private void stopAnimation(View view)
	{
		view.clearAnimation();
	}

	/**
	 * 云端注册摄像头
	 */
	private void cloudRegisterCamera()
	{
		// Fills a DeviceRegisterEntity from the global location, the camera ID and the ENR pair.
		// The request itself is sent through model.homeAddDevice with the same values as separate
		// arguments.
		DeviceRegisterEntity device = new DeviceRegisterEntity();
		device.setCity(CommonMethod.city);
		device.setDeviceID(selectedISC3.getiSC3ID());
		int deviceType = 3;
		device.setDeviceType(deviceType);
		device.setLatitude(String.valueOf(CommonMethod.latitude));
		device.setLongitude(String.valueOf(CommonMethod.longitude));
		device.setR1(enr);
		device.setR1S(enr_encrypt);
		
		// The reply comes back on the handler as message 2016. Its arg1 and arg2 decide between
		// success, an automatic retry and the various dialogs.
		model.homeAddDevice(deviceType, selectedISC3.getiSC3ID(), enr, enr_encrypt, CommonMethod.city,
				handler, getActivity());
		registerCount++;
	}

	/**
	 * Routes the dialog through the handler, so it is only shown while isViewVisible is still
	 * true. arg1 becomes the listener's type.
	 */
	private void sendRetryMsg(int type)
	{
		Message tcpRetryMsg = handler.obtainMessage();
		tcpRetryMsg.what = SHOW_RETRY_DIA;
		tcpRetryMsg.arg1 = type;
		handler.sendMessage(tcpRetryMsg);
	}

	/**
	 * The Dialog returned by da.init is cached in dia_retry. Later calls only reshow it if it is
	 * hidden, so its text stays as first built.
	 */
	private void showRetryDia(int type)
	{
		if (retryListener == null)
		{
			retryListener = new DialogClickListener(type);
		}
		else
		{
			retryListener.setDialogType(type);
		}

		if (dia_retry == null)
		{
			dia_retry = da.init(
					getActivity(),
					"",
					getResources().getString(R.string.dia_register_timeout_content),
					getResources().getString(R.string.Cancel),
					getResources().getString(R.string.Retry), retryListener, true);
		}
		else
		{
			if (!dia_retry.isShowing())
			{
				dia_retry.show();
			}
		}
	}

	/**
	 * Shares dia_retry with showRetryDia, so the error text with the code in brackets only appears
	 * if this method built the dialog first. Type SHOW_946_DIA (23) makes noOnclick run cloud
	 * registration again.
	 */
	private void showRetryDia946(int type, int errcode)
	{
		if (retryListener == null)
		{
			retryListener = new DialogClickListener(type);
		}
		else
		{
			retryListener.setDialogType(type);
		}
		Log.i(TAG, "显示946 弹窗");

		if (dia_retry == null)
		{
			dia_retry = da.init(
					getActivity(),
					"",
					getResources().getString(R.string.camera_installation_register_camera_error_retry)
							+ "(" + errcode + ")",
					getResources().getString(R.string.Cancel),
					getResources().getString(R.string.Retry), retryListener, true);
		}
		else
		{
			if (!dia_retry.isShowing())
			{
				dia_retry.show();
			}
		}
	}

	/**
	 * Type 102 makes noOnclick reset tcpCount to 0 and reconnect TCP, so the next ENR failure
	 * again gets one silent retry.
	 */
	private void show102Dia()
	{
		if (dia_102 == null)
		{
			DialogClickListener listener = new DialogClickListener(102);
			dia_102 = da.init(
					getActivity(),
					getString(R.string.dia_102_title),
					getString(R.string.dia_102_content),
					getString(R.string.isc5_installation_title_cancel),
					getString(R.string.isc5_installation_retry), listener, true);
		}
		else
		{
			if (!dia_102.isShowing())
			{
				dia_102.show();
			}
		}
	}

	/**
	 * Has only one button label. Its listener, type 905, removes selectedISC3 from the current
	 * user's camera list and then runs the failure teardown.
	 */
	private void show905Dia()
	{
		if (dia_905 == null)
		{
			DialogClickListener listener = new DialogClickListener(905);
			dia_905 = da.init(
					getActivity(),
					getResources().getString(R.string.dia_905_title),
					getString(R.string.dia_905_content),
					getResources().getString(R.string.OK), "", listener,
					true);
		}
		else
		{
			if (!dia_905.isShowing())
			{
				dia_905.show();
			}
		}
	}
    
	/**
	 * Turns a dialog type into the next step. yesOnclick covers the exit paths, and noOnclick
	 * restarts the step given by the type. The numbers 21, 22, 23, 102 and 905 are dialog types,
	 * while 1, 2 and 3 reuse message constants.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick
	{
		private int dialogType;

		public DialogClickListener(int type)
		{
			dialogType = type;
		}

		public void setDialogType(int type)
		{
			dialogType = type;
		}

		@Override
		public void yesOnclick()
		{
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			if (dialogType == 905)
			{
				// After the camera is removed, L.getAllCameraList is called again, before the
				// shared failure path below.
				C.getCurrentUser(TAG).getIsc3s().remove(selectedISC3);
				L.getAllCameraList(getActivity());
			}
			// Type 21 opens trouble-shooting. Every other type, 905 included, falls through to
			// INSTALL_CAMERA_FAILED, which runs goBack.
			if (dialogType == 21)
			{
				toTroubleShooting();
			}
			else
			{
				handler.sendEmptyMessage(INSTALL_CAMERA_FAILED);
			}
		}

		@Override
		public void noOnclick()
		{
			Log.d(TAG, "noOnclick ,type=" + dialogType);
			// Type START_UDP_SEARCH (1) is what sendRetryMsg uses after a cloud registration
			// timeout, so this retries registration rather than the search.
			if (dialogType == START_UDP_SEARCH)
			{
				handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
			}
			else if (dialogType == 102)
			{
				tcpCount = 0;
				handler.sendEmptyMessage(START_TCP_CONNECT);
			}
			else if (dialogType == START_TCP_CONNECT)
			{
				handler.sendEmptyMessage(START_TCP_CONNECT);
			}
			else if (dialogType == START_CHECK_VERSION)
			{
				// Type START_CHECK_VERSION registers after a 200 ms delay instead of at once.
				handler.sendEmptyMessageDelayed(GO_TO_CLOUD_REGISTER, 200);
			}
			else if (dialogType == 21)
			{
				goBack();
			}
			else if (dialogType == 22)
			{
				// Type 22 follows the "camera already belongs to you" dialog. It ends the
				// Wi-Fi-change mode and jumps to the timer monitor page instead of going back.
				C.isChangeCameraWiFi = false;
				FragmentFactory.getFragmentInstance(
						getFragmentManager(), "fragment4_2a_timer_monitor");
			}
			else if (dialogType == 23)
			{
				handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
			}
		}
	}

	/**
	 * 返回到上一个Fragment
	 */
	public void goBack()
	{
		// Clearing isViewVisible first makes the handler ignore any result that arrives during or
		// after the teardown. Then every CameraInstallModel task is stopped and the open dialogs
		// are closed before navigating back to the prepare page.
		isViewVisible = false;
		stopAnimation(iv_installation_progress_rotate);
		handler.removeCallbacks(null);
		stopAllConnection();
		dismissAllDialog();
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment4_10d_install_isc3s_prepare");
	}

	/**
	 * Asks the cloud for the user's camera list. The reply comes back on the handler as
	 * GET_CAMERA_LIST_RESULT.
	 */
	private void getISC3List()
	{
		Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();
		// Creates the shared cloud protocol lazily from the current user's phone numbers, password
		// and country code if nothing has set it yet.
		if (C.cloudProtocol == null)
		{
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol
				.getISC3ListInfoByUser(TAG);
		sensor_logs_model.getISC3List(GET_CAMERA_LIST_RESULT, handler, parameter, TAG);
	}
	/**
	 * Stops every search, send, connect, register and version-check task of the shared
	 * CameraInstallModel instance, in that order.
	 */
	private void stopAllConnection()
	{
		CameraInstallModel.getInstance().stopUdpSearch();
		CameraInstallModel.getInstance().stopSendWifiInfo();
		CameraInstallModel.getInstance().stopTcpConnectCamera();
		CameraInstallModel.getInstance().stopCloudRegister();
		CameraInstallModel.getInstance().stopCheckVersion();
	}

	/**
	 * Checks each of the 102, 905 and no-camera dialogs and the camera list popup for null and for
	 * being shown before dismissing it.
	 */
	private void dismissAllDialog()
	{
		if (dia_102 != null && dia_102.isShowing())
		{
			dia_102.dismiss();
		}
		if (dia_905 != null && dia_905.isShowing())
		{
			dia_905.dismiss();
		}
		if (dia_no_camera != null && dia_no_camera.isShowing())
		{
			dia_no_camera.dismiss();
		}
		if (popWindow_cameraList != null && popWindow_cameraList.isShowing())
		{
			popWindow_cameraList.dismiss();
		}
	}

	/**
	 * Sets the static fields of the trouble-shooting fragment before opening it, so it knows which
	 * page to return to and which camera type applies.
	 */
	private void toTroubleShooting()
	{
		Fragment4_10c_install_camera_trouble_shooting.fromPage = "Fragment4_10d_install_isc3s_prepare";
		Fragment4_10c_install_camera_trouble_shooting.cameraType = 5;
		FragmentFactory
				.getFragmentInstance(getFragmentManager(),
						"Fragment4_10c_install_camera_trouble_shooting");
	}

	/**
	 * Drops from isc3List any camera whose ID is already a key of L.cameraList. It returns early
	 * when either list is empty.
	 */
	private void checkISC3List()
	{
		if (isc3List == null || isc3List.size() <= 0)
		{
			return;
		}
		L.getAllCameraList(getActivity());
		if (L.cameraList == null || L.cameraList.size() <= 0)
		{
			return;
		}
		// Matches are collected first and removed in a second loop, because removing from isc3List
		// inside the for-each would throw ConcurrentModificationException.
		List<ISC3> oldISC3 = new ArrayList<ISC3>();
		for (ISC3 isc3 : isc3List)
		{
			if (L.cameraList.containsKey(isc3.getiSC3ID()))
			{
				oldISC3.add(isc3);
				Log.d(TAG + "checkISC3List", "remove " + isc3.getiSC3ID());
			}
		}
		if (oldISC3.size() > 0)
		{
			for (ISC3 oldItem : oldISC3)
			{
				isc3List.remove(oldItem);
			}
		}
	}

	/**
	 * Reloads L.cameraList from L.getAllCameraList, then checks whether it has the camera's ID as
	 * a key. An empty or null list counts as not owned.
	 */
	private boolean isBelongToCurrentUser(ISC3 isc3)
	{
		L.cameraList = L.getAllCameraList(getActivity());
		if (L.cameraList != null && L.cameraList.size() > 0)
		{
			Log.i(TAG, "L.cameraList size=" + L.cameraList.size());
			if (L.cameraList.containsKey(isc3.getiSC3ID()))
			{
				Log.d(TAG + "isBelongToCurrentUser", "yes");
				return true;
			}
		}
		Log.d(TAG + "isBelongToCurrentUser", "no");
		return false;
	}

	/**
	 * Built once, so its title and text follow C.isChangeCameraWiFi as it was on the first call.
	 * Without a Wi-Fi change the title stays empty and only the "already has" text is shown.
	 */
	private void showCurrentUserDia()
	{
		if (dia_currentUser == null)
		{
			DialogClickListener listener = new DialogClickListener(22);
			String title = "";
			String content = "";
			if (C.isChangeCameraWiFi)
			{
				title = getString(R.string.isc5_reset_wifi_title);
				content = getString(R.string.isc5_reset_wifi);
			}
			else
			{
				content = getString(R.string.isc3_installation_input_wifi_exception_already_has);
			}
			dia_currentUser = da.init(getActivity(), title, content, null,
					getString(R.string.isc5_installation_ok), listener, true);
		}
		else
		{
			if (!dia_currentUser.isShowing())
			{
				dia_currentUser.show();
			}
		}
	}

	/**
	 * Builds a new dialog on every call, replacing the old reference. Type 21 maps one button to
	 * trouble-shooting and the other to goBack.
	 */
	private void showNoCameraDia()
	{
		DialogClickListener listener = new DialogClickListener(21);
		dia_no_camera = da.init(
				getActivity(),
				getString(R.string.dia_no_camera_title),
				getString(R.string.dia_no_camera_content),
				getString(R.string.isc5_installation_title_connecting_trouble_shooting),
				getString(R.string.isc5_installation_set_wifi_retry_dia_retry),
				listener, true);
	}

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Log.d(TAG + "fx", "install handler, msg.waht=" + msg.what);
			// Queued and delayed messages, such as the 10 second START_UDP_SEARCH, can arrive
			// after the user has left the page; they are dropped here.
			if (isViewVisible == false)
			{
				Log.e(TAG,
						"user has left the page,so handle nothing,msg.waht="
								+ msg.what);
			}
			else
			{
				switch (msg.what)
				{
					// Searches on every pass and only changes the status text: status 6 for the
					// first two searches in a row, the retry hint (15) from the third on.
					case START_UDP_SEARCH:
						udpResreachTimes++;
						CameraInstallModel.getInstance().udpSearchCamera(
								cameraType, handler);
						Log.d(TAG + "fx", "install handler, udpResreachTimes="
								+ udpResreachTimes);
						if (udpResreachTimes > 2)
						{
							installationProcess(15);
						}
						else
						{
							installationProcess(6);
						}
						break;
					case START_TCP_CONNECT:
						// 判断搜到的相机是不是自己之前绑定的相机
						if (isBelongToCurrentUser(selectedISC3))
						{
							// Already-owned camera: instead of installing it again, its stored
							// Wi-Fi name is updated and the user is told it already belongs to the
							// account.
							L.currentCameraMac = selectedISC3.getiSC3ID();
							// An empty ssid makes charAt(0) throw; the exception is caught and
							// ssid is kept as it is.
							try
							{
								//如果是数字，需要脱去第一位
								if (Character.isDigit(ssid.charAt(0)))
								{
									Log.i(TAG, "---isdigit");
									ssid = ssid.substring(1, ssid.length());
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							Log.i(TAG, "----ssid=" + ssid);

							// Writes ssid into the cached camera entry and into
							// L.currentCameraInfo when that is set, saves the entry through
							// L.updateCameraList and reloads the list. A failure is only logged
							// and the dialog is still shown.
							try
							{
								L.cameraList.get(L.currentCameraMac).setSsid(
										ssid);
								if (L.currentCameraInfo != null)
									L.currentCameraInfo.setSsid(ssid);
								L.updateCameraList(L.cameraList
										.get(L.currentCameraMac));
								L.getAllCameraList(getActivity());
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							showCurrentUserDia();
						}
						else
						{
							// New camera: the search counter is reset and the TCP connection is
							// opened. Its ENR result comes back as message 2015.
							udpResreachTimes = 0;
							installationProcess(3);
							installationProcess(10);
							Log.e(TAG, "tcpCount==" + tcpCount);
							CameraInstallModel.getInstance().tcpConnectCamera(
									selectedISC3, handler);
						}
						break;
					case START_INSTALL:
						installationProcess(1);
						// The first UDP search waits udp_delay (10000 ms) while the countdown
						// started next runs for 80 seconds.
						handler.sendEmptyMessageDelayed(START_UDP_SEARCH,
								udp_delay);
						udpSearchTimer.start();
						break;

					case GO_TO_CLOUD_REGISTER:
						installationProcess(13);
						tv_fragment4_10d_install_isc3s_register_page_title
								.setText(getString(R.string.isc5_installation_title_register_camera));
						cloudRegisterCamera();
						break;
					case GO_TO_SUCCESS_VIEW:
						FragmentFactory.getFragmentInstance(
								getFragmentManager(), "fragment4_10c_installSuccess");
						break;
					case INSTALL_CAMERA_FAILED:
						goBack();
						break;
					// Passes the camera to Camera_Update through static fields. turnType 5 is used
					// when an update is forced and 4 otherwise, and the update screen opens as a
					// separate activity.
					case GO_TO_UPDATE:
						Camera_Update.isc3 = selectedISC3;
						if (isForceUpdate)
						{
							Camera_Update.turnType = 5;
						}
						else
						{
							Camera_Update.turnType = 4;
						}
						FragmentFactory.FragmentToAct(getActivity(), Camera_Update.class);
						break;
					case SHOW_946_DIA:
						showRetryDia946(SHOW_946_DIA, msg.arg1);
						break;
					case SHOW_RETRY_DIA:
						showRetryDia(msg.arg1);
						break;
					case SHOW_905_DIA:
						show905Dia();
						break;
					case SHOW_102_DIA:
						show102Dia();
						break;
					case SHOW_NO_CAMERA_DIA:
						toTroubleShooting();
						break;
					case SHOW_CAMERA_LIST_DIA:
						popCameraList();
						break;
					case REFRESH_PROGRESS:
						// Only arg2 values 50 and 100 change the view; any other value is ignored.
						if (msg.arg2 == 50)
						{
							installationProcess(2);
						}
						else if (msg.arg2 == 100)
						{
							installationProcess(3);
						}
						break;
					case GET_CAMERA_LIST_FORM_CLOUD:
						getISC3List();
						break;
					case GET_CAMERA_LIST_RESULT:
						Log.i(TAG, "getcameralist from cloud finish arg1=" + msg.arg1);
						// arg1 1 merges the returned queue with the user's IPU list through
						// C.sharIsc3. arg1 4 hands arg2 to ErrorCode.onDupLogin and returns, which
						// skips the success page and super.handleMessage.
						if (msg.arg1 == 1)
						{
							Queue<ISC3> result_isc3Queue = (Queue<ISC3>) msg.obj;
							C.sharIsc3(result_isc3Queue, C.getCurrentUser(TAG).getIpuList());
						}
						else if (msg.arg1 == 4)
						{
							// 判断是否是重复登录了
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
							return;
						}
						else
						{
							// For any other arg1 the camera is added to the user's list locally,
							// so the success path still runs.
							C.getCurrentUser(TAG).getIsc3s().add(selectedISC3);// 如果云端没返回，那就再从本地添加到用户对象
						}
						Log.i(TAG, "-------------------");
						L.currentCameraMac = selectedISC3.getiSC3ID();
						L.getAllCameraList(getActivity());
						// 记录固件版本号到本地
						if (C.isc3Firmware == null) C.isc3Firmware = new LinkedHashMap<String, String>();
						// The firmware version is stored under the camera ID; putting the same ID
						// again replaces the earlier value.
						C.isc3Firmware.put(selectedISC3.getiSC3ID(),selectedISC3.getFirmwareVersion());
						// The success page reads the product model from this static field, so it
						// must be set before GO_TO_SUCCESS_VIEW is sent.
						Fragment4_10c_installSuccess.deviceType = selectedISC3.getProductModel();
						handler.sendEmptyMessage(GO_TO_SUCCESS_VIEW);
						break;
					case 2101:// 摄像头搜到相机列表了！
						// The camera list has arrived, so sending the Wi-Fi info is stopped before
						// a camera is chosen.
						CameraInstallModel.getInstance().stopSendWifiInfo();
						// isc3List is replaced by the received list, which MyAdapter and
						// createWindow then read. A list of 1 during a Wi-Fi change goes to the
						// size >= 1 branch below.
						isc3List = (ArrayList<ISC3>) msg.obj;
						Log.d(TAG + "fx", "isc3List.size==" + isc3List.size());
						// One camera is selected automatically, except in a Wi-Fi change. Otherwise
						// the first is the default, and then either L.currentCameraMac is looked
						// for (Wi-Fi change) or the user picks from the list.
						if (isc3List.size() == 1 && !C.isChangeCameraWiFi)
						{
							installationProcess(7);
							selectedISC3 = isc3List.get(0);
							handler.sendEmptyMessage(START_TCP_CONNECT);
							udpResreachTimes = 0;
						}
						else if (isc3List.size() == 0)// 没有找到摄像头
						{
							// Empty results: with udpResreachTimes at 1 a second search runs; at 2
							// the status becomes 8 and trouble-shooting opens, for example search
							// 1 empty, search 2 empty, then give up.
							if (udpResreachTimes < 2) handler.sendEmptyMessage(START_UDP_SEARCH); 
							else 
							{
								installationProcess(8);
								handler.sendEmptyMessage(SHOW_NO_CAMERA_DIA);
								udpResreachTimes = 0; 
							}
						}
						else if (isc3List.size() >= 1)
						{
							installationProcess(9);
							selectedISC3 = isc3List.get(0);
							// During a Wi-Fi change the camera is not installed again. The list is
							// searched for the ID in L.currentCameraMac, compared ignoring case,
							// and its stored ssid is updated.
							if (C.isChangeCameraWiFi)
							{
								boolean isFindAimedCamera = false;
								for (ISC3 camera : isc3List)
								{
									if (L.currentCameraMac.equalsIgnoreCase(camera.getiSC3ID()))
									{
										isFindAimedCamera = true;
										Log.i(TAG, "---------cameratype="
												+ camera.getType());
										// The leading digit of ssid is removed only when
										// L.currentCameraInfo is set and the found camera has type
										// 5.
										if (L.currentCameraInfo != null && camera.getType() == 5 && Character.isDigit(ssid.charAt(0)))
										{
											Log.i(TAG, "---isdigit");
											ssid = ssid.substring(1, ssid.length());
										}
										Log.i(TAG, "----ssid=" + ssid);

										L.cameraList.get(L.currentCameraMac).setSsid(ssid);
										if (L.currentCameraInfo != null)
											L.currentCameraInfo.setSsid(ssid);
										L.updateCameraList(L.cameraList.get(L.currentCameraMac));
										showCurrentUserDia();
										break;
									}
								}
								// The target camera is not among those found, so the search
								// counter is reset and trouble-shooting opens.
								if (!isFindAimedCamera)
								{
									udpResreachTimes = 0;
									handler.sendEmptyMessage(SHOW_NO_CAMERA_DIA);
								}
							}
							else
							{
								// With two or more cameras the popup list lets the user pick one.
								// The first one is already selected as the default.
								handler.sendEmptyMessage(SHOW_CAMERA_LIST_DIA);
								udpResreachTimes = 0;
							}
						}
						break;
					case GET_REGISTER_INFO_FAILED:// 获取ENR失败
						installationProcess(12);
						// tcpCount 1 reconnects the same camera at once; tcpCount 2 and above show
						// the retry dialog of type START_TCP_CONNECT, whose retry reconnects
						// again.
						tcpCount++;
						if (tcpCount > 1)
						{
							sendRetryMsg(START_TCP_CONNECT);
						}
						else
						{
							CameraInstallModel.getInstance().stopTcpConnectCamera();
							CameraInstallModel.getInstance().tcpConnectCamera(selectedISC3, handler);
						}
						break;
					case 2015:// 获取到ENR了
						Log.d(TAG, "receive msg GET_REGISTER_INFO,msg.arg1==" + msg.arg1);
						installationProcess(11);
						// Success needs both arg1 == 1 and a map in obj. Its "ENR" and
						// "ENR_ENCRYPT" entries become the values sent with cloud registration;
						// any other reply counts as a failed fetch.
						if (msg.arg1 == 1)
						{
							if (msg.obj != null)
							{
								Map<String, String> infoMap = (Map<String, String>) msg.obj;
								enr = infoMap.get("ENR");
								enr_encrypt = infoMap.get("ENR_ENCRYPT");
								handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
								Log.d(TAG, "send " + "GO_TO_CLOUD_REGISTER");
							}
							else
							{
								Log.d(TAG, "receive enr and enr_encrypt are empty");
								handler.sendEmptyMessage(GET_REGISTER_INFO_FAILED);
							}
						}
						else
						{
							Log.d(TAG, "get enr and enr_encrypt failed,msg.arg1=" + msg.arg1);
							handler.sendEmptyMessage(GET_REGISTER_INFO_FAILED);
						}
						break;
					case 2018:
						installationProcess(5);
						break;
					case 2016:// 摄像头云端注册
						installationProcess(14);
						Log.d(TAG + "cloudRegisterHandler", "msg.arg1==>" + msg.arg1 + ",msg.arg2==>>" + msg.arg2);
						// arg1 is checked first: 1 means success, 102 means timeout, 702 or 4 are
						// handled by arg2. Only after those are the arg2 codes 905/933, 102 and
						// 946 checked, in that order.
						if (msg.arg1 == 1)
						{
							Log.d(TAG, "cloud register success");
							handler.sendEmptyMessage(GET_CAMERA_LIST_FORM_CLOUD);
						}
						else if (msg.arg1 == 102)
						{
							Log.d(TAG, "cloud register timeout");
							// registerCount is already 1 after the first attempt, so exactly one
							// silent retry happens. Later timeouts show the retry dialog of type
							// 1, which registers again.
							if (registerCount <= 1)
							{
								handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
							}
							else
							{
								sendRetryMsg(1);
							}
						}
						else if (msg.arg1 == 702 || msg.arg1 == 4)
						{
							// arg2 946 gets the retry dialog with the code shown. Any other code
							// goes to ErrorCode.onDupLogin, and only if that throws does
							// installation fail and go back.
							if (msg.arg2 == 946)
							{
								Message message = new Message();
								message.what = SHOW_946_DIA;
								message.arg1 = msg.arg2;
								handler.sendMessage(message);
							}
							else
							{
								try
								{
									ErrorCode.onDupLogin(getActivity(), msg.arg2);
								}
								catch (Exception e)
								{
									e.printStackTrace();
									Log.e(TAG, e.getMessage() + "");
									handler.sendEmptyMessage(INSTALL_CAMERA_FAILED);
								}
							}
						}
						else if ((msg.arg2 == 905) || msg.arg2 == 933)
						{
							handler.sendEmptyMessage(SHOW_905_DIA);
						}
						else if (msg.arg2 == 102)
						{
							handler.sendEmptyMessage(SHOW_102_DIA);
						}
						else if (msg.arg2 == 946)
						{
							Message message = new Message();
							message.what = SHOW_946_DIA;
							message.arg1 = msg.arg2;
							handler.sendMessage(message);
						}
						else
						{
							handler.sendEmptyMessage(INSTALL_CAMERA_FAILED);
						}
						break;
				}
				// Runs only for messages handled while the view is visible; the arg1 4 branch of
				// GET_CAMERA_LIST_RESULT returns before it.
				super.handleMessage(msg);
			}
		}
	};

	private void popCameraList()
	{
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is used as the status bar height. The popup's top
		// edge is placed that far down plus 50 dp.
		statusBarHeight = frame.top;
		Log.e(TAG, "statusBarHeight==" + statusBarHeight);
		// The popup is built only once, so later results reuse it. Its "found" count text keeps
		// the size from that first build, while the list rows read isc3List each time.
		if (popWindow_cameraList == null)
		{
			createWindow();
		}

		if (!popWindow_cameraList.isShowing())
		{
			popWindow_cameraList.showAtLocation(fragment4_10d_install_isc3s_register, Gravity.TOP, 0,
					statusBarHeight + DensityUtil.dip2px(getActivity(), 50));
		}
	}

	private void createWindow()
	{
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_camera_list, null);
		view.setBackgroundResource(R.drawable.bg_mengban);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// The height leaves room for the status bar and a 50 dp header, for example 1920 − 72 −
		// 150 = 1698 px at 3x density.
		Windown_W = wm.getDefaultDisplay().getWidth();
		Windown_H = wm.getDefaultDisplay().getHeight();
		popWindow_cameraList = new PopupWindow(getActivity());
		popWindow_cameraList.setContentView(view);
		popWindow_cameraList.setWidth(Windown_W);
		popWindow_cameraList.setHeight(Windown_H - statusBarHeight
				- DensityUtil.dip2px(getActivity(), 50));
		popWindow_cameraList.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// Not focusable, so the popup does not take input focus from the page below it.
		popWindow_cameraList.setFocusable(false);

		Button bt_add = (Button) view.findViewById(R.id.bt_add);
		TextView tv_found_cameras = (TextView) view
				.findViewById(R.id.tv_found_cameras);
		ListView lv_cameras = (ListView) view.findViewById(R.id.lv_cameras);
		tv_found_cameras.setText(String.format(
				getResources().getString(R.string.found_cameras),
				isc3List.size()));
		MyAdapter adapter = new MyAdapter();
		lv_cameras.setAdapter(adapter);
		// Add closes the popup and connects to whatever selectedISC3 is now: the first camera by
		// default, or the last row tapped.
		bt_add.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popWindow_cameraList.dismiss();
				handler.sendEmptyMessage(START_TCP_CONNECT);
			}
		});
	}

	/**
	 * Reads the outer isc3List field on each call, so a list reassigned in message 2101 shows up
	 * on the next redraw.
	 */
	private class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return isc3List.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated for every position, and convertView is not reused.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_selecte_camera_item, parent, false);
			ImageView iv_select_item = (ImageView) view.findViewById(R.id.iv_select_item);
			ImageView iv_select_item_icon = (ImageView) view.findViewById(R.id.iv_camera_list_item_icon);
			TextView tv_device_type = (TextView) view.findViewById(R.id.tv_device_type);
			TextView tv_device_sn = (TextView) view.findViewById(R.id.tv_device_sn);
			iv_select_item_icon.setImageResource(R.drawable.isc3s_list_item_icon);
			// Rows are compared by camera ID, not by object identity, to mark the selected one.
			if (isc3List.get(position).getiSC3ID().equals(selectedISC3.getiSC3ID()))
			{
				iv_select_item.setImageResource(R.drawable.isc5_list_item_selected);
			}
			else
			{
				iv_select_item.setImageResource(R.drawable.isc5_list_item_unselected);
			}
			// Types 4, 2 and 5 get their own label; any other type leaves the type text as it is
			// in the layout.
			if (isc3List.get(position).getType() == 4)
			{
				tv_device_type.setText(getResources().getString(R.string.isc5));
			}
			else if (isc3List.get(position).getType() == 2)
			{
				tv_device_type.setText(getResources().getString(R.string.timer_monitor_title_center));
			}
			else if (isc3List.get(position).getType() == 5)
			{
				tv_device_type.setText(getResources().getString(R.string.isc3s));
			}
			tv_device_sn.setText(getResources().getString(R.string.contact_sensor_tv_sn_title) + isc3List.get(position).getiSC3ID());
			// Tapping a row only changes selectedISC3 and redraws the check marks; connecting
			// waits for the Add button.
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Log.d(TAG + "MyAdapter", "position=" + position + " is onclicked");
					selectedISC3 = isc3List.get(position);
					refreshData();
				}
			});
			return view;
		}

		private void refreshData()
		{
			notifyDataSetChanged();
		}
	}
}
