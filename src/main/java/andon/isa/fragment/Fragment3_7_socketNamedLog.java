/*
 * Shows one socket sensor's on/off switch and its event log, lets the user toggle or delete the
 * sensor, and keeps a local log cache in step with the cloud. On creation it draws the first page
 * from the local database, then asks the cloud for sensor states. The reply for this sensor's MAC
 * triggers a log request, whose reply rewrites or extends the cache and redraws the list. One
 * handler dispatches on msg.what: 20113 for log results, 20115 for the status-update
 * acknowledgement, 20116 for the polled outcome of that update, and 20117 for sensor states.
 * Pull-to-refresh and load-more go through refresh and loadMore, which share isFirstTime,
 * isRefeshing and the offset start with the handler; onDestroyView trims the cache back to one
 * page.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.adapter.Adapter3_7_sensorNamedLog;
import andon.isa.database.DatabaseController;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.monitor.SensorModel;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act3_6_Control;
import andon.viewcontrol.SirenSetting_Control;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Acts as its own DragListViewListener, so pull gestures on the list call onRefresh and onLoadMore
 * below.
 */
public class Fragment3_7_socketNamedLog extends Fragment implements
		DragListViewListener {
	private static final String TAG = "Fragment3_7_socketNamedLog  ";
	private RelativeLayout layout;
	private View fragment3_7_socket_name;

	private TextView socket_name_tv_title_center, socket_name_tv_title_back,
			monitor_name_tv_title_right;
	private ImageView iv_socketSwitch;
	private Button monitor_name_bt_title_back, btn_socket_named_remove;
	private DragListView myListView;
	private Adapter3_7_sensorNamedLog adapter;
	private SensorModel sensorModel = new SensorModel();
	/**
	 * ipuid is the current IPU's ID and sensorId the trimmed MAC of the sensor chosen on the
	 * monitoring screen; both stay empty if no sensor was chosen, and every cloud request and
	 * local query uses them.
	 */
	private String ipuid = "", sensorId = "";
	
	private Sensor sensor = new Sensor();
	private DatabaseController dbc = null;
	private List<SensorDairy> sensorDairyList = new ArrayList<SensorDairy>();
	private CloudProtocol cloudProtocol = null;
	private PDialogUtil pDialog;
	/**
	 * Set while a log request is in flight and cleared by the 20113 reply; loadMore checks it so
	 * it does not send a second request on top of the first.
	 */
	private boolean isRefeshing = false;
	/**
	 * Lower bound of the next log request: set from lastTS for refreshes and to 0 for load-more
	 * requests. The 20113 reply uses a non-zero value to tell an incremental refresh from a full
	 * reload.
	 */
	private Long startTime = 0l;
	private int page = 1;
	private int pageCount = 10;
	private int sortingType = 1;
	private int showCount = 10; // 每页显示条数
	/**
	 * True until the first successful log reply has been stored, and set again by refresh; while
	 * true, a reply may clear the local cache before inserting.
	 */
	private boolean isFirstTime = true;
	private boolean isLastData = false; // 标记-数据库中已是最后一条数据
	/**
	 * Copied from the page size of each request; a reply with fewer entries than this sets
	 * isLastData.
	 */
	private int requestCount = 0; // 请求的日志数量，如果返回的结果集数量小于请求数量，说明已经是
	/**
	 * Sensor status as the cloud reports it: "2" is drawn as switched off and any other value as
	 * switched on.
	 */
	private String status = "0";
	/**
	 * Status sent in a pending toggle; it is copied into status only when the polled outcome
	 * reports success.
	 */
	private int tempStatus = 0;
	private SirenSetting_Control sc;
	/**
	 * Token returned by the status update and used to poll its outcome.
	 */
	private String guid = "";
	/**
	 * Date of the first row of the local cache read at start-up, or empty if the cache was empty;
	 * used as the start of refresh requests.
	 */
	private String lastTS = "";
	private Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		FragmentFactory.putFragment(getActivity(), 2, "fragment3_7_socket_name");
		((Act_HomePage)getActivity()).clearAndchosenSelection(2);
		fragment3_7_socket_name = inflater.inflate(
				R.layout.fragment3_7_socket_name, container, false);
		Log.d(TAG + "onCreate", "begin==");
		ipuid = C.getCurrentIPU(TAG).getIpuID();
		sensor = Act3_6_Control.getUse_Sensor();
		pDialog = PDialogUtil.getInstance();
		// Without a chosen sensor, sensorId and status keep their defaults, so the switch is drawn
		// as on and queries use an empty ID.
		if (sensor != null) {
			sensorId = sensor.getMac().trim();
			status = sensor.getSensorStatus();
		}
		Log.d(TAG, "aaaaaaaaaa=" + (sensor != null ? sensor.getName() : null));
		sc = new SirenSetting_Control(getActivity(), handler);
		cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG)
				.getTels(), C.getCurrentUser(TAG).getPassWord(), C
				.getCurrentUser(TAG).getCountryCode());
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		initUI();
		onClickEvent();
		dbc = new DatabaseController(getActivity());
		showProgress();
		// The first page is drawn from the local cache before any network reply arrives, so the
		// list is not blank while the cloud answers.
		sensorDairyList = dbc.selectSensorDairy(sensorId, 0, showCount);
		int count = dbc.getSensorDairyCount(sensorId);
		if (count != 0 && sensorDairyList.size() > 0) {
			lastTS = sensorDairyList.get(0).getDate();
		}
		Log.i(TAG, "lastTS========================" + lastTS);
		adapter.updateList(sensorDairyList);
		Log.d(TAG + "onCreate", "status=" + status);
		setStatus();
		if (sensor != null) {
			socket_name_tv_title_center.setText(sensor.getName());
		}

		// Starts the chain: the 20117 reply refreshes the status and only then requests new logs.
		getSensorStatus();
		Log.d(TAG + "onCreate", "end==");
		return fragment3_7_socket_name;
	}

	private void initUI() {
		layout = (RelativeLayout) fragment3_7_socket_name
				.findViewById(R.id.layout);
		socket_name_tv_title_center = (TextView) fragment3_7_socket_name
				.findViewById(R.id.socket_name_tv_title_center);
		socket_name_tv_title_back = (TextView) fragment3_7_socket_name
				.findViewById(R.id.socket_name_tv_title_back);
		monitor_name_bt_title_back = (Button) fragment3_7_socket_name
				.findViewById(R.id.socket_name_bt_title_back);
		monitor_name_tv_title_right = (TextView) fragment3_7_socket_name
				.findViewById(R.id.socket_name_tv_title_right);

		iv_socketSwitch = (ImageView) fragment3_7_socket_name
				.findViewById(R.id.socket_name_iv_socketSwitch);
		btn_socket_named_remove = (Button) fragment3_7_socket_name
				.findViewById(R.id.btn_socket_named_remove);

		myListView = (DragListView) fragment3_7_socket_name
				.findViewById(R.id.socket_name_listView);

		// The adapter starts on the still-empty list; later loads hand it new lists through
		// updateList instead of building a new adapter.
		adapter = new Adapter3_7_sensorNamedLog(getActivity(), sensorDairyList,
				5, sensorId);
		myListView.setAdapter(adapter);
		myListView.setDragListViewListener(this);
		myListView.setPullLoadEnable(true);
		myListView.setPullRefreshEnable(true);
	}

	/**
	 * 返回
	 */
	public void toBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment3_6_monitoring");
	}

	/**
	 * Both back controls return to the monitoring fragment; the other controls act only when
	 * CommonMethod.canbeClick allows it for the shared progress dialog.
	 */
	private void onClickEvent() {
		socket_name_tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Log.d(TAG + "socket_name_tv_title_back", " onclick ");
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment3_6_monitoring");
			}
		});

		monitor_name_bt_title_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Log.d(TAG + "monitor_name_bt_title_back",
								" onclick ");
						FragmentFactory.getFragmentInstance(getFragmentManager(),
								"fragment3_6_monitoring");
					}
				});
		monitor_name_tv_title_right
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if (CommonMethod.canbeClick(pDialog)) {
							Log.d(TAG + "monitor_name_tv_title_right",
									" onclick ");
							// Tells the timer screen which fragment to return to before switching
							// to it.
							Fragment3_7_1_Timer
									.setFragment("fragment3_7_socket_name");
							FragmentFactory.getFragmentInstance(
									getFragmentManager(), "fragment3_7_1_timer");
						}
					}
				});
		iv_socketSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (CommonMethod.canbeClick(pDialog)) {
					Log.d(TAG + "iv_socketSwitch", " onclick ");
					// The icon flips at once, before the cloud confirms; if the update fails,
					// setStatus redraws it from the unchanged status. Example: status "2" sends
					// tempStatus 1 and shows the open icon.
					if (status.equals("2")) {
						tempStatus = 1;
						iv_socketSwitch
								.setBackgroundResource(R.drawable.monitoring_named_log_open);
					} else {
						tempStatus = 2;
						iv_socketSwitch
								.setBackgroundResource(R.drawable.monitoring_named_closed);
					}
					Log.d(TAG + "iv_socketSwitch", "tempStatus==>>"
							+ tempStatus);
					showProgress();
					// The reply arrives as message 20115 on handler, which then polls the result
					// by guid.
					Map<String, String> param = cloudProtocol
							.updateSensorStatus(TAG, ipuid, sensorId, 1,
									tempStatus);
					sensorModel.updateSensorStatus(TAG, param, handler);
				}
			}
		});
		btn_socket_named_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (CommonMethod.canbeClick(pDialog)) {
					Log.d(TAG + "btn_socket_named_remove", "begin  ");
					// The negative button carries the Yes label and performs the delete; the
					// positive button carries No and only closes the dialog.
					new AlertDialog.Builder(getActivity())
							.setTitle(
									getResources().getString(
											R.string.act3_7_isdeletesensor))
							.setNegativeButton(
									getResources().getString(R.string.Yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											Log.d(TAG
													+ "deleteDialog",
													"yes");
											try {
												PDialogUtil.getInstance()
														.showProgress(
																getActivity());
											} catch (Exception ex) {
												ex.printStackTrace();
											}
											// The result comes back to deleteSensorHandler, not to
											// handler.
											sensor_logs_model.deleteSensor(
													sensorId,
													deleteSensorHandler,
													getActivity());

										}
									})
							.setPositiveButton(
									getResources().getString(R.string.No),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									}).show();
				}
			}
		});

	}

	/**
	 * The overlay is attached to the root layout; the 20113 reply checks whether it is showing to
	 * decide whether to redraw after a load-more.
	 */
	private void showProgress() {
		pDialog.showProgressbar(getActivity(), layout, null);
	}

	private void cancelProgress() {
		pDialog.cancelProgress();
	}

	/**
	 * Records the page size in pageCount and requestCount, then sends the log request whose reply
	 * reaches handler as 20113.
	 */
	private void getSensorLog(Long starTime, int currPageCount, Long endTime) {
		Log.d(TAG + "getSensorLog", "begin  ,currPageCount==>>" + currPageCount
				+ ", endTime==>>" + endTime);
		isRefeshing = true;
		String timerStr = endTime + "";
		String resultStr = "";
		// the server expects the end time in seconds
		if (timerStr.length() > 10) {
			resultStr = timerStr.substring(0, 10);
		} else {
			resultStr = timerStr;
		}
		endTime = Long.parseLong(resultStr);
		pageCount = currPageCount;
		requestCount = currPageCount;
		// The map returned here is not kept; the request that drives the handler is the one sent
		// through sc.getSiren below with reply code 20113.
		cloudProtocol.getSensorLog(TAG, ipuid, sensorId, starTime, endTime,
				page, pageCount, sortingType);
		sc.getSiren(handler, C.getCurrentIPU(TAG).getIpuID(), "",
				SirenSetting_Control.getsensorlogProtocol(TAG,
						C.getCurrentIPU(TAG).getIpuID(), sensorId, starTime,
						endTime, page, pageCount, 1), 20113);

	}

	/**
	 * Cancels the progress overlay for any reply. On 904 it drops this sensor's cached logs and
	 * returns to monitoring; 901 and 902 only show a message and stay on this screen, and other
	 * codes do nothing more.
	 */
	private Handler deleteSensorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG + "deleteSensorHandler",
					"receive deleteSensor returned msg,  msg.waht==>>"
							+ msg.what);
			cancelProgress();
			switch (msg.what) {
			case 904: // sensor deleted
				dbc.deleteLogoByHostKey(sensorId);
				Toast.makeText(getActivity(),
						getResources().getString(R.string.success),
						Toast.LENGTH_LONG).show();
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment3_6_monitoring");
				break;
			case 901:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.fail),
						Toast.LENGTH_LONG).show();
				break;
			case 902: // not on the same wifi
				Toast.makeText(getActivity(),
						getResources().getString(R.string.notsamewifi),
						Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg != null) {
				Log.d(TAG + "handler", "msg.what==>>" + msg.what
						+ ",msg.arg1==>>" + msg.arg1 + ",msg.arg2==>>"
						+ msg.arg2);
				switch (msg.what) {
				case 20113: // 获取所有Sensor日志时的返回

					Log.d(TAG + "handler", "receive getSensorLog return msg");

					// Read before cancelling: a showing overlay means the user is waiting on a
					// load-more, so the non-first-time branch below redraws only in that case.
					boolean isShowDialog = PDialogUtil.getInstance()
							.isShowing();
					Log.d(TAG + "cloudHandler", "isShowDialog=" + isShowDialog);

					if (isShowDialog) {
						cancelProgress();
					}
					// Both pull indicators stop whatever the outcome, and isRefeshing is cleared
					// so loadMore can send again.
					myListView.stopLoadMore();
					myListView.stopRefresh();
					isRefeshing = false;

					switch (msg.arg1) {

					case 2: // 获取日志成功
						Queue<SensorDairy> queueDairy = (Queue<SensorDairy>) ((HashMap<String, Object>) msg.obj)
								.get("loginfo");
						List<SensorDairy> currentDairy = C.turnToList(queueDairy);
						// An empty reply ends the first load without touching the cache, so the
						// page drawn from the local database stays as it is.
						if (currentDairy == null || currentDairy.size() == 0) { // 如果新请求的数据为空
							Log.d(TAG, "handler : there is no sensorDairy in the server");
							isLastData = true;
							isFirstTime = false;
							break;
						}
						// Example: asking for 30 and getting 12 sets isLastData.
						if (requestCount > currentDairy.size()) {
							isLastData = true;
						}
						if (isFirstTime) {
							Log.d(TAG, "is first time load data");
							// For an incremental request starting at lastTS, the cache is cleared
							// only when 30 or more entries come back; otherwise the new entries
							// are added to the existing cache. A request from 0 always replaces
							// the cache.
							if (startTime != 0) {
								if (currentDairy.size() < showCount * 3) {
								} else {
									dbc.deleteSensorDairy(sensorId, 0);
									Log.d(TAG,
											"currentDairy.size="
													+ currentDairy.size());
								}
							} else {
								dbc.deleteSensorDairy(sensorId, 0);
								Log.d(TAG,
										"currentDairy.size="
												+ currentDairy.size());
							}
							dbc.insertSensorDairy(currentDairy);
							// Redraws from the database rather than from the reply, so the list
							// shows the first showCount rows in the order the database returns
							// them.
							sensorDairyList = dbc.selectSensorDairy(sensorId, 0,
									showCount);
							adapter.updateList(sensorDairyList);
							adapter.notifyDataSetChanged();
							isFirstTime = false;
						} else {
							Log.d(TAG, "not the first time load data");
							dbc.insertSensorDairy(currentDairy);
							if (isShowDialog) {
								Log.d(TAG + "cloudHandler",
										"show the newest request result: start="
												+ start);
								// Example: with 10 rows shown, loadMore set start to 10; with
								// pageCount 10, the first 20 rows are reloaded.
								sensorDairyList = dbc.selectSensorDairy(
										sensorId, 0, start + pageCount);
								adapter.updateList(sensorDairyList);
								adapter.notifyDataSetChanged();
							}
						}
						break;
					case 1:
						// 609 means the server holds no logs for this sensor, so the local cache
						// is emptied and the list is redrawn empty.
						if (msg.arg2 == 209) {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.act5_16_nopermission),
									Toast.LENGTH_SHORT).show();
						} else if (msg.arg2 == 609) { // 数据库无日志，需要删除本地的日志
							dbc.deleteSensorDairy(sensorId, 0);
							sensorDairyList = dbc.selectSensorDairy(sensorId, 0,
									showCount);
							adapter.updateList(sensorDairyList);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.networkerror)
											+ ":" + msg.arg2, Toast.LENGTH_SHORT)
									.show();
						}
						break;
					case 102:
						Toast.makeText(
								getActivity(),
								getResources().getString(R.string.netcloes),
								Toast.LENGTH_SHORT).show();
						break;
					case 702:
						// 人工干预 退出登信息
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					default:
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.networkerror)
										+ ":" + msg.arg2, Toast.LENGTH_SHORT)
								.show();
						Log.d(TAG + ":handler", "got sensor log sensor failed:"
								+ msg.arg2);
						break;
					}
					break;
				// Here arg1 1 is the success case and carries a guid, unlike the 20113 codes; each
				// failure case redraws the switch from the unconfirmed status.
				case 20115: // 更新状态（开启/关闭) 返回
					Log.d(TAG + "handler", "receive updateSensorStatus return msg");

					switch (msg.arg1) {
					case 1:
						guid = (String) msg.obj;
						// An empty guid sends no poll and leaves the overlay showing.
						if (guid != null && !"".equals(guid)) {
							Map<String, String> param = cloudProtocol
									.getUDPstatus(guid);
							sensorModel.getGuidStatus(TAG, param, handler);
						}
						break;
					case 2:
						cancelProgress();
						if (msg.arg2 == 209) {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.act5_16_nopermission),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									getActivity(),
									getResources()
											.getString(R.string.networkerror)
											+ ":" + msg.arg2,
									Toast.LENGTH_SHORT).show();
						}
						setStatus();
						break;
					case 102:
						cancelProgress();
						Toast.makeText(
								getActivity(),
								getResources().getString(R.string.netcloes),
								Toast.LENGTH_SHORT).show();
						setStatus();
						break;
					case 4:
						// 人工干预 退出登信息
						cancelProgress();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						setStatus();
						break;
					default:
						cancelProgress();
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.networkerror)
										+ ":" + msg.arg2, Toast.LENGTH_SHORT)
								.show();
						Log.d(TAG + ":handler", "rename sensor failed");
						setStatus();
						break;
					}
					break;
				case 20116:
					Log.d(TAG + "handler",
							"receive getGuidStatus return msg, msg.arg1==>>"
									+ msg.arg1);
					
					// Result 1 means still pending and sends another poll at once, with no delay.
					// Result 2 commits tempStatus, whose icon is already drawn; 3, 4 and 5 show a
					// failure and redraw the switch from the old status.
					switch (msg.arg1) {
					case 1:
						int result = (Integer) msg.obj;
						Log.d(TAG + "handler", "result==" + result);
						switch (result) {
						case 1: // still pending, query again
							Map<String, String> param = cloudProtocol
									.getUDPstatus(guid);
							sensorModel.getGuidStatus(TAG, param, handler);
							break;
						case 2:
							cancelProgress();
							status = tempStatus + "";
							break;
						case 3:
							cancelProgress();
							Toast.makeText(getActivity(), R.string.setfail,
									Toast.LENGTH_LONG).show();
							setStatus();
							break;
						case 4:
							cancelProgress();
							Toast.makeText(getActivity(), R.string.setfail,
									Toast.LENGTH_LONG).show();
							setStatus();
                            break;
						case 5:
							cancelProgress();
							Toast.makeText(getActivity(), R.string.setfail,
									Toast.LENGTH_LONG).show();
							setStatus();
							break;
						}
						break;
					// 102 and any other arg1 are handled as a failed update.
					case 102:
                    default:
						cancelProgress();
						Toast.makeText(getActivity(), R.string.setfail,
								Toast.LENGTH_LONG).show();
						setStatus();
						break;
					}
					break;
				case 20117: // 获取Sensor状态的返回
					Log.d(TAG + "handler", "receive getSensorStatus return msg");

					switch (msg.arg1) {
					case 1:
						// The reply lists the sensors of the IPU; only the one whose MAC equals
						// sensorId is used, and it replaces the sensor stored in Act3_6_Control.
						Queue<Sensor> sensorlist = (Queue<Sensor>) msg.obj;
						if (sensorlist != null && sensorlist.size() > 0) {
							for (Sensor sn : sensorlist) {
								if (sn.getMac().equals(sensorId)) {
									Act3_6_Control.setUse_Sensor(sn);
									status = sn.getSensorStatus();
									// The request ends one day past the current time in
									// milliseconds; getSensorLog cuts this to seconds.
									Long endTime = System.currentTimeMillis()
											+ 24 * 60 * 60 * 1000L;
									// With a cached first row, only logs from its date onward are
									// requested; otherwise startTime keeps its value, which is 0
									// at start-up.
									if (!lastTS.equals("")) {
										startTime = Long.parseLong(lastTS);
									}
									getSensorLog(startTime, showCount * 3,
											endTime);
									Log.d(TAG + "getSensorStatus", "status="
											+ status);
									if (status.equals("2")) {
										iv_socketSwitch
												.setBackgroundResource(R.drawable.monitoring_named_closed);
									} else {
										iv_socketSwitch
												.setBackgroundResource(R.drawable.monitoring_named_log_open);
									}
									// The title takes its name from the sensor read at start-up,
									// not from sn.
									socket_name_tv_title_center
											.setText(sensor.getName());
								}
							}
						}
						break;
					case 2:
						cancelProgress();
						// 209 shows the no-permission message, 507 shows nothing, and any other
						// code shows a network error.
						if (msg.arg2 == 209) {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.act5_16_nopermission),
									Toast.LENGTH_SHORT).show();
						} else if (msg.arg2 != 507) {
							Toast.makeText(
									getActivity(),
									getResources()
											.getString(R.string.networkerror)
											+ ":" + msg.arg2,
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 102:
						cancelProgress();
						Toast.makeText(
								getActivity(),
								getResources().getString(R.string.netcloes),
								Toast.LENGTH_SHORT).show();
						break;
					case 4:	// 人工干预 退出登信息
						cancelProgress();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					default:
						cancelProgress();
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.networkerror)
										+ ":" + msg.arg2, Toast.LENGTH_SHORT)
								.show();
						Log.d(TAG + ":handler", "get sensor status failed");
						break;
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Offset of the next page in the local cache, set by loadMore to the number of rows shown; the
	 * 20113 reply reads it to size its reload.
	 */
	int start = 0;

	/**
	 * Pages from the local cache first and goes to the server only when the cache runs out, or to
	 * prefetch the page after it.
	 */
	private void loadMore() {
		Log.d(TAG + "loadMore", "begin==");
		if (sensorDairyList != null) {
			start = sensorDairyList.size();
		} else {
			Log.d(TAG + "loadMore", "sensorDairyList is null");
		}
		if (start < 0) {
			start = 0;
		}
		Log.d(TAG, "start==>>" + start + ",showCount=" + showCount);
		List<SensorDairy> tempList = dbc.selectSensorDairy(sensorId, start,
				showCount);
		// Cache exhausted: if no request is in flight, asks the server for showCount entries
		// ending at the date of the row at offset totalCount - 1 (the last one the database
		// returns), with startTime 0. With an empty cache, the spinner just stops.
		if (tempList == null || tempList.size() == 0) {
			Log.d(TAG, "loadMore: there is no more records in the database");
			if (!isRefeshing) {
				showProgress();
				int totalCount = dbc.getSensorDairyCount(sensorId);
				if (totalCount > 0) {
					List<SensorDairy> tempDairy = dbc.selectSensorDairy(sensorId, totalCount - 1,
							1);

					if (tempDairy != null && !tempDairy.isEmpty()) {
						String end = tempDairy.get(0).getDate();
						if (end != null && !end.equals("")) {
							Long endTime = Long.parseLong(end);
							startTime = 0l;
							getSensorLog(startTime, showCount, endTime);
						}
					}
				} else {
					cancelProgress();
					myListView.stopLoadMore();
				}

			} else {
				// A request is already in flight, so only the overlay is shown; its 20113 reply
				// will redraw the list.
				showProgress();
			}
		} else {
			// Rows were found, so they are appended at once. A prefetch for the next page is sent
			// without the overlay, so its reply is stored but not drawn until a later loadMore
			// reads it.
			notifyDataSetChanged(tempList);
			if (!isRefeshing) {
				int totalCount = dbc.getSensorDairyCount(sensorId);
				if (totalCount > 0) {
					List<SensorDairy> tempDairy = dbc.selectSensorDairy(sensorId, totalCount - 1,
							1);
					if (tempDairy != null && !tempDairy.isEmpty()) {
						String end = tempDairy.get(0).getDate();
						if (end != null && !end.equals("")) {
							Long endTime = Long.parseLong(end);
							startTime = 0l;
							getSensorLog(startTime, showCount, endTime);
						}
					}
				}

			}
		}
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// Marks the next reply as a first load so it may rebuild the cache, then requests up to 30
		// entries from lastTS up to now. If nothing was cached, the request starts from the
		// current startTime instead.
		isFirstTime = true;
		if (!lastTS.equals("")) {
			startTime = Long.parseLong(lastTS);
		}
		getSensorLog(startTime, showCount * 3, System.currentTimeMillis());
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	// 刷新listview，类似于notifymyDataSetChanged()
	public void notifyDataSetChanged(List<SensorDairy> tempList) {
		for (int i = 0; i < tempList.size(); i++) {
			sensorDairyList.add(tempList.get(i));
		}
		adapter.updateList(sensorDairyList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG + "onDestroyView", "==onDestroyView==");
		try {
			// Trims the cache to its first showCount rows: it reads them, deletes all rows of this
			// sensor and inserts them back. A failure is only logged, so the view is still torn
			// down.
			int count = dbc.getSensorDairyCount(sensorId);
			if (count > showCount) {
				List<SensorDairy> saveList = dbc.selectSensorDairy(sensorId, 0,
						showCount);
				dbc.deleteSensorDairy(sensorId, 0);
				dbc.insertSensorDairy(saveList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + "onDestroyView", "err:" + e.getMessage());
		}
		super.onDestroyView();
	}

	private void setStatus() {
		Log.d(TAG + "resetStatus", "status=" + status);
		// Redraws the switch from the confirmed status, which undoes an early flip after a failed
		// toggle.
		if (status.equals("2")) {
			iv_socketSwitch
					.setBackgroundResource(R.drawable.monitoring_named_closed);
		} else {
			iv_socketSwitch
					.setBackgroundResource(R.drawable.monitoring_named_log_open);
		}
	}

	private void getSensorStatus() {
		// The reply reaches handler as 20117.
		Map<String, String> param = cloudProtocol.getSensorState(TAG, ipuid);
		sensorModel.getSensorStatus(TAG, param, handler);
	}

}
