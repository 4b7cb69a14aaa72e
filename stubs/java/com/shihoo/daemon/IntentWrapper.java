// Stand-in for the shihoo daemon library's IntentWrapper: instead of its vendor-specific whitelist
// dialogs it opens the system battery-optimisation settings, where the user can whitelist the app.
package com.shihoo.daemon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class IntentWrapper {

    /** reason says why the app asks to be whitelisted (logged). */
    public static void whiteListMatters(Activity activity, String reason) {
        Log.i("IntentWrapper", "whitelist: " + reason);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Log.w("IntentWrapper", "no battery optimisation settings screen", e);
        }
    }
}
