/*
 * Keeps one cached Retrofit client for the paxz server and uses it to log a Patient in, storing
 * the returned user on BaseApplication and in local storage; clearPaxzUser undoes that state.
 * Login results can reach other screens as a LoginEvent on EventBus. Every method that takes a
 * Context needs one whose application object is a BaseApplication, or the cast throws
 * ClassCastException.
 */
package com.brarivik.hospitalonline.utils;

import android.content.Context;

import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.event.LoginEvent;
import com.brarivik.hospitalonline.http.api.PaxzApi;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.web.WebHttpRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * paxz 服务器（健康监测 SDK 的后台）：用医院账号登录 paxz，登录后的 paxz 用户保存在 BaseApplication 中
 */
public class PaxzUtils {
    private static PaxzApi paxzApi;
    private static String paxzHost;

    /**
     * paxz 服务器地址取 WebHttpRequest.HTTP_BASE_HOST（BaseApplication.init 可改），地址变化时重新创建
     */
    public static PaxzApi getPaxzApi() {
        // The host is read on every call, so changing HTTP_BASE_HOST makes the next call build a
        // fresh client; the trailing slash is added because Retrofit rejects a base URL that does
        // not end in one.
        if (paxzApi == null || !WebHttpRequest.HTTP_BASE_HOST.equals(paxzHost)) {
            paxzHost = WebHttpRequest.HTTP_BASE_HOST;
            paxzApi = new Retrofit.Builder()
                    .baseUrl(paxzHost + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(PaxzApi.class);
        }
        return paxzApi;
    }

    /**
     * Logs in without posting a LoginEvent.
     */
    public static void loginPaxz(Context context, Patient patient) {
        loginPaxz(context, patient, false);
    }

    /**
     * 登录 paxz，成功后保存 paxz 用户；postEvent 为 true 时无论成功与否都发出 LoginEvent
     */
    public static void loginPaxz(Context context, Patient patient, final boolean postEvent) {
        final BaseApplication application = (BaseApplication) context.getApplicationContext();
        getPaxzApi().loginPaxz(patient)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // A response counts as success only when it exists, its code is 0 and it
                    // carries user data; anything else is logged and leaves the stored user
                    // untouched.
                    boolean success = model != null && model.getCode() == 0 && model.getData() != null;
                    if (success) {
                        ModelUser user = model.getData();
                        // The user, the validated flag and the local copy are updated together on
                        // the main thread, and clearPaxzUser resets the same three.
                        application.setUser(user);
                        application.userDataVaildated = true;
                        ToolsLocalUserData.saveLocalUserData(application, user);
                    } else {
                        LogUtils.e("paxz 登录失败：" + (model == null ? null : model.getMsg()));
                    }
                    if (postEvent) {
                        EventBus.getDefault().post(new LoginEvent(success));
                    }
                }, throwable -> {
                    // Network or parsing failures arrive here instead of the success handler, so
                    // any event posted reports false.
                    LogUtils.e("paxz 登录失败：" + throwable);
                    if (postEvent) {
                        EventBus.getDefault().post(new LoginEvent(false));
                    }
                });
    }

    /**
     * 退出登录时清除 paxz 用户及其本地保存的数据
     */
    public static void clearPaxzUser(Context context) {
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        application.userDataVaildated = false;
        application.setUser(null);
        ToolsLocalUserData.clearLocalUserData(application);
    }
}
