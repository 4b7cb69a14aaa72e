package com.netease.nim.avchatkit.common.log;

import android.util.Log;

/**
 * Log output of the avchat kit.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
