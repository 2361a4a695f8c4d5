package andon.isa.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.bratano.camera.XiaoFangMainAct;
import com.bratano.timelapse.Snapshot;

/**
 * Image view of a camera picture that can be pinched to zoom and, once zoomed, dragged. It keeps
 * screen_W x screen_H as its normal size and moves itself by re-laying out its own frame, so
 * getTop() follows the picture. The picture may not leave the band between the standard top and
 * bottom edges. When touchable is off only taps are reported.
 * <p>
 * Messages to the handler: a tap sends MSG_TOUCH, a zoom or drag sends MSG_ZOOM, and a horizontal
 * swipe of the unzoomed picture sends MSG_TO_LEFT or MSG_TO_RIGHT.
 */
public class DragImageView extends ImageView {

	/** The picture was tapped. */
	public static final int MSG_TOUCH = XiaoFangMainAct.DRAG_IMAGE_VIEW_ON_TOUCH;
	/** The picture's frame moved. */
	public static final int MSG_ZOOM = XiaoFangMainAct.ZOOM_RECOND;
	/** Swiped to the left, show the next picture. */
	public static final int MSG_TO_LEFT = Snapshot.TO_LEFT;
	/** Swiped to the right, show the previous picture. */
	public static final int MSG_TO_RIGHT = Snapshot.TO_RIGHT;

	private static final float MAX_SCALE = 4f;

	/** Current zoom: frame width over the normal width. */
	public static float scaleRate = 1f;
	private static int standardTop = 0;
	private static int standardBottom = 0;

	private Handler handler;
	private int screen_W;
	private int screen_H;
	private boolean touchable = true;

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private int mode = MODE_NONE;
	private float downX, downY;
	private float lastX, lastY;
	private float startDistance;
	private int startLeft, startTop, startRight, startBottom;
	private boolean moved;
	private int touchSlop;

	public DragImageView(Context context) {
		super(context);
		init(context);
	}

	public DragImageView(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		init(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmActivity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (screen_W == 0) {
			screen_W = dm.widthPixels;
		}
		if (screen_H == 0) {
			screen_H = dm.heightPixels;
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public static void setStandardTop(int top) {
		standardTop = top;
	}

	public static void setStandardBottom(int bottom) {
		standardBottom = bottom;
	}

	/** The band, in parent coordinates, the picture must stay inside vertically. */
	public void setStandardEdge(int top, int bottom) {
		standardTop = top;
		standardBottom = bottom;
	}

	/** Drops the picture and recycles its bitmap. */
	public void free() {
		Drawable drawable = getDrawable();
		setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	private void send(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	private int normalWidth() {
		return screen_W > 0 ? screen_W : getWidth();
	}

	private int normalHeight() {
		return screen_H > 0 ? screen_H : getHeight();
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE_DRAG;
			moved = false;
			downX = lastX = event.getRawX();
			downY = lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (touchable && event.getPointerCount() >= 2) {
				mode = MODE_ZOOM;
				moved = true;
				startDistance = distance(event);
				startLeft = getLeft();
				startTop = getTop();
				startRight = getRight();
				startBottom = getBottom();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop) {
				moved = true;
			}
			if (!touchable) {
				break;
			}
			if (mode == MODE_ZOOM && event.getPointerCount() >= 2 && startDistance > 0) {
				zoom(distance(event) / startDistance);
			} else if (mode == MODE_DRAG && getWidth() > normalWidth()) {
				drag((int) (event.getRawX() - lastX), (int) (event.getRawY() - lastY));
			}
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				send(MSG_TOUCH);
				performClick();
			} else if (touchable && getWidth() <= normalWidth() && mode == MODE_DRAG) {
				float dx = event.getRawX() - downX;
				float dy = event.getRawY() - downY;
				if (Math.abs(dx) > normalWidth() / 6 && Math.abs(dx) > Math.abs(dy)) {
					send(dx < 0 ? MSG_TO_LEFT : MSG_TO_RIGHT);
				}
			}
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			break;
		}
		return true;
	}

	/** Scales the frame the pinch started with by factor about its centre, within 1 to MAX_SCALE. */
	private void zoom(float factor) {
		int width0 = normalWidth();
		int height0 = normalHeight();
		if (width0 <= 0 || height0 <= 0) {
			return;
		}
		float startScale = (startRight - startLeft) / (float) width0;
		float scale = Math.max(1f, Math.min(MAX_SCALE, startScale * factor));
		int width = (int) (width0 * scale);
		int height = (int) (height0 * scale);
		int cx = (startLeft + startRight) / 2;
		int cy = (startTop + startBottom) / 2;
		int left = cx - width / 2;
		int top = cy - height / 2;
		scaleRate = scale;
		placeFrame(left, top, width, height);
	}

	private void drag(int dx, int dy) {
		placeFrame(getLeft() + dx, getTop() + dy, getWidth(), getHeight());
	}

	/**
	 * Lays the frame out at left/top, kept so that it still covers the normal width and, where
	 * the frame is tall enough, the standard band.
	 */
	private void placeFrame(int left, int top, int width, int height) {
		int width0 = normalWidth();
		left = Math.min(0, Math.max(width0 - width, left));
		int bandTop = standardTop;
		int bandBottom = standardBottom > standardTop ? standardBottom : bandTop + normalHeight();
		if (height >= bandBottom - bandTop) {
			top = Math.min(bandTop, Math.max(bandBottom - height, top));
		} else {
			top = bandTop + (bandBottom - bandTop - height) / 2;
		}
		layout(left, top, left + width, top + height);
		send(MSG_ZOOM);
	}
}
