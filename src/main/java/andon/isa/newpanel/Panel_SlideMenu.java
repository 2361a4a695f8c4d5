/*
 * A two-pane sliding menu container: child 0, the menu, is laid out just left of the visible area,
 * and child 1, the content, fills it. A scroll offset of 0 shows the content, and minus the menu
 * width shows the menu. onInterceptTouchEvent claims horizontal drags past the touch slop, and
 * onTouchEvent then follows the finger and on release asks clickLogic to pick a screen by fling
 * speed or position. Every screen change goes through snapToScreen, which starts the Scroller.
 * computeScroll applies each animation step and, once the animation ends, commits mNextScreen,
 * unlocks, and notifies expHandler.
 */
package andon.isa.newpanel;

import andon.common.Log;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class Panel_SlideMenu extends ViewGroup {
	public static String TAG = "Panel_SlideMenu";
	/**
	 * Receives empty messages: 102 when a snap toward the main screen starts, and 100 then 101
	 * when a snap settles. The first time the menu opens, 100 and 101 wait for the follow-up snap.
	 */
	private Handler expHandler;

	public Handler getExpHandler() {
		return expHandler;
	}

	public void setExpHandler(Handler expHandler) {
		this.expHandler = expHandler;
	}

	/**
	 * While true, onInterceptTouchEvent never takes a gesture, so children keep their touches. It
	 * starts true, so dragging is off until it is set false.
	 */
	private boolean mUnClickandMove = true;

	public boolean ismUnClickandMove() {
		return mUnClickandMove;
	}

	public void setmUnClickandMove(boolean mUnClickandMove) {
		this.mUnClickandMove = mUnClickandMove;
	}
	public Panel_SlideMenu(Context context) {
		this(context, null);
	}
	public Panel_SlideMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public Panel_SlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureViews(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The menu's width comes from its own layout params, and the content gets the parent's full
	 * width spec. Both children get the parent's height spec.
	 */
	public void measureViews(int widthMeasureSpec, int heightMeasureSpec) {
		View menu = getChildAt(0);
		menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width), heightMeasureSpec);

		Log.i(TAG, "measureViews");
		Log.d(TAG, "widthMeasureSpec=" + widthMeasureSpec + ",width=" + menu.getLayoutParams().width + "," + menu.getLeft() + menu.getRight());

		View content = getChildAt(1);
		content.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Index 0 must be the menu and index 1 the content, because SCREEN_MENU and SCREEN_MAIN
		// are those indices.
		if (getChildCount() != 2) {
			throw new IllegalStateException("The childCount of SlidingMenu must be 2");
		}
		View menu = getChildAt(0); // 左侧的菜单项

		int width = menu.getMeasuredWidth();
		// The menu sits at negative x, so it is off screen at scroll 0 and fully visible at scroll
		// minus its width.
		menu.layout(-width, 0, 0, menu.getMeasuredHeight());

		View content = getChildAt(1);
		content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
	}

	private void initUI() {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Clickable children consume the down event, so later moves keep passing through
		// onInterceptTouchEvent, where a drag can be taken over.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setFocusable(true);
			child.setClickable(true);
		}
	}

	/**
	 * The settled screen index. openMenu and closeMenu set it at once, while other snaps set it
	 * only when computeScroll sees the animation end.
	 */
	private int mCurrentScreen = SCREEN_MAIN;
	/**
	 * The target of a pending snap, or SCREEN_INVALID when none is pending. computeScroll commits
	 * it exactly once.
	 */
	private int mNextScreen = SCREEN_INVALID;
	private Scroller mScroller = new Scroller(getContext());
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private float mLastMotionY;
	private float mMotionX;
	private final static int TOUCH_STATE_REST = 0;
	private final static int TOUCH_STATE_SCROLLING = 1;
	private static final int SNAP_VELOCITY = 1000;
	private static final int SCREEN_INVALID = -1;
	public static final int SCREEN_MENU = 0;
	public static final int SCREEN_MAIN = 1;
	public int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private boolean mAllowLongPress;
	/**
	 * Set by closeMenu and cleared when a snap settles. While it is set, every touch is
	 * intercepted and swallowed.
	 */
	private boolean mLocked;
	/**
	 * Stays true until the menu first settles open, which triggers one extra short snap.
	 */
	private boolean firstopen = true;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i(TAG + " onInterceptTouchEvent", "mUnClickandMove=" + mUnClickandMove + ",mLocked=" + mLocked);
		if (mUnClickandMove) {
			return false;
		}
		if (!mLocked) {
			isedge = false;

			final int action = ev.getAction();
			Log.i(TAG + " onInterceptTouchEvent", "action=" + action + ",mTouchState=" + mTouchState);
			Log.i(TAG + " onInterceptTouchEvent", "MotionEvent.ACTION_MOVE=" + MotionEvent.ACTION_MOVE + ",TOUCH_STATE_REST=" + TOUCH_STATE_REST);
			// Once a drag is under way, further moves are taken without testing the slop again.
			if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {

				return true;
			}
			Log.i(TAG, "---------goon  action=" + action);
			final float x = ev.getX();
			final float y = ev.getY();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				final int xDiff = (int) Math.abs(x - mLastMotionX);
				final int yDiff = (int) Math.abs(y - mLastMotionY);
				// Only horizontal movement starts a drag, while vertical movement only cancels a
				// long press. With a slop of 16, dx 20 and dy 5 starts scrolling, but dx 5 and dy
				// 20 does not.
				boolean xMoved = xDiff > mTouchSlop;
				boolean yMoved = yDiff > mTouchSlop;
				if (xMoved || yMoved) {
					if (xMoved) {
						mTouchState = TOUCH_STATE_SCROLLING;
						enableChildrenCache();
					}
					if (mAllowLongPress) {
						mAllowLongPress = false;
						final View currentScreen = getChildAt(mCurrentScreen);
						currentScreen.cancelLongPress();
					}
				}
				break;

			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				// Keeps the first down position until the up resets it to 0, in onTouchEvent or, when
				// a child took the gesture, below. The edge test uses it.
				if (mMotionX == 0) {
					mMotionX = x;
				}
				Log.i(TAG, "onInterceptTouchEvent mMotionX=" + mMotionX);
				mLastMotionY = y;
				mAllowLongPress = true;
				// A down during a running animation counts as scrolling, so this view takes the
				// gesture and the finger can catch the moving panel.
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				Log.i(TAG, "mCurrentScreen=" + mCurrentScreen + ",SCREEN_MENU=" + SCREEN_MENU);
				// With the menu open, a touch ending right of the menu's width closes it. For a
				// tap, mLastMotionX is the down x; for example, a 300 px menu and a tap at x 400
				// snaps to the main screen.
				if (mCurrentScreen == SCREEN_MENU) {
					Log.i(TAG, "mLastMotionX=" + mLastMotionX + ",getScrollX()=" + getChildAt(0).getWidth());
					if (mLastMotionX > getChildAt(0).getWidth()) {
						snapToScreen(1);
					}
				}
				clearChildrenCache();
				mTouchState = TOUCH_STATE_REST;
				mAllowLongPress = false;
				mMotionX = 0;
				break;
			}
			return mTouchState != TOUCH_STATE_REST;
		}
		// While locked, all touches are intercepted
		return true;
	}

	void enableChildrenCache() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View layout = getChildAt(i);
			layout.setDrawingCacheEnabled(true);
		}
	}

	void clearChildrenCache() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View layout = getChildAt(i);
			layout.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * True when the gesture began within the leftmost 100 px. On the main screen, only such edge
	 * drags scroll or fling the menu open.
	 */
	boolean isedge = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event is consumed and ignored while a closeMenu animation runs.
		if (mLocked) {
			return true;
		}

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Stopping the animation lets the finger drag from the current offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			Log.i(TAG, "ACTION_DOWN mMotionX=" + mMotionX);
			break;
		case MotionEvent.ACTION_MOVE:

			// mMotionX is the first down x kept by onInterceptTouchEvent, so a drag starting at x
			// 50 is an edge drag and one starting at x 150 is not.
			isedge = mMotionX >= 0 && mMotionX < 100;
			Log.i(TAG, "getScrollX()+getChildAt(0).getWidth()1=" + getScrollX() + getChildAt(0).getWidth());
			Log.i(TAG, "getScrollX()+getChildAt(0).getWidth()2=" + (getScrollX() + getChildAt(0).getWidth() + 20));
			Log.i(TAG, "mMotionX=" + mMotionX);
			Log.i(TAG, "ACTION_MOVE isedge=" + isedge);

			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Delta is positive when the finger moves left, and a negative delta reveals the
				// menu.
				int delta = (int) (mLastMotionX - x);
				mLastMotionX = x;

				if (mCurrentScreen == SCREEN_MAIN) {
					if (delta < 0 && isedge) {
						// A step that would pass the menu's full width is dropped, not clamped.
						// For example, with a 300 px menu, scroll -280 and delta -30 gives -310,
						// so nothing moves.
						if (getScrollX() + delta >= -getChildAt(0).getWidth()) {
							scrollBy(delta, 0);
						}
					} else if (delta > 0 && isedge) {
						// This is the room left before the content's right edge reaches the
						// view's. When the content is as wide as the view, it equals
						// -getScrollX(), so scrolling right stops at 0.
						final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - getScrollX() - getWidth();
						Log.i(TAG, "isedge=" + isedge);
						if (availableToScroll > 0) {
							scrollBy(Math.min(availableToScroll, delta), 0);
						}
					}
				} else {
					// With the menu showing, drags move it in either direction wherever they
					// started.
					if (delta < 0) {
						if (getScrollX() + delta >= -getChildAt(0).getWidth()) {
							scrollBy(delta, 0);
						}
					} else if (delta > 0) {
						final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - getScrollX() - getWidth();
						Log.i(TAG, "isedge=" + isedge);
						if (availableToScroll > 0) {
							scrollBy(Math.min(availableToScroll, delta), 0);
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "onTouchEvent mTouchState=" + mTouchState + ",TOUCH_STATE_SCROLLING=" + TOUCH_STATE_SCROLLING);
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				if (mCurrentScreen == SCREEN_MAIN) {
					// From the main screen, a fling opens the menu only for an edge drag. From the
					// menu, closing needs no edge, so true is passed.
					clickLogic(isedge);
				} else {
					clickLogic(true);
				}
			}
			isedge = false;
			mMotionX = 0;
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel resets the state without snapping, so the panel stays at its current
			// offset.
			mTouchState = TOUCH_STATE_REST;
		}

		return true;
	}

	/**
	 * Needs mVelocityTracker, which onTouchEvent creates before calling. The units argument of
	 * 1000 gives pixels per second, and a positive value means moving right.
	 */
	public void clickLogic(boolean isedge) {
		final VelocityTracker velocityTracker = mVelocityTracker;
		velocityTracker.computeCurrentVelocity(SNAP_VELOCITY);

		int velocityX = (int) velocityTracker.getXVelocity();
		Log.i(TAG, "getScrollX()+getChildAt(0).getWidth()1=" + getScrollX() + getChildAt(0).getWidth());
		Log.i(TAG, "getScrollX()+getChildAt(0).getWidth()2=" + (getScrollX() + getChildAt(0).getWidth() + 20));
		Log.i(TAG, "mLastMotionX=" + mLastMotionX);
		Log.i(TAG, "velocityX = " + velocityX + ",SNAP_VELOCITY=" + SNAP_VELOCITY + ",mCurrentScreen=" + mCurrentScreen + ",SCREEN_MAIN=" + SCREEN_MAIN);

		if (velocityX > SNAP_VELOCITY && mCurrentScreen == SCREEN_MAIN && isedge) {
			// Fling enough to move left
			snapToScreen(SCREEN_MENU);
		} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen == SCREEN_MENU) {
			// Fling enough to move right
			snapToScreen(SCREEN_MAIN);
		} else {
			// Too slow to count as a fling, so the nearer screen by offset is chosen.
			snapToDestination();
		}

		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private static final int speed = 300;

	@Override
	public void computeScroll() {
		int finalXThird = mScroller.getFinalX() / 3;
		int finalYThird = mScroller.getFinalY() / 3;
		Log.e(TAG, "mScroller.computeScrollOffset()=" + mScroller.computeScrollOffset() + ",mCurrentScreen=" + mCurrentScreen);
		Log.i(TAG, "computeScroll mScroller x=" + mScroller.getCurrX() + ",starx=" + starx);

		// Each frame moves the view while the Scroller runs. Afterwards, a pending mNextScreen is
		// committed once and cleared, so later frames do nothing.
		if (mScroller.computeScrollOffset()) {
			Log.e(TAG, "computeScroll computeScrollOffset");
			scrollMove();
		} else if (mNextScreen != SCREEN_INVALID) {
			unlock();
			mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
			mNextScreen = SCREEN_INVALID;
			Log.e(TAG, "computeScroll !computeScrollOffset mCurrentScreen=" + mCurrentScreen);
			clearChildrenCache();
			// The follow-up 150 ms snap sets mNextScreen again, so the next settle reaches the
			// handler branch instead.
			if (firstopen && (mCurrentScreen == SCREEN_MENU)) {
				// The first opening of the menu is followed by a short extra snap
				firstopen = false;
				Log.i(TAG, "computeScroll screen_main");
				mCurrentScreen = SCREEN_MENU;
				snapToScreen(mCurrentScreen, 150);
				postInvalidate();
			} else if (expHandler != null) {
				expHandler.sendEmptyMessage(100);
				expHandler.sendEmptyMessage(101);
			}
		}
	}

	private int starx = 0;
	private int deltax = 0;

	/**
	 * Moves the view to the scroller's current position.
	 */
	public void scrollMove() {
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		int currX = mScroller.getCurrX();
		int currY = mScroller.getCurrY();
		Log.i(TAG, "scrollX=" + scrollX + ",x=" + currX);
		scrollTo(currX, currY);
		// Posting an invalidate makes computeScroll run again on the next frame until the Scroller
		// finishes.
		postInvalidate();
	}

	@Override
	public void scrollTo(int x, int y) {

		Log.i(TAG + " scrollTo", "scrollTo x=" + x + ",y=" + y);
		super.scrollTo(x, y);
		postInvalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final int scrollX = getScrollX();
		super.dispatchDraw(canvas);
		canvas.translate(scrollX, 0);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		// Arrow-key focus moves that no child handles switch screens: left goes to the index minus
		// one and right to the index plus one, within the child range.
		if (direction == View.FOCUS_LEFT) {
			if (getCurrentScreen() > 0) {
				snapToScreen(getCurrentScreen() - 1);
				return true;
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (getCurrentScreen() < getChildCount() - 1) {
				snapToScreen(getCurrentScreen() + 1);
				return true;
			}
		}
		return super.dispatchUnhandledMove(focused, direction);
	}

	/**
	 * Animates over 450 ms to the clamped whichScreen and records it for computeScroll to commit.
	 * The target offset is (whichScreen - 1) times the menu width, so with a 300 px menu, screen 0
	 * gives -300 and screen 1 gives 0.
	 */
	protected void snapToScreen(int whichScreen) {
		enableChildrenCache();

		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		boolean changingScreens = whichScreen != mCurrentScreen;
		mNextScreen = whichScreen;

		View focusedChild = getFocusedChild();
		// Focus is dropped only from the child being left. openMenu and closeMenu set
		// mCurrentScreen first, so for them changingScreens is false.
		if (focusedChild != null && changingScreens && focusedChild == getChildAt(mCurrentScreen)) {
			focusedChild.clearFocus();
		}

		final int newX = (whichScreen - 1) * getChildAt(0).getWidth();
		final int delta = newX - getScrollX();
		if (deltax == 0) {
			deltax = delta;
		}
		Log.i(TAG + " snapToScreen", "-----------------------------");
		Log.i(TAG + " snapToScreen", "snapToScreen delta=" + delta + ",newX=" + newX + ",getScrollX()=" + getScrollX() + ",getChildAt(0).getWidth()=" + getChildAt(0).getWidth());
		Log.i(TAG + " snapToScreen", "mCurrentScreen=" + mCurrentScreen);

		mScroller.startScroll(getScrollX(), 0, delta, 0, 450);
		// Sent as a snap toward the main screen starts, before any settle messages.
		if (expHandler != null && mNextScreen == 1) {
			expHandler.sendEmptyMessage(102);
		}
		invalidate();
		Log.i(TAG, "slidmenu over--------------");
	}

	/**
	 * Works like the other overload, but the caller chooses the duration in milliseconds and no
	 * 102 message is sent.
	 */
	protected void snapToScreen(int whichScreen, int speed) {
		enableChildrenCache();

		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		boolean changingScreens = whichScreen != mCurrentScreen;
		mNextScreen = whichScreen;

		View focusedChild = getFocusedChild();
		if (focusedChild != null && changingScreens && focusedChild == getChildAt(mCurrentScreen)) {
			focusedChild.clearFocus();
		}

		final int newX = (whichScreen - 1) * getChildAt(0).getWidth();
		final int delta = newX - getScrollX();
		if (deltax == 0) {
			deltax = delta;
		}
		Log.i(TAG + " snapToScreen", "-----------------------------");
		Log.i(TAG + " snapToScreen", "snapToScreen delta=" + delta + ",newX=" + newX + ",getScrollX()=" + getScrollX() + ",getChildAt(0).getWidth()=" + getChildAt(0).getWidth());
		Log.i(TAG + " snapToScreen", "mCurrentScreen=" + mCurrentScreen);

		mScroller.startScroll(getScrollX(), 0, delta, 0, speed);
		invalidate();
		Log.i(TAG, "slidmenu over--------------");
	}

	protected void snapToDestination() {
		// At offset 0 the main screen is already in place, so no snap starts and no settle
		// messages follow.
		if (getScrollX() != 0) {
			final int screenWidth = getChildAt(0).getWidth();
			// Rounds the offset to the nearer screen. With a 300 px menu, scroll -200 gives 250 /
			// 300 = 0, the menu, and scroll -100 gives 350 / 300 = 1, the main screen.
			final int whichScreen = (getScrollX() + screenWidth + (screenWidth / 2)) / screenWidth;
			snapToScreen(whichScreen);
		}
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	public boolean isMainScreenShowing() {
		return mCurrentScreen == SCREEN_MAIN;
	}

	public void openMenu() {
		Log.i(TAG, "openMenu----------------");
		// Set before the snap, so a touch ending right of the menu already closes it during the
		// opening animation.
		mCurrentScreen = SCREEN_MENU;
		snapToScreen(mCurrentScreen);
	}

	public void closeMenu() {
		Log.i(TAG, "closeMenu----------------");
		// Touch handling stays blocked until computeScroll settles this snap and unlocks.
		lock();
		mCurrentScreen = SCREEN_MAIN;
		snapToScreen(mCurrentScreen);
	}

	public void unlock() {
		mLocked = false;
	}

	public void lock() {
		mLocked = true;
	}
}
