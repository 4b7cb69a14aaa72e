/*
 * Forwards messages to android.util.Log and drops them when isDebug is false. The one-argument
 * methods use the fixed TAG, and the two-argument methods use the caller's tag.
 */
package com.brarivik.hospitalonline.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Throwing here blocks even reflective instantiation, so the class is used only through its
     * static members.
     */
    private LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Public and mutable, and read on every call, so setting it to false silences all later
     * logging at once.
     */
    public static boolean isDebug = true;// 是否打印日志
    private static final String TAG = "hopital_online_six";

    // 下面四个是默认tag的函数
    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    // 下面是传入自定义tag的函数
    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }
}
