/*
 * Sends pull gestures to a three-row list of fixed 480 by 800 size and counts the listener's
 * refresh and load-more calls. Each test checks that its gesture fired its own callback once and
 * the other one not at all.
 */
package andon.isa.util;

import static org.junit.Assert.assertEquals;

import com.bratano.ui.DragListViewListener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The log and message lists: pulling down refreshes and pulling up loads more. */
@RunWith(RobolectricTestRunner.class)
public class DragListViewTest {

	private DragListView list;
	private int refreshes = 0;
	private int loads = 0;

	@Before
	public void setUp() {
		list = new DragListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		list.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/**
	 * Five equal moves 100 ms apart (a pull from 100 to 500 goes 80 px a step). After each move
	 * the list is measured and laid out again, so any size change made during the drag is applied
	 * before the next event. The up event ends the gesture.
	 */
	private void pull(float fromY, float toY) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 5, 0));
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullDownAtTopCallsOnRefreshOnce() {
		pull(100, 500);

		assertEquals(1, refreshes);
		assertEquals(0, loads);
	}

	@Test
	public void pullUpAtBottomCallsOnLoadMoreWhenEnabled() {
		// Load-more is turned on before the pull; the refresh test leaves it at the view's
		// default.
		list.setPullLoadEnable(true);
		pull(600, 200);

		assertEquals(1, loads);
		assertEquals(0, refreshes);
	}
}
