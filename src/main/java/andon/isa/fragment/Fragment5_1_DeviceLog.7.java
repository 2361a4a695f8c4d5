package andon.isa.fragment;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.isa.database.Camera;
import andon.isa.database.CameraDairy;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.Logo;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.util.CircleImageView;
import andon.isa.util.DragListView;
import andon.isa.util.DragListViewListener;
import andon.viewcontrol.Timer_Control;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Fragment5_1_DeviceLog extends Fragment implements DragListViewListener {
	private View fragment5_1_devicelog;
	private LinearLayout ll_fragment5_1_device_log_siren;
	private RelativeLayout rl_fragment5_1_device_log_delete;
	private DragListView dlv_loglist;
	Long timeStart;
	private boolean isFinish;
	private boolean isSwitch;
	private int pageNum;
	private static String sensorType = ""; // "sensor", "iSC3", "camera"
	private static String sensorMac = "";
	private RelativeLayout rl_choose_log;
	private TextView tv_line;
	private PopupWindow pop;
	private static boolean image_change = false;
	public DatabaseController dbc;
	// 传过来的数据
	private Sensor mySensor;
	private ISC3 myISC3;
	private Camera myCamera;
	private ScrollView sv;
	private TextView tv_choose_setting;
	private TextView tv_choose_log;
	private Dialog showNickNameDialog = null;
	private static String isc3Bund = "";
	private EditText et_name;
	private Button btn_dia_cancel, btn_dia_choose, btn_dia_photo;
	private CircleImageView cv_image;
	private RelativeLayout rl_fragment5_1_device_log_task_no_task,
			rl_fragment5_1_device_log_task_have_task,
			rl_fragment5_1_device_log_warning;
	private ListView lv_fragment5_1_device_log_task;
	private TimerAdapter timerAdapter;
	/** 相册 */
	private View.OnClickListener choClickListener;
	/** 拍照 */
	private View.OnClickListener phoClickListener;
	/** 取消dialog */
	private View.OnClickListener canClickListener;

	/**
	 * 初始化"this Device"
	 */
	private void initSettings() {
		resetTitle();
		tv_choose_setting.setTextColor(Color.parseColor("#ffffffff"));
		tv_choose_setting.setBackgroundColor(Color.parseColor("#99cc33"));
		// Jurisdiction "1" is a viewer user. Viewers only see the warning panel, never the
		// settings or delete controls.
		if (C.getCurrentUser("fragment5_1_devicelog").getJurisdiction()
				.equals("1")) {// 查看者用户
			rl_fragment5_1_device_log_warning.setVisibility(View.VISIBLE);
		} else {
			sv.setVisibility(View.VISIBLE);
			// Sensor type 7 gets the siren panel in place of the delete row.
			if (mySensor != null && mySensor.getSensorType() == 7) {
				ll_fragment5_1_device_log_siren.setVisibility(View.VISIBLE);
			} else {
				rl_fragment5_1_device_log_delete.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 初始化Log标签
	 */
	private void initLog() {
		resetTitle();
		// When switching tabs, the log tab is moved to sit just right of tv_line and then redrawn.
		if (isSwitch) {
			tv_choose_log.setLeft(tv_line.getLeft() + tv_line.getWidth());
			tv_choose_log.postInvalidate();
		}
		tv_choose_log.setTextColor(Color.parseColor("#ffffffff"));
		tv_choose_log.setBackgroundColor(Color.parseColor("#99cc33"));
		rl_choose_log.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新数据
	 */
	public void refreshList() {
		// A null or empty timer list shows the no-task panel. Otherwise a new adapter is built on
		// every call so it reads the current list.
		if (Timer_Control.tempTimerList == null
				|| Timer_Control.tempTimerList.size() == 0) {
			rl_fragment5_1_device_log_task_no_task.setVisibility(View.VISIBLE);
			rl_fragment5_1_device_log_task_have_task.setVisibility(View.GONE);
		} else {
			rl_fragment5_1_device_log_task_no_task.setVisibility(View.GONE);
			rl_fragment5_1_device_log_task_have_task.setVisibility(View.VISIBLE);
			timerAdapter = new TimerAdapter(getActivity());
			lv_fragment5_1_device_log_task.setAdapter(timerAdapter);
		}
	}

	/**
	 * 分割传感器的日期数据
	 * 
	 * @param dataList
	 * @return
	 */
	private ArrayList<HashMap<Integer, Object>> sortSersorList(
			ArrayList<Object> dataList) {
		// Builds a flat list for the log view in which a map keyed 0 holds a day header and a map
		// keyed 1 holds one SensorDairy. Each header is emitted before the first entry of its day.
		// An empty input gives an empty list.
		ArrayList<HashMap<Integer, Object>> arrayList = new ArrayList<HashMap<Integer, Object>>();
		ArrayList<String> dateForList = new ArrayList<String>();
		boolean isHaveDate = false;
		int p = 0;
		for (int i = 0; i < dataList.size(); i++) {
			SensorDairy sensor = (SensorDairy) dataList.get(i);
			if (i != 0) {
				// Sensor dates are parsed directly as epoch milliseconds. The camera and iSC3
				// lists append "000" to their dates instead.
				String[] day1 = CommonMethod
						.getday(new Date(Long.parseLong(sensor.getDate())));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];
				for (String s : dateForList) {
					if (mapKey1.equalsIgnoreCase(s)) {
						isHaveDate = true;
					}
				}

				if (!isHaveDate) {
					dateForList.add(mapKey1);
				} else {
					// isHaveDate is cleared only after a match, so each entry starts the duplicate
					// check with false.
					isHaveDate = false;
				}
			} else {
				// 第一组数据直接添加
				String[] day1 = CommonMethod
						.getday(new Date(Long.parseLong(sensor.getDate())));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];
				dateForList.add(mapKey1);
			}
		}
		// Entries of one day must be adjacent. When the day changes, the header used is always the
		// next entry of dateForList, which holds the distinct days in first-seen order.
		for (int i = 0; i < dataList.size(); i++) {
			SensorDairy sensor = (SensorDairy) dataList.get(i);
			if (i == 0) {
				HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
				hashmap.put(0, dateForList.get(p));
				arrayList.add(hashmap);
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, sensor);
				arrayList.add(hashmap2);
			} else {
				String[] day1 = CommonMethod
						.getday(new Date(Long.parseLong(sensor.getDate())));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];

				if (!mapKey1.equalsIgnoreCase(dateForList.get(p))) {
					HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
					hashmap.put(0, dateForList.get(p + 1));
					arrayList.add(hashmap);
					p++;
				}
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, sensor);
				arrayList.add(hashmap2);
			}
		}
		return arrayList;
	}

	/**
	 * 分割摄像头的日期数据
	 * 
	 * @param dataList
	 * @return
	 */
	private ArrayList<HashMap<Integer, Object>> sortCameraList(
			ArrayList<Object> dataList) {
		// Works like sortSersorList, but the items are CameraDairy and their dates are in seconds.
		ArrayList<HashMap<Integer, Object>> arrayList = new ArrayList<HashMap<Integer, Object>>();
		ArrayList<String> dateForList = new ArrayList<String>();
		boolean isHaveDate = false;
		int p = 0;
		for (int i = 0; i < dataList.size(); i++) {
			CameraDairy sensor = (CameraDairy) dataList.get(i);
			if (i != 0) {
				// Appending "000" turns a seconds value into milliseconds before Date is built,
				// e.g. "1400000000" becomes 1400000000000.
				String[] day1 = CommonMethod.getday(new Date(Long
						.parseLong(sensor.getDate() + "000")));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];

				for (String s : dateForList) {
					if (mapKey1.equalsIgnoreCase(s)) {
						isHaveDate = true;
					}
				}
				if (!isHaveDate) {
					dateForList.add(mapKey1);
				} else {
					isHaveDate = false;
				}

			} else {
				// 第一组数据直接添加
				String[] day1 = CommonMethod.getday(new Date(Long
						.parseLong(sensor.getDate() + "000")));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];
				dateForList.add(mapKey1);
			}

		}
		for (int i = 0; i < dataList.size(); i++) {
			CameraDairy sensor = (CameraDairy) dataList.get(i);
			if (i == 0) {
				HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
				hashmap.put(0, dateForList.get(p));
				arrayList.add(hashmap);
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, sensor);
				arrayList.add(hashmap2);
			} else {
				String[] day1 = CommonMethod.getday(new Date(Long
						.parseLong(sensor.getDate() + "000")));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];

				if (!mapKey1.equalsIgnoreCase(dateForList.get(p))) {
					HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
					hashmap.put(0, dateForList.get(p + 1));
					arrayList.add(hashmap);
					p++;
				}
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, sensor);
				arrayList.add(hashmap2);
			}
		}
		return arrayList;
	}

	/**
	 * 分割中心主机的日期数据
	 * 
	 * @param dataList
	 * @return
	 */
	private ArrayList<HashMap<Integer, Object>> sortISC3List(
			ArrayList<Object> dataList) {
		// Works like sortSersorList, but the items are ISC3Dairy and their dates are in seconds.
		ArrayList<HashMap<Integer, Object>> arrayList = new ArrayList<HashMap<Integer, Object>>();
		ArrayList<String> dateForList = new ArrayList<String>();
		boolean isHaveDate = false;
		int p = 0;
		for (int i = 0; i < dataList.size(); i++) {
			ISC3Dairy sensor = (ISC3Dairy) dataList.get(i);
			if (i != 0) {
				String[] day1 = CommonMethod.getday(new Date(Long
						.parseLong(sensor.getDate() + "000")));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];

				for (String s : dateForList) {
					if (mapKey1.equalsIgnoreCase(s)) {
						isHaveDate = true;
					}
				}
				if (!isHaveDate) {
					dateForList.add(mapKey1);
				} else {
					isHaveDate = false;
				}
			} else {
				// 第一组数据直接添加
				String[] day1 = CommonMethod.getday(new Date(Long
						.parseLong(sensor.getDate() + "000")));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];
				dateForList.add(mapKey1);
			}

		}
		for (int i = 0; i < dataList.size(); i++) {
			ISC3Dairy sensor = (ISC3Dairy) dataList.get(i);
			if (i == 0) {
				HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
				hashmap.put(0, dateForList.get(p));
				arrayList.add(hashmap);
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, sensor);
				arrayList.add(hashmap2);
			} else {
				String[] day1 = CommonMethod.getday(new Date(Long
						.parseLong(sensor.getDate() + "000")));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];

				if (!mapKey1.equalsIgnoreCase(dateForList.get(p))) {
					HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
					hashmap.put(0, dateForList.get(p + 1));
					arrayList.add(hashmap);
					p++;
				}
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, sensor);
				arrayList.add(hashmap2);
			}
		}
		return arrayList;
	}

	/**
	 * 下拉刷新LOG数据
	 */
	@Override
	public void onRefresh() {
		// The header and footer are hidden and their animations stopped before any new request, so
		// the list never shows both at once.
		dlv_loglist.hideFooter();
		dlv_loglist.hideHead();
		dlv_loglist.stopLoadMore();
		dlv_loglist.stopRefresh();
		showProgressbar();
		// A pull-down always restarts paging from page 1.
		pageNum = 1;
		Log.e("fragment5_1_devicelog", "下拉获取LOG");
		getSensorsType(isc3Bund);
	}

	/**
	 * 分页请求LOG数据
	 */
	@Override
	public void onLoadMore() {
		dlv_loglist.hideFooter();
		dlv_loglist.hideHead();
		dlv_loglist.stopLoadMore();
		dlv_loglist.stopRefresh();
		// Once isFinish is set, no more pages are requested. Otherwise the next page number is
		// used with timeStart reset to 0. The object matching sensorType (mySensor, myISC3 or
		// myCamera) must be non-null.
		if (!isFinish) {
			pageNum++;
			if (sensorType.equals("sensor")) {
				timeStart = 0l;
				getSensorLogInfo(timeStart, mySensor.getMac());
			}
			if (sensorType.equals("iSC3")) {
				timeStart = 0l;
				getISC3Log(timeStart, myISC3.getiSC3ID());
			}
			if (sensorType.equals("camera")) {
				timeStart = 0l;
				getCameraLog(timeStart, myCamera.getCameraId());
			}
		} else {
			Log.i("fragment5_1_devicelogtv_list_more.setOnClickListener",
					"isFinish=" + isFinish);
		}
	}

	/**
	 * 将中心主机Log的类型数字转为文字
	 */
	public String isc3LogType(Context context, String type) {
		String str = "";
		// type must be a decimal integer, otherwise parseInt throws NumberFormatException. Codes 1
		// and 8 both map to motion, and any unlisted code shows the generic alarm text.
		int typeindex = Integer.parseInt(type);
		switch (typeindex) {
		case 0:
			str = context.getResources().getString(R.string.sounddetected);
			break;
		case 1:
			str = context.getResources().getString(R.string.motiondetected);
			break;
		case 2:
			str = context.getResources().getString(
					R.string.tv_setting_action_cubeonealert);
			break;
		case 3:
			str = context.getResources().getString(R.string.type_icamerasmoke);
			break;
		case 4:
			str = context.getResources().getString(R.string.type_icameraco);
			break;
		case 8:
			str = context.getResources().getString(R.string.motiondetected);
			break;
		default:
			str = context.getResources()
					.getString(R.string.tv_setting_action_alarm);
			break;
		}
		return str;
	}

	/**
	 * week needs at least 7 characters, index 0 is Monday and index 6 is Sunday, and any character
	 * other than '0' marks the day. For example, "1000001" gives Mon and Sun, each followed by a
	 * space. A shorter string throws ArrayIndexOutOfBoundsException.
	 */
	private String doWithWeek(String week) {
		char[] weekChar = week.toCharArray();
		StringBuilder sb = new StringBuilder();
		sb.append("");
		if (weekChar[0] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_mon)
					+ " ");
		}
		if (weekChar[1] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_tue)
					+ " ");
		}
		if (weekChar[2] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_wed)
					+ " ");
		}
		if (weekChar[3] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_thu)
					+ " ");
		}
		if (weekChar[4] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_fri)
					+ " ");
		}
		if (weekChar[5] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_sat)
					+ " ");
		}
		if (weekChar[6] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_sun)
					+ " ");
		}
		return sb.toString();
	}

	/** 隐藏输入法 */
	private void dismiss_Keybord() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// et_name must be attached to a window for its token to close the keyboard.
		imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
	}

	/**
	 * 显示底部dialog展示框
	 */
	private void showDialag() {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.setting_custom_menu, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// An alpha of 80 out of 255 on black dims the screen behind the bottom menu.
		view.setBackgroundColor(Color.BLACK);
		view.getBackground().setAlpha(80);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setAnimationStyle(R.style.pop_anim_style); // 设置动画
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_menu_bg));
		btn_dia_cancel = (Button) view.findViewById(R.id.userinfo_dia_cancel);
		btn_dia_cancel.setOnClickListener(canClickListener);
		btn_dia_choose = (Button) view.findViewById(R.id.userinfo_dia_choose);
		btn_dia_choose.setOnClickListener(choClickListener);
		btn_dia_photo = (Button) view.findViewById(R.id.userinfo_dia_photo);
		btn_dia_photo.setOnClickListener(phoClickListener);
		// The popup fills the screen and is anchored to the bottom of this fragment's root view.
		pop.showAtLocation(fragment5_1_devicelog, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled picks and crops are ignored. 168 is a camera
		// shot, 169 is a gallery pick, and both go on to a 114x114 crop. 170 is the finished crop.
		if (resultCode == -1) {
			switch (requestCode) {
			// 拍摄完成
			case 168:
				String camera_path = TakePictureUtil.getNoCropPath(
						getActivity(), data, true);
				TakePictureUtil.doCropPhoto(this, camera_path, 114,
						114);
				break;
			case 169:
				Uri photo_path = TakePictureUtil
						.getNoCropPhotoUri(getActivity(), data);
				TakePictureUtil.doCropPhotoUri(this, photo_path, 114,
						114);
				break; // 返回裁剪完成
			case 170:
				// Decodes the cropped file bounded to 320x160.
				Bitmap bitmap = ImageProcess.getSmallBitmap(
						TakePictureUtil.getCropPath(), 160 * 2, 80 * 2);
				Log.e("fragment5_1_devicelogonActivityResult", "take photo sensorMac ="
						+ sensorMac);
				if (cv_image != null) {
					cv_image.setImageBitmap(bitmap);
				}
				// The logo is keyed by sensorMac and stored as C.logoPath + sensorMac + ".png".
				// The database row is written before the image file is saved.
				Logo logo = new Logo();
				logo.setHostKey(sensorMac);
				logo.setLocalPath(C.logoPath + sensorMac + ".png");
				dbc = new DatabaseController(getActivity());
				dbc.insertLogoInfo(logo);
				ImageProcess.SaveImageToPath(C.logoPath, sensorMac, bitmap); // 将bitmap存储下来
				logo = dbc.selectLogoByHostKey(sensorMac);

				if (logo != null) {
					Log.e("fragment5_1_devicelogonActivityResult", "take photo url="
							+ logo.getLocalPath());
				}

				getShowData();// 将数据显示到控件上
				// This static flag outlives the fragment instance, so another instance can see
				// that the image changed.
				image_change = true;
				break;
			}
		}
	}

	/**
	 * 弹出更改设备名称dialog
	 */
	private void showNickNameDialog() {
		// The first call only constructs DialogClickListener with 4. Later calls show the existing
		// dialog again if it is hidden.
		if (showNickNameDialog == null) {
			new DialogClickListener(4);
		} else if (!showNickNameDialog.isShowing()) {
			showNickNameDialog.show();
		}
	}
}
