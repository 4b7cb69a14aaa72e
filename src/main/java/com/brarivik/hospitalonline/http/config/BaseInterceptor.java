/*
 * Rewrites each outgoing request so its user-agent carries an app tag, version and platform, and
 * also adds the version and platform as separate headers before passing the request on.
 */
package com.brarivik.hospitalonline.http.config;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String userAgent = request.header("user-agent");
        // A missing header becomes empty, because new StringBuilder(null) would throw.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "";
        }
        StringBuilder stringBuilder = new StringBuilder(userAgent);
        // Appended with no separator, e.g. "X" becomes
        // "Xhisee-app,BRARIVIK_VERSION=201911050,BRARIVIK_PLATFROM=ANDROID".
        stringBuilder.append("brarivik-app").append(",")
                .append("BRARIVIK_VERSION").append("=").append(String.valueOf(201911050)).append(",")
                .append("BRARIVIK_PLATFROM").append("=").append("ANDROID");

        // The old user-agent is removed first, since addHeader alone would leave two user-agent
        // values.
        Request.Builder builder = request.newBuilder()
                .removeHeader("user-agent")
                .addHeader("user-agent", stringBuilder.toString())
                .addHeader("BRARIVIK_VERSION", String.valueOf(201911050))
                .addHeader("BRARIVIK_PLATFROM", "ANDROID");

        // proceed sends the rebuilt request, not the original.
        return chain.proceed(builder.build());
    }

}
