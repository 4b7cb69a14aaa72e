// Stand-in for SoulPermission: keeps the resumed activity, checks runtime permissions with ContextCompat and asks for the missing ones through that activity, answering the granted / denied listener; opens the app's settings page.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SoulPermission {

    private static final SoulPermission INSTANCE = new SoulPermission();
    private Application application;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    /** Starts following the app's activities; InitProvider calls it when the app starts. */
    public static void init(Application application) {
        if (INSTANCE.application == application) {
            return;
        }
        INSTANCE.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                INSTANCE.topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                INSTANCE.topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (INSTANCE.topActivity.get() == activity) {
                    INSTANCE.topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /** The activity in front, or null when none is alive. */
    public Activity getTopActivity() {
        Activity activity = topActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    private Context context() {
        Activity activity = getTopActivity();
        return activity != null ? activity : application;
    }

    private Permission check(String name) {
        Activity activity = getTopActivity();
        int result = ContextCompat.checkSelfPermission(context(), name);
        boolean rationale = activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
        return new Permission(name, result, rationale);
    }

    public void checkAndRequestPermission(String permission, final CheckRequestPermissionListener listener) {
        checkAndRequestPermissions(Permissions.build(permission), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                listener.onPermissionOk(allPermissions[0]);
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                listener.onPermissionDenied(refusedPermissions[0]);
            }
        });
    }

    public void checkAndRequestPermissions(Permissions permissions, final CheckRequestPermissionsListener listener) {
        final String[] names = permissions.getPermissionsString();
        final Permission[] checked = new Permission[names.length];
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            checked[i] = check(names[i]);
            if (!checked[i].isGranted()) {
                missing.add(names[i]);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(checked);
            return;
        }
        final Activity activity = getTopActivity();
        if (activity == null) {
            listener.onPermissionDenied(refused(checked));
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "soul_permission").commitNowAllowingStateLoss();
        fragment.request(missing.toArray(new String[0]), new PermissionFragment.Callback() {
            @Override
            public void onResult(String[] asked, int[] grantResults) {
                Permission[] all = new Permission[names.length];
                for (int i = 0; i < names.length; i++) {
                    all[i] = check(names[i]);
                }
                Permission[] refused = refused(all);
                if (refused.length == 0) {
                    listener.onAllPermissionOk(all);
                } else {
                    listener.onPermissionDenied(refused);
                }
            }
        });
    }

    private static Permission[] refused(Permission[] permissions) {
        List<Permission> refused = new ArrayList<>();
        for (Permission p : permissions) {
            if (!p.isGranted()) {
                refused.add(p);
            }
        }
        return refused.toArray(new Permission[0]);
    }

    /** Opens this app's page in the system settings. */
    public void goApplicationSettings() {
        Context context = context();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the settings page where this app's permissions are switched (the app's page). */
    public void goPermissionSettings() {
        // This stub goes straight to the app's details page, while the library first tries a
        // permission page specific to the device's system and falls back to the details page only
        // when there is none.
        goApplicationSettings();
    }
}
