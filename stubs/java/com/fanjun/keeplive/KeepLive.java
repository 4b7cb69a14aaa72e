// Stand-in for the KeepLive keep-alive library (com.fanjun.keeplive): no daemon processes or
// foreground service are started; startWork just starts the given work once (calls onWorking).
package com.fanjun.keeplive;

import android.app.Application;

import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;

public final class KeepLive {
    public enum RunMode {
        ROGUE
    }

    public static void startWork(Application application, RunMode runMode, ForegroundNotification foregroundNotification, KeepLiveService keepLiveService) {
        keepLiveService.onWorking();
    }
}
