/*
 * Draws a view onto a white bitmap and writes it as a PNG. Write errors are printed, not thrown.
 */
package com.taltavel.doppler.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a view shows as a PNG.
 */
public class UITools {

    public static void saveViewPng(String path, View view) {
        // Before layout the view's width and height are 0, so the measured size is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        // If both sizes are still 0, nothing is written and the caller is not told.
        if (width <= 0 || height <= 0)
            return;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill means transparent parts of the view come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File file = new File(path);
        // Missing parent directories are created first, so a new folder path still works.
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // The bitmap is recycled whether or not the write succeeded.
            bitmap.recycle();
        }
    }
}
