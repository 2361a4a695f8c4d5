/*
 * A ListView adapter that shows cameras as cards in the order held by arrayTitles, a list of MAC
 * keys, and looks each key up in cameraList for its details. The constructor first checks whether
 * the phone is joined to a camera access point. If so, it moves or inserts that camera at the
 * front of the order, and it computes the static card sizes once. getView picks the card height,
 * preview image, icon, red dot and logo for each row, and wires taps that navigate by camera type.
 * Drag reordering works on a snapshot: copyList fills mCopyList, exchangeCopy reorders the
 * snapshot, and pastList writes it back into arrayTitles.
 */
package andon.isa.adapter;

import andon.common.CommonMethod;
import andon.common.DensityUtil;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.act.Act4_2_RealTimeMonitor;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.DeviceGroup;
import andon.isa.database.Logo;
import andon.isa.fragment.Act_HomePage;
import andon.isa.fragment.Fragment4_2a_timerMonitor;
import andon.isa.fragment.Fragment4_6_isc3_VideoList;
import andon.isa.util.FragmentFactory;
import andon.isa.util.ViewHolder;
import andon.viewcontrol.VideoList_Control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratano.camera.XiaoFangMainAct;
import com.bratano.common.C;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SortListAdapter extends BaseAdapter {

	private static final String TAG = "SortListAdapter ";

	private Context context;
	// activity 中的fragmentmanage
	public FragmentManager fragmentManager;
	public boolean isHidden;

	/**
	 * These sizes are static, so every adapter instance shares them. Each is filled only while it
	 * is still 0, which means the first constructor's screen and context fix them for the rest of
	 * the process.
	 */
	private static int screenHeight;
	private static int marginValue = 0;
	private static int screenWidth = 0;
	private static int imageWidth = 0;

	private static int imageHeight1 = 0;
	private static int imageHeight2 = 0;
	private static int viewHeight1 = 0;
	private static int viewHeight2 = 0;
	private static int topHeight = 0;
	/**
	 * Nothing here assigns bottomHeight, so it stays 0 and each view height is just topHeight plus
	 * the image height.
	 */
	private static int bottomHeight = 0;

	// 摄像头列表
	private HashMap<String, CameraInfo> cameraList;
	private HashMap<String, DeviceGroup> dglist = new HashMap<String, DeviceGroup>();

	public ArrayList<String> arrDg = new ArrayList<String>();

	// camera的顺序队列，根据用户的习惯排序后产生的
	public ArrayList<String> arrayTitles;

	private DatabaseController dbc;
	private boolean isRefresh = true;
	/**
	 * The image click handler sets this to false after it handles a tap. While it is false, both
	 * click handlers only close the menu, and nothing here sets it back to true; a new adapter
	 * instance starts with true again.
	 */
	private boolean isButtonActive = true;

	private int invisilePosition = -1;
	private boolean isChanged = true;
	private boolean ShowItem = false;
	/**
	 * Snapshot of arrayTitles used during a drag, so reordering can be tried on a copy and then
	 * committed with pastList.
	 */
	private ArrayList<String> mCopyList = new ArrayList<String>();
	private boolean isSameDragDirection = true;
	private int lastFlag = -1;

	private int dragPosition = -1;
	private int height;

	public ArrayList<String> getArrayTitles() {
		return arrayTitles;
	}

	public void setArrayTitles(ArrayList<String> arrayTitles) {
		this.arrayTitles = arrayTitles;
	}

	public HashMap<String, CameraInfo> getCameraList() {
		return cameraList;
	}

	public void setCameraList(HashMap<String, CameraInfo> cameraList) {
		this.cameraList = cameraList;
	}

	public HashMap<String, DeviceGroup> getDglist() {
		return dglist;
	}

	public void setDglist(HashMap<String, DeviceGroup> dglist) {
		this.dglist = dglist;
	}

	public void showDropItem(boolean showItem) {
		ShowItem = showItem;
	}

	public void setInvisiblePosition(int position) {
		invisilePosition = position;
	}

	// 自定义构造器
	public SortListAdapter(Context context,
			HashMap<String, CameraInfo> cameraList,
			FragmentManager fragmentManager, int screenHeight,
			ArrayList<String> orderlist, Handler uihandler) {

		Log.i(TAG, "SortListAdapter init SortListAdapter");

		this.context = context;
		this.cameraList = cameraList;
		this.fragmentManager = fragmentManager;
		SortListAdapter.screenHeight = screenHeight;
		this.arrayTitles = orderlist;

		dbc = new DatabaseController(context);

		// 如果是接入到摄像头ap后修改摄像头的顺序
		if (isConnectAP()) {
			// 999 is a "not found" marker. If the MAC is already at index 0, nothing moves. At
			// index 3 it is removed and reinserted at 0. If it is absent, it is simply inserted at
			// 0.
			int insertRow = 999;
			// isConnectAP has just refreshed C.phoneSSID, and it only returns true when the SSID
			// contains "spot_". The SSID is therefore at least five characters long, so taking the
			// last four cannot go out of range.
			String mac = C.phoneSSID.substring(C.phoneSSID.length() - 4,
					C.phoneSSID.length());
			// 创建一个对象包含camera的基本信息
			CameraInfo cameraInfo = new CameraInfo();
			cameraInfo.setCameraMAC(mac);
			// Type 6 gives this entry the 16:9 card in getView. Its name ends with the
			// ap_mode_title text, which is the exception that lets the image click open it while
			// in AP mode.
			cameraInfo.setCameraType(6);
			cameraInfo.setCameraName(mac + "-"
					+ context.getString(R.string.ap_mode_title));
			// 遍历一遍以前的记录，如果有mac相同的先删除
			for (int i = 0; i < arrayTitles.size(); i++) {
				if (arrayTitles.get(i).equalsIgnoreCase(mac)) {
					insertRow = i;
					break;
				}
			}
			if (insertRow != 0) {
				if (insertRow == 999) {
					arrayTitles.add(0, mac);
				} else {
					arrayTitles.remove(insertRow);
					// 在0出插入
					arrayTitles.add(0, mac);
				}
			}
			// 插入新数据
			if (this.cameraList.get(mac) == null) {
				this.cameraList.put(mac, cameraInfo);
			}
		}

		// The context must be an Activity for this cast to succeed.
		if (screenWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			screenWidth = dm.widthPixels;

		}

		if (marginValue == 0) {
			marginValue = DensityUtil.dip2px(context, 10);
		}

		if (imageWidth == 0) {
			// Example: if the screen is 1080 px wide and dip2px gives 30 for 10 dp, then
			// imageWidth is 1020, imageHeight1 is (int)(0.5625*1020)=573 and imageHeight2 is 765.
			// With topHeight at 120, that gives viewHeight1 693 and viewHeight2 885.
			imageWidth = screenWidth - marginValue * 2;
		}
		float rate=9.0f/16;
										// 手机和平板的区别
		if (imageHeight1 == 0) {
			imageHeight1 = (int) (rate * imageWidth);
		}
		rate=0.75f;
		if (imageHeight2 == 0) {
			imageHeight2 = (int) (rate * imageWidth);
		}

		if (topHeight == 0) {
			topHeight = DensityUtil.dip2px(context, 40);
		}
		if (viewHeight1 == 0) {
			viewHeight1 = topHeight + imageHeight1 + bottomHeight;
		}
		if (viewHeight2 == 0) {
			viewHeight2 = topHeight + imageHeight2 + bottomHeight;
		}

	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		// Recycled rows are reused as they are. When caminfo is null, none of the branches below
		// rewrite the name, image or sizes, so the row keeps what it showed before.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sort_list_item, parent, false);
		}
		// 拖动列表对象
		RelativeLayout rl_sort_list_item = ViewHolder.get(convertView,
				R.id.rl_sort_list_item);
		RelativeLayout rl_sort_list_item_bottom = ViewHolder.get(convertView,
				R.id.rl_sort_list_item_bottom);
		
		
		Button bt_isc3_item = ViewHolder.get(convertView,R.id.bt_sort_list_item_top_btn);// //页面上的按钮textview
		
		ImageView imageView = ViewHolder.get(convertView, R.id.iv_sort_list_item);
		TextView tv_mac = ViewHolder.get(convertView, R.id.tv_sort_list_item_mac);
		TextView tv_notification_on = ViewHolder.get(convertView,
				R.id.tv_sort_list_item_notification_on);
		TextView tv_notification_off = ViewHolder.get(convertView,
				R.id.tv_sort_list_item_notification_off);
		TextView tv_notification = ViewHolder.get(convertView,
				R.id.tv_sort_list_item_notification);
		ImageView iv_new = ViewHolder.get(convertView,
				R.id.iv_sort_list_item_new);
		ImageView iv_red = ViewHolder.get(convertView,
				R.id.iv_sort_list_item_red);

		ImageView iv_sort_list_item_icon = ViewHolder.get(convertView,
				R.id.iv_sort_list_item_icon);
		String mac;

		final int posi=position;

		mac = arrayTitles.get(posi);
		Log.e(TAG, "mac" + mac);
		final CameraInfo caminfo = cameraList.get(mac);
		if (caminfo != null) {
			Log.e(TAG, "不为空");
		}

		// get the type of isc3
		if (caminfo != null) {
			Log.i(TAG, "getview caminfo type=" + caminfo.getCameraType());
			caminfo.getCameraTypeInString();
		}

		// 判断是否支持推送
		boolean isNewISC3 = false;
		if (caminfo != null && andon.common.C.isStrNotNull(caminfo.getFirmwareVersion())
				&& andon.common.C.isStrNotNull("1.6.3.92")) {
			int type = CommonMethod.compareVersion(
					"1.6.3.92",
					caminfo.getFirmwareVersion());
			if (type == 1 || type == 0) {
				isNewISC3 = true;
			}
			Log.d(TAG, "type==" + type + ",isNewISC3=" + isNewISC3
					+ ",currFirmwareVersion=" + caminfo.getFirmwareVersion());
		}

		// show camera information
		if (caminfo != null) {
			// 摄像头名称
			String name = caminfo.getCameraName();// String name
			if (name == null || name.equals("")) {
				tv_mac.setText(mac);
			} else {
				tv_mac.setText(name);
			}
			// 如果是水母
			if (caminfo.getCameraTypeInString().toLowerCase().equals("shuimu")) {
				iv_sort_list_item_icon.setImageResource(R.drawable.icamera);

				ViewGroup.LayoutParams layParams = rl_sort_list_item
						.getLayoutParams();
				layParams.height = viewHeight2;
				rl_sort_list_item.setLayoutParams(layParams);

				// 隐藏下标题行
				rl_sort_list_item_bottom.setVisibility(View.GONE);
				bt_isc3_item.setBackgroundResource(R.drawable.act4_0a_item_shuimu);
				
				// 设置不可点击
				bt_isc3_item.setEnabled(false);

				// 设置图片的高度
				ViewGroup.LayoutParams para = imageView.getLayoutParams();
				para.height = imageHeight2;
				imageView.setLayoutParams(para);

				Bitmap iv_bitmap = L.getLatestImage(caminfo.getCameraMAC());
				if (iv_bitmap == null) {
					Log.e(mac, "set default bg");
					imageView.setImageResource(R.drawable.shuimu_overview_iphone5_04);
					Log.i(TAG,"引用的资源值水母是2130838500");
				} else {
					imageView.setImageBitmap(iv_bitmap);
				}

			} else {

				// temp starts from the shared display setting. Types 4, 5, 6 and 7 force it to 1,
				// which selects the 16:9 sizes. Other types use 16:9 only if L.displayResolution
				// is already 1, and 4:3 otherwise.
				int temp = L.displayResolution;
				Log.i(TAG,"sortlistadapter caminfo.type="+caminfo.getCameraType());
				Log.i(TAG,"sortlistadapter caminfo.mac="+caminfo.getCameraMAC());
				if (caminfo.getCameraType() == 1) {
					iv_sort_list_item_icon.setImageResource(R.drawable.icamera);
				} else if (caminfo.getCameraType() == 2) {
					iv_sort_list_item_icon.setImageResource(R.drawable.select_camera_icon);

				} else if (caminfo.getCameraType() == 4) {
					iv_sort_list_item_icon.setImageResource(R.drawable.overview_title_isc5_icon);
					temp = 1;
				} else if (caminfo.getCameraType() == 5) {
					iv_sort_list_item_icon.setImageResource(R.drawable.select_isc3s_icon);
					temp = 1;
				} else if (caminfo.getCameraType() == 6) {
					iv_sort_list_item_icon.setImageResource(R.drawable.overview_title_isc5_icon);
					temp = 1;
				} else if (caminfo.getCameraType() == 7) {
					iv_sort_list_item_icon.setImageResource(R.drawable.overview_title_isc5_icon);
					temp = 1;
					
				}
				// 显示按钮
				bt_isc3_item.setBackgroundResource(R.drawable.act4_0a_item_top);
				
				// 设置可点击
				bt_isc3_item.setEnabled(true);
				if (temp == 1) {
					ViewGroup.LayoutParams layParams = rl_sort_list_item.getLayoutParams();
					layParams.height = viewHeight1;
					rl_sort_list_item.setLayoutParams(layParams);

					ViewGroup.LayoutParams para = imageView.getLayoutParams();
					para.height = imageHeight1;
					imageView.setLayoutParams(para);
				} else {
					ViewGroup.LayoutParams layParams= rl_sort_list_item.getLayoutParams();
					layParams.height = viewHeight2;
					rl_sort_list_item.setLayoutParams(layParams);

					// 设置图片的高度
					ViewGroup.LayoutParams para = imageView.getLayoutParams();
					para.height = imageHeight2;
					imageView.setLayoutParams(para);
				}
				// When no latest snapshot is cached for this MAC, a garbage collection is
				// requested and a default picture is chosen by type. Types outside 1, 2, 4, 5, 6
				// and 7 get no default, so the recycled view's image stays.
				Bitmap iv_bitmap = L.getLatestImage(caminfo.getCameraMAC());
				Log.i(TAG, "refresh latest image");
				if (iv_bitmap == null) {
					try {
						Log.i(TAG, "run gc()");
						System.gc();
					} catch (Exception e) {
						Log.e(TAG,"Exception when set latest image to Listview item. msg="+ e.getMessage());
					}
					// set default image
					
					if (caminfo.getCameraType()==1) {
						imageView.setImageResource(R.drawable.shuimu_overview_iphone5_04);
					}else if (caminfo.getCameraType()==2) {
						Log.i(TAG, "reset default image to isc3 ");
						imageView.setImageResource(R.drawable.isc3_overview_iphone5_02);
					}else if(caminfo.getCameraType()==4){
						Log.i(TAG, "reset default image to isc5 ");
						imageView.setImageResource(R.drawable.overview_isc5_bg_img);

					}else if(caminfo.getCameraType()==6){
						Log.i(TAG, "reset default image to isc5p ");
						
						imageView.setImageResource(R.drawable.overview_isc5_bg_img);
					}else if(caminfo.getCameraType()==5){
						Log.i(TAG, "reset default image to isc3s ");
						//病改成ISC3的默认背景
						imageView.setImageResource(R.drawable.isc3_overview_iphone5_02);
					}else if(caminfo.getCameraType()==7){
						Log.i(TAG, "reset default image to group ");
						imageView.setImageResource(R.drawable.isc5p_overview_bg);

					}

				} else {
					Log.i(TAG, "set latest image to camera");
					imageView.setImageBitmap(iv_bitmap);
				}
			}
		}

		// The red dot shows when this row's MAC appears in the list the timer-monitor view control
		// reports and no video is currently playing. Without that control, the dot is always
		// hidden.
		boolean isShowRed=false;
		if(Fragment4_2a_timerMonitor.vc!=null && Fragment4_2a_timerMonitor.vc.getShowRedisc3mac()!=null){
			Log.d(TAG, "list size="+Fragment4_2a_timerMonitor.vc.getShowRedisc3mac().size() );

			for(String isc3mac:Fragment4_2a_timerMonitor.vc.getShowRedisc3mac()){
				Log.d(TAG, "is  isc3="+isc3mac +","+arrayTitles.get(position));

				if(arrayTitles.get(position).equals(isc3mac)){
					isShowRed=true;
				    Log.d(TAG, "is red isc3="+isc3mac );
				}

			}
		}
		//如果有没点击的红点，显示红点
		Log.d(TAG, "playvideo="+VideoList_Control.playVideo+",isShowRed="+isShowRed);
		if(isShowRed && !VideoList_Control.playVideo){
			iv_red.setVisibility(View.VISIBLE);
		}else{
			iv_red.setVisibility(View.GONE);
		}

		// The listener is rebuilt on every getView call, so it captures the caminfo of the row as
		// it was bound. Device groups (type 7) and rows with no info ignore the tap.
		bt_isc3_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "clickbt_isc3_item to  fragment4_6_isc3_VideoList,position="+position+",mac="+arrayTitles.get(position)+",isButtonActive="+isButtonActive);
				//屏蔽设备群
				if(caminfo == null || caminfo.getCameraType()==7){
					return;
				}
				// The tap is only acted on when slideMenuisShowing returns true; otherwise the
				// home page's menu is closed instead. The context must be an Act_HomePage.
				if (isButtonActive && ((Act_HomePage) context).slideMenuisShowing()) {
					CameraControlClass.getInstance();
					// All camera connections are stopped before the video list opens, and the
					// chosen MAC is handed to both the view control and the video list fragment.
					CameraControlClass.stopAllConnectCamera();
					
					if (Fragment4_2a_timerMonitor.vc!= null) {
						Fragment4_2a_timerMonitor.vc.setIsc3ID(arrayTitles.get(position));
						Fragment4_6_isc3_VideoList.cameraID = arrayTitles.get(position);
						FragmentFactory.getFragmentInstance(fragmentManager,
								"fragment4_6_isc3_VideoList");
						isButtonActive = true;
					}else{
						Log.d(TAG, "repeate click,do not response");
					}
				}else{
					((Act_HomePage)context).closeMenu();
				}	
			}
		});

		// This reads the database on every bind. A stored logo with a non-empty local path that
		// loads into a bitmap replaces the type icon chosen above.
		Logo logo = dbc.selectLogoByHostKey(mac);
		if (logo != null) {
			if (!logo.getLocalPath().equals("")) {
				Bitmap iv_bitmap = ImageProcess.getImage(logo.getLocalPath());
				if (iv_bitmap != null) {
					iv_sort_list_item_icon.setImageBitmap(iv_bitmap);
				}
			}
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("SortListAdapter imageView OnClickListener", "begin");
				if (isButtonActive && ((Act_HomePage) context).slideMenuisShowing()) {
					// The MAC and camera info are read again at tap time from the current order
					// and map, using the position captured when the row was bound.
					String mac = arrayTitles.get(posi);
					if (mac != null && !mac.equals("")) {
						Log.d("SortListAdapter imageView OnClickListener", "mac=="+mac);	

						CameraInfo caminfo = cameraList.get(mac);
						if (caminfo != null) {
							int type = caminfo.getCameraType();
							// Types 1, 2, 4, 5 and 7 do nothing while the phone is on a camera
							// access point. Type 1 starts the real-time monitor activity and
							// finishes this one; types 2, 4 and 5 share the timer monitor
							// fragment.
							if (type == 1) {
								if (isConnectAP()) {
									return;
								}
								Intent intent = new Intent();
								intent.setClass(context, Act4_2_RealTimeMonitor.class);
								context.startActivity(intent);
								((Activity) context).finish(); // 关闭前一个activity
								L.currentCameraMac = mac;
							} else if (type == 2) {//jump to isc3 page
								
								if (isConnectAP()) {
									return;
								}
								FragmentFactory.getFragmentInstance(fragmentManager,
										"fragment4_2a_timer_monitor");
								L.currentCameraMac = mac;
							} else if (type == 4) {
								if (isConnectAP()) {
									return;
								}
								FragmentFactory.getFragmentInstance(fragmentManager,
										"fragment4_2a_timer_monitor");
								L.currentCameraMac = mac;
							} else if (type == 5) {
								// isc3s 跟ISC3一样
								if (isConnectAP()) {
									return;
								}
								FragmentFactory.getFragmentInstance(fragmentManager,
										"fragment4_2a_timer_monitor");
								L.currentCameraMac = mac;
							} else if (type == 6) {
								// In AP mode, type 6 is only opened when its name ends with the
								// AP-mode title, which matches the entry the constructor created
								// for the access point camera.
								if (isConnectAP() && !caminfo.getCameraName().endsWith(context.getString(R.string.ap_mode_title))) {
									return;
								}
								// The MQTT flag is cleared before switching activities, and the
								// current camera MAC is recorded after the switch call.
								andon.common.C.needStopMqtt=false;
								FragmentFactory.FragmentToAct(context,
										XiaoFangMainAct.class);
								L.currentCameraMac = mac;
							} else if (type == 7) {
								if (isConnectAP()) {
									return;
								}
								String dgmac = mac;
								// For a device group, the MAC key is used to look up the group in
								// C's group map before its fragment opens.
								C.setCurrentDg(C.getDglist().get(dgmac));
								FragmentFactory.getFragmentInstance(
										fragmentManager, "OuFang_Devices_group");
								

							}
						}else{
							Log.d("SortListAdapter imageView OnClickListene", "cameraInfo is null");	
						}
					}
					
					// This is reached after any handled tap, including a missing MAC or missing
					// camera info, but not after the early returns in AP mode, which leave taps
					// enabled.
					isButtonActive = false;

				} else {
					((Act_HomePage)context).closeMenu();
					Log.d(TAG, "repeate click,do not response");
				}

			}
		});

		return convertView;
	}

	// point targetposi item exchange with targetposi+1
	// 交换位置
	public void exchange(int startPosition, int endPosition) {
		Log.i(TAG, "exchange  SortListAdapter");

		// 取出应该交换位置的item对象
		Object startObject = getItem(startPosition);
		// 判断应该放到前一项之前还是后一项之后
		if (startPosition < endPosition) {
			arrayTitles.add(endPosition + 1, (String) startObject);
			arrayTitles.remove(startPosition);
		} else {
			arrayTitles.add(endPosition, (String) startObject);
			arrayTitles.remove(startPosition + 1);
		}
		isChanged = true;
	}

	/**
	 * Same move as exchange, but applied to the snapshot; copyList must have filled mCopyList
	 * first, or the indexes will be out of range.
	 */
	public void exchangeCopy(int startPosition, int endPosition) {

		Log.i(TAG, "exchangeCopy  SortListAdapter");
		Log.d("SortListAdapter exchangeCopy", startPosition + "--"
				+ endPosition);
		Object startObject = getCopyItem(startPosition);
		if (startPosition < endPosition) {
			mCopyList.add(endPosition + 1, (String) startObject);
			mCopyList.remove(startPosition);
		} else {
			mCopyList.add(endPosition, (String) startObject);
			mCopyList.remove(startPosition + 1);
		}
		isChanged = true;
	}

	public Object getCopyItem(int position) {
		return mCopyList.get(position);
	}

	@Override
	public int getCount() {

		// 根据用户习惯产生的queue的size
		return arrayTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the entry at start with obj while keeping the list length.
	 */
	public void addDragItem(int start, Object obj) {
		Log.i(TAG, "start" + start);
		String s = arrayTitles.get(start);
		arrayTitles.remove(start);
		arrayTitles.add(start, (String) obj);
	}

	/**
	 * Takes a fresh snapshot of the current order, dropping any earlier one.
	 */
	public void copyList() {
		mCopyList.clear();
		for (String str : arrayTitles) {
			mCopyList.add(str);
		}
	}

	// 恢复顺序队列
	public void pastList() {
		arrayTitles.clear();
		for (String str : mCopyList) {
			arrayTitles.add(str);
		}
	}

	public void setIsSameDragDirection(boolean value) {
		isSameDragDirection = value;
	}

	public void setLastFlag(int flag) {
		lastFlag = flag;
	}

	public void setHeight(int value) {
		height = value;
	}

	public void setCurrentDragPosition(int position) {
		dragPosition = position;
	}

	// 向上向下移动 交换位置的动画效果回掉
	public Animation getFromSelfAnimation(int x, int y) {
		Log.i(TAG, "getFromSelfAnimation");

		// 用于Animation 的某个动画效果，改变组件的位置，视觉上的动作而非实质
		// 一旦开始Animation? 当前组件被隐藏 ,隐藏后想要动画结束后继续保持隐藏状态 需要 setFillAfter(true);
		// 动态切换的动画
		TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, y);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true); // 设置一个动画效果执行完成后，View对象保留在终止的位置。
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	// 切换到原来的位置 动画效果回调
	public Animation getToSelfAnimation(int x, int y) {
		Log.i(TAG, "getToSelfAnimation");

		// This is the reverse of getFromSelfAnimation: the view starts at offset (x, y) and
		// returns to its own place, with the same 100 ms duration and accelerating interpolator.
		TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y,
				Animation.RELATIVE_TO_SELF, 0.0f);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	/**
	 * Besides answering the question, this updates the shared C.phoneSSID with the current SSID
	 * with its quotes removed, which the constructor then reads. Any exception, such as missing
	 * Wi-Fi info, leaves the result false.
	 */
	private boolean isConnectAP() {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = null;
		boolean ret = false;
		try {
			// 去掉SSID两端的引号
			mWifiInfo = mWifiManager.getConnectionInfo();
			C.phoneSSID = mWifiInfo.getSSID().replaceAll("\"", "");

			ret = C.phoneSSID.contains("spot_");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
