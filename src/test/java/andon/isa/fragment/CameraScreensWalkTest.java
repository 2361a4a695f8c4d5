package andon.isa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import andon.common.C;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.TimelapseTask;
import andon.isa.database.TimelapseTaskElement;
import andon.isa.util.FragmentFactory;
import andon.udp.UDPModel;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import andon.isa.camera.act.Act4_13_SetWifi;
import andon.isa.camera.act.Act4_17_Camera_Set;
import andon.isa.camera.act.Act4_18_Camera_Set;
import andon.isa.camera.act.Act4_2_RealTimeMonitor;
import andon.isa.camera.act.Act4_4_RealtimeMonitor;
import andon.isa.camera.act.Act4_5_CameraSet;
import andon.isa.camera.act.Act4_6_2_Mp4Player;
import andon.isa.camera.act.Camera_Update;
import andon.isa.camera.act.Camera_ip_setting;
import andon.isa.database.DeviceGroup;
import andon.isa.database.GroupDeviceInfo;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3VideoInfo;
import eu.pelmetro.Eu_Camera_Update;
import eu.pelmetro.Fragment_group_settings;
import eu.pelmetro.Fragment_input_group_name;
import android.app.Activity;
import com.bratano.camera.AlarmRecord;
import com.bratano.camera.AlarmRecordPage;
import com.bratano.camera.CameraSettingApAct;
import com.bratano.camera.CameraSettingsPage;
import com.bratano.camera.ConnectControl;
import com.bratano.camera.ExitAPGuide;
import com.bratano.camera.RecordItem;
import com.bratano.camera.ReplayPage;
import com.bratano.camera.Settings;
import com.bratano.camera.XiaoFangMainAct;
import com.bratano.media.MP4VideoPlayer;
import com.bratano.timelapse.Capturing;
import com.bratano.timelapse.Create;
import com.bratano.timelapse.Edit;
import com.bratano.timelapse.GalleryPage;
import com.bratano.timelapse.PlayVideo;
import com.bratano.timelapse.Snapshot;
import com.bratano.timelapse.TimelapseOpeners;
import iSA.common.R;

import launch.AppSession;

