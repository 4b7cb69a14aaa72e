// Stand-in for Umeng push (com.umeng.umsdk:push, whose common SDK is not served): the per-app push agent; onAppStart records that the app was opened, which Umeng uses for its launch statistics.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private long appStartCount;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
        appStartCount++;
    }
}
