/*
 * Base service that watches connectivity for its whole lifetime: onCreate registers a private
 * receiver for CONNECTIVITY_ACTION and onDestroy unregisters it. On each broadcast the receiver
 * asks ConnectivityManager for the active network. It reports that network's type name through the
 * abstract netWorkStateChanged, or null when there is no network or it is unavailable. Binding is
 * not supported, because onBind returns null.
 */
package com.brarivik.paxz.base;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

public abstract class BaseService extends Service {

    private NetWorkBroadcastReceiver netWorkReceiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerNetWorkReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterNetWorkReceiver();
        super.onDestroy();
    }

    private void registerNetWorkReceiver() {
        // 注册网络变化广播接收器
        if (netWorkReceiver == null) {
            netWorkReceiver = new NetWorkBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkReceiver, filter);
    }

    private void unregisterNetWorkReceiver() {
        if (netWorkReceiver != null) {
            // 注销网络变化广播接收器
            unregisterReceiver(netWorkReceiver);
        }
    }

    private class NetWorkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter admits only CONNECTIVITY_ACTION,
            // so any other intent that reaches this receiver is ignored.
            if (intent != null && intent.getAction() != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                // A network that exists but is not available counts as disconnected, so subclasses
                // see null in both cases and otherwise get a name such as WIFI or MOBILE.
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    // 网络链接可用
                    netWorkStateChanged(activeNetwork.getTypeName());
                } else {
                    // 网络链接不可用
                    netWorkStateChanged(null);
                }
            }
        }
    }

    public BaseApplication application() {
        return (BaseApplication) getApplication();
    }

    /**
     * This can be called several times in a row with the same value, because every connectivity
     * broadcast is forwarded without being compared with the previous state.
     */
    public abstract void netWorkStateChanged(String networkType);
}
