/*
 * Draws a chart limit line whose width is scaled by screen density, so a width w is stored as w *
 * density / 1.5; e.g. 2 on a density-3 screen becomes 4.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import com.github.mikephil.charting.components.LimitLine;

public class MLimitLine extends LimitLine {
    /**
     * Returned unscaled until setLineWidth is called.
     */
    private float mLineWidth = 2;

    /**
     * Static and assigned only by the context constructor, so every instance scales with the
     * metrics of the most recently built context instance.
     */
    private static DisplayMetrics mMetrics=null;

    public MLimitLine(float limit,Context context) {
        super(limit);
        mMetrics=context.getResources().getDisplayMetrics();
    }

    public MLimitLine(float limit, String label) {
        super(limit, label);
    }

    @Override
    public void setLineWidth(float width) {
        float density=mMetrics.density;
        mLineWidth=width*(density/1.5f);
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }
}
