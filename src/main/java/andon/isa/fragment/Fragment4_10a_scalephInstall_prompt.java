/*
 * Shows an installation prompt page whose text views are sized as fractions of the screen below
 * the title bar, and whose next button searches the local network for cameras over UDP.
 * udpSearchHandler gets the search result and passes a non-empty map to getActiveCamera. That
 * method's worker thread asks the cloud which of the found cameras are active, copies one into
 * camerainfo and the static L fields, and checks its login. The worker reports one of four
 * outcomes to handler, which hides the progress bar and shows a toast or a dialog; the reset
 * dialog can start the search again.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.Log;
import andon.isa.camera.act.Act4_13_SetWifi;
import andon.isa.camera.model.CameraApi;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.HttpClient;
import andon.isa.camera.model.L;
import andon.isa.camera.model.UDPProcess;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/*******************************************************************************
 * Description 安装提示.
 ******************************************************************************/

public class Fragment4_10a_scalephInstall_prompt extends Fragment {
	/**
	 * Used as the log tag prefix and passed to the C.getCurrentUser and C.getCurrentIPU lookups.
	 */
	private String TAG = "Fragment4_10a_scalephInstall_prompt ";
	/** 布局view. */
	private View fragment4_10a_scaleph_install_prompt;
	/** 文本控件. */
	private TextView tv_1, tv_2, tv_click, tv_icamera, tv_network, tv_power,
			tv_router, iv_cancel;
	/** 下一步按钮. */
	private Button btn_next;
	/** 标题栏layout. */
	private LinearLayout title_layout;
	/** 主layout. */
	private RelativeLayout act4_2_realtime_guide_rela;
	/** 进度条. */
	private ProgressBar proDia;
	/** 屏幕宽. */
	private int screenWidth;
	/** 屏幕高. */
	private int screenHeight;
	/** Density. */
	private float density;

	/** 云通信. */
	private CloudProtocol cPro = null;
	/**
	 * getCameraBindStatus fills this object's activeCameraList on the worker thread, and
	 * searchNoBoundCamera then reads that list, so both steps must use this same instance.
	 */
	private CloudMsgRetrun cMsgReturn = new CloudMsgRetrun();
	/** udp搜索到的摄像机对象. */
	private CameraInfo camerainfo;

	/**
	 * Static, so it is shared by every instance of this page; it holds the last parsed cloud
	 * result, which C.getErrorStyle sorts into success (1) or failure.
	 */
	private static float msgResult = -1;
	/** 来源页面. */
	public static int fromPage = -1;

