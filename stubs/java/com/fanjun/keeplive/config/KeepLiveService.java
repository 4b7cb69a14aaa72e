// Stand-in for the KeepLive keep-alive library (com.fanjun.keeplive): the work kept running.
package com.fanjun.keeplive.config;

public interface KeepLiveService {
    /** Called when the kept-alive work starts (may be called more than once). */
    void onWorking();

    /** Called when the kept-alive work stops. */
    void onStop();
}
