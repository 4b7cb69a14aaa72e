// Stand-in for the IDCardCamera library (com.wildma.idcardcamera): instead of its own card-framing
// camera screen it asks for a photo with MediaStore.ACTION_IMAGE_CAPTURE, for result, with the
// card side (1 front, 2 back) as request code. The answer comes back with result code
// RESULT_CODE (17) and the photo's file path in the extra IMAGE_PATH; anything else means cancelled.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class IDCardCamera {
    public static final int RESULT_CODE = 17;
    public static final String IMAGE_PATH = "image_path";

    private final Activity activity;

    private IDCardCamera(Activity activity) {
        this.activity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    public void openCamera(int type) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), type);
    }

    /** The photo path of a result Intent, or null. */
    public static String getImagePath(Intent data) {
        return data != null ? data.getStringExtra(IMAGE_PATH) : null;
    }
}