/**
 * Opens every camera screen as the app opens it: the fragments inside Act_HomePage through
 * FragmentFactory once the camera tab has been chosen, after the statics their opener sets; the
 * activities with the extras and state their opener gives.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensWalkTest {

	interface Prep {
		void run() throws Exception;
	}

	static final String ISC3 = "001D94000101";
	static final String JELLYFISH = "001D94000301";
	static final String XIAOFANG = "001D94000102";
	static final String XIAOFANG_2 = "001D94000103";

	private final Map<String, Prep> fragments = new LinkedHashMap<String, Prep>();
	private final Map<String, Prep> groupFragments = new LinkedHashMap<String, Prep>();

	private static final Prep NOTHING = new Prep() {
		public void run() {
		}
	};

	private static CameraInfo camera() {
		return L.cameraList.get(L.currentCameraMac);
	}

	/** A time-lapse task of the current camera that has finished. */
	private static TimelapseTask finishedTask() {
		long now = System.currentTimeMillis() / 1000;
		return new TimelapseTask(L.currentCameraMac, "Garden", 7, new ArrayList<TimelapseTaskElement>(),
				now - 7200, now - 3600, 60, 0, 0);
	}

	/** A time-lapse task of the current camera that is taking pictures. */
	private static TimelapseTask runningTask() {
		long now = System.currentTimeMillis() / 1000;
		return new TimelapseTask(L.currentCameraMac, "Garden", 8, new ArrayList<TimelapseTaskElement>(),
				now - 600, now + 3600, 60, 0, 0);
	}

	/** The task's clip, as Fragment4_2c_timelapse_edit saves it. */
	private static File savedClip(TimelapseTask task) throws Exception {
		File clip = new File(task.getVideoPath(RuntimeEnvironment.getApplication()), "A_7.mp4");
		clip.getParentFile().mkdirs();
		clip.createNewFile();
		return clip;
	}

	/** An activity screen: its class, the intent its opener builds and the statics it sets. */
	private static final class Screen {
		final Class<? extends Activity> type;
		final Intent intent;
		final Prep prep;

		Screen(Class<? extends Activity> type, Intent intent, Prep prep) {
			this.type = type;
			this.intent = intent;
			this.prep = prep;
		}
	}

	/** The activities the walk opened; it leaves them at its end as a user leaves them. */
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();
	/** When the LAN search of the hub's camera screens has ended (see leave). */
	private long searchEnded;

	private final List<Screen> isc3Activities = new ArrayList<Screen>();
	private final List<Screen> jellyfishActivities = new ArrayList<Screen>();
	private final List<Screen> xiaoFangActivities = new ArrayList<Screen>();

	private static Intent intent(Class<? extends Activity> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	private void fragment(String tag, Prep prep) {
		fragments.put(tag, prep);
	}

	private void fragment(String tag) {
		fragments.put(tag, NOTHING);
	}

	@Test
	public void everyCameraScreenOpens() throws Exception {
		fragment("fragment4_0a_camera_main");
		fragment("fragment4_10a_scaleph_install_prompt");
		fragment("fragment4_2a_timer_monitor");
		fragment("fragment4_6_isc3_VideoList");
		fragment("fragment4_5_1_camera_member");
		fragment("fragment4_8_1_person_info");
		fragment("fragment4_8_2_selectCamera");
		fragment("fragment4_10c_input_wifi");
		fragment("fragment4_10c_search_camera");
		fragment("fragment4_10c_install_camera");
		fragment("fragment4_10c_installSuccess");
		fragment("fragment4_10c_reset_camera");
		fragment("fragment4_10c_install_camera_trouble_shooting");
		fragment("fragment4_10c_install_camera_trouble_shooting_details");
		fragment("fragment4_10b_prepare");
		fragment("fragment4_10b_prepare_2_usb");
		fragment("fragment4_10b_reset_camera");
		fragment("fragment4_10b_input_wifi");
		fragment("fragment4_10b_install_camera");
		fragment("fragment4_10b_install_camera_trouble_shooting");
		// Fragment4_10c_input_wifi's next button
		fragment("fragment4_10c_send_wifi", new Prep() {
			public void run() {
				Fragment4_10c_send_wifi.setSsid("home");
				Fragment4_10c_send_wifi.setPwd("wifi-secret");
				Fragment4_10c_send_wifi.fromPage = "fragment4_10c_search_camera";
			}
		});
		fragment("fragment4_10b_install_camera_wifi_help");
		fragment("fragment4_2c_timelapse_main");
		// Fragment4_2c_timelapse_main's task row, a task still taking pictures
		fragment("fragment4_2c_timelapse_capturing_photo", new Prep() {
			public void run() {
				Fragment4_2c_timelapse_capturing_photo.currentTimeLapseTask = runningTask();
				Fragment4_2c_timelapse_capturing_photo.fromPage = "Fragment4_2c_timelapse_main";
				Fragment4_2c_timelapse_capturing_photo.camerainfo = camera();
			}
		});
		// Fragment4_2c_timelapse_main, when the camera has an SD card
		fragment("fragment4_2c_timelapse_create_menu", new Prep() {
			public void run() {
				Fragment4_2c_timelapse_create_menu.fromPage = "Fragment4_2c_timelapse_main";
				Fragment4_2c_timelapse_create_menu.camInfo = camera();
			}
		});
		// Fragment4_2c_timelapse_create_menu.toCreatePage
		fragment("fragment4_2c_timelapse_create_setting", new Prep() {
			public void run() {
				Fragment4_2c_timelapse_create_setting.type = Fragment4_2c_timelapse_create_menu.TIME_LAPSE_CUSTOM;
				Fragment4_2c_timelapse_create_setting.fromPage = "fragment4_2c_timelapse_create_menu";
				Fragment4_2c_timelapse_create_setting.camInfo = camera();
			}
		});
		// Fragment4_2c_timelapse_main's task row, a finished task whose clip is on the phone
		fragment("fragment4_2c_timelapse_edit", new Prep() {
			public void run() {
				Fragment4_2c_timelapse_edit.currentTimeLapseTask = finishedTask();
				Fragment4_2c_timelapse_edit.fromPage = "Fragment4_2c_timelapse_main";
				Fragment4_2c_timelapse_edit.camerainfo = camera();
			}
		});
		// Fragment4_2c_timelapse_edit, when the cut clip is saved
		fragment("fragment4_2c_timelapse_edit_finish", new Prep() {
			public void run() throws Exception {
				Fragment4_2c_timelapse_edit_finish.mp4Video = savedClip(finishedTask());
			}
		});
		// Fragment4_2c_timelapse_main's task row, a saved task
		fragment("fragment4_2c_timelapse_play", new Prep() {
			public void run() {
				TimelapseTask task = finishedTask();
				task.state = 3;
				Fragment4_2c_timelapse_play.isDemo = false;
				Fragment4_2c_timelapse_play.currentTimeLapseTask = task;
				Fragment4_2c_timelapse_play.fromPage = "Fragment4_2c_timelapse_main";
			}
		});
		// Fragment4_2c_timelapse_main's task row, a finished task not yet fetched
		fragment("fragment4_2c_timelapse_retrieving_photos", new Prep() {
			public void run() {
				Fragment4_2c_timelapse_retrieving_photos.currentTimeLapseTask = finishedTask();
				Fragment4_2c_timelapse_retrieving_photos.fromPage = "Fragment4_2c_timelapse_main";
				Fragment4_2c_timelapse_retrieving_photos.camerainfo = camera();
			}
		});
		// Fragment4_2a_timerMonitor, when the camera has no time-lapse running
		fragment("fragment4_2c_timelapse_create_menu_2a", new Prep() {
			public void run() {
				Fragment4_2c_timelapse_create_menu_2a.camInfo = camera();
			}
		});
		// Fragment4_2a_timerMonitor, when the camera reports a running time-lapse
		fragment("fragment4_2c_timelapse_capturing_photo2", new Prep() {
			public void run() {
				Fragment4_2c_timelapse_capturing_photo2.currentTimeLapseTask = runningTask();
			}
		});
		// Fragment4_2a_timerMonitor.IntoTimelpasePicture
		fragment("fragment4_2c_timelapse_picture", new Prep() {
			public void run() {
				Fragment4_2c_timelapse_picture.type = 1;
				Fragment4_2c_timelapse_picture.camInfo = camera();
			}
		});
		// Fragment4_2c_timelapse_picture_isc3's picture grid
		fragment("fragment4_2c_timelapse_picture_snapshot", new Prep() {
			public void run() throws Exception {
				File picture = new File(C.imagePath, "snapshot.jpg");
				picture.getParentFile().mkdirs();
				picture.createNewFile();
				Fragment4_2c_timelapse_picture_snapshot.cm = camera();
				Fragment4_2c_timelapse_picture_snapshot.setPath(picture.getPath());
				Fragment4_2c_timelapse_picture_snapshot.isComeinFromisc3 = true;
			}
		});
		// Fragment4_2c_timelapse_picture's grid, a finished task whose clip is still on the camera
		fragment("fragment4_2c_timelapse_play_video", new Prep() {
			public void run() {
				TimelapseTask task = finishedTask();
				task.state = 2;
				Fragment4_2c_timelapse_play_video.camInfo = camera();
				Fragment4_2c_timelapse_play_video.currentTimeLapseTask = task;
				Fragment4_2c_timelapse_play_video.timeLapseName = null;
			}
		});
		// Fragment4_2c_timelapse_play_video's edit button
		fragment("fragment4_2c_timelapse_edit_2a", new Prep() {
			public void run() throws Exception {
				Fragment4_2c_timelapse_edit_2a.camerainfo = camera();
				Fragment4_2c_timelapse_edit_2a.mp4Video = savedClip(finishedTask());
				Fragment4_2c_timelapse_edit_2a.ss = "00:00:10";
			}
		});
		fragment("fragment4_10d_install_isc3s_input_wifi");
		fragment("fragment4_10d_install_isc3s_prepare");
		fragment("fragment4_10d_install_isc3s_register");
		fragment("fragment4_10d_install_isc3s_reset");
		// Fragment4_10d_install_isc3s_input_wifi's next button
		fragment("fragment4_10d_install_isc3s_send_wifi", new Prep() {
			public void run() {
				Fragment4_10d_install_isc3s_send_wifi.setSsid("home");
				Fragment4_10d_install_isc3s_send_wifi.setPwd("wifi-secret");
				Fragment4_10d_install_isc3s_send_wifi.cameraType = 5;
				Fragment4_10d_install_isc3s_send_wifi.fromPage = "fragment4_10d_install_isc3s_reset";
			}
		});
		// Fragment4_2a_timerMonitor.IntoSnapshot
		fragment("fragment4_2c_timelapse_picture_isc3", new Prep() {
			public void run() {
				Fragment4_2c_timelapse_picture_isc3.camInfo = camera();
			}
		});
		fragment("fragment4_1_1_camera_settings");
		fragment("camera_settings_video_recording");
		fragment("camera_settings_local_video");
		fragment("camera_settings_notification");
		fragment("camera_settings_instruction");
		fragment("set_alert_zoon");
		fragment("fragment4_10e_4_1_trouble_shooting");
		fragment("fragment4_10f_input_wifi");
		fragment("fragment4_10f_search_camera");
		// Fragment4_10f_input_wifi's next button
		fragment("fragment4_10f_send_wifi", new Prep() {
			public void run() {
				Fragment4_10f_send_wifi.setSsid("home");
				Fragment4_10f_send_wifi.setPwd("wifi-secret");
				Fragment4_10f_send_wifi.cameraType = 6;
				Fragment4_10f_send_wifi.fromPage = "fragment4_10f_search_camera";
				Fragment4_10f_send_wifi.setIsfirst(true);
			}
		});
		fragment("fragment4_10f_install_camera");
		fragment("fragment4_10f_reset_camera");
		fragment("fragment4_10f_installsuccess");
		fragment("fragment4_10f_connect_type");
		fragment("Fragment4_10f_instruction");

		jellyfishActivities.add(new Screen(Act4_2_RealTimeMonitor.class, intent(Act4_2_RealTimeMonitor.class), NOTHING));
		jellyfishActivities.add(new Screen(Act4_4_RealtimeMonitor.class, intent(Act4_4_RealtimeMonitor.class), NOTHING));
		jellyfishActivities.add(new Screen(Act4_5_CameraSet.class, intent(Act4_5_CameraSet.class), NOTHING));
		jellyfishActivities.add(new Screen(Act4_13_SetWifi.class, intent(Act4_13_SetWifi.class), NOTHING));
		// Act4_5_CameraSet.cellEvent: a network that needs a password
		jellyfishActivities.add(new Screen(Act4_17_Camera_Set.class, intent(Act4_17_Camera_Set.class).putExtra("ssid", "home"),
				new Prep() {
					public void run() {
						L.cameraIntentFlag = 1;
					}
				}));
		// Act4_5_CameraSet.cellEvent: the "other network" row
		jellyfishActivities.add(new Screen(Act4_18_Camera_Set.class, intent(Act4_18_Camera_Set.class), new Prep() {
			public void run() {
				L.cameraIntentFlag = 1;
			}
		}));
		// Fragment4_6_isc3_VideoList's video row
		isc3Activities.add(new Screen(Act4_6_2_Mp4Player.class, intent(Act4_6_2_Mp4Player.class), new Prep() {
			public void run() {
				ISC3VideoInfo video = new ISC3VideoInfo();
				video.setISC3ID(L.currentCameraMac);
				video.setVideoId("1");
				video.setVideoUrl("https://videos.example/" + L.currentCameraMac + "/1.mp4");
				video.setPicUrl("https://videos.example/" + L.currentCameraMac + "/1.jpg");
				Act4_6_2_Mp4Player.currentVideoInfo = video;
			}
		}));
		// Fragment4_2a_timerMonitor's firmware dialog
		isc3Activities.add(new Screen(Camera_Update.class, intent(Camera_Update.class), new Prep() {
			public void run() {
				for (ISC3 camera : C.getCurrentUser("walk").getIsc3s()) {
					if (camera.getiSC3ID().equals(ISC3)) {
						Camera_Update.isc3 = camera;
					}
				}
				Camera_Update.turnType = 2;
			}
		}));
		jellyfishActivities.add(new Screen(Camera_ip_setting.class, intent(Camera_ip_setting.class), NOTHING));

		// SortListAdapter's camera row (type 6) opens XiaoFangMainAct; the others from there on
		xiaoFangActivities.add(new Screen(XiaoFangMainAct.class, intent(XiaoFangMainAct.class), NOTHING));
		xiaoFangActivities.add(new Screen(Settings.class, intent(Settings.class), NOTHING));
		xiaoFangActivities.add(new Screen(CameraSettingsPage.class, intent(CameraSettingsPage.class), NOTHING));
		xiaoFangActivities.add(new Screen(CameraSettingApAct.class, intent(CameraSettingApAct.class).putExtra("fragment", "settings"),
				NOTHING));
		xiaoFangActivities.add(new Screen(ExitAPGuide.class, intent(ExitAPGuide.class), NOTHING));
		xiaoFangActivities.add(new Screen(GalleryPage.class, intent(GalleryPage.class), NOTHING));
		// GalleryPage's record row
		xiaoFangActivities.add(new Screen(ReplayPage.class, intent(ReplayPage.class), new Prep() {
			public void run() {
				long now = System.currentTimeMillis() / 1000;
				ReplayPage.recordItem = new RecordItem(now - 600, now - 540, 1, 0);
			}
		}));
		xiaoFangActivities.add(new Screen(AlarmRecordPage.class, intent(AlarmRecordPage.class), NOTHING));
		// AlarmRecordPage's record row
		xiaoFangActivities.add(new Screen(MP4VideoPlayer.class, intent(MP4VideoPlayer.class), new Prep() {
			public void run() {
				MP4VideoPlayer.mRecord = new AlarmRecord(RuntimeEnvironment.getApplication(), "7001",
						System.currentTimeMillis() / 1000 - 600, com.bratano.common.C.currentCameraMac, 1,
						"https://videos.example/alarm/1.mp4", "https://videos.example/alarm/1.jpg");
			}
		}));
		xiaoFangActivities.add(new Screen(Create.class, intent(Create.class), NOTHING));
		// Timelapse: a task still taking pictures
		xiaoFangActivities.add(new Screen(Capturing.class, intent(Capturing.class), new Prep() {
			public void run() {
				long now = System.currentTimeMillis() / 1000;
				Capturing.currentTimeLapseTask = new com.bratano.timelapse.TimelapseTask(com.bratano.common.C.currentCameraMac,
						"Garden", 9, new ArrayList<TimelapseTaskElement>(), now - 600, now + 3600, 60, 0, 0);
			}
		}));
		// GalleryPage's time-lapse row
		xiaoFangActivities.add(new Screen(PlayVideo.class, intent(PlayVideo.class), new Prep() {
			public void run() {
				long now = System.currentTimeMillis() / 1000;
				com.bratano.timelapse.TimelapseTask task = new com.bratano.timelapse.TimelapseTask(
						com.bratano.common.C.currentCameraMac, "Garden", 10,
						new ArrayList<TimelapseTaskElement>(), now - 7200, now - 3600, 60, 0, 0);
				TimelapseOpeners.playVideo(task, task.getVideoPath(RuntimeEnvironment.getApplication()));
			}
		}));
		// Edit: its clip and length set beforehand (PlayVideo's edit control)
		xiaoFangActivities.add(new Screen(Edit.class, intent(Edit.class), new Prep() {
			public void run() throws Exception {
				File clip = new File(C.timeLapsePath, "edit.mp4");
				clip.getParentFile().mkdirs();
				clip.createNewFile();
				TimelapseOpeners.edit(clip, 10000);
			}
		}));
		// GalleryPage's snapshot grid
		xiaoFangActivities.add(new Screen(Snapshot.class, intent(Snapshot.class), new Prep() {
			public void run() throws Exception {
				File picture = new File(C.imagePath, System.currentTimeMillis() + ".jpg");
				picture.getParentFile().mkdirs();
				picture.createNewFile();
				ArrayList<String> pictures = new ArrayList<String>();
				pictures.add(picture.getPath());
				Snapshot.setPathList(pictures, 0);
			}
		}));

		// Fragment4_10f_Connect_Type's group choice
		groupFragments.put("Fragment_group_select_Camera", NOTHING);
		// Fragment_group_select_Camera's OK with two cameras chosen
		groupFragments.put("Fragment_input_group_name", new Prep() {
			public void run() {
				Fragment_input_group_name.setCreate(true);
				Fragment_input_group_name.setDg(group());
				Fragment_input_group_name.fromPage = "Fragment_group_select_Camera";
			}
		});
		// SortListAdapter's group row
		groupFragments.put("OuFang_Devices_group", new Prep() {
			public void run() {
				com.bratano.common.C.setCurrentDg(group());
			}
		});
		// OuFang_Devices_group's settings button
		groupFragments.put("Fragment_group_settings", new Prep() {
			public void run() {
				Fragment_group_settings.fromPage = "OuFang_Devices_group";
			}
		});

		AppSession.start();
		AppSession.addCamera(ISC3, "isc3", "STANDINCAMERA0000001", "0123456789abcdef");
		AppSession.addHubWithCamera("001D94000201", JELLYFISH);
		AppSession.addCamera(XIAOFANG, "isc5p", "STANDINCAMERA0000002", "1123456789abcdef");
		AppSession.addCamera(XIAOFANG_2, "isc5p", "STANDINCAMERA0000003", "2123456789abcdef");
		Intent signedIn = AppSession.signIn();
		List<String> broken = new ArrayList<String>();

		// SortListAdapter's row of an iSC3 (type 2): the camera becomes current, its pages open in the home page
		Act_HomePage home = openCameraTab(signedIn);
		L.currentCameraMac = ISC3;
		openAll(home, fragments, broken);
		open(isc3Activities, broken);
		// the row of the hub's camera (type 1) opens Act4_2_RealTimeMonitor and the pages it leads to
		openCameraTab(signedIn);
		L.currentCameraMac = JELLYFISH;
		open(jellyfishActivities, broken);
		searchEnded = System.currentTimeMillis() + 3000;
		// the row of an iSC5P (type 6) opens XiaoFangMainAct and the pages it leads to
		openCameraTab(signedIn);
		L.currentCameraMac = XIAOFANG;
		open(xiaoFangActivities, broken);
		// Settings' firmware row: Eu_Camera_Update in the home page (FragmentFactory.ActToFragment)
		FragmentFactory.TAB_SELECTION = 3;
		FragmentFactory.FRAGMENT = "Eu_Camera_Update";
		home = Robolectric.buildActivity(Act_HomePage.class).setup().get();
		ShadowLooper.idleMainLooper();
		if (!(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Eu_Camera_Update)) {
			broken.add("Eu_Camera_Update: not shown, " + home.getSupportFragmentManager().findFragmentById(R.id.content));
		}
		openAll(home, groupFragments, broken);
		org.junit.Assert.assertTrue(broken.toString(), broken.isEmpty());
	}

	/**
	 * CameraSettingApAct in AP mode, its camera's hotspot without a password: step 3 sends the
	 * camera the password the user typed. The camera link reports what a camera answers (the
	 * stand-in camera has no hotspot) and keeps the password it is sent.
	 */
	@Test
	public void apStep3SendsTheTypedPassword() throws Exception {
		final List<String> sent = new ArrayList<String>();
		com.bratano.common.C.currentCameraMac = XIAOFANG;
		com.bratano.camera.CameraInfo camera = new com.bratano.camera.CameraInfo(XIAOFANG);
		com.bratano.common.C.cameraList.put(XIAOFANG, camera);
		camera.setConnectOBJ(new ConnectControl(XIAOFANG, "", "1234", null, 6) {
			public void startConnectCamera(String mac, Handler handler) {
				handler.sendEmptyMessage(21002);
			}

			public void getCameraAPEncryptType(Handler handler) {
				handler.obtainMessage(21111, 1, 0).sendToTarget();
			}

			public void setCameraAPPwd(Handler handler, boolean isSetPwd, String password) {
				sent.add(password);
			}
		});
		ActivityController<CameraSettingApAct> ap = Robolectric.buildActivity(CameraSettingApAct.class,
				intent(CameraSettingApAct.class).putExtra("fragment", "settings")).setup();
		opened.add(ap);
		try {
			ap.get().AP_mode();
			ShadowLooper.idleMainLooper();
			((EditText) ap.get().findViewById(R.id.et_setting_ap_model_password)).setText("garden-cam-42");
			ap.get().findViewById(R.id.bt_setting_ap_model_next).performClick();
			assertEquals(Arrays.asList("garden-cam-42"), sent);
		} finally {
			com.bratano.common.C.isAPMode = false;
			com.bratano.common.C.cameraList.remove(XIAOFANG);
		}
	}

	/**
	 * Act4_2_RealTimeMonitor and Act4_4_RealtimeMonitor search the network for the hub's camera
	 * for 2.1 s (UDP channel 200) and then report to their handlers on the main looper, which
	 * nothing can stop: the reports are let in here, while this walk's cameras are current, not in
	 * a later test that runs the main looper. Then the screens are left (destroyed), which ends
	 * their own timers (Act4_2_RealTimeMonitor's 30 s connection timeout).
	 */
	@After
	public void leave() throws Exception {
		long giveUp = searchEnded + 10000;
		while (System.currentTimeMillis() < searchEnded
				|| (UDPModel.getUdpModelInstance().isIndexAvilible(200) && System.currentTimeMillis() < giveUp)) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		for (ActivityController<? extends Activity> screen : opened) {
			screen.pause().stop().destroy();
		}
		AppSession.stop();
	}

	private static void openAll(Act_HomePage home, Map<String, Prep> screens, List<String> broken) {
		for (Map.Entry<String, Prep> screen : screens.entrySet()) {
			String tag = screen.getKey();
			try {
				screen.getValue().run();
				Fragment opened = FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), tag);
				ShadowLooper.idleMainLooper();
				Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content);
				// a screen may move on by itself (a failed step, its timer): then it was shown
				if (shown == opened) {
					assertNotNull("view", opened.getView());
				}
			} catch (Throwable e) {
				broken.add(tag + ": " + e);
				e.printStackTrace();
			}
		}
	}

	private void open(List<Screen> screens, List<String> broken) {
		for (Screen screen : screens) {
			open(screen, broken);
		}
	}

	/** A group of the two iSC5P cameras, as Fragment_group_select_Camera makes it. */
	private static DeviceGroup group() {
		DeviceGroup group = new DeviceGroup();
		group.setGroupID("1");
		group.setGroupName("Garden");
		HashMap<String, GroupDeviceInfo> cameras = new HashMap<String, GroupDeviceInfo>();
		for (String mac : new String[] { XIAOFANG, XIAOFANG_2 }) {
			GroupDeviceInfo camera = new GroupDeviceInfo();
			camera.setDevicemac(mac);
			camera.setType(1);
			cameras.put(mac, camera);
		}
		group.setDlist(cameras);
		return group;
	}

	private void open(Screen screen, List<String> broken) {
		String name = screen.type.getSimpleName();
		try {
			screen.prep.run();
			opened.add(Robolectric.buildActivity(screen.type, screen.intent).setup());
			ShadowLooper.idleMainLooper();
		} catch (Throwable e) {
			broken.add(name + ": " + e);
			e.printStackTrace();
		}
	}

	/** The home page the sign-in opened, its camera tab chosen. */
	private static Act_HomePage openCameraTab(Intent signedIn) {
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, signedIn).setup().get();
		home.findViewById(R.id.more_setting_bt_camera).performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/**
	 * Act4_5_CameraSet's scan row: the scan runs on a worker thread, and the rows the list view
	 * shows change only on the UI thread, when its result arrives.
	 */
	@Test
	public void wifiScanChangesTheRowsOnlyOnTheUiThread() throws Exception {
		AppSession.start();
		AppSession.addHubWithCamera("001D94000201", JELLYFISH);
		openCameraTab(AppSession.signIn());
		L.currentCameraMac = JELLYFISH;
		L.isWanConnectCamera = false;
		try {
			ActivityController<Act4_5_CameraSet> screen = Robolectric.buildActivity(Act4_5_CameraSet.class).setup();
			opened.add(screen);
			Act4_5_CameraSet set = screen.get();
			ListView list = set.lv_wifi;
			AppSession.await("the scan row is shown", () -> list.getAdapter() != null);
			// the scan row tapped twice before the first scan ends
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			list.getAdapter().getView(0, null, list).performClick();
			list.getAdapter().getView(0, null, list).performClick();
			joinNew(before);
			// the scans have ended; their results wait for the UI thread
			assertEquals("rows the list view knows of", list.getAdapter().getCount(), list.getCount());
			ShadowLooper.idleMainLooper();
			assertEquals(2, list.getCount());
			assertEquals(set.getString(R.string.cameraset_searching_WIFI_iCamerawifisettings), set.wifiListData.get(0).get(0));
			assertEquals(set.getString(R.string.cameraset_searching_WIFI_other), set.wifiListData.get(1).get(0));
			// a new scan resets the rows to the scan row, and the list view knows it at once
			before = Thread.getAllStackTraces().keySet();
			list.getAdapter().getView(0, null, list).performClick();
			assertEquals("rows the list view knows of", list.getAdapter().getCount(), list.getCount());
			joinNew(before);
			ShadowLooper.idleMainLooper();
		} finally {
			L.isWanConnectCamera = true;
		}
	}

	/**
	 * Act4_5_CameraSet left by the home key and come back to: its scan row still scans, and the
	 * result reaches the list.
	 */
	@Test
	public void wifiScanWorksAfterTheScreenComesBack() throws Exception {
		AppSession.start();
		AppSession.addHubWithCamera("001D94000201", JELLYFISH);
		openCameraTab(AppSession.signIn());
		L.currentCameraMac = JELLYFISH;
		L.isWanConnectCamera = false;
		try {
			ActivityController<Act4_5_CameraSet> screen = Robolectric.buildActivity(Act4_5_CameraSet.class).setup();
			opened.add(screen);
			ListView list = screen.get().lv_wifi;
			AppSession.await("the scan row is shown", () -> list.getAdapter() != null);
			screen.pause().stop().restart().start().resume();
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			list.getAdapter().getView(0, null, list).performClick();
			joinNew(before);
			ShadowLooper.idleMainLooper();
			assertEquals(2, list.getCount());
		} finally {
			L.isWanConnectCamera = true;
		}
	}

	/** Waits for the threads started since before to end. */
	private static void joinNew(Set<Thread> before) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(30000);
			}
		}
	}
}
