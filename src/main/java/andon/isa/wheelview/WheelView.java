/*
 * Draws a vertical wheel of adapter rows with the current item centred between two lines, and
 * moves it by drag and fling. onMeasure fixes itemHeight from the current item's row, and onDraw
 * and onTouchEvent do nothing while it is zero. Drags go through doScroll, which turns pixel
 * movement into item steps and keeps the leftover as an offset. Flings and snapping run the
 * Scroller, whose progress computeScroll feeds back into doScroll.
 */
package andon.isa.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel whose rows are the item views of a {@link WheelViewAdapter}. The row in the
 * middle is the current item; dragging or flinging moves it between the first and last items.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int MIN_ITEM_HEIGHT_DP = 36;
	private static final int SCROLL_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int itemHeight = 0;

	/** Parent handed to the adapter when it inflates rows; never attached to the window. */
	private LinearLayout itemsLayout;
	/** Row views by slot, top slot first, given back to the adapter for reuse. */
	private List<View> rowViews = new ArrayList<View>();
	private Paint linePaint;

	/**
	 * Pixel shift of the rows from their rest places; positive moves them down, toward earlier
	 * items. After each doScroll it is smaller than one itemHeight, and it is zero at the first or
	 * last item when pushed past it.
	 */
	private int scrollingOffset = 0;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	/**
	 * Scroller y already applied; reset to 0 before each fling or startScroll because both start
	 * from y 0.
	 */
	private int lastScrollerY;
	/**
	 * Gates computeScroll, so a finished or stopped Scroller makes no more steps.
	 */
	private boolean isScrolling = false;
	private int minFlingVelocity;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Rows of the old adapter are not handed to the new one for reuse; itemHeight 0 keeps
		// drawing and touch off until onMeasure runs again.
		rowViews.clear();
		itemHeight = 0;
		scrollingOffset = 0;
		int count = getItemsCount();
		if (count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects the item at index; an index outside the items is ignored. */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		scroller.forceFinished(true);
		isScrolling = false;
		scrollingOffset = 0;
		currentItem = index;
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** The row view for index, reusing the one last drawn in the same slot. */
	private View getRowView(int slot, int index) {
		while (rowViews.size() <= slot) {
			rowViews.add(null);
		}
		View view = viewAdapter.getItem(index, rowViews.get(slot), itemsLayout);
		rowViews.set(slot, view);
		return view;
	}

	private int measureItemHeight(int widthSpec) {
		// Rows are at least 36dp; at density 2 that is 72 pixels.
		int minHeight = (int) (MIN_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		if (getItemsCount() == 0) {
			return minHeight;
		}
		View view = getRowView(0, currentItem);
		if (view == null) {
			return minHeight;
		}
		view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return Math.max(view.getMeasuredHeight(), minHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		itemHeight = measureItemHeight(childWidthSpec);
		int wantedWidth = width;
		// Without an exact width, the wheel takes the width of the row measured in
		// measureItemHeight plus padding.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && !rowViews.isEmpty()
				&& rowViews.get(0) != null) {
			wantedWidth = rowViews.get(0).getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
		}
		int wantedHeight = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
				resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		int width = getWidth();
		int centerY = getHeight() / 2;
		// One row more than half on each side, so rows sliding in during a scroll are drawn; with
		// 5 visible items i runs from -3 to 3, seven rows.
		int half = visibleItems / 2 + 1;
		int slot = 0;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			View view = getRowView(slot++, index);
			if (view == null) {
				continue;
			}
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, itemHeight);
			canvas.save();
			// Row i sits i item heights from the centred row, shifted by scrollingOffset.
			canvas.translate(0, centerY - itemHeight / 2f + i * itemHeight + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, bottom, width, bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			isScrolling = false;
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			doScroll((int) (y - lastTouchY));
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Velocity is in pixels per second; bounds of half Integer.MAX_VALUE leave stopping at
			// the ends to doScroll, not to the Scroller.
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollerY = 0;
				isScrolling = true;
				int range = 0x7FFFFFFF / 2;
				scroller.fling(0, 0, 0, velocity, 0, 0, -range, range);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/** Moves the rows by delta pixels, stopping at the first and last items. */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = getItemsCount();
		// Integer division truncates toward zero: with itemHeight 40, currentItem 5 and an offset
		// of 85, steps is 2, pos 3, and 5 pixels are left over.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			// Past an end only the steps that reach it are taken; with currentItem 1 and offset
			// 85, steps becomes 1 and pos 0, and the leftover 45 pushes past the first item, so it
			// is dropped to 0.
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - steps * itemHeight;
		if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
			offset = 0;
		}
		scrollingOffset = offset;
		currentItem = pos;
		invalidate();
	}

	/** Brings the nearest item to the middle row. */
	private void justify() {
		if (scrollingOffset == 0) {
			isScrolling = false;
			return;
		}
		// Rounds to the nearest row: with itemHeight 40, an offset of 15 scrolls back by 15, while
		// 25 scrolls on by 15 to 40, which doScroll turns into one step to the previous item.
		int target = -scrollingOffset;
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			target += scrollingOffset > 0 ? itemHeight : -itemHeight;
		}
		lastScrollerY = 0;
		isScrolling = true;
		scroller.startScroll(0, 0, 0, target, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!isScrolling) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// getCurrY is the total since the start, so only the change since the last call is
			// applied.
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			postInvalidate();
		} else {
			isScrolling = false;
			// A fling stops wherever its speed runs out, so a final justify snaps to a row.
			if (scrollingOffset != 0) {
				justify();
			}
		}
	}
}
