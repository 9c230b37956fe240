// Stand-in for the chart library: a series of points drawn as values.
package org.achartengine.model;

public class XYValueSeries extends XYSeries {
    public XYValueSeries(String title) {
        super(title);
    }
}
