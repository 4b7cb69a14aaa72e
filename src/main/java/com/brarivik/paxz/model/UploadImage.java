/*
 * Carries the file_key string returned after an image upload; the bean property name keeps the
 * underscore.
 */
package com.brarivik.paxz.model;

/**
 * 上传图片返回数据
 */
public class UploadImage {

    private String file_key;

    public String getFile_key() {
        return file_key;
    }

    public void setFile_key(String file_key) {
        this.file_key = file_key;
    }
}
