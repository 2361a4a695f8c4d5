/*
 * Stand-in for XYSeriesRenderer of the AChartEngine chart library (not served by any registry):
 * how one series is drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private float pointStrokeWidth = 1;
	private float lineWidth = 1;
	private int color = Color.BLUE;
	private boolean displayChartValues = false;
	private int displayChartValuesDistance = 100;
	private float chartValuesTextSize = 10;
	private boolean fillBelowLine = false;

	/** The stand-in draws every point as a circle (PointStyle.CIRCLE). */
	public void setPointStyle(PointStyle pointStyle) {
	}

	public void setPointStrokeWidth(float pointStrokeWidth) {
		this.pointStrokeWidth = pointStrokeWidth;
	}

	public float getPointStrokeWidth() {
		return pointStrokeWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	/** Values closer than this many pixels to the last one shown are not labelled. */
	public void setDisplayChartValuesDistance(int distance) {
		this.displayChartValuesDistance = distance;
	}

	public int getDisplayChartValuesDistance() {
		return displayChartValuesDistance;
	}

	public void setChartValuesTextSize(float chartValuesTextSize) {
		this.chartValuesTextSize = chartValuesTextSize;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setFillBelowLine(boolean fillBelowLine) {
		this.fillBelowLine = fillBelowLine;
	}

	public boolean isFillBelowLine() {
		return fillBelowLine;
	}
}
