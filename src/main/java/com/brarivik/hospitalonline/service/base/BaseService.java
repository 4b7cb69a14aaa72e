/*
 * Abstract started service that rejects binding by returning null and runs the subclass's
 * serviceLogic on each start request, on the main thread, before returning the base class's
 * default start mode.
 */
package com.brarivik.hospitalonline.service.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 每次 startService 都执行一次 serviceLogic
 */
public abstract class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceLogic();
        return super.onStartCommand(intent, flags, startId);
    }

    public abstract void serviceLogic();
}
