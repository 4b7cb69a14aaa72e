/*
 * Base observer that keeps the Disposable and the latest DownloadInfo for subclasses, which supply
 * onComplete, and only prints errors. DownloadManager emits one instance per download, so the
 * field holds that same object.
 */
package com.brarivik.hospitalonline.http.config;

import com.brarivik.hospitalonline.bean.DownloadInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 下载进度观察者：保存最近一次的下载信息，子类在 onComplete 中读取 downloadInfo
 */
public abstract class DownLoadObserver implements Observer<DownloadInfo> {
    protected Disposable d;
    protected DownloadInfo downloadInfo;

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
    }

    @Override
    public void onNext(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
