/*
 * Shows a toast with a short or long duration; both must be called on a thread with a Looper,
 * normally the main thread.
 */
package com.brarivik.hospitalonline.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
