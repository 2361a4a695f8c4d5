/*
 * Feeds a drag-sortable list of cameras, one row per MAC string in arrayTitles order, showing the
 * latest snapshot, a type icon, an optional custom logo and notification on/off buttons. The
 * constructor converts the incoming camera map into both this adapter's map and the shared
 * C.cameraList. When the phone is on a hotspot whose SSID contains "spot_", it also moves or
 * inserts that camera at the head of the order. Row and image heights are static values computed
 * once from the screen width. Callers drive reordering through setInvisiblePosition, setLastFlag,
 * setHeight and exchange, and can snapshot and restore the order with copyList and pastList.
 * getView hands the first row's views, and the most recently bound other row's views, to the
 * connection handlers held by OuFang_Devices_group.
 */
package andon.isa.adapter;

import andon.common.CommonMethod;
import andon.common.DensityUtil;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.util.ViewHolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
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

import com.bratano.camera.CameraInfo;
import com.bratano.camera.ConnectControl;
import com.bratano.common.C;
import com.bratano.common.CameraAlarmSetting;

import eu.pelmetro.CameraFunction;
import eu.pelmetro.OuFang_Devices_group;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SortListAdapter2 extends BaseAdapter {
	private static final String TAG = "SortListAdapter ";
	/**
	 * Image view of the row at position 0. image2 and tv_2 instead track whichever non-first row
	 * getView bound last, so they follow the latest row drawn.
	 */
	private ImageView image1;
	private ImageView image2;
	public boolean isHidden;
	private TextView tv_1;
	private TextView tv_2;
	private DatabaseController dbc;
	private Context context;
	public ArrayList<String> arrayTitles;
	public FragmentManager fragmentManager;
	/**
	 * Camera details keyed by MAC, already converted with CameraInfo.getInfoFromOld. getView looks
	 * each arrayTitles entry up here.
	 */
	private HashMap<String, CameraInfo> cameraList;
	private static int screenHeight;
	/**
	 * These static sizes are in pixels and shared by every adapter instance. Each is filled only
	 * while it is still zero, so the first constructed adapter fixes them for the rest of the
	 * process.
	 */
	private static int marginValue = 0;
	private static int screenWidth = 0;
	private static int imageWidth = 0;
	private static int imageHeight1 = 0;
	private static int imageHeight2 = 0;
	private static int viewHeight1 = 0;
	private static int viewHeight2 = 0;

	private static int topHeight = 0;
	/**
	 * Never assigned here, so the view heights are just topHeight plus the image height.
	 */
	private static int bottomHeight = 0;
	private Handler uiHandler;
	private boolean isRefresh = true;
	private boolean isButtonActive = true;
	/**
	 * Row whose image is hidden while it is being dragged, or -1 for none.
	 */
	private int invisilePosition = -1;
	/**
	 * Starts true and is only ever set to true, so the drag visibility and animation block in
	 * getView always runs.
	 */
	private boolean isChanged = true;
	private boolean ShowItem = false;
	/**
	 * Snapshot of arrayTitles taken by copyList. exchangeCopy can reorder it, and pastList writes
	 * it back.
	 */
	private ArrayList<String> mCopyList = new ArrayList<String>();
	private boolean isSameDragDirection = true;
	/**
	 * Slide direction for rows passing the hidden row: 1 slides rows after it up, 0 slides rows
	 * before it down, -1 disables sliding.
	 */
	private int lastFlag = -1;
	/**
	 * Distance in pixels that passing rows are shifted by.
	 */
	private int height;
	private int dragPosition = -1;

	public SortListAdapter2(Context context, HashMap<String, andon.isa.camera.model.CameraInfo> cameraList,
			FragmentManager fragmentManager, int mScreenHeight, ArrayList<String> orderlist, Handler uihandler) {
		Log.i(TAG, "SortListAdapter2 init SortListAdapter");
		this.context = context;
		// A fresh map is built rather than keeping the caller's map, because the values must be
		// converted to the newer CameraInfo type.
		this.cameraList = new HashMap<String, CameraInfo>();
		if (C.cameraList == null) {
			Log.p(TAG, "---------------C.cameraList isNULL----------------");
			C.cameraList = new HashMap<String, CameraInfo>();
		}
		Log.i(TAG, "SortListAdapter2 cameralist size=" + cameraList.size());
		// Each entry is stored twice: in this adapter's map, and in the shared C.cameraList that
		// the notification click handlers read.
		for (Map.Entry<String, andon.isa.camera.model.CameraInfo> entry : cameraList.entrySet()) {
			if (entry == null) {
				Log.e(TAG, "entry is null");
			} else {
				Log.i(TAG, "SortListAdapter2 key=" + entry.getKey());
				Log.i(TAG, "SortListAdapter2 value=" + entry.getValue().getCameraMAC());
			}
			this.cameraList.put(entry.getKey(), CameraInfo.getInfoFromOld(entry.getValue()));
			C.cameraList.put(entry.getKey(), CameraInfo.getInfoFromOld(entry.getValue()));
			Log.i(TAG, "SortListAdapter2 this.cameralist=" + C.cameraList.size());
		}
		this.fragmentManager = fragmentManager;
		screenHeight = mScreenHeight;
		this.uiHandler = uihandler;
		this.arrayTitles = orderlist;
		dbc = new DatabaseController(this.context);

		// isConnectAP also stores the cleaned SSID in C.phoneSSID, which the next lines read. An
		// SSID containing "spot_" has at least five characters, so taking the last four cannot go
		// out of range.
		if (isConnectAP()) {
			// 999 marks "not in the list". An empty list skips the loop below and so gets
			// inserted. A non-empty list ends as 0 only if index 0 matches.
			int num = arrayTitles.isEmpty() ? 999 : 0;
			// the last four characters of the hotspot SSID identify the camera
			String macStr = C.phoneSSID.substring(C.phoneSSID.length() - 4, C.phoneSSID.length());
			CameraInfo camInfo = new CameraInfo();
			camInfo.setCameraMAC(macStr);
			camInfo.setCameraType(6);
			camInfo.setCameraName(macStr + "-" + context.getString(R.string.ap_mode_title));
			// move the hotspot camera to the top of the list, adding it if missing
			for (int i = 0; i < arrayTitles.size(); i++) {
				if (arrayTitles.get(i).equalsIgnoreCase(macStr)) {
					num = (i == 0) ? num : i;
					break;
				} else {
					num = 999;
				}
			}
			if (num != 0) {
				if (num == 999) {
					arrayTitles.add(0, macStr);
				} else {
					arrayTitles.remove(num);
					arrayTitles.add(0, macStr);
				}
			}
			// The placeholder hotspot entry is added only when no entry exists under that exact
			// key, so known camera data is never overwritten.
			if (this.cameraList.get(macStr) == null) {
				this.cameraList.put(macStr, camInfo);
			}
			if (C.cameraList.get(macStr) == null) {
				C.cameraList.put(macStr, camInfo);
			}
		}
		if (screenWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
		}
		if (marginValue == 0) {
			marginValue = DensityUtil.dip2px(context, 10);
		}
		if (imageWidth == 0) {
			// For example, a 1080 px screen with a 30 px margin gives imageWidth 1020. That makes
			// imageHeight1 = (int)(1020 × 0.5625) = 573 (16:9) and imageHeight2 = (int)(1020 ×
			// 0.75) = 765 (4:3).
			imageWidth = screenWidth - marginValue * 2;
		}
		if (imageHeight1 == 0) {
			float rate = 0.5625F;
			imageHeight1 = (int) (imageWidth * rate);
		}
		if (imageHeight2 == 0) {
			float rate = 0.75F;
			imageHeight2 = (int) (imageWidth * rate);
		}
		if (topHeight == 0) {
			topHeight = DensityUtil.dip2px(context, 40);
		}
		if (viewHeight1 == 0) {
			// Row heights are the 40 dp title bar plus the image height. viewHeight1 goes with
			// 16:9 images and viewHeight2 with 4:3 images.
			viewHeight1 = topHeight + imageHeight1 + bottomHeight;
		}
		if (viewHeight2 == 0) {
			viewHeight2 = topHeight + imageHeight2 + bottomHeight;
		}
	}

	public ImageView getImage1() {
		return this.image1;
	}

	public void setImage1(ImageView im) {
		this.image1 = im;
	}

	public ImageView getImage2() {
		return this.image2;
	}

	public void setImage2(ImageView im) {
		this.image2 = im;
	}

	public TextView getTv_1() {
		return this.tv_1;
	}

	public void setTv_1(TextView tv_1) {
		this.tv_1 = tv_1;
	}

	public TextView getTv_2() {
		return this.tv_2;
	}

	public void setTv_2(TextView tv_2) {
		this.tv_2 = tv_2;
	}

	/**
	 * Returns the map's keys in hash order, not in the display order kept by arrayTitles.
	 */
	private ArrayList<String> dataLoad() {
		ArrayList<String> result = new ArrayList<String>();
		Iterator<Map.Entry<String, CameraInfo>> it = this.cameraList.entrySet().iterator();
		Map.Entry<String, CameraInfo> entry = null;
		while (it.hasNext()) {
			entry = it.next();
			result.add(entry.getKey());
		}
		return result;
	}

	/**
	 * When true, the row at invisilePosition stays visible even during a drag.
	 */
	public void showDropItem(boolean flag) {
		this.ShowItem = flag;
	}

	public void setInvisiblePosition(int position) {
		invisilePosition = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.oufang_sort_list_item, parent, false);
		}

		RelativeLayout rl_sort_list_item = ViewHolder.get(convertView, R.id.rl_sort_list_item);
		final RelativeLayout layout = ViewHolder.get(convertView, R.id.rl_sort_list_item_bottom);
		final Button bt_isc3_item = ViewHolder.get(convertView, R.id.bt_sort_list_item_top_btn);
		final TextView tv_mac = ViewHolder.get(convertView, R.id.tv_sort_list_item_mac);
		// Row 0 always feeds image1 and tv_1, and every other row overwrites image2 and tv_2.
		// Later code that sizes or fills "this row's" image relies on this split.
		if (position == 0) {
			this.image1 = ViewHolder.get(convertView, R.id.iv_sort_list_item);
			this.tv_1 = ViewHolder.get(convertView, R.id.tv_sort_list_item_download);
		} else {
			this.image2 = ViewHolder.get(convertView, R.id.iv_sort_list_item);
			this.tv_2 = ViewHolder.get(convertView, R.id.tv_sort_list_item_download);
		}

		TextView tv_notification_on = ViewHolder.get(convertView, R.id.tv_sort_list_item_notification_on);
		TextView tv_notification_off = ViewHolder.get(convertView, R.id.tv_sort_list_item_notification_off);
		TextView tv_notification = ViewHolder.get(convertView, R.id.tv_sort_list_item_notification);
		ImageView iv_sort_list_item_new = ViewHolder.get(convertView, R.id.iv_sort_list_item_new);
		ImageView iv_sort_list_item_red = ViewHolder.get(convertView, R.id.iv_sort_list_item_red);
		final ImageView iv_sort_list_item_icon = ViewHolder.get(convertView, R.id.iv_sort_list_item_icon);

		TextView tv_sort_list_item_mac = ViewHolder.get(convertView, R.id.tv_sort_list_item_mac);

		final int posi = position;
		final String mac = arrayTitles.get(posi);
		Log.e(TAG, "getview mac" + mac);
		tv_sort_list_item_mac.setText(mac);
		CameraInfo caminfo = this.cameraList.get(arrayTitles.get(posi));
		if (caminfo != null) {
			Log.e(TAG, "不为空");
		}
		// When a connection handler already targets this MAC, it gets this row's current image and
		// text views before the connection restarts. Without this, frames would go to views a
		// recycled row no longer shows.
		if (OuFang_Devices_group.ccHandler1 != null && OuFang_Devices_group.ccHandler1.getMac().equals(mac)) {
			OuFang_Devices_group.ccHandler1.setMac(mac);
			OuFang_Devices_group.ccHandler1.setImg(image1);
			OuFang_Devices_group.ccHandler1.setTv(tv_1);
			CameraFunction.startConnectCamera2(mac, OuFang_Devices_group.ccHandler1, true);
		} else if (OuFang_Devices_group.ccHandler2 != null && OuFang_Devices_group.ccHandler2.getMac().equals(mac)) {
			OuFang_Devices_group.ccHandler2.setMac(mac);
			OuFang_Devices_group.ccHandler2.setImg(image2);
			OuFang_Devices_group.ccHandler2.setTv(tv_2);
			CameraFunction.startConnectCamera2(mac, OuFang_Devices_group.ccHandler2, true);
		}

		Log.i(TAG, "getview caminfo type=" + caminfo.getCameraType());

		int cameraTpye = caminfo.getCameraType();

		boolean isNewISC3 = false;
		// The firmware is compared with the fixed version string. A result of 1 or 0 from
		// compareVersion marks the camera as supporting the new protocol, which matters only for
		// type 2 cameras in the click handlers.
		if (andon.common.C.isStrNotNull(caminfo.getFirmwareVersion()) && andon.common.C.isStrNotNull("1.6.3.92")) {
			int type = CommonMethod.compareVersion("1.6.3.92", caminfo.getFirmwareVersion());

			if (type == 1 || type == 0) {
				isNewISC3 = true;
			}
			Log.d(TAG, "type==" + type + ",isNewISC3=" + isNewISC3 + ",currFirmwareVersion=" + caminfo.getFirmwareVersion());
		}
		boolean isSupportNewProtocol = isNewISC3;

		if (caminfo.getCameraType() == 6) {
			String name = caminfo.getNickName();
			Log.i(TAG, "camera name=" + name);
			// A type 6 row shows its nickname when set, and falls back to the MAC when the
			// nickname is null or empty.
			if (name == null || name.equals("")) {
				tv_mac.setText(mac);
			} else
				tv_mac.setText(name);
		}

		// Types 4, 5 and 6 force resolution 1 (16:9). Type 2 and any other type keep the global
		// L.displayResolution, and any value other than 1 gives the 4:3 sizes.
		int resolution = L.displayResolution;
		Log.i(TAG, "sortlistadapter caminfo.type=" + cameraTpye);
		Log.i(TAG, "sortlistadapter caminfo.mac=" + caminfo.getCameraMAC());

		if (cameraTpye == 2) {
			iv_sort_list_item_icon.setImageResource(R.drawable.select_camera_icon);
		} else if (cameraTpye == 4) {
			iv_sort_list_item_icon.setImageResource(R.drawable.overview_title_isc5_icon);
			resolution = 1;
		} else if (cameraTpye == 5) {
			iv_sort_list_item_icon.setImageResource(R.drawable.select_isc3s_icon);
			resolution = 1;
		} else if (cameraTpye == 6) {
			iv_sort_list_item_icon.setImageResource(R.drawable.overview_title_isc5_icon);
			resolution = 1;
		}

		bt_isc3_item.setEnabled(true);
		// The layout height is set explicitly on every bind, because a recycled view may still
		// carry the other aspect's height.
		if (resolution == 1) {
			ViewGroup.LayoutParams layParams = rl_sort_list_item.getLayoutParams();
			layParams.height = viewHeight1;
			rl_sort_list_item.setLayoutParams(layParams);

			if (position == 0) {
				ViewGroup.LayoutParams imageParams = image1.getLayoutParams();
				imageParams.height = imageHeight1;
				image1.setLayoutParams(imageParams);
			} else {
				ViewGroup.LayoutParams imageParams = image2.getLayoutParams();
				imageParams.height = imageHeight1;
				image2.setLayoutParams(imageParams);
			}

		} else {
			ViewGroup.LayoutParams layParams = rl_sort_list_item.getLayoutParams();
			layParams.height = viewHeight2;
			rl_sort_list_item.setLayoutParams(layParams);

			if (position == 0) {
				ViewGroup.LayoutParams imageParams = image1.getLayoutParams();
				imageParams.height = imageHeight2;
				image1.setLayoutParams(imageParams);
			} else {
				ViewGroup.LayoutParams imageParams = image2.getLayoutParams();
				imageParams.height = imageHeight2;
				image2.setLayoutParams(imageParams);
			}
		}

		/******* image **********/
		Bitmap isc3BackImage = L.getLatestImage(caminfo.getCameraMAC());
		Log.i(TAG, "refresh latest image");
		// With no stored snapshot, only type 6 gets a default background. Other types leave
		// whatever bitmap the recycled view last held.
		if (isc3BackImage != null) {
			if (position == 0) {
				image1.setImageBitmap(isc3BackImage);
			} else {
				image2.setImageBitmap(isc3BackImage);
			}
			Log.i(TAG, "set latest image to camera");
		} else {
			try {
				Log.i(TAG, "run gc()");
				System.gc();
			} catch (Exception e) {
				Log.e(TAG, "Exception when set latest image to Listview item. msg=" + e.getMessage());
			}

			if (caminfo.getCameraType() == 2) {
				Log.i(TAG, "reset default image to isc3 ");
			} else if (caminfo.getCameraType() == 4) {
				Log.i(TAG, "reset default image to isc5 ");
			} else if (caminfo.getCameraType() == 6) {
				Log.i(TAG, "reset default image to isc5p ");
				if (position == 0) {
					image1.setImageResource(R.drawable.overview_isc5_bg_img);
				} else {
					image2.setImageResource(R.drawable.overview_isc5_bg_img);
				}
			} else if (caminfo.getCameraType() == 5) {
				Log.i(TAG, "reset default image to isc3s ");
			}
		}

		/******* on **********/
		tv_notification_on.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d("SortListAdapter set notification to on", "camera mac = " + mac);
				// The camera is read from the shared C.cameraList rather than this adapter's map,
				// so it must be present there under the same MAC key.
				CameraInfo mCamInfo = C.cameraList.get(mac);
				ConnectControl mCameraControl = (ConnectControl) mCamInfo.getConnectOBJ();
				// Unlike the off handler, this one only logs a missing or failed connection and
				// then carries on.
				if (mCameraControl == null || !mCameraControl.isConnectSuccess) {
					Log.d("SortListAdapter set notification to on", "icamera is not connected");
				}

				Handler myhandler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						Log.d("SortListAdapter set notification to oncamera_alarm", "msg.what=" + msg.what);
						return false;
					}
				});

				// A type 2 camera below the protocol threshold is left unchanged. For the others,
				// reactions 1 and 2 are enabled and reaction 3 is set to 5 for type 2, or 9 for
				// the rest.
				if (mCamInfo.getCameraType() == 2 && !isSupportNewProtocol) {
					Log.d("SortListAdapter set notification to oncamera_alarm", "old version,need to upgrade");
				} else if (mCamInfo.getCameraType() == 2) {
					CameraAlarmSetting cameraAlarmSetting = new CameraAlarmSetting("SortListAdapter ");
					cameraAlarmSetting.setReaction("SOUND_ALARM", 1, true);
					cameraAlarmSetting.setReaction("SOUND_ALARM", 2, true);

					cameraAlarmSetting.setReaction("MOTION_ALARM", 1, true);
					cameraAlarmSetting.setReaction("MOTION_ALARM", 2, true);
					cameraAlarmSetting.setReaction("MOTION_ALARM", 3, 5);

				} else if (mCamInfo.getCameraType() == 4) {
					CameraAlarmSetting cameraAlarmSetting = new CameraAlarmSetting("SortListAdapter ");
					cameraAlarmSetting.setReaction("SOUND_ALARM", 1, true);
					cameraAlarmSetting.setReaction("SOUND_ALARM", 2, true);

					cameraAlarmSetting.setReaction("MOTION_AND_PIR_ALARM", 1, true);
					cameraAlarmSetting.setReaction("MOTION_AND_PIR_ALARM", 2, true);
					cameraAlarmSetting.setReaction("MOTION_AND_PIR_ALARM", 3, 9);
				} else {
					CameraAlarmSetting cameraAlarmSetting = new CameraAlarmSetting("SortListAdapter ");
					cameraAlarmSetting.setReaction("SOUND_ALARM", 1, true);
					cameraAlarmSetting.setReaction("SOUND_ALARM", 2, true);

					cameraAlarmSetting.setReaction("MOTION_AND_PIR_ALARM", 1, true);
					cameraAlarmSetting.setReaction("MOTION_AND_PIR_ALARM", 2, true);
					cameraAlarmSetting.setReaction("MOTION_AND_PIR_ALARM", 3, 9);
				}

			}
		});
		/******* off **********/
		tv_notification_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d("SortListAdapter set notification to off", "camera mac = " + mac);
				CameraInfo mCamInfo = C.cameraList.get(mac);
				ConnectControl mCameraControl = (ConnectControl) mCamInfo.getConnectOBJ();
				// Returns without doing anything when the camera has no successful connection.
				if (mCameraControl == null || !mCameraControl.isConnectSuccess) {
					Log.d("SortListAdapter set notification to off", "icamera is not connected");
					return;
				}

				Handler myhandler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						Log.d("SortListAdapter set notification to offcamera_alarm", "msg.what=" + msg.what);
						return false;
					}
				});
				// Turning notifications off keeps reaction 1 enabled and disables reaction 2, for
				// sound and motion alarms. Types other than 2 also do this for the combined and
				// separate motion and PIR alarms.
				if (mCamInfo.getCameraType() == 2 && !isSupportNewProtocol) {
					Log.d("SortListAdapter set notification to offcamera_alarm", "old version,need to upgrade");
				} else if (mCamInfo.getCameraType() == 2) {
					CameraAlarmSetting cameraAlarmSetting = new CameraAlarmSetting("SortListAdapter ");
					cameraAlarmSetting.setReaction("SOUND_ALARM", 1, true);
					cameraAlarmSetting.setReaction("SOUND_ALARM", 2, false);
					cameraAlarmSetting.setReaction("MOTION_ALARM", 1, true);
					cameraAlarmSetting.setReaction("MOTION_ALARM", 2, false);
				} else if (mCamInfo.getCameraType() == 4) {
					CameraAlarmSetting cameraAlarmSetting = new CameraAlarmSetting("SortListAdapter ");
					cameraAlarmSetting.setReaction("SOUND_ALARM", 1, true);
					cameraAlarmSetting.setReaction("SOUND_ALARM", 2, false);

					cameraAlarmSetting.setReaction("MOTION_AND_PIR_ALARM", 1,
							true);
					cameraAlarmSetting.setReaction("MOTION_AND_PIR_ALARM", 2,
							false);

					cameraAlarmSetting.setReaction("MOTION_ALARM", 1, true);
					cameraAlarmSetting.setReaction("MOTION_ALARM", 2, false);

					cameraAlarmSetting.setReaction("PIR_ALARM", 1, true);
					cameraAlarmSetting.setReaction("PIR_ALARM", 2, false);
				} else {
					CameraAlarmSetting cameraAlarmSetting = new CameraAlarmSetting("SortListAdapter ");
					cameraAlarmSetting.setReaction("SOUND_ALARM", 1, true);
					cameraAlarmSetting.setReaction("SOUND_ALARM", 2, false);

					cameraAlarmSetting.setReaction("MOTION_AND_PIR_ALARM", 1,
							true);
					cameraAlarmSetting.setReaction("MOTION_AND_PIR_ALARM", 2,
							false);

					cameraAlarmSetting.setReaction("MOTION_ALARM", 1, true);
					cameraAlarmSetting.setReaction("MOTION_ALARM", 2, false);

					cameraAlarmSetting.setReaction("PIR_ALARM", 1, true);
					cameraAlarmSetting.setReaction("PIR_ALARM", 2, false);
				}

			}
		});

		// hide the dragged item and slide the items it passes
		if (isChanged) {
			// Only the image view is hidden, so the row keeps its height and the list does not
			// collapse while the item is being dragged.
			if (position == invisilePosition && !ShowItem) {
				convertView.findViewById(R.id.iv_sort_list_item).setVisibility(
						android.view.View.INVISIBLE);
			} else {
				convertView.findViewById(R.id.iv_sort_list_item).setVisibility(
						android.view.View.VISIBLE);
			}
			// With lastFlag 1, rows after the hidden one shift up by height. With 0, rows before
			// it shift down. Any other value leaves rows in place.
			if (lastFlag != -1) {
				if (lastFlag == 1) {
					if (position > invisilePosition) {
						Animation animation = getFromSelfAnimation(0,
								-height);
						convertView.startAnimation(animation);
					}
				} else if (lastFlag == 0) {
					if (position < invisilePosition) {
						Animation animation = getFromSelfAnimation(0,
								height);
						convertView.startAnimation(animation);
					}
				}
			}
		}

		/******* Custom Logo **********/
		Logo logo = dbc.selectLogoByHostKey(mac);
		// A stored logo with a non-empty local path replaces the type icon, but only when its file
		// decodes to a bitmap.
		if (logo != null && !logo.getLocalPath().equals("")) {
			Bitmap iv_bitmap = ImageProcess.getImage(logo.getLocalPath());
			if (iv_bitmap != null)
				iv_sort_list_item_icon.setImageBitmap(iv_bitmap);
		}
		return convertView;
	}

	/**
	 * Moves the item at startPosition to endPosition. For example, [A,B,C,D] with (0,2) inserts A
	 * at 3 and removes index 0, giving [B,C,A,D]. With (3,1) it inserts D at 1 and removes index
	 * 4, giving [A,D,B,C]. Both positions must be valid indexes.
	 */
	public void exchange(int startPosition, int endPosition) {
		Log.i(TAG, "exchange  SortListAdapter");
		Object startObject = getItem(startPosition);
		if (startPosition < endPosition) {
			this.arrayTitles.add(endPosition + 1, (String) startObject);
			this.arrayTitles.remove(startPosition);
		} else {
			this.arrayTitles.add(endPosition, (String) startObject);
			this.arrayTitles.remove(startPosition + 1);
		}
		isChanged = true;
	}

	/**
	 * Same move as exchange, but applied to the snapshot in mCopyList, so it needs copyList to
	 * have run first.
	 */
	public void exchangeCopy(int startPosition, int endPosition) {
		Log.i(TAG, "exchangeCopy  SortListAdapter");
		Log.d("SortListAdapter exchangeCopy", "" + startPosition + "--"
				+ endPosition);
		Object startObject = getCopyItem(startPosition);
		if (startPosition < endPosition) {
			this.mCopyList.add(endPosition + 1, (String) startObject);
			this.mCopyList.remove(startPosition);
		} else {
			this.mCopyList.add(endPosition, (String) startObject);
			this.mCopyList.remove(startPosition + 1);
		}
		isChanged = true;
	}

	public Object getCopyItem(int position) {
		return this.mCopyList.get(position);
	}

	@Override
	public int getCount() {
		return this.arrayTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return this.arrayTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the entry at start with obj, keeping the list size and every other position
	 * unchanged.
	 */
	public void addDragItem(int start, Object obj) {
		Log.i(TAG, "start" + start);
		String oldTitle = this.arrayTitles.get(start);
		this.arrayTitles.remove(start);
		this.arrayTitles.add(start, (String) obj);
	}

	/**
	 * Takes a snapshot of the current order that pastList can later restore.
	 */
	public void copyList() {
		this.mCopyList.clear();
		for (String c : this.arrayTitles) {
			this.mCopyList.add(c);
		}
	}

	/**
	 * Clears and refills arrayTitles in place, so any caller holding that same list also sees the
	 * restored order.
	 */
	public void pastList() {
		this.arrayTitles.clear();
		for (String c : this.mCopyList) {
			this.arrayTitles.add(c);
		}
	}

	public void setIsSameDragDirection(boolean isSame) {
		this.isSameDragDirection = isSame;
	}

	public void setLastFlag(int flag) {
		this.lastFlag = flag;
	}

	public void setHeight(int h) {
		this.height = h;
	}

	public void setCurrentDragPosition(int position) {
		this.dragPosition = position;
	}

	/**
	 * Moves the view from where it is by x, y pixels over 100 ms. fillAfter keeps it at the
	 * shifted spot when the animation ends. The accelerate interpolator, set last, is the one that
	 * applies.
	 */
	public Animation getFromSelfAnimation(int x, int y) {
		Log.i(TAG, "getFromSelfAnimation");
		TranslateAnimation go = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	/**
	 * Reverse of getFromSelfAnimation: the view starts offset by x, y pixels and slides back to
	 * its own place.
	 */
	public Animation getToSelfAnimation(int x, int y) {
		Log.i(TAG, "getToSelfAnimation");
		TranslateAnimation go = new TranslateAnimation(
				Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, y, Animation.RELATIVE_TO_SELF, 0.0f);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	/**
	 * Android reports the SSID wrapped in double quotes, so these are removed before storing it in
	 * C.phoneSSID. Any exception, such as missing connection info, leaves the result false.
	 */
	private boolean isConnectAP() {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		boolean isConnectAP = false;
		try {
			C.phoneSSID = mWifiManager.getConnectionInfo()
					.getSSID().replaceAll("\"", "");
			isConnectAP = C.phoneSSID.contains("spot_");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnectAP;
	}
}
