// Stand-in for the KS3 Android SDK (Kingsoft cloud storage): a downloaded object, kept in a local file.
package com.ksyun.ks3.model;

import java.io.File;

public class Ks3Object {
    private final String bucketName;
    private final String key;
    private final File file;

    public Ks3Object(String bucketName, String key, File file) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
