package andon.isa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On/off switch drawn from an "on" background, an "off" background and a slip button. A tap
 * flips it; a drag moves the button and the side it is let go on decides the state. A change made
 * by the user is reported to the OnSwitchListener; setSwitchState and updateSwitchState only show
 * a state and report nothing.
 */
public class MySlipSwitch extends View {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private static final int DEFAULT_WIDTH_DP = 52;
	private static final int DEFAULT_HEIGHT_DP = 30;

	private Bitmap switchOnBkg;
	private Bitmap switchOffBkg;
	private Bitmap slipSwitchButton;

	private boolean isSwitchOn = false;
	private boolean isSlipping = false;
	private float downX;
	/** Left edge of the slip button while the finger moves it. */
	private float slipLeft;
	private int touchSlop;

	private OnSwitchListener onSwitchListener;
	private PDialogUtil pDialog;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public MySlipSwitch(Context context) {
		super(context);
		init(context);
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Resource ids of the "on" background, the "off" background and the slip button. */
	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipSwitchButton) {
		this.switchOnBkg = BitmapFactory.decodeResource(getResources(), switchOnBkg);
		this.switchOffBkg = BitmapFactory.decodeResource(getResources(), switchOffBkg);
		this.slipSwitchButton = BitmapFactory.decodeResource(getResources(), slipSwitchButton);
		requestLayout();
		invalidate();
	}

	/** While the dialog shows its progress, touches are ignored so no second request starts. */
	public void setPdialog(PDialogUtil pDialog) {
		this.pDialog = pDialog;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.onSwitchListener = listener;
	}

	public boolean getSwitchState() {
		return isSwitchOn;
	}

	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		isSlipping = false;
		invalidate();
	}

	/** Shows switchState again, e.g. to turn the switch back when a request failed. */
	public void updateSwitchState(boolean switchState) {
		setSwitchState(switchState);
	}

	private int buttonWidth() {
		if (slipSwitchButton != null) {
			return slipSwitchButton.getWidth();
		}
		return getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = (int) (DEFAULT_WIDTH_DP * density);
		int height = (int) (DEFAULT_HEIGHT_DP * density);
		if (switchOnBkg != null) {
			width = switchOnBkg.getWidth();
			height = switchOnBkg.getHeight();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int maxLeft = Math.max(0, width - buttonWidth());
		float left;
		if (isSlipping) {
			left = Math.max(0, Math.min(maxLeft, slipLeft));
		} else {
			left = isSwitchOn ? maxLeft : 0;
		}
		boolean showOn = isSlipping ? left >= maxLeft / 2f : isSwitchOn;
		Bitmap bkg = showOn ? switchOnBkg : switchOffBkg;
		rect.set(0, 0, width, height);
		if (bkg != null) {
			canvas.drawBitmap(bkg, null, rect, null);
		} else {
			paint.setColor(showOn ? Color.rgb(0x99, 0xcc, 0x33) : Color.LTGRAY);
			canvas.drawRoundRect(rect, height / 2f, height / 2f, paint);
		}
		if (slipSwitchButton != null) {
			canvas.drawBitmap(slipSwitchButton, left, (height - slipSwitchButton.getHeight()) / 2f, null);
		} else {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(left + height / 2f, height / 2f, height / 2f - 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || (pDialog != null && pDialog.isShowing())) {
			return true;
		}
		int maxLeft = Math.max(0, getWidth() - buttonWidth());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			isSlipping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isSlipping || Math.abs(event.getX() - downX) > touchSlop) {
				isSlipping = true;
				slipLeft = event.getX() - buttonWidth() / 2f;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean newState;
			if (isSlipping) {
				newState = event.getX() - buttonWidth() / 2f >= maxLeft / 2f;
			} else {
				newState = !isSwitchOn;
			}
			isSlipping = false;
			boolean changed = newState != isSwitchOn;
			isSwitchOn = newState;
			invalidate();
			if (changed && onSwitchListener != null) {
				onSwitchListener.onSwitched(isSwitchOn);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isSlipping = false;
			invalidate();
			break;
		}
		return true;
	}
}
