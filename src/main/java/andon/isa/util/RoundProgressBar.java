/*
 * The constructor reads colors, sizes, max, the text flag and the style from the RoundProgressBar
 * attributes, each with a default. Each setter changes one field and calls postInvalidate. onDraw
 * rebuilds the whole picture from the fields, reusing one Paint and one RectF.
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
 * Round progress bar: a ring of roundColor over which an arc of roundProgressColor grows from
 * startAngle with the progress, and the percentage in the middle when textIsDisplayable.
 * Style STROKE draws the arc as a ring, FILL as a pie.
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	/**
	 * -90 puts the arc's start at the top, since Canvas angles start at three o'clock and run
	 * clockwise.
	 */
	private int startAngle = -90;
	private int progress = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0x99, 0xcc, 0x33));
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.rgb(0x99, 0xcc, 0x33));
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	/** Progress from 0 to max; may be called from any thread. */
	public synchronized void setProgress(int progress) {
		// Progress is kept within 0 to max: with max 100, setProgress(150) stores 100 and
		// setProgress(-5) stores 0.
		if (progress < 0) {
			progress = 0;
		}
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
		postInvalidate();
	}

	/** STROKE (0) or FILL (1). */
	public void setStyle(int style) {
		this.style = style;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the stroke is taken off so the ring stays inside the view: a 100 by 80 view with
		// roundWidth 10 gives center (50, 40) and radius 35.
		float radius = Math.min(cx, cy) - roundWidth / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);

		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(roundProgressColor);
		// A sweep of 25 of 100 is 90 degrees; when max is 0 the sweep is 0, so there is no
		// division by zero.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter true turns the arc into a pie wedge; nothing is drawn at zero progress.
			if (progress != 0) {
				canvas.drawArc(oval, startAngle, sweep, true, paint);
			}
		} else {
			canvas.drawArc(oval, startAngle, sweep, false, paint);
		}

		// The percentage is drawn only in STROKE style and is truncated: 2 of 3 shows 66%.
		if (textIsDisplayable && style == STROKE) {
			int percent = max > 0 ? (int) (100f * progress / max) : 0;
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Ascent is negative and descent positive, so moving the baseline by half their sum
			// centers the text vertically on cy.
			float y = cy - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(percent + "%", cx, y, paint);
		}
	}
}
