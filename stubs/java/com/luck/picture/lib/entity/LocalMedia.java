// Stand-in for PictureSelector (com.luck.picture): one picked picture. The stand-in does not
// compress, so the compressed path is the picture's own path.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;

    public LocalMedia() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return path;
    }
}
