/*
 * Builds a wheel of three area codes that shows three rows, then drags it ten rows up. The test
 * checks that it stops on the last entry instead of running past it.
 */
package andon.isa.wheelview;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The area-code wheel of the login and sign-up pages: item views scroll and stop at the end. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void dragPastTheEndStopsOnLastItem() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setVisibleItems(3);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(),
				new String[] { "+1", "+44", "+86" }));
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
		// The width is fixed at 300 and the height is left unspecified, so the wheel picks its own
		// height; a third of that height is taken as one row.
		int itemHeight = wheel.getMeasuredHeight() / 3;

		float y = wheel.getHeight() / 2f;
		long t = 0;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			t += 1000;
			// Each move goes one more row up, one second apart, and ends ten rows above the start,
			// while only two items lie after item 0.
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, 10, y - i * itemHeight, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, t + 1000, MotionEvent.ACTION_UP, 10, y - 10 * itemHeight, 0));

		assertEquals(2, wheel.getCurrentItem());
	}
}
