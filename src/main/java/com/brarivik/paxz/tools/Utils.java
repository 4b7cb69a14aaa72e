/*
 * Reads the running app's label and icon, launches another installed app by package name, and
 * derives a file name from a URL.
 */
package com.brarivik.paxz.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具
 */
public class Utils {

	/**
	 * 应用名称
	 */
	public static String getAppName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
			return String.valueOf(pm.getApplicationLabel(ai));
		} catch (Exception e) {
			e.printStackTrace();
			// A failed label lookup yields an empty string instead of throwing.
			return "";
		}
	}

	/**
	 * 应用图标资源id
	 */
	public static int getAppIcon(Context context) {
		return context.getApplicationInfo().icon;
	}

	/**
	 * 按包名打开应用
	 */
	public static void openApplication(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// A null intent means the package has no launchable activity or is not installed, and the
		// call then does nothing.
		if (intent != null) {
			// Starting an activity from a context that is not an Activity requires the new-task
			// flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 从url中取文件名(去掉参数)
	 */
	public static String extractFileNameFromURL(String url) {
		if (url == null) {
			return null;
		}
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		// Drops the query, then keeps the text after the last slash: "a/b.apk?v=2" gives "b.apk".
		// With no slash the whole string is returned, and a trailing slash gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
