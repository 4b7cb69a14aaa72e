/*
 * Converts pixels to sp by dividing by scaledDensity and rounding half up, e.g. 35px at 3.0 gives
 * 11.67 + 0.5, truncated to 12.
 */
package com.brarivik.hospitalonline.utils;

import android.content.res.Resources;

public class SizeUtils {
    /**
     * 像素值转为 sp
     */
    public static int px2sp(float pxValue) {
        float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
