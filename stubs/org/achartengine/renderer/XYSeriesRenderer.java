// Stand-in for the chart library: keeps a series' colour; the other styles are not drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * This setter and the other empty ones below are ignored, while AChartEngine keeps these
     * styles, for example returning the point style from getPointStyle.
     */
    public void setPointStyle(PointStyle style) {
    }

    public void setChartValuesTextSize(float size) {
    }

    public void setChartValuesSpacing(float spacing) {
    }

    public void setDisplayChartValues(boolean display) {
    }

    public void setLineWidth(float width) {
    }

    public void setFillPoints(boolean fill) {
    }
}
