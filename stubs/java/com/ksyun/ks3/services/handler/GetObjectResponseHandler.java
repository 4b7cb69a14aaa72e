// Stand-in for the KS3 Android SDK (Kingsoft cloud storage): callbacks of a download (Ks3Client.getObject)
// that writes object bucket/key into the given file. Callbacks arrive on the looper of the calling thread.
package com.ksyun.ks3.services.handler;

import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.result.GetObjectResult;

import org.apache.http.Header;

import java.io.File;

public abstract class GetObjectResponseHandler {
    private final File file;
    private final String bucketName;
    private final String key;

    public GetObjectResponseHandler(File file, String bucketName, String key) {
        this.file = file;
        this.bucketName = bucketName;
        this.key = key;
    }

    public File getFile() {
        return file;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public abstract void onTaskStart();

    public abstract void onTaskProgress(double progress);

    public abstract void onTaskSuccess(int statusCode, Header[] headers, GetObjectResult result);

    public abstract void onTaskFailure(int statusCode, Ks3Error error, Header[] headers, Throwable throwable, File file);

    public abstract void onTaskFinish();

    public abstract void onTaskCancel();
}
