/*
 * Wraps one private SharedPreferences file: put chooses the typed setter from the value's runtime
 * class, and the getters return -1 or an empty string for missing keys.
 */
package com.brarivik.hospitalonline.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储，如 "patient_id"（未登录为 -1）、"phone"
 */
public class SPUtils {
    private static final String FILE_NAME = "hospital_online";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString, e.g. a Double 1.5 becomes "1.5"; a null
            // value becomes a null string, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static int getInt(Context context, String key) {
        // Reading a key that was stored under another type throws ClassCastException.
        return getSp(context).getInt(key, -1);
    }

    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }
}
