/*
 * Posts a single notification through the system notification manager. On Android 8.0 and later it
 * first makes sure the notification channel exists, because a notification without a channel is
 * not shown there.
 */
package com.brarivik.paxz.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 通知栏消息
 */
public class ToolsNotify {

	private static final String CHANNEL_ID = "paxz_notify";

	/**
	 * 显示通知, 同一id的通知会被替换
	 */
	public static void showNotify(Context context, PendingIntent pendingIntent, int notifyId, int iconRes, String title, String text) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists leaves one channel, so running this on
			// every call does not pile up channels.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(iconRes)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(text)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		manager.notify(notifyId, builder.build());
	}
}
