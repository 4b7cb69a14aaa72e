// Stand-in for MPAndroidChart 3.1: turns an axis or entry value into the label the chart draws.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public abstract class ValueFormatter {

    private static final DecimalFormat DEFAULT = new DecimalFormat("#.##");

    public String getFormattedValue(float value) {
        return DEFAULT.format(value);
    }
}
