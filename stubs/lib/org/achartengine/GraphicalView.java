/*
 * Stand-in for GraphicalView of the AChartEngine chart library (not served by any registry). A
 * plain line chart view: background, axes, the x text labels, and each series as a line with its
 * points and values, the area below filled when its renderer asks for it (with the shader of
 * org.achartengine.util.Yaohui when that is switched on).
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.util.Yaohui;

import java.util.Map;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * Unlike AChartEngine's own line chart, which by default also draws numeric y-axis labels and
	 * a legend, this stub draws neither, and it draws no chart or axis titles. The view also has
	 * no touch handling, so the zoom and pan of the library's view never happen here.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int[] margins = renderer.getMargins();
		float left = margins[1];
		float top = margins[0];
		float right = getWidth() - margins[3];
		float bottom = getHeight() - margins[2] - renderer.getLabelsTextSize();
		if (right <= left || bottom <= top) {
			return;
		}
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getMarginsColor());
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		double xMin = renderer.getXAxisMin();
		double xRange = renderer.getXAxisMax() - xMin;
		double yMin = renderer.getYAxisMin();
		double yRange = renderer.getYAxisMax() - yMin;
		if (xRange <= 0 || yRange <= 0) {
			return;
		}
		paint.setColor(renderer.getAxesColor());
		paint.setStrokeWidth(1);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		paint.setColor(renderer.getXLabelsColor());
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			float x = (float) (left + (label.getKey() - xMin) / xRange * (right - left));
			canvas.drawText(label.getValue(), x, bottom + renderer.getLabelsTextSize(), paint);
		}

		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			int points = series.getItemCount();
			if (points == 0) {
				continue;
			}
			float[] xs = new float[points];
			float[] ys = new float[points];
			Path line = new Path();
			for (int i = 0; i < points; i++) {
				xs[i] = (float) (left + (series.getX(i) - xMin) / xRange * (right - left));
				ys[i] = (float) (bottom - (series.getY(i) - yMin) / yRange * (bottom - top));
				if (i == 0) {
					line.moveTo(xs[i], ys[i]);
				} else {
					line.lineTo(xs[i], ys[i]);
				}
			}
			if (seriesRenderer.isFillBelowLine()) {
				Path area = new Path(line);
				area.lineTo(xs[points - 1], bottom);
				area.lineTo(xs[0], bottom);
				area.close();
				paint.setStyle(Paint.Style.FILL);
				if (Yaohui.isYaohui() && Yaohui.getLg() != null) {
					paint.setShader(Yaohui.getLg());
				} else {
					paint.setColor(seriesRenderer.getColor());
				}
				canvas.drawPath(area, paint);
				paint.setShader(null);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			canvas.drawPath(line, paint);
			if (renderer.getPointSize() > 0) {
				paint.setStrokeWidth(seriesRenderer.getPointStrokeWidth());
				for (int i = 0; i < points; i++) {
					canvas.drawCircle(xs[i], ys[i], renderer.getPointSize(), paint);
				}
			}
			if (seriesRenderer.isDisplayChartValues()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(seriesRenderer.getChartValuesTextSize());
				float lastX = Float.NEGATIVE_INFINITY;
				for (int i = 0; i < points; i++) {
					if (xs[i] - lastX >= seriesRenderer.getDisplayChartValuesDistance()) {
						canvas.drawText(String.valueOf(series.getY(i)), xs[i], ys[i] - seriesRenderer.getDisplayChartValuesDistance(), paint);
						lastX = xs[i];
					}
				}
			}
		}
	}
}
