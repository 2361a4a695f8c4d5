/*
 * Lets the user name or delete one sensor while the hub holds it in test mode, and lists the
 * sensor's log with a local database cache in front of the cloud. onCreateView takes the sensor
 * chosen in Act3_6_Control, fills the list from the cache, sends the open-test-mode request over
 * TCP (connecting first when needed) and asks the cloud for rows from the newest cached timestamp
 * on. When test mode opens, tcpHandler starts a UDP alarm listener whose matching messages turn
 * the indicator red. A saved name goes through cphandler to existTestModel, and a confirmed close
 * opens the named-log page. loadMore, refresh and cphandler share the paging state in start,
 * isFirstTime, isLastData and isRefeshing.
 */
package andon.isa.fragment;

import andon.common.ByteOperator;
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
import andon.isa.protocol.UdpCommand;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Act3_6_Control;
import andon.viewcontrol.SirenSetting_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

public class Fragment3_7_glassUnnamedLog extends Fragment implements
		DragListViewListener {
	private static final String TAG = "Fragment3_7_socketUnnamedLog  ";

	private View fragment3_7_glass_unname;

	private TextView glass_unname_tv_title_center;

	private Button glass_unname_bt_title_back;

	private TextView glass_unname_tv_title_back;

	private ImageView iv_glass_unname_click;

	private ImageView iv_glass_unname_twinkle;

	private TextView tv_glass_unname_sn;

	private EditText edt_glass_unname_name;

	private Button btn_glass_unname_ok;

	private Button btn_glass_unname_remove;

	private RelativeLayout rl_glass_unname;

	private DragListView glass_unname_listView;

	private Adapter3_7_sensorNamedLog adapter;


	private RelativeLayout layout;

	/**
	 * Hub id of the current IPU, set in onCreateView; UDP alarms count only when their ipuid
	 * equals it.
	 */
	private String ipuid = "";

	private String sensorId = "";// MAC地址

	/**
	 * Single Sensor object that the OK button fills with the MAC, armed type "1", the typed name
	 * and an empty logo string before it is sent in the rename request.
	 */
	private Sensor sensor = new Sensor();

	/**
	 * Sensor chosen on the monitoring page; when it is null, sensorId stays "" and every cache and
	 * cloud call runs with an empty id.
	 */
	private Sensor oldSensor = null;

	private List<Sensor> sensorList = new ArrayList<Sensor>();

	/**
	 * Name typed at the last OK press; after test mode closes it is copied into oldSensor for the
	 * named-log page.
	 */
	private String sensorName = "";

	private SensorModel sensorModel = new SensorModel();

	private DatabaseController dbc = null;

	private List<SensorDairy> sensorDairyList = new ArrayList<SensorDairy>();

	private CloudProtocol cloudProtocol = null;

	/**
	 * True from getSensorLog until a 20113 reply arrives, so loadMore does not start a second
	 * cloud request while one is pending.
	 */
	private boolean isRefeshing = false;

	/**
	 * Lower time bound in seconds for the cloud log request: the newest cached timestamp on first
	 * load and refresh, reset to 0 when loadMore pages backwards.
	 */
	private Long startTime = 0L;

	private int page = 1;

	/**
	 * Row count of the latest request; cphandler adds it to start when it reloads the list after a
	 * load-more.
	 */
	private int pageCount = 10;

	private int sortingType = 1;

	/**
	 * Rows shown per page; the first load and refresh ask the cloud for three times this, 30 rows.
	 */
	private int showCount = 10;

	/**
	 * True on the reply to the first load or a refresh; that reply replaces or extends the cache
	 * and resets the list to the top showCount rows.
	 */
	private boolean isFirstTime = true;

	/**
	 * Set once the cloud returns fewer rows than asked for; loadMore then hides the footer instead
	 * of asking again.
	 */
	private boolean isLastData = false;

	/**
	 * Number of rows asked for in the latest request, compared with the number returned.
	 */
	private int requestCount = 0;

	private MediaPlayer mediaPlayer = null;

	private Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();

	/**
	 * Date of the newest cached row at creation, or "" when the cache is empty; it is not updated
	 * afterwards, so refresh always starts from this value.
	 */
	private String lastTS = "";

	public PDialogUtil dialogUtil;

	private SirenSetting_Control sc;

	/**
	 * Receives cloud replies: what 20113 carries the log request result (arg1 2 success, 1 server
	 * error code in arg2) and what 20114 the rename result; every branch clears the progress state
	 * it set.
	 */
	private Handler cphandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				Log.d(TAG + "handler", "msg.what==>>" + msg.what
						+ ",msg.arg1==>>" + msg.arg1 + ",msg.arg2==>>"
						+ msg.arg2);
				switch (msg.what) {
				// getSensorLog
				case 20113:
					Log.d(TAG + "handler", "receive getSensorLog return msg");
					// A visible progress dialog means loadMore is waiting on this reply, so the
					// reply must also refresh the list and not only the cache.
					boolean isShowDialog = PDialogUtil.getInstance()
							.isShowing();
					Log.d(TAG + "cloudHandler", "isShowDialog="
							+ isShowDialog);
					if (isShowDialog) {
						cancelProgress();
					}
					// The list's pull header and footer are stopped whatever the outcome, and
					// isRefeshing is cleared so loadMore may ask again.
					glass_unname_listView.stopLoadMore();
					glass_unname_listView.stopRefresh();
					isRefeshing = false;
					switch (msg.arg1) {
					case 2:
						// The reply map carries the rows as a queue under "loginfo"; C.turnToList
						// turns it into a list for the cache.
						Queue<SensorDairy> queueDairy = (Queue<SensorDairy>) ((HashMap<String, Object>) msg.obj)
								.get("loginfo");
						List<SensorDairy> currentDairy = C
								.turnToList(queueDairy);
						if (currentDairy == null
								|| currentDairy.size() == 0) {
							Log.d(TAG
									+ "",
									"handler : there is no sensorDairy in the server");
							// An empty reply ends paging, except on a first load that asked only
							// for rows newer than the cache, which says nothing about older rows.
							if (!(isFirstTime && startTime != 0)) {
								isLastData = true;
							}
							isFirstTime = false;
							break;
						}
						// Fewer rows than were asked for means the server has nothing older, so
						// later load-more attempts stop asking it. A first load that asked only for
						// rows newer than the cache says nothing about older ones.
						if (requestCount > currentDairy.size()
								&& !(isFirstTime && startTime != 0)) {
							isLastData = true;
						}
						if (isFirstTime) {
							Log.d(TAG + "", "is first time load data");
							// With a cached timestamp, fewer than 30 new rows are added on top of
							// the cache; 30 or more (as many as were asked for) may leave a gap to
							// the older cached rows, so the cache is cleared before insertion.
							if (startTime != 0) {
								if (currentDairy.size() < showCount * 3) {
									dbc.insertSensorDairy(currentDairy);
								} else {
									dbc.deleteSensorDairy(sensorId, 0);
									Log.d(TAG + "",
											"currentDairy.size="
													+ currentDairy.size());
									dbc.insertSensorDairy(currentDairy);
								}
								sensorDairyList = dbc.selectSensorDairy(
										sensorId, 0, showCount);
							} else {
								// With no cached timestamp the reply is the full newest page, so
								// it replaces whatever the cache holds for this sensor.
								dbc.deleteSensorDairy(sensorId, 0);
								dbc.insertSensorDairy(currentDairy);
								sensorDairyList = dbc.selectSensorDairy(
										sensorId, 0, showCount);
							}
							isFirstTime = false;
							adapter.updateList(sensorDairyList);
							adapter.notifyDataSetChanged();
						} else {
							Log.d(TAG + "", "not the first time load data");
							// Older rows fetched while paging are always cached; the list is
							// redrawn only when loadMore was waiting, e.g. start 10 and pageCount
							// 10 reload the top 20 cached rows.
							dbc.insertSensorDairy(currentDairy);
							if (isShowDialog) {
								Log.d(TAG + "cloudHandler",
										"show the newest request result: start="
												+ start);
								sensorDairyList = dbc.selectSensorDairy(
										sensorId, 0, start + pageCount);
								adapter.updateList(sensorDairyList);
								adapter.notifyDataSetChanged();
							}
						}
						break;
					case 1:
						// Server error code in arg2: 209 shows the no-permission message, 609
						// clears this sensor's cache and shows what remains, others show the
						// network error with the code.
						if (msg.arg2 == 209) {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.act5_16_nopermission),
									Toast.LENGTH_SHORT).show();
						} else if (msg.arg2 == 609) {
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
											+ msg.arg2, Toast.LENGTH_SHORT).show();
						}
						break;
					case 102:
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.netcloes),
								Toast.LENGTH_SHORT).show();
						break;
					// Handed to ErrorCode.onDupLogin together with the code in arg2.
					case 702:
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					default:
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.networkerror)
										+ msg.arg2, Toast.LENGTH_SHORT).show();
						Log.d(TAG + ":handler", "got sensor log sensor failed:"
								+ msg.arg2);
						break;
					}
					break;
				// updateSensorInfo
				case 20114:
					// Controls disabled by the OK button are re-enabled before the result is
					// examined.
					Log.d(TAG + "handler",
							"receive updateSensorInfo return msg");
					availableTab();
					switch (msg.arg1) {
					case 1:
						cancelProgress();
						// A reply body of "1" counts as a successful rename and leads to closing
						// test mode; any other body shows the set-failed message.
						if (((String) msg.obj).equals("1")) {
							existTestModel();
						} else {
							Toast.makeText(getActivity(),
									getResources().getString(R.string.setfail),
									Toast.LENGTH_SHORT).show();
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
									getResources().getString(
											R.string.networkerror)
											+ msg.arg2, Toast.LENGTH_SHORT).show();
						}
						break;
					case 102:
						cancelProgress();
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.netcloes),
								Toast.LENGTH_SHORT).show();
						break;
					case 4:
						cancelProgress();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					default:
						cancelProgress();
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.networkerror)
										+ msg.arg2, Toast.LENGTH_SHORT).show();
						Log.d(TAG + ":handler", "rename sensor failed");
						break;
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Locks the home tabs, back controls, name field and both buttons while a rename or delete
	 * request is pending; availableTab undoes it.
	 */
	public void unavailableTab() {
		((Act_HomePage) getActivity()).unavailableTab();
		glass_unname_bt_title_back.setEnabled(false);
		glass_unname_tv_title_back.setEnabled(false);
		edt_glass_unname_name.setFocusable(false);
		btn_glass_unname_ok.setEnabled(false);
		btn_glass_unname_remove.setEnabled(false);
	}

	public void availableTab() {
		((Act_HomePage) getActivity()).availableTab();
		glass_unname_bt_title_back.setEnabled(true);
		glass_unname_tv_title_back.setEnabled(true);
		// setFocusable(false) also clears touch-mode focusability, so it is restored separately
		// here.
		edt_glass_unname_name.setFocusable(true);
		edt_glass_unname_name.setFocusableInTouchMode(true);
		btn_glass_unname_ok.setEnabled(true);
		btn_glass_unname_remove.setEnabled(true);
	}

	/**
	 * Mode values passed to testModel; tcpHandler reports them back in arg1 as 1 for open and 2
	 * for close.
	 */
	private static String openTestModel = "1";

	private static String closedTestModel = "2";

	/**
	 * Receives test-mode results from the hub: what 100 with a Boolean obj is an answer, what 101
	 * a timeout, arg1 the mode that was requested.
	 */
	public Handler tcpHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				Log.d(TAG + "tcpHandler", "receive testModel returned msg,msg.what="+msg.what
						+"msg.obj==>" + msg.obj + ",msg.arg1==>>" + msg.arg1);
				int type = msg.arg1;
				switch (msg.what) {
				case 100:
					if (msg.obj != null) {
						Boolean result = (Boolean) msg.obj;
						if (result) {
							// Test mode is open, so alarm messages for this sensor are now
							// listened for over UDP.
							if (type == 1) {// 打开测试模式
								UdpCommand.getInstance().alarmListener(getActivity(),
										udpHandler);
							} else { // 关闭测试模式
								// Test mode is closed: the player and UDP listener are released
								// first, then the named-log page is opened with the sensor
								// carrying the saved name.
								goBack();
								oldSensor.setName(sensorName);
								Act3_6_Control.setUse_Sensor(oldSensor);
								FragmentFactory.getFragmentInstance(
										getFragmentManager(),
										"fragment3_7_sensor_namedlog");
							}
						} else {
							startOrEndTestModelFailed(type);
						}
					} else {
						startOrEndTestModelFailed(type);
					}
					break;
				// A timeout is handled like a refused request of the same mode.
				case 101:
					startOrEndTestModelFailed(type);
					Log.d(TAG + "tcpHandler", "test model timeout");
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * A failed open leaves the page for monitoring since the sensor cannot be tested; a failed
	 * close only clears progress and shows the message, so the user stays here.
	 */
	private void startOrEndTestModelFailed(int type) {
		Log.d(TAG + "startOrEndTestModelFailed", "type=" + type);
		if (type == 1) {// 打开测试模式
			Toast.makeText(getActivity(), R.string.start_testmodel_failed,
					Toast.LENGTH_LONG).show();
			FragmentFactory.getFragmentInstance(getFragmentManager(),
					"fragment3_6_monitoring");
		} else if (type == 2) { // 关闭测试模式
			cancelProgress();
			Toast.makeText(getActivity(), R.string.exit, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Receives UDP messages as a map; what 10087 with an operation code whose first 3 bytes equal
	 * UdpCommand.ACK_ALARM, messageID "12", and this page's hub and sensor ids turns the indicator
	 * red.
	 */
	private Handler udpHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 10087) {
				Log.d(TAG + "udpHandler ", "receive msg,msg.obj==>>"
						+ msg.obj);
			
				if (msg.obj != null) {
					try {
						@SuppressWarnings("unchecked")
						// 接收到的信息是一个map
						HashMap<String, Object> handlerMsgData = (HashMap<String, Object>) msg.obj;
						if (handlerMsgData != null
								&& handlerMsgData.containsKey("opreationCode")) {
							byte[] opreationCode = (byte[]) handlerMsgData
									.get("opreationCode");
							Log.i(TAG,
									"udpHandler opreationCode is "
											+ ByteOperator
													.byteArrayToHexString(opreationCode));
							// Only the first 3 bytes of the operation code are compared.
							if (ByteOperator.byteArrayCompare(
									UdpCommand.ACK_ALARM, 0, opreationCode, 0,
									3)) {
								String mIpuid = "";
								String mSensorId = "";
								String mMessageId = "";
								if (handlerMsgData.containsKey("messageID")) {
									mMessageId = (String) handlerMsgData
											.get("messageID");
								}
								if (mMessageId.equals("12")) {
									if (handlerMsgData.containsKey("ipuid")) {
										mIpuid = (String) handlerMsgData
												.get("ipuid");
									}
									if (handlerMsgData.containsKey("sensorID")) {
										mSensorId = (String) handlerMsgData
												.get("sensorID");
									}
									// Alarms from other hubs or sensors are ignored.
									if (mIpuid.equals(ipuid)
											&& mSensorId.equals(sensorId)) {
										iv_glass_unname_twinkle
												.setBackgroundColor(Color.RED);
									}
								}
							}
						}
					} catch (Exception e) {
						// A map with values of unexpected types ends up here and is only logged.
						Log.e(TAG, "udpHandler despose msg error");
						e.printStackTrace();
					}
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Registers the page with FragmentFactory, builds the view, starts test mode and the first
	 * cloud log request; the steps rely on initUI running before the adapter is updated and on
	 * sensorId being set before the cache query.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(this.getActivity(), 2,
				"fragment3_7_glass_unname");
		((Act_HomePage) this.getActivity()).clearAndchosenSelection(2);

		fragment3_7_glass_unname = inflater.inflate(
				R.layout.fragment3_7_glass_unname, container,
				false);
		// Pan mode keeps the name field in view when the soft keyboard opens.
		this.getActivity().getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		Log.d(TAG + "onCreate", "begin==");
		dialogUtil = PDialogUtil.getInstance();
		// The siren control sends its cloud replies to cphandler.
		sc = new SirenSetting_Control(getActivity(), cphandler);

		// 隐藏另外连个tab
		getActivity().findViewById(R.id.home_security_linear_one)
				.setVisibility(View.GONE);
		initUI();
		onClickEvent();
		// The adapter in initUI is created before sensorId is known, so it receives an empty id.
		oldSensor = Act3_6_Control.getUse_Sensor();

		ipuid = C.getCurrentIPU(TAG).getIpuID();
		if (oldSensor != null) {
			sensorId = oldSensor.getMac().trim();
		}
		Log.d(TAG + "onCreate", "sensorId==" + sensorId);
		cloudProtocol = new CloudProtocol(getActivity(), C
				.getCurrentUser(TAG).getTels(), C
				.getCurrentUser(TAG).getPassWord(), C
				.getCurrentUser(TAG).getCountryCode());
		dbc = new DatabaseController(getActivity());
		// Up to showCount cached rows are shown at once, before any cloud reply.
		sensorDairyList = dbc.selectSensorDairy(sensorId, 0, showCount);
		int count = dbc.getSensorDairyCount(sensorId);
		// The first cached row is taken as the newest, so its date becomes the lower bound for the
		// cloud request.
		if (count != 0 && sensorDairyList != null && sensorDairyList.size() > 0) {
			lastTS = sensorDairyList.get(0).getDate();
		}
		adapter.updateList(sensorDairyList);
		// MediaPlayer.create failing with IllegalStateException is only logged; mediaPlayer then
		// stays null.
		try {
			mediaPlayer = MediaPlayer.create(getActivity()
					.getApplicationContext(), R.raw.glass_broken_sound);
		} catch (IllegalStateException e) {
			Log.d(TAG, new StringBuilder().append(e.getMessage()).toString());
			e.printStackTrace();
		}
		tv_glass_unname_sn.setText(sensorId);
		// send data to ipu
		if (Tcp_Control.isTcpConn()) {
			// With a live TCP link the open-test-mode request goes straight to the hub; its result
			// arrives in tcpHandler.
			if (Tcp_Manipulation.getInstance().testModel(
					C.getCurrentIPU(TAG).getIp(), tcpHandler,
					sensorId, openTestModel)) {
				Log.d(TAG, "send to ipu the testModel request success");
			} else {
				Log.d(TAG, "send to ipu the testModel request failed");
				Toast.makeText(getActivity(),
						R.string.start_testmodel_failed, Toast.LENGTH_LONG).show();
			}
		} else {
			// Without a link, a connection is made first and seachIpu sends the open request once
			// it is up.
			showProgress();
			Act2_1_Control.tcp_conn(getActivity(), seachIpu, false, true);
		}

		// Seconds since the epoch, the upper bound for the first request.
		Long endTime = System.currentTimeMillis() / 1000;
		if (!lastTS.equals("")) {
			startTime = Long.parseLong(lastTS);
		}

		// Asks for up to 30 rows, only those at or after the newest cached timestamp, or with no
		// lower bound when startTime is 0.
		getSensorLog(startTime, showCount * 3, endTime);

		Log.d(TAG + "onCreate", "end==");
		return fragment3_7_glass_unname;
	}

	/**
	 * Binds the views and connects the drag list to the adapter and to this fragment, which gets
	 * its pull-to-refresh and load-more callbacks.
	 */
	private void initUI() {

		layout = (RelativeLayout) fragment3_7_glass_unname
				.findViewById(R.id.layout);

		glass_unname_tv_title_center = (TextView) fragment3_7_glass_unname
				.findViewById(R.id.glass_unname_tv_title_center);

		glass_unname_bt_title_back = (Button) fragment3_7_glass_unname
				.findViewById(R.id.glass_unname_bt_title_back);

		glass_unname_tv_title_back = (TextView) fragment3_7_glass_unname
				.findViewById(R.id.glass_unname_tv_title_back);

		iv_glass_unname_click = (ImageView) fragment3_7_glass_unname
				.findViewById(R.id.iv_glass_unname_click);

		iv_glass_unname_twinkle = (ImageView) fragment3_7_glass_unname
				.findViewById(R.id.iv_glass_unname_twinkle);

		tv_glass_unname_sn = (TextView) fragment3_7_glass_unname
				.findViewById(R.id.tv_glass_unname_sn);

		edt_glass_unname_name = (EditText) fragment3_7_glass_unname
				.findViewById(R.id.edt_glass_unname_name);

		btn_glass_unname_ok = (Button) fragment3_7_glass_unname
				.findViewById(R.id.btn_glass_unname_ok);

		btn_glass_unname_remove = (Button) fragment3_7_glass_unname
				.findViewById(R.id.btn_glass_unname_remove);

		rl_glass_unname = (RelativeLayout) fragment3_7_glass_unname
				.findViewById(R.id.rl_glass_unname);

		glass_unname_listView = (DragListView) fragment3_7_glass_unname
				.findViewById(R.id.glass_unname_listView);
		// The adapter shares the sensorDairyList instance held at this point; later lists reach it
		// through updateList.
		adapter = new Adapter3_7_sensorNamedLog(getActivity(),
				sensorDairyList, 4, sensorId);
		glass_unname_listView.setAdapter(adapter);
		glass_unname_listView.setDragListViewListener(this);
		glass_unname_listView.setPullLoadEnable(true);
		glass_unname_listView.setPullRefreshEnable(true);

	}

	Handler connectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 102) {
				cancelProgress();
				Toast.makeText(getActivity(), "tcp 连接超时", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				if (Tcp_Manipulation.getInstance().testModel(
						C.getCurrentIPU(TAG)
								.getIp(), tcpHandler,
						sensorId, openTestModel)) {
					Log.d(TAG, "send to ipu the testModel request success");
				} else {
					cancelProgress();
					Log.d(TAG, "send to ipu the testModel request failed");
					Toast.makeText(getActivity(),
							R.string.start_testmodel_failed, Toast.LENGTH_LONG)
							.show();
				}
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Result of the TCP connect from onCreateView or existTestModel: 13 and 99 are timeouts, 999 a
	 * connection that is up, after which the open-test-mode request is sent.
	 */
	Handler seachIpu = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 13:
			case 99:
				cancelProgress();
				Toast.makeText(getActivity(), "tcp 连接超时", Toast.LENGTH_SHORT).show();
				break;
			case 999:
				if (Tcp_Manipulation.getInstance().testModel(
						C.getCurrentIPU(TAG)
								.getIp(), tcpHandler,
						sensorId, openTestModel)) {
					Log.d(TAG, "send to ipu the testModel request success");
				} else {
					cancelProgress();
					Log.d(TAG, "send to ipu the testModel request failed");
					Toast.makeText(getActivity(),
							R.string.start_testmodel_failed, Toast.LENGTH_LONG)
							.show();
				}
				break;
			}
		};
	};

	/**
	 * Progress dialog shown over the page layout; its visibility tells cphandler whether loadMore
	 * is waiting.
	 */
	private void showProgress() {
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}

	private void cancelProgress() {
		dialogUtil.cancelProgress();
	}

	/**
	 * Wires the click handlers; both back controls close test mode instead of leaving at once, so
	 * the page changes only after the hub answers.
	 */
	private void onClickEvent() {

		glass_unname_bt_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG + "glass_unname_bt_title_back ", "onClick");
				existTestModel();
			}
		});

		glass_unname_tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG + "glass_unname_tv_title_back ", "onClick");
				existTestModel();
			}
		});

		iv_glass_unname_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "iv_glass_unname_click is clicked");
				// Pressing the image plays the loaded sound unless it is already playing.
				if (mediaPlayer.isPlaying()) {
					Log.d(TAG, "mediaPlayer is playing");
				} else {
					Log.d(TAG, "mediaPlayer is paused");
					mediaPlayer.start();
				}
			}
		});

		btn_glass_unname_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Presses are ignored while the progress dialog says another request is running.
				if (CommonMethod.canbeClick(dialogUtil)) {
					Log.d(TAG + "btn_glass_unname_ok ", "onClick");
					sensorName = edt_glass_unname_name.getText().toString();
					// An empty name is refused locally without contacting the cloud.
					if (sensorName.equals("")) {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.name_null),
								Toast.LENGTH_SHORT).show();
						Log.d(TAG + ":btn_glass_unname_ok onclidk",
								"sensor name is empty");
					} else {
						showProgress();
						unavailableTab();

						Log.d(TAG + "btn_glass_unname_ok", "sensorId="
								+ sensorId);
						sensor.setMac(sensorId);
						sensor.setArmedType("1");
						sensor.setName(sensorName);
						sensor.setLogoStr("");
						// The rename request is built from sensorList, and the result comes back
						// to cphandler as what 20114.
						sensorList.add(sensor);
						Map<String, String> param = cloudProtocol
								.updateSensorInfo(TAG, ipuid, sensorList);
						sensorModel.updateSensorInfo(TAG, param,
								cphandler);

					}
				}
			}
		});

		// delete btn
		btn_glass_unname_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete asks for confirmation first; the result is handled by
				// deleteSensorHandler.
				if (CommonMethod.canbeClick(dialogUtil)) {
					Log.d(TAG + "btn_glass_unname_remove", "onClick");
					new AlertDialog.Builder(getActivity())
							.setTitle(
									getResources().getString(
											R.string.act3_7_isdeletesensor))
							.setNegativeButton(
									getResources().getString(R.string.No),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									getResources().getString(R.string.Yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Log.d(TAG + "deleteDialog", "yes");
											showProgress();
											unavailableTab();
											sensor_logs_model.deleteSensor(
													sensorId,
													deleteSensorHandler,
													getActivity());
										}
									}).show();
				}
			}
		});

	}

	/**
	 * Sends a cloud log request through the siren control for rows between starTime and endTime,
	 * page and sort type fixed by the fields; the reply arrives in cphandler as what 20113.
	 */
	private void getSensorLog(Long starTime, int currPageCount, Long endTime) {
		Log.d(TAG + "getSensorLog", "  begin==");
		isRefeshing = true;
		Long endTimeSeconds = 0L;
		// keep only the seconds part of the timestamp
		String timerStr = endTime + "";
		// endTime may be in milliseconds; keeping the first 10 digits gives seconds, e.g.
		// 1234567890123 becomes 1234567890.
		if (timerStr.length() > 10) {
			timerStr = timerStr.substring(0, 10);
		}
		endTimeSeconds = Long.parseLong(timerStr);
		pageCount = currPageCount;
		// Both counts are stored so the reply can tell whether fewer rows came back than were
		// asked for.
		requestCount = currPageCount;
		sc.getSiren(cphandler,
				C.getCurrentIPU(TAG).getIpuID(), "", SirenSetting_Control
						.getsensorlogProtocol(TAG, C.getCurrentIPU(TAG)
								.getIpuID(), sensorId, starTime, endTimeSeconds,
								page, pageCount, sortingType),
				20113);
		Log.d(TAG + "getSensorLog", "  end==");
	}

	
	/**
	 * Shows the next showCount rows from the cache; when the cache runs out it fetches older rows
	 * from the cloud, ending at the oldest cached timestamp.
	 */
	private void loadMore() {
		Log.d(TAG + "loadMore", "begin");
		// The number of rows already shown is the cache offset, e.g. 10 shown rows mean rows 10 to
		// 19 are read next.
		start = 0;
		if (sensorDairyList != null) {
			start = sensorDairyList.size();
		}
		if (start < 0) {
			start = 0;
		}
		Log.d(TAG, "start==>>" + start);
		List<SensorDairy> tempList = dbc.selectSensorDairy(sensorId,
				start,  showCount);
		if (tempList == null || tempList.size() == 0) {
			Log.d(TAG, "loadMore: there is no more records in the database");
			// While a cloud request is pending no new one is sent; the progress dialog marks that
			// the list should be refreshed when it answers.
			if (!isRefeshing) {
				if (isLastData) {
					Log.d(TAG, "had download all the records");
					glass_unname_listView.stopLoadMore();
					glass_unname_listView.hideFooter();
				} else {
					showProgress();
					// 没有数据了就去服务器获取记录
					int totalCount = dbc.getSensorDairyCount(sensorId);
					if (totalCount > 0) {
						List<SensorDairy> tempDairy = dbc.selectSensorDairy(
								sensorId, totalCount - 1, 1); // 获取最后一个记录
						if (tempDairy != null && !tempDairy.isEmpty()) {
							String end = tempDairy.get(0).getDate();
							if (end != null && !end.equals("")) {
								Long endTime = Long.parseLong(end);
								startTime = 0l;
								getSensorLog(startTime, showCount, endTime);
							}
						}
					} else {
						// An empty cache gives no bound, so the newest page up to the current time
						// is asked for.
						startTime = 0l;
						getSensorLog(startTime, showCount, System.currentTimeMillis());
					}

				}
			} else {
				showProgress();
			}
		} else {
			// Cached rows are appended to the shown list, not replacing it, so start grows by
			// their count on the next call.
			for (int i = 0; i < tempList.size(); i++) {
				sensorDairyList.add(tempList.get(i));
			}
			adapter.updateList(sensorDairyList);
			adapter.notifyDataSetChanged();
			// After showing cached rows, the next older page is fetched ahead so the cache is
			// already filled for later load-mores.
			if (!isRefeshing) {
				// 更新缓存里面的内容
				int totalCount = dbc.getSensorDairyCount(sensorId);
				if (totalCount > 0) {
					List<SensorDairy> tempDairy = dbc.selectSensorDairy(
							sensorId, totalCount - 1, 1);// 获取最后一条记录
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
		Log.d(TAG + "loadMore", "end");
	}

	/**
	 * Requests the newest rows again from the timestamp cached at creation; the reply is treated
	 * as a first load.
	 */
	public void refresh() {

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

	/**
	 * Offset of the first row not yet shown, set by loadMore and read by cphandler when it redraws
	 * after a load-more.
	 */
	int start = 0;

	/**
	 * True between onResume and onStop.
	 */
	public boolean isShowing = true;

	/**
	 * Releases the player and UDP listener, then trims the cache so only the newest showCount rows
	 * stay for this sensor.
	 */
	@Override
	public void onDestroyView() {
		try {
			Log.d(TAG + "onDestroyView", "==begin==");
			goBack();
			// keep only the newest records in the cache
			int count = dbc.getSensorDairyCount(sensorId);
			// E.g. 25 cached rows: the top 10 are read, all 25 deleted and the 10 written back.
			if (count > showCount) {
				List<SensorDairy> saveList = dbc.selectSensorDairy(sensorId, 0,
						showCount);
				dbc.deleteSensorDairy(sensorId, 0);
				dbc.insertSensorDairy(saveList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "err:" + e.getMessage());
		}
		Log.d(TAG + "onDestroyView", "==end==");

		super.onDestroyView();
	}

	/**
	 * Receives the delete result: 904 success, which leaves for the monitoring page, 901 failure
	 * and 902 a not-same-Wi-Fi message.
	 */
	private Handler deleteSensorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.d(TAG + "deleteSensorHandler",
					"receive deleteSensor returned msg,  msg.waht==>>"
							+ msg.what);
			// Progress and locked controls are cleared first, so the page is usable whatever the
			// code.
			cancelProgress();
			availableTab();
			switch (msg.what) {
			case 904:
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
			case 902:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.notsamewifi),
						Toast.LENGTH_LONG).show();
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	};

	/**
	 * Asks the hub to close test mode; tcpHandler then either opens the named-log page or shows
	 * the failure.
	 */
	public void existTestModel() {
		Log.d(TAG + "existTestModel", "begin");
		if (Tcp_Control.isTcpConn()) {
			if (Tcp_Manipulation.getInstance().testModel(
					C.getCurrentIPU(TAG)
							.getIp(), tcpHandler,
							sensorId, closedTestModel)) {
				Log.d(TAG, "send  the testModel close request success");
			} else {
				Log.d(TAG, "send the testModel close request failed");
				Toast.makeText(getActivity(), R.string.exit_testmodel_failed,
						Toast.LENGTH_LONG).show();
			}

		} else {
			// Without a TCP link only a connection is made here, and seachIpu sends the
			// open-test-mode request once it is up.
			Act2_1_Control.tcp_conn(getActivity(), seachIpu, false, true);
		}

		Log.d(TAG + "existTestModel", "end");
	}

	/**
	 * Releases playback and stops the UDP alarm listener; it runs when test mode closes and when
	 * the view is destroyed.
	 */
	private void goBack() {
		// The player is stopped if it is playing, then released.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			// Nulling the field lets a second call skip the already released player.
			mediaPlayer = null;
		}
		UdpCommand.getInstance().stopAlarmListener(getActivity());
	}

	@Override
	public void onResume() {
		isShowing = true;
		super.onResume();
	}

	@Override
	public void onStop() {
		isShowing = false;
		super.onStop();
	}



}
