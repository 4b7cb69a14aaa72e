package com.brarivik.hospitalonline;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.utils.ContextUtils;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.FileUtils;
import com.brarivik.paxz.base.BaseApplication;
import com.netease.nimlib.sdk.NIMClient;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * The hospital app: starts the health SDK (BaseApplication), then what the hospital screens rely on.
 */
public class MyApp extends BaseApplication {
    /**
     * Setting read at start: the server that stands in for the hospital and health SDK servers
     * (e.g. http://127.0.0.1:8080). Unset, the code's own addresses stay.
     */
    public static final String SERVER_SETTING = "hospital.server";
    public static MyApp instance;

    @Override
    public void onCreate() {
        String server = System.getProperty(SERVER_SETTING);
        if (!TextUtils.isEmpty(server)) {
            RetrofitClient.baseUrl = server + "/api/";
            BaseApplication.init(server, null, null);
        }
        super.onCreate();
        instance = this;
        ContextUtils.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        ARouter.init(this);
        DBUtils.init(this);
        NIMClient.init(this, null, null);
        FileUtils.copyZoneDatabase(this, new File(FileUtils.getAssetCopyDir(this), "zone-2.json"));
    }
}
