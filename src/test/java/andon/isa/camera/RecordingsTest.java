package andon.isa.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import andon.isa.camera.act.Act4_6_2_Mp4Player;
import andon.isa.fragment.Act_HomePage;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import iSA.common.R;
import launch.AppHost;
import launch.AppSession;
import launch.PhoneCamera;
import standin.camera.StandInCamera;

/**
 * Recordings: a camera that sees motion hands its clip to the cloud; the camera's recordings list
 * (GetISC3AlarmFileInfo) shows it, and its play button opens the MP4 player, which downloads the
 * clip and plays it: the two seconds of the camera's stream (20 frames at 10 a second).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRgb565Bitmap.class)
public class RecordingsTest {

	private static final String MAC = "001D94000104";
	private static final String UID = "STANDINCAMERA0000004";
	private static final String ENR = "0123456789abcdef";

	private StandInCamera camera;

	@After
	public void stop() {
		if (camera != null) {
			camera.stop();
		}
		System.clearProperty("tutk.camera.port");
		System.clearProperty("standin.camera.mac");
		AppSession.stop();
	}

	@Test
	public void motionClipIsListedAndPlays() throws Exception {
		// the phone's media player reads a downloaded MP4's length from its movie header
		ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
		AppSession.start();
		AppSession.addCamera(MAC, "isc3", UID, ENR);
		System.setProperty("standin.camera.mac", MAC);
		camera = new StandInCamera(UID, "admin", "888888", ENR, 0);
		camera.start();
		System.setProperty("tutk.camera.port", String.valueOf(camera.getPort()));
		camera.motion();

		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn()).setup().get();
		home.findViewById(R.id.more_setting_bt_camera).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		ListView cameras = (ListView) home.findViewById(R.id.slv_camera_main);
		cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.bt_sort_list_item_top_btn).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		ListView recordings = (ListView) home.findViewById(R.id.act4_6_isc3_videolist_lv_list);
		AppSession.await("the clip is listed", () -> recordings.getAdapter() != null && recordings.getAdapter().getCount() > 2);
		ListAdapter rows = recordings.getAdapter();
		View play = null;
		for (int i = 0; i < rows.getCount() && play == null; i++) {
			View row = rows.getView(i, null, recordings);
			if (row != null && row.findViewById(R.id.act4_6_isc3_videolist_item_bt_pic) != null) {
				play = row.findViewById(R.id.act4_6_isc3_videolist_item_bt_pic);
			}
		}
		assertNotNull("no recording to play", play);
		play.performClick();
		Intent toPlayer = Shadows.shadowOf(home).getNextStartedActivity();
		assertNotNull("play opened nothing", toPlayer);
		Act4_6_2_Mp4Player player = Robolectric.buildActivity(Act4_6_2_Mp4Player.class, toPlayer).setup().get();
		TextView total = (TextView) player.findViewById(R.id.act4_6_2_totaltime);
		AppSession.await("the clip was downloaded and plays", () -> {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// the phone makes the surface of the player's view once it is shown
			PhoneCamera.surfaces(player);
			return "00:02".equals(total.getText().toString());
		});
		assertEquals("00:02", total.getText().toString());
	}
}
