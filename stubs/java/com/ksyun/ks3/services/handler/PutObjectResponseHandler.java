// Stand-in for the KS3 Android SDK (Kingsoft cloud storage): callbacks of an upload (Ks3Client.putObject).
// Callbacks arrive on the looper of the thread that started the upload; progress is a fraction 0..1.
package com.ksyun.ks3.services.handler;

import com.ksyun.ks3.exception.Ks3Error;

import org.apache.http.Header;

public abstract class PutObjectResponseHandler {

    public abstract void onTaskStart();

    public abstract void onTaskProgress(double progress);

    public abstract void onTaskCancel();

    public abstract void onTaskFailure(int statusCode, Ks3Error error, Header[] headers, String response, Throwable throwable);

    public abstract void onTaskFinish();

    public abstract void onTaskSuccess(int statusCode, Header[] headers);
}
