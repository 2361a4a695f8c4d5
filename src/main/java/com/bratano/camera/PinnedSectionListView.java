package com.bratano.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows stay pinned: while the rows of a section scroll under the top
 * edge, that section's row is drawn over them at the top, and the next section row pushes it up
 * when it arrives. The adapter says which view types are section rows.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		/** Whether rows of this view type are section rows that stay pinned. */
		boolean isItemViewTypePinned(int viewType);
	}

	private OnScrollListener delegateOnScrollListener;
	/** Position of the section row now pinned, or -1. */
	private int pinnedPosition = -1;
	private View pinnedView;
	private int pinnedOffset = 0;

	private final OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (delegateOnScrollListener != null) {
				delegateOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (delegateOnScrollListener != null) {
				delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			updatePinnedView(firstVisibleItem, visibleItemCount);
		}
	};

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(onScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		if (listener == onScrollListener) {
			super.setOnScrollListener(listener);
		} else {
			delegateOnScrollListener = listener;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinnedPosition = -1;
		pinnedView = null;
		super.setAdapter(adapter);
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		return adapter instanceof PinnedSectionListAdapter
				&& ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
		ListAdapter adapter = getAdapter();
		if (adapter == null || visibleItemCount == 0 || firstVisibleItem >= adapter.getCount()) {
			pinnedPosition = -1;
			return;
		}
		// The section of the first visible row is the nearest section row at or above it.
		int section = -1;
		for (int i = firstVisibleItem; i >= 0; i--) {
			if (isPinned(adapter, i)) {
				section = i;
				break;
			}
		}
		// A section row that is itself at the top needs no copy over it.
		View first = getChildAt(0);
		if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
			pinnedPosition = -1;
			invalidate();
			return;
		}
		if (section != pinnedPosition || pinnedView == null) {
			View view = adapter.getView(section, pinnedView, this);
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			pinnedView = view;
			pinnedPosition = section;
		}
		// The next section row pushes the pinned one up as it reaches it.
		pinnedOffset = 0;
		for (int i = 1; i < visibleItemCount; i++) {
			int position = firstVisibleItem + i;
			if (position < adapter.getCount() && isPinned(adapter, position)) {
				View next = getChildAt(i);
				if (next != null && next.getTop() < pinnedView.getHeight() + getPaddingTop()) {
					pinnedOffset = next.getTop() - pinnedView.getHeight() - getPaddingTop();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedPosition >= 0 && pinnedView != null) {
			canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			pinnedView.draw(canvas);
			canvas.restore();
		}
	}
}
