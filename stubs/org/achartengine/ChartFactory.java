// Stand-in for the chart library's factory.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    /**
     * This stub checks nothing and draws no chart, while AChartEngine throws
     * IllegalArgumentException when the dataset, renderer or types are null or the series count
     * differs from the number of types.
     */
    public static GraphicalView getCombinedXYChartView(Context context,
            XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String[] types) {
        return new GraphicalView(context, dataset, renderer, types);
    }
}
