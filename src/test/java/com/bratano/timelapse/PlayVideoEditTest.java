/*
 * Drives the PlayVideo, Edit and Snapshot pages under Robolectric, feeding them through the static
 * fields they read as inputs. The first test puts the current camera and a saved time-lapse task
 * in statics and creates an empty clip and a small JPEG cover at the task's paths. It then opens
 * PlayVideo, clicks edit, builds Edit from the intent PlayVideo started, and checks Edit's player
 * and its back navigation. The second test writes a JPEG snapshot, hands its path to Snapshot,
 * runs the page through leaving and returning, then deletes the picture through the confirmation
 * dialog.
 */
package com.bratano.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.VideoView;

import com.bratano.camera.CameraInfo;
import com.bratano.common.C;

import andon.isa.database.TimelapseTaskElement;
import iSA.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A saved time-lapse played on PlayVideo (as GalleryPage's row opens it): the edit control hands
 * the clip, the task and its name to Edit and opens it; Edit plays that clip, and its back
 * reopens PlayVideo on the same task. A snapshot GalleryPage opens on Snapshot is deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoEditTest {

	@Test
	public void editControlOpensEditWithTheClip() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The pages look up the current camera through these statics, with cameraList keyed by the
		// MAC with colons.
		C.currentCameraMac = "AA:BB:CC:00:00:01";
		C.currentCameraMacNoColon = "AABBCC000001";
		C.cameraList.put(C.currentCameraMac, new CameraInfo(C.currentCameraMac));
		long now = System.currentTimeMillis() / 1000;
		// The task's start and end times are two hours and one hour ago, in seconds.
		TimelapseTask task = new TimelapseTask(C.currentCameraMac, "Garden", 11,
				new ArrayList<TimelapseTaskElement>(), now - 7200, now - 3600, 60, 0, 0);
		task.state = TimelapseTask.SAVED;
		// An empty file is enough, because the shadow VideoView only records the path it is given.
		File clip = new File(task.getVideoPath(app), "Time_Lapse_by_XiaoFang.mp4");
		clip.getParentFile().mkdirs();
		clip.createNewFile();
		File cover = new File(task.getPicPath(app), "cover.jpg");
		cover.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cover);
		// A real 4×4 JPEG, so reading the cover yields an actual image.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// PlayVideo reads its task and path from these statics, so they must be set before the
		// activity is built.
		PlayVideo.currentTimeLapseTask = task;
		PlayVideo.timeLapseName = task.getVideoPath(app);

		PlayVideo play = Robolectric.buildActivity(PlayVideo.class).setup().get();
		play.findViewById(R.id.tv_fragment4_2c_timelapse_play_video_edit).performClick();
		// Robolectric only records the intent; Edit is created below from that same intent, extras
		// included.
		Intent next = Shadows.shadowOf(play).getNextStartedActivity();
		assertEquals(Edit.class.getName(), next.getComponent().getClassName());

		Edit edit = Robolectric.buildActivity(Edit.class, next).setup().get();
		VideoView player = (VideoView) edit.findViewById(R.id.vv_fragment4_2c_timelapse_edit_2a_playview);
		assertEquals(clip.getPath(), Shadows.shadowOf(player).getVideoPath());
		edit.onBackPressed();
		assertEquals(PlayVideo.class.getName(), Shadows.shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		// Back must leave the very same task object in the static, not a copy.
		assertSame(task, PlayVideo.currentTimeLapseTask);
		assertEquals(task.getVideoPath(app), PlayVideo.timeLapseName);
	}

	/** A snapshot opened from GalleryPage; the user leaves the app, comes back and deletes it. */
	@Test
	public void snapshotDeletedAfterTheUserCameBack() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1700000000000.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ArrayList<String> pictures = new ArrayList<String>();
		pictures.add(picture.getPath());
		// Index 0 selects the only picture in the list.
		Snapshot.setPathList(pictures, 0);
		ActivityController<Snapshot> page = Robolectric.buildActivity(Snapshot.class).setup();

		// Simulates the user leaving the app and coming back; the delete below must still work on
		// the restarted page.
		page.pause().stop().restart().start().resume();
		Snapshot snapshot = page.get();
		snapshot.findViewById(R.id.iv_fragment4_2c_timelapse_picture_snapshot_delete).performClick();
		// Delete asks for confirmation first; the dialog's OK performs it.
		snapshot.findViewById(R.id.tv_dialog_ok).performClick();
		assertFalse(picture.exists());
		assertEquals(GalleryPage.class.getName(), Shadows.shadowOf(snapshot).getNextStartedActivity().getComponent().getClassName());
	}
}
