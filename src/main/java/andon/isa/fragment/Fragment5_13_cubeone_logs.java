/*
 * Shows the current IPU's detail page: its name, serial, avatar and a paged log list, plus an
 * advanced-settings popup for time zone, self-check, log mail, remote channel and reset. Requests
 * are handed to model objects together with a what-code and a handler, and the callback dispatches
 * each reply by msg.what and msg.arg1, but only while isShowing is true. On open, getIpuData(true)
 * fetches the IPU info, and that reply chains getLogInfo. Each log reply is written to the local
 * diary table, and the visible datalist is filled from that table ten rows at a time. The progress
 * indicator does two jobs: it locks the buttons, and in GETIPULOG it marks whether fetched rows go
 * on screen. onPause sends the edited name and any new avatar.
 */
package andon.isa.fragment;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.common.XXTEA;
import andon.http.HttpModel;
import andon.isa.camera.model.L;
import andon.isa.database.DataBaseOperator;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.IPUDairy;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act5_10_Device_Manager_Model;
import andon.isa.setting.Act5_13_CubeOne_Logs_Model;
import andon.isa.setting.Model5_10_Device_Manager;
import andon.isa.setting.SelfChecking;
import andon.isa.setting.setTimeZone;
import andon.isa.start.Act2_6_Firmware_Update;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.tcp.TCPModel;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.Tcp_Control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示菜单中的CubeOne_logs
 * 
 *
 *         获取当前iPU详情（5130）;请求日志（5131）;点击更多日志再从本地加载10条日志
 */
