// Stand-in for MPAndroidChart 3.x: a point in pixels, as returned by LineChart.getPixelForValues.
package com.github.mikephil.charting.utils;

public class MPPointD {
    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
