// Stand-in for PictureSelector (com.luck.picture): media kinds the gallery can be opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
