/*
 * Builds a switch inside a plain activity, gives it its three images and an on state, and then
 * attaches a listener that records every value it reports. Touch events go straight to the
 * switch's dispatchTouchEvent. The tests then check both the shown state and the recorded list
 * after a tap, after a drag to each side, after a state set in code, and after touches made while
 * a progress dialog is shown.
 */
package andon.isa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import iSA.common.R;

/**
 * The on/off switches of the settings screens, set up as Fragment5_18_AppSettings sets them up:
 * the user's change reaches the listener, a state the screen sets back does not, and while the
 * progress dialog shows (MyModeExpandableListAdapter) touches are ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class MySlipSwitchTest {

	private Activity activity;
	private MySlipSwitch slipSwitch;
	/**
	 * Each listener call in order; its size is the number of reports.
	 */
	private final List<Boolean> reported = new ArrayList<Boolean>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		slipSwitch = new MySlipSwitch(activity);
		slipSwitch.setImageResource(R.drawable.bt_on, R.drawable.bt_off, R.drawable.btn_slip);
		// Set before the listener is attached, so the starting on state is never reported.
		slipSwitch.setSwitchState(true);
		slipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				reported.add(isSwitchOn);
			}
		});
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		slipSwitch.measure(unspecified, unspecified);
		slipSwitch.layout(0, 0, slipSwitch.getMeasuredWidth(), slipSwitch.getMeasuredHeight());
	}

	private void touch(int action, float x) {
		// Every event has time 0 and lies at half the height, so only the action and x differ
		// between calls.
		slipSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slipSwitch.getHeight() / 2f, 0));
	}

	@Test
	public void tapTurnsOffAndReportsOnlyTheUsersChange() {
		// A tap near the left edge, with no move between down and up.
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_UP, 10);

		assertFalse(slipSwitch.getSwitchState());
		assertEquals(1, reported.size());
		assertFalse(reported.get(0));

		// A failed request puts the switch back (Fragment5_14_sensor_logs): shown, not reported.
		slipSwitch.updateSwitchState(!slipSwitch.getSwitchState());
		assertTrue(slipSwitch.getSwitchState());
		assertEquals(1, reported.size());
	}

	@Test
	public void dragToTheOtherSideSetsThatSide() {
		// One pixel inside the right edge, so the touch lands on the view.
		float right = slipSwitch.getWidth() - 1;
		touch(MotionEvent.ACTION_DOWN, right);
		touch(MotionEvent.ACTION_MOVE, right / 2);
		touch(MotionEvent.ACTION_MOVE, 1);
		touch(MotionEvent.ACTION_UP, 1);

		assertFalse(slipSwitch.getSwitchState());
		// The whole drag gives one report, not one per move.
		assertEquals(1, reported.size());

		touch(MotionEvent.ACTION_DOWN, 1);
		touch(MotionEvent.ACTION_MOVE, right);
		touch(MotionEvent.ACTION_UP, right);

		assertTrue(slipSwitch.getSwitchState());
		assertEquals(2, reported.size());
		assertTrue(reported.get(1));
	}

	@Test
	public void touchesAreIgnoredWhileTheProgressDialogShows() {
		// The switch is given the dialog first, and the dialog is then shown before any touch
		// arrives.
		PDialogUtil progress = new PDialogUtil();
		slipSwitch.setPdialog(progress);
		progress.showProgress(activity);

		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_UP, 10);

		// The switch is still on from setUp and nothing was reported, so the tap had no effect.
		assertTrue(slipSwitch.getSwitchState());
		assertTrue(reported.isEmpty());
	}
}
