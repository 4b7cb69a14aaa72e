// Stand-in for the Tencent face-verification SDK (com.tencent.authsdk): no face check can run here,
// so the callback answers "not verified" (extra_identity_status = false) on the main thread.
package com.tencent.authsdk;

import android.app.Activity;
import android.content.Intent;

import com.tencent.authsdk.callback.IdentityCallback;

public class AuthSDKApi {
    public static final String EXTRA_IDENTITY_STATUS = "extra_identity_status";

    public static void startMainPage(Activity activity, AuthConfig config, final IdentityCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                result.putExtra(EXTRA_IDENTITY_STATUS, false);
                callback.onIdentityResult(result);
            }
        });
    }
}