@SuppressLint("NewApi")
public class Fragment5_13_cubeone_logs extends Fragment implements
		DragListViewListener {
	/**
	 * Public what-codes that the callback's switch dispatches on; handler is also passed to
	 * Home_Setting_Model, SelfChecking and setTimeZone, so any message those objects post to it
	 * goes through the same switch.
	 */
	public static final int start_Loading = 0x63;
	public static final int getSoundfail = 0x6;// 获取声音方案失败
	public static final int fail = 0xd;
	public static final int onDupLogin = 0x2be;// 当前帐号已在其他手机上登录
	public static final int fail_Tip = 0xb;// 提示操作失败弹框
	public static final int getDatafail = 0x11;
	public static final int netWorkErr = 0x7;// 网络错误
	public static final int settingsuccess = 0x0f;
	public static final int settingfail = 0x10;
	public static final int netWorkErr1 = 0x16;// 网络错误
	public static final int restart = 0x13;// 需要重新启动
	// 检查状态更新profile
	public static final int sensor_list_compare = 0x14;// profile要更新
	public static final int sensor_list_not_compare = 0x15;
	public static final int tcptimeout = 102;
	public static final int udpseachiputimeout = 0xe;
	public static final int getTimezonefail = 0x4;// 获取时区失败
	public static final int setTimezonefail = 0x2;// 设置时区失败
	public static final int notauthorityclone = 18;
	public static final int getTimezoneSuccess = 0x3;
	public static final int getDelayTimefail = 0x9;
	public static final int getSoundSuccess = 0x5;// 声音方案获取成功
	public static final int setTimezoneSuccess = 0x1;
	public static final int getDelayTimeSuccess = 0x8;
	public static final int getDataSuccess = 0xa;
	public static final int netiserr = 12;// 响应错误
	/**
	 * Both are static, so they outlive a single fragment instance; init rebinds iv_avtar to the
	 * new layout and onCreateView resets image_change on every new view.
	 */
	private static ImageView iv_avtar;
	private static boolean image_change = false;
	private static int RESTART_TIME = 60000;
	private View fragment5_13_cubeone_logs;
	private String TAG = "Fragment5_13_cubeone";
	/**
	 * Private what-codes passed with each model request; the callback tells the replies apart by
	 * comparing msg.what with them, and in these replies an arg1 of 1 is treated as success and 4
	 * is sent to ErrorCode.onDupLogin.
	 */
	private final static int GETIPUINFO = 5130;// 获取iPU信息
	private final static int GETIPULOG = 5131;// 获取日志信息
	private final static int UPDATEIPU = 5132;// 更新iPU信息
	private final static int REMOTECUBEONE = 5133;// 远程信道连接
	private final static int UDPSTATUS = 5134;// GUID
	private final static int CLEAR_R = 5135;// 清除信道验证码
	private final static int CLEAR_SUCCESS = 5137;// 清除成功
	private final static int GET_R = 5136;// 信道验证码
	private final static int CLEA_R_HTTP = 5138;// 清除网络

	private Button bt_back;
	private Button bt_Setting;
	private TextView tv_Update;
	private TextView tv_SN;
	private TextView tv_back;
	private TextView tv_list_more;
	private EditText ed_sensor_name;
	private DragListView lv_Journal;

	private int pageDataCount = 4;

	private MyAdapter adapter;
	private RelativeLayout layout;

	private DatabaseController dbc;
	// 选择头像
	private Button btn_dia_cancel;
	private Button btn_dia_choose;
	private Button btn_dia_photo;
	private PopupWindow pop;
	// 高级设置
	Button btn_time_zone;
	Button btn_online_repair;
	Button btn_send_email;
	Button btn_remote_cubeone;
	Button btn_cancel;
	Button btn_clear_R;
	public PopupWindow mydialog;
	public Act5_10_Device_Manager_Model device_manager_model = new Act5_10_Device_Manager_Model();
	public Act5_13_CubeOne_Logs_Model cubeOne_model = new Act5_13_CubeOne_Logs_Model();
	/**
	 * Rows the adapter shows, in the same order as the local diary table, so datalist.size()
	 * doubles as the offset for the next selectIPUDairy page of 10.
	 */
	private List<IPUDairy> datalist = new ArrayList<IPUDairy>();
	// 加载用户数据的提示框
	private PDialogUtil dialogUtil;
	private Home_Setting_Model model;
	/**
	 * Time of the last accepted avatar tap, used by the one-second debounce in init.
	 */
	private long time1 = 0;
	public boolean isgetlog = false;// 页面打开的时候需要获取IPU信息，创建该变量当获取完IPU信息的时候是否需要获取LOG信息

	/**
	 * Replies are dropped while isShowing is false, that is after onStop until onResume. The four
	 * request codes are checked in separate if-blocks, and then every message also passes the
	 * shared log line and the switch, whose default ignores those four codes.
	 */
	Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (!isShowing) {
				Log.d(TAG, "isShowing=" + isShowing);
			} else {
				// 获取IPU信息
				if (msg.what == GETIPUINFO) {
					// On success the fetched name and time zone are copied into the shared current
					// IPU before copyTempIpu runs, so the temporary copy carries the server's
					// values.
					if (msg.arg1 == 1) {
						IPU ipuInfo = (IPU) msg.obj;
						if (ipuInfo != null) {
							C.getCurrentIPU(TAG).setIpuname(TAG,
									ipuInfo.getIpuname());
							C.getCurrentIPU(TAG).setTimezone(TAG,
									ipuInfo.getTimezone());
							C.getCurrentIPU(TAG).setTimezoneDisplayName(TAG,
									ipuInfo.getTimezoneDisplayName());
							Log.d(TAG, "getipuinfo  iputimezone="
									+ C.getCurrentIPU(TAG).getTimezone()
									+ ",displayname="
									+ C.getCurrentIPU(TAG)
											.getTimezoneDisplayName());
							CommonMethod.copyTempIpu(TAG);
							Logo logo = ipuInfo.getIpuLogo();
							// A logo with a non-empty remote URL is stored under this IPU's ID
							// before the read below, so the read can find it; with an empty URL,
							// whatever logo row already exists is used.
							if (logo != null && !logo.getRemoteUrl().equals("")) {
								logo.setHostKey(ipuInfo.getIpuID());
								dbc.insertLogoInfo(logo);
							}
							try {
								// show or write logo
								logo = dbc.selectLogoByHostKey(C
										.getCurrentIPU(TAG).getIpuID());
								if (logo != null
										&& !logo.getLocalPath().equals("")) {
									Bitmap ipuLogo = ImageProcess
											.getImage(logo.getLocalPath());
									if (ipuLogo != null) {
										iv_avtar.setImageBitmap(ipuLogo);
										iv_avtar.postInvalidate();
									} else {
										iv_avtar.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.safety_monitor_home_icon_02));
										iv_avtar.postInvalidate();
										Log.e(TAG + ":init",
												"photo file is null");
									}
								} else {
									iv_avtar.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.safety_monitor_home_icon_02));
									iv_avtar.postInvalidate();
									Log.e(TAG + ":init", "logo is null");
								}
							} catch (Exception e) {
								Log.e(TAG, "set iv_avtar err=" + e.toString());
							}

							// With no name set, the ID is shown in the name field instead, the
							// same fallback init uses.
							if (ipuInfo.getIpuname().equals("")) {
								ed_sensor_name
										.setText(ipuInfo.getIpuID());
							} else {
								ed_sensor_name
										.setText(ipuInfo.getIpuname());
							}
							tv_SN.setText(ipuInfo.getIpuID());
							// After getIpuData(true) the progress indicator is deliberately left
							// up, because GETIPULOG only moves rows onto the screen while it is
							// showing; after getIpuData(false) the flow ends here and the
							// indicator closes.
							if (isgetlog) {
								getLogInfo();
							} else {
								adapter.notifyDataSetChanged();
								lv_Journal.postInvalidate();
								cancelProgressbar();
							}
						} else {
							cancelProgressbar();
							if (isAdded())
								C.show(getActivity(),
										getResources().getString(
												R.string.getipudatefail));
						}

					} else if (msg.arg1 == 4) {
						cancelProgressbar();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						cancelProgressbar();
						if (isAdded())
							C.show(getActivity(), getResources().getString(
									R.string.getipudatefail));
					}
				}

				// act5_13_cubeone 此处获取的IPU日志信息
				if (msg.what == GETIPULOG) {
					// Both list indicators are stopped first, so a pull refresh or load-more ends
					// whatever the outcome of the request.
					lv_Journal.hideFooter();
					lv_Journal.hideHead();
					lv_Journal.stopLoadMore();
					lv_Journal.stopRefresh();
					try {
						if (msg.arg1 == 1) {
							// Page 1 is a full reload: this IPU's cached diary rows and the
							// visible list are dropped before the new rows are inserted.
							if (pageNum == 1) {
								dbc.deleteIPUDairy(C.getCurrentIPU(TAG)
										.getIpuID(), 0);
								datalist.clear();
							}
							List<IPUDairy> dairyList = (List<IPUDairy>) msg.obj;
							Log.i(TAG + "GETIPULOG",
									"dairyList.size()=" + dairyList.size());
							// Every returned page is stored in the database, but rows only reach
							// the screen in the branch below.
							dbc.insertIpuDairy(dairyList);
							for (int i = 0; i < dairyList.size(); i++) {
								Log.i(TAG + "GETIPULOG1", "selsect dairyList.get("
										+ i + ")=" + dairyList.get(i).toString());
							}
							Log.i(TAG + "GETIPULOG",
									"data count="
											+ dbc.getIPUDairyCount(C.getCurrentIPU(TAG)
													.getIpuID()));
							// Rows are shown only when an indicator is up, which is the case for
							// onRefresh, for getIpuData(true) and for the empty-cache branch of
							// getMoreLogInfo. Example: page 1 returns 30 rows and datalist is
							// empty, so selectIPUDairy reads offset 0, limit 10 and shows rows 0
							// to 9. Pages fetched without an indicator are only stored, and
							// getMoreLogInfo shows them later.
							if (dialogUtil.isShowing()) {
								cancelProgressbar();
								if (pageNum == 1) {
									datalist.clear();
								}
								dairyList = dbc.selectIPUDairy(C.getCurrentIPU(TAG)
										.getIpuID(), datalist.size(), 10);
								if (dairyList != null && dairyList.size() > 0) {
									Log.i(TAG + "GETIPULOG",
											"selsect dairyList.size()="
													+ dairyList.size());
									for (int i = 0; i < dairyList.size(); i++) {
										Log.i(TAG + "GETIPULOG2", "selsect dairyList.get("
												+ i + ")="
												+ dairyList.get(i).toString());
										datalist.add(dairyList.get(i));
									}

									Log.i(TAG + "GETIPULOG", datalist.size() + "");
									for (int i = 0; i < datalist.size(); i++) {
										Log.i(TAG + "GETIPULOG1",
												"selsect datalist.get(" + i + ")="
														+ datalist.get(i).toString());
									}
									adapter.notifyDataSetChanged();
									lv_Journal.postInvalidate();

								}
							}
						} else if (msg.arg1 == 4) {
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
							cancelProgressbar();
						} else {
							cancelProgressbar();
							Log.d(TAG + "get ipu log fail", "msg=" + msg.arg2);
							C.show(getActivity(),
									getResources().getString(R.string.getipudatefail));
						}
					} catch (Exception e) {
						// Any exception while handling the page, a failed cast of msg.obj
						// included, ends in the generic network-error message.
						C.networkErr(getActivity());
						Log.d(TAG, "GETIPULOG exception:" + e.toString());
						e.printStackTrace();
					}
				}
				// Act5_13_CubeOne_Logs 远程信道连接
				if (msg.what == REMOTECUBEONE) {
					// A successful remote-channel request carries a GUID in msg.obj, which starts
					// status polling through getUDPstatus.
					if (msg.arg1 == 1) {
						getUDPstatus((String) msg.obj);
					} else if (msg.arg1 == 4) {
						cancelProgressbar();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						cancelProgressbar();
						showErrorDialog();
					}
				}
				// Act5_13_CubeOne_Logs 远程信道连接
				if (msg.what == UDPSTATUS) {
					if (msg.arg1 == 1) {
						// arg2 carries the status. 1 asks for the status again with msg.obj, so
						// polling repeats until another value arrives. 2 and 5 end with a toast,
						// and -1, 3 and 4 end with the error dialog. Any other value leaves the
						// progress indicator up.
						switch (msg.arg2) {
						case -1:
							cancelProgressbar();
							showErrorDialog();
							break;
						case 1:
							getUDPstatus((String) msg.obj);
							break;
						case 2:
							cancelProgressbar();
							Toast.makeText(
									getActivity(),
									getResources()
											.getString(R.string.success), 1)
									.show();
							break;
						case 3:
							cancelProgressbar();
							showErrorDialog();
							break;
						case 4:
							cancelProgressbar();
							showErrorDialog();
							break;
						case 5:
							cancelProgressbar();
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.cubeone_not_online), 1)
									.show();
							break;
						default:
							break;
						}
					} else if (msg.arg1 == 4) {
						cancelProgressbar();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						cancelProgressbar();
						showErrorDialog();
					}
				}
				Log.d(TAG, "msg.what==" + msg.what + "==" + msg.arg1 + "=="
						+ msg.arg2 + "==" + dialogUtil.isShowing());
				switch (msg.what) {
				// After the time zone is set, the IPU info is fetched again without logs so the
				// new zone is picked up; the GETIPUINFO reply to that fetch closes the indicator.
				case setTimezoneSuccess:
					Toast.makeText(getActivity(),
							getResources().getString(R.string.success), 1)
							.show();
					getIpuData(false);
					break;
				case setTimezonefail:
					Toast.makeText(getActivity(),
							getResources().getString(R.string.setfail), 1)
							.show();
					cancelProgressbar();
					break;
				case udpseachiputimeout:
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.notsamewifi)
									+ ":" + ErrorCode.err_code, 1).show();
					cancelProgressbar();
					break;
				case notauthorityclone:
					Log.d(TAG, "No right");
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.You_are_not_the_administrator), 1)
							.show();
					cancelProgressbar();
					break;
				case restart:
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.onlinerepairsuccess), 1).show();
					cancelProgressbar();
					break;
				// The toast appends selfchecking.msgResult, so it reads whichever SelfChecking
				// instance the field holds when this message arrives; the online-repair button
				// replaces that instance.
				case netWorkErr: {
					cancelProgressbar();
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.networkerror)
									+ ":" + selfchecking.msgResult,
							Toast.LENGTH_LONG).show();
				}
					break;
				case netWorkErr1: {
					cancelProgressbar();
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.networkerror),
							Toast.LENGTH_LONG).show();
				}
					break;
				case fail:
					cancelProgressbar();
					Toast.makeText(getActivity(),
							getResources().getString(R.string.fail),
							Toast.LENGTH_LONG).show();
					break;
				case start_Loading:
					Log.d(TAG, "startLoading");
					showProgressbar(true);
					break;
				case onDupLogin:
					cancelProgressbar();
					break;
				case fail_Tip:
					cancelProgressbar();
					showErrorDialog();
					break;
				// 检查状态更新profile
				case sensor_list_compare:
					Log.d(TAG + "handler", "sensor same");
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.sensor_list_compare),
							Toast.LENGTH_LONG).show();
					break;
				case sensor_list_not_compare:
					// handle error
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.sensor_list_not_compare),
							Toast.LENGTH_LONG).show();

					break;
				case getDataSuccess:
					cancelProgressbar();
					break;
				// On clearR_Success the HTTP clear is chained with CLEA_R_HTTP as its reply code,
				// and the user's push messages are deleted meanwhile; any other arg1 closes the
				// indicator with a failure toast.
				case CLEAR_R:
					if (msg.arg1 == Act5_13_CubeOne_Logs_Model.clearR_Success) {
						cubeOne_model.clearRHttp(CLEA_R_HTTP, handler,
								getActivity(), TAG);
						dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
						try {
							dbc.deleteLogoByHostKey("");
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "deletelogo err=" + e.toString());
						}
					} else {
						cancelProgressbar();
						Toast.makeText(getActivity(),
								getResources().getString(R.string.fail),
								Toast.LENGTH_LONG).show();
					}
					break;
				// A channel code is accepted only when it is non-null and exactly 16 characters
				// long; it is stored on the current IPU and remoteCubeone runs with it. A value of
				// any other length is neither stored nor used.
				case GET_R:
					if (msg.arg1 == 1) {
						String R = (String) msg.obj;
						if (R != null && R.length() == 16) {
							C.getCurrentIPU(TAG).setEnr(TAG, R);
							remoteCubeone(handler);
						}
					} else if (msg.arg1 == 4) {
						cancelProgressbar();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						cancelProgressbar();
						Toast.makeText(getActivity(),
								getResources().getString(R.string.fail),
								Toast.LENGTH_LONG).show();
					}
					break;
				// Posted by CLEA_R_HTTP after the reset succeeded and the per-IPU database rows
				// were deleted. The popup is closed and push messages removed before the in-memory
				// IPU state is rewritten and the page navigates away.
				case CLEAR_SUCCESS: {
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.clear_R_success),
							Toast.LENGTH_LONG).show();

					if (mydialog != null) {
						mydialog.dismiss();
					}
					Log.i(TAG, "C.getCurrentUser(TAG).getIpuList().size()="
							+ C.getCurrentUser(TAG).getIpuList().size());
					try {
						new DataBaseOperator(getActivity());
						DatabaseController dbc = new DatabaseController(
								getActivity());
						dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG,
								"CLEAR_SUCCESS deletpushmessage err="
										+ e.toString());
					}

					// With two or more IPUs, only the current one is removed from the user's list
					// and the TCP link is shut; with zero or one, C.noIpu() is called instead.
					if (C.getCurrentUser(TAG).getIpuList().size() != 0
							&& C.getCurrentUser(TAG).getIpuList().size() != 1) {
						// iSC3s attached to this IPU get an empty IPU ID and are handed back to
						// the user through setIsc3s; this reads getCurrentIPU, so it runs before
						// clearCurrentIpu below.
						Queue<ISC3> isc3List = new LinkedBlockingQueue<ISC3>();
						// 将iSC4里面的iSC3清空
						if (C.getCurrentIPU(TAG).getiSC3List().size() > 0) {
							Log.i(TAG,
									"C.getCurrentIPU(TAG).getiSC3List()="
											+ C.getCurrentIPU(TAG)
													.getiSC3List().size());
							for (ISC3 tempIsc3 : C.getCurrentIPU(TAG)
									.getiSC3List()) {
								tempIsc3.setIpuID("");
								isc3List.add(tempIsc3);
							}
							if (isc3List.size() > 0)
								C.getCurrentUser(TAG).setIsc3s(TAG, isc3List);
						}

						// 删除现在正在编辑的IPU（C.getCurrentIPU(TAG))
						for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
							if (ipu.getIpuID().equals(
									C.getCurrentIPU(TAG).getIpuID())) {
								boolean remvoe = C.getCurrentUser(TAG)
										.getIpuList().remove(ipu);
								Log.i(TAG + "remvoe", "remvoe=" + remvoe
										+ "  ipuid=" + ipu.getIpuID());
								// The loop stops right after the removal, so the for-each never
								// continues over the list it has just changed.
								break;
							}
						}
						C.clearCurrentIpu();

						// Tcp_Control is flagged as disconnected before the shared TCPModel socket
						// is closed.
						TCPModel mTCPModel = TCPModel.getTcpModelInstance();
						Tcp_Control.setTcpConn(false);
						mTCPModel.closeTcpSocket(1);
						mydialog.dismiss();
					} else {
						C.tackPhotoFragment = "";
						Queue<ISC3> isc3List = new LinkedBlockingQueue<ISC3>();// 将iSC4里面的iSC3先清空
						if (C.getCurrentIPU(TAG).getiSC3List().size() > 0) {
							for (ISC3 tempIsc3 : C.getCurrentIPU(TAG)
									.getiSC3List()) {
								tempIsc3.setIpuID("");
								isc3List.add(tempIsc3);
							}
							if (isc3List.size() > 0)
								C.getCurrentUser(TAG).setIsc3s(TAG, isc3List);
						}
						C.noIpu();
					}
					// Without a camera in the home, the target is the add-devices panel when no
					// Wi-Fi switches are listed and the smart switch list otherwise; with a
					// camera, the camera list is reloaded and a default camera picked before the
					// camera main page opens.
					if (!HomeControl.camera_in_home()) {
						if (C.getCurrentHome().getWifiSitchList() == null
								|| C.getCurrentHome().getWifiSitchList().size() <= 0) {
							FragmentFactory
									.getFragmentInstance(getFragmentManager(),
											"panel_addDevices");
						} else {
							FragmentFactory.getFragmentInstance(
									getFragmentManager(),
									"fragment5_1_smart_switch_list");
						}
					} else {
						L.cameraList = L.getAllCameraList(getActivity());
						if (L.cameraList != null && L.cameraList.size() > 0)
							L.currentCameraMac = L
									.getDefaultShowCamera(getActivity());
						FragmentFactory.getFragmentInstance(
								getFragmentManager(),
								"fragment4_0a_camera_main");
					}
					break;
				}
				// Reply to both resetDevice and clearRHttp. The indicator closes first. On success
				// this IPU's sensor diaries, sensor info and logo rows are deleted, then
				// CLEAR_SUCCESS is posted so the in-memory cleanup runs as a separate message. dbc
				// is null after onDestroyView, and in that case the deletes are skipped.
				case CLEA_R_HTTP: {
					cancelProgressbar();
					if (msg.arg1 == 1) {
						try {
							if (dbc != null) {
								for (Sensor sn : C.getCurrentIPU(TAG)
										.getSensorQueue()) {
									dbc.deleteSensorDairy(sn.getMac(), 0);
								}
								dbc.deleteSensorInfoByIpu(C
										.getCurrentIPU(TAG).getIpuID());
								Log.i(TAG, "----clear_r_http success");
								dbc.deleteLogoByHostKey(C.getCurrentIPU(TAG)
										.getIpuID());
							}
						} catch (Exception e) {
							Log.e(TAG,
									"CLEA_R_HTTP delete db err=" + e.toString());
						}
						handler.sendEmptyMessage(CLEAR_SUCCESS);
					} else {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.fail),
								Toast.LENGTH_LONG).show();
					}
					break;
				}
				default:
					break;
				}
			}
			return false;
		}
	};
	/**
	 * Gate checked by both handlers: onStop clears it and onResume sets it again.
	 */
	private boolean isShowing = true;
	/**
	 * Routes every message to callback; it goes to every model request in this class except the
	 * log-mail request, which gets popHandler.
	 */
	Handler handler = new Handler(callback);

	restarBtnOnclick restarBtn;
	
	private int pageNum = 1;// 每次加载数据时请求的页码
	private int oneCount = 10;// 每页条目数

	/**
	 * Undoes showProgressbar: it closes the indicator and re-enables the settings button and each
	 * popup button. The popup buttons stay null until showPopWindow first runs, hence the null
	 * checks.
	 */
	public void cancelProgressbar() {
		dialogUtil.cancelProgress();
		bt_Setting.setClickable(true);

		if (btn_time_zone != null)
			btn_time_zone.setEnabled(true);
		if (btn_online_repair != null)
			btn_online_repair.setEnabled(true);
		if (btn_send_email != null)
			btn_send_email.setEnabled(true);
		if (btn_remote_cubeone != null)
			btn_remote_cubeone.setEnabled(true);
		if (btn_cancel != null)
			btn_cancel.setEnabled(true);
		if (btn_clear_R != null)
			btn_clear_R.setEnabled(true);
	}

	/**
	 * Compared with the local row count and with datalist.size() to decide whether more log rows
	 * should be fetched.
	 */
	public static int total = 0;

	/**
	 * Creates restarBtn, whose two callbacks only log.
	 */
	public Fragment5_13_cubeone_logs() {
		restarBtn = new restarBtnOnclick();
	}

	public SelfChecking selfchecking;
	public setTimeZone timeZone;

	/**
	 * Records whether logs should follow, creates the shared CloudProtocol from the current user's
	 * phone, password and country code when it is missing, shows the overlay indicator and
	 * requests the IPU info. The GETIPUINFO reply reads isgetlog to decide whether to chain
	 * getLogInfo.
	 */
	public void getIpuData(boolean goongetlog) {
		isgetlog = goongetlog;
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		showProgressbar(true);
		Map<String, String> parameter = C.cloudProtocol.getIpuInfo(getActivity(),
				TAG, C.getCurrentIPU(TAG).getIpuID());
		device_manager_model.getIpuInfo(GETIPUINFO, handler, parameter, TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment is registered with index 4 and the matching home selection is set before
		// the view is built.
		FragmentFactory.putFragment(getActivity(), 4,
				"fragment5_13_cubeone_logs");

		((Act_HomePage) getActivity()).clearAndchosenSelection(4);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 输入法弹出窗口而不是挤压
		fragment5_13_cubeone_logs = inflater.inflate(R.layout.cubeone,
				container, false);

		// image_change is static, so it is reset here; otherwise an avatar change from an earlier
		// visit would be uploaded again by onPause.
		image_change = false;
		dialogUtil = PDialogUtil.getInstance();
		dbc = new DatabaseController(getActivity());
		model = new Home_Setting_Model(getActivity(), handler);

		getActivity().findViewById(R.id.home_security_linear_one)
				.setVisibility(View.GONE);
		init();
		// The saved page name and the network fetch only happen in portrait; in landscape the list
		// holds only what init loaded from the database.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA,
					"fragment5_13_cubeone_logs");
			getIpuData(true);
		}
		return fragment5_13_cubeone_logs;
	}

	@Override
	public void onResume() {
		Log.e(TAG + "onResume",
				"C.getCurrentIPU(TAG).getiSC3List().size()="
						+ C.getCurrentIPU(TAG).getiSC3List().size());
		// Reopens both handlers to replies after onStop closed them.
		isShowing = true;
		super.onResume();
	}

	private void showErrorDialog() {
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setMessage(getResources().getString(R.string.remoteFail))
					.setNegativeButton(getResources().getString(R.string.Yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取ipu的日志信息
	 * 
	 */
	private void getLogInfo() {
		// end is one day after now, converted from milliseconds to seconds; with a start of 0, the
		// query covers every entry up to that point.
		Long end = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		
		// Page 1 asks the server for 30 rows, and each later page asks for 10. Later pages are
		// sent two higher, since page 1 already covers the first three pages of 10.
		int requestPage = pageNum;
		// Example: pageNum 1 asks for page 1 with 30 rows. pageNum 2 asks for page 4 with 10 rows,
		// which on 1-based pages is entries 31 to 40, directly after the 30 from page 1.
		if (pageNum == 1) {
			oneCount = 30; //第一次请求3页数据，每次10条
		} else {
			oneCount = 10;
			requestPage = pageNum + 2;
		}
		Map<String, String> parameter = C.cloudProtocol.getIpuAllLog(C
				.getCurrentIPU(TAG).getIpuID(), 0L, end, requestPage, oneCount, 1);
		cubeOne_model.getIpuLog(GETIPULOG, handler, parameter, TAG);
	}

	/**
	 * 修改ipu的设置
	 * 
	 * @param remoteMac
	 * @param remoteNickName
	 * @param image64Base
	 */
	private void setCameraInfo(String remoteMac, String remoteNickName,
			String image64Base) {
		// Nothing is sent while there is no current IPU or its ID is null or empty.
		if (C.getCurrentIPU(TAG) == null
				|| C.getCurrentIPU(TAG).getIpuID() == null
				|| C.getCurrentIPU(TAG).getIpuID().equals("")) {
			return;
		}
		// 创建云通信
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}

		JSONArray ja = new JSONArray();
		// Blank phone entries are skipped. A number gets the user's country code in front unless
		// it already starts with a known country dialing code. For example, "123" with no match is
		// sent as the user's code followed by "123".
		for (int i = 0; i < C.getCurrentIPU(TAG).getPhone().length; i++) {
			if (!C.getCurrentIPU(TAG).getPhone()[i].trim().equals("")) {
				// 验证头部是否有地址码
				boolean havecode = false;
				for (int j = 0; j < C.countryList.size(); j++) {
					if (C.getCurrentIPU(TAG).getPhone()[i].startsWith(C.countryList
							.get(j).getCountryTelNum())) {
						havecode = true;
						break;
					}
				}
				ja.put((havecode ? "" : C.getCurrentUser(TAG).getCountryCode())
						+ C.getCurrentIPU(TAG).getPhone()[i]);
			}
		}

		// The name sent is read from the edit field, not from remoteNickName; onPause passes that
		// same text for both. Time zone, work hours, firmware, phones and address come from the
		// current IPU, and image64Base is empty unless onPause encoded a changed avatar.
		Map<String, String> parameter = C.cloudProtocol.updateIpuInfo(C
				.getCurrentIPU(TAG).getIpuID(), (ed_sensor_name
				.getText().toString()), C.getCurrentIPU(TAG).getTimezone(),
				C.getCurrentIPU(TAG).getWorkbegin(), C.getCurrentIPU(TAG)
						.getWorkend(), C.getCurrentIPU(TAG)
						.getFirmwareVersion(), ja, C.getCurrentIPU(TAG)
						.getAddress(), image64Base, (C.getTS() + ""));

		cubeOne_model.updateIpuInfo(UPDATEIPU, handler, parameter, TAG);
		// 更新控件和列表中的IPU名称
		C.getCurrentIPU(TAG).setIpuname(TAG, remoteNickName);
		// The local name is set right away, without waiting for the UPDATEIPU reply: on the
		// current IPU and on its matching entry in the user's IPU list.
		for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
			if (C.getCurrentIPU(TAG).getIpuID().equals(ipu.getIpuID())) {
				ipu.setIpuname(TAG, remoteNickName);
				break;
			}
		}
	}

	private void init() {
		layout = (RelativeLayout) fragment5_13_cubeone_logs
				.findViewById(R.id.act5_13_cubeone);
		tv_back = (TextView) fragment5_13_cubeone_logs
				.findViewById(R.id.cubeone_tv_back);
		bt_back = (Button) fragment5_13_cubeone_logs
				.findViewById(R.id.cubeone_bt_back);

		tv_SN = (TextView) fragment5_13_cubeone_logs
				.findViewById(R.id.cubeone_tv_sn);
		tv_Update = (TextView) fragment5_13_cubeone_logs
				.findViewById(R.id.cubeone_bt_update);
		bt_Setting = (Button) fragment5_13_cubeone_logs
				.findViewById(R.id.cubeone_bt_advaanced_settings);

		tv_list_more = (TextView) fragment5_13_cubeone_logs
				.findViewById(R.id.cubeone_list_tv_more);
		ed_sensor_name = (EditText) fragment5_13_cubeone_logs
				.findViewById(R.id.cubeone_ed_name);
		iv_avtar = (ImageView) fragment5_13_cubeone_logs
				.findViewById(R.id.cubeone_iv_avater);
		lv_Journal = (DragListView) fragment5_13_cubeone_logs
				.findViewById(R.id.cubeone_lv_list);

		// Fields are first filled from the cached current IPU; the GETIPUINFO reply overwrites
		// them with server values.
		tv_SN.setText(C.getCurrentIPU(TAG).getIpuID());

		// 显示IPU名称，没有名称时显示IPU ID
		if (C.getCurrentIPU(TAG).getIpuname().equals("")) {
			ed_sensor_name.setText(C.getCurrentIPU(TAG).getIpuID());
		} else {
			ed_sensor_name.setText(C.getCurrentIPU(TAG).getIpuname());
		}

		// The update link shows when compareVersion of the IPU firmware against the first seven
		// characters of C.myver[3] returns 1. Otherwise it shows only when an update file name is
		// known and the user's jurisdiction is not "1".
		if (C.needUpdate) {
			int updateType = CommonMethod.compareVersion(
					C.getCurrentIPU(TAG).getFirmwareVersion(), C.myver[3]
							.substring(0, 7));
			if (updateType == 1) {
				tv_Update.setVisibility(View.VISIBLE);
			} else {
				Log.i(TAG + "init()", "user right = "
						+ C.getCurrentUser(TAG).getJurisdiction());
				if (!C.upDateFileName.equals("")
						&& !C.getCurrentUser(TAG).getJurisdiction()
								.equals("1"))
					tv_Update.setVisibility(View.VISIBLE);
				else
					tv_Update.setVisibility(View.GONE);
			}

		} else {
			tv_Update.setVisibility(View.GONE);
		}

		// Jurisdiction "1" hides the link whatever the checks above decided.
		if (C.getCurrentUser(TAG).getJurisdiction().equals("1"))
			tv_Update.setVisibility(View.GONE);
		// Saves the page name, then starts the firmware update activity with progress "0". The
		// update file name is added only when TCP is connected and the name is non-empty. This
		// activity is finished afterwards.
		tv_Update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA,
						"fragment5_13_cubeone");
				Intent in = new Intent(getActivity(),
						Act2_6_Firmware_Update.class);
				Act2_6_Firmware_Update.isBind = true;
				if (Tcp_Control.isTcpConn()) {
					String name = C.upDateFileName;
					if (name != null && !name.equals("")) {
						in.putExtra("name", name);
						in.putExtra("progress", "0");
					} else {
						in.putExtra("progress", "0");
					}
				} else {
					in.putExtra("progress", "0");
				}
				startActivity(in);
				getActivity().finish();
			}
		});

		// Shows the cached avatar at once; unlike the GETIPUINFO path, a missing logo leaves the
		// layout's image as it is.
		Logo logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
		if (logo != null && !logo.getLocalPath().equals("")) {
			Bitmap ipuLogo = ImageProcess.getImage(logo.getLocalPath());
			if (ipuLogo != null) {
				iv_avtar.setImageBitmap(ipuLogo);
			} else {
				Log.e(TAG + ":init", "photo file is null");
			}
		} else {
			Log.e(TAG + ":init", "logo is null");
		}

		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss_Keybord();
				clickBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss_Keybord();
				clickBack();
			}
		});
		// 设置头像
		iv_avtar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps within 1000 ms of the last accepted tap are ignored; for example, taps at 0
				// ms and 600 ms open the chooser once, and a third tap at 1200 ms opens it again.
				if (System.currentTimeMillis() - time1 >= 1000) {
					time1 = System.currentTimeMillis();
					dismiss_Keybord();
					showDialag();
				}
			}
		});

		// Every cached row for this IPU is loaded at once, so the list can start with more than
		// ten rows; datalist.size() is then the offset from which getMoreLogInfo continues.
		int count = dbc.getIPUDairyCount(C.getCurrentIPU(TAG)
				.getIpuID());
		datalist = dbc.selectIPUDairy(C.getCurrentIPU(TAG)
				.getIpuID(), 0, count);
		if (datalist == null) {
			datalist = new ArrayList<IPUDairy>();
		}
		adapter = new MyAdapter(getActivity());
		lv_Journal.setAdapter(adapter);
		// Pull-to-load is enabled, but onLoadMore only reveals tv_list_more; the actual loading
		// happens when that label is tapped.
		lv_Journal.setPullLoadEnable(true);
		lv_Journal.setDragListViewListener(this);
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		lv_Journal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss_Keybord();
				return false;
			}
		});

		// 列表更多
		tv_list_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击更多隐藏键盘
				dismiss_Keybord();
				int count = dbc.getIPUDairyCount(C.getCurrentIPU(TAG)
						.getIpuID());
				Log.i(TAG + "tv_list_more", "count=" + count + "   total=" + total
						+ "    datalist.size()=" + datalist.size());
				// 本地数据库、服务器总数和已显示的条目数不全一致时，去获取更多日志
				if (!(count == total && total == datalist.size())) {
					tv_list_more.setVisibility(View.GONE);
					tv_list_more.postInvalidate();
					getMoreLogInfo();
				}
			}
		});
		// 高级设置
		bt_Setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.d(TAG, "bt_setting click");
				// Jurisdiction "1" is turned away through notauthorityclone, which shows the
				// not-administrator toast.
				if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {

					handler.sendEmptyMessage(notauthorityclone);
				} else {
					if (!CommonMethod.canbeClick(dialogUtil)) {
						Log.d(TAG, "bt_setting unclick");
						return;
					}
					showPopWindow();
				}
			}
		});
		// Both helpers are built with handler, so their messages reach the callback's switch.
		selfchecking = new SelfChecking(getActivity(), handler,
				C.getCurrentIPU(TAG).getIpuID());
		timeZone = new setTimeZone(handler, getActivity());
	}

	/**
	 * Back closes layers in order. First the advanced popup if it is showing, then the avatar
	 * chooser. Only when neither is open does it cancel progress, clear tackPhotoFragment and open
	 * the device manager. mydialog stays null until showPopWindow has run, hence the two parallel
	 * branches.
	 */
	public void clickBack() {
		if (mydialog != null) {
			if (mydialog.isShowing()) {
				mydialog.dismiss();
			} else {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				} else {
					cancelProgressbar();
					C.tackPhotoFragment = "";
					FragmentFactory.getFragmentInstance(getFragmentManager(),
							"fragment5_10_device_manager");
				}
			}
		} else {
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			} else {
				cancelProgressbar();
				C.tackPhotoFragment = "";
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment5_10_device_manager");
			}
		}
	}

	/**
	 * 显示头像的窗口
	 */
	private void showDialag() {
		// 自定义选择窗口
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.setting_custom_menu, null);
		// Full-screen chooser on a black background with alpha 80 of 255, so the page shows
		// through dimmed; it is anchored to the bottom of the page's root layout.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.BLACK);
		view.getBackground().setAlpha(80);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// 设置动画效果
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_menu_bg));

		btn_dia_cancel = (Button) view.findViewById(R.id.userinfo_dia_cancel);
		btn_dia_cancel.setOnClickListener(canClickListener);

		btn_dia_choose = (Button) view.findViewById(R.id.userinfo_dia_choose);
		btn_dia_choose.setOnClickListener(choClickListener);

		btn_dia_photo = (Button) view.findViewById(R.id.userinfo_dia_photo);
		btn_dia_photo.setOnClickListener(phoClickListener);

		pop.showAtLocation((View) fragment5_13_cubeone_logs
				.findViewById(R.id.act5_13_cubeone), Gravity.BOTTOM, 0, 0);

	}

	/**
	 * 选择头像的监听器
	 */
	private View.OnClickListener choClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TakePictureUtil.doPickPhotoFromGallery(Fragment5_13_cubeone_logs.this);
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}
	};
	/**
	 * 拍照的监听器
	 */
	private View.OnClickListener phoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TakePictureUtil.doTakePhoto(Fragment5_13_cubeone_logs.this);
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}
	};
	/**
	 * 关闭窗口的监听器
	 */
	private View.OnClickListener canClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Requests 168 and 169 each produce a source, a file path or a
		// Uri, that goes on to a 114 by 114 crop. 170 carries the cropped file: it is scaled,
		// shown, recorded as this IPU's logo at C.logoPath plus the IPU ID plus ".png", and saved.
		// image_change is then set so that onPause uploads it.
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bitmap;
			switch (requestCode) {
			case 168:
				// 在没有进行裁剪的情况下,直接拿到临时存放的路径
				String camera_path = TakePictureUtil.getNoCropPath(getActivity(),
						data, true);
				// 将原始文件裁切
				TakePictureUtil.doCropPhoto(this, camera_path, 114, 114);
				break;
			case 169:
				Uri photo_path = TakePictureUtil.getNoCropPhotoUri(getActivity(),
						data);
				TakePictureUtil.doCropPhotoUri(this, photo_path, 114, 114);
				break;
			case 170:
				// 取出之前裁切的文件
				bitmap = ImageProcess
						.getSmallBitmap(TakePictureUtil.getCropPath(), 320, 160);
				if (iv_avtar != null) {
					iv_avtar.setImageBitmap(bitmap);
				}
				Logo logo = new Logo();
				logo.setHostKey(C.getCurrentIPU(TAG).getIpuID());
				logo.setLocalPath(C.logoPath + C.getCurrentIPU(TAG).getIpuID() + ".png");
				// dbc is replaced with a fresh controller before the insert, so the insert works
				// even if onDestroyView set dbc to null.
				dbc = new DatabaseController(getActivity());
				dbc.insertLogoInfo(logo);

				ImageProcess.SaveImageToPath(C.logoPath, C.getCurrentIPU(TAG)
						.getIpuID(), bitmap);
				image_change = true;
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 
	 * 在退出的时候隐藏键盘
	 */
	private void dismiss_Keybord() {
		// Uses the name field's window token; it is called before back navigation, popups, list
		// touches and loading more, so the keyboard never stays over them.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_sensor_name.getWindowToken(), 0);
	}

	// 离开页面时提交名称和头像
	@Override
	public void onPause() {
		// Runs on every pause, not only on leaving. Unless an indicator is showing, the name and,
		// when image_change is set, the saved avatar as Base64 are sent through setCameraInfo. The
		// avatar is read again from the local logo path rather than taken from the view.
		Log.d(TAG + ":onPause", "onPause");
		super.onPause();
		try {
			if (dialogUtil.isShowing()) {
				Log.i(TAG + "onPause", "progressDialog is showing");
			} else {
				String image64Base = "";
				if (image_change) {
					Log.d(TAG + ":onPause", "photo is nulll");
					Logo logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG)
							.getIpuID());
					if (logo != null && !logo.getLocalPath().equals("")) {
						Bitmap bitmap = ImageProcess.getImage(logo
								.getLocalPath());
						if (bitmap != null) {
							image64Base = ImageProcess.PicPathToBase64(bitmap);
						}
					}
				} else {
					Log.d(TAG + ":onPause", "photo is not nulll");
				}
				String cameraNickName = ed_sensor_name.getText().toString();
				String cameraSN = tv_SN.getText().toString();
				setCameraInfo(cameraSN, cameraNickName, image64Base);
			}
		} catch (Exception e) {
			Log.d(TAG, "onpuse exception=" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Adapter over datalist. Each getView inflates a new row and fills it according to the entry's
	 * log type, so rows whose type matches none of the branches keep the layout's default texts.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.cubeone_item, null);

			final ImageView iv_senortype = (ImageView) view
					.findViewById(R.id.cubeone_item_iv_senortype);
			TextView tv_Date = (TextView) view
					.findViewById(R.id.cubeone_item_tv_date);
			TextView tv_time = (TextView) view
					.findViewById(R.id.cubeone_item_tv_time);
			TextView tv_sensorID = (TextView) view
					.findViewById(R.id.cubeone_item_tv_number);
			TextView tv_added = (TextView) view
					.findViewById(R.id.cubeone_item_tv_added);
			TextView tv_userinfo = (TextView) view
					.findViewById(R.id.cubeone_item_tv_userinfo);

			if (datalist.size() > 0) {

				// Log type "2" rows show date and time in the IPU's time zone. profileId "0" to
				// "3" choose the label, color and icon, and any other profile shows its
				// profileName in yellow. In each case a non-empty operator fills the user field.
				if (datalist.get(position).getLogType().equals("2")) {
					tv_Date.setText(CommonMethod.dateFormat1(datalist.get(
							position).getDate(), getActivity(), TAG, C
							.getCurrentIPU(TAG).getTimezone()));
					tv_time.setText(CommonMethod.dateFormat2(datalist.get(
							position).getDate(), getActivity(), TAG, C
							.getCurrentIPU(TAG).getTimezone()));
					tv_sensorID.setText("");
					tv_added.setText("");
					if (datalist.get(position).getProfileId().equals("1")) {
						tv_sensorID.setText(getResources().getString(
								R.string.act3_1_settohome));
						tv_sensorID.setTextColor(Color.parseColor("#a1ca4a"));
						iv_senortype
								.setBackgroundResource(R.drawable.contact_sensor_closed);
						if (datalist != null && datalist.get(position) != null
								&& datalist.get(position).getOperator() != null
								&& !datalist.get(position).getOperator()
										.equals(""))
							tv_userinfo.setText(datalist.get(position)
									.getOperator());
					} else if (datalist.get(position).getProfileId()
							.equals("2")) {
						tv_sensorID.setText(getResources().getString(
								R.string.act3_1_settodisarm));
						tv_sensorID.setTextColor(Color.parseColor("#f79654"));
						iv_senortype
								.setBackgroundResource(R.drawable.contact_sensor_settodisarm);
						if (datalist != null && datalist.get(position) != null
								&& datalist.get(position).getOperator() != null
								&& !datalist.get(position).getOperator()
										.equals(""))
							tv_userinfo.setText(datalist.get(position)
									.getOperator());
					} else if (datalist.get(position).getProfileId()
							.equals("0")) {
						tv_sensorID.setText(getResources().getString(
								R.string.act3_1_settoarm));
						tv_sensorID.setTextColor(Color.parseColor("#62aedf"));
						iv_senortype
								.setBackgroundResource(R.drawable.contact_sensor_settoarm);
						if (datalist != null && datalist.get(position) != null
								&& datalist.get(position).getOperator() != null
								&& !datalist.get(position).getOperator()
										.equals(""))
							tv_userinfo.setText(datalist.get(position)
									.getOperator());
					} else if (datalist.get(position).getProfileId()
							.equals("3")) {
						tv_sensorID.setText(getResources().getString(
								R.string.act3_1_settopanic));
						tv_sensorID.setTextColor(Color.RED);
						iv_senortype
								.setBackgroundResource(R.drawable.contact_sensor_open);
						if (datalist != null && datalist.get(position) != null
								&& datalist.get(position).getOperator() != null
								&& !datalist.get(position).getOperator()
										.equals(""))
							tv_userinfo.setText(datalist.get(position)
									.getOperator());
					} else {

						Log.e(TAG,
								"datalist.get(position)="
										+ datalist.get(position).toString());
						tv_sensorID.setText(datalist.get(position)
								.getProfileName());
						tv_sensorID.setTextColor(Color.parseColor("#f7E254"));
						iv_senortype.setBackgroundResource(R.drawable.yellow);
						if (datalist != null && datalist.get(position) != null
								&& datalist.get(position).getOperator() != null
								&& !datalist.get(position).getOperator()
										.equals(""))
							tv_userinfo.setText(datalist.get(position)
									.getOperator());
					}
				}

				// For log type "5", action "1" shows the offline label in red and action "2" shows
				// sensor_act_10 in green; other actions leave the label blank.
				if (datalist.get(position).getLogType().equals("5")) {
					tv_Date.setText(CommonMethod.dateFormat1(datalist.get(
							position).getDate(), getActivity(), TAG, C
							.getCurrentIPU(TAG).getTimezone()));
					tv_time.setText(CommonMethod.dateFormat2(datalist.get(
							position).getDate(), getActivity(), TAG, C
							.getCurrentIPU(TAG).getTimezone()));
					tv_sensorID.setText("");
					tv_added.setText("");
					if (datalist.get(position).getAction().equals("1")) {
						tv_sensorID.setText(getResources().getString(
								R.string.offline));
						tv_sensorID.setTextColor(Color.RED);
						iv_senortype
								.setBackgroundResource(R.drawable.contact_sensor_open);
					} else if (datalist.get(position).getAction().equals("2")) {
						tv_sensorID.setText(getResources().getString(
								R.string.sensor_act_10));
						tv_sensorID.setTextColor(Color.parseColor("#a1ca4a"));
						iv_senortype
								.setBackgroundResource(R.drawable.contact_sensor_closed);
					}
					if (datalist != null && datalist.get(position) != null
							&& datalist.get(position).getOperator() != null
							&& !datalist.get(position).getOperator().equals(""))
						tv_userinfo.setText(datalist.get(position)
								.getOperator());
				}

				// Log type "1" starts with the red "others" label, and actions "1", "2", "4", "6",
				// "7" and "8" replace it with their own text. The user field shows the sensor
				// name, not the operator, when the sensor name is non-empty and the operator is
				// not null.
				if (datalist.get(position).getLogType().equals("1")) {
					tv_Date.setText(CommonMethod.dateFormat1(datalist.get(
							position).getDate(), getActivity(), TAG, C
							.getCurrentIPU(TAG).getTimezone()));
					tv_time.setText(CommonMethod.dateFormat2(datalist.get(
							position).getDate(), getActivity(), TAG, C
							.getCurrentIPU(TAG).getTimezone()));

					tv_added.setText("");
					tv_sensorID.setText(getString(R.string.tv_setting_action_others));
					tv_sensorID.setTextColor(Color.RED);
					iv_senortype
							.setBackgroundResource(R.drawable.contact_sensor_open);
					if (datalist != null
							&& datalist.get(position) != null
							&& datalist.get(position).getOperator() != null
							&& !datalist.get(position).getSensorName()
									.equals(""))
						tv_userinfo.setText(datalist.get(position)
								.getSensorName());

					if (datalist.get(position).getAction().equals("1")) {
						tv_sensorID.setText(getString(R.string.Contact_Sensor_Alarm));
						tv_sensorID.setTextColor(Color.RED);
						iv_senortype
								.setBackgroundResource(R.drawable.contact_sensor_open);
						if (datalist != null
								&& datalist.get(position) != null
								&& datalist.get(position).getOperator() != null
								&& !datalist.get(position).getSensorName()
										.equals(""))
							tv_userinfo.setText(datalist.get(position)
									.getSensorName());
					}
					if (datalist.get(position).getAction().equals("2")) {
						tv_sensorID.setText(getString(R.string.Motion_Sensor_Alarm));
						tv_sensorID.setTextColor(Color.RED);
						iv_senortype
								.setBackgroundResource(R.drawable.contact_sensor_open);

						if (datalist != null
								&& datalist.get(position) != null
								&& datalist.get(position).getOperator() != null
								&& !datalist.get(position).getSensorName()
										.equals(""))
							tv_userinfo.setText(datalist.get(position)
									.getSensorName());
					}
					if (datalist.get(position).getAction().equals("4")) {
						tv_sensorID.setText(getString(R.string.type_glass_sensor));
						tv_sensorID.setTextColor(Color.RED);
						iv_senortype
								.setBackgroundResource(R.drawable.contact_sensor_open);

						if (datalist != null
								&& datalist.get(position) != null
								&& datalist.get(position).getOperator() != null
								&& !datalist.get(position).getSensorName()
										.equals(""))
							tv_userinfo.setText(datalist.get(position)
									.getSensorName());
					}
					if (datalist.get(position).getAction().equals("6")) {
						tv_sensorID.setText(getString(R.string.tv_setting_action_alarm));
						tv_sensorID.setTextColor(Color.RED);
						iv_senortype
								.setBackgroundResource(R.drawable.contact_sensor_open);
						if (datalist != null
								&& datalist.get(position) != null
								&& datalist.get(position).getOperator() != null
								&& !datalist.get(position).getSensorName()
										.equals(""))
							tv_userinfo.setText(datalist.get(position)
									.getSensorName());
					}
					if (datalist.get(position).getAction().equals("7")) {
						tv_sensorID.setText(getString(R.string.tv_setting_voice_alarm));
						tv_sensorID.setTextColor(Color.RED);
						iv_senortype
								.setBackgroundResource(R.drawable.contact_sensor_open);
						if (datalist != null
								&& datalist.get(position) != null
								&& datalist.get(position).getOperator() != null
								&& !datalist.get(position).getSensorName()
										.equals(""))
							tv_userinfo.setText(datalist.get(position)
									.getSensorName());
					}
					if (datalist.get(position).getAction().equals("8")) {
						tv_sensorID.setText(getString(R.string.tv_5_14_smoke_detected));
						tv_sensorID.setTextColor(Color.RED);
						iv_senortype
								.setBackgroundResource(R.drawable.contact_sensor_open);
						if (datalist != null
								&& datalist.get(position) != null
								&& datalist.get(position).getOperator() != null
								&& !datalist.get(position).getSensorName()
										.equals(""))
							tv_userinfo.setText(datalist.get(position)
									.getSensorName());
					}
				}
			}
			return view;
		}
	}

	/**
	 * 高级设置
	 * 
	 */
	private void showPopWindow() {
		// 加载高级设置中的响应布局
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.advanced_setting2, null);
		// Builds the advanced popup anew on each call and replaces mydialog: screen width wide,
		// 400 dp tall, anchored at the bottom of the page. Its six buttons are stored in the
		// fields that showProgressbar and cancelProgressbar toggle.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		final int Windown_With = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		view.getBackground().setAlpha(255);

		mydialog = null;
		mydialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mydialog.setWidth(Windown_With);
		// For example, at density 2.0 the 400 dp height becomes 800 pixels through dip2px.
		mydialog.setHeight(dip2px(getActivity(), 400));

		if (!mydialog.isShowing()) {
		}
		mydialog.showAtLocation((View) fragment5_13_cubeone_logs
				.findViewById(R.id.act5_13_cubeone), Gravity.BOTTOM, 0, 0);
		// Neither focusable nor closed by outside touches, so it closes only through its buttons
		// or clickBack.
		mydialog.setFocusable(false);
		mydialog.setOutsideTouchable(false);

		btn_time_zone = (Button) view.findViewById(R.id.btn_time_zone);
		btn_online_repair = (Button) view.findViewById(R.id.btn_online_repair);
		btn_send_email = (Button) view.findViewById(R.id.btn_send_email);
		btn_remote_cubeone = (Button) view
				.findViewById(R.id.btn_remote_cubeone);
		btn_cancel = (Button) view.findViewById(R.id.cancel);
		btn_clear_R = (Button) view.findViewById(R.id.btn_clear_R);

		// 根据语言设置不同的字体大小
		if (getResources().getConfiguration().locale.getCountry().equals("DE")) {
			// German and Italian locales get a smaller text size on the time zone button; the
			// other locales keep the layout's size.
			btn_time_zone.setTextSize(14f);
		} else if (getResources().getConfiguration().locale.getCountry()
				.equals("IT")) {
			btn_time_zone.setTextSize(15f);
		}

		//设置时区
		btn_time_zone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes first. Only jurisdiction "2" may go on, and everyone else gets
				// the not-administrator toast. The location is read with CommonMethod.getloc
				// before setTimezone runs, and the callback's setTimezoneSuccess case refreshes
				// the IPU info afterwards.
				mydialog.dismiss();
				if (!C.getCurrentUser(TAG).getJurisdiction().equals("2")) {
					handler.sendEmptyMessage(notauthorityclone);
				} else {
					if (!CommonMethod.canbeClick(dialogUtil)) {
						return;
					}
					showProgressbar(true);
					CommonMethod.getloc(getActivity());
					Log.d(TAG, "latitude==" + CommonMethod.latitude);
					Log.d(TAG, "longitude==" + CommonMethod.longitude);
					Log.d(TAG, "ct_add = " + CommonMethod.ct_add);
					timeZone.setTimezone();
				}
			}
		});

		// 远程维修
		btn_online_repair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonMethod.canbeClick(dialogUtil)) {
					return;
				}
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							getActivity());
					dialog.setMessage(
							getResources()
									.getString(
											R.string.onlinerepairtip))
							.setPositiveButton(
									getResources().getString(
											R.string.Cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									})
							.setNegativeButton(
									getResources().getString(
											R.string.Yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// On confirmation a fresh SelfChecking is built for
											// the current IPU, replacing the field that the
											// netWorkErr toast reads, and the dialog-style
											// indicator goes up before the sensor list check.
											selfchecking = new SelfChecking(
													getActivity(),
													handler,
													C.getCurrentIPU(TAG)
															.getIpuID());
											showProgressbar(false);
											selfchecking.getSensorList();
										}
									}).create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 发送邮件
		btn_send_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonMethod.canbeClick(dialogUtil)) {
					return;
				}
				showProgressbar(false);
				// This model gets popHandler rather than handler, so its messages go through
				// popHandler's numeric cases.
				new Model5_10_Device_Manager(getActivity(), popHandler, "iPU");
			}
		});

		// 远程信道设置
		btn_remote_cubeone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonMethod.canbeClick(dialogUtil)) {
					return;
				}
				showProgressbar(false);
				// An empty channel code is fetched first through GET_R, whose case in the callback
				// calls remoteCubeone; otherwise the stored code is used directly.
				if (C.getCurrentIPU(TAG).getEnr().equals("")) {
					cubeOne_model.getR(GET_R, handler, getActivity(), TAG);
				} else {
					remoteCubeone(handler);
				}
			}
		});

		// 网络重置
		btn_clear_R.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonMethod.canbeClick(dialogUtil)) {
					return;
				}
				// Only jurisdiction "2" gets the confirm dialog. On Yes the device reset is
				// requested with CLEA_R_HTTP as its reply code, and the user's push messages are
				// deleted at once.
				if (C.getCurrentUser(TAG).getJurisdiction().equals("2")) {
					try {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								getActivity());
						dialog.setMessage(
								getResources().getString(
										R.string.clear_R_message))
								.setPositiveButton(
										getResources().getString(
												R.string.Cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										})
								.setNegativeButton(
										getResources().getString(R.string.Yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												showProgressbar(false);
												model.resetDevice(
														getActivity(),
														handler,
														CLEA_R_HTTP,
														C.getCurrentIPU(TAG)
																.getIpuID(), "0");
												dbc.deletePushMessage(C
														.getCurrentUser(TAG)
														.getTels());
											}
										}).create().show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.i(TAG + "btn_clear_R", "C.getCurrentUser(TAG).getJurisdiction()="
							+ C.getCurrentUser(TAG).getJurisdiction());
					Toast.makeText(
							getActivity(),
							getResources()
									.getString(
											R.string.You_are_not_the_administrator),
							1).show();
				}
			}
		});

		// 取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonMethod.canbeClick(dialogUtil)) {
					return;
				}
				mydialog.dismiss();
			}
		});
	}

	/**
	 * Handler for the log-mail flow; like the callback, it drops messages while isShowing is
	 * false. start_Loading shows the overlay indicator, and every other message cancels progress
	 * first.
	 */
	@SuppressLint("HandlerLeak")
	final Handler popHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isShowing) {
				Log.d(TAG, "isShowing=" + isShowing);
			} else {
				if (msg.what == start_Loading) {
					showProgressbar(true);
				} else {
					cancelProgressbar();

					// Cases 100 to 105 each delete the temporary files first and then report; 104
					// passes arg1 to the duplicate-login handler.
					switch (msg.what) {
					// 发邮件请求成功
					case 100: {
						deletFile();
						Log.d(TAG, "send log success");
						int toast = R.string.success;
						Toast.makeText(getActivity(),
								getResources().getString(toast),
								Toast.LENGTH_LONG).show();
					}
						break;
					// 发邮件请求失败
					case 101: {
						deletFile();
						Log.d(TAG, "send log fail");
						int toast = R.string.fail;
						Toast.makeText(getActivity(),
								getResources().getString(toast),
								Toast.LENGTH_LONG).show();
					}
						break;
					case 102: {
						deletFile();
						Log.d(TAG, "send log timeOut");
						int toast = R.string.networkerror;
						Toast.makeText(getActivity(),
								getResources().getString(toast),
								Toast.LENGTH_LONG).show();
					}
						break;
					case 104: {
						deletFile();
						Log.d(TAG, "send log msg.arg1=" + msg.arg1);
						ErrorCode.onDupLogin(getActivity(), msg.arg1);
						break;
					}
					case 105: {
						deletFile();
						// An arg1 of 105 is reported as both uploads failing. Otherwise an arg2 of
						// 0 is logged as an app-log failure, and 1 shows a fixed message that only
						// the app log was uploaded.
						if (msg.arg1 == 105) {
							Log.d(TAG, "upload app and ipu log failed");
							int toast = R.string.fail;
							Toast.makeText(getActivity(),
									getResources().getString(toast),
									Toast.LENGTH_LONG).show();
						} else {
							if (msg.arg2 == 0) {
								Log.d(TAG, "upload app log failed");
								int toast = R.string.fail;
								Toast.makeText(getActivity(),
										getResources().getString(toast),
										Toast.LENGTH_LONG).show();
							} else if (msg.arg2 == 1) {
								Log.d(TAG, "upload app log success");
								Toast.makeText(getActivity(), "仅成功上传app的log",
										Toast.LENGTH_LONG).show();
							}
						}
						break;
					}
					default:
						break;
					}
				}
			}
		}
	};

	/**
	 * 删除发送log时生成的文件
	 */
	public void deletFile() {
		// Removes the Temp directory under C.rootPath and the path at C.fir_log, each only if it
		// exists.
		String newPath = C.rootPath + "/Temp";
		File newFile = new File(newPath);
		if (newFile.exists()) {
			C.deleteFiles(newPath);
		}
		File newFile1 = new File(C.fir_log);
		if (newFile1.exists()) {
			C.deleteFiles(C.fir_log);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel by adding 0.5 before truncating: 400 dp at density 1.5 gives
		// 600.5, cast to 600.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void remoteCubeone(Handler handler) {
		// Builds the remote-channel request. A random 16-character R1 is sent twice: once as the
		// Base64 of its bytes (R1) and once transformed with the stored channel code (ENR1). For
		// ENR1, the bytes of R1 and of the key are both reversed and passed to XXTEA.decrypt, and
		// the result is reversed back before Base64. The reply comes back as REMOTECUBEONE.
		String R1 = C.generateRandomString(16);
		Log.d(TAG + "remoteCubeone",
				ByteOperator.byteArrayToHexString(R1.getBytes()));
		String NR1 = ByteOperator.byteArrayToBase64(R1.getBytes());
		// 用信道验证码加密R1
		byte[] ec = XXTEA.decrypt(ByteOperator.reverseByteArray(R1.getBytes()),
				ByteOperator.reverseByteArray(C.getCurrentIPU(TAG).getEnr()
						.getBytes()));
		String ENR1 = ByteOperator
				.byteArrayToBase64(ByteOperator.reverseByteArray(ec));

		Log.d(TAG, "R1=" + R1);

		JSONObject js = new JSONObject();

		try {
			js.put("R1", NR1);
			js.put("ENR1", ENR1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 创建http协议
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol.remoteCubeone(C
				.getCurrentIPU(TAG).getIpuID(), js.toString());
		cubeOne_model.remoteCubeOne(REMOTECUBEONE, handler, parameter, TAG);
	}

	/**
	 * Sends one status request per call; both the REMOTECUBEONE success case and UDPSTATUS status
	 * 1 call it, which makes the polling loop.
	 */
	public void getUDPstatus(String GUID) {// GUID
		// 创建http协议
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		cubeOne_model.getGUIDStatus(UDPSTATUS, handler, GUID, TAG);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts paging at page 1 with the overlay indicator up, so GETIPULOG
		// clears the cache, stores the new 30 rows and shows the first 10 of them.
		Log.i(TAG + "onRefresh()", "onRefresh");
		lv_Journal.stopLoadMore();
		lv_Journal.stopRefresh();
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		pageNum = 1;
		showProgressbar(true);
		getLogInfo();
	}

	@Override
	public void onLoadMore() {
		// Only stops the list indicators and reveals the "more" label; its click handler does the
		// loading.
		Log.i(TAG + "onLoadMore()", "onLoadMore");
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		lv_Journal.stopLoadMore();
		lv_Journal.stopRefresh();
		tv_list_more.setVisibility(View.VISIBLE);
		tv_list_more.postInvalidate();
	}

	/**
	 * 加载更多数据。点击“查看更多”后加载之前的数据
	 */
	public void getMoreLogInfo() {
		// Pages from the local table first: the next 10 rows after those shown. Example: with 30
		// cached and 10 shown, rows 10 to 19 are appended; if the cache count is still below
		// total, the next server page is requested without an indicator, so GETIPULOG only stores
		// it. With nothing left in the cache, the next page is requested with the indicator up, so
		// its reply is both stored and shown.
		List<IPUDairy> list = dbc.selectIPUDairy(C
				.getCurrentIPU(TAG).getIpuID(), datalist.size(), 10);
		int count = dbc.getIPUDairyCount(C
				.getCurrentIPU(TAG).getIpuID());
		Log.i(TAG + "getMoreLogInfo", "count = " + count + "    total= " + total);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				datalist.add(list.get(i));
			}

			adapter.notifyDataSetChanged();
			Log.d(TAG, "list is not null");
			if (count < total) {
				pageNum += 1;
				getLogInfo();
			}
		} else {
			Log.d(TAG, "list is null");
			showProgressbar(true);
			pageNum += 1;
			getLogInfo();
		}
	}

	/**
	 *
	 * 显示进度对话框，并关闭其他按键的可点击层
	 * 
	 * @param showProgressbar
	 */
	public void showProgressbar(boolean showProgressbar) {
		// Locks the settings button and any popup buttons before showing an indicator: true shows
		// the overlay inside layout, false shows the standalone progress dialog. cancelProgressbar
		// reverses each step.
		bt_Setting.setClickable(false);

		if (btn_time_zone != null)
			btn_time_zone.setEnabled(false);
		if (btn_online_repair != null)
			btn_online_repair.setEnabled(false);
		if (btn_send_email != null)
			btn_send_email.setEnabled(false);
		if (btn_remote_cubeone != null)
			btn_remote_cubeone.setEnabled(false);
		if (btn_cancel != null)
			btn_cancel.setEnabled(false);
		if (btn_clear_R != null)
			btn_clear_R.setEnabled(false);
		if (showProgressbar)
			dialogUtil.showProgressbar(getActivity(), layout, null);
		else
			dialogUtil.showProgress(getActivity());
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		try {
			// Pending HTTP requests with IDs 14 and 144 are cancelled and dbc is dropped; replies
			// that arrive later find dbc null where they check it.
			HttpModel.getHttpModelInstance().cancelRequest(14);
			HttpModel.getHttpModelInstance().cancelRequest(144);
			handler.removeCallbacksAndMessages(callback);
			dbc = null;
		} catch (Exception e) {
			Log.e(TAG, "onDestroyView err=" + e.toString());
		}
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		// Closes both handlers to replies until onResume opens them again.
		isShowing = false;
		super.onStop();
	}
	
	/**
	 * Dialog button callbacks that only log which button was pressed.
	 */
	class restarBtnOnclick implements DialogActivity.BtnOnclick {
		@Override
		public void yesOnclick() {
			Log.i(TAG + "restarBtnOnclick", "yesOnclick()");
		}

		@Override
		public void noOnclick() {
			Log.i(TAG + "restarBtnOnclick", "noOnclick()");
		}
	}
}
