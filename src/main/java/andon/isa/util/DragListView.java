package andon.isa.util;

import com.bratano.ui.DragListViewListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List with pull-down refresh and pull-up load-more. Pulling the top of the list down further
 * than the header's height and letting go calls onRefresh; with load-more enabled, pulling the
 * bottom up as far (or tapping the footer) calls onLoadMore. The caller ends them with
 * stopRefresh/stopLoadMore.
 */
public class DragListView extends ListView {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/** Height in dp a pull must pass before a release refreshes or loads. */
	private static final int TRIGGER_HEIGHT_DP = 60;
	/** Finger travel is halved so the header follows the pull more slowly than the finger. */
	private static final float PULL_RATIO = 2f;

	private DragListViewListener listener;

	private LinearLayout headerView;
	private TextView headerHint;
	private ProgressBar headerProgress;
	private int headerState = STATE_NORMAL;
	private boolean enablePullRefresh = true;

	private LinearLayout footerView;
	private LinearLayout footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private int footerState = STATE_NORMAL;
	private boolean enablePullLoad = false;

	private int triggerHeight;
	private float lastY = -1;

	public DragListView(Context context) {
		super(context);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		triggerHeight = (int) (TRIGGER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerHint = new TextView(context);
		headerHint.setGravity(Gravity.CENTER);
		headerView.addView(headerProgress);
		headerView.addView(headerHint);
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setMinimumHeight(triggerHeight);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerHint = new TextView(context);
		footerHint.setGravity(Gravity.CENTER);
		footerContent.addView(footerProgress);
		footerContent.addView(footerHint);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footerContent.setVisibility(View.GONE);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
		setFooterState(STATE_NORMAL);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the adapter, so it always sits below the last item.
		if (getFooterViewsCount() == 0) {
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setDragListViewListener(DragListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			footerContent.setVisibility(View.GONE);
		}
	}

	/** Ends a refresh: the header closes and the next pull may refresh again. */
	public void stopRefresh() {
		if (headerState == STATE_LOADING) {
			setHeaderState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	/** Ends a load-more: the footer goes back to its normal hint. */
	public void stopLoadMore() {
		if (footerState == STATE_LOADING) {
			setFooterState(STATE_NORMAL);
		}
	}

	/** Closes the header and leaves the list ready to be pulled down again. */
	public void hideHead() {
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	/** Hides the footer hint and leaves the list ready to be pulled up again. */
	public void hideFooter() {
		setFooterState(STATE_NORMAL);
		footerContent.setVisibility(View.GONE);
	}

	public void setFooterVisibility(int visibility) {
		footerView.setVisibility(visibility);
		footerContent.setVisibility(visibility);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		lp.height = Math.max(0, height);
		// A zero height is measured as unspecified, so the content is hidden to let it wrap to nothing.
		headerHint.setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
		if (lp.height == 0) {
			headerProgress.setVisibility(View.GONE);
		}
		headerView.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderState(int state) {
		headerState = state;
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			headerHint.setText("Release to refresh");
			break;
		case STATE_LOADING:
			headerHint.setText("Loading...");
			break;
		default:
			headerHint.setText("Pull down to refresh");
			break;
		}
	}

	private void setFooterState(int state) {
		footerState = state;
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			footerHint.setText("Release to load more");
			break;
		case STATE_LOADING:
			footerHint.setText("Loading...");
			break;
		default:
			footerHint.setText("Load more");
			break;
		}
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
	}

	private boolean isAtBottom() {
		int count = getCount();
		if (count == 0 || getLastVisiblePosition() < count - 1) {
			return false;
		}
		View last = getChildAt(getChildCount() - 1);
		return last == null || last.getBottom() <= getHeight() - getListPaddingBottom();
	}

	private void startRefresh() {
		setHeaderState(STATE_LOADING);
		setHeaderHeight(triggerHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!enablePullLoad || footerState == STATE_LOADING) {
			return;
		}
		footerContent.setVisibility(View.VISIBLE);
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/** Distance the finger has pulled the last row up past the bottom edge. */
	private float pullUpDistance = 0;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && headerState != STATE_LOADING && isAtTop()
					&& (deltaY > 0 || getHeaderHeight() > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
				setHeaderState(getHeaderHeight() > triggerHeight ? STATE_READY : STATE_NORMAL);
				setSelection(0);
				return true;
			}
			if (enablePullLoad && footerState != STATE_LOADING && isAtBottom()
					&& (deltaY < 0 || pullUpDistance > 0)) {
				pullUpDistance = Math.max(0, pullUpDistance - deltaY / PULL_RATIO);
				footerContent.setVisibility(View.VISIBLE);
				setFooterState(pullUpDistance > triggerHeight ? STATE_READY : STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (headerState == STATE_READY) {
				startRefresh();
			} else if (headerState != STATE_LOADING && getHeaderHeight() > 0) {
				setHeaderHeight(0);
			}
			if (footerState == STATE_READY) {
				startLoadMore();
			}
			pullUpDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
