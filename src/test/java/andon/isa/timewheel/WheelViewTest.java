/*
 * Builds a 0–59 minute wheel outside any screen, measures and lays it out at its natural size, and
 * keeps only the last change its listener reports. Each test sends a full down, move and up
 * gesture through drag, then reads the current item and that last report.
 */
package andon.isa.timewheel;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The time wheels of the timer and task pages: a drag moves the current item and reports it. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private WheelView wheel;
	private int itemHeight;
	/**
	 * Stays -1 until the listener is called, so a test that expects a change fails if none was
	 * reported.
	 */
	private int lastOld = -1;
	private int lastNew = -1;

	@Before
	public void setUp() {
		wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				lastOld = oldValue;
				lastNew = newValue;
			}
		});
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		wheel.measure(unspecified, unspecified);
		wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
		// The tests take one row as a fifth of the natural height, so they assume the wheel shows
		// five rows.
		itemHeight = wheel.getMeasuredHeight() / 5;
	}

	/** Drags slowly (one step a second, so there is no fling) from y0 to y1. */
	private void drag(float y0, float y1) {
		long t = 0;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			t += 1000;
			// Ten moves, one second apart: in a three-row drag each step moves the finger 0.3
			// rows.
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, 10, y0 + (y1 - y0) * i / steps, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, t + 1000, MotionEvent.ACTION_UP, 10, y1, 0));
	}

	@Test
	public void dragUpThreeRowsSelectsAndReportsThirdMinute() {
		float center = wheel.getHeight() / 2f;
		drag(center, center - 3 * itemHeight);

		assertEquals(3, wheel.getCurrentItem());
		assertEquals("03", wheel.getAdapter().getItem(wheel.getCurrentItem()));
		// The last report is 2 to 3, not 0 to 3, so the listener is called once per item passed
		// while the wheel moves.
		assertEquals(2, lastOld);
		assertEquals(3, lastNew);
	}

	@Test
	public void cyclicWheelWrapsFromFirstToLastItem() {
		wheel.setCyclic(true);
		float center = wheel.getHeight() / 2f;
		// Dragging down one row from item 0 finds no item above it, so a cyclic wheel lands on 59,
		// the last item of 0–59.
		drag(center, center + itemHeight);

		assertEquals(59, wheel.getCurrentItem());
		assertEquals(0, lastOld);
		assertEquals(59, lastNew);
	}
}
