/*
 * Loads bitmaps from a gallery result or a file, shrinks them, and writes them out as JPEG files
 * or PNG bytes. The read and save methods report failure by returning null instead of throwing.
 */
package com.brarivik.paxz.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片读取、缩放、保存工具
 */
public class ToolsBitmap {

	/**
	 * 读取相册返回的图片, 失败返回null
	 */
	public static Bitmap readSystemAlbumBitmap(Activity activity, Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		InputStream is = null;
		try {
			is = activity.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取本地图片, 按maxSize先做采样压缩, 文件不存在返回null
	 */
	public static Bitmap readLocalBitmap(String path, int maxSize) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		int longSide = Math.max(options.outWidth, options.outHeight);
		// Doubles the sample size while halving once more would keep the long side at or above
		// maxSize. A 4000-px long side with maxSize 1000 ends at 4, which decodes to 1000 px. A
		// maxSize of 0 or less leaves the sample size at 1.
		while (maxSize > 0 && longSide / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 等比缩放, 使长边不超过maxSize
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longSide = Math.max(width, height);
		// Returns the same object when no shrinking is needed, so callers cannot assume they get a
		// new bitmap.
		if (longSide <= maxSize || longSide == 0) {
			return bitmap;
		}
		float scale = (float) maxSize / longSide;
		// Each side is at least 1 px. For example, 3000x1500 with maxSize 1000 gives 1000x500.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
	}

	/**
	 * 保存为jpg, 返回文件路径, 失败返回null
	 */
	public static String saveBitmapToFile(Bitmap bitmap, String folderPath, String fileName) {
		if (bitmap == null) {
			return null;
		}
		// Creates the folder first so the output stream can be opened.
		ToolsFileOperation.createFolder(folderPath);
		File file = new File(folderPath, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Writes JPEG at quality 90 and returns the file's absolute path.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 转为png字节数组
	 *
	 * @param needRecycle 转换后回收原图
	 */
	public static byte[] convertBitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling happens after compressing, so the bytes are already taken. When
			// needRecycle is true, the caller must not use the bitmap afterward.
			bitmap.recycle();
		}
		return output.toByteArray();
	}
}
