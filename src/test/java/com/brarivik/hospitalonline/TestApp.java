package com.brarivik.hospitalonline;

import android.content.SharedPreferences;

import com.qw.soul.permission.InitProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashSet;

import stubserver.Main;

/**
 * The host's part of a run under Robolectric: starts the backend stand-in on 127.0.0.1 once, points the app's server
 * setting at it, and hands ARouter its route tables the way it caches them on a device (Robolectric has no dex for
 * ARouter to scan), creates the manifest's start-up provider (Robolectric installs none) and grants the permissions the
 * manifest asks for, as the user does. Then MyApp starts as it is.
 */
public class TestApp extends MyApp {
    private static HttpServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = Main.start("127.0.0.1", 0);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        android.content.pm.PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        String routes = "com.alibaba.android.arouter.routes.ARouter$$";
        SharedPreferences cache = getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE);
        cache.edit().putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(routes + "Root$$app",
                routes + "Root$$arouterapi", routes + "Providers$$arouterapi")))
                .putString("LAST_VERSION_NAME", info.versionName).putInt("LAST_VERSION_CODE", info.versionCode).commit();
        Shadows.shadowOf(this).grantPermissions(info.requestedPermissions);
        // as on a device, unbinding does not call the connection back (the served IM library fails when it is)
        Shadows.shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        Robolectric.setupContentProvider(InitProvider.class, "com.brarivik.hospitalonline.soulpermission");
        super.onCreate();
        // ARouter initialises once per JVM, but Robolectric makes a new Application for every test: its navigation
        // (started from the application context) must reach this test's application and main looper.
        try {
            Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            java.lang.reflect.Field context = router.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
            java.lang.reflect.Field handler = router.getDeclaredField("mHandler");
            handler.setAccessible(true);
            handler.set(null, new android.os.Handler(android.os.Looper.getMainLooper()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric ends each test here. A reply that the app's AsyncTasks still wait for would otherwise reach the main
     * looper while the next test's environment is being built, where its broadcast fails: let the tasks post their
     * replies now, to the queue that the next test's start clears.
     */
    @Override
    public void onTerminate() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        super.onTerminate();
    }
}
