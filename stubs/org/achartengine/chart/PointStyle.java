// Stand-in for the chart library: no registry serves it.
package org.achartengine.chart;

public enum PointStyle {
    /**
     * Only CIRCLE exists here, while AChartEngine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
     */
    CIRCLE
}
