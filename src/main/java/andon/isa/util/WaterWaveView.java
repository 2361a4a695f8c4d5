/*
 * While the view is attached, a Runnable on its own message queue advances phase and invalidates
 * every 30 ms. onDraw rebuilds the clip path and the wave path each frame from the current size
 * and phase.
 */
package andon.isa.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circle with water waves moving across its lower half, shown while the home is being set up.
 */
public class WaterWaveView extends View {

	private static final long FRAME_DELAY_MS = 30;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path wavePath = new Path();
	private final Path clipPath = new Path();
	private float phase = 0;

	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			// 0.15 radians every 30 ms is 5 radians a second, so the wave shifts by one full
			// wavelength in about 1.26 s.
			phase += 0.15f;
			invalidate();
			postDelayed(this, FRAME_DELAY_MS);
		}
	};

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(4);
		circlePaint.setColor(Color.rgb(0x99, 0xcc, 0x33));
		wavePaint.setStyle(Paint.Style.FILL);
		wavePaint.setColor(Color.argb(0xaa, 0x99, 0xcc, 0x33));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing the runnable first means a second attach still leaves only one chain of posts.
		removeCallbacks(animator);
		post(animator);
	}

	@Override
	protected void onDetachedFromWindow() {
		// This ends the chain, which would otherwise repost itself every 30 ms after the view
		// leaves the window.
		removeCallbacks(animator);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The 4 px inset matches the outline's stroke width of 4 so the outline stays inside the
		// view; a view too small for a positive radius draws nothing.
		float radius = Math.min(cx, cy) - 4;
		if (radius <= 0) {
			return;
		}
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		// With the wavelength equal to the radius, two full waves span the diameter; at radius 100
		// the surface moves 10 px above and below the center line, sampled every 4 px.
		float amplitude = radius / 10;
		float waveLength = radius;
		wavePath.reset();
		wavePath.moveTo(cx - radius, cy + radius);
		for (float x = cx - radius; x <= cx + radius; x += 4) {
			float y = cy + (float) Math.sin(2 * Math.PI * x / waveLength + phase) * amplitude;
			wavePath.lineTo(x, y);
		}
		// Closing along the circle's bottom edge fills everything below the wave line, and the
		// circular clip trims it to the circle.
		wavePath.lineTo(cx + radius, cy + radius);
		wavePath.close();
		canvas.drawPath(wavePath, wavePaint);
		canvas.restore();
		// The outline is drawn after restore, so the clip does not cut it.
		canvas.drawCircle(cx, cy, radius, circlePaint);
	}
}
