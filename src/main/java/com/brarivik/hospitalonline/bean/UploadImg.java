package com.brarivik.hospitalonline.bean;

/**
 * An uploaded picture: file_key comes from the server, path is the local file shown before upload.
 */
public class UploadImg {
    private String file_key;
    private String path;

    public String getFile_key() {
        return file_key;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
