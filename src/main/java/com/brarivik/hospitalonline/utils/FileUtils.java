/*
 * Builds the app's folders on external storage and copies the zone-2.json asset out to a file.
 * getAssetCopyDir calls getAppRootDir first because File.mkdir creates only the last path segment,
 * so the parent must already exist. The mkdir results are ignored, and each method returns its
 * path whether or not creation succeeded.
 */
package com.brarivik.hospitalonline.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static String getAppRootDir(Context context) {
        String appRootDir = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        File file = new File(appRootDir);
        file.mkdir();
        return appRootDir;
    }

    public static String getAssetCopyDir(Context context) {
        String assetCopyDir = getAppRootDir(context) + "/asset_copy";
        File file = new File(assetCopyDir);
        file.mkdir();
        return assetCopyDir;
    }

    /**
     * Copies in 1 KB chunks; an IOException is only printed and may leave a partial file. Each
     * stream is closed in its own try block, so a failure while closing one still lets the other
     * close.
     */
    public static void copyZoneDatabase(Context context, File targetFile) {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = context.getAssets().open("zone-2.json");
            myOutput = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (myInput != null) {
                    myInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
