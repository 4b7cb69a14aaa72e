/*
 * Reads screen height and navigation bar height from the system Resources, which describe the
 * whole display rather than any one window.
 */
package com.brarivik.hospitalonline.utils;

import android.content.res.Resources;

public class ScreenUtils {
    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 底部导航栏高度（像素），没有时为 0
     */
    public static int getNavBarHeight() {
        Resources res = Resources.getSystem();
        // getIdentifier returns 0 when the platform defines no such dimension, and that is
        // reported as 0 pixels.
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId == 0) return 0;
        return res.getDimensionPixelSize(resourceId);
    }
}
