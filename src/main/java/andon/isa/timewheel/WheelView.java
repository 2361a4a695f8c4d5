/*
 * Keeps a current index into the adapter and a pixel scrollingOffset, and draws the rows around
 * the current one shifted by that offset. Drags feed doScroll directly. On release, either a fling
 * or justify starts the Scroller, and computeScroll feeds its steps into doScroll until it ends.
 * It then justifies again so the wheel rests on a row. doScroll turns the built-up offset into
 * item changes, and changeCurrentItem tells each listener. Cyclic wheels wrap indices modulo the
 * item count; other wheels stop at both ends.
 */
package andon.isa.timewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel of text items from a {@link WheelAdapter}. The item in the middle row is the
 * current one; dragging or flinging moves it, and each change of the current item is reported to
 * the changing listeners.
 */
public class WheelView extends View {

	/** Rows shown at once; the middle one is the current item. */
	private static final int VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_SP = 20;
	private static final int SCROLL_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;

	private TextPaint itemsPaint;
	private TextPaint valuePaint;
	private Paint linePaint;
	private int itemHeight;

	/** Offset in pixels of the rows from their rest position, between -itemHeight and itemHeight. */
	private int scrollingOffset = 0;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	/**
	 * Last Scroller y read by computeScroll. Every scroll starts at y 0, so this is reset to 0
	 * before each start, and the difference from it gives the next delta.
	 */
	private int lastScrollerY;
	/**
	 * True while the Scroller drives the wheel; computeScroll does nothing otherwise.
	 */
	private boolean isScrolling = false;
	private int minFlingVelocity;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float textSize = TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity;
		itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(Color.GRAY);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(Math.max(1, textSize / 16));
		// Each row is twice the text size tall; for example, 20 sp at a scaled density of 2 gives
		// 40 px text and 80 px rows.
		itemHeight = (int) (textSize * 2);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Sets the items. The current item is kept when the new adapter still has it, else it goes
	 * to the last item.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		int count = getItemsCount();
		// With an empty adapter, currentItem is left as it is.
		if (count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Selects the item at index. An index outside the items wraps round on a cyclic wheel and is
	 * ignored otherwise. With animated the wheel scrolls there and the listeners hear each step.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// The double modulo also maps negative indices: with 12 items, -1 gives ((-1 % 12) +
			// 12) % 12 = 11.
			index = ((index % count) + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		if (animated) {
			scroller.forceFinished(true);
			lastScrollerY = 0;
			isScrolling = true;
			// Scrolls by the pixel gap to the target row. Going from item 2 to item 5 with 80 px
			// rows and no offset scrolls -240 px, and doScroll steps the item forward at each 80
			// px.
			scroller.startScroll(0, 0, 0, (currentItem - index) * itemHeight - scrollingOffset, SCROLL_DURATION);
			invalidate();
		} else {
			scrollingOffset = 0;
			changeCurrentItem(index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		// Listeners run in the order they were added, after currentItem already holds the new
		// index.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		if (maxLength <= 0) {
			maxLength = 2;
		}
		// The width fits maxLength digits in the bold value font plus one row height of margin;
		// the height fits VISIBLE_ITEMS rows.
		int wantedWidth = (int) (maxLength * valuePaint.measureText("0") + itemHeight)
				+ getPaddingLeft() + getPaddingRight();
		int wantedHeight = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
				resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		float textCenter = (valuePaint.descent() + valuePaint.ascent()) / 2;
		// One extra row is drawn on each side (3 each way for 5 visible rows), so a row sliding in
		// during a scroll is already there.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			// Row i is centred i rows from the view's centre plus the offset; subtracting
			// textCenter puts the middle of the text on that point.
			float y = centerY + i * itemHeight + scrollingOffset;
			TextPaint paint = (i == 0) ? valuePaint : itemsPaint;
			canvas.drawText(text, centerX, y - textCenter, paint);
		}
		// The two lines frame the middle row, where the current item is drawn bold.
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but ignored when the view is disabled or empty. This also keeps
		// doScroll, whose cyclic modulo needs a non-zero count, from running.
		if (!isEnabled() || getItemsCount() == 0) {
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
			// Stops a scrolling parent from taking over the vertical drag.
			if (getParent() != null) {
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
			// Velocity is in pixels per second. Only a speed above the platform's minimum fling
			// velocity starts a fling; otherwise the wheel settles on the nearest row.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollerY = 0;
				isScrolling = true;
				// Half of Integer.MAX_VALUE each way leaves the fling in effect unbounded; on a
				// non-cyclic wheel, doScroll holds the rows at the ends instead.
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

	/**
	 * Moves the rows by delta pixels. Each full row passed makes the next or previous item
	 * current; a non-cyclic wheel stops at its first and last items.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = getItemsCount();
		// Integer division truncates toward zero, so steps counts whole rows passed. With 80 px
		// rows, an offset of 170 gives 2 steps back and leaves 10 px; -170 gives 2 steps forward
		// and leaves -10.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - steps * itemHeight;
		// At the first item a positive remainder would pull past the start, and at the last a
		// negative one past the end, so it is dropped. For example, at item 1 an offset of 250
		// becomes item 0 with 170 left, which goes to 0.
		if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			offset = 0;
		}
		scrollingOffset = offset;
		if (pos != currentItem) {
			changeCurrentItem(pos);
		} else {
			invalidate();
		}
	}

	/** Brings the nearest item to the middle row. */
	private void justify() {
		if (scrollingOffset == 0) {
			isScrolling = false;
			return;
		}
		int target = -scrollingOffset;
		// Past half a row, the wheel moves on to the next row instead of back. With 80 px rows, an
		// offset of 50 scrolls by -50 + 80 = 30, reaching 80, which doScroll turns into one step
		// with offset 0. An offset of 30 scrolls back by -30.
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
		// Each frame turns the Scroller's new y into a delta for doScroll. When the Scroller
		// finishes, any leftover offset is justified, which starts one more scroll.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// Asks for another frame, which calls computeScroll again while the Scroller runs.
			postInvalidate();
		} else {
			isScrolling = false;
			if (scrollingOffset != 0) {
				justify();
			}
		}
	}
}
