/*
 * Shows and changes a camera's local SD-card recording settings: the storage switch, continuous
 * recording, overwrite and cloud clip backup. onCreateView takes the current camera from L, and
 * setUIStatus redraws the switches and the volume bar for the static sdCardStatus (1, 2 or 3). The
 * continuous, overwrite and cloud switches, and the storage switch when it turns storage off, pass
 * a full set of flags to setLocalStorage. setLocalStorage sends them through the camera's
 * ISC3ConnectControl with a Handler. Only a success reply writes the flags back into
 * L.currentCameraInfo and redraws the page, and replies that arrive while isViewVisible is false
 * are dropped.
 */
package andon.isa.fragment;

import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

public class Fragment4_1_1_1_1_camera_settings_local_video extends Fragment {

	private static final String TAG = "Camera_settings_local_video ";
	private View camera_settings_local_video;
	private ImageButton ibtn_storage_switch;
	private ImageButton ibtn_continuous_recording_switch;
	private ImageButton ibtn_overwrite_switch;
	private ImageButton ibtn_cloud_video_backup_switch;
	private TextView tv_sd_card_volume_text;
	private TextView tv_sd_card_volume_text_when_disabled;
	private TextView tv_sd_card_volume_bg_when_disabled;
	private TextView tv_sd_card_volume_fg_when_disabled;
	private TextView tv_back;
	private Button btn_back;
	/**
	 * Static, so the value survives this fragment and is shared by every instance; it starts at 3
	 * and is set to 1 by the storage switch or to 1 or 2 by a successful camera reply, then read
	 * again by initUI on the next onCreateView.
	 */
	public static int sdCardStatus = 3;

	/**
	 * Both volumes are replaced in onCreateView from the camera record and are not refreshed
	 * afterwards, so redraws after a settings change show the figures read when the view was
	 * created.
	 */
	private long availableVolume = 0;
	private long totalVolume = 1;

	private RelativeLayout rl_detail_settings;

	private RelativeLayout rl_insert_sd_card;

	private ImageView camera_settings_local_video_insert_sd_card;

	private RelativeLayout rl_sd_card_volume_when_disabled;

	private RelativeLayout camera_settings_local_video_rl_sd_card_volume;
	/**
	 * True from onStart until onPause; setLocalStorage's reply handler does nothing at all, not
	 * even hiding the loading bar, while this is false.
	 */
	protected boolean isViewVisible = false;

	/**
	 * Holds the most recently built dialog; every DialogClickListener cancels this field, not the
	 * dialog it was created with.
	 */
	private Dialog mDialog = null;
	protected static final int DISABLE_LOCAL_STORAGE = 0x00;

