package andon.isa.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import andon.isa.camera.model.L;
import andon.isa.util.FragmentFactory;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;
import iSA.common.R;

import com.bratano.camera.XiaoFangMainAct;
import com.bratano.timelapse.GalleryPage;

import launch.AppSession;

/**
 * The camera galleries swipe between their pages: a finger flung sideways over the sticky-header
 * picture grid reaches the page's gesture detector through the grid's touch listener
 * (Fragment4_2c_timelapse_picture: snapshots and time-lapses; GalleryPage: videos and snapshots).
 */
@RunWith(RobolectricTestRunner.class)
public class GallerySwipeTest {

	private static final String MAC = "001D94000101";
	private static final String XIAOFANG = "001D94000102";

	private ActivityController<XiaoFangMainAct> liveView;

	/**
	 * The live view is left as a user leaves it (stopped, destroyed): else it stays resumed, and
	 * its reconnect retries take a later test's camera (C.currentCameraMac) to its own screen.
	 */
	@After
	public void stop() {
		if (liveView != null) {
			liveView.pause().stop().destroy();
		}
		AppSession.stop();
	}

	@Test
	public void flingOverTheGridTurnsThePage() throws Exception {
		AppSession.start();
		AppSession.addCamera(MAC, "isc3", "STANDINCAMERA0000001", "0123456789abcdef");
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn()).setup().get();
		AppSession.openCamera(home, MAC);
		// Fragment4_2a_timerMonitor.IntoTimelpasePicture
		Fragment4_2c_timelapse_picture.type = 1;
		Fragment4_2c_timelapse_picture.camInfo = L.cameraList.get(MAC);
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "fragment4_2c_timelapse_picture");
		ShadowLooper.idleMainLooper();

		ViewFlipper pages = (ViewFlipper) home.findViewById(R.id.vf_fragment4_2c_timelpase_picture);
		View snapshots = home.findViewById(R.id.gv_fragment4_2c_timelpase_picture_snapshot);
		View timelapses = home.findViewById(R.id.gv_fragment4_2c_timelpase_picture_timelapse);
		assertEquals(snapshots, pages.getCurrentView());
		fling(home, snapshots, -1);
		assertEquals(timelapses, pages.getCurrentView());
		fling(home, timelapses, 1);
		assertEquals(snapshots, pages.getCurrentView());
	}

	@Test
	public void flingOverTheGalleryGridTurnsThePage() throws Exception {
		AppSession.start();
		AppSession.addCamera(XIAOFANG, "isc5p", "STANDINCAMERA0000002", "1123456789abcdef");
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn()).setup().get();
		// SortListAdapter's row of an iSC5P opens XiaoFangMainAct, whose file button opens the gallery
		AppSession.openCamera(home, XIAOFANG);
		liveView = Robolectric.buildActivity(XiaoFangMainAct.class, Shadows.shadowOf(home).getNextStartedActivity()).setup();
		GalleryPage.type = GalleryPage.MODE_TYPE_VIDEO;
		GalleryPage gallery = Robolectric.buildActivity(GalleryPage.class).setup().get();
		ShadowLooper.idleMainLooper();

		ViewFlipper pages = (ViewFlipper) gallery.findViewById(R.id.vf_fragment4_2c_timelpase_picture);
		View videos = gallery.findViewById(R.id.pinned_lv_video);
		View snapshots = gallery.findViewById(R.id.gv_fragment4_2c_timelpase_picture_snapshot);
		assertEquals(0, pages.getDisplayedChild());
		fling(gallery, videos, -1);
		assertEquals(snapshots, pages.getCurrentView());
		fling(gallery, snapshots, 1);
		assertEquals(0, pages.getDisplayedChild());
	}

	/** A quick sideways stroke across most of the view's width: direction -1 to the left, 1 to the right. */
	static void fling(Activity activity, View over, int direction) {
		int[] at = new int[2];
		over.getLocationInWindow(at);
		float y = at[1] + over.getHeight() / 2f;
		float from = at[0] + over.getWidth() * (direction < 0 ? 0.9f : 0.1f);
		float to = at[0] + over.getWidth() * (direction < 0 ? 0.1f : 0.9f);
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 4; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 5, y, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, to, y, 0));
		ShadowLooper.idleMainLooper();
	}
}
