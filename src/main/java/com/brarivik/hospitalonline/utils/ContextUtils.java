/*
 * Holds one static Context set by init, taken from getApplicationContext so no Activity is kept
 * alive; getContext returns null until init has run.
 */
package com.brarivik.hospitalonline.utils;

import android.content.Context;

/**
 * 保存应用的全局 Context，由 Application 在 onCreate 中调用 init
 */
public class ContextUtils {
    private static Context context;

    public static void init(Context context) {
        ContextUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
