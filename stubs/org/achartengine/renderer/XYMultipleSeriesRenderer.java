// Stand-in for the chart library: keeps the series renderers, the axis range and the x labels;
// the other settings are not drawn.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private final Map<Double, String> xTextLabels = new HashMap<Double, String>();
    private double yAxisMin, yAxisMax;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public String getXTextLabel(Double x) {
        return xTextLabels.get(x);
    }

    /**
     * This setter and the other empty ones below store nothing, unlike AChartEngine, which keeps
     * these settings for drawing and lets the x range be read back through getXAxisMin and
     * getXAxisMax.
     */
    public void setXAxisMin(double min) {
    }

    public void setXAxisMax(double max) {
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setShowAxes(boolean show) {
    }

    public void setShowLabels(boolean show) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setPointSize(float size) {
    }

    public void setMargins(int[] margins) {
    }

    public void setMarginsColor(int color) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setXLabels(int count) {
    }

    public void setYLabels(int count) {
    }

    public void setLabelsColor(int color) {
    }
}
