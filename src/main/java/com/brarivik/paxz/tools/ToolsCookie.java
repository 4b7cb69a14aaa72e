/*
 * Lets WebView store cookies and persists the current ones, using flush on API 21 and above and
 * CookieSyncManager below that.
 */
package com.brarivik.paxz.tools;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * WebView cookie 同步
 */
public class ToolsCookie {

	/**
	 * 允许WebView保存cookie并把内存中的cookie写入存储
	 */
	@SuppressWarnings("deprecation")
	public static void synCookie(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.flush();
		} else {
			CookieSyncManager.createInstance(context).sync();
		}
	}
}
