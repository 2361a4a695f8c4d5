/*
 * Shows one smart switch, held in the static currentwss, on three tabs: timer tasks, energy (live
 * power plus a monthly line chart), and settings (nickname, photo, delete). onCreateView registers
 * this fragment with the caller named in the static fragment, binds views, builds the Handler and
 * then calls initData to start loading. A background thread fetches yearly power data over HTTP
 * and posts MSG_GET_POWER_SUCCESS or MSG_GET_POWER_FAILED. The handler then filters the data by
 * nowYear and redraws the chart through getDataSet and getRefender. Other code posts messages
 * carrying a MAC in obj, and the handler acts on them only when that MAC matches currentwss.
 * currentwss, weconnApi and fragment must be set before the view is created.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.util.CircleImageView;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.isa.util.ViewHolder;
import andon.show.demo.model.Toast;
import andon.tcp.TCPModel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;
import iSA.smartswitch.SmartSwitchTimerTask;
import iSA.smartswitch.WeconnAPI;
import iSA.smartswitch.WeconnHttpFunction;
import iSA.smartswitch.WeconnSmartSwitch;
import iSA.smartswitch.WeconnSmartSwitchPower;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.util.Yaohui;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint("HandlerLeak")
public class Fragment5_1_switch_use_main extends Fragment {
	/**
	 * True once the name or photo differs from what was last sent. setSmartSwitchInfo sends an
	 * update only while this is true, and every SET_DEVICE_INFO reply clears it, whether it
	 * succeeded or failed.
	 */
	private static boolean image_change = false;

	public Fragment5_1_switch_use_main() {

	}

	private String TAG = "fragment5_1_switch_use_main";
	/**
	 * onCreateView compares this name case-insensitively with three known callers, and goBack
	 * navigates back to it through FragmentFactory.
	 */
	public static String fragment = "";// 用来声明是从那个fragment过来的
	private View fragment5_1_switch_use_main;
	private TextView tv__fragment5_1_switch_use_main_line,
			tv_fragment5_1_switch_use_main_title;
	/**
	 * 画面返回到上一层的button
	 */
	private Button bt_fragment5_1_switch_use_main_title_back;

	/**
	 * 画面返回到上一层的TextView，这个就是text文字表示"返回"
	 */
	private TextView tv_fragment5_1_switch_use_main_title_back;
	/**
	 * 当前画面的Handler对象
	 */
	private Handler handler;
	/**
	 * 显示定时任务内容的ListView
	 */
	private ListView lv_fragment5_1_switch_use_main_task;

	/**
	 * 添加新任务的按钮
	 */
	private ImageView iv_fragment5_1_switch_use_main_task_no_task_add,
			iv_fragment5_1_switch_use_main_task_have_task_add_new_task;

	private TextView tv_fragment5_1_switch_use_main_choose_task,
			tv_fragment5_1_switch_use_main_choose_energy,
			tv_fragment5_1_switch_use_main_choose_settings;
	/**
	 * 用来显示设备头像control，这里是CircleImageView
	 */
	private CircleImageView civ_fragment5_1_switch_use_main_settings;
	/**
	 * 用来显示设备名字的控件EditText类
	 */
	private EditText et_fragment5_1_switch_use_main_settings_switch_name;
	/**
	 * 设备Mac地址这一栏
	 */
	private TextView tv__fragment5_1_switch_use_main_settings_sn;

	/**
	 * 用来显示 real time power 的number
	 */
	private TextView tv_fragment5_1_switch_use_main_energy_power_number;
	/**
	 * 删除设备的那一栏
	 */
	private TextView tv__fragment5_1_switch_use_main_settings;

	private RelativeLayout rl_fragment5_1_switch_use_main_task,
			rl_fragment5_1_switch_use_main_task_no_task,
			rl_fragment5_1_switch_use_main_task_have_task,
			rl_fragment5_1_have_task_buttom, rl_fragment5_1_switch_use_main_settings,
			rl_fragment5_1_switch_use_main_energy, rl_fragment5_1_switch_use_main_warning;
	/**
	 * Rebuilt on every refreashTimerTaskList call that finds at least one configured task.
	 */
	private SmartSwtichAdapter adapter;
	/**
	 * Static and assigned from outside; used here to resend a task's enable state and handed to
	 * the add/edit task fragment.
	 */
	public static WeconnAPI weconnApi;
	/**
	 * The switch this screen shows; onCreateView dereferences it on its first line, so it must be
	 * non-null before the fragment is displayed.
	 */
	public static WeconnSmartSwitch currentwss;
	private ImageView iv_fragment5_1_switch_use_main_settings_photo;
	// Button
	private Button btn_dia_cancel, btn_dia_choose, btn_dia_photo;
	// 创建一个数据库的控制对象
	public DatabaseController dbc;
	private RelativeLayout rl_fragment5_1_switch_use_main_energy_power_linechart_background,
			rl_fragment5_1_switch_use_main_energy_power_linechart_chart,
			rl_fragment5_1_switch_use_main_energy_power_linechart_use;
	private TextView tv_fragment5_1_switch_use_main_energy_power_linechart_left,
			tv_fragment5_1_switch_use_main_energy_power_linechart_mid,
			tv_fragment5_1_switch_use_main_energy_power_linechart_right,
			tv_fragment5_1_switch_use_main_energy_power_yeartotal;

	private GraphicalView chartView;
	private PopupWindow pop;

	/**
	 * One listener shared by the three buttons of the photo popup; it switches on the view id.
	 */
	private btnOnclick btn_onclick = new btnOnclick();
	/**
	 * Task slots that hold a real task; empty slots go to taskNumList instead. The adapter is
	 * given this same list object.
	 */
	private ArrayList<SmartSwitchTimerTask> smartswitchTimerTaskList = new ArrayList<SmartSwitchTimerTask>();

	/**
	 * Each dialog is built on first request and reused afterwards; later requests only show it
	 * again if it is hidden.
	 */
	private Dialog deleteDeiveceDialog = null, showDeviceOutLineDialog = null,
			showDeviceForceAddDialog = null, showNickNameDialog = null;

	private Bitmap bt;

	private DialogActivity da = new DialogActivity();

	/**
	 * Response body assembled by the power-request thread, one line after another with no
	 * separators.
	 */
	private String result = "";

	/**
	 * Posted by the power-request thread to tell the handler whether powerList and yearTotal were
	 * filled.
	 */
	private final int MSG_GET_POWER_SUCCESS = 111;
	private final int MSG_GET_POWER_FAILED = 112;
	/**
	 * Passed as the message what to the network helpers, so their replies reach the matching
	 * handler case.
	 */
	private static final int SET_DEVICE_INFO = 229;
	private static final int DEL_SMART_SWITCH = 173;

	/**
	 * Posted by the loading timeout after 6 seconds; the handler's case 3700 has the same value.
	 */
	private final int MSG_FILED = 3700;
	private TextView tv_fragment5_1_switch_use_main_energy_power_linechart_chart_load_data;
	private TextView tv_fragment5_1_switch_use_main_energy_power_linechart_chart_no_data;

	/**
	 * Numbers of empty task slots. When it is empty there is no free slot, so the add button shows
	 * its disabled image and a force-add dialog.
	 */
	private ArrayList<Integer> taskNumList = new ArrayList<Integer>();

	private Timer refreshPower = new Timer();

	private ProgressBar pb;
	private TCPModel tcpTool;
	/**
	 * Loading-timeout timer; created lazily by setLoadingVisible(true) and set back to null when
	 * the overlay is hidden.
	 */
	private Timer timer;
	private HttpResponse mHttpResponse = null;
	private HttpEntity mHttpEntity = null;
	private InputStream inputStream = null;
	/**
	 * After refreashTimerTaskList this holds the smallest free slot number, which a newly created
	 * task receives.
	 */
	private int taskNum = 0;

	/**
	 * Shared progress-overlay helper, used both to show the overlay and to test whether it is
	 * showing.
	 */
	private PDialogUtil dialogUtil = PDialogUtil.getInstance();
	/**
	 * 最近一次用户输入的名称
	 */
	private String editText = "";

	/**
	 * 这里是设备的功率列表
	 */
	private ArrayList<WeconnSmartSwitchPower> powerList = new ArrayList<WeconnSmartSwitchPower>();
	/**
	 * 这里是显示在界面上的功率列表
	 */
	private ArrayList<WeconnSmartSwitchPower> powerForUseList = new ArrayList<WeconnSmartSwitchPower>();
	/**
	 * 这里是画折线用到的数量列表
	 */
	private ArrayList<Integer> countList = new ArrayList<Integer>();
	/**
	 * 这里是画折线用到的数量列表
	 */
	private ArrayList<Integer> countForUseList = new ArrayList<Integer>();
	/**
	 * Sends the name, firmware and logo update whose reply arrives as SET_DEVICE_INFO.
	 */
	private WeconnHttpFunction weconnHttpFunction;
	/**
	 * 某个月份保留两位小数后的功率值
	 */
	private double ex;
	/**
	 * 首次进入时为true，获取到功率数据后为false
	 */
	private boolean firstcomein;
	/**
	 * 判断有无数据的变量，有为true，无为false
	 */
	private boolean havedata;
	/**
	 * 这里是折线图中最大的纵坐标
	 */
	private Double maxPower = 0.0;
	/**
	 * 这里是该设备今年用电总量
	 */
	private String httpUrl, yearTotal = "";

	/**
	 * 屏幕宽度和高度
	 */
	private int height = 0;
	private int width = 0;

	/**
	 * Prints at most two decimals and drops trailing zeros: 12.50 becomes "12.5" and 3.0 becomes
	 * "3".
	 */
	private DecimalFormat df = new DecimalFormat("########.##");

	/**
	 * Year the chart displays. It starts at the current year and the chart arrows move it by one
	 * with no bound.
	 */
	private int nowYear;
	/**
	 * 线性图的数据集
	 */
	private XYMultipleSeriesDataset seriesDataset = new XYMultipleSeriesDataset();
	/**
	 * 线性图的某个点集合
	 */
	private XYSeries xySeries2 = new XYSeries("");
	/**
	 * 线性图的渲染器，可以去设置一下线的形状粗细、颜色等
	 */
	private XYSeriesRenderer xySeriesRenderer2 = new XYSeriesRenderer();
	/**
	 * 线性图的渲染器，可以设置线的条数
	 */
	private XYMultipleSeriesRenderer seriesRenderer = new XYMultipleSeriesRenderer();

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public static String getFragment() {
		return fragment;
	}

	public static void setFragment(String f) {
		fragment = f;
	}

	/**
	 * Dataset and renderer of the chart most recently built by refreashLineChart.
	 */
	private XYMultipleSeriesDataset mDataSet;
	private XYMultipleSeriesRenderer mRefender;
	/**
	 * Created anew for each delete request so that its reply is delivered to handler.
	 */
	public Home_Setting_Model model;

	@SuppressLint({ "HandlerLeak", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// currentwss is dereferenced here, before any null check in this class.
		Log.e(TAG, "进来了" + currentwss.getMac());
		fragment5_1_switch_use_main = inflater.inflate(
				R.layout.fragment5_1_switch_use_main, container, false);

		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		// Hides a view that belongs to the host activity while this screen is shown.
		getActivity().findViewById(R.id.home_security_linear_one)
				.setVisibility(View.GONE);

		dbc = new DatabaseController(getActivity());
		image_change = false;
		weconnHttpFunction = new WeconnHttpFunction();
		// Sets the matching caller's currentPage to 1 and stores this instance in its fsum. An
		// unknown caller name registers nothing.
		if (getFragment().equalsIgnoreCase(
				"fragment5_1_smart_switch_list")) {
			Fragment5_1_smart_switch_list.currentPage = 1;
			Fragment5_1_smart_switch_list.fsum = this;
		} else if (getFragment().equalsIgnoreCase(
				"fragment4_8_2_selectCamera")) {
			Fragment4_8_2_selectCamera.currentPage = 1;
			Fragment4_8_2_selectCamera.fsum = this;
		} else if (getFragment().equalsIgnoreCase(
				"fragment_5_0_device_main")) {
			Fragment_5_0_device_main.currentPage = 1;
			Fragment_5_0_device_main.fsum = this;
		}
		setHandler(handler);
		// initUI must run first because initTask and onClick use the views it binds. initTask
		// makes the task tab the visible one.
		initUI();
		initTask();
		onClick();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG + "handler", "msg.what=" + msg.what);
				// The cases with numeric literals and a MAC in obj come from other code. Each acts
				// only when obj equals the current switch's MAC, ignoring case.
				switch (msg.what) {
				// Redraws the task list. The loading overlay is hidden here only when it is
				// showing and arg1 is 9.
				case 60012:
					if (currentwss.getMac().equalsIgnoreCase((String) msg.obj)) {
						refreashTimerTaskList();
						if (dialogUtil.isShowing() && msg.arg1 == 9) {
							setLoadingVisible(false,
									rl_fragment5_1_switch_use_main_task);
						}
						Log.e(TAG, "从查询语句回来的UI刷新，刷新的mac为" + msg.obj);
					}
					break;
				// Same redraw as 60012, but it hides a showing overlay regardless of arg1.
				case 60013:
					if (currentwss.getMac().equalsIgnoreCase((String) msg.obj)) {
						refreashTimerTaskList();
						if (dialogUtil.isShowing()) {
							setLoadingVisible(false,
									rl_fragment5_1_switch_use_main_task);
						}
						Log.e(TAG, "从查询语句回来的TaskUI刷新，刷新的mac为" + msg.obj);
					}
					break;
				// When arg1 is 0 or 2 and the overlay is up, hides it and asks weconnApi for the
				// switch's current task info.
				case 60014:
					if (currentwss.getMac().equalsIgnoreCase((String) msg.obj)) {
						if (msg.arg1 == 0 || msg.arg1 == 2) {
							if (dialogUtil.isShowing()) {
								setLoadingVisible(false,
										rl_fragment5_1_switch_use_main_task);
								weconnApi
										.getCurrentTimeTaskInfo(currentwss);
							}
						}
					}
					break;
				// Re-renders the live power label from currentwss.
				case 60016:
					if (currentwss.getMac().equalsIgnoreCase((String) msg.obj)) {
						refreshPower();
					}
					break;

				// Reply to model.resetDevice. arg1 1 means removed: it waits on weconnApi, drops
				// the switch from the home's list and leaves the screen. arg1 4 shows the failure
				// dialog and hands arg2 to ErrorCode.onDupLogin. Any other value only shows the
				// failure dialog.
				case DEL_SMART_SWITCH:
					setLoadingVisible(false,
							rl_fragment5_1_switch_use_main_settings);
					if (msg.arg1 == 1) {
						if (weconnApi != null) {
							weconnApi.waitCMDTimer(1000L);
						}
						// The loop keeps the position of the last list entry that isEquals the
						// current switch.
						int index = 0;
						for (int i = 0;i < C.getCurrentHome().getWifiSitchList().size();i++)
						{
							if (currentwss.isEquals(C.getCurrentHome().getWifiSitchList().get(i)))
							{
								index = i;
								Log.i(TAG, "reomve MAC"
										+ C.getCurrentHome().getWifiSitchList().get(i).getMac());
							}
						}
						C.getCurrentHome().getWifiSitchList().remove(index);
						goBack();
					} else if (msg.arg1 == 4) {
						showDeleteFailed();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						showDeleteFailed();
					}
					break;
				// On arg1 1 the edited text becomes the nickname and the title. Otherwise the
				// failure dialog appears and the field gets back editText, the text from before
				// its latest change. Both paths clear image_change.
				case SET_DEVICE_INFO:
					if (msg.arg1 == 1) {
						currentwss.setNickName(et_fragment5_1_switch_use_main_settings_switch_name
								.getText().toString());
						tv_fragment5_1_switch_use_main_title.setText(currentwss
								.getNickName());
						image_change = false;
					} else {
						showSettingFailed();
						et_fragment5_1_switch_use_main_settings_switch_name
								.setText(editText);
						image_change = false;
					}
					break;
				// Loading timeout: drops the overlay and re-enables the buttons, but leaves the
				// timer field as it is.
				case 3700:
					dialogUtil.cancelProgress(TAG);
					resetOnClick(true);
					break;

				// Keeps only the entries of nowYear. For example, if powerList holds months of
				// 2023 and 2024 and nowYear is 2024, only the 2024 months are charted. The year
				// arrows also post this message, so they redraw from the cached data without a new
				// request.
				case MSG_GET_POWER_SUCCESS:
					powerForUseList.clear();
					for (WeconnSmartSwitchPower wssp : powerList) {
						if (wssp.getYear() == nowYear) {
							powerForUseList.add(wssp);
						}
					}
					refreashLineChart();
					tv_fragment5_1_switch_use_main_energy_power_yeartotal
							.setText(yearTotal);
					break;
				// Clearing firstcomein makes getRefender show the no-data overlay instead of the
				// loading text.
				case MSG_GET_POWER_FAILED:
					firstcomein = false;
					refreashLineChart();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// The power chart's request thread answers on handler, so it starts once handler is made.
		initData();

		return fragment5_1_switch_use_main;
	}

	/**
	 * 初始化所有的UI控件
	 */
	private void initUI() {
		// Binds every view from the inflated layout. Then it sets the year label, the title and
		// permission-based visibility.
		tv__fragment5_1_switch_use_main_line = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv__fragment5_1_switch_use_main_line);
		tv_fragment5_1_switch_use_main_title = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv_fragment5_1_switch_use_main_title);
		bt_fragment5_1_switch_use_main_title_back = (Button) fragment5_1_switch_use_main
				.findViewById(R.id.bt_fragment5_1_switch_use_main_title_back);
		tv_fragment5_1_switch_use_main_title_back = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv_fragment5_1_switch_use_main_title_back);
		tv_fragment5_1_switch_use_main_choose_task = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv_fragment5_1_switch_use_main_choose_task);
		tv_fragment5_1_switch_use_main_choose_energy = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv_fragment5_1_switch_use_main_choose_energy);
		tv_fragment5_1_switch_use_main_choose_settings = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv_fragment5_1_switch_use_main_choose_settings);
		rl_fragment5_1_switch_use_main_task = (RelativeLayout) fragment5_1_switch_use_main
				.findViewById(R.id.rl_fragment5_1_switch_use_main_task);
		rl_fragment5_1_switch_use_main_task_no_task = (RelativeLayout) fragment5_1_switch_use_main
				.findViewById(R.id.rl_fragment5_1_switch_use_main_task_no_task);
		rl_fragment5_1_switch_use_main_task_have_task = (RelativeLayout) fragment5_1_switch_use_main
				.findViewById(R.id.rl_fragment5_1_switch_use_main_task_have_task);
		rl_fragment5_1_have_task_buttom = (RelativeLayout) fragment5_1_switch_use_main
				.findViewById(R.id.rl_fragment5_1_have_task_buttom);
		rl_fragment5_1_switch_use_main_settings = (RelativeLayout) fragment5_1_switch_use_main
				.findViewById(R.id.rl_fragment5_1_switch_use_main_settings);
		rl_fragment5_1_switch_use_main_energy_power_linechart_background = (RelativeLayout) fragment5_1_switch_use_main
				.findViewById(R.id.rl_fragment5_1_switch_use_main_energy_power_linechart_background);
		rl_fragment5_1_switch_use_main_energy = (RelativeLayout) fragment5_1_switch_use_main
				.findViewById(R.id.rl_fragment5_1_switch_use_main_energy);
		rl_fragment5_1_switch_use_main_warning = (RelativeLayout) fragment5_1_switch_use_main
				.findViewById(R.id.rl_fragment5_1_switch_use_main_warning);
		iv_fragment5_1_switch_use_main_task_no_task_add = (ImageView) fragment5_1_switch_use_main
				.findViewById(R.id.iv_fragment5_1_switch_use_main_task_no_task_add);
		iv_fragment5_1_switch_use_main_task_have_task_add_new_task = (ImageView) fragment5_1_switch_use_main
				.findViewById(R.id.iv_fragment5_1_switch_use_main_task_have_task_add_new_task);
		tv__fragment5_1_switch_use_main_settings = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv__fragment5_1_switch_use_main_settings);
		et_fragment5_1_switch_use_main_settings_switch_name = (EditText) fragment5_1_switch_use_main
				.findViewById(R.id.et_fragment5_1_switch_use_main_settings_switch_name);
		tv_fragment5_1_switch_use_main_energy_power_number = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv_fragment5_1_switch_use_main_energy_power_number);
		tv__fragment5_1_switch_use_main_settings_sn = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv__fragment5_1_switch_use_main_settings_sn);
		lv_fragment5_1_switch_use_main_task = (ListView) fragment5_1_switch_use_main
				.findViewById(R.id.lv_fragment5_1_switch_use_main_task);
		iv_fragment5_1_switch_use_main_settings_photo = (ImageView) fragment5_1_switch_use_main
				.findViewById(R.id.iv_fragment5_1_switch_use_main_settings_photo);
		civ_fragment5_1_switch_use_main_settings = (CircleImageView) fragment5_1_switch_use_main
				.findViewById(R.id.civ_fragment5_1_switch_use_main_settings);
		rl_fragment5_1_switch_use_main_energy_power_linechart_chart = (RelativeLayout) fragment5_1_switch_use_main
				.findViewById(R.id.rl_fragment5_1_switch_use_main_energy_power_linechart_chart);

		rl_fragment5_1_switch_use_main_energy_power_linechart_use = (RelativeLayout) fragment5_1_switch_use_main
				.findViewById(R.id.rl_fragment5_1_switch_use_main_energy_power_linechart_use);

		tv_fragment5_1_switch_use_main_energy_power_linechart_left = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv_fragment5_1_switch_use_main_energy_power_linechart_left);
		tv_fragment5_1_switch_use_main_energy_power_linechart_mid = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv_fragment5_1_switch_use_main_energy_power_linechart_mid);
		tv_fragment5_1_switch_use_main_energy_power_linechart_right = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv_fragment5_1_switch_use_main_energy_power_linechart_right);
		tv_fragment5_1_switch_use_main_energy_power_yeartotal = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv_fragment5_1_switch_use_main_energy_power_yeartotal);
		tv_fragment5_1_switch_use_main_energy_power_linechart_chart_load_data = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv_fragment5_1_switch_use_main_energy_power_linechart_chart_load_data);
		tv_fragment5_1_switch_use_main_energy_power_linechart_chart_no_data = (TextView) fragment5_1_switch_use_main
				.findViewById(R.id.tv_fragment5_1_switch_use_main_energy_power_linechart_chart_no_data);

		// Taken from the device's default time zone, so the chart opens on the local current year.
		nowYear = Calendar.getInstance(TimeZone.getDefault()).get(
				Calendar.YEAR);
		// Greek locale ("el") gets a smaller task-tab label.
		if (getResources().getConfiguration().locale.getLanguage().equals("el")) {
			tv_fragment5_1_switch_use_main_choose_task.setTextSize(13);
		}
		// With firstcomein true and havedata false, the first chart drawn shows the loading state.
		firstcomein = true;
		havedata = false;
		// Makes the keyboard's action key report IME_ACTION_DONE, which the editor-action listener
		// handles as a save.
		et_fragment5_1_switch_use_main_settings_switch_name
				.setImeOptions(EditorInfo.IME_ACTION_DONE);
		tv_fragment5_1_switch_use_main_energy_power_linechart_mid
				.setText(String.valueOf(nowYear));
		// The title falls back to the MAC when the nickname is null or empty.
		if (currentwss.getNickName() == null
				|| currentwss.getNickName().equalsIgnoreCase("")) {
			tv_fragment5_1_switch_use_main_title.setText(currentwss.getMac());
		} else {
			tv_fragment5_1_switch_use_main_title.setText(currentwss.getNickName());
		}

		// Users whose jurisdiction is "1" never see the delete row or its divider line.
		if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
			tv__fragment5_1_switch_use_main_line.setVisibility(View.GONE);
			tv__fragment5_1_switch_use_main_settings.setVisibility(View.GONE);
		}

		// The task panel starts hidden; initTask makes it visible again right after initUI.
		rl_fragment5_1_switch_use_main_task.setVisibility(View.GONE);
	}

	private void initData() {
		// Draws an empty chart in its loading state first. It then starts the HTTP request, whose
		// reply redraws the chart, and fills the task list, power label, photo and name.
		refreashLineChart();
		refreshLineChart();
		refreashTimerTaskList();
		refreshPower();
		refreashPhotoanNickName();
	}

	/**
	 * Rebuilds the dataset from powerForUseList and the renderer, sets the fill gradient through
	 * Yaohui, and adds a new chart view to the container. With no data the gradient ends at half
	 * the container width, which is 0 before layout. Otherwise a zero width falls back to 960, so
	 * the gradient ends at 480.
	 */
	private void refreashLineChart() {
		tv_fragment5_1_switch_use_main_energy_power_linechart_mid
				.setText(String.valueOf(nowYear));
		mDataSet = getDataSet(powerForUseList);
		mRefender = getRefender();
		Yaohui.setYaohui(true);
		if (powerForUseList.size() == 0) {
			Yaohui.setLg(new LinearGradient(0, 0, 0,
					rl_fragment5_1_switch_use_main_energy_power_linechart_chart
							.getWidth() / 2, Color.parseColor("#9EE7F0"),
					Color.parseColor("#AAB6DC"), Shader.TileMode.MIRROR));
		} else {
			width = rl_fragment5_1_switch_use_main_energy_power_linechart_chart
					.getWidth();
			if (width == 0)
				width = 960;
			Log.e(TAG, "width1:" + width);
			Yaohui.setLg(new LinearGradient(0, 0, 0, width / 2, Color
					.parseColor("#9EE7F0"), Color.parseColor("#AAB6DC"),
					Shader.TileMode.MIRROR));
		}
		// The chart view is made only while the fragment is attached to an activity.
		if (getActivity() != null) {
			chartView = ChartFactory.getLineChartView(getActivity(), mDataSet,
					mRefender);
			rl_fragment5_1_switch_use_main_energy_power_linechart_chart
					.addView(chartView);
		}

	}

	/**
	 * Loads the photo saved for this MAC from the database; when there is no record, the path is
	 * empty or the file cannot be read, the default switch drawable is used. It then fills the MAC
	 * row and the name field, using the MAC when there is no nickname, and attaches the edit
	 * listeners.
	 */
	private void refreashPhotoanNickName() {
		Logo logo = dbc.selectLogoByHostKey(currentwss.getMac());
		if (logo != null && !logo.getLocalPath().equals("")) {
			Bitmap ipuLogo = ImageProcess.getImage(logo.getLocalPath());
			if (ipuLogo != null) {
				civ_fragment5_1_switch_use_main_settings.setImageBitmap(ipuLogo);
			} else {
				civ_fragment5_1_switch_use_main_settings
						.setBackground(getActivity().getResources()
								.getDrawable(R.drawable.deflaut_switch_picture));

				Log.e(TAG + ":init", "photo file is null");
			}
		} else {
			civ_fragment5_1_switch_use_main_settings.setBackground(getActivity()
					.getResources().getDrawable(R.drawable.deflaut_switch_picture));
			Log.e(TAG + ":init", "logo is null");
		}
		if (currentwss != null) {
			tv__fragment5_1_switch_use_main_settings_sn.setText("MAC: "
					+ currentwss.getMac());
			if (currentwss.getNickName() == null
					|| currentwss.getNickName().equals("")) {
				et_fragment5_1_switch_use_main_settings_switch_name
						.setText(currentwss.getMac());
			} else {
				et_fragment5_1_switch_use_main_settings_switch_name
						.setText(currentwss.getNickName());
			}
		}

		et_fragment5_1_switch_use_main_settings_switch_name
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						// Keeps the text as it was before each change, so afterTextChanged and
						// onEditorAction can compare against it.
						editText = et_fragment5_1_switch_use_main_settings_switch_name
								.getText().toString();
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The comparison ignores case, so changing "Lamp" to "lamp" does not mark
						// the name as changed.
						if (!et_fragment5_1_switch_use_main_settings_switch_name
								.getText().toString()
								.equalsIgnoreCase(editText))
							image_change = true;
					}
				});

		et_fragment5_1_switch_use_main_settings_switch_name
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						{
							// Send, Done, or a hardware Enter key-down all count as confirming the
							// name.
							if (actionId == EditorInfo.IME_ACTION_SEND
									|| actionId == EditorInfo.IME_ACTION_DONE
									|| ((event != null)
											&& (KeyEvent.KEYCODE_ENTER == event
													.getKeyCode()) && (KeyEvent.ACTION_DOWN == event
											.getAction()))) {
								Log.e(TAG, "点击回车键，进行修改了");
								dismiss_Keybord();
								// Sends only when the text differs from editText; otherwise only
								// the keyboard is hidden.
								if (!et_fragment5_1_switch_use_main_settings_switch_name
										.getText().toString()
										.equalsIgnoreCase(editText)) {
									image_change = true;
									setSmartSwitchInfo();
								}
							}
						}
						// Returning false leaves the default editor action handling in place.
						return false;
					}
				});
	}

	@SuppressLint("NewApi")
	private void onClick() {
		et_fragment5_1_switch_use_main_settings_switch_name
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dropping focusability and then enabling focus-in-touch-mode before
						// requesting focus from touch re-focuses the field on each tap.
						et_fragment5_1_switch_use_main_settings_switch_name.setFocusable(false);
						et_fragment5_1_switch_use_main_settings_switch_name.setFocusableInTouchMode(true);
						et_fragment5_1_switch_use_main_settings_switch_name.requestFocusFromTouch();
						et_fragment5_1_switch_use_main_settings_switch_name.getOnFocusChangeListener();
					}
				});
		// Tapping the settings panel hides the keyboard, removes focus from the name field and
		// tries a save. The save sends nothing unless image_change is set.
		rl_fragment5_1_switch_use_main_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				et_fragment5_1_switch_use_main_settings_switch_name.setFocusable(false);
				et_fragment5_1_switch_use_main_settings_switch_name.setFocusableInTouchMode(true);
				setSmartSwitchInfo();
			}
		});
		bt_fragment5_1_switch_use_main_title_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		tv_fragment5_1_switch_use_main_title_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});

		// The checks run in this order: non-administrator toast (jurisdiction "1"), then the
		// offline dialog (connection status 0), then creation only if a free slot exists. With no
		// free slot the tap does nothing. The add/edit fragment gets a new task carrying taskNum
		// through its static fields.
		iv_fragment5_1_switch_use_main_task_no_task_add
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (C.getCurrentUser(TAG).getJurisdiction()
								.equals("1")) {
							Toast.show(getActivity(),
									getResources()
											.getString(
													R.string.You_are_not_the_administrator),
									1000);
						} else if (currentwss.getConnectionStatus() == 0)
							showDeviceOutLine();
						else if (taskNumList.size() != 0) {
							Fragment5_1_add_and_edit_task.isCreat = true;
							Fragment5_1_add_and_edit_task.timeTask = new SmartSwitchTimerTask();
							Fragment5_1_add_and_edit_task.currentSmartSwitch = currentwss;
							Fragment5_1_add_and_edit_task.weconnApi = weconnApi;
							Fragment5_1_add_and_edit_task.timeTask
									.setTaskNumber(taskNum);
							Log.e(TAG, "taskNum" + taskNum);
							FragmentFactory.getFragmentInstance(
									getFragmentManager(),
									"fragment5_1_add_and_edit_task");
						}

					}
				});
		// Unlike the no-task button, the free-slot check runs before the offline check here, and
		// having no slot shows the force-add dialog.
		iv_fragment5_1_switch_use_main_task_have_task_add_new_task
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (C.getCurrentUser(TAG).getJurisdiction()
								.equals("1")) {
							Toast.show(getActivity(),
									getResources()
											.getString(
													R.string.You_are_not_the_administrator),
									1000);
						} else if (taskNumList.size() == 0)
							showDeviceForceAdd();
						else if (currentwss.getConnectionStatus() == 0)
							showDeviceOutLine();
						else {
							Fragment5_1_add_and_edit_task.isCreat = true;
							Fragment5_1_add_and_edit_task.timeTask = new SmartSwitchTimerTask();
							Fragment5_1_add_and_edit_task.currentSmartSwitch = currentwss;
							Fragment5_1_add_and_edit_task.weconnApi = weconnApi;
							Fragment5_1_add_and_edit_task.timeTask
									.setTaskNumber(taskNum);
							Log.e(TAG, "taskNum" + taskNum);
							FragmentFactory.getFragmentInstance(
									getFragmentManager(),
									"fragment5_1_add_and_edit_task");
						}

					}
				});
		// Opens the bottom photo menu; its buttons lead to onActivityResult.
		civ_fragment5_1_switch_use_main_settings
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss_Keybord();
						showPopupWindow();
					}
				});
		// Each tab calls a method that greys all tabs, hides all panels and then highlights its
		// own.
		tv_fragment5_1_switch_use_main_choose_task
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initTask();
					}
				});

		tv_fragment5_1_switch_use_main_choose_energy
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initEnergy();
					}
				});
		tv_fragment5_1_switch_use_main_choose_settings
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initSettings();
					}
				});
		tv__fragment5_1_switch_use_main_settings
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleleteDeivce();
					}
				});
		// The arrows change nowYear and redraw from the cached powerList; no new request is made.
		// Going from 2024 left gives 2023, which may chart as all zeros.
		tv_fragment5_1_switch_use_main_energy_power_linechart_left
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						nowYear--;
						handler.sendEmptyMessage(MSG_GET_POWER_SUCCESS);
					}
				});
		tv_fragment5_1_switch_use_main_energy_power_linechart_right
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						nowYear++;
						handler.sendEmptyMessage(MSG_GET_POWER_SUCCESS);
					}
				});

	}

	/**
	 * 显示删除设备的对话框
	 */
	private void showDeleleteDeivce() {
		// On first use the dialog is built with listener type 1, whose delete runs from noOnclick.
		if (deleteDeiveceDialog == null) {
			DialogClickListener listener = new DialogClickListener(1);
			deleteDeiveceDialog = da.init(getActivity(), "", getString(R.string.smart_switch_remove_device_dia),
					getString(R.string.Cancel), getString(R.string.Yes),
					listener, true);
		} else if (!deleteDeiveceDialog.isShowing()) {
			deleteDeiveceDialog.show();
		}
	}

	/**
	 * Type 2 dialog shown when a task action is tried while connection status is 0.
	 */
	private void showDeviceOutLine() {
		if (showDeviceOutLineDialog == null) {
			DialogClickListener listener = new DialogClickListener(2);
			showDeviceOutLineDialog = da.init(getActivity(), "", getActivity()
					.getResources().getString(R.string.smart_switch_out_line),
					getString(R.string.OK), "", listener, true);
		} else if (!showDeviceOutLineDialog.isShowing()) {
			showDeviceOutLineDialog.show();
		}
	}

	/**
	 * Type 3 dialog shown when adding a task while no empty task slot remains.
	 */
	private void showDeviceForceAdd() {
		if (showDeviceForceAddDialog == null) {
			DialogClickListener listener = new DialogClickListener(3);
			showDeviceForceAddDialog = da.init(getActivity(), "", getActivity()
					.getResources()
					.getString(R.string.smart_switch_force_add),
					getString(R.string.OK), "", listener, true);
		} else if (!showDeviceForceAddDialog.isShowing()) {
			showDeviceForceAddDialog.show();
		}
	}

	private Dialog settingFailedDialog = null, deleteFailedDialog = null;

	/**
	 * Shown when a save is tried with an empty name; its yes button puts the stored name back
	 * (type 4).
	 */
	private void showNickNameDialog() {
		if (showNickNameDialog == null) {
			DialogClickListener listener = new DialogClickListener(4);
			showNickNameDialog = da.init(getActivity(), getActivity()
					.getResources().getString(R.string.smart_switch_warning),
					getResources()
							.getString(R.string.smart_switch_warning_info),
					getString(R.string.OK), "", listener, true);
		} else if (!showNickNameDialog.isShowing()) {
			showNickNameDialog.show();
		}
	}

	/**
	 * Type 5 dialog used for every failed delete reply.
	 */
	private void showDeleteFailed() {
		if (deleteFailedDialog == null) {
			DialogClickListener listener = new DialogClickListener(5);
			deleteFailedDialog = da.init(getActivity(), "",
					getString(R.string.scan_unable_delete_device), "",
					getString(R.string.OK), listener, true);
		} else if (!deleteFailedDialog.isShowing()) {
			deleteFailedDialog.show();
		}
	}

	/**
	 * Type 7 dialog used when the SET_DEVICE_INFO reply is not success.
	 */
	private void showSettingFailed() {
		if (settingFailedDialog == null) {
			DialogClickListener listener = new DialogClickListener(7);
			settingFailedDialog = da.init(getActivity(), "",
					getString(R.string.scan_unable_setting_device), "",
					getString(R.string.OK), listener, true);
		} else if (!settingFailedDialog.isShowing()) {
			settingFailedDialog.show();
		}
	}

	/**
	 * Routes dialog buttons by the type number given at construction. Only type 4 (yes) and type 1
	 * (no) do anything beyond logging.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private int dialogType;

		public DialogClickListener(int type) {
			this.dialogType = type;
		}

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);

			if (dialogType == 1) {
			} else if (dialogType == 2) {
			} else if (dialogType == 3) {

			} else if (dialogType == 4) {
				// Restores the nickname into the field, or the MAC when the nickname is empty.
				if (!currentwss.getNickName().equalsIgnoreCase("")) {
					et_fragment5_1_switch_use_main_settings_switch_name
							.setText(currentwss.getNickName());
				} else {
					et_fragment5_1_switch_use_main_settings_switch_name
							.setText(currentwss.getMac());
				}
			} else if (dialogType == 7) {

			}

		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
			// Sends the delete request with DEL_SMART_SWITCH as the reply code. It then shows the
			// overlay on the settings panel, which also arms the 6-second timeout.
			if (dialogType == 1) {
				model = new Home_Setting_Model(getActivity(), handler);
				model.resetDevice(getActivity(), handler, DEL_SMART_SWITCH, currentwss.getMac(),
						"2");
				setLoadingVisible(true, rl_fragment5_1_switch_use_main_settings);
			} else if (dialogType == 5) {

			} else if (dialogType == 7) {

			}

		}
	}

	private void initTask() {
		// resetTitle runs first so that only this tab ends up highlighted and only its panel
		// visible.
		resetTitle();
		tv_fragment5_1_switch_use_main_choose_task
				.setTextColor(Color.parseColor("#ffffffff"));
		tv_fragment5_1_switch_use_main_choose_task.setBackgroundColor(Color
				.parseColor("#99cc33"));
		rl_fragment5_1_switch_use_main_task.setVisibility(View.VISIBLE);
	}

	private void initEnergy() {
		resetTitle();
		tv_fragment5_1_switch_use_main_choose_energy
				.setTextColor(Color.parseColor("#ffffffff"));
		tv_fragment5_1_switch_use_main_choose_energy.setBackgroundColor(Color
				.parseColor("#99cc33"));
		rl_fragment5_1_switch_use_main_energy.setVisibility(View.VISIBLE);
	}

	/**
	 * Jurisdiction "1" users get the warning panel instead of the settings panel.
	 */
	private void initSettings() {
		resetTitle();
		tv_fragment5_1_switch_use_main_choose_settings
				.setTextColor(Color.parseColor("#ffffffff"));
		tv_fragment5_1_switch_use_main_choose_settings.setBackgroundColor(Color
				.parseColor("#99cc33"));
		if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
			rl_fragment5_1_switch_use_main_warning.setVisibility(View.VISIBLE);
		} else {
			rl_fragment5_1_switch_use_main_settings.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 画面返回到上一层
	 */
	public void goBack() {
		// When the photo menu is open, back only closes it. Otherwise it tries to save and then
		// returns to the caller named in fragment. The save reply arrives later through handler.
		if (pop != null && pop.isShowing())
			pop.dismiss();
		else {
			setSmartSwitchInfo();
			FragmentFactory.getFragmentInstance(getFragmentManager(), fragment);
		}
	}

	/**
	 * An empty name shows the warning dialog and sends nothing; a name of spaces is not empty
	 * here, although onPause trims it. With a name and image_change set, it reads the saved logo
	 * if any, builds the payload with getOtherJSON and sends it with reply code SET_DEVICE_INFO.
	 */
	private void setSmartSwitchInfo() {
		if (et_fragment5_1_switch_use_main_settings_switch_name.getText()
				.toString().equalsIgnoreCase("")) {
			showNickNameDialog();
		} else {
			Bitmap bitmap = null;
			if (image_change) {
				Logo logo = dbc.selectLogoByHostKey(currentwss.getMac());
				if ((logo != null) && (logo.getLocalPath() != null)
						&& (!logo.getLocalPath().equals(""))) {
					Log.e(TAG + "goBack", "logo path = " + logo.getLocalPath());
					bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (bitmap != null) {
						Log.i(TAG + "goBack", "bitmap is not null");
					} else {
						Log.i(TAG + "goBack", "bitmap is null");
					}
				}
				// The payload carries the firmware version, the text now in the field, the current
				// time in milliseconds and the logo bitmap, which may be null.
				weconnHttpFunction.setDeviceInfo(getActivity(), handler,
						SET_DEVICE_INFO, C.getCurrentHome().getHomeID(),
						currentwss.getMac(), "5", getOtherJSON(
								currentwss.getFirmwareVersion(),
								et_fragment5_1_switch_use_main_settings_switch_name
										.getText().toString(),
								System.currentTimeMillis(), bitmap).toString());
			}
		}

	}

	/**
	 * 进行重置界面
	 */
	private void resetTitle() {
		// Greys all three tab labels and hides all four panels, including the warning panel,
		// before one tab is highlighted.
		tv_fragment5_1_switch_use_main_choose_task.setBackgroundColor(Color
				.parseColor("#ffffff"));
		tv_fragment5_1_switch_use_main_choose_task.setTextColor(Color
				.parseColor("#7d7d7d"));
		tv_fragment5_1_switch_use_main_choose_energy.setBackgroundColor(Color
				.parseColor("#ffffff"));
		tv_fragment5_1_switch_use_main_choose_energy.setTextColor(Color
				.parseColor("#7d7d7d"));
		tv_fragment5_1_switch_use_main_choose_settings.setBackgroundColor(Color
				.parseColor("#ffffff"));
		tv_fragment5_1_switch_use_main_choose_settings.setTextColor(Color
				.parseColor("#7d7d7d"));
		rl_fragment5_1_switch_use_main_task.setVisibility(View.GONE);
		rl_fragment5_1_switch_use_main_settings.setVisibility(View.GONE);
		rl_fragment5_1_switch_use_main_energy.setVisibility(View.GONE);
		rl_fragment5_1_switch_use_main_warning.setVisibility(View.GONE);
	}

	/**
	 * Camera and gallery start activities whose results come back to onActivityResult as request
	 * codes 168 and 169. Every branch, unknown ids included, closes the popup.
	 */
	class btnOnclick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			Log.i(TAG, "btnOnclick view.getId()==" + view.getId());
			switch (view.getId()) {
			case R.id.userinfo_dia_photo:
				TakePictureUtil.doTakePhoto(Fragment5_1_switch_use_main.this);
				dismissPopupWindow();
				break;
			case R.id.userinfo_dia_choose:
				Log.e(TAG, "android.os.Build.VERSION.SDK_INT "
						+ android.os.Build.VERSION.SDK_INT);
				TakePictureUtil
						.doPickPhotoFromGallery(Fragment5_1_switch_use_main.this);
				dismissPopupWindow();
				break;
			case R.id.userinfo_dia_cancel:
				dismissPopupWindow();
				break;
			default:
				dismissPopupWindow();
				break;
			}
		}

	}

	/**
	 * 显示底部菜单
	 */
	private void showPopupWindow() {
		// Builds a new full-screen popup for each call with a black background at alpha 80 of 255,
		// anchored to the bottom of the window through the photo view. Only this newest popup is
		// kept in pop, which goBack and dismissPopupWindow check.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.setting_custom_menu, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.BLACK);
		view.getBackground().setAlpha(80);

		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		/* 动画效果 从底部弹起 */
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop.setBackgroundDrawable(getActivity().getResources().getDrawable(
				R.drawable.pop_menu_bg));
		btn_dia_cancel = (Button) view.findViewById(R.id.userinfo_dia_cancel);
		btn_dia_cancel.setOnClickListener(btn_onclick);
		btn_dia_choose = (Button) view.findViewById(R.id.userinfo_dia_choose);
		btn_dia_choose.setOnClickListener(btn_onclick);
		btn_dia_photo = (Button) view.findViewById(R.id.userinfo_dia_photo);
		btn_dia_photo.setOnClickListener(btn_onclick);

		pop.showAtLocation(
				(View) fragment5_1_switch_use_main
						.findViewById(R.id.civ_fragment5_1_switch_use_main_settings),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 收起键盘
	 */
	private void dismiss_Keybord() {
		// Hides the keyboard using the name field's window token.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				et_fragment5_1_switch_use_main_settings_switch_name
						.getWindowToken(), 0);
	}

	/**
	 * 隐藏pop菜单
	 */
	private void dismissPopupWindow() {
		// Safe to call when no popup was ever created.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	/**
	 * Renders each configured timer task as a row with its times, weekday text and an enable
	 * toggle. Row taps open the task for editing.
	 */
	class SmartSwtichAdapter extends BaseAdapter {
		private ArrayList<SmartSwitchTimerTask> smartswitchlist;
		private Context context;
		private WeconnSmartSwitch ss;

		public SmartSwtichAdapter(
				Context context,
				WeconnSmartSwitch ss,
				ArrayList<SmartSwitchTimerTask> smartswitchTimerTaskList) {
			this.smartswitchlist = smartswitchTimerTaskList;
			this.context = context;
			this.ss = ss;
		}

		@Override
		public int getCount() {
			return smartswitchlist.size();
		}

		@Override
		public Object getItem(int position) {
			return smartswitchlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse convertView when one is given and inflate the row layout otherwise.
			final SmartSwitchTimerTask sstt = smartswitchlist.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.smart_switch_info, parent, false);
			}
			TextView tv_smart_switch_info_onooff = (TextView) ViewHolder.get(
					convertView, R.id.tv_smart_switch_info_onooff);
			TextView tv_smart_switch_info_onooff_st = (TextView) ViewHolder
					.get(convertView, R.id.tv_smart_switch_info_onooff_st);
			TextView tv_smart_switch_info_onooff_st_2 = (TextView) ViewHolder
					.get(convertView, R.id.tv_smart_switch_info_onooff_st_2);
			TextView tv_smart_switch_info_onooff_st_3 = (TextView) ViewHolder
					.get(convertView, R.id.tv_smart_switch_info_onooff_st_3);
			TextView tv_smart_switch_info_onooff2 = (TextView) ViewHolder.get(
					convertView, R.id.tv_smart_switch_info_onooff2);
			TextView tv_smart_switch_info_onooff_et = (TextView) ViewHolder
					.get(convertView, R.id.tv_smart_switch_info_onooff_et);
			TextView tv_smart_switch_info_onooff_et_2 = (TextView) ViewHolder
					.get(convertView, R.id.tv_smart_switch_info_onooff_et_2);

			TextView tv_smart_switch_info_week = (TextView) ViewHolder.get(
					convertView, R.id.tv_smart_switch_info_week);

			final ImageView iv_smart_switch_info_onoff = (ImageView) ViewHolder.get(
					convertView, R.id.iv_smart_switch_info_onoff);
			RelativeLayout rl_smart_switch_left = (RelativeLayout) ViewHolder
					.get(convertView, R.id.rl_smart_switch_left);

			// Duration 0 means a single action: only the on or the off label and the first action
			// time are shown. The time string must be at least 8 characters long, because
			// characters 0–4 and 6–7 go to two labels.
			if (sstt.getDurningTime() == 0) {
				tv_smart_switch_info_onooff_st_3.setVisibility(View.INVISIBLE);
				tv_smart_switch_info_onooff2.setVisibility(View.INVISIBLE);
				tv_smart_switch_info_onooff_et.setVisibility(View.INVISIBLE);
				tv_smart_switch_info_onooff_et_2.setVisibility(View.INVISIBLE);
				String time = WeconnAPI
						.longToStringForWeconnSmartSwitch(sstt
								.getFirstActionTime());
				if (sstt.getIsopen() == 1) {
					tv_smart_switch_info_onooff.setText(getActivity()
							.getResources().getText(
									R.string.smart_switch_task_on));
					tv_smart_switch_info_onooff_st.setText(time.substring(0, 5));
					tv_smart_switch_info_onooff_st_2.setText(time.substring(6,
							8));
				} else if (sstt.getIsopen() == 0) {
					tv_smart_switch_info_onooff.setText(getActivity()
							.getResources().getText(
									R.string.smart_switch_task_off));
					tv_smart_switch_info_onooff_st.setText(time.substring(0, 5));
					tv_smart_switch_info_onooff_st_2.setText(time.substring(6,
							8));
				}
			} else {
				// With a duration, the on label always shows the turn-on time. For isopen 1 that
				// is the first action time T and off is T+D. For isopen 0 the switch goes off at T
				// and back on at T+D, so the two times swap places.
				tv_smart_switch_info_onooff.setText(getActivity()
						.getResources().getText(R.string.smart_switch_task_on));
				tv_smart_switch_info_onooff2.setText(getActivity()
						.getResources()
						.getText(R.string.smart_switch_task_off));
				tv_smart_switch_info_onooff_st_3.setVisibility(View.VISIBLE);
				tv_smart_switch_info_onooff2.setVisibility(View.VISIBLE);
				tv_smart_switch_info_onooff_et.setVisibility(View.VISIBLE);
				tv_smart_switch_info_onooff_et_2.setVisibility(View.VISIBLE);
				if (sstt.getIsopen() == 0) {
					tv_smart_switch_info_onooff_st.setText(WeconnAPI
							.longToStringForWeconnSmartSwitch(
									sstt.getFirstActionTime()
											+ sstt.getDurningTime()).substring(
									0, 5));
					tv_smart_switch_info_onooff_st_2.setText(WeconnAPI
							.longToStringForWeconnSmartSwitch(
									sstt.getFirstActionTime()
											+ sstt.getDurningTime()).substring(
									6, 8));
					tv_smart_switch_info_onooff_et.setText(WeconnAPI
							.longToStringForWeconnSmartSwitch(
									sstt.getFirstActionTime()).substring(0, 5));
					tv_smart_switch_info_onooff_et_2.setText(WeconnAPI
							.longToStringForWeconnSmartSwitch(
									sstt.getFirstActionTime()).substring(6, 8));
				} else if (sstt.getIsopen() == 1) {
					tv_smart_switch_info_onooff_st.setText(WeconnAPI
							.longToStringForWeconnSmartSwitch(
									sstt.getFirstActionTime()).substring(0, 5));
					tv_smart_switch_info_onooff_st_2.setText(WeconnAPI
							.longToStringForWeconnSmartSwitch(
									sstt.getFirstActionTime()).substring(6, 8));
					tv_smart_switch_info_onooff_et.setText(WeconnAPI
							.longToStringForWeconnSmartSwitch(
									sstt.getFirstActionTime()
											+ sstt.getDurningTime()).substring(
									0, 5));
					tv_smart_switch_info_onooff_et_2.setText(WeconnAPI
							.longToStringForWeconnSmartSwitch(
									sstt.getFirstActionTime()
											+ sstt.getDurningTime()).substring(
									6, 8));
				}
			}
			tv_smart_switch_info_week.setText(weekToString(sstt));
			if (sstt.getIsUse() == 1)
				iv_smart_switch_info_onoff.setImageDrawable(getActivity()
						.getResources().getDrawable(R.drawable.switch_on));
			else
				iv_smart_switch_info_onoff.setImageDrawable(getActivity()
						.getResources().getDrawable(R.drawable.switch_off));
			// Opens the add/edit fragment on this existing task (isCreat false), after the
			// permission and offline checks.
			rl_smart_switch_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (C.getCurrentUser(TAG).getJurisdiction()
							.equals("1")) {
						Toast.show(getActivity(),
								getResources()
										.getString(
												R.string.You_are_not_the_administrator),
								1000);
					} else if (currentwss.getConnectionStatus() == 0)
						showDeviceOutLine();
					else {
						Fragment5_1_add_and_edit_task.isCreat = false;
						Fragment5_1_add_and_edit_task.timeTask = sstt;
						Fragment5_1_add_and_edit_task.currentSmartSwitch = currentwss;
						Fragment5_1_add_and_edit_task.weconnApi = weconnApi;
						FragmentFactory.getFragmentInstance(
								getFragmentManager(),
								"fragment5_1_add_and_edit_task");
					}
				}
			});

			iv_smart_switch_info_onoff
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// There is no permission check here, only the offline check. The
							// toggle flips isUse locally and updates the icon before any reply. It
							// then resends the whole task with the new enable value and shows the
							// overlay, which a 60012/60013/60014 reply or the 6-second timeout
							// clears.
							if (currentwss.getConnectionStatus() == 0)
								showDeviceOutLine();
							else {
								if (sstt.getIsUse() == 0) {
									iv_smart_switch_info_onoff
											.setImageDrawable(getActivity()
													.getResources()
													.getDrawable(
															R.drawable.switch_on));
									sstt.setIsUse(1);
									weconnApi.createTimeTaskInfo(
											getActivity(),
											sstt.getTaskNumber(),
											sstt.getWeek(),
											sstt.isOpentime(),
											sstt.getOpenhour(),
											sstt.getOpenminute(),
											sstt.isClosetime(),
											sstt.getClosehour(),
											sstt.getCloseminute(), 1,
											currentwss);

									setLoadingVisible(true,
											rl_fragment5_1_switch_use_main_task);
									Log.e(TAG,
											"开sstt.getTaskNumber()："
													+ sstt.getTaskNumber());
									Log.e(TAG, "开sstt.getWeek()："
											+ sstt.getWeek());
									Log.e(TAG, "开sstt.isOpentime()："
											+ sstt.isOpentime());
									Log.e(TAG, "开sstt.getOpenhour()："
											+ sstt.getOpenhour());
									Log.e(TAG, "开sstt.getOpenminute()："
											+ sstt.getOpenminute());
									Log.e(TAG, "开sstt.isClosetime()："
											+ sstt.isClosetime());
									Log.e(TAG, "开sstt.getTaskNumber()："
											+ sstt.getClosehour());
									Log.e(TAG, "开sstt.getCloseminute()："
											+ sstt.getCloseminute());
									Log.e(TAG, "开sstt.getIsUse()："
											+ sstt.getIsUse());
								} else {
									iv_smart_switch_info_onoff
											.setImageDrawable(getActivity()
													.getResources()
													.getDrawable(
															R.drawable.switch_off));
									sstt.setIsUse(0);
									weconnApi.createTimeTaskInfo(
											getActivity(),
											sstt.getTaskNumber(),
											sstt.getWeek(),
											sstt.isOpentime(),
											sstt.getOpenhour(),
											sstt.getOpenminute(),
											sstt.isClosetime(),
											sstt.getClosehour(),
											sstt.getCloseminute(), 0,
											currentwss);
									setLoadingVisible(true,
											rl_fragment5_1_switch_use_main_task);
									Log.e(TAG,
											"关sstt.getTaskNumber()："
													+ sstt.getTaskNumber());
									Log.e(TAG, "关sstt.getWeek()："
											+ sstt.getWeek());
									Log.e(TAG, "关sstt.isOpentime()："
											+ sstt.isOpentime());
									Log.e(TAG, "关sstt.getOpenhour()："
											+ sstt.getOpenhour());
									Log.e(TAG, "关sstt.getOpenminute()："
											+ sstt.getOpenminute());
									Log.e(TAG, "关sstt.isClosetime()："
											+ sstt.isClosetime());
									Log.e(TAG, "关sstt.getTaskNumber()："
											+ sstt.getClosehour());
									Log.e(TAG, "关sstt.getCloseminute()："
											+ sstt.getCloseminute());
									Log.e(TAG, "关sstt.getIsUse()："
											+ sstt.getIsUse());
								}
							}
						}
					});
			return convertView;
		}
	}

	public String weekToString(SmartSwitchTimerTask sstt) {
		// The week mask may be replaced by leftWeek or rightWeek, depending on a reference hour
		// minus WeconnAPI.doWithTime(). There is no replacement when that value is 0 or the mask
		// is 255 or 127. The reference hour is the later of open and close hour for duration
		// tasks; for single actions it is the close hour when isopen is 0 and the open hour when
		// isopen is 1.
		int week = sstt.getWeek();
		if (WeconnAPI.doWithTime() == 0 || week == 255 || week == 127) {
		} else if (sstt.getDurningTime() != 0) {
			if (sstt.getOpenhour() >= sstt.getClosehour()) {
				// A result of 24 or more uses leftWeek, a negative result uses rightWeek, and 0–23
				// keeps the mask. For example, an open hour of 2 with an offset of 5 gives -3, so
				// rightWeek is used.
				if (sstt.getOpenhour() - WeconnAPI.doWithTime() >= 24) {
					week = sstt.leftWeek(sstt.isMonday(sstt.getWeek()),
							sstt.isTuesday(sstt.getWeek()),
							sstt.isWednesday(sstt.getWeek()),
							sstt.isThursday(sstt.getWeek()),
							sstt.isFriday(sstt.getWeek()),
							sstt.isSaturday(sstt.getWeek()),
							sstt.isSunday(sstt.getWeek()));
				} else if (sstt.getOpenhour() - WeconnAPI.doWithTime() < 0) {
					week = sstt.rightWeek(sstt.isMonday(sstt.getWeek()),
							sstt.isTuesday(sstt.getWeek()),
							sstt.isWednesday(sstt.getWeek()),
							sstt.isThursday(sstt.getWeek()),
							sstt.isFriday(sstt.getWeek()),
							sstt.isSaturday(sstt.getWeek()),
							sstt.isSunday(sstt.getWeek()));
				}
			} else {
				if (sstt.getClosehour() - WeconnAPI.doWithTime() >= 24) {
					week = sstt.leftWeek(sstt.isMonday(sstt.getWeek()),
							sstt.isTuesday(sstt.getWeek()),
							sstt.isWednesday(sstt.getWeek()),
							sstt.isThursday(sstt.getWeek()),
							sstt.isFriday(sstt.getWeek()),
							sstt.isSaturday(sstt.getWeek()),
							sstt.isSunday(sstt.getWeek()));
				} else if (sstt.getClosehour() - WeconnAPI.doWithTime() < 0) {
					week = sstt.rightWeek(sstt.isMonday(sstt.getWeek()),
							sstt.isTuesday(sstt.getWeek()),
							sstt.isWednesday(sstt.getWeek()),
							sstt.isThursday(sstt.getWeek()),
							sstt.isFriday(sstt.getWeek()),
							sstt.isSaturday(sstt.getWeek()),
							sstt.isSunday(sstt.getWeek()));
				}
			}

		} else {
			if (sstt.getIsopen() == 0) {
				if (sstt.getClosehour() - WeconnAPI.doWithTime() >= 24) {
					week = sstt.leftWeek(sstt.isMonday(sstt.getWeek()),
							sstt.isTuesday(sstt.getWeek()),
							sstt.isWednesday(sstt.getWeek()),
							sstt.isThursday(sstt.getWeek()),
							sstt.isFriday(sstt.getWeek()),
							sstt.isSaturday(sstt.getWeek()),
							sstt.isSunday(sstt.getWeek()));
				} else if (sstt.getClosehour() - WeconnAPI.doWithTime() < 0) {
					week = sstt.rightWeek(sstt.isMonday(sstt.getWeek()),
							sstt.isTuesday(sstt.getWeek()),
							sstt.isWednesday(sstt.getWeek()),
							sstt.isThursday(sstt.getWeek()),
							sstt.isFriday(sstt.getWeek()),
							sstt.isSaturday(sstt.getWeek()),
							sstt.isSunday(sstt.getWeek()));
				}
			} else if (sstt.getIsopen() == 1) {
				if (sstt.getOpenhour() - WeconnAPI.doWithTime() >= 24) {
					week = sstt.leftWeek(sstt.isMonday(sstt.getWeek()),
							sstt.isTuesday(sstt.getWeek()),
							sstt.isWednesday(sstt.getWeek()),
							sstt.isThursday(sstt.getWeek()),
							sstt.isFriday(sstt.getWeek()),
							sstt.isSaturday(sstt.getWeek()),
							sstt.isSunday(sstt.getWeek()));
				} else if (sstt.getOpenhour() - WeconnAPI.doWithTime() < 0) {
					week = sstt.rightWeek(sstt.isMonday(sstt.getWeek()),
							sstt.isTuesday(sstt.getWeek()),
							sstt.isWednesday(sstt.getWeek()),
							sstt.isThursday(sstt.getWeek()),
							sstt.isFriday(sstt.getWeek()),
							sstt.isSaturday(sstt.getWeek()),
							sstt.isSunday(sstt.getWeek()));
				}
			}
		}
		String returnweek;
		// Masks 0x1f, 0x60 and 0x7f map to the fixed English words written here and 0xff maps to a
		// single space. Any other mask lists its days from resources, Monday to Sunday, each
		// followed by a space.
		switch (week) {
		case 0x1f:
			returnweek = "Weekdays";
			break;
		case 0x60:
			returnweek = "Weekend";
			break;
		case 0x7f:
			returnweek = "EveryDays";
			break;
		case 0xff:
			returnweek = " ";
			break;
		default:
			StringBuilder sb = new StringBuilder();
			sb.append("");
			if (sstt.isMonday(week))
				sb.append(getResources()
						.getString(R.string.smart_switch_task_mon) + " ");
			if (sstt.isTuesday(week))
				sb.append(getResources()
						.getString(R.string.smart_switch_task_tue) + " ");
			if (sstt.isWednesday(week))
				sb.append(getResources()
						.getString(R.string.smart_switch_task_wed) + " ");
			if (sstt.isThursday(week))
				sb.append(getResources()
						.getString(R.string.smart_switch_task_thu) + " ");
			if (sstt.isFriday(week))
				sb.append(getResources()
						.getString(R.string.smart_switch_task_fri) + " ");
			if (sstt.isSaturday(week))
				sb.append(getResources()
						.getString(R.string.smart_switch_task_sat) + " ");
			if (sstt.isSunday(week))
				sb.append(getResources()
						.getString(R.string.smart_switch_task_sun) + " ");
			returnweek = sb.toString();
			break;
		}
		return returnweek;
	}

	/**
	 * Re-enables the back controls and the delete row together with the activity's tabs; it is the
	 * opposite of unavailableTab.
	 */
	public void availableTab() {
		((Act_HomePage) getActivity()).availableTab();
		tv_fragment5_1_switch_use_main_title_back.setFocusable(true);
		bt_fragment5_1_switch_use_main_title_back.setFocusable(true);
		tv__fragment5_1_switch_use_main_settings.setEnabled(true);
	}

	public void unavailableTab() {
		((Act_HomePage) getActivity()).unavailableTab();
		tv_fragment5_1_switch_use_main_title_back.setFocusable(false);
		bt_fragment5_1_switch_use_main_title_back.setFocusable(false);
		tv__fragment5_1_switch_use_main_settings.setEnabled(false);
	}

	/**
	 * Restores the tabs and back controls and hides pb when it has been set.
	 */
	public void cancelProgressbar() {
		Log.d(TAG, "cancelprogress--------------------------------------han-");
		availableTab();
		if (pb != null)
			pb.setVisibility(View.GONE);
	}

	/**
	 * Builds the JSON body sent as device info, with keys nickname, fwv, logo and curts. logo is
	 * the bitmap in Base64, or an empty string when there is none. A JSONException is only
	 * printed, so the object may come back partly filled.
	 */
	public JSONObject getOtherJSON(String fwv, String nickname, long ts,
			Bitmap bt) {
		JSONObject js = new JSONObject();
		JSONObject info = new JSONObject();
		try {
			js.put("nickname", nickname);
			js.put("fwv", fwv);
			js.put("logo", bt != null ? ImageProcess.PicPathToBase64(bt) : "");
			js.put("curts", ts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}

	/**
	 * Only shows a prompt when the trimmed name is empty; nothing is saved on pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG + "onPause", "onPause() image_change=" + image_change);
		if (et_fragment5_1_switch_use_main_settings_switch_name.getText()
				.toString().trim().equals("")) {
			C.show(getActivity(), getActivity().getResources().getString(
					R.string.cameraset_418_inputusername));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG + "onActivityResult", "requestCode=" + requestCode);
		// Results other than RESULT_OK are ignored, and super is called only for OK results.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			// 168 is the camera result and 169 the gallery result; each sends the picture on to a
			// 114×114 crop, which comes back as 170.
			case 168:
				String camera_path = TakePictureUtil.getNoCropPath(
						getActivity(), data, true);
				TakePictureUtil.doCropPhoto(this, camera_path, 114, 114);
				break;
			case 169:
				Uri photo_path = TakePictureUtil.getNoCropPhotoUri(
						getActivity(), data);
				TakePictureUtil.doCropPhotoUri(this, photo_path, 114, 114);
				break;
			// Scales the cropped image to 320×160 and saves it under C.logoPath named by the MAC.
			// It records the path with a ".png" suffix in the database and shows it right away.
			// Setting image_change means the next save sends the new photo; nothing is sent here.
			case 170:
				Bitmap bitmap = ImageProcess.getSmallBitmap(TakePictureUtil
						.getCropPath(), 320, 160);
				ImageProcess.SaveImageToPath(C.logoPath, currentwss.getMac(),
						bitmap);
				Logo logo = new Logo();
				logo.setHostKey(currentwss.getMac());
				logo.setLocalPath(C.logoPath + currentwss.getMac() + ".png");
				dbc = new DatabaseController(getActivity());
				dbc.insertLogoInfo(logo);

				if (civ_fragment5_1_switch_use_main_settings != null)
					civ_fragment5_1_switch_use_main_settings
							.setImageBitmap(bitmap);
				image_change = true;
				Log.e(TAG, "拍照保存完毕，设置image_change为true!!!");

				break;
			default:
				Log.i(TAG, "onActivityResault default " + requestCode);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows 0 W while connection status is 0. Otherwise the value shown is RTPower × 1000 /
	 * 1,000,000, that is RTPower / 1000: an RTPower of 23500 displays "23.5 W".
	 */
	private void refreshPower() {
		double energy = 0;
		if (currentwss != null) {
			if (currentwss.getConnectionStatus() == 0) {
				energy = 0;
			} else {
				energy = (currentwss.getRTPower() * 1000.0) / 1000000.0;
			}
		}
		tv_fragment5_1_switch_use_main_energy_power_number.setText(df
				.format(energy)
				+ " W");
		tv_fragment5_1_switch_use_main_energy_power_number.postInvalidate();
	}

	/**
	 * A slot whose count is 0.0 and first action time is 0 counts as empty, and its number goes to
	 * taskNumList; every other slot is displayed. Both lists are rebuilt only when the switch has
	 * at least one slot, otherwise they keep their previous content.
	 */
	private void refreashTimerTaskList() {
		if (currentwss != null && currentwss.getTimerTaskList() != null
				&& currentwss.getTimerTaskList().size() > 0) {
			smartswitchTimerTaskList.clear();
			taskNumList.clear();
			for (int i = 0; i < currentwss.getTimerTaskList().size(); i++) {
				if (currentwss.getTimerTaskList().get(i).getCount() == 0.0
						&& currentwss.getTimerTaskList().get(i)
								.getFirstActionTime() == 0) {
					taskNum = currentwss.getTimerTaskList().get(i)
							.getTaskNumber();
					taskNumList.add(taskNum);
				} else {
					smartswitchTimerTaskList
							.add(currentwss.getTimerTaskList().get(i));
				}
			}
			// Leaves taskNum at the smallest free slot: free slots 3, 1 and 5 give 1.
			for (int i = 0; i < taskNumList.size(); i++) {
				if (i == 0) {
					taskNum = taskNumList.get(i);
				} else {
					if (taskNum > taskNumList.get(i)) {
						taskNum = taskNumList.get(i);
					}
				}
			}
		}
		if (null != smartswitchTimerTaskList) {
			if (smartswitchTimerTaskList.size() > 0) {
				rl_fragment5_1_switch_use_main_task_have_task
						.setVisibility(View.VISIBLE);
				rl_fragment5_1_switch_use_main_task_no_task
						.setVisibility(View.INVISIBLE);
				adapter = new SmartSwtichAdapter(getActivity(), currentwss,
						smartswitchTimerTaskList);
				lv_fragment5_1_switch_use_main_task
						.setAdapter(adapter);
				// No free slot switches the add icon to its disabled image.
				if (taskNumList.size() == 0) {
					iv_fragment5_1_switch_use_main_task_have_task_add_new_task
							.setImageDrawable(getActivity().getResources()
									.getDrawable(
											R.drawable.smartswitch_disable_add));
				} else {
					iv_fragment5_1_switch_use_main_task_have_task_add_new_task
							.setImageDrawable(getActivity().getResources()
									.getDrawable(
											R.drawable.fragment_5_1_switch_add_task));
				}
			} else {
				rl_fragment5_1_switch_use_main_task_have_task
						.setVisibility(View.INVISIBLE);
				rl_fragment5_1_switch_use_main_task_no_task
						.setVisibility(View.VISIBLE);
				// With no configured task, the first slot is preset as the add/edit fragment's
				// task.
				if (currentwss != null && currentwss.getTimerTaskList() != null
						&& currentwss.getTimerTaskList().size() > 0)
					Fragment5_1_add_and_edit_task.timeTask = currentwss
							.getTimerTaskList().get(0);
			}
		}

	}

	/**
	 * 显示某个设备的线性图的方法
	 */
	private void refreshLineChart() {
		// Fetches this switch's power statistics on a new thread. A body starting with {"energy":
		// fills yearTotal and powerList and posts success; any other body or any exception posts
		// failure.
		httpUrl = "http://web2.example/CommSocket/rest/powerStatistics?devMac="
				+ currentwss.newMAC(currentwss.getMac()) + "&sip=203.0.113.10";
		final HttpGet httpGet = new HttpGet(httpUrl);
		final HttpClient httpClient = new DefaultHttpClient();
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mHttpResponse = httpClient.execute(httpGet);
					mHttpEntity = mHttpResponse.getEntity();
					inputStream = mHttpEntity.getContent();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					String line = null;
					int m = 0;
					result = "";
					while ((line = bufferedReader.readLine()) != null) {
						m++;
						result += line;
					}
						if (result.startsWith("{\"energy\":")) {
							JSONObject jsobj = new JSONObject(result);
							powerList.clear();
							yearTotal = getResources().getString(
									R.string.smart_switch_yearly_total)
									+ ": "
									+ df.format(jsobj.getDouble("energy"))
									+ " kWh";
							// Each list entry becomes one year, month and power record in
							// powerList. The year's total is formatted with df and shown with a
							// kWh suffix.
							if (jsobj.getJSONArray("list") != null) {
								for (int i = 0; i < jsobj.getJSONArray("list")
										.length(); i++) {
									String year = jsobj.getJSONArray("list")
											.get(i).toString();
									JSONObject jsobjInfo = new JSONObject(year);
									WeconnSmartSwitchPower wssp = new WeconnSmartSwitchPower(
											jsobjInfo.getInt("year"),
											jsobjInfo.getInt("month"),
											jsobjInfo.getDouble("power"));
									powerList.add(wssp);
									Log.e(TAG, "wssp：" + wssp.getYear() + ": "
											+ wssp.getMonth() + ":"
											+ wssp.getPower());
								}
							}
							handler.sendEmptyMessage(MSG_GET_POWER_SUCCESS);
							firstcomein = false;
						} else {
							handler.sendEmptyMessage(MSG_GET_POWER_FAILED);
						}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_GET_POWER_FAILED);
				} finally {
					// The stream is closed whether the request succeeded or failed.
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
		// A separate timer interrupts the request thread 7 seconds after it starts.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				thread.interrupt();
			}
		}, 7000);
	}

	/**
	 * 这里是获取线性图的数据集
	 * 
	 * @return
	 */
	private XYMultipleSeriesDataset getDataSet(
			ArrayList<WeconnSmartSwitchPower> powerList) {
		// Clears the series and adds one point per month, 1 to 12. Each month's power is rounded
		// to two decimals, a month without an entry gets 0, and two entries for one month add two
		// points at that x. maxPower is the largest raw power times 1.2. For example, powers
		// 10.456 and 8 plot as 10.46 and 8, with an axis top of 12.5472. With no data all points
		// are 0 and the top is 1.2.
		xySeries2.clear();
		countList.clear();
		countForUseList.clear();
		if (powerList.size() == 0) {
			havedata = false;
			for (int i = 1; i < 13; i++) {
				xySeries2.add(i, 0);
				maxPower = 1.0;
			}
		} else {
			havedata = true;
			for (int i = 1; i < 13; i++) {
				boolean haveData = false;
				for (int y = 0; y < powerList.size(); y++) {
					if (i == powerList.get(y).getMonth()) {
						try {
							ex = (double) (Math
									.round(powerList.get(y).getPower() * 100)) / 100;
						} catch (Exception e) {
							ex = 0.0;
						}
						xySeries2.add(i, ex);
						haveData = true;
					}
				}
				if (!haveData) {
					xySeries2.add(i, 0);
				}
			}
			// 这是求一下全部数据中哪个最高
			for (int i = 0; i < powerList.size(); i++) {
				if (i == 0) {
					maxPower = powerList.get(i).getPower();
				} else {
					if (maxPower < powerList.get(i).getPower()) {
						maxPower = powerList.get(i).getPower();
					}
				}
			}
		}

		// The 20% headroom keeps the highest point and its value label below the top of the chart.
		maxPower = maxPower * 1.2;
		Log.e(TAG, "maxPower:" + maxPower);
		Log.e(TAG, "xySeries2的数量：" + xySeries2.getItemCount());
		seriesDataset.addSeries(xySeries2);
		return seriesDataset;
	}

	/**
	 * 这里是设置线性图属性的方法
	 * 
	 * @return
	 */
	private XYMultipleSeriesRenderer getRefender() {
		// Sets the axes and look on the shared renderer and chooses which overlay covers the
		// chart. The x range 0–13 puts January to December at 1–12, with blank labels at both
		// ends. The y axis runs from 0 to maxPower.
		seriesRenderer.setChartTitleTextSize(20);
		seriesRenderer.setMargins(new int[] { 0, 0, 0, 0 });
		// 设置坐标轴标题文字的大小
		seriesRenderer.setAxisTitleTextSize(25);
		// 设置y轴的最小值
		seriesRenderer.setYAxisMin(0.0);
		// 设置y周显示的最大值
		seriesRenderer.setYAxisMax(maxPower);
		// 设置x轴的最小值
		seriesRenderer.setXAxisMin(0);
		// 设置x轴的最大值
		seriesRenderer.setXAxisMax(13);
		// 设置坐标轴的颜色
		seriesRenderer.setAxesColor(Color.parseColor("#a0a0a0"));
		// 设置是否应用背景色
		seriesRenderer.setApplyBackgroundColor(true);
		seriesRenderer.setLabelsColor(0xFF85848D);
		// 设置线性图背景的颜色
		seriesRenderer.setBackgroundColor(Color.parseColor("#ffffff"));
		// Overlay states: loading text while firstcomein is true; no overlay when there is data
		// and a non-zero maxPower; otherwise the no-data text. An all-zero year therefore counts
		// as no data.
		if (firstcomein) {
			rl_fragment5_1_switch_use_main_energy_power_linechart_background
					.setVisibility(View.VISIBLE);
			tv_fragment5_1_switch_use_main_energy_power_linechart_chart_no_data
					.setVisibility(View.INVISIBLE);
			tv_fragment5_1_switch_use_main_energy_power_linechart_chart_load_data
					.setVisibility(View.VISIBLE);
		} else {
			if (havedata) {
				if (maxPower != 0) {
					rl_fragment5_1_switch_use_main_energy_power_linechart_background
							.setVisibility(View.INVISIBLE);
					tv_fragment5_1_switch_use_main_energy_power_linechart_chart_no_data
							.setVisibility(View.INVISIBLE);
					tv_fragment5_1_switch_use_main_energy_power_linechart_chart_load_data
							.setVisibility(View.INVISIBLE);
				} else {
					rl_fragment5_1_switch_use_main_energy_power_linechart_background
							.setVisibility(View.VISIBLE);
					tv_fragment5_1_switch_use_main_energy_power_linechart_chart_no_data
							.setVisibility(View.VISIBLE);
					tv_fragment5_1_switch_use_main_energy_power_linechart_chart_load_data
							.setVisibility(View.INVISIBLE);
				}
			} else {
				rl_fragment5_1_switch_use_main_energy_power_linechart_background
						.setVisibility(View.VISIBLE);
				tv_fragment5_1_switch_use_main_energy_power_linechart_chart_no_data
						.setVisibility(View.VISIBLE);
				tv_fragment5_1_switch_use_main_energy_power_linechart_chart_load_data
						.setVisibility(View.INVISIBLE);
			}
		}
		// 设置线性图是否可以缩放
		seriesRenderer.setZoomButtonsVisible(false);
		seriesRenderer.setZoomEnabled(false);
		seriesRenderer.setZoomEnabled(false, false);
		seriesRenderer.setPanEnabled(false);
		// 获取屏幕的分辨率的方法
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Only a display of exactly 720×1280 gets 15-point labels; every other size gets 30.
		if (width == 720 && height == 1280) {
			seriesRenderer.setLabelsTextSize(15);
		} else {
			seriesRenderer.setLabelsTextSize(30);
		}
		// 设置x轴显示月份的对齐方向
		seriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
		// 设置y轴文字所对齐的方向
		seriesRenderer.setYAxisAlign(Paint.Align.RIGHT, 0);
		// 设置y轴标签的对齐方向
		seriesRenderer.setYLabelsAlign(Paint.Align.LEFT);
		// 不显示默认的x轴刻度，改用下面的文字标签
		seriesRenderer.setXLabels(0);
		seriesRenderer.addXTextLabel(0, " ");
		seriesRenderer.addXTextLabel(1, getResources().getString(R.string.January));
		seriesRenderer.addXTextLabel(2, getResources().getString(R.string.February));
		seriesRenderer.addXTextLabel(3, getResources().getString(R.string.March));
		seriesRenderer.addXTextLabel(4, getResources().getString(R.string.April));
		seriesRenderer.addXTextLabel(5, getResources().getString(R.string.May));
		seriesRenderer.addXTextLabel(6, getResources().getString(R.string.June));
		seriesRenderer.addXTextLabel(7, getResources().getString(R.string.July));
		seriesRenderer.addXTextLabel(8, getResources().getString(R.string.August));
		seriesRenderer.addXTextLabel(9, getResources().getString(R.string.September));
		seriesRenderer.addXTextLabel(10, getResources().getString(R.string.October));
		seriesRenderer.addXTextLabel(11, getResources().getString(R.string.November));
		seriesRenderer.addXTextLabel(12, getResources().getString(R.string.December));
		seriesRenderer.addXTextLabel(13, " ");
		// 设置x轴文字颜色
		seriesRenderer.setXLabelsColor(Color.parseColor("#333333"));
		seriesRenderer.setPointSize(0f);
		seriesRenderer.setMarginsColor(Color.WHITE);
		seriesRenderer.setClickEnabled(false);

		xySeriesRenderer2.setPointStyle(PointStyle.CIRCLE);
		xySeriesRenderer2.setPointStrokeWidth(3) ;
		xySeriesRenderer2.setLineWidth(0.001f);
		xySeriesRenderer2.setColor(0x0ff000000);
		xySeriesRenderer2.setDisplayChartValues(true);
		xySeriesRenderer2.setDisplayChartValuesDistance(7);
		xySeriesRenderer2.setChartValuesTextSize(27);
		// 是否填充图表下面的部分
		xySeriesRenderer2.setFillBelowLine(true);


		seriesRenderer.addSeriesRenderer(xySeriesRenderer2);
		return seriesRenderer;
	}

	/**
	 * 画面加载的等待icon
	 * 
	 * @param flag
	 * @param rl
	 */
	private void setLoadingVisible(boolean flag, RelativeLayout rl) {
		// Showing puts the progress overlay on rl, disables the back and add buttons and schedules
		// MSG_FILED after 6000 ms on the lazily created timer. Hiding happens only while the timer
		// exists: it re-enables the buttons, cancels every pending timeout and discards the timer.
		if (timer == null)
			timer = new Timer();
		if (flag) {
			dialogUtil.showProgressbar(getActivity(), rl, null);
			resetOnClick(false);
			timer.schedule(new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(MSG_FILED);
				}
			}, 6000);
		} else {
			if (timer != null) {
				resetOnClick(true);
				timer.cancel();
				timer.purge();
				timer = null;
				dialogUtil.cancelProgress(TAG);
			}
		}
	}

	/**
	 * 重置控件
	 */
	private void resetOnClick(boolean enable) {
		// Affects only the two back controls and the two add buttons; the tabs and task rows stay
		// clickable while loading.
		bt_fragment5_1_switch_use_main_title_back.setClickable(enable);
		tv_fragment5_1_switch_use_main_title_back.setClickable(enable);
		iv_fragment5_1_switch_use_main_task_no_task_add.setClickable(enable);
		iv_fragment5_1_switch_use_main_task_have_task_add_new_task
				.setClickable(enable);
	}

}
