/*
 * Wraps Glide image loading, the PictureSelector picker and previewer, and a few bitmap helpers.
 * The three load overloads apply the same options. The public choosePhoto overloads feed two
 * private builders that differ only in the camera switch and the compression threshold.
 * previewNetPhoto reuses the directory-taking previewPhoto, and saveImageToGallery writes a JPEG
 * to external storage, then registers it with the media store.
 */
package com.brarivik.hospitalonline.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brarivik.hospitalonline.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {
    /**
     * A null options gets a fresh RequestOptions. Animation is off, the memory cache stays on, and
     * the drawable the view shows now becomes the placeholder, so the old image stays visible
     * until the new one is ready.
     */
    public static void load(Context context, Bitmap bitmap, ImageView imageView, RequestOptions options) {
        if (options == null)
            options = new RequestOptions();
        options.dontAnimate()
                .skipMemoryCache(false)
                .placeholder(imageView.getDrawable());
        Glide.with(context)
                .load(bitmap)
                .apply(options)
                .into(imageView);
    }

    /**
     * Same settings as the bitmap overload; here id is a drawable resource id.
     */
    public static void load(Context context, int id, ImageView imageView, RequestOptions options) {
        if (options == null)
            options = new RequestOptions();
        options.dontAnimate()
                .skipMemoryCache(false)
                .placeholder(imageView.getDrawable());

        Glide.with(context)
                .load(id)
                .apply(options)
                .into(imageView);
    }

    /**
     * Same settings as the bitmap overload, with the URL string as the Glide model.
     */
    public static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        if (options == null)
            options = new RequestOptions();
        options.dontAnimate()
                .skipMemoryCache(false)
                .placeholder(imageView.getDrawable());
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Keeps the caller's earlier selection checked and always shows the camera button. Results
     * come back under the fixed request code 188, which onActivityResult must match.
     */
    public static void choosePhoto(Activity context, int count, boolean cropAble, List<LocalMedia> selectedMedias) {
        choosePhoto(context, count, cropAble, selectedMedias, 188);
    }
    /**
     * Starts with nothing preselected; the caller chooses the request code and whether the camera
     * button appears.
     */
    public static void choosePhoto(Activity context, int count, boolean cropAble, int reqCode,boolean canTake) {//canTake 是否栏头带照相
        choosePhoto(context, count, cropAble,null, reqCode,canTake);
    }

    /**
     * A count above 1 turns on multi-select, so a count of 1 gives single mode, and at least one
     * image must be picked. Images under 50 KB skip compression here, against 100 KB in the
     * overload below.
     */
    private static void choosePhoto(Activity context, int count, boolean cropAble, List<LocalMedia> selectedMedias, int reqCode) {
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.photo_picker)
                .maxSelectNum(count)             // 最大图片选择数量
                .minSelectNum(1)                 // 最小选择数量
                .imageSpanCount(4)               // 每行显示个数
                .selectionMode(count > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)              // 是否可预览图片
                .isCamera(true)                  // 是否显示拍照按钮
                .imageFormat(".png")             // 拍照保存图片格式后缀
                .isZoomAnim(true)                // 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)
                .enableCrop(cropAble)            // 是否裁剪
                .compress(true)                  // 是否压缩
                .isGif(false)       // 是否显示gif图片
                .selectionMedia(selectedMedias)// 传入已选图片
                .previewEggs(true)
                .cropCompressQuality(10)// 裁剪压缩质量
                .minimumCompressSize(50)// 小于50kb的图片不压缩
                .synOrAsy(true)
                .forResult(reqCode);
    }
    /**
     * Same builder as above, except that the camera button follows canTake and the compression
     * threshold is 100 KB.
     */
    private static void choosePhoto(Activity context, int count, boolean cropAble, List<LocalMedia> selectedMedias, int reqCode,boolean canTake) {
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.photo_picker)
                .maxSelectNum(count)             // 最大图片选择数量
                .minSelectNum(1)                 // 最小选择数量
                .imageSpanCount(4)               // 每行显示个数
                .selectionMode(count > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)              // 是否可预览图片
                .isCamera(canTake)                  // 是否显示拍照按钮
                .imageFormat(".png")             // 拍照保存图片格式后缀
                .isZoomAnim(true)                // 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)
                .enableCrop(cropAble)            // 是否裁剪
                .compress(true)                  // 是否压缩
                .isGif(false)       // 是否显示gif图片
                .selectionMedia(selectedMedias)// 传入已选图片
                .previewEggs(true)
                .cropCompressQuality(10)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)
                .forResult(reqCode);
    }

    /**
     * Opens the full-screen previewer on medias, starting at index position.
     */
    public static void previewPhoto(Activity context, int position, List<LocalMedia> medias) {
        PictureSelector.create(context).themeStyle(R.style.photo_picker).openExternalPreview(position, medias);
    }

    public static void previewPhoto(Activity context, int position, String dir, List<LocalMedia> selectImages) {
        PictureSelector.create(context)
                .themeStyle(R.style.photo_picker).openExternalPreview(position, dir, selectImages);
    }

    /**
     * Wraps the URL as the path of a single LocalMedia and previews it at index 0. It passes the
     * app root dir from FileUtils, which also creates that directory.
     */
    public static void previewNetPhoto(Activity context, String url) {
        List<LocalMedia> medias = new ArrayList<>();
        LocalMedia netImage = new LocalMedia();
        netImage.setPath(url);
        medias.add(netImage);
        previewPhoto(context, 0, FileUtils.getAppRootDir(context), medias);
    }

    /**
     * Scales to exactly 99×99 with separate x and y factors, so the aspect ratio is not kept: a
     * 198×396 bitmap scales by 0.5 and 0.25. The final true turns on filtering for smoother
     * output.
     */
    public static Bitmap getShareBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = 99;
        int newHeight = 99;
        float scaleWidth = 0;
        float scaleHeight = 0;

        scaleWidth = ((float) newWidth) / width;
        scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return newbm;
    }

    public static void saveImageToGallery(Context context, Bitmap bmp) {

        // Saves into a hospital folder at the external storage root; mkdir creates only that one
        // level.
        File appDir = new File(Environment.getExternalStorageDirectory(), "hospital");

        if (!appDir.exists()) {

            appDir.mkdir();

        }

        // Naming the file by the current time in milliseconds keeps saves from overwriting each
        // other unless two land in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";

        File file = new File(appDir, fileName);

        try {

            FileOutputStream fos = new FileOutputStream(file);

            // Quality 100 is the highest JPEG quality. A write failure is only printed, and the
            // steps below still run on the file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();

            fos.close();

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }

        // 其次把文件插入到系统图库

        try {

            // insertImage adds a MediaStore entry from the file, titled with fileName; the
            // broadcast that follows asks the media scanner to index the saved file itself.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        }

        // 最后通知图库更新

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

    }
}
