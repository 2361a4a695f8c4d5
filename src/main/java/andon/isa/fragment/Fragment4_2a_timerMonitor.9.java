package andon.isa.fragment;
import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.act.Camera_Update;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.ISC3;
import andon.isa.setting.ISC3_Firmware_Update;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.pelmetro.Eu_Camera_Update;
import iSA.common.R;

@SuppressLint("NewApi")
public class Fragment4_2a_timerMonitor extends Fragment {
	private String TAG = "Fragment4_2a_timerMonitor ";
	CameraInfo camInfo = null;
	public LinearLayout ll_fragment4_2a_bottom_isc5;
	private View fragment4_2a_timer_monitor;
	private RelativeLayout rl_fragment4_2a_title;

	/**
	 * isFinish is static, so it is shared by every instance of this fragment and survives
	 * recreation.
	 */
	public static boolean isFinish = false;
	public int cameraType;
	/**
	 * Static and replaced on each done click. It holds the last zone sent to the camera.
	 */
	public static int[] pointArr = new int[4];
	public int orientation;

	private PopupWindow pop;
	private PopupWindow pop_bottom;
	private PopupWindow pop_top;
	Handler handler;
	private RelativeLayout pop_isc3s_bottom_menu_layout;
	private RelativeLayout main_centent_layout_page1;
	private DragImageView iv_timer_monitor;

	private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();
	private DialogActivity dialog;
	private boolean isShowUpdate;
	private Dialog mDialog;

	private TextView tv_text1;

	private Button bt_done;
	private int view_height;
	private int popindex;

	private int tampTop;

	private int screenHeight;

	private TextView ibtn_timer_monitor_load;
	Handler udp_handler;

	class ButtonListener implements View.OnClickListener ,View.OnTouchListener{

