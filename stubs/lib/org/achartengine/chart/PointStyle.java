/*
 * Stand-in for PointStyle of the AChartEngine chart library (not served by any registry): the
 * point mark a series renderer draws at each value.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