	private DialogActivity mDialogAct = new DialogActivity();
	private ProgressBar pb_sd_card_volume;
	private ProgressBar pb_sd_card_volume_2;
	private PDialogUtil progDialog = PDialogUtil.getInstance();
	/**
	 * Created lazily by setLoadingVisible on first use and then only shown or hidden.
	 */
	private ProgressBar porgBar = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG + "onCreateView", "start");
		// The tab selection and orientation lock are applied before inflation, so the host
		// activity must be an Act_HomePage or the cast throws.
		FragmentFactory.putFragment(getActivity(), 3, "camera_settings_local_video");
		((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		camera_settings_local_video = inflater.inflate(R.layout.fragment4_1_1_1_1_local_video, container, false);

		// Refreshes the shared current-camera record from the camera list by MAC; the volumes must
		// be copied before initUI because setUIStatus formats them into the volume text.
		L.currentCameraInfo = L.cameraList.get(L.currentCameraMac);
		availableVolume = L.currentCameraInfo.getAvailableSDCardVolume();
		totalVolume = L.currentCameraInfo.getTotalSDCardVolume();
		// initUI must run before onclickEvent, since the listeners are attached to the views that
		// initUI looks up.
		initUI();
		onclickEvent();
		// hide the header layout of the home page
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		return camera_settings_local_video;
	}

	/**
	 * initilize all the ui in this fragment
	 */
	private void initUI() {
		ibtn_storage_switch = (ImageButton) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_ibtn_storage);
		ibtn_continuous_recording_switch = (ImageButton) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_ibtn_continous_recording);
		ibtn_overwrite_switch = (ImageButton) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_ibtn_sd_card_overwirte);
		ibtn_cloud_video_backup_switch = (ImageButton) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_ibtn_cloud_backup);
		rl_detail_settings = (RelativeLayout) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_rl_settings);
		rl_insert_sd_card = (RelativeLayout) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_rl_insert_sd_card);
		rl_sd_card_volume_when_disabled = (RelativeLayout) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_rl_sd_card_volume_2);

		camera_settings_local_video_rl_sd_card_volume = (RelativeLayout) camera_settings_local_video
				.findViewById(R.id.camera_settings_local_video_rl_sd_card_volume);

		tv_sd_card_volume_text = (TextView) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_tv_sd_card_volume_text);
		tv_sd_card_volume_text_when_disabled = (TextView) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_tv_sd_card_volume_text_2);
		tv_back = (TextView) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_tv_title_back);
		btn_back = (Button) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_btn_title_back);

		camera_settings_local_video_insert_sd_card = (ImageView) camera_settings_local_video
				.findViewById(R.id.camera_settings_local_video_insert_sd_card);

		pb_sd_card_volume = (ProgressBar) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_tv_sd_card_volume);
		pb_sd_card_volume_2 = (ProgressBar) camera_settings_local_video.findViewById(R.id.camera_settings_local_video_tv_sd_card_volume_fg);
		// Draws the page for whatever status the static field holds, which may be left over from
		// an earlier visit.
		setUIStatus(sdCardStatus);

	}

	@SuppressWarnings("deprecation")
	private void setUIStatus(int status) {
		Log.i(TAG, "setUIStatus status=" + status);
		switch (status) {
		// sd card is normal
			case 1:
				ibtn_storage_switch.setImageResource(R.drawable.switch_on);
				rl_detail_settings.setVisibility(View.VISIBLE);
				rl_insert_sd_card.setVisibility(View.GONE);

				camera_settings_local_video_rl_sd_card_volume.setVisibility(View.VISIBLE);

				rl_sd_card_volume_when_disabled.setVisibility(View.GONE);
				String str = String.format(getString(R.string.camera_settings_local_video_sd_card_volume), availableVolume, totalVolume);
				tv_sd_card_volume_text.setText(str);

				// continuous recording
				if (L.currentCameraInfo.isSDCardContinousRecordEnable()) {
					ibtn_continuous_recording_switch.setImageResource(R.drawable.switch_on);
				} else {
					ibtn_continuous_recording_switch.setImageResource(R.drawable.switch_off);
				}

				// overwrite
				if (L.currentCameraInfo.isOverwriteContinousRecordEnable()) {
					ibtn_overwrite_switch.setImageResource(R.drawable.switch_on);
				} else {
					ibtn_overwrite_switch.setImageResource(R.drawable.switch_off);
				}

				Log.i(TAG, "L.currentCameraInfo.isCloudbackupEnable=" + L.currentCameraInfo.isCloudbackupEnable());

				// cloud backup
				if (L.currentCameraInfo.isCloudbackupEnable()) {
					ibtn_cloud_video_backup_switch.setImageResource(R.drawable.switch_on);
				} else {
					ibtn_cloud_video_backup_switch.setImageResource(R.drawable.switch_off);
				}
				Log.i(TAG, "---setUIStatus  availableVolume=" + availableVolume + ",totalVolume=" + totalVolume);

				// Percentage of the card in use: with totalVolume 8000 and availableVolume 2000,
				// (8000 - 2000) / 8000 * 100 = 75, so the bar shows 75; the cast to int truncates,
				// so 74.9 shows as 74.
				double length = ((((double) totalVolume - (double) availableVolume) / totalVolume) * 100);
				Log.i(TAG, "11---length=" + length);
				pb_sd_card_volume.setProgress((int) length);
				break;

			// sd card full, or storage turned off with the storage switch: the camera no longer
			// records continuously or backs clips up, so those switches are drawn off.
			case 2:
				ibtn_storage_switch.setImageResource(R.drawable.switch_off);
				ibtn_continuous_recording_switch.setImageResource(R.drawable.switch_off);
				ibtn_cloud_video_backup_switch.setImageResource(R.drawable.switch_off);
				camera_settings_local_video_rl_sd_card_volume.setVisibility(View.VISIBLE);
				rl_sd_card_volume_when_disabled.setVisibility(View.GONE);
				String str1 = String.format(getString(R.string.camera_settings_local_video_sd_card_volume), availableVolume, totalVolume);
				tv_sd_card_volume_text.setText(str1);
				Log.i(TAG, "---setUIStatus  availableVolume=" + availableVolume + ",totalVolume=" + totalVolume + ",tv_sd_card_volume_bg_when_disabled.getWidth()="
						+ pb_sd_card_volume.getWidth());
				// Same used-space percentage as status 1; the overwrite switch image is left as it
				// was in this case.
				double length1 = ((((double) totalVolume - (double) availableVolume) / totalVolume) * 100);

				Log.i(TAG, "22---length=" + length1);
				pb_sd_card_volume.setProgress((int) length1);
				break;
			// Shows the insert-card panel, with its own picture for camera type 5, hides the
			// volume text and draws every switch off.
			case 3:
				ibtn_storage_switch.setImageResource(R.drawable.switch_off);
				rl_detail_settings.setVisibility(View.VISIBLE);
				rl_insert_sd_card.setVisibility(View.VISIBLE);

				if (L.currentCameraInfo.getCameraType() == 5) {
					camera_settings_local_video_insert_sd_card.setImageResource(R.drawable.camera_settings_insert_sd_card_isc3s);
				}

				rl_sd_card_volume_when_disabled.setVisibility(View.GONE);
				ibtn_continuous_recording_switch.setImageResource(R.drawable.switch_off);
				ibtn_overwrite_switch.setImageResource(R.drawable.switch_off);
				ibtn_cloud_video_backup_switch.setImageResource(R.drawable.switch_off);
				rl_detail_settings.setClickable(false);
				tv_sd_card_volume_text.setVisibility(View.GONE);
				break;

			// Any other status only draws the storage switch off and leaves the rest of the page
			// as it was.
			default:
				ibtn_storage_switch.setImageResource(R.drawable.switch_off);

				break;
		}

	}

	/**
	 * set the listener of the ui in this fragment
	 */
	private void onclickEvent() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		ibtn_storage_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This handler decides from the static sdCardStatus, not from the switch image.
				Log.i(TAG, "ibtn_storage_switch click  sdcardstatus=" + sdCardStatus);
				// if already on, turn off the memory card
				if (sdCardStatus == 1) {
					// Turning storage off asks the camera to stop continuous recording and cloud
					// backup but keeps the current overwrite flag; the last argument false makes a
					// success reply set status 2.
					setLocalStorage(false, false, L.currentCameraInfo.isOverwriteContinousRecordEnable(), false);
				} else {
					// Turning storage on sends nothing to the camera: it only clears the
					// continuous and event recording flags locally and redraws as status 1.
					L.currentCameraInfo.setSDCardContinousRecordEnable(false);
					L.currentCameraInfo.setSDCardRecordOnEventEnable(false);
					sdCardStatus = 1;
					setUIStatus(sdCardStatus);
				}
			}
		});

		ibtn_continuous_recording_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request always carries the negation of the current continuous flag, together
				// with the current cloud and overwrite flags.
				boolean currentStatus = L.currentCameraInfo.isSDCardContinousRecordEnable();
				if (currentStatus) {
					setLocalStorage(currentStatus ? false : true, L.currentCameraInfo.isCloudbackupEnable(), L.currentCameraInfo.isOverwriteContinousRecordEnable(), true);
				} else {
					DialogClickListener mDialogClick;

					// Enabling is checked against free space: below 10 a card-full dialog is
					// shown, from 10 to 1999 an almost-full dialog, and from 2000 none; for
					// example 500 shows the almost-full dialog. In every case the request to
					// enable is still sent afterwards.
					if (L.currentCameraInfo.getAvailableSDCardVolume() < 10) {

						mDialogClick = new DialogClickListener(DialogClickListener.SD_CARD_FULL);
						mDialog = mDialogAct.init(getActivity(), getString(R.string.camera_settings_local_video_sd_card_full_popup_title),
								getString(R.string.camera_settings_local_video_sd_card_full_popup_text), getString(R.string.camera_settings_local_video_sd_card_popup_close), "",
								mDialogClick, true);
					} else {
						if (L.currentCameraInfo.getAvailableSDCardVolume() < 2000) {

							mDialogClick = new DialogClickListener(DialogClickListener.SD_CARD_ALMOST_FULL);
							final String str = String.format(getString(R.string.camera_settings_local_video_sd_card_full_popup_text), L.currentCameraMac);
							mDialog = mDialogAct.init(getActivity(), getString(R.string.camera_settings_local_video_sd_card_almost_full_popup_title), str,
									getString(R.string.camera_settings_local_video_sd_card_popup_close), "", mDialogClick, true);
						}
					}

					setLocalStorage(currentStatus ? false : true, L.currentCameraInfo.isCloudbackupEnable(), L.currentCameraInfo.isOverwriteContinousRecordEnable(), true);
				}

			}
		});

		/**
		 * overwrite record
		 */
		ibtn_overwrite_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cameras without protocol 4.3 support get a firmware-update dialog instead of a
				// request, and the overwrite flag is not changed.
				if (L.currentCameraInfo.isSupportProtocolV4_3()) {
					boolean currentStatus = L.currentCameraInfo.isOverwriteContinousRecordEnable();
					setLocalStorage(L.currentCameraInfo.isSDCardContinousRecordEnable(), L.currentCameraInfo.isCloudbackupEnable(), currentStatus ? false : true, true);
				} else {
					DialogClickListener mDialogClick;
					mDialogClick = new DialogClickListener(DialogClickListener.NEED_UPDATE_FIRMWARE);
					mDialog = mDialogAct.init(getActivity(), "", getString(R.string.camera_settings_need_update_firmware_popup_text),
							getString(R.string.camera_settings_need_update_firmware_popup_update), getString(R.string.camera_settings_need_update_firmware_popup_close), mDialogClick,
							true);
				}

			}
		});
		ibtn_cloud_video_backup_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips only the cloud backup flag and resends the current continuous and
				// overwrite flags.
				boolean currentStatus = L.currentCameraInfo.isCloudbackupEnable();
				setLocalStorage(L.currentCameraInfo.isSDCardContinousRecordEnable(), !currentStatus, L.currentCameraInfo.isOverwriteContinousRecordEnable(), true);
			}
		});

	}

	/**
	 * isStorageEnable is false only for the storage switch's request to turn storage off; once the
	 * camera confirms, the page shows storage off (status 2) instead of on (status 1).
	 */
	protected void setLocalStorage(final boolean isContinousRecordEnable, final boolean isClipVideoEnable, final boolean isOverwriteEnable, final boolean isStorageEnable) {

		// When the camera connection has not succeeded, only a toast is shown: no loading bar
		// appears and no request is sent.
		if (!((ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ()).isConnectSuccess) { // camera is disconnected
			Log.d(TAG + "closeLocalStorage", "camera is not connected");
			Toast.makeText(getActivity(), getResources().getString(R.string.connecting_camera), Toast.LENGTH_SHORT).show();
		} else {
			// The loading bar is shown before the request and hidden only when a reply arrives
			// while the view is visible.
			setLoadingVisible(true);
			// The Handler is bound to the looper of the calling thread, here the click listener's
			// thread, so the reply callback can touch views.
			Handler handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					// A reply received after onPause is ignored entirely, so L.currentCameraInfo
					// keeps its old flags and the loading bar stays in whatever state it had.
					if (isViewVisible) {
						Log.e(TAG + "closeLocalStorage", "receive msg=" + msg.what);
						switch (msg.what) {
							// Reply 1 means success: only now are the requested flags stored in
							// L.currentCameraInfo, so a failed request leaves them unchanged.
							case 1:
								L.currentCameraInfo.setCloudbackupEnable(isClipVideoEnable);
								L.currentCameraInfo.setSDCardContinousRecordEnable(isContinousRecordEnable);
								L.currentCameraInfo.setOverwriteContinousRecordEnable(isOverwriteEnable);
								Log.e(TAG + "closeLocalStorage", "setting success");
								Log.e(TAG + "closeLocalStorage", "isClipVideoEnable=" + isClipVideoEnable + ",isContinousRecordEnable=" + isContinousRecordEnable);
								// isStorageEnable chooses the status shown next: true gives 1
								// (storage on), false gives 2 (storage off).
								sdCardStatus = isStorageEnable ? 1 : 2;
								setUIStatus(sdCardStatus);
								break;
							// Replies 2 and 3 only show a toast; any other value shows nothing but
							// still hides the loading bar.
							case 2:
								Log.e(TAG + "closeLocalStorage", "no sd card");
								Toast.makeText(getActivity(), "no sd card found", Toast.LENGTH_SHORT).show();
								break;
							case 3:
								Log.e(TAG + "closeLocalStorage", "protocole error");
								Toast.makeText(getActivity(), "setting failed", Toast.LENGTH_SHORT).show();
								break;
						}
						setLoadingVisible(false);
					}

					// Returning false tells the Handler that the message was not consumed, so
					// Handler.handleMessage runs after this callback.
					return false;
				}
			});
			((ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ()).setSDCardStatus(handler, isClipVideoEnable, isContinousRecordEnable, isOverwriteEnable);
		}

	}

	/**
	 * go back to previous fragment
	 */
	public void goBack() {
		// Passes the name of the video recording settings page to FragmentFactory together with
		// this fragment's manager; the returned value is not used.
		FragmentFactory.getFragmentInstance(getFragmentManager(), "camera_settings_video_recording");
	}

	/**
	 * Listener for the dialog buttons
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private static final int SD_CARD_ALMOST_FULL = 1;
		private static final int SD_CARD_FULL = 2;
		private static final int NEED_UPDATE_FIRMWARE = 3;
		private int dialogType;

		public DialogClickListener(int type) {
			dialogType = type;
		}

		/**
		 * The left button cancels mDialog for all three dialog types.
		 */
		public void yesOnclick() {
			Log.d(TAG, "left button on click, type=" + dialogType);
			if (dialogType == SD_CARD_ALMOST_FULL) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			} else {
				if (dialogType == SD_CARD_FULL) {
					if (mDialog != null) {
						mDialog.cancel();
					}
				} else {
					if (dialogType == NEED_UPDATE_FIRMWARE) {
						if (mDialog != null) {
							mDialog.cancel();
						}
					}
				}

			}

		}

		/**
		 * The right button cancels mDialog only for the firmware dialog, the only one of the three
		 * built with a right-button label.
		 */
		public void noOnclick() {
			Log.d(TAG, "right button on click, type=" + dialogType);
			if (dialogType == NEED_UPDATE_FIRMWARE) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		isViewVisible = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isViewVisible = false;
	}

	/**
	 * The bar is created once over rl_detail_settings and then reused; hiding it sets it
	 * INVISIBLE, not GONE, and does nothing if it was never created.
	 */
	private void setLoadingVisible(boolean isVisible) {
		if (isVisible) {
			if (porgBar == null) {
				porgBar = progDialog.showSpecialProgressbar(getActivity(), rl_detail_settings, null);
			} else {
				porgBar.setVisibility(View.VISIBLE);
			}

		} else {
			if (porgBar != null) {
				porgBar.setVisibility(View.INVISIBLE);
			}
		}
	}

}
