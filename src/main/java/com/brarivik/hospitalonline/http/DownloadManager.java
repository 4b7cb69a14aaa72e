/*
 * Streams a URL into a file in the app root directory on the io pool and reports progress to a
 * DownLoadObserver on the main thread, re-emitting one DownloadInfo with a growing byte count
 * after every buffer. The downCalls map, guarded by its own lock, holds the live OkHttp Call per
 * URL: download adds it before executing and removes it when the transfer ends, and cancel removes
 * it and aborts the Call.
 */
package com.brarivik.hospitalonline.http;

import com.brarivik.hospitalonline.bean.DownloadInfo;
import com.brarivik.hospitalonline.http.config.DownLoadObserver;
import com.brarivik.hospitalonline.utils.ContextUtils;
import com.brarivik.hospitalonline.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载文件（升级安装包）到应用根目录，进度在主线程回调，同一地址同时只下载一次
 */
public class DownloadManager {
    /**
     * One shared instance, so duplicate URLs are detected across all callers.
     */
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Call> downCalls = new HashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(final String url, DownLoadObserver downLoadObserver) {
        Observable.<DownloadInfo>create(emitter -> {
            DownloadInfo downloadInfo = new DownloadInfo(url);
            // The name is the text after the last slash, e.g. a/b/app.apk gives app.apk; a URL
            // without a slash is used whole because lastIndexOf returns -1 and -1 + 1 is 0.
            downloadInfo.setFileName(url.substring(url.lastIndexOf("/") + 1));
            Call call = client.newCall(new Request.Builder().url(url).build());
            synchronized (downCalls) {
                // A second request for a URL already in flight completes at once without emitting
                // any progress, and it returns before the try, so its finally cannot remove the
                // first request's entry.
                if (downCalls.containsKey(url)) {
                    emitter.onComplete();
                    return;
                }
                downCalls.put(url, call);
            }
            File file = new File(FileUtils.getAppRootDir(ContextUtils.getContext()), downloadInfo.getFileName());
            try (Response response = call.execute()) {
                // Non-2xx replies throw here and reach the same catch as network errors.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                ResponseBody body = response.body();
                // OkHttp reports -1 when the length is unknown.
                downloadInfo.setTotal(body.contentLength());
                try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[2048];
                    int len;
                    long progress = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        progress += len;
                        downloadInfo.setProgress(progress);
                        emitter.onNext(downloadInfo);
                    }
                    fos.flush();
                }
                emitter.onComplete();
            } catch (IOException e) {
                // 取消后订阅已结束，错误不再下发
                emitter.tryOnError(e);
            } finally {
                synchronized (downCalls) {
                    downCalls.remove(url);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downLoadObserver);
    }

    /**
     * 取消该地址正在进行的下载
     */
    public void cancel(String url) {
        Call call;
        synchronized (downCalls) {
            call = downCalls.remove(url);
        }
        if (call != null) {
            call.cancel();
        }
    }
}
