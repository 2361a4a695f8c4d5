package andon.isa.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import andon.common.C;
import andon.common.CommonMethod;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.TimelapseTask;
import andon.isa.database.TimelapseTaskElement;
import andon.isa.fragment.Act_HomePage;
import andon.isa.fragment.Fragment4_2a_timerMonitor;
import andon.isa.fragment.Fragment4_2c_timelapse_capturing_photo;
import andon.isa.fragment.Fragment4_2c_timelapse_capturing_photo2;
import andon.isa.fragment.Fragment4_2c_timelapse_create_menu_2a;
import andon.isa.fragment.Fragment4_2c_timelapse_play_video;
import andon.isa.util.FragmentFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;
import iSA.common.R;
import launch.AppHost;
import launch.AppSession;
import launch.PhoneCamera;
import standin.camera.StandInCamera;

/**
 * A time-lapse of an iSC5 on the phone's home Wi-Fi: its live view's time-lapse button opens the
 * create page once the camera answers that no task runs (3741) and that its SD card is in (3751);
 * the task is set on the camera (3743), which takes its pictures; the capturing page shows the
 * latest one, fetched from the camera's SD card over HTTP, and once the task has ended the
 * pictures page lists it and its clip is downloaded, made an MP4 and played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRgb565Bitmap.class)
public class TimelapseStartTest {

	private static final String MAC = "001D94000108";
	private static final String UID = "STANDINCAMERA0000008";
	private static final String ENR = "0123456789abcdef";

	private StandInCamera camera;

	@After
	public void stop() {
		if (camera != null) {
			camera.stop();
		}
		System.clearProperty("tutk.camera.port");
		System.clearProperty("tutk.camera.host");
		AppSession.stop();
	}

	/** The camera on its own address, where it serves its SD card (port 80 of 127.0.0.1 is the cloud's), its live view opened. */
	private Act_HomePage openCamera() throws Exception {
		new AppHost();
		System.setProperty("tutk.camera.host", "127.0.0.3");
		camera = new StandInCamera(UID, "admin", "888888", ENR, 0);
		return AppSession.openCamera(camera, MAC, "isc5", UID, ENR);
	}

	@Test
	public void timelapseIsCreatedCapturedAndPlayed() throws Exception {
		Act_HomePage home = openCamera();
		// a tap before the connection only shows that the camera is not connected
		awaitConnection();
		AppSession.await("the camera reported its SD card", () -> L.cameraList.get(MAC).isHasSDCard());

		home.findViewById(R.id.rl_isc5_pictimelapse).performClick();
		AppSession.await("the time-lapse create page opened", () -> {
			ShadowLooper.idleMainLooper();
			return home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment4_2c_timelapse_create_menu_2a;
		});
		// the task as the page's Done makes it, starting in a second (Done takes starts over a minute
		// ahead): all day, 6 s long, a picture a second
		int zone = CommonMethod.getTimeZoneInMinutesInt();
		long start = System.currentTimeMillis() / 1000 + 1 + zone * 60L;
		setTask(start, 6);
		home.findViewById(R.id.bt_fragment4_2c_timelapse_create_menu_2a_back).performClick();
		ShadowLooper.idleMainLooper();

		// while it runs (a few pictures taken): the capturing page shows the camera's latest picture
		long startMillis = (start - zone * 60L) * 1000;
		Thread.sleep(Math.max(0, startMillis + 2500 - System.currentTimeMillis()));
		// the page takes its camera when its class is first used, in a fresh app process this one;
		// this test JVM ran other tests' camera pages before
		Fragment4_2c_timelapse_capturing_photo2.camerainfo = L.cameraList.get(MAC);
		home.findViewById(R.id.rl_isc5_pictimelapse).performClick();
		String lastPhoto = home.getString(R.string.tv_fragment4_2c_timelapse_capturing_page2_last_photo);
		AppSession.await("the capturing page shows the latest picture and when it was taken", () -> {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			TextView taken = (TextView) home.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview7);
			return home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment4_2c_timelapse_capturing_photo2
					&& taken.getText().toString().startsWith(lastPhoto + " ") && taken.getText().length() > lastPhoto.length() + 1;
		});
		home.findViewById(R.id.bt_fragment4_2c_timelapse_capturing_page2_back).performClick();
		ShadowLooper.idleMainLooper();

		// once it ended: the pictures page lists it, and its clip plays
		Thread.sleep(Math.max(0, startMillis + 6500 - System.currentTimeMillis()));
		home.findViewById(R.id.iv_isc5_pic).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.ll_fragment4_2c_timelapse_picture_timelapse_ll).performClick();
		ShadowLooper.idleMainLooper();
		GridView timelapses = (GridView) home.findViewById(R.id.gv_fragment4_2c_timelpase_picture_timelapse);
		AppSession.await("the ended time-lapse is listed", () -> {
			ShadowLooper.idleMainLooper();
			return timelapses.findViewById(R.id.imageview_thumbnail_timelapse) != null;
		});
		// a finger's tap on its picture
		View thumbnail = timelapses.findViewById(R.id.imageview_thumbnail_timelapse);
		AppHost.tap(thumbnail);
		AppSession.await("the clip was downloaded and plays", () -> {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			PhoneCamera.surfaces(home);
			VideoView player = (VideoView) home.findViewById(R.id.vv_fragment4_2c_timelapse_play_video);
			return home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment4_2c_timelapse_play_video
					&& player != null && player.isPlaying();
		});
	}

	/**
	 * The task set on the camera as the create page's Done sets it: all day, a picture a second,
	 * from start (seconds in the phone's time zone) for the given seconds.
	 */
	private TimelapseTask setTask(long start, int seconds) throws Exception {
		int zone = CommonMethod.getTimeZoneInMinutesInt();
		ArrayList<TimelapseTaskElement> allDay = new ArrayList<TimelapseTaskElement>();
		allDay.add(new TimelapseTaskElement(0, 0, 23, 59));
		return setTask(new TimelapseTask(MAC, "", start * 1000, allDay, start, start + seconds, 1, 0, zone));
	}

	private TimelapseTask setTask(TimelapseTask task) throws Exception {
		awaitConnection();
		int[] created = { 0 };
		task.creat(control(), new Handler(Looper.getMainLooper(), m -> {
			created[0] = m.arg1;
			return true;
		}));
		AppSession.await("the camera took the task", () -> created[0] == 1);
		return task;
	}

	/** The task's latest picture fetched from the camera, as the capturing page asks: the results it reported. */
	private static List<Integer> latestPicture(Act_HomePage home, TimelapseTask task) throws Exception {
		List<Integer> results = new ArrayList<Integer>();
		task.getLatestPicFromCamera(home, new Handler(Looper.getMainLooper(), m -> {
			results.add(m.arg1);
			return true;
		}), L.cameraList.get(MAC));
		AppSession.await("the download's result arrived", () -> results.contains(TimelapseTask.GET_FILE_SUCCESS));
		return results;
	}

	/** This test's own connection to the camera: the SD card flag may still be the one an earlier test's connection set. */
	private static void awaitConnection() throws Exception {
		AppSession.await("the camera connected", () -> control() != null && control().isConnectSuccess);
	}

	private static ISC3ConnectControl control() {
		return (ISC3ConnectControl) L.cameraList.get(MAC).getConnectOBJ();
	}

	/** The camera's reply when a page asks it for its running task (3741), as the page gets it. */
	private static byte[] runningTaskReply() throws Exception {
		Object[] reply = { null };
		control().getTimeLapseTask(new Handler(Looper.getMainLooper(), m -> {
			reply[0] = m.obj;
			return true;
		}));
		AppSession.await("the camera told its running task", () -> reply[0] != null);
		return (byte[]) reply[0];
	}

	/** With the camera's live view open: a task of a picture a second, set on it a few seconds ago. */
	private TimelapseTask runningTask() throws Exception {
		AppSession.await("the camera reported its SD card", () -> L.cameraList.get(MAC).isHasSDCard());
		TimelapseTask task = setTask(System.currentTimeMillis() / 1000 + CommonMethod.getTimeZoneInMinutesInt() * 60L, 60);
		// a few pictures taken: the folder lists ".", ".." and more than one name
		Thread.sleep(3500);
		return task;
	}

	@Test
	public void latestPictureFetchedAfterItsListGetsOneResult() throws Exception {
		Act_HomePage home = openCamera();
		TimelapseTask task = runningTask();

		// no list fetched yet: it fetches the folder's list, then downloads the latest picture
		assertEquals(List.of(TimelapseTask.GET_FILE_SUCCESS), latestPicture(home, task));
	}

	@Test
	public void capturingPageClosedBeforeTheCameraRepliesIgnoresThem() throws Exception {
		new AppHost();
		System.setProperty("tutk.camera.host", "127.0.0.3");
		camera = new StandInCamera(UID, "admin", "888888", ENR, 0);
		// AppSession.openCamera, keeping the home page's controller
		camera.start();
		System.setProperty("tutk.camera.port", String.valueOf(camera.getPort()));
		AppSession.start();
		AppSession.addCamera(MAC, "isc5", UID, ENR);
		ActivityController<Act_HomePage> page = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn()).setup();
		Act_HomePage home = page.get();
		AppSession.openCamera(home, MAC);
		TimelapseTask task = runningTask();

		// the capturing page asks the camera for its picture count; the user leaves the app and
		// the system closes the home page before the camera's replies arrive
		task.state = TimelapseTask.NOT_FINISH;
		Fragment4_2c_timelapse_capturing_photo.currentTimeLapseTask = task;
		Fragment4_2c_timelapse_capturing_photo.camerainfo = L.cameraList.get(MAC);
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "fragment4_2c_timelapse_capturing_photo");
		ShadowLooper.idleMainLooper();
		// the same for the running task's page
		Fragment4_2c_timelapse_capturing_photo2.currentTimeLapseTask = task;
		Fragment4_2c_timelapse_capturing_photo2.camerainfo = L.cameraList.get(MAC);
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "fragment4_2c_timelapse_capturing_photo2");
		ShadowLooper.idleMainLooper();
		page.pause().stop().destroy();

		// the counts, then the latest pictures, reach the closed pages' handlers
		long until = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < until) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	@Test
	public void backFromTheWaitingPageWithAnEmptyNotificationLog() throws Exception {
		Act_HomePage home = openCamera();
		// a task that starts in an hour: the running task's page waits for it
		int zone = CommonMethod.getTimeZoneInMinutesInt();
		long start = System.currentTimeMillis() / 1000 + 3600 + zone * 60L;
		Fragment4_2c_timelapse_capturing_photo2.currentTimeLapseTask = new TimelapseTask(MAC, "", start * 1000,
				new ArrayList<TimelapseTaskElement>(), start, start + 600, 60, 0, zone);
		Fragment4_2c_timelapse_capturing_photo2.camerainfo = L.cameraList.get(MAC);
		Fragment4_2c_timelapse_capturing_photo2.stopandsaveState = 0;
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "fragment4_2c_timelapse_capturing_photo2");
		ShadowLooper.idleMainLooper();

		// the page's first back in this run reads the notification log, which is there but empty
		File log = new File(C.rootPath + "/notification.txt");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), new byte[0]);
		Field first = Fragment4_2c_timelapse_capturing_photo2.class.getDeclaredField("needShowNotifition");
		first.setAccessible(true);
		first.setInt(null, 0);
		Fragment4_2a_timerMonitor.setIsTimeLapseCreate(0);
		home.findViewById(R.id.bt_fragment4_2c_timelapse_capturing_page2_back).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment4_2a_timerMonitor);
	}

	@Test
	public void spaceQueryReadsTheClipSizeWithoutDownloadingIt() throws Exception {
		Act_HomePage home = openCamera();
		AppSession.await("the camera reported its SD card", () -> L.cameraList.get(MAC).isHasSDCard());
		// a task of 3 s, ended: its folder lists ".", "..", its pictures and its clip
		TimelapseTask task = setTask(System.currentTimeMillis() / 1000 + CommonMethod.getTimeZoneInMinutesInt() * 60L, 3);
		Thread.sleep(4500);
		// the clip is on the phone already
		File clip = new File(task.getVideoPath(home), task.getTaskID() + ".h264");
		clip.getParentFile().mkdirs();
		Files.write(clip.toPath(), "kept".getBytes());

		// no list fetched yet: it fetches the folder's list, then asks for the clip's size
		int[] length = { 0 };
		List<Integer> results = new ArrayList<Integer>();
		task.getTimelapseSpace(home, new Handler(Looper.getMainLooper(), m -> {
			if (m.what == TimelapseTask.GET_CAMERA_FILE_LENGTH) {
				length[0] = m.arg1;
			} else if (m.what == TimelapseTask.GET_H264_FILE_RESULT) {
				results.add(m.arg1);
			}
			return true;
		}), L.cameraList.get(MAC));
		AppSession.await("the space query answered", () -> !results.isEmpty());
		assertEquals(List.of(0), results);
		assertTrue("the clip's size: " + length[0], length[0] > 4);
		assertEquals("kept", new String(Files.readAllBytes(clip.toPath())));
	}

	@Test
	public void runningTaskReadTwiceFromTheCameraThenDeleted() throws Exception {
		Act_HomePage home = openCamera();
		AppSession.await("the camera reported its SD card", () -> L.cameraList.get(MAC).isHasSDCard());
		setTask(System.currentTimeMillis() / 1000 + CommonMethod.getTimeZoneInMinutesInt() * 60L, 60);

		// as the time-lapse pages read it: new to their list from one reply, refreshed from the next
		TimelapseTask task = TimelapseTask.getFromPotocol(MAC, "", runningTaskReply());
		task.copyFromPotocol(runningTaskReply());
		task.isRunningTask = true;
		assertEquals("the element count sent back to the camera", 1, task.toPotocolByteArray()[4]);

		// the user deletes it: closed on the camera, then its local folder removed
		int[] deleted = { 0 };
		task.delete(home, new Handler(Looper.getMainLooper(), m -> {
			deleted[0] = m.arg1;
			return true;
		}), control());
		AppSession.await("the delete answered", () -> deleted[0] != 0);
		assertEquals(1, deleted[0]);
	}

	@Test
	public void taskWithoutDailyPeriodsReadFromTheCamera() throws Exception {
		openCamera();
		AppSession.await("the camera reported its SD card", () -> L.cameraList.get(MAC).isHasSDCard());
		int zone = CommonMethod.getTimeZoneInMinutesInt();
		long start = System.currentTimeMillis() / 1000 + 3600 + zone * 60L;
		TimelapseTask set = setTask(new TimelapseTask(MAC, "", start * 1000, new ArrayList<TimelapseTaskElement>(),
				start, start + 600, 60, 0, zone));

		assertEquals(set.getTaskID(), TimelapseTask.getFromPotocol(MAC, "", runningTaskReply()).getTaskID());
	}

	@Test
	public void stoppedAndSavedEndTimeKeptWhenAPictureIsFetched() throws Exception {
		Act_HomePage home = openCamera();
		TimelapseTask task = runningTask();

		// the capturing page's "Stop and save": the camera closes the task, log.txt gets its end
		task.isRunningTask = true;
		int[] saved = { 0 };
		task.stopandsave(home, new Handler(Looper.getMainLooper(), m -> {
			saved[0] = m.arg1;
			return true;
		}), control());
		AppSession.await("the task was stopped and saved", () -> saved[0] == 1);
		File log = new File(task.getCurrentTaskFilePath() + "log.txt");
		String stopped = new String(Files.readAllBytes(log.toPath()));

		// the page's latest picture fetched afterwards
		latestPicture(home, task);
		assertEquals(stopped, new String(Files.readAllBytes(log.toPath())));
	}
}
