/*
 * Static helpers that need a Context. They cover typed SharedPreferences reads and writes (with
 * lists stored as fastjson arrays), package version and manifest meta-data lookup, and screen and
 * status bar metrics. They also launch dial, SMS and APK install intents and look up images in the
 * media library. Every preference helper opens the named file in private mode, so the same
 * fileName and key must be used to write and to read a value.
 */
package com.brarivik.paxz.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上下文相关工具: SharedPreferences 读写、版本信息、屏幕尺寸、状态栏、拨号短信、安装apk等
 */
public class ToolsContext {

	////////////////////SharedPreferences/////////////////////////////
	private static SharedPreferences obtainPreferences(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static void saveKeyAndValue(Context context, String fileName, String key, String value) {
		// apply() writes to disk in the background and returns at once. A later read in the same
		// process still sees the new value immediately.
		obtainPreferences(context, fileName).edit().putString(key, value).apply();
	}

	public static void saveKeyAndValue(Context context, String fileName, String key, long value) {
		obtainPreferences(context, fileName).edit().putLong(key, value).apply();
	}

	public static void saveKeyAndValue(Context context, String fileName, String key, boolean value) {
		obtainPreferences(context, fileName).edit().putBoolean(key, value).apply();
	}

	/**
	 * 没有保存过时返回null
	 */
	public static String obtainStringValueByKey(Context context, String fileName, String key) {
		return obtainPreferences(context, fileName).getString(key, null);
	}

	public static long obtainLongValueByKey(Context context, String fileName, String key) {
		// An unsaved key reads as 0, the same as a saved 0, and the boolean getter likewise
		// defaults to false.
		return obtainPreferences(context, fileName).getLong(key, 0);
	}

	public static boolean obtainBooleanValueByKey(Context context, String fileName, String key) {
		return obtainPreferences(context, fileName).getBoolean(key, false);
	}

	/**
	 * 列表以json数组保存
	 */
	public static void setDataList(Context context, String fileName, String key, List<?> dataList) {
		// The list is stored as one JSON string, which getDataList reads back given the element
		// class.
		saveKeyAndValue(context, fileName, key, JSON.toJSONString(dataList));
	}

	public static <T> List<T> getDataList(Context context, String fileName, String key, Class<T> cls) {
		String json = obtainStringValueByKey(context, fileName, key);
		// Missing, empty or unparsable data all give an empty mutable list, never null.
		if (json == null || json.length() == 0) {
			return new ArrayList<T>();
		}
		try {
			List<T> list = JSON.parseArray(json, cls);
			return list != null ? list : new ArrayList<T>();
		} catch (Exception e) {
			return new ArrayList<T>();
		}
	}

	////////////////////版本信息/////////////////////////////
	private static PackageInfo obtainPackageInfo(Context context) {
		try {
			// Flag 0 asks only for the basic package fields. A failed lookup becomes null, which
			// the version getters turn into 0 or "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static int obtainAppVersionCode(Context context) {
		PackageInfo info = obtainPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	public static String obtainAppVersionName(Context context) {
		PackageInfo info = obtainPackageInfo(context);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	/**
	 * 读取清单文件application下的meta-data
	 */
	public static String obtainMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(metaKey);
				// A meta-data value of any type, such as an integer, is returned through
				// String.valueOf. A missing key or missing metaData gives null.
				return value != null ? String.valueOf(value) : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	////////////////////屏幕/////////////////////////////
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static DisplayMetrics getScreenSize(Context context) {
		// Activities report their window's display metrics. Other contexts get the values copied
		// from the resource metrics, so changing the result leaves the resources unchanged.
		DisplayMetrics dm = new DisplayMetrics();
		if (context instanceof Activity) {
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		} else {
			dm.setTo(context.getResources().getDisplayMetrics());
		}
		return dm;
	}

	public static int obtainScreenWidth(Context context) {
		return getScreenSize(context).widthPixels;
	}

	public static int getStateBarHeight(Context context) {
		// Looks up the system dimension by name and falls back to 25 dp when it is not found.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return dip2px(context, 25);
	}

	public static void changeStatusBarBg(Activity activity, int color) {
		changeStatusBarBg(activity, color, false);
	}

	/**
	 * 修改状态栏颜色
	 *
	 * @param fullScreen true: 内容延伸到状态栏下(沉浸式)
	 */
	public static void changeStatusBarBg(Activity activity, int color, boolean fullScreen) {
		// Setting the status bar colour needs API 21, so older versions are left unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// The translucent flag must be cleared and the bar-background flag set for
		// setStatusBarColor to take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		if (fullScreen) {
			// Lays content out under the status bar. Without fullScreen, the system UI flags are
			// left as they were.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	////////////////////系统功能/////////////////////////////
	public static void vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(milliseconds);
		}
	}

	public static void dialTel(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// NEW_TASK allows starting this from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void sendSms(Activity activity, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", content);
		activity.startActivity(intent);
	}

	public static void instanllApk(Context context, String apkPath) {
		File apkFile = new File(apkPath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		// From API 24, a file Uri cannot be passed to another app. The Uri therefore comes from a
		// FileProvider whose authority is the package name plus ".provider", and read permission
		// is granted to the installer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 查询图片文件在媒体库中的Uri, 不存在时插入
	 */
	public static Uri queryImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		// Looks up the image row whose _data column equals the absolute path.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
				new String[]{filePath}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				// Appends the row id to the images table Uri to form the content Uri.
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Only an existing file is inserted as a new row, and a missing file gives null.
		if (imageFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return null;
	}
}
