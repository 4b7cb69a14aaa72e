/*
 * Classifies the active network reported by ConnectivityManager into no connection, mobile or
 * Wi-Fi codes.
 */
package com.brarivik.hospitalonline.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    /**
     * @return -1：无网络，0：移动网络，1：wifi
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or one that is not yet connected all give -1.
        if (info == null || !info.isConnected()) return -1;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        // Any other connected type, such as ethernet, also reports 0.
        return 0;
    }
}
