/*
 * The view's size comes from radius and strokeWidth, read from the TasksCompletedView attributes.
 * The three Paints are set up once in the constructor. setProgress clamps the value and posts a
 * redraw, and onDraw paints the circle, the arc and the text from the current progress.
 */
package andon.isa.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import iSA.common.R;

/**
 * Progress ring: a filled circle of circleCColor inside a ring whose ringColor arc grows with
 * the progress, and the percentage in the middle.
 */
public class TasksCompletedView extends View {

	private static final int MAX_PROGRESS = 100;

	private float radius;
	private float strokeWidth;
	private int progress = 0;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
		radius = a.getDimension(R.styleable.TasksCompletedView_radius, 12 * density);
		strokeWidth = a.getDimension(R.styleable.TasksCompletedView_strokeWidth, 3 * density);
		int circleColor = a.getColor(R.styleable.TasksCompletedView_circleCColor, Color.WHITE);
		int ringColor = a.getColor(R.styleable.TasksCompletedView_ringColor, Color.rgb(0x99, 0xcc, 0x33));
		a.recycle();

		circlePaint.setColor(circleColor);
		circlePaint.setStyle(Paint.Style.FILL);
		ringPaint.setColor(ringColor);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		textPaint.setColor(ringColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Text is half the radius: the default 12dp radius gives 6dp text.
		textPaint.setTextSize(radius / 2);
	}

	/** Progress in percent, 0 to 100. */
	public void setProgress(int progress) {
		// 120 becomes 100 and -3 becomes 0.
		this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is the outer diameter of the ring, a full stroke on each side: the defaults
		// 12dp and 3dp give 30dp, which resolveSize may shrink or override to fit the parent's
		// spec.
		int size = (int) Math.ceil(2 * (radius + strokeWidth));
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, radius, circlePaint);
		// Centering the stroke at radius plus half its width makes its inner edge touch the filled
		// circle and its outer edge reach the measured size.
		float ringRadius = radius + strokeWidth / 2;
		oval.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
		// The arc starts at the top; 50% sweeps 180 degrees clockwise.
		canvas.drawArc(oval, -90, 360f * progress / MAX_PROGRESS, false, ringPaint);
		String text = progress + "%";
		float y = cy - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, cx, y, textPaint);
	}
}