	final int SET_NOCAMERA = 201, ADD_CAMERA = 301, SET_CAMERA = 401,
			COMMUNICATION_FAILURE = 801;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this page with FragmentFactory under index 3 before the view is built.
		FragmentFactory.putFragment(getActivity(), 3,
				"fragment4_10a_scaleph_install_prompt");
		fragment4_10a_scaleph_install_prompt = inflater.inflate(
				R.layout.fragment4_10a_scaleph_install_prompt, container, false);
		fragment4_10a_scaleph_install_prompt
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		// Built from the current user's phone, password and country code; the worker thread later
		// uses it only to build the request parameters.
		cPro = new CloudProtocol(getActivity(), C.getCurrentUser(TAG)
				.getTels(), C.getCurrentUser(TAG).getPassWord(), C
				.getCurrentUser(TAG).getCountryCode());
		// A new CameraInfo is made each time the view is created; searchNoBoundCamera fills it and
		// also stores it in L.cameraList.
		camerainfo = new CameraInfo();
		initUI();
		return fragment4_10a_scaleph_install_prompt;
	}

	private void initUI() {
		// Hides a view that belongs to the host activity, not to this page's layout.
		getActivity().findViewById(R.id.home_security_linear_one)
				.setVisibility(View.GONE);
		tv_1 = (TextView) fragment4_10a_scaleph_install_prompt
				.findViewById(R.id.tv_1);
		tv_2 = (TextView) fragment4_10a_scaleph_install_prompt
				.findViewById(R.id.tv_2);
		tv_click = (TextView) fragment4_10a_scaleph_install_prompt
				.findViewById(R.id.tv_click);
		tv_icamera = (TextView) fragment4_10a_scaleph_install_prompt
				.findViewById(R.id.tv_icamera);
		tv_network = (TextView) fragment4_10a_scaleph_install_prompt
				.findViewById(R.id.tv_network);
		tv_power = (TextView) fragment4_10a_scaleph_install_prompt
				.findViewById(R.id.tv_power);
		tv_router = (TextView) fragment4_10a_scaleph_install_prompt
				.findViewById(R.id.tv_router);
		btn_next = (Button) fragment4_10a_scaleph_install_prompt
				.findViewById(R.id.btn_next);
		iv_cancel = (TextView) fragment4_10a_scaleph_install_prompt
				.findViewById(R.id.iv_cancel);
		title_layout = (LinearLayout) fragment4_10a_scaleph_install_prompt
				.findViewById(R.id.layout_title);
		act4_2_realtime_guide_rela = (RelativeLayout) fragment4_10a_scaleph_install_prompt
				.findViewById(R.id.act4_2_realtime_guide_rela);
		// 获取手机分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		// Reads the title's declared layout-param height, because nothing has been measured yet at
		// this point; all vertical sizes below are percentages of the height that remains.
		float title_height = getSize(title_layout);
		float height = screenHeight - title_height;

		// setLayout takes width, height, left, top, right and bottom in that order; the widths are
		// integer percentages of screenWidth, so 1080 * 88 / 100 truncates to 950.
		setLayout(tv_1, screenWidth * 88 / 100, 8f * (height / 100),
				screenWidth * 6 / 100, 5f * (height / 100), 0, 0);
		// The text size is the side of a square cell per character, sqrt(box area / character
		// count), divided by density; for example, a 950 x 144 px box with 20 characters gives
		// sqrt(6840) ≈ 82.7, and at density 3 that is 27.57.
		double textsize = Math.sqrt((screenWidth * 88 / 100
				* (8f * (height / 100)) / (tv_1.getText().length()))) / density;
		// Rounding down keeps the text from growing past its computed cell; 27.57 becomes 27,
		// which setTextSize reads as sp.
		textsize = Math.floor(textsize);
		tv_1.setTextSize((float) textsize);

		setLayout(tv_2, screenWidth * 76 / 100, 7f * (height / 100),
				screenWidth * 6 / 100, 0, 0, 20f * (height / 100));
		textsize = Math.sqrt((screenWidth * 76 / 100 * (7f * (height / 100)) / (tv_2
				.getText().length())))
				/ density;
		textsize = Math.floor(textsize);
		tv_2.setTextSize((float) textsize);

		setLayout(tv_router, screenWidth * 24 / 100, 3f * (height / 100),
				screenWidth * 5 / 100, 33f * (height / 100), 0, 0);
		textsize = Math.sqrt((screenWidth * 24 / 100 * (3f * (height / 100)) / (tv_router
				.getText().length())))
				/ density;
		textsize = Math.floor(textsize);
		tv_router.setTextSize((float) textsize);

		setLayout(tv_network, screenWidth * 18 / 100, 3f * (height / 100),
				screenWidth * 18 / 100, 0, 0, height * 32.2 / 100);
		textsize = Math.sqrt((screenWidth * 18 / 100 * (3f * (height / 100)) / (tv_network
				.getText().length())))
				/ density;
		textsize = Math.floor(textsize);
		tv_network.setTextSize((float) textsize);

		setLayout(tv_power, screenWidth * 25 / 100, 3f * (height / 100), 0,
				height * 22.5 / 100, screenWidth * 2 / 100, 0);
		textsize = Math.sqrt((screenWidth * 20 / 100 * (3f * (height / 100)) / (tv_power
				.getText().length())))
				/ density;
		textsize = Math.floor(textsize);
		tv_power.setTextSize((float) textsize);

		setLayout(tv_icamera, screenWidth * 14 / 100, 3f * (height / 100),
				screenWidth * 45 / 100, 18f * (height / 100), 0, 0);
		textsize = Math.sqrt((screenWidth * 14 / 100 * (3f * (height / 100)) / (tv_icamera
				.getText().length())))
				/ density;
		textsize = Math.floor(textsize);
		tv_icamera.setTextSize((float) textsize);

		initUIEvent();
	}

	/**
	 * @Description:界面事件
	 */
	private void initUIEvent() {
		// Opens the link in whatever app handles ACTION_VIEW for a web address, usually a browser.
		tv_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG + "tv_click", "tv_click onClicked");
				Uri uri = Uri.parse("http://www.vendor.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG + "btn_next", "tv_click onClicked");
				// The progress bar is shown before the search starts, and each outcome branch in
				// handler and udpSearchHandler hides it again.
				showProgress();
				searchCamera();
			}
		});
		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG + "btn_next", "iv_cancel onClicked");
				FragmentFactory.FragmentToAct(getActivity(),
						Act1_6_0_Select_Install_Device.class);
			}
		});
	}


	public void toBack() {
		// Back navigation is ignored while a PDialogUtil dialog is showing; every fromPage case
		// goes to the same device selection activity.
		if (!PDialogUtil.getInstance().isShowing()) {
			switch (fromPage) {
			case 0:
				FragmentFactory.FragmentToAct(getActivity(),
						Act1_6_0_Select_Install_Device.class);
				break;
			case 2:
				FragmentFactory.FragmentToAct(getActivity(),
						Act1_6_0_Select_Install_Device.class);
				break;
			default:
				FragmentFactory.FragmentToAct(getActivity(),
						Act1_6_0_Select_Install_Device.class);
				break;
			}
		}
	}

	/**
	 * Returns the declared layout-param height, which for match_parent or wrap_content is a
	 * negative constant rather than pixels.
	 */
	private static float getSize(View view) {
		ViewGroup.LayoutParams param = view.getLayoutParams();
		return param.height;
	}

	/**
	 * 设置控件在该view的位置
	 * 
	 * @param view
	 * @param w
	 * @param h
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	private static void setLayout(View view, double w, double h, double l,
			double t, double r, double b) {
		// The cast needs the view's parent to be a RelativeLayout, or it throws
		// ClassCastException; all six values are truncated to int pixels.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
		param.leftMargin = (int) l;
		param.topMargin = (int) t;
		param.rightMargin = (int) r;
		param.bottomMargin = (int) b;
		param.width = (int) w;
		param.height = (int) h;
		view.setLayoutParams(param);
	}

	/**
	 * 搜索局域网中的摄像机.
	 */
	public void searchCamera() {
		// A new UDPProcess is made for each search, and its result is posted to udpSearchHandler.
		UDPProcess udpPro = new UDPProcess(udpSearchHandler);
		// 调用摄像机upd搜索
		udpPro.udpSearch();
	}

	/** udp搜索摄像机结果. */
	private Handler udpSearchHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// A message with a null object is ignored; an empty map hides the progress bar without
			// showing a toast.
			if (msg.obj != null) {
				@SuppressWarnings("rawtypes")
				HashMap<String, UDPProcess.cameraInfo> caminfoList = (HashMap) msg.obj;
				Log.d(TAG, "isInLanNetworkStatus caminfoList:" + caminfoList);
				if (caminfoList.size() <= 0) {// 没有扫描到摄像机
					cancelProgress();
				} else {
					getActiveCamera(caminfoList);
				}
			}
			// Returning false lets the Handler run its own handleMessage as well.
			return false;
		}
	});

	/**
	 * @Description: 筛选出未绑定摄像机
	 * @param activeCameraList
	 *            服务器返回摄像机列表
	 * 
	 * @param udpSearchCameraList
	 *            udp扫描到摄像机列表
	 * @return Boolean true:有未绑定的摄像机,false:所有摄像机已绑定
	 */
	private Boolean searchNoBoundCamera(Map<String, String> activeCameraList,
			Map<String, UDPProcess.cameraInfo> udpSearchCameraList) {
		Boolean isHaveNoBoundCamera = false;
		Set<String> set = activeCameraList.keySet();
		// Walks the server's active-list keys and looks each one up in the UDP map, then uses that
		// camera's id as its MAC; an exception from a missing entry reaches the catch in
		// getActiveCamera.
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			UDPProcess.cameraInfo camUDPInfo = udpSearchCameraList.get(iterator.next());
			String cameraMac = camUDPInfo.getId();
			// 摄像机是活动
			if (cMsgReturn.activeCameraList.get(cameraMac).equals("1")) {
				camerainfo.setCameraMAC(cameraMac);
				camerainfo.setCameraIP(camUDPInfo.getIp());
				camerainfo.setCameraPort(camUDPInfo.getPort());
				camerainfo.setCameraName(camUDPInfo.getName());
				camerainfo.setHomeID(camUDPInfo.getHomeid());

				// Fixed login values, which getActiveCamera passes to checkCameraUser.
				camerainfo.setCameraUserName("admin");
				camerainfo.setCameraUserPWD("654321");
				camerainfo.setCameraTypeInString("ShuiMu", TAG);
				// 设置当前摄像机mac地址到静态参数
				L.currentCameraMac = cameraMac;
				// 将udp搜索到的摄像机压入摄像机list
				L.cameraList.put(cameraMac, camerainfo);
				isHaveNoBoundCamera = true;
				break;
			}
		}
		return isHaveNoBoundCamera;
	}

	/**
	 * @Description:获取活跃摄像机
	 * @param caminfoList
	 *            摄像机
	 */
	private void getActiveCamera(
			@SuppressWarnings("rawtypes") final HashMap<String, UDPProcess.cameraInfo> caminfoList) {
		// The cloud request and the camera login check run on this worker thread, because Android
		// forbids network calls on the main thread; results return only through handler.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Collects every UDP-found camera id into a JSON array string for the bind-status
				// request.
				JSONArray ja = new JSONArray();
				Iterator<String> iterator = caminfoList.keySet().iterator();
				while (iterator.hasNext()) {
					ja.put(caminfoList.get(iterator.next()).getId());
				}
				// This stays false when the active list is empty or the search throws, so the
				// credential check runs only for a camera the search put into camerainfo.
				boolean isNewCamera = false;
				// The request parameters combine the current IPU id with the id list and are
				// posted as UTF-8; the returned text is then parsed.
				Map<String, String> sendValueMap = cPro.getCameraBindStatus(
						C.getCurrentIPU(TAG).getIpuID(), ja.toString());
				String returnMessage = HttpClient.sendPOSTRequestForInputStream(
						"https://api.vendor.example:8443/api/GetActiveCameraList.htm",
						sendValueMap, "UTF-8");
				// The parse both returns the result code and refreshes
				// cMsgReturn.activeCameraList.
				msgResult = cMsgReturn.getCameraBindStatus(returnMessage);
				Log.d(TAG + "getCloudIpuCameraInfo",
						"getCameraBindStatus returnMessage:" + returnMessage);
				if (C.getErrorStyle(msgResult) == 1) {
					try {
						if (cMsgReturn.activeCameraList.size() > 0) {
							isNewCamera = searchNoBoundCamera(
									cMsgReturn.activeCameraList, caminfoList);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.e(TAG + "getCloudIpuCameraInfo", "error:"
								+ ex.getMessage());
					}
					if (isNewCamera) {// 检查摄像机
						Boolean bSetCameraState = false;
						// checkCameraUser tries a login at the camera's IP and port; success leads
						// to the Wi-Fi setup prompt, and failure leads to the reset prompt.
						CameraApi cApi = new CameraApi(getActivity());
						bSetCameraState = cApi.checkCameraUser(
								camerainfo.getCameraIP(),
								camerainfo.getCameraPort() + "",
								camerainfo.getCameraUserName(),
								camerainfo.getCameraUserPWD());
						if (bSetCameraState) {
							handler.sendEmptyMessage(ADD_CAMERA);
						} else {
							handler.sendEmptyMessage(SET_CAMERA);
						}
					} else {// 没有要添加的摄像机
						// A new Message keeps what at 0, so only arg1 carries the code here.
						Message msg1 = new Message();
						msg1.arg1 = SET_NOCAMERA;
						handler.sendMessage(msg1);
					}
				} else {
					Message msgFai = new Message();
					msgFai.arg1 = COMMUNICATION_FAILURE;
					handler.sendMessage(msgFai);
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The worker thread sends its four outcomes two ways: SET_NOCAMERA and
			// COMMUNICATION_FAILURE arrive in arg1, while ADD_CAMERA and SET_CAMERA come from
			// sendEmptyMessage and arrive in what. The branches test the matching field for each.
			// A reply that arrives after the page was left is dropped.
			if (!isAdded()) {
				return false;
			}
			if (msg.arg1 == COMMUNICATION_FAILURE) {// 通信失败
				cancelProgress();
				Toast.makeText(getActivity(),
						getResources().getString(R.string.comFai),
						Toast.LENGTH_SHORT).show();

			} else if (msg.arg1 == SET_NOCAMERA) {// 无摄像机可添加
				cancelProgress();
				Toast.makeText(
						getActivity(),
						getResources().getString(
								R.string.cameraset_42_nocamera),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == ADD_CAMERA) {
				cancelProgress();
				// A user whose jurisdiction is "1" gets a no-permission toast instead of the Wi-Fi
				// setup dialog.
				if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
					// 该权限的用户不允许手动设置wifi
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.act5_16_nopermission),
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// OK starts Act4_13_SetWifi and finishes the host activity, so back does
						// not return here; any exception while building or showing the dialog is
						// only printed.
						AlertDialog dl = new AlertDialog.Builder(getActivity())
								.setMessage(
										getResources()
												.getString(
														R.string.cameraset_42_searchnewcamera))
								.setPositiveButton(R.string.OK,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												Intent intent = new Intent();
												intent.setClass(getActivity(),
														Act4_13_SetWifi.class);
												startActivity(intent);
												getActivity().finish();
											}
										})
								.setNegativeButton(
										getResources().getString(
												R.string.dia_btn_cancel),
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										}).create();
						dl.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == SET_CAMERA) { // 提示摄像机重置
				cancelProgress();
				// OK shows the progress bar again and repeats the whole UDP search, so the user
				// can retry after resetting the camera.
				AlertDialog dl = new AlertDialog.Builder(getActivity())
						.setMessage(
								getResources().getString(
										R.string.cameraset_42_pleaseresetcamera))
						.setPositiveButton(R.string.OK,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										showProgress();
										searchCamera();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.Cancel),
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create();
				dl.show();
			}
			return false;
		}
	});

	private void showProgress() {
		// The progress bar is created once inside act4_2_realtime_guide_rela and then reused by
		// switching its visibility.
		if (proDia == null) {
			proDia = PDialogUtil.getInstance().showSpecialProgressbar(
					getActivity(), act4_2_realtime_guide_rela, null);
		} else {
			proDia.setVisibility(View.VISIBLE);
		}
	}

	private void cancelProgress() {
		// Called before any showProgress, this does nothing, because proDia is still null.
		if (proDia != null) {
			proDia.setVisibility(View.GONE);
		}
	}

}
