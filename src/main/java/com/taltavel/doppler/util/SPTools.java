/*
 * Stores string values in a private preferences file, opened from the application instance on each
 * call. Writes use apply, so they are saved in the background and are not confirmed.
 */
package com.taltavel.doppler.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarivik.paxz.base.BaseApplication;

/**
 * The doppler's own preferences file ("taltavel_data"), reached through the application.
 */
public class SPTools {
    private static final String FILE_NAME = "taltavel_data";

    private static SharedPreferences preferences() {
        // BaseApplication.instance must be set before any method here runs.
        return BaseApplication.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Gives null when the key has never been stored or has been removed.
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void removeKey(String key) {
        preferences().edit().remove(key).apply();
    }
}
