/*
 * Configures an OkHttp client and a Retrofit instance and hands out typed API proxies built from
 * them. Every constructor ends in the three-argument one, which sets up a shared disk cache, a
 * cookie jar persisted to shared preferences, two interceptors, one timeout value, and Gson plus
 * RxJava 2 adapters. getInstance returns a lazily built shared instance, and getTimeInstance
 * builds a fresh client on every call.
 */
package com.brarivik.hospitalonline.http.config;

import android.content.Context;
import android.text.TextUtils;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.brarivik.hospitalonline.utils.ContextUtils;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    //请求超时时长：单位秒
    private static final int DEFAULT_TIMEOUT = 20;
    //缓存大小10M
    private static final int CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * Read only when an instance is constructed, so changing it after the first getInstance call
     * affects only later getTimeInstance clients. Retrofit rejects a base URL that lacks a
     * trailing slash.
     */
    public static String baseUrl = "http://203.0.113.1:9011/api/";
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    /**
     * Initialized before the constructor body runs, so ContextUtils must already return a usable
     * context when the first instance is built.
     */
    private Context mContext = ContextUtils.getContext();
    private File httpCacheDirectory;
    /**
     * Static, so every instance writes through the same disk cache. It is created at most once; if
     * creation fails it stays null, the client is built without a cache, and the next construction
     * tries again.
     */
    private static Cache cache = null;
    private PersistentCookieJar persistentCookieJar;

    private RetrofitClient() {
        this(baseUrl, null, DEFAULT_TIMEOUT);
    }

    private RetrofitClient(int timeout) {
        this(baseUrl, null, timeout);
    }


    private RetrofitClient(String url, Map<String, String> headers, int timeout) {
        if (TextUtils.isEmpty(url)) {
            url = baseUrl;
        }
        //设置缓存
        if (httpCacheDirectory == null) {
            httpCacheDirectory = new File(mContext.getCacheDir(), "net_hospital_cache");
        }
        try {
            if (cache == null) {
                cache = new Cache(httpCacheDirectory, CACHE_SIZE);
            }
        } catch (Exception e) {
            Logger.e("Could not create http cache", e);
        }

        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        persistentCookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(mContext));
        // Application interceptors run in the order they are added, so the logging interceptor
        // sees each request before BaseInterceptor does.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor.Builder()
                        .loggable(false)
                        .setLevel(Level.BASIC)
                        .log(4)
                        .response("Okhttp")
                        .build())
                .cookieJar(persistentCookieJar)
                .cache(cache)
                .addInterceptor(new BaseInterceptor())
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);

        // The same timeout, in seconds, bounds connecting, writing and reading. The pool keeps at
        // most 8 idle connections and drops each one after 15 idle seconds.
        okHttpClient = builder
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS))
                .build();
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(url)
                .build();
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each call builds a separate client with its own connection pool and cookie jar; only the
     * static disk cache is shared with the singleton.
     */
    public static RetrofitClient getTimeInstance(int timeOut) {
        return new RetrofitClient(timeOut);
    }

    public <T> T create(final Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    public static <T> T execute(Observable<T> ob, Observer<T> callBack) {
        ob.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
        return null;
    }

    public void clearCookie() {
        persistentCookieJar.clear();
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the shared client is
     * built lazily and only once without explicit locking.
     */
    private static class SingletonHolder {
        private static RetrofitClient INSTANCE = new RetrofitClient();
    }
}
