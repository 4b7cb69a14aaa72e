/*
 * Reports a Huawei device when the manufacturer is Huawei or the brand is Honor, ignoring case.
 */
package com.brarivik.hospitalonline.utils;

import android.os.Build;

public class RomUtils {
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }
}
