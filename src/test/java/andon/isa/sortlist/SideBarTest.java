/*
 * Lays out a SideBar 540 px tall and touches it at y 50. It checks that the touch reports the
 * letter C to the listener and shows C in the bar's text view, and that lifting the finger hides
 * that view again.
 */
package andon.isa.sortlist;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The letter bar of the country list: touching a letter reports it and shows it. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

	/**
	 * Set by the listener when the bar reports a letter; stays null if no letter is reported.
	 */
	private String picked;

	@Test
	public void touchOnThirdRowPicksC() {
		SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
		TextView dialog = new TextView(RuntimeEnvironment.getApplication());
		// Starting invisible makes the visibility check after the touch prove that the touch
		// showed the view.
		dialog.setVisibility(View.INVISIBLE);
		bar.setTextView(dialog);
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				picked = s;
			}
		});
		// 27 rows of 20 px: the third row (C) spans y 40 to 60.
		bar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
		// 540 px over 27 rows gives 20 px per row.
		bar.layout(0, 0, 30, 540);

		// y 50 falls in row 50 / 20 = 2.5, that is row 2 counting from 0, which is C when A is row
		// 0.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 50, 0));

		assertEquals("C", picked);
		assertEquals("C", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());

		// Lifting the finger at the same point hides the view.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 15, 50, 0));
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}
}
