/*
 * Opens the identity-verification main page of the com.tencent.authsdk library for the given
 * activity, configured with the app id and the package of the R class; results arrive through
 * callback.
 */
package com.brarivik.hospitalonline.utils;

import android.app.Activity;

import com.brarivik.hospitalonline.R;
import com.tencent.authsdk.AuthConfig;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.callback.IdentityCallback;

public class AuthUtils {

    public static void startAuthenticate(final Activity activity, String appId, IdentityCallback callback) {
        AuthConfig config = new AuthConfig.Builder(appId, R.class.getPackage().getName())
                .build();

        AuthSDKApi.startMainPage(activity, config, callback);
    }
}
