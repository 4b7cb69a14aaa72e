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
        String routes = "com.alibaba.android.arouter.routes.ARouter$$";
        SharedPreferences cache = getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE);
        cache.edit().putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(routes + "Root$$app",
                routes + "Root$$arouterapi", routes + "Providers$$arouterapi")))
                .putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1).commit();
        try {
            Shadows.shadowOf(this).grantPermissions(getPackageManager().getPackageInfo(getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(InitProvider.class, "com.brarivik.hospitalonline.soulpermission");
        super.onCreate();
    }
}