		@Override
		public void onClick(View v) {
			Log.d("test", "cansal button ---> click");
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d("test", "cansal button ---> onTouch");
			// Press-to-talk: pressing turns speaking on and audio off, and releasing turns them
			// back. Returning true consumes every touch, so onClick is not reached through
			// touches.
			if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
				Log.d("test", "cansal button ---> ACTION_UP");
				toggleSpeak(false);
				toggleAudio(true);
			}
			if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
				Log.d("test", "cansal button ---> down");
				toggleSpeak(true);
				toggleAudio(false);
			}
			return true;
		}
	}

	private void showiSC3S_separate() {
		Log.i(TAG, "----showiSC3S_separate----");
		View guiView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_isc3s_top, null);
		guiView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		View guiView1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_isc3s_bottom, null);
		guiView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		View guiView2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_isc3s, null);
		guiView2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// Extra top offset for the top popup on API 22 and above
		tampTop = 0;
		Log.i(TAG, "--------android.os.Build.VERSION.SDK_INT="
				+ android.os.Build.VERSION.SDK_INT);
		Log.i(TAG, "android.os.Build.MODEL=" + android.os.Build.MODEL
				+ ",mobile_phone[2]=" + C.mobile_phone[2]);
		// On API 22 and above the top popup is shortened by tampTop: 90 when the device model
		// equals C.mobile_phone[2], otherwise 84. Below API 22 it stays 0.
		if (android.os.Build.VERSION.SDK_INT >= 22 ) {
			if(C.mobile_phone[2].equals(android.os.Build.MODEL))
				tampTop=90;
			else
				tampTop =84;
		}

		int totalHeight = (screenHeight - rl_fragment4_2a_title.getHeight()
				- ll_fragment4_2a_bottom_isc5.getHeight() - view_height) / 4;
		main_centent_layout_page1 = (RelativeLayout) guiView1
				.findViewById(R.id.main_centent_layout_page1);
		pop_isc3s_bottom_menu_layout = (RelativeLayout) guiView1
				.findViewById(R.id.pop_isc3s_bottom_menu_layout);
		RelativeLayout top_layout = (RelativeLayout) guiView
				.findViewById(R.id.main_centent_layout);
		RelativeLayout mid_layout = (RelativeLayout) guiView
				.findViewById(R.id.main_centent_layout1);
		tv_text1 = (TextView) guiView1.findViewById(R.id.tv_text1);
		bt_done = (Button) guiView1.findViewById(R.id.pop_isc3s_bt);

		int[] location = new int[2];
		iv_timer_monitor.getLocationInWindow(location);
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// frame.top为状态栏高度
		// frame.bottom为整个Activity窗口内区域的下边缘坐标值
		pop = new PopupWindow(guiView2, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop_bottom = new PopupWindow(guiView1, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		pop_bottom.setAnimationStyle(R.style.pop_anim_style);

		// The bottom popup covers everything below the image. For example, frame.bottom 1920,
		// image top 600 and image height 540 give a height of 1920 - 600 - 540 = 780.
		pop_bottom.setHeight(frame.bottom - location[1]
				- iv_timer_monitor.getHeight());
		pop_top = new PopupWindow(guiView, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pop_top.setAnimationStyle(R.style.pop_anim_style);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) top_layout
				.getLayoutParams();
		// The top area covers everything above the image, less tampTop. With the numbers above and
		// tampTop 84: 1920 - 780 - 540 - 84 = 516, which is the image top (600) minus 84.
		param.height = frame.bottom - pop_bottom.getHeight()
				- iv_timer_monitor.getHeight() - tampTop;
		RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) mid_layout
				.getLayoutParams();
		// The middle band is exactly as tall as the image, so the top, middle and bottom parts
		// line up with it.
		param1.height = iv_timer_monitor.getHeight();

		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// popindex drives the guide. At 0 a tap shows the second step and moves to 1. At 1
				// taps do nothing until the done button sends the zone and moves to 2. At 2 a tap
				// dismisses all three popups.
				switch (popindex) {
				case 0:
					// The top height is recomputed and the middle band hidden, so the top popup
					// alone spans the area above the image.
					pop_top.setHeight(frame.bottom - pop_bottom.getHeight()
							- iv_timer_monitor.getHeight() - tampTop);
					mid_layout.setVisibility(View.GONE);
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) top_layout
							.getLayoutParams();
					param.height = frame.bottom - pop_bottom.getHeight()
							- iv_timer_monitor.getHeight() - tampTop;
					if (pop_top != null) {
						pop_top.showAtLocation(fragment4_2a_timer_monitor
								.findViewById(R.id.content_layout), Gravity.TOP, 0, 0);
					}
					tv_text1.setText(getResources().getString(R.string.isc3s_pop_info2));
					bt_done.setVisibility(View.VISIBLE);
					pop_top.setOutsideTouchable(true);
					pop_bottom.setOutsideTouchable(true);
					popindex++;
					break;

				case 2:
					if (pop_top != null) {
						pop_top.dismiss();
					}
					if (pop_bottom != null) {
						pop_bottom.dismiss();
					}
					if (pop != null) {
						pop.dismiss();
					}
					break;
				}
			}
		};
		guiView.setOnClickListener(click);
		guiView1.setOnClickListener(click);
		guiView2.setOnClickListener(click);

		bt_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "-------------click done");
				// Falls back to 7 when the current camera is missing or its distinguishability
				// does not parse as an integer.
				int imageSize = 7;
				try {
					imageSize = Integer.parseInt(L.cameraList
							.get(L.currentCameraMac).getDistinguishability());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The zone is the whole image: both rectangles passed are the full view bounds.
				pointArr = new int[4];
				pointArr = Fragment_4_2E_1_activity_zone
						.caculatePositionToRate(0, 0, iv_timer_monitor
								.getWidth(), iv_timer_monitor.getHeight(), 0,
								0, iv_timer_monitor.getWidth(),
								iv_timer_monitor.getHeight());
				// When the camera is not connected nothing happens. popindex stays at 1 and the
				// button stays enabled.
				if (((ISC3ConnectControl) camInfo.getConnectOBJ()).isConnectSuccess) {
					((ISC3ConnectControl) L.cameraList.get(L.currentCameraMac)
							.getConnectOBJ()).setAlertZoonPosition(handler,
							imageSize, pointArr);
					// Outside touches are switched off so the popups stay in place while the
					// progress indicator waits for the camera's reply.
					popindex++;
					bt_done.setEnabled(false);
					pop_top.setOutsideTouchable(false);
					pop_bottom.setOutsideTouchable(false);
					showProgress((RelativeLayout) fragment4_2a_timer_monitor
							.findViewById(R.id.content_layout));

				}
			}
		});
		if (pop_top != null) {
			pop_top.showAtLocation(
					fragment4_2a_timer_monitor
							.findViewById(R.id.content_layout),
					Gravity.TOP, 0, 0);
		}
		if (pop_bottom != null) {
			pop_bottom.showAtLocation(fragment4_2a_timer_monitor
					.findViewById(R.id.content_layout), Gravity.BOTTOM, 0, 0);
		}
		// On first display outside touches are off, so the first step cannot be dismissed by
		// tapping outside.
		if (popindex == 0) {
			pop_top.setOutsideTouchable(false);
			pop_bottom.setOutsideTouchable(false);

		}

	}

	public void setpop_page2() {
		if (main_centent_layout_page1 != null) {
			main_centent_layout_page1.setVisibility(View.GONE);
		}
		if (pop_isc3s_bottom_menu_layout != null) {
			pop_isc3s_bottom_menu_layout.setVisibility(View.VISIBLE);
		} else {
			Log.i(TAG, "pop_isc3s_bottom_menu_layout is null");
		}

		// This must only run after showiSC3S_separate has created pop_top and pop_bottom, because
		// both are used here without a null check.
		pop_top.dismiss();
		pop_bottom.dismiss();
		if (pop != null) {
			pop.showAtLocation(
					fragment4_2a_timer_monitor
							.findViewById(R.id.content_layout), Gravity.CENTER,
					0, 0);
		}

	}

	private void showProgress(RelativeLayout view) {
		PDialogUtil.getInstance().showProgressbar(getActivity(), view, null);
		if (bt_done != null) {
			bt_done.setEnabled(false);
		}

	}

	private void cancelProgress() {
		PDialogUtil.getInstance().cancelProgress();
		if (bt_done != null) {
			bt_done.setEnabled(true);
		}

	}
	private class CannotOpenDialogOnClick implements DialogActivity.BtnOnclick {
		
		@Override
		public void yesOnclick() {
			
		}

		@Override
		public void noOnclick() {
			
		}
	}
	/**
	 * The OK button of the failure tip moves the guide on to its second page.
	 */
	class Change_Onclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {

			setpop_page2();
		}

		@Override
		public void noOnclick() {

		}
	}
	class App_UpdateOnclick implements DialogActivity.BtnOnclick {

		public App_UpdateOnclick() {
		}

		@Override
		public void yesOnclick() {
			
			Log.i(TAG+"App_UpdateOnclick()", "yesOnclick()");
			
			Intent intent = new Intent();         
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=iSA.common");   
			intent.setData(content_url);  
			getActivity().startActivity(intent);
			
		}

		@Override
		public void noOnclick() {
			
		}
	}
	/**
	 * Shows the set-position failure dialog. Any exception while building it is only printed.
	 */
	public void fialTip() {
		try {

			DialogActivity dialog = new DialogActivity();
			dialog.init(getActivity(), "", getResources().getString(R.string.setposition_fail),
					getResources().getString(R.string.OK), "", new Change_Onclick(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void goBack() {
		// Going back is ignored while any of the three guide popups is showing.
		boolean flag = (pop != null && pop.isShowing())
				|| (pop_bottom != null && pop_bottom.isShowing())
				|| (pop_top != null && pop_top.isShowing());
		if (!flag) {
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_0a_camera_main");
		}
	}
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private static final int SD_CARD_ALMOST_FULL = 1;
		private static final int SD_CARD_FULL = 2;
		private static final int NEED_UPDATE_FIRMWARE = 3;
		private int dialogType;

		public DialogClickListener(int type) {
			this.dialogType = type;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "left button on click, type=" + dialogType);
			// All three dialog types only cancel mDialog on the left button.
			if (dialogType == SD_CARD_ALMOST_FULL) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			} else if (dialogType == SD_CARD_FULL) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			} else if (dialogType == NEED_UPDATE_FIRMWARE) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "right button on click, type=" + dialogType);
			// On the right button only the firmware-update dialog is cancelled.
			if (dialogType == NEED_UPDATE_FIRMWARE) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		}

	}

	private class DialogBtOnclick implements DialogActivity.BtnOnclick {
		private int type;

		public DialogBtOnclick(int type) {
			this.type = type;
		}

		@Override
		public void yesOnclick() {
			if (type != 0) {
			}
		}

		@Override
		public void noOnclick() {

		}

	}

	private class UpdateDialogClick implements DialogActivity.BtnOnclick {

		private boolean isGoToUpdate;
		private String url;
		private String md5;
		private String version;
		private CameraInfo camerainfo;

		public UpdateDialogClick(boolean isGoToUpdate, CameraInfo camerainfo, String url,
				String md5, String version) {
			this.isGoToUpdate = isGoToUpdate;
			this.camerainfo = camerainfo;
			this.url = url;
			this.md5 = md5;
			this.version = version;
		}

		public void setGoToUpdate(boolean isGoToUpdate) {
			this.isGoToUpdate = isGoToUpdate;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG + "DialogOnClick", "Yes onClicked");
			// Data receiving for the current camera is stopped before the update screen opens.
			// isFinish also stops the download receiver from starting UDP afterwards.
			if (isGoToUpdate) {
				CameraControlClass.getInstance().stopIsc3ReceiveData(L.currentCameraMac);
				isFinish = true;
				Eu_Camera_Update.setUrl(url);
				Eu_Camera_Update.setMac(L.currentCameraMac);
				Eu_Camera_Update.setMd5(md5);
				Eu_Camera_Update.setVersion(version);
				FragmentFactory.getFragmentInstance(getFragmentManager(),"Eu_Camera_Update");
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG + "DialogOnClick", "No onClicked");
			// Declining records isShowUpdate and, in landscape, shows the update prompt again.
			isShowUpdate = true;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				showUpdate();
			}
		}

	}

	private class DialogOnClick implements DialogActivity.BtnOnclick {

		private boolean isGoToUpdate;
		private ISC3 isc3;

		public DialogOnClick(boolean isGoToUpdate, ISC3 isc3) {
			this.isGoToUpdate = isGoToUpdate;
			this.isc3 = isc3;
		}

		public void setGoToUpdate(boolean isGoToUpdate) {
			this.isGoToUpdate = isGoToUpdate;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG + "DialogOnClick", "Yes onClicked");
			if (isGoToUpdate) {
				CameraControlClass.getInstance().stopIsc3ReceiveData(L.currentCameraMac);
				// Camera_Update takes its camera and turnType through static fields, so these must
				// be set before FragmentToAct opens it.
				Camera_Update.isc3 = isc3;
				Camera_Update.turnType = 2;
				FragmentFactory.FragmentToAct(getActivity(),Camera_Update.class);
				isFinish = true;
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG + "DialogOnClick", "No onClicked");
			isShowUpdate = true;
			// The static fields are set even when the user declines, so a later entry into
			// Camera_Update still has them.
			Camera_Update.isc3 = isc3;
			Camera_Update.turnType = 2;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				showUpdate();
			}
		}

	}

	private class mServiceUIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "context==" + context + ",  action=" + intent.getAction());
			// Only "andon.isa.setting" broadcasts are handled. A "success" tag with a file name
			// means the download finished. A non-null "url" means a progress update, and anything
			// else means failure.
			if (intent != null && intent.getAction().equals("andon.isa.setting")) {
				Bundle mBundle = intent.getExtras();
				String progress = mBundle.getString("url");
				String fileName = mBundle.getString("name");
				String stopTag = mBundle.getString("tag");

				if (stopTag != null && stopTag.equals("success")
						&& fileName != null) {
					// Service invoke UI stop self
					Log.d(TAG, "download success tag=" + stopTag);
					Log.d(TAG, "name=" + fileName);
					// The receiver unregisters itself on success and on failure, so later
					// broadcasts are not delivered to it.
					getActivity().unregisterReceiver(this); // kill self
					if (!isFinish) {
						// UDP is started only if no update flow has set isFinish.
						firmware_Update.createUDP(udp_handler, cameraType);
					}
				} else {
					if (progress != null) {
						// Service invoke UI show progress
						String text = mBundle.getString("handler");
						// The progress text comes from the "handler" extra, not from "url".
						ibtn_timer_monitor_load.setText(text);
					} else {
						// Service invoke UI stop self
						getActivity().unregisterReceiver(this); // kill self
						ibtn_timer_monitor_load.setText("下载失败");
					}
				}
			}

		}
	}

}
